/*
 * Collects the target of a raster import as a Swing wizard page: the GeoRaster table, its
 * GeoRaster column, the raster data table, an optional ID column, and whether GeoRaster or GDAL
 * utilities do the import. Two radio buttons switch between typing names for a new table in text
 * fields and picking an existing table from combos that share the same grid cells;
 * checkTableStatus shows one set and hides the other. In existing-table mode, the table combo's
 * handler reloads the column combo from the database, and the column combo's handler then reloads
 * the raster data table combo. wizardValidatePage checks the inputs in a fixed order and cancels
 * the page change at the first failure. Along the way it sets the newGeorTable and newRdtTable
 * flags, which callers read afterwards through the getters.
 */
package oracle.mapviewer.builder.wizard.importimage;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.GeoRasterMethods;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Registering as a WizardValidateListener lets the wizard call wizardValidatePage and veto leaving
 * this page.
 */
public class IIPanelOne 
extends JPanel 
implements WizardValidateListener
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Passed to every database helper below; when null the constructor loads no tables and
   * validation refuses the page.
   */
  String datasource = null;

  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JTextField georTableTxt = new JTextField();
  private JTextField georColumnTxt = new JTextField();
  private JTextField rdtTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();    

  /**
   * Both flags are written only by wizardValidatePage, so they read false until a validation pass
   * has run.
   */
  private boolean newGeorTable = false;
  private boolean newRdtTable = false;
  private JLabel titleLabel = new JLabel();

  /**
   * These combos sit in the same grid cells as the three text fields and are shown only in
   * existing-table mode.
   */
  private JComboBox georTableCombo = new JComboBox();
  private JComboBox georColumnCombo = new JComboBox();
  private JComboBox rdtCombo = new JComboBox();

  private JRadioButton newtbButton = new JRadioButton();
  private JRadioButton oldtbButton = new JRadioButton();
  private ButtonGroup tableGroup = new ButtonGroup();
  private JLabel idcolumnLabel = new JLabel();
  private JComboBox idcolumnCombo = new JComboBox();
  /**
   * Index 0 means GeoRaster utilities and index 1 means GDAL utilities; getProcessChoice returns
   * this index unchanged.
   */
  private JComboBox jcomboChoice = new JComboBox();
  private JLabel jLabelChoice = new JLabel();

  /**
   * Errors from building the widgets are printed and swallowed, so construction continues with a
   * partly built panel.
   */
  public IIPanelOne(String dsrc)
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
    
    if (datasource != null)
    {
      // Only the second element of the broken-down data source is used, as the user name for
      // listing GeoRaster tables.
      String [] info = Util.breakDownDataSrc(datasource);
      String userName = info[1];

      String [] tables = Methods.getGeoRasterTableNames(datasource, userName);
      populateExistingTables(tables);
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(300, 220));
    jLabel2.setText(MessagesBundle.getMessage("Label_georaster_table"));
    jLabel3.setText(MessagesBundle.getMessage("Label_georaster_column"));
    jLabel4.setText(MessagesBundle.getMessage("Label_georaster_rdt"));
    georTableTxt.setText("georaster_table");
    rdtTxt.setText("rdt_geor");

    titleLabel.setText(MessagesBundle.getMessage("Georaster_table_parameters"));
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 11));
    newtbButton.setText(MessagesBundle.getMessage("New_table"));
    oldtbButton.setText(MessagesBundle.getMessage("Existing_table"));
    oldtbButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          oldtbButton_actionPerformed(e);
        }
      });
    tableGroup.add(newtbButton);
    tableGroup.add(oldtbButton);
    newtbButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          newtbButton_actionPerformed(e);
        }
      });
    // Editable so the user can type a raster data table name not in the loaded list;
    // getRasterTable reads the selected item, so typed text counts.
    rdtCombo.setEditable(true);
    georTableCombo.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          georTableCombo_actionPerformed(e);
        }
      });
    georColumnCombo.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          georColumnCombo_actionPerformed(e);
        }
      });
    idcolumnLabel.setText(MessagesBundle.getMessage("Label_id_column"));
    // Grid rows are 0 import method, 1 title, 2 radio buttons, 3 table, 4 column, 5 raster data
    // table, 6 ID column; text fields and combos added to rows 3 to 5 overlap, so exactly one of
    // each pair must stay visible.
    this.add(titleLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 50, 0, 5), 0, 0));
    this.add(newtbButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
    this.add(oldtbButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(georTableTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 50), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(georColumnTxt, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 50), 0, 0));
    this.add(rdtTxt, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 50), 0, 0));
    this.add(georTableCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 50), 0, 0));
    this.add(georColumnCombo, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 50), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(rdtCombo, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 50), 0, 0));
    this.add(idcolumnLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(idcolumnCombo, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 50), 0, 0));
    this.add(jcomboChoice, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 50), 0, 0));
    this.add(jLabelChoice, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

    georColumnTxt.setText("georaster");
    // For a new table the ID column defaults to the editable entry "georid", with "N/A" as the
    // no-ID choice at index 0; newtbButton_actionPerformed rebuilds the same list.
    idcolumnCombo.addItem("N/A");
    idcolumnCombo.addItem("georid");
    idcolumnCombo.setEditable(true);
    idcolumnCombo.setSelectedIndex(1);
    jLabelChoice.setText(MessagesBundle.getMessage("Label_import_using"));
      
    jLabelChoice.setFont(new Font("Dialog", Font.BOLD, 14));
    jcomboChoice.addItem("GeoRaster utilities");
    jcomboChoice.addItem("GDAL utilities");

    //Set the original button status
    newtbButton.setSelected(true);
    // setSelected fires no ActionListener, so the visibility toggle is called directly here;
    // without it the combos would show on top of the text fields.
    checkTableStatus();

  }

  /**
   * Method defined in WizardValidateListener
   *
   **/
  public void wizardValidatePage(WizardEvent event)
  {
    // datasource required
    if (datasource == null)
    {
      // Each failed check shows a dialog, casts the event to Cancelable and cancels it, then
      // returns, so the user sees only the first problem.
      JOptionPane.showMessageDialog(this, 
                                    MessagesBundle.getMessage("Undefined_datasource_name"), 
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }

    // Choice 1 is GDAL; the page is refused unless the GDAL OGR Java class can be loaded from the
    // classpath.
    if (getProcessChoice() == 1) 
    {
        try
        {
            Class.forName("org.gdal.ogr.ogr");
        }
        catch (ClassNotFoundException cnfe)
        {
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Undefined_gdal_ogr_classes"), 
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
    }

    // georaster table required
    String geortable = getGeoRasterTable();

    // Blank and whitespace-only names count as missing, as does null, which getGeoRasterTable
    // returns in existing-table mode when no tables were found.
    if ((geortable == null) || (geortable.trim().length() < 1))
    {
      JOptionPane.showMessageDialog(this, 
                                    MessagesBundle.getMessage("Undefined_georaster_table"), 
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    
    // georaster column required
    String georcolumn = getGeoRasterColumn();

    if ((georcolumn == null) || (georcolumn.trim().length() < 1))
    {
      JOptionPane.showMessageDialog(this, 
                                    MessagesBundle.getMessage("Undefined_georaster_column"), 
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }

    // rdt required
    String rdt = getRasterTable();

    if ((rdt == null) || (rdt.trim().length() < 1))
    {
      JOptionPane.showMessageDialog(this, 
                                    MessagesBundle.getMessage("Undefined_georaster_rdt"), 
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }

    // check if the new georaster table is an existing table
    newGeorTable = false;

    // A typed new table name is rejected when either helper reports it already exists, so an
    // existing table is never treated as new.
    if (newtbButton.isSelected())
    {
      if (GeoRasterMethods.GeoRasterTableExists(datasource, geortable.trim()) || 
          GeoRasterMethods.isGeoRasterTable(datasource, geortable.trim()))
      {
       JOptionPane.showMessageDialog(this, 
                                    MessagesBundle.getFormattedMessage("georaster_Table_exists", 
                                                                       geortable.trim()), 
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
        ((Cancelable)event).cancel();
        return;
      }

      // Set only after the name passes the existence checks; in existing-table mode the flag stays
      // false.
      newGeorTable = true;

    }

    // check if the new rdt table is an existing table
    if (!GeoRasterMethods.ValidateRDTTable(datasource, rdt.trim()))
    {
      // When the helper rejects the raster data table name, the page is cancelled with the message
      // keyed as an existing raster table.
      JOptionPane.showMessageDialog(this, 
                                    MessagesBundle.getFormattedMessage("georaster_Rastertable_exists", 
                                                                       rdt.trim()), 
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();

      return;
    }

    // determine if the rdt table exists or not
    newRdtTable = false;

    // Decided in both modes: a name with no existing raster data table marks it as one to create.
    if (!GeoRasterMethods.GeoRasterRDTTableExists(datasource, rdt.trim()))
    {
      newRdtTable = true;
    }

    // if it is using an existing table, first check the none null columns
    // which should only be the georaster column
    if (oldtbButton.isSelected())
    {
      // Every NOT NULL column other than the GeoRaster column, compared case-insensitively, blocks
      // the import; for example NOT NULL columns GEORASTER and ID with column "georaster" stops at
      // ID.
      Hashtable columns = Methods.getNotNullColumns(datasource, geortable);

      if (columns != null)
      {
        Enumeration e = columns.keys();

        while (e.hasMoreElements())
        {
          String key = (String)e.nextElement();

          if ((key != null) && (!key.equalsIgnoreCase(georcolumn)))
          {
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Import_table_notnull_columns"), 
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
          }
        }
      }
    }
  }

  /**
   * Return the GeoRaster table user inputed.
   *
   * @return the GeoRaster table
   *
   *
   **/
  public String getGeoRasterTable()
  {
    // In new-table mode the text is returned untrimmed; in existing-table mode null means the
    // combo has no tables.
    if (newtbButton.isSelected())
    {
      return (georTableTxt.getText());
    }
    else if (georTableCombo.getItemCount() < 1)
    {
      return null;
    }
    return (georTableCombo.getSelectedItem().toString());
  }

  /**
   * Return the GeoRaster column user inputed.
   *
   * @return the GeoRaster column
   *
   *
   **/
  public String getGeoRasterColumn()
  {
    // Same mode split as getGeoRasterTable, returning null when the selected table has no
    // GeoRaster columns.
    if (newtbButton.isSelected())
    {
      return (georColumnTxt.getText());
    }
    else if (georColumnCombo.getItemCount() < 1)
    {
      return null;
    }
    
    return (georColumnCombo.getSelectedItem().toString());
  }

  /**
   * Return the rdt table name user inputed.
   *
   * @return the rdt table name
   *
   *
   **/
  public String getRasterTable()
  {
    // The check is on the selected item rather than the item count because the editable combo can
    // hold typed text while its list is empty.
    if (newtbButton.isSelected())
    {
      return (rdtTxt.getText());
    }
    else if (rdtCombo.getSelectedItem() == null)
    {
      return null;
    }

    return (rdtCombo.getSelectedItem().toString());
  }

  /**
   * Return true if the georaster table is a new table.
   *          false otherwise
   *
   * @return true if the georaster table is a new table
   *                 false otherwise
   *
   *
   **/
  public boolean getNewGeoRasterTable()
  {
    // Meaningful only after wizardValidatePage has run without cancelling.
    return (newGeorTable);
  }

  /**
   * Return true if the rdt table is a new table.
   *          false otherwise
   *
   * @return true if the rdt table is a new table
   *                 false if the rdt table exists
   *
   *
   **/
  public boolean getNewRdtTable()
  {
    // Also set by wizardValidatePage, in either table mode.
    return (newRdtTable);
  }

  /**
   * Populate the "Existing table" tables combo.
   *
   * @param tables table list
   *
   *
   **/
  public void populateExistingTables(String [] tables)
  {
    // Clearing first keeps repeated calls from piling up entries; a null list returns before the
    // column and raster data table combos are refreshed.
    georTableCombo.removeAllItems();

    if (tables == null)
    {
      return;
    }

    for (int i = 0; i < tables.length; i++)
    {
      georTableCombo.addItem(tables[i]);
    }

    // Loads the columns, raster data tables and ID choices for whichever table the refilled combo
    // now selects.
    populateColumnParameters();
    
  }
    
  private void populateColumnParameters()
  {
    // Order matters: the raster data table lookup reads the selected table and column, so the
    // column combo must be filled first.
    georTableCombo_actionPerformed(null);
    georColumnCombo_actionPerformed(null);
  }

  private void georTableCombo_actionPerformed(ActionEvent e)
  {
    // Cleared before the empty check so that an empty table list also leaves the column list
    // empty.
    georColumnCombo.removeAllItems();

    if (georTableCombo.getItemCount() < 1)
    {
      // there is no tables
      return;
    }

    String georTable = georTableCombo.getSelectedItem().toString();

    if (georTable == null)
    {
      return;
    }

    String [] columns = Methods.getGeoRasterColumns(datasource, georTable);

    if (columns != null)
    {
      for (int i = 0; i < columns.length; i++)
      {
        georColumnCombo.addItem(columns[i]);
      }
    }

    // Only in existing-table mode are the ID choices replaced by "N/A" plus the table's numeric
    // columns; in new-table mode the "georid" default is kept.
    if (oldtbButton.isSelected())
    {
      idcolumnCombo.removeAllItems();

      String [] idcolumns = Methods.getNumericColumns(datasource, georTable);

      idcolumnCombo.addItem("N/A");
      
      if ((idcolumns != null))
      {
        for (int i = 0; i < idcolumns.length; i++)
        {
          idcolumnCombo.addItem(idcolumns[i]);
        }
      }
    }
  
  }

  private void georColumnCombo_actionPerformed(ActionEvent e)
  {
    // Cleared first so an early return leaves no raster data tables from a previous table or
    // column.
    rdtCombo.removeAllItems();

    if (georTableCombo.getItemCount() < 1)
    {
      // there is no tables, don't access db
      return;
    }

    if (georColumnCombo.getItemCount() < 1)
    {
      // there is no columns
      return;
    }

    String georTable = georTableCombo.getSelectedItem().toString();

    if (georTable == null)
    {
      return;
    }

    String georColumn = georColumnCombo.getSelectedItem().toString();

    if (georColumn == null)
    {
      return;
    }

    // Fills the raster data tables registered for this table and column pair; a null result leaves
    // the combo empty.
    String [] rdts = Methods.getGeoRasterDataTables(datasource, georTable, georColumn);

    if (rdts == null)
    {
      return;
    }

    for (int i = 0; i < rdts.length; i++)
    {
      rdtCombo.addItem(rdts[i]);
    }

  }

  /**
   * Switching to new-table mode restores the editable ID list with "georid" selected, discarding
   * any numeric columns loaded for an existing table.
   */
  private void newtbButton_actionPerformed(ActionEvent e)
  {
    checkTableStatus();
    idcolumnCombo.removeAllItems();
    idcolumnCombo.addItem("N/A");

    idcolumnCombo.addItem("georid");
    idcolumnCombo.setEditable(true);
    idcolumnCombo.setSelectedIndex(1);
  }

  /**
   * Switching to existing-table mode makes the ID list read-only with "N/A" first and then the
   * numeric columns of the selected table.
   */
  private void oldtbButton_actionPerformed(ActionEvent e)
  {
    checkTableStatus();
    idcolumnCombo.removeAllItems();
    idcolumnCombo.addItem("N/A");
    idcolumnCombo.setEditable(false);
    idcolumnCombo.setSelectedIndex(0);

    if (georTableCombo.getItemCount() < 1)
    {
      // there is no tables, don't access db
      return;
    }

    String georTable = georTableCombo.getSelectedItem().toString();

    if (georTable == null)
    {
      return;
    }

    String [] idcolumns = Methods.getNumericColumns(datasource, georTable);

    if ((idcolumns != null))
    {
      for (int i = 0; i < idcolumns.length; i++)
      {
        idcolumnCombo.addItem(idcolumns[i]);
      }
    }

    // Reselects "N/A" after the numeric columns are added, so no ID column is chosen until the
    // user picks one.
    idcolumnCombo.setSelectedIndex(0);
  }

  private void checkTableStatus()
  {
    // Only the radio state decides which widget set is shown; it must be called after every mode
    // change because the pairs overlap in the grid.
    if (newtbButton.isSelected())
    {
      georTableTxt.setVisible(true);
      georColumnTxt.setVisible(true);
      rdtTxt.setVisible(true);
      georTableCombo.setVisible(false);
      georColumnCombo.setVisible(false);
      rdtCombo.setVisible(false);
    }
    else
    {
      georTableTxt.setVisible(false);
      georColumnTxt.setVisible(false);
      rdtTxt.setVisible(false);
      georTableCombo.setVisible(true);
      georColumnCombo.setVisible(true);
      rdtCombo.setVisible(true);
    }
  }

  /**
   * Index -1 means the editable combo holds typed text not in its list; blank text, or text
   * containing "N/A" in any case, gives null, otherwise the trimmed text, for example " my_id "
   * gives "my_id" and "n/a" gives null.
   */
  public String getIdColumn()
  {
    if(idcolumnCombo.getSelectedIndex()==  -1)
    {
      String value = idcolumnCombo.getSelectedItem().toString();

      if (value.trim().length() == 0)
      {
        return null;
      }

      if (value.toUpperCase().indexOf("N/A") > -1)
      {
        return null;
      }

      return value.trim();
    }

    // Index 0 is always the "N/A" entry in both modes, so it means no ID column.
    if (idcolumnCombo.getSelectedIndex() == 0)
    {
      return null;
    }

    return (idcolumnCombo.getSelectedItem().toString());
  }
      
  public int getProcessChoice()
  {
    // Returns 0 for GeoRaster utilities and 1 for GDAL utilities, the value wizardValidatePage
    // compares against 1.
    int n = jcomboChoice.getSelectedIndex();
    return n;
  }
}
