/*
 * Creates one table of each spatial kind, each with its own metadata: a geometry table registered
 * in USER_SDO_GEOM_METADATA, a GeoRaster table with its DML trigger and one initialized object,
 * and an annotation text table registered in USER_ANNOTATION_TEXT_METADATA. DBSpatialTables.load
 * then fills three separate lists, and each getter must return exactly that one table name.
 */
package oracle.mapviewer.builder.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import java.sql.Connection;
import java.sql.Statement;

import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/**
 * The spatial tables navigator's listing: the connected user's geometry, GeoRaster and
 * annotation text tables, each from its own metadata.
 */
public class DBSpatialTablesTest
{
  @Test
  public void loadListsTheUsersTablesOfEachKind() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("dbsptables").toString());
    DSManager.registerOracleJdbcDS("sptab", "localhost", "1521", "orcl", "sptab", "sptab", "thin", 2);
    try (Connection conn = DSManager.get("sptab").getConnection(); Statement st = conn.createStatement())
    {
      st.execute("create table parks (id number primary key, geom mdsys.sdo_geometry)");
      // The geometry metadata gives longitude and latitude bounds with a 0.05 tolerance and SRID
      // 8307.
      st.execute("insert into user_sdo_geom_metadata values ('PARKS', 'GEOM', mdsys.sdo_dim_array("
                 + "mdsys.sdo_dim_element('X',-180,180,0.05), mdsys.sdo_dim_element('Y',-90,90,0.05)), 8307)");
      st.execute("create table images (id number primary key, raster mdsys.sdo_georaster)");
      // The DML trigger is created before the row that calls sdo_geor.init is inserted, so the
      // trigger exists when that insert runs.
      st.execute("call sdo_geor_utl.createdmltrigger('IMAGES', 'RASTER')");
      st.execute("insert into images values (1, sdo_geor.init('IMAGES_RDT'))");
      st.execute("create table labels (id number primary key, textobj mdsys.st_annotation_text)");
      st.execute("insert into user_annotation_text_metadata values ('LABELS', 'TEXTOBJ', null, null, null)");
    }

    DBSpatialTables tables = new DBSpatialTables();
    // load must return true; each getter below must then hold exactly one upper-case name, so no
    // table shows up under a kind it doesn't belong to.
    assertTrue(tables.load("sptab", false));
    assertArrayEquals(new String[] { "PARKS" }, tables.getGeometryTables());
    assertArrayEquals(new String[] { "IMAGES" }, tables.getGeoRasterTables());
    assertArrayEquals(new String[] { "LABELS" }, tables.getAnnotationTables());
  }
}
