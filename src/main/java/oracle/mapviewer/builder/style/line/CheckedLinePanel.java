/*
 * Wraps a PanelLine in a titled pane whose title is a checkbox; checking or unchecking the box
 * enables or disables the line panel. The panel's modified flag is combined with the line panel's
 * own flag, and setChecked changes the box without counting as an edit.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

import oracle.bali.ewt.border.TitledPane;

/**
 * A panel representing a line attributes.
 */
public class CheckedLinePanel extends TitledPane
{
  /**
   * 1 labels the checkbox for wing lines and 0 for the center line; any other value leaves the
   * label empty.
   */
  int lineType = 0;
  private JCheckBox jCheckBox1 = new JCheckBox();
  private PanelLine line     = new PanelLine();
  private boolean modified = false;

  public CheckedLinePanel(int lineType)
  {
    this.lineType = lineType;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * get the line panel shown under the check box
   * @return PanelLine
   */
  public PanelLine getLinePanel()
  {
    return line;
  }

  private void jbInit() throws Exception
  {
    try
    {
      // The checkbox takes the look and feel's titled-border font and colour so it looks like an
      // ordinary border title; values the look and feel lacks are skipped.
      Font f = (Font) UIManager.get("TitledBorder.font");
      if (f != null)
        jCheckBox1.setFont(f);

      Color c = (Color) UIManager.get("TitledBorder.titleColor");
      if (c != null)
        jCheckBox1.setForeground(c);
    }
    catch (Exception e)
    {
      e.printStackTrace(System.err);
    }
    this.setSize(new Dimension(400, 131));
    // 1 = wing lines, 0 = center line
    if (this.lineType == 1)
    {
      jCheckBox1.setText("Draw wing lines");
    }
    else if(this.lineType == 0)
    {
      jCheckBox1.setText("Draw center line");
    }
    jCheckBox1.setToolTipText("select whether to apply this line effect");
    jCheckBox1.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox1_actionPerformed(e);
      }
    });
    this.setTitle(jCheckBox1);
    this.setContent(this.line);
  }

  /**
   * check whether the check box is checked, true if checked
   * @return boolean
   */
  public boolean isChecked()
  {
    return jCheckBox1.isSelected();
  }

  /**
   * set the state of the checkbox
   * @param v boolean
   */
  public void setChecked(boolean v)
  {
    // The flag is saved and restored, so setting the state from code does not count as a user
    // edit.
    boolean oldvalue = this.modified;
    jCheckBox1.setSelected(v);
    line.setEnabled(v);
    this.modified = oldvalue;
  }

  private void jCheckBox1_actionPerformed(ActionEvent e)
  {
    boolean v = jCheckBox1.isSelected();
    line.setEnabled(v);
    this.modified = true;
  }

  /**
   * Only the inner line panel is enabled or disabled; the checkbox itself stays usable.
   */
  public void setEnabled(boolean v)
  {
    line.setEnabled(v);
  }

  public boolean isModified()
  {
    if (!this.modified && !this.line.isModified())
      return false;
    return true;
  }

  public void setModified(boolean value)
  {
    this.modified = value;
    this.line.setModified(value);
  }

  /**
   * Returns the same panel as getLinePanel.
   */
  public PanelLine getPanelLine()
  {
    return this.line;
  }
}
