/*
 * A table model with three icon columns (Georeferenced, Spatial Extent and Pyramid) over a Vector
 * of StatusRecord objects, one per row. numRows counts the records and drives getRowCount.
 * START_NUM_ROWS is 0, so a new model is empty and rows appear only through addStatusRow.
 * setValueAt stores an icon or null in one cell and fires a cell update so the view repaints.
 */
package oracle.mapviewer.builder.control;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class GeoRasterStatusTableModel extends AbstractTableModel 
{

    /**
     * Index i in statusRecords is table row i. addStatusRow and deleteStatusRow keep the Vector in
     * step with numRows.
     */
    Vector  statusRecords = null;
    protected static int NUM_COLUMNS = 3;
    /**
     * The minimum number of rows to show. Because it is 0, the padding loops in the constructor,
     * clearData and deleteStatusRow add nothing.
     */
    protected static int START_NUM_ROWS = 0;
    protected int numRows = 0;
    static final String GEOREFERENCED = "Georeferenced";
    static final String SPATIAL_EXTENT = "Spatial Extent";
    static final String PYRAMID = "Pyramid";

    public GeoRasterStatusTableModel() 
    {
        statusRecords = new Vector();
        for (int i = 0; i < START_NUM_ROWS; i++) 
        {
            statusRecords.addElement(new StatusRecord());
        }
        numRows=0; 
    }

    public String getColumnName(int col) 
    {
        switch(col)
        {
              case 0: return GeoRasterStatusTableModel.GEOREFERENCED;
              case 1: return GeoRasterStatusTableModel.SPATIAL_EXTENT;
              case 2: return GeoRasterStatusTableModel.PYRAMID;
        }
        return "";
    }

    public int getColumnCount() 
    {
        return NUM_COLUMNS;
    }

    /**
     * Declaring ImageIcon for every column lets JTable's default icon renderer draw the values. A
     * null value renders as an empty cell.
     */
    public Class getColumnClass(int col)
    { 
          return ImageIcon.class;
    }
  
    public boolean isCellEditable(int row, int col) 
    {
         return false;
    }

    public int getRowCount() 
    {
        if(this.numRows < START_NUM_ROWS)
            return START_NUM_ROWS;
        else
            return this.numRows;
    }
    
    public int getNumberOfRecords()
    {
         return this.numRows;
    }
 
    public Object getValueAt(int row, int col) 
    {
        try
        {
           // A row out of range is caught here and gives "" instead of an exception.
           StatusRecord rec = (StatusRecord) statusRecords.elementAt(row); 
           switch(col)
           {
                 case 0:
                        return rec.georeferenced;
                 case 1:
                        return rec.spatialextent;
                 case 2:
                        return rec.pyramid;
           }
           return "";
        }
        catch(Exception e) {return "";}
    }

    public void setValueAt(Object value, int row, int col) 
    {
         // Unlike getValueAt, this throws for a row out of range, and a non-null value that is not
         // an ImageIcon fails the cast. A column outside 0–2 changes nothing but still fires an
         // update.
         StatusRecord rec = (StatusRecord) statusRecords.elementAt(row); 
         if (value == null)
         {
              if (col == 0)
                  rec.georeferenced = null;
              else if (col == 1)
                  rec.spatialextent = null;
              else if (col == 2)
                  rec.pyramid = null;
         }
         else
         {
              if (col == 0)
                  rec.georeferenced = (ImageIcon)value;
              else if (col == 1)
                  rec.spatialextent = (ImageIcon)value;
              else if (col == 2)
                  rec.pyramid = (ImageIcon)value;
         }
         fireTableCellUpdated(row,col);
    }

    public void clearData()
    {
        statusRecords.removeAllElements();
        if(this.numRows > START_NUM_ROWS)
            fireTableRowsDeleted(START_NUM_ROWS,this.numRows-1);
        for (int i = 0; i < START_NUM_ROWS; i++) 
        {
            statusRecords.addElement(new StatusRecord());
            fireTableRowsUpdated(i,i);
        }
        this.numRows = 0; 
     }

    /**
     * An idx of -1 appends a row. Any other idx inserts after that row; for example, idx 2 puts
     * the new row at index 3.
     */
    public void addStatusRow(int idx)
    {
        if(idx == -1)
        {
            statusRecords.add(new StatusRecord());
            this.numRows++;
            fireTableRowsInserted(this.numRows-1,this.numRows-1);
        }
        else
        {
           statusRecords.insertElementAt(new StatusRecord(),idx+1);
           this.numRows++;
           fireTableRowsInserted(idx+1,idx+1);
        }
    }

    /**
     * Removes the row and notifies the view, then re-pads if the count falls below START_NUM_ROWS.
     * With START_NUM_ROWS at 0, that padding never happens.
     */
    public void deleteStatusRow(int idx)
    {
        statusRecords.removeElementAt(idx);
        this.numRows--;
        fireTableRowsDeleted(idx,idx);
        if(this.numRows < START_NUM_ROWS)
        {
            statusRecords.addElement(new StatusRecord());
            fireTableRowsInserted(this.numRows,this.numRows);
            this.numRows++;
        }
    }

    /**
     * Holds one row's three icons, each null until set.
     */
    class StatusRecord 
    {
        ImageIcon georeferenced = null;
        ImageIcon spatialextent = null;  
        ImageIcon pyramid = null;
     }

}
