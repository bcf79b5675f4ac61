/*
 * Wraps BorderContentPanel in a titled pane whose title is an apply-border check box, styled with
 * the look and feel's titled-border font and color. Clicking the box enables or disables the
 * content panel and marks this pane modified. isModified also counts edits inside the content
 * panel.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class PanelBorder extends TitledPane
{
  private JCheckBox jCheckBox1 = new JCheckBox();
  private BorderContentPanel border = new BorderContentPanel();
  private boolean modified = false;

  public PanelBorder()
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
    this.setSize(new Dimension(495, 151));    
    try
    {
      // The casts sit inside the try, so a look and feel that stores another type under these keys
      // only prints a stack trace instead of breaking construction.
      Font f = (Font)UIManager.get("TitledBorder.font");
      if (f != null)
        jCheckBox1.setFont(f);
      Color c = (Color)UIManager.get("TitledBorder.titleColor");
      if (c != null)
        jCheckBox1.setForeground(c);
    }
    catch (Exception e)
    {
      e.printStackTrace(System.err);
    }
    jCheckBox1.setText(MessagesBundle.getMessage("Checkbox_apply_border"));
    jCheckBox1.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox1_actionPerformed(e);
      }
    });
    setTitle(jCheckBox1);
    setContent(border);
  }

  public BorderContentPanel getAreaBorder()
  {
    return border;
  }

  public boolean hasBorder()
  {
    return jCheckBox1.isSelected();
  }
  
  /**
   * setSelected fires no action event, so the content panel's enabled state is left as it is here;
   * setEnabled applies it.
   */
  public void setHasBorder(boolean v)
  {
    jCheckBox1.setSelected(v);
  }

  private void jCheckBox1_actionPerformed(ActionEvent e)
  {
    boolean v = jCheckBox1.isSelected();
    border.setHasBorder(v);
    modified = true;
  }

  /**
   * Overrides setEnabled without calling the superclass, so only the content panel's controls
   * change.
   */
  public void setEnabled(boolean v)
  {
    border.setHasBorder(v);
  }

  public boolean isModified()
  {
    if (modified == false && border.isModified() == false)
      return false;

    return true;
  }

  public void setModified(boolean value)
  {
    modified = value;
    border.setModified(value);
  }
}
