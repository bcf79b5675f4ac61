package oracle.mapviewer.builder.style.advanced.collectionstyle;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/** 
 * Table model used in CollectionStyleEditor.
 */
public class CollectionStyleTableModel extends AbstractTableModel
{
    /**
     * One CollectionRecord per table row. numRows is kept separately and every mutator updates it
     * together with this vector, so the two must stay equal.
     */
    Vector attrRecords = null;
    protected static int NUM_COLUMNS = 2;
    protected static int START_NUM_ROWS = 0;
    protected int numRows = 0;

    /**
     * Table column names initialization.
     */
    static final String columnName = MessagesBundle.getMessage("Table_style");
    static final String attrName = MessagesBundle.getMessage("Table_shape_type");

    /**
     * Creates a default instance.
     */
    public CollectionStyleTableModel()
    {
        super();
        attrRecords = new Vector();
        // With START_NUM_ROWS at 0 this loop adds nothing, and the table starts empty.
        for (int i = 0; i < START_NUM_ROWS; i++)
            attrRecords.addElement(new CollectionRecord());
        numRows = START_NUM_ROWS;
    }

    /**
     * Returns the colmun name of given column.
     */
    public String getColumnName(int col)
    {
        switch (col)
        {
            case 0: return columnName;
            case 1: return attrName;
            default: return "";
        }
    }

    /**
     * Returns number of columns of the table.
     * @return the number of columns of the table
     */
    public int getColumnCount()
    {
        return NUM_COLUMNS;
    }

    /**
     * Returns Class object of given column.
     */
    public Class getColumnClass(int col)
    {
        if (col == 0)
            return String.class;
         else if (col == 1)
            return String.class;
        else
            return Object.class;
    }

    public boolean isCellEditable(int row, int col)
    {
        return true;
    }

    /**
     * Returns the number of rows of the table.
     * @return the number of rows of the table
     */
    public int getRowCount()
    {
        // The reported row count never falls below START_NUM_ROWS.
        if (numRows < START_NUM_ROWS)
            return START_NUM_ROWS;
        else
            return numRows;
    }

    /**
     * Returns the object of given cell.
     * @param row the row numbet of the cell
     * @param col the column number of the cell
     * @return the object in the specified cell
     */
    public Object getValueAt(int row, int col)
    {
        String shapeType;
        try
        {
            // A row index out of range lands in the catch block and yields "", so rendering never
            // throws for a bad row.
            CollectionRecord t = (CollectionRecord)attrRecords.elementAt(row);
            switch (col)
            {
            case 0:
                return t.styleName;
            case 1:
                shapeType = t.shapeType;
                break;
            default:
                return "";
            }
            return shapeType;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Sets the value in the specified cell.
     * @param value the value of the specified cell
     * @param row the row number of the cell
     * @param col the column number of the cell
     */
    public void setValueAt(Object value, int row, int col)
    {
        Double sc = null;
        // Unlike getValueAt, an out-of-range row throws here.
        CollectionRecord tr = (CollectionRecord)attrRecords.elementAt(row);
        // Blank or whitespace-only input clears the field to null, not "", so getStyleNames and
        // getShapeTypes report null for cleared cells. A column other than 0 or 1 changes nothing
        // but still fires an update.
        if (value==null || value.toString().trim().length() == 0)
        {
            // null value
            if (col == 0)
                tr.styleName = null;
            else if (col == 1)
                tr.shapeType = null;
        }
        else
        {
            if (col == 0)
                tr.styleName = value.toString();
            else if (col == 1)
                tr.shapeType = value.toString();
        }
        fireTableCellUpdated(row, col);
    }

    /**
     * Clears the table rows.
     */
    public void clearRows()
    {
        // Returning early avoids firing a deletion for the range 0..-1 on an empty table.
        if (numRows == 0)
            return;
        attrRecords.removeAllElements();
        // The event is fired before numRows is reset so the range covers the old rows; with 3 rows
        // it reports 0..2.
        fireTableRowsDeleted(0, numRows-1);
        numRows = 0;
    }

    /**
     * Gets all specified style names.
     * @return an array of all style names
     */
    public String[] getStyleNames()
    {
        // An empty table gives null, not an empty array, so callers must check for null.
        if (numRows < 1)
            return null;
        String[] slices = new String[numRows];
        for (int i = 0; i < numRows; i++)
        {
            CollectionRecord tr = (CollectionRecord)attrRecords.elementAt(i);
            slices[i] = tr.styleName;
        }
        return slices;
    }

    /**
     * Gets all specified shape types.
     * @return an array of all shape types
     */
    public String[] getShapeTypes()
    {
        if (numRows < 1)
            return null;
        String[] attrs = new String[numRows];
        for (int i = 0; i < numRows; i++)
        {
            CollectionRecord tr = (CollectionRecord)attrRecords.elementAt(i);
            attrs[i] = tr.shapeType;
        }
        return attrs;
    }


    /**
     * Adds a new row after the specified row.
     * @param idx the specified row
     */
    public void addNewRow(int idx, String style, String shape)
    {
    	// A null style name is refused with a dialog and no row is added. An empty name and a null
    	// shape are accepted.
    	if (style == null)
    	{
            String message = "Style name must be defined";
            JOptionPane.showMessageDialog(null, message, "error",
                            JOptionPane.ERROR_MESSAGE);
			return;
    	}
        CollectionRecord trec = new CollectionRecord();
		trec.styleName = style;
		trec.shapeType = shape;
        // idx may run from -1 to numRows-1. For example, idx 2 puts the new row at index 3, and
        // idx numRows-1 also ends up at the end.
        if (idx == -1) // append the new row to the last
        {
            attrRecords.add(trec);
            // Before the increment, numRows is the index of the appended row.
            fireTableRowsInserted(numRows, numRows);
        }
        else    // insert the new row after the specified row
        {
            attrRecords.insertElementAt(trec, idx+1);
            fireTableRowsInserted(idx+1, idx+1);
        }
        numRows++;
    }

    /**
     * Deletes the specified row.
     * @param idx the specified row
     */
    public void deleteRow(int idx)
    {
        // idx must be a valid row, or removeElementAt throws before any event or count change.
        attrRecords.removeElementAt(idx);
        fireTableRowsDeleted(idx, idx);
        numRows--;
        // keep at least START_NUM_ROWS rows in the table
        if (numRows < START_NUM_ROWS)
        {
            attrRecords.addElement(new CollectionRecord());
            fireTableRowsInserted(numRows, numRows);
            numRows++;
        }
    }

    /**
     * Moves the specified row by one position, or to the top or bottom.
     * @param idx the specified row
     * @param topBottom true to move to the top or bottom, false to move
     *   by one position
     * @param offset -1 means move up (or to the top), 1 means move down
     *   (or to the bottom)
     */
    public void moveRow(int idx, boolean topBottom, int offset)
    {
    	// Moving the first row up or the last row down is a no-op, whether by one step or to the
    	// end.
    	if ((idx == 0 && topBottom && offset == -1)
    		|| (idx == numRows-1 && topBottom && offset == 1)
    		|| (idx == 0 && !topBottom && offset == -1)
    		|| (idx == numRows-1 && !topBottom && offset == 1))
    		return;

    	// The record is taken out and its deletion fired first, so the reinsert index below refers
    	// to a list one shorter. numRows is left alone because the count is restored.
    	CollectionRecord tr =(CollectionRecord)attrRecords.remove(idx);
        fireTableRowsDeleted(idx, idx);
        if (topBottom)
        {
        	if (offset == -1) // move to top
        	{
                attrRecords.insertElementAt(tr, 0);
                fireTableRowsInserted(0, 0);
        	}
        	else	// move to bottom
        	{
        		// After removal the list holds numRows-1 elements, so this index is the end. With
        		// 5 rows, row 1 is reinserted at 4.
        		attrRecords.insertElementAt(tr, numRows -1);
                fireTableRowsInserted(numRows -1, numRows -1);
        	}

        }
        else
        {
	        // The removal shifts later rows up, so idx+offset is right in both directions. Row 2
	        // moving down lands at 3, and moving up lands at 1.
	        attrRecords.insertElementAt(tr, idx + offset);
	        fireTableRowsInserted(idx + offset, idx + offset);
        }
    }

    /**
     * Updates the specified row with specified values.
     * @param row the row number to update
     * @param style the new style name
     * @param shape the new shape type
     * @return true if the updating is sucessful, false otherwise
     */
    public boolean updateRow(int row, String style, String shape)
    {
        // An out-of-range row returns false instead of throwing.
        if (row < 0 || row > numRows-1)
        {
            return false;
        }
        CollectionRecord trec = (CollectionRecord)attrRecords.elementAt(row);
        trec.styleName = style;
        trec.shapeType = shape;
        fireTableRowsUpdated(row, row);
        return true;
    }

    /**
     * CollectionRecord object is used in table model.
     */
    class CollectionRecord
    {
        /**
         * The style name and shape type of the collection record.
         */
		String styleName = null;
		/**
		 * A null field means an unset cell.
		 */
		String shapeType = null;
    }
}
