/*
 * Holds the X and Y label offset with its unit for a text style, using a single two-value size
 * panel. The fields start disabled and become editable only after enableOffsets. Modified state
 * and change listeners are passed to the inner panel and, for listeners, also to the base panel.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Offset parameter panel for TEXT style
 *
 */
public class TextOffsetParameterPanel extends ParameterPanel {
  private Size2DPanel offsetPanel = new Size2DPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

  public TextOffsetParameterPanel() {
    try{
      jbInit();
    } catch(Exception ex){
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(234, 78));
    // The preferred size is larger than the initial size, so the layout can grow the panel past
    // 234 by 78.
    this.setPreferredSize(new Dimension(275, 335));
    offsetPanel.setLabels(MessagesBundle.getMessage("Label_offset_x"),
                          MessagesBundle.getMessage("Label_offset_y"));
    // Offsets start disabled; callers must call enableOffsets before the fields can be edited.
    disableOffsets();
    this.add(offsetPanel, new GridBagConstraints(0, 5, 2, 2, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    // The filler takes all extra vertical space (weighty 1.0), pushing the offset fields to the
    // top.
    this.add(label_Filler, new GridBagConstraints(0, 9, 1, 1, 0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  public boolean isModified(){
    // Only the inner offset panel is consulted, so base-panel state does not affect this result.
    if (    offsetPanel.isModified()){
      return true;
    }
    return false;
  }

  public void setModified(boolean value){
    offsetPanel.setModified(value);
  }

  public void setOffsetX(float v){
    offsetPanel.setXValue(v);
  }

  public float getOffsetX(){
    // The inner panel's value is narrowed to float.
    return (float)offsetPanel.getXValue();
  }

  public void setOffsetY(float v){
    offsetPanel.setYValue(v);
  }

  public float getOffsetY(){
    return (float)offsetPanel.getYValue();
  }

  public String getOffsetUnit(){
    return offsetPanel.getUnit();
  }

  public void setOffsetUnit(String unit){
    offsetPanel.setUnit(unit);
  }

  /**
   * add a ChangeListener.
   *
   * @param c ChangeListerner
   */
  public void addChangeListener(ChangeListener c){
    // A null listener is ignored; otherwise it is attached to both the offset fields and the base
    // panel.
    if (c!=null ) {
      offsetPanel.addChangeListener(c);
      super.addChangeListener(c);
    }
  }

  /**
   * Remove all ChangeListeners.
   */
  public void removeChangeListeners(){
    offsetPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  public void enableOffsets(){
    offsetPanel.enableItems();
  }

  public void disableOffsets(){
    offsetPanel.disableItems();
  }
}
