/*
 * A Swing panel that edits the optional parameters of a WMS request: image format, background
 * color, transparency, a comma-separated styles list, the exceptions format and a table of
 * vendor-specific name/value pairs. Each user edit sets the shared modified flag and calls
 * fireStateChanged from ParameterPanel, so listeners learn of changes. Callers can read the flag
 * with isModified and reset it with setModified after loading values. Vendor parameters live in
 * MyTableModel and are exchanged as a String[2][n] array, with names in row 0 and values in row 1.
 * The selectedRow field mirrors the table selection and decides whether the Remove button is
 * enabled.
 */
package oracle.mapviewer.builder.theme.wms;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.sdovis.VisConstants;
import oracle.sdovis.util.Util;

public class WmsAdvancedPanel extends ParameterPanel
{
	private JLabel formatLabel = new JLabel();
	private JLabel bgcolorLabel = new JLabel();
	private JLabel stylesLabel = new JLabel();
	private JLabel vspLabel = new JLabel();
	private JLabel exceptionsLabel = new JLabel();
	private JComboBox formatCombo = new JComboBox();
	private JComboBox exceptionsCombo = new JComboBox();
	private JCheckBox transpBox = new JCheckBox();
	private JButton bgcolorButton = new JButton();
	private JButton addvspButton = new JButton();
	private JButton remvspButton = new JButton();
	private JTextField stylesTxt = new JTextField();
	/**
	 * The single source of vendor-parameter rows; the table below displays and edits it directly.
	 */
	private MyTableModel model = new MyTableModel();
	private JTable jTable1 = new JTable(model);
	private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
	/**
	 * Set by every user-edit handler and by vendor-parameter cell edits; it is cleared only
	 * through setModified.
	 */
	private boolean modified = false;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel label_Filler = new JLabel();
	
	/**
	 * Holds -1 when no row is selected. The selection listener updates it, and add, remove and
	 * setVendorParameters also set it explicitly.
	 */
	private int selectedRow = -1;
	public WmsAdvancedPanel()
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
		this.setSize(new Dimension(358, 261));
		this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Advanced_parameters")));
		formatLabel.setText(MessagesBundle.getMessage("Label_format"));
		bgcolorLabel.setText(MessagesBundle.getMessage("Label_background_color"));
		stylesLabel.setText(MessagesBundle.getMessage("Label_styles"));
		vspLabel.setText(MessagesBundle.getMessage("Label_vendor_parameters"));
		exceptionsLabel.setText(MessagesBundle.getMessage("Label_exceptions"));
		transpBox.setText(MessagesBundle.getMessage("Label_transparent"));
		transpBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					transpBox_actionPerformed(e);
				}
			});
		addvspButton.setText(MessagesBundle.getMessage("Button_add"));
		addvspButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					addvspButton_actionPerformed(e);
				}
			});
		remvspButton.setText(MessagesBundle.getMessage("Button_remove"));
		remvspButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					remvspButton_actionPerformed(e);
				}
			});
		formatCombo.setEditable(true);
		formatCombo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					formatCombo_actionPerformed(e);
				}
			});
		exceptionsCombo.setEditable(true);
		exceptionsCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exceptionsCombo_actionPerformed(e);
			}
		});
		// Seeds the combo with the default format list, so image/png at index 0 is selected before
		// any server formats arrive.
		setFormats(null);
		bgcolorButton.setBackground(VisConstants.DEFAULT_MAP_BACKGROUND);
		bgcolorButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					bgcolorButton_actionPerformed(e);
				}
			});

		this.add(formatLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(formatCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		
		this.add(bgcolorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(bgcolorButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 10, 10));
		
		this.add(transpBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		
		this.add(stylesLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(stylesTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 55, 0));

		this.add(exceptionsLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(exceptionsCombo, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 55, 0));

		this.add(vspLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		// The add and remove buttons share cell (0,7) and are both anchored SOUTHEAST. The add
		// button's bottom inset of 25 stacks it above the remove button.
		this.add(addvspButton, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 25, 0), 0, 0));
		this.add(remvspButton, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The scroll pane spans columns 1-3 and rows 5-7 with full weights, so it absorbs spare
		// space. The negative ipad values shrink its preferred size by 200 by 240 pixels.
		this.add(jScrollPane1, new GridBagConstraints(1, 5, 3, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), -200, -240));
		// With weighty 1.0, this empty label in row 8 takes a share of the leftover vertical space
		// below the table.
		this.add(label_Filler, new GridBagConstraints(1, 8, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		stylesTxt.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
			}

			// Every typed character counts as an edit, even before the text field's content
			// actually changes.
			public void keyTyped(KeyEvent e)
			{
				modified = true;
				fireStateChanged();
			}
		});
		
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// addData, removeData and setData fire fireTableDataChanged, which arrives as an UPDATE
		// with ALL_COLUMNS and is filtered out. setValueAt fires a single-cell update that passes
		// the filter, which is why the add and remove handlers set modified themselves.
		model.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// Only single-cell updates come from user edits; full data changes do not count.
				if (e.getType() == TableModelEvent.UPDATE && e.getColumn() != TableModelEvent.ALL_COLUMNS)
				{
					modified = true;
					fireStateChanged();
				}
			}
		});
		jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips the intermediate events sent while a selection is still being dragged.
				if(e.getValueIsAdjusting())
					return;
				// getSelectedRow returns -1 when the selection has been cleared.
				selectedRow = jTable1.getSelectedRow();
			}
		});
		
		// The table starts empty and selectedRow is -1, so Remove starts disabled.
		updateRemoveButtonStatus();
	}

	public void setFormats(String[] formats)
	{
		// A null or empty list gets the defaults, with image/png at index 0. For a server list,
		// the last entry equal to image/png ignoring case is selected, else index 0; for
		// {"image/jpeg","image/png"} index 1 is selected.
		int indexToSelect = 0;
		formatCombo.removeAllItems();
		if (formats == null || formats.length == 0)
		{ // no formats given, offer the default ones
			formatCombo.addItem("image/png");
			formatCombo.addItem("image/gif");
			formatCombo.addItem("image/jpeg");
			formatCombo.addItem("image/svg+xml");
			formatCombo.addItem("image/png8");
			
		}
		else
		{
			for (int i = 0; i < formats.length; i++)
			{
				formatCombo.addItem(formats[i]);
				if(formats[i].equalsIgnoreCase("image/png"))
					indexToSelect = i;			
			}
		}
		formatCombo.setSelectedIndex(indexToSelect);
	}

	public void setFormat(String format)
	{
		if (format == null)
			return;

		// Because the combo is editable, a format missing from the list still becomes the selected
		// value.
		formatCombo.setSelectedItem(format);
	}

	public String getFormat()
	{
		// Returns whatever is selected or was typed into the editable combo.
		return formatCombo.getSelectedItem().toString();
	}
	
	public void setExceptions(String[] exceptions)
	{
		// A null or empty list leaves the combo empty, and getExceptions then returns null.
		exceptionsCombo.removeAllItems();
		if (exceptions == null || exceptions.length == 0)
			return;
		else
		{
			for(int i=0; i<exceptions.length; i++)
			{
				exceptionsCombo.addItem(exceptions[i]);
			}
			exceptionsCombo.setSelectedIndex(0);
		}
			
	}
	
	public void setExceptions(String exceptions)
	{
		if (exceptions == null)
			return;

		// The combo is editable, so a value not in the list is still accepted as the selection.
		exceptionsCombo.setSelectedItem(exceptions);
	}
	
	public String getExceptions()
	{
		if(exceptionsCombo.getItemCount()==0)
			return null;
		return exceptionsCombo.getSelectedItem().toString();
	}

	public boolean isTransparent()
	{
		return transpBox.isSelected();
	}

	public void setTransparent(boolean value)
	{
		transpBox.setSelected(value);
	}

	public Color getBackgroundColor()
	{
		return this.bgcolorButton.getBackground();
	}
	
	public String getBackgroundColorHex()
	{
		// The background is the button's own color, converted to a hex string. A leading "#"
		// becomes "0x", so a value such as "#FFFFFF" becomes "0xFFFFFF".
		String c = StyleUtils.getHexadecimalString(getBackgroundColor());
		if(c==null)
			return null;
		
		return c.replaceFirst("#", "0x");
	}

	public void setBackgroundColor(Color c)
	{
		if (c == null)
			return;
		bgcolorButton.setBackground(c);
	}
	
	public void setBackgroundColor(String c)
	{
		if (c == null)
			return;
		// An unparseable string yields null from StyleUtils.getColor, and the current color is
		// kept.
		Color color = StyleUtils.getColor(c);
		if(color!=null)
			bgcolorButton.setBackground(color);
	}

	public void setVendorParameters(String[][] vsps)
	{
		// Expects names in vsps[0] and values in vsps[1]; a null array empties the table.
		model.setData(vsps);
		if(model.getRowCount()>0)
		{
			selectedRow=0;
			// Selecting the first row keeps selectedRow and the table in step and enables Remove.
			jTable1.setRowSelectionInterval(selectedRow, selectedRow);
		}
		else
			selectedRow=-1;
			
		
		updateRemoveButtonStatus();		
	}

	public String[][] getVendorParameters()
	{
		return model.getData();
	}

	private void bgcolorButton_actionPerformed(ActionEvent e)
	{
		Color fc = this.getBackgroundColor();
		// The chooser returns null when the user cancels, which leaves the color and the modified
		// flag untouched.
		Color c = JColorChooser.showDialog(
				((Component)e.getSource()).getParent(),
				"Choose Background Color", fc);
		if(c!=null)
		{
			bgcolorButton.setBackground(c);
			bgcolorButton.repaint();
			modified = true;
			fireStateChanged();
		}
	}

	private void transpBox_actionPerformed(ActionEvent e)
	{
		modified = true;
		fireStateChanged();
	}

	private void formatCombo_actionPerformed(ActionEvent e)
	{
		modified = true;
		fireStateChanged();
	}

	public String getStylesString()
	{
		return stylesTxt.getText();
	}
	
	/**
	 * Splits the text on commas with Util.splitBy. Blank text or an empty split result gives null
	 * rather than an empty array.
	 */
	public String[] getStyles()
	{
		if(stylesTxt.getText().trim().length()==0)
			return null;
		
		ArrayList l = Util.splitBy(stylesTxt.getText(), ",");
		if(l==null || l.size()==0)
			return null;

		return (String[])l.toArray(new String[l.size()]);
	}

	public void setStyles(String styles)
	{
		if(styles==null)
			stylesTxt.setText("");
		else
			stylesTxt.setText(styles);
	}
	
	/**
	 * Joins the entries with commas, the reverse of getStyles; {"a","b"} becomes "a,b". Setting
	 * the text this way types no key, so modified is not set.
	 */
	public void setStyles(String[] styles)
	{

		if(styles==null || styles.length==0)
			stylesTxt.setText("");
		else
		{
			String l = styles[0];
			for(int i=1; i<styles.length; i++)
			{
				l += ","+styles[i];
			}
			stylesTxt.setText(l);
		}
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean value)
	{
		modified = value;
	}

	private void addvspButton_actionPerformed(ActionEvent e)
	{
		// Appends a placeholder row for the user to overwrite and selects it as the last row.
		this.model.addData("name", "value");
		selectedRow = this.model.getRowCount()-1;
		jTable1.setRowSelectionInterval(selectedRow, selectedRow);
		modified = true;
		fireStateChanged();
		updateRemoveButtonStatus();
	}

	private void remvspButton_actionPerformed(ActionEvent e)
	{
		if(selectedRow<0)
			return;

		// The selection stays at the same index, which now holds the next row. If the last row was
		// removed, it moves back one. With three rows, removing index 2 leaves a count of 2, equal
		// to curRow, so row 1 is selected; removing index 0 selects the new row 0.
		int curRow = selectedRow;
		this.model.removeData(selectedRow);
		if (this.model.getRowCount() == 0)
			selectedRow = -1;
		else
		{
			if (curRow == this.model.getRowCount())
			{
				selectedRow = curRow - 1;
				jTable1.setRowSelectionInterval(curRow - 1, curRow - 1);
			}
			else
			{
				selectedRow = curRow;
				jTable1.setRowSelectionInterval(selectedRow, selectedRow);
			}
		}

		modified = true;
		fireStateChanged();
		updateRemoveButtonStatus();
	}
	
	
	/**
	 * Remove is enabled exactly when selectedRow points at a row.
	 */
	private void updateRemoveButtonStatus()
	{
		if(selectedRow==-1)
			remvspButton.setEnabled(false);
		else
			remvspButton.setEnabled(true);
	}

	/**
	 * A two-column table model whose rows are AttrRecord name/value pairs held in a Vector; every
	 * cell is editable.
	 */
	static class MyTableModel extends AbstractTableModel
	{
		class AttrRecord
		{
			String name = null;
			String value = null;
		}

		Vector data = new Vector();

		public MyTableModel()
		{
		};

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int column)
		{
			// Column 0 is the name; any other column index is labelled as the value.
			return (column == 0) ? MessagesBundle
					.getMessage("Table_name") : MessagesBundle
					.getMessage("Table_value");
		}

		public int getRowCount()
		{
			if (data == null)
				return 0;
			return data.size();
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			return true;
		}

		public Object getValueAt(int row, int col)
		{
			// Out-of-range rows return null instead of throwing.
			if ((row < 0) || (row >= data.size()))
				return null;

			AttrRecord rec = (AttrRecord) data.get(row);
			if (col == 0)
				return rec.name;
			else
				return rec.value;
		}

		public void setValueAt(Object value, int row, int col)
		{
			if ((row < 0) || (row >= data.size()))
				return;

			AttrRecord rec = (AttrRecord) data.get(row);
			// Column indexes other than 0 and 1 are ignored, and the new value is cast to String.
			switch (col)
			{
				case 0:
					rec.name = (String) value;
					this.fireTableCellUpdated(row, col);
					break;
				case 1:
					rec.value = (String) value;
					this.fireTableCellUpdated(row, col);
					break;
			}
		}

		/**
		 * Builds one row per entry of data[0], pairing it with data[1] at the same index. The old
		 * row count is kept so a null input can report those rows as deleted.
		 */
		public void setData(String[][] data)
		{
			int oldlen = 0;
			if (this.data != null)
				oldlen = this.data.size();
			this.data = new Vector();
			if (data != null)
			{
				for (int i = 0; i < data[0].length; ++i)
				{
					AttrRecord newrec = new AttrRecord();
					newrec.name = data[0][i];
					newrec.value = data[1][i];
					this.data.add(newrec);
				}

				this.fireTableDataChanged();
			}
			else
			{
				// Math.max keeps the range non-negative when the table was already empty, giving
				// (0,0).
				this.fireTableRowsDeleted(0, Math.max(0, oldlen - 1));
			}
		}

		/**
		 * Returns new arrays on each call; an empty model yields a String[2][0].
		 */
		public String[][] getData()
		{
			if (data == null)
				return null;

			String[][] vsps = new String[2][data.size()];
			for (int i = 0; i < data.size(); ++i)
			{
				AttrRecord rec = (AttrRecord) data.get(i);
				vsps[0][i] = rec.name;
				vsps[1][i] = rec.value;
			}

			return vsps;
		}

		public void addData(String name, String value)
		{
			// A pair with a null name or value is silently dropped.
			if ((name == null) || (value == null))
				return;

			if (data == null)
				data = new Vector();
			AttrRecord rec = new AttrRecord();
			rec.name = name;
			rec.value = value;

			data.add(rec);
			this.fireTableDataChanged();
		}

		public void removeData(int row)
		{
			if ((data == null) || (row < 0) || (row >= this.getRowCount()))
				return;
			data.remove(row);
			this.fireTableDataChanged();
		}
	}
	private void exceptionsCombo_actionPerformed(ActionEvent e)
	{
		modified = true;
		fireStateChanged();
	}
}
