/*
 * Binds the textAttributes element to its two optional children, with JAXB reading and writing the
 * fields directly.
 */
package oracle.sdovis.text.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The &lt;textAttributes&gt; of annotation text: a text style and a text layout.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "textAttributesType", propOrder = { "textStyle", "textlayout" })
public class TextAttributesType {

  // propOrder puts textStyle before textlayout in written XML; either one is null when its element
  // is absent.
  protected TextStyle textStyle;
  protected Textlayout textlayout;

  public TextStyle getTextStyle() { return textStyle; }
  public void setTextStyle(TextStyle v) { textStyle = v; }
  public Textlayout getTextlayout() { return textlayout; }
  public void setTextlayout(Textlayout v) { textlayout = v; }
}
