/*
 * Inserts a tile layer with a known coordinate system and runs ApplicationBuilderWizard on its own
 * thread. It finds the wizard among the showing windows, then drives it on the event thread: it
 * pages forward, adds the theme row, sets the output path, pages on and finishes. The written HTML
 * must name the tile layer and the theme, center on the layer's extent and contain no unfilled
 * #name# placeholder.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The application builder job: walked to its summary for a tile layer and a theme, it writes an
 * HTML5 page that names them and leaves no template placeholder unfilled.
 */
public class ApplicationBuilderWizardTest
{
  @TempDir
  Path dir;

  @Test
  public void writesHtml5PageForTileLayerAndTheme() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("ab", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    Connection conn = ((AbstractDBDataSource) DSManager.get("ab")).getConnection();
    PreparedStatement ps = conn.prepareStatement("insert into user_sdo_cached_maps "
      + "(name, description, is_online, is_internal, definition, base_map) values (?,?,'YES','YES',?,?)");
    ps.setString(1, "NYTILES");
    ps.setString(2, "tiles");
    // The extent spans -75..-73 and 40..42, so the expected center is (-74.0, 41.0) in SRID 8307.
    ps.setString(3, "<?xml version = '1.0' encoding = 'UTF-8'?>\n<map_tile_layer name=\"NYTILES\">\n"
      + "  <coordinate_system srid=\"8307\" minX=\"-75.0\" maxX=\"-73.0\" minY=\"40.0\" maxY=\"42.0\"/>\n"
      + "  <zoom_levels levels=\"3\">\n  </zoom_levels>\n</map_tile_layer>");
    ps.setString(4, "NYMAP");
    ps.executeUpdate();
    ps.close();

    // The constructor runs on its own thread so this thread can keep polling for its window, and
    // t.join below waits for that thread.
    Thread t = new Thread(() -> new ApplicationBuilderWizard("ab", "MVDEMO", new String[] { "NYTILES" },
                                                           new String[] { "PARKS_T" }, null));
    t.start();
    ApplicationBuilderWizard wiz = null;
    // Polls showing windows up to 100 times at 100 ms each, keeping the first
    // ApplicationBuilderWizard found.
    for (int i = 0; i < 100 && wiz == null; i++)
    {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w.isShowing() && wiz == null)
          wiz = find(w, ApplicationBuilderWizard.class).stream().findFirst().orElse(null);
    }
    assertNotNull(wiz);
    Path out = dir.resolve("app.html");
    ApplicationBuilderWizard wizard = wiz;
    SwingUtilities.invokeAndWait(() -> {
      JButton next = find(wizard, JButton.class).stream().filter(b -> b.getText().startsWith("Next"))
        .findFirst().get();
      // Three Next clicks bring the panel with ABPanelThree's table into play before a row is
      // added to it.
      for (int page = 1; page <= 3; page++)
        next.doClick();
      find(wizard, ABPanelThree.class).get(0).getTableModel().addRow("PARKS_T", 0, 2, -1, -1);
      List<JTextField> fields = find(find(wizard, ABPanelFive.class).get(0), JTextField.class);
      // The output path goes into the last text field of ABPanelFive, so find's depth-first order
      // decides which field that is.
      fields.get(fields.size() - 1).setText(out.toString());
      for (int page = 4; page <= 6; page++)
        next.doClick();
      // wizardFinished writes the page, and doCancel then closes the wizard so the constructor
      // thread can end within the 5-second join.
      wizard.wizardFinished(null);
      wizard.doCancel();
    });
    t.join(5000);

    String html = Files.readString(out);
    assertTrue(html.contains("tileLayer: \"NYTILES\""), html);
    assertTrue(html.contains("theme: \"PARKS_T\""), html);
    assertTrue(html.contains("new OM.geometry.Point(-74.0, 41.0, 8307)"), html);
    // With (?s) the match spans line breaks, so a placeholder such as #tile_layer# anywhere in the
    // file fails the test.
    assertFalse(html.matches("(?s).*#[a-z_]+#.*"), html);
  }

  /**
   * Collects every component of the given type in depth-first order, starting with c itself, so
   * get(0) is the first match in tree order.
   */
  private static <T> List<T> find(Component c, Class<T> type)
  {
    List<T> found = new ArrayList<>();
    if (type.isInstance(c))
      found.add(type.cast(c));
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        found.addAll(find(child, type));
    return found;
  }
}
