// Stand-in for the database driver's collection value (database stand-in on H2): a collection descriptor and its elements, stored by H2 as a Java object.
package oracle.sql;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

public class ARRAY extends Datum implements java.sql.Array {
  private final ArrayDescriptor descriptor;
  private transient Connection connection;
  private final Object[] elements;

  /** elements: an Object[] (Datum or Java values) or an array of primitives. */
  public ARRAY(ArrayDescriptor descriptor, Connection conn, Object elements) throws SQLException {
    this.descriptor = descriptor;
    this.connection = conn;
    int n = elements == null ? 0 : Array.getLength(elements);
    this.elements = new Object[n];
    for (int i = 0; i < n; i++)
      this.elements[i] = toJava(Array.get(elements, i));
  }

  public ArrayDescriptor getDescriptor() {
    return descriptor;
  }

  public String getSQLTypeName() {
    return descriptor.getName();
  }

  public String getBaseTypeName() {
    return descriptor.getBaseName();
  }

  public int getBaseType() {
    return descriptor.getBaseType();
  }

  public int length() {
    return elements.length;
  }

  public Object getArray() {
    return getArray(1, elements.length);
  }

  /**
   * This stub ignores the type map, whereas the driver uses it to map structured elements to
   * custom Java classes.
   */
  public Object getArray(Map<String, Class<?>> map) {
    return getArray();
  }

  public Object getArray(long index, int count) {
    Class<?> type = Object.class;
    for (Object e : elements)
      if (e != null) {
        type = e.getClass();
        break;
      }
    Object[] out = (Object[]) Array.newInstance(type, count);
    System.arraycopy(elements, (int) index - 1, out, 0, count);
    return out;
  }

  public Object getArray(long index, int count, Map<String, Class<?>> map) {
    return getArray(index, count);
  }

  public Datum[] getOracleArray() {
    Datum[] d = new Datum[elements.length];
    for (int i = 0; i < d.length; i++)
      d[i] = toDatum(elements[i]);
    return d;
  }

  public double[] getDoubleArray() {
    double[] d = new double[elements.length];
    for (int i = 0; i < d.length; i++)
      d[i] = elements[i] == null ? Double.NaN : ((Number) elements[i]).doubleValue();
    return d;
  }

  public int[] getIntArray() {
    int[] d = new int[elements.length];
    for (int i = 0; i < d.length; i++)
      d[i] = elements[i] == null ? 0 : ((Number) elements[i]).intValue();
    return d;
  }

  public long[] getLongArray() {
    long[] d = new long[elements.length];
    for (int i = 0; i < d.length; i++)
      d[i] = elements[i] == null ? 0 : ((Number) elements[i]).longValue();
    return d;
  }

  public ResultSet getResultSet() {
    return getResultSet(1, elements.length);
  }

  /**
   * This stub ignores the type map here as well.
   */
  public ResultSet getResultSet(Map<String, Class<?>> map) {
    return getResultSet();
  }

  public ResultSet getResultSet(long index, int count) {
    SimpleResultSet rs = new SimpleResultSet();
    rs.addColumn("INDEX", java.sql.Types.NUMERIC, 10, 0);
    rs.addColumn("VALUE", descriptor.getBaseType(), 0, 0);
    for (int i = (int) index - 1; i < index - 1 + count; i++)
      rs.addRow(BigDecimal.valueOf(i + 1), elements[i]);
    return rs;
  }

  public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) {
    return getResultSet(index, count);
  }

  /**
   * This stub releases nothing, and the array stays usable after free, whereas JDBC makes later
   * calls on a freed array throw SQLException.
   */
  public void free() {
  }

  public Connection getJavaSqlConnection() {
    return connection;
  }

  public void setConnection(Connection conn) {
    this.connection = conn;
    for (Object e : elements)
      if (e instanceof STRUCT)
        ((STRUCT) e).setConnection(conn);
  }

  public Object toJdbc() {
    return this;
  }

  public boolean equals(Object o) {
    return o instanceof ARRAY && Arrays.deepEquals(((ARRAY) o).elements, elements);
  }

  public int hashCode() {
    return Arrays.deepHashCode(elements);
  }

  public String toString() {
    return descriptor.getName() + Arrays.deepToString(elements).replace('[', '(').replace(']', ')');
  }
}
