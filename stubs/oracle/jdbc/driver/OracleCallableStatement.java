// Stand-in for the database driver's callable statement class (database stand-in on H2): a statement of OracleDriver's connections.
package oracle.jdbc.driver;

public interface OracleCallableStatement extends OraclePreparedStatement, oracle.jdbc.OracleCallableStatement {
}
