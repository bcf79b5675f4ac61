/*
 * Table model for collection buckets: each row holds a label, a comma-joined value list, a feature
 * style name and a label style name, all as strings. Rows are added by addNewCollection, addBucket
 * and addNewRule and removed by deleteRule or clearData; each fires the matching table event and
 * adjusts numRows, which tracks the record count. getBucketData turns the rows into a BucketSeries
 * of CollectionBucket objects by splitting each value list on commas and typing each value with
 * the name set by setCollectionType, then wraps the series in a BucketStyle.
 */
package oracle.mapviewer.builder.wizard.style.collectionbucket;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.util.Util;

public class CollectionBucketTableModel extends AbstractTableModel {

    /**
     * Records in row order; an index into this vector is the table row index.
     */
    Vector rbRecords = null;
    protected static int NUM_COLUMNS = 4;
    /**
     * With this at 0 the padding loops add no blank records and the table starts empty.
     */
    protected static int START_NUM_ROWS = 0;
    protected int numRows = 0;

    static final String label =
        MessagesBundle.getMessage ("Table_bucket");
    static final String collection =
        MessagesBundle.getMessage ("Table_values");
    static final String featStyle =
        MessagesBundle.getMessage ("Table_feature_style");
    static final String labelStyle =
        MessagesBundle.getMessage ("Table_label_style");
    private String collectionType = "string";


    public CollectionBucketTableModel() {
        rbRecords = new Vector();
        for (int i = 0; i < START_NUM_ROWS; i++) {
            rbRecords.addElement(new CollectionBucketRecord());
        }
        numRows = START_NUM_ROWS;
    }

    public String getColumnName(int col) {
        switch (col) {
        case 0:
            return label;
        case 1:
            return collection;
        case 2:
            return featStyle;
        case 3:
            return labelStyle;
        default:
            return "";
        }
    }

    public int getColumnCount() {
        return NUM_COLUMNS;
    }

    public Class getColumnClass(int col) {
        return String.class;
    }

    /**
     * Only the value list column is read-only in the table; it is filled by addNewCollection,
     * addBucket or a direct setValueAt call.
     */
    public boolean isCellEditable(int row, int col) {
        if (col == 1)
            return false;
        else
            return true;
    }

    /**
     * With START_NUM_ROWS at 0 this always returns numRows.
     */
    public int getRowCount() {
        if (numRows < START_NUM_ROWS) {
            return START_NUM_ROWS;
        } else {
            return numRows;
        }
    }

    public int getNumberOfRecords() {
        return numRows;
    }

    /**
     * A row out of range is caught and shown as an empty string rather than thrown.
     */
    public Object getValueAt(int row, int col) {
        try {
            CollectionBucketRecord t =
                (CollectionBucketRecord)rbRecords.elementAt(row);
            switch (col) {
            case 0:
                return t.label;
            case 1:
                return t.collection;
            case 2:
                return t.featStyle;
            case 3:
                return t.labelStyle;
            default:
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stores value.toString(), or null for a null value; unlike getValueAt, an out-of-range row
     * throws here.
     */
    public void setValueAt(Object value, int row, int col) {
        String st = null;
        CollectionBucketRecord rr =
            (CollectionBucketRecord)rbRecords.elementAt(row);
        if (value != null)
            st = value.toString();
        switch (col) {
        case 0:
            rr.label = st;
            break;
        case 1:
            rr.collection = st;
            break;
        case 2:
            rr.featStyle = st;
            break;
        case 3:
            rr.labelStyle = st;
            break;
        default:
        }
        fireTableCellUpdated(row, col);
    }

    /**
     * Drops every record and resets numRows to 0; with five records the delete event covers rows 0
     * to 4.
     */
    public void clearData() {
        rbRecords.removeAllElements();
        if (numRows > START_NUM_ROWS)
            fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
        for (int i = 0; i < START_NUM_ROWS; i++) {
            rbRecords.addElement(new CollectionBucketRecord());
        }
        fireTableRowsUpdated(0, START_NUM_ROWS - 1);
        numRows = 0;
    }

    /**
     * Returns null for an empty table; otherwise each row becomes a bucket named by its row index
     * ("0", "1", ...) in a series with scheme 1.
     */
    public BucketStyle getBucketData() {
        CollectionBucketRecord rbr = null;
        if (numRows < 1)
            return null;
        BucketSeries buckets = new BucketSeries();
        buckets.setScheme(1);
        int i, k;
        CollectionBucket cb;
        for (i = 0; i < numRows; i++) {
            rbr = (CollectionBucketRecord)rbRecords.elementAt(i);
            ArrayList al2 = null;
            if (rbr.collection != null) {
                // For "A,B,#default#x" this yields fields A and B created with the collection type
                // plus a plain #DEFAULT# field: any value starting with #DEFAULT#, ignoring case,
                // becomes exactly that marker.
                ArrayList al = Util.splitBy(rbr.collection, ",");
                al2 = new ArrayList(al.size());
                if (al.size() > 0) {
                    for (k = 0; k < al.size(); k++) {
                        String sv = (String)al.get(k);
                        if (sv.toUpperCase().indexOf("#DEFAULT#") == 0) {
                            sv = "#DEFAULT#";
                            Field f = new Field(sv);
                            al2.add(f);
                        } else {
                            Field f = Field.createField(sv, collectionType);
                            al2.add(f);
                        }
                    }
                } else {
                    // When the split returns an empty list, the whole unsplit text is used as one
                    // value under the same marker rule.
                    String sv = rbr.collection;
                    if (sv.toUpperCase().indexOf("#DEFAULT#") == 0) {
                        sv = "#DEFAULT#";
                        Field f = new Field(sv);
                        al2.add(f);
                    } else {
                        Field f = Field.createField(sv, collectionType);
                        al2.add(f);
                    }
                }
            } else
                al2 = new ArrayList();

            // Every bucket keeps white space and carries the collection type; label and style
            // names are set only when non-blank, the style names trimmed and the label not.
            cb = new CollectionBucket("" + i, al2);
            cb.setType(collectionType);
            cb.setKeepWhiteSpace(true);
            if (rbr.label != null && rbr.label.trim().length() > 0)
                cb.setBucketLabel(rbr.label);
            if (rbr.featStyle != null &&
                rbr.featStyle.trim().length() > 0)
                cb.setRenderStyleName(rbr.featStyle.trim());
            if (rbr.labelStyle != null &&
                rbr.labelStyle.trim().length() > 0)
                cb.setLabelStyleName(rbr.labelStyle.trim());
            buckets.add(cb);
        }
        BucketStyle bs = new BucketStyle(buckets);
        return bs;

    }

    /**
     * Joins the values with commas into one new last row, so {"A","B"} gives "A,B"; a null array
     * adds nothing, and a null label or style keeps the record default.
     */
    public void addNewCollection(String label, String[] values,
                                 String colorStyle) {
        if (values == null)
            return;
        CollectionBucketRecord cbr = new CollectionBucketRecord();
        if (label != null)
            cbr.label = label;
        cbr.collection = values[0];
        for (int i = 1; i < values.length; i++) {
            cbr.collection += ("," + values[i]);
        }
        if (colorStyle != null)
            cbr.featStyle = colorStyle;
        rbRecords.add(cbr);
        // The event uses numRows before the increment, which is the index of the row just added.
        fireTableRowsInserted(numRows, numRows);
        numRows++;
    }

    /**
     * Same as addNewCollection but takes the value list already joined.
     */
    public void addBucket(String label, String value, String colorStyle) {
        if (value == null)
            return;
        CollectionBucketRecord cbr = new CollectionBucketRecord();
        if (label != null)
            cbr.label = label;
        cbr.collection = value;

        if (colorStyle != null)
            cbr.featStyle = colorStyle;
        rbRecords.add(cbr);
        fireTableRowsInserted(numRows, numRows);
        numRows++;

    }

    /**
     * An idx of -1 appends a blank row; any other idx inserts it just after that row, so idx 2
     * puts it at row 3.
     */
    public void addNewRule(int idx) {
        if (idx == -1) {
            rbRecords.add(new CollectionBucketRecord());
            fireTableRowsInserted(numRows, numRows);
        } else {
            rbRecords.insertElementAt(new CollectionBucketRecord(),
                                      idx + 1);
            fireTableRowsInserted(idx + 1, idx + 1);
        }
        numRows++;
    }

    /**
     * idx must be a valid row; the refill branch only runs when numRows falls below
     * START_NUM_ROWS, which cannot happen while that is 0.
     */
    public void deleteRule(int idx) {
        rbRecords.removeElementAt(idx);
        fireTableRowsDeleted(idx, idx);
        numRows--;
        if (numRows < START_NUM_ROWS) {
            rbRecords.addElement(new CollectionBucketRecord());
            fireTableRowsInserted(numRows, numRows);
            numRows++;
        }
    }

    /**
     * Read by getBucketData for every non-marker field and as each bucket's type.
     */
    public void setCollectionType(String type) {
        collectionType = type;
    }

    public String getCollectionType() {
        return collectionType;
    }


    /**
     * One row's cells; featStyle starts as "C.RED", so new rows carry that feature style until
     * edited.
     */
    class CollectionBucketRecord {
        String label = null;
        String collection = null;
        String featStyle = "C.RED";
        String labelStyle = null;

    }
}
