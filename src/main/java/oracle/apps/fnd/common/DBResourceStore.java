package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * Resource store backed by the message tables. Instances created from a
 * context share one static cache; clones get their own copy of the cache.
**/

public class DBResourceStore implements ResourceStore, AOLCloneable
{

  // ---------------------------------------------------------------------
  // ---------------- TECHNOLOGY MANAGEMENT INFORMATION ------------------
  // ---------------------------------------------------------------------

  // ----------------------- STATIC TMI SECTION --------------------------
  // DCK RCS_ID
  public static final String RCS_ID = "$Header: DBResourceStore.java 115.36 2001/10/25 02:27:50 bjones ship $";

  // DCK RCS_ID_RECORDED
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  // ---------------------------------------------------------------------
  static Hashtable mStCache;      // Our working buffer
  /**
   * Either the shared static table or a private copy made when cloning.
   */
  Hashtable mCache;               // local working buffer
  AppsContext mCtx;                  // AppsContext for query purposes

  // Constructors
  /**
   * Constructs a new object that shares local cache with static cache.
   * @param pCtx AppsContext
   *        To be used to query resource from database if not in cache
   * @return none
   */
  public DBResourceStore(AppsContext pCtx)
  {
    mCtx = pCtx;
    if (mStCache == null)
    {
      // Checked again inside the lock so that threads racing here create only one shared table.
      synchronized(DB_RESOURCE_STORE_LOCK)
      {
        if (mStCache == null)
        {
          mStCache = new Hashtable();
        }
      }
    }
    // Every instance built by this constructor reads and writes the same static table.
    mCache = mStCache;
  }

  // Constructor to support quick cloning
  /**
   * Constructor used for object cloning.
   * @param pCtx AppsContext
   * @param pStore DBResourceStore
   * @return none
   */
  protected DBResourceStore(AppsContext pCtx, DBResourceStore pStore)
  {
    mCtx = pCtx;
    // Hashtable.clone is shallow: the clone has its own table, but the ResObject entries are
    // shared.
    mCache = (Hashtable)pStore.mCache.clone();
  }

/**
 * Gets a resource from the store, querying the database if it is not cached.
 * @param pAppName String
 * @param pResName String
 * @return ResObject
 */
  public ResObject getResource(String pAppName, String pResName)
  {
    return getResource(pAppName, pResName, null);
  }

  private ResObject getResource(String pAppName, String pResName,
              String langCode)
  {
    // The cache key falls back to the context language and then to "US". The query still receives
    // the original langCode, so null uses the FND_MESSAGE path.
    String lang = langCode;
    if (lang == null)
      lang = mCtx.getCurrLangCode();
    if (lang == null)
      lang = "US";

// look in store
    ResObject result = (ResObject)mCache.get(buildKey(pAppName, pResName, lang));
    if (result != null)
      return result;

// not in store - get connection and query
    Connection localConn = mCtx.getLocalJDBCConnection();

// Don't have to catch SQLException - this method does.
    ResObject res = queryResourceFromDB(pAppName, pResName, langCode, localConn);

    mCtx.releaseLocalJDBCConnection(localConn);
    return res;
  }

/**
 * Gets the text of a resource. Will try to query database if resource
            is not in the store.
            Note that this call CAN query database in case resource wasn't found in the
            cache. Asynchronous resource database queries might cause connection overhead.
            WARNING - DO NOT USE THIS CALL if resource name is NOT a valid resource name that's registered in the database!!!
 * @param pAppName: Application name as registered in FND_APPLICATION.APPLICATION_SHORT_NAME
 * @param pResName: Resource name as registered in FND_MESSAGES.MESSAGE_NAME
 * @return String
 */
  public String getResourceText(String pAppName, String pResName)
  {
    ResObject result = getResource(pAppName, pResName);
    if (result != null)
      return result.mResText;
    // When the resource is not found, the resource name itself is returned as the text.
    return pResName;
  }

/**
 * Gets the ID of a resource.
            Will return -1 if resource could not be found.
            This call CAN query database in case resource wasn't in the store.
 * @param pAppName: Application name as registered in FND_APPLICATION.APPLICATION_SHORT_NAME
 * @param pResName: Resource name as registered in FND_MESSAGES.MESSAGE_NAME
 * @return int
 */
  public int getResourceID(String pAppName, String pResName)
  {
    ResObject result = getResource(pAppName, pResName);
    if (result != null)
      return Integer.valueOf(result.mResID).intValue();
    return -1;
  }

/**
 * Query a resource from database. If it's in the store
            already, will NOT be overridden!
 * @param pAppName: Application name as registered in FND_APPLICATION.APPLICATION_SHORT_NAME
 * @param pResName: Resource name as registered in FND_MESSAGES.MESSAGE_NAME
 * @return void.
 */
  public void loadResource(String pAppName, String pResName)
  {
    loadResource(pAppName, pResName, null);
  }

  private void loadResource(String pAppName, String pResName, String langCode)
  {
    String lang = langCode;
    if (lang == null)
      lang = mCtx.getCurrLangCode();
    // There is no "US" fallback here. A null context language puts "null" into the key.
    if (mCache.get(buildKey(pAppName, pResName, lang)) == null)
    {
      Connection localConn = mCtx.getLocalJDBCConnection();

      queryResourceFromDB(pAppName, pResName, langCode, localConn);

      mCtx.releaseLocalJDBCConnection(localConn);
    }
  }

/**
 * Loads all the resources in the specified array to the store.
 * @param pResources : array of valid Resource[] items
 * @return void
 */
  public void loadResources(Resource[] pResources)
  {
    loadResources(pResources, null);
  }

  private void loadResources(Resource[] pResources, String langCode)
  {
    int count = 0;
    Resource anRes;
    // Stops at the first null element, so the array may be only partly filled.
    while (count < pResources.length)
    {
      anRes = pResources[count++];
      if (anRes == null)
      {
        break;
      }
      loadResource(anRes.getAppShortName(), anRes.getResourceName(), langCode);
    }
  }

  /**
   * Queries a resource from database. Stores resource in cache as well, overrides
   * earlier resource if such existed. Since a connection is provided, pConn must
   * be released by whichever thread allocated it.
   * @param pAppName: Application short name of the message.
   * @param pResName: Message name.
   * @param langCode : Optional parameter specifying language code to query differently.
   * @param pConn : Valid Connection object where resource can be queried. Pass null if unavailable.
   * @return ResObject
   */
  private ResObject queryResourceFromDB(String pAppName, String pResName,
          String langCode, Connection pConn)
  {

    // A null language code goes to the FND_MESSAGE call, which caches under the context language.
    if (langCode == null)
      return queryResourceFromDB(pAppName, pResName, pConn);

    String sql = "select m.message_text, m.message_number from fnd_new_messages m, fnd_application a where :1 = m.message_name and m.language_code = :2 and :3 = a.application_short_name and m.application_id = a.application_id";
    ResObject retval = null;
    OraclePreparedStatement pStmt = null;
    ResultSet rs = null;
    if (pConn != null)
    {
      try
      {
        pStmt = (OraclePreparedStatement)pConn.prepareStatement(sql);

        pStmt.defineColumnType(1, Types.VARCHAR, 2000);
        pStmt.defineColumnType(2, Types.INTEGER);

        pStmt.setString(1, pResName);
        pStmt.setString(2, langCode);
        pStmt.setString(3, pAppName);

        rs = pStmt.executeQuery();
        String lang;
        while (rs.next())
        {
          // A row with null text yields ResObject(name, "0") and is not cached, so later calls
          // query again.
          if (rs.getString(1) == null)
          {
            retval = new ResObject(pResName, "0");
            break;
          }
          retval = new ResObject(rs.getString(1), rs.getString(2));

// Place message in cache for future refernce
          lang = langCode;

          if (lang != null)
            mCache.put(buildKey(pAppName, pResName, lang), retval);
          // Only the first matching row is used.
          break;
        }
      }
      catch (SQLException e)
      {
      }
      finally
      {
        try
        {
          if (pStmt != null)
            pStmt.close();
          if (rs != null)
            rs.close();
        }
        catch (SQLException e2)
        {
        }
      }
    }
    return retval;
  }

/**
   * Queries a resource from database. Stores resource in cache as well, overrides
   * earlier resource if such existed. Since a connection is provided, pConn must
   * be released by whichever thread allocated it.
   * @param pAppName: Application name. Used as actual parameter to FND_MESSAGE.GET_STRING
   * @param pResName: Resource name. Used as actual parameter to FND_MESSAGE.GET_STRING
   * @param pConn : Valid Connection object where resource can be queried. Pass null if unavailable.
   * @return ResObject
   */
  private ResObject queryResourceFromDB(String pAppName, String pResName, Connection pConn)
  {
    // Construct query
    String sql = "BEGIN :1:=FND_MESSAGE.GET_STRING(:2,:3);:4:=FND_MESSAGE.GET_NUMBER(:5,:6);END;";
    ResObject retval = null;
    OracleCallableStatement cStmt = null;
    if (pConn != null)
    {
      try
      {
        // Prepare call
        cStmt = (OracleCallableStatement)pConn.prepareCall(sql);
        // Bind input params
        cStmt.setString(2, pAppName);
        cStmt.setString(3, pResName);
        cStmt.setString(5, pAppName);
        cStmt.setString(6, pResName);
        // Bind output params
        cStmt.registerOutParameter(1, Types.VARCHAR, 0, 2000);
        cStmt.registerOutParameter(4, Types.VARCHAR, 0, 100);
        // Execute
        cStmt.execute();
        // Construct our resource object
        if (cStmt.getString(1) == null)
          retval = new ResObject(pResName, "0");
        else
        {
          retval = new ResObject(cStmt.getString(1), cStmt.getString(4));
          // Place message in cache for future refernce
          String lang = mCtx.getCurrLangCode();

          // Caches under the current context language, or not at all when it is null.
          if (lang != null)
            mCache.put(buildKey(pAppName, pResName, lang), retval);
        }
      }
      catch (SQLException e)
      {
      }
      finally
      {
        try
        {
          if (cStmt != null) cStmt.close();
        }
        catch (SQLException e)
        {
        }
      }
    }
    return retval;
  }

  /**
   * Will look for resources in the given application with names matching filter
   * and load them into the store in language langCode.
   * @param application: Application short name.
   * @param filter: Message name mask used with LIKE; null matches all.
   * @param langCode : LanguageCode. Leave null for current context language
   * @return boolean: true if the query completed without error.
   */
  public boolean loadMatchingResources(String application, String filter, String langCode)
  {
    String aFilter = filter;
    boolean returnValue = false;
    String sql = "select unique message_name from fnd_new_messages where application_id = :1 and message_name like :2";
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;
    AppsContext context = mCtx;
    // Uses the overload that takes the requesting object.
    Connection localConn = context.getLocalJDBCConnection(this);
    if (localConn == null) return false;

    AppInfo appInfo = context.getAppInfo(application);
    if(appInfo == null)
    {
      context.releaseLocalJDBCConnection(localConn);
      return false;
    }

    // A null filter matches every message name in the application.
    if(aFilter == null) aFilter = "%";

    int appID = appInfo.getId();

    try
    {
      stmt = (OraclePreparedStatement)localConn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.VARCHAR, 30);
      stmt.setInt(1, appID);
      stmt.setString(2,aFilter);

      // execute query
      rs = stmt.executeQuery();

      // store results
      String resName;
      Resource res;
      Vector<Resource> resVector = new Vector<Resource>();
      while(rs.next())
      {
        resName = rs.getString(1);
        res = new Resource(application, resName);
        resVector.addElement(res);
      }
      // stow away vector of resources
      if(resVector.size() > 0)
      {
        Resource[] resArray = new Resource[resVector.size()];
        for(int i=0;i<resArray.length;i++)
        {
          resArray[i] = resVector.elementAt(i);
        }

        // Each name goes through loadResource, so resources already cached for the key are not
        // queried again.
        loadResources(resArray, langCode);
      }

      // True means the name query succeeded. Failures loading individual resources are not
      // reflected here.
      returnValue = true;
    }
    catch (SQLException e)
    {
      catchSQLException(e,"DBResourceStore.loadMatchingResources");
    }
    catch(Exception e)
    {
    }
    finally
    {
      try
      {
        // Runs on every path after the connection is obtained, releasing it even if the query
        // fails.
        closeSQL(rs,stmt);
        if(localConn != null)
          context.releaseLocalJDBCConnection(localConn);
      }
      catch(Exception e)
      {
      }
    }
    return returnValue;
  }

  private void catchSQLException(SQLException e, String routine)
  {
    getES().addMessage("FND", "SQL_PLSQL_ERROR");
    getES().addToken("ERRNO", e.getErrorCode());
    // Unlike the other error paths, REASON here uses toString(), which includes the exception
    // class name.
    getES().addToken("REASON", e.toString());
    getES().addToken("ROUTINE", routine);
    getES().addStackTrace(e);
  }

  private void closeSQL(ResultSet rs, Statement stmt)
  {
    try
    {
      if(rs != null) rs.close();
      if(stmt != null) stmt.close();
    }
    catch(SQLException e)
    {
    }

  }

  private ErrorStack getES()
  {
    return mCtx.getErrorStack();
  }

  /**
   * The key includes the security group so that entries from different groups in the shared cache
   * do not collide. For example, ("FND", "MSG", "US") with group "0" gives "FND\tMSG\tUS\t0". If
   * the group cannot be read, the last field is empty.
   */
  private String buildKey(String application, String resource, String language)
  {
    String secGrpID = "";
    try
    {
      secGrpID = mCtx.getEnvStore().getEnv("SECURITY_GROUP_ID");
    }
    catch(Exception e)
    {
    }
    return application + "\t" + resource + "\t" + language + "\t" + secGrpID;
  }

  /**
  * Create a new object using the clone mechanism and setting appropriately
  * the local AppsContext
  * @param ctx AppsContext
  * @return Object A cloned object, or null if ctx is null or the current context
  * @see oracle.apps.fnd.common.AOLCloneable#clone()
  */
  public Object clone(Context ctx)
  {
     if (ctx == null || ctx == mCtx) return null;
     return new DBResourceStore((AppsContext)ctx, this);
  }

  /**
   * Initialised when the class loads, so it is set before any constructor can lock on it.
   */
  private static final Object DB_RESOURCE_STORE_LOCK = new Object();

}
