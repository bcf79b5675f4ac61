/*
 * Holds pairs of SRID and coordinate system name as a read-only two-column Swing table model, with
 * the name first and the SRID second. Rows live in a Vector of ParamAttrRecord, and numRows tracks
 * their count. addNewRow and clearRows fire the matching insert and delete events so that an
 * attached JTable updates. With START_NUM_ROWS at 0, no blank placeholder rows are created.
 */
package oracle.mapviewer.builder.util;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class SRIDTableModel extends AbstractTableModel 
{
	Vector attrRecords=null;
	protected static int NUM_COLUMNS = 2;
	protected static int START_NUM_ROWS = 0;
	/**
	 * addNewRow and clearRows keep this in step with the Vector's size, and getRowCount reports
	 * it.
	 */
	protected int numRows = 0;
	
    final static String csname = "Name";
	final static String srid = "SRID";
    
	public SRIDTableModel() {
        super();
        attrRecords = new Vector();
        for (int i = 0; i < START_NUM_ROWS; i++) {
            attrRecords.addElement(new ParamAttrRecord());
        }
        numRows = START_NUM_ROWS;
    }

    public String getColumnName(int col) {
        switch (col) {
        case 0:
            return csname;
        case 1:
            return srid;
        default:
            return "";
        }
    }

    public int getColumnCount() {
        return NUM_COLUMNS;
    }

    public Class getColumnClass(int col) {
        if (col == 0) {
            return String.class;
        }
        else if (col == 1) {
            return String.class;
        }
        return Object.class;
    }

    /**
     * Cells are never editable, so setValueAt runs only when it is called directly.
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public int getRowCount() {
        // Never reports fewer than START_NUM_ROWS rows; with that value at 0 it returns numRows.
        if (numRows < START_NUM_ROWS)
            return START_NUM_ROWS;
        return numRows;
    }

    /**
     * Any failure, such as a row index past the data, is caught and gives an empty string instead
     * of an exception.
     */
    public Object getValueAt(int row, int col) {
        try {
            ParamAttrRecord t = (ParamAttrRecord)attrRecords.elementAt(row);
            switch (col) {
            case 0:
                return t.csname;
            case 1:
                return t.srid;
            default:
                return "";
            }
        }
        catch (Exception e) {}
        return "";
    }

    public void setValueAt(Object value, int row, int col) {
        Double sc = null;
        ParamAttrRecord tr = (ParamAttrRecord)attrRecords.elementAt(row);
        // A null or blank value is stored as null rather than as an empty string.
        if (value == null || value.toString().trim().length() == 0) {
            if (col == 0) {
                tr.csname = null;
            }
            else if (col == 1) {
                tr.srid = null;
            }
        }
        else {            
            if (col == 0) {
                tr.csname = value.toString();
            }
            else if (col == 1) {
                tr.srid = value.toString();
            }
        }
        fireTableCellUpdated(row, col);
    }

	public void clearRows()
	{
		attrRecords.removeAllElements();
		int oldRows = numRows;
		numRows = START_NUM_ROWS;
		// Deletion is announced only when rows existed, for the old range: 5 rows give
		// fireTableRowsDeleted(0, 4).
		if (oldRows > START_NUM_ROWS){
			fireTableRowsDeleted(START_NUM_ROWS, oldRows-1);
		}
        for (int i = 0; i < START_NUM_ROWS; i++) {
            attrRecords.addElement(new ParamAttrRecord());
        }
		fireTableRowsUpdated(0, START_NUM_ROWS - 1);
		numRows = START_NUM_ROWS;
	}
	
	void addNewRow( int idx, String id, String name)
	{ 
		// A row with a null SRID or a null name is dropped silently, so a query row with a null
		// column never appears.
		if (id == null || name == null)
			return;

		ParamAttrRecord trec = new ParamAttrRecord();
		
		trec.srid = id;
		trec.csname = name;
		// -1 appends: with 3 rows, numRows becomes 4 and the insert event covers row 3.
		if (idx==-1){
			attrRecords.add(trec);
			numRows++;
			fireTableRowsInserted(numRows-1, numRows-1);	
		}
		else{
			// Any other idx inserts after that index, so idx 2 places the row at position 3 and
			// shifts later rows down.
			attrRecords.insertElementAt(trec, idx+1); 
			numRows++;
			fireTableRowsInserted(idx+1, idx+1);
		}
		
		return;
	}

    /**
     * One table row; the model reads and writes its fields directly.
     */
    class ParamAttrRecord {
        String csname = null;
        String srid = null;
    }
}
