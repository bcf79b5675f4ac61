/*
 * Copies each NLS_SESSION_PARAMETERS row of the given connection into the store with setEnv, once,
 * at construction, using the parameter as the name.
 */
package oracle.apps.fnd.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.apps.fnd.common.EnvironmentStore;

/**
 * The NLS settings of a database session, read from NLS_SESSION_PARAMETERS.
 */
public class ServerEnvironmentStore extends EnvironmentStore
{
  public ServerEnvironmentStore(Connection pConn) throws SQLException
  {
    PreparedStatement stmt = pConn.prepareStatement(
      "select PARAMETER, \"VALUE\" from NLS_SESSION_PARAMETERS");
    try
    {
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
        setEnv(rs.getString(1), rs.getString(2));
      rs.close();
    }
    finally
    {
      // The statement is closed even when the query throws, and the SQLException still reaches the
      // caller.
      stmt.close();
    }
  }
}
