package oracle.apps.fnd.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Properties;

import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * Concrete implementation of user preference store. Loads preferenes from
 * database table and maintains these preferences in a local cache. Also allows
 * developer to set new preferences or modify/delete existing ones.
 */

public class DBPreferenceStore implements PreferenceStore, AOLCloneable
{

  // ---------------------------------------------------------------------
  // ---------------- TECHNOLOGY MANAGEMENT INFORMATION ------------------
  // ---------------------------------------------------------------------

  // ----------------------- STATIC TMI SECTION --------------------------
  // DCK RCS_ID
  public static final String RCS_ID = "$Header: DBPreferenceStore.java 115.18 2001/12/28 17:07:06 asmith ship $";

  // DCK RCS_ID_RECORDED
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  // ---------------------------------------------------------------------
  String mUser;         // User Name
  /**
   * Each value is an action code, a colon and the new value: "I:" insert, "U:" update, "D:" delete
   * with nothing after the colon.
   */
  String mModule;       // Module Name
  /**
   * Clones get a different context; clone(Context) refuses to clone onto this one.
   */
  AppsContext mCtx;        // We are tied to session context.
  Properties mPrefs;      // Our working buffer
  Properties mChanges;    // Buffer to keep track of changed prefs
  boolean mLoaded;      // Flag for loaded status.
  boolean mSaved;       // Flag for saved status.

  // Constructors
  /**
   * Used to retrieve preferences from database.
   * @param pCtx AppsContext
   * @param pUser FND_USER.USER_NAME
   * @param pModule FND_USER_PREFERENCES.MODULE_NAME
   * @return none
   */
  public DBPreferenceStore(AppsContext pCtx, String pUser, String pModule)
  {
    mUser = pUser;
    mModule = pModule;
    mCtx = pCtx;
    mPrefs = new Properties();
    mChanges = new Properties();
    mLoaded = false;
    mSaved = false;
  }

  // Constructor to be used from within this class.
  /**
   * Constructor used internally for cloning.
   * @param pCtx AppsContext
   * @param store a DBPreferenceStore
   * @return none**/
  protected DBPreferenceStore(AppsContext pCtx, DBPreferenceStore store)
  {
    mCtx = pCtx;
    mUser = store.mUser;
    mModule = store.mModule;
    // The buffers are copied so that edits on the clone do not show up in this store, and edits
    // here do not show up in the clone.
    mPrefs = (Properties)store.mPrefs.clone();
    mChanges = (Properties)store.mChanges.clone();
    mLoaded = store.mLoaded;
    mSaved = store.mSaved;
  }

  /**
   * Public constructor without user and module, used
   * for late user name/module name setting.
   * @param pCtx AppsContext
   * @return none**/
  public DBPreferenceStore(AppsContext pCtx)
  {
    // User and module stay null until setUser and setModule are called, so load or save before
    // that binds null parameters.
    mCtx = pCtx;
    mPrefs = new Properties();
    mChanges = new Properties();
    mLoaded = false;
    mSaved = false;
  }

  // Get access to other classes
  private ErrorStack getES()
  {
    return mCtx.getErrorStack();
  }

  // Get access to other classes
  private Log getLog()
  {
    return mCtx.getLog();
  }

  /**
   * Loads preferences from database. Sets the loaded flag.
   * Note: we do not support individual preference load.
   * @return none
   */
  public void load()
  {
    // Rows are added to the existing cache without clearing it first, so reloading merges with
    // earlier or unsaved values.
    OraclePreparedStatement pStmt = null;
    ResultSet rs = null;
    final String sql = "SELECT preference_name,preference_value\nFROM FND_USER_PREFERENCES WHERE user_name=:1 AND module_name=:2";

    int i = 0;
    Connection localConn = null;

    localConn = mCtx.getLocalJDBCConnection();
    if (localConn != null)
    {
      try
      {
        // Fetch preferences from database.
        pStmt = (OraclePreparedStatement)localConn.prepareStatement(sql);
        // Declared column widths are 30 for names and 240 for values.
        pStmt.defineColumnType(1, Types.VARCHAR, 30);
        pStmt.defineColumnType(2, Types.VARCHAR, 240);
        pStmt.setString(1, mUser);
        pStmt.setString(2, mModule);
        rs = pStmt.executeQuery();
        while (rs.next())
          // Fill up our working buffer.
          mPrefs.put(rs.getString(1), rs.getString(2));
        mLoaded = true;
      }
      catch (SQLException e)
      {
        // The loaded flag is false after a failed query even if an earlier load succeeded.
        mLoaded = false;
        getES().addMessage("FND", "SQL-ERROR SELECTING");
        getES().addToken("TABLENAME", "FND_USER_PREFERENCES");
        getES().addStackTrace(e);
        getLog().write(this, "SQLException in load.", Log.ERROR);
      }
      finally
      {
        if (rs != null) try
        {
          rs.close();
        }
        catch (SQLException e)
        {}
        if (pStmt != null) try
        {
          pStmt.close();
        }
        catch (SQLException e)
        {}
      }
    }
    // Always released, including when no connection was obtained.
    mCtx.releaseLocalJDBCConnection(localConn);
  }

  /**
   * Changes the current module.
   * @param pModule String FND_USER_PREFERENCES.MODULE_NAME
   * @return none
   */
  public void setModule(String pModule)
  {
    mModule = pModule;
  }

  /**
   * Changes the current user name.
   * @param pUser String FND_USER.USER_NAME
   * @return none
   */
  public void setUser(String pUser)
  {
    mUser = pUser;
  }

  /**
   * Sets a preference. Changes are not saved until
   * save() called.
   * @param pPrefName String FND_USER_PREFERENCES.PREFERENCE_NAME
   * @param pPrefValue String FND_USER_PREFERENCES.PREFERENCE_VALUE
   * @return none
   */
  public void setPreference(String pPrefName, String pPrefValue)
  {
    String action = "";
    // Hashtable.put returns the previous value, so null means the name was new. Setting COLOR to
    // "red" the first time records "I:red", and setting it again to "blue" records "U:blue".
    if (mPrefs.put(pPrefName.toUpperCase(), pPrefValue) == null)
      action = "I:";
    else
      action = "U:";
    // Later calls for the same name overwrite the pending action, so only the last change per name
    // is sent on save.
    mChanges.put(pPrefName.toUpperCase(), action + pPrefValue);
    mSaved = false;
  }

  /**
   * Gets a preference value.
   * @param pPrefName String FND_USER_PREFERENCES.PREFERENCE_NAME
   * @return String
   */
  public String getPreference(String pPrefName)
  {
    return mPrefs.getProperty(pPrefName.toUpperCase());
  }

  /**
   * Gets a preference value. If no value specified, default value is returned.
   * @param pPrefName String FND_USER_PREFERENCES.PREFERENCE_NAME
   * @param pDefValue String Default value
   * @return String A preference value
   */
  public String getPreference(String pPrefName, String pDefValue)
  {
    String retval = null;
    retval = mPrefs.getProperty(pPrefName.toUpperCase());
    if (retval == null)
      retval = pDefValue;
    return retval;
  }

  /**
   * Removes a preference. Changes are not saved until
   * save() called.
   * @param pPrefName String FND_USER_PREFERENCES.PREFERENCE_NAME
   * @return none
   */
  public void removePreference(String pPrefName)
  {
    mPrefs.remove(pPrefName.toUpperCase());
    // Records the delete even if the name was never cached. This resets the saved flag.
    mChanges.put(pPrefName.toUpperCase(), "D:");
    mSaved = false;
  }

  /**
   * Returns enumeration of all stored preference names.
   * @return Enumeration
   */
  public Enumeration getPreferenceNames()
  {
    // Keys are the stored names: upper case for names set here, and as fetched for names loaded
    // from the database.
    return mPrefs.keys();
  }

  /**
   * Returns size, i.e., how many preferences loaded.
   * Returns the number of preferences stored in the cache,
   * not the actual number of preferences in the database.
   * @return int representing the number of preferences cached
   */
  public int size()
  {
    return mPrefs.size();
  }

  /**
   * Writes out all changes.
   * @return none
   */
  public void save()
  {
    CallableStatement cStmt = null;
    Enumeration prefNames = null;
    String currPrefName = "";
    Connection localConn = null;
    localConn = mCtx.getLocalJDBCConnection();
    if (localConn != null)
    {
      // Builds one anonymous PL/SQL block that fills a table of changes and passes it to
      // fnd_preference.save_changes in a single call.
      String sql = "DECLARE x_tab fnd_preference.prefs_tab_type;i NUMBER;";
      try
      {
        sql += "BEGIN i:=1;";
        
        // -----------------------------------
        // prepare callable statement.
        // -----------------------------------
        prefNames = mChanges.keys();
        while (prefNames.hasMoreElements())
        {
          currPrefName = (String)prefNames.nextElement();
          // Quotes are doubled so they stay inside the PL/SQL string literals.
          sql += "x_tab(i).name:='" + currPrefName.replace("'", "''") + "';";
          // substring(2) drops the action prefix, so "U:blue" becomes "blue" and "D:" becomes an
          // empty string.
          sql += "x_tab(i).value:='" + mChanges.getProperty(currPrefName).substring(2).replace("'", "''") + "';";
          // The first character of the stored change is the action letter, I, U or D.
          sql += "x_tab(i).action:='" + mChanges.getProperty(currPrefName).charAt(0) + "';";
          sql += "i:=i+1;";
        }
        // With no pending changes the block still runs, and the procedure receives an empty table.
        sql += "fnd_preference.save_changes(:1,:2,x_tab); END;";
        
        // -----------------------------------
        // save changes to database
        // -----------------------------------

        cStmt = localConn.prepareCall(sql);
        // User and module are the only bind variables. Names and values are inlined as literals
        // above.
        cStmt.setString(1, mUser);
        cStmt.setString(2, mModule);
        // ----------
        cStmt.execute();
        mSaved = true;
      }
      catch (SQLException e)
      {
        mSaved = false;
        getES().addMessage("FND", "SQL_PLSQL_ERROR");
        getES().addToken("ERRNO", e.getErrorCode());
        getES().addToken("REASON", e.getMessage());
        getES().addToken("ROUTINE", "FND_PREFERENCE.SAVE_CHANGES");
        getES().addStackTrace(e);
      }
      finally
      {
        if (cStmt != null)
        {
          try{cStmt.close();}catch (SQLException ignored){}
        }
      }
    }
    // Always released, including when no connection was obtained.
    mCtx.releaseLocalJDBCConnection(localConn);
  }

  /**
   * Clean up everything and return instance back to freshly-created state.
   * @return none
   */
  public void clear()
  {
    // User, module and context are kept. Only the cached values and the flags are reset.
    mPrefs.clear();
    mChanges.clear();
    mLoaded = false;
    mSaved = false;
  }

  /**
   * Returns true if cache was loaded from database.
   * @return boolean
   */
  public boolean isLoaded()
  {
    return mLoaded;
  }

  /**
   * Returns true if changes were comitted to database.
   * @return boolean
   */
  public boolean isSaved()
  {
    return mSaved;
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
     // Returns null instead of a copy when there is no new context or the context is unchanged.
     if (ctx == null || ctx == mCtx) return null;
     return new DBPreferenceStore((AppsContext)ctx, this);
  }

}
