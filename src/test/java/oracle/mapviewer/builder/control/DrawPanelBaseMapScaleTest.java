/*
 * Seeds one park rectangle, a red colour style and a theme that uses it. It hands the base map's
 * theme entry (min_scale 50000, RATIO mode) to DrawPanel.addPredefinedTheme and renders at two
 * scales. The centre pixel must be red inside the range and show the map background outside it.
 */
package oracle.mapviewer.builder.control;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StyleColor;
import oracle.spatial.geometry.JGeometry;

import org.junit.jupiter.api.Test;

/** The base map preview draws a theme only within the scale range the base map gives it. */
class DrawPanelBaseMapScaleTest {

  @Test
  void baseMapThemeIsDrawnOnlyWithinItsRatioScaleRange() throws Exception {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("basemap").toString());
    DSManager.registerOracleJdbcDS("bm", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    Color red = new Color(255, 0, 0);
    try (Connection conn = DSManager.get("bm").getConnection(); Statement st = conn.createStatement()) {
      st.execute("create table parks (id number primary key, geom sdo_geometry)");
      PreparedStatement ps = conn.prepareStatement("insert into parks values (1, ?)");
      // The park is the rectangle from 0,0 to 10,10 with SRID 8307, stored through the
      // connection's geometry descriptors.
      ps.setObject(1, JGeometry.store(new JGeometry(0, 0, 10, 10, 8307), conn, JGeometry.createDBDescriptors(conn)));
      ps.executeUpdate();
      ps = conn.prepareStatement("insert into user_sdo_styles (name, type, description, definition) values ('C.PARK', 'COLOR', 'red', ?)");
      // The style XML comes from StyleColor with a red fill and a black stroke, and the theme's
      // rule refers to it by the name C.PARK.
      ps.setCharacterStream(1, new StringReader(new StyleColor(red, Color.black).getDefinition()));
      ps.executeUpdate();
      ps = conn.prepareStatement("insert into user_sdo_themes (name, base_table, geometry_column, styling_rules) values ('PARKS_TH', 'PARKS', 'GEOM', ?)");
      ps.setCharacterStream(1, new StringReader("<?xml version=\"1.0\" standalone=\"yes\"?>"
          + "<styling_rules theme_type=\"GEOMETRY\" key_column=\"ID\"><rule><features style=\"C.PARK\"> </features></rule></styling_rules>"));
      ps.executeUpdate();
    }
    // Only this base map entry carries the scale range; the theme row in USER_SDO_THEMES has none.
    MapDefinition map = new MapDefinition("<?xml version=\"1.0\" standalone=\"yes\"?><map_definition>"
        + "<theme name=\"PARKS_TH\" min_scale=\"50000.0\" max_scale=\"0.0\" scale_mode=\"RATIO\"/></map_definition>");
    DBMapMaker mm = new DBMapMaker("bm");
    mm.setDeviceSize(0, 0, 100, 100);
    mm.setMasterSRID(0);
    DrawPanel.addPredefinedTheme(mm, map.getTheme(0), 0);

    // At scale 20000, below min_scale 50000, the theme is drawn. The centre 5,5 falls inside the
    // park, so pixel 50,50 is red.
    assertEquals(red.getRGB(), mm.renderMapWithScale(5, 5, 20000).getRGB(50, 50));
    // At scale 87249, above 50000, the theme is left out and the centre pixel shows only the
    // default background.
    assertEquals(VisContext.DEFAULT_MAP_BACKGROUND.getRGB(), mm.renderMapWithScale(5, 5, 87249).getRGB(50, 50));
  }
}
