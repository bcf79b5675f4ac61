/*
 * A three-column Swing table model of ranged marker buckets: label, low bound and high bound. Each
 * row is one MarkerRangeBucketRecord held in bucketRecords, and numRows keeps the count in step
 * with that Vector. loadBucketData fills rows from a VariableMarkerStyle. The add, delete and move
 * methods change the Vector and then fire the matching insert, delete or update events so attached
 * tables repaint. Edited cells write straight into the shared records.
 */
package oracle.mapviewer.builder.style.advanced.variablemarker;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleVPanelUtil;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.stylex.VariableMarkerStyle;

public class VariableMarkerTableModel extends AbstractTableModel
{
  /**
   * Row order here is the displayed row order; index i of the Vector is table row i.
   */
  Vector bucketRecords = null;

  protected static int NUM_COLUMNS = 3;

  /**
   * Number of blank placeholder rows kept in the table; at 0, an empty model shows no rows and the
   * padding loops do nothing.
   */
  protected static int START_NUM_ROWS = 0;

  /**
   * Count of real records. Every method that adds or removes a record must adjust it, or
   * getRowCount and the fired row indices drift from the Vector.
   */
  protected int numRows = 0;

  static final String LABEL = MessagesBundle.getMessage("Table_label");
  static final String LOW = MessagesBundle.getMessage("Table_low_value");
  static final String HIGH = MessagesBundle.getMessage("Table_high_value");

  public VariableMarkerTableModel()
  {
    bucketRecords = new Vector();
    // Add empty records
    for (int i = 0; i < START_NUM_ROWS; i++)
    {
      bucketRecords.addElement(new MarkerRangeBucketRecord());
    }
    numRows = 0;
  }

  public String getColumnName(int col)
  {
    switch (col)
    {
    case 0:
      return LABEL;
    case 1:
      return LOW;
    case 2:
      return HIGH;
    }
    return "";
  }

  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  public Class<?> getColumnClass(int col)
  {
    // Declaring Double for the bound columns lets a JTable use its numeric renderer and editor for
    // them.
    if (col == 0)
      return String.class;
    else if (col == 1)
      return Double.class;
    else if (col == 2)
      return Double.class;
    return Object.class;
  }

  public boolean isCellEditable(int row, int col)
  {
    return true;
  }

  public int getRowCount()
  {
    // Reports the larger of numRows and START_NUM_ROWS, so placeholder rows are counted even
    // before any data is loaded.
    if (numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    return numRows;
  }

  public int getNumberOfRecords()
  {
    return numRows;
  }

  public Object getValueAt(int row, int col)
  {
    try
    {
      // An out-of-range row makes elementAt throw; the catch turns that into an empty string
      // rather than failing the paint.
      MarkerRangeBucketRecord mbr = (MarkerRangeBucketRecord) bucketRecords
          .elementAt(row);
      switch (col)
      {
      case 0:
        return mbr.label;
      case 1:
        return mbr.low;
      case 2:
        return mbr.high;
      }
    } catch (Exception e)
    {
      return "";
    }
    return "";
  }

  public void setValueAt(Object value, int row, int col)
  {
    Double sc = null;
    // Unlike getValueAt, a bad row index here throws to the caller.
    MarkerRangeBucketRecord rec = (MarkerRangeBucketRecord) bucketRecords
        .elementAt(row);
    // A null or all-whitespace entry counts as a deletion and sets that field of the record to
    // null.
    if (value != null && value.toString().trim().length() != 0)
    {
      if (col == 0)
        rec.label = value.toString();
      else if (col == 1)
      {
        // The helper gets the cell value along with the record's current high, row and column, and
        // its result becomes the new low.
        rec.low = StyleVPanelUtil.getLowFromCell(value, rec.high, row, col);
      } else if (col == 2)
      {
        rec.high = StyleVPanelUtil.getHighFromCell(value, rec.low, row, col);
      }
    } else
    // user has deleted a cell value
    {
      if (col == 0)
        rec.label = null;
      else if (col == 1)
        rec.low = null;
      else if (col == 2)
        rec.high = null;
    }
    fireTableCellUpdated(row, col);
  }

  public void clearBucketData()
  {
    bucketRecords.removeAllElements();
    // Fires deletion for the rows above the placeholders. With numRows 3 and START_NUM_ROWS 0,
    // rows 0 to 2 are reported deleted.
    if (numRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);

    for (int i = 0; i < START_NUM_ROWS; i++)
    {
      bucketRecords.addElement(new MarkerRangeBucketRecord());
      fireTableRowsUpdated(i, i);
    }
    numRows = 0;
  }

  /**
   * Returns false only for a null style. Existing records are not cleared first; with
   * START_NUM_ROWS 0, every bucket is appended after them.
   */
  public boolean loadBucketData(VariableMarkerStyle style)
  {
    if (style == null)
      return false;

    int numbuckets = style.getNumBuckets();

    // Put predefined bucket properties into the interface
    for (int i = 0; i < numbuckets; i++)
    {
      RangedBucket rb = (RangedBucket) style.getBucket(i);

      // Create bucket record
      MarkerRangeBucketRecord rec = new MarkerRangeBucketRecord();
      rec.label = rb.getBucketLabel();

      // Both the bound object and its value are checked, so a missing bound leaves that side null.
      if (rb.getLowerBoundValue() != null
          && rb.getLowerBoundValue().getValue() != null)
      {
        // Bounds go through their text form; text that Double.valueOf cannot parse throws
        // NumberFormatException out of this method.
        String lowValue = rb.getLowerBoundValue().getValue().toString();
        if (lowValue != null)
          rec.low = Double.valueOf(lowValue);
      }

      if (rb.getUpperBoundValue() != null
          && rb.getUpperBoundValue().getValue() != null)
      {
        String highValue = rb.getUpperBoundValue().getValue().toString();
        if (highValue != null)
          rec.high = Double.valueOf(highValue);
      }

      // Add to table. First check if a row exists for this bucket
      // yet. If row is new, insert a new row in the table. Otherwise
      // update the existing row (at position i).
      if (i >= START_NUM_ROWS)
      {
        bucketRecords.addElement(rec);
        fireTableRowsInserted(i, i);
        numRows++;
      } else
      {
        bucketRecords.setElementAt(rec, i);
        fireTableRowsUpdated(i, i);
      }
    }
    return true;
  }

  public void addNewBucket(int idx)
  {
    // An index of -1 appends at the end. The event index numRows is the old count, which is
    // exactly the new row's position.
    if (idx == -1)
    {
      bucketRecords.add(new MarkerRangeBucketRecord());
      fireTableRowsInserted(numRows, numRows);
    } else
    {
      // Otherwise the new record goes right after the given row; with idx 2, it becomes row 3.
      bucketRecords.insertElementAt(new MarkerRangeBucketRecord(), idx + 1);
      fireTableRowsInserted(idx + 1, idx + 1);
    }
    numRows++;
  }

  void deleteBucket(int idx)
  {
    bucketRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows--;
    // Restores a placeholder row if a delete drops below START_NUM_ROWS.
    if (numRows < START_NUM_ROWS)
    {
      bucketRecords.addElement(new MarkerRangeBucketRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }

  void moveBucket(int idx, boolean topBottom, int offset)
  {
    // Returns early when the first row would move up or the last row would move down, for both
    // top/bottom and single-step moves.
    if (idx == 0 && topBottom && offset == -1 || idx == numRows - 1
        && topBottom && offset == 1 || idx == 0 && !topBottom && offset == -1
        || idx == numRows - 1 && !topBottom && offset == 1)
    {
      return; // can't do anything
    }

    // extract the bucket first
    MarkerRangeBucketRecord rec = (MarkerRangeBucketRecord) bucketRecords
        .remove(idx);
    fireTableRowsDeleted(idx, idx);

    // numRows is left unchanged because one record is removed and one is reinserted. Positions
    // count in the shortened Vector.
    if (topBottom)
    {
      if (offset == -1)
      {
        bucketRecords.insertElementAt(rec, 0);
        fireTableRowsInserted(0, 0);
      } else
      {
        // After removal the Vector holds numRows-1 records, so inserting at numRows-1 appends.
        // With 4 rows, index 3 puts the record last.
        bucketRecords.insertElementAt(rec, numRows - 1);
        fireTableRowsInserted(numRows - 1, numRows - 1);
      }
    } else
    {
      // The record moves one step. With idx 1 and offset 1, it is reinserted at index 2, past the
      // record that followed it.
      bucketRecords.insertElementAt(rec, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset);
    }
  }

  /**
   * Plain mutable holder for one row; a null field shows as an empty cell.
   */
  class MarkerRangeBucketRecord
  {
    String label = null;

    Double low = null;

    Double high = null;
  }
}
