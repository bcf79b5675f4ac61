/*
 * Loads the installed languages from the database once per database key and keeps each loaded
 * array in a static table shared by all instances, so later instances for the same key skip the
 * query. The constructor works out the key from environment values, then either reuses the cached
 * array or queries through the context's JDBC connection. After construction the per-instance
 * array is never null, which the getters rely on. getLanguages hands out a fresh array that holds
 * the same LangInfo objects.
 */
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jdbc.driver.OraclePreparedStatement;

public class Languages {

   /* -----------------------------------------------------------------------
    * Version Info
    * ----------------------------------------------------------------------- */
   public static final String RCS_ID = "$Header: Languages.java 115.3 2002/03/12 20:07:12 rroe ship $";
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");


   /* -----------------------------------------------------------------------
    * Class Data Members
    * ----------------------------------------------------------------------- */
   private static Hashtable s_dbTable = new Hashtable();


   /* -----------------------------------------------------------------------
    * Member Data Members
    * ----------------------------------------------------------------------- */
   private LangInfo[] m_languageArray;
   /**
    * Cache key for s_dbTable. It is the empty string when none of the three environment values is
    * set, so all such contexts share one entry.
    */
   private String m_dbID;


   /* -----------------------------------------------------------------------
    * Public Methods
    * ----------------------------------------------------------------------- */
   public Languages(WebAppsContext ctx)
   {
      init(ctx);
   }

   /**
    * Get the total number of available languages.
    * @return the number of languages
    */
   public int getCount()
   {
      return m_languageArray.length;
   }


   /**
    * Get all the available languages
    * @return a copy of the language array
    */
   public LangInfo[] getLanguages()
   {
      // Copying element by element lets callers reorder or replace entries without touching the
      // cached array, but the LangInfo objects themselves are shared.
      LangInfo[] languageArray = new LangInfo[m_languageArray.length];
      for(int i=0; i<languageArray.length; ++i)
         languageArray[i] = m_languageArray[i];
      return languageArray;
   }

   /**
    * Get the index of the language in the language array.
    * @param languageCode the language being checked for index.
    * @return the index, or -1 if the language is not found
    */
   public int getIndex(String languageCode)
   {
      if(languageCode!=null)
      {
         // Linear, case-insensitive scan in which the first match wins. For example, the code "us"
         // matches an entry "US" at position 0 and returns 0.
         for(int i=0; i<m_languageArray.length; i++)
            if(languageCode.equalsIgnoreCase(m_languageArray[i].getLangCode()))
               return i;
         return -1;
      }
      return -1;
   }


   /* -----------------------------------------------------------------------
    * Private Methods
    * ----------------------------------------------------------------------- */
   private void init(WebAppsContext ctx)
   {
      if(ctx==null)
         throw new IllegalArgumentException("ctx == null");
      // Tries DB_ID, then DBC_FILE_PATH, then TWO_TASK, and the first non-null value becomes the
      // cache key.
      m_dbID = ctx.getEnvStore().getEnv("DB_ID");
      if (m_dbID==null)
      {
         m_dbID = ctx.getEnvStore().getEnv("DBC_FILE_PATH");
         if (m_dbID==null)
         {
            m_dbID = ctx.getEnvStore().getEnv("TWO_TASK");
            if (m_dbID==null)
               m_dbID = "";
         }
      }

      // A cache hit reuses the array loaded by an earlier instance and never asks the context for
      // a connection.
      m_languageArray = (LangInfo[])s_dbTable.get(m_dbID);
      if(m_languageArray==null)
      {
         // The connection comes from the context and is not closed in this class.
         Connection conn = ctx.getJDBCConnection();
         if (conn == null)
            throw new IllegalArgumentException("getJDBCConnection() == null");
         // A SQLException inside getLanguages makes it return null. This object then holds an
         // empty array, and nothing is cached, so a later call can still load the languages.
         m_languageArray = getLanguages(conn);
         if (m_languageArray == null)
            m_languageArray = new LangInfo[0];
         else
            s_dbTable.put(m_dbID, m_languageArray);
      }
   }

   private LangInfo[] getLanguages(Connection conn)
   {
      // Rows are ordered by language code, so the positions returned by getIndex follow that
      // order.
      String sql = "select language_code, description, installed_flag, iso_language from fnd_languages_vl where installed_flag in ('I', 'B') order by language_code";

      OraclePreparedStatement stmt = null;
      ResultSet rs = null;
      Vector languageVector = new Vector();
      try
      {
         stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
         // The Oracle-specific column definitions give the fetch type and maximum size of each
         // selected column, in select-list order.
         stmt.defineColumnType(1, Types.VARCHAR, 4);
         stmt.defineColumnType(2, Types.VARCHAR, 255);
         stmt.defineColumnType(3, Types.VARCHAR, 1);
         stmt.defineColumnType(4, Types.VARCHAR, 2);
         rs = stmt.executeQuery();
         while(rs.next())
         {
            String languageCode = rs.getString(1);
            String description  = rs.getString(2);
            String installedFlag = rs.getString(3);
            String isoLanguage = rs.getString(4);
            // The three null arguments are left unset, and the ISO language is supplied afterwards
            // through its setter.
            LangInfo language = new LangInfo(languageCode, null, null, null, description, installedFlag);
            language.setISOLanguage(isoLanguage);
            languageVector.addElement(language);
         }
      }
      catch(SQLException e)
      {
         return null;
      }
      finally
      {
         try
         {
            if(rs!=null) rs.close();
            if(stmt!=null) stmt.close();
         }
         catch(SQLException e)
         {
         }
      }

      LangInfo[] languageArray = new LangInfo[languageVector.size()];
      languageVector.copyInto(languageArray);
      return languageArray;
   }

   private static void debug(String s)
   {
      System.out.println("[DEBUG] " + s);
   }
}
