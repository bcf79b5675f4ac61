/*
 * Shows the spatial tables of a connection in four fixed entries (annotation, geometry, GeoRaster,
 * topology), with owners below and tables as leaves. setSpatialTables fills owners and known
 * tables from a DBSpatialTables. Owners without tables are read on expansion through loadOwner.
 * The add methods first register a name with DBSpatialTables and then insert its node through the
 * tree model. The static helpers at the end split "OWNER.NAME" strings and build nodes, and
 * SpatialModelsNavigator uses them as well.
 */
package oracle.mapviewer.builder.navigator;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;

import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.DBSpatialTables;
import oracle.mapviewer.builder.util.Util;

/**
 * Navigator of the spatial tables of the current connection: one entry per table kind, one node
 * per owner under it and the owner's tables below. Tables of an owner that is not loaded yet are
 * read when its node is expanded.
 */
public class SpatialTablesNavigator extends JTree
{
  public static final String ROOT_ENTRY = "Spatial Tables";
  public static final String ANNOTATIONTABLE_ENTRY = "Annotation Text Tables";
  public static final String GEOMETRYTABLE_ENTRY = "Geometry Tables";
  public static final String GEORASTERTABLE_ENTRY = "GeoRaster Tables";
  public static final String TOPOLOGYTABLE_ENTRY = "Topology Tables";

  private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(ROOT_ENTRY);
  /**
   * Asks each node whether it allows children, so owner nodes created allowing children show as
   * expandable while still empty, and table nodes are leaves.
   */
  private DefaultTreeModel treeModel = new DefaultTreeModel(rootNode, true);
  private DefaultMutableTreeNode annoNode = new DefaultMutableTreeNode(ANNOTATIONTABLE_ENTRY);
  private DefaultMutableTreeNode geomNode = new DefaultMutableTreeNode(GEOMETRYTABLE_ENTRY);
  private DefaultMutableTreeNode georNode = new DefaultMutableTreeNode(GEORASTERTABLE_ENTRY);
  private DefaultMutableTreeNode topoNode = new DefaultMutableTreeNode(TOPOLOGYTABLE_ENTRY);

  private DBSpatialTables spatialTables = null;
  private StyleManager styleManager = null;
  private TreeEventManager eventManager = null;

  public SpatialTablesNavigator()
  {
    super();
    setModel(treeModel);
    rootNode.add(annoNode);
    rootNode.add(geomNode);
    rootNode.add(georNode);
    rootNode.add(topoNode);
    // The entries were added without model events, so a reload is needed before the tree shows
    // them.
    treeModel.reload();
    setCellRenderer(new MapViewerNavigator.NodeRenderer());
    addTreeWillExpandListener(new TreeWillExpandListener()
    {
      public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException
      {
        // Called before expansion so the owner's tables exist when the tree lays them out; nodes
        // that are not unloaded owners are ignored there.
        loadOwner((DefaultMutableTreeNode)e.getPath().getLastPathComponent());
      }

      public void treeWillCollapse(TreeExpansionEvent e)
      {
      }
    });
  }

  public void setEventManager(TreeEventManager manager)
  {
    // Detaches the previous manager so events do not reach two managers.
    if (eventManager != null)
    {
      removeMouseListener(eventManager);
      removeMouseMotionListener(eventManager);
    }
    eventManager = manager;
    addMouseListener(manager);
    addMouseMotionListener(manager);
  }

  public DefaultTreeModel getTreeModel()
  {
    return treeModel;
  }

  public StyleManager getStyleManager()
  {
    return styleManager;
  }

  public void setStyleManager(StyleManager stymgr)
  {
    styleManager = stymgr;
  }

  public DBSpatialTables getDBSpatialTables()
  {
    return spatialTables;
  }

  /**
   * Shows the tables that the given object holds, one node per owner.
   */
  public void setSpatialTables(DBSpatialTables tables)
  {
    spatialTables = tables;
    clearNodes();
    if (tables != null)
    {
      String user = getConnectedUser(tables.getDataSource());
      fillOwners(annoNode, tables.getAnnotationUsers(), tables.getAnnotationTables(), user,
                 getItemIcon(annoNode));
      fillOwners(geomNode, tables.getGeometryUsers(), tables.getGeometryTables(), user,
                 getItemIcon(geomNode));
      fillOwners(georNode, tables.getGeoRasterUsers(), tables.getGeoRasterTables(), user,
                 getItemIcon(georNode));
      fillOwners(topoNode, tables.getTopologyUsers(), tables.getTopologyTables(), user,
                 getItemIcon(topoNode));
    }
    // Nodes were added directly, so the model is reloaded to publish the new structure.
    treeModel.reload();
  }

  public void clear()
  {
    spatialTables = null;
    clearNodes();
    treeModel.reload();
  }

  public DefaultMutableTreeNode addAnnotationTable(String table)
  {
    // Null when there is no DBSpatialTables or it rejects the table; otherwise the node shown for
    // the table.
    if (spatialTables == null || !spatialTables.addAnnotationTable(table))
      return null;
    return addTable(annoNode, table);
  }

  public DefaultMutableTreeNode addGeometryTable(String table)
  {
    if (spatialTables == null || !spatialTables.addGeometryTable(table))
      return null;
    return addTable(geomNode, table);
  }

  public DefaultMutableTreeNode addGeoRasterTable(String table)
  {
    if (spatialTables == null || !spatialTables.addGeoRasterTable(table))
      return null;
    return addTable(georNode, table);
  }

  public DefaultMutableTreeNode addTopologyTable(String table)
  {
    if (spatialTables == null || !spatialTables.addTopologyTable(table))
      return null;
    return addTable(topoNode, table);
  }

  private void clearNodes()
  {
    annoNode.removeAllChildren();
    geomNode.removeAllChildren();
    georNode.removeAllChildren();
    topoNode.removeAllChildren();
  }

  /**
   * Files the table under its owner in the given entry. A missing owner gets a new node holding
   * just this table. An owner that is present but unloaded is loaded first, so the new node does
   * not block the lazy load, and an already listed table is returned as is. A loaded owner gets
   * the table appended.
   */
  private DefaultMutableTreeNode addTable(DefaultMutableTreeNode entry, String table)
  {
    String user = getConnectedUser(spatialTables.getDataSource());
    String owner = getOwner(table, user);
    DefaultMutableTreeNode ownerNode = getChild(entry, owner);
    if (ownerNode == null)
    {
      ownerNode = new DefaultMutableTreeNode(owner, true);
      treeModel.insertNodeInto(ownerNode, entry, entry.getChildCount());
    }
    else if (ownerNode.getChildCount() == 0)
    {
      loadOwner(ownerNode);
      // loadOwner adds children without events, so the tree is told this subtree changed.
      treeModel.nodeStructureChanged(ownerNode);
      DefaultMutableTreeNode loaded = getChild(ownerNode, getTableName(table));
      if (loaded != null)
        return loaded;
    }
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(
      new NodeInfo(getTableName(table), getItemIcon(entry)), false);
    treeModel.insertNodeInto(node, ownerNode, ownerNode.getChildCount());
    return node;
  }

  /**
   * Reads the tables of an owner node that has none yet.
   */
  private void loadOwner(DefaultMutableTreeNode node)
  {
    // Level 2 is an owner node (root 0, entry 1), and an owner with children is skipped, so each
    // owner is read at most once.
    if (spatialTables == null || node.getLevel() != 2 || node.getChildCount() > 0)
      return;
    DefaultMutableTreeNode entry = (DefaultMutableTreeNode)node.getParent();
    String owner = node.toString();
    String[] tables = null;
    if (entry == annoNode)
      tables = spatialTables.loadUserAnnotationTables(owner);
    else if (entry == geomNode)
      tables = spatialTables.loadUserGeometryTables(owner);
    else if (entry == georNode)
      tables = spatialTables.loadUserGeoRasterTables(owner);
    else if (entry == topoNode)
      tables = spatialTables.loadUserTopologyTables(owner);
    // When the parent is none of the four entries, tables stays null and fillItems adds nothing.
    fillItems(node, tables, getItemIcon(entry));
  }

  private Icon getItemIcon(DefaultMutableTreeNode entry)
  {
    // Annotation and geometry tables share the geometry icon.
    if (entry == georNode)
      return Icons.getIcon("georaster_theme.png");
    if (entry == topoNode)
      return Icons.getIcon("topology_theme.png");
    return Icons.getIcon("geometry_theme.png");
  }

  /**
   * Under the entry, one node per owner holding that owner's names. A name of another owner
   * than the connected user reads "OWNER.NAME"; the node shows the bare name.
   */
  static void fillOwners(DefaultMutableTreeNode entry, String[] owners, String[] names,
                         String user, Icon icon)
  {
    // With null owners no owner node is made; with null names every owner node stays empty and
    // loads on expansion.
    if (owners == null)
      return;
    for (int i = 0; i < owners.length; i++)
    {
      DefaultMutableTreeNode ownerNode = new DefaultMutableTreeNode(owners[i], true);
      entry.add(ownerNode);
      if (names == null)
        continue;
      for (int j = 0; j < names.length; j++)
      {
        // Each owner scans the whole name list, matching owners case-insensitively. With user
        // "MDSYS", the names "scott.roads" and "CITIES" go under owners "SCOTT" and "MDSYS" as
        // "roads" and "CITIES".
        if (getOwner(names[j], user).equalsIgnoreCase(owners[i]))
          ownerNode.add(new DefaultMutableTreeNode(new NodeInfo(getTableName(names[j]), icon),
                                                   false));
      }
    }
  }

  /**
   * Appends one leaf per name in the given order, with no events; a null list adds nothing.
   */
  static void fillItems(DefaultMutableTreeNode ownerNode, String[] names, Icon icon)
  {
    if (names == null)
      return;
    for (int i = 0; i < names.length; i++)
      ownerNode.add(new DefaultMutableTreeNode(new NodeInfo(names[i], icon), false));
  }

  /**
   * First child whose text (its user object's toString) equals the name ignoring case, or null.
   */
  static DefaultMutableTreeNode getChild(DefaultMutableTreeNode parent, String name)
  {
    for (int i = 0; i < parent.getChildCount(); i++)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
      if (node.toString().equalsIgnoreCase(name))
        return node;
    }
    return null;
  }

  /**
   * Only a dot after the first character counts as an owner prefix. "scott.roads" gives "SCOTT";
   * "roads" and ".roads" give the upper-cased user, or "" when the user is null.
   */
  static String getOwner(String name, String user)
  {
    int idx = name.indexOf('.');
    if (idx > 0)
      return name.substring(0, idx).toUpperCase();
    return user == null ? "" : user.toUpperCase();
  }

  static String getTableName(String name)
  {
    // Everything after the first dot, or the whole name when there is none (indexOf gives -1, so
    // the substring starts at 0): "A.B.C" gives "B.C".
    return name.substring(name.indexOf('.') + 1);
  }

  static String getConnectedUser(String dataSource)
  {
    String[] info = Util.breakDownDataSrc(dataSource);
    // The second element of what Util.breakDownDataSrc returns, or null when it returns null.
    return info == null ? null : info[1];
  }
}
