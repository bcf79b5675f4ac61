/*
 * getStatistics resolves a theme through its data source's theme cache and rejects anything but a
 * predefined geometry theme. It then either counts the table's rows or scans every geometry. In a
 * full scan, each STRUCT value becomes a JGeometry, whose type, vertex count and bounding box go
 * to ThemeStatistics.addGeometry.
 */
package oracle.sdovis.theme;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Facts about the data of predefined themes.
 */
public class ThemeUtils {

  /**
   * Indexed by the JGeometry type code; any code outside 0 to 7 is counted as UNKNOWN.
   */
  private static final String[] TYPES = { "UNKNOWN", "POINT", "LINE", "POLYGON", "COLLECTION",
                                          "MULTIPOINT", "MULTILINE", "MULTIPOLYGON" };

  private ThemeUtils() {
  }

  /**
   * The number of rows of a geometry theme's table; in full, also the extent, geometry types
   * and vertices of its geometries.
   */
  public static ThemeStatistics getStatistics(String theme, String dataSource, boolean full)
    throws SQLException {
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null)
      throw new SQLException("Data source not found: " + dataSource);
    ThemeDefinition def = ds.getThemeCache().getOrLoadThemeDefinition(theme);
    if (!(def instanceof PredGeomThemeDefinition))
      throw new SQLException("Not a predefined geometry theme: " + theme);
    PredGeomThemeDefinition pd = (PredGeomThemeDefinition) def;
    ThemeStatistics st = new ThemeStatistics();
    st.setTheme(def.getName());
    // Try-with-resources closes the connection on both the count path and the full path.
    try (Connection conn = ds.getConnection()) {
      if (!full) {
        try (PreparedStatement ps = conn.prepareStatement("select count(*) from " + pd.getBaseTable())) {
          ResultSet rs = ps.executeQuery();
          rs.next();
          st.setSize(rs.getLong(1));
        }
        return st;
      }
      try (PreparedStatement ps = conn.prepareStatement("select " + pd.getGeomColumn() + " from " + pd.getBaseTable())) {
        ResultSet rs = ps.executeQuery();
        long n = 0;
        while (rs.next()) {
          // Counts every row, including null or non-STRUCT values that are skipped below, so the
          // size can exceed the sum of the type counts.
          n++;
          Object o = rs.getObject(1);
          JGeometry g = o instanceof STRUCT ? JGeometry.load((STRUCT) o) : null;
          if (g == null)
            continue;
          int t = g.getType();
          // A point counts as one vertex; otherwise the count is ordinates divided by dimensions,
          // so 6 ordinates in 2D give 3 vertices.
          int nv = g.isPoint() ? 1 : g.getOrdinatesArray().length / g.getDimensions();
          st.addGeometry(t >= 0 && t < TYPES.length ? TYPES[t] : TYPES[0], nv, g.getMBR());
        }
        st.setSize(n);
      }
    }
    return st;
  }
}
