/*
 * Pairs one slice's column name with its color; both are fixed at construction and have no
 * setters, so a slice is changed by replacing the object.
 */
package oracle.mapviewer.share.stylex;

import java.awt.Color;

import java.io.Serializable;

/**
 * One slice of a pie chart: the name of the value (column) it shows and its
 * color.
 */
public class PieSliceInfo implements Serializable
{
  private String name;
  private Color color;

  public PieSliceInfo(String name, Color color)
  {
    this.name = name;
    this.color = color;
  }

  public String getName()
  {
    return name;
  }

  public Color getColor()
  {
    return color;
  }
}
