/*
 * Keeps a color style's fill, stroke and stroke width in the inherited props store, under the same
 * keys AreaStyleModel uses; getType and getStyleClass identify the subclass.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;

/**
 * A color style: a fill color and a stroke color of a width, either may be
 * absent (null).
 */
public class ColorStyleModel extends StyleModel
{
  static final String CLASS = "color";

  public int getType()
  {
    return TYPE_COLOR;
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  public Color getFillColor()
  {
    return props.color("fill");
  }

  public void setFillColor(Color c)
  {
    props.color("fill", c);
  }

  public Color getStrokeColor()
  {
    return props.color("stroke");
  }

  public void setStrokeColor(Color c)
  {
    props.color("stroke", c);
  }

  public float getStrokeWidth()
  {
    // An unset width reads as 1.0.
    return (float)props.getNum("stroke-width", 1.0);
  }

  public void setStrokeWidth(float width)
  {
    props.setNum("stroke-width", width);
  }
}
