/*
 * Seeds a source database with two colour styles and a theme that uses only one of them, exports
 * the theme with MMExport and imports the file into a second database with MMImport. The same file
 * is imported three times in a row, so the report and the row counts at each step depend on the
 * imports before it. The registration check at the end does not depend on the other test.
 */
package oracle.sdovis.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MMExportImportTest {

  static Path dir;

  @BeforeAll
  static void databases() throws Exception {
    dir = Files.createTempDirectory("mmexp");
    System.setProperty("oracle.jdbc.stub.dir", dir.toString());
    DSManager.registerOracleJdbcDS("src", "localhost", "1521", "srcdb", "scott", "tiger", "thin", 2);
    DSManager.registerOracleJdbcDS("dst", "localhost", "1521", "dstdb", "scott", "tiger", "thin", 2);
    try (Connection c = DSManager.get("src").getConnection()) {
      PreparedStatement ps = c.prepareStatement("insert into user_sdo_styles (name, type, definition) values (?, 'COLOR', ?)");
      for (String n : new String[] { "C.USED", "C.UNUSED" }) {
        ps.setString(1, n);
        // Both styles get the same definition, so only the theme's reference tells them apart.
        ps.setCharacterStream(2, new StringReader("<svg><g class=\"color\" style=\"fill:#ff0000\"/></svg>"));
        ps.executeUpdate();
      }
      ps = c.prepareStatement("insert into user_sdo_themes (name, base_table, geometry_column, styling_rules) values ('T1', 'PARCELS', 'GEOM', ?)");
      // T1 refers to C.USED only, which is why C.UNUSED is expected not to reach the second
      // database.
      ps.setCharacterStream(1, new StringReader("<styling_rules><rule><features style=\"C.USED\"/></rule></styling_rules>"));
      ps.executeUpdate();
    }
  }

  /**
   * Opens its own connection on every call and counts rows by name; table is joined into the SQL
   * text, so only the fixed table names used in this class are passed.
   */
  private static int count(String ds, String table, String name) throws SQLException {
    try (Connection c = DSManager.get(ds).getConnection();
         PreparedStatement ps = c.prepareStatement("select count(*) from " + table + " where name = ?")) {
      ps.setString(1, name);
      ResultSet rs = ps.executeQuery();
      // count(*) always returns exactly one row, so the result of next is not checked.
      rs.next();
      return rs.getInt(1);
    }
  }

  @Test
  void exportedThemeWithItsStylesImportsIntoAnotherDatabase() throws Exception {
    String file = new File(dir.toFile(), "t1.xml").getPath();
    // Only T1 is named for export, and the checks below expect the file to carry C.USED along with
    // it.
    MMExport.exportMetadata("src", file, null, null, new String[] { "T1" }, null, true);

    MMImport.setOutputReport(true);
    // With false as the last argument an existing theme is left alone; the second import below
    // reports a skip, and the third, with true, reports a replacement.
    MMImport.importMetadata("dst", file, true, true, true, true, false);
    assertEquals(1, count("dst", "user_sdo_themes", "T1"));
    assertEquals(1, count("dst", "user_sdo_styles", "C.USED"));
    assertEquals(0, count("dst", "user_sdo_styles", "C.UNUSED"));

    MMImport.importMetadata("dst", file, true, true, true, true, false);
    assertTrue(MMImport.getOutputReport().contains("theme T1 exists: skipped."));
    MMImport.importMetadata("dst", file, true, true, true, true, true);
    assertTrue(MMImport.getOutputReport().contains("theme T1 replaced."));
    // After the replacement there is still exactly one T1 row, not two.
    assertEquals(1, count("dst", "user_sdo_themes", "T1"));
  }

  @Test
  void wrongPasswordRegistersNoDataSource() {
    // A failed login must throw SQLException and leave nothing registered, so DSManager.get
    // returns null for that name.
    assertThrows(SQLException.class, () ->
      DSManager.registerOracleJdbcDS("bad", "localhost", "1521", "srcdb", "scott", "wrong", "thin", 2));
    assertEquals(null, DSManager.get("bad"));
  }
}
