/*
 * Keeps one shared MapperConfig, built on the first getConfig call; the synchronized static
 * accessor makes concurrent first calls still create only one.
 */
package oracle.lbs.mapserver.core;

/**
 * The map server's worker; it holds the server configuration.
 */
public class RealWorker
{
  private static MapperConfig config = null;

  /**
   * Returns the configuration of the map server, created on first use.
   */
  public static synchronized MapperConfig getConfig()
  {
    if (config == null)
      config = new MapperConfig();
    return config;
  }
}
