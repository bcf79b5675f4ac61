/*
 * Registry that JAXB reads to learn the package's classes and global elements: the plain create
 * methods give the bound types, and the two XmlElementDecl methods declare
 * ows:DatasetDescriptionSummary and wmts:Layer as wrapped elements.
 */
package oracle.lbs.wmts.v100.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The element factory of the package: JAXBContext.newInstance on the package name reads it.
 */
@XmlRegistry
public class ObjectFactory
{
  private static final String OWS = "http://www.opengis.net/ows/1.1";
  private static final String WMTS = "http://www.opengis.net/wmts/1.0";

  /**
   * These QNames tag the JAXBElement wrappers and must match the namespaces and names in the
   * XmlElementDecl annotations below.
   */
  private static final QName _DatasetDescriptionSummary_QNAME =
    new QName(OWS, "DatasetDescriptionSummary");
  private static final QName _Layer_QNAME = new QName(WMTS, "Layer");

  public ObjectFactory()
  {
  }

  public Capabilities createCapabilities()
  {
    return new Capabilities();
  }

  public ContentsType createContentsType()
  {
    return new ContentsType();
  }

  public LayerType createLayerType()
  {
    return new LayerType();
  }

  public Style createStyle()
  {
    return new Style();
  }

  public Dimension createDimension()
  {
    return new Dimension();
  }

  public TileMatrixSet createTileMatrixSet()
  {
    return new TileMatrixSet();
  }

  public TileMatrix createTileMatrix()
  {
    return new TileMatrix();
  }

  public TileMatrixSetLink createTileMatrixSetLink()
  {
    return new TileMatrixSetLink();
  }

  @XmlElementDecl(namespace = OWS, name = "DatasetDescriptionSummary")
  public JAXBElement<DatasetDescriptionSummaryBaseType> createDatasetDescriptionSummary(DatasetDescriptionSummaryBaseType value)
  {
    // A null scope makes this a global element declaration.
    return new JAXBElement<DatasetDescriptionSummaryBaseType>(_DatasetDescriptionSummary_QNAME,
                                                              DatasetDescriptionSummaryBaseType.class,
                                                              null, value);
  }

  /**
   * Declaring Layer as a substitute for ows:DatasetDescriptionSummary is what lets the element
   * reference in ContentsType accept wmts:Layer and unmarshal it as LayerType.
   */
  @XmlElementDecl(namespace = WMTS, name = "Layer", substitutionHeadNamespace = OWS,
                  substitutionHeadName = "DatasetDescriptionSummary")
  public JAXBElement<LayerType> createLayer(LayerType value)
  {
    return new JAXBElement<LayerType>(_Layer_QNAME, LayerType.class, null, value);
  }
}
