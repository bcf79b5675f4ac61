/*
 * Presents a table model's rows sorted by the text of the first column, ignoring case. indexes
 * maps each shown row to a model row. sort rebuilds it on construction and on every event of the
 * wrapped model, after which this model fires a full table change. Every cell read, write and
 * editability check goes through getRealIndex.
 */
package oracle.mapviewer.builder.util;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a table model sorted by their first column, ignoring case. getRealIndex
 * gives the model row of a shown row. The order follows every change of the model.
 */
public class TableSortDecorator extends AbstractTableModel implements TableModelListener
{
  private TableModel realModel = null;
  /**
   * indexes[shown row] holds the model row; its length is the shown row count.
   */
  private Integer[] indexes = new Integer[0];

  public TableSortDecorator(TableModel model)
  {
    realModel = model;
    realModel.addTableModelListener(this);
    sort();
  }

  public int getRealIndex(int row)
  {
    // Rows out of range pass through unchanged, leaving the wrapped model to deal with them.
    if (row < 0 || row >= indexes.length)
      return row;
    return indexes[row].intValue();
  }

  public void tableChanged(TableModelEvent e)
  {
    sort();
    // A new whole-table event for this model rather than forwarding e, whose row range refers to
    // model order.
    fireTableChanged(new TableModelEvent(this));
  }

  private void sort()
  {
    indexes = new Integer[realModel.getRowCount()];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = Integer.valueOf(i);
    // With no columns there is nothing to compare, so rows keep model order.
    if (realModel.getColumnCount() == 0)
      return;
    Arrays.sort(indexes, new Comparator<Integer>()
    {
      public int compare(Integer a, Integer b)
      {
        Object va = realModel.getValueAt(a.intValue(), 0);
        Object vb = realModel.getValueAt(b.intValue(), 0);
        // Null cells compare as empty strings, so they come first. Arrays.sort on objects is
        // stable, so equal names keep model order.
        String sa = va == null ? "" : va.toString();
        String sb = vb == null ? "" : vb.toString();
        return sa.compareToIgnoreCase(sb);
      }
    });
  }

  public int getRowCount()
  {
    return indexes.length;
  }

  public int getColumnCount()
  {
    return realModel.getColumnCount();
  }

  public String getColumnName(int col)
  {
    return realModel.getColumnName(col);
  }

  public Class getColumnClass(int col)
  {
    return realModel.getColumnClass(col);
  }

  public boolean isCellEditable(int row, int col)
  {
    return realModel.isCellEditable(getRealIndex(row), col);
  }

  public Object getValueAt(int row, int col)
  {
    return realModel.getValueAt(getRealIndex(row), col);
  }

  public void setValueAt(Object value, int row, int col)
  {
    realModel.setValueAt(value, getRealIndex(row), col);
  }
}
