/*
 * Builds one row of controls for defining a topology map theme on a single table and keeps that
 * theme in step with the user's choices. On construction it queries database metadata for the
 * topologies and feature columns tied to the table and fills the topology, geometry-column and
 * label-column combo boxes. It then registers color and text styles in the data source's style
 * cache and creates a TopologyThemeDefinition with one styling rule. Later combo, checkbox and
 * color-button events edit that rule or those styles. When a live theme object exists in
 * sdovisTheme, they also rebuild its definition and producer. The topocolumns map, themeDef and
 * the three color style fields are the state these methods share.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.TopologyTheme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.stylex.CollectionStyle;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.TopologyThemeProducer;

public class TopologyTablePanel extends SpatialPanel {

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField_table = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JComboBox jComboBox_geom = new JComboBox();
    private JComboBox jComboBox_label = new JComboBox();
    private JButton jButton_colorChooser = new JButton();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JButton jButton_lineColor = new JButton();
    private JButton jButton_pointColor = new JButton();

    /**
     * Maps each topology name to the list of feature column names found for it; the name carries
     * an owner prefix when that owner differs from the connection user. It is filled once by
     * initThemeDefinition and read by updateTopologyColumns.
     */
    private Hashtable topocolumns = new Hashtable();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JComboBox jComboBox1 = new JComboBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Holds the three color styles last created by buildRenderStyle. The color-button handlers
     * change these objects directly, and the fields stay null until a theme definition has been
     * built.
     */
    private StyleColor stypoly = null;
    private StyleColor styline = null;
    private StyleColor stypoint = null;
    
    
    
    /**
     * Sets the inherited theme type, data source name and base table before jbInit, because jbInit
     * ends by loading metadata that depends on them. Any exception during setup is only printed,
     * which leaves a partly built panel.
     */
    public TopologyTablePanel(String dsrc, String tableName) {
        this.themeType = "topology";
        this.dataSource = dsrc;
        this.baseTable = tableName;
        
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays all controls out on a single GridBagLayout row, columns 0 through 13, in this order:
     * table, topology, spatial column, label checkbox and combo, then the polygon, line and point
     * color buttons. The buttons' starting background colors become the initial style colors.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(862, 28));
        this.setMaximumSize(new Dimension(320, 28));
        this.setPreferredSize(new Dimension(280, 24));
        this.setMinimumSize(new Dimension(180, 22));
        jLabel1.setText(MessagesBundle.getMessage("Label_table"));
        jTextField_table.setEditable(false);
        jLabel2.setText(MessagesBundle.getMessage("Label_spatial_column"));
        jComboBox_geom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBox_geom_actionPerformed(e);
            }
        });
        jComboBox_label.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBox_label_actionPerformed(e);
            }
        });
        jCheckBox1.setText(MessagesBundle.getMessage("Label_label_column"));
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBox1_actionPerformed(e);
            }
        });
        jLabel3.setText(MessagesBundle.getMessage("Label_polygon1"));
        jLabel4.setText(MessagesBundle.getMessage("Label_line"));
        jLabel6.setText(MessagesBundle.getMessage("Label_point"));
        jButton_lineColor.setBackground(Color.green);
        jButton_lineColor.setToolTipText(MessagesBundle.getMessage("Tooltip_color_click"));
        jButton_pointColor.setToolTipText(MessagesBundle.getMessage("Tooltip_color_click"));
        jButton_pointColor.setBackground(Color.blue);
        jButton_lineColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_lineColor_actionPerformed(e);
            }
        });
        jButton_pointColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_pointColor_actionPerformed(e);
            }
        });
        jLabel5.setText(MessagesBundle.getMessage("Label_topology"));
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBox1_actionPerformed(e);
            }
        });
        jButton_colorChooser.setBackground(Color.red);
        jButton_colorChooser.setToolTipText(MessagesBundle.getMessage("Tooltip_color_click"));
        jButton_colorChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_colorChooser_actionPerformed(e);
            }
        });
        this.add(jComboBox1, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 30, 0));
        this.add(jLabel5, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        this.add(jButton_lineColor, new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 10));
        this.add(jLabel4, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        this.add(jLabel3, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        this.add(jCheckBox1, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        this.add(jButton_colorChooser, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 10));
        this.add(jComboBox_label, new GridBagConstraints(7, 0, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
        this.add(jComboBox_geom, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
        this.add(jLabel2, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        this.add(jTextField_table, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 80, 0));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 1));
        this.add(jLabel6, new GridBagConstraints(12, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        this.add(jButton_pointColor, new GridBagConstraints(13, 0, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 10));

        // Must stay last, because metadata loading and style building read the combos and color
        // buttons set up above.
        this.initThemeDefinition();
    }

    /**
     * A null name shows an empty field. buildThemeDefinition later reads the base table from this
     * field, not from baseTable.
     */
    public void setTableName(String name) {
        if (name == null) {
            jTextField_table.setText("");
        }
        else {
            jTextField_table.setText(name);
        }
    }

    /**
     * Replaces the geometry-column choices; a null array leaves the current items untouched rather
     * than clearing them.
     */
    public void setSpatialColumns(String[] geoms) {
        if (geoms == null) {
            return;
        }

        jComboBox_geom.removeAllItems();
        for (int i = 0; i < geoms.length; i++) {
            jComboBox_geom.addItem(geoms[i]);
        }
    }

    /**
     * Shows the color dialog seeded with the button's current background and parented to the
     * button's container. A cancelled dialog returns null and changes nothing.
     */
    private void jButton_colorChooser_actionPerformed(ActionEvent e) {
        Color c = null;

        Color fc = jButton_colorChooser.getBackground();
        c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                     "Choose Fill Color", fc);
        if (c != null) {
            jButton_colorChooser.setBackground(c);
            jButton_colorChooser.repaint();
            // Only the polygon fill changes; its stroke stays the black set in buildRenderStyle.
            stypoly.setFillColor(c);
        }
    }

    private void jButton_lineColor_actionPerformed(ActionEvent e) {

        Color c = null;

        Color fc = jButton_lineColor.getBackground();
        c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                     "Choose Line Color", fc);
        if (c != null) {
            jButton_lineColor.setBackground(c);
            jButton_lineColor.repaint();
            // Line and point styles use one color for both fill and stroke, matching how
            // buildRenderStyle creates them.
            styline.setFillColor(c);
            styline.setStrokeColor(c);
        }

    }

    private void jButton_pointColor_actionPerformed(ActionEvent e) {
        Color c = null;

        Color fc = jButton_pointColor.getBackground();
        c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                     "Choose Point Color", fc);
        if (c != null) {
            jButton_pointColor.setBackground(c);
            jButton_pointColor.repaint();
            stypoint.setFillColor(c);
            stypoint.setStrokeColor(c);
        }
    }

    public void setShowLabel(boolean show) {
        jCheckBox1.setSelected(show);
    }

    /**
     * Follows the same rule as setSpatialColumns: null leaves the label choices as they are.
     */
    public void setLabelColumns(String[] names) {
        if (names == null) {
            return;
        }

        jComboBox_label.removeAllItems();
        for (int i = 0; i < names.length; i++) {
            jComboBox_label.addItem(names[i]);
        }
    }

    /**
     * Loads topology metadata and builds the first theme definition. It does nothing unless both
     * the data source and the base table are set.
     */
    private void initThemeDefinition() {
        if (dataSource == null || baseTable == null) {
            return;
        }

        this.setTableName(this.baseTable);

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try {
            // Get topology columns
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            String user = ((NativeOracleDataSource)adb).getUser();
            
            // A qualified name splits at the first dot, so "GIS.ROADS" gives owner GIS and table
            // ROADS; an unqualified name uses the connection user as owner.
            String owner = user;
            String tableName = baseTable;
            int index = baseTable.indexOf(".");
            if (index > -1) {
                owner = baseTable.substring(0, index);
                tableName = baseTable.substring(index + 1, baseTable.length());
            }

            // Matches either the table itself or its name with _LT appended, so for ROADS both
            // ROADS and ROADS_LT rows come back. All three values are upper-cased before binding.
            String query = "select topology, column_name, owner from all_sdo_topo_metadata " +
                           "where (table_name = :1 or table_name = :2) and table_owner = :3";
            st = conn.prepareStatement(query);
            st.setString(1, tableName.toUpperCase());
            st.setString(2, tableName.toUpperCase() + "_LT");
            st.setString(3, owner.toUpperCase());
            rs = st.executeQuery();
            while (rs.next()) {
                String topology  = rs.getString(1);
                String column    = rs.getString(2);
                String topowner  = rs.getString(3);

                // Topologies owned by another schema get an owner prefix: topology T1 owned by
                // MAPS becomes MAPS.T1 for user GIS. The comparison ignores case.
                if (!topowner.equalsIgnoreCase(user)) {
                    topology = topowner + "." + topology;
                }
                
                // The first row for a topology adds it to the combo and creates its list. Later
                // rows for the same topology only append their column, so each name appears once
                // in the combo.
                ArrayList cols = (ArrayList)topocolumns.get(topology);                
                if (cols == null) {
                    jComboBox1.addItem(topology);
                    cols = new ArrayList();
                    topocolumns.put(topology, cols);
                }
                cols.add(column);
            }
        }
        catch(Exception e) {
            log.warning("Unable to load table metadata: " + e.getMessage());
            jComboBox_geom.removeAllItems();
            jComboBox1.removeAllItems();
            return;
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch(Exception e) {}
            }
            
            if (st != null) {
                try {
                    st.close();
                }
                catch(Exception e) {}
            }
            
            if (conn != null) {
                try {
                    conn.close();
                }
                catch(Exception e) {}
            }
        }

        // Label choices come from the table's non-complex attribute names, looked up separately
        // through the data source.
        String labelColumns[] = Methods.getNonComplexAttributeNames(this.dataSource,
                                                                    this.baseTable,
                                                                    false);
        this.setLabelColumns(labelColumns);

        // The geometry combo must be filled before buildThemeDefinition, which returns early when
        // that combo is empty.
        this.updateTopologyColumns();
        
        this.buildThemeDefinition();        
    }
    
    /**
     * Refills the geometry combo with the columns recorded for the selected topology; a topology
     * absent from topocolumns leaves the combo empty. Refilling can change the combo's selection
     * and run its listener, whose updateRuleRender and updateThemeSrid calls return early while
     * themeDef is null.
     */
    private void updateTopologyColumns() {
        if (jComboBox1.getItemCount() < 1) {
            return;
        }

        String topology = jComboBox1.getSelectedItem().toString();
        ArrayList items = (ArrayList)topocolumns.get(topology);

        jComboBox_geom.removeAllItems();
        if (items != null) {
            for (int i=0; i<items.size(); i++) {
                jComboBox_geom.addItem(items.get(i));
            }
        }
    }
    

    /**
     * Creates the theme definition from the current table text, geometry column and topology. It
     * returns without a definition when the geometry combo is empty or any of the three values is
     * blank.
     */
    private void buildThemeDefinition() {
        if (this.baseTable == null ||
            jComboBox_geom.getItemCount() < 1) {
            return;
        }

        String table = jTextField_table.getText();
        String geom = jComboBox_geom.getSelectedItem().toString();
        String topology = jComboBox1.getSelectedItem().toString();

        if (table == null || geom == null || topology == null ||
            table.trim().length() < 1 || geom.trim().length() < 1 ||
            topology.trim().length() < 1) {
            log.warning("Unable to generate Topology Theme definition.");
            return;
        }

        // Registers the styles before the rule that names them is created, so the render style
        // name set below already exists in the style cache.
        this.buildRenderStyle();
        this.buildLabelStyle();
        
        TopologyThemeDefinition theme = new TopologyThemeDefinition();

        theme.setBaseTable(table);
        theme.setSpatialColumn(geom);
        theme.setTopologyName(topology);

        // The theme has exactly one rule, and every other method edits rules[0]. Its spatial
        // column and label settings are filled in later by updateRuleRender and updateRuleLabel.
        StylingRule[] rules = new StylingRule[1];
        StylingRule rule = new StylingRule();
        // Style names join data source, base table and topology with underscores. For example,
        // data source ds, table ROADS and topology T1 give ds_ROADS_T1_render, the name
        // buildRenderStyle registers.
        rule.setFeatureStyleName(dataSource + "_" + this.baseTable + "_" + topology + "_render");
        rules[0] = rule;
        theme.setStylingRules(rules);

        theme.setName(this.baseTable);
        themeDef = theme;

        // The SRID lookup runs last because it reads themeDef, which is assigned just above.
        this.updateThemeSrid();
    }

    /**
     * Creates polygon, line and point color styles from the three buttons' current backgrounds and
     * registers each in the data source's style cache under a name ending _polygon, _line or
     * _point. It then groups them into a collection style registered under the _render name the
     * styling rule refers to. Calling it again for the same topology puts new objects under the
     * same names.
     */
    private void buildRenderStyle() {
        String topology = jComboBox1.getSelectedItem().toString();
        
        String polycolor  = dataSource + "_" + this.baseTable + "_" + topology + "_polygon";
        String linecolor  = dataSource + "_" + this.baseTable + "_" + topology + "_line";
        String pointcolor = dataSource + "_" + this.baseTable + "_" + topology + "_point";

        DataSourceI ds = DSManager.get(this.dataSource);
        StyleCache sc = ds.getStyleCache();
        
        Color fillpoly = jButton_colorChooser.getBackground();
        // Polygons get a black stroke; lines and points below use their button color for both fill
        // and stroke.
        stypoly = new StyleColor(fillpoly, Color.black);
        stypoly.getModel().setName(polycolor);
        sc.put(polycolor, stypoly);

        Color strkline = jButton_lineColor.getBackground();
        styline = new StyleColor(strkline, strkline);
        styline.getModel().setName(linecolor);
        sc.put(linecolor, styline);

        Color strkpoint = jButton_pointColor.getBackground();
        stypoint = new StyleColor(strkpoint, strkpoint);
        stypoint.getModel().setName(pointcolor);
        sc.put(pointcolor, stypoint);

        CollectionStyle style = new CollectionStyle();
        CollectionStyleModel stymodel = (CollectionStyleModel)style.getModel();
        // Each member style is tagged with the geometry kind it draws: polygon, line or point.
        stymodel.addStyle(polycolor, stypoly, "polygon");
        stymodel.addStyle(linecolor, styline, "line");
        stymodel.addStyle(pointcolor, stypoint, "point");
        
        style.getModel().setName(dataSource + "_" +this.baseTable + "_" + topology + "_render");
        sc.put(dataSource + "_" +this.baseTable + "_" + topology + "_render", style);
    }
    
    /**
     * Registers a plain 12-point Serif black text style under the _label name that updateRuleLabel
     * puts on the rule when labeling is on.
     */
    private void buildLabelStyle() {
        String topology = jComboBox1.getSelectedItem().toString();
        
        StyleText style = new StyleText(new Font("Serif", Font.PLAIN, 12), Color.BLACK,
                                        -1.0f);
        style.getModel().setName(dataSource + "_" +this.baseTable + "_" + topology + "_label");
        
        DataSourceI ds = DSManager.get(this.dataSource);
        StyleCache sc = ds.getStyleCache();
        sc.put(dataSource + "_" +this.baseTable + "_" + topology + "_label", style);
    }
    
    private void jCheckBox1_actionPerformed(ActionEvent e) {
        this.updateRuleLabel();
    }

    private void jComboBox_label_actionPerformed(ActionEvent e) {
        this.updateRuleLabel();
    }

    /**
     * A new geometry column changes both the rule's spatial column and the SRID, which is looked
     * up per column.
     */
    private void jComboBox_geom_actionPerformed(ActionEvent e) {
        this.updateRuleRender();
        this.updateThemeSrid();
    }

    /**
     * Copies the selected geometry column onto the single styling rule and pushes the change to
     * the live theme. It does nothing before a definition exists or while the geometry combo is
     * empty.
     */
    private void updateRuleRender() {
        if (themeDef == null ||
            jComboBox_geom.getItemCount() < 1) {
            return;
        }

        StylingRule[] rules = themeDef.getStylingRules();
        String geom = jComboBox_geom.getSelectedItem().toString();
        
        rules[0].setSpatialColumn(geom);

        this.updateSDOVISTheme();
    }
    
    /**
     * Turns labeling on the single rule on or off from the checkbox. It returns early before a
     * definition exists or when no label columns are loaded, so in those cases the checkbox state
     * alone has no effect.
     */
    private void updateRuleLabel() {
        if (themeDef == null ||
            jComboBox_label.getItemCount() < 1) {
            return;
        }

        String topology = jComboBox1.getSelectedItem().toString();        
        
        String label = jComboBox_label.getSelectedItem().toString();
        StylingRule[] rules = themeDef.getStylingRules();
        
        // When checked, the rule gets the selected label column, the _label style for the current
        // topology, the labeled flag and label function "1". When unchecked, all four are cleared.
        if (jCheckBox1.isSelected()) {
            rules[0].setLabelColumn(label);
            rules[0].setLabelStyleName(dataSource + "_" +this.baseTable + "_" + topology + "_label");
            rules[0].setLabeled(true);
            rules[0].setLabelFunction("1");
        }
        else {
            rules[0].setLabelColumn(null);
            rules[0].setLabelStyleName(null);
            rules[0].setLabeled(false);
            rules[0].setLabelFunction(null);
        }
        
        this.updateSDOVISTheme();
    }

    /**
     * Rebuilds the live theme from themeDef: the definition is converted using the live theme's
     * own data source name, then swapped in. Nothing happens unless both themeDef and the
     * inherited sdovisTheme are set.
     */
    private void updateSDOVISTheme() {
        if (themeDef == null || sdovisTheme == null) {
            return;
        }
        
        TopologyTheme t = (TopologyTheme)sdovisTheme;
        ThemeDefinition tdef = ToSdoVisThemeDefinition.toTopologyDefinition((TopologyThemeDefinition)themeDef, t.getDataSourceName());
        t.setDefinition(tdef);
        // A new producer is attached each time, bound to the theme that now holds the new
        // definition.
        t.setProducer(new TopologyThemeProducer(t));
    }

    /**
     * Switching topology first refills the geometry columns. Once a definition exists, it rebuilds
     * the styles under names for the new topology and points the rule's topology and render style
     * name at them. It then reapplies the spatial column, label settings and SRID.
     */
    private void jComboBox1_actionPerformed(ActionEvent e) {
        this.updateTopologyColumns();
        // Items added while metadata loads also fire this handler. themeDef is still null then, so
        // only the geometry combo is refilled and the update calls below return early.
        if (themeDef != null && jComboBox1.getSelectedItem() != null) {
            String topology = jComboBox1.getSelectedItem().toString();
            this.buildRenderStyle();
            this.buildLabelStyle();
            ((TopologyThemeDefinition)themeDef).setTopologyName(topology);
            themeDef.getStylingRules()[0].setFeatureStyleName(dataSource + "_" + this.baseTable + "_" + topology + "_render");
        }
        this.updateRuleRender();
        this.updateRuleLabel();
        this.updateThemeSrid();
    }

    /**
     * Reads the SRID of the selected geometry column from the geometry metadata view and stores it
     * on themeDef. The lookup matches the table or its _LT name, the column and the owner, all
     * upper-cased.
     */
    private void updateThemeSrid() {
        if (themeDef == null) {
            return;
        }

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        // Stays 0 when no metadata row matches, and that 0 is then stored on the definition. Only
        // the first row is read if several match.
        int SRID = 0;
        
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            String user = ((NativeOracleDataSource)adb).getUser();
            
            String owner = user;
            String tableName = baseTable;
            int index = baseTable.indexOf(".");
            if (index > -1) {
                owner = baseTable.substring(0, index);
                tableName = baseTable.substring(index + 1, baseTable.length());
            }
            
            String topoColumn = jComboBox_geom.getSelectedItem().toString();            

            String query = "select srid from all_sdo_geom_metadata " +
                           "where (table_name = :1 or table_name = :2) " +
                           "and column_name = :3 " +
                           "and owner = :4";
                           
            st = conn.prepareStatement(query);
            st.setString(1, tableName.toUpperCase());
            st.setString(2, tableName.toUpperCase() + "_LT");
            st.setString(3, topoColumn.toUpperCase());            
            st.setString(4, owner.toUpperCase());
            rs = st.executeQuery();
            if (rs.next()) {
                SRID  = rs.getInt(1);                
            }
        }
        catch(Exception e) {
            log.warning("Unable to update theme SRID: " + e.getMessage());
            return;
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch(Exception e) {}
            }
            
            if (st != null) {
                try {
                    st.close();
                }
                catch(Exception e) {}
            }
            
            if (conn != null) {
                try {
                    conn.close();
                }
                catch(Exception e) {}
            }
        }
        
        themeDef.setSrid(SRID);        
    }
    
}
