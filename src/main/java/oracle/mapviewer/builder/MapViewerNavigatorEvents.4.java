package oracle.mapviewer.builder;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.mapviewer.builder.basemap.MapEditorImpl;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.NodeInfo;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.MetadataValidationDialog;
import oracle.mapviewer.builder.util.MetadataValidationThread;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.TextFieldPanel;
import oracle.mapviewer.builder.wizard.mapcache.MapCacheWizard;
import oracle.mapviewer.builder.wizard.mapcache.external.ExternalMapCacheWizard;

/**
 * Action handlers for the navigator tree: create, rename and validate tile layers and other
 * metadata, and open a base map in an editor tab.
 */
public class MapViewerNavigatorEvents extends TreeEventManager
{

    private ActionListener openMapCache = null;

    // --------------------------------------------------------
    // Methods for manipulating tile layers
    // --------------------------------------------------------
    public void renameMapCache_actionPerformed(ActionEvent e)
    {
        // Acts only on the last selected tree node; with no selection the action does nothing.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
        if (node == null)
          return;
        TextFieldPanel tfPanel = new TextFieldPanel(MessagesBundle.getMessage("Label_tile_layer"));
        OlafDialog renDialog = new OlafDialog(MessagesBundle.getMessage("Rename_metadata") + " " + node.toString(), tfPanel);
        renDialog.setSize(300, 140);
        renDialog.show();
        if (!renDialog.isCancelled())
        {
          String value = tfPanel.getTextFieldValue();
          // The new name must be non-blank and differ from the current name ignoring case;
          // otherwise the dialog just closes.
          if (value != null && value.trim().length() > 0 && !value.equalsIgnoreCase(node.toString()))
          {
            // before renaming, make sure do not have duplicated tile layer name
            String [] layers = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
            if (layers != null && layers.length > 0)
            {
              for (int i = 0; i < layers.length; i++)
                if (layers[i].equalsIgnoreCase(value.trim()))
                {
                  // The dialog is disposed here because this early return skips the dispose at the
                  // end of the method.
                  showWarningMessage(MessagesBundle.getFormattedMessage("format_Tilelayer_exists", layers[i]));
                  renDialog.dispose();
                  return;
                }
            }
            // The cache table is renamed by copying it under the new upper-cased name and then
            // deleting the old one, so a failed copy leaves the original layer in place.
            String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
            // Copy tile layer cache table to a new one and drop it
            if (!Methods.duplicateMapCache(datasource, node.toString(), datasource, value.trim().toUpperCase()))
            {
              showErrorMessage(MessagesBundle.getFormattedMessage("unable_Torename_tilelayer", node.toString()));
              renDialog.dispose();
              return;
            }
            // Runs only after a successful copy; the metadata list and tree node are updated after
            // the table so they name the new copy.
            Methods.deleteMapCache(datasource, node.toString());
            getNavigatorTree().getMapViewerMetadata().deleteCachedMap(node.toString());
            getNavigatorTree().getMapViewerMetadata().addCachedMap(value.trim().toUpperCase());
            NodeInfo ni = (NodeInfo)node.getUserObject();
            // The node label is changed in place, and nodeChanged makes the tree redraw it.
            ni.setValue(value.trim().toUpperCase());
            getNavigatorTree().getTreeModel().nodeChanged(node);
          }
        }
        renDialog.dispose();
    }

    /**
     * Builds a tile layer from all base maps and themes. A missing base map list only warns, but
     * with no themes the wizard is not opened.
     */
    public void newMapCache_actionPerformed(ActionEvent e)
    {
      if (getNavigatorTree().getMapViewerMetadata() == null)
      {
        // Every action that reads metadata first checks that metadata is loaded.
        showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
        return;
      }
      String basemaps[] = getNavigatorTree().getMapViewerMetadata().getBaseMaps();
      if (basemaps == null || basemaps.length == 0)
        showWarningMessage(MessagesBundle.getMessage("No_base_maps"));
      String [] themes = getNavigatorTree().getMapViewerMetadata().getThemes();
      if (themes == null || themes.length == 0)
      {
        showWarningMessage(MessagesBundle.getMessage("No_themes"));
        return;
      }
      String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String [] mapcacheNames = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
      // The wizard takes the themes as a list, so the array is copied into one.
      ArrayList<String> themelist = new ArrayList<String>(themes.length);
      for (int i = 0; i < themes.length; i++)
        themelist.add(themes[i]);
      MapCacheWizard bmwizard = new MapCacheWizard(dsrc, basemaps, themelist, mapcacheNames);
      if (bmwizard.isSuccessful())
      {
        String mapName = bmwizard.getMapCacheName();
        // The name is upper-cased here and in the rename handler so that tree entries and metadata
        // use one form.
        DefaultMutableTreeNode newMap = getNavigatorTree().addCachedMap(mapName.toUpperCase());
        // The new layer opens only if the tree accepted the node.
        if (newMap != null)
          openMapCache(mapName.toUpperCase());
      }
    }

    /**
     * External tile layers need only the data source and existing names, to avoid duplicates; no
     * base maps or themes are asked for.
     */
    public void newExternalMapCache_actionPerformed(ActionEvent e)
    {
      if (getNavigatorTree().getMapViewerMetadata() == null)
      {
        showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
        return;
      }
      String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String [] mapcacheNames = getNavigatorTree().getMapViewerMetadata().getCachedMaps();

      ExternalMapCacheWizard emcwizard = new ExternalMapCacheWizard(dsrc, mapcacheNames);
      if (emcwizard.isSuccessful())
      {
        String mapName = emcwizard.getMapCacheName();
        DefaultMutableTreeNode newMap = getNavigatorTree().addCachedMap(mapName.toUpperCase());
        if (newMap != null)
          openMapCache(mapName.toUpperCase());
      }
    }

    /**
     * Same as a new tile layer, but the selected base map node is the only base map offered to the
     * wizard.
     */
    public void newCacheMap_actionPerformed(ActionEvent e)
    {
      if (getNavigatorTree().getMapViewerMetadata() == null)
      {
        showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
        return;
      }
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
      if (node == null)
        return;
      String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
      String [] mapcacheNames = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
      String [] themes = getNavigatorTree().getMapViewerMetadata().getThemes();
      // Holds just the selected node's name, so the wizard is limited to that base map.
      String [] nodeNames = new String [1];
      nodeNames [0] = node.toString();
      ArrayList<String> themelist = new ArrayList<String>(themes.length);
      for (int i = 0; i < themes.length; i++)
        themelist.add(themes[i]);
      MapCacheWizard bmwizard = new MapCacheWizard(dsrc, nodeNames, themelist, mapcacheNames);
      if (bmwizard.isSuccessful())
      {
        String mapName = bmwizard.getMapCacheName();
        DefaultMutableTreeNode newMap = getNavigatorTree().addCachedMap(mapName.toUpperCase());
        if (newMap != null)
          openMapCache(mapName.toUpperCase());
      }
    }

    /**
     * Works out what to validate from the selected node and its parent's label. An item inside a
     * category validates alone; a category node validates everything in it.
     */
    public void metadataValidate_actionPerformed(ActionEvent e)
    {
      if (getNavigatorTree().getMapViewerMetadata() == null)
      {
        showErrorMessage(ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
        return;
      }
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTree().getLastSelectedPathComponent();
      if (node == null)
        return;
      TreeNode parent = node.getParent();
      // The root node has no parent and gives nothing to validate.
      if (parent == null)
        return;
      
      String [] tileLayers = null;
      String [] baseMaps = null;
      String [] themes = null;
      String [] styles = null;
      
      // TTFONT_ENTRY appears here as a style category and again under the root, so fonts are
      // validated as styles either way.
      if (parent.toString().equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.AREASTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.COLORSTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.LINESTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.MARKERSTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.TEXTSTYLE_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.TTFONT_ENTRY) )
        styles = new String [] {node.toString()};
      else if (parent.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY) || 
          parent.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY) )
        themes = new String [] {node.toString()};
      else if (parent.toString().equals(MapViewerNavigator.MAP_ENTRY))
        baseMaps = new String [] {node.toString()};
      else if (parent.toString().equals(MapViewerNavigator.CACHEDMAP_ENTRY))
        tileLayers = new String [] {node.toString()};
      else if (parent.toString().equals(MapViewerNavigator.ROOT_ENTRY))
      {
        // A category node directly under the root was selected
        if (node.toString().equals(MapViewerNavigator.STYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getStyles();
        else if (node.toString().equals(MapViewerNavigator.THEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getThemes();
        else if (node.toString().equals(MapViewerNavigator.MAP_ENTRY))
          baseMaps = getNavigatorTree().getMapViewerMetadata().getBaseMaps();
        else if (node.toString().equals(MapViewerNavigator.CACHEDMAP_ENTRY))
          tileLayers = getNavigatorTree().getMapViewerMetadata().getCachedMaps();
        else if (node.toString().equals(MapViewerNavigator.TTFONT_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getTTFonts();
      }
      else if (parent.toString().equals(MapViewerNavigator.STYLE_ENTRY))
      {
        // A style category node was selected
        if (node.toString().equals(MapViewerNavigator.AREASTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getAreaStyles();
        else if (node.toString().equals(MapViewerNavigator.COLORSTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getColorStyles();
        else if (node.toString().equals(MapViewerNavigator.LINESTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getLineStyles();
        else if (node.toString().equals(MapViewerNavigator.MARKERSTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getMarkerStyles();
        else if (node.toString().equals(MapViewerNavigator.TEXTSTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getTextStyles();
        else if (node.toString().equals(MapViewerNavigator.ADVANCEDSTYLE_ENTRY))
          styles = getNavigatorTree().getMapViewerMetadata().getAdvancedStyles();
      }
      else if (parent.toString().equals(MapViewerNavigator.THEME_ENTRY))
      {
        // A theme category node was selected
        if (node.toString().equals(MapViewerNavigator.GEOMETRYTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getGeometryThemes();
        else if (node.toString().equals(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getAnnotationThemes();
        else if (node.toString().equals(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getCustomGeometryThemes();
        else if (node.toString().equals(MapViewerNavigator.IMAGETHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getImageThemes();
        else if (node.toString().equals(MapViewerNavigator.GEORASTERTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getGeoRasterThemes();
        else if (node.toString().equals(MapViewerNavigator.LRSTHEME_ENTRY))
            themes = getNavigatorTree().getMapViewerMetadata().getLrsThemes();
        else if (node.toString().equals(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getTopologyThemes();
         else if (node.toString().equals(MapViewerNavigator.NETWORKTHEME_ENTRY))
          themes = getNavigatorTree().getMapViewerMetadata().getNetworkThemes();
        else if(node.toString().equals(MapViewerNavigator.WFSTHEME_ENTRY)){
          themes = getNavigatorTree().getMapViewerMetadata().getWfsThemes();
        } else if(node.toString().equals(MapViewerNavigator.WMSTHEME_ENTRY)){
          themes = getNavigatorTree().getMapViewerMetadata().getWmsThemes();
        } else if(node.toString().equals(MapViewerNavigator.WMTSTHEME_ENTRY)){
          themes = getNavigatorTree().getMapViewerMetadata().getWmtsThemes();
        }
      }
      
      // No branch matched, for example an unknown category label, so a warning is shown and no
      // thread is started.
      if (tileLayers == null && baseMaps == null && themes == null && styles == null)
      {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("No_metadata_to_validate"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        return;
      }
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      MetadataValidationDialog dlg = new MetadataValidationDialog(GlobalContext.getMainApplication(), datasource, getNavigatorTree().getMapViewerMetadata());
      // The thread is given the dialog and started before the dialog is shown, so validation runs
      // while the dialog is on screen.
      MetadataValidationThread mvThread = new MetadataValidationThread(dlg, tileLayers, baseMaps, themes, styles);
      mvThread.start();
      dlg.setVisible(true);
      // Runs once setVisible returns.
      dlg.dispose();
    }

    /**
     * Opens a base map in a new data panel tab, with the map editor and a preview of that base
     * map.
     */
    public void editMap(DefaultMutableTreeNode node)
    {
      // The wait cursor stays until the tab has been added at the end of the method.
      GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      EditorPanel edpane = new EditorPanel();
      String datasource = getNavigatorTree().getMapViewerMetadata().getDataSource();
      MapEditorImpl editor = new MapEditorImpl();
      editor.setMap(datasource, node.toString());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

      PreviewPanel preview = new PreviewPanel(datasource);
      preview.setDataSource(datasource);
      preview.setMapRequestBaseMap(node.toString());
      preview.setMapRequestTheme("");
      edpane.setPreviewPanel(preview);
      // Links the preview's draw panel to the editor it previews.
      preview.getDrawPanel().setMetaEditorPanel(editor);
      // Preferences are looked up by data source and base map name, so each base map keeps its
      // own.
      PreferencesData.BasemapPreferences bpref = GlobalContext.getPreferences().getBasemapPreferences(datasource, node.toString());
      preview.getDrawPanel().setBasemapPreferences(bpref);
      NodeInfo ni = (NodeInfo)node.getUserObject();
      // The tab is titled with the node's value and shows the node's tree path as its tooltip.
      String toolTip = getNodePath(node);
      ImageIcon mapFolderIcon = Icons.getIcon("basemap.png");
      ((MapBuilder)(GlobalContext.getMainApplication())).addToDataPanel(ni.getValue(), mapFolderIcon, edpane, toolTip);
      GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
    }
}
