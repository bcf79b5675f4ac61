/*
 * Stores a WMTS theme through Methods.insertTheme, opens it in WmtsThemeEditor, changes its
 * description and saves it with updateDB. Reading it back then checks that the new description is
 * there and that the layer and the custom tag were written out again.
 */
package oracle.mapviewer.builder.theme.wmts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.util.Methods;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The WMTS theme editor opens a saved theme and saves it back with its custom tags.
 */
public class WmtsThemeEditorTest
{
  @TempDir
  Path dir;

  @Test
  public void savedThemeKeepsItsCustomTags() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("wmts", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    // The service URL is a file URI under the temp dir, naming a path the test never creates, and
    // the theme's base table and geometry column are the placeholder DUMMY.
    String rules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n<styling_rules theme_type=\"wmts\">\n"
      + "  <version> 1.0.0 </version>\n  <service_url> " + dir.resolve("no_service").toUri() + " </service_url>\n"
      + "  <layer> roads </layer>\n"
      + "  <custom_tags>\n    <tag>\n      <name>refresh</name>\n      <value>60</value>\n    </tag>\n  </custom_tags>\n"
      + "</styling_rules>";
    assertTrue(Methods.insertTheme("wmts", "ROADS_WMTS", null, "DUMMY", "DUMMY", rules));

    WmtsThemeEditor editor = new WmtsThemeEditor("wmts");
    editor.setTheme("wmts", "ROADS_WMTS");
    editor.setThemeDescription("tiled roads");
    editor.setModified(true);
    assertTrue(editor.updateDB());

    ThemeModel saved = Methods.getTheme("wmts", "ROADS_WMTS");
    assertEquals("tiled roads", saved.description);
    String def = saved.stylingRules.replaceAll("\\s+", " ");
    assertTrue(def.contains("<layer> roads </layer>"), def);
    // Once whitespace is collapsed, the saved tag name has spaces inside its element and the value
    // sits in a CDATA section, unlike the plain text of the inserted XML.
    assertTrue(def.contains("<name> refresh </name>") && def.contains("<![CDATA[ 60 ]]>"), def);
  }
}
