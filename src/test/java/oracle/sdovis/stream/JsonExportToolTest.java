/*
 * Tests the GeoJSON export from an Oracle geometry table and the geometry writer of GeoJsonUtils2.
 * The first test creates a two-row table through a registered data source, exports with a window
 * that holds only one row, and reads the file back with Jackson. The others build JGeometry
 * objects directly and check the JSON text the writer appends to a StringBuilder.
 */
package oracle.sdovis.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Properties;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;

import org.junit.jupiter.api.Test;

class JsonExportToolTest {

  @Test
  void exportsTheRowsInTheWindowAsGeoJson() throws Exception {
    Path dir = Files.createTempDirectory("json");
    // Set before the data source is registered; the same fresh directory also receives the
    // exported file.
    System.setProperty("oracle.jdbc.stub.dir", dir.toString());
    DSManager.registerOracleJdbcDS("json", "localhost", "1521", "jsondb", "scott", "tiger", "thin", 2);
    try (Connection c = DSManager.get("json").getConnection()) {
      c.createStatement().execute("create table roads (id number, name varchar2(20), geom sdo_geometry)");
      PreparedStatement ps = c.prepareStatement("insert into roads values (?, ?, ?)");
      // Each row is an id, a name and a two-point line: A1 runs from (0,0) to (10,10), B2 from
      // (50,50) to (60,55).
      Object[][] rows = { { 1, "A1", new double[] { 0, 0, 10, 10 } }, { 2, "B2", new double[] { 50, 50, 60, 55 } } };
      for (Object[] r : rows) {
        ps.setInt(1, (Integer) r[0]);
        ps.setString(2, (String) r[1]);
        ps.setObject(3, JGeometry.store(JGeometry.createLinearLineString((double[]) r[2], 2, 0), c,
            JGeometry.createDBDescriptors(c)));
        ps.executeUpdate();
      }
    }
    OracleSource source = new OracleSource();
    Properties p = new Properties();
    p.put("datasource", "json");
    p.put("geomtable", "ROADS");
    p.put("geomcolumn", "GEOM");
    source.initProperties(p);
    // Only NAME is selected, so it is the one property read back from the feature.
    source.setSelectedAttributes(new String[] { "NAME" });

    JsonExportTool tool = new JsonExportTool();
    tool.setSpatialSource(source);
    tool.setMasterDataSource("json");
    // The window spans -1 to 19 on both axes, which holds all of A1 and none of B2, so one feature
    // is expected.
    tool.setMBR(new Rectangle2D.Double(-1, -1, 20, 20));
    File out = new File(dir.toFile(), "roads.json");
    tool.setOutputFile(out.getPath());
    tool.export();

    JsonNode fc = new ObjectMapper().readTree(out);
    assertEquals("FeatureCollection", fc.get("type").asText());
    assertEquals(1, fc.get("features").size());
    JsonNode f = fc.get("features").get(0);
    assertEquals("A1", f.get("properties").get("NAME").asText());
    assertEquals("LineString", f.get("geometry").get("type").asText());
    // Second position of the line, x ordinate: 10 from A1's end point (10,10).
    assertEquals(10.0, f.get("geometry").get("coordinates").get(1).get(0).asDouble());
  }

  @Test
  void writesEveryPointElementOfAMultiPoint() throws Exception {
    StringBuilder sb = new StringBuilder();
    // Elem info holds two point triplets starting at ordinates 1 and 3, so the points are (1,2)
    // and (3,4).
    GeoJsonUtils2.geometry(new JGeometry(2005, 0, new int[] { 1, 1, 1, 3, 1, 1 }, new double[] { 1, 2, 3, 4 }), sb, -1);
    JsonNode g = new ObjectMapper().readTree(sb.toString());
    assertEquals(2, g.get("coordinates").size());
    assertEquals(3.0, g.get("coordinates").get(1).get(0).asDouble());
  }

  @Test
  void writesACollectionOfAPointAndALineAsAGeometryCollection() throws Exception {
    StringBuilder sb = new StringBuilder();
    // A point triplet at offset 1 gives (1,2); a line triplet at offset 3 takes (3,4) and (5,6),
    // whose x of 5 is checked.
    GeoJsonUtils2.geometry(new JGeometry(2004, 0, new int[] { 1, 1, 1, 3, 2, 1 }, new double[] { 1, 2, 3, 4, 5, 6 }), sb, -1);
    JsonNode g = new ObjectMapper().readTree(sb.toString());
    assertEquals("GeometryCollection", g.get("type").asText());
    assertEquals("Point", g.get("geometries").get(0).get("type").asText());
    assertEquals(5.0, g.get("geometries").get(1).get("coordinates").get(1).get(0).asDouble());
  }

  @Test
  void writesACompoundPolygonAsOneRing() throws Exception {
    StringBuilder sb = new StringBuilder();
    // A compound exterior ring of two parts: a straight segment from offset 1, (0,0) to (4,0), and
    // an arc from offset 3 through (2,4) back to (0,0); the shared (4,0) must appear once, giving
    // four positions.
    GeoJsonUtils2.geometry(new JGeometry(2003, 0, new int[] { 1, 1005, 2, 1, 2, 1, 3, 2, 2 }, new double[] { 0, 0, 4, 0, 2, 4, 0, 0 }), sb, -1);
    JsonNode g = new ObjectMapper().readTree(sb.toString());
    assertEquals("Polygon", g.get("type").asText());
    assertEquals(4, g.get("coordinates").get(0).size());
  }
}
