/*
 * Stores the operation rows as a Vector of OperationRecord pairs (operation name and parameter
 * string) and shows them to a JTable as two read-only String columns. numRows is counted apart
 * from the Vector size, and each mutator updates it with the Vector and fires the matching table
 * event. START_NUM_ROWS is 0, so the constructor creates no rows and the padding in deleteRow and
 * getRowCount never runs.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Table model for GeoRaster processing operations.
 */
public class GeoRasterOperationsTableModel extends AbstractTableModel {
  Vector attrRecords = null;
  protected static int NUM_COLUMNS = 2;
  protected static int START_NUM_ROWS = 0;
  /**
   * Must stay equal to attrRecords.size(), since getOperationNames, getOperationParameters and
   * moveRow index with it.
   */
  protected int numRows = 0;
  /**
   * Column headers are looked up once, when the class loads.
   */
  static final String processName = MessagesBundle.getMessage("Table_process_name");
  static final String parameters = MessagesBundle.getMessage("Table_parameters");

  public GeoRasterOperationsTableModel () {
    attrRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++) {
      attrRecords.addElement(new OperationRecord());
    }
    numRows = START_NUM_ROWS;
  }

  public String getColumnName (int col) {
    switch (col) {
    case 0:
      return processName;
    case 1:
      return parameters;
    default:
      return "";
    }
  }

  public int getColumnCount () {
    return NUM_COLUMNS;
  }

  public Class getColumnClass (int col) {
    if (col == 0)
      return (String.class);
    else if (col == 1)
      return (String.class);
    else
      return (Object.class);
  }

  public boolean isCellEditable (int row, int col) {
    return false;
  }

  public int getRowCount () {
    if (numRows < START_NUM_ROWS) return START_NUM_ROWS;
    return (numRows);
  }

  /**
   * An out-of-range row gives "" instead of throwing.
   */
  public Object getValueAt(int row, int col) {
    try {
      OperationRecord t = (OperationRecord)attrRecords.elementAt(row);
      switch (col) {
      case 0:
        return t.process;
      case 1:
        return t.params;
      default:
          return "";
      }
    }
    catch (Exception e) {
        return "";
    }
  }

  public void setValueAt(Object value, int row, int col) {
    OperationRecord tr = (OperationRecord)attrRecords.elementAt(row);
    // Blank or whitespace-only values are stored as null, so "  " clears the cell.
    if (value == null || value.toString().trim().length() == 0) {
      if (col == 0)
        tr.process = null;
      else if (col == 1)
        tr.params = null;
    }
    else {
      if (col == 0) {
        tr.process = value.toString();
      }
      else if (col == 1) {
        tr.params = value.toString();
      }
    }
    fireTableCellUpdated(row, col);
  }

  /**
   * The delete event is fired before numRows is reset, so its range uses the old count.
   */
  public void clearRows () {
    if (numRows == 0)
      return;

    attrRecords.removeAllElements();
    fireTableRowsDeleted(0, numRows - 1);

    numRows = 0;
  }

  public String[] getOperationNames() {
    if (numRows < 1)
      return null;
    String slices[] = new String[numRows];
    for (int i = 0; i < numRows; i++) {
      OperationRecord tr = (OperationRecord)attrRecords.elementAt(i);
      slices[i] = tr.process;
    }
    return slices;
  }

  public String[] getOperationParameters() {
    if (numRows < 1)
      return null;
    String attrs[] = new String[numRows];
    for (int i = 0; i < numRows; i++) {
      OperationRecord tr = (OperationRecord)attrRecords.elementAt(i);
      attrs[i] = tr.params;
    }
    return attrs;
  }

  /**
   * A null name shows an error dialog and adds nothing. idx -1 appends; any other idx inserts just
   * after that row, so idx 0 puts the row at position 1.
   */
  public void addNewRow(int idx, String operation, String opparams) {
    if (operation == null) {
      String message = "Operation name must be defined";
      JOptionPane.showMessageDialog (null, message, "error", javax.swing.JOptionPane.ERROR_MESSAGE);
      return;
    }
    else {
      OperationRecord trec = new OperationRecord();
      trec.process = operation;
      trec.params = opparams;
      if (idx == -1) {
        attrRecords.add(trec);
        fireTableRowsInserted(numRows, numRows);
      }
      else {
        attrRecords.insertElementAt(trec, idx + 1); // idx is 0 based
        fireTableRowsInserted(idx + 1, idx + 1);
      }
      numRows += 1;
    }
  }

  // row index is from 0 to n-1
  public void deleteRow(int idx) {
    // A bad index throws from Vector before any event fires or numRows changes.
    attrRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows -= 1;
    if (numRows < START_NUM_ROWS) {
      attrRecords.addElement(new OperationRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows += 1;
    }
  }

  // to top/bottom or up/down
  public void moveRow(int idx, boolean topBottom, int offset) {
    // Moves that would change nothing return early. topBottom with offset -1 sends the row to the
    // top, topBottom with any other offset sends it to the bottom, and otherwise it moves by
    // offset. numRows stays the same because removal and insertion balance.
    if (idx == 0 && topBottom && offset == -1)
      return;
    if (idx == numRows - 1 && topBottom && offset == 1)
      return;
    if (idx == 0 && !topBottom && offset == -1)
      return;
    if (idx == numRows - 1 && !topBottom && offset == 1)
      return;
    OperationRecord tr = (OperationRecord)attrRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);
    if (topBottom) {
      if (offset == -1) {
        attrRecords.insertElementAt(tr, 0);
        fireTableRowsInserted(0, 0);
      }
      else {
        // After the removal the Vector holds numRows - 1 elements, so this index appends. With 4
        // rows, moving row 1 to the bottom puts it at index 3.
        attrRecords.insertElementAt(tr, numRows - 1);
        fireTableRowsInserted(numRows - 1, numRows - 1);
      }
    }
    else {
      attrRecords.insertElementAt(tr, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset);
    }
  }

  // row index is from 0 to n-1
  public boolean updateRow(int row, String operation, String opparams) {
    // Returns false and changes nothing for an index outside 0 to numRows - 1.
    if (row < 0 || row > numRows - 1)
      return false;
    OperationRecord trec = (OperationRecord)attrRecords.elementAt(row);
    trec.process = operation;
    trec.params = opparams;
    fireTableRowsUpdated(row, row);
    return true;
  }

  class OperationRecord {
    String process = null;
    String params = null;
  }
}
