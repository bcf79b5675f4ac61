/*
 * Backs a read-only two-column theme table whose rows are MapThemeDefinition objects themselves,
 * not copies made here. Column 0 gives the name, and column 1 gives the whole definition so a
 * renderer such as MapThemePropViewPanel can draw its properties. Rows change only through
 * loadThemeData, changeTableRow and the add, delete and move methods. After a change, several of
 * these select the affected row in the table passed to setTable, so setTable must be called before
 * them.
 */
package oracle.mapviewer.builder.basemap;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MapThemeTableModel2 extends AbstractTableModel {
  public MapThemeTableModel2() {
    themeRecords=new Vector<MapThemeDefinition>();
    for (int i=0; i<START_NUM_ROWS; i++)
      themeRecords.addElement(new MapThemeDefinition());
    numRows=START_NUM_ROWS;
  }

  public String getColumnName(int col) {

    switch (col) {
      case 0:
        return themeName;
      case 1:
        return themeProp;
      default:
        return "";
    }
  }

  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  public Class getColumnClass(int col) {
    if (col == 0 )
      return String.class;
    else if (col == 1)
      return MapThemePropViewPanel.class;
    return Object.class;
  }

  public boolean isCellEditable(int row, int col) {
    return false;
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

  public String[] getThemeList() {
    String[] names=new String[themeRecords.size()];
    for (int i=0; i<themeRecords.size(); i++) {
      MapThemeDefinition t=(MapThemeDefinition)themeRecords.elementAt(i);
      names[i]=t.getName();
    }
    return names;
  }

  /**
   * Column 1 returns the definition itself, which the property renderer casts back. Rows past the
   * end yield an empty string.
   */
  public Object getValueAt(int row, int col) {
    try {
      MapThemeDefinition t = (MapThemeDefinition) themeRecords.elementAt(row);

      switch (col) {
        case 0:
          return t.getName();
        case 1:
          return t;
        default:
          return "";
      }
    }
    catch (Exception e) {
    }
    return "";
  }

  public MapThemeDefinition getMapTheme(int row) {
    return (MapThemeDefinition) themeRecords.elementAt(row);
  }

  /**
   * Stores nothing and only fires an update, since no cell is editable.
   */
  public void setValueAt(Object value, int row, int col) {
    fireTableCellUpdated(row, col);
  }

  /**
   * Replaces the definition at idx, which the table then redraws.
   */
  public void changeTableRow(int idx, MapThemeDefinition td) {
    themeRecords.set(idx, td);
    fireTableRowsUpdated(idx, idx);
  }

  public void setTable(JTable t) {
    jTable1 = t;
  }

  public void clearThemeData() {
    themeRecords.removeAllElements();
    if (numRows>START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, numRows-1);
    for (int i=0; i<START_NUM_ROWS; i++)
      themeRecords.addElement(new MapThemeDefinition());
    fireTableRowsUpdated(0, START_NUM_ROWS-1);
    numRows = START_NUM_ROWS;
  }

  /**
   * Stores the objects returned by getTheme without copying them, so later changes to those
   * objects show up in this table.
   */
  public boolean loadThemeData(MapDefinition mapDef) {
    clearThemeData();

    if (mapDef==null)
      return false;

    for (int i=0; i<mapDef.getNumberOfThemes(); i++) {
      MapThemeDefinition theme=mapDef.getTheme(i);

      if (i>=START_NUM_ROWS) {
        themeRecords.addElement(theme);
        fireTableRowsInserted(i,i);
        numRows++;
      }
      else {
        themeRecords.setElementAt(theme, i);
        fireTableRowsUpdated(i,i);
      }
    }
    return true;
  }

  /**
   * Performs no validation; every row's definition object is passed to addTheme, even when the
   * table is empty.
   */
  public MapDefinition getThemeData() {
    MapDefinition mapDef=new MapDefinition();
    for (int i=0; i<numRows; i++) {
      MapThemeDefinition theme = (MapThemeDefinition) themeRecords.elementAt(i);
      mapDef.addTheme(theme);
    }
    return mapDef;
  }

  /**
   * An idx of -1 appends the row; any other idx inserts after it. In both cases the new row is
   * selected, so setTable must have been called first.
   */
  boolean addNewTheme(int idx, String name) {
    if (name==null)
      return false;
    MapThemeDefinition trec=new MapThemeDefinition();
    trec.setName(name);
    if (idx==-1) {
      themeRecords.add(trec);
      fireTableRowsInserted(numRows, numRows);
      idx=numRows;
    }
    else {
      themeRecords.insertElementAt(trec, idx+1);
      fireTableRowsInserted(idx+1, idx+1);
      idx++;
    }
    numRows++;
    jTable1.setRowSelectionInterval(idx, idx);
    return true;
  }
  boolean addNewThemeAt(int idx, String name) {
    if (name==null)
      return false;
    MapThemeDefinition trec=new MapThemeDefinition();
    trec.setName(name);
    themeRecords.insertElementAt(trec, idx);
    fireTableRowsInserted(idx, idx);
    numRows++;
    return true;
  }

  /**
   * Afterwards the row that now sits at idx is selected, or the last row if idx was the last.
   * Example: with 3 rows, deleting row 2 leaves 2 rows and selects row 1. An empty table ends with
   * idx -1 and no selection.
   */
  void deleteTheme(int idx) {
    themeRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows--;

    // if no more rows now
    if (numRows<START_NUM_ROWS) {
      themeRecords.addElement(new MapThemeDefinition());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
    if (idx>=numRows)
      idx=numRows-1;
    if (idx>-1)
      jTable1.setRowSelectionInterval(idx, idx);
  }
  /**
   * Same move rules as the four-column model, plus selecting the moved row in its new position.
   */
  void moveTheme(int idx, boolean topBottom, int offset) {
    if ( (idx==0 && topBottom && offset==-1) ||
       (idx==numRows-1 && topBottom && offset==1)||
       (idx==0 && !topBottom && offset==-1)||
       (idx==numRows-1 && !topBottom && offset==1))
      return;
    MapThemeDefinition tr=(MapThemeDefinition)themeRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);
    if (topBottom) {
      if (offset==-1) {
        themeRecords.insertElementAt(tr, 0);
        fireTableRowsInserted(0, 0);
        idx=0;
      }
      else {
        themeRecords.insertElementAt(tr, numRows-1);
        fireTableRowsInserted(numRows-1, numRows-1);
        idx=numRows-1;
      }
    }
    else {
      themeRecords.insertElementAt(tr, idx+offset);
      fireTableRowsInserted(idx+offset, idx+offset);
      idx=idx+offset;
    }
    jTable1.setRowSelectionInterval(idx, idx);
  }
  public String hasDuplicatedThemes() {
    for (int i=0; i<numRows; i++) {
      String tn1 = ((MapThemeDefinition) themeRecords.elementAt(i)).getName();
      if (tn1==null || tn1.equals(""))
        continue;
      for (int j=i+1; j<numRows; j++) {
        String tn2 = ((MapThemeDefinition) themeRecords.elementAt(j)).getName();
        if (tn2==null || tn2.equals(""))
          continue;
        if (tn1.equals(tn2))
          return "Duplicated theme name '"+tn2+"' found in row "+(j+1)+".";
      }
    }
    return null;
  }

  /**
   * Trims the stored names but not the name passed in.
   */
  public boolean hasTheme(String name) {
    if (name==null)
      return false;
    for (int i=0; i<numRows; i++) {
      String tn1 = ((MapThemeDefinition) themeRecords.elementAt(i)).getName();
      if (tn1==null || tn1.equals(""))
        continue;
      if ((tn1.trim()).equals(name))
        return true;
    }
    return false;
  }

  Vector themeRecords=null;
  protected static int NUM_COLUMNS=2;
  protected static int START_NUM_ROWS=0;
  protected int numRows = 0;

  static final String themeName = MessagesBundle.getMessage("Table_theme_name");
  static final String themeProp = MessagesBundle.getMessage("Table_theme_properties");
  private JTable jTable1 = null;

}
