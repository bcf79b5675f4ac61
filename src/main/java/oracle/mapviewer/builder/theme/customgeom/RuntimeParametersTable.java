/*
 * JTable that lets single rows use their own editor and renderer in the value column (model column
 * 1); they are stored by row number, so they stay with an index rather than a record, and all
 * other cells use the standard JTable lookup.
 */
package oracle.mapviewer.builder.theme.customgeom;

import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class RuntimeParametersTable extends JTable
{
    private Hashtable<Integer, TableCellEditor> cellEditors =
        new Hashtable<Integer, TableCellEditor>();
    private Hashtable<Integer, TableCellRenderer> cellRenderers =
        new Hashtable<Integer, TableCellRenderer>();

    public RuntimeParametersTable(AbstractTableModel model)
    {
        super(model);
    }

    public void addCellEditor(int row, TableCellEditor ce)
    {
        // Null is ignored, since Hashtable rejects null values, leaving any existing entry for the
        // row.
        if (ce == null)
            return;
        cellEditors.put(new Integer(row), ce);
    }

    public TableCellEditor getCellEditor(int row)
    {
        return cellEditors.get(new Integer(row));
    }

    public void removeCellEditor(int row)
    {
        cellEditors.remove(new Integer(row));
    }

    /**
     * The row's own editor is used only in the value column, checked by model index so reordered
     * columns still match.
     */
    public TableCellEditor getCellEditor(int row, int col)
    {
        TableCellEditor ce = cellEditors.get(new Integer(row));
        if (ce != null && convertColumnIndexToModel(col) == 1)
            return ce;
        return super.getCellEditor(row, col);
    }

    public void addCellRenderer(int row, TableCellRenderer cr)
    {
        if (cr == null)
            return;
        cellRenderers.put(new Integer(row), cr);
    }

    public TableCellRenderer getCellRenderer(int row)
    {
        return cellRenderers.get(new Integer(row));
    }

    public void removeCellRenderer(int row)
    {
        cellRenderers.remove(new Integer(row));
    }

    public TableCellRenderer getCellRenderer(int row, int col)
    {
        TableCellRenderer ce = cellRenderers.get(new Integer(row));
        if (ce != null && convertColumnIndexToModel(col) == 1)
            return ce;
        return super.getCellRenderer(row, col);
    }

    /**
     * editCellAt first stops any active edit, committing its value, then refuses the invalid cell.
     */
    public void forceTableEndEditing()
    {
        this.editCellAt(-1, -1);
    }
}
