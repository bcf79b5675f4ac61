package oracle.sdovis.stream;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import oracle.mapviewer.share.FeatureGroup;
import oracle.mapviewer.share.Field;
import oracle.sdovis.DynamicGeometryTheme;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * The geometries of a table column of a data source (properties datasource, geomtable,
 * geomcolumn, and keyattr for the feature ids).
 */
public class OracleSource extends SpatialSource {

  private String dataSource() { return props.getProperty("datasource"); }
  private String table() { return props.getProperty("geomtable"); }
  private String column() { return props.getProperty("geomcolumn"); }

  /** The columns of the table other than its geometry columns. */
  public String[] getAttributes() {
    Connection conn = null;
    try {
      conn = DSUtil.getDBConnection(dataSource(), null);
      ArrayList<String> cols = new ArrayList<String>();
      ResultSet rs = conn.getMetaData().getColumns(null, null, table().toUpperCase(), null);
      while (rs.next()) {
        String type = rs.getString("TYPE_NAME");
        if (!column().equalsIgnoreCase(rs.getString("COLUMN_NAME")) &&
            (type == null || !type.toUpperCase().contains("GEOMETRY")))
          cols.add(rs.getString("COLUMN_NAME"));
      }
      rs.close();
      return cols.toArray(new String[0]);
    } catch (SQLException e) {
      return null;
    } finally {
      DSUtil.closeDBConnection(conn, dataSource());
    }
  }

  /** The srid property, else the column's SRID from the geometry metadata. */
  public int getSRID() {
    if (props.getProperty("srid") != null)
      return super.getSRID();
    return DSUtil.getTableSrid(dataSource(), table(), column());
  }

  public Rectangle2D getSpatialExtent() {
    try {
      FeatureGroup fg = getFeatures(null);
      Rectangle2D r = null;
      for (Object o : fg.getFeatures()) {
        double[] m = ((StyledFeature) o).getGeometry().getMBR();
        int d = m.length / 2;
        Rectangle2D b = new Rectangle2D.Double(m[0], m[1], m[d] - m[0], m[d + 1] - m[1]);
        if (r == null)
          r = b;
        else
          r.add(b);
      }
      return r;
    } catch (Exception e) {
      return null;
    }
  }

  public Theme getTheme() {
    String key = props.getProperty("keyattr");
    DynGeomThemeDefinition def = new DynGeomThemeDefinition(table(), dataSource(),
      "select " + (key == null ? "" : key + ", ") + column() + " from " + table(), column(), getSRID());
    return new DynamicGeometryTheme(def);
  }

  public FeatureGroup getFeatures(Rectangle2D window) throws Exception {
    String key = props.getProperty("keyattr");
    StringBuilder sql = new StringBuilder("select ").append(column());
    if (key != null)
      sql.append(", ").append(key);
    if (selectedAttributes != null)
      for (String a : selectedAttributes)
        sql.append(", ").append(a);
    sql.append(" from ").append(table());
    FeatureGroup fg = new FeatureGroup(table());
    fg.setSrid(getSRID());
    fg.setBaseTable(table());
    fg.setSpatialAttribute(column());
    fg.setIdAttribute(key);
    Connection conn = DSUtil.getDBConnection(dataSource(), null);
    try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
      ResultSet rs = ps.executeQuery();
      ResultSetMetaData md = rs.getMetaData();
      int first = key == null ? 2 : 3;
      while (rs.next()) {
        Object g = rs.getObject(1);
        if (!(g instanceof STRUCT))
          continue;
        JSDOGeometry geom = JSDOGeometry.recast(JGeometry.load((STRUCT) g));
        if (geom == null)
          continue;
        double[] m = geom.getMBR();
        int d = m.length / 2;
        if (window != null && !window.intersects(m[0], m[1], Math.max(m[d] - m[0], 1e-12), Math.max(m[d + 1] - m[1], 1e-12)))
          continue;
        Field[] attrs = new Field[md.getColumnCount() - first + 1];
        for (int c = first; c <= md.getColumnCount(); c++)
          attrs[c - first] = field(rs, c, md.getColumnType(c)).setName(md.getColumnName(c));
        fg.addFeature(new StyledFeature(key == null ? null : rs.getString(2), geom, attrs));
      }
      rs.close();
    } finally {
      DSUtil.closeDBConnection(conn, dataSource());
    }
    return fg;
  }

  /** A field of a column value, typed by the column's SQL type. */
  static Field field(ResultSet rs, int c, int type) throws SQLException {
    switch (type) {
      case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.BIGINT:
        long l = rs.getLong(c);
        return rs.wasNull() ? new Field((String) null) : new Field().setLong(l);
      case Types.NUMERIC: case Types.DECIMAL: case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
        double v = rs.getDouble(c);
        return rs.wasNull() ? new Field((String) null) : new Field(v);
      default:
        return new Field(rs.getString(c));
    }
  }
}
