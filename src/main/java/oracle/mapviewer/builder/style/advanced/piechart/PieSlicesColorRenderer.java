/*
 * Table cell renderer that paints a Color value as the label's opaque background. When bordered,
 * the swatch is inset inside a border in the table's background or selection color. The RGB
 * components are shown as a tooltip.
 */
package oracle.mapviewer.builder.style.advanced.piechart;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a color cell as a swatch of the color, framed by the table's background (or selection
 * background) when bordered.
 */
public class PieSlicesColorRenderer extends JLabel implements TableCellRenderer
{
  private boolean isBordered = true;

  public PieSlicesColorRenderer(boolean isBordered)
  {
    this.isBordered = isBordered;
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
    Color c = (Color)color;
    setBackground(c);
    if (isBordered)
    {
      Color frame = isSelected ? table.getSelectionBackground() : table.getBackground();
      // The border is 2 pixels top and bottom and 5 pixels left and right, so the swatch sits
      // inside a frame that follows row selection.
      Border border = BorderFactory.createMatteBorder(2, 5, 2, 5, frame);
      setBorder(border);
    }
    if (c != null)
      setToolTipText("RGB " + c.getRed() + ", " + c.getGreen() + ", " + c.getBlue());
    return this;
  }
}
