package oracle.mapviewer.builder.wizard.model.topology;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.share.RenderingRule;

public class LayerLevelTableModel extends AbstractTableModel {
  Vector  attrRecords   = null; // Vector<HierLevelRecord>
  /**
   * With zero start rows, the table begins empty and holds no placeholder rows.
   */
  protected static int NUM_COLUMNS   = 3;
  protected static int START_NUM_ROWS = 0;
  protected int    numRows    = 0;

  static final String levelId = "Level";
  static final String tbName = "Table Name";
  static final String groupAttr = "Group Attribute";

  public LayerLevelTableModel() {
    attrRecords = new Vector<HierLevelRecord>();
    for (int i = 0; i < START_NUM_ROWS; i++)
      attrRecords.addElement(new HierLevelRecord());
    numRows=START_NUM_ROWS;
  }

  /**Get the name of the column
    * @param col the column index 
    */
  public String getColumnName(int col) {
    switch(col){
      case 0 :return levelId;
      case 1 :return tbName;
      case 2 :return groupAttr;
      default:return "";
    }  
  }
  
  /**Get the number of columns in the table
    */
  public int getColumnCount() {
    return NUM_COLUMNS;
  }
  
  /**Get the class of the values in the columns
    * @param col the table column
    */
  public Class getColumnClass(int col) {
    if(col == 0)  
      return Integer.class;
    if(col==1|| col==2)  
      return String.class;
    return Object.class;
  }
  
  /**
    * @param row  the row whose value is to be looked up
    * @param col  the column whose value is to be looked up
    */
  public boolean isCellEditable(int row, int col) {
    if(col == 0) 
      return false;
    return true;
  }
  
  /**Get the number of rows in the table
    */
  public int getRowCount() {
    // Never reports fewer rows than START_NUM_ROWS.
    if(numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    else  
      return numRows;
  }
  
  /**Get the value at a specific row and column
  * @param row  the row whose value is to be looked up
  * @param col  the column whose value is to be looked up
  */
  public Object getValueAt(int row, int col) {
    // Rows out of range, or any other failure, show as an empty string instead of throwing.
    try {
      String groupAttr;
      HierLevelRecord t=(HierLevelRecord)attrRecords.elementAt(row);
      switch(col){
        case 0: return t.level;
        case 1: return t.tableName;
        case 2: groupAttr = t.groupAttr;
                break;
        default: return "";
      }
      return groupAttr;
    }catch (Exception e) {
      return "";
    }
  }
  
  /**Set the value at a specific row and column
  * @param value  the value
  * @param row  the row whose value is to be changed
  * @param col  the column whose value is to be changed
  */
  public void setValueAt(Object value, int row, int col){
    HierLevelRecord tr=(HierLevelRecord)attrRecords.elementAt(row);
    // A null or blank value clears the field. For column 0 a non-numeric value throws
    // NumberFormatException, and a bad row throws from elementAt.
    if(value==null||value.toString().trim().length()== 0){
      if(col==0)      
        tr.level=null; 
      else if(col==1) 
        tr.tableName=null;
      else if(col==2) 
        tr.groupAttr=null;
    } else {
      if (col == 0) 
        tr.level = new Integer(value.toString());
      else if(col==1) 
        tr.tableName=value.toString();
      else if(col==2) 
        tr.groupAttr=value.toString();
    }
    fireTableCellUpdated(row, col);
  }

   // util. methods 
  public void clearRows() {
    attrRecords.removeAllElements();
    if (numRows>START_NUM_ROWS) fireTableRowsDeleted(START_NUM_ROWS, numRows-1); 
    for (int i = 0; i < START_NUM_ROWS; i++) attrRecords.addElement(new HierLevelRecord()); 
    fireTableRowsUpdated(0, START_NUM_ROWS-1);
    numRows=START_NUM_ROWS;
  }
  
  public String[] getTableNames() {
    // Returns null, not an empty array, when there are no rows.
    if(numRows < 1)
      return null;
    String[] tbName=new String[numRows];
    for(int i=0; i<numRows; i++) {
      HierLevelRecord tr=(HierLevelRecord)attrRecords.elementAt(i);
      tbName[i] = tr.tableName;    
    }
    return tbName;
  }

  public String[] getAttributeNames() {
    // Returns null when empty, and entries follow row order like getTableNames.
    if(numRows < 1)
      return null;
    String[] attrs=new String[numRows];
    for(int i=0; i<numRows; i++) {
      HierLevelRecord tr=(HierLevelRecord)attrRecords.elementAt(i);
      attrs[i] = tr.groupAttr;    
    }
    return attrs;
  }

  void addRow(int idx, String tbName, String attr) {
    // Rows without a table name or attribute are ignored.
    if(tbName == null || attr == null)
      return;
    HierLevelRecord trec = new HierLevelRecord();
    // The new row gets the level of its position, and the rows after it move up one level. With 2 rows,
    // addRow(0, ...) inserts at position 1 with level 2.
    trec.level = new Integer(idx == -1 ? numRows+1 : idx+2);
    trec.tableName = tbName;
    trec.groupAttr = attr;
    // -1 appends. Any other idx inserts after that row.
    if(idx == -1) { 
      attrRecords.add(trec);
      fireTableRowsInserted(numRows,numRows);
    }else {
      for(int i=idx+1; i<numRows; i++) {
        HierLevelRecord tr = (HierLevelRecord)attrRecords.elementAt(i);
        tr.level = new Integer(tr.level.intValue()+1);
      }
      attrRecords.insertElementAt(trec,idx+1);
      fireTableRowsInserted(idx+1,idx+1);
    }
    numRows++;
  }

  public void deleteRow(int idx) {
    if(idx<0)
      return;
    // Rows after the removed one move down one level before removal. Levels 1, 2, 3, with index 0
    // deleted, become 1, 2.
    for(int i=idx+1; i<numRows; i++) {
      HierLevelRecord tr = (HierLevelRecord)attrRecords.elementAt(i);
      tr.level = new Integer(tr.level.intValue()-1);        
    }
    attrRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx,idx);
    numRows--;
    if(numRows <START_NUM_ROWS){
      attrRecords.addElement(new RenderingRule());
      fireTableRowsInserted(numRows,numRows);
      numRows++;
    }
  }
 
  class HierLevelRecord {
    Integer level = null;
    String  tableName   = null;
    String  groupAttr   = null;
  }
}
