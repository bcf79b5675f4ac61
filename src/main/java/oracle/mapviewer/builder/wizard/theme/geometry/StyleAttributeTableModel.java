/*
 * Holds the rows of the style/attribute table, each a style or slice name paired with an attribute
 * name, and lets users edit only the attribute column. Rows live in attrRecords, with numRows as
 * their count; addNewRow, clearRows and setValueAt change them and fire the matching table events
 * so the JTable repaints.
 */
package oracle.mapviewer.builder.wizard.theme.geometry;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class StyleAttributeTableModel extends AbstractTableModel
{
  // Model Data
  Vector          attrRecords        = null;
  protected static int NUM_COLUMNS = 2;
  /**
   * START_NUM_ROWS is 0, so a new or cleared model has no rows and the blank-record loops add
   * nothing.
   */
  protected static int START_NUM_ROWS = 0;
  /**
   * Count of records in attrRecords, kept in step by addNewRow and clearRows.
   */
  protected int numRows = 0;

  /**
   * Column titles are read from the message bundle once, when the class loads.
   */
  final static String sliceName =
  MessagesBundle.getMessage("Table_style");
  final static String attrName =
  MessagesBundle.getMessage("Table_attribute");

  /**
  * Constructor
  */
  public StyleAttributeTableModel()
  {
    attrRecords = new Vector();
    for(int i=0;i<START_NUM_ROWS;i++)
      attrRecords.addElement(new StyleAttrRecord() );
    numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col) {
      switch (col) {
      case 0: return sliceName;
      case 1: return attrName;
    }
    return "";
  }

  public int getColumnCount() {
      return NUM_COLUMNS;
  }

  public Class getColumnClass(int col) {
    if( col == 0 )
      return String.class; //Slice Name
    if( col == 1 )
      return String.class; //Attr Name
    return Object.class;
  }

  public boolean isCellEditable(int row, int col) {
      if( col == 1 )
          return true;
      else
          return false;
  }

  public int getRowCount() {
      if( numRows < START_NUM_ROWS)
          return START_NUM_ROWS;
      else
          return numRows;
  }

  /**
   * Any failure, such as a row past the end, yields an empty string instead of an exception.
   */
  public Object getValueAt(int row, int col)
  {
    try {
        StyleAttrRecord t =
                (StyleAttrRecord)attrRecords.elementAt(row);
        switch (col) {
        case 0: return t.styleName;
        case 1: return t.attrName;
        default: return "";
        }
    }
    catch(Exception e) { return ""; }
  }

  /**
   * A null or whitespace-only value stores null, so the name getters can return null entries; for
   * example, typing only spaces into the attribute cell clears it to null.
   */
  public void setValueAt(Object value, int row, int col) {
    Double sc = null;
    StyleAttrRecord tr = (StyleAttrRecord)attrRecords.elementAt(row);
    if (value == null || value.toString().trim().length() == 0) {
      if(col == 0)
        tr.styleName = null;
      else if(col == 1)
        tr.attrName      = null;
    }
    else {
      if(col == 0)
        tr.styleName = value.toString();
      else if( col == 1 )
        tr.attrName  = value.toString();
    } //end else
    fireTableCellUpdated(row, col);
  } //setValueAt

  /**
   * Empties the records and reports rows 0 to oldNumRows-1 as deleted in one event; if there were
   * no rows before, no event fires.
   */
  public void clearRows() {
    attrRecords.removeAllElements();
    for(int i=0; i < START_NUM_ROWS; i++)
      attrRecords.addElement(new StyleAttrRecord());
    int oldNumRows = numRows;
      numRows = START_NUM_ROWS;

    if (oldNumRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, oldNumRows - 1);

    if (START_NUM_ROWS > 0)
      fireTableRowsUpdated(0,START_NUM_ROWS-1);
  }

  /**
   * Returns null rather than an empty array when there are no rows; getAttributeNames does the
   * same for column 1.
   */
  public String[] getStyleNames() {
    if(numRows < 1)
      return null;
    String[] slices = new String[numRows];
    for(int i =0; i < numRows; i++){
      StyleAttrRecord tr = (StyleAttrRecord)attrRecords.elementAt(i);
      slices[i] = tr.styleName;
    }
    return slices;
  }

  public String[] getAttributeNames() {
    if(numRows < 1)
      return null;
    String[] attrs = new String[numRows];
    for(int i =0; i < numRows; i++){
      StyleAttrRecord tr = (StyleAttrRecord)attrRecords.elementAt(i);
      attrs[i] = tr.attrName;
    }
    return attrs;
  }

  /**
   * With idx -1 the row is appended; otherwise it goes after row idx. Example: idx 2 inserts at
   * position 3 and fires an insert for row 3. A null style or attribute shows an error dialog and
   * adds nothing.
   */
  void addNewRow(int idx, String style, String column) {
    if (style == null || column == null) {
      String message = "Style and attribute names must be defined";
      JOptionPane.showMessageDialog(null,message,"error",JOptionPane.ERROR_MESSAGE);
      return;
    }
    StyleAttrRecord trec = new StyleAttrRecord();
    trec.styleName = style;
    trec.attrName = column;

    if (idx == -1) {
      attrRecords.add(trec);
      numRows++;
      fireTableRowsInserted(numRows-1,numRows-1);
    }
    else {
      attrRecords.insertElementAt(trec, idx+1);
      numRows++;
      fireTableRowsInserted(idx+1,idx+1);
    }
  }

  class StyleAttrRecord {
     String   styleName     = null;
     String   attrName      = null;
   }
}
