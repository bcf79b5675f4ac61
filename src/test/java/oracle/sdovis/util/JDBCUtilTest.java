/*
 * Builds one indexed geometry table on a shared connection and checks what JDBCUtil reads back
 * from it. The metadata declares both axes as -10 to 10 while the stored lines span less, so
 * matching BOUNDS shows the extent comes from the data rather than the declared dimensions. Two
 * other tests check that a caller's connection stays open and that a topology name with a space is
 * refused.
 */
package oracle.sdovis.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import oracle.jdbc.driver.OracleDriver;
import oracle.mapviewer.share.SpatialTableMetadata;
import oracle.mapviewer.share.statistics.DBGeomColumnStatistics;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The extent and statistics of an indexed geometry column, read from the database. */
class JDBCUtilTest {

  /**
   * Order minX, minY, maxX, maxY: the ordinates of both rows reach x from -4 to 5 and y from 0 to
   * 8.
   */
  static final double[] BOUNDS = { -4, 0, 5, 8 };
  static Connection conn;

  /**
   * Runs once for the class, so every test shares this table and conn.
   */
  @BeforeAll
  static void indexedTable(@TempDir Path dir) throws Exception {
    System.setProperty(OracleDriver.DIR_PROPERTY, dir.toString());
    DSManager.registerOracleJdbcDS("ext", "localhost", "1521", "ext", "scott", "tiger", "thin", 2);
    conn = DSManager.get("ext").getConnection();
    try (Statement st = conn.createStatement()) {
      st.execute("create table roads (id number, geom mdsys.sdo_geometry)");
      st.execute("insert into roads values (1, mdsys.sdo_geometry(2002, null, null, mdsys.sdo_elem_info_array(1,2,1),"
          + " mdsys.sdo_ordinate_array(1,2, 5,3)))");
      st.execute("insert into roads values (2, mdsys.sdo_geometry(2002, null, null, mdsys.sdo_elem_info_array(1,2,1),"
          + " mdsys.sdo_ordinate_array(-4,0, 0,4, 2,8)))");
      st.execute("insert into user_sdo_geom_metadata values ('ROADS', 'GEOM', mdsys.sdo_dim_array("
          + "mdsys.sdo_dim_element('X',-10,10,0.005), mdsys.sdo_dim_element('Y',-10,10,0.005)), null)");
      st.execute("create index roads_sidx on roads(geom) indextype is mdsys.spatial_index");
    }
  }

  @Test
  void columnExtentIsTheBoundsOfTheData() throws Exception {
    assertArrayEquals(BOUNDS, JDBCUtil.getSpatialColumnExtent(conn, null, "roads", "geom",
        SpatialTableMetadata.GEOMETRY_TYPE).getExtent());
  }

  @Test
  void columnStatisticsCarryTheBounds() throws Exception {
    // The bounds are read from the private field by reflection.
    java.lang.reflect.Field bounds = DBGeomColumnStatistics.class.getDeclaredField("bounds");
    bounds.setAccessible(true);
    assertArrayEquals(BOUNDS, (double[]) bounds.get(JDBCUtil.getGeometryColumnsStatistics(conn, "ROADS", null, 0).get(0)));
  }

  @Test
  void geometryAttributesLeaveTheCallersConnectionOpen() throws Exception {
    // A separate connection, closed by try-with-resources, keeps the shared one out of this check.
    try (Connection own = DSManager.get("ext").getConnection()) {
      assertArrayEquals(new String[] { "GEOM" }, JDBCUtil.getGeometryAttributes(own, "roads"));
      assertFalse(own.isClosed());
    }
  }

  @Test
  void relationsOfAChildFeatureRefuseATopologyNameThatIsNoSqlName() {
    Exception e = assertThrows(Exception.class, () -> JDBCUtil.getRelationsForTopoChildFeature(conn, "city topo", 1, 1));
    // The whole message is compared, so changing its wording breaks this test.
    assertEquals("Invalid SQL name: city topo", e.getMessage());
  }
}
