package oracle.apps.fnd.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * Serves profile values from a per-store local table first, then from per-database caches of
 * profile definitions and values that all stores resolving to the same database ID share. While
 * s_enabled is false, most public methods defer to AppsProfileStore instead.
 */
public class NativeProfileStore extends AppsProfileStore implements AOLCloneable
{
   protected NativeProfileStore(AppsContext context)
   {
      super(context);

      // Without an environment store the validation flag keeps its default of false.
      if(context.getEnvStore() != null) {
         m_profileValidationEnabled =
         "true".equalsIgnoreCase(context.getEnvStore().getEnv(FND_PROFILE_VALIDATION_ENABLED));
      }

      // Assigned before the database ID is resolved, because getInstanceName reads m_context.
      m_context = context;
      m_localProfiles = new Hashtable();

      // The database ID keys the shared cache tables. It comes from TWO_TASK, then DB_NAME, then
      // the v$instance name, and finally "". Every context that ends up with the same ID shares
      // the same caches.
      String dbID = (m_context.getEnvStore() == null) ? null : m_context.getEnvStore().getEnv("TWO_TASK");
      if(dbID == null) {
         dbID = (m_context.getEnvStore() == null) ? null : m_context.getEnvStore().getEnv("DB_NAME");
         if(dbID == null) {
            dbID = getInstanceName();
            if(dbID == null) {
               dbID = "";
            }
         }
      }

      ProfileCache profileCache =
      (ProfileCache)s_profileCacheTable.get(dbID);

      // The unlocked lookup is the fast path. The second lookup under the lock keeps two threads
      // from each creating a cache for the same ID, where the later put would replace the first.
      // Hashtable makes each get and put atomic, but not the check-then-put pair.
      if(profileCache == null) {
         synchronized(NATIVE_PROFILE_STORE_LOCK) {
            profileCache =
            (ProfileCache)s_profileCacheTable.get(dbID);

            if(profileCache == null) {
               log("new ProfileCache", Log.STATEMENT);
               profileCache =
               new ProfileCache(m_context);
               s_profileCacheTable.put(dbID, profileCache);
            }
         }
      }//end of if
      m_profileCache = profileCache;

      ProfileValueCache profileValueCache =
      (ProfileValueCache)s_profileValueCacheTable.get(dbID);

      if(profileValueCache == null) {
         synchronized(NATIVE_PROFILE_STORE_LOCK) {
            profileValueCache =
            (ProfileValueCache)s_profileValueCacheTable.get(dbID);

            if(profileValueCache == null) {
               log("new ProfileValueCache", Log.STATEMENT);
               profileValueCache =
               new ProfileValueCache(m_context);
               // The value is in seconds. A non-numeric setting is ignored and the 1800-second
               // default stays.
               int cleanupFrequency = 1800; //30min default to do cleanup
               String cleanupFrequencyString = (context.getEnvStore() == null) ? null : context.getEnvStore().getEnv("NATIVE_PROFILE_STORE_CLEANUP_FREQUENCY");
               if(cleanupFrequencyString != null) {
                  try {
                     cleanupFrequency = Integer.parseInt(cleanupFrequencyString);
                  } catch(Exception ignore) {
                  }
               }
               profileValueCache.setFreq(cleanupFrequency);
               profileValueCache.setExpiration(86400); //seconds in a day
               profileValueCache.setAverageSize(500); //avg. size of a profile
               // At an average of 500 bytes per value, a 5,000,000-byte limit comes to about
               // 10,000 values.
               profileValueCache.setMaxSize(5000000); //5MB limit
               profileValueCache.setTrackMemUsage(true);
               // The cache is configured and its cleanup thread set up only here, once per
               // database ID, when the cache is first created. Later stores reuse it as it is.
               profileValueCache.setupCleanupThread();
               s_profileValueCacheTable.put(dbID, profileValueCache);
            }
         }
      }//end of if
      m_profileValueCache = profileValueCache;
   }


   /**
    * Copy used by clone. The caches are cloned for the new context. Hashtable.clone copies the
    * local table shallowly, so value objects are shared, but later puts and removes affect only
    * one store.
    */
   protected NativeProfileStore(AppsContext pCtx, NativeProfileStore store)
   {
      super(pCtx, store);
      m_context = pCtx;
      m_profileCache = (ProfileCache)AOLCloneableUtils.clone(pCtx, store.m_profileCache);
      m_profileValueCache = (ProfileValueCache)AOLCloneableUtils.clone(pCtx, store.m_profileValueCache);
      m_localProfiles = (Hashtable)store.m_localProfiles.clone();
      m_profileValidationEnabled = store.m_profileValidationEnabled;
   }


   public static boolean isEnabled()
   {
      return s_enabled;
   }


   /**
    * Get the (String) value of a profile from local, then DB
    * @param name Name of profile
    * @return value or null if nonexistent or not supplied
    */
   // PUBLIC
   public String getProfile(String name)
   {
      // While disabled, every lookup goes through the base store.
      if( !isEnabled() ) return super.getProfile(name);

      if( name == null )
         return null;

      // Names are upper-cased, so lookups through this method ignore case.
      name = name.toUpperCase();

      //// check local, if found return
      ProfileValueObject localValueObject = (ProfileValueObject)
      m_localProfiles.get(name);

      // A local value, including one put there by setProfile, takes precedence over the database.
      if(localValueObject != null) {
         return localValueObject.getValue();
      }

      // No connection is passed, so the caches obtain one themselves when they need it.
      String value =
      getSpecificProfileFromDB(name, null, null, null, null);

      // Only non-null values are kept locally. A profile with no value is queried again on every
      // call.
      if(value != null) {
         // save
         m_localProfiles.put(name, new ProfileValueObject(value));
      }

      return value;
   }


   /**
    * Get the (String) value of a profile for a specific user & resp, from the DB
    * @param name Name of profile option
    * @param userID User id
    * @param appID Responsibility's application ID
    * @param respID Responsibility ID
    * @return value or null if nonexistent or not supplied
    */
   public String getSpecificProfile(String name, String userID, String appID,
   String respID)
   {
      String value;
      Connection localConn = m_context.getLocalJDBCConnection(this);
      value =
      getSpecificProfileFromDB(name, userID, appID, respID, localConn);
      m_context.releaseLocalJDBCConnection(localConn);
      return value;
   }



   /**
    * Reads only the shared caches and never consults m_localProfiles.
    */
   public String getSpecificProfileFromDB(String name, String userID,
   String appID, String respID, Connection conn)
   {
      if( !isEnabled() ) return super.getSpecificProfileFromDB(name, userID, appID, respID, conn);

      log("getSpecificProfileFromDB()", Log.PROCEDURE);

      if(name == null)
         return null;
      name = name.toUpperCase();

      ProfileObject profObj = m_profileCache.getProfileObject(name,
      conn, m_context);
      if(profObj == null)
         return null;

      EnvironmentStore envStore = m_context.getEnvStore();
      // Without an environment store the result is null, even for a defined profile.
      if(envStore == null)
         return null;

      //assign default values if necessary
      String siteID = "0";
      // Missing IDs are taken from the context environment and fall back to "-1" when it has none.
      if(appID == null) {
         appID = envStore.getEnv("RESP_APPL_ID");
         if(appID == null)
            appID = "-1";
      }
      if(respID == null) {
         respID = envStore.getEnv("RESP_ID");
         if(respID == null)
           respID = "-1";
      }
      if(userID == null) {
         userID = envStore.getEnv("USER_ID");
         if(userID == null)
            userID = "-1";
      }

      String value =
      m_profileValueCache.getProfileValue(profObj,
      userID, appID, respID, conn, m_context);

      return value;
   }



   /**
    * Save a profile for a specific user & resp. NULL is ok for values.
    * @param name Name of profile option
    * @param value Value of profile option
    * @param levelName One of {SITE, APPL, RESP, USER}
    * @param levelValue As needed for {RESP, USER}
    * @param levelValueAppID As needed for RESP level
    * @return boolean indicating success
    */
   public boolean saveSpecificProfile(String name, String value,
     String levelName, String levelValue, String levelValueAppID)
   {
     // Validation follows the store-wide setting.
     return saveSpecificProfile(name, value, levelName,
                         levelValue, levelValueAppID,
                         m_profileValidationEnabled);
   }


   /**
    * Save a profile for a specific user & resp. NULL is ok for values.
    * @param name Name of profile option
    * @param value Value of profile option
    * @param levelName One of {SITE, APPL, RESP, USER}
    * @param levelValue As needed for {RESP, USER}
    * @param levelValueAppID As needed for RESP level
    * @param validate true: validate profile values; false: do NOT validate profile values
    * @return boolean indicating success
    */
   public boolean saveSpecificProfile(String name, String value,
     String levelName, String levelValue, String levelValueAppID,
     boolean validate)
   {
      if( !isEnabled() ) return super.saveSpecificProfile(name, value, levelName, levelValue, levelValueAppID);

      log("saveSpecificProfile()", Log.PROCEDURE);

      if(name == null)
         return false;
      if(levelName == null)
        return false;
      name = name.toUpperCase();

      //validate profile value
      if(validate) {
         // Validation borrows its own connection and releases it before the save.
         Connection localConn = m_context.getLocalJDBCConnection(this);
         boolean isValid = validateProfileValue(name, value, localConn);
         m_context.releaseLocalJDBCConnection(localConn);
         if(!isValid) {
            return false;
         }
      }

      // The base store persists the value. The caches change only after it reports success.
      boolean result =
        super.saveSpecificProfile(name, value, levelName, levelValue,
                     levelValueAppID);

      if(!result) {  //profile has not been save
         return false;
      }
      else {
         //since profile has been saved to local/DB,
         //1) remove profile from local store 2) update in cache
         m_localProfiles.remove(name);

         // Defaults are applied only after the base save, so the base store still receives the
         // caller's nulls. The defaults shape only the value cache update.
         if(levelValue == null)
            levelValue = "0";
         if(levelValueAppID == null)
            levelValueAppID = "-1";

         // The value cache is shared per database ID, so other stores on the same database see the
         // new value.
         m_profileValueCache.setProfileValue(name, value, levelName,
                           levelValue, levelValueAppID, m_context);
         return true;
      }
   }


   /**
    * Clear local profile values.
    */
   public void clear()
   {
      if( !isEnabled() ) { super.clear(); return; }

      log("clear()", Log.PROCEDURE);

      // Only the local table is cleared. The shared caches keep their entries.
      m_localProfiles.clear();
   }


   /**
    * Get a batch of profiles from the DB and return as a delimited String.
    * @param numOfNames Number of profile names supplied
    * @param names A ";"-delimited String of profile names
    * @param userID User id
    * @param appID Responsibility's application ID
    * @param respID Responsibility ID
    * @return delimited String of profile values (";"-delimited and ";"-terminated)
    */
   public String getMultiSpecificProfileFromDB(int numOfNames, String names,
     String userID, String appID, String respID, Connection conn)
   {
      if( !isEnabled() ) return super.getMultiSpecificProfileFromDB(numOfNames,
               names, userID, appID, respID, conn);

      log("getMultiSpecificProfileFromDB", Log.PROCEDURE);

      //parse names
      StringTokenizer st = new StringTokenizer(names, ";");
      // names must not be null, because StringTokenizer rejects a null string. Empty tokens are
      // skipped, so "A;;B" yields two names.
      String values = "";
      // At most numOfNames names are read. Surplus tokens are ignored, and a shorter list ends
      // early. A missing value becomes "" so positions line up: for names "A;B" where only A has
      // the value x, the result is "x;;".
      for( int i=0; i<numOfNames; i++ ) {
        if( st.hasMoreTokens() ) {
          String name = st.nextToken();

          String value = getSpecificProfileFromDB(name, userID, appID,
                                respID, conn);
          if( value == null )
            value = "";
          values += (value + ";");
        }
      }

      return values;
   }


   /**
    * Get a server (String) profile.
    * @param name Name of profile option
    * @return profile value or null if nonexistent or not supplied
    */
   public String getServerProfile(String name)
   {
      // While disabled, this returns null and does not fall back to the base store.
      if( !isEnabled() ) return null;

      if(name == null)
         return null;
      name = name.toUpperCase();

      String value = null;

      //use PLSQL call specific server-level value
      String sql = "BEGIN :1:=FND_PROFILE.GET_TABLE_VALUE(:2); END;";

      OracleCallableStatement stmt = null;
      Connection localConn = m_context.getLocalJDBCConnection(this);

      if(localConn == null)
         return null;
      else {
        try {
          stmt = (OracleCallableStatement)localConn.prepareCall(sql);
          stmt.setString(2, name);
          // The returned value is limited to 255 characters.
          stmt.registerOutParameter(1, Types.VARCHAR, 0, 255);
          stmt.execute();
          value = stmt.getString(1);
          // Stored in the local table, so getProfile later returns it without a database call.
          if(value != null) {//cache value
             m_localProfiles.put(name, new ProfileValueObject(value));
          }
        }
        catch(SQLException e) {
          // SQL errors are pushed onto the context error stack and null is returned.
          catchSQLException(e, "NativeProfileStore.getServerProfile");
        }
        finally {
          try {
            closeSQL(null, stmt);
            if(localConn != null)
               m_context.releaseLocalJDBCConnection(localConn);
          }
          catch(Exception e) {
          }
        }
      }//end of else

      return value;
   }


    /**
    * Set a given server (String) profile
    * @param name Name of profile option
    * @param value Value of profile option
    * @return boolean indicating success
    */
   public boolean setServerProfile(String name, String value)
   {
      return setServerProfile(name, value, m_profileValidationEnabled);
   }


   /**
    * Set a given server (String) profile
    * @param name Name of profile option
    * @param value Value of profile option
    * @param validate true: validate profile values; false: do NOT validate profile values
    * @return boolean indicating success
    */
   public boolean setServerProfile(String name, String value, boolean validate)
   {
      if( !isEnabled() ) return false;

      if(name == null)
         return false;
      name = name.toUpperCase();

      //validate profile value
      Connection localConn = m_context.getLocalJDBCConnection(this);
      if(validate) {
         if(!validateProfileValue(name, value, localConn)) {
            m_context.releaseLocalJDBCConnection(localConn);
            return false;
         }
      }

      boolean returnValue = false;

      //use PLSQL call to set server-level value
      String sql = "BEGIN FND_PROFILE.PUT(:1,:2); END;";

      CallableStatement stmt = null;

      if(localConn == null)
         return false;
      else {
         try {
            stmt = localConn.prepareCall(sql);
            stmt.setString(1, name);
            // A null value is bound as a typed SQL NULL.
            if(value == null)
               stmt.setNull(2, Types.VARCHAR);
            else
               stmt.setString(2, value);
            stmt.execute();
            // Success means only that the call did not throw. The local table is not updated, so
            // an earlier local value for this name still wins in getProfile.
            returnValue = true;
         }
         catch(SQLException e) {
            catchSQLException(e, "NativeProfileStore.setServerProfile");
         }
         finally {
            try {
               closeSQL(null, stmt);
               if(localConn != null)
                  m_context.releaseLocalJDBCConnection(localConn);
            }
            catch(Exception e) {
            }
         }
      }//end of else

      return returnValue;
   }


  /**
    * Load all server profiles
    * @return boolean indicating success
    */
   public boolean loadAllServerProfiles()
   {
      if( !isEnabled() ) return false;

      //use PLSQL call to get all server-level profiles
      boolean returnValue = false;

      String delim = ";FND_DELIM;";

      String sql = "BEGIN :1:=FND_PROFILE.GET_ALL_TABLE_VALUES(:2); END;";

      OracleCallableStatement stmt = null;
      Connection localConn = m_context.getLocalJDBCConnection(this);

      if(localConn == null)
         return false;
      else {
        try {
          stmt = (OracleCallableStatement)localConn.prepareCall(sql);
          stmt.setString(2, delim);
          // The whole list has to fit within 32767 characters.
          stmt.registerOutParameter(1, Types.VARCHAR, 0, 32767);
          stmt.execute();
          String str = stmt.getString(1);
          //cache values
          while(true) {
            String name = nextToken(str, delim);
            if(name == null) {
               break;
            }
            else {
               // Skips past the name and its delimiter. An empty value gives null from nextToken
               // and is stored as a null value.
               str = str.substring(str.indexOf(delim)+delim.length());
               String value = nextToken(str, delim);
               m_localProfiles.put(name, new ProfileValueObject(value));
               str = str.substring(str.indexOf(delim)+delim.length());
            }
          }
          returnValue = true;
          // Returning here still runs the finally block, which closes the statement and releases
          // the connection.
          return returnValue;
        }
        catch(SQLException e) {
          catchSQLException(e, "NativeProfileStore.loadAllServerProfiles");
        }
        catch(Exception e) {
        }
        finally {
          try {
            closeSQL(null, stmt);
            if(localConn != null)
               m_context.releaseLocalJDBCConnection(localConn);
          }
          catch(Exception e) {
          }
        }
      }//end of else

      return returnValue;
   }


   /**
    * Load subset of profiles, limited for an application and name matching
    * a name filter.
    * @param application App. short name of the app owning the profile options
    * @param filter profile names to restrict on, use wildcard
    * @return boolean indicating success
    */
   public boolean loadMatchingProfiles(String application, String filter)
   {
      boolean returnValue = false;

      String sql =
        "select profile_option_name from fnd_profile_options where " +
        "application_id = :1 and profile_option_name like :2";

      OraclePreparedStatement stmt = null;
      ResultSet rs = null;
      Connection localConn = m_context.getLocalJDBCConnection(this);

      if(localConn == null)
         return false;

      // An unknown application short name fails the load.
      AppInfo appInfo = m_context.getAppInfo(application);
      if(appInfo == null) {
         m_context.releaseLocalJDBCConnection(localConn);
         return false;
      }

      // A null filter matches every profile name of the application.
      if(filter == null)
         filter = "%";

      int appID = appInfo.getId();
      String appIDString = String.valueOf(appID);

      //get list of profile names that match the supplied app short name
      //and the filter text
      try {
        stmt = (OraclePreparedStatement)localConn.prepareStatement(sql);
        stmt.defineColumnType(1, Types.VARCHAR, 80);
        stmt.setInt(1, appID);
        stmt.setString(2, filter);
        rs = stmt.executeQuery();
        //for each profile, update to local cache
        int count = 0;
        // "-2" fills in the levels that a given lookup is not meant to match.
        final String INVALID_LEVEL_VALUE = "-2";
        while(rs.next()) {
          count++;
          String profName = rs.getString(1);
          ProfileObject profObj = m_profileCache.getProfileObject(profName,
                                   localConn, m_context);
          // Four lookups are made, at site, application, responsibility and user level. Each
          // result overwrites the last and none is returned. This method never fills
          // m_localProfiles.
          String profValue = m_profileValueCache.getProfileValue(profObj,
                        INVALID_LEVEL_VALUE,
                        INVALID_LEVEL_VALUE,
                        INVALID_LEVEL_VALUE, localConn, m_context);
          profValue = m_profileValueCache.getProfileValue(profObj,
                               INVALID_LEVEL_VALUE, appIDString,
                               INVALID_LEVEL_VALUE, localConn, m_context);
          profValue = m_profileValueCache.getProfileValue(profObj,
                               INVALID_LEVEL_VALUE,
                        m_context.getEnvStore().getEnv("RESP_APPL_ID"),
                        m_context.getEnvStore().getEnv("RESP_ID"),
                        localConn, m_context);
          profValue = m_profileValueCache.getProfileValue(profObj,
                        m_context.getEnvStore().getEnv("USER_ID"),
                        m_context.getEnvStore().getEnv("RESP_APPL_ID"),
                        m_context.getEnvStore().getEnv("RESP_ID"), localConn, m_context);
      }
      returnValue = true;
      return returnValue;
      }

      catch(SQLException e) {
        catchSQLException(e, "NativeProfileStore.loadMatchingProfiles");
      }
      catch(Exception e) {
      }
      finally {
        try {
          closeSQL(rs, stmt);
          if(localConn != null)
             m_context.releaseLocalJDBCConnection(localConn);
        }
        catch(Exception e) {
        }
      }//end of finally

      return returnValue;
   }

   public boolean setProfile(String name, String value) {
        return setProfile( name, value, m_profileValidationEnabled );
   }

   public boolean setProfile(String name, String value, boolean validate) {
       Connection conn =
       mCtx.getLocalJDBCConnection("NativeProfileStore.setProfile");
       boolean result = setProfile(name, value, conn, validate );
       mCtx.releaseLocalJDBCConnection(conn);
       return result;
   }


   //set profile in memory
   boolean setProfile(String name, String value, Connection conn) {
        return setProfile( name, value, conn, m_profileValidationEnabled );
   }

   /**
    * Sets the value only in this store's local table and never writes to the database. It stays
    * visible to getProfile until clear or a successful saveSpecificProfile removes it. Unlike
    * saveSpecificProfile, a null value is rejected.
    */
   boolean setProfile(String name, String value, Connection conn,
                   boolean validate) {
      // The disabled path takes no validate argument.
      if( !isEnabled() ) return super.setProfile(name, value, conn);

      if(name == null || value == null)
         return false;
      name = name.toUpperCase();

      //validate profile value
      if(validate) {
         if(!validateProfileValue(name, value, conn)) {
            return false;
         }
      }

      m_localProfiles.put(name, new ProfileValueObject(value));
      return true;
   }

   ProfileCache getProfileCache()
   {
      return m_profileCache;
   }


   ProfileValueCache getProfileValueCache()
   {
      return m_profileValueCache;
   }



   // PRIVATE methods

   //get instance name of the connection
   private String getInstanceName()
   {
      if(m_context == null)
         return null;
      Connection localConn = m_context.getLocalJDBCConnection(this);
      if(localConn == null)
         return null;

      String instanceName = null;
      String sql = "select instance_name from v$instance";
      OraclePreparedStatement stmt = null;
      ResultSet rs = null;

      try {
        stmt = (OraclePreparedStatement)localConn.prepareStatement(sql);
        // The instance name is read as at most 16 characters.
        stmt.defineColumnType(1, Types.VARCHAR, 16);
        rs = stmt.executeQuery();
        if(rs.next()) {
          instanceName = rs.getString(1);
        }
      }
      catch(SQLException e) {
        catchSQLException(e, "NativeProfileStore.getInstanceName");
      }
      finally {
        try {
          closeSQL(rs, stmt);
          if(localConn != null)
             m_context.releaseLocalJDBCConnection(localConn);
        }
        catch(Exception e) {
        }
      }

      return instanceName;
   }


   private boolean validateProfileValue(
                   String name,
                   String value,
                   Connection conn) {
     ProfileObject po =
       m_profileCache.getProfileObject(name, conn, m_context);
     if( po == null ) {
       return false;
     }

     ProfileValidationObject pvo = po.getProfileValidationObject();

     // A profile without a validation statement accepts any value.
     if( pvo == null ) {
       return true;
     }
     return pvo.validate( value, conn, m_context );
   }


   private void catchSQLException(SQLException e, String routine)
   {
      getES().addMessage("FND", "SQL_PLSQL_ERROR");
      getES().addToken("ERRNO", e.getErrorCode());
      getES().addToken("REASON", e.toString());
      getES().addToken("ROUTINE", routine);
      getES().addStackTrace(e);
   }


   private void closeSQL(ResultSet rs, Statement stmt)
   {
      try {
         if(rs != null) {
            rs.close();
         }
         if(stmt != null) {
            stmt.close();
         }
      } catch (SQLException ignore) {}
   }


   private ErrorStack getES()
   {
      return m_context.getErrorStack();
   }


   /**
    * Returns the text before the first delimiter, such as "A" from "A;FND_DELIM;1". It returns
    * null when there is no delimiter or the text starts with one.
    */
   private String nextToken(String str, String delim)
   {
      if(str == null || str.length() == 0 || delim == null ||
         delim .length() == 0)
         return null;
      int index = str.indexOf(delim);
      if(index == -1 || index == 0)
         return null;
      else
         return str.substring(0, index);
   }


   // ------------------------------------------------------------------------------
   // DEBUG
   // ------------------------------------------------------------------------------
   private void log(String message, int level) {
       if (m_context != null && m_context.getLog() != null) {
           m_context.getLog().write(this,message,level);
       }
   }


   /**
    * Returns null for a null context or the store's own context. Otherwise it returns a copy bound
    * to the given context.
    */
   public Object clone(Context ctx)
   {
      if(ctx == null || ctx == mCtx)
         return null;

      return new NativeProfileStore((AppsContext)ctx, this);
   }


   private ProfileCache m_profileCache;
   private ProfileValueCache m_profileValueCache;
   /**
    * Static tables keyed by database ID, shared by every store in the JVM. No shown code removes
    * their entries.
    */
   private static Hashtable s_profileCacheTable = new Hashtable();
   private static Hashtable s_profileValueCacheTable = new Hashtable();

   private static final Object NATIVE_PROFILE_STORE_LOCK = new Object();

   private AppsContext m_context;
   /**
    * Per-store overrides, mapping profile names to value objects.
    */
   private Hashtable m_localProfiles;
   // When false, the store falls back to the base profile store behaviour.
   private static boolean s_enabled = true;

   private boolean m_profileValidationEnabled;
   private static final String FND_PROFILE_VALIDATION_ENABLED =
     "FND_PROFILE_VALIDATION_ENABLED";


   public static final String RCS_ID="$Header: NativeProfileStore.java 115.50 2002/04/03 21:44:36 jdoe ship $";
   public static final boolean RCS_ID_RECORDED =
         VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");
}
