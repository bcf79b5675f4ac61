/*
 * Binds one zoom level of a tile matrix set, keeping only its top-left corner. XmlList reads the
 * element's space-separated numbers as doubles, so "-180.0 90.0" becomes a list of two values in
 * that order.
 */
package oracle.lbs.wmts.v100.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * wmts:TileMatrix: one zoom level of a tile matrix set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "TileMatrix")
public class TileMatrix
{
  @XmlList
  @XmlElement(name = "TopLeftCorner", type = Double.class, required = true)
  protected List<Double> topLeftCorner;

  public List<Double> getTopLeftCorner()
  {
    if (topLeftCorner == null)
      topLeftCorner = new ArrayList<Double>();
    return topLeftCorner;
  }
}
