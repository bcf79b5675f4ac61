/*
 * Keeps a static two-level table, from region name to group name, of CacheGroup objects. All
 * access to the table is synchronized on the class. init creates the table lazily, and
 * createSubRegion and createGroup create whatever is missing along the way. getGroup never creates
 * anything and returns null instead.
 */
package oracle.sdovis;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.sdovis.cache.CacheGroup;

/**
 * The in-memory cache: regions (one per database account) holding named groups of objects.
 */
public class CacheMgr2 {

  /**
   * Null until init runs, which is what isReady reports.
   */
  private static Hashtable<String, Hashtable<String, CacheGroup>> regions;

  private static int maxCacheSize = 10000;

  private CacheMgr2() {
  }

  public static synchronized boolean isReady() {
    return regions != null;
  }

  public static synchronized void init() {
    if (regions == null)
      regions = new Hashtable<String, Hashtable<String, CacheGroup>>();
  }

  public static synchronized void createSubRegion(String region) {
    init();
    if (region != null && !regions.containsKey(region))
      regions.put(region, new Hashtable<String, CacheGroup>());
  }

  public static synchronized void createGroup(String region, String group) {
    // Creates the region first, so a group never needs its region made beforehand.
    createSubRegion(region);
    if (region == null || group == null)
      return;
    Hashtable<String, CacheGroup> r = regions.get(region);
    // An existing group is kept as is, so a later setMaxCacheSize does not change its limit.
    if (!r.containsKey(group))
      r.put(group, new CacheGroup(group, maxCacheSize));
  }

  /** The most objects a group created from now on keeps. */
  public static synchronized void setMaxCacheSize(int size) {
    maxCacheSize = size;
  }

  /** A group for cached images: the same as any other group. */
  public static void createImageGroup(String region, String group) {
    createGroup(region, group);
  }

  /** The group, or null when it was not created. */
  public static synchronized CacheGroup getGroup(String region, String group) {
    if (regions == null || region == null || group == null)
      return null;
    Hashtable<String, CacheGroup> r = regions.get(region);
    return r == null ? null : r.get(group);
  }

  /** The region of a connection's database account: its URL and user name. */
  public static String getSubRegionName(Connection conn) throws SQLException {
    // The key is the JDBC URL, a slash, then the user name, so two accounts on the same database
    // get separate regions.
    return conn.getMetaData().getURL() + "/" + conn.getMetaData().getUserName();
  }
}
