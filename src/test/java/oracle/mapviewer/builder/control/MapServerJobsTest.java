/*
 * Starts an in-process MapServer with two data sources and drives two panels against it by finding
 * and clicking their buttons. The metadata clean panel must list only SCOTT's data source and log
 * a metadata_changed reply for the checked base map. The tile layer panel must pick up the cached
 * map row with its SRID. A log handler captures the builder's messages, which is where the request
 * and the reply are checked.
 */
package oracle.mapviewer.builder.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import java.nio.file.Files;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.lbs.mapserver.MapServer;
import oracle.mapviewer.builder.messages.MessagesBundle;

import org.junit.jupiter.api.Test;

/**
 * The jobs that ask a map server: Clean mapviewer metadata lists the server's data sources of the
 * schema and sends metadata_changed for the checked base maps; Add tile layer theme lists the data
 * sources' tile layers with their SRIDs.
 */
public class MapServerJobsTest
{
  @Test
  public void panelsListDataSourcesAndTileLayersAndSendMetadataChanged() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("mapsrv").toString());
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:mvdb", "scott", "tiger");
         Statement st = conn.createStatement())
    {
      // The tile layer row is written under the scott login that the mvdemo data source also uses.
      // Its srid of 3857 is what getSRID returns later.
      st.execute("insert into user_sdo_cached_maps (name, is_online, is_internal, definition) values ('OSM', 'YES', 'NO',"
                 + " '<map_tile_layer name=\"OSM\"><coordinate_system srid=\"3857\"/></map_tile_layer>')");
    }
    MapServer server = new MapServer("admin", "secret");
    server.addDataSource("mvdemo", "mvdb", "scott", "tiger");
    server.addDataSource("other", "mvdb", "other", "other");
    // The server is started with port 0, and the URL is built from getPort, so the port is read
    // only after start.
    server.start(0);
    String url = "http://localhost:" + server.getPort() + "/mapviewer";
    List<String> log = new ArrayList<>();
    // Records every message logged under oracle.mapviewer.builder, and the assertions below search
    // these for the request and reply text.
    Logger.getLogger("oracle.mapviewer.builder").addHandler(new Handler()
    {
      public void publish(LogRecord r) { log.add(r.getMessage()); }
      public void flush() { }
      public void close() { }
    });
    try
    {
      MVmetadataCleanPanel clean = new MVmetadataCleanPanel("SCOTT", new String[] { "BM1" });
      clean.setMVurl(url);
      clean.setAdminUser("admin");
      ((JPasswordField)find(clean, JPasswordField.class, null)).setText("secret");
      SwingUtilities.invokeAndWait(() -> ((JButton)find(clean, JButton.class, MessagesBundle.getMessage("Button_get"))).doClick());
      JTable ds = (JTable)find(clean, JTable.class, null);
      // Only mvdemo is listed because the other data source logs in as another schema, not SCOTT.
      // Column 1 holds the data source name, and column 0 is the check box set next.
      assertEquals(1, ds.getRowCount());
      assertEquals("mvdemo", ds.getValueAt(0, 1));
      ds.setValueAt(Boolean.TRUE, 0, 0);
      // the base map table is the other JTable, in the titled pane
      JTable bmaps = (JTable)find(clean.getComponent(clean.getComponentCount() - 2), JTable.class, null);
      bmaps.setValueAt(Boolean.TRUE, 0, 0);
      SwingUtilities.invokeAndWait(() -> ((JButton)find(clean, JButton.class, MessagesBundle.getMessage("Button_send_request"))).doClick());
      assertTrue(log.stream().anyMatch(m -> m.contains("<affected_basemap>BM1</affected_basemap>")));
      // The reply names the data source in upper case, as MVDEMO.
      assertTrue(log.stream().anyMatch(m -> m.contains("<metadata_changed data_source=\"MVDEMO\" schema=\"SCOTT\" succeed=\"true\"")));

      TileLayerThemePanel tl = new TileLayerThemePanel();
      tl.setMapViewerServer(url);
      SwingUtilities.invokeAndWait(() -> ((JButton)find(tl, JButton.class, MessagesBundle.getMessage("Button_get_tile_layers"))).doClick());
      // Only mvdemo's schema holds a cached map row, so the panel's choice falls on mvdemo, OSM
      // and SRID 3857.
      assertEquals("mvdemo", tl.getDataSource());
      assertEquals("OSM", tl.getTileLayer());
      assertEquals(3857, tl.getSRID());
    }
    finally
    {
      // Stopping the server in finally happens even when an assertion fails.
      server.stop();
    }
  }

  /**
   * Depth-first search for a component of the given type. When text is non-null, the component is
   * cast to JButton and its label compared, so text is only passed when the type is JButton.
   */
  private static Component find(Component c, Class<?> type, String text)
  {
    if (type.isInstance(c) && (text == null || text.equals(((JButton)c).getText())))
      return c;
    if (c instanceof Container)
      for (Component child : ((Container)c).getComponents())
      {
        Component found = find(child, type, text);
        if (found != null)
          return found;
      }
    return null;
  }
}
