package oracle.mapviewer.builder;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.truetypefont.TTFontEditor;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.theme.annotation.AnnotationTextThemeWizard;
import oracle.mapviewer.builder.wizard.theme.customgeom.CustomGeomThemeWizard;
import oracle.mapviewer.builder.wizard.theme.geometry.GeometryThemeWizard;
import oracle.mapviewer.builder.wizard.theme.georaster.GeoRasterThemeWizard;
import oracle.mapviewer.builder.wizard.theme.image.ImageThemeWizard;
import oracle.mapviewer.builder.wizard.theme.lrs.LRSThemeWizard;
import oracle.mapviewer.builder.wizard.theme.network.NetworkThemeWizard;
import oracle.mapviewer.builder.wizard.theme.topology.TopologyThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wfs.WfsThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wms.WmsThemeWizard;
import oracle.mapviewer.builder.wizard.theme.wmts.WmtsThemeWizard;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;

/**
 * Handles navigator menu actions: each "new ... theme" action runs its wizard, adds the resulting
 * theme under the matching tree folder and opens it in an editor. There are also actions to open a
 * theme or TrueType font and to preview a theme.
 */
public class MapViewerNavigatorEvents extends TreeEventManager {

  /**
   * 
   * create a new annotation text theme
   * 
   */
  public void newAnnoTheme_actionPerformed(ActionEvent e) {
    // Every later step reads the data source and theme list from the metadata, so without it the
    // action stops after showing an error.
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    // The second element of the broken-down data source string is passed to the wizard as the user
    // name.
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    // The existing theme names are handed to the wizard along with the data source.
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    AnnotationTextThemeWizard annowizard =
        new AnnotationTextThemeWizard(datasource, userName, null, stymgr, themeNames);
    // Nothing is added to the tree unless the wizard reports success.
    if (annowizard.isSuccessful()) {
      String themeName = annowizard.getThemeName();
      // The tree node is added under the upper-cased theme name. When the add returns null, no
      // editor is opened.
      DefaultMutableTreeNode newTheme = getNavigatorTree().addAnnotationTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new custom geometry theme
   * 
   */
  public void newCustomGeomTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    CustomGeomThemeWizard cgeomwizard = new CustomGeomThemeWizard(datasource, userName, stymgr, themeNames);
    if (cgeomwizard.isSuccessful()) {
      String themeName = cgeomwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addCustomGeometryTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new geometry theme
   * 
   */
  public void newGeomTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    GeometryThemeWizard geomwizard = new GeometryThemeWizard(datasource, userName, null, stymgr, themeNames);
    if (geomwizard.isSuccessful()) {
      String themeName = geomwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addGeometryTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new Georaster theme
   * 
   */
  public void newGeorTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    // The connection is looked up by data source name and used without a null check.
    DBConnection dbconn = GlobalContext.getDBConnection(datasource);
    // The wizard is only offered when the georaster metadata view exists in the database;
    // otherwise the action warns and returns.
    boolean georView = dbconn.getDBSpatialTables().isGeorasterViewPresent();
    if (!georView) {
      showWarningMessage(MessagesBundle.getMessage("Metadata_view_georaster_not_present"));
      return;
    }
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    GeoRasterThemeWizard georwizard = new GeoRasterThemeWizard(datasource, userName, null, themeNames);
    if (georwizard.isSuccessful()) {
      String themeName = georwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addGeoRasterTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new image theme
   * 
   */
  public void newImgTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    ImageThemeWizard imgwizard = new ImageThemeWizard(datasource, userName, null, themeNames);
    if (imgwizard.isSuccessful()) {
      String themeName = imgwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addImageTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new lrs theme
   * 
   */
  public void newLrsTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    LRSThemeWizard lrswizard = new LRSThemeWizard(datasource, userName, null, stymgr, themeNames);
    if (lrswizard.isSuccessful()) {
      String themeName = lrswizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addLrsTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new network theme
   * 
   */
  public void newNetTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    DBConnection dbconn = GlobalContext.getDBConnection(datasource);
    // Unlike the georaster and topology checks, this one reads the spatial models rather than the
    // spatial tables.
    boolean netView = dbconn.getDBSpatialModels().isNetworkViewPresent();
    if (!netView) {
      showWarningMessage(MessagesBundle.getMessage("Metadata_view_network_not_present"));
      return;
    }
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    NetworkThemeWizard netwizard = new NetworkThemeWizard(datasource, userName, null, stymgr, themeNames);
    if (netwizard.isSuccessful()) {
      String themeName = netwizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addNetworkTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new topology theme
   * 
   */
  public void newTopoTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    DBConnection dbconn = GlobalContext.getDBConnection(datasource);
    // The wizard is only offered when the topology metadata view exists; otherwise the action
    // warns and returns.
    boolean topoView = dbconn.getDBSpatialTables().isTopologyViewPresent();
    if (!topoView) {
      showWarningMessage(MessagesBundle.getMessage("Metadata_view_topology_not_present"));
      return;
    }
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    TopologyThemeWizard topowizard = new TopologyThemeWizard(datasource, userName, null, stymgr, themeNames);
    if (topowizard.isSuccessful()) {
      String themeName = topowizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addTopologyTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new wfs theme
   * 
   */
  public void newWfsTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    StyleManager stymgr = getNavigatorTree().getStyleManager();
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    WfsThemeWizard wfswizard = new WfsThemeWizard(datasource, userName, stymgr, themeNames);
    if (wfswizard.isSuccessful()) {
      String themeName = wfswizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addWfsTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new wms theme
   * 
   */
  public void newWmsTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    WmsThemeWizard wmswizard = new WmsThemeWizard(datasource, userName, themeNames);
    if (wmswizard.isSuccessful()) {
      String themeName = wmswizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addWmsTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * create a new wmts theme
   * 
   */
  public void newWmtsTheme_actionPerformed(ActionEvent e) {
    if (getNavigatorTree().getMapViewerMetadata() == null) {
      showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
      return;
    }
    String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    String[] themeNames = getNavigatorTree().getMapViewerMetadata().getThemes();
    WmtsThemeWizard wmtswizard = new WmtsThemeWizard(datasource, userName, themeNames);
    if (wmtswizard.isSuccessful()) {
      String themeName = wmtswizard.getThemeName();
      DefaultMutableTreeNode newTheme = getNavigatorTree().addWmtsTheme(themeName.toUpperCase());
      if (newTheme != null) {
        editTheme(newTheme);
      }
    }
  }

  /**
   * 
   * open/edit a theme definition
   * 
   */
  public void openTheme_actionPerformed(ActionEvent e) {
    // The last selected path component is null when nothing is selected in the tree.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    editTheme(node);
  }

  /**
   * 
   * open/edit a TrueType Font
   * 
   */
  public void editTTFont(DefaultMutableTreeNode node) {
    // The wait cursor is reset at the end of the method, after the catch. An Exception raised
    // while building the editor still restores the default cursor.
    GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    EditorPanel edpane = new EditorPanel();
    // Unlike the create actions, this path does not check the metadata for null before reading the
    // data source.
    final String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
    final StyleManager stymgr = getNavigatorTree().getStyleManager();
    String fontName = node.toString();
    final StyleCache sc = DSManager.getStyleCache(datasource);
    try {
      // The font is removed from the style cache before getFont is called on it. Keep this order
      // so the editor is not built from the entry that was cached before this call.
      sc.removeFont(fontName);
      final TruetypeFont font = sc.getFont(fontName);
      TTFontEditor fontEditor = new TTFontEditor(stymgr);
      fontEditor.setDataSource(datasource);
      fontEditor.setTTFont(font);
      fontEditor.setName(font.getName());
      fontEditor.setDescription(font.getDescription());
      fontEditor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      edpane.setEditorComponent(fontEditor);
      // The name is filled in first and then locked, so the font can be edited but not renamed
      // here.
      fontEditor.setNameEditable(false);
      // The node's user object must be a NodeInfo. Its value becomes the tab title.
      NodeInfo ni = (NodeInfo) node.getUserObject();
      String toolTip = getNodePath(node);
      final ImageIcon fontFolderIcon = Icons.getIcon("font.png");
      ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel(ni.getValue(), fontFolderIcon, edpane, toolTip);
    }
    catch (Exception ex) {
      // A failure is only printed, and no editor tab is added.
      ex.printStackTrace(System.err);
    }
    GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
  }

  /**
   * 
   * preview the selected theme
   * 
   */
  public void previewTheme_actionPerformed(ActionEvent e) {
    // Nothing happens when no node is selected.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) getTree().getLastSelectedPathComponent();
    if (node == null) {
      return;
    }
    TreeNode parent = node.getParent();
    // A node without a parent, such as the root, cannot be previewed.
    if (parent == null) {
      return;
    }
    String parentName = parent.toString();
    // Themes under the WMS folder are not previewed; a warning dialog is shown instead.
    if (!parentName.equals(getNavigatorTree().WMSTHEME_ENTRY)) {
      String parentNameWmts = parent.toString();
      // Themes under the WMTS folder get the same warning as WMS themes.
      if (!parentNameWmts.equals(getNavigatorTree().WMTSTHEME_ENTRY)) {
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        PreviewPanel preview = new PreviewPanel(dsrc);
        preview.setDataSource(dsrc);
        preview.setMapRequestTheme(node.toString());
        // The map request names only the selected theme, with an empty base map.
        preview.setMapRequestBaseMap("");
        // The theme model can be null or lack styling rules. In that case the preview opens
        // without any binding parameters set.
        ThemeModel tmodel = Methods.getTheme(dsrc, node.toString());
        if (tmodel != null) {
          // Binding parameters are only taken from geometry and georaster theme definitions.
          // Themes in other folders are previewed without them.
          if (tmodel.stylingRules != null) {
            String parentNameGeometry = parent.toString();
            if (parentNameGeometry.equals(getNavigatorTree().GEOMETRYTHEME_ENTRY)) {
              GeometryThemeDefinition geometryDefinition = new GeometryThemeDefinition();
              geometryDefinition.setDefinition(tmodel.stylingRules);
              preview.getDrawPanel().updateBindingParameters(geometryDefinition.getStylingRules());
            } else {
              String parentNameGeoRaster = parent.toString();
              if (parentNameGeoRaster.equals(getNavigatorTree().GEORASTERTHEME_ENTRY)) {
                GeoRasterThemeDefinition georasterDefinition = new GeoRasterThemeDefinition();
                georasterDefinition.setDefinition(tmodel.stylingRules);
                preview.getDrawPanel().updateBindingParameters(georasterDefinition.getStylingRules());
              }
            }
          }
        }
        NodeInfo ni = (NodeInfo) node.getUserObject();
        String toolTip = getNodePath(node);
        // The tab title is the node value prefixed with "Preview_", so it differs from the title
        // an editor tab built from the same node value would get.
        ImageIcon previewIcon = Icons.getIcon("preview.png");
        ((MapBuilder) GlobalContext.getMainApplication()).addToDataPanel("Preview_" + ni.getValue(), previewIcon,
            preview, toolTip);
      } else {
        // Reached for themes under the WMTS folder.
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
            MessagesBundle.getMessage("Option_not_available"), MessagesBundle.getMessage("Warning_message"),
            JOptionPane.WARNING_MESSAGE);
      }
    } else {
      // Reached for themes under the WMS folder.
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("Option_not_available"),
          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
    }

  }
}
