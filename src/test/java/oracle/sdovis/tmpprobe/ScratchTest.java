package oracle.sdovis.tmpprobe;

import java.sql.*;
import oracle.sdovis.ds.DSManager;
import org.junit.jupiter.api.Test;

class ScratchTest {
  @Test
  void probe() throws Exception {
    System.setProperty("oracle.jdbc.stub.dir", java.nio.file.Files.createTempDirectory("probe").toString());
    DSManager.registerOracleJdbcDS("p", "localhost", "1521", "pdb", "scott", "tiger", "thin", 2);
    try (Connection c = DSManager.get("p").getConnection()) {
      DatabaseMetaData md = c.getMetaData();
      System.out.println("PROBE product=" + md.getDatabaseProductName() + " major=" + md.getDatabaseMajorVersion() + " ver=" + md.getDatabaseProductVersion() + " user=" + md.getUserName() + " url=" + md.getURL());
      c.createStatement().execute("create table t (id number, name varchar2(10))");
      c.createStatement().execute("insert into t values (1, 'a')");
      try { ResultSet rs = c.createStatement().executeQuery("select rowid, name from t"); rs.next(); System.out.println("PROBE rowid=" + rs.getString(1)); } catch (Exception e) { System.out.println("PROBE rowid failed " + e); }
      try { ResultSet rs = c.createStatement().executeQuery("select wktext from mdsys.cs_srs where srid = 8307"); System.out.println("PROBE 8307=" + (rs.next() ? rs.getString(1).substring(0, 30) : "none")); } catch (Exception e) { System.out.println("PROBE cs_srs failed " + e); }
      try { ResultSet rs = c.createStatement().executeQuery("select count(*) from all_wm_versioned_tables"); rs.next(); System.out.println("PROBE wm ok"); } catch (Exception e) { System.out.println("PROBE wm failed " + e.getMessage()); }
      try { ResultSet rs = c.createStatement().executeQuery("select rownum, name from (select * from t)"); rs.next(); System.out.println("PROBE rownum=" + rs.getString(1)); } catch (Exception e) { System.out.println("PROBE rownum failed " + e.getMessage()); }
    }
  }
}
