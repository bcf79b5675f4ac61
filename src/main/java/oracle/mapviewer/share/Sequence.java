/*
 * Carries a sequence's name, lower and upper bounds and step as a serializable value filled in
 * through setters. The bounds are doubles and the step is an int, and nothing ties them together,
 * so a minimum above the maximum is kept as given.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * A database sequence: name, bounds and increment.
 */
public class Sequence implements Serializable
{
  private String name;
  private double minValue;
  private double maxValue;
  private int incrementBy;

  public Sequence()
  {
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setMinValue(double minValue)
  {
    this.minValue = minValue;
  }

  public void setMaxValue(double maxValue)
  {
    this.maxValue = maxValue;
  }

  public void setIncrementBy(int incrementBy)
  {
    this.incrementBy = incrementBy;
  }
}
