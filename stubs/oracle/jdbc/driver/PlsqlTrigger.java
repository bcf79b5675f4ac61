// Part of the database stand-in on H2: fires a trigger written in PL/SQL (kept in MDSYS.STUB_TRIGGER_SOURCE by the driver) through Plsql.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.api.Trigger;

public class PlsqlTrigger implements Trigger {
  private String block;
  private final List<String> columns = new ArrayList<>();
  /** Per column: whether it holds objects (JAVA_OBJECT: H2 hands them to a trigger serialized). */
  private final List<Boolean> objects = new ArrayList<>();

  public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type)
      throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement(
        "SELECT WHEN_CONDITION, BLOCK FROM MDSYS.STUB_TRIGGER_SOURCE WHERE TRIGGER_SCHEMA = ? AND TRIGGER_NAME = ?")) {
      ps.setString(1, schemaName);
      ps.setString(2, triggerName);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next())
          throw new SQLException("ORA-04098: trigger '" + triggerName + "' has no PL/SQL source", "42000", 4098);
        block = rs.getString(2);
        String when = rs.getString(1);
        if (when != null) {
          // WHEN (cond): the body runs only when cond holds; its old.x / new.x are :old.x / :new.x
          String cond = when.replaceAll("(?i)(?<![:\\w])(old|new)\\.", ":$1.");
          int begin = block.toUpperCase().indexOf("BEGIN") + 5;
          int end = block.toUpperCase().lastIndexOf("END");
          // Oracle tests the WHEN condition before the trigger body starts; here the IF sits
          // inside BEGIN, so the initial values of the block's DECLARE section are evaluated even
          // when the condition fails.
          block = block.substring(0, begin) + " IF (" + cond + ") THEN " + block.substring(begin, end) + " END IF; END;";
        }
      }
    }
    try (PreparedStatement ps = conn.prepareStatement("SELECT COLUMN_NAME, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS"
        + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION")) {
      ps.setString(1, schemaName);
      ps.setString(2, tableName);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          columns.add(rs.getString(1));
          objects.add(rs.getString(2).equals("JAVA_OBJECT"));
        }
      }
    }
  }

  public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
    Map<String, Object> row = new HashMap<>();
    Object[] given = new Object[columns.size()];
    for (int i = 0; i < columns.size(); i++) {
      row.put("OLD." + columns.get(i), oldRow == null ? null : value(oldRow[i], i));
      given[i] = newRow == null ? null : value(newRow[i], i);
      row.put("NEW." + columns.get(i), given[i]);
    }
    Plsql.runTrigger(conn, block, row);
    if (newRow != null)
      for (int i = 0; i < columns.size(); i++)
        if (row.get("NEW." + columns.get(i)) != given[i])
          newRow[i] = row.get("NEW." + columns.get(i));
  }

  private Object value(Object v, int column) throws SQLException {
    return objects.get(column) ? SdoFunctions.value(v) : v;
  }
}
