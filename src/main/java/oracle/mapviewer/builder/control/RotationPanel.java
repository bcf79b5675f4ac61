/*
 * Builds a small form for a map's rotation angle: a direction hint above, then a label beside an
 * editable combo box of preset angles. The angle goes in and out as text through setAngle and
 * getAngle.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;

//------------------------------------------------------------------------------------
/**
 * This class represents a rotation panel in which users can specify the 
 * rotation angle of a map.
 */
public class RotationPanel extends JPanel
{
  private JLabel jLabel1 = new JLabel();
  private JLabel tooltip = new JLabel();
  private JComboBox angleComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * A failure while building the layout is printed and not rethrown, so the panel can still be
   * constructed with only part of its content in place.
   */
  public RotationPanel()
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

  //---------------------------------------------------------------
  /**
   * Initialize this panel.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(290, 74));
    this.setPreferredSize(new Dimension(160, 106));
    jLabel1.setText(MessagesBundle.getMessage("Label_rotation_angle"));
    
    angleComboBox.setEditable(true);
    
    tooltip.setText(MessagesBundle.getMessage("Angle_direction"));
    // The hint spans both columns of row 0. The label sits in column 0 of row 1 and the combo box
    // in column 1. The combo's internal padding of 40 adds that much to its preferred width.
    this.add(tooltip, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 0, 0));
    this.add(angleComboBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 40, 0));
    this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 0, 0));
    // Adds 15 strings in 45-degree steps: "-315", "-270", and so on through "0" up to "315".
    // Because "0" is one of them, the next line selects an existing entry.
    for(int i = -315; i <= 315; i += 45)
      angleComboBox.addItem(String.valueOf(i));
    angleComboBox.setSelectedItem("0");
  }
  
  //---------------------------------------------------------------
  /**
   * Set the angle of this map.
   * @param angle the angle of this map
   */
  public void setAngle(String angle)
  {
    // A null angle leaves the current selection unchanged.
    if(angle == null)
      return;
    
    // Matching ignores case. For example, "90" selects the preset entry, while "30" finds no match
    // and is appended and selected below, so each new value makes the list longer.
    for(int  i = 0; i < angleComboBox.getItemCount(); i++)
    {
      String ag = angleComboBox.getItemAt(i).toString();
      if(ag.equalsIgnoreCase(angle))
      {
        angleComboBox.setSelectedItem(ag);
        return;
      }
    }
    angleComboBox.addItem(angle);
    angleComboBox.setSelectedItem(angle);
  }
  
  //---------------------------------------------------------------
  /**
   * Get the angle of this map.
   * @return the angle of this map
   */
  public String getAngle()
  {
    // Because the combo box is editable, the result can be text the user typed, not only one of
    // the listed angles.
    return angleComboBox.getSelectedItem().toString();
  }
}
