/*
 * Swing panel that asks for a new name, a target database, a base table and a spatial column when
 * a theme is duplicated. The constructor lays out the fields, fills the database list from the
 * main application, selects the navigator's data source, then fills the table list and the column
 * list. When a theme model is given, its table and column are preselected. The combo boxes are
 * chained: a database change refills tables and then columns, and a table change refills columns.
 * The theme type decides which table and column lookups are used.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.MapBuilder;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.navigator.SpatialTablesNavigator;
import oracle.mapviewer.builder.theme.ThemeModel;

/**
  * DuplicateThemePanel is used to show a panel which asks for new theme name. 
  */                    
public class DuplicateThemePanel extends JPanel {
  private JLabel jLabel2 = new JLabel();
  private JTextField duplicateTxt = new JTextField();
  private JLabel jLabel1 = new JLabel();
  private JComboBox targetComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel3 = new JLabel();
  private JComboBox baseTableComboBox = new JComboBox();
  private JLabel jLabel4 = new JLabel();
  private JComboBox geomComboBox = new JComboBox();
  /**
   * Decides which table and column lookups apply; when null, both lists stay empty.
   */
  private String themeType = null; 
  /**
   * Optional source of preselected values; for the network, custom geometry, WFS, WMTS and WMS
   * types it is also the only source of the single table and column offered.
   */
  private ThemeModel themeModel = null;
  private SpatialTablesNavigator tablesNav = null;

    
  /**
   * Construct 
   */
  public DuplicateThemePanel(String themeType, ThemeModel model,
                             SpatialTablesNavigator tbNavigator) {
    // The order below matters: jbInit registers the listeners, the database list must exist before
    // one can be selected, and the table list must be filled before a table can be selected.
    this.themeType = themeType;
    themeModel = model;
    tablesNav = tbNavigator;
    // A layout failure is only printed, and construction goes on with whatever was built.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    this.setDatabaseNames(
        ((MapBuilder)GlobalContext.getMainApplication()).getDatabaseNames());

    // On a non-editable combo box, a name not in the list leaves the current selection unchanged,
    // which is the first database if one was added.
    this.setTargetDatabase(tbNavigator.getDBSpatialTables().getDataSource());
    this.updateBaseTableItems();
    if (themeModel != null) {
      // The model's table name is upper-cased before matching, so a list entry must match it in
      // upper case; the column list is rebuilt for that table before the column is selected.
      this.setTargetBaseTable(themeModel.baseTable.toUpperCase());
      this.updateBaseColumnItems();
      this.setTargetColumn(themeModel.geometryColumn.toUpperCase());
    }else{
      // Without a model, the column list simply follows whatever table ended up selected.
      this.updateBaseColumnItems();        
    }
  }

  /**
   * Two-column GridBag: labels sit in column 0 at natural size, and the fields sit in column 1
   * with weightx 1.0 so they take the extra width. Rows run 0 name, 1 database, 2 table, 3 column.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(287, 132));
    jLabel2.setText(MessagesBundle.getMessage("Label_new_name"));
    jLabel1.setText(MessagesBundle.getMessage("Label_target_database"));
    // These two listeners form the refill chain between the database, table and column combo
    // boxes.
    targetComboBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        targetComboBox_actionPerformed(e);
      }
    });
    jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
    baseTableComboBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        baseTableComboBox_actionPerformed(e);
      }
    });
    jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
    this.add(targetComboBox,
                         new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, 
                                                new Insets(5, 5, 0, 12), 0, 0));
    this.add(jLabel1,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
                                                0, 0));
    this.add(duplicateTxt,
                         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, 
                                                new Insets(10, 5, 0, 12), 0, 0));
    this.add(jLabel2,
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                                0, 0));
    this.add(baseTableComboBox,
                         new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, 
                                                new Insets(5, 5, 0, 12), 0, 0));
    this.add(jLabel3,
                         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                                0, 0));
    this.add(geomComboBox,
                         new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, 
                                                new Insets(5, 5, 5, 12), 0, 0));
    this.add(jLabel4,
                         new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(5, 10, 5, 0),
                                                0, 0));
              
  }
  
  /**
   * Returns the trimmed text, so "  roads " gives "roads"; empty or all-blank input gives null.
   */
  public String getDuplicateName(){
    String  name = duplicateTxt.getText();
    if (name == null || name.trim().length() == 0) return null;
    return(name.trim());
  }

  /**
   * Set the names of the database targets.
   * @param names a list of database names.
   */
  public void setDatabaseNames(String[] names) {
    // Clearing first makes repeated calls replace the list rather than add to it; a null array
    // leaves it empty.
    targetComboBox.removeAllItems();
    if (names == null)
      return;
    for (int i = 0; i < names.length; i++)
      targetComboBox.addItem(names[i]);
  }
  
  /**
   * Get the name of the current target database.
   * @return name of current target database.
   */
  public String getTargetDatabase() {
    // Returns null when the list is empty; otherwise it returns the selected item as text.
    if (targetComboBox.getItemCount() == 0)
      return null;
    return (targetComboBox.getSelectedItem().toString());
  }
  
  /**
   * Set the name of the current target database.
   * @param name name of target database.
   */
  public void setTargetDatabase(String name) {
    // A null name is ignored and the current selection is kept.
    if (name == null)
      return;
    targetComboBox.setSelectedItem(name);
  }

  /**
   * Set the name of the target base table
   * @param name name of target base table
   */
  public void setTargetBaseTable(String name) {
    if (name == null)
      return;
    baseTableComboBox.setSelectedItem(name);
  }
    
  /**
   * Tables are refilled before columns because the column lookup reads the newly selected table.
   */
  private void targetComboBox_actionPerformed(ActionEvent e) {
      updateBaseTableItems();
      updateBaseColumnItems();
  }

  private void baseTableComboBox_actionPerformed(ActionEvent e) {
      updateBaseColumnItems();
  }

  /**
   * Set the items for target base table.
   */
  public void updateBaseTableItems() {
    // The list is cleared before any early return, so tables from an earlier database or type
    // never remain.
    baseTableComboBox.removeAllItems();
    String [] tables = null;
    if (themeType == null || tablesNav ==null)
      return;
    // pick the table list according to the theme type
    if (targetComboBox.getSelectedIndex() < 0) return;
    // Annotation types list annotation tables; geometry, image and LRS types share the geometry
    // tables; GeoRaster and topology types have their own lists. Any other type, or a single-entry
    // type with no model, adds nothing.
    if (themeType.equalsIgnoreCase(MapViewerNavigator.ANNOTATIONTHEME_ENTRY)) 
      tables = tablesNav.getDBSpatialTables().getAnnotationTables();
    else if (themeType.equalsIgnoreCase(MapViewerNavigator.GEOMETRYTHEME_ENTRY) ||
             themeType.equalsIgnoreCase(MapViewerNavigator.IMAGETHEME_ENTRY)||
             themeType.equalsIgnoreCase(MapViewerNavigator.LRSTHEME_ENTRY))
      tables = tablesNav.getDBSpatialTables().getGeometryTables();
    else if (themeType.equalsIgnoreCase(MapViewerNavigator.GEORASTERTHEME_ENTRY))
      tables = tablesNav.getDBSpatialTables().getGeoRasterTables();
    else if (themeType.equalsIgnoreCase(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
      tables = tablesNav.getDBSpatialTables().getTopologyTables();
    else if ((themeType.equalsIgnoreCase(MapViewerNavigator.NETWORKTHEME_ENTRY)||
              themeType.equalsIgnoreCase(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY)||
              themeType.equalsIgnoreCase(MapViewerNavigator.WFSTHEME_ENTRY)||
              themeType.equalsIgnoreCase(MapViewerNavigator.WMTSTHEME_ENTRY)||              
              themeType.equalsIgnoreCase(MapViewerNavigator.WMSTHEME_ENTRY)) && 
             themeModel!=null){
      // For these types the only choice is the model's own base table, taken as stored without
      // upper-casing.
      tables = new String[1];
      tables[0] = themeModel.baseTable;
    }
    // A null or empty lookup result leaves the combo box empty.
    if ( tables != null && tables.length > 0) {
      for (int i = 0; i < tables.length; i++)
        baseTableComboBox.addItem(tables[i]);
    }
    return;
    
  }

  /**
   * Update items for base column based on the selected base table.
   */
  public void updateBaseColumnItems() {
    // Cleared first for the same reason as the table list, so columns of a previous table never
    // remain.
    geomComboBox.removeAllItems();
    String [] columns = null;
    if (themeType == null || tablesNav ==null)
      return;
    // Columns can only be looked up once both a table and a database are selected.
    if (baseTableComboBox.getSelectedIndex() < 0)
      return;
    if (targetComboBox.getSelectedIndex() < 0)
      return;
    // The column lookup uses the navigator's data source, not the item chosen in the database
    // combo box.
    String datasource = tablesNav.getDBSpatialTables().getDataSource();
    if (themeType.equalsIgnoreCase(MapViewerNavigator.ANNOTATIONTHEME_ENTRY))
      columns = Methods.getAnnotationTextColumns(datasource, baseTableComboBox.getSelectedItem().toString());
    else if (themeType.equalsIgnoreCase(MapViewerNavigator.GEOMETRYTHEME_ENTRY) ||
             themeType.equalsIgnoreCase(MapViewerNavigator.IMAGETHEME_ENTRY)||
             themeType.equalsIgnoreCase(MapViewerNavigator.LRSTHEME_ENTRY))
      columns = Methods.getGeometryColumns(datasource, baseTableComboBox.getSelectedItem().toString());
    else if (themeType.equalsIgnoreCase(MapViewerNavigator.GEORASTERTHEME_ENTRY))
      columns = Methods.getGeoRasterColumns(datasource, baseTableComboBox.getSelectedItem().toString());
    else if (themeType.equalsIgnoreCase(MapViewerNavigator.TOPOLOGYTHEME_ENTRY))
      columns = Methods.getTopologyColumns(datasource, baseTableComboBox.getSelectedItem().toString());
    else if ((themeType.equalsIgnoreCase(MapViewerNavigator.NETWORKTHEME_ENTRY)||
              themeType.equalsIgnoreCase(MapViewerNavigator.CUSTOMGEOMETRYTHEME_ENTRY)||
              themeType.equalsIgnoreCase(MapViewerNavigator.WFSTHEME_ENTRY)||
              themeType.equalsIgnoreCase(MapViewerNavigator.WMTSTHEME_ENTRY)||              
              themeType.equalsIgnoreCase(MapViewerNavigator.WMSTHEME_ENTRY)) && 
             themeModel!=null){
      // The single choice is the model's own geometry column.
      columns = new String[1];
      columns[0] = themeModel.geometryColumn;
    }
    if ( columns != null && columns.length > 0) {
      for (int i = 0; i < columns.length; i++)
        geomComboBox.addItem(columns[i]);
    }
    return;
  }

  /**
   * get selected item in base table combox
   */
  public String getBaseTable() {
    // Returns null when no tables are listed, so callers can tell that nothing was chosen.
    if (baseTableComboBox.getItemCount() == 0)
      return null;
    return (baseTableComboBox.getSelectedItem().toString());
  }

  /**
   * get selected item in base column combox
   */
  
  public String getBaseColumn() {
    // Returns null when no columns are listed.
    if (geomComboBox.getItemCount() == 0)
      return null;
    return (geomComboBox.getSelectedItem().toString());
  }

  /**
   * set selected item for base column combox.
   */
  public void setTargetColumn(String geom) {
    // Does nothing on an empty list; a column not in the list leaves the current selection
    // unchanged.
    if (geomComboBox.getItemCount() == 0)
      return;
    geomComboBox.setSelectedItem(geom);
  }
    
}
