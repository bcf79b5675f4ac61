/*
 * Swing panel for a GeoRaster theme's query condition, with a multi-line text area, an as-is
 * checkbox and an edit button. Typing a condition or toggling the checkbox sets the modified flag
 * and calls fireStateChanged. The setters keep the flag as it was, so loading saved values does
 * not count as an edit.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeoRasterQueryPanel extends ParameterPanel
{
  private boolean         modified = false;
  private JLabel          condLabel = new JLabel();
  private JCheckBox       asisCheckBox = new JCheckBox();
  private JButton         editButton = new JButton();
  private JTextArea       condTxt = new JTextArea();
  private JScrollPane     scrollPane = new JScrollPane(condTxt);
  private JLabel          jLabel1 = new JLabel();
  private GridBagLayout   gridBagLayout1 = new GridBagLayout();

  public GeoRasterQueryPanel()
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
  
  private void jbInit()throws Exception
  {	
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(259, 135));
    
    condLabel.setText(MessagesBundle.getMessage("Label_condition"));
    asisCheckBox.setText(MessagesBundle.getMessage("Checkbox_asis"));
    asisCheckBox.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
        { asisCheckBox_actionPerformed(e); }
      });	
    editButton.setText(MessagesBundle.getMessage("Button_edit"));
    editButton.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
        { editButton_actionPerformed(e); }
      });
    jLabel1.setText(MessagesBundle.getMessage("Label_query"));

    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 10, 1));
    // The scroll pane spans columns 2-3 and rows 0-3 with a weight of 1.0 both ways, so it takes
    // all the extra space. The query label, the condition label and the button stack in columns
    // 0-1.
    this.add(scrollPane, new GridBagConstraints(2, 0, 2, 4, 1.0, 1.0
              ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 9), 183, 81));
    this.add(condLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 1, 6));
    this.add(editButton, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 4, 2));
    this.add(asisCheckBox, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 4, -3));

    // keyTyped comes only from key input. The setText call in setQueryCondition does not trigger
    // it.
    condTxt.addKeyListener(new KeyListener()
      {
        public void keyTyped(KeyEvent e)
        {
          modified = true;
          fireStateChanged();
        }
        public void keyPressed(KeyEvent e)
        { }
        public void keyReleased(KeyEvent e)
        { }
      });

	// The button is disabled here and again in both enableItems and disableItems, so in this panel
	// it stays disabled.
	editButton.setEnabled(false);
  }

  public String getQueryCondition()
  {
    return condTxt.getText();
  }

  /**
   * A null condition is stored as empty text, so getQueryCondition then returns "" rather than
   * null.
   */
  public void setQueryCondition(String queryCond)
  {
    boolean oldvalue = modified;
    
	if (queryCond != null)
      condTxt.setText(queryCond);
	else
      condTxt.setText("");

	modified = oldvalue;
  }

  public boolean getAsis()
  {
    return asisCheckBox.isSelected();
  }

  /**
   * setSelected on a checkbox fires no action event, so asisCheckBox_actionPerformed does not run.
   * The flag is saved and restored either way.
   */
  public void setAsis(boolean value)
  {
    boolean oldvalue = modified;
	asisCheckBox.setSelected(value);
	modified = oldvalue;
  }

  private void editButton_actionPerformed(ActionEvent e)
  {
	checkMouseMotionListeners();
  }
  
  /**
   * Turns on only the text area and the checkbox.
   */
  public void enableItems()
  {
	condTxt.setEnabled(true);
	asisCheckBox.setEnabled(true);
	editButton.setEnabled(false);
  }

  public void disableItems()
  {
	condTxt.setEnabled(false);
	asisCheckBox.setEnabled(false);
	editButton.setEnabled(false);
  }

  private void asisCheckBox_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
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
