/*
 * Shows a titled pane whose title is a check box. Toggling the box enables or disables the content
 * panel, sets the modified flag and notifies the ChangeListeners kept in a Vector. setSelected
 * changes the box in code without touching the modified flag. JCheckBox.setSelected fires no
 * ActionEvent, so setSelected also leaves the content's enabled state as it was.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * A titled panel with a check box title transient component
 */
public class CheckBoxTitledPanel extends TitledPane {
  /**
   * Set only by a user toggle of the check box or by setModified.
   */
  private boolean modified = false;
  private JCheckBox titleCheckBox = new JCheckBox(MessagesBundle.getMessage("Label_show"));
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private Vector changeListeners = new Vector();
  /**
   * Any exception from setup or setContent is only printed, and the pane is left as far as it got.
   */
  public CheckBoxTitledPanel(JPanel content) {
    try {
      jbInit();
      this.setContent(content);
    } catch (Exception e) {
      e.printStackTrace();      
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(260, 39));
    this.setBorder(BorderFactory.createTitledBorder(""));
    this.setTitle(titleCheckBox);
    titleCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          titleCheckBox_actionPerformed(e);
        }
    });
  }

  public void setTitle(String title) {
    if (title == null) {
      return;
    }
  }

  public boolean isSelected() {
    return titleCheckBox.isSelected();
  }

  public void setSelected(boolean value) {
    boolean oldvalue = this.modified;
    titleCheckBox.setSelected(value);   
    // Put back in case a listener on the box changed the flag, so a change made in code never
    // counts as a user edit.
    this.modified = oldvalue;       // restore previous modified flag
  }

  private void titleCheckBox_actionPerformed(ActionEvent e) {
    if (this.getContent() != null) {
      if (titleCheckBox.isSelected()) {
        // JComponent.setEnabled affects only the content component itself, not its children.
        this.getContent().setEnabled(true);    
      } else {
        this.getContent().setEnabled(false);
      }
    }
    this.modified = true;
    this.fireStateChanged();
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean value) {
    this.modified = value;
  }

  private void checkMouseMotionListeners() {
    MouseMotionListener[] mmotion = this.getMouseMotionListeners();
    if (mmotion != null) {
      for (int i = 0; i < mmotion.length; i++) {
        mmotion[i].mouseMoved(null);
      }
    }
  }
  
  public void addChangeListener(ChangeListener c) {
    if (c != null) {
      changeListeners.add(c);      
    }
  }
  
  public void fireStateChanged() {
    ChangeEvent e = new ChangeEvent(this);
    // Listeners are copied to an array first, so a listener that adds or clears listeners during
    // notification does not disturb this loop.
    ChangeListener[] listeners = 
      (ChangeListener[])changeListeners.toArray(
      new ChangeListener[changeListeners.size()]);
    if (listeners != null) {
      for (int i=0; i<listeners.length; i++) {
        listeners[i].stateChanged(e);
      }
    }
  }
  
  public void removeChangeListeners() {
    changeListeners.clear();
  }
  
  /**
   * Returns null rather than an empty array when no listener is registered.
   */
  public ChangeListener[] getChangeListeners() {
    if (changeListeners.size() < 1)
      return null;
    return (ChangeListener[])changeListeners.toArray(
            new ChangeListener[changeListeners.size()]);
  }
}
