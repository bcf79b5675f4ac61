/*
 * Backs a two-column table of levels (String, read-only) and scales (Double, editable) with a
 * Vector of AttrRecord entries. A numRows counter is kept equal to the vector size by addRecord,
 * removeRecord and clearData, each of which fires the matching row events. START_NUM_ROWS is 0, so
 * the model starts empty and clearData leaves it empty.
 */
package oracle.mapviewer.builder.mapcache;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class ScalesTableModel extends AbstractTableModel
{
  Vector attrRecords = null;
  protected static int NUM_COLUMNS = 2;
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;

  /**
   * Column titles are static, so setColumnName renames the column for every instance of this
   * model.
   */
  static String attributeColumn = MessagesBundle.getMessage("Table_level");
  static String valueColumn = MessagesBundle.getMessage("Table_scale");
  
  public ScalesTableModel() 
  {
    attrRecords = new Vector();
    for(int i = 0; i < START_NUM_ROWS; i++)
    {
      attrRecords.addElement(new AttrRecord());
    }
    numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col) 
  {
    switch(col)
    {
      case 0:
        return attributeColumn;
      case 1:
        return valueColumn;        
      default:
        return "";
    }
  }

  public void setColumnName(int col, String colName)
  {
    // Null, blank or out-of-range input is ignored; accepted names are trimmed, and a
    // structure-change event makes the table rebuild its headers.
    if(colName == null || colName.trim().length() < 1 || col < 0 || col > 1)
      return;
    
    switch(col)
    {
      case 0:
        attributeColumn = colName.trim();
        break;
      case 1:
        valueColumn = colName.trim();
        break;
      default:
        break;
    }
    
    fireTableStructureChanged();
  }

  public int getColumnCount() 
  {
    return NUM_COLUMNS;
  }
  
  public Class getColumnClass(int col) 
  {
    if(col == 0)
      return String.class;
    else if(col == 1)
      return Double.class;
    else
      return null;
  }

  public boolean isCellEditable(int row, int col) 
  {
    // Only the scale column can be edited; setValueAt casts its value to Double, matching
    // getColumnClass.
    if(col == 1)
      return true;
    else
      return false;
  }

  public int getRowCount() 
  {
    // The reported count never drops below START_NUM_ROWS.
    if(numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    
    return numRows;
  }

  public Object getValueAt(int row, int col) 
  {
    // Any failure, such as a row past the end of the vector, yields an empty string instead of an
    // exception.
    try 
    {
      AttrRecord t = (AttrRecord)attrRecords.elementAt(row);
      switch (col)
      {
        case 0:
          return t.attribute;  
        case 1:
          return t.value; 
        default:
          return "";
      }
    }
    catch (Exception e) 
    { 
      return "";
    }
  }

  public void setValueAt(Object value, int row, int col) 
  {            
    AttrRecord rr = (AttrRecord)attrRecords.elementAt(row);
    switch (col)
    {
      case 0:
        rr.attribute = (String)value;  
        fireTableCellUpdated(row, col); 
        break;
      case 1:
        rr.value = (Double) value; 
        fireTableCellUpdated(row, col); 
        break;
    }
  }
  
  public void clearData()
  {
    attrRecords.removeAllElements();
    for(int i = 0; i < START_NUM_ROWS; i++)
    {
      attrRecords.addElement(new AttrRecord());
    }

    // The deletion event uses the old numRows, e.g. 3 rows fires deleted 0..2, while numRows is
    // already reset.
    int oldNumRows = numRows;
    numRows = START_NUM_ROWS;
    if(oldNumRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, oldNumRows - 1);
            
    if(START_NUM_ROWS > 0)
      fireTableRowsUpdated(0, START_NUM_ROWS - 1);
  }
  
  public void addRecord(String attribute, Double value)
  {
    AttrRecord newrec = new AttrRecord();
    newrec.attribute = attribute;
    newrec.value = value;
    attrRecords.add(newrec);    
    
    // The insert event is fired for index numRows - 1 after the increment, which is where the record
    // was appended.
    numRows++;
    fireTableRowsInserted(numRows - 1, numRows - 1);
  }
  
  public void removeRecord(int idx)
  {
    // Out-of-range indexes are ignored, e.g. idx 3 with 3 rows does nothing.
    if(idx >= 0 && idx < numRows)
    {
      attrRecords.remove(idx);
      numRows --;
      fireTableRowsDeleted(idx, idx);
    }
  }
  
  /**
   * Holds one row, the level label and its scale, both null until set.
   */
  class AttrRecord
  {
    String attribute = null;
    Double value = null;
  }
}
