package oracle.sdovis.cache;

/**
 * A named group of cached objects (geometries, images, documents) within a cache region.
 */
public class CacheGroup {

  private final String name;
  private final int maxEntries;
  private GeneralCache cache;

  public CacheGroup(String name, int maxEntries) {
    this.name = name;
    this.maxEntries = maxEntries;
    this.cache = new GeneralCache(name, maxEntries);
  }

  public String getName() {
    return name;
  }

  /** The cached object, or null. */
  public Object get(String key) {
    return cache.get(key);
  }

  /** Caches the object; size is its approximate size in bytes (0 when not known). */
  public void put(String key, Object value, long size) {
    if (key != null && value != null)
      cache.put(key, value);
  }

  public void clear() {
    cache = new GeneralCache(name, maxEntries);
  }
}
