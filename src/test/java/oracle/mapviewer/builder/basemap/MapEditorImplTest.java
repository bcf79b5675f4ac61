/*
 * Covers two base map jobs against rows written through Methods. The editor loads a base map,
 * returns false from updateDB while unmodified, and writes back the definition with each theme's
 * scale attributes kept. The add-themes panel builds its tree from the data source's themes and
 * leaves out those already named in the base map.
 */
package oracle.mapviewer.builder.basemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.mapviewer.builder.util.Methods;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The base map jobs: a base map written to USER_SDO_MAPS opens in the editor, keeps its themes'
 * scale ranges, and is written back only once it has been changed.
 */
public class MapEditorImplTest
{
  @TempDir
  Path dir;

  @Test
  public void baseMapOpensAndSavesBackWithScaleRanges() throws Exception
  {
    // Each test sets its own directory and registers its own data source name (db with bm, db2
    // with bm2), so the rows one test writes are created apart from the other's.
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("bm", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    String def = "<?xml version=\"1.0\" standalone=\"yes\"?>\n<map_definition>\n"
      + "  <theme name=\"PARKS_TH\" min_scale=\"5000000.0\" max_scale=\"0.0\" scale_mode=\"RATIO\"/>\n"
      + "  <theme name=\"CITIES_TH\"/>\n</map_definition>";
    assertTrue(Methods.insertBaseMap("bm", "BM1", "parks", def));

    MapEditorImpl editor = new MapEditorImpl();
    editor.setMap("bm", "BM1");
    // updateDB returns false until setModified(true) marks the editor changed; after that the same
    // call returns true.
    assertFalse(editor.updateDB());       // nothing changed yet
    editor.setModified(true);
    assertTrue(editor.updateDB());

    // Whitespace runs are collapsed to single spaces so the regex matches however the XML is
    // indented. PARKS_TH must keep all three scale attributes and come before CITIES_TH.
    String saved = Methods.getMap("bm", "BM1").definition.replaceAll("\\s+", " ");
    assertTrue(saved.matches(".*<theme name=\"PARKS_TH\" min_scale=\"5000000.0\" max_scale=\"0.0\" scale_mode=\"RATIO\"/>"
      + " *<theme name=\"CITIES_TH\".*"), saved);
    assertEquals("parks", Methods.getMap("bm", "BM1").description);
  }

  @Test
  public void addThemesOffersOnlyThemesNotYetInTheBaseMap() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db2").toString());
    DSManager.registerOracleJdbcDS("bm2", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    String rules = "<?xml version=\"1.0\" standalone=\"yes\"?><styling_rules theme_type=\"GEOMETRY\">"
      + "<rule><features style=\"C.RED\"> </features></rule></styling_rules>";
    assertTrue(Methods.insertTheme("bm2", "PARKS_TH", "parks", "PARKS", "GEOM", rules));
    assertTrue(Methods.insertTheme("bm2", "CITIES_TH", "cities", "CITIES", "GEOM", rules));

    AddTheme2MapPanel panel = new AddTheme2MapPanel();
    panel.setupTree("bm2", new String[] { "PARKS_TH" });

    List<String> offered = new ArrayList<String>();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)findTree(panel).getModel().getRoot();
    // Only leaves two steps below the root are collected as offered themes. With PARKS_TH
    // excluded, CITIES_TH alone should be among them.
    for (DefaultMutableTreeNode n = root.getFirstLeaf(); n != null; n = n.getNextLeaf())
      if (n.getLevel() == 2)
        offered.add(n.toString());
    assertEquals(List.of("CITIES_TH"), offered);
  }

  /**
   * Depth-first search of the component tree for the first JTree. It checks each child before that
   * child's descendants and returns null when there is none.
   */
  private static JTree findTree(Container c)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof JTree)
        return (JTree)child;
      if (child instanceof Container)
      {
        JTree t = findTree((Container)child);
        if (t != null)
          return t;
      }
    }
    return null;
  }
}
