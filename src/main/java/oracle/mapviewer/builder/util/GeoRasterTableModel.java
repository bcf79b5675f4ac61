/*
 * Backs a read-only Swing table of GeoRaster checks, one row per raster. Column 0 holds the raster
 * ID as text, and each of the four check columns holds a tick or a question-mark icon. Rows enter
 * through addNewRecord, which turns each boolean into one of two shared icons loaded in the
 * constructor, and leave through clearData. Both fire the matching table events so an attached
 * JTable redraws. numRows must stay equal to the number of rows in georRecords, because
 * getRowCount reports it rather than the vector size.
 */
package oracle.mapviewer.builder.util;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.resource.icon.Icons;

public class GeoRasterTableModel
        extends AbstractTableModel {

    Vector georRecords = null;
    protected static int NUM_COLUMNS =  5;
    /**
     * Number of padding rows kept after construction and after clearData; at zero the table starts
     * empty and is reset to empty.
     */
    protected static int START_NUM_ROWS =  0;
    protected int numRows   = 0;

    // field names/labels
    static final String rasterId = "Raster ID";
    static final String isGeoreferenced = "Georeference";
    static final String spatialExtent = "Spatial Extent";
    static final String spatialResolution = "Spatial Resolutions";
    static final String pyramidLevel = "Pyramid levels";

    private Icons icons = new Icons();
    private String resDir = "";
    private ImageIcon okIcon = null;
    private ImageIcon notokIcon = null;

    public GeoRasterTableModel() {

        georRecords = new Vector();
        for (int j = 0; j < START_NUM_ROWS; j++)
            georRecords.addElement(new GeorRecord());

        numRows = START_NUM_ROWS;

        // Loaded as class resources relative to the Icons class; each icon object is shared by
        // every row and column that shows that state.
        okIcon = new ImageIcon(icons.getClass().getResource(resDir+"okmark.gif"));
        notokIcon = new ImageIcon(icons.getClass().getResource(resDir+"questionmark.gif"));
    }

    public String getColumnName(int col) {
        switch (col) {
        case 0: return rasterId;
        case 1: return isGeoreferenced;
        case 2: return spatialExtent;
        case 3: return spatialResolution;
        case 4: return pyramidLevel;

        default: return "";
        }
    }

    public int getColumnCount() {
        return NUM_COLUMNS;
    }

    /**
     * Telling JTable that columns 1 to 4 hold ImageIcon lets its default renderer draw the images
     * instead of their toString text.
     */
    public Class getColumnClass(int col) {
        if (col == 0 )
            return String.class;
        return ImageIcon.class;
    }

    public boolean isCellEditable(int row, int col) {
            return false;
    }

    /**
     * Returns the larger of numRows and START_NUM_ROWS.
     */
    public int getRowCount() {
        if (numRows < START_NUM_ROWS)
            return START_NUM_ROWS;
        else
            return numRows;
    }

    public Object getValueAt(int row, int col) {

        // Any failure, such as a row past the end of the vector, yields an empty string instead of
        // an exception reaching the table.
        try {
            GeorRecord t = (GeorRecord)(georRecords.elementAt(row));
            switch (col) {
            case 0: return t.rasterId;
            case 1: return t.isGeoreferenced;
            case 2: return t.hasSpatialExtent;
            case 3: return t.hasSpatialResolutions;
            case 4: return t.hasPyramidLevels;
            default: return "";
            }
        }
        catch(Exception e) {
            return "";
        }
    }

    /**
     * Casts value to String for column 0 and to ImageIcon otherwise, so a value of the wrong type
     * throws ClassCastException; unknown columns are ignored.
     */
    public void setValueAt(Object value, int row, int col) {
        GeorRecord rr = (GeorRecord)(georRecords.elementAt(row));
        switch (col) {
        case 0: rr.rasterId = (String)value;break;
        case 1: rr.isGeoreferenced = (ImageIcon)value;break;
        case 2: rr.hasSpatialExtent = (ImageIcon)value;break;
        case 3: rr.hasSpatialResolutions = (ImageIcon)value;break;
        case 4: rr.hasPyramidLevels = (ImageIcon)value;break;

        }
    }

    public void clearData() {
        georRecords.removeAllElements();
        // Deletion is reported only for rows past the padding; with no padding and 4 rows, rows 0
        // to 3 are reported deleted.
        if(numRows > START_NUM_ROWS) {
            fireTableRowsDeleted(START_NUM_ROWS, numRows-1);
        }
        for (int j = 0; j < START_NUM_ROWS; j++)
            georRecords.addElement(new GeorRecord());
        fireTableRowsUpdated(0, START_NUM_ROWS-1);
        numRows = START_NUM_ROWS;
    }

    /**
     * The new row is reported at index numRows before the count grows, so with 3 rows the insert
     * event names row 3 and numRows becomes 4.
     */
    void addNewRecord(int rasterId,
                      boolean isGeoreferenced,
                      boolean hasSpatialExtent,
                      boolean hasSpatialResolutions,
                      boolean hasPyramidLevels) {

        GeorRecord newrec = new GeorRecord();
        newrec.rasterId = String.valueOf(rasterId);
        // true maps to okIcon and false to notokIcon, and the next three checks work the same way.
        if (isGeoreferenced)
            newrec.isGeoreferenced = okIcon;
        else
            newrec.isGeoreferenced = notokIcon;

        if (hasSpatialExtent)
            newrec.hasSpatialExtent = okIcon;
        else
            newrec.hasSpatialExtent = notokIcon;

        if (hasSpatialResolutions)
            newrec.hasSpatialResolutions = okIcon;
        else
            newrec.hasSpatialResolutions = notokIcon;

        if (hasPyramidLevels)
            newrec.hasPyramidLevels = okIcon;
        else
            newrec.hasPyramidLevels = notokIcon;

        georRecords.add(newrec);
        fireTableRowsInserted(numRows, numRows);
        numRows++;
    }


    class GeorRecord {

        String   rasterId = null;
        ImageIcon  isGeoreferenced = null;
        ImageIcon hasSpatialExtent = null;
        ImageIcon hasSpatialResolutions = null;
        ImageIcon hasPyramidLevels = null;
    }
}
