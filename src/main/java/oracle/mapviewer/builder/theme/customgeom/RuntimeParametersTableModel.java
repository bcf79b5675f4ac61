/*
 * Table model for runtime parameters with three columns: attribute name, value and an encrypted
 * flag. Each row is an AttrRecord in attrRecords, and addRecord, removeRecord and clearData keep
 * numRows equal to its size while firing the matching table events so an attached JTable redraws.
 * Column titles come from the message bundle and can be replaced per column.
 */
package oracle.mapviewer.builder.theme.customgeom;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class RuntimeParametersTableModel extends AbstractTableModel
{
    Vector attrRecords = null;
    /**
     * START_NUM_ROWS is zero, so the model starts empty and clearData leaves it empty; getRowCount
     * never reports fewer rows than this.
     */
    protected static int NUM_COLUMNS = 3;
    protected static int START_NUM_ROWS = 0;
    protected int numRows = 0;

    private String attributeColumn = MessagesBundle.getMessage("Table_attribute");
    private String valueColumn = MessagesBundle.getMessage("Table_value");
    private String encryptedColumn = MessagesBundle.getMessage("Table_encrypted");

    /**
     * One row; any field may be null, e.g. a row with no encrypted flag.
     */
    class AttrRecord
    {
        String attribute = null;
        String value = null;
        Boolean encrypted = null;
    }

    public RuntimeParametersTableModel()
    {
        super();
        attrRecords = new Vector();
        for (int i = 0; i < START_NUM_ROWS; i++)
            attrRecords.addElement(new AttrRecord());
        numRows = START_NUM_ROWS;
    }

    public String getColumnName(int col)

    {
        switch (col)
        {
        case 0:
            return attributeColumn;
        case 1:
            return valueColumn;
        case 2:
            return encryptedColumn;
        default:
            return "";
        }
    }

    public void setColumnName(int col, String colName)
    {
        // Null or blank titles and columns outside 0..2 are ignored; the title is stored trimmed
        // and a structure change is fired so headers are rebuilt.
        if ((colName == null) || (colName.trim().length() < 1) || (col < 0) ||
            (col > 2))
            return;
        switch (col)
        {
        case 0:
            attributeColumn = colName.trim();
            break;
        case 1:
            valueColumn = colName.trim();
            break;
        case 2:
            encryptedColumn = colName.trim();
            break;
        default:
            break;
        }
        fireTableStructureChanged();
    }

    public int getColumnCount()
    {
        return NUM_COLUMNS;
    }

    /**
     * Declaring column 2 as Boolean lets JTable show it as a checkbox.
     */
    public Class getColumnClass(int col)
    {
        if (col == 0)
            return String.class;
        if (col == 1)
            return String.class;
        if (col == 2)
            return Boolean.class;
        return null;
    }

    /**
     * Every cell is editable, including the attribute name.
     */
    public boolean isCellEditable(int row, int col)
    {
        return true;
    }

    public int getRowCount()
    {
        if (numRows < START_NUM_ROWS)
            return START_NUM_ROWS;
        else
            return numRows;
    }

    /**
     * Out-of-range rows are caught and shown as an empty string, as are unknown columns.
     */
    public Object getValueAt(int row, int col)
    {
        try
        {
            AttrRecord t = (AttrRecord) attrRecords.elementAt(row);
            switch (col)
            {
            case 0:
                return t.attribute;
            case 1:
                return t.value;
            case 2:
                return t.encrypted;
            default:
                return "";
            }
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Unlike getValueAt, an out-of-range row throws; values are cast to the column's type and an
     * unknown column is ignored.
     */
    public void setValueAt(Object value, int row, int col)
    {
        AttrRecord rr = (AttrRecord) attrRecords.elementAt(row);
        switch (col)
        {
        case 0:
            rr.attribute = (String) value;
            fireTableCellUpdated(row,col);
            break;
        case 1:
            rr.value = (String) value;
            fireTableCellUpdated(row,col);
            break;
        case 2:
            rr.encrypted = (Boolean) value;
            fireTableCellUpdated(row,col);
            break;
        default:
            break;
        }
    }

    /**
     * Fires a delete for the old rows before resetting, then refills with START_NUM_ROWS blank
     * records.
     */
    public void clearData()
    {
        attrRecords.removeAllElements();
        if (numRows > START_NUM_ROWS)
            fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
        for (int i = 0; i < START_NUM_ROWS; i++)
            attrRecords.addElement(new AttrRecord());
        fireTableRowsUpdated(0, START_NUM_ROWS - 1);
        numRows = START_NUM_ROWS;
    }

    public void addRecord(String attribute, String value, Boolean encrypted)
    {
        AttrRecord newrec = new AttrRecord();
        newrec.attribute = attribute;
        newrec.value = value;
        newrec.encrypted = encrypted;
        attrRecords.add(newrec);
        // The insert event uses the old count as the new row's index, e.g. a third row is reported
        // at index 2, before numRows is raised.
        fireTableRowsInserted(numRows, numRows);
        numRows++;
    }

    public void removeRecord(int idx)
    {
        // Indexes outside 0..numRows-1 are ignored.
        if ((idx >= 0) && (idx < numRows))
        {
            attrRecords.remove(idx);
            fireTableRowsDeleted(idx, idx);
            numRows--;
        }
    }

    /**
     * Moves one row: with topBottom it goes to the first row when offset is -1 and to the last row
     * otherwise; without topBottom it shifts by offset.
     */
    public void moveRecord(int idx, boolean topBottom, int offset)
    {
        // Refuses to move the first row up or the last row down (offset -1 at index 0, offset +1
        // at index numRows-1) in either mode.
        if (((idx != 0) || topBottom || (offset != -1)) &&
            ((idx != numRows - 1) || topBottom || (offset != 1)) &&
            ((idx != 0) || !topBottom || (offset != -1)) &&
            ((idx != numRows - 1) || !topBottom || (offset != 1)))
        {
            AttrRecord tr = (AttrRecord) attrRecords.remove(idx);
            fireTableRowsDeleted(idx, idx);
            if (topBottom)
            {
                if (offset == -1)
                {
                    attrRecords.insertElementAt(tr, 0);
                    fireTableRowsInserted(0, 0);
                    idx = 0;
                }
                else
                {
                    // After the removal the vector holds numRows-1 records, so inserting at
                    // numRows-1 appends; e.g. with 4 rows the record lands at index 3.
                    attrRecords.insertElementAt(tr, numRows - 1);
                    fireTableRowsInserted(numRows - 1, numRows - 1);
                    idx = numRows - 1;
                }
            }
            else
            {
                // E.g. idx 1 with offset 1 removes the record and reinserts it at index 2,
                // swapping it with its neighbour.
                attrRecords.insertElementAt(tr, idx + offset);
                fireTableRowsInserted(idx + offset, idx + offset);
                idx += offset;
            }
        }
    }
}
