/*
 * Swing table model holding buckets as rows with three editable string columns: label, style and
 * values. Rows live in a Vector of CollectionBucketRecord, and numRows counts them separately.
 * addNewBucket, deleteBucket, moveBucket and clearBucketData each change the vector, fire the
 * matching table event and then adjust numRows. With START_NUM_ROWS at 0 the padding loops add
 * nothing, so the row count is just numRows.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class CollectionBucketTableModel extends AbstractTableModel
{
  Vector bucketRecords = null;
  
  /**
   * Non-final statics, so a change here affects every instance.
   */
  protected static int NUM_COLUMNS   = 3;
  /**
   * Minimum row count; clearBucketData and deleteBucket pad the table with blank records up to
   * this number.
   */
  protected static int START_NUM_ROWS= 0;
  /**
   * Must stay equal to bucketRecords.size(), because the cell methods index the vector directly
   * while getRowCount reports this count.
   */
  protected int numRows = 0;
  
  static final String LABEL=MessagesBundle.getMessage("Table_label");
  static final String STYLE=MessagesBundle.getMessage("Table_style");
  static final String VALUES= MessagesBundle.getMessage("Table_values");
  
  public CollectionBucketTableModel()
  {
    bucketRecords = new Vector();
    for(int i=0;i<START_NUM_ROWS;i++)
    {
      bucketRecords.addElement(new CollectionBucketRecord());
    }
    numRows = 0;
  }

  public String getColumnName(int col) 
  {
    switch(col)
    {
       case 0:
         return LABEL;
       case 1:
         return STYLE;
       case 2:
         return VALUES;
       default:
         return "";
    }
  }
  
  public int getColumnCount() 
  { 
    return NUM_COLUMNS; 
  }

  public Class getColumnClass(int col) 
  {
    if(col == 0)
      return String.class;
    else if(col == 1)
      return String.class;
    else if(col == 2)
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
    // Never reports fewer rows than START_NUM_ROWS.
    if( numRows < START_NUM_ROWS)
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
        // Any failure, such as a row past the end of the vector or a non-record element, yields an
        // empty string instead of an exception.
        try
        {
         CollectionBucketRecord rec = (CollectionBucketRecord) bucketRecords.elementAt(row);

         switch(col)
         {
            case 0:
              return rec.label;
            case 1:
              return rec.style;
            case 2:
              return rec.values;
            default:
              return "";
         }
       }
       catch(Exception e)
       {
        return "";
       }
    }


  /**
   * Blank or whitespace-only input clears the cell to null, and other input is trimmed, so "  Red
   * " is stored as "Red". Unlike getValueAt, a bad row index throws from elementAt.
   */
  public void setValueAt(Object value, int row, int col) 
  {
        CollectionBucketRecord rec = (CollectionBucketRecord) bucketRecords.elementAt(row);
        if(value == null || value.toString().trim().length() == 0)
        {
           if(col == 0)
             rec.label = null;
           else if(col == 1)
             rec.style = null;
           else if(col == 2)
             rec.values= null;
        }
        else 
        {
          if(col == 0)
          {
              rec.label = value.toString().trim();
          }
          else if(col == 1)
          {
              rec.style = value.toString().trim();
          }
          else if(col == 2)
          {
            rec.values = value.toString().trim();
          }
       }
     fireTableCellUpdated(row,col);  
  }

  public void clearBucketData()
  {
      this.bucketRecords.removeAllElements();
      
      // The removal event is fired only for rows beyond the padding minimum; padded rows are
      // re-added and reported as updated.
      if(numRows > START_NUM_ROWS)
      {
          fireTableRowsDeleted(START_NUM_ROWS,numRows-1);
      }
      
      for(int i=0;i<START_NUM_ROWS;i++)
      {
          this.bucketRecords.addElement(new CollectionBucketRecord());
          fireTableRowsUpdated(i, i); 
      }
      numRows = 0;
  }


  /**
   * An idx of -1 appends at the end; otherwise the blank row goes right after idx, so idx 2
   * inserts at position 3.
   */
  public void addNewBucket(int idx)
  {
      if(idx == -1)
      {
        CollectionBucketRecord rec = new CollectionBucketRecord();
        bucketRecords.add(rec);
        fireTableRowsInserted(numRows,numRows);
      }
      else 
      {
        bucketRecords.insertElementAt(new CollectionBucketRecord(),idx+1);
        fireTableRowsInserted(idx+1,idx+1);
      }
      numRows ++;
  }

  public void deleteBucket(int idx)
  {
      bucketRecords.removeElementAt(idx);
      fireTableRowsDeleted(idx,idx);
      numRows --;
      
      // Restores a blank row if the deletion took the count below the minimum.
      if(numRows< START_NUM_ROWS)
      {
          this.bucketRecords.addElement(new CollectionBucketRecord());
          fireTableRowsInserted(numRows,numRows);
          numRows ++;
      }
  }
  
  /**
   * topBottom true sends the row to the first position (offset -1) or the last (offset 1); false
   * shifts it by offset. With 5 rows, idx 1 and offset 1, the row is removed at 1 and reinserted
   * at 2, and numRows stays 5.
   */
  void moveBucket(int idx,boolean topBottom,int offset)
  {
      // A row already at the end it is being moved toward is left alone, and no event is fired.
      if((idx == 0 && topBottom == true && offset == -1)||(idx == numRows-1 && topBottom == true && offset == 1))
          return;
      if((idx == 0 && topBottom == false && offset == -1)||(idx == numRows-1 && topBottom == false && offset == 1))
          return;
      
      CollectionBucketRecord rec = (CollectionBucketRecord) bucketRecords.remove(idx);
      fireTableRowsDeleted(idx,idx);
      if(topBottom == true)
      {
        if(offset == -1)
        {
          bucketRecords.insertElementAt(rec,0);
          fireTableRowsInserted(0,0);
        }
        else 
        {
          bucketRecords.insertElementAt(rec,numRows-1);
          fireTableRowsInserted(numRows-1,numRows-1);
        }
      }
      else 
      {
        bucketRecords.insertElementAt(rec,idx+offset);
        fireTableRowsInserted(idx+offset,idx+offset);
      }
  }
  
  /**
   * One table row; null fields are empty cells.
   */
  class CollectionBucketRecord
  {
    String label =  null;
    String style =  null;
    String values = null;
  } 

}
