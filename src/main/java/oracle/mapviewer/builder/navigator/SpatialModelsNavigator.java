/*
 * Shows a tree of network and topology models for a connection: a root, two fixed entry nodes, one
 * node per owner under each entry, and one leaf per model. setSpatialModels rebuilds the owners
 * and their known models from a DBSpatialModels. Owners with no models listed are filled on
 * expansion by loadOwner, and addTopologyModel inserts single nodes later. Owner parsing, name
 * lookup and node filling use the static helpers of SpatialTablesNavigator, so both navigators
 * split "OWNER.NAME" the same way.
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
import oracle.mapviewer.builder.util.DBSpatialModels;

/**
 * Navigator of the network and topology models of the current connection, one node per owner
 * under each kind. Models of an owner that is not loaded yet are read when its node is expanded.
 */
public class SpatialModelsNavigator extends JTree
{
  public static final String ROOT_ENTRY = "Spatial Models";
  public static final String NETWORKMODEL_ENTRY = "Network Models";
  public static final String TOPOLOGYMODEL_ENTRY = "Topology Models";

  private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(ROOT_ENTRY);
  /**
   * The model asks each node whether it allows children, so an empty owner node (created allowing
   * children) still shows as expandable, which is what lets expansion trigger loading; model nodes
   * are created as leaves.
   */
  private DefaultTreeModel treeModel = new DefaultTreeModel(rootNode, true);
  private DefaultMutableTreeNode netNode = new DefaultMutableTreeNode(NETWORKMODEL_ENTRY);
  private DefaultMutableTreeNode topoNode = new DefaultMutableTreeNode(TOPOLOGYMODEL_ENTRY);

  private DBSpatialModels spatialModels = null;
  private StyleManager styleManager = null;
  private TreeEventManager eventManager = null;

  public SpatialModelsNavigator()
  {
    super();
    setModel(treeModel);
    rootNode.add(netNode);
    rootNode.add(topoNode);
    // The entry nodes were added straight to the root without model events, so the whole model is
    // reloaded for the tree to see them.
    treeModel.reload();
    setCellRenderer(new MapViewerNavigator.NodeRenderer());
    addTreeWillExpandListener(new TreeWillExpandListener()
    {
      public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException
      {
        // Runs before the expansion happens, so an unloaded owner's models are in place before the
        // tree lays out its children.
        loadOwner((DefaultMutableTreeNode)e.getPath().getLastPathComponent());
      }

      public void treeWillCollapse(TreeExpansionEvent e)
      {
      }
    });
  }

  public void setEventManager(TreeEventManager manager)
  {
    // Removes the previous manager first so the same events are not delivered to two managers.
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

  public DBSpatialModels getDBSpatialModels()
  {
    return spatialModels;
  }

  /**
   * Any old owners are always dropped; with null models both entries stay empty, as after clear. A
   * name without an owner prefix is filed under the connected user taken from the data source.
   */
  public void setSpatialModels(DBSpatialModels models)
  {
    spatialModels = models;
    netNode.removeAllChildren();
    topoNode.removeAllChildren();
    if (models != null)
    {
      String user = SpatialTablesNavigator.getConnectedUser(models.getDataSource());
      SpatialTablesNavigator.fillOwners(netNode, models.getNetworkUsers(),
                                        models.getNetworkModels(), user, getItemIcon(netNode));
      SpatialTablesNavigator.fillOwners(topoNode, models.getTopologyUsers(),
                                        models.getTopologyModels(), user, getItemIcon(topoNode));
    }
    // Children were added directly to the nodes, so only a reload makes them visible.
    treeModel.reload();
  }

  public void clear()
  {
    spatialModels = null;
    netNode.removeAllChildren();
    topoNode.removeAllChildren();
    treeModel.reload();
  }

  /**
   * Returns null when there are no models or DBSpatialModels refuses the name. For "SCOTT.ROADS"
   * the model goes under owner "SCOTT" as "ROADS", and a bare "ROADS" goes under the connected
   * user.
   */
  public DefaultMutableTreeNode addTopologyModel(String model)
  {
    if (spatialModels == null || !spatialModels.addTopologyModel(model))
      return null;
    String user = SpatialTablesNavigator.getConnectedUser(spatialModels.getDataSource());
    String owner = SpatialTablesNavigator.getOwner(model, user);
    DefaultMutableTreeNode ownerNode = SpatialTablesNavigator.getChild(topoNode, owner);
    // A new owner node is inserted with a model event and then gets the model as its first child,
    // so it will not be loaded later.
    if (ownerNode == null)
    {
      ownerNode = new DefaultMutableTreeNode(owner, true);
      treeModel.insertNodeInto(ownerNode, topoNode, topoNode.getChildCount());
    }
    else if (ownerNode.getChildCount() == 0)
    {
      // An owner that was never expanded is loaded first; otherwise the single new child would
      // stop loadOwner from ever reading the rest of the owner's models.
      loadOwner(ownerNode);
      // loadOwner adds children without events, so the tree is told that this subtree changed.
      treeModel.nodeStructureChanged(ownerNode);
      DefaultMutableTreeNode loaded = SpatialTablesNavigator.getChild(
        ownerNode, SpatialTablesNavigator.getTableName(model));
      // The freshly loaded list may already hold the model; that node is returned instead of
      // adding a second one.
      if (loaded != null)
        return loaded;
    }
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(
      new NodeInfo(SpatialTablesNavigator.getTableName(model), getItemIcon(topoNode)), false);
    treeModel.insertNodeInto(node, ownerNode, ownerNode.getChildCount());
    return node;
  }

  private void loadOwner(DefaultMutableTreeNode node)
  {
    // Level 2 is an owner node (root 0, entry 1). An owner that already has children is never read
    // again, so each owner loads at most once.
    if (spatialModels == null || node.getLevel() != 2 || node.getChildCount() > 0)
      return;
    DefaultMutableTreeNode entry = (DefaultMutableTreeNode)node.getParent();
    String[] models = null;
    if (entry == netNode)
      models = spatialModels.loadUserNetworkModels(node.toString());
    else if (entry == topoNode)
      models = spatialModels.loadUserTopologyModels(node.toString());
    // For a parent that is neither entry, models stays null and nothing is added.
    SpatialTablesNavigator.fillItems(node, models, getItemIcon(entry));
  }

  private Icon getItemIcon(DefaultMutableTreeNode entry)
  {
    if (entry == netNode)
      return Icons.getIcon("network_theme.png");
    return Icons.getIcon("topology_theme.png");
  }
}
