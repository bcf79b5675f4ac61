/*
 * Shows a three-level JTree whose item nodes act as checkboxes. Which items are checked is kept
 * apart from Swing's own selection, in selectedItems: a map from a parent's name to a table whose
 * keys are the names of the checked items under that parent. setChildNodes first clears the tree,
 * then creates the groups and their tables; addItem then places items under the root or under a
 * group. The inner renderer reads the same tables to pick checkbox icons, and the inner mouse
 * listener flips entries on a click. A right click on the root or on a group opens a popup that
 * checks or unchecks every item below it.
 */
package oracle.mapviewer.builder.control;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * A selection tree with checkable items. A selection tree is a three-tier
 * tree. The first layer of the tree is the root, named after this tree. The
 * second layer holds the groups of items (and items placed directly under the
 * root). The third layer holds the items of each group.
 *
 */
public class SelectionTree extends JTree
{
  // The first layer of the tree
  private String ROOT_ENTRY = "Metadata";
  // The model of the tree
  private DefaultTreeModel treeModel = null;
  /**
   * The user object of this node is always the current ROOT_ENTRY; setRootNodeName updates both
   * together, so the root label and the key of its table match.
   */
  private DefaultMutableTreeNode rootNode = null;
  // folder icon used in first and second layer of the tree
  private ImageIcon closedfolderIcon = null, openedfolderIcon = null;
  //checkbox icon used for the items of the tree
  private ImageIcon checkboxIcon = null, selcheckboxIcon = null;
  //The list of group nodes in the second layer of the tree.
  private Vector<String> childNodes = new Vector<String>();
  // A hashtable of item hashtables. Each hashtable records the items that
  // are selected under the root or under one of the groups.
  private Hashtable<String, Hashtable<String, Boolean>> selectedItems=
                                                 new Hashtable<String, Hashtable<String, Boolean>>();

  /**
   * Construct a SelectionTree object.
   */
  public SelectionTree(String rootName)
  {
    // A null name keeps the default root name "Metadata".
    if (rootName != null)
      ROOT_ENTRY = rootName;
    rootNode = new DefaultMutableTreeNode(ROOT_ENTRY);
    treeModel = new DefaultTreeModel(rootNode);
    setModel(treeModel);
    // Expands the root so that the second layer is visible.
    expandRow(0);
    // Single selection matters because the popup actions act on getLastSelectedPathComponent,
    // which is the one node under the right click.
    getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);

    closedfolderIcon = Icons.getIcon("folder_closed.png");
    openedfolderIcon = Icons.getIcon("folder_opened.png");
    checkboxIcon = Icons.getIcon("checkbox.gif");
    selcheckboxIcon = Icons.getIcon("selcheckbox.gif");

    nodeRenderer renderer = new nodeRenderer();
    setCellRenderer(renderer);

    nodeClickListener ml = new nodeClickListener(this);
    addMouseListener(ml);

    // Use a default hashtable for the first layer.
    Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();
    selectedItems.put(ROOT_ENTRY, ht);
  }

  /**
   * Get the name of the root node (first layer) of this tree.
   * @return node name
   */
  public String getRootNodeName()
  {
    return ROOT_ENTRY;
  }

  /**
   * The root's table is moved to the new key, so items already checked under the root stay
   * checked. Later comparisons against ROOT_ENTRY in every method use the new name. A null name is
   * ignored.
   */
  public void setRootNodeName(String name)
  {
    if (name == null)
      return;
    Hashtable ht = selectedItems.get(ROOT_ENTRY);
    selectedItems.remove(ROOT_ENTRY);
    ROOT_ENTRY = name;
    selectedItems.put(ROOT_ENTRY, ht);
    rootNode.setUserObject(name);
    treeModel.nodeChanged(rootNode);
  }

  /**
   * Node labels can't be edited in place; a changed label would no longer match the names used as
   * keys in selectedItems.
   */
  public boolean isEditable()
  {
    return false;
  }

  /**
   * Set the second layer for the selection tree.
   * @param nodes a string array of node names in the second layer
   */
  public void setChildNodes(String[] nodes)
  {
    // Every existing group and item is removed first, so calling this again replaces the tree's
    // contents and does not add to them.
    clearNodes();

    if ((nodes == null) || (nodes.length == 0))
      return;

    for (int i = 0; i < nodes.length; i++)
    {
      // For example, {"Roads", "Rivers"} gives two root children in that order, each with its own
      // empty table. A repeated name is inserted twice and listed twice in childNodes, but it
      // shares one table, because the second put replaces the first.
      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(nodes[i]);
      treeModel.insertNodeInto(newNode, rootNode, rootNode.getChildCount());
      childNodes.add(nodes[i]);
      Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();
      selectedItems.put(nodes[i], ht);
    }
    expandRow(0);
  }

  /**
   * Clears every table, then checks every item under the root and under each group. getAllItems
   * skips nodes whose names are group names, so a group itself never becomes a checked key.
   */
  public void selectAllItems()
  {
    clearSelectedItems();
    
    String[] items = getAllItems(ROOT_ENTRY);
    Hashtable<String, Boolean> ht = selectedItems.get(ROOT_ENTRY);
    if ((items != null) && (ht != null))
      for (int j = 0; j < items.length; j++)
        ht.put(items[j], new Boolean(true));

    for (int i = 0; i < childNodes.size(); i++)
    {
      items = getAllItems(childNodes.get(i));
      ht = selectedItems.get(childNodes.get(i));
      if ((items != null) && (ht != null))
        for (int j = 0; j < items.length; j++)
          ht.put(items[j], new Boolean(true));
    }
    treeModel.nodeChanged(rootNode);
  }

  /**
   * Replaces the parent's checked set with all of its current items; it does not add to the set.
   * An unknown parent or null does nothing. The table is looked up by the exact name, while
   * getAllItems finds groups without regard to case.
   */
  public void selectAllItems(String parentNode)
  {
    if (parentNode == null)
      return;

    Hashtable<String, Boolean> ht = selectedItems.get(parentNode);
    if (ht == null)
      return;
    ht.clear();

    String[] items = getAllItems(parentNode);
    if (items != null)
      for (int j = 0; j < items.length; j++)
        ht.put(items[j], new Boolean(true));
    treeModel.nodeChanged(rootNode);
  }

  /**
   * Only the checked entries are cleared; the item nodes stay in the tree.
   */
  public void unselectAllItems(String parentNode)
  {
    if (parentNode == null)
      return;
    Hashtable ht = selectedItems.get(parentNode);
    if (ht == null)
      return;
    ht.clear();
    treeModel.nodeChanged(rootNode);
  }

  /**
   * The root name checks root-level items and every group. Any other name must be in childNodes,
   * compared exactly, or nothing happens. The popup's select action calls this with the label of
   * the selected node.
   */
  public void selectAllGroup(String groupNode)
  {
    if (groupNode == null)
      return;

    if (groupNode.equals(ROOT_ENTRY))
    {
      selectAllItems(ROOT_ENTRY);
      for (int i = 0; i < childNodes.size(); i++)
        selectAllItems(childNodes.get(i));
    }
    else
    {
      if (childNodes.contains(groupNode) == false)
        return;
      selectAllItems(groupNode);
    }
  }

  public void unselectAllGroup(String groupNode)
  {
    if (groupNode == null)
      return;
    if (groupNode.equals(ROOT_ENTRY))
    {
      unselectAllItems(ROOT_ENTRY);
      for (int i = 0; i < childNodes.size(); i++)
        unselectAllItems(childNodes.get(i));
    }
    else
    {
      if (childNodes.contains(groupNode) == false)
        return;
      unselectAllItems(groupNode);
    }
  }

  /**
   * Fires no model event; each public caller notifies the model itself afterwards.
   */
  private void clearSelectedItems()
  {
    Hashtable<String, Boolean> ht = selectedItems.get(ROOT_ENTRY);
    if (ht != null)
      ht.clear();
    for (int i = 0; i < childNodes.size(); i++)
    {
      ht = selectedItems.get(childNodes.get(i));
      if (ht != null)
        ht.clear();
    }
  }

  public void unselectAllItems()
  {
    clearSelectedItems();
    treeModel.nodeChanged(rootNode);
  }

  /**
   * Compares counts. For example, 3 items with 3 checked keys gives true, and 3 items with 2 gives
   * false. An empty tree gives false.
   */
  public boolean allItemsSelected()
  {
    int total = getNumberOfItems();
    if (total == 0)
      return false;
    int selItems = getNumberOfSelectedItems();
    if (total == selItems)
      return true;
    return false;
  }

  /**
   * An empty tree also gives false here, so for a tree with no items both this and
   * allItemsSelected are false.
   */
  public boolean allItemsUnselected()
  {
    int total = getNumberOfItems();
    if (total == 0)
      return false;
    int selItems = getNumberOfSelectedItems();
    if (selItems != 0)
      return false;
    return true;
  }

  /**
   * getAllItems returns null instead of an empty array, which counts as zero.
   */
  public int getNumberOfItems()
  {
    String[] items = getAllItems();
    if ((items == null) || (items.length == 0))
      return 0;
    return items.length;
  }

  public int getNumberOfSelectedItems()
  {
    String[] items = getSelectedItems();
    if ((items == null) || (items.length == 0))
      return 0;
    return items.length;
  }

  /**
   * Lists root-level items first, then the items of each group in childNodes order. Returns null
   * rather than an empty array when there are none.
   */
  public String[] getAllItems()
  {
    ArrayList<String> items = new ArrayList<String>();
    String[] rootItems = getAllItems(ROOT_ENTRY);
    if (rootItems != null)
      for (int j = 0; j < rootItems.length; j++)
        items.add(rootItems[j]);
    for (int i = 0; i < childNodes.size(); i++)
    {
      String[] childItems = getAllItems(childNodes.get(i));
      if (childItems != null)
        for (int j = 0; j < childItems.length; j++)
          items.add(childItems[j]);
    }
    if (items.size() == 0)
      return null;
    return items.toArray(new String[items.size()]);
  }

  /**
   * Finds the parent node: the root for ROOT_ENTRY, or else a direct child of the root matched
   * without regard to case. Children whose names are in childNodes are skipped, so at root level
   * only the items are listed. Returns null for a null or unknown parent and for a parent with no
   * items.
   */
  public String[] getAllItems(String parentNode)
  {
    ArrayList<String> items = new ArrayList<String>();
    DefaultMutableTreeNode parent = null;
    if (parentNode == null)
      return null;
    if (parentNode.equals(ROOT_ENTRY))
      parent = rootNode;
    else
      parent = getRootChildNode(parentNode);
    if (parent == null)
      return null;

    for (int i = 0; i < parent.getChildCount(); i++)
    {
      TreeNode cnode = parent.getChildAt(i);
      if (childNodes.contains(cnode.toString()))
        continue;
      items.add(cnode.toString());
    }

    if (items.size() == 0)
      return null;
    
    return items.toArray(new String[items.size()]);
  }

  /**
   * Collects the keys of the root's table, then of each group's table, each looked up by the label
   * of the group node. Order inside a table follows Hashtable enumeration. A name checked under
   * two parents appears twice.
   */
  public String[] getSelectedItems()
  {
    ArrayList<String> items = new ArrayList<String>();
    Hashtable ht = selectedItems.get(ROOT_ENTRY);
    if (ht != null)
    {
      Enumeration<String> e = ht.keys();
      while (e.hasMoreElements())
        items.add(e.nextElement());
    }

    for (int i = 0; i < childNodes.size(); i++)
    {
      TreeNode cnode = getRootChildNode(childNodes.get(i));
      if (cnode != null)
      {
        ht = (Hashtable)selectedItems.get(cnode.toString());
        if (ht != null)
        {
          Enumeration<String> e = ht.keys();
          while (e.hasMoreElements())
            items.add(e.nextElement());
        }
      }
    }
    if (items.size() == 0)
      return null;
    return items.toArray(new String[items.size()]);
  }

  /**
   * A checked item is one whose name is a key in its parent's table; the stored value is never
   * read. Both names must match exactly.
   */
  public boolean isItemSelected(String parentNode, String item)
  {
    if ((parentNode == null) || (item == null))
      return false;
    Hashtable<String, Boolean> ht = selectedItems.get(parentNode);
    if (ht == null)
      return false;
    if (ht.get(item) != null)
      return true;
    else
      return false;
  }

  /**
   * The item is not looked up in the tree; its name is just added to or removed from the parent's
   * table. An unknown parent does nothing.
   */
  public void setItemSelected(String parentNode, String item, boolean selected)
  {
    if ((parentNode == null) || (item == null))
      return;
    Hashtable<String, Boolean> ht = selectedItems.get(parentNode);
    if (ht == null)
      return;
    if (selected == false)
      ht.remove(item);
    else
      ht.put(item, new Boolean(true));
    treeModel.nodeChanged(rootNode);
  }

  /**
   * Each item goes through addItem, and a failed add is skipped without notice.
   */
  public void addItems(String parentNode, String[] items, boolean selected)
  {
    if ((parentNode == null) || (items == null) || (items.length == 0))
      return;
    for (int i = 0; i < items.length; i++)
      addItem(parentNode, items[i], selected);
  }

  /**
   * Needs both a tree node for the parent and a table under the exact parent name; otherwise it
   * returns false and nothing is added. A name already present gets a second node, and both nodes
   * share one key in the table.
   */
  public boolean addItem(String parentNode, String item, boolean selected)
  {
    if ((parentNode == null) || (item == null))
      return false;

    DefaultMutableTreeNode parent = null;
    if (parentNode.equals(ROOT_ENTRY))
      parent = rootNode;
    else
      parent = getRootChildNode(parentNode);
    if (parent == null)
      return false;

    Hashtable<String, Boolean> ht = selectedItems.get(parentNode);
    if (ht == null)
      return false;

    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(item);
    treeModel.insertNodeInto(newNode, parent, parent.getChildCount());
    expandRow(0);

    // Adding an item unchecked leaves the table alone, so a key left by a same-named item keeps
    // this one checked too.
    if (selected)
      ht.put(item, new Boolean(true));
    return true;
  }
  
  /**
   * Searches only the direct children of the root, so item nodes inside groups are never returned.
   */
  private DefaultMutableTreeNode getRootChildNode(String node)
  {
    if (node == null)
      return null;
    return getNode(rootNode, node);
  }

  /**
   * Returns the first child whose label equals node without regard to case, so "roads" finds
   * "Roads". Returns null if there is none.
   */
  private DefaultMutableTreeNode getNode(DefaultMutableTreeNode parentNode,
                                         String node)
  {
    if ((parentNode == null) || (node == null))
      return null;
    for (int i = 0; i < parentNode.getChildCount(); i++)
    {
      TreeNode cnode = parentNode.getChildAt(i);
      if (node.equalsIgnoreCase(cnode.toString()))
        return ((DefaultMutableTreeNode)cnode);
    }
    return null;
  }

  /**
   * Removes the first child that matches without regard to case, then removes the key using the
   * exact name passed in. Returns false if the parent, its table or the child is missing.
   */
  public boolean removeItem(String parentNode, String name)
  {
    if ((parentNode == null) || (name == null))
      return false;

    DefaultMutableTreeNode parent = null;
    if (parentNode.equals(ROOT_ENTRY))
      parent = rootNode;
    else
      parent = getRootChildNode(parentNode);
    if (parent == null)
      return false;

    Hashtable<String, Boolean> ht = selectedItems.get(parentNode);
    if (ht == null)
      return false;

    DefaultMutableTreeNode nd = getNode(parent, name);
    if (nd == null)
      return false;
    treeModel.removeNodeFromParent(nd);
    treeModel.nodeChanged(rootNode);
    ht.remove(name);
    return true;
  }

  /**
   * Removes all groups and items. The root's table survives, so items added later under the root
   * can still be checked.
   */
  public void clear()
  {
    clearNodes();
  }

  /**
   * Always returns true.
   */
  private boolean clearNodes()
  {
    while (rootNode.getChildCount() > 0)
    {
      // Always takes index 0, because each removal shifts the remaining children down.
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)treeModel.getChild(rootNode, 0);
      treeModel.removeNodeFromParent(child);
      // Drops a group's table. The root table under ROOT_ENTRY is kept, minus this child's entry.
      selectedItems.get(ROOT_ENTRY).remove(child.toString());
      selectedItems.remove(child.toString());
    }
    childNodes.clear();
    return true;
  }

  /**
   * Picks each node's icon by its depth. At level 1, membership in childNodes tells a group from
   * an item. An item shows the checked or unchecked checkbox according to its parent's table,
   * keyed by the parent's label.
   */
  private class nodeRenderer extends DefaultTreeCellRenderer
  {
    public nodeRenderer()
    {
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel, boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus)
    {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
                                         hasFocus);
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      String nodeName = node.toString();
      String parentName = null;
      TreeNode parent = node.getParent();
      if (parent != null)
        parentName = parent.toString();

      Hashtable ht;
      switch (node.getLevel())
      {
      case 0: // The root
        if (expanded)
          setIcon(openedfolderIcon);
        else
          setIcon(closedfolderIcon);
        break;
      case 1: // A group of items, or an item directly under the root
        if (childNodes.contains(nodeName))
        {
          if (expanded)
            setIcon(openedfolderIcon);
          else
            setIcon(closedfolderIcon);
        }
        else
        {
          ht = (Hashtable)selectedItems.get(parentName);
          if (ht.get(nodeName) == null)
            setIcon(checkboxIcon);
          else
            setIcon(selcheckboxIcon);
        }
        break;
      case 2: // The item
        ht = (Hashtable)selectedItems.get(parentName);
        if (ht.get(nodeName) == null)
          setIcon(checkboxIcon);
        else
          setIcon(selcheckboxIcon);
        break;
      // The methods here only create nodes up to level 2; anything deeper gets the closed folder
      // icon.
      default:
        setIcon(closedfolderIcon);
      }
      return this;
    }
  }

  /**
   * Left clicks flip items on and off. A right press selects the node under the pointer and, for
   * the root or a group, shows a popup whose two actions pass that node's label to selectAllGroup
   * or unselectAllGroup.
   */
  private class nodeClickListener extends MouseAdapter
  {
    JTree tree = null;
    private JPopupMenu selectMenu = new JPopupMenu();
     private JMenuItem selectAllMItem = new JMenuItem();
    private JMenuItem unselectAllMItem = new JMenuItem();

    public nodeClickListener(JTree jtree)
    {
      tree = jtree;
      
      selectMenu.add(selectAllMItem);
      selectAllMItem.setText(MessagesBundle.getMessage("Select_group"));
      selectAllMItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (tree == null)
            return;
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
          if (node != null)
            selectAllGroup(node.toString());
        }
      });
      
      selectMenu.add(unselectAllMItem);
      unselectAllMItem.setText(MessagesBundle.getMessage("Unselect_group"));
      unselectAllMItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (tree == null)
            return;
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
          if (node != null)
            unselectAllGroup(node.toString());
        }
      });
    }


    /**
     * Right clicks are handled by mousePressed and ignored here. A click on an item flips its key
     * in the parent's table: a missing key is added, and an existing key is removed.
     */
    public void mouseClicked(MouseEvent e)
    {
      int button = e.getButton();
      if (button == MouseEvent.BUTTON3)
        return;

      // Acts on the node under the pointer; clicks on empty space or expand handles are ignored.
      TreePath clickPath = tree.getPathForLocation(e.getX(), e.getY());
      if (clickPath == null)
        return;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)clickPath.getLastPathComponent();
      if (node == null)
        return;
      String nodeName = node.toString();
      String parentName = null;
      TreeNode parent = node.getParent();
      if (parent != null)
        parentName = parent.toString();

      Hashtable<String, Boolean> ht;
      Boolean b;
      switch (node.getLevel())
      {
      case 0: // The root
        break;
      case 1: // A group, or an item directly under the root
        // If the nodeName is one of child nodes, user only changes the tree
        // expansion status.
        if (childNodes.contains(nodeName))
          break;
        ht = selectedItems.get(parentName);
        b = ht.get(nodeName);
        if (b == null)
        {
          ht.put(nodeName, new Boolean(true));
          // Refreshes only the clicked node, so its row is drawn again with the new checkbox icon.
          treeModel.nodeChanged(node);
        }
        else
        {
          ht.remove(nodeName);
          treeModel.nodeChanged(node);
        }
        break;
      // A level-2 node is always an item, so there is no group check here.
      case 2: // An item of a group: toggle its selection
        ht = selectedItems.get(parentName);
        b = ht.get(nodeName);
        if (b == null)
        {
          ht.put(nodeName, new Boolean(true));
          treeModel.nodeChanged(node);
        }
        else
        {
          ht.remove(nodeName);
          treeModel.nodeChanged(node);
        }
        break;
      default:
        break;
      }
    }

    /**
     * The selection is moved before the popup opens, because the popup actions read
     * getLastSelectedPathComponent to decide which group to act on.
     */
    public void mousePressed(MouseEvent e)
    {
      int button = e.getButton();
      if (tree == null)
        return;
      TreePath mousePath = tree.getPathForLocation(e.getX(), e.getY());
      if (mousePath == null)
        return;
      if (button == MouseEvent.BUTTON3 && shouldChangeTreeSelection(e))
        tree.setSelectionPath(mousePath);

      DefaultMutableTreeNode node = (DefaultMutableTreeNode)mousePath.getLastPathComponent();
      if (node == null)
        return;

      // Only the root and the one in the child nodes will show the popup menu.
      if (button == MouseEvent.BUTTON3 &&
          (node.getLevel() == 0 ||
           (node.getLevel() == 1 && childNodes.contains(node.toString()))))
        selectMenu.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * With at most one node selected this always returns true. With several selected, it returns
     * false when the node under the pointer is already among them, so that selection stays as it
     * is.
     */
    private boolean shouldChangeTreeSelection(MouseEvent e)
    {
      if (tree == null)
        return false;
      if (tree.getSelectionCount() <= 1)
        return true;
      DefaultMutableTreeNode mouseNode = (DefaultMutableTreeNode)tree.getPathForLocation(e.getX(),
                                         e.getY()).getLastPathComponent();
      TreePath[] paths = tree.getSelectionPaths();
      for (int i = 0; i < paths.length; i++)
      {
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
        if (mouseNode == selNode)
          return false;
      }
      return true;
    }
  }
}
