/*
 * Binds one layer dimension: its ows:Identifier, its optional Default and all its Value entries in
 * order. The field is named _default because default is a Java keyword. With field access and no
 * setters, JAXB fills the fields directly. getValue returns a live list, which is empty when no
 * Value is present.
 */
package oracle.lbs.wmts.v100.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * wmts:Dimension of a layer: its identifier, default and allowed values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Dimension")
public class Dimension
{
  @XmlElement(name = "Identifier", namespace = "http://www.opengis.net/ows/1.1", required = true)
  protected CodeType identifier;

  @XmlElement(name = "Default")
  protected String _default;

  @XmlElement(name = "Value", required = true)
  protected List<String> value;

  public CodeType getIdentifier()
  {
    return identifier;
  }

  public String getDefault()
  {
    return _default;
  }

  public List<String> getValue()
  {
    if (value == null)
      value = new ArrayList<String>();
    return value;
  }
}
