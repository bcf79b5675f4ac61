package oracle.mapviewer.builder;

import java.awt.Component;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.tree.TreePath;

import oracle.mapviewer.builder.control.CustomTabbedPane;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.MessageOutputStream;
import oracle.mapviewer.builder.control.MessagePanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.control.TopoSimplifyPanel;
import oracle.mapviewer.builder.help.MapBuilderHelp;
import oracle.mapviewer.builder.navigator.DBTabbedPane;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.ImageFileFilter;
import oracle.mapviewer.builder.util.ImageFilePreview;
import oracle.mapviewer.builder.util.ImageFileView;
import oracle.mapviewer.builder.util.LogStreamHandler;
import oracle.mapviewer.builder.util.TTFontFileFilter;
import oracle.mapviewer.builder.util.TTFontFilePreview;
import oracle.mapviewer.builder.util.TTFontFileView;
import oracle.mapviewer.share.util.LogFactory;

/**
 * The class is responsible for storing info globally used by the MapViewer
 * application. It defines a set of object references that can be accessed 
 * from anywhere in the application. For example, the info includes 
 * the MapViewer navigator, tabbed panes and message panels (for log). 
 * 
 * Each component has its own getter/setter methods with its name.
 */
public class GlobalContext
{
  private static MapViewerNavigator mvNavigator = null;
  private static DBTabbedPane dbData = null;
  private static JComboBox dbNames = null;
  private static JFrame mainApp = null;
  private static JLabel statusBar = null;
  private static JFileChooser imageFileChooser = null;
  private static JFileChooser ttFontChooser = null;
  private static File lastDirectory = null;
  private static MapBuilderHelp help = null;
  /**
   * The paths copied for paste. updatePasteItemStatus lets every editor tab reflect whether
   * something can be pasted.
   */
  private static TreePath[] copiedPaths = null;
  private static MapBuilderPreferences prefs = null;
  private static CustomTabbedPane msgPanel = null;
  private static CustomTabbedPane tabeditorPanel = null;
  /**
   * These stay null until their setters run, so the getters can return null.
   */
  private static Double mapCenterX = null;
  private static Double mapCenterY = null;
  private static Double mapSize = null;
  private static boolean isScaleSize = false;
  private static boolean proxySet = false;
  // Keeps track of the MapBuilder-specific proxy host and proxy port 
  // independently from the system properties
  private static String mapBuilderGlobalProxyHost = null;
  private static String mapBuilderGlobalProxyPort = null;
  private static String last_WFScapabilities_URL = null;
  private static String last_WMScapabilities_URL = null;
  private static String last_WMTScapabilities_URL = null;
  /**
   * Keyed by URL, and each value is read back as a Hashtable. Hashtable rejects null keys, which
   * is why the lookups below return early on null.
   */
  private static Hashtable wfsinfoCache = new Hashtable();
  private static Hashtable wfssrsCache = new Hashtable();

  /**
   * Defaults used until the matching setters replace them.
   */
  private static String mapviewerServer = "http://localhost:7001/mapviewer";
  private static String adminUser = "weblogic";
  private static String mapviewerDataSource = "mvdemo";

  // Keep Locales available in this environment
  private static Locale[] locales = null;
  
  // HashTable to keep track of selected geometry tables
  // The key is the name of the dataSource in navigator
  // The value is an ArrayList of selected table names for this data source
  private static Hashtable<String, ArrayList<String>> dsrcGeomTables  = 
    new Hashtable<String, ArrayList<String>>();
  

  /// static methods for getting/setting the references

  /**
   * Set the MapViewer navigator reference.
   * 
   * @param tree the MapViewer navigator of the application
   */
  static public void setMapViewerNavigator(MapViewerNavigator tree)
  {
    mvNavigator = tree;
  }
  
  /**
   * Get the MapViewer navigator reference
   * 
   * @return the MapViewer Navigator
   */
  static public MapViewerNavigator getMapViewerNavigator()
  {
    return mvNavigator;
  }
    
  /**
   * Set the database data tabbed pane reference.
   * 
   * @param pane the DBTabbedPane
   */
  static public void setDBTabbedPane(DBTabbedPane pane)
  {
    dbData = pane;
  }
  
  /**
   * Get the database data tabbed pane reference
   * 
   * @return the database data DBTabbedPane
   */
  static public DBTabbedPane getDBTabbedPane()
  {
    return dbData;
  }

  /**
   * Set the DB Names combo box.
   * 
   * @param combo the combo box
   */
  public static void setDBNamesComboBox(JComboBox combo) 
  {
    dbNames = combo;
  }

  /**
   * Get the DB Names reference
   * 
   * @return the DB Names combo box
   */
  public static JComboBox getDBNamesComboBox() 
  {
    return dbNames;
  }
  /**
   * Set the application JFrame.
   * 
   * @param mb the main JFrame
   */
  static public void setMainApplication(JFrame mb)
  {
    mainApp = mb;
  }

  /**
   * Get the main JFrame of the MapViewer application
   * 
   * @return the main JFrame
   */
  static public JFrame getMainApplication()
  {
    return mainApp;
  }

  /**
   * Set the status bar.
   * 
   * @param sb the status bar
   */
  static public void setStatusBar(JLabel sb)
  {
    statusBar = sb;
  }

  /**
   * Get the status bar
   * 
   * @return the status bar
   */
  static public JLabel getStatusBar()
  {
    return statusBar;
  }

  /**
   * Set the message panel
   * 
   * @param msgpanel the CustomTabbedPane of a set of MessagePanel
   */
  static public void setMessagePanel(CustomTabbedPane msgpanel)
  {
    msgPanel = msgpanel;
  }

  /**
   * Get the message panel
   * 
   * @return the CustomTabbedPane of a set of MessagePanel
   */
  static public CustomTabbedPane getMessagePanel()
  {
    return msgPanel;
  }

  /**
   * Set the "tabeditorPanel" object
   * 
   * @param editorpanel the CustomTabbedPane of a set of Editor Panel
   */
  static public void setEditorTabbedPane(CustomTabbedPane editorpanel)
  {
    tabeditorPanel = editorpanel;
  }

  /**
   * Get the editor panel
   * 
   * @return the CustomTabbedPane of a set of Editor Panel
   */
  static public CustomTabbedPane getEditorTabbedPane()
  {
    return tabeditorPanel;
  }

  /**
   * Update the paste item status of every editor tab
   */
  static public void updatePasteItemStatus()
  {
    // Each kind of tab reaches its paste state in a different way. Components of any other type
    // are skipped.
    if (tabeditorPanel == null) return;
    for (int i = 0; i < tabeditorPanel.getTabCount(); i++)
    {
      Component comp = tabeditorPanel.getComponentAt(i);
      if (comp instanceof EditorPanel)
      {
        PreviewPanel pp = ((EditorPanel)comp).getPreviewPanel();
        // An editor panel may not have a preview panel yet.
        if (pp != null)
          pp.getMapCoveragePanel().updatePasteItemStatus();
      }
      else if (comp instanceof PreviewPanel)
      {
        PreviewPanel pp = (PreviewPanel)comp;
        pp.getMapCoveragePanel().updatePasteItemStatus();
      }
      else if (comp instanceof TopoSimplifyPanel)
      {
        TopoSimplifyPanel tpp = (TopoSimplifyPanel)comp;
        tpp.updatepasteItemStatus();
      }
    }
  }

  static public void setMessage(String dataSource, String message, String type)
  {
    // The message panel for a data source is looked up by its name. This is a no-op when the
    // tabbed pane or that source's panel is absent.
    if (msgPanel == null) return;
    MessagePanel mpanel = (MessagePanel)msgPanel.getComponent(dataSource);
    if (mpanel == null) return;
    mpanel.setText(message);
  }

  /**
   * Returns a new stream wrapping the source's panel on every call. Returns null when there is no
   * panel, and setLogLevel relies on that null to skip adding the handler.
   */
  static public MessageOutputStream getMessageOutputStream(String dataSrc)
  {
    if (msgPanel == null) return null;
    MessagePanel mpanel = (MessagePanel)msgPanel.getComponent(dataSrc);
    if (mpanel == null) return null;
    return new MessageOutputStream(mpanel);
  }

  public static void appendMessage(String dataSource, String message, String type)
  {
    if (msgPanel == null) return;
    MessagePanel mpanel = (MessagePanel)msgPanel.getComponent(dataSource);
    if (mpanel == null) return;
    mpanel.appendText(message);
  }
  
  /**
   * Created once and then reused. The start directory is lastDirectory as it was at the first
   * call, so later calls to setLastDirectory do not move the cached chooser. The all-files filter
   * is disabled, leaving only the image filter.
   */
  static public JFileChooser getImageFileChooser()
  {
    if (imageFileChooser != null) return imageFileChooser;
    JFileChooser fc = new JFileChooser(lastDirectory);
    fc.addChoosableFileFilter(new ImageFileFilter());
    fc.setAcceptAllFileFilterUsed(false);

    //Add custom icons for file types.
    fc.setFileView(new ImageFileView());
    //Add the preview pane.
    fc.setAccessory(new ImageFilePreview(fc));
    imageFileChooser = fc;

    return imageFileChooser;
  }

  /**
   * Created once and cached, like the image chooser, but the all-files filter stays available
   * beside the TrueType filter.
   */
  static public JFileChooser getTTFontFileChooser()
  {
    if (ttFontChooser != null) return ttFontChooser;
    JFileChooser fc = new JFileChooser(lastDirectory);
    fc.setDialogTitle("Select a Truetype font");
    fc.addChoosableFileFilter(new TTFontFileFilter());
    fc.setAcceptAllFileFilterUsed(true);

    //Add custom icons for file types.
    fc.setFileView(new TTFontFileView());
    //Add the preview pane.
    fc.setAccessory(new TTFontFilePreview(fc));
    ttFontChooser = fc;

    return ttFontChooser;
  }

  static public void setHelp(MapBuilderHelp mbHelp)
  {
    help = mbHelp;
  }

  static public MapBuilderHelp getHelp()
  {
    return help;
  }

  public static void setCopiedPaths(TreePath[] paths)
  {
    copiedPaths = paths;
  }

  public static TreePath[] getCopiedPaths()
  {
    return copiedPaths;
  }

  public static void setPreferences(MapBuilderPreferences ps)
  {
    prefs = ps;
  }

  public static MapBuilderPreferences getPreferences()
  {
    return prefs;
  }

  public static Double getMapCenterX() 
  {
    return mapCenterX;
  }

  /**
   * Stored boxed, so a null from getMapCenterX means no value was ever set.
   */
  public static void setMapCenterX(double x) 
  {
    mapCenterX = new Double(x);
  }

  public static Double getMapCenterY() 
  {
    return mapCenterY;
  }

  public static void setMapCenterY(double y) 
  {
    mapCenterY = new Double(y);
  }

  public static Double getMapSize() 
  {
    return mapSize;
  }

  public static void setMapSize(double size) 
  {
    mapSize = new Double(size);
  }

  public static void setLastDirectory(File f)
  {
    lastDirectory = f;
  }

  public static boolean isScaleSize()
  {
    return isScaleSize;
  }

  public static void setIsScaleSize(boolean value)
  {
    isScaleSize = value;
  }
  
  public static File getLastDirectory() 
  {
    return lastDirectory;    
  }

  /**
   * Maps finest to FINEST, debug to FINER, warn to WARNING, and both error and fatal to SEVERE.
   * Anything else, including null, gives INFO. A null logLevel is allowed because the literal is
   * the receiver of equalsIgnoreCase.
   */
  public static void setLogLevel(String dataSource, String logLevel) 
  {
    // A null data source returns before any logger is touched.
    if (dataSource == null) return;
    OutputStream os = getMessageOutputStream(dataSource);
    Level level = Level.INFO;
    if ("finest".equalsIgnoreCase(logLevel)) level = Level.FINEST;
    else if ("debug".equalsIgnoreCase(logLevel)) level = Level.FINER;
    else if ("info".equalsIgnoreCase(logLevel)) level = Level.INFO;
    else if ("warn".equalsIgnoreCase(logLevel)) level = Level.WARNING;
    else if ("error".equalsIgnoreCase(logLevel)) level = Level.SEVERE;
    else if ("fatal".equalsIgnoreCase(logLevel)) level = Level.SEVERE;
    //
    // Set level for log and remove default log handler
    //
    Logger logmb = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    if(logmb != null) {
      logmb.setLevel(level);
      // Only the first handler is removed. Each full call removes one handler and adds one, so a
      // logger that starts with at most one handler keeps at most one.
      if(logmb.getHandlers()!=null && logmb.getHandlers().length>0)
        logmb.removeHandler(logmb.getHandlers()[0]);
    }
    Logger logme = LogFactory.getLogger(LogFactory.LoggerEnum.MAPEDITOR);
    if(logme != null) {
      logme.setLevel(level);
      if(logme.getHandlers()!=null && logme.getHandlers().length>0)
        logme.removeHandler(logme.getHandlers()[0]);
    }
    Logger logsdovis = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    if(logsdovis != null) {
      logsdovis.setLevel(level); 
      if(logsdovis.getHandlers()!=null && logsdovis.getHandlers().length>0)
        logsdovis.removeHandler(logsdovis.getHandlers()[0]);
    }
    Logger logsdoedit = LogFactory.getLogger(LogFactory.LoggerEnum.SDOEDIT);
    if(logsdoedit != null) {
      logsdoedit.setLevel(level);
      if(logsdoedit.getHandlers()!=null && logsdoedit.getHandlers().length>0)
        logsdoedit.removeHandler(logsdoedit.getHandlers()[0]);
    }

    Logger logmv = LogFactory.getLogger(LogFactory.LoggerEnum.MAPVIEWER);
    if(logmv != null) {
      logmv.setLevel(level);
      if(logmv.getHandlers()!=null && logmv.getHandlers().length>0)
        logmv.removeHandler(logmv.getHandlers()[0]);
    }
    //
    // Add logstream, which is the log output stream in the
    // message panel in GUI, to all log level specific loggers.
    //
    if (os == null || logmb == null || logsdovis == null || logmv == null) 
      return;
    // When the earlier check returns, because there is no panel stream or a needed logger is
    // missing, the loggers keep the new level but get no handler. One handler is shared by three
    // loggers. MAPEDITOR and SDOEDIT only have their level changed here.
    LogStreamHandler sh = new LogStreamHandler(new PrintStream(os), 
      new SimpleFormatter());
    // The handler's level matches the loggers' level, so records that pass the logger are not
    // dropped by the handler.
    sh.setLevel(level);
    // Parent handlers are turned off so records go only to the message panel and not also to
    // handlers further up the logger tree.
    logmb.setUseParentHandlers(false);
    logsdovis.setUseParentHandlers(false);
    logmv.setUseParentHandlers(false);
    logmb.addHandler(sh);
    logsdovis.addHandler(sh);
    logmv.addHandler(sh);
  }


  /**
   * This only records the flag. System properties change only when updateSystemGlobalProxySettings
   * runs.
   */
  public static void useWebProxy(boolean use)
  {
    proxySet = use;
  }
  
  public static boolean useGlobalProxy()
  {
    return proxySet;  
  }
  
  public static String getMapBuilderGlobalProxyHost() 
  {
    return mapBuilderGlobalProxyHost;
  }


  public static void setMapBuilderGlobalProxyHost(String host) 
  {
    mapBuilderGlobalProxyHost = host;
  }


  public static String getMapBuilderGlobalProxyPort() 
  {
    return mapBuilderGlobalProxyPort;
  }


  public static void setMapBuilderGlobalProxyPort(String port) 
  {
    mapBuilderGlobalProxyPort = port;
  }


  /**
   * The proxy is applied only when the flag is on and both host and port are known. Otherwise the
   * flag is cleared, so useGlobalProxy returns false afterwards.
   */
  public static void updateSystemGlobalProxySettings()
  {

    // The current system properties are updated in place and then installed again as the system
    // properties.
    Properties p = System.getProperties();

    if ((proxySet == true) && (mapBuilderGlobalProxyHost != null) && (mapBuilderGlobalProxyPort != null))
    {
      p.put("proxySet", "true");
      p.put("proxyHost", mapBuilderGlobalProxyHost);
      p.put("proxyPort", mapBuilderGlobalProxyPort);
    }      
    else
    {
      p.remove("proxySet");
      p.remove("proxyHost");
      p.remove("proxyPort");
      proxySet = false;
    }
    System.setProperties(p);
  }


  public static String getLastWfsCapabilitiesURL()
  {
    return last_WFScapabilities_URL;
  }

  public static void setLastWfsCapabilitiesURL(String url)
  {
    last_WFScapabilities_URL = url;
  }

  public static String getLastWmsCapabilitiesURL()
  {
    return last_WMScapabilities_URL;
  }

  public static void setLastWmsCapabilitiesURL(String url)
  {
    last_WMScapabilities_URL = url;
  }



  public static String getLastWmtsCapabilitiesURL()
  {
    return last_WMTScapabilities_URL;
  }

  public static void setLastWmtsCapabilitiesURL(String url)
  {
    last_WMTScapabilities_URL = url;
  }


  public static Hashtable getWfsInfoCache()
  {
    return wfsinfoCache;
  }

  /**
   * The cast requires every cached value to be a Hashtable.
   */
  public static Hashtable getWfsInfo(String urlKey)
  {
    if (urlKey == null)
    {
      return null;  
    }
    return (Hashtable)wfsinfoCache.get(urlKey);
  }

  public static void clearWfsInfoCache()
  {
    wfsinfoCache.clear();
  }

  public static Hashtable getWfsSRSCache()
  {
    return wfssrsCache;
  }

  public static Hashtable getWfsSRS(String urlKey)
  {
    if (urlKey == null)
    {
      return null;  
    }
    return (Hashtable)wfssrsCache.get(urlKey);
  }

  public static void clearWfsSRSCache()
  {
    wfssrsCache.clear();
  }

  public static void setMapViewerServer(String url) 
  {
    mapviewerServer = url;
  }

  public static String getMapViewerServer() 
  {
    return mapviewerServer;
  }

  public static void setAdminUser(String user) 
  {
    adminUser = user;
  }

  public static String getAdminUser() 
  {
    return adminUser;
  }

  public static void setMapViewerDataSource(String dsrc) 
  {
    mapviewerDataSource = dsrc;
  }

  public static String getMapViewerDataSource() 
  {
    return mapviewerDataSource;
  }

  

  public static void setAvailableLocales(Locale[] locals) 
  {
    locales = locals;
  }

  public static Locale[] getAvailableLocales() 
  {
    return locales;
  }


  //
  // delegates to the main application set in GlobalContext
  //
  static public boolean addConnection()
  {
    // These delegates return false, null or nothing when no main application is set. A non-null
    // frame must extend AbstractMapApplication, or the cast throws ClassCastException.
    if (mainApp == null) return false;
    return ((AbstractMapApplication)mainApp).addConnection();
  }

  static public void addToDataSourceListNames(String datasource)
  {
    if (mainApp == null) return;
    ((AbstractMapApplication)mainApp).addToDataSourceListNames(datasource);
  }

  static public boolean removeConnection(String datasource)
  {
    if (mainApp == null) return false;
    return ((AbstractMapApplication)mainApp).removeConnection(datasource);
  }

  static public void setDBConnection(String datasource)  
  {
    if (mainApp == null) return;
    ((AbstractMapApplication)mainApp).setDBConnection(datasource);
  }

  static public DBConnection getDBConnection(String datasource)  
  {
    if (mainApp == null) return null;
    return ((AbstractMapApplication)mainApp).getDBConnection(datasource);
  }

  static public boolean loadConnection(final String datasource)
  {
    if (mainApp == null) return false;
    // Loading changes the windows, so a start thread hands it to the event thread (changing them on
    // two threads at once can deadlock).
    if (!javax.swing.SwingUtilities.isEventDispatchThread())
    {
      final boolean[] loaded = new boolean[1];
      try
      {
        javax.swing.SwingUtilities.invokeAndWait(new Runnable()
        {
          public void run()
          {
            loaded[0] = loadConnection(datasource);
          }
        });
      }
      catch (Exception e)
      {
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER).log(Level.WARNING, "Unable to load connection " + datasource, e);
      }
      return loaded[0];
    }
    return ((AbstractMapApplication)mainApp).loadConnection(datasource);
  }

  static public StyleManager getStyleManager(String datasource)
  {
    if (mainApp == null) return null;
    return ((AbstractMapApplication)mainApp).getStyleManager(datasource);
  }

  public static void updateGUIStatus(boolean treeexpandedorcollapsed)
  {
    if (mainApp == null) return;
    ((AbstractMapApplication)mainApp).updateGUIStatus(treeexpandedorcollapsed);
  }


  // setter/getter for datasource and corresponding geometry table names
  public static void setDataSourceGeometryTables(String dsrc, String[] tableNames)
  {
    // A null source is ignored because Hashtable cannot take null keys.
    if(dsrc == null)
       return;
    // A null or empty list removes the entry, so the getter returns null rather than an empty
    // array.
    if(tableNames == null || tableNames.length == 0)
    {
       dsrcGeomTables.remove(dsrc);
       return;
    }
    // The names are copied into a new list, so later changes to the caller's array do not affect
    // it. They are stored as given, not upper-cased as addToDataSourceGeometryTablesList does.
    ArrayList<String> names = new ArrayList<String>();
    for(int i= 0; i< tableNames.length; i++)
    {
      names.add(tableNames[i]);     
    }
    dsrcGeomTables.put(dsrc, names);
  }

  public static String[] getDataSourceGeometryTables(String dsrc)
  {
    if(dsrc == null)
       return null;
    // Returns a new array on every call, or null for an unknown source or an empty list.
    ArrayList<String> names = dsrcGeomTables.get(dsrc); 
    if(names == null || names.size() == 0)
       return null;
    return names.toArray(new String[names.size()]);
  }
  // End of setter/getter
  public static void addToDataSourceGeometryTablesList(String dsrc, String table)
  {
    if(dsrc == null || table == null)
       return;
    ArrayList<String> names = dsrcGeomTables.get(dsrc); 
    // The list is created on the first add for a source.
    if(names == null) names = new ArrayList<String>();
    // Names are upper-cased and duplicates are not checked, so the same table can appear more than
    // once.
    names.add(table.toUpperCase());
    dsrcGeomTables.put(dsrc, names);
  }
}
