/*
 * Hosts a spatial view editor as an internal frame: a toolbar of add, remove, reorder and edit
 * buttons above a SpatialViewTree of themes, plus a scale-range panel with an apply button. Each
 * toolbar action opens a dialog, builds or changes a Theme, puts it in the tree and then mirrors
 * the change into the PreferencesData view entry found by the tree's root node name, so the tree
 * and the saved preferences stay in step. The current tree selection decides which buttons and
 * scale controls are enabled. setSpatialViewData rebuilds the tree from saved preferences, reading
 * back the same parameter keys that the add and edit methods write.
 */
package oracle.mapviewer.builder.control;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.lbs.mapcommon.ThemeDescriptor;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.basemap.AddTheme2MapPanel;
import oracle.mapviewer.builder.basemap.ScaleThemePropEditPanel1;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.DBSpatialModels;
import oracle.mapviewer.builder.util.DBSpatialTables;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.AnnotationTextTheme;
import oracle.sdovis.CustomGeomTheme;
import oracle.sdovis.DynamicGeometryTheme;
import oracle.sdovis.GeoRasterTheme;
import oracle.sdovis.ImageTheme;
import oracle.sdovis.MapCacheTheme;
import oracle.sdovis.NetworkTheme;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.Theme;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.TopologyTheme;
import oracle.sdovis.WFSTheme;
import oracle.sdovis.WMSMapTheme;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.theme.AnnotationTextThemeDefinition;
import oracle.sdovis.theme.CustomGeomThemeDefinition;
import oracle.sdovis.theme.DynGeomThemeDefinition;
import oracle.sdovis.theme.GeoRasterThemeDefinition;
import oracle.sdovis.theme.ImageThemeDefinition;
import oracle.sdovis.theme.MapCacheThemeDefinition;
import oracle.sdovis.theme.NetworkThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.TopologyThemeDefinition;
import oracle.sdovis.theme.WFSThemeDefinition;
import oracle.sdovis.theme.WMSMapThemeDefinition;

/**
* Spatial view iFrame container.
 *
*/
public class SpatialViewIFrame extends JInternalFrame {
    /**
     * Shared logger for themes that are skipped or fail to build or add, and for tile layer
     * failures.
     */
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Toolbar buttons; the delete, move and properties buttons start disabled in jbInit and are
     * switched on only by processTreeSelection when a theme node is selected.
     */
    private JButton addTileLayerButton = new JButton();
    private JButton addBmapThemesButton = new JButton();
    private JButton addPredThemeButton = new JButton();
    private JButton addJDBCButton = new JButton();
    private JButton deleteDataButton = new JButton();
    private JButton moveUpButton = new JButton();
    private JButton moveDownButton = new JButton();
    private JButton themepropButton = new JButton();
    /**
     * Listeners built by createActionListeners before jbInit runs; jbInit hands these fields to
     * addActionListener, and Swing ignores a null listener, so with the opposite order every
     * button would do nothing.
     */
    private ActionListener addTLAction = null;
    private ActionListener addBMTAction = null;
    private ActionListener addPTAction = null;
    private ActionListener addJDBCAction = null;
    private ActionListener deleteAction = null;
    private ActionListener moveupAction = null;
    private ActionListener movedownAction = null;
    private ActionListener themepropAction = null;
    /**
     * Listener of the apply button below the scale panel; it copies the panel values into the
     * selected theme.
     */
    private ActionListener updscalesAction = null;
    /**
     * Tree of themes; its level-1 nodes are themes identified by their toString name, and its root
     * node name is also the key of this view in preferences.
     */
    private SpatialViewTree dataTree = null;
    /**
     * Edits the render and label scale ranges of the selected theme; it is disabled unless a theme
     * other than a tile layer theme is selected.
     */
    private ScaleThemePropEditPanel1 scalePanel = new ScaleThemePropEditPanel1();
    private JButton applyscalesButton = new JButton();
    /**
     * Style manager shared with the tree and with each JDBCThemePanel this frame opens.
     */
    private StyleManager styManager = null;
    private DBSpatialTables sptTables = null;
    private DBSpatialModels sptModels = null;
    /**
     * Data source name used to look up theme definitions, to build dynamic themes and as the
     * connection key in preferences.
     */
    private String dataSource = null;
    private String userName = null;

    /**
     * Stores the collaborators, creates the tree, routes tree selection to processTreeSelection,
     * then creates the listeners before jbInit wires them to the buttons.
     */
    public SpatialViewIFrame(String dsrc, String user, StyleManager stymgr,
                             DBSpatialTables sptables, DBSpatialModels spmodels) {
        styManager = stymgr;
        sptTables = sptables;
        sptModels = spmodels;
        dataSource = dsrc;
        userName = user;
        // The tree must exist before jbInit wraps it in a scroll pane and before the selection
        // listener is attached.
        dataTree = new SpatialViewTree(styManager, dataSource, userName);
        dataTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                processTreeSelection(e);
            }
        });
        createActionListeners();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the frame sizes, builds the toolbar and lays out toolbar, tree, scale panel and apply
     * button in one GridBagLayout column, rows 0 to 3.
     */
    private void jbInit() {
        this.setSize(new Dimension(318, 530));
        this.setMinimumSize(new Dimension(300, 340));
        this.setMaximumSize(new Dimension(320, 2000));
        this.setPreferredSize(new Dimension(260, 450));
        // Buttons are added in this order: add tile layer, add base map themes, add predefined
        // theme, add SQL theme, remove, move up, move down, properties.
        JToolBar navibar = new JToolBar();
        navibar.setBorderPainted(false);
        navibar.setRollover(true);
        ImageIcon addTLIcon =
            Icons.getIcon("geographicmap_qualifier.png");
        addTileLayerButton.setToolTipText("Add Tile Layer Theme");
        addTileLayerButton.setIcon(addTLIcon);
        addTileLayerButton.addActionListener(addTLAction);
        navibar.add(addTileLayerButton);
        ImageIcon addBMTIcon =
            Icons.getIcon("basemap.png");
        addBmapThemesButton.setToolTipText("Add Base Map Themes");
        addBmapThemesButton.setIcon(addBMTIcon);
        addBmapThemesButton.addActionListener(addBMTAction);
        navibar.add(addBmapThemesButton);
        ImageIcon addPTIcon =
            Icons.getIcon("geometry_theme.png");
        addPredThemeButton.setToolTipText("Add Predefined Theme");
        addPredThemeButton.setIcon(addPTIcon);
        addPredThemeButton.addActionListener(addPTAction);
        navibar.add(addPredThemeButton);
        ImageIcon addJDBCIcon =
            Icons.getIcon("sqlworksheet.png");
        addJDBCButton.setToolTipText("Add SQL Theme");
        addJDBCButton.setIcon(addJDBCIcon);
        addJDBCButton.addActionListener(addJDBCAction);
        navibar.add(addJDBCButton);
        ImageIcon deleteIcon =
            Icons.getIcon("delete.png");
        deleteDataButton.setToolTipText("Remove Theme");
        deleteDataButton.setIcon(deleteIcon);
        deleteDataButton.addActionListener(deleteAction);
        // Starts disabled because nothing is selected yet; processTreeSelection enables it for a
        // theme node.
        deleteDataButton.setEnabled(false);
        navibar.add(deleteDataButton);
        ImageIcon moveupIcon = Icons.getIcon("up16.png");
        moveUpButton.setToolTipText("Move data up");
        moveUpButton.setIcon(moveupIcon);
        moveUpButton.addActionListener(moveupAction);
        moveUpButton.setEnabled(false);
        navibar.add(moveUpButton);
        ImageIcon movedownIcon =
            Icons.getIcon("down16.png");
        moveDownButton.setToolTipText("Move data down");
        moveDownButton.setIcon(movedownIcon);
        moveDownButton.addActionListener(movedownAction);
        moveDownButton.setEnabled(false);
        navibar.add(moveDownButton);
        ImageIcon themepropIcon =
            Icons.getIcon("edit16.png");
        themepropButton.setToolTipText("Theme Properties");
        themepropButton.setIcon(themepropIcon);
        themepropButton.addActionListener(themepropAction);
        themepropButton.setEnabled(false);
        navibar.add(themepropButton);
        applyscalesButton.setText(MessagesBundle.getMessage("Apply_theme_scales"));
        applyscalesButton.addActionListener(updscalesAction);
        // The apply button and the scale panel start disabled and follow the selection from then
        // on.
        applyscalesButton.setEnabled(false);
        scalePanel.setAllItemsEnabled(false);
        scalePanel.setBorder(BorderFactory.createTitledBorder("Scale Visibility Ranges"));
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        ((BasicInternalFrameUI)this.getUI()).setNorthPane(null);
        Container cp = this.getContentPane();
        cp.setLayout(gridBagLayout1);
        cp.add(navibar,
               new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 2, 0, 0), 0, 0));
        // Only the tree row gets a vertical weight of 1.0, so extra height goes to the tree, and
        // an ipady of 100 adds 100 pixels to its minimum height.
        JScrollPane treePanel = new JScrollPane(dataTree);
        cp.add(treePanel,
               new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.BOTH,
                                      new Insets(0, 2, 0, 0), 0, 100));
        // The scale panel fills the width but keeps its own height, with 10 pixels of space above
        // it.
        cp.add(scalePanel,
               new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(10, 2, 0, 0), 0, 0));
        // Fill NONE keeps the apply button at its natural size, centered in the last row.
        cp.add(applyscalesButton,
               new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(10, 2, 10, 0), 0, 0));
    }

    public StyleManager getStyleManager() {
        return styManager;
    }

    /**
     * Each listener delegates to one private method on the frame; only the tile layer listener
     * catches an exception, since addTLTheme is the only one declaring OMSException, and it both
     * logs the message and shows it in an error dialog.
     */
    private void createActionListeners() {
        addTLAction =
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try {
                            SpatialViewIFrame.this.addTLTheme();
                        } catch (OMSException e1) {
                            log.severe("Unable to add tile layer theme: " + e1.getMessage());
                            JOptionPane.showMessageDialog(SpatialViewIFrame.this,
                                                          "Unable to add tile layer theme: " + e1.getMessage(),
                                                          MessagesBundle.getMessage("Error_message"),
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                    }
                };
        addBMTAction =
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SpatialViewIFrame.this.addBmapThemes();
                    }
                };
        addPTAction =
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SpatialViewIFrame.this.addPTTheme();
                    }
                };
        addJDBCAction =
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SpatialViewIFrame.this.addJDBCTheme();
                    }
                };
        deleteAction =
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SpatialViewIFrame.this.deleteTheme();
                    }
                };
        moveupAction =
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SpatialViewIFrame.this.moveThemeUp();
                    }
                };
        movedownAction =
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SpatialViewIFrame.this.moveThemeDown();
                    }
                };
        themepropAction =
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SpatialViewIFrame.this.themeProperties();
                    }
                };
        updscalesAction =
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SpatialViewIFrame.this.updateThemeScales();
                    }
                };
    }

    /**
     * Adds a theme to the tree and reports success; a null theme or one without a name gives false
     * with no dialog, while a refusal by the tree gives false after an error dialog. Callers
     * record the theme in preferences only when this returns true.
     */
    public boolean addTheme(Theme theme, boolean visible) {
        if ((theme == null) || (theme.getName() == null))
            return false;
        if (!dataTree.addTheme(theme, visible)) {
            JOptionPane.showMessageDialog(this,
                                          "Unable to add theme [" + theme.getName() + "].",
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Asks for tile layer parameters, builds a MapCacheTheme and adds it only when its cache
     * instance exists or it reports a non-null external URL. The finally block disposes the dialog
     * even when theme creation throws OMSException, which the listener then reports.
     */
    private void addTLTheme() throws OMSException {
        TileLayerThemePanel tlPanel = new TileLayerThemePanel();
        // The dialog is prefilled with the globally remembered server, which this method updates
        // after a successful cache check.
        tlPanel.setMapViewerServer(GlobalContext.getMapViewerServer());
        OlafDialog tlDlg = new OlafDialog(MessagesBundle.getMessage("Define_tile_layer_theme"), tlPanel);
        tlDlg.setHelpTopic("sview_tiletheme");
        tlDlg.setSize(540, 240);
        tlDlg.setVisible(true);
        try {
        // On cancel nothing is read and the view is left unchanged.
        if (!tlDlg.isCancelled()) {
            String themename = tlPanel.getThemeName();
            String mvserver = tlPanel.getMapViewerServer();
            String dsrc = tlPanel.getDataSource();
            String tilelayer = tlPanel.getTileLayer();
            int srid = tlPanel.getSRID();
            // All four text values must be non-null; the SRID is taken as the panel returns it.
            if ((themename != null) && (mvserver != null) && (dsrc != null) && (tilelayer != null)) {
                MapCacheTheme cacheTheme = new MapCacheTheme(themename, dsrc, tilelayer, true, mvserver, null);
                // When neither the cache instance nor an external URL is found, nothing is added
                // and no message is shown.
                if (cacheTheme.cacheInstanceExists() || cacheTheme.getExternalMapViewerURL() != null) {
                    ThemeDescriptor t = new ThemeDescriptor();
                    // The decorator records the tile layer, snaps to cache scales and carries the
                    // server URL; setSpatialViewData builds the same decorator when it reloads a
                    // saved tile layer entry.
                    t.type = 9;
                    t.cacheMapSource = tilelayer;
                    t.snapToCacheScale = true;
                    t.externalMapViewerURL = mvserver;
                    cacheTheme.setDecorator(t);
                    cacheTheme.setSRID(srid);
                    if (addTheme(cacheTheme, true)) {
                        PreferencesData pd = GlobalContext.getPreferences().getPrefData();
                        // Preferences are looked up by this frame's data source and then by the
                        // view name held in the tree root.
                        PreferencesData.ConnectionDescriptor usr = pd.getDB(dataSource);
                        // Save theme reference to preferences
                        PreferencesData.ThemeData td = new PreferencesData.ThemeData();
                        td.name = themename;
                        td.visible = true;
                        td.type = "tilelayer"; 
                        if (mvserver != null) td.paramValues.put("mapviewerServer", mvserver);
                        if (dsrc != null) td.paramValues.put("dataSource", dsrc);
                        if (tilelayer != null) td.paramValues.put("tileLayer", tilelayer);
                        // The SRID is saved unconditionally, so a reload always finds a value,
                        // even 0.
                        td.paramValues.put("srid", String.valueOf(srid));
                        PreferencesData.ViewData vd = usr.getDataView(dataTree.getRootNodeName());
                        // Inserted at the front of the saved theme list, while predefined and SQL
                        // themes are appended at the end.
                        vd.themes.add(0, td);
                    }
                    // Remembers the server for the next tile layer dialog; this happens after the
                    // cache check even when the tree rejected the theme.
                    GlobalContext.setMapViewerServer(mvserver);
                }
            }
            else {
                JOptionPane.showMessageDialog(this,
                                              "Missing parameters for tile layer theme.",
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
        } finally {
        tlDlg.dispose();
        }
    }

    /**
     * Lets the user pick themes of base maps in the data source and adds each selected name that
     * the view lacks, checking names case-insensitively. Each added theme is appended to
     * preferences first and then gets the scale ranges of its base map definition through
     * updateThemeScales, which looks that preference entry up, so the order of these two steps
     * matters.
     */
    private void addBmapThemes() {
        if (dataTree == null) return;
        BasemapThemesSelectionPanel panel =
            new BasemapThemesSelectionPanel(dataSource);
        OlafDialog editDialog =
            new OlafDialog(MessagesBundle.getMessage("Add_bmaps_themes_to_view"),
                           panel);
        editDialog.setHelpTopic("sview_bmapthemes");
        editDialog.setSize(350, 450);
        editDialog.show();
        if (!editDialog.isCancelled()) {
            String[] themes = panel.getSelectedItems();
            // An empty or null selection adds nothing.
            if (themes == null || themes.length <= 0) {
            } else {
                for (int i = 0; i < themes.length; i++) {
                    // A name already in the tree, including one differing only in case, is logged
                    // and skipped instead of added twice.
                    if (themeNameExists(themes[i])) {
                        log.warning("Theme name [" + themes[i] +
                                                 "] is already defined. Ignored.");
                        continue;
                    }
                    Theme theme = buildPredefinedTheme(themes[i]);
                    if (theme == null) {
                        log.warning("Unable to build theme [" + themes[i] +
                                                 "].");
                    } else if (!dataTree.addTheme(theme, true)) {
                        log.warning("Unable to add theme [" + themes[i] +
                                                 "].");
                    } else {
                        // Save theme reference to preferences
                        PreferencesData pd = GlobalContext.getPreferences().getPrefData();
                        PreferencesData.ConnectionDescriptor usr = pd.getDB(dataSource);
                        PreferencesData.ThemeData td = new PreferencesData.ThemeData();
                        td.name = themes[i];
                        td.visible = true;
                        td.predefined = true;
                        PreferencesData.ViewData vd = usr.getDataView(dataTree.getRootNodeName());
                        // Must come before updateThemeScales below, which finds this entry by
                        // theme name with vd.getThemeData.
                        vd.themes.add(td);
                        // Set scales from basemap definition
                        MapThemeDefinition tdef = panel.getThemeDefinition(themes[i]);
                        // A theme with no definition in the panel keeps the scales of the fresh
                        // decorator from buildPredefinedTheme.
                        if (tdef != null) {
                            updateThemeScales(theme,tdef.getThemeDecorator().getScaleType(),
                             tdef.getThemeDecorator().getMinScale(), tdef.getThemeDecorator().getMaxScale(),
                             tdef.getThemeDecorator().getLabelMinScale(), tdef.getThemeDecorator().getLabelMaxScale());
                        }
                    }
                }
            }
        }
        editDialog.dispose();
    }

    /**
     * Shows the predefined themes of the data source, passing the names already in the view to the
     * panel, and adds each selected one through addTheme, appending each success to preferences.
     */
    private void addPTTheme() {
        if (dataTree == null) return;
        String[] themesIncluded = dataTree.getThemeNames();
        AddTheme2MapPanel panel = new AddTheme2MapPanel();
        panel.setupTree(dataSource,themesIncluded);
        OlafDialog editDialog =
            new OlafDialog(MessagesBundle.getMessage("Add_themes_to_view"),
                           panel);
        editDialog.setHelpTopic("sview_predthemes");
        editDialog.setSize(350, 550);
        editDialog.show();
        if (!editDialog.isCancelled()) {
            String[] nts = panel.getSelectedThemes();
            if (nts != null && nts.length > 0) {
                // Walks the selection from last to first; for a selection [A, B, C] the tree
                // receives C, then B, then A, and the saved list ends with C, B, A.
                for (int i = nts.length-1; i >= 0; i--){
                    String name = nts[i];
                    Theme t = buildPredefinedTheme(name);
                    // Unlike addBmapThemes, no duplicate name check is made here and no scale
                    // ranges are copied from a definition.
                    if (t != null && addTheme(t,true)) {
                        // Save theme reference to preferences
                        PreferencesData pd = GlobalContext.getPreferences().getPrefData();
                        PreferencesData.ConnectionDescriptor usr = pd.getDB(dataSource);
                        PreferencesData.ThemeData td = new PreferencesData.ThemeData();
                        td.name = name;
                        td.visible = true;
                        td.predefined = true;
                        PreferencesData.ViewData vd = usr.getDataView(dataTree.getRootNodeName());
                        vd.themes.add(td);
                    }
                }
            }
        }
        editDialog.dispose();
    }

    /**
     * Collects a name, SQL query, styles, columns and SRID, normalizes them, builds a
     * DynamicGeometryTheme on this frame's data source and, if the tree accepts it, saves the
     * values under type geometry with the keys that setSpatialViewData reads back.
     */
    private void addJDBCTheme() {
        JDBCThemePanel jdbcPanel = new JDBCThemePanel(dataSource, styManager);
        OlafDialog jdbcDlg = new OlafDialog(MessagesBundle.getMessage("Define_jdbc_theme"), jdbcPanel);
        jdbcDlg.setHelpTopic("sview_jdbctheme");
        jdbcDlg.setSize(460, 400);
        jdbcDlg.setVisible(true);
        if (!jdbcDlg.isCancelled()) {
            String  themename = jdbcPanel.getThemeName();
            String  renderStyle = jdbcPanel.getRenderStyle();
            String  labelStyle = jdbcPanel.getLabelStyle();
            String  geomColumn = jdbcPanel.getGeometryColumn();
            String  labelColumn = jdbcPanel.getLabelColumn();
            String  sql = jdbcPanel.getSQLexpression();
            int     srid = jdbcPanel.getSRID();
            boolean passThrough = jdbcPanel.isAsIsSelected();
            // Name and SQL are required; every other value falls back to a default.
            if ((themename != null) && (sql != null)) { // Add theme
                // A missing render style becomes the literal Undefined, and that string is saved,
                // so a reload gets the same value.
                if (renderStyle == null) renderStyle = "Undefined";
                // Pass-through mode drops the geometry column and SRID. Without it, both an SRID
                // above 0 and a geometry column are needed, or pass-through is forced; for example
                // SRID 4326 with no column gives pass-through true, column null and SRID 0.
                if (passThrough) {
                    geomColumn = null;
                    srid = 0;
                }
                else if ((srid <= 0) || (geomColumn == null)){
                // No SRID or geom column defined - use pass through.
                    passThrough = true;
                    geomColumn = null;
                    srid = 0;
                }
                // A label style without a label column is dropped, so only a theme with a label
                // column keeps a label style.
                if (labelColumn == null) labelStyle = null;
                // The SRID is passed as a string, which is 0 whenever pass-through is on.
                DynamicGeometryTheme gt = 
                    new DynamicGeometryTheme(themename, dataSource, 
                                             sql, geomColumn,
                                             String.valueOf(srid),
                                             renderStyle, labelColumn, labelStyle, passThrough);
                if (addTheme(gt, true)) {
                    // Save jdbc theme reference to preferences
                    PreferencesData pd = GlobalContext.getPreferences().getPrefData();
                    PreferencesData.ConnectionDescriptor usr = pd.getDB(dataSource);
                    PreferencesData.ThemeData td = new PreferencesData.ThemeData();
                    td.name = themename;
                    td.visible = true;
                    td.type = "geometry"; 
                    if (renderStyle != null) td.paramValues.put("renderStyle", renderStyle);
                    if (geomColumn != null) td.paramValues.put("spatialColumn", geomColumn);
                    if (labelStyle != null) td.paramValues.put("labelStyle", labelStyle);
                    if (labelColumn != null) td.paramValues.put("labelColumn", labelColumn);
                    if (sql != null) td.paramValues.put("sqlExpression", sql);
                    if (passThrough) td.paramValues.put("asis", "true");
                    // The srid key is written only for a positive SRID, which after normalization
                    // means only without pass-through; on reload a missing key yields 0.
                    if (srid > 0) td.paramValues.put("srid", String.valueOf(srid));
                    PreferencesData.ViewData vd = usr.getDataView(dataTree.getRootNodeName());
                    vd.themes.add(td);
                }
            }
            else {
                JOptionPane.showMessageDialog(this,
                                              "Missing name or SQL expression for dynamic theme.",
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
        jdbcDlg.dispose();
    }

    /**
     * Edits a tile layer theme in place: the name field is locked, the other fields are prefilled
     * from the theme, and on OK the theme, its MapCacheThemeDefinition and, when the cache check
     * passes, its decorator get the new values before the saved entry is rewritten.
     */
    private void editTLTheme(MapCacheTheme theme) {
        if (theme == null) return;
        TileLayerThemePanel tlPanel = new TileLayerThemePanel();
        tlPanel.setThemeNameEditable(false);
        tlPanel.setThemeName(theme.getName());
        tlPanel.setMapViewerServer(theme.getExternalMapViewerURL());
        tlPanel.setTileLayer(theme.getDataSourceName(),theme.getTileLayerName(),theme.getSRID());
        OlafDialog tlDlg = new OlafDialog(MessagesBundle.getMessage("Edit_tile_layer_theme"), tlPanel);
        tlDlg.setHelpTopic("sview_tiletheme");
        tlDlg.setSize(540, 240);
        tlDlg.setVisible(true);
        if (!tlDlg.isCancelled()) {
            String themename = tlPanel.getThemeName();
            String mvserver = tlPanel.getMapViewerServer();
            String dsrc = tlPanel.getDataSource();
            String tilelayer = tlPanel.getTileLayer();
            int srid = tlPanel.getSRID();
            if ((themename != null) && (mvserver != null) && (dsrc != null) && (tilelayer != null)) {
                theme.setDataSource(dsrc);
                theme.setTileLayerName(tilelayer);
                theme.setExternalMapViewerURL(mvserver);
                theme.setSRID(srid);
                // The definition is updated too, so both the theme and its definition carry the
                // new tile layer and URL.
                MapCacheThemeDefinition def = (MapCacheThemeDefinition)theme.getDefinition();
                def.setMapSourceName(tilelayer);
                def.setMapViewerURL(mvserver);
                // The decorator keeps its old tile layer and URL when neither a cache instance nor
                // an external URL is found.
                if (theme.cacheInstanceExists() || theme.getExternalMapViewerURL() != null) {
                    ((ThemeDescriptor)theme.getDecorator()).cacheMapSource = tilelayer;
                    ((ThemeDescriptor)theme.getDecorator()).externalMapViewerURL = mvserver;
                }
                // The saved entry is found by the theme name, which cannot change because the name
                // field is locked.
                PreferencesData pd = GlobalContext.getPreferences().getPrefData();
                PreferencesData.ConnectionDescriptor usr = pd.getDB(dataSource);
                PreferencesData.ViewData vd = usr.getDataView(dataTree.getRootNodeName());
                PreferencesData.ThemeData td = vd.getThemeData(theme.getName());
                if (mvserver != null) td.paramValues.put("mapviewerServer", mvserver); else td.paramValues.remove("mapviewerServer");
                if (dsrc != null) td.paramValues.put("dataSource", dsrc); else td.paramValues.remove("dataSource");
                if (tilelayer != null) td.paramValues.put("tileLayer", tilelayer); else td.paramValues.remove("tileLayer");
                td.paramValues.put("srid", String.valueOf(srid));
            }
            else {
                JOptionPane.showMessageDialog(this,
                                              "Missing parameters for tile layer theme.",
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
        tlDlg.dispose();
    }

    /**
     * Edits a dynamic geometry theme in place: fields are prefilled from the theme and its
     * DynGeomThemeDefinition with the name locked, and on OK the normalization of addJDBCTheme is
     * applied before the definition, SRID, tree children and saved entry are updated.
     */
    private void editJDBCTheme(DynamicGeometryTheme theme) {
        if (theme == null) return;
        DynGeomThemeDefinition tdef = (DynGeomThemeDefinition) theme.getDefinition();
        JDBCThemePanel jdbcPanel = new JDBCThemePanel(dataSource, styManager);
        jdbcPanel.setThemeNameEditable(false);
        jdbcPanel.setThemeName(theme.getName());
        jdbcPanel.setGeometryColumn(tdef.getSpatialColumn());
        jdbcPanel.setRenderStyle(theme.getFeatureStyleName());
        jdbcPanel.setLabelStyle(theme.getLabelStyleName());
        jdbcPanel.setLabelColumn(tdef.getLabelColumn());
        jdbcPanel.setSQLexpression(tdef.getQuery());
        jdbcPanel.setSRID(theme.getSRID());
        jdbcPanel.setAsIsBoxSelected(tdef.isPassthrough());
        OlafDialog jdbcDlg = 
            new OlafDialog(MessagesBundle.getMessage("Edit_jdbc_theme"), 
                           jdbcPanel);
        jdbcDlg.setHelpTopic("sview_jdbctheme");
        jdbcDlg.setSize(460, 400);
        jdbcDlg.setVisible(true);
        if (!jdbcDlg.isCancelled()) {
            String  themename = jdbcPanel.getThemeName();
            String  renderStyle = jdbcPanel.getRenderStyle();
            String  labelStyle = jdbcPanel.getLabelStyle();
            String  geomColumn = jdbcPanel.getGeometryColumn();
            String  labelColumn = jdbcPanel.getLabelColumn();
            String  sql = jdbcPanel.getSQLexpression();
            boolean passThrough = jdbcPanel.isAsIsSelected();
            int     srid = jdbcPanel.getSRID();
            if ((themename != null) && (sql != null)) { 
                if (renderStyle == null) renderStyle = "Undefined";
                // Same rules as when adding: pass-through clears column and SRID, and a missing
                // SRID or column forces pass-through.
                if (passThrough) {
                    geomColumn = null;
                    srid = 0;
                }
                else if ((srid <= 0) || (geomColumn == null)){
                // No SRID or geom column defined - use pass through.
                    passThrough = true;
                    geomColumn = null;
                    srid = 0;
                }
                if (labelColumn == null) labelStyle = null;
                // Changes go to the existing definition object instead of a new theme, so the tree
                // keeps the same Theme instance.
                tdef.setQuery(sql);
                tdef.setSpatialColumn(geomColumn);
                theme.setSRID(srid);
                tdef.setFeatureStyleName(renderStyle);
                tdef.setLabelColumn(labelColumn);
                tdef.setLabelStyleName(labelStyle);
                tdef.setPassthrough(passThrough);
                // Refresh child nodes
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)dataTree.getLastSelectedPathComponent();
                if (node != null) {
                    dataTree.refreshChilds(node.toString());
                }
                PreferencesData pd = GlobalContext.getPreferences().getPrefData();
                PreferencesData.ConnectionDescriptor usr = pd.getDB(dataSource);
                PreferencesData.ViewData vd = usr.getDataView(dataTree.getRootNodeName());
                PreferencesData.ThemeData td = vd.getThemeData(theme.getName());
                // Each key is set or removed so that values from before the edit disappear;
                // switching to pass-through, for example, removes spatialColumn and srid and sets
                // asis to true.
                if (renderStyle != null) td.paramValues.put("renderStyle", renderStyle); else td.paramValues.remove("renderStyle");
                if (geomColumn != null) td.paramValues.put("spatialColumn", geomColumn); else td.paramValues.remove("spatialColumn");
                if (labelStyle != null) td.paramValues.put("labelStyle", labelStyle); else td.paramValues.remove("labelStyle");
                if (labelColumn != null) td.paramValues.put("labelColumn", labelColumn); else td.paramValues.remove("labelColumn");
                if (sql != null) td.paramValues.put("sqlExpression", sql); else td.paramValues.remove("sqlExpression");
                if (passThrough) td.paramValues.put("asis", "true"); else td.paramValues.remove("asis");
                if (srid > 0) td.paramValues.put("srid", String.valueOf(srid)); else td.paramValues.remove("srid");
            }
            else {
                JOptionPane.showMessageDialog(this,
                                              "Missing name or SQL expression for dynamic theme.",
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
        jdbcDlg.dispose();
    }

    /**
     * Fetches the named definition from the theme cache of this frame's data source and creates
     * the Theme subclass that matches the definition's type string. Returns null for a null name,
     * a missing definition or an unknown type; binding parameters are null for every type.
     */
    private Theme buildPredefinedTheme(String name) {
        if (name == null) return null;
        Theme theme = null;
        ThemeDefinition themeDef = null;
        ThemeCache tCache = null;
        DataSourceI ds = DSManager.get(dataSource);
        tCache = ds.getThemeCache();
        themeDef = tCache.getOrLoadThemeDefinition(name);
        if (themeDef == null)
            return null;
        Object[] bindingParameters = null;
        String tt = themeDef.getThemeType();
        // Each type string selects one Theme class, and the definition is cast to the matching
        // definition class.
        if ("GEOM_PREDEFINED".equals(tt)) { 
            PredGeomThemeDefinition pdef = (PredGeomThemeDefinition)themeDef;
            theme = new PredefinedGeometryTheme(name, pdef, bindingParameters);
        }
        else if ("GEOM_DYNAMIC".equals(tt)) { 
            theme = new DynamicGeometryTheme((DynGeomThemeDefinition)themeDef, bindingParameters);
        }
        else if ("GEORASTER".equals(tt)) { 
            theme = new GeoRasterTheme((GeoRasterThemeDefinition)themeDef, bindingParameters);
        }
        else if ("IMAGE".equals(tt)) { 
            theme = new ImageTheme((ImageThemeDefinition)themeDef);
        }
        else if ("NETWORK".equals(tt)) { 
            theme = new NetworkTheme((NetworkThemeDefinition)themeDef);
        }
        else if ("TOPOLOGY".equals(tt)) { 
            theme = new TopologyTheme((TopologyThemeDefinition)themeDef);
        }
        else if ("WFS".equals(tt)) { 
            theme = new WFSTheme((WFSThemeDefinition)themeDef);
        }
        else if ("GEOM_CUSTOM".equals(tt)) { 
            theme = new CustomGeomTheme((CustomGeomThemeDefinition)themeDef);
        }
        else if ("ANNOTATION".equals(tt)) { 
            theme = new AnnotationTextTheme((AnnotationTextThemeDefinition)themeDef, bindingParameters);
        }
        else if ("WMS".equals(tt)) { 
            theme = new WMSMapTheme((WMSMapThemeDefinition)themeDef);
        }
        else { 
            return null; 
        }
        // Each built theme gets a fresh ThemeDescriptor carrying its name; addBmapThemes and
        // setSpatialViewData later set scale ranges on this decorator.
        ThemeDescriptor td = new ThemeDescriptor();
        td.name = name;
        td.type = 1;
        theme.setDecorator(td);
        return theme;
    }

    /**
     * Asks for confirmation, then removes the selected node's theme from the tree, resets the
     * buttons and drops the theme from the saved view by the node's name.
     */
    private void deleteTheme() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)dataTree.getLastSelectedPathComponent();
        if (node == null) return;
        String message = "Remove [" + node.toString() +"] from view?";
        int sel = JOptionPane.showConfirmDialog(this,message, "Remove Data", JOptionPane.YES_NO_OPTION);
        if (sel == JOptionPane.YES_OPTION) {
            dataTree.removeTheme(node.toString());
            // Passing null works because processTreeSelection ignores its argument and rereads the
            // selection.
            processTreeSelection(null);
            PreferencesData pd = GlobalContext.getPreferences().getPrefData();
            PreferencesData.ConnectionDescriptor usr = pd.getDB(dataSource);
            PreferencesData.ViewData vd = usr.getDataView(dataTree.getRootNodeName());
            vd.removeThemeData(node.toString());
        }
    }

    /**
     * Moves the selected theme one place up in the tree and in the saved list, then recomputes the
     * buttons, since the node may now be first.
     */
    private void moveThemeUp() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)dataTree.getLastSelectedPathComponent();
        if (node == null) return;
        dataTree.moveThemeUp(node.toString());
        processTreeSelection(null);
        PreferencesData pd = GlobalContext.getPreferences().getPrefData();
        PreferencesData.ConnectionDescriptor usr = pd.getDB(dataSource);
        PreferencesData.ViewData vd = usr.getDataView(dataTree.getRootNodeName());
        vd.moveThemeUp(node.toString());
    }

    /**
     * Moves the selected theme one place down in the tree and in the saved list, then recomputes
     * the buttons, since the node may now be last.
     */
    private void moveThemeDown() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)dataTree.getLastSelectedPathComponent();
        if (node == null) return;
        dataTree.moveThemeDown(node.toString());
        processTreeSelection(null);
        PreferencesData pd = GlobalContext.getPreferences().getPrefData();
        PreferencesData.ConnectionDescriptor usr = pd.getDB(dataSource);
        PreferencesData.ViewData vd = usr.getDataView(dataTree.getRootNodeName());
        vd.moveThemeDown(node.toString());
    }

    /**
     * Opens the matching editor for the selected theme; only dynamic geometry and tile layer
     * themes have one, and other types are ignored without a message, matching
     * processTreeSelection, which enables the button only for those two.
     */
    private void themeProperties() {
        Theme t = dataTree.getSelectedTheme();
        if (t == null) {
            JOptionPane.showMessageDialog(this,
                                          "Select theme node in the the editor tree.",
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (t instanceof DynamicGeometryTheme) {
            editJDBCTheme((DynamicGeometryTheme)t);
        }
        else if (t instanceof MapCacheTheme) {
            editTLTheme((MapCacheTheme)t);
        }
    }

    public SpatialViewTree getSpatialViewTree() {
        return dataTree;
    }

    /**
     * Recomputes enabled states from the current tree selection; the event is not read, so callers
     * pass null after changing the tree. Scale controls are disabled first and re-enabled only for
     * a level-1 theme node that is not a tile layer.
     */
    private void processTreeSelection(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)dataTree.getLastSelectedPathComponent();
        scalePanel.setAllItemsEnabled(false);
        applyscalesButton.setEnabled(false);
        if (node == null) {
            deleteDataButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            themepropButton.setEnabled(false);
            return;
        }
        // Level 1 holds the direct children of the root, which this class treats as themes; the
        // root and deeper nodes disable every theme action.
        switch (node.getLevel()) {
            case 1: 
                deleteDataButton.setEnabled(true);
                int numThemes = dataTree.getNumberOfThemes();
                int themeIndex = dataTree.getThemeIndex(node.toString());
                // With 3 themes, index 0 enables only down, index 2 only up and index 1 both; a
                // single theme or an index of -1 disables both.
                if (themeIndex == -1 || numThemes == 0 || (themeIndex == 0 && numThemes == 1)) {
                    moveUpButton.setEnabled(false);
                    moveDownButton.setEnabled(false);
                } else if (themeIndex == 0) {
                    moveUpButton.setEnabled(false);
                    moveDownButton.setEnabled(true);
                } else if (themeIndex == numThemes - 1) {
                    moveUpButton.setEnabled(true);
                    moveDownButton.setEnabled(false);
                } else {
                    moveUpButton.setEnabled(true);
                    moveDownButton.setEnabled(true);
                }
                // The properties button is enabled only for the two types themeProperties can
                // edit.
                Theme t = dataTree.getTheme(node.toString());
                if ((t != null) && (t instanceof DynamicGeometryTheme || t instanceof MapCacheTheme)) {
                    themepropButton.setEnabled(true);
                }
                else {
                   themepropButton.setEnabled(false);
                }
                // Tile layer themes have no editable scale ranges here; updateThemeScales also
                // returns early for them.
                if (t != null && !(t instanceof MapCacheTheme)) {
                    scalePanel.setAllItemsEnabled(true);
                    applyscalesButton.setEnabled(true);
                    double minScale = t.getDecorator().getMinScale();
                    double maxScale = t.getDecorator().getMaxScale();
                    double minLabelScale = t.getDecorator().getLabelMinScale();
                    double maxLabelScale = t.getDecorator().getLabelMaxScale();
                    // When all four limits are infinite, the state updateThemeScales saves by
                    // removing every scale key, the panel shows RATIO mode whatever the
                    // decorator's scale type is.
                    if (Double.isInfinite(minScale) && Double.isInfinite(maxScale) &&
                        Double.isInfinite(minLabelScale) && Double.isInfinite(maxLabelScale)) {
                        scalePanel.setScaleMode("RATIO");
                    }
                    else {
                        scalePanel.setScaleMode(t.getDecorator().getScaleType());
                    }
                    scalePanel.setMinScale(minScale);
                    scalePanel.setMaxScale(maxScale);
                    scalePanel.setMinLabelScale(minLabelScale);
                    scalePanel.setMaxLabelScale(maxLabelScale);
                }
                break;
            default:
                deleteDataButton.setEnabled(false);
                moveUpButton.setEnabled(false);
                moveDownButton.setEnabled(false);
                themepropButton.setEnabled(false);
                break;
        }
    }

    /**
     * Applies the panel values to the selected level-1 theme; tile layer themes and other nodes
     * are left unchanged.
     */
    private void updateThemeScales() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)dataTree.getLastSelectedPathComponent();
        if (node != null && node.getLevel() == 1) {
            Theme t = dataTree.getTheme(node.toString());
            if (t == null || t instanceof MapCacheTheme) return; // Not supported
            updateThemeScales(t,scalePanel.getScaleMode(),scalePanel.getMinScale(),scalePanel.getMaxScale(),
              scalePanel.getMinLabelScale(),scalePanel.getMaxLabelScale());
        }
    }

    /**
     * Writes the four limits and the scale type into the theme's decorator, then records them in
     * the theme's saved entry, which must already exist because vd.getThemeData is used directly.
     * Infinite limits are removed rather than stored; for example minRender 5000.0 with infinite
     * maxRender stores minScale 5000.0 and removes maxScale.
     */
    private void updateThemeScales(Theme t, String scaleType, double minRender, 
                                   double maxRender, double minLabel, double maxLabel) {
        if (t == null) return;
        t.getDecorator().setMinScale(minRender);
        t.getDecorator().setMaxScale(maxRender);
        t.getDecorator().setLabelMinScale(minLabel);
        t.getDecorator().setLabelMaxScale(maxLabel);
        t.getDecorator().scaleType = scaleType;
        PreferencesData pd = GlobalContext.getPreferences().getPrefData();
        PreferencesData.ConnectionDescriptor usr = pd.getDB(dataSource);
        PreferencesData.ViewData vd = usr.getDataView(dataTree.getRootNodeName());
        // Save scale properties to preferences
        PreferencesData.ThemeData td = vd.getThemeData(t.getName());
        // Any type other than RATIO, compared ignoring case, is saved as the native mode, while
        // RATIO removes the key; setSpatialViewData reads a missing key as RATIO.
        if (!scaleType.equalsIgnoreCase("RATIO")) td.paramValues.put("scaleMode",
          "MAPVIEWER_NATIVE"); else td.paramValues.remove("scaleMode");
        if (Double.isInfinite(minRender)) td.paramValues.remove("minScale"); 
          else td.paramValues.put("minScale",String.valueOf(minRender));
        if (Double.isInfinite(maxRender)) td.paramValues.remove("maxScale"); 
          else td.paramValues.put("maxScale",String.valueOf(maxRender));
        if (Double.isInfinite(minLabel)) td.paramValues.remove("minLabelScale"); 
          else td.paramValues.put("minLabelScale",String.valueOf(minLabel));
        if (Double.isInfinite(maxLabel)) td.paramValues.remove("maxLabelScale"); 
          else td.paramValues.put("maxLabelScale",String.valueOf(maxLabel));
    }

    /**
     * The view name is the tree's root node name, which is also the key of this view in
     * preferences.
     */
    public String getSpatialViewName() {
        return dataTree.getRootNodeName();
    }

    /**
     * A null name is ignored and the current name stays.
     */
    public void setSpatialViewName(String name) {
        if (name == null) return;
        dataTree.setRootNodeName(name);
    }

    /**
     * The tree owns the rename action for the view; this only passes the listener on.
     */
    public void setRenameSpatialViewAction(ActionListener action) {
        dataTree.setRenameViewAction(action);
    }

    /**
     * Rebuilds the view from saved preferences: clears the draw panel, sets the root name,
     * recreates each saved theme by kind in list order, reapplies its saved scales, then restores
     * background, anti-aliasing, scale bar and the view's center and size.
     */
    public void setSpatialViewData(PreferencesData.ViewData vd) throws OMSException {
        if (vd == null) return;
        if (dataTree.getDrawPanel() != null) {
            dataTree.getDrawPanel().clean();
        }
        dataTree.setRootNodeName(vd.viewName);
        for (int i = 0; i < vd.themes.size(); i++) {
            Theme th = null;
            PreferencesData.ThemeData td = vd.themes.get(i);
            boolean visible = td.visible;
            String type = td.type;
            // Predefined entries are rebuilt from the data source by name only; one that no longer
            // resolves is skipped.
            if (td.predefined) {
                Theme pt = buildPredefinedTheme(td.name);
                if (pt != null) {
                    // The tree is called directly, so a refused theme is not reported here.
                    dataTree.addTheme(pt,visible);
                }
                th = pt;
            }
            else if (type != null && type.equalsIgnoreCase("tilelayer")) {
                String mvserver = td.paramValues.get("mapviewerServer");
                String dsrc = td.paramValues.get("dataSource");
                String tilelayer = td.paramValues.get("tileLayer");
                String sridStr = td.paramValues.get("srid");
                int srid = 0;
                if (sridStr != null) {
                    try {
                        srid = Integer.parseInt(sridStr);
                    }
                    catch (Exception ex) {
                        srid = 0;
                    }
                }
                MapCacheTheme cacheTheme = new MapCacheTheme(td.name, dsrc, tilelayer, true, mvserver, null);
                if (cacheTheme.cacheInstanceExists() || cacheTheme.getExternalMapViewerURL() != null) {
                    ThemeDescriptor t = new ThemeDescriptor();
                    t.type = 9;
                    t.cacheMapSource = tilelayer;
                    t.snapToCacheScale = true;
                    t.externalMapViewerURL = mvserver;
                    cacheTheme.setDecorator(t);
                    cacheTheme.setSRID(srid);
                    addTheme(cacheTheme,visible);
                }
                th = cacheTheme;
            }
            else if (type != null && type.equalsIgnoreCase("geometry")) {
                String renderStyle = td.paramValues.get("renderStyle");
                String geomColumn = td.paramValues.get("spatialColumn");
                String labelStyle = td.paramValues.get("labelStyle");
                String labelColumn = td.paramValues.get("labelColumn");
                String sql = td.paramValues.get("sqlExpression");
                String asis = td.paramValues.get("asis");
                String sridStr = td.paramValues.get("srid");
                int srid = 0;
                if (sridStr != null) {
                    try {
                        srid = Integer.parseInt(sridStr);
                    }
                    catch (Exception ex) {
                        srid = 0;
                    }
                }
                if (renderStyle == null) renderStyle = "Undefined";
                boolean passThrough = false;
                if (asis != null && asis.equalsIgnoreCase("true")) {
                    passThrough = true;
                    geomColumn = null;
                    srid = 0;
                }
                if (labelColumn == null) labelStyle = null;
                DynamicGeometryTheme gt = 
                    new DynamicGeometryTheme(td.name, dataSource, 
                                             sql, geomColumn,
                                             String.valueOf(srid),
                                             renderStyle, labelColumn, labelStyle, passThrough);
                addTheme(gt,visible);
                th = gt;
            }
            // Entries of an unknown type, and predefined ones that failed to build, are skipped
            // before any scale is read.
            if (th == null) continue; // Ignore
            // Set scales
            String scaleMode = td.paramValues.get("scaleMode");
            if (scaleMode != null) {
                th.getDecorator().setScaleType(scaleMode.toUpperCase());
            } else {
                th.getDecorator().setScaleType("RATIO");
            }
            // Each limit is applied only when present and parseable; a bad number is ignored,
            // leaving the decorator's current value.
            String minScale = td.paramValues.get("minScale");
            if (minScale != null) {
                try {
                    double scale = Double.parseDouble(minScale);
                    th.getDecorator().setMinScale(scale);
                }
                catch (Exception e) {
                }
            }
            String maxScale = td.paramValues.get("maxScale");
            if (maxScale != null) {
                try {
                    double scale = Double.parseDouble(maxScale);
                    th.getDecorator().setMaxScale(scale);
                }
                catch (Exception e) {
                }
            }
            String minLabelScale = td.paramValues.get("minLabelScale");
            if (minLabelScale != null) {
                try {
                    double scale = Double.parseDouble(minLabelScale);
                    th.getDecorator().setLabelMinScale(scale);
                }
                catch (Exception e) {
                }
            }
            String maxLabelScale = td.paramValues.get("maxLabelScale");
            if (maxLabelScale != null) {
                try {
                    double scale = Double.parseDouble(maxLabelScale);
                    th.getDecorator().setLabelMaxScale(scale);
                }
                catch (Exception e) {
                }
            }
        }
        // View settings need a draw panel; without one only the themes are restored.
        if (dataTree.getDrawPanel() != null) {
            dataTree.getDrawPanel().setBackground(vd.background);
            dataTree.getDrawPanel().getToolPanel().setAAOn(vd.aa);
            dataTree.getDrawPanel().getToolPanel().setShowScaleBar(vd.scaleBar);
            dataTree.getDrawPanel().getToolPanel().setFastGeometryLoading(false);
            double cx = vd.centerX;
            double cy = vd.centerY;
            double size = vd.size;
            // Center and size are applied only when all three are numbers; any NaN leaves the
            // coverage pane as it is.
            if (!Double.isNaN(cx) && !Double.isNaN(cy) && !Double.isNaN(size)) {
                dataTree.getDrawPanel().getToolPanel().getCoveragePane().setSizeMode(0);
                dataTree.getDrawPanel().getToolPanel().getCoveragePane().setCenterSize(cx, cy, size);
            }
        }
    }

    /**
     * Returns true when the tree already has a theme whose name matches ignoring case, so Roads
     * matches ROADS; a null name or an empty tree gives false.
     */
    private boolean themeNameExists(String name)
    {
        if (name == null) return false;
        String[] themesIncluded = dataTree.getThemeNames();
        if (themesIncluded == null || themesIncluded.length == 0) return false;
        for (int i = 0; i < themesIncluded.length; i++)
        {
            if (name.equalsIgnoreCase(themesIncluded[i]))
            {
                return true;
            }
        }
        return false;
    }
}
