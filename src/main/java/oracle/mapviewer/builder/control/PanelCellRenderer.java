package oracle.mapviewer.builder.control;

import javax.swing.table.TableCellRenderer;

/**
 * A row panel of a PanelTable that draws its own cell.
 */
public interface PanelCellRenderer extends TableCellRenderer
{
}
