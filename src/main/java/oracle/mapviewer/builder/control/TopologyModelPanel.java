/*
 * Builds a one-row Swing panel that configures a topology map theme: it shows the topology name,
 * with checkboxes that turn face, edge and node drawing on and off, checkboxes for labels and edge
 * direction, and buttons that pick colors. The constructor lays out the widgets and then calls
 * initThemeDefinition. That method reads the topology's SRID from the database and then calls
 * buildThemeDefinition. buildThemeDefinition registers color, marker and text styles in the data
 * source's style cache, named "<dataSource>_<topology>_<suffix>", and builds a
 * TopologyThemeDefinition with one styling rule that refers to those names. Each checkbox handler
 * edits that single rule (null switches a part off) and pushes the change to the rendering theme
 * through updateSDOVISTheme.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.sdovis.StyleCache;
import oracle.sdovis.TopologyTheme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.TopologyThemeProducer;

public class TopologyModelPanel extends SpatialPanel
{
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_table = new JTextField();

  private JButton jButton_colorChooser = new JButton();

  private JCheckBox faceCheckBox = new JCheckBox();
  private JCheckBox edgeCheckBox = new JCheckBox();
  private JCheckBox nodeCheckBox = new JCheckBox();

  private JButton jButton_lineColor = new JButton();
  private JButton jButton_pointColor = new JButton();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Face, edge and node color styles created by buildRenderStyle; they stay null until the
   * definition is built, so before that the color buttons change only their own background.
   */
  private StyleColor stypoly = null;
  private StyleColor styline = null;
  private StyleColor stypoint = null;

  /**
   * Toggles for face, edge and node labels and for the edge direction marker, in that order; all
   * start unselected, so a new rule has no label or direction styles.
   */
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JCheckBox jCheckBox2 = new JCheckBox();
  private JCheckBox jCheckBox3 = new JCheckBox();
  private JCheckBox jCheckBox4 = new JCheckBox();
  /**
   * Spatial reference id read from the topology metadata; it stays 0 when the lookup fails or
   * finds no row.
   */
  private int SRID = 0;

  /**
   * dsrc is the data source name looked up through DSManager; topoName is either a bare topology
   * name or "OWNER.NAME". Exceptions from jbInit are only printed, so the panel can be left partly
   * initialized.
   */
  public TopologyModelPanel(String dsrc, String topoName) {
    themeType = "topology";
    this.dataSource = dsrc;
    this.baseTable = topoName;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(658, 28));
    this.setMaximumSize(new Dimension(320, 28));
    this.setPreferredSize(new Dimension(280, 24));
    this.setMinimumSize(new Dimension(180, 22));
    jLabel1.setText(MessagesBundle.getMessage("Label_topology"));
    jTextField_table.setEditable(false);
    faceCheckBox.setText(MessagesBundle.getMessage("Face"));
    faceCheckBox.setSelected(true);
    faceCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        faceCheckBox_actionPerformed(e);
      }
    });
    edgeCheckBox.setText(MessagesBundle.getMessage("Edge"));
    edgeCheckBox.setSelected(true);
    edgeCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        edgeCheckBox_actionPerformed(e);
      }
    });
    nodeCheckBox.setText(MessagesBundle.getMessage("Node"));
    nodeCheckBox.setSelected(true);
    nodeCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        nodeCheckBox_actionPerformed(e);
      }
    });
    jCheckBox1.setText(MessagesBundle.getMessage("Checkbox_face_label"));
    jCheckBox1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox1_actionPerformed(e);
      }
    });
    jCheckBox2.setText(MessagesBundle.getMessage("Checkbox_edge_label"));
    jCheckBox2.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox2_actionPerformed(e);
      }
    });
    jCheckBox3.setText(MessagesBundle.getMessage("Checkbox_node_label"));
    jCheckBox3.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox3_actionPerformed(e);
      }
    });
    jCheckBox4.setText(MessagesBundle.getMessage("Checkbox_edge_direction"));
    jCheckBox4.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox4_actionPerformed(e);
      }
    });
    jButton_lineColor.setBackground(Color.green);
    jButton_lineColor.setToolTipText(MessagesBundle.getMessage("Tooltip_color_click"));
    jButton_pointColor.setToolTipText(MessagesBundle.getMessage("Tooltip_color_click"));
    jButton_pointColor.setBackground(Color.blue);
    jButton_lineColor.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_lineColor_actionPerformed(e);
      }
    });
    jButton_pointColor.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_pointColor_actionPerformed(e);
      }
    });
    jButton_colorChooser.setBackground(Color.red);
    jButton_colorChooser.setToolTipText(MessagesBundle.getMessage("Tooltip_color_click"));
    jButton_colorChooser.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_colorChooser_actionPerformed(e);
      }
    });
    // All widgets sit on grid row 0 in this column order: label 0, name field 1, face 2, face
    // color 3, edge 4, edge color 5, node 6, node color 7, the three label toggles 8 to 10, and
    // direction 11. Only the name field and the direction checkbox have weightx 1.0, so they
    // absorb extra width; ipady 10 makes the color buttons taller.
    this.add(jButton_lineColor, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 10));
    this.add(edgeCheckBox, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    this.add(faceCheckBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
    this.add(jButton_colorChooser, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 10));
    this.add(jTextField_table, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 100, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 1));
    this.add(nodeCheckBox, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    this.add(jButton_pointColor, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 10));
    this.add(jCheckBox1, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    this.add(jCheckBox2, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(jCheckBox3, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(jCheckBox4, new GridBagConstraints(11, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

    // Must run after the color buttons get their backgrounds, because buildRenderStyle reads its
    // initial colors from them.
    initThemeDefinition();
  }

  /**
   * Style names throughout the panel are built from this field's text, so it must hold the same
   * name that was used when the styles were registered; null shows as empty.
   */
  public void setTopologyName(String nm)
  {
    if(nm == null)
      this.jTextField_table.setText("");
    else
      this.jTextField_table.setText(nm);
  }

  private void jButton_colorChooser_actionPerformed(ActionEvent e)
  {
    Color c = null;
    Color fc = this.jButton_colorChooser.getBackground();

    // showDialog returns null when the user cancels, which leaves both the button and the style
    // unchanged.
    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
            "Choose Face Color", fc);

    if(c != null)
    {
      this.jButton_colorChooser.setBackground(c);
      this.jButton_colorChooser.repaint();
      if(this.stypoly != null)
        this.stypoly.setFillColor(c);
    }
  }

  private void jButton_lineColor_actionPerformed(ActionEvent e)
  {
    Color c = null;
    Color fc = this.jButton_lineColor.getBackground();

    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
            "Choose Edge Color", fc);

    if(c != null)
    {
      this.jButton_lineColor.setBackground(c);
      this.jButton_lineColor.repaint();
      // Edge and node styles are built with the same color for fill and stroke, so both are
      // updated together to keep them matching.
      if(this.styline != null)
      {
        this.styline.setFillColor(c);
        this.styline.setStrokeColor(c);
      }
    }
  }

  private void jButton_pointColor_actionPerformed(ActionEvent e)
  {
    Color c = null;
    Color fc = this.jButton_pointColor.getBackground();

    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
            "Choose Node Color", fc);

    if(c != null)
    {
      this.jButton_pointColor.setBackground(c);
      this.jButton_pointColor.repaint();
      if(this.stypoint != null)
      {
        this.stypoint.setFillColor(c);
        this.stypoint.setStrokeColor(c);
      }
    }
  }


  /**
   * Only sets the checkbox state; AbstractButton.setSelected fires no ActionEvent, so the styling
   * rule keeps its current label style until the user clicks the box.
   */
  public void setShowFaceLabel(boolean show)
  {
    this.jCheckBox1.setSelected(show);
  }

  public void setShowEdgeLabel(boolean show)
  {

    this.jCheckBox2.setSelected(show);
  }

  public void setShowNodeLabel(boolean show)
  {
    this.jCheckBox3.setSelected(show);
  }

  /**
   * Resolves the SRID and then builds the theme definition; without a data source name or topology
   * name it does neither.
   */
  private void initThemeDefinition()
  {
    if(dataSource == null || baseTable == null)
      return;

    setTopologyName(baseTable);
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      ((NativeOracleDataSource)adb).getUser();
      conn = adb.getConnection();
      String query = null;
      String tpName = baseTable;
      String tpOwner = null;
      // A dotted name is split at the first dot, e.g. "SCOTT.CITY" gives owner "SCOTT" and name
      // "CITY" and queries all_sdo_topo_metadata by owner; a name without a dot is looked up in
      // the current user's user_sdo_topo_metadata.
      int index = baseTable.indexOf(".");
      if (index < 0)
        query = "select srid from user_sdo_topo_metadata where topology = ?";
      else {
        tpOwner = baseTable.substring(0,index);
        tpName = baseTable.substring(index+1,baseTable.length());
        query = "select srid from all_sdo_topo_metadata where topology = ? and owner = ?";
      }
      st = conn.prepareStatement(query);
      // Both values are upper-cased before binding, so "city" is matched as "CITY".
      st.setString(1, tpName.toUpperCase());
      if (tpOwner != null)
        st.setString(2, tpOwner.toUpperCase());
        rs = st.executeQuery();
        // Only the first row is used; with no row, SRID keeps its previous value.
        if (rs.next())
          SRID = rs.getInt(1);
    }
    catch(Exception e1)
    {
      System.out.println("Exception: " + e1.getMessage());
      System.out.println("Unable to retrieve topology SRID." );
      SRID = 0;
      // Returning here skips buildThemeDefinition, so themeDef keeps its earlier value (possibly
      // none) and the checkbox handlers may then do nothing; the finally block still closes the
      // resources.
      return;
    }
    finally
    {
      // Resources close in reverse order of opening, and each close swallows its own exception so
      // the later ones still run.
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception e1) {
        }
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception e1) {
        }
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception e1) {
        }
      }
    }
    buildThemeDefinition();
  }

  /**
   * Builds the styles and the single-rule definition from the current name field text; a null or
   * blank name prints a message and leaves themeDef unchanged.
   */
  private void buildThemeDefinition()
  {
    if(baseTable == null)
      return;
    String topology = this.jTextField_table.getText();

    if(topology == null || topology.trim().length() < 1 )
    {
      System.out.println("Unable to generate Topology Theme definition.");
      return;
    }
    // The styles are registered before the rule names them, so every name the rule uses already
    // has an entry in the style cache.
    buildRenderStyle();
    buildLabelStyle();
    
    TopologyThemeDefinition theme = new TopologyThemeDefinition();
    theme.setDebugMode(true);
    theme.setTopologyName(topology);
    theme.setSrid(SRID);

    // Exactly one rule is built, and every handler below reads and edits rules[0].
    StylingRule rules[] = new StylingRule[1];
    
    StylingRule rule = new StylingRule();
    // With data source "mvdemo" and topology "CITY", this gives "mvdemo_CITY_face", the same key
    // buildRenderStyle uses for the face color in the cache.
    rule.setPathStyles(this.dataSource + "_" + topology + "_face");
    rule.setLinkStyle(this.dataSource + "_" + topology + "_edge");
    rule.setNodeStyle(this.dataSource + "_" + topology + "_node");
    rule.setDirectionStyleSize(8);
    
    rules[0] = rule;
    theme.setStylingRules(rules);
 

    theme.setName(topology);

    // Replaces the panel's definition; it does not update the rendering theme, which happens only
    // in updateSDOVISTheme.
    this.themeDef = theme;
  }



  /**
   * Creates the face, edge and node color styles from the current button colors and stores them in
   * the data source's style cache under the same names the styling rule uses. Faces get a black
   * stroke, while edges and nodes use their chosen color for both fill and stroke. It keeps
   * references to the three styles so the color handlers can change them later.
   */
  private void buildRenderStyle()
  {
    String topology = this.jTextField_table.getText();
    String polycolor = this.dataSource + "_" + topology + "_face";
    String linecolor = this.dataSource + "_" + topology + "_edge";
    String pointcolor = this.dataSource + "_" + topology + "_node";
   
    DataSourceI ds = DSManager.get(this.dataSource);
    StyleCache sc = ds.getStyleCache();

    //Create Polygon Style
    Color fillpoly = this.jButton_colorChooser.getBackground();
    this.stypoly = new StyleColor(fillpoly, Color.black);
    this.stypoly.getModel().setName(polycolor);
    sc.put(polycolor, this.stypoly);

    //Create Line Style  
    Color strkline = this.jButton_lineColor.getBackground();
    this.styline = new StyleColor(strkline, strkline);
    this.styline.getModel().setName(linecolor);
    sc.put(linecolor, this.styline);

    //Create Point Style
    Color strkpoint = this.jButton_pointColor.getBackground();
    this.stypoint = new StyleColor(strkpoint, strkpoint);
    this.stypoint.getModel().setName(pointcolor);
    sc.put(pointcolor, this.stypoint);

    //Create direction marker
    String dirmarker = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
            "<svg width=\"1in\" height=\"1in\">\n" +
            "<desc/>\n" +
            "<g class=\"marker\" style=\"stroke:#000000;fill:#000000;" +
            "width:15;height:15;font-family:Dialog;font-size:12;font-fill:#FF0000\">\n" +
            "<polyline points=\"10.0,10.0,20.0,10.0,17.0,12.5,25.0,9.5,17.0,6.5,20.0,9.0,10.0,9.0,10.0,10.0\"/>\n" +
            "</g>\n" +
            "</svg>\n"; 
    // The SVG above draws a small black polyline used as the edge direction marker; it is cached
    // as "_dirmarker" and referenced only while jCheckBox4 is selected.
    StyleMarker dirm = null;
    try {
            dirm = new StyleMarker(dirmarker);
    } catch (Exception e1) {}
    dirm.getModel().setName(this.dataSource + "_" + topology + "_dirmarker");
    sc.put(this.dataSource + "_" + topology + "_dirmarker", dirm);

}

/**
 * Registers three black text styles for face, edge and node labels, in 14-point Serif, 12-point
 * Serif and 10-point Dialog. Their cache keys end in "_face_label", "_edge_label" and
 * "_node_label", the names the label checkbox handlers put into the rule.
 */
private void buildLabelStyle()
{
    String topology = this.jTextField_table.getText();
	
    StyleText facestyle = new StyleText(new
        Font("Serif",Font.PLAIN, 14), Color.BLACK, -1.0F);
    facestyle.getModel().setName(this.dataSource + "_" + topology + "_face_" + 
                                 "_label");
    DataSourceI ds = DSManager.get(this.dataSource);
    StyleCache sc = ds.getStyleCache();
    sc.put(this.dataSource + "_" + topology + "_face" + "_label",facestyle);
    
    StyleText edgestyle = new StyleText(new
        Font("Serif",Font.PLAIN, 12), Color.BLACK, -1.0F);
    edgestyle.getModel().setName(this.dataSource + "_" + topology + "_edge_" + 
                                 "_label");
    sc.put(this.dataSource + "_" + topology + "_edge" + "_label",edgestyle);
    
    StyleText nodestyle = new StyleText(new
        Font("Dialog",Font.PLAIN, 10), Color.BLACK, -1.0F);
    nodestyle.getModel().setName(this.dataSource + "_" + topology + "_node_" + 
                                 "_label");
    sc.put(this.dataSource + "_" + topology + "_node" + "_label",nodestyle);
 }

  /**
   * Sets the rule's face label style to the cached face label name when checked, or to null to
   * drop face labels, then pushes the change; this does nothing until a definition exists.
   */
  private void jCheckBox1_actionPerformed(ActionEvent e)
  {
    if(themeDef == null)
      return;
    String topology = this.jTextField_table.getText();
    StylingRule[] rules = themeDef.getStylingRules();
    if(this.jCheckBox1.isSelected())
      rules[0].setPathLabelStyle(this.dataSource + "_" + topology +
                                 "_face" + "_label");
    else
      rules[0].setPathLabelStyle(null);
    updateSDOVISTheme();
  }
  
  /**
   * Same pattern as the face label toggle, applied to the rule's link (edge) label style.
   */
  private void jCheckBox2_actionPerformed(ActionEvent e)
  {
    if(themeDef == null)
      return;
      String topology = this.jTextField_table.getText();
      StylingRule[] rules = themeDef.getStylingRules();
      if(this.jCheckBox2.isSelected())
        rules[0].setLinkLabelStyle(this.dataSource + "_" + topology +
                                   "_edge" + "_label");
      else
        rules[0].setLinkLabelStyle(null);
      updateSDOVISTheme();
  }
   
  /**
   * Same pattern again, applied to the rule's node label style.
   */
  private void jCheckBox3_actionPerformed(ActionEvent e)
  {
      if(themeDef == null)
        return;
      String topology = this.jTextField_table.getText();
      StylingRule[] rules = themeDef.getStylingRules();
      if(this.jCheckBox3.isSelected())
        rules[0].setNodeLabelStyle(this.dataSource + "_" + topology +
                                   "_node" + "_label");
      else
        rules[0].setNodeLabelStyle(null);
      updateSDOVISTheme();
   }

 /**
  * Names the cached direction marker as the rule's direction style when checked; null removes the
  * direction markers.
  */
 private void jCheckBox4_actionPerformed(ActionEvent e)
 {
     if(themeDef == null)
       return;
     String topology = this.jTextField_table.getText();
     StylingRule[] rules = themeDef.getStylingRules();
     if(this.jCheckBox4.isSelected())
       rules[0].setDirectionStyle(this.dataSource + "_" + topology + "_dirmarker");
     else
       rules[0].setDirectionStyle(null);
    updateSDOVISTheme();
  }
  /**
   * Converts the builder definition into a rendering-engine definition, using the theme's own data
   * source name. It installs that definition on the TopologyTheme and replaces the producer with a
   * new one built on the same theme. When no rendering theme is attached, edits stay in themeDef
   * only.
   */
  private void updateSDOVISTheme()
  {
    if(themeDef == null || sdovisTheme == null)
      return;

    TopologyTheme t = (TopologyTheme)sdovisTheme;

    ThemeDefinition tdef =
            ToSdoVisThemeDefinition.toTopologyDefinition((TopologyThemeDefinition)themeDef,
            t.getDataSourceName());

    t.setDefinition(tdef);
    t.setProducer(new TopologyThemeProducer(t));
  }

  /**
   * Unchecking sets the rule's path styles to null so faces are not drawn; checking restores the
   * same cached face style name, whose color still follows the face color button.
   */
  private void faceCheckBox_actionPerformed(ActionEvent e)
  {
    if(themeDef == null)
      return;
    String topology = this.jTextField_table.getText();
    StylingRule[] rules = themeDef.getStylingRules();
    if(this.faceCheckBox.isSelected())
      rules[0].setPathStyles(this.dataSource + "_" + topology +
              "_face");
    else
      rules[0].setPathStyles(null);
    updateSDOVISTheme();
  }

  /**
   * Same toggle for the rule's link style, controlling whether edges are drawn.
   */
  private void edgeCheckBox_actionPerformed(ActionEvent e)
  {
    if(themeDef == null)
      return;
    String topology = this.jTextField_table.getText();
    StylingRule[] rules = themeDef.getStylingRules();
    if(this.edgeCheckBox.isSelected())
      rules[0].setLinkStyle(this.dataSource + "_" + topology +
                            "_edge");
    else
      rules[0].setLinkStyle(null);
    updateSDOVISTheme();
  }

  /**
   * Same toggle for the rule's node style, controlling whether nodes are drawn.
   */
  private void nodeCheckBox_actionPerformed(ActionEvent e)
  {
    if(themeDef == null)
      return;
    String topology = this.jTextField_table.getText();
    StylingRule[] rules = themeDef.getStylingRules();
    if(this.nodeCheckBox.isSelected())
      rules[0].setNodeStyle(this.dataSource + "_" + topology + "_node");
    else
      rules[0].setNodeStyle(null);
    updateSDOVISTheme();
  }
}
