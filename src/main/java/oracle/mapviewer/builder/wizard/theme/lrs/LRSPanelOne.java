/*
 * Panel forming the first page of an LRS theme wizard, collecting theme name, description, base
 * table owner, base table, spatial column and join table in a two-column grid. Choices cascade
 * through the data source: changing the owner reloads the base tables, and loading or changing the
 * base table reloads the spatial columns, via updateBaseTables, setBaseTables and
 * updateSpatialColumns. The updateBaseTables flag can suspend the owner-driven reload so a
 * caller-supplied table list stays. As the page's validate listener, wizardValidatePage cancels
 * the wizard event on the first failed check, keeping the user on the page. The join table list is
 * filled only by updateJoinTables or setJoinTables.
 */
package oracle.mapviewer.builder.wizard.theme.lrs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.sdovis.ds.DSUtil;

public class LRSPanelOne extends JPanel implements WizardValidateListener {

  /**
   * data source name
   */
  private String dataSource = null;

  /**
   * the user name in db
   */
  private String userName = null;

  /**
   * The existing theme names
   */
  private String[] themeNames = null;

  /**
   * boolean indicating whether or not to reload the base table list when the owner changes.
   */
  private boolean updateBaseTables = true;

  // GUI components
  private JLabel jLabel2 = new JLabel();

  private JLabel jLabel5 = new JLabel();

  private JTextField nameTxt = new JTextField();

  private JTextField descTxt = new JTextField();

  private JLabel jLabel3 = new JLabel();

  private JLabel jLabel4 = new JLabel();

  private JComboBox basetableCombo = new JComboBox();

  private JComboBox geomComboBox = new JComboBox();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  private JLabel ownerLabel = new JLabel();

  private JComboBox ownerCombo = new JComboBox();

  private JLabel jointbLabel = new JLabel();

  /**
   * Not linked to the other combos; its items come from updateJoinTables or setJoinTables.
   */
  private JComboBox jointbCombo = new JComboBox();

  /**
   * Construtor sets up the panel
   * @param dataSrc
   *          - the data source the table and column lists are read from.
   * @param user
   *          - the database user name.
   * @param existingThemes
   *          - the names of the existing themes.
   */
  public LRSPanelOne(String dataSrc, String user, String[] existingThemes) {

    dataSource = dataSrc;
    userName = user;
    themeNames = existingThemes;
    // An exception while building the layout is only printed; the panel is still constructed.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(429, 160));
    jLabel2.setText(MessagesBundle.getMessage("Label_name"));
    jLabel5.setText(MessagesBundle.getMessage("Label_description"));
    nameTxt.setText("themename");
    jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
    jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
    ownerLabel.setText(MessagesBundle.getMessage("Label_base_table_owner"));
    jointbLabel.setText(MessagesBundle.getMessage("Label_join_table"));
    // Fires whenever the selection changes, including changes caused by filling the combo, so
    // loading owners can itself trigger a table reload.
    ownerCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateBaseTables();
      }

    });
    // Keeps the spatial column list in step with the selected base table.
    basetableCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateSpatialColumns();
      }

    });
    // Rows 0 to 5 hold name, description, owner, base table, spatial column and join table; column
    // 0 holds right-aligned labels, column 1 the fields, which take all extra width (weightx 1.0).
    this.add(geomComboBox, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(basetableCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(ownerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(ownerCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(descTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(nameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
    this.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jointbLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
    this.add(jointbCombo, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 10), 0, 0));

  }

  /**
   * Implement WizardValidateListener
   */
  public void wizardValidatePage(WizardEvent event) {

    // Checks run in a fixed order and stop at the first failure, so only one warning is shown per
    // attempt to leave the page.
    if (nameTxt.getText().trim().length() < 1) {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_theme_name"),
              "warning", JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    } else if (themeNames != null) {
      for (int i = 0; i < themeNames.length; i++) {
        String theme = themeNames[i];
        // Compares the trimmed name ignoring case, so "Roads" is rejected when "ROADS" exists.
        if (theme.equalsIgnoreCase(nameTxt.getText().trim())) {
          JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("format_Theme_exists",
                  nameTxt.getText().trim()), MessagesBundle.getMessage("Warning_message"),
                  JOptionPane.WARNING_MESSAGE);
          ((Cancelable)event).cancel();
          return;
        }
      }
    }
    // A negative index means the list is empty or nothing is selected.
    if (basetableCombo.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_base_table"),
              MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    } else if (geomComboBox.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Select_spatial_column"),
              MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    } else if (jointbCombo.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_join_table"),
              MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    } else if (!DSUtil.isLrsTable(dataSource, getBaseTable(),
            geomComboBox.getSelectedItem().toString())) {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Not_lrs_table"),
              MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }

  }

  /**
   * The new theme name
   * @return text field value
   */
  public String getName() {
    // Returns the untrimmed text; this overrides Component.getName, so any lookup of the panel's
    // component name gets the theme name.
    return nameTxt.getText();
  }

  public void setName(String name) {
    // Null clears the field.
    if (name != null)
      nameTxt.setText(name);
    else
      nameTxt.setText("");
  }

  /**
   * The new theme description
   * @return text field value
   */
  public String getDescription() {
    return descTxt.getText();
  }

  public void setDescription(String desc) {
    if (desc != null)
      descTxt.setText(desc);
    else
      descTxt.setText("");
  }

  public void setOwner(String owner) {
    if (owner == null)
      return;
    // Does nothing when the combo is empty; reloads tables only when the requested owner differs,
    // ignoring case, from the current one.
    if (ownerCombo.getItemCount() >= 1) {
      if (!ownerCombo.getSelectedItem().toString().equalsIgnoreCase(owner)) {
        ownerCombo.setSelectedItem(owner);
        updateBaseTables();
      }
    }
  }

  /**
   * The base table owner name
   * @return the owner name
   */
  public String getOwner() {
    // Null when no owners are loaded.
    if (ownerCombo.getItemCount() == 0)
      return null;
    return (String)ownerCombo.getSelectedItem();
  }

  /**
   * Loads the owners combo box with owner names
   * @param owners
   *          the string array of owner names.
   */
  public void setOwners(String[] owners) {
    // Clears first, so a null array leaves the owner list empty; otherwise the tables for the
    // selected owner are reloaded.
    ownerCombo.removeAllItems();
    if (owners == null)
      return;
    // load the items in the combo
    for (int i = 0; i < owners.length; i++) {
      ownerCombo.addItem(owners[i]);
    }
    updateBaseTables();
  }

  /**
   * The base table name, qualified with the owner if it is not the user
   * @return the base table name
   * @see #getOwner
   */
  public String getBaseTable() {
    if (basetableCombo.getItemCount() == 0)
      return null;

    String bt = (String)basetableCombo.getSelectedItem();
    if (bt == null)
      return null;

    // Qualifies only foreign schemas: owner "MDSYS" with user "SCOTT" and table "ROADS" gives
    // "MDSYS.ROADS"; owner "scott" matches the user ignoring case and gives "ROADS".
    String owner = getOwner();
    if (!owner.equalsIgnoreCase(userName))
      bt = owner + "." + bt;
    return bt;
  }

  /**
   * Selects the given base table
   * @param table
   *          the base table name, possibly schema qualified
   */
  public void setBaseTable(String table) {
    if (table == null)
      return;
    // The upper-cased form is used only for unqualified names; a qualified "scott.roads" keeps its
    // case and selects "roads", while "roads" selects "ROADS".
    String tb = table.toUpperCase();
    int index = table.indexOf(".");
    if (index > -1) { // there is a schema qualifier
      tb = table.substring(index + 1, table.length());
    }
    basetableCombo.setSelectedItem(tb);
    updateSpatialColumns();
  }

  /**
   * Loads the base table combo box with table names
   * @param tables
   *          the string array of base table names - may be schema qualified
   */
  public void setBaseTables(String[] tables) {
    basetableCombo.removeAllItems();
    if (tables == null)
      return;
    for (int i = 0; i < tables.length; i++) {
      // Same stripping as setBaseTable: the schema prefix is dropped and only unqualified names
      // are upper-cased.
      String tb = tables[i].toUpperCase();
      int index = tables[i].indexOf(".");
      if (index > -1) { // there is a schema qualifier
        tb = tables[i].substring(index + 1, tables[i].length());
      }
      basetableCombo.addItem(tb);
    }
    // Reloads the column list for whichever table ended up selected after the refill.
    updateSpatialColumns();
  }

  /**
   * Loads the spatial column combo box with column names
   * @param names
   *          the string array of spatial column names.
   */
  public void setSpatialColumns(String[] names) {
    geomComboBox.removeAllItems();
    if (names == null)
      return;
    for (int i = 0; i < names.length; i++) {
      geomComboBox.addItem(names[i]);
    }
  }

  /**
   * Obtains the selected spatial column
   * @return the column name
   */
  public String getSpatialColumn() {
    if (geomComboBox.getItemCount() == 0)
      return null;
    return geomComboBox.getSelectedItem().toString();
  }

  public void updateBaseTables() {
    // Returns before clearing, so with the flag off the current table list survives an owner
    // change.
    if (!updateBaseTables)
      return;
    basetableCombo.removeAllItems();
    if (dataSource == null)
      return;
    String owner = getOwner();
    if (owner == null)
      return;
    // Table names come from the data source filtered by the selected owner, then pass through
    // setBaseTables.
    String[] tables = Methods.getGeometryTableNames(dataSource, owner);
    setBaseTables(tables);
  }

  public void updateSpatialColumns() {
    geomComboBox.removeAllItems();
    if (dataSource == null)
      return;
    if (basetableCombo.getItemCount() == 0)
      return;

    String baseTable = basetableCombo.getSelectedItem().toString();
    if (baseTable == null)
      return;
    String owner = getOwner();
    String tb = baseTable;
    // Same qualification rule as getBaseTable: only an owner other than the user prefixes the
    // table.
    if (!owner.equalsIgnoreCase(userName))
      tb = owner + "." + baseTable;
    String[] names = Methods.getGeometryColumns(dataSource, tb);
    setSpatialColumns(names);
  }

  public void updateBaseTables(boolean update) {
    // Only sets the flag; no reload happens until the next owner change or setOwners call.
    updateBaseTables = update;
  }

  public void updateJoinTables() {
    jointbCombo.removeAllItems();
    if (dataSource == null)
      return;
    // Lists every table of the data source, not filtered by owner.
    String[] tables = Methods.getTableNames(dataSource);
    setJoinTables(tables);
  }

  public void setJoinTables(String[] tables) {
    jointbCombo.removeAllItems();
    if (tables == null)
      return;
    for (int i = 0; i < tables.length; i++)
      jointbCombo.addItem(tables[i]);
  }

  public String getJoinTable() {
    // Null when the list is empty.
    if (jointbCombo.getItemCount() == 0)
      return null;
    return jointbCombo.getSelectedItem().toString();
  }
}
