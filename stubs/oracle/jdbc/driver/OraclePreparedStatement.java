// Stand-in for the database driver's prepared statement class (database stand-in on H2): a statement of OracleDriver's connections.
package oracle.jdbc.driver;

public interface OraclePreparedStatement extends oracle.jdbc.OraclePreparedStatement {
}
