/*
 * Drives the builder's start-up reconnect from end to end. The test seeds a base map row and
 * writes a preferences file with three saved connections, then runs main with -connect. It reads
 * the connection combo on the event thread and checks which names connected, which were marked
 * invalid, and that the navigator lists the seeded base map.
 */
package oracle.mapviewer.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program with -connect and a -config file of saved connections, as a user does: the
 * connections by SID and by service name come back connected, the one with a wrong password is
 * refused, and the navigator shows the metadata of the connected database.
 */
public class MapBuilderConnectTest {

  @TempDir
  Path dir;

  @Test
  public void connectReconnectsTheSavedConnections() throws Exception {
    // setProperty returns the previous value. The finally block puts it back, or clears the
    // property when there was none, so later tests in the same JVM don't inherit this test's
    // directory.
    String oldDir = System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    try {
      startWithSavedConnections();
    } finally {
      if (oldDir == null)
        System.clearProperty("oracle.jdbc.stub.dir");
      else
        System.setProperty("oracle.jdbc.stub.dir", oldDir);
    }
  }

  private void startWithSavedConnections() throws Exception {
    // Loading the driver class first lets DriverManager resolve the jdbc:oracle:thin URL.
    Class.forName("oracle.jdbc.driver.OracleDriver");
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:cnx", "mapuser", "secret");
         Statement st = c.createStatement()) {
      // The base map row is written before main runs so that the reconnected navigator can list
      // PARKS_MAP.
      st.execute("insert into user_sdo_maps values ('PARKS_MAP', 'parks', '<map_definition></map_definition>')");
    }
    File config = dir.resolve("prefs.xml").toFile();
    // This is the shared tail of each db_user element, so the three entries differ only in name,
    // password and sid. In the sid, "//cnx" is the service-name form and "cnx" is the SID form.
    String conn = " user=\"mapuser\" host=\"localhost\" port=\"1521\" product=\"ORACLE\"></db_user>\n";
    Files.writeString(config.toPath(),
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mapbuilder_preferences>\n" +
        "<product_version value=\"19.0.0.0\"/>\n" +
        "<db_user name=\"byservice\" passwd=\"secret\" sid=\"//cnx\"" + conn +
        "<db_user name=\"bysid\" passwd=\"secret\" sid=\"cnx\"" + conn +
        "<db_user name=\"badpwd\" passwd=\"wrong\" sid=\"cnx\"" + conn +
        "</mapbuilder_preferences>\n");

    MapBuilder.main(new String[] {"-connect", "-config", config.getPath()});

    List<String> names = new ArrayList<>();
    // Swing components are read on the event dispatch thread, and invokeAndWait blocks until the
    // names have been copied out.
    SwingUtilities.invokeAndWait(() -> {
      JComboBox combo = GlobalContext.getDBNamesComboBox();
      for (int i = 0; i < combo.getItemCount(); i++)
        names.add(combo.getItemAt(i).toString());
    });
    assertTrue(names.contains("bysid"), names.toString());
    assertTrue(names.contains("byservice"), names.toString());
    assertEquals(false, names.contains("badpwd"));
    // The entry with the wrong password is absent from the combo and is kept instead in the
    // preferences' invalid list, as the only entry there.
    assertEquals(List.of("badpwd"), new ArrayList<>(GlobalContext.getPreferences().getInvalidConnections()));
    // the first connection that comes back is the one shown
    assertEquals("byservice", GlobalContext.getDBNamesComboBox().getSelectedItem());
    assertNotNull(GlobalContext.getMapViewerNavigator().getBaseMapNode("PARKS_MAP"));
    // Disposing the main window on the event thread closes the frame before the next test.
    SwingUtilities.invokeAndWait(() -> ((MapBuilder) GlobalContext.getMainApplication()).dispose());
  }
}
