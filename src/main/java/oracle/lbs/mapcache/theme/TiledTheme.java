/*
 * Names a theme cache by a fixed prefix and tells whether a given name has that prefix.
 */
package oracle.lbs.mapcache.theme;

/**
 * A theme served as tiles from its own cache. The cache of a theme is named with the prefix
 * THEME_CACHE_PREFIX followed by the theme; such a name needs no data source.
 */
public class TiledTheme
{
  public static final String THEME_CACHE_PREFIX = "TT_";

  /**
   * Whether the name is the name of a theme cache.
   */
  public static boolean isValidThemeCacheName(String name)
  {
    // Case is ignored and the name must be longer than the prefix, so tt_roads passes but TT_
    // alone does not.
    return name != null && name.length() > THEME_CACHE_PREFIX.length() &&
           name.toUpperCase().startsWith(THEME_CACHE_PREFIX);
  }
}
