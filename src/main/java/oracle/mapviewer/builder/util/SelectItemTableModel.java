/*
 * Swing table model for a checklist in which each row holds a Boolean selection, shown as an
 * editable check box, and a read-only String item. Rows are kept in attrRecords with numRows as
 * their count, and every mutator fires the matching table event so attached tables repaint.
 * Callers fill the model with addRecord, read the checked items with getSelectedItems, and reset
 * it with clearData or unselectAllItems.
 */
package oracle.mapviewer.builder.util;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class SelectItemTableModel extends AbstractTableModel
{
    ////////////////////////////////////////////////////////////////////////////
    // fields
    Vector attrRecords = null;

    protected static int NUM_COLUMNS = 2;
    /**
     * This is zero, so the constructor and clearData add no placeholder rows and the row count is
     * simply numRows.
     */
    protected static int START_NUM_ROWS = 0;

    protected int numRows = 0;

    /**
     * These names are static, so a name set through setItemColumnName applies to every instance of
     * this model.
     */
    static String selColumn = "Select";
    static String itemColumn = "Item";


    ////////////////////////////////////////////////////////////////////////////
    public SelectItemTableModel ()
    {
        super();

        attrRecords = new Vector();

        for (int i=0; i<START_NUM_ROWS; i++)
            attrRecords.addElement(new AttrRecord());
        numRows = START_NUM_ROWS;
    }

    ////////////////////////////////////////////////////////////////////////////
    public String getColumnName (int col)
    {
        switch (col)
        {
            case 0: return selColumn;
            case 1: return itemColumn;
        }
        return "";
    }

    public void setItemColumnName(String colName)
    {
        if (colName == null)
            return;

        itemColumn = colName.trim();

        // A header change counts as a structure change, so attached tables rebuild their columns.
        fireTableStructureChanged();
    }

    ////////////////////////////////////////////////////////////////////////////
    public int getColumnCount()
    {
        return NUM_COLUMNS;
    }

    ////////////////////////////////////////////////////////////////////////////
    public Class getColumnClass (int col)
    {
        if (col == 0)
            return Boolean.class;
        else if (col == 1)
            return String.class;
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////
    public boolean isCellEditable(int row, int col)
    {
        if (col == 0)
            return true;
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////
    public int getRowCount()
    {
        if (numRows < START_NUM_ROWS)
            return START_NUM_ROWS;
        else
            return numRows;
    }

    ////////////////////////////////////////////////////////////////////////////
    public Object getValueAt(int row, int col)
    {
        // A row outside the vector falls into the catch block and shows an empty string instead of
        // throwing.
        try
        {
            AttrRecord t = (AttrRecord)attrRecords.elementAt(row);
            switch (col)
            {
                case 0: return t.selection;
                case 1: return t.item;
            }
        }
        catch (Exception e)
        {
            return "";
        }
        return "";
    }

    ////////////////////////////////////////////////////////////////////////////
    public void setValueAt(Object value, int row, int col)
    {
        // The value must match the column class, Boolean for column 0 and String for column 1, or
        // the cast fails.
        AttrRecord rr = (AttrRecord)(attrRecords.elementAt(row));
        switch (col)
        {
            case 0:
                rr.selection = (Boolean)value;
                fireTableCellUpdated (row, col);
                break;
            case 1:
                rr.item = (String)value;
                fireTableCellUpdated (row, col);
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    public void clearData()
    {
        // utility function that simply clears out all the records.

        attrRecords.removeAllElements();

        // Deletion is reported for the old rows 0 to numRows-1 after the vector is emptied. With
        // START_NUM_ROWS at zero, the placeholder loop adds nothing.
        if (numRows > START_NUM_ROWS)
            fireTableRowsDeleted(START_NUM_ROWS, numRows-1);
        for (int i=0; i<START_NUM_ROWS; i++)
            attrRecords.addElement(new AttrRecord());
        fireTableRowsUpdated (0, START_NUM_ROWS-1);
        numRows = START_NUM_ROWS;

    }

    ////////////////////////////////////////////////////////////////////////////
    public void addRecord (Boolean select, String dsrc)
    {
        AttrRecord newrec = new AttrRecord();
        newrec.selection = select;
        newrec.item = dsrc;
        attrRecords.add (newrec);
        // The event uses the old count as the new row's index, so numRows is incremented only
        // afterwards.
        fireTableRowsInserted(numRows, numRows);
        numRows++;
    }

    ////////////////////////////////////////////////////////////////////////////
    public void removeRecord (int idx)
    {
        if (idx < 0 || idx >= numRows)
            return;

        attrRecords.remove(idx);
        fireTableRowsDeleted(idx, idx);
        numRows--;
    }

    ////////////////////////////////////////////////////////////////////////////
    public String[] getSelectedItems()
    {
        // Returns null rather than an empty array when there are no rows or nothing is checked.
        // For example, rows (true,A), (false,B), (true,C) give {A, C}.
        if (numRows == 0)
            return null;

        ArrayList selItems = new ArrayList();
        for (int i = 0; i < numRows; i++)
        {
            AttrRecord rr = (AttrRecord)(attrRecords.get(i));
            if (rr.selection)
                selItems.add(rr.item);
        }

        if (selItems.size() == 0)
            return null;

        return (String[])selItems.toArray(new String[selItems.size()]);
    }
    
    public void unselectAllItems()
    {
        if (numRows == 0)
            return;

        for (int i = 0; i < numRows; i++)
        {
            AttrRecord rr = (AttrRecord)(attrRecords.get(i));
            // A single data-changed event after the loop covers all rows.
            rr.selection = new Boolean(false);
        }
        fireTableDataChanged();
    }

    ////////////////////////////////////////////////////////////////////////////
    class AttrRecord
    {
        /**
         * One table row: the check box state and the item text.
         */
        Boolean selection = null;
        String item = null;
    }
}
