/*
 * Base binding for one data set in the contents, holding only its ows:Identifier; XmlSeeAlso pulls
 * LayerType into any JAXB context that knows this class, so layers unmarshal to that subclass.
 */
package oracle.lbs.wmts.v100.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * ows:DatasetDescriptionSummaryBaseType, the base of a data set (a WMTS layer) in the contents.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatasetDescriptionSummaryBaseType", namespace = "http://www.opengis.net/ows/1.1")
@XmlSeeAlso({ LayerType.class })
public class DatasetDescriptionSummaryBaseType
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
