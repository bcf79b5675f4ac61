/*
 * Lets the user build the list of table/column entries for a virtual mosaic theme and enter its
 * SRID. The add button does nothing until setTablesAndColumns supplies candidate names. Once it
 * has them, it shows an AttributeSelectionDialog and appends each chosen name as a row of the
 * VirtualMosaicTableModel. The model's second column stays editable for a query condition. The
 * remove button works on the single selected row. Any model event, and each add or remove, sets
 * the shared modified flag and calls fireStateChanged, so registered ChangeListeners hear of every
 * edit.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.AttributeSelectionDialog;

/**
 * This panel contains the table and add/remove buttons in which
 * the user selects columns for a virtual mosaic theme.
 */
public class VirtualMosaicTablesPanel extends ParameterPanel {
  private boolean modified=false;
  JButton addButton=new JButton(MessagesBundle.getMessage("Button_add"));
  JButton removeButton=new JButton(MessagesBundle.getMessage("Button_remove"));
  private VirtualMosaicTableModel tableModel=new VirtualMosaicTableModel();
  JTable jTable1=new JTable(tableModel);
  JScrollPane scrollPaneTb=new JScrollPane(jTable1);
  private JLabel sridLabel=new JLabel(MessagesBundle.getMessage("Virtual_mosaic_srid"));
  private JTextField sridTextField=new JTextField();
  /**
   * Candidate names offered by the add dialog; while this is null the add button does nothing.
   */
  private String[] tablesAndcolumnsNames=null;

  
  /**
   * class constructor
   */
  public VirtualMosaicTablesPanel() {
    super();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  } // VirtualMosaicTablesPanel()

  //---------------------------------------------------------------------------
  // USER INTERFACE.
  //---------------------------------------------------------------------------

  /**
   * create user interface components for this panel.
   */
  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());
    setSize(new Dimension(340, 200));
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addButton_actionPerformed(e);
      }
    });
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeButton_actionPerformed(e);
      }
    });
    // Starts disabled because no row is selected yet; the selection listener below enables it.
    removeButton.setEnabled(false);
    // Both buttons occupy grid cell (0,0), with add anchored west and remove anchored east, so
    // they sit at opposite ends of the same row.
    add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    add(removeButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    add(scrollPaneTb, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    add(sridLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    add(sridTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting())  return;
        int row = jTable1.getSelectedRow();

        // This only ever enables the button; it is disabled again only in
        // removeButton_actionPerformed and enableItems.
        if ( row >= 0 ) removeButton.setEnabled(true);
      }
    });
    jTable1.getModel().addTableModelListener(new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
          int row = e.getFirstRow();
          int col = e.getColumn();
          // Runs for every model event, including the inserts fired by addRow and the updates
          // fired by setValueAt, so typing a query condition also counts as a change.
          modified=true;
          fireStateChanged();
        }
    });
  } // jbInit()

  //---------------------------------------------------------------------------
  // ACCESSOR METHODS.
  //---------------------------------------------------------------------------

  public void setTablesAndColumns(String[] names) {
    tablesAndcolumnsNames = names;
  }
  public String[] getTablesAndColumns() {
    return tablesAndcolumnsNames;
  }

  /**
   * Return true if the user has made any changes to the information
   * displayed within this panel.
   */
  public boolean isModified() {
    return modified;
  } // isModified()

  /**
   * Manually set the modification status to the specified value.
   */
  public void setModified(boolean value) {
    modified=value;
  } // setModified()

  /**
   * Add object c as a state change listener for this panel.
   */
  public void addChangeListener(ChangeListener c) {
    if (c == null) return;
    super.addChangeListener(c);
  }

  /** 
      * Remove any change listener associated with this panel.
   */
  public void removeChangeListeners() {
    super.removeChangeListeners();
  }

  //---------------------------------------------------------------------------
  // ACTION PROCESSING METHODS.
  //---------------------------------------------------------------------------
  /**
   * Process clicks on the addButton. Display dialog for user
   * to select a column.
   */
  private void addButton_actionPerformed(ActionEvent e) {
    // There is nothing to choose from until setTablesAndColumns has been called with a non-null
    // array.
    if ( tablesAndcolumnsNames == null) return;
    AttributeSelectionDialog attrdlg = new AttributeSelectionDialog();
    attrdlg.setAttributes(tablesAndcolumnsNames);
    attrdlg.setVisible(true);
    if (attrdlg.getCloseStatus())  {
      String[] sel = attrdlg.getSelectedAttributes();
      if ( sel == null || sel.length <= 0 ) return;
      for (int i=0; i<sel.length; i++) {
        // Passing -1 appends at the end; the model silently skips a null name, and each insert
        // also triggers the table model listener.
        tableModel.addRow(-1, sel[i], null);
      }
      modified=true;
      fireStateChanged();
    }
  } // addButton_actionPerformed()

  /**
   * Process clicks on the 'remove' button. 
   */
  private void removeButton_actionPerformed(ActionEvent e) {
    int row = jTable1.getSelectedRow();
    if ( row < 0 )  return;

    tableModel.deleteRow(row);

    // After a delete the selection moves to row 0 so the button stays usable; for example,
    // deleting row 2 of 3 leaves 2 rows and selects the first. With START_NUM_ROWS at 0 the model
    // adds no blank row back, so removing the last row leaves an empty table and the button is
    // disabled.
    if ( tableModel.getRowCount() > 0 )  jTable1.setRowSelectionInterval(0, 0);
    else  removeButton.setEnabled(false);

    modified=true;
    fireStateChanged();
  } // removeButton_actionPerformed()

  //---------------------------------------------------------------------------
  // MISCELLANEOUS.
  //---------------------------------------------------------------------------
  /**
   * Return JTable's model.
   */
  public VirtualMosaicTableModel getTableModel() {
    return tableModel;
  }

  /**
   * Enable or disable add/remove buttons and the jtable 
   */
  public void enableItems(boolean enabled) {
    addButton.setEnabled(enabled);
    removeButton.setEnabled(enabled);
    jTable1.setEnabled(enabled);

    // Enabling turns the remove button back off when no row is selected, so it is usable only with
    // a selection.
    if ( enabled && jTable1.getSelectedRow() < 0)
        removeButton.setEnabled(false);
  }

  public void  endTableEdit() {
    // JTable.editCellAt first stops any active cell editor, committing a half-typed condition to
    // the model, and then returns false for the out-of-range cell. Call it before reading the
    // model's rows.
    jTable1.editCellAt(-1, -1);
  }

  public int getSRID() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      // Parses the locale-formatted text and truncates to int; for example, "4,326.9" in a
      // comma-grouping locale gives 4326, and "8307abc" gives 8307 because only the leading number
      // is read. Empty or non-numeric text throws and yields 0.
      return nf.parse(sridTextField.getText()).intValue();
    }
    catch (Exception ex) {}
    return 0;
  }

  public void setSRID(int value) {
    NumberFormat nf = NumberFormat.getInstance();
    // Formats with the default locale, so 8307 may appear as "8,307"; getSRID reads that grouping
    // back as 8307.
    sridTextField.setText(nf.format(value));
  }

}
