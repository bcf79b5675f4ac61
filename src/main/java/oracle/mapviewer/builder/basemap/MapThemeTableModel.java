/*
 * Backs an editable four-column theme table with a Vector of ThemeRecord rows holding a name, a
 * minimum scale, a maximum scale and a scale mode. loadThemeData fills the rows from a
 * MapDefinition, the table edits them through setValueAt, and getThemeData validates them and
 * builds a new MapDefinition from them. The add, delete and move methods change the Vector and
 * fire matching row events, keeping numRows equal to the number of records. Validation problems
 * are reported to the user through modal error dialogs.
 */
package oracle.mapviewer.builder.basemap;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MapThemeTableModel extends AbstractTableModel {
  public MapThemeTableModel() {
    themeRecords=new Vector<ThemeRecord>();
    for (int i=0; i<START_NUM_ROWS; i++)
      themeRecords.addElement(new ThemeRecord());
    numRows=START_NUM_ROWS;
  }

  public String getColumnName(int col) {

    switch (col) {
      case 0:
        return themeName;
      case 1:
        return minScale;
      case 2:
        return maxScale;
      case 3:
        return scaleMode;
      default:
        return "";
    }
  }

  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  /**
   * Columns 1 and 2 are declared as Double, so the table's default editor and renderer for numbers
   * are used for the scales.
   */
  public Class getColumnClass(int col) {
    if (col == 0 || col == 3)
      return String.class;
    else if (col == 1)
      return Double.class;
    else if (col == 2)
      return Double.class;
    return Object.class;
  }

  /**
   * Only the theme name column is read-only; both scales and the scale mode can be edited in
   * place.
   */
  public boolean isCellEditable(int row, int col) {
    if (col == 0)
      return false;
    return true;
  }

  public int getRowCount() {
    if (numRows<START_NUM_ROWS)
      return START_NUM_ROWS;
    else
      return numRows;
  }

  public int getNumberOfThemes() {
    return themeRecords.size();
  }

  /**
   * Any failure, such as a row past the end of the Vector, is swallowed and shown as an empty
   * string.
   */
  public Object getValueAt(int row, int col) {
    try {
      ThemeRecord t = (ThemeRecord) themeRecords.elementAt(row);

      switch (col) {
        case 0:
          return t.themeName;
        case 1:
          return t.minScale;
        case 2:
          return t.maxScale;
        case 3:
          return t.scaleMode;
        default:
          return "";
      }
    }
    catch (Exception e) {
    }
    return "";
  }

  /**
   * A blank value clears the name or a scale to null, but leaves the scale mode unchanged. A
   * non-blank scale that Double.valueOf cannot parse shows an error and stores null, for example
   * "abc" typed into row 0, column 1 is reported as row 1, column 2.
   */
  public void setValueAt(Object value, int row, int col) {
    Double sc=null;
    ThemeRecord tr = (ThemeRecord) themeRecords.elementAt(row);
    if (value==null || value.toString().trim().length()==0) {
      if (col==0)  // theme name
        tr.themeName=null;
      else if (col==1) // min scale field
        tr.minScale=null;
      else if (col==2)  // max scale field
        tr.maxScale=null;
    }
    else {
      // verify if the value can be converted to a double for col 1 and col 2
      if (col!=0 && col!=3) {
        try {
          sc=Double.valueOf(value.toString());
        }
        catch (NumberFormatException e) {
          String message="Invalid scale '"+value.toString()+"' found in row "
          +(row+1)+" column "+(col+1)+".\nCell value is set to null.";
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
               message, MessagesBundle.getMessage("Error_message"),
               JOptionPane.ERROR_MESSAGE);
          sc=null;
        }
      }
      if (col == 0)
        tr.themeName = value.toString();
      else {
        if (col == 1)
          tr.minScale = (value.toString().trim().length()==0? null:sc);
        else if (col == 2)
          tr.maxScale = (value.toString().trim().length()==0? null:sc);
        else if (col == 3)
          tr.scaleMode = value.toString();
        // warn when minScale is not greater than maxScale
        if (tr.maxScale!=null && tr.minScale!=null)
          if (tr.maxScale>=tr.minScale) {
            String message="minScale must be greater than maxScale.\nReenter the correct values.";
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                message, MessagesBundle.getMessage("Error_message"),
                JOptionPane.ERROR_MESSAGE);
          }
      }
    }
    // Fired for every call, including a rejected scale, so the view redraws the cell with the
    // stored value.
    fireTableCellUpdated(row, col);
  }

  /**
   * Empties the records, fires a delete event for the rows that were shown, then rebuilds
   * START_NUM_ROWS blank records and resets numRows.
   */
  public void clearThemeData() {
    themeRecords.removeAllElements();
    if (numRows>START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, numRows-1);
    for (int i=0; i<START_NUM_ROWS; i++)
      themeRecords.addElement(new ThemeRecord());
    fireTableRowsUpdated(0, START_NUM_ROWS-1);
    numRows = START_NUM_ROWS;
  }

  /**
   * Returns false, leaving the table empty, when mapDef is null. Infinite scales (positive for
   * min, negative for max) are treated as unset and stored as null. Themes past the initial blank
   * rows are appended, and the rest overwrite those blank rows.
   */
  public boolean loadThemeData(MapDefinition mapDef) {
    clearThemeData();

    if (mapDef==null)
      return false;

    for (int i=0; i<mapDef.getNumberOfThemes(); i++) {
      MapThemeDefinition theme=mapDef.getTheme(i);
      ThemeRecord tr = new ThemeRecord();
      tr.themeName = theme.getName();
      if (theme.getThemeDecorator().getMinScale()!= Double.POSITIVE_INFINITY)
        tr.minScale=new Double(theme.getThemeDecorator().getMinScale());
      if (theme.getThemeDecorator().getMaxScale()!= Double.NEGATIVE_INFINITY)
        tr.maxScale=new Double(theme.getThemeDecorator().getMaxScale());
      tr.scaleMode = theme.getThemeDecorator().scaleType;

      if (i>=START_NUM_ROWS) {
        themeRecords.addElement(tr);
        fireTableRowsInserted(i,i);
        numRows++;
      }
      else {
        themeRecords.setElementAt(tr, i);
        fireTableRowsUpdated(i,i);
      }
    }
    return true;
  }

  /**
   * Rows with no name and no scales are skipped. A row with a scale but no name stops the build
   * with an error and returns null. Any scale mode other than "RATIO" in any letter case,
   * including null, is stored as MAPVIEWER_NATIVE. Names are trimmed before they are stored.
   */
  public MapDefinition getThemeData() {
    MapDefinition mapDef=new MapDefinition();
    int emptyRows=0;
    for (int i=0; i<numRows; i++) {
      ThemeRecord tr = (ThemeRecord) themeRecords.elementAt(i);
      if ( (tr.themeName==null || tr.themeName.trim().length()==0) &&
          tr.minScale==null && tr.maxScale==null) {
        emptyRows++;
        continue;
      }
      if (tr.themeName==null || tr.themeName.trim().length()==0) {
        String message="Empty theme name found in row "+(i+1)+".\n"+
        "A theme name is required.";
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
            message, MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
        return null;
      }
      MapThemeDefinition theme=new MapThemeDefinition();
      theme.setName(tr.themeName.trim());
      if (tr.minScale!=null)
        theme.getThemeDecorator().setMinScale(tr.minScale.doubleValue());
      if (tr.maxScale!=null)
        theme.getThemeDecorator().setMaxScale(tr.maxScale.doubleValue());
      String ss=tr.scaleMode;
      if ("RATIO".equalsIgnoreCase(ss))
        theme.getThemeDecorator().setScaleType("RATIO");
      else
        theme.getThemeDecorator().setScaleType("MAPVIEWER_NATIVE");
      mapDef.addTheme(theme);
    }
    // Also true when numRows is 0 (0 >= 0), so an empty table gives the error dialog and a null
    // result, which callers must check for.
    if (emptyRows>=numRows) {
      String message="No themes are found. You need to define\n"+
          "at least one theme to a map.";
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
            message, MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
      return null;
    }
    return mapDef;
  }

  /**
   * An idx of -1 appends the new row; any other idx inserts it directly after row idx. A null name
   * adds nothing and returns false.
   */
  boolean addNewTheme(int idx, String name) {
    if (name==null)
      return false;
    ThemeRecord trec=new ThemeRecord();
    trec.themeName=name;
    if (idx==-1) {
      themeRecords.add(trec);
      fireTableRowsInserted(numRows, numRows);
    }
    else {
      themeRecords.insertElementAt(trec, idx+1);
      fireTableRowsInserted(idx+1, idx+1);
    }
    numRows++;
    return true;
  }

  /**
   * Unlike addNewTheme, this inserts at idx itself, pushing the old row idx down by one.
   */
  boolean addNewThemeAt(int idx, String name) {
    if (name==null)
      return false;
    ThemeRecord trec=new ThemeRecord();
    trec.themeName=name;
    themeRecords.insertElementAt(trec, idx);
    fireTableRowsInserted(idx, idx);
    numRows++;
    return true;
  }

  /**
   * Keeps at least START_NUM_ROWS rows by appending a blank record when a deletion drops below it.
   */
  void deleteTheme(int idx) {
    themeRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows--;
    
    // if no more rows now
    if (numRows<START_NUM_ROWS) {
      themeRecords.addElement(new ThemeRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }
  /**
   * With topBottom set, offset -1 moves the row to the top and 1 to the bottom; otherwise the row
   * moves one step by offset. Moves past either end are ignored. Example: with 5 rows, moving row
   * 2 to the bottom removes it, leaving 4, and inserts at index 4, the new end. numRows does not
   * change.
   */
  void moveTheme(int idx, boolean topBottom, int offset) {
    if ( (idx==0 && topBottom && offset==-1) ||
       (idx==numRows-1 && topBottom && offset==1)||
       (idx==0 && !topBottom && offset==-1)||
       (idx==numRows-1 && !topBottom && offset==1))
      return;
    ThemeRecord tr=(ThemeRecord)themeRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);
    if (topBottom) {
      if (offset==-1) {
        themeRecords.insertElementAt(tr, 0);
        fireTableRowsInserted(0, 0);
      }
      else {
        themeRecords.insertElementAt(tr, numRows-1);
        fireTableRowsInserted(numRows-1, numRows-1);
      }
    }
    else {
      themeRecords.insertElementAt(tr, idx+offset);
      fireTableRowsInserted(idx+offset, idx+offset);
    }
  }
  /**
   * Compares names exactly, case-sensitive and without trimming, skipping empty ones. Reports the
   * 1-based row of the later copy, so "roads" in rows 1 and 3 gives "row 3". Returns null when no
   * duplicates are found.
   */
  public String hasDuplicatedThemes() {
    for (int i=0; i<numRows; i++) {
      String tn1 = ((ThemeRecord) themeRecords.elementAt(i)).themeName;
      if (tn1==null || tn1.equals(""))
        continue;
      for (int j=i+1; j<numRows; j++) {
        String tn2 = ((ThemeRecord) themeRecords.elementAt(j)).themeName;
        if (tn2==null || tn2.equals(""))
          continue;
        if (tn1.equals(tn2))
          return "Duplicated theme name '"+tn2+"' found in row "+(j+1)+".";
      }
    }
    return null;
  }

  /**
   * Trims the stored names but not name itself, so " roads" as the argument never matches.
   */
  public boolean hasTheme(String name) {
    if (name==null)
      return false;
    for (int i=0; i<numRows; i++) {
      String tn1 = ((ThemeRecord) themeRecords.elementAt(i)).themeName;
      if (tn1==null || tn1.equals(""))
        continue;
      if ((tn1.trim()).equals(name))
        return true;
    }
    return false;
  }

  Vector themeRecords=null;
  protected static int NUM_COLUMNS=4;
  /**
   * At 0, the table starts empty and every loaded theme takes the append branch.
   */
  protected static int START_NUM_ROWS=0;
  /**
   * Kept in step with themeRecords.size() by every method that adds or removes a record.
   */
  protected int numRows = 0;

  /**
   * scaleMode defaults to "RATIO", so new rows and rows cleared by blank edits start in that mode.
   */
  class ThemeRecord {
    String themeName=null;
    Double minScale=null;
    Double maxScale=null;
    String scaleMode="RATIO";
  }
  static final String themeName = MessagesBundle.getMessage("Table_theme_name");
  static final String minScale = MessagesBundle.getMessage("Table_min_scale");
  static final String maxScale = MessagesBundle.getMessage("Table_max_scale");
  static final String scaleMode = MessagesBundle.getMessage("Table_scale_mode");

}
