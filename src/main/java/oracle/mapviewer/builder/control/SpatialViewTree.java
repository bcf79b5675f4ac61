/*
 * Shows one map view as a Swing tree: the root carries the view name, each child is a theme, and
 * each grandchild is one of that theme's rendering or labeling style names. The themeList order
 * and the themeVisibility map are kept in step with the root's children. Each add, remove, move or
 * visibility change updates the list, the map and the tree model together, then sends the visible
 * themes and the master SRID to the attached DrawPanel. A custom renderer picks icons from
 * visibility and user styles. A mouse listener tracks the current theme and level, toggles
 * visibility and persists it to the preferences' ThemeData.
 */
package oracle.mapviewer.builder.control;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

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

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.UserStyles;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.MapCacheTheme;
import oracle.sdovis.Theme;

public class SpatialViewTree extends JTree {
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Starting label of the root node; setRootNodeName replaces the label on the node only, not this
   * field.
   */
  public static String ROOT_ENTRY = "Spatial_View";
  private DefaultTreeModel treeModel = null;
  private DefaultMutableTreeNode rootNode = null;
  private ImageIcon dataIcon = null;
  private ImageIcon closedfolderIcon = null;
  private ImageIcon openedfolderIcon = null;
  private StyleManager styManager = null;
  private String userName = null;
  private String dataSource = null;
  private ImageIcon checkboxIcon = null;
  private ImageIcon selcheckboxIcon = null;
  private ImageIcon questionIcon = null;

  /**
   * Display order of themes: MapCacheTheme instances go to index 0 and others are appended, the
   * same positions their nodes take under the root, so list index equals child index.
   */
  private Vector<Theme> themeList = new Vector<Theme>();
  /**
   * Keyed by exact theme name; the renderer and the click handler look it up by node label, and a
   * missing entry counts as hidden.
   */
  private Hashtable<String,Boolean> themeVisibility = new Hashtable<String,Boolean>();

  /**
   * Set only by the mouse listener: level 0 is the root, 1 a theme, 2 a style (the name and theme
   * are then the parent theme's), and -1 anything else.
   */
  private Theme currentTheme = null;
  private String currentNodeName = null;
  private int currentLevel = -1;

  private DrawPanel drawPanel = null;

  /**
   * Context menu for the root node; it appears only on a right-button press on the root and only
   * after setRenameViewAction has supplied a listener.
   */
  private JPopupMenu renViewMenu = new JPopupMenu();
  private JMenuItem renViewMItem = new JMenuItem();
  private ActionListener renViewActionListener = null;

  /**
   * The style manager and user are stored first so the renderer can find user style icons; the
   * model is installed before expandRow(0), which expands the root row so theme nodes show.
   */
  public SpatialViewTree(StyleManager stymgr, String dsrc, String user) {
    super();
    setStyleManager(stymgr,user);
    dataSource = dsrc;
    rootNode = new DefaultMutableTreeNode(ROOT_ENTRY);
    treeModel = new DefaultTreeModel(rootNode);
    setModel(treeModel);
    expandRow(0);
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    dataIcon = Icons.getIcon("ora_mapItem.png");
    closedfolderIcon = Icons.getIcon("folder_closed.png");
    openedfolderIcon = Icons.getIcon("folder_opened.png");
    checkboxIcon = Icons.getIcon("checkbox.gif");
    selcheckboxIcon = Icons.getIcon("selcheckbox.gif");
    questionIcon = Icons.getIcon("questionmark.gif");

    nodeRenderer renderer = new nodeRenderer();
    setCellRenderer(renderer);

    nodeClickListener ml = new nodeClickListener(this);
    addMouseListener(ml);

    renViewMenu.add(renViewMItem);
    renViewMItem.setText(MessagesBundle.getMessage("Rename_metadata"));
  }

  public String getRootNodeName() {
    return rootNode.toString();
  }

  /**
   * Null is ignored; nodeChanged makes the tree repaint the new label. The root label is also the
   * key mouseClicked uses to find this view in the preferences.
   */
  public void setRootNodeName(String name) {
    if( name == null )
      return;
    rootNode.setUserObject(name);
    treeModel.nodeChanged(rootNode);
  }

  /**
   * Replaces all content; visibility must be at least as long as themes or the loop throws. For
   * example, themes [A, C] with C a MapCacheTheme and visibility [true, false] give the list [C,
   * A]; the DrawPanel ends with [A] and A's SRID. Returns false only for a null array.
   */
  public boolean setViewData(Theme[] themes, boolean[] visibility, String dsrc) {
    if( themes == null )
      return false;
    if( dsrc != null ) {
      dataSource = dsrc;
      if( drawPanel != null )
        drawPanel.setDataSource(dsrc);
    }
    clearNodes();
    themeList.clear();
    themeVisibility.clear();
    for(int i=0; i < themes.length; i++)
      addTheme(themes[i], visibility[i]);
    treeModel.nodeChanged(rootNode);
    if( drawPanel != null )
      drawPanel.setThemes(getVisibleThemes(),getMasterSRID());
    return true;
  }

  public void setStyleManager(StyleManager stymgr, String user) {
    styManager = stymgr;
    userName = user;
  }

  /**
   * Case-insensitive match on theme name; returns the list position (index always equals i), or -1
   * for null, an empty list or no match.
   */
  public int getThemeIndex(String name) {
    if( name == null )
      return -1;
    if( themeList.size() == 0 )
      return -1;
    int index = -1;
    for(int i=0; i < themeList.size(); i++) {
      index++;
      if( name.equalsIgnoreCase(themeList.get(i).getName()) )
        return index;
    }
    return -1;
  }

  public int getNumberOfThemes() {
    return themeList.size();
  }

  /**
   * An index below 1 means not found or already first. The selection path is saved before the node
   * is removed, because removal drops it from the selection; the same node objects are reinserted,
   * so the saved path is valid again. Example: [A, B, C] with B moved up gives index 1, list [B,
   * A, C] and node inserted at 0.
   */
  public void moveThemeUp(String name) {
    int index = getThemeIndex(name);
    if( index < 1 )
      return;
    Theme t = themeList.remove(index);
    if( t == null )
      return;
    themeList.add(index-1, t);
    TreePath tp = getSelectionPath();
    DefaultMutableTreeNode nd = removeNode(name);
    treeModel.insertNodeInto(nd, rootNode, index-1);
    if( tp != null )
      setSelectionPath(tp);
    if( drawPanel != null )
      drawPanel.setThemes(getVisibleThemes(),getMasterSRID());
  }

  /**
   * Rejects unknown names and the last theme; example: [A, B, C] with B moved down gives index 1,
   * list [A, C, B] and node inserted at 2.
   */
  public void moveThemeDown(String name) {
    int index = getThemeIndex(name);
    if( index == -1 )
      return;
    else if( index >= (themeList.size()-1) )
      return;
    Theme t = themeList.remove(index);
    if( t == null )
      return;
    themeList.add(index+1, t);
    TreePath tp = getSelectionPath();
    DefaultMutableTreeNode nd = removeNode(name);
    treeModel.insertNodeInto(nd, rootNode, index+1);
    if( tp != null )
      setSelectionPath(tp);
    if( drawPanel != null )
      drawPanel.setThemes(getVisibleThemes(),getMasterSRID());
  }

  /**
   * Duplicates are checked with case-sensitive equals and rejected with a warning and false. A
   * MapCacheTheme goes first in the list, the tree and the DrawPanel; others go last. The
   * DrawPanel receives the theme only when it is visible.
   */
  public boolean addTheme(Theme theme, boolean visibility) {
    if( theme == null )
      return false;
    if( themeList.size() > 0 ) {
      for(int i=0; i < themeList.size(); i++) {
        if( themeList.get(i).getName().equals(theme.getName()) ) {
          log.warning("Theme [" + theme.getName() + 
                                   "] is already in the view list.");
          return false;
        }
      }
    }
    if( theme instanceof MapCacheTheme )
      themeList.add(0, theme);
    else
      themeList.add(theme);
    themeVisibility.put(theme.getName(), new Boolean(visibility));
    addThemeNode(theme);
    if( drawPanel != null && visibility ) {
      if( (theme instanceof MapCacheTheme) )
        drawPanel.addTheme(theme, 0);
      else
        drawPanel.addTheme(theme);
    }
    return true;
  }

  /**
   * The node label is the theme name, which later lookups rely on. Inserting through the model
   * fires the events the JTree needs, and expandRow(0) keeps the root open so the new node is
   * visible.
   */
  private void addThemeNode(Theme theme) {
    if( theme == null )
      return;
    int nodePos = rootNode.getChildCount();
    if( (theme instanceof MapCacheTheme) )
      nodePos = 0;
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(theme.getName());
    treeModel.insertNodeInto(newNode, rootNode, nodePos);
    expandRow(0);

    buildChildNodes(theme.getName(), theme);
  }

  /**
   * Finds the theme node by case-insensitive name, drops its old children, then appends rendering
   * styles followed by labeling styles, so a theme with rendering [R] and labeling [L] gets
   * children R, L. Null style arrays are skipped; returns false when no theme node matches.
   */
  private boolean buildChildNodes(String parent, Theme theme) {
    if( parent == null  || theme == null )
      return false;
    DefaultMutableTreeNode parentNode = getNode(parent);
    if( parentNode == null )
      return false;
    clearNodeChildren(parent);
    String[] renderingStyles = theme.getRenderingStyles();
    if( renderingStyles != null ) {
      for(int i=0; i < renderingStyles.length; i++)
        addChildNode(parent, renderingStyles[i]);
    }
    String[] labelingStyles = theme.getLabelingStyles();
    if( labelingStyles != null ) {
      for(int i=0; i < labelingStyles.length; i++)
        addChildNode(parent, labelingStyles[i]);
    }
    return true;
  }

  /**
   * Appends the child after the parent's existing children, keeping style insertion order.
   */
  private boolean addChildNode(String parent, String child) {
    if( parent == null  || child == null )
      return false;
    DefaultMutableTreeNode parentNode = getNode(parent);
    if( parentNode == null )
      return false;
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(child);
    treeModel.insertNodeInto(newNode, parentNode, parentNode.getChildCount());
    return true;
  }

  /**
   * Searches only the root's direct children, so only theme nodes can match, compared
   * case-insensitively; style nodes are never returned.
   */
  public DefaultMutableTreeNode getNode(String node) {
    if( node == null )
      return null;
    for(int i=0; i < rootNode.getChildCount(); i++) {
      TreeNode cnode = rootNode.getChildAt(i);
      if( node.equalsIgnoreCase(cnode.toString()) )
        return (DefaultMutableTreeNode)cnode;
    }
    return null;
  }

  /**
   * The tree node is removed first; if it is missing, false is returned and the list and map are
   * left as they were.
   */
  public boolean removeTheme(String name) {
    int index = getThemeIndex(name);
    if( index == -1 )
      return false;
    DefaultMutableTreeNode nd = removeNode(name);
    if( nd == null )
      return false;
    themeList.remove(index);
    themeVisibility.remove(name);
    treeModel.nodeChanged(rootNode);
    if( drawPanel != null )
      drawPanel.setThemes(getVisibleThemes(),getMasterSRID());
    return true;
  }

  /**
   * Always removes child 0 through the model so each removal fires its own event; always returns
   * true.
   */
  private boolean clearNodes() {
    while( rootNode.getChildCount() > 0 ) {
      DefaultMutableTreeNode child = 
        (DefaultMutableTreeNode)treeModel.getChild(rootNode,0);
      treeModel.removeNodeFromParent(child);
    }
    return true;
  }

  /**
   * Returns the detached node with its style children still attached, which lets moveThemeUp and
   * moveThemeDown reinsert it whole.
   */
  private DefaultMutableTreeNode removeNode(String node) {
    if( node == null )
      return null;
    DefaultMutableTreeNode nd = getNode(node);
    if( nd == null )
      return null;
    treeModel.removeNodeFromParent(nd);
    return nd;
  }

  /**
   * Removes children one at a time through the model and then signals the parent changed; returns
   * false when no theme node has that name.
   */
  private boolean clearNodeChildren(String node) {
    if( node == null )
      return false;
    DefaultMutableTreeNode parentNode = getNode(node);
    if( parentNode == null )
      return false;
    while( parentNode.getChildCount() > 0 ) {
      TreeNode child = (TreeNode)treeModel.getChild(parentNode,0);
      if( child != null )
        treeModel.removeNodeFromParent((DefaultMutableTreeNode)child);
    }
    treeModel.nodeChanged(parentNode);
    return true;
  }

  public void refresh() {
    treeModel.nodeChanged(rootNode);
  }

  /**
   * Rebuilds a theme's style nodes from its current rendering and labeling styles; the name must
   * match the theme exactly, because getTheme compares case-sensitively.
   */
  public void refreshChilds(String node) {
    if( node == null )
      return;
    Theme theme = getTheme(node);
    if( theme == null )
      return;
    buildChildNodes(node, theme);
  }

  public Theme getTheme(String name) {
    if( name == null )
      return null;
    for(int i=0; i < themeList.size(); i++) {
      Theme t = themeList.get(i);
      if( t.getName().equals(name) )
        return t;
    }
    return null;
  }

  /**
   * The SRID of the first visible theme in list order, or 0 when there are no themes or none are
   * visible; with [C hidden, A visible], A's SRID is returned.
   */
  public int getMasterSRID() {
    if (themeList.size() == 0)
      return 0;
    Theme[] themes = getVisibleThemes();
    if (themes == null || themes.length == 0)
      return 0;
    return themes[0].getSRID();
  }

  public Theme getSelectedTheme() {
    return currentTheme;
  }

  public String getSelectedNode() {
    return currentNodeName;
  }

  public StyleManager getStyleManager() {
    return styManager;
  }

  /**
   * Returns null, not an empty array, when there are no themes; getThemeNames does the same.
   */
  public Theme[] getThemes() {
    if( themeList.size() == 0 )
      return null;
    return themeList.toArray(new Theme[themeList.size()]);
  }

  public String[] getThemeNames() {
    if( themeList.size() == 0 )
      return null;
    String[] names = new String[themeList.size()];
    for(int i=0; i < themeList.size(); i++)
      names[i] = themeList.get(i).getName();
    return names;
  }

  /**
   * Keeps themeList order, so visible MapCacheTheme entries come first; returns null when nothing
   * is visible, which callers pass straight to the DrawPanel.
   */
  public Theme[] getVisibleThemes() {
    if( themeList.size() == 0 )
      return null;
    Vector<Theme> themes = new Vector<Theme>();
    for(int i=0; i < themeList.size(); i++ ) {
      Theme t = themeList.get(i);
      if( t != null ) {
        Boolean b = themeVisibility.get(t.getName());
        if( (b != null) && (b == true) )
          themes.add(t);
      }
    }
    if( themes.size() == 0 )
      return null;
    return themes.toArray(new Theme[themes.size()]);
  }

  /**
   * Exact-name lookup; unknown names and missing map entries both give false.
   */
  public boolean isThemeVisible(String name) {
    if( name == null )
      return false;
    Theme t = getTheme(name);
    if( t == null )
      return false;
    Boolean b = themeVisibility.get(t.getName());
    if( (b != null) && (b == true) )
      return true;
    return false;
  }

  public void setDrawPanel(DrawPanel panel) {
    drawPanel = panel;
  }

  public DrawPanel getDrawPanel() {
    return drawPanel;
  }

  /**
   * With one node or none selected the press may change selection. With several selected, a press
   * on one of them keeps the multi-selection. The caller has already checked that a path exists
   * under the pointer.
   */
  private boolean shouldChangeTreeSelection(MouseEvent e) {
    if(this.getSelectionCount() <= 1)
      return true;
    DefaultMutableTreeNode mouseNode = (DefaultMutableTreeNode)
    this.getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
    TreePath [] paths = this.getSelectionPaths();
    for(int i=0;i<paths.length;i++) {
    DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)
                                             paths[i].getLastPathComponent();
    if(mouseNode == selNode) {
      return false;
    }
  }
    return true;
  }

  /**
   * Null is ignored; any earlier listener is detached first, so the menu item only ever holds one
   * listener.
   */
  public void setRenameViewAction(ActionListener action) {
    if( action == null )
      return;
    if( renViewActionListener != null )
      renViewMItem.removeActionListener(renViewActionListener);
    renViewActionListener = action;
    renViewMItem.addActionListener(renViewActionListener);
  }


  /**
  * Class that handles the customized tree node
  * rendering
  */
  private class nodeRenderer extends DefaultTreeCellRenderer {
    public nodeRenderer() {
      super();			
    }

    /**
     * Icons follow depth: the root gets dataIcon, and a theme gets the checked or unchecked box
     * from themeVisibility keyed by its label. A style gets its small icon from the user's styles,
     * with the question mark when there is no style manager, user, user styles or icon. Text and
     * selection colors come from the superclass call.
     */
    public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {
      super.getTreeCellRendererComponent(
                      tree, value, sel,
                      expanded, leaf, row,
        hasFocus);

      // The cast holds because every node in this model is created as a DefaultMutableTreeNode by
      // this class.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      String nodeName = node.toString();
      String parentName = null;
      TreeNode parent = node.getParent();
      if( parent != null )
        parentName = parent.toString();

      switch( node.getLevel() ) {
        case 0:   /* root node */
          setIcon(dataIcon);
          break;
        case 1:   /* theme name */
          Boolean b = themeVisibility.get(nodeName);
          if( (b != null) && (b.booleanValue() == true) )
            setIcon(selcheckboxIcon);
          else
            setIcon(checkboxIcon);
          break;
        case 2:   /* style name */
          if( (styManager == null) || (userName == null) )
            setIcon(questionIcon);
          else {
            UserStyles usersty = styManager.getUserStyles(userName);
            if( usersty != null ) {
              ImageIcon icon = usersty.getSmallIcon(node.toString());
              if( icon != null )
                setIcon(icon);
              else
                setIcon(questionIcon);
            }
            else
              setIcon(questionIcon);
          }
          break;
        default:
          setIcon(questionIcon);
      }
      return this;
    }
  }

  /**
  * Class that handles mouse presses and clicks on tree nodes:
  * the root node context menu and theme visibility toggling
  */
  private class nodeClickListener extends MouseAdapter {
    /**
     * The SpatialViewTree itself, passed in by the outer constructor.
     */
    JTree tree = null;

    public nodeClickListener(JTree jTree) {
      tree = jTree;
    }

    /**
     * A press selects the node under the pointer unless it falls inside a multi-selection. A right
     * press on the root clears the current theme state and shows the rename menu, but only when a
     * rename listener is set.
     */
    public void mousePressed(MouseEvent e) {
      int button = e.getButton();
      TreePath mousePath = tree.getPathForLocation(e.getX(), e.getY());
      if( mousePath == null )
        return;
      if( shouldChangeTreeSelection(e) )
        tree.setSelectionPath(mousePath);
      DefaultMutableTreeNode node = 
        (DefaultMutableTreeNode)mousePath.getLastPathComponent();
      if( node == null )
        return;
      if( node.getLevel() == 0 && button == MouseEvent.BUTTON3 ) {
        currentTheme = null;
        currentNodeName = null;
        currentLevel = 0;
        if( renViewActionListener != null )
          renViewMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }

    /**
     * Runs after mousePressed, so the node read from the selection is the one just pressed; row -1
     * means the click missed every node.
     */
    public void mouseClicked(MouseEvent e) {
      int row = tree.getRowForLocation(e.getX(), e.getY());
      if (row == -1)
        return;

      DefaultMutableTreeNode node = 
        (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
      if( node == null )
        return;
      String nodeName = node.toString();
      DefaultMutableTreeNode parent;
      switch( node.getLevel() ) {
        case 0:   /* root node */
          currentTheme = null;
          currentNodeName = null;
          currentLevel = 0;
          break;
        case 1:   /* Theme Name */
          Boolean b = themeVisibility.get(nodeName);
          // Visibility flips only for a non-right click on a theme that was already current. A
          // first click on A makes A current; a second click on A turns it from visible to hidden.
          // The preference chain runs data source, view by root name, then theme data; any null
          // link skips saving, but the map, icon and DrawPanel still update.
          if( e.getButton() != MouseEvent.BUTTON3 ) {
            if( (currentLevel == 1) &&
                (currentNodeName != null) &&
                (currentNodeName.equalsIgnoreCase(nodeName)) ) {
              PreferencesData pd = null;
              PreferencesData.ConnectionDescriptor usr = null;
              PreferencesData.ViewData vd = null;
              PreferencesData.ThemeData td = null;
              if( GlobalContext.getPreferences() != null ) {
                pd = GlobalContext.getPreferences().getPrefData();
                if( pd != null )
                  usr = pd.getDB(dataSource);
                if( usr != null )
                  vd = usr.getDataView(getRootNodeName());
                if( vd != null )
                  td = vd.getThemeData(nodeName);
              }
              if( (b != null ) && (b.booleanValue() == true) ) {
                themeVisibility.put(nodeName, new Boolean(false));
                if( td != null )
                  td.visible = false;
              }
              else {
                themeVisibility.put(nodeName, new Boolean(true));
                if( td != null )
                  td.visible = true;
              }
              ((DefaultTreeModel)tree.getModel()).nodeChanged(node);
              if( drawPanel != null )
                drawPanel.setThemes(getVisibleThemes(),getMasterSRID());
            }
          }
          currentTheme = getTheme(nodeName);
          currentNodeName = nodeName;
          currentLevel = 1;
          break;
        case 2:   /* display style name */
          // For a style node the recorded theme and name are the parent theme's, so
          // getSelectedNode returns a theme name here.
          parent = (DefaultMutableTreeNode)node.getParent();
          if( parent != null ) {
            currentTheme = getTheme(parent.toString());
            currentNodeName = parent.toString();
          }
          currentLevel = 2;
          break;
        // Deeper nodes, which this class never creates, reset the selection state.
        default:
          currentTheme = null;
          currentNodeName = null;
          currentLevel = -1;
      }
    }
  }
}
