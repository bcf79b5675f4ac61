package oracle.mapviewer.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import oracle.mapviewer.builder.control.CustomTabbedPane;
import oracle.mapviewer.builder.control.MessagePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.DBTabbedPane;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.UserStyles;
import oracle.mapviewer.builder.util.ConnectionDialog;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.LoadUserStylesThread;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.JavaDBDataSource;
import oracle.sdovis.ds.NativeOracleDataSource;

public class MapBuilder extends AbstractMapApplication {

	private MapViewerNavigator    mvnavi = new MapViewerNavigator();
    private MapViewerNavigatorEvents  mvEvents = new MapViewerNavigatorEvents(mvnavi);
    private DBTabbedPane             dbDataPane = new DBTabbedPane();
    private SpatialTablesNavigatorEvents stEvents = new SpatialTablesNavigatorEvents(dbDataPane.getSpatialTablesNavigator(), dbDataPane.getSpatialModelsNavigator());
    
    /**
     * Keyed by the full data source string. Holds only loaded connections.
     */
    private Hashtable   dbConnections = new Hashtable(3);
    /**
     * Keyed by connection name, the first part returned by Util.breakDownDataSrc.
     */
    private Hashtable   styleManager = new Hashtable(3);
    private CustomTabbedPane   messagePanel = new CustomTabbedPane();
    private JInternalFrame     messageFrame = new JInternalFrame(MessagesBundle.getMessage("Message_frame"));
    private JCheckBoxMenuItem  messageWindow = new JCheckBoxMenuItem(MessagesBundle.getMessage("Datasourcemessage_menuitem"));
    private JComboBox          databaseCombo = new JComboBox();
    private boolean            forceLoadAddRemove = false;

    private void addoreditConnection()
    {
    	// The combo lists the data sources first and ends with two extra entries, so the real
    	// source count is the item count minus 2. With 3 sources and 5 items, index 4 opens the
    	// connection dialog and index 3 only restores the previous selection.
    	int    numConn = databaseCombo.getItemCount()-2;

        String currentdsrc = null;

        if (numConn > 0) {
            currentdsrc = mvnavi.getMapViewerMetadata().getDataSource();

        }

        int   index = databaseCombo.getSelectedIndex();
        if (index == -1)
            return;
        String seldsrc = databaseCombo.getSelectedItem().toString();
        // Unless forced, picking the data source already shown is a no-op.
        if (!forceLoadAddRemove && currentdsrc != null && seldsrc != null)
            if (currentdsrc.equalsIgnoreCase(seldsrc))
                return;    // No changes
        // Clear the force flag at once so it affects only this one call.
        if (index == numConn+1 || forceLoadAddRemove) {
            forceLoadAddRemove = false;

            // special case: select another data source to load or add another connection.
            if (! closeAllEditors()) {
                if (currentdsrc != null)
                    databaseCombo.setSelectedItem(currentdsrc);
                else
                    databaseCombo.setSelectedIndex(0);
                return;
            }

            ConnectionDialog connDlg = new ConnectionDialog(this);

            if (numConn > 0) {
                String[] datasrcs = new String[numConn];
                for (int i = 0; i < numConn; i++)
                    datasrcs[i] = (String)databaseCombo.getItemAt(i);
                connDlg.setDataSourceList(datasrcs);
            }

            // Invalid connections from preferences are passed to the dialog along with the listed
            // sources.
            Vector invalidDbs = GlobalContext.getPreferences().getInvalidConnections();
            if (invalidDbs.size() > 0) {
                String[] dsrcs = (String[])(String[])invalidDbs.toArray(new String[invalidDbs.size()]);
                connDlg.addInvalidDataSources(dsrcs);
            }
            connDlg.setVisible(true);
            if (connDlg.getActionPerformed() == ConnectionDialog.CANCEL_ACTION) {
                if (currentdsrc != null)
                    databaseCombo.setSelectedItem(currentdsrc);
                else
                    databaseCombo.setSelectedIndex(0);
            }
            else if (connDlg.getActionPerformed() == ConnectionDialog.ADD_ACTION ||
                     connDlg.getActionPerformed() == ConnectionDialog.LOAD_ACTION) {
                if (connDlg.getCloseStatus()) {
                    // A successful add or load appends the new source as the last real item, so
                    // that item becomes the one to show.
                    int curItems = databaseCombo.getItemCount()-2;
                    if (curItems > 0) {
                        String dsrc = (String)databaseCombo.getItemAt(curItems-1);
                        setDBConnection(dsrc);
                    }
                    else {
                        // select current data source, if any, otherwise, select first data source.
                        if (currentdsrc != null)
                            databaseCombo.setSelectedItem(currentdsrc);
                        else
                            databaseCombo.setSelectedIndex(0);
                    }
                }
                else {
                    // select current data source, if any, otherwise, select first data source.
                    if (currentdsrc != null)
                        databaseCombo.setSelectedItem(currentdsrc);
                    else
                        databaseCombo.setSelectedIndex(0);
                }
            }
            else if (connDlg.getActionPerformed() == ConnectionDialog.REMOVE_ACTION) {
                // With no real data sources left, fall back to the first combo item.
                if (numConn < 1)
                    databaseCombo.setSelectedIndex(0);
                else if (connDlg.getCloseStatus()) {
                    // select current data source, if any, otherwise, select first data source.
                    if (currentdsrc != null)
                        databaseCombo.setSelectedItem(currentdsrc);
                    else
                        databaseCombo.setSelectedIndex(0);
                }
            }
            connDlg.dispose();
            updateGUIStatus(false);
        }
        else {
            if (index < numConn) {
                if (!closeAllEditors()) {
                    if (currentdsrc != null)
                        databaseCombo.setSelectedItem(currentdsrc);
                    return;
                }
                // A source that is listed but not yet loaded needs user confirmation and a
                // successful load before it can be shown.
                if (dbConnections.get(seldsrc) == null) {
                    String   message = MessagesBundle.getFormattedMessage("load_Datasource_question", seldsrc);
                    int     sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Load_datasource"), JOptionPane.YES_NO_OPTION);
                    if (sel != JOptionPane.YES_OPTION) {
                        databaseCombo.setSelectedItem(currentdsrc);
                        return;
                    }
                    if (! loadConnection(seldsrc)) {
                        databaseCombo.setSelectedItem(currentdsrc);
                        return;
                    }
                }
                // set database connection.
                setDBConnection(seldsrc);
            }
            else if (index == databaseCombo.getItemCount()-2)
                if (currentdsrc != null)
                    databaseCombo.setSelectedItem(currentdsrc);
        }
    }

    @Override
    public boolean removeConnection(String datasource) {
        if (datasource == null)
            return false;

        String[]  info = Util.breakDownDataSrc(datasource);
        String   connName = null;
        String   userName = null;
        if (info != null) {
            connName = info[0];
            userName = info[1];
        }
        PreferencesData  pd = GlobalContext.getPreferences().getPrefData();

        Vector invalidDbs = GlobalContext.getPreferences().getInvalidConnections();
        // Invalid connections were never loaded, so only their preference entry and list entry are
        // removed. A failed preferences save is ignored.
        if (invalidDbs.contains(datasource)) {
            invalidDbs.remove(datasource);
            pd.deleteDb(datasource);
            try {
                GlobalContext.getPreferences().savePreferences();
            } catch (Exception ex) {}

            if (mvnavi.getMapViewerMetadata() != null) {
                String   seldatasrc = mvnavi.getMapViewerMetadata().getDataSource();
                if (seldatasrc != null)
                    databaseCombo.setSelectedItem(seldatasrc);
            }
            return true;
        }

        // Fewer than 3 items means no real data source precedes the two trailing entries.
        if (databaseCombo.getItemCount() < 3) {
            return false;   // no items or one item.
        }

        // Read the shown source before removal so it can be restored or replaced afterwards.
        String  seldatasrc = mvnavi.getMapViewerMetadata().getDataSource();

        DBConnection  dbconn = getDBConnection(datasource);
        if (dbconn != null) {
            dbConnections.remove(datasource);
            DSManager.remove(datasource);
            // The style manager is shared per connection name, so only this user's styles are
            // deleted from it.
            StyleManager   stymgr = (StyleManager)styleManager.get(info[0]);
            if (stymgr != null) {
                stymgr.deleteUserStyles(userName);
            }
        }
        databaseCombo.removeItem(datasource);

        // Loaded connections are stored in preferences by connection name and user name, unlike
        // invalid ones.
        pd.deleteDb(connName, userName);
        try {
            GlobalContext.getPreferences().savePreferences();
        } catch (Exception ex) {}

        if (datasource.equalsIgnoreCase(seldatasrc)) {
            // select another data source and load it.
            databaseCombo.setSelectedIndex(0);

            // More than 2 items means at least one real source remains to switch to.
            if (databaseCombo.getItemCount() > 2) {
                String seldsrc = databaseCombo.getSelectedItem().toString();
                if (dbConnections.get(seldsrc) == null) {
                    if (! loadConnection(seldsrc)) {
                        // If loading fails, the navigators are emptied. setDBConnection then
                        // returns early because no connection is stored for seldsrc.
                        cleanNavigators();
                    }
                }
                // set database connection.
                setDBConnection(seldsrc);
            }
            else
                cleanNavigators();
        }
        else
            databaseCombo.setSelectedItem(seldatasrc);

        return true;
    }

    private void cleanNavigators()
    {
        mvnavi.clearMetadata();
        dbDataPane.getSpatialTablesNavigator().clear();
        dbDataPane.getSpatialModelsNavigator().clear();
    }

    public MapViewerNavigator getMapViewerNavigator()
    {
        return mvnavi;
    }

    @Override
    public Hashtable getStyleManagers()
    {
        return styleManager;
    }

    @Override
    public StyleManager getStyleManager(String datasource)
    {
        if (datasource == null || styleManager == null)
            return null;
        return (StyleManager)styleManager.get(datasource);
    }

    public Hashtable getDBConnections()
    {
        return dbConnections;
    }

    @Override
    public DBConnection getDBConnection(String datasource)
    {
        if (datasource == null)
            return null;
        return (DBConnection)dbConnections.get(datasource);
    }

    @Override
    public void setDBConnection(String datasource)
    {
        if (datasource == null)
            return;

        DBConnection   dbConn = (DBConnection)dbConnections.get(datasource);
        // Only loaded sources can be shown. Otherwise nothing changes.
        if (dbConn == null)
            return;

        // set map viewer metadata.
        mvnavi.setMetadata(dbConn.getMapViewerMetadata());

        // set style manager
        String[]  info = Util.breakDownDataSrc(datasource);
        // Style managers are looked up by connection name (info[0]), not by the full data source
        // string.
        StyleManager  stymgr = (StyleManager)styleManager.get(info[0]);
        mvnavi.setStyleManager(stymgr);

        // set menu item status.
        String   dbType = DSManager.getDataSourceType(datasource);
        mvEvents.setThemeMenuStatus(dbType);
        // set navigators.
        // set spatial tables navigator
        dbDataPane.getSpatialTablesNavigator().setSpatialTables(dbConn.getDBSpatialTables());
        dbDataPane.getSpatialTablesNavigator().setStyleManager(stymgr);
        stEvents.setMenuItemStatus(dbType);
        // set spatial models navigator
        dbDataPane.getSpatialModelsNavigator().setSpatialModels(dbConn.getDBSpatialModels());
        dbDataPane.getSpatialModelsNavigator().setStyleManager(stymgr);

        // mvnavi metadata is set before the combo changes. If the selection change re-enters
        // addoreditConnection, the selected item then matches the current data source and that
        // call returns without doing anything.
        databaseCombo.setSelectedItem(datasource);
        if (GlobalContext.getPreferences() != null) {
            GlobalContext.getPreferences().validateMetadataPreferences(datasource, dbConn.getMapViewerMetadata());
        }
    }

    @Override
    public boolean loadConnection(String datasource)
    {
        if (datasource == null)
            return false;
        // If connection already loaded, warn and return
        if (dbConnections.get(datasource) != null) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("load_Connection_true", datasource), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // The message panel is reset to a single tab for this source unless it already has one.
        if (messagePanel.getComponent(datasource) == null) {
            messagePanel.removeAll();
            MessagePanel  msgPane = new MessagePanel();
            addToMessagePanel(datasource, null, msgPane, null);
        }
        if (messageFrame.isVisible())
            messageWindow.setSelected(true);

        AbstractDBDataSource  adb = (AbstractDBDataSource)DSManager.get(datasource);
        // A source must be registered with DSManager before it can be loaded.
        if (adb == null) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("must_Datasource_register", datasource), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        ProgressDialog dlg = new ProgressDialog();
        // The load runs on its own thread while the modal progress dialog blocks here. setVisible
        // returns only once the dialog closes, either when loading finishes or when the user
        // cancels.
        LoadDatabaseConnection ldconn = new LoadDatabaseConnection(datasource, dlg);
        ldconn.start();
        dlg.setVisible(true);
        if (dlg.isCancelled()) {
            // A cancelled load may already have stored its connection, so the entry is dropped to
            // keep dbConnections holding only fully loaded sources.
            dbConnections.remove(datasource);
            dlg.dispose();
            return false;
        }
        dlg.dispose();

        // Extract metadata.
        DBConnection      dbConn = (DBConnection)dbConnections.get(datasource);
        // When the dialog closes without cancel, this relies on the load thread having stored the
        // DBConnection under this data source.
        MapViewerMetadata mvmeta = dbConn.getMapViewerMetadata();

        String[]  info = Util.breakDownDataSrc(datasource);
        if (info != null) {
            String   connName = info[0];
            String   userName = info[1];

            // Style managers are keyed by connection name and shared by every user of it. Reuse
            // one for this name, then one for the same database, and only then create a new one.
            StyleManager stymgr = (StyleManager)styleManager.get(connName);
            if (stymgr == null) {
                stymgr = getStyleManagerFromSameScheme(datasource);
                if (stymgr == null)
                    stymgr = new StyleManager(connName);
            }
            styleManager.put(connName, stymgr);
            // User styles are registered under the upper-cased user name.
            UserStyles userSty = new UserStyles(connName, userName.toUpperCase());
            stymgr.addUserStyles(userSty);

            if (mvmeta != null) {
                // load advanced styles
                String[] advstyles = mvmeta.getAdvancedStyles();
                userSty.addStyleNames(advstyles, "Advanced");
                // load area styles
                String[] areastyles = mvmeta.getAreaStyles();
                userSty.addStyleNames(areastyles, "Area");
                // load color styles
                String[] colorstyles = mvmeta.getColorStyles();
                userSty.addStyleNames(colorstyles, "Color");
                // load line styles
                String[] linestyles = mvmeta.getLineStyles();
                userSty.addStyleNames(linestyles, "Line");
                // load marker styles
                String[] markerstyles = mvmeta.getMarkerStyles();
                userSty.addStyleNames(markerstyles, "Marker");
                // load text styles
                String[] textstyles = mvmeta.getTextStyles();
                userSty.addStyleNames(textstyles, "Text");
            }
            // load user styles
            Thread  td = new LoadUserStylesThread(userName, stymgr, null);
            td.start();
        }

        return true;
    }

    private StyleManager getStyleManagerFromSameScheme(String newdsrc)
    {
        // An empty map or a null source cannot share a style manager.
        if (newdsrc == null || styleManager.size() == 0)
            return null;
        Enumeration e = styleManager.keys();
        for (int i = 0; i < styleManager.size(); i++) {
            String  dsrc = (String)e.nextElement();
            // A key equal to the new source, ignoring case, matches directly without comparing
            // connection details.
            if (dsrc.equalsIgnoreCase(newdsrc))
                return (StyleManager)styleManager.get(dsrc);
            AbstractDBDataSource  adb = (AbstractDBDataSource)DSManager.get(dsrc);
            if (adb == null)
                continue;
            AbstractDBDataSource  adbin = (AbstractDBDataSource)DSManager.get(newdsrc);
            if (adbin == null)
                continue;

            // not native Oracle sources: fall through to the JavaDB check
            try {
                NativeOracleDataSource nadb = (NativeOracleDataSource)adb;
                NativeOracleDataSource nadbin = (NativeOracleDataSource)adbin;
                // Native Oracle sources count as the same database when host, SID and port all
                // match, ignoring case.
                if (nadb.getHost().equalsIgnoreCase(nadbin.getHost()) &&
                    nadb.getSID().equalsIgnoreCase(nadbin.getSID()) &&
                    nadb.getPort().equalsIgnoreCase(nadbin.getPort()))
                    return (StyleManager)styleManager.get(dsrc);
            }
            catch (Exception ex) {}

            try {
                JavaDBDataSource nadb = (JavaDBDataSource)adb;
                JavaDBDataSource nadbin = (JavaDBDataSource)adbin;
                // JavaDB sources count as the same database when their names match, ignoring case.
                if (nadb.getName().equalsIgnoreCase(nadbin.getName())) {
                    return (StyleManager)styleManager.get(dsrc);
                }
            }
            catch (Exception ex) {}
        }
        return null;
    }

    private void previewData()
    {
        DefaultMutableTreeNode   node = (DefaultMutableTreeNode)mvnavi.getLastSelectedPathComponent();
        if (node == null) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Select_basemap_or_theme"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        DefaultMutableTreeNode   parent = (DefaultMutableTreeNode)node.getParent();
        // The parent's label decides the action. Base map entries preview a map, theme category
        // entries preview a theme, and any other node, including the root, does nothing.
        if (parent != null)
            if (parent.toString().equalsIgnoreCase(MapViewerNavigator.MAP_ENTRY))
                mvEvents.previewBaseMap_actionPerformed(null);
            else
            if (parent.toString().equalsIgnoreCase(MapViewerNavigator.ANNOTATIONTHEME_ENTRY) ||
                parent.toString().equalsIgnoreCase(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY) ||
                parent.toString().equalsIgnoreCase(MapViewerNavigator.GEOMETRYTHEME_ENTRY) ||
                parent.toString().equalsIgnoreCase(MapViewerNavigator.GEORASTERTHEME_ENTRY) ||
                parent.toString().equalsIgnoreCase(MapViewerNavigator.IMAGETHEME_ENTRY) ||
                parent.toString().equalsIgnoreCase(MapViewerNavigator.NETWORKTHEME_ENTRY) ||
                parent.toString().equalsIgnoreCase(MapViewerNavigator.TOPOLOGYTHEME_ENTRY) ||
                parent.toString().equalsIgnoreCase(MapViewerNavigator.WFSTHEME_ENTRY) ||
                parent.toString().equalsIgnoreCase(MapViewerNavigator.WMSTHEME_ENTRY))
                mvEvents.previewTheme_actionPerformed(null);
    }
}
