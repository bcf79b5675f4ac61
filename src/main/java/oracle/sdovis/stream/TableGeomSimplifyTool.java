/*
 * Reads the features of a SpatialSource inside an optional window, thins the vertices of every
 * non-point geometry by a percentage, then creates a new table through the master data source and
 * inserts one row per feature holding its ID and new geometry. The setters must all be called
 * before simplify. Progress messages go to Observers through report. stopSimplify sets a flag that
 * simplify checks after reading, after simplifying and before each insert, so a stop during saving
 * leaves a created table holding only the rows written so far.
 */
package oracle.sdovis.stream;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.PriorityQueue;

import oracle.mapviewer.share.FeatureGroup;
import oracle.mapviewer.share.SimpleFeatureI;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.ds.DSUtil;
import oracle.spatial.geometry.JGeometry;

/**
 * Simplifies the geometries of a table into a new table (ROW_ID, and the simplified geometry
 * column), reporting its progress to its observers.
 */
public class TableGeomSimplifyTool extends Observable {

  private SpatialSource source;
  private String masterDataSource;
  private Rectangle2D mbr;
  private String newTableName;
  private String newColumnName;
  private int percentage;
  /**
   * Volatile so that a stop requested from another thread is seen by the running simplify loop.
   */
  private volatile boolean stopped;

  public void setSpatialSource(SpatialSource s) { source = s; }
  public void setMasterDataSource(String ds) { masterDataSource = ds; }
  public void setMBR(Rectangle2D r) { mbr = r; }
  public void setNewTableName(String n) { newTableName = n; }
  public void setNewColumnName(String n) { newColumnName = n; }

  /** The percentage of the vertices of each line and ring to be removed. */
  public void setSimplifyPercentage(int p) { percentage = p; }

  public void stopSimplify() {
    stopped = true;
  }

  private void report(String msg) {
    setChanged();
    notifyObservers(msg);
  }

  /**
   * The geometry with the given percentage of the vertices of each straight line and ring removed,
   * the least significant first (the smallest triangle with its two neighbours); a line keeps its
   * ends and at least 2 points, a ring its closing point and at least 4.
   */
  private JGeometry removeVertices(JGeometry g) {
    // Cloned because each element's starting offset is rewritten below to point into the compacted
    // output array.
    int[] info = g.getElemInfo().clone();
    double[] ords = g.getOrdinatesArray(), out = new double[ords.length];
    int dim = g.getDimensions(), n = 0;
    for (int e = 0; e < info.length; e += 3) {
      // An element runs from its own offset to the next element's offset, or to the end; for
      // example, info {1,2,1, 9,2,1} with dim 2 and 16 ordinates gives the first element ordinates
      // 0 to 7 and m = 4 points.
      int start = info[e] - 1, end = e + 3 < info.length ? info[e + 3] - 1 : ords.length, m = (end - start) / dim;
      int etype = info[e + 1] % 1000;
      info[e] = n + 1;
      // Only elements with interpretation 1 (straight segments) whose type ends in 2 or 3 are
      // thinned; the modulo folds 1003 and 2003 to 3. Every other element is copied unchanged.
      if (info[e + 2] != 1 || (etype != 2 && etype != 3)) {
        System.arraycopy(ords, start, out, n, end - start);
        n += end - start;
        continue;
      }
      // Integer arithmetic: m = 10 at 30% keeps 10 - 3 = 7 points; a 5-point ring at 50% gives 5 -
      // 2 = 3, which is raised to the floor of 4.
      int keep = Math.max(etype == 2 ? 2 : 4, m - m * percentage / 100);
      // prev and next form a linked list of the surviving points; stamp is the version of each
      // point's newest queue entry, and -1 once the point is removed.
      int[] prev = new int[m], next = new int[m], stamp = new int[m];
      // Entries are {area, point index, stamp}, with the smallest area polled first.
      PriorityQueue<double[]> queue = new PriorityQueue<double[]>((a, b) -> Double.compare(a[0], b[0]));
      for (int i = 0; i < m; i++) {
        prev[i] = i - 1;
        next[i] = i + 1;
        // The two end points never enter the queue, so a line's ends and a ring's first and
        // closing points always survive.
        if (i > 0 && i < m - 1)
          queue.add(new double[] { area(ords, start, dim, i - 1, i, i + 1), i, 0 });
      }
      for (int left = m; left > keep; ) {
        double[] q = queue.poll();
        int i = (int) q[1];
        // Skips stale entries, whose stamp no longer matches because the point's area was
        // recomputed or the point was already removed.
        if (q[2] != stamp[i])
          continue;
        stamp[i] = -1;
        // Unlinks the point so that its neighbours now face each other.
        next[prev[i]] = next[i];
        prev[next[i]] = prev[i];
        left--;
        // Removing a point changes its neighbours' triangles, so each interior neighbour is queued
        // again with a new stamp.
        for (int j : new int[] { prev[i], next[i] })
          if (j > 0 && j < m - 1)
            queue.add(new double[] { area(ords, start, dim, prev[j], j, next[j]), j, ++stamp[j] });
      }
      // Walks the linked list from point 0; the last point's next is m, which ends the walk.
      for (int i = 0; i < m; i = next[i], n += dim)
        System.arraycopy(ords, start + i * dim, out, n, dim);
    }
    // Rebuilds the gtype as dim*1000 + LRM*100 + type, for example 2003 for a 2D polygon, and
    // trims the output to the n ordinates written.
    return new JGeometry(dim * 1000 + g.getLRMDimension() * 100 + g.getType(), g.getSRID(), info,
                         Arrays.copyOf(out, n));
  }

  /** The area of the triangle of the points a, b and c of an element starting at start. */
  private static double area(double[] o, int start, int dim, int a, int b, int c) {
    // Half the absolute cross product of the two edges; only the first two ordinates of each point
    // are used, so Z and measure values do not affect the ranking.
    int pa = start + a * dim, pb = start + b * dim, pc = start + c * dim;
    return Math.abs((o[pb] - o[pa]) * (o[pc + 1] - o[pa + 1]) - (o[pc] - o[pa]) * (o[pb + 1] - o[pa + 1])) / 2;
  }

  /**
   * The first report goes out before the read, so observers see activity while getFeatures runs.
   */
  public void simplify() throws Exception {
    report("Reading geometries ...");
    FeatureGroup fg = source.getFeatures(mbr);
    if (stopped)
      return;
    report("Simplifying " + fg.getFeatures().size() + " geometries ...");
    List<SimpleFeatureI> list = fg.getFeatures();
    // Geometries are replaced in place in the FeatureGroup's own feature objects, and the insert
    // loop below reads them from there.
    for (SimpleFeatureI f : list)
      if (f.getGeometry() != null && !f.getGeometry().isPoint())
        f.setGeometry(removeVertices(f.getGeometry()));
    if (stopped)
      return;
    // The connection is released in the finally block whether table creation or any insert fails.
    Connection conn = DSUtil.getDBConnection(masterDataSource, null);
    try {
      try (Statement st = conn.createStatement()) {
        // The table and column names are joined into the SQL text as given.
        st.execute("create table " + newTableName + " (row_id varchar2(64), " + newColumnName + " sdo_geometry)");
      }
      report("Saving into " + newTableName + " ...");
      // The descriptors are built once and reused by every JGeometry.store call in the loop.
      Object[] descs = JGeometry.createDBDescriptors(conn);
      try (PreparedStatement ps = conn.prepareStatement("insert into " + newTableName + " values (?, ?)")) {
        for (SimpleFeatureI f : list) {
          if (stopped)
            break;
          // The cast relies on getFeatures returning StyledFeatureI objects, as SpatialSource
          // documents.
          ps.setString(1, ((StyledFeatureI) f).getID());
          ps.setObject(2, f.getGeometry() == null ? null : JGeometry.store(f.getGeometry(), conn, descs));
          ps.executeUpdate();
        }
      }
      // A commit is issued only when auto-commit is off; a stop during inserts still commits the
      // rows already inserted.
      if (!conn.getAutoCommit())
        conn.commit();
    } finally {
      DSUtil.closeDBConnection(conn, masterDataSource);
    }
    // Reached after a stop during saving as well, but not after a stop before the table was
    // created.
    report("Done.");
  }
}
