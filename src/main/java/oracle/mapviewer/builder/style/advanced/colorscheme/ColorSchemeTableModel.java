/*
 * Shows color-scheme buckets as an editable three-column table of label, low bound and high bound,
 * one ColorRangeBucketRecord per row, kept in a Vector. loadBucketData fills the rows from the
 * RangedBuckets of a BucketStyle, and getBucketData turns the rows back into a new BucketStyle.
 * The Vector and numRows must change together, and every change fires the matching table event so
 * that an attached JTable stays in step. With START_NUM_ROWS at 0, the table starts empty and
 * every row comes from loading or from addNewBucket.
 */
package oracle.mapviewer.builder.style.advanced.colorscheme;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.stylex.BucketStyle;

public class ColorSchemeTableModel extends AbstractTableModel {
	/**
	 * Holds one ColorRangeBucketRecord per row, in display order. numRows counts the same rows.
	 */
	Vector bucketRecords = null;
	protected static int NUM_COLUMNS = 3;
	protected static int START_NUM_ROWS = 0;

	protected int numRows = 0;
	
	static final String LABEL = MessagesBundle
			.getMessage("Table_label");
	static final String LOW = MessagesBundle
			.getMessage("Table_low_value");
	static final String HIGH = MessagesBundle
			.getMessage("Table_high_value");

	public ColorSchemeTableModel() {
		bucketRecords = new Vector();
		for (int i = 0; i < START_NUM_ROWS; i++) {
			bucketRecords.addElement(new ColorRangeBucketRecord());
		}
		numRows =  START_NUM_ROWS;
	}

	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return LABEL;
		case 1:
			return LOW;
		case 2:
			return HIGH;
		default:
			return "";
		}
	}

	 public int getColumnCount() {
	        return NUM_COLUMNS; 
	   }

	 public Class getColumnClass(int col) {
	        if (col == 0)
	            return String.class;
	        else if (col == 1)
	            return Double.class;
	        else if (col == 2)
	            return Double.class;
	        else
	            return Object.class;
	   }

	 /**
	  * Every cell is editable. The editor for each cell is picked from its getColumnClass type.
	  */
	 public boolean isCellEditable(int row, int col) {
	        return true;  // Cell editor comp creation based on class in getColumnClass
	}

	 /**
	  * Never reports fewer than START_NUM_ROWS rows, even when numRows is lower.
	  */
	 public int getRowCount() {
		 if(numRows < START_NUM_ROWS)
			 return START_NUM_ROWS;
		 else 
			 return numRows;
	}

	 public int getNumberOfRecords() {
		return numRows;
	 }

	 

	 /**
	  * Any failure, such as a row outside the Vector, is swallowed and the cell shows an empty
	  * string.
	  */
	 public Object getValueAt(int row, int col) {
		 try{
		   	    ColorRangeBucketRecord rec = (ColorRangeBucketRecord)bucketRecords.elementAt(row);
		   	
		   	    switch(col) {
		   	    	case 0 : return rec.label;
		            case 1 : return rec.low;
		            case 2 : return rec.high;
		            default : return "";
		      }
		 }catch(Exception e){}
		 return "";
	}

	 /**
	  * Null or blank input clears the field to null. Text that does not parse as a Double shows an
	  * error dialog and keeps the old value. The cell-updated event fires in every case, including
	  * after a rejected entry.
	  */
	 public void setValueAt(Object value, int row, int col) {
         
           Double db = null;
           Double sc = null;
         
           ColorRangeBucketRecord rec = (ColorRangeBucketRecord)bucketRecords.elementAt(row);
         if(value == null || value.toString().trim().length() == 0) {
        
            if (col == 0) {
           		rec.label = null;
            } else if (col == 1) {
           		rec.low = null; 
           		
            } else if (col == 2) {
            	rec.high = null; 
            }
        }
    	else if (col == 0) {
            	rec.label = value.toString();
         } else if (col == 1) {
        	 
           try {
               db = Double.valueOf(value.toString());
           			rec.low = db;
            } catch (Exception e) {
               
               String message = "Not a numeric value.";
               JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
           }
        } else if (col == 2) {
        	
	           try {
	        	   db = Double.valueOf(value.toString());
	        				   rec.high = db;
	            } catch (Exception ex) {
	                
	                String message = "Not a numeric value.";
	                JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
	            }
	         }
    	fireTableCellUpdated(row, col);
     	   
	}
      
	/**
	 * Fires the deletion for the old row range before numRows is reset, so listeners still see the
	 * old count. For example, with 4 rows it fires a deletion of rows 0 to 3.
	 */
	public void clearBucketData() {
		bucketRecords.removeAllElements();
		if (numRows > START_NUM_ROWS)
			fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
		for (int i = 0; i < START_NUM_ROWS; i++) {
			bucketRecords.addElement(new ColorRangeBucketRecord());
			fireTableRowsUpdated(i, i);
		}
		numRows = 0;
	}
	
	
	/**
	 * Returns false for a null style, leaving the table cleared. Each bucket must be a
	 * RangedBucket, or the cast throws. Each bound's value is parsed from its toString form, so a
	 * Field value of 5 becomes 5.0.
	 */
	public boolean loadBucketData(BucketStyle rbStyle) {
		clearBucketData();
		if (rbStyle == null)
			return false;

		int numBuckets = rbStyle.getNumBuckets();

		for (int i = 0; i < numBuckets; i++) {
			ColorRangeBucketRecord rbr = new ColorRangeBucketRecord();
			
			RangedBucket rb = (RangedBucket)rbStyle.getBucket(i);

			if (rb.getBucketLabel() != null) {
				rbr.label = rb.getBucketLabel();
			}
			
			if (rb.getLowerBoundValue() != null && rb.getLowerBoundValue().getValue()!= null) 
			{
				String lowValue = rb.getLowerBoundValue().getValue().toString();
				if(lowValue != null) {
					rbr.low = Double.valueOf(lowValue);
				}
			}
			
			if (rb.getUpperBoundValue() != null && rb.getUpperBoundValue().getValue()!= null) 
			{ 
				String highValue = rb.getUpperBoundValue().getValue().toString();
				if(highValue != null) {
					rbr.high = Double.valueOf(highValue);
				}
			}
			
			// Rows past the START_NUM_ROWS placeholders are appended and counted. Rows inside that
			// range overwrite the placeholders that clearBucketData added.
			if (i >= START_NUM_ROWS) {
				bucketRecords.addElement(rbr);
				fireTableRowsInserted(i, i);
				numRows++;
			} else {
				bucketRecords.setElementAt(rbr, i);
				fireTableRowsUpdated(i, i);
			}
		}
		return true;
	}

	

	/**
	 * Returns null when there are no rows. An empty low is negative infinity and an empty high
	 * positive infinity. Buckets are named by row index: "0", "1", ...
	 */
	public BucketStyle getBucketData() {
		ColorRangeBucketRecord rbr = null;

		if (numRows < 1) // not enough data
			return null;


		BucketStyle bs = new BucketStyle();
		// The buckets are added to the BucketSeries of the new style's model, so they become part
		// of the returned style.
		BucketSeries bktseries = ((AbstractBucketStyleModel) bs.getModel()).getBucketSeries();

		bktseries.setScheme(1);
		
		
		for (int i = 0; i < numRows; i++) {
		        rbr = (ColorRangeBucketRecord)bucketRecords.elementAt(i);
		       
		        Double low = null;
		   	 	Double high = null;
		   		
		   		low = rbr.low == null ? new Double(Double.NEGATIVE_INFINITY) : rbr.low;
		   		high = rbr.high == null ? new Double(Double.POSITIVE_INFINITY) : rbr.high;
		   	
		   		// Example: a row with an empty low and a high of 10 at index 0 becomes bucket "0",
		   		// covering negative infinity to 10.0.
		   		RangedBucket rb = new RangedBucket("" + i, new Field(low.doubleValue()), new Field(high.doubleValue()));
		   		  		        
		        if (rbr.label != null && rbr.label.trim().length() > 0) {
		            rb.setBucketLabel(rbr.label);
		        }
		        bktseries.add(rb);
		     }

		return bs;
	}

	/**
	 * An idx of -1 appends a blank row. Any other idx inserts the blank row just after that row,
	 * so idx 2 gives a new row 3.
	 */
	void addNewBucket(int idx) {
      		if(idx == -1) {
      	 	 	bucketRecords.add(new ColorRangeBucketRecord());
      		 	fireTableRowsInserted(numRows, numRows);
      		}	else {
      	 		bucketRecords.insertElementAt(new ColorRangeBucketRecord(), idx + 1);
      	 		fireTableRowsInserted(idx + 1, idx + 1);
      		}
		
      		numRows++;
 }

/**
 * Keeps at least START_NUM_ROWS rows by adding a blank row at the end whenever a delete drops the
 * count below that.
 */
void deleteBucket(int idx) {
	bucketRecords.removeElementAt(idx);
	fireTableRowsDeleted(idx, idx);
	numRows--;
		if (numRows < START_NUM_ROWS) {
			bucketRecords.addElement(new ColorRangeBucketRecord());
			fireTableRowsInserted(numRows, numRows);
			numRows++;
		}
	}

/**
 * With topBottom true, an offset of -1 moves the row to the top and any other offset moves it to
 * the bottom. With topBottom false, the row moves by offset places, so idx 3 with offset -1 lands
 * at 2. The guard skips moves already at the edge. numRows is untouched because one remove is
 * paired with one insert.
 */
void moveBucket(int idx, boolean topBottom, int offset) {
	// Nothing to do
	if ((idx == 0) && (topBottom) && (offset == -1)
			|| (idx == numRows - 1) && (topBottom) && (offset == 1)
			|| (idx == 0) && (!topBottom) && (offset == -1)
			|| (idx == numRows - 1) && (!topBottom) && (offset == 1)) {
		return;
	}

	ColorRangeBucketRecord rec = (ColorRangeBucketRecord)bucketRecords.remove(idx);
	fireTableRowsDeleted(idx, idx);
	
	if (topBottom) {
		if (offset == -1) {
			bucketRecords.insertElementAt(rec, 0);
			fireTableRowsInserted(0, 0);
		} else {
			// After the remove the Vector holds numRows - 1 rows, so this index appends the row at
			// the end.
			bucketRecords.insertElementAt(rec, numRows - 1);
			fireTableRowsInserted(numRows - 1, numRows - 1);
		}
	} else {
		bucketRecords.insertElementAt(rec, idx + offset);
		fireTableRowsInserted(idx + offset, idx + offset);
	}
}

/**
 * Holds one row. A null field means an empty cell.
 */
class ColorRangeBucketRecord {

	String label = null;
	Double low = null;
	Double high = null;
	
}
}
