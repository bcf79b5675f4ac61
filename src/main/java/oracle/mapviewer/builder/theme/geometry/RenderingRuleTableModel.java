/*
 * Backs a Swing table that lists RenderingRule objects, one per row, read-only across seven
 * columns. A Vector holds the rules in display order, and the numRows counter tracks its length.
 * Each change (load, clear, add, delete, move, replace) edits the Vector, fires the matching table
 * event and adjusts numRows, so the counter and the Vector must stay in step. getValueAt and
 * setValueAt convert between rule fields and cell values. A NaN scale appears as a null cell, and
 * column-name arrays appear as one comma-joined string. START_NUM_ROWS is 0, so the loops that pad
 * the table with blank rules never run.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.RenderingRule;
import oracle.sdovis.util.Util;

public class RenderingRuleTableModel extends AbstractTableModel
{
  /**
   * One RenderingRule per row, in display order. Bounds checks elsewhere use numRows rather than
   * its size, so the two must agree.
   */
  Vector ruleRecords = null;
  
  /**
   * Must match the column cases 0 to 6 handled by getColumnName, getValueAt and setValueAt.
   */
  protected static int NUM_COLUMNS = 7;
  /**
   * Minimum row count: the constructor, clearRuleData and deleteRule pad with blank rules up to
   * this many rows.
   */
  protected static int START_NUM_ROWS = 0;
  public int numRows = 0;

  /**
   * Headers are read from the message bundle once, when the class loads; each constant's digit is
   * its column index.
   */
  static final String column0 = MessagesBundle.getMessage("Style");
  static final String column1 = MessagesBundle.getMessage("Style_min_scale");
  static final String column2 = MessagesBundle.getMessage("Style_max_scale");
  static final String column3 = MessagesBundle.getMessage("Style_columns");
  static final String column4 = MessagesBundle.getMessage("Sub_style");
  static final String column5 = MessagesBundle.getMessage("Sub_style_columns");
  static final String column6 = MessagesBundle.getMessage("Sub_style_changes");

  public RenderingRuleTableModel()
  {
    ruleRecords = new Vector();

    for (int i = 0; i < START_NUM_ROWS; i++)
    {
      ruleRecords.addElement(new RenderingRule());
    }
    numRows = START_NUM_ROWS;
  }

  public String getColumnName(int col) {
    switch (col) {
      case 0: return column0;
      case 1: return column1;
      case 2: return column2;
      case 3: return column3;
      case 4: return column4;
      case 5: return column5;
      case 6: return column6;
      default:
        return "";
    }
  }


  public int getColumnCount () {return NUM_COLUMNS;}

  public Class getColumnClass(int col)
  {
    // The two scale columns report Double so JTable picks a numeric renderer for them; every other
    // column is text.
    return (col == 1 || col == 2) ? Double.class : String.class;
  }

  public boolean isCellEditable(int row, int col) {
      // The table never edits in place; changes arrive through updateRule or direct setValueAt
      // calls.
      return false;
  }


  public int getRowCount() {
    if (numRows < START_NUM_ROWS) return START_NUM_ROWS;
    else return numRows;
  }

  /**
   * Any failure, such as a row outside the Vector, is caught below and shows as an empty cell.
   */
  public Object getValueAt(int row, int col) {
    try
    {
      RenderingRule t = (RenderingRule) ruleRecords.elementAt(row);

      String value = null;
      String[] columns = null;

      switch (col) {
        case 0: value = t.getStyleName();
          break;
        case 1:
          // NaN marks an unset scale and is shown as an empty cell; setValueAt maps null back to
          // NaN.
          if (Double.isNaN(t.getMinScale()))
            return null;
          else
            return new Double(t.getMinScale());
        case 2:
          if (Double.isNaN(t.getMaxScale()))
            return null;
          else
            return new Double(t.getMaxScale());
        case 3:
          columns = t.getStyleColumns();
          if (columns != null) {
            // Joins the array with commas, so {"A","B"} becomes "A,B". A null array leaves the
            // cell empty, and an empty array throws at columns[0], which the catch turns into
            // null.
            value = columns[0];
            for (int i = 1; i < columns.length; i++)
              value += "," + columns[i];
          }
          break;
        case 4: value = t.getSubStyleName();
          break;
        case 5:
          columns = t.getSubStyleColumns();
          if (columns != null) {
            value = columns[0];
            for (int i = 1; i < columns.length; i++)
              value += "," + columns[i];
          }
          break;
        case 6: value = t.getSubStyleChangeProperty();
          break;
      }
      // A column index outside 0 to 6 falls through the switch and yields null.
      return value;
    } catch(Exception e)
    {
      return null;
    }
  }

  /**
   * The value is cast according to the column. A wrong type or a bad row throws, is swallowed, and
   * no update event is fired.
   */
  public void setValueAt(Object value, int row, int col) {
    RenderingRule sr = null;
    try
    {
      sr = (RenderingRule)ruleRecords.elementAt(row);
      String[] columns = null;
      switch(col)
      {
          case 0: sr.setStyleName((String)value); break;
          case 1:
              if (value == null)
                  sr.setMinScale(Double.NaN);
              else
                  sr.setMinScale(((Double)value).doubleValue());
              break;
          case 2:
              if (value == null)
                  sr.setMaxScale(Double.NaN);
              else
                  sr.setMaxScale(((Double)value).doubleValue());
              break;
          case 3:
              if (value == null)
                  sr.setStyleColumns(null);
              else
              {
                  // Reverses the join in getValueAt: the comma-separated text is split with
                  // Util.splitBy and stored as a String array.
                  ArrayList al = Util.splitBy((String)value, ",");
                  columns = (String[])al.toArray(new String[al.size()]);
                  sr.setStyleColumns(columns);
              }
              break;
          case 4: sr.setSubStyleName((String)value); break;
          case 5:
              if (value == null)
                  sr.setSubStyleColumns(null);
              else
              {
                  ArrayList al = Util.splitBy((String)value, ",");
                  columns = (String[])al.toArray(new String[al.size()]);
                  sr.setSubStyleColumns(columns);
              }
              break;
          case 6: sr.setSubStyleChangeProperty((String)value); break;
      }
    } catch(Exception e)
    {
        return;
    }
    // Reached only when the assignment succeeded, so listeners hear only about real changes.
    fireTableCellUpdated(row, col);
  }

  public void clearRuleData() {
    ruleRecords.removeAllElements();
    if (numRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
    for (int i = 0; i < START_NUM_ROWS; i++) {
      ruleRecords.addElement(new RenderingRule());
    }
    fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    // numRows is reset only after the delete event, because that event's range is computed from
    // the old count.
    numRows = START_NUM_ROWS;
  }

  /**
   * Clears first, so a null array leaves the table empty and returns false. The given rule objects
   * themselves are stored, not copies. Rows below START_NUM_ROWS overwrite padding; later ones are
   * appended with an insert event each.
   */
  public boolean setRenderingRules(RenderingRule[] rules)
  {
     clearRuleData();
     if (rules == null) return false;
     
     for (int i = 0; i < rules.length; i++)
     {
         if (i >= START_NUM_ROWS) {
           ruleRecords.addElement(rules[i]);
           fireTableRowsInserted(i, i);
           numRows ++;
         }
         else
         {
             ruleRecords.setElementAt(rules[i], i);
             fireTableRowsUpdated(i, i);
         }
     }

    return true;
  }

  public RenderingRule[] getRenderingRules()
  {
      // An empty model yields null rather than an empty array.
      if (ruleRecords.size() == 0) return null;
          
      RenderingRule[] rules = new RenderingRule[ruleRecords.size()];
      for (int i = 0; i < rules.length; i++)
      {
         rules[i] = (RenderingRule)ruleRecords.elementAt(i);
      }
      return rules;
  }

  public RenderingRule getRenderingRule(int row)
  {
      // Out-of-range rows return null instead of throwing.
      if(row < 0 || row > numRows - 1)
          return null;
      RenderingRule sr = (RenderingRule)ruleRecords.elementAt(row);
      return sr;
  }

  public boolean updateRule(int row, RenderingRule rule)
  {
      // A null rule or a row outside 0 to numRows-1 is refused with false and nothing changes.
      if(row < 0 || row > numRows - 1 || rule == null)
          return false;
      ruleRecords.setElementAt(rule, row);
      fireTableRowsUpdated(row, row);
      return true;
  }

  public void addNewRule(int idx)
  {
      // idx -1 appends at the end; any other idx inserts just below that row, so idx 2 puts the
      // new rule at row 3. The event is fired before numRows grows, so numRows is still the
      // appended row's index.
      if (idx == -1) {
        ruleRecords.add(new RenderingRule());
        fireTableRowsInserted(numRows, numRows);
      }
      else {
          ruleRecords.insertElementAt(new RenderingRule(), idx + 1);
          fireTableRowsInserted(idx + 1, idx + 1);
      }

      numRows ++;
  }

  public void deleteRule(int idx)
  {
      // idx must be an existing row, because removeElementAt throws otherwise and numRows is then
      // left unchanged.
      ruleRecords.removeElementAt(idx);
      fireTableRowsDeleted(idx, idx);
      numRows --;
      // Re-pads with a blank rule whenever deletion drops below the minimum row count.
      if (numRows < START_NUM_ROWS)
      {
          ruleRecords.addElement(new RenderingRule());
          fireTableRowsInserted(numRows, numRows);
          numRows ++;
      }
  }

  /**
   * @param idx - This is the row which gets "moved"
   * @param topOrBottom - true if this is "Move to top or "Move to bottom"
   *                      false if it is "Move up" or "Move down"
   * @param direction - -1 for "Move up" or "Move to top"
   *                     1 for "Move down" or "Move to bottom"
   */
  public void moveRule(int idx, boolean topOrBottom, int direction)
  {
     // Return if we're trying to move /to the top/ when we're already at
     // top, or if we're trying to move /to the bottom/ when we're already
     // at the bottom.  Similar for "Move up" and "Move down"
     if (  (idx == 0 && topOrBottom && direction == -1) ||
           (idx == numRows - 1 && topOrBottom && direction == 1) ||
           (idx == 0 && !topOrBottom && direction == -1) ||
           (idx == numRows - 1 && !topOrBottom && direction == 1)
         )
     {
        return;
     }

    // Remove the row from its position and move it to the correct position.
    
    RenderingRule tr = (RenderingRule)ruleRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);
    // numRows stays the same across a move because one row is removed and one is inserted.
    if(topOrBottom)
    {
        if(direction == -1)
        {
            ruleRecords.insertElementAt(tr,0);
            fireTableRowsInserted(0,0);
        }
        else // direction == 1
        {
            ruleRecords.insertElementAt(tr,numRows-1);  // -1 because a row was already removed
            fireTableRowsInserted(numRows-1,numRows-1);
        }
    }
    else
    {
        // A one-step move reinserts next to the old slot. For example, idx 3 with direction -1 is
        // removed and reinserted at 2, swapping it with its upper neighbour.
        ruleRecords.insertElementAt(tr,idx + direction);
        fireTableRowsInserted(idx + direction, idx + direction);
    }
  }

} // RenderingRuleTableModel .java
