/*
 * Binds the textStyle element, with each field an XML attribute of the same name. A field stays
 * null when its attribute is absent, and the getters supply defaults instead, so XML written back
 * leaves out attributes that were never set.
 */
package oracle.sdovis.text.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The &lt;textStyle&gt; of annotation text attributes: font, fill, stroke and spacing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "textStyle")
public class TextStyle {

  /**
   * Numbers and enums are boxed so that an absent attribute shows as null. The setters take
   * primitives, so once a value is set they cannot make it absent again.
   */
  @XmlAttribute protected String fontFamily;
  @XmlAttribute protected Float fontSize;
  @XmlAttribute protected String fontWeight;
  @XmlAttribute protected FontStyle fontStyle;
  @XmlAttribute protected String fill;
  @XmlAttribute protected Float fillOpacity;
  @XmlAttribute protected String stroke;
  @XmlAttribute protected Float strokeOpacity;
  @XmlAttribute protected Float strokeWidth;
  @XmlAttribute protected TextDecoration textDecoration;
  @XmlAttribute protected String letterSpacing;
  @XmlAttribute protected String wordSpacing;

  public String getFontFamily() { return fontFamily; }
  public void setFontFamily(String v) { fontFamily = v; }
  /**
   * Defaults when absent: font size 12, weight "normal", style NORMAL, fill "black", both
   * opacities 1, stroke "none", stroke width 1, decoration NONE, and both spacings the string "0".
   */
  public float getFontSize() { return fontSize == null ? 12f : fontSize; }
  public void setFontSize(float v) { fontSize = v; }
  public String getFontWeight() { return fontWeight == null ? "normal" : fontWeight; }
  public void setFontWeight(String v) { fontWeight = v; }
  public FontStyle getFontStyle() { return fontStyle == null ? FontStyle.NORMAL : fontStyle; }
  public void setFontStyle(FontStyle v) { fontStyle = v; }
  /**
   * The fill and stroke defaults are returned as plain strings; nothing here parses them.
   */
  public String getFill() { return fill == null ? "black" : fill; }
  public void setFill(String v) { fill = v; }
  public float getFillOpacity() { return fillOpacity == null ? 1f : fillOpacity; }
  public void setFillOpacity(float v) { fillOpacity = v; }
  public String getStroke() { return stroke == null ? "none" : stroke; }
  public void setStroke(String v) { stroke = v; }
  public float getStrokeOpacity() { return strokeOpacity == null ? 1f : strokeOpacity; }
  public void setStrokeOpacity(float v) { strokeOpacity = v; }
  public float getStrokeWidth() { return strokeWidth == null ? 1f : strokeWidth; }
  public void setStrokeWidth(float v) { strokeWidth = v; }
  public TextDecoration getTextDecoration() { return textDecoration == null ? TextDecoration.NONE : textDecoration; }
  public void setTextDecoration(TextDecoration v) { textDecoration = v; }
  public String getLetterSpacing() { return letterSpacing == null ? "0" : letterSpacing; }
  public void setLetterSpacing(String v) { letterSpacing = v; }
  public String getWordSpacing() { return wordSpacing == null ? "0" : wordSpacing; }
  public void setWordSpacing(String v) { wordSpacing = v; }
}
