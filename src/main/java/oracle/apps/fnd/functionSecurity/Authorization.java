package oracle.apps.fnd.functionSecurity;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.apps.fnd.cache.AppsCache;
import oracle.apps.fnd.cache.Attributes;
import oracle.apps.fnd.cache.Priority;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleTypes;
import oracle.sql.ARRAY;

/**
 * Decides whether one user, under one responsibility, security group, org and optional data
 * context, may reach a function. Checks run cheapest first: the responsibility's menu, then
 * Function Security grants, then Data Security grants. Granted-menu tables are shared across all
 * instances through one static cache.
 */
class Authorization
{

    // Constants
    public static final String RCS_ID = "$Header: Authorization.java 115.37 2002/06/24 20:26:48 devuser ship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.functionSecurity");

    private static final int GRANTED_MENUS_CACHE_SIZE  = 1000;
    private static final Attributes HIGH_PRIORITY;
    private static final Attributes LOW_PRIORITY;
    static
    {
        HIGH_PRIORITY = new Attributes();
        HIGH_PRIORITY.setPriority(Priority.HIGH);

        LOW_PRIORITY = new Attributes();
        LOW_PRIORITY.setPriority(Priority.LOW);
    }

    // Variables
    private static AppsCache s_grantedMenusCache;

    private Connection m_conn;
    private WebAppsContext m_ctx;
    private User m_user;
    private Resp m_resp;
    private SecurityGroup m_secGrp;
    private long m_orgID;
    private DataContext m_dataContext;
    private int m_languageCount;

    // Static initializer block
    static
    {
        // One cache holds both Function Security and Data Security menu tables. The two kinds of
        // key have different numbers of tab-separated parts, so they never coincide.
        s_grantedMenusCache = new AppsCache(GRANTED_MENUS_CACHE_SIZE);
        s_grantedMenusCache.setMaxSize(GRANTED_MENUS_CACHE_SIZE);
    }

    // Constructor
    Authorization (User user,
                   Resp resp,
                   SecurityGroup secGrp,
                   long orgID,
                   DataContext dataContext,
                   int languageCount,
                   Connection conn,
                   WebAppsContext ctx)
    {
        m_user = user;
        m_resp = resp;
        m_secGrp = secGrp;
        m_orgID = orgID;
        m_dataContext = dataContext;
        m_languageCount = languageCount;
        m_conn = conn;
        m_ctx = ctx;
    }

    // Instance methods
    boolean testFunction (Function function)
    {
        // Return false: (1) if function is null, or (2) if user is
        //                  null, or (3) if resp is null, or (4) if
        //                  resp explicitly excludes the function, or
        //                  (5) if function maintenance mode support
        //                  does not support the AOL/J maintenance
        //                  mode profile.
        if ((function == null) ||
            (m_user == null) ||
            (m_resp == null) ||
            m_resp.isFunctionExcluded(function.getFunctionID()) ||
            !testFunctionMaintenanceModeSupport(function))
        {
            return false;
        }

        long respMenuID = m_resp.getMenuID();
        long [] menuIDArray = function.getMenuIDArray();
        boolean [] menuGrantFlagArray = function.getMenuGrantFlagArray();
        // Only the first entry matching the responsibility's menu is examined. A true grant flag
        // returns at once. A false flag ends the scan but does not deny; the grant checks below
        // still run.
        for (int i=0; i<menuIDArray.length; i++)
        {
            // If responsibility's menu can access the function, code
            // exits here.  Else, the flow falls through and
            // Function Security and Data Security have a hand in
            // deciding whether or not this user is entitled to
            // access the function.
            if (menuIDArray[i] == respMenuID)
            {
                if (menuGrantFlagArray[i])
                    return true;
                break;
            }
        }

        // Function Security gets a shot at deciding if the user can
        // access the function.
        Hashtable fsMenuTable = getFunctionSecurityGrantedMenus();
        // menuIDArray already lists every menu containing the function, so a single granted menu
        // among them is enough and no menu walk is needed. Grant flags are not consulted on this
        // path.
        for (int i=0; i<menuIDArray.length; i++)
        {
            if (fsMenuTable.containsKey(new Long(menuIDArray[i])))
                return true;
        }

        // Without a data context there is nothing for Data Security
        // to check.
        if (m_dataContext == null) return false;

        // At last, Data Security gets a shot at deciding if the user
        // can access the function.  Note that, from this point, the
        // returned value will be determined by Data Security.
        Hashtable dsMenuTable = getDataSecurityGrantedMenus();
        for (int i=0; i<menuIDArray.length; i++)
        {
            if (dsMenuTable.containsKey(new Long(menuIDArray[i])))
                return true;
        }

        return false;
    }
    
    /**
     * Profile "fuzzy" rejects support values none, query and maint; "maint" rejects only none;
     * "disabled" rejects everything; any other profile value, including null, accepts all. For
     * example, profile MAINT with support QUERY returns true. Comparisons ignore case, so a null
     * support value passes every mode except disabled. m_ctx, m_user and m_resp must be non-null;
     * testFunction checks the last two before calling.
     */
    boolean testFunctionMaintenanceModeSupport (Function function)
    {
        if (function == null) return false;

        // Compare the APPS_MAINTENANCE_MODE profile against the
        // function's maintenance mode support.
        String appsMaintenanceMode = m_ctx.getProfileStore().getSpecificProfile("APPS_MAINTENANCE_MODE",
                                                                 String.valueOf(m_user.getUserID()),
                                                                 String.valueOf(m_resp.getRespApplID()),
                                                                 String.valueOf(m_resp.getRespID()));
        String maintenanceModeSupport = function.getMaintenanceModeSupport();

        if ("fuzzy".equalsIgnoreCase(appsMaintenanceMode))
        {
            if ("none".equalsIgnoreCase(maintenanceModeSupport) ||
                "query".equalsIgnoreCase(maintenanceModeSupport) ||
                "maint".equalsIgnoreCase(maintenanceModeSupport))
                return false;
        }
        else if ("maint".equalsIgnoreCase(appsMaintenanceMode))
        {
            if ("none".equalsIgnoreCase(maintenanceModeSupport))
                return false;
        }
        else if ("disabled".equalsIgnoreCase(appsMaintenanceMode))
        {
            return false;
        }

        return true;
    }

    /**
     * Adds to functionTable, as Long key and equal value, every function reachable from granted
     * menus and from the responsibility's menu. Only the responsibility's menu is filtered by
     * grant flag; granted menus contribute every function under them. Existing entries stay, and
     * repeats just overwrite.
     */
    void getAccessibleFunctions (Hashtable functionTable)
    {
        // Determine functions granted by Function Security and add
        // them to the working set.
        Hashtable fsMenuTable = getFunctionSecurityGrantedMenus();
        for (Enumeration fsMenuEnum=fsMenuTable.keys(); fsMenuEnum.hasMoreElements(); )
        {
            long menuID = ((Long)fsMenuEnum.nextElement()).longValue();
            getFunctionsUnderMenu(menuID, 0, false, functionTable);
        }

        // Determine functions granted by Data Security and add them
        // to the working set.
        Hashtable dsMenuTable = getDataSecurityGrantedMenus();
        for (Enumeration dsMenuEnum=dsMenuTable.keys(); dsMenuEnum.hasMoreElements(); )
        {
            long menuID = ((Long)dsMenuEnum.nextElement()).longValue();
            getFunctionsUnderMenu(menuID, 0, false, functionTable);
        }

        // Determine functions granted by the responsibility's menu
        // and add them to the working set.
        if (m_resp != null)
        {
            getFunctionsUnderMenu(m_resp.getMenuID(), 0, true, functionTable);
        }
    }

    private Hashtable getFunctionSecurityGrantedMenus ()
    {
        if ((m_user == null) || (m_resp == null)) return new Hashtable();

        // Tabs keep the numeric parts apart: user 5, resp 12, application 3, org 204, security
        // group 0 gives "5\t12\t3\t204\t0".
        String key = new StringBuffer(String.valueOf(m_user.getUserID())).
            append("\t").
            append(m_resp.getRespID()).
            append("\t").
            append(m_resp.getRespApplID()).
            append("\t").
            append(m_orgID).
            append("\t").
            append((m_secGrp == null) ? "" : String.valueOf(m_secGrp.getSecurityGroupID())).
            toString();

        // Look for the menus in cache first.
        Hashtable menuTable = (Hashtable)s_grantedMenusCache.get(key, m_ctx);
        if (menuTable != null)
        {   
            return menuTable;
        }

        // At this point, nothing in cache, build the menu table all
        // over again from the database.
        menuTable = new Hashtable();
        if (m_user == null)
        {
            return menuTable;
        }

        // We need a literal GLOBAL in here.
        getFunctionSecurityGrantedMenusForGrantee("GLOBAL", null, menuTable);

        getFunctionSecurityGrantedMenusForGrantee("USER", m_user.getUserName(), menuTable);

        String [] roleNameArray = m_user.getRoleNameArray();
        // Every role of the user adds its GROUP grants. All grantee types merge into one table, so
        // a menu granted more than once appears once.
        for (int i=0; i<roleNameArray.length; i++)
        {
            getFunctionSecurityGrantedMenusForGrantee("GROUP", roleNameArray[i], menuTable);
        }

        // Build the cache entry.
        s_grantedMenusCache.put(key, menuTable, HIGH_PRIORITY, m_ctx);

        return menuTable;
    }

    private Hashtable getDataSecurityGrantedMenus ()
    {
        if ((m_dataContext == null) || (m_user == null) || (m_resp == null)) return new Hashtable();

        // The data context's string form is the fourth part, so each distinct context gets its own
        // entry.
        String key = new StringBuffer(String.valueOf(m_user.getUserID())).
            append("\t").
            append(m_resp.getRespID()).
            append("\t").
            append(m_resp.getRespApplID()).
            append("\t").
            append(m_dataContext.toString()).
            toString();

        // Look for the menus in cache first to save ourselves from a
        // trip to the database.
        Hashtable menuTable = (Hashtable)s_grantedMenusCache.get(key, m_ctx);
        if (menuTable != null)
        {   
            return menuTable;
        }

        // At this point, nothing in cache, build the menu table all
        // over again from database.
        menuTable = new Hashtable();
        String sql = "begin fnd_data_security.get_menus(" +
            "p_api_version=>:1," +
            "p_object_name=>:2," +
            "p_instance_pk1_value=>:3," +
            "p_instance_pk2_value=>:4," +
            "p_instance_pk3_value=>:5," +
            "p_instance_pk4_value=>:6," +
            "p_instance_pk5_value=>:7," +
            "p_user_name=>:8," +
            "x_return_status=>:9," +
            "x_menu_tbl=>:10); end;";
        OracleCallableStatement stmt = null;
        try
        {
            stmt = (OracleCallableStatement)m_conn.prepareCall(sql);

            // Set input parameters.
            stmt.setDouble(1, 1.0);
            stmt.setString(2, m_dataContext.getObjectName());
            stmt.setString(3, m_dataContext.getPK1());
            stmt.setString(4, m_dataContext.getPK2());
            stmt.setString(5, m_dataContext.getPK3());
            stmt.setString(6, m_dataContext.getPK4());
            stmt.setString(7, m_dataContext.getPK5());
            stmt.setString(8, m_dataContext.getGranteeName());

            // Register output parameters.
            stmt.registerOutParameter(9, Types.VARCHAR);
            // The menu list returns as a database collection of numbers, read below as BigDecimal
            // elements.
            stmt.registerOutParameter(10, OracleTypes.ARRAY, "FND_TABLE_OF_NUMBER");

            // Make the call.
            stmt.execute();

            // We'll know from the returned status if get_menus call
            // succeeded.  But we elect to ignore it, hence, no code.
            stmt.getString(9);

            // Now extract the granted menus.
            ARRAY menuTableRef = stmt.getARRAY(10);
            // longValue drops any fractional part of a returned number.
            BigDecimal [] menuArray = (BigDecimal [])menuTableRef.getArray();
            for (int i=0; i<menuArray.length; i++)
            {
                Long menuID = new Long(menuArray[i].longValue());
                menuTable.put(menuID, menuID);
            }
        }
        catch (Exception ex)
        {
            // On error, we just want to leave the granted menus table
            // as is, that is, with whatever that has been determined
            // to be the granted menus.
        }
        finally
        {
            // A close failure is swallowed so that the cache put below still happens.
            try
            {
                if (stmt != null) stmt.close();
            }
            catch (Exception ex)
            {
            }
        }

        // Build the cache entry.  Cache the menu table with LOW
        // priority, so that a table left incomplete by a database
        // error ages out of cache quickly.
        s_grantedMenusCache.put(key, menuTable, LOW_PRIORITY, m_ctx);

        return menuTable;
    }

    /**
     * Adds the menu of each grant whose context fields are each either -1, meaning any, or equal
     * to this context's responsibility, application, org and security group. For example, a grant
     * with resp -1, application 3, org -1 and security group 0 matches any responsibility of
     * application 3 in security group 0.
     */
    private void getFunctionSecurityGrantedMenusForGrantee (String granteeType,
                                                            String granteeKey, 
                                                            Hashtable menuTable)
    {
        // Read in the grant table for this grantee.
        Grant [] grantArray = Grant.getGrantArray(granteeType, granteeKey, m_conn, m_ctx);

        for (int i=0; i<grantArray.length; i++)
        {
            Grant grant = grantArray[i];

            // Check to see if context's responsibility, application,
            // org, and security group falls within the grant's
            // boundary.
            long ctxRespID = grant.getCtxRespID();
            long ctxRespApplID = grant.getCtxRespApplID();
            long ctxOrgID = grant.getCtxOrgID();
            long ctxSecGrpID = grant.getCtxSecGrpID();
            if (((ctxRespID == -1) || (ctxRespID == m_resp.getRespID())) 
                &&
                ((ctxRespApplID == -1) || (ctxRespApplID == m_resp.getRespApplID()))
                &&
                ((ctxOrgID == -1) || (ctxOrgID == m_orgID))
                &&
                ((ctxSecGrpID == -1) || (ctxSecGrpID == m_secGrp.getSecurityGroupID())))
            {
                Long menuID = new Long(grant.getMenuID());
                menuTable.put(menuID, menuID);
            }
        }
    }

    private void getFunctionsUnderMenu (long menuID,
                                        int depth,
                                        boolean checkGrantFlag,
                                        Hashtable functionTable)
    {
        // When checkGrantFlag is true, only functions whose menu
        // entry has grant flag "Y" are added.

        // Guard against runaway menu fetches.
        if (depth > 100) return;

        Menu menu = Menu.getMenu(menuID, m_languageCount, m_conn, m_ctx);
        // A menu that cannot be loaded contributes nothing.
        if (menu == null) return;

        MenuEntry [] menuEntryArray = menu.getMenuEntryArray();
        for (int entryID=0; entryID<menuEntryArray.length; entryID++)
        {
            MenuEntry menuEntry = menuEntryArray[entryID];

            // Add the function granted by the entry to the working
            // function list if the entry is a function.
            if (menuEntry.isFunction() &&
                (!checkGrantFlag || "Y".equals(menuEntry.getGrantFlag())))
            {
                Long functionID = new Long(menuEntry.getFunctionID());
                functionTable.put(functionID, functionID);
            }
    
            // Fetch and process recursively a prompted menu.
            if (menuEntry.isMenu() &&
                (menuEntry.getMenuID() != menuEntry.getSubMenuID()))
            {
                getFunctionsUnderMenu(menuEntry.getSubMenuID(),
                                      depth+1,
                                      checkGrantFlag,
                                      functionTable);
            }
        }
    }

}
