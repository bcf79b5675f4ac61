/*
 * Turns mouse presses on the spatial-tables tree into context menus and runs the table actions
 * those menus offer. The constructor registers this object as the tree's event manager, builds one
 * ActionListener per action and attaches them to four popup menus: one each for geometry,
 * GeoRaster, topology and annotation tables. processMousePressed picks a menu from the label of
 * the pressed node's grandparent. Most menu handlers then read the tree's selected node and derive
 * the database user from the navigator's data source. They either qualify the table name with its
 * schema label or refuse tables of other schemas. Theme and style handlers open a wizard and, on
 * success, register the result with the MapViewer navigator and open an editor through editTheme,
 * while the other handlers open preview tabs or maintenance dialogs.
 */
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

import oracle.mapviewer.builder.control.AnnotationTextTablePanel;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.GeoRasterExplorerPanel;
import oracle.mapviewer.builder.control.GeoRasterTablePanel;
import oracle.mapviewer.builder.control.GeomDropPanel;
import oracle.mapviewer.builder.control.GeomReprojPanel;
import oracle.mapviewer.builder.control.GeometryTablePanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.control.SpatialIndexPanel;
import oracle.mapviewer.builder.control.TopologyTablePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.SpatialModelsNavigator;
import oracle.mapviewer.builder.navigator.SpatialTablesNavigator;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.collectionstyle.CollectionStyleEditor;
import oracle.mapviewer.builder.style.advanced.heatmap.HeatMapEditor;
import oracle.mapviewer.builder.theme.annotation.AnnotationTextMetadataPanel;
import oracle.mapviewer.builder.theme.annotation.AnnotationTextThemeEditor;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.geometry.GeometryThemeEditor;
import oracle.mapviewer.builder.theme.georaster.GeoRasterThemeEditor;
import oracle.mapviewer.builder.theme.image.ImageThemeEditor;
import oracle.mapviewer.builder.theme.topology.TopologyThemeEditor;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.NewAdvStylePanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.annotationtext.AnnotationTextWizard;
import oracle.mapviewer.builder.wizard.model.topology.BuildTopologyWizard;
import oracle.mapviewer.builder.wizard.style.barchart.BarChartWizard;
import oracle.mapviewer.builder.wizard.style.collectionbucket.CollectionBucketWizard;
import oracle.mapviewer.builder.wizard.style.colorscheme.ColorSchemeCBWizard;
import oracle.mapviewer.builder.wizard.style.colorscheme.ColorSchemeWizard;
import oracle.mapviewer.builder.wizard.style.dotdensity.DotDensityWizard;
import oracle.mapviewer.builder.wizard.style.equalbucket.EqualBucketWizard;
import oracle.mapviewer.builder.wizard.style.piechart.PieChartWizard;
import oracle.mapviewer.builder.wizard.style.piechart.VariablePieChartWizard;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RangedBucketWizard;
import oracle.mapviewer.builder.wizard.style.variablemarker.VariableMarkerWizard;
import oracle.mapviewer.builder.wizard.theme.annotation.AnnotationTextThemeWizard;
import oracle.mapviewer.builder.wizard.theme.geometry.GeometryThemeWizard;
import oracle.mapviewer.builder.wizard.theme.georaster.GeoRasterThemeWizard;
import oracle.mapviewer.builder.wizard.theme.image.ImageThemeWizard;
import oracle.mapviewer.builder.wizard.theme.topology.TopologyThemeWizard;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Extends TreeEventManager so the tree forwards its mouse events here. Its state is the menus,
 * their items and listeners, all built once in the constructor, plus the optional models
 * navigator.
 */
public class SpatialTablesNavigatorEvents extends TreeEventManager
{

  /**
   * Shared logger; the preview handlers write one line before and one after loading a table's
   * information panel.
   */
  private static final Logger log = LogFactory
          .getLogger(LogFactory.LoggerEnum.MAPBUILDER);


  /**
   * Popup shown for table nodes whose grandparent label equals GEOMETRYTABLE_ENTRY; its items and
   * their order are set in createThemeMenuItems.
   */
  private JPopupMenu geomThemeMenu  = new JPopupMenu();
  private JMenuItem geomthemeNew    = new JMenuItem();
  private JMenuItem imgthemeNew     = new JMenuItem();
  private JMenuItem geomadvstyleNew = new JMenuItem();
  private JMenuItem geomtablePreview = new JMenuItem();
  private JMenuItem geomColumnIndex = new JMenuItem();
  private JMenuItem geomatexttbNew= new JMenuItem();
  private JMenuItem geomReproj      = new JMenuItem();
  private JMenuItem dropGeomCol     = new JMenuItem();

  /**
   * Popup for tables under the GeoRaster category: new theme, explorer and preview, with no
   * advanced-style entry.
   */
  private JPopupMenu georThemeMenu  = new JPopupMenu();
  private JMenuItem georthemeNew    = new JMenuItem();
  private JMenuItem geortableExplorer    = new JMenuItem();
  private JMenuItem geortablePreview = new JMenuItem();

  /**
   * Popup for tables under the topology category; its advanced-style item shares the newadvStyle
   * listener with the geometry and annotation menus.
   */
  private JPopupMenu topoThemeMenu  = new JPopupMenu();
  private JMenuItem  topothemeNew         = new JMenuItem();
  private JMenuItem topoadvstyleNew = new JMenuItem();
  private JMenuItem topotablePreview = new JMenuItem();
  
  /**
   * Popup for tables under the annotation category; besides theme, style and preview it has an
   * item that edits the table's annotation metadata.
   */
  private JPopupMenu annoThemeMenu  = new JPopupMenu();
  private JMenuItem  annothemeNew  = new JMenuItem();
  private JMenuItem annoadvstyleNew  = new JMenuItem();
  private JMenuItem annotextEdit  = new JMenuItem();
  private JMenuItem annotablePreview = new JMenuItem();


  /**
   * Listener fields stay null until createThemeActionListeners runs; each one forwards to the
   * matching public handler method of this class.
   */
  private ActionListener newgeomTheme    = null;
  private ActionListener newgeorTheme    = null;
  private ActionListener newimgTheme     = null;
  private ActionListener newtopoTheme    = null;
  private ActionListener newadvStyle     = null;
  private ActionListener newannoTheme    = null;
  private ActionListener editannometaTable = null;
  private ActionListener georexpTable = null;
  private ActionListener atextTable = null;
  private ActionListener reprojColumn = null;
  private ActionListener dropColumn = null;

  private ActionListener previewGeomTable = null;
  private ActionListener previewGeorTable = null;
  private ActionListener previewTopoTable = null;
  private ActionListener previewAnnoTable = null;

  /**
   * buildSpatialIndex is attached to the geometry menu's index item in createThemeMenuItems.
   */
  private ActionListener buildTopoModel    = null;
  private ActionListener buildSpatialIndex    = null;

  /**
   * Models navigator to which buildTopoModel adds a newly built topology; it may be null, and that
   * is checked before use.
   */
  private SpatialModelsNavigator modelTree = null;



  /**
   * Order matters here: the event manager is registered on the tree, then the listeners are
   * created before the menu items. createThemeMenuItems passes the listener fields to
   * addActionListener, and Swing silently ignores a null listener, which would leave each item
   * doing nothing.
   */
  public SpatialTablesNavigatorEvents(SpatialTablesNavigator treePane,
                                      SpatialModelsNavigator modelTree)
  {
    super(treePane);
    treePane.setEventManager(this);
    this.modelTree = modelTree;
    createThemeActionListeners();
    createThemeMenuItems();
  }



  /**
   * Only presses are acted on; the move, drag, enter, exit, release and click handlers have empty
   * bodies.
   */
  public void processMouseMoved(MouseEvent e)
  {
  }

  public void processMouseDragged(MouseEvent e)
  {
  }

  public void processMouseEntered(MouseEvent e)
  {
  }

  public void processMouseExited(MouseEvent e)
  {
  }

  /**
   * Shows a context menu for a right-button press on a table node. A right press first updates the
   * selection through shouldChangeTreeSelection, because the menu handlers read the tree's
   * selected node rather than the event position. Any press on a row also calls
   * updateGUIStatus(false) on the main application. A table node sits under its schema node, which
   * sits under a category node. The menu is chosen by an exact match of the grandparent label
   * against the four category constants, so menus open only for nodes two levels below a category.
   */
  public void processMousePressed(MouseEvent e)
  {

    int button = e.getButton();
    // getPathForLocation returns null when the point is not on any row, for example below the last
    // node, and then nothing at all happens.
    TreePath mousePath = getTree().getPathForLocation(e.getX(), e.getY());
    if (null == mousePath)
      return;
    if (button == MouseEvent.BUTTON3) {
      if (this.shouldChangeTreeSelection(e))
        getTree().setSelectionPath(mousePath);
    }
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)mousePath.getLastPathComponent();

    if (node == null)
      return;
    Object nodeObject = node.getUserObject();
    int level = node.getLevel();
    TreeNode parent = node.getParent();
    // Parent and grandparent labels stay null for the root and for its direct children, so those
    // nodes never get a menu.
    String parentname = null;
    String grandparentname = null;
    if (parent != null) {
      parentname = parent.toString();
      TreeNode grandparent = parent.getParent();
      if (grandparent != null)
        grandparentname = grandparent.toString();
    }

    ((MapBuilder) GlobalContext.getMainApplication()).updateGUIStatus(false);
    // Each of the four blocks repeats the null and button checks. The first grandparent match
    // shows its menu at the press point and returns; a left press or an unmatched label falls
    // through to the final return.
    if (parentname != null && grandparentname != null && button == e.BUTTON3) {
      // check if has the proper parent and grand parent
      //create geom theme..

      SpatialTablesNavigator tree = this.getNavigatorTree();
      if (grandparentname.equals(tree.GEOMETRYTABLE_ENTRY)) {

        geomThemeMenu.show(e.getComponent(), e.getX(), e.getY());
        return;
      }
    }

    if (parentname != null && grandparentname != null && button == e.BUTTON3) {
      // check if has the proper parent and grand parent

      SpatialTablesNavigator tree = this.getNavigatorTree();
      if (grandparentname.equals(tree.GEORASTERTABLE_ENTRY)) {

        georThemeMenu.show(e.getComponent(), e.getX(), e.getY());
        return;
      }
    }

    if (parentname != null && grandparentname != null && button == e.BUTTON3) {
      // check if has the proper parent and grand parent

      SpatialTablesNavigator tree = this.getNavigatorTree();
      if (grandparentname.equals(tree.TOPOLOGYTABLE_ENTRY)) {

        topoThemeMenu.show(e.getComponent(), e.getX(), e.getY());
        return;
      }
    }

    if (parentname != null && grandparentname != null && button == e.BUTTON3) {
      // check if has the proper parent and grand parent

      SpatialTablesNavigator tree = this.getNavigatorTree();
      if (grandparentname.equals(tree.ANNOTATIONTABLE_ENTRY)) {

        annoThemeMenu.show(e.getComponent(), e.getX(), e.getY());
        return;
      }
    }        

    
    return;
  }

  /**
   * Casts the tree held by TreeEventManager; the cast succeeds only while that tree is a
   * SpatialTablesNavigator, the type the constructor receives.
   */
  public SpatialTablesNavigator getNavigatorTree()
  {
    return (SpatialTablesNavigator)this.getTree();
  }

  public void processMouseReleased(MouseEvent e)
  {
  }

  public void processMouseClicked(MouseEvent e)
  {
  }


  /**
   * new theme
   * @param e ActionEvent
   */
  public void newannoTheme_actionPerformed(ActionEvent e)
  {
    // Acts on the selected node, which processMousePressed set to the right-clicked table; with no
    // selection the handler returns before any wizard opens.
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String datasource = getNavigatorTree().getDBSpatialTables().getDataSource();
    // breakDownDataSrc splits the data source string; only element 1 is read here, and it is used
    // as the database user name.
    String info[] = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    // The parent of a table node is its schema label. When it differs from the user name, ignoring
    // case, the table is qualified: user "APP", parent "GIS" and node "ROADS" give "GIS.ROADS",
    // while parent "app" leaves "ROADS".
    if (!parent.toString().equalsIgnoreCase(userName))
      nodeName = parent.toString() + "." + nodeName;

    StyleManager stymgr = this.getNavigatorTree().getStyleManager();
    MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
    // The wizard receives the names of all existing themes along with the style manager and the
    // qualified table name.
    String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
    AnnotationTextThemeWizard annowizard =
            new AnnotationTextThemeWizard(datasource, userName, 
                                          nodeName, stymgr, themeNames );
    // The wizard's outcome is read directly after its constructor returns; if it did not succeed,
    // nothing is added to the navigator.
    if (annowizard.isSuccessful())
    {
      String themeName = annowizard.getThemeName();
      // The theme name is upper-cased before it is added to the MapViewer navigator, so
      // "roads_theme" becomes the node "ROADS_THEME"; a null node from the navigator means no
      // editor opens.
      DefaultMutableTreeNode newTheme =
              mvnavi.addAnnotationTheme(themeName.toUpperCase());
      if (newTheme != null)
        editTheme(newTheme);
    }


  }

  /**
   * Opens a dialog that edits annotation-text metadata for the selected table, but only for tables
   * under the connected user's own schema label.
   */
  public void editannometaTheme_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;

    String datasource = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    // The schema check compares the parent label with the user name ignoring case; any other
    // schema gets the cross-schema warning and no dialog.
    if (!parent.toString().equalsIgnoreCase(userName))
    {
      nodeName = parent.toString() + "." + nodeName;
      showWarningMessage(MessagesBundle.getMessage("Nonedit_crossschema_annotextmeta"));
      return;
    }

    AnnotationTextMetadataPanel metaPanel = new AnnotationTextMetadataPanel(datasource, nodeName);
    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Edit_annotext_metadata"), metaPanel);
    metaDialog.setSize(450, 550);
    metaDialog.setHelpTopic("annotext_metadata");
    // The cancel state and the panel's modified flag are read after show() returns; a cancelled
    // dialog is disposed and nothing is saved.
    metaDialog.show();
    if (metaDialog.isCancelled())
    {
      metaDialog.dispose();
      return;
    }

    int sel = 0;
    // Nothing is written unless the panel reports a change; the confirmation message names the
    // panel's base table and base column.
    if(metaPanel.isModified())
    {
      String message = MessagesBundle.getFormattedMessage("update_annotext_metadata",
                                                          metaPanel.getBaseTable(), metaPanel.getBaseColumn());
      sel  = JOptionPane.showConfirmDialog(GlobalContext.getMainApplication(),
                                           message,
                                           MessagesBundle.getMessage("Save_metadata"),
                                           JOptionPane.YES_NO_OPTION);
      // Only an explicit Yes saves: choosing No or closing the confirm box skips updateMetadata
      // and goes straight to disposing the dialog.
      if (sel != JOptionPane.NO_OPTION && sel != JOptionPane.CLOSED_OPTION)
      {
        if (!metaPanel.updateMetadata())
          return;
      } 
    }
    metaDialog.dispose();
    return;    
  }

  
  /**
   * new theme
   * @param e ActionEvent
   */
  public void newgeomTheme_actionPerformed(ActionEvent e)
  {
    // Same selection, user and qualification steps as the annotation handler; here the selected
    // node is a geometry table.
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String datasource = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
      nodeName = parent.toString() + "." + nodeName;

    StyleManager stymgr = this.getNavigatorTree().getStyleManager();
    MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
    String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
    // The geometry wizard receives the data source, user, qualified table name, style manager and
    // existing theme names.
    GeometryThemeWizard geomwizard =
            new GeometryThemeWizard(datasource, userName, nodeName, stymgr, themeNames);
    // On success the upper-cased name is added under the navigator's geometry themes. editTheme
    // opens an editor only when the returned node's parent label matches one of the navigator's
    // theme category constants.
    if (geomwizard.isSuccessful())
    {
      String themeName = geomwizard.getThemeName();
      DefaultMutableTreeNode newTheme =
              mvnavi.addGeometryTheme(themeName.toUpperCase());
      if (newTheme != null)
        editTheme(newTheme);
    }


  }

  /**
   * new GeoRaster Theme
   * @param e ActionEvent
   */
  public void newgeorTheme_actionPerformed(ActionEvent e)
  {
    // Reached from the GeoRaster table menu; a null selection returns at once.
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;

    String datasource = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
      nodeName = parent.toString() + "." + nodeName;


    MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
    String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
    // Unlike the geometry, topology and annotation wizards, the GeoRaster wizard takes no style
    // manager.
    GeoRasterThemeWizard georwizard =
            new GeoRasterThemeWizard(datasource, userName, nodeName, themeNames);
    if (georwizard.isSuccessful())
    {
      String themeName = georwizard.getThemeName();
      DefaultMutableTreeNode newTheme =
              mvnavi.addGeoRasterTheme(themeName.toUpperCase());
      if (newTheme != null)
        editTheme(newTheme);
    }

  }

  /**
   * Starts the GeoRaster theme wizard for a table name supplied by the caller instead of the
   * selected node; the name is used exactly as given, with no schema qualification.
   */
  public void startGeorasterThemeWizard(String table)
  {
    String datasource = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    
    MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
    String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
    GeoRasterThemeWizard georwizard =
            new GeoRasterThemeWizard(datasource, userName, table, themeNames);
    if (georwizard.isSuccessful())
    {
      String themeName = georwizard.getThemeName();
      DefaultMutableTreeNode newTheme =
              mvnavi.addGeoRasterTheme(themeName.toUpperCase());
      if (newTheme != null)
        editTheme(newTheme);
    }    
  }

  /**
   * Starts the annotation theme wizard for a named table without schema qualification;
   * atextTable_actionPerformed calls it right after a new annotation table has been created.
   */
  public void startAnnotationTextThemeWizard(String table)
  {
    String datasource = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(datasource);
    String userName = info[1];

    StyleManager stymgr = this.getNavigatorTree().getStyleManager();
    MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
    String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
    AnnotationTextThemeWizard annowizard =
            new AnnotationTextThemeWizard(datasource, userName,
                                          table, stymgr, themeNames );
    if (annowizard.isSuccessful())
    {
      String themeName = annowizard.getThemeName();
      DefaultMutableTreeNode newTheme =
              mvnavi.addAnnotationTheme(themeName.toUpperCase());
      if (newTheme != null)
        editTheme(newTheme);
    }    
  }

  /**
   * new theme
   * @param e ActionEvent
   */
  public void newimgTheme_actionPerformed(ActionEvent e)
  {
    // The image theme item sits on the geometry table menu, so the selected node here is a
    // geometry table; setMenuItemStatus can disable that item.
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String datasource = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
      nodeName = parent.toString() + "." + nodeName;

    MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
    String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
    // The image theme wizard gets no style manager; on success the theme goes under the
    // navigator's image themes.
    ImageThemeWizard imgwizard =
            new ImageThemeWizard(datasource, userName, nodeName, themeNames);
    if (imgwizard.isSuccessful())
    {
      String themeName = imgwizard.getThemeName();
      DefaultMutableTreeNode newTheme =
              mvnavi.addImageTheme(themeName.toUpperCase());
      if (newTheme != null)
        editTheme(newTheme);
    }


  }

  /**
   * new theme
   * @param e ActionEvent
   */
  public void newtopoTheme_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String datasource = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
      nodeName = parent.toString() + "." + nodeName;

    StyleManager stymgr = this.getNavigatorTree().getStyleManager();
    MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
    String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
    // The topology theme wizard receives the style manager; on success the upper-cased theme is
    // added under the navigator's topology themes.
    TopologyThemeWizard topowizard =
            new TopologyThemeWizard(datasource, userName, nodeName,
                                    stymgr, themeNames);
    if (topowizard.isSuccessful())
    {
      String themeName = topowizard.getThemeName();
      DefaultMutableTreeNode newTheme =
              mvnavi.addTopologyTheme(themeName.toUpperCase());
      if (newTheme != null)
        editTheme(newTheme);
    }


  }

  /**
   * Opens an editor tab for a theme node of the MapViewer navigator. The parent label is matched
   * exactly against the five theme category constants to pick the editor and its icon; any other
   * parent, or none, returns before anything is shown. Each editor is loaded with this tables
   * navigator's data source and the node label as the theme name. It gets a change listener tied
   * to the editor tabbed pane and is shown alongside a preview panel.
   */
  public void editTheme(DefaultMutableTreeNode node)
  {
    if (node == null)
      return;
    String datasource = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(datasource);
    StyleManager stymgr = this.getNavigatorTree().getStyleManager();
    String userName = info[1];
    // The EditorPanel is created before the category check, so an unknown category simply discards
    // it.
    EditorPanel edpane = new EditorPanel();

    TreeNode parent = node.getParent();
    if (parent == null)
      return;

    MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
    ImageIcon itemIcon = null;
    if (parent.toString().equals(mvnavi.GEOMETRYTHEME_ENTRY)) {
      GeometryThemeEditor editor = new GeometryThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon =  Icons.getIcon("geometry_theme.png");
    }
    else if (parent.toString().equals(mvnavi.IMAGETHEME_ENTRY)) {
      ImageThemeEditor editor = new ImageThemeEditor();
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon =  Icons.getIcon("image_theme.png");
    }
    else if (parent.toString().equals(mvnavi.GEORASTERTHEME_ENTRY)) {
      // The GeoRaster editor is given the data source's geometry tables instead of the style
      // manager and user name.
      GeoRasterThemeEditor editor =
              new GeoRasterThemeEditor(GlobalContext.getDataSourceGeometryTables(datasource));
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon =  Icons.getIcon("georaster_theme.png");
    } else if (parent.toString().equals(mvnavi.TOPOLOGYTHEME_ENTRY)) {
      TopologyThemeEditor editor = new TopologyThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon =  Icons.getIcon("topology_theme.png");
    } else if (parent.toString().equals(mvnavi.ANNOTATIONTHEME_ENTRY)) {
      AnnotationTextThemeEditor editor = new AnnotationTextThemeEditor(stymgr, userName);
      editor.setTheme(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      itemIcon =  Icons.getIcon("font.png");
      
    }else 
        return;
    // add a preview panel by default
    PreviewPanel preview = new PreviewPanel(datasource);
    // The preview requests the theme by its node label, with the base map set to the empty string.
    preview.setDataSource(datasource);
    preview.setMapRequestTheme(node.toString());
    preview.setMapRequestBaseMap("");
    edpane.setPreviewPanel(preview);

    // The user object must be a NodeInfo; its value is the first argument to addToDataPanel and
    // the node path from getNodePath becomes the tooltip.
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(),
                    itemIcon, edpane, toolTip);



  }

  /**
   * This handler is shared by the geometry, topology and annotation popups; the GeoRaster popup
   * has no advanced-style item. The grandparent label (the table category) is passed to every
   * wizard. Style and bucket types are matched as exact strings. An unknown bucket type shows a
   * message, while an unknown style type does nothing beyond disposing the dialog. The selection
   * dialog is disposed once the style and bucket types have been read.
   */
  public void newadvStyle_actionPerformed(ActionEvent e) throws OMSException
  {
    // A null selection returns before the style-type chooser opens.
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    NewAdvStylePanel advstylePanel =
            new NewAdvStylePanel();
    OlafDialog advDialog =
            new OlafDialog(MessagesBundle.getMessage("Select_advanced_style"), advstylePanel);
    // The chooser is 400 by 420 pixels; when cancelled it is disposed and the method returns with
    // nothing created.
    advDialog.setSize(400, 420);
    advDialog.setHelpTopic("style_advanced");
    advDialog.show();
    if (advDialog.isCancelled())
    {
        advDialog.dispose();
        return;
    }
    String type = advstylePanel.getStyleType();
    String bucketType = advstylePanel.getBucketType();
    advDialog.dispose();

    String datasource = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(datasource);
    StyleManager stymgr = this.getNavigatorTree().getStyleManager();
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    // Same schema qualification as the theme handlers: a table under another schema label becomes
    // "SCHEMA.TABLE".
    if (!parent.toString().equalsIgnoreCase(userName))
      nodeName = parent.toString() + "." + nodeName;

    MapViewerNavigator mvnavi = GlobalContext.getMapViewerNavigator();
    String[] themeNames = mvnavi.getMapViewerMetadata().getThemes();
    // Theme names, style names and color styles are fetched once and handed to the wizards below;
    // only the three Bucket wizards receive the color styles.
    String[] styleNames = mvnavi.getMapViewerMetadata().getStyles();
    String[] colorStyles =  mvnavi.getMapViewerMetadata().getColorStyles();

    // Bucket types map to three wizards: "Equal Ranged Bucket" to EqualBucketWizard, "Variable
    // Ranged Bucket" to RangedBucketWizard, "Collection Bucket" to CollectionBucketWizard.
    if (type.equals("Bucket"))
    {
      if (bucketType.equals("Equal Ranged Bucket"))
      {
        // node.getParent().getParent() is the table's category node, so each wizard receives the
        // category label of the selected table.
        EqualBucketWizard ebwizard = 
          new EqualBucketWizard(datasource,  
                                userName, 
                                nodeName,
                                stymgr, 
                                styleNames,
                                themeNames, 
                                node.getParent().getParent().toString(),
                                colorStyles);
        // On success the style is stored first, and a theme using it is created only if the
        // wizard's panel asks for one. That panel is getPanelThree here, but getPanelFour for the
        // collection bucket, color scheme collection, variable pie chart and bar chart wizards.
        if (ebwizard.isSuccessful())
        {    
          processStyleCreation(userName, 
                               ebwizard.getStyleName().toUpperCase(), 
                               ebwizard.getXMLDefinition(), 
                               mvnavi, stymgr);
          if (ebwizard.getPanelThree().createTheme())
          {
            processThemeCreation(ebwizard.getPanelThree().getThemeName().toUpperCase(),
                                 node,
                                 mvnavi);
          }          
        }  
      }
      else if (bucketType.equals("Variable Ranged Bucket"))
      {
        RangedBucketWizard rbwizard = new RangedBucketWizard(datasource, 
                                                    userName, 
                                                    nodeName,
                                                    stymgr, 
                                                    styleNames,
                                                    themeNames, 
                                                    node.getParent().getParent().toString(),
                                                    colorStyles);
        if (rbwizard.isSuccessful())
        {
          processStyleCreation(userName, 
                               rbwizard.getStyleName().toUpperCase(), 
                               rbwizard.getXMLDefinition(), 
                               mvnavi, stymgr);
          if (rbwizard.getPanelThree().createTheme())
          {
            processThemeCreation(rbwizard.getPanelThree().getThemeName().toUpperCase(),
                                 node,
                                 mvnavi);
          }          
        }          
      }      
      else if (bucketType.equals("Collection Bucket"))
      {
        CollectionBucketWizard cbwizard = new CollectionBucketWizard(datasource, 
                                                    userName, 
                                                    nodeName,
                                                    stymgr, 
                                                    styleNames,
                                                    themeNames, 
                                                    node.getParent().getParent().toString(),
                                                    colorStyles);
        if (cbwizard.isSuccessful())
        {
          processStyleCreation(userName, 
                               cbwizard.getStyleName().toUpperCase(), 
                               cbwizard.getXMLDefinition(), 
                               mvnavi, stymgr);
          if (cbwizard.getPanelFour().createTheme())
          {
            processThemeCreation(cbwizard.getPanelFour().getThemeName().toUpperCase(),
                                 node,
                                 mvnavi);
          }          
        }          
      }
      else
      {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
                                      MessagesBundle.getMessage("Invalid_bucket_type"));      
      }
    }
    else if (type.equals("ColorScheme"))
    {
      // For "ColorScheme", both ranged bucket kinds share one ColorSchemeWizard, which receives
      // the bucket type string instead of the color styles; a collection bucket uses
      // ColorSchemeCBWizard.
      if (bucketType.equals("Equal Ranged Bucket") ||
          bucketType.equals("Variable Ranged Bucket"))
      {
        ColorSchemeWizard cswizard = new ColorSchemeWizard(datasource, 
                                                    userName, 
                                                    nodeName,
                                                    stymgr, 
                                                    styleNames,
                                                    themeNames, 
                                                    node.getParent().getParent().toString(),
                                                    bucketType);
        if (cswizard.isSuccessful())
        {
          processStyleCreation(userName, 
                               cswizard.getStyleName().toUpperCase(), 
                               cswizard.getXMLDefinition(), 
                               mvnavi, stymgr);
          if (cswizard.getPanelThree().createTheme())
          {
            processThemeCreation(cswizard.getPanelThree().getThemeName().toUpperCase(),
                                 node,
                                 mvnavi);
          }          
        }      
      }
      else if (bucketType.equals("Collection Bucket"))
      {
        ColorSchemeCBWizard cbwizard = new ColorSchemeCBWizard(datasource, 
                                                    userName, 
                                                    nodeName,
                                                    stymgr, 
                                                    styleNames,
                                                    themeNames, 
                                                    node.getParent().getParent().toString());
        if (cbwizard.isSuccessful())
        {
          processStyleCreation(userName, 
                               cbwizard.getStyleName().toUpperCase(), 
                               cbwizard.getXMLDefinition(), 
                               mvnavi, stymgr);
          if (cbwizard.getPanelFour().createTheme())
          {
            processThemeCreation(cbwizard.getPanelFour().getThemeName().toUpperCase(),
                                 node,
                                 mvnavi);
          }          
        }          
      }
      else
      {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
                                      MessagesBundle.getMessage("Invalid_bucket_type"));      
      }
    }
    else if (type.equals("VariableMarker"))
    {
      // Variable markers need no bucket type; the same store-then-optional-theme sequence follows
      // a successful wizard.
      VariableMarkerWizard vmwizard = new VariableMarkerWizard(datasource, 
                                                   userName, 
                                                   nodeName,
                                                   stymgr, 
                                                   styleNames,
                                                   themeNames, 
                                                   node.getParent().getParent().toString());
      if (vmwizard.isSuccessful())
      {
        processStyleCreation(userName, 
                             vmwizard.getStyleName().toUpperCase(), 
                             vmwizard.getXMLDefinition(), 
                             mvnavi, stymgr);
        if (vmwizard.getPanelThree().createTheme())
        {
          processThemeCreation(vmwizard.getPanelThree().getThemeName().toUpperCase(),
                               node,
                               mvnavi);
        }          
      }          
    }
    else if (type.equals("PieChart"))
    {
      // Pie charts follow the same sequence, reading the create-theme choice from getPanelThree.
      PieChartWizard pcwizard = new PieChartWizard(datasource, 
                                                   userName, 
                                                   nodeName,
                                                   stymgr, 
                                                   styleNames,
                                                   themeNames, 
                                                   node.getParent().getParent().toString());
      if (pcwizard.isSuccessful())
      {
        processStyleCreation(userName, 
                             pcwizard.getStyleName().toUpperCase(), 
                             pcwizard.getXMLDefinition(), 
                             mvnavi, stymgr);
        if (pcwizard.getPanelThree().createTheme())
        {
          processThemeCreation(pcwizard.getPanelThree().getThemeName().toUpperCase(),
                               node,
                               mvnavi);
        }          
      }          
    }
    
    else if (type.equals("VariablePieChart"))
    {
      // The variable pie chart wizard reads the create-theme choice from getPanelFour instead of
      // getPanelThree.
      VariablePieChartWizard pcwizard = new VariablePieChartWizard(datasource, 
                                                   userName, 
                                                   nodeName,
                                                   stymgr, 
                                                   styleNames,
                                                   themeNames, 
                                                   node.getParent().getParent().toString());
      if (pcwizard.isSuccessful())
      {
        processStyleCreation(userName, 
                             pcwizard.getStyleName().toUpperCase(), 
                             pcwizard.getXMLDefinition(), 
                             mvnavi, stymgr);
        if (pcwizard.getPanelFour().createTheme())
        {
          processThemeCreation(pcwizard.getPanelFour().getThemeName().toUpperCase(),
                               node,
                               mvnavi);
        }          
      }          
    }       
    else if (type.equals("BarChart"))
    {
      BarChartWizard barwizard = new BarChartWizard(datasource, 
                                                   userName, 
                                                   nodeName,
                                                   stymgr, 
                                                   styleNames,
                                                   themeNames, 
                                                   node.getParent().getParent().toString()); 
      if (barwizard.isSuccessful())
      {
        processStyleCreation(userName, 
                             barwizard.getStyleName().toUpperCase(), 
                             barwizard.getXMLDefinition(), 
                             mvnavi, stymgr);
        if (barwizard.getPanelFour().createTheme())
        {
          processThemeCreation(barwizard.getPanelFour().getThemeName().toUpperCase(),
                               node,
                               mvnavi);
        }          
      }            
    }
    else if (type.equals("DotDensity"))
    {
      // The dot density wizard follows the same sequence through getPanelThree.
      DotDensityWizard ddwizard = new DotDensityWizard(datasource, 
                                                   userName, 
                                                   nodeName,
                                                   stymgr, 
                                                   styleNames,
                                                   themeNames, 
                                                   node.getParent().getParent().toString());
      if (ddwizard.isSuccessful())
      {
        processStyleCreation(userName, 
                             ddwizard.getStyleName().toUpperCase(), 
                             ddwizard.getXMLDefinition(), 
                             mvnavi, stymgr);
        if (ddwizard.getPanelThree().createTheme())
        {
          processThemeCreation(ddwizard.getPanelThree().getThemeName().toUpperCase(),
                               node,
                               mvnavi);
        }          
      }                 
    }        
    else if (type.equals("Collection"))
    {
        // "Collection" and "HeatMap" skip the wizards: they open a new style editor tab under a
        // fixed name with no tooltip, and nothing is stored at this point.
        EditorPanel edpane = new EditorPanel();
        CollectionStyleEditor editor = new CollectionStyleEditor(stymgr);
        editor.beginNewStyle();
        editor.setDataSource(datasource);
        edpane.setEditorComponent(editor);
        editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
        ImageIcon styleFolderIcon =  Icons.getIcon("style_adv16.gif");
        ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
                                    "V.New_CollectionStyle_Style",
                                    styleFolderIcon, 
                                    edpane, null);
    }
    else if (type.equals("HeatMap"))
    {
      EditorPanel edpane = new EditorPanel();
      // The heat map editor also receives the navigator's MapViewer metadata, which the collection
      // editor does not.
      HeatMapEditor editor = new HeatMapEditor(stymgr, GlobalContext.getMapViewerNavigator().getMapViewerMetadata());
      editor.beginNewStyle();
      editor.setDataSource(datasource);
      edpane.setEditorComponent(editor);

      ImageIcon styleFolderIcon =  Icons.getIcon("style_adv16.gif");
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(
                                  "V.New_HeatMap_Style",
                                  styleFolderIcon, 
                                  edpane, null);   
    }
  }
  
  /**
   * Stores the XML definition for the user under the type "ADVANCED", then registers the style
   * name in the MapViewer navigator. Callers already upper-case the name, and upper-casing again
   * changes nothing.
   */
  private void processStyleCreation(String userName, String styleName, String xml, 
                                    MapViewerNavigator mvnavi, StyleManager stymgr)
  throws OMSException
  {
    stymgr.addStyle(userName, 
                    styleName.toUpperCase(), 
                    "ADVANCED",  
                   xml, 
                   null);
    // The navigator registration follows the store, so an OMSException from addStyle leaves the
    // navigator unchanged.
    mvnavi.addAdvancedStyle(styleName.toUpperCase());
  }

  /**
   * Reads the category from the table's grandparent label by substring, not by the exact constants
   * used in processMousePressed. A label containing "Geometry" wins first, then "Topology", then
   * "Annotation". If none matches, no theme node is added and no editor opens. The name is
   * upper-cased again, which leaves an upper-case name unchanged.
   */
  private void processThemeCreation(String themeName, DefaultMutableTreeNode node, 
                                                      MapViewerNavigator mvnavi)
  {
    DefaultMutableTreeNode newNode = null;
    if (node.getParent().getParent().toString().indexOf("Geometry") > -1)
      newNode = mvnavi.addGeometryTheme(themeName.toUpperCase()); 
    else if (node.getParent().getParent().toString().indexOf("Topology") > -1)
      newNode = mvnavi.addTopologyTheme(themeName.toUpperCase());     
    else if (node.getParent().getParent().toString().indexOf("Annotation") > -1)
      newNode = mvnavi.addAnnotationTheme(themeName.toUpperCase()); 
    if (newNode != null)
      editTheme(newNode);
  }


  /**
   * Builds a preview tab for the selected annotation table. Constructing AnnotationTextTablePanel
   * loads the table information, bracketed by the two log lines. If the panel yields no theme
   * definition, a message naming the unqualified node label appears and no tab opens.
   */
  public void previewAnnoTable_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(dsrc);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
      nodeName = parent.toString() + "." + nodeName;

    log.info("Getting " + nodeName + " table information...");
    AnnotationTextTablePanel annoPanel = new AnnotationTextTablePanel(dsrc, nodeName);
    log.info("Done.");
    ThemeDefinition themeDef = annoPanel.getThemeDefinition();
    if (themeDef == null) {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                   MessagesBundle.getFormattedMessage("unabletoget_Tabletheme_definition",node.toString()));
      return;
    }

    PreviewPanel preview = new PreviewPanel(dsrc);
    preview.setDataSource(dsrc);
    preview.setSpatialPanel(annoPanel);
    preview.setThemeDefinition(themeDef);
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    // The tab name joins a prefix, the schema label and the node value: schema "GIS" and value
    // "ROADS" give "PreviewGT_GIS_ROADS", the same prefix the geometry preview uses.
    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("PreviewGT_" +
                    parent.toString() + "_" +
                    ni.getValue(),
                    previewIcon,
                    preview,
                    toolTip);    
  }

  
  /**
   * Same steps as the annotation preview, with GeometryTablePanel supplying the table information
   * and the theme definition.
   */
  public void previewGeomTable_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(dsrc);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
      nodeName = parent.toString() + "." + nodeName;

    log.info("Getting " + nodeName + " table information...");
    GeometryTablePanel geomPanel = new GeometryTablePanel(dsrc, nodeName);
    log.info("Done.");
    ThemeDefinition themeDef = geomPanel.getThemeDefinition();
    if (themeDef == null) {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                   MessagesBundle.getFormattedMessage("unabletoget_Tabletheme_definition",node.toString()));
      return;
    }

    // The preview panel receives both the table panel and its theme definition before it is added
    // as a tab.
    PreviewPanel preview = new PreviewPanel(dsrc);
    preview.setDataSource(dsrc);
    preview.setSpatialPanel(geomPanel);
    preview.setThemeDefinition(themeDef);
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("PreviewGT_" +
                    parent.toString() + "_" +
                    ni.getValue(),
                    previewIcon,
                    preview,
                    toolTip);

  }

  
  /**
   * Runs the topology builder for the selected table. Element 0 of the split data source is passed
   * instead of the full string, and the list of existing topology names is null.
   */
  public void buildTopoModel_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(dsrc);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
      nodeName = parent.toString() + "." + nodeName;
    String[] topoNames = null;
    BuildTopologyWizard btwizard = new BuildTopologyWizard(info[0], userName, nodeName, topoNames);


    if (btwizard.isSuccessful())
    {
      String topoName = btwizard.getTopologyName();
      // The new topology is added to the models navigator only when that navigator was supplied
      // and the wizard returned a name.
      if (modelTree != null && topoName != null) 
        modelTree.addTopologyModel(topoName);

      String[] topoTables = btwizard.getFeatureTableNames();
      // Each feature table name the wizard reports is added to this tree's topology tables; a null
      // array adds nothing.
      if (topoTables != null)
      {
        for (int i=0; i<topoTables.length; i++)
          getNavigatorTree().addTopologyTable(topoTables[i]);
      }
    }
  }

  
  /**
   * Opens the spatial index dialog for a geometry table under the user's own schema label; any
   * other schema gets a message instead. The panel is created with GEOMETRY_TYPE. The dialog is
   * disposed as soon as show() returns, and no result is read from it here.
   */
  public void buildSpatialIndex_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(dsrc);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
                                    MessagesBundle.getMessage("Unable_spatial_index"));
      return;
    }
    SpatialIndexPanel sindexPanel = new SpatialIndexPanel(dsrc, nodeName, 
                                                          SpatialIndexPanel.GEOMETRY_TYPE);
    OlafDialog siDialog = new OlafDialog(MessagesBundle.getMessage("Spatial_index"), sindexPanel);
    siDialog.setSize(360, 240);
    siDialog.setHelpTopic("spatial_index");
    siDialog.setAsCloseSelection(true);
    siDialog.show();
    siDialog.dispose();
  }

  
  /**
   * Runs the annotation-text table wizard from the selected node. It passes element 0 of the split
   * data source, the unqualified node label, and the navigator's lists of annotation tables and
   * all tables. On success the new table is added to the tree and the annotation theme wizard
   * starts at once for it.
   */
  public void atextTable_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(dsrc);
    String[] allTables =
            ((SpatialTablesNavigator)this.getTree()).getDBSpatialTables().getAllTables();
    String[] atextTables =
            ((SpatialTablesNavigator)this.getTree()).getDBSpatialTables().getAnnotationTables();
    String nodeName = node.toString();
    AnnotationTextWizard atwizard =
            new AnnotationTextWizard(info[0], nodeName, atextTables, allTables, null);
    if (atwizard.isSuccessful())
    {
      getNavigatorTree().addAnnotationTable(atwizard.getAnnotationTextTable());
      startAnnotationTextThemeWizard(atwizard.getAnnotationTextTable());
    }
  }
  /**
   * Same preview steps with GeoRasterTablePanel; the tab prefix is "PreviewGRT_", so schema "GIS"
   * and value "DEM" give "PreviewGRT_GIS_DEM".
   */
  public void previewGeorTable_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(dsrc);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
      nodeName = parent.toString() + "." + nodeName;

    log.info("Getting " + nodeName + " table information...");
    GeoRasterTablePanel georPanel = new GeoRasterTablePanel(dsrc, nodeName);
    log.info("Done.");
    ThemeDefinition themeDef = georPanel.getThemeDefinition();
    if (themeDef == null) {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                   MessagesBundle.getFormattedMessage("unabletoget_Tabletheme_definition",node.toString()));
      return;
    }

    PreviewPanel preview = new PreviewPanel(dsrc);
    preview.setDataSource(dsrc);
    preview.setSpatialPanel(georPanel);
    preview.setThemeDefinition(themeDef);
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("PreviewGRT_" +
                    parent.toString() + "_" +
                    ni.getValue(),
                    previewIcon,
                    preview,
                    toolTip);
  }

  
  /**
   * Same preview steps with TopologyTablePanel; the tab prefix is "PreviewTT_".
   */
  public void previewTopoTable_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(dsrc);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
      nodeName = parent.toString() + "." + nodeName;

    log.info("Getting " + nodeName + " table information...");
    TopologyTablePanel topoPanel = new TopologyTablePanel(dsrc, nodeName);
    log.info("Done.");
    ThemeDefinition themeDef = topoPanel.getThemeDefinition();
    if (themeDef == null) {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                   MessagesBundle.getFormattedMessage("unabletoget_Tabletheme_definition",node.toString()));
      return;
    }

    PreviewPanel preview = new PreviewPanel(dsrc);
    preview.setDataSource(dsrc);
    preview.setSpatialPanel(topoPanel);
    preview.setThemeDefinition(themeDef);
    NodeInfo ni = (NodeInfo)node.getUserObject();
    String toolTip = getNodePath(node);
    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("PreviewTT_" +
                    parent.toString() + "_" +
                    ni.getValue(),
                    previewIcon,
                    preview,
                    toolTip);
  }


  /**
   * Joins the labels from the root's child down to the node, each preceded by "/". For root,
   * "CATEGORY", "GIS" and "ROADS" it returns "/CATEGORY/GIS/ROADS"; a root node yields the empty
   * string and a null node yields null.
   */
  private String getNodePath(DefaultMutableTreeNode node)
  {
    if (node  == null)
      return null;
    String path = "";
    TreeNode[] tnode = node.getPath();
    for (int i=1; i<tnode.length; i++)
    {
      path += "/" + tnode[i].toString();
    }
    return path;
  }

  /**
   * for right mouse button pressed, check to see if we should change
   * tree's selection. say if multiple selectionare already selected,
   * don't changed the selection.
   * @param e MouseEvent mouse pressed event
   * @return boolean  should tree's selection be changed due to the
   * right button pressed
   */
  private boolean shouldChangeTreeSelection(MouseEvent e) {
    // With zero or one selected path, the selection always follows the right-click.
    if (this.getTree().getSelectionCount() <= 1)
      return true;
    // The path is looked up again at the same point; processMousePressed has already returned when
    // it is null, so it is non-null here.
    DefaultMutableTreeNode mouseNode =
            (DefaultMutableTreeNode) this.getTree().
        getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
    TreePath [] paths = this.getTree().getSelectionPaths();
    // Nodes are compared by identity. With three tables selected, a right-click on the second
    // keeps the whole selection and returns false, while a click on an unselected node returns
    // true and the selection is replaced.
    for (int i = 0; i < paths.length; i++) {
      DefaultMutableTreeNode selNode =
              (DefaultMutableTreeNode)paths[i].getLastPathComponent();
      if (mouseNode == selNode)
        return false;
    }
    return true;
  }

  /**
   * Builds one anonymous listener per field; each forwards the event to the public handler of the
   * same name, so those handlers can also be called directly.
   */
  private void createThemeActionListeners()
  {
    newannoTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newannoTheme_actionPerformed(e);
      }
    };

    newgeomTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newgeomTheme_actionPerformed(e);
      }
    };

    newgeorTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newgeorTheme_actionPerformed(e);
      }
    };

    newimgTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newimgTheme_actionPerformed(e);
      }
    };

    newtopoTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newtopoTheme_actionPerformed(e);
      }
    };

    newadvStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // newadvStyle_actionPerformed is the only handler that declares a checked exception; any
        // OMSException it raises is logged at SEVERE and shown in an error dialog titled with the
        // warning message text.
        try
        {
          newadvStyle_actionPerformed(e);
        }
        catch (OMSException e1)
        {
          log.severe(e1.toString());
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                        e1.toString(),
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.ERROR_MESSAGE);
        }
      }
    };

    previewAnnoTable = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        previewAnnoTable_actionPerformed(e);
      }
    };

    previewGeomTable = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        previewGeomTable_actionPerformed(e);
      }
    };

    previewGeorTable = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        previewGeorTable_actionPerformed(e);
      }
    };

    previewTopoTable = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        previewTopoTable_actionPerformed(e);
      }
    };
      editannometaTable = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        editannometaTheme_actionPerformed(e);
      }
    };
    
    buildTopoModel = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buildTopoModel_actionPerformed(e);
      }
    };
    georexpTable = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        georexpTable_actionPerformed(e);
      }
    };       
    
    buildSpatialIndex = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buildSpatialIndex_actionPerformed(e);
      }
    };   
    
    atextTable = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        atextTable_actionPerformed(e);
      }
    };   
    
    reprojColumn = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        reprojColumn_actionPerformed(e);
      }
    };   
    
    dropColumn = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dropColumn_actionPerformed(e);
      }
    };
  }

  /**
   * Adds items to each menu in display order, sets their text from the message bundle and attaches
   * the listener fields, which must already exist. The geometry menu gets seven items: new
   * geometry theme, new image theme, advanced style, spatial index, drop column, reproject and
   * preview. The GeoRaster and topology menus get three items each, and the annotation menu gets
   * four.
   */
  private void createThemeMenuItems()
  {
    geomThemeMenu.add(geomthemeNew);
    geomthemeNew.setText(MessagesBundle.getMessage("Create_geometry_theme"));
    geomthemeNew.addActionListener(newgeomTheme);

    geomThemeMenu.add(imgthemeNew);
    imgthemeNew.setText(MessagesBundle.getMessage("Create_image_theme"));
    imgthemeNew.addActionListener(newimgTheme);

    geomThemeMenu.add(geomadvstyleNew);
    geomadvstyleNew.setText(MessagesBundle.getMessage("Create_advanced_style_theme"));
    geomadvstyleNew.addActionListener(newadvStyle);

    geomThemeMenu.add(geomColumnIndex);
    geomColumnIndex.setText(MessagesBundle.getMessage("Create_update_spatial_index"));
    geomColumnIndex.addActionListener(buildSpatialIndex);

    geomThemeMenu.add(dropGeomCol);
    dropGeomCol.setText(MessagesBundle.getMessage("Drop_geom_column"));
    dropGeomCol.addActionListener(dropColumn);
    
        
    geomThemeMenu.add(geomReproj);
    geomReproj.setText(MessagesBundle.getMessage("Reproject_geom_column"));
    geomReproj.addActionListener(reprojColumn);
    
    geomThemeMenu.add(geomtablePreview);
    geomtablePreview.setText(MessagesBundle.getMessage("Preview"));
    geomtablePreview.addActionListener(previewGeomTable);

    georThemeMenu.add(georthemeNew);
    georthemeNew.setText(MessagesBundle.getMessage("Create_georaster_theme")); 
    georthemeNew.addActionListener(newgeorTheme);

    georThemeMenu.add(geortableExplorer);
    geortableExplorer.setText(MessagesBundle.getMessage("Explore")); 
    geortableExplorer.addActionListener(georexpTable);

    
    georThemeMenu.add(geortablePreview);
    geortablePreview.setText(MessagesBundle.getMessage("Preview")); 
    geortablePreview.addActionListener(previewGeorTable);

    topoThemeMenu.add(topothemeNew);
    topothemeNew.setText(MessagesBundle.getMessage("Create_topology_theme"));
    topothemeNew.addActionListener(newtopoTheme);


    topoThemeMenu.add(topoadvstyleNew);
    topoadvstyleNew.setText(MessagesBundle.getMessage("Create_advanced_style_theme"));
    topoadvstyleNew.addActionListener(newadvStyle);
    
    topoThemeMenu.add(topotablePreview);
    topotablePreview.setText(MessagesBundle.getMessage("Preview"));
    topotablePreview.addActionListener(previewTopoTable);


    annoThemeMenu.add(annothemeNew);
    annothemeNew.setText(MessagesBundle.getMessage("Create_annotation_theme"));
    annothemeNew.addActionListener(newannoTheme);

    annoThemeMenu.add(annoadvstyleNew);
    annoadvstyleNew.setText(MessagesBundle.getMessage("Create_advanced_style_theme"));
    annoadvstyleNew.addActionListener(newadvStyle);
    
    annoThemeMenu.add(annotextEdit);
    annotextEdit.setText(MessagesBundle.getMessage("Edit_annotation_table"));
    annotextEdit.addActionListener(editannometaTable);

    annoThemeMenu.add(annotablePreview);
    annotablePreview.setText(MessagesBundle.getMessage("Preview"));
    annotablePreview.addActionListener(previewAnnoTable);
  }

  /**
   * A null message shows nothing; otherwise a warning dialog appears over the main application,
   * titled with the bundle's warning text.
   */
  private void showWarningMessage(String message)
  {
    if (message == null)
      return;
    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
                                  message, 
                                  MessagesBundle.getMessage("Warning_message"), 
                                  JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Opens the GeoRaster explorer for the selected table by its unqualified label, with no schema
   * check. The dialog is 500 by 600 pixels.
   */
  public void georexpTable_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String datasource = getNavigatorTree().getDBSpatialTables().getDataSource();

    String nodeName = node.toString();

    GeoRasterExplorerPanel georPanel = new GeoRasterExplorerPanel(datasource, nodeName);
    OlafDialog geDialog = new OlafDialog(MessagesBundle.getMessage("Georaster_table_explorer"), georPanel);
    geDialog.setSize(500, 600);
    geDialog.setHelpTopic("georaster_explorer");
    geDialog.setAsCloseSelection(true);
    geDialog.show();
    if (!geDialog.isCancelled())
    {
    }
    // Whether or not the dialog was cancelled, the panel's scrollable table model connection is
    // closed after show() returns and before the dialog is disposed.
    georPanel.closeScrollableTableModelConnection();
    geDialog.dispose();
  }
  
  /**
   * Changes only the image theme item on the geometry menu: "JAVADB" in any letter case disables
   * it, while null or any other type enables it.
   */
  public void setMenuItemStatus(String dbType)
  {
    if (dbType != null && dbType.equalsIgnoreCase("JAVADB"))
    {
      imgthemeNew.setEnabled(false); 
    }
    else
    {
      imgthemeNew.setEnabled(true); 
    }  
  }
  
  /**
   * Opens the reprojection dialog for a table under the user's own schema label; other schemas get
   * a message. The dialog is disposed right after show() returns and no result is read here.
   */
  public void reprojColumn_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(dsrc);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
                                    MessagesBundle.getMessage("Unable_geom_reprojection"));
      return;
    }
    GeomReprojPanel reprojPanel = new GeomReprojPanel(dsrc, nodeName);
    OlafDialog siDialog = new OlafDialog(MessagesBundle.getMessage("Reproject_geom_column"), reprojPanel);
    siDialog.setSize(360, 240);
    siDialog.setHelpTopic("geom_reprojection");
    siDialog.setAsCloseSelection(true);
    siDialog.show();
    siDialog.dispose();
  }
  
  /**
   * Two checks come before the drop dialog, and both show the same message on failure. The table
   * must report at least two geometry columns, and at least two of those must be plain names
   * without a dot.
   */
  public void dropColumn_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String dsrc = getNavigatorTree().getDBSpatialTables().getDataSource();
    String info[] = Util.breakDownDataSrc(dsrc);
    String userName = info[1];
    String nodeName = node.toString();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (!parent.toString().equalsIgnoreCase(userName))
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
                                    MessagesBundle.getMessage("Unable_geom_drop"));
      return;
    }
    // Methods.getGeometryColumns may return null; that case and a single column are refused before
    // any counting.
    String columns[] = Methods.getGeometryColumns(dsrc, nodeName);
    if (columns == null || columns.length < 2 )
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
                                    MessagesBundle.getMessage("Unable_geom_drop_number"));
      return;
    }
    
    // Example: {"GEOM", "LOC.PT", "SHAPE"} counts 2 and passes, while {"GEOM", "LOC.PT"} passes
    // the length check but counts 1 and is refused.
    int count = 0; 
    for (int i=0; i<columns.length; i++)
    {
      if (columns[i].indexOf(".") == -1) // only columns without a dotted path
        count++;      
    }
    
    if (count < 2 )
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
                                    MessagesBundle.getMessage("Unable_geom_drop_number"));
      return;      
    }
    
    // The drop dialog is 360 by 180 pixels and is disposed right after show(); no result is read
    // here.
    GeomDropPanel dropPanel = new GeomDropPanel(dsrc, nodeName);
    OlafDialog siDialog = new OlafDialog(MessagesBundle.getMessage("Drop_geom_column"), dropPanel);
    siDialog.setSize(360, 180);
    siDialog.setHelpTopic("geom_column_drop");
    siDialog.setAsCloseSelection(true);
    siDialog.show();
    siDialog.dispose();    
  }
}
