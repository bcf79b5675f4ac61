package oracle.mapviewer.builder;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import oracle.mapviewer.builder.control.CustomTabbedPane;
import oracle.mapviewer.builder.control.MVmetadataCleanPanel;
import oracle.mapviewer.builder.control.PreferencesPanel;
import oracle.mapviewer.builder.control.RegisterLanguageResourcesPanel;
import oracle.mapviewer.builder.control.RegisterSSCertificatesPanel;
import oracle.mapviewer.builder.control.RegisterSpatialProvidersPanel;
import oracle.mapviewer.builder.control.SpatialViewPanel;
import oracle.mapviewer.builder.control.SrsMappingPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.EPSG2SDO;
import oracle.sdovis.ds.DSManager;

/**
 * Main builder window. It keeps menu items and toolbar buttons enabled according to the selected
 * data source and navigator node, and opens the settings dialogs.
 */
public class MapBuilder extends AbstractMapApplication
{
    private MapViewerNavigator mvnavi = new MapViewerNavigator();
    private CustomTabbedPane dataPanel = new CustomTabbedPane();     
    /**
     * Holds one tab per data source, looked up by data source name in updateGUIStatus.
     */
    private CustomTabbedPane messagePanel = new CustomTabbedPane();  
    private JInternalFrame messageFrame = new JInternalFrame(MessagesBundle.getMessage("Message_frame"));  
             
    private JMenuItem addConn = new JMenuItem(MessagesBundle.getMessage("Newconnection_menuitem"));
    private JMenuItem loadeditConn = new JMenuItem(MessagesBundle.getMessage("Loadaddremove_menuitem"));
    private JMenuItem newItem = new JMenuItem(MessagesBundle.getMessage("Newmetadata_menuitem"));  
    private JMenuItem openItem = new JMenuItem(MessagesBundle.getMessage("Openmetadata_menuitem"));  
    private JMenuItem dupItem = new JMenuItem(MessagesBundle.getMessage("Duplicatemetadata_menuitem"));        
    private JMenu openRecent = new JMenu(MessagesBundle.getMessage("Openrecent_menuitem"));
    private JMenuItem closeItem = new JMenuItem(MessagesBundle.getMessage("Close_menuitem"));
    private JMenuItem saveItem = new JMenuItem(MessagesBundle.getMessage("Save_menuitem"));
    private JMenuItem saveAllItems = new JMenuItem(MessagesBundle.getMessage("Saveall_menuitem"));  
                                   
    private JMenuItem exitAppl = new JMenuItem(MessagesBundle.getMessage("Exit_menuitem"));
    
    private JMenuItem undoItem = new JMenuItem(MessagesBundle.getMessage("Undo_menuitem"));  
    private JMenuItem copyItem = new JMenuItem(MessagesBundle.getMessage("Copy_menuitem"));
    private JMenuItem pasteItem = new JMenuItem(MessagesBundle.getMessage("Paste_menuitem"));
    private JMenuItem cutItem = new JMenuItem(MessagesBundle.getMessage("Cut_menuitem"));
    private JMenuItem delItem = new JMenuItem(MessagesBundle.getMessage("Delete_menuitem"));
           
    private JMenu previewMultiDataMenu = new JMenu(MessagesBundle.getMessage("Multiple_data_preview"));    
    private JMenuItem previewItem = new JMenuItem(MessagesBundle.getMessage("Preview_menuitem"));
    private JMenuItem refreshNavigator = new JMenuItem(MessagesBundle.getMessage("Refreshnavigator_menuitem"));
    private JMenuItem importImage = new JMenuItem(MessagesBundle.getMessage("Importimage_menuitem"));
    private JMenuItem importTTF = new JMenuItem(MessagesBundle.getMessage("Importtruetypefont_menuitem"));  
    private JMenuItem importShapefile = new JMenuItem(MessagesBundle.getMessage("Importshapefile_menuitem"));  
    private JMenuItem importMetadata = new JMenuItem(MessagesBundle.getMessage("Importmetadata_menuitem"));  

    private JMenuItem exportMetadata = new JMenuItem(MessagesBundle.getMessage("Exportmetadata_menuitem"));  
    private JMenuItem exportMetadataToXML = new JMenuItem(MessagesBundle.getMessage("ExportmetadataToXML_menuitem"));  
    private JMenuItem exportToJSON = new JMenuItem(MessagesBundle.getMessage("ExportToJSON_menuitem"));  
    private JMenuItem validateMetadata = new JMenuItem(MessagesBundle.getMessage("Validatemetadata_menuitem"));  
     
    private JMenuItem appBuilder = new JMenuItem(MessagesBundle.getMessage("Application_builder"));
    private JMenuItem spatialProvider = new JMenuItem(MessagesBundle.getMessage("Spatial_providers"));
    private JMenuItem selfsignedCertificate = new JMenuItem(MessagesBundle.getMessage("Selfsignedcertificate_menuitem"));
    private JMenuItem languageResource = new JMenuItem(MessagesBundle.getMessage("Language_resources"));
    private JMenuItem cleanMVmetadata = new JMenuItem(MessagesBundle.getMessage("Clean_mapviewer_metadata"));
    private JMenuItem srsMapping = new JMenuItem(MessagesBundle.getMessage("Srsmapping_menuitem"));
    private JMenuItem preferencesMItem = new JMenuItem(MessagesBundle.getMessage("Preferences_menuitem"));  
           
    private JCheckBoxMenuItem messageWindow = new JCheckBoxMenuItem(MessagesBundle.getMessage("Datasourcemessage_menuitem"));
    private JCheckBoxMenuItem multiPreview = new JCheckBoxMenuItem(MessagesBundle.getMessage("Datapreview_menuitem"));  
     
    private JComboBox databaseCombo = new JComboBox();
    private JButton fileButton = new JButton();  
    private JButton openButton = new JButton();  
    private JButton delSViewButton = new JButton();
    private JButton refreshButton = new JButton();
    private JButton duplicateButton = new JButton();
    private JButton previewButton = new JButton();
    private JButton deleteButton = new JButton();
           

  
       
    @Override
    public void updateGUIStatus(boolean treeexpandedorcollapsed)
    {
        // Every control is first put back to its disabled baseline, so the code below only has to
        // enable what applies, and anything not enabled here stays off.
        resetGUI();
        // Everything below is enabled only when the combo holds more than two items. The same test
        // guards cleanMapViewerMetadata (fewer than three returns early) and preferencesUpdate, so
        // change all three together. Otherwise the baseline from resetGUI stands.
        if (databaseCombo.getItemCount()>2)
        {            
            refreshButton.setEnabled(true);
            refreshNavigator.setEnabled(true);
            
            String dbType = DSManager.getDataSourceType(databaseCombo.getSelectedItem().toString());
            // A null type still enables image import; only a JAVADB source turns it off.
            if (dbType!=null && dbType.equalsIgnoreCase("JAVADB"))
                importImage.setEnabled(false);
            else
                importImage.setEnabled(true);
            
            importTTF.setEnabled(true);
            importShapefile.setEnabled(true);            
            importMetadata.setEnabled(true);            
            
            exportMetadata.setEnabled(true);                        
            exportMetadataToXML.setEnabled(true);          
            exportToJSON.setEnabled(true);                                            
            validateMetadata.setEnabled(true);                                            
            
            newItem.setEnabled(true);
            openItem.setEnabled(true);
            fileButton.setEnabled(true);
            openButton.setEnabled(true);            
            spatialProvider.setEnabled(true);                              
            selfsignedCertificate.setEnabled(true);                              
            languageResource.setEnabled(true);                              
            cleanMVmetadata.setEnabled(true);                              
            srsMapping.setEnabled(true);                              
            preferencesMItem.setEnabled(true);                              
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)mvnavi.getLastSelectedPathComponent();                        
            DefaultMutableTreeNode fatherNode = null;
            if (node != null)
                fatherNode = (DefaultMutableTreeNode)node.getParent();            
            
            mvnavi.getSelectionPath();
            // While the tree is only being expanded or collapsed, the node-specific actions keep
            // the disabled state set by resetGUI.
            if (fatherNode != null && node != null && !treeexpandedorcollapsed)
            {
                String parentNode = fatherNode.toString();                     
                // The parent node's name, compared case-insensitively, decides the actions. Maps
                // and themes get preview, duplicate and delete. Styles and fonts get duplicate and
                // delete but no preview. Cached maps get delete and the application builder.
                if (parentNode.equalsIgnoreCase(MapViewerNavigator.MAP_ENTRY) ||
                    parentNode.equalsIgnoreCase(MapViewerNavigator.ANNOTATIONTHEME_ENTRY) ||
                    parentNode.equalsIgnoreCase(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY) || 
                    parentNode.equalsIgnoreCase(MapViewerNavigator.GEOMETRYTHEME_ENTRY) || 
                    parentNode.equalsIgnoreCase(MapViewerNavigator.GEORASTERTHEME_ENTRY)  ||                   
                    parentNode.equalsIgnoreCase(MapViewerNavigator.IMAGETHEME_ENTRY)  ||                   
                    parentNode.equalsIgnoreCase(MapViewerNavigator.NETWORKTHEME_ENTRY)  ||                   
                    parentNode.equalsIgnoreCase(MapViewerNavigator.TOPOLOGYTHEME_ENTRY) ||
                    parentNode.equalsIgnoreCase(MapViewerNavigator.WFSTHEME_ENTRY)  ||   
                    parentNode.equalsIgnoreCase(MapViewerNavigator.WMSTHEME_ENTRY))
                {
                    previewButton.setEnabled(true);
                    previewItem.setEnabled(true);
                    duplicateButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    dupItem.setEnabled(true);
                    delItem.setEnabled(true);
               }    
               else
               if (parentNode.equalsIgnoreCase(MapViewerNavigator.ADVANCEDSTYLE_ENTRY) ||
                   parentNode.equalsIgnoreCase(MapViewerNavigator.AREASTYLE_ENTRY) ||
                   parentNode.equalsIgnoreCase(MapViewerNavigator.COLORSTYLE_ENTRY) ||
                   parentNode.equalsIgnoreCase(MapViewerNavigator.LINESTYLE_ENTRY) ||
                   parentNode.equalsIgnoreCase(MapViewerNavigator.MARKERSTYLE_ENTRY) ||
                   parentNode.equalsIgnoreCase(MapViewerNavigator.TEXTSTYLE_ENTRY) ||    
                   parentNode.equalsIgnoreCase(MapViewerNavigator.TTFONT_ENTRY) )
                {
                    duplicateButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    dupItem.setEnabled(true);
                    delItem.setEnabled(true);                                    
                }                         
                else
                if (parentNode.equalsIgnoreCase(MapViewerNavigator.CACHEDMAP_ENTRY)) {
                    deleteButton.setEnabled(true);
                    appBuilder.setEnabled(true);                    
                }
            }
            
            messageWindow.setEnabled(true);
            // The check box is set only when the message frame is visible and already holds a tab
            // for the current data source. A null data source or no such tab leaves it cleared.
            if (messageFrame.isVisible())
            {
                String datasrc = mvnavi.getMapViewerMetadata().getDataSource();
                if (datasrc != null)
                {
                    Component comp = messagePanel.getComponent(datasrc);
                    if (comp == null)
                        messageWindow.setSelected(false);    
                    else
                        messageWindow.setSelected(true);    
                }
                else
                    messageWindow.setSelected(false);                
            }   
            else
                messageWindow.setSelected(false);                
            multiPreview.setEnabled(true);
            previewMultiDataMenu.setEnabled(true);
            // The delete-view button follows whether the selected data tab is a SpatialViewPanel.
            Component comp = dataPanel.getSelectedComponent();
            if (comp!= null && comp instanceof SpatialViewPanel)
            {
                delSViewButton.setEnabled(true);
            }    
            else
                delSViewButton.setEnabled(false);
       }
       // Save icons are updated even when no data source is usable.
       updateSaveIcons();
    }
    
    
    private int getMnemonic(String item)
    {
        return Util.getMnemonic(item);
    }
    
    
    /**
     * Shows the registered spatial providers taken from the global preferences; the dialog is
     * disposed once show returns.
     */
    private void spatialProviders()
    {        
        RegisterSpatialProvidersPanel cdataPanel = new RegisterSpatialProvidersPanel();
        cdataPanel.setProviderList(GlobalContext.getPreferences());        
        OlafDialog cdpDialog = new OlafDialog(MessagesBundle.getMessage("Spatial_providers"), cdataPanel);                
        cdpDialog.setHelpTopic("register_sproviders");
        cdpDialog.setSize(460, 440);
        cdpDialog.setAsCloseSelection(true);
        cdpDialog.show();        
        cdpDialog.dispose();
    }        


    /**
     * Shows the registered self-signed certificates taken from the global preferences; the dialog
     * is disposed once show returns.
     */
    private void selfsignedCertificates()
    {        
        RegisterSSCertificatesPanel cdataPanel = new RegisterSSCertificatesPanel();
        cdataPanel.setCertificateList(GlobalContext.getPreferences());        
        OlafDialog cdpDialog = new OlafDialog(MessagesBundle.getMessage("Register_selfsigned_certificates"), cdataPanel);                
        cdpDialog.setHelpTopic("register_selfsigned_certificates");
        cdpDialog.setSize(460, 300);
        cdpDialog.setAsCloseSelection(true);
        cdpDialog.show();        
        cdpDialog.dispose();
    }        
    
    
    private void languageResources()
    {        
        RegisterLanguageResourcesPanel cdataPanel = new RegisterLanguageResourcesPanel();
        cdataPanel.setResourceList(GlobalContext.getPreferences());
        
        OlafDialog cdpDialog = new OlafDialog(MessagesBundle.getMessage("Language_resources"), cdataPanel);        
        cdpDialog.setHelpTopic("register_langresources");
        cdpDialog.setSize(360, 260);
        cdpDialog.show();
        
        if (!cdpDialog.isCancelled())
        {      
        }
        cdpDialog.dispose();
    }            
    
    
    private void cleanMapViewerMetadata() 
    {
        // Returns without opening a dialog when the combo has fewer than three items or no
        // metadata is loaded.
        if (GlobalContext.getDBNamesComboBox().getItemCount() < 3 || 
           GlobalContext.getMapViewerNavigator().getMapViewerMetadata() == null)
            return;
        
        String datasource = databaseCombo.getSelectedItem().toString();
        String info[] = Util.breakDownDataSrc(datasource);    
        String basemaps[] = GlobalContext.getMapViewerNavigator().getMapViewerMetadata().getBaseMaps();
        
        // Only element 1 of the split data source name goes to the panel.
        MVmetadataCleanPanel cleanPanel = new MVmetadataCleanPanel(info[1], basemaps);        
        cleanPanel.setMVurl(GlobalContext.getMapViewerServer());
        cleanPanel.setAdminUser(GlobalContext.getAdminUser());
        
        OlafDialog cmvdDialog = new OlafDialog(MessagesBundle.getMessage("Clean_mapviewer_metadata"), cleanPanel);      
        cmvdDialog.setHelpTopic("clean_mv_metadata");
        cmvdDialog.setSize(460, 480);
        cmvdDialog.setAsCloseSelection(true);
        cmvdDialog.show();
        
        // The server URL and admin user are written back only on confirm; cancelling discards the
        // panel's edits.
        if (!cmvdDialog.isCancelled()) {         
            GlobalContext.setMapViewerServer(cleanPanel.getMVurl());
            GlobalContext.setAdminUser(cleanPanel.getAdminUser());
        }                  
        cmvdDialog.dispose();
    }        
    
    
    
    /**
     * Edits proxy, connection timeout and logging level. The dialog is shown again until the input
     * passes the checks or the user cancels.
     */
    private void preferencesUpdate()
    {
        PreferencesData pd = GlobalContext.getPreferences().getPrefData();
        PreferencesPanel prefPanel = new PreferencesPanel();
        
        // The panel is filled once, outside the loop, so reshowing the dialog after a rejected
        // entry keeps what the user typed.
        prefPanel.setProxyServerUse(GlobalContext.useGlobalProxy());  
        prefPanel.setProxyHost(GlobalContext.getMapBuilderGlobalProxyHost());  
        prefPanel.setProxyPort(GlobalContext.getMapBuilderGlobalProxyPort());  
        
        prefPanel.updateFieldsStatus();        
        
        int timeout = pd.getIntConnectionTimeout();
        prefPanel.setConnectionTimeout(timeout);        
        
        prefPanel.setLoggingLevel(pd.getLoggingLevel());                
                    
        OlafDialog prefDialog = new OlafDialog(MessagesBundle.getMessage("Preference_settings"), prefPanel);      
        prefDialog.setHelpTopic("proxy_settings");
        prefDialog.setSize(300, 280);
        
        // Show the dialog again until the input is valid or the user cancels
        while (true)
        {
            prefDialog.show();
            if (prefDialog.isCancelled())
                break;
            
            boolean useproxy = prefPanel.useProxyServer();
            String proxyHost = prefPanel.getProxyHost();
            String proxyPort = prefPanel.getProxyPort();            
            GlobalContext.useWebProxy(useproxy);
            // Host and port are checked and stored only when the proxy is on; with it off, the
            // earlier values are kept.
            if (useproxy) {
                if (proxyHost == null || proxyHost.trim().length() == 0) {
                    JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_host_name"), 
                                                  MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                    // Reopens the same dialog and panel so the user can correct the entry.
                    continue;
                }
                if (proxyPort == null || proxyPort.trim().length() == 0) {
                    JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_port_number"),
                                                  MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                    continue;
                }
                // The port must parse as an integer of at least 1 after trimming. For example, "
                // 8080 " passes, while "0", "-1" and "80a" reopen the dialog.
                boolean validPort = true;
                try
                {
                    int port = Integer.parseInt(proxyPort.trim());
                    if (port < 1)
                        validPort = false;
                } catch (NumberFormatException e)
                {
                    validPort = false;
                }

                if (!validPort) {
                    JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_port_number"), 
                            MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                    continue;
                }
                else
                {
                    // Values are stored trimmed, so " proxy " is saved as "proxy".
                    GlobalContext.setMapBuilderGlobalProxyHost(proxyHost.trim());
                    GlobalContext.setMapBuilderGlobalProxyPort(proxyPort.trim());
                }
            }            
            // This runs after host and port are stored, so the system settings pick up the new
            // values.
            GlobalContext.updateSystemGlobalProxySettings();
                 
            timeout = prefPanel.getConnectionTimeout();
            // The timeout is kept as text in the preferences data.
            pd.setConnectionTimeout(String.valueOf(timeout));                        
            pd.setLoggingLevel(prefPanel.getLoggingLevel());
            // The log level is pushed to the selected data source only when the combo holds more
            // than two items; the preference value is set either way.
            if (databaseCombo.getItemCount()>2) {
                String datasource = databaseCombo.getSelectedItem().toString();
                GlobalContext.setLogLevel(datasource, prefPanel.getLoggingLevel());
            }
            // The settings above are already applied in memory, so a failure to save is dropped
            // and the dialog still closes.
            try {
                 GlobalContext.getPreferences().savePreferences();
            }
            catch (Exception e)
            {
            }
            // Valid input or a proxy that is switched off ends the loop after one save.
            break;
        } 
        
        prefDialog.dispose();
    } 
    
    
    /**
     * Edits the EPSG to SDO mapping for the selected data source. Only on confirm does it replace
     * the stored mapping, rebuild the runtime table and write the preferences file, in that order.
     */
    private void srsMapping()
    {
        String dsrc = databaseCombo.getSelectedItem().toString();
        PreferencesData pd = GlobalContext.getPreferences().getPrefData();
        // The panel edits this copy, so cancelling leaves the mapping held by the preferences data
        // unchanged.
        Hashtable hmap = (Hashtable)pd.getSRSMapping().clone();
        SrsMappingPanel srsPanel = new SrsMappingPanel(dsrc, hmap);
        OlafDialog srsDialog = new OlafDialog(MessagesBundle.getMessage("Epsg_sdo_mapping"), srsPanel);   
        srsDialog.setHelpTopic("epsg_mappings");
        srsDialog.setSize(400, 300);
        srsDialog.show();
        if (!srsDialog.isCancelled())
        {    
            pd.setSRSMapping(hmap);            
            // Clearing before re-adding makes the runtime table match the edited copy exactly, so
            // a pair removed in the dialog stops being active.
            EPSG2SDO.resetMappings();
            if (hmap != null)
            {
                Enumeration e = hmap.keys();
                while (e.hasMoreElements())
                {
                    // Keys and values are cast to String; an entry of any other type throws
                    // ClassCastException here.
                    String epsg = (String)e.nextElement();
                    String sdo = (String)hmap.get(epsg);
                    EPSG2SDO.addSRSMapping(epsg, sdo);
                }
            }
            updatePreferencesFile();
        }    
        srsDialog.dispose();        
    }     
    
    
    /**
     * Baseline state with nothing selected. Connection management, exit, help and the data
     * navigator stay available. Actions that need a data source or a selected node are disabled,
     * including the inherited copy, empty and restore controls.
     */
    public void resetGUI()
    {
        newItem.setEnabled(false);  
        openItem.setEnabled(false);
        openRecent.setEnabled(false);
        addConn.setEnabled(true);
        loadeditConn.setEnabled(true);
        closeItem.setEnabled(false);
        saveItem.setEnabled(false);
        saveAllItems.setEnabled(false);        
        dupItem.setEnabled(false);
        exitAppl.setEnabled(true);
        undoItem.setEnabled(false);
        copyItem.setEnabled(false);
        pasteItem.setEnabled(false);
        cutItem.setEnabled(false);
        copyXML.setEnabled(false);    
        delItem.setEnabled(false);   
        emptyItems.setEnabled(false);
        restoreItems.setEnabled(false);
        previewMultiDataMenu.setEnabled(false);
        previewItem.setEnabled(false);
        refreshNavigator.setEnabled(false);            
        importImage.setEnabled(false);
        importTTF.setEnabled(false);            
        importShapefile.setEnabled(false); 
        importMetadata.setEnabled(false);            
        
        exportMetadata.setEnabled(false);                                
        exportMetadataToXML.setEnabled(false);                     
        validateMetadata.setEnabled(false);                                    
                
        appBuilder.setEnabled(false);
        spatialProvider.setEnabled(false);
        selfsignedCertificate.setEnabled(false);
        languageResource.setEnabled(false);
        cleanMVmetadata.setEnabled(false);
        srsMapping.setEnabled(false);

        messageWindow.setEnabled(false);
        messageWindow.setSelected(false);        
        dataNavigator.setEnabled(true);
        dataNavigator.setSelected(true);  
        dataDB.setEnabled(true);
        dataDB.setSelected(false);        
        multiPreview.setEnabled(false);
        multiPreview.setSelected(false);                      
        helpContent.setEnabled(true);
        helpAbout.setEnabled(true);
        fileButton.setEnabled(false);
        openButton.setEnabled(false);
        saveButton.setEnabled(false);
        saveallButton.setEnabled(false);
        delSViewButton.setEnabled(false);
        refreshButton.setEnabled(false);
        duplicateButton.setEnabled(false);
        previewButton.setEnabled(false);
        copyxmlButton.setEnabled(false);
        deleteButton.setEnabled(false);
    }    
}
