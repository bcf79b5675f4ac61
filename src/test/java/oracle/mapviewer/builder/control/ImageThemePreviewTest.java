/*
 * Runs two previews of an image theme stored in USER_SDO_THEMES. The first checks that
 * PreviewPanel's DrawPanel loads the single theme and renders only background. The second gives
 * the theme a workspace and checks that rendering leaves the number of open database sessions
 * unchanged.
 */
package oracle.mapviewer.builder.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import oracle.sdovis.DBMapMaker;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/** The Preview of one image theme gets the theme and renders an empty map (image themes are not drawn). */
class ImageThemePreviewTest {

  @Test
  void imageThemePreviewRendersAnEmptyMap() throws Exception {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("imgprev").toString());
    DSManager.registerOracleJdbcDS("imgp", "localhost", "1521", "orcl", "imgp", "imgp", "thin", 2);
    try (Connection conn = DSManager.get("imgp").getConnection(); Statement st = conn.createStatement()) {
      st.execute("create table photos (id number primary key, img blob, mbr mdsys.sdo_geometry)");
      // The styling rules name only an image column and a format, and no rows are put into photos.
      st.execute("insert into user_sdo_themes (name, base_table, geometry_column, styling_rules) values ('PHOTOS_IMG',"
                 + " 'PHOTOS', 'MBR', '<styling_rules theme_type=\"image\" image_column=\"IMG\" image_format=\"JPEG\"/>')");
    }
    PreviewPanel[] p = new PreviewPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      p[0] = new PreviewPanel("imgp");
      p[0].setMapRequestTheme("PHOTOS_IMG");
      // The request gets the theme and an empty base map name, and the count of 1 below expects no
      // other theme to be added.
      p[0].setMapRequestBaseMap("");
    });
    DrawPanel d = p[0].getDrawPanel();
    // initializeData must return true here before getMapMaker is read.
    assertTrue(d.initializeData());
    DBMapMaker mm = d.getMapMaker();
    assertEquals(1, mm.getNumThemes());
    mm.setDeviceSize(0, 0, 100, 100);
    // Pixel 50,50 is the centre of the 100x100 device, and it must equal the default background
    // because nothing is drawn.
    assertEquals(VisContext.DEFAULT_MAP_BACKGROUND.getRGB(), mm.renderMap().getRGB(50, 50));
  }

  /** A theme whose workspace can't be entered draws nothing and gives its connection back. */
  @Test
  void workspaceThemeReleasesItsConnection() throws Exception {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("imgws").toString());
    DSManager.registerOracleJdbcDS("imgw", "localhost", "1521", "orcl", "imgw", "imgw", "thin", 2);
    try (Connection conn = DSManager.get("imgw").getConnection(); Statement st = conn.createStatement()) {
      st.execute("create table photos (id number primary key, img blob, mbr mdsys.sdo_geometry)");
      st.execute("insert into user_sdo_themes (name, base_table, geometry_column, styling_rules) values ('PHOTOS_IMG',"
                 + " 'PHOTOS', 'MBR', '<styling_rules theme_type=\"image\" image_column=\"IMG\"/>')");
    }
    PreviewPanel[] p = new PreviewPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      p[0] = new PreviewPanel("imgw");
      p[0].setMapRequestTheme("PHOTOS_IMG");
      p[0].setMapRequestBaseMap("");
    });
    DrawPanel d = p[0].getDrawPanel();
    assertTrue(d.initializeData());
    DBMapMaker mm = d.getMapMaker();
    // The workspace is set on the first theme's decorator after initialisation, so the render
    // below runs with it.
    mm.getTheme(0).getDecorator().setWorkspaceName("PLANS");
    mm.setDeviceSize(0, 0, 100, 100);
    // Sessions are counted before and after the render. An equal count shows the theme's
    // connection was given back even though the theme drew nothing.
    int before = sessions();
    mm.renderMap();
    assertEquals(before, sessions());
  }

  /**
   * Each count opens its own connection, which is open during the query both times, so it adds the
   * same amount to each count.
   */
  private static int sessions() throws Exception {
    try (Connection conn = DSManager.get("imgw").getConnection(); Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("select count(*) from information_schema.sessions")) {
      rs.next();
      return rs.getInt(1);
    }
  }
}
