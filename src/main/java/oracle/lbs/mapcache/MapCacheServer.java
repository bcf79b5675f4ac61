/*
 * Holds the server configuration given to the constructor and returns that same object from
 * getCacheServerConfig; nothing else is kept or derived.
 */
package oracle.lbs.mapcache;

import oracle.lbs.mapcache.config.CacheServerConfig;

/**
 * The map tile server: it serves the tile layers of its configuration.
 */
public class MapCacheServer
{
  CacheServerConfig config;

  public MapCacheServer(CacheServerConfig config)
  {
    this.config = config;
  }

  public CacheServerConfig getCacheServerConfig()
  {
    return config;
  }
}
