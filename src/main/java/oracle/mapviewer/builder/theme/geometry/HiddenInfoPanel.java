package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * This class is a Hidden info panel. In this panel, developers can define
 * the hidden columns (invisible columns) and the names shown for them.
 *
 */
public class HiddenInfoPanel extends JPanel
{
  // whether it has been modified
  private boolean modified = false;

  // table mode for the hidden info columns
  private HiddenInfoTableModel hmodel = new HiddenInfoTableModel();
  // table contains all hidden info columns
  private JTable jTable1 = new JTable(hmodel);
  // scroller for the table
  private JScrollPane jScroll1 = new JScrollPane(jTable1);
  // combobox for column names(for column combobox editor)
  private JComboBox columnComboBox = new JComboBox();

  /**
   * -1 means no row is selected. The selection listener keeps this in step with the table, and the
   * move and delete handlers also set it.
   */
  private int selectedRow = -1;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  // button to remove all table rows
  private JButton jButton_clear = new JButton();
  private TableRowControlButtonsPanel jPanelRuleControl =
                                        new TableRowControlButtonsPanel();

  /**
   * attrs fill the column combo box. columns and names are paired into initial rows only when both
   * are non-null and have equal length. Column values are upper-cased.
   */
  public HiddenInfoPanel(String[] attrs, String[] columns, String[] names)
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    if (attrs != null)
      for (int i=0; i < attrs.length; i++)
        columnComboBox.addItem(attrs[i]);

    // Column 0 is edited through the combo box, so a column can be picked from attrs or, while the
    // box is editable, typed in.
    TableColumn tableColumn = jTable1.getColumnModel().getColumn(0);

    tableColumn.setCellEditor(new DefaultCellEditor(columnComboBox));
    columnComboBox.setEditable(true);
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    jTable1.getSelectionModel().addListSelectionListener(new
      ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        jTable1_valueChanged(e);
      }
    });

    // get the initial values if they exist
    if ((columns != null) && (names != null) && (columns.length == names.length))
      for (int i=0; i < columns.length; i++)
        hmodel.addNewRow(-1, columns[i].toUpperCase(), names[i]);

    // add table model listener to check table modification
    jTable1.getModel().addTableModelListener(new TableModelListener()
    {
      // Registered after the initial rows are loaded, so loading them does not count as a
      // modification.
      public void tableChanged(TableModelEvent e)
      {
        int row = e.getFirstRow();
        int column  = e.getColumn();
        modified = true;
      }
    });

    // update the buttons state
    updateButtonsState();
  }

  /**
   * The function which gui components initialized
   * @exception Exception
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(252, 168));
    jTable1.setBounds(new Rectangle(15, 70, 205, 75));
    jTable1.setRowHeight(25);

    jButton_clear.setText(MessagesBundle.getMessage("Button_clear_all"));
    jButton_clear.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButton_clear_actionPerformed(e);
      }
    });
    // Control buttons sit in row 0 and the table in row 1, which takes all extra height (weighty
    // 1.0). The clear button sits in row 2 at its natural size.
    this.add(jPanelRuleControl,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                              GridBagConstraints.CENTER,
                              GridBagConstraints.HORIZONTAL,
                              new Insets(5, 0, 0, 0), 0, 0));
    this.add(jScroll1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 0, 0, 0), 0, 0));
    this.add(jButton_clear, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(5, 0, 0, 0), 0, 0));

    // These command names are the keys passed to getButton, as with "edit" in updateButtonsState,
    // so they must match.
    jPanelRuleControl.addActionListener(
            "add",
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                jButtonAddNewRule_actionPerformed(e);
              }
            });
    jPanelRuleControl.addActionListener(
            "edit",
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                jButtonEditRule_actionPerformed(e);
              }
            });
    jPanelRuleControl.addActionListener(
            "del",
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                jButtonDeleteRule_actionPerformed(e);
              }
            });
    jPanelRuleControl.addActionListener(
            "up",
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                jButtonMoveUpRule_actionPerformed(e);
              }
            });
    jPanelRuleControl.addActionListener(
            "down",
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                jButtonMoveDownRule_actionPerformed(e);
              }
            });
    jPanelRuleControl.addActionListener(
            "top",
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                jButtonMoveTopRule_actionPerformed(e);
              }
            });
    jPanelRuleControl.addActionListener(
            "bottom",
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                jButtonMoveBottomRule_actionPerformed(e);
              }
            });
  }

  /**
   * Set column combobox editor to be editable.
   * The column combobox editor is used to define/edit column names.
   * @param edit
   */
  public void setColumnComboBoxEditable(boolean edit)
  {
    columnComboBox.setEditable(edit);
  }

  /**
   * This method gets called when rows in jTable1 get selected/unselected.
   * @param e
   */
  private void jTable1_valueChanged(ListSelectionEvent e) {
    // getSelectedRow returns -1 when the selection is empty.
    selectedRow = jTable1.getSelectedRow();
    // update the buttons state
    updateButtonsState();
  }

  /**
   * This method updates the buttons state according to the selected
   * rows.
   */
  private void updateButtonsState()
  {
    // update the rule control panel
    jPanelRuleControl.setSelectedRow(selectedRow);
    // Edit rule function is not supported, so disable it
    jPanelRuleControl.getButton("edit").
          setEnabled(false);
    // update the button clear
    if (hmodel.getRowCount() > 0)
      jButton_clear.setEnabled(true);
    else
      jButton_clear.setEnabled(false);
  }

  /**
   * Get all column names in the hidden info table.
   * @return
   */
  public String[] getColumnNames()
  {
    return hmodel.getColumnNames();
  }

  /**
   * Get all attribute names in the hidden info table.
   * @return
   */
  public String[] getAttributeNames()
  {
    return hmodel.getAttributeNames();
  }

  /**
   * Determine whether the hidden info panel has been modified.
   * @return
   */
  public boolean isModified()
  {
    return modified;
  }

  /**
   * Remove all rows from the table
   * @param e
   */
  private void jButton_clear_actionPerformed(ActionEvent e)
  {
    // Any answer other than Yes, including closing the dialog, leaves the rows untouched.
    int sel = JOptionPane.showConfirmDialog(this,
        MessagesBundle.getMessage("Remove_all_table_rows"),
        MessagesBundle.getMessage("Warning_message"),
        JOptionPane.YES_NO_OPTION);
    if (sel != JOptionPane.YES_OPTION)
      return;

    hmodel.clearRows();
    // No rows remain, so nothing can stay selected.
    selectedRow = -1;
    modified = true;
    updateButtonsState();
  }

  /**
   * Force to end the editing process if it is editing.
   */
  public void forceTableEndEditing()
  {
    // With no rows no cell can be in editing mode.
    if (hmodel.getRowCount() < 1)
      return;
    // editCellAt first stops the active editor, committing its value, then rejects the
    // out-of-range cell, so no new editor starts.
    jTable1.editCellAt(-1, -1);
  }

  /**
   * This method adds a new rule to the table.
   * @param e
   */
  void jButtonAddNewRule_actionPerformed(ActionEvent e)
  {
    // check if the table is at editing mode, end it if yes
    forceTableEndEditing();
    // Appends at the end, using the first combo item as the column. With an empty combo that item
    // is null, so addNewRow shows an error and adds nothing.
    hmodel.addNewRow(-1, (String) columnComboBox.getItemAt(0), "");
    // move the selection down one row if there is currently selected row
    if (selectedRow != -1)
      jTable1.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
    updateButtonsState();
    modified = true;
  }

  /**
   * This method gets called when the "edit hidden column" button is pressed.
   * @param e
   */
  void jButtonEditRule_actionPerformed(ActionEvent e)
  {
  }

  /**
   * This method gets called when the "delete" button is pressed.
   * @param e
   */
  void jButtonDeleteRule_actionPerformed(ActionEvent e)
  {
    // check if the table is at editing mode, end it if yes
    forceTableEndEditing();
    // Saved because the delete events change the table selection, and the listener then overwrites
    // selectedRow.
    int selRow = selectedRow;
    columnComboBox.setSelectedIndex(-1);
    hmodel.deleteRow(selectedRow);
    // rows remain: keep a row at or before the deleted position selected
    if (hmodel.getRowCount() > 0)
    {
      hmodel.fireTableRowsUpdated(selRow, selRow);
      // Example: with 3 rows, deleting row 2 leaves 2 rows and selects row 1. Deleting row 0
      // selects the new row 0.
      if (selRow >= hmodel.getRowCount())
        selectedRow = selRow - 1;
      else
        selectedRow = selRow;
    }

    // select that row if there is one
    if (selectedRow != -1)
      jTable1.setRowSelectionInterval(selectedRow, selectedRow);

    updateButtonsState();
    modified = true;
  }

  /**
   * This method gets called when the Move Top button is pressed.
   * @param e
   */
  void jButtonMoveTopRule_actionPerformed(ActionEvent e)
  {
    // check if the table is at editing mode
    forceTableEndEditing();
    // Every move needs a selected row.
    if (selectedRow == -1)
      return;

    hmodel.moveRow(selectedRow, true, -1);
    jTable1.setRowSelectionInterval(0, 0);
    updateButtonsState();
    modified = true;
  }

  /**
   * This method gets called when the Move Up button is pressed.
   * @param e
   */
  void jButtonMoveUpRule_actionPerformed(ActionEvent e)
  {
    // check if the table is at editing mode
    forceTableEndEditing();
    if (selectedRow == -1)
      return;

    // Saved because the model's remove and insert events reset selectedRow through the selection
    // listener.
    int currentRow = selectedRow;
    hmodel.moveRow(selectedRow, false, -1);
    // On row 0 moveRow does nothing, and the selection is left as it is.
    if (currentRow != 0)
    {
      jTable1.setRowSelectionInterval(currentRow - 1, currentRow - 1);
      selectedRow = currentRow - 1;
    }
    updateButtonsState();
    modified = true;
  }

  /**
   * This method gets called when the Move Down button is pressed.
   * @param e
   */
  void jButtonMoveDownRule_actionPerformed(ActionEvent e)
  {
    // check if the table is at editing mode
    forceTableEndEditing();
    if (selectedRow == -1)
      return;

    int currentRow = selectedRow;
    hmodel.moveRow(selectedRow, false, 1);
    // moveRow leaves numRows unchanged. On the last row it does nothing, so the selection is not
    // advanced.
    if (currentRow != (hmodel.numRows - 1))
    {
      jTable1.setRowSelectionInterval(currentRow + 1, currentRow + 1);
      selectedRow = currentRow + 1;
    }

    updateButtonsState();
    modified = true;
  }

  /**
   * This method gets called when the Move Bottom button is pressed.
   * @param e
   */
  void jButtonMoveBottomRule_actionPerformed(ActionEvent e)
  {
    // check if the table is at editing mode
    forceTableEndEditing();
    if (selectedRow == -1)
      return;

    hmodel.moveRow(selectedRow, true, 1);
    // The moved row is now the last one.
    jTable1.setRowSelectionInterval(hmodel.numRows - 1, hmodel.numRows - 1);
    updateButtonsState();
    modified = true;
  }
}
