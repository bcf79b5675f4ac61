/*
 * Pairs a width and a height under one unit, and leaves the pixel test to SizeDefinition so that
 * both classes sort units the same way.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * A width and height with their common unit (see SizeDefinition for units).
 */
public class SizeDefinition2D implements Serializable
{
  private double x;
  private double y;
  private String unit;

  public SizeDefinition2D(double x, double y, String unit)
  {
    this.x = x;
    this.y = y;
    this.unit = unit;
  }

  public double getX()
  {
    return x;
  }

  public double getY()
  {
    return y;
  }

  public String getUnit()
  {
    return unit;
  }

  /** Whether the size is given on the screen (px, pt or no unit) rather than on the ground. */
  public boolean isPixelUnit()
  {
    return SizeDefinition.isPixelUnit(unit);
  }
}
