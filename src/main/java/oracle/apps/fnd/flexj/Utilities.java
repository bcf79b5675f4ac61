/*
 * Static helpers for the flexfield package: a process-wide cache of flexfield definitions with
 * room for 1000 entries, a switch to turn caching off, quiet statement closing, null defaults,
 * string replacement and date conversion.
 */
package oracle.apps.fnd.flexj;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import oracle.apps.fnd.cache.AppsCache;
import oracle.apps.fnd.cache.Cache;

/**
 * Helpers of the flexfield classes, and the cache of flexfield definitions that all of them
 * share. Caching is on unless the system property FLEXJ_CACHING_ENABLED is "false".
 */
final class Utilities
{
  private static final int FLEX_CACHE_SIZE = 1000;
  private static final AppsCache s_flexCache = new AppsCache(FLEX_CACHE_SIZE);

  static
  {
    s_flexCache.setMaxSize(FLEX_CACHE_SIZE);
  }

  private Utilities()
  {
  }

  static boolean isCachingEnabled()
  {
    // The property is read on each call, so it can change at run time. Only "false", in any case,
    // turns caching off.
    return !"false".equalsIgnoreCase(System.getProperty("FLEXJ_CACHING_ENABLED"));
  }

  static Cache getFlexCache()
  {
    return s_flexCache;
  }

  /** Closes a statement, ignoring null and errors. */
  static void closePreparedStatement(PreparedStatement stmt)
  {
    if (stmt == null)
      return;
    try
    {
      stmt.close();
    }
    catch (SQLException e)
    {
    }
  }

  static String nvl(String s, String ifNull)
  {
    return s == null ? ifNull : s;
  }

  /** s with every occurrence of from replaced by to. */
  static String replaceString(String s, String from, String to)
  {
    return replaceString(s, from, to, true);
  }

  /** s with every occurrence of from replaced by to; the match ignores case unless caseSensitive. */
  static String replaceString(String s, String from, String to, boolean caseSensitive)
  {
    // An empty from is returned unchanged, since it would match at every position and never
    // advance.
    if (s == null || from == null || from.length() == 0)
      return s;
    String hay = caseSensitive ? s : s.toUpperCase();
    String needle = caseSensitive ? from : from.toUpperCase();
    StringBuffer sb = new StringBuffer();
    int start = 0;
    int at;
    while ((at = hay.indexOf(needle, start)) >= 0)
    {
      // Positions found in the possibly uppercased copy are used to copy from the original, so
      // unmatched text keeps its case. Matches don't overlap: replacing "aa" in "aaa" makes one
      // replacement.
      sb.append(s, start, at).append(to);
      start = at + from.length();
    }
    return sb.append(s.substring(start)).toString();
  }

  static java.sql.Date toSQLDate(Date date)
  {
    return date == null ? null : new java.sql.Date(date.getTime());
  }
}
