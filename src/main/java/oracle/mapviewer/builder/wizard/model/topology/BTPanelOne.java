/*
 * A wizard page that collects the settings for building a topology from a geometry table: the
 * geometry column, a comma-separated attribute selection, a topology name, a tolerance and an
 * align-edges flag. The constructor stores the data source, table and existing topology names,
 * lays out the form, then fills the column combo and a column-to-type map from the database
 * through Methods. When the wizard leaves the page, wizardValidatePage runs its checks in order
 * and cancels the move at the first failure. Afterwards the getters read the current widget
 * values. The attributes button passes the map's keys to a selection dialog and writes the
 * returned selection into the attributes field.
 */
package oracle.mapviewer.builder.wizard.model.topology;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import oracle.mapviewer.builder.util.Util;

public class BTPanelOne extends JPanel implements WizardValidateListener {
  private String dataSource = null;
  private String geomTable = null;
  /**
   * Topology names already taken, compared case-insensitively with the typed name during
   * validation; null skips that check.
   */
  private String[] topoNames = null;
  /**
   * Column name to type for the table's non-complex columns; its keys feed the attribute dialog,
   * and it stays null if loading stops before it is set.
   */
  private Hashtable<String, String> tableAttrs = null;

  /** Title label. */
  private JLabel titleLabel = new JLabel();
  /** Geometry table label. */
  private JLabel geomtableLabel = new JLabel();
  /** Geometry table text field. */
  private JTextField geomtableTxt = new JTextField();
  /** Geometry column label. */
  private JLabel geomcolumnLabel = new JLabel();
  /** Geometry column combo box. */
  private JComboBox geomcolumnCombo = new JComboBox();
  /** Attributes label. */
  private JLabel attrsLabel = new JLabel();
  /** Attributes text field. */
  private JTextField attrsTxt = new JTextField();
  /** Select attributes button. */
  private JButton attrsButton = new JButton();
  /** Topology name label */
  private JLabel topoLabel = new JLabel();
  /** Topology name text field */
  private JTextField topoTxt = new JTextField();
  /** Tolerance label */
  private JLabel toleranceLabel = new JLabel();
  /** Tolerance text field */
  private JTextField toleranceTxt = new JTextField();
  /** Check box to align edges */
  private JCheckBox alignedgesCBox = new JCheckBox();
  

  /***
   * Constructor.
   * @param dataSrc
   * @param gTable
   * @param existingTopologies
   */
  public BTPanelOne(String dataSrc, String gTable, String[] existingTopologies) {
    super();
    dataSource = dataSrc;
    geomTable = gTable;
    topoNames = existingTopologies;

    try {
      // Layout must exist before the combo is filled; any exception in this block skips the
      // remaining steps, so a failed column lookup leaves tableAttrs null and the table field
      // blank.
      jbInit();

      String cols[] = Methods.getGeometryColumns(dataSource, geomTable);
      // A null or empty result leaves the combo empty, which later fails the column check in
      // validation and makes getGeometryColumn return null.
      if (cols != null && cols.length > 0) {
        for (int i = 0; i < cols.length; i++) {
          geomcolumnCombo.addItem(cols[i]);
        }
      }
      tableAttrs = Methods.getNonComplexAttributesAndTypes(dataSource, geomTable);
      geomtableTxt.setText(geomTable);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Initialize GUI interface.
   * @throws Exception
   */
  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());
    setSize(new Dimension(471, 207));

    titleLabel.setText(MessagesBundle.getMessage("Label_topology_definition"));
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    geomtableLabel.setText(MessagesBundle.getMessage("Label_geometry_table"));
    // The table is fixed by the constructor, so the field only displays it.
    geomtableTxt.setEditable(false);
    geomcolumnLabel.setText(MessagesBundle.getMessage("Label_geometry_column"));
    attrsLabel.setText(MessagesBundle.getMessage("Label_attributes1"));
    attrsButton.setText(MessagesBundle.getMessage("Button_select"));
    attrsButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          attrsButton_actionPerformed(e);
        }
      });
    topoLabel.setText(MessagesBundle.getMessage("Label_topology_name"));
    toleranceLabel.setText(MessagesBundle.getMessage("Label_topology_tolerance"));
    alignedgesCBox.setText(MessagesBundle.getMessage("Checkbox_align_edges"));
    // The check box is disabled and nothing in this class enables or selects it, so the user
    // cannot toggle it and alignEdges reports its unselected default.
    alignedgesCBox.setEnabled( false );
    topoTxt.setText("toponame");
    // This default equals the fallback getTolerance returns when the text cannot be parsed.
    toleranceTxt.setText("0.05");
    
    // Column 0 holds labels and column 1 holds fields with weightx 1.0, so the fields take any
    // extra width; the title spans two columns and the attributes button sits alone in column 2.
    this.add(titleLabel,
             new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(geomtableLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(geomtableTxt,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 5, 0, 0), 0, 0));
    this.add(geomcolumnLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(geomcolumnCombo,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(attrsLabel,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(attrsTxt,
             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(attrsButton,
             new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 10), 0, 0));
    this.add(topoLabel,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(topoTxt,
             new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(toleranceLabel,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(toleranceTxt,
             new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(alignedgesCBox,
            new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 5, 0, 10), 0, 0));
  }

  /**
   * Gets geometry table data source.
   * @return Geometry table data source
   */
  public String getDataSource() {
    return this.dataSource;
  }

  /**
   * Invoked when the page is moving to the other.
   * Validate data.
   * @param event WizardEvent
   */
  public void wizardValidatePage(WizardEvent event) {
    // Checks the table passed to the constructor, not the text field; each failed check warns,
    // cancels the page change and stops.
    if ((geomTable == null) || (geomTable.trim().length() == 0)) {
      JOptionPane.showMessageDialog(this, "Undefined geometry table.",
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    // An empty combo has selected index -1.
    if (geomcolumnCombo.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this, "Undefined geometry column.",
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    // The attributes field stays editable, so typed text counts too; only blankness is checked
    // here, not whether the names are real columns.
    String attributes = getAttributes();
    if ((attributes == null) || (attributes.trim().length() == 0)) {
      JOptionPane.showMessageDialog(this, "At least one attribute must be selected.",
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    if( topoTxt.getText().trim().length() < 1) {
      JOptionPane.showMessageDialog(this, "Undefined topology name.",
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    // The typed name is trimmed and compared ignoring case, so " roads " matches an existing
    // "ROADS".
    if( topoNames != null) {
      for( int i=0; i<topoNames.length; i++) {
        String theme = topoNames[i];
        if( theme.equalsIgnoreCase( topoTxt.getText().trim())) {
          JOptionPane.showMessageDialog(this, 
                                        MessagesBundle.getFormattedMessage("format_Topology_exists", 
                                                                           topoTxt.getText().trim()), 
                                        MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
          ((Cancelable)event).cancel();
          return;
        }
      }
    }
  }

  /**
   * Get the geometry table.
   * @return Geometry table
   */
  public String getGeometryTable() {
    // Normally equals geomTable, but is empty if the constructor stopped before setting it.
    return geomtableTxt.getText();
  }

  /**
   * Get the geometry column.
   * @return Geometry column
   */
  public String getGeometryColumn() {
    // With items present the combo has a selection, because JComboBox selects the first item
    // added.
    if (geomcolumnCombo.getItemCount() < 1) {
      return null;
    }
    return geomcolumnCombo.getSelectedItem().toString();
  }

  /**
   * Get the topology name.
   * @return Topology name
   */
  public String getTopology() {
    return topoTxt.getText();
  }
  
  /**
   * Set the topology name
   * @param name Topology name
   */
  public void setTopology(String name) {
    if( name != null) {
      topoTxt.setText( name );
    } else {
      topoTxt.setText("");
    }
  }

  /**
   * Get the topology tolerance
   * @return Topology tolerance
   */
  public double getTolerance() {
    // NumberFormat uses the default locale's number symbols, and parse reads only a leading
    // number, so "0.05abc" gives 0.05; text with no leading number, including an empty field,
    // throws and yields 0.05.
    NumberFormat nf = NumberFormat.getInstance();
    try {
    return nf.parse( toleranceTxt.getText()).doubleValue();
    } catch( Exception e) {
      return 0.05;
    }
  }
  
  /**
   * Get if the edges must be aligned 
   * @return true if the edges must be aligned, false otherwise
   */
  public boolean alignEdges() {
    return alignedgesCBox.isSelected();
  }
  

  /**
   * Get selected attributes.
   * @return Name of selected attributes, separated by comma
   */
  public String getAttributes() {
    return attrsTxt.getText();
  }

  /**
   * Invoked when action occurs on attributes button.
   * @param e ActionEvent
   */
  private void attrsButton_actionPerformed(ActionEvent e) {
    // The current text is passed so the dialog can start from the existing selection; the column
    // list is null when no attributes were loaded.
    String selection = Util.selectAttributes(getTableColumns(), getAttributes());
    attrsTxt.setText(selection);
  }

  /**
   * Gets columns names defined in base table.
   * @return Array of columns names present in base table.
   */
  private String[] getTableColumns() {
    if (tableAttrs == null || tableAttrs.size() == 0) {
      return null;
    }
    // Names come in the Hashtable's enumeration order, not the table's column order.
    String columns[] = new String[tableAttrs.size()];
    int count = 0;
    Enumeration<String> e = tableAttrs.keys();
    while (e.hasMoreElements()) {
      columns[count++] = e.nextElement();
    }
    return columns;
  }
  
  /**
   * Gets attribute type for a given column name.
   * @param attr Column name
   * @return Attribute type
   */
  public String getAttributeType(String attr) {
    // The null check matters because Hashtable.get(null) throws; a name not in the map returns
    // null.
    if ((attr == null) || (tableAttrs == null)) {
      return null;
    }
    return tableAttrs.get(attr);
  }
  
  
}
