/*
 * Binds an OWS code: the element's text becomes value through XmlValue, and the optional codeSpace
 * attribute is kept alongside. The type lives in the OWS namespace, so elements that use it
 * declare that namespace themselves.
 */
package oracle.lbs.wmts.v100.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * ows:CodeType, a name with an optional code space (used by ows:Identifier).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CodeType", namespace = "http://www.opengis.net/ows/1.1")
public class CodeType
{
  @XmlValue
  protected String value;

  @XmlAttribute(name = "codeSpace")
  @XmlSchemaType(name = "anyURI")
  protected String codeSpace;

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
