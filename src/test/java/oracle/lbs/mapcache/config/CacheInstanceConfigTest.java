/*
 * Builds a theme-based tile layer configuration in code and serializes it with getFullXMLString.
 * It then checks that the Methods helpers read back its theme names and its dirty-tile log and MBR
 * tables from that XML, and checks the tile size and the column range computed for each zoom
 * level.
 */
package oracle.lbs.mapcache.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import oracle.mapviewer.builder.util.Methods;

import org.junit.jupiter.api.Test;

public class CacheInstanceConfigTest
{
  @Test
  public void definitionIsReadBackByTheTileLayerTools() throws Exception
  {
    // a themes-based layer as the map cache wizard builds it
    CacheInstanceConfig cache = new CacheInstanceConfig();
    cache.setMapSourceName("roads");
    cache.setDataSource("MVDEMO");
    ArrayList<TileLayerTheme> themes = new ArrayList<TileLayerTheme>();
    themes.add(new TileLayerTheme("HIGHWAYS", 0, 5));
    themes.add(new TileLayerTheme("STREETS", 3, -1));
    cache.setThemeList(themes);
    CoordinateSystem cs = new CoordinateSystem(3857, null, -20037508, 20037508, -20037508, 20037508);
    cache.setCoordinateSystem(cs);
    ZoomLevels levels = new ZoomLevels();
    for (int i = 0; i < 2; i++)
    {
      ZoomLevelDefinition level = new ZoomLevelDefinition();
      level.setLevel(i);
      level.setLevelName("level" + i);
      // Each level has half the scale of the one before it: 295829355.45 at level 0, and half of
      // that at level 1.
      level.computePixelsPerUnit(cs, 295829355.45 / (1 << i), true, 96, 1);
      levels.addZoomLevel(level);
    }
    cache.setZoomLevels(levels);
    cache.setDirtyTileAutoUpdateForThisLayer(true);
    cache.setDirtyLogTable("ROADS_LOG");
    cache.setDirtyMBRTable("ROADS_MBR");

    String xml = cache.getFullXMLString();
    assertArrayEquals(new String[] { "HIGHWAYS", "STREETS" }, Methods.retrieveThemes(xml));
    assertEquals("ROADS_LOG", Methods.retrieveLogTable(xml));
    assertEquals("ROADS_MBR", Methods.retrieveMBRTable(xml));
    // at 96 dpi a 256 pixel tile of level 0 is 20037508 m wide: two columns, four at level 1
    assertEquals(20037508.3, levels.getZoomLevel(0).tileWidth, 1.0);
    // maxMeshX is a zero-based column index, so the four columns at level 1 give 3.
    assertEquals(3, levels.getZoomLevel(1).maxMeshX);
  }
}
