/*
 * Caches SRS objects by SRID for one named data source. On a miss, get borrows a connection from
 * DSManager, reads the SRID's well-known text from MDSYS.CS_SRS and builds the SRS. The connection
 * is closed in every case.
 */
package oracle.sdovis;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;

/**
 * The spatial reference systems of one data source, read from its coordinate system table on
 * first use.
 */
public class SRSCache {

  private final String dataSource;
  private final Hashtable<Integer, SRS> cache = new Hashtable<Integer, SRS>();

  public SRSCache(String dataSource) {
    this.dataSource = dataSource;
  }

  /** The SRS of an SRID, or null when the data source doesn't know it. */
  public SRS get(int srid) {
    // Zero and negative SRIDs mean no coordinate system, so the lookup is skipped.
    if (srid <= 0)
      return null;
    SRS srs = cache.get(srid);
    if (srs != null)
      return srs;
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null)
      return null;
    Connection conn = null;
    try {
      conn = ds.getConnection();
      PreparedStatement ps = conn.prepareStatement("select wktext from mdsys.cs_srs where srid = ?");
      ps.setInt(1, srid);
      ResultSet rs = ps.executeQuery();
      if (rs.next())
        srs = new SRS(srid, rs.getString(1));
      rs.close();
      ps.close();
    } catch (SQLException e) {
      srs = null;
    } finally {
      if (conn != null)
        try {
          conn.close();
        } catch (SQLException e) {
        }
    }
    // Only systems that were found are cached, so an unknown SRID or a failed query is tried again
    // on every call.
    if (srs != null)
      cache.put(srid, srs);
    return srs;
  }
}
