/*
 * Keeps the rows of a three-column Swing table (parameter, value, type) as ParamAttrRecord objects
 * in a Vector, with numRows counting them. Rows come in through addNewRow, which fires the
 * matching insert event. Value and type cells are then edited in place through setValueAt. The
 * getParam* methods read the columns back as parallel arrays, so index i of each array describes
 * the same row. clearRows empties the Vector, and because START_NUM_ROWS is 0 the model starts and
 * resets with no rows.
 */
package oracle.mapviewer.builder.control;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class BindingParametersTableModel extends AbstractTableModel {
  /**
   * One record per table row in display order; numRows must equal its size, because the getParam*
   * loops read indexes 0 to numRows-1.
   */
  Vector attrRecords = null;
  
  protected static int NUM_COLUMNS = 3;
  
  /**
   * With this at 0, the loops in the constructor and clearRows add nothing, and getRowCount simply
   * returns numRows.
   */
  protected static int START_NUM_ROWS = 0;

  protected int numRows = 0;

  static final String paramId = "Parameter";
  static final String paramValue = "Value";
  static final String paramType = "Type";

  public BindingParametersTableModel() {
    attrRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++) {
      attrRecords.addElement(new ParamAttrRecord());
    }
    numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col) {
    switch (col) {
      case 0 :
        return paramId;
      case 1 :
        return paramValue;
      case 2 :
        return paramType;
      default :
        return "";
    }
  }

  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  public Class getColumnClass(int col) {
    if (col == 0) {
      return String.class;
    } else if (col == 1) {
      return String.class;
    } else if (col == 2) {
      return String.class;
    }
    return Object.class;
  }

  /**
   * Only column 0, the parameter name, is read-only; value and type stay editable.
   */
  public boolean isCellEditable(int row, int col) {
    if (col == 0) {
      return false;
    }
    return true;
  }

  public int getRowCount() {
    if (numRows < START_NUM_ROWS) {
      return START_NUM_ROWS;
    }
    return numRows;
  }

  /**
   * An out-of-range row makes elementAt throw; the catch turns that into an empty cell instead of
   * an error in the renderer.
   */
  public Object getValueAt(int row, int col) {
    try {
      ParamAttrRecord t = (ParamAttrRecord) attrRecords.elementAt(row);
      switch (col) {
        case 0 :
          return t.paramId;
        case 1 :
          return t.paramValue;
        case 2 :
          return t.paramType;
        default :
          return "";
      }
    } catch (Exception e) {
      return "";
    }
  }

  public void setValueAt(Object value, int row, int col) {
    Double sc = null;
    ParamAttrRecord tr = (ParamAttrRecord) attrRecords.elementAt(row);
    // Blank or whitespace-only input is stored as null rather than "", so the getParam* arrays
    // report that cell as null.
    if (value == null || value.toString().trim().length() == 0) {
      if (col == 0) {
        tr.paramId = null;
      } else if (col == 1) {
        tr.paramValue = null;
      } else if (col == 2) {
        tr.paramType = null;
      }
    } else {
      if (col == 0) {
        tr.paramId = value.toString();
      } else if (col == 1) {
        tr.paramValue = value.toString();
      } else if (col == 2) {
        tr.paramType = value.toString();
      }
    }      
    fireTableCellUpdated(row, col);
  }

  public void clearRows() {
    attrRecords.removeAllElements();
    // The deletion event covers the old rows; with three rows it fires (0, 2).
    if (numRows > START_NUM_ROWS) {
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
    }
    //create START_NUM_ROWS rows
    for (int i = 0; i < START_NUM_ROWS; i++) {
      attrRecords.addElement(new ParamAttrRecord());
    }
    fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    numRows = START_NUM_ROWS;
  }
  
  public String[] getParamIds() {
    // With no rows this returns null, not an empty array, so callers must check for null.
    if (numRows < 1) 
      return null;
    String[] ids = new String[numRows];
    for (int i = 0; i < numRows; i++) {
      String asc = null;
      ParamAttrRecord tr = (ParamAttrRecord) attrRecords.elementAt(i);
      asc = tr.paramId;
      ids[i] = asc;
    }
    return ids;
  }

  public String[] getParamValues() {
    if (numRows < 1) 
      return null;
    String[] attrs = new String[numRows];
    for (int i = 0; i < numRows; i++) {
      String asc = null;
      ParamAttrRecord tr = (ParamAttrRecord) attrRecords.elementAt(i);
      asc = tr.paramValue;
      attrs[i] = asc;
    }
    return attrs;
  }

  public String[] getParamTypes() {
    if (numRows < 1) 
      return null;
    String[] attrs = new String[numRows];
    for (int i = 0; i < numRows; i++) {
      String asc = null;
      ParamAttrRecord tr = (ParamAttrRecord) attrRecords.elementAt(i);
      asc = tr.paramType;
      attrs[i] = asc;
    }
    return attrs;
  }

  /**
   * A row with a null value or type is refused with an error dialog and nothing is added. A null
   * name gets the id numRows+1, so the third row added unnamed is called "3". An idx of -1 appends
   * the row; any other idx inserts it after that row, so idx 0 puts the new record at position 1.
   */
  void addNewRow(int idx, String name, String value, String type) {
    if (value == null || type == null) {
      String message = MessagesBundle.getMessage("Undefined_value_and_type");
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                    message, MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
      return;
    } else {
      ParamAttrRecord trec = new ParamAttrRecord();
      if (name == null)
        trec.paramId = String.valueOf(numRows+1); 
      else
        trec.paramId = name; 
      trec.paramValue = value;
      trec.paramType = type;  
      
      if (idx == -1) {
        attrRecords.add(trec);
        fireTableRowsInserted(numRows, numRows);
      } else {  
        attrRecords.insertElementAt(trec, idx+1);
        fireTableRowsInserted(idx+1, idx+1);
      }
      // numRows is raised only after the insert event, so the append branch above uses the old
      // count as the new row's index.
      numRows ++;
    }
  }

  /**
   * Plain holder for one row; null in a field means the cell is unset.
   */
  class ParamAttrRecord {
    String paramId = null;
    String paramValue = null;
    String paramType = null;
  }
}
