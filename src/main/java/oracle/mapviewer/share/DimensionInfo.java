/*
 * Holds one dimension of a spatial column's metadata as immutable values: a name, two bounds and a
 * tolerance, all set once in the constructor.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * One dimension of a spatial column's metadata (an element of its DIMINFO):
 * name, lower and upper bound, and tolerance.
 */
public class DimensionInfo implements Serializable
{
  private final String name;
  private final double min;
  private final double max;
  private final double tolerance;

  public DimensionInfo(String name, double min, double max, double tolerance)
  {
    this.name = name;
    // The bounds are stored as passed, with no check that min is at most max or that tolerance is
    // positive.
    this.min = min;
    this.max = max;
    this.tolerance = tolerance;
  }

  public String getName()
  {
    return name;
  }

  public double getMin()
  {
    return min;
  }

  public double getMax()
  {
    return max;
  }

  public double getTolerance()
  {
    return tolerance;
  }
}
