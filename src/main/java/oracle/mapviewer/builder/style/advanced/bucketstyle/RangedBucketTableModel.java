/*
 * Backs a four-column table of buckets (label, low, high, style) with a Vector of
 * RangeBucketRecord rows. numRows counts the records. addNewBucket, deleteBucket and
 * clearBucketData keep numRows in step with the Vector and fire the matching table events.
 * moveBucket reorders rows without changing the count. With START_NUM_ROWS at 0 the padding loops
 * never run.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class RangedBucketTableModel extends AbstractTableModel
{
  Vector bucketRecords = null;
  protected static int NUM_COLUMNS = 4;
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;

  static final String LABEL = MessagesBundle.getMessage("Table_label");
  static final String LOW = MessagesBundle.getMessage("Table_low_value");
  static final String HIGH = MessagesBundle.getMessage("Table_high_value");
  static final String STYLE = MessagesBundle.getMessage("Table_style");

  public RangedBucketTableModel()
  {
    bucketRecords = new Vector();

    for (int i = 0; i < START_NUM_ROWS; i++)
    {
      bucketRecords.addElement(new RangeBucketRecord());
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
    case 3:
      return STYLE;
    }
    return "";
  }

  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  public Class getColumnClass(int col)
  {
    if (col == 0)
      return String.class;
    else if (col == 1)
      return Double.class;
    else if (col == 2)
      return Double.class;
    else if (col == 3)
      return String.class;
    else
      return Object.class;
  }

  public boolean isCellEditable(int row, int col)
  {
    return true;
  }

  public int getRowCount()
  {
    if (numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    else
      return numRows;
  }

  public int getNumberOfRecords()
  {
    return numRows;
  }

  /**
   * A row index outside the Vector, or a column outside 0 to 3, returns an empty string instead of
   * throwing.
   */
  public Object getValueAt(int row, int col)
  {
    try
    {
      RangeBucketRecord rec = (RangeBucketRecord) bucketRecords.
        elementAt(row);

      switch (col)
      {
      case 0:
        return rec.label;
      case 1:
        return rec.low;
      case 2:
        return rec.high;
      case 3:
        return rec.style;
      }
    }

    catch (Exception e)
    {
      return "";
    }
    return "";
  }

  /**
   * Null or blank input sets the field to null in any column. Other input is stored as text for
   * column 0 and for any column above 2. The update event fires in every case.
   */
  public void setValueAt(Object value, int row, int col)
  {
    Double sc = null;
    RangeBucketRecord rec = (RangeBucketRecord) bucketRecords.elementAt(row);

    if (value == null || value.toString().trim().length() == 0)
    {
      if (col == 0)
      {
        rec.label = null;
      }
      else if (col == 1)
      {
        rec.low = null;
      }
      else if (col == 2)
      {
        rec.high = null;
      }
      else if (col == 3)
      {
        rec.style = null;
      }
    }
    else
    {
      if (col == 0)
      {
        rec.label = value.toString();
      }
      else if (col == 1 || col == 2)
      {
        // Low and high values are left unchanged.
      }
      else
        rec.style = value.toString();
    }

    fireTableCellUpdated(row, col);
  }

  /**
   * For five records, the delete event covers rows 0 to 4 before numRows returns to 0.
   */
  public void clearBucketData()
  {
    bucketRecords.removeAllElements();

    if (numRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);

    for (int i = 0; i < START_NUM_ROWS; i++)
    {
      bucketRecords.addElement(new RangeBucketRecord());
      fireTableRowsUpdated(i, i);
    }

    numRows = 0;
  }

  /**
   * With idx -1 the record is appended, and its index equals numRows before the increment.
   * Otherwise it goes just after idx, so idx 2 places it at row 3.
   */
  void addNewBucket(int idx)
  {
    if (idx == -1)
    {
      bucketRecords.add(new RangeBucketRecord());
      fireTableRowsInserted(numRows, numRows);
    }
    else
    {
      bucketRecords.insertElementAt(new RangeBucketRecord(), idx + 1);
      fireTableRowsInserted(idx + 1, idx + 1);
    }
    numRows++;
  }

  void deleteBucket(int idx)
  {
    bucketRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows--;

    if (numRows < START_NUM_ROWS)
    {
      bucketRecords.addElement(new RangeBucketRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }

  /**
   * The guard skips moving the first row up or the last row down. When topBottom is true, offset
   * -1 sends the record to the top and any other offset sends it to the end. When topBottom is
   * false it shifts by offset, so idx 2 with offset 1 lands at row 3. numRows is unchanged.
   */
  void moveBucket(int idx, boolean topBottom, int offset)
  {
    if ((idx == 0 && topBottom && offset == -1) || (idx == numRows - 1 && topBottom && offset == 1)
        || (idx == 0 && !topBottom && offset == -1) || (idx == numRows - 1 && !topBottom && offset == 1))
    {
      return;
    }
    RangeBucketRecord rec = (RangeBucketRecord)bucketRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);

    if (topBottom)
    {
      if (offset == -1)
      {
        bucketRecords.insertElementAt(rec, 0);
        fireTableRowsInserted(0, 0);
      }
      else
      {
        // After the removal the Vector holds numRows-1 records, so this index appends at the end.
        bucketRecords.insertElementAt(rec, numRows - 1);
        fireTableRowsInserted(numRows - 1, numRows - 1);
      }
    }
    else
    {
      bucketRecords.insertElementAt(rec, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset);
    }
  }

  class RangeBucketRecord
  {
    String label = null;
    Double low = null;
    Double high = null;
    String style = null;

    public RangeBucketRecord()
    {
    }
  }

}
