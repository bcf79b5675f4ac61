/*
 * Checks the JSON replies of the REST Theme resource against metadata inserted once before all
 * tests. Two themes are seeded, a geometry theme CITIES and an image theme RELIEF, along with a
 * base map DEMO_MAP that lists RELIEF before CITIES. Every reply is unwrapped by data, which
 * asserts the success code and returns the data node.
 */
package oracle.lbs.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ThemeTest
{
  /**
   * The field is static so that the BeforeAll method can use it; every test in the class shares
   * this directory.
   */
  @TempDir
  static Path dbDir;

  @BeforeAll
  static void createMetadata() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dbDir.toString());
    // The data source is registered as MVDEMO but one test asks for mvdemo, so the lookup is
    // expected to ignore case.
    DSManager.registerOracleJdbcDS("MVDEMO", "localhost", "1521", "orcl", "mvdemo", "mvdemo",
                                   "thin", 2);
    try (Connection conn = DSManager.get("MVDEMO").getConnection())
    {
      PreparedStatement ps = conn.prepareStatement(
        "insert into user_sdo_themes (name, description, base_table, geometry_column, " +
        "styling_rules) values (?, ?, ?, ?, ?)");
      ps.setString(1, "CITIES");
      ps.setString(2, "World cities");
      ps.setString(3, "CITIES");
      ps.setString(4, "LOCATION");
      ps.setString(5, "<styling_rules><rule><features style=\"M.CIRCLE\"/></rule></styling_rules>");
      ps.executeUpdate();
      ps.setString(1, "RELIEF");
      ps.setString(2, "Shaded relief");
      ps.setString(3, "RELIEF_IMAGES");
      ps.setString(4, "FOOTPRINT");
      // RELIEF's rules carry theme_type image, which the listing reports as type image. CITIES has
      // no theme_type and is reported as geometry.
      ps.setString(5, "<styling_rules theme_type=\"image\" image_column=\"IMAGE\"/>");
      ps.executeUpdate();
      ps = conn.prepareStatement("insert into user_sdo_maps (name, description, definition) " +
                                 "values (?, ?, ?)");
      ps.setString(1, "DEMO_MAP");
      ps.setString(2, "Demo");
      // The map lists RELIEF first, so the base map listing returns RELIEF and then CITIES, the
      // reverse of the data source listing.
      ps.setString(3, "<?xml version=\"1.0\" standalone=\"yes\"?><map_definition>" +
                      "<theme name=\"RELIEF\"/><theme name=\"CITIES\" min_scale=\"1.0E7\"/>" +
                      "</map_definition>");
      ps.executeUpdate();
    }
  }

  static JsonNode data(String reply) throws Exception
  {
    JsonNode node = new ObjectMapper().readTree(reply);
    // Every reply checked here must carry the code MAPVIEWER-09000; any other code fails the test
    // before its data is read.
    assertEquals("MAPVIEWER-09000", node.get("code").asText());
    return node.get("data");
  }

  @Test
  public void answersThemeDefinitionFromDatabase() throws Exception
  {
    JsonNode def = data(new Theme().getThemeDefinition("mvdemo", "CITIES"));
    assertEquals("CITIES", def.get("name").asText());
    assertEquals("LOCATION", def.get("geometry_column").asText());
    assertEquals("geometry", def.get("type").asText());
  }

  @Test
  public void answersMissingThemeWithoutDefinition() throws Exception
  {
    // An unknown theme still gets a reply with the success code, and its data is a JSON null.
    assertTrue(data(new Theme().getThemeDefinition("MVDEMO", "NO_SUCH_THEME")).isNull());
  }

  @Test
  public void listsThemesOfDataSourceAndOfBaseMap() throws Exception
  {
    // With no base map name, all themes of the data source are listed.
    JsonNode items = data(new Theme().getThemesInBasemap("MVDEMO", null, null)).get("items");
    assertEquals(2, items.size());
    assertEquals("CITIES", items.get(0).get("name").asText());
    assertEquals("geometry", items.get(0).get("type").asText());
    assertEquals("image", items.get(1).get("type").asText());

    items = data(new Theme().getThemesInBasemap("MVDEMO", "DEMO_MAP", null)).get("items");
    assertEquals(2, items.size());
    assertEquals("RELIEF", items.get(0).get("name").asText());
    assertEquals("CITIES", items.get(1).get("name").asText());
  }
}
