/*
 * Shows a style's preview as the icon of a button. Once setStyle has been called, every resize
 * rebuilds the StyleIcon to fit the new button size less a small margin, and the text is removed
 * so only the icon shows.
 */
package oracle.mapviewer.builder.style;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;

import oracle.sdovis.style.Style;

public class PreviewButton extends JButton
{
  private Style style = null;
  StyleIcon icon = null;
  /**
   * Pixels taken off the button's width and height for the icon; a 176x78 button gets a 167x69
   * icon.
   */
  int gap = 9;

  public PreviewButton()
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


  /**
   * Before a style is set, resizes are ignored and the button keeps whatever text and icon it had.
   */
  private void redoIcon(){
    if (style == null) return;
    int w = getWidth();
    int h = getHeight();

    icon = new StyleIcon(w-gap, h-gap);
    icon.setStyle(style);
    setText(null);
    setIcon(icon);
    repaint();
  }

  public void setStyle(Style sty){
     style = sty;
     redoIcon();
  }
}
