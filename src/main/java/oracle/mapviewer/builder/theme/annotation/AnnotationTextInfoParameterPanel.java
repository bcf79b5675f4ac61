/*
 * Shows the base table and annotation column of an annotation theme in two read-only text fields
 * under a titled border. Its setters turn a null value into an empty field. A key typed in either
 * field sets the modified flag and calls fireStateChanged, and callers reset the flag with
 * setModified.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class AnnotationTextInfoParameterPanel extends ParameterPanel
{
	private JLabel jLabel3 = new JLabel();

	private JLabel jLabel4 = new JLabel();

	private JTextField basetableTxt = new JTextField();

	private JTextField annoTxt = new JTextField();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private boolean modified = false;
	private JLabel label_Filler = new JLabel();

	public AnnotationTextInfoParameterPanel()
	{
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
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(239, 85));
		this.setBorder(BorderFactory.createTitledBorder(MessagesBundle
				.getMessage("Annotation_theme_info")));
		jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
		jLabel4.setText(MessagesBundle.getMessage("Label_annotation_column"));

		// Both fields are read-only, so only setBaseTable and setAnnotationColumn change their
		// text.
		basetableTxt.setEditable(false);
		annoTxt.setEditable(false);

		this.add(annoTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 10), 0, 0));
		this.add(basetableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 10), 0, 0));
		this.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						10, 5, 0), 0, 0));
		this.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						10, 10, 0, 0), 0, 0));

		// The filler in row 2 has vertical weight 1.0 and takes the leftover height, which keeps
		// the two labelled rows at the top of the panel.
		this.add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));		
		basetableTxt.addKeyListener(new KeyListener()
		{

			public void keyPressed(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
			}

			public void keyTyped(KeyEvent e)
			{
				modified = true;
				fireStateChanged();
			}
		});

		annoTxt.addKeyListener(new KeyListener()
		{

			public void keyPressed(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
			}

			public void keyTyped(KeyEvent e)
			{
				modified = true;
				fireStateChanged();
			}
		});
	}

	public String getBaseTable()
	{
		return basetableTxt.getText();
	}

	public void setBaseTable(String table)
	{
		// Null becomes "", so getBaseTable returns "" rather than null after the field is cleared.
		if (table == null)
			basetableTxt.setText("");
		else
			basetableTxt.setText(table);
	}

	public String getAnnotationColumn()
	{
		return annoTxt.getText();
	}

	public void setAnnotationColumn(String geom)
	{
		// Null is handled as in setBaseTable, so getAnnotationColumn never returns null.
		if (geom == null)
			annoTxt.setText("");
		else
			annoTxt.setText(geom);
	}
	public boolean isModified()
	{
		return modified;
	}
	public void setModified(boolean value)
	{
		modified = value;
	}
}
