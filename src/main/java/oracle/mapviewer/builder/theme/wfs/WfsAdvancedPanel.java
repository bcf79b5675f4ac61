/*
 * Builds a panel where the user either types a free-text query condition or enters a
 * comma-separated feature id list, and maintains a two-column table of info columns. The two radio
 * buttons share a ButtonGroup, so only one can be selected, and updateItems enables only the input
 * that matches the selection. Typing in either input, clicking a radio button, or a changed edit
 * in the dialog sets the modified flag and calls fireStateChanged. The table is backed by
 * MyTableModel, whose data array is replaced as a whole. The edit button seeds a HiddenInfoPanel
 * from that model and from attrColumns, and writes the result back unless the dialog is cancelled.
 */
package oracle.mapviewer.builder.theme.wfs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.theme.geometry.HiddenInfoPanel;
import oracle.mapviewer.builder.util.OlafDialog;

/**
 * A panel to take user input for Advanced parameters: Query condition, Feature id and 
 * information columns.
 */
public class WfsAdvancedPanel extends ParameterPanel
{
  /**
   * Set to true by user actions only; setModified is the way to reset it, and setQueryCondition
   * saves and restores it around its change.
   */
  private boolean modified = false;

  private JTextArea condTxt = new JTextArea();
  private JTextField fidTxt = new JTextField();
  private JScrollPane scrollPane = new JScrollPane(condTxt);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JRadioButton qcRadioButton = new JRadioButton();
  private JRadioButton fidRadioButton = new JRadioButton();
  private ButtonGroup selButtons = new ButtonGroup();
  /**
   * Static, so the icon is loaded once at class initialisation and shared by every panel instance.
   */
  private static ImageIcon icon = Icons.getIcon("edit16.png");
  private JButton jButton_edit = new JButton(icon);
  /**
   * Starts with null data, so the table shows zero rows until setInfoColumns or an edit fills it.
   */
  private MyTableModel model = new MyTableModel((String[][])null);
  private JTable jTable1 = new JTable(model);
  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
  private JLabel hiddenLabel = new JLabel();
  /**
   * Offered to the edit dialog as available columns; stays null until setAttributeColumns is
   * called.
   */
  private String[] attrColumns = null;

  public WfsAdvancedPanel()
  {
    try
    {
      // Any exception while building the UI is printed rather than rethrown, so construction still
      // returns a panel.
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
    this.setSize(new Dimension(259, 167));
    this.setPreferredSize(new Dimension(260, 170));
    this.setMaximumSize(new Dimension(320, 300));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Advanced_parameters")));
    qcRadioButton.setText(MessagesBundle.getMessage("Label_query_condition"));
    qcRadioButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        qcRadioButton_actionPerformed(e);
      }
    });
    fidRadioButton.setText(MessagesBundle.getMessage("Label_feature_ids"));
    fidRadioButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fidRadioButton_actionPerformed(e);
      }
    });
    jButton_edit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_edit_actionPerformed(e);
      }
    });
    selButtons.add(qcRadioButton);
    selButtons.add(fidRadioButton);
    // The query condition starts selected, so the updateItems call at the end of jbInit enables
    // only the condition area.
    qcRadioButton.setSelected(true);
    hiddenLabel.setText(MessagesBundle.getMessage("Label_info_columns"));
    fidTxt.setToolTipText(MessagesBundle.getMessage("Textfield_splitby_comma"));
    this.add(qcRadioButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    // Spans both grid columns, and the internal padding of 30 adds height to the condition text
    // area.
    this.add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 5), 0, 30));
    // Shares row 2 with fidRadioButton; the left inset of -30 pulls the field toward the radio
    // button.
    this.add(fidTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, -30, 10, 5), 0, 0));
    this.add(fidRadioButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
    this.add(hiddenLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jButton_edit, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 10, 35), 0, 0));
    // Spans rows 3 and 4 in column 1 with weight 1.0 in both directions, so the table takes the
    // leftover space.
    this.add(jScrollPane1, new GridBagConstraints(1, 3, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, -30, 10, 5), 0, 0));

    condTxt.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
      }

      public void keyTyped(KeyEvent e)
      {
        // keyTyped fires for each character typed, so listeners are notified on every keystroke.
        modified = true;
        fireStateChanged();
      }
    });
    fidTxt.addKeyListener(new KeyListener()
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

    updateItems();
  }

  /**
   * Get the query condition user input
   * @return query condition
   */
  public String getQueryCondition()
  {
    return condTxt.getText();
  }

  /**
   * Set the query condition
   * @param queryCond
   */
  public void setQueryCondition(String queryCond)
  {
    // The previous flag is restored afterwards so that loading a condition leaves the modified
    // state as it was.
    boolean oldvalue = modified;
    if(queryCond != null)
      condTxt.setText(queryCond);
    else
      condTxt.setText("");
    modified = oldvalue;
  }

  /**
   * Get the feature id list that user input
   * @return feature id list
   */
  public String getFeatureIds()
  {
    // Trimmed, unlike getQueryCondition, which returns the raw text.
    return fidTxt.getText().trim();
  }
  /**
   * Set the feature ids
   * @param fids
   */

  public void setFeatureIds(String fids)
  {
    // A null argument clears the field; the modified flag is not touched.
    if(fids == null)
      fidTxt.setText("");
    else
      fidTxt.setText(fids);
  }

  /**
   * Update ui. when query condition is selected, query condition input is 
   * enabled, otherwise feature id input is enabled.
   */
  public void updateItems()
  {
    // Exactly one of the two inputs is enabled at any time.
    if(isQueryCondition())
    {
      condTxt.setEnabled(true);
      fidTxt.setEnabled(false);
    }
    else
    {
      condTxt.setEnabled(false);
      fidTxt.setEnabled(true);
    }
  }

  /** 
   * is the panel modified
   * @return is the setting changed
   */
  public boolean isModified()
  {
    return modified;
  }

  /**
   * Set the modfied value
   * @param value
   */
  public void setModified(boolean value)
  {
    modified = value;
  }

  private void qcRadioButton_actionPerformed(ActionEvent e)
  {
    // An ActionEvent also fires when the user clicks an already selected button, so this marks the
    // panel modified even without a real change.
    modified = true;
    fireStateChanged();
    updateItems();
  }

  private void fidRadioButton_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
    updateItems();
  }

  /* 
   * return true when query condition is selected
   * @return is query condition selected
   */
  public boolean isQueryCondition()
  {
    return qcRadioButton.isSelected();
  }

  /**
   * return true when feature id is selected
   * @return is feature id selected
   */
  public boolean isFeatureIds()
  {
    return fidRadioButton.isSelected();
  }

  /**
   * Set query condition radio button as selected 
   */
  public void setAsQueryCondition()
  {
    // setSelected does not fire an ActionEvent, so unlike a click this leaves modified unchanged.
    qcRadioButton.setSelected(true);
    updateItems();
  }

  /**
   * Set feature ids radio button as selected 
   */
  public void setAsFeatureIds()
  {
    fidRadioButton.setSelected(true);
    updateItems();
  }

  /**
   * Set available attribute column list
   * @param columns
   */
  public void setAttributeColumns(String[] columns)
  {
    // Only the reference is stored; it is read when the edit button is pressed.
    attrColumns = columns;
  }
  /**
   * Set the info columns
   * @param infoCols information columns, format: [["COL1", "name1"], ["COL2", "name2"]]
   */
  public void setInfoColumns(String[][] infoCols)
  {
    // Replaces the table rows without changing the modified flag.
    model.setData(infoCols);
  }
  /**
   * Get the info columns as column/name pairs
   * @return info columns
   */
  public String[][] getInfoColumns()
  {
    // Returns the model's own array, which is null when the table has no rows.
    return model.data;
  }
  /**
   * Edit the information columns 
   * @param e
   */
  private void jButton_edit_actionPerformed(ActionEvent e)
  {
    // Both arrays are null when the table is empty; they become the dialog's initial rows.
    String[] columns = model.getColumns();
    String[] names = model.getNames();
    HiddenInfoPanel hiddenPanel =
      new HiddenInfoPanel(attrColumns, columns, names);
    hiddenPanel.setColumnComboBoxEditable(false);
    OlafDialog editDialog =
      new OlafDialog(MessagesBundle.getMessage("Edit_info_columns"), hiddenPanel);
    editDialog.setSize(400, 300);
    editDialog.show();
    // Results are read only when the dialog was not cancelled; a cancelled dialog is disposed
    // without touching the model.
    if(!editDialog.isCancelled())
    {
      hiddenPanel.forceTableEndEditing();
      columns = hiddenPanel.getColumnNames();
      names = hiddenPanel.getAttributeNames();
      if(hiddenPanel.isModified())
      {
        modified = true;
        fireStateChanged();
      }
      editDialog.dispose();
      // The model is rebuilt from the dialog even when isModified is false; only the flag and the
      // notification depend on isModified.
      model.setData(columns, names);
    }
    else 
      editDialog.dispose();
  }

  /**
   * Information columns table model
   */
  static class MyTableModel extends AbstractTableModel
  {
    /**
     * Each row is a {column, name} pair; null stands for an empty table.
     */
    String data[][] = (String[][])null;
    public MyTableModel(String[][] data)
    {
      this.data = data;
    }
  
    public int getColumnCount()
    {
      // A fixed two columns: index 0 is the column, index 1 is the name.
      return 2;
    }
    public String getColumnName(int column)
    {
      return column == 0 ? MessagesBundle.getMessage("Table_column"):
          MessagesBundle.getMessage("Table_name");
    }
    public int getRowCount()
    {
      return data == null? 0:data.length;
    }
    public Object getValueAt(int row, int col)
    {
      // There is no bounds check; JTable asks only for rows below getRowCount.
      return data[row][col];
    }
    public void setData(String[][] data)
    {
      // The old length is kept so that clearing can report a deletion covering the previous rows,
      // e.g. 3 old rows gives fireTableRowsDeleted(0, 2); with no old rows, Math.max gives (0, 0).
      int oldlen = 0;
      if(this.data != null)
        oldlen = this.data.length;
      this.data = data;
      if(data != null)
        fireTableDataChanged();
      else
        fireTableRowsDeleted(0, Math.max(0, oldlen - 1));
    }
    public void setData(String[] cols, String[] names)
    {
      // Null or empty cols clears the table; otherwise names must have at least cols.length
      // entries, or the loop throws ArrayIndexOutOfBoundsException.
      if(cols == null || cols.length == 0)
        setData((String[][])null);
      else
      {
        // Pairs the arrays by index, e.g. cols {"A","B"} and names {"x","y"} give
        // {{"A","x"},{"B","y"}}.
        String[][] nd = new String[cols.length][];
        for(int i=0; i<cols.length; i++)
          nd[i] = new String[] {cols[i], names[i]};
        setData(nd);
      }
    }
    public String[][] getData()
    {
      return this.data;
    }
    public String[] getNames()
    {
      // An empty table yields null rather than an empty array, and getColumns does the same.
      if(data == null || data.length == 0)
        return null;
      String[] names = new String[data.length];
      for(int i=0; i<data.length; i++)
        names[i] = data[i][1];
      return names;
    }
    public String[] getColumns()
    {
      if(data == null || data.length == 0)
        return null;
      String[] cols = new String[data.length];
      // Takes element 0 of each row, mirroring getNames, which takes element 1.
      for(int i=0; i<data.length; i++)
        cols[i] = data[i][0];
      return cols;
    }
  }
}
