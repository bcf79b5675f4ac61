/*
 * A panel with a "Mode:" check box that enables a combo box of three caching modes (NORMAL, NONE,
 * ALL), and a flag recording whether the user changed either control. Both controls' listeners set
 * the flag. The public setters save the flag and restore it afterwards, so changes made by code
 * are not counted as user edits. The check-box handler also enables or disables the combo box, so
 * the setter calls it directly to keep the two controls in step.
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

public class CachingPanel extends JPanel
{
  /**
   * True once the user has touched the check box or the combo box since construction. The setters
   * leave it unchanged.
   */
  private boolean modified = false;
  private JCheckBox modeCheckBox = new JCheckBox();
  private JComboBox modeComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public CachingPanel()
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
    this.setSize(new Dimension(218, 49));
    modeCheckBox.setText("Mode:");
    modeCheckBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          modeCheckBox_actionPerformed(e);
        }
      });
    modeComboBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          modeComboBox_actionPerformed(e);
        }
      });
    // The items are added after the listener is attached, so when NORMAL becomes the default
    // selection it can mark the panel modified. The reset at the end of jbInit clears that.
    modeComboBox.addItem("NORMAL");
    modeComboBox.addItem("NONE");
    modeComboBox.addItem("ALL");
   
    this.add(modeComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 62, 0));
    this.add(modeCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 4, -3));
    // The check box starts unchecked, so this call disables the combo box. The call also sets
    // modified, which the next line clears.
    modeCheckBox_actionPerformed(null); 
    modified = false;
  }

  private void modeCheckBox_actionPerformed(ActionEvent e)
  {
    if(modeCheckBox.isSelected()) {
      modeComboBox.setEnabled (true);
    } else {
      modeComboBox.setEnabled (false);
    }
    modified = true;
  }

  public boolean getCheckMode()
  {
    return modeCheckBox.isSelected();
  }

  public void setCheckMode (boolean value)
  {
    boolean oldvalue = modified;
    modeCheckBox.setSelected(value);
    // setSelected does not fire an ActionEvent, so the handler is called by hand to update the
    // combo box's enabled state.
    modeCheckBox_actionPerformed(null);
    modified = oldvalue;
  }

  public String getCachingMode()
  {
    // Returns the selected mode even while the check box is unchecked and the combo box is
    // disabled. Callers check getCheckMode to know whether the mode applies.
    return (String)modeComboBox.getSelectedItem();
  }

  public void setCachingMode(String value)
  {
     if (value == null) {
       return;
     }
     // A null value, or one that is not one of the three modes, is ignored and leaves the current
     // selection. The match ignores case, so "all" selects "ALL" after toUpperCase.
     if (!value.equalsIgnoreCase("NORMAL") &&
         !value.equalsIgnoreCase("NONE")   &&
         !value.equalsIgnoreCase("ALL") ) {
       return;
     }
    boolean oldvalue = modified;
    // setSelectedItem can fire the combo box's action listener, which would set modified, so the
    // saved value is restored afterwards.
    modeComboBox.setSelectedItem(value.toUpperCase());
    modified = oldvalue;
  }

  private void modeComboBox_actionPerformed(ActionEvent e)
  {
     modified = true;
  }

   public boolean isModified() { return this.modified; }
}
