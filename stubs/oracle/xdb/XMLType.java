// Stand-in for the database's XML value type (database stand-in on H2): an XML document held as its text.
package oracle.xdb;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.OPAQUE;

public class XMLType extends OPAQUE {
  private final String xml;

  private XMLType(String xml) {
    super("SYS.XMLTYPE", xml.getBytes(StandardCharsets.UTF_8));
    this.xml = xml;
  }

  /**
   * The connection is ignored and the document is only serialized to text here, whereas the
   * driver's XMLType belongs to the given connection.
   */
  public static XMLType createXML(Connection conn, org.w3c.dom.Document doc) throws SQLException {
    try {
      java.io.StringWriter w = new java.io.StringWriter();
      javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(
          new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(w));
      return new XMLType(w.toString());
    } catch (javax.xml.transform.TransformerException e) {
      throw new SQLException(e.getMessage(), e);
    }
  }

  public String getStringVal() {
    return xml;
  }

  public Object toJdbc() {
    return xml;
  }
}
