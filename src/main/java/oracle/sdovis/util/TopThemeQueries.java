/*
 * Keeps a static list of at most MAX entries, each holding time, theme, data source, query and
 * note, sorted by time in descending order. add is synchronized and finds its position by a linear
 * scan.
 */
package oracle.sdovis.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The slowest theme queries seen so far, slowest first (at most MAX of them).
 */
public class TopThemeQueries {

  public static final int MAX = 20;

  private static final List<Object[]> queries = new ArrayList<Object[]>();

  private TopThemeQueries() {
  }

  /** Records a query that took the time (ms) for a theme of a data source. */
  public static synchronized void add(long time, String theme, String dataSource, String query,
                                      String note) {
    int i = 0;
    // Skips every entry at least as slow, so equal times keep arrival order: with times 50, 30,
    // 30, a new 30 goes to index 3.
    while (i < queries.size() && (Long) queries.get(i)[0] >= time)
      i++;
    // An index of MAX or more means the query is faster than every kept entry, so it is dropped.
    if (i >= MAX)
      return;
    queries.add(i, new Object[] { time, theme, dataSource, query, note });
    // Inserting into a full list pushes the fastest entry to index MAX, which is then removed.
    if (queries.size() > MAX)
      queries.remove(MAX);
  }
}
