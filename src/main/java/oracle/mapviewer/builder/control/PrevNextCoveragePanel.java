/*
 * Keeps a bounded, browsable history of map coverage areas (center X, center Y, size and a
 * scale-size flag) with a cursor into it, and drives a pair of previous/next arrow buttons from
 * that cursor. Callers record views with addArea, step with prev and next, then read the selected
 * entry through the getters, which return NaN or false while nothing is selected. Every method
 * that moves the cursor or changes the list ends with updateButtonStatus, so button enablement
 * follows the cursor position. The buttons are exposed through getters so callers can attach their
 * own handlers.
 */
package oracle.mapviewer.builder.control;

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

public class PrevNextCoveragePanel extends JPanel
{
  /**
   * Upper bound on stored entries; the oldest is dropped once the cursor sits at index maxItems-1
   * and another area is added.
   */
  protected int maxItems = 10;
  protected Vector<AreaDefinition> areas = new Vector<AreaDefinition>();
  protected JButton prevButton = new JButton(Icons.getIcon("shuttleleft_ena.png"));
  protected JButton nextButton = new JButton(Icons.getIcon("shuttleright_ena.png"));
  /**
   * Index of the selected entry in areas; -1 means the history is empty and no area is selected.
   */
  protected int currentArea = -1;
  
  public PrevNextCoveragePanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  protected void jbInit() throws Exception
  {
    setLayout( new GridBagLayout() );
    setSize( new Dimension(80, 24) );
    prevButton.setToolTipText(MessagesBundle.getMessage("Button_prev_area_tooltip"));
    prevButton.addActionListener( new java.awt.event.ActionListener()
      {
        public void actionPerformed( ActionEvent e ) {
          PrevNextCoveragePanel.this.prevButton_actionPerformed( e );
        }
      } );
    nextButton.setToolTipText(MessagesBundle.getMessage("Button_next_area_tooltip"));
    nextButton.addActionListener( new java.awt.event.ActionListener()
      {
        public void actionPerformed( ActionEvent e ) {
          PrevNextCoveragePanel.this.nextButton_actionPerformed( e );
        }
      } );
    add( prevButton, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                             new Insets( 2, 0, 2, 0 ), 0, 0 ) );
    add( nextButton, new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                             new Insets( 2, 0, 2, 0 ), 0, 0 ) );
    updateButtonStatus();
  }
  
  /**
   * Values below 1 are ignored; an accepted value discards the whole history, so entries are never
   * trimmed to fit the new bound.
   */
  public void setMaxItems(int items)
  {
    if (items < 1)
      return;
    this.maxItems = items;
    clear();
  }
  
  public void clear()
  {
    this.areas.clear();
    this.currentArea = -1;
    updateButtonStatus();
  }
  
  public double getCenterX()
  {
    if (this.currentArea < 0)
      return Double.NaN;
    AreaDefinition area = this.areas.get(currentArea);
    return area.centerX;
  }
  
  public double getCenterY()
  {
    if (this.currentArea < 0)
      return Double.NaN;
    AreaDefinition area = this.areas.get(currentArea);
    return area.centerY;
  }
  
  public double getAreaSize()
  {
    if (this.currentArea < 0)
      return Double.NaN;
    AreaDefinition area = this.areas.get(currentArea);
    return area.size; 
  }
  
  public boolean isScaleSize()
  {
    if (this.currentArea < 0)
      return false;
    AreaDefinition area = this.areas.get(currentArea);
    return area.scaleSize; 
  }
  
  public void prev()
  {
    if (this.currentArea <= 0)
      return;
    this.currentArea--;
    updateButtonStatus();
  }
  
  public void next()
  {
    if (this.currentArea >= this.areas.size()-1)
      return;
    this.currentArea++;
    updateButtonStatus();
  }
  
  /**
   * Skips recording when the requested area equals the selected one in all four fields, compared
   * with exact double equality.
   */
  public void addArea(double centerX, double centerY, double size, boolean scaleSize)
  {
    // no additional if there no changes
    if (this.currentArea > -1)
    {
      AreaDefinition area = this.areas.get(currentArea);
      if (area.centerX==centerX && 
          area.centerY==centerY &&
          area.size==size &&
          area.scaleSize==scaleSize)
        return;
    }
    AreaDefinition newarea = new AreaDefinition();
    newarea.centerX = centerX;
    newarea.centerY = centerY;
    newarea.size = size;
    newarea.scaleSize = scaleSize;
    
    /* The AreaDefiniton is added in the position follow currentArea and move currentArea to the latest item.
     * If it reaches the max number of area definitions, the oldest definition is removed.
     */
    this.areas.add(this.currentArea+1,newarea);
    // Example with maxItems 10: with the cursor at 9 and ten entries, the insert makes eleven, and
    // removing index 0 leaves ten with the cursor at 9 now on the new entry; otherwise the cursor
    // advances onto it.
    if (this.currentArea == this.maxItems -1 )
      this.areas.remove(0);
    else
      this.currentArea++;
    updateButtonStatus();
  }
  
  public JButton getPreviousButton()
  {
    return this.prevButton;
  }
  
  public JButton getNextButton()
  {
    return this.nextButton;
  }
  
  private void prevButton_actionPerformed( ActionEvent e )
  {
   
  }

  private void nextButton_actionPerformed( ActionEvent e )
  {
  }
  public boolean hasValidArea()
  {
    if (this.currentArea > -1)
      return true;
    else
      return false;  
  }

  /**
   * Both buttons stay disabled unless the cursor is valid and at least two entries exist; at index
   * 0 only next is enabled, at the last index only previous, and in between both.
   */
  public void updateButtonStatus()
  {
    if (this.currentArea >= 0 && this.currentArea <= this.areas.size()-1 && this.areas.size() > 1)
    {
      if (this.currentArea == 0)
      {
        this.prevButton.setEnabled(false);
        this.nextButton.setEnabled(true);
      }
      else if (this.currentArea == this.areas.size()-1)
      {
        this.prevButton.setEnabled(true);
        this.nextButton.setEnabled(false);
      }
      else
      {
        this.prevButton.setEnabled(true);
        this.nextButton.setEnabled(true);
      } 
    }
    else
    {
      this.prevButton.setEnabled(false);
      this.nextButton.setEnabled(false);
    }
  }
  
  /**
   * Plain record of one visited area; fields default to NaN and false until addArea fills them.
   */
  private class AreaDefinition
  {
    public double centerX = Double.NaN;
    public double centerY = Double.NaN;
    public double size = Double.NaN;
    public boolean scaleSize = false;
  }
}
