/*
 * Unmarshals a small WMTS 1.0 capabilities document with a JAXB context built from this package.
 * It then checks that one layer and one tile matrix set come back with the values the WMTS editors
 * read: identifier, default style, formats, dimension values, the linked matrix set, the supported
 * CRS and the top-left corner.
 */
package oracle.lbs.wmts.v100.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

public class CapabilitiesTest
{
  static final String DOC =
    "<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\" " +
    "xmlns:ows=\"http://www.opengis.net/ows/1.1\" version=\"1.0.0\">" +
    "<ows:ServiceIdentification><ows:Title>Tiles</ows:Title></ows:ServiceIdentification>" +
    "<Contents><Layer><ows:Title>Roads</ows:Title><ows:Identifier>roads</ows:Identifier>" +
    "<Style isDefault=\"true\"><ows:Identifier>default</ows:Identifier></Style>" +
    "<Format>image/png</Format><Format>image/jpeg</Format>" +
    "<Dimension><ows:Identifier>time</ows:Identifier><Default>2020</Default>" +
    "<Value>2019</Value><Value>2020</Value></Dimension>" +
    "<TileMatrixSetLink><TileMatrixSet>g3857</TileMatrixSet></TileMatrixSetLink></Layer>" +
    "<TileMatrixSet><ows:Identifier>g3857</ows:Identifier>" +
    "<ows:SupportedCRS>urn:ogc:def:crs:EPSG::3857</ows:SupportedCRS>" +
    "<TileMatrix><ows:Identifier>0</ows:Identifier><ScaleDenominator>5.59E8</ScaleDenominator>" +
    "<TopLeftCorner>-20037508.34 20037508.34</TopLeftCorner></TileMatrix></TileMatrixSet>" +
    "</Contents></Capabilities>";

  @Test
  public void readsLayersAndMatrixSetsAsTheWmtsEditorsDo() throws Exception
  {
    // The context is built from the package name, so JAXB finds the classes through the package's
    // ObjectFactory. Passing that class's loader keeps the lookup on the loader that holds those
    // classes.
    JAXBContext jc = JAXBContext.newInstance("oracle.lbs.wmts.v100.jaxb",
                                             ObjectFactory.class.getClassLoader());
    Capabilities cap = (Capabilities) jc.createUnmarshaller().unmarshal(new StringReader(DOC));

    // The layer is held in the Contents' dataset description summary list as a wrapped element, so
    // getValue and a cast give the LayerType.
    LayerType layer = (LayerType) cap.getContents().getDatasetDescriptionSummary().get(0).getValue();
    assertEquals("roads", layer.getIdentifier().getValue());
    assertEquals("default", layer.getStyle().get(0).getIdentifier().getValue());
    assertEquals(2, layer.getFormat().size());
    assertEquals("2020", layer.getDimension().get(0).getDefault());
    assertEquals(2, layer.getDimension().get(0).getValue().size());
    assertEquals("g3857", layer.getTileMatrixSetLink().get(0).getTileMatrixSet());

    TileMatrixSet tms = cap.getContents().getTileMatrixSet().get(0);
    assertEquals("urn:ogc:def:crs:EPSG::3857", tms.getSupportedCRS());
    // TopLeftCorner is a space-separated pair read into a list of numbers. Index 1 is the second
    // value, 20037508.34, which is compared within 1e-6.
    assertEquals(20037508.34, tms.getTileMatrix().get(0).getTopLeftCorner().get(1), 1e-6);
  }
}
