/*
 * Backs the network path table with a Vector of records, one per row, each holding a path id, a
 * style name and a Boolean show flag. Rows are added with addNewPath, removed with deletePath or
 * clearRuleData, and updated by id with setPathStyle, each firing the matching table event so the
 * view and its listeners refresh. The row count is kept in numRows alongside the Vector, and each
 * of these mutators adjusts the two together. getVisibleIds and getVisibleStyles return the shown
 * rows as index-aligned arrays.
 */
package oracle.mapviewer.builder.theme.network;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class NetworkPathTableModel extends AbstractTableModel
{
    Vector ruleRecords= null;
    protected static int NUM_COLUMNS=3;
    /**
     * Count of empty placeholder records that the constructor, clearRuleData and deletePath pad
     * the table up to; it is 0 here.
     */
    protected static int START_NUM_ROWS=0;
    protected int numRows=0;

    static final String idColumn =
      MessagesBundle.getMessage("Table_pathid");
    static final String styleColumn =
      MessagesBundle.getMessage("Table_style");
    static final String showColumn =
      MessagesBundle.getMessage("Table_show");
    

    public NetworkPathTableModel()
    {
	    ruleRecords= new Vector();
	    for(int i=0;i<START_NUM_ROWS;i++)
        ruleRecords.addElement(new RuleRecord());
	    numRows=START_NUM_ROWS;
    }

    public String getColumnName(int col)
    {
	    switch(col)
      {
  	    case 0 : return idColumn;
	      case 1 : return styleColumn;
  	    case 2 : return showColumn;
        default : return "";
      }
    }

    public int getColumnCount()
    {
    	return NUM_COLUMNS;
    }

    public Class getColumnClass(int col) 
    {
      // Column 2 reports Boolean so the table renders and edits it as a check box.
      if (col == 2) return Boolean.class;
      
      return String.class;
   }

    /**
     * path id column is not editable
     */
    public boolean isCellEditable(int row, int col)
    {
      if (col == 0) return false;
      
      return true;          
    }

    public int getRowCount()
    {
      if(numRows<START_NUM_ROWS) return START_NUM_ROWS;
      return numRows;
    }

    public Object getValueAt(int row, int col)
    {
	    // Any failure, such as a row index past the end of the Vector, yields an empty string
	    // instead of an exception.
	    try
      {
        RuleRecord t=(RuleRecord)ruleRecords.elementAt(row);
        switch(col)
        {
            case 0: return t.idColumn;
            case 1: return t.styleColumn;
            case 2: return t.showColumn;
            default: return "";
        }
    	}
  	  catch (Exception e)
      {
	      return "";
      }
    }

    public void setValueAt(Object value, int row, int col)
    {
      RuleRecord rr = (RuleRecord)ruleRecords.elementAt(row);
      switch(col)
      {
          case 0:
            rr.idColumn = (String)value;
            break;
          case 1:
            rr.styleColumn = (String)value;
            break;
          case 2:
            rr.showColumn = (Boolean)value;
            break;
          default:
            break;
      }

      fireTableCellUpdated(row,col);
    }

    public void clearRuleData()
    {
      ruleRecords.removeAllElements();
	    // Deletion is announced for the old rows 0 to numRows-1 before numRows is reset.
	    if(numRows>START_NUM_ROWS)
        fireTableRowsDeleted(START_NUM_ROWS,numRows-1);
	    for(int i=0;i<START_NUM_ROWS;i++)
        ruleRecords.addElement(new RuleRecord());
	    if(START_NUM_ROWS>0)
        fireTableRowsUpdated(0,START_NUM_ROWS-1); 
	    
      numRows=START_NUM_ROWS;
    }

    public void addNewPath(int idx, 
                                  String id,
                                  String style,
                                  boolean show)
    {
	    RuleRecord rr = new RuleRecord();
      rr.idColumn = id;
	    rr.styleColumn = style;
      rr.showColumn = new Boolean(show);
	   
      // An idx of -1 appends and announces row numRows, the old count, as the new last row;
      // otherwise the record goes after idx, so idx 2 inserts at row 3.
      if (idx == -1)
      {
         ruleRecords.add(rr);
         fireTableRowsInserted(numRows,numRows);
      }
      else
      {
          ruleRecords.insertElementAt(rr,idx+1);
          fireTableRowsInserted(idx+1,idx+1);
      }

      numRows++;
    }

   public void deletePath(int idx)
    {
      ruleRecords.removeElementAt(idx);
      fireTableRowsDeleted(idx,idx);
	    numRows--;
 	    // Keeps at least START_NUM_ROWS rows by adding an empty record back.
 	    if(numRows<START_NUM_ROWS)
	    {
        ruleRecords.addElement(new RuleRecord());
        fireTableRowsInserted(numRows,numRows);
        numRows++;
      }
    }

    public String[] getVisibleIds()
    {
      if (ruleRecords.size() == 0)
         return null;
      else
      {
        ArrayList ids = new ArrayList();
        for (int i=0; i<ruleRecords.size(); i++)
        {
           RuleRecord rr = (RuleRecord)ruleRecords.get(i);
           if (rr.showColumn.booleanValue())
             ids.add(rr.idColumn);
        }
        
        if (ids.size() == 0) return null;
        
        String[] idlist = new String[ids.size()];

        return (String[])ids.toArray(idlist);
      }
    }

    public String[] getVisibleStyles()
    {
      if (ruleRecords.size() == 0)
         return null;
      else
      {
        ArrayList styles = new ArrayList();
        for (int i=0; i<ruleRecords.size(); i++)
        {
           RuleRecord rr = (RuleRecord)ruleRecords.get(i);
           if (rr.showColumn.booleanValue())
           {
             // A null style is stored as an empty string so each entry still lines up with the
             // same index of getVisibleIds.
             if (rr.styleColumn == null)
                styles.add("");
             else
                styles.add(rr.styleColumn);
           }
        }
        
        if (styles.size() == 0) return null;
        
        String[] idlist = new String[styles.size()];

        return (String[])styles.toArray(idlist);
      }
    }

  public void setPathStyle(String id, String style, boolean show)
  {
    // Ignores calls with no rows, a null id or a null style; otherwise updates only the first row
    // whose id matches ignoring case, then returns.
    if (ruleRecords.size() == 0 || id == null || style == null)
      return;
    else
    {
        for (int i=0; i<ruleRecords.size(); i++)
        {
           RuleRecord rr = (RuleRecord)ruleRecords.get(i);
           if (rr.idColumn.equalsIgnoreCase(id))
           {
             rr.styleColumn = style;
             rr.showColumn = new Boolean(show);

             fireTableRowsUpdated(i,i);
             return;
           }
        }
    }
  }

class RuleRecord { //One row of the path table: id, style and visibility
    String idColumn= null;
    String styleColumn= null;
    /**
     * A fresh record is hidden, so it stays out of the visible arrays until its flag is set.
     */
    Boolean showColumn = new Boolean(false);
}
}
