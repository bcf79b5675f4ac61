package oracle.mapviewer.builder.theme.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.ImageThemeDefinition;
import oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition;
import oracle.mapviewer.builder.theme.image.ImageThemeEditor;
import oracle.mapviewer.builder.theme.network.NetworkThemeEditor;
import oracle.mapviewer.builder.util.Methods;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The theme jobs: the geometry theme wizard's finish writes a USER_SDO_THEMES row, and the theme
 * editor opens it, keeps its styling rule (style, query condition, label) and saves it back.
 */
public class GeometryThemeEditorTest
{
  @TempDir
  Path dir;

  @Test
  public void savedThemeOpensAndSavesBackWithItsRule() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("geo", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    String rules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n<styling_rules>\n  <rule>\n"
      + "    <features style=\"C.PARK\"> id = 1 </features>\n"
      + "    <label column=\"NAME\" style=\"T.NAME\"> 1 </label>\n  </rule>\n</styling_rules>";
    assertTrue(Methods.insertTheme("geo", "parks_th", null, "parks", "geom", rules));

    GeometryThemeEditor editor = new GeometryThemeEditor(new StyleManager("geo"), "mvdemo");
    editor.setTheme("geo", "PARKS_TH");
    editor.setThemeDescription("city parks");
    editor.setModified(true);
    assertTrue(editor.updateDB());

    ThemeModel saved = Methods.getTheme("geo", "PARKS_TH");
    assertEquals("city parks", saved.description);
    assertEquals("PARKS", saved.baseTable);
    assertEquals("GEOM", saved.geometryColumn);
    String def = saved.stylingRules.replaceAll("\\s+", " ");
    assertTrue(def.contains("<features style=\"C.PARK\"> id = 1 </features>"), def);
    assertTrue(def.contains("<label column=\"NAME\" style=\"T.NAME\"> 1 </label>"), def);
  }

  /** An image theme without a resolution unit, opened after one with a unit, does not take that unit. */
  @Test
  public void imageThemeWithoutUnitDoesNotKeepThePreviousUnit()
  {
    ImageThemeEditor editor = new ImageThemeEditor();
    ImageThemeDefinition km = new ImageThemeDefinition("PHOTOS", "MBR");
    km.setImageResolutionUnit("KM");
    editor.setTheme("PHOTOS_KM", km);
    editor.setTheme("PHOTOS_NONE", new ImageThemeDefinition("PHOTOS", "MBR"));
    assertEquals("M", ((ImageThemeDefinition)editor.getCurrentThemeObject()).getImageResolutionUnit());
  }

  /** A network theme's direction marker size in meters is saved back in meters. */
  @Test
  public void networkThemeKeepsTheDirectionMarkerSizeUnit()
  {
    NetworkThemeDefinition def = new NetworkThemeDefinition("RLINKS", "GEOM");
    assertTrue(def.setDefinition("<styling_rules network_name=\"ROADNET\"><rule><features><link style=\"L.ROAD\""
      + " direction_style=\"M.ARROW\" direction_position=\"0.5\" direction_markersize=\"20.0m\"/>"
      + "</features></rule></styling_rules>"));
    NetworkThemeEditor editor = new NetworkThemeEditor(new StyleManager("net"), "mvdemo");
    editor.setTheme("ROADS_TH", def);
    String saved = ((NetworkThemeDefinition)editor.getCurrentThemeObject()).getDefinition();
    assertTrue(saved.contains("direction_markersize=\"20.0m\""), saved);
  }

  /** A styling rule column dragged to another place keeps the renderer of its own column. */
  @Test
  public void draggedRuleColumnKeepsItsRenderer()
  {
    MyTable table = new MyTable(new StylingRuleTableModel2());
    table.moveColumn(0, 2);
    assertSame(table.renderPane, table.getCellRenderer(0, 2));
  }
}
