// Stand-in for the database driver's older type code class (database stand-in on H2).
package oracle.jdbc.driver;

public class OracleTypes extends oracle.jdbc.OracleTypes {
}
