package oracle.mapviewer.builder.theme.geometry;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Hidden info column table model in JTable.
 *
 */
public class HiddenInfoTableModel extends AbstractTableModel
{
  // a vector of HiddenAttrRecord
  Vector attrRecords = null;

  // Column number and initial row number
  protected static int NUM_COLUMNS = 2;
  /**
   * With 0 the model starts empty and deleteRow never pads. A larger value pre-fills that many
   * blank rows and keeps at least that many.
   */
  protected static int START_NUM_ROWS = 0;
  /**
   * Must always equal attrRecords.size(). Every change updates both and fires the matching event.
   */
  protected int numRows = 0;

  // constant string values
  final static String columnName = MessagesBundle.getMessage("Table_column");
  final static String attrName = MessagesBundle.getMessage("Table_name");

  /**
   * Table model constructor
   */
  public HiddenInfoTableModel() {
    attrRecords = new Vector();
    for (int i=0; i < START_NUM_ROWS; i++)
    {
      attrRecords.addElement(new HiddenAttrRecord());
    }
    numRows = START_NUM_ROWS;
  }

  /**
   * Override function of method defined in its supertype.
   * @param col
   * @return
   */
  public String getColumnName(int col) {
    switch(col) {
      case 0:
        return columnName;
      case 1:
        return attrName;
      default:
        return "";
    }

  }

  /**
   * Override function of method defined in its supertype.
   */
  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  /**
   * Override function of method defined in its supertype.
   * @param col
   */
  public Class getColumnClass(int col)
  {
    if (col == 0)
      return String.class;
    else if (col == 1)
      return String.class;
    else
      return Object.class;
  }

  /**
   * Override function of method defined in its supertype.
   * @param col
   * @param row
   */
  public boolean isCellEditable(int row, int col)
  {
    return true;
  }

  /**
   * Get total row count
   * @return int
   */
  public int getRowCount() {
    // Never reports fewer than START_NUM_ROWS rows.
    if (numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    else
      return numRows;
  }

  /**
   * Override function of method defined in its supertype.
   * @param col
   * @param row
   */
  public Object getValueAt(int row, int col)
  {
    // A row outside the vector reads as "" rather than throwing. Unset names come back as null.
    try
    {
      HiddenAttrRecord t = (HiddenAttrRecord)attrRecords.elementAt(row);
      switch (col)
      {
        case 0:
          return t.columnName;
        case 1:
          return t.attrName;
        default:
          return "";
      }
    }
    catch(Exception e)
    {
      return "";
    }
  }

  /**
   * Override function of method defined in its supertype.
   * @param col
   * @param row
   * @param value
   */
  public void setValueAt(Object value, int row, int col)
  {
    Double sc = null;
    HiddenAttrRecord tr = (HiddenAttrRecord)attrRecords.elementAt(row);
    // Null, empty or whitespace-only input is stored as null, so getColumnNames and
    // getAttributeNames can contain nulls. Other text is stored untrimmed.
    if (value == null || value.toString().trim().length() == 0)
    {
      if (col == 0)
        tr.columnName = null;
      else if (col == 1)
        tr.attrName = null;
    }
    else
    {
      if (col == 0)
      {
        tr.columnName = value.toString();
      }
      else if (col == 1)
      {
        tr.attrName = value.toString();
      }
    }
    fireTableCellUpdated(row, col);
  }

  /*
   * Function to clear all rows in the model.
   */
  public void clearRows()
  {
    if (numRows == 0)
      return;
    attrRecords.removeAllElements();
    // Fired with the old count so listeners get the full deleted range, for example rows 0–3 for 4
    // rows. The count is reset afterwards.
    fireTableRowsDeleted(0, numRows - 1);
    numRows = 0;
  }

  /**
   * Function to get all defined column names, one per row in the
   * hidden info table.
   * @return
   */
  public String[] getColumnNames()
  {
    // An empty table yields null, not an empty array.
    if (numRows < 1)
      return null;

    String[] slices = new String[numRows];
    for (int i=0; i < numRows; i++)
    {
      HiddenAttrRecord tr = (HiddenAttrRecord)attrRecords.elementAt(i);
      slices[i] = tr.columnName;
    }
    return slices;
  }

  /**
   * Function to get all defined attribute names, one per row in the
   * hidden info table.
   * @return
   */
  public String[] getAttributeNames()
  {
    // An empty table yields null, not an empty array.
    if (numRows < 1)
      return null;

    String[] attrs = new String[numRows];
    for (int i=0; i < numRows; i++)
    {
      HiddenAttrRecord tr = (HiddenAttrRecord)attrRecords.elementAt(i);
      attrs[i] = tr.attrName;
    }
    return attrs;
  }

  /**
   * Function to add a new row to the table model.
   * @param idx
   * @param column
   * @param name
   */
  void addNewRow(int idx, String column, String name)
  {
    // a column name is required
    if (column == null)
    {
      // A null column is rejected with an error dialog and no row is added.
      String message = "Column name must be defined";
      JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    HiddenAttrRecord trec = new HiddenAttrRecord();
    trec.columnName = column;
    trec.attrName = name;

    // idx -1 appends. Any other idx inserts after that row, so idx 2 puts the new row at 3.
    if (idx == -1)
    {
      attrRecords.add(trec);
      fireTableRowsInserted(numRows, numRows);
    }
    else
    {
      attrRecords.insertElementAt(trec, idx + 1);
      fireTableRowsInserted(idx + 1, idx + 1);
    }
    numRows ++;
  }

  /**
   * Function to delete one row from the table model.
   * If fewer than START_NUM_ROWS rows remain, an empty row will be
   * added to the table model.
   * @param idx index of the row to be deleted
   */
  void deleteRow(int idx)
  {
    attrRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows --;
    // keep at least START_NUM_ROWS rows in the model
    if (numRows < START_NUM_ROWS)
    {
      attrRecords.addElement(new HiddenAttrRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows ++;
    }
  }

  /**
   * Method to move selected record up or down, or to top or bottom.
   * @param idx index of the row to be moved
   * @param topBottom whether move row to top/bottom
   * @param offset if topBottom is true used to indicating move to top or
   * bottom, otherwise it defines offset of the movement.
   */
  public void moveRow(int idx, boolean topBottom, int offset)
  {
    // it is already in top/bottom and can not be moved
    if ((idx == 0 && topBottom && offset == -1) ||
        (idx == numRows - 1 && topBottom && offset == 1) ||
        (idx == 0 && !topBottom && offset == -1) ||
        (idx == numRows - 1 && !topBottom && offset == 1))
      return;

    // The record is removed and reinserted, so numRows stays the same. Later indexes refer to the
    // shortened vector.
    HiddenAttrRecord tr = (HiddenAttrRecord)attrRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);

    if (topBottom)
    {
      // move to the top
      if (offset == -1)
      {
        attrRecords.insertElementAt(tr, 0);
        fireTableRowsInserted(0, 0);
      }
      // move to the bottom
      else
      {
        // After the removal the vector holds numRows - 1 records, so this appends. Example: with 5
        // rows, row 1 goes to index 4.
        attrRecords.insertElementAt(tr, numRows - 1);
        fireTableRowsInserted(numRows - 1, numRows - 1);
      }
    }
    // move up or down
    else
    {
      // Applied to the shortened vector, this puts the row one step from its original place.
      // Example: down from 1 inserts at 2.
      attrRecords.insertElementAt(tr, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset);
    }
  }

  /**
   * Class that defines a hidden attribute record to be added to the model.
   */
  class HiddenAttrRecord
  {
    // column name in the hidden info table
    String columnName;
    // original attribute name for this column
    String attrName;
    /**
     * Both names stay null until set.
     */
    HiddenAttrRecord()
    {
      columnName = null;
      attrName = null;
    }
  }
}
