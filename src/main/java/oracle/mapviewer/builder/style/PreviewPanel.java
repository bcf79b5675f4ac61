/*
 * Draws a style preview inside an etched panel. setStyle, and each resize once a style is set,
 * rebuild a StyleIcon sized to the panel less a margin. paintComponent paints the icon offset by
 * half that margin, and the background colour is passed to the current icon and to any later one.
 */
package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.sdovis.style.Style;

public class PreviewPanel extends JPanel
{
  StyleIcon icon = null;
  private Style style = null;
  /**
   * Total margin per axis: a 176x78 panel gets a 166x68 icon painted at (5,5), which leaves 5
   * pixels on every side.
   */
  int gap = 10;
  Color backColor =Color.white;


  public PreviewPanel()
  {
    try
    {
      jbInit();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(176, 78));
    this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    this.addComponentListener(
        new ComponentAdapter() {
          public void componentResized(ComponentEvent e)
          {
            this_componentResized(e);
          }
        });
  }

  private void this_componentResized(ComponentEvent e)
  {
   redoIcon();
  }


  private void redoIcon(){
    if (style == null)
      return;

    int w = getWidth();
    int h = getHeight();
    icon = new StyleIcon(w-gap, h-gap);
    icon.setBackgroundColor(backColor);
    icon.setStyle(style);
    repaint();
  }


  public void setStyle(Style s){
    style = s;
    redoIcon();
  }

  public void paintComponent(Graphics g){
    super.paintComponent(g);
    if(icon != null){
       icon.paintIcon(this, g,0+gap/2,0+gap/2);
    }
  }

  /**
   * A null colour falls back to white. The existing icon is updated, but the change shows only at
   * the next repaint or when the icon is rebuilt.
   */
  public void setBackgroundColor(Color c){
    if(c==null)
      backColor =Color.white;
    else
      backColor =c;
    if(icon!=null)
        icon.setBackgroundColor(backColor);

  }

  public Color getBackgroundColor(){
     return backColor;
  }

}
