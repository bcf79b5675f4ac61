/*
 * Binds one tile matrix set: its ows:Identifier, the ows:SupportedCRS text and its TileMatrix
 * levels in document order. The CRS is kept as a plain string. getTileMatrix creates its list on
 * first access and returns the live list, which is empty when no levels are present.
 */
package oracle.lbs.wmts.v100.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * wmts:TileMatrixSet: the tile matrices of one coordinate system.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "TileMatrixSet")
public class TileMatrixSet
{
  @XmlElement(name = "Identifier", namespace = "http://www.opengis.net/ows/1.1", required = true)
  protected CodeType identifier;

  @XmlElement(name = "SupportedCRS", namespace = "http://www.opengis.net/ows/1.1", required = true)
  @XmlSchemaType(name = "anyURI")
  protected String supportedCRS;

  @XmlElement(name = "TileMatrix", required = true)
  protected List<TileMatrix> tileMatrix;

  public CodeType getIdentifier()
  {
    return identifier;
  }

  public String getSupportedCRS()
  {
    return supportedCRS;
  }

  public List<TileMatrix> getTileMatrix()
  {
    if (tileMatrix == null)
      tileMatrix = new ArrayList<TileMatrix>();
    return tileMatrix;
  }
}
