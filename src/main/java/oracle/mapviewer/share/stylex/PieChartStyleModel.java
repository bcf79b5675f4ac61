/*
 * Describes a pie chart style: radius, radius unit and stroke color sit in the inherited property
 * set, and the slices are an array that is written as slice child elements and read back from
 * them. The static helpers writeSlices, readSlices, writeItem and readColor are also used by
 * VariablePieChartStyleModel and HeatMapStyleModel, so a change to their markup changes all three
 * styles.
 */
package oracle.mapviewer.share.stylex;

import java.awt.Color;

import java.util.ArrayList;
import java.util.List;

import oracle.mapviewer.share.style.Props;
import oracle.mapviewer.share.style.StyleModel;

import org.w3c.dom.Element;

/**
 * A pie chart style: a pie of a radius whose slices show the values of
 * columns, each slice (&lt;slice name="..." style="fill:..."/&gt;) in its
 * color, outlined with a stroke color.
 */
public class PieChartStyleModel extends StyleModel
{
  public static final String CLASS = "pie_chart";

  /**
   * Never null: it starts empty, setPieSlices turns null into an empty array, and readSlices
   * always returns an array.
   */
  private PieSliceInfo[] pieSlices = new PieSliceInfo[0];

  public int getType()
  {
    return TYPE_ADVANCED;
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  public double getPieRadius()
  {
    return props.getNum("radius", 0);
  }

  public void setPieRadius(double radius)
  {
    props.setNum("radius", radius);
  }

  /** The unit of the radius; null means pixels. */
  public String getPieRadiusUnit()
  {
    return props.str("radius-unit");
  }

  public void setPieRadiusUnit(String unit)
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
    // An index outside 0 to getNumSlices() - 1 throws ArrayIndexOutOfBoundsException.
    return pieSlices[i];
  }

  public void setPieSlices(PieSliceInfo[] slices)
  {
    pieSlices = slices == null ? new PieSliceInfo[0] : slices;
  }

  protected void writeContent(StringBuilder sb)
  {
    writeSlices(sb, pieSlices);
  }

  protected void readContent(Element g)
  {
    // Replaces the slices entirely; with no slice children the model ends up with none.
    pieSlices = readSlices(g);
  }

  static void writeSlices(StringBuilder sb, PieSliceInfo[] slices)
  {
    for (PieSliceInfo s : slices)
      writeItem(sb, "slice", s.getName(), s.getColor());
  }

  static PieSliceInfo[] readSlices(Element g)
  {
    List<PieSliceInfo> list = new ArrayList<PieSliceInfo>();
    for (Element e : children(g, "slice"))
      list.add(new PieSliceInfo(attr(e, "name"), readColor(e)));
    return list.toArray(new PieSliceInfo[list.size()]);
  }

  /** Writes &lt;tag name="..." style="fill:#RRGGBB"/&gt;. */
  static void writeItem(StringBuilder sb, String tag, String name, Color color)
  {
    // A fresh property set holds only the fill color, so toCss yields just that one property.
    Props p = new Props();
    p.color("fill", color);
    sb.append('<').append(tag);
    attr(sb, "name", name);
    // The style attribute is left out when the set is still empty after the color is put in it.
    if (!p.isEmpty())
      attr(sb, "style", p.toCss());
    sb.append("/>\n");
  }

  static Color readColor(Element e)
  {
    Props p = new Props();
    // Parses the style attribute as CSS and keeps only its fill; any other property in it is
    // ignored.
    p.readCss(attr(e, "style"));
    return p.color("fill");
  }
}
