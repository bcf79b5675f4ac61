/*
 * Lets the user decide whether a key column is used and which one it is. The choices are ROWID
 * followed by the given attribute names in upper case. The check box enables or disables the combo
 * box, and any user action on either control sets a modified flag that isModified reports. Both
 * setters restore that flag afterwards, so loading initial values does not count as a change.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class KeyColumnPanel extends JPanel
{
  private boolean modified = false;
  private JCheckBox keyCheckBox = new JCheckBox();
  private JComboBox keyComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Constructor
   * @param attributes
   */
  public KeyColumnPanel(String[] attributes)
  {
    try
    {
      // jbInit adds ROWID first, so the attributes follow it; if jbInit throws, the attributes are
      // not added at all.
      jbInit();

      if (attributes != null)
        for (int i=0; i < attributes.length; i++)
          keyComboBox.addItem(attributes[i].toUpperCase());
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Initialize gui
   * @exception Exception
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(235, 39));
    keyCheckBox.setText(MessagesBundle.getMessage("Label_key_column"));
    keyCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        keyCheckBox_actionPerformed(e);
      }
    });
    keyComboBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        keyComboBox_actionPerformed(e);
      }
    });
    // Adding the first item to the empty combo box selects it and fires an action event that sets
    // modified; the reset at the end of this method clears it.
    keyComboBox.addItem("ROWID");
    this.add(keyComboBox,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 0, 10, 10), 63, 0));
    this.add(keyCheckBox,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 0), 4, -3));

    // Syncs the combo box with the still unchecked box, leaving it disabled; this call sets
    // modified, hence the reset below.
    keyCheckBox_actionPerformed(null);
    modified = false;
  }

  /**
   * Function which gets called when the key column box is checked/unchecked.
   * @param e
   */
  private void keyCheckBox_actionPerformed(ActionEvent e)
  {
    if (keyCheckBox.isSelected())
      keyComboBox.setEnabled(true);
    else
      keyComboBox.setEnabled(false);
    modified = true;
  }

  /**
   * Get key column check box status
   * @return
   */
  public boolean getCheckKey()
  {
    return keyCheckBox.isSelected();
  }

  /**
   * Initial key column check box status
   * @param value
   */
  public void setCheckKey(boolean value)
  {
    boolean oldvalue = modified;
    // setSelected fires no action event, so the handler is called directly to update the combo
    // box; the saved flag is restored because the handler marks the panel modified.
    keyCheckBox.setSelected(value);
    // change status of the key combo box
    keyCheckBox_actionPerformed(null);
    modified = oldvalue;
  }

  /**
   * Get the selected key column(column defined as key column)
   * @return
   */
  public String getKeyColumn()
  {
    // Returns the selection even when the check box is unchecked, which is ROWID unless another
    // item was chosen.
    return (String)keyComboBox.getSelectedItem();
  }

  /**
   * Initialize key column combobox
   * @param value
   */
  public void setKeyColumn(String value)
  {
    if (value == null)
      return;
    boolean oldvalue = modified;
    // Upper-casing matches the stored items; a changed selection fires an action event whose
    // modified flag is undone by the restore.
    keyComboBox.setSelectedItem(value.toUpperCase());
    modified = oldvalue;
  }

  private void keyComboBox_actionPerformed(ActionEvent e)
  {
    modified = true;
  }

  /**
   * Determine whether this has been modified.
   * @return
   */
  public boolean isModified()
  {
    return modified;
  }
}
