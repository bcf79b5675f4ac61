// Stand-in for the database driver's connection class (database stand-in on H2): a connection of OracleDriver.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public interface OracleConnection extends Connection {

  /** H2 keeps parsed statements in its query cache; the cache size is that cache's size. */
  default void setStmtCacheSize(int size) throws SQLException {
    try (Statement s = createStatement()) {
      s.execute("SET QUERY_CACHE_SIZE " + Math.max(0, size));
    }
  }
}
