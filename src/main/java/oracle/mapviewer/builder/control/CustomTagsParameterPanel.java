/*
 * setCustomTags fills the table while the loading flag mutes the model listener, so only user
 * edits, added rows and removals set modified and call fireStateChanged. getCustomTags commits any
 * open edit and collects the named rows into a Hashtable. modified stays true until a caller
 * resets it with setModified.
 */
package oracle.mapviewer.builder.control;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Edits the custom tags of a theme or base map: a table of tag names and values.
 */
public class CustomTagsParameterPanel extends ParameterPanel
{
  private JLabel titleLabel = new JLabel();
  private DefaultTableModel tableModel = new DefaultTableModel(
    new Object[] { MessagesBundle.getMessage("Label_name"),
                   MessagesBundle.getMessage("Label_value") }, 0);
  private JTable table = new JTable(tableModel);
  private JButton addButton = new JButton();
  private JButton removeButton = new JButton();
  private boolean modified = false;
  /**
   * True only while setCustomTags rebuilds the rows, so those model events are not counted as user
   * changes.
   */
  private boolean loading = false;

  public CustomTagsParameterPanel()
  {
    super();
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
    setLayout(new GridBagLayout());
    titleLabel.setText(MessagesBundle.getMessage("Custom_tags"));
    addButton.setText(MessagesBundle.getMessage("Button_add"));
    removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The new blank row fires a model event, so adding a row alone marks the panel modified.
        tableModel.addRow(new Object[] { "", "" });
      }
    });
    removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int row = table.getSelectedRow();
        if (row < 0)
          return;
        // Canceling an open edit first keeps the editor from writing its value into a row that has
        // been removed or shifted.
        if (table.isEditing())
          table.getCellEditor().cancelCellEditing();
        tableModel.removeRow(row);
      }
    });
    tableModel.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        if (loading)
          return;
        modified = true;
        fireStateChanged();
      }
    });
    add(titleLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(10, 10, 5, 10), 0, 0));
    // The table row takes all the spare space, and the Add button's horizontal weight pushes both
    // buttons to the right.
    add(new JScrollPane(table), new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.BOTH,
                                                       new Insets(0, 10, 5, 10), 0, 0));
    add(addButton, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 10, 10, 5), 0, 0));
    add(removeButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 5, 10, 10), 0, 0));
  }

  /**
   * The tags with a name, by name.
   */
  public Hashtable getCustomTags()
  {
    // Stopping the edit commits text still being typed into the model, so that text is included.
    if (table.isEditing())
      table.getCellEditor().stopCellEditing();
    Hashtable tags = new Hashtable();
    for (int i = 0; i < tableModel.getRowCount(); i++)
    {
      Object name = tableModel.getValueAt(i, 0);
      Object value = tableModel.getValueAt(i, 1);
      if (name != null && name.toString().trim().length() > 0)
        tags.put(name.toString().trim(), value == null ? "" : value.toString().trim());
    }
    return tags;
  }

  public void setCustomTags(Hashtable tags)
  {
    loading = true;
    // Clearing and refilling both fire model events, which the loading flag mutes; modified keeps
    // whatever value it had.
    tableModel.setRowCount(0);
    if (tags != null)
    {
      // Rows follow the Hashtable's key enumeration order, which need not match the order in which
      // the tags were added.
      for (Enumeration e = tags.keys(); e.hasMoreElements(); )
      {
        Object name = e.nextElement();
        tableModel.addRow(new Object[] { name, tags.get(name) });
      }
    }
    loading = false;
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
