/*
 * Maps textDecoration attribute values to enum constants; the XML value line-through becomes
 * LINE_THROUGH, since a Java name cannot hold a hyphen.
 */
package oracle.sdovis.text.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The textDecoration attribute of an annotation text style.
 */
@XmlType(name = "textDecoration")
@XmlEnum
public enum TextDecoration {
  @XmlEnumValue("none") NONE,
  @XmlEnumValue("underline") UNDERLINE,
  @XmlEnumValue("overline") OVERLINE,
  @XmlEnumValue("line-through") LINE_THROUGH
}
