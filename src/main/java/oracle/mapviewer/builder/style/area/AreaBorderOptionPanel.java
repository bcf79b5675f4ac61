/*
 * A border option panel: a checkbox turns the area border on or off, and two grouped radio buttons
 * pick between a styled line and a simple stroke. getParameterPanel returns the editor that
 * matches the selected radio. basicBorder records the last accepted choice. When the panel is
 * inactive, each handler undoes the click: the checkbox is flipped back and the radio selection is
 * restored from basicBorder. After any click, every handler calls the panel's own mouseClicked.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.color.StrokeParameterPanel;

public class AreaBorderOptionPanel extends OptionPanel
{
  private JCheckBox border = new JCheckBox();
  private JRadioButton styRadioButton = new JRadioButton();
  private JRadioButton lineRadioButton = new JRadioButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ButtonGroup buttonGroup = new ButtonGroup();
  private AreaBorderParameterPanel borderstyPanel = new AreaBorderParameterPanel();
  private StrokeParameterPanel lineBorderPanel = new StrokeParameterPanel();
  /**
   * Shadow of the radio choice, used to undo radio clicks made while the panel is inactive. It
   * starts false to match the styled radio being selected by default.
   */
  private boolean basicBorder = false;

  public AreaBorderOptionPanel(String name)
  {
    super(name);
    super.addMouseListener(this);
    // Both parameter panels are registered with the base class before the widgets are built.
    addParameterPanel(borderstyPanel);
    addParameterPanel(lineBorderPanel);

    try
    {
      jbInit();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(124, 87));
    this.setMaximumSize(new Dimension(180, 110));
    border.setText(MessagesBundle.getMessage("Label_border"));
    border.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        border_actionPerformed(e);
      }
    });
    styRadioButton.setText(MessagesBundle.getMessage("Label_line_style"));
    styRadioButton.setSelected(true);
    styRadioButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        styRadioButton_actionPerformed(e);
      }
    });
    lineRadioButton.setText(MessagesBundle.getMessage("Label_simple_line"));
    lineRadioButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        lineRadioButton_actionPerformed(e);
      }
    });
    // Checkbox in row 0, styled radio in row 1 and simple radio in row 2. The radios are indented
    // 29 pixels, against 10 for the checkbox, to show they depend on it.
    this.add(lineRadioButton, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 29, 5,
            0), 0, 0));
    this.add(styRadioButton, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 29, 0,
            0), 0, 0));
    this.add(border, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,
            10, 5, 0), 0, 0));
    // Grouping makes the two radios mutually exclusive, so exactly one is selected and
    // getParameterPanel always has a choice.
    buttonGroup.add(styRadioButton);
    buttonGroup.add(lineRadioButton);
  }

  public JPanel getParameterPanel()
  {
    if (styRadioButton.isSelected())
      return borderstyPanel;
    else
      return lineBorderPanel;
  }

  public AreaBorderParameterPanel getAreaBorderParameterPanel()
  {
    return borderstyPanel;
  }

  public StrokeParameterPanel getSimpleLinePanel()
  {
    return lineBorderPanel;
  }

  public void setHasBorder(boolean value)
  {
    border.setSelected(value);
  }

  public boolean hasBorder()
  {
    return border.isSelected();
  }

  /**
   * setSelected does not fire action events, so the handlers below do not run and the panel is not
   * marked modified.
   */
  public void setStyledBorder()
  {
    styRadioButton.setSelected(true);
    basicBorder = false;
  }

  public void setBasicBorder()
  {
    lineRadioButton.setSelected(true);
    basicBorder = true;
  }

  public boolean isStyledBorder()
  {
    return styRadioButton.isSelected();
  }

  public boolean isBasicBorder()
  {
    return lineRadioButton.isSelected();
  }

  private void border_actionPerformed(ActionEvent e)
  {
    // Inactive: the checkbox has already toggled, so flipping it back undoes the user's click.
    if (isActive())
    {
      setModified(true);
      fireStateChanged();
    } else
    {
      border.setSelected(!border.isSelected());
    }
    // Passes a null event to the panel's own mouse handler, the same one the constructor registers
    // as its mouse listener.
    mouseClicked(null);
  }

  private void styRadioButton_actionPerformed(ActionEvent e)
  {
    if (isActive())
    {
      setModified(true);
      fireStateChanged();
      basicBorder = false;
    } else if (basicBorder)
    {
      setBasicBorder();
    }
    mouseClicked(null);
  }

  private void lineRadioButton_actionPerformed(ActionEvent e)
  {
    if (isActive())
    {
      setModified(true);
      fireStateChanged();
      basicBorder = true;
    } else if (!basicBorder)
    {
      setStyledBorder();
    }
    mouseClicked(null);
  }
}
