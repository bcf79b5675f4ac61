/*
 * Loads MapViewerMetadata into a MapViewerNavigator and checks the resulting tree. Items sit under
 * group nodes whose text equals the navigator's entry constants. The typed lookups find items by
 * name, and clearing the metadata removes the nodes. Items added through the navigator are
 * recorded in the metadata as well as in the tree.
 */
package oracle.mapviewer.builder.navigator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.mapviewer.builder.util.MapViewerMetadata;

import org.junit.jupiter.api.Test;

class MapViewerNavigatorTest
{
  @Test
  void showsTheMetadataItemsUnderTheirGroups()
  {
    MapViewerMetadata meta = new MapViewerMetadata();
    meta.addBaseMap("WORLD");
    meta.addGeometryTheme("COUNTIES");
    meta.addStyle("C.RED", MapViewerMetadata.COLOR_STYLE);

    MapViewerNavigator navigator = new MapViewerNavigator();
    navigator.setMetadata(meta);

    // The map was added as "WORLD" and is looked up as "world", so this lookup is expected to
    // ignore case.
    DefaultMutableTreeNode map = navigator.getBaseMapNode("world");
    assertNotNull(map);
    assertEquals(MapViewerNavigator.MAP_ENTRY, map.getParent().toString());
    DefaultMutableTreeNode theme = navigator.getGeometryThemeNode("COUNTIES");
    assertEquals(MapViewerNavigator.GEOMETRYTHEME_ENTRY, theme.getParent().toString());
    // Geometry themes sit two levels down: first under the geometry theme group, then under the
    // general theme group.
    assertEquals(MapViewerNavigator.THEME_ENTRY, theme.getParent().getParent().toString());
    assertNotNull(navigator.getColorStyleNode("C.RED"));
    // C.RED was registered only as a color style, so the area style lookup must not find it.
    assertNull(navigator.getAreaStyleNode("C.RED"));

    navigator.clearMetadata();
    // After clearMetadata the same lookup that succeeded above returns null.
    assertNull(navigator.getBaseMapNode("WORLD"));
  }

  @Test
  void addedItemsGoToTheMetadataAndTheTree()
  {
    MapViewerMetadata meta = new MapViewerMetadata();
    MapViewerNavigator navigator = new MapViewerNavigator();
    navigator.setMetadata(meta);

    // The single call is expected to write the theme into the metadata, add its tree node and
    // select that node, as the next four assertions check.
    DefaultMutableTreeNode node = navigator.addGeometryTheme("ROADS");
    assertEquals("ROADS", ((NodeInfo)node.getUserObject()).getValue());
    assertArrayEquals(new String[] { "ROADS" }, meta.getGeometryThemes());
    assertEquals(node, navigator.getGeometryThemeNode("ROADS"));
    assertEquals(node, navigator.getLastSelectedPathComponent());
  }
}
