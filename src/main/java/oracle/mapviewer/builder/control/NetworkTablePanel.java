/*
 * Builds a one-row toolbar for a single network theme and the theme definition behind it. The
 * constructor stores the data source and network name, then jbInit lays out the controls and calls
 * initThemeDefinition. That method reads the network's table, geometry column and SRID from
 * database metadata views, then buildThemeDefinition registers link and node styles in the data
 * source's style cache and creates a definition whose one styling rule names those styles. Later,
 * each checkbox edits that rule and pushes it to the live theme through updateSDOVISTheme, while
 * each color button re-registers its styles under the same names.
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
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.NetworkTheme;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.NetworkThemeProducer;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.util.EsapiUtil;

/**
 * Relies on fields inherited from SpatialPanel: themeType, dataSource, baseTable, themeDef and
 * sdovisTheme. Every style is keyed as dataSource + "_" + network + suffix, so the rule and the
 * style cache must build identical strings.
 */
public class NetworkTablePanel extends SpatialPanel
{
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField_netmodel = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JComboBox jComboBox_hier = new JComboBox();
    private JButton jButton_linkColor = new JButton();
    private JCheckBox jCheckBox_link = new JCheckBox();
    private JCheckBox jCheckBox_node = new JCheckBox();
    private JButton jButton_nodeColor = new JButton();
    private JCheckBox jCheckBox_linkLabel = new JCheckBox();
    private JCheckBox jCheckBox_nodeLabel = new JCheckBox();
    private JCheckBox jCheckBox_linkdirection = new JCheckBox();

    /**
     * Set only when the SRID query finds a row, so it stays 0 if metadata loading stops early.
     */
    private int SRID = 0;
    /**
     * Filled from the link or LRS geometry column in the network metadata and copied into the
     * theme definition as its spatial column.
     */
    private String geomColumn = null;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * setNetwork must run before jbInit, because jbInit ends in initThemeDefinition, which reads
     * the network name back from the text field. Any exception from building the panel is printed
     * and swallowed, so the panel can exist without a theme definition.
     */
    public NetworkTablePanel(String dsrc, String netName) 
    {
        super();

        themeType = "network";
        dataSource = dsrc;
        setNetwork(netName);
        try 
        {
            jbInit();
        }
        catch(Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the panel, wires every control to its handler, places the controls and finally loads
     * the theme definition, so the widgets already hold their default colors and check states when
     * the styles are first built.
     */
    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);
        setSize(new Dimension(713,28));
        setMaximumSize(new Dimension(320,28));
        setPreferredSize(new Dimension(280,24));
        setMinimumSize(new Dimension(180,22));

        jLabel1.setText(MessagesBundle.getMessage("Label_network"));
        jTextField_netmodel.setEditable(false);
        jLabel2.setText(MessagesBundle.getMessage("Label_hierarchy"));

        jCheckBox_link.setText(MessagesBundle.getMessage("Links"));
        // Links start visible, which matches buildThemeDefinition giving the rule a link style
        // from the start; nodes, labels and directions start off and have no style in the rule.
        jCheckBox_link.setSelected(true);
        jCheckBox_link.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBox_link_actionPerformed(e);
            }
        });
        jCheckBox_node.setText(MessagesBundle.getMessage("Nodes"));
        jCheckBox_node.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBox_node_actionPerformed(e);
            }
        });
        // The button's background is the color store: buildNodeStyles reads it back when it builds
        // the node marker.
        jButton_nodeColor.setBackground(Color.blue);
        jButton_nodeColor.setToolTipText(MessagesBundle.getMessage("Tooltip_color_click"));
        jButton_nodeColor.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_nodeColor_actionPerformed(e);
            }
        });
        jCheckBox_linkLabel.setText(MessagesBundle.getMessage("Link_labels"));
        jCheckBox_linkLabel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBox_linkLabel_actionPerformed(e);
            }
        });
        jCheckBox_linkdirection.setText(MessagesBundle.getMessage("Link_directions"));
        jCheckBox_linkdirection.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBox_linkdirection_actionPerformed(e);
            }
        });
        jCheckBox_nodeLabel.setText(MessagesBundle.getMessage("Node_labels"));
        jCheckBox_nodeLabel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBox_nodeLabel_actionPerformed(e);
            }
        });
        // As with the node button, buildLinkStyles reads this background as the link color.
        jButton_linkColor.setBackground(Color.red);
        jButton_linkColor.setToolTipText(MessagesBundle.getMessage("Tooltip_color_click"));
        jButton_linkColor.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_linkColor_actionPerformed(e);
            }
        });
        // Controls occupy grid columns 0 to 10 of a single row, left to right: network label and
        // field, hierarchy label and combo, link box and color, link labels, directions, node box
        // and color, node labels. Only the text field and the node-label box have a horizontal
        // weight of 1.0, so extra width is split between them; the color buttons get an internal
        // vertical pad of 10.
        add(jCheckBox_nodeLabel,     new GridBagConstraints(10, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
        add(jCheckBox_linkLabel,    new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        add(jCheckBox_linkdirection,    new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        add(jButton_nodeColor, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 10));
        add(jCheckBox_node,     new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        add(jCheckBox_link,     new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        add(jButton_linkColor, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 10));
        add(jComboBox_hier,  new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 5, 0));
        add(jLabel2,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        add(jTextField_netmodel,   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 80, 0));
        add(jLabel1,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

        jComboBox_hier.addItem("1");

        initThemeDefinition();
    }

    /**
     * set network model name
     */
    public void setNetwork(String name)
    {
        // A null name becomes an empty field, which initThemeDefinition and buildThemeDefinition
        // treat as no network and skip.
        if (name == null)
            jTextField_netmodel.setText("");
        else
            jTextField_netmodel.setText(name);
    }

    /**
     * A cancelled chooser returns null and changes nothing. An accepted color is stored on the
     * button and the link styles are rebuilt under their existing names; the styling rule is not
     * edited, because it refers to styles by name only.
     */
    private void jButton_linkColor_actionPerformed(ActionEvent e)
    {
        Color c = null; 
        Color fc = jButton_linkColor.getBackground();
        c = JColorChooser.showDialog(
            ((Component)e.getSource()).getParent(),
            "Choose Links Color", fc);
        if (c != null)
        {
            jButton_linkColor.setBackground(c);
            jButton_linkColor.repaint();
            buildLinkStyles();
        }
    }

    /**
     * Same pattern as the link button, but rebuilds the node marker style so its fill takes the
     * chosen color.
     */
    private void jButton_nodeColor_actionPerformed(ActionEvent e)
    {
        Color c = null;
        Color fc = jButton_nodeColor.getBackground();
        c = JColorChooser.showDialog(
            ((Component)e.getSource()).getParent(),
            "Choose Nodes Color", fc);
        if (c != null)
        {
            jButton_nodeColor.setBackground(c);
            jButton_nodeColor.repaint();
            buildNodeStyles();
        }
    }

    /*
     * load the network metadata (base table, geometry column, SRID)
     * and build the theme definition from it.
     */
    private void initThemeDefinition()
    {
        // With no data source or a blank name it returns before any query, leaving themeDef as it
        // was, and the checkbox handlers return early while themeDef is null.
        String netname = jTextField_netmodel.getText().trim();
        if (dataSource == null || netname == null || netname.length() < 1)
            return;

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String network_category = null;
        String geometry_type = null;
        try {
            // The named data source must be a database-backed AbstractDBDataSource; any other kind
            // makes this cast throw, which the catch below logs as a warning.
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();

            String attrs = 
                "network_category, geometry_type, lrs_table_name, "
              + "lrs_geom_column, link_table_name, link_geom_column";
            String query = "select "+attrs+
                " from user_sdo_network_metadata where network = ?";
            String tbSchema = "";
            String ntname = "";
            // An owner-qualified name switches to the all_ views with an owner filter. For example
            // "gis.roads" gives owner "GIS" and network "ROADS" once upper-cased for binding; a
            // plain "roads" is looked up as "ROADS" in the user_ view.
            int index = netname.indexOf(".");
            if (index > -1)
            {
                tbSchema = netname.substring(0, index);
                ntname = netname.substring(index+1, netname.length());
                query = "select " + attrs
                      + " from all_sdo_network_metadata where network = ?"
                      + " and owner = ?";
            }
            // Both queries go through EsapiUtil.canonicalize before they are prepared; the values
            // themselves are always bound as parameters.
            query = EsapiUtil.canonicalize(query, true );
            st = conn.prepareStatement(query);
            if (index > -1)
            {
                st.setString(1, ntname.toUpperCase());
                st.setString(2, tbSchema.toUpperCase());
            }
            else
            {
                st.setString(1, netname.toUpperCase());
            }
            rs = st.executeQuery();

            // No metadata row means the name matched nothing, so it logs and returns without
            // building a theme.
            if (!rs.next())
            {
                log.warning("Unable to find metadata for network "
                            +netname);
                return;
            }

            network_category = rs.getString(1);
            geometry_type    = rs.getString(2);

            // Only non-logical networks have geometry to draw, so logical networks stop here.
            if (network_category.equalsIgnoreCase("LOGICAL"))
            {
                log.warning("Logical network is not supported.");
                return;
            }

            // SDO and topology geometry networks are drawn from the link table; LRS networks are
            // drawn from the LRS table. Any other geometry type leaves baseTable and geomColumn
            // unchanged.
            if (geometry_type.equalsIgnoreCase("SDO_GEOMETRY") ||
                geometry_type.equalsIgnoreCase("TOPO_GEOMETRY"))
            {
                baseTable = rs.getString(5);  // link table
                geomColumn = rs.getString(6); // link geom column
            }
            else if (geometry_type.equalsIgnoreCase("LRS_GEOMETRY"))
            {
                baseTable = rs.getString(3);  // lrs table
                geomColumn = rs.getString(4); // lrs geom column
            }

            // The SRID lookup mirrors the first query: user_ view for plain names, all_ view plus
            // owner for qualified ones, reusing index and tbSchema from the name split.
            if (index < 0)
            {
                query = "select srid from user_sdo_geom_metadata where table_name = ?"
                      + " and column_name = ?";
            }
            else
            {
                query = "select srid from all_sdo_geom_metadata where table_name = ?"
                      + " and column_name = ? and owner = ?";
            }
            query = EsapiUtil.canonicalize(query, true );

            st = conn.prepareStatement(query);
            st.setString(1, baseTable.toUpperCase());
            st.setString(2, geomColumn.toUpperCase());
            if (index >= 0)
                st.setString(3, tbSchema.toUpperCase());
            rs = st.executeQuery();
            // A missing geometry metadata row leaves SRID at 0 and returns without building the
            // definition.
            if (!rs.next())
            {
                log.finest("Query: "+query);
                log.severe("Unable to retrieve SRID from metadata.");
                return;
            }
            SRID = rs.getInt(1);
        }
        catch(Exception e)
        {
            // Any failure in either query, including a bad cast or a null value, ends here, and
            // the method returns without calling buildThemeDefinition.
            log.finest("Exception: "+e.getMessage());
            log.warning("Unable to load network metadata.");
            return;
        }
        finally 
        {
            // Each close is wrapped on its own so that one failing close does not stop the
            // connection from being closed.
            if (rs != null) 
            {
                try { rs.close(); } catch (Exception ignore) {}
            }
            if (st != null) 
            {
                try { st.close(); } catch (Exception ignore) {}
            }
            if (conn != null) 
            {
                try { conn.close(); } catch (Exception ignore) {}
            }
        }

        // Reached only when both queries succeeded, so baseTable, geomColumn and SRID are all set
        // from the metadata.
        buildThemeDefinition();
    }

    private void buildThemeDefinition()
    {
        String netname = jTextField_netmodel.getText().trim();
        if (netname == null || netname.length() < 1)
            return;

        // Styles are registered before the definition refers to them by name, so the names in the
        // rule resolve in the style cache.
        buildLinkStyles();
        buildNodeStyles();

        NetworkThemeDefinition theme = new NetworkThemeDefinition();
        theme.setBaseTable(baseTable);
        theme.setSpatialColumn(geomColumn);
        theme.setSrid(SRID);
        // One rule holds every setting, and all checkbox handlers edit only rules[0]. With data
        // source "ds1" and network "ROADS", the initial link style is "ds1_ROADS_links". The node
        // size, direction size and direction position are fixed here.
        StylingRule[] rules = new StylingRule[1];
        rules[0] = new StylingRule();
        rules[0].setLinkStyle(dataSource+"_"+netname+"_links");
        rules[0].setNodeStyleSize(10);
        rules[0].setDirectionStyleSize(8);
        rules[0].setDirectionPosition(0.25);
        theme.setStylingRules(rules);
        theme.setName(netname);
        // The network name serves as both the theme name and the network name in the definition.
        theme.setNetworkName(netname);

        themeDef = theme;
    }

    private void buildLinkStyles()
    {
        // Registers four styles under names derived from data source and network: a color style
        // for links, a text style for link labels, and two SVG markers for one-way and two-way
        // directions. A later call puts the same keys again, so the new link color replaces the
        // old style under the same name.
        String netname = jTextField_netmodel.getText().trim();
        // link style
        Color c = jButton_linkColor.getBackground();
        StyleColor style = new StyleColor(c, null);
        style.getModel().setName(dataSource+"_"+netname+"_links");
        // The style cache belongs to the data source, so all panels using the same data source and
        // network name share these entries.
        DataSourceI ds = DSManager.get(dataSource);
        StyleCache sc = ds.getStyleCache();
        sc.put(dataSource+"_"+netname+"_links", style);
        // link label style
        StyleText styletxt = new StyleText(new Font("Serif", Font.PLAIN, 12),
                                           Color.BLACK, -1);
        styletxt.getModel().setName(dataSource+"_"+netname+"_linklabels");
        sc.put(dataSource+"_"+netname+"_linklabels", styletxt);

        // direction markers
        // direction
        String dirmarker =
              "<?xml version=\"1.0\" standalone=\"yes\"?>\n"
            + "<svg width=\"1in\" height=\"1in\">\n"
            + "<desc/>\n"
            + "<g class=\"marker\" style=\"stroke:#000000;fill:#000000;width:15;height:15;font-family:Dialog;font-size:12;font-fill:#FF0000\">\n"
            + "<polyline points=\"10.0,10.0,20.0,10.0,17.0,12.5,25.0,9.5,17.0,6.5,20.0,9.0,10.0,9.0,10.0,10.0\"/>\n"
            + "</g>\n"
            + "</svg>\n";
        // The marker is built from the inline SVG text and registered so the direction checkbox
        // can refer to it by name.
        StyleMarker dirm = null;
        try { dirm = new StyleMarker(dirmarker); } catch (Exception e) {}
        dirm.getModel().setName(dataSource+"_"+netname+"_dirmarker");
        sc.put(dataSource+"_"+netname+"_dirmarker", dirm);
        // bidirection
        String bidirmarker = 
              "<?xml version=\"1.0\" standalone=\"yes\"?>\n"
            + "<svg width=\"1in\" height=\"1in\">\n"
            + "<desc/>\n"
            + "<g class=\"marker\" style=\"stroke:#000000;fill:#000000;width:15;height:15;font-family:Dialog;font-size:12;font-fill:#FF0000\">\n"
            + "<polyline points=\"10.0,10.0,20.0,10.0,17.0,12.5,25.0,9.5,17.0,6.5,20.0,9.0,10.0,9.0,13.0,6.5,5.0,9.5,13.0,12.5,10.0,10.0\"/>\n"
            + "</g>\n"
            + "</svg>\n";
        // The two-way marker is registered next to the one-way marker; the direction checkbox sets
        // both names at once.
        StyleMarker bidirm = null;
        try { bidirm = new StyleMarker(bidirmarker); } catch (Exception e) {}
        bidirm.getModel().setName(dataSource+"_"+netname+"_bidirmarker");
        sc.put(dataSource+"_"+netname+"_bidirmarker", bidirm);
    }

    private void buildNodeStyles()
    {
        // Builds the node marker from inline SVG, then replaces its fill with the node button's
        // color and calls refreshThis so the new color takes effect before the marker is
        // registered.
        String netname = jTextField_netmodel.getText().trim();

        String star = 
              "<?xml version=\"1.0\" standalone=\"yes\"?>\n"
            + "  <svg width=\"1in\" height=\"1in\">\n"
            + "  <desc/>\n"
            + "   <g class=\"marker\" style=\"stroke:#000000;fill:#FF0000;width:15;height:15;font-fill:#FF0000\">\n"
            + "     <polygon points=\"138.0,123.0,161.0,198.0,100.0,152.0,38.0,198.0,61.0,123.0,0.0,76.0,76.0,76.0,100.0,0.0,123.0,76.0,199.0,76.0\"/>\n"
            + "   </g>\n"
            + "  </svg>";
        StyleMarker style = null;
        try { 
            style = new StyleMarker(star); 
            Color c = jButton_nodeColor.getBackground();
            ((MarkerStyleModel)style.getModel()).setVectorFillColor(c);
            style.refreshThis();
            style.getModel().setName(dataSource+"_"+netname+"_nodes");
        } catch (Exception e) {  }

        // The node style and the node label style are put under the "_nodes" and "_nodelabels"
        // keys, which the node checkboxes write into the rule.
        DataSourceI ds = DSManager.get(dataSource);
        StyleCache sc = ds.getStyleCache();
        sc.put(dataSource+"_"+netname+"_nodes", style);

        // node label style
        StyleText styletxt = new StyleText(new Font("Dialog", Font.PLAIN, 12),
                                           Color.BLACK, -1);
        styletxt.getModel().setName(dataSource+"_"+netname+"_nodelabels");
        sc.put(dataSource+"_"+netname+"_nodelabels", styletxt);
    }

    /**
     * Adds or removes the link style name in the shared rule. Clearing it to null stops links from
     * being styled, and the style itself stays in the cache for when the box is ticked again.
     */
    private void jCheckBox_link_actionPerformed(ActionEvent e)
    {
        String netname = jTextField_netmodel.getText().trim();

        if (themeDef == null)
            return;
        StylingRule[] rules = themeDef.getStylingRules();
        if (rules == null)
            return;

        if (jCheckBox_link.isSelected())
        {
            rules[0].setLinkStyle(dataSource+"_"+netname+"_links");
        }
        else
        {
            rules[0].setLinkStyle(null);
        }

        updateSDOVISTheme();
    }

    /**
     * Sets or clears the one-way and two-way marker names together, so direction markers are
     * either both named or both absent in the rule.
     */
    private void jCheckBox_linkdirection_actionPerformed(ActionEvent e)
    {
        String netname = jTextField_netmodel.getText().trim();

        if (themeDef == null)
            return;
        StylingRule[] rules = themeDef.getStylingRules();
        if (rules == null)
            return;

        if (jCheckBox_linkdirection.isSelected())
        {
            rules[0].setDirectionStyle(dataSource+"_"+netname+"_dirmarker");
            rules[0].setBiDirectionStyle(dataSource+"_"+netname+"_bidirmarker");
        }
        else
        {
            rules[0].setDirectionStyle(null);
            rules[0].setBiDirectionStyle(null);
        }

        updateSDOVISTheme();
    }

    /**
     * Does nothing until both a definition and a live theme exist; until then checkbox changes
     * only edit themeDef.
     */
    private void updateSDOVISTheme() {
        if (themeDef == null || sdovisTheme == null)
            return;

        NetworkTheme t = (NetworkTheme)sdovisTheme;
        // Converts the builder definition into a rendering definition for the live theme's data
        // source, then gives the theme a new NetworkThemeProducer built from it, so the next
        // render uses the edited rule.
        ThemeDefinition tdef = 
            ToSdoVisThemeDefinition.toNetworkDefinition(
                (NetworkThemeDefinition)themeDef, t.getDataSourceName());
        t.setDefinition(tdef);
        t.setProducer( new NetworkThemeProducer(t) );
    }

    /**
     * Link labels read the "link_id" column with the link label style. Clearing them keeps the
     * shared labeled flag on when node labels are still ticked.
     */
    private void jCheckBox_linkLabel_actionPerformed(ActionEvent e)
    {
        String netname = jTextField_netmodel.getText().trim();

        if (themeDef == null)
            return;
        StylingRule[] rules = themeDef.getStylingRules();
        if (rules == null)
            return;

        if (jCheckBox_linkLabel.isSelected())
        {
            rules[0].setLinkLabelStyle(dataSource+"_"+netname+"_linklabels");
            rules[0].setLinkLabelColumn("link_id");
            // The labeled flag is shared with node labels, so it stays set while either label box
            // is ticked.
            rules[0].setLabeled(true);
        }
        else
        {
            rules[0].setLinkLabelStyle(null);
            rules[0].setLinkLabelColumn(null);
            rules[0].setLabeled(jCheckBox_nodeLabel.isSelected());
        }

        updateSDOVISTheme();
    }

    /**
     * Mirrors the link checkbox: the "_nodes" marker name is set or cleared in the same rule.
     */
    private void jCheckBox_node_actionPerformed(ActionEvent e)
    {
        String netname = jTextField_netmodel.getText().trim();

        if (themeDef == null)
            return;
        StylingRule[] rules = themeDef.getStylingRules();
        if (rules == null)
            return;

        if (jCheckBox_node.isSelected())
        {
            rules[0].setNodeStyle(dataSource+"_"+netname+"_nodes");
        }
        else
        {
            rules[0].setNodeStyle(null);
        }

        updateSDOVISTheme();
    }

    /**
     * Node labels read the "node_id" column. When unticked, the labeled flag follows the link
     * label checkbox, so labeling stops only when both boxes are clear.
     */
    private void jCheckBox_nodeLabel_actionPerformed(ActionEvent e)
    {
        String netname = jTextField_netmodel.getText().trim();

        if (themeDef == null)
            return;
        StylingRule[] rules = themeDef.getStylingRules();
        if (rules == null)
            return;

        if (jCheckBox_nodeLabel.isSelected())
        {
            rules[0].setNodeLabelStyle(dataSource+"_"+netname+"_nodelabels");
            rules[0].setNodeLabelColumn("node_id");
            rules[0].setLabeled(true);
        }
        else
        {
            rules[0].setNodeLabelStyle(null);
            rules[0].setNodeLabelColumn(null);
            rules[0].setLabeled(jCheckBox_linkLabel.isSelected());
        }

        updateSDOVISTheme();
    }

}
