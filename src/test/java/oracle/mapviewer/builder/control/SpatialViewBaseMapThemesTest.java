/*
 * Checks that Add Base Map Themes in a spatial view adds every theme of a stored base map. The
 * test writes two theme rows and a base map listing them into a database reached through a
 * temporary directory. It swaps in preferences that hold a matching connection and view, and
 * clears the main application. The button click and the dialog it opens are handled
 * asynchronously: the test polls the open windows for the dialog, presses OK, and reads the view
 * tree's theme names. Both globals are restored in the finally block, so later tests see the
 * values they had before.
 */
package oracle.mapviewer.builder.control;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A spatial view's Add Base Map Themes adds every theme of a base map saved without scales. */
public class SpatialViewBaseMapThemesTest
{
  @TempDir
  Path dir;

  @Test
  public void addsEveryThemeOfABaseMap() throws Exception
  {
    // The property points below the TempDir, so the database contents live only for this test.
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("svb", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    try (Connection conn = DSManager.get("svb").getConnection(); Statement st = conn.createStatement())
    {
      // Both themes point at FEATS.GEOM and have one styling rule, which is enough for them to be
      // listed as themes of the map.
      for (String t : new String[] { "T1", "T2" })
        st.execute("insert into user_sdo_themes (name, base_table, geometry_column, styling_rules) values ('"
                   + t + "', 'FEATS', 'GEOM', '<styling_rules><rule><features style=\"C.RED\"> </features></rule></styling_rules>')");
    }
    // The map definition lists T1 and T2 without any scale attributes, which is the case being
    // checked.
    assertTrue(Methods.insertBaseMap("svb", "BM", null,
                                     "<map_definition><theme name=\"T1\"/><theme name=\"T2\"/></map_definition>"));
    // The global preferences and main application are saved here and put back in the finally
    // block.
    MapBuilderPreferences oldPrefs = GlobalContext.getPreferences();
    JFrame oldApp = GlobalContext.getMainApplication();
    MapBuilderPreferences prefs = new MapBuilderPreferences(false);
    // The connection name "svb" matches the registered data source, and the view V1 is attached to
    // it, so the spatial view built below can find both through the global preferences.
    PreferencesData.ConnectionDescriptor usr =
      new PreferencesData.ConnectionDescriptor("svb", "mvdemo", "mvdemo", "localhost", "orcl", 1521, null, null);
    prefs.getPrefData().getDBs().add(usr);
    PreferencesData.ViewData vd = new PreferencesData.ViewData();
    vd.viewName = "V1";
    usr.addDataView(vd);
    GlobalContext.setPreferences(prefs);
    GlobalContext.setMainApplication(null);
    try
    {
      SpatialViewIFrame[] view = new SpatialViewIFrame[1];
      SwingUtilities.invokeAndWait(() -> {
        view[0] = new SpatialViewIFrame("svb", "mvdemo", null, null, null);
        // setSpatialViewData throws a checked exception, which a Runnable cannot pass on, so it is
        // wrapped.
        try { view[0].setSpatialViewData(vd); } catch (Exception e) { throw new RuntimeException(e); }
      });
      // invokeLater queues the click without waiting for it; the click's handler shows a dialog,
      // and the test thread stays free to look for it while the handler is still running.
      SwingUtilities.invokeLater(() -> button(view[0], "Add Base Map Themes").doClick());
      OlafDialog dialog = null;
      // Polls up to 100 times, 100 ms apart, which is about ten seconds. If no OlafDialog is
      // showing by then, dialog stays null and the OK button lookup below fails.
      for (int i = 0; i < 100 && dialog == null; i++)
      {
        Thread.sleep(100);
        for (Window w : Window.getWindows())
          if (w instanceof OlafDialog && w.isShowing())
            dialog = (OlafDialog)w;
      }
      // A final copy is needed because the lambda cannot capture the reassigned loop variable.
      OlafDialog ok = dialog;
      SwingUtilities.invokeAndWait(() -> button(ok, MessagesBundle.getMessage("Button_ok")).doClick());
      String[][] names = new String[1][];
      // The tree is read on the event thread after the OK task has run, so it reflects the added
      // themes.
      SwingUtilities.invokeAndWait(() -> names[0] = view[0].getSpatialViewTree().getThemeNames());
      assertArrayEquals(new String[] { "T1", "T2" }, names[0]);
    }
    finally
    {
      GlobalContext.setPreferences(oldPrefs);
      GlobalContext.setMainApplication(oldApp);
    }
  }

  /**
   * Matches on either the button text or the tooltip, so a button identified only by its tooltip
   * is found too. Searches depth-first and returns the first match or null.
   */
  private static AbstractButton button(Container c, String label)
  {
    for (Component k : c.getComponents())
    {
      if (k instanceof AbstractButton && (label.equals(((AbstractButton)k).getText()) ||
                                          label.equals(((AbstractButton)k).getToolTipText())))
        return (AbstractButton)k;
      AbstractButton b = k instanceof Container ? button((Container)k, label) : null;
      if (b != null)
        return b;
    }
    return null;
  }
}
