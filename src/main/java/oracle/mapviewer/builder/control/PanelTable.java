/*
 * Shows a PanelTableModel in a table whose first column is drawn by each row's own panel.
 */
package oracle.mapviewer.builder.control;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class PanelTable extends JTable
{
  public PanelTable(PanelTableModel m)
  {
    super(m);
  }

  public TableCellRenderer getCellRenderer(int row, int column)
  {
    PanelTableModel tableModel = (PanelTableModel)getModel();
    switch ( column )
    {
      case 0:
        // The row's panel must implement PanelCellRenderer, or this cast throws
        // ClassCastException.
        return (PanelCellRenderer)tableModel.getPanel( row );
      default:
        return null;
    }
  }

}
