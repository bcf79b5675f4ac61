package oracle.mapviewer.builder.mapcache;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Table model for the selected map cache themes. Column 0 is the theme name and is read-only,
 * columns 1 and 2 are the from and to zoom levels. numRows is kept in step with themeRecords by
 * every method that adds or removes rows.
 */
public class MCThemeTableModel extends AbstractTableModel
{
  Vector                        themeRecords  = null;
  protected static int          NUM_COLUMNS   = 3;
  /**
   * Minimum number of rows the table keeps; with 0, no blank placeholder rows are created.
   */
  protected static int          START_NUM_ROWS = 0;
  protected int                 numRows = 0;
  static final String           themeName     = MessagesBundle.getMessage("Table_theme_name");
  static final String           fromZoomLevel = MessagesBundle.getMessage("Table_from_zoom_level");
  static final String           toZoomLevel = MessagesBundle.getMessage("Table_to_zoom_level");

  public MCThemeTableModel()
  {
    themeRecords = new Vector();
    // initialize themeRecords
    for (int i=0; i<START_NUM_ROWS; i++)
      themeRecords.addElement(new ThemeRecord());
    numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col)
  {
    switch (col)
    {
      case 0:  return themeName;
      case 1:  return fromZoomLevel;
      case 2:  return toZoomLevel;
      
      default: return "";
    }
  }
  
  /**
   * Returns the number of columns of the table.
   *
   * @return the number of columns of the table.
   */
  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }
  

  public Class getColumnClass(int col)
  {
    if (col == 0)
      return String.class;
    else if (col == 1)
      return Integer.class;
    else if (col == 2)
      return Integer.class;
    else
      return Object.class;
  }
  

  public boolean isCellEditable(int row, int col) 
  {
    if (col == 0)
      return false;
    else
      return true;
  }
  
  /**
   * Returns the number of rows in the table.
   *
   * @return the number of rows in the table.
   */
  public int getRowCount()
  {
    // Keeps the reported row count from dropping below START_NUM_ROWS.
    if (numRows < START_NUM_ROWS) 
      return START_NUM_ROWS;
    
    return numRows;
  }

  /**
   * get number of theme records.
   * @return number of theme records
   */
  public int getNumberOfThemes()
  {
    return themeRecords.size();
  }
  
  /**
   * Returns the value in the cell located at row and col.
   *
   * @return the cell value.
   */
  public Object getValueAt(int row, int col)
  {
    // An out-of-range row or a non-ThemeRecord element yields "" instead of throwing, so rendering
    // never fails here.
    try
    {
      ThemeRecord t = (ThemeRecord)themeRecords.elementAt(row);
      switch (col)
      {
        case 0: return t.themeName;
        case 1: return t.fromZoomLevel;
        case 2: return t.toZoomLevel;
        default: return "";
      }
    }
    catch (Exception e)
    {
      return "";
    }
  }
  
  /**
   * Sets the value at location row and col to theData.
   */
  public void setValueAt(Object value, int row, int col)
  {
    String message;
    Integer sc = null;
    // The row must be in range; elementAt throws otherwise and nothing catches it here.
    ThemeRecord tr = (ThemeRecord)themeRecords.elementAt(row);
    // A null or blank value clears the cell to null in any column.
    if (value == null || value.toString().trim().length()==0)
    {
      if (col == 0)
        tr.themeName = null;
      else if (col == 1)
        tr.fromZoomLevel = null;
      else if (col == 2)
        tr.toZoomLevel = null;
    }
    else
    {
      if (col != 0)
      {
        try
        {
          // Non-numeric zoom text such as "abc" shows an error dialog and stores null.
          sc = Integer.valueOf(value.toString());
        }
        catch (NumberFormatException e)
        {
          message = "Invalid scale '" + value.toString() + "' found in row "
            + (row + 1) + " column " + (col + 1) +
            ".\nCell value is set to null.";
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
            message, MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
          sc = null;
        }
      }
      if (col == 0)
        tr.themeName = value.toString();
      else
      {
        if (col == 1)
          tr.fromZoomLevel = value.toString().trim().length() == 0 ? null : sc;
        else if (col == 2)
          tr.toZoomLevel = value.toString().trim().length() == 0 ? null : sc;
        
        // The check runs after the value is stored, so an order such as from 5 and to 5 is
        // reported but kept.
        if ( tr.toZoomLevel != null && tr.fromZoomLevel != null && 
        		tr.fromZoomLevel.intValue() >= tr.toZoomLevel.intValue())
        {
          message = "from_zoom_level must be greater than to_zoom_level.\nReenter the correct values.";
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
            message, MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);          
        }
      }
    }

    // Fired on every path, including cleared cells, so the view repaints the cell.
    fireTableCellUpdated(row, col);
  }

  /**
   * clear theme table data.
   */
  public void clearThemeData()
  {
    themeRecords.removeAllElements();
    // numRows still holds the old count here, so the deleted range covers every row past the
    // minimum; it is reset only at the end.
    if (numRows > START_NUM_ROWS)
    {
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
    }
    for (int i=0; i<START_NUM_ROWS; i++)
    {
      themeRecords.addElement(new ThemeRecord());
    }
    fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    numRows = START_NUM_ROWS;
  }

  /**
   * load MCThemes_MapCacheTheme list to table data
   */
  public boolean loadThemeData(ArrayList<MCThemes_MapCacheTheme> themelist)
  {
    // Replaces all rows. A zoom level of -1 in the source means unset and leaves the cell null.
    clearThemeData();
    
    for (int i=0; i<themelist.size(); i++)
    {
      MCThemes_MapCacheTheme mcTheme = themelist.get(i);
      
      ThemeRecord tr = new ThemeRecord();
      tr.themeName = mcTheme.getName();
      if(mcTheme.getFromZoomLevel() != -1)
        tr.fromZoomLevel = mcTheme.getFromZoomLevel();
      if (mcTheme.getToZoomLevel() != -1)
        tr.toZoomLevel = mcTheme.getToZoomLevel();
      
      // The first START_NUM_ROWS records overwrite placeholder rows; the rest are appended and
      // counted in numRows.
      if (i>=START_NUM_ROWS)
      {
        themeRecords.addElement(tr);
        fireTableRowsInserted(i, i);
        numRows++;
      }
      else 
      {
        themeRecords.setElementAt(tr, i);
        fireTableRowsUpdated(i, i);
      }
    }
    
    return true;
  }


  /**
   * get MCThemes_MapCacheTheme list for all themes in table
   * @return themelist
   */
  public ArrayList<MCThemes_MapCacheTheme> getThemeData()
  {
    // Rows with no name and no zoom levels are skipped. Returns null after a dialog when a row has
    // zoom levels but no name, or when no row holds data. An empty zoom cell leaves -1 in the
    // theme.
    ArrayList<MCThemes_MapCacheTheme> themelist = new ArrayList<MCThemes_MapCacheTheme>(5);
    int emptyRows = 0;
        
    for (int i=0; i<numRows; i++)
    {
      ThemeRecord tr = (ThemeRecord)themeRecords.elementAt(i);
      if ( (tr.themeName == null || tr.themeName.trim().length()==0) 
          && tr.fromZoomLevel == null && tr.toZoomLevel == null)
      {      
        emptyRows++;
        continue;
      }
      
      if (tr.themeName == null || tr.themeName.trim().length()==0)
      {
        String message = "Empty theme name found in row "
          + (i + 1) + ".\nA theme name is required.";
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
            message, MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
        return null;
      } 
      
      MCThemes_MapCacheTheme mcTheme = new MCThemes_MapCacheTheme();
      mcTheme.setName(tr.themeName.trim());
      if (tr.fromZoomLevel != null)
        mcTheme.setFromZoomLevel(tr.fromZoomLevel.intValue());
      if (tr.toZoomLevel != null)
        mcTheme.setToZoomLevel(tr.toZoomLevel.intValue());        
      
      themelist.add(mcTheme);
    }
    
    
    // Also true when the table has no rows at all.
    if (emptyRows >= this.numRows)
    {
      String message = "No themes are found. You need to define\n" +
                        "at least one theme to a map.";
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
          message, MessagesBundle.getMessage("Error_message"),
          JOptionPane.ERROR_MESSAGE);
      return null;
    }
    
    return themelist;
  }
  
  /**
   * add a new theme record in specified row number.
   *
   * @param name is new theme name.
   * @return true if the new theme is added successfully.
   */
  boolean addNewTheme(int idx, String name) 
  {
    if (name == null)
      return false;
    
    ThemeRecord trec = new ThemeRecord();
    trec.themeName = name;
    // idx -1 appends at the end; otherwise the theme goes after idx, e.g. idx 2 puts it at row 3.
    if (idx == -1)
    {  
      themeRecords.add(trec);
      fireTableRowsInserted(numRows, numRows);
    }
    else
    {
      themeRecords.insertElementAt(trec, idx+1);
      fireTableRowsInserted(idx+1, idx+1);
    }
    numRows ++;
    return true;
  }
    
  /**
   * add a new theme record in specified row number.
   *
   * @param name is new theme name.
   * @return true if the new theme is added successfully.
   */
  boolean addNewThemeAt(int idx, String name) 
  {
    if (name == null)
      return false;
    
    ThemeRecord trec = new ThemeRecord();
    trec.themeName = name;
    // Inserts at idx itself, pushing the current row down; idx may range from 0 to numRows.
    themeRecords.insertElementAt(trec, idx);
    fireTableRowsInserted(idx, idx);
    numRows ++;
    return true;
  }
  
  /**
   * delete theme record in specified row number.
   * 
   * @param idx is row number.
   */
  void deleteTheme(int idx)
  {
    // idx must be a valid row; removeElementAt throws otherwise.
    themeRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows --;
    
    // Refills a placeholder so the table keeps its minimum row count.
    if (numRows < START_NUM_ROWS)
    { // add a new row
      themeRecords.addElement(new ThemeRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows ++;
    }
  }
  
  /**
   * move theme record to new row number.
   * 
   * @param idx is original row number.
   * @param topBottom if true is move to top/bottom row; otherwise is just move up down
   * @param offset is moving offset(never 0)
   */
  void moveTheme(int idx, boolean topBottom, int offset)
  {
    // Moves up from the first row or down from the last row are ignored; offset is -1 or 1.
    if ((idx == 0 && topBottom && offset == -1) ||
        (idx == numRows-1 && topBottom && offset == 1) ||
        (idx == 0 && !topBottom && offset == -1) ||
        (idx == numRows-1 && !topBottom && offset == 1))
      return;
    
    // The record is removed before it is reinserted, so numRows stays the same and target indices
    // refer to the shortened vector.
    ThemeRecord tr = (ThemeRecord)themeRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);
    if (topBottom)
    {
      if (offset == -1)
      {
        themeRecords.insertElementAt(tr,0);
        fireTableRowsInserted(0, 0);
      }
      else
      {
        // After removal numRows-1 is the last slot, e.g. with 4 rows, moving row 1 to the bottom
        // inserts at index 3.
        themeRecords.insertElementAt(tr,numRows-1);
        fireTableRowsInserted(numRows-1, numRows-1);        
      }
    }
    else
    {
      // With 4 rows, idx 1 and offset 1 reinserts at index 2, one row down.
      themeRecords.insertElementAt(tr, idx+offset);
      fireTableRowsInserted(idx+offset, idx+offset);  
    }
  }
  
  
  /**
   * detect duplicated theme names
   * 
   * @return null if no duplicated theme name, otherwise return error message
   */
  public String hasDuplicatedThemes()
  {
    // Compares names exactly, case-sensitive and untrimmed, skipping null or empty names. Reports
    // the later row of the first pair found, numbered from 1.
    for(int i = 0; i < numRows; i++)
    {
      String tn1 = ((ThemeRecord)themeRecords.elementAt(i)).themeName;
      if (tn1 == null || tn1.equals(""))
        continue;
      
      for (int j = i+1; j < numRows; j++)
      {
        String tn2 = ((ThemeRecord)themeRecords.elementAt(j)).themeName;
        if (tn2 == null || tn2.equals(""))
          continue;
        
        if (tn1.equals(tn2))
        {
          return "Duplicated theme name '" + tn2 + "' found in row " + (j+1) + ".";
        }
      }
    }
    return null;
  }

  /**
   * detect if has theme with specified name
   * 
   * @param name
   * @return true if has theme with same name; otherwise return false.
   */
  public boolean hasTheme(String name)
  {
    if (name == null)
      return false;
    
    for(int i = 0; i < numRows; i++)
    {
      String tn1 = ((ThemeRecord)themeRecords.elementAt(i)).themeName;
      if (tn1 == null || tn1.equals(""))
        continue;
          
      // Only the stored name is trimmed; the name argument is compared as given.
      if (tn1.trim().equals(name))
        return true;
    }
    
    return false;
  }
  
  /**
   * class recording a theme record.
   * A theme record can be an empty theme or a complete theme with data.
   */
  class ThemeRecord
  {
    String        themeName    = null;
    Integer      fromZoomLevel    = null;
    Integer       toZoomLevel = null;
  }
}
