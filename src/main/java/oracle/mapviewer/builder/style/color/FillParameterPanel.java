/*
 * Shows a single ColorPanel under a titled border as the fill parameter panel of ColorEditor.
 * setStyle copies a StyleColor's fill color into the color panel, modified state and change
 * listeners are forwarded to it, and ColorEditor reads the chosen color back through
 * getColorPanel.
 */
package oracle.mapviewer.builder.style.color;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;

/**
 * a ParameterPanel subclass used to edit the fill color of a StyleColor
 */
public class FillParameterPanel extends ParameterPanel {

  private ColorPanel colorPanel = new ColorPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public FillParameterPanel() {
    try  {
      jbInit();
    }  catch  (Exception e)  {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(gridBagLayout1);
    setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_fill")));
    setSize(new Dimension(278, 123));
    // Anchored top-left without stretching, with 10-pixel insets except 2 at the bottom.
    add(colorPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 2, 10), 0, 0));
  }

  public void setBorderTitle(String title){
    // A null title keeps the current border.
    if(title==null)return;
    setBorder(BorderFactory.createTitledBorder(title));
  }

  public ColorPanel getColorPanel(){
    return this.colorPanel;
  }

  /**
   * Reflects only the color panel, not the base panel's own state.
   */
  public boolean isModified(){
      return colorPanel.isModified();
  }

  public void setModified(boolean value){
      colorPanel.setModified(value);
  }

  public void setStyle(Style style){
    if (style == null) return;
    // A null or non-color style is ignored, so the color panel keeps its previous color.
    if (! (style instanceof StyleColor)) return;
    colorPanel.setColor(((StyleColor)style).getFillColor());
    return;
  }

  public void addChangeListener(ChangeListener c){
    if (c == null) return;
    // Registered with both the color panel and the base panel.
    colorPanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  public void removeChangeListeners(){
    colorPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
}
