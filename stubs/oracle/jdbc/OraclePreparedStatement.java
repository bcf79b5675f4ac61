// Stand-in for the database driver's prepared statement (database stand-in on H2): the driver hands the JDBC calls on to H2.
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface OraclePreparedStatement extends PreparedStatement {

  /** Column fetch types are hints for the server's wire format; H2 converts on each get, so nothing is kept. */
  default void defineColumnType(int column, int type) throws SQLException {
  }

  default void defineColumnType(int column, int type, int maxSize) throws SQLException {
  }

  /**
   * Does nothing here, where the driver drops the types set by defineColumnType.
   */
  default void clearDefines() throws SQLException {
  }

  /** Rows added by executeUpdate are kept until batchSize of them are waiting, then sent together. */
  void setExecuteBatch(int batchSize) throws SQLException;

  /** Sends the rows kept by setExecuteBatch; returns how many rows they changed. */
  int sendBatch() throws SQLException;
}
