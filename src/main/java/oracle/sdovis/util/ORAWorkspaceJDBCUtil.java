/*
 * Counts the rows in ALL_WM_VERSIONED_TABLES that match the table name and, when given, the owner,
 * to tell whether the table is version-enabled.
 */
package oracle.sdovis.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Facts about version-enabled (Workspace Manager) tables.
 */
public class ORAWorkspaceJDBCUtil {

  private ORAWorkspaceJDBCUtil() {
  }

  /**
   * Whether the table (of the owner; null for the connected user) is version-enabled: listed in
   * ALL_WM_VERSIONED_TABLES. False when that view can't be read.
   */
  public static boolean isVersionedTable(Connection conn, String owner, String table) throws SQLException {
    String sql = "select count(*) from all_wm_versioned_tables where table_name = ?" +
      (owner == null ? "" : " and owner = ?");
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      // Both names are upper-cased before the exact match against the view's columns.
      ps.setString(1, table.toUpperCase());
      if (owner != null)
        ps.setString(2, owner.toUpperCase());
      ResultSet rs = ps.executeQuery();
      return rs.next() && rs.getInt(1) > 0;
    } catch (SQLException e) {
      // Any SQL error, such as a missing view or privilege, is returned as false rather than
      // thrown.
      return false;
    }
  }
}
