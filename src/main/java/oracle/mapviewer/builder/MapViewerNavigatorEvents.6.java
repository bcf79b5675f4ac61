package oracle.mapviewer.builder;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.DuplicateThemePanel;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 * Class responsible for all user actions within the DB tree.
 */
public class MapViewerNavigatorEvents extends TreeEventManager {
  /// Event management
  /**
   * Listener for menu item Duplicate Theme
   * @param e ActionEvent
   */
  public void duplicateTheme_actionPerformed(ActionEvent e) {
    // Assumes every node in this tree is a DefaultMutableTreeNode; nothing selected means nothing
    // to do.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null) return;
    TreeNode parent = node.getParent();
    // The root has no parent. The theme category is read from the parent label, so a selection
    // without one is ignored.
    if (parent == null) return;

    // The existing theme is loaded by its node label from the current data source to seed the
    // duplicate panel.
    ThemeModel model = Methods.getTheme(
      getNavigatorTree().getMapViewerMetadata().getDataSource(), node.toString());

    DuplicateThemePanel dupPanel = new DuplicateThemePanel(
        parent.toString(), model, GlobalContext.getDBTabbedPane().getSpatialTablesNavigator());
    OlafDialog dupDialog = new OlafDialog(MessagesBundle.getMessage("Duplicate_theme"), dupPanel);
    dupDialog.setHelpTopic("duplicate_metadata");
    dupDialog.setSize(280, 210);
    dupDialog.show();

    if (!dupDialog.isCancelled()) {
      String name = dupPanel.getDuplicateName();
      // Only a null name is treated as missing here.
      if (name == null) {
        JOptionPane.showMessageDialog(
          GlobalContext.getMainApplication(),
          MessagesBundle.getMessage("Empty_duplicate_name"));
      } else {
        GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        String targetDsrc = dupPanel.getTargetDatabase();
        String baseTable = dupPanel.getBaseTable();
        String baseColumn = dupPanel.getBaseColumn();
        // A duplicate is refused only when both the data source and the theme name match, ignoring
        // case. "Roads" in the same source counts as the same name as "ROADS". The same name is
        // allowed when the target is another data source.
        if (dsrc.equalsIgnoreCase(targetDsrc) && node.toString().equalsIgnoreCase(name)) {
          JOptionPane.showMessageDialog(
            (MapBuilder)GlobalContext.getMainApplication(),
            MessagesBundle.getMessage("Same_duplicate_name"),
            MessagesBundle.getMessage("Warning_message"),
            JOptionPane.WARNING_MESSAGE);
        } else if (Methods.duplicateTheme (dsrc, node.toString(), targetDsrc, name, baseTable, baseColumn)) {
          // For the same source, the node goes into the visible tree and opens for editing. For
          // another source, only that connection's metadata is updated.
          if (dsrc.equalsIgnoreCase(targetDsrc)) {
            // same database-- add it to the connected database tree
            DefaultMutableTreeNode newTheme = null;

            // The parent category label decides which kind of theme node to add, always under the
            // upper-cased name. A parent that matches none of these entries adds nothing, so
            // newTheme stays null and no editor opens.
            if (parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
              newTheme = getNavigatorTree().addAnnotationTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
              newTheme = getNavigatorTree().addCustomGeometryTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY))
              newTheme = getNavigatorTree().addGeometryTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
              newTheme = getNavigatorTree().addImageTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
              newTheme = getNavigatorTree().addGeoRasterTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY))
              newTheme = getNavigatorTree().addLrsTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
              newTheme = getNavigatorTree().addTopologyTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
              newTheme = getNavigatorTree().addNetworkTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY))
              newTheme = getNavigatorTree().addWfsTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY))
              newTheme = getNavigatorTree().addWmsTheme(name.toUpperCase());
            else if (parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY))
              newTheme = getNavigatorTree().addWmtsTheme(name.toUpperCase());

            if (newTheme != null) {
              // Opens the newly added theme in an editor so it can be adjusted right away.
              editTheme(newTheme);
            }
          }
          else {
            // other database-- add it to the target connection's metadata
            DBConnection dbconn = ((MapBuilder)GlobalContext.getMainApplication()).getDBConnection(targetDsrc);

            // When the target source has no connection in the application, no metadata is updated
            // here, even though duplicateTheme returned true.
            if (dbconn != null) {
              if (parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addAnnotationTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addCustomGeometryTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addGeometryTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
                dbconn.getMapViewerMetadata().addImageTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addGeoRasterTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addLrsTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addTopologyTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addNetworkTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addWfsTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addWmsTheme(name.toUpperCase());
              else if (parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY))
                dbconn.getMapViewerMetadata().addWmtsTheme(name.toUpperCase());
            }
          }
        }
        else {
          JOptionPane.showMessageDialog(
            (MapBuilder)GlobalContext.getMainApplication(),
            ErrorMessagesBundle.getMsg("MAPVIEWER-02054"),
            MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
        }
        // Every outcome after the wait cursor was set passes through here: the same-name warning,
        // success and failure.
        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
      }
    }
    // Disposed on every path once the dialog was shown, including cancel and a null name. The
    // early returns above happen before the dialog exists.
    dupDialog.dispose();
  }


  /**
   * Listener for the menu item Copy XML
   * @param e ActionEvent
   */
  public void copyxmlTheme_actionPerformed(ActionEvent e) {
    // Copy XML only shows a not-implemented warning, and only when a node is selected.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null) return;

    // Not implemented yet
    JOptionPane.showMessageDialog(
      GlobalContext.getMainApplication(),
      MessagesBundle.getMessage("Copy_xml_not_implemented"),
      MessagesBundle.getMessage("Warning_message"),
      JOptionPane.WARNING_MESSAGE);
  }


  /**
   * Listener for the menu item Delete theme
   * @param e ActionEvent
   */
  public void deleteTheme_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null) return;

    // The node label is the theme name, and the confirm text is built from it.
    String message = MessagesBundle.getFormattedMessage("delete_Theme_question",node.toString());
    int sel = JOptionPane.showConfirmDialog(
      GlobalContext.getMainApplication(),
      message,
      MessagesBundle.getMessage("Delete_theme"),
      JOptionPane.YES_NO_OPTION);
    // Closing the confirm dialog and answering No both end without changes.
    if (sel == JOptionPane.CLOSED_OPTION) return;

    if (sel == JOptionPane.YES_OPTION) {
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      // The tree, open editors, metadata, preferences and cache are only touched after the
      // database delete succeeds. On failure the node stays in the tree and an error is shown.
      if (Methods.deleteTheme (datasource, node.toString())) {
        // Read the parent before removeNodeFromParent, because removal detaches the node and
        // getParent would then return null. The parent's label decides the theme type, and any
        // label not matched below falls back to GEOMETRY_THEME.
        TreeNode parent = node.getParent();
        // remove the theme from the tree
        ((DefaultTreeModel)getTree().getModel()).removeNodeFromParent(node);
        // make sure there isn't an open editor panel with the same theme name
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel("Preview_"+node.toString());
        // If there was a parent--remove the theme from the metadata
        if (parent != null) {
          // Find the theme type from the parent entry
          if (parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.ANNOTATION_THEME);
          else if (parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.GEOM_CUSTOM_THEME);
          else if (parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.IMAGE_THEME);
          else if (parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.GEORASTER_THEME);
          else if (parent.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.LRS_THEME);
          else if (parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.TOPOLOGY_THEME);
          else if (parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.NETWORK_THEME);
          else if (parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.WFS_THEME);
          else if (parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.WMS_THEME);
          else if (parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY))
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.WMTS_THEME);
          else
            getNavigatorTree().getMapViewerMetadata().deleteTheme(node.toString(), MapViewerMetadata.GEOMETRY_THEME);
        }

        // remove any preferences entry
        GlobalContext.getPreferences().clearMetadataPreferences(datasource, "THEME", node.toString());
        
        // Also flush theme from ThemeCache associated with this data source if any exist.
        AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(datasource);
        // DSManager may have no data source registered under this name, and then there is no cache
        // to flush.
        if (ads != null) {
          ThemeCache tCache = ads.getThemeCache();
          if (tCache != null) { // always check if cache exists
            // Cache entries are keyed by theme name, which is the same string as the tree node
            // label.
            tCache.remove(node.toString());
          }
        }
      }
      else {
        JOptionPane.showMessageDialog(
          (MapBuilder)GlobalContext.getMainApplication(),
          ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
          MessagesBundle.getMessage("Error_message"),
          JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
