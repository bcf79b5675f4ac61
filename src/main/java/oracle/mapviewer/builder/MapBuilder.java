/*
 * Builds and runs the main window of a desktop editor for map metadata: basemaps, themes, styles,
 * tile layers, fonts and spatial views, all held per data source. main reads the command line,
 * creates the window, then loads preferences on a background thread behind a modal progress
 * dialog. Choosing a data source in databaseCombo loads it on a LoadDatabaseConnection thread,
 * caches it in dbConnections with a StyleManager in styleManager, and setDBConnection pushes both
 * into the three navigators. Editors are tabs of dataPanel: checkDBupdate saves them,
 * closeAllEditors has to succeed before the data source changes, and updateGUIStatus, resetGUI and
 * updateSaveIcons recompute which menu items and toolbar buttons are enabled.
 */
package oracle.mapviewer.builder;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.logging.Logger;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import oracle.mapviewer.builder.control.CustomTabbedPane;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.DBTabbedPane;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.share.util.LogFactory;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import oracle.bali.ewt.help.HelpUtils;
import oracle.mapviewer.builder.control.CloseListener;
import oracle.mapviewer.builder.control.MessagePanel;
import oracle.mapviewer.builder.control.SpatialViewPanel;
import oracle.mapviewer.builder.help.MapBuilderHelp;
import oracle.mapviewer.share.OMSException;
import java.io.File;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.UIManager;
import oracle.bali.ewt.olaf2.OracleFusionFXTheme;
import oracle.bali.ewt.olaf2.OracleLookAndFeel;
import oracle.mapviewer.builder.control.DBConnectionPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.NewMetadataPanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.SRSConstants;
import java.util.Enumeration;
import javax.swing.tree.DefaultMutableTreeNode;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.UserStyles;
import oracle.mapviewer.builder.util.ConnectionDialog;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.LoadUserStylesThread;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.JavaDBDataSource;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.util.OpenDatabasePanel;
import oracle.mapviewer.builder.wizard.export.ExportWizard;
import oracle.mapviewer.builder.wizard.importimage.ImportImageWizard;
import oracle.mapviewer.builder.wizard.shapefile.ImportShapefileWizard;
import java.util.ArrayList;
import java.util.Collections;
import javax.swing.JFileChooser;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.ExportMetadataPanel;
import oracle.mapviewer.builder.control.ExportMetadataToXMLPanel;
import oracle.mapviewer.builder.control.TerritoryPanel;
import oracle.mapviewer.builder.control.TerritoryTablesPanel;
import oracle.mapviewer.builder.control.TextAreaPanel;
import oracle.mapviewer.builder.truetypefont.TTFontEditor;
import oracle.mapviewer.builder.util.ExportMetadataThread;
import oracle.mapviewer.builder.util.ExportMetadataToXMLThread;
import oracle.mapviewer.builder.util.ImpExpMetadataPanel;
import oracle.mapviewer.builder.util.ImpExpMetadataThread;
import oracle.mapviewer.builder.util.MetadataValidationDialog;
import oracle.mapviewer.builder.util.MetadataValidationThread;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.control.MVmetadataCleanPanel;
import oracle.mapviewer.builder.control.PreferencesPanel;
import oracle.mapviewer.builder.control.RegisterLanguageResourcesPanel;
import oracle.mapviewer.builder.control.RegisterSSCertificatesPanel;
import oracle.mapviewer.builder.control.RegisterSpatialProvidersPanel;
import oracle.mapviewer.builder.control.SrsMappingPanel;
import oracle.mapviewer.share.util.EPSG2SDO;
import oracle.mapviewer.builder.basemap.MapEditor;
import oracle.mapviewer.builder.basemap.MapEditorImpl;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.stylex.AdvancedStyle;
import oracle.mapviewer.builder.util.DBSpatialModels;
import oracle.mapviewer.builder.util.DBSpatialTables;
import oracle.mapviewer.builder.util.ListPanel;
import oracle.mapviewer.builder.util.TextFieldPanel;
import oracle.mapviewer.builder.wizard.json.JsonExportWizard;
import oracle.mapviewer.builder.wizard.simplify.SimplifyWizard;

/**
 * Main builder window. Every Swing component is built by field initializers, so they all exist
 * once the constructor runs. Construct this class on the Swing event dispatch thread, as Swing
 * requires for component creation.
 *
 * Main window of the builder. The constructor wires menus, toolbars, the navigator frame, the
 * split panes and close handling; fields such as databaseCombo, toolBar, the toolbar buttons and
 * several menu items are declared in the base class.
 *
 * Main window of the builder. The database combo always keeps two trailing entries that are not
 * data sources, so every name lookup skips the last two items.
 *
 * This is the builder's main application window. Metadata import, export, XML export and
 * validation all work on the data source picked in databaseCombo, run in a separate thread, and
 * show a ProgressDialog or a validation dialog.
 *
 * Main builder window. It keeps menu items and toolbar buttons enabled according to the selected
 * data source and navigator node, and opens the settings dialogs.
 *
 * MapBuilder provides a graphical user interface through which metadata
 * objects such as basemaps, themes and styles can be edited and saved.
 */
@SuppressWarnings("serial")
public class MapBuilder extends AbstractMapApplication {
    /**
     * Static, so the static main, the static InitPreferencesThread and the inner
     * LoadDatabaseConnection all write to this one logger, whatever thread they run on.
     */
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Main MapViewer metadata navigator
     *
     * The navigator supplies the cached metadata name lists and the style manager used by the
     * actions below.
     */
    private MapViewerNavigator mvnavi = new MapViewerNavigator(); // map viewer navigator
    /**
     * Navigator event listener
     *
     * Field initializers run in declaration order, so mvnavi must stay declared above this line;
     * otherwise MapViewerNavigatorEvents would receive null.
     */
    private MapViewerNavigatorEvents mvEvents = new MapViewerNavigatorEvents(mvnavi); // events for map viewer navigator

    /**
     * Spatial tables and models navigator panel
     */
    private DBTabbedPane dbDataPane = new DBTabbedPane(); // tabbed pane to hold spatial table navigator and spatial model navigator
    /**
     * Field initializers run in textual order, so dbDataPane must stay declared above these two
     * listeners. Both listeners get the same two navigator instances from that one pane, but in
     * swapped order: this one takes the tables navigator first, smEvents takes the models
     * navigator first. Keep each argument pair as written.
     */
    // events for SpatialTablesNavigator
    private SpatialTablesNavigatorEvents stEvents =
        new SpatialTablesNavigatorEvents(dbDataPane.getSpatialTablesNavigator(),
                                         dbDataPane.getSpatialModelsNavigator());
    private SpatialModelsNavigatorEvents smEvents =
        new SpatialModelsNavigatorEvents(dbDataPane.getSpatialModelsNavigator(),
                                         dbDataPane.getSpatialTablesNavigator());

    /**
     * Open database connections. This is a raw, synchronized Hashtable. It rejects null keys and
     * null values with a NullPointerException. The capacity of 3 is only a starting size; the
     * table grows as entries are added.
     *
     * Keyed by the full data source string. Holds only loaded connections.
     *
     * Keyed by the full data source string. Entries are removed in refreshNavigators before
     * reloading.
     */
    private Hashtable dbConnections = new Hashtable(3); // database connection cache
    /**
     * Style managers, stored in a raw Hashtable with the same null rule and starting capacity as
     * dbConnections.
     *
     * Keyed by connection name, the first part returned by Util.breakDownDataSrc.
     *
     * Keyed by connection name, not by data source string.
     */
    private Hashtable styleManager = new Hashtable(3); // style manager cache

    /** Split pane between metadata navigator(or others) and metadata form */
    private JSplitPane splitPane = null;

    /** Split pane between multiple data and database connection */
    private JSplitPane datasplitPane = null;

    /** Base layer */
    private BorderLayout layoutMain = new BorderLayout();

    /**
     * Metadata form panel
     */
    private CustomTabbedPane dataPanel = new CustomTabbedPane(); // main display to show map editors
    /**
     * Message panel
     *
     * Holds one tab per data source, looked up by data source name in updateGUIStatus.
    */
    private CustomTabbedPane messagePanel = new CustomTabbedPane();

    /**
     * Single-line status text shown at the bottom of the window. The constructor registers it with
     * GlobalContext so that code without a MapBuilder reference can set it, and main writes the
     * initialized message into it as its last step.
     */
    private JLabel statusBar = new JLabel();
    /**
     * Internal frame that wraps messagePanel and forms the bottom half of datasplitPane. Closing
     * it empties messagePanel and detaches the frame from the split; showMessagePanel then sees it
     * hidden and attaches it again.
     */
    private JInternalFrame messageFrame =
        new JInternalFrame(MessagesBundle.getMessage("Message_frame"));
    /**
     * Internal frame for the left side of splitPane. It holds the data source toolbar, the node
     * toolbar, the metadata tree and, when shown, the spatial data pane. The constructor removes
     * its title bar and stops it from being closed or maximized.
     */
    private JInternalFrame naviFrame =
        new JInternalFrame(MessagesBundle.getMessage("Navigator_frame"));

    // Menu
    /** Menu bar */
    private JMenuBar menuBar = new JMenuBar();

    /** File menu in menu bar */
    private JMenu menuFile = new JMenu(MessagesBundle.getMessage("File_menu"));
    /** Edit menu in menu bar */
    private JMenu menuEdit = new JMenu(MessagesBundle.getMessage("Edit_menu"));
    /** View menu in menu bar */
    private JMenu menuView = new JMenu(MessagesBundle.getMessage("View_menu"));
    /** Tools menu in menu bar */
    private JMenu menuTools =
        new JMenu(MessagesBundle.getMessage("Tools_menu")); // Tools menu.
    /** Window menu in menu bar */
    private JMenu menuWindow =
        new JMenu(MessagesBundle.getMessage("Window_menu"));
    /** Help menu in menu bar */
    private JMenu menuHelp = new JMenu(MessagesBundle.getMessage("Help_menu"));
    // File menu
    /** New connection menu item in file menu */
    private JMenuItem addConn =
        new JMenuItem(MessagesBundle.getMessage("Newconnection_menuitem"));
    /** Load and add/remove connection menu item in file menu */
    private JMenuItem loadeditConn =
        new JMenuItem(MessagesBundle.getMessage("Loadaddremove_menuitem"));
    /** New metadata menu item in file menu */
    private JMenuItem newItem =
        new JMenuItem(MessagesBundle.getMessage("Newmetadata_menuitem"));
    /** Open metadata menu item in file menu */
    private JMenuItem openItem =
        new JMenuItem(MessagesBundle.getMessage("Openmetadata_menuitem"));
    /** Duplicate metadata menu item in file menu */
    private JMenuItem dupItem =
        new JMenuItem(MessagesBundle.getMessage("Duplicatemetadata_menuitem"));
    /** Open recent metadata menu item in file menu */
    private JMenu openRecent =
        new JMenu(MessagesBundle.getMessage("Openrecent_menuitem"));
    /** Close menu item in file menu */
    private JMenuItem closeItem =
        new JMenuItem(MessagesBundle.getMessage("Close_menuitem"));
    /** Save metadata menu item in file menu */
    private JMenuItem saveItem =
        new JMenuItem(MessagesBundle.getMessage("Save_menuitem"));
    /** Save all metadata menu item in file menu */
    private JMenuItem saveAllItems =
        new JMenuItem(MessagesBundle.getMessage("Saveall_menuitem"));
    /** Exit menu item in file menu */
    private JMenuItem exitAppl =
        new JMenuItem(MessagesBundle.getMessage("Exit_menuitem"));
    // Edit Menu
    /** Undo menu item in edit menu */
    private JMenuItem undoItem =
        new JMenuItem(MessagesBundle.getMessage("Undo_menuitem"));
    /** Copy menu item in edit menu */
    private JMenuItem copyItem =
        new JMenuItem(MessagesBundle.getMessage("Copy_menuitem"));
    /** Paste menu item in edit menu */
    private JMenuItem pasteItem =
        new JMenuItem(MessagesBundle.getMessage("Paste_menuitem"));
    /** Cut menu item in edit menu */
    private JMenuItem cutItem =
        new JMenuItem(MessagesBundle.getMessage("Cut_menuitem"));
    /** Copy XML menu item in edit menu */
    private JMenuItem copyXML =
        new JMenuItem(MessagesBundle.getMessage("Copyxml_menuitem"));
    /** Delete menu item in edit menu */
    private JMenuItem delItem =
        new JMenuItem(MessagesBundle.getMessage("Delete_menuitem"));
    /** Empty deleted metadata item in edit menu */
    private JMenuItem emptyItems =
        new JMenuItem(MessagesBundle.getMessage("Emptydeleteditems_menuitem"));
    /** Restore deleted metadata item in edit menu */
    private JMenuItem restoreItems =
        new JMenuItem(MessagesBundle.getMessage("Restoredeleteditems_menuitem"));
    // View Menu
    /** Multiple data preview menu in view menu */
    @SuppressWarnings("FieldCanBeLocal")
    private JMenu previewMultiDataMenu =
        new JMenu(MessagesBundle.getMessage("Multiple_data_preview"));
    /** New multiple preview menu item */
    private JMenuItem createMPview =
        new JMenuItem(MessagesBundle.getMessage("New_view"));
    /** Open multiple preview menu item */
    private JMenuItem openMPview =
        new JMenuItem(MessagesBundle.getMessage("Open_view"));
    /** Preview menu item in view menu */
    private JMenuItem previewItem =
        new JMenuItem(MessagesBundle.getMessage("Preview_menuitem"));
    /** Refresh navigator menu item in view menu */
    private JMenuItem refreshNavigator =
        new JMenuItem(MessagesBundle.getMessage("Refreshnavigator_menuitem"));
    // Tools Menu
    /** Import image menu item in tools menu */
    // import image menu item
    private JMenuItem importImage =
        new JMenuItem(MessagesBundle.getMessage("Importimage_menuitem"));
    /** Import true type font menu item in tools menu */
    private JMenuItem importTTF =
        new JMenuItem(MessagesBundle.getMessage("Importtruetypefont_menuitem"));
    /** Import shapefile menu item in tools menu */
    // import shapefile menu item
    private JMenuItem importShapefile =
        new JMenuItem(MessagesBundle.getMessage("Importshapefile_menuitem"));
    /** Import metadata menu item in tools menu */
    private JMenuItem importMetadata =
        new JMenuItem(MessagesBundle.getMessage("Importmetadata_menuitem"));
    /** Export metadata menu item in tools menu */
    private JMenuItem exportMetadata =
        new JMenuItem(MessagesBundle.getMessage("Exportmetadata_menuitem"));
    /** Export metadata to xml menu item in tools menu */
    private JMenuItem exportMetadataToXML =
        new JMenuItem(MessagesBundle.getMessage("ExportmetadataToXML_menuitem"));
    /** Export data to json menu item in tools menu */
    private JMenuItem exportToJSON =
        new JMenuItem(MessagesBundle.getMessage("ExportToJSON_menuitem"));
    /** Simplify geometry menu item in tools menu */
    private JMenuItem simplifyGeom =
        new JMenuItem(MessagesBundle.getMessage("SimplifyGeom_menuitem"));
    /** Validate metadata menu item in tools menu */
    private JMenuItem validateMetadata =
        new JMenuItem(MessagesBundle.getMessage("Validatemetadata_menuitem"));
    /** Application builder menu item in tools menu */
    private JMenuItem appBuilder =
        new JMenuItem(MessagesBundle.getMessage("Application_builder"));
    /** Spatial providers menu item in tools menu */
    private JMenuItem spatialProvider =
        new JMenuItem(MessagesBundle.getMessage("Spatial_providers"));
    /** Self-signed certificate menu item in tools menu */
    private JMenuItem selfsignedCertificate =
        new JMenuItem(MessagesBundle.getMessage("Selfsignedcertificate_menuitem"));
    /** Language resource menu item in tools menu */
    private JMenuItem languageResource =
        new JMenuItem(MessagesBundle.getMessage("Language_resources"));
    /** Clean MapViewer metadata menu item in tools menu */
    private JMenuItem cleanMVmetadata =
        new JMenuItem(MessagesBundle.getMessage("Clean_mapviewer_metadata"));
    /** SRS mapping menu item in tools menu */
    private JMenuItem srsMapping =
        new JMenuItem(MessagesBundle.getMessage("Srsmapping_menuitem"));
    /** Preference menu item in tools menu */
    private JMenuItem preferencesMItem =
            new JMenuItem(MessagesBundle.getMessage("Preferences_menuitem"));
    /** Log setting menu in tools menu */
    private JRadioButtonMenuItem infoRadioMenu =
        new JRadioButtonMenuItem(MessagesBundle.getMessage("Loginfo_menuitem"));
    private JRadioButtonMenuItem finestRadioMenu =
        new JRadioButtonMenuItem(MessagesBundle.getMessage("Logfinest_menuitem"));
    private ButtonGroup logMenuGroup = new ButtonGroup();
    /** Source message window */
    private JCheckBoxMenuItem messageWindow =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Datasourcemessage_menuitem"));
    /** Data navigator menu item in window menu */
    private JCheckBoxMenuItem dataNavigator =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Databasenavigator_menuitem"));
    /** Data database menu item in window menu */
    private JCheckBoxMenuItem dataDB =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Datapanel_menuitem"));
    /**
     * Multiple data preview menu item in view menu
     *
     * Unchecked whenever a spatial view tab is removed.
     */
    // view all spatial data menu item
    private JCheckBoxMenuItem multiPreview =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Datapreview_menuitem"));

    /** Help content menu item in help menu */
    private JMenuItem helpContent =
        new JMenuItem(MessagesBundle.getMessage("Help_menuitem"));
    /** Help about menu item in help menu */
    private JMenuItem helpAbout =
        new JMenuItem(MessagesBundle.getMessage("About_menuitem"));
    /** Tool bar in base layer */
    private JToolBar toolBar = new JToolBar();

    /** Database connection names on tool bar */
    static ImageIcon dbconni = Icons.getIcon("dbconn.png");
    /**
     * Label with the connection icon, placed just left of databaseCombo in the first toolbar row
     * of the navigator frame.
     */
    private JLabel databaseNames =
        new JLabel(MessagesBundle.getMessage("Connection"), dbconni,
                   SwingConstants.CENTER);
    /**
     * Item order is fixed: loaded data source names in the order they were added, then a dashed
     * separator at index count-2, then the load/add/remove entry at count-1. With n data sources,
     * index n is the separator and index n+1 opens the connection dialog. Every action listener on
     * this combo runs addoreditConnection, so selecting an item is how the user switches, loads or
     * manages data sources.
     */
    private JComboBox databaseCombo = new JComboBox(); // database combo box
    /** New connection button on tool bar */
    private JButton newconnButton = new JButton();
    /** Load and add/remove button on tool bar */
    private JButton ldaddrmButton = new JButton();
    /** New metadata button on tool bar */
    private JButton fileButton = new JButton();
    /** Open metadata button on tool bar */
    private JButton openButton = new JButton();
    /** Save metadata button on tool bar */
    private JButton saveButton = new JButton();
    /** Save all metadata items button on tool bar */
    private JButton saveallButton = new JButton();
    /** Delete metadata button on tool bar */
    private JButton delSViewButton = new JButton();
    /** Refresh navigator button on tool bar */
    private JButton refreshButton = new JButton();
    /** Duplicate button on tool bar */
    private JButton duplicateButton = new JButton();
    /** Preview button on tool bar */
    private JButton previewButton = new JButton();
    /** Copy XML button on tool bar */
    private JButton copyxmlButton = new JButton();
    /** Delete Item button on tool bar */
    private JButton deleteButton = new JButton();
    /** The tool bar button to show the data panel */
    private JButton showData = new JButton(MessagesBundle.getMessage("Show_data"), Icons.getIcon("down16.png"));
    /** The tool bar button to hide the data panel */
    private JButton hideData = new JButton(MessagesBundle.getMessage("Hide_data"), Icons.getIcon("up16.png"));

    /**
     * Listener fields created once in the constructor. Several are shared, for example
     * saveitemAction by the Save menu item and saveButton, and previewAction by the Preview menu
     * item and previewButton, so both controls run the same code.
     */
    private ActionListener newconnAction = null;
    private ActionListener loadAddRemoveAction = null;
    private ActionListener metadataAction = null;
    private ActionListener openAction = null;
    private ActionListener closeitemAction = null;
    private ActionListener saveitemAction = null;
    private ActionListener saveallitemsAction = null;
    private ActionListener previewAction = null;
    private ActionListener refreshAction = null;
    private ActionListener undoAction = null;
    private ActionListener copyAction = null;
    private ActionListener pasteAction = null;
    private ActionListener cutAction = null;
    private ActionListener copyxmlAction = null;
    private ActionListener duplicateAction = null;
    private ActionListener deleteAction = null;
    private ActionListener emptyAction = null;
    private ActionListener restoreAction = null;
    private ActionListener newViewAction = null;
    private ActionListener openViewAction = null;
    private ActionListener deleteViewAction = null;

    /**
     * Set to true by the load/add/remove menu item and toolbar button just before they call
     * addoreditConnection. That call then opens the connection dialog even when the selected combo
     * item is an ordinary data source, and it resets the flag to false before showing any dialog.
     */
    private boolean forceLoadAddRemove = false;

    /**
     * Given to every SpatialViewPanel this class creates or opens. Renaming a view from inside the
     * panel then runs renameSpatialView on the selected tab.
     */
    private ActionListener renViewActionListener = null;

    //----------------Constructor------------------------------------------

    public MapBuilder() {

        // members from base class
        setTitle("Oracle Map Builder");

        // Help Initialization for Main Class
        MapBuilderHelp help = new MapBuilderHelp();
        // Installs the help provider for the whole toolkit. GlobalContext keeps the MapBuilderHelp
        // so that menu handlers, such as the Help Content item below, can reach it later.
        HelpUtils.setDefaultHelpProvider(help.getHelpProvider());
        GlobalContext.setHelp(help);
        // Ties components to help topics. All three navigators share the navigators topic, and the
        // combo uses the connection editing topic.
        help.addComponent(mvnavi, "navigators");
        help.addComponent(dbDataPane.getSpatialTablesNavigator(), "navigators");
        help.addComponent(dbDataPane.getSpatialModelsNavigator(), "navigators");

        help.addComponent(databaseCombo, "edit_connection");

        // Put components in Global Context
        GlobalContext.setMapViewerNavigator(mvnavi);
        // Publishes the shared widgets through GlobalContext. Static code such as importTTF and
        // main reaches the combo, the navigators, the status bar and the editor pane this way,
        // without holding a MapBuilder reference.
        GlobalContext.setDBTabbedPane(dbDataPane);
        GlobalContext.setDBNamesComboBox(databaseCombo);
        GlobalContext.setStatusBar(statusBar);
        GlobalContext.setMessagePanel(messagePanel);
        GlobalContext.setEditorTabbedPane(dataPanel);

        // Used only by newconnButton. The File menu item for a new connection calls addConnection
        // through its own anonymous listener, further down.
        newconnAction = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addConnection();
            }
        };

        // The flag has to be set before the call. Without it, addoreditConnection would treat the
        // still-selected data source as unchanged and return without opening the connection
        // dialog.
        loadAddRemoveAction = e -> {
            forceLoadAddRemove = true;
            addoreditConnection();
        };

        metadataAction = e -> createMetadata();

        // An OMSException from openDatabase is caught and dropped here. The window stays as it was
        // and no message appears.
        openAction = e -> {
            try {
                openDatabase();
            }
            catch (OMSException OMSExcp) {}
        };

        closeitemAction = e -> closeSelectedEditor();

        // Saves only the selected tab, without asking. It then recomputes the save icons, because
        // the tab's modified flag may have just cleared.
        saveitemAction = e -> {
            Component comp = dataPanel.getSelectedComponent();
            checkDBupdate(comp, false);
            updateSaveIcons();
        };

        // Passing false makes checkDBupdate start with saveAll set. Every modified tab is saved
        // with no prompt, and the save icons are refreshed afterwards.
        saveallitemsAction = e -> {
            checkDBupdate(false);
            updateSaveIcons();
        };

        previewAction = e -> previewData();

        refreshAction = e -> refreshNavigators(true);

        undoAction = e -> {};

        copyAction = e -> {};

        pasteAction = e -> {};

        cutAction = e -> {};

        copyxmlAction = e -> copyMetadataXML();

        duplicateAction = e -> {
            try {
                duplicateMetadata();
            }
            catch (OMSException OMSExcp) {

            }
        };

        deleteAction = e -> deleteMetadata();

        emptyAction = e -> emptyDeletedItems();

        restoreAction = e -> restoreDeletedItems();

        renViewActionListener = e -> renameSpatialView();

        newViewAction = e -> {
            try {
                createSpatialView();
            }
            catch (OMSException om) {
            }
        };

        openViewAction = e -> {
            try {
                openSpatialView();
            }
            catch (OMSException om) {}
        };

        deleteViewAction = e -> deleteSpatialView();

        //implementing the menubar functionality

        this.setJMenuBar(menuBar);
        // Menus appear left to right in the order they are added, with Help last. Each mnemonic is
        // looked up from a bundle key through getMnemonic, which calls Util.getMnemonic.
        menuBar.add(menuFile);
        menuFile.setMnemonic(getMnemonic("File_menu_mnemonic"));
        menuBar.add(menuEdit);
        menuEdit.setMnemonic(getMnemonic("Edit_menu_mnemonic"));
        menuBar.add(menuView);
        menuView.setMnemonic(getMnemonic("View_menu_mnemonic"));
        menuBar.add(menuTools);
        menuTools.setMnemonic(getMnemonic("Tools_menu_mnemonic"));
        menuBar.add(menuWindow);
        menuWindow.setMnemonic(getMnemonic("Window_menu_mnemonic"));
        menuBar.add(menuHelp); // Help menu added in the last
        menuHelp.setMnemonic(getMnemonic("Help_menu_mnemonic"));

        // Add FILE Menu Items

        menuFile.add(addConn);
        addConn.setMnemonic(getMnemonic("Newconnection_menuitem_mnemonic"));
        addConn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        // The menu item for a new connection calls addConnection directly. The result is the same
        // as newconnAction on the toolbar button.
        addConn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addConnection();
            }

        });

        menuFile.add(loadeditConn);
        loadeditConn.setMnemonic(getMnemonic("Loadaddremove_menuitem_mnemonic"));
        loadeditConn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
        // Same two steps as loadAddRemoveAction: set the force flag, then run addoreditConnection
        // so that the connection dialog opens.
        loadeditConn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                forceLoadAddRemove = true;
                addoreditConnection();
            }
        });

        menuFile.addSeparator();
        menuFile.add(newItem);
        newItem.addActionListener(metadataAction);
        newItem.setMnemonic(getMnemonic("Newmetadata_menuitem_mnemonic"));
        // Adding the two masks gives the same value as OR-ing them, because they are separate
        // bits. CTRL_MASK is 2 and SHIFT_MASK is 1, so the modifier value is 3, meaning
        // Ctrl+Shift+N.
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
        menuFile.add(openItem);
        openItem.setMnemonic(getMnemonic("Openmetadata_menuitem_mnemonic"));
        openItem.addActionListener(openAction);
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        menuFile.add(dupItem);
        dupItem.setMnemonic(getMnemonic("Duplicatemetadata_menuitem_mnemonic"));
        dupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
        dupItem.addActionListener(duplicateAction);
        menuFile.add(openRecent);
        openRecent.setMnemonic(getMnemonic("Openrecent_menuitem_mnemonic"));

        menuFile.addSeparator();
        menuFile.add(closeItem);
        closeItem.setMnemonic(getMnemonic("Close_menuitem_mnemonic"));
        closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        closeItem.addActionListener(closeitemAction);
        menuFile.add(saveItem);
        saveItem.setMnemonic(getMnemonic("Save_menuitem_mnemonic"));
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        saveItem.addActionListener(saveitemAction);
        menuFile.add(saveAllItems);
        saveAllItems.setMnemonic(getMnemonic("Saveall_menuitem_mnemonic"));
        saveAllItems.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
        saveAllItems.addActionListener(saveallitemsAction);
        menuFile.addSeparator();
        menuFile.add(exitAppl);
        exitAppl.setMnemonic(getMnemonic("Exit_menuitem_mnemonic"));
        exitAppl.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        // Exit runs four steps in order. It refuses while hasActiveEditSession names a session. It
        // then offers to save each modified tab, and Cancel or closing that prompt aborts the
        // exit. Next it writes preferences for the selected connection, and finally it ends the
        // process with status 0. windowClosing below repeats the same steps.
        exitAppl.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String editSession = hasActiveEditSession();
                if (editSession != null) {
                    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                            "Editing session [" + editSession + "] is active. End it first.",
                            MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                    return;
                }

                if (!checkDBupdate(true))
                    return;
                // Writes preferences only when a data source is listed. updatePreferencesFile
                // returns at once when the combo holds just its two fixed items.
                updatePreferencesFile();
                System.exit(0);
            }
        });

        // Edit Menu items
        menuEdit.add(undoItem);
        undoItem.setMnemonic(getMnemonic("Undo_menuitem_mnemonic"));
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
        undoItem.addActionListener(undoAction);
        menuEdit.addSeparator();
        menuEdit.add(copyItem);
        copyItem.setMnemonic(getMnemonic("Copy_menuitem_mnemonic"));
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        copyItem.addActionListener(copyAction);
        menuEdit.add(pasteItem);
        pasteItem.setMnemonic(getMnemonic("Paste_menuitem_mnemonic"));
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        pasteItem.addActionListener(pasteAction);
        menuEdit.add(cutItem);
        cutItem.setMnemonic(getMnemonic("Cut_menuitem_mnemonic"));
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        cutItem.addActionListener(cutAction);
        menuEdit.addSeparator();
        menuEdit.add(copyXML);
        copyXML.setMnemonic(getMnemonic("Copyxml_menuitem_mnemonic"));
        copyXML.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
        copyXML.addActionListener(copyxmlAction);
        menuEdit.addSeparator();
        menuEdit.add(delItem);
        delItem.setMnemonic(getMnemonic("Delete_menuitem_mnemonic"));
        delItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
        delItem.addActionListener(deleteAction);
        menuEdit.addSeparator();
        menuEdit.add(emptyItems);
        emptyItems.setMnemonic(getMnemonic("Emptydeleteditems_menuitem_mnemonic"));
        emptyItems.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        emptyItems.addActionListener(emptyAction);
        menuEdit.add(restoreItems);
        restoreItems.setMnemonic(getMnemonic("Restoredeleteditems_menuitem_mnemonic"));
        restoreItems.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
        restoreItems.addActionListener(restoreAction);

        // View Menu items
        menuView.add(previewMultiDataMenu);
        // Multiple data preview submenu. New creates a fresh Spatial_View_n tab for the current
        // data source, and Open lists the views saved in preferences for that connection so one
        // can be reopened.
        previewMultiDataMenu.add(createMPview);
        createMPview.setMnemonic(KeyEvent.VK_N);
        createMPview.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        createMPview.addActionListener(newViewAction);
        previewMultiDataMenu.add(openMPview);
        openMPview.setMnemonic(KeyEvent.VK_O);
        openMPview.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        openMPview.addActionListener(openViewAction);
        menuView.addSeparator();
        menuView.add(previewItem);
        previewItem.setMnemonic(getMnemonic("Preview_menuitem_mnemonic"));
        previewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
        previewItem.addActionListener(previewAction);
        menuView.addSeparator();
        menuView.add(refreshNavigator);
        refreshNavigator.setMnemonic(getMnemonic("Refreshnavigator_menuitem_mnemonic"));
        refreshNavigator.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
        refreshNavigator.addActionListener(refreshAction);

        // Tools Menu Items
        menuTools.add(importImage);
        importImage.setMnemonic(getMnemonic("Importimage_menuitem_mnemonic"));
        importImage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
        importImage.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                importImage();
            }
        });
        menuTools.add(importTTF);
        importTTF.setMnemonic(getMnemonic("Importtruetypefont_menuitem_mnemonic"));
        importTTF.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
        // The data source comes from the spatial tables navigator, not from the combo. importTTF
        // returns at once when that value is null, which happens while no tables are loaded.
        importTTF.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String datasource = dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().getDataSource();
                importTTF(datasource);
            }
        });

        menuTools.add(importShapefile);
        importShapefile.setMnemonic(getMnemonic("Importshapefile_menuitem_mnemonic"));
        importShapefile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        importShapefile.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                importShapefile();
            }
        });

        menuTools.addSeparator();
        menuTools.add(importMetadata);
        importMetadata.setMnemonic(getMnemonic("Importmetadata_menuitem_mnemonic"));
        importMetadata.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
        // Import, export, XML export and validation below each return at once when the combo lists
        // no data source. updateGUIStatus also keeps these items disabled in that state.
        importMetadata.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                importMetadata();
            }
        });
        menuTools.add(exportMetadata);
        exportMetadata.setMnemonic(getMnemonic("Exportmetadata_menuitem_mnemonic"));
        exportMetadata.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
        exportMetadata.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                exportMetadata();
            }
        });
        menuTools.add(exportMetadataToXML);
        exportMetadataToXML.setMnemonic(getMnemonic("Exportmetadataxml_menuitem_mnemonic"));
        exportMetadataToXML.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        exportMetadataToXML.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                exportMetadataToXML();
            }
        });

        menuTools.add(exportToJSON);
        exportToJSON.setMnemonic(getMnemonic("Export_json_mnemonic"));
        exportToJSON.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, ActionEvent.CTRL_MASK));
        exportToJSON.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jsonExport();
            }
        });

        menuTools.add(simplifyGeom);
        simplifyGeom.setMnemonic(getMnemonic("Simplify_geom_mnemonic"));
        simplifyGeom.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        simplifyGeom.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                simplifyGeoms();
            }
        });

        menuTools.add(validateMetadata);
        validateMetadata.setMnemonic(getMnemonic("Validatemetadata_menuitem_mnemonic"));
        validateMetadata.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
        validateMetadata.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                validateMetadata();
            }
        });

        menuTools.addSeparator();
        // application builder menu item
        menuTools.add(appBuilder);
        appBuilder.setMnemonic(getMnemonic("Appbuilder_menuitem_mnemonic"));
        appBuilder.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
        appBuilder.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Calls the navigator's build-application handler with a null event, so this menu
                // item and the navigator share one code path. updateGUIStatus enables the item
                // only while a cached map node is selected.
                mvEvents.buildApp_actionPerformed(null);
            }
        });

        // spatial providers, certificates, language resources, SRS mapping, cleanup

        menuTools.addSeparator();

        menuTools.add(spatialProvider);
        spatialProvider.setMnemonic(KeyEvent.VK_P);
        spatialProvider.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
        spatialProvider.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                spatialProviders();
            }
        });

        menuTools.add(selfsignedCertificate);
        selfsignedCertificate.setMnemonic(KeyEvent.VK_C);
        selfsignedCertificate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        selfsignedCertificate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selfsignedCertificates();
            }
        });

        menuTools.add(languageResource);
        languageResource.setMnemonic(KeyEvent.VK_L);
        languageResource.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
        languageResource.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                languageResources();
            }
        });

        menuTools.add(srsMapping);
        srsMapping.setMnemonic(getMnemonic("Srsmapping_menuitem_mnemonic"));
        srsMapping.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));
        srsMapping.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                srsMapping();
            }
        });

        menuTools.add(cleanMVmetadata);
        cleanMVmetadata.setMnemonic(KeyEvent.VK_V);
        cleanMVmetadata.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        cleanMVmetadata.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cleanMapViewerMetadata();
            }
        });

        menuTools.addSeparator();
        menuTools.add(preferencesMItem);
        preferencesMItem.setMnemonic(getMnemonic("Preferences_menuitem_mnemonic"));
        preferencesMItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
        preferencesMItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                preferencesUpdate();
            }
        });

        // Window Menu items

        menuWindow.add(messageWindow);
        messageWindow.setMnemonic(getMnemonic("Datasourcemessage_menuitem_mnemonic"));
        messageWindow.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
        messageWindow.addActionListener(new ActionListener() {

            // Checking the item shows the message frame and adds a tab for the current data source
            // if none exists yet. Unchecking removes that tab by title. When no metadata is loaded
            // there is no data source, so a check is undone at once and nothing else happens.
            public void actionPerformed(ActionEvent e) {

                String datasrc = null;
                if (mvnavi.getMapViewerMetadata() != null) {
                    datasrc = mvnavi.getMapViewerMetadata().getDataSource();
                }

                if (messageWindow.isSelected()) {
                    if (datasrc == null) {
                        messageWindow.setSelected(false);
                    } else {
                        showMessagePanel();
                        // A tab is added only when the lookup by data source name finds none.
                        // Toggling the item off and on therefore does not pile up duplicate tabs.
                        Component comp = messagePanel.getComponent(datasrc);
                        if (comp == null) {
                            MessagePanel mpanel = new MessagePanel();
                            addToMessagePanel(datasrc, null, mpanel, null);
                        }
                    }
                } else {
                    if (datasrc != null) {
                        removeFromMessagePanel(datasrc);
                    }
                }
            }
        });

        menuWindow.addSeparator();
        menuWindow.add(dataNavigator);
        dataNavigator.setMnemonic(getMnemonic("Databasenavigator_menuitem_mnemonic"));
        dataNavigator.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        dataNavigator.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Shows or hides the navigator by removing the frame from the left side of
                // splitPane. Hiding it alone would not do this, and removing it lets the editors
                // take the full width. Showing puts it back.
                if (naviFrame.isVisible()) {
                    naviFrame.setVisible(false);
                    splitPane.setLeftComponent(null);
                } else {
                    naviFrame.setVisible(true);
                    splitPane.setLeftComponent(naviFrame);
                }
            }
        });

        menuWindow.add(dataDB);
        dataDB.setMnemonic(getMnemonic("Datapanel_menuitem_mnemonic"));
        dataDB.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
        dataDB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Rebuilds rows 3 and 4 of the navigator frame. When checked, showData in row 3 is
                // swapped for hideData and dbDataPane goes into row 4. When unchecked, the reverse
                // happens. The showData and hideData buttons below make the same change and keep
                // this item's check in step.
                if (dataDB.isSelected()) {
                    naviFrame.getContentPane().remove(showData);
                    naviFrame.getContentPane().add(hideData,
                            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(2, 2, 0, 0), 0, 0));
                    naviFrame.getContentPane().add(dbDataPane, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0));
                    // Hiding and then showing the frame makes it redisplay with its new set of
                    // children.
                    naviFrame.setVisible(false);
                    naviFrame.setVisible(true);
                } else {
                    naviFrame.getContentPane().remove(hideData);
                    naviFrame.getContentPane().remove(dbDataPane);
                    naviFrame.getContentPane().add(showData,
                            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(2, 2, 0, 0), 0, 0));
                    naviFrame.setVisible(false);
                    naviFrame.setVisible(true);
                }
            }
        });

        // Help Menu items

        menuHelp.add(helpContent);
        helpContent.setMnemonic(getMnemonic("Help_menuitem_mnemonic"));
        // Parses the key name text that getKeyText returns for VK_F1 into a KeyStroke with no
        // modifier.
        helpContent.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.getKeyText(KeyEvent.VK_F1)));
        helpContent.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Opens the help window first, then moves it to the introduction topic. The
                // reverse order could leave the window showing a different page.
                GlobalContext.getHelp().showContent();
                GlobalContext.getHelp().showTopic("introduction");
            }
        });

        menuHelp.addSeparator();
        menuHelp.add(helpAbout);
        helpAbout.setMnemonic(getMnemonic("About_menuitem_mnemonic"));
        helpAbout.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,ActionEvent.CTRL_MASK));
        helpAbout.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Modal About dialog with no owner frame. setVisible blocks until the user closes
                // it.
                About dlg = new About(null, "About Oracle Map Builder", true);
                dlg.setVisible(true);
            }
        });

        // define the toolbar icons and buttons
        ImageIcon connIcon = Icons.getIcon("addspatialconnection.gif");
        // Each toolbar button reuses the listener field of its menu counterpart, so both run the
        // same code. delSViewButton is the exception: it removes the selected spatial view and has
        // no menu item.
        newconnButton.setIcon(connIcon);
        newconnButton.setToolTipText(MessagesBundle.getMessage("Add_connection"));
        newconnButton.addActionListener(newconnAction);

        ImageIcon ldaddrmIcon = Icons.getIcon("datasource.gif");
        ldaddrmButton.setIcon(ldaddrmIcon);
        ldaddrmButton.setToolTipText(MessagesBundle.getMessage("Loadaddremove_connections"));
        ldaddrmButton.addActionListener(loadAddRemoveAction);

        ImageIcon fileIcon = Icons.getIcon("new.png");
        fileButton.setIcon(fileIcon);
        fileButton.setToolTipText(MessagesBundle.getMessage("Create_metadata"));
        fileButton.addActionListener(metadataAction);

        ImageIcon openIcon = Icons.getIcon("open.png");
        openButton.setIcon(openIcon);
        openButton.setToolTipText(MessagesBundle.getMessage("Open_metadata"));
        openButton.addActionListener(openAction);

        ImageIcon saveIcon = Icons.getIcon("filesave.png");
        saveButton.setIcon(saveIcon);
        saveButton.setToolTipText(MessagesBundle.getMessage("Save_menuitem"));
        saveButton.addActionListener(saveitemAction);

        ImageIcon saveallIcon = Icons.getIcon("saveall.png");
        saveallButton.setIcon(saveallIcon);
        saveallButton.setToolTipText(MessagesBundle.getMessage("Saveall_menuitem"));
        saveallButton.addActionListener(saveallitemsAction);

        ImageIcon delSViewIcon = Icons.getIcon("deletecontext.png");
        delSViewButton.setIcon(delSViewIcon);
        delSViewButton.setToolTipText(MessagesBundle.getMessage("Remove_spatial_view"));
        delSViewButton.addActionListener(deleteViewAction);

        // Database Combo
        databaseCombo.setBackground(Color.white);
        // The two fixed items are added before any data source, and addToDataSourceListNames
        // always inserts in front of them, so they stay last. For example, with A and B loaded the
        // items are A, B, separator, load entry: getItemCount() is 4, and 4-2 gives 2 data
        // sources.
        databaseCombo.addItem("------------------");
        databaseCombo.addItem(MessagesBundle.getMessage("Loadaddremove_comboitem"));
        // Fixed height of 24 pixels, with a width that may shrink to 100 and grow to 150. This
        // keeps the combo from widening the navigator toolbar.
        databaseCombo.setMaximumSize(new Dimension(150, 24));
        databaseCombo.setPreferredSize(new Dimension(120, 24));
        databaseCombo.setMinimumSize(new Dimension(100, 24));
        // Also fires when code changes the selection, for example setDBConnection selecting the
        // newly current data source. The no-change check at the top of addoreditConnection makes
        // those calls return without reloading anything.
        databaseCombo.addActionListener(e -> addoreditConnection());

        // The main toolbar has four groups split by separators: connection, new/open, save/save
        // all, and spatial view delete.
        toolBar.setRollover(true);
        toolBar.add(newconnButton);
        toolBar.add(ldaddrmButton);
        toolBar.addSeparator();
        toolBar.add(fileButton);
        toolBar.add(openButton);
        toolBar.addSeparator();
        toolBar.add(saveButton);
        toolBar.add(saveallButton);
        toolBar.addSeparator();
        toolBar.add(delSViewButton);

        // Second toolbar, placed inside the navigator frame, for actions on the selected tree
        // node: refresh, duplicate, preview, copy XML and delete.
        JToolBar navibar = new JToolBar();
        navibar.setBorderPainted(false);
        navibar.setRollover(true);

        ImageIcon refreshIcon = Icons.getIcon("refresh.png");
        refreshButton.setToolTipText(MessagesBundle.getMessage("Refresh_data"));
        refreshButton.setIcon(refreshIcon);
        refreshButton.addActionListener(refreshAction);
        navibar.add(refreshButton);

        ImageIcon duplicateIcon = Icons.getIcon("duplicate.png");
        duplicateButton.setToolTipText(MessagesBundle.getMessage("Duplicate"));
        duplicateButton.setIcon(duplicateIcon);
        duplicateButton.addActionListener(duplicateAction);
        navibar.add(duplicateButton);

        ImageIcon previewIcon = Icons.getIcon("preview.png");
        previewButton.setToolTipText(MessagesBundle.getMessage("Preview"));
        previewButton.setIcon(previewIcon);
        previewButton.addActionListener(previewAction);
        navibar.add(previewButton);

        ImageIcon copyxmlIcon = Icons.getIcon("copy_xml.png");
        copyxmlButton.setToolTipText(MessagesBundle.getMessage("Copy_xml"));
        copyxmlButton.setIcon(copyxmlIcon);
        copyxmlButton.addActionListener(copyxmlAction);
        navibar.add(copyxmlButton);

        ImageIcon deleteIcon = Icons.getIcon("delete.png");
        deleteButton.setToolTipText(MessagesBundle.getMessage("Delete"));
        deleteButton.setIcon(deleteIcon);
        deleteButton.addActionListener(deleteAction);
        navibar.add(deleteButton);

        //build spatial navigator
        //note naviFrame has a contentpane of type java.awt.Container.
        //setLayout() operates on naviFrame.getContentPane()

        GridBagLayout gridBagLayout1 = new GridBagLayout();

        // hide the title bar of the navigator frame
        ((BasicInternalFrameUI) naviFrame.getUI()).setNorthPane(null);
        // The navigator frame uses a one-column grid. Row 0 is the combo bar, row 1 the node
        // toolbar, row 2 the metadata tree, row 3 the showData or hideData button, and row 4
        // dbDataPane while it is shown.
        Container cp = naviFrame.getContentPane();
        cp.setLayout(gridBagLayout1);

        // Database Navigator area
        JToolBar dbbar = new JToolBar();
        dbbar.add(databaseNames);
        dbbar.add(databaseCombo);
        dbbar.setRollover(true);
        // Weight x of 1.0 with HORIZONTAL fill stretches the toolbars across the frame. Weight y
        // of 0.0 keeps them at their natural height.
        cp.add(dbbar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 0, 0), 0, 0));
        cp.add(navibar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 0, 0), 0, 0));

        showData.setToolTipText(MessagesBundle.getMessage("Show_data_tooltip"));
        hideData.setToolTipText(MessagesBundle.getMessage("Hide_data_tooltip"));

        JScrollPane treePanel = new JScrollPane(mvnavi);
        // Only the tree row and row 4 have weight y of 1.0. Spare height goes entirely to the
        // tree, and is shared between the tree and the data pane once the data pane is shown.
        cp.add(treePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 2, 0, 0), 0, 0));
        // Starts with showData, so the spatial data pane is hidden at startup. This matches
        // resetGUI leaving dataDB unchecked.
        cp.add(showData, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 0, 0), 0, 0));

        // here we register a InternalFrameListener for spatial navigator frame
        naviFrame.addInternalFrameListener(new InternalFrameListener() {

            // Keeps the Window menu check in step if the frame is ever closed. The frame itself
            // offers no close control, since setClosable(false) is applied below.
            public void internalFrameClosing(InternalFrameEvent e) {
                dataNavigator.setSelected(false);
            }

            public void internalFrameClosed(InternalFrameEvent e) {
            }

            public void internalFrameOpened(InternalFrameEvent e) {
            }

            public void internalFrameIconified(InternalFrameEvent e) {
            }

            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            public void internalFrameActivated(InternalFrameEvent e) {
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
            }

        });

        // register the buttons
        showData.addActionListener(new ActionListener() {

            // The same rebuild as checking dataDB. It also checks dataDB itself, so the Window
            // menu shows the data panel as visible.
            public void actionPerformed(ActionEvent e) {
                naviFrame.getContentPane().remove(showData);
                naviFrame.getContentPane().add(hideData,
                        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                new Insets(2, 2, 0, 0), 0, 0));
                naviFrame.getContentPane().add(dbDataPane, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0));
                naviFrame.setVisible(false);
                naviFrame.setVisible(true);
                dataDB.setSelected(true);
            }
        });
        // Reverses the showData change. It removes both hideData and the data pane, puts showData
        // back in row 3 and unchecks dataDB.
        hideData.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                naviFrame.getContentPane().remove(hideData);
                naviFrame.getContentPane().remove(dbDataPane);
                naviFrame.getContentPane().add(showData,
                        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                new Insets(2, 2, 0, 0), 0, 0));
                naviFrame.setVisible(false);
                naviFrame.setVisible(true);
                dataDB.setSelected(false);
            }
        });

        // With no close, no maximize and no border, the navigator acts as a fixed side panel.
        // HIDE_ON_CLOSE keeps the frame object intact if it is ever closed.
        naviFrame.setVisible(true);
        naviFrame.setClosable(false);
        naviFrame.setMaximizable(false);
        naviFrame.setBorder(BorderFactory.createEmptyBorder());
        naviFrame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        naviFrame.setFrameIcon(Icons.getIcon("Home.gif"));

        // messagePanel is the only child of messageFrame. The frame is closable, and its closing
        // listener below empties the panel.
        messageFrame.getContentPane().add(messagePanel);
        messageFrame.setVisible(true);
        messageFrame.setClosable(true);
        messageFrame.setBorder(BorderFactory.createEmptyBorder());
        messageFrame.setFrameIcon(Icons.getIcon("filenode.gif"));
        messageFrame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);

        // add SplitPanes for spatial navigation and message window

        final Dimension minimumSize = new Dimension(100, 100);
        // Editors on top and messages below. The 100x100 minimum set on both sides limits how far
        // the divider can be dragged, so neither side collapses completely.
        datasplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, dataPanel, messageFrame);
        dataPanel.setMinimumSize(minimumSize);
        messageFrame.setMinimumSize(minimumSize);
        datasplitPane.setPreferredSize(new Dimension(800, 600));
        datasplitPane.setDividerLocation(0.8);
        // A resize weight of 0.8 gives the editors 80% of any change in height. Growing the window
        // by 100 pixels adds 80 above the divider and 20 below it.
        datasplitPane.setResizeWeight(0.8);
        datasplitPane.setDividerSize(4);

        // Navigator on the left, the editor and message split on the right. The resize weight
        // stays at its default of 0 until setDataPanel changes it, so widening the window widens
        // only the right side.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, naviFrame, datasplitPane);
        naviFrame.setMinimumSize(minimumSize);
        datasplitPane.setMinimumSize(minimumSize);
        splitPane.setPreferredSize(new Dimension(800, 500));
        splitPane.setDividerSize(4);
        // The navigator starts 231 pixels wide.
        splitPane.setDividerLocation(231);

        statusBar.setText(MessagesBundle.getMessage("Status_bar"));

        // Window layout: toolbar at the top, both splits in the centre, status bar at the bottom.
        getContentPane().setLayout(layoutMain);
        this.getContentPane().add(toolBar, BorderLayout.PAGE_START);
        this.getContentPane().add(splitPane, BorderLayout.CENTER);
        this.getContentPane().add(statusBar, BorderLayout.SOUTH);

        // here we register a WindowListener for the whole application
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Because the window does nothing on close by itself, this listener decides. It may return
        // and leave the window open, or end the process with System.exit(0).
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                String editSession = hasActiveEditSession();
                if (editSession != null) {
                    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                            "Editing session [" + editSession + "] is active. End it first.",
                            MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // A Cancel in any save prompt returns here and the window stays open.
                if (!checkDBupdate(true))
                    return;
                updatePreferencesFile();
                System.exit(0);
            }
        });

        messageFrame.addInternalFrameListener(new InternalFrameListener() {

            // Drops every message tab, removes the frame from the split and unchecks the Window
            // menu item. showMessagePanel later finds the frame hidden and attaches it again,
            // empty.
            public void internalFrameClosing(InternalFrameEvent e) {
                messagePanel.removeAll();
                datasplitPane.setBottomComponent(null);
                messageWindow.setSelected(false);
            }

            public void internalFrameClosed(InternalFrameEvent e) {
            }

            public void internalFrameOpened(InternalFrameEvent e) {
            }

            public void internalFrameIconified(InternalFrameEvent e) {
            }

            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            public void internalFrameActivated(InternalFrameEvent e) {
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
            }
        });

        // Every tab switch recomputes the save and close items. The spatial view delete button is
        // enabled only while the selected tab is a SpatialViewPanel.
        dataPanel.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                updateSaveIcons();
                Component comp = dataPanel.getSelectedComponent();
                if (comp != null && comp instanceof SpatialViewPanel)
                    delSViewButton.setEnabled(true);
                else
                    delSViewButton.setEnabled(false);
            }
        });

        dataPanel.addCloseListener(new CloseListener() {

            public void closeOperation(MouseEvent e, boolean all) {

                // all is true for the pane's close-all gesture. Otherwise only the tab under the
                // mouse is closed. Both paths ask to save modified editors first and stop on
                // Cancel.
                if (all) {
                    closeAllEditors();
                } else {
                    closeOverTabEditor();
                }
            }
        });

        messagePanel.addCloseListener(new CloseListener() {

            // Closing all message tabs clears the Window menu check. Closing a single tab clears
            // it only when that tab's title matches the current data source, ignoring case.
            public void closeOperation(MouseEvent e, boolean all) {

                if (all) {
                    messagePanel.removeAll();
                    messageWindow.setSelected(false);
                } else {
                    int index = messagePanel.getOverTabIndex();
                    if (index != -1) {
                        String title = messagePanel.getTitleAt(index);
                        // The count test skips the metadata lookup when the combo lists no data
                        // source.
                        if (databaseCombo.getItemCount() > 2) {
                            String datasrc = mvnavi.getMapViewerMetadata().getDataSource();
                            if (datasrc != null && datasrc.equalsIgnoreCase(title))
                                messageWindow.setSelected(false);
                        }
                        messagePanel.removeTabAt(index);
                    }
                }
            }

        });

        // The window starts with every data-dependent control disabled. Preferences and
        // connections are loaded only after construction, in main.
        updateGUIStatus(false);

    }


  /**
   * Runs after the user cancels start-up. It keeps the wait dialog up until the init thread has
   * ended, so the preferences are read only after that thread stops.
   *
   * Wait for the preferences initialization thread to finish
   */
  private static class WaitInitPreferencesThread extends Thread {

      /**
       * The dialog to hide once the init thread has ended. It is set once, in the constructor.
       */
      private ProgressDialog pgrdlg = null;
      InitPreferencesThread inithread = null;

      public WaitInitPreferencesThread(InitPreferencesThread thread, 
                                 ProgressDialog dlg) {
          inithread = thread;
          pgrdlg = dlg;
      }

      /**
       * Retitles the dialog as an abort, checks isAlive in a tight loop until the init thread has
       * ended, and then hides the dialog. Hiding it is what lets waitDlg.setVisible(true) in main
       * return, so main reads preferences only after the thread has stopped.
       */
      @Override
      public void run() {

          // Do not continue if any of my two arguments is null
          // If either argument is null, the thread returns without hiding the dialog.
          if ((inithread == null) || (pgrdlg == null))
              return;
          
          // Set dialog title and stopping message
          pgrdlg.setTitle("Abort Task");
          pgrdlg.setTaskMessage("Stopping data source initialization...");

          boolean loop = true;
          while (loop) 
          {
              // This test is true while the thread is still running, so the loop repeats.
              if ((inithread != null) && inithread.isAlive()) {
                  continue;
              }
              else {
                  loop = false;
              }
          }

          // Hiding the modal wait dialog releases main, which then disposes it.
          pgrdlg.setVisible(false);
      }
  }

 
  /**
   * Asks which kind of metadata to create and calls the matching MapViewerNavigatorEvents handler
   * with a null event. The kind, theme type and style type are compared with fixed English strings
   * that NewMetadataPanel returns, so a renamed choice there needs the same change here. A string
   * that matches no branch does nothing.
   */
  private void createMetadata() {
    NewMetadataPanel metaPanel = new NewMetadataPanel();
    // The selected combo item may be one of the two fixed items when no data source is loaded. The
    // menu item and toolbar button that lead here are disabled in that state by updateGUIStatus.
    metaPanel.setDatabase(databaseCombo.getSelectedItem().toString());
    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Create_metadata"), metaPanel);
    metaDialog.setHelpTopic("create_metadata");
    metaDialog.setSize(300, 300);
    metaDialog.show();
    
    // A cancelled dialog skips all creation. Either way the dialog is disposed at the end.
    if (!metaDialog.isCancelled()) {
      if (metaPanel.getSelectedMetadata().equals("Basemap")) { // NOI18N
        mvEvents.newBaseMap_actionPerformed(null);
      } else if (metaPanel.getSelectedMetadata().equals("Theme")) { // NOI18N
        // The theme type is compared case-sensitively with equals. For example, WMS would match no
        // branch here, while Wms does.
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

  /**
   * Replaces the whole right side of splitPane, including the editor and message split, with the
   * given panel. It saves the divider position before the swap and restores it after, so the
   * navigator keeps its width.
   */
  public void setDataPanel(JPanel panel) {
    int div = splitPane.getDividerLocation();
    splitPane.remove(splitPane.getRightComponent());
    splitPane.setRightComponent(panel);
    splitPane.setDividerLocation(div);
    // A resize weight of 0.35 gives the navigator 35% and the new panel 65% of any later width
    // change. Widening by 100 pixels adds 35 on the left and 65 on the right.
    splitPane.setResizeWeight(0.35);
  }


  public CustomTabbedPane getDataPanel() {
    return dataPanel;
  }

  /**
   * Selects a matching open tab instead of adding a duplicate. A tab matches when its title equals
   * the argument ignoring case. If a tooltip is given, the tab's tooltip must also be equal,
   * ignoring case. The five new-style placeholder titles skip the search, so each new style opens
   * its own tab. For example, a second call with title ROADS and a null tooltip selects the ROADS
   * tab that is already open.
   */
  public void addToDataPanel(String title, javax.swing.Icon icon, javax.swing.JPanel panel,
            String toolTip) {

      // A null or blank title also skips the search, so that tab is always added.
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
              if (title.equalsIgnoreCase(titleAt)) {
                  // With a null tooltip the match is on title alone, even if the open tab has a
                  // tooltip.
                  if (toolTip == null) {
                      dataPanel.setSelectedIndex(i);
                      dataPanel.scrollToSelectedIndex(i);
                      updateSaveIcons();                      
                      return;
                  } else {
                      // An open tab with the same title but a different or missing tooltip does
                      // not match, and the search goes on to later tabs.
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
    // Reached only when no tab matched. The new tab is selected so that the save icons reflect it.
    dataPanel.addTab(title, icon, panel, toolTip);
    dataPanel.setSelectedComponent(panel);
    updateSaveIcons();
      
  }

  /**
   * Adds and selects a message tab, then applies the current logging level under the tab title.
   * Callers pass the data source name as the title, or mb_console in main. This method does not
   * check for duplicates; the Window menu listener and loadConnection look for an existing tab
   * before calling it.
   */
  public void addToMessagePanel(String title, javax.swing.Icon icon, javax.swing.JPanel panel,
            String toolTip) {
    messagePanel.addTab(title, icon, panel, toolTip);
    messagePanel.setSelectedComponent(panel);
    // getSelectedLoggingLevel falls back to info before preferences exist. This is the case when
    // main adds the mb_console tab.
    GlobalContext.setLogLevel(title, getSelectedLoggingLevel());
  }

  /**
   * Removes the first message tab whose title equals the argument, ignoring case. A title with no
   * match leaves every tab in place. The title must be non-null whenever any tab exists.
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

  /**
   * The same first-match, case-insensitive removal as removeFromMessagePanel, but on the editor
   * tabs. Unlike closeEditorPanel, it does not abort rendering or update the multiple preview
   * check, and it never asks to save.
   */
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

  /**
   * Attaches the frame only while it is hidden. A frame that is already visible keeps the divider
   * wherever the user left it.
   */
  public void showMessagePanel() {
    if (!messageFrame.isVisible()) {
      // Setting the bottom component before making the frame visible places it back under the
      // editors, in the slot its closing listener emptied.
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
        
    // First pass over the arguments. An argument containing -help anywhere, such as --help, prints
    // the usage text and exits with status 0. -cache sets the size of the in-memory cache.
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
        // -cache needs a following value. Without one, a message is printed and the process exits
        // with status 1.
        if (arg.equalsIgnoreCase("-cache")) {
          if (args.length <= i + 1) {
            System.out.println(MessagesBundle.getMessage("Inmemory_cache"));
            System.exit(1);
          }
          // A trailing M is accepted. For example, 256m is upper-cased to 256M, the text before
          // the M is kept, and 256 is parsed. An M at position 0, as in M256, is left in place and
          // the parse fails.
          String cache = args[i + 1].toUpperCase();
          if (cache.indexOf('M') > 0) {
            cache = cache.substring(0, cache.indexOf('M'));
          }
          try {
            int cs = Integer.parseInt(cache);
            // Accepted range is 0 to 2047 inclusive. A value of 2048 or more prints a message, and
            // CacheMgr2 keeps the size it already had.
            if ((cs >= 0) && (cs < 2048)) {
              CacheMgr2.setMaxCacheSize(cs);
            } else {
              System.out.println(MessagesBundle.getMessage("Cache_size"));
            }
          } catch (Exception e) {
              // Any parse failure only prints to standard error, and startup continues.
              System.err.println(MessagesBundle.getMessage("Invalid_cachesize"));
          }
        }

      }
    }

    // set Oracle look and feel
    try {
      // The look and feel and its theme are installed before any component is created, because
      // Swing components take their UI delegates when they are built. If this fails, the default
      // look and feel stays.
      OracleLookAndFeel oLookAndFeel = new OracleLookAndFeel();
      OracleLookAndFeel.setCurrentTheme(new OracleFusionFXTheme());
      UIManager.setLookAndFeel(oLookAndFeel);
    } catch (Exception e) {}

    // Built before preferences exist, so the constructor's updateGUIStatus sees only the two fixed
    // combo items and disables every data-dependent control.
    MapBuilder m = new MapBuilder();
    // Registered before the dialogs, importTTF and the territory code use
    // GlobalContext.getMainApplication as their owner or cast it back to MapBuilder.
    GlobalContext.setMainApplication(m);
    m.setSize(800, 600);
    m.setLocationRelativeTo(null);
    m.setVisible(true);
    // The console tab gets the info level, because preferences are not loaded yet at this point.
    MessagePanel msgPane = new MessagePanel();
    m.addToMessagePanel("mb_console", null, msgPane, null);
    
    /* Use DPI of 96.0 for MB desktop as this is for desktop application. */
    SRSConstants.setDPI(96.0);

    log.info("Application DPI:" + SRSConstants.getDPI());

    // Runs after the first argument pass, so any size set by -cache is already in place when the
    // cache starts.
    CacheMgr2.init();
    
    boolean noconnect = true;
    // Second pass. -connect turns noconnect off, and -config names the preferences file. -config
    // without a value prints a message and exits with status 1.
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
              // The file name has to be set before InitPreferencesThread starts. That thread shows
              // the name and builds MapBuilderPreferences from it.
              String file = args[i + 1];
              MapBuilderPreferences.setPreferencesFileName(file);
          }
      }
    }    
   
    // The init thread hides this dialog when it finishes, which lets setVisible(true) return. If
    // isCancelled reports true afterwards, the branch below asks the thread to stop.
    ProgressDialog dlg = new ProgressDialog();
    

    // noconnect is passed as the thread's first argument, and its field is named noConnect. True
    // there means setupPreferences is called with false.
    InitPreferencesThread inipref = new InitPreferencesThread(noconnect, dlg);
    inipref.start();
    // Modal, so main waits here while the thread runs.
    dlg.setVisible(true); 

    // Try to stop data source initialization in case the Cancel
    // button was selected      
    if (dlg.isCancelled()) {     

        // Call the inithread to stop itself
        inipref.endRun();

        log.warning("Stopping data source initialization thread...");

        // A second dialog, with its cancel button disabled, stays up until
        // WaitInitPreferencesThread sees the init thread end and hides it.
        ProgressDialog waitDlg = new ProgressDialog();
        WaitInitPreferencesThread waitthread = 
            new WaitInitPreferencesThread(inipref, waitDlg);
        // The waiting thread is started before the modal wait dialog is shown, so it is already
        // checking when setVisible blocks.
        waitthread.start();
      
        // Do not allow the user to cancel the progress dialog once more
        waitDlg.disableCancelButton();

        // Now show the dialog to hide the parent progress
        waitDlg.setVisible(true); 
        // Both dialogs are disposed only after the init thread has ended.
        waitDlg.dispose();

        dlg.dispose();
        log.warning("Done");
    }

    // In the normal path the init thread assigns its preferences before it hides dlg. After a
    // cancel, the wait loop has made sure the thread ended. Either way the field holds its final
    // value when it is read here.
    GlobalContext.setPreferences(inipref.getPreferences());  
    dlg.dispose();
    
    // Missing preferences are fatal: an error message naming the preferences file is shown and the
    // process exits with status 1.
    if (GlobalContext.getPreferences() == null) {
      JOptionPane.showMessageDialog(m,
          MessagesBundle.getFormattedMessage("unable_Toload_preferences", MapBuilderPreferences.getPreferencesFileName()), MessagesBundle.getMessage("Error_message"),
          JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
    // Metadata preferences are checked only when init loaded a data source, meaning the combo
    // holds more than its two fixed items and the navigator has metadata.
    if (GlobalContext.getDBNamesComboBox().getItemCount() > 2 &&
        GlobalContext.getMapViewerNavigator().getMapViewerMetadata() != null) {
      GlobalContext.getPreferences().validateMetadataPreferences(
                                                      GlobalContext.getDBNamesComboBox().getSelectedItem().toString(),
                                                      GlobalContext.getMapViewerNavigator().getMapViewerMetadata());
    }
    GlobalContext.getStatusBar().setText(MessagesBundle.getMessage("Program_initialized"));

  }

     /**
      * Returns the stored logging level, or info when preferences or their data are not loaded
      * yet.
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

    /**
     * Copies the data source items and leaves out the two fixed trailing items. It returns null,
     * not an empty array, when there are none. For example, 4 items give 2 names, taken from
     * indices 0 and 1.
     */
    @Override
    public String[] getDatabaseNames(){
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
     * Checks, ignoring case, both the data sources in the combo and the invalid connections
     * recorded in preferences. A name used by a connection that failed to load therefore still
     * counts as taken. Preferences must already be loaded.
     */
    public boolean isDataSourceInUse(String datasource)
    {
        if (datasource == null)
            return false;

        // Loops only up to count-2, so the separator and load items are never compared.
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
        // A null name is ignored. Otherwise the name goes just in front of the separator. For
        // example, with items A, separator, load entry the count is 3, so it is inserted at 1 and
        // lands right after A.
        if (datasource == null)    
            return;

        // Adding the new connection to the list in the correct position
        // to leave the last two entries of the list untouched.
        databaseCombo.insertItemAt(datasource, databaseCombo.getItemCount() - 2);
    }

    /**
     * Shows the add-connection dialog in a loop. After each failed check a message appears and the
     * same dialog opens again with the user's input kept, until a connection registers and loads
     * or the user cancels. On success the name is listed, made current and, if new, saved to
     * preferences. All editors have to close first, since the current data source changes. Returns
     * true only on success.
     */
    @Override
    public boolean addConnection() {      
        // Cant close editors? then dont continue please
        if(!closeAllEditors())
            return false;

        boolean status = false;
        // Preferences must be loaded. Their connection timeout is passed into the new panel.
        PreferencesData pfd = GlobalContext.getPreferences().getPrefData();
        DBConnectionPanel connPanel = new DBConnectionPanel(pfd.getIntConnectionTimeout());
        OlafDialog connDialog = new OlafDialog(MessagesBundle.getMessage("Add_connection"), connPanel);
        connDialog.setHelpTopic("connection");
        connDialog.setSize(400,470);
        connDialog.show();    
        
        // Every failure path calls show() again before continue, so isCancelled always reflects
        // the latest showing of the dialog.
        while (!connDialog.isCancelled()) {            

            String strConnName = connPanel.getConnectionName();
            String strUserName = connPanel.getUser();
            // The data source name is the connection name exactly as typed. A name containing a
            // space is rejected just below.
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
            // The name is listed and made current before preferences are updated. If the save
            // further down fails, the connection still works for this session.
            addToDataSourceListNames(strDSName);
            setDBConnection(strDSName);

            

            // Now the preference data is updated with the new connection
            // added from the Add Connection dialog

            PreferencesData pd = GlobalContext.getPreferences().getPrefData();
            // Set only when preferences did not already hold an identical entry. It controls both
            // the saved-password flag and the save to file.
            boolean pddbadded = false;

            // Now, do I add the connection as DB with username/password
            // Or as a Custom Connection with just the connection name?
            int iTabIdx = connPanel.getSelectedTab();
            // All tabs read the password, host, database and wallet file up front. Each case then
            // picks the fields its kind of connection uses.
            String strPW = connPanel.getPassword();
            String strHost = connPanel.getDBHost();
            String strSID = null;
            int iPort = 0;
            String strServiceName = null;
            String strCustomProxyHost = null;
            String strCloudServiceName = null;
            String strWalletZipFile = connPanel.getCloudWalletZipFile();

            String strDB = connPanel.getDatabase();         

            // Tab 0 holds a connection by host, port, SID or service name. Tab 1 holds a custom
            // connection string. Tab 2 holds a cloud wallet reached through a proxy host and port.
            // Any other tab index adds nothing to preferences.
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

                // A blank or non-numeric proxy port is stored as 0. For example, an empty field
                // gives 0 and 8080 gives 8080.
                case 2:
                    try {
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

                        boolean bOverwrite = true;
                        try {
                            // Copies the wallet zip into a path named after the connection and
                            // user, replacing any earlier copy. If no path is given or the copy
                            // fails, this is only logged and the connection stays added.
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

                // storePassword is set on the descriptor that was just added to pd, so the save
                // below writes it.
                if (connPanel.isSavePasswordSelected())
                {
                    PreferencesData.ConnectionDescriptor usr = pd.getDB(strConnName);
                    usr.storePassword = true;
                }
             
                // Save errors are ignored, and the connection stays loaded and listed for this
                // session.
                try {
                    GlobalContext.getPreferences().savePreferences();
                } catch (Exception e) {
                }
            }                  

            // Leaves the loop after the one pass that succeeded.
            break;
        }
        
        // Disposed once the loop ends, on success or cancel. The controls are then recomputed for
        // the new selection.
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
        // Copies with Util.copy. bOverwrite decides whether an existing destination file is
        // replaced. The connection and user names are accepted as arguments alongside the two
        // paths.
        Util.copy(new File(strZipFile), new File(strDestFile), bOverwrite); 
    }

    /**
     * Runs on every combo selection. It returns early when the selection equals the current data
     * source, unless forced. The load/add/remove item, or a forced call, opens the connection
     * dialog. A data source item switches to that source, loading it first if it is not cached.
     * The separator jumps back to the current data source. Each switch first closes all editors,
     * and a refused close puts the previous selection back.
     */
    private void addoreditConnection()
    {
    	// numConn counts only data sources, so index numConn is the separator and numConn+1 is the
    	// load/add/remove item. For example, 3 loaded names give 5 items, with the separator at 3
    	// and the load item at 4.
    	int    numConn = databaseCombo.getItemCount()-2;

        String currentdsrc = null;

        if (numConn > 0 && mvnavi.getMapViewerMetadata() != null) {
            currentdsrc = mvnavi.getMapViewerMetadata().getDataSource();

        }

        // -1 means nothing is selected, so there is nothing to act on.
        int   index = databaseCombo.getSelectedIndex();
        if (index == -1)
            return;
        String seldsrc = databaseCombo.getSelectedItem().toString();
        // Skipped when forced, so the dialog still opens although the selected name has not
        // changed.
        if (!forceLoadAddRemove && currentdsrc != null && seldsrc != null)
            if (currentdsrc.equalsIgnoreCase(seldsrc))
                return;    // No changes
        if (index == numConn+1 || forceLoadAddRemove) {
            // Reset before any dialog appears, so a later plain selection is handled normally.
            forceLoadAddRemove = false;

            // special case: select another data source to load or add another connection.
            if (! closeAllEditors()) {
                // Putting the previous selection back fires this method again, and that call stops
                // at the no-change check.
                if (currentdsrc != null)
                    databaseCombo.setSelectedItem(currentdsrc);
                else
                    databaseCombo.setSelectedIndex(0);
                return;
            }

            ConnectionDialog connDlg = new ConnectionDialog(this);

            // Only data sources are handed to the dialog, never the two fixed items.
            if (numConn > 0) {
                String[] datasrcs = new String[numConn];
                for (int i = 0; i < numConn; i++)
                    datasrcs[i] = (String)databaseCombo.getItemAt(i);
                connDlg.setDataSourceList(datasrcs);
            }

            // Connections that preferences marked invalid are listed in the dialog as well.
            // removeConnection handles their removal separately.
            Vector invalidDbs = GlobalContext.getPreferences().getInvalidConnections();
            if (invalidDbs.size() > 0) {
                String[] dsrcs = (String[])invalidDbs.toArray(new String[invalidDbs.size()]);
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
                // After a successful add or load, the last listed data source is made current.
                // That is where addToDataSourceListNames puts a new name.
                if (connDlg.getCloseStatus()) {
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
                // A remove with no data sources listed selects index 0. Otherwise the selection is
                // put back only after a successful close.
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
            // The controls are recomputed after the dialog, whatever the outcome.
            updateGUIStatus(false);
        }
        else {
            // A data source item. Editors close first; then, on first use, the source is loaded
            // after a yes/no question.
            if (index < numConn) {
                if (!closeAllEditors()) {
                    if (currentdsrc != null)
                        databaseCombo.setSelectedItem(currentdsrc);
                    return;
                }
                // Not found in dbConnections means the source was never loaded in this session, or
                // a refresh just removed it.
                if (dbConnections.get(seldsrc) == null) {
                    String   message = MessagesBundle.getFormattedMessage("load_Datasource_question", seldsrc);
                    int     sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Load_datasource"), JOptionPane.YES_NO_OPTION);
                    if (sel != JOptionPane.YES_OPTION) {
                        // Answering no, or a failed load, puts the previous data source back in
                        // the combo.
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

    /**
     * Removes a data source from the combo, the caches and preferences, then saves preferences.
     * Invalid connections are handled first and are only dropped from the invalid list and from
     * preferences. If the removed source was current, index 0 is selected and loaded, or the
     * navigators are cleared when none remain. Returns false for null, or when no data source is
     * listed.
     */
    @Override
    public boolean removeConnection(String datasource) {
        if (datasource == null)
            return false;

        // info[0] is the connection name and info[1] the user name, the same split used everywhere
        // in this class.
        String[]  info = Util.breakDownDataSrc(datasource);
        String   connName = null;
        String   userName = null;
        if (info != null) {
            connName = info[0];
            userName = info[1];
        }
        PreferencesData  pd = GlobalContext.getPreferences().getPrefData();

        // Invalid entries are deleted from preferences by their full data source string. Valid
        // entries are deleted further down by connection and user name.
        Vector invalidDbs = GlobalContext.getPreferences().getInvalidConnections();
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

        // Fewer than 3 items means only the two fixed items remain.
        if (databaseCombo.getItemCount() < 3) {
            return false;   // no items or one item.
        }

        String  seldatasrc = mvnavi.getMapViewerMetadata().getDataSource();

        DBConnection  dbconn = getDBConnection(datasource);
        if (dbconn != null) {
            // Drops the cached connection and the registered data source, then that user's styles
            // from the style manager of the connection name. The manager itself stays in place for
            // other users of the same connection.
            dbConnections.remove(datasource);
            DSManager.remove(datasource);
            StyleManager   stymgr = (StyleManager)styleManager.get(info[0]);
            if (stymgr != null) {
                stymgr.deleteUserStyles(userName);
            }
        }
        // Removing the item from the combo can fire addoreditConnection. The selection is set
        // explicitly just below, so the final state does not depend on that call.
        databaseCombo.removeItem(datasource);

        pd.deleteDb(connName, userName);
        try {
            GlobalContext.getPreferences().savePreferences();
        } catch (Exception ex) {}

        // The current data source was read from the navigator before anything was removed.
        if (datasource.equalsIgnoreCase(seldatasrc)) {
            // select another data source and load it.
            databaseCombo.setSelectedIndex(0);

            if (databaseCombo.getItemCount() > 2) {
                String seldsrc = databaseCombo.getSelectedItem().toString();
                if (dbConnections.get(seldsrc) == null) {
                    // If loading the replacement fails, the navigators are cleared.
                    // setDBConnection then returns at once, because nothing was cached for it.
                    if (! loadConnection(seldsrc)) {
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

    /**
     * Empties all three navigators. The caches and the combo are not touched.
     */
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

    /**
     * The argument is used directly as the key. The table is keyed by connection name, the first
     * part of breakDownDataSrc, so a full data source string finds nothing unless it is identical
     * to its connection name.
     */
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

    /**
     * Null for an unknown or unloaded data source. Hashtable.get throws on a null key, hence the
     * explicit check.
     */
    @Override
    public DBConnection getDBConnection(String datasource)
    {
        if (datasource == null)
            return null;
        return (DBConnection)dbConnections.get(datasource);
    }

    /**
     * Makes an already loaded data source current. It pushes the source's metadata, spatial
     * tables, spatial models and connection style manager into the navigators, sets theme and
     * table menus for its database type, selects it in the combo and checks metadata preferences.
     * It does nothing unless loadConnection has put the source into dbConnections.
     */
    @Override
    public void setDBConnection(String datasource)
    {
        if (datasource == null)
            return;

        DBConnection   dbConn = (DBConnection)dbConnections.get(datasource);
        if (dbConn == null)
            return;

        // set map viewer metadata.
        mvnavi.setMetadata(dbConn.getMapViewerMetadata());

        // set style manager
        String[]  info = Util.breakDownDataSrc(datasource);
        // The connection name keys the style manager, so several users on one connection share the
        // same manager.
        StyleManager  stymgr = (StyleManager)styleManager.get(info[0]);
        mvnavi.setStyleManager(stymgr);

        // set menu item status.
        String   dbType = DSManager.getDataSourceType(datasource);
        // The database type from DSManager decides which theme and table menu items the navigators
        // offer.
        mvEvents.setThemeMenuStatus(dbType);
        // set navigators.
        // set spatial tables navigator
        dbDataPane.getSpatialTablesNavigator().setSpatialTables(dbConn.getDBSpatialTables());
        dbDataPane.getSpatialTablesNavigator().setStyleManager(stymgr);
        stEvents.setMenuItemStatus(dbType);
        // set spatial models navigator
        dbDataPane.getSpatialModelsNavigator().setSpatialModels(dbConn.getDBSpatialModels());
        dbDataPane.getSpatialModelsNavigator().setStyleManager(stymgr);

        // Selecting the item fires addoreditConnection, which returns at once because the
        // navigator already holds this data source.
        databaseCombo.setSelectedItem(datasource);
        // Preferences can still be null while main is starting up.
        if (GlobalContext.getPreferences() != null) {
            GlobalContext.getPreferences().validateMetadataPreferences(datasource, dbConn.getMapViewerMetadata());
        }
    }

    /**
     * Loads the metadata, tables and models of one data source on a LoadDatabaseConnection thread
     * while a modal progress dialog is shown. It then attaches a StyleManager and records the
     * user's style names. Returns false, after a warning, if the source is already loaded or not
     * registered, and returns false if the load is cancelled. Callers then call setDBConnection to
     * make the source current.
     */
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

        // Starts a fresh message tab for this data source. Every other message tab is dropped,
        // including mb_console.
        if (messagePanel.getComponent(datasource) == null) {
            messagePanel.removeAll();
            MessagePanel  msgPane = new MessagePanel();
            addToMessagePanel(datasource, null, msgPane, null);
        }
        if (messageFrame.isVisible())
            messageWindow.setSelected(true);

        // The data source must already be registered with DSManager. A missing entry only shows a
        // warning.
        AbstractDBDataSource  adb = (AbstractDBDataSource)DSManager.get(datasource);
        if (adb == null) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("must_Datasource_register", datasource), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // The thread puts its DBConnection into dbConnections first and hides the dialog when it
        // is done. setVisible(true) blocks until then, or until the user cancels.
        ProgressDialog dlg = new ProgressDialog();
        LoadDatabaseConnection ldconn = new LoadDatabaseConnection(datasource, dlg);
        ldconn.start();
        dlg.setVisible(true);
        // On cancel the partly filled entry is removed, so a later load starts over.
        if (dlg.isCancelled()) {
            dbConnections.remove(datasource);
            dlg.dispose();
            return false;
        }
        dlg.dispose();

        // Extract metadata.
        DBConnection      dbConn = (DBConnection)dbConnections.get(datasource);
        MapViewerMetadata mvmeta = dbConn.getMapViewerMetadata();

        String[]  info = Util.breakDownDataSrc(datasource);
        if (info != null) {
            String   connName = info[0];
            String   userName = info[1];

            // Reuse order: first the manager for this connection name, then one owned by another
            // data source on the same database, found by getStyleManagerFromSameScheme, and
            // otherwise a new one. In every case it is stored under the connection name.
            StyleManager stymgr = (StyleManager)styleManager.get(connName);
            if (stymgr == null) {
                stymgr = getStyleManagerFromSameScheme(datasource);
                if (stymgr == null)
                    stymgr = new StyleManager(connName);
            }
            styleManager.put(connName, stymgr);
            // The user name is upper-cased for its UserStyles, so scott and SCOTT share one entry.
            UserStyles userSty = new UserStyles(connName, userName.toUpperCase());
            stymgr.addUserStyles(userSty);

            // Style names for each of the six style types are copied from the loaded metadata into
            // the user's UserStyles.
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

    /**
     * Looks for a style manager already owned by another data source on the same database. Keys
     * are compared with the new name first. Then native data sources match on host, SID and port,
     * and JavaDB sources on name. A cast to the wrong class throws and the empty catch turns that
     * into no match, so each pair is tried against both kinds.
     */
    private StyleManager getStyleManagerFromSameScheme(String newdsrc)
    {
        if (newdsrc == null || styleManager.size() == 0)
            return null;
        Enumeration e = styleManager.keys();
        // The loop runs by the table's size with its own enumeration, so the table must not change
        // while it runs.
        for (int i = 0; i < styleManager.size(); i++) {
            String  dsrc = (String)e.nextElement();
            if (dsrc.equalsIgnoreCase(newdsrc))
                return (StyleManager)styleManager.get(dsrc);
            AbstractDBDataSource  adb = (AbstractDBDataSource)DSManager.get(dsrc);
            // Entries without a registered data source cannot be compared and are skipped.
            if (adb == null)
                continue;
            AbstractDBDataSource  adbin = (AbstractDBDataSource)DSManager.get(newdsrc);
            if (adbin == null)
                continue;

            // not native Oracle sources: fall through to the JavaDB check
            try {
                // Both sides must be native data sources. Otherwise the cast throws and the JavaDB
                // test below is tried.
                NativeOracleDataSource nadb = (NativeOracleDataSource)adb;
                NativeOracleDataSource nadbin = (NativeOracleDataSource)adbin;
                if (nadb.getHost().equalsIgnoreCase(nadbin.getHost()) &&
                    nadb.getSID().equalsIgnoreCase(nadbin.getSID()) &&
                    nadb.getPort().equalsIgnoreCase(nadbin.getPort()))
                    return (StyleManager)styleManager.get(dsrc);
            }
            catch (Exception ex) {}

            try {
                JavaDBDataSource nadb = (JavaDBDataSource)adb;
                JavaDBDataSource nadbin = (JavaDBDataSource)adbin;
                if (nadb.getName().equalsIgnoreCase(nadbin.getName())) {
                    return (StyleManager)styleManager.get(dsrc);
                }
            }
            catch (Exception ex) {}
        }
        return null;
    }

    /**
     * Previews the selected navigator node according to its parent category. A basemap parent
     * opens the basemap preview and the listed theme parents open the theme preview. Any other
     * node does nothing. Parents are matched by their label text, ignoring case.
     */
    private void previewData()
    {
        DefaultMutableTreeNode   node = (DefaultMutableTreeNode)mvnavi.getLastSelectedPathComponent();
        if (node == null) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Select_basemap_or_theme"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Category folders sit directly under the root, so the node's parent names its kind.
        DefaultMutableTreeNode   parent = (DefaultMutableTreeNode)node.getParent();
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


    /**
     * Open a database
     */
    private void openDatabase() throws OMSException {
        // Database connection dialog
        OpenDatabasePanel openPanel = new OpenDatabasePanel();
        // The panel returns a data source and, optionally, a category and an item name to open.
        OlafDialog openDialog = new OlafDialog(MessagesBundle.getMessage("Open_database_item"), openPanel);
        openDialog.setHelpTopic("open_dbitem");
        openDialog.setSize(300,250);
        openDialog.show();
        if (!openDialog.isCancelled()) {
            // Editors are closed only when switching to a different data source. Staying on the
            // same one keeps them open.
            if (!mvnavi.getMapViewerMetadata().getDataSource().equals(openPanel.getDataSource())) {
                // there is new database to open, need to close all editors
                closeAllEditors();
            }
            // Load database connection
            setDBConnection(openPanel.getDataSource());
            // The item is looked up in the navigator by name under its category and passed to the
            // opener for maps, themes, styles, fonts or cached maps. A name that is not found does
            // nothing.
            String selnode = openPanel.getSelectedNode();
            String parentNode = openPanel.getParentNode();
            if ((selnode != null) && (parentNode != null)) {
                // A metadata item is selected, need to bring up the item for edit
                DefaultMutableTreeNode node = null;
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
                    // Cached maps are opened by their name string, not by the node.
                    if (node != null) mvEvents.openMapCache(node.toString());
                }
            }
        }
        // Disposed on every path, including cancel.
        openDialog.dispose();
    }

    /**
     * Update database preferences file
     */
    private void updatePreferencesFile() {
        // Saves preferences for the selected data source's connection and user. Nothing happens
        // when no data source is listed or the name cannot be split, and save errors are ignored.
        if (databaseCombo.getItemCount() < 3) return;
        String datasource = databaseCombo.getSelectedItem().toString();
        String[] info = Util.breakDownDataSrc(datasource);
        if (info == null) return;
        String connName = info[0];
        String userName = info[1];
        try {
            GlobalContext.getPreferences().savePreferences(connName, userName);
        }
        catch (Exception e) {}
    }

    /**
     * Refresh navigators
     */
    private void refreshNavigators(boolean question) {
        // Reloads the selected data source from the database. With question set to true, the user
        // confirms and all editors close first. importMetadata passes false and skips both steps.
        if (databaseCombo.getItemCount() < 3) return;
        String datasource = databaseCombo.getSelectedItem().toString();
        String[] info = Util.breakDownDataSrc(datasource);
        if (info != null) {
            if (question) {
                // ask if reload the navigators
                String message = MessagesBundle.getFormattedMessage("reload_Datasource_question", datasource);
                int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Refresh_data"), JOptionPane.YES_NO_OPTION);
                // Closing the confirmation counts as no.
                if ((sel == JOptionPane.NO_OPTION) || (sel == JOptionPane.CLOSED_OPTION)) return;
                // close all windows
                if (!closeAllEditors()) return;
            }

            String connName = info[0];
            String userName = info[1];
            // clear the style library
            StyleManager stymgr = (StyleManager) styleManager.get(connName);
            // The user's styles are dropped before the reload, which adds them again in
            // loadConnection.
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
        // Sends the selected node, by its parent category, to the basemap, theme or style
        // duplicate handler. Fonts count as styles. Cached maps and other nodes are ignored.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) mvnavi.getLastSelectedPathComponent();
        if (node == null) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Select_style_theme_or_basemap"),
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Category text is compared ignoring case, the same way as in previewData and
        // deleteMetadata.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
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
        // Same routing as duplicateMetadata, plus cached maps, which go to the cache delete
        // handler.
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
        // Stops any preview rendering in the tab before removing it, and unchecks the multiple
        // preview item when the tab is a spatial view. -1 is ignored.
        if (index == -1) return;
        Component comp = dataPanel.getComponentAt(index);
        abortRendering(comp);
        if (comp instanceof SpatialViewPanel) {
            multiPreview.setSelected(false);
        }
        dataPanel.removeTabAt(index);
    }

    /**
     * Remove all data panel
     */
    private void removeAllDataPanel() {
        // Aborts rendering in every tab first, then removes all tabs in one call.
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
        // Finds the preview panel in an editor tab, a bare preview tab or a spatial view, and
        // tells its draw panel to abort rendering. Other components, and panels without a draw
        // panel, are ignored.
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
        // Closes by exact title through indexOfTab, unlike removeFromDataPanel, which ignores
        // case. It does not ask to save.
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
        // Data source comes from the spatial tables navigator. The database version check in the
        // sdovis Util class must pass and the georaster metadata view must be present, or a
        // warning is shown and nothing happens.
        String datasource = dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().getDataSource();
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

        // The wizard has finished by the time construction returns, because isSuccessful is read
        // immediately afterwards.
        ImportImageWizard impwizard = new ImportImageWizard(datasource);
        if (impwizard.isSuccessful()) {
            // The upper-cased table is added to the georaster list and the geometry list if it is
            // missing there, and the georaster theme wizard then starts on it.
            String tableName = impwizard.getGeoRasterTableName().toUpperCase();
            if (!dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().containsGeoRasterTable(tableName)) {
                dbDataPane.getSpatialTablesNavigator().addGeoRasterTable(tableName);
            }
            if (!dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().containsGeometryTable(tableName)) {
                dbDataPane.getSpatialTablesNavigator().addGeometryTable(tableName);
            }
            stEvents.startGeorasterThemeWizard(tableName);
        }
    }

    /**
     * Import a shapefile
     */
    private void importShapefile() {
        // Runs the shapefile wizard on the data source of the spatial tables navigator, using the
        // current style manager for any theme it creates.
        String datasource = dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().getDataSource();
        if (datasource == null) return;
        // Each used table is upper-cased before it is checked and added, so shp_roads and
        // SHP_ROADS count as one table.
        ImportShapefileWizard impwizard = new ImportShapefileWizard(datasource, mvnavi.getStyleManager());
        if (impwizard.isSuccessful()) {
            String[] tablenames = impwizard.getUsedTables();
            // No tables means nothing to add, and the theme step is skipped too.
            if ((tablenames == null) || (tablenames.length == 0)) return;
            for (int i = 0; i < tablenames.length; i++) {
                if (!dbDataPane.getSpatialTablesNavigator().getDBSpatialTables().containsGeometryTable(tablenames[i].toUpperCase())) {
                    dbDataPane.getSpatialTablesNavigator().addGeometryTable(tablenames[i].toUpperCase());
                    // update GlobalContext cache
                    GlobalContext.addToDataSourceGeometryTablesList(datasource, tablenames[i].toUpperCase());
                }
            }
            // A created theme is added to the navigator and opened in an editor straight away.
            if (impwizard.themeCreated()) {
                String themeName = impwizard.getThemeName().toUpperCase();
                mvEvents.editTheme(mvnavi.addGeometryTheme(themeName));
            }
        }
    }

    /**
     * Launch export wizard
     */
    private void exportTables() {
        // Checks that the OGR binding class org.gdal.ogr.ogr can be loaded. If it cannot, an error
        // is shown and the export wizard is never opened.
        try {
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
        // Geometry tables come from the cache that LoadDatabaseConnection filled when the data
        // source was loaded.
        String[] geomTables = GlobalContext.getDataSourceGeometryTables(datasource);
        new ExportWizard(datasource, geomTables);
    }

  /**
   * Static, so callers without a MapBuilder can use it. It lets the user pick a font file, builds
   * a TTFontEditor on the current style manager and opens it in a tab titled New_Truetype_Font.
   * The main application registered in GlobalContext must be a MapBuilder, as the cast at the end
   * requires.
   */
  public static void importTTF(String datasource) {
    if (datasource == null)
      return;

    // A file chooser kept in GlobalContext, so the folder last browsed is remembered between
    // imports.
    JFileChooser fc = GlobalContext.getTTFontFileChooser();
    int returnVal = fc.showDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("Select_message"));

    // Any choice other than approve leaves everything unchanged.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      log.info("Font file selected: " + file.getAbsolutePath());

      EditorPanel edpane = new EditorPanel();

      // The style manager comes from the navigator, meaning the one of the current data source,
      // not one looked up by the datasource argument.
      StyleManager stymgr = GlobalContext.getMapViewerNavigator().getStyleManager();
      TTFontEditor editor = new TTFontEditor(stymgr);
      editor.beginNewTTF();
      editor.setDataSource(datasource);
      editor.setTTFont(file.getPath());
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

      ImageIcon styleFolderIcon = Icons.getIcon("font.png");
      String toolTip = null;
      ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("New_Truetype_Font", styleFolderIcon, edpane,
                                                                      toolTip);
    }
  }

  /**
   * Imports metadata from a file into the selected data source on an ImpExpMetadataThread, then
   * shows its report and refreshes the navigators without asking. Nothing runs if no category is
   * ticked, and a blank file name only shows a warning.
   */
  private void importMetadata() {
    if (databaseCombo.getItemCount() < 3) {
      return;
    }
    // Read before the dialog opens, so the import targets the data source selected when the menu
    // item was used.
    String dsrc = databaseCombo.getSelectedItem().toString();

    ImpExpMetadataPanel metaPanel = new ImpExpMetadataPanel();
    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Import_metadata"), metaPanel);
    metaDialog.setHelpTopic("impexp_metadata");
    metaDialog.setSize(300, 260);
    metaDialog.show();

    if (!metaDialog.isCancelled()) {
      String fileName = metaPanel.getFileName();

      if (fileName != null && fileName.trim().length() != 0) {
        boolean styles = metaPanel.isStyleSelected();
        boolean themes = metaPanel.isThemeSelected();
        boolean basemaps = metaPanel.isBaseMapSelected();
        boolean tilelayers = metaPanel.isTileLayerSelected();
        boolean overwriteMeta = metaPanel.overwriteMetadata();

        // With no category selected, only a warning is logged and no thread starts.
        if (!(styles || themes || basemaps || tilelayers)) {
          log.warning("No metadata has been selected for import.");
        } else {
          ProgressDialog dlg = new ProgressDialog();
          ImpExpMetadataThread metathread =
            new ImpExpMetadataThread(dsrc, fileName, false, overwriteMeta, dlg);
          metathread.useMetadata(styles, themes, basemaps, tilelayers);
          metathread.start();
          dlg.setVisible(true);
          if (dlg.isCancelled()) {
            log.warning("Import of metadata was cancelled.");
          } else {
            TextAreaPanel taPanel = new TextAreaPanel();
            OlafDialog reportDialog = new OlafDialog(MessagesBundle.getMessage("Metadata_import_report"), taPanel);
            reportDialog.setSize(540, 340);
            reportDialog.setHelpButtonVisible(false);
            reportDialog.setAsCloseSelection(true);
            taPanel.setTextContents(metathread.getOutputReport());
            reportDialog.show();
            reportDialog.dispose();

            if (styles) {
              String[] info = Util.breakDownDataSrc(dsrc);
              if (info != null && mvnavi.getStyleManager() != null) {
                mvnavi.getStyleManager().addAllSDOUser(info[1]);
              }
            }
            // Passing false reloads the navigators without asking and without closing editors.
            refreshNavigators(false);
          }
          // Disposed on both paths, after the report dialog when there was one.
          dlg.dispose();
        }
      } else {
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_file_name"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      }
    }
    metaDialog.dispose();
  }

  /**
   * Returns a sorted copy in natural String order, which is case-sensitive, so B comes before a.
   * Null or empty input gives null. For example, {b, A, a} becomes {A, a, b}.
   */
  private String[] sortStringArray(String[] array) {

    if (array == null || array.length == 0)
      return null;

    ArrayList<String> values = new ArrayList<String>();
    for (int i = 0; i < array.length; i++)
      values.add(array[i]);

    Collections.sort(values);

    return values.toArray(new String[values.size()]);
  }

  /**
   * Fills the panel with every metadata name of the current data source, sorted, then loops on the
   * dialog until an export starts or the user cancels. Each rejected input, such as a blank file
   * name, nothing selected or a declined overwrite, shows a message and opens the dialog again
   * with the selections kept.
   */
  private void exportMetadata() {
    if (databaseCombo.getItemCount() < 3) {
      return;
    }

    String dsrc = databaseCombo.getSelectedItem().toString();

    ExportMetadataPanel expPanel = new ExportMetadataPanel();
    // The navigator's current metadata supplies the names, so the lists match the data source
    // shown in the tree.
    String[] tlayers = mvnavi.getMapViewerMetadata().getCachedMaps();
    String[] bmaps = mvnavi.getMapViewerMetadata().getBaseMaps();
    String[] annoThemes = mvnavi.getMapViewerMetadata().getAnnotationThemes();
    String[] ctgeomThemes = mvnavi.getMapViewerMetadata().getCustomGeometryThemes();
    String[] geomThemes = mvnavi.getMapViewerMetadata().getGeometryThemes();
    String[] georThemes = mvnavi.getMapViewerMetadata().getGeoRasterThemes();
    String[] imgThemes = mvnavi.getMapViewerMetadata().getImageThemes();
    String[] lrsThemes = mvnavi.getMapViewerMetadata().getLrsThemes();
    String[] netThemes = mvnavi.getMapViewerMetadata().getNetworkThemes();
    String[] topoThemes = mvnavi.getMapViewerMetadata().getTopologyThemes();
    String[] wfsThemes = mvnavi.getMapViewerMetadata().getWfsThemes();
    String[] wmsThemes = mvnavi.getMapViewerMetadata().getWmsThemes();
    String[] wmtsThemes = mvnavi.getMapViewerMetadata().getWmtsThemes();
    String[] advStyles = mvnavi.getMapViewerMetadata().getAdvancedStyles();
    String[] areaStyles = mvnavi.getMapViewerMetadata().getAreaStyles();
    String[] colorStyles = mvnavi.getMapViewerMetadata().getColorStyles();
    String[] lineStyles = mvnavi.getMapViewerMetadata().getLineStyles();
    String[] markerStyles = mvnavi.getMapViewerMetadata().getMarkerStyles();
    String[] textStyles = mvnavi.getMapViewerMetadata().getTextStyles();
    String[] ttfStyles = mvnavi.getMapViewerMetadata().getTTFonts();

    expPanel.addTileLayers(sortStringArray(tlayers), true);
    expPanel.addBaseMaps(sortStringArray(bmaps), true);
    expPanel.addThemes("Annotation", sortStringArray(annoThemes), true);
    expPanel.addThemes("Custom Geometry", sortStringArray(ctgeomThemes), true);
    expPanel.addThemes("Geometry", sortStringArray(geomThemes), true);
    expPanel.addThemes("GeoRaster", sortStringArray(georThemes), true);
    expPanel.addThemes("Image", sortStringArray(imgThemes), true);
    expPanel.addThemes("LRS", sortStringArray(lrsThemes), true);
    expPanel.addThemes("Network", sortStringArray(netThemes), true);
    expPanel.addThemes("Topology", sortStringArray(topoThemes), true);
    expPanel.addThemes("WFS", sortStringArray(wfsThemes), true);
    expPanel.addThemes("WMS", sortStringArray(wmsThemes), true);
    expPanel.addThemes("WMTS", sortStringArray(wmtsThemes), true);
    expPanel.addStyles("Advanced", sortStringArray(advStyles), true);
    expPanel.addStyles("Area", sortStringArray(areaStyles), true);
    expPanel.addStyles("Color", sortStringArray(colorStyles), true);
    expPanel.addStyles("Line", sortStringArray(lineStyles), true);
    expPanel.addStyles("Marker", sortStringArray(markerStyles), true);
    expPanel.addStyles("Text", sortStringArray(textStyles), true);
    expPanel.addStyles("Truetype Font", sortStringArray(ttfStyles), true);

    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Export_metadata"), expPanel);
    metaDialog.setHelpTopic("impexp_metadata");
    metaDialog.setSize(780, 400);

    while (true) {
      metaDialog.show();

      if (metaDialog.isCancelled()) {
        break;
      }

      // Read again on every pass, so a corrected name is picked up after a warning.
      String fileName = expPanel.getFileName();

      if (fileName == null || fileName.trim().length() == 0) {
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_file_name"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      tlayers = expPanel.getSelectedTileLayers();
      bmaps = expPanel.getSelectedBaseMaps();
      String[] themes = expPanel.getSelectedThemes();
      String[] styles = expPanel.getSelectedStyles();

      boolean incldep = expPanel.includeDependencies();
      int numberOfItems = expPanel.getNumberOfItems();
      int numberOfSelectedItems = expPanel.getNumberOfSelectedItems();

      if (numberOfSelectedItems == 0) {
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("No_metadata_for_export"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      // Dependencies are dropped when every item is already selected, since there is nothing more
      // to pull in. For example, 40 items with 40 selected turns incldep off and logs a note.
      if (incldep && numberOfItems == numberOfSelectedItems) {
        incldep = false;
        log.info("All metadata items has been selected for export. Export dependencies is ignored.");
      }

      File f = new File(fileName);

      // Only an existing file triggers the question. Yes proceeds, while No, Cancel and closing
      // the question all reopen the export dialog.
      if (f.exists()) {
        String message = MessagesBundle.getFormattedMessage("overwrite_file_question", fileName);
        int sel =
          JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Export_metadata"),
                                        JOptionPane.YES_NO_CANCEL_OPTION);
        if (sel == JOptionPane.CANCEL_OPTION || sel == JOptionPane.CLOSED_OPTION || sel == JOptionPane.NO_OPTION) {
          continue;
        }
      }

      // The thread runs while the modal progress dialog is shown, and the dialog closes when the
      // export ends or is cancelled.
      ProgressDialog dlg = new ProgressDialog();
      ExportMetadataThread metathread =
        new ExportMetadataThread(dsrc, fileName, tlayers, bmaps, themes, styles, incldep, dlg);
      metathread.start();
      dlg.setVisible(true);
      if (dlg.isCancelled()) {
        log.warning("Export of metadata was cancelled.");
      } else {
        JOptionPane.showMessageDialog(this, "Export file [" + fileName.trim() + "] has been generated.",
                                      MessagesBundle.getMessage("Information_message"), JOptionPane.INFORMATION_MESSAGE);
      }
      dlg.dispose();
      // Any export that was started ends the loop, whether it finished or was cancelled.
      break;
    }
    metaDialog.dispose();
  }

  /**
   * Works like exportMetadata but writes three XML files into a folder, each name starting with
   * the panel's prefix. It offers no basemaps and no dependency option.
   */
  private void exportMetadataToXML() {
    if (databaseCombo.getItemCount() < 3) {
      return;
    }

    String dsrc = databaseCombo.getSelectedItem().toString();

    ExportMetadataToXMLPanel expPanel = new ExportMetadataToXMLPanel();
    String[] tlayers = mvnavi.getMapViewerMetadata().getCachedMaps();
    String[] annoThemes = mvnavi.getMapViewerMetadata().getAnnotationThemes();
    String[] ctgeomThemes = mvnavi.getMapViewerMetadata().getCustomGeometryThemes();
    String[] geomThemes = mvnavi.getMapViewerMetadata().getGeometryThemes();
    String[] georThemes = mvnavi.getMapViewerMetadata().getGeoRasterThemes();
    String[] imgThemes = mvnavi.getMapViewerMetadata().getImageThemes();
    String[] lrsThemes = mvnavi.getMapViewerMetadata().getLrsThemes();
    String[] netThemes = mvnavi.getMapViewerMetadata().getNetworkThemes();
    String[] topoThemes = mvnavi.getMapViewerMetadata().getTopologyThemes();
    String[] wfsThemes = mvnavi.getMapViewerMetadata().getWfsThemes();
    String[] wmsThemes = mvnavi.getMapViewerMetadata().getWmsThemes();
    String[] wmtsThemes = mvnavi.getMapViewerMetadata().getWmtsThemes();
    String[] advStyles = mvnavi.getMapViewerMetadata().getAdvancedStyles();
    String[] areaStyles = mvnavi.getMapViewerMetadata().getAreaStyles();
    String[] colorStyles = mvnavi.getMapViewerMetadata().getColorStyles();
    String[] lineStyles = mvnavi.getMapViewerMetadata().getLineStyles();
    String[] markerStyles = mvnavi.getMapViewerMetadata().getMarkerStyles();
    String[] textStyles = mvnavi.getMapViewerMetadata().getTextStyles();
    String[] ttfStyles = mvnavi.getMapViewerMetadata().getTTFonts();

    expPanel.addTileLayers(sortStringArray(tlayers), true);
    expPanel.addThemes("Annotation", sortStringArray(annoThemes), true);
    expPanel.addThemes("Custom Geometry", sortStringArray(ctgeomThemes), true);
    expPanel.addThemes("Geometry", sortStringArray(geomThemes), true);
    expPanel.addThemes("GeoRaster", sortStringArray(georThemes), true);
    expPanel.addThemes("Image", sortStringArray(imgThemes), true);
    expPanel.addThemes("LRS", sortStringArray(lrsThemes), true);
    expPanel.addThemes("Network", sortStringArray(netThemes), true);
    expPanel.addThemes("Topology", sortStringArray(topoThemes), true);
    expPanel.addThemes("WFS", sortStringArray(wfsThemes), true);
    expPanel.addThemes("WMS", sortStringArray(wmsThemes), true);
    expPanel.addThemes("WMTS", sortStringArray(wmtsThemes), true);
    expPanel.addStyles("Advanced", sortStringArray(advStyles), true);
    expPanel.addStyles("Area", sortStringArray(areaStyles), true);
    expPanel.addStyles("Color", sortStringArray(colorStyles), true);
    expPanel.addStyles("Line", sortStringArray(lineStyles), true);
    expPanel.addStyles("Marker", sortStringArray(markerStyles), true);
    expPanel.addStyles("Text", sortStringArray(textStyles), true);
    expPanel.addStyles("Truetype Font", sortStringArray(ttfStyles), true);

    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Export_metadata"), expPanel);
    metaDialog.setHelpTopic("impexp_metadata");
    metaDialog.setSize(780, 400);

    while (true) {
      metaDialog.show();

      if (metaDialog.isCancelled()) {
        break;
      }

      String dirName = expPanel.getFolderName();
      String prefix = expPanel.getPrefix();

      if (dirName == null || dirName.trim().length() == 0) {
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_dir_name"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      // dirName becomes a path prefix rather than a folder. Folder /out with prefix db1_ gives
      // /out/db1_, so the files are /out/db1_CACHED_MAPS.xml, /out/db1_THEMES.xml and
      // /out/db1_STYLES.xml.
      dirName = dirName + File.separator + prefix;

      tlayers = expPanel.getSelectedTileLayers();
      String[] themes = expPanel.getSelectedThemes();
      String[] styles = expPanel.getSelectedStyles();

      expPanel.getNumberOfItems();
      int numberOfSelectedItems = expPanel.getNumberOfSelectedItems();

      if (numberOfSelectedItems == 0) {
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("No_metadata_for_export"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      // The three file names are fixed. Only the folder and prefix can change.
      String fn1 = dirName + "CACHED_MAPS.xml";
      String fn2 = dirName + "THEMES.xml";
      String fn3 = dirName + "STYLES.xml";
      File f1 = new File(fn1);
      File f2 = new File(fn2);
      File f3 = new File(fn3);

      // One question covers all three files when any of them exists.
      if (f1.exists() || f2.exists() || f3.exists()) {
        String message = MessagesBundle.getFormattedMessage("overwrite_file_question", fn1 + " or " + fn2 + " or " + fn3);
        int sel =
          JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Export_metadata"),
                                        JOptionPane.YES_NO_CANCEL_OPTION);
        if (sel == JOptionPane.CANCEL_OPTION || sel == JOptionPane.CLOSED_OPTION || sel == JOptionPane.NO_OPTION) {
          continue;
        }
      }

      ProgressDialog dlg = new ProgressDialog();
      ExportMetadataToXMLThread metathread =
        new ExportMetadataToXMLThread(dsrc, dirName, tlayers, themes, styles, dlg);
      metathread.start();
      dlg.setVisible(true);
      if (dlg.isCancelled()) {
        log.warning("Export of metadata was cancelled.");
      } else {
        // Cuts at the last separator to show the folder. For example, /out/db1_ gives /out.
        int pos = dirName.lastIndexOf(File.separator);
        String folder = dirName.substring(0, pos);
        JOptionPane.showMessageDialog(this, "Export files have been generated in folder: [" + folder.trim() +
                                            "] ", MessagesBundle.getMessage("Information_message"),
                                      JOptionPane.INFORMATION_MESSAGE);
      }
      dlg.dispose();
      break;
    }
    metaDialog.dispose();
  }

  /**
   * Starts validation on a thread tied to the dialog, shows the dialog until the user closes it,
   * then disposes it. A listed data source is required.
   */
  private void validateMetadata() {
    if (databaseCombo.getItemCount() < 3) {
      return;
    }
    String dsrc = databaseCombo.getSelectedItem().toString();

    // The dialog receives the navigator's metadata object directly, so validation sees the names
    // loaded for the current data source.
    MetadataValidationDialog dlg =
      new MetadataValidationDialog(GlobalContext.getMainApplication(), dsrc,
                                   mvnavi.getMapViewerMetadata());
    MetadataValidationThread mvThread = new MetadataValidationThread(dlg);
    mvThread.start();
    dlg.setVisible(true);
    dlg.dispose();
  }

  private void inspectGeoRasterTable() {
  }

  /**
   * Asks for source and destination geometry tables, checks that they differ and that the
   * destination key column can be a primary key, then opens a TerritoryPanel tab titled
   * TM_<source>_<destination>. Each failed check shows a warning and reopens the dialog.
   */
  private void territoryManagement() {
    String dsrc = databaseCombo.getSelectedItem().toString();
    String[] tables = Methods.getGeometryTableNames(dsrc, null);

    // Null from the lookup means there are no geometry tables, and the dialog is never shown.
    if (tables == null) {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("No_geometry_tables"),
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    TerritoryTablesPanel tbpanel = new TerritoryTablesPanel(dsrc);
    tbpanel.setSourceTables(tables);
    tbpanel.setDestinationTables(tables);

    OlafDialog trDialog = new OlafDialog(MessagesBundle.getMessage("Territory_management_tables"), tbpanel);
    trDialog.setSize(400, 260);
    trDialog.setHelpTopic("territory_management");

    while (true) {
      trDialog.show();

      if (trDialog.isCancelled())
        break;

      // Compared ignoring case, so roads and ROADS count as the same table and are rejected.
      if (tbpanel.getSourceTable().equalsIgnoreCase(tbpanel.getDestinationTable())) {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      MessagesBundle.getMessage("Equal_tables"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      // The key column is checked against the database before any panel is built.
      if (!Methods.isColumnValidAsPrimaryKey(dsrc, tbpanel.getDestinationTable(),
                                             tbpanel.getDestinationKeyColumn())) {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      MessagesBundle.getFormattedMessage("is_Invalid_primarykey",
                                                                              tbpanel.getDestinationKeyColumn()),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      TerritoryPanel terryPanel = new TerritoryPanel(dsrc, null);
      terryPanel.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      terryPanel.setTerritoryTableKeyColumn(tbpanel.getDestinationKeyColumn());
      terryPanel.buildThemeDefinition(tbpanel.getSourceTable(), tbpanel.getSourceColumn());
      terryPanel.buildTerritoryThemeDefinition(tbpanel.getDestinationTable(), tbpanel.getDestinationColumn());

      // The fixed tooltip, together with the TM_ title, lets addToDataPanel select an already open
      // panel for the same pair of tables.
      String toolTip = "Territory Management";
      ImageIcon previewIcon = Icons.getIcon("preview.png");
      ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("TM_" + tbpanel.getSourceTable() + "_" +
                                                                      tbpanel.getDestinationTable(), previewIcon,
                                                                      terryPanel, toolTip);
      break;
    }
    trDialog.dispose();
  }

           

  
       
    /**
     * Starts from resetGUI's all-off state, then enables controls for the selected combo item and
     * the selected navigator node. With no data source listed, only resetGUI's defaults and the
     * save icons apply. Passing true, for a tree expand or collapse, skips the preview, duplicate
     * and delete items that depend on the selected node.
     */
    @Override
    public void updateGUIStatus(boolean treeexpandedorcollapsed)
    {
        resetGUI();
        // More than two items means at least one data source is listed.
        if (databaseCombo.getItemCount()>2)
        {            
            refreshButton.setEnabled(true);
            refreshNavigator.setEnabled(true);
            
            // The image import item stays off for JAVADB data sources and is on for every other
            // type.
            String dbType = DSManager.getDataSourceType(databaseCombo.getSelectedItem().toString());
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
            // The node's parent names its category, the same rule previewData uses.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)mvnavi.getLastSelectedPathComponent();                        
            DefaultMutableTreeNode fatherNode = null;
            if (node != null)
                fatherNode = (DefaultMutableTreeNode)node.getParent();            
            
            mvnavi.getSelectionPath();
            // By parent: a basemap or theme enables preview, duplicate and delete. A style or font
            // enables duplicate and delete. A cached map enables delete and the application
            // builder.
            if (fatherNode != null && node != null && !treeexpandedorcollapsed)
            {
                String parentNode = fatherNode.toString();                     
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
            
            // The Window menu check follows whether the message frame shows a tab for the current
            // data source.
            messageWindow.setEnabled(true);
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
            // The spatial view delete button depends only on the selected tab, the same rule as
            // the tab change listener.
            Component comp = dataPanel.getSelectedComponent();
            if (comp!= null && comp instanceof SpatialViewPanel)
            {
                delSViewButton.setEnabled(true);
            }    
            else
                delSViewButton.setEnabled(false);
       }
       // Save icons depend on the editors, not on the data source, so they are recomputed in both
       // branches.
       updateSaveIcons();
    }

    
    
    /**
     * Looks up the mnemonic key code for a bundle key.
     */
    private int getMnemonic(String item)
    {
        return Util.getMnemonic(item);
    }

    
    
    /**
     * The panel is given the preferences object itself. Nothing is read back after the dialog
     * closes.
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
     * Same pattern as spatialProviders, applied to the list of certificates.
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

    
    
    /**
     * Same pattern with the language resource list. The result of the dialog leads to no further
     * step here.
     */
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

    
    
    /**
     * Needs a listed data source with metadata loaded. The panel receives the user name, the
     * basemap names, and the server URL and admin user remembered in GlobalContext. After the
     * dialog the edited URL and admin user are stored back for next time, unless it was cancelled.
     */
    private void cleanMapViewerMetadata() 
    {
        if (GlobalContext.getDBNamesComboBox().getItemCount() < 3 || 
           GlobalContext.getMapViewerNavigator().getMapViewerMetadata() == null)
            return;
        
        String datasource = databaseCombo.getSelectedItem().toString();
        String info[] = Util.breakDownDataSrc(datasource);    
        String basemaps[] = GlobalContext.getMapViewerNavigator().getMapViewerMetadata().getBaseMaps();
        
        // info[1] is the user name of the selected data source.
        MVmetadataCleanPanel cleanPanel = new MVmetadataCleanPanel(info[1], basemaps);        
        cleanPanel.setMVurl(GlobalContext.getMapViewerServer());
        cleanPanel.setAdminUser(GlobalContext.getAdminUser());
        
        OlafDialog cmvdDialog = new OlafDialog(MessagesBundle.getMessage("Clean_mapviewer_metadata"), cleanPanel);      
        cmvdDialog.setHelpTopic("clean_mv_metadata");
        cmvdDialog.setSize(460, 480);
        cmvdDialog.setAsCloseSelection(true);
        cmvdDialog.show();
        
        if (!cmvdDialog.isCancelled()) {         
            GlobalContext.setMapViewerServer(cleanPanel.getMVurl());
            GlobalContext.setAdminUser(cleanPanel.getAdminUser());
        }                  
        cmvdDialog.dispose();
    }        

    
    
    
    /**
     * Loops on the preferences dialog until the input is valid or the user cancels. Proxy host and
     * port are checked only while the proxy is on. Valid input updates the global proxy, the
     * connection timeout and the logging level, applies the level to the current data source's
     * messages, and saves preferences.
     */
    private void preferencesUpdate()
    {
        PreferencesData pd = GlobalContext.getPreferences().getPrefData();
        PreferencesPanel prefPanel = new PreferencesPanel();
        
        prefPanel.setProxyServerUse(GlobalContext.useGlobalProxy());  
        prefPanel.setProxyHost(GlobalContext.getMapBuilderGlobalProxyHost());  
        prefPanel.setProxyPort(GlobalContext.getMapBuilderGlobalProxyPort());  
        
        // Called after the proxy values are set, so the fields start out enabled or disabled to
        // match the proxy checkbox.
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
            // Each invalid entry below ends with continue, which shows this dialog again with the
            // user's input still there.
            prefDialog.show();
            if (prefDialog.isCancelled())
                break;
            
            boolean useproxy = prefPanel.useProxyServer();
            String proxyHost = prefPanel.getProxyHost();
            String proxyPort = prefPanel.getProxyPort();            
            GlobalContext.useWebProxy(useproxy);
            if (useproxy) {
                if (proxyHost == null || proxyHost.trim().length() == 0) {
                    JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_host_name"), 
                                                  MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                    continue;
                }
                if (proxyPort == null || proxyPort.trim().length() == 0) {
                    JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_port_number"),
                                                  MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                    continue;
                }
                boolean validPort = true;
                try
                {
                    // The port is trimmed first. For example, " 8080 " becomes 8080 and passes,
                    // while 0, -1 or abc fail.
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
                    GlobalContext.setMapBuilderGlobalProxyHost(proxyHost.trim());
                    GlobalContext.setMapBuilderGlobalProxyPort(proxyPort.trim());
                }
            }            
            // Runs whether the proxy is on or off, so turning it off also reaches the global proxy
            // settings.
            GlobalContext.updateSystemGlobalProxySettings();
                 
            timeout = prefPanel.getConnectionTimeout();
            pd.setConnectionTimeout(String.valueOf(timeout));                        
            pd.setLoggingLevel(prefPanel.getLoggingLevel());
            // The new logging level is applied to the selected data source only when one is
            // listed.
            if (databaseCombo.getItemCount()>2) {
                String datasource = databaseCombo.getSelectedItem().toString();
                GlobalContext.setLogLevel(datasource, prefPanel.getLoggingLevel());
            }
            try {
                 GlobalContext.getPreferences().savePreferences();
            }
            catch (Exception e)
            {
            }
            break;
        } 
        
        prefDialog.dispose();
    } 

    
    
    /**
     * Edits a clone of the EPSG-to-SDO mapping table, so Cancel leaves preferences untouched. OK
     * stores the clone, rebuilds the runtime table from it and saves preferences.
     */
    private void srsMapping()
    {
        String dsrc = databaseCombo.getSelectedItem().toString();
        PreferencesData pd = GlobalContext.getPreferences().getPrefData();
        // The clone is shallow. Its keys and values are Strings, which are immutable, so sharing
        // them with the original causes no change there.
        Hashtable hmap = (Hashtable)pd.getSRSMapping().clone();
        SrsMappingPanel srsPanel = new SrsMappingPanel(dsrc, hmap);
        OlafDialog srsDialog = new OlafDialog(MessagesBundle.getMessage("Epsg_sdo_mapping"), srsPanel);   
        srsDialog.setHelpTopic("epsg_mappings");
        srsDialog.setSize(400, 300);
        srsDialog.show();
        // Only OK changes anything. Cancel discards the edited copy.
        if (!srsDialog.isCancelled())
        {    
            pd.setSRSMapping(hmap);            
            // Clearing before re-adding makes the runtime table hold its built-in pairs and the
            // edited copy, so a pair removed in the dialog stops being active.
            EPSG2SDO.resetMappings();
            if (hmap != null)
            {
                Enumeration e = hmap.keys();
                while (e.hasMoreElements())
                {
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
     * Baseline enablement. Every data-dependent item and button is off. Connection items, exit,
     * help and the two panel toggles are on. The message window, multiple preview and data panel
     * items are unchecked and the navigator item is checked. updateGUIStatus calls this first and
     * then turns items back on.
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

  /**
   * check whether there are changes which haven't been saved into database
   * askSaveAll: true=ask for confirmation per editor, false=skip confirmation, save all
   * Returns false if the user canceled
   */
  private boolean checkDBupdate(boolean askSaveAll)
  {
    // Goes through every tab and saves the modified editors. In asking mode each one offers Yes,
    // Yes to all, No, No to all and Cancel. Yes saves it, Yes to all saves it and the rest without
    // asking, and No skips it. No to all returns true at once, leaving the rest unsaved. Cancel or
    // closing returns false. Successful basemap and theme saves also evict the cached copy, and
    // style and font saves retitle the tab in upper case.
    boolean saveAll = false;
    if (!askSaveAll)
      saveAll = true;
    // The option order matters. showOptionDialog returns the index of the button clicked, 0 to 4,
    // or CLOSED_OPTION, which is -1.
    Object[] options = new Object[5];
    options[0] = new String(MessagesBundle.getMessage("Button_yes"));
    options[1] = new String(MessagesBundle.getMessage("Button_yes_toall"));
    options[2] = new String(MessagesBundle.getMessage("Button_no"));
    options[3] = new String(MessagesBundle.getMessage("Button_no_toall"));
    options[4] = new String(MessagesBundle.getMessage("Button_cancel"));
    // Tabs are not removed here, so the index stays valid for setTitleAt.
    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      Component comp = dataPanel.getComponentAt(i);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        if (editor instanceof MapEditor)
        {
          MapEditor edt = (MapEditor)editor;
          if (edt.isModified())
          {
            if (saveAll)
            {
              // updateDB returns whether the save worked. Only then is the basemap evicted, by
              // name, from the cache of the selected data source.
              if (((MapEditorImpl)edt).updateDB())
                clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                  ((MapEditorImpl)edt).getMapName());
            }
            else
            {
              String message =
                MessagesBundle.getFormattedMessage("save_Basemap_question",
                  ((MapEditorImpl)edt).getMapName());
              int sel =
                JOptionPane.showOptionDialog(this, message,
                  MessagesBundle.getMessage("Save_basemap"),
                  JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                  null, options, options[0]);
              // For example, clicking the fourth button returns 3, No to all, and the walk stops
              // with true.
              if (sel == 4 || sel == JOptionPane.CLOSED_OPTION)
                return false;
              else if (sel == 3)
                return true;
              else if (sel == 1)
                saveAll = true;
              // Choice 1 falls through, so this editor is saved as well as turning on saveAll for
              // the rest.
              if (sel == 2)
                continue;
              if (((MapEditorImpl)edt).updateDB())
                clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                  ((MapEditorImpl)edt).getMapName());
            }
          }
        }
        else if (editor instanceof ThemeEditor)
        {
          ThemeEditor edt = (ThemeEditor)editor;
          if (edt.isModified())
          {
            if (saveAll)
            {
              if (edt.updateDB())
                clearFromThemeCache(databaseCombo.getSelectedItem().toString(),
                  edt.getThemeName());
            }
            else
            {
              String message =
                MessagesBundle.getFormattedMessage("save_Theme_question",
                  edt.getThemeName());
              int sel =
                JOptionPane.showOptionDialog(this, message,
                  MessagesBundle.getMessage("Save_theme"),
                  JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                  null, options, options[0]);
              if (sel == 4 || sel == JOptionPane.CLOSED_OPTION)
                return false;
              else if (sel == 3)
                return true;
              else if (sel == 1)
                saveAll = true;
              if (sel == 2)
                continue;
              if (edt.updateDB())
                clearFromThemeCache(databaseCombo.getSelectedItem().toString(),
                  edt.getThemeName());
            }
          }
        }
        else if (editor instanceof StyleEditor)
        {
          StyleEditor edt = (StyleEditor)editor;
          if (edt.isModified())
          {
            if (saveAll)
            {
              updateDB(edt);
              // The tab takes the upper-cased style name. For example, a new style saved as parks
              // gets the tab PARKS.
              dataPanel.setTitleAt(i, edt.getStyleName().toUpperCase());
            }
            else
            {
              String message =
                MessagesBundle.getFormattedMessage("save_Style_question",
                  edt.getStyleName());
              int sel =
                JOptionPane.showOptionDialog(this, message,
                  MessagesBundle.getMessage("Save_style"),
                  JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                  null, options, options[0]);
              if (sel == 4 || sel == JOptionPane.CLOSED_OPTION)
                return false;
              else if (sel == 3)
                return true;
              else if (sel == 1)
                saveAll = true;
              // The same choices written as sel != 2: 0 and 1 save, and 2 skips.
              if (sel != 2)
              {
                updateDB(edt);
                dataPanel.setTitleAt(i, edt.getStyleName().toUpperCase());
              }
            }
          }
        }
        else if (editor instanceof TTFontEditor)
        {
          TTFontEditor edt = (TTFontEditor)editor;
          if (edt.isModified())
          {
            if (saveAll)
            {
              updateDB(edt);
              dataPanel.setTitleAt(i, edt.getTTFontName().toUpperCase());
            }
            else
            {
              String message =
                MessagesBundle.getFormattedMessage("save_Truetypefont_question",
                  edt.getTTFontName());
              int sel =
                JOptionPane.showOptionDialog(this, message,
                  MessagesBundle.getMessage("Save_truetypefont"),
                  JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                  null, options, options[0]);
              if (sel == 4 || sel == JOptionPane.CLOSED_OPTION)
                return false;
              else if (sel == 3)
                return true;
              else if (sel == 1)
                saveAll = true;
              if (sel != 2)
              {
                updateDB(edt);
                dataPanel.setTitleAt(i, edt.getTTFontName().toUpperCase());
              }
            }
          }
        }
      }
      else if (comp instanceof TerritoryPanel)
      {
        // Territory panels save with their own updateDB, and no cache is evicted for them.
        TerritoryPanel tp = (TerritoryPanel)comp;
        if (tp.isModified())
        {
          if (saveAll)
            tp.updateDB();
          else
          {
            String message =
              MessagesBundle.getFormattedMessage("save_Territory_question",
                tp.getTerritoryTable());
            int sel =
              JOptionPane.showOptionDialog(this, message,
                MessagesBundle.getMessage("Save_territory"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                options, options[0]);
            if (sel == 4 || sel == JOptionPane.CLOSED_OPTION)
              return false;
            else if (sel == 3)
              return true;
            else if (sel == 1)
              saveAll = true;
            if (sel == 2)
              continue;
            tp.updateDB();
          }
        }
      }
    }
    return true;
  }


  /**
   * save the changes of the given editor, asking first if ask is true
   * Returns false if the component is null or the user canceled
   */
  private boolean checkDBupdate(Component comp, boolean ask)
  {
    // Saves a single tab. With ask false it saves silently. With ask true it uses a Yes/No/Cancel
    // question, and only Cancel or closing returns false. A null component returns false. A
    // component that is neither an editor nor a territory panel returns true and does nothing.
    if (comp == null)
      return false;

    // The editor inside an EditorPanel decides the branch, the same way as in the all-tabs
    // version.
    if (comp instanceof EditorPanel)
    {
      Component editor = ((EditorPanel)comp).getEditorPanel();
      if (editor instanceof MapEditor)
      {
        MapEditor edt = (MapEditor)editor;
        if (edt.isModified())
        {
          if (!ask)
          {
            if (((MapEditorImpl)edt).updateDB())
              clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                ((MapEditorImpl)edt).getMapName());
          }
          else
          {
            String message =
              MessagesBundle.getFormattedMessage("save_Basemap_question",
                ((MapEditorImpl)edt).getMapName());
            int sel =
              JOptionPane.showConfirmDialog(this, message,
                MessagesBundle.getMessage("Save_basemap"),
                JOptionPane.YES_NO_CANCEL_OPTION);
            // No returns true without saving, so a close that follows discards the edits.
            if (sel == JOptionPane.CANCEL_OPTION || sel == JOptionPane.CLOSED_OPTION)
              return false;
            else if (sel == JOptionPane.YES_OPTION)
            {
              if (((MapEditorImpl)edt).updateDB())
                clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                  ((MapEditorImpl)edt).getMapName());
            }
          }
        }
      }
      else if (editor instanceof ThemeEditor)
      {
        ThemeEditor edt = (ThemeEditor)editor;
        if (edt.isModified())
        {
          if (!ask)
          {
            if (edt.updateDB())
              clearFromThemeCache(databaseCombo.getSelectedItem().toString(),
                edt.getThemeName());
          }
          else
          {
            String message =
              MessagesBundle.getFormattedMessage("save_Theme_question",
                edt.getThemeName());
            int sel =
              JOptionPane.showConfirmDialog(this, message,
                MessagesBundle.getMessage("Save_theme"),
                JOptionPane.YES_NO_CANCEL_OPTION);
            if (sel == JOptionPane.CANCEL_OPTION || sel == JOptionPane.CLOSED_OPTION)
              return false;
            else if (sel == JOptionPane.YES_OPTION)
            {
              if (edt.updateDB())
                clearFromThemeCache(databaseCombo.getSelectedItem().toString(),
                  edt.getThemeName());
            }
          }
        }
      }
      else if (editor instanceof StyleEditor)
      {
        // The tab index is looked up so that the tab can be retitled after the save.
        int index = dataPanel.indexOfComponent(comp);
        StyleEditor edt = (StyleEditor)editor;
        if (edt.isModified())
        {
          if (!ask)
          {
            updateDB(edt);
            dataPanel.setTitleAt(index, edt.getStyleName().toUpperCase());
          }
          else
          {
            String message =
              MessagesBundle.getFormattedMessage("save_Style_question",
                edt.getStyleName());
            int sel =
              JOptionPane.showConfirmDialog(this, message,
                MessagesBundle.getMessage("Save_style"),
                JOptionPane.YES_NO_CANCEL_OPTION);
            if (sel == JOptionPane.CANCEL_OPTION || sel == JOptionPane.CLOSED_OPTION)
              return false;
            else if (sel == JOptionPane.YES_OPTION)
            {
              updateDB(edt);
              dataPanel.setTitleAt(index, edt.getStyleName().toUpperCase());
            }
          }
        }
      }
      else if (editor instanceof TTFontEditor)
      {
        int index = dataPanel.indexOfComponent(comp);
        TTFontEditor edt = (TTFontEditor)editor;
        if (edt.isModified())
        {
          if (!ask)
          {
            updateDB(edt);
            dataPanel.setTitleAt(index, edt.getTTFontName().toUpperCase());
          }
          else
          {
            String message =
              MessagesBundle.getFormattedMessage("save_Truetypefont_question",
                        edt.getTTFontName());
            int sel =
              JOptionPane.showConfirmDialog(this, message,
                MessagesBundle.getMessage("Save_truetypefont"),
                JOptionPane.YES_NO_CANCEL_OPTION);
            if (sel == JOptionPane.CANCEL_OPTION || sel == JOptionPane.CLOSED_OPTION)
              return false;
            else if (sel == JOptionPane.YES_OPTION)
            {
              updateDB(edt);
              dataPanel.setTitleAt(index, edt.getTTFontName().toUpperCase());
            }
          }
        }
      }
    }
    else if (comp instanceof TerritoryPanel)
    {
      TerritoryPanel tp = (TerritoryPanel)comp;
      if (tp.isModified())
      {
        if (!ask)
        {
          tp.updateDB();
        }
        else
        {
          String message =
            MessagesBundle.getFormattedMessage("save_Territory_question",
              tp.getTerritoryTable());
          int sel =
            JOptionPane.showConfirmDialog(this, message,
              MessagesBundle.getMessage("Save_territory"),
              JOptionPane.YES_NO_CANCEL_OPTION);
          if (sel == JOptionPane.CANCEL_OPTION || sel == JOptionPane.CLOSED_OPTION)
            return false;
          else if (sel == JOptionPane.YES_OPTION)
            tp.updateDB();
        }
      }
    }
    return true;
  }  

  
  
  /**
   * update the edited truetype font to database and metadata browser
   */
  private void updateDB(TTFontEditor styEditor)
  {
    // Saves a modified font editor. For a font that was not already in the database, it then adds
    // the font to the navigator under the user's name.
    if (styEditor == null)
      return;
    if (!styEditor.isModified())
      return;
    // Uses the combo's data source, not the editor's own.
    String datasource = databaseCombo.getSelectedItem().toString();
    String[] info = Util.breakDownDataSrc(datasource);
    boolean isDBstyle = styEditor.isDBstyle();
    // The editor's database flag is read before updateDB, because the save may change it.
    TruetypeFont style = styEditor.updateDB();
    if (style != null)
    {
      String type = "TTF";
      if (type != null && !isDBstyle)
      {
        mvnavi.addTTFont(info[1], style.getName().toUpperCase(), style);
      }
    }
  }

  /**
   * update the edited style to database and metadata browser
   */
  private void updateDB(StyleEditor styEditor)
  {
    // Saves the style, then either adds a new style to the navigator under its type folder or
    // refreshes the node of a style that came from the database. A style whose class matches none
    // of the listed types gets no navigator change.
    if (styEditor == null)
      return;
    if (!styEditor.isModified())
      return;

    // info[1], the user name, chooses where a new style appears in the navigator.
    String datasource = databaseCombo.getSelectedItem().toString();
    String[] info = Util.breakDownDataSrc(datasource);
    boolean isDBstyle = styEditor.isDBstyle();
    Style style = styEditor.updateDB();
    if (style != null)
    {
      String type = null;
      if (style instanceof AdvancedStyle)
        type = "Advanced";
      else if (style instanceof StyleArea)
        type = "Area";
      else if (style instanceof StyleColor)
        type = "Color";
      else if (style instanceof StyleLine)
        type = "Line";
      else if (style instanceof StyleMarker)
        type = "Marker";
      else if (style instanceof StyleText)
        type = "Text";
      // New styles are added under the user, while database styles have their node refreshed, by
      // upper-cased name and type.
      if (type != null)
      {
        if (!isDBstyle)
          mvnavi.addStyle(info[1],
              style.getModel().getName().toUpperCase(), type, style);
        else
          mvnavi.refreshStyleNode(style.getModel().getName().toUpperCase(), type.toUpperCase());
      }
    }
  }

  
  

  /**
   * update save icons
   */
  public void updateSaveIcons()
  {
    // Save and Close follow the selected tab: Save is enabled when that tab holds a modified
    // editor or territory panel. Save all is enabled when any tab is modified. With no tabs, all
    // five controls are off.
    if (dataPanel.getTabCount() == 0)
    {
      saveButton.setEnabled(false);
      closeItem.setEnabled(false);
      saveItem.setEnabled(false);
      saveallButton.setEnabled(false);
      saveAllItems.setEnabled(false);
      return;
    }

    // A null selection with tabs present disables Save and Close but still counts the modified
    // tabs below.
    Component comp = dataPanel.getSelectedComponent();
    if (comp == null)
    {
      saveButton.setEnabled(false);
      saveItem.setEnabled(false);
      closeItem.setEnabled(false);
    }
    else
    {
      // Close is enabled for any selected tab, modified or not.
      closeItem.setEnabled(true);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        if (editor instanceof MapEditor)
        {
          MapEditor edt = (MapEditor)editor;
          if (edt.isModified())
          {
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else
          {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false);
          }
        }
        else if (editor instanceof ThemeEditor)
        {
          ThemeEditor edt = (ThemeEditor)editor;
          if (edt.isModified())
          {
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else
          {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false);
          }
        }
        else if (editor instanceof StyleEditor)
        {      	  
          StyleEditor edt = (StyleEditor)editor;          
          if (edt.isModified())
          {
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else
          {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false); 
          }
        }
        else if (editor instanceof TTFontEditor)
        {      	  
          TTFontEditor edt = (TTFontEditor)editor;          
          if (edt.isModified())
          {
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else
          {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false); 
          }
        }
      }
      else if (comp instanceof TerritoryPanel)
      {
        TerritoryPanel tp = (TerritoryPanel)comp;
        if (tp.isModified())
        {
          saveButton.setEnabled(true);
          saveItem.setEnabled(true);
        }
        else
        {
          saveButton.setEnabled(false);
          saveItem.setEnabled(false);
        }
      }
      else
      {
        saveButton.setEnabled(false);
        saveItem.setEnabled(false);
      }
    }

    // Counts modified tabs across the whole pane. Only zero versus more than zero matters.
    int totalModified = 0;    
    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      comp = dataPanel.getComponentAt(i);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        if (editor instanceof MapEditor)
        {
          MapEditor edt = (MapEditor)editor;
          if (edt.isModified())
            totalModified++;
        }
        else if (editor instanceof ThemeEditor)
        {
          ThemeEditor edt = (ThemeEditor)editor;
          if (edt.isModified())
            totalModified++;
        }
        else if (editor instanceof StyleEditor)
        {
          StyleEditor edt = (StyleEditor)editor;
          if (edt.isModified())
            totalModified++;
        }
        else if (editor instanceof TTFontEditor)
          {
            TTFontEditor edt = (TTFontEditor)editor;
            if (edt.isModified())
              totalModified++;
          }

      }
      else if (comp instanceof TerritoryPanel)
      {
        TerritoryPanel tp = (TerritoryPanel)comp;
        if (tp.isModified())
          totalModified++;
      }
    }
    if (totalModified > 0)
    {
      saveallButton.setEnabled(true);
      saveAllItems.setEnabled(true);
    }
    else
    {
      saveallButton.setEnabled(false);
      saveAllItems.setEnabled(false);
    }
  }

  

  /**
   * remove the style from the style manager's edited list of all users
   */
  private void removeFromStyleEditedList(StyleEditor editor)
  {
    // Removes the style name from the edited list kept for all users, on the navigator's current
    // style manager. The user name comes from the editor's own data source.
    if (editor == null)
      return;
    String datasrc = editor.getDataSource();
    if (datasrc != null)
    {
      String[] info = Util.breakDownDataSrc(datasrc);
      String styleName = editor.getStyleName();
      // Blank names are skipped, such as a new style that was never named.
      if (styleName != null && styleName.trim().length() > 0)
        mvnavi.getStyleManager().removeFromAllUsersStyleEditedList(info[1],
          styleName);
    }
  }

  /**
   * Return the name of an active editing session, otherwise null.
   * No editing sessions are tracked, so this always returns null.
   */
  private String hasActiveEditSession()
  {
    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      dataPanel.getComponentAt(i);
    }
    return null;
  }

  /**
   * Close all open editors and editing session, with save confirmation.
   */
  private boolean closeAllEditors()
  {
    // check whether there is active editing session involved in unsaved edit
    String editSession = hasActiveEditSession();
    // An active session stops the close before any save question is asked.
    if (editSession != null)
    {
      JOptionPane.showMessageDialog(this, "Editing session " + "["
        + editSession + "]" + " is active. End it first.",
        MessagesBundle.getMessage("Warning_message"),
        JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // Save questions come before any tab closes, so Cancel leaves every tab open and returns
    // false.
    if (!checkDBupdate(true))
      return false;

    // Styles that came from the database are removed from the shared edited list before their tabs
    // go.
    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      Component comp = dataPanel.getComponentAt(i);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        if (editor instanceof StyleEditor)
        {
          if (((StyleEditor)editor).isDBstyle())
            removeFromStyleEditedList((StyleEditor)editor);
        }
      }
    }
    // Rendering is aborted and the multiple preview check cleared inside removeAllDataPanel.
    removeAllDataPanel();
    updateSaveIcons();
    return true;
  }

  /**
   * Close the editor whose tab is under the mouse.
   */
  private void closeOverTabEditor()
  {
    // getOverTabIndex gives the tab under the mouse, or -1 when there is none.
    int index = dataPanel.getOverTabIndex();
    if (index != -1)
      closeDataPanelComponent(index);
  }

  /**
   * Close the editor which is selected.
   */
  private void closeSelectedEditor()
  {
    // -1 means no tab is selected, and nothing happens.
    int index = dataPanel.getSelectedIndex();
    if (index != -1)
      closeDataPanelComponent(index);
  }

  /**
   * Close the specified component from data panel
   * Has chance to be canceled due to save confirmation
   */
  private void closeDataPanelComponent(int index)
  {
    // Checks the index, asks to save this one tab and stops on Cancel. After that it does the same
    // edited-list cleanup and removal as closeAllEditors, for this tab alone.
    if (index < 0 || index >= dataPanel.getTabCount())
      return;

    Component comp = dataPanel.getComponentAt(index);
    // Closes the tab only after the save question has been answered with yes or no.
    if (!checkDBupdate(comp, true))
      return;

    if (comp instanceof EditorPanel)
    {
      Component editor = ((EditorPanel)comp).getEditorPanel();
      if (editor instanceof StyleEditor)
      {
        if (((StyleEditor)editor).isDBstyle())
          removeFromStyleEditedList((StyleEditor)editor);
      }
    }
    // The save icons are recomputed because the closed tab may have been the only modified one.
    removeDataPanelAt(index);
    updateSaveIcons();
  }



  
  
  /**
   * Check if the metadata is modified
   */
  public boolean isMetadataModified(String metaName, String metaType)
  {
    // Finds the first editor tab whose title equals the name, ignoring case, and whose editor
    // matches the type basemap, theme or style, and returns its modified flag. Returns false when
    // no tab matches. Font editors are not matched here.
    if (metaName == null || metaType == null)
      return false;

    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      Component comp = dataPanel.getComponentAt(i);
      String titleAt = dataPanel.getTitleAt(i);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        
        // The type string is compared ignoring case, so Basemap and basemap both work.
        if (editor instanceof MapEditor && metaType.equalsIgnoreCase("basemap") && titleAt.equalsIgnoreCase(metaName))
        {
          MapEditor edt = (MapEditor)editor;
          return edt.isModified();
        }
        else if (editor instanceof ThemeEditor && metaType.equalsIgnoreCase("theme") && titleAt.equalsIgnoreCase(metaName))
        {
          ThemeEditor edt = (ThemeEditor)editor;
          return edt.isModified();
        }
        else if (editor instanceof StyleEditor && metaType.equalsIgnoreCase("style") && titleAt.equalsIgnoreCase(metaName))
        {
          StyleEditor edt = (StyleEditor)editor;
          return edt.isModified();
        }
      }
    }
    
    return false;   
  }

  
  /**
   * Check if the metadata editor is opened
   */
  public boolean isMetadataEditorOpened(String metaName, String metaType)
  {
    // The same search, returning true on a match instead of a flag. Here the type style also
    // matches font editors.
    if (metaName == null || metaType == null)
      return false;
    
    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      Component comp = dataPanel.getComponentAt(i);
      String titleAt = dataPanel.getTitleAt(i);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        
        if (editor instanceof MapEditor && metaType.equalsIgnoreCase("basemap") && titleAt.equalsIgnoreCase(metaName))
        {
          return true;
        }
        else if (editor instanceof ThemeEditor && metaType.equalsIgnoreCase("theme") && titleAt.equalsIgnoreCase(metaName))
        {
          return true;
        }
         else if ((editor instanceof StyleEditor || editor instanceof TTFontEditor) && metaType.equalsIgnoreCase("style") && titleAt.equalsIgnoreCase(metaName))
        {
          return true;
        }
      }
    }
    
    return false;
  }

  /**
   * clear a modified theme from cache
   */
  private void clearFromThemeCache(String dsrc, String theme)
  {
    // Evicts a saved theme from its data source's theme cache by name, so later lookups do not
    // return the old definition. Nothing happens for an unknown data source or a missing cache.
    if (dsrc == null || theme == null)
      return;

    AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(dsrc);
    if (ads != null)
    {
      ThemeCache tCache = ads.getThemeCache();
      if (tCache != null)
        tCache.remove(theme);
    }
  }

  
  /**
   * clear a modified basemap from cache
   */
  private void clearFromBasemapCache(String dsrc, String bmap)
  {
    // The same eviction for basemaps, using the data source's basemap cache.
    if (dsrc == null || bmap == null)
      return;

    AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(dsrc);
    if (ads != null)
    {
      BasemapCache bCache = ads.getBasemapCache();
      if (bCache != null)
        bCache.remove(bmap);
    }
  }

  
  /**
   * Create a new Spatial view
   * @throws OMSException
   */
  private void createSpatialView() throws OMSException{
    // Builds a view panel on the current data source, names it Spatial_View_n and records it first
    // in that connection's saved views. The navigator's style manager and both spatial navigators
    // are passed in.
    String datasource = mvnavi.getMapViewerMetadata().getDataSource();
    String[] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    
    StyleManager stymgr = mvnavi.getStyleManager();
    SpatialViewPanel viewPanel = new SpatialViewPanel(datasource,
                                                      userName, 
                                                      stymgr,
                                                      this.dbDataPane.getSpatialTablesNavigator().getDBSpatialTables(),
                                                      this.dbDataPane.getSpatialModelsNavigator().getDBSpatialModels());
    viewPanel.getSpatialView().setRenameSpatialViewAction(renViewActionListener);
    
    PreferencesData pd = GlobalContext.getPreferences().getPrefData();
    PreferencesData.ConnectionDescriptor usr = pd.getDB(datasource);
    
    PreferencesData.ViewData vd = new PreferencesData.ViewData();
    // n starts at the number of saved views plus one and counts up past any name already taken.
    // For example, saved views Spatial_View_1 and Spatial_View_3 give n = 3, which is taken, so
    // the name becomes Spatial_View_4.
    int nview = usr.viewData.size() +1;
    String name = "Spatial_View_"+nview;
    while(usr.getDataView(name)!=null){
      nview++;
      name = "Spatial_View_"+nview;
    }
    vd.viewName = name;
    // Inserted at index 0, so the newest view comes first in the saved list.
    usr.addDataView(0,vd);
    viewPanel.getSpatialView().setSpatialViewData(vd);
    // The tab title is the view name plus _Preview, with a fixed tooltip. addToDataPanel selects
    // an open tab with the same title and tooltip instead of adding a new one.
    ImageIcon previewIcon = Icons.getIcon("preview.png");
    ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel(vd.viewName+"_Preview",
                                                                    previewIcon,
                                                                    viewPanel,
                                                                    MessagesBundle.getMessage("Preview_multiple_data"));
  }

  /**
   * Lists the current connection's saved views sorted by name and opens the first one chosen in a
   * tab bound to its saved ViewData. If a tab for that view is already open, it is selected
   * instead.
   */
  private void openSpatialView() throws OMSException{
      String datasource = mvnavi.getMapViewerMetadata().getDataSource();
      if(datasource==null)
        return;
      
      PreferencesData pd = GlobalContext.getPreferences().getPrefData();
      PreferencesData.ConnectionDescriptor usr = pd.getDB(datasource);
      if(usr.viewData.size()==0){
        JOptionPane.showMessageDialog(this, 
                                      "There are no Spatial views available.", 
                                      MessagesBundle.getMessage("Warning_message"), 
                                      JOptionPane.WARNING_MESSAGE);
        return;
      }
      
      // Names are sorted with natural String order, so the list is case-sensitive.
      ArrayList<String> vnames = new ArrayList<String>();
      for(int i=0;i<usr.viewData.size();i++){
        PreferencesData.ViewData vd = usr.viewData.get(i);
        vnames.add(vd.viewName);
      }
      Collections.sort(vnames);
      
      ListPanel listPanel = new ListPanel(vnames.toArray(new String[vnames.size()]),
                                          MessagesBundle.getMessage("Spatial_views"),false);
      OlafDialog txtDlg = new OlafDialog(MessagesBundle.getMessage("Open_spatial_view"), 
                            listPanel);
      txtDlg.setSize(300, 300);
      txtDlg.setVisible(true);
      if(!txtDlg.isCancelled()){
        Object[] items = listPanel.getSelectedItems();
        // Only the first selected name is used.
        if(items!=null && items.length>0){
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
      txtDlg.dispose();
  }

  /**
   * Delete a Spatial View from the saved preferences data
   */
  private void deleteSpatialView() {
    // Only a selected spatial view tab can be deleted. After Yes, the view is dropped from
    // preferences data and its tab is removed. Nothing is written to the preferences file here.
    Component comp = dataPanel.getSelectedComponent();
    if(comp==null || !(comp instanceof SpatialViewPanel))
      return;
    SpatialViewPanel viewPanel = (SpatialViewPanel)comp;
    String datasource = databaseCombo.getSelectedItem().toString();
    
    PreferencesData pd = GlobalContext.getPreferences().getPrefData();
    PreferencesData.ConnectionDescriptor usr = pd.getDB(datasource);
  
    // The question names both the view and the data source it is saved under.
    String message = MessagesBundle.getFormattedMessage("remove_Spatialview_question", 
      new Object[]{viewPanel.getSpatialViewName(), datasource});   
    int sel = JOptionPane.showConfirmDialog(this, message, 
                                            MessagesBundle.getMessage("Remove_spatial_view"), 
                                            JOptionPane.YES_NO_CANCEL_OPTION);
    
    // No and Cancel both leave the view and its tab as they are.
    if (sel == JOptionPane.YES_OPTION){
      // Removed by the view's current name, which renameSpatialView keeps in step with the saved
      // ViewData.
      usr.removeDataView(viewPanel.getSpatialViewName());
      dataPanel.remove(comp);
    }
  }

  /**
   * Change the name of a Spatial View
   */
  private void renameSpatialView() {
    // Renames the selected spatial view after checks. A null name shows a warning, a name
    // unchanged apart from case does nothing, and a name already used on this connection shows a
    // warning. Otherwise the saved ViewData, the panel and the tab title all change together.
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
    
    // Every path through the checks leaves the dialog disposed, either at the early return or at
    // the end of the method.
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
        PreferencesData.ViewData vd = usr.getDataView(oldName);
        // The ViewData object is the one held in the saved list, so renaming it updates that list
        // in place.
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
    // Opens the JSON export wizard. With no data source listed, it receives a null data source and
    // null tables.
    String datasource = null;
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
    // Same set-up as jsonExport, for the geometry simplify wizard.
    String datasource = null;
    if(databaseCombo.getItemCount()>2){
      datasource = databaseCombo.getSelectedItem().toString();
    }
    String[] geomTables = null;
    if(datasource!=null)
      geomTables = GlobalContext.getDataSourceGeometryTables(datasource);
    new SimplifyWizard(datasource, geomTables);
  }

  /**
   * This class allows to load asynchronously the database metadata and the 
   * spatial tables and models
   */
  private class LoadDatabaseConnection extends Thread{
    /**
     * The source being loaded and the dialog to update. Both are set once, in the constructor.
     */
    private String dataSource = null;
    private ProgressDialog pgrdlg = null;
    
    public LoadDatabaseConnection(String datasource, ProgressDialog dlg){
      this.dataSource = datasource;
      this.pgrdlg = dlg;
    }
    
    /**
     * Fills a new DBConnection in stages and updates the progress text before each one: basemaps,
     * themes, styles and cached maps, then spatial tables, then spatial models. The connection
     * goes into dbConnections before loading starts, and the geometry table names are cached in
     * GlobalContext. Hiding the dialog at the end releases loadConnection.
     */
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
      // Stored before loading begins. loadConnection removes it again if the user cancels.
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
      // The metadata is attached only after all four loads, so the connection never holds a partly
      // filled metadata object.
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
      // Hiding the modal dialog lets setVisible(true) in loadConnection return.
      this.pgrdlg.setVisible(false);
    }
  }

  
  
  /**
   * Start a thread to initialize preferences
   */
  private static class InitPreferencesThread extends Thread{
    /**
     * True unless main saw -connect.
     */
    private boolean noConnect = true;
    private ProgressDialog pgrdlg = null;
    /**
     * Written by run and read by main through getPreferences after the thread has ended.
     */
    MapBuilderPreferences preferences = null;
    
    /**
     * The argument named connect is stored as noConnect, and main passes its own noconnect flag
     * here.
     */
    public InitPreferencesThread(boolean connect, ProgressDialog dlg){
      this.noConnect = connect;
      this.pgrdlg = dlg;
    }
    
    /**
     * Creates the preferences object and sets it up, then hides the dialog so that main continues.
     */
    @Override
    public void run(){
      log.info("InitPreferences running thread: "+Thread.currentThread().getName());
      this.pgrdlg.setTitle(MessagesBundle.getMessage("Program_init"));
      this.pgrdlg.setTaskMessage(MessagesBundle.getFormattedMessage("parsing_Preferences_file", 
                                                                    MapBuilderPreferences.getPreferencesFileName()));
      preferences = new MapBuilderPreferences();
      this.pgrdlg.setTaskMessage(MessagesBundle.getMessage("Checking_db_connections"));
      // noConnect true calls setupPreferences with false, and -connect makes it call it with true.
      if(noConnect)
        preferences.setupPreferences(false);
      else
        preferences.setupPreferences(true);
      this.pgrdlg.setVisible(false);
    }
    
    public MapBuilderPreferences getPreferences(){
      return this.preferences;
    }
    
    /**
     * Asks the preferences setup to stop by calling endSetup(true). It does nothing if run has not
     * yet created the preferences object.
     */
    public void endRun(){
      if(preferences!=null){
        preferences.endSetup(true);
      }
    }
  }

}
