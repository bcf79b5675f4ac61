/*
 * Builds a context for web requests, loading connection settings from a DBC file or a given JDBC
 * connection, and then binds it to an ICX session kept in the database. Most methods borrow a
 * local JDBC connection, call a PL/SQL routine in ICX_SEC or ICX_CALL or query FND_USER,
 * ICX_SESSIONS or ICX_PARAMETERS, and close the statement and release the connection in a finally
 * block. Results go into the environment store under keys such as ICX_SESSION_ID, USER_ID, RESP_ID
 * and the NLS settings. Later calls read the session id back from that store instead of taking it
 * as an argument, so a session must be validated or created first. Failures are mostly recorded on
 * mErrorStack and returned as false, -1, null or a fallback string rather than thrown.
 */
package oracle.apps.fnd.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;

import oracle.apps.fnd.security.SessionManager;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleTypes;

/**
 * Extends AppsContext to initialize all context information from a session
 * cookie retrieved from an HTTP request object.
 */
public class WebAppsContext extends AppsContext
{
   /**
    * Encrypted session cookie given to the four-argument constructor and carried over by the copy
    * constructor. getCurrentSessionId decrypts it only when the store has no ICX_SESSION_ID yet,
    * and then caches the decrypted id in the store.
    */
   private String m_encryptedSessionId;


   //statics
   public static final String RCS_ID="$Header: WebAppsContext.java 115.99 2002/02/06 20:02:00 devuser ship $";
   /**
    * Evaluated once, when the class is initialized, so loading the class registers the header
    * string above with VersionInfo under this package.
    */
   public static final boolean RCS_ID_RECORDED = 
      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

   /*
    * Cached static values.
    */

   private static Hashtable mStAppIdInfoList;
   /**
    * Together with mStAppIdInfoList above, these lookup tables are static, so every instance
    * shares them. init creates them on the first call and then points each instance's own fields
    * (mAppIdInfoList and the others) at these same objects, so an entry cached through one context
    * can be seen through all of them.
    */
   private static Hashtable mStAppShtNameInfoList;
   private static Hashtable mStLangCodeInfoList;
   private static Hashtable mStNLSLangInfoList;
   /**
    * Static flag that the first init call sets after it creates the shared tables; later init
    * calls find it true and reuse the tables. Because it is static, isLoaded reports whether any
    * context in this class loader has run init, not whether this one has.
    */
   static boolean mLoaded;

   /*
    * Cached values for optimizing session validation.
    */
   private static final Object SESSION = new Object();
   /**
    * Last session id that ICX_SEC.CHECK_SESSION reported as VALID for this instance. checkSession
    * answers VALID without a database call when asked about the same id within five minutes of
    * m_cachedCheckSessionTime. Both fields are written while the static SESSION lock is held.
    */
   private int m_cachedCheckSessionID;
   /**
    * Milliseconds from System.currentTimeMillis at the time m_cachedCheckSessionID was last
    * confirmed. It is zero until then, so for any real clock the window has already run out and
    * the first check always goes to the database.
    */
   private long m_cachedCheckSessionTime;

   /**
    * Construct a WebAppsContext using the specified dbc file.
    */
   public WebAppsContext( String pDBCFileName )
   {
      // load runs first because it creates the AppsEnvironmentStore and reads the DBC file. init
      // then builds the resource, session, profile and preference stores over this context and
      // wires in the shared lookup tables. setDBID and initLog run only after the settings are
      // loaded.
      String tMethodName = "WebAppsContext(String)";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );
      load( pDBCFileName );
      init();
      setDBID();
      initLog();
      writeToLog( tMethodName, "END", Log.PROCEDURE );
   }

   /**
    * Construct a WebAppsContext using the specified web host, port and dbc file.
    */
   public WebAppsContext( String pWebHost, String pWebPort, String pDBCFileName )
   {
      // Follows the same sequence as the DBC-file constructor. The difference is that the
      // environment store's generateDBCPath first derives the DBC path from the web host and port.
      String tMethodName = "WebAppsContext(String, String, String)";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );
      load( pWebHost, pWebPort, pDBCFileName );
      init();
      setDBID();
      initLog();
      writeToLog( tMethodName, "END", Log.PROCEDURE );
   }

   /**
    * Construct a WebAppsContext using the specified web host, port, dbc file and session id
    */
   public WebAppsContext( String pWebHost, String pWebPort, String pDBCFileName,
                          String encryptedSessionId )
   {
      String tMethodName = "WebAppsContext(String, String, String, String)";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );

      // Host and port are used when either one is given. With both null, the DBC file name is
      // loaded as given. The encrypted id is only stored here and is not decrypted;
      // getCurrentSessionId does that on first use.
      if ( (pWebHost == null) && (pWebPort == null) )
      {
        load( pDBCFileName );
      }
      else
      {
        load( pWebHost, pWebPort, pDBCFileName );
      }
      init();
      setDBID();
      initLog();
      m_encryptedSessionId = encryptedSessionId;
      writeToLog( tMethodName, "END", Log.PROCEDURE );
   }

   /**
    * private constructor
    */
   private WebAppsContext()
   {
      // Runs neither load nor init, so it sets up none of the stores or shared tables that the
      // public constructors create; only the database id is set.
      setDBID();
      String tMethodName = "WebAppsContext()";
      writeToLog( tMethodName, "BEGIN/END", Log.PROCEDURE );
   }

   /**
    * Construct a WebAppsContext object from a database connection.
    */
   public WebAppsContext( Connection pConn )
   {
      // The superclass constructor that takes a connection does the setup. This path calls neither
      // load nor init in this class, so the stores and shared tables that init wires in are not
      // set here.
      super( pConn );
      setDBID();
      String tMethodName = "WebAppsContext(Connection)";
      writeToLog( tMethodName, "BEGIN/END", Log.PROCEDURE );
   }


   /**
    * Hidden constructor to copy a WebAppsContext object - for subclassing
    */
   protected WebAppsContext( WebAppsContext ctx )
   {
      super( ctx );
      setDBID();
      String tMethodName = "WebAppsContext(WebAppsContext)";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );

      // Copies the encrypted cookie and the checkSession cache pair. A copy made within five
      // minutes of a VALID check therefore answers from the cache, just as the original would. The
      // static tables need no copying because both objects already share them.
      m_encryptedSessionId = ctx.m_encryptedSessionId;
      mLoaded = mLoaded;                     
      m_cachedCheckSessionID = ctx.m_cachedCheckSessionID;
      m_cachedCheckSessionTime = ctx.m_cachedCheckSessionTime;

      writeToLog( tMethodName, "END", Log.PROCEDURE );
   }


  /**
   * Verifies the validity of an existing session.
   * @return String.  "VALID" If the session is valid, some other string if
   * the session is invalid, and null if an exception occurs.
   */
  public String checkSession()
  {
     int nSessionID;

     // Reads the id from ICX_SESSION_ID in the environment store. A missing entry makes parseInt
     // throw, and so does non-numeric text; either case returns null without touching the
     // database.
     try
     {
       nSessionID = Integer.parseInt(getEnvStore().getEnv("ICX_SESSION_ID"));
     }
     catch(Exception e)
     {
       return null;
     }

     return checkSession(nSessionID);
  }



  /**
   * Verifies the validity of an existing session.
   * @param String SessionCookieValue.
   * @return String.  "VALID" If the session is valid, some other string if
   * the session is invalid, and null if an exception occurs.
   */
  public String checkSession(String sessionCookieValue)
  {
     int nSessionID;

     // decryptSessionCookie returns -1 when decryption fails or no connection is free. That -1 is
     // then checked against the cache and sent to ICX_SEC.CHECK_SESSION like any other id.
     nSessionID = decryptSessionCookie(sessionCookieValue);

     return checkSession(nSessionID);
  }


  /**
   * Verifies the validity of an existing session.
   * @param int SessionID.
   * @return String.  "VALID" If the session is valid, some other string if
   * the session is invalid, and null if an exception occurs.
   */
  public String checkSession(int nSessionID)
  {
     String ret = null;

     // A cache hit needs the same id as the last VALID answer and less than 300000 ms (five
     // minutes) since it was recorded. Example: recorded at 1,000,000 ms and asked again at
     // 1,250,000 ms gives 250,000 < 300,000, so VALID comes back with no database call. At
     // 1,400,000 ms the gap is 400,000, so the database is asked again.
     if(nSessionID == m_cachedCheckSessionID)
       if((System.currentTimeMillis() - m_cachedCheckSessionTime) < 300000L)
         return "VALID";

     // Without a connection the method returns null, the same result as the documented exception
     // case.
     Connection conn = getLocalJDBCConnection();

     if(conn == null)
       return ret;

     OracleCallableStatement stmt = null;

     try
     {
       String sql = "begin :1 := ICX_SEC.CHECK_SESSION(:2); end;";

       stmt = (OracleCallableStatement)conn.prepareCall(sql);

       stmt.setInt(2, nSessionID);
       // Bind 2 carries the session id, and bind 1 returns the status as a VARCHAR of at most 20
       // characters.
       stmt.registerOutParameter(1, OracleTypes.VARCHAR, 0, 20);

       stmt.execute();

       ret = stmt.getString(1);

       // Only a VALID answer refreshes the cache. Any other status leaves the earlier entry in
       // place, so an id cached before stays cached for the rest of its five minutes.
       if("VALID".equals(ret))
       {
         synchronized(SESSION)
         {
           m_cachedCheckSessionID = nSessionID;
           m_cachedCheckSessionTime = System.currentTimeMillis();
         }
       }
     }
     catch(SQLException sqle)
     {
       // After a SQL failure, ret is still null. Callers therefore see null for database errors,
       // and a non-VALID string only when the PL/SQL call itself returns one.
       mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
       mErrorStack.addToken("ERRNO", sqle.getErrorCode());
       mErrorStack.addToken("REASON", sqle.toString());
       mErrorStack.addToken("ROUTINE", "ICX_SEC.CHECK_SESSION");
       mErrorStack.addStackTrace(sqle);
     }
     finally
     {
       try
       {
         // The statement is closed before the connection is released. Errors during cleanup are
         // swallowed so they cannot replace the value being returned.
         if (stmt != null) stmt.close();
         releaseLocalJDBCConnection(conn);
       }
       catch (Exception anotherexception) {}
     }

     return ret;

  }



   /*
    * Validates the session cookie without an encrypted transaction id.
    */
   public boolean validateSession(
                   String pCookieValue,
                   boolean pCheckExpiry)
   {
      String tMethodName = "validateSession(String, boolean)";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );
      boolean ret = false;
      // Delegates with a null encrypted transaction id, which the three-argument form binds as a
      // SQL NULL VARCHAR.
      ret = validateSession(pCookieValue,
                            pCheckExpiry,
                            null);
      writeToLog( tMethodName, "END: returning validateSession(String, boolean, -1)", Log.PROCEDURE );
      return ret;
   }


   /**
    * This is the actual method that the other overloaded cookie based
    * validateSession versions call.
    */
   public boolean validateSession(
                   String pCookieValue,
                   boolean pCheckExpiry,
                   String pEncryptedTranxId) {

      String tMethodName = "newValidateSession(String, boolean, String)";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );

      String sql;
      boolean retval = false;
      int sessionid;

      /* get a JDBC connection framework */
      Connection localConn = getLocalJDBCConnection("WebAppsContext.doValidateSession");

      /* See if a connection could be had. */
      if (localConn == null)
      {
         // With no connection there is no validation, and the environment store is left as it was.
         writeToLog( tMethodName, "END: returning false", Log.PROCEDURE );
         return false;
      }

      /*
      ** The encrypted transaction id is passed in and the session
      ** details are returned through the OUT parameters.
      */

      sql = "DECLARE "
            + "retb BOOLEAN; "
            + "retval VARCHAR2(1); "
            + "BEGIN "
            + "retb:=ICX_SEC.VALIDATESESSIONPRIVATE("
            + "   :1 ,"
            + "   NULL,"
            + "   'Y',"
            + "   TRUE,"
            + "   TRUE,"
            + "   NULL,"
            + "   NULL,"
            + "   NULL,"
            + "   NULL,"
            + "  :2,"
            + "  :3,"
            + "  :4,"
            + "  :5,"
            + "  :6,"
            + "  :7,"
            + "  :8,"
            + "  :9,"
            + "  :10,"
            + "  :11,"
            + "  :12,"
            + "  :13,"
            + "  :14,"
            + "  :15,"
            + "  :16);"
            + "  IF (retb=TRUE) THEN retval:='T';"
	    + "  ELSE retval:='F' ;"
            + "END IF;"
            + "  :17:=retval; "
            + " END; ";

      // Bind layout of the block above: :1 is the cookie value, :2 the expiry flag, and :3 the
      // encrypted transaction id. :4 to :16 are OUT values: six integers (session, transaction,
      // user, responsibility, application and security group ids), then seven strings (language
      // code and NLS settings). :17 receives 'T' or 'F', converted inside the block from the
      // PL/SQL BOOLEAN so the result can travel as a one-character string.
      String res = "";

      /* create a CallableStatement */
      OracleCallableStatement cStmt = null;

      try
      {
         /* Create the call-able statement */
         cStmt = (OracleCallableStatement) localConn.prepareCall(sql);

         /* Assign the parameter values */
         cStmt.setString(1, pCookieValue);

         // A null transaction id is bound through setNull, which needs the SQL type, rather than
         // through setString.
         if ( pEncryptedTranxId == null )
           cStmt.setNull(3,Types.VARCHAR);
         else
           cStmt.setString(3, pEncryptedTranxId);

         // pCheckExpiry goes to the routine as 'Y' or 'N' in bind 2.
         if ( pCheckExpiry )
           cStmt.setString(2, "Y");
         else
           cStmt.setString(2, "N");


         /* Set the output parameters */
         cStmt.registerOutParameter(4, Types.INTEGER);
         // The registered types must match the reads below. Binds 4 to 9 are integers. Binds 10 to
         // 16 are strings of up to 30 characters, except bind 12, the date format, which allows
         // 100.
         cStmt.registerOutParameter(5, Types.INTEGER);
         cStmt.registerOutParameter(6, Types.INTEGER);
         cStmt.registerOutParameter(7, Types.INTEGER);
         cStmt.registerOutParameter(8, Types.INTEGER);
         cStmt.registerOutParameter(9, Types.INTEGER);
         cStmt.registerOutParameter(10, OracleTypes.VARCHAR, 0, 30);
         cStmt.registerOutParameter(11, OracleTypes.VARCHAR, 0, 30);
         cStmt.registerOutParameter(12, OracleTypes.VARCHAR, 0, 100);
         cStmt.registerOutParameter(13, OracleTypes.VARCHAR, 0, 30);
         cStmt.registerOutParameter(14, OracleTypes.VARCHAR, 0, 30);
         cStmt.registerOutParameter(15, OracleTypes.VARCHAR, 0, 30);
         cStmt.registerOutParameter(16, OracleTypes.VARCHAR, 0, 30);
         cStmt.registerOutParameter(17, OracleTypes.VARCHAR, 0, 1);

         /* Execute the statement */
         cStmt.execute();

         /* Extract the return value */
         res = cStmt.getString(17);
         writeToLog(tMethodName, "validateSession result from PL/SQL: " + res, Log.STATEMENT);

         /* See whether or not the call was successful. */
         if (res.equals("T"))
            retval = true;
         else
         {
          // On 'F' the method returns before reading any OUT value, so the environment store keeps
          // whatever session it already held. The finally block still closes the statement and
          // releases the connection, but the END log line is skipped.
          mErrorStack.addMessage("ICX", "ICX_SESSION_FAILED");
          return false;
         }

          // These reads run only after a 'T' result and follow the order of the OUT binds. Adding
          // a parameter to the PL/SQL call means shifting the binds, the registrations and these
          // reads together.
          sessionid = cStmt.getInt(4);
          int tranxid = cStmt.getInt(5);
          int userid = cStmt.getInt(6);
          int respid = cStmt.getInt(7);
          int appid = cStmt.getInt(8);
          int secgpid = cStmt.getInt(9);
          String language_code = cStmt.getString(10);
          String nls_language = cStmt.getString(11);
          String nls_date_format = cStmt.getString(12);
          String nls_date_lang = cStmt.getString(13);
          String nls_numeric = cStmt.getString(14);
          String nls_sort = cStmt.getString(15);
          String nls_territory = cStmt.getString(16);

          //set the session context

          setNLSContext(nls_language,
                        nls_date_format,
                        nls_date_lang,
                        nls_numeric,
                        nls_sort,
                        nls_territory);

          // The NLS call above is the six-argument setNLSContext, not the seven-argument form
          // declared in this class. DISPLAY_LANGUAGE is stored, then clearScDependencies is called
          // on the store before the user, responsibility and session ids are written.
          mEnvStore.setEnv("DISPLAY_LANGUAGE", String.valueOf(language_code));
          ((AppsEnvironmentStore)mEnvStore).clearScDependencies();

          // Ids are stored as decimal strings. ICX_ENC_TRANSACTION_ID is given the caller's
          // argument, null included. ICX_SESSION_COOKIE_VALUE keeps the raw cookie for later calls
          // such as getSessionCookieValue.
          mEnvStore.setEnv("USER_ID", String.valueOf(userid));
          mEnvStore.setEnv("RESP_APPL_ID", String.valueOf(appid));
          mEnvStore.setEnv("RESP_ID", String.valueOf(respid));
          mEnvStore.setEnv("SECURITY_GROUP_ID", String.valueOf(secgpid));
          mEnvStore.setEnv("ICX_SESSION_ID", String.valueOf(sessionid));
          mEnvStore.setEnv("ICX_TRANSACTION_ID", String.valueOf(tranxid));
          mEnvStore.setEnv("ICX_SESSION_COOKIE_VALUE", pCookieValue);
          mEnvStore.setEnv("ICX_ENC_TRANSACTION_ID", pEncryptedTranxId);

          //reset the context false to force reload.
          mProfsStore.clear();

      }
      catch(SQLException sqle)
      {
        // The error details name the PL/SQL routine, so a caller that gets false can read the
        // cause from the error stack.
        retval = false;
        /* Something bad happened */
        mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
        mErrorStack.addToken("ERRNO", sqle.getErrorCode());
        mErrorStack.addToken("REASON", sqle.toString());
        mErrorStack.addToken("ROUTINE", "ICX_SEC.VALIDATESESSIONPRIVATE");
        mErrorStack.addStackTrace(sqle);
      }
      finally
      {
        try
        {
          /* clean up */
          if (cStmt != null) cStmt.close();
          releaseLocalJDBCConnection(localConn);
        }
        catch (Exception anotherexception) {}
      }

      writeToLog( tMethodName, "END: returning "+retval, Log.PROCEDURE );
      return retval;
   }


   /**
    * Returns true if the session is valid, false otherwise.
    */
   public boolean validateSession(String pCookieValue)
   {
      // Checks expiry and sends no transaction id.
      String tMethodName = "validateSession(String)";
      writeToLog( tMethodName, "BEGIN/END: returning validateSession(String, true)", Log.PROCEDURE );
      return validateSession(pCookieValue, true, null);
   }

   public boolean validateSession(String pCookieValue, String pEncryptedTranxId)
   {
      // Same as the one-argument form, but also passes the encrypted transaction id so it is
      // checked together with the cookie.
      String tMethodName = "validateSession(String, String)";
      writeToLog( tMethodName, "BEGIN/END: returning validateSession(String, true, int)", Log.PROCEDURE );
      return validateSession(pCookieValue, true, pEncryptedTranxId);
   }


   /**
    * Validates the session id and, if valid, loads the session context.
    */
   public boolean validateSession(int pSessionId, boolean pCheckExpiry)
   {
      // Works in two steps. doValidateSession asks ICX_SEC whether the id is valid, and only then
      // does init(int, boolean) read the ICX_SESSIONS row into the store. The return value
      // reflects validation only, so a failure inside init is recorded on the error stack while
      // true is still returned.
      String tMethodName = "validateSession(int, boolean)";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );
      writeToLog( tMethodName, "END: returning doValidateSession(int, boolean, -1)", Log.PROCEDURE );
      boolean ret = doValidateSession(pSessionId, pCheckExpiry, -1);
      if ( ret ) init(pSessionId, pCheckExpiry);
      return ret;
   }


   /**
    * Validates the session and transaction ids and, if valid, loads the
    * session context.
    */
   public boolean validateSession(int pSessionId, boolean pCheckExpiry, int pTranxId)
   {
      String tMethodName = "validateSession(int, boolean, int)";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );
      writeToLog( tMethodName, "END: returning doValidateSession(int, boolean, int)", Log.PROCEDURE );
      // Inside doValidateSession, -1 means "no transaction", so a transaction id of -1 is
      // validated as if none had been given.
      boolean ret = doValidateSession(pSessionId, pCheckExpiry, pTranxId);
      if ( ret ) init(pSessionId, pCheckExpiry);
      return ret;
   }


   /**
    * Returns true if the session is valid, false otherwise.
    */
   public boolean validateSession()
   {
      String tMethodName = "validateSession()";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );
      // getCurrentSessionId may decrypt m_encryptedSessionId here and cache the result. When it
      // yields -1, the method returns false before validating anything.
      int sessionId = getCurrentSessionId();
      if ( sessionId == -1 )
      {
         return false;
      }
      writeToLog( tMethodName, "END: returning doValidateSession(int, true, -1)", Log.PROCEDURE );
      boolean ret = doValidateSession(sessionId, true, -1);
      if ( ret ) init(sessionId, true);
      return ret;
   }


  /**
   * Returns the Icx session id of the current session based on the cookie
   * returned by the browser.
   *
   * @return int Icx session id of current session.  -1 on error.
   */
  public int getCurrentSessionId()
  {
    String tMethodName = "getCurrentSessionId()";
    writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );
    // The cached ICX_SESSION_ID in the store is tried first. Otherwise the encrypted id from the
    // constructor is decrypted and written back, so the next call skips the database. A stored
    // value that is not numeric makes the Integer constructor throw NumberFormatException out of
    // this method.
    String sessionIdStr = mEnvStore.getEnv("ICX_SESSION_ID");
    if ( sessionIdStr != null )
    {
      writeToLog( tMethodName, "END", Log.PROCEDURE );
      return (new Integer(sessionIdStr)).intValue();
    }
    if ( m_encryptedSessionId != null )
    {
      // If decryption fails, -1 is both stored as ICX_SESSION_ID and returned. Later calls then
      // read -1 from the store without decrypting again.
      int sessionId = decryptSessionCookie(m_encryptedSessionId);
      mEnvStore.setEnv("ICX_SESSION_ID", String.valueOf(sessionId));
      writeToLog( tMethodName, "END", Log.PROCEDURE );
      return sessionId;
    }
    else
    {
      // With neither a stored id nor an encrypted cookie, an error is pushed and -1 is returned.
      mErrorStack.addMessage("FND", "getCurrentSessionId failed.");
      writeToLog( tMethodName, "END: returning -1", Log.PROCEDURE );
      return -1;
    }
  }


   /**
    * Return true if this context has been loaded with a DBC file.
    */
   public boolean isLoaded()
   {
      // Returns the static flag, so the result is shared by all contexts rather than kept per
      // instance.
      return mLoaded;
   }

    /**
     * Return a copy of this context object.
     */
    public WebAppsContext copy()
   {
      String tMethodName = "copy()";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );
      WebAppsContext ctx = null;
      // Builds the copy through the protected copy constructor. The copy shares the static tables
      // and starts with the same cached checkSession state.
      ctx = new WebAppsContext(this);
      writeToLog( tMethodName, "END", Log.PROCEDURE );
       return ctx;
    }

   /**
    * Return an equivalent context.
    */
    public Object clone()
    {
        // Returns copy() instead of calling super.clone, so the result is built by the copy
        // constructor.
        return (copy());
    }



   public String generateDBCPath(String pWebHost, String pWebPort, String pDBCFileDir)
   {
      String tMethodName = "generateDBCPath()";
      writeToLog( tMethodName, "BEGIN/END", Log.PROCEDURE );
      // Delegates to the environment store and needs mEnvStore to exist already. That is why
      // load(host, port, file) creates the store before calling this.
      return ((AppsEnvironmentStore)mEnvStore).generateDBCPath(pWebHost, pWebPort, pDBCFileDir);
   }

    /**
     * Gets the value of a session attribute.
     * @param String Name of the attribute.
     * @return String The value of the attribute.  The name itself if no
     * value is found or anything goes wrong.
     * @see #setSessionAttribute(String, String)
     */
    public String getSessionAttribute(String pName)
    {
      // Without ICX_SESSION_ID in the store, the attribute name itself is returned. This is the
      // same fallback used when no value is found.
      String pSessionId = mEnvStore.getEnv("ICX_SESSION_ID");
      if ( pSessionId != null )
      {
        return getSessionAttribute(pName, (new Integer(pSessionId)).intValue());
      }
      else
      {
        return pName;
      }
    }


    public String getSessionAttribute(String pName, int pSessionId)
    {
      String tMethodName = "getSessionAttribute()";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );

        // value starts as the name. The name is therefore returned when there is no connection,
        // when a SQL error occurs, or when GETSESSIONATTRIBUTEVALUE returns NULL; a real value can
        // be up to 4000 characters.
        String value = pName;

        String sql = "declare val varchar2(256); begin :1 := icx_sec.GETSESSIONATTRIBUTEVALUE(:2,:3);end;";
        Connection localConn = getLocalJDBCConnection("WebAppsContext.getSessionAttribute");
        OracleCallableStatement cStmt = null;
        if (localConn != null)
        {
        try
        {
                cStmt = (OracleCallableStatement)localConn.prepareCall(sql);
                cStmt.setString(2, pName);
                cStmt.setInt(3, pSessionId);
                cStmt.registerOutParameter(1, OracleTypes.VARCHAR, 0, 4000);
                cStmt.execute();

                if(cStmt.getString(1) != null)
                        value = cStmt.getString(1);
        }
        catch(SQLException sqle)
        {
                mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                mErrorStack.addToken("ERRNO", sqle.getErrorCode());
                mErrorStack.addToken("REASON", sqle.toString());
                mErrorStack.addToken("ROUTINE", "WebAppsContext.getSessionAttribute");
          mErrorStack.addStackTrace(sqle);
        }
        finally
        {
            try
            {
              if (cStmt != null) cStmt.close();
              releaseLocalJDBCConnection(localConn);
            }
            catch (Exception anotherexception) {}
        }
      }
      writeToLog( tMethodName, "END", Log.PROCEDURE );
      return value;
    }


    /**
     * Sets a session attribute of the current session to have a particular value.
    * @param pName The name of the property to set.
    * @param pValue The value to set.
     * @see #getSessionAttribute(String)
    */
    public void setSessionAttribute(String pName, String pValue)
    {
      String tMethodName = "setSessionAttribute(String, String)";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );
      
      // Does nothing when no session id is stored. No message is pushed and nothing is returned,
      // so this case cannot be told apart from success.
      String pSessionId = mEnvStore.getEnv("ICX_SESSION_ID");
      if ( pSessionId != null )
      {
        setSessionAttribute(pName, pValue, (new Integer(pSessionId)).intValue());
      }
   
      writeToLog( tMethodName, "END", Log.PROCEDURE );
    }


    public void setSessionAttribute(String pName, String pValue, int pSessionId)
    {
      String tMethodName = "setSessionAttribute(String, String, int)";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );

        // Binds name, value and session id in the routine's positional order. A plain
        // PreparedStatement is enough because there is no OUT parameter.
        String sql = "begin icx_sec.PUTSESSIONATTRIBUTEVALUE(:1,:2,:3); end;";
        Connection localConn = getLocalJDBCConnection("WebAppsContext.setSessionAttribute");
        PreparedStatement pStmt = null;
        if (localConn != null)
        {
        try
        {
                pStmt = localConn.prepareStatement(sql);
                pStmt.setString(1, pName);
                pStmt.setString(2, pValue);
                pStmt.setInt(3, pSessionId);
                pStmt.execute();

        }
        catch(SQLException sqle)
        {
                mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                mErrorStack.addToken("ERRNO", sqle.getErrorCode());
                mErrorStack.addToken("REASON", sqle.toString());
                mErrorStack.addToken("ROUTINE", "WebAppsContext.setSessionAttribute");
          mErrorStack.addStackTrace(sqle);
        }
        finally
        {
            try
            {
              if (pStmt != null) pStmt.close();
              releaseLocalJDBCConnection(localConn);
            }
            catch (Exception anotherexception) {}
        }
      }
      writeToLog( tMethodName, "END", Log.PROCEDURE );
    }

         /**
          * Invalidate a user session.
          *
          * @param pCookieValue :  Cookie of the active session.
          *        It is assumed that the Cookie is of a valid session.
          * @return boolean  : returns true if the session has been invalidated.
         */
         public boolean disableUserSession(String pCookieValue) {
              // A result of -1 from decryptSessionCookie covers both a bad cookie and a missing
              // connection. Otherwise the cookie is written to the store before the disable call
              // and stays there whether the disable succeeds or not.
              int sessionId = decryptSessionCookie(pCookieValue);
              if (sessionId == -1) {
                 return false;
              }
              else {
                 mEnvStore.setEnv("ICX_SESSION_COOKIE_VALUE", pCookieValue);
                 return disableUserSession(sessionId);
              }
         }


         /**
          * Invalidate a user session.
          *
          * @param void   : The session Id of the session to invalidate is obtained
          *                 from the EnvironmentStore.
          * @return boolean  : returns true if the session has been disabled.
         */
         public boolean disableUserSession() {
              try {
                // Integer.parseInt throws NumberFormatException for a missing (null) or
                // non-numeric ICX_SESSION_ID, and that becomes false.
                int sessionId = (Integer.parseInt(mEnvStore.getEnv("ICX_SESSION_ID")));
                return disableUserSession(sessionId);
              } catch(NumberFormatException nfe) {
                return false;
              }
         }


         /**
          * Gets the user-level ID that corresponds to the given application
          * table / table.column ID.
          *
          * @param pParam  key value to look up
          * @param pSessionId  ICX session ID
          *
          * @return the user-level ID or null on exception
         */
         public String getID(int pParam, int pSessionId) {

           // value stays null when there is no connection and is set back to null on a SQL error.
           // Bind 3 is sent as SQL NULL on every call, and bind 1 returns up to 110 characters.
           String value = null;

           String sql = "begin :1 := icx_sec.GETID(:2,:3,:4);end;";

           Connection localConn = getLocalJDBCConnection("WebAppsContext.getID");

           OracleCallableStatement cStmt = null;

           if (localConn != null) {
                try {

                  cStmt = (OracleCallableStatement)localConn.prepareCall(sql);

                  cStmt.setInt(2, pParam);
                  cStmt.setNull(3, java.sql.Types.VARCHAR);
                  cStmt.setInt(4, pSessionId);
                  cStmt.registerOutParameter(1, OracleTypes.VARCHAR, 0, 110);
                  cStmt.execute();
                  value = cStmt.getString(1);


               }
               catch(SQLException sqle) {
                  mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                  mErrorStack.addToken("ERRNO", sqle.getErrorCode());
                  mErrorStack.addToken("REASON", sqle.toString());
                  mErrorStack.addToken("ROUTINE", "WebAppsContext.getID");
                  mErrorStack.addStackTrace(sqle);
                  value = null;
              }
              finally {
                  try
                  {
                    if (cStmt != null) cStmt.close();
                    releaseLocalJDBCConnection(localConn);
                  }
                  catch (Exception anotherexception) {}
                 }
           }
           releaseLocalJDBCConnection(localConn);
           return value;
         }


         /**
         * Gets the user-level ID that corresponds to the given application
         * table / table.column ID.
         *
         * @param int  key value to look up
         *
         * @return the user-level ID or null on exception
         */
         public String getID(int pParam) {
           // Without a stored session id the key is returned as a string rather than looked up;
           // for example, 42 becomes "42".
           String pSessionId = mEnvStore.getEnv("ICX_SESSION_ID");
           if ( pSessionId != null )
              return getID(pParam, (new Integer(pSessionId)).intValue());
           else
              return String.valueOf(pParam);
         }


    /**
     * Create a new session for a user using the user ID; the encrypted
     * session id is stored as the session cookie value.
     * @param pUserId The id of the application user.
     * @return boolean : True if the session was created.  False if not.
     * @see #createSession(String)
     */
    public boolean createSession(int pUserId)
    {

        // Makes three database steps on one borrowed connection: confirm the user in FND_USER is
        // present and not end-dated, create the session through icx_sec.CREATESESSION, then
        // encrypt the new id with icx_call.ENCRYPT3 to form the cookie value. Each step returns
        // false on its own failure, and only the last step returns true. Every return sits inside
        // the outer try, so the outer finally releases the connection on each exit.
        int sessionId = -1;
        String cookieVal = "";
        OracleCallableStatement cStmt = null;
        boolean retval = false;
        OraclePreparedStatement stmt = null;
        ResultSet res = null;

        Connection localConn = getLocalJDBCConnection("WebAppsContext.createSession");
        try {

          if (localConn != null) {

            try {
              //check for valid user
              String usersql = "select USER_ID from FND_USER where USER_ID = :1 and (END_DATE is NULL or END_DATE > sysdate)";
              // defineColumnType fixes the fetch type of column 1 as NUMBER before the query runs.
              stmt =  (OraclePreparedStatement)localConn.prepareCall(usersql);
              stmt.defineColumnType(1,OracleTypes.NUMBER);
              stmt.setInt(1, pUserId);
              res      = stmt.executeQuery();
              // An end date already passed and a missing user give the same
              // SECURITY_APPL_USERID_INVALID result. Only whether a row exists is checked; its
              // value is not read.
              if (!res.next())
              {
                //no such user
                mErrorStack.addMessage("FND", "SECURITY_APPL_USERID_INVALID");
                return false;
              }
            }
            catch(SQLException sqle) {

              mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
              mErrorStack.addToken("ERRNO", sqle.getErrorCode());
              mErrorStack.addToken("REASON", sqle.toString());
              mErrorStack.addToken("ROUTINE", "WebAppsContext.createSession");
              mErrorStack.addMessage("ICX", "ICX_SESSION_FAILED");
              mErrorStack.addStackTrace(sqle);
              return false;
            }
            finally
            {
              try
              {
                if (stmt != null) stmt.close();
                if (res != null) res.close();
              }
              catch (Exception anotherexception) {}
            }

            // The session mode comes from ICX_PV_SESSION_MODE in the store, or '115P' when that is
            // absent. isSSOSession later tests the stored mode code against '115X'.
            String sessionMode = mEnvStore.getEnv("ICX_PV_SESSION_MODE");
            if (sessionMode == null)
              sessionMode = "115P";


            try {
              String sql = "begin :1 := icx_sec.CREATESESSION(:2,:3);end;";

              cStmt = (OracleCallableStatement)localConn.prepareCall(sql);

              cStmt.setInt(2, pUserId);
              cStmt.setString(3, sessionMode);
              cStmt.registerOutParameter(1, Types.INTEGER);

              cStmt.execute();

              // The new id is cached as ICX_SESSION_ID at once, before the cookie is made. If the
              // encryption step then fails, the id stays in the store while the method returns
              // false.
              sessionId = cStmt.getInt(1);

              mEnvStore.setEnv("ICX_SESSION_ID", String.valueOf(sessionId));

              retval = true;
            }
            catch(SQLException sqle) {

              mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
              mErrorStack.addToken("ERRNO", sqle.getErrorCode());
              mErrorStack.addToken("REASON", sqle.toString());
              mErrorStack.addToken("ROUTINE", "WebAppsContext.createSession");
              mErrorStack.addMessage("ICX", "ICX_SESSION_FAILED");
              mErrorStack.addStackTrace(sqle);
              return false;
            }
            finally
            {
              try
              {

                if (cStmt != null) cStmt.close();
              }
              catch (Exception anotherexception) {}
            }

            if (retval)
            {
              try
              {
                 // The encrypted cookie can be up to 2048 characters. It is stored as
                 // ICX_SESSION_COOKIE_VALUE, and USER_ID is then set to the user who owns the new
                 // session.
                 String sql = "begin :1 := icx_call.ENCRYPT3(:2);end;";

                 cStmt = (OracleCallableStatement)localConn.prepareCall(sql);
                 cStmt.setInt(2, sessionId);
                 cStmt.registerOutParameter(1, OracleTypes.VARCHAR, 0, 2048);

                 cStmt.execute();

                 cookieVal = cStmt.getString(1);

                 mEnvStore.setEnv("ICX_SESSION_COOKIE_VALUE", cookieVal);
                 mEnvStore.setEnv("USER_ID", String.valueOf(pUserId));

                 return retval;
              }
              catch(SQLException sqle) {

                retval = false;
                mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                mErrorStack.addToken("ERRNO", sqle.getErrorCode());
                mErrorStack.addToken("REASON", sqle.toString());
                mErrorStack.addToken("ROUTINE", "WebAppsContext.createSession");
                mErrorStack.addMessage("ICX", "ICX_SESSION_FAILED");
                mErrorStack.addStackTrace(sqle);
                return false;
              }
              finally
              {
                try
                {
                  if (cStmt != null) cStmt.close();
                }
                catch (Exception anotherexception) {}
              }
            }
          }
          else
          {
            // Pushed when no connection can be borrowed. The outer finally then skips the release
            // because localConn is null.
            mErrorStack.addMessage("FND", "NO CONNECTION");
            mErrorStack.addToken("ROUTINE", "WebAppsContext.createSession");
            mErrorStack.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
            return false;
          }
        }
        catch (Exception anyexception)
        {
          // any other failure leaves the session uncreated
        }
        finally
        {
          try
          {
            if (localConn != null) releaseLocalJDBCConnection(localConn);
          }
          catch (Exception anotherexception) {}
        }


        // Reached only after the outer catch has swallowed an unexpected exception, such as a
        // runtime failure in one of the statement casts. Every other path returns earlier.
        return false;
    }



      /**
       * Create a new session for a user using the user name; the encrypted
       * session id is stored as the session cookie value.
       * @param String pUserName : Name of the Application user being logged in.
       * @return boolean : True if the session was created.  False if not.
       * @see #createSession(int)
       */
      public boolean createSession(String pUser)
      {
              // The name lookup runs on its own connection, which is released before
              // createSession(int) borrows another and checks the same user again by id. A result
              // of -1 means an unknown or end-dated user or a database error; a second message is
              // then pushed on top of what the lookup recorded.
              int pUserId = getUserIdFromName(pUser);
              if (pUserId != -1)
              {
                return createSession(pUserId);
              }
              else
              {
                mErrorStack.addMessage("FND", "No such user exists");
                mErrorStack.addToken("ROUTINE", "WebAppsContext.createSession");
                return false;
              }
      }

     /**
     * Create a new Transaction for the Session ID, sets the value of
        * ICX_TRANSACTION_ID and the encrypted ICX_ENC_TRANSACTION_ID, and return the transaction ID.
     * @param int pSessionId  Session Id to use.
     * @return int : The transaction ID, or -1 on failure.
     */
     public int createTransaction(int SessionID) {
      
      // Makes two calls. CREATETRANSACTION returns the new id, which is cached as
      // ICX_TRANSACTION_ID. ENCRYPT3 then produces the encrypted form, stored as
      // ICX_ENC_TRANSACTION_ID, which is the value the three-argument validateSession takes. The
      // first finally releases the connection only when the first call failed; on success the
      // connection is kept for the encryption call and released in the second finally.
      OracleCallableStatement cStmt = null;
      boolean retval = false;

      int tranxid = -1;

      PreparedStatement stmt = null;
      ResultSet  res = null;

      Connection localConn = getLocalJDBCConnection("WebAppsContext.createTransaction");

      if (localConn != null) {
        try {
              String sql = "begin :1 := icx_sec.CREATETRANSACTION(:2);end;";

              cStmt = (OracleCallableStatement)localConn.prepareCall(sql);

              cStmt.setInt(2, SessionID);
              cStmt.registerOutParameter(1, Types.INTEGER);

              cStmt.execute();

              tranxid = cStmt.getInt(1);

              mEnvStore.setEnv("ICX_TRANSACTION_ID", String.valueOf(tranxid));

              retval = true;
         }
         catch(SQLException sqle) {

           retval = false;
           mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
           mErrorStack.addToken("ERRNO", sqle.getErrorCode());
           mErrorStack.addToken("REASON", sqle.toString());
           mErrorStack.addToken("ROUTINE", "WebAppsContext.createTransaction");
           mErrorStack.addMessage("ICX", "ICX_CREATE_TRANSACTION_FAILED");
           mErrorStack.addStackTrace(sqle);
           tranxid = -1;
         }
         finally
         {
           try
           {
              if (!retval) releaseLocalJDBCConnection(localConn);
              if (cStmt != null) cStmt.close();
           }
           catch (Exception anotherexception) {}
         }
     }
     else
     {
         mErrorStack.addMessage("FND", "NO CONNECTION");
         mErrorStack.addToken("ROUTINE", "WebAppsContext.createTransaction");
         mErrorStack.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
         return -1;
     }
     if (retval)
     {
      try
      {
       String sql = "begin :1 := icx_call.ENCRYPT3(:2);end;";

       cStmt = (OracleCallableStatement)localConn.prepareCall(sql);
       cStmt.setInt(2, tranxid);
       cStmt.registerOutParameter(1, OracleTypes.VARCHAR, 0, 2048);

       cStmt.execute();

       String enc_tranxid = cStmt.getString(1);

       // ICX_TRANSACTION_ID is already set by this point. If encryption fails, the store holds the
       // plain id while the method returns -1.
       mEnvStore.setEnv("ICX_ENC_TRANSACTION_ID", enc_tranxid);
       return tranxid;
      }
      catch(SQLException sqle) {

        retval = false;
        mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
        mErrorStack.addToken("ERRNO", sqle.getErrorCode());
        mErrorStack.addToken("REASON", sqle.toString());
        mErrorStack.addToken("ROUTINE", "WebAppsContext.createTransaction");
        mErrorStack.addMessage("ICX", "ICX_TRANSACTION_FAILED");
        mErrorStack.addStackTrace(sqle);
      }
      finally
      {
        try
        {
         if (cStmt != null) cStmt.close();
         releaseLocalJDBCConnection(localConn);
        }
        catch (Exception anotherexception) {}
      }
    }
    // Reached when encryption fails, and also after the first call fails because retval is then
    // false; both cases give -1.
    return -1;

   }

   /**
    * Return user_id from user_name
    */
     private int getUserIdFromName(String pUser)
     {
      // Uses the same FND_USER filter as createSession(int) but matches USER_NAME with SQL
      // equality, so the name must match the stored text exactly. The finally block closes the
      // statement and result set and releases the connection on each path that borrowed one.
      int pUserId = -1;

      Connection conn = getLocalJDBCConnection("WebAppsContext.createSession");
      String sql = "select USER_ID from FND_USER where USER_NAME = :1 and (END_DATE is NULL or END_DATE > sysdate)";
      OraclePreparedStatement stmt = null;
      ResultSet res = null;

      if (conn != null)
      {
        try
        {
          stmt = (OraclePreparedStatement)conn.prepareCall(sql);
          stmt.defineColumnType(1, OracleTypes.NUMBER);
          stmt.setString(1, pUser);
          res = stmt.executeQuery();

          // Only the first matching row is read.
          if (res.next())
          {
            pUserId = res.getInt(1);
          }
          else
          {
            mErrorStack.addMessage("FND", "SECURITY_APPL_USERID_INVALID");
            return -1;
          }
        }
        catch(SQLException sqle)
        {
          mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
          mErrorStack.addToken("ERRNO", sqle.getErrorCode());
          mErrorStack.addToken("REASON", sqle.toString());
          mErrorStack.addToken("ROUTINE", "WebAppsContext.getUserIdFromName");
          return -1;
        }
        finally
        {
          try
          {
            if (stmt != null) stmt.close();
            if (res != null) res.close();
            releaseLocalJDBCConnection(conn);
          }
          catch (Exception anotherexception) {}
        }
      }
      else
      {
        mErrorStack.addMessage("FND", "NO CONNECTION");
        mErrorStack.addToken("ROUTINE", "WebAppsContext.createSession");
        mErrorStack.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
        return -1;
      }

      return pUserId;
    }

    /**
     * Get the name of the session ID cookie.
     * @return String :  The name of the session ID cookie.
     */
     public String getSessionCookieName()
     {
        String cookieName = null;
        // The DBC properties act as a cache. A stored ICX_COOKIE_NAME is returned with no database
        // call. A name fetched from ICX_SEC.getsessioncookiename, up to 81 characters, is put into
        // the Properties object returned by getDBCProperties so a later lookup can find it there.
        Properties dbcProperties = ((AppsEnvironmentStore)mEnvStore).getDBCProperties();
        if ( dbcProperties != null )
        {
          cookieName = (String)dbcProperties.get("ICX_COOKIE_NAME");
          if ( cookieName != null )
            return cookieName;
        }
        Connection localConn = getLocalJDBCConnection("WebAppsContext.getSessionCookieName");

        if (localConn != null) {

           OracleCallableStatement stmt = null;
           try {

               String sql = "begin :1 := ICX_SEC.getsessioncookiename; end;";

               stmt = (OracleCallableStatement)localConn.prepareCall(sql);

               stmt.registerOutParameter(1, OracleTypes.VARCHAR, 0, 81);

               stmt.execute();

               cookieName = stmt.getString(1);
           }
           catch(SQLException sqle) {

                  mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                  mErrorStack.addToken("ERRNO", sqle.getErrorCode());
                  mErrorStack.addToken("REASON", sqle.toString());
                  mErrorStack.addToken("ROUTINE", "WebAppsContext.getSessionCookieName");
                  mErrorStack.addStackTrace(sqle);
              }
           finally
           {
           try
           {
              if (stmt != null) stmt.close();
              releaseLocalJDBCConnection(localConn);
           }
           catch (Exception anotherexception) {}
           }
        }
        // A null name, from a SQL error or a NULL result, is not cached, so the next call queries
        // the database again.
        if ( (dbcProperties != null) && (cookieName != null) )
          dbcProperties.put("ICX_COOKIE_NAME", cookieName);


        return cookieName;
     }


    /**
     * Get the session ID cookie domain.
     * @return String :  The name of the session ID cookie domain.
     */
     public String getSessionCookieDomain()
     {
        String cookieDomain = null;
        Connection localConn = getLocalJDBCConnection("WebAppsContext.getSessionCookieDomain");

        if (localConn != null) {

         OraclePreparedStatement stmt = null;
         ResultSet res      = null;
           try {

               // Only the first row of ICX_PARAMETERS is read, as a VARCHAR of up to 30
               // characters. With no rows, a SQL error or no connection, the domain stays null.
               String sql = "select SESSION_COOKIE_DOMAIN from   ICX_PARAMETERS";

               stmt =  (OraclePreparedStatement)localConn.prepareCall(sql);

               stmt.defineColumnType(1,OracleTypes.VARCHAR, 30);

               res      = stmt.executeQuery();

               if (res.next())
               {
                 cookieDomain = res.getString(1);
               }
           }
           catch(SQLException sqle) {

                  mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                  mErrorStack.addToken("ERRNO", sqle.getErrorCode());
                  mErrorStack.addToken("REASON", sqle.toString());
                  mErrorStack.addToken("ROUTINE", "WebAppsContext.getSessionCookieDomain");
                  mErrorStack.addStackTrace(sqle);
              }
           finally
           {
           try
           {
              if (stmt != null) stmt.close();
              if (res != null) res.close();
              releaseLocalJDBCConnection(localConn);
           }
           catch (Exception anotherexception) {}
           }
        }
        else
        {
          mErrorStack.addMessage("FND", "NO CONNECTION");
          mErrorStack.addToken("ROUTINE", "WebAppsContext.getSessionCookieDomain");
          mErrorStack.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
        }

        return cookieDomain;
     }


    /**
     * Get the the session ID cookie value.
     * @return String :  The value of the session ID cookie.
     */
     public String getSessionCookieValue()
     {
        // Filled in by createSession, by the cookie forms of validateSession and by
        // disableUserSession(String).
        return mEnvStore.getEnv("ICX_SESSION_COOKIE_VALUE");
     }

    /**
     * Release the JDBC connection of this context.
     */
     public void freeWebAppsContext()
     {
         // Releases the context's main connection through releaseJDBCConnection. The local
         // connections borrowed by the other methods are released inside each of those methods.
         releaseJDBCConnection();
     }

    /**
     * Return the Session ID associated with this context object.
     */
     public String getSessionId()
     {
      // Falls back to this object's toString() when ICX_SESSION_ID is absent. In both cases the
      // answer is cached in mSessionId.
      mSessionId = mEnvStore.getEnv("ICX_SESSION_ID");
      if ( mSessionId == null )
         mSessionId = this.toString();
      return mSessionId;
     }


     public int getSessionIdAsInt()
     {
        int id = -1;
        // A non-numeric value, such as the toString fallback in its default form, fails parseInt
        // and gives -1. setNLSContext uses that -1 to detect a context with no session.
        String idAsString = getSessionId();
        if(idAsString != null)
        {
          try
          {
            id = Integer.parseInt(idAsString);
          }
          catch (NumberFormatException nfe) { /*do nothing*/ }
        }

        return id;
     }


    /**
     * Returns true if the user's responsibility change was successful, false otherwise.
     * Updates the ICX session and the session manager with the new responsibility.
    */
    public boolean updateSessionContext(int appid, int respid, int secgpid)
    {

   // The session id comes from getCurrentSessionId, which may decrypt the stored cookie on a
   // second local connection. Named-parameter notation ties each bind to its PL/SQL parameter
   // whatever the order. The SessionManager is switched to the new responsibility only after the
   // update runs without error, so the database and the in-memory manager change together.
   Connection localConn = getLocalJDBCConnection("WebAppsContext.updateSessionContext");

   boolean retval = false;
   int sesid =-1;
   if(localConn!=null)
       {
        sesid = getCurrentSessionId();
           String sql = "Begin icx_sec.updateSessionContext(p_application_id=>:1,p_responsibility_id=>:2,p_security_group_id=>:3,p_session_id=>:4 );end;";

           CallableStatement cStmt = null;
           try {
                    cStmt = localConn.prepareCall(sql);

                        cStmt.setInt(1, appid);
                        cStmt.setInt(2, respid);
                        cStmt.setInt(3, secgpid);
                        cStmt.setInt(4, sesid);

                        cStmt.execute();
                        retval = true;

                        //Set the session manager with the new responsibility parameters.
                        mSessionManager.setResp(appid,respid,secgpid) ;



              }
              catch(SQLException sqle) {
                retval = false;
                mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                mErrorStack.addToken("ERRNO", sqle.getErrorCode());
                mErrorStack.addToken("REASON", sqle.toString());
                mErrorStack.addToken("ROUTINE", "ICX_SEC.UPDATESESSIONCONTEXT");
                mErrorStack.addStackTrace(sqle);
              }
              finally
              {
               try
               {
                if (cStmt != null) cStmt.close();
                releaseLocalJDBCConnection(localConn);
               }
               catch (Exception anotherexception) {}
              }
               }
          else
          {
                  mErrorStack.addMessage("FND", "NO CONNECTION");
                  mErrorStack.addToken("ROUTINE", "WebAppsContext.updateSessionContext");
                  mErrorStack.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
                  retval = false;
          }

          return retval;
    }

    /**
     * Returns the complete form of an HTTP URL based on the given parameters.
     * @return returns null on an exception
     */
    public String getURL(int funcid,int appid,int respid, int secgpid)
    {
   // Returns null when no connection is free or on a SQL error. Otherwise it returns the URL from
   // icx_sec.createRFURL for the current session, up to 2000 characters, with named binds as in
   // updateSessionContext.
   Connection localConn = getLocalJDBCConnection("WebAppsContext.getURL");
   if(localConn==null)
   {
       mErrorStack.addMessage("FND", "NO CONNECTION");
       mErrorStack.addToken("ROUTINE", "WebAppsContext.updateSessionContext");
       mErrorStack.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
       return null;
   }

   int sesid =-1;
   // Called while localConn is held. If the id must be decrypted, decryptSessionCookie borrows a
   // second local connection.
   sesid = getCurrentSessionId();
   String retval = "";
   String sql = "Begin :1 := icx_sec.createRFURL(p_function_id=>:2,p_application_id=>:3,p_responsibility_id=>:4,p_security_group_id=>:5,p_session_id=>:6 );end;";

   OracleCallableStatement cStmt = null;
   try {
        cStmt = (OracleCallableStatement)localConn.prepareCall(sql);

        cStmt.setInt(2, funcid);
        cStmt.setInt(3, appid);
        cStmt.setInt(4, respid);
        cStmt.setInt(5, secgpid);
        cStmt.setInt(6, sesid);
        cStmt.registerOutParameter(1, OracleTypes.VARCHAR, 0, 2000);
        cStmt.execute();

        retval = cStmt.getString(1);
    }
    catch(SQLException sqle)
    {
        retval = null;
        mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
        mErrorStack.addToken("ERRNO", sqle.getErrorCode());
        mErrorStack.addToken("REASON", sqle.toString());
        mErrorStack.addToken("ROUTINE", "ICX_SEC.createRFURL");
        mErrorStack.addStackTrace(sqle);
    }
    finally
    {
     try
     {
      if (cStmt != null) cStmt.close();
      releaseLocalJDBCConnection(localConn);
     }
     catch (Exception anotherexception) {}
    }
    return retval;
    }


    /**
     * Returns a recreate url based on the given cookie value.
     */
       public String getRecreateURL(String cookie)
       {
           // Failure paths return strings starting with "ERROR" rather than null: "ERROR" is the
           // starting value, a SQL error gives "ERROR - " plus the exception text, and no
           // connection gives a fixed message. The block looks up the user name through
           // icx_sec.getid with PV_USERNAME and builds the URL in one round trip.
           String recreateURL = "ERROR";
           Connection localConn = getLocalJDBCConnection("WebAppsContext.getRecreateURL");
           if (localConn != null) {
               OracleCallableStatement cs = null;
       // Decrypts while localConn is held, which borrows a second connection. A failed decrypt
       // passes -1 into the block as the session id.
       int sessionId = decryptSessionCookie(cookie);

       try {
           String sql = "DECLARE "
                      + "username varchar2(100); "
                      + "session_id number; "
                      + "BEGIN  "
                      + "session_id := :1; "
                      + "username := icx_sec.getid(icx_sec.PV_USERNAME, null, session_id); "
                      + ":2 := icx_sec.recreateURL(session_id, username);"
                      + "END; ";

                       cs = (OracleCallableStatement) localConn.prepareCall(sql);
                       cs.setInt(1, sessionId);
                       // The URL comes back in bind 2, up to 600 characters.
                       cs.registerOutParameter(2, OracleTypes.VARCHAR, 0, 600);
                       cs.execute();

           recreateURL = cs.getString(2);
       } catch (SQLException sqle) {
           mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
           mErrorStack.addToken("ERRNO", sqle.getErrorCode());
           mErrorStack.addToken("REASON", sqle.toString());
           mErrorStack.addToken("ROUTINE", "ICX_SEC.RECREATEURL");
           mErrorStack.addStackTrace(sqle);
           recreateURL = "ERROR - " + sqle;
       } finally {
           try {
               if (cs != null) cs.close();
           } catch (SQLException ignored) {
           }
           releaseLocalJDBCConnection(localConn);
       }
           }else {
               recreateURL = "ERROR - Unable to get JDBC connection!";
       }
           return recreateURL;
       }

       /**
        * Portal mode wins when APPS_PORTAL is set, and that value is returned as it is. Otherwise
        * APPS_WEB_AGENT gets "oraclemypage.home" appended with one slash in between: "abc/" and
        * "abc" both give "abc/oraclemypage.home". If neither profile is set, the result is null.
        */
       public String getLoginURL(){
                // Returns the portal profile value if set, otherwise the
                // web agent profile value with oraclemypage.home appended.

                String retval = null;
                if (this.isPortalEnabled()) {
                   retval = getProfileStore().getProfile("APPS_PORTAL");
                }
                else {
                        String webAgent =getProfileStore().getProfile("APPS_WEB_AGENT");
                        if (webAgent != null) {
                                if (webAgent.endsWith("/"))
                                        retval = webAgent + "oraclemypage.home";
                                else
                    retval = webAgent +"/oraclemypage.home";
                        }
                }
                return retval;
       }

    public String getClientEncoding() {
        String retval = "";

        // The empty-string default is replaced by whatever the profile lookup returns, null
        // included.
        retval = getProfileStore().getProfile("ICX_CLIENT_IANA_ENCODING");

        return retval;

    }


    public boolean isPortalEnabled() {
       // Any non-null APPS_PORTAL value counts, an empty string included.
       String portalProfile = getProfileStore().getProfile("APPS_PORTAL");

            if (portalProfile != null) {
                return true;
            }
        return false;
    }


    /**
    * Returns true if the session identified by sessionId is a portal (SSO) session.  We store
    * this info in a special database column, NOT by using the session attributes.  Returns false if
    * SessionId is invalid.
    */
    public boolean isSSOSession(int sessionId) {
        // Reads mode_code for the session from icx_sessions, and only "115X" counts as a portal
        // session. An unknown id, a NULL mode, another mode such as the "115P" default set by
        // createSession, a SQL error or a missing connection all give false. Failures are also
        // printed to standard output.
        Connection localConn = getLocalJDBCConnection("WebAppsContext.isSSOSession");

        if (localConn != null) {
            OraclePreparedStatement statement = null;
            ResultSet rs = null;

            try {

                String modeCode = null;
                String sql = "select mode_code from icx_sessions where session_id = :1";

                statement =
                    (OraclePreparedStatement) localConn.prepareStatement(sql);
                statement.defineColumnType(1, OracleTypes.VARCHAR, 30);
                statement.setInt(1, sessionId);

                rs = statement.executeQuery();

                if (rs.next())
                    modeCode = rs.getString(1);

                // The mode code is 115X for portal sessions.
                if (modeCode != null && modeCode.equals("115X"))
                    return true;
                else
                    return false;

            } catch (SQLException sqle) {
                mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                mErrorStack.addToken("ERRNO",
                                     sqle.getErrorCode());
                mErrorStack.addToken("REASON", sqle.toString());
                mErrorStack.addToken("ROUTINE",
                                     "WebAppsContext.isSSOSession");
                mErrorStack.addStackTrace(sqle);

                System.out.println("SQLException " + sqle + " occurred");
                sqle.printStackTrace();

                return false;

            } finally {
                try {
                    if (rs != null) rs.close();
                    if (statement != null) statement.close();
                } catch (SQLException ignored) {
                }
                releaseLocalJDBCConnection(localConn);
            }
        }
        // if couldn't get a connection then the output printed will be the
        // cause of the problem.
        else
            System.out.println("Unable to get JDBC connection!");

        return false;
    }


    /**
    * Returns true if the session identified by the session cookie is a portal (SSO) session.
    * We store this info in a special database column, NOT by using the session attributes.
    * Returns false if SessionId is invalid.
    */
    public boolean isSSOSession(String cookie) {
        // A failed decrypt gives -1, which matches no row and therefore yields false.
        int sessionID = decryptSessionCookie(cookie);
        return isSSOSession(sessionID);
    }


    public boolean setNLSContext(String pLanguageCode, String pNlsLanguage,
                                 String pNlsDateFormat, String pNlsDateLang,
                                 String pNlsNumChar, String pNlsSort,
                                 String pNlsTerritory)
    {
      String tMethodName = "setNLSContext()";
      writeToLog("setNLSContext("+pLanguageCode
                +", "+pNlsLanguage
                +", "+pNlsDateFormat
                +", "+pNlsDateLang
                +", "+pNlsNumChar
                +", "+pNlsSort
                +", "+pNlsTerritory+")", "BEGIN", Log.PROCEDURE);

      // Needs a numeric session id in the store. Without one, nothing is set and false is returned
      // before any connection is borrowed.
      int sessionId = getSessionIdAsInt();
      if ( sessionId == -1 )
      {
        writeToLog( tMethodName, "Session ID is null.", Log.ERROR );
        return false;
      }

      boolean result = true;
      LangInfo info = null;

      Connection conn = getLocalJDBCConnection();
      if ( conn == null )
      {
        writeToLog(tMethodName, "Connection is null.", Log.ERROR);
        result = false;
      }
      else
      {
        // find current language code
        if ( pNlsLanguage != null )
        {
          // When pNlsLanguage is given it wins, and its language code replaces pLanguageCode even
          // if the two disagree. Only when pNlsLanguage is null is pLanguageCode used to look up
          // the NLS language. With both null, neither lookup runs and the later steps go ahead
          // with null language values.
          info = getLangInfo(null, pNlsLanguage, conn);
          if ( info == null )
          {
            writeToLog( tMethodName, "pNlsLanguage might be invalid.", Log.ERROR );
            result = false;
          }
          else
            pLanguageCode = info.getLangCode();
        }

        // find current NLS_LANGUAGE
        if ( (pNlsLanguage == null) && (pLanguageCode != null) )
        {
          info = getLangInfo(pLanguageCode, null, conn);
          if ( info == null )
          {
            writeToLog( tMethodName, "pLanguageCode might be invalid.", Log.ERROR );
            result = false;
          }
          else
            pNlsLanguage = info.getNLSLanguage();
        }

        // The in-memory NLS context and the current language are set first, then setNLSInDB runs
        // on the same connection. Only if that succeeds is the ICX session row updated; each step
        // is skipped when an earlier one fails. updateIcxNlsContext reads the values back from the
        // environment store, not from these parameters.
        if ( result == true )
        {
          // Call the super setNLSContext().
          setNLSContext(pNlsLanguage, pNlsDateFormat, pNlsDateLang,
                        pNlsNumChar, pNlsSort, pNlsTerritory);

          // Set the current language code
          setCurrLang(pLanguageCode);

          // Set the session's NLS settings in the database.
          if ( !setNLSInDB(conn) )
            result = false;
          else
          {
            // Store the newly set values with the ICX session.
            if ( !updateIcxNlsContext(conn, sessionId) )
              result = false;
            else
              result = true;
          }
        }
      } // if conn is not null
      // After the early return for a missing session, the connection is released on every path.
      releaseLocalJDBCConnection(conn);
      writeToLog( tMethodName, "END: returning "+result, Log.PROCEDURE );
      return result;
    }



    /**
     * Reads the seven values from the store under LANG_CODE and the NLS_* keys. Any missing key
     * makes the nine-argument form throw IllegalArgumentException, which is reported here as
     * false.
     */
    private boolean updateIcxNlsContext(Connection pConn, int pSessionId)
    {
      boolean result = false;
      try
      {
        result = updateIcxNlsContext(pConn, pSessionId, mEnvStore.getEnv("LANG_CODE"),
                                     mEnvStore.getEnv("NLS_LANGUAGE"),
                                     mEnvStore.getEnv("NLS_DATE_FORMAT"),
                                     mEnvStore.getEnv("NLS_DATE_LANGUAGE"),
                                     mEnvStore.getEnv("NLS_NUMERIC_CHARACTERS"),
                                     mEnvStore.getEnv("NLS_SORT"),
                                     mEnvStore.getEnv("NLS_TERRITORY"));
      }
      catch (IllegalArgumentException e) { result = false; }
      return result;
    }



    private boolean updateIcxNlsContext(Connection pConn, int pSessionId,
                                        String pLanguageCode, String pNlsLanguage,
                                        String pNlsDateFormat, String pNlsDateLang,
                                        String pNlsNumChar, String pNlsSort, String pNlsTerritory)
                                        throws IllegalArgumentException
    {
      String tMethodName = "updateIcxNlsContext";
      writeToLog("updateIcxNlsContext("+pConn
                 +", "+pSessionId
                 +", "+pLanguageCode
                 +", "+pNlsLanguage
                 +", "+pNlsDateFormat
                 +", "+pNlsDateLang
                 +", "+pNlsNumChar
                 +", "+pNlsSort
                 +", "+pNlsTerritory+")", "BEGIN", Log.EVENT);
      // All eight inputs must be non-null. The check runs before any SQL, so an incomplete NLS
      // record is never sent.
      if ( pConn == null || pLanguageCode == null || pNlsLanguage == null ||
           pNlsDateFormat == null || pNlsDateLang == null || pNlsNumChar == null ||
           pNlsSort == null || pNlsTerritory == null)
      {
        throw new IllegalArgumentException();
      }
      else
      {
        writeToLog(tMethodName, "calling icx_sec.set_session_nls("+pSessionId+", "+pNlsLanguage
                         +", "+pNlsDateFormat+", "+pLanguageCode+", "+pNlsDateLang+", "+pNlsNumChar
                         +", "+pNlsSort+", "+pNlsTerritory+")", Log.EVENT);
        // The bind order follows set_session_nls, not this method's parameters: the language code
        // goes fourth, after the NLS language and date format. The statement is closed here, but
        // the connection belongs to the caller and stays open.
        String sql = "begin icx_sec.set_session_nls(:1, :2, :3, :4, :5, :6, :7, :8); end;";
        OracleCallableStatement stmt = null;
        try
        {
          stmt = (OracleCallableStatement)pConn.prepareCall(sql);
          stmt.setInt(1, pSessionId);
          stmt.setString(2, pNlsLanguage);
          stmt.setString(3, pNlsDateFormat);
          stmt.setString(4, pLanguageCode);
          stmt.setString(5, pNlsDateLang);
          stmt.setString(6, pNlsNumChar);
          stmt.setString(7, pNlsSort);
          stmt.setString(8, pNlsTerritory);
          stmt.execute();
          return true;
        }
        catch (SQLException sqle)
        {
          mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
          mErrorStack.addToken("ERRNO", sqle.getErrorCode());
          mErrorStack.addToken("REASON", sqle.toString());
          mErrorStack.addToken("ROUTINE", "WebAppsContext.updateIcxNlsContext");
          mErrorStack.addStackTrace(sqle);
          return false;
        }
        finally
        {
          if ( stmt != null )
          {
            try { stmt.close(); } catch (SQLException e) { }
          }
        }
      }
    }


    private boolean init(int pSessionId, boolean pCheckExpiry)
    {
    // Reads one ICX_SESSIONS row and copies it into the store. Column positions in the SELECT must
    // match the defineColumnType calls and the reads below. Columns 1, 2, 5 and 6 are read with
    // getInt, so a NULL in any of them comes back as 0.
    String sql = "SELECT "
               + "USER_ID,"
               + "RESPONSIBILITY_ID,"
               + "NLS_LANGUAGE,"
               + "DATE_FORMAT_MASK, "
               + "RESPONSIBILITY_APPLICATION_ID,"
               + "SECURITY_GROUP_ID,"
               + "LANGUAGE_CODE,"
               + "NLS_DATE_LANGUAGE,"
               + "NLS_NUMERIC_CHARACTERS,"
               + "NLS_SORT,"
               + "NLS_TERRITORY "
          + "FROM ICX_SESSIONS WHERE SESSION_ID=:1";

    boolean retval = false;

    Connection localConn = getLocalJDBCConnection("WebAppsContext.init");

    OraclePreparedStatement pStmt = null;
    ResultSet rs = null;

    if (localConn != null)
    {
      try
      {
        pStmt = (OraclePreparedStatement) localConn.prepareStatement(sql);
        pStmt.defineColumnType(1, OracleTypes.NUMBER);
        pStmt.defineColumnType(2, OracleTypes.NUMBER);
        pStmt.defineColumnType(3, OracleTypes.VARCHAR, 30);
        pStmt.defineColumnType(4, OracleTypes.VARCHAR, 100);
        pStmt.defineColumnType(5, OracleTypes.NUMBER);
        pStmt.defineColumnType(6, OracleTypes.NUMBER);
        pStmt.defineColumnType(7, OracleTypes.VARCHAR, 30);
        pStmt.defineColumnType(8, OracleTypes.VARCHAR, 30);
        pStmt.defineColumnType(9, OracleTypes.VARCHAR, 30);
        pStmt.defineColumnType(10, OracleTypes.VARCHAR, 30);
        pStmt.defineColumnType(11, OracleTypes.VARCHAR, 30);
        pStmt.setInt(1, pSessionId);
        rs = pStmt.executeQuery();

        if (!rs.next())
        {
          // A missing row is turned into a SQLException so that the same ICX_SESSION_FAILED and
          // SQL error messages are pushed and false is returned. That exception's error code is 0.
          throw new SQLException(); // session id is probably invalid
        }
        else
        {
          int userId =  rs.getInt(1);
          int respId = rs.getInt(2);
          String nlsLanguage = rs.getString(3);
          String nlsDateFormat = rs.getString(4);
          int respApplId = rs.getInt(5);
          int secGpId = rs.getInt(6);
          String languageCode = rs.getString(7);
          String nlsDateLang = rs.getString(8);
          String nlsNumChars = rs.getString(9);
          String nlsSort = rs.getString(10);
          String nlsTerritory = rs.getString(11);

          // update the cached stuff in the environment store
          ((AppsEnvironmentStore)mEnvStore).clearScDependencies();
          this.setNLSContext(nlsLanguage, nlsDateFormat, nlsDateLang, nlsNumChars, nlsSort, nlsTerritory);
          // ICX_SESSION_ID is set from the argument, so getCurrentSessionId and the no-argument
          // helpers use this session from here on.
          mEnvStore.setEnv("USER_ID", String.valueOf(userId));
          mEnvStore.setEnv("RESP_APPL_ID", String.valueOf(respApplId));
          mEnvStore.setEnv("RESP_ID", String.valueOf(respId));
          mEnvStore.setEnv("SECURITY_GROUP_ID", String.valueOf(secGpId));
          mEnvStore.setEnv("ICX_SESSION_ID", String.valueOf(pSessionId));

          //reset the context, so it will be reloaded.
          mProfsStore.clear();

          // Returning from inside the try still runs the finally, which closes the result set and
          // statement and releases the connection.
          return true;
        }
      }
      catch (SQLException sqle)
      {
        mErrorStack.addMessage("ICX", "ICX_SESSION_FAILED");
        mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
        mErrorStack.addToken("ERRNO", sqle.getErrorCode());
        mErrorStack.addToken("REASON", sqle.toString());
        mErrorStack.addToken("ROUTINE", "WebAppsContext.init");
        mErrorStack.addStackTrace(sqle);
      }
      finally
      {
        try
        {
          if (rs != null) rs.close();
          if (pStmt != null) pStmt.close();
          releaseLocalJDBCConnection(localConn);
        }
        catch (Exception anotherexception) {}
      }
    }
    else
    {
      mErrorStack.addMessage("FND", "NO CONNECTION");
      mErrorStack.addToken("ROUTINE", "WebAppsContext.init");
      mErrorStack.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
    }

    return false;
  }


  private int decryptSessionCookie(String pCookie)
  {
    // Returns the integer from icx_call.DECRYPT3, or -1 on a SQL error or when no connection is
    // free. A SQL NULL result comes back as 0 from getInt rather than -1.
    int sessionId = -1;

    OracleCallableStatement cStmt = null;

    // initialize connection
    Connection localConn = getLocalJDBCConnection("WebAppsContext.decryptSessionCookie");
    if (localConn != null)
    {
      try
      {
        String sql = "begin :1 := icx_call.DECRYPT3(:2);end;";

        cStmt = (OracleCallableStatement)localConn.prepareCall(sql);

        cStmt.setString(2, pCookie);
        cStmt.registerOutParameter(1, Types.INTEGER);

        cStmt.execute();

        sessionId = cStmt.getInt(1);
      }
      catch (SQLException sqle)
      {
        mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
        mErrorStack.addToken("ERRNO", sqle.getErrorCode());
        mErrorStack.addToken("REASON", sqle.toString());
        mErrorStack.addToken("ROUTINE", "WebAppsContext.decryptSessionCookie");
        mErrorStack.addStackTrace(sqle);
        sessionId = -1;
      }
      finally
      {
        try
        {
          if (cStmt != null) cStmt.close();
          releaseLocalJDBCConnection(localConn);
        }
        catch (Exception e) {}
      }
    }
    else
    {
      mErrorStack.addMessage("FND", "NO CONNECTION");
      mErrorStack.addToken("ROUTINE", "WebAppsContext.decryptSessionCookie");
      mErrorStack.addMessage("FND", "GETLOCALJDBCCONNECTION FAILED");
      return -1;
    }

    return sessionId;
  }


    /**
     * Validates by numeric id only and loads nothing into the store. The public int forms call
     * init afterwards when this returns true.
     */
    private boolean doValidateSession(int pSessionId,
                                      boolean pCheckExpiry, int pTranxId) {

      String tMethodName = "doValidateSession()";
      String sql;
      boolean retval = false;
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );

      /* get a JDBC connection framework */
      Connection localConn = getLocalJDBCConnection("WebAppsContext.doValidateSession");

      /* See if a connection could be had. */
      if (localConn == null)
      {
        writeToLog( tMethodName, "END: returning false", Log.PROCEDURE );
        return false;
      }


      //Assume failure
      retval = false;

      // Two SQL forms: without a transaction id, the last argument of VALIDATESESSIONPRIVATE is
      // NULL and the result goes to :3. With one, it is bound as :3 and the result moves to :4.
      sql = "";
      // The transaction id is bound only when one is given.
      if (pTranxId == -1)
          sql="DECLARE retb BOOLEAN; retval VARCHAR2(1); BEGIN retb:=ICX_SEC.VALIDATESESSIONPRIVATE(:1,NULL,'Y',TRUE,TRUE,NULL,NULL,NULL,NULL,:2,NULL); IF (retb=TRUE) THEN retval:='T'; ELSE retval:='F' ;END IF; :3:=retval; END;";
      else
          sql="DECLARE retb BOOLEAN; retval VARCHAR2(1); BEGIN retb:=ICX_SEC.VALIDATESESSIONPRIVATE(:1,NULL,'Y',TRUE,TRUE,NULL,NULL,NULL,NULL,:2,:3); IF (retb=TRUE) THEN retval:='T'; ELSE retval:='F' ;END IF; :4:=retval; END;";

      String res = "";

      /* create a CallableStatement */
      OracleCallableStatement cStmt = null;

      // c counts bind positions as they are filled. With pTranxId -1, the session id is bound at
      // 1, the expiry flag at 2, and the result is registered and read at 3. With a transaction
      // id, that id takes 3 and the result moves to 4.
      try {

         /* Create the call-able statement */
          int c=1;
         cStmt = (OracleCallableStatement) localConn.prepareCall(sql);

         /* Assign the parameter values */
         cStmt.setInt(c++, pSessionId);

         if (pCheckExpiry)
                 cStmt.setString(c++, "Y");
         else
                 cStmt.setString(c++, "N");

         if (pTranxId != -1)
                 cStmt.setInt(c++, pTranxId);

        /* Set the output parameters */
        cStmt.registerOutParameter(c, OracleTypes.VARCHAR, 0, 1);

        /* Execute the statement */
        cStmt.execute();

        /* Extract the return value */
        res = cStmt.getString(c);
        writeToLog(tMethodName, "validateSession result from PL/SQL: " + res,
                   Log.STATEMENT);

        /* See whether or not the call was successful. */
        if (res.equals("T")) {
            retval = true;

        } else {
            // The id and the expiry flag are appended to the message name, so the stack shows
            // which session failed.
            mErrorStack.addMessage("ICX", "ICX_SESSION_FAILED" + ", SessionId=" + pSessionId + ",pCheckExpiry=" + pCheckExpiry);
        }
        } catch (SQLException sqle) {
            retval = false;
            /* Something bad happened */
            mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
            mErrorStack.addToken("ERRNO", sqle.getErrorCode());
            mErrorStack.addToken("REASON", sqle.toString());
            mErrorStack.addToken("ROUTINE", "ICX_SEC.VALIDATESESSIONPRIVATE");
            mErrorStack.addStackTrace(sqle);
        } finally {


            try {


                /* clean up */
                if (cStmt != null) {
                    cStmt.close();
                }
                releaseLocalJDBCConnection(localConn);
            } catch (Exception anotherexception) {
            }


        }

        writeToLog(tMethodName, "END: returning " + retval, Log.PROCEDURE);
        return retval;
    }

   // Load this context using a specific host and port
   private void load(String pWebHost, String pWebPort, String pDBCFileName)
   {
      // The store is created before generateDBCPath because that method reads mEnvStore.
      // load(dbcPath) then replaces it with a new store that loads the generated path.
      mEnvStore = new AppsEnvironmentStore(this);
    // Generate the path of the dbc file.
    String dbcPath = generateDBCPath(pWebHost, pWebPort, pDBCFileName);
    load(dbcPath);
   }


   // Load this context using a specified dbc file
   private void load(String pDBCFileName)
    {
      // Each call creates a new AppsEnvironmentStore and drops any earlier one along with its
      // cached values.
      mEnvStore = new AppsEnvironmentStore(this);
    ((AppsEnvironmentStore)mEnvStore).loadDbcFile(pDBCFileName);
    }


   // Object initialization.
    private void init()
   {
      String tMethodName = "init()";
      writeToLog( tMethodName, "BEGIN", Log.PROCEDURE );

        // Every context gets its own resource, session, profile and preference stores, plus file
        // and URL helpers, all built over this context. Only the four lookup tables below are
        // shared.
        mResStore = new DBResourceStore(this);
        mSessionManager = new SessionManager(this);
        mProfsStore = new NativeProfileStore(this);
        mPrefsStore = new DBPreferenceStore(this);
      m_genericFileManager = new GenericFileManager(this);
      m_urlUtils = new URLUtils(this);


      // The tables are created on the first init in the class. Every later context reuses them
      // through the instance fields assigned below.
      if( !mLoaded )
      {
          mStAppIdInfoList = new Hashtable();
          mStAppShtNameInfoList = new Hashtable();
          mStLangCodeInfoList = new Hashtable();
          mStNLSLangInfoList = new Hashtable();
          mLoaded = true;
   }

      mAppIdInfoList = mStAppIdInfoList;
   mAppShtNameInfoList = mStAppShtNameInfoList;
   mLangCodeInfoList = mStLangCodeInfoList;
   mNLSLangInfoList = mStNLSLangInfoList;

      writeToLog( tMethodName, "END", Log.PROCEDURE );
   }

         private boolean disableUserSession(int pSessionId)
      {
              // The BOOLEAN from icx_sec.DISABLEUSERSESSION becomes 'Y' or 'N' inside the block so
              // it can pass through a one-character VARCHAR OUT bind. Only 'Y' gives true. With no
              // connection the result is false and no message is pushed.
              String sql =    "declare retbol BOOLEAN; retstr VARCHAR2(1); begin retbol:=icx_sec.DISABLEUSERSESSION(:1); IF (retbol=TRUE) THEN retstr:='Y'; else retstr:='N'; END IF; :2:=retstr; end;";
              boolean retval = false;
              Connection conn = getLocalJDBCConnection("WebAppsContext.disableUserSession");

              if (conn != null) {
                 String res = "";
                 OracleCallableStatement cStmt = null;

                 try {
                    cStmt = (OracleCallableStatement)conn.prepareCall(sql);
                    cStmt.setInt(1, pSessionId);
                    cStmt.registerOutParameter(2, OracleTypes.VARCHAR, 0, 1);
                    cStmt.execute();
                    res = cStmt.getString(2);


                    if (res.equals("Y")) retval = true;
                 }
                 catch(SQLException sqle)
                 {
                    mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                    mErrorStack.addToken("ERRNO", sqle.getErrorCode());
                    mErrorStack.addToken("REASON", sqle.toString());
                    mErrorStack.addToken("ROUTINE", "WebAppsContext.disableUserSession");
                    mErrorStack.addStackTrace(sqle);
                    retval = false;
                 }
                 finally
                 {
                   try
                   {
                    if (cStmt != null) cStmt.close();
                    releaseLocalJDBCConnection(conn);
                   }
                   catch (Exception anotherexception) {}
                      }
                   }
              return retval;
      }

   /* ******************** P R I V A T E   M E T H O D S ******************** */


   private void writeToLog(String pMethodName, String pMessage, int pLevel)
   {
      // don't write if the log is disabled
      Log log = getLog();
      // Writing is skipped only when the log is an AppsLog that reports itself disabled. The
      // message is prefixed with the class and method name; for example, init() logs
      // "WebAppsContext.init(): BEGIN".
      if ( log != null ) {
          if( log instanceof AppsLog && !((AppsLog)log).isEnabled() )
              return;
      }

      log.write(this, "WebAppsContext."+pMethodName+": "+pMessage, pLevel);
   }

   // Sets EMPLOYEE_ID and USER_NAME for the given user and returns the
   // employee id, or null if the user is not found or on error.
   private Integer getEmployeeID(int userID, Connection conn)
   {
     // Uses the caller's connection and closes only its own statement and result set, leaving the
     // connection to the caller. On a match it stores EMPLOYEE_ID and USER_NAME in the store. A
     // NULL EMPLOYEE_ID comes back as 0 from getInt and is stored as "0".
     String empidsql = "select EMPLOYEE_ID, USER_NAME " +
                       "from FND_USER " +
                       "where USER_ID = :1 ";

     OraclePreparedStatement stmt = null;
     ResultSet rs = null;

     Integer emploID = null;
     String userName = null;
     try
     {
       // Check for valid user ID
       stmt = (OraclePreparedStatement) conn.prepareCall(empidsql);
       stmt.defineColumnType(1, OracleTypes.NUMBER);
       stmt.defineColumnType(2, OracleTypes.VARCHAR, 100);
       stmt.setInt(1, userID);
       rs = stmt.executeQuery();
       if (rs.next())
       {
         int value = rs.getInt(1);
         userName = rs.getString(2);
         mEnvStore.setEnv("EMPLOYEE_ID", String.valueOf(value));
         mEnvStore.setEnv("USER_NAME", userName);
         emploID = new Integer(value);
       }
       else
       {
         mErrorStack.addMessage("FND", "SECURITY_APPL_USERID_INVALID");
         // An unknown user id pushes SECURITY_APPL_USERID_INVALID and returns null, the same
         // result a SQL error gives.
         return null;
       }
     }
     catch (SQLException sqle)
     {
       mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
       mErrorStack.addToken("ERRNO", sqle.getErrorCode());
       mErrorStack.addToken("REASON", sqle.toString());
       mErrorStack.addToken("ROUTINE", "WebAppsContext.validateSession");
       mErrorStack.addMessage("ICX", "ICX_SESSION_FAILED");
       mErrorStack.addStackTrace(sqle);
       return null;
     }
     finally
     {
       try
       {
         if (stmt != null) stmt.close();
         if (rs != null) rs.close();
       }
       catch (Exception e) {}
     }

     return emploID;
   }


} // end class
