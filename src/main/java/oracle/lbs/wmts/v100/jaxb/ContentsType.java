/*
 * Binds the Contents section of a WMTS capabilities document, keeping the data set summaries and
 * the tile matrix sets as lists in document order.
 */
package oracle.lbs.wmts.v100.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * wmts:ContentsType: the data sets (layers, in the ows:DatasetDescriptionSummary substitution
 * group) and the tile matrix sets of the service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContentsType")
public class ContentsType
{
  /**
   * XmlElementRef admits any element of the ows:DatasetDescriptionSummary substitution group
   * declared in ObjectFactory, so a wmts:Layer arrives as a JAXBElement whose getValue is a
   * LayerType.
   */
  @XmlElementRef(name = "DatasetDescriptionSummary", namespace = "http://www.opengis.net/ows/1.1",
                 type = JAXBElement.class, required = false)
  protected List<JAXBElement<? extends DatasetDescriptionSummaryBaseType>> datasetDescriptionSummary;

  @XmlElement(name = "TileMatrixSet")
  protected List<TileMatrixSet> tileMatrixSet;

  /**
   * Lists are created on first access and returned live, so callers add to or read them directly;
   * an absent section gives an empty list, never null.
   */
  public List<JAXBElement<? extends DatasetDescriptionSummaryBaseType>> getDatasetDescriptionSummary()
  {
    if (datasetDescriptionSummary == null)
      datasetDescriptionSummary = new ArrayList<JAXBElement<? extends DatasetDescriptionSummaryBaseType>>();
    return datasetDescriptionSummary;
  }

  public List<TileMatrixSet> getTileMatrixSet()
  {
    if (tileMatrixSet == null)
      tileMatrixSet = new ArrayList<TileMatrixSet>();
    return tileMatrixSet;
  }
}
