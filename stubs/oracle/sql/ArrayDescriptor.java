// Stand-in for the database driver's collection type descriptor (database stand-in on H2): read from the stand-in's type catalogue (ALL_COLL_TYPES).
package oracle.sql;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ArrayDescriptor implements Serializable {
  /**
   * Descriptors are cached for the life of the JVM and shared by every connection, keyed by owner
   * and type name, whereas the driver keeps its descriptors per connection.
   */
  private static final Map<String, ArrayDescriptor> CACHE = new ConcurrentHashMap<>();

  private final String name;
  private final String elementTypeName;

  private ArrayDescriptor(String name, String elementTypeName) {
    this.name = name;
    this.elementTypeName = elementTypeName;
  }

  public static ArrayDescriptor createDescriptor(String name, Connection conn) throws SQLException {
    String[] q = StructDescriptor.qualify(name, conn);
    String key = q[0] + "." + q[1];
    ArrayDescriptor d = CACHE.get(key);
    if (d != null)
      return d;
    try (PreparedStatement ps = conn.prepareStatement(
        "SELECT ELEM_TYPE_OWNER, ELEM_TYPE_NAME FROM PUBLIC.ALL_COLL_TYPES WHERE OWNER = ? AND TYPE_NAME = ?")) {
      ps.setString(1, q[0]);
      ps.setString(2, q[1]);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next())
          throw new SQLException("ORA-04043: object " + name + " does not exist", "42000", 4043);
        d = new ArrayDescriptor(key, rs.getString(1) == null ? rs.getString(2) : rs.getString(1) + "." + rs.getString(2));
      }
    }
    CACHE.put(key, d);
    return d;
  }

  public String getName() {
    return name;
  }

  public String getBaseName() {
    return elementTypeName;
  }

  public int getBaseType() {
    return StructDescriptor.sqlType(elementTypeName);
  }
}
