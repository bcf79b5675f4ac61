// Stand-in for the database driver's SQL value base class (database stand-in on H2): one value in its Java form.
package oracle.sql;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class Datum implements Serializable {

  /** The value in the form plain JDBC hands out (BigDecimal, String, the object itself ...). */
  public abstract Object toJdbc() throws SQLException;

  public String stringValue() throws SQLException {
    Object o = toJdbc();
    return o == null ? null : o.toString();
  }

  public BigDecimal bigDecimalValue() throws SQLException {
    Object o = toJdbc();
    if (o instanceof BigDecimal)
      return (BigDecimal) o;
    if (o instanceof Number || o instanceof String)
      return new BigDecimal(o.toString().trim());
    throw new SQLException("Invalid conversion of " + getClass().getSimpleName() + " to a number");
  }

  public int intValue() throws SQLException {
    return bigDecimalValue().intValue();
  }

  public long longValue() throws SQLException {
    return bigDecimalValue().longValue();
  }

  public double doubleValue() throws SQLException {
    return bigDecimalValue().doubleValue();
  }

  /** Turns a Java value into its Datum form (null stays null). */
  static Datum toDatum(Object o) {
    if (o == null || o instanceof Datum)
      return (Datum) o;
    if (o instanceof Number)
      return new NUMBER(new BigDecimal(o.toString()));
    if (o instanceof String)
      return new CHAR((String) o, CHAR.DEFAULT_CHARSET);
    if (o instanceof byte[])
      return new RAW((byte[]) o);
    if (o instanceof java.util.Date)
      return new DATE(new java.sql.Timestamp(((java.util.Date) o).getTime()));
    throw new IllegalArgumentException("No SQL value for " + o.getClass().getName());
  }

  /** Turns a value into the Java form kept inside STRUCT and ARRAY (numbers as BigDecimal). */
  static Object toJava(Object o) throws SQLException {
    if (o instanceof STRUCT || o instanceof ARRAY)
      return o;
    // a LOB attribute is kept by value, so that the object keeps it when it is stored
    if (o instanceof java.sql.Blob)
      return ((java.sql.Blob) o).getBytes(1, (int) ((java.sql.Blob) o).length());
    if (o instanceof java.sql.Clob)
      return ((java.sql.Clob) o).getSubString(1, (int) ((java.sql.Clob) o).length());
    if (o instanceof Datum)
      return ((Datum) o).toJdbc();
    // a NUMBER has no NaN: an ordinate that is not a number is stored as NULL
    if ((o instanceof Double && ((Double) o).isNaN()) || (o instanceof Float && ((Float) o).isNaN()))
      return null;
    if (o instanceof Number && !(o instanceof BigDecimal))
      return new BigDecimal(o.toString());
    return o;
  }
}
