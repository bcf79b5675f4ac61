/*
 * Converts between java.awt.Color and the text forms colors are stored in: writes "#RRGGBB", and
 * parses hex, "0x" and named colors, or comma-separated red, green, blue and alpha numbers. All
 * methods are static and the class cannot be instantiated. The parsers return null for text they
 * cannot read instead of throwing.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Conversions between colors and the text forms that style definitions and
 * settings hold them in.
 */
public class StyleUtils
{
  private StyleUtils()
  {
  }

  /**
   * The color as "#RRGGBB" (upper case hex digits, no alpha). A null color
   * gives null.
   */
  public static String getHexadecimalString(Color c)
  {
    if (c == null)
      return null;
    // Each channel is padded to two upper-case digits, so Color(10, 200, 255) gives "#0AC8FF".
    // Alpha is dropped, so passing the result back through getColor gives an opaque color.
    return String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
  }

  /**
   * Reads a color written as "#RRGGBB", "#AARRGGBB", "0xRRGGBB" or as a color
   * name ("red", "lightGray", ...). Gives null when the text is none of these.
   */
  public static Color getColor(String s)
  {
    if (s == null)
      return null;
    String t = s.trim();
    String hex = null;
    if (t.startsWith("#"))
      hex = t.substring(1);
    else if (t.startsWith("0x") || t.startsWith("0X"))
      hex = t.substring(2);
    if (hex != null)
    {
      try
      {
        // Six digits go to Color(int), which ignores the top byte and gives an opaque color. Eight
        // digits are parsed as a long because values such as "FF000000" exceed int. The cast then
        // keeps the top byte as alpha, so "#80FF0000" is red with alpha 128.
        if (hex.length() == 6)
          return new Color(Integer.parseInt(hex, 16));
        if (hex.length() == 8)
          return new Color((int)Long.parseLong(hex, 16), true);
      }
      catch (NumberFormatException e)
      {
      }
      // Any other length, or a bad digit, ends here with null; a "#" or "0x" prefix never falls
      // through to the name lookup.
      return null;
    }
    // Names are looked up reflectively among Color's public static Color fields and compared
    // ignoring case, so "RED", "red" and "lightGray" all resolve.
    for (Field f : Color.class.getFields())
    {
      if (Modifier.isStatic(f.getModifiers()) && f.getType() == Color.class &&
          f.getName().equalsIgnoreCase(t))
      {
        try
        {
          return (Color)f.get(null);
        }
        catch (IllegalAccessException e)
        {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Reads a color written as "rgb(r,g,b)" or "r,g,b" (each 0 to 255), with an
   * optional fourth alpha part. Gives null when the text is not of that form.
   */
  public static Color getColorFromRGB(String s)
  {
    if (s == null)
      return null;
    String t = s.trim();
    int open = t.indexOf('(');
    if (open >= 0)
    {
      int close = t.lastIndexOf(')');
      // If ')' is missing or comes before '(', everything after '(' is used. Whatever precedes '('
      // is ignored, so any prefix works, not just "rgb".
      t = t.substring(open + 1, close > open ? close : t.length());
    }
    String[] parts = t.split(",");
    // Three parts give an opaque color and four take alpha from the fourth; "rgb(1,2)" or five
    // parts give null.
    if (parts.length < 3 || parts.length > 4)
      return null;
    try
    {
      int r = Integer.parseInt(parts[0].trim());
      int g = Integer.parseInt(parts[1].trim());
      int b = Integer.parseInt(parts[2].trim());
      int a = parts.length == 4 ? Integer.parseInt(parts[3].trim()) : 255;
      return new Color(r, g, b, a);
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
  }
}
