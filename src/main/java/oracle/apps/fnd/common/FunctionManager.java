package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * Builds, caches and queries the menu trees of responsibilities. A tree holds the submenus and
 * functions a responsibility reaches from its root menu, after its exclusion rules and the
 * maintenance mode are applied. The caches are static and shared by every instance. The context,
 * the ids and the maintenance mode belong to each instance.
 */
public class FunctionManager {
  public static final String RCS_ID="$Header$";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  /**
   * Static caches shared by all instances. m_treeTable, m_entryTable and m_functionListTable are
   * keyed by buildKey, and m_user_resps by user id as an Integer.
   */
  private static Hashtable m_treeTable;
  private static Hashtable m_entryTable;
  private static Hashtable m_user_resps;
  private static Hashtable m_functionListTable;
  private static Hashtable m_menuNameIdTable;
  private static Hashtable m_menuIdNameTable;
  private static Hashtable m_funcNameIdTable;

  /**
   * Set by the first constructor, so the caches are created once and later instances reuse them.
   */
  private static boolean mLoaded; // loaded hash tables done?
  private WebAppsContext mCtx = null;
  private ErrorStack mErrorStack = null;
  /**
   * -1 until read from the context by getRespId or getAppId.
   */
  private int m_respid = -1;
  private int m_appid = -1;
  private FunctionObj m_ftree = null; 
  private boolean mDebug = false;
  
  /**
   * NORMAL query. Walks FND_MENU_ENTRIES from the root menu down through sub_menu_id and joins the
   * translated text in the session language. Columns: 1 menu id, 2 sequence, 3 submenu id or -1, 4
   * function id or -1, 5 description, 6 prompt, 7 grant flag.
   */
  private final String get_resp_tree_sql
    = "select tl.menu_id, tl.entry_sequence, nvl(tree.sub_menu_id,-1) sm_id, "
    + " nvl(tree.function_id,-1) f_id, "
    + " tl.description, tl.prompt "
    + " , grant_flag "
    + " from (select menu_id, sub_menu_id, function_id,  "
    + " entry_sequence, grant_flag from fnd_menu_entries "
    + " start with menu_id = :1 "
    + " connect by menu_id = prior sub_menu_id) tree , fnd_menu_entries_tl tl "
    + " where tree.menu_id = tl.menu_id and "
    + " tree.entry_sequence = tl.entry_sequence and "
    + " tl.language=userenv('LANG')";

  /**
   * HEAVY query. The NORMAL rows are outer-joined to FND_FORM_FUNCTIONS, so entries without a
   * function are kept. Columns 1-6 match NORMAL, then 7 icon, 8 HTML call, 9 host, 10 agent, 11
   * type, 12 function name, 13 parameters, 14 grant flag, 15 maintenance mode support.
   */
  private final String get_resp_tree_sql_heavy
    = 
    " select tree2.MENU_ID, tree2.ENTRY_SEQUENCE, tree2.sm_id, tree2.f_id, "
    + " tree2.description, tree2.prompt, "
    + " F.WEB_ICON, F.WEB_HTML_CALL, "
    + " F.WEB_HOST_NAME, F.WEB_AGENT_NAME, "
    + " DECODE(tree2.f_id, -1, "
    + " (select type from fnd_menus where menu_id=tree2.sm_id), F.TYPE), "
    + " F.FUNCTION_NAME, F.PARAMETERS, "
    + " tree2.GRANT_FLAG, F.MAINTENANCE_MODE_SUPPORT "
    + " FROM (select tl.menu_id, tl.entry_sequence, nvl(tree.sub_menu_id,-1) sm_id, "
    + " nvl(tree.function_id,-1) f_id, "
    + " tl.description, tl.prompt "
    + " , grant_flag "
    + " from (select menu_id, sub_menu_id, function_id,  "
    + " entry_sequence, grant_flag from fnd_menu_entries "
    + " start with menu_id = :1 "
    + " connect by menu_id = prior sub_menu_id) tree , fnd_menu_entries_tl tl "
    + " where tree.menu_id = tl.menu_id and "
    + " tree.entry_sequence = tl.entry_sequence and "
    + " tl.language=userenv('LANG')) tree2, FND_FORM_FUNCTIONS F "
    + " where F.FUNCTION_ID (+) = tree2.f_id ";
  
  /**
   * LIGHT query: four columns only (menu, sequence, submenu or -1, function or -1) and no
   * translated text. The first half reads the root menu's own entries, the second the entries of
   * every submenu reachable from it. Both :1 and :2 take the root menu id.
   */
  private final String get_resp_tree_sql_light
    = " select MENU_ID, ENTRY_SEQUENCE,        nvl(SUB_MENU_ID,-1), nvl(FUNCTION_ID,-1)"
    + " from   FND_MENU_ENTRIES "
    + " where  MENU_ID = :1 "
    + " union all "
    + " select M.MENU_ID, M.ENTRY_SEQUENCE,        nvl(M.SUB_MENU_ID,-1), nvl(M.FUNCTION_ID,-1)"
    + " from   FND_MENU_ENTRIES M"
    + " where  M.MENU_ID in"
    + "            (select SUB_MENU_ID"
    + "            from   FND_MENU_ENTRIES"
    + "            where SUB_MENU_ID is not NULL"
    + "            connect by MENU_ID = prior SUB_MENU_ID"
    + "            start with MENU_ID = :2 "
    + "            ) ";
    
  private static final String TYPE_WWW = "WWW";
  private static final String TYPE_WWK = "WWK";
  private static final String TYPE_SERVLET = "SERVLET";
  private static final String TYPE_JAVA = "JAVA";
  private static final String TYPE_JSP = "JSP";
  private static final String TYPE_FORM = "FORM";
  
  /**
   * Value of the APPS_MAINTENANCE_MODE profile.
   */
  private String m_appsMaintenanceMode = null;


  /**
   * Failures in this class go to the context's error stack and mostly come back as null, -1 or
   * false.
   */
  public FunctionManager (WebAppsContext wac)
  {
    mCtx =wac;    
    mErrorStack=mCtx.getErrorStack();
    if (!mLoaded) {
      m_treeTable = new Hashtable();
      m_entryTable = new Hashtable();
      m_user_resps = new Hashtable();
      m_functionListTable = new Hashtable();
      m_menuNameIdTable = new Hashtable();
      m_menuIdNameTable = new Hashtable();
      m_funcNameIdTable = new Hashtable();
      mLoaded =true;
    }
    // Read once per instance. testMaintenanceMode and applyMaintenanceModeExclusions use this
    // copy, so a profile change shows only in new instances. Trees cached before the change keep
    // the pruning they were built with.
    m_appsMaintenanceMode = mCtx.getProfileStore().getProfile("APPS_MAINTENANCE_MODE");
  }//constructor

  public void setDebug (boolean pDebug )
  {
    mDebug = pDebug;
  }

  public boolean getDebug()
  {
    return mDebug;
  }

  public int getRespId()
  {
    // A missing or non-numeric RESP_ID is logged and -1 returned. -1 is not treated as read, so
    // the next call tries again.
    if (m_respid == -1) {
      try {
        m_respid = new Integer(mCtx.getEnvStore().getEnv("RESP_ID")).intValue(); 
      }
      catch (NullPointerException e)
      { mErrorStack.addMessage("FND",
           "RESP_ID not set in WebAppsContext" );
      }
      catch (NumberFormatException n)
      { mErrorStack.addMessage("FND",
           "RESP_ID not set in WebAppsContext" );
      }
    } // if
    return m_respid;
  }

  public int getAppId()
  {
    // Same rule as getRespId, for RESP_APPL_ID.
    if (m_appid == -1) {
       try {
         m_appid = new Integer(mCtx.getEnvStore().getEnv("RESP_APPL_ID")).intValue();
       }
     catch (NullPointerException e)
     { mErrorStack.addMessage("FND",
         "RESP_ID not set in WebAppsContext" );
     }
     catch (NumberFormatException n)
     { mErrorStack.addMessage("FND",
         "RESP_ID not set in WebAppsContext" );
     }
    } // if
    return m_appid;
  }
    
  /*--------------------------------------------------------------
    getRespTree():
    returns the root node of the Tree structure of functions and 
    submenus tied to a responsibility
  ---------------------------------------------------------------*/
  public FunctionObj getRespTree()
  //returns tree available to responsibility set in WebAppsContext
  {
    return getRespTree("NORMAL");
  }
  

  public FunctionObj getRespTree(String weight)
  //returns tree available to responsibility set in WebAppsContext
  // HEAVY: include everything
  // NORMAL: includes prompt, def'n but not function type 
  // LIGHT: only includes first time called
  {
    FunctionObj respTree;
    // A missing or non-numeric RESP_APPL_ID or RESP_ID throws NumberFormatException here. The
    // weight passed on is replaced by HEAVY in the three-argument getRespTree.
    int app_id = new Integer(mCtx.getEnvStore().getEnv("RESP_APPL_ID")).intValue();
    int resp_id = new Integer(mCtx.getEnvStore().getEnv("RESP_ID")).intValue();
    
    respTree = (FunctionObj)m_treeTable.get(buildKey (resp_id,app_id));
    if (respTree == null)
      respTree = getRespTree(resp_id, app_id, weight);
    
    return respTree;
  }//getRespTree(), using resp_id

    
  public FunctionObj getUserTree(int user_id)
  // returns the tree that represents all the permissions for the user 
  {
    return getUserTree(user_id, "NORMAL");
  }

  public FunctionObj getUserTree(int user_id, String weight)
  // returns the tree that represents all the permissions for the user 
  // weight = {HEAVY, NORMAL or LIGHT}
  {
    Connection aConn = mCtx.getLocalJDBCConnection(); 
    if (aConn == null) {
      mErrorStack.addMessage("FND","GetLocalJDBCConnection returned null");
      return null;
    }
  
    String sql3= 
    "select RESPONSIBILITY_ID,RESPONSIBILITY_APPLICATION_ID,   \t " 
    + " SECURITY_GROUP_ID " 
    + " from FND_USER_RESP_GROUPS where USER_ID = :1";
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    String[] resps =null;
    Vector respVec = new Vector();
    String desc = "";
    
    // One child per responsibility granted to the user, each taken from the cache or built on
    // demand. The grants are also kept as "app*resp*secgrp" strings: application 1, responsibility
    // 50 and security group 0 give "1*50*0".
    FunctionObj userroot = new FunctionObj(new StringBuffer("user ").append(user_id).toString());
    
    try {
      pStmt = aConn.prepareStatement(sql3);
      int n = 1;
      pStmt.setInt(n++, user_id);
      rs = pStmt.executeQuery();
      
      int respidx=0;
      while (rs.next()) {
        int aresp = rs.getInt(1);
        int app = rs.getInt(2);
        int secgp = rs.getInt(3);
        respVec.addElement(new StringBuffer(String.valueOf(app)).append("*").append(aresp).append("*").append(secgp).toString());
        //get the resp tree 
        FunctionObj respnode = (FunctionObj)m_treeTable.get(buildKey(aresp, app));
        if (respnode==null)
          respnode = getRespTree(aresp, app, weight);
        if (respnode!=null)
          userroot.insert(respnode, respidx);
        respidx++;
      }//while
      resps = new String[respVec.size()];
      respVec.copyInto(resps);
      // Replaces any earlier list for this user; only a query that completes reaches this line.
      m_user_resps.put(new Integer(user_id), resps); 
    }//try
    catch (SQLException e)  {
      mErrorStack.addMessage("FND","SQL_PLSQL_ERROR");
      mErrorStack.addToken("ERRNO",e.getErrorCode());
      mErrorStack.addToken("REASON",e.toString());
      mErrorStack.addToken("ROUTINE","FunctionManager.getUserTree");
    }
    finally   {
      try {   
        if (rs != null) rs.close();
        if (pStmt != null) pStmt.close();
        mCtx.releaseLocalJDBCConnection(aConn);
      }
      catch (Exception e) {}
    }// finally

      m_ftree = userroot;
      return userroot;
  }//getUserTree


  /*--------------------------------------------------
    getRespTree(resp_id,app_id):
    returns root node of the tree representing the
    "navigation tree" of the responsibility's menu
    tree.
  --------------------------------------------------*/
  public FunctionObj getRespTree(int resp_id, int app_id)
  // returns the tree that represents all its permissions for the responsibility/application 
  {
    return getRespTree(resp_id, app_id, "NORMAL");
  }

  public FunctionObj getHeavyRespTree(int resp_id, int app_id)
  // returns the tree that contains all the nodes including exclusion rules of the resp.
  {
    return getRespTree(resp_id, app_id, "HEAVY");
  }

  
  public FunctionObj getRespTree(int resp_id, int app_id, String weight)
  // get the tree that represents all its permissions for the responsibility/application,
  // weight = HEAVY, NORMAL or LIGHT
  {
    // the requested weight is overridden; the tree is always built with HEAVY
    weight = "HEAVY";
    if (mDebug)
      System.out.println(new StringBuffer("Begin getRespTree: appid=").append(app_id).append(",respid=").append(resp_id).toString());
    
    
    // A cached tree is returned whatever weight was asked for.
    FunctionObj functionObj = (FunctionObj)m_treeTable.get(buildKey(resp_id,app_id));
    if (functionObj!=null) {
      m_ftree = functionObj;
      return functionObj;
    }
    
    Connection aConn = mCtx.getLocalJDBCConnection();
    if ( aConn == null ) {
      mErrorStack.addMessage("FND","GetLocalJDBCConnection returned null");
      System.out.println("GetLocalJDBCConnection returned null");
      return null;
    }
    
    Hashtable entryHashtable = new Hashtable();
    
    
    /*                   table name : descriptions
      FND_OBJECTS                       Details on Objects (web forms, EPC) in the Produ
      FND_FORM_FUNCTIONS                Application Functions
      FND_RESPONSIBILITY                Application Responsibilities
      FND_USER_RESP_GROUPS              The responsibilities that a user is granted.
      FND_MENUS                         Menus
      FND_MENU_ENTRIES                  Menu Entries
     FND_RESP_FUNCTIONS                Responsibilities Functions
     --------------------------------------------------------------
    */
    
    int count =0;
    int menu_id =0;
    int seq = 0;
    int submenu_id =0;
    int func_id =0;
    String desc = "";
    String prompt="";
    String sql = "";
    String grantFlag = null;
    String maintenanceModeSupport = null;

      String getRoot = "select r.MENU_ID, m.USER_MENU_NAME from FND_RESPONSIBILITY r, fnd_menus_vl m "
      + "where r.APPLICATION_ID = :1 AND "
      + "      r.RESPONSIBILITY_ID = :2 AND "
      + "      m.MENU_ID = r.MENU_ID";
      PreparedStatement pStmt = null;
      ResultSet rs = null, rootResult=null;
      FunctionObj resproot = null;

  
      try {
        pStmt = aConn.prepareStatement(getRoot);
        pStmt.setInt(1,app_id);
        pStmt.setInt(2,resp_id);
        
        resproot = 
        new FunctionObj( new StringBuffer("Menu Tree for Responsibility (").append(resp_id).append(")").toString());
        
        int root_menu_id=0;
        String root_menu_name = "";
        
        rootResult = pStmt.executeQuery();
        if (rootResult.next()){
        	root_menu_id= rootResult.getInt(1);
        	root_menu_name = rootResult.getString(2);
        }//if
        else {
        	// A responsibility with no matching row yields null and nothing is cached, so each
        	// later call repeats the lookup.
        	pStmt.close();
        	mCtx.releaseLocalJDBCConnection(aConn);
        	aConn = null;
        	System.out.println("menu_id not found for this responsibility");
        	return null;
        }//else
        
        FunctionObj menuroot = new FunctionObj(root_menu_id, new StringBuffer(String.valueOf(root_menu_name)).append("(").append(root_menu_id).append(")").toString());
        resproot.insert(menuroot,0);
        // Entries are keyed "M"+menu id and "F"+function id, for example "M1001" or "F25".
        // Registering the root here lets its direct entries find their parent in addNormalNode.
        entryHashtable.put(new StringBuffer("M").append(root_menu_id).toString(),menuroot);
        if (mDebug)
        	System.out.println(new StringBuffer("add menu root: ").append(root_menu_id).append("/").append(root_menu_name).toString());
      
        pStmt.close();
        if (weight.toUpperCase().equals("LIGHT"))
          sql = get_resp_tree_sql_light;
        else if (weight.toUpperCase().equals("HEAVY"))
          sql = get_resp_tree_sql_heavy;
        else sql = get_resp_tree_sql;
      
        pStmt = aConn.prepareStatement(sql);
        pStmt.setInt(1,root_menu_id);
        // Only LIGHT has a second bind variable, and it takes the same root menu id.
        if (weight.toUpperCase().equals("LIGHT"))
          pStmt.setInt(2,root_menu_id);
        
        rs = pStmt.executeQuery();
      
        String function_name = null, type = null, web_agent = null, web_host=null;
        String icon = null, call = null, parameters = null;
      
        if (mDebug)
        	System.out.println("menuid--submenu--func---prompt");
        while (rs.next()) {
          count++;
          menu_id = rs.getInt(1);
          seq = rs.getInt(2);
          submenu_id = rs.getInt(3);
          func_id = rs.getInt(4);
          // weight is always HEAVY by this point, so the HEAVY column layout is the one that
          // applies.
          if (!weight.equals("LIGHT")) { 
            desc = rs.getString(5);
            prompt = rs.getString(6);
            // For HEAVY, column 7 is WEB_ICON, not the grant flag. The HEAVY block below reads the
            // grant flag again from column 14.
            grantFlag = rs.getString(7);
          } 
          else {
            desc = "";
            prompt = "";
            grantFlag = "";
          }
          if (weight.equals("HEAVY")) {
            // Column 11 is the function's TYPE, or the submenu's menu type when the entry has no
            // function. bothExist uses it to choose between BF and BM.
            icon = rs.getString(7);
            call = rs.getString(8);
            web_host=rs.getString(9);
            web_agent=rs.getString(10);
            type = rs.getString(11);
            function_name = rs.getString(12);
            parameters = rs.getString(13);
            grantFlag = rs.getString(14);
            maintenanceModeSupport = rs.getString(15);
          }
          
          if (mDebug)
          	System.out.println(new StringBuffer(String.valueOf(menu_id)).append("--").append(submenu_id).append("--").append(func_id).append("--").append(prompt).toString());
          
          if (submenu_id != -1 && func_id != -1) {    // both exist in a same entry
            // bothExist returns nothing, so an insert failure on this path does not end the loop
            // the way a failed addNormalNode does.
            bothExist(menu_id, seq, submenu_id, func_id, desc, prompt, app_id, resp_id, entryHashtable, type, aConn);
          }
          else {
            // Exactly one of submenu_id and func_id is -1 on this path, so submenu_id+func_id+1 is
            // the other id. Submenu -1 with function 25 gives 25, and submenu 300 with function -1
            // gives 300. addNormalNode keys the node "F" when this equals func_id and "M"
            // otherwise. A row with neither id gives -1 and the key "F-1".
            boolean res 
              = addNormalNode(menu_id, seq, submenu_id, func_id, desc, prompt, entryHashtable,
                                  submenu_id+func_id+1, call, icon, web_host, web_agent,
                                  type, function_name, parameters, grantFlag, maintenanceModeSupport);
            if (!res) {
              // the partial tree is returned without exclusions and is not cached
              return resproot;
            }
          }
        }//while
      
      rs.close();
      pStmt.close();

      if (mDebug)
        System.out.println(new StringBuffer("total rows returned: ").append(count).toString());
      // Now apply the exclusion rules
      applyExclusionRule(entryHashtable, resp_id, app_id, menuroot, aConn);
      
      applyMaintenanceModeExclusions(entryHashtable, menuroot);  
      
    }//try
    catch (SQLException e)  
    {
      mErrorStack.addMessage("FND","SQL_PLSQL_ERROR");
      mErrorStack.addToken("ERRNO",e.getErrorCode());
      mErrorStack.addToken("REASON",e.toString());
      mErrorStack.addToken("ROUTINE","FunctionManager.getRespTree");
      // On a SQL error nothing is cached, and the finally block still releases the connection.
      return null;
    }
    finally {   
      try
      {
      if (rs != null) rs.close();
      if (rootResult != null) rootResult.close();
      if (pStmt != null) pStmt.close();
      if (aConn != null) mCtx.releaseLocalJDBCConnection(aConn);
      }//try
      catch (Exception e)   {}
    }//finally

    // The tree and its entry table are stored together under one key. testResp reads the entry
    // table whenever the tree is cached, and removeRespTree drops both.
    m_treeTable.put(buildKey(resp_id,app_id),resproot);
    m_entryTable.put(buildKey(resp_id,app_id),entryHashtable);
    m_ftree = resproot;
    return resproot;
  }//getRespTree

  /**
   * Applies the responsibility's FND_RESP_FUNCTIONS rows. Rule type F removes the node keyed
   * "F"+id, and type M removes the node keyed "M"+id with its subtree. Other rule types, and ids
   * not in the tree, are ignored. aConn belongs to the caller and is not released here.
   */
  private void applyExclusionRule (Hashtable nodeTable, int resp_id, int app_id, FunctionObj menuroot, Connection aConn)
  {
    PreparedStatement pStmt = null;
    ResultSet rs = null;


    String sql2 = 
    "select ACTION_ID, RULE_TYPE "
    +" from FND_RESP_FUNCTIONS "
    +" where RESPONSIBILITY_ID = :1 "
    +" and APPLICATION_ID = :2 ";
    try {
    pStmt = aConn.prepareStatement(sql2);
    pStmt.setInt(1,resp_id);
    pStmt.setInt(2,app_id);
    rs = pStmt.executeQuery();

    while (rs.next()) {
      int action_id = rs.getInt(1);
      String rule_type = rs.getString(2);
      if (rule_type.equals("F") || rule_type.equals("M")) {
        FunctionObj removeTree = (FunctionObj)nodeTable.get(new StringBuffer(String.valueOf(rule_type)).append(new Integer(action_id)).toString());
        if (removeTree != null) {
          menuroot.remove(removeTree, rule_type);
          nodeTable.remove(new StringBuffer(String.valueOf(rule_type)).append(new Integer(action_id)).toString());
         // Only the direct children of the removed submenu are adjusted here. A child reached more
         // than once keeps its key and its count drops by one. A child reached once loses its key,
         // with BF or BM mapped back to F or M.
         if (rule_type.equals("M")) {
            for (Enumeration children = removeTree.children(); children.hasMoreElements(); ) {
              FunctionObj thisNode = (FunctionObj)children.nextElement();
              if (thisNode.getNumOfOccurrence()>1) {
                thisNode.setNumOfOccurrence(thisNode.getNumOfOccurrence()-1);
              }
              else {
                String prefix = thisNode.getNodeType();
                int entryid = -1;
                if (prefix.equals("F") || prefix.equals("BF")) {
                  prefix = "F";
                  entryid = thisNode.getFuncId();
                }
                else if (prefix.equals("M") || prefix.equals("BM")) {
                  prefix = "M";
                  entryid = thisNode.getSubmenuId();
                }
                else {
                  System.out.println(new StringBuffer("unknown nodetype for node: ").append(thisNode.getFuncDefInfo()).toString());
                }
                nodeTable.remove(new StringBuffer(String.valueOf(prefix)).append(new Integer(entryid)).toString());
              }
            }
          }
        }
      }
    }
    }//try
    catch (SQLException e)  {
      mErrorStack.addMessage("FND","SQL_PLSQL_ERROR");
      mErrorStack.addToken("ERRNO",e.getErrorCode());
      mErrorStack.addToken("REASON",e.toString());
      mErrorStack.addToken("ROUTINE","FunctionManager.applyExclusionRule");
    }
    finally   {
      try {   
        if (rs != null) rs.close();
        if (pStmt != null) pStmt.close();
      }
      catch (Exception e) {}
    }// finally
  }

  public boolean testFunc(String funcname)
  /*------------------------------------------------------------
    test if the current user/responsibility has access to
    function function_id.
    A function could be assigned to a resp more than once using
    the same function id but with different entry sequence in
    a menu. testFunc only looks at the first instance of the func
    and returns the value based on that, but not go thru all the 
    same functions that assigned to a responsibility.
  ------------------------------------------------------------*/
  {
    //not using the FunctionObj inside WACs
    int app_id = new Integer(mCtx.getEnvStore().getEnv("RESP_APPL_ID")).intValue();
    int resp_id = new Integer(mCtx.getEnvStore().getEnv("RESP_ID")).intValue();
    // A missing or non-numeric RESP_APPL_ID or RESP_ID throws NumberFormatException above rather
    // than giving false.
    return testResp(app_id, resp_id, funcname);    //this is not using FM
  }

  public boolean testFunc(int funcid)
  /*------------------------------------------------------------
    test if the current user/responsibility has access to
    function function_id.
    A function could be assigned to a resp more than once using
    the same function id but with different entry sequence in
    a menu. testFunc only looks at the first instance of the func
    and returns the value based on that, but not go thru all the 
    same functions that assigned to a responsibility.
  ------------------------------------------------------------*/
  {
    //not using the FunctionObj inside WACs
    int app_id = new Integer(mCtx.getEnvStore().getEnv("RESP_APPL_ID")).intValue();
    int resp_id = new Integer(mCtx.getEnvStore().getEnv("RESP_ID")).intValue();
    // A missing or non-numeric RESP_APPL_ID or RESP_ID throws NumberFormatException above rather
    // than giving false.
    return testResp(app_id, resp_id, funcid);    //this is not using FM
  }

  public boolean testUser(int user_id, String funcname)
  /* test if the user has the access to function func.
     For this test, combined all the functions that are
     associated with the responsibility that is granted to
     the user. If the user has access to any one of the
     function(s), the user is assumed to have the access
     to the function.
     
     int user_id: the id of the user which is granted
     responsibilities
     String funcname:  the function name
  */
  {
    int funcid = getFuncIdFromName(funcname);
    if (funcid !=-1)
      return testUser(user_id, funcid);
    else return false;
  }

  public boolean testUser(int user_id, int func_id)
  /* test if the user has the access to function func_id.
     For this test, combined all the functions that are
     associated with the responsibility that is granted to
     the user. If the user has access to any one of the
     function(s), the user is assumed to have the access
     to the function.
     
     int user_id: the id of the user which is granted
     responsibilities
     int func_id:    the function id
  */
  {
    FunctionObj userTree = (FunctionObj)m_treeTable.get(new Integer(user_id));
    if (userTree == null) 
      userTree = getUserTree(user_id);

    // m_user_resps is filled by getUserTree. Each entry "app*resp*secgrp" is split at its first
    // two '*', so "1*50*0" gives application 1 and responsibility 50; the security group is not
    // used. Access under any one responsibility is enough.
    String[] resps = (String[])m_user_resps.get(new Integer(user_id));
    for (int r = 0; r < resps.length; r++) {
      int app_id, resp_id, firststar;
      firststar = resps[r].indexOf('*');
      app_id = new Integer(resps[r].substring(0, firststar)).intValue();
      resp_id = new Integer(resps[r].substring(firststar+1, resps[r].indexOf('*',firststar+1))).intValue();
      if (testResp(app_id, resp_id, func_id))
        return true;
    }
    return false;
  }


  public boolean testResp(int app_id, int resp_id, String funcname)
  /*------------------------------------------------------------
    test if the current responsibility has access to
    function function_id.
    The same function could have different menu entry sequence
    multiple times and also number of submenu could pull
    the same function_id. testFunc only looks at the first 
    found function and return the value based on that, but
    not go thru all the functions that assigned to a responsibility.
  ------------------------------------------------------------*/
  {
    //not using the FunctionObj inside WACs
    int funcid = getFuncIdFromName(funcname);
    if (funcid != -1)
      return testResp(app_id, resp_id, funcid);    
    else return false;
  }

  public boolean testResp(int app_id, int resp_id, int func_id)
  /*------------------------------------------------------------
    test if the current responsibility has access to
    function function_id.
    The same function could have different menu entry sequence
    multiple times and also number of submenu could pull
    the same function_id. testFunc only looks at the first 
    found function and return the value based on that, but
    not go thru all the functions that assigned to a responsibility.
  ------------------------------------------------------------*/
  {
    // Access means the function is still in the entry table under "F"+id after the exclusion
    // rules, and it passes the current maintenance mode. A tree that cannot be built gives false.
    FunctionObj respTree = (FunctionObj)m_treeTable.get(buildKey(resp_id,app_id));
    if (respTree == null)
      respTree = getRespTree(resp_id, app_id, "HEAVY");
    if (respTree == null) return false;
   
    Hashtable respEntryTable = (Hashtable)m_entryTable.get(buildKey(resp_id,app_id));
    FunctionObj thisFunc = (FunctionObj)respEntryTable.get(new StringBuffer("F").append(new Integer(func_id)).toString());

    //Items needed to be verified:
    // 1. the exclusion rule
    // 2. grant flag
    // 3. maintenance mode support with respect to current apps maintenance mode profile

    if (thisFunc != null && testMaintenanceMode(thisFunc))
      return true;
    else return false;
  }

  /*-----------------------------------------------------
    getDisplableFunctionList():
    returns an array of function objects, each of which
    represents a function that is displayable in the 
    navigation tree.
    It extract the required attributes from the tree
    that is already created.
  -----------------------------------------------------*/

  public FunctionObj[] getDisplayableFunctionList()
  //return displayable funcs of current user/responsibility
  {
	if (mDebug)
		System.out.println(new StringBuffer("getDisplableFunctionList: WAC: ").append(mCtx).toString());

  int app_id = new Integer(mCtx.getEnvStore().getEnv("RESP_APPL_ID")).intValue();
  int resp_id = new Integer(mCtx.getEnvStore().getEnv("RESP_ID")).intValue();
  return getDisplayableFunctionList(resp_id, app_id);
  }

  public FunctionObj[] getDisplayableFunctionList(int resp_id, int app_id)
  /* returns an array of function objects, each of which
     represents a function that is displayable in the 
     navigation tree.
     It extract the required attributes from the tree
     that is already created.
    */
  {
	  
	if (mDebug)
	{
	      System.out.println(new StringBuffer("getDisplableFunctionList: WAC: ").append(mCtx).toString());
	      System.out.println(new StringBuffer("appid=").append(app_id).append("; respid =").append(resp_id).toString());
	}
    
    //first look for if it is already in the hash table
    FunctionObj[] flist;
    // The list is cached per buildKey and returned as is on later calls. removeRespTree does not
    // clear this cache.
    flist = (FunctionObj[])m_functionListTable.get(buildKey(resp_id,app_id));
    if (flist != null)
      return flist;
	    
    //if not found, look for if m_treetable has the key
    FunctionObj respTree = (FunctionObj)m_treeTable.get(buildKey(resp_id,app_id));
                          
    if (respTree == null)
      respTree = getRespTree(resp_id, app_id, "NORMAL");                
                          
    if (respTree == null) {
    	System.out.println(new StringBuffer("No tree returned for appid:").append(app_id).append(",respid:").append(resp_id).toString());
    	return null;                      
    }
    
    FunctionObj func;
   
    Enumeration nodes = respTree.preorderEnumeration();
    int level;
    
    //create a vector
    Vector funcsVec = new Vector();

    Connection aConn = mCtx.getLocalJDBCConnection();
   
    // A null connection returns null and caches nothing. On success, the connection is released
    // only after the list is built.
    if ( aConn == null ) {
      System.out.println("get null connection");
      mErrorStack.addMessage("FND","GetLocalJDBCConnection returned null");
      mErrorStack.addMessage("ROUTINE","FunctionManager.getDisplayableFunctionList");
    return null;
    }


    String type;                                                                                
    while ((nodes.hasMoreElements())) {
      func = (FunctionObj)(nodes.nextElement());
      level = func.getPath().length;
            
      //set the level number for easy display                                      
      func.setLevel(level-1); 
      
      //check for the type of the function and print only based on these types
      //add these types to the vector only if the display needs to be set to true.
      if ((func.getFuncId()>0) && (!func.getNodeType().equals("BM"))) {
        // A function with a prompt is shown only for the types below. With a prompt and any other
        // type, its display flag is left as it was.
        type = getFunctionType(func.getFuncId(),app_id,resp_id,aConn);                
        func.setType(type);                            
        //if the function is of type WWW or WWK, it should be allowed                                         
        if ((func.getPrompt()!= null) && (type!=null) && 
           (type.equals(TYPE_WWW) || type.equals(TYPE_WWK) || type.equals(TYPE_SERVLET) || type.equals("FORM") || type.equals("FORMS") || type.equals(TYPE_JAVA) || type.equals(TYPE_JSP)))                
          func.setDisplay(true);                                                  
        else if (func.getPrompt() == null)
          func.setDisplay(false);                                                                     
        if (mDebug)                 
          System.out.println(new StringBuffer("id:").append(func.getFuncId()).append(",prompt=").append(func.getPrompt()).append(", type=").append(func.getType()).append(", display: ").append(func.getDisplay()).toString());    
      }
      else {                      
        //it is a menu.                                                   
	    func.setType("MENU");                                                                                                         
        // Menus and BM nodes are typed MENU and shown only when they have a prompt.
        if (func.getPrompt() != null)
          func.setDisplay(true);
        else                                                                                                    
          func.setDisplay(false);                                                                                       
      }                                         
                
      // The array holds the tree's own nodes, so the level, type and display flag set above are
      // also written into the cached tree.
      if  (func.getDisplay()) {                                                   
        funcsVec.addElement(func);                                              
      }                          
    }//while                                    
  
    flist = new FunctionObj[funcsVec.size()];
    funcsVec.copyInto(flist);  
    m_functionListTable.put(buildKey(resp_id,app_id),flist);
    
    mCtx.releaseLocalJDBCConnection(aConn);
   return flist;
  
  }//getDisplajbleFunctionList

  public FunctionObj getFunctionObj(int funcid)
  /*
    Gets the function from the menu tree of the current
    user/responsibility held in memory, building the tree first if
    needed.  If the function is not in the tree or lacks its
    definition, it is loaded from the database.
  */
  {
    // Looks the function up in the current responsibility's entry table, building the tree if
    // needed. If no tree can be built, or the function is not in it, the definition is read
    // straight from FND_FORM_FUNCTIONS, so a returned node does not show access. A node without an
    // HTML call gets its definition loaded into the cached node itself.
    Hashtable respEntryTable = (Hashtable)m_entryTable.get(buildKey(getRespId(), getAppId()));
    
    if (respEntryTable == null) 
    {
        getRespTree(getRespId(), getAppId(), "HEAVY");
        
    }

    respEntryTable = (Hashtable)m_entryTable.get(buildKey(getRespId(), getAppId()));
   
  if (respEntryTable == null) 
  {
      mErrorStack.addMessage("FND","WARNING:No menu tree for current user/responsibility");
      mErrorStack.addToken("ROUTINE","FunctionManager.getFunctionObj");
      mErrorStack.addToken("APPLID",getAppId());
      mErrorStack.addToken("RESPID",getRespId());
      mErrorStack.addToken("USERID",getContext().getUserId());  
      mErrorStack.addToken("COOKIEVALUE",getContext().getSessionCookieValue());
      return load(funcid,null);
      
  }
  else 
  {
      FunctionObj thisNode = (FunctionObj)respEntryTable.get(new StringBuffer("F").append(funcid).toString());
      if (thisNode == null) 
      {
          return load(funcid,thisNode);
      }
     else 
      {
          if (thisNode.getCall() == null) 
          {
              return load(funcid,thisNode);
             
          }
          else 
          {
              return thisNode;
          }
        
      }
  }

  }

    

  public FunctionObj getFunctionObj(String funcname)
  /*
    Gets the function with the given name for the current
    user/responsibility; returns null if the name is not found.
  */
{
      int funcid = getFuncIdFromName(funcname);
      // Both -1 and 0 mean the name was not found.
      if (funcid == -1  || funcid == 0)
      {
          return null;
      }
      else 
      {    FunctionObj thisfunc = getFunctionObj(funcid);
          return thisfunc;
      }
}


  public FunctionObj getMenuTree(String menuname)
  /*
    Gets the menu with the given name from the menu tree of the
    current user/responsibility; returns null if the name is not found.
  */

{
      int menuid = getMenuIdFromName(menuname);
      if (menuid == -1 || menuid == 0)
      {
          return null;
      }
      else 
      {
          FunctionObj thismenu = getMenuTree(menuid);
          return thismenu;
      }
}

 public FunctionObj getMenuTree(int menuid)
  /*
  The getMenuTree retuns the tree of all menu's reachable from the menuid which is part of the current
  responsibility.
  
  */

{
  
        // Returns the cached node for "M"+menuid with its subtree. Returns null with a warning
        // when the responsibility does not reach that menu.
        Hashtable respEntryTable = (Hashtable)m_entryTable.get(buildKey(getRespId(), getAppId()));
        if (respEntryTable == null) 
        {
            getRespTree(getRespId(), getAppId(), "HEAVY");
        }

        respEntryTable = (Hashtable)m_entryTable.get(buildKey(getRespId(), getAppId()));
        
        if (respEntryTable == null) 
        {
            mErrorStack.addMessage("FND","WARNING:No menu tree for current user/responsibility");
            mErrorStack.addToken("ROUTINE","FunctionManager.getMenuTree");
            mErrorStack.addToken("APPLID",getAppId());
            mErrorStack.addToken("RESPID",getRespId());
            mErrorStack.addToken("USERID",getContext().getUserId());  
            mErrorStack.addToken("COOKIEVALUE",getContext().getSessionCookieValue());
            return null;
        }
        else 
        {
            FunctionObj thisNode = (FunctionObj)respEntryTable.get(new StringBuffer("M").append(menuid).toString());
            if (thisNode == null) 
            {
                mErrorStack.addMessage("FND",new StringBuffer("WARNING: current user/resp doesn't have privilege on menu ").append(menuid).append(".").toString());
                mErrorStack.addToken("APPLID",getAppId());
                mErrorStack.addToken("RESPID",getRespId());
                mErrorStack.addToken("USERID",getContext().getUserId());  
                mErrorStack.addToken("COOKIEVALUE",getContext().getSessionCookieValue());
                mErrorStack.addToken("ROUTINE","FunctionManager.getMenuTree");
            }
            return thisNode;
      }

}

/**
 * Reads one function's definition. A given funcObj has its definition fields overwritten;
 * otherwise a new node carrying only the id and the definition is made. With no row, or after a
 * logged SQL error, funcObj comes back as passed, or null when none was given.
 */
private FunctionObj load(int funcid, FunctionObj funcObj)
{
  Connection aConn = mCtx.getLocalJDBCConnection();
  if ( aConn == null ) {
    mErrorStack.addMessage("FND","GetLocalJDBCConnection returned null");
    return null;
  }
  
  String sql = "";
  String maintenanceModeSupport = null;

    String function_name = null, type = null, web_agent = null, web_host=null;
    String icon = null, call = null, parameters = null;
    
    sql = "select  F.WEB_ICON, F.WEB_HTML_CALL,  F.WEB_HOST_NAME, F.WEB_AGENT_NAME, F.TYPE,  F.FUNCTION_NAME, F.PARAMETERS,  F.MAINTENANCE_MODE_SUPPORT "
        + " from FND_FORM_FUNCTIONS F "
        + " where function_id = :1";
    PreparedStatement pStmt = null;
    ResultSet rs = null;

    
    try {                                                                    
      pStmt = aConn.prepareStatement(sql);                                  
      pStmt.setInt(1,funcid);                                                                   
      rs = pStmt.executeQuery();                              

      while (rs.next()) {        
          icon = rs.getString(1);
          call = rs.getString(2);
          web_host=rs.getString(3);
          web_agent=rs.getString(4);
          type = rs.getString(5);
          function_name = rs.getString(6);
          parameters = rs.getString(7);
          maintenanceModeSupport = rs.getString(8);
          if (funcObj == null) 
          {
            funcObj = new FunctionObj();
            funcObj.setFuncId(funcid);
          }
        funcObj.setFuncDefInfo(icon, call, web_host, web_agent,
                               type, function_name, parameters, maintenanceModeSupport);
      }//while
      
      return funcObj;
    }//try
    catch (SQLException e) {                                                                         
      mErrorStack.addMessage("FND","SQL_PLSQL_ERROR");        
      mErrorStack.addToken("ERRNO",e.getErrorCode());                  
      mErrorStack.addToken("REASON",e.toString());                    
      mErrorStack.addToken("ROUTINE","FunctionManager.load");
    }
    finally {
      try {                  
        if (rs != null) rs.close();
        if (pStmt != null) pStmt.close();
        mCtx.releaseLocalJDBCConnection(aConn);
      }                              
      catch (Exception e) {}                                                                       
    }// finally
    return funcObj;
  } //load(funcid) 
    
  private String buildKey(int resp_id, int app_id) 
  {
     String displayLanguage = null;
     String secGrpID  = null;
     String twoTask = null;
     
     if (mCtx != null)
     {
        if (mCtx.getEnvStore() != null)
        {
           displayLanguage = mCtx.getEnvStore().getEnv("DISPLAY_LANGUAGE");
           secGrpID = mCtx.getEnvStore().getEnv("SECURITY_GROUP_ID");
           twoTask = mCtx.getEnvStore().getEnv("TWO_TASK");
        }
     }
     
     if (displayLanguage == null)
     {
       displayLanguage = "US";
     }
     // Trees are cached per responsibility, application, display language, security group and
     // TWO_TASK, because prompts come back in the session language. A null value is appended as
     // the text null. Resp 50, app 1, no language, security group 0 and no TWO_TASK give
     // 50<tab>1<tab>US<tab>0<tab>null.
     return new StringBuffer(String.valueOf(String.valueOf(resp_id))).append("\t").append(String.valueOf(app_id)).append("\t").append(displayLanguage).append("\t").append(secGrpID).append("\t").append(twoTask).toString();
  }   
    
  public String getURL(int funcid)
  {
      int appid;
      int respid;
      int secgid;
      // A missing or non-numeric RESP_APPL_ID, RESP_ID or SECURITY_GROUP_ID is reported on the
      // error stack and gives null.
      try {
        appid = new Integer(mCtx.getEnvStore().getEnv("RESP_APPL_ID")).intValue();
        respid = new Integer(mCtx.getEnvStore().getEnv("RESP_ID")).intValue();
        secgid = new Integer(mCtx.getEnvStore().getEnv("SECURITY_GROUP_ID")).intValue();
      }
      catch (NumberFormatException e) {
          mErrorStack.addMessage("FND", new StringBuffer("You don't currently have a complete and correct security context to be able to retrieve an URL, Please make sure you have a valid application id, responsibility id and security group id. Current Settings: appid=").append(mCtx.getEnvStore().getEnv("RESP_APPL_ID")).append(", respid=").append(mCtx.getEnvStore().getEnv("RESP_ID")).append(",security_group_id=").append(mCtx.getEnvStore().getEnv("SECURITY_GROUP_ID")).toString());
          mErrorStack.addToken("ROUTINE","FunctionManager.getURL");
          return null;
      }
      return mCtx.getURL(funcid, appid, respid, secgid);
  }

/* Not implemented; returns a fixed placeholder string.
 * Additional parameters can be appended to the url returned by
 * getURL as "&params".
 */
  public String getURLx(String respApp, String respKey, String secgrpKey, String startFunc, String otherParams)
  {
      return "Why doesn't this work????";
  }
  
  public static String returnhello()
  {
    return "Hello";
  }
  
private String getFunctionType(int funcid, int app_id, int resp_id, Connection aConn)
  {
  try {
    // Any NullPointerException gives null, for example no entry table for the key or no row for
    // the function. The passed connection is not used; load takes its own.
    Hashtable respEntryTable = (Hashtable)m_entryTable.get(buildKey(resp_id, app_id));
    FunctionObj thisFunc = (FunctionObj)respEntryTable.get(new Integer(funcid));
    if (thisFunc==null)
      thisFunc = load(funcid, null);
    if (thisFunc.getType() != null)
      return thisFunc.getType();
    //you need to look up the info from the database
    thisFunc = load(funcid, thisFunc);
    return thisFunc.getType();                      
      }// try
      catch (NullPointerException e) {
        return null;
      }//catch
  }//getFunctionType
                                                                                                            
  /**
   * Menu names win: a name used by both a menu and a function gives the menu id. A name that
   * belongs only to a function still leaves the menu lookup's not-found message on the error
   * stack.
   */
  public int getEntryIdFromName(String entryName)
  {
    int menuid = getMenuIdFromName(entryName);
    if (menuid != -1 && menuid != 0) {
      return menuid;
    }
    else 
    {
       return getFuncIdFromName(entryName);
    }
  }
   
  public int getFuncIdFromName(String funcName)
  {
     // Ids are cached by name only, not by language or security group. -1 means not found, no
     // connection or a SQL error, and 0 comes from a NULL id. Neither is cached, so such names are
     // queried again on every call.
     Object value = m_funcNameIdTable.get(funcName);
     if (value != null)
     {
        return ((Integer)value).intValue();
        
     }
     else 
     {
        Connection aConn = mCtx.getLocalJDBCConnection();
        if ( aConn == null ) 
        {
          mErrorStack.addMessage("FND","GetLocalJDBCConnection returned null");
          mErrorStack.addMessage("ROUTINE","FunctionManager.getEntryIdFromName");
          return -1;
        }
        
        int funcId = -1; 
        String sql5="   select FUNCTION_ID " 
                    +"     from FND_FORM_FUNCTIONS "
                    +"     where FUNCTION_NAME = :1";
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        
        try 
        {                                                                    
          pStmt = aConn.prepareStatement(sql5);                                  
          pStmt.setString(1,funcName);                                                                   
          rs = pStmt.executeQuery();                              
          
          if (rs.next()) 
          {        
             funcId = rs.getInt(1);
          }//if
          else 
          {                                    
            mErrorStack.addMessage("FND", new StringBuffer("Function ").append(funcName).append(" not found in db.").toString());
            mErrorStack.addToken("ROUTINE","FunctionManager.getFuncIdFromName");
          }//else
       
          if (funcId != -1 && funcId!= 0)
          {
             m_funcNameIdTable.put(funcName, new Integer(funcId));  
          }
        }//try
        catch (SQLException e) 
        {                                                                         
          mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");        
          mErrorStack.addToken("ERRNO",e.getErrorCode());                  
          mErrorStack.addToken("REASON",e.toString());                    
          mErrorStack.addToken("ROUTINE","FunctionManager.getFuncIdFromName");
        }// catch
        finally 
        {
          try 
          {                  
            if (rs != null) rs.close();
            if (pStmt != null) pStmt.close();
            mCtx.releaseLocalJDBCConnection(aConn);
          }                              
          catch (Exception e) {}                                                                       
        }// finally
        return funcId;
        
     } //else

  }
  public int getMenuIdFromName(String menuName)
  {
  
    // Same rules as getFuncIdFromName, applied to FND_MENUS.
    Object value = m_menuNameIdTable.get(menuName);
    if (value != null) 
    {
       return ((Integer)value).intValue();
       
    }
    else 
    { 
        Connection aConn = mCtx.getLocalJDBCConnection();
        if ( aConn == null ) 
        {
           mErrorStack.addMessage("FND","GetLocalJDBCConnection returned null");
           mErrorStack.addMessage("ROUTINE","FunctionManager.getMenuIdFromName");
           return -1;
        }
       
        int menuId = -1;
        
        String sql5 = " select MENU_ID from FND_MENUS "
                          +"   where MENU_NAME = :1";
        
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        
        try 
        {                                                                    
          pStmt = aConn.prepareStatement(sql5);                                  
          pStmt.setString(1,menuName);                                                                   
          rs = pStmt.executeQuery();                              
          
          if (rs.next()) 
          {        
             menuId = rs.getInt(1);
          }//if
          else 
          {                                    
            mErrorStack.addMessage("FND", new StringBuffer("Function/Menu name ").append(menuName).append(" not found in db.").toString());
            mErrorStack.addToken("ROUTINE","FunctionManager.getmenuIdFromName");
          }//else
       
          if (menuId != -1 && menuId!= 0)
          {
             m_menuNameIdTable.put(menuName, new Integer(menuId));  
          }
        }//try
        catch (SQLException e) 
        {                                                                         
          mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");        
          mErrorStack.addToken("ERRNO",e.getErrorCode());                  
          mErrorStack.addToken("REASON",e.toString());                    
          mErrorStack.addToken("ROUTINE","FunctionManager.getmenuIdFromName");
        }// catch
        finally 
        {
          try 
          {                  
            if (rs != null) rs.close();
            if (pStmt != null) pStmt.close();
            mCtx.releaseLocalJDBCConnection(aConn);
          }                              
          catch (Exception e) {}                                                                       
        }// finally
        return menuId;
     
     }//else
      
  }

  public String getMenuNameFromId(int menuID)
  /**
   * Get the menu's name from its  ID.  Names are cached per
   * language and security group.
   * This method is not related to responsibilities.
   */
  {
     String displayLanguage = null;
     String secGrpID  = null;
     if (mCtx != null)
     {
        if (mCtx.getEnvStore() != null)
        {
          displayLanguage = mCtx.getEnvStore().getEnv("DISPLAY_LANGUAGE");
          secGrpID = mCtx.getEnvStore().getEnv("SECURITY_GROUP_ID");
        }
     }
     
     if (displayLanguage == null)
     {
       displayLanguage = "US";
     }
     // Menu 1001 with no language and no security group gives the key 1001<tab>US<tab>null. A null
     // connection or an unknown id returns null, and null is not cached.
     String key = new StringBuffer(new Integer(menuID).toString()).append("\t").append(displayLanguage).append("\t").append(secGrpID).toString();
     
     String name = (String)m_menuIdNameTable.get(key);
     if (name != null) return name;
     
     Connection conn = mCtx.getLocalJDBCConnection();
     if (conn == null) return null;
     String sql = "select MENU_NAME from FND_MENUS where MENU_ID = :1";
     OraclePreparedStatement stmt = null;
     ResultSet rs = null;
     try 
     {
       stmt = (OraclePreparedStatement) conn.prepareStatement(sql);
       stmt.defineColumnType(1, oracle.jdbc.driver.OracleTypes.VARCHAR,30);
       stmt.setInt(1, menuID);
       rs = stmt.executeQuery();
       if (rs.next())
       {
          name = rs.getString(1);
       }//if
     }//try
     catch (SQLException e) 
     {
       mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");        
       mErrorStack.addToken("ERRNO",e.getErrorCode());                  
       mErrorStack.addToken("REASON",e.toString());                    
       mErrorStack.addToken("ROUTINE","FunctionManager.getMenuNameFromId");
       mErrorStack.addStackTrace(e);
     }//catch
     finally 
     {
       try 
       {
          if (rs != null)
          {
        	  rs.close();
          }
          if (stmt != null) 
          {
        	  stmt.close();
          }
          mCtx.releaseLocalJDBCConnection(conn);
       }//try                                                                
       catch (java.sql.SQLException e) {}                                                 
     }
      
     if (name != null)
        m_menuIdNameTable.put(key, name);
      
     return name; 
   }//getMenuNameFromId 

private void bothExist(int menu_id, int seq, int submenu_id, int func_id,
                       String desc, String prompt, int app_id, int resp_id,
                       Hashtable entryHashtable, String type, Connection aConn) {
//determin the type of the func and addNodes accordingly
    if (type == null) {
      // The NORMAL and LIGHT queries return no type, so the definition is read in a separate query
      // on its own connection.
      FunctionObj thisFunc = load(func_id, null);
      type = thisFunc.getType();
    }
    // Only these function types make the entry a function node (BF) keyed by func_id. Any other
    // type, including one still null after loading, makes it a submenu node (BM) keyed by
    // submenu_id.
    if (type != null && (type.equals(TYPE_WWW) || type.equals(TYPE_WWK) ||
		type.equals("FORM") || type.equals(TYPE_SERVLET) ||
                type.equals(TYPE_JAVA) || type.equals(TYPE_JSP))) {
      addBothExistNode(menu_id, seq, submenu_id, func_id, desc, prompt,
                           entryHashtable, func_id, "BF");
    }
    else {
      addBothExistNode(menu_id, seq, submenu_id, func_id, desc, prompt,
                         entryHashtable, submenu_id, "BM");
    }
}//bothExist

private boolean addNormalNode(int menu_id, int seq, int submenu_id, //submenu_id could be -1 for a function
                              int func_id, String desc, String prompt, Hashtable entryHashtable, int entry_id,
                              String webHtmlCall, String icon, String web_host, String web_agent, String type,
                              String function_name, String parameters, String grantFlag, String maintenanceModeSupport) {
    
    String key_prefix = "";
    if (entry_id == func_id)
      key_prefix = "F";
    else key_prefix = "M";
                                                                                    
    FunctionObj tnode = (FunctionObj)entryHashtable.get(new StringBuffer(String.valueOf(key_prefix)).append(entry_id).toString());
    
    if (tnode==null) {
      tnode = new FunctionObj(menu_id, seq, submenu_id, func_id, desc, prompt, webHtmlCall, icon, web_host, web_agent,
                               type, function_name, parameters, grantFlag);
      tnode.setMaintenanceModeSupport(maintenanceModeSupport);
      entryHashtable.put(new StringBuffer(String.valueOf(key_prefix)).append(entry_id).toString(), tnode);
    }
    else {
      //this is an entry pulled by more than one menu;
      //the first duplicate updates the existing node with this entry's
      //prompt, menu, sequence and description, later ones are chained
      //as duplicate nodes.
      if (tnode.toString().indexOf('(')==-1) {
        // The new label has the form prompt(entry_id), for example Orders(25). The '(' in it marks
        // a node that has already taken one duplicate, so any further duplicate is chained
        // instead.
        tnode.setUserObject(new String(new StringBuffer(String.valueOf(prompt)).append("(").append(entry_id).append(")").toString()));
        tnode.setMenuId(menu_id);
        tnode.setSeq(seq);
        tnode.setDescription(desc);
        tnode.setPrompt(prompt);
      }
      else {
        FunctionObj lastNode = tnode;
        tnode = new FunctionObj(menu_id, seq, submenu_id, func_id, desc, prompt, webHtmlCall, icon, web_host, web_agent,
                               type, function_name, parameters, grantFlag);
        tnode.setMaintenanceModeSupport(maintenanceModeSupport);
        lastNode.setNextDupNode(tnode);
      }
    }//else
    
    //inserting into a menu tree with correct sequence.
   
    try {
      FunctionObj ptree = (FunctionObj)entryHashtable.get(new StringBuffer("M").append(new Integer(menu_id)).toString());

      //for duplicated menus, find the last one by going through the nextDupSubMenu chain.
      for (FunctionObj  next = ptree.getNextDupSubMenu(); next != null; next = next.getNextDupSubMenu())
        ptree = next;
                                                  
      // Children are appended, so sibling order follows the row order of the query, not
      // entry_sequence.
      ptree.insert(tnode,ptree.getChildCount());
    }//try
    catch (NullPointerException e) {
      // The parent menu's own entry has not been read yet, since the queries have no ORDER BY. A
      // placeholder parent holds the node under "M"+menu_id. The later row for that menu finds it
      // by the same key instead of creating a second node.
      FunctionObj aTempNode = new FunctionObj(menu_id,prompt);
      aTempNode.insert(tnode,0);
      entryHashtable.put(new StringBuffer("M").append(menu_id).toString(),aTempNode);
    }
   catch (ArrayIndexOutOfBoundsException e) 
     {
        System.out.println(new StringBuffer("getRespTree: ").append(e).toString());
        System.out.println(new StringBuffer("menu: ").append(menu_id).toString());
        System.out.println(new StringBuffer("submenu: ").append(submenu_id).toString());
        System.out.println(new StringBuffer("seq: ").append(seq).toString());
        System.out.println(new StringBuffer("func: ").append(func_id).toString());
        return false;
    }
    return true;
  }


  private boolean addBothExistNode(int menu_id, int seq, int submenu_id,
                                int func_id, String desc, String prompt,
                                Hashtable entryHashtable, int entry_id, String nodetp)
  {
    String key_prefix = "";
    // entry_id is submenu_id for a BM node and func_id for a BF node, as chosen in bothExist.
    if (entry_id  == submenu_id)
      key_prefix = "M";
    else key_prefix = "F";

    FunctionObj tnode = (FunctionObj)entryHashtable.get(new StringBuffer(String.valueOf(key_prefix)).append(entry_id).toString());

    if (tnode== null) {
      tnode = new FunctionObj(menu_id, seq, submenu_id, func_id, desc, prompt, entry_id, nodetp);
      // A both-exist node is registered under both its submenu key and its function key, so an
      // exclusion rule of type "M" or "F" finds and removes it.
      entryHashtable.put(new StringBuffer("M").append(submenu_id).toString(),tnode);
      entryHashtable.put(new StringBuffer("F").append(func_id).toString(),tnode);
    }
    else {
      //need to deal with duplicate .
      if (tnode.toString().indexOf('(')==-1) {
        tnode.setUserObject(new String(new StringBuffer(String.valueOf(prompt)).append("(").append(entry_id).append(")").toString()));
      }
      else {
        FunctionObj lastNode = tnode;
        tnode = new FunctionObj(menu_id, seq, submenu_id, func_id, desc, prompt, entry_id, nodetp);
        lastNode.setNextDupNode(tnode);
      }
    }
                                      
    try {
      FunctionObj ptree = (FunctionObj)entryHashtable.get(new StringBuffer("M").append(new Integer(menu_id)).toString());
      ptree.insert(tnode,ptree.getChildCount());
    }
    catch (NullPointerException e) {
      FunctionObj aTempNode = new FunctionObj(menu_id,prompt);
      aTempNode.insert(tnode,0);
      entryHashtable.put(new StringBuffer("M").append(menu_id).toString(),aTempNode);
    }
    catch (ArrayIndexOutOfBoundsException e) {
      System.out.println(new StringBuffer("getRespTree: ").append(e).toString());
      System.out.println(new StringBuffer("menu: ").append(menu_id).toString());
      System.out.println(new StringBuffer("submenu: ").append(submenu_id).toString());
      System.out.println(new StringBuffer("seq: ").append(seq).toString());
      System.out.println(new StringBuffer("func: ").append(func_id).toString());
      return false;
    }
    return true;
  }

/*-------------------------------------------------
  The following code is for function instance
  security changes
*/


public boolean testInstance (String functionName, String objectName,
                                    String pk1, String pk2, 
                                    String pk3, String pk4, String pk5, 
                                    Connection conn)
{
    return testInstance (functionName, objectName, pk1, pk2, pk3, pk4, pk5, null, conn);
}

public boolean testInstance (String functionName, String objectName,
                                    String pk1, String pk2, 
                                    String pk3, String pk4, String pk5, String userName,
                                    Connection conn)
{
 if (conn == null)
 {
    return false;
 }
// fnd_function.test_instance returns a boolean, which the block maps
// to 'T' or 'F' for the out parameter.

 String sql = "declare"
              +" retbool boolean;"
              +" retval varchar2(1); " 
              
              +" begin"
              +" retbool := fnd_function.test_instance(:1,:2,:3,:4,:5,:6,:7, :8);"
              +" if (retbool = true) then"
              +"   retval := 'T';"
              +" else"
              +"   retval := 'F';"
              +" end if; "
              +" :9 := retval; end;";

 // conn belongs to the caller; only the statement is closed. A NULL result from test_instance
 // takes the else branch and comes back as 'F'. Like a SQL error, it gives false.
 OracleCallableStatement stmt = null;
 try
 {
      stmt = (OracleCallableStatement) conn.prepareCall(sql); 
      stmt.setString(1,functionName);
      stmt.setString(2,objectName);
      stmt.setString(3,pk1);
      stmt.setString(4,pk2);
      stmt.setString(5,pk3);
      stmt.setString(6,pk4);
      stmt.setString(7,pk5);
      stmt.setString(8, userName);
      // Out parameter 9 holds the single character 'T' or 'F', hence a maximum length of 1.
      stmt.registerOutParameter(9, oracle.jdbc.driver.OracleTypes.VARCHAR, 0, 1);
      stmt.execute();
      String retval = stmt.getString(9);
      if (retval != null && retval.equals("T"))
      {
        return true;
      }//if
      return false;

 }//try
 catch (SQLException e)
 {
      mErrorStack.addMessage("FND", "SQL_PLSQL_ERROR");        
      mErrorStack.addToken("ERRNO",e.getErrorCode());                  
      mErrorStack.addToken("REASON",e.toString());                    
      mErrorStack.addToken("ROUTINE","testInstance");
      mErrorStack.addStackTrace(e);
      return false;   
 }//catch
 finally 
 {
   try 
   {
       if (stmt!= null) stmt.close();
   }                                                                
   catch (java.sql.SQLException e) {}                                                 

 }


}
public FunctionObj[] getFunctions(int functionID)
  /*
   * Gets the Function with the given ID. 
   * 
   * This is implemented to get the function information on the given menu 
   * for the current user from tree in memory.   If information is not already
   * in memory, will have to call the database.
   */
{
	FunctionObj function = getFunctionObj(functionID);
        
	if (function == null)
        return null;

	// The array has getNumOfOccurrence()+1 slots, filled by following getNextDupFunc from the
	// first node. A count of 2 gives 3 slots.
	int numDupes = function.getNumOfOccurrence();
	FunctionObj[] functionArray = new FunctionObj[numDupes+1];
	for (int i = 0; i < functionArray.length; i++) {
		functionArray[i] = function;
		function = function.getNextDupFunc();
	}
	return functionArray;
}

public FunctionObj[] getMenus(int menuID)
  /*
   * Gets the menu with the given ID. 
   * 
   * This is implemented to get the menu information on the given menu 
   * for the current user from tree in memory.   If information is not already
   * in memory, will have to call the database.
   */
{
	FunctionObj menu = getMenuTree(menuID);
	if (menu == null)
    return null;

	// Same sizing as getFunctions, following getNextDupSubMenu: a count of 2 gives 3 slots.
	int numDupes = menu.getNumOfOccurrence();
	FunctionObj[] menuArray = new FunctionObj[numDupes+1];
	for (int i = 0; i < menuArray.length; i++) {
		menuArray[i] = menu;
		menu = menu.getNextDupSubMenu();
	}
	return menuArray;
}

/**
 * Remove a RespTree and EntryTable associated with a responsibility and 
 * application id from cache.
 * 
 *  @param respID - The responsibility ID
 *  @param respApplID - The Application's ID that the responsibility belongs to
 */
 public void removeRespTree(int respID, int respApplID) {
      // The key uses this instance's language, security group and TWO_TASK, so trees cached under
      // other values stay.
      String key = buildKey(respID, respApplID);
      if (m_treeTable.get(key) != null) {
          m_treeTable.remove(key);
      }
      if (m_entryTable.get(key) != null) {
          m_entryTable.remove(key);
      }
  }

  WebAppsContext getContext() {
      return mCtx;
  }

  /**
   * Special processing to remove functions from the menu tree, if 
   * appropriate for the configuration of the Oracle Applications.
   *
   * Applies when the apps maintenance mode is maint, fuzzy or disabled;
   * functions that fail testMaintenanceMode are removed.
   *
   * @param nodeTable a hastable of entries existing in the menu tree,
   *   keyed by "F" plus the function id.
   * @param root the functionObj representing the root of the menu tree.
   */
  private void applyMaintenanceModeExclusions(Hashtable nodeTable, FunctionObj root)
  {
    // Any other mode, including a null profile, leaves the tree untouched. Case is ignored.
    if (root == null || 
        !("maint".equalsIgnoreCase(m_appsMaintenanceMode) || 
          "fuzzy".equalsIgnoreCase(m_appsMaintenanceMode) ||
          "disabled".equalsIgnoreCase(m_appsMaintenanceMode)))
    {
      return;
    }
    // Breadth-first-search
    Vector queue = new Vector();
    queue.addElement(root);
    FunctionObj func=null, child=null, removeTree=null;
    Enumeration children = null;
    while (!queue.isEmpty())
    {
      func = (FunctionObj)queue.elementAt(0);
      queue.removeElementAt(0);
      // Children are queued before the node is tested, so nodes under a removed node are still
      // visited and their "F" keys dropped.
      children = func.children();
      if (children != null)
      {
        while (children.hasMoreElements())
        {
          child = (FunctionObj)children.nextElement();
          if (child != null) queue.addElement(child);
        }
      }
      if (!testMaintenanceMode(func))
      {
        // Removal goes through the entry table, so a node not registered under "F" plus its
        // function id stays in the tree.
        removeTree = (FunctionObj)nodeTable.get(new StringBuffer("F").append(func.getFuncId()).toString());
        if (removeTree != null)
        {
          root.remove(removeTree, "F");
          nodeTable.remove(new StringBuffer("F").append(func.getFuncId()).toString());
        }
      }
    }
  }

  /*
   * This method returns true if the function maintenance support mode is 
   * consistent with the current apps maintenance mode, which is the
   * APPS_MAINTENANCE_MODE profile value.
   *
   * For fuzzy mode, functions whose MAINTENANCE_MODE_SUPPORT is NONE,
   * QUERY or MAINT are excluded.
   * For maint mode, functions whose MAINTENANCE_MODE_SUPPORT is NONE
   * are excluded.
   * For disabled mode, all functions return false.
   * A null function is always allowed.
   * 
   * @param func The function to be tested
   * @return Boolean true if the function is enabled for current maintenance
   *     mode, false otherwise.  
   */
  private boolean testMaintenanceMode(FunctionObj func)
  {
    // A null or unlisted support value passes in fuzzy and maint modes. Mode FUZZY with support
    // Query gives false, since case is ignored.
    if (func == null) return true;
    String appsMaintenanceMode = m_appsMaintenanceMode;
    String maintenanceModeSupport = func.getMaintenanceModeSupport();
    if ("fuzzy".equalsIgnoreCase(appsMaintenanceMode))
    {
      if ("none".equalsIgnoreCase(maintenanceModeSupport) || 
          "query".equalsIgnoreCase(maintenanceModeSupport) ||
          "maint".equalsIgnoreCase(maintenanceModeSupport))
      {
        return false;
      }
    }
    else if ("maint".equalsIgnoreCase(appsMaintenanceMode))
    {
      if ("none".equalsIgnoreCase(maintenanceModeSupport))
      {
        return false;
      }
    }
    else if ("disabled".equalsIgnoreCase(appsMaintenanceMode))
    {
      return false;
    }
    return true;
  }
  


  }//FunctionManager
