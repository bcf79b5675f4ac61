/*
 * Parses the text of an XML map request into a DOM Document by delegating to
 * XMLDOMParser.parseToDoc; parse errors reach the caller as exceptions.
 */
package oracle.lbs.mapserver;

import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;

/**
 * The map server's request entry: parses the XML of a request.
 */
public class oms
{
  /**
   * Parses an XML request to a DOM document.
   * @param xml the XML request
   * @return the document
   * @throws Exception if the XML cannot be parsed
   */
  public static Document parse(String xml) throws Exception
  {
    return XMLDOMParser.parseToDoc(xml);
  }
}
