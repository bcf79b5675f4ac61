/*
 * Holds where a north arrow is placed and how big it is, together with the marker style that draws
 * it.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * The north arrow drawn on a map: the marker style drawing it, its location
 * (from the top left, in pixels) and its size in pixels.
 */
public class NorthArrow implements Serializable
{
  private String style;
  private int x;
  private int y;
  private int width;
  private int height;

  public NorthArrow()
  {
  }

  public void setStyle(String style)
  {
    this.style = style;
  }

  /**
   * Both coordinates are set together, with no range check.
   */
  public void setLocation(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  public void setSize(int width, int height)
  {
    // Width and height are taken as given, with no check against zero or negative values.
    this.width = width;
    this.height = height;
  }
}
