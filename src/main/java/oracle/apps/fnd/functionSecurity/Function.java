/*
 * Loads one row of fnd_form_functions into a read-only record, plus the menus that reach it
 * through fnd_compiled_menu_functions, and keeps results in a static cache shared by all callers.
 * The two getFunction lookups, by ID and by name, each check the cache first and otherwise run the
 * query, call getMenuArray, and store a zero- or one-element array so that a missing function is
 * also remembered. Translated names and descriptions sit in a TL object that clone shares with the
 * cached instance; setLanguage fills one language slot on demand. testFunction in Authorization
 * walks the two parallel menu arrays to decide access.
 */
package oracle.apps.fnd.functionSecurity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import oracle.apps.fnd.cache.AppsCache;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.driver.OraclePreparedStatement;

public class Function
{

    // Constants
    public static final String RCS_ID = "$Header: Function.java 115.9 2002/05/01 21:44:12 devuser ship $";
    /**
     * Evaluated when the class is loaded, so the header string is recorded with VersionInfo the
     * first time the class is touched.
     */
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.functionSecurity");

    /**
     * Each type constant is built with new String, making it a distinct object from the literal,
     * so a type read from the database matches it only through equals, never through ==.
     */
    public static final String WWW = new String("WWW");
    public static final String WWK = new String("WWK");
    public static final String FORM = new String("FORM");
    public static final String SERVLET = new String("SERVLET");
    public static final String JAVA = new String("JAVA");
    public static final String JSP = new String("JSP");

    /**
     * Passed both to the cache constructor and to setMaxSize in the static block below.
     */
    private static final int FUNCTION_CACHE_SIZE  = 5000;

    // Variables
    private static AppsCache s_functionCache = new AppsCache(FUNCTION_CACHE_SIZE);

    private long m_functionID;
    private String m_functionName;
    private String m_contextDependence;
    private String m_maintenanceModeSupport;
    private String m_parameters;
    private String m_type;
    private String m_webAgentName;
    private String m_webHostName;
    private String m_webHTMLCall;
    private String m_webIcon;
    /**
     * Parallel with m_menuGrantFlagArray: index i of both arrays comes from the same
     * fnd_compiled_menu_functions row.
     */
    private long [] m_menuIDArray;
    private boolean [] m_menuGrantFlagArray;
    /**
     * Shared by reference between the cached instance and every clone; m_languageIndex chooses
     * which slot the two translated getters read, and stays 0 until setLanguage runs.
     */
    private TL m_tl;
    private int m_languageIndex;

    // Static initializer block
    static
    {
        s_functionCache.setMaxSize(FUNCTION_CACHE_SIZE);
    }

    // Constructor
    Function (long functionID,
              String functionName,
              String contextDependence,
              String maintenanceModeSupport,
              String parameters,
              String type,
              String webAgentName,
              String webHostName,
              String webHTMLCall,
              String webIcon,
              long [] menuIDArray,
              boolean [] menuGrantFlagArray,
              TL tl)
    {
        m_functionID = functionID;
        m_functionName = functionName;
        m_contextDependence = contextDependence;
        m_maintenanceModeSupport = maintenanceModeSupport;
        m_parameters = parameters;
        m_type = type;
        m_webAgentName = webAgentName;
        m_webHostName = webHostName;
        m_webHTMLCall = webHTMLCall;
        m_webIcon = webIcon;
        m_menuIDArray = menuIDArray;
        m_menuGrantFlagArray = menuGrantFlagArray;
        m_tl = tl;
    }

    // Instance methods
    public long getFunctionID () { return m_functionID; }
    public String getFunctionName () { return m_functionName; }
    public String getContextDependence () { return m_contextDependence; }
    public String getMaintenanceModeSupport () { return m_maintenanceModeSupport; }
    public String getParameters () { return m_parameters; }
    public String getType () { return m_type; }
    public String getWebAgentName () { return m_webAgentName; }
    public String getWebHostName () { return m_webHostName; }
    public String getWebHTMLCall() { return m_webHTMLCall; }
    public String getWebIcon () { return m_webIcon; }

    /**
     * Reads the slot chosen by m_languageIndex, so the text depends on which clone is asked.
     */
    public String getUserFunctionName () { return m_tl.getTL1(m_languageIndex); }
    public String getDescription () { return m_tl.getTL2(m_languageIndex); }

    /**
     * Return the internal arrays themselves, which the cached instance and all its clones share,
     * so callers must treat them as read-only.
     */
    long [] getMenuIDArray () { return m_menuIDArray; }
    boolean [] getMenuGrantFlagArray () { return m_menuGrantFlagArray; }

    /**
     * Takes parameters, so it is an ordinary method rather than an override of Object.clone; the
     * copy shares the menu arrays and the TL object, and only its language index differs.
     */
    Function clone (String language,
                    int languageIndex,
                    Connection conn)
    {
        Function function = new Function(m_functionID,
                                          m_functionName,
                                          m_contextDependence,
                                          m_maintenanceModeSupport,
                                          m_parameters,
                                          m_type,
                                          m_webAgentName,
                                          m_webHostName,
                                          m_webHTMLCall,
                                          m_webIcon,
                                          m_menuIDArray,
                                          m_menuGrantFlagArray,
                                          m_tl);
        // Fetches translations only when the shared TL has no entry for this index, so later
        // clones for the same language skip the database.
        function.setLanguage(language, languageIndex, conn);

        return function;
    }

    // Static methods
    static Function getFunction (long functionID,
                                 int languageCount, 
                                 Connection conn,
                                 WebAppsContext ctx)
    {
        // Look for the function in cache first.
        Function [] functionArray = (Function [])s_functionCache.get(new Long(functionID), ctx);
        // A cached empty array records that no row exists, and the default branch turns it into
        // null without querying again.
        if (functionArray != null)
        {
            switch (functionArray.length)
            {
            case 1: return functionArray[0];
            default: return null;
            }
        }

        // At this point, nothing in cache, retrieve function from
        // database, make a function instance, and enter it into
        // cache.
        String sql = "select function_name, context_dependence, maintenance_mode_support, parameters, type, web_agent_name, web_host_name, web_html_call, web_icon from fnd_form_functions where function_id = :1";
        OraclePreparedStatement stmt = null;
        ResultSet rs = null;
        Function function = null;
        // A SQLException returns null without putting anything in the cache, so the next lookup
        // queries again.
        try
        {
            stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
            // Declares the type and length of each selected column, in select-list order, before
            // execution.
            stmt.defineColumnType(1, Types.VARCHAR, 30);
            stmt.defineColumnType(2, Types.VARCHAR, 8);
            stmt.defineColumnType(3, Types.VARCHAR, 8);
            stmt.defineColumnType(4, Types.VARCHAR, 2000);
            stmt.defineColumnType(5, Types.VARCHAR, 30);
            stmt.defineColumnType(6, Types.VARCHAR, 80);
            stmt.defineColumnType(7, Types.VARCHAR, 80);
            stmt.defineColumnType(8, Types.VARCHAR, 240);
            stmt.defineColumnType(9, Types.VARCHAR, 30);
            stmt.setLong(1, functionID);
            rs = stmt.executeQuery();
            // Only the first matching row is read.
            if (rs.next())
            {
                String functionName = rs.getString(1);
                String contextDependence = rs.getString(2);
                String maintenanceModeSupport = rs.getString(3);
                String parameters = rs.getString(4);
                String type = rs.getString(5);
                String webAgentName = rs.getString(6);
                String webHostName = rs.getString(7);
                String webHTMLCall = rs.getString(8);
                String webIcon = rs.getString(9);

                // Now retrieve the distinct menu_id from
                // fnd_compiled_menu_functions that references this
                // function.  This will allow us to later determine
                // the initial potential granted menu_ids of a grantee
                // that will lead us to eventually determine if the
                // grantee will be able to access this function.
                Object [][] menuArray = getMenuArray(functionID, conn, ctx);
                // Null means getMenuArray hit a SQLException; returning here skips the cache put,
                // and the finally block still closes the statement and result set.
                if (menuArray == null) return null;
                long [] menuIDArray = new long[menuArray.length];
                boolean [] menuGrantFlagArray = new boolean[menuArray.length];
                for (int i=0; i<menuArray.length; i++)
                {
                    // For a pair (42, TRUE), menuIDArray[i] becomes 42 and menuGrantFlagArray[i]
                    // becomes true.
                    menuIDArray[i] = ((Long)menuArray[i][0]).longValue();
                    menuGrantFlagArray[i] = ((Boolean)menuArray[i][1]).booleanValue();
                }

                // The new TL starts empty; translated text is added later through clone and
                // setLanguage.
                function = new Function(functionID,
                                        functionName,
                                        contextDependence,
                                        maintenanceModeSupport,
                                        parameters,
                                        type,
                                        webAgentName,
                                        webHostName,
                                        webHTMLCall,
                                        webIcon,
                                        menuIDArray,
                                        menuGrantFlagArray,
                                        new TL(languageCount));
            }
        }
        catch (SQLException e)
        {
            // The finally block still runs before this null is returned.
            return null;
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            }
            catch (SQLException e)
            {
            }
        }

        // Build the cache entry.
        if (function == null)
        {
            // No row found: the empty array is cached so the next lookup for this ID returns null
            // from cache.
            functionArray = new Function[0];
        }
        else
        {
            functionArray = new Function[1];
            functionArray[0] = function;
        }
        // Cached under the ID only; a lookup by name builds and caches its own instance, so one
        // function can exist as two separate objects.
        s_functionCache.put(new Long(functionID), functionArray, ctx);

        return function;
    }

    /**
     * Same flow as the ID lookup, but keyed and queried by name; the name passed in is stored as
     * given rather than read back from the row.
     */
    static Function getFunction (String functionName,
                                 int languageCount, 
                                 Connection conn,
                                 WebAppsContext ctx)
    {
        // Look for the function in cache first.
        Function [] functionArray = (Function [])s_functionCache.get(functionName, ctx);
        if (functionArray != null)
        {
            switch (functionArray.length)
            {
            case 1: return functionArray[0];
            default: return null;
            }
        }

        // At this point, nothing in cache, retrieve function from
        // database, make a function instance, and enter it into
        // cache.
        String sql = "select function_id, context_dependence, maintenance_mode_support, parameters, type, web_agent_name, web_host_name, web_html_call, web_icon from fnd_form_functions where function_name = :1";
        OraclePreparedStatement stmt = null;
        ResultSet rs = null;
        Function function = null;
        try
        {
            stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
            // function_id is fetched as NUMERIC and read with getLong.
            stmt.defineColumnType(1, Types.NUMERIC);
            stmt.defineColumnType(2, Types.VARCHAR, 8);
            stmt.defineColumnType(3, Types.VARCHAR, 8);
            stmt.defineColumnType(4, Types.VARCHAR, 2000);
            stmt.defineColumnType(5, Types.VARCHAR, 30);
            stmt.defineColumnType(6, Types.VARCHAR, 80);
            stmt.defineColumnType(7, Types.VARCHAR, 80);
            stmt.defineColumnType(8, Types.VARCHAR, 240);
            stmt.defineColumnType(9, Types.VARCHAR, 30);
            stmt.setString(1, functionName);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                long functionID = rs.getLong(1);
                String contextDependence = rs.getString(2);
                String maintenanceModeSupport = rs.getString(3);
                String parameters = rs.getString(4);
                String type = rs.getString(5);
                String webAgentName = rs.getString(6);
                String webHostName = rs.getString(7);
                String webHTMLCall = rs.getString(8);
                String webIcon = rs.getString(9);

                // Now retrieve the distinct menu_id from
                // fnd_compiled_menu_functions that references this
                // function.  This will allow us to later determine
                // the initial potential granted menu_ids of a grantee
                // that will lead us to eventually determine if the
                // grantee will be able to access this function.
                Object [][] menuArray = getMenuArray(functionID, conn, ctx);
                // As in the ID lookup, a failed menu query returns null and caches nothing.
                if (menuArray == null) return null;
                long [] menuIDArray = new long[menuArray.length];
                boolean [] menuGrantFlagArray = new boolean[menuArray.length];
                for (int i=0; i<menuArray.length; i++)
                {
                    menuIDArray[i] = ((Long)menuArray[i][0]).longValue();
                    menuGrantFlagArray[i] = ((Boolean)menuArray[i][1]).booleanValue();
                }

                function = new Function(functionID,
                                        functionName,
                                        contextDependence,
                                        maintenanceModeSupport,
                                        parameters,
                                        type,
                                        webAgentName,
                                        webHostName,
                                        webHTMLCall,
                                        webIcon,
                                        menuIDArray,
                                        menuGrantFlagArray,
                                        new TL(languageCount));
            }
        }
        catch (SQLException e)
        {
            return null;
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            }
            catch (SQLException e)
            {
            }
        }

        // Build the cache entry.
        if (function == null)
        {
            // An unknown name is cached as an empty array, so repeat misses do not query.
            functionArray = new Function[0];
        }
        else
        {
            functionArray = new Function[1];
            functionArray[0] = function;
        }
        // Cached under the name only, leaving the ID key untouched.
        s_functionCache.put(functionName, functionArray, ctx);

        return function;
    }

    /**
     * Returns one [menuID, grantFlag] pair per distinct row. The flag is true only for "Y" in
     * either case, so null or any other value counts as false. After a SQLException it returns
     * null.
     */
    private static Object [][] getMenuArray (long functionID, 
                                             Connection conn,
                                             WebAppsContext ctx)
    {
        // DISTINCT applies to the pair, so one menu listed with both Y and N flags yields two
        // entries, and testFunction stops at the first one whose ID matches.
        String sql = "select distinct menu_id, grant_flag from fnd_compiled_menu_functions where function_id = :1";
        OraclePreparedStatement stmt = null;
        ResultSet rs = null;
        // The two Boolean objects are reused for every row instead of one being allocated per row.
        Boolean trueBoolean = new Boolean(true);
        Boolean falseBoolean = new Boolean(false);
        Vector menuVector = new Vector();
        try
        {
            // Now retrieve the distinct (menu_id + grant_flag) from
            // fnd_compiled_menu_functions that references this
            // function.  This will allow us to later determine the
            // initial potential granted menu_ids of a grantee that
            // will lead us to eventually determine if the grantee
            // will be able to access this function.
            stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
            stmt.defineColumnType(1, Types.NUMERIC);
            stmt.defineColumnType(2, Types.VARCHAR, 1);
            stmt.setLong(1, functionID);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                long menuID = rs.getLong(1);
                Boolean grantFlag = ("Y".equalsIgnoreCase(rs.getString(2))) ? trueBoolean : falseBoolean; 
                Object [] pair = {new Long(menuID), grantFlag};
                menuVector.addElement(pair);
            }
        }
        catch (SQLException e)
        {
            // Rows already collected are dropped, and the caller sees null rather than a partial
            // list.
            return null;
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            }
            catch (SQLException e)
            {
            }
        }

        // Zero rows yield an empty array rather than null, so a function reached by no menu is
        // still built and cached.
        Object [][] menuArray = new Object[menuVector.size()][2];
        for (int i=0; i<menuArray.length; i++)
        {
            menuArray[i] = (Object [])menuVector.elementAt(i);
        }

        return menuArray;
    }

    // Private methods
    private void setLanguage (String language,
                              int languageIndex,
                              Connection conn)
    {
        // The index is set before the early return, so a clone of an already loaded language still
        // reads the right slot.
        m_languageIndex = languageIndex;
        if (m_tl.containsLanguage(languageIndex)) return;
        // The language is marked as present before the query runs, so a failed or empty query is
        // not retried for the same index and the slot keeps whatever putLanguage set.
        m_tl.putLanguage(languageIndex);

        String sql = "select user_function_name, description from fnd_form_functions_tl where function_id = :1 and language = :2";
        OraclePreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = (OraclePreparedStatement)conn.prepareStatement(sql);
            stmt.defineColumnType(1, Types.VARCHAR, 80);
            stmt.defineColumnType(2, Types.VARCHAR, 240);
            stmt.setLong(1, m_functionID);
            stmt.setString(2, language);
            rs = stmt.executeQuery();
            // Only the first row is used; with no row, the slot keeps what putLanguage left in it.
            if (rs.next())
            {
                String tl1 = rs.getString(1);
                String tl2 = rs.getString(2);
                // The two values land at the same index, which getUserFunctionName and
                // getDescription later read through m_languageIndex.
                m_tl.putTL1(languageIndex, tl1);
                m_tl.putTL2(languageIndex, tl2);
            }
        }
        catch (SQLException e)
        {
        }
        finally
        {
            // Closing errors are ignored so that cleanup never throws out of setLanguage.
            try
            {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            }
            catch (SQLException e)
            {
            }
        }
    }

}
