/*
 * Describes a variable marker style through the bucket handling of AbstractBucketStyleModel, plus
 * a base marker name, start size, increment and size unit kept in the inherited property set.
 * Sizes are stored and read as doubles; the int getters are views that truncate them.
 */
package oracle.mapviewer.share.stylex;

import java.util.Collection;

/**
 * A variable marker style: one base marker drawn at a size that grows by the
 * increment from the start size, bucket by bucket.
 */
public class VariableMarkerStyleModel extends AbstractBucketStyleModel
{
  public static final String CLASS = "variable_marker";

  public VariableMarkerStyleModel()
  {
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  public String getBaseMarkerName()
  {
    return props.str("basemarker");
  }

  public void setBaseMarkerName(String name)
  {
    props.str("basemarker", name);
  }

  protected void addStyleDependencies(Collection<String> names)
  {
    // The base marker is added before the dependencies the bucket model reports.
    names.add(getBaseMarkerName());
    super.addStyleDependencies(names);
  }

  public int getStartSize()
  {
    // The cast truncates toward zero, so a stored 7.9 comes back as 7; getDoubleStartSize gives
    // the exact value.
    return (int)getDoubleStartSize();
  }

  public double getDoubleStartSize()
  {
    return props.getNum("startsize", 0);
  }

  public void setStartSize(int size)
  {
    props.setNum("startsize", size);
  }

  public void setStartSize(double size)
  {
    props.setNum("startsize", size);
  }

  public int getIncrement()
  {
    // Truncates like getStartSize: a stored 2.5 reads as 2.
    return (int)getDoubleIncrement();
  }

  public double getDoubleIncrement()
  {
    return props.getNum("increment", 0);
  }

  public void setIncrement(int increment)
  {
    props.setNum("increment", increment);
  }

  public void setIncrement(double increment)
  {
    props.setNum("increment", increment);
  }

  /** The unit of the start size and increment; null means pixels. */
  public String getSizesUnit()
  {
    return props.str("size-unit");
  }

  public void setSizesUnit(String unit)
  {
    props.str("size-unit", unit);
  }
}
