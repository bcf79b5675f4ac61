/*
 * Describes a dot density style by keeping its marker style name, dot width, dot height and dot
 * size unit in the property set inherited from StyleModel; every accessor reads or writes that set
 * directly, so there is no other state to keep in step.
 */
package oracle.mapviewer.share.stylex;

import java.util.Collection;

import oracle.mapviewer.share.style.StyleModel;

/**
 * A dot density style: dots, drawn with a marker style at a size, scattered
 * in each area in a number that follows its value.
 */
public class DotDensityStyleModel extends StyleModel
{
  public static final String CLASS = "dot_density";

  public int getType()
  {
    return TYPE_ADVANCED;
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  public String getMarkerStyleName()
  {
    return props.str("marker");
  }

  public void setMarkerStyleName(String name)
  {
    props.str("marker", name);
  }

  protected void addStyleDependencies(Collection<String> names)
  {
    // Reports the marker style this one draws with, so that it is counted among the styles this
    // style depends on.
    names.add(getMarkerStyleName());
  }

  public double getDoubleDotWidth()
  {
    // Read back as a double whichever overload stored it, with 0 passed as the default for an
    // unset width.
    return props.getNum("dot-width", 0);
  }

  public void setDotWidth(float width)
  {
    // The float and int overloads store under the same key, so the last call of either wins.
    props.setNum("dot-width", width);
  }

  public void setDotWidth(int width)
  {
    props.setNum("dot-width", width);
  }

  public double getDoubleDotHeight()
  {
    return props.getNum("dot-height", 0);
  }

  public void setDotHeight(float height)
  {
    props.setNum("dot-height", height);
  }

  public void setDotHeight(int height)
  {
    props.setNum("dot-height", height);
  }

  /** The unit of the dot size; null means pixels. */
  public String getDotUnit()
  {
    return props.str("dot-unit");
  }

  public void setDotUnit(String unit)
  {
    props.str("dot-unit", unit);
  }
}
