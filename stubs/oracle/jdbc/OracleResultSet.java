// Stand-in for the database driver's result set (database stand-in on H2): the driver hands the JDBC calls on to H2.
package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public interface OracleResultSet extends ResultSet {

  /** The column's value in its SQL form (Datum), or null. */
  Datum getOracleObject(int columnIndex) throws SQLException;

  default Datum getOracleObject(String columnName) throws SQLException {
    return getOracleObject(findColumn(columnName));
  }

  default ORAData getORAData(int columnIndex, ORADataFactory factory) throws SQLException {
    Datum d = getOracleObject(columnIndex);
    return d == null ? null : factory.create(d, getMetaData().getColumnType(columnIndex));
  }

  default ORAData getORAData(String columnName, ORADataFactory factory) throws SQLException {
    return getORAData(findColumn(columnName), factory);
  }
}
