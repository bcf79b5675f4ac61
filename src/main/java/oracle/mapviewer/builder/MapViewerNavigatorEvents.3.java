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
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.DuplicatePanel;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.TextFieldPanel;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.OMSException;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;

/**
 * Handles navigator tree events in the map builder, such as duplicating,
 * deleting and renaming base maps, tile layers, themes and styles.
 */
public class MapViewerNavigatorEvents extends TreeEventManager {
  /**
   * Handles duplicating the selected basemap
   *
   * @param e Action event.
   */
  public void duplicateBaseMap_actionPerformed(ActionEvent e) {
    // duplicate metadata name
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    // Every handler acts on the last selected tree node, and does nothing when nothing is
    // selected.
    if (node == null)
      return;

    DuplicatePanel dupPanel = new DuplicatePanel();
    dupPanel.setDatabaseNames(((MapBuilder)GlobalContext.getMainApplication()).getDatabaseNames());
    // The target defaults to the navigator's current data source, so the common case is a copy
    // within the same database.
    dupPanel.setTargetDatabase(((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().getDataSource());
    OlafDialog dupDialog =
      new OlafDialog(MessagesBundle.getMessage("Duplicate_basemap"),
                     dupPanel);
    dupDialog.setHelpTopic("duplicate_metadata");
    dupDialog.setSize(280, 190);
    dupDialog.show();

    if (!dupDialog.isCancelled()) {
      String name = dupPanel.getDuplicateName();
      // A null name only shows a message, and the dialog is still disposed at the end.
      if (name == null) {
        JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                      MessagesBundle.getMessage("Empty_duplicate_name"));
      } else {
        // The wait cursor is reset once the duplicate attempt finishes, whichever branch was
        // taken.
        GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        String dsrc = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().getDataSource();
        String targetDsrc = dupPanel.getTargetDatabase();
        // Duplicating onto itself (same data source and same name, both compared ignoring case)
        // only warns and writes nothing.
        if (dsrc.equalsIgnoreCase(targetDsrc) && node.toString().equalsIgnoreCase(name)) {
          JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                        MessagesBundle.getMessage("Same_duplicate_name"),
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
        }
        else if (Methods.duplicateBaseMap(dsrc, node.toString(), targetDsrc, name)) {
          // Only a copy into the current data source gets a tree node, and that node uses the
          // upper-cased name. A copy into another database is recorded only in that connection's
          // metadata.
          if (dsrc.equalsIgnoreCase(targetDsrc)) {
            // add a tree node for the new map and open it for editing
            DefaultMutableTreeNode newMap =
                  ((MapViewerNavigator)getNavigatorTree()).addBaseMap(name.toUpperCase());
            // When the navigator does not return a node for the new map, no editor is opened.
            if (newMap != null)
              this.editMap(newMap);
          }
          else {
            // register the new map in the target database's metadata
            DBConnection dbconn =
                ((MapBuilder)GlobalContext.getMainApplication()).getDBConnection(targetDsrc);
            // If no connection to the target is open, the copy is still made in the database, but
            // no metadata entry is added for it.
            if (dbconn != null) {
              MapViewerMetadata mvmd = dbconn.getMapViewerMetadata();
              mvmd.addBaseMap(name);
            }
          }
        }
        else {
          JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                        ErrorMessagesBundle.getMsg("MAPVIEWER-02054"),
                                        MessagesBundle.getMessage("Error_message"),
                                        JOptionPane.ERROR_MESSAGE);
        }

        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
      }
    }
    // This runs for a cancelled dialog and after every outcome of a confirmed one.
    dupDialog.dispose();
  }


  /**
   * Handles the copy-as-XML action for the selected basemap. The feature is
   * not implemented; only a warning is shown.
   *
   * @param e Action event.
   */
  public void copyxmlBaseMap_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;

    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                  MessagesBundle.getMessage("Copy_xml_not_implemented"),
                                  MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
  }


  /**
   * Handles deleting the selected basemap
   *
   * @param e Action event.
   */
  public void deleteBaseMap_actionPerformed(ActionEvent e) {
    // delete basemap definition
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String message =
      MessagesBundle.getFormattedMessage("delete_Basemap_question",
                                         node.toString());
    int sel =
      JOptionPane.showConfirmDialog(GlobalContext.getMainApplication(),
                                    message, "Delete Basemap",
                                    JOptionPane.YES_NO_OPTION);
    // Only an explicit Yes continues. No, or closing the dialog, leaves everything unchanged.
    if (sel == JOptionPane.CLOSED_OPTION || sel != JOptionPane.YES_OPTION)
      return;

    String datasource =
        ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().getDataSource();
    // The tree node, editor panels, in-memory metadata, preferences and cache entry are touched
    // only after the database delete succeeds. On failure the node stays and an error is shown.
    if (Methods.deleteBaseMap(datasource, node.toString())) {
      ((DefaultTreeModel)this.getTree().getModel()).removeNodeFromParent(node);
      ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
      ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel("Preview_" +
          node.toString());
      ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().deleteBaseMap(node.toString());
      GlobalContext.getPreferences().clearMetadataPreferences(datasource,
          "BASEMAP", node.toString());

      // delete from cache
      AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(datasource);
      if(ads != null) {
        BasemapCache bCache = ads.getBasemapCache();
        if(bCache != null) bCache.remove(node.toString());
      }
    } else {
      JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                    ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * Handles deleting the selected cached map
   *
   * @param e Action event.
   */
  public void deleteMapCache_actionPerformed(ActionEvent e) {
    // delete mapcache definition
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    String message =
      MessagesBundle.getFormattedMessage("delete_Tilelayer_question",
                                         node.toString());
    int sel =
      JOptionPane.showConfirmDialog(GlobalContext.getMainApplication(),
                                    message, "Delete Tile Layer",
                                    JOptionPane.YES_NO_OPTION);
    if (sel == JOptionPane.CLOSED_OPTION || sel != JOptionPane.YES_OPTION)
      return;

    String datasource =
        ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().getDataSource();
    // A tile layer is removed from the tree and metadata only when the database delete succeeds.
    if (Methods.deleteMapCache(datasource, node.toString())) {
      // remove from tree
      ((DefaultTreeModel)this.getTree().getModel()).removeNodeFromParent(node);
      // remove from metadata
      ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().deleteCachedMap(node.toString());
    } else {
      JOptionPane.showMessageDialog((MapBuilder)GlobalContext.getMainApplication(),
                                    ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * Handles renaming the selected basemap
   *
   * @param e Action event.
   */
  public void renameBaseMap_actionPerformed(ActionEvent e) {
    // rename metadata name
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    // A rename is refused while the basemap has unsaved edits. The copy is made from the stored
    // definition and the open editor is closed below, so those edits would not carry over.
    if (((MapBuilder)GlobalContext.getMainApplication()).isMetadataModified(node.toString(), "basemap")) {
      this.showWarningMessage(MessagesBundle.getFormattedMessage("basemap_is_modified",
                                                                 node.toString()));
      return;
    }

    TextFieldPanel tfPanel =
      new TextFieldPanel(MessagesBundle.getMessage("Label_base_map"));
    OlafDialog renDialog =
      new OlafDialog(MessagesBundle.getMessage("Rename_metadata") + " " +
                     node.toString(), tfPanel);
    renDialog.setSize(300, 140);
    renDialog.show();

    if (!renDialog.isCancelled()) {
      String value = tfPanel.getTextFieldValue();
      // A blank name, or the current name differing only in case, is treated as no change, and the
      // dialog is just disposed.
      if (value != null && value.trim().length() > 0 &&
          !value.equalsIgnoreCase(node.toString())) {
        // check if an existing metadata is using this name
        String[] bmaps = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().getBaseMaps();
        if (bmaps != null && bmaps.length > 0) {
          for (int i = 0; i < bmaps.length; i++) {
            // The check ignores case on the trimmed value, matching how names are stored
            // upper-cased. The warning shows the existing name as stored.
            if (bmaps[i].equalsIgnoreCase(value.trim())) {
              this.showWarningMessage(MessagesBundle.getFormattedMessage("format_Basemap_exists",
                                                                         bmaps[i]));
              renDialog.dispose();
              return;
            }
          }
        }

        // check if a metadata is opened for editing
        boolean isOpened = ((MapBuilder)GlobalContext.getMainApplication()).isMetadataEditorOpened(node.toString(),
                                               "basemap");

        // duplicate to a new basemap
        String datasource =
            ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().getDataSource();
        // A rename is a copy under the new name followed by a delete of the old one. If the copy
        // fails, nothing has been changed yet, so returning here leaves the old basemap intact.
        // Stored names are upper-cased and trimmed, e.g. " roads2 " becomes "ROADS2".
        if (!Methods.duplicateBaseMap(datasource, node.toString(), datasource,
                                      value.trim().toUpperCase())) {
          this.showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_basemap",
                                                                   node.toString()));
          renDialog.dispose();
          return;
        }

        // delete the old basemap
        Methods.deleteBaseMap(datasource, node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel("Preview_" +
            node.toString());

        //update metadata
        ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().deleteBaseMap(node.toString());
        ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().addBaseMap(value.trim().toUpperCase());

        // remove from cache
        AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(datasource);
        if(ads != null) {
          BasemapCache bCache = ads.getBasemapCache();
          // The cache entry is removed under the old name, since the old definition was deleted.
          if(bCache != null) bCache.remove(node.toString());
        }

        // refresh the node
        NodeInfo ni = (NodeInfo)node.getUserObject();
        ni.setValue(value.trim().toUpperCase());
        ((MapViewerNavigator)getNavigatorTree()).getTreeModel().nodeChanged(node);
        if (isOpened)
          this.editMap(node);
      }
    }
    renDialog.dispose();
  }


  /**
   * Handles renaming the selected theme
   *
   * @param e Action event.
   */
  public void renameTheme_actionPerformed(ActionEvent e) {
    // rename metadata name
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    // The parent category decides the theme type, so a node without a parent is ignored.
    TreeNode parent = node.getParent();
    if (parent == null)
      return;
    if (((MapBuilder)GlobalContext.getMainApplication()).isMetadataModified(node.toString(), "theme")) {
      this.showWarningMessage(MessagesBundle.getFormattedMessage("theme_is_modified",
                                                                 node.toString()));
      return;
    }

    TextFieldPanel tfPanel =
      new TextFieldPanel(MessagesBundle.getMessage("Label_theme"));
    OlafDialog renDialog =
      new OlafDialog(MessagesBundle.getMessage("Rename_metadata") + " " +
                     node.toString(), tfPanel);
    renDialog.setSize(300, 140);
    renDialog.show();

    if (!renDialog.isCancelled()) {
      String value = tfPanel.getTextFieldValue();
      if (value != null && value.trim().length() > 0 &&
          !value.equalsIgnoreCase(node.toString())) {
        // check if an existing metadata is using this name
        String[] themes = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().getThemes();
        if (themes != null && themes.length > 0) {
          for (int i = 0; i < themes.length; i++) {
            if (themes[i].equalsIgnoreCase(value.trim())) {
              this.showWarningMessage(MessagesBundle.getFormattedMessage("format_Theme_exists",
                                                                         themes[i]));
              renDialog.dispose();
              return;
            }
          }
        }

        // check if a metadata is opened for editing
        boolean isOpened = ((MapBuilder)GlobalContext.getMainApplication()).isMetadataEditorOpened(node.toString(),
                                               "theme");

        // duplicate to a new theme
        String datasource =
            ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().getDataSource();
        // A theme is renamed the same way: copy to the new upper-cased name first, and delete the
        // old theme only after the copy succeeded.
        if (!Methods.duplicateTheme(datasource, node.toString(), datasource,
                                    value.trim().toUpperCase(), null, null)) {
          this.showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_theme",
                                                                   node.toString()));
          renDialog.dispose();
          return;
        }

        // delete the old theme
        Methods.deleteTheme(datasource, node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel("Preview_" +
            node.toString());

        // update metadata
        String thType = null;
        // The theme type comes from the label of the parent category node. Any parent not listed
        // here falls back to GEOMETRY_THEME. The same type is passed to deleteTheme and addTheme
        // so the rename stays within one theme list.
        if (parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
          thType = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().ANNOTATION_THEME;
        else if (parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
          thType = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().GEOM_CUSTOM_THEME;
        else if (parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
          thType = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().IMAGE_THEME;
        else if (parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
           thType = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().GEORASTER_THEME;
        else if (parent.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY))
          thType = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().LRS_THEME;
        else if (parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
          thType = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().TOPOLOGY_THEME;
        else if (parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
          thType = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().NETWORK_THEME;
        else if (parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY))
          thType = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().WFS_THEME;
        else if (parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY))
          thType = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().WMS_THEME;
        else if (parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY))
            thType = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().WMTS_THEME;
        else
          thType = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().GEOMETRY_THEME;
        ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().deleteTheme(node.toString(),
                                                                                    thType);
        ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().addTheme(value.trim().toUpperCase(),
                                                                                 thType);
        // remove from cache
        AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(datasource);
        if(ads != null) {
          ThemeCache tCache = ads.getThemeCache();
          // The theme cache is keyed by name, so the entry for the old name is dropped.
          if(tCache != null) tCache.remove(node.toString());
        }

        // refresh the node
        NodeInfo ni = (NodeInfo)node.getUserObject();
        ni.setValue(value.trim().toUpperCase());
        ((MapViewerNavigator)getNavigatorTree()).getTreeModel().nodeChanged(node);
        if (isOpened)
          this.editTheme(node);
      }
    }
    renDialog.dispose();
  }


  /**
   * Handles renaming the selected style
   *
   * @param e Action event.
   */
  public void renameStyle_actionPerformed(ActionEvent e) throws OMSException{
    // rename metadata name
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    TreeNode parent = node.getParent();
    if (parent == null)
      return;
    if (((MapBuilder)GlobalContext.getMainApplication()).isMetadataModified(node.toString(), "style")) {
      this.showWarningMessage(MessagesBundle.getFormattedMessage("style_is_modified",
                                                                 node.toString()));
      return;
    }

    TextFieldPanel tfPanel =
      new TextFieldPanel(MessagesBundle.getMessage("Label_style"));
    OlafDialog renDialog =
      new OlafDialog(MessagesBundle.getMessage("Rename_metadata") + " " +
                     node.toString(), tfPanel);
    renDialog.setSize(300, 140);
    renDialog.show();

    if (!renDialog.isCancelled()) {
      String value = tfPanel.getTextFieldValue();
      if (value != null && value.trim().length() > 0 &&
          !value.equalsIgnoreCase(node.toString())) {
        // check if an existing style (normal or truetype) is using this name
        String[] styles = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().getStyles();
        if (styles != null && styles.length > 0) {
          for (int i = 0; i < styles.length; i++) {
            if (styles[i].equalsIgnoreCase(value.trim())) {
              this.showWarningMessage(MessagesBundle.getFormattedMessage("format_Style_exists",
                                                                         styles[i]));
              renDialog.dispose();
              return;
            }
          }
        }
        // TrueType fonts share the name space with styles, so the new name must not match any font
        // either.
        String[] ttfs = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().getTTFonts();
        if (ttfs != null && ttfs.length > 0) {
          for (int i = 0; i < ttfs.length; i++) {
            if (ttfs[i].equalsIgnoreCase(value.trim())) {
              this.showWarningMessage(MessagesBundle.getFormattedMessage("format_Style_exists",
                                                                         ttfs[i]));
              renDialog.dispose();
              return;
            }
          }
        }

        // check if a metadata is opened for editing
        boolean isOpened = ((MapBuilder)GlobalContext.getMainApplication()).isMetadataEditorOpened(node.toString(),
                                               "style");

        // duplicate to a new style
        String datasource =
            ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().getDataSource();
        // A style is renamed the same way: copy first, and delete the old style only once the copy
        // exists.
        if (!Methods.duplicateStyle(datasource, node.toString(), datasource,
                                    value.trim().toUpperCase())) {
          this.showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_style",
                                                                   node.toString()));
          renDialog.dispose();
          return;
        }

        // delete the old style
        Methods.deleteStyle(datasource, node.toString());
        ((MapBuilder)GlobalContext.getMainApplication()).closeEditorPanel(node.toString());

        // update metadata
        String type = null;
        // The style type likewise comes from the parent category label. A parent outside these
        // seven categories leaves type null, and null is what deleteStyle and addStyle receive.
        if (parent.toString().equals(MapViewerNavigator.AREASTYLE_ENTRY))
          type = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().AREA_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.COLORSTYLE_ENTRY))
          type = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().COLOR_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.LINESTYLE_ENTRY))
          type = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().LINE_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.MARKERSTYLE_ENTRY))
          type = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().MARKER_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.TEXTSTYLE_ENTRY))
          type = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().TEXT_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY))
          type = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().ADVANCED_STYLE;
        else if (parent.toString().equals(MapViewerNavigator.TTFONT_ENTRY))
          type = ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().TRUETYPE_FONT;
        ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().deleteStyle(node.toString(),
                                                                                    type);
        ((MapViewerNavigator)getNavigatorTree()).getMapViewerMetadata().addStyle(value.trim().toUpperCase(),
                                                                                 type);
        // replace the old style in the style manager with the renamed one from the cache
        String[] info = Util.breakDownDataSrc(datasource);
        String userName = info[1];

        StyleManager stymgr = ((MapViewerNavigator)getNavigatorTree()).getStyleManager();
        // The old entry is removed from the style manager first. The renamed style is then read
        // from the data source's style cache and added under the new name. Any exception in that
        // lookup is swallowed, and the manager then holds the style under neither name.
        stymgr.deleteUserStyle(userName, node.toString());
        Style sty = null;
        try {
          DataSourceI ds = DSManager.get(datasource);
          StyleCache sc = ds.getStyleCache();
          sty = sc.get(value.trim().toUpperCase());
          stymgr.addStyle(userName, value.trim().toUpperCase(), sty);
        } catch (Exception ex) {
          sty = null;
        }

        // refresh the node
        NodeInfo ni = (NodeInfo)node.getUserObject();
        ni.setValue(value.trim().toUpperCase());
        ((MapViewerNavigator)getNavigatorTree()).getTreeModel().nodeChanged(node);
        if (isOpened) {
          // TrueType fonts open in their own editor, so the reopen follows the parent category.
          if (parent.toString().equals(MapViewerNavigator.TTFONT_ENTRY))
            this.editTTFont(node);
          else
            this.editStyle(node);
        }
      }
    }
    renDialog.dispose();
  }
}
