/*
 * A bar chart style whose size, value range, axis and stroke settings live in the inherited props
 * store, while its bars are held in an array. The bars are written and read as bar elements
 * through PieChartStyleModel's writeItem and readColor, so both chart styles share that element
 * form. readContent replaces the whole bar array.
 */
package oracle.mapviewer.share.stylex;

import java.awt.Color;

import java.util.ArrayList;
import java.util.List;

import oracle.mapviewer.share.style.StyleModel;

import org.w3c.dom.Element;

/**
 * A bar chart style: a chart of a width and height whose bars
 * (&lt;bar name="..." style="fill:..."/&gt;) show the values of columns
 * between a minimum and a maximum value, with an optional x axis.
 */
public class BarChartStyleModel extends StyleModel
{
  public static final String CLASS = "bar_chart";

  /**
   * Never null: setBars turns null into an empty array and readContent always assigns an array, so
   * writeContent loops without a check.
   */
  private BarInfo[] bars = new BarInfo[0];

  public int getType()
  {
    return TYPE_ADVANCED;
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  public BarInfo[] getBars()
  {
    // Returns the array itself, so changes to its elements change the style.
    return bars;
  }

  public void setBars(BarInfo[] bars)
  {
    this.bars = bars == null ? new BarInfo[0] : bars;
  }

  public BarInfo getBarInfo(int i)
  {
    // The index is not checked; an out-of-range index throws ArrayIndexOutOfBoundsException.
    return bars[i];
  }

  public double getDoubleWidth()
  {
    // The width defaults to 0 when unset.
    return props.getNum("width", 0);
  }

  public void setWidth(float width)
  {
    props.setNum("width", width);
  }

  public void setWidth(int width)
  {
    props.setNum("width", width);
  }

  public double getDoubleHeight()
  {
    return props.getNum("height", 0);
  }

  public void setHeight(float height)
  {
    props.setNum("height", height);
  }

  public void setHeight(int height)
  {
    props.setNum("height", height);
  }

  /** The unit of the width and height; null means pixels. */
  public String getSizeUnit()
  {
    return props.str("size-unit");
  }

  public void setSizeUnit(String unit)
  {
    props.str("size-unit", unit);
  }

  public double getMinValue()
  {
    // NaN when unset, so "no range" differs from 0. Test it with Double.isNaN, since NaN never
    // equals itself.
    return props.getNum("min-value", Double.NaN);
  }

  public double getMaxValue()
  {
    return props.getNum("max-value", Double.NaN);
  }

  public void setMinMaxValues(double min, double max)
  {
    props.setNum("min-value", min);
    props.setNum("max-value", max);
  }

  /** Whether all charts share one scale (the minimum and maximum values). */
  public boolean isShareScale()
  {
    return props.getBool("share-scale", false);
  }

  public void setShareScale(boolean share)
  {
    props.setBool("share-scale", share);
  }

  public boolean isShowXAxis()
  {
    return props.getBool("show-x-axis", false);
  }

  public void setShowXAxis(boolean show)
  {
    props.setBool("show-x-axis", show);
  }

  public Color getStrokeColor()
  {
    return props.color("stroke");
  }

  public void setStrokeColor(Color c)
  {
    props.color("stroke", c);
  }

  protected void writeContent(StringBuilder sb)
  {
    for (BarInfo b : bars)
      PieChartStyleModel.writeItem(sb, "bar", b.getName(), b.getColor());
  }

  protected void readContent(Element g)
  {
    List<BarInfo> list = new ArrayList<BarInfo>();
    for (Element e : children(g, "bar"))
    {
      BarInfo b = new BarInfo();
      b.setName(attr(e, "name"));
      b.setColor(PieChartStyleModel.readColor(e));
      list.add(b);
    }
    // The bars keep the document order of the bar elements.
    bars = list.toArray(new BarInfo[list.size()]);
  }
}
