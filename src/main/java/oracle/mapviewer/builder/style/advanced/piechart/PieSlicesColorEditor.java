/*
 * Table cell editor for Color values that uses a borderless button as its editing component.
 * getTableCellEditorComponent loads the cell's color into the button. A click on the button opens
 * the color chooser and ends the edit, and the editor's value is whatever currentColor holds at
 * that point.
 */
package oracle.mapviewer.builder.style.advanced.piechart;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a color cell: a click on the cell opens a color chooser, whose choice becomes the
 * cell's value.
 */
public class PieSlicesColorEditor extends AbstractCellEditor
  implements TableCellEditor, ActionListener
{
  private Color currentColor = null;
  private JButton button = new JButton();

  public PieSlicesColorEditor()
  {
    button.setBorderPainted(false);
    button.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e)
  {
    // A cancelled chooser returns null, which keeps the previous color. Editing still stops, so
    // the old value is written back to the cell.
    Color c = JColorChooser.showDialog(button, null, currentColor);
    if (c != null)
      currentColor = c;
    fireEditingStopped();
  }

  public Object getCellEditorValue()
  {
    return currentColor;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                               int row, int column)
  {
    currentColor = (Color)value;
    button.setBackground(currentColor);
    return button;
  }
}
