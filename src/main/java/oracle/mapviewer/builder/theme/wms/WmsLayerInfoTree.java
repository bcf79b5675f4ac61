/*
 * Shows a hierarchy of WMS layers as a Swing tree under a single root node and reports which
 * layers the user selected. buildTree stores the layer array and inserts each layer, and
 * recursively its child layers, through the tree model so that the view is notified. Non-root
 * nodes carry a WmsLayerInfo as user object. getLayerForTreePath, getSelectedLayers and the
 * tooltip read it back, and the inner renderer picks an icon from the node's level, whether the
 * layer has a name and whether it has children.
 */
package oracle.mapviewer.builder.theme.wms;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class WmsLayerInfoTree extends JTree
{
  /**
   * The root holds a message string rather than a WmsLayerInfo, so the lookups below treat level 0
   * apart.
   */
  private DefaultMutableTreeNode rootNode =
    new DefaultMutableTreeNode(MessagesBundle.getMessage("Available_wms_layers"));
  private DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
  private static ImageIcon mapIcon = Icons.getIcon("earth16.gif");
  private static ImageIcon themeIcon = Icons.getIcon("geometry_theme.png");
  private static ImageIcon closedfolderIcon = Icons.getIcon("folder_closed.png");
  private static ImageIcon openedfolderIcon = Icons.getIcon("folder_opened.png");

  private WmsLayerInfo[] wmsLayers = null;

  public WmsLayerInfoTree()
  {
    this.setModel(treeModel);
    NodeIcon ni = new NodeIcon();
    this.setCellRenderer(ni);
    // JTree shows tooltips only when registered with the shared ToolTipManager; without this
    // getToolTipText is never called.
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  public void buildTree(WmsLayerInfo[] layers)
  {
    this.wmsLayers = layers;
    
    // A null or empty array still replaces the stored layers, and a null one turns tooltips off.
    if (layers == null || layers.length == 0)
      return;

    for (int i = 0; i < layers.length; i++)
      addLayer(layers[i], rootNode);

    // Row 0 is the root, so expanding it shows the top-level layers.
    this.expandRow(0);
  }

  private void addLayer(WmsLayerInfo layer, DefaultMutableTreeNode parentNode)
  {
    if (layer == null || parentNode == null)
      return;

    DefaultMutableTreeNode node = new DefaultMutableTreeNode(layer);
    // Inserting at getChildCount appends, which keeps the input order among siblings.
    treeModel.insertNodeInto(node, parentNode, parentNode.getChildCount());

    WmsLayerInfo[] childs = layer.getChildLayers();
    if (childs != null && childs.length > 0)
    {
      for (int i = 0; i < childs.length; i++)
      {
        addLayer(childs[i], node);
      }
    }    
  }

  public WmsLayerInfo[] getSelectedLayers()
  {
    TreePath[] paths = this.getSelectionModel().getSelectionPaths();
    if (paths == null || paths.length == 0)
      return null;

    ArrayList<WmsLayerInfo> lyNames = new ArrayList<WmsLayerInfo>();
    for (int i = 0; i < paths.length; i++)
    {
      TreeNode node = (TreeNode)paths[i].getLastPathComponent();
      // Level 0 is the root, which carries no layer.
      if ( ((DefaultMutableTreeNode)node).getLevel() > 0)
      {
        WmsLayerInfo layer = getLayerForTreePath(paths[i]);
        // Layers with a null name are skipped; if none remain, null is returned instead of an
        // empty array.
        if (layer != null && layer.getName() != null)
          lyNames.add(layer);
      }
    }

    if (lyNames.size() > 0)
      return lyNames.toArray(new WmsLayerInfo[lyNames.size()]);

    return null;
  }

  public String getToolTipText(MouseEvent evt)
  {
    // No tooltip is given before buildTree has stored layers.
    if (evt == null || wmsLayers == null)
      return null;

    TreePath path = getPathForLocation(evt.getX(), evt.getY());
    WmsLayerInfo layer = getLayerForTreePath(path);
    if (layer != null && layer.getName() != null)
      return layer.getTitle();

    return null;
  }

  public WmsLayerInfo getLayerForTreePath(TreePath path)
  {
    if (path == null)
      return null;
    
    Object obj = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject(); 
     
    // The root's string user object fails this test, so the root maps to null.
    if (obj instanceof WmsLayerInfo)
      return (WmsLayerInfo)obj;
    
    return null;
  }
  
  private class NodeIcon extends DefaultTreeCellRenderer
  {
    public NodeIcon()
    {
    }

    public Component getTreeCellRendererComponent(JTree tree,
      Object value, boolean sel, boolean expanded, boolean leaf, int row,
      boolean hasFocus)
    {

      super.getTreeCellRendererComponent(tree, value, sel,
                                         expanded, leaf, row, hasFocus);
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      
      String parentName = null;
      TreeNode parent = node.getParent();
      if (parent != null)
        parentName = parent.toString();      

      // Level 0 is the root, drawn as a folder open or closed by its expanded state.
      switch(node.getLevel())
      {
        case 0:
          if (expanded)
            this.setIcon(openedfolderIcon);
          else
            this.setIcon(closedfolderIcon);
          break;
        default:
          // Every non-root node is created by addLayer with a WmsLayerInfo, so the cast holds.
          WmsLayerInfo wli = (WmsLayerInfo)node.getUserObject();
          // An unnamed layer is drawn as a folder, a named layer with children as a map, and a
          // named leaf as a theme.
          if (wli.getName() == null)
          {
            if (expanded)
              this.setIcon(openedfolderIcon);
            else
              this.setIcon(closedfolderIcon);
          }
          else
          {
            if (node.getChildCount() > 0)
              this.setIcon(mapIcon); // map icon
            else
              this.setIcon(themeIcon); // theme icon
          }
          break;
      }
      return this;
    }
  }
}
