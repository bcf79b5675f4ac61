/*
 * Holds variable marker buckets for a JTable, one row per bucket, with a label, a low value and a
 * high value. A Vector of records holds the rows while numRows tracks their count, and each change
 * fires the matching table event. loadBucketData fills the rows from a BucketStyle, and
 * getBucketData builds a new BucketStyle from them. The panel's table uses this model, so users
 * can edit every cell.
 */
package oracle.mapviewer.builder.wizard.style.variablemarker;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.stylex.BucketStyle;

public class VariableMarkerTableModel extends AbstractTableModel
{
  /**
   * A null field means the cell is empty; getBucketData passes null bounds through as null Fields.
   */
  class VariableMarkerRecord
  {
    String label = null;
    Double low = null;
    Double high = null;
  }

	/**
	 * Row i of the table is element i; every method that changes the Vector also updates numRows.
	 */
	Vector rbRecords = null;

	// columns
	protected static int NUM_COLUMNS = 3;

	// at least START_NUM_ROWS rows
	protected static int START_NUM_ROWS = 0;

	protected int numRows = 0;

	/**
	 * The column headers are read from the message bundle once, when the class loads.
	 */
	final static String label = MessagesBundle.getMessage("Table_bucket");
	final static String low = MessagesBundle.getMessage("Table_low_value");
	final static String high = MessagesBundle.getMessage("Table_high_value");

	public VariableMarkerTableModel()
	{
		rbRecords = new Vector();
		for (int i = 0; i < START_NUM_ROWS; i++)
		{
			rbRecords.addElement(new VariableMarkerRecord());
		}
		numRows = START_NUM_ROWS;
	}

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
		}
		return "";
	}

	public int getColumnCount()
	{
		return NUM_COLUMNS;
	}

	/**
	 * Declaring Double for the two value columns makes the JTable use its numeric renderer and
	 * editor for them.
	 */
	public Class getColumnClass(int col)
	{
		if (col == 0)
			return String.class;
		else
			return Double.class;
	}

	public boolean isCellEditable(int row, int col)
	{
		return true;
	}

	public int getRowCount()
	{
		if (numRows < START_NUM_ROWS)
			return START_NUM_ROWS;
		return numRows;
	}

	public Object getValueAt(int row, int col)
	{
		try
		{
      // An out-of-range row throws here and is caught, so the cell shows "".
      VariableMarkerRecord t = (VariableMarkerRecord) rbRecords.elementAt(row);
			switch (col)
			{
				case 0:
					return t.label;
				case 1:
					return t.low;
				case 2:
					return t.high;
			}
			return "";
		}
		catch (Exception e)
		{
			return "";
		}
	}

	// Set data in the table
	public void setValueAt(Object value, int row, int col)
	{
		String st = null;
		Double db = null;
		// The row must exist; here an out-of-range index throws and is not caught.
		VariableMarkerRecord rr = (VariableMarkerRecord) rbRecords.elementAt(row);

		if (value != null)
			st = value.toString();

		switch (col)
		{
			case 0:
				rr.label = st;
        break;
			case 1:
				try
				{
					// "12" is stored as 12.0. "abc", or null (Double.valueOf throws on it), shows
					// an error dialog and keeps the cell's previous value.
					db = Double.valueOf(st);
					rr.low = db;
				}
				catch (Exception e)
				{
					String message = MessagesBundle.getMessage("Non_numeric_value");
					JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
				}
        break;
			case 2:
				try
				{
					db = Double.valueOf(st);
					rr.high = db;
				}
				catch (Exception e)
				{
					String message = MessagesBundle.getMessage("Non_numeric_value");
					JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
				}
        break;
		}
		// The update event fires even after a rejected value, so the view redraws the value that
		// was kept.
		fireTableCellUpdated(row, col);
	}

	public void clearData()
	{
		rbRecords.removeAllElements();
		if (numRows > START_NUM_ROWS)
			this.fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
		for (int i = 0; i < START_NUM_ROWS; i++)
		{
			rbRecords.addElement(new VariableMarkerRecord());
		}
		fireTableRowsUpdated(0, START_NUM_ROWS - 1);
		numRows = START_NUM_ROWS;
	}

	// load the buckets from vmStyle to table
	public boolean loadBucketData(BucketStyle vmStyle)
	{
    // The table is cleared before the null check, so a null style leaves the table empty and
    // returns false.
    clearData();
    
		if (vmStyle == null)
			return false;

    int numBuckets = vmStyle.getNumBuckets();
    
    for (int i=0; i<numBuckets; i++)
    {
      VariableMarkerRecord rbr = new VariableMarkerRecord();
      // Every bucket must be a RangedBucket, or the cast fails.
      RangedBucket rb = (RangedBucket) vmStyle.getBucket(i);
      if (rb.getBucketLabel() != null)
        rbr.label = rb.getBucketLabel();
      if (rb.getLowerBoundValue() != null && rb.getLowerBoundValue().getValue() != null)
      {
        // Each bound is printed to text and parsed, so a bound of 10 becomes "10" and then 10.0. A
        // bound that does not print as a number makes Double.valueOf throw.
        String lowValue = rb.getLowerBoundValue().getValue().toString();
        if (lowValue != null)
        {
          Double lowv = Double.valueOf(lowValue);
          if (lowv != null)
            rbr.low = lowv;
        }
      }
      if (rb.getUpperBoundValue() != null && rb.getUpperBoundValue().getValue() != null)
      {
        String highValue = rb.getUpperBoundValue().getValue().toString();
        if (highValue != null)
        {
          Double highv = Double.valueOf(highValue);
          if (highv != null)
            rbr.high = highv;
        }
      }
      
      // With no preallocated rows, every bucket takes the append branch and increases numRows.
      if (i >= START_NUM_ROWS)
			{
				rbRecords.addElement(rbr);
				fireTableRowsInserted(i, i);
				numRows++;
			}
			else
			{
				rbRecords.setElementAt(rbr, i);
				fireTableRowsUpdated(i, i);
			}     
    }
    
		return true;
	}
  
  public BucketStyle getBucketData()
  {
    VariableMarkerRecord rbr = null;
    
    // An empty table gives null rather than an empty style.
    if (numRows < 1)
      return null;
      
    BucketSeries buckets = new BucketSeries();
    buckets.setScheme(1);

    for (int i=0; i<numRows; i++)
    {
      rbr = (VariableMarkerRecord) rbRecords.elementAt(i);
      Field lowf = null;
      Field highf = null;
      if (rbr.low != null)
        lowf = new Field(rbr.low.doubleValue());
      if (rbr.high != null)
        highf = new Field(rbr.high.doubleValue());
      // Each bucket is named after its row index, so the rows ("small", 0, 10) and ("", 10, empty)
      // become bucket "0" labelled small, from 0.0 to 10.0, and bucket "1", with no label and no
      // upper bound.
      RangedBucket rb = new RangedBucket(""+i, lowf, highf);
      if (rbr.label != null && rbr.label.trim().length() > 0)
        rb.setBucketLabel(rbr.label);
      buckets.add(rb);
    }
    BucketStyle bs = new BucketStyle(buckets);
    
    return bs;
  }

	// Add one row
	void addNewRule(int idx)
	{
		// With -1 the row is appended; otherwise it goes after idx, so idx 2 adds a new row 3. The
		// event uses the old numRows, which is the new row's index, because numRows is incremented
		// only afterwards.
		if (idx == -1)
		{
			rbRecords.add(new VariableMarkerRecord());
			fireTableRowsInserted(numRows, numRows);
		}
		else
		{
			rbRecords.insertElementAt(new VariableMarkerRecord(), idx + 1);
			fireTableRowsInserted(idx + 1, idx + 1);
		}
		numRows++;
	}

	// Delete one row
	void deleteRule(int idx)
	{
		// idx must be a valid row, or removeElementAt throws. The refill below runs only while
		// numRows falls under START_NUM_ROWS.
		rbRecords.removeElementAt(idx);
		fireTableRowsDeleted(idx, idx);
		numRows--;
		if (numRows < START_NUM_ROWS)
		{
			rbRecords.addElement(new VariableMarkerRecord());
			fireTableRowsInserted(numRows, numRows);
			numRows++;
		}
	}
}
