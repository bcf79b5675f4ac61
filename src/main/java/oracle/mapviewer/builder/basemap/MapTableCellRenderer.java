/*
 * Renders the cells of a base map table with a header-style background and top alignment.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the row header cell of a base map table: the theme name, in the look of a table header.
 */
class MapTableCellRenderer extends DefaultTableCellRenderer
{
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // The base call resets colors each time this shared label is reused, so the header background
    // must be set after it; selected cells keep the selection color.
    if (!isSelected)
      setBackground(UIManager.getColor("TableHeader.background"));
    setVerticalAlignment(TOP);
    return this;
  }
}
