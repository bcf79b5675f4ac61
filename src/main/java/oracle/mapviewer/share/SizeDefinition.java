/*
 * Pairs a number with a unit string, and sorts units into screen or ground through one static rule
 * that SizeDefinition2D also calls; instances have no setters.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * A size with its unit: "px" or "pt" for screen sizes, or a ground distance
 * unit such as "m" or "km". A null unit means pixels.
 */
public class SizeDefinition implements Serializable
{
  private double value;
  private String unit;

  public SizeDefinition(double value, String unit)
  {
    this.value = value;
    this.unit = unit;
  }

  public double getValue()
  {
    return value;
  }

  public String getUnit()
  {
    return unit;
  }

  /** Whether the size is given on the screen (px, pt or no unit) rather than on the ground. */
  public boolean isPixelUnit()
  {
    return isPixelUnit(unit);
  }

  /**
   * A null, empty, "px" or "pt" unit counts as pixels, compared ignoring case, so "PX" gives true
   * while "m" or "km" give false.
   */
  static boolean isPixelUnit(String unit)
  {
    return unit == null || unit.length() == 0 || unit.equalsIgnoreCase("px") ||
      unit.equalsIgnoreCase("pt");
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof SizeDefinition))
      return false;
    SizeDefinition s = (SizeDefinition)o;
    // The unit is compared case-sensitively here, so 2 "px" and 2 "PX" are unequal although
    // isPixelUnit treats them alike.
    return value == s.value && (unit == null ? s.unit == null : unit.equals(s.unit));
  }

  public int hashCode()
  {
    return Double.hashCode(value) * 31 + (unit == null ? 0 : unit.hashCode());
  }

  public String toString()
  {
    // The unit follows the number with no space: 2.5 with "km" gives "2.5km", and with a null unit
    // just "2.5".
    return value + (unit == null ? "" : unit);
  }
}
