package oracle.mapviewer.builder.control;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Each row is one JPanel in panelRecords. numRows is kept in step with the vector's size by every
 * add and delete.
 */
public class PanelTableModel extends AbstractTableModel
{
  Vector panelRecords = null;

  protected static int NUM_COLUMNS = 1;
  /**
   * Because this is 0, the constructor and clearPanelData add no placeholder rows.
   */
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;

  /**
   * Always null, so the header of column 0 is null.
   */
  static final String panelName = null;
  private JTable jTable1 = null;

  // Constructor intializes the tableData Vector and
  // fills in the table with empty rows
  public PanelTableModel()
  {
    panelRecords = new Vector();
    for(int i = 0; i < START_NUM_ROWS; i++)
    {
      panelRecords.addElement(new JPanel());
    }
    numRows = START_NUM_ROWS;
  }

  // This method returns the name of the column that is being modified
  // return: name of the column as a string
  public String getColumnName(int col)
  {
    switch(col)
    {
     case 0: return panelName;
     default: return "";
    }
  }

  // This is a constant value that specifies the number of columns in the table
  // return: number of columns in the table as a int
  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  // This function is used by JTable to set the appropriate cell editor for a column
  // return: class of values in the column
  public Class getColumnClass(int col)
  {
    if ( col == 0 ) return JPanel.class;
    else return Object.class;
  }

  // This function is used to specify which cells are editable in the table
  // return: a boolean specifying if the specified cell is editable
  public boolean isCellEditable(int row, int col)
  {
    return true;
  }

  // Returns the number of rows in the table, at least START_NUM_ROWS
  // return: number of rows in the table as an int
  public int getRowCount()
  {
    if(numRows < START_NUM_ROWS) return START_NUM_ROWS;
    else return numRows;
  }

  public int getNumberOfPanels( )
  {
    return panelRecords.size();
  }

  public java.util.Vector getPanelList()
  {
    return panelRecords;
  }

  // This method returns the value of the cell at the specified location
  // Return: the panel of the row for the first column, an empty String
  //         otherwise or if the row does not exist
  public Object getValueAt(int row, int col)
  {
    try
    {
      JPanel t = (JPanel)panelRecords.elementAt(row);
      switch(col)
      {
        case 0:
         return t;
      }
    } catch (Exception e) {}
    return "";
  }

  public JPanel getPanel(int row)
  {
    return (JPanel)panelRecords.elementAt( row );
  }

  // The value is not stored; listeners are only notified that the cell
  // was updated
  public void setValueAt (Object value, int row, int col)
  {
    fireTableCellUpdated(row, col);
  }

  public void changeTableRow(int idx, JPanel td)
  {
    panelRecords.set(idx,td);

    fireTableRowsUpdated( idx, idx );
  }

  public void setTable( JTable t )
  {
    jTable1 = t;
  }

  public void clearPanelData()
  {
    panelRecords.removeAllElements();

    if ( numRows > START_NUM_ROWS ) {
      // Fired while numRows still holds the old count. For example, with 5 rows, rows 0 to 4 are
      // reported deleted.
      fireTableRowsDeleted( START_NUM_ROWS, (numRows-1) );
    }

    for( int i=0; i < START_NUM_ROWS; i++ )
    {
      panelRecords.addElement( new JPanel() );
    }
    if ( START_NUM_ROWS > 0 ) {
      fireTableRowsUpdated( 0, (START_NUM_ROWS-1) );
    }
    numRows = START_NUM_ROWS;
  }

  // intended for inserting new Panel records at the end of the vector or
  // after a specified location
  public boolean addNewPanel( int idx, JPanel panel )
  {
    if ( panel == null ) return false;

    if ( idx == -1 )
    {  // add at end of vector
      // An idx of -1 appends. The new row's index is the old count, so with 3 rows the new panel
      // becomes row 3.
      panelRecords.add( panel );
      fireTableRowsInserted( numRows, numRows );
      idx = numRows;
    }
    else
    { // add after specified index
      // Inserts after idx. With idx 2, the panel becomes row 3 and the later rows shift down.
      panelRecords.insertElementAt( panel, (idx + 1) );
      fireTableRowsInserted( (idx + 1), (idx + 1) );
      idx++;
    }
    numRows++;

    // setTable must be called before this method, otherwise jTable1 is null.
    jTable1.setRowSelectionInterval( idx, idx );
    return true;
  }

  // intended for inserting new Panel records at a specified location without modifying
  // the selected row
  public boolean addNewPanelAt( int idx, JPanel panel )
  {
    if ( panel == null ) return false;

    // idx must be in the range 0 to the panel count. Otherwise Vector throws
    // ArrayIndexOutOfBoundsException.
    panelRecords.insertElementAt( panel, idx );
    fireTableRowsInserted( idx, idx );

    numRows++;

    return true;
  }

  // intended for deleting panel records at a specified location
  public void deletePanel(int idx)
  {
    panelRecords.removeElementAt( idx );
    fireTableRowsDeleted( idx, idx );
    numRows--;

    // keep at least START_NUM_ROWS rows by adding an empty one
    if ( numRows < START_NUM_ROWS )
    {
      panelRecords.addElement( new JPanel() );
      fireTableRowsInserted( numRows, numRows );
      numRows++;
    }

    // When the last row is removed, the selection moves to the new last row. For example, deleting
    // row 4 of 5 selects row 3.
    if ( idx >= numRows ) idx = numRows - 1;

    if ( numRows > 0 )
    {
      jTable1.setRowSelectionInterval( idx, idx );
    }
  }
}
