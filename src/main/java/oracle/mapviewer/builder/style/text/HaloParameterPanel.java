/*
 * Panel for a text style's halo that stacks a color panel above a size panel for the width, with
 * an empty filler below. Width, unit, modified state and listeners are all delegated to these two
 * child panels, which hold the actual values.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;

/**
 * Edits the halo of a text style: its color and its width with the width's unit.
 */
public class HaloParameterPanel extends ParameterPanel {

  /**
   * Exposed through getColorPanel, so callers read and set the halo color on that panel directly.
   */
  private ColorPanel colorPanel = new ColorPanel();
  private SizePanel widthPanel = new SizePanel();

  public HaloParameterPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());
    widthPanel.setSizeLabel(MessagesBundle.getMessage("Label_width"));
    // Both rows get a horizontal weight of 1, but only the width panel stretches to the panel's
    // width; the color panel keeps its preferred size.
    add(colorPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 2, 10), 0, 0));
    add(widthPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 2, 10), 0, 0));
    // Filler that takes the remaining height so the two rows sit at the top.
    add(new JLabel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  public void setBorderTitle(String title) {
    // A null title keeps the current border.
    if (title == null) return;
    // Each call replaces the border with a new titled border.
    setBorder(BorderFactory.createTitledBorder(title));
  }

  public ColorPanel getColorPanel() {
    return colorPanel;
  }

  public float getHaloWidth() {
    return (float)widthPanel.getSizeValue();
  }

  public void setHaloWidth(float width) {
    widthPanel.setSizeValue(width);
  }

  public String getHaloWidthUnit() {
    return widthPanel.getUnit();
  }

  /**
   * A null unit selects the default unit, pixels.
   */
  public void setHaloWidthUnit(String unit) {
    widthPanel.setUnit(unit);
  }

  /**
   * Modified when either child panel is modified; setModified sets both together.
   */
  public boolean isModified() {
    return colorPanel.isModified() || widthPanel.isModified();
  }

  public void setModified(boolean value) {
    colorPanel.setModified(value);
    widthPanel.setModified(value);
  }

  public void addChangeListener(ChangeListener c) {
    if (c == null) return;
    colorPanel.addChangeListener(c);
    widthPanel.addChangeListener(c);
    // The listener goes to both child panels and to this panel.
    super.addChangeListener(c);
  }

  public void removeChangeListeners() {
    colorPanel.removeChangeListeners();
    widthPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
}
