// Stand-in for the database driver's type codes (database stand-in on H2): the JDBC codes and the object type codes.
package oracle.jdbc;

import java.sql.Types;

/**
 * Only these six codes exist here; the driver's class also defines others, such as CURSOR and
 * CLOB.
 */
public class OracleTypes {
  public static final int INTEGER = Types.INTEGER;
  public static final int NUMBER = Types.NUMERIC;
  public static final int VARCHAR = Types.VARCHAR;
  public static final int ARRAY = Types.ARRAY;
  public static final int STRUCT = Types.STRUCT;
  public static final int REF = Types.REF;
}
