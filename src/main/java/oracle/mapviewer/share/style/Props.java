/*
 * Keeps one element's style-attribute properties as strings in a sorted map and converts them to
 * numbers, booleans, colors and number lists on each access. readCss fills the map from attribute
 * text and toCss writes it back. Getters fall back to the caller's default when a key is absent,
 * and number getters also do so when the text does not parse.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;

import java.io.Serializable;

import java.util.Map;
import java.util.TreeMap;

/**
 * The "name:value;name:value" properties of one element of a style
 * definition (its style attribute), with typed access. A null value removes
 * a property. Colors are written "#RRGGBB", with "NAME-opacity" (0 to 255)
 * beside them when they are not opaque.
 */
public class Props implements Serializable
{
  /**
   * A TreeMap keeps keys sorted, so toCss output, and with it StyleModel.equals and hashCode, does
   * not depend on the order in which properties were set.
   */
  private final TreeMap<String, String> map = new TreeMap<String, String>();

  public boolean isEmpty()
  {
    return map.isEmpty();
  }

  public String str(String key)
  {
    return map.get(key);
  }

  public void str(String key, String value)
  {
    if (value == null)
      map.remove(key);
    else
      map.put(key, value);
  }

  public double getNum(String key, double dflt)
  {
    String v = map.get(key);
    if (v == null)
      return dflt;
    try
    {
      return Double.parseDouble(v.trim());
    }
    catch (NumberFormatException e)
    {
      return dflt;
    }
  }

  public void setNum(String key, double value)
  {
    // A whole number below 1e15 is stored without a fraction, so 15.0 becomes 15 while 2.5 stays
    // 2.5; fractions, larger values, infinity and NaN use Double.toString.
    if (value == Math.rint(value) && Math.abs(value) < 1e15)
      map.put(key, Long.toString((long)value));
    else
      map.put(key, Double.toString(value));
  }

  public int integer(String key, int dflt)
  {
    // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
    return (int)getNum(key, dflt);
  }

  public boolean getBool(String key, boolean dflt)
  {
    String v = map.get(key);
    // Any stored text other than true (case ignored) reads as false, not as the default.
    return v == null ? dflt : Boolean.parseBoolean(v.trim());
  }

  public void setBool(String key, boolean value)
  {
    map.put(key, Boolean.toString(value));
  }

  public Color color(String key)
  {
    // Alpha comes from the separate key NAME-opacity, so fill:#FF0000 with fill-opacity:128 gives
    // red at alpha 128; with no opacity key the color stays opaque.
    Color c = StyleUtils.getColor(map.get(key));
    if (c == null)
      return null;
    int alpha = integer(key + "-opacity", 255);
    return alpha == 255 ? c : new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
  }

  public void color(String key, Color c)
  {
    // An opaque or null color also removes the old opacity key, so a previous alpha does not carry
    // over.
    str(key, StyleUtils.getHexadecimalString(c));
    if (c == null || c.getAlpha() == 255)
      map.remove(key + "-opacity");
    else
      setNum(key + "-opacity", c.getAlpha());
  }

  /** A list of numbers written "a,b,c"; null when the property is not set. */
  public double[] nums(String key)
  {
    return parseNumbers(map.get(key));
  }

  public void nums(String key, double[] values)
  {
    str(key, values == null ? null : joinNumbers(values));
  }

  public float[] floats(String key)
  {
    double[] d = nums(key);
    if (d == null)
      return null;
    float[] f = new float[d.length];
    for (int i = 0; i < d.length; i++)
      f[i] = (float)d[i];
    return f;
  }

  public void floats(String key, float[] values)
  {
    double[] d = null;
    if (values != null)
    {
      d = new double[values.length];
      for (int i = 0; i < values.length; i++)
        d[i] = values[i];
    }
    nums(key, d);
  }

  public static double[] parseNumbers(String s)
  {
    if (s == null)
      return null;
    // Trimming first keeps split from producing an empty first token; blank text gives an empty
    // array, not null.
    String t = s.trim();
    if (t.length() == 0)
      return new double[0];
    // Commas, whitespace or runs of both separate the numbers, so "1, 2 3" gives {1, 2, 3}; a
    // token that is not a number throws NumberFormatException.
    String[] parts = t.split("[,\\s]+");
    double[] d = new double[parts.length];
    for (int i = 0; i < parts.length; i++)
      d[i] = Double.parseDouble(parts[i]);
    return d;
  }

  public static String joinNumbers(double[] values)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < values.length; i++)
    {
      if (i > 0)
        sb.append(',');
      // Double.toString writes 1 as 1.0, so parseNumbers reads back the same values.
      sb.append(values[i]);
    }
    return sb.toString();
  }

  /** The properties as the text of a style attribute. */
  public String toCss()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> e : map.entrySet())
    {
      // Entries are joined with ; and no spaces, for example fill:#FF0000;width:15.
      if (sb.length() > 0)
        sb.append(';');
      sb.append(e.getKey()).append(':').append(e.getValue());
    }
    return sb.toString();
  }

  /** Reads the properties of a style attribute; blank parts are skipped. */
  public void readCss(String css)
  {
    // Replaces every existing property instead of merging; a null css leaves the map empty.
    map.clear();
    if (css == null)
      return;
    for (String part : css.split(";"))
    {
      int colon = part.indexOf(':');
      // A part with no colon, or one that starts with a colon, has no key and is dropped; only the
      // first colon splits, so a value may contain colons.
      if (colon <= 0)
        continue;
      map.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
    }
  }
}
