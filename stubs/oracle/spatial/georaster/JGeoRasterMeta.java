// Stand-in for the spatial library's GeoRaster metadata object: the metadata document and the parts of it the program reads.
package oracle.spatial.georaster;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class JGeoRasterMeta {
  private final String xml;
  private final Element root;

  JGeoRasterMeta(String xml) {
    this.xml = xml;
    Element r = null;
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      Document d = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
      r = d.getDocumentElement();
    } catch (Exception e) {
      // not a readable document: only its text is offered
    }
    root = r;
  }

  public String getXMLString() {
    return xml;
  }

  public SpatialReferenceInfo getSpatialReferenceInfo() {
    Element e = child(root, "spatialReferenceInfo");
    return e == null ? null : new SpatialReferenceInfo(e);
  }

  public RasterInfo getRasterInfo() {
    Element e = child(root, "rasterInfo");
    return e == null ? null : new RasterInfo(e);
  }

  static Element child(Element parent, String localName) {
    if (parent == null)
      return null;
    NodeList l = parent.getChildNodes();
    for (int i = 0; i < l.getLength(); i++) {
      Node n = l.item(i);
      if (n instanceof Element && localName.equals(n.getLocalName() != null ? n.getLocalName() : n.getNodeName()))
        return (Element) n;
    }
    return null;
  }

  static String text(Element parent, String... path) {
    Element e = parent;
    for (String p : path)
      e = child(e, p);
    return e == null ? null : e.getTextContent().trim();
  }

  /** The metadata's spatialReferenceInfo part. */
  public static class SpatialReferenceInfo {
    private final Element e;

    SpatialReferenceInfo(Element e) {
      this.e = e;
    }

    /** Whether the raster is georeferenced; null when the metadata does not say. */
    public Boolean isReferenced() {
      String t = text(e, "isReferenced");
      return t == null || t.isEmpty() ? null : Boolean.valueOf(t);
    }
  }

  /** The metadata's rasterInfo part. */
  public static class RasterInfo {
    private final Element e;

    RasterInfo(Element e) {
      this.e = e;
    }

    /** The top pyramid level; null when the raster has no pyramid. */
    public Integer getPyramidMaxLevel() {
      String t = text(e, "pyramid", "maxLevel");
      if (t == null || t.isEmpty())
        return null;
      try {
        return Integer.valueOf(t);
      } catch (NumberFormatException ex) {
        return null;
      }
    }
  }
}
