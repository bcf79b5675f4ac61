/*
 * Collects the definition of an image theme: its name, description, table owner, base table, MBR
 * column and image column. The combos feed each other. Choosing an owner runs updateBaseTables,
 * which fills the table list through setBaseTables, and that calls updateImageItems to fill the
 * MBR and image columns for the selected table. dataSource, userName and the updateBaseTables flag
 * are shared by these steps. userName decides whether table names get the owner as a prefix.
 * wizardValidatePage checks the fields in a fixed order and cancels the wizard event at the first
 * one that fails.
 */
package oracle.mapviewer.builder.wizard.theme.image;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;

public class ITPanelOne extends JPanel
       implements
		WizardValidateListener 
{
	/**
	 * When null, both updateBaseTables and updateImageItems return right after clearing their
	 * combos, so no database lookup is made.
	 */
	private String dataSource = null;
	/**
	 * Compared, ignoring case, with the selected owner: a table owned by this user is used without
	 * a prefix, any other owner's table becomes "OWNER.TABLE".
	 */
	private String userName = null;
	/**
	 * Existing theme names for the duplicate check in wizardValidatePage; null skips the check,
	 * but each element must be non-null.
	 */
	private String[] themeNames = null;
	/**
	 * When false, updateBaseTables returns before clearing anything, so an owner change keeps the
	 * current table list, such as the single entry placed by setBaseTable.
	 */
	private boolean updateBaseTables = true;
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField descTxt = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JComboBox basetableCombo = new JComboBox();
  private JComboBox mbrComboBox = new JComboBox();
  private JLabel jLabel6 = new JLabel();
  private JComboBox imageComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel ownerLabel = new JLabel();
  private JComboBox ownerCombo = new JComboBox();

  // -----------------------------
	// constructor
	// -----------------------------
  public ITPanelOne(String dataSrc, String user, String[] range)
  {
    dataSource = dataSrc;
		userName = user;
		themeNames = range;
    // Any exception from building the layout is only printed, so the panel is still constructed
    // even if it is partly laid out.
    try {
      jbInit();
    }
    catch (Exception e) 
		{
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception 
	{
    setLayout(gridBagLayout1);
		setSize(new Dimension(438, 167));
    jLabel2.setText(MessagesBundle.getMessage("Label_name"));
    jLabel5.setText(MessagesBundle.getMessage("Label_description"));
    // Because of this default, the empty-name check fails only if the user clears the field.
    nameTxt.setText("themename");
    jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
    jLabel4.setText(MessagesBundle.getMessage("Label_mbr_column"));
    jLabel6.setText(MessagesBundle.getMessage("Label_image_column"));
    ownerLabel.setText(MessagesBundle.getMessage("Label_table_owner"));
    // An owner change reloads the table list for the new owner; updateBaseTables also honours the
    // updateBaseTables flag.
    ownerCombo.addActionListener(
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateBaseTables();
            }
        });
    // Each action event from the table combo refills the MBR and image column combos for the table
    // now selected.
    basetableCombo.addActionListener(
				new ActionListener() 
				{
            public void actionPerformed(ActionEvent e) 
						{
              updateImageItems();
            }
        });
    // Labels sit in column 0 with no stretch, and fields sit in column 1 with weightx 1.0 so they
    // take all extra width. Rows 0 to 5 hold name, description, owner, base table, MBR column and
    // image column. The 13px bottom inset is given only to this last row.
    add(imageComboBox, 
				new GridBagConstraints
				(
						1, 5, 
						1, 1, 
						1.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 13, 11), 
						0, 0)
			);

    add(jLabel6, 
				new GridBagConstraints
				(
						0, 5, 
						1, 1, 
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE,
						new Insets(5, 10, 13, 0), 
						0, 0)
			);

    add(mbrComboBox, 
				new GridBagConstraints
				(
						1, 4, 
						1, 1, 
						1.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 11), 
						0, 0)
			);

    add(basetableCombo, 
				new GridBagConstraints
				(
						1, 3, 
						1, 1, 
						1.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 11), 
						0, 0)
			);

    add(jLabel4, 
				new GridBagConstraints
				(
						0, 4, 
						1, 1, 
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE,
						new Insets(5, 10, 0, 0), 
						0, 0)
			);

    add(jLabel3, 
				new GridBagConstraints
				(
						0, 3, 
						1, 1, 
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE,
						new Insets(5, 10, 0, 0), 
						0, 0)
			);

    add(ownerLabel, 
        new GridBagConstraints
        (
            0, 2, 
            1, 1, 
            0.0, 0.0, 
            GridBagConstraints.WEST, 
            GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 
            0, 0)
      );

    add(ownerCombo, 
        new GridBagConstraints
        (
            1, 2, 
            1, 1, 
            1.0, 0.0, 
            GridBagConstraints.WEST, 
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 11), 
            0, 0)
      );
    add(descTxt, 
				new GridBagConstraints
				(
						1, 1, 
						1, 1, 
						1.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 11), 
						0, 0)
			);

    add(nameTxt, 
				new GridBagConstraints
				(
						1, 0, 
						1, 1, 
						1.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL,
						new Insets(10, 5, 0, 11), 
						0, 0)
			);

    add(jLabel5, 
				new GridBagConstraints
			  (
						0, 1, 
						1, 1, 
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE,
						new Insets(5, 10, 0, 0), 
						0, 0)
			);

    add(jLabel2, 
				new GridBagConstraints
				(
						0, 0, 
						1, 1, 
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE,
						new Insets(10, 10, 0, 0), 
						0, 0)
			);

  }

	// -----------------------------
	// wizardValidatePage
	// -----------------------------
	public void wizardValidatePage(WizardEvent event)
	{
    // Checks run in this order: name present, name not a duplicate, base table, MBR column, image
    // column. Each failure shows one warning, casts the event to Cancelable to stop the page
    // change, and returns so no further dialog appears.
    if (nameTxt.getText().trim().length() < 1)
		{
      JOptionPane.showMessageDialog(this,
      MessagesBundle.getMessage("Undefined_theme_name"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
      return;
		}

		if (themeNames != null)
		{
			for (int i=0; i<themeNames.length; i++)
			{
				String theme = themeNames[i];
				// The entered name is trimmed and compared ignoring case, so "Roads " is rejected
				// when "ROADS" already exists.
				if (theme.equalsIgnoreCase(nameTxt.getText().trim()))
				{
					JOptionPane.showMessageDialog(this,
						MessagesBundle.getFormattedMessage("format_Theme_exists",
							nameTxt.getText().trim()),
						MessagesBundle.getMessage("Warning_message"),
						JOptionPane.WARNING_MESSAGE);
					((Cancelable)event).cancel();
					return;
				}
			}
		}

		// getSelectedIndex is -1 both when the combo is empty and when nothing is selected.
		if (basetableCombo.getSelectedIndex() < 0)
		{
      JOptionPane.showMessageDialog(this,
      MessagesBundle.getMessage("Undefined_base_table"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
      return;
		}

		if (mbrComboBox.getSelectedIndex() < 0)
		{
      JOptionPane.showMessageDialog(this,
      MessagesBundle.getMessage("Select_mbr_column"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
      return;
		}

		if (imageComboBox.getSelectedIndex() < 0)
		{
      JOptionPane.showMessageDialog(this,
      MessagesBundle.getMessage("Select_image_column"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
      return;
		}
	}

	// -----------------------------
	// getName
	// -----------------------------
	public String getName()
	{ return nameTxt.getText(); }

	// -----------------------------
	// setName
	// -----------------------------
	public void setName(String name)
	{
		// Null becomes an empty field, which the name check in wizardValidatePage then rejects.
		if (name != null) nameTxt.setText(name);
		else nameTxt.setText("");
	}

	// -----------------------------
	// getDescription
	// -----------------------------
	public String getDescription()
	{ return descTxt.getText(); }

	// -----------------------------
	// setDescription
	// -----------------------------
	public void setDescription(String desc)
	{
		if (desc != null) descTxt.setText(desc);
		else descTxt.setText("");
	}

  public void setOwner(String owner)
  {
      // Does nothing for null, for an empty owner list, or when the owner (ignoring case) is
      // already selected. That last case avoids a reload that would discard the chosen table.
      if (owner == null)
          return;
      if (ownerCombo.getItemCount() < 1)
          return;
      else if (ownerCombo.getSelectedItem().toString().equalsIgnoreCase(owner))
          return;
      // A non-editable JComboBox only selects an item that equals one in its list, so an owner
      // that is not listed leaves the selection unchanged. The reload still runs afterwards.
      ownerCombo.setSelectedItem(owner);
      updateBaseTables();
  }

  public String getOwner()
  {
      // Returns null only when the list is empty; otherwise it returns the selected item, cast to
      // String.
      if (ownerCombo.getItemCount() == 0)
          return null;
      return (String)ownerCombo.getSelectedItem();
  } 

  public void setOwners(String[] owners)
  {
      // Replaces the whole owner list. Null leaves it empty and skips the reload; otherwise tables
      // are reloaded for whichever owner the combo has selected after filling.
      ownerCombo.removeAllItems();
      if (owners == null)
          return;
      for (int i = 0; i < owners.length; i++)
          ownerCombo.addItem(owners[i]);
      updateBaseTables();
  }

	// -----------------------------
	// getBaseTable
	// -----------------------------
	public String getBaseTable()
	{
		// Builds the qualified name. With owner SCOTT, user MVDEMO and table ROADS the result is
		// "SCOTT.ROADS"; with owner MVDEMO it is "ROADS". A selected table assumes the owner list
		// is non-empty.
		if (basetableCombo.getItemCount() == 0) return null;
		String bt = (String)basetableCombo.getSelectedItem();
    if (bt == null) return null;
    String owner = getOwner();
    if (! owner.equalsIgnoreCase(userName))
        bt = owner + "."+bt;
        
		return bt;   
	}

	// -----------------------------
	// setBaseTable
	// -----------------------------
	public void setBaseTable(String table)
	{
		// Replaces the list with just this one table and selects it, then reloads the columns for
		// it.
		basetableCombo.removeAllItems();
		if (table == null) return;
    String tb = table.toUpperCase();
    // remove owner name.
    int index = table.indexOf(".");
    if (index > -1)
    {
        tb = table.substring(index+1, table.length());
    }
    basetableCombo.addItem(tb);
    basetableCombo.setSelectedItem(tb);
		updateImageItems();
	}

	// -----------------------------
	// setBaseTables
	// -----------------------------
	public void setBaseTables(String[] tables)
	{
		basetableCombo.removeAllItems();
		if (tables == null) return;

		for (int i=0; i<tables.length; i++)
		{
      // Uses the same prefix stripping as setBaseTable, for each entry.
      String tb = tables[i].toUpperCase();
    // remove owner name.
      int index = tables[i].indexOf(".");
      if (index > -1)
      {
        tb = tables[i].substring(index+1, tables[i].length());
      }
			basetableCombo.addItem( tb );
		}
		// Columns are refilled once after the whole list is added, so they match the table
		// selected at the end.
		updateImageItems();
	}

	// -----------------------------
	// setMbrColumns
	// -----------------------------
	public void setMbrColumns(String[] names)
	{
		// A null array leaves the combo empty, and getMbrColumn then returns null.
		mbrComboBox.removeAllItems();
		if (names == null) return;
		for(int i=0; i<names.length; i++)
		    mbrComboBox.addItem(names[i]);
	}

	// -----------------------------
	// getMbrColumn
	// -----------------------------
	public String getMbrColumn()
	{
		if (mbrComboBox.getItemCount() == 0) return null;
		return mbrComboBox.getSelectedItem().toString();
	}

	// -----------------------------
	// setImageColumns
	// -----------------------------
	public void setImageColumns(String[] names)
	{
		imageComboBox.removeAllItems();
		if (names == null) return;
		for (int i=0; i<names.length; i++)
		   imageComboBox.addItem(names[i]);
	}

	// -----------------------------
	// getImageColumn
	// -----------------------------
	public String getImageColumn()
	{
		if (imageComboBox.getItemCount() == 0) return null;
		return imageComboBox.getSelectedItem().toString();
	}

	// -----------------------------
	// updateBaseTables
	// -----------------------------
	public void updateBaseTables()
	{
    // The flag is checked before the clear, so a disabled update leaves the table list untouched.
    if (! updateBaseTables) return;
		basetableCombo.removeAllItems();

		if (dataSource == null) return;
    String owner = getOwner();
    if (owner == null) return;
    // Asks for the table names of the selected owner and passes them through setBaseTables, which
    // also refreshes the columns.
    String[] tables = Methods.getGeometryTableNames(dataSource, owner);
		setBaseTables(tables);
	}

	// -----------------------------
	// updateImageItems
	// -----------------------------
	public void updateImageItems()
	{
		mbrComboBox.removeAllItems();
		imageComboBox.removeAllItems();

		if (dataSource == null) return;
		if (basetableCombo.getItemCount() == 0) return;

		// The name is qualified the same way as in getBaseTable before the column lookups.
		String baseTable = basetableCombo.getSelectedItem().toString();

		if (baseTable == null)  return;
    String owner = getOwner();
    String tb = baseTable;
    if (! owner.equalsIgnoreCase(userName))
        tb = owner+"."+baseTable;

		String[] mbr = Methods.getGeometryColumns(dataSource, tb);
		setMbrColumns(mbr); 

		// Only columns of these two type names are requested for the image combo.
		String[] types = new String[]{"BLOB", "ORDSYS.ORDIMAGE"};
    String[] images = Methods.getAttributeNames(dataSource, tb, types);
		setImageColumns(images);
	}

  /**
   * Switches owner-driven table reloads on or off; see the updateBaseTables field.
   */
  public void updateBaseTables(boolean update)
  {
      this.updateBaseTables = update;
  }
}
