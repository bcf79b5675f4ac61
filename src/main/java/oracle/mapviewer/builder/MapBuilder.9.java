package oracle.mapviewer.builder;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.logging.Logger;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import oracle.mapviewer.builder.control.CustomTabbedPane;
import oracle.mapviewer.builder.control.SpatialViewPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.DBTabbedPane;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.DBSpatialModels;
import oracle.mapviewer.builder.util.DBSpatialTables;
import oracle.mapviewer.builder.util.ListPanel;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.TextFieldPanel;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.json.JsonExportWizard;
import oracle.mapviewer.builder.wizard.simplify.SimplifyWizard;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;

public class MapBuilder extends AbstractMapApplication{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  private MapViewerNavigator mvnavi = new MapViewerNavigator();
  private DBTabbedPane dbDataPane = new DBTabbedPane();
  private Hashtable dbConnections = new Hashtable(3);
  private CustomTabbedPane dataPanel = new CustomTabbedPane();
  private JComboBox databaseCombo = new JComboBox();
  private ActionListener renViewActionListener = null;
  
  /**
   * Create a new Spatial view
   * @throws OMSException
   */
  private void createSpatialView() throws OMSException{
    String datasource = mvnavi.getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    
    StyleManager stymgr = mvnavi.getStyleManager();
    SpatialViewPanel viewPanel = new SpatialViewPanel(datasource,
                                                      userName, 
                                                      stymgr,
                                                      this.dbDataPane.getSpatialTablesNavigator().getDBSpatialTables(),
                                                      this.dbDataPane.getSpatialModelsNavigator().getDBSpatialModels());
    // The rename listener is set on each new panel so that renaming is available from that view.
    viewPanel.getSpatialView().setRenameSpatialViewAction(renViewActionListener);
    
    PreferencesData pd = GlobalContext.getPreferences().getPrefData();
    PreferencesData.ConnectionDescriptor usr = pd.getDB(datasource);
    
    PreferencesData.ViewData vd = new PreferencesData.ViewData();
    int nview = usr.viewData.size() +1;
    String name = "Spatial_View_"+nview;
    // The name search starts at one past the current view count and steps up until no view has
    // that name. For example, with 3 views where Spatial_View_4 already exists, the new view is
    // named Spatial_View_5.
    while(usr.getDataView(name)!=null){
      nview++;
      name = "Spatial_View_"+nview;
    }
    vd.viewName = name;
    // The new view goes in at index 0, ahead of the existing views for this connection.
    usr.addDataView(0,vd);
    viewPanel.getSpatialView().setSpatialViewData(vd);
    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(vd.viewName+"_Preview",
                                                                    previewIcon,
                                                                    viewPanel,
                                                                    MessagesBundle.getMessage("Preview_multiple_data"));
  }

  private void openSpatialView() throws OMSException{
      String datasource = mvnavi.getMapViewerMetadata().getDataSource();
      // Nothing is opened when the navigator metadata has no data source.
      if(datasource==null)
        return;
      
      PreferencesData pd = GlobalContext.getPreferences().getPrefData();
      PreferencesData.ConnectionDescriptor usr = pd.getDB(datasource);
      // With no saved views, the user gets a warning and no dialog is built.
      if(usr.viewData.size()==0){
        JOptionPane.showMessageDialog(this, 
                                      "There are no Spatial views available.", 
                                      MessagesBundle.getMessage("Warning_message"), 
                                      JOptionPane.WARNING_MESSAGE);
        return;
      }
      
      ArrayList<String> vnames = new ArrayList<String>();
      for(int i=0;i<usr.viewData.size();i++){
        PreferencesData.ViewData vd = usr.viewData.get(i);
        vnames.add(vd.viewName);
      }
      // The view names are listed in alphabetical order, not in stored order.
      Collections.sort(vnames);
      
      ListPanel listPanel = new ListPanel(vnames.toArray(new String[vnames.size()]),
                                          MessagesBundle.getMessage("Spatial_views"),false);
      OlafDialog txtDlg = new OlafDialog(MessagesBundle.getMessage("Open_spatial_view"), 
                            listPanel);
      txtDlg.setSize(300, 300);
      txtDlg.setVisible(true);
      if(!txtDlg.isCancelled()){
        Object[] items = listPanel.getSelectedItems();
        if(items!=null && items.length>0){
          // Only the first selected item is opened. A name that no longer matches a stored view
          // opens nothing.
          PreferencesData.ViewData vd = usr.getDataView(items[0].toString());
          if(vd!=null){
            String[] info = Util.breakDownDataSrc(datasource);
            String userName = info[1];
            
            StyleManager stymgr = mvnavi.getStyleManager();
            SpatialViewPanel viewPanel = new SpatialViewPanel(datasource,
                                                              userName, 
                                                              stymgr,
                                                              this.dbDataPane.getSpatialTablesNavigator().getDBSpatialTables(),
                                                              this.dbDataPane.getSpatialModelsNavigator().getDBSpatialModels());
            viewPanel.getSpatialView().setSpatialViewData(vd);
            viewPanel.getSpatialView().setRenameSpatialViewAction(renViewActionListener);
            
            ImageIcon previewIcon = Icons.getIcon("preview.png");
            ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(vd.viewName+"_Preview",
                                                                            previewIcon,
                                                                            viewPanel,
                                                                            MessagesBundle.getMessage("Preview_multiple_data"));
          }
          
        }
      }
      // The dialog is disposed on every path once it has been shown, including after a cancel.
      txtDlg.dispose();
  }

  /**
   * Delete a Spatial View from the saved preferences data
   */
  private void deleteSpatialView() {
    Component comp = dataPanel.getSelectedComponent();
    if(comp==null || !(comp instanceof SpatialViewPanel))
      return;
    SpatialViewPanel viewPanel = (SpatialViewPanel)comp;
    // The data source comes from the combo selection here, not from the navigator metadata that
    // createSpatialView and openSpatialView use.
    String datasource = databaseCombo.getSelectedItem().toString();
    
    PreferencesData pd = GlobalContext.getPreferences().getPrefData();
    PreferencesData.ConnectionDescriptor usr = pd.getDB(datasource);
  
    String message = MessagesBundle.getFormattedMessage("remove_Spatialview_question", 
      new Object[]{viewPanel.getSpatialViewName(), datasource});   
    int sel = JOptionPane.showConfirmDialog(this, message, 
                                            MessagesBundle.getMessage("Remove_spatial_view"), 
                                            JOptionPane.YES_NO_CANCEL_OPTION);
    
    // 0 is JOptionPane.YES_OPTION. No and Cancel both leave the view and its tab as they are.
    if (sel == 0){
      // The view is removed from the preferences first and then its tab is closed.
      usr.removeDataView(viewPanel.getSpatialViewName());
      dataPanel.remove(comp);
    }
  }

  /**
   * Change the name of a Spatial View
   */
  private void renameSpatialView() {
    Component comp = dataPanel.getSelectedComponent();
    if(comp==null || !(comp instanceof SpatialViewPanel))
      return;
    SpatialViewPanel viewPanel = (SpatialViewPanel)comp;
    String datasource = databaseCombo.getSelectedItem().toString();
    
    PreferencesData pd = GlobalContext.getPreferences().getPrefData();
    PreferencesData.ConnectionDescriptor usr = pd.getDB(datasource);
    
    TextFieldPanel txtPanel = new TextFieldPanel(MessagesBundle.getMessage("Label_view_name"));
    String oldName = viewPanel.getSpatialViewName();
    txtPanel.setTextFieldValue(oldName);
    OlafDialog txtDlg = new OlafDialog(MessagesBundle.getMessage("Rename_spatial_view"), 
                          txtPanel);
    txtDlg.setSize(300, 140);
    txtDlg.setVisible(true);    
    
    if(!txtDlg.isCancelled()){
      String name = txtPanel.getTextFieldValue();
      if(name==null)
        JOptionPane.showMessageDialog(this, 
                                       MessagesBundle.getMessage("Undefined_view_name"), 
                                       MessagesBundle.getMessage("Warning_message"), 
                                       JOptionPane.WARNING_MESSAGE);
      else if(name.equalsIgnoreCase(viewPanel.getSpatialViewName())){
        // Do nothing there is no name change
        txtDlg.dispose();
        return;
      }
      else if(usr.dataViewExists(name))
        JOptionPane.showMessageDialog(this, 
                                      "View ["+name+"] already exists for this connection", 
                                      MessagesBundle.getMessage("Warning_message"), 
                                      JOptionPane.WARNING_MESSAGE);
      else{
        // oldName was read before the dialog opened, so this still finds the entry. The name is
        // changed in place on the stored ViewData, so the preferences see the new name.
        PreferencesData.ViewData vd = usr.getDataView(oldName);
        vd.viewName = name;
        // Change the name of the view panel
        viewPanel.setSpatialViewName(name);
        // Update the change in the according tabbed panel
        dataPanel.setTitleAt(dataPanel.getSelectedIndex(), name+"_Preview");
      }
    }
    txtDlg.dispose();
  }

  /**
   * Start the JSON export wizard
   */
  private void jsonExport() {
    String datasource = null;
    // datasource stays null unless the combo holds more than two entries. In that case the wizard
    // receives null for both the data source and the geometry tables.
    if(databaseCombo.getItemCount()>2){
      datasource = databaseCombo.getSelectedItem().toString();
    }
    String[] geomTables = null;
    if(datasource!=null)
      geomTables = GlobalContext.getDataSourceGeometryTables(datasource);
    new JsonExportWizard(datasource, geomTables);
  }

  /**
   * Start the Simplify geometry wizard
   */
  private void simplifyGeoms() {
    String datasource = null;
    if(databaseCombo.getItemCount()>2){
      datasource = databaseCombo.getSelectedItem().toString();
    }
    String[] geomTables = null;
    // The geometry tables are the ones LoadDatabaseConnection registered for this data source in
    // GlobalContext.
    if(datasource!=null)
      geomTables = GlobalContext.getDataSourceGeometryTables(datasource);
    new SimplifyWizard(datasource, geomTables);
  }

  /**
   * This class allows to load asynchronously the database metadata and the 
   * spatial tables and models
   */
  private class LoadDatabaseConnection extends Thread{
    private String dataSource = null;
    private ProgressDialog pgrdlg = null;
    
    public LoadDatabaseConnection(String datasource, ProgressDialog dlg){
      this.dataSource = datasource;
      this.pgrdlg = dlg;
    }
    
    @Override
    public void run(){
      if(dataSource==null){
        log.warning("Unable to start load connection thread: data source is null");
        return;
      }
      log.info("LoadDatabaseConnection running thread: "+Thread.currentThread().getName());
      this.pgrdlg.setTitle(MessagesBundle.getFormattedMessage("loading_Datasource_message", 
                                                              new Object[] {dataSource}));
      DBConnection dbConn = new DBConnection();
      // The connection is registered before any metadata is loaded, so other code can find it
      // while it is still only partly filled.
      dbConnections.put(dataSource, dbConn);
      MapViewerMetadata mvmeta = new MapViewerMetadata();
      this.pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_basemaps_task"));
      mvmeta.loadBaseMaps(dataSource);
      this.pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_themes_task"));
      mvmeta.loadThemes(dataSource);
      this.pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_styles_task"));
      mvmeta.loadStyles(dataSource);
      this.pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_cachedmaps_task"));
      mvmeta.loadCachedMaps(dataSource);
      // The metadata is attached only after basemaps, themes, styles and cached maps have all
      // loaded.
      dbConn.setMapViewerMetadata(mvmeta);
      this.pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_spatialtables_task"));
      DBSpatialTables dbtables = new DBSpatialTables();
      dbtables.load(dataSource, false);
      dbConn.setDBSpatialTables(dbtables);
      // Register the geometry tables of the data source
      GlobalContext.setDataSourceGeometryTables(dataSource, dbtables.getGeometryTables());
      this.pgrdlg.setTaskMessage(MessagesBundle.getMessage("Loading_spatialmodels_task"));
      DBSpatialModels dbmodels = new DBSpatialModels();
      dbmodels.load(dataSource, false);
      dbConn.setDBSpatialModels(dbmodels);
      // The progress dialog is hidden only after the last step has finished.
      this.pgrdlg.setVisible(false);
    }
  }
  
  
  /**
   * Start a thread to initialize preferences
   */
  private static class InitPreferencesThread extends Thread{
    private boolean noConnect = true;
    private ProgressDialog pgrdlg = null;
    MapBuilderPreferences preferences = null;
    
    public InitPreferencesThread(boolean connect, ProgressDialog dlg){
      // noConnect takes the constructor's connect value as given. When noConnect is true,
      // setupPreferences is called with false.
      this.noConnect = connect;
      this.pgrdlg = dlg;
    }
    
    @Override
    public void run(){
      log.info("InitPreferences running thread: "+Thread.currentThread().getName());
      this.pgrdlg.setTitle(MessagesBundle.getMessage("Program_init"));
      this.pgrdlg.setTaskMessage(MessagesBundle.getFormattedMessage("parsing_Preferences_file", 
                                                                    MapBuilderPreferences.getPreferencesFileName()));
      preferences = new MapBuilderPreferences();
      this.pgrdlg.setTaskMessage(MessagesBundle.getMessage("Checking_db_connections"));
      if(noConnect)
        preferences.setupPreferences(false);
      else
        preferences.setupPreferences(true);
      this.pgrdlg.setVisible(false);
    }
    
    /**
     * This returns null until run has created the preferences object.
     */
    public MapBuilderPreferences getPreferences(){
      return this.preferences;
    }
    
    /**
     * endSetup is called only when run has already created the preferences.
     */
    public void endRun(){
      if(preferences!=null){
        preferences.endSetup(true);
      }
    }
  }
  
  /**
   * Wait for the preferences initialization thread to finish
   */
  private static class WaitInitPreferencesThread extends Thread{
    private ProgressDialog pgrdlg = null;
    InitPreferencesThread inithread = null;
    
    public WaitInitPreferencesThread(InitPreferencesThread thread, ProgressDialog dlg){
      this.inithread = thread;
      this.pgrdlg = dlg;
    }
    
    @Override
    public void run(){
      // If either argument is null, the thread returns without hiding the dialog.
      if(inithread==null || pgrdlg==null)
        return;
      pgrdlg.setTitle("Abort Task");
      pgrdlg.setTaskMessage("Stopping data source initialization...");
      boolean loop = true;
      // This loop polls isAlive with no pause until the init thread ends. Only after that is the
      // dialog hidden.
      while(loop){
        if(inithread!=null && inithread.isAlive()){
          continue;
        }
        loop = false;
      }
      pgrdlg.setVisible(false);
    }
  }
}
