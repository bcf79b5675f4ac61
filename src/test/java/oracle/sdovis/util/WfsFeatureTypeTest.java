/*
 * Serves a fixed XML Schema from a local HTTP server and checks that WfsFeatureType reads the
 * element names and picks out the GML geometry element. The schema has the XML Schema namespace as
 * its default, so its elements carry no prefix.
 */
package oracle.sdovis.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The WFS theme's attributes, read from a DescribeFeatureType schema in the default namespace. */
class WfsFeatureTypeTest {

  @Test
  void attributesOfASchemaInTheDefaultNamespace() throws Exception {
    byte[] schema = ("<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" xmlns:gml=\"http://www.opengis.net/gml\">"
        + "<complexType name=\"roadsType\"><sequence><element name=\"ID\" type=\"decimal\"/>"
        + "<element name=\"GEOM\" type=\"gml:GeometryPropertyType\"/></sequence></complexType>"
        + "<element name=\"roads\" type=\"roadsType\"/></schema>").getBytes(StandardCharsets.UTF_8);
    // Port 0 lets the system pick a free port, which is read back from getAddress when the URL is
    // built.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    // Every request to /wfs gets the same schema bytes, whatever its query string, with their
    // exact length sent as the content length.
    server.createContext("/wfs", x -> { x.sendResponseHeaders(200, schema.length); x.getResponseBody().write(schema); x.close(); });
    server.start();
    try {
      WfsFeatureType roads = new WfsFeatureType("roads", "Roads", "EPSG:4326", new String[0]);
      // The call must return true, and GEOM is expected to count as a geometry because its type is
      // gml:GeometryPropertyType, while ID's decimal does not.
      assertTrue(roads.readAttributesWithTypesUsingHttpGet("http://localhost:" + server.getAddress().getPort() + "/wfs", 5000, "1.0.0"));
      assertArrayEquals(new String[] { "ID", "GEOM" }, roads.getAttributeNames());
      assertArrayEquals(new String[] { "GEOM" }, roads.getGeometryAttributes());
    } finally {
      // stop(0) shuts the server without waiting for open exchanges, and the finally block runs it
      // even when an assertion fails.
      server.stop(0);
    }
  }
}
