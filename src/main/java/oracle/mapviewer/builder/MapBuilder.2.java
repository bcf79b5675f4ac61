package oracle.mapviewer.builder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import oracle.bali.ewt.help.HelpUtils;
import oracle.mapviewer.builder.control.CloseListener;
import oracle.mapviewer.builder.control.CustomTabbedPane;
import oracle.mapviewer.builder.control.MessagePanel;
import oracle.mapviewer.builder.control.SpatialViewPanel;
import oracle.mapviewer.builder.help.MapBuilderHelp;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.DBTabbedPane;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.share.OMSException;

/**
 * Main window of the builder. The constructor wires menus, toolbars, the navigator frame, the
 * split panes and close handling; fields such as databaseCombo, toolBar, the toolbar buttons and
 * several menu items are declared in the base class.
 */
public class MapBuilder extends AbstractMapApplication {

    private MapViewerNavigator mvnavi = new MapViewerNavigator();

    /**
     * Field initializers run in declaration order, so mvnavi must stay declared above this line;
     * otherwise MapViewerNavigatorEvents would receive null.
     */
    private MapViewerNavigatorEvents mvEvents = new MapViewerNavigatorEvents(mvnavi);

    private DBTabbedPane dbDataPane = new DBTabbedPane();

    private JSplitPane splitPane = null;

    private JSplitPane datasplitPane = null;

    private BorderLayout layoutMain = new BorderLayout();

    private CustomTabbedPane dataPanel = new CustomTabbedPane();

    private CustomTabbedPane messagePanel = new CustomTabbedPane();

    private JLabel statusBar = new JLabel();

    private JInternalFrame messageFrame = new JInternalFrame(MessagesBundle.getMessage("Message_frame"));

    private JInternalFrame naviFrame = new JInternalFrame(MessagesBundle.getMessage("Navigator_frame"));

    // Menu

    private JMenuBar menuBar = new JMenuBar();

    private JMenu menuFile = new JMenu(MessagesBundle.getMessage("File_menu"));

    private JMenu menuEdit = new JMenu(MessagesBundle.getMessage("Edit_menu"));

    private JMenu menuView = new JMenu(MessagesBundle.getMessage("View_menu"));

    private JMenu menuTools = new JMenu(MessagesBundle.getMessage("Tools_menu"));

    private JMenu menuWindow = new JMenu(MessagesBundle.getMessage("Window_menu"));

    private JMenu menuHelp = new JMenu(MessagesBundle.getMessage("Help_menu"));

    // File menu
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

    // Edit Menu

    private JMenuItem undoItem = new JMenuItem(MessagesBundle.getMessage("Undo_menuitem"));

    private JMenuItem copyItem = new JMenuItem(MessagesBundle.getMessage("Copy_menuitem"));

    private JMenuItem pasteItem = new JMenuItem(MessagesBundle.getMessage("Paste_menuitem"));

    private JMenuItem cutItem = new JMenuItem(MessagesBundle.getMessage("Cut_menuitem"));

    private JMenuItem copyXML = new JMenuItem(MessagesBundle.getMessage("Copyxml_menuitem"));

    private JMenuItem delItem = new JMenuItem(MessagesBundle.getMessage("Delete_menuitem"));

    private JMenuItem emptyItems = new JMenuItem(MessagesBundle.getMessage("Emptydeleteditems_menuitem"));

    private JMenuItem restoreItems = new JMenuItem(MessagesBundle.getMessage("Restoredeleteditems_menuitem"));

    // View Menu

    @SuppressWarnings("FieldCanBeLocal")
    private JMenu previewMultiDataMenu = new JMenu(MessagesBundle.getMessage("Multiple_data_preview"));

    private JMenuItem createMPview = new JMenuItem(MessagesBundle.getMessage("New_view"));

    private JMenuItem openMPview = new JMenuItem(MessagesBundle.getMessage("Open_view"));

    private JMenuItem previewItem = new JMenuItem(MessagesBundle.getMessage("Preview_menuitem"));

    private JMenuItem refreshNavigator = new JMenuItem(MessagesBundle.getMessage("Refreshnavigator_menuitem"));

    // Tools Menu
    private JMenuItem importImage = new JMenuItem(MessagesBundle.getMessage("Importimage_menuitem"));

    private JMenuItem importTTF = new JMenuItem(MessagesBundle.getMessage("Importtruetypefont_menuitem"));

    private JMenuItem importShapefile = new JMenuItem(MessagesBundle.getMessage("Importshapefile_menuitem"));

    private JMenuItem importMetadata = new JMenuItem(MessagesBundle.getMessage("Importmetadata_menuitem"));

    private JMenuItem exportMetadata = new JMenuItem(MessagesBundle.getMessage("Exportmetadata_menuitem"));

    private JMenuItem exportMetadataToXML = new JMenuItem(MessagesBundle.getMessage("ExportmetadataToXML_menuitem"));

    private JMenuItem appBuilder = new JMenuItem(MessagesBundle.getMessage("Application_builder"));

    //----------------Constructor------------------------------------------

    public MapBuilder() {

        // members from base class
        setTitle("Oracle Map Builder");

        // Help Initialization for Main Class
        MapBuilderHelp help = new MapBuilderHelp();
        // The help provider becomes the default for context-sensitive help and is also published
        // in GlobalContext, which the Help menu reads back. The three navigator components share
        // the "navigators" topic.
        HelpUtils.setDefaultHelpProvider(help.getHelpProvider());
        GlobalContext.setHelp(help);
        help.addComponent(mvnavi, "navigators");
        help.addComponent(dbDataPane.getSpatialTablesNavigator(), "navigators");
        help.addComponent(dbDataPane.getSpatialModelsNavigator(), "navigators");

        help.addComponent(databaseCombo, "edit_connection");

        // Put components in Global Context
        GlobalContext.setMapViewerNavigator(mvnavi);
        // Shared components are published through GlobalContext so other classes can reach them
        // without a reference to this frame.
        GlobalContext.setDBTabbedPane(dbDataPane);
        GlobalContext.setDBNamesComboBox(databaseCombo);
        GlobalContext.setStatusBar(statusBar);
        GlobalContext.setMessagePanel(messagePanel);
        GlobalContext.setEditorTabbedPane(dataPanel);

        newconnAction = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addConnection();
            }
        };

        // addoreditConnection also serves as the database combo's action listener, and that path
        // does not set forceLoadAddRemove. Setting the flag first lets the method tell an explicit
        // Load/Add/Remove request from a combo selection.
        loadAddRemoveAction = e -> {
            forceLoadAddRemove = true;
            addoreditConnection();
        };

        metadataAction = e -> createMetadata();

        openAction = e -> {
            try {
                openDatabase();
            }
            catch (OMSException OMSExcp) {}
        };

        closeitemAction = e -> closeSelectedEditor();

        // Save acts on whichever editor tab is selected when the command runs. The save icons are
        // refreshed after checkDBupdate so their state follows the outcome of the save.
        saveitemAction = e -> {
            Component comp = dataPanel.getSelectedComponent();
            checkDBupdate(comp, false);
            updateSaveIcons();
        };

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
        addConn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addConnection();
            }

        });

        menuFile.add(loadeditConn);
        loadeditConn.setMnemonic(getMnemonic("Loadaddremove_menuitem_mnemonic"));
        loadeditConn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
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
        // The masks can be added because they are separate bits: CTRL_MASK 2 plus SHIFT_MASK 1
        // gives 3, the same as OR-ing them.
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
        exitAppl.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // hasActiveEditSession gives the open session's name, or null when none is open;
                // while one is open the exit is refused before anything is saved.
                String editSession = hasActiveEditSession();
                if (editSession != null) {
                    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                            "Editing session [" + editSession + "] is active. End it first.",
                            MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                    return;
                }

                // A false result from checkDBupdate(true) aborts the exit, so preferences are
                // written and the process ends only after pending changes were dealt with.
                if (!checkDBupdate(true))
                    return;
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
        previewMultiDataMenu.add(createMPview);
        // These submenu items take fixed key codes as mnemonics instead of bundle keys, so their
        // letters are the same in every language.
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
        importTTF.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Font import is tied to the data source of the spatial tables navigator at the
                // moment the item is used.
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
        importMetadata.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                importMetadata();
            }
        });
        menuTools.add(exportMetadata);
        exportMetadata.setMnemonic(getMnemonic("Exportmetadata_menuitem_mnemonic"));
        exportMetadata.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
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
                // Called with a null event, so buildApp_actionPerformed must not read its
                // argument.
                mvEvents.buildApp_actionPerformed(null);
            }
        });

        // spatial providers, certificates, language resources, SRS mapping, cleanup

        menuTools.addSeparator();

        menuTools.add(spatialProvider);
        // Fixed key code mnemonic, the same in every language, as for the items that follow.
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

            public void actionPerformed(ActionEvent e) {

                // The message window item is a toggle keyed by the data source of the loaded
                // metadata. With no metadata the source is null, and ticking the item is undone
                // because there is nothing to show. A new MessagePanel tab is added only when none
                // exists under that data source's name, so ticking repeatedly never duplicates it;
                // unticking removes that tab.
                String datasrc = null;
                if (mvnavi.getMapViewerMetadata() != null) {
                    datasrc = mvnavi.getMapViewerMetadata().getDataSource();
                }

                if (messageWindow.isSelected()) {
                    if (datasrc == null) {
                        messageWindow.setSelected(false);
                    } else {
                        showMessagePanel();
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
                // Hiding the navigator also removes it from the split pane so the editor side can
                // take the freed width; showing it puts it back as the left component.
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
                // The check box and the showData/hideData buttons drive the same swap of rows 3
                // and 4. The buttons set this item's selection themselves, so menu and buttons
                // stay in step whichever one is used. Hiding then showing the frame makes it
                // revalidate and repaint with its changed children.
                if (dataDB.isSelected()) {
                    naviFrame.getContentPane().remove(showData);
                    naviFrame.getContentPane().add(hideData,
                            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(2, 2, 0, 0), 0, 0));
                    naviFrame.getContentPane().add(dbDataPane, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0));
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
        // F1 gets no modifier; its key text name is parsed back into a KeyStroke by
        // getKeyStroke(String).
        helpContent.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.getKeyText(KeyEvent.VK_F1)));
        helpContent.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The help window is opened before a topic is chosen, and this item always lands
                // on the introduction topic.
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
                // The dialog is modal with no owner frame, so setVisible(true) blocks this
                // listener until it is closed.
                About dlg = new About(null, "About Oracle Map Builder", true);
                dlg.setVisible(true);
            }
        });

        // define the toolbar icons and buttons
        ImageIcon connIcon = Icons.getIcon("addspatialconnection.gif");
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
        // The combo always starts with two fixed entries, a placeholder row and the
        // Load/Add/Remove entry. The message panel close listener below relies on that count:
        // getItemCount() > 2 means at least one entry exists besides them, and a count of exactly
        // 2 means none.
        databaseCombo.addItem("------------------");
        databaseCombo.addItem(MessagesBundle.getMessage("Loadaddremove_comboitem"));
        // The maximum width of 150 keeps the combo from stretching across the toolbar; 100 to 120
        // pixels is its normal range.
        databaseCombo.setMaximumSize(new Dimension(150, 24));
        databaseCombo.setPreferredSize(new Dimension(120, 24));
        databaseCombo.setMinimumSize(new Dimension(100, 24));
        // This listener is attached after the two fixed items are added. Adding the first item to
        // an empty JComboBox selects it and fires an action event, which would otherwise call
        // addoreditConnection during construction. Items added or selections made in code later do
        // reach this listener.
        databaseCombo.addActionListener(e -> addoreditConnection());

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
        // The cast above needs the look and feel's internal frame UI to extend
        // BasicInternalFrameUI; under any other UI it throws ClassCastException.
        Container cp = naviFrame.getContentPane();
        // Grid rows of the navigator: 0 the connection toolbar, 1 the navigator toolbar, 2 the
        // metadata tree, 3 either showData or hideData, 4 dbDataPane only while data is shown. The
        // tree and the data pane both have weighty 1.0, so when both are present they split spare
        // height evenly. The constraints for rows 3 and 4 are repeated in three listeners and must
        // stay identical to the ones here.
        cp.setLayout(gridBagLayout1);

        // Database Navigator area
        JToolBar dbbar = new JToolBar();
        dbbar.add(databaseNames);
        dbbar.add(databaseCombo);
        dbbar.setRollover(true);
        cp.add(dbbar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 0, 0), 0, 0));
        cp.add(navibar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 2, 0, 0), 0, 0));

        showData.setToolTipText(MessagesBundle.getMessage("Show_data_tooltip"));
        hideData.setToolTipText(MessagesBundle.getMessage("Hide_data_tooltip"));

        JScrollPane treePanel = new JScrollPane(mvnavi);
        cp.add(treePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 2, 0, 0), 0, 0));
        cp.add(showData, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 2, 0, 0), 0, 0));

        // here we register a InternalFrameListener for spatial navigator frame
        naviFrame.addInternalFrameListener(new InternalFrameListener() {

            // Only closing is handled: it unticks the Window menu's navigator item so the check
            // box matches the frame.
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

            // Same steps as selecting the Window menu's data item, plus ticking dataDB so the
            // check box matches the shown pane.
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

        // The navigator frame is shown but cannot be closed or maximized by the user; its
        // visibility is changed through the Window menu.
        naviFrame.setVisible(true);
        naviFrame.setClosable(false);
        naviFrame.setMaximizable(false);
        naviFrame.setBorder(BorderFactory.createEmptyBorder());
        naviFrame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        naviFrame.setFrameIcon(Icons.getIcon("Home.gif"));

        // The message frame can be closed by the user; HIDE_ON_CLOSE keeps the instance instead of
        // disposing it, and its closing listener below clears the tabs.
        messageFrame.getContentPane().add(messagePanel);
        messageFrame.setVisible(true);
        messageFrame.setClosable(true);
        messageFrame.setBorder(BorderFactory.createEmptyBorder());
        messageFrame.setFrameIcon(Icons.getIcon("filenode.gif"));
        messageFrame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);

        // add SplitPanes for spatial navigation and message window

        final Dimension minimumSize = new Dimension(100, 100);
        // Each split pane child gets a minimum of 100 by 100 pixels, which bounds how far a
        // divider can be dragged.
        datasplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, dataPanel, messageFrame);
        dataPanel.setMinimumSize(minimumSize);
        messageFrame.setMinimumSize(minimumSize);
        datasplitPane.setPreferredSize(new Dimension(800, 600));
        // A proportional divider location is computed from the split pane's current height.
        datasplitPane.setDividerLocation(0.8);
        // Resize weight 0.8 hands 80 percent of any change in height to the editor tabs: growing
        // the window by 100 pixels adds 80 to dataPanel and 20 to the message frame.
        datasplitPane.setResizeWeight(0.8);
        datasplitPane.setDividerSize(4);

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, naviFrame, datasplitPane);
        naviFrame.setMinimumSize(minimumSize);
        datasplitPane.setMinimumSize(minimumSize);
        splitPane.setPreferredSize(new Dimension(800, 500));
        splitPane.setDividerSize(4);
        // The navigator starts 231 pixels wide on the left; the Window menu's navigator item swaps
        // the left component to null and back.
        splitPane.setDividerLocation(231);

        statusBar.setText(MessagesBundle.getMessage("Status_bar"));

        // Toolbar on top, the two nested split panes in the center, status text at the bottom.
        getContentPane().setLayout(layoutMain);
        this.getContentPane().add(toolBar, BorderLayout.PAGE_START);
        this.getContentPane().add(splitPane, BorderLayout.CENTER);
        this.getContentPane().add(statusBar, BorderLayout.SOUTH);

        // here we register a WindowListener for the whole application
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Closing can be refused only because the default close operation was just set to do
        // nothing; with a hide or exit default the window would go away even when the checks below
        // return early. Keep these steps in the same order as the Exit menu item: refuse while an
        // editing session is open, let checkDBupdate(true) cancel, and write preferences only
        // right before System.exit(0).
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                String editSession = hasActiveEditSession();
                if (editSession != null) {
                    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                            "Editing session [" + editSession + "] is active. End it first.",
                            MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (!checkDBupdate(true))
                    return;
                updatePreferencesFile();
                System.exit(0);
            }
        });

        messageFrame.addInternalFrameListener(new InternalFrameListener() {

            // Closing the message frame empties every tab, detaches the frame from the vertical
            // split so the editors take the whole height, and unticks the Window menu item so its
            // state matches.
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

        dataPanel.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                updateSaveIcons();
                Component comp = dataPanel.getSelectedComponent();
                // instanceof is false for null, so when no editor tab is selected the button is
                // disabled as well; only a SpatialViewPanel tab enables deleting a spatial view.
                // Save icons are refreshed on every tab change because Save acts on the selected
                // editor.
                if (comp != null && comp instanceof SpatialViewPanel)
                    delSViewButton.setEnabled(true);
                else
                    delSViewButton.setEnabled(false);
            }
        });

        dataPanel.addCloseListener(new CloseListener() {

            // A close request from the editor tabs either closes every editor or only the one
            // whose tab is under the mouse.
            public void closeOperation(MouseEvent e, boolean all) {

                if (all) {
                    closeAllEditors();
                } else {
                    closeOverTabEditor();
                }
            }
        });

        messagePanel.addCloseListener(new CloseListener() {

            public void closeOperation(MouseEvent e, boolean all) {

                // Closing all tabs also unticks the Window menu item, since no message tab is left
                // for it to control.
                if (all) {
                    messagePanel.removeAll();
                    messageWindow.setSelected(false);
                } else {
                    // getOverTabIndex gives -1 when the click was not over a tab, and then nothing
                    // is removed. When the closed tab is titled with the current metadata's data
                    // source, compared case-insensitively, the Window menu item is unticked
                    // because that tab is the one it controls. The comparison only runs when the
                    // combo holds more than its two fixed entries.
                    int index = messagePanel.getOverTabIndex();
                    if (index != -1) {
                        String title = messagePanel.getTitleAt(index);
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

        // Called last, once every component and listener above exists.
        updateGUIStatus(false);

    }
}
