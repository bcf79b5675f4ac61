/*
 * Checks the oracle.jdbc.driver.OracleDriver through DriverManager: logins, storing and reading
 * style LOBs through the builder helpers, SDO_GEOMETRY values returned as STRUCT and ARRAY
 * objects, and PL/SQL blocks, triggers and sequences. All tests share the one directory set in
 * setUp. setUp connects once as mapuser with secret before any test runs, and the login test
 * relies on that password being the one accepted. Each test creates its own tables and rows, so
 * names must stay distinct across the class.
 */
package oracle.jdbc.driver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.mapviewer.builder.util.Methods;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.ds.DSManager;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OracleDriverTest {
  /**
   * All tests use this one SID and therefore share the same tables.
   */
  private static final String URL = "jdbc:oracle:thin:@localhost:1521:orcl";

  @TempDir
  static Path dir;

  @BeforeAll
  static void setUp() throws Exception {
    // The TempDir field is static, so one directory serves the whole class. It is set before the
    // driver class is loaded and before the first connection is opened.
    System.setProperty(OracleDriver.DIR_PROPERTY, dir.toString());
    Class.forName("oracle.jdbc.driver.OracleDriver");
    DriverManager.getConnection(URL, "mapuser", "secret").close();
  }

  @Test
  void connectsWithTheUsersPasswordOnly() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, "mapuser", "secret")) {
      assertEquals("Oracle", c.getMetaData().getDatabaseProductName());
    }
    // Error code 1017 is Oracle's invalid username/password error.
    SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(URL, "mapuser", "wrong"));
    assertEquals(1017, e.getErrorCode());
  }

  @Test
  void builderStoresAStyleThroughItsLobsAndReadsItBack() throws Exception {
    // Registers a data source named styles over the same database as URL, so the rows it writes
    // are visible to the direct connection below.
    DSManager.registerOracleJdbcDS("styles", "localhost", "1521", "orcl", "mapuser", "secret", "thin", 2);
    String svg = "<svg><g class=\"color\" style=\"fill:#ff0000\"/></svg>";
    // insertStyle stores the SVG definition and the image bytes. getStyle must give back identical
    // text and bytes in StyleRowData.
    assertTrue(Methods.insertStyle("styles", "C.RED", "COLOR", "red", svg, new byte[] { 1, 2, 3, 4, 5, 6 }));
    StyleRowData row = Methods.getStyle("styles", "C.RED");
    assertEquals("COLOR", row.type);
    assertEquals(svg, row.definition);
    assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6 }, row.image);
    try (Connection c = DriverManager.getConnection(URL, "mapuser", "secret")) {
      // The owner is the connecting user in upper case: mapuser gives MAPUSER.
      ResultSet rs = c.createStatement().executeQuery("select owner from all_sdo_styles where name = 'C.RED'");
      assertTrue(rs.next());
      assertEquals("MAPUSER", rs.getString(1));
    }
  }

  @Test
  void geometryColumnComesBackAsStruct() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, "mapuser", "secret"); Statement s = c.createStatement()) {
      s.execute("create table parks (id number primary key, geom mdsys.sdo_geometry)");
      // Gtype 2003 is a two-dimensional polygon. Element info 1, 1003, 3 describes an optimized
      // rectangle with corners (0,0) and (4,2).
      s.execute("insert into parks values (1, mdsys.sdo_geometry(2003, 8307, null,"
          + " mdsys.sdo_elem_info_array(1, 1003, 3), mdsys.sdo_ordinate_array(0, 0, 4, 2)))");
      s.execute("insert into user_sdo_geom_metadata values ('PARKS', 'GEOM', mdsys.sdo_dim_array("
          + "mdsys.sdo_dim_element('X', -180, 180, 0.05), mdsys.sdo_dim_element('Y', -90, 90, 0.05)), 8307)");
      // The point (1,1) lies inside the rectangle, so sdo_relate with mask CONTAINS returns the
      // single row.
      ResultSet rs = s.executeQuery("select p.geom, p.geom.sdo_gtype from parks p"
          + " where sdo_relate(p.geom, sdo_geometry(2001, 8307, sdo_point_type(1, 1, null), null, null), 'mask=CONTAINS') = 'TRUE'");
      assertTrue(rs.next());
      assertEquals(java.sql.Types.STRUCT, rs.getMetaData().getColumnType(1));
      assertEquals("MDSYS.SDO_GEOMETRY", rs.getMetaData().getColumnTypeName(1));
      // The attributes come back in SDO_GEOMETRY order: gtype, srid, point, element info,
      // ordinates. The point is null because the shape is given by the arrays.
      STRUCT g = (STRUCT) rs.getObject(1);
      Datum[] a = g.getOracleAttributes();
      assertEquals(2003, a[0].intValue());
      assertEquals(8307, a[1].intValue());
      assertNull(a[2]);
      assertArrayEquals(new int[] { 1, 1003, 3 }, ((ARRAY) a[3]).getIntArray());
      assertArrayEquals(new double[] { 0, 0, 4, 2 }, ((ARRAY) a[4]).getDoubleArray());
      assertEquals(2003, rs.getInt(2));
      rs = s.executeQuery("select diminfo from user_sdo_geom_metadata where table_name = 'PARKS'");
      assertTrue(rs.next());
      // diminfo is an array of SDO_DIM_ELEMENT structs; attribute 2 of the first one is the upper
      // bound of X, which is 180.
      Datum[] dims = ((ARRAY) rs.getObject(1)).getOracleArray();
      assertEquals(180, ((STRUCT) dims[0]).getOracleAttributes()[2].intValue());
    }
  }

  @Test
  void plsqlBlockKeepsTheSessionUserForProfiles() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, "mapuser", "secret"); Statement s = c.createStatement()) {
      s.execute("insert into fnd_profile_options (application_id, profile_option_id, profile_option_name,"
          + " start_date_active) values (0, 99, 'TEST_OPTION', sysdate)");
      s.execute("insert into fnd_profile_option_values (application_id, profile_option_id, level_id, level_value,"
          + " profile_option_value) values (0, 99, 10001, 0, 'site'), (0, 99, 10004, 6, 'user six')");
      // APPS_INITIALIZE takes the user, responsibility, application and security group ids; here
      // the user is 6.
      OracleCallableStatement init = (OracleCallableStatement) c.prepareCall(
          "BEGIN FND_GLOBAL.APPS_INITIALIZE(:1,:2,:3,:4); END;");
      init.setInt(1, 6);
      init.setInt(2, 20);
      init.setInt(3, 0);
      init.setInt(4, 0);
      init.execute();
      // A separate call on the same connection still sees user 6, showing that the session keeps
      // the values set by APPS_INITIALIZE. LOGIN_ID is -1.
      OracleCallableStatement ids = (OracleCallableStatement) c.prepareCall(
          "BEGIN :1:=FND_GLOBAL.USER_ID; :2:=FND_GLOBAL.LOGIN_ID; END;");
      ids.registerOutParameter(1, Types.INTEGER);
      ids.registerOutParameter(2, Types.INTEGER);
      ids.execute();
      assertEquals(6, ids.getInt(1));
      assertEquals(-1, ids.getInt(2));
      // Level 10004 is the user level and 10001 the site level. With user 6 in the session, the
      // user-level value is returned instead of the site value.
      OracleCallableStatement get = (OracleCallableStatement) c.prepareCall("BEGIN  fnd_profile.get(:1,:2);  END;");
      get.setString(1, "TEST_OPTION");
      get.registerOutParameter(2, Types.VARCHAR);
      get.execute();
      assertEquals("user six", get.getString(2));
    }
  }

  @Test
  void plsqlLocalNamedLikeAnAttributeLeavesTheAttribute() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, "mapuser", "secret"); Statement s = c.createStatement()) {
      s.execute("create table srid_gt (id number, geom mdsys.sdo_geometry)");
      s.execute("insert into srid_gt values (1, mdsys.sdo_geometry(2001, 8307, mdsys.sdo_point_type(1, 2, null), null, null))");
      // The local variable sdo_srid has the same name as the geometry attribute. g.geom.sdo_srid
      // must still read the attribute of the stored value, 8307, for the count to come out as 1.
      OracleCallableStatement cs = (OracleCallableStatement) c.prepareCall("declare sdo_srid NUMBER; n NUMBER; begin"
          + " sdo_srid := 8307; select count(*) into n from srid_gt g where g.geom.sdo_srid = sdo_srid; :1 := n; end;");
      cs.registerOutParameter(1, Types.INTEGER);
      cs.execute();
      assertEquals(1, cs.getInt(1));
    }
  }

  @Test
  void plsqlTriggersLogGeometryChanges() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, "mapuser", "secret"); Statement s = c.createStatement()) {
      s.execute("create table roads (id number, geom mdsys.sdo_geometry)");
      s.execute("create table roadlog (id number, geomn mdsys.sdo_geometry)");
      s.execute("create sequence roadlogse start with 1");
      // The BEFORE INSERT trigger fills roadlog.id from the sequence, which is why the logged id
      // is 1 even though the insert passes null.
      s.execute("CREATE OR REPLACE TRIGGER ROADLOGTR BEFORE INSERT ON roadlog REFERENCING NEW AS new OLD AS old"
          + " FOR EACH ROW BEGIN SELECT roadlogse.nextval INTO :new.id FROM dual; END;");
      // The WHEN clause skips rows with a null geometry, and geometries not in 3857 are
      // transformed first. So the 8307 point is logged once with srid 3857, and row 2 is not
      // logged at all.
      s.execute("CREATE OR REPLACE TRIGGER ROADSTR AFTER INSERT OR UPDATE ON roads FOR EACH ROW"
          + " WHEN (new.geom IS NOT NULL) DECLARE g SDO_GEOMETRY; BEGIN g := :new.geom;"
          + " IF (:new.geom.SDO_SRID != 3857) THEN SELECT SDO_CS.TRANSFORM(:new.geom, 3857) INTO g FROM dual; END IF;"
          + " INSERT INTO roadlog (id, geomn) VALUES (null, g); END;");
      s.execute("insert into roads values (1, sdo_geometry(2001, 8307, sdo_point_type(0, 0, null), null, null))");
      s.execute("insert into roads values (2, null)");
      ResultSet rs = s.executeQuery("select id, geomn from roadlog");
      assertTrue(rs.next());
      assertEquals(1, rs.getInt(1));
      assertEquals(3857, ((STRUCT) rs.getObject(2)).getOracleAttributes()[1].intValue());
      assertFalse(rs.next());
    }
  }
}
