/*
 * Keyed store contract of get, put and remove, implemented by AppsCache.
 */
package oracle.apps.fnd.cache;

/**
 * A store of objects by key.
 */
public interface Cache
{
  Object get(Object pKey);

  void put(Object pKey, Object pValue);

  void remove(Object pKey);
}
