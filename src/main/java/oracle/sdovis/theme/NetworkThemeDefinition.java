/*
 * Describes a network theme and builds the SQL that fetches its links, nodes and paths. Metadata
 * is read lazily: every metadata getter and query builder calls load(), which reads the metadata
 * view once per instance on a fresh connection and also checks whether the link table has a
 * BIDIRECTED column. Styles, labels and path ids come only from the first styling rule. The query
 * builders combine both sources and prefix table names through owner(). Per-SRID cache group names
 * live in two maps that the create methods fill and the lookup methods fall back from.
 */
package oracle.sdovis.theme;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

import oracle.mapviewer.share.SizeDefinition;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.Theme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

/**
 * A network theme: the links, nodes and paths of a network, as described by the network
 * metadata (USER_SDO_NETWORK_METADATA), drawn with the styles of its network rule.
 */
public class NetworkThemeDefinition extends ThemeDefinition {

  private final String networkName;
  private final int networkLevel;
  /**
   * The first styling rule, or an empty StylingRule when none is given, so the style getters
   * always have a rule to delegate to.
   */
  private final StylingRule rule;
  /**
   * Set at the start of load(), so the metadata is read at most once per instance, even when that
   * read fails or the data source is missing.
   */
  private boolean loaded;

  private String networkOwner;
  private String connectionUser;
  private String networkCategory;
  private String geometryType;
  private String linkTableName;
  private String linkGeometryColumn;
  private String linkDirection;
  private String nodeTableName;
  private String nodeGeometryColumn;
  private String pathTableName;
  private String pathGeometryColumn;
  private String lrsTableName;
  private String lrsGeometryColumn;
  private boolean bidirectionAttribute;

  /**
   * Maps an SRID to the cache group name for links converted to it; filled only by
   * createLinkCacheGroup.
   */
  private final Hashtable<Integer, String> linkSRidCache = new Hashtable<Integer, String>();
  /**
   * The same mapping for nodes, filled only by createNodeCacheGroup.
   */
  private final Hashtable<Integer, String> nodeSRidCache = new Hashtable<Integer, String>();
  private int[] shortestPathIds;

  public NetworkThemeDefinition(String name, String dataSourceName, String networkName, int networkLevel,
                                StylingRule[] rules, int srid, int cachingMode) {
    super(name, dataSourceName, srid);
    this.networkName = networkName;
    this.networkLevel = networkLevel;
    this.stylingRules = rules;
    // Only the first rule is kept for the network styles; a null or empty array falls back to a
    // new StylingRule.
    this.rule = rules != null && rules.length > 0 ? rules[0] : new StylingRule();
    // Overrides the CACHING_NORMAL default set in ThemeDefinition.
    this.cachingMode = cachingMode;
  }

  public String getThemeType() {
    return "NETWORK";
  }

  /** Reads the network's metadata once. */
  private synchronized void load() {
    // The flag is checked and set inside the synchronized method, so concurrent first callers wait
    // for the single load rather than querying twice.
    if (loaded)
      return;
    loaded = true;
    DataSourceI ds = DSManager.get(dataSourceName);
    // Without a data source every metadata field stays null, and the query builders then return
    // null.
    if (ds == null)
      return;
    // Only database data sources report a user; for any other source, connectionUser and
    // networkOwner stay null.
    if (ds instanceof AbstractDBDataSource)
      connectionUser = ((AbstractDBDataSource) ds).getUser();
    networkOwner = connectionUser == null ? null : connectionUser.toUpperCase();
    try {
      Connection conn = ds.getConnection();
      try {
        PreparedStatement ps = conn.prepareStatement(
          "select network_category, geometry_type, link_table_name, link_geom_column, link_direction, " +
          "node_table_name, node_geom_column, path_table_name, path_geom_column, lrs_table_name, " +
          "lrs_geom_column from user_sdo_network_metadata where network = ?");
        // The name is upper-cased before the lookup, so a network name given in lower or mixed
        // case matches a stored upper-case name.
        ps.setString(1, networkName.toUpperCase());
        ResultSet rs = ps.executeQuery();
        // Only the first matching row is read; with no row, every metadata field stays null.
        if (rs.next()) {
          networkCategory = rs.getString(1);
          geometryType = rs.getString(2);
          linkTableName = rs.getString(3);
          linkGeometryColumn = rs.getString(4);
          linkDirection = rs.getString(5);
          nodeTableName = rs.getString(6);
          nodeGeometryColumn = rs.getString(7);
          pathTableName = rs.getString(8);
          pathGeometryColumn = rs.getString(9);
          lrsTableName = rs.getString(10);
          lrsGeometryColumn = rs.getString(11);
        }
        rs.close();
        ps.close();
        if (linkTableName != null) {
          // Uses JDBC metadata to test the link table for a BIDIRECTED column; when one is found,
          // getLinkQuery adds it as the last selected column.
          ResultSet cols = conn.getMetaData().getColumns(null, null, linkTableName.toUpperCase(), "BIDIRECTED");
          bidirectionAttribute = cols.next();
          cols.close();
        }
      } finally {
        // Runs even when a query above throws, so the connection is always returned.
        conn.close();
      }
    } catch (SQLException e) {
      // On a SQL error only networkCategory is reset; fields assigned before the error keep their
      // values.
      networkCategory = null;
    }
  }

  /**
   * Returns the schema prefix for table names: the owner followed by a dot only when owner and
   * connection user are both known and differ ignoring case, otherwise empty; for example, owner
   * SCOTT with user scott gives an empty prefix.
   */
  private String owner() {
    return networkOwner != null && connectionUser != null &&
      !networkOwner.equalsIgnoreCase(connectionUser) ? networkOwner + "." : "";
  }

  public String getNetworkName() { return networkName; }
  public String getNetworkOwner() { load(); return networkOwner; }
  public String getConnectionUser() { load(); return connectionUser; }
  public String getNetworkCategory() { load(); return networkCategory; }
  public String getGeometryType() { load(); return geometryType; }
  public String getLinkTableName() { load(); return linkTableName; }
  public String getLinkGeometryColumn() { load(); return linkGeometryColumn; }
  /**
   * When the metadata gives no direction, or has not been read, links count as DIRECTED.
   */
  public String getLinkDirection() { load(); return linkDirection == null ? "DIRECTED" : linkDirection; }
  public String getNodeTableName() { load(); return nodeTableName; }
  public String getNodeGeometryColumn() { load(); return nodeGeometryColumn; }
  public String getPathGeometryColumn() { load(); return pathGeometryColumn; }
  public String getLRSTableName() { load(); return lrsTableName; }
  public String getLRSGeometryColumn() { load(); return lrsGeometryColumn; }
  public boolean hasBidirectionAttribute() { load(); return bidirectionAttribute; }

  /** Network tables are queried as stored, without a rewrite of their queries. */
  public boolean getASIS() { return false; }

  public boolean is9i() { return false; }

  /**
   * The style getters read the rule directly and never call load().
   */
  public String getLinkStyle() { return rule.getLinkStyle(); }
  public String getLinkLabelStyle() { return rule.getLinkLabelStyle(); }
  public String getLinkLabelColumn() { return rule.getLinkLabelColumn(); }
  public String getDirectionStyle() { return rule.getDirectionStyle(); }
  public String getBiDirectionStyle() { return rule.getBiDirectionStyle(); }
  public SizeDefinition getDirectionStyleSize() { return rule.getDirectionStyleSize(); }
  public double getLinkDirectionPosition() { return rule.getDirectionPosition(); }
  public boolean hasMultipleDirectionMarkers() { return rule.hasMultipleDirectionMarkers(); }
  public String getNodeStyle() { return rule.getNodeStyle(); }
  public SizeDefinition getNodeStyleSize() { return rule.getNodeStyleSize(); }
  public String getNodeLabelStyle() { return rule.getNodeLabelStyle(); }
  public String getNodeLabelColumn() { return rule.getNodeLabelColumn(); }
  public String getPathLabelStyle() { return rule.getPathLabelStyle(); }
  public String getPathLabelColumn() { return rule.getPathLabelColumn(); }

  /** The ids of the paths to draw, from the rule's comma separated list. */
  public int[] getPathIds() {
    if (rule.getPathIds() == null)
      return null;
    // For example, a rule list of 3,7 gives {3, 7}; an entry that is not an integer throws
    // NumberFormatException.
    ArrayList l = Util.splitBy(rule.getPathIds(), ",");
    int[] ids = new int[l.size()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = Integer.parseInt((String) l.get(i));
    return ids;
  }

  /** The style of each path, from the rule's comma separated list (the last one repeats). */
  public String[] getPathStyles() {
    // Styles are sized by the path ids, so without ids there are no styles even if the rule lists
    // some.
    int[] ids = getPathIds();
    if (ids == null)
      return null;
    ArrayList l = Util.splitBy(rule.getPathStyles() == null ? "" : rule.getPathStyles(), ",");
    String[] st = new String[ids.length];
    for (int i = 0; i < st.length; i++)
      st[i] = l.isEmpty() ? null : (String) l.get(Math.min(i, l.size() - 1));
    return st;
  }

  /** The link query: [key,] geometry [, label] [, bidirected] of every link. */
  public String getLinkQuery() {
    // Must run first, because geometryType, the table names and bidirectionAttribute are read
    // below as fields, not through their loading getters.
    load();
    // With no link table, or with neither a link style nor a direction style, there is nothing to
    // draw, so the result is null.
    if (linkTableName == null || (getLinkStyle() == null && getDirectionStyle() == null))
      return null;
    // On an LRS network the link geometries come from the LRS table through lrsJoin, not from the
    // link table.
    boolean lrs = "LRS_GEOMETRY".equals(geometryType);
    // Column order is rowid (predefined themes only), then geometry, then the label (only when
    // both label style and label column are set), then bidirected; for example, a non-LRS network
    // with label NAME and a BIDIRECTED column gives select GEOM, NAME, bidirected from LINKS.
    return "select " + (predefined ? "rowid, " : "") + (lrs ? lrsGeometryColumn : linkGeometryColumn) +
      (getLinkLabelStyle() != null && getLinkLabelColumn() != null ? ", " + getLinkLabelColumn() : "") +
      (bidirectionAttribute ? ", bidirected" : "") + " from " +
      (lrs ? lrsJoin(linkTableName) : owner() + linkTableName);
  }

  /** The node query: [key,] geometry [, measure, geom_id on an LRS network] [, label] of every node. */
  public String getNodeQuery() {
    load();
    // Nodes are queried only when a node style is set; a label style alone does not produce a
    // query.
    if (nodeTableName == null || getNodeStyle() == null)
      return null;
    boolean lrs = "LRS_GEOMETRY".equals(geometryType);
    // On an LRS network, geom_id is qualified with the node table because both joined tables have
    // a geom_id column, which would otherwise be ambiguous.
    return "select " + (predefined ? "rowid, " : "") +
      (lrs ? lrsGeometryColumn + ", measure, " + owner() + nodeTableName + ".geom_id" : nodeGeometryColumn) +
      (getNodeLabelStyle() != null && getNodeLabelColumn() != null ? ", " + getNodeLabelColumn() : "") +
      " from " + (lrs ? lrsJoin(nodeTableName) : owner() + nodeTableName);
  }

  /** An LRS network's geometries are in its LRS table, joined to the link or node table by geom_id. */
  private String lrsJoin(String table) {
    // For example, with an empty owner prefix, LRS table L and link table K give L inner join K on
    // L.geom_id = K.geom_id.
    return owner() + lrsTableName + " inner join " + owner() + table + " on " + owner() + lrsTableName +
      ".geom_id = " + owner() + table + ".geom_id";
  }

  /** One query per path id: the path geometry [, label]. */
  public String[] getPathQueries() {
    // Builds one statement per id: ids {3, 7} give two queries ending in where path_id = 3 and
    // where path_id = 7. The result is null when the rule lists no ids or the network has no path
    // table.
    load();
    int[] ids = getPathIds();
    if (ids == null || pathTableName == null)
      return null;
    String[] q = new String[ids.length];
    for (int i = 0; i < ids.length; i++)
      q[i] = "select " + pathGeometryColumn +
        (getPathLabelStyle() != null && getPathLabelColumn() != null ? ", " + getPathLabelColumn() : "") +
        " from " + owner() + pathTableName + " where path_id = " + ids[i];
    return q;
  }

  /**
   * Fixed results: no topology themes and no shortest path settings come from this definition.
   */
  public Theme getLinkTopologyTheme() { return null; }
  public Theme getNodeTopologyTheme() { return null; }

  public String getShortestPathAlgorithm() { return null; }
  public int getShortestPathStartNode() { return 0; }
  public int getShortestPathEndNode() { return 0; }
  public double getShortestPathCost() { return 0; }
  public String getShortestPathStyle() { return null; }
  public String getShortestPathStartStyle() { return null; }
  public String getShortestPathEndStyle() { return null; }

  public void setShortestPathIds(int[] ids) { shortestPathIds = ids; }

  public String getCacheSubRegion() { return cacheSubRegionName; }
  /**
   * The default group names derive from the theme name; for example, theme ROADS gives ROADS_LINKS
   * and ROADS_NODES.
   */
  public String getLinkCacheGroup() { return name + "_LINKS"; }
  public String getNodeCacheGroup() { return name + "_NODES"; }
  public Hashtable getLinkSRidCache() { return linkSRidCache; }
  public Hashtable getNodeSRidCache() { return nodeSRidCache; }

  /** The link cache group for geometries converted to the SRID. */
  public String getLinkCacheGroup(int srid) {
    String g = linkSRidCache.get(srid);
    // Falls back to the default group until createLinkCacheGroup has run for this SRID; after
    // createLinkCacheGroup(42) on theme ROADS, it returns ROADS_LINKS_42.
    return g != null ? g : getLinkCacheGroup();
  }

  public String getNodeCacheGroup(int srid) {
    String g = nodeSRidCache.get(srid);
    return g != null ? g : getNodeCacheGroup();
  }

  public void createLinkCacheGroup(int srid) {
    String g = getLinkCacheGroup() + "_" + srid;
    // The name is recorded before the group is created under the cache sub region; the name is
    // fixed per SRID, so a repeated call stores the same entry.
    linkSRidCache.put(srid, g);
    CacheMgr2.createGroup(cacheSubRegionName, g);
  }

  public void createNodeCacheGroup(int srid) {
    String g = getNodeCacheGroup() + "_" + srid;
    // Mirrors createLinkCacheGroup, giving for example ROADS_NODES_42 for SRID 42.
    nodeSRidCache.put(srid, g);
    CacheMgr2.createGroup(cacheSubRegionName, g);
  }
}
