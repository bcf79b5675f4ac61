/*
 * Stores the legend entries as a table model, one row per entry. Each row is an Object array
 * indexed by column: style, label, width, height. Every change fires the matching table event so
 * that a JTable attached to the model redraws. moveRow removes a row and reinserts it, which
 * supports moving to the top or bottom and stepping up or down.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The legend entries of the application page: style (column 0), label (1), width (2) and
 * height (3) in pixels.
 */
public class LegendTableModel extends AbstractTableModel
{
    /**
     * Each array always has four slots, matching getColumnCount.
     */
    private Vector<Object[]> rows = new Vector<Object[]>();

    public String getColumnName(int col)
    {
        switch (col)
        {
        case 0:
            return MessagesBundle.getMessage("Label_style");
        case 1:
            return MessagesBundle.getMessage("Label_label");
        case 2:
            return MessagesBundle.getMessage("Label_width");
        default:
            // Every column index from 3 upward gets the height heading.
            return MessagesBundle.getMessage("Label_height");
        }
    }

    public int getColumnCount()
    {
        return 4;
    }

    public Class getColumnClass(int col)
    {
        // Reporting Integer for columns 2 and 3 lets JTable render and edit width and height as
        // numbers.
        return col < 2 ? String.class : Integer.class;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public Object getValueAt(int row, int col)
    {
        return rows.get(row)[col];
    }

    public void setValueAt(Object value, int row, int col)
    {
        rows.get(row)[col] = value;
        fireTableCellUpdated(row, col);
    }

    public void addRow(String style, String label, Integer width, Integer height)
    {
        rows.add(new Object[] { style, label, width, height });
        // The new row is always appended, so its index is size-1.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void removeRow(int idx)
    {
        if (idx < 0 || idx >= rows.size())
            return;
        rows.remove(idx);
        fireTableRowsDeleted(idx, idx);
    }

    /**
     * Moves a row to the top (topBottom, offset -1) or the bottom (topBottom, offset 1), or one
     * row up (offset -1) or down (offset 1). Moves past either end are ignored.
     */
    public void moveRow(int idx, boolean topBottom, int offset)
    {
        if (idx < 0 || idx >= rows.size() || (idx == 0 && offset == -1) ||
            (idx == rows.size() - 1 && offset == 1))
            return;
        Object[] row = rows.remove(idx);
        // The row has already been removed, so rows.size() is one past the new last index.
        // Example: with 5 rows, a move of row 1 to the bottom removes it (4 left) and inserts it
        // at 4, the end. A one-step move down from 1 goes to 2.
        int to = topBottom ? (offset == -1 ? 0 : rows.size()) : idx + offset;
        rows.insertElementAt(row, to);
        // A move shifts every row between the old and new positions, so the whole table is
        // refreshed.
        fireTableDataChanged();
    }
}
