/*
 * Wraps a PanelStylingRules in a titled-border panel that it fills through a single grid bag cell.
 * The modified flag and change listener calls are passed to the inner panel, and listener calls
 * are also applied to the inherited ParameterPanel.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class StylingRulesParameterPanel extends ParameterPanel
	{
	private PanelStylingRules jPanel1 = new PanelStylingRules();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	public StylingRulesParameterPanel()
		{
		try
			{
			// Any exception from layout setup is only printed, so the panel is still constructed.
			jbInit();
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		}

	private void jbInit() throws Exception
		{
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(445, 287));
		this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage(
			"Styling_rules")));
		jPanel1.setBorder(BorderFactory.createEmptyBorder());
		// Weights of 1.0 with BOTH fill let the inner panel take all extra space, with 10-pixel
		// margins on top and sides and none below.
		this.add(jPanel1,
		         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		                                GridBagConstraints.BOTH,
		                                new Insets(10, 10, 0, 10), 0, 0));
		}

	public PanelStylingRules getStylingRulesPanel()
		{
		return jPanel1;
		}

	public boolean isModified()
		{
		return jPanel1.isModified();
		}

	public void setModified(boolean value)
		{
		jPanel1.setModified(value);
		}



	public void addChangeListener(ChangeListener c)
		{
		// A null listener is ignored, so neither the inner panel nor this panel registers it.
		if (c == null)
			return;
		jPanel1.addChangeListener(c);
		super.addChangeListener(c);
		}

	public void removeChangeListeners()
		{
		jPanel1.removeChangeListeners();
		super.removeChangeListeners();
		}
	}
