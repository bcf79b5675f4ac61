/*
 * Edits two advanced settings of an annotation text theme: a fetch size typed into a text field,
 * and a list of information columns shown as column-and-name pairs in a two-column table. The edit
 * button opens a dialog seeded with the table's current pairs and the columns given through
 * setAttributeColumns. Unless the dialog is cancelled, its result is written back into the table.
 * Typing in the fetch size field, or a dialog edit that reports changes, sets the modified flag
 * and calls fireStateChanged. Loading values through setInfoColumns or setFetchSize leaves the
 * flag as it is.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.theme.geometry.HiddenInfoPanel;
import oracle.mapviewer.builder.util.OlafDialog;

public class AnnotationTextAdvancedPanel extends ParameterPanel
{
    private boolean modified = false; 
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private static ImageIcon icon = Icons.getIcon ("edit16.png");

	private JButton jButton_edit = new JButton (icon);

	/**
	 * Starts with no rows; getRowCount reports 0 for null data, so the empty table asks for no
	 * cells.
	 */
	private MyTableModel model = new MyTableModel ( (String[][])null);
	private JTable jTable1 = new JTable (model);

	private JScrollPane jScrollPane1 = new JScrollPane (jTable1);

	private JLabel hiddenLabel = new JLabel();

	/**
	 * Passed to the edit dialog as its column choices; stays null until setAttributeColumns is
	 * called.
	 */
	private String[] attrColumns = null;

	private String dataSource = null;
	private JLabel label_Filler = new JLabel();

	private JLabel fetchsizeLabel = new JLabel();
	private JTextField fetchsizeTextField = new JTextField();

	public AnnotationTextAdvancedPanel()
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
		this.setSize(new Dimension(259, 189));
		this.setPreferredSize(new Dimension(260, 170));
		this.setMaximumSize(new Dimension(320, 300));
		this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage ("Advanced_parameters")));
		jButton_edit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton_edit_actionPerformed(e);
			}

		});
		
        hiddenLabel.setText(MessagesBundle.getMessage ("Label_info_columns"));

		fetchsizeLabel.setText(MessagesBundle.getMessage("Label_fetch_size"));
		this.add(fetchsizeLabel, new GridBagConstraints(0, 0, 1, 1,
						0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(10,0,0,0), 0, 0));
		this.add(fetchsizeTextField, new GridBagConstraints(1, 0, 1, 1,
						1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10,5,0,0), 55, 0));
		this.add(hiddenLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(10, 10, 0, 5), 0, 0));
		this.add(jButton_edit, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
						new Insets(5, 0, 10, 5), 0, 0));
		// The table spans rows 1 and 2 with both weights 1.0, so it takes the panel's extra room
		// beside the label and the edit button.
		this.add(jScrollPane1, new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 5, 10, 5), 0, 0));

		this.add(label_Filler, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
						new Insets(0, 0, 0, 0), 0, 0));
		
		fetchsizeTextField.addKeyListener(new KeyListener()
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

	public void setDataSource(String dsrc)
	{
		dataSource = dsrc;
	}

	public String getDataSource()
	{
		return dataSource;
	}
	
	public boolean isModified(){
		return modified;
	}
    public void setModified(boolean value){
    	modified = value;
    }

	public void setAttributeColumns(String[] columns)
	{
		this.attrColumns = columns;
	}
	public void setInfoColumns(String[][] infoCols)
	{
		model.setData(infoCols);
	}
	public String[][] getInfoColumns()
	{
		// Returns the array the model holds, not a copy, so changing its cells changes the table's
		// data without firing a table event.
		return model.data;
	}
	private void jButton_edit_actionPerformed(ActionEvent e)
	{
		// Both are null when the table is empty, and that null is handed to the dialog as is.
		String[] columns = model.getColumns();
		String[] names = model.getNames();

		HiddenInfoPanel hiddenPanel = new HiddenInfoPanel(attrColumns,
				columns, names);
		hiddenPanel.setColumnComboBoxEditable(false);

		OlafDialog editDialog = new OlafDialog(MessagesBundle
				.getMessage("Edit_info_columns"), hiddenPanel);
		editDialog.setSize(400, 300);
		editDialog.show();
		// A cancelled dialog leaves the table and the modified flag untouched; the dialog is
		// disposed on both paths.
		if (!editDialog.isCancelled())
		{
			// Called before the column and attribute names are read back from the dialog.
			hiddenPanel.forceTableEndEditing();
			columns = hiddenPanel.getColumnNames();
			names = hiddenPanel.getAttributeNames();
			if(hiddenPanel.isModified()){
				modified=true;
				this.fireStateChanged();
			}
			editDialog.dispose();
			// The table takes the dialog's pairs even when the dialog reports no change, and an
			// empty column list clears the table.
			model.setData(columns, names);
		}
		else
			editDialog.dispose();
	}

	/**
	 * set default fetch size
	 *
	 * @param size default value, if (size < 1) default to 100
	 */
	public void setFetchSize(int size)
	{
	    // NumberFormat uses the default locale's grouping, so 1500 may appear as "1,500", which
	    // getFetchSize parses back to 1500.
	    NumberFormat nf = NumberFormat.getInstance();
	    if (size < 1)
	       this.fetchsizeTextField.setText(nf.format(100));
	    else
	       this.fetchsizeTextField.setText(nf.format(size));
	}
	public int getFetchSize()
	{
	    NumberFormat nf = NumberFormat.getInstance();
	    try
	    {
		// parse reads the longest leading number, so "250 rows" gives 250 and "2.9" gives 2 after
		// intValue; empty or non-numeric text throws, and the catch returns 100.
		int size = nf.parse(this.fetchsizeTextField.getText()).intValue();
		if (size >= 1)
		    return size;
		else
		    return 100;
	    }
	    catch (Exception e)
	    {
		return 100;
	    }
	}
    /*
     * table model for annotation hidden info columns
     */
    static class MyTableModel extends AbstractTableModel
    {
      String[][] data   = (String[][])null;

      public MyTableModel (String[][] data)
      {
        super ();
        this.data = data;
      }

      public int getColumnCount()
      {
        return 2;
      }

      public String getColumnName (int column)
      {
	  // Column 0 shows the column entry of each pair; every other index shows its name.
	  return (column == 0 ? MessagesBundle.getMessage("Table_column") : MessagesBundle.getMessage("Table_name"));
      }

      public int getRowCount()
      {
        return this.data == null ? 0 : this.data.length;
      }

      public Object getValueAt (int row, int col)
      {
        // Relies on getRowCount returning 0 for null data, so JTable never asks for a cell of a
        // missing array.
        return this.data[row][col];
      }

      public void setData (String[][] data)
      {
        int oldlen = 0;
        if (this.data != null)
          oldlen = this.data.length;
        this.data = data;
        if (data != null)
          fireTableDataChanged ();
        else
          fireTableRowsDeleted (0, Math.max (0, oldlen - 1));
      }

      public void setData (String[] cols, String names[])
      {
        // names must be non-null and at least as long as cols, since each index i reads names[i];
        // extra names are ignored. For example, cols {"A","B"} and names {"x","y"} give rows
        // {"A","x"} and {"B","y"}.
        if (cols == null || cols.length == 0)
          setData ( (String[][])null);
        else
        {
          String[][] nd = new String[cols.length][];
          for (int i = 0; i < cols.length; i++)
            nd[i] = new String[] { cols[i], names[i] };
          this.setData (nd);
        }
      }

      public String[][] getData()
      {
        return this.data;
      }

      public String[] getNames()
      {
        // Returns null rather than an empty array for an empty table, matching getColumns.
        if (this.data == null || this.data.length == 0)
          return null;
        String[] names = new String[this.data.length];
        for (int i = 0; i < this.data.length; i++)
          names[i] = this.data[i][1];
        return names;
      }

      public String[] getColumns()
      {
        if (this.data == null || this.data.length == 0)
          return null;
        String[] cols = new String[this.data.length];
        for (int i = 0; i < this.data.length; i++)
          cols[i] = this.data[i][0];
        return cols;
      }
    }

}
