package oracle.mapviewer.builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.NetworkTablePanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.control.TopologyModelPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.SpatialModelsNavigator;
import oracle.mapviewer.builder.navigator.SpatialTablesNavigator;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.network.NetworkThemeEditor;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.theme.network.NetworkThemeWizard;
import oracle.mapviewer.share.util.LogFactory;

/**
 * This manages all events for the SpatialModelsNavigator tree.
 **/
public class SpatialModelsNavigatorEvents extends TreeEventManager
{
  private static final Logger log = LogFactory
      .getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Each popup and its items are built once and shown again on every matching right click.
   */
  private JPopupMenu netThemeMenu = new JPopupMenu();
  private JMenuItem themeNew = new JMenuItem();
  private JMenuItem modelPreview = new JMenuItem();

  private JPopupMenu topoThemeMenu = new JPopupMenu();
  private JMenuItem topomodelPreview = new JMenuItem();

  private ActionListener newnetTheme = null;
  private ActionListener previewnetModel = null;
  private ActionListener previewtopoModel = null;

  private SpatialTablesNavigator dataTree = null;

  /**
   * Create an instance of the event manager.
   * @param treePane The tree pane which this object will manage.
   */
  public SpatialModelsNavigatorEvents(SpatialModelsNavigator treePane,
      SpatialTablesNavigator dataTree)
  {
    super(treePane);
    // tell the tree pane, this event manager is listening to its events.
    treePane.setEventManager(this);
    // The listeners must be created before the menu items, because createThemeMenuItems attaches
    // these listener fields; in the other order the items would be given null and trigger nothing.
    this.dataTree = dataTree;
    createThemeActionListeners();
    createThemeMenuItems();
  }

  /**
   * Handles mouse motion events from the tree component.
   * @param e
   */
  @Override
  public void processMouseMoved(MouseEvent e)
  {
  }

  /**
   * Handles mouse dragged events from the tree component.
   * @param e
   */
  @Override
  public void processMouseDragged(MouseEvent e)
  {
  }

  /**
   * Handles mouse entered event from the tree component.
   * @param e
   */
  @Override
  public void processMouseEntered(MouseEvent e)
  {
  }

  /**
   * Handles mouse exited event from a component.
   * @param e
   */
  @Override
  public void processMouseExited(MouseEvent e)
  {
  }

  /**
   * Handles mouse pressed events from the tree component.
   * @param e
   */
  @Override
  public void processMousePressed(MouseEvent e)
  {

    int button = e.getButton();

    // Nothing to do when the mouse is not over a tree node.
    TreePath mousePath = getTree().getPathForLocation(e.getX(), e.getY());

    if (mousePath == null)
    {
      return;
    }

    // If the user did a right mouse click over a non-selected node,
    // select the new mouse over node and deselect the old node(s)
    // otherwise just ignore it and keep the current selections.
    if ((button == MouseEvent.BUTTON3 && shouldChangeTreeSelection(e)))
    {
      // The menu actions act on the tree's last selected node rather than on the event, so a right
      // click has to move the selection to the clicked node before the popup is shown.
      getTree().setSelectionPath(mousePath);
    }

    DefaultMutableTreeNode node =
        (DefaultMutableTreeNode) mousePath.getLastPathComponent();

    if (node == null)
    {
      return;
    }

    node.getUserObject();

    node.getLevel();

    TreeNode parent = node.getParent();

    String parentname = null;
    String grandparentname = null;

    if (parent != null)
    {
      parentname = parent.toString();

      TreeNode grandparent = parent.getParent();
      if (grandparent != null)
      {
        grandparentname = grandparent.toString();
      }
    }

    ((MapBuilder) GlobalContext.getMainApplication()).updateGUIStatus(false);

    // right mouse click
    if (parentname != null && grandparentname != null
        && (button == MouseEvent.BUTTON3))
    {
      getNavigatorTree();

      // Model nodes sit two levels below their category entry, with the parent naming the model's
      // owner, so the grandparent's name decides which menu applies.
      if (grandparentname.equals(SpatialModelsNavigator.NETWORKMODEL_ENTRY))
      {
        netThemeMenu.show(e.getComponent(), e.getX(), e.getY());
        return;
      }
    }

    // right mouse click
    if (parentname != null && grandparentname != null
        && (button == MouseEvent.BUTTON3))
    {
      getNavigatorTree();

      // This is reached only when the network branch did not return, so at most one popup is shown
      // per press.
      if (grandparentname.equals(SpatialModelsNavigator.TOPOLOGYMODEL_ENTRY))
      {
        topoThemeMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  /**
   * The cast holds because the constructor passes a SpatialModelsNavigator to the superclass.
   */
  public SpatialModelsNavigator getNavigatorTree()
  {
    return (SpatialModelsNavigator) getTree();
  }

  /**
   * Handles mouse released events from the tree component.
   * @param e
   */
  @Override
  public void processMouseReleased(MouseEvent e)
  {
  }

  /**
   * Handles mouse click events from the tree component.
   * @param e
   */
  @Override
  public void processMouseClicked(MouseEvent e)
  {
  }

  public void newNetTheme_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node = null;
    DefaultMutableTreeNode newTheme = null;
    // Find the selected node
    node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();

    if (node == null)
    {
      return;
    }

    String datasource = getNavigatorTree().getDBSpatialModels().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);

    String userName = info[1];
    String nodeName = node.toString();

    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    // The model name is qualified with its owner only when the owner differs, ignoring case, from
    // the user in the data source: owner OTHER with model ROADS gives "OTHER.ROADS", while owner
    // usr1 for user USR1 gives just "ROADS".
    if (!parent.toString().equalsIgnoreCase(userName))
    {
      nodeName = parent.toString() + "." + nodeName;
    }

    StyleManager stymgr = getNavigatorTree().getStyleManager();

    MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();

    String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();

    NetworkThemeWizard netwizard = new NetworkThemeWizard(datasource, userName,
        nodeName, stymgr, themeNames);

    if (netwizard.isSuccessful())
    {
      String themeName = netwizard.getThemeName();
      // The theme is added under its upper-cased name, and editTheme then opens it using that
      // node's text as the theme name.
      newTheme = mvnavi.addNetworkTheme(themeName.toUpperCase());
      if (newTheme != null)
      {
        // A null result adds nothing and opens no editor.
        editTheme(newTheme);
      }
    }
  }

  public void editTheme(DefaultMutableTreeNode node)
  {

    if (node == null)
    {
      return;
    }

    String datasource = getNavigatorTree().getDBSpatialModels().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);

    StyleManager stymgr = getNavigatorTree().getStyleManager();

    String userName = info[1];

    EditorPanel edpane = new EditorPanel();

    TreeNode parent = node.getParent();
    // A node without a parent, such as the root, is not opened in an editor.
    if (parent == null)
    {
      return;
    }

    NetworkThemeEditor editor = new NetworkThemeEditor(stymgr, userName);

    editor.setTheme(datasource, node.toString());

    edpane.setEditorComponent(editor);
    editor.addChangeListener(
        new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

    PreviewPanel preview = new PreviewPanel(datasource);

    preview.setDataSource(datasource);
    preview.setMapRequestTheme(node.toString());
    preview.setMapRequestBaseMap("");

    edpane.setPreviewPanel(preview);

    // The user object is expected to be a NodeInfo, and its value becomes the title of the editor
    // tab.
    NodeInfo ni = ((NodeInfo) node.getUserObject());

    String toolTip = getNodePath(node);

    ImageIcon themeFolderIcon = Icons.getIcon("network_theme.png");

    ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel(
        ni.getValue(), themeFolderIcon, edpane, toolTip);
  }

  public void previewNetModel_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node = null;
    // Find the selected node
    node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();

    if (node == null)
    {
      return;
    }

    String dsrc = getNavigatorTree().getDBSpatialModels().getDataSource();
    String[] info = Util.breakDownDataSrc(dsrc);

    String userName = info[1];
    String nodeName = node.toString();

    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
    {
      nodeName = parent.toString() + "." + nodeName;
    }

    log.info("Getting " + nodeName + " model information...");

    // Building the panel fetches the model's information, so it is wrapped in log lines to show
    // when that work starts and ends.
    NetworkTablePanel netPanel = new NetworkTablePanel(dsrc, nodeName);

    log.info("Done.");

    ThemeDefinition themeDef = netPanel.getThemeDefinition();

    // Without a theme definition no preview tab is opened; the user is told instead, using the
    // node's own name.
    if (themeDef == null)
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
          MessagesBundle.getFormattedMessage(
              "unabletoget_Theme_definition", node.toString()));
      return;
    }

    PreviewPanel preview = new PreviewPanel(dsrc);

    preview.setDataSource(dsrc);
    preview.setSpatialPanel(netPanel);
    preview.setThemeDefinition(themeDef);

    // Preview tabs put "Preview_Network_" or "Preview_Topology_" in front of this value, so their
    // titles differ from a theme editor tab, which uses the bare value.
    NodeInfo ni = ((NodeInfo) node.getUserObject());

    String toolTip = getNodePath(node);

    ImageIcon previewIcon = Icons.getIcon("preview.png");

    ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel(
        ("Preview_Network_" + ni.getValue()), previewIcon, preview, toolTip);
  }

  public void previewTopoModel_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node = null;
    // Find the selected node
    node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();

    if (node == null)
    {
      return;
    }

    String dsrc = getNavigatorTree().getDBSpatialModels().getDataSource();
    String[] info = Util.breakDownDataSrc(dsrc);

    String userName = info[1];
    String nodeName = node.toString();

    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
    {
      nodeName = parent.toString() + "." + nodeName;
    }

    log.info("Getting " + nodeName + " model information...");

    // This mirrors previewNetModel_actionPerformed but builds a topology panel, and its owner
    // qualification follows the same rule.
    TopologyModelPanel topoPanel = new TopologyModelPanel(dsrc, nodeName);

    log.info("Done.");

    ThemeDefinition themeDef = topoPanel.getThemeDefinition();

    if (themeDef == null)
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
          MessagesBundle.getFormattedMessage(
              "unabletoget_Theme_definition", node.toString()));
      return;
    }

    PreviewPanel preview = new PreviewPanel(dsrc);

    preview.setDataSource(dsrc);
    preview.setSpatialPanel(topoPanel);
    preview.setThemeDefinition(themeDef);

    NodeInfo ni = ((NodeInfo) node.getUserObject());

    String toolTip = getNodePath(node);

    ImageIcon previewIcon = Icons.getIcon("preview.png");

    ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel(
        ("Preview_Topology_" + ni.getValue()), previewIcon, preview, toolTip);
  }

  /**
   * Gets the full path of current node
   * @param node  the node whose path will be obtained
   * @return the node's path in String
   */
  private String getNodePath(DefaultMutableTreeNode node)
  {
    if (node == null)
    {
      return null;
    }
    String path = "";
    TreeNode[] tnode = node.getPath();

    // Index 0 is the root and is left out: a path root > A > B > C gives "/A/B/C", and the root on
    // its own gives an empty string.
    for (int i = 1; i < tnode.length; i++)
    {
      path += "/" + tnode[i].toString();
    }
    return path;
  }

  /**
   * This method determines if the current tree node selection should
   * change based on a mouse click event.
   * The only time the selection shouldn't be changed is if the user
   * did a right mouse click over one of several selected nodes;
   * otherwise the selection is set to the current node.
   * @param e the mouse event
   * @return true if the selection should be changed
   */
  private boolean shouldChangeTreeSelection(MouseEvent e)
  {
    // With zero or one node selected, a right click always replaces the selection.
    if (getTree().getSelectionCount() <= 1)
      return true;

    // The path is not null here because processMousePressed returns before calling this when no
    // node is under the mouse.
    DefaultMutableTreeNode mouseNode =
        (DefaultMutableTreeNode) getTree().getPathForLocation(e.getX(),
            e.getY()).getLastPathComponent();
    TreePath[] paths = getTree().getSelectionPaths();
    for (int i = 0; i < paths.length; i++)
    {
      DefaultMutableTreeNode selNode =
          (DefaultMutableTreeNode) paths[i].getLastPathComponent();
      // Nodes are compared by identity, so a right click on any node already in a multiple
      // selection keeps that whole selection.
      if (mouseNode == selNode)
      {
        return false;
      }
    }
    return true;
  }

  private void createThemeActionListeners()
  {

    newnetTheme = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        newNetTheme_actionPerformed(e);
      }
    };

    previewnetModel = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        previewNetModel_actionPerformed(e);
      }
    };

    previewtopoModel = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        previewTopoModel_actionPerformed(e);
      }
    };

  }

  private void createThemeMenuItems()
  {
    netThemeMenu.add(themeNew);
    themeNew.setText(MessagesBundle.getMessage("Create_network_theme"));
    themeNew.addActionListener(newnetTheme);

    netThemeMenu.add(modelPreview);
    modelPreview.setText(MessagesBundle.getMessage("Preview"));
    modelPreview.addActionListener(previewnetModel);

    topoThemeMenu.add(topomodelPreview);
    topomodelPreview.setText(MessagesBundle.getMessage("Preview"));
    topomodelPreview.addActionListener(previewtopoModel);

  }
}
