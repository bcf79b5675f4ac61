package oracle.sdovis.stream;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.Observable;

import oracle.lbs.util.GeometrySimplifier;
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
  private volatile boolean stopped;

  public void setSpatialSource(SpatialSource s) { source = s; }
  public void setMasterDataSource(String ds) { masterDataSource = ds; }
  public void setMBR(Rectangle2D r) { mbr = r; }
  public void setNewTableName(String n) { newTableName = n; }
  public void setNewColumnName(String n) { newColumnName = n; }

  /** The simplification threshold: a percentage of the larger side of the data's extent. */
  public void setSimplifyPercentage(int p) { percentage = p; }

  public void stopSimplify() {
    stopped = true;
  }

  private void report(String msg) {
    setChanged();
    notifyObservers(msg);
  }

  public void simplify() throws Exception {
    report("Reading geometries ...");
    FeatureGroup fg = source.getFeatures(mbr);
    if (stopped)
      return;
    report("Simplifying " + fg.getFeatures().size() + " geometries ...");
    List<SimpleFeatureI> list = new GeometrySimplifier(fg).applySimplification(
      percentage, GeometrySimplifier.THRESHOLD_PERCENT, null);
    if (stopped)
      return;
    Connection conn = DSUtil.getDBConnection(masterDataSource, null);
    try {
      try (Statement st = conn.createStatement()) {
        st.execute("create table " + newTableName + " (row_id varchar2(64), " + newColumnName + " sdo_geometry)");
      }
      report("Saving into " + newTableName + " ...");
      Object[] descs = JGeometry.createDBDescriptors(conn);
      try (PreparedStatement ps = conn.prepareStatement("insert into " + newTableName + " values (?, ?)")) {
        for (SimpleFeatureI f : list) {
          if (stopped)
            break;
          ps.setString(1, ((StyledFeatureI) f).getID());
          ps.setObject(2, f.getGeometry() == null ? null : JGeometry.store(f.getGeometry(), conn, descs));
          ps.executeUpdate();
        }
      }
      if (!conn.getAutoCommit())
        conn.commit();
    } finally {
      DSUtil.closeDBConnection(conn, masterDataSource);
    }
    report("Done.");
  }
}
