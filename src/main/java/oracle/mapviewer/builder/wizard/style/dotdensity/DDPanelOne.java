/*
 * Builds the first wizard page of a dot density style, where the user sets the name, description,
 * base column and the value of one dot. The base table is shown read-only and filled through
 * setBaseTable. The column choices come from setBaseColumns. The array of existing style names
 * passed to the constructor is used only by wizardValidatePage. That check refuses a blank or
 * already-used name, a missing column, or a dot value that is not a positive number.
 */
package oracle.mapviewer.builder.wizard.style.dotdensity;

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

//////////////////////////////////////////////////////////////////
// The panel of Dot Density Style                               //
// This page is used to set name, base column, value of a dot   //
//////////////////////////////////////////////////////////////////

public class DDPanelOne extends JPanel implements WizardValidateListener {
	/**
	 * May be null, in which case the duplicate-name check is skipped.
	 */
	private String[] styleNames = null;

	private JLabel nameLabel = new JLabel();
	private JTextField nameTxt = new JTextField();
	private JLabel descLabel = new JLabel();
	private JTextField descTxt = new JTextField();
	private JLabel basetableLabel = new JLabel();
	private JTextField basetableTxt = new JTextField();
	private JLabel basecolLabel = new JLabel();
	private JComboBox basecolComboBox = new JComboBox();
	private JLabel dotvalueLabel = new JLabel();
	private JTextField dotvalueTxt = new JTextField();

	/**
	 * Constructor, the panel contains components:
	 *   - name and description of the style
	 *   - base table and base column
	 *   - the value that one dot stands for
	 * @param dataSrc the data source
	 * @param baseTable the base table
	 * @param existingStyles the names of the styles already in the data source
	 **/
	public DDPanelOne(String dataSrc, String baseTable, String[] existingStyles) {
		styleNames = existingStyles;
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		nameLabel.setText(MessagesBundle.getMessage("Label_style_name"));
		descLabel.setText(MessagesBundle.getMessage("Label_description"));
		basetableLabel.setText(MessagesBundle.getMessage("Label_base_table"));
		basecolLabel.setText(MessagesBundle.getMessage("Label_base_column"));
		dotvalueLabel.setText(MessagesBundle.getMessage("Label_value"));
		// The user cannot type in this field. Only setBaseTable changes it.
		basetableTxt.setEditable(false);
		// Default value of one dot shown when the page first opens.
		dotvalueTxt.setText("1");
		// The two arrays are parallel: label i and field i share row i, so their order must stay
		// matched.
		JLabel[] labels = { nameLabel, descLabel, basetableLabel, basecolLabel, dotvalueLabel };
		java.awt.Component[] fields = { nameTxt, descTxt, basetableTxt, basecolComboBox,
			dotvalueTxt };
		for (int i = 0; i < labels.length; i++) {
			// Only the first row gets a top inset of 10. The other rows use 5.
			this.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(i == 0 ? 10 : 5, 10, 0, 0), 0, 0));
			this.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(i == 0 ? 10 : 5, 5, 0, 10), 0, 0));
		}
		// An empty label with weights of 1.0 takes all the spare space, which keeps the rows
		// packed at the top-left.
		this.add(new JLabel(), new GridBagConstraints(0, labels.length, 2, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * validate the information provided by this page: a new style name, a base column and a
	 * positive dot value.
	 * @param e the wizard event.
	 **/
	public void wizardValidatePage(WizardEvent e)
	{
		// The name is trimmed before it is checked, as getStyleName also trims it. Text made only
		// of spaces therefore counts as empty.
		String name = nameTxt.getText().trim();
		if (name.length() < 1) {
			warn(e, MessagesBundle.getMessage("Undefined_style_name"));
			return;
		}
		if (styleNames != null) {
			for (int i = 0; i < styleNames.length; i++) {
				// The comparison ignores case, so "Dots" is rejected when "DOTS" already exists.
				if (styleNames[i].equalsIgnoreCase(name)) {
					warn(e, MessagesBundle.getFormattedMessage("format_Style_exists", name));
					return;
				}
			}
		}
		// Null only when the combo box is empty, since adding the first item selects it.
		if (basecolComboBox.getSelectedItem() == null) {
			warn(e, MessagesBundle.getMessage("Select_base_column"));
			return;
		}
		double value = 0;
		try {
			value = Double.parseDouble(dotvalueTxt.getText().trim());
		}
		catch (Exception ex) {
			// Text that cannot be parsed becomes 0, so "abc" fails the same check as "0" or "-3".
			value = 0;
		}
		if (value <= 0) {
			warn(e, MessagesBundle.getMessage("Invalid_value"));
			return;
		}
	}

	/**
	 * Cancelling the event after the dialog keeps the wizard on this page.
	 */
	private void warn(WizardEvent e, String message) {
		JOptionPane.showMessageDialog(this, message,
			MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
		((Cancelable) e).cancel();
	}

	public void setStyleName(String name)
	{
		nameTxt.setText(name);
	}

	public String getStyleName()
	{
		return nameTxt.getText().trim();
	}

	public String getDescription()
	{
		return descTxt.getText();
	}

	public void setBaseTable(String name)
	{
		basetableTxt.setText(name);
	}

	public String getBaseTable()
	{
		return basetableTxt.getText().trim();
	}

	/**
	 * The list is cleared first; null leaves it empty.
	 **/
	public void setBaseColumns(String[] columns)
	{
		// The old items are removed first, so each call replaces the list. With
		// DefaultComboBoxModel the first column added becomes the selected one.
		basecolComboBox.removeAllItems();
		if (columns == null) return;
		for (int i = 0; i < columns.length; i++)
			basecolComboBox.addItem(columns[i]);
	}

	public String getBaseColumn()
	{
		return (String)basecolComboBox.getSelectedItem();
	}

	/**
	 * @return the value of the base column that one dot stands for.
	 **/
	public String getDotValue()
	{
		// Returned as trimmed text, not parsed. Once the page has passed validation, it holds a
		// positive number.
		return dotvalueTxt.getText().trim();
	}
}
