/*
 * Swing form for an LRS theme's table, column and feature-type settings: read-only base table,
 * geometry column and join table names, plus drop-down lists for link, key and measure columns and
 * a point/line toggle. Callers first fill each list with a set...Columns method, then pick the
 * current entry with the matching set...Column method, and read choices back through getters that
 * return null when a list is empty. Combo actions, radio clicks and keys typed in the base table
 * or geometry field set the shared modified flag and call the inherited fireStateChanged. The
 * feature type decides which measure lists are shown: one measure column for points, start and end
 * measure columns for lines.
 */
package oracle.mapviewer.builder.theme.lrs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class LrsInfoParameterPanel extends ParameterPanel {
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JTextField basetableTxt = new JTextField();
  private JTextField geomTxt = new JTextField();
  private JLabel lkbaseLabel = new JLabel();
  private JComboBox lkbaseCombo = new JComboBox();
  private JLabel joinLabel = new JLabel();
  private JTextField jointableTxt = new JTextField();
  private JLabel lkjoinLabel = new JLabel();
  private JComboBox lkjoinCombo = new JComboBox();
  private JLabel measLabel = new JLabel();
  private JComboBox measCombo = new JComboBox();
  private JLabel frommeasLabel = new JLabel();
  private JComboBox frommeasCombo = new JComboBox();
  private JLabel tomeasLabel = new JLabel();
  private JComboBox tomeasCombo = new JComboBox();
  private JLabel keyLabel = new JLabel();
  private JComboBox keyCombo = new JComboBox();
  /**
   * Placeholder placed at index 0 of the key list by setKeyColumns; getKeyColumn treats that index
   * as "no key" and returns null rather than this text.
   */
  private String defaultKey = "N/A";
  private JLabel feattypeLabel = new JLabel();
  private JRadioButton lineButton = new JRadioButton();
  private JRadioButton pointButton = new JRadioButton();
  private ButtonGroup buttonGroup = new ButtonGroup();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Set true by every listener below; only setModified clears it, and setKeyColumns puts back its
   * earlier value after refilling the key list.
   */
  private boolean modified = false;
  /**
   * Empty label in the last grid row whose vertical weight soaks up spare height, so the rows
   * above stay packed at the top.
   */
  private JLabel label_Filler = new JLabel();

  public LrsInfoParameterPanel() {
    // Any exception from building the form is printed and swallowed, so the panel can come out
    // only partly laid out.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(320, 270));
    this.setPreferredSize(new Dimension(320, 270));
    this.setMaximumSize(new Dimension(350, 280));
    this.setBorder(BorderFactory
        .createTitledBorder(MessagesBundle.getMessage("Lrs_theme_info")));
    jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
    jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
    basetableTxt.setEditable(false);

    geomTxt.setEditable(false);

    lkbaseLabel.setText(MessagesBundle
        .getMessage("Label_base_table_link_column"));
    lkbaseCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        lkbaseCombo_actionPerformed(e);
      }
    });
    joinLabel.setText(MessagesBundle.getMessage("Label_join_table"));
    jointableTxt.setEditable(false);

    lkjoinLabel.setText(MessagesBundle
        .getMessage("Label_join_table_link_column"));
    lkjoinCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        lkjoinCombo_actionPerformed(e);
      }
    });
    measLabel.setText(MessagesBundle.getMessage("Label_measure_column"));
    measCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        measCombo_actionPerformed(e);
      }
    });
    frommeasLabel.setText(MessagesBundle
        .getMessage("Label_start_measure_column"));
    frommeasCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        frommeasCombo_actionPerformed(e);
      }
    });
    tomeasLabel.setText(MessagesBundle.getMessage("Label_end_measure_column"));
    tomeasCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tomeasCombo_actionPerformed(e);
      }
    });
    keyLabel.setText(MessagesBundle.getMessage("Label_key_column"));
    // Editable so a column name not in the list can be typed; such a value has selected index -1,
    // so getKeyColumn returns the typed text.
    keyCombo.setEditable(true);
    keyCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        keyCombo_actionPerformed(e);
      }
    });
    feattypeLabel.setText(MessagesBundle.getMessage("Label_feature_type"));
    lineButton.setText(MessagesBundle.getMessage("Line"));
    lineButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        lineButton_actionPerformed(e);
      }
    });
    pointButton.setText(MessagesBundle.getMessage("Point"));
    pointButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pointButton_actionPerformed(e);
      }
    });
    // The group makes the two buttons exclusive; line starts selected, and the visibility update
    // at the end of jbInit shows the start and end measure lists to match.
    buttonGroup.add(this.pointButton);
    buttonGroup.add(this.lineButton);
    lineButton.setSelected(true);
    // Rows 0 to 9 pair an east-anchored label in column 0 with a field in column 1; only the
    // column 1 fields get horizontal weight, so they take all extra width.
    this.add(geomTxt, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(basetableTxt, new GridBagConstraints(1, 0, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            10, 0, 10), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(lkbaseLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(lkbaseCombo, new GridBagConstraints(1, 2, 1, 1,1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 
            10, 0, 10), 0, 0));
    this.add(joinLabel,      new GridBagConstraints(0, 3, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(jointableTxt,          new GridBagConstraints(1, 3, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 
            10, 0, 10), 0, 0));
    this.add(lkjoinLabel,        new GridBagConstraints(0, 4, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(lkjoinCombo,            new GridBagConstraints(1, 4, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 10, 0, 10), 0, 0));
    this.add(keyLabel,        new GridBagConstraints(0, 5, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(keyCombo,            new GridBagConstraints(1, 5, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(feattypeLabel,        new GridBagConstraints(0, 6, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    // Point and line share cell (1, 6); the line button's 70-pixel left inset places it beside the
    // point button instead of on top of it.
    this.add(pointButton,             new GridBagConstraints(1, 6, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(lineButton,             new GridBagConstraints(1, 6, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 70, 0, 0), 0, 0));
    this.add(measLabel,            new GridBagConstraints(0, 7, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(measCombo,         new GridBagConstraints(1, 7, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 
            10, 0, 10), 0, 0));
    this.add(frommeasLabel,                new GridBagConstraints(0, 8, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(frommeasCombo,    new GridBagConstraints(1, 8, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 
            10, 0, 10), 0, 0));
    this.add(tomeasLabel,                   new GridBagConstraints(0, 9, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(tomeasCombo,                    new GridBagConstraints(1, 9, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 
            10, 0, 10), 0, 0));
    this.add(label_Filler, new GridBagConstraints(0, 10, 1, 1, 0.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
        0));
    // Only typed keys count as edits here; text set through setBaseTable or setGeometryColumn
    // leaves the modified flag alone.
    basetableTxt.addKeyListener(new KeyListener() {

      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }

    });
    
    geomTxt.addKeyListener(new KeyListener() {

      public void keyPressed(KeyEvent e) {
      }
      public void keyReleased(KeyEvent e) {
      }
      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }

    });
    // Needed once at build time because selecting lineButton in code does not fire its action
    // listener.
    this.updateMeasureFieldsVisibility();
  }

  public String getBaseTable() {
    return this.basetableTxt.getText();
  }

  public void setBaseTable(String table) {
    // Null becomes an empty string, so getBaseTable never returns null for an unset table.
    if (table == null)
      this.basetableTxt.setText("");
    else
      this.basetableTxt.setText(table);
  }

  public String getJoinTable() {
    return this.jointableTxt.getText();
  }

  public void setJoinTable(String table) {
    if (table == null)
      this.jointableTxt.setText("");
    else
      this.jointableTxt.setText(table);
  }

  public String getGeometryColumn() {
    return this.geomTxt.getText();
  }

  public void setGeometryColumn(String geom) {
    if (geom == null)
      this.geomTxt.setText("");
    else
      this.geomTxt.setText(geom);
  }

  public boolean isModified() {
    return this.modified;
  }

  /**
   * Callers use this to clear the flag after loading values or saving; the panel itself never
   * resets it to false.
   */
  public void setModified(boolean value) {
    this.modified = value;
  }

  /**
   * Clears, then appends the names in order; null or an empty array leaves the list empty, so
   * getBaseTableLinkColumn then returns null. Adding the first item selects it and fires the
   * combo's action, which sets modified.
   */
  public void setBaseTableColumns(String[] columns) {
    this.lkbaseCombo.removeAllItems();
    if (columns == null || columns.length == 0)
      return;
    for (int i = 0; i < columns.length; i++) {
      this.lkbaseCombo.addItem(columns[i]);
    }
  }

  public void setJoinTableColumns(String[] columns) {
    this.lkjoinCombo.removeAllItems();
    if (columns == null || columns.length == 0)
      return;
    for (int i = 0; i < columns.length; i++) {
      this.lkjoinCombo.addItem(columns[i]);
    }
  }

  public void setMeasureColumns(String[] columns) {
    this.measCombo.removeAllItems();
    if (columns == null || columns.length == 0)
      return;
    for (int i = 0; i < columns.length; i++) {
      this.measCombo.addItem(columns[i]);
    }
  }

  public void setFromMeasureColumns(String[] columns) {
    this.frommeasCombo.removeAllItems();
    if (columns == null || columns.length == 0)
      return;
    for (int i = 0; i < columns.length; i++) {
      this.frommeasCombo.addItem(columns[i]);
    }
  }

  public void setToMeasureColumns(String[] columns) {
    this.tomeasCombo.removeAllItems();
    if (columns == null || columns.length == 0)
      return;
    for (int i = 0; i < columns.length; i++) {
      this.tomeasCombo.addItem(columns[i]);
    }
  }

  /**
   * Null only when the list has no entries; otherwise the current selection's text.
   */
  public String getBaseTableLinkColumn() {
    if (this.lkbaseCombo.getItemCount() == 0)
      return null;
    return this.lkbaseCombo.getSelectedItem().toString();
  }

  /**
   * The name is upper-cased before matching and equals is case-sensitive, so "id" selects "ID"
   * only if the list holds "ID". A non-editable combo ignores a name it does not contain and keeps
   * its previous selection. Null leaves the selection as is.
   */
  public void setBaseTableLinkColumn(String column) {
    if (column == null)
      return;
    this.lkbaseCombo.setSelectedItem(column.toUpperCase());
  }

  public String getJoinTableLinkColumn() {
    if (this.lkjoinCombo.getItemCount() == 0)
      return null;
    return this.lkjoinCombo.getSelectedItem().toString();
  }

  /**
   * Same matching rule as setBaseTableLinkColumn: upper-cased, exact match against the loaded
   * join-table columns, otherwise ignored.
   */
  public void setJoinTableLinkColumn(String column) {
    if (column == null)
      return;
    this.lkjoinCombo.setSelectedItem(column.toUpperCase());
  }

  public String getMeasureColumn() {
    if (this.measCombo.getItemCount() == 0)
      return null;
    return this.measCombo.getSelectedItem().toString();
  }

  /**
   * Used while the point type is shown; the value is kept even when the list is hidden for lines.
   */
  public void setMeasureColumn(String column) {
    if (column == null)
      return;
    this.measCombo.setSelectedItem(column.toUpperCase());
  }

  public String getFromMeasureColumn() {
    if (this.frommeasCombo.getItemCount() == 0)
      return null;
    return this.frommeasCombo.getSelectedItem().toString();
  }

  /**
   * The start and end measure setters match upper-cased names the same way and are ignored for
   * names not in their lists.
   */
  public void setFromMeasureColumn(String column) {
    if (column == null)
      return;
    this.frommeasCombo.setSelectedItem(column.toUpperCase());
  }

  public String getToMeasureColumn() {
    if (this.tomeasCombo.getItemCount() == 0)
      return null;
    return this.tomeasCombo.getSelectedItem().toString();
  }

  public void setToMeasureColumn(String column) {
    if (column == null)
      return;
    this.tomeasCombo.setSelectedItem(column.toUpperCase());
  }

  /**
   * The placeholder always goes in first, so the list has at least one entry after this call even
   * for null input. Refilling fires the combo's action and sets modified; the saved value is
   * restored on both exit paths, though fireStateChanged has still been called.
   */
  public void setKeyColumns(String[] columns) {
    boolean oldmodified = this.modified;
    this.keyCombo.removeAllItems();
    this.keyCombo.addItem(defaultKey);
    if (columns == null) {
      this.modified = oldmodified;
      return;
    }
    for (int i = 0; i < columns.length; i++) {
      // Any spelling of rowid is left out. Each array element must be non-null, since
      // equalsIgnoreCase is called on it.
      if (!columns[i].equalsIgnoreCase("rowid"))
        this.keyCombo.addItem(columns[i]);
    }
    this.modified = oldmodified;
  }

  /**
   * Null or any casing of rowid selects the placeholder; other names are upper-cased, and because
   * the combo is editable an unmatched name is still shown as the selection.
   */
  public void setKeyColumn(String key) {
    if (key == null || key.equalsIgnoreCase("rowid"))
      this.keyCombo.setSelectedItem(defaultKey);
    else
      this.keyCombo.setSelectedItem(key.toUpperCase());
  }

  /**
   * Example: list [N/A, ID, NAME] with N/A selected gives null, NAME gives "NAME", and a typed
   * "code" (index -1) gives "code".
   */
  public String getKeyColumn() {
    if (this.keyCombo.getItemCount() == 0)
      return null;
    if (this.keyCombo.getSelectedIndex() == 0)
      return null;
    else
      return this.keyCombo.getSelectedItem().toString();
  }

  /**
   * Only replaces the stored text; it reaches the list on the next setKeyColumns, so call this
   * first. Null is ignored and keeps the current placeholder.
   */
  public void setDefaultKeyColumn(String key) {
    if (key != null)
      defaultKey = key;
  }

  /**
   * Each combo handler below marks the form modified and notifies listeners; this includes
   * selection changes made by the set...Column and set...Columns methods, not only user picks.
   */
  private void lkbaseCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  private void lkjoinCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  private void frommeasCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  private void tomeasCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  private void keyCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  private void measCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  /**
   * Clicking either radio button also swaps the visible measure lists before listeners are told,
   * so they see the new layout.
   */
  private void lineButton_actionPerformed(ActionEvent e) {
    modified = true;
    this.updateMeasureFieldsVisibility();
    fireStateChanged();
  }

  private void pointButton_actionPerformed(ActionEvent e) {
    modified = true;
    this.updateMeasureFieldsVisibility();
    fireStateChanged();
  }

  /**
   * Hides only the label and combo pairs and leaves their items and selections alone, so switching
   * type and back restores the earlier choices.
   */
  private void updateMeasureFieldsVisibility() {
    if (lineButton.isSelected()) {
      this.measLabel.setVisible(false);
      this.measCombo.setVisible(false);
      this.frommeasLabel.setVisible(true);
      this.frommeasCombo.setVisible(true);
      this.tomeasLabel.setVisible(true);
      this.tomeasCombo.setVisible(true);
    } else {
      this.measLabel.setVisible(true);
      this.measCombo.setVisible(true);
      this.frommeasLabel.setVisible(false);
      this.frommeasCombo.setVisible(false);
      this.tomeasLabel.setVisible(false);
      this.tomeasCombo.setVisible(false);
    }
  }

  // 1 for line features, 0 for point features
  public int getFeatureType() {
    // Reads only the line button; with the two buttons grouped, anything not line is reported as
    // point.
    if (this.lineButton.isSelected())
      return 1;
    else
      return 0;
  }

  /**
   * Only 0 selects point; any other value, such as 2 or -1, selects line. Setting a button in code
   * fires no action, so visibility is updated here and the modified flag is left unchanged.
   */
  public void setFeatureType(int type) {
    if (type == 0)
      this.pointButton.setSelected(true);
    else
      this.lineButton.setSelected(true);
    this.updateMeasureFieldsVisibility();
  }
}
