/*
 * Root JAXB binding of the WMTS Capabilities element, bound field by field; it carries the
 * Contents section and the version attribute, whose required flag affects only generated schemas,
 * not unmarshalling.
 */
package oracle.lbs.wmts.v100.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The wmts:Capabilities document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Capabilities")
public class Capabilities
{
  @XmlElement(name = "Contents")
  protected ContentsType contents;

  @XmlAttribute(name = "version", required = true)
  protected String version;

  public ContentsType getContents()
  {
    return contents;
  }

  public void setContents(ContentsType value)
  {
    this.contents = value;
  }
}
