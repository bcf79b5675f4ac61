/*
 * Builds the first page of a wizard for annotation text conversion. It collects the fixed geometry
 * table, a geometry column and a text column chosen from combos, and the names of the new
 * annotation table and column. The constructor lays out the form, then fills the combos through
 * Methods lookups on the geometry table against the data source. Before the wizard leaves the
 * page, wizardValidatePage checks the fields in form order and cancels at the first empty or
 * clashing value. The getters read the current widget values, trimming the text fields.
 */
package oracle.mapviewer.builder.wizard.annotationtext;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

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

public class ATXPanelOne extends JPanel implements WizardValidateListener
{
	//Declarations
	private String dataSrc					= null;
	private String geomTable				= null;
	private String[] atextTables			= null;
	/**
	 * Names of existing tables. The annotation table name the user enters must not match any of
	 * them, ignoring case.
	 */
	private String[] allTables				= null;
	private String[] allThemes				= null;

	//UI Declarations
	private JLabel geomtbLabel				= new JLabel();
	/**
	 * Read-only display of the geometry table given to the constructor; only fillUIparameters sets
	 * its text.
	 */
	private JTextField geomtbTxt			= new JTextField();
	private JLabel geomcolLabel				= new JLabel();
	private JComboBox geomcolCombo			= new JComboBox();
	private JLabel tablecolLabel			= new JLabel();
	private JComboBox tablecolCombo			= new JComboBox();
	private JLabel atexttbLabel				= new JLabel();
	private JTextField atexttbTxt			= new JTextField();
	private JLabel atextcolLabel			= new JLabel();
	private JTextField atextcolTxt			= new JTextField();
	
	private GridBagLayout gridBagLayout1	= new GridBagLayout();

	// Constructor
	public ATXPanelOne (String dataSrc, String geomTable, String[] atextTables, String[] allTables, String[] allThemes)
	{
		this.dataSrc		= dataSrc;
		this.geomTable		= geomTable;
		this.atextTables	= atextTables;
		this.allTables		= allTables;
		this.allThemes		= allThemes;

		// An exception while building the form is printed and swallowed, so construction still
		// returns a panel.
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	//Component initialization
	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(425, 150));
		this.setPreferredSize(new Dimension(425, 150));

		geomtbLabel.setText(MessagesBundle.getMessage("Label_geometry_table"));
		geomcolLabel.setText(MessagesBundle.getMessage("Label_geometry_column"));
		tablecolLabel.setText(MessagesBundle.getMessage("Label_geometry_text_column"));
		atexttbLabel.setText(MessagesBundle.getMessage("Label_annotation_table"));
		atextcolLabel.setText(MessagesBundle.getMessage("Label_annotation_column"));
		
		geomtbTxt.setEditable(false);
		// Default target names the user may overwrite; validation rejects them only if blank or,
		// for the table, already present in allTables.
		atexttbTxt.setText("atext_table");
		atextcolTxt.setText("atext_col");
		
		// Two-column grid with one row per field, rows 0 to 4: labels sit in column 0 aligned
		// east, and inputs sit in column 1 with weight 1 so they stretch horizontally.
		add(geomtbLabel, 
			new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 
					GridBagConstraints.EAST, GridBagConstraints.NONE, 
					new Insets(5, 10, 0, 0), 0, 0));
		
		add(geomtbTxt, 
			new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					new Insets(0, 5, 0, 10), 0, 0));


		add(geomcolLabel,
			new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(5, 10, 0, 0), 0, 0));

		add(geomcolCombo,
			new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(5, 5, 0, 10), 0, 0));

		add(tablecolLabel,
			new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(5, 10, 0, 0), 0, 0));

		add(tablecolCombo,
			new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(5, 5, 0, 10), 0, 0));

		add(atexttbLabel,
			new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(5, 10, 0, 0), 0, 0));
		
		add(atexttbTxt, 
			new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 10), 0, 0));

		add(atextcolLabel,
			new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(5, 10, 0, 0), 0, 0));
		
		add(atextcolTxt, 
			new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 10), 0, 0));

		this.fillUIparameters();
	}

	public void wizardValidatePage (WizardEvent wizardevent)
	{
		String geomTable = getGeometryTable();
		// Each failing check shows a warning and cancels the wizard event, which keeps the wizard
		// on this page. Returning at once means only the first problem is reported.
		if (geomTable == null || geomTable.length() < 1)
		{
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_geometry_table"), 
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) wizardevent).cancel();
			return ;
		}

		String geomColumn = getGeometryColumn();
		if (geomColumn == null || geomColumn.length() < 1)
		{
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_geometry_column"), 
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) wizardevent).cancel();
			return ;
		}

		String textColumn = getTextColumn();
		if (textColumn == null || textColumn.length() < 1)
		{
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_text_column"),
				MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) wizardevent).cancel();
			return ;
		}

		String annotextTable = getAnnotationTextTable();
		if (annotextTable == null || annotextTable.length() < 1)
		{
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_annotationtext_table"),
				MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) wizardevent).cancel();
			return ;
		}
		else if (this.allTables != null)
		{
			// Case-insensitive clash test, so an existing table ATEXT_TABLE rejects the entry
			// atext_table; when allTables is null the test is skipped.
			for (int i=0; i<this.allTables.length; i++)
			{
				String table = this.allTables[i];
				if (table.equalsIgnoreCase(this.getAnnotationTextTable()) == true)
				{
					JOptionPane.showMessageDialog(this, 
							MessagesBundle.getFormattedMessage("format_Table_exists", this.getAnnotationTextTable()), 
							MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
					((Cancelable) wizardevent).cancel();
					return ;
				}
			}
		}

		String annotextColumn = getAnnotationTextColumn();
		if (annotextColumn == null || annotextColumn.length() < 1)
		{
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_annotationtext_column"),
				MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) wizardevent).cancel();
			return ;
		}
	}

	private void fillUIparameters()
	{
		// Without a geometry table the combos stay empty and the table field is blank, so
		// validation stops at its first check.
		if (this.geomTable != null)
		{
			// Table and Column parameters
			this.geomtbTxt.setText(this.geomTable);

			// Items come from Methods.getNonComplexAttributeNames called with false as third
			// argument; a null result leaves the combo empty.
			String[] tbCols = Methods.getNonComplexAttributeNames(this.dataSrc, this.geomTable, false);
			if (tbCols != null)
			{
				for (int i=0; i<tbCols.length; i++)
				{ this.tablecolCombo.addItem(tbCols[i]); }
			}

			String[] geomCols = Methods.getGeometryColumns(this.dataSrc, this.geomTable);
			if (geomCols != null)
			{
				for (int i=0; i<geomCols.length; i++)
				{ this.geomcolCombo.addItem(geomCols[i]); }
			}
		}
		else
		{
			this.geomtbTxt.setText("");
		}
	}

	public String getGeometryTable()
	{
		return (this.geomtbTxt.getText().trim());
	}

	public String getGeometryColumn()
	{
		// An empty combo yields null instead of calling toString on a null selection. Once items
		// are added, a JComboBox selects the first one by default.
		if (this.geomcolCombo.getItemCount() == 0)
		{ return null; }
		else
		{ return (this.geomcolCombo.getSelectedItem().toString()); }
	}

	public String getTextColumn()
	{
		if (this.tablecolCombo.getItemCount() == 0)
		{ return null; }
		else
		{ return (this.tablecolCombo.getSelectedItem().toString()); }
	}

	public String getAnnotationTextTable()
	{
		return (this.atexttbTxt.getText().trim());
	}

	public String getAnnotationTextColumn()
	{
		return (this.atextcolTxt.getText().trim());
	}
}
