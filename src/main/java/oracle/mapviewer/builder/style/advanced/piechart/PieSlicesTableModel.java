/*
 * Stores pie slices as records in a Vector and presents them to a JTable as two columns, a String
 * name and a Color. Add, delete, move and clear operations update the Vector, adjust numRows and
 * fire the matching table events, so an attached view stays in step. The name and color getters
 * return parallel arrays in row order.
 */
package oracle.mapviewer.builder.style.advanced.piechart;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class PieSlicesTableModel extends AbstractTableModel {

  Vector pieRecords = null;
  protected static int NUM_COLUMNS = 2;
  /**
   * Minimum row count; while it is 0, the padding in the constructor, clearData and deleteSlice
   * creates no blank records.
   */
  protected static int START_NUM_ROWS = 0;

  //current number of slices stored
  protected int numRows = 0;
  // labels
  final static String sliceName = MessagesBundle.getMessage("Table_pie_name");
  final static String attrName = MessagesBundle.getMessage("Table_pie_color");
  protected boolean nameEditable = true; //name column is editable in some case
  
  public PieSlicesTableModel() {
    pieRecords = new Vector();
    for(int i = 0; i < START_NUM_ROWS; i++) {
      pieRecords.addElement(new PieChartRecord());
    }
    numRows = START_NUM_ROWS;
  }
  
  public void setNameEditable(boolean value) {
      nameEditable = value;
  }

  public String getColumnName(int col) {
    switch (col) {
      case 0:
        return sliceName;
      case 1:
        return attrName;
    }
    return "";
  }

  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  public Class getColumnClass(int col) {
    if(col == 0)
      return String.class;
    else if(col == 1)
      return Color.class;
    else
     return Object.class;
  }

  /**
   * Color cells are always editable; name cells only while nameEditable is true.
   */
  public boolean isCellEditable(int row, int col) {
    if(col == 0)
      return nameEditable;
    return true;
  }

  public int getRowCount() {
    if(numRows < START_NUM_ROWS) {
      return START_NUM_ROWS;
    }
    return numRows;
  }

  public int getNumberOfRecords() {
    return numRows;
  }


  /**
   * Any failure, such as a row past the end of the Vector, yields an empty string instead of an
   * exception.
   */
  public Object getValueAt(int row, int col) {
    try {
      PieChartRecord t = (PieChartRecord)pieRecords.elementAt(row);
      Color color;
      switch (col) {
        case 0:
          return t.sliceName;
        case 1:
          color = t.color;
          break;
        default:
          return "";
      }
      return color;
    }
    catch(Exception e) {
      return "";
    }
  }

  public void setValueAt(Object value, int row, int col) {
    Double sc = null;
    PieChartRecord tr = (PieChartRecord)pieRecords.elementAt(row);

    if(col == 0) {
      // A blank or whitespace-only name such as "  " is stored as null.
      if (value == null || value.toString().trim().length() == 0)
        tr.sliceName = null;
      else
        tr.sliceName = value.toString();
    }
    else if (col == 1) {
      if (value == null)
        tr.color = null;
      else
        tr.color = (Color) value;
    }
    fireTableCellUpdated(row, col);
  }

  public void clearData() {
    pieRecords.removeAllElements();
    // Fires one deletion covering all current rows, e.g. rows 0 to 2 when three slices are held.
    if(numRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS,numRows-1);
    for(int i = 0; i < START_NUM_ROWS; i++) {
      pieRecords.addElement(new PieChartRecord());
      fireTableRowsUpdated(i,i);
    }
    numRows = 0;
  }

  public String[] getPieChartSliceNames() {
    // Returns null rather than an empty array when there are no slices, so callers must check.
    if(numRows < 1)
      return null;
    String[] slices = new String[numRows];
    for(int i = 0; i < numRows; i++) {
      PieChartRecord tr = (PieChartRecord)pieRecords.elementAt(i);
      slices[i] = tr.sliceName;
    }
    return slices;
  }

  public java.awt.Color[] getPieChartSliceColors() {
    if(numRows < 1)
      return null;
    java.awt.Color[] colors = new java.awt.Color[numRows];
    for(int i = 0; i < numRows; i++) {
      PieChartRecord tr = (PieChartRecord)pieRecords.elementAt(i);
      colors[i] = tr.color;
    }
    return colors;
  }

  public void addNewSlice(int idx,String sl,java.awt.Color col) {
    // A null name or color shows an error dialog and adds nothing. Index -1 appends; any other
    // index inserts just after it, so idx 0 puts the new slice at row 1.
    if(sl == null || col == null) {
      String message = MessagesBundle.getMessage("Undefined_pie_parameters");
      JOptionPane.showMessageDialog(null,message,"error",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    PieChartRecord trec = new PieChartRecord();
    trec.sliceName = sl;
    trec.color = col;
    if(idx == -1) {
      pieRecords.add(trec);
      fireTableRowsInserted(numRows,numRows);
    }
    else {
      pieRecords.insertElementAt(trec, idx + 1);
      fireTableRowsInserted(idx+1,idx+1);
    }
    
    numRows++;
  }
  public void deleteSlice(int idx) {
    pieRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows--;
    if(numRows < START_NUM_ROWS) {
      pieRecords.addElement(new PieChartRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }

  public void moveSlice(int idx,boolean topBottom,int offset) {
    // topBottom true moves the slice to the first row (offset -1) or the last (offset 1); false
    // moves it one step by offset. A slice already at that edge is left untouched.
    if((idx == 0 && topBottom == true && offset == -1) ||
       (idx == numRows-1 && topBottom == true && offset == 1) ||
       (idx == 0 && topBottom == false && offset == -1) ||
       (idx == numRows - 1 && topBottom == false && offset == 1))
      return;
    // After removal the Vector holds numRows-1 elements, so inserting at numRows-1 appends. With
    // four rows, moving row 1 down reinserts it at index 2, swapping it with the slice below.
    PieChartRecord tr = (PieChartRecord)pieRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);
    if(topBottom) {
      if(offset == -1) {
          pieRecords.insertElementAt(tr, 0);
          fireTableRowsInserted(0,0);
      }
      else {
        pieRecords.insertElementAt(tr, numRows - 1);
        fireTableRowsInserted(numRows-1, numRows-1);
      }
    }
    else {
      pieRecords.insertElementAt(tr, idx + offset);
      fireTableRowsInserted(idx+offset, idx+offset);
    }
  }

  class PieChartRecord {
    String sliceName = null;
    Color color = null;
  }
}
