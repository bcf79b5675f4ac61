/*
 * Reads and writes profile option values through JDBC on a connection borrowed from the context.
 * getProfile looks in its own table first and falls back to getSpecificProfileFromDB with the
 * context's user, responsibility and application. It keeps only non-null results, so a missing
 * profile is queried again on every call. saveSpecificProfile deletes and reinserts one row,
 * commits unless autocommit is on, and drops the cached value. SQL errors never escape: they go
 * onto the context's error stack and the call returns null or false.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Profile option values of a context. A value set in the store wins over the database; a value
 * from the database is resolved at user, then responsibility, then application, then site level.
 * saveSpecificProfile writes a value at one level into FND_PROFILE_OPTION_VALUES.
 */
public class AppsProfileStore implements AOLCloneable
{
  /**
   * Level IDs as stored in FND_PROFILE_OPTION_VALUES.LEVEL_ID; the query in
   * getSpecificProfileFromDB writes the same numbers as literals.
   */
  static final int SITE_LEVEL = 10001;
  static final int APPL_LEVEL = 10002;
  static final int RESP_LEVEL = 10003;
  static final int USER_LEVEL = 10004;

  protected AppsContext mCtx;
  /**
   * Maps upper-case profile names to values; filled by getProfile and setProfile and emptied by
   * clear.
   */
  private Hashtable mProfiles = new Hashtable();

  protected AppsProfileStore(AppsContext pCtx)
  {
    mCtx = pCtx;
  }

  protected AppsProfileStore(AppsContext pCtx, AppsProfileStore pStore)
  {
    mCtx = pCtx;
    mProfiles = (Hashtable) pStore.mProfiles.clone();
  }

  /**
   * The value of a profile for the context's user and responsibility, or null.
   */
  public String getProfile(String name)
  {
    if (name == null)
      return null;
    name = name.toUpperCase();
    String value = (String) mProfiles.get(name);
    if (value != null)
      return value;
    // Null IDs make the query take them from the context.
    value = getSpecificProfileFromDB(name, null, null, null, null);
    if (value != null)
      mProfiles.put(name, value);
    return value;
  }

  /**
   * The value of a profile for the given user, responsibility and application; a null ID is
   * taken from the context, and -1 without one.
   */
  public String getSpecificProfile(String name, String userID, String appID, String respID)
  {
    return getSpecificProfileFromDB(name, userID, appID, respID, null);
  }

  public String getSpecificProfileFromDB(String name, String userID, String appID,
                                         String respID, Connection conn)
  {
    if (name == null)
      return null;
    EnvironmentStore env = mCtx.getEnvStore();
    // A missing ID becomes -1, which matches no row at that level, so only the other levels can
    // apply.
    if (userID == null)
      userID = env == null || env.getEnv("USER_ID") == null ? "-1" : env.getEnv("USER_ID");
    if (respID == null)
      respID = env == null || env.getEnv("RESP_ID") == null ? "-1" : env.getEnv("RESP_ID");
    if (appID == null)
      appID = env == null || env.getEnv("RESP_APPL_ID") == null ? "-1"
              : env.getEnv("RESP_APPL_ID");
    Connection localConn = null;
    // A caller's connection is used and left open; only a connection borrowed here is released in
    // the finally block.
    if (conn == null)
    {
      localConn = mCtx.getLocalJDBCConnection(this);
      conn = localConn;
      if (conn == null)
        return null;
    }
    // Descending LEVEL_ID puts user (10004) first, then responsibility, application and site, and
    // only the first row is read. Example: with a user value of Y and a site value of N, the
    // result is Y.
    String sql = "select V.LEVEL_ID, V.PROFILE_OPTION_VALUE"
      + " from FND_PROFILE_OPTIONS O, FND_PROFILE_OPTION_VALUES V"
      + " where O.PROFILE_OPTION_NAME = ? and O.START_DATE_ACTIVE <= SYSDATE"
      + " and nvl(O.END_DATE_ACTIVE, SYSDATE) >= SYSDATE"
      + " and O.PROFILE_OPTION_ID = V.PROFILE_OPTION_ID and O.APPLICATION_ID = V.APPLICATION_ID"
      + " and V.PROFILE_OPTION_VALUE is not null"
      + " and ((V.LEVEL_ID = 10001 and V.LEVEL_VALUE = '0')"
      + " or (V.LEVEL_ID = 10002 and V.LEVEL_VALUE = ?)"
      + " or (V.LEVEL_ID = 10003 and V.LEVEL_VALUE_APPLICATION_ID = ? and V.LEVEL_VALUE = ?)"
      + " or (V.LEVEL_ID = 10004 and V.LEVEL_VALUE = ?))"
      + " order by V.LEVEL_ID desc";
    PreparedStatement stmt = null;
    ResultSet rs = null;
    String value = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, name.toUpperCase());
      // The application ID is bound twice: as the level value at application level, and as the
      // responsibility's application at responsibility level.
      stmt.setString(2, appID);
      stmt.setString(3, appID);
      stmt.setString(4, respID);
      stmt.setString(5, userID);
      rs = stmt.executeQuery();
      if (rs.next())
        value = rs.getString(2);
    }
    catch (SQLException e)
    {
      catchSQLException(e, "AppsProfileStore.getSpecificProfileFromDB");
    }
    finally
    {
      close(rs, stmt);
      if (localConn != null)
        mCtx.releaseLocalJDBCConnection(localConn);
    }
    return value;
  }

  /**
   * The values of numOfNames ";"-separated names, each followed by ";" ("" for none).
   */
  public String getMultiSpecificProfileFromDB(int numOfNames, String names, String userID,
                                              String appID, String respID, Connection conn)
  {
    StringTokenizer st = new StringTokenizer(names, ";");
    StringBuffer values = new StringBuffer();
    // Example: numOfNames 2 and names "A;B", with A set to x and B unset, give "x;;". Fewer tokens
    // than numOfNames end the loop early.
    for (int i = 0; i < numOfNames && st.hasMoreTokens(); i++)
    {
      String value = getSpecificProfileFromDB(st.nextToken(), userID, appID, respID, conn);
      values.append(value == null ? "" : value).append(";");
    }
    return values.toString();
  }

  /**
   * Writes a value at a level (SITE, APPL, RESP or USER) into FND_PROFILE_OPTION_VALUES. The
   * level value is the application ID at APPL level, the responsibility ID at RESP level (with
   * levelValueAppID its application) and the user ID at USER level. A null value removes it.
   */
  public boolean saveSpecificProfile(String name, String value, String levelName,
                                     String levelValue, String levelValueAppID)
  {
    if (name == null || levelName == null)
      return false;
    int levelId;
    String level = levelName.toUpperCase();
    if (level.equals("SITE"))
    {
      levelId = SITE_LEVEL;
      // A site value is always stored under level value 0, whatever the caller passed.
      levelValue = "0";
    }
    else if (level.equals("APPL"))
      levelId = APPL_LEVEL;
    else if (level.equals("RESP"))
      levelId = RESP_LEVEL;
    else if (level.equals("USER"))
      levelId = USER_LEVEL;
    else
      return false;
    // A RESP value needs both the responsibility and its application.
    if (levelValue == null || (levelId == RESP_LEVEL && levelValueAppID == null))
      return false;

    Connection conn = mCtx.getLocalJDBCConnection(this);
    if (conn == null)
      return false;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select PROFILE_OPTION_ID, APPLICATION_ID"
                                   + " from FND_PROFILE_OPTIONS where PROFILE_OPTION_NAME = ?");
      stmt.setString(1, name.toUpperCase());
      rs = stmt.executeQuery();
      if (!rs.next())
      {
        // An unknown profile name fails without writing; the return still passes through the
        // finally block, which closes the query and releases the connection.
        mCtx.getErrorStack().addMessage("FND", "PROFILES-CANNOT READ");
        mCtx.getErrorStack().addToken("OPTION", name);
        return false;
      }
      int optionId = rs.getInt(1);
      int appId = rs.getInt(2);
      // rs is cleared so the finally block does not close it again after stmt has been reused.
      close(rs, stmt);
      rs = null;

      stmt = conn.prepareStatement("delete from FND_PROFILE_OPTION_VALUES"
        + " where APPLICATION_ID = ? and PROFILE_OPTION_ID = ? and LEVEL_ID = ?"
        + " and LEVEL_VALUE = ? and (LEVEL_ID <> 10003 or LEVEL_VALUE_APPLICATION_ID = ?)");
      stmt.setInt(1, appId);
      stmt.setInt(2, optionId);
      stmt.setInt(3, levelId);
      stmt.setString(4, levelValue);
      stmt.setString(5, levelValueAppID == null ? "-1" : levelValueAppID);
      // The old row is deleted first so the insert never meets an existing row at the same level;
      // with a null value, the delete alone clears the setting.
      stmt.executeUpdate();
      stmt.close();

      if (value != null)
      {
        stmt = conn.prepareStatement("insert into FND_PROFILE_OPTION_VALUES"
          + " (APPLICATION_ID, PROFILE_OPTION_ID, LEVEL_ID, LEVEL_VALUE,"
          + " LEVEL_VALUE_APPLICATION_ID, PROFILE_OPTION_VALUE, LAST_UPDATE_DATE,"
          + " LAST_UPDATED_BY, CREATION_DATE, CREATED_BY)"
          + " values (?, ?, ?, ?, ?, ?, SYSDATE, ?, SYSDATE, ?)");
        stmt.setInt(1, appId);
        stmt.setInt(2, optionId);
        stmt.setInt(3, levelId);
        stmt.setString(4, levelValue);
        // Only responsibility rows carry the level value application; other rows get NULL.
        if (levelId == RESP_LEVEL)
          stmt.setString(5, levelValueAppID);
        else
          stmt.setNull(5, java.sql.Types.NUMERIC);
        stmt.setString(6, value);
        // The context's user is recorded as both creator and last updater.
        stmt.setInt(7, mCtx.getUserId());
        stmt.setInt(8, mCtx.getUserId());
        stmt.executeUpdate();
      }
      // Commits only when the connection does not commit on its own, which keeps the delete and
      // the insert in one transaction.
      if (!conn.getAutoCommit())
        conn.commit();
      // Dropping the cached value makes the next getProfile read the saved value from the
      // database.
      mProfiles.remove(name.toUpperCase());
      return true;
    }
    catch (SQLException e)
    {
      catchSQLException(e, "AppsProfileStore.saveSpecificProfile");
      try
      {
        // Undoes the delete when a later step fails, under the same autocommit condition; a
        // rollback error is ignored.
        if (!conn.getAutoCommit())
          conn.rollback();
      }
      catch (SQLException e2)
      {
      }
      return false;
    }
    finally
    {
      close(rs, stmt);
      mCtx.releaseLocalJDBCConnection(conn);
    }
  }

  /**
   * Sets a value in this store only.
   */
  boolean setProfile(String name, String value, Connection conn)
  {
    // The value goes into the store's table only, so getProfile returns it over any database value
    // until clear; conn is not used.
    if (name == null || value == null)
      return false;
    mProfiles.put(name.toUpperCase(), value);
    return true;
  }

  /**
   * Drops the values held by the store.
   */
  public void clear()
  {
    mProfiles.clear();
  }

  public Object clone(Context ctx)
  {
    // Returns null for its own context so AOLCloneableUtils keeps the original; otherwise the copy
    // has its own table with the same values.
    if (ctx == null || ctx == mCtx)
      return null;
    return new AppsProfileStore((AppsContext) ctx, this);
  }

  private void catchSQLException(SQLException e, String routine)
  {
    // The message carries the database error code, the exception text and the routine name as
    // tokens.
    ErrorStack es = mCtx.getErrorStack();
    es.addMessage("FND", "SQL_PLSQL_ERROR");
    es.addToken("ERRNO", e.getErrorCode());
    es.addToken("REASON", e.toString());
    es.addToken("ROUTINE", routine);
    es.addStackTrace(e);
  }

  private static void close(ResultSet rs, java.sql.Statement stmt)
  {
    try
    {
      if (rs != null)
        rs.close();
      if (stmt != null)
        stmt.close();
    }
    catch (SQLException e)
    {
    }
  }
}
