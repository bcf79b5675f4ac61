/*
 * Shows one map request as a single-row, six-column table in a scroll pane, with typed accessors
 * over that row. Each setter writes into row 0 of the table model, and each getter reads the same
 * cell back as a string or null. The model's setValueAt turns blank input into null and parses the
 * center and size columns into Double.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class MapRequestPanel extends JPanel
{
  /**
   * Holds the row that every accessor reads and writes. Field initializers run in order, so it
   * must come before jTable1, which is built from it.
   */
  private MapRequestTableModel mreq = new MapRequestTableModel() ;
  private MyJTable jTable1 = new MyJTable(mreq);
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Creates a MapRequestPanel instance.
   */
  public MapRequestPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e) {}
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(296, 33));
    // Unit weights with BOTH fill make the scroll pane take up the whole panel.
    this.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 1), 0, 0));

    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.setRowSelectionAllowed(false);
    jTable1.setRowHeight(20);
    jTable1.getTableHeader().setReorderingAllowed(false); 
    // A header height of 20 matches the row height set above.
    jTable1.getTableHeader().setPreferredSize(new Dimension(0,20));
    jTable1.getTableHeader().setMinimumSize(new Dimension(0,20));
  }

  /**
   * Sets data source name.
   */
  public void setDataSource(String dataSource)
  {
    // Blank or whitespace-only names are stored as null, so getDataSource then returns null.
    mreq.setValueAt(dataSource, 0, 0);
  }

  /**
   * Returns data source.
   */
  public String getDataSource()
  {
    // A null cell is returned as null rather than becoming the text "null".
    if(mreq.getValueAt(0, 0) == null)
       return null;
    else
      return mreq.getValueAt(0, 0).toString();
  }

  /**
   * Sets basemap.
   */
  public void setBaseMap(String basemap)
  {
    mreq.setValueAt(basemap, 0, 1);
  }

  /**
   * Returns basemap.
   */
  public String getBaseMap()
  {
    if(mreq.getValueAt(0, 1) == null)
       return null;
    else
      return mreq.getValueAt(0, 1).toString();
  }

  /**
   * Sets theme.
   */
  public void setTheme(String theme)
  {
    mreq.setValueAt(theme, 0, 2);
  }

  /**
   * Returns theme.
   */
  public String getTheme()
  {
    if(mreq.getValueAt(0, 2) == null)
       return null;
    else
      return mreq.getValueAt(0, 2).toString();
  }

  /**
   * Sets center and view size.
   */
  public void setCenterAndSize(double x, double y, double size)
  {
    // Each double is turned into text and parsed back to Double by the model, so 12.5 is stored as
    // 12.5 and getCenterX returns "12.5".
    mreq.setValueAt(String.valueOf(x), 0, 3);
    mreq.setValueAt(String.valueOf(y), 0, 4);
    mreq.setValueAt(String.valueOf(size), 0, 5);
  }

  /**
   * Sets center and view size.
   */
  public void setCenterAndSize(String x, String y, String size)
  {
    // A string that does not parse as a double makes the model show an error dialog and store null
    // in that cell.
    mreq.setValueAt(x, 0, 3);
    mreq.setValueAt(y, 0, 4);
    mreq.setValueAt(size, 0, 5);
  }

  /**
   * Returns center X.
   */
  public String getCenterX()
  {
    // The cell holds a Double, so setting the string "100" reads back as "100.0".
    if(mreq.getValueAt(0, 3) == null)
       return null;
    else
      return mreq.getValueAt(0, 3).toString();
  }

  /**
   * Returns center Y.
   */
  public String getCenterY()
  {
    if(mreq.getValueAt(0, 4) == null)
       return null;
    else
      return mreq.getValueAt(0, 4).toString();
  }

  /**
   * Returns view size.
   */
  public String getViewSize()
  {
    if(mreq.getValueAt(0, 5) == null)
       return null;
    else
      return mreq.getValueAt(0, 5).toString();
  }

}
