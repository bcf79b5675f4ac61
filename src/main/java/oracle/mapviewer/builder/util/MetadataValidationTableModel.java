/*
 * Swing table model for the validation results: column 0 holds an ImageIcon and column 1 a
 * message, and no cell is editable. Rows are AttrRecord objects kept in a Vector. numRows is
 * maintained by hand next to the Vector, so every method that adds or removes a row must update
 * both and fire the matching table event. START_NUM_ROWS is zero, so the model starts with no
 * placeholder rows.
 */
package oracle.mapviewer.builder.util;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
* Manages data for displaying metadata validation information in a table.
*/
public class MetadataValidationTableModel extends AbstractTableModel {

  Vector attrRecords = null;
  protected static int NUM_COLUMNS = 2;
  protected static int START_NUM_ROWS = 0;
  /**
   * Row count reported to JTable; it must equal attrRecords.size() after every change.
   */
  protected int numRows = 0;

  /**
   * Column headers are read from the message bundle once, when the class loads.
   */
  static String validColumn = MessagesBundle.getMessage("Valid");
  static String messageColumn = MessagesBundle.getMessage("Message");

  /** Creates an instance of the table model. 
  */
  public MetadataValidationTableModel()
  {
    attrRecords = new Vector();
    for(int i=0; i<START_NUM_ROWS; i++)
      attrRecords.addElement(new AttrRecord());
    numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col) {
    switch (col) {
       case 0: return validColumn;
       case 1: return messageColumn;
    }
    return "";
  }

  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  /**
   * Declaring ImageIcon for column 0 makes JTable draw the icon instead of its text.
   */
  public Class getColumnClass(int col) {
    if (col == 0) return ImageIcon.class;
    if (col == 1) return String.class;
    return null;
  }

  public boolean isCellEditable(int row, int col) {
    return false;
  }

  public int getRowCount() {
    if( numRows < START_NUM_ROWS )
      return START_NUM_ROWS;
    else
      return numRows;
  }

  public Object getValueAt(int row, int col) {
    // A row outside the Vector throws inside the try, and the cell then shows an empty string.
    try
    {
      AttrRecord t = (AttrRecord) attrRecords.elementAt(row);
      switch (col) {
        case 0: return t.valid;
        case 1: return t.message;
      }
    }
    catch(Exception e)
    { }
    return "";
  }
    
  /**
   * A value of the wrong type for its column throws ClassCastException, and no event is fired.
   */
  public void setValueAt(Object value, int row, int col) {
    AttrRecord rr = (AttrRecord) attrRecords.elementAt(row);
    switch (col) {
        case 0: rr.valid = (ImageIcon)value; fireTableCellUpdated(row, col); break;
        case 1: rr.message = (String)value; fireTableCellUpdated(row, col); break; 
    }
  }

  /** Clears all data from the table. */
  public void clearData()
  {
      // remove all rows except num start rows
      attrRecords.removeAllElements();
      // The deletion event covers rows 0 to numRows-1, using the count from before the clear.
      if( numRows > START_NUM_ROWS )
        fireTableRowsDeleted(START_NUM_ROWS, numRows-1);
      for(int i=0; i<START_NUM_ROWS; i++)
        attrRecords.addElement(new AttrRecord());
      fireTableRowsUpdated(0, START_NUM_ROWS-1);
      numRows = START_NUM_ROWS;
  }

  /** Adds an image and message to the table.
     * @param icon warning or success icon
     * @param message table text
     */
  public void addRecord(ImageIcon icon, String message)
  {
    AttrRecord newrec = new AttrRecord();
    newrec.valid = icon;
    newrec.message = message;

    attrRecords.add(newrec);
    
    // The old numRows is the new row's index. For example, with two rows the new record is row 2
    // and numRows becomes 3.
    fireTableRowsInserted(numRows, numRows);
    numRows ++;
  }

  /** Removes the row for an attribute.
     * @param idx row to remove
     */
  public void removeRecord(int idx)
  {
    // Indexes outside 0 to numRows-1 are ignored.
    if( idx < 0 || idx >= numRows )
      return;
      
    attrRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);
    numRows --;
  }

  /** Moves row item either up or down.
     * @param idx row now containing the item to move
     * @param topBottom true for moving item to the top or bottom; false otherwise
     * @param offset +1 or -1 which indicates moving up or down 1 position
     */
  public void moveRecord(int idx, boolean topBottom, int offset)
  {
    // Moving the first row up or the last row down, by one step or to the end, leaves the table as
    // it is.
    if( (idx == 0 && topBottom == true && offset == -1) ||
        (idx == numRows -1 && topBottom == true && offset == 1) ||
        (idx == 0 && topBottom == false && offset == -1) ||
        (idx == numRows -1 && topBottom == false && offset == 1) )
      return;

    // The remove and the insert below are reported as separate delete and insert events, and
    // numRows stays the same.
    AttrRecord tr = (AttrRecord) attrRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);
    
    if( topBottom == true )
    {
      if( offset == -1 )
      {
        attrRecords.insertElementAt(tr, 0);
        fireTableRowsInserted(0, 0);
        idx  = 0;
      }
      else
      {
        // After the removal the Vector holds numRows-1 elements, so index numRows-1 is the end.
        // For example, with 5 rows the item is reinserted at index 4.
        attrRecords.insertElementAt(tr, numRows-1);
        fireTableRowsInserted(numRows-1, numRows-1);
        idx  = numRows-1;
      }
    }
    else
    {
      // A one-step move lands at idx+offset; idx 3 with offset -1 ends at row 2.
      attrRecords.insertElementAt(tr, idx+offset);
      fireTableRowsInserted(idx+offset, idx+offset);
      idx = idx + offset;
    }
  }
  
  /**
   * One table row: the status icon and its message text.
   */
  class AttrRecord {
    ImageIcon  valid = null;  
    String   message = null;
  }
    
}
