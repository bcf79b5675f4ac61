/*
 * Shows a theme's info columns, each a pair of a column and a display name, in a two-column table.
 * The pairs are changed only through an edit dialog. The button opens the dialog with the
 * attribute columns and the current pairs. On confirmation the table takes the edited pairs, and
 * if the dialog reports a change the panel marks itself modified and fires a state change.
 * setInfoColumns and getInfoColumns work directly on the table model's array.
 */
package oracle.mapviewer.builder.theme.lrs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.theme.geometry.HiddenInfoPanel;
import oracle.mapviewer.builder.util.OlafDialog;

/**
 * Advanced parameters panel for LRS themes.
 * This panel lets the user edit the info columns
 * (column and display name pairs) of the theme.
 * */
public class LrsAdvancedPanel extends ParameterPanel
{
  private boolean modified = false;
  
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  
  /**
   * Static, so the icon is loaded once and shared by every panel.
   */
  private static ImageIcon icon =Icons.getIcon("edit16.png");
  private JButton jButton_edit = new JButton(icon);
  /**
   * Starts with null data, which the model reports as zero rows.
   */
  private MyTableModel model = new MyTableModel((String[][])null);
  private JTable jTable1 = new JTable(model);
  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
  private JLabel hiddenLabel = new JLabel();
  /**
   * Column choices offered in the edit dialog; may be null if setAttributeColumns is never called.
   */
  private String[] attrColumns = null;
  private String dataSource = null;
  private JLabel label_Filler = new JLabel();

  public LrsAdvancedPanel()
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

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(259, 186));
    this.setPreferredSize(new Dimension(260, 170));
    this.setMaximumSize(new Dimension(320, 300));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Advanced_parameters")));

    jButton_edit.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_edit_actionPerformed(e);
      }
    });

    hiddenLabel.setText(MessagesBundle.getMessage("Label_info_columns"));
    this.add(hiddenLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 5), 0, 0));
    this.add(jButton_edit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
            new Insets(5, 0, 10, 5), 0, 0));
    this.add(jScrollPane1,
             new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(10, 0, 10, 5), 0, 0));
    // Empty filler that takes the spare vertical space in the first column, keeping the label and
    // button at the top.
    this.add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
            new Insets(0, 0, 0, 0), 0, 0));
  }
  
  public void setDataSource(String dsrc)
  {
    this.dataSource = dsrc;
  }
  
  public String getDataSource()
  {
    return this.dataSource;
  }

  public boolean isModified()
  {
    return modified;
  }
  public void setModified(boolean value)
  {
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
  
  /**
   * Returns the model's own array, which is null when there are no rows; changes made to it are
   * not signalled to the table.
   */
  public String[][] getInfoColumns()
  {
    return model.data;
  }

  /**
   * Current pairs are split into parallel column and name arrays; both are null when the table is
   * empty.
   */
  private void jButton_edit_actionPerformed(ActionEvent e)
  {
    String[] columns = model.getColumns();
    String[] names = model.getNames();
    HiddenInfoPanel hiddenPanel = new HiddenInfoPanel(attrColumns,columns, names);
    hiddenPanel.setColumnComboBoxEditable(true);
    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_info_columns"),hiddenPanel);
    editDialog.setSize(400,300);
    editDialog.show();
    if (!editDialog.isCancelled())
    {
      // Commits any cell still being edited in the dialog's table, so its value is included in the
      // arrays read next.
      hiddenPanel.forceTableEndEditing();
      columns = hiddenPanel.getColumnNames();
      names = hiddenPanel.getAttributeNames();
      if (hiddenPanel.isModified())
      {
        modified = true;
        fireStateChanged();
      }
      editDialog.dispose();
      // The table is replaced with the dialog's result even when the dialog reports no change.
      model.setData( columns, names);
    }
    else
    {
      editDialog.dispose();
    }
  }

  /**
   * Rows are String[2] arrays of {column, name}; null data counts as zero rows.
   */
  static  class MyTableModel extends AbstractTableModel
  {
    String[][] data = (String[][])null;
    public MyTableModel(String[][] data)
    {
      this.data = data;
    }
      public int getColumnCount()
      {
        return 2;
      }
      public String getColumnName(int column)
      {
        return column==0?MessagesBundle.getMessage("Table_column"):MessagesBundle.getMessage("Table_name");
      }
      public int getRowCount()
      {
        return data == null ? 0:data.length;
      }
      public Object getValueAt(int row, int col)
      {
        return data[row][col];
      }
    /**
     * Null data fires a row deletion over the old range. For example, 3 old rows fire deletion of
     * rows 0 to 2, and 0 old rows fire 0 to 0. Any other data fires a full data change.
     */
    public void setData(String[][] data)
    {
      int oldlen = 0;
      if (this.data != null)
        oldlen = this.data.length;
      this.data = data;
      if (data != null)
        fireTableDataChanged();
      else
        fireTableRowsDeleted(0, Math.max(0,oldlen-1));
    }
    /**
     * Null or empty columns clear the table. names needs at least as many entries as cols; for
     * example, {A,B} and {a,b} give {{A,a},{B,b}}.
     */
    public void setData(String[] cols, String[] names)
    {
      if (cols == null || cols.length == 0)
        setData((String[][])null);
      else
      {
        String [][] nd = new String[cols.length][];
        for (int i = 0; i < cols.length; i++)
        {
          nd[i] = new String[]{cols[i], names[i]};
        }
        setData(nd);
      }
    }
    public String[][] getData()
    {
      return data;
    }

    /**
     * Reads the second element of each row; null when there are no rows.
     */
    public String[] getNames()
    {
      if ((data == null) || (data.length == 0))
        return null;

      String[] names = new String[data.length];
      for (int i = 0; i < data.length; i++)
        names[i] = data[i][1];
      return names;
    }
    
    /**
     * Reads the first element of each row, the column half of each pair; null when there are no
     * rows.
     */
    public String[] getColumns()
    {
      if ((data == null) || (data.length == 0))
        return null;

      String[] cols = new String[data.length];
      for (int i = 0; i < data.length; i++)
        cols[i] = data[i][0];
      return cols;
    }
  }
}
