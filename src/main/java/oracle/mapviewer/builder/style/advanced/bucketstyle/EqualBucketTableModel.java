/*
 * A Swing table model listing range buckets as rows of low value, high value and style name,
 * backed by a Vector of RangeBucketRecord with numRows kept in step with it. loadBucketData clears
 * the table and splits a numeric range into equal-width buckets, each paired with a style name.
 * The add, delete and move methods change rows one at a time and fire the matching table events,
 * and getStyleNames reads the style column back. Only the style column is editable; low and high
 * can still be written through setValueAt.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleVPanelUtil;

/**
 * internal bucket table
 */
public class EqualBucketTableModel extends AbstractTableModel
{
    /**
     * Holds one RangeBucketRecord per row, in display order; every method that changes it also
     * changes numRows and fires a table event.
     */
    Vector bucketRecords = null;
    // 3 columns
    protected static int NUM_COLUMNS = 3;

    // number of rows at start
    protected static int START_NUM_ROWS = 0;

    // current num rows
    protected int numRows = 0;
    /**
     * Column header texts, looked up from the messages bundle once, when the class loads.
     */
    final static String LOW =
                            MessagesBundle.getMessage("Table_low_value");
    final static String HIGH =
                            MessagesBundle.getMessage("Table_high_value");
    final static String STYLE =
                            MessagesBundle.getMessage("Table_style");

    public EqualBucketTableModel()
    {
        bucketRecords = new Vector();
        for (int i = 0; i < START_NUM_ROWS; i++)
        {
            bucketRecords.addElement(new RangeBucketRecord());
        }
        numRows = 0; // set to 0 initially
    }

    public String getColumnName(int col)
    {
        switch (col)
        {
        case 0:
            return LOW;
        case 1:
            return HIGH;
        case 2:
            return STYLE;
        default:
            return "";
        }
    }

    public int getColumnCount()
    {
        return NUM_COLUMNS;
    }

    public Class getColumnClass(int col)
    {
        // The class returned here should match the class of the values
        // returned by getValueAt() for this column.
        if (col == 0)
            return Double.class;
        else if (col == 1)
            return Double.class;
        else if (col == 2)
            return String.class;
        else
            return Object.class;
    }

    public boolean isCellEditable(int row, int col)
    {
        // may not edit first two columns
        if (col == 0 || col == 1)
        {
            return false;
        }
        return true;
    }
    
    public int getRowCount()
    {
        // at least START_NUM_ROWS rows
        if (numRows < START_NUM_ROWS)
        {
            return START_NUM_ROWS;
        }
        return numRows;
    }

    public int getNumberOfRecords()
    {
        return numRows;
    }

    /**
     * Any failure, such as a row past the end of the Vector, is swallowed and shown as an empty
     * string.
     */
    public Object getValueAt(int row, int col)
    {
        try
        {
            RangeBucketRecord rec =
                (RangeBucketRecord)bucketRecords.elementAt(row);
            switch (col)
            {
            case 0:
                return rec.low;
            case 1:
                return rec.high;
            case 2:
                return rec.style;
            default:
                return "";
            }
        }
        catch (Exception e)
        {
        }
        return "";
    }

    /**
     * An empty or blank value clears the cell to null. Otherwise low and high are computed by
     * StyleVPanelUtil, which is given the row's opposite bound, while the style is stored as the
     * value's text.
     */
    public void setValueAt(Object value, int row, int col)
    {
        Double sc = null;
        RangeBucketRecord rec =
            (RangeBucketRecord)bucketRecords.elementAt(row);
        if (value == null ||
            value.toString().trim().length() == 0)
        {
            if (col == 0)
            {
                rec.low = null;
            }
            else if (col == 1)
            {
                rec.high = null;
            }
            else if (col == 2)
            {
                rec.style = null;
            }
        }
        else
        {
            if (col == 0)
            {
                rec.low =
                        StyleVPanelUtil.getLowFromCell(value, rec.high, row,
                                                       col);
            }
            else if (col == 1)
            {
                rec.high =
                        StyleVPanelUtil.getHighFromCell(value, rec.low, row,
                                                        col);
            }
            else
            {
                rec.style = value.toString();
            }
        }
        fireTableCellUpdated(row, col);

    }

    /**
     *
     * Clear bucket data. a bucket is now a row
     */
    public void clearBucketData()
    {
        bucketRecords.removeAllElements();
        if (numRows > START_NUM_ROWS)
        {
            fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
        }
        for (int i = 0; i < START_NUM_ROWS; i++)
        {
            bucketRecords.addElement(new RangeBucketRecord());
            fireTableRowsUpdated(i, i);
        }
        numRows = 0;
    }

    /**
     * load bucket data
     * @param lowV
     * @param highV
     * @param numBuckets
     * @param styleNames
     * @return boolean
     */
    public boolean loadBucketData(double lowV, double highV,
                               int numBuckets, String[] styleNames)
    {
        // The table is cleared before the arguments are checked, so a call that returns false
        // still leaves the table empty.
        clearBucketData();
        if (numBuckets < 1 || styleNames == null)
            return false;
        if (lowV >= highV)
            return false;
        if (styleNames.length != numBuckets)
            return false;
        // Each bucket covers an equal share of the range: lowV 0, highV 100 and four buckets give
        // a delta of 25, so bucket 2 spans 50 to 75. The high bound of each bucket equals the low
        // bound of the next.
        double delta = (highV - lowV) / numBuckets;
        for (int i = 0; i < numBuckets; i++)
        {
            RangeBucketRecord rbr = new RangeBucketRecord();
            Double lowv = new Double(lowV + delta * (i));
            rbr.low = lowv;
            Double highv = new Double(lowV + delta * (i + 1));
            rbr.high = highv;
            if (styleNames[i] != null)
                rbr.style = styleNames[i];
            else
                rbr.style = "C.RED";
            // With START_NUM_ROWS at 0, every bucket takes this branch and is appended as a new
            // row.
            if (i >= START_NUM_ROWS)
            {
                bucketRecords.addElement(rbr);
                fireTableRowsInserted(i, i);
                numRows++;
            }
            else
            {
                bucketRecords.setElementAt(rbr, i);
                fireTableRowsUpdated(i, i);
            }
        }
        return true;
    }

    /**
     * get all style names
     * @return String[]
     */
    public String[] getStyleNames()
    {
        if (numRows < 1)
            return null;
        String[] styleNames = new String[numRows];
        for (int i = 0; i < numRows; i++)
        {
            RangeBucketRecord rbr =
                (RangeBucketRecord)bucketRecords.elementAt(i);
            styleNames[i] = rbr.style;
        }
        return styleNames;
    }

    /**
     *
     * Here idx -1 means to add a new bucket to the end of
     * all buckets. otherwise, we add a new bucket right
     * after the current bucket.
     */
    void addNewBucket(int idx)
    {
        if (idx == -1)
        {
            bucketRecords.add(new RangeBucketRecord());

            fireTableRowsInserted(numRows, numRows);
        }
        else
        {
            bucketRecords.insertElementAt(new RangeBucketRecord(), idx + 1);
            fireTableRowsInserted(idx + 1, idx + 1);
        }
        numRows++;
    }

    /**
     *
     * @param idx
     * Delete a bucket, if less than START_NUM_ROWS, add an empty one
     */
    void deleteBucket(int idx)
    {
        bucketRecords.removeElementAt(idx);
        fireTableRowsDeleted(idx, idx);
        numRows--;
        if (numRows < START_NUM_ROWS)
        {
            bucketRecords.addElement(new RangeBucketRecord());
            fireTableRowsInserted(numRows, numRows);
            numRows++;
        }
    }

    /**
     * @param idx
     * @param offset // -1/1
     * move a bucket by one row, or to the top or bottom.
     */
    void moveBucket(int idx, boolean topBottom, int offset)
    {
        // if the record is already on top or bottom, do nothing.
        if ((idx == 0 && topBottom && offset == -1) ||
            (idx == numRows - 1 && topBottom && offset == 1) ||
            (idx == 0 && !topBottom && offset == -1) ||
            (idx == numRows - 1 && !topBottom && offset == 1))
            return;

        // numRows is not decremented for this temporary removal, so after it the Vector holds
        // numRows-1 records. Index numRows-1 is therefore one past its end, which is where the
        // bottom move appends. For example, moving row 1 of 4 to the bottom reinserts it at index
        // 3.
        RangeBucketRecord rec =
            (RangeBucketRecord)bucketRecords.remove(idx);
        fireTableRowsDeleted(idx, idx);
        if (topBottom)
        {
            // move the record to the top or bottom.
            if (offset == -1)
            {
                bucketRecords.insertElementAt(rec, 0);
                fireTableRowsInserted(0, 0);
            }
            else
            {
                bucketRecords.insertElementAt(rec, numRows - 1);
                fireTableRowsInserted(numRows - 1, numRows - 1);
            }

        }
        else
        {
            // move the record up or down one.
            bucketRecords.insertElementAt(rec, idx + offset);
            fireTableRowsInserted(idx + offset, idx + offset);
        }
    }

    /**
     * One row's data. low and high stay null until set, and style starts as "C.RED", the same
     * fallback loadBucketData uses for a null style name.
     */
    class RangeBucketRecord
    {
        Double low = null;
        Double high = null;
        String style = "C.RED"; // default is red
    }
}
