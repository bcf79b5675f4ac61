/*
 * Wraps a single check box in an OptionPanel and registers the panel as its own mouse listener.
 * When the panel is active, clicking the box marks the panel modified and fires a state change.
 * When it is inactive, the click is reversed. In both cases the click is then passed on to the
 * panel's mouseClicked handler.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class CheckBoxOptionPanel extends OptionPanel {
  private JCheckBox boxCheckBox = new JCheckBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public CheckBoxOptionPanel(String name) {
    super(name);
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
    this.setPreferredSize(new Dimension(100,30));
    this.setMaximumSize(new Dimension(180, 40));
    boxCheckBox.setText(MessagesBundle.getMessage("Check_box"));
    boxCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          boxCheckBox_actionPerformed(e);
        }
      });
    this.add(boxCheckBox,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
  }

  private void boxCheckBox_actionPerformed(ActionEvent e) {
    if (isActive()) {
      setModified(true);
      this.fireStateChanged();
    } else {
      // Swing has already toggled the box before this runs, so isSelected() returns the new state;
      // negating it restores the old one.
      boxCheckBox.setSelected(!isSelected());
    }
    // The handler is called with a null event, so any mouseClicked override must accept null.
    this.mouseClicked(null);
  }
  
  /**
   * Null is ignored, so the current label stays.
   */
  public void setText(String text) {
    if (text == null) {
      return;
    }
    boxCheckBox.setText(text);
  }

  public boolean isSelected() {
    return boxCheckBox.isSelected();
  }

  public void setSelected(boolean value) {
    boxCheckBox.setSelected(value);
  }
}
