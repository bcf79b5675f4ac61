/*
 * Turns XML text into a DOM Document and offers lookups over it. An instance keeps one parsed
 * document for tag searches, while the static helpers work on any node, searching either direct
 * children only or the whole subtree. Parsing runs with secure processing and leaves entity
 * references unexpanded. Failures surface as an IllegalArgumentException from parseToDoc or as
 * false from parse. The tree can be pruned with cleanDoc, written back to text with printNode and
 * checked against a schema with validateXMLReq.
 */
package oracle.sdovis.util;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A DOM parser for the XML definitions of styles, themes, maps and requests, with helpers to
 * walk the parsed tree.
 */
public class XMLDOMParser {

  /**
   * Null before the first parse, after a failed parse and after close, and the instance lookups
   * then return null.
   */
  private Document doc;

  public XMLDOMParser() {
  }

  /** Parses the text; false (and no document) when it is not well-formed XML. */
  public boolean parse(String xml) {
    try {
      doc = parseToDoc(xml);
      return true;
    } catch (Exception e) {
      doc = null;
      return false;
    }
  }

  public Document getDocument() {
    return doc;
  }

  public void close() {
    doc = null;
  }

  /** The first element of the document with the tag name, or null. */
  public Node getElementNode(String tag) {
    if (doc == null)
      return null;
    // Matches the tag name as written, prefix included, at any depth.
    NodeList nl = doc.getElementsByTagName(tag);
    return nl.getLength() > 0 ? nl.item(0) : null;
  }

  /** All elements of the document with the tag name, in document order. */
  public NodeList getElementNodes(String tag) {
    if (doc == null)
      return null;
    return doc.getElementsByTagName(tag);
  }

  /** The document of the XML text; IllegalArgumentException when it is not well-formed. */
  public static Document parseToDoc(String xml) {
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      f.setExpandEntityReferences(false);
      DocumentBuilder b = f.newDocumentBuilder();
      b.setErrorHandler(null);
      return b.parse(new InputSource(new StringReader(xml)));
    } catch (Exception e) {
      throw new IllegalArgumentException("Invalid XML: " + e.getMessage(), e);
    }
  }

  /** Removes comments and the whitespace-only text between elements. */
  public static void cleanDoc(Node node) {
    NodeList nl = node.getChildNodes();
    // The loop runs backwards so that removing a child does not shift the indexes of children not
    // yet visited in the live NodeList.
    for (int i = nl.getLength() - 1; i >= 0; i--) {
      Node n = nl.item(i);
      if (n.getNodeType() == Node.COMMENT_NODE ||
          (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0))
        node.removeChild(n);
      else if (n.getNodeType() == Node.ELEMENT_NODE)
        cleanDoc(n);
    }
  }

  public static void cleanDoc(Document doc) {
    cleanDoc((Node) doc);
  }

  /** The value of the attribute, or null when the node lacks it. */
  public static String getAttribute(Node node, String name) {
    if (!(node instanceof Element))
      return null;
    Element e = (Element) node;
    // hasAttribute makes a missing attribute null, while an attribute that is present but empty
    // stays "".
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  /** The text inside the element, or null for an element without text. */
  public static String getElementValue(Node node) {
    if (node == null)
      return null;
    String s = node.getTextContent();
    // getTextContent joins the text of all descendants, so <a><b>x</b>y</a> gives "xy". An empty
    // result becomes null.
    return s == null || s.length() == 0 ? null : s;
  }

  /** The first child element with the tag name, or null. */
  public static Element getSubElement(Node node, String tag) {
    if (node == null)
      return null;
    if (node instanceof Document)
      node = ((Document) node).getDocumentElement();
    // When the node passed is the root element and has the tag, the root itself is returned. A
    // Document argument reaches this case through its root, so getSubElement(doc, "map_request")
    // finds a root named map_request.
    if (node instanceof Element && tag.equals(((Element) node).getTagName()) &&
        node.getParentNode() instanceof Document)
      return (Element) node;
    // Only direct children are checked, by node name, so a prefixed tag must include its prefix.
    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
      if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName()))
        return (Element) n;
    return null;
  }

  /** The first element with the tag name below the node, at any depth, or null. */
  public static Element getAnySubElement(Node node, String tag) {
    if (node instanceof Document)
      node = ((Document) node).getDocumentElement();
    if (!(node instanceof Element))
      return null;
    // Searches all descendants in document order, but not the node itself; a null node gives null.
    NodeList nl = ((Element) node).getElementsByTagName(tag);
    return nl.getLength() > 0 ? (Element) nl.item(0) : null;
  }

  /** The child elements with the tag name. */
  public static ArrayList<Node> getSubElements(Node node, String tag) {
    ArrayList<Node> list = new ArrayList<Node>();
    if (node == null)
      return list;
    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
      if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName()))
        list.add(n);
    return list;
  }

  /** The child elements, without text and comments. */
  public static ArrayList<Node> getRealChildNodes(Node node) {
    ArrayList<Node> list = new ArrayList<Node>();
    if (node == null)
      return list;
    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
      if (n.getNodeType() == Node.ELEMENT_NODE)
        list.add(n);
    return list;
  }

  /** The element written as XML text, without a declaration. */
  public static String printNode(Element elem) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    StringWriter w = new StringWriter();
    // The identity transform writes the element with its whole subtree, attributes and text
    // included.
    t.transform(new DOMSource(elem), new StreamResult(w));
    return w.toString();
  }

  /** Whether the document is valid against the XML schema read from the stream. */
  public static boolean validateXMLReq(Document doc, InputStream xsd) {
    try {
      SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
      // The schema is compiled from the stream on each call. Any failure to read it and any
      // validation error both give false, so the two cases are not told apart.
      Schema schema = sf.newSchema(new StreamSource(xsd));
      schema.newValidator().validate(new DOMSource(doc));
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
