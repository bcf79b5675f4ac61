/*
 * Builds a one-row parcels table, a red colour style and a geometry theme through plain JDBC, then
 * checks that the data source's style and theme caches read them back and that DBMapMaker paints
 * the theme in the style's fill colour. The inserts must all run before the first cache lookup or
 * render, because the caches and the map maker only read what is already in the database at that
 * point.
 */
package oracle.sdovis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.spatial.geometry.JGeometry;

import org.junit.jupiter.api.Test;

class DBMapMakerTest {

  @Test
  void previewOfSavedThemeIsDrawnInTheStyleFillColor() throws Exception {
    // The directory property is set to a new temporary folder before the data source is
    // registered, so it is already in place when the first connection is opened.
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("sdovis").toString());
    // The name mvdemo registered here is the key that DSManager.get and the DBMapMaker constructor
    // use below.
    DSManager.registerOracleJdbcDS("mvdemo", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    DataSourceI ds = DSManager.get("mvdemo");

    Color red = new Color(255, 0, 0);
    try (Connection conn = ds.getConnection(); Statement st = conn.createStatement()) {
      st.execute("create table parcels (id number primary key, geom sdo_geometry)");
      PreparedStatement ps = conn.prepareStatement("insert into parcels values (1, ?)");
      // The rectangle runs from (0,0) to (10,10) and is stored with SRID 0.
      ps.setObject(1, JGeometry.store(new JGeometry(0, 0, 10, 10, 0), conn,
          JGeometry.createDBDescriptors(conn)));
      ps.executeUpdate();
      ps = conn.prepareStatement("insert into user_sdo_styles (name, type, description, definition) values (?, 'COLOR', 'red', ?)");
      ps.setString(1, "C.PARCEL");
      // StyleColor writes its own definition text with red as the fill and black as the second
      // colour, so the cache read below must parse that same text back to a red fill.
      ps.setCharacterStream(2, new StringReader(new StyleColor(red, Color.black).getDefinition()));
      ps.executeUpdate();
      ps = conn.prepareStatement("insert into user_sdo_themes (name, base_table, geometry_column, styling_rules) values (?, 'PARCELS', 'GEOM', ?)");
      ps.setString(1, "PARCELS_THEME");
      // The features element names C.PARCEL and holds only a space, no query, and key_column ID
      // matches the table's primary key.
      ps.setCharacterStream(2, new StringReader("<?xml version=\"1.0\" standalone=\"yes\"?>"
        + "<styling_rules theme_type=\"GEOMETRY\" key_column=\"ID\"><rule><features style=\"C.PARCEL\"> </features></rule></styling_rules>"));
      ps.executeUpdate();
    }

    StyleColor style = (StyleColor) ds.getStyleCache().get("C.PARCEL");
    assertEquals(red, style.getFillColor());
    ThemeDefinition def = ds.getThemeCache().getOrLoadThemeDefinition("PARCELS_THEME");
    // A saved theme over a base table is expected to load as a PredGeomThemeDefinition; any other
    // definition type fails the test here.
    assertTrue(def instanceof PredGeomThemeDefinition);
    assertEquals("PARCELS", def.getBaseTable());

    DBMapMaker mm = new DBMapMaker("mvdemo");
    // The image is sampled at its middle (50,50), which should fall inside the parcel, and near a
    // corner (1,1), which should not.
    mm.setDeviceSize(0, 0, 100, 100);
    mm.addPredefinedTheme("PARCELS_THEME");
    BufferedImage img = mm.renderMap();
    assertEquals(red.getRGB(), img.getRGB(50, 50));
    // The corner pixel must keep the default map background, so it is expected to lie outside the
    // drawn rectangle.
    assertEquals(VisContext.DEFAULT_MAP_BACKGROUND.getRGB(), img.getRGB(1, 1));
  }
}
