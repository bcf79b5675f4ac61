package oracle.apps.fnd.common;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.apps.fnd.common.pool.event.PoolHarvestListener;
import oracle.apps.fnd.common.pool.event.PoolHarvestNotifier;
import oracle.apps.fnd.common.pool.event.PoolListener;
import oracle.apps.fnd.security.DBConnObjPool;
import oracle.apps.fnd.security.DBConnectionObj;
import oracle.apps.fnd.security.ServerEnvironmentStore;
import oracle.apps.fnd.security.SessionManager;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleTypes;

/**
 * AppsContext provides database related services to its clients. It uses
 * contained classes for doing almost the entire job. A client can access
 * still the methods of the chained classes.
 *
 * @see Context
 */
public class AppsContext extends Context {
    // Constructors and Initialization

    /**
     * Returns an instance of the AppsContext with the passed in parameters.
     *
     * @param pGwyuid       User name and password to login into the DB
     * @param pTwoTask      TNS Name of the DB
     * @param pFndnam       AO for connection to the db
     * @param pApplServerId String identifier of the application server
     */
    public AppsContext(String pGwyuid, String pTwoTask, String pFndnam, String pApplServerId) {
        // create a default AppsLog(), incase any of the routines below needs
        // to write to the log
        mLog = new AppsLog();
        String tMethodName = "AppsContext(String, String, String, String)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        // create an AppsEnvStore for this
        mEnvStore = createEnvironmentStore();

        // Store the strings in the store.
        mEnvStore.setEnv("GWYUID", pGwyuid);
        mEnvStore.setEnv("TWO_TASK", pTwoTask);
        mEnvStore.setEnv("FNDNAM", pFndnam);
        mEnvStore.setEnv("APPL_SERVER_ID", pApplServerId);

        // create a session manager for this
        mSessionManager = new SessionManager(this);

        // perform other stuff
        init();
        // Runs after the store and session manager exist. With neither DB_ID nor DBC_FILE_PATH
        // stored, it needs a connection to query the database ID.
        setDBID();
        initLog();

        writeToLog(tMethodName, "END", Log.PROCEDURE);
    }

    /**
     * Returns an instance of the AppsContext.
     *
     * @param pFileName Name of the File to be loaded
     */
    public AppsContext(String pFileName) {
        // create a default AppsLog(), incase any of the routines below needs
        // to write to the log
        mLog = new AppsLog();
        String tMethodName = "AppsContext(String)";
        writeToLog(tMethodName, "BEGIN: pFileName = " + pFileName, Log.PROCEDURE);

        // create an AppsEnvStore for this
        mEnvStore = createEnvironmentStore();

        // load the file contents into the store
        if (!((AppsEnvironmentStore) mEnvStore).loadDbcFile(pFileName)) {
            // A file that fails to load leaves no session manager, so initLog does not
            // reinitialise the log with this context.
            mSessionManager = null;
        } else {
            // create a session manager for this
            mSessionManager = new SessionManager(this);
        }

        // perform other stuff
        init();
        setDBID();
        initLog();


        writeToLog(tMethodName, "END: pFileName = " + pFileName, Log.PROCEDURE);
    }

    /**
     * Returns an instance of the AppsContext.
     *
     * @param pConn An already opened JDBC Connection object
     */
    public AppsContext(Connection pConn) {
        // create a default AppsLog(), incase any of the routines below needs
        // to write to the log
        mLog = new AppsLog();
        String tMethodName = "AppsContext(Connection)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        OracleCallableStatement cStmt = null;

        try {
            // Store the Connection object for future use
            mConn = pConn;

            // create an AppsEnvironmentStore for this
            mEnvStore = createEnvironmentStore();

            // perform other stuff
            init();

            // create a session manager for this
            mSessionManager = new SessionManager(this);

            // mConn already holds pConn here. While it is open, setDBID and the other connection
            // helpers reuse it instead of borrowing from the pool, and releaseLocalJDBCConnection
            // keeps it.
            setDBID();
            initLog();

            // Call database FND_GLOBAL routines
            String sql1 = "BEGIN :1:=FND_GLOBAL.USER_ID; :2:=FND_GLOBAL.RESP_ID;:3:=FND_GLOBAL.RESP_APPL_ID; :4:=FND_GLOBAL.LOGIN_ID;END;";

            // With a null connection the IDs stay unset. Any failure below is only recorded on
            // mErrorStack, and the constructor still returns normally.
            if (pConn != null) {
                cStmt = (OracleCallableStatement) pConn.prepareCall(sql1);

                cStmt.registerOutParameter(1, OracleTypes.INTEGER);
                cStmt.registerOutParameter(2, OracleTypes.INTEGER);
                cStmt.registerOutParameter(3, OracleTypes.INTEGER);
                cStmt.registerOutParameter(4, OracleTypes.INTEGER);

                cStmt.execute();

                // set the FND_GLOBAL values into the appropriate ContextItems
                mEnvStore.setEnv("USER_ID", String.valueOf(cStmt.getInt(1)));
                mEnvStore.setEnv("RESP_ID", String.valueOf(cStmt.getInt(2)));
                mEnvStore.setEnv("RESP_APPL_ID", String.valueOf(cStmt.getInt(3)));
                mEnvStore.setEnv("LOGIN_ID", String.valueOf(cStmt.getInt(4)));
                // Pushes the context's NLS settings into the session and reads back the values the
                // database applied.
                setNLSInDB(pConn);
            }
        }
        catch (SQLException e) {
            mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
            mErrorStack.addToken("ERRNO", e.getErrorCode());
            mErrorStack.addToken("REASON", e.toString());
            mErrorStack.addToken("ROUTINE", "AppsContext");
            mErrorStack.addStackTrace(e);
        }
        catch (Throwable t) {
            mErrorStack.addMessage("FND", "AOLJ_JAVA_EXCEPTION");
            mErrorStack.addToken("MESSAGE", t.getMessage());
        } finally {
            closeStatement(cStmt);
        }

        writeToLog(tMethodName, "END", Log.PROCEDURE);
    }

    /**
     * Default Constructor.
     */
    public AppsContext() {
        // Runs before this constructor creates any store. setDBID returns at once while mEnvStore
        // is null.
        setDBID();
        // create a default AppsLog(), incase any of the routines below needs
        // to write to the log
        mLog = new AppsLog();
        String tMethodName = "AppsContext()";
        writeToLog(tMethodName, "BEGIN/END", Log.PROCEDURE);
    }

    /**
     * Cloning constructor. The info caches are copied and the file manager
     * and URL utilities are cloned for the new context.
     *
     * @param pCtx Context object that is cloned
     * @see Cloneable
     * @see #clone
     */
    protected AppsContext(AppsContext pCtx) {
        super(pCtx);
        setDBID();
        String tMethodName = "AppsContext(Context)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        // Hashtable.clone copies only the table. Both contexts share the cached AppInfo and
        // LangInfo objects, but entries added later stay separate.
        mAppIdInfoList = (Hashtable) pCtx.mAppIdInfoList.clone();
        mAppShtNameInfoList = (Hashtable) pCtx.mAppShtNameInfoList.clone();
        mLangCodeInfoList = (Hashtable) pCtx.mLangCodeInfoList.clone();
        mNLSLangInfoList = (Hashtable) pCtx.mNLSLangInfoList.clone();
        m_genericFileManager = (GenericFileManager)
                AOLCloneableUtils.clone(this, pCtx.m_genericFileManager);
        m_urlUtils = (URLUtils)
                AOLCloneableUtils.clone(this, pCtx.m_urlUtils);

        writeToLog(tMethodName, "END", Log.PROCEDURE);
    }

    // -----------------------------------------------------------------------
    // Accessing Environment Stores
    // -----------------------------------------------------------------------

    /**
     * A class derived from Context should contain an object obtained from this
     * to access the Environment Store.
     */
    protected AppsEnvironmentStore createEnvironmentStore() {
        return new AppsEnvironmentStore(this);
    }

    protected void initLog() {
        String tMethodName = "initLog()";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        // Set the AppsContext in the Log if a session manager exists.
        if (mSessionManager != null && mLog instanceof AppsLog)
            ((AppsLog) mLog).reInitialize(this);

        writeToLog(tMethodName, "END", Log.PROCEDURE);
    }

    // -----------------------------------------------------------------------
    // Misc Methods
    // -----------------------------------------------------------------------

    // Initialize the stores, info caches and utilities
    private void init() {
        String tMethodName = "init()";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        // Set the Resource/ Preference / Profile Store for this
        mResStore = new DBResourceStore(this);
        mPrefsStore = new DBPreferenceStore(this);
        mProfsStore = new NativeProfileStore(this);

        // Create lists for LangInfo and AppInfo objects
        mAppIdInfoList = new Hashtable();
        mAppShtNameInfoList = new Hashtable();
        mLangCodeInfoList = new Hashtable();
        mNLSLangInfoList = new Hashtable();

        // Initialize the GenericFileManager
        m_genericFileManager = new GenericFileManager(this);
        m_urlUtils = new URLUtils(this);

        writeToLog(tMethodName, "END", Log.PROCEDURE);
    }

    // -----------------------------------------------------------------------
    // Accessing Global Objects from the Database
    // -----------------------------------------------------------------------

    /**
     * Obtains a Global value from the Oracle Applications DB and caches it.
     * Subsequent calls always returns the cached value. The Global in the
     * DB should be a function which takes no arguments and returns a varchar
     * value.
     *
     * @param pName Name of the Global. For example, USER_ID, RESP_ID etc.
     * @return String value of the Global.
     */
    public String getFNDGlobal(String pName) {

        // First check if the given Global is there in the EnvironmentStore.
        // If it exists, then return the value from there.
        String res = mEnvStore.getEnv(pName);
        // A null name returns null here, before isSimpleName would fail on it.
        if (res != null || pName == null) {
            return res;
        }

        // The Global is called by name, so it must be a plain identifier
        if (!isSimpleName(pName)) {
            return null;
        }

        // The name is pasted into the PL/SQL text, not bound, so isSimpleName must run before this
        // line. For example, "USER_ID" becomes BEGIN :1:=FND_GLOBAL.USER_ID; END;.
        String sql = "BEGIN :1:=FND_GLOBAL." + pName + "; END;";

        OracleCallableStatement cStmt = null;
        // Borrowed through getLocalJDBCConnection, so the release below returns it to the pool
        // only when the context has no mConn.
        Connection aConn = getLocalJDBCConnection("AppsContext.getFNDGlobal");


        if (aConn != null) {

            try {
                cStmt = (OracleCallableStatement) aConn.prepareCall(sql);
                cStmt.registerOutParameter(1, OracleTypes.VARCHAR, 0, 255);
                cStmt.execute();

                // On an SQL error res keeps the null from the store lookup. Null is returned and
                // nothing is stored.
                res = cStmt.getString(1);

                // Only these five IDs use the plain setter. Storing USER_ID and RESP_ID here also
                // lets later getLocalJDBCConnection calls apply NLS and remember the connection as
                // mConn.
                if (pName.equals("USER_ID") || pName.equals("RESP_ID") || pName.equals("RESP_APPL_ID") || pName.equals("SECURITY_GROUP_ID") || pName.equals("LOGIN_ID")) {
                    mEnvStore.setEnv(pName, res);
                } else {
                    ((AppsEnvironmentStore) mEnvStore).setEnv(pName, res, true);
                }
            }
            catch (SQLException e) {
                mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                mErrorStack.addToken("ERRNO", e.getErrorCode());
                mErrorStack.addToken("REASON", e.toString());
                mErrorStack.addToken("ROUTINE", "AppsContext.getFNDGlobal");
                mErrorStack.addStackTrace(e);
            } finally {
                closeStatement(cStmt);
                releaseLocalJDBCConnection(aConn);
            }
        }

        return res;
    }


    /**
     * Returns an array of integers that represent the valid Security
     * Group IDs available in the session.
     *
     * @return An array of integers that represent the Security Group IDs.
     */
    public int[] getValidSecurityGroupIDs() {

        String language = mEnvStore.getEnv("NLS_LANGUAGE");                

        if ( language == null ){
            language = "AMERICAN"; //default
        }

        // The cache is static and keyed only by language, so all contexts in the JVM share one
        // entry per language. A missing language counts as AMERICAN.
        int[] result = (int[])mSecGpIDCache.get(language);
        if ( result != null ) {
            return result;
        }

        Connection aConn = getJDBCConnection("AppsContext.getValidSecurityGroupIDs");

        if ( aConn != null ) {
            // Only non-negative IDs are returned, in ascending order.
            String sql = "select security_group_id from fnd_security_groups_vl where security_group_id >= 0 order by security_group_id";
            OraclePreparedStatement stmt = null;
            try {
                stmt = (OraclePreparedStatement)aConn.prepareStatement(sql);

             stmt.defineColumnType(1, OracleTypes.NUMBER);

                ResultSet rs = stmt.executeQuery();

                Vector ids = new Vector( 20, 20 );

                while (rs.next()) {
                    ids.addElement(new Integer(rs.getInt(1)));
                }

                closeResultSet(rs);

                if ( ids.size() > 0)
                {
                   // Initialize return array.
                   int[] secGpIDs = new int[ids.size()];

                   // Marshall the contents of the vector into
                   // the array of ints
                   int x = 0;
                   Integer i;

                   for (Enumeration idEnum = ids.elements();
                        idEnum.hasMoreElements();) {
                       i = (Integer)idEnum.nextElement();
                       secGpIDs[x++] = i.intValue();
                   }

                   // Add it to the cache.
                   mSecGpIDCache.put(language, secGpIDs);
                   return secGpIDs;
                } else {
                   // An empty result is not cached, so the query runs again on the next call.
                   return null;
                }
            } catch (SQLException e) {
                mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                mErrorStack.addToken("ERRNO", e.getErrorCode());
                mErrorStack.addToken("REASON", e.toString());
                mErrorStack.addToken("ROUTINE",
                                     "AppsContext.getValidSecurityGroupIDs");
                mErrorStack.addStackTrace(e);
            } finally {
                closeStatement( stmt );
                releaseJDBCConnection( aConn );
            }
       }

       // If the value cannot be retreived, then return a NULL.
       return null;
    }

    /**
     * Set the Security Group. Returns <code>TRUE</code> if successful and
     * <code>FALSE</code> otherwise.
     *
     * @param secgp Security Group Identifer String
     * @return <code>TRUE</code> if successful in setting the SecGrpID and
     *         <code>FALSE</code> otherwise.
     */
    public boolean setSecurityGroup(String secgp) {
        if (secgp == null) {
            return false;
        }

        Connection aConn = getJDBCConnection("AppsContext.setSecurityGroup");
        String sql = "select security_group_id from fnd_security_groups_vl where security_group_key = :1";

        if (aConn != null) {
            OraclePreparedStatement stmt = null;
            try {
                stmt = (OraclePreparedStatement) aConn.prepareStatement(sql);
                stmt.defineColumnType(1, OracleTypes.NUMBER);
                // The key is matched in upper case, and only the first matching row is used.
                stmt.setString(1, secgp.toUpperCase());
                ResultSet rs = stmt.executeQuery();

                if (rs.next()) {
                    int secgpid = rs.getInt(1);
                    closeResultSet(rs);
                    return setSecurityGroupID(secgpid);
                } else {
                    closeResultSet(rs);
                    return false;
                }
            } catch (SQLException e) {
                mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                mErrorStack.addToken("ERRNO", e.getErrorCode());
                mErrorStack.addToken("REASON", e.toString());
                mErrorStack.addToken("ROUTINE", "AppsContext.setSecurityGroup");
                mErrorStack.addStackTrace(e);
            } finally {
                closeStatement(stmt);
                releaseJDBCConnection(aConn);
            }
        }

        return false;
    }

    /**
     * Sets the Security Group ID as the current SecGrpID.
     *
     * @param secgpid  Security Group ID
     * @return <code>TRUE</code> if successful in setting the SecGrpID and
     *         <code>FALSE</code> otherwise.
     */
    public boolean setSecurityGroupID(int secgpid) {
        // Negative IDs are refused. -1 is what getSecurityGroupID reports when no group is set.
        if (secgpid < 0) {
            return false;
        }
        mEnvStore.setEnv("SECURITY_GROUP_ID", String.valueOf(secgpid));
        // Release the current connection so that it can init when needed
        releaseJDBCConnection();
        return true;
    }

    private boolean setSecurityGroupID(Connection pConn) {
        String sgid = mEnvStore.getEnv("SECURITY_GROUP_ID");
        int sgidInt;
        try {
            // A missing value also makes parseInt throw, so a missing or unparsable ID both become
            // -1 and no database call is made.
            sgidInt = Integer.parseInt(sgid);
        } catch (Exception e) {
            sgidInt = -1;
        }

        return setSecurityGroupID(sgidInt, pConn);
    }

    // APPS_INITIALIZE to a native connection
    private boolean setSecurityGroupID(int secgpid, Connection pConn) {
        if (secgpid < 0) {
            return false;
        }
        if (pConn != null) {
            String sql = "begin fnd_global.apps_initialize(-1,-1,-1,:1); end;";
            OracleCallableStatement stmt = null;
            try {
                stmt = (OracleCallableStatement) pConn.prepareCall(sql);
                stmt.setInt(1, secgpid);
                stmt.execute();
                // On success the ID is also stored through setSecurityGroupID(int), which calls
                // releaseJDBCConnection() as well.
                return setSecurityGroupID(secgpid);
            } catch (SQLException e) {
                mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                mErrorStack.addToken("ERRNO", e.getErrorCode());
                mErrorStack.addToken("REASON", e.toString());
                mErrorStack.addToken("ROUTINE", "AppsContext.setSecurityGroupID");
                mErrorStack.addStackTrace(e);
            } finally {
                closeStatement(stmt);
            }
        }

        return false;
    }

    /**
     * Returns the current Security Group ID. It returns <code>-1</code> in
     * case the current SecGrpID is not set.
     *
     * @return Current  Security Group ID.
     */
    public int getSecurityGroupID() {
        String secgpid = mEnvStore.getEnv("SECURITY_GROUP_ID");
        // A stored value that is not an integer throws NumberFormatException to the caller.
        return (secgpid != null) ? (Integer.parseInt(secgpid)) : -1;
    }

    // -----------------------------------------------------------------------
    // Setting NLS info
    // -----------------------------------------------------------------------

    /**
     * Sets the NLS Context.
     *
     * @param pNlsLanguage  NLS_LANGUAGE (can be null)
     * @param pNlsDateFormat NLS_DATE_FORMAT (can be null)
     * @param pNlsDateLang   NLS_DATE_LANGUAGE (can be null)
     * @param pNlsNumChar    NLS_NUMERIC_CHARACTERS (can be null)
     * @param pNlsSort       NLS_SORT (can be null)
     * @param pNlsTerritory  NLS_TERRITORY (can be null)
     */
    public void setNLSContext(String pNlsLanguage,
                              String pNlsDateFormat, String pNlsDateLang, String pNlsNumChar,
                              String pNlsSort, String pNlsTerritory) {
        // A new language or territory first resets the settings that depend on it. Those resets
        // must stay ahead of the setEnv calls that follow, or they would wipe the passed values.
        // The dependent arguments are then stored even when null.
        if (pNlsLanguage != null) {
            mEnvStore.setEnv("NLS_LANGUAGE", pNlsLanguage);
            mEnvStore.reset("NLS_DATE_LANGAUGE");
            mEnvStore.reset("NLS_SORT");
        }

        mEnvStore.setEnv("NLS_DATE_LANGUAGE", pNlsDateLang);
        mEnvStore.setEnv("NLS_SORT", pNlsSort);

        if (pNlsTerritory != null) {
            mEnvStore.setEnv("NLS_TERRITORY", pNlsTerritory);
            mEnvStore.reset("NLS_DATE_FORMAT");
            mEnvStore.reset("NLS_NUMERIC_CHARACTERS");
        }

        mEnvStore.setEnv("NLS_DATE_FORMAT", pNlsDateFormat);
        mEnvStore.setEnv("NLS_NUMERIC_CHARACTERS", pNlsNumChar);

    }

    /**
     * Sets the Display Language
     *
     * @param pDisplayLanguage Language in which the application should display
     *                         error messages and other text.
     */
    public void setDisplayLanguage(String pDisplayLanguage) {
        if (pDisplayLanguage != null) {
            mEnvStore.setEnv("DISPLAY_LANGUAGE", pDisplayLanguage);
        }
    }

    /**
     * Sets the Numeric characters.
     * (For e.g. '.,' is the value for
     * <code>1 234 567.89</code>)
     *
     * @param pNumChars Numeric characters
     */
    public void setNumericCharacters(String pNumChars) {
        if (pNumChars != null) {
            mEnvStore.setEnv("NLS_NUMERIC_CHARACTERS", pNumChars);
        }
    }

    /**
     * Sets the Date Format.
     * (For e.g. <code>MM/DD/RRRR</code> is the value for
     * date <code>07/04/2000</code>)
     *
     * @param pDateFormat Date Format
     */
    public void setDateFormat(String pDateFormat) {
        if (pDateFormat != null) {
            mEnvStore.setEnv("NLS_DATE_FORMAT", pDateFormat);
        }
    }

    /**
     * Sets the Date Language.
     *
     * @param pDateLang Date Language
     */
    public void setDateLanguage(String pDateLang) {
        if (pDateLang != null) {
            mEnvStore.setEnv("NLS_DATE_LANGUAGE", pDateLang);
        }
    }

    /**
     * Return NLS environment (NLS_LANG is build here from other context entries)
     * The format is: NLS_LANG=LANGUAGE_TERRITORY.CHARACTERSET
     *
     * @return NLS environment
     */
    public String getNLSLang() {
        String nlsLang = mEnvStore.getEnv("NLS_LANG");

        // If the <code>NLS_LANG</code> string exists, then return it.
        if (nlsLang != null) {
            return nlsLang;
        }

        String nlsLanguage = mEnvStore.getEnv("NLS_LANGUAGE");

        // If any of language, territory or character set is missing, null is returned and nothing
        // is cached.
        if (nlsLanguage == null) {
            return null;
        }

        String nlsTerr = mEnvStore.getEnv("NLS_TERRITORY");

        if (nlsTerr == null) {
            return null;
        }

        String nlsChar = mEnvStore.getEnv("NLS_CHARACTERSET");

        if (nlsChar == null) {
            return null;
        }

        // For example, AMERICAN, AMERICA and UTF8 give AMERICAN_AMERICA.UTF8.
        nlsLang = nlsLanguage + "_" + nlsTerr + "." + nlsChar;

        // Once cached, the check at the top returns this value from then on, even if language or
        // territory change later.
        mEnvStore.setEnv("NLS_LANG", nlsLang);

        return nlsLang;
    }

    /**
     * Returns the NLS_LANGUAGE.
     *
     * @return NLS_LANGUAGE
     */
    public String getNLSLanguage() {
        return mEnvStore.getEnv("NLS_LANGUAGE");
    }

    /**
     * Returns the NLS_DATE_FORMAT.
     *
     * @return NLS_DATE_FORMAT
     */
    public String getNLSDateFormat() {
        return mEnvStore.getEnv("NLS_DATE_FORMAT");
    }

    // -----------------------------------------------------------------------
    // Getting attributes of the AppsContext
    // -----------------------------------------------------------------------

    /**
     * Get the Responsibility Application Id.
     *
     * @return Responsibility Application ID
     * @see NameValueStore#getEnv
     */
    public int getRespApplId() {
        int retval = -1;

        try {
            // A missing key makes parseInt throw NumberFormatException, so a missing or unparsable
            // value gives -1. The other three ID getters below follow the same rule.
            retval = Integer.parseInt(mEnvStore.getEnv("RESP_APPL_ID"));
        } catch ( NumberFormatException e ) {
            retval = -1;
        }

        return retval;
    }

    /**
     * Get the current Responsibility Id.
     *
     * @return Responsibility Id
     * @see NameValueStore#getEnv
     */
    public int getRespId() {
        int retval = -1;

        try {
            retval = Integer.parseInt(mEnvStore.getEnv("RESP_ID"));
        } catch ( NumberFormatException e ) {
            retval = -1;
        }

        return retval;
    }

    /**
     * Get the current User Id.
     *
     * @return User Id
     * @see NameValueStore#getEnv
     */
    public int getUserId() {
        int retval = -1;

        try {
            retval = Integer.parseInt(mEnvStore.getEnv("USER_ID"));
        } catch ( NumberFormatException e ) {
            retval = -1;
        }

        return retval;
    }

    /**
     * Get the current Login Id.
     *
     * @return Login Id
     * @see NameValueStore#getEnv
     */
    public int getLoginId() {
        int retval = -1;

        try {
            retval = Integer.parseInt(mEnvStore.getEnv("LOGIN_ID"));
        } catch ( NumberFormatException e ) {
            retval = -1;
        }

        return retval;
    }

    // -----------------------------------------------------------------------
    // Getting database connections
    // -----------------------------------------------------------------------


    /**
     * Returns a JDBC Connection object back to the caller of this function.
     * The connection becomes the active JDBC connection of this context.
     *
     * The SessionID must be unique for the same JDBC connection and the same
     * Calling Object. It is recommended that classes derive a prefix and
     * attach one distinguishing feature with it one at a time for each call
     * to this function.
     *
     * @param pThis         A pointer to the object using this call.
     * @param pSessionId    Indicates the session id of the program.
     * @param pIsDedicated  Indicates if the connection is dedicated to pThis
     * @return              JDBC Connection object
     */
    public Connection getJDBCConnection(Object pThis, String pSessionId,
                                        boolean pIsDedicated) {
        String tMethodName = "getJDBCConnection(Object, String, boolean)";
        writeToLog(tMethodName, "BEGIN/END: returning " +
                "getJDBCConnection(Object, String, boolean, false)", Log.PROCEDURE);
        return getJDBCConnection(pThis, pSessionId, pIsDedicated, false);
    }


    /**
     * Returns a JDBC Connection object.
     *
     * @param pThis      Object requesting the connection
     * @param pSessionId Session Name of the requesting object.
     * @return JDBC Native connection to pool for the session
     */
    public Connection getJDBCConnection(Object pThis, String pSessionId) {
        String tMethodName = "getJDBCConnection(Object, String)";
        writeToLog(tMethodName, "BEGIN/END: returning " +
                "getJDBCConnection(Object, String, false)", Log.PROCEDURE);
        return getJDBCConnection(pThis, pSessionId, false);
    }


    /**
     * Registers pListener with the connection pool for pool events
     * associated with Connection pConn.
     *
     * @param pListener the listener for the event
     * @param pConn Connection the event will be associated with
     * @return the listener returned by the connection pool
     */
    public PoolListener addPoolListener(PoolListener pListener,
                                        Connection pConn) {
        return DBConnObjPool.addListener(pListener, this, pConn);
    }


    /**
     * Removes pListener from pConn.
     *
     * @param pListener PoolListener for pConn to be removed
     * @param pConn Connection whose PoolListener added via 
     * addPoolListener() is to be removed
     * @return the listener returned by the connection pool
     */
    public PoolListener removePoolListener(PoolListener pListener,
                                           Connection pConn) {
        return DBConnObjPool.removeListener(pListener, pConn);
    }


    /**
     * Sets the release level of pConn in the connection pool.
     * 
     * @param pConn Connection to be set
     * @param pReleaseLevel release level for pConn
     */
    public void setReleaseLevel(Connection pConn, int pReleaseLevel) {
        DBConnObjPool.getInstance().setReleaseLevel(pConn, pReleaseLevel);
    }


    /**
     * Returns a JDBC Connection object back to the caller of this function.
     * The connection becomes the active JDBC connection of this context.
     *
     * The SessionID must be unique for the same JDBC connection and the same
     * Calling Object. It is recommended that classes derive a prefix and
     * attach one distinguishing feature with it one at a time for each call
     * to this function.
     *
     * @param pThis          A pointer to the object using this call.
     * @param pSessionId     Indicates the session id of the program.
     * @param pIsDedicated   Indicates if the connection is dedicated to pThis
     * @param pIsProtected   Indicates if the connection is protected
     * @return               JDBC Connection object
     */
    private Connection getJDBCConnection(Object pThis, String pSessionId,
                                         boolean pIsDedicated,
                                         boolean pIsProtected) {
        String tMethodName = "getJDBCConnection(Object, String, boolean)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        // turn on the setNLS flag
        boolean setNLS = true;

        // call the private function to fetch a conn object
        Connection aConn = getPrivateConnection(pThis, pSessionId, setNLS,
                                                pIsDedicated, pIsProtected);

        // remember the connection as the active one of this context
        if (setNLS && aConn != null) {
            // setNLS is fixed to true above, so any connection obtained here becomes the active
            // one.
            mConn = aConn;
        }

        // Callers that are PoolListeners are registered for pool events on this connection.
        if (pThis instanceof PoolListener) {
            addPoolListener((PoolListener) pThis, aConn);
        }

        return aConn;
    }

    /**
     * @param pThis       Object using the conn object
     * @param pSessionId  Session name of the requesting object
     * @param pSetNLS     if true, NLS settings are applied to a newly
     *                    borrowed connection
     * @param pIsDedicated Flag signifying if the connection is dedicated
     * @return A Connection object from the pool
     */
    private Connection getPrivateConnection(Object pThis, String pSessionId,
                                            boolean pSetNLS,
                                            boolean pIsDedicated) {
        String tMethodName = "getPrivateConnection(Object, String, boolean, "
                + "boolean)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        return getPrivateConnection(pThis, pSessionId, pSetNLS, pIsDedicated,
                                    false);
    }

    /**
     * @param pThis       Object using the conn object
     * @param pSessionId  Session name of the requesting object
     * @param pSetNLS     if true, NLS settings are applied to a newly
     *                    borrowed connection
     * @param pIsDedicated Flag signifying if the connection is dedicated
     * @param pIsProtected Flag signifying if the connection is protected
     * @return A Connection object from the pool
     */
    private Connection getPrivateConnection(Object pThis,
                                            String pSessionId,
                                            boolean pSetNLS,
                                            boolean pIsDedicated,
                                            boolean pIsProtected) {
        String tMethodName = "getPrivateConnection(Object, String, boolean,"
                + " boolean)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        // get the Connection object associated with this AppsContext
        Connection aConn = mConn;

        // Reset the aConn to null if the connection is not active any more
        try {
            // A closed mConn, or one whose state cannot be read, is dropped and a new connection
            // is borrowed. pSetNLS, pIsDedicated and pIsProtected only matter for that new borrow.
            if (aConn != null && aConn.isClosed()) {
                aConn = null;
            }
        } catch (SQLException e) {
            aConn = null;
        }

        // if no Connection is associated with this AppsContext
        if (aConn == null) {
            // call the private function to borrow a conn object
            aConn = getPrivateConnectionFinal(pThis,
                                              pSessionId,
                                              pSetNLS,
                                              pIsDedicated,
                                              pIsProtected);
        }

        writeToLog(tMethodName, "END", Log.PROCEDURE);
        return aConn;
    }


    /**
     * @param pThis       Object using the conn object
     * @param pSessionId  Session name of the requesting object
     * @param pSetNLS     if true, NLS settings are applied to the
     *                    borrowed connection
     * @param pIsDedicated Flag signifying if the connection is dedicated
     * @param pIsProtected Flag signifying if the connection is protected
     * @return A Connection object from the pool
     */
    private Connection
    getPrivateConnectionFinal(Object pThis,
                              String pSessionId,
                              boolean pSetNLS,
                              boolean pIsDedicated,
                              boolean pIsProtected) {
        String tMethodName =
                "getPrivateConnectionFinal(Object, String, boolean, "
                + "boolean)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        Connection aConn = null;

        // Borrow a connection object from the pool.
        DBConnectionObj pConnObj =
                borrowConnection(pThis, pSessionId, pIsProtected);

        // If one is returned
        if (pConnObj != null) {
            // get the JDBC connection object from it
            aConn = pConnObj.getConnection();

            // check if some additional setup needs to be executed
            if (pConnObj.needAppInit()) {
                // need to execute pl/sql apps_initialize if needed and if
                // execution succeeds, reset the needAppInit flag
                if (setSecurityGroupID(aConn)) {
                    // The flag is cleared only when apps_initialize succeeds. With no valid
                    // SECURITY_GROUP_ID stored, it stays set and the step is tried again the next
                    // time this object is borrowed.
                    pConnObj.setNeedAppInit(false);
                }
            }

            if (pConnObj instanceof Poolable) {
                Poolable poolable = (Poolable) pConnObj;

                if (pIsDedicated) {
                    // A dedicated connection is detached from the borrowing thread.
                    poolable.setBorrowingThread(null);
                }
            }

            if (pThis instanceof PoolHarvestListener &&
                pConnObj instanceof PoolHarvestNotifier) {
                PoolHarvestNotifier harvestableConnection =
                        (PoolHarvestNotifier) pConnObj;
                harvestableConnection.addListener(this,
                                                  (PoolListener) pThis);
            }

            // If AppsContext initializes the connection
            if (pSetNLS && pConnObj.needAltSession()) {
                // Call the setDBEnv method to set NLS info in the context
                // and in the database
                if (setDBEnv(aConn)) {
                    // if the execution goes through, set the flag to false
                    pConnObj.setNeedAltSession(false);
                }
            }

            if (aConn != null) {
                writeToLog(tMethodName,
                           "Class " + pThis + " with session_id " +
                           pSessionId + " borrowed a Connection from " +
                           "the pool.", Log.STATEMENT);
            }
        }

        writeToLog(tMethodName, "END", Log.PROCEDURE);
        return aConn;
    }

    // -----------------------------------------------------------------------
    // Locker Stuff
    // -----------------------------------------------------------------------

    /**
     * Returns a JDBC Connection object for the session of this context.
     * The current connection is reused if it is still open; otherwise one
     * is borrowed from the pool. It becomes mConn when the UserId and
     * ResponsibilityId are set in the EnvStore.
     *
     * @return         JDBC Connection object
     */
    Connection getLocalJDBCConnection() {
        String tMethodName = "getLocalJDBCConnection()";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        return getLocalJDBCConnection(null, getSessionId());
    }

    /**
     * Returns a connection for the session of this context. Release it with
     * releaseLocalJDBCConnection().
     *
     * @param pThis      Object requesting the connection
     * @return Connection object
     */
    Connection getLocalJDBCConnection(Object pThis) {
        String tMethodName = "getLocalJDBCConnection(Object)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        return getLocalJDBCConnection(pThis, getSessionId());
    }

    /**
     * Returns a connection for the given session. Release it with
     * releaseLocalJDBCConnection().
     *
     * @param pThis      Object requesting the connection
     * @param pSessionId Session Name of the requesting object.
     * @return Connection object
     */
    Connection getLocalJDBCConnection(Object pThis, String pSessionId) {
        String tMethodName = "getLocalJDBCConnection(Object, String)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        return getLocalJDBCConnection(pThis, pSessionId, false);
    }

    /**
     * Returns a connection for the given session. When a UserId and
     * ResponsibilityId are set in the context, the NLS settings are applied
     * to a newly borrowed connection and it becomes mConn.
     *
     * @param pThis         Object requesting the connection
     * @param pSessionId    Session Name of the requesting object.
     * @param pIsProtected  Indicates if the connection is protected for
     *                       the time it is borrowed
     * @return Connection object
     */
    Connection getLocalJDBCConnection(Object pThis, String pSessionId,
                                      boolean pIsProtected) {
        String tMethodName = "getLocalJDBCConnection(Object, String, boolean)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        Connection aConn =  null;

        // Check UserId and ResponsibilityId
        boolean hasValidUserResp =
                (mEnvStore.getEnv("USER_ID") != null) &&
                (mEnvStore.getEnv("RESP_ID") != null);

        // Without both USER_ID and RESP_ID the connection gets no NLS setup and is not remembered
        // as mConn, so releaseLocalJDBCConnection hands it back to the pool.
        boolean setNLS = false;
        boolean set_mConn = false;

        // Initialize the Connection when a valid User/Responsibility is
        // in place
        if (hasValidUserResp) {
            setNLS = true;
            set_mConn = true;
        }

        // Borrow the connection
        aConn = getPrivateConnection(pThis, pSessionId, setNLS,
                                     false, pIsProtected);

        // Record it down if a new connection object is created
        if (set_mConn && aConn != null) {
            mConn = aConn;
            writeToLog(tMethodName, "Setting mConn.", Log.STATEMENT);
        }

        writeToLog(tMethodName, "END", Log.PROCEDURE);
        return aConn;

    }

    /**
     * Releases a connection obtained by getLocalJDBCConnection(). It is
     * returned to the pool only if mConn is null.
     *
     * @param localConn JDBC connection to be released
     */
    void releaseLocalJDBCConnection(Connection localConn) {
        String tMethodName = "releaseLocalJDBCConnection()";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        // Release the connection if possible
        if (mConn == null) {
            writeToLog(tMethodName, "Returning the Connection " + localConn +
                       " to the pool.", Log.STATEMENT);
            releaseJDBCConnection(localConn);
        }

        writeToLog(tMethodName, "END", Log.PROCEDURE);

    }


    /**
     * Returns an extra connection borrowed directly from the pool. It does
     * not become mConn.
     *
     * @param pThis      Object requesting the connection
     * @param pSessionId Session Name of the requesting object.
     * @return Connection object
     */
    public Connection getExtraJDBCConnection(Object pThis,
                                             String pSessionId) {
        String tMethodName = "getExtraJDBCConnection(Object, String)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        // Call the private function and determine if AppsContext should
        // initialize the Connection
        return getExtraJDBCConnection(pThis, pSessionId, true, true);
    }

    /**
     * Returns an extra connection borrowed directly from the pool and
     * registers pListener for it. It does not become mConn.
     *
     * @param pListener  A pointer to the listener using this call.
     * @param pSessionId Session Name of the requesting object.
     * @return Connection object
     *
     * @see PoolListener
     */
    public Connection getExtraJDBCConnection(PoolListener pListener,
                                             String pSessionId) {
        String tMethodName = "getExtraJDBCConnection(Object, String)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        Connection conn = getExtraJDBCConnection(pListener, pSessionId, true,
                                                 true);

        addPoolListener(pListener, conn);

        return conn;
    }


    /**
     * Returns an extra connection borrowed directly from the pool.
     *
     * @param pThis      Object requesting the connection
     * @param pSessionId Session Name of the requesting object.
     * @param pSetNLS    Flag which causes the NLS settings to be applied
     * @param pIsProtected Flag indicating if the connection is
     *                     protected
     * @return Connection object from the pool
     */
    private Connection getExtraJDBCConnection(Object pThis,
                                              String pSessionId,
                                              boolean pSetNLS,
                                              boolean pIsProtected) {
        String tMethodName = "getExtraJDBCConnection(Object, String, boolean,"
                + " boolean)";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        // If the SessionId is null
        if (pSessionId == null) {
            // A null session ID falls back to this context's own session ID.
            pSessionId = getSessionId();
        }

        // Call the private function and determine if AppsContext should
        // initialize the Connection
        Connection aConn = getPrivateConnectionFinal(pThis, pSessionId,
                                                     pSetNLS, false,
                                                     pIsProtected);

        writeToLog(tMethodName, "END", Log.PROCEDURE);

        return aConn;

    }

    /**
     * Will release a connection to the pool.
     *
     * @param pConn Connection to be released to the pool.
     */
    public void releaseExtraJDBCConnection(Connection pConn) {
        releaseJDBCConnection(pConn);
    }


    /**
     * Will release a connection to the pool.
     *
     * @param pConn Connection to be released to the pool.
     */
    private void releaseJDBCConnection(Connection pConn) {
        releaseJDBCConnection(pConn, getSessionId());
    }


    /**
     * Stocks the pool with a minimum number of buffers.  This will allow new
     * threads to be able to connect quickly with available connection.
     *
     * @param pThis       Object requesting the connection
     * @param pSessionId  Session Name of the requesting object.
     * @param pNumber     Minimum number of buffers to guarantee
     * @return the number of buffers actually stored
     */
    public int stockJDBCConnectionPool(Object pThis, String pSessionId,
                                       int pNumber) {
        String tMethodName = "stockJDBCConnectionPool()";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        // A zero or negative count gives an empty array, the loops do nothing, and 0 is returned.
        Connection[] tNewConn = new Connection[pNumber > 0 ? pNumber : 0];
        int tNumberStocked = 0;

        // get all of the connections from the pool
        for (int i = 0; i < pNumber; i++) {
            tNewConn[i] = getExtraJDBCConnection(pThis, pSessionId);

            // If no more connections are handed out, break the loop
            if (tNewConn[i] == null) {
                break;
            } else {
                tNumberStocked++;
            }
        }

        // return the connections back to the pool
        for (int i = 0; i < tNumberStocked; i++) {
            // Every connection is held before any is released, so all requests are outstanding
            // together. A null from the pool stops the count early: asking for 3 and getting 2
            // returns 2.
            releaseExtraJDBCConnection(tNewConn[i]);
        }

        writeToLog(tMethodName, "END: returning " + tNumberStocked, Log.PROCEDURE);

        return tNumberStocked;
    }

    /**
     * Stocks the pool with a minimum number of buffers.  This will allow new
     * threads to be able to connect quickly with available connection.
     *
     * @param pThis      Object requesting the connection
     * @param pSessionId Session Name of the requesting object.
     * @return the number of buffers actually stored
     */
    public int stockJDBCConnectionPool(Object pThis, String pSessionId) {
        // A missing or unparsable FND_JDBC_BUFFER_MIN gives -1, which stocks nothing.
        return stockJDBCConnectionPool(pThis, pSessionId,
                                       getFndJdbcBufferMin());
    }

    // -----------------------------------------------------------------------
    // Getting objects and stuff
    // -----------------------------------------------------------------------

    /**
     * Returns the GenericFileManager of this context.
     *
     * @return the GenericFileManager implementation for this
     * environment.
     */
    public GenericFileManager getGenericFileManager() {
        return m_genericFileManager;
    }

    /**
     * Returns the URLUtils of this context.
     *
     * @return the URLUtils implementation for this environment
     * @see URLUtils
     */
    public URLUtils getURLUtils() {
        return m_urlUtils;
    }

    // -----------------------------------------------------------------------
    // Setting NLS info in the database
    // -----------------------------------------------------------------------

    /**
     * Sets the NLS arguments of the current database to the NLS strings
     * in the current session context
     *
     * @param pConn Connection object doing the updation
     * @return      True if successfull, False otherwise.
     */
    protected boolean setNLSInDB(Connection pConn) {
        String tMethodName = "setNLSInDB()";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        boolean retval = false;
        String nlsLanguage = mEnvStore.getEnv("NLS_LANGUAGE");
        String nlsNumChar = mEnvStore.getEnv("NLS_NUMERIC_CHARACTERS");
        String nlsDateFormat = mEnvStore.getEnv("NLS_DATE_FORMAT");
        String nlsDateLang = mEnvStore.getEnv("NLS_DATE_LANGUAGE");
        String nlsTerritory = mEnvStore.getEnv("NLS_TERRITORY");
        String nlsSort = mEnvStore.getEnv("NLS_SORT");

        OracleCallableStatement cStmt = null;

        try {
            writeToLog(tMethodName,
                       "Executing fnd_aolj_util.set_nls_context", Log.STATEMENT);
            writeToLog(tMethodName, "nlsLanguage = " + nlsLanguage, Log.STATEMENT);
            writeToLog(tMethodName, "nlsNumChar = " + nlsNumChar, Log.STATEMENT);
            writeToLog(tMethodName, "nlsDateFormat = " + nlsDateFormat, Log.STATEMENT);
            writeToLog(tMethodName, "nlsDateLang = " + nlsDateLang, Log.STATEMENT);
            writeToLog(tMethodName, "nlsTerritory = " + nlsTerritory, Log.STATEMENT);
            writeToLog(tMethodName, "nlsSort = " + nlsSort, Log.STATEMENT);

            // set NLS parameters
            String sql = "BEGIN " +
                         "FND_AOLJ_UTIL.SET_NLS_CONTEXT(:1,:2,:3,:4,:5,:6," +
                         ":7,:8,:9,:10,:11,:12,:13); END;";

            cStmt = (OracleCallableStatement) pConn.prepareCall(sql);

            // set cStmt values
            if (nlsLanguage != null) {
                cStmt.setString(1, nlsLanguage);
            } else {
                cStmt.setNull(1, OracleTypes.VARCHAR);
            }

            if (nlsDateFormat != null) {
                cStmt.setString(2, nlsDateFormat);
            } else {
                // A missing date format defaults to DD-MON-RR in the store as well as in the call,
                // so later reads of the context see the same mask as the session.
                mEnvStore.setEnv("NLS_DATE_FORMAT", "DD-MON-RR");
                cStmt.setString(2, "DD-MON-RR");
            }

            // get date language and set cStmt var
            nlsDateLang = mEnvStore.getEnv("NLS_DATE_LANGUAGE");

            if (nlsDateLang != null) {
                cStmt.setString(3, nlsDateLang);
            } else {
                cStmt.setNull(3, OracleTypes.VARCHAR);
            }

            // get num char and set cStmt var
            nlsNumChar = mEnvStore.getEnv("NLS_NUMERIC_CHARACTERS");

            if (nlsNumChar != null) {
                cStmt.setString(4, nlsNumChar);
            } else {
                cStmt.setNull(4, OracleTypes.VARCHAR);
            }

            // get sort and set cStmt var
            nlsSort = mEnvStore.getEnv("NLS_SORT");

            if (nlsSort != null) {
                cStmt.setString(5, nlsSort);
            } else {
                cStmt.setNull(5, OracleTypes.VARCHAR);
            }

            // get territory and set cStmt var
            nlsTerritory = mEnvStore.getEnv("NLS_TERRITORY");

            if (nlsTerritory != null) {
                cStmt.setString(6, nlsTerritory);
            } else {
                cStmt.setNull(6, OracleTypes.VARCHAR);
            }

            // set variables to retrieve
            cStmt.registerOutParameter(7, OracleTypes.VARCHAR, 0, 64);
            cStmt.registerOutParameter(8, OracleTypes.VARCHAR, 0, 64);
            cStmt.registerOutParameter(9, OracleTypes.VARCHAR, 0, 64);
            cStmt.registerOutParameter(10, OracleTypes.VARCHAR, 0, 64);
            cStmt.registerOutParameter(11, OracleTypes.VARCHAR, 0, 64);
            cStmt.registerOutParameter(12, OracleTypes.VARCHAR, 0, 64);
            cStmt.registerOutParameter(13, OracleTypes.VARCHAR, 0, 64);

            // execute
            cStmt.execute();

            // done
            writeToLog(tMethodName,
                       "Executed SET_NLS_CONTEXT succesfully.", Log.STATEMENT);

            // set the nls context in memory
            setNLSContext(cStmt.getString(7), cStmt.getString(8),
                          cStmt.getString(9),
                          cStmt.getString(10), cStmt.getString(11),
                          cStmt.getString(12));

            // Set the remaining NLS Context in memory
            mEnvStore.setEnv("NLS_CHARACTERSET", cStmt.getString(13));

            retval = true;
        }
        catch (SQLException e) {
            mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
            mErrorStack.addToken("ERRNO", e.getErrorCode());
            mErrorStack.addToken("REASON", e.toString());
            mErrorStack.addToken("ROUTINE", "AppsContext.setDBEnv");
            mErrorStack.addStackTrace(e);
            // fall back to the NLS settings of the database session
            syncNLSContext(pConn);
            // The fallback copies the session's own NLS values into the context, but failure is
            // still reported. Callers such as getPrivateConnectionFinal therefore leave
            // needAltSession set.
            retval = false;
        } finally {
            closeStatement(cStmt);
        }

        writeToLog(tMethodName, "END: returning " + retval, Log.PROCEDURE);
        return retval;
    }


    private boolean syncNLSContext(Connection pConn)
    {
        ServerEnvironmentStore server = null;
        try
        {
            server = new ServerEnvironmentStore(pConn);
        } catch (SQLException sqle) {
            mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
            mErrorStack.addToken("ERRNO", sqle.getErrorCode());
            mErrorStack.addToken("REASON", sqle.toString());
            mErrorStack.addToken("ROUTINE", "AppsContext.syncNLS");
            mErrorStack.addStackTrace(sqle);
            return false;
        }

        LangInfo info =
            getLangInfo(null,server.getEnv("NLS_LANGUAGE"), pConn);

        // A language that has no row in FND_LANGUAGES_VL leaves the context unchanged.
        if (info == null) return false;

        server.setEnv("LANG_CODE",info.getLangCode());

        setNLSContext(server);

        return true;
    }

    private void setNLSContext(EnvironmentStore master)
    {
        /*
          Set the current NLS Context for the session.
        */
        setNLSContext(master.getEnv("NLS_LANGUAGE"),
                      master.getEnv("NLS_DATE_FORMAT"),
                      master.getEnv("NLS_DATE_LANGUAGE"),
                      master.getEnv("NLS_NUMERIC_CHARACTERS"),
                      master.getEnv("NLS_SORT"),
                      master.getEnv("NLS_TERRITORY"));

        // Sets both LANG_CODE and DISPLAY_LANGUAGE to the session's language code.
        setCurrLang(master.getEnv("LANG_CODE"));
    }

    /**
     * Fills in missing NLS settings from the ICX profiles for web contexts
     * and sets the NLS arguments of the current database to the NLS strings
     * in the current session context
     *
     * @param pConn Connection object doing the updation
     * @return      True if successfull, False otherwise.
     */
    public boolean setDBEnv(Connection pConn) {
        String tMethodName = "setDBEnv()";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        String userId = mEnvStore.getEnv("USER_ID");
        String respId = mEnvStore.getEnv("RESP_ID");
        String appId = mEnvStore.getEnv("RESP_APPL_ID");
        AppsProfileStore aProfileStore = mProfsStore;
        String displayLanguage = null;

        boolean retval = false;

        // for defaulting NLS Info
        String nlsLanguage;
        String nlsNumChar;
        String nlsDateFormat;
        String nlsDateLang;
        String nlsTerritory;
        String nlsSort;

        // for setting default profiles
        String neededProfileNames = "";
        String neededProfileValues;
        int numOfNames = 0;


        // With no connection nothing is read or set, and false is returned.
        if (pConn != null) {
            nlsLanguage = mEnvStore.getEnv("NLS_LANGUAGE");
            nlsNumChar = mEnvStore.getEnv("NLS_NUMERIC_CHARACTERS");
            nlsDateFormat = mEnvStore.getEnv("NLS_DATE_FORMAT");
            nlsDateLang = mEnvStore.getEnv("NLS_DATE_LANGUAGE");
            nlsTerritory = mEnvStore.getEnv("NLS_TERRITORY");
            nlsSort = mEnvStore.getEnv("NLS_SORT");


            // A null language is not looked up (getLangInfo returns null for two null keys), so
            // DISPLAY_LANGUAGE keeps its old value.
            LangInfo lInfo = getLangInfo(null, nlsLanguage, pConn);

            if (lInfo != null) {
                // Display Language defaults to currLangCode
                displayLanguage = lInfo.getLangCode();
                mEnvStore.setEnv("DISPLAY_LANGUAGE", displayLanguage);
            }

            // Only web contexts fill missing NLS settings from the ICX profiles. Other contexts
            // pass the stored values straight to setNLSInDB. Each missing setting adds its profile
            // name with a trailing ';' and bumps the count, so a missing language and territory
            // give "ICX_LANGUAGE;ICX_TERRITORY;" with numOfNames 2.
            if (this instanceof WebAppsContext) {
                if (nlsLanguage == null) {
                    neededProfileNames += "ICX_LANGUAGE;";
                    numOfNames++;
                }
                if (nlsNumChar == null) {
                    neededProfileNames += "ICX_NUMERIC_CHARACTERS;";
                    numOfNames++;
                }
                if (nlsDateFormat == null) {
                    neededProfileNames += "ICX_DATE_FORMAT_MASK;";
                    numOfNames++;
                }
                if (nlsDateLang == null) {
                    neededProfileNames += "ICX_DATE_LANGUAGE;";
                    numOfNames++;
                }
                if (nlsTerritory == null) {
                    neededProfileNames += "ICX_TERRITORY;";
                    numOfNames++;
                }
                if (nlsSort == null) {
                    neededProfileNames += "ICX_NLS_SORT;";
                    numOfNames++;
                }

                neededProfileValues =
                    aProfileStore.getMultiSpecificProfileFromDB(numOfNames,
                                                                neededProfileNames,
                                                                userId,
                                                                appId,
                                                                respId,
                                                                pConn);

                StringTokenizer proNames =
                    new StringTokenizer(neededProfileNames, ";");

                String parseValues = neededProfileValues;
                String thisValue;

                try {
                    for (int i = 1; i <= numOfNames; i++) {
                        // Values come back in the same order as the names, each followed by ';',
                        // so "AMERICAN;AMERICA;" answers "ICX_LANGUAGE;ICX_TERRITORY;". A leading
                        // ';' marks an empty value. It is skipped and its name is consumed, so
                        // that NLS setting stays unset.
                        if (!parseValues.startsWith(";")) {
                            // get the thisValue up until the semi colon
                            int nextSemi = parseValues.indexOf(";");
                            // A value with no ';' after it makes indexOf return -1 and substring
                            // throw, and a null value string throws as well. Either way the catch
                            // below returns false before setNLSInDB runs.
                            thisValue = parseValues.substring(0, nextSemi);

                            if (i != numOfNames) {
                                // get the rest of the parseValues string
                                parseValues = parseValues.substring(nextSemi +
                                                                    1);
                            }


                            String proName = proNames.nextToken();

                            // Set the Name-Value pair in the ProfileStore
                            mProfsStore.setProfile(proName,
                                 thisValue, pConn);

                            // Set the Name-Value pair in the EnvStore
                            if (proName.equals("ICX_DATE_FORMAT_MASK")) {
                                mEnvStore.setEnv("NLS_DATE_FORMAT", thisValue);
                            } else if (proName.equals("ICX_NLS_SORT")) {
                                mEnvStore.setEnv("NLS_SORT", thisValue);
                            } else {
                                // The remaining names are mapped by replacing the three-letter
                                // prefix: ICX_LANGUAGE becomes NLS_LANGUAGE and ICX_TERRITORY
                                // becomes NLS_TERRITORY. The two names above need their own
                                // branches because the same rule would give NLS_DATE_FORMAT_MASK
                                // and NLSNLS_SORT.
                                mEnvStore.setEnv("NLS" +
                                                 proName.substring(3),
                                                 thisValue);
                            }
                        } else {
                            // ignore the semi colon
                            parseValues = parseValues.substring(1);
                            proNames.nextToken();
                        }
                    }
                }
                catch (Exception e) {
                    return false;
                }
            }

            retval = setNLSInDB(pConn);

        }

        writeToLog(tMethodName, "END: returning " + retval, Log.PROCEDURE);
        return retval;

    }

    /**
     * Returns back an AppInfo Object, given an ApplicationID.
     * The AppInfo Object provides AppID, ShortName, FullName and basepath
     * of the application.
     *
     * @param pAppId An ApplicationId
     * @return AppInfo Object
     */
    public AppInfo getAppInfo(int pAppId) {
        // The ID cache and the short-name cache are filled separately, so a lookup by one key does
        // not fill the other. A miss is not cached and queries again on the next call.
        AppInfo retval = (AppInfo) mAppIdInfoList.get(new Integer(pAppId));

        if (retval == null) {
            Connection localConn =
                    getLocalJDBCConnection("AppsContext.getAppInfo");
            retval = selectAppInfo(null, new Integer(pAppId), localConn);
            releaseLocalJDBCConnection(localConn);

            if (retval != null) {
                mAppIdInfoList.put(new Integer(pAppId), retval);
            }
        }

        return retval;
    }

    /**
     * Returns back an AppInfo Object, given an Application ShortName.
     * The AppInfo Object provides AppID, ShortName, FullName and basepath
     * of the application.
     *
     * @param pAppShortName An Application ShortName
     * @return AppInfo Object
     */
    public AppInfo getAppInfo(String pAppShortName) {
        AppInfo retval = (AppInfo) mAppShtNameInfoList.get(pAppShortName);

        if (retval == null) {
            Connection localConn =
                    getLocalJDBCConnection("AppsContext.getAppInfo");
            retval = selectAppInfo(pAppShortName, null, localConn);
            releaseLocalJDBCConnection(localConn);

            if (retval != null) {
                mAppShtNameInfoList.put(pAppShortName, retval);
            }
        }

        return retval;
    }

    /**
     * Returns back an ApplicationID, given an Application ShortName.
     *
     * @param pAppShortName An Application ShortName
     * @return Application ID. -1 if not found.
     */
    public int getAppId(String pAppShortName) {
        int retval = -1;
        AppInfo aInfo = getAppInfo(pAppShortName);

        if (aInfo != null) {
            retval = aInfo.getId();
        }

        return retval;
    }

    /**
     * Returns the cached LangInfo Object of the current Display Language.
     *
     * @return A LangInfo Object for the current language, or null.
     */
    public LangInfo getCurrLangInfo() {
        LangInfo retval = null;

        // Reads only the cache. Nothing is fetched from the database here.
        if (getCurrLangCode() != null) {
            retval = (LangInfo) mLangCodeInfoList.get(getCurrLangCode());
        }

        return retval;
    }

    /**
     * Return the LangCode of the current Display Language
     *
     * @return LangCode of the current Display Language
     */
    public String getCurrLangCode() {
        return mEnvStore.getEnv("DISPLAY_LANGUAGE");
    }

    /**
     * Sets the LangCode of the current Display Language. Also sets the
     * Display Language to be the same.
     *
     * @param pLangCode LangCode of the current Display Language
     */
    public void setCurrLang(String pLangCode){
        mEnvStore.setEnv("LANG_CODE",pLangCode);
        mEnvStore.setEnv("DISPLAY_LANGUAGE",pLangCode);
    }

    /**
     * Returns a LangInfo Object given a LangCode or NLSLang.
     * The LangInfo Object provides the language code, NLS language,
     * territory, codeset, description and installed flag of the language.
     *
     * @param pLangCode A LangCode
     * @param pNLSLang      A NLSLanguage
     * @param pConn         The DB Connection to be used
     * @return A LangInfo Object
     */
    public LangInfo getLangInfo(String pLangCode, String pNLSLang,
                                Connection pConn) {
        String tMethodName = "getLangInfo()";
        writeToLog(tMethodName,
                   "BEGIN: pLangCode = " + pLangCode + "; pNLSLang = " +
                   pNLSLang + "; pConn = " + pConn, Log.PROCEDURE);

        LangInfo retval = null;

        // The language code wins when both keys are given.
        if (pLangCode != null) {
            retval = (LangInfo) mLangCodeInfoList.get(pLangCode);
        } else if (pNLSLang != null) {
            retval = (LangInfo) mNLSLangInfoList.get(pNLSLang);
        }

        // With both keys null nothing is queried. A found entry is cached under both its NLS
        // language and its language code, so a later lookup by either key hits the cache.
        if (retval == null && (pLangCode != null || pNLSLang != null)) {
            retval = selectLangInfo(pLangCode, pNLSLang, pConn);

            if (retval != null) {
                mNLSLangInfoList.put(retval.getNLSLanguage(), retval);
                mLangCodeInfoList.put(retval.getLangCode(), retval);
            }
        }

        writeToLog(tMethodName, "END: returning " + retval, Log.PROCEDURE);
        return retval;
    }

    /**
     * Returns a LangCode given a NLSLang.
     *
     * @param pNLSLang A NLSLanguage
     * @return A LangCode for the NLSLang. Null if not found.
     */
    public String getLangCode(String pNLSLang) {
        String retval = null;
        Connection localConn =
                getLocalJDBCConnection("AppsContext.getLangCode");
        LangInfo lInfo = getLangInfo(null, pNLSLang, localConn);
        releaseLocalJDBCConnection(localConn);

        if (lInfo != null) {
            retval = lInfo.getLangCode();
        }

        return retval;
    }

    /**
     * Returns a NLSLang given a LangCode
     *
     * @param pLangCode A LangCode
     * @return A NLSLang for the LangCode. Null if not found.
     */
    public String getNLSLanguage(String pLangCode) {
        String retval = null;
        Connection localConn =
                getLocalJDBCConnection("AppsContext.getNLSLanguage");
        LangInfo lInfo = getLangInfo(pLangCode, null, localConn);
        releaseLocalJDBCConnection(localConn);

        if (lInfo != null) {
            retval = lInfo.getNLSLanguage();
        }

        return retval;
    }

    // -----------------------------------------------------------------------
    // FND JDBC STUFF
    // -----------------------------------------------------------------------


    /**
     * Get the FND_JDBC_BUFFER_MIN value
     * @return the FND_JDBC_BUFFER_MIN value, or -1 if that value cannot be
     *         retreived.
     */
    public int getFndJdbcBufferMin() {
        String tBufferMinAsString =
                mEnvStore.getEnv("FND_JDBC_BUFFER_MIN");
        int tBufferMin = -1;

        if (tBufferMinAsString != null) {
            try {
                tBufferMin = Integer.parseInt(tBufferMinAsString);
            } catch (NumberFormatException e) {
                // keep -1 for an unparsable value
            }
        }

        return tBufferMin;
    }

    // -----------------------------------------------------------------------
    // Cleanup method for logging out of an application
    // -----------------------------------------------------------------------

    /**
     * Logs out of an application. Clears the EnvironmentStore, the
     * ProfileStore and the PreferenceStore and releases the connection.
     */
    public void logOut() {
        // Cleanup all Contained Stores
        mEnvStore.clear();
        mProfsStore.clear();
        mPrefsStore.clear();

        // Release the connection.
        releaseJDBCConnection();
    }

    // -----------------------------------------------------------------------
    // Various private routines
    // -----------------------------------------------------------------------

    // Selects a LangInfo object from the Database
    private LangInfo selectLangInfo(String pLangCode, String pNLSLang,
                                    Connection pConn) {
        String tMethodName = "selectLangInfo()";
        writeToLog("selectLangInfo(" + pLangCode + ", " + pNLSLang + ", " +
                   pConn + ")", "BEGIN", Log.PROCEDURE);

        LangInfo retval = null;
        OraclePreparedStatement pStmt = null;
        ResultSet rs = null;
        String sql1 =
                "SELECT LANGUAGE_CODE, NLS_LANGUAGE, NLS_TERRITORY, NLS_CODESET, " +
                "DESCRIPTION, INSTALLED_FLAG FROM FND_LANGUAGES_VL WHERE " +
                "LANGUAGE_CODE=:1";
        String sql2 =
                "SELECT LANGUAGE_CODE, NLS_LANGUAGE, NLS_TERRITORY, NLS_CODESET, " +
                "DESCRIPTION, INSTALLED_FLAG FROM FND_LANGUAGES_VL WHERE " +
                "NLS_LANGUAGE=:1";

        // Callers must pass at least one key, as getLangInfo does, or there is no statement to
        // run.
        if (pConn != null) {
            try {
                if (pLangCode != null) {
                    pStmt = (OraclePreparedStatement) pConn.prepareStatement(sql1);
                    pStmt.defineColumnType(1, OracleTypes.VARCHAR, 4);
                    pStmt.defineColumnType(2, OracleTypes.VARCHAR, 30);
                    pStmt.defineColumnType(3, OracleTypes.VARCHAR, 30);
                    pStmt.defineColumnType(4, OracleTypes.VARCHAR, 30);
                    pStmt.defineColumnType(5, OracleTypes.VARCHAR, 255);
                    pStmt.defineColumnType(6, OracleTypes.VARCHAR, 1);
                    pStmt.setString(1, pLangCode);
                } else if (pNLSLang != null) {
                    pStmt = (OraclePreparedStatement) pConn.prepareStatement(sql2);
                    pStmt.defineColumnType(1, OracleTypes.VARCHAR, 4);
                    pStmt.defineColumnType(2, OracleTypes.VARCHAR, 30);
                    pStmt.defineColumnType(3, OracleTypes.VARCHAR, 30);
                    pStmt.defineColumnType(4, OracleTypes.VARCHAR, 30);
                    pStmt.defineColumnType(5, OracleTypes.VARCHAR, 255);
                    pStmt.defineColumnType(6, OracleTypes.VARCHAR, 1);
                    pStmt.setString(1, pNLSLang);
                }

                rs = pStmt.executeQuery();

                if (rs.next()) {
                    retval =
                            new LangInfo(rs.getString(1), rs.getString(2), rs.getString(3),
                                         rs.getString(4),
                                         rs.getString(5), rs.getString(6));
                }
            }
            catch (SQLException e) {
                mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                mErrorStack.addToken("ERRNO", e.getErrorCode());
                mErrorStack.addToken("REASON", e.toString());
                mErrorStack.addToken("ROUTINE",
                                     "AppsContext.selectLangInfo");
                mErrorStack.addStackTrace(e);

                // if there is an exception, return null
                retval = null;
            } finally {
                closeStatement(pStmt);
                closeResultSet(rs);
            }
        }

        writeToLog(tMethodName, "END", Log.PROCEDURE);
        return retval;
    }

    // Selects an AppInfo object from the Database
    private AppInfo selectAppInfo(String pAppShortName, Integer pAppId,
                                  Connection pConn) {
        String tMethodName = "selectAppInfo()";
        writeToLog(tMethodName, "BEGIN", Log.PROCEDURE);

        AppInfo retval = null;
        OraclePreparedStatement pStmt = null;
        ResultSet rs = null;
        String sql1 =
                "SELECT APPLICATION_ID,APPLICATION_SHORT_NAME,APPLICATION_NAME," +
                "BASEPATH FROM FND_APPLICATION_VL WHERE APPLICATION_ID=:1";
        String sql2 =
                "SELECT APPLICATION_ID,APPLICATION_SHORT_NAME,APPLICATION_NAME," +
                "BASEPATH FROM FND_APPLICATION_VL WHERE " +
                "APPLICATION_SHORT_NAME=:1";

        if (pConn != null) {
            try {
                // The ID wins when both are given. A null short name matches no row, because a
                // comparison with NULL is never true in SQL.
                if (pAppId != null) {
                    pStmt = (OraclePreparedStatement) pConn.prepareStatement(sql1);
                    pStmt.defineColumnType(1, OracleTypes.NUMBER);
                    pStmt.defineColumnType(2, OracleTypes.VARCHAR, 50);
                    pStmt.defineColumnType(3, OracleTypes.VARCHAR, 240);
                    pStmt.defineColumnType(4, OracleTypes.VARCHAR, 20);
                    pStmt.setInt(1, pAppId.intValue());
                } else {
                    pStmt = (OraclePreparedStatement) pConn.prepareStatement(sql2);
                    pStmt.defineColumnType(1, OracleTypes.NUMBER);
                    pStmt.defineColumnType(2, OracleTypes.VARCHAR, 50);
                    pStmt.defineColumnType(3, OracleTypes.VARCHAR, 240);
                    pStmt.defineColumnType(4, OracleTypes.VARCHAR, 20);
                    pStmt.setString(1, pAppShortName);
                }

                // Unlike selectLangInfo, an SQL error here is not recorded on mErrorStack and
                // simply yields null.
                rs = pStmt.executeQuery();

                if (rs.next()) {
                    retval =
                            new AppInfo(rs.getInt(1), rs.getString(2), rs.getString(3),
                                        rs.getString(4));
                }
            } catch (SQLException e) {
                // if there is an exception, return null
                retval = null;
            } finally {
                closeStatement(pStmt);
                closeResultSet(rs);
            }
        }

        writeToLog(tMethodName, "END", Log.PROCEDURE);

        return retval;
    }

    // Checks that pName is a plain PL/SQL identifier
    private static boolean isSimpleName(String pName) {
        // Accepts a letter followed by letters, digits, '_', '$' or '#', such as USER_ID. Anything
        // with a space, dot, quote or ';' is rejected. Character.isLetter also accepts non-ASCII
        // letters.
        if (pName.length() == 0 || !Character.isLetter(pName.charAt(0))) {
            return false;
        }
        for (int i = 1; i < pName.length(); i++) {
            char c = pName.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#') {
                return false;
            }
        }
        return true;
    }

    private void closeStatement(Statement pStmt) {
        if (pStmt != null) {
            try {
                pStmt.close();
            } catch (SQLException e) {
                // just eat the exception.
            }
        }
    }

    private void closeResultSet(ResultSet pResultSet) {
        if (pResultSet != null) {
            try {
                pResultSet.close();
            } catch (SQLException e) {
                // just eat the exception.
            }
        }
    }

    public String getURL(String appsname, String target) {
        return getURLUtils().getURL(appsname, target);
    }

    public String getURL(String appsname, String target, boolean helpsystem,
                          String targettype) {

        return getURLUtils().getURL(appsname, target, helpsystem, targettype);
    }

    private void writeToLog(String pMethodName, String pMessage, int pLevel) {
        Log log = getLog();

        // reduce overhead where actual logging doesn't occur
        if (log == null || (log instanceof AppsLog && !((AppsLog) log).isEnabled())) {
            return;
        }
        log.write(this, "AppsContext." + pMethodName + ": " + pMessage,
                  pLevel);
    }

    public Object clone() {
        return new AppsContext(this);
    }

    protected void setDBID() {

       // Returns at once until an environment store exists.
       if (mEnvStore == null)
       {
          return;
       }

       String dbID = mEnvStore.getEnv("DB_ID");

       if (dbID == null)
       {
          String dbc = mEnvStore.getEnv("DBC_FILE_PATH");

          if (dbc == null)
          {
             // Without a DBC path the ID is queried over a local connection. If there is no
             // connection, or the query fails, DB_ID is set to null.
             Connection localConn = getLocalJDBCConnection(this);

             if (localConn != null)
             {
                dbID = queryDBID(localConn);

                releaseLocalJDBCConnection(localConn);
             }
          }
          else
          {
             // The ID is the file name without its directory and without a trailing .dbc. On a
             // platform using '/', /u01/secure/prod.dbc gives prod, and a bare prod also gives
             // prod.
             int index1 = dbc.lastIndexOf(File.separator);

             if (index1 == -1)
                index1 = 0;
             else
                index1++;

             int index2 = dbc.length();

             if (dbc.endsWith(".dbc"))
                index2 = index2 - 4;

             dbID = dbc.substring(index1, index2);
          }

          mEnvStore.setEnv("DB_ID", dbID);
       }
    }

    private String queryDBID(Connection conn)
    {
       // Any SQL error is swallowed and null is returned.
       String dbID = null;

       String sql = "select fnd_web_config.database_id from dual";
       OraclePreparedStatement stmt = null;
       ResultSet rs = null;

       try
       {
          stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
          stmt.defineColumnType(1, OracleTypes.VARCHAR, 255);
          rs = stmt.executeQuery();
          if (rs.next())
             dbID = rs.getString(1);
       }
       catch (SQLException e) {}
       finally
       {
          try
          {
             if (rs != null) rs.close();

             if (stmt != null) stmt.close();
          }
          catch (Exception e) {}
       }
       return dbID;
    }

    public String toString()
    {
        StringBuffer r = new StringBuffer();
            r.append ("[");
            r.append ("$Header: AppsContext.java 115.100 2002/05/08 16:38:27 devuser ship $");
            r.append (" @");
            r.append (Integer.toHexString(hashCode()));
            r.append (" extends ");
            r.append (super.toString());
            r.append (" {");
        r.append("}]");
        return r.toString();
    }
    // ---------------------------->
    // ---------------------------->
    // Instance variables
    // ---------------------------->
    // ---------------------------->
    protected Hashtable mAppIdInfoList;
    protected Hashtable mAppShtNameInfoList;


    // security group ids cached per NLS language
    private static Hashtable mSecGpIDCache = new Hashtable( 10 );

    protected Hashtable mLangCodeInfoList;
    protected Hashtable mNLSLangInfoList;

    protected GenericFileManager m_genericFileManager;
    protected URLUtils m_urlUtils;

    // ---------------------------->
    // Variables and constants
    // ---------------------------->
    public static final String RCS_ID = "$Header: AppsContext.java 115.100 2002/05/08 16:38:27 devuser ship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(
            "$Header: AppsContext.java 115.100 2002/05/08 16:38:27 devuser ship $",
            "oracle.apps.fnd.common");

    /**
     * Keys under which the session IDs are kept in the environment store.
     */
    public static final String USER_ID = "USER_ID";
    public static final String RESP_ID = "RESP_ID";
    public static final String RESP_APPL_ID = "RESP_APPL_ID";
    public static final String SECURITY_GROUP_ID = "SECURITY_GROUP_ID";
    public static final String LOGIN_ID = "LOGIN_ID";
}
