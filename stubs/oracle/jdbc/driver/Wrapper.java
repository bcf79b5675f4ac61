// Part of the database stand-in on H2: hands each JDBC call on to H2's object, as the Oracle* types the code casts to.
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleResultSet;
import oracle.sql.ARRAY;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.STRUCT;

/**
 * Each JDBC object from H2 is wrapped in a dynamic proxy that presents the Oracle interface and
 * answers a few Oracle-only calls itself. Before a call reaches H2, the proxy rewrites its SQL and
 * converts Oracle values. Statements, result sets and metadata returned by H2 are wrapped again in
 * proxies that share the same owning connection.
 */
final class Wrapper implements InvocationHandler {
  private final Object target;
  /** The wrapped connection that owns this object (for a connection: itself, set once the proxy exists). */
  private Connection owner;
  private final Connection h2;
  /** The jdbc:oracle URL the connection was opened with. */
  private final String url;
  /** setExecuteBatch: rows kept before they are sent; rows kept now. */
  private int batchSize = 1;
  private int pending;

  private Wrapper(Object target, Connection owner, Connection h2, String url) {
    this.target = target;
    this.owner = owner;
    this.h2 = h2;
    this.url = url;
  }

  static Connection connection(Connection h2, String url) {
    Wrapper w = new Wrapper(h2, null, h2, url);
    Connection c = (Connection) proxy(w, OracleConnection.class);
    w.owner = c;
    return c;
  }

  private static Object proxy(Wrapper w, Class<?> type) {
    return Proxy.newProxyInstance(Wrapper.class.getClassLoader(), new Class<?>[] { type }, w);
  }

  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
    if (m.isDefault())
      return InvocationHandler.invokeDefault(proxy, m, args);
    String name = m.getName();
    switch (name) {
    case "setExecuteBatch":
      batchSize = Math.max(1, (Integer) args[0]);
      return null;
    case "sendBatch":
      return sendBatch();
    case "getOracleObject":
      return oracleObject(((ResultSet) target).getObject((Integer) args[0]));
    case "getDatabaseProductName":
      return "Oracle";
    case "getDatabaseProductVersion":
      // Unlike Oracle's driver, which reports the connected server's own banner, this text is
      // fixed apart from the H2 version added to it.
      return "Oracle Database 11g Release 11.2 (stand-in on H2 " + ((java.sql.DatabaseMetaData) target).getDatabaseProductVersion() + ")";
    case "getURL":
      if (target instanceof java.sql.DatabaseMetaData)
        return url;
      break;
    // Fixed at 11 and 2 here, whereas Oracle's driver reports the version of the server it is
    // connected to.
    case "getDatabaseMajorVersion":
      return 11;
    case "getDatabaseMinorVersion":
      return 2;
    case "getConnection":
      return owner;
    case "unwrap":
      if (((Class<?>) args[0]).isInstance(proxy))
        return proxy;
      break;
    case "isWrapperFor":
      if (((Class<?>) args[0]).isInstance(proxy))
        return true;
      break;
    case "executeUpdate":
      if (batchSize > 1 && target instanceof PreparedStatement && (args == null || args.length == 0)) {
        ((PreparedStatement) target).addBatch();
        if (++pending >= batchSize)
          return sendBatch();
        return 0;
      }
      break;
    case "close":
      if (pending > 0 && target instanceof PreparedStatement)
        sendBatch();
      break;
    default:
    }
    if (target instanceof Connection && (name.equals("prepareCall") || name.equals("prepareStatement"))) {
      Object block = Plsql.statement(owner, h2, (String) args[0]);
      if (block != null)
        return block;
    }
    if (target instanceof Statement && !(target instanceof PreparedStatement) && name.startsWith("execute")
        && args != null && args.length > 0 && args[0] instanceof String) {
      // a PL/SQL block sent through a plain statement
      OracleCallableStatement block = Plsql.statement(owner, h2, (String) args[0]);
      if (block != null) {
        block.execute();
        return name.equals("execute") ? Boolean.FALSE : (Object) 0;
      }
    }
    if (target instanceof ResultSet && args != null && args.length > 0 && "ROWID".equalsIgnoreCase(String.valueOf(args[0])))
      args[0] = "_ROWID_";
    if (args != null) {
      if (args.length > 0 && args[0] instanceof String && translates(name))
        args[0] = SqlTranslator.translate((String) args[0], h2);
      for (int i = 0; i < args.length; i++)
        args[i] = toH2(args[i]);
    }
    Object result;
    try {
      result = m.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
    return fromH2(name, result, args);
  }

  private int sendBatch() throws SQLException {
    int n = 0;
    if (pending > 0)
      for (int c : ((PreparedStatement) target).executeBatch())
        n += Math.max(c, 0);
    pending = 0;
    return n;
  }

  private boolean translates(String name) {
    return (target instanceof Connection && (name.startsWith("prepare") || name.equals("nativeSQL")))
        || (target instanceof Statement && (name.startsWith("execute") || name.equals("addBatch")));
  }

  /** Oracle values handed to H2 in the form H2 stores (objects and collections stay Java objects). */
  private Object toH2(Object v) throws SQLException {
    if (v instanceof ORAData && !(v instanceof Datum))
      v = ((ORAData) v).toDatum(owner);
    if (v instanceof BLOB)
      return ((BLOB) v).unwrapBlob();
    if (v instanceof CLOB)
      return ((CLOB) v).unwrapClob();
    if (v instanceof Datum && !(v instanceof STRUCT) && !(v instanceof ARRAY))
      return ((Datum) v).toJdbc();
    return v;
  }

  private Object fromH2(String name, Object r, Object[] args) throws SQLException {
    if (r == null)
      return null;
    if (r instanceof CallableStatement)
      return proxy(new Wrapper(r, owner, h2, url), OracleCallableStatement.class);
    if (r instanceof PreparedStatement)
      return proxy(new Wrapper(r, owner, h2, url), OraclePreparedStatement.class);
    if (r instanceof Statement)
      return proxy(new Wrapper(r, owner, h2, url), Statement.class);
    if (r instanceof ResultSet)
      return proxy(new Wrapper(r, owner, h2, url), OracleResultSet.class);
    if (r instanceof ResultSetMetaData)
      return proxy(new Wrapper(r, owner, h2, url), ResultSetMetaData.class);
    if (r instanceof java.sql.DatabaseMetaData)
      return proxy(new Wrapper(r, owner, h2, url), java.sql.DatabaseMetaData.class);
    if (r instanceof STRUCT)
      ((STRUCT) r).setConnection(owner);
    else if (r instanceof ARRAY)
      ((ARRAY) r).setConnection(owner);
    else if ((r instanceof Blob && !(r instanceof BLOB)) || (r instanceof Clob && !(r instanceof CLOB))) {
      Object lob = target instanceof ResultSet && args != null ? rowLob(r, args[0]) : null;
      if (lob != null)
        return lob;
      return r instanceof Blob ? new BLOB((Blob) r) : new CLOB((Clob) r);
    }
    if (target instanceof ResultSetMetaData && name.equals("getColumnCount") && (Integer) r > 0
        && ((ResultSetMetaData) target).getColumnLabel((Integer) r).equals(SqlTranslator.ROWID_LABEL))
      return (Integer) r - 1;
    if (target instanceof ResultSetMetaData && args != null)
      return TypeNames.metaData((ResultSetMetaData) target, name, (Integer) args[0], r, h2);
    if (name.equals("getArray") && target instanceof ResultSet) {
      Object o = ((ResultSet) target).getObject(args[0] instanceof Integer ? (Integer) args[0]
          : ((ResultSet) target).findColumn((String) args[0]));
      if (o instanceof ARRAY) {
        ((ARRAY) o).setConnection(owner);
        return o;
      }
    }
    if (name.equals("getString") && target instanceof ResultSet && args != null) {
      // a NUMBER reads as its plain digits (H2 gives "3.4E+2" for 340)
      Object o = ((ResultSet) target).getObject(args[0] instanceof Integer ? (Integer) args[0]
          : ((ResultSet) target).findColumn((String) args[0]));
      if (o instanceof java.math.BigDecimal)
        return ((java.math.BigDecimal) o).stripTrailingZeros().toPlainString();
    }
    if (r instanceof java.math.BigDecimal && ((java.math.BigDecimal) r).scale() < 0)
      return ((java.math.BigDecimal) r).setScale(0);   // a NUMBER holds no negative scale (340, not 3.4E+2)
    return r;
  }

  /** A LOB of a row selected FOR UPDATE (the driver added the row id as the last column): writes go to the row. */
  private Object rowLob(Object lob, Object column) throws SQLException {
    ResultSet rs = (ResultSet) target;
    ResultSetMetaData md = rs.getMetaData();
    int n = md.getColumnCount();
    if (!md.getColumnLabel(n).equals(SqlTranslator.ROWID_LABEL))
      return null;
    int i = column instanceof Integer ? (Integer) column : rs.findColumn((String) column);
    RowLobs.Cell cell = new RowLobs.Cell(h2, md.getSchemaName(i), md.getTableName(i), md.getColumnName(i), rs.getLong(n));
    return lob instanceof Clob ? new RowLobs.RowClob((Clob) lob, cell) : new RowLobs.RowBlob((Blob) lob, cell);
  }

  private Datum oracleObject(Object o) throws SQLException {
    o = fromH2("getObject", o, null);
    if (o == null || o instanceof Datum)
      return (Datum) o;
    if (o instanceof Number)
      return new oracle.sql.NUMBER(new BigDecimal(o.toString()));
    if (o instanceof String)
      return new oracle.sql.CHAR((String) o, oracle.sql.CHAR.DEFAULT_CHARSET);
    if (o instanceof byte[])
      return new oracle.sql.RAW((byte[]) o);
    throw new SQLException("No SQL form for a value of " + o.getClass().getName());
  }
}
