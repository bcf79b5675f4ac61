/*
 * Caches profile option metadata, keyed by profile name and security group, and loads it from
 * FND_PROFILE_OPTIONS on a miss. getProfileObject checks the cache first. Otherwise it reads the
 * site, application, responsibility and user enabled flags and the validation SQL, then builds a
 * ProfileObject and stores it. SQL failures are recorded on the context's error stack rather than
 * thrown.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.jdbc.driver.OraclePreparedStatement;

public class ProfileCache extends Cache implements AOLCloneable
{
   ProfileCache(AppsContext ctx)
   {
      super(ctx);
   }
   
   
   protected ProfileCache(AppsContext pCtx, ProfileCache cache)
   {
      super(pCtx, cache);
   }


   public boolean load(Object key)
   {
      return false;
   }


   ProfileObject getProfileObject(String name, Connection conn, 
                                  AppsContext ctx)
   {
      if(name == null)
         return null;

      // The key includes the security group, so the same name under two SECURITY_GROUP_ID values
      // is cached as two separate entries.
      ProfileObject prof = (ProfileObject)get(buildKey(name));

      if(prof != null) {
         return prof;
      }

      //not in cache. query DB to determine levels available
      Connection localConn = null;
      // With no caller connection, one is borrowed from the context and released in the finally
      // block; a connection passed in by the caller is left open. If none can be borrowed, null is
      // returned and nothing is cached.
      if(conn == null) {
         localConn = ctx.getLocalJDBCConnection(this);
         conn = localConn;
         if(conn == null)
            return null;
      }

      String enabledSQL =
         "select SITE_ENABLED_FLAG, APP_ENABLED_FLAG, RESP_ENABLED_FLAG, " +
         "USER_ENABLED_FLAG, SQL_VALIDATION from FND_PROFILE_OPTIONS " +
         "where PROFILE_OPTION_NAME = :1";

      OraclePreparedStatement stmt = null;
      ResultSet rs = null;
      try {
         stmt = (OraclePreparedStatement)conn.prepareStatement(enabledSQL);
         // Each flag column is one character wide; the validation text may be up to 2000
         // characters.
         stmt.defineColumnType(1, Types.VARCHAR, 1);
         stmt.defineColumnType(2, Types.VARCHAR, 1);
         stmt.defineColumnType(3, Types.VARCHAR, 1);
         stmt.defineColumnType(4, Types.VARCHAR, 1);
         stmt.defineColumnType(5, Types.VARCHAR, 2000);
         stmt.setString(1, name);
         rs = stmt.executeQuery();
         if(rs.next()) {
            // Only an exact "Y" enables a level, so null, "N" or lowercase "y" all disable it.
            boolean siteEnabled = rs.getString(1) != null && rs.getString(1).equals("Y");
            boolean appEnabled = rs.getString(2) != null && rs.getString(2).equals("Y");
            boolean respEnabled = rs.getString(3) != null && rs.getString(3).equals("Y");
            boolean userEnabled = rs.getString(4) != null && rs.getString(4).equals("Y");

            String sqlValidationString = rs.getString(5);
            ProfileValidationObject pvo = null;
            if( sqlValidationString != null ) {
               // A validation string that fails to parse is reported as PROFILES_BAD_QUICKPICK,
               // and the profile is still cached with no validation object.
               try {
                 pvo = new ProfileValidationObject(name, sqlValidationString);
               }
               catch(RuntimeException e) {
                 getES(ctx).addMessage("FND", "PROFILES_BAD_QUICKPICK");
                 getES(ctx).addToken("PROFILE_NAME", name);
                 getES(ctx).addStackTrace(e);
               }
            }

            prof =
            new ProfileObject(name, siteEnabled, appEnabled, respEnabled,
                              userEnabled, pvo); 
         }
         else {
            // Names with no matching row are cached with every level disabled, so repeated lookups
            // of a missing profile skip the query.
            prof =
            new ProfileObject(name, false, false, false, false, null);
        }
      }
      catch(SQLException e) {
         // After an SQL error prof stays null, so nothing is cached and the next call queries
         // again.
         catchSQLException(e, "ProfileCache.getProfileObject", ctx);
      }
      finally {
         closeSQL(rs, stmt);
         if(localConn != null)
            ctx.releaseLocalJDBCConnection(localConn);
      }

      if(prof != null) {
         put(buildKey(name), prof);
      }

      return prof;
   }


   private void catchSQLException(SQLException e, String routine,
                                  AppsContext ctx)
   {
      getES(ctx).addMessage("FND", "SQL_PLSQL_ERROR");
      getES(ctx).addToken("ERRNO", e.getErrorCode());
      getES(ctx).addToken("REASON", e.toString());
      getES(ctx).addToken("ROUTINE", routine);
      getES(ctx).addStackTrace(e);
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


   private ErrorStack getES(AppsContext ctx)
   {
      return ctx.getErrorStack();
   }


   private String buildKey(String name)
   {
      // The security group is read from this cache's own context, not the ctx passed to
      // getProfileObject. For example, "FOO" with group "0" gives "FOO\t0", and a failed lookup
      // gives "FOO\tnull".
      String secGrpID = null;
      try {
         secGrpID = 
         mCtx.getEnvStore().getEnv("SECURITY_GROUP_ID");
      }
      catch(Exception e) {}
      return new StringBuffer(String.valueOf(name)).append("\t").append(secGrpID).toString();   }
   

   public Object clone(Context ctx)
   {
      // Returns null for a null context or this cache's own context; otherwise returns a copy
      // bound to the new context.
      if(ctx == null || ctx == mCtx)
         return null;
      
      return new ProfileCache((AppsContext)ctx, this);
   }


   public static final String RCS_ID="$Header: ProfileCache.java 115.15 2001/10/26 22:12:44 jdoe ship $";
   public static final boolean RCS_ID_RECORDED =
         VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");
}
