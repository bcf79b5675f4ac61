// Part of the database stand-in on H2: the Oracle names and type codes of H2's column types.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

final class TypeNames {
  private TypeNames() {
  }

  /** The Oracle name of an H2 data type name. */
  static String oracleName(String h2Name) {
    switch (h2Name) {
    case "DECFLOAT":
    case "NUMERIC":
    case "DECIMAL":
    case "INTEGER":
    case "BIGINT":
    case "SMALLINT":
    case "TINYINT":
      return "NUMBER";
    case "CHARACTER VARYING":
      return "VARCHAR2";
    case "CHARACTER":
      return "CHAR";
    case "DOUBLE PRECISION":
      return "BINARY_DOUBLE";
    case "REAL":
      return "BINARY_FLOAT";
    case "BINARY LARGE OBJECT":
      return "BLOB";
    case "CHARACTER LARGE OBJECT":
      return "CLOB";
    case "BINARY VARYING":
      return "RAW";
    case "TIMESTAMP":
      // Every H2 TIMESTAMP column reports DATE here, whereas Oracle reports TIMESTAMP for a
      // TIMESTAMP column and DATE only for DATE columns.
      return "DATE";
    default:
      return h2Name;
    }
  }

  /** Result set metadata: object columns (H2 JAVA_OBJECT over a type's domain) report the type; names in Oracle's words. */
  static Object metaData(ResultSetMetaData md, String method, int column, Object value, Connection h2) throws SQLException {
    if (method.equals("getColumnTypeName")) {
      if (md.getColumnType(column) == Types.JAVA_OBJECT)
        return objectType(md, column, h2)[0];
      return oracleName((String) value);
    }
    if (method.equals("getColumnType") && (Integer) value == Types.JAVA_OBJECT)
      return objectType(md, column, h2)[1].equals("COLLECTION") ? Types.ARRAY : Types.STRUCT;
    return value;
  }

  /** {qualified type name, COLLECTION or OBJECT} of a JAVA_OBJECT column, from its domain; an expression is taken as a geometry. */
  private static String[] objectType(ResultSetMetaData md, int column, Connection h2) throws SQLException {
    try (PreparedStatement ps = h2.prepareStatement(
        "SELECT T.OWNER, T.TYPE_NAME, T.TYPECODE FROM INFORMATION_SCHEMA.COLUMNS C JOIN PUBLIC.ALL_TYPES T"
            + " ON T.TYPE_NAME = C.DOMAIN_NAME WHERE C.TABLE_SCHEMA = ? AND C.TABLE_NAME = ? AND C.COLUMN_NAME = ?")) {
      ps.setString(1, md.getSchemaName(column));
      ps.setString(2, md.getTableName(column));
      ps.setString(3, md.getColumnName(column));
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next())
          return new String[] { rs.getString(1) + "." + rs.getString(2), rs.getString(3) };
      }
    }
    // a view's or an expression's column: the type of a table column of that name, else a geometry
    try (PreparedStatement ps = h2.prepareStatement(
        "SELECT T.OWNER, T.TYPE_NAME, T.TYPECODE FROM INFORMATION_SCHEMA.COLUMNS C JOIN PUBLIC.ALL_TYPES T"
            + " ON T.TYPE_NAME = C.DOMAIN_NAME WHERE C.COLUMN_NAME = ? FETCH FIRST 1 ROW ONLY")) {
      ps.setString(1, md.getColumnName(column));
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next())
          return new String[] { rs.getString(1) + "." + rs.getString(2), rs.getString(3) };
      }
    }
    // An object column with no matching domain reports MDSYS.SDO_GEOMETRY whatever it holds,
    // whereas Oracle reports the value's own object type.
    return new String[] { "MDSYS.SDO_GEOMETRY", "OBJECT" };
  }
}
