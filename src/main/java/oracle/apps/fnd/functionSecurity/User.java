/*
 * Looks up a user by numeric id or by user name and keeps the result in one static cache that both
 * getUser overloads share. On a cache miss, getUser reads the other identifier from fnd_user. It
 * then calls getRespPairArray and getRoleNameArray on the same connection and builds a User from
 * the results. If any of the three queries throws SQLException, getUser returns null without
 * caching, so the next call queries again. Each helper closes its own result set and statement in
 * a finally block, and the connection is left open for the caller.
 */
package oracle.apps.fnd.functionSecurity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.apps.fnd.cache.AppsCache;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleTypes;

public class User
{
  public static final String RCS_ID="$Header: User.java 115.5 2002/06/24 22:01:27 adev ship $";
  public static final boolean  RCS_ID_RECORDED = VersionInfo.recordClassVersion
    (RCS_ID, "oracle.apps.fnd.functionSecurity");

  private static final int USER_CACHE_SIZE =  1000;

  private static AppsCache s_userCache =
                             new AppsCache(USER_CACHE_SIZE);

  static
  {
    s_userCache.setMaxSize(USER_CACHE_SIZE);
  }


  public long getUserID()
  {
    return m_userID;
  }

  public String getUserName()
  {
    return m_userName;
  }

  long[][] getRespPairArray()
  {
    return m_respPairArray;
  }

  String[] getRoleNameArray()
  {
    return m_roleNameArray;
  }

  /**
   * getUser builds a User once the name or id, the responsibility pairs and the role names have
   * all been read without error.
   */
  User(long userID, String userName,
       long[][] respPairArray, String[] roleNameArray)
  {
    m_userID = userID;
    m_userName = userName;
    m_respPairArray = respPairArray;
    m_roleNameArray = roleNameArray;
  }


  static User getUser(long userID, Connection conn, WebAppsContext ctx)
  {
    // First check cache; an empty array marks a user known not to exist

    User[] userArray = (User[]) s_userCache.get(new Long(userID), ctx);
    if (userArray != null)
    {
      // Length 1 holds a found User. Any other length is the empty marker, so null is returned
      // without touching the database.
      if (userArray.length == 1)
      {
        return userArray[0];
      }
      else
      {
        return null;
      }
    }

    // Not in cache so query database

    String sql = "select user_name from fnd_user " +
		 "where user_id = :1";

    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    User user = null;

    try
    {
      stmt = (OraclePreparedStatement) conn.prepareStatement(sql);

      // defineColumnType tells the Oracle driver the column type and maximum length (VARCHAR, up
      // to 100) before the query runs.
      stmt.defineColumnType(1, OracleTypes.VARCHAR, 100);

      stmt.setLong(1, userID);

      rs = stmt.executeQuery();

      // With no matching row, user stays null and is cached below as an empty array, so later
      // calls for the same unknown id skip the query.
      if (rs.next())
      {
        String userName = rs.getString(1);

        // Get resp pairs array for this user

        long[][] respPairArray = getRespPairArray(userID, conn, ctx);

        // Get role names array for this user

        String[] roleNameArray = getRoleNameArray(userName, conn);
        // A null from either helper means its query failed, so nothing is cached and a later call
        // retries the whole lookup.
        if (respPairArray == null || roleNameArray == null)
        {
          return null;
        }

        // Construct the User object
        // for the input user id

        user = new User(userID, userName, respPairArray, roleNameArray);
      }
    }
    catch (SQLException e)
    {
      // Not cached, so a later call queries again
      return null;
    }
    finally
    {
      try
      {
        // The result set is closed before its statement. A failure while closing is ignored so the
        // lookup result still reaches the caller.
        if (rs != null) { rs.close(); }
        if (stmt != null) { stmt.close(); }
      }
      catch(SQLException e)
      {
        // Just continue
      }
    }

    // Add to cache

    if (user == null)
    {
      userArray = new User[0];
    }
    else
    {
      userArray = new User[1];
      userArray[0] = user;
    }
    // Ids are stored under Long keys and names under String keys in the same cache, so a user
    // loaded by id is not found by a later lookup by name.
    s_userCache.put(new Long(userID), userArray, ctx);

    return user;
  }

  static User getUser(String userName, Connection conn, WebAppsContext ctx)
  {
    // First check cache

    User[] userArray = (User[]) s_userCache.get(userName, ctx);
    if (userArray != null)
    {
      if (userArray.length == 1)
      {
        return userArray[0];
      }
      else
      {
        return null;
      }
    }

    // Not in cache so query database

    String sql = "select user_id from fnd_user " +
		 "where user_name = :1";

    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    User user = null;

    try
    {
      stmt = (OraclePreparedStatement) conn.prepareStatement(sql);

      // NUMBER is declared without a length, and the id is then read with getLong.
      stmt.defineColumnType(1, OracleTypes.NUMBER);
      stmt.setString(1, userName);

      rs = stmt.executeQuery();
      if (rs.next())
      {
        long userID = rs.getLong(1);

        // Get resp pairs array for this user

        long[][] respPairArray = getRespPairArray(userID, conn, ctx);

        // Get role names array for this user

        String[] roleNameArray = getRoleNameArray(userName, conn);
        if (respPairArray == null || roleNameArray == null)
        {
          return null;
        }

        // Construct the User object
        // for the input user name

        user = new User(userID, userName, respPairArray, roleNameArray);
      }
    }
    catch (SQLException e)
    {
      // Not cached, so a later call queries again
      return null;
    }
    finally
    {
      try
      {
        if (rs != null) { rs.close(); }
        if (stmt != null) { stmt.close(); }
      }
      catch(SQLException e)
      {
        // Just continue
      }
    }

    // Add to cache

    if (userName == null)
    {
      userArray = new User[0];
    }
    else
    {
      userArray = new User[1];
      userArray[0] = user;
    }
    s_userCache.put(userName, userArray, ctx);

    return user;
  }


  private static long[][] getRespPairArray(long userID,
                                           Connection conn,
                                           WebAppsContext ctx)
  {
    // distinct removes repeated pairs, so a user granted the same responsibility in several groups
    // gets it once.
    String sql = "select distinct responsibility_id, " +
			         "responsibility_application_id " +
		 "from fnd_user_resp_groups " +
		 "where user_id = :1";

    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    Vector respPairVector = new Vector();

    try
    {
      stmt = (OraclePreparedStatement) conn.prepareStatement(sql);

      stmt.defineColumnType(1, OracleTypes.NUMBER);
      stmt.defineColumnType(2, OracleTypes.NUMBER);

      stmt.setLong(1, userID);

      rs = stmt.executeQuery();
      // Each row becomes a two-element array {responsibility id, application id}. For example,
      // rows (50, 1) and (60, 2) yield {{50, 1}, {60, 2}}.
      while (rs.next())
      {
        long respID = rs.getLong(1);
        long respApplID = rs.getLong(2);

        long[] respPair = new long[2];
        respPair[0] = respID;
        respPair[1] = respApplID;

        respPairVector.addElement(respPair);
      }
    }
    catch (SQLException e)
    {
      // Null tells the caller not to cache the user
      return null;
    }
    finally
    {
      try
      {
        if (rs != null) { rs.close(); }
        if (stmt != null) { stmt.close(); }
      }
      catch(SQLException e)
      {
        // Just continue
      }
    }

    // copyInto replaces each preallocated row with the vector's own long[2]. With no rows the
    // result is a zero-length array, not null, so the user is still cached.
    long[][] respPairArray = new long[respPairVector.size()][2];
    respPairVector.copyInto(respPairArray);

    return respPairArray;
  }


  private static String[] getRoleNameArray(String userName, Connection conn)
  {
    // The user's own name is excluded from its role list even when wf_user_roles lists it as a
    // role.
    String sql = "select distinct role_name " +
		 "from wf_user_roles " +
		 "where user_name = :1 " +
		 "and role_name <> user_name";

    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    Vector roleVector = new Vector();

    try
    {
      stmt = (OraclePreparedStatement) conn.prepareStatement(sql);

      stmt.defineColumnType(1, OracleTypes.VARCHAR, 320);

      stmt.setString(1, userName);

      rs = stmt.executeQuery();
      while (rs.next())
      {
        String roleName = rs.getString(1);
        // Null role names are dropped, so the array length can be smaller than the row count.
        if (roleName != null)
        {
          roleVector.addElement(roleName);
        }
      }
    }
    catch (SQLException e)
    {
      // Null tells the caller not to cache the user
      return null;
    }
    finally
    {
      try
      {
        if (rs != null) { rs.close(); }
        if (stmt != null) { stmt.close(); }
      }
      catch(SQLException e)
      {
        // Just continue
      }
    }

    String[] roleNameArray = new String[roleVector.size()];
    roleVector.copyInto(roleNameArray);

    return roleNameArray;
  }


  private long m_userID;
  private String m_userName;
  /**
   * Each row is {responsibility id, responsibility application id}, in query order.
   */
  private long[][] m_respPairArray;
  private String[] m_roleNameArray;

}
