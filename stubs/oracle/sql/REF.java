// Stand-in for the database driver's object reference (database stand-in on H2, which has no object tables): holds the referenced object itself.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class REF extends Datum {
  private final String baseTypeName;
  private transient Connection connection;
  private STRUCT value;

  public REF(String baseTypeName, Connection conn, STRUCT value) {
    this.baseTypeName = baseTypeName;
    this.connection = conn;
    this.value = value;
  }

  public String getBaseTypeName() {
    return baseTypeName;
  }

  public STRUCT getSTRUCT() throws SQLException {
    return value;
  }

  /**
   * This only swaps the STRUCT held in memory and writes nothing to the database, unlike the
   * driver's REF, whose setValue updates the referenced object in the database.
   */
  public void setValue(STRUCT value) throws SQLException {
    this.value = value;
  }

  public Connection getJavaSqlConnection() {
    return connection;
  }

  public Object toJdbc() {
    return this;
  }
}
