/*
 * Binds a layer style to its ows:Identifier, which the get/set pair exposes as a CodeType; the
 * class is an anonymous type that can also be used as a root Style element.
 */
package oracle.lbs.wmts.v100.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * wmts:Style of a layer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Style")
public class Style
{
  @XmlElement(name = "Identifier", namespace = "http://www.opengis.net/ows/1.1", required = true)
  protected CodeType identifier;

  public CodeType getIdentifier()
  {
    return identifier;
  }

  public void setIdentifier(CodeType value)
  {
    this.identifier = value;
  }
}
