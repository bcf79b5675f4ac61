/*
 * Backs a Swing table of themes, one row per theme, with the theme name in column 0 and four
 * Integer level settings in columns 1 to 4. Each row is an AttrRecord held in a Vector, and
 * numRows counts the rows separately. Every method that adds, removes or clears records must
 * therefore update numRows before firing its table event. Rows are added with addRow, edited
 * through setValueAt, and reordered or dropped with moveRow, removeRow and clearData.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class ThemeTableModel
    extends AbstractTableModel
{

    /**
     * Rows in display order: index i in the vector is table row i.
     */
    Vector attrRecords = null;

    /**
     * Must match the five column cases handled in getColumnName, getValueAt and setValueAt.
     */
    protected static int NUM_COLUMNS = 5;
    /**
     * With a value of 0, no placeholder rows are created, so the constructor, clearData and
     * getRowCount add nothing extra.
     */
    protected static int START_NUM_ROWS = 0;

    /**
     * Kept equal to attrRecords.size() by each mutator; getRowCount reports it to the table.
     */
    protected int numRows = 0;

    /**
     * Header texts are read from MessagesBundle once, when the class loads.
     */
    static String themeColumn = MessagesBundle.getMessage("Theme");
    static String minvisColumn = MessagesBundle.getMessage("Table_min_level");
    static String maxvisColumn =MessagesBundle.getMessage("Table_max_level");
    static String minclickColumn =MessagesBundle.getMessage("Table_min_click_level");
    static String maximageColumn =MessagesBundle.getMessage("Table_max_click_level");
    
    /**
     * Constructor
     */
    public ThemeTableModel()
    {
        attrRecords = new Vector();

        for (int i=0; i<START_NUM_ROWS; i++)
        {
            attrRecords.addElement(new AttrRecord());
        }
        numRows = START_NUM_ROWS;
    }

    /**
     * Get name of column header
     */
    public String getColumnName(int col)
    {
        String rv = "";

        // Column indexes outside 0 to 4 get an empty header.
        switch (col)
        {
        case 0:
            rv = themeColumn;
            break;
        case 1:
            rv = minvisColumn;
            break;
        case 2:
            rv = maxvisColumn;
            break;
        case 3:
            rv = minclickColumn;
            break;
       case 4:
            rv = maximageColumn;
            break;

        }
        return(rv);
    }
    public int getColumnCount()
    {
        return(NUM_COLUMNS);
    }

    public Class getColumnClass(int col)
    {
        // Returning Integer for the level columns lets JTable pick its number renderer and editor,
        // which then hand Integer values to setValueAt; any other index returns null.
        if (col == 0) return(String.class);
        else if ((col == 1) || (col == 2) || (col == 3) || (col == 4)) return(Integer.class);
        else return(null);
    }

    public int getRowCount()
    {
        // START_NUM_ROWS acts as a floor; at 0 it never applies, so the count is simply numRows.
        if (numRows < START_NUM_ROWS) return START_NUM_ROWS;
        else return(numRows);
    }

    public boolean isCellEditable(int row, int col)
    {
        // The theme name cannot be changed in the table; only the four levels are editable.
        if (col == 0)
            return(false);
        else
            return(true);
    }

    public Object getValueAt(int row, int col)
    {
        // Any failure, such as a row index past the end of the vector, yields an empty string
        // instead of an exception. The unset levels of a record come back as null.
        try
        {
            AttrRecord t = (AttrRecord) attrRecords.elementAt(row);
            switch (col)
            {
            case 0:
                return(t.theme);
            case 1:
                return(t.minvisLevel);
            case 2:
                return(t.maxvisLevel);
            case 3:
                return(t.minclickLevel);
            case 4:
                return(t.maximageLevel);
            default:
                return("");
            }
        }
        catch (Exception e)
        {
            return("");
        }
    }

    public void setValueAt(Object value, int row, int col)
    {
        // Unlike getValueAt, a bad row index is not caught here. Columns 1 to 4 need an Integer
        // value, or the cast throws.
        AttrRecord rr = (AttrRecord) attrRecords.elementAt(row);
        switch (col)
        {
        case 0:
            rr.theme = (String) value;
            break;
        case 1:
            rr.minvisLevel = (Integer) value;
            break;
        case 2:
            rr.maxvisLevel = (Integer) value;
            break;
        case 3:
            rr.minclickLevel = (Integer) value;
            break;
        case 4:
            rr.maximageLevel = (Integer) value;
            break;
        // An unknown column changes nothing and fires no event.
        default:
            return;

        }
        fireTableCellUpdated(row, col);
    }


    /**
     * Clear rows and tells tables model that it change
     */
    public void clearData()
    {
        // The delete event uses the old numRows. numRows is reset before the events fire.
        attrRecords.removeAllElements();
        int oldRows = numRows;
        numRows = START_NUM_ROWS;

        // Tells model that it change
        if (oldRows > START_NUM_ROWS)
            this.fireTableRowsDeleted(START_NUM_ROWS, oldRows - 1);

        // Add the initial number of empty rows
        for (int i=0; i<START_NUM_ROWS; i++)
            attrRecords.addElement(new AttrRecord());
        // There are no empty rows to announce while START_NUM_ROWS is 0.
        if (START_NUM_ROWS > 0)
            this.fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    }

    /**
     * Add theme
     */
    public void addRow(String theme, Integer minvis, Integer maxvis,
            Integer minclick, Integer maximage)
    {
        AttrRecord newrec = new AttrRecord();
        newrec.theme = theme;
        newrec.minvisLevel = minvis;
        newrec.maxvisLevel = maxvis;
        newrec.minclickLevel = minclick;
        newrec.maximageLevel = maximage;
        attrRecords.add(newrec);

        // The event fires after the increment, so numRows - 1 is the new row's index. With 3 rows,
        // the new row is index 3.
        numRows++;
        this.fireTableRowsInserted(numRows - 1, numRows - 1);
    }

    /**
     * Delete row at the given index
     */
    public void removeRow(int idx)
    {
        // Out-of-range indexes are ignored, leaving both the vector and numRows untouched.
        if ((idx < 0) || (idx >= numRows)) return;

        attrRecords.remove(idx);
        numRows--;

        // Tells model that it change
        this.fireTableRowsDeleted(idx, idx);
    }

    /**
     * Move row by one position, or to the top or bottom
     */
    public void moveRow(int idx, boolean topBottom, int offset)
    {
        // A first row cannot move up and a last row cannot move down, whether by one step or to
        // the end. These calls return without firing events.
        if ( (idx == 0) && (topBottom) && (offset == -1) ||
            (idx == numRows-1) && (topBottom) && (offset == 1) ||
            (idx == 0) && (!topBottom) && (offset == -1) ||
            (idx == numRows-1) && (!topBottom) && (offset == 1) )
            return;
        // numRows is left unchanged because the insert below puts the row back; the table sees a
        // delete followed by an insert.
        AttrRecord tr = (AttrRecord) attrRecords.remove(idx);
        this.fireTableRowsDeleted(idx, idx);

        if (topBottom)
        {
            if (offset == -1)
            {
                // When topBottom is set, offset -1 means move to the top; any other offset takes
                // the bottom branch.
                attrRecords.insertElementAt(tr, 0);
                this.fireTableRowsInserted(0, 0);
            }
            else
            {
                // After the removal the vector holds numRows - 1 records, so index numRows - 1
                // appends. With 4 rows and idx 1, the vector shrinks to 3 and the row lands at
                // index 3, the last one.
                attrRecords.insertElementAt(tr, numRows - 1);
                this.fireTableRowsInserted(numRows - 1, numRows - 1);
            }
        }
        else
        {
            // For a single step, idx + offset is the target: with 4 rows, idx 2 and offset -1, the
            // row moves to index 1.
            attrRecords.insertElementAt(tr, idx + offset);
            this.fireTableRowsInserted(idx + offset, idx + offset);
        }
    }

    /**
     * Holds one table row; all five fields start as null until addRow or setValueAt fills them.
     */
    class AttrRecord
    {
        String theme = null;
        Integer minvisLevel = null;
        Integer maxvisLevel = null;
        Integer minclickLevel = null;
        Integer maximageLevel = null;

        AttrRecord()
        {
        }
    }
}
