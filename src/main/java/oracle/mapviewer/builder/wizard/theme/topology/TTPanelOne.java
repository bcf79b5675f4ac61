/*
 * A Swing wizard page that collects the settings for a topology theme: its name, description,
 * table owner, base table, topology column and topology model name, plus an optional view and that
 * view's topology column. The selections cascade. Picking an owner reloads the base tables through
 * the Methods helper for the data source. Picking a base table reloads both the topology column
 * list and the model name list. The updateBaseTables flag can stop the owner step of that chain.
 * wizardValidatePage checks the inputs in a fixed order and cancels the page change, with a
 * warning dialog, at the first failure.
 */
package oracle.mapviewer.builder.wizard.theme.topology;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class TTPanelOne extends JPanel implements WizardValidateListener
{
  /**
   * Data source for every lookup. When it is null, updateBaseTables and updateTopoItems clear
   * their lists and load nothing.
   */
  private String dataSource = null;
  /**
   * Compared case-insensitively with the selected owner to decide whether table names sent to
   * lookups and returned by getBaseTable get an "owner." prefix.
   */
  private String               userName    = null;
  /**
   * Names that validation rejects as duplicates, compared trimmed and case-insensitively. A null
   * array skips that check.
   */
  private String [] themeNames = null;
  /**
   * While false, updateBaseTables() returns at once, so owner changes leave the base table list
   * untouched. It is set through updateBaseTables(boolean).
   */
  private boolean updateBaseTables = true;
	
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField descTxt = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JComboBox basetableCombo = new JComboBox();
  private JComboBox topoComboBox = new JComboBox();
  private JLabel jLabel6 = new JLabel();
  private JComboBox toponameComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JCheckBox useviewCheckBox = new JCheckBox();
  private JLabel viewcolumnLabel = new JLabel();
  private JComboBox viewnameCombo = new JComboBox();
  private JComboBox viewcolumnCombo = new JComboBox();
  private JLabel ownerLabel = new JLabel();
  private JComboBox ownerCombo = new JComboBox();

  /**
   * Exceptions from jbInit are only printed, so the panel is still built even if its setup is
   * incomplete.
   */
  public TTPanelOne (String dataSrc, String user, String [] existingThemes)
  {
	dataSource = dataSrc;
	userName   = user;
	themeNames = existingThemes;
	try
	{
		jbInit();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
  }
/**
 * Component initialization
 *
 * @exception java.lang.Exception
 */  
  private void jbInit() throws Exception
  {
	this.setLayout(gridBagLayout1);
	this.setSize(new Dimension(439, 214));
	jLabel2.setText(MessagesBundle.getMessage("Label_name"));
	jLabel5.setText(MessagesBundle.getMessage("Label_description"));
	nameTxt.setText("themename");
	jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
	jLabel4.setText(MessagesBundle.getMessage("Label_topology_column"));
	jLabel6.setText(MessagesBundle.getMessage("Label_topology_name"));
	ownerLabel.setText(MessagesBundle.getMessage("Label_table_owner"));
	// The combo fires action events on programmatic selection changes too, so setters that change
	// the owner also cascade into a table reload.
	ownerCombo.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updateBaseTables();
				}
			});
	// Every base table selection rebuilds both topology lists, which discards any earlier topology
	// column or model name choice.
	basetableCombo.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updateTopoItems();
				}
			});
	useviewCheckBox.setText(MessagesBundle.getMessage("Checkbox_use_view"));
	useviewCheckBox.addActionListener(
	    		new java.awt.event.ActionListener()
				{
    				public void actionPerformed(ActionEvent e)
    				{
    					useviewCheckBox_actionPerformed(e);
    				}
			
    			});
	viewcolumnLabel.setText(MessagesBundle.getMessage("Label_topo_view_column"));
	viewnameCombo.addActionListener(
	        new java.awt.event.ActionListener()
			{
    				public void actionPerformed(ActionEvent e)
    				{
    					viewnameCombo_actionPerformed(e);
    				}
			
    			});
	
	// The grid has label column 0 with weight 0 and field column 1 with weightx 1, which gets the
	// extra width. Rows 0 to 7 are name, description, owner, base table, topology column, topology
	// name, use-view checkbox with view name, and view column.
	this.add(toponameComboBox, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	this.add(jLabel6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
	this.add(topoComboBox, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	this.add(basetableCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	this.add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
	this.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
	this.add(ownerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
	this.add(ownerCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	this.add(descTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	this.add(nameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
	this.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
	this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
	this.add(viewnameCombo, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
	this.add(useviewCheckBox, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
	this.add(viewcolumnCombo, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 10), 0, 0));
	this.add(viewcolumnLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
	// The checkbox starts unselected, so the two view combos begin disabled.
	updateViewParametersStatus();
  }

  /** This method validates the inputs for creating theme
   * @param event
   */  
  public void wizardValidatePage(WizardEvent event)
  {
	// The checks run in order: name, duplicate name, base table, topology column, topology name,
	// then the view fields. Each failure shows one warning and cancels the event, so only the
	// first problem is reported.
	if (nameTxt.getText().trim().length() < 1)
	{
			JOptionPane.showMessageDialog (this,
					MessagesBundle.getMessage("Undefined_theme_name"),
				MessagesBundle.getMessage("Warning_message"),
				JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
			return;
	}
	
	// validate theme name exists or not
	if (themeNames != null)
	{
		String theme = null;
		for (int i = 0; i < themeNames.length; i ++)
		{
			theme = themeNames[i];
			// For example, an existing theme "Roads" blocks the input "  roads ", because the
			// input is trimmed and the comparison ignores case.
			if (theme.equalsIgnoreCase(nameTxt.getText().trim()))
			{
				JOptionPane.showMessageDialog (this,
						MessagesBundle.getFormattedMessage("format_Theme_exists", nameTxt.getText().trim()), 
					MessagesBundle.getMessage("Warning_message"),
					JOptionPane.WARNING_MESSAGE);
				((Cancelable)event).cancel();
				return;
			}
		}
	}
	// A selected index is -1 when the combo is empty or has no selection, and both cases fail
	// here.
	if (basetableCombo.getSelectedIndex () < 0)
	{
			JOptionPane.showMessageDialog (this,
					MessagesBundle.getMessage("Undefined_base_table"),
				MessagesBundle.getMessage("Warning_message"),
				JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
			return;
	}
	
	if (topoComboBox.getSelectedIndex() < 0)
	{
			JOptionPane.showMessageDialog (this,
					MessagesBundle.getMessage("Select_topology_column"),
				MessagesBundle.getMessage("Warning_message"),
				JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
			return;
	}
	
	if (toponameComboBox.getSelectedIndex() < 0)
	{
			JOptionPane.showMessageDialog (this,
					MessagesBundle.getMessage("Select_topology_name"),
				MessagesBundle.getMessage("Warning_message"),
				JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
			return;
	}
	
	// The view name and view column are required only when the checkbox is selected. Otherwise
	// their contents are ignored.
	if (useviewCheckBox.isSelected ())
	{
		if (getViewName () == null || getViewName ().trim ().length () < 1)
		{
			JOptionPane.showMessageDialog (this,
					MessagesBundle.getMessage("Undefined_view_name"),
				MessagesBundle.getMessage("Warning_message"),
				JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
			return;
		}
		
		if (getViewColumn () == null || getViewColumn ().trim ().length () < 1)
		{
			JOptionPane.showMessageDialog (this,
					MessagesBundle.getMessage("Undefined_topo_view_column"),
				MessagesBundle.getMessage("Warning_message"),
				JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
			return;
		}
	}
  }
/**
 * Get theme name
 *
 * @return java.lang.String
 */  
  public String getName()
  {
    // Returns the raw text, which may have surrounding spaces. Only validation trims it.
    return nameTxt.getText();
  }

  public void setName(String name)
  {
	  // Null clears the field instead of being passed to setText.
	  if (name != null)
		  nameTxt.setText(name);
	  else
		  nameTxt.setText("");
  }
  
/**
 * Get theme description
 *
 * @return java.lang.String
 */  
  public String getDescription()
  {
    return descTxt.getText();
  }
  
  public void setDescription(String desc)
  {
	  if (desc != null)
		  descTxt.setText(desc);
	  else
		  descTxt.setText("");
  }

  /**
   * Does nothing for a null owner, an empty owner list, or an owner that is already selected
   * (ignoring case). Otherwise it selects the owner and reloads the base tables.
   */
  public void setOwner(String owner)
  {
	  if (owner == null)
		  return;
	  if (ownerCombo.getItemCount() >= 1)
	  {
		  if (ownerCombo.getSelectedItem ().toString ().equalsIgnoreCase (owner))
			  return;
	  }
	  else
		  return;
	  
	  ownerCombo.setSelectedItem(owner);
	  updateBaseTables();
  }
  
  public String getOwner()
  {
	  if (ownerCombo.getItemCount() == 0)
		  return null;
	  // Can still be null when the list has items but none is selected.
	  return (String)ownerCombo.getSelectedItem();
  }
  
  /**
   * Replaces the owner list, then reloads the base tables for whichever owner ends up selected. A
   * null array leaves the list empty.
   */
  public void setOwners(String[] owners)
  {
	  ownerCombo.removeAllItems ();
	  if (owners == null)
		  return;
	  
	  for (int i =0; i < owners.length; i ++)
	  {
		  ownerCombo.addItem (owners[i]);
	  }
	  
	  updateBaseTables();
  }
  
  /**
   * Qualifies the table with the owner unless the owner matches userName. For example, owner "GIS"
   * with user "APP" and table "ROADS" gives "GIS.ROADS", while owner "APP" gives "ROADS".
   */
  public String getBaseTable()
  {
	  if (basetableCombo.getItemCount () == 0)
		  return null;
	  String bt = (String)basetableCombo.getSelectedItem();
	  if (bt == null)
		  return null;
	  String owner = getOwner();
	  if (owner.equalsIgnoreCase(userName))
			return bt;
	  else
		  return owner + "." + bt;
  }
  
  /**
   * Removes everything up to and including the first dot, so "GIS.ROADS" selects "ROADS" to match
   * the unqualified entries that setBaseTables stores. It then reloads the topology lists.
   */
  public void setBaseTable(String table)
  {
	  if (table == null)
		  return;

	  String tb = table.toUpperCase();
	 int index = table.indexOf (".");
	  if (index > -1)
	  {
		  tb = table.substring(index + 1, table.length ());
	  }
	  basetableCombo.setSelectedItem (tb);
	  updateTopoItems();
  }
  
  /**
   * Stores each name without its owner prefix, in the same way as setBaseTable. It then rebuilds
   * the topology lists for the resulting selection. A null array leaves both the table list and
   * the topology lists as cleared.
   */
  public void setBaseTables(String[] tables)
  {
	  basetableCombo.removeAllItems ();
	  if (tables == null)
		  return;
	 
	  for (int i = 0; i < tables.length; i ++)
	  {
		  String tb = tables[i].toUpperCase();
		  int index = tables[i].indexOf (".");
		  if (index > -1)
		  {
			  tb = tables[i].substring(index + 1, tables[i].length ());
		  }
		  basetableCombo.addItem(tb);
	  }
	  updateTopoItems();
  }
  
  /**
   * Replaces the topology column choices. A null array leaves the list empty.
   */
  public void setTopologyColumns(String[] names)
  {
	  topoComboBox.removeAllItems ();
	  if (names == null)
		  return;
	  
	  for (int i = 0; i < names.length; i ++)
	  {
		  topoComboBox.addItem (names[i]);
	  }
  }
  
  public String getTopologyColumn()
  {
	  if (topoComboBox.getItemCount () == 0)
		  return null;
	  // Returns the selected item's string form, so it depends on an item being selected.
	  return topoComboBox.getSelectedItem ().toString ();
  }
  
  /**
   * Replaces the topology model name choices. A null array leaves the list empty.
   */
  public void setTopologyNames(String[] names)
  {
	  toponameComboBox.removeAllItems ();
	  if (names == null)
		  return;
	  
	  for (int i = 0; i < names.length; i ++)
	  {
		  toponameComboBox.addItem (names[i]);
	  }
  }
  
  public String getTopologyName()
  {
	  if (toponameComboBox.getItemCount () == 0)
		  return null;
	  return toponameComboBox.getSelectedItem ().toString ();
  }
  
  /**
   * Clears the table list, then asks the helper for the topology tables of the selected owner.
   * setBaseTables continues the chain into updateTopoItems.
   */
  public void updateBaseTables()
  {
	  if (!updateBaseTables)
		  return;
	  
	  basetableCombo.removeAllItems();
	  if (dataSource == null)
		  return;

	  String owner = getOwner();
	  if (owner == null)
		  return;
	  String[] tables = oracle.mapviewer.builder.util.Methods.getTopologyTableNames(dataSource, owner);
	  setBaseTables(tables);
  }
  
  /**
   * Clears both topology lists first, so entries from the previous table never remain when a
   * lookup is skipped. It then qualifies the table name by the same owner rule as getBaseTable and
   * queries the columns and the model names separately.
   */
  public void updateTopoItems()
  {
	  topoComboBox.removeAllItems();
	  toponameComboBox.removeAllItems();
	  if (dataSource == null)
		  return;
	  
	  if (basetableCombo.getItemCount() == 0)
		  return;
	  String baseTable = basetableCombo.getSelectedItem().toString ();
	  if (baseTable == null)
		  return;
	  String owner = getOwner();
	  String tb = baseTable;
	  
	  if (!owner.equalsIgnoreCase(userName))
	  {
		  tb = owner + "." + baseTable;
	  }
	  
	  String[] names = oracle.mapviewer.builder.util.Methods.getTopologyColumns (dataSource, 
			  tb);
	  setTopologyColumns(names);
	  
	  String[] toponames = oracle.mapviewer.builder.util.Methods.getTopologyModelNames (dataSource, 
			  tb);
	  setTopologyNames(toponames);
  }
  
  private void useviewCheckBox_actionPerformed(ActionEvent e)
  {
	  updateViewParametersStatus ();
  }
  
  /**
   * Only enables or disables the view combos. Their contents and selections are kept while
   * disabled.
   */
  private void updateViewParametersStatus ()
  {
	  if (useviewCheckBox.isSelected ())
	  {
		  viewnameCombo.setEnabled (true);
		  viewcolumnCombo.setEnabled (true);
	  }
	  else
	  {
		  viewnameCombo.setEnabled (false);
		  viewcolumnCombo.setEnabled (false);
	  }
  }
  
  /**
   * Returns null when no views are loaded. Otherwise it returns the selected view's string form.
   */
  public String getViewName ()
  {
	  if (viewnameCombo.getItemCount () < 1)
		  return null;
	  return viewnameCombo.getSelectedItem ().toString ();
  }
  
  /**
   * Returns null when no columns are loaded for the current view.
   */
  public String getViewColumn ()
  {
	  if (viewcolumnCombo.getItemCount () < 1)
		  return null;
	  return viewcolumnCombo.getSelectedItem ().toString ();
  }
  
  /**
   * Clears both view lists, because the column list belongs to the previous views. It then fills
   * the columns for the view that is selected after loading.
   */
  public void setViewNames (String[] vnames)
  {
	  viewnameCombo.removeAllItems ();
	  viewcolumnCombo.removeAllItems ();
	  if (vnames == null)
		  return;
	  
	  for (int i = 0; i < vnames.length; i ++)
		viewnameCombo.addItem (vnames [i]);
	  
	  updateTopoViewColumns ();
  }
  
  /**
   * Queries the topology columns of the selected view, passing the view name as given with no
   * owner qualification. A null result leaves the column list empty.
   */
  public void updateTopoViewColumns ()
  {
	  viewcolumnCombo.removeAllItems ();
	  String viewname = getViewName ();
	  if (viewname == null)
		  return;
	  String [] columns = oracle.mapviewer.builder.util.Methods.getTopologyColumns (this.dataSource, viewname);
	  if (columns != null)
	  {
		  for (int i = 0; i < columns.length; i ++)
		  {
			  viewcolumnCombo.addItem (columns [i]);
		  }
	  }
  }
  
  /**
   * Reports the checkbox state. Callers can use it to decide whether getViewName and getViewColumn
   * apply.
   */
  public boolean useViewParameters()
  {
	  return useviewCheckBox.isSelected ();
  }

  /**
   * Each view selection replaces the column list with that view's topology columns.
   */
  private void viewnameCombo_actionPerformed(ActionEvent e)
  {
	  updateTopoViewColumns ();
  }
  
  /**
   * Turns the owner-driven table reload on or off. While off, setOwner, setOwners and owner combo
   * selections still change the owner but keep the current base tables.
   */
  public void updateBaseTables (boolean update)
  {
	  updateBaseTables = update;
  }
}
