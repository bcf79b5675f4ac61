/*
 * Event carrying the width and height, in pixels, of a loaded image. Both stay 0 until the setters
 * are called after construction.
 */
package oracle.mapviewer.builder.style.marker;

import java.util.EventObject;

/**
 * Tells the size, in pixels, of an image just loaded.
 */
public class ImageLoadEvent extends EventObject
{
  private int width = 0;
  private int height = 0;

  public ImageLoadEvent(Object source)
  {
    super(source);
  }

  public int getWidth()
  {
    return width;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public int getHeight()
  {
    return height;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }
}
