/*
 * Binds the alignment and multi-line settings of the textlayout element as XML attributes.
 */
package oracle.sdovis.text.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The &lt;textlayout&gt; of annotation text attributes: alignment and multi-line layout.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "textlayout")
public class Textlayout {

  /**
   * The three alignment strings have no default: their getters return null when the attribute is
   * absent, so callers must choose their own.
   */
  @XmlAttribute protected String horizontalAlignment;
  @XmlAttribute protected String verticalAlignment;
  @XmlAttribute protected String multilineJustification;
  @XmlAttribute protected Float multilineSpacing;

  public String getHorizontalAlignment() { return horizontalAlignment; }
  public void setHorizontalAlignment(String v) { horizontalAlignment = v; }
  public String getVerticalAlignment() { return verticalAlignment; }
  public void setVerticalAlignment(String v) { verticalAlignment = v; }
  public String getMultilineJustification() { return multilineJustification; }
  public void setMultilineJustification(String v) { multilineJustification = v; }
  /**
   * Of these settings only the spacing has a fallback, which is 0.
   */
  public float getMultilineSpacing() { return multilineSpacing == null ? 0f : multilineSpacing; }
  public void setMultilineSpacing(float v) { multilineSpacing = v; }
}
