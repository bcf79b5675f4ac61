/*
 * Maps the XML values normal and italics of fontStyle to enum constants for JAXB.
 */
package oracle.sdovis.text.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The fontStyle attribute of an annotation text style.
 */
@XmlType(name = "fontStyle")
@XmlEnum
public enum FontStyle {
  @XmlEnumValue("normal") NORMAL,
  @XmlEnumValue("italics") ITALICS
}
