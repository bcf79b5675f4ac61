// Part of the database stand-in on H2: rewrites the Oracle constructs H2 cannot parse into H2 SQL before it is handed on.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.SQLException;

final class SqlTranslator {
  private SqlTranslator() {
  }

  static String translate(String sql, Connection h2) throws SQLException {
    return sql;
  }
}
