/*
 * Checks that JGeometry values survive a store and load through a database connection, and a
 * conversion to WKB and back. The directory property is set and then the OracleDriver class is
 * loaded once for the class, so DriverManager can open connections for URL in each test.
 */
package oracle.spatial.geometry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.spatial.util.WKB;
import oracle.sql.STRUCT;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JGeometryTest {
  private static final String URL = "jdbc:oracle:thin:@localhost:1521:orcl";

  @TempDir
  static Path dir;

  @BeforeAll
  static void setUp() throws Exception {
    // The property is set before the driver class is loaded, so it is already in place when the
    // driver first runs.
    System.setProperty(oracle.jdbc.driver.OracleDriver.DIR_PROPERTY, dir.toString());
    // Loading the class registers the driver with DriverManager, which getConnection below relies
    // on.
    Class.forName("oracle.jdbc.driver.OracleDriver");
  }

  private static JGeometry polygonWithHole() {
    // Element info comes in triples of start offset, element type and interpretation: 1,1003,1 is
    // an exterior ring starting at ordinate 1 and 11,2003,1 an interior ring starting at ordinate
    // 11, just after the outer ring's five points. The outer square runs counterclockwise and the
    // hole clockwise.
    return new JGeometry(2003, 8307, new int[] { 1, 1003, 1, 11, 2003, 1 },
        new double[] { 0, 0, 10, 0, 10, 10, 0, 10, 0, 0, 2, 2, 2, 4, 4, 4, 4, 2, 2, 2 });
  }

  @Test
  void polygonRoundTripsThroughTheDatabaseGeometryValue() throws Exception {
    JGeometry poly = polygonWithHole();
    try (Connection c = DriverManager.getConnection(URL, "mapuser", "secret")) {
      try (Statement s = c.createStatement()) {
        s.execute("CREATE TABLE parcels (id NUMBER, geom MDSYS.SDO_GEOMETRY)");
      }
      try (PreparedStatement ps = c.prepareStatement("INSERT INTO parcels VALUES (?, ?)")) {
        ps.setInt(1, 1);
        ps.setObject(2, JGeometry.store(poly, c, JGeometry.createDBDescriptors(c)));
        ps.executeUpdate();
      }
      try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT geom FROM parcels")) {
        rs.next();
        JGeometry back = JGeometry.load((STRUCT) rs.getObject(1));
        assertEquals(JGeometry.GTYPE_POLYGON, back.getType());
        assertEquals(2, back.getDimensions());
        assertEquals(8307, back.getSRID());
        assertArrayEquals(poly.getElemInfo(), back.getElemInfo());
        assertArrayEquals(poly.getOrdinatesArray(), back.getOrdinatesArray());
        // The MBR is min x, min y, max x, max y over all ordinates, so the hole inside it leaves
        // it at (0,0,10,10).
        assertArrayEquals(new double[] { 0, 0, 10, 10 }, back.getMBR());
      }
    }
  }

  @Test
  void pointValueAndWkbKeepTheGeometry() throws Exception {
    // A point made this way keeps its coordinates in the point field, so getPoint returns them and
    // the ordinate array stays null after the round trip.
    JGeometry pt = new JGeometry(1.5, -2.5, 4326);
    try (Connection c = DriverManager.getConnection(URL, "mapuser", "secret")) {
      JGeometry back = JGeometry.load(JGeometry.store(pt, c, JGeometry.createDBDescriptors(c)));
      assertArrayEquals(new double[] { 1.5, -2.5 }, back.getPoint());
      assertEquals(null, back.getOrdinatesArray());
    }
    // WKB carries no SRID; rings come back in the geometry's orientation
    WKB wkb = new WKB();
    // The WKB bytes are decoded again at once; element info and ordinates must come back
    // identical, ring order and direction included.
    JGeometry poly = wkb.toJGeometry(wkb.fromJGeometry(polygonWithHole()));
    assertArrayEquals(polygonWithHole().getElemInfo(), poly.getElemInfo());
    assertArrayEquals(polygonWithHole().getOrdinatesArray(), poly.getOrdinatesArray());
  }
}
