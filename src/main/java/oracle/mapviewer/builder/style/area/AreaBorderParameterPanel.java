/*
 * A line-style picker panel. It wraps a StyleNamePanel that is preset to a default name and
 * filtered to "Line" styles, inside a titled border. Modified state and change listeners are
 * delegated to that inner panel as well as to the base class.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class AreaBorderParameterPanel extends ParameterPanel
{
  private StyleNamePanel stylenamePanel = new StyleNamePanel();
  private JLabel label_Filler = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public AreaBorderParameterPanel()
  {
    try
    {
      jbInit();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle
        .getMessage("Label_line_style")));
    this.setSize(new Dimension(277, 73));
    this.setMaximumSize(new Dimension(350, 350));
    // The filler sits in row 1 with vertical weight 1.0 and takes up spare height, which keeps the
    // style name panel at the top.
    this.add(label_Filler, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 9, 0,
            0), 28, 1));
    this.add(stylenamePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10,
            10, 0, 6), 0, 0));
    stylenamePanel.setStyleName("L.PH");
    String[] filters =
    { "Line" };
    stylenamePanel.setStyleFilters(filters);
  }

  public boolean isModified()
  {
    // Modified state lives only in the inner style name panel.
    return stylenamePanel.isModified();
  }

  public void setModified(boolean value)
  {
    stylenamePanel.setModified(value);
  }

  public StyleNamePanel getStyleNamePanel()
  {
    return stylenamePanel;
  }

  public void addChangeListener(ChangeListener c)
  {
    // Null listeners are ignored. Others are registered on both the inner panel and this panel, so
    // changes from either reach them.
    if (c != null)
    {
      stylenamePanel.addChangeListener(c);
      super.addChangeListener(c);
    }
  }

  public void removeChangeListeners()
  {
    // Clears listeners on both targets, matching the double registration in addChangeListener.
    stylenamePanel.removeChangeListeners();
    super.removeChangeListeners();
  }
}
