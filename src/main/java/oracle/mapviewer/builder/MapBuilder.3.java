package oracle.mapviewer.builder;

import java.io.File;
import java.util.Vector;
import java.util.logging.Logger;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import oracle.bali.ewt.olaf2.OracleFusionFXTheme;
import oracle.bali.ewt.olaf2.OracleLookAndFeel;
import oracle.mapviewer.builder.control.CustomTabbedPane;
import oracle.mapviewer.builder.control.DBConnectionPanel;
import oracle.mapviewer.builder.control.MessagePanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.NewMetadataPanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.SRSConstants;

/**
 * Main window of the builder. The database combo always keeps two trailing entries that are not
 * data sources, so every name lookup skips the last two items.
 */
public class MapBuilder extends AbstractMapApplication {

    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private MapViewerNavigatorEvents mvEvents =
      new MapViewerNavigatorEvents(mvnavi);
  private JSplitPane splitPane = null;
  private JSplitPane datasplitPane = null;
  private CustomTabbedPane dataPanel = new CustomTabbedPane();
  private CustomTabbedPane messagePanel = new CustomTabbedPane();
  private JLabel statusBar = new JLabel();
  private JInternalFrame messageFrame =
      new JInternalFrame(MessagesBundle.getMessage("Message_frame"));

  private JComboBox databaseCombo = new JComboBox();


  /**
   * Runs after the user cancels start-up. It keeps the wait dialog up until the init thread has
   * ended, so the preferences are read only after that thread stops.
   */
  private static class WaitInitPreferencesThread extends Thread {

      private ProgressDialog pgrdlg = null;
      InitPreferencesThread inithread = null;

      public WaitInitPreferencesThread(InitPreferencesThread thread, 
                                 ProgressDialog dlg) {
          inithread = thread;
          pgrdlg = dlg;
      }

      @Override
      public void run() {

          // Do not continue if any of my two arguments is null
          if ((inithread == null) || (pgrdlg == null))
              return;
          
          // Set dialog title and stopping message
          pgrdlg.setTitle("Abort Task");
          pgrdlg.setTaskMessage("Stopping data source initialization...");

          // Polls without sleeping until the init thread is no longer alive, then hides the dialog
          // so the blocked setVisible call in main can return.
          boolean loop = true;
          while (loop) 
          {
              if ((inithread != null) && inithread.isAlive()) {
                  continue;
              }
              else {
                  loop = false;
              }
          }

          pgrdlg.setVisible(false);
      }
  }
 
  /**
   * Opens the create-metadata dialog and routes the chosen kind to the matching editor. Kind names
   * are compared exactly, so an unmatched name does nothing. The dialog is disposed whether or not
   * it was cancelled.
   */
  private void createMetadata() {
    NewMetadataPanel metaPanel = new NewMetadataPanel();
    metaPanel.setDatabase(databaseCombo.getSelectedItem().toString());
    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Create_metadata"), metaPanel);
    metaDialog.setHelpTopic("create_metadata");
    metaDialog.setSize(300, 300);
    metaDialog.show();
    
    if (!metaDialog.isCancelled()) {
      if (metaPanel.getSelectedMetadata().equals("Basemap")) { // NOI18N
        mvEvents.newBaseMap_actionPerformed(null);
      } else if (metaPanel.getSelectedMetadata().equals("Theme")) { // NOI18N
        String themeType = metaPanel.getSelectedTheme();
        if (themeType.equals("Annotation")) { // NOI18N
          mvEvents.newAnnoTheme_actionPerformed(null);
        } else if (themeType.equals("Custom Geometry")) { // NOI18N
          mvEvents.newCustomGeomTheme_actionPerformed(null);
        } else if (themeType.equals("Geometry")) { // NOI18N
          mvEvents.newGeomTheme_actionPerformed(null);
        } else if (themeType.equals("GeoRaster")) { // NOI18N
          mvEvents.newGeorTheme_actionPerformed(null);
        } else if (themeType.equals("Lrs")) { // NOI18N
          mvEvents.newLrsTheme_actionPerformed(null);          
        } else if (themeType.equals("Image")) { // NOI18N
          mvEvents.newImgTheme_actionPerformed(null);          
        } else if (themeType.equals("Network")) { // NOI18N
          mvEvents.newNetTheme_actionPerformed(null);
        } else if (themeType.equals("Topology")) { // NOI18N
          mvEvents.newTopoTheme_actionPerformed(null);
        } else if (themeType.equals("Wfs")) { // NOI18N
          mvEvents.newWfsTheme_actionPerformed(null);
        } else if (themeType.equals("Wms")) { // NOI18N
          mvEvents.newWmsTheme_actionPerformed(null);
        } else if (themeType.equals("Wmts")) { // NOI18N
          mvEvents.newWmtsTheme_actionPerformed(null);
        }
      } else if (metaPanel.getSelectedMetadata().equals("Style")) { // NOI18N
        String styleType = metaPanel.getSelectedStyle();
        if (styleType.equals("Advanced")) { // NOI18N
          mvEvents.newAdvStyle_actionPerformed(null);
        } else if (styleType.equals("Area")) { // NOI18N
          mvEvents.newAreaStyle_actionPerformed(null);
        } else if (styleType.equals("Color")) { // NOI18N
          mvEvents.newColorStyle_actionPerformed(null);
        } else if (styleType.equals("Line")) { // NOI18N
          mvEvents.newLineStyle_actionPerformed(null);
        } else if (styleType.equals("Marker")) { // NOI18N
          mvEvents.newMarkerStyle_actionPerformed(null);
        } else if (styleType.equals("Text")) { // NOI18N
          mvEvents.newTextStyle_actionPerformed(null);
        }
      } else if (metaPanel.getSelectedMetadata().equals("TileLayer")) { // NOI18N
        mvEvents.newMapCache_actionPerformed(null);
      }                
    }
    
    metaDialog.dispose();


  }  

 public void setStatusBarText(String message)
   {
      this.statusBar.setText(message);
   }

  public void setDataPanel(JPanel panel) {
    // The divider position is saved before the right component is swapped and then restored, so
    // the user's split stays where it was.
    int div = splitPane.getDividerLocation();
    splitPane.remove(splitPane.getRightComponent());
    splitPane.setRightComponent(panel);
    splitPane.setDividerLocation(div);
    // The left side gets 35% of any extra width when the window is resized.
    splitPane.setResizeWeight(0.35);
  }


  public CustomTabbedPane getDataPanel() {
    return dataPanel;
  }

  public void addToDataPanel(String title, javax.swing.Icon icon, javax.swing.JPanel panel,
            String toolTip) {

      // Titles in this list always open a new tab, so several unsaved new styles can be open at
      // once. A null or blank title skips the duplicate check.
      if (title != null && title.trim().length() > 0 &&
          !title.equalsIgnoreCase("A.New_Area_Style") &&
          !title.equalsIgnoreCase("C.New_Color_Style") &&
          !title.equalsIgnoreCase("L.New_Line_Style") &&
          !title.equalsIgnoreCase("M.New_Marker_Style") &&
          !title.equalsIgnoreCase("T.New_Text_Style"))
      {
          int items = dataPanel.getTabCount();
          for (int i = 0; i < items; i++) {
              String titleAt = dataPanel.getTitleAt(i);
              // Tab titles are matched ignoring case. With no tooltip, any tab with that title is
              // reused. With a tooltip, the tab's tooltip must match too, so same-named objects
              // from different sources stay separate.
              if (title.equalsIgnoreCase(titleAt)) {
                  if (toolTip == null) {
                      dataPanel.setSelectedIndex(i);
                      dataPanel.scrollToSelectedIndex(i);
                      updateSaveIcons();                      
                      return;
                  } else {
                      String tipAt = dataPanel.getToolTipAt(i);
                      if (tipAt != null &&
                          tipAt.equalsIgnoreCase(toolTip)) {
                          dataPanel.setSelectedIndex(i);
                          dataPanel.scrollToSelectedIndex(i);
                          updateSaveIcons();
                          return;
                      }
                  }
              }
          }
      }
    dataPanel.addTab(title, icon, panel, toolTip);
    dataPanel.setSelectedComponent(panel);
    updateSaveIcons();
      
  }

  public void addToMessagePanel(String title, javax.swing.Icon icon, javax.swing.JPanel panel,
            String toolTip) {
    messagePanel.addTab(title, icon, panel, toolTip);
    messagePanel.setSelectedComponent(panel);
    // The tab's log level comes from the preferences, or "info" when none are loaded. The startup
    // console is added before preferences are read, so it gets "info" unless preferences were
    // already set.
    GlobalContext.setLogLevel(title, getSelectedLoggingLevel());
  }

  /**
   * Removes only the first tab whose title matches ignoring case. If there is no match, nothing
   * changes.
   */
  public void removeFromMessagePanel(String title) {
    if (messagePanel.getTabCount() == 0) {
      return;
    }
    int items = messagePanel.getTabCount();
    for (int i = 0; i < items; i++) {
      String titleAt = messagePanel.getTitleAt(i);
      if (title.equalsIgnoreCase(titleAt)) {
        messagePanel.remove(i);
        return;
      }
    }
  }

  public void removeFromDataPanel(String title) {
    if (dataPanel.getTabCount() == 0) {
      return;
    }
    int items = dataPanel.getTabCount();
    for (int i = 0; i < items; i++) {
      String titleAt = dataPanel.getTitleAt(i);
      if (title.equalsIgnoreCase(titleAt)) {
        dataPanel.remove(i);
        return;
      }
    }
  }

  public void showMessagePanel() {
    // Only acts when the frame is hidden, so a second call leaves the user's divider alone. The
    // 0.8 values give the data area 80% of the height and of any extra height.
    if (!messageFrame.isVisible()) {
      datasplitPane.setBottomComponent(messageFrame);
      messageFrame.setVisible(true);
      datasplitPane.setDividerLocation(0.8);
      datasplitPane.setResizeWeight(0.8);
    }    
  }

  public void showDataSourceMessagePanel() {
      showMessagePanel();
  }
 
  /**
   * @param args the command line arguments
   */
    public static void main(String[] args) {
        
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
          String arg = args[i];
          if (arg != null) {
              
              // Print help info
              if ("-help".equalsIgnoreCase(arg) || arg.indexOf("-help") >= 0){
                  System.out.println(MessagesBundle.getMessage("Mapbuilder_usage") + "\n");                                    
                  System.out.println(MessagesBundle.getMessage("Options_message") + "\n" +
                                     "   " + MessagesBundle.getMessage("Option_help") + "\n" +   
                                     "   " + MessagesBundle.getMessage("Option_connect") + "\n" + 
                                     "   " + MessagesBundle.getMessage("Option_config") + "\n" +  
                                     "   " + MessagesBundle.getMessage("Option_cache") + "\n");  
                  System.exit(0);
              }
          }
        if (arg.equalsIgnoreCase("-cache")) {
          if (args.length <= i + 1) {
            System.out.println(MessagesBundle.getMessage("Inmemory_cache"));
            System.exit(1);
          }
          // A trailing unit is dropped, so "512m" becomes "512". A leading 'M' is kept (indexOf >
          // 0), so "M512" fails to parse. Bad values only print a message and start-up goes on.
          String cache = args[i + 1].toUpperCase();
          if (cache.indexOf('M') > 0) {
            cache = cache.substring(0, cache.indexOf('M'));
          }
          try {
            int cs = Integer.parseInt(cache);
            // Accepted range is 0 to 2047 inclusive. Values outside it leave the cache size
            // unchanged.
            if ((cs >= 0) && (cs < 2048)) {
              CacheMgr2.setMaxCacheSize(cs);
            } else {
              System.out.println(MessagesBundle.getMessage("Cache_size"));
            }
          } catch (Exception e) {
              System.err.println(MessagesBundle.getMessage("Invalid_cachesize"));
          }
        }

      }
    }

    // set Oracle look and feel
    try {
      // The look and feel is set before any frame is created so every component picks it up. A
      // failure here is ignored and the default look stays.
      OracleLookAndFeel oLookAndFeel = new OracleLookAndFeel();
      OracleLookAndFeel.setCurrentTheme(new OracleFusionFXTheme());
      UIManager.setLookAndFeel(oLookAndFeel);
    } catch (Exception e) {}

    MapBuilder m = new MapBuilder();
    GlobalContext.setMainApplication(m);
    m.setSize(800, 600);
    m.setLocationRelativeTo(null);
    m.setVisible(true);
    MessagePanel msgPane = new MessagePanel();
    m.addToMessagePanel("mb_console", null, msgPane, null);
    
    /* Use DPI of 96.0 for MB desktop as this is for desktop application. */
    SRSConstants.setDPI(96.0);

    log.info("Application DPI:" + SRSConstants.getDPI());

    CacheMgr2.init();
    
    // The default is not to connect. A later "-config" replaces an earlier one, and "-config" must
    // be followed by a file name or the program exits with status 1.
    boolean noconnect = true;
    if ((args != null) && (args.length > 0)) {
      for (int i = 0; i < args.length; i++) {
          if ((args[i]).equalsIgnoreCase("-connect")) {
              noconnect = false;
          }
          if ((args[i]).equalsIgnoreCase("-config")) {
              if (args.length <= i + 1) {
                  System.out.println(MessagesBundle.getMessage("Location_configfile"));
                  System.exit(1);
              }
              String file = args[i + 1];
              MapBuilderPreferences.setPreferencesFileName(file);
          }
      }
    }    
   
    ProgressDialog dlg = new ProgressDialog();
    

    // The init thread reports progress to dlg. setVisible blocks until the dialog is closed by the
    // thread or by Cancel.
    InitPreferencesThread inipref = new InitPreferencesThread(noconnect, dlg);
    inipref.start();
    dlg.setVisible(true); 

    // Try to stop data source initialization in case the Cancel
    // button was selected      
    if (dlg.isCancelled()) {     

        // Call the inithread to stop itself
        inipref.endRun();

        log.warning("Stopping data source initialization thread...");

        // The second dialog cannot be cancelled. It stays until WaitInitPreferencesThread sees the
        // init thread end.
        ProgressDialog waitDlg = new ProgressDialog();
        WaitInitPreferencesThread waitthread = 
            new WaitInitPreferencesThread(inipref, waitDlg);
        waitthread.start();
      
        // Do not allow the user to cancel the progress dialog once more
        waitDlg.disableCancelButton();

        // Now show the dialog to hide the parent progress
        waitDlg.setVisible(true); 
        waitDlg.dispose();

        dlg.dispose();
        log.warning("Done");
    }

    // Reached after both normal completion and cancellation. A null result means the preferences
    // file could not be loaded, and the program exits with status 1.
    GlobalContext.setPreferences(inipref.getPreferences());  
    dlg.dispose();
    
    if (GlobalContext.getPreferences() == null) {
      JOptionPane.showMessageDialog(m,
          MessagesBundle.getFormattedMessage("unable_Toload_preferences", MapBuilderPreferences.getPreferencesFileName()), MessagesBundle.getMessage("Error_message"),
          JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
    // More than two items means at least one real data source. Only then are the metadata
    // preferences checked against the selected source.
    if (GlobalContext.getDBNamesComboBox().getItemCount() > 2 &&
        GlobalContext.getMapViewerNavigator().getMapViewerMetadata() != null) {
      GlobalContext.getPreferences().validateMetadataPreferences(
                                                      GlobalContext.getDBNamesComboBox().getSelectedItem().toString(),
                                                      GlobalContext.getMapViewerNavigator().getMapViewerMetadata());
    }
    GlobalContext.getStatusBar().setText(MessagesBundle.getMessage("Program_initialized"));

  }

     /**
      * Falls back to "info" when no preferences or preference data are loaded.
      */
     private String getSelectedLoggingLevel() {
         if (GlobalContext.getPreferences() != null) {
           if (GlobalContext.getPreferences().getPrefData() != null) {
             return GlobalContext.getPreferences().getPrefData().getLoggingLevel();
           } else {
             return "info";
           }
        } else {
           return "info";
        }
     }

    private void setDataBaseComboVisibility(boolean value){
        databaseCombo.setVisible(value);
    }

    @Override
    public String[] getDatabaseNames(){
      // The last two combo items are excluded. For example, 5 items give 3 names from indexes 0 to
      // 2. Null, not an empty array, is returned when there are none.
      int num = databaseCombo.getItemCount() - 2;
      if ( num < 1 )
        return null;
      String[] names = new String[num];
      for (int i=0; i<num; i++){
        names[i] = databaseCombo.getItemAt(i).toString();
      }
      return names;
    }

    /**
     * Case-insensitive check against both the loaded connections (all but the last two combo
     * items) and the connections held as invalid in the preferences.
     */
    public boolean isDataSourceInUse(String datasource)
    {
        if (datasource == null)
            return false;

        int numConn = databaseCombo.getItemCount() - 2;
        if (numConn > 0) {
            for (int i = 0; i < numConn; i++) {
                String dsrc = (String) databaseCombo.getItemAt(i);
                if (dsrc.equalsIgnoreCase(datasource))
                    return true;
            }
        }

        // Check among invalid connections
        Vector invalidDbs = GlobalContext.getPreferences().getInvalidConnections();
        if (invalidDbs.size() > 0) {
            String[] dsrcs = 
                (String[]) invalidDbs.toArray(new String[invalidDbs.size()]);
            for (int i = 0; i < dsrcs.length; i++) {
                if (dsrcs[i].equalsIgnoreCase(datasource))
                    return true;
            }
        }

        return false;
    }

    /**
   * Add the connection given by the parameter to the list of connections.
   * 
   * @param datasource The data source name of connection.
   */
    @Override
    public void addToDataSourceListNames(String datasource)
    {
        if (datasource == null)    
            return;

        // Adding the new connection to the list in the correct position
        // to leave the last two entries of the list untouched.
        databaseCombo.insertItemAt(datasource, databaseCombo.getItemCount() - 2);
    }

    /**
     * Shows the add-connection dialog again after each failed check until the user cancels or a
     * connection loads. Returns true only when one was added. Editors must close first, since the
     * active connection changes.
     */
    @Override
    public boolean addConnection() {      
        // Cant close editors? then dont continue please
        if(!closeAllEditors())
            return false;

        boolean status = false;
        PreferencesData pfd = GlobalContext.getPreferences().getPrefData();
        DBConnectionPanel connPanel = new DBConnectionPanel(pfd.getIntConnectionTimeout());
        OlafDialog connDialog = new OlafDialog(MessagesBundle.getMessage("Add_connection"), connPanel);
        connDialog.setHelpTopic("connection");
        connDialog.setSize(400,470);
        connDialog.show();    
        
        while (!connDialog.isCancelled()) {            

            String strConnName = connPanel.getConnectionName();
            String strUserName = connPanel.getUser();
            String strDSName = strConnName;

            // If the connection has a name, this can not have spaces
            if (strConnName != null &&
                strConnName.indexOf(" ") > -1) {

                JOptionPane.showMessageDialog(this, 
                                              MessagesBundle.getMessage("Invalid_connection_name"),
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                connDialog.show();
                continue;
            }
            
            // Cant use an existing data source name
            if (isDataSourceInUse(strDSName))
            {
                JOptionPane.showMessageDialog(this, 
                                              MessagesBundle.getFormattedMessage("used_Connection_name", strDSName),
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                connDialog.show();
                continue;
            }

            boolean bDeleteDS = false;
            if (!connPanel.registerDataSource(bDeleteDS))
            {
                JOptionPane.showMessageDialog(this,
                                              ErrorMessagesBundle.getMsg("MAPVIEWER-02002"),
                                              MessagesBundle.getMessage("Error_message"),
                                              JOptionPane.ERROR_MESSAGE);
                connDialog.show();
                continue;
            }
              
            // Try to load the connection
            if (!loadConnection(strDSName))
            {
                connDialog.show();
                continue;
            }
            
            // Connection done
            status = true;
            // Once loaded, the source is added to the combo and made current before the
            // preferences are updated, so the preference step cannot undo the connection.
            addToDataSourceListNames(strDSName);
            setDBConnection(strDSName);

            

            // Now the preference data is updated with the new connection
            // added from the Add Connection dialog

            PreferencesData pd = GlobalContext.getPreferences().getPrefData();
            boolean pddbadded = false;

            // Now, do I add the connection as DB with username/password
            // Or as a Custom Connection with just the connection name?
            int iTabIdx = connPanel.getSelectedTab();
            String strPW = connPanel.getPassword();
            String strHost = connPanel.getDBHost();
            String strSID = null;
            int iPort = 0;
            String strServiceName = null;
            String strCustomProxyHost = null;
            String strCloudServiceName = null;
            String strWalletZipFile = connPanel.getCloudWalletZipFile();

            String strDB = connPanel.getDatabase();         

            switch (iTabIdx)
            {
                case 0: // Add a DB connection with username/password.

                    iPort = Integer.parseInt(connPanel.getDBPort());
                    strSID = connPanel.getSID();
                    strServiceName = connPanel.getServiceName();

                    if(!pd.contains(strConnName, strUserName, strPW, strHost,
                                    strSID, iPort, strDB, strServiceName)) 
                    {
                        pd.addConnection(strConnName, strUserName, 
                                        connPanel.getPassword(), 
                                        connPanel.getDBHost(),
                                        connPanel.getSID(), 
                                        Integer.parseInt(connPanel.getDBPort()), 
                                        connPanel.getDatabase(),
                                        connPanel.getServiceName());
                        pddbadded = true;
                    }
                    break;

                case 1: // Add a custom connection, just the connection name

                    if(!pd.containsCustomConn(strConnName, strUserName, 
                                              connPanel.getPassword(),
                                              connPanel.getCustomString())) 
                    {
                        pd.addConnection(strConnName, strUserName, connPanel.getPassword(), null, connPanel.getCustomString());
                        pddbadded = true;
                    }
                    break;

                case 2:
                    try {
                        // An empty or non-numeric proxy port is stored as 0.
                        iPort = Integer.parseInt(connPanel.getCustomProxyPort());
                    } catch (NumberFormatException nfe) {
                        iPort = 0;
                    }

                    strCustomProxyHost = connPanel.getCustomProxyHost();
                    strCloudServiceName = connPanel.getCloudServiceName();
                    if (!pd.contains_CloudWallet(strConnName, strUserName, 
                                                 strPW, strCustomProxyHost,
                                                 iPort, strDB, strCloudServiceName, 
                                                 strWalletZipFile)) {
                        pd.addConnection_CloudWallet(strConnName, strUserName, 
                                                     strPW, strCustomProxyHost,
                                                     iPort, strDB, strCloudServiceName, 
                                                     strWalletZipFile);
                        pddbadded = true;

                        // The wallet zip is copied into the repository for this connection and
                        // user, replacing any older copy. A failed copy is only logged, and the
                        // connection stays in the preferences.
                        boolean bOverwrite = true;
                        try {
                            String strRepoCloudWalletZipFile =
                                MapBuilderPreferences.
                                getCloudWalletZipRepository(strConnName, 
                                                            strUserName);
                            if (strRepoCloudWalletZipFile != null) {
                                Util.copy(new File(strWalletZipFile), 
                                          new File(strRepoCloudWalletZipFile), 
                                          bOverwrite);

                            } else {
                                throw new Exception("Failed to create cloud wallet respository.");
                            }
                        } catch (Exception e) {
                            log.warning(e.getMessage());                            
                        }
                    }
                    break;

                default:
                    break;
            }            
           
            // Now if the new connection was really added to the preferences 
            // and if save_password is checked, store it from now on
            if ((pddbadded)) {

                if (connPanel.isSavePasswordSelected())
                {
                    PreferencesData.ConnectionDescriptor usr = pd.getDB(strConnName);
                    usr.storePassword = true;
                }
             
                // A failed save is ignored, and the connection stays usable for this session.
                try {
                    GlobalContext.getPreferences().savePreferences();
                } catch (Exception e) {
                }
            }                  

            // One pass is enough after success. The loop only repeats through the continue
            // statements above.
            break;
        }
        
        connDialog.dispose();

        // Update UI accordingly
        updateGUIStatus(false);

        // Return true on success connection
        return status;
    }

    /** Persist input file into destination file.
    * @param strZipFile input file
    * @param strDestFile destination file
    * @param bOverwrite boolean indicates whether overwrite
    * destination file
    * @throws Exception if any error occurs while copying file
    */  
     public void persistCloudWalletZipFile(String strZipFile, 
                                          String strDestFile,
                                          boolean bOverwrite,
                                          String connName, String userName) 
                                          throws Exception {
        // Copies strZipFile to strDestFile. Any copy failure is thrown to the caller.
        Util.copy(new File(strZipFile), new File(strDestFile), bOverwrite); 
    }

}
