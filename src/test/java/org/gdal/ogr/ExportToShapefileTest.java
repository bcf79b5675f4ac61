/*
 * Exports a two-row roads table, one row of which has a null geometry, to an ESRI shapefile
 * through ExportThread and reads the result back with the shapefile readers. A second export into
 * the same folder must succeed again and leave the same number of files.
 */
package org.gdal.ogr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Hashtable;

import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.wizard.export.ExportRowInfo;
import oracle.mapviewer.builder.wizard.export.ExportThread;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.DBFReaderJGeom;
import oracle.spatial.util.ShapefileFeatureJGeom;
import oracle.spatial.util.ShapefileReaderJGeom;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportToShapefileTest {

  @TempDir
  Path dir;

  @Test
  void exportsATableToAShapefile() throws Exception {
    // The database files go under db, next to but outside the out folder, so they are not counted
    // in the file check at the end.
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("export", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    // The line runs (0,0), (5,5), (10,0) as 2D points with SRID 8307.
    JGeometry road = JGeometry.createLinearLineString(new double[] { 0, 0, 5, 5, 10, 0 }, 2, 8307);
    try (Connection c = DSManager.get("export").getConnection(); Statement s = c.createStatement()) {
      s.execute("CREATE TABLE roads (name VARCHAR2(20), geom SDO_GEOMETRY)");
      PreparedStatement ps = c.prepareStatement("INSERT INTO roads VALUES (?, ?)");
      ps.setString(1, "Main Street");
      ps.setObject(2, JGeometry.store(road, c, JGeometry.createDBDescriptors(c)));
      ps.executeUpdate();
      ps.setString(1, "Unmapped");
      // The second row has a null MDSYS.SDO_GEOMETRY value, to check how an empty geometry is
      // exported.
      ps.setNull(2, java.sql.Types.STRUCT, "MDSYS.SDO_GEOMETRY");
      ps.executeUpdate();
    }
    ExportRowInfo table = new ExportRowInfo();
    table.table = "ROADS";
    table.selectedColumn = "GEOM";
    String out = dir.resolve("out").toString();
    ExportThread export = new ExportThread("export", "ESRI Shapefile", new ExportRowInfo[] { table }, out, true,
        new ProgressDialog());
    // run is called directly instead of start, so the export finishes on this thread before the
    // checks.
    export.run();
    assertEquals(1, export.getNumberOfSuccess());

    // The files are named after the table in lower case.
    String base = out + "/roads";
    ShapefileReaderJGeom shp = new ShapefileReaderJGeom(base);
    DBFReaderJGeom dbf = new DBFReaderJGeom(base);
    // Shape type 3 is a polyline, matching the exported line string.
    assertEquals(3, shp.getShpFileType());
    // Both rows are written to the DBF, the one with the null geometry included.
    assertEquals(2, dbf.numRecords());
    byte[] types = { dbf.getFieldType(0) };
    Hashtable first = ShapefileFeatureJGeom.fromRecordToFeature(dbf, shp, types, 1, 0, 8307);
    assertEquals("Main Street", first.get("name"));
    assertArrayEquals(road.getOrdinatesArray(), ((JGeometry) first.get("geometry")).getOrdinatesArray());
    // The row with the null geometry has a record, but its feature holds no geometry key.
    assertFalse(ShapefileFeatureJGeom.fromRecordToFeature(dbf, shp, types, 1, 1, 8307).containsKey("geometry"));
    dbf.closeDBF();

    // a second export into the same folder overwrites the shapefile
    ExportThread again = new ExportThread("export", "ESRI Shapefile", new ExportRowInfo[] { table }, out, true,
        new ProgressDialog());
    again.run();
    assertEquals(1, again.getNumberOfSuccess());
    // Still four files after the second run, so the export overwrites the earlier files instead of
    // adding new ones.
    assertEquals(4, Files.list(Path.of(out)).count());
  }
}
