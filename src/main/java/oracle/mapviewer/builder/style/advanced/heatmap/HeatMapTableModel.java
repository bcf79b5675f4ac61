/*
 * Keeps an ordered list of colors as a one-column Swing table model, each row wrapping a single
 * Color in a HeatColorRecord. The numRows counter is kept in step with the backing vector by
 * addHeatColor, deleteHeatColor and clearData. Those methods, along with moveHeatColor, fire the
 * matching table events so an attached JTable redraws. getHeatColors copies the colors out in row
 * order.
 */
package oracle.mapviewer.builder.style.advanced.heatmap;

import java.awt.Color;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class HeatMapTableModel extends AbstractTableModel {

  /**
   * Backing store: table row i is element i of this vector, each a HeatColorRecord.
   */
  Vector colorRecords = null; // list of records
  protected static int NUM_COLUMNS = 1; // number of columns in table
  protected static int START_NUM_ROWS = 0; // number of rows at start
  /**
   * addHeatColor and deleteHeatColor raise and lower this count; getHeatColors reads only this
   * many elements.
   */
  protected int numRows = 0; // number of rows in table at any time

  // column headings
  static final String colorName = MessagesBundle.getMessage("Label_color_stops"); // name of different colors

  /**
   * With START_NUM_ROWS at 0 the loop adds nothing, so a new model starts with no rows.
   */
  public HeatMapTableModel() {
    super();
    colorRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++) {
      colorRecords.addElement(new HeatColorRecord());
    }
    numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col) {
    switch (col) {
      case 0:
        return colorName;
      default:
        return "";
    }
  }

  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  /**
   * A JTable chooses its default renderer and editor by column class, so column 0 is handled as a
   * Color.
   */
  public Class getColumnClass(int col) {
    if (col == 0)
      return java.awt.Color.class;
    else
      return Object.class;
  }

  public boolean isCellEditable(int row, int col) {
    return true;
  }

  public int getRowCount() {
    // Never reports fewer than START_NUM_ROWS rows, even when numRows is lower.
    if (numRows < START_NUM_ROWS) return START_NUM_ROWS;
    return numRows;
  }

  public int getNumberOfRecords(){
    return numRows;
  }

  /**
   * Any failure, such as a row past the end of the vector, is caught, and an empty string is
   * returned instead of a Color.
   */
  public Object getValueAt(int row, int col) {
    try {
      HeatColorRecord record = (HeatColorRecord)colorRecords.elementAt(row);
      Color color;

      switch (col) {
        case 0:
          color = record.color;
          break;
        default:
          return "";
      }
      return color;
    } catch (Exception e) {
      return "";
    }
  }

  public void setValueAt(Object value, int row, int col) {
    // Unlike getValueAt, a row past the end throws here, and a value that is not a Color fails the
    // cast.
    HeatColorRecord record = (HeatColorRecord)colorRecords.elementAt(row);

    if (col == 0) {
      if (value == null)
        record.color = null;
      else
        record.color = (Color)value;
    }
    fireTableCellUpdated(row, col);
  }

  /**
   * Removes all data
   */
  public void clearData() {
    // Rows START_NUM_ROWS through numRows-1 are reported as deleted; for example, with 3 rows that
    // is rows 0 to 2.
    colorRecords.removeAllElements();
    if (numRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
    for (int i = 0; i < START_NUM_ROWS; i++) {
      colorRecords.addElement(new HeatColorRecord());
      fireTableRowsUpdated(i, i);
    }
    numRows = 0;
  }

  public Color[] getHeatColors() {
    // Returns null rather than an empty array when there are no colors.
    if (numRows < 1)
      return null;
    Color[] colors = new Color[numRows];
    HeatColorRecord record;

    for (int i = 0; i < numRows; i++) {
      record = (HeatColorRecord)colorRecords.elementAt(i);
      colors[i] = record.color;
    }
    return colors;
  }

  /**
   * idx is the row after which to insert, and -1 means append; for example, idx 1 puts the new
   * color at row 2 and shifts later rows down. A null color is ignored with no event.
   */
  public void addHeatColor(int idx, Color color) {
    if (color == null)
      return;
    HeatColorRecord newRecord = new HeatColorRecord();

    newRecord.color = color;
    if (idx == -1) {
      colorRecords.add(newRecord);
      // The event fires before numRows++, so numRows is still the index of the new last row.
      fireTableRowsInserted(numRows, numRows);
    } else {
      colorRecords.insertElementAt(newRecord, idx + 1);
      fireTableRowsInserted(idx + 1, idx + 1);
    }
    numRows++;
  }

  public void deleteHeatColor(int idx) {
    colorRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows--;
    // Keeps at least START_NUM_ROWS records by appending a blank one; with START_NUM_ROWS at 0
    // this never runs.
    if (numRows < START_NUM_ROWS) {
      colorRecords.addElement(new HeatColorRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }

  /**
   * With topBottom true, offset -1 moves the row to the top and offset 1 to the bottom; otherwise
   * the row moves one step by offset. For example, with 4 rows, idx 1 and offset 1 gives remove at
   * 1, insert at 2. A move past either edge returns early.
   */
  public void moveHeatColor(int idx, boolean topBottom, int offset) {
    if ((idx == 0 && topBottom && offset == -1) ||
        (idx == (numRows - 1) && topBottom && offset == 1) ||
        (idx == 0 && !topBottom && offset == -1) ||
        (idx == (numRows - 1) && !topBottom && offset == 1))
      return;
    HeatColorRecord record = (HeatColorRecord)colorRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);

    if (topBottom) {
      if (offset == -1) {
        colorRecords.insertElementAt(record, 0);
        fireTableRowsInserted(0, 0);
      } else {
        // After the remove the vector holds numRows-1 elements, so this index appends; numRows
        // itself is not changed because the record is reinserted.
        colorRecords.insertElementAt(record, numRows - 1);
        fireTableRowsInserted(numRows - 1, numRows - 1);
      }
    } else {
      colorRecords.insertElementAt(record, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset);
    }
  }

  /**
   * One row's data; color stays null until it is set.
   */
  class HeatColorRecord {
    Color color = null;
    
    HeatColorRecord() {
    }
  }
}
