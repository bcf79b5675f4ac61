/*
 * Paints an advanced style onto a panel with a chosen background colour. The style is set through
 * setStyle and the colour through setBackgroundColor. paintComponent fills the background and then
 * asks the style to draw itself into a rectangle scaled to the panel size.
 */
package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import oracle.sdovis.stylex.AdvancedStyle;

public class AdvancedStylePreviewPanel extends JPanel
{
  private AdvancedStyle style = null;
  private Color backColor = Color.white;

  public AdvancedStylePreviewPanel()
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
    this.setLayout(null);
    this.setSize(new Dimension(272, 312));
  }

  public Color getBackgroundColor(){
    return backColor;
  }

  /**
   * A null colour falls back to white, so backColor is never null.
   */
  public void setBackgroundColor(Color c){
    if(c==null)
      backColor = Color.white;
    else
      backColor = c;
  }

  protected void paintComponent( Graphics g )
  {
    // The background is set before super.paintComponent so that the opaque fill uses backColor.
    super.setBackground(backColor);
    super.paintComponent(g);
    if (style == null)
      return;

    int w = getWidth();
    int h = getHeight();
    Rectangle2D.Double rect = new Rectangle2D.Double();
    // The drawing area is 85% of the width and 90% of the height from the top-left corner; a
    // 272x312 panel gives 231.2x280.8.
    rect.setRect(0,0,w*0.85, h*0.9);
   try
   {
    // Any exception thrown while applying the style is swallowed, so a failing style leaves just
    // the background.
    style.apply(null, (Graphics2D)g, rect, style.convertToPixelSize(null));
   } catch (Exception e){ }
  }

  public void setStyle(AdvancedStyle sty)
  {
    style = sty;
  }

}
