/*
 * Builds a fixed-size tile that holds one left-aligned label, whose text starts as the panel's
 * name and can be replaced later.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * An option tile of an editor showing a label; a click on it shows its parameter panel.
 */
public class LabelOptionPanel extends OptionPanel {
  private JLabel label = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public LabelOptionPanel(String name) {
    super(name);
    // Passing this makes the panel its own mouse listener, so clicks reach the mouse handler
    // methods it has through OptionPanel.
    super.addMouseListener(this);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(83, 29));
    // Preferred size is 100 by 30 pixels, growing to at most 180 by 40 in layouts that honour
    // maximum sizes.
    this.setPreferredSize(new Dimension(100,30));
    this.setMaximumSize(new Dimension(180, 40));
    label.setText(getName());
    this.add(label,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
  }

  /**
   * A null text is ignored and the current label is kept.
   */
  public void setText(String text) {
    if (text == null) {
      return;
    }
    label.setText(text);
  }
}
