package oracle.mapviewer.builder.theme.geometry;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This class is an extension of table that renders style rules with a
 * dedicated cell renderer per column.
 *
 */
class MyTable extends JTable 
{
  // preview,label and general panel
  SRGeneralPanel generalPane = new SRGeneralPanel();
  /**
   * Each renderer is created once and reused for every row of its column.
   */
  SRRenderingViewPanel renderPane = new SRRenderingViewPanel();
  SRLabelingViewPanel labelPane = new SRLabelingViewPanel();

  /**
   * Constructor
   * @param m
   */
  public MyTable(TableModel m)
  {
    super(m);
  }

  /**
   * Get table cell renderer to show style rule.
   * @param row
   * @param column
   * @return
   */
  public TableCellRenderer getCellRenderer(int row, int column) 
  {
    // Model column 0 shows rendering, 1 labeling and 2 general style rule data, wherever the user
    // has dragged them.
    switch (convertColumnIndexToModel(column))
    {
      case 0: return renderPane;
      case 1: return labelPane;
      case 2: return generalPane;
      default: return null;
    }
  }
}
