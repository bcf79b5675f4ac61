/*
 * Stores map definitions in a Hashtable keyed by upper-cased name, so lookups ignore case.
 */
package oracle.sdovis;

import java.util.Hashtable;

/**
 * The base map definitions (XML of USER_SDO_MAPS) of one data source by name (upper case).
 */
public class BasemapCache {

  private final String dataSource;
  private final Hashtable<String, String> maps = new Hashtable<String, String>();

  public BasemapCache(String dataSource) {
    this.dataSource = dataSource;
  }

  public void put(String name, String definition) {
    // Null names or definitions are dropped rather than stored; get and remove also treat a null
    // name as no entry.
    if (name != null && definition != null)
      maps.put(name.toUpperCase(), definition);
  }

  public String get(String name) {
    return name == null ? null : maps.get(name.toUpperCase());
  }

  public void remove(String name) {
    if (name != null)
      maps.remove(name.toUpperCase());
  }
}
