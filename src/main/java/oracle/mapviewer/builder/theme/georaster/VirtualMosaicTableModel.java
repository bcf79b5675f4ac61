package oracle.mapviewer.builder.theme.georaster;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * This is the model for displaying and managing the table/column list
 * in which the user selects columns for the virtual mosaic theme.
 */
public class VirtualMosaicTableModel extends AbstractTableModel {

  /**
   * Holds one TableRecord per row, in display order. Every mutator keeps numRows equal to this
   * vector's size.
   */
  Vector attrRecords=null;
  protected static int NUM_COLUMNS=2;
  protected static int START_NUM_ROWS=0;
  
  protected int numRows=0;          // number of rows in user's table

  //---------------------------------------------------------------------------
  // CONSTRUCTORS.
  //---------------------------------------------------------------------------
  /**
   * Construct a model with the default number of rows.
   */
  public VirtualMosaicTableModel() {
    super();
    attrRecords=new Vector();
    // With START_NUM_ROWS at 0 this loop adds nothing, so a new model starts with no rows.
    for (int i=0; i<START_NUM_ROWS; i++) {
      attrRecords.addElement(new TableRecord());
    }
    numRows=START_NUM_ROWS;
  } // VirtualMosaicTableModel()

  //---------------------------------------------------------------------------
  // ACCESSOR METHODS.
  //---------------------------------------------------------------------------
  static final String tableName = MessagesBundle.getMessage("Table_geor_column");
  static final String queryCondition = MessagesBundle.getMessage("Label_use_query");

  /**
   * Return the name of specified column.
   */
  public String getColumnName(int col) {
    return (col == 0) ? tableName : ((col == 1) ? queryCondition : "");
  }

  /**
   * Return the number of columns in this table.
   */
  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  /**
   * Return the class of a specified column
   */
  public Class getColumnClass(int col) {
    if (col == 0)  return String.class;
    if (col == 1)  return String.class;
    return Object.class;
  }

  /**
   * Return true when specified cell is editible by user.
   */
  public boolean isCellEditable(int row, int col) {
    // The table/column name is fixed once added. Only the query condition can be edited in the
    // table.
    if (col == 0)  return false;
    return true;
  }

  /**
   * Return the number of rows in user's table.
   */
  public int getRowCount() {
    // Never reports fewer than START_NUM_ROWS rows, even if numRows drops below it.
    if (numRows < START_NUM_ROWS )  return START_NUM_ROWS;
    return numRows;
  }

  /**
   * Return the value of a cell, or "" for an unknown cell.
   */
  public Object getValueAt(int row, int col) {
    try {
      // A row outside the vector throws, and the empty catch turns that into "". Columns other
      // than 0 and 1 also return "".
      TableRecord t=(TableRecord) attrRecords.elementAt(row);
      switch (col) {
        case 0: return t.tableColumn;
        case 1: return t.queryCondition;
        default: break;
      }
    } catch (Exception e) {}

    return "";
  }

  /**
   * Set a value in a cell.
   */
  public void setValueAt(Object value, int row, int col) {
    TableRecord tr=(TableRecord) attrRecords.elementAt(row);

    // Blank or whitespace-only input is stored as null, never as an empty string.
    if (value == null || value.toString().trim().length() == 0 ) {
      if (col == 0)  tr.tableColumn = null;
      else if (col == 1)  tr.queryCondition = null;
    }
    else {
      if (col == 0)  tr.tableColumn=value.toString();
      else if (col == 1) tr.queryCondition = value.toString();
    }
    fireTableCellUpdated(row, col);
  }

  /**
   * empty table
   */
   public void clearRows() {
     if (numRows == 0) return;
     int oldRows = numRows;
     attrRecords.removeAllElements();
     numRows = 0;
     // The delete event uses the old count, saved before numRows is reset.
     fireTableRowsDeleted(0, oldRows-1);
   }

  /**
   * return the column/table names
   */
   public String[] getTableColumnNames() {
     // Returns null, not an empty array, when there are no rows.
     if (numRows < 1) return null;
     String names[] = new String[numRows];
     for (int i=0; i < numRows; i++)  {
       TableRecord tr = (TableRecord) attrRecords.elementAt(i);
       names[i] = tr.tableColumn;
     }
     return names;
   }

   public String[] getQueryConditions() {
     if (numRows < 1) return null;
     String attrs[] = new String[numRows];
     for (int i=0; i < numRows; i++)  {
       TableRecord tr = (TableRecord) attrRecords.elementAt(i);
       attrs[i] = tr.queryCondition;
     }
     return attrs;
   }

  /*
   * add a row
   */
  public void addRow(int idx, String tableColumn, String condition) {
    // A null name adds no row and fires no event.
    if (tableColumn == null) return;
    TableRecord trec=new TableRecord();
    trec.tableColumn = tableColumn;
    trec.queryCondition = condition;
    // -1 appends. Any other idx inserts after that row, so idx numRows-1 also appends.
    if ( idx == -1 )  {
      attrRecords.add(trec);
      numRows++;
      fireTableRowsInserted(numRows-1, numRows-1);
    }
    else {
      attrRecords.insertElementAt(trec, idx+1);
      numRows++;
      fireTableRowsInserted(idx+1, idx+1);
    }
  }

  /*
   * delete a row
   */
  public void deleteRow(int idx) {
    attrRecords.removeElementAt(idx);
    numRows--;
    fireTableRowsDeleted(idx, idx);
    // Refills with blank records so the row count never falls below START_NUM_ROWS.
    if (numRows < START_NUM_ROWS) {
      attrRecords.addElement(new TableRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }

  /*
   * Class to store information about a row in user's table.
   */
  class TableRecord {
    String tableColumn=null;
    String queryCondition=null;
  }
}
