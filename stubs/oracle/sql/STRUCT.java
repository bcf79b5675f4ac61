// Stand-in for the database driver's object value (database stand-in on H2): a type descriptor and its attribute values, stored by H2 as a Java object.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.Arrays;
import java.util.Map;

public class STRUCT extends Datum implements Struct {
  private final StructDescriptor descriptor;
  private transient Connection connection;
  private final Object[] attributes;

  public STRUCT(StructDescriptor descriptor, Connection conn, Object[] attributes) throws SQLException {
    this.descriptor = descriptor;
    this.connection = conn;
    this.attributes = new Object[descriptor.getLength()];
    if (attributes != null)
      for (int i = 0; i < attributes.length && i < this.attributes.length; i++)
        this.attributes[i] = toJava(attributes[i]);
  }

  public StructDescriptor getDescriptor() {
    return descriptor;
  }

  public String getSQLTypeName() {
    return descriptor.getName();
  }

  public Object[] getAttributes() {
    return attributes.clone();
  }

  /**
   * The type map is ignored and the attributes come back exactly as getAttributes() gives them,
   * unlike the JDBC Struct contract, where SQL types named in the map come back as the mapped Java
   * classes.
   */
  public Object[] getAttributes(Map<String, Class<?>> map) {
    return getAttributes();
  }

  public Datum[] getOracleAttributes() {
    Datum[] d = new Datum[attributes.length];
    for (int i = 0; i < d.length; i++)
      d[i] = toDatum(attributes[i]);
    return d;
  }

  public Connection getJavaSqlConnection() {
    return connection;
  }

  /** Called by the driver when the value comes back from the database. */
  public void setConnection(Connection conn) {
    this.connection = conn;
    for (Object a : attributes) {
      if (a instanceof STRUCT)
        ((STRUCT) a).setConnection(conn);
      else if (a instanceof ARRAY)
        ((ARRAY) a).setConnection(conn);
    }
  }

  public Object toJdbc() {
    return this;
  }

  public boolean equals(Object o) {
    return o instanceof STRUCT && ((STRUCT) o).descriptor.getName().equals(descriptor.getName())
        && Arrays.deepEquals(((STRUCT) o).attributes, attributes);
  }

  public int hashCode() {
    return Arrays.deepHashCode(attributes);
  }

  public String toString() {
    return descriptor.getName() + Arrays.deepToString(attributes).replace('[', '(').replace(']', ')');
  }
}
