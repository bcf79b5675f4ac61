/*
 * Writes small shapefiles (.shp, .shx and .dbf) byte by byte with its own helpers and reads them
 * back through DBFReaderJGeom, ShapefileReaderJGeom and ShapefileFeatureJGeom. Each feature is a
 * Hashtable that holds the DBF values under lower-cased field names and the geometry under the key
 * geometry. The first test covers points and character and numeric fields, including a blank
 * number; the second covers a polygon with a hole, one with two outer rings, and a .shp extension
 * in upper case.
 */
package oracle.spatial.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Hashtable;

import oracle.spatial.geometry.JGeometry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShapefileReaderJGeomTest {

  /**
   * JUnit gives each test method its own fresh directory, so the two tests' files never meet.
   */
  @TempDir
  Path dir;

  @Test
  void readsPointsWithTheirRecords() throws Exception {
    String base = dir.resolve("towns").toString();
    byte[][] shapes = { point(10, 20), point(-5.5, 7.25) };
    // Shape type 1 is a point; the header box is min x, min y, max x, max y, here (-5.5,7.25) to
    // (10,20), which encloses both points.
    writeShapefile(base, 1, new double[] { -5.5, 7.25, 10, 20 }, shapes);
    // NAME is a 10-wide character field and POP an 8-wide numeric one; Beta's POP is left blank.
    writeDbf(base, new String[] { "NAME", "POP" }, new char[] { 'C', 'N' }, new int[] { 10, 8 },
        new String[][] { { "Alpha", "1200" }, { "Beta", "" } });

    DBFReaderJGeom dbf = new DBFReaderJGeom(base);
    ShapefileReaderJGeom shp = new ShapefileReaderJGeom(base);
    assertEquals(1, shp.getShpFileType());
    assertEquals(-5.5, shp.getMinX());
    assertEquals(20, shp.getMaxY());
    assertEquals(2, dbf.numRecords());
    byte[] types = { dbf.getFieldType(0), dbf.getFieldType(1) };
    // Field names come back lower-cased, and these are the keys used in the feature tables below.
    assertArrayEquals(new String[] { "name", "pop" }, ShapefileFeatureJGeom.getOraFieldNames(dbf, types, 2));

    // The record index 0 selects Alpha's row, and the geometry is expected to carry the 8307
    // passed here as its SRID.
    Hashtable first = ShapefileFeatureJGeom.fromRecordToFeature(dbf, shp, types, 2, 0, 8307);
    assertEquals("Alpha", first.get("name"));
    // The numeric text 1200, in a field with no decimals, comes back as the Integer 1200.
    assertEquals(1200, first.get("pop"));
    JGeometry g = (JGeometry) first.get("geometry");
    assertEquals(JGeometry.GTYPE_POINT, g.getType());
    assertEquals(8307, g.getSRID());
    assertArrayEquals(new double[] { 10, 20 }, g.getPoint());

    Hashtable second = ShapefileFeatureJGeom.fromRecordToFeature(dbf, shp, types, 2, 1, 8307);
    // A blank numeric field comes back as an empty string, not as a number or null.
    assertEquals("", second.get("pop"));
    assertArrayEquals(new double[] { -5.5, 7.25 }, ((JGeometry) second.get("geometry")).getPoint());
    dbf.closeDBF();
    shp.closeShapefile();
  }

  @Test
  void readsPolygonsWithHolesAndSeveralOuterRings() throws Exception {
    String base = dir.resolve("Parcels").toString();
    // shapefile rings: outer clockwise, holes counterclockwise
    double[] outer = { 0, 0, 0, 10, 10, 10, 10, 0, 0, 0 };
    double[] hole = { 2, 2, 4, 2, 4, 4, 2, 4, 2, 2 };
    // Like the first ring this one runs clockwise, so it is a second exterior ring rather than a
    // hole.
    double[] second = { 20, 0, 20, 5, 25, 5, 25, 0, 20, 0 };
    byte[][] shapes = { polygon(new double[][] { outer, hole }), polygon(new double[][] { outer, second }) };
    // Shape type 5 is a polygon, and the box (0,0) to (25,10) covers both records.
    writeShapefile(base, 5, new double[] { 0, 0, 25, 10 }, shapes);
    writeDbf(base, new String[] { "AREA" }, new char[] { 'N' }, new int[] { 10 },
        new String[][] { { "96.5" }, { "125.0" } });
    // the program passes the base name with its own case; the files may have the extension in upper case
    assertTrue(dir.resolve("Parcels.shp").toFile().renameTo(dir.resolve("Parcels.SHP").toFile()));

    DBFReaderJGeom dbf = new DBFReaderJGeom(base);
    ShapefileReaderJGeom shp = new ShapefileReaderJGeom(base);
    byte[] types = { dbf.getFieldType(0) };
    Hashtable withHole = ShapefileFeatureJGeom.fromRecordToFeature(dbf, shp, types, 1, 0, 0);
    // AREA is declared in writeDbf with two decimals, and its value comes back as the Double 96.5.
    assertEquals(96.5, withHole.get("area"));
    JGeometry g = (JGeometry) withHole.get("geometry");
    assertEquals(JGeometry.GTYPE_POLYGON, g.getType());
    // The hole starts at ordinate 11, right after the outer ring's five points, and is marked 2003
    // as an interior ring.
    assertArrayEquals(new int[] { 1, 1003, 1, 11, 2003, 1 }, g.getElemInfo());
    // exterior counterclockwise, interior clockwise
    assertArrayEquals(new double[] { 0, 0, 10, 0, 10, 10, 0, 10, 0, 0, 2, 2, 2, 4, 4, 4, 4, 2, 2, 2 },
        g.getOrdinatesArray());

    JGeometry two = (JGeometry) ShapefileFeatureJGeom.fromRecordToFeature(dbf, shp, types, 1, 1, 0).get("geometry");
    assertEquals(JGeometry.GTYPE_MULTIPOLYGON, two.getType());
    // Two clockwise rings become two 1003 exteriors, which makes a multipolygon; its MBR spans
    // both squares, (0,0) to (25,10).
    assertArrayEquals(new int[] { 1, 1003, 1, 11, 1003, 1 }, two.getElemInfo());
    assertArrayEquals(new double[] { 0, 0, 25, 10 }, two.getMBR());
    dbf.closeDBF();
    shp.closeShapefile();
  }

  // ------------------------------------------------------------------ a small shapefile writer

  private static byte[] point(double x, double y) {
    // Point record content is the little-endian shape type 1 followed by x and y, 4 + 8 + 8 = 20
    // bytes.
    return le(20).putInt(1).putDouble(x).putDouble(y).array();
  }

  /**
   * Polygon content is the type, a 32-byte box, the ring count, the point count, one start index
   * per ring and then every point, which adds up to 44 + 4 per ring + 16 per point. For outer plus
   * hole that is 44 + 8 + 160 = 212 bytes.
   */
  private static byte[] polygon(double[][] rings) {
    int n = 0;
    for (double[] r : rings)
      n += r.length / 2;
    ByteBuffer b = le(44 + 4 * rings.length + 16 * n).putInt(5);
    // The record's own box is left at zeros, so the MBR asserted in the second test cannot come
    // from it.
    b.putDouble(0).putDouble(0).putDouble(0).putDouble(0).putInt(rings.length).putInt(n);
    int start = 0;
    for (double[] r : rings) {
      // Ring starts are counted in points, not bytes: 0 and then 5 for two five-point rings.
      b.putInt(start);
      start += r.length / 2;
    }
    for (double[] r : rings)
      for (double v : r)
        b.putDouble(v);
    return b.array();
  }

  private static ByteBuffer le(int n) {
    return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
  }

  /**
   * Builds the 100-byte header shared by .shp and .shx: the file code and the length in 16-bit
   * words are big-endian, while the version, shape type and box are little-endian. Absolute puts
   * ignore the buffer position, so switching the byte order between them only changes how the
   * later values are encoded. The box goes at offset 36 as min x, min y, max x, max y; the
   * remaining ranges stay zero.
   */
  private static byte[] header(int length, int type, double[] box) {
    ByteBuffer b = ByteBuffer.allocate(100);
    b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, length / 2);
    b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, type);
    for (int i = 0; i < 4; i++)
      b.putDouble(36 + 8 * i, box[i]);
    return b.array();
  }

  /**
   * Writes the .shp and the .shx with matching headers, then one record header plus content per
   * shape in the .shp and one index entry per shape in the .shx.
   */
  private static void writeShapefile(String base, int type, double[] box, byte[][] shapes) throws IOException {
    int len = 100;
    for (byte[] s : shapes)
      len += 8 + s.length;
    try (OutputStream shp = new FileOutputStream(base + ".shp"); OutputStream shx = new FileOutputStream(base + ".shx")) {
      shp.write(header(len, type, box));
      // The index holds one 8-byte entry per shape after its header.
      shx.write(header(100 + 8 * shapes.length, type, box));
      int offset = 100;
      for (int i = 0; i < shapes.length; i++) {
        // The record header uses ByteBuffer's default big-endian order: the record number counts
        // from 1, then the content length in words, so a 20-byte point gives 10.
        shp.write(ByteBuffer.allocate(8).putInt(i + 1).putInt(shapes[i].length / 2).array());
        shp.write(shapes[i]);
        // Each index entry gives the record header's offset in words, 50 for the first record at
        // byte 100, then the same content length.
        shx.write(ByteBuffer.allocate(8).putInt(offset / 2).putInt(shapes[i].length / 2).array());
        offset += 8 + shapes[i].length;
      }
    }
  }

  /**
   * Writes a dBASE III table: a 32-byte header, 32 bytes per field descriptor, a 0x0D terminator,
   * fixed-width records that each start with a space deletion flag, and 0x1A at the end.
   */
  private static void writeDbf(String base, String[] names, char[] types, int[] widths, String[][] rows)
      throws IOException {
    // The 1 is the deletion flag, so the towns table's records are 1 + 10 + 8 = 19 bytes.
    int recLen = 1;
    for (int w : widths)
      recLen += w;
    // For two fields the header is 32 + 64 + 1 = 97 bytes, the 1 being the 0x0D terminator.
    int headerLen = 32 + 32 * names.length + 1;
    ByteBuffer b = le(headerLen + recLen * rows.length + 1);
    // Version byte 3, the three update-date bytes, then the record count, header length and record
    // length, all little-endian.
    b.put((byte) 3).put((byte) 124).put((byte) 1).put((byte) 1).putInt(rows.length);
    b.putShort((short) headerLen).putShort((short) recLen);
    b.position(32);
    for (int i = 0; i < names.length; i++) {
      byte[] n = new byte[11];
      // Each name is copied into an 11-byte slot padded with zeros, so names must be at most 11
      // ASCII characters.
      System.arraycopy(names[i].getBytes(StandardCharsets.US_ASCII), 0, n, 0, names[i].length());
      // Type letter, four reserved bytes, width, and a decimal count of 2 for AREA only; the 14
      // bytes below fill the descriptor to 11 + 1 + 4 + 1 + 1 + 14 = 32.
      b.put(n).put((byte) types[i]).putInt(0).put((byte) widths[i]).put((byte) (names[i].equals("AREA") ? 2 : 0));
      b.put(new byte[14]);
    }
    b.put((byte) 0x0d);
    for (String[] row : rows) {
      b.put((byte) ' ');
      for (int i = 0; i < row.length; i++) {
        // Character values are left-aligned and numbers right-aligned, both padded with spaces, so
        // Beta's blank POP becomes eight spaces.
        String v = types[i] == 'C' ? String.format("%-" + widths[i] + "s", row[i])
            : String.format("%" + widths[i] + "s", row[i]);
        b.put(v.getBytes(StandardCharsets.US_ASCII));
      }
    }
    // This end-of-file marker is the extra byte counted in the buffer size above.
    b.put((byte) 0x1a);
    try (OutputStream out = new FileOutputStream(base + ".dbf")) {
      out.write(b.array());
    }
  }
}
