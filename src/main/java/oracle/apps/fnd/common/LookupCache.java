/*
 * Loads the codes of one lookup type from the database into one AppsCache that all instances
 * share, then serves cache reads and writes through each instance's AppsContext. load splits a
 * tab-separated key and sends view application id 0 to a FND_LOOKUPS query and any other id to a
 * language-aware FND_LOOKUP_VALUES query. Each query builds a table from lookup code to
 * LookupObject and files it under the security group id inside a per-type table. That per-type
 * table is merged with what the cache already holds and stored under a key made by buildKey. The
 * shared cache must exist before any get, put or remove, which init ensures on construction.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.apps.fnd.cache.AppsCache;
import oracle.jdbc.driver.OraclePreparedStatement;

public class LookupCache {
      
  public static final String RCS_ID="$Header: LookupCache.java 115.16 2001/12/28 17:10:59 devuser ship $";
  /**
   * Registered with VersionInfo under the package name when the class initializes.
   */
  public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");
  private final static boolean DEBUG =false;
  /**
   * Bound to the enabled_flag parameter of both queries, so only enabled rows are loaded.
   */
  private final static String ENABLED = "Y";
  private final static String DISABLED = "N";

   /**
    * Static, so every instance reads and writes the same cache; init creates it once and nothing
    * in this class resets it.
    */
   private static AppsCache  s_cache;

  /**
   * Held only while creating s_cache.
   */
  private static final Object CACHE_LOCK = new Object();

  /**
   * Supplies connections, the error stack and the current language, and is passed on every cache
   * call.
   */
  private AppsContext mCtx;
  private ErrorStack  mES;

  public LookupCache (AppsContext pCtx){
    init(pCtx);
  }

  public LookupCache (AppsContext pCtx, int initSize, int maxsize, int expiration, int freq){
    init(pCtx);
  }

  /**
   * The second null check runs under the lock, so two threads that both pass the first check still
   * create only one AppsCache.
   */
  private void init(AppsContext pCtx){
    mCtx = pCtx;
    mES = mCtx.getErrorStack();
    if (s_cache == null){
      synchronized(CACHE_LOCK){       
        if (s_cache == null){        
          s_cache = new AppsCache();
        }
      }
    }    
  }

  /**
   * Delegates to the shared cache with this instance's context; put and remove return true
   * whatever the cache does.
   */
  Object get(Object key){
     return s_cache.get(key, mCtx);
  }

  boolean put(Object key, Object value){
     s_cache.put(key, value, mCtx);
     return true;
  }

  boolean remove(Object key){
     s_cache.remove(key, mCtx);
     return true;
  }

  /**
   * With no language given, the lookup-values path uses the context's current language, or else
   * the database session language.
   */
  boolean load(Object lookupTypeObj) {
    return load(lookupTypeObj, null);
  }

  /**
   * Example: "COLOR\t200\t5\tUS" gives tab positions 5, 9 and 11, so lookupType "COLOR",
   * view_app_id "200" and sec_grp_id "5"; text after the third tab is not read here. The key needs
   * at least three tabs, and both ids must parse as integers.
   */
  boolean load(Object lookupTypeObj, String langCode) {
     
    // key is tab separated: lookup type, view application id, security group id, ...
    String lookupTypeStr = (String)lookupTypeObj;
    int tabIndex1 = lookupTypeStr.indexOf("\t");
    int tabIndex2 = lookupTypeStr.indexOf("\t",tabIndex1+1);
    int tabIndex3 = lookupTypeStr.indexOf("\t",tabIndex2+1);
    String lookupType = lookupTypeStr.substring(0,tabIndex1);
    String view_app_id = lookupTypeStr.substring(tabIndex1+1,tabIndex2);
    String sec_grp_id = lookupTypeStr.substring(tabIndex2+1,tabIndex3);
  
    // FND_LOOKUPS is queried with no language; every other view application reads
    // FND_LOOKUP_VALUES for one language.
    if ((view_app_id.equals("0")))  {
        return this.loadFromFNDLookups(lookupType,new Integer(sec_grp_id));
    } else {
        return this.loadFromFNDLookupValues(lookupType,new Integer(view_app_id),
                    new Integer(sec_grp_id),langCode);
    }
  }

  /**
   * Returns true only when at least one row was found; the rows are cached under
   * buildKey(lookupType, 0), which ends with the current language.
   */
  private boolean loadFromFNDLookups(String lookupType, int sec_grp_id) {
  
    Connection  conn;
    String      sqlStmt;
    OraclePreparedStatement  stmt = null;
    ResultSet             rset = null;
    boolean               hasResult;
    String          lookupCode;
    String          meaning;
    String          description;
    boolean         result=false;
  
 
    conn = this.mCtx.getLocalJDBCConnection();
    // Without a connection, nothing is cached and the error stack records the failure.
    if (conn == null ) {
      this.mES.addMessage("FND","getJDBCConnection return null");
      return false;
    }
   
    // Keeps only rows active now: a start date that is null or already past, and an end date that
    // is null or still ahead.
    sqlStmt = 
      " SELECT t.LOOKUP_CODE, t.MEANING, t.DESCRIPTION "+ 
      " FROM FND_LOOKUPS t "+
      " WHERE t.LOOKUP_TYPE = :1 AND "+
  	  " t.enabled_flag = :2 AND " +
      "(SYSDATE>start_date_active or start_date_active IS NULL) AND "+
      "(end_date_active IS NULL or SYSDATE<end_date_active)";
 
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sqlStmt);
      // Fixes the fetch types and maximum lengths for code, meaning and description.
      stmt.defineColumnType(1,java.sql.Types.VARCHAR,30);
      stmt.defineColumnType(2,java.sql.Types.VARCHAR,80);
      stmt.defineColumnType(3,java.sql.Types.VARCHAR,240);

      stmt.setString(1,lookupType);
      stmt.setString(2,ENABLED);

      rset = stmt.executeQuery();
        
            hasResult = false;
            // Maps lookup code to LookupObject; if a code repeats, the later row replaces the
            // earlier.
            Hashtable sub_table = new Hashtable();
 
            while (rset.next()) {
                hasResult=true;
                lookupCode = rset.getString(1);
                meaning = rset.getString(2);
                description = rset.getString(3);
                LookupObject fndObj =
                    new LookupObject(lookupType, lookupCode,
                             meaning, description);
                sub_table.put(lookupCode,fndObj);
        }
        stmt.close();

        if (hasResult){
                // Merges with any existing per-type table: entries for other security groups stay,
                // and this group's entry is replaced.
                Hashtable typeRow =(Hashtable)this.get(this.buildKey(lookupType, 0));
                if (typeRow == null)
                    typeRow = new Hashtable();
                typeRow.put(new Integer(sec_grp_id), sub_table);
                // Stored again so the cache holds the updated per-type table.
                this.put(this.buildKey(lookupType, 0),typeRow);
                result = true;
                return result;
        }
    } catch (SQLException sqle) {
            // SQL failures are reported on the error stack with the error number and the text, and
            // the method returns false.
            this.mES.addMessage("FND", "SQL_PLSQL_ERROR");
            this.mES.addToken("ERRNO", sqle.getErrorCode());
            this.mES.addToken("REASON", sqle.toString());
            this.mES.addToken("ROUTINE", "Lookups.getLookupObjects");
            this.mES.addStackTrace(sqle);        
            result = false;
            return result;
    } finally {
            // Runs after every return above, closing the cursor and statement and releasing the
            // connection; errors while closing are ignored.
            try {
                if (rset != null) rset.close();
                if (stmt != null) stmt.close();
                this.mCtx.releaseLocalJDBCConnection(conn);
            } catch(Exception ex) {
            ;
            }        
     }
   
      // Reached when the query returned no rows, so result is still false.
      return result;
  }

  private boolean loadFromFNDLookupValues(String lookupType, 
      int view_app_id, int sec_grp_id, String langCode) {
    
    String              langCodeSQL;
    String              langCodeValue = null;
 
    // Language order: an explicit langCode, then the context's current language (both bound as
    // :4), else the SQL function userenv('LANG'), which needs no fourth bind.
    if (langCode==null){
     if (this.mCtx.getCurrLangCode() == null)
        langCodeSQL = "userenv('LANG')";
     else {
        langCodeSQL = ":4";
        langCodeValue = String.valueOf(this.mCtx.getCurrLangCode());
     }
    }
    else {
     langCodeSQL = ":4";
     langCodeValue = langCode;
    }

     Connection            conn;
    ErrorStack            mES;
    String                sqlStmt;
    OraclePreparedStatement  stmt = null;
    ResultSet             rset = null;
    boolean               result=false;
    boolean               hasResult;
    String          lookupCode;
    String          meaning;
    String          description;

 
    conn = this.mCtx.getLocalJDBCConnection();
    mES = mCtx.getErrorStack();

    Hashtable sub_table = new Hashtable();

    if (conn == null ) {
     mES.addMessage("FND","getJDBCConnection return null");
     return false;
    }
      
    sqlStmt = new StringBuffer()
      .append(" SELECT t.LOOKUP_CODE, t.MEANING, t.DESCRIPTION ")
      .append(" FROM FND_LOOKUP_VALUES t ")
      .append(" WHERE t.LOOKUP_TYPE = :1 AND ")
      .append(" VIEW_APPLICATION_ID = :2 AND ")
      .append(" SECURITY_GROUP_ID =  fnd_global.lookup_security_group(t.LOOKUP_TYPE, t.VIEW_APPLICATION_ID) AND ")
      .append(" t.enabled_flag = :3 AND ")
      .append(" t.language = ")
      .append(langCodeSQL).append(" AND ")
      .append("(SYSDATE>start_date_active or start_date_active IS NULL) AND ")
      .append("(end_date_active IS NULL or SYSDATE<end_date_active)")
      .toString();
      
    try {
      stmt = (OraclePreparedStatement)conn.prepareStatement(sqlStmt);
      stmt.defineColumnType(1,java.sql.Types.VARCHAR,30);
      stmt.defineColumnType(2,java.sql.Types.VARCHAR,80);
      stmt.defineColumnType(3,java.sql.Types.VARCHAR,240);

      stmt.setString(1,lookupType);
      stmt.setInt(2,view_app_id);
      stmt.setString(3,ENABLED);
      // Bound only when the language placeholder :4 is in the statement.
      if (langCodeValue != null)
        stmt.setString(4,langCodeValue);
       
            rset = stmt.executeQuery();
         
            hasResult = false;

            while (rset.next()) {
                hasResult=true;
                lookupCode = rset.getString(1);
                meaning = rset.getString(2);
                description = rset.getString(3);
                LookupObject fndObj =
                    new LookupObject(lookupType, lookupCode,
                             meaning, description);
                sub_table.put(lookupCode,fndObj);
        }
        if (!hasResult){
            result = false;
            return result;
        }else {
            // Build Hashtable, keyed by the language the rows were read in
            String key = this.buildKey(lookupType,view_app_id,langCodeValue);
            Hashtable typeRow =(Hashtable)this.get(key);
            if (typeRow == null)
                typeRow = new Hashtable();
                typeRow.put(new Integer(sec_grp_id),sub_table);
                this.put(key,typeRow);
          // Closed before the return; the finally block then closes the cursor and releases the
          // connection.
          stmt.close();
          result =true;
            return result;
        }
     } catch (SQLException sqle) {
            mES.addMessage("FND", "SQL_PLSQL_ERROR");
            mES.addToken("ERRNO", sqle.getErrorCode());
            mES.addToken("REASON", sqle.toString());
            mES.addToken("ROUTINE", "Lookups.getLookupObjects");
            mES.addStackTrace(sqle);        
            result = false;
            return result;
       } finally{
            try {
                if (rset != null) rset.close();
                if (stmt != null) stmt.close();
                this.mCtx.releaseLocalJDBCConnection(conn);
            } catch (Exception ex) {
            ;
            }        
        }
  }

  /**
   * Uses the context's current language, e.g. ("COLOR", 0) with "US" gives "COLOR\t0\tUS", the
   * same form of key loadFromFNDLookups writes.
   */
  String buildKey(String lookupType, int view_app_id){
   return buildKey(lookupType, view_app_id, this.mCtx.getCurrLangCode());
 }

  String buildKey(String lookupType, int view_app_id, String langCode){
   return new StringBuffer().append(lookupType).append("\t").append(view_app_id).append("\t")
   .append(langCode).toString();
 }

  /**
   * Four-part form that puts the security group before the current language, e.g.
   * "COLOR\t200\t5\tUS".
   */
  String buildKey(String lookupType, int view_app_id, int sec_grp_id){
        return new StringBuffer().append(lookupType).append("\t").append(view_app_id).append("\t").append(sec_grp_id).append("\t")
        .append(this.mCtx.getCurrLangCode()).toString();
 }
 
  private void debug(String s){
	   System.out.println(s);
        }
}
