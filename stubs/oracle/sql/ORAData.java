// Stand-in for the database driver's custom type mapping (database stand-in on H2).
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public interface ORAData {
  Datum toDatum(Connection conn) throws SQLException;
}
