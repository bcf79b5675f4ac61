// Stand-in for the database driver's custom type factory (database stand-in on H2).
package oracle.sql;

import java.sql.SQLException;

public interface ORADataFactory {
  ORAData create(Datum d, int sqlType) throws SQLException;
}
