// Stand-in for GDAL's raster driver: the GeoRaster driver, which copies an image into a GeoRaster object of a table through the database stand-in.
package org.gdal.gdal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.spatial.georaster.rasterio.GeoRasterAdapter;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class Driver {
  private final String name;

  Driver(String name) {
    this.name = name;
  }

  /**
   * Copies the source image into a new GeoRaster object. The target is
   * "geor:user/password@host:port:sid,table,column"; the INSERT option gives the values of the
   * table's new row (which creates the GeoRaster object). Returns the new dataset, described as
   * "target,raster data table,raster id", or null with the error recorded.
   */
  public Dataset CreateCopy(String target, Dataset src, int strict, Vector<String> options, ProgressCallback callback) {
    if (src == null || src.file == null) {
      gdal.error(gdal.CPLE_AppDefined, "No source dataset.");
      return null;
    }
    Map<String, String> opts = new HashMap<>();
    if (options != null)
      for (String o : options) {
        int eq = o.indexOf('=');
        if (eq > 0)
          opts.put(o.substring(0, eq).trim().toUpperCase(), o.substring(eq + 1).trim());
      }
    if (target == null || !target.toLowerCase().startsWith("geor:")) {
      gdal.error(gdal.CPLE_AppDefined, "GeoRaster target must start with geor: " + target);
      return null;
    }
    String[] parts = target.substring(5).split(",");
    int at = parts[0].lastIndexOf('@');
    int slash = parts[0].indexOf('/');
    if (parts.length < 3 || at < 0 || slash < 0 || slash > at) {
      gdal.error(gdal.CPLE_AppDefined, "GeoRaster target needs user/password@host:port:sid,table,column: " + target);
      return null;
    }
    String user = parts[0].substring(0, slash), password = parts[0].substring(slash + 1, at);
    String url = "jdbc:oracle:thin:@" + parts[0].substring(at + 1);
    String table = parts[1].trim(), column = parts[2].trim();
    String insert = opts.get("INSERT");
    // A missing INSERT option is an error in this stub; GDAL's GeoRaster driver can create the row
    // with a default insert instead.
    if (insert == null) {
      gdal.error(gdal.CPLE_AppDefined, "The INSERT creation option is needed to create the GeoRaster object.");
      return null;
    }
    if (callback != null && callback.run(0, "") == 0)
      return null;
    try {
      Class.forName("oracle.jdbc.driver.OracleDriver");
    } catch (ClassNotFoundException e) {
      // registered otherwise
    }
    try (Connection conn = DriverManager.getConnection(url, user, password)) {
      conn.setAutoCommit(false);
      try (Statement st = conn.createStatement()) {
        st.executeUpdate("INSERT INTO " + table + " " + insert);
      }
      STRUCT geor = null;
      long rid = -1;
      try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT " + column + " FROM " + table)) {
        while (rs.next()) {
          Object o = rs.getObject(1);
          if (!(o instanceof STRUCT))
            continue;
          Datum[] a = ((STRUCT) o).getOracleAttributes();
          if (a[3] != null && a[3].longValue() > rid) {
            rid = a[3].longValue();
            geor = (STRUCT) o;
          }
        }
      }
      if (geor == null) {
        conn.rollback();
        gdal.error(gdal.CPLE_AppDefined, "No GeoRaster object was created in " + table + "." + column);
        return null;
      }
      String rdt = geor.getOracleAttributes()[2].stringValue();
      STRUCT loaded = GeoRasterAdapter.loadFromFile("", src.file.getPath(), null, null, null, geor, conn);
      if (callback != null)
        callback.run(0.9, "");
      try (PreparedStatement ps = conn.prepareStatement("UPDATE " + table + " a SET a." + column + " = ? WHERE a."
          + column + ".rasterid = ? and a." + column + ".rasterdatatable = ?")) {
        ps.setObject(1, loaded);
        ps.setLong(2, rid);
        ps.setString(3, rdt);
        ps.executeUpdate();
      }
      conn.commit();
      if (callback != null)
        callback.run(1, "");
      return new Dataset(target + "," + rdt + "," + rid, null, src.image, src.GetGeoTransform());
    } catch (Exception e) {
      gdal.error(gdal.CPLE_AppDefined, e.getMessage());
      return null;
    }
  }
}
