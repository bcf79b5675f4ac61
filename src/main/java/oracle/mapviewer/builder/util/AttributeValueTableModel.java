/*
 * Holds an ordered list of attribute/value string pairs for a two-column Swing table. Two Boolean
 * lists run parallel to it by row and say whether each row's attribute cell or value cell may be
 * edited. addNewRecord, removeRecord, moveRecord and clearData change all three lists together and
 * fire the matching table events, while numRows mirrors the record count. Column titles are
 * static, so renaming a column changes it for every instance.
 */
package oracle.mapviewer.builder.util;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class AttributeValueTableModel extends AbstractTableModel {
  /**
   * Row records in display order; index i is table row i.
   */
  Vector attrRecords = null;
  protected static int NUM_COLUMNS = 2;
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;
  static String attributeColumn = MessagesBundle.getMessage("Table_attribute");
  static String valueColumn = MessagesBundle.getMessage("Table_value");
  /**
   * Editable flags for column 0, one per record at the same index; the methods that add, remove or
   * move rows keep them in step with attrRecords.
   */
  protected Vector attributeEditable = new Vector();      // value of Boolean
  protected Vector valueEditable = new Vector();          // value of Boolean

  public AttributeValueTableModel() {
    super();
    attrRecords = new Vector();

    for (int i = 0; i < START_NUM_ROWS; i++) {   
      attrRecords.addElement( new AttrRecord());
    }
    numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col) {
    switch (col) {
    case 0:
      return attributeColumn;
    case 1:
      return valueColumn;

    default:
      return "";
    }
  }

  /**
   * Ignores null or blank names and indexes other than 0 and 1. The trimmed name goes into the
   * shared static field, and a structure change is fired so the header redraws.
   */
  public void setColumnName(int col, String colName) {
    if(colName == null || colName.trim().length() < 1) 
      return;
    if(col < 0 || col > 1)
      return;
    switch (col) {
    case 0:
      attributeColumn = colName.trim();
    break;
    case 1:
      valueColumn = colName.trim();
    break;
    default:

    break;
    }
    this.fireTableStructureChanged();
  }

  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  public Class getColumnClass(int col) {
    if (col == 0) {
      return String.class;
    }
    if (col == 1) {
      return String.class;
    }
    return null;
  }

  public boolean isCellEditable(int row, int col) {
    // Reads the per-row flag lists, so a row with no flag entry throws rather than returning
    // false.
    if (col == 0 && ((Boolean)attributeEditable.get(row)).booleanValue()) {
      return true;
    } else if (col == 1 && ((Boolean)valueEditable.get(row)).booleanValue()) {
      return true;
    }
    return false;
  }

  public void setAttributeEditable(int row, boolean edit) {
    if (row < 0 || row >= numRows) {
      return;
    }
    // Removing then inserting at the same index replaces the flag in place; rows outside
    // 0..numRows-1 are ignored.
    attributeEditable.remove(row);
    attributeEditable.add(row, new Boolean(edit));
  }

  public void setValueEditable(int row, boolean edit) {
    if (row < 0 || row >= numRows) {
      return;
    }
    valueEditable.remove(row);
    valueEditable.add(row, new Boolean(edit));
  }
  
  public int getRowCount() {
    // Never reports fewer than START_NUM_ROWS rows.
    if (this.numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    return this.numRows;
  }

  public Object getValueAt(int row, int col) {
    String value;

    try {
      AttrRecord t = (AttrRecord) this.attrRecords.elementAt(row);

      switch (col) {
      case 0 :
        return t.attribute;
      case 1 :
        value = t.value;
        return value;
      default :
        return "";
      }
    } catch (Exception e) { // an invalid row yields an empty cell
    }
    return "";
  }

  public void setValueAt(Object value, int row, int col) {
    // Unlike getValueAt, an invalid row here throws, and a value that is not a String fails the
    // cast; other columns are ignored and fire no event.
    AttrRecord rr = (AttrRecord) attrRecords.elementAt(row);
    switch (col) {
    case 0 :
      rr.attribute = (String) value;
      fireTableCellUpdated(row, col);
      break;
    case 1 :
      rr.value = (String) value;
      fireTableCellUpdated(row, col);
      break;

    default :
      break;
    }
  }

  public void clearData() {
    attributeEditable.clear();
    valueEditable.clear();

    this.attrRecords.removeAllElements();
    // Only rows beyond the starting count are reported deleted, e.g. 3 rows with START_NUM_ROWS at
    // 0 fires a deletion of rows 0 to 2.
    if (numRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
    for (int i = 0; i < START_NUM_ROWS; i++) {  
      this.attrRecords.addElement( new AttrRecord());
    }
    fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    numRows = START_NUM_ROWS;
  }

  public void addNewRecord(String attribute, String value, boolean editValue) {
    AttrRecord newrec = new AttrRecord();
    newrec.attribute = attribute;
    newrec.value = value;
    
    this.attrRecords.add( newrec);
    // The new row's index is the count before incrementing: with 3 rows, the record lands at index
    // 3 and the event reports row 3. The attribute cell always starts read-only; only the value
    // cell follows editValue.
    fireTableRowsInserted(numRows, numRows);
    numRows += 1;
    attributeEditable.add(new Boolean(false));
    valueEditable.add(new Boolean(editValue));
  }

  public void removeRecord( int idx) {
    if (idx < 0 || idx >= numRows) {
      return;
    }

    this.attrRecords.remove( idx);
    this.fireTableRowsDeleted( idx, idx);
    numRows -= 1;
    attributeEditable.remove(idx);
    valueEditable.remove(idx);
  }

  public void moveRecord( int idx, boolean topBottom, 
      int offset) {
    // topBottom true jumps the row to the first position (offset -1) or the last (offset 1); false
    // shifts it one place by offset. A request to move the first row up or the last row down
    // returns with nothing changed.
    if (((idx == 0) && topBottom && (offset == -1)) || 
        ((idx == (this.numRows - 1)) && topBottom && (offset == 1)) ||
        ((idx == 0) && (!topBottom) && (offset == -1)) ||
        ((idx == (this.numRows - 1)) && (!topBottom) && (offset == 1))) {
      return;
    }

    // The record and both flags are taken out first so they can be reinserted together at the
    // target index.
    AttrRecord tr = (AttrRecord) this.attrRecords.remove( idx);
    Object attrEdit = attributeEditable.remove(idx);
    Object valEdit = valueEditable.remove(idx);
    this.fireTableRowsDeleted( idx, idx);

    if (topBottom) {
      if (offset == -1) {
        this.attrRecords.insertElementAt( tr, 0);
        this.fireTableRowsInserted( 0, 0);
        idx = 0;
      } else {
        // numRows is not decremented after the removal, so numRows - 1 equals the current size and
        // the record is appended: with 5 rows, moving row 1 to the bottom shrinks the list to 4
        // and inserts at 4.
        this.attrRecords.insertElementAt( tr, this.numRows - 1);
        this.fireTableRowsInserted( this.numRows - 1, this.numRows - 1);
        idx = this.numRows - 1;
      }
    } else {
      // The row is already removed, so idx + offset counts in the shortened list: moving row 2
      // down (offset 1) inserts at 3, just below the row that was at 3.
      this.attrRecords.insertElementAt( tr, idx + offset);
      this.fireTableRowsInserted( idx + offset, idx + offset);
      idx = idx + offset;
    }
    // Flags follow the record to its final index so editability stays with the row.
    attributeEditable.insertElementAt(attrEdit, idx);
    valueEditable.insertElementAt(valEdit, idx);
  }

  class AttrRecord { 
    String attribute = null;
    String value = null;
  }
}
