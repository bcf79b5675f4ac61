/*
 * Combines the bucket handling of AbstractBucketStyleModel with pie slices: start radius,
 * increment, radius unit and stroke color live in the inherited property set, and the slices are a
 * local array. Its markup reuses PieChartStyleModel's slice helpers, so slices are written and
 * read exactly as for a plain pie chart, followed by whatever the bucket model writes.
 */
package oracle.mapviewer.share.stylex;

import java.awt.Color;

import oracle.mapviewer.share.OMSException;

import org.w3c.dom.Element;

/**
 * A variable pie chart style: pie charts whose radius grows by the increment
 * from the start radius, bucket by bucket.
 */
public class VariablePieChartStyleModel extends AbstractBucketStyleModel
{
  public static final String CLASS = "variable_pie_chart";

  /**
   * Never null: it starts empty and setPieSlices maps null to an empty array.
   */
  private PieSliceInfo[] pieSlices = new PieSliceInfo[0];

  public VariablePieChartStyleModel()
  {
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  public double getDoubleStartRadius()
  {
    // Read as a double whether it was stored through the float or the int overload; 0 is passed as
    // the default.
    return props.getNum("start-radius", 0);
  }

  public void setStartRadius(float radius)
  {
    props.setNum("start-radius", radius);
  }

  public void setStartRadius(int radius)
  {
    props.setNum("start-radius", radius);
  }

  public double getDoubleIncrement()
  {
    return props.getNum("increment", 0);
  }

  public void setIncrement(float increment)
  {
    props.setNum("increment", increment);
  }

  public void setIncrement(int increment)
  {
    props.setNum("increment", increment);
  }

  /** The unit of the radius and increment; null means pixels. */
  public String getRadiusUnit()
  {
    return props.str("radius-unit");
  }

  public void setRadiusUnit(String unit)
  {
    props.str("radius-unit", unit);
  }

  public Color getStrokeColor()
  {
    return props.color("stroke");
  }

  public void setStrokeColor(Color c)
  {
    props.color("stroke", c);
  }

  public int getNumSlices()
  {
    return pieSlices.length;
  }

  public PieSliceInfo getPieSlice(int i)
  {
    return pieSlices[i];
  }

  public void setPieSlices(PieSliceInfo[] slices)
  {
    pieSlices = slices == null ? new PieSliceInfo[0] : slices;
  }

  protected void writeContent(StringBuilder sb)
  {
    // Slices are written before the bucket content, so the slice elements come first among the
    // children.
    PieChartStyleModel.writeSlices(sb, pieSlices);
    super.writeContent(sb);
  }

  protected void readContent(Element g)
    throws OMSException
  {
    // Always replaces the slices, with an empty array when there are none, and then lets the
    // bucket model read its own children; an OMSException from that second step leaves the new
    // slices in place.
    pieSlices = PieChartStyleModel.readSlices(g);
    super.readContent(g);
  }
}
