/*
 * Manages database sessions and sign-on for an applications context: it borrows and returns pooled
 * JDBC connections, authenticates users against stored encrypted passwords, switches user and
 * responsibility, and creates users or changes passwords. Most operations first obtain a gateway
 * connection from the GWYUID credentials. Through that connection they fetch a user's encrypted
 * foundation password, decrypt it with the typed credentials, and connect as the FNDNAM schema or
 * a responsibility's data-group schema. Context state lives in the shared environment store
 * (USER_ID, RESP_ID, RESP_APPL_ID, SECURITY_GROUP_ID, LOGIN_ID), and the field mStatus is
 * overwritten by nearly every call. Errors go onto the context's error stack instead of being
 * thrown.
 */
package oracle.apps.fnd.security;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;
import java.util.Vector;

import oracle.apps.fnd.common.AOLCloneable;
import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsEnvironmentStore;
import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.AppsProfileStore;
import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.PoolException;
import oracle.apps.fnd.common.RespInfo;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * One instance belongs to one AppsContext; clone builds a sibling bound to a different context.
 * The connection pool and the registered JDBC driver are shared across all instances. Callers read
 * success from the boolean return or from getStatus, and details from the context's error stack.
 */
public class SessionManager
  implements AOLCloneable
{

  /**
   * Reads configuration from the context's environment store before anything else, because
   * connection building and guest login rely on these fields. initDBCache runs first so the shared
   * pool is configured before any borrow can happen.
   */
  public SessionManager(AppsContext pCtx)
  {
    mCtx = pCtx;
    mEnvStore = (AppsEnvironmentStore)pCtx.getEnvStore();
    mDBConnObjPool = DBConnObjPool.getInstance();
    // Pushes the FND_JDBC_* settings into the process-wide pool. Every new manager reapplies its
    // own values, so the last one constructed decides the pool configuration.
    initDBCache();
    mGwyuid = mEnvStore.getEnv("GWYUID");
    mFndnam = mEnvStore.getEnv("FNDNAM");
    mGuestUsrPwd = mEnvStore.getEnv("GUEST_USER_PWD");
    mApplServerId = mEnvStore.getEnv("APPL_SERVER_ID");
    mJDBCDriverType = mEnvStore.getEnv("APPS_JDBC_DRIVER_TYPE");
    // Pools are keyed by this identifier. With THIN, DB_HOST "h1" and DB_NAME "d1" it becomes
    // "h1_d1". In every other case TWO_TASK is used as is, and that may be null, which later sends
    // getGwyuidConn down its in-database path.
    if(mJDBCDriverType != null && mJDBCDriverType.equals("THIN") && mEnvStore.getEnv("DB_NAME") != null)
      mDBIdentifier = (new StringBuffer(String.valueOf(mEnvStore.getEnv("DB_HOST")))).append("_").append(mEnvStore.getEnv("DB_NAME")).toString();
    else
      mDBIdentifier = mEnvStore.getEnv("TWO_TASK");
    // Registers the Oracle driver only on the first construction in the JVM, guarded by a static
    // flag. A registration failure adds SYSTEM_JDBC_CONFIG_ERROR to the error stack.
    loadDriver();
    mStatus = true;
  }

  /**
   * Copy constructor used by clone. It carries over credentials, status, the password-expired
   * flag, the resolved user id, the pool key and the driver type from smg. It takes the
   * environment store from the new context and reruns initDBCache. The custom password validator
   * and the id under validation are not copied, so they start out null.
   */
  public SessionManager(AppsContext pCtx, SessionManager smg)
  {
    mCtx = pCtx;
    mGwyuid = smg.mGwyuid;
    mFndnam = smg.mFndnam;
    mGuestUsrPwd = smg.mGuestUsrPwd;
    mApplServerId = smg.mApplServerId;
    mStatus = smg.mStatus;
    mPwdExpired = smg.mPwdExpired;
    mUserId = smg.mUserId;
    mDBIdentifier = smg.mDBIdentifier;
    mJDBCDriverType = smg.mJDBCDriverType;
    mEnvStore = (AppsEnvironmentStore)pCtx.getEnvStore();
    mDBConnObjPool = DBConnObjPool.getInstance();
    initDBCache();
  }

  /**
   * Hands a connection back to the shared pool under the pool key. A null session id falls back to
   * this manager's toString, and a null connection is ignored with only begin and end log lines
   * written.
   */
  public void returnConnection(Connection pConn, String pSessionId)
  {
    String tMethodName = "returnConnection()";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    if(pSessionId == null)
      pSessionId = toString();
    if(pConn != null)
    {
      Log tLog = getLog();
      // The pool's API takes an AppsLog, so a fresh AppsLog replaces any other kind of log;
      // logging for that call then goes through the new instance instead of the context's log.
      if(!(tLog instanceof AppsLog))
        tLog = new AppsLog();
      mDBConnObjPool.returnDBConnObj(pConn, pSessionId, mDBIdentifier, mEnvStore, (AppsLog)tLog);
    }
    writeToLog(tMethodName, "END", Log.PROCEDURE);
  }

  /**
   * Unprotected borrow; it delegates with pIsProtected false.
   */
  public DBConnectionObj borrowConnection(Object pThis, String pSessionId)
  {
    String tMethodName = "borrowConnection(Object, String)";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    DBConnectionObj tDBCO = borrowConnection(pThis, pSessionId, false);
    writeToLog(tMethodName, "END", Log.PROCEDURE);
    return tDBCO;
  }

  /**
   * Borrows a pooled connection and, when the pool marks it as needing application context, runs
   * appsInitialize using the ids currently in the environment store. A pool failure returns null
   * and records AOLJ_JAVA_EXCEPTION. If initialization runs and fails, the connection goes back to
   * the pool and null is returned. If the required ids are missing or not numeric, the connection
   * is returned without initialization and is still flagged.
   */
  public DBConnectionObj borrowConnection(Object pThis, String pSessionId, boolean pIsProtected)
  {
    String tMethodName = "borrowConnection(Object, String, boolean)";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    Connection aConn = null;
    DBConnectionObj connObj = null;
    try
    {
      Log tLog = getLog();
      if(!(tLog instanceof AppsLog))
        tLog = new AppsLog();
      connObj = mDBConnObjPool.borrowDBConnObj(pThis, pSessionId, this, mDBIdentifier, pIsProtected, (AppsLog)tLog);
    }
    catch(PoolException pe)
    {
      // When the pool wrapped an underlying cause, its text is appended to the message and its
      // stack trace is recorded instead of the pool exception's own.
      Throwable tThrowable = pe.getWrappedException();
      getES().addMessage("FND", "AOLJ_JAVA_EXCEPTION");
      if(tThrowable != null)
      {
        getES().addToken("MESSAGE", (new StringBuffer(String.valueOf(pe.getMessage()))).append(" Cause:").append(tThrowable.toString()).toString());
        getES().addStackTrace(tThrowable);
      } else
      {
        getES().addToken("MESSAGE", pe.getMessage());
        getES().addStackTrace(pe);
      }
      connObj = null;
    }
    if(connObj != null)
    {
      aConn = connObj.getConnection();
      // -1 marks an id as absent. For the security group this makes appsInitialize bind NULL to
      // the fourth argument.
      int userId = -1;
      int respId = -1;
      int respApplId = -1;
      int secGpId = -1;
      if(connObj.needAppInit())
        try
        {
          String user = mEnvStore.getEnv("USER_ID");
          String resp = mEnvStore.getEnv("RESP_ID");
          String respApp = mEnvStore.getEnv("RESP_APPL_ID");
          String secGp = mEnvStore.getEnv("SECURITY_GROUP_ID");
          // USER_ID, RESP_ID and RESP_APPL_ID must all be present. Otherwise nothing is
          // initialized and needAppInit stays true, so a later borrow tries again once the ids are
          // set.
          if(user != null && resp != null && respApp != null)
          {
            userId = Integer.parseInt(user);
            respId = Integer.parseInt(resp);
            respApplId = Integer.parseInt(respApp);
            if(secGp != null)
              secGpId = Integer.parseInt(secGp);
            // For example, USER_ID "1001", RESP_ID "20420", RESP_APPL_ID "1" and no
            // SECURITY_GROUP_ID call appsInitialize(1001, 20420, 1, -1). The flag is cleared only
            // after the PL/SQL call succeeds.
            if(appsInitialize(userId, respId, respApplId, secGpId, aConn))
              connObj.setNeedAppInit(false);
            else
            {
              writeToLog(tMethodName, "appsInitialize() failed", Log.ERROR);
              // The failed connection is returned under the context's session id, not the
              // pSessionId given by the caller.
              returnConnection(aConn, mCtx.getSessionId());
              connObj = null;
            }
          }
        }
        catch(NumberFormatException e)
        {
          // A non-numeric id in the environment ends the method early and returns the
          // still-uninitialized connection. Any ids parsed before the bad one are discarded.
          writeToLog(tMethodName, "END", Log.PROCEDURE);
          return connObj;
        }
    }
    writeToLog(tMethodName, "END", Log.PROCEDURE);
    return connObj;
  }

  /**
   * Reports the outcome of whichever operation last wrote mStatus. It is not tied to a specific
   * call.
   */
  public boolean getStatus()
  {
    return mStatus;
  }

  /**
   * Rereads GUEST_USER_PWD only while the cached value is null; once a value is found it is kept
   * for the life of this object.
   */
  public String getGuestUserPwd()
  {
    if(mGuestUsrPwd == null)
      mGuestUsrPwd = mEnvStore.getEnv("GUEST_USER_PWD");
    return mGuestUsrPwd;
  }

  /**
   * Returns the raw TWO_TASK setting. For THIN configurations this differs from getDBIdentifier.
   */
  String getTwoTask()
  {
    return mEnvStore.getEnv("TWO_TASK");
  }

  public String getDBIdentifier()
  {
    return mDBIdentifier;
  }

  /**
   * Updates only the environment store and does not touch any database session. NLS settings are
   * cleared for web contexts only when the user id actually changes. setResp always runs
   * afterwards.
   */
  public void setUser(int pUserId, int pAppId, int pRespId)
  {
    if(pUserId != mCtx.getUserId())
    {
      if(mCtx instanceof WebAppsContext)
        mEnvStore.clearNLSSetting();
      mEnvStore.setEnv("USER_ID", String.valueOf(pUserId));
    }
    // Responsibility handling, including its cache clearing and log reinitialization, is done by
    // setResp even when only the user changed.
    setResp(pAppId, pRespId);
  }

  /**
   * The security group is written after setResp has already reinitialized the AppsLog. The log is
   * therefore reinitialized before the new group is in the store.
   */
  public void setUser(int pUserId, int pAppId, int pRespId, int pSecGpId)
  {
    setUser(pUserId, pAppId, pRespId);
    mEnvStore.setEnv("SECURITY_GROUP_ID", String.valueOf(pSecGpId));
  }

  /**
   * Switches the database session on pConnection and the cached context together. appsInitialize
   * runs only when at least one of the four stored ids differs from the requested values. The
   * store and caches are updated only after it succeeds. Identical ids return true without
   * touching the database, and a null connection returns false.
   */
  public boolean setUser(int pUserId, int pAppId, int pRespId, int pSecGpId, Connection pConnection)
  {
    if(pConnection == null)
      return false;
    String currUserId = mEnvStore.getEnv("USER_ID");
    String currAppId = mEnvStore.getEnv("RESP_APPL_ID");
    String currRespId = mEnvStore.getEnv("RESP_ID");
    String currSecGpId = mEnvStore.getEnv("SECURITY_GROUP_ID");
    boolean success = true;
    // Comparison is on string forms. For example, stored USER_ID "5" against pUserId 5 matches. A
    // missing SECURITY_GROUP_ID always counts as a change, so the first call with a group always
    // initializes.
    if(currUserId == null || !currUserId.equals(String.valueOf(pUserId)) || currAppId == null || !currAppId.equals(String.valueOf(pAppId)) || currRespId == null || !currRespId.equals(String.valueOf(pRespId)) || currSecGpId == null || !currSecGpId.equals(String.valueOf(pSecGpId)))
    {
      success = appsInitialize(pUserId, pRespId, pAppId, pSecGpId, pConnection);
      if(success)
      {
        // Profile values and security-context dependencies are tied to the old user and
        // responsibility, so the caches are dropped before the new ids are stored.
        mCtx.getProfileStore().clear();
        mEnvStore.clearScDependencies();
        mEnvStore.setEnv("USER_ID", String.valueOf(pUserId));
        mEnvStore.setEnv("RESP_APPL_ID", String.valueOf(pAppId));
        mEnvStore.setEnv("RESP_ID", String.valueOf(pRespId));
        mEnvStore.setEnv("SECURITY_GROUP_ID", String.valueOf(pSecGpId));
        if(mCtx.getLog() instanceof AppsLog)
          ((AppsLog)mCtx.getLog()).reInitialize();
      }
    }
    return success;
  }

  /**
   * Passes -1 as the security group. appsInitialize binds NULL for it, while the environment store
   * records the string "-1".
   */
  public boolean setUser(int pUserId, int pAppId, int pRespId, Connection pConnection)
  {
    return setUser(pUserId, pAppId, pRespId, -1, pConnection);
  }

  /**
   * When the application or responsibility differs from the stored one, the context's JDBC
   * connection is released and the profile and dependency caches are dropped, because both depend
   * on the responsibility. The ids are written and the log reinitialized on every call, whether or
   * not anything changed.
   */
  public void setResp(int pAppId, int pRespId)
  {
    if(mEnvStore.getEnv("RESP_APPL_ID") == null || !mEnvStore.getEnv("RESP_APPL_ID").equals(String.valueOf(pAppId)) || mEnvStore.getEnv("RESP_ID") == null || !mEnvStore.getEnv("RESP_ID").equals(String.valueOf(pRespId)))
    {
      mCtx.releaseJDBCConnection();
      mCtx.getProfileStore().clear();
      mEnvStore.clearScDependencies();
    }
    mEnvStore.setEnv("RESP_APPL_ID", String.valueOf(pAppId));
    mEnvStore.setEnv("RESP_ID", String.valueOf(pRespId));
    if(mCtx.getLog() instanceof AppsLog)
      ((AppsLog)mCtx.getLog()).reInitialize();
  }

  /**
   * The security group is stored after setResp, so a change of group alone does not clear the
   * caches.
   */
  public void setResp(int pAppId, int pRespId, int pSecGpId)
  {
    setResp(pAppId, pRespId);
    mEnvStore.setEnv("SECURITY_GROUP_ID", String.valueOf(pSecGpId));
  }

  /**
   * Opens a connection as the FNDNAM schema using the guest credentials, which are held as
   * "USER/PASSWORD". It returns null when the guest setting cannot be parsed, no gateway
   * connection exists, or decryption or connect fails. Only the last case adds
   * SECURITY_INVALID_DBC_PARAMETER naming the DBC file.
   */
  public Connection makeGuestConnection()
  {
    String tMethodName = "makeGuestConnection()";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    Connection aConn = null;
    // parseArguments splits at the first slash and uppercases both parts, so the stored guest
    // setting must use the slash form.
    String args[] = parseArguments(getGuestUserPwd(), null, null, null);
    if(args != null)
    {
      Connection tGwyuidConn = getGwyuidConn();
      if(tGwyuidConn != null)
      {
        aConn = localAppsConnect(args[0], args[1], tGwyuidConn, new StringBuffer());
        if(aConn == null)
        {
          getES().addMessage("FND", "SECURITY_INVALID_DBC_PARAMETER");
          getES().addToken("PARAMETER", "GUEST_USER_PWD");
          getES().addToken("FILE", mEnvStore.getEnv("DBC_FILE_PATH"));
          getES().addToken("ROUTINE", "SessionManager.makeGuestConnection");
        }
      }
    }
    writeToLog(tMethodName, "END", Log.PROCEDURE);
    return aConn;
  }

  /**
   * Inserts a user-to-responsibility assignment that starts now. The security group, creator,
   * updater and login id come from the current context rather than from arguments. Returns false
   * when no context connection is available (with no message) or when the insert fails.
   */
  public boolean assignResponsibility(int pUserId, int pAppId, int pRespId)
  {
    // The bind order is user, responsibility, then application. pRespId therefore goes to :2 and
    // pAppId to :3, which is the reverse of the parameter order.
    String sql = "INSERT INTO FND_USER_RESP_GROUPS (USER_ID,RESPONSIBILITY_ID,RESPONSIBILITY_APPLICATION_ID,SECURITY_GROUP_ID,START_DATE, CREATED_BY,CREATION_DATE,LAST_UPDATED_BY, LAST_UPDATE_DATE,LAST_UPDATE_LOGIN) VALUES(:1,:2,:3,:4,SYSDATE,:5,SYSDATE,:6,SYSDATE,:7)";
    boolean retval = false;
    Connection gConn = mCtx.getJDBCConnection(this, mCtx.toString());
    PreparedStatement pStmt = null;
    if(gConn != null)
      try
      {
        pStmt = gConn.prepareStatement(sql);
        pStmt.setInt(1, pUserId);
        pStmt.setInt(2, pRespId);
        pStmt.setInt(3, pAppId);
        pStmt.setInt(4, mCtx.getSecurityGroupID());
        pStmt.setInt(5, mCtx.getUserId());
        pStmt.setInt(6, mCtx.getUserId());
        pStmt.setInt(7, mCtx.getLoginId());
        pStmt.execute();
        retval = true;
      }
      catch(SQLException e)
      {
        getES().addMessage("FND", "SQL_PLSQL_ERROR");
        getES().addToken("ERRNO", e.getErrorCode());
        getES().addToken("REASON", e.toString());
        getES().addToken("ROUTINE", "SessionManager.assignResponsibility");
        getES().addStackTrace(e);
        retval = false;
      }
      finally
      {
        try
        {
          if(pStmt != null)
            pStmt.close();
        }
        catch(SQLException e) { }
      }
    return retval;
  }

  /**
   * Uses the user id of the current context.
   */
  public RespInfo[] getResponsibilities()
  {
    return getResponsibilities(mCtx.getUserId());
  }

  /**
   * Returns active responsibilities for pUserId that are of version W or 4 and pass the
   * trust-level check, ordered by application id. Null is returned both when nothing qualifies and
   * on SQL error; only the error case adds SQL_PLSQL_ERROR. A missing connection adds a message
   * and returns null straight away.
   */
  public RespInfo[] getResponsibilities(int pUserId)
  {
    // An assignment whose security group is -1 matches every group with id 0 or more. One such
    // assignment with three groups in FND_SECURITY_GROUPS therefore yields three RespInfo entries,
    // one per group.
    String sql = "SELECT R.APPLICATION_ID,R.RESPONSIBILITY_ID,RESPONSIBILITY_KEY,        RESPONSIBILITY_NAME, U.SECURITY_GROUP_ID, S.SECURITY_GROUP_KEY,        R.VERSION   FROM FND_RESPONSIBILITY_VL R,  FND_USER_RESP_GROUPS U,        FND_SECURITY_GROUPS S  WHERE USER_ID = :1 AND SYSDATE BETWEEN U.START_DATE    AND NVL(U.END_DATE, SYSDATE)    AND R.APPLICATION_ID = U.RESPONSIBILITY_APPLICATION_ID    AND R.RESPONSIBILITY_ID = U.RESPONSIBILITY_ID    AND R.VERSION IN ('W','4')    AND SYSDATE BETWEEN R.START_DATE    AND NVL(R.END_DATE, SYSDATE)    AND U.SECURITY_GROUP_ID IN (-1, S.SECURITY_GROUP_ID)    AND S.SECURITY_GROUP_ID >= 0  ORDER BY R.APPLICATION_ID";
    Vector resps = new Vector();
    RespInfo retval[] = null;
    Connection aConn = mCtx.getJDBCConnection(this, mCtx.toString());
    OraclePreparedStatement pStmt = null;
    ResultSet rs = null;
    if(aConn == null)
    {
      getES().addMessage("FND", "getLocalJDBCConnection return null.");
      return null;
    }
    if(aConn != null)
      try
      {
        resps = new Vector();
        pStmt = (OraclePreparedStatement)aConn.prepareStatement(sql);
        // Declares column types and maximum lengths to the Oracle driver before execution, so
        // fetched values are sized to these limits, for example 30 characters for the
        // responsibility key.
        pStmt.defineColumnType(1, Types.NUMERIC);
        pStmt.defineColumnType(2, Types.NUMERIC);
        pStmt.defineColumnType(3, Types.VARCHAR, 30);
        pStmt.defineColumnType(4, Types.VARCHAR, 100);
        pStmt.defineColumnType(5, Types.NUMERIC);
        pStmt.defineColumnType(6, Types.VARCHAR, 30);
        pStmt.defineColumnType(7, Types.VARCHAR, 1);
        pStmt.setInt(1, pUserId);
        rs = pStmt.executeQuery();
        while(rs.next()) 
        {
          int pAppId = rs.getInt(1);
          int pRespId = rs.getInt(2);
          String pRespKey = rs.getString(3);
          String pRespName = rs.getString(4);
          int pSecgpId = rs.getInt(5);
          String pSecgpKey = rs.getString(6);
          String version = rs.getString(7);
          RespInfo respInfo = new RespInfo(pAppId, pRespId, pRespKey, pRespName, pSecgpId, pSecgpKey);
          respInfo.setVersion(version);
          // Each row costs a profile lookup on the same connection to find the trust level that
          // the responsibility requires.
          if(checkRespTrustLevel(respInfo, aConn))
            resps.addElement(respInfo);
        }
        // An empty result becomes null rather than a zero-length array, so callers must check for
        // null.
        if(resps.size() > 0)
        {
          retval = new RespInfo[resps.size()];
          resps.copyInto(retval);
        }
      }
      catch(SQLException e)
      {
        getES().addMessage("FND", "SQL_PLSQL_ERROR");
        getES().addToken("ERRNO", e.getErrorCode());
        getES().addToken("REASON", e.toString());
        getES().addToken("ROUTINE", "SessionManager.getResponsibilities");
        getES().addStackTrace(e);
        retval = null;
      }
      finally
      {
        try
        {
          if(rs != null)
            rs.close();
        }
        catch(SQLException e) { }
        try
        {
          if(pStmt != null)
            pStmt.close();
        }
        catch(SQLException e) { }
      }
    return retval;
  }

  /**
   * Like the single-argument form but limited to one application id and ordered by responsibility
   * name. RespInfo is built without security group details. A missing connection returns null with
   * no error message.
   */
  public RespInfo[] getResponsibilities(int pUserId, int pAppId)
  {
    // The join to FND_SECURITY_GROUPS_VL is an equality, so a -1 group assignment matches only if
    // a group row with id -1 exists. This differs from the wildcard handling in the other query.
    String sql = "select a.APPLICATION_ID,a.RESPONSIBILITY_ID,RESPONSIBILITY_KEY,        a.responsibility_name, a.version   from FND_SECURITY_GROUPS_VL fsg, FND_RESPONSIBILITY_VL a, FND_USER_RESP_GROUPS b  where b.user_id = :1    and b.start_date <= sysdate    and (b.end_date is null or b.end_date > sysdate)    and b.RESPONSIBILITY_id = a.responsibility_id    and b.RESPONSIBILITY_application_id = a.application_id    and a.application_id = NVL(:2, a.application_id)    and a.version in ('W','4')    and a.start_date <= sysdate    and (a.end_date is null or a.end_date > sysdate)    and b.SECURITY_GROUP_ID = fsg.SECURITY_GROUP_ID  order by responsibility_name";
    Vector resps = new Vector();
    RespInfo retval[] = null;
    Connection aConn = mCtx.getJDBCConnection(this, mCtx.toString());
    OraclePreparedStatement pStmt = null;
    ResultSet rs = null;
    if(aConn != null)
      try
      {
        resps = new Vector();
        pStmt = (OraclePreparedStatement)aConn.prepareStatement(sql);
        pStmt.defineColumnType(1, Types.NUMERIC);
        pStmt.defineColumnType(2, Types.NUMERIC);
        pStmt.defineColumnType(3, Types.VARCHAR, 30);
        pStmt.defineColumnType(4, Types.VARCHAR, 100);
        pStmt.defineColumnType(5, Types.VARCHAR, 1);
        pStmt.setInt(1, pUserId);
        pStmt.setInt(2, pAppId);
        rs = pStmt.executeQuery();
        while(rs.next()) 
        {
          RespInfo respInfo = new RespInfo(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4));
          respInfo.setVersion(rs.getString(5));
          if(checkRespTrustLevel(respInfo, aConn))
            resps.addElement(respInfo);
        }
        if(resps.size() > 0)
        {
          retval = new RespInfo[resps.size()];
          resps.copyInto(retval);
        }
      }
      catch(SQLException e)
      {
        getES().addMessage("FND", "SQL_PLSQL_ERROR");
        getES().addToken("ERRNO", e.getErrorCode());
        getES().addToken("REASON", e.toString());
        getES().addToken("ROUTINE", "SessionManager.getResponsibilities");
        getES().addStackTrace(e);
        retval = null;
      }
      finally
      {
        try
        {
          if(rs != null)
            rs.close();
        }
        catch(SQLException e) { }
        try
        {
          if(pStmt != null)
            pStmt.close();
        }
        catch(SQLException e) { }
      }
    return retval;
  }

  /**
   * Checks the guest credentials by actually connecting as FNDNAM through pGwyuidConn. The
   * connection is closed at once, and the result is true only if it could be opened.
   */
  boolean validateGuestUserPwd(Connection pGwyuidConn)
  {
    Connection aConn = null;
    String args[] = parseArguments(getGuestUserPwd(), null, null, null);
    if(args != null)
      aConn = localAppsConnect(args[0], args[1], pGwyuidConn, new StringBuffer());
    if(aConn == null)
    {
      return false;
    } else
    {
      closeConnection(aConn);
      return true;
    }
  }

  /**
   * Uses a connection from the context, runs the credential check and releases the connection
   * under the session id. mStatus is cleared first, so a missing connection returns false without
   * an error message.
   */
  public boolean validateLogin(String pUser, String pPwd)
  {
    String tMethodName = "validateLogin(String, String)";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    mStatus = false;
    Connection aConn = mCtx.getJDBCConnection(this);
    if(aConn != null)
    {
      mStatus = validateLogin(pUser, pPwd, aConn);
      mCtx.releaseJDBCConnection(aConn, mCtx.getSessionId());
    }
    writeToLog(tMethodName, "END", Log.PROCEDURE);
    return mStatus;
  }

  /**
   * Looks up an active user by name, verifies the password against the two stored encrypted
   * values, and updates sign-on bookkeeping. On success it sets USER_ID, starts a session and
   * drops responsibility, profile and NLS state. On failure it records an unsuccessful login and
   * applies the attempt limit, which can end-date the user.
   */
  boolean validateLogin(String pUser, String pPwd, Connection pConn)
  {
    String tMethodName = "validateLogin(String, String, Connection)";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    // Cleared so that failure bookkeeping charges only the user found by this attempt. An unknown
    // user name leaves it null, and recordFailure then stores user id -1.
    mUserIdBeingValidated = null;
    String sql = "SELECT encrypted_foundation_password,encrypted_user_password,user_id  FROM fnd_user WHERE user_name=:1  AND (START_DATE <= sysdate)  AND (END_DATE IS NULL OR END_DATE > sysdate)";
    boolean retval = false;
    OraclePreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      // Accepts either separate arguments or "USER/PASSWORD" in pUser. The lookup uses the
      // uppercased name from args[0].
      String args[] = parseArguments(pUser, pPwd, null, null);
      if(args != null)
      {
        pStmt = (OraclePreparedStatement)pConn.prepareStatement(sql);
        pStmt.defineColumnType(1, Types.VARCHAR, 100);
        pStmt.defineColumnType(2, Types.VARCHAR, 100);
        pStmt.defineColumnType(3, Types.VARCHAR, 15);
        pStmt.setString(1, args[0]);
        rs = pStmt.executeQuery();
        if(rs.next())
        {
          // Captured before the password check so that a wrong password is still charged to the
          // right user id.
          mUserIdBeingValidated = rs.getString(3);
          retval = validateIcxLogin(pUser, pPwd, rs.getString(1), rs.getString(2));
          if(retval)
            mEnvStore.setEnv("USER_ID", rs.getString(3));
        } else
        {
          getES().addMessage("FND", "SECURITY_APPL_USERID_INVALID");
        }
      }
    }
    catch(SQLException e)
    {
      getES().addMessage("FND", "SQL_PLSQL_ERROR");
      getES().addToken("ERRNO", e.getErrorCode());
      getES().addToken("REASON", e.toString());
      getES().addToken("ROUTINE", "SessionManager.validateLogin");
      getES().addStackTrace(e);
      retval = false;
    }
    finally
    {
      try
      {
        if(pStmt != null)
          pStmt.close();
        if(rs != null)
          rs.close();
      }
      catch(SQLException e) { }
    }
    writeToLog(tMethodName, "END", Log.PROCEDURE);
    // Runs after the statement is closed. USER_ID has already been written on the success path,
    // which recordSuccess needs because it takes the user id from the context and stops when that
    // is -1.
    if(!retval)
    {
      recordFailure(pConn);
      checkLogonAttempts(pConn, mUserIdBeingValidated);
    } else
    {
      recordSuccess(pConn);
      if(mCtx instanceof WebAppsContext)
        mEnvStore.clearNLSSetting();
      mEnvStore.clearScDependencies();
      // Responsibility ids are reset for the new user, and the profile cache is cleared after them
      // so later lookups reflect the new user with no responsibility.
      mEnvStore.reset("RESP_ID");
      mEnvStore.reset("RESP_APPL_ID");
      mCtx.getProfileStore().clear();
      if(mCtx.getLog() instanceof AppsLog)
        ((AppsLog)mCtx.getLog()).reInitialize();
    }
    return retval;
  }

  /**
   * Signs on with a user, application and responsibility. It connects as FNDNAM with the user's
   * credentials, resolves the application and responsibility ids, and finds the data-group Oracle
   * account and its encrypted password. That password is decrypted with the foundation password,
   * used to connect as that account, and followed by appsInitialize. The return value is mStatus,
   * which only recordSuccess sets to true on this path.
   */
  public boolean validateLogin(String pUser, String pPwd, String pApp, String pResp)
  {
    String tMethodName = "validateLogin(String, String, String, String)";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    AolSecurity aolSec = new AolSecurity();
    String rInfo[] = null;
    int appId = -1;
    int respId = -1;
    String args[] = parseArguments(pUser, pPwd, pApp, pResp);
    if(args != null)
    {
      pUser = args[0];
      pPwd = args[1];
      pApp = args[2];
      pResp = args[3];
      // Output buffer that localAppsConnect fills with the decrypted foundation password, which is
      // later the key for the Oracle account password.
      StringBuffer dPwd = new StringBuffer();
      Connection uConn = localAppsConnect(pUser, pPwd, getGwyuidConn(), dPwd);
      if(uConn == null)
      {
        // With a null connection, recordFailure falls back to the gateway connection to insert the
        // failure row.
        recordFailure(uConn);
      } else
      {
        // If resolution fails, appId and respId stay -1 and are passed on as such.
        int ids[] = getAppRespIds(pApp, pResp, uConn);
        if(ids != null)
        {
          appId = ids[0];
          respId = ids[1];
        }
        // mUserId was set by localAppsConnect from the database lookup, and it is stored before
        // the context is asked for the user id on the next line.
        mEnvStore.setEnv("USER_ID", mUserId);
        int userId = mCtx.getUserId();
        rInfo = getOraUsrPwd(userId, respId, appId, uConn);
        // The foundation connection is closed once the Oracle account details are read. Everything
        // after this point uses the new connection.
        closeConnection(uConn);
        if(rInfo != null)
        {
          // The Oracle account password was encrypted with the foundation password as key, so the
          // same key decrypts it here.
          String dOraclePwd = aolSec.decryptAolUser(dPwd.toString(), rInfo[1]);
          Connection rConn = dbConnect(rInfo[0], dOraclePwd);
          if(rConn == null)
          {
            mStatus = false;
            getES().addMessage("FND", "CONC-INVALID APPL/RESP");
            getES().addToken("APPLID", pApp);
            getES().addToken("RESPID", pResp);
            recordFailure(rConn);
          } else
          if(appsInitialize(userId, respId, appId, -1, rConn))
          {
            recordSuccess(rConn);
            closeConnection(rConn);
            mEnvStore.setEnv("RESP_ID", String.valueOf(respId));
            mEnvStore.setEnv("RESP_APPL_ID", String.valueOf(appId));
          }
        }
      }
    }
    writeToLog(tMethodName, "END", Log.PROCEDURE);
    return mStatus;
  }

  /**
   * Verifies a typed password in two steps. The key "USER/PASSWORD" decrypts the stored foundation
   * password, and that foundation password then decrypts the stored user password, which must
   * equal the typed one. Both inputs are uppercased, so the check ignores case. When the arguments
   * cannot be parsed, parseArguments has already set mStatus false, and that is what is returned.
   */
  boolean validateIcxLogin(String pUser, String pPwd, String pEncFndPwd, String pEncUserPwd)
  {
    AolSecurity aolSec = new AolSecurity();
    String args[] = parseArguments(pUser, pPwd, null, null);
    boolean retval = false;
    if(args != null)
    {
      pUser = args[0];
      pPwd = args[1];
      // For example, user "user1" and password "pw1" give the key "USER1/PW1". A wrong password
      // yields a null decryption, so the inner step is skipped and login fails.
      String fndPwd = aolSec.decryptAolUser((new StringBuffer(String.valueOf(pUser))).append("/").append(pPwd).toString(), pEncFndPwd);
      if(fndPwd != null)
      {
        String userPwd = aolSec.decryptAolUser(fndPwd, pEncUserPwd);
        if(userPwd != null && userPwd.equals(pPwd))
          retval = true;
      }
      if(!retval)
        getES().addMessage("FND", "SECURITY_APPL_LOGIN_FAILED");
      mStatus = retval;
    }
    return mStatus;
  }

  /**
   * Creates an applications user on the context's connection. The outcome is also stored in
   * mStatus.
   */
  public boolean createUser(String pUser, String pPwd, StringBuffer pUserId)
  {
    Connection aConn = mCtx.getJDBCConnection(this, mCtx.toString());
    if(aConn != null)
      mStatus = createUser(pUser, pPwd, aConn, pUserId);
    else
      mStatus = false;
    return mStatus;
  }

  /**
   * Creates an FND_USER row. A null password stores "EXTERNAL" in both password columns; any other
   * password must pass the policy checks in encPwdsUsingGuest. The new id comes from FND_USER_S
   * and the name is stored uppercased. Any insert failure is reported as a duplicate user. On
   * success the password is added to the reuse history.
   */
  boolean createUser(String pUser, String pPwd, Connection pConn, StringBuffer pUserId)
  {
    int userId = -1;
    new AolSecurity();
    // A single-pass loop, so each failure can break out to the shared code that fills pUserId.
    do
    {
      if(pConn == null)
      {
        mStatus = false;
        break;
      }
      String ePwds[];
      if(pPwd == null)
      {
        ePwds = new String[2];
        ePwds[0] = "EXTERNAL";
        ePwds[1] = "EXTERNAL";
      } else
      {
        ePwds = encPwdsUsingGuest(pUser, pPwd, pConn);
        if(ePwds == null)
        {
          mStatus = false;
          break;
        }
      }
      String sql1 = "SELECT FND_USER_S.NEXTVAL FROM DUAL";
      OraclePreparedStatement pStmt = null;
      ResultSet rs = null;
      try
      {
        pStmt = (OraclePreparedStatement)pConn.prepareStatement(sql1);
        pStmt.defineColumnType(1, Types.NUMERIC);
        rs = pStmt.executeQuery();
        if(!rs.next())
          throw new SQLException();
        userId = rs.getInt(1);
      }
      catch(SQLException e)
      {
        mStatus = false;
        getES().addMessage("FND", "SQL_PLSQL_ERROR");
        getES().addToken("ERRNO", e.getErrorCode());
        getES().addToken("REASON", e.toString());
        getES().addToken("ROUTINE", "SessionManager.createUser");
        getES().addStackTrace(e);
        break;
      }
      finally
      {
        try
        {
          if(pStmt != null)
            pStmt.close();
        }
        catch(SQLException e) { }
        try
        {
          if(rs != null)
            rs.close();
        }
        catch(SQLException e) { }
      }
      String sql2 = "INSERT INTO FND_USER  (USER_ID, USER_NAME, LAST_UPDATE_DATE, LAST_UPDATED_BY, CREATION_DATE, CREATED_BY, ENCRYPTED_FOUNDATION_PASSWORD, ENCRYPTED_USER_PASSWORD, SESSION_NUMBER, START_DATE) VALUES (:1,:2,SYSDATE,:3,SYSDATE,:4,:5,:6,:7,SYSDATE)";
      try
      {
        pStmt = (OraclePreparedStatement)pConn.prepareStatement(sql2);
        pStmt.setInt(1, userId);
        pStmt.setString(2, pUser.toUpperCase());
        // The creator and last-updater columns hold the new user's own id.
        pStmt.setInt(3, userId);
        pStmt.setInt(4, userId);
        pStmt.setString(5, ePwds[0]);
        pStmt.setString(6, ePwds[1]);
        pStmt.setInt(7, 0);
        pStmt.executeUpdate();
        mStatus = true;
      }
      catch(SQLException e)
      {
        mStatus = false;
        getES().addMessage("FND", "SECURITY-DUPLICATE USER");
      }
      finally
      {
        try
        {
          if(pStmt != null)
            pStmt.close();
        }
        catch(SQLException e) { }
      }
    } while(false);
    // The id is appended, not assigned, so callers should pass an empty buffer. For example, an
    // empty buffer and new id 1234 end as "1234"; on failure the buffer gets "-1".
    if(pUserId != null)
      if(mStatus)
        pUserId.append(userId);
      else
        pUserId.append("-1");
    if(mStatus)
      updateNoReuse(pUser, pPwd);
    return mStatus;
  }

  /**
   * Creates an FND_ORACLE_USERID row. The passwords "INVALID" and "EXTERNAL" are stored literally;
   * any other password is encrypted with the foundation password obtained through the guest
   * account. The id comes from FND_ORACLE_USERID_S and the username is stored uppercased. pUserId
   * receives the id or "-1", as in createUser.
   */
  boolean createOracleUser(String pUser, String pPwd, Connection pConn, StringBuffer pUserId)
  {
    int userId = -1;
    String ePwd = "INVALID";
    new AolSecurity();
    do
    {
      if(pConn == null)
      {
        mStatus = false;
        break;
      }
      // The marker values are compared case-sensitively, so "external" is encrypted like any
      // ordinary password.
      if(pPwd.equals("INVALID"))
        ePwd = "INVALID";
      else
      if(pPwd.equals("EXTERNAL"))
      {
        ePwd = "EXTERNAL";
      } else
      {
        ePwd = encOraclePwdUsingGuest(pPwd, pConn);
        if(ePwd == null)
        {
          mStatus = false;
          break;
        }
      }
      String sql1 = "SELECT FND_ORACLE_USERID_S.NEXTVAL FROM DUAL";
      OraclePreparedStatement pStmt = null;
      ResultSet rs = null;
      try
      {
        pStmt = (OraclePreparedStatement)pConn.prepareStatement(sql1);
        pStmt.defineColumnType(1, Types.NUMERIC);
        rs = pStmt.executeQuery();
        if(!rs.next())
          throw new SQLException();
        userId = rs.getInt(1);
      }
      catch(SQLException e)
      {
        mStatus = false;
        getES().addMessage("FND", "SQL_PLSQL_ERROR");
        getES().addToken("ERRNO", e.getErrorCode());
        getES().addToken("REASON", e.toString());
        getES().addToken("ROUTINE", "SessionManager.createOracleUser");
        getES().addStackTrace(e);
        break;
      }
      finally
      {
        try
        {
          if(pStmt != null)
            pStmt.close();
        }
        catch(SQLException e) { }
        try
        {
          if(rs != null)
            rs.close();
        }
        catch(SQLException e) { }
      }
      String sql2 = "INSERT INTO FND_ORACLE_USERID  (ORACLE_ID, ORACLE_USERNAME, LAST_UPDATE_DATE,LAST_UPDATED_BY, CREATION_DATE, CREATED_BY,LAST_UPDATE_LOGIN, ENCRYPTED_ORACLE_PASSWORD)VALUES (:1,:2,SYSDATE,:3,SYSDATE,:4,:5,:6)";
      try
      {
        pStmt = (OraclePreparedStatement)pConn.prepareStatement(sql2);
        pStmt.setInt(1, userId);
        pStmt.setString(2, pUser.toUpperCase());
        pStmt.setInt(3, userId);
        pStmt.setInt(4, userId);
        // Creator, updater and login columns all receive the new id.
        pStmt.setInt(5, userId);
        pStmt.setString(6, ePwd);
        pStmt.executeUpdate();
        mStatus = true;
      }
      catch(SQLException e)
      {
        mStatus = false;
        getES().addMessage("FND", "SECURITY-DUPLICATE ORACLE USER");
        getES().addToken("ERRNO", e.getErrorCode());
        getES().addToken("REASON", e.toString());
        getES().addToken("ROUTINE", "SessionManager.createOracleUser");
        getES().addStackTrace(e);
      }
      finally
      {
        try
        {
          if(pStmt != null)
            pStmt.close();
        }
        catch(SQLException e) { }
      }
    } while(false);
    if(pUserId != null)
      if(mStatus)
        pUserId.append(userId);
      else
        pUserId.append("-1");
    return mStatus;
  }

  /**
   * Ends a user by setting END_DATE to now rather than deleting the row, so login queries that
   * require an open END_DATE stop matching. The name is compared exactly as given, and the
   * returned true does not depend on how many rows were updated.
   */
  public boolean deleteUser(String pUser)
  {
    String sql = "UPDATE FND_USER SET END_DATE=SYSDATE WHERE USER_NAME=:1";
    boolean retval = false;
    PreparedStatement pStmt = null;
    try
    {
      Connection gConn = mCtx.getJDBCConnection(this, mCtx.toString());
      pStmt = gConn.prepareStatement(sql);
      pStmt.setString(1, pUser);
      pStmt.executeUpdate();
      retval = true;
    }
    catch(SQLException e)
    {
      getES().addMessage("FND", "SQL_PLSQL_ERROR");
      getES().addToken("ERRNO", e.getErrorCode());
      getES().addToken("REASON", e.toString());
      getES().addToken("ROUTINE", "SessionManager.deleteUser");
      getES().addStackTrace(e);
      retval = false;
    }
    finally
    {
      try
      {
        if(pStmt != null)
          pStmt.close();
      }
      catch(SQLException e) { }
    }
    return retval;
  }

  /**
   * Sets a new password for pUser. The user id comes from getEncApplsysPwd and the new encrypted
   * pair from encPwdsUsingGuest, which also enforces the password policy. The update resets the
   * remaining access count and the password date. On success the password is added to the reuse
   * history.
   */
  boolean changePassword(String pUser, String pPwd, Connection pConn)
  {
    String usrInfo[] = getEncApplsysPwd(pUser, pConn);
    if(usrInfo == null)
    {
      mStatus = false;
      return mStatus;
    }
    String ePwds[] = encPwdsUsingGuest(pUser, pPwd, pConn);
    if(ePwds == null)
    {
      mStatus = false;
      return mStatus;
    }
    String updSql = "UPDATE FND_USER SET ENCRYPTED_FOUNDATION_PASSWORD=:1, ENCRYPTED_USER_PASSWORD=:2,PASSWORD_ACCESSES_LEFT=PASSWORD_LIFESPAN_ACCESSES, PASSWORD_DATE=SYSDATE WHERE USER_ID=:3";
    PreparedStatement pStmt = null;
    try
    {
      pStmt = pConn.prepareStatement(updSql);
      pStmt.setString(1, ePwds[0]);
      pStmt.setString(2, ePwds[1]);
      // usrInfo[0] is the user id returned as a string by fnd_encrypted_pwd.
      pStmt.setString(3, usrInfo[0]);
      pStmt.executeUpdate();
      mStatus = true;
    }
    catch(Exception e)
    {
      mStatus = false;
      getES().addMessage("FND", "PASSWORD-NOT CHANGED");
    }
    finally
    {
      try
      {
        if(pStmt != null)
          pStmt.close();
      }
      catch(SQLException e) { }
    }
    if(mStatus)
      updateNoReuse(pUser, pPwd);
    return mStatus;
  }

  /**
   * Changes the password without checking the old one, using the context's connection.
   */
  public boolean changePassword(String pUser, String pNewPwd)
  {
    Connection gConn = mCtx.getJDBCConnection(this, mCtx.toString());
    if(gConn == null)
      mStatus = false;
    else
      mStatus = changePassword(pUser, pNewPwd, gConn);
    return mStatus;
  }

  /**
   * Validates the change request before writing. All values are uppercased, so "abc" as old and
   * "ABC" as new is rejected as PASSWORD-DIFFERENT. The two new entries must match after
   * uppercasing, otherwise PASSWORD-VERIFY FAILED is reported.
   */
  boolean changePassword(String pUser, String pOldPwd, String pNewPwd1, String pNewPwd2, Connection pConn)
  {
    if(pUser == null || pOldPwd == null || pNewPwd1 == null || pNewPwd2 == null)
    {
      getES().addMessage("FND", "SYSTEM-INVALID ARGS");
      getES().addToken("ROUTINE", "SessionManager.changePassword");
      mStatus = false;
      return mStatus;
    }
    pUser = pUser.toUpperCase();
    pOldPwd = pOldPwd.toUpperCase();
    pNewPwd1 = pNewPwd1.toUpperCase();
    pNewPwd2 = pNewPwd2.toUpperCase();
    if(pOldPwd.equals(pNewPwd1))
    {
      getES().addMessage("FND", "PASSWORD-DIFFERENT");
      mStatus = false;
      return mStatus;
    }
    if(!pNewPwd1.equals(pNewPwd2))
    {
      getES().addMessage("FND", "PASSWORD-VERIFY FAILED");
      mStatus = false;
      return mStatus;
    } else
    {
      mStatus = changePassword(pUser, pNewPwd1, pConn);
      return mStatus;
    }
  }

  /**
   * Proves the old password by connecting as FNDNAM with it, then performs the change over that
   * connection. The connection is always closed, including when it is null.
   */
  public boolean changePassword(String pUser, String pOldPwd, String pNewPwd1, String pNewPwd2)
  {
    String args[] = parseArguments(pUser, pOldPwd, null, null);
    Connection aConn = null;
    if(args != null)
      aConn = localAppsConnect(args[0], args[1], getGwyuidConn(), new StringBuffer());
    if(aConn != null)
      mStatus = changePassword(pUser, pOldPwd, pNewPwd1, pNewPwd2, aConn);
    else
    {
      // Errors from the failed connect are removed, so the caller sees only PASSWORD-INCORRECT.
      getES().clear();
      getES().addMessage("FND", "PASSWORD-INCORRECT");
      mStatus = false;
    }
    closeConnection(aConn);
    return mStatus;
  }

  /**
   * Uses the context's connection; a null connection returns false with no message.
   */
  public boolean upgradeWebPassword(String pUser, String pEncWebPwd, String pNewPwd)
  {
    Connection gConn = mCtx.getJDBCConnection(this, mCtx.toString());
    if(gConn == null)
      mStatus = false;
    else
      mStatus = upgradeWebPassword(pUser, pEncWebPwd, pNewPwd, gConn);
    return mStatus;
  }

  /**
   * Replaces a stored web password with a standard one. The policy check and encryption run first.
   * The caller's pEncWebPwd must equal WEB_PASSWORD exactly. The new encrypted pair is then
   * written, and WEB_PASSWORD is cleared so the upgrade cannot be repeated with the old value.
   */
  public boolean upgradeWebPassword(String pUser, String pEncWebPwd, String pNewPwd, Connection pConn)
  {
    OraclePreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      if(pUser == null || pEncWebPwd == null || pNewPwd == null)
      {
        getES().addMessage("FND", "SYSTEM-INVALID ARGS");
        getES().addToken("ROUTINE", "SessionManager.upgradeWebPassword");
        mStatus = false;
      } else
      {
        String ePwds[] = encPwdsUsingGuest(pUser, pNewPwd, pConn);
        if(ePwds == null)
          mStatus = false;
        else
        {
          String webSql = "SELECT WEB_PASSWORD FROM FND_USER WHERE USER_NAME=:1";
          pStmt = (OraclePreparedStatement)pConn.prepareStatement(webSql);
          pStmt.defineColumnType(1, Types.VARCHAR, 240);
          pStmt.setString(1, pUser);
          rs = pStmt.executeQuery();
          if(rs.next())
          {
            // A plain string comparison of the caller's value against the stored value, with no
            // decryption.
            if(!pEncWebPwd.equals(rs.getString(1)))
            {
              mStatus = false;
              getES().addMessage("FND", "PASSWORD-INCORRECT");
            } else
            {
              String usrInfo[] = getEncApplsysPwd(pUser, pConn);
              if(usrInfo != null)
              {
                String updSql = "UPDATE FND_USER   SET ENCRYPTED_FOUNDATION_PASSWORD=:1,       ENCRYPTED_USER_PASSWORD=:2,       PASSWORD_ACCESSES_LEFT=PASSWORD_LIFESPAN_ACCESSES,       PASSWORD_DATE=SYSDATE,       WEB_PASSWORD=NULL WHERE USER_ID=:3";
                // The same variable holds the update statement next, so the query statement must
                // be closed here; the finally block only reaches the last one.
                pStmt.close();
                pStmt = (OraclePreparedStatement)pConn.prepareStatement(updSql);
                pStmt.setString(1, ePwds[0]);
                pStmt.setString(2, ePwds[1]);
                pStmt.setString(3, usrInfo[0]);
                pStmt.executeUpdate();
                mStatus = true;
              }
            }
          } else
          {
            mStatus = false;
            getES().addMessage("FND", "SECURITY_APPL_USERID_INVALID");
          }
        }
      }
    }
    catch(SQLException e)
    {
      mStatus = false;
      getES().addMessage("FND", "PASSWORD-NOT CHANGED");
    }
    finally
    {
      try
      {
        if(pStmt != null)
          pStmt.close();
      }
      catch(SQLException e) { }
      try
      {
        if(rs != null)
          rs.close();
      }
      catch(SQLException e) { }
    }
    return mStatus;
  }

  /**
   * Set by recordSuccess from the flag returned by the sign-on session call.
   */
  public boolean passwordExpired()
  {
    return mPwdExpired;
  }

  /**
   * Applies the built-in hard-to-guess rules only when SIGNON_PASSWORD_HARD_TO_GUESS is "y" in any
   * case; any other value or no value passes. An empty name or password fails. The validator's own
   * message is copied onto the error stack.
   */
  boolean validateHardToGuess(String username, String password)
  {
    String hardToGuessString = mCtx.getProfileStore().getProfile("SIGNON_PASSWORD_HARD_TO_GUESS");
    if(hardToGuessString == null || hardToGuessString.toLowerCase().compareTo("y") != 0)
      return true;
    if(password == null || password.length() == 0 || username == null || username.length() == 0)
    {
      getES().addMessage("FND", "PASSWORD-INVALID");
      return false;
    }
    PasswordValidation appsPV = new AppsPasswordValidation();
    if(appsPV.validate(username, password))
    {
      return true;
    } else
    {
      String application = appsPV.getErrorStackApplicationName();
      String message = appsPV.getErrorStackMessageName();
      getES().addMessage(application, message);
      return false;
    }
  }

  /**
   * Runs a custom validator whose class name is the SIGNON_PASSWORD_CUSTOM profile. The class is
   * loaded and instantiated by reflection on first use and cached in a field, so this object keeps
   * using the first class it loaded. Load, instantiation or cast failures are reported with the
   * class name.
   */
  boolean validateCustom(String username, String password)
  {
    String customString = mCtx.getProfileStore().getProfile("SIGNON_PASSWORD_CUSTOM");
    if(customString == null)
      return true;
    if(password == null || password.length() == 0 || username == null || username.length() == 0)
    {
      getES().addMessage("FND", "PASSWORD-INVALID");
      return false;
    }
    if(m_customPasswordValidation == null)
      try
      {
        m_customPasswordValidation = (PasswordValidation)Class.forName(customString).newInstance();
      }
      catch(Exception e)
      {
        getES().addMessage("FND", "PASSWORD-INVALID-CUSTOM");
        getES().addToken("CLASS", customString);
        getES().addToken("OPTION", "SIGNON_PASSWORD_CUSTOM");
        getES().addToken("INTERFACE", "oracle.apps.fnd.security.PasswordValidation");
        getES().addStackTrace(e);
        return false;
      }
    if(m_customPasswordValidation.validate(username, password))
      return true;
    String application = m_customPasswordValidation.getErrorStackApplicationName();
    String message = m_customPasswordValidation.getErrorStackMessageName();
    // Falls back to the generic PASSWORD-INVALID when the validator gives no application or
    // message name.
    if(application != null && message != null)
      getES().addMessage(application, message);
    else
      getES().addMessage("FND", "PASSWORD-INVALID");
    return false;
  }

  /**
   * Rejects a password that matches any history entry for this user within
   * SIGNON_PASSWORD_NO_REUSE days. A missing profile or 0 passes, and a negative or non-numeric
   * profile fails. For example, with 30 days and an entry stored 10 days ago that decrypts to the
   * candidate, the result is PASSWORD-INVALID-NO-REUSE. A missing connection passes.
   */
  boolean validateNoReuse(String username, String password)
  {
    String noReuseString = mCtx.getProfileStore().getProfile("SIGNON_PASSWORD_NO_REUSE");
    int noReuseDays = 0;
    if(noReuseString == null)
      return true;
    if(password == null || password.length() == 0 || username == null || username.length() == 0)
    {
      getES().addMessage("FND", "PASSWORD-INVALID");
      return false;
    }
    try
    {
      noReuseDays = Integer.parseInt(noReuseString);
      if(noReuseDays < 0)
      {
        getES().addMessage("FND", "PASSWORD-INVALID-NO-REUSE-PROF");
        getES().addToken("OPTION", "SIGNON_PASSWORD_NO_REUSE");
        return false;
      }
    }
    catch(NumberFormatException e)
    {
      getES().addMessage("FND", "PASSWORD-INVALID-NO-REUSE-PROF");
      getES().addToken("OPTION", "SIGNON_PASSWORD_NO_REUSE");
      return false;
    }
    if(noReuseDays == 0)
      return true;
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    boolean result = true;
    // PREFERENCE_NAME holds the store time as text, and subtracting dates gives the age in days to
    // compare with :3.
    String selectSQL = "SELECT PREFERENCE_VALUE FROM FND_USER_PREFERENCES WHERE USER_NAME = :1 AND MODULE_NAME = :2 AND (SELECT SYSDATE FROM DUAL) - TO_DATE(PREFERENCE_NAME,'DD-MON-YY HH:MI:SS') <= :3";
    try
    {
      Connection conn = mCtx.getJDBCConnection(this, mCtx.toString());
      if(conn != null)
      {
        stmt = (OraclePreparedStatement)conn.prepareStatement(selectSQL);
        stmt.defineColumnType(1, Types.VARCHAR, 240);
        stmt.setString(1, username);
        stmt.setString(2, "PWDVALREUSE");
        stmt.setInt(3, noReuseDays);
        rs = stmt.executeQuery();
        AolSecurity aolSec = new AolSecurity();
        String passwordInDB;
        // Each stored entry is encrypted with a key derived from the password itself
        while(rs.next())
        {
          // Decrypting with a key built from the candidate returns the candidate only when it was
          // also the stored password; other entries give other text or null.
          passwordInDB = aolSec.decrypt((new StringBuffer(String.valueOf(password))).append("RAY").toString(), rs.getString(1));
          if(passwordInDB != null && passwordInDB.compareTo(password) == 0)
          {
            getES().addMessage("FND", "PASSWORD-INVALID-NO-REUSE");
            result = false;
            break;
          }
        }
      }
    }
    catch(SQLException e)
    {
      getES().addMessage("FND", "SQL_PLSQL_ERROR");
      getES().addToken("ERRNO", e.getErrorCode());
      getES().addToken("REASON", e.toString());
      getES().addToken("ROUTINE", "SessionManager.validateNoReuse");
      getES().addStackTrace(e);
      result = false;
    }
    finally
    {
      try
      {
        if(rs != null)
          rs.close();
      }
      catch(SQLException e) { }
      try
      {
        if(stmt != null)
          stmt.close();
      }
      catch(SQLException e) { }
    }
    return result;
  }

  /**
   * Maintains the password history. Names and passwords are uppercased. Entries older than the
   * profile's day count are purged first, then the new password is stored encrypted under a
   * timestamp. With 0 days, entries older than zero days are removed and nothing is stored. The
   * profile checks match validateNoReuse.
   */
  boolean updateNoReuse(String username, String password)
  {
    String noReuseString = mCtx.getProfileStore().getProfile("SIGNON_PASSWORD_NO_REUSE");
    int noReuseDays = 0;
    if(noReuseString == null)
      return true;
    if(password == null || password.length() == 0 || username == null || username.length() == 0)
    {
      getES().addMessage("FND", "PASSWORD-INVALID");
      return false;
    }
    username = username.toUpperCase();
    password = password.toUpperCase();
    try
    {
      noReuseDays = Integer.parseInt(noReuseString);
      if(noReuseDays < 0)
      {
        getES().addMessage("FND", "PASSWORD-INVALID-NO-REUSE-PROF");
        getES().addToken("OPTION", "SIGNON_PASSWORD_NO_REUSE");
        return false;
      }
    }
    catch(NumberFormatException e)
    {
      getES().addMessage("FND", "PASSWORD-INVALID-NO-REUSE-PROF");
      getES().addToken("OPTION", "SIGNON_PASSWORD_NO_REUSE");
      return false;
    }
    PreparedStatement stmt = null;
    boolean result = true;
    // The purge has no user condition, so it ages out expired entries of every user, not only this
    // one.
    String deleteSQL = "DELETE FROM FND_USER_PREFERENCES WHERE MODULE_NAME = :1 AND (SELECT SYSDATE FROM DUAL) - TO_DATE(PREFERENCE_NAME,'DD-MON-YY HH:MI:SS') > :2";
    try
    {
      Connection conn = mCtx.getJDBCConnection(this, mCtx.toString());
      if(conn != null)
      {
        stmt = conn.prepareStatement(deleteSQL);
        stmt.setString(1, "PWDVALREUSE");
        stmt.setInt(2, noReuseDays);
        stmt.executeUpdate();
        stmt.close();
      } else
      {
        return false;
      }
    }
    catch(SQLException e)
    {
      getES().addMessage("FND", "SQL_PLSQL_ERROR");
      getES().addToken("ERRNO", e.getErrorCode());
      getES().addToken("REASON", e.toString());
      getES().addToken("ROUTINE", "SessionManager.updateNoReuse");
      getES().addStackTrace(e);
      result = false;
    }
    finally
    {
      try
      {
        if(stmt != null)
          stmt.close();
      }
      catch(SQLException e) { }
    }
    // The purge above has already run for the zero-day case.
    if(noReuseDays == 0)
      return result;
    // The timestamp format written here must match the TO_DATE format in both history queries, or
    // the age comparisons fail.
    String insertSQL = "INSERT INTO FND_USER_PREFERENCES (USER_NAME,MODULE_NAME,PREFERENCE_NAME,PREFERENCE_VALUE) VALUES (:1,:2,TO_CHAR((SELECT SYSDATE FROM DUAL),'DD-MON-YY HH:MI:SS'),:3)";
    try
    {
      AolSecurity aolSec = new AolSecurity();
      Connection conn = mCtx.getJDBCConnection(this, mCtx.toString());
      if(conn != null)
      {
        stmt = conn.prepareStatement(insertSQL);
        stmt.setString(1, username);
        stmt.setString(2, "PWDVALREUSE");
        // The password is encrypted with a key made from the password plus a fixed suffix.
        // validateNoReuse rebuilds the same key from a candidate to test for a match.
        stmt.setString(3, aolSec.encrypt((new StringBuffer(String.valueOf(password))).append("RAY").toString(), password));
        stmt.executeUpdate();
        stmt.close();
      } else
      {
        return false;
      }
    }
    catch(SQLException e)
    {
      getES().addMessage("FND", "SQL_PLSQL_ERROR");
      getES().addToken("ERRNO", e.getErrorCode());
      getES().addToken("REASON", e.toString());
      getES().addToken("ROUTINE", "SessionManager.updateNoReuse");
      getES().addStackTrace(e);
      result = false;
    }
    finally
    {
      try
      {
        if(stmt != null)
          stmt.close();
      }
      catch(SQLException e) { }
    }
    return result;
  }

  /**
   * All failures in this class are reported through the context's error stack rather than thrown.
   */
  ErrorStack getES()
  {
    return mCtx.getErrorStack();
  }

  /**
   * The static flag makes registration happen once per loaded class. On an SQLException the flag
   * stays false, so the next construction tries again.
   */
  private boolean loadDriver()
  {
    if(s_driverRegisteredFlag)
      return true;
    try
    {
      DriverManager.registerDriver(new OracleDriver());
      s_driverRegisteredFlag = true;
    }
    catch(SQLException e)
    {
      mStatus = false;
      getES().addMessage("FND", "SYSTEM_JDBC_CONFIG_ERROR");
    }
    return mStatus;
  }

  /**
   * Connects with the GWYUID setting in the form "USER/PASSWORD", split at the first slash without
   * changing case. For example, "GW/PW" connects as "GW" with password "PW". A successful
   * connection is stored in the shared pool under the pool key so other managers reuse it. A
   * missing slash reports an invalid DBC parameter.
   */
  private Connection makeGwyuidConn()
  {
    String tMethodName = "makeGwyuidConn()";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    Connection aConn = null;
    int index;
    if(mGwyuid != null && (index = mGwyuid.indexOf("/")) != -1)
    {
      aConn = dbConnect(mGwyuid.substring(0, index), mGwyuid.substring(index + 1));
      if(aConn != null)
        mDBConnObjPool.setGwyuidConn(aConn, mDBIdentifier);
    } else
    {
      getES().addMessage("FND", "SECURITY_INVALID_DBC_PARAMETER");
      getES().addToken("PARAMETER", "GWYUID");
      getES().addToken("FILE", mEnvStore.getEnv("DBC_FILE_PATH"));
      getES().addToken("ROUTINE", "SessionManager.makeGuestConnection");
    }
    writeToLog(tMethodName, "END", Log.PROCEDURE);
    return aConn;
  }

  /**
   * True only when the system property oracle.server.version is set and not empty.
   */
  private boolean insideOracleDB()
  {
    String ver = System.getProperty("oracle.server.version");
    return ver != null && !ver.equals("");
  }

  /**
   * Returns the shared gateway connection for this database, creating it on first use. The second
   * lookup inside the lock stops a second connection being made when another thread using this
   * object has just created one. Without a pool key, code running inside the database uses the
   * driver's default server-side connection. A null result adds a no-gateway message.
   */
  private Connection getGwyuidConn()
  {
    String tMethodName = "getGwyuidConn()";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    Connection aConn = null;
    if(mDBIdentifier != null)
    {
      aConn = mDBConnObjPool.getGwyuidConn(mDBIdentifier);
      if(aConn == null)
      {
        synchronized(this)
        {
          aConn = mDBConnObjPool.getGwyuidConn(mDBIdentifier);
          if(aConn == null)
            aConn = makeGwyuidConn();
        }
      }
    } else
    if(insideOracleDB())
    {
      try
      {
        // The server-side default connection is not put into the pool, so each call in this branch
        // asks the driver again.
        aConn = (new OracleDriver()).defaultConnection();
      }
      catch(SQLException e)
      {
        mCtx.getErrorStack().addMessage("FND", "SQL_PLSQL_ERROR");
        mCtx.getErrorStack().addToken("ERRNO", e.getErrorCode());
        mCtx.getErrorStack().addToken("REASON", e.toString());
        mCtx.getErrorStack().addToken("ROUTINE", "SessionManager.getGwyuidConn");
        mCtx.getErrorStack().addStackTrace(e);
      }
    }
    if(aConn == null)
      getES().addMessage("FND", "SECURITY-No gateway reconnect");
    writeToLog(tMethodName, "END", Log.PROCEDURE);
    return aConn;
  }

  /**
   * Calls fnd_security_pkg.fnd_encrypted_pwd for pUser and returns {user id, encrypted foundation
   * password}. If the call cannot even be prepared, pConn is treated as broken: it is closed, a
   * new gateway connection is made and stored in the pool, and preparation is retried once. An
   * execution failure reports the database's FND message if one can be read. Null is returned on
   * failure.
   */
  public String[] getEncApplsysPwd(String pUser, Connection pConn)
  {
    String sql = "BEGIN fnd_security_pkg.fnd_encrypted_pwd(:1,:2,:3,:4,:5); END;";
    String retvals[] = new String[2];
    // Parameters 3 and 4 are bound as inputs and also registered as outputs. These empty strings
    // supply their input values.
    retvals[1] = "";
    retvals[0] = "";
    OracleCallableStatement cStmt = null;
    try
    {
      cStmt = (OracleCallableStatement)pConn.prepareCall(sql);
    }
    catch(SQLException e)
    {
      // The gateway connection is unusable; replace it with a fresh one
      closeConnection(pConn);
      synchronized(this)
      {
        pConn = makeGwyuidConn();
      }
      if(pConn == null)
      {
        getES().addMessage("FND", "SECURITY-No gateway reconnect");
        mStatus = false;
        return null;
      }
      cStmt = null;
    }
    try
    {
      if(cStmt == null)
        cStmt = (OracleCallableStatement)pConn.prepareCall(sql);
      cStmt.setString(1, pUser);
      if(mApplServerId != null)
        cStmt.setString(2, mApplServerId);
      else
        cStmt.setNull(2, Types.VARCHAR);
      cStmt.setString(3, retvals[0]);
      cStmt.setString(4, retvals[1]);
      cStmt.setString(5, "SESSIONMANAGER");
      // The outputs are capped at 15 characters for the id and 100 for the encrypted password.
      cStmt.registerOutParameter(3, Types.VARCHAR, 0, 15);
      cStmt.registerOutParameter(4, Types.VARCHAR, 0, 100);
      cStmt.execute();
      retvals[0] = cStmt.getString(3);
      retvals[1] = cStmt.getString(4);
    }
    catch(SQLException e)
    {
      // pConn may already be the replacement connection here, so the message is read from the
      // session that ran the call.
      String error = getErrorFromDB(pConn);
      if(error != null)
        getES().addMessage("FND", error);
      else
      {
        getES().addMessage("FND", "SQL_PLSQL_ERROR");
        getES().addToken("ERRNO", e.getErrorCode());
        getES().addToken("REASON", e.toString());
        getES().addToken("ROUTINE", "SessionManager.validateLogin");
        getES().addStackTrace(e);
      }
      mStatus = false;
      return null;
    }
    finally
    {
      try
      {
        if(cStmt != null)
          cStmt.close();
      }
      catch(SQLException e) { }
    }
    return retvals;
  }

  /**
   * Runs an anonymous block that takes the pending encoded FND message and returns its decoded
   * text, which callers use as an FND message name. Null means the lookup itself failed or no
   * value was returned.
   */
  private String getErrorFromDB(Connection pConn)
  {
    String sql = "DECLARE enc_mesg varchar2(2000); dec_mesg VARCHAR2(2000); app_name varchar2(250); BEGIN enc_mesg:=FND_MESSAGE.GET_ENCODED; fnd_message.parse_encoded(enc_mesg,app_name,dec_mesg);:1:=dec_mesg;END;";
    String retval = "";
    OracleCallableStatement cStmt = null;
    try
    {
      cStmt = (OracleCallableStatement)pConn.prepareCall(sql);
      cStmt.registerOutParameter(1, Types.VARCHAR, 0, 2000);
      cStmt.execute();
      retval = cStmt.getString(1);
    }
    catch(SQLException e)
    {
      retval = null;
    }
    finally
    {
      try
      {
        if(cStmt != null)
          cStmt.close();
      }
      catch(SQLException e) { }
    }
    return retval;
  }

  /**
   * Connects as the FNDNAM schema for a user. When APPL_VERSION is "10.7", the foundation password
   * is decrypted from GUEST_USER_INFO with the guest password as key, and neither the gateway nor
   * the user's credentials are used. Otherwise the user's encrypted foundation password is fetched
   * through the gateway and decrypted with "USER/PASSWORD", which also sets mUserId. A wrong
   * password decrypts to null and is reported as a failed login.
   */
  private Connection localAppsConnect(String pUser, String pPwd, Connection pGwyuidConn, StringBuffer pDPwd)
  {
    String tMethodName = "localAppsConnect()";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    Connection uConn = null;
    AolSecurity aolSec = new AolSecurity();
    String dFndPwd = "";
    if(mEnvStore.getEnv("APPL_VERSION") != null && mEnvStore.getEnv("APPL_VERSION").equals("10.7"))
    {
      dFndPwd = aolSec.decryptAolUser(mGuestUsrPwd, mEnvStore.getEnv("GUEST_USER_INFO"));
    } else
    {
      if(pGwyuidConn == null)
      {
        mStatus = false;
        writeToLog(tMethodName, "END", Log.PROCEDURE);
        return uConn;
      }
      writeToLog(tMethodName, "Got GWYUID Connection", Log.STATEMENT);
      String idPwd[] = getEncApplsysPwd(pUser, pGwyuidConn);
      if(idPwd == null)
      {
        writeToLog(tMethodName, "END", Log.PROCEDURE);
        return uConn;
      }
      // For example, user "U1" and password "P1" give the key "U1/P1", the same form that
      // encPwdsUsingGuest used to encrypt.
      dFndPwd = aolSec.decryptAolUser((new StringBuffer(String.valueOf(pUser))).append("/").append(pPwd).toString(), idPwd[1]);
      mUserId = idPwd[0];
    }
    if(dFndPwd == null)
    {
      mStatus = false;
      getES().addMessage("FND", "SECURITY_APPL_LOGIN_FAILED");
    } else
    {
      // The decrypted password is handed to the caller before connecting, so it is filled even
      // when the connect fails.
      pDPwd.append(dFndPwd);
      uConn = dbConnect(mFndnam, dFndPwd);
      if(uConn == null)
      {
        mStatus = false;
        getES().addMessage("FND", "SECURITY_APPL_LOGIN_FAILED");
      }
    }
    writeToLog(tMethodName, "END", Log.PROCEDURE);
    return uConn;
  }

  /**
   * Normalizes credentials into {user, password, application, responsibility}, all uppercased. A
   * slash in pUser or pApp supplies the second value and the separate argument is then ignored.
   * For example, ("u1/p1", "x", null, null) gives {"U1", "P1", null, null}, and "a/b/c" splits
   * into "A" and "B/C". A missing required part returns null, sets mStatus false and reports
   * invalid arguments.
   */
  String[] parseArguments(String pUser, String pPwd, String pApp, String pResp)
  {
    String retval[] = new String[4];
    int index = -1;
    try
    {
      if(pUser == null)
        throw new IllegalArgumentException();
      index = pUser.indexOf("/");
      if(index != -1)
      {
        retval[0] = new String(pUser.substring(0, index).toUpperCase());
        retval[1] = new String(pUser.substring(index + 1).toUpperCase());
      } else
      {
        retval[0] = new String(pUser.toUpperCase());
        if(pPwd == null)
          throw new IllegalArgumentException();
        retval[1] = new String(pPwd.toUpperCase());
      }
      // Application and responsibility are optional as a pair, but once either is given the
      // application must be present.
      if(pResp != null || pApp != null)
      {
        if(pApp == null)
          throw new IllegalArgumentException();
        index = pApp.indexOf("/");
        if(index != -1)
        {
          retval[2] = new String(pApp.substring(0, index).toUpperCase());
          retval[3] = new String(pApp.substring(index + 1).toUpperCase());
        } else
        {
          retval[2] = new String(pApp.toUpperCase());
          if(pResp == null)
            throw new IllegalArgumentException();
          retval[3] = new String(pResp.toUpperCase());
        }
      }
    }
    catch(IllegalArgumentException e)
    {
      getES().addMessage("FND", "SYSTEM-INVALID ARGS");
      getES().addToken("ROUTINE", "SessionManager.validateLogin");
      getES().addStackTrace(e);
      retval = null;
      mStatus = false;
    }
    return retval;
  }

  private Connection dbConnect(String pUser, String pPwd)
  {
    String tMethodName = "dbConnect()";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    String jdbcURL = "";
    String driverType = mEnvStore.getEnv("APPS_JDBC_DRIVER_TYPE");
    String dbName = mEnvStore.getEnv("DB_NAME");
    String twoTask = mEnvStore.getEnv("TWO_TASK");
    if(dbName == null)
      dbName = twoTask;
    if(driverType != null && driverType.equals("THIN"))
      jdbcURL = (new StringBuffer("jdbc:oracle:thin:@")).append(mEnvStore.getEnv("DB_HOST")).append(":").append(mEnvStore.getEnv("DB_PORT")).append(":").append(dbName).toString();
    else
    {
      jdbcURL = (new StringBuffer("jdbc:oracle:oci8:@")).append(twoTask).toString();
      String ociLevel = System.getProperty("APPS_OCI_LEVEL");
      if(ociLevel != null && ociLevel.equals("7"))
        jdbcURL = (new StringBuffer("jdbc:oracle:oci7:@")).append(twoTask).toString();
    }
    Connection retval = null;
    try
    {
      Properties props = createSecureConnectionProperties();
      props.put("user", pUser);
      props.put("password", pPwd);
      props.put("dataSizeUnits", "ServerBytes");
      // When the CLIENT_PROCESSID system property was set at class load, it is sent as the
      // session's client process id.
      if(CLIENT_PROCESSID != null)
        props.put("v$session.process", CLIENT_PROCESSID);
      retval = DriverManager.getConnection(jdbcURL, props);
      if(retval != null)
      {
        // A statement cache size that is not numeric, or a connection that rejects the setting, is
        // ignored and the connection is still returned.
        String stmtCacheSize = mEnvStore.getEnv("FND_JDBC_STMT_CACHE_SIZE");
        if(stmtCacheSize != null)
          try
          {
            ((OracleConnection)retval).setStmtCacheSize(Integer.parseInt(stmtCacheSize));
          }
          catch(Exception _e) { }
      }
    }
    catch(Exception t)
    {
      writeToLog(tMethodName, (new StringBuffer("jdbcURL: ")).append(jdbcURL).append("; user: ").append(pUser).toString(), Log.ERROR);
      retval = null;
      getES().addMessage("FND", "SYSTEM-ERROR");
      getES().addToken("MESSAGE", t.getMessage());
      getES().addStackTrace(t);
      mStatus = false;
    }
    writeToLog(tMethodName, "END", Log.PROCEDURE);
    return retval;
  }

  /**
   * Copies the four Oracle Net encryption and checksum settings from the environment store into
   * connection properties. Only settings that are present are added, so the driver defaults apply
   * to the rest.
   */
  private Properties createSecureConnectionProperties()
  {
    Properties props = new Properties();
    String encryptionClient = mEnvStore.getEnv("ENCRYPTION_CLIENT");
    String encryptionTypesClient = mEnvStore.getEnv("ENCRYPTION_TYPES_CLIENT");
    String cryptoChecksumClient = mEnvStore.getEnv("CRYPTO_CHECKSUM_CLIENT");
    String cryptoChecksumTypesClient = mEnvStore.getEnv("CRYPTO_CHECKSUM_TYPES_CLIENT");
    if(encryptionClient != null)
      props.put("oracle.net.encryption_client", encryptionClient);
    if(encryptionTypesClient != null)
      props.put("oracle.net.encryption_types_client", encryptionTypesClient);
    if(cryptoChecksumClient != null)
      props.put("oracle.net.crypto_checksum_client", cryptoChecksumClient);
    if(cryptoChecksumTypesClient != null)
      props.put("oracle.net.crypto_checksum_types_client", cryptoChecksumTypesClient);
    return props;
  }

  /**
   * Encrypts a database account password with the foundation password, which is recovered by
   * decrypting with the guest credentials. Results of 30 characters or fewer are rejected as
   * failed encryption, and null is returned along with any lookup or parse failure.
   */
  public String encOraclePwdUsingGuest(String pPwd, Connection pConn)
  {
    String retval = null;
    String dPwd = null;
    AolSecurity aolSec = new AolSecurity();
    String args[] = parseArguments(getGuestUserPwd(), null, null, null);
    if(args == null)
    {
      getES().addMessage("FND", "SECURITY_INVALID_DBC_PARAMETER");
      getES().addToken("PARAMETER", "GUEST_USER_PWD");
      getES().addToken("FILE", mEnvStore.getEnv("DBC_FILE_PATH"));
      getES().addToken("ROUTINE", "SessionManager.encOraclePwdUsingGuest");
    } else
    {
      String usrInfo[] = getEncApplsysPwd(args[0], pConn);
      if(usrInfo != null)
        dPwd = aolSec.decryptAolUser((new StringBuffer(String.valueOf(args[0]))).append("/").append(args[1]).toString(), usrInfo[1]);
      if(dPwd == null)
      {
        getES().addMessage("FND", "SECURITY_INVALID_DBC_PARAMETER");
        getES().addToken("PARAMETER", "GUEST_USER_PWD");
        getES().addToken("FILE", mEnvStore.getEnv("DBC_FILE_PATH"));
        getES().addToken("ROUTINE", "SessionManager.encOraclePwdUsingGuest");
      } else
      {
        retval = aolSec.encrypt(dPwd, 100, pPwd);
        if(retval == null)
        {
          mStatus = false;
          getES().addMessage("FND", "SECURITY-Cannot encrypt");
          getES().addToken("RETURN", "NULL");
          retval = null;
        } else
        if(retval.length() <= 30)
        {
          mStatus = false;
          getES().addMessage("FND", "SECURITY-Cannot encrypt");
          getES().addToken("RETURN", retval);
          retval = null;
        }
      }
    }
    return retval;
  }

  /**
   * Enforces the password policy and then produces the stored pair. The order is: minimum length
   * (5 by default, or the SIGNON_PASSWORD_LENGTH profile, with a bad value falling back to 5),
   * hard-to-guess rules, custom validator, no-reuse history. For example, a profile of "8" and
   * password "ABC12" fails with PASSWORD-LONGER. The first failure stops the checks and returns
   * null.
   */
  private String[] encPwdsUsingGuest(String pUser, String pPwd, Connection pConn)
  {
    String dPwd = null;
    String args[] = null;
    String encPwds[] = null;
    do
    {
      args = parseArguments(pUser, pPwd, null, null);
      if(args == null)
      {
        mStatus = false;
        break;
      }
      pUser = args[0];
      pPwd = args[1];
      int pwdLength = 5;
      String pwdLengthProf = mCtx.getProfileStore().getProfile("SIGNON_PASSWORD_LENGTH");
      if(pwdLengthProf != null)
        try
        {
          pwdLength = Integer.parseInt(pwdLengthProf);
        }
        catch(NumberFormatException e)
        {
          pwdLength = 5;
        }
      if(pPwd.length() < pwdLength)
      {
        mStatus = false;
        getES().addMessage("FND", "PASSWORD-LONGER");
        getES().addToken("LENGTH", pwdLength);
        getES().addToken("PWD", pPwd);
        break;
      }
      if(!validateHardToGuess(pUser, pPwd))
      {
        mStatus = false;
        break;
      }
      if(!validateCustom(pUser, pPwd))
      {
        mStatus = false;
        break;
      }
      if(!validateNoReuse(pUser, pPwd))
      {
        mStatus = false;
        break;
      }
      AolSecurity aolSec = new AolSecurity();
      args = parseArguments(getGuestUserPwd(), null, null, null);
      // A guest setting that cannot be parsed has already set mStatus false inside parseArguments.
      if(args == null)
      {
        getES().addMessage("FND", "SECURITY_INVALID_DBC_PARAMETER");
        getES().addToken("PARAMETER", "GUEST_USER_PWD");
        getES().addToken("FILE", mEnvStore.getEnv("DBC_FILE_PATH"));
        getES().addToken("ROUTINE", "SessionManager.encPwdsUsingGuest");
        break;
      }
      String usrInfo[] = getEncApplsysPwd(args[0], pConn);
      if(usrInfo == null)
      {
        mStatus = false;
        break;
      }
      dPwd = aolSec.decryptAolUser((new StringBuffer(String.valueOf(args[0]))).append("/").append(args[1]).toString(), usrInfo[1]);
      String theKey = (new StringBuffer(String.valueOf(pUser))).append("/").append(pPwd).toString();
      encPwds = new String[2];
      // Entry 0 is the foundation password encrypted with "USER/PASSWORD", and entry 1 is the user
      // password encrypted with the foundation password. This is the chain that validateIcxLogin
      // reverses.
      encPwds[0] = aolSec.encrypt(theKey, dPwd);
      encPwds[1] = aolSec.encrypt(dPwd, pPwd);
      if(encPwds[0] == null || encPwds[1] == null)
      {
        mStatus = false;
        getES().addMessage("FND", "SECURITY-Cannot encrypt");
        encPwds = null;
      }
    } while(false);
    return encPwds;
  }

  /**
   * Sets the application context of the database session on pConn through
   * FND_GLOBAL.APPS_INITIALIZE. A security group of -1 is bound as NULL. A failure reports invalid
   * application and responsibility, sets mStatus false and returns false.
   */
  private boolean appsInitialize(int pUserId, int pRespId, int pRespApplId, int pSecGpId, Connection pConn)
  {
    String tMethodName = "appsInitialize()";
    writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);
    boolean retval = false;
    CallableStatement cStmt = null;
    try
    {
      String sql = "BEGIN FND_GLOBAL.APPS_INITIALIZE(:1,:2,:3,:4); END;";
      cStmt = pConn.prepareCall(sql);
      cStmt.setInt(1, pUserId);
      cStmt.setInt(2, pRespId);
      cStmt.setInt(3, pRespApplId);
      if(pSecGpId != -1)
        cStmt.setInt(4, pSecGpId);
      else
        cStmt.setNull(4, Types.INTEGER);
      cStmt.execute();
      retval = true;
    }
    catch(SQLException e)
    {
      mStatus = false;
      getES().addMessage("FND", "CONC-INVALID APPL/RESP");
      getES().addToken("APPLID", pRespApplId);
      getES().addToken("RESPID", pRespId);
      getES().addStackTrace(e);
    }
    finally
    {
      try
      {
        if(cStmt != null)
          cStmt.close();
      }
      catch(SQLException e) { }
    }
    writeToLog(tMethodName, "END", Log.PROCEDURE);
    return retval;
  }

  /**
   * Resolves the application and responsibility to {application id, responsibility id}. Each value
   * may be "#101" or start with a digit to give an id directly; otherwise it is taken as an
   * application short name or responsibility key and looked up. A malformed number such as "12x"
   * reports invalid arguments. An unknown name or key returns null with a matching message.
   */
  private int[] getAppRespIds(String pApp, String pResp, Connection pConn)
  {
    String appName = null;
    String respKey = null;
    int respId = -1;
    int appId = -1;
    int retval[] = null;
    ResultSet rs = null;
    OraclePreparedStatement pStmt = null;
    try
    {
      if(pApp.startsWith("#"))
        appId = Integer.parseInt(pApp.substring(1));
      else
      if(Character.isDigit(pApp.charAt(0)))
        appId = Integer.parseInt(pApp);
      else
        appName = pApp.toUpperCase();
      if(pResp.startsWith("#"))
        respId = Integer.parseInt(pResp.substring(1));
      else
      if(Character.isDigit(pResp.charAt(0)))
        respId = Integer.parseInt(pResp);
      else
        respKey = pResp.toUpperCase();
      if(appId == -1)
      {
        pStmt = (OraclePreparedStatement)pConn.prepareStatement("SELECT APPLICATION_ID FROM FND_APPLICATION WHERE APPLICATION_SHORT_NAME=:1");
        pStmt.defineColumnType(1, Types.NUMERIC);
        pStmt.setString(1, appName);
        rs = pStmt.executeQuery();
        if(rs.next())
        {
          appId = rs.getInt(1);
          // Closed here because the same variables are reused for the responsibility query and the
          // finally block only closes the last ones.
          rs.close();
          pStmt.close();
        } else
        {
          mStatus = false;
          getES().addMessage("FND", "CONC-INVALID RESP APPLSNAME");
          getES().addToken("APPLSNAME", appName);
          return retval;
        }
      }
      if(respId == -1)
      {
        pStmt = (OraclePreparedStatement)pConn.prepareStatement("SELECT RESPONSIBILITY_ID FROM FND_RESPONSIBILITY WHERE RESPONSIBILITY_KEY=:1");
        pStmt.setString(1, respKey);
        rs = pStmt.executeQuery();
        if(rs.next())
          respId = rs.getInt(1);
        else
          throw new SQLException();
      }
      retval = new int[2];
      retval[0] = appId;
      retval[1] = respId;
    }
    catch(SQLException e)
    {
      mStatus = false;
      getES().addMessage("FND", "CONC-INVALID RESP NAME");
      getES().addToken("RESPNAME", respKey);
      getES().addStackTrace(e);
    }
    catch(NumberFormatException nf)
    {
      mStatus = false;
      getES().addMessage("FND", "SYSTEM-INVALID ARGS");
      getES().addToken("ROUTINE", "SessionManager.validateLogin");
      getES().addStackTrace(nf);
    }
    finally
    {
      try
      {
        if(rs != null)
          rs.close();
      }
      catch(SQLException e) { }
      try
      {
        if(pStmt != null)
          pStmt.close();
      }
      catch(SQLException e) { }
    }
    return retval;
  }

  /**
   * Closes pConn, ignoring null and any close error.
   */
  private void closeConnection(Connection pConn)
  {
    try
    {
      if(pConn != null)
        pConn.close();
    }
    catch(SQLException e) { }
  }

  /**
   * Finds the database account tied to the responsibility's data group for this user and returns
   * {username, encrypted password}. The user must hold an active assignment and the responsibility
   * must be active. Only the first row is used, and no row reports invalid application and
   * responsibility.
   */
  private String[] getOraUsrPwd(int pUserId, int pRespId, int pRespApplId, Connection pConn)
  {
    String retval[] = new String[2];
    String rSql = "";
    rSql = "SELECT OU.ORACLE_USERNAME,OU.ENCRYPTED_ORACLE_PASSWORD   FROM FND_USER_RESP_GROUPS UR,       FND_RESPONSIBILITY R, FND_APPLICATION A,       FND_DATA_GROUP_UNITS DGU,FND_ORACLE_USERID OU WHERE UR.USER_ID=:1   AND UR.RESPONSIBILITY_ID=R.RESPONSIBILITY_ID    AND UR.RESPONSIBILITY_APPLICATION_ID=R.APPLICATION_ID    AND SYSDATE BETWEEN UR.START_DATE AND NVL(UR.END_DATE,SYSDATE)   AND R.RESPONSIBILITY_ID=:2   AND A.APPLICATION_ID =:3   AND R.APPLICATION_ID = A.APPLICATION_ID    AND SYSDATE BETWEEN R.START_DATE AND NVL(R.END_DATE, SYSDATE)   AND R.DATA_GROUP_ID = DGU.DATA_GROUP_ID    AND R.DATA_GROUP_APPLICATION_ID = DGU.APPLICATION_ID    AND DGU.ORACLE_ID = OU.ORACLE_ID";
    String ePwd = null;
    OraclePreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      pStmt = (OraclePreparedStatement)pConn.prepareStatement(rSql);
      pStmt.defineColumnType(1, Types.VARCHAR, 30);
      pStmt.defineColumnType(2, Types.VARCHAR, 100);
      pStmt.setInt(1, pUserId);
      pStmt.setInt(2, pRespId);
      pStmt.setInt(3, pRespApplId);
      rs = pStmt.executeQuery();
      if(rs.next())
      {
        retval[0] = rs.getString(1);
        retval[1] = rs.getString(2);
      } else
      {
        throw new SQLException();
      }
    }
    catch(SQLException e)
    {
      getES().addMessage("FND", "CONC-INVALID APPL/RESP");
      getES().addToken("APPLID", pRespApplId);
      getES().addToken("RESPID", pRespId);
      getES().addStackTrace(e);
      mStatus = false;
      retval = null;
    }
    finally
    {
      try
      {
        if(pStmt != null)
          pStmt.close();
      }
      catch(SQLException e) { }
      try
      {
        if(rs != null)
          rs.close();
      }
      catch(SQLException e) { }
    }
    return retval;
  }

  /**
   * Parses mUserIdBeingValidated and applies the attempt limit only for an id of 0 or more. An
   * unknown user is never end-dated.
   */
  private boolean checkLogonAttempts(Connection pConn, String pUserId)
  {
    boolean result = false;
    if(mUserIdBeingValidated != null)
      try
      {
        int userid = Integer.parseInt(mUserIdBeingValidated);
        if(userid >= 0)
          result = checkLogonAttempts(pConn, userid);
      }
      catch(NumberFormatException nfe)
      {
        getES().addMessage("FND", "SYSTEM-INVALID ARGS");
        getES().addToken("ROUTINE", "SessionManager.validateLogin");
        getES().addStackTrace(nfe);
      }
    return result;
  }

  /**
   * Applies SIGNON_PASSWORD_FAILURE_LIMIT. A missing, empty, non-numeric or non-positive limit
   * returns true. Otherwise failures after the user's last logon are counted, and at or above the
   * limit the user is end-dated to yesterday. For example, with limit 3 and three recorded
   * failures the user is locked and false is returned. Because recordFailure runs first, the
   * current failure is included in the count.
   */
  private boolean checkLogonAttempts(Connection pConn, int pUserId)
  {
    int attempts = 0;
    String attempts_profile = mCtx.getProfileStore().getProfile("SIGNON_PASSWORD_FAILURE_LIMIT");
    if(attempts_profile != null && !"".equals(attempts_profile))
      try
      {
        attempts = Integer.parseInt(attempts_profile);
      }
      catch(NumberFormatException _e) { }
    boolean result = false;
    if(attempts > 0)
    {
      Connection gConn = pConn;
      if(gConn == null)
        gConn = getGwyuidConn();
      if(gConn != null)
      {
        OracleCallableStatement call = null;
        try
        {
          // Counts failures since the last logon and end-dates the user once the limit is reached
          String sql = "DECLARE  c number;  t number := :1;  u fnd_user.user_id%type := :2;BEGIN  select count(*)    into c    from FND_UNSUCCESSFUL_LOGINS UL,         FND_USER USR   where USR.USER_ID = u     and UL.USER_ID = USR.USER_ID     and UL.ATTEMPT_TIME > USR.LAST_LOGON_DATE;    :3 := c;  if c >= t then    :4 := 1;      update FND_USER          set END_DATE = SYSDATE-1      where USER_ID = u;  else     :4 := 0;  end if;END;";
          call = (OracleCallableStatement)gConn.prepareCall(sql);
          call.setInt(1, attempts);
          call.setInt(2, pUserId);
          call.registerOutParameter(3, Types.INTEGER);
          call.registerOutParameter(4, Types.INTEGER);
          call.execute();
          // The block sets :4 to 1 when it locked the user and to 0 otherwise, so true means still
          // under the limit. An SQL error leaves the result false.
          result = call.getInt(4) == 0;
        }
        catch(SQLException e)
        {
          getES().addMessage("FND", "SQL_PLSQL_ERROR");
          getES().addToken("ERRNO", e.getErrorCode());
          getES().addToken("REASON", e.toString());
          getES().addToken("ROUTINE", "SessionManager.checkLogonAttempts");
          getES().addStackTrace(e);
        }
        finally
        {
          try
          {
            if(call != null)
              call.close();
          }
          catch(SQLException e) { }
        }
      }
    } else
    {
      result = true;
    }
    return result;
  }

  /**
   * Inserts an unsuccessful-login row with the current time. The user id is parsed from
   * mUserIdBeingValidated, and a null or non-numeric value stores -1. Terminal and login name are
   * stored as "?". mStatus is set false only after the insert succeeds.
   */
  private void recordFailure(Connection pConn)
  {
    Connection gConn = pConn;
    if(gConn == null)
      gConn = getGwyuidConn();
    if(gConn != null)
    {
      PreparedStatement pStmt = null;
      int userid;
      try
      {
        userid = Integer.parseInt(mUserIdBeingValidated);
      }
      catch(NumberFormatException e)
      {
        userid = -1;
      }
      try
      {
        String sql = "INSERT INTO FND_UNSUCCESSFUL_LOGINS(USER_ID,ATTEMPT_TIME, TERMINAL_ID, LOGIN_NAME) VALUES(:1,SYSDATE,:2,:3)";
        pStmt = gConn.prepareStatement(sql);
        pStmt.setInt(1, userid);
        pStmt.setString(2, "?");
        pStmt.setString(3, "?");
        pStmt.execute();
        mStatus = false;
      }
      catch(SQLException e)
      {
        getES().addMessage("FND", "SQL_PLSQL_ERROR");
        getES().addToken("ERRNO", e.getErrorCode());
        getES().addToken("REASON", e.toString());
        getES().addToken("ROUTINE", "SessionManager.validateLogin");
        getES().addStackTrace(e);
      }
      finally
      {
        try
        {
          if(pStmt != null)
            pStmt.close();
        }
        catch(SQLException e) { }
      }
    }
  }

  /**
   * Opens a sign-on session for the context's user. It stores the new login id as LOGIN_ID and
   * sets the password-expired flag from the returned "Y" or other value. It then passes the
   * connection to the context's setDBEnv and sets mStatus true. A user id of -1 stops it early
   * with an invalid-user message.
   */
  private void recordSuccess(Connection pConn)
  {
    int userId = mCtx.getUserId();
    if(userId == -1)
    {
      getES().addMessage("FND", "SECURITY_APPL_USERID_INVALID");
      return;
    }
    OracleCallableStatement cStmt = null;
    try
    {
      String sql = "BEGIN FND_SIGNON.NEW_AOLJ_SESSION(:1,:2,:3);END;";
      cStmt = (OracleCallableStatement)pConn.prepareCall(sql);
      cStmt.setInt(1, userId);
      cStmt.registerOutParameter(2, Types.INTEGER);
      cStmt.registerOutParameter(3, Types.VARCHAR, 0, 1);
      cStmt.execute();
      mEnvStore.setEnv("LOGIN_ID", String.valueOf(cStmt.getInt(2)));
      String expired = cStmt.getString(3);
      if(expired.equals("Y"))
        mPwdExpired = true;
      else
        mPwdExpired = false;
    }
    catch(SQLException e)
    {
      getES().addMessage("FND", "SQL_PLSQL_ERROR");
      getES().addToken("ERRNO", e.getErrorCode());
      getES().addToken("REASON", e.toString());
      getES().addToken("ROUTINE", "SessionManager.recordSuccess");
      getES().addStackTrace(e);
    }
    finally
    {
      try
      {
        if(cStmt != null)
          cStmt.close();
      }
      catch(SQLException e) { }
    }
    mCtx.setDBEnv(pConn);
    mStatus = true;
  }

  /**
   * Configures the shared pool from the FND_JDBC_* and FND_MAX_JDBC_CONNECTIONS settings. Numbers
   * that do not parse are ignored, booleans accept only "true" or "false" in any case, and a
   * negative decay interval is ignored. The effective pool values, defaults included, are then
   * written back to the store, so the environment always shows what the pool is using.
   */
  private void initDBCache()
  {
    String tMaxNumberAsString = mEnvStore.getEnv("FND_MAX_JDBC_CONNECTIONS");
    String tUsableCheckAsString = mEnvStore.getEnv("FND_JDBC_USABLE_CHECK");
    String tContextCheckAsString = mEnvStore.getEnv("FND_JDBC_CONTEXT_CHECK");
    String tPlsqlResetAsString = mEnvStore.getEnv("FND_JDBC_PLSQL_RESET");
    String tBufferMinAsString = mEnvStore.getEnv("FND_JDBC_BUFFER_MIN");
    String tBufferMaxAsString = mEnvStore.getEnv("FND_JDBC_BUFFER_MAX");
    String tBufferDecaySizeAsString = mEnvStore.getEnv("FND_JDBC_BUFFER_DECAY_SIZE");
    String tBufferDecayIntervalAsString = mEnvStore.getEnv("FND_JDBC_BUFFER_DECAY_INTERVAL");
    int tMaxNumberAsInt = 0;
    int tBufferMinAsInt = 0;
    int tBufferDecaySizeAsInt = 0;
    int tBufferDecayIntervalAsInt = 0;
    if(tMaxNumberAsString != null)
      try
      {
        tMaxNumberAsInt = Integer.parseInt(tMaxNumberAsString);
        mDBConnObjPool.setMaxNumberObjects(tMaxNumberAsInt);
      }
      catch(NumberFormatException e) { }
    if(tUsableCheckAsString != null)
      if(tUsableCheckAsString.equalsIgnoreCase("true"))
        mDBConnObjPool.setUsableCheck(true);
      else
      if(tUsableCheckAsString.equalsIgnoreCase("false"))
        mDBConnObjPool.setUsableCheck(false);
    if(tContextCheckAsString != null)
      if(tContextCheckAsString.equalsIgnoreCase("true"))
        mDBConnObjPool.setContextCheck(true);
      else
      if(tContextCheckAsString.equalsIgnoreCase("false"))
        mDBConnObjPool.setContextCheck(false);
    if(tPlsqlResetAsString != null)
      if(tPlsqlResetAsString.equalsIgnoreCase("true"))
        mDBConnObjPool.setPlsqlReset(true);
      else
      if(tPlsqlResetAsString.equalsIgnoreCase("false"))
        mDBConnObjPool.setPlsqlReset(false);
    if(tBufferMinAsString != null)
      try
      {
        tBufferMinAsInt = Integer.parseInt(tBufferMinAsString);
        mDBConnObjPool.setBufferMin(tBufferMinAsInt);
      }
      catch(NumberFormatException e) { }
    if(tBufferMaxAsString != null)
      try
      {
        // The maximum is passed as text and checked by the pool; a rejected value leaves the
        // pool's maximum as it was.
        mDBConnObjPool.setBufferMax(tBufferMaxAsString);
      }
      catch(IllegalArgumentException _e) { }
    if(tBufferDecaySizeAsString != null)
      try
      {
        tBufferDecaySizeAsInt = Integer.parseInt(tBufferDecaySizeAsString);
        mDBConnObjPool.setBufferDecaySize(tBufferDecaySizeAsInt);
      }
      catch(NumberFormatException e) { }
    if(tBufferDecayIntervalAsString != null)
      try
      {
        tBufferDecayIntervalAsInt = Integer.parseInt(tBufferDecayIntervalAsString);
        if(tBufferDecayIntervalAsInt >= 0)
          mDBConnObjPool.setBufferDecayInterval(tBufferDecayIntervalAsInt);
      }
      catch(NumberFormatException e) { }
    mEnvStore.setEnv("FND_MAX_JDBC_CONNECTIONS", String.valueOf(mDBConnObjPool.getMaxNumberObjects()));
    mEnvStore.setEnv("FND_JDBC_USABLE_CHECK", String.valueOf(mDBConnObjPool.getUsableCheck()));
    mEnvStore.setEnv("FND_JDBC_CONTEXT_CHECK", String.valueOf(mDBConnObjPool.getContextCheck()));
    mEnvStore.setEnv("FND_JDBC_PLSQL_RESET", String.valueOf(mDBConnObjPool.getPlsqlReset()));
    mEnvStore.setEnv("FND_JDBC_BUFFER_MIN", String.valueOf(mDBConnObjPool.getBufferMin()));
    mEnvStore.setEnv("FND_JDBC_BUFFER_MAX", String.valueOf(mDBConnObjPool.getBufferMax()));
    mEnvStore.setEnv("FND_JDBC_BUFFER_DECAY_SIZE", String.valueOf(mDBConnObjPool.getBufferDecaySize()));
    mEnvStore.setEnv("FND_JDBC_BUFFER_DECAY_INTERVAL", String.valueOf(mDBConnObjPool.getBufferDecayInterval()));
  }

  public EnvironmentStore getEnvStore()
  {
    return mEnvStore;
  }

  public Log getLog()
  {
    return mCtx.getLog();
  }

  /**
   * Writes "SessionManager.method: message" at the given level. Nothing is written when there is
   * no log or when an AppsLog is disabled.
   */
  private void writeToLog(String pMethodName, String pMessage, int pLevel)
  {
    Log log = getLog();
    if(log == null || (log instanceof AppsLog) && !((AppsLog)log).isEnabled())
      return;
    log.write(this, (new StringBuffer("SessionManager.")).append(pMethodName).append(": ").append(pMessage).toString(), pLevel);
  }

  /**
   * Decides whether a responsibility may be shown on this server. The server level is
   * APPL_SERVER_TRUST_LEVEL, with 2 for a missing or unknown value. The required level is the
   * profile at the responsibility's level. A missing or unknown requirement allows it. For
   * example, server "3" with required "2" hides it, while the default 2 with required "3" shows
   * it.
   */
  private boolean checkRespTrustLevel(RespInfo respInfo, Connection conn)
  {
    String trustLevelString = mCtx.getEnvStore().getEnv("APPL_SERVER_TRUST_LEVEL");
    int trustLevel;
    if(trustLevelString == null)
      trustLevel = 2;
    else
    if(trustLevelString.equals("1"))
      trustLevel = 1;
    else
    if(trustLevelString.equals("2"))
      trustLevel = 2;
    else
    if(trustLevelString.equals("3"))
      trustLevel = 3;
    else
      trustLevel = 2;
    AppsProfileStore profiles = mCtx.getProfileStore();
    String requiredTrustLevelString = profiles.getSpecificProfileFromDB("APPL_SERVER_TRUST_LEVEL", null, String.valueOf(respInfo.getAppId()), String.valueOf(respInfo.getRespId()), conn);
    if(requiredTrustLevelString == null)
      return true;
    int requiredTrustLevel;
    if(requiredTrustLevelString.equals("1"))
      requiredTrustLevel = 1;
    else
    if(requiredTrustLevelString.equals("2"))
      requiredTrustLevel = 2;
    else
    if(requiredTrustLevelString.equals("3"))
      requiredTrustLevel = 3;
    else
      return true;
    if(trustLevel <= requiredTrustLevel)
      return true;
    else
      return false;
  }

  /**
   * Returns null for a null or identical context. Otherwise it returns a manager bound to ctx that
   * shares this one's credentials and login state.
   */
  public Object clone(Context ctx)
  {
    if(ctx == null || ctx == mCtx)
      return null;
    else
      return new SessionManager((AppsContext)ctx, this);
  }

  /**
   * Owning context; it supplies the error stack, log, profile store and context connections.
   */
  private AppsContext mCtx;
  private String mGwyuid;
  private String mFndnam;
  private String mGuestUsrPwd;
  private String mApplServerId;
  /**
   * Outcome of the most recent operation; most methods overwrite it, so read it right after the
   * call of interest.
   */
  private boolean mStatus;
  private AppsEnvironmentStore mEnvStore;
  private boolean mPwdExpired;
  /**
   * User id as text, set by localAppsConnect from the database lookup.
   */
  private String mUserId;
  private String mDBIdentifier;
  private String mJDBCDriverType;
  private static final String USER_ID = "USER_ID";
  private static final String RESP_ID = "RESP_ID";
  private static final String RESP_APPL_ID = "RESP_APPL_ID";
  private static final String SECURITY_GROUP_ID = "SECURITY_GROUP_ID";
  private static final String LOGIN_ID = "LOGIN_ID";
  private static final String CLIENT_PROCESSID = System.getProperty("CLIENT_PROCESSID");
  /**
   * Id of the user in the current validateLogin attempt; failure recording and the attempt limit
   * read it.
   */
  private String mUserIdBeingValidated;
  private DBConnObjPool mDBConnObjPool;
  /**
   * Custom validator loaded on first use by validateCustom.
   */
  private PasswordValidation m_customPasswordValidation;
  /**
   * Shared by all instances so the JDBC driver is registered only once.
   */
  private static boolean s_driverRegisteredFlag = false;
  public static final String RCS_ID = "$Header: SessionManager.java 115.145 2002/04/04 19:43:45 devuser ship $";
  /**
   * Registers the class version string when the class is loaded.
   */
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion("$Header: SessionManager.java 115.145 2002/04/04 19:43:45 devuser ship $", "oracle.apps.fnd.security");


}
