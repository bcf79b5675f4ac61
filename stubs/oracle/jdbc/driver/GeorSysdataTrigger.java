// Part of the database stand-in on H2: the GeoRaster DML trigger (SDO_GEOR_UTL.CREATEDMLTRIGGER): keeps USER_SDO_GEOR_SYSDATA in step with a table's GeoRaster objects.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.sql.STRUCT;

import org.h2.api.Trigger;

public class GeorSysdataTrigger implements Trigger {
  private String sysdata;
  private String table;
  /** Index and name of each SDO_GEORASTER column of the table. */
  private final List<Integer> indexes = new ArrayList<>();
  private final List<String> names = new ArrayList<>();

  public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type)
      throws SQLException {
    this.sysdata = "\"" + schemaName + "\".USER_SDO_GEOR_SYSDATA";
    this.table = tableName;
    try (PreparedStatement ps = conn.prepareStatement("SELECT ORDINAL_POSITION, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
        + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND DOMAIN_NAME = 'SDO_GEORASTER' ORDER BY ORDINAL_POSITION")) {
      ps.setString(1, schemaName);
      ps.setString(2, tableName);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          indexes.add(rs.getInt(1) - 1);
          names.add(rs.getString(2));
        }
      }
    }
  }

  public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
    for (int k = 0; k < indexes.size(); k++) {
      Object[] before = attributes(oldRow, indexes.get(k)), after = attributes(newRow, indexes.get(k));
      if (before != null)
        update(conn, "DELETE FROM " + sysdata + " WHERE RDT_TABLE_NAME = ? AND RASTER_ID = ?", before[2], before[3]);
      if (after != null)
        update(conn, "INSERT INTO " + sysdata + " (TABLE_NAME, COLUMN_NAME, RDT_TABLE_NAME, RASTER_ID) VALUES (?, ?, ?, ?)",
            table, names.get(k), after[2], after[3]);
    }
  }

  /** The GeoRaster object's attributes (RASTERDATATABLE at 2, RASTERID at 3), or null. */
  private static Object[] attributes(Object[] row, int index) throws SQLException {
    Object g = row == null ? null : SdoFunctions.value(row[index]);
    return g == null ? null : ((STRUCT) g).getAttributes();
  }

  private static void update(Connection conn, String sql, Object... params) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      ps.executeUpdate();
    }
  }
}
