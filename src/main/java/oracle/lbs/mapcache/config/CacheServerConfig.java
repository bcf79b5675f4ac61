/*
 * Wraps the array of tile layer configurations given to the constructor; getCacheConfigList
 * returns that same array, not a copy.
 */
package oracle.lbs.mapcache.config;

/**
 * The configuration of a map tile server: the tile layers it serves.
 */
public class CacheServerConfig
{
  CacheInstanceConfig[] cacheConfigList;

  public CacheServerConfig(CacheInstanceConfig[] cacheConfigList)
  {
    this.cacheConfigList = cacheConfigList;
  }

  public CacheInstanceConfig[] getCacheConfigList()
  {
    return cacheConfigList;
  }
}
