/*
 * Builds the second page of the annotation text wizard: an embedded panel for metadata text
 * attributes and an optional map base scale. The scale field stays disabled until its checkbox is
 * ticked, through basescaleCBox_actionPerformed. getMetadataMapBaseScale turns the field into a
 * number or NaN. wizardValidatePage performs no checks, so this page never blocks the wizard.
 */
package oracle.mapviewer.builder.wizard.annotationtext;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.annotation.AnnotationTextMetadataAttrsPanel;

public class ATXPanelTwo extends JPanel implements WizardValidateListener
{
	//UI Declarations
	private JLabel textattrLabel			= new JLabel();
	private AnnotationTextMetadataAttrsPanel textattrPanel = new AnnotationTextMetadataAttrsPanel (null);
	private JCheckBox basescaleCBox			= new JCheckBox();
	private JTextField basescaleTxt			= new JTextField();

	private GridBagLayout gridBagLayout1	= new GridBagLayout();


	//Constructor
	public ATXPanelTwo()
	{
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
		this.setSize(new Dimension(400, 300));
		this.setPreferredSize(new Dimension(400, 300));

		this.basescaleCBox.setText(MessagesBundle.getMessage("Checkbox_metadata_base_scale"));
		this.basescaleCBox.addActionListener(new ActionListener()
		{
			public void actionPerformed (ActionEvent ae)
			{ basescaleCBox_actionPerformed(ae); }
		});

		this.basescaleTxt.setEnabled(false);
		// The default 10000000 is formatted with the locale's NumberFormat, so it shows grouping
		// separators, for example 10,000,000 in an English locale. getMetadataMapBaseScale parses
		// it back with the same kind of formatter.
		NumberFormat nf = NumberFormat.getInstance();
		this.basescaleTxt.setText(nf.format(10000000L));
		this.basescaleTxt.setToolTipText(MessagesBundle.getMessage("Textfield_map_base_scale_tooltip"));

		this.textattrLabel.setText(MessagesBundle.getMessage("Metadata_text_attributes"));
		
		add(this.textattrLabel,
			new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(10, 10, 0, 0), 0, 0));

		add(this.textattrPanel,
			new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(5, 10, 0, 10), 0, 0));

		add(this.basescaleCBox,
			new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(10, 10, 10, 0), 0, 0));

		add(this.basescaleTxt,
			new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(10, 10, 10, 10), 0, 0));
	}

	public void wizardValidatePage (WizardEvent wizardevent)
	{
	}

	public AnnotationTextMetadataAttrsPanel getMetadataAttributesPanel()
	{
		return (this.textattrPanel);
	}

	/**
	 * Returns NaN when the checkbox is off, when parsing throws, or when the value is below 1.
	 * NumberFormat.parse reads a leading number, so 2,500x gives 2500, x gives NaN, and 0.5 is
	 * turned into NaN.
	 */
	public double getMetadataMapBaseScale()
	{
		if (this.basescaleCBox.isSelected() == true)
		{
			NumberFormat nf = NumberFormat.getInstance();
			try
			{
				double rf = nf.parse(this.basescaleTxt.getText()).doubleValue();
				return ((rf < 1.0D) ? Double.NaN : rf);		
			}
			catch (Exception ex)
				{ return (Double.NaN); }
		}
		else
			{ return (Double.NaN); }
	}

	/******************************************************************
	 * COMMAND BUTTON METHODS
	 *****************************************************************/

	private void basescaleCBox_actionPerformed (ActionEvent ae)
	{
		// Keeps the field's enabled state equal to the checkbox state on every click.
		if (this.basescaleCBox.isSelected() == true)
		{ this.basescaleTxt.setEnabled(true); }
		else
		{ this.basescaleTxt.setEnabled(false); }
	}
}
