/*
 * Swing table model behind a two-column grid of color-scheme buckets, where each row holds a
 * bucket label and a text list of its values. Rows live as records in a Vector whose index matches
 * the table row, and numRows counts them; every add or delete method changes the Vector, fires the
 * matching table event and adjusts numRows together. getBucketData turns the rows into a
 * BucketSeries, splitting each value text on the current separator and building fields of the
 * current collection type, so setSeparator and setCollectionType must be called before it to take
 * effect.
 */
package oracle.mapviewer.builder.wizard.style.colorscheme;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.sdovis.util.Util;

public class ColorSchemeCBTableModel extends AbstractTableModel
{
    /**
     * Holds CollectionBucketRecord objects; the element at index i is shown as table row i.
     */
    Vector rbRecords = null;
    protected static int NUM_COLUMNS = 2;
    /**
     * Zero here, so the padding loops in the constructor, clearData and deleteRule add no rows and
     * getRowCount simply returns numRows.
     */
    protected static int START_NUM_ROWS = 0;
    protected int numRows = 0;
    static final String label = MessagesBundle.getMessage("Table_bucket");
    static final String collection = MessagesBundle.getMessage("Table_values");

    private String separator = ",";
    private String collectionType = "string";

    public ColorSchemeCBTableModel()
    {
        rbRecords = new Vector();
        for (int i = 0; i < START_NUM_ROWS; i++)
            rbRecords.addElement(new CollectionBucketRecord());
        numRows = START_NUM_ROWS;
    }

    public String getColumnName(int col)
    {
        switch (col)
        {
            case 0:
                return label;
            case 1:
                return collection;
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
        return String.class;
    }

    public boolean isCellEditable(int row, int col)
    {
        // Only the label column can be edited in the grid; value lists change through
        // addNewCollection or addBucket, or through setValueAt called directly.
        if (col == 1)
            return false;//collection is not editable
        return true;
    }

    public int getRowCount()
    {
        if (numRows < START_NUM_ROWS)
            return START_NUM_ROWS;
        else
            return numRows;
    }

    public int getNumberOfRecords()
    {
        return numRows;
    }

    public Object getValueAt(int row, int col)
    {
        // A row outside the Vector makes elementAt throw, and the catch turns that into an empty
        // cell.
        try
        {
            CollectionBucketRecord t = (CollectionBucketRecord)rbRecords.elementAt(row);
            switch (col)
            {
                case 0:
                    return t.label;
                case 1:
                    return t.collection;
                default:
                    return "";
            }
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public void setValueAt(Object value, int row, int col)
    {
        String st = null;
        // Unlike getValueAt there is no catch, so an invalid row index throws here; a null value
        // stores null in the chosen field.
        CollectionBucketRecord rr = (CollectionBucketRecord)rbRecords.elementAt(row);

        if (value != null)
            st = value.toString();
        
        switch (col)
        {
            case 0:
                rr.label = st;
                break;
            case 1:
                rr.collection = st;
                break;
        }
        fireTableCellUpdated(row, col);
    }

    public void clearData()
    {
        // The deletion event covers the old range 0 to numRows - 1, so it is fired before numRows
        // is reset to zero.
        rbRecords.removeAllElements();

        if (numRows > START_NUM_ROWS)
            fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);

        for (int i = 0; i < START_NUM_ROWS; i++)
        {
            rbRecords.addElement(new CollectionBucketRecord());
        }
        fireTableRowsUpdated(0, START_NUM_ROWS - 1);
        numRows = 0;
    }

    public void setSeparator(String sep)
    {
        // A null or blank separator is ignored and the previous one, a comma by default, stays in
        // use.
        if ((sep == null) || (sep.trim().length() == 0))
        {
            return;
        }
        separator = sep;
    }

    public BucketSeries getBucketData()
    {
        CollectionBucketRecord rbr = null;
        CollectionBucket cb = null;
        // An empty table yields null rather than an empty series, so callers must check for it.
        if (numRows < 1)
        {
            return null;
        }
        BucketSeries buckets = new BucketSeries();
        buckets.setScheme(1);
        for (int i = 0; i < numRows; i++)
        {
            rbr = (CollectionBucketRecord)rbRecords.elementAt(i);
            ArrayList al2 =null;
            if(rbr.collection != null)
            {
                // For example, with a comma separator the text "a,b" is split into two entries,
                // giving two fields of collectionType.
                ArrayList al = Util.splitBy(rbr.collection, separator);
                al2 = new ArrayList(al.size());
                if (al.size() > 0)
                {
                    for (int k = 0; k < al.size(); k++)
                    {
                        String sv = (String)al.get(k);
                        // Any entry starting with #DEFAULT# in any letter case, such as
                        // "#default#x", becomes a plain field holding exactly "#DEFAULT#"; the
                        // rest of the entry is dropped.
                        if( sv.toUpperCase().indexOf("#DEFAULT#") == 0 )
                        {
                            sv = "#DEFAULT#";
                            Field f = new Field( sv );
                            al2.add(f);                           
                        }
                        else
                        {
                            Field f = Field.createField(sv,collectionType);
                            al2.add(f);
                        }
                                                
                    }
                }
                else
                {   
                    // When the split gives no entries, the whole text is used as a single value
                    // with the same #DEFAULT# check.
                    String sv = rbr.collection;
                    //if value starts with #Default#, treat it as Default type
                     if( sv.toUpperCase().indexOf("#DEFAULT#") == 0 )
                     {
                        sv = "#DEFAULT#";
                        Field f = new Field( sv );
                        al2.add(f);                           
                     }
                     else
                     {
                        Field f = Field.createField(sv,collectionType);
                        al2.add(f);
                     }                    
                }
            }
            else
            {                
                //buckets may be added with out values, so initialize an empty collection
                al2 = new ArrayList();
            }
            // Each bucket is named by its row index as text, e.g. "0", "1", so names shift when
            // rows are inserted or deleted; the label is set only when it is not blank.
            cb = new CollectionBucket( ""+i,al2 );
            cb.setType( collectionType);
            cb.setKeepWhiteSpace(true);
            if (rbr.label != null && rbr.label.trim().length() > 0)
            {
                cb.setBucketLabel(rbr.label);
            }
            buckets.add(cb);
        }

        return buckets;
    }

    public void addNewCollection(String label, String[] values)
    {
        if (values == null)
            return;

        CollectionBucketRecord cbr = new CollectionBucketRecord();

        if (label != null)
            cbr.label = label;
        // values must hold at least one element, since the first one is read without a length
        // check.
        cbr.collection = values[0];
        // Values are joined with the current separator, e.g. {"a","b"} gives "a,b" with a comma.
        for (int i = 1; i < values.length; i++)
        {
            cbr.collection = cbr.collection + separator + values[i];
        }
        rbRecords.add(cbr);
        // The record was appended at the end, so the old numRows is the new row's index; numRows
        // is incremented after the event.
        fireTableRowsInserted(numRows, numRows);
        numRows++;
    }

    public void addBucket(String label, String value)
    {
        if (value == null)
            return;

        CollectionBucketRecord cbr = new CollectionBucketRecord();

        if (label != null)
            cbr.label = label;

        cbr.collection = value;
        rbRecords.add(cbr);
        fireTableRowsInserted(numRows, numRows);
        numRows++;
    }

    public void addNewRule(int idx)
    {
        // -1 appends a blank row; any other index inserts after that row, e.g. idx 2 puts the new
        // row at index 3.
        if (idx == -1)
        {
            rbRecords.add(new CollectionBucketRecord());
            fireTableRowsInserted(numRows, numRows);
        }
        else
        {
            rbRecords.insertElementAt(new CollectionBucketRecord(), idx + 1);
            fireTableRowsInserted(idx + 1, idx + 1);

        }
        numRows++;
    }

    public void deleteRule(int idx)
    {
        // idx must be a valid row; removeElementAt throws otherwise and numRows is then left
        // unchanged.
        rbRecords.removeElementAt(idx);
        fireTableRowsDeleted(idx, idx);

        numRows--;

        if (numRows < START_NUM_ROWS)
        {
            rbRecords.addElement(new CollectionBucketRecord());
            fireTableRowsInserted(numRows, numRows);
            numRows++;
        }
    }
    public void setCollectionType( String type )
    {
        collectionType=type;    
    }
    public String getCollectionType()
    {
        return collectionType;
    }
    /**
     * Both fields stay null until set; a null collection produces a bucket with an empty value
     * list in getBucketData.
     */
    class CollectionBucketRecord
    {
        String label;
        String collection;

        public CollectionBucketRecord()
        {
            label = null;
            collection = null;
        }
    }

}
