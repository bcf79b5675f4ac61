/*
 * Builds a Swing editor for an ordered list of GeoRaster image operations. A combo box picks the
 * operation, the row-control buttons add, edit, delete and reorder rows in a
 * GeoRasterOperationsTableModel, and a checkbox records the global statistics choice. Each row
 * holds a display name and a parameter string of semicolon-separated name=value pairs, such as
 * "value=255". The selectedRow field mirrors the table selection, and every handler that changes
 * rows must resync it with both the JTable and the button panel. getOperationNames and
 * getOperationParameters turn the rows into lowercase operation keys and per-operation Hashtables
 * of parameters.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.sdovis.util.Util;

/**
 * GeoRaster processing operations.
 */
public class GeoRasterOperationsParameterPanel extends ParameterPanel {
  /**
   * Rows shown by jTable1; handlers read and change rows through this model, never through the
   * table's cells.
   */
  GeoRasterOperationsTableModel tableModel = new GeoRasterOperationsTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  /**
   * Set to true by any table model event or checkbox click. It is cleared only through
   * setModified, or put back by addOperation.
   */
  boolean modified = false;
  /**
   * Index of the selected row, or -1 when none. The button handlers read this field rather than
   * asking the table.
   */
  int selectedRow = -1;
  private JLabel jLabel1 = new JLabel();
  private TableRowControlButtonsPanel tableControl = new TableRowControlButtonsPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();
  private JCheckBox jCheckBox1 = new JCheckBox();

  /**
   * Exceptions from building the components are only printed, so a failure leaves the panel partly
   * built.
   */
  public GeoRasterOperationsParameterPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(gridBagLayout1);
    this.setSize(new Dimension(393, 230));
    this.setPreferredSize(new Dimension(320, 380));
    // Grid layout: checkbox in column 1 of row 0, label and combo box on row 1, buttons across
    // both columns on row 2, and the table across rows 3 to 5, taking all spare space.
    this.add(jCheckBox1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jComboBox1, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(tableControl, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(scrollPane, new GridBagConstraints(0, 3, 2, 3, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
    this.add(label_Filler, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // listeners
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Keeps selectedRow in step with clicks in the table as well as with selections the handlers
    // set in code.
    jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            jTable1_valueChanged(e);
          }
        });

    // Any model event marks the panel modified, including the delete and insert events that
    // moveRow fires and the insert from addOperation.
    jTable1.getModel().addTableModelListener(new TableModelListener() {
          public void tableChanged(TableModelEvent e) {
            modified = true;
            fireStateChanged();
          }
        });

    this.tableControl.addActionListener("add", new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonAddNewOperation_actionPerformed(e);
          }
        });

    this.tableControl.addActionListener("edit", new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonEditOperation_actionPerformed(e);
          }
        });

    this.tableControl.addActionListener("del", new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonDeleteOperation_actionPerformed(e);
          }
        });

    this.tableControl.addActionListener("top", new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonMoveTopOperation_actionPerformed(e);
          }
        });

    this.tableControl.addActionListener("up", new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonMoveUpOperation_actionPerformed(e);
          }
        });

    this.tableControl.addActionListener("down", new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonMoveDownOperation_actionPerformed(e);
          }
        });

    this.tableControl.addActionListener("bottom", new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonMoveBottomOperation_actionPerformed(e);
          }
        });

    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Georaster_image_operations")));
    jLabel1.setText(MessagesBundle.getMessage("Label_image_operation"));
    jCheckBox1.setText(MessagesBundle.getMessage("Checkbox_use_global_stats"));
    jCheckBox1.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            modified = true;
            fireStateChanged();
          }
        });
    // These strings must match the literals tested in getSDOVISOperationName and in the add and
    // edit handlers; renaming one breaks its parameter defaults, its edit dialog and its mapped
    // key.
    jComboBox1.addItem("Normalize");
    jComboBox1.addItem("Equalize");
    jComboBox1.addItem("Linear stretch");
    jComboBox1.addItem("Piecewise stretch");
    jComboBox1.addItem("Brightness");
    jComboBox1.addItem("Contrast");
    jComboBox1.addItem("Change threshold");
  }

  /**
   * getSelectedRow gives -1 when the selection is cleared, which disables row-specific buttons
   * through setSelectedRow.
   */
  private void jTable1_valueChanged(ListSelectionEvent e) {
    selectedRow = jTable1.getSelectedRow();
    this.tableControl.setSelectedRow(selectedRow);
  }

  public GeoRasterOperationsTableModel getTableModel() {
    return tableModel;
  }
 
  /**
   * addNewRow fires an insert event whose listener sets modified; restoring the old value keeps
   * loaded rows from counting as user edits, though listeners still receive a state change.
   */
  public void addOperation(String opName, String opParams) {
    boolean oldvalue = modified;
    tableModel.addNewRow(-1, opName, opParams);
    modified = oldvalue; // cancel set modified
  }

  public int getNumberOfStyles() {
    return (tableModel.getRowCount());
  }

  /**
   * Returns null for an empty table rather than an empty array. The translated array is the fresh
   * one built by the model, so overwriting it in place leaves the rows unchanged.
   */
  public String[] getOperationNames() {
    if (tableModel.getRowCount() == 0)
      return null;
    String opNames[] = tableModel.getOperationNames();
    for (int i = 0; i < opNames.length; i++) {
      opNames[i] = getSDOVISOperationName(opNames[i]);
    }
    return opNames;
  }

  /**
   * Matching ignores case, and any name outside the seven combo items yields null.
   */
  private String getSDOVISOperationName(String opName) {
    if (opName == null)
      return null;
    if (opName.equalsIgnoreCase("Normalize"))
      return "normalize";
    if (opName.equalsIgnoreCase("Equalize"))
      return "equalize";
    if (opName.equalsIgnoreCase("Linear stretch"))
      return "linearstretch";
    if (opName.equalsIgnoreCase("Piecewise stretch"))
      return "piecewiselinearstretch";
    if (opName.equalsIgnoreCase("Brightness"))
      return "brightness";
    if (opName.equalsIgnoreCase("Contrast"))
      return "contrast";
    if (opName.equalsIgnoreCase("Change threshold"))
      return "changethreshold";
    return null;
  }

  /**
   * Example: a "Change threshold" row with "threshold=5;highthreshold=9;lowthreshold=0" becomes
   * key "changethreshold" mapped to a Hashtable of those three pairs. Rows with null parameters
   * are skipped, and two rows of the same operation leave only the later one. Normalize, Equalize
   * and automatic linear stretch rows have null parameters.
   */
  public Hashtable getOperationParameters() {
    if (tableModel.getRowCount() == 0)
      return null;
    String opNames[] = getOperationNames();
    String opParams[] = tableModel.getOperationParameters();
    Hashtable params = new Hashtable();
    for (int i = 0; i < opNames.length; i++) {
      if (opParams[i] != null) {
        Hashtable opvalues = new Hashtable();
        ArrayList al = Util.splitBy(opParams[i], ";");
        String values[] = (String[]) al.toArray(new String[al.size()]);
        for (int k = 0; k < values.length; k++) {
          // Segments with no "=" are dropped, and only the first "=" splits, so "a=b=c" stores a
          // -> "b=c".
          int index = values[k].indexOf("=");
          if (index >= 0) {
            String name = values[k].substring(0, index);
            String value = values[k].substring(index + 1, values[k].length());
            opvalues.put(name, value);
          }
        }
        params.put(opNames[i], opvalues);
      }
    }
    // Returns null, not an empty table, when no row carries parameters.
    if (params.size() == 0)
      params = null;
    return params;
  }

  public boolean isModified() {
    if (modified)
      return true;
    return false;
  }

  public void setModified(boolean v) {
    modified = v;
  }

  /**
   * Brightness, Contrast and Change threshold start with default parameters, and other operations
   * start with none. The new row always goes at the end and becomes the selection.
   */
  void jButtonAddNewOperation_actionPerformed(ActionEvent e) {
    String oper = jComboBox1.getSelectedItem().toString();
    String value = null;
    if (oper.equals("Brightness"))
      value = "value=0";
    else if (oper.equals("Contrast"))
      value = "value=255";
    else if (oper.equals("Change threshold"))
      value = "threshold=0;highthreshold=0;lowthreshold=0";
    tableModel.addNewRow(-1, oper, value);
    // Index of the row just appended, for example 2 when the table now has three rows.
    selectedRow = tableModel.getRowCount() - 1;
    jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    this.tableControl.setSelectedRow(selectedRow);
  }

  /**
   * Chooses a dialog by the row's display name, loads the current parameters into it, and writes
   * back only values that parse as integers.
   */
  void jButtonEditOperation_actionPerformed(ActionEvent e) {
    if (selectedRow == -1)
      return;
    String opName = (String) tableModel.getValueAt(selectedRow, 0);
    if (opName.equals("Brightness") ||
        opName.equals("Contrast")) {
      String opvalue = (String) tableModel.getValueAt(selectedRow, 1);
      // Takes the text after the first "=", so "value=255" gives "255". Without an "=", indexOf
      // returns -1 and the whole string is used.
      int index = opvalue.indexOf("=");
      String value = opvalue.substring(index + 1, opvalue.length());
      ChangeValuePanel cvPanel = new ChangeValuePanel();
      cvPanel.setValue(value);
      String title = MessagesBundle.getMessage("Change_brightness_value");
      if (opName.equals("Contrast"))
        title = MessagesBundle.getMessage("Change_contrast_value");
      OlafDialog cbDialog = new OlafDialog(title, cvPanel);
      cbDialog.setSize(300, 150);
      cbDialog.show();
      if (!cbDialog.isCancelled()) {
        String newvalue = cvPanel.getValue();
        try {
          // The parse only validates; non-integer input is ignored and leaves the row as it was.
          Integer.parseInt(newvalue);
          tableModel.setValueAt("value=" + newvalue, selectedRow, 1);
        }
        catch (Exception excep) {
        }
      }
      cbDialog.dispose();
    }
    else if (opName.equals("Linear stretch")) {
      String opvalue = (String) tableModel.getValueAt(selectedRow, 1);
      LinearStretchPanel lsPanel = new LinearStretchPanel();
      // A linear stretch row with null parameters means automatic stretching.
      if (opvalue == null)
        lsPanel.setAutomaticLinearStretch(true);
      else {
        ArrayList al = Util.splitBy(opvalue, ";");
        String values[] = (String[]) al.toArray(new String[al.size()]);
        for (int k = 0; k < values.length; k++) {
          int index = values[k].indexOf("=");
          if (index >= 0) {
            String name = values[k].substring(0, index);
            String value = values[k].substring(index + 1, values[k].length());
            // Any autostretch value other than "false", in any case, counts as automatic.
            if (name.equalsIgnoreCase("autostretch")) {
              if (value.equalsIgnoreCase("false"))
                lsPanel.setAutomaticLinearStretch(false);
              else
                lsPanel.setAutomaticLinearStretch(true);
            }
            else if (name.equalsIgnoreCase("lowstretch")) {
              lsPanel.setLowValue(value);
            }
            else if (name.equalsIgnoreCase("highstretch")) {
              lsPanel.setHighValue(value);
            }
          }
        }
      }
      OlafDialog lsDialog = new OlafDialog(MessagesBundle.getMessage("Linear_stretch_attributes"), lsPanel);
      lsDialog.setSize(260, 200);
      lsDialog.show();
      if (!lsDialog.isCancelled()) {
        boolean autostretch = lsPanel.isAutomaticLinearStretch();
        // Automatic stretch is stored as null, so getOperationParameters leaves this row out.
        if (autostretch)
          tableModel.setValueAt(null, selectedRow, 1);
        else {
          try {
            String lowvalue = lsPanel.getLowValue();
            String highvalue = lsPanel.getHighValue();
            int low = Integer.parseInt(lowvalue);
            int high = Integer.parseInt(highvalue);
            // For example low 10 and high 200 are stored as
            // "autostretch=false;lowstretch=10;highstretch=200".
            tableModel.setValueAt("autostretch=false;lowstretch=" + low + ";highstretch=" + high, selectedRow, 1);
          }
          catch (Exception excep) {
            System.out.println("Invalid numbers for linear stretch.");
            // Unlike the threshold branch, bad numbers reset the row to automatic stretch instead
            // of keeping the old values.
            tableModel.setValueAt(null, selectedRow, 1);
          }
        }
      }
      lsDialog.dispose();
    }
    else if (opName.equals("Change threshold")) {
      String opvalue = (String) tableModel.getValueAt(selectedRow, 1);
      ChangeThresholdPanel ctPanel = new ChangeThresholdPanel();
      // Threshold rows get all three keys, set to 0, when the add handler creates them.
      ArrayList al = Util.splitBy(opvalue, ";");
      String values[] = (String[]) al.toArray(new String[al.size()]);
      for (int k = 0; k < values.length; k++) {
        int index = values[k].indexOf("=");
        if (index >= 0) {
          String name = values[k].substring(0, index);
          String value = values[k].substring(index + 1, values[k].length());
          if (name.equalsIgnoreCase("threshold")) {
            ctPanel.setThreshold(value);
          }
          else if (name.equalsIgnoreCase("lowthreshold")) {
            ctPanel.setLowThreshold(value);
          }
          else if (name.equalsIgnoreCase("highthreshold")) {
            ctPanel.setHighThreshold(value);
          }
        }
      }
      OlafDialog ctDialog = new OlafDialog(MessagesBundle.getMessage("Change_threshold_attributes"), ctPanel);
      ctDialog.setSize(300, 200);
      ctDialog.show();
      if (!ctDialog.isCancelled()) {
        try {
          String thresholdvalue = ctPanel.getThreshold();
          String lowvalue = ctPanel.getLowThreshold();
          String highvalue = ctPanel.getHighThreshold();
          int threshold = Integer.parseInt(thresholdvalue);
          int low = Integer.parseInt(lowvalue);
          int high = Integer.parseInt(highvalue);
          tableModel.setValueAt("threshold=" + threshold + ";lowthreshold=" + low + ";highthreshold=" + high, selectedRow, 1);
        }
        catch (Exception excep) {
          // Invalid input keeps the previous threshold parameters unchanged.
          System.out.println("Invalid numbers for change threshold.");
        }
      }
      ctDialog.dispose();
    }
    else {
      // Reached for Normalize and Equalize, which have no editable parameters.
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Operation_without_parameters"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
  }

  /**
   * After deleting, the selection stays on the same index, or moves to the new last row when the
   * last row was removed. With three rows, deleting row 2 selects row 1, deleting row 1 selects
   * the row that moved into index 1, and deleting the only row leaves -1.
   */
  void jButtonDeleteOperation_actionPerformed(ActionEvent e) {
    if (selectedRow != -1) {
      // The index is saved first because the delete event can change the table selection, and
      // selectedRow with it, through the selection listener.
      int currentRow = selectedRow;
      tableModel.deleteRow(selectedRow);
      if (currentRow == 0) {
        if (tableModel.getRowCount() == 0)
          selectedRow = -1;
      }
      else if (currentRow == tableModel.getRowCount())
        selectedRow = tableModel.getRowCount() - 1;
      else
        selectedRow = currentRow;
      if (selectedRow > -1)
        jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    }
    // The button panel is refreshed even when nothing was selected.
    this.tableControl.setSelectedRow(selectedRow);
  }

  /**
   * When the row is already first, moveRow does nothing but row 0 is still selected again.
   */
  void jButtonMoveTopOperation_actionPerformed(ActionEvent e) {
    if (selectedRow == -1)
      return;
    tableModel.moveRow(selectedRow, true, -1);
    jTable1.setRowSelectionInterval(0, 0);
    selectedRow = 0;
    this.tableControl.setSelectedRow(selectedRow);
  }

  /**
   * For the last row moveRow does nothing, so the selection stays on the same index.
   */
  void jButtonMoveDownOperation_actionPerformed(ActionEvent e) {
    if (selectedRow == -1)
      return;
    int currentRow = selectedRow;
    tableModel.moveRow(selectedRow, false, 1);
    if (currentRow != tableModel.getRowCount() - 1) {
      jTable1.setRowSelectionInterval(currentRow + 1, currentRow + 1);
      selectedRow = currentRow + 1;
    }
    else {
      jTable1.setRowSelectionInterval(currentRow, currentRow);
      selectedRow = currentRow;
    }
    this.tableControl.setSelectedRow(selectedRow);
  }

  /**
   * For row 0 moveRow does nothing and the selection stays at 0.
   */
  void jButtonMoveUpOperation_actionPerformed(ActionEvent e) {
    if (selectedRow == -1)
      return;
    int currentRow = selectedRow;
    tableModel.moveRow(selectedRow, false, -1);
    if (currentRow != 0) {
      jTable1.setRowSelectionInterval(currentRow - 1, currentRow - 1);
      selectedRow = currentRow - 1;
    }
    else {
      jTable1.setRowSelectionInterval(0, 0);
      selectedRow = 0;
    }
    this.tableControl.setSelectedRow(selectedRow);
  }

  /**
   * With one row the move does nothing and row 0 stays selected; otherwise the moved row is now
   * last.
   */
  void jButtonMoveBottomOperation_actionPerformed(ActionEvent e) {
    if (selectedRow == -1)
      return;
    tableModel.moveRow(selectedRow, true, 1);
    if (tableModel.getRowCount() > 1) {
      jTable1.setRowSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
      selectedRow = tableModel.getRowCount() - 1;
    }
    else {
      jTable1.setRowSelectionInterval(0, 0);
      selectedRow = 0;
    }
    this.tableControl.setSelectedRow(selectedRow);
  }

  public TableRowControlButtonsPanel getControlButtonsPanel() {
    return (tableControl);
  }

  /**
   * The checkbox state is not kept in the table model; callers read and set it here directly.
   */
  public boolean isUseGlobalStatsSelected() {
    return jCheckBox1.isSelected();
  }

  public void setUseGlobalStats(boolean globalStats) {
    jCheckBox1.setSelected(globalStats);
  }
}
