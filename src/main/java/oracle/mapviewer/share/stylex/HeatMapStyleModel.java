/*
 * Describes a heat map style: the numeric and flag settings live in the property set inherited
 * from StyleModel, while the color stops are held in a field of their own and travel as child
 * elements. writeContent emits one color_stop element per stop, in array order, and readContent
 * rebuilds the array from those elements in document order. Both go through the fill-color helpers
 * of PieChartStyleModel, so the two styles write their colors the same way.
 */
package oracle.mapviewer.share.stylex;

import java.awt.Color;

import java.util.ArrayList;
import java.util.List;

import oracle.mapviewer.share.style.Props;
import oracle.mapviewer.share.style.StyleModel;

import org.w3c.dom.Element;

/**
 * A heat map style: the density of points around each cell of a grid,
 * within a spotlight radius, colored by color stops
 * (&lt;color_stop style="fill:..."/&gt;) in a number of steps.
 */
public class HeatMapStyleModel extends StyleModel
{
  public static final String CLASS = "heat_map";

  /**
   * Held outside the property set and null until set or read; the array given to setColorStops is
   * kept as is, not copied, so later changes the caller makes to it show here.
   */
  private Color[] colorStops;

  public HeatMapStyleModel()
  {
  }

  public int getType()
  {
    return TYPE_ADVANCED;
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  public Color[] getColorStops()
  {
    return colorStops;
  }

  public void setColorStops(Color[] stops)
  {
    colorStops = stops;
  }

  /** The theme whose area the heat map is limited to, or null. */
  public String getContainerThemeName()
  {
    return props.str("container-theme");
  }

  public void setContainerThemeName(String name)
  {
    props.str("container-theme", name);
  }

  public double getSpotLightRadius()
  {
    return props.getNum("spotlight-radius", 0);
  }

  public void setSpotLightRadius(double radius)
  {
    props.setNum("spotlight-radius", radius);
  }

  /** The unit of the spotlight radius; null means pixels. */
  public String getSpotLightRadiusUnit()
  {
    return props.str("spotlight-radius-unit");
  }

  public void setSpotLightRadiusUnit(String unit)
  {
    props.str("spotlight-radius-unit", unit);
  }

  public double getGridSampleFactor()
  {
    // Defaults to 1 when unset, unlike the other numbers here, which default to 0.
    return props.getNum("grid-sample-factor", 1);
  }

  public void setGridSampleFactor(double factor)
  {
    props.setNum("grid-sample-factor", factor);
  }

  public int getNumSteps()
  {
    return props.integer("steps", 0);
  }

  public void setNumSteps(int steps)
  {
    props.setNum("steps", steps);
  }

  /** The opacity of the heat map, 0 to 255. */
  public int getAlpha()
  {
    // 255 is the default, so an unset alpha reads as the top of its range.
    return props.integer("alpha", 255);
  }

  public void setAlpha(int alpha)
  {
    props.setNum("alpha", alpha);
  }

  /** The density algorithm (the heat map editor's algorithm index). */
  public int getMethod()
  {
    return props.integer("method", 0);
  }

  public void setMethod(int method)
  {
    props.setNum("method", method);
  }

  public double getMaxPointsInSpotlight()
  {
    return props.getNum("max-points-in-spotlight", 0);
  }

  public void setMaxPointsInSpotlight(double max)
  {
    props.setNum("max-points-in-spotlight", max);
  }

  public boolean isGlobalCellValueRangeEnforced()
  {
    return props.getBool("global-cell-value-range", false);
  }

  public void setGlobalCellValueRangeEnforced(boolean enforced)
  {
    props.setBool("global-cell-value-range", enforced);
  }

  protected void writeContent(StringBuilder sb)
  {
    // No stops means no child elements at all, rather than an empty list of them.
    if (colorStops == null)
      return;
    for (Color c : colorStops)
      PieChartStyleModel.writeItem(sb, "color_stop", null, c);
  }

  protected void readContent(Element g)
  {
    List<Element> stops = children(g, "color_stop");
    // With no color_stop children the current stops are kept rather than cleared, so reading into
    // a model that already has stops leaves them in place.
    if (stops.isEmpty())
      return;
    List<Color> list = new ArrayList<Color>();
    for (Element e : stops)
      list.add(PieChartStyleModel.readColor(e));
    colorStops = list.toArray(new Color[list.size()]);
  }
}
