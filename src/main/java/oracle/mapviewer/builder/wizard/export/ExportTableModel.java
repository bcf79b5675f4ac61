/*
 * Backs a one-column table in which each cell holds an ExportRowInfo, kept in the exportRecords
 * vector while numRows tracks how many rows were added. Rows are added with addRow, edited in
 * place through setValueAt and removed all together by clearData. Each change fires the matching
 * table-model event so that a table using this model repaints.
 */
package oracle.mapviewer.builder.wizard.export;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class ExportTableModel
    extends AbstractTableModel {
    Vector exportRecords = null;
    protected static int NUM_COLUMNS = 1;
    
    protected static int START_NUM_ROWS = 0;
    protected int numRows = 0;
    final static String exportName = MessagesBundle.getMessage("Export");
    private JTable jTable1 = null;

    public ExportTableModel() {
        super();
        exportRecords = new Vector();
        for (int i = 0; i < START_NUM_ROWS; i++) {
            exportRecords.addElement(new ExportRowInfo());     
        }
        numRows = START_NUM_ROWS;
    }

    public String getColumnName(int col) {
        switch (col) {
        case 0:
            return exportName;
        }

        return "";
    }

    public int getColumnCount() {
        return NUM_COLUMNS;
    }

    public Class getColumnClass(int col) {
        if (col == 0) {
            return ExportRowInfo.class;
        }
        return Object.class;
    }

    public boolean isCellEditable(int row, int col) {
        return true;
    }

    /**
     * Returns the larger of numRows and START_NUM_ROWS; with START_NUM_ROWS at 0 this is just
     * numRows.
     */
    public int getRowCount() {
        if (numRows < START_NUM_ROWS) {
            return START_NUM_ROWS;
        }
        return numRows;
    }

    /**
     * A row index outside the vector is caught and answered with an empty string instead of an
     * exception, and so is any column other than 0.
     */
    public Object getValueAt(int row, int col) {
        if (col != 0) {
            return "";
        }
        try {
            ExportRowInfo t = 
                (ExportRowInfo)exportRecords.elementAt(row);
            return t;
        } catch (Exception e) {
            return "";
        }
    }

    public ExportRowInfo getRowInfo(int row) {
        return (ExportRowInfo)exportRecords.elementAt(row);
    }


    /**
     * Copies the new value's three fields into the existing record instead of replacing it, then
     * fires an update for that one cell. A value that is not an ExportRowInfo fails the cast and
     * is ignored without notice, but a row outside the vector throws before the try.
     */
    public void setValueAt(Object value, int row, int col) {
        if (col != 0 || value == null) {
            return;
        }

        ExportRowInfo ri =
            (ExportRowInfo)exportRecords.elementAt(row);
        try {
            ExportRowInfo nv =
                (ExportRowInfo)value;
            ri.table = nv.table;
            ri.columns = nv.columns;
            ri.selectedColumn = nv.selectedColumn;
            fireTableCellUpdated(row, col);
        } catch (Exception e) {
        }
    }
    
    /**
     * Empties the vector and reports any rows above START_NUM_ROWS as deleted, then refills it
     * with START_NUM_ROWS placeholder entries and resets numRows to match.
     */
    public void clearData(){
        exportRecords.removeAllElements();
        if (numRows > START_NUM_ROWS){
            fireTableRowsDeleted(START_NUM_ROWS,numRows-1);
        }
        for (int i = 0; i < START_NUM_ROWS; i++) {
            exportRecords.addElement(new MapThemeDefinition());     
        }
        fireTableRowsUpdated(0,START_NUM_ROWS-1);
        numRows = START_NUM_ROWS;
    }


    /**
     * Rejects the row when any argument is null. An idx of -1 appends at the end; any other idx
     * inserts just after that row, so idx 2 puts the record at index 3. The new row is then
     * selected when a table has been set.
     */
    public boolean addRow(int idx, String table, String[] columns, String selectedColumn) {
        if (table == null || columns == null || selectedColumn == null) {
            return false;
        }
        ExportRowInfo trec = new ExportRowInfo();
        trec.table = table;
        trec.columns = columns;
        trec.selectedColumn = selectedColumn;
        if (idx == -1) {
            exportRecords.add(trec);
            fireTableRowsInserted(numRows, numRows);
            idx = numRows;
        } else {
            exportRecords.insertElementAt(trec, idx + 1);
            fireTableRowsInserted(idx + 1, idx + 1);
            idx++;
        }
        numRows++;
        if (jTable1 != null)
            jTable1.setRowSelectionInterval(idx, idx);

        return true;
    }
    
    
}
