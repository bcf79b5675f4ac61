/*
 * Binds a layer's link to a tile matrix set; the TileMatrixSet child is kept as the set's
 * identifier text, not as a TileMatrixSet object.
 */
package oracle.lbs.wmts.v100.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * wmts:TileMatrixSetLink: the identifier of a tile matrix set that a layer uses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "TileMatrixSetLink")
public class TileMatrixSetLink
{
  @XmlElement(name = "TileMatrixSet", required = true)
  protected String tileMatrixSet;

  public String getTileMatrixSet()
  {
    return tileMatrixSet;
  }
}
