/*
 * A bucket style whose buckets are drawn in shades of a base color and outlined with a stroke
 * color and width. These three settings are kept in the inherited props store, while the series is
 * read and written by AbstractBucketStyleModel.
 */
package oracle.mapviewer.share.stylex;

import java.awt.Color;

/**
 * A color scheme style: the buckets are filled with shades running from the
 * base color, outlined with a stroke color of a width.
 */
public class ColorSchemeStyleModel extends AbstractBucketStyleModel
{
  public static final String CLASS = "color_scheme";

  public ColorSchemeStyleModel()
  {
  }

  public ColorSchemeStyleModel(BucketSeries bucketSeries)
  {
    super(bucketSeries);
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  public Color getBaseColor()
  {
    return props.color("basecolor");
  }

  public void setBaseColor(Color c)
  {
    props.color("basecolor", c);
  }

  public Color getStrokeColor()
  {
    return props.color("strokecolor");
  }

  public void setStrokeColor(Color c)
  {
    props.color("strokecolor", c);
  }

  public float getStrokeWidth()
  {
    // A width of 1.0 is used when none has been stored.
    return (float)props.getNum("stroke-width", 1.0);
  }

  public void setStrokeWidth(float width)
  {
    props.setNum("stroke-width", width);
  }
}
