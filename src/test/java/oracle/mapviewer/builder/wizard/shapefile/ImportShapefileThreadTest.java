/*
 * Writes a one-polygon shapefile (.shp, .shx, .dbf) with a NAME attribute and runs
 * ImportShapefileThread synchronously on it. It then reads the new ZONES table and
 * USER_SDO_GEOM_METADATA to check the attribute, the SRID, the polygon type, the reversed ring and
 * the metadata row. The helpers build the binary files by hand with explicit byte orders.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The import shapefile job: a polygon shapefile becomes a new spatial table, with its attributes,
 * its geometry in the chosen SRID, and its geometry metadata.
 */
public class ImportShapefileThreadTest
{
  @TempDir
  Path dir;

  @Test
  public void importCreatesTableRowsAndGeometryMetadata() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("shp", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    // one square zone, its ring clockwise as shapefiles keep outer rings
    double[] ring = { 0, 0, 0, 10, 10, 10, 10, 0, 0, 0 };
    writeShapefile(dir.resolve("zones"), ring, "Alpha");

    ImportShapefileThread imp = new ImportShapefileThread("shp", "ZONES", true, "GEOM",
      new String[] { dir.resolve("zones.shp").toString() }, 8307, false, false, false, new ProgressDialog());
    // run() is called directly, so the import finishes on this thread before the counts are read.
    imp.run();
    assertEquals(1, imp.getNumberOfSuccess());

    try (Connection conn = DSManager.get("shp").getConnection(); Statement st = conn.createStatement())
    {
      try (ResultSet rs = st.executeQuery("select name, geom from zones"))
      {
        assertTrue(rs.next());
        // The DBF field is 20 characters wide and padded with spaces, hence the trim.
        assertEquals("Alpha", rs.getString(1).trim());
        JGeometry g = JGeometry.load((STRUCT)rs.getObject(2));
        assertEquals(8307, g.getSRID());
        assertEquals(JGeometry.GTYPE_POLYGON, g.getType());
        // stored counterclockwise, as the database keeps outer rings
        assertArrayEquals(new double[] { 0, 0, 10, 0, 10, 10, 0, 10, 0, 0 }, g.getOrdinatesArray());
      }
      try (ResultSet rs = st.executeQuery("select column_name, srid from user_sdo_geom_metadata where table_name = 'ZONES'"))
      {
        assertTrue(rs.next());
        assertEquals("GEOM", rs.getString(1));
        assertEquals(8307, rs.getInt(2));
      }
    }
  }

  /** Writes base.shp/.shx/.dbf: one polygon with a NAME attribute. */
  private static void writeShapefile(Path base, double[] ring, String name) throws Exception
  {
    int points = ring.length / 2;
    // For 5 points: 44 bytes (shape type, box, part and point counts) + 4 for the one part index +
    // 80 for the points = 128.
    int content = 44 + 4 + 16 * points;          // record content in bytes
    ByteBuffer rec = ByteBuffer.allocate(8 + content);
    // The record header is big-endian: record number 1 and the content length in 16-bit words, 64
    // here.
    rec.order(ByteOrder.BIG_ENDIAN).putInt(1).putInt(content / 2);
    // The record body switches to little-endian, starting with shape type 5 for a polygon.
    rec.order(ByteOrder.LITTLE_ENDIAN).putInt(5);
    rec.putDouble(0).putDouble(0).putDouble(10).putDouble(10).putInt(1).putInt(points).putInt(0);
    for (double d : ring)
      rec.putDouble(d);
    // File length in words is the 50 of the 100-byte header plus 136 / 2 = 68 for the record,
    // giving 118.
    Files.write(base.resolveSibling(base.getFileName() + ".shp"), concat(header(50 + rec.capacity() / 2), rec.array()));
    // The single index entry gives the record's offset, 50 words (right after the header), and its
    // content length; the file is 50 + 4 words.
    ByteBuffer idx = ByteBuffer.allocate(8).putInt(50).putInt(content / 2);
    Files.write(base.resolveSibling(base.getFileName() + ".shx"), concat(header(54), idx.array()));

    ByteBuffer dbf = ByteBuffer.allocate(32 + 32 + 1 + 21 + 1).order(ByteOrder.LITTLE_ENDIAN);
    // The DBF header ends with record count 1, a header length of 65 (32 + one 32-byte field
    // descriptor + 1 terminator) and a record length of 21 (1 deletion flag + 20).
    dbf.put((byte)3).put((byte)126).put((byte)1).put((byte)1).putInt(1).putShort((short)65).putShort((short)21);
    dbf.position(32);
    dbf.put("NAME".getBytes()).position(32 + 11);
    // The field type C sits at offset 11 of the descriptor and the length 20 at offset 16.
    dbf.put((byte)'C').position(32 + 16);
    dbf.put((byte)20).position(64);
    // A 0x0d ends the header, the space marks the record as not deleted, the name is padded to 20
    // characters, and 0x1a ends the file.
    dbf.put((byte)0x0d).put((byte)' ').put(String.format("%-20s", name).getBytes()).put((byte)0x1a);
    Files.write(base.resolveSibling(base.getFileName() + ".dbf"), dbf.array());
  }

  private static byte[] header(int lengthInWords)
  {
    ByteBuffer h = ByteBuffer.allocate(100);
    // The file code and the file length at byte 24 are big-endian, and the version and shape type
    // that follow are little-endian.
    h.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
    h.putInt(lengthInWords);
    h.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5);
    // The X and Y bounds match the ring's 0..10 square; the Z and M bounds are left at zero.
    h.putDouble(0).putDouble(0).putDouble(10).putDouble(10);
    return h.array();
  }

  private static byte[] concat(byte[] a, byte[] b)
  {
    byte[] r = new byte[a.length + b.length];
    System.arraycopy(a, 0, r, 0, a.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }
}
