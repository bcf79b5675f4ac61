/*
 * Renders every cell of a style column with this one button, changing only its text.
 */
package oracle.mapviewer.builder.style;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a style name cell as the button that StyleButtonEditor edits it with.
 */
public class StyleButtonRenderer extends JButton implements TableCellRenderer
{
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
    // A null value shows an empty button; selection and focus are ignored.
    setText(value == null ? "" : value.toString());
    return this;
  }
}
