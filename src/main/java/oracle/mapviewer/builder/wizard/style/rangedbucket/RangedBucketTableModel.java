/*
 * Table model for a ranged-bucket style editor, where each row holds a label, low and high numeric
 * bounds, a feature style name and a label style name in an inner record kept in a Vector.
 * loadBucketData fills the rows from an existing BucketStyle, and getBucketData builds a new
 * BucketStyle from them. addNewRule and deleteRule let code in the same package edit the list. The
 * count numRows is kept beside the Vector, and the methods that add or remove records adjust it
 * and fire the matching table events so an attached JTable redraws.
 */
package oracle.mapviewer.builder.wizard.style.rangedbucket;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.stylex.BucketStyle;

public class RangedBucketTableModel extends AbstractTableModel 
{
  // =============== constants ======================

  protected static int NUM_COLUMNS = 5;    // total number of column in the table

  // ========== data members ==============================
  
  // table records
  Vector rbRecords = null;
  /**
   * Minimum row count; at zero, the constructor, clearData and deleteRule add no blank filler
   * rows.
   */
  protected static int START_NUM_ROWS = 0;

  /**
   * getBucketData and getNumberOfRecords read this count rather than the Vector's size.
   */
  protected int numRows = 0;  // number of rows in the table

  // column header labels
  static final String label = MessagesBundle.getMessage("Table_bucket");
  static final String low = MessagesBundle.getMessage("Table_low_value");
  static final String high = MessagesBundle.getMessage("Table_high_value");
  static final String featStyle = MessagesBundle.getMessage("Table_feature_style");
  static final String labelStyle = MessagesBundle.getMessage("Table_label_style");

  /**
   * Any field may stay null until the user fills it in.
   */
  class RangedBucketRecord // a table record
  {
    String label = null;
    Double low = null;
    Double high = null;
    String featStyle = null;
    String labelStyle = null;
  }

  // ==========  Constructors  ==============================

  public RangedBucketTableModel()
  {
    super();
    
    rbRecords = new Vector();
    for(int i=0; i<START_NUM_ROWS; i++)
    {
      rbRecords.addElement(new RangedBucketRecord());
    }
    numRows = START_NUM_ROWS;
  }

  // ========== TableModel methods ================================

  public String getColumnName(int col)
  {
    switch (col)
    {
    case 0:
      return label;
    case 1:
      return low;
    case 2:
      return high;
    case 3:
      return featStyle;
    case 4:
      return labelStyle;
    default:
      return "";
    }
  }

  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  // return class of each column (used by table in class dependent rendering)
  public Class getColumnClass(int col)
  {
    // Columns 1 and 2 report Double, so JTable uses its numeric renderer and editor for the
    // bounds; the other columns are text.
    if(col==1 || col==2)
      return Double.class;
    return String.class;
  }

  public boolean isCellEditable(int row, int col)
  {
    return true;
  }

  /**
   * Returns the larger of numRows and START_NUM_ROWS.
   */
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

  public Object getValueAt(int row, int col)
  {
    // A row outside the Vector makes elementAt throw, and the catch turns that into an empty
    // string.
    try
    {
      RangedBucketRecord t = (RangedBucketRecord)(rbRecords.
                                                  elementAt(row));
  
      switch (col)
      {
      case 0:
        return t.label;
      case 1:
        return t.low;
      case 2:
        return t.high;
      case 3:
        return t.featStyle;
      case 4:
        return t.labelStyle;
      default:
        return "";
      }
    }
    catch (Exception e)
    {
      return "";
    }
  }

  /**
   * The record stores the value's text form; a row index outside the Vector throws to the caller.
   */
  public void setValueAt(Object value, int row, int col)
  {
    String st = null;
    RangedBucketRecord rr = (RangedBucketRecord)(rbRecords.elementAt(row));

    if (value != null)
      st = value.toString();

    switch (col)
    {
    case 0:
      rr.label = st;
      break;
    // A bound that won't parse, such as "abc", or a null value shows an error dialog and keeps the
    // previous bound, while "12.5" is stored as 12.5.
    case 1:
      try
      {
        Double db = Double.valueOf(st);
        rr.low = db;
      }
      catch (Exception e)
      {
        String message = MessagesBundle.getMessage("Non_numeric_value");
        JOptionPane.showMessageDialog(null, message, "error",
                                      JOptionPane.ERROR_MESSAGE);
      }
      break;
    case 2:
      try
      {
        Double db = Double.valueOf(st);
        rr.high = db;
      }
      catch (Exception e)
      {
        String message = MessagesBundle.getMessage("Non_numeric_value");
        JOptionPane.showMessageDialog(null, message, "error",
                                      JOptionPane.ERROR_MESSAGE);
      }
      break;
    case 3:
      rr.featStyle = st;
      break;
    case 4:
      rr.labelStyle = st;
      break;
    }
  
    // Fires even when a bound was rejected, so the cell is redrawn with the value that was kept.
    fireTableCellUpdated(row, col);
  }

  // ==========  end of TableModel methods  =========================

  /**
   * clear all table records, and reset table to initial num rows
   */
  public void clearData()
  {
    // remove all records
    rbRecords.removeAllElements();
    // Tells listeners about the removed rows above the minimum before the blank minimum rows are
    // added back.
    if(numRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, numRows-1);
    // add back minimum number of records
    for(int i=0; i<START_NUM_ROWS; i++)
    {
      rbRecords.addElement(new RangedBucketRecord());
    }
    this.fireTableRowsUpdated(0, START_NUM_ROWS-1);
    numRows = 0;
  }

  /**
   * load bucket table with buckets from bucket style
   */
  public boolean loadBucketData(BucketStyle rbStyle)
  {
    // Clearing comes first, so a null style leaves an empty table and returns false.
    this.clearData();
    if(rbStyle == null)
      return false;

    int numBuckets = rbStyle.getNumBuckets();
    for(int i=0; i<numBuckets; i++)
    {
      RangedBucketRecord rbr = new RangedBucketRecord();
      RangedBucket rb = (RangedBucket)(rbStyle.getBucket(i));
      if(rb.getBucketLabel() != null)
        rbr.label = rb.getBucketLabel();
      // Bounds are copied through their text form, so an integer bound of 10 shows in the table as
      // 10.0.
      if(rb.getLowerBoundValue() != null &&
         rb.getLowerBoundValue().getValue() != null)
      {
        String lowValue = rb.getLowerBoundValue().getValue().toString();
        if(lowValue != null)
        {
          Double lowv = Double.valueOf(lowValue);
          if(lowv != null)
            rbr.low = lowv;
        }
      }
      if(rb.getUpperBoundValue() != null &&
         rb.getUpperBoundValue().getValue() != null)
      {
        String highValue = rb.getUpperBoundValue().getValue().toString();
        if(highValue != null)
        {
          Double highv = Double.valueOf(highValue);
          if(highv != null)
            rbr.high = highv;
        }
      }
      // A bucket with no render style gets the style name "C.RED", so every loaded row has a
      // feature style.
      if(rb.getRenderStyleName() != null)
        rbr.featStyle = rb.getRenderStyleName();
      else
        rbr.featStyle = "C.RED";
      if(rb.getLabelStyleName() != null)
        rbr.labelStyle = rb.getLabelStyleName();
      // Indexes below the minimum row count overwrite the blank filler records; later ones are
      // appended and counted.
      if (i >= START_NUM_ROWS)
      {
        rbRecords.addElement(rbr);
        this.fireTableRowsInserted(i, i);
        numRows++;
      }
      else
      {
        rbRecords.setElementAt(rbr, i);
        this.fireTableRowsUpdated(i,i);
      }
    }
    return true;
  }
  /**
   *   Extract rule data in RangedBucketRecord units
   *   to a bucket style object. Return the bucket style
   *   object.
   */
  public BucketStyle getBucketData()
  {
    RangedBucketRecord rbr = null;

    // An empty table gives null rather than a style with no buckets.
    if (numRows < 1)
      return null;

    BucketSeries buckets = new BucketSeries();
    // ranged bucket scheme
    buckets.setScheme(1);
    for (int i = 0; i < numRows; i++)
    {
      rbr = (RangedBucketRecord)(rbRecords.elementAt(i));
      Field lowf = null;
      Field highf = null;
      if(rbr.low != null)
        lowf = new Field(rbr.low.doubleValue());
      if(rbr.high != null)
        highf = new Field(rbr.high.doubleValue());
      // Each bucket is named by its row index, "0", "1" and so on, and a missing bound is passed
      // as null.
      RangedBucket rb = new RangedBucket(""+i, lowf, highf);
      // Blank label and style cells are left unset; style names are trimmed, but the label is kept
      // as typed.
      if (rbr.label != null && rbr.label.trim().length() > 0)
      {
        rb.setBucketLabel(rbr.label);
      }
      if(rbr.featStyle != null && rbr.featStyle.trim().length() > 0)
      {
        rb.setRenderStyleName(rbr.featStyle.trim());
      }
      if(rbr.labelStyle != null && rbr.labelStyle.trim().length() > 0)
      {
        rb.setLabelStyleName(rbr.labelStyle.trim());
      }
      buckets.add(rb);
    }
    BucketStyle bs = new BucketStyle(buckets);
    return bs;
  }
  
  /**
   * An index of -1 appends a blank row at the end; any other index inserts it just below that row,
   * so idx 2 puts it at position 3.
   */
  void addNewRule(int idx)
  {
    if(idx == -1)
    {
      rbRecords.add(new RangedBucketRecord());
      this.fireTableRowsInserted(numRows, numRows);
    }else
    {
      rbRecords.insertElementAt(new RangedBucketRecord(), idx+1);
      this.fireTableRowsInserted(idx+1, idx+1);
    }
    numRows++;
  }
  
  /**
   * Removes the row at idx and, if the count falls below the minimum, appends a blank row to
   * restore it.
   */
  void deleteRule(int idx)
  {
    rbRecords.removeElementAt(idx);
    this.fireTableRowsDeleted(idx, idx);
    numRows--;
    if(numRows < START_NUM_ROWS)
    {    
      rbRecords.addElement(new RangedBucketRecord());
      this.fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }
}
