/*
 * Keeps a history of map views for back and forward navigation, each entry holding a center and a
 * zoom level. Entries live in a Vector, and currentArea points at the shown one, or is -1 when the
 * history is empty. addArea inserts after the current entry and drops the oldest once the current
 * index reaches maxItems-1. prev and next only move the index, and updateButtonStatus enables the
 * two arrow buttons to match the position. The buttons' own handlers do nothing, so callers get
 * the buttons, call prev or next and read the getters themselves.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * MCThemes_PanelPrevNextView provides Revert and Redo areas.
 *
 */
public class MCThemes_PanelPrevNextView extends JPanel
{
  /**
   * Capacity used by addArea's trimming rule; it changes only through setMaxItems.
   */
  protected int maxItems = 10;
  protected Vector<AreaDefinition> areas = new Vector<AreaDefinition>();
  protected JButton prevButton = new JButton(Icons.getIcon("shuttleleft_ena.png"));
  protected JButton nextButton = new JButton(Icons.getIcon("shuttleright_ena.png"));
  /**
   * Index into areas of the shown entry; -1 means no entry.
   */
  protected int currentArea = -1;


  public MCThemes_PanelPrevNextView()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  protected void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(80, 24));
    prevButton.setToolTipText(MessagesBundle.getMessage("Button_prev_area_tooltip"));
    prevButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            prevButton_actionPerformed(e);
          }
        });
    nextButton.setToolTipText(MessagesBundle.getMessage("Button_next_area_tooltip"));
    nextButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            nextButton_actionPerformed(e);
          }
        });
    this.add(prevButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
    this.add(nextButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
    updateButtonStatus();
  }

  /**
   * Values below 1 are ignored. Any accepted value also clears the whole history.
   */
  public void setMaxItems(int items)

  {
    if(items < 1)
    {
      return;
    }
    this.maxItems = items;
    this.clear();

  }

  public void clear(){
    areas.clear();
    currentArea = -1;
    updateButtonStatus();
  }

  /**
   * Returns NaN when the history is empty.
   */
  public double getCenterX()
  {
    if(currentArea < 0){
      return Double.NaN;
    }
    AreaDefinition area = areas.get(currentArea);
    return area.centerX;
  }
  public double getCenterY()
  {
    if(currentArea < 0){
      return Double.NaN;
    }
    AreaDefinition area = areas.get(currentArea);
    return area.centerY;
  }
  public double getAreaSize()
  {
    if(currentArea < 0){
      return Double.NaN;
    }
    AreaDefinition area = areas.get(currentArea);
    return area.ZoomLevel;
  }
  /**
   * Returns -1 when the history is empty.
   */
  public int getZoomLevel(){
    if(currentArea < 0){
      return -1;
    }
    AreaDefinition area = areas.get(currentArea);
    return area.ZoomLevel;
  }

  /**
   * Does nothing at the first entry or when empty; next likewise stops at the last entry.
   */
  public void prev(){
    if(currentArea <= 0){
      return;
    }
    currentArea = currentArea - 1;
    updateButtonStatus();
  }

  public void next(){
    if(currentArea >= (areas.size()-1)){
      return;
    }
    currentArea = currentArea + 1;
    updateButtonStatus();
  }

  /**
   * A view equal to the current one, compared exactly with ==, is not recorded. Entries after the
   * current one are kept and shifted: [A,B,C] with current 0 plus D gives [A,D,B,C] with current
   * 1. With maxItems 10 and current 9, the new entry goes to index 10, index 0 is removed, and
   * current stays 9, now pointing at the new entry.
   */
  public void addArea(double centerX, double centerY, int level )
  {
    if(currentArea > -1)
    { // a region is showed
      AreaDefinition area = areas.get(currentArea);
      if((area.centerX==centerX) &&  (area.centerY==centerY)
         && (area.ZoomLevel==level))
      {
        return;
      }
    }

    AreaDefinition newarea = new AreaDefinition();
    newarea.centerX = centerX;
    newarea.centerY = centerY;
    newarea.ZoomLevel = level;

    areas.add(currentArea+1, newarea);
    if(currentArea == (maxItems-1)){
      areas.remove(0);
    }else{
      currentArea = currentArea+1;
    }
    updateButtonStatus();
  }

  public JButton getPreviousButton()
  {
    return prevButton;
  }
  public JButton getNextButton()
  {
    return nextButton;
  }

  private void prevButton_actionPerformed(ActionEvent e)
  {

  }

  private void nextButton_actionPerformed(ActionEvent e)
  {
  }

  public boolean hasValidArea()
  {
    if(currentArea > -1)
      return true;
    return false;
  }

  /**
   * Both buttons are disabled when there is no valid current entry or at most one entry; otherwise
   * each is enabled unless the current entry is at that end.
   */
  public void updateButtonStatus()
  {
    if((currentArea<0) ||(currentArea>(areas.size()-1)) || (areas.size()<=1)){

      prevButton.setEnabled(false);
      nextButton.setEnabled(false);
    }else{

      if(currentArea == 0){
        prevButton.setEnabled(false);
        nextButton.setEnabled(true);
      }
      else if(currentArea ==(areas.size()-1)){
        prevButton.setEnabled(true);
        nextButton.setEnabled(false);
      }
      else{
        prevButton.setEnabled(true);
        nextButton.setEnabled(true);
      }
    }
  }

  /**
   * One history entry; the NaN and -1 defaults are always overwritten by addArea.
   */
  private class AreaDefinition
  {
    public double centerX = Double.NaN;
    public double centerY = Double.NaN;
    public int ZoomLevel = -1;
  }

}
