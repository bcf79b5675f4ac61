/*
 * Checks that the LRS theme wizard's first page accepts a table whose geometry metadata has an M
 * dimension. It covers two cases: a table owned by the connected user, and one owned by another
 * user. Each test registers stubbed data sources and creates ROUTES with X, Y and M metadata
 * through createMeasuredRoutes. It then passes the page a validate event through assertPagePasses
 * and expects the event not to be canceled.
 */
package oracle.mapviewer.builder.wizard.theme.lrs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.time.Duration;

import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/** The LRS theme wizard's first page lets a table pass whose geometry metadata has an M dimension. */
public class LRSPanelOneTest {

  @Test
  public void measuredTablePassesThePage() throws Exception {
    // Each test gives the JDBC stub a fresh temporary directory.
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("lrspanel").toString());
    DSManager.registerOracleJdbcDS("lrsp", "localhost", "1521", "orcl", "lrsp", "lrsp", "thin", 2);
    createMeasuredRoutes("lrsp");
    assertPagePasses("lrsp", "LRSP", "LRSP");
  }

  @Test
  public void measuredTableOfAnotherOwnerPassesThePage() throws Exception {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("lrspanel").toString());
    DSManager.registerOracleJdbcDS("lrsa", "localhost", "1521", "orcl", "lrsa", "lrsa", "thin", 2);
    try (Connection conn = DSManager.get("lrsa").getConnection(); Statement st = conn.createStatement()) {
      // The second user is created through the first user's connection, so it can then be
      // registered as a data source and own its own ROUTES.
      st.execute("create user lrsb identified by lrsb");
    }
    DSManager.registerOracleJdbcDS("lrsb", "localhost", "1521", "orcl", "lrsb", "lrsb", "thin", 2);
    createMeasuredRoutes("lrsb");
    // The connection is LRSA while the chosen owner is LRSB, so the table checked belongs to a
    // different schema than the connection.
    assertPagePasses("lrsa", "LRSA", "LRSB");
  }

  /** Table ROUTES of the data source's user, its geometry metadata with an M dimension. */
  private static void createMeasuredRoutes(String ds) throws Exception {
    try (Connection conn = DSManager.get(ds).getConnection(); Statement st = conn.createStatement()) {
      st.execute("create table routes (id number primary key, geom mdsys.sdo_geometry)");
      // Three dimension elements, the third named M with range 0 to 500, are what make the table
      // measured.
      st.execute("insert into user_sdo_geom_metadata values ('ROUTES', 'GEOM', mdsys.sdo_dim_array("
                 + "mdsys.sdo_dim_element('X',0,100,0.005), mdsys.sdo_dim_element('Y',0,100,0.005),"
                 + " mdsys.sdo_dim_element('M',0,500,0.005)), null)");
    }
  }

  /** The page, connected as user, with owner's ROUTES chosen, lets the wizard go on. */
  private static void assertPagePasses(String ds, String user, String owner) throws Exception {
    // An empty array goes to the constructor; the owner and table are supplied through the setters
    // below.
    LRSPanelOne panel = new LRSPanelOne(ds, user, new String[0]);
    panel.setOwners(new String[] { owner });
    panel.setJoinTables(new String[] { "ROUTES" });
    // A new Wizard only serves as the event's source. Validation runs on another thread under a 20
    // second limit, so a blocking dialog fails the test rather than hanging it.
    WizardEvent e = new WizardEvent(new Wizard(), WizardEvent.WIZARD_VALIDATE_PAGE, null);
    // a refused table shows a message dialog, which waits for a click
    assertTimeoutPreemptively(Duration.ofSeconds(20), () -> panel.wizardValidatePage(e));
    // An event that was not canceled means the page let the table through.
    assertFalse(e.isCanceled());
  }
}
