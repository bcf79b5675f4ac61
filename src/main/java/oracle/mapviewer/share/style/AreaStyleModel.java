/*
 * Keeps an area style's settings in the inherited props store under keys such as "fill", "stroke"
 * and "stroke-width". The pattern image is the exception and sits in its own field. getType and
 * getStyleClass identify the subclass to StyleModel.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;

import java.util.Collection;

/**
 * An area style: a fill color or a fill pattern image, and a border that is
 * either a color of a width or another (line) style named by reference. The
 * pattern image is kept in the style's IMAGE column, not in the definition.
 */
public class AreaStyleModel extends StyleModel
{
  static final String CLASS = "area";

  /**
   * It lives outside props, so setting it changes no props key; the array is kept as passed, not
   * copied.
   */
  private byte[] fillPatternImage;

  public int getType()
  {
    return TYPE_AREA;
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  public void setAreaStyleType(int type)
  {
    props.setNum("area-type", type);
  }

  public Color getFillColor()
  {
    return props.color("fill");
  }

  public void setFillColor(Color c)
  {
    props.color("fill", c);
  }

  public Color getBorderColor()
  {
    return props.color("stroke");
  }

  public void setBorderColor(Color c)
  {
    props.color("stroke", c);
  }

  public float getBorderWidth()
  {
    // An unset width reads as 1.0.
    return (float)props.getNum("stroke-width", 1.0);
  }

  public void setBorderWidth(float width)
  {
    props.setNum("stroke-width", width);
  }

  /** The name of the line style drawing the border, or null. */
  public String getBorderStyleName()
  {
    return props.str("line-style");
  }

  public void setBorderStyleName(String name)
  {
    props.str("line-style", name);
  }

  protected void addStyleDependencies(Collection<String> names)
  {
    // The border style name is added even when none is set, so the collection may receive null.
    names.add(getBorderStyleName());
  }

  public boolean isRepeatFillPattern()
  {
    // An unset flag reads as true, so patterns repeat unless turned off.
    return props.getBool("repeat-pattern", true);
  }

  public void setRepeatFillPattern(boolean repeat)
  {
    props.setBool("repeat-pattern", repeat);
  }

  public byte[] getFillPatternImage()
  {
    return fillPatternImage;
  }

  public void setFillPatternImage(byte[] image)
  {
    fillPatternImage = image;
  }
}
