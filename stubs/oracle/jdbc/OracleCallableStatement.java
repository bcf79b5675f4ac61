// Stand-in for the database driver's callable statement (database stand-in on H2): the driver hands the JDBC calls on to H2.
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.STRUCT;

public interface OracleCallableStatement extends OraclePreparedStatement, CallableStatement {

  /** maxSize bounds the value on the server's wire; H2 returns the whole value. */
  default void registerOutParameter(int parameterIndex, int sqlType, int scale, int maxSize) throws SQLException {
    registerOutParameter(parameterIndex, sqlType, scale);
  }

  default ARRAY getARRAY(int parameterIndex) throws SQLException {
    return (ARRAY) getObject(parameterIndex);
  }

  default STRUCT getSTRUCT(int parameterIndex) throws SQLException {
    return (STRUCT) getObject(parameterIndex);
  }
}
