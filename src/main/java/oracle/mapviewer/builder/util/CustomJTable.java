/*
 * Lets single cells use their own editor or renderer, stored in two hashtables under the key
 * "row:col", and falls back to JTable's usual choice when a cell has no entry.
 */
package oracle.mapviewer.builder.util;

import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CustomJTable extends JTable
{
  private Hashtable<String, TableCellEditor> cellEditors = 
           new Hashtable<String, TableCellEditor>();

  private Hashtable<String, TableCellRenderer> cellRenderers = 
           new Hashtable<String, TableCellRenderer>();


  public CustomJTable(AbstractTableModel data)
  {
    super(data);
  }

  public void addCellEditor(int row, int col, TableCellEditor ce)
  {
    // Ignores null or negative input. The colon keeps keys distinct, so row 3, column 12 gives
    // "3:12" and row 31, column 2 gives "31:2".
    if (ce == null || row < 0 || col < 0) return;
    cellEditors.put(""+row+":"+col, ce);
  }

  public void removeCellEditor(int row, int column)
  {
    cellEditors.remove(""+row+":"+column);
  }

  public TableCellEditor getCellEditor(int row, int col)
  {
    TableCellEditor ce = cellEditors.get(""+row+":"+col);
    if (ce != null)
      return ce;

    return super.getCellEditor(row, col);
  }

  public void addCellRenderer(int row, int col, TableCellRenderer cr)
  {
    if (cr == null || row < 0 || col < 0) return;
    cellRenderers.put(""+row+":"+col, cr);
  }

  public void removeCellRenderer(int row, int col)
  {
    cellRenderers.remove(""+row+":"+col);
  }

  public TableCellRenderer getCellRenderer(int row, int col)
  {
    TableCellRenderer ce = cellRenderers.get(""+row+":"+col);
    if (ce != null)
      return ce;

    return super.getCellRenderer(row, col);
  }
  
  public void forceTableEndEditing()
  {
    // editCellAt first asks any active editor to stop editing, then starts no new edit because -1
    // is outside the table.
    editCellAt(-1, -1);
  }
}
