/*
 * Builds a Swing panel for editing a territory table from geometries that the user picks on a
 * preview map. In each of three edit modes, the Aggregate button sends the selection to the
 * database's spatial SQL functions over the data source's connection: New unions the picked
 * features, Add unions them into the current territory, Subtract removes them from it. The result
 * is inserted as a new territory row or written over the current one. Below the map, a table shows
 * the territory rows through a scrollable, updatable result set that stays open. Cell edits there
 * mark the panel modified and notify change listeners, and updateDB writes them back.
 * setTerritoryTableKeyColumn should come before buildTerritoryThemeDefinition, because the table
 * query is built with the key column at that moment.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.ScrollableResultSetTableModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.StyleCache;
import oracle.sdovis.XFViewPort;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;
import oracle.sql.STRUCT;

/**
 * Holds two theme definitions: the source theme whose features are picked and aggregated, and the
 * territory theme whose table receives the results. The preview panel's draw panel tracks the
 * selected geometries and the current territory rowid.
 */
public class TerritoryPanel extends JPanel {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Data source name used for every DSManager lookup (connections and style cache) and as the
     * prefix of the style names that this panel registers.
     */
    private String dataSource = null;
    /**
     * This initial instance has no data source; the constructor replaces it with one bound to the
     * data source before jbInit lays it out.
     */
    private TerritoryPreviewPanel jPanel1 = new TerritoryPreviewPanel(null);
    /**
     * Replaced by a new JTable each time the scrollable model is created or refreshed; handlers
     * read this field, so they act on whichever table is current.
     */
    private JTable jTable1 = new JTable();
    private JScrollPane scrollPane = new JScrollPane(jTable1);
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private JButton zoomToFeature = new JButton();
    /**
     * Source theme: the features that are selected and combined.
     */
    private ThemeDefinition themeDef = null;
    /**
     * Territory theme: the table that aggregated geometries are inserted into or updated in; the
     * remove, insert, add and subtract actions do nothing while it is null.
     */
    private ThemeDefinition territoryTheme = null;
    /**
     * View index of the selected table row, or -1 when none is selected; set by the selection
     * listeners and read by the remove and zoom actions.
     */
    private int selectedRow = -1;
    private Vector geometries = new Vector();
    private JLabel jLabel1 = new JLabel();
    private JRadioButton newRadioButton = new JRadioButton();
    private JRadioButton addRadioButton = new JRadioButton();
    private JRadioButton subRadioButton = new JRadioButton();
    private ButtonGroup editButtons = new ButtonGroup();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Key column of the territory table; used to order the table query, as the first attribute
     * asked for on insert, and to find the new row afterwards.
     */
    private String terrKeyColumn = null;
    // edit mode: 1 = new territory, 2 = add to territory, 3 = subtract from territory
    private int currentEditMode = 1;
    /**
     * Connection, statement and result set behind stmTableModel; they stay open while the model is
     * in use because the model reads, updates and deletes rows through rsSTM.
     */
    private Connection connSTM = null;
    private Statement stSTM = null;
    private ResultSet rsSTM = null;
    private ScrollableResultSetTableModel stmTableModel = null;
    /**
     * Query kept so that it can be run again on stSTM to refresh the table after an insert.
     */
    private String querySTM = null;
    private String columnsSTM = null;
    /**
     * Listeners told by fireStateChanged whenever a table cell is edited.
     */
    private Vector changeListeners = new Vector();
    /**
     * Set when a cell of the table is edited, and cleared by a successful updateDB or by
     * setModified.
     */
    private boolean isModified = false;

    /**
     * The attrs argument is not read here. Errors raised while building the layout are printed and
     * not rethrown, so the panel is still constructed.
     */
    public TerritoryPanel(String dataSrc, String attrs[]) {
        this.dataSource = dataSrc;
        jPanel1 = new TerritoryPreviewPanel(dataSrc);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid layout: row 0 holds the edit-mode label, the three radio buttons and the Aggregate
     * button; rows 1–3 hold the preview; row 4 holds the table; row 5 holds Remove and Zoom to
     * Feature.
     */
    private void jbInit() throws Exception {

        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(500, 575));
        jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        jTable1.setBounds(new Rectangle(115, 420, 240, 205));
        addButton.setText("Aggregate");
        // One button serves all three modes: the listener dispatches on currentEditMode, so the
        // radio selection decides whether the click inserts, adds or subtracts.
        addButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (currentEditMode == 1)
                        insertTerritory_actionPerformed(e);
                    else if (currentEditMode == 2)
                        addToTerritory_actionPerformed(e);
                    else if (currentEditMode == 3)
                        subtractFromTerritory_actionPerformed(e);
                }
            });
        removeButton.setText("Remove");
        removeButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeRecord_actionPerformed(e);
                }
            });
        zoomToFeature.setText("Zoom to Feature");
        zoomToFeature.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                zoomToFeature_actionPerformed(e);
            }
        });
        this.add(subRadioButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(addRadioButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(newRadioButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(zoomToFeature, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
                                                                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        this.add(removeButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                                               , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
        this.add(addButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                                             , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        // The table spans all five columns, and the internal padding of 100 adds that many pixels
        // to its minimum height.
        this.add(scrollPane, new GridBagConstraints(0, 4, 5, 1, 1.0, 0.0
                                                              , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 100));
        // Only the preview gets vertical weight, so it takes any extra height when the panel
        // grows.
        this.add(jPanel1, new GridBagConstraints(0, 1, 5, 3, 1.0, 1.0
                                                       , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        subRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                subRadioButton_actionPerformed(e);
            }
        });
        addRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addRadioButton_actionPerformed(e);
            }
        });
        newRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newRadioButton_actionPerformed(e);
            }
        });
        newRadioButton.setSelected(true);
        subRadioButton.setText("Subtract");
        addRadioButton.setText("Add");
        newRadioButton.setText("New");
        jLabel1.setText("Edit Mode:");

        // This listener is attached to the initial, empty table; once createScrollableTableModel
        // swaps in a new table, setTableProperties attaches an equivalent listener to it.
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) return;
                    selectedRow = jTable1.getSelectedRow();
                    updateButtonStatus();
                    if (selectedRow > -1)
                        removeButton.setEnabled(true);
                    else
                        removeButton.setEnabled(false);
                }
            });

        // The group keeps exactly one mode button selected; the mode handlers rely on this when
        // they reselect the previous button after a cancelled switch.
        editButtons.add(newRadioButton);
        editButtons.add(addRadioButton);
        editButtons.add(subRadioButton);

        // No row is selected yet, so Remove and Zoom start disabled.
        updateButtonStatus();
        jPanel1.getDrawPanel().setTable(jTable1);

    }

    /**
     * Used only in New mode. With one selected geometry it returns that geometry unchanged, with
     * no database call. With two or more it unions them in the database by rowid. It returns null
     * when the selection is empty, the query fails or no row comes back.
     */
    private JSDOGeometry getAggregateGeometry() {
        if (currentEditMode != 1)
            return null;
        // Keys are rowid strings and values are JSDOGeometry objects, as the casts below require.
        Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
        if (selgeom.size() < 1) {
            log.warning("Selected geometry list is empty.");
            return null;
        }
        JSDOGeometry geom = null;
        if (selgeom.size() == 1) {
            // there is only one geometry selected
            Enumeration en = selgeom.elements();
            geom = (JSDOGeometry) en.nextElement();
        } else {
            // get all the selected geometries by rowid
            String rowids = "(";
            int pos = 0;
            String rowid = null;
            Enumeration en = selgeom.keys();
            while (en.hasMoreElements()) {
                // A comma goes before every rowid except the first; for keys r1 and r2 the list
                // becomes ('r1','r2').
                if (pos > 0)
                    rowids += ",";
                rowid = (String) en.nextElement();
                rowids += "\'" + rowid + "\'";
                pos++;
            }
            rowids += ")";
            // Aggregates the source theme's spatial column over exactly the selected rows of its
            // base table. The same constant is passed to SDOAGGRTYPE in all three aggregate
            // queries.
            String query = "SELECT SDO_AGGR_UNION(SDOAGGRTYPE(c."+themeDef.getSpatialColumn()+", 0.0000005)) FROM "+themeDef.getBaseTable()+" c WHERE rowid in "+rowids;
            Connection conn = null;
            PreparedStatement st = null;
            ResultSet rs = null;
            try {
                // get the connection for the opened data source
                AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
                conn = adb.getConnection();

                // create query
                st  = conn.prepareStatement(query);
                rs = st.executeQuery();
                // An aggregate query yields a single row whose first column is the geometry
                // object.
                if (rs.next()) {
                    STRUCT stc = (STRUCT)rs.getObject(1);
                    geom = JSDOGeometry.loadFromDB(stc);
                }
            } catch (Exception ex) {
                log.warning("Exception while aggregating geometries.");
                log.severe(ex.getMessage());
                geom = null;
            } finally {
                // Each close has its own try, so a failure closing one resource does not skip the
                // others; closing goes in reverse order of opening.
                if (rs != null)
                    try { rs.close(); } catch (Exception e) { }
                if (st != null)
                    try { st.close(); } catch (Exception e) { }
                if (conn != null)
                    try { conn.close(); } catch (Exception e) { }
            }
        }
        return geom;
    }

    /**
     * Used only in Add mode. It needs at least two selected entries. The entry whose key equals
     * the territory rowid, compared ignoring case, is kept out of the list, so only the other
     * features are unioned into the territory. For example, keys {T, a, b}, where T is the
     * territory rowid, give ('a','b') and ('T').
     */
    private JSDOGeometry addToAggregateGeometry() {
        if (currentEditMode != 2)
            return null;
        Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
        if (selgeom.size() < 2) {
            log.warning("Selected geometry list has less than 2 items.");
            return null;
        }
        JSDOGeometry geom = null;
        // get all the selected geometries by rowid
        String rowid = null;
        // The territory rowid is wrapped in parentheses so it can serve as an IN list of one.
        String rowidTerr = "('"+jPanel1.getDrawPanel().getTerritoryRowId()+"')";
        String rowids = "(";
        int pos = 0;
        Enumeration en = selgeom.keys();
        while (en.hasMoreElements()) {
            rowid = (String) en.nextElement();
            if (rowid.equalsIgnoreCase(jPanel1.getDrawPanel().getTerritoryRowId()))
                continue;
            if (pos > 0)
                rowids += ",";
            rowids += "\'" + rowid + "\'";
            pos++;
        }
        rowids += ")";
        // The territory row (c_a) is united with the aggregate union of the selected rows (c_c).
        // Both geometries are passed with the diminfo of the territory table's metadata entry,
        // which is looked up by upper-cased table and column name, as the metadata view stores them.
        String query = "SELECT SDO_GEOM.SDO_UNION(c_a."+territoryTheme.getSpatialColumn()+",m.diminfo, (SELECT SDO_AGGR_UNION(SDOAGGRTYPE(c_c."+themeDef.getSpatialColumn()+", 0.0000005)) FROM "+themeDef.getBaseTable()+" c_c WHERE c_c.rowid in "+rowids+"), m.diminfo) FROM "+territoryTheme.getBaseTable()+" c_a, user_sdo_geom_metadata m WHERE m.table_name = \'"+territoryTheme.getBaseTable().toUpperCase()+"\' AND m.column_name = \'"+territoryTheme.getSpatialColumn().toUpperCase()+"\' AND c_a.rowid in "+rowidTerr;
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // get the connection for the opened data source
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            // create query
            st  = conn.prepareStatement(query);
            rs = st.executeQuery();
            if (rs.next()) {
                STRUCT stc = (STRUCT)rs.getObject(1);
                geom = JSDOGeometry.loadFromDB(stc);
            }
        } catch (Exception ex) {
            log.warning("Exception while adding to existing territory.");
            log.severe(ex.getMessage());
            geom = null;
        } finally {
            if (rs != null)
                try { rs.close(); } catch (Exception e) { }
            if (st != null)
                try { st.close(); } catch (Exception e) { }
            if (conn != null)
                try { conn.close(); } catch (Exception e) { }
        }
        return geom;
    }

    /**
     * Used only in Subtract mode, with the same selection rule and rowid lists as
     * addToAggregateGeometry. The territory's rowid is excluded from the list of features to
     * subtract, so the territory is never subtracted from itself. Returns null on any failure.
     */
    private JSDOGeometry subtractFromAggregateGeometry() {
        if (currentEditMode != 3)
            return null;
        Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
        if (selgeom.size() < 2) {
            log.warning("Selected geometry list has less than 2 items.");
            return null;
        }
        JSDOGeometry geom = null;
        // get all the selected geometries by rowid
        String rowid = null;
        String rowidTerr = "('"+jPanel1.getDrawPanel().getTerritoryRowId()+"')";
        String rowids = "(";
        int pos = 0;
        Enumeration en = selgeom.keys();
        while (en.hasMoreElements()) {
            rowid = (String) en.nextElement();
            if (rowid.equalsIgnoreCase(jPanel1.getDrawPanel().getTerritoryRowId()))
                continue;
            if (pos > 0)
                rowids += ",";
            rowids += "\'" + rowid + "\'";
            pos++;
        }
        rowids += ")";
        // Built the same way as in addToAggregateGeometry, but the result is the territory minus
        // the selected geometries instead of their union.
        String query = "SELECT SDO_GEOM.SDO_DIFFERENCE(c_a."+territoryTheme.getSpatialColumn()+",m.diminfo, (SELECT SDO_AGGR_UNION(SDOAGGRTYPE(c_c."+themeDef.getSpatialColumn()+", 0.0000005)) FROM "+themeDef.getBaseTable()+" c_c WHERE c_c.rowid in "+rowids+"), m.diminfo) FROM "+territoryTheme.getBaseTable()+" c_a, user_sdo_geom_metadata m WHERE m.table_name = \'"+territoryTheme.getBaseTable().toUpperCase()+"\' AND m.column_name = \'"+territoryTheme.getSpatialColumn().toUpperCase()+"\' AND c_a.rowid in "+rowidTerr;
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // get the connection for the opened data source
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            // create query
            st  = conn.prepareStatement(query);
            rs = st.executeQuery();
            if (rs.next()) {
                STRUCT stc = (STRUCT)rs.getObject(1);
                geom = JSDOGeometry.loadFromDB(stc);
            }
        } catch (Exception ex) {
            log.warning("Exception while subtracting from existing territory.");
            log.severe(ex.getMessage());
            geom = null;
        } finally {
            if (rs != null)
                try { rs.close(); } catch (Exception e) { }
            if (st != null)
                try { st.close(); } catch (Exception e) { }
            if (conn != null)
                try { conn.close(); } catch (Exception e) { }
        }
        return geom;
    }

    /**
     * Draws the geometry into a 64×64 white thumbnail for the attribute dialog. The viewport maps
     * the geometry's bounding box onto the device rectangle from 2 to 62 in each direction,
     * leaving a 2-pixel margin. Returns null if either argument is null.
     */
    private ImageIcon generateAggregateGeometryIcon(StyleColor sty, JSDOGeometry geom) {
        if (sty == null || geom == null)
            return null;
        int width = 64;
        int height = 64;
        Image img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D) img.getGraphics();
        g2.setColor(Color.white);
        g2.fillRect(0, 0, width, height);
        XFViewPort mXFViewPort = new XFViewPort();
        mXFViewPort.setDeviceView(new Rectangle2D.Double(2, 2, width-4, height-4));
        // The array is read as minX, minY, maxX, maxY: for an MBR of [10, 20, 30, 60], the data
        // view is x 10, y 20, width 20, height 40.
        double mbr[] = geom.getMBR();
        double dx = mbr[2]-mbr[0];
        double dy = mbr[3]-mbr[1];
        mXFViewPort.setStrict(true);
        mXFViewPort.setDataView(new Rectangle2D.Double(mbr[0], mbr[1], dx, dy));
        AffineTransform mAT = mXFViewPort.getAffineTransform();
        Shape shp = geom.createShape(mAT, true);
        try {
            // Errors while styling are swallowed, so a failed draw still yields an icon, left
            // white.
            sty.apply(null, g2, shp, geom.getType(), null);
        } catch (Exception e) {
        }
        g2.dispose();
        return new ImageIcon(img);
    }

    /**
     * Sets up the source theme with a yellow fill. The style is put in the cache under the same
     * name that buildTheme's styling rule refers to; with data source "ds" and table "T", that
     * name is "ds_T_render_aggr".
     */
    public void buildThemeDefinition(String baseTable, String spatialColumn) {
        if (baseTable == null || spatialColumn == null)
            return;
        int srid = Methods.getTableSrid(dataSource, baseTable, spatialColumn);
        buildRenderStyle(baseTable, Color.yellow);
        themeDef = buildTheme(baseTable, spatialColumn, srid);
        jPanel1.setThemeDefinition(themeDef);
    }

    /**
     * Sets up the territory theme with a semi-transparent gray fill (alpha 200), hands it to the
     * draw panel, and then builds the table model for the territory table.
     */
    public void buildTerritoryThemeDefinition(String baseTable, String spatialColumn) {
        if (baseTable == null || spatialColumn == null)
            return;
        int srid = Methods.getTableSrid(dataSource, baseTable, spatialColumn);
        buildRenderStyle(baseTable, new Color(128, 128, 128, 200));
        territoryTheme = buildTheme(baseTable, spatialColumn, srid);
        jPanel1.getDrawPanel().setTerritoryThemeDefinition(territoryTheme);
        createScrollableTableModel();
    }

    public void setTerritoryTableKeyColumn(String key) {
        terrKeyColumn = key;
        jPanel1.getDrawPanel().setTerritoryKeyColumn(terrKeyColumn);
    }

    public String getTerritoryTableKeyColumn() {
        return terrKeyColumn;
    }

    /**
     * Builds a theme with a single styling rule that names its style through the same
     * "<dataSource>_<table>_render_aggr" pattern as buildRenderStyle, so the two must be kept in
     * step.
     */
    private GeometryThemeDefinition buildTheme(String baseTable, String spatialColumn, int srid) {
        if (baseTable == null || spatialColumn == null)
            return null;
        GeometryThemeDefinition theme = new GeometryThemeDefinition();
        theme.setBaseTable(baseTable);
        theme.setSpatialColumn(spatialColumn);
        theme.setSrid(srid);
        StylingRule[] rules = new StylingRule[1];
        StylingRule rule = new StylingRule();
        rule.setFeatureStyleName(dataSource+"_"+baseTable+"_render_aggr");
        theme.setTableAlias("tb_prv");
        rules[0] = rule;
        theme.setStylingRules(rules);
        theme.setName(baseTable);
        return theme;
    }

    /**
     * The model name and the cache key are the same string, which is what the theme's styling rule
     * looks up.
     */
    private void buildRenderStyle(String baseTable, Color fillC) {
        StyleColor style = new StyleColor(fillC, Color.black);
        style.getModel().setName(dataSource+"_"+baseTable+"_render_aggr");
        DataSourceI ds = DSManager.get(dataSource);
        StyleCache sc = ds.getStyleCache();
        sc.put(dataSource+"_"+baseTable+"_render_aggr", style);
    }


    public Vector getGeometries() {
        return geometries;
    }

    public TerritoryPreviewPanel getPreviewPanel() {
        return jPanel1;
    }

    /**
     * Remove and Zoom need a selected row, so both follow the current table selection.
     */
    private void updateButtonStatus() {
        if (jTable1.getSelectedRow() > -1) {
            removeButton.setEnabled(true);
            zoomToFeature.setEnabled(true);
        } else {
            removeButton.setEnabled(false);
            zoomToFeature.setEnabled(false);
        }
    }

    /**
     * Does nothing if New mode is already active. If geometries are selected, the user must
     * confirm, because switching clears the selection. The ButtonGroup has already moved the
     * selection to New, so on refusal the handler reselects the button of the mode still in
     * effect.
     */
    private void newRadioButton_actionPerformed(ActionEvent e) {
        if (currentEditMode == 1)
            return;
        Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
        if (selgeom.size() > 0) {
            int sel = JOptionPane.showConfirmDialog(this,
                                                    MessagesBundle.getMessage("Territory_editing"),
                                                    MessagesBundle.getMessage("Territory_management"),
                                                    JOptionPane.YES_NO_OPTION);
            if (sel != JOptionPane.YES_OPTION) {
                // Mode 1 returned above, so the else branch here means Subtract mode is active.
                if (currentEditMode == 2)
                    addRadioButton.setSelected(true);
                else
                    subRadioButton.setSelected(true);
                return;
            }
            jPanel1.getDrawPanel().clearSelectedGeometries();
            jPanel1.getDrawPanel().repaint();
        }
        currentEditMode = 1;
        jPanel1.getDrawPanel().setEditMode(1);
    }

    /**
     * Same pattern as the New handler: on refusal it restores the New or Subtract button; on
     * confirmation it clears the selection and enters mode 2.
     */
    private void addRadioButton_actionPerformed(ActionEvent e) {
        if (currentEditMode == 2)
            return;
        Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
        if (selgeom.size() > 0) {
            int sel = JOptionPane.showConfirmDialog(this,
                                                    MessagesBundle.getMessage("Territory_editing"),
                                                    MessagesBundle.getMessage("Territory_management"),
                                                    JOptionPane.YES_NO_OPTION);
            if (sel != JOptionPane.YES_OPTION) {
                if (currentEditMode == 1)
                    newRadioButton.setSelected(true);
                else
                    subRadioButton.setSelected(true);
                return;
            }
            jPanel1.getDrawPanel().clearSelectedGeometries();
            jPanel1.getDrawPanel().repaint();
        }
        currentEditMode = 2;
        jPanel1.getDrawPanel().setEditMode(2);
    }

    /**
     * Same pattern for Subtract: on refusal it restores the New or Add button; otherwise it clears
     * the selection and enters mode 3.
     */
    private void subRadioButton_actionPerformed(ActionEvent e) {
        if (currentEditMode == 3)
            return;
        Hashtable selgeom = jPanel1.getDrawPanel().getSelectedGeometries();
        if (selgeom.size() > 0) {
            int sel = JOptionPane.showConfirmDialog(this,
                                                    MessagesBundle.getMessage("Territory_editing"),
                                                    MessagesBundle.getMessage("Territory_management"),
                                                    JOptionPane.YES_NO_OPTION);
            if (sel != JOptionPane.YES_OPTION) {
                if (currentEditMode == 1)
                    newRadioButton.setSelected(true);
                else
                    addRadioButton.setSelected(true);
                return;
            }
            jPanel1.getDrawPanel().clearSelectedGeometries();
            jPanel1.getDrawPanel().repaint();
        }
        currentEditMode = 3;
        jPanel1.getDrawPanel().setEditMode(3);
    }

    /**
     * Loads the territory table into the JTable. The model is reset to null first, so any failure
     * leaves it null, and the insert, edit and remove actions then stay inactive. The statement is
     * scroll-sensitive and updatable so that the model can move to, update and delete rows.
     */
    private void createScrollableTableModel() {
        if (territoryTheme == null)
            return;
        stmTableModel = null;
        String[] attrs = Methods.getNonComplexAttributeNames(dataSource, territoryTheme.getBaseTable(), false);
        if (attrs == null)
            return;
        String columns = attrs[0];
        // Joins the attribute names: {ID, NAME} becomes "ID,NAME".
        for (int i=1; i<attrs.length; i++)
            columns += "," + attrs[i];
        columnsSTM = columns;
        // rowid is selected first, so column 1 of the result set is always the rowid that the
        // selection, zoom and remove handlers read.
        querySTM = "select rowid,"+columns+" from "+territoryTheme.getBaseTable()+" order by "+terrKeyColumn;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            connSTM = adb.getConnection();
            stSTM = connSTM.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rsSTM = stSTM.executeQuery(querySTM);
            stmTableModel = new ScrollableResultSetTableModel(rsSTM);
            // The new table replaces the field and the scroll pane's view, and setTableProperties
            // then gives it its selection and edit listeners.
            jTable1 = new JTable(stmTableModel);
            scrollPane.setViewportView(jTable1);
            setTableProperties();
        } catch (Exception ex) {
            log.warning("Error while creating scrollable table model.");
            log.severe("Error: " + ex.getMessage());
            // in case of error, close connection
            closeScrollableTableModelConnection();
            return;
        }

    }

    /**
     * Each close is guarded on its own, so an already closed or failed resource does not stop the
     * rest.
     */
    private void closeScrollableTableModelConnection() {
        if (rsSTM != null)
            try { rsSTM.close(); } catch (Exception e2) { }
        if (stSTM != null)
            try { stSTM.close(); } catch (Exception e2) { }
        if (connSTM != null)
            try { connSTM.close(); } catch (Exception e2) { }
    }

    /**
     * Sets up each newly created table. The rowid column is removed from the column model only, so
     * it is hidden in the view while model column 0 still holds the rowid. View column indices are
     * therefore one less than model indices.
     */
    private void setTableProperties() {
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnModel cmodel = jTable1.getColumnModel();
        TableColumn rowidColumn = cmodel.getColumn(0);
        cmodel.removeColumn(rowidColumn);
        ListSelectionModel rowSM = jTable1.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) return;
                    selectedRow = jTable1.getSelectedRow();
                    updateButtonStatus();
                    if (selectedRow > -1) {
                        removeButton.setEnabled(true);
                        if (stmTableModel != null) {
                            try {
                                // The model cursor is moved to the selected row so that
                                // getString(1) reads that row's rowid; the draw panel then
                                // highlights the matching territory. selectedRow is used as a
                                // model index directly, since no sorter is installed.
                                stmTableModel.moveToRow(selectedRow);
                                String rowid = stmTableModel.getResultSet().getString(1);
                                jPanel1.getDrawPanel().setTableGeometry("rowid", rowid);
                                jPanel1.getDrawPanel().repaint();
                            } catch(Exception e2) { }
                        }
                    } else
                        removeButton.setEnabled(false);
                }
            });

        TableModel tableModel = jTable1.getModel();
        tableModel.addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e)    {
                    int firstRow = e.getFirstRow();
                    // The event's last row can exceed the row count, so it is clamped to the last
                    // row index without going below firstRow. For example, firstRow 3 and 10 rows
                    // give 9; with 0 rows, max(3, -1) gives 3.
                    int lastRow = Math.min(e.getLastRow(), Math.max(firstRow, tableModel.getRowCount() - 1));
                    int mColIndex = e.getColumn();

                    switch (e.getType())   {
                    case TableModelEvent.UPDATE:
                        // HEADER_ROW marks a change to the table's structure, not an edit to a
                        // cell.
                        if (firstRow == TableModelEvent.HEADER_ROW)    //A column has been added/removed
                            break;
                        for (int r = firstRow; r <= lastRow; r++) {
                            // Only updates of a single column count as user edits; whole-row
                            // updates with ALL_COLUMNS leave isModified unchanged.
                            if (mColIndex != TableModelEvent.ALL_COLUMNS) {   // a cell was updated
                                isModified = true;
                                fireStateChanged();
                            }
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
        // The draw panel gets the new table so it can work with the current selection.
        jPanel1.getDrawPanel().setTable(jTable1);
    }

    // add aggregated territory and attributes to the database table
    private boolean insertTerritory_actionPerformed(ActionEvent e) {
        // Inserts a new territory. The warning below does not stop the action: with one selected
        // geometry, getAggregateGeometry returns that geometry as is.
        if (territoryTheme == null || stmTableModel == null || terrKeyColumn == null)
            return false;
        if (jPanel1.getDrawPanel().getSelectedGeometries().size() < 2)
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Territory_geometry"),
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        // First aggregate the separate geometries into one.
        JSDOGeometry geom = getAggregateGeometry();
        if (geom == null) {
            log.warning("Unable to generate aggregate geometry");
            return false;
        }
        // generate image of the aggregate geometry for the user attributes dialog
        ImageIcon icon = generateAggregateGeometryIcon(new StyleColor(Color.red, Color.black), geom);

        // Now get the user attributes for the combined geometry.
        String attrs = terrKeyColumn;
        int totAttrs = 1;
        TerritoryAggregatePanel attrpanel = new TerritoryAggregatePanel();
        attrpanel.setAggregateGeometryImage(icon.getImage());
        attrpanel.getTablePanel().addRow(terrKeyColumn, "", true);
        String[] nonNullColumns = stmTableModel.getNonNullColumns();
        if (nonNullColumns != null) {
            for (int i=0; i<nonNullColumns.length; i++) {
                // Columns that may not be null, apart from the key and rowid, are asked for too.
                // attrs lists them in the same order as the dialog rows. For example, key ID with
                // non-null {ID, NAME, REGION} gives "ID,NAME,REGION" and three values.
                if (!nonNullColumns[i].equalsIgnoreCase(terrKeyColumn) &&
                    !nonNullColumns[i].equalsIgnoreCase("rowid")) {
                    attrs += "," + nonNullColumns[i];
                    attrpanel.getTablePanel().addRow(nonNullColumns[i], "", true);
                    totAttrs++;
                }
            }
        }
        OlafDialog attrDialog = new OlafDialog(MessagesBundle.getMessage("Territory_attributes"), attrpanel);
        attrDialog.setHelpTopic("attribute_values");
        attrDialog.setSize(300, 340);
        String[] attrValues = null;
        attrDialog.show();
        if (!attrDialog.isCancelled()) {
            // Commits a cell that is still being edited, so its value is included in what is read
            // next.
            attrpanel.getTablePanel().forceTableEndEditing();
            attrValues = attrpanel.getTablePanel().getAttributeValues();
            if (attrValues != null) {
                for (int i=0; i<attrValues.length; i++) {
                    String attr = attrpanel.getTablePanel().getAttributeName(i);
                    // A blank name or a value the model rejects shows a warning; the values read
                    // are still passed to the insert.
                    if (attr == null || attr.trim().length() < 1 || !stmTableModel.isValidValue(attrValues[i], attr))
                        JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("invalid_Table_value", attr),
                                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                }
            }
            attrDialog.dispose();
        } else {
            attrDialog.dispose();
            return false;
        }
        // write the aggregated geometry of combined geometry to the table
        if (!addGeometryToTerritoryTable(attrs, attrValues, geom)) {
            log.warning("Unable to write record on territory table.");
            return false;
        }
        try {
            stmTableModel.getRowCount();
            // re-execute query for the scrollable resultset
            rsSTM = stSTM.executeQuery(querySTM);
            stmTableModel = new ScrollableResultSetTableModel(rsSTM);
            jTable1 = new JTable(stmTableModel);
            scrollPane.setViewportView(jTable1);
            setTableProperties();

            // select the new territory record in the table
            int row = stmTableModel.findRow(terrKeyColumn, attrValues[0]);
            if (row > -1) {
                jTable1.setRowSelectionInterval(row, row);
                Rectangle r = jTable1.getCellRect ( row, 0, true );
                jTable1.scrollRectToVisible (r);
            }
            // clear territory selection from map and reload territory themes
            jPanel1.getDrawPanel().clearSelectedGeometries();
            jPanel1.getDrawPanel().run();
        } catch (Exception ex) {
            log.severe("Error in insertRecord: " + ex.getMessage());
            return false;
        }
        return true;
    }

    // add selected geometries to an existing territory
    private boolean addToTerritory_actionPerformed(ActionEvent e) {
        // Updates the current territory's geometry with the union computed in Add mode. The
        // territory rowid is read for the cache removal before the selection is cleared.
        if (territoryTheme == null || stmTableModel == null || terrKeyColumn == null)
            return false;
        if (jPanel1.getDrawPanel().getSelectedGeometries().size() < 2)
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Territory_geometry"),
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        // First aggregate the separate geometries into one.
        JSDOGeometry geom = addToAggregateGeometry();
        if (geom == null) {
            log.warning("Unable to generate aggregate geometry");
            return false;
        }
        // write the aggregated geometry to the table
        if (!updateGeometryOnTerritoryTable(geom)) {
            log.warning("Unable to update record on territory table.");
            return false;
        }
        // clear territory selection from map cache and reload territory themes
        jPanel1.getDrawPanel().removeTerritoryFromCache(jPanel1.getDrawPanel().getTerritoryRowId());
        jPanel1.getDrawPanel().clearSelectedGeometries();
        jPanel1.getDrawPanel().run();
        return true;
    }

    // subtract selected geometries from an existing territory
    private boolean subtractFromTerritory_actionPerformed(ActionEvent e) {
        // Same flow as addToTerritory_actionPerformed, but the stored geometry is the territory
        // minus the selected features.
        if (territoryTheme == null || stmTableModel == null || terrKeyColumn == null)
            return false;
        if (jPanel1.getDrawPanel().getSelectedGeometries().size() < 2)
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Territory_geometry"),
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        // First aggregate the separate geometries into one.
        JSDOGeometry geom = subtractFromAggregateGeometry();
        if (geom == null) {
            log.warning("Unable to generate aggregate geometry");
            return false;
        }
        // write the aggregated geometry to the table
        if (!updateGeometryOnTerritoryTable(geom)) {
            log.warning("Unable to write record on territory table.");
            return false;
        }
        // clear territory selection from map cache and reload territory themes
        jPanel1.getDrawPanel().removeTerritoryFromCache(jPanel1.getDrawPanel().getTerritoryRowId());
        jPanel1.getDrawPanel().clearSelectedGeometries();
        jPanel1.getDrawPanel().run();
        return true;
    }

    /**
     * Deletes the selected territory row after the user confirms. The rowid is read from the
     * result set's current row, which the selection listener has already moved to the selected
     * row.
     */
    private void removeRecord_actionPerformed(ActionEvent e) {
        if (territoryTheme == null || stmTableModel == null || selectedRow == -1)
            return;
        int sel = JOptionPane.showConfirmDialog(this,
                                                MessagesBundle.getMessage("Delete_table_row"),
                                                MessagesBundle.getMessage("Territory_management"),
                                                JOptionPane.YES_NO_OPTION);
        if (sel != JOptionPane.YES_OPTION)
            return;
        try {
            String rowid = stmTableModel.getResultSet().getString("rowid");
            int row = selectedRow;
            stmTableModel.deleteRow(selectedRow);
            // update selected row and tableviewer
            int nrows = stmTableModel.getRowCount();
            // Keeps a selection near the deleted row. With 5 rows, deleting row 2 selects the new
            // row 2; deleting row 4, the last, leaves 4 rows, so row 3 is selected. An empty table
            // gets no selection.
            if (nrows > 0 && row < nrows)
                jTable1.setRowSelectionInterval(row, row);
            else if (nrows > 0 && row == nrows)
                jTable1.setRowSelectionInterval(row-1, row-1);

            // update the row cursor in the scrollable table model
            if (selectedRow > -1)
                stmTableModel.moveToRow(selectedRow);

            // clear territory selection from canvas
            jPanel1.getDrawPanel().removeTerritoryFromCache(rowid);
            jPanel1.getDrawPanel().run();

        } catch (Exception ex) {
            log.severe("Error in removeRecord: " + ex.getMessage());
        }
    }

    /**
     * Builds an insert with one placeholder for the geometry followed by one per value. For attrs
     * "ID,NAME" and two values, this gives "insert into T (GEOM,ID,NAME) values (?,?,?)". attrs
     * must name exactly as many columns as there are values, in the same order.
     */
    private boolean addGeometryToTerritoryTable(String attrs, String[ ] values, JSDOGeometry geom) {
        if (geom == null)
            return false;
        if (territoryTheme == null)
            return false;
        int totAttrs = 0;
        if (values != null)
            totAttrs = values.length;
        if (totAttrs > 0 && attrs == null)
            return false;
        String destTable = territoryTheme.getBaseTable();
        String destGeomColumn = territoryTheme.getSpatialColumn();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // get the connection for the opened data source
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            String insertStmt = "insert into "+destTable+" ("+destGeomColumn+","+attrs+") values (?";
            for (int k=0; k<totAttrs; k++)
                insertStmt += ",?";
            insertStmt += ")";
            // create insert statement
            st  = conn.prepareStatement(insertStmt);
            Object[] descs = Util.createDBGeomDescriptors(conn);
            // The geometry is converted to a database object using descriptors created on this
            // same connection, before it is bound to the first parameter.
            STRUCT obj = JSDOGeometry.store(geom, conn, descs);
            st.setObject(1, obj);
            // Values are bound as strings at positions 2 to n+1, after the geometry.
            for (int k=0; k<totAttrs; k++)
                st.setString(k+2, values[k]);
            // process the insert statement
            st.execute();
        } catch (Exception ex) {
            log.warning("Unable to insert record.");
            log.severe("Error: " + ex.getMessage());
            return false;
        } finally {
            if (rs != null)
                try { rs.close(); } catch (Exception e) { }
            if (st != null)
                try { st.close(); } catch (Exception e) { }
            if (conn != null)
                try { conn.close(); } catch (Exception e) { }
        }
        return true;
    }

    /**
     * Overwrites only the geometry column of the current territory row, located by the rowid bound
     * as a parameter; the other columns are unchanged.
     */
    private boolean updateGeometryOnTerritoryTable(JSDOGeometry geom) {
        if (geom == null)
            return false;
        if (territoryTheme == null)
            return false;
        String destTable = territoryTheme.getBaseTable();
        String destGeomColumn = territoryTheme.getSpatialColumn();
        String terrRowid = jPanel1.getDrawPanel().getTerritoryRowId();

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // get the connection for the opened data source
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            String updateStmt = "update "+destTable+" set "+destGeomColumn+" = ? where rowid = ?";
            // create update statement
            st  = conn.prepareStatement(updateStmt);
            Object[] descs = Util.createDBGeomDescriptors(conn);
            STRUCT obj = JSDOGeometry.store(geom, conn, descs);
            st.setObject(1, obj);
            st.setString(2, terrRowid);
            // process the update statement
            st.execute();
            log.info("Record geometry updated.");
        } catch (Exception ex) {
            log.warning("Unable to update record geometry.");
            log.severe("Error: " + ex.getMessage());
            return false;
        } finally {
            if (rs != null)
                try { rs.close(); } catch (Exception e) { }
            if (st != null)
                try { st.close(); } catch (Exception e) { }
            if (conn != null)
                try { conn.close(); } catch (Exception e) { }
        }
        return true;
    }

    public void addChangeListener(ChangeListener c) {
        if (c != null)
            changeListeners.add(c);
    }

    public void fireStateChanged() {
        ChangeEvent e = new ChangeEvent(this);
        // The listeners are copied to an array first, so one that adds or removes listeners during
        // dispatch does not disturb the loop.
        ChangeListener[] listeners = (ChangeListener[])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
        if (listeners != null)
            for (int i=0; i<listeners.length; i++)
                listeners[i].stateChanged(e);
    }

    public void removeChangeListeners() {
        changeListeners.clear();
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean v) {
        isModified = v;
    }

    /**
     * Writes pending cell edits back to the database. The keys of the change table are row indices
     * stored as strings. Each row is updated on its own, so one failure does not stop the rest.
     * Only if every update succeeds are the changes cleared and isModified reset; otherwise both
     * remain, and a later call tries again.
     */
    public boolean updateDB() {
        if (!isModified)
            return true;
        log.finest("Update DB called.");
        Hashtable ht = stmTableModel.getChanges();
        if (ht.size() < 1) {
            isModified = false;
            return true;
        }
        boolean allSuccess = true;
        int row = 0;
        Enumeration en = ht.keys();
        while (en.hasMoreElements()) {
            row = Integer.parseInt((String) en.nextElement());
            try {
                stmTableModel.updateRow(row);
            } catch (Exception e) {
                log.warning("Unable to update row "+row);
                allSuccess = false;
            }
        }
        if (allSuccess) {
            isModified = false;
            stmTableModel.clearChanges();
            log.info("Database table was updated.");
        } else
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Unabletosave_table_changes"),
                                          MessagesBundle.getMessage("Error_message"), JOptionPane.WARNING_MESSAGE);
        return true;
    }

    public String getTerritoryTable() {
        if (territoryTheme == null)
            return null;
        return territoryTheme.getBaseTable();
    }

    /**
     * Moves the model cursor to the selected row, reads its rowid from column 1, and asks the draw
     * panel to zoom to that territory; any error is ignored and the view is left as it was.
     */
    private void zoomToFeature_actionPerformed(ActionEvent e) {
        if (selectedRow > -1 && stmTableModel != null) {
            try {
                stmTableModel.moveToRow(selectedRow);
                String rowid = stmTableModel.getResultSet().getString(1);
                jPanel1.getDrawPanel().zoomToTerritoryGeometry("rowid", rowid);
            } catch(Exception e2) { }
        }
    }
}
