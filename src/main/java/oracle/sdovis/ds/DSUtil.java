package oracle.sdovis.ds;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.mapviewer.share.MVThemeMetadata;

import oracle.sdovis.VisContext;
import oracle.sdovis.util.XMLDOMParser;

/**
 * Connection helpers over the registered data sources.
 */
public class DSUtil {

  private DSUtil() {
  }

  /** A new connection of the named data source; the caller closes it with closeDBConnection. */
  public static Connection getDBConnection(String dataSource, VisContext vc) throws SQLException {
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null)
      throw new SQLException("Data source not found: " + dataSource);
    return ds.getConnection();
  }

  public static void closeDBConnection(Connection conn, String dataSource) {
    if (conn != null)
      try {
        conn.close();
      } catch (SQLException e) {
      }
  }

  /** The SRID of a geometry column from the geometry metadata, or 0. */
  public static int getTableSrid(String dataSource, String table, String column) {
    Connection conn = null;
    try {
      conn = getDBConnection(dataSource, null);
      PreparedStatement ps = conn.prepareStatement(
        "select srid from user_sdo_geom_metadata where table_name = ? and column_name = ?");
      ps.setString(1, table.toUpperCase());
      ps.setString(2, column.toUpperCase());
      ResultSet rs = ps.executeQuery();
      int srid = rs.next() ? rs.getInt(1) : 0;
      rs.close();
      ps.close();
      return srid;
    } catch (SQLException e) {
      return 0;
    } finally {
      closeDBConnection(conn, dataSource);
    }
  }

  /**
   * The metadata of the named themes (upper case names) from the themes table: type (the
   * styling rules' theme_type), description, base table, spatial column, styling rules and the
   * column's SRID. Themes not found are left out; null when the data source can't be read.
   */
  public static MVThemeMetadata[] getThemesMetadata(String dataSource, String[] names) {
    Connection conn = null;
    try {
      conn = getDBConnection(dataSource, null);
      ArrayList<MVThemeMetadata> list = new ArrayList<MVThemeMetadata>();
      PreparedStatement ps = conn.prepareStatement(
        "select t.name, t.description, t.base_table, t.geometry_column, t.styling_rules, m.srid " +
        "from user_sdo_themes t left outer join user_sdo_geom_metadata m " +
        "on m.table_name = upper(t.base_table) and m.column_name = upper(t.geometry_column) where t.name = ?");
      for (String name : names) {
        ps.setString(1, name);
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
          MVThemeMetadata m = new MVThemeMetadata();
          m.setName(rs.getString(1));
          m.setDescription(rs.getString(2));
          m.setBaseTable(rs.getString(3));
          m.setSpatialColumn(rs.getString(4));
          Clob c = rs.getClob(5);
          String rules = c == null ? null : c.getSubString(1, (int) c.length());
          m.setStylingRules(rules);
          m.setSRID(rs.getInt(6));
          m.setType(themeType(rules));
          list.add(m);
        }
        rs.close();
      }
      ps.close();
      return list.toArray(new MVThemeMetadata[list.size()]);
    } catch (SQLException e) {
      return null;
    } finally {
      closeDBConnection(conn, dataSource);
    }
  }

  /** The theme_type of styling rules; GEOMETRY when they name none. */
  private static String themeType(String rules) {
    XMLDOMParser p = new XMLDOMParser();
    if (rules == null || !p.parse(rules))
      return null;
    String t = XMLDOMParser.getAttribute(p.getElementNode("styling_rules"), "theme_type");
    return t == null ? MVThemeMetadata.GEOMETRY_TYPE : t.toUpperCase();
  }

  /** Whether a geometry column holds measured (LRS) geometries: its metadata has an M dimension. */
  public static boolean isLrsTable(String dataSource, String table, String column) {
    Connection conn = null;
    try {
      conn = getDBConnection(dataSource, null);
      int dot = table.indexOf('.');
      PreparedStatement ps = conn.prepareStatement(dot < 0
        ? "select diminfo from user_sdo_geom_metadata where table_name = ? and column_name = ?"
        : "select diminfo from all_sdo_geom_metadata where table_name = ? and column_name = ? and owner = ?");
      ps.setString(1, table.substring(dot + 1).toUpperCase());
      ps.setString(2, column.toUpperCase());
      if (dot > -1)
        ps.setString(3, table.substring(0, dot).toUpperCase());
      ResultSet rs = ps.executeQuery();
      boolean lrs = false;
      java.sql.Array dims = rs.next() ? rs.getArray(1) : null;
      if (dims != null)
        for (Object d : (Object[]) dims.getArray())
          lrs |= "M".equalsIgnoreCase((String) ((java.sql.Struct) d).getAttributes()[0]);
      rs.close();
      ps.close();
      return lrs;
    } catch (SQLException e) {
      return false;
    } finally {
      closeDBConnection(conn, dataSource);
    }
  }
}
