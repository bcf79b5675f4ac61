/*
 * Spreads one line style over five key-value stores: the inherited props holds the overall line
 * and its marker, and base, parallel, hashmark and pattern hold the parts. writeContent turns each
 * non-empty part store into one element whose keys become its style attribute. readContent sends
 * each element back to its store by tag and class attribute. Getters fill in defaults for unset
 * keys, and units are separate string keys, so widths can be paired with them into SizeDefinition
 * values.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;

import java.util.Arrays;
import java.util.Collection;

import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.SizeDefinition;

import org.w3c.dom.Element;

/**
 * A line style: an overall line (color, width, cap, join, an optional marker
 * along it), a center ("base") line with an optional dash pattern and hash
 * marks, parallel ("wing") lines on both sides, and an optional pattern of
 * markers repeated along the line. Each part is one element of the
 * definition: &lt;line class="base"/&gt;, &lt;line class="parallel"/&gt;,
 * &lt;line class="hashmark"/&gt; and &lt;marker_pattern/&gt;.
 */
public class LineStyleModel extends StyleModel
{
  static final String CLASS = "line";

  /** Where the overall marker is drawn when it is repeated. */
  public static final String MULTIMARKER_NONE = "none";
  /**
   * These values are stored as plain strings under "multiple-marker-position"; nothing checks that
   * a value being set is one of them.
   */
  public static final String MULTIMARKER_ALONG_PATH = "along_path";
  public static final String MULTIMARKER_END_POINTS = "end_points";
  public static final String MULTIMARKER_ALL_POINTS = "all_points";

  /**
   * Each part store becomes its own element, so its keys can reuse names from props, such as
   * "fill" or "stroke-width", without clashing.
   */
  private final Props base = new Props();
  private final Props parallel = new Props();
  private final Props hashmark = new Props();
  private final Props pattern = new Props();

  public int getType()
  {
    return TYPE_LINE;
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  // overall line

  public Color getFillColor()
  {
    return props.color("fill");
  }

  public void setFillColor(Color c)
  {
    props.color("fill", c);
  }

  public float getLineWidth()
  {
    // The overall width defaults to 1 when unset, while the center and wing widths default to 0.
    return (float)props.getNum("stroke-width", 1.0);
  }

  public void setLineWidth(float width)
  {
    props.setNum("stroke-width", width);
  }

  public void setLineWidthUnit(String unit)
  {
    props.str("width-unit", unit);
  }

  public SizeDefinition getLineWidthSize()
  {
    // Pairs the width with the "width-unit" key. An unset unit gives null, which SizeDefinition
    // treats as pixels; a width of 3 with unit "m" means 3 metres on the ground.
    return new SizeDefinition(getLineWidth(), props.str("width-unit"));
  }

  /** The end cap, as java.awt.BasicStroke codes: 0 butt, 1 round, 2 square. */
  public int getCap()
  {
    // Cap and join both read as 1 when unset.
    return props.integer("stroke-linecap", 1);
  }

  public void setCap(int cap)
  {
    props.setNum("stroke-linecap", cap);
  }

  /** The join, as java.awt.BasicStroke codes: 0 miter, 1 round, 2 bevel. */
  public int getJoin()
  {
    return props.integer("stroke-linejoin", 1);
  }

  public void setJoin(int join)
  {
    props.setNum("stroke-linejoin", join);
  }

  public boolean isCased()
  {
    return props.getBool("cased", false);
  }

  public void setCased(boolean cased)
  {
    props.setBool("cased", cased);
  }

  public String getMarkerStyleName()
  {
    return props.str("marker-name");
  }

  public void setMarkerStyleName(String name)
  {
    props.str("marker-name", name);
  }

  public float getMarkerWidth()
  {
    // Marker width, height and maximum size read as 0 when unset.
    return (float)props.getNum("marker-width", 0);
  }

  public void setMarkerWidth(float w)
  {
    props.setNum("marker-width", w);
  }

  public float getMarkerHeight()
  {
    return (float)props.getNum("marker-height", 0);
  }

  public void setMarkerHeight(float h)
  {
    props.setNum("marker-height", h);
  }

  public String getMarkerSizeUnit()
  {
    return props.str("marker-size-unit");
  }

  public void setMarkerSizeUnit(String unit)
  {
    props.str("marker-size-unit", unit);
  }

  public int getMarkerMaxSizeInPx()
  {
    return props.integer("marker-max-size", 0);
  }

  public void setMarkerMaxSizeInPx(int max)
  {
    props.setNum("marker-max-size", max);
  }

  /** Where along the line (0 start to 1 end) the marker is drawn. */
  public double getMarkerPosition()
  {
    // When unset, the marker sits at 0.5, halfway along the line.
    return props.getNum("marker-position", 0.5);
  }

  public void setMarkerPosition(double position)
  {
    props.setNum("marker-position", position);
  }

  public boolean isMultipleMarker()
  {
    return props.getBool("multiple-marker", false);
  }

  public void setMultipleMarker(boolean multiple)
  {
    props.setBool("multiple-marker", multiple);
  }

  /** One of the MULTIMARKER_ constants. */
  public String getMultipleMarkerPosition()
  {
    String p = props.str("multiple-marker-position");
    // An unset position reads as MULTIMARKER_NONE rather than null.
    return p == null ? MULTIMARKER_NONE : p;
  }

  public void setMultipleMarkerPosition(String position)
  {
    props.str("multiple-marker-position", position);
  }

  // center (base) line

  public Color getCenterLineColor()
  {
    return base.color("fill");
  }

  public void setCenterLineColor(Color c)
  {
    base.color("fill", c);
  }

  public float getCenterLineWidth()
  {
    return (float)base.getNum("stroke-width", 0);
  }

  public void setCenterLineWidth(float width)
  {
    base.setNum("stroke-width", width);
  }

  public void setCenterLineWidthUnit(String unit)
  {
    base.str("width-unit", unit);
  }

  public SizeDefinition getCenterLineWidthSize()
  {
    // Works like getLineWidthSize but over the base store, so the center line's unit is
    // independent of the overall line's.
    return new SizeDefinition(getCenterLineWidth(), base.str("width-unit"));
  }

  public float[] getCenterLineDashPattern()
  {
    // The dash array goes through the store's float-array accessor, and its unit is a separate
    // "dash-unit" key.
    return base.floats("stroke-dasharray");
  }

  public void setCenterLineDashPattern(float[] dash)
  {
    base.floats("stroke-dasharray", dash);
  }

  public String getCenterLineDashPatternUnit()
  {
    return base.str("dash-unit");
  }

  public void setCenterLineDashPatternUnit(String unit)
  {
    base.str("dash-unit", unit);
  }

  // hash marks (on the center line)

  public boolean isHashMarkEnabled()
  {
    // Hash marks are off unless enabled, and their stroke, length, gap and unit keys live in their
    // own store.
    return hashmark.getBool("enabled", false);
  }

  public void setHashMarkEnabled(boolean enabled)
  {
    hashmark.setBool("enabled", enabled);
  }

  public Color getHashMarkColor()
  {
    return hashmark.color("stroke");
  }

  public void setHashMarkColor(Color c)
  {
    hashmark.color("stroke", c);
  }

  public void setHashMarkWidth(float width)
  {
    hashmark.setNum("stroke-width", width);
  }

  public float getHashMarkLength()
  {
    return (float)hashmark.getNum("length", 0);
  }

  public void setHashMarkLength(float length)
  {
    hashmark.setNum("length", length);
  }

  public float getHashMarkGap()
  {
    return (float)hashmark.getNum("gap", 0);
  }

  public void setHashMarkGap(float gap)
  {
    hashmark.setNum("gap", gap);
  }

  public String getHashMarkUnit()
  {
    return hashmark.str("unit");
  }

  public void setHashMarkUnit(String unit)
  {
    hashmark.str("unit", unit);
  }

  // parallel (wing) lines

  public Color getWingColor()
  {
    return parallel.color("fill");
  }

  public void setWingColor(Color c)
  {
    parallel.color("fill", c);
  }

  public float getWingWidth()
  {
    return (float)parallel.getNum("stroke-width", 0);
  }

  public void setWingWidth(float width)
  {
    parallel.setNum("stroke-width", width);
  }

  public String getWingWidthUnit()
  {
    return parallel.str("width-unit");
  }

  public void setWingWidthUnit(String unit)
  {
    parallel.str("width-unit", unit);
  }

  public float[] getWingDashPattern()
  {
    return parallel.floats("stroke-dasharray");
  }

  public void setWingDashPattern(float[] dash)
  {
    parallel.floats("stroke-dasharray", dash);
  }

  public String getWingDashPatternUnit()
  {
    return parallel.str("dash-unit");
  }

  public void setWingDashPatternUnit(String unit)
  {
    parallel.str("dash-unit", unit);
  }

  // marker pattern

  /** The names of the marker styles repeated along the line, or null for none. */
  public String[] getMpMarkerStyles()
  {
    // The names are kept as one comma-joined string and split back on commas, so {"A","B"}
    // round-trips through "A,B", and a name that contains a comma comes back as two names.
    String s = pattern.str("markers");
    return s == null ? null : s.split(",");
  }

  public void setMpMarkerStyles(String[] names)
  {
    // The comma separator here must match the split in getMpMarkerStyles.
    pattern.str("markers", names == null ? null : String.join(",", names));
  }

  public float getMpInterval()
  {
    return (float)pattern.getNum("interval", 0);
  }

  public void setMpInterval(float interval)
  {
    pattern.setNum("interval", interval);
  }

  public String getMpIntervalUnit()
  {
    return pattern.str("interval-unit");
  }

  public void setMpIntervalUnit(String unit)
  {
    pattern.str("interval-unit", unit);
  }

  public float getMpStartingOffset()
  {
    return (float)pattern.getNum("start-offset", 0);
  }

  public void setMpStartingOffset(float offset)
  {
    pattern.setNum("start-offset", offset);
  }

  public String getMpStartingOffsetUnit()
  {
    return pattern.str("start-offset-unit");
  }

  public void setMpStartingOffsetUnit(String unit)
  {
    pattern.str("start-offset-unit", unit);
  }

  /** The width of the pattern's markers; -1 when they keep their own size. */
  public double getMpMarkerWidth()
  {
    // For the pattern, -1 means the size is unset, whereas the overall marker's size defaults to
    // 0.
    return pattern.getNum("marker-width", -1);
  }

  public void setMpMarkerWidth(double w)
  {
    pattern.setNum("marker-width", w);
  }

  public double getMpMarkerHeight()
  {
    return pattern.getNum("marker-height", -1);
  }

  public void setMpMarkerHeight(double h)
  {
    pattern.setNum("marker-height", h);
  }

  public String getMpMarkerUnit()
  {
    return pattern.str("marker-size-unit");
  }

  public void setMpMarkerUnit(String unit)
  {
    pattern.str("marker-size-unit", unit);
  }

  public int getMpMarkerMaxSizeInPx()
  {
    // Reads "marker-max-size" from the pattern store, a key separate from the overall marker's
    // maximum size in props.
    return pattern.integer("marker-max-size", 0);
  }

  protected void addStyleDependencies(Collection<String> names)
  {
    // The overall marker name is added even when unset, so names may receive null; every pattern
    // marker name follows in order.
    names.add(getMarkerStyleName());
    String[] mp = getMpMarkerStyles();
    if (mp != null)
      names.addAll(Arrays.asList(mp));
  }

  protected void writeContent(StringBuilder sb)
  {
    // Elements are written in the order base, parallel, hashmark, then marker pattern; reading
    // matches them by class, not by position.
    writeLine(sb, "line", "base", base);
    writeLine(sb, "line", "parallel", parallel);
    writeLine(sb, "line", "hashmark", hashmark);
    // The marker pattern is written only when marker names are set, so interval, offset or size
    // keys stored without names are not written out.
    if (getMpMarkerStyles() != null)
      writeLine(sb, "marker_pattern", null, pattern);
  }

  private static void writeLine(StringBuilder sb, String tag, String cls, Props p)
  {
    // A part with no keys set writes no element at all.
    if (p.isEmpty())
      return;
    sb.append('<').append(tag);
    attr(sb, "class", cls);
    // All of the part's keys go into a single style attribute through toCss, which readCss parses
    // back when reading.
    attr(sb, "style", p.toCss());
    sb.append("/>\n");
  }

  protected void readContent(Element g)
    throws OMSException
  {
    // Each line child goes into the store named by its class attribute, and readCss fills the
    // Props objects this instance already holds.
    for (Element e : children(g, "line"))
    {
      String cls = e.getAttribute("class");
      Props p = "base".equals(cls) ? base : "parallel".equals(cls) ? parallel :
        "hashmark".equals(cls) ? hashmark : null;
      // Any other class stops the read with OMSException. That includes a line with no class
      // attribute, for which DOM getAttribute returns an empty string.
      if (p == null)
        throw new OMSException("Unknown line class: " + cls);
      p.readCss(e.getAttribute("style"));
    }
    // The pattern is read only when a marker_pattern child exists; otherwise the pattern store is
    // left as it was.
    Element mp = child(g, "marker_pattern");
    if (mp != null)
      pattern.readCss(mp.getAttribute("style"));
  }
}
