/*
 * Swing form that asks for a new name and a target database, laid out as two label-and-field rows
 * in a GridBagLayout. Callers fill the combo box with setDatabaseNames, may preselect an entry
 * with setTargetDatabase, and read back the trimmed name and the selected database.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class DuplicatePanel extends JPanel
{
  private JLabel jLabel2 = new JLabel();
  private JTextField duplicateTxt = new JTextField();
  private JLabel jLabel1 = new JLabel();
  private JComboBox targetComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  public DuplicatePanel()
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

  /**
   * Column 0 holds the labels and column 1 the inputs; the inputs have weightx 1.0 and horizontal
   * fill, so they take any extra width.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(287, 68));
    jLabel2.setText(MessagesBundle.getMessage("Label_new_name"));
    jLabel1.setText(MessagesBundle.getMessage("Label_target_database"));
    this.add(targetComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 8, 12), 146, 0));
    this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 8, 0), 5, 6));
    this.add(duplicateTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 12), 159, 1));
    this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 30, 6));
  }
  /**
   * Example: "  roads " gives "roads"; empty or all-blank text gives null.
   */
  public String getDuplicateName()
  {
    String name = duplicateTxt.getText();
    if(name == null || name.trim().length() == 0)
      return null;
    return name.trim();
  }
  public void setDatabaseNames(String[] names)
  {
      // Old entries are removed first so repeated calls replace the list; null leaves it empty.
      targetComboBox.removeAllItems();
      if(names == null)
          return;
      for(int i = 0; i < names.length; i++)
        targetComboBox.addItem(names[i]);
  }

  public String getTargetDatabase()
  {
    // Null when the list is empty; otherwise the string form of the current selection.
    if(targetComboBox.getItemCount() == 0)
      return null;
    return targetComboBox.getSelectedItem().toString();
  }

  public void setTargetDatabase(String name)
  {
    if(name == null)
      return;
    // For a non-editable combo box, a name not in the list leaves the current selection unchanged.
    targetComboBox.setSelectedItem(name);
  }
}
