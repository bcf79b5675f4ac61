/*
 * A one-row Swing panel for previewing a geometry theme over one table from a named data source.
 * Construction reads the table's spatial columns and their SRIDs from the spatial metadata views
 * and fills the column combo boxes. It then stores a render style and a label style in the data
 * source's style cache and builds a GeometryThemeDefinition in the inherited themeDef. Later
 * combo, checkbox and color-button events edit that definition's single styling rule or the cached
 * styles. Rule edits are then pushed into the inherited sdovisTheme. Styles are keyed as data
 * source name + "_" + table + "_render" or "_label", so the rule and the cache must use the same
 * strings.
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
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeProducer;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.util.EsapiUtil;
import oracle.sdovis.util.Util;

public class GeometryTablePanel extends SpatialPanel
{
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
  /**
   * SRID of the first metadata row; only buildThemeDefinition reads it, while later column changes
   * set the SRID on themeDef directly.
   */
  private int SRID = 0;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Spatial column name to SRID, filled by initThemeDefinition and read when the geometry combo
   * selection changes.
   */
  private Hashtable<String, Integer> sridMap = new Hashtable<String, Integer>();

  public GeometryTablePanel(String dsrc, String tableName)
  {
    // The inherited fields are set before jbInit because initThemeDefinition, called at its end,
    // reads dataSource and baseTable.
    themeType = "geometry";
    dataSource = dsrc;
    baseTable = tableName;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // A failure here is only printed, so the panel may be left partly laid out or without a
      // theme definition.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(654, 28));
    this.setMaximumSize(new Dimension(320, 28));
    this.setPreferredSize(new Dimension(280, 24));
    this.setMinimumSize(new Dimension(180, 22));
    jLabel1.setText(MessagesBundle.getMessage("Label_table"));
    jTextField_table.setEditable(false);
    jLabel2.setText(MessagesBundle.getMessage("Label_spatial_column"));
    jComboBox_geom.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jComboBox_geom_actionPerformed(e);
        }
      });
    jComboBox_label.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jComboBox_label_actionPerformed(e);
        }
      });
    jCheckBox1.setText(MessagesBundle.getMessage("Label_label_column"));
    jCheckBox1.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jCheckBox1_actionPerformed(e);
        }
      });
    jLabel3.setText(MessagesBundle.getMessage("Label_fill1"));
    jLabel4.setText(MessagesBundle.getMessage("Label_line"));
    jButton_lineColor.setBackground(Color.black);
    jButton_lineColor.setToolTipText("Click to choose color for point, line or area boundary.");
    jButton_lineColor.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton_lineColor_actionPerformed(e);
        }
      });
    jButton_colorChooser.setBackground(Color.red);
    jButton_colorChooser.setToolTipText("Click to choose a fill color.");
    jButton_colorChooser.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton_colorChooser_actionPerformed(e);
        }
      });
    // All components sit in grid row 0, columns 0 to 9 in visual order. The table field, both
    // combos and the line button have weightx 1.0 and share any extra width. The buttons get ipady
    // 10 to make them taller.
    this.add(jButton_lineColor,
             new GridBagConstraints(9, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 5, 5, 0), 0, 10));
    this.add(jLabel4,
             new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 15, 5, 0), 0, 0));
    this.add(jLabel3,
             new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 15, 5, 0), 0, 0));
    this.add(jCheckBox1,
             new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 15, 5, 0), 0, 0));
    this.add(jButton_colorChooser,
             new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 5, 5, 0), 0, 10));
    this.add(jComboBox_label,
             new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 5, 0), 0, 0));
    this.add(jComboBox_geom,
             new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 5, 0), 30, 0));
    this.add(jLabel2,
             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 15, 5, 0), 0, 0));
    this.add(jTextField_table,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 5, 0), 80, 0));
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 5, 5, 0), 0, 0));

    // Runs after the listeners are attached, so items added to the geometry combo during loading
    // fire its handler, which returns at once while themeDef is null.
    initThemeDefinition();

  }

  public void setTableName(String name)
  {
    // A null name shows as an empty field.
    if (name == null)
      jTextField_table.setText("");
    else
      jTextField_table.setText(name);
  }

  public void setSpatialColumns(String geoms[])
  {
    // A null array keeps the current items, while an empty array clears the combo.
    if (geoms == null)
      return;

    // Removing and adding items fires the combo's action listener, so
    // jComboBox_geom_actionPerformed may run during the refill.
    jComboBox_geom.removeAllItems();

    for (int i = 0; i < geoms.length; i++)
    {
      jComboBox_geom.addItem(geoms[i]);
    }
  }

  /**
   * The button's background doubles as the stored fill color; buildRenderStyle reads it back from
   * the button.
   */
  private void jButton_colorChooser_actionPerformed(ActionEvent e)
  {
    Color c = null;

    Color fc = jButton_colorChooser.getBackground();
    // showDialog returns null on cancel, which leaves the color and the cached style unchanged.
    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(), "Choose Fill Color", fc);
    if (c != null)
    {
      System.out.println(c.toString());
      jButton_colorChooser.setBackground(c);
      jButton_colorChooser.repaint();
      // Only the cached style is replaced; the rule already names it by key, so themeDef needs no
      // change.
      buildRenderStyle();
    }
  }

  public void setShowLabel(boolean show)
  {
    // setSelected fires no ActionEvent, so the styling rule's label settings change only on the
    // next label event.
    jCheckBox1.setSelected(show);
  }

  public void setLabelColumns(String[] names)
  {
    if (names == null)
      return;

    jComboBox_label.removeAllItems();

    for (int i = 0; i < names.length; i++)
    {
      jComboBox_label.addItem(names[i]);
    }
  }

  private void initThemeDefinition()
  {
    // With no data source or table, nothing is queried and themeDef is not built.
    if (dataSource == null || baseTable == null)
      return;

    setTableName(baseTable);

    sridMap.clear();

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try
    {
      // The cast requires a database-backed data source; any other kind raises ClassCastException,
      // which the catch below handles.
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = adb.getUser();
      String owner = user;
      String tableName = baseTable;

      // A qualified name is split at the first dot, for example "HR.CITIES" gives owner HR and
      // table CITIES; an unqualified name uses the connecting user as owner.
      int index = baseTable.indexOf(".");
      if (index > -1)
      {
        owner = baseTable.substring(0, index);
        tableName = baseTable.substring(index + 1, baseTable.length());
      }

      conn = adb.getConnection();
      String query = null;
      String[] params = null;

      if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1)
      {
        // On 10g or later, the minus removes columns that are also registered in topology
        // metadata, so only plain geometry columns are listed. Names are upper-cased to match how
        // the dictionary stores unquoted identifiers.
        if (Util.is10gOrAfter(conn))
        {
          query =
              "select column_name, srid from (select table_name, column_name, srid,owner from all_sdo_geom_metadata  where table_name = " +
              "? and owner = ?" +
              " minus  select table_name, column_name, srid, table_owner from all_sdo_topo_metadata where table_name = " +
              "? and table_owner = ?)";
          params = new String[] { tableName.toUpperCase(), owner.toUpperCase(), tableName.toUpperCase(), owner.toUpperCase() };
        }
        else
        {
          query =
              "select column_name, srid from all_sdo_geom_metadata where table_name = " + "? and owner = ?";
          params = new String[] { tableName.toUpperCase(), owner.toUpperCase() };
        }
      }
      else
      {
        // For non-Oracle products, only the connecting user's metadata view is searched, and the
        // owner is not used.
        query =
            "select column_name, srid from user_sdo_geom_metadata where  table_name = " + "?";
        params = new String[] { tableName.toUpperCase() };
      }

      // Only the query text is canonicalized; the table and owner values are bound as statement
      // parameters below.
      query = EsapiUtil.canonicalize(query, true);

      st = conn.prepareStatement(query);
      // JDBC parameter indexes start at 1, hence i + 1.
      for (int i = 0; i < params.length; i++)
        st.setString(i + 1, params[i]);
      rs = st.executeQuery();
      String column;
      int sridv;
      boolean first = true;
      while (rs.next())
      {
        column = rs.getString(1);
        sridv = rs.getInt(2);

        jComboBox_geom.addItem(column);

        // The first row's SRID matches the combo's initially selected first item. The query has no
        // ORDER BY, so which row comes first is up to the database.
        if (first)
        {
          SRID = sridv;
        }

        first = false;

        // A repeated column name adds a second combo entry but overwrites the earlier SRID in the
        // map.
        sridMap.put(column, new Integer(sridv));
      }

    }
    catch (Exception e)
    {
      System.out.println("Exception: " + e.getMessage());
      System.out.println("Unable to load table metadata.");
      // On failure the combo is emptied and the method returns before label columns are set or a
      // theme is built.
      jComboBox_geom.removeAllItems();
      return;
    }
    finally
    {
      // Each close has its own try, so a failure closing one resource does not skip closing the
      // others.
      if (rs != null)
        try
        {
          rs.close();
        }
        catch (Exception ex)
        {
        }
      ;
      if (st != null)
        try
        {
          st.close();
        }
        catch (Exception ex)
        {
        }
      ;
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception ex)
        {
        }
      ;
    }

    // Label choices come from the table's non-complex attribute names.
    String labelColumns[] = Methods.getNonComplexAttributeNames(dataSource, baseTable, true);
    setLabelColumns(labelColumns);
    buildThemeDefinition();
  }

  private void buildThemeDefinition()
  {

    // A table without a spatial column yields no theme definition.
    if (baseTable == null || jComboBox_geom.getItemCount() < 1)
      return;

    String table = jTextField_table.getText();
    String geom = jComboBox_geom.getSelectedItem().toString();

    if (table == null || geom == null || table.trim().length() < 1 || geom.trim().length() < 1)
      {
        System.out.println("Unable to generate Geometry Theme definition.");
        return;
      }

    // Both styles are stored in the cache before the rule that names them is created.
    buildRenderStyle();
    buildLabelStyle();

    GeometryThemeDefinition theme = new GeometryThemeDefinition();
    theme.setBaseTable(table);
    theme.setSpatialColumn(geom);
    theme.setSrid(SRID);
    StylingRule[] rules = new StylingRule[1];
    StylingRule rule = new StylingRule();
    // Only the render style is bound here; the label style is attached when the label checkbox is
    // turned on in updateRuleLabel.
    rule.setFeatureStyleName(dataSource + "_" + baseTable + "_render");
    // The alias tb_prv is also the prefix that updateRuleLabel puts on the label column.
    theme.setTableAlias("tb_prv");
    rules[0] = rule;
    theme.setStylingRules(rules);
    theme.setName(baseTable);
    this.themeDef = theme;
  }

  private void buildRenderStyle()
  {
    Color fill = jButton_colorChooser.getBackground();
    Color stroke = jButton_lineColor.getBackground();
    // One StyleColor carries both the fill and the stroke (point, line or area boundary) color
    // read from the two buttons.
    StyleColor style = new StyleColor(fill, stroke);
    style.getModel().setName(dataSource + "_" + baseTable + "_render");
    DataSourceI ds = DSManager.get(dataSource);
    StyleCache sc = ds.getStyleCache();
    // Without a style cache the style is built but not stored.
    if (sc != null)
      sc.put(dataSource + "_" + baseTable + "_render", style);

  }

  private void buildLabelStyle()
  {
    // The label style is fixed at 12-point plain Serif in black.
    StyleText style =
      new StyleText(new Font("Serif", Font.PLAIN, 12), Color.BLACK, -1.0f);
    style.getModel().setName(dataSource + "_" + baseTable + "_label");
    DataSourceI ds = DSManager.get(dataSource);
    StyleCache sc = ds.getStyleCache();
    if (sc != null)
      sc.put(dataSource + "_" + baseTable + "_label", style);
  }

  private void jCheckBox1_actionPerformed(ActionEvent e)
  {
    updateRuleLabel();
  }

  private void jComboBox_label_actionPerformed(ActionEvent e)
  {
    updateRuleLabel();
  }

  private void jComboBox_geom_actionPerformed(ActionEvent e)
  {
    // The handler does nothing until a theme exists and the combo has items.
    if (themeDef == null || jComboBox_geom.getItemCount() < 1)
      return;

    String geomColumn = jComboBox_geom.getSelectedItem().toString();
    // The SRID is looked up in the map filled from metadata for the chosen column.
    int srid = sridMap.get(geomColumn).intValue();

    themeDef.setSpatialColumn(geomColumn);
    themeDef.setSrid(srid);

    StylingRule rules[] = themeDef.getStylingRules();
    // The rule's spatial column is kept in step with the definition's.
    rules[0].setSpatialColumn(geomColumn);
    updateSDOVISTheme();
  }

  private void updateRuleLabel()
  {

    if (themeDef == null || jComboBox_label.getItemCount() < 1)
      return;

    String labelColumn = jComboBox_label.getSelectedItem().toString();

    StylingRule rules[] = themeDef.getStylingRules();

    if (jCheckBox1.isSelected())
    {
      // The column is qualified with the theme's table alias, for example NAME becomes
      // "tb_prv.NAME".
      rules[0].setLabelColumn("tb_prv." + labelColumn);
      rules[0].setLabelStyleName(dataSource + "_" + baseTable + "_label");
      rules[0].setLabeled(true);
      rules[0].setLabelFunction("1");
    }
    else
    {
      // Unchecking clears all four label settings, so the rule is no longer labeled.
      rules[0].setLabelColumn(null);
      rules[0].setLabelStyleName(null);
      rules[0].setLabeled(false);
      rules[0].setLabelFunction(null);
    }

    updateSDOVISTheme();
  }

  private void jButton_lineColor_actionPerformed(ActionEvent e)
  {
    Color c = null;

    Color fc = jButton_lineColor.getBackground();
    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(), "Choose Line Color", fc);
    if (c != null)
    {
      System.out.println(c.toString());
      jButton_lineColor.setBackground(c);
      jButton_lineColor.repaint();
      buildRenderStyle();
    }
  }

  private void updateSDOVISTheme()
  {
    // With no preview theme attached, the changes stay only in themeDef.
    if (sdovisTheme != null)
    {
      PredefinedGeometryTheme t = (PredefinedGeometryTheme)sdovisTheme;
      PredGeomThemeDefinition olddef = (PredGeomThemeDefinition)t.getDefinition();
      // The edited definition is converted into a new predefined-theme definition for the theme's
      // data source. The old definition's cache sub-region name is copied over.
      ThemeDefinition tdef =
        ToSdoVisThemeDefinition.toGeometryDefinition((GeometryThemeDefinition)this.themeDef,
                                                     t.getDataSourceName());

      ((PredGeomThemeDefinition)tdef).setCacheSubRegionName(olddef.getCacheSubRegionName());

      t.setDefinition(tdef);
      // The producer is replaced along with the definition, so later rendering uses the new
      // settings.
      t.setProducer(new PredGeomThemeProducer(t, null));
    }
  }

}
