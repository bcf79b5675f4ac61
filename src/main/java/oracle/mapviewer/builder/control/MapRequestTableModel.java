/*
 * Backs a one-row table of map request parameters. Columns 0 to 2 hold the data source, base map
 * and theme as text, and columns 3 to 5 hold center X, center Y and view size as Double. Records
 * live in a Vector, and getValueAt and setValueAt map each column index onto the matching record
 * field. setValueAt is the only write path: it stores blank input as null, reports unparseable
 * numbers in an error dialog before storing null, then notifies table listeners.
 */
package oracle.mapviewer.builder.control;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MapRequestTableModel extends AbstractTableModel
{

  Vector mreqRecords = null;
  /**
   * The switches below use column indexes 0 to 5 and must stay in step with this count.
   */
  protected static int NUM_COLUMNS = 6;
  protected static int START_NUM_ROWS = 1;
  protected int numRows = 0;
  static final String dataSource = "Data Source";
  static final String baseMap    = "Base Map";
  static final String themeName  = "Theme";
  static final String centerX    = "Center X";
  static final String centerY    = "Center Y";
  static final String viewSize   = "Size";

  public MapRequestTableModel()
  {
     // create some empty rows
     mreqRecords = new Vector();
     // One record per starting row means row 0 always exists for the panel's accessors.
     for (int i=0; i<START_NUM_ROWS; i++)
        mreqRecords.addElement(new MapRequestRecord());
     numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col)
  {
    switch (col)
    {
      case 0:
        return dataSource;
      case 1:
        return baseMap;
      case 2:
        return themeName;
      case 3:
        return centerX;
      case 4:
        return centerY;
      case 5:
        return viewSize;
    }
    // Indexes outside 0 to 5 get an empty header.
    return "";
  }

  public int getColumnCount() { return NUM_COLUMNS; }

  public Class getColumnClass(int col)
  {
    if (col == 0)
    {
      return String.class;
    }
    else if (col == 1)
    {
      return String.class;
    }
    else if (col == 2)
    {
      return String.class;
    }
    else if (col == 3)
    {
      // Reporting Double for the last three columns lets JTable pick its number renderer and
      // editor for them.
      return Double.class;
    }
    else if (col == 4)
    {
      return Double.class;
    }
    else if (col == 5)
    {
      return Double.class;
    }
    return Object.class;
 }

  public boolean isCellEditable(int row, int col)
  {
    // Only the center and size cells can be edited in the table. The text columns are set from
    // code.
    if (col < 3)
      return false;
    return true;
  }

  public int getRowCount()
  {
    // Never reports fewer than START_NUM_ROWS rows.
    if (numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    return numRows;
  }

  public Object getValueAt(int row, int col)
  {
    try
    {
      // A row index outside the Vector throws here and is caught below, so an empty string is
      // returned.
      MapRequestRecord t = (MapRequestRecord) mreqRecords.elementAt(row);
      switch (col)
      {
        case 0:
          return t.dataSource;
        case 1:
          return t.baseMap;
        case 2:
          return t.themeName;
        case 3:
          return t.centerX;
        case 4:
          return t.centerY;
        case 5:
          return t.viewSize;
      }
      return "";
    } catch (Exception e) {}
    return "";
  }

  public void setValueAt(Object value, int row, int col)
  {
    Double sc  = null;
    // Unlike in getValueAt, a bad row index is not caught here, and the exception reaches the
    // caller.
    MapRequestRecord tr = (MapRequestRecord) mreqRecords.elementAt(row);
    // Whitespace-only input counts as empty, so "  " clears the cell to null.
    if (value == null || value.toString().trim().length() == 0)
    {
      // set to null in all cases
      if (col == 0)
        tr.dataSource = null;
      else if (col == 1)
        tr.baseMap = null;
      else if (col == 2)
        tr.themeName = null;
      else if (col == 3)
        tr.centerX = null;
      else if (col == 4)
        tr.centerY = null;
      else  // col == 5
        tr.viewSize = null;
    }
    else
    {
      if (col > 2)  // columns 3,4,5 hold double values
      {
        try
        {
          // convert input into double
          sc = new Double(value.toString());
        }
        catch (NumberFormatException e)
        {
          // Row and column are shown one-based. For example, "abc" written to row 0, column 3 is
          // reported as row 1, column 4.
          String message = "Invalid double value '" + value.toString() + "' found in row "+ (row+1) + " column " + (col+1) + ".\nCell value is set to null.";
          JOptionPane.showMessageDialog(
              GlobalContext.getMainApplication(),
              message,
              MessagesBundle.getMessage("Error_message"),
              JOptionPane.ERROR_MESSAGE);
          sc = null; // set to null
        }
     }
      if (col == 0)
        tr.dataSource = value.toString();
      else if (col == 1)
        tr.baseMap = value.toString();
      else if (col == 2)
        tr.themeName = value.toString();
      else if (col == 3)
        tr.centerX = value.toString().trim().length() == 0 ? null : sc;
      else if (col == 4)
        tr.centerY = value.toString().trim().length() == 0 ? null : sc;
      else if (col == 5)
        tr.viewSize = value.toString().trim().length() == 0 ? null : sc;
    }
    // Fires on every write, including cleared and failed-parse cells, so the table repaints the
    // cell each time.
    fireTableCellUpdated(row, col);
  }

  /**
   * One request row. Every field starts null, so a new row shows empty cells.
   */
  class MapRequestRecord
  {
    String dataSource = null;
    String baseMap    = null;
    String themeName  = null;
    Double centerX    = null;
    Double centerY    = null;
    Double viewSize   = null;
  }

}
