/*
 * Paints a fixed-size swatch of a color that setColor can change; paintIcon fills the width by
 * height area, then draws the gray outline on top.
 */
package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A rectangle filled with a color and outlined in gray; a null color shows an empty rectangle.
 */
public class ColorIcon implements Icon
{
  private int width;
  private int height;
  private Color color;

  public ColorIcon(int width, int height, Color color)
  {
    this.width = width;
    this.height = height;
    this.color = color;
  }

  public Color getColor()
  {
    return color;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  public int getIconWidth()
  {
    return width;
  }

  public int getIconHeight()
  {
    return height;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (color != null)
    {
      g.setColor(color);
      g.fillRect(x, y, width, height);
    }
    g.setColor(Color.gray);
    // drawRect covers one pixel more than its size, so width - 1 and height - 1 keep a 16 by 16
    // outline on the same pixels as the 16 by 16 fill.
    g.drawRect(x, y, width - 1, height - 1);
  }
}
