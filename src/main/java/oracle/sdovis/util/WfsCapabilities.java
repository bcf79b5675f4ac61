/*
 * Fetches a WFS GetCapabilities document by HTTP GET and parses it as a namespace-aware DOM. It
 * keeps the service version, one WfsFeatureType per FeatureType element, and the Get and Post URLs
 * of DescribeFeatureType and GetFeature. Lookups match elements by local name in any namespace, so
 * tags from different WFS versions are read alike. Callers should read the getters only after
 * readUsingHttpGet returns true; each successful read replaces all the values.
 */
package oracle.sdovis.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The capabilities of a WFS: its version, feature types and the URLs of its operations.
 */
public class WfsCapabilities {

  private String version;
  private final Vector<WfsFeatureType> featureTypes = new Vector<WfsFeatureType>();
  private String describeGet, describePost, featureGet, featurePost;

  public WfsCapabilities() {
  }

  /** Reads the capabilities with a GetCapabilities request; false when that fails. */
  public boolean readUsingHttpGet(String url, long timeout, String version) {
    try {
      String u = url + (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) +
        "SERVICE=WFS&REQUEST=GetCapabilities" + (version == null ? "" : "&VERSION=" + version);
      HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
      c.setConnectTimeout((int) timeout);
      c.setReadTimeout((int) timeout);
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      // These three features stop the parser from reading external entities and external DTDs, so
      // only the response body itself is parsed.
      f.setFeature("http://xml.org/sax/features/external-general-entities", false);
      f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      Document doc;
      try (InputStream in = c.getInputStream()) {
        doc = f.newDocumentBuilder().parse(in);
      }
      parse(doc);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private void parse(Document doc) {
    Element root = doc.getDocumentElement();
    // When the root has no version attribute, getAttribute gives an empty string, not null.
    version = root.getAttribute("version");
    featureTypes.clear();
    NodeList fts = doc.getElementsByTagNameNS("*", "FeatureType");
    for (int i = 0; i < fts.getLength(); i++) {
      Element ft = (Element) fts.item(i);
      // Capabilities versions name the default coordinate system differently, so the tags are
      // tried in turn. The first one present wins, and srs stays null when none is present.
      String srs = text(ft, "DefaultSRS");
      if (srs == null)
        srs = text(ft, "DefaultCRS");
      if (srs == null)
        srs = text(ft, "SRS");
      ArrayList<String> formats = new ArrayList<String>();
      NodeList fl = ft.getElementsByTagNameNS("*", "Format");
      for (int k = 0; k < fl.getLength(); k++)
        formats.add(fl.item(k).getTextContent().trim());
      featureTypes.add(new WfsFeatureType(text(ft, "Name"), text(ft, "Title"), srs,
                                          formats.toArray(new String[0])));
    }
    describeGet = operationURL(doc, "DescribeFeatureType", "Get");
    describePost = operationURL(doc, "DescribeFeatureType", "Post");
    featureGet = operationURL(doc, "GetFeature", "Get");
    featurePost = operationURL(doc, "GetFeature", "Post");
  }

  private static String text(Element parent, String tag) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && tag.equals(n.getLocalName()))
        return n.getTextContent().trim();
    return null;
  }

  /** The Get or Post URL of an operation: an Operation name=... (1.1+) or a request element (1.0). */
  private static String operationURL(Document doc, String operation, String method) {
    NodeList ops = doc.getElementsByTagNameNS("*", "Operation");
    for (int i = 0; i < ops.getLength(); i++) {
      Element op = (Element) ops.item(i);
      if (operation.equals(op.getAttribute("name")))
        return href(op, method);
    }
    // When no Operation element carries the name, the elements named after the operation itself
    // are searched. The first of them that has a URL for the method is used.
    NodeList req = doc.getElementsByTagNameNS("*", operation);
    for (int i = 0; i < req.getLength(); i++) {
      String h = href((Element) req.item(i), method);
      if (h != null)
        return h;
    }
    return null;
  }

  private static String href(Element e, String method) {
    NodeList nl = e.getElementsByTagNameNS("*", method);
    for (int i = 0; i < nl.getLength(); i++) {
      Element m = (Element) nl.item(i);
      // The xlink href attribute is tried first and an onlineResource attribute second; an empty
      // value counts as missing.
      String h = m.getAttributeNS("http://www.w3.org/1999/xlink", "href");
      if (h == null || h.length() == 0)
        h = m.getAttribute("onlineResource");
      if (h != null && h.length() > 0)
        return h;
    }
    return null;
  }

  public String getVersion() { return version; }
  public Vector getFeatureTypes() { return featureTypes; }
  public WfsFeatureType[] getFeatureTypesAsArray() { return featureTypes.toArray(new WfsFeatureType[0]); }

  /** The feature type of the name, or null. */
  public WfsFeatureType getFeatureType(String name) {
    // Names compare case-insensitively, so "topp:States" finds "TOPP:states". Feature types
    // without a name never match.
    for (WfsFeatureType f : featureTypes)
      if (f.getName() != null && f.getName().equalsIgnoreCase(name))
        return f;
    return null;
  }

  public String describeFeatureTypeGetURL() { return describeGet; }
  public String describeFeatureTypePostURL() { return describePost; }
  public String getFeatureGetURL() { return featureGet; }
  public String getFeaturePostURL() { return featurePost; }
}
