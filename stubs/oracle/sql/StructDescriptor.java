// Stand-in for the database driver's object type descriptor (database stand-in on H2): read from the stand-in's type catalogue (ALL_TYPE_ATTRS).
package oracle.sql;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.h2.tools.SimpleResultSet;

public class StructDescriptor implements Serializable {
  private static final Map<String, StructDescriptor> CACHE = new ConcurrentHashMap<>();

  private final String name;
  private final String[] attrNames;
  private final String[] attrTypeNames;

  private StructDescriptor(String name, String[] attrNames, String[] attrTypeNames) {
    this.name = name;
    this.attrNames = attrNames;
    this.attrTypeNames = attrTypeNames;
  }

  /** Looks the object type up in the type catalogue; name is TYPE or OWNER.TYPE. */
  public static StructDescriptor createDescriptor(String name, Connection conn) throws SQLException {
    String[] q = qualify(name, conn);
    String key = q[0] + "." + q[1];
    StructDescriptor d = CACHE.get(key);
    if (d != null)
      return d;
    List<String> names = new ArrayList<>(), types = new ArrayList<>();
    try (PreparedStatement ps = conn.prepareStatement(
        "SELECT ATTR_NAME, ATTR_TYPE_OWNER, ATTR_TYPE_NAME FROM PUBLIC.ALL_TYPE_ATTRS"
            + " WHERE OWNER = ? AND TYPE_NAME = ? ORDER BY ATTR_NO")) {
      ps.setString(1, q[0]);
      ps.setString(2, q[1]);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          names.add(rs.getString(1));
          types.add(rs.getString(2) == null ? rs.getString(3) : rs.getString(2) + "." + rs.getString(3));
        }
      }
    }
    if (names.isEmpty())
      throw new SQLException("ORA-04043: object " + name + " does not exist", "42000", 4043);
    d = new StructDescriptor(key, names.toArray(new String[0]), types.toArray(new String[0]));
    CACHE.put(key, d);
    return d;
  }

  /** {owner, type name}: an unqualified name is looked up in the type catalogue (own types first). */
  static String[] qualify(String name, Connection conn) throws SQLException {
    String n = name.trim().toUpperCase().replace("\"", "");
    int dot = n.indexOf('.');
    if (dot > 0)
      return new String[] { n.substring(0, dot), n.substring(dot + 1) };
    try (PreparedStatement ps = conn.prepareStatement(
        "SELECT OWNER FROM PUBLIC.ALL_TYPES WHERE TYPE_NAME = ? ORDER BY CASE WHEN OWNER = CURRENT_SCHEMA THEN 0 ELSE 1 END")) {
      ps.setString(1, n);
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next())
          return new String[] { rs.getString(1), n };
      }
    }
    throw new SQLException("ORA-04043: object " + name + " does not exist", "42000", 4043);
  }

  /** The JDBC type code of a catalogue type name. */
  static int sqlType(String typeName) {
    String t = typeName.toUpperCase();
    if (t.equals("NUMBER") || t.equals("INTEGER") || t.equals("FLOAT"))
      return Types.NUMERIC;
    if (t.startsWith("VARCHAR") || t.equals("CHAR"))
      return Types.VARCHAR;
    if (t.equals("DATE"))
      return Types.DATE;
    if (t.equals("BLOB"))
      return Types.BLOB;
    if (t.equals("CLOB"))
      return Types.CLOB;
    // A qualified name counts as a collection only when it ends in _ARRAY or _LIST; any other
    // qualified name counts as an object type. The driver does not guess from the name like this:
    // it learns each attribute's type kind from the database.
    if (t.indexOf('.') > 0)
      return t.endsWith("_ARRAY") || t.endsWith("_LIST") ? Types.ARRAY : Types.STRUCT;
    return Types.OTHER;
  }

  public String getName() {
    return name;
  }

  public int getLength() {
    return attrNames.length;
  }

  String[] getAttributeTypeNames() {
    return attrTypeNames;
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    SimpleResultSet rs = new SimpleResultSet();
    for (int i = 0; i < attrNames.length; i++)
      rs.addColumn(attrNames[i], sqlType(attrTypeNames[i]), attrTypeNames[i], 0, 0);
    return rs.getMetaData();
  }
}
