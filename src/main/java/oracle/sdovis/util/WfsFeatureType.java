/*
 * Describes one WFS feature type. The constructor takes the values the capabilities parse found,
 * and a later DescribeFeatureType request by GET or POST fills in the attribute names and types
 * from the returned XML schema. Both requests build the same form-encoded query and share
 * readSchema, which replaces both attribute arrays together on success. Until a read succeeds, the
 * attribute getters and getGeometryAttributes return null.
 */
package oracle.sdovis.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A feature type of a WFS: its name, title, SRS and output formats from the capabilities, and
 * its attributes from DescribeFeatureType.
 */
public class WfsFeatureType {

  private final String name;
  private final String title;
  private final String srs;
  private final String[] outputFormats;
  /**
   * attributeNames and attributeTypes are parallel arrays of equal length, so entry i of one pairs
   * with entry i of the other.
   */
  private String[] attributeNames;
  private String[] attributeTypes;

  WfsFeatureType(String name, String title, String srs, String[] outputFormats) {
    this.name = name;
    this.title = title;
    this.srs = srs;
    this.outputFormats = outputFormats;
  }

  public String getName() { return name; }
  public String getTitle() { return title; }
  public String getSRS() { return srs; }
  public String[] getOutputFormats() { return outputFormats; }
  public String[] getAttributeNames() { return attributeNames; }
  public String[] getAttributeTypes() { return attributeTypes; }

  /** The attributes whose type is a GML geometry. */
  public String[] getGeometryAttributes() {
    if (attributeNames == null)
      return null;
    ArrayList<String> g = new ArrayList<String>();
    for (int i = 0; i < attributeNames.length; i++)
      if (attributeTypes[i] != null && attributeTypes[i].startsWith("gml:"))
        g.add(attributeNames[i]);
    return g.toArray(new String[0]);
  }

  private String describeRequest(String version) throws Exception {
    // A null version defaults to "1.0.0". Both the version and the name are URL-encoded, so a name
    // such as "topp:states" is sent as "topp%3Astates".
    return "SERVICE=WFS&VERSION=" + URLEncoder.encode(version == null ? "1.0.0" : version, "UTF-8") +
      "&REQUEST=DescribeFeatureType&TYPENAME=" + URLEncoder.encode(name, "UTF-8");
  }

  /** Reads the attributes with a DescribeFeatureType GET request; false when that fails. */
  public boolean readAttributesWithTypesUsingHttpGet(String url, long timeout, String version) {
    try {
      // The query is joined the same way as for GetCapabilities: "?" when the URL has none,
      // nothing after a trailing "?" or "&", and "&" otherwise.
      String u = url + (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) +
        describeRequest(version);
      HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
      c.setConnectTimeout((int) timeout);
      c.setReadTimeout((int) timeout);
      return readSchema(c);
    } catch (Exception e) {
      return false;
    }
  }

  /** Reads the attributes with a DescribeFeatureType POST request; false when that fails. */
  public boolean readAttributesWithTypesUsingHttpPost(String url, long timeout, String version) {
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
      c.setConnectTimeout((int) timeout);
      c.setReadTimeout((int) timeout);
      c.setDoOutput(true);
      c.setRequestMethod("POST");
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream os = c.getOutputStream()) {
        // The query goes in the request body as UTF-8 bytes, matching the form content type set
        // above, while the URL is used unchanged.
        os.write(describeRequest(version).getBytes(StandardCharsets.UTF_8));
      }
      return readSchema(c);
    } catch (Exception e) {
      return false;
    }
  }

  /** The element declarations of the schema: names and types. */
  private boolean readSchema(HttpURLConnection c) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    f.setFeature("http://xml.org/sax/features/external-general-entities", false);
    f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Document doc;
    try (InputStream in = c.getInputStream()) {
      doc = f.newDocumentBuilder().parse(in);
    }
    ArrayList<String> names = new ArrayList<String>(), types = new ArrayList<String>();
    NodeList nl = doc.getElementsByTagNameNS("*", "element");
    // The namespace-aware lookup finds every schema "element" declaration. The prefixed tag names
    // are tried only when that lookup finds none.
    if (nl.getLength() == 0)
      nl = doc.getElementsByTagName("xsd:element");
    if (nl.getLength() == 0)
      nl = doc.getElementsByTagName("xs:element");
    for (int i = 0; i < nl.getLength(); i++) {
      Element e = (Element) nl.item(i);
      // Declarations directly under the schema root declare the feature type itself rather than
      // its attributes, so they are skipped. A parent counts as the root when its name ends in
      // "schema".
      if (e.getParentNode() != null && e.getParentNode().getNodeName().endsWith("schema"))
        continue;
      names.add(e.getAttribute("name"));
      types.add(e.getAttribute("type"));
    }
    attributeNames = names.toArray(new String[0]);
    attributeTypes = types.toArray(new String[0]);
    return true;
  }
}
