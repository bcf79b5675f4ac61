/*
 * A second wizard page defining the tables a topology build will create: a feature table, its
 * feature column, the topology type, and a list of hierarchy layers held in a
 * LayerLevelTableModel. setAttributes shows a comma-separated attribute list read-only and loads
 * each name into groupCombo. That combo is the editor for the table's third column, the default
 * group attribute for new rows and the source of getBaseAttributes. Add and remove buttons edit
 * rows and keep a row selected, and the remove button's enabled state follows the selection.
 * wizardValidatePage commits any open cell edit, then checks the names and that no target table
 * already exists in the data source, cancelling the page change at the first failure.
 */
package oracle.mapviewer.builder.wizard.model.topology;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.sdovis.util.Util;

public class BTPanelTwo extends JPanel implements WizardValidateListener {
  /**
   * Data source queried by validation to see whether target tables already exist.
   */
  private String dataSource = null;

  /** Title label. */
  private JLabel titleLabel = new JLabel();
  /** Topology table label. */
  private JLabel topotableLabel = new JLabel();
  /** Topology table text field. */
  private JTextField topotableTxt = new JTextField();
  /** Topology feature column label. */
  private JLabel topocolumnLabel = new JLabel();
  /** Topology feature column text field. */
  private JTextField topocolumnTxt = new JTextField();
  /** Attributes label. */
  private JLabel attrsLabel = new JLabel();
  /** Attributes text field. */
  private JTextField attrsTxt = new JTextField();
  /** Hierarchy layer label. */
  private JLabel hierlayerLabel = new JLabel();
  /** Hierarchy layers table, its model and scroll pane. */
  private LayerLevelTableModel tableModel = new LayerLevelTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  /** Add hierarchy layer button. */
  private JButton addlayerButton = new JButton();
  /** Remove hierarchy layer button. */
  private JButton remlayerButton = new JButton();
  private JLabel typeLabel = new JLabel();
  private JComboBox typeCombo = new JComboBox();
  /**
   * Shared by the cell editor, addlayerButton_actionPerformed and getBaseAttributes, so its items
   * must be set through setAttributes before layers get a group attribute.
   */
  private JComboBox groupCombo = new JComboBox();

  /***
   * Constructor.
   * @param dsrc Data source name
   */
  public BTPanelTwo(String dsrc) {
    super();
    dataSource = dsrc;

    try {
      jbInit();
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
    setSize(new Dimension(357, 293));

    titleLabel.setText(MessagesBundle.getMessage("Label_topology_structure_definition"));
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    topotableLabel.setText(MessagesBundle.getMessage("Label_topology_table"));
    // Prefilled defaults pass the blank checks unless the user clears them.
    topotableTxt.setText("topo_table");
    topocolumnLabel.setText(MessagesBundle.getMessage("Label_topology_column"));
    topocolumnTxt.setText("feature");
    attrsLabel.setText(MessagesBundle.getMessage("Label_table_attributes"));
    // Only setAttributes changes this field.
    attrsTxt.setEditable(false);
    typeLabel.setText(MessagesBundle.getMessage("Label_topology_type"));
    hierlayerLabel.setText(MessagesBundle.getMessage("Hierarchy_layers"));
    addlayerButton.setText(MessagesBundle.getMessage("Button_add"));
    addlayerButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          addlayerButton_actionPerformed(e);
        }
      });
    remlayerButton.setText(MessagesBundle.getMessage("Button_remove"));
    remlayerButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          remlayerButton_actionPerformed(e);
        }
      });

    // Initialize topology types.
    typeCombo.addItem("POINT");
    typeCombo.addItem("LINE");
    typeCombo.addItem("POLYGON");
    typeCombo.addItem("COLLECTION");
    // Index 2 makes POLYGON the default type.
    typeCombo.setSelectedIndex(2);

    this.add(titleLabel,
             new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(topotableLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(topotableTxt,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 5, 0, 0), 0, 0));
    this.add(topocolumnLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(topocolumnTxt,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(typeLabel,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(10, 10, 0, 0), 0, 0));
    this.add(typeCombo,
            new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 5, 0, 0), 0, 0));
    this.add(attrsLabel,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(attrsTxt,
             new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 0), 0, 0));
    this.add(hierlayerLabel,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(15, 10, 0, 0), 0, 0));
    this.add(scrollPane,
             new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets(5, 10, 10, 0), 0, 0));
    // Both buttons share cell (2,6) anchored north; the top insets of 15 and 45 stack the remove
    // button below the add button.
    this.add(addlayerButton,
             new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                                    new Insets(15, 5, 0, 10), 0, 0));
    this.add(remlayerButton,
             new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                                    new Insets(45, 5, 0, 10), 0, 0));
    // Initialize list selection model.
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Until the first selection event the remove button keeps its default enabled state; its
    // handler returns early when no row is selected.
    jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        updateButtonsStatus();
      }
    });
    // Model column 2 is edited through groupCombo, so a row's group attribute is picked from the
    // names the combo holds at edit time.
    jTable1.getColumnModel().getColumn( 2 ).setCellEditor( new DefaultCellEditor( groupCombo ));
  }
  
  /*
   * Update button status base on container items.
   */
  private void updateButtonsStatus() {
    int selRow =jTable1.getSelectedRow();
    if (selRow < 0) {
      remlayerButton.setEnabled(false);
    } else {
      remlayerButton.setEnabled(true);
    }
  }

  /**
   * Invoked when the page is moving to the other.
   * Validate data.
   * @param event WizardEvent
   */
  public void wizardValidatePage(WizardEvent event) {
    // A cell still being edited is not yet in the model, so committing it first makes the
    // hierarchy names below include the typed value.
    forceTableEndEditing();
    if (topotableTxt.getText().trim().length() < 1) {
      JOptionPane.showMessageDialog(this, "Undefined feature table.", MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    // A feature table name that already exists in the data source is rejected.
    if (Methods.tableExists(dataSource, topotableTxt.getText().trim())) {
      JOptionPane.showMessageDialog(this, "Table [" + topotableTxt.getText().trim() + "] already exists.",
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    if (topocolumnTxt.getText().trim().length() < 1) {
      JOptionPane.showMessageDialog(this, "Undefined topo feature column.",
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    
    // validate hierarchy tables
    String[] hierTables=getHierarchyTables();
    // A null result means no layers and nothing more to check; levels are numbered from 1 in
    // messages, so a blank second row reports level=2.
    if(hierTables!=null){
   	for(int i=0;i<hierTables.length;i++){
   		if(hierTables[i]==null||hierTables[i].trim().length()==0){
   			JOptionPane.showMessageDialog(this, "Invalid hierachy table name [level=" + (i+1) + "].",
                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
   			((Cancelable)event).cancel();
   			return;
   			
   		}
   		if (Methods.tableExists(dataSource, hierTables[i].trim())) {
             JOptionPane.showMessageDialog(this, "Table [" + hierTables[i].trim() + "] already exists.",
                                           MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
             ((Cancelable)event).cancel();
             return;
          }
   	}
    } 
  }

  /**
   * Get the topology table.
   * @return Topology table
   */
  public String getTopologyTable() {
    // These getters return trimmed text, matching the trimmed values that validation checked.
    return topotableTxt.getText().trim();
  }

  /**
   * Get the topology feature column.
   * @return Topology feature column
   */
  public String getTopologyFeatureColumn() {
    return topocolumnTxt.getText().trim();
  }

  /**
   * Get attribute's names
   * @return Attributes
   */
  public String getAttributes() {
    return attrsTxt.getText().trim();
  }
  
  /**
   * Set the attributes 
   * @param attrs Attributes
   */
  public void setAttributes( String attrs) {
    // Null clears the field but leaves groupCombo's items as they were.
    if(attrs == null ) {
      attrsTxt.setText("");
      return;
    } 
    
    attrsTxt.setText( attrs );
    ArrayList attrList = Util.splitBy( attrs, "," );
    // When the split yields nothing, the earlier combo items are kept.
    if( attrList == null || attrList.size() == 0 ) {
      return;
    }
    // The items are replaced, while existing rows keep the group values they already hold.
    groupCombo.removeAllItems();
    for( int i=0; i<attrList.size(); i++) {
      groupCombo.addItem( (String)attrList.get(i) );
    }
  }

  /**
   * Get hierarchy tables.
   * @return Hierarchy tables.
   */
  public String[] getHierarchyTables() {
    return tableModel.getTableNames();
  }

  /**
   * Get group by attribute names related to each hierarchy table
   * @return Array of attribute names
   */
  public String[] getHierarchyAttributes() {
     return tableModel.getAttributeNames();
  }

  /**
   * Invoked when action occurs on addlayer button.
   * @param e ActionEvent
   */
  private void addlayerButton_actionPerformed(ActionEvent e) {
    // New layer names start from the row count and skip names already in the table.
    int nrows = tableModel.getRowCount();
    int n = nrows + 1;
    // The candidate starts at row count + 1 and is compared trimmed and ignoring case; with rows
    // "topo1" and "TOPO3 " the count is 2, "topo3" is taken, and the new row gets "topo4".
    while (hasTableName("topo" + n)) {
      n++;
    }
    String groupAttr = "";
    // With no attributes loaded the new row gets an empty group attribute.
    if(groupCombo.getItemCount()>0) {
      groupAttr = groupCombo.getSelectedItem().toString();
    }
    tableModel.addRow(-1, "topo" + n,groupAttr );
    // Selects index nrows, the old row count, which relies on the model now holding at least nrows
    // + 1 rows.
    jTable1.setRowSelectionInterval(nrows, nrows);
    updateButtonsStatus();
  }

  private boolean hasTableName(String name) {
    String[] names = tableModel.getTableNames();
    if (names == null) {
      return false;
    }
    for (int i = 0; i < names.length; i++) {
      if (names[i] != null && names[i].trim().equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Invoked when action occurs on remlayer button.
   * @param e ActionEvent
   */
  private void remlayerButton_actionPerformed(ActionEvent e) {
    int selRow = jTable1.getSelectedRow();
    if (selRow < 0) {
      return;
    }
    tableModel.deleteRow(selRow);
    // Get new number of rows
    int nrows = tableModel.getRowCount();
    if (nrows > 0) {
      // Deleting the last row makes selRow equal the new count, so the selection moves up. For
      // example, with 3 rows, deleting index 2 selects 1, and deleting index 0 selects the row
      // that slid into index 0. An emptied table leaves nothing selected and the remove button
      // disabled.
      if (selRow == nrows) {
        jTable1.setRowSelectionInterval(nrows - 1, nrows - 1);
      } else {
        jTable1.setRowSelectionInterval(selRow, selRow);
      }
    }
    updateButtonsStatus();
  }
  
  /**
   * Gets selected topology type.
   * @return one of POINT, LINE, POLYGON, or COLLECTION.
   */
  public String getTopologyType() {
    // Never null, since the combo always holds four items with one selected.
    return typeCombo.getSelectedItem().toString();
  }
  
  /**
   * Get the base attributes
   * @return Name of base attributes
   */
  public String[] getBaseAttributes() {
    // Null when no attributes were loaded; otherwise the names in combo order.
    if(groupCombo.getItemCount()==0 )
      return null;
    String attrs[] = new String[groupCombo.getItemCount()];
    for( int i=0; i<attrs.length; i++)
      attrs[i]=groupCombo.getItemAt(i).toString();
    return attrs;
  }
  
  /**
  * Finish all editing if any is in progress
  */
  public void forceTableEndEditing() {
   // An empty table has no cell to edit.
   if (tableModel.getRowCount() < 1) {
     return;
   } 
   // JTable.editCellAt first stops any active editor, committing its value, then returns false for
   // the invalid cell (-1, -1), so no new edit starts.
   jTable1.editCellAt(-1, -1);
  }
  
  
}
