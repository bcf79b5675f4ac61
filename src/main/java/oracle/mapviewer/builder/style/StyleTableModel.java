/*
 * Backs the style picker's two-column table with parallel lists of style names and icons. setData
 * replaces both lists at once and tells the table with a single data-changed event.
 */
package oracle.mapviewer.builder.style;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The rows of the style picker: each style's icon and name.
 */
public class StyleTableModel extends AbstractTableModel
{
  /**
   * names and icons always have the same length, so any row index is valid in both lists.
   */
  private ArrayList<String> names = new ArrayList<String>();
  private ArrayList<ImageIcon> icons = new ArrayList<ImageIcon>();

  public void setData(String[] styleNames, ImageIcon[] styleIcons)
  {
    names.clear();
    icons.clear();
    if (styleNames != null)
    {
      for (int i = 0; i < styleNames.length; i++)
      {
        names.add(styleNames[i]);
        // A missing or short icon array is padded with null. Three names with one icon give rows 1
        // and 2 a null icon.
        icons.add(styleIcons == null || i >= styleIcons.length ? null : styleIcons[i]);
      }
    }
    fireTableDataChanged();
  }

  public String getStyleName(int row)
  {
    return names.get(row);
  }

  public int getRowCount()
  {
    return names.size();
  }

  public int getColumnCount()
  {
    return 2;
  }

  public String getColumnName(int column)
  {
    // Only the name column has a header; the icon column's header is blank.
    return column == 0 ? MessagesBundle.getMessage("Label_style") : "";
  }

  public Class getColumnClass(int column)
  {
    return column == 0 ? String.class : ImageIcon.class;
  }

  public Object getValueAt(int row, int column)
  {
    return column == 0 ? names.get(row) : icons.get(row);
  }
}
