package oracle.mapviewer.builder;

import java.awt.Component;
import java.util.Hashtable;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import oracle.mapviewer.builder.control.CustomTabbedPane;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.control.SpatialViewPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.DBTabbedPane;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.OpenDatabasePanel;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.export.ExportWizard;
import oracle.mapviewer.builder.wizard.importimage.ImportImageWizard;
import oracle.mapviewer.builder.wizard.shapefile.ImportShapefileWizard;
import oracle.mapviewer.share.OMSException;

public class MapBuilder extends AbstractMapApplication {

    private MapViewerNavigator mvnavi = new MapViewerNavigator(); // map viewer navigator
    private MapViewerNavigatorEvents mvEvents = new MapViewerNavigatorEvents(mvnavi); // events for map viewer navigator

    private DBTabbedPane dbDataPane = new DBTabbedPane(); // tabbed pane to hold spatial table navigator and spatial model navigator
    private SpatialTablesNavigatorEvents stEvents = new SpatialTablesNavigatorEvents(dbDataPane.getSpatialTablesNavigator(), dbDataPane.getSpatialModelsNavigator()); // events for SpatialTablesNavigator

    /**
     * Keyed by the full data source string. Entries are removed in refreshNavigators before
     * reloading.
     */
    private Hashtable dbConnections = new Hashtable(3); // database connection cache
    /**
     * Keyed by connection name, not by data source string.
     */
    private Hashtable styleManager = new Hashtable(3); // style manager cache
    private CustomTabbedPane dataPanel = new CustomTabbedPane(); // main display to show map editors

    private JMenuItem importImage = new JMenuItem(MessagesBundle.getMessage("Importimage_menuitem")); // import image menu item
    private JMenuItem importShapefile = new JMenuItem(MessagesBundle.getMessage("Importshapefile_menuitem")); // import shapefile menu item

    /**
     * Unchecked whenever a spatial view tab is removed.
     */
    private JCheckBoxMenuItem multiPreview = new JCheckBoxMenuItem(MessagesBundle.getMessage("Datapreview_menuitem")); // view all spatial data menu item
    private JComboBox databaseCombo = new JComboBox(); // database combo box


    /**
     * Open a database
     */
    private void openDatabase() throws OMSException {
        // Database connection dialog
        OpenDatabasePanel openPanel = new OpenDatabasePanel();
        OlafDialog openDialog = new OlafDialog(MessagesBundle.getMessage("Open_database_item"), openPanel);
        openDialog.setHelpTopic("open_dbitem");
        openDialog.setSize(300,250);
        openDialog.show();
        if (!openDialog.isCancelled()) {
            // Editors are closed only when the chosen data source differs from the one the
            // navigator already shows. Unlike refreshNavigators, the result of closeAllEditors is
            // not checked here, so the new connection is set either way.
            if (!mvnavi.getMapViewerMetadata().getDataSource().equals(openPanel.getDataSource())) {
                // there is new database to open, need to close all editors
                closeAllEditors();
            }
            // Load database connection
            setDBConnection(openPanel.getDataSource());
            String selnode = openPanel.getSelectedNode();
            String parentNode = openPanel.getParentNode();
            // Both names must be present to open an editor. With either one null, only the
            // connection is loaded.
            if ((selnode != null) && (parentNode != null)) {
                // A metadata item is selected, need to bring up the item for edit
                DefaultMutableTreeNode node = null;
                // Parent names are matched case-insensitively against the navigator category
                // names. A parent that matches no category, or a name with no node under it, opens
                // nothing.
                if (parentNode.equalsIgnoreCase(mvnavi.MAP_ENTRY)) {
                    // Open a map
                    node = mvnavi.getBaseMapNode(selnode);
                    if (node != null) mvEvents.editMap(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.ANNOTATIONTHEME_ENTRY)) {
                    // Open an annotation theme
                    node = mvnavi.getAnnotationThemeNode(selnode);
                    if (node != null) mvEvents.editTheme(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.CUSTOMGEOMETRYTHEME_ENTRY)) {
                    // Open a custom geometry theme
                    node = mvnavi.getCustomGeometryThemeNode(selnode);
                    if (node != null) mvEvents.editTheme(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.GEOMETRYTHEME_ENTRY)) {
                    // Open a geometry theme
                    node = mvnavi.getGeometryThemeNode(selnode);
                    if (node != null) mvEvents.editTheme(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.GEORASTERTHEME_ENTRY)) {
                    // Open a georaster theme
                    node = mvnavi.getGeoRasterThemeNode(selnode);
                    if (node != null) mvEvents.editTheme(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.IMAGETHEME_ENTRY)) {
                    // Open an image theme
                    node = mvnavi.getImageThemeNode(selnode);
                    if (node != null) mvEvents.editTheme(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.NETWORKTHEME_ENTRY)) {
                    // Open a network theme
                    node = mvnavi.getNetworkThemeNode(selnode);
                    if (node != null) mvEvents.editTheme(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.TOPOLOGYTHEME_ENTRY)) {
                    // Open a topology theme
                    node = mvnavi.getTopologyThemeNode(selnode);
                    if (node != null) mvEvents.editTheme(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.WFSTHEME_ENTRY)) {
                    // Open a WFS theme
                    node = mvnavi.getWfsThemeNode(selnode);
                    if (node != null) mvEvents.editTheme(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.WMSTHEME_ENTRY)) {
                    // Open a WMS theme
                    node = mvnavi.getWmsThemeNode(selnode);
                    if (node != null) mvEvents.editTheme(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.ADVANCEDSTYLE_ENTRY)) {
                    // Open an advanced style
                    node = mvnavi.getAdvancedStyleNode(selnode);
                    if (node != null) mvEvents.editStyle(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.AREASTYLE_ENTRY)) {
                    // Open an area style
                    node = mvnavi.getAreaStyleNode(selnode);
                    if (node != null) mvEvents.editStyle(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.COLORSTYLE_ENTRY)) {
                    // Open a color style
                    node = mvnavi.getColorStyleNode(selnode);
                    if (node != null) mvEvents.editStyle(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.LINESTYLE_ENTRY)) {
                    // Open a line style
                    node = mvnavi.getLineStyleNode(selnode);
                    if (node != null) mvEvents.editStyle(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.MARKERSTYLE_ENTRY)) {
                    // Open a marker style
                    node = mvnavi.getMarkerStyleNode(selnode);
                    if (node != null) mvEvents.editStyle(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.TEXTSTYLE_ENTRY)) {
                    // Open a text style
                    node = mvnavi.getTextStyleNode(selnode);
                    if (node != null) mvEvents.editStyle(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.TTFONT_ENTRY)) {
                    // Open a TTFont
                    node = mvnavi.getTTFNode(selnode);
                    if (node != null) mvEvents.editTTFont(node);
                }
                else if (parentNode.equalsIgnoreCase(mvnavi.CACHEDMAP_ENTRY)) {
                    // Open a cached map
                    node = mvnavi.getCachedMapNode(selnode);
                    // Cached maps are opened by the node's display name rather than by the node
                    // itself.
                    if (node != null) mvEvents.openMapCache(node.toString());
                }
            }
        }
        // Reached both when the dialog is cancelled and after a database was opened.
        openDialog.dispose();
    }

    /**
     * Update database preferences file
     */
    private void updatePreferencesFile() {
        // With fewer than three combo entries there is nothing to save, so this returns.
        if (databaseCombo.getItemCount() < 3) return;
        String datasource = databaseCombo.getSelectedItem().toString();
        // A null result means the entry could not be split. Otherwise index 0 is the connection
        // name and index 1 the user name.
        String[] info = Util.breakDownDataSrc(datasource);
        if (info == null) return;
        String connName = info[0];
        String userName = info[1];
        try {
            // Any exception from saving is swallowed, and the user sees no error.
            GlobalContext.getPreferences().savePreferences(connName, userName);
        }
        catch (Exception e) {}
    }

    /**
     * Refresh navigators
     */
    private void refreshNavigators(boolean question) {
        // Same three-entry threshold as updatePreferencesFile. Below it, no refresh happens.
        if (databaseCombo.getItemCount() < 3) return;
        String datasource = databaseCombo.getSelectedItem().toString();
        String[] info = Util.breakDownDataSrc(datasource);
        if (info != null) {
            if (question) {
                // ask if reload the navigators
                String message = MessagesBundle.getFormattedMessage("reload_Datasource_question", datasource);
                int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Refresh_data"), JOptionPane.YES_NO_OPTION);
                // Only an explicit Yes continues. No, or closing the dialog, leaves everything as
                // it was.
                if ((sel == JOptionPane.NO_OPTION) || (sel == JOptionPane.CLOSED_OPTION)) return;
                // close all windows
                if (!closeAllEditors()) return;
            }

            String connName = info[0];
            String userName = info[1];
            // clear the style library
            StyleManager stymgr = (StyleManager) styleManager.get(connName);
            if (stymgr != null) {
                stymgr.deleteUserStyles(userName);
            }
            // remove the data source from cache
            dbConnections.remove(datasource);
            // load data source
            if (loadConnection(datasource)) {
                // set the connection
                setDBConnection(datasource);
            }
        }
    }

    /**
     * Copy metadata XML
     */
    private void copyMetadataXML() {
        JOptionPane.showMessageDialog(this,
                                      MessagesBundle.getMessage("Copy_xml_not_implemented"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Duplicate a metadata
     */
    private void duplicateMetadata() throws OMSException {
        // Acts on the navigator's last selected node. The handlers below are called with a null
        // event.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) mvnavi.getLastSelectedPathComponent();
        if (node == null) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Select_style_theme_or_basemap"),
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
        // A node without a parent falls through every branch. Cached map nodes have no branch
        // here, so they are never duplicated, unlike in deleteMetadata.
        if (parent != null) {
            if (parent.toString().equalsIgnoreCase(mvnavi.MAP_ENTRY)) {
                mvEvents.duplicateBaseMap_actionPerformed(null);
            }
            else if (parent.toString().equalsIgnoreCase(mvnavi.ANNOTATIONTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.CUSTOMGEOMETRYTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.GEOMETRYTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.GEORASTERTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.IMAGETHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.NETWORKTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.TOPOLOGYTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.WFSTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.WMSTHEME_ENTRY))
                mvEvents.duplicateTheme_actionPerformed(null);
            else if (parent.toString().equalsIgnoreCase(mvnavi.ADVANCEDSTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.AREASTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.COLORSTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.LINESTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.MARKERSTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.TEXTSTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.TTFONT_ENTRY))
                mvEvents.duplicateStyle_actionPerformed(null);
        }
    }

    /**
     * Delete a metadata
     */
    private void deleteMetadata() {
        // Same dispatch as duplicateMetadata, with one extra branch for cached maps.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) mvnavi.getLastSelectedPathComponent();
        if (node == null) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Select_style_theme_or_basemap"),
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
        if (parent != null) {
            if (parent.toString().equalsIgnoreCase(mvnavi.MAP_ENTRY)) {
                mvEvents.deleteBaseMap_actionPerformed(null);
            }
            else if (parent.toString().equalsIgnoreCase(mvnavi.ANNOTATIONTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.CUSTOMGEOMETRYTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.GEOMETRYTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.GEORASTERTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.IMAGETHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.NETWORKTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.TOPOLOGYTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.WFSTHEME_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.WMSTHEME_ENTRY))
                mvEvents.deleteTheme_actionPerformed(null);
            else if (parent.toString().equalsIgnoreCase(mvnavi.ADVANCEDSTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.AREASTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.COLORSTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.LINESTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.MARKERSTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.TEXTSTYLE_ENTRY) ||
                     parent.toString().equalsIgnoreCase(mvnavi.TTFONT_ENTRY))
                mvEvents.deleteStyle_actionPerformed(null);
            else if (parent.toString().equalsIgnoreCase(mvnavi.CACHEDMAP_ENTRY))
                mvEvents.deleteMapCache_actionPerformed(null);
        }
    }

    /**
     * Remove data panel
     */
    private void removeDataPanelAt(int index) {
        // -1 is what indexOfTab returns for an unknown title, so a missing tab is ignored.
        if (index == -1) return;
        Component comp = dataPanel.getComponentAt(index);
        // Rendering is aborted while the component is still reachable, before its tab is removed.
        abortRendering(comp);
        if (comp instanceof SpatialViewPanel) {
            // Removing the spatial view tab unchecks the data preview menu item so its check mark
            // stays in step.
            multiPreview.setSelected(false);
        }
        dataPanel.removeTabAt(index);
    }

    /**
     * Remove all data panel
     */
    private void removeAllDataPanel() {
        // All renderings are aborted first, and the tabs are then removed in one call. Calling
        // removeTabAt inside this loop would shift the indices.
        for (int i = 0; i < dataPanel.getTabCount(); i++) {
            Component comp = dataPanel.getComponentAt(i);
            abortRendering(comp);
            if (comp instanceof SpatialViewPanel) {
                multiPreview.setSelected(false);
            }
        }
        dataPanel.removeAll();
    }

    /**
     * Abort a rendering
     */
    private void abortRendering(Component comp) {
        // Only editor, preview and spatial view panels carry a preview panel. Any other component,
        // or a preview panel without a draw panel, is left alone.
        if (comp == null) return;
        PreviewPanel pp = null;
        if (comp instanceof EditorPanel) {
            pp = ((EditorPanel)comp).getPreviewPanel();
        }
        else if (comp instanceof PreviewPanel) {
            pp = (PreviewPanel)comp;
        }
        else if (comp instanceof SpatialViewPanel) {
            pp = ((SpatialViewPanel)comp).getPreviewPanel();
        }
        if (pp != null) {
            if (pp.getDrawPanel() != null) pp.getDrawPanel().abortRendering();
        }
    }

    /**
     * Close an editor panel
     */
    public void closeEditorPanel(String panelTitle) {
        if (panelTitle == null) return;
        int index = dataPanel.indexOfTab(panelTitle);
        if (index != -1) removeDataPanelAt(index);
    }

    /**
     * Empty deleted items
     */
    private void emptyDeletedItems() {
        JOptionPane.showMessageDialog(this,
                                      MessagesBundle.getMessage("Empty_not_implemented"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Restore deleted items
     */
    private void restoreDeletedItems() {
        JOptionPane.showMessageDialog(this,
                                      MessagesBundle.getMessage("Restore_not_implemented"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Import image into a georaster table
     */
    private void importImage() {
        String datasource = dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().getDataSource();
        // A null data source means no database is open. The method then returns without a message.
        if (datasource == null) return;
        // Make sure the database is 10g or later
        if (!oracle.sdovis.util.Util.is10gOrLater(datasource)) {
            JOptionPane.showMessageDialog(this,
                                      MessagesBundle.getMessage("Database_10g"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        boolean georView = dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().isGeorasterViewPresent();
        if (!georView) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Metadata_view_georaster_not_present"),
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        ImportImageWizard impwizard = new ImportImageWizard(datasource);
        if (impwizard.isSuccessful()) {
            // Table names are upper-cased for the lookups as well as the additions, so navigator
            // entries stay in one case.
            String tableName = impwizard.getGeoRasterTableName().toUpperCase();
            // A georaster table is listed under both georaster and geometry tables. Each list is
            // added to only when the name is absent, so no duplicates appear.
            if (!dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().containsGeoRasterTable(tableName)) {
                dbDataPane.getSpatialTablesNavigator().addGeoRasterTable(tableName);
            }
            if (!dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().containsGeometryTable(tableName)) {
                dbDataPane.getSpatialTablesNavigator().addGeometryTable(tableName);
            }
            // After the table is listed, a georaster theme wizard is started for it straight away.
            stEvents.startGeorasterThemeWizard(tableName);
        }
    }

    /**
     * Import a shapefile
     */
    private void importShapefile() {
        String datasource = dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().getDataSource();
        if (datasource == null) return;
        ImportShapefileWizard impwizard = new ImportShapefileWizard(datasource, mvnavi.getStyleManager());
        if (impwizard.isSuccessful()) {
            String[] tablenames = impwizard.getUsedTables();
            // A successful import that reports no tables stops here. A theme it created is then
            // not opened for editing either.
            if ((tablenames == null) || (tablenames.length == 0)) return;
            for (int i = 0; i < tablenames.length; i++) {
                if (!dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().containsGeometryTable(tablenames[i].toUpperCase())) {
                    dbDataPane.getSpatialTablesNavigator().addGeometryTable(tablenames[i].toUpperCase());
                    // update GlobalContext cache
                    GlobalContext.addToDataSourceGeometryTablesList(datasource, tablenames[i].toUpperCase());
                }
            }
            if (impwizard.themeCreated()) {
                String themeName = impwizard.getThemeName().toUpperCase();
                // addGeometryTheme returns the new navigator node, which is opened in a theme
                // editor.
                mvEvents.editTheme(mvnavi.addGeometryTheme(themeName));
            }
        }
    }

    /**
     * Launch export wizard
     */
    private void exportTables() {
        try {
            // Loading the GDAL/OGR Java binding class checks that it is on the classpath before
            // the export wizard is built. Without it, an error is shown and nothing else happens.
            Class.forName("org.gdal.ogr.ogr");
        }
        catch (ClassNotFoundException cnfe) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Undefined_gdal_ogr_classes"),
                                          MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        String datasource = dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().getDataSource();
        if (datasource == null) return;
        // Tables come from the GlobalContext cache, including those added by importShapefile.
        String[] geomTables = GlobalContext.getDataSourceGeometryTables(datasource);
        new ExportWizard(datasource, geomTables);
    }

}
