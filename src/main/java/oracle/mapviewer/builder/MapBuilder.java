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

/**
 * Main builder window. Every Swing component is built by field initializers, so they all exist
 * once the constructor runs. Construct this class on the Swing event dispatch thread, as Swing
 * requires for component creation.
 */
public class MapBuilder extends AbstractMapApplication {
    /**
     * One logger for the whole class, taken from LogFactory under the MAPBUILDER category.
     */
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /** Main MapViewer metadata navigator */
    private MapViewerNavigator mvnavi = new MapViewerNavigator();
    /** Navigator event listener */
    private MapViewerNavigatorEvents mvEvents = new MapViewerNavigatorEvents(mvnavi);

    /**
     * Spatial tables and models navigator panel
     */
    private DBTabbedPane dbDataPane = new DBTabbedPane();
    /**
     * Field initializers run in textual order, so dbDataPane must stay declared above these two
     * listeners. Both listeners get the same two navigator instances from that one pane, but in
     * swapped order: this one takes the tables navigator first, smEvents takes the models
     * navigator first. Keep each argument pair as written.
     */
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
     */
    private Hashtable dbConnections = new Hashtable(3);
    /**
     * Style managers, stored in a raw Hashtable with the same null rule and starting capacity as
     * dbConnections.
     */
    private Hashtable styleManager = new Hashtable(3);

    /** Split pane between metadata navigator(or others) and metadata form */
    private JSplitPane splitPane = null;

    /** Split pane between multiple data and database connection */
    private JSplitPane datasplitPane = null;

    /** Base layer */
    private BorderLayout layoutMain = new BorderLayout();

    /**
     * Metadata form panel
     */
    private CustomTabbedPane dataPanel = new CustomTabbedPane();
    /**
     * Message panel
    */
    private CustomTabbedPane messagePanel = new CustomTabbedPane();

    /**
     * Status bar label. It starts with no text.
     */
    private JLabel statusBar = new JLabel();
    /**
     * Each MessagesBundle.getMessage call in this class runs once, when the object is built. The
     * frame titles and menu texts keep the strings looked up then. The bundle must be able to
     * answer these keys before a MapBuilder is created.
     */
    private JInternalFrame messageFrame =
        new JInternalFrame(MessagesBundle.getMessage("Message_frame"));
    private JInternalFrame naviFrame =
        new JInternalFrame(MessagesBundle.getMessage("Navigator_frame"));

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
    /** Multiple data preview menu in view menu */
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
    /** Import image menu item in tools menu */
    private JMenuItem importImage =
        new JMenuItem(MessagesBundle.getMessage("Importimage_menuitem"));
    /** Import true type font menu item in tools menu */
    private JMenuItem importTTF =
        new JMenuItem(MessagesBundle.getMessage("Importtruetypefont_menuitem"));
    /** Import shapefile menu item in tools menu */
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
    /**
     * Log setting menu item for the finest level, paired with infoRadioMenu.
     */
    private JRadioButtonMenuItem finestRadioMenu =
        new JRadioButtonMenuItem(MessagesBundle.getMessage("Logfinest_menuitem"));
    /**
     * Only buttons added to this group are mutually exclusive. Selecting one deselects the others,
     * so at most one log level shows as selected.
     */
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
    /** Multiple data preview menu item in view menu */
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
     * dbconni is static, so it is loaded with the class before any instance field initializer
     * runs. The icon is therefore already set when this label is built, and all instances share
     * it. The label text is centered horizontally.
     */
    private JLabel databaseNames =
        new JLabel(MessagesBundle.getMessage("Connection"), dbconni,
                   SwingConstants.CENTER);
    /**
     * Connection selector on the tool bar. It is a raw JComboBox and holds no items when
     * constructed.
     */
    private JComboBox databaseCombo = new JComboBox();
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
     * Every action listener field below starts null, and no field initializer assigns one. Any use
     * before assignment sees null.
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
     * Starts false. No field initializer changes it.
     */
    private boolean forceLoadAddRemove = false;

    /**
     * Starts null, like the listener fields above.
     */
    private ActionListener renViewActionListener = null;

}
