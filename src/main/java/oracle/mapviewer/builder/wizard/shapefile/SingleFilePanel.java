/*
 * Shows a Swing panel for choosing a shapefile and the table and geometry column it should go
 * into. Two radio buttons switch between typed-in names for a new table and combo boxes listing
 * the data source's existing geometry tables. Each text field and its combo share one grid cell,
 * and only their visibility changes. Picking a file fills in the path and suggests a table name
 * based on the file name. The getters read whichever pair the selected radio button points to,
 * trim the value, and return null when it is empty.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;

public class SingleFilePanel extends JPanel
{
private static final Logger log   = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
	
  private JButton fileButton = new JButton();
  private JTextField fileTxt = new JTextField();
  private JLabel targetTableLabel = new JLabel();
  private JTextField targetTableTxt = new JTextField();
  private JLabel targetGeomLabel = new JLabel();
  private JTextField targetGeomTxt = new JTextField();
  private JRadioButton newButton = new JRadioButton();
  private JRadioButton existingButton = new JRadioButton();
  private ButtonGroup buttons = new ButtonGroup();
  private JComboBox tablesCombo = new JComboBox();
  private JComboBox columnsCombo = new JComboBox();

  /**
   * Data source name used for the metadata lookups; when it is null both combos stay empty.
   */
  private String datasource = null;

  /**
   * Any exception from jbInit is printed and swallowed, so the panel may be only partly built.
   */
  public SingleFilePanel(String dsrc)
  {
	datasource = dsrc;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());

    setSize(new Dimension(320,142));

    fileButton.setText(MessagesBundle.getMessage("Shapefile"));

    targetTableLabel.setText(MessagesBundle.getMessage("Label_geometry_table"));
    targetGeomLabel.setText(MessagesBundle.getMessage("Label_geometry_column"));

    targetTableTxt.setText("");
    // New tables default to a geometry column named "geometry".
    targetGeomTxt.setText("geometry");

    newButton.setText(MessagesBundle.getMessage("New_table"));
    existingButton.setText(MessagesBundle.getMessage("Existing_table"));
    existingButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
         existingButton_actionPerformed(e);
      }
    });
    buttons.add(newButton);
    buttons.add(existingButton);
    // New-table mode is the default, which matches the combos being hidden when they are added
    // below.
    newButton.setSelected(true);
    newButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
         newButton_actionPerformed(e);
      }
    });

    fileButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
         fileButton_actionPerformed(e);
      }
    });

    tablesCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
         tablesCombo_actionPerformed(e);
      }
    });

    this.add(newButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
    this.add(existingButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));

    this.add(targetTableLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
    // The text field and tablesCombo both occupy cell (1,2) across two columns, and the radio
    // handlers keep only one of them visible.
    this.add(targetTableTxt, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(tablesCombo, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    tablesCombo.setVisible(false);

    this.add(targetGeomLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    this.add(targetGeomTxt, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(columnsCombo, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    columnsCombo.setVisible(false);

    this.add(fileButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(fileTxt, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 11), 0, 0));

    // Runs after the tablesCombo listener is attached, so selection changes made while filling
    // also reach updateGeomColumns.
    this.populateCombos();
  }

  /**
   * Text that is empty or only whitespace returns null, so "  " gives null.
   */
  public String getFileName()
  {
    String file = fileTxt.getText().trim();

    if(file.length() == 0)
      return null;
    return file;
  }

  /**
   * In existing-table mode an empty combo returns null before getSelectedItem could be null. The
   * result is trimmed, so " ROADS " gives "ROADS".
   */
  public String getTableName()
  {
    String table = null;
    if(newButton.isSelected())
    {
      table = targetTableTxt.getText();
    }
    else
    {
      if(tablesCombo.getItemCount() == 0)
         return null;
      table = tablesCombo.getSelectedItem().toString();
    }
    if(table.trim().length() == 0)
      return null;
    return table.trim();
  }

  /**
   * Mirrors getTableName. In existing-table mode it returns null when the selected table listed no
   * geometry columns.
   */
  public String getGeometryColumn()
  {
    String column = null;
    if(newButton.isSelected())
    {
      column = targetGeomTxt.getText();
    }
    else
    {
      if(columnsCombo.getItemCount() == 0)
         return null;
      column = columnsCombo.getSelectedItem().toString();
    }
    if(column.trim().length() == 0)
      return null;
    return column.trim();
  }

  /**
   * Cancelling the dialog changes nothing. Approving it stores the path, may replace the table
   * name, and remembers the folder.
   */
  private void fileButton_actionPerformed(ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
    String[] filters = new String[1];
    filters[0] = "shp";
     //Create a file filter
    ExtensionFilter filter = new ExtensionFilter(filters);
    chooser.setFileFilter(filter);

    int returnVal = chooser.showOpenDialog(this);
    if(returnVal == JFileChooser.APPROVE_OPTION)
    {
      log.info("Selected file to open: " +  chooser.getSelectedFile().getPath());
      fileTxt.setText(chooser.getSelectedFile().getPath());


      // Update the table name with the file name minus the extension
      String fname = chooser.getSelectedFile().getName().toUpperCase();
      // The name is upper-cased first so a lowercase extension matches. For example, "roads.shp"
      // becomes "ROADS.SHP", index is 5, and "ROADS" goes to convertToValidTableName. Without
      // ".SHP" the table field keeps its old text.
      int index = fname.indexOf(".SHP");
      if(index > -1)
      {
        targetTableTxt.setText(Util.convertToValidTableName(fname.substring(0,index)));
      }
      // Saved so that the next chooser opens in the same folder.
      GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
    }
  }

  /**
   * Enables every input. Which pair is visible is left unchanged.
   */
  public void enableItems()
  {
    targetTableTxt.setEnabled(true);
    targetGeomTxt.setEnabled(true);
    tablesCombo.setEnabled(true);
    columnsCombo.setEnabled(true);
    fileButton.setEnabled(true);
    fileTxt.setEnabled(true);
    newButton.setEnabled(true);
    existingButton.setEnabled(true);
  }

  public void disableItems()
  {
    targetTableTxt.setEnabled(false);
    targetGeomTxt.setEnabled(false);
    tablesCombo.setEnabled(false);
    columnsCombo.setEnabled(false);
    fileButton.setEnabled(false);
    fileTxt.setEnabled(false);
    newButton.setEnabled(false);
    existingButton.setEnabled(false);
  }

  /**
   * Only visibility changes here; the getters decide by which radio button is selected.
   */
  private void newButton_actionPerformed(ActionEvent e)
  {
    targetTableTxt.setVisible(true);
    targetGeomTxt.setVisible(true);

    tablesCombo.setVisible(false);
    columnsCombo.setVisible(false);
  }

  private void existingButton_actionPerformed(ActionEvent e)
  {
    targetTableTxt.setVisible(false);
    targetGeomTxt.setVisible(false);

    tablesCombo.setVisible(true);
    columnsCombo.setVisible(true);
  }

  /**
   * Both combos are cleared first so that repeated calls don't add duplicates. A null data source
   * or empty metadata leaves them empty. Keys of the metadata table are table names and values are
   * column names.
   */
  public void populateCombos()
  {
    tablesCombo.removeAllItems();
    columnsCombo.removeAllItems();

    if(datasource == null)
      return;
    Hashtable tablecolumn = Methods.getTableAndColumnFromGeometryMetadata(datasource);

    if(tablecolumn == null || tablecolumn.size() == 0)
      return;

    // The keys are copied into an array so that each one can be looked up again below.
    String[] tables = new String[tablecolumn.size()];
    int count = 0;
    Enumeration e = tablecolumn.keys();
    while(e.hasMoreElements())
    {
      tables[count++] = (String)e.nextElement();
    }
    ArrayList<String> tbs = new ArrayList<String>();
    for(int i = 0; i < tables.length; i++)
    {
      String column = (String)tablecolumn.get(tables[i]);

    //skip extent/envelope columns and topology tables
      if(column == null)
         continue;
      if(column.toUpperCase().indexOf(".SPATIALEXTENT") > 0
        || column.toUpperCase().indexOf(".PRIVATEENVELOPE") > 0)
        continue;
      // For example, "CITY_TOPO_EDGE$" is skipped, whatever case it is written in.
      if(tables[i].toUpperCase().endsWith("_EDGE$")
        || tables[i].toUpperCase().endsWith("_NODE$")
        || tables[i].toUpperCase().endsWith("_FACE$")
        || tables[i].toUpperCase().endsWith("_LINK$"))
        continue;
      tbs.add(tables[i]);
    }
    if(tbs.size() == 0)
      return;

    // Hashtable key order is unspecified, so the list is sorted; String ordering is
    // case-sensitive, so upper-case names come before lower-case ones.
    Collections.sort(tbs);
    String[] tbarray = tbs.toArray(new String[tbs.size()]);

    for(int i = 0; i < tbs.size(); i++)
      tablesCombo.addItem(tbarray[i]);

    // Explicitly loads the columns for the table now selected, whether or not an add event already
    // did so.
    this.updateGeomColumns();
  }

  private void tablesCombo_actionPerformed(ActionEvent e)
  {
    this.updateGeomColumns();
  }

  /**
   * Clears the column combo, then asks for the geometry columns of the selected table. A null or
   * empty result leaves the combo empty, which getGeometryColumn reports as null.
   */
  private void updateGeomColumns()
  {
    columnsCombo.removeAllItems();
    if(tablesCombo.getItemCount() == 0 || datasource == null)
      return;
    String table = tablesCombo.getSelectedItem().toString();
    String[] columns = Methods.getGeometryColumns(datasource, table);

    if(columns == null || columns.length == 0)
      return;
    for(int i = 0; i < columns.length; i++)
      columnsCombo.addItem(columns[i]);
  }

  /**
   * True when the new-table radio button is selected; the existing-table button is the only other
   * choice in the group.
   */
  public boolean isNewTable()
  {
	  return this.newButton.isSelected();
  }
}
