/*
 * Adapts a scrollable result set to a JTable model by moving the result set's cursor to whatever
 * row each call needs; deleteRow and updateRow also need it to be updatable. Table rows and
 * columns are 0-based and are shifted by one for JDBC. Edits go only into the changes table, which
 * getValueAt checks before it reads the result set. updateRow copies one row's changes into the
 * result set and calls the result set's updateRow, and clearChanges discards them. Every method
 * shares the one cursor, so every read moves it and nothing relies on where it was left.
 */
package oracle.mapviewer.builder.util;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.table.AbstractTableModel;

/**
 * Shows the rows of a scrollable result set. Edited cells are kept as changes, by row, until
 * updateRow writes them to the row through the result set.
 */
public class ScrollableResultSetTableModel extends AbstractTableModel
{
  private ResultSet resultSet = null;
  private ResultSetMetaData metaData = null;
  /**
   * When false, no cell is editable; when true, every column but the first is.
   */
  private boolean cellsEditable = true;
  /**
   * Keyed by the row index as a string; each value is a Hashtable of the new values by column
   * index (Integer).
   */
  private Hashtable<String, Hashtable<Integer, Object>> changes =
    new Hashtable<String, Hashtable<Integer, Object>>();

  public ScrollableResultSetTableModel(ResultSet rs) throws SQLException
  {
    resultSet = rs;
    metaData = rs.getMetaData();
  }

  public ResultSet getResultSet()
  {
    return resultSet;
  }

  public void setCellsEditable(boolean editable)
  {
    cellsEditable = editable;
  }

  public int getRowCount()
  {
    try
    {
      // Moves the cursor to the last row and reads that row's number as the count; an empty result
      // set gives 0, and so does any SQLException.
      if (!resultSet.last())
        return 0;
      return resultSet.getRow();
    }
    catch (SQLException e)
    {
      return 0;
    }
  }

  public int getColumnCount()
  {
    try
    {
      return metaData.getColumnCount();
    }
    catch (SQLException e)
    {
      return 0;
    }
  }

  public String getColumnName(int col)
  {
    try
    {
      // Uses the column label, so aliases in the query show as headers and are what findColumn
      // matches.
      return metaData.getColumnLabel(col + 1);
    }
    catch (SQLException e)
    {
      return "";
    }
  }

  /**
   * The first column (the row id) is never edited.
   */
  public boolean isCellEditable(int row, int col)
  {
    return cellsEditable && col > 0;
  }

  public Object getValueAt(int row, int col)
  {
    Hashtable<Integer, Object> rowChanges = changes.get(String.valueOf(row));
    // A pending edit wins over the stored value, so the table shows edits before they are written.
    if (rowChanges != null && rowChanges.containsKey(Integer.valueOf(col)))
      return rowChanges.get(Integer.valueOf(col));
    try
    {
      // Table row 0 is JDBC row 1.
      resultSet.absolute(row + 1);
      Object value = resultSet.getObject(col + 1);
      if (value == null || value instanceof Number || value instanceof String)
        return value;
      // Any other type, such as a date or timestamp, is shown as its toString text.
      return value.toString();
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  public void setValueAt(Object value, int row, int col)
  {
    // Every edit is kept, even one equal to the stored value.
    Hashtable<Integer, Object> rowChanges = changes.get(String.valueOf(row));
    if (rowChanges == null)
    {
      rowChanges = new Hashtable<Integer, Object>();
      changes.put(String.valueOf(row), rowChanges);
    }
    rowChanges.put(Integer.valueOf(col), value);
    fireTableCellUpdated(row, col);
  }

  public void moveToRow(int row) throws SQLException
  {
    resultSet.absolute(row + 1);
  }

  public void deleteRow(int row) throws SQLException
  {
    resultSet.absolute(row + 1);
    resultSet.deleteRow();
    // Changes for rows below the deleted one move up one index, and the deleted row's changes are
    // dropped: with changes for rows 1, 3 and 5, deleting row 3 leaves rows 1 and 4.
    Hashtable<String, Hashtable<Integer, Object>> shifted =
      new Hashtable<String, Hashtable<Integer, Object>>();
    for (Enumeration<String> e = changes.keys(); e.hasMoreElements(); )
    {
      String key = e.nextElement();
      int r = Integer.parseInt(key);
      if (r != row)
        shifted.put(String.valueOf(r > row ? r - 1 : r), changes.get(key));
    }
    changes.clear();
    changes.putAll(shifted);
    fireTableDataChanged();
  }

  /**
   * Writes the row's changed cells through the result set.
   */
  public void updateRow(int row) throws SQLException
  {
    Hashtable<Integer, Object> rowChanges = changes.get(String.valueOf(row));
    // Nothing is written when the row has no pending edits.
    if (rowChanges == null)
      return;
    resultSet.absolute(row + 1);
    for (Enumeration<Integer> e = rowChanges.keys(); e.hasMoreElements(); )
    {
      Integer col = e.nextElement();
      // updateObject only stages each value on the current row, and the result set's updateRow
      // below writes them; the pending edits stay in changes until clearChanges.
      resultSet.updateObject(col.intValue() + 1, rowChanges.get(col));
    }
    resultSet.updateRow();
  }

  public Hashtable getChanges()
  {
    // Returns the live table, so anything done through it changes what getValueAt shows.
    return changes;
  }

  public void clearChanges()
  {
    changes.clear();
  }

  /**
   * The index of the first row whose value in the column reads as the given value, or -1.
   */
  public int findRow(String column, String value)
  {
    int col = findColumn(column);
    if (col < 0 || value == null)
      return -1;
    for (int row = 0; row < getRowCount(); row++)
    {
      // A match is either equal text or, for a numeric value, the same number: "10" matches a
      // BigDecimal of 10.00.
      Object v = getValueAt(row, col);
      if (v != null && (v.toString().equals(value) || equalNumbers(v, value)))
        return row;
    }
    return -1;
  }

  /**
   * The columns that must hold a value, or null when there are none.
   */
  public String[] getNonNullColumns()
  {
    ArrayList<String> names = new ArrayList<String>();
    try
    {
      // Only columns reported as columnNoNulls count, so columnNullableUnknown is treated as
      // nullable; names here are column names, not labels.
      for (int i = 1; i <= metaData.getColumnCount(); i++)
        if (metaData.isNullable(i) == ResultSetMetaData.columnNoNulls)
          names.add(metaData.getColumnName(i));
    }
    catch (SQLException e)
    {
      return null;
    }
    return names.size() == 0 ? null : names.toArray(new String[names.size()]);
  }

  /**
   * Whether the text can be stored in the column: a number for a numeric column, text no longer
   * than the column for a character column.
   */
  public boolean isValidValue(String value, String column)
  {
    int col = findColumn(column);
    if (col < 0 || value == null)
      return false;
    try
    {
      switch (metaData.getColumnType(col + 1))
      {
      case Types.NUMERIC:
      case Types.DECIMAL:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.BIGINT:
      case Types.FLOAT:
      case Types.DOUBLE:
      case Types.REAL:
        // Parsing is the test: "12.5" and "1e3" pass, while "abc" throws and gives false.
        new BigDecimal(value.trim());
        return true;
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.NCHAR:
      case Types.NVARCHAR:
        // A precision of 0 or less means no limit; for VARCHAR(10), "hello" passes and "hello
        // world" (11 characters) fails.
        int size = metaData.getPrecision(col + 1);
        return size <= 0 || value.length() <= size;
      default:
        // Other column types are not checked.
        return true;
      }
    }
    catch (NumberFormatException e)
    {
      return false;
    }
    catch (SQLException e)
    {
      return false;
    }
  }

  public int findColumn(String column)
  {
    // Case-insensitive match on the column label; the result is -1 when nothing matches, including
    // for a null name.
    for (int i = 0; i < getColumnCount(); i++)
      if (getColumnName(i).equalsIgnoreCase(column))
        return i;
    return -1;
  }

  private static boolean equalNumbers(Object v, String value)
  {
    if (!(v instanceof Number))
      return false;
    try
    {
      // compareTo ignores scale, so 10 and 10.00 count as equal where equals would not.
      return new BigDecimal(v.toString()).compareTo(new BigDecimal(value.trim())) == 0;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }
}
