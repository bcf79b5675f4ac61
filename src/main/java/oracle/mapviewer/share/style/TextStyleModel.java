/*
 * Keeps a text style's settings in the inherited props store under names such as "font-family" and
 * "halo-width"; each getter supplies its own default when a key is unset. The font is assembled
 * from separate family, weight, style and size entries, so setFont and setFontSize together define
 * it. Labeling hints live in their own LabelingHints object; writeContent saves them as a
 * labeling_hints element and readContent refills them.
 */
package oracle.mapviewer.share.style;

import java.awt.Color;
import java.awt.Font;

import java.util.Collection;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.SizeDefinition;

import org.w3c.dom.Element;

/**
 * A text (label) style: font, size, color, halo, background, how multiline
 * text is wrapped and aligned, how labels are placed on points and along
 * lines, and the labeling hints.
 */
public class TextStyleModel extends StyleModel
{
  static final String CLASS = "text";

  /**
   * Created with the model and final, so getLabelingHints never returns null and readContent
   * refills this same object rather than replacing it.
   */
  private final LabelingHints labelingHints = new LabelingHints();

  public int getType()
  {
    return TYPE_TEXT;
  }

  protected String getStyleClass()
  {
    return CLASS;
  }

  /** The font, sized in points from the font size when no unit is given. */
  public Font getFont()
  {
    String family = props.str("font-family");
    // Without a family there is no font at all, even if a size, weight or style is stored.
    if (family == null)
      return null;
    int style = Font.PLAIN;
    // Only the exact words "bold" and "italic" (any case) count; any other value, including null,
    // reads as plain.
    if ("bold".equalsIgnoreCase(props.str("font-weight")))
      style |= Font.BOLD;
    if ("italic".equalsIgnoreCase(props.str("font-style")))
      style |= Font.ITALIC;
    // The size is rounded and kept at least 1: the default 12 gives 12, and 0.4 gives 1. The size
    // unit plays no part here.
    return new Font(family, style, Math.max(1, Math.round(getFontSizeValue())));
  }

  /** Sets the font family, weight and style; the size is set with setFontSize. */
  public void setFont(Font font)
  {
    props.str("font-family", font == null ? null : font.getFamily());
    props.str("font-weight", font != null && font.isBold() ? "bold" : null);
    props.str("font-style", font != null && font.isItalic() ? "italic" : null);
  }

  public Color getForeground()
  {
    return props.color("fill");
  }

  public void setForeground(Color c)
  {
    props.color("fill", c);
  }

  public float getFontSizeValue()
  {
    // 12 is used when no size has been stored.
    return (float)props.getNum("font-size", 12);
  }

  public String getFontSizeUnit()
  {
    return props.str("font-size-unit");
  }

  public void setFontSize(float size, String unit)
  {
    props.setNum("font-size", size);
    props.str("font-size-unit", unit);
  }

  public float getMinFontSize()
  {
    return (float)props.getNum("min-font-size", 0);
  }

  public void setMinFontSize(float size)
  {
    props.setNum("min-font-size", size);
  }

  /** The name of the stored TrueType font the text is drawn in, or null. */
  public String getEmbeddedTTFont()
  {
    return props.str("ttf-font");
  }

  public void setEmbeddedTTFont(String name)
  {
    props.str("ttf-font", name);
  }

  protected void addStyleDependencies(Collection<String> names)
  {
    // The embedded TrueType font is stored as a style of its own, so its name is this style's only
    // dependency; it is added even when null.
    names.add(getEmbeddedTTFont());
  }

  public float getLetterSpacing()
  {
    return (float)props.getNum("letter-spacing", 0);
  }

  public void setLetterSpacing(float spacing)
  {
    props.setNum("letter-spacing", spacing);
  }

  public String getTextDecoration()
  {
    return props.str("text-decoration");
  }

  public void setTextDecoration(String decoration)
  {
    props.str("text-decoration", decoration);
  }

  public Color getBackground()
  {
    return props.color("background");
  }

  public void setBackground(Color c)
  {
    props.color("background", c);
  }

  /** Sets the halo width and color; a width of 0 means no halo. */
  public void setHalo(float width, Color c)
  {
    props.setNum("halo-width", width);
    props.color("halo", c);
  }

  /** Sets the halo width, keeping its color. */
  public void setHaloSize(float width)
  {
    props.setNum("halo-width", width);
  }

  public float getHaloWidth()
  {
    return (float)props.getNum("halo-width", 0);
  }

  public Color getHaloColor()
  {
    return props.color("halo");
  }

  public String getHaloWidthUnit()
  {
    return props.str("halo-width-unit");
  }

  public void setHaloWidthUnit(String unit)
  {
    props.str("halo-width-unit", unit);
  }

  public SizeDefinition getHaloSize()
  {
    // Built from the stored width (default 0) and unit (null when unset) on every call.
    return new SizeDefinition(getHaloWidth(), getHaloWidthUnit());
  }

  public boolean isSticky()
  {
    return props.getBool("sticky", false);
  }

  public void setSticky(boolean sticky)
  {
    props.setBool("sticky", sticky);
  }

  public boolean getAllowOverlap()
  {
    return props.getBool("allow-overlap", false);
  }

  public void setAllowOverlap(boolean allow)
  {
    props.setBool("allow-overlap", allow);
  }

  public boolean isHonorNewline()
  {
    return props.getBool("honor-newline", false);
  }

  public void setHonorNewline(boolean honor)
  {
    props.setBool("honor-newline", honor);
  }

  public boolean isAutoTextWrap()
  {
    return props.getBool("auto-wrap", false);
  }

  public void setAutoTextWrap(boolean wrap)
  {
    props.setBool("auto-wrap", wrap);
  }

  /** The width, in characters, at which text is wrapped. */
  public int getWrappingWidth()
  {
    // Read as an int with a default of 0; the setter stores it as a number.
    return props.integer("wrap-width", 0);
  }

  public void setWrappingWidth(int width)
  {
    props.setNum("wrap-width", width);
  }

  public float getMultilineSpacing()
  {
    return (float)props.getNum("line-spacing", 0);
  }

  public void setMultilineSpacing(float spacing)
  {
    props.setNum("line-spacing", spacing);
  }

  public boolean getApplyOPointsHintsToSimplePoints()
  {
    return props.getBool("opoint-hints-on-points", false);
  }

  public void setApplyOPointsHintsToSimplePoints(boolean apply)
  {
    props.setBool("opoint-hints-on-points", apply);
  }

  public boolean isSmartPathFollowing()
  {
    return props.getBool("smart-path-following", false);
  }

  public void setSmartPathFollowing(boolean smart)
  {
    props.setBool("smart-path-following", smart);
  }

  public boolean isStraightLineLabeling()
  {
    return props.getBool("straight-line-labeling", false);
  }

  public void setStraightLineLabeling(boolean straight)
  {
    props.setBool("straight-line-labeling", straight);
  }

  /** The offset in pixels of labels along lines from the line. */
  public int getPathLabelingOffset()
  {
    return props.integer("path-offset", 0);
  }

  public void setPathLabelingOffset(int offset)
  {
    props.setNum("path-offset", offset);
  }

  /** The model's own hint set; changes to it change the style. */
  public LabelingHints getLabelingHints()
  {
    return labelingHints;
  }

  public Object getLabelingHint(String key)
  {
    return labelingHints.get(key);
  }

  /** Sets a hint; a null value removes it. */
  public void setLabelingHint(String key, Object value)
  {
    if (value == null)
      labelingHints.remove(key);
    else
      labelingHints.put(key, value);
  }

  protected void writeContent(StringBuilder sb)
  {
    // A style without hints writes no element, and reading such a definition leaves the hint set
    // empty.
    if (labelingHints.isEmpty())
      return;
    sb.append("<labeling_hints");
    // Only keys listed in LabelingHints.KEYS are written, in that order.
    for (String key : LabelingHints.KEYS)
      attr(sb, key, labelingHints.get(key));
    sb.append("/>\n");
  }

  protected void readContent(Element g)
  {
    // Cleared first so hints from an earlier read do not survive when the new definition has no
    // labeling_hints element.
    labelingHints.clear();
    Element e = child(g, "labeling_hints");
    if (e == null)
      return;
    for (String key : LabelingHints.KEYS)
      labelingHints.putText(key, attr(e, key));
  }
}
