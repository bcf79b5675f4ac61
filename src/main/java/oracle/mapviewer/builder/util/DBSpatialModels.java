/*
 * Loads and caches, per data source, the names of spatial network and topology models recorded in
 * Oracle metadata views, grouped by owning schema. load resets all state and connects through the
 * named data source. It then fills the model lists with the connected user's models, and either
 * appends every other owner's models as OWNER.NAME or only records those owners as not yet loaded.
 * loadUserNetworkModels and loadUserTopologyModels later fetch one such owner's models on demand,
 * append them qualified, and mark the owner loaded. The getters expose the accumulated lists and
 * owner keys as arrays, or null when empty.
 */
package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 * This class stores spatial model metadata and helps retrieving them
 * from database
 */
public class DBSpatialModels
{
  private static final Logger log = 
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  public  static String NETWORK_MODEL  = "NETWORK";
  public  static String TOPOLOGY_MODEL = "TOPOLOGY";

  /**
   * Name looked up through DSManager; set by load and read by the per-user loaders, which return
   * null until it is set.
   */
  String                dataSource = null;

  /**
   * Display order: the connected user's names come first, unqualified and sorted, followed by
   * OWNER.NAME entries appended one sorted batch per load call, then anything added later through
   * the add methods.
   */
  ArrayList<String>     netmodelNames = new ArrayList<String>();
  ArrayList<String>     topomodelNames = new ArrayList<String>();

  /**
   * Keys are upper-cased owner names; true means that owner's models are already in the model
   * list, false means the owner is known to have models that were not fetched yet.
   */
  Hashtable<String, Boolean>    netUserLoaded = new Hashtable<String, Boolean>();
  Hashtable<String, Boolean>    topoUserLoaded = new Hashtable<String, Boolean>();


  /**
   * Set only by load, after the database product check; clear leaves them unchanged, so they keep
   * the value from the last load that reached that point.
   */
  boolean isNetworkViewPresent = false;
  boolean isTopologyViewPresent = false;

  public DBSpatialModels()
  {
  }

  /**
   * Empties the model lists and owner maps but keeps dataSource and the view-present flags.
   */
  public void clear()
  {
    netmodelNames.clear();
    topomodelNames.clear();
    netUserLoaded.clear();
    topoUserLoaded.clear();
  }

  public String getDataSource()
  {
    return dataSource;
  }

  public void setDataSource(String dsrc)
  {
    dataSource = dsrc;
  }

  /**
   * Looks up the upper-cased name, so "scott" and "SCOTT" match the same entry; an owner recorded
   * as false and an unknown owner both give false.
   */
  public boolean isNetworkUserLoaded(String user)
  {
    if(user == null)
      return false;

    Boolean b = netUserLoaded.get(user.toUpperCase());
    if(b == null)
      return false;
    return b.booleanValue();
  }

  public boolean isTopologyUserLoaded(String user)
  {
    if(user == null)
      return false;

    Boolean b = topoUserLoaded.get(user.toUpperCase());
    if(b == null)
      return false;
    return b.booleanValue();
  }

  /**
   * Returns loaded and not-yet-loaded owners alike; Hashtable key order is unspecified, hence the
   * sort before returning.
   */
  public String[] getNetworkUsers()
  {
    if(netUserLoaded.size() == 0)
      return null;

    ArrayList<String> users = new ArrayList<String>();

    Enumeration e = netUserLoaded.keys();
    while(e.hasMoreElements())
    {
      String user = (String)e.nextElement();
      users.add(user);
    }

    if(users.size() == 0)
      return null;

    Collections.sort(users);
    return users.toArray(new String[users.size()]);
  }

  public String[] getTopologyUsers()
  {
    if(topoUserLoaded.size() == 0)
      return null;

    ArrayList<String> users = new ArrayList<String>();

    Enumeration e = topoUserLoaded.keys();
    while(e.hasMoreElements())
    {
      String user = (String)e.nextElement();
      users.add(user);
    }

    if(users.size() == 0)
      return null;

    Collections.sort(users);
    return users.toArray(new String[users.size()]);
  }

  /**
   * Loads the network and topology model names of a data source.
   * 10g: query on ALL_SDO_NETWORK_METADATA and ALL_SDO_TOPO_METADATA
   */
  public boolean load(String datasrc, boolean allUsers)
  {
    // The reset happens before the null check, so even a null data source leaves the object empty.
    clear();

    if(datasrc == null)
      return false;

    boolean hasSelectAnyTable = Methods.sessionHasPrivilege(datasrc,"SELECT ANY TABLE");
    dataSource = datasrc;
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    ArrayList<String> userModels = new ArrayList<String>();

    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      String user = adb.getUser();

      conn = adb.getConnection();
      // Returns false for any connection whose product name lacks ORACLE, compared
      // case-insensitively; the finally block still closes the connection.
      if(conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") < 0)
        return false;

      isNetworkViewPresent = oracle.sdovis.util.Util.isNetworkMetadataViewPresent(conn);
      isTopologyViewPresent = oracle.sdovis.util.Util.isTopologyMetadataViewPresent(conn);
      // get models available from the network and topology metadata views
      if(oracle.sdovis.util.Util.is10gOrAfter(conn))
      {
        String query = null;
        if(isNetworkViewPresent)
        {
          if(allUsers)
          {
            // With allUsers every owner's models come back in one pass, so no bind variables are
            // needed.
            query = "select distinct network, owner from all_sdo_network_metadata order by network";
            log.finest("Query to network model metadata:\n" + query);
            st = conn.prepareStatement(query);
            rs = st.executeQuery();
          }
          else
          {
            if(hasSelectAnyTable)
            {
              // Other owners appear only through the placeholder name 'DUMMY.VALUE', one row per
              // owner after distinct, so the loop below learns which owners have models without
              // fetching their model names.
              query = "select network, owner from (select distinct network, owner from all_sdo_network_metadata " +
                      "where owner = :1 union all " +
                      "select distinct 'DUMMY.VALUE' network, owner from all_sdo_network_metadata " +
                      "where owner <> :2 ) " +
                      " order by network";
            }
            else
            {
              // Without the privilege, another owner is listed only if the session holds SELECT on
              // one of that network's link, node, path or path-link tables, as recorded in
              // user_tab_privs.
              query = "select network, owner from (select distinct network, owner from all_sdo_network_metadata " +
                      "where owner = :1 union all " +
                      "select /*+ RULE */ distinct 'DUMMY.VALUE' network, a.owner from all_sdo_network_metadata a, user_tab_privs b " +
                      "where a.owner <> :2  " +
                      "and b.privilege = 'SELECT' and a.owner = b.owner and " +
                      " (a.link_table_name = b.table_name or " +
                      "  a.node_table_name = b.table_name or " +
                      "  a.path_table_name = b.table_name or " +
                      "  a.path_link_table_name = b.table_name)) " +
                      " order by network";
            }
            log.finest("Query to network model metadata:\n" + query);
            st = conn.prepareStatement(query);
            // Both binds get the upper-cased connected user: :1 selects its own models and :2
            // excludes it from the placeholder rows.
            st.setString(1, user.toUpperCase());
            st.setString(2, user.toUpperCase());
            st.setFetchSize(100);
            rs = st.executeQuery();
          }
          while(rs.next())
          {
            String netName = rs.getString(1);
            String tb_schema = rs.getString(2);

            if(netName != null)
            {
              // Example with connected user SCOTT and rows (ROADS, SCOTT) and (RAIL, HR): in
              // allUsers mode netmodelNames ends as [ROADS, HR.RAIL]; otherwise the HR row carries
              // 'DUMMY.VALUE', netmodelNames is [ROADS] and HR maps to false.
              if(user.equalsIgnoreCase(tb_schema))
                netmodelNames.add(netName);
              else if(allUsers)
                userModels.add(tb_schema + "." + netName);
              else
                netUserLoaded.put(tb_schema.toUpperCase(), new Boolean(false));
            }
          }
          // Own names are sorted separately so they stay ahead of the qualified names appended
          // next.
          if(netmodelNames.size() > 0)
            Collections.sort(netmodelNames);
          if(userModels.size() > 0)
          {
            Collections.sort(userModels);
            for(int i = 0; i < userModels.size(); i++)
              netmodelNames.add(userModels.get(i));
          }
          // The connected user is marked loaded even when it owns no networks, so
          // loadUserNetworkModels skips it.
          netUserLoaded.put(user.toUpperCase(), new Boolean(true));
          rs.close();
          st.close();
        }
        if(isTopologyViewPresent)
        {
          if(allUsers)
          {
            query = "select distinct topology, owner from all_sdo_topo_metadata order by topology";
            log.finest("Query to topology model metadata:\n" + query);
            st = conn.prepareStatement(query);
            st.setFetchSize(100);
            rs = st.executeQuery();
          }
          else
          {
            if(hasSelectAnyTable)
            {
              query = "select topology, owner from (select distinct topology, owner from all_sdo_topo_metadata " +
                      "where owner = :1 union all " +
                      "select distinct 'DUMMY.VALUE' topology, owner from all_sdo_topo_metadata " +
                      "where owner <> :2 ) order by topology";
            }
            else
            {
              // Topology tables are matched by name: the topology name plus _FACE$, _EDGE$, _NODE$
              // or _RELATION$ must equal a table the session may SELECT from.
              query = "select topology, owner from (select distinct topology, owner from all_sdo_topo_metadata " +
                      "where owner = :1 union all " +
                      "select distinct 'DUMMY.VALUE' topology, a.owner from all_sdo_topo_metadata a, user_tab_privs b " +
                      "where a.owner <> :2  " +
                      "and b.privilege = 'SELECT' and a.owner = b.owner and " +
                      " (a.topology || '_FACE$' = b.table_name or " +
                      " a.topology || '_EDGE$' = b.table_name or " +
                      " a.topology || '_NODE$' = b.table_name or " +
                      " a.topology || '_RELATION$' = b.table_name)) " +
                      " order by topology";
            }
            log.finest("Query to topology model metadata:\n" + query);
            st = conn.prepareStatement(query);
            st.setString(1, user.toUpperCase());
            st.setString(2, user.toUpperCase());
            st.setFetchSize(100);
            rs = st.executeQuery();
          }
          // userModels still holds the qualified names from the network pass and must be emptied
          // before reuse.
          userModels.clear();
          while(rs.next())
          {
            String topoName = rs.getString(1);
            String tb_schema = rs.getString(2);
            if(topoName != null)
            {
              if(user.equalsIgnoreCase(tb_schema))
                topomodelNames.add(topoName);
              else if(allUsers)
                userModels.add(tb_schema + "." + topoName);
              else
                topoUserLoaded.put(tb_schema.toUpperCase(), new Boolean(false));
            }
          }
          if(topomodelNames.size() > 0)
            Collections.sort(topomodelNames);
          if(userModels.size() > 0)
          {
            Collections.sort(userModels);
            for(int i = 0; i < userModels.size(); i++)
              topomodelNames.add(userModels.get(i));
          }
          topoUserLoaded.put(user.toUpperCase(), new Boolean(true));
        }
      }
    }
    catch(Exception e)
    {
      // Any failure, including a data source that is not an AbstractDBDataSource, yields false;
      // the lists may already be partly filled.
      return false;
    }
    finally
    {
      // Each resource is closed in its own try so that one failing close does not skip the others.
      if(rs != null)
      {
        try{ rs.close(); } catch(Exception e){;}
      }
      if(st != null)
      {
        try{ st.close(); } catch(Exception e){;}
      }
      if(conn != null)
      {
        try{ conn.close(); } catch(Exception e){;}
      }
    }

    // Also reached when the database is older than 10g or neither metadata view exists, in which
    // case the lists stay empty.
    return true;
  }

  public String[] loadUserNetworkModels(String username)
  {
    // Returns null without querying when no data source is set or the owner is already loaded, so
    // a repeat call for the same owner does not append again.
    if(dataSource == null || username == null)
      return null;
    if(isNetworkUserLoaded(username))
      return null;

    boolean hasSelectAnyTable = Methods.sessionHasPrivilege(dataSource,"SELECT ANY TABLE");

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    ArrayList<String> userModels = new ArrayList<String>();
    ArrayList<String> models = new ArrayList<String>();

    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      String user = adb.getUser();
      conn = adb.getConnection();

      // get the user's models available from ALL_SDO_NETWORK_METADATA
      String query = null;
      if(oracle.sdovis.util.Util.is10gOrAfter(conn))
      {
        // The grant-restricted query runs only when the session lacks SELECT ANY TABLE and the
        // requested owner is not the connected user; otherwise all of that owner's networks are
        // read.
        if(!hasSelectAnyTable && !(user.equalsIgnoreCase(username)))
        {
          query = "select /*+ RULE */ distinct a.network, a.owner " +
                  "from all_sdo_network_metadata a, user_tab_privs b " +
                  "where a.owner = :1  " +
                  "and b.privilege = 'SELECT' and a.owner = b.owner and " +
                  " (a.link_table_name = b.table_name or " +
                  "  a.node_table_name = b.table_name or " +
                  "  a.path_table_name = b.table_name or " +
                  "  a.path_link_table_name = b.table_name) " +
                  "order by network";
        }
        else
          query = "select distinct network, owner from all_sdo_network_metadata where owner = :1 order by network";
        log.finest("Query to load network models for user [" + username.toUpperCase() + "]:\n" + query);
        st = conn.prepareStatement(query);
        st.setString(1, username.toUpperCase());
        st.setFetchSize(100);
        rs = st.executeQuery();
        while(rs.next())
        {
          String netName = rs.getString(1);
          String tb_schema = rs.getString(2);

          if(netName != null)
          {
            // The same rows feed two lists: netmodelNames receives OWNER.NAME unless the owner is
            // the connected user, while the returned array holds bare names. Example: connected
            // SCOTT, username hr, row (RAIL, HR) adds HR.RAIL to netmodelNames and returns [RAIL].
            if(user.equalsIgnoreCase(tb_schema))
              userModels.add(netName);
            else
              userModels.add(tb_schema + "." + netName);
            models.add(netName);
          }
        }
        if(userModels.size() > 0)
        {
          Collections.sort(userModels);
          Collections.sort(models);
          for(int i = 0; i < userModels.size(); i++)
            netmodelNames.add(userModels.get(i));
        }
        // The owner is marked loaded even when no rows came back; this step is skipped on a
        // pre-10g database, which leaves the owner unloaded.
        netUserLoaded.put(username.toUpperCase(), new Boolean(true));
      }
    }
    catch(Exception e)
    {
      return null;
    }
    finally
    {
      if(rs != null)
      {
        try{ rs.close(); } catch(Exception e){;}
      }
      if(st != null)
      {
        try{ st.close(); } catch(Exception e){;}
      }
      if(conn != null)
      {
        try{ conn.close(); } catch(Exception e){;}
      }
    }

    // Null covers four cases: already loaded, nothing found, no data source, or a failure.
    if(models.size() == 0)
      return null;

    return models.toArray(new String[models.size()]);
  }

  public String[] loadUserTopologyModels(String username)
  {
    if(dataSource == null || username == null)
      return null;

    if(isTopologyUserLoaded(username))
      return null;

    boolean hasSelectAnyTable = Methods.sessionHasPrivilege(dataSource,"SELECT ANY TABLE");
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    ArrayList<String> userModels = new ArrayList<String>();
    ArrayList<String> models = new ArrayList<String>();

    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
      String user = adb.getUser();

      conn = adb.getConnection();

      // get the user's models available from ALL_SDO_TOPO_METADATA
      if(oracle.sdovis.util.Util.is10gOrAfter(conn))
      {
        String query = null;
        // Same rule as for networks, with table grants matched on the topology name plus the
        // _FACE$, _EDGE$, _NODE$ or _RELATION$ suffixes.
        if(!hasSelectAnyTable && !(user.equalsIgnoreCase(username)))
        {
          query = "select distinct a.topology, a.owner " +
                  "from all_sdo_topo_metadata a, user_tab_privs b " +
                  "where a.owner = :1  " +
                  "and b.privilege = 'SELECT' and a.owner = b.owner and " +
                  " (a.topology || '_FACE$' = b.table_name or " +
                  " a.topology || '_EDGE$' = b.table_name or " +
                  " a.topology || '_NODE$' = b.table_name or " +
                  " a.topology || '_RELATION$' = b.table_name) " +
                  "order by topology";
        }
        else
          query = "select distinct topology, owner from all_sdo_topo_metadata where owner = :1 order by topology";
        log.finest("Query to load topology models for user [" + username.toUpperCase() + "]:\n" + query);
        st = conn.prepareStatement(query);
        st.setString(1, username.toUpperCase());
        st.setFetchSize(100);
        rs = st.executeQuery();
        userModels.clear();
        while(rs.next())
        {
          String topoName = rs.getString(1);
          String tb_schema = rs.getString(2);
          if(topoName != null)
          {
            if(user.equalsIgnoreCase(tb_schema))
              userModels.add(topoName);
            else
              userModels.add(tb_schema + "." + topoName);
            models.add(topoName);
          }
        }
        if(userModels.size() > 0)
        {
          Collections.sort(userModels);
          Collections.sort(models);
          for(int i = 0; i < userModels.size(); i++)
            topomodelNames.add(userModels.get(i));
        }
        topoUserLoaded.put(username.toUpperCase(), new Boolean(true));
      }
    }
    catch(Exception e)
    {
      return null;
    }
    finally
    {
      if(rs != null)
      {
        try{ rs.close(); } catch(Exception e){;}
      }
      if(st != null)
      {
        try{ st.close(); } catch(Exception e){;}
      }
      if(conn != null)
      {
        try{ conn.close(); } catch(Exception e){;}
      }
    }

    if(models.size() == 0)
      return null;

    return models.toArray(new String[models.size()]);
  }

  /**
   * Appends without sorting or a duplicate check, so the name lands after everything loaded so
   * far.
   */
  public boolean addNetworkModel(String model)
  {
    if(model == null)
      return false;
    netmodelNames.add(model);
    return true;
  }

  public boolean addTopologyModel(String model)
  {
    if(model == null)
      return false;
    topomodelNames.add(model);
    return true;
  }

  /**
   * Returns a new array in list order, or null when the list is empty.
   */
  public String[] getNetworkModels()
  {
    if(netmodelNames.size() == 0)
      return null;
    return netmodelNames.toArray(new String[netmodelNames.size()]);
  }

  public String[] getTopologyModels()
  {
    if(topomodelNames.size() == 0)
      return null;
    return topomodelNames.toArray(new String[topomodelNames.size()]);
  }
  public boolean isTopologyViewPresent()
  {
    return isTopologyViewPresent;
  }

  public boolean isNetworkViewPresent()
  {
    return isNetworkViewPresent;
  }

}
