/*
 * Caches profile option values per context, resolving a profile by checking the user,
 * responsibility, application and site levels in turn and querying the database only when a
 * level's key is missing. getProfileValue builds one string key per level and reads it with the
 * inherited get. On a miss it calls queryValue, which runs a level-specific SQL statement and
 * wraps the result, then stores it with put. setProfileValue writes into the same keys without
 * touching the database, so its key formats must stay identical to getProfileValue's. SQL failures
 * are reported to the calling context's error stack and turn into a null result.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * Profile Option Cache
 */
public class ProfileValueCache extends Cache implements AOLCloneable
{
  public static final String RCS_ID=
  "$Header: ProfileValueCache.java 115.18 2002/01/15 23:30:37 devuser1 ship $";
  /**
   * Initialised when the class loads, so the version string is recorded with VersionInfo before
   * any cache is created.
   */
  public static final boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common" );

  /**
   * Creates a new ProfileValueCache with the specified AppsContext
   */
  protected ProfileValueCache(AppsContext ctx)
  {
    super(ctx);
  }

  /**
   * Creates a new ProfileValueCache with the specified AppsContext and
   * the specified cache
   */
  protected ProfileValueCache(AppsContext pCtx, ProfileValueCache cache)
  {
    // Passes the existing cache to the superclass; how entries are shared between the two is
    // decided by Cache.
    super(pCtx,cache);
  }

  /**
   * Always reports that nothing was loaded; entries enter this cache only through put in
   * getProfileValue and setProfileValue.
   */
  public boolean load(Object key) 
  {
    return false;
  }

  public Object clone(Context ctx)
  {
    // A new cache is made only for a different, non-null context; cloning for the same context or
    // for null yields null, so callers must handle a null result.
    if(ctx != null && ctx != mCtx)
    {
        return new ProfileValueCache((AppsContext)ctx,this);
    }
    else
    {
        return null;
    }
  }

  /**
   * Looks up the profile value, checking the user, responsibility,
   * application and site levels in that order.
   */
  String getProfileValue(ProfileObject profObj,String userID,
                         String appID, String respID,
                         Connection conn, AppsContext ctx)
  {
    if(profObj == null)
        return null;

    String name = profObj.getName();
    if(name == null)
        return null;

    String secGrpID = null;
    String sessionID = null;
    try
    {
        // mCtx is the caching context;  ctx is the calling context
        secGrpID = mCtx.getEnvStore().getEnv("SECURITY_GROUP_ID");
        sessionID = ctx.getEnvStore().getEnv("ICX_SESSION_ID");
    }
    catch(Exception e)
    {
        /* getEnv throws Exception also, which gets in the way of
         * returning null;  if caught, ignore */
    }
    // Missing values become empty strings so key building below never meets null; for example a
    // null respID with security group "0", application "1" and name "X" gives the responsibility
    // key "0_RESP:_1:X".
    if(secGrpID == null) secGrpID = "";
    if(sessionID == null) sessionID = "";
    if(userID == null) userID = "";
    if(respID == null) respID = "";
    if(appID == null) appID = "";

    // Initial capacities are only sizing hints; the keys are fixed formats, e.g. security group
    // "0", session "77", user "5" and name "X" give user key "0_77_USER:5:X" and site key
    // "0_SITE:0:X". Only the user key contains the session id, so user-level entries are kept per
    // session while the other levels are shared across sessions in the same security group.
    StringBuffer sb = new StringBuffer(secGrpID.length()+sessionID.length()+
                                       userID.length() + name.length()+8);
    String userKey = sb.append(secGrpID). append("_").
                        append(sessionID).append("_USER:").
                        append(userID).append(":").append(name).toString();
    sb = new StringBuffer(secGrpID.length()+
                          respID.length() + appID.length()+name.length()+8);
    String respKey = sb.append(secGrpID). append("_RESP:").append(respID).
                        append("_").append(appID).append(":").
                        append(name).toString();
    sb = new StringBuffer(secGrpID.length()+appID.length()+name.length() + 7);
    String appKey = sb.append(secGrpID). append("_APPL:").append(appID).
                        append(":").append(name).toString();
    sb = new StringBuffer(secGrpID.length()+name.length()+8);
    String siteKey = sb.append(secGrpID). append("_SITE:").append("0").append(":").
                        append(name).toString();

    // Levels are tried from most to least specific and the first non-null value wins; a level not
    // enabled on the profile object is skipped without a cache lookup or query.
    if(profObj.isUserEnabled())
    {
      ProfileValueObject profValObj = 
                                 (ProfileValueObject)get(userKey);
      if(profValObj == null)
      {
        // A null from queryValue means no connection or a SQL error, and it ends the whole search
        // with null instead of trying lower levels. A query that finds no row still returns an
        // object holding null, which is cached so that miss is not queried again and the search
        // falls through to the next level.
        profValObj = queryValue(name,userID,appID,respID,"USER",conn,ctx);
        if(profValObj == null)
            return null;
        put(userKey,profValObj);
      } 
      String profVal = profValObj.getValue();
      if(profVal != null)
            return profVal;
    }
    if(profObj.isRespEnabled())
    {
      ProfileValueObject profValObj = 
                                 (ProfileValueObject)get(respKey);
      if(profValObj == null)
      {
        profValObj = queryValue(name,userID,appID,respID,"RESP",conn,ctx);
        if(profValObj == null)
            return null;
        put(respKey,profValObj);
      } 
      String profVal = profValObj.getValue();
      if(profVal != null)
            return profVal;
    }
    if(profObj.isAppEnabled())
    {
      ProfileValueObject profValObj = 
                                 (ProfileValueObject)get(appKey);
      if(profValObj == null)
      {
        profValObj = queryValue(name,userID,appID,respID,"APPL",conn,ctx);
        if(profValObj == null)
            return null;
        put(appKey,profValObj);
      } 
      String profVal = profValObj.getValue();
      if(profVal != null)
            return profVal;
    }
    if(profObj.isSiteEnabled())
    {
      ProfileValueObject profValObj = 
                                 (ProfileValueObject)get(siteKey);
      if(profValObj == null)
      {
        profValObj = queryValue(name,userID,appID,respID,"SITE",conn,ctx);
        if(profValObj == null)
            return null;
        put(siteKey,profValObj);
      } 
      String profVal = profValObj.getValue();
      if(profVal != null)
            return profVal;
    }
    // Reached when no enabled level has a non-null value.
    return null;
  }

  /**
   * Updates the cached value only
   */
  void setProfileValue(String name, String value,
                       String levelName,
                       String levelValue, String levelValueAppID,
                       AppsContext ctx)
  {
    String secGrpID = null;
    String sessionID = null;
    try
    {
        secGrpID = mCtx.getEnvStore().getEnv("SECURITY_GROUP_ID");
        sessionID = ctx.getEnvStore().getEnv("ICX_SESSION_ID");
    }
    catch(Exception e)
    {
    }
    if(secGrpID == null) secGrpID = "";
    if(sessionID == null) sessionID = "";
    if(levelValue == null) levelValue = "";
    if(levelValueAppID == null) levelValueAppID = "";

   // These keys must match those built in getProfileValue; levelValue fills the user,
   // responsibility or application id slot depending on levelName, and the site key ignores it.
   String userKey = secGrpID + "_" + sessionID + "_" + "USER" + ":" + 
                    levelValue + ":" + name;
   String respKey = secGrpID + "_" + "RESP" + ":" + 
                    levelValue + "_" + levelValueAppID + ":" + name;
   String appKey = secGrpID + "_" + "APPL" + ":" + levelValue + ":" + name;
   String siteKey = secGrpID + "_" + "SITE" + ":" + "0" + ":" + name;

   ProfileValueObject profValObj = new ProfileValueObject(value);
   // levelName must be non-null and one of SITE, APPL, RESP or USER; any other name stores
   // nothing.
   if(levelName.compareTo("SITE")==0)
   {
        put(siteKey,profValObj);
   }
   else if(levelName.compareTo("APPL")==0)
   {
        put(appKey,profValObj);
   }
   else if(levelName.compareTo("RESP")==0)
   {
        put(respKey,profValObj);
   }
   else if(levelName.compareTo("USER")==0)
   {
        put(userKey,profValObj);
   }
  }

  /**
   * Queries the profile value at the given level
   */
  private ProfileValueObject queryValue(String name,String userID,String appID,
                      String respID,String level,Connection conn,
                      AppsContext ctx)
  {
    Connection localConn = null;

    // When the caller supplies no connection, one is borrowed from the context and released in
    // finally; a connection passed in by the caller is never released here.
    if(conn == null)
    {
        localConn = ctx.getLocalJDBCConnection(this);
        conn = localConn;

        if(conn == null) return null;
    }

    // shared by the user, application and site levels
    String userAppSiteSQL =
      "select V.PROFILE_OPTION_VALUE from " +
      " FND_PROFILE_OPTIONS O, FND_PROFILE_OPTION_VALUES V" +
      " where O.PROFILE_OPTION_NAME = :1 and   " +
      "O.START_DATE_ACTIVE <= SYSDATE and    " +
      "(nvl(O.END_DATE_ACTIVE,SYSDATE) >= SYSDATE) and    " +
      "(V.LEVEL_ID = :2 and         " +
      "V.LEVEL_VALUE = :3) and    " +
      "O.PROFILE_OPTION_ID = V.PROFILE_OPTION_ID and    " +
      "O.APPLICATION_ID    = V.APPLICATION_ID";
  
    // The responsibility level also matches LEVEL_VALUE_APPLICATION_ID, so it binds four values
    // instead of three; both queries only select options whose active date range includes SYSDATE.
    String respSQL =
      "select V.PROFILE_OPTION_VALUE from " +
      " FND_PROFILE_OPTIONS O, FND_PROFILE_OPTION_VALUES V" +
      " where O.PROFILE_OPTION_NAME = :1 and   " +
      "O.START_DATE_ACTIVE <= SYSDATE and    " +
      "(nvl(O.END_DATE_ACTIVE,SYSDATE) >= SYSDATE) and    " +
      "(V.LEVEL_ID = :2 and         " +
      "V.LEVEL_VALUE_APPLICATION_ID = :3 and         " +
      "V.LEVEL_VALUE = :4) and    " +
      "O.PROFILE_OPTION_ID = V.PROFILE_OPTION_ID and    " +
      "O.APPLICATION_ID    = V.APPLICATION_ID";

    OraclePreparedStatement stmt = null;
    ResultSet  rs   = null;
  
    try
    {
      String profVal = null;

      // Each level binds the option name, a fixed level id (10004 in this branch) and the id for
      // that level; the site branch binds the literal "0" as its level value, matching the "0" in
      // siteKey.
      if(level.compareTo("USER") == 0)
      { 
        stmt = (OraclePreparedStatement) conn.prepareStatement(userAppSiteSQL); 
        // Declares the result column as VARCHAR of up to 240 before execution, an Oracle driver
        // extension reached through the cast.
        stmt.defineColumnType(1, java.sql.Types.VARCHAR, 240);
      
        stmt.setString(1, name);
        stmt.setInt(2,10004);
        stmt.setString(3, userID);
        rs = stmt.executeQuery();

        // Only the first matching row is read; no row leaves profVal null.
        if (rs.next())
        {
           profVal = rs.getString(1);
        }
      }
      else if(level.compareTo("RESP") == 0)
      { 
        stmt = (OraclePreparedStatement) conn.prepareStatement(respSQL); 
        stmt.defineColumnType(1, java.sql.Types.VARCHAR, 240);
      
        stmt.setString(1, name);
        stmt.setInt(2,10003);
        stmt.setString(3,appID);
        stmt.setString(4, respID);
        rs = stmt.executeQuery();

        if (rs.next())
        {
           profVal = rs.getString(1);
        }
      }
      else if(level.compareTo("APPL") == 0)
      { 
        stmt = (OraclePreparedStatement) conn.prepareStatement(userAppSiteSQL); 
        stmt.defineColumnType(1, java.sql.Types.VARCHAR, 240);
      
        stmt.setString(1, name);
        stmt.setInt(2,10002);
        stmt.setString(3,appID);
        rs = stmt.executeQuery();

        if (rs.next())
        {
           profVal = rs.getString(1);
        }
      }
      else if(level.compareTo("SITE") == 0)
      { 

        stmt = (OraclePreparedStatement) conn.prepareStatement(userAppSiteSQL); 
        stmt.defineColumnType(1, java.sql.Types.VARCHAR, 240);
      
        stmt.setString(1, name);
        stmt.setInt(2,10001);
        stmt.setString(3,"0");
        rs = stmt.executeQuery();

        if (rs.next())
        {
           profVal = rs.getString(1);
        }
      }
      // An unrecognised level also reaches here with profVal null, so it yields an object holding
      // null rather than null itself.
      ProfileValueObject profValObj =
                             new ProfileValueObject(profVal);
      return profValObj;        
    }
    catch (SQLException e)
    {
      // The error is pushed to the context's error stack, not rethrown; control then falls to the
      // final return null.
      catchSQLException(e, "ProfileValueCache.queryValue", ctx );
    }
    finally
    {
      // Runs on success and failure alike, closing the cursor and returning only a connection this
      // method borrowed.
      closeSQL(rs,stmt);
      if(localConn != null)
      {
        ctx.releaseLocalJDBCConnection(localConn);
      }
    }

    return null;
  }
  
  /**
   * Catch SQLException
   */
  private void catchSQLException(SQLException e, String routineName,
                                 AppsContext ctx)
  {
    // The message is added first and its tokens and stack trace follow in order.
    getES(ctx).addMessage("FND", "SQL_PLSQL_ERROR");
    getES(ctx).addToken("ERRNO", e.getErrorCode());
    getES(ctx).addToken("REASON", e.toString());
    getES(ctx).addToken("ROUTINE", routineName);
    getES(ctx).addStackTrace(e);
  }

  /**
   * closeSQL utility
   */
  private void closeSQL(ResultSet rs, Statement stmt)
  {
    // Closes the result set before its statement; close failures are ignored so cleanup does not
    // replace the method's result.
    try
    {
      if (rs != null)
        rs.close();

      if (stmt != null)
        stmt.close();
    }
    catch (SQLException e)
    {
      // do nothing
    }
  }

  /**
   * Returns the ErrorStack for the given context
   */
  private ErrorStack getES(AppsContext ctx)
  {
    return ctx.getErrorStack();
  }
}
