/*
 * Keeps the rows of a two-column Swing table that lists chart bars by name and color. Each row is
 * a BarChartRecord in a Vector, and numRows counts the real bars. The table edits cells through
 * getValueAt and setValueAt. addNewBar, deleteBar, moveBar and clearData change the list and fire
 * the matching row events so the view stays in step. getBarChartNames and getBarChartColors copy
 * the rows out in display order as parallel arrays.
 */
package oracle.mapviewer.builder.style.advanced.barchart;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class BarChartTableModel extends AbstractTableModel
{
   /**
    * Vector order is display order; numRows is kept equal to its size, and the array getters and
    * moveBar index by it.
    */
   Vector barRecords = null;

   protected static int NUM_COLUMNS = 2;
   /**
    * Minimum rows shown; at 0 no placeholder records are ever added.
    */
   protected static int START_NUM_ROWS = 0;
   protected int numRows = 0;
   final static String sliceName = MessagesBundle.getMessage("Table_bar_name");
   final static String attrName = MessagesBundle.getMessage("Table_bar_color");

   /**
    * When false only the name column is locked; the color column stays editable.
    */
   protected boolean nameEditable = true;


   public BarChartTableModel()
   {
      barRecords = new Vector();
      for (int i = 0; i < START_NUM_ROWS; i++)
         barRecords.addElement(new BarChartRecord());
      numRows = START_NUM_ROWS;
   }


   public void setNameEditable(boolean value)
   {
      nameEditable = value;
   }


   public String getColumnName(int col)
   {
      switch (col)
      {
         case 0:
            return sliceName;
         case 1:
            return attrName;
         default:
            return "";
      }
   }


   public int getColumnCount()
   { return NUM_COLUMNS; }


   public Class getColumnClass(int col)
   {
      if (col == 0)
         return String.class;
      if (col == 1)
         return Color.class;
      return Object.class;
   }


   public boolean isCellEditable(int row, int col)
   {
      if (col == 0)
         return nameEditable;
      else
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
   { return numRows; }


   /**
    * Any failure, such as a row past the end of the Vector, returns an empty string instead of
    * throwing.
    */
   public Object getValueAt(int row, int col)
   {
      try
      {
         BarChartRecord t = (BarChartRecord) barRecords.elementAt(row);
         switch (col)
         {
            case 0:
               return t.barName;
            case 1:
               return t.color;
         }
         return "";
      }
      catch (Exception e)
      {
         return "";
      }
   }


   /**
    * A blank or whitespace-only name is stored as null, so getBarChartNames can hold null entries;
    * a column 1 value other than a Color fails the cast.
    */
   public void setValueAt(Object value, int row, int col)
   {
      Double sc = null;
      BarChartRecord tr = (BarChartRecord) barRecords.elementAt(row);

      if (col == 0)
      {
         if (value == null || value.toString().trim().length() == 0)
            tr.barName = null;
         else
            tr.barName = value.toString();
      }
      else if (col == 1)
      {
         if (value == null)
            tr.color = null;
         else
            tr.color = (Color) value;
      }
      fireTableCellUpdated(row,col);
   }


   /**
    * The delete event uses the old numRows to size its range, so numRows is reset only afterwards.
    */
   public void clearData()
   {
      barRecords.removeAllElements();
      if (numRows > START_NUM_ROWS)
         fireTableRowsDeleted(START_NUM_ROWS, numRows-1);
      for (int i = 0; i < START_NUM_ROWS; i++)
      {
         barRecords.addElement(new BarChartRecord());
         fireTableRowsUpdated(i,i);
      }
      numRows = 0;
   }


   public String[] getBarChartNames()
   {
      // No bars gives null, not an empty array.
      if (numRows < 1) return null;
      String[] names = new String[numRows];
      BarChartRecord tr;
      for (int i=0; i < numRows; i++)
      {
         tr = (BarChartRecord) barRecords.elementAt(i);
         names[i] = tr.barName;
      }
      return names;
   }


   public Color[] getBarChartColors()
   {
      if (numRows < 1) return null;
      Color[] colors = new Color[numRows];
      BarChartRecord tr;
      for (int i=0; i < numRows; i++)
      {
         tr = (BarChartRecord) barRecords.elementAt(i);
         colors[i] = tr.color;
      }
      return colors;
   }


   /**
    * A missing name or color shows an error dialog and changes nothing. An idx of -1 appends;
    * otherwise the bar goes just below row idx, e.g. idx 2 inserts at position 3.
    */
   public void addNewBar(int idx, String bar, Color color)
   {
      if (bar == null || color == null )
      {
         String message = MessagesBundle.getMessage("Undefined_bar_parameters");
         JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
         return;
      }

      BarChartRecord trec = new BarChartRecord();
      trec.barName = bar;
      trec.color = color;
      if (idx == -1)
      {
         barRecords.add(trec);
         fireTableRowsInserted(numRows, numRows);
      }
      else
      {
         barRecords.insertElementAt(trec, idx+1);
         fireTableRowsInserted(idx+1, idx+1);
      }
      numRows++;
   }


   public void deleteBar(int idx)
   {
      barRecords.removeElementAt(idx);
      fireTableRowsDeleted(idx,idx);
      numRows--;
      // Tops the list back up with a blank record if it falls below the minimum row count.
      if (numRows < START_NUM_ROWS)
      {
         barRecords.addElement(new BarChartRecord());
         fireTableRowsInserted(numRows,numRows);
         numRows++;
      }
   }


   /**
    * With topBottom set, offset -1 sends the row to the top and 1 to the bottom; otherwise it
    * moves one step by offset. Moving the first row up or the last row down returns early. numRows
    * is unchanged because the row is removed and reinserted.
    */
   public void moveBar(int idx, boolean topBottom, int offset)
   {
      if ((idx == 0 && topBottom && offset == -1) ||
          (idx == numRows-1 && topBottom && offset == 1) ||
          (idx == 0 && !topBottom && offset == -1) ||
          (idx == numRows-1 && !topBottom && offset == 1)) return;
      BarChartRecord tr = (BarChartRecord) barRecords.remove(idx);
      fireTableRowsDeleted(idx, idx);
      if (topBottom)
      {
         if (offset == -1) {
            barRecords.insertElementAt(tr, 0);
            fireTableRowsInserted(0, 0);
         }
         else {
            // After the removal only numRows-1 entries remain, so this appends: with 4 rows and
            // idx 1, three remain and the record lands at index 3.
            barRecords.insertElementAt(tr, numRows-1);
            fireTableRowsInserted(numRows-1, numRows-1);
         }
      }
      else
      {
         barRecords.insertElementAt(tr, idx+offset);
         fireTableRowsInserted(idx+offset, idx+offset);
      }
   }


   class BarChartRecord
   {
      String barName = null;
      Color color = null;
   }
}
