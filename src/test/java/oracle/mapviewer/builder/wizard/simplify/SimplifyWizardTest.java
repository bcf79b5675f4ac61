/*
 * Drives the simplify wizard end to end against a stubbed Oracle JDBC data source, then checks the
 * table it writes. The test seeds a 2-D line and its geometry metadata, and starts the wizard on
 * the Swing event thread. It then steps through Next, a percentage choice, Next and Finish by
 * clicking buttons found in the live dialog. Each click is queued with invokeLater, so every step
 * is followed by a waitFor poll on a visible change before the next one. After the dialog is
 * disposed, the test polls for the output table, which can appear later, and checks how many
 * vertices its single geometry has.
 */
package oracle.mapviewer.builder.wizard.simplify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import java.nio.file.Files;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

import org.junit.jupiter.api.Test;

/**
 * The simplify job: the wizard, stepped to Finish, writes the table's geometries simplified at
 * the chosen percentage into TABLE_nSIMP.
 */
public class SimplifyWizardTest
{
  @Test
  public void finishWritesGeometriesSimplifiedAtChosenPercentage() throws Exception
  {
    // Each run gives the JDBC stub its own fresh temporary directory through this system property.
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("simplify").toString());
    DSManager.registerOracleJdbcDS("simp", "localhost", "1521", "orcl", "simp", "simp", "thin", 2);
    try (Connection conn = DSManager.get("simp").getConnection(); Statement st = conn.createStatement())
    {
      st.execute("create table road (id number primary key, geom mdsys.sdo_geometry)");
      // a line of 101 vertices rising and falling
      StringBuilder ords = new StringBuilder("0,0");
      // After the starting point 0,0, each i adds x = i and y = i*i mod 7; for example i = 3 gives
      // 3,2. The line ends with 101 vertices and 202 ordinates.
      for (int i = 1; i <= 100; i++)
        ords.append(',').append(i).append(',').append(i * i % 7);
      st.execute("insert into road values (1, mdsys.sdo_geometry(2002, null, null, "
                 + "mdsys.sdo_elem_info_array(1,2,1), mdsys.sdo_ordinate_array(" + ords + ")))");
      st.execute("insert into user_sdo_geom_metadata values ('ROAD', 'GEOM', mdsys.sdo_dim_array("
                 + "mdsys.sdo_dim_element('X',0,100,0.005), mdsys.sdo_dim_element('Y',0,100,0.005)), null)");
    }

    // The wizard is built on the event thread and not awaited; the dialog is then found by polling
    // the open windows.
    SwingUtilities.invokeLater(() -> new SimplifyWizard("simp", new String[] { "ROAD" }));
    waitFor(() -> wizardDialog() != null);
    WizardDialog dialog = wizardDialog();
    AbstractButton next = (AbstractButton)find(dialog, text("Next >"));
    click(next);
    // The percentage list is picked out as the combo box with 99 items, and isShowing makes the
    // wait last until the second page is actually on screen.
    waitFor(() -> find(dialog, c -> c instanceof JComboBox && ((JComboBox)c).getItemCount() == 99
                                    && c.isShowing()) != null);
    JComboBox percent = (JComboBox)find(dialog, c -> c instanceof JComboBox
                                                    && ((JComboBox)c).getItemCount() == 99);
    // invokeAndWait makes the selection take effect before the next click is queued.
    SwingUtilities.invokeAndWait(() -> percent.setSelectedItem("10"));
    click(next);
    AbstractButton finish = (AbstractButton)find(dialog, text("Finish"));
    // Waiting for Finish to be enabled keeps the queued click from landing on a disabled button.
    waitFor(finish::isEnabled);
    click(finish);
    // isDisplayable turns false once the dialog is disposed, so this waits for the wizard to
    // close.
    waitFor(() -> !dialog.isDisplayable());

    try (Connection conn = DSManager.get("simp").getConnection(); Statement st = conn.createStatement())
    {
      // The output table name is the source table, then the percentage, then SIMP. It is polled
      // for because it may not exist yet when the dialog closes, and any metadata error counts as
      // not there yet.
      waitFor(() -> {
        try (ResultSet rs = conn.getMetaData().getTables(null, null, "ROAD_10SIMP", null))
        {
          return rs.next();
        }
        catch (Exception e)
        {
          return false;
        }
      });
      try (ResultSet rs = st.executeQuery("select simple from road_10simp"))
      {
        assertTrue(rs.next());
        // JGeometry.load turns the SDO_GEOMETRY STRUCT from column SIMPLE into a geometry whose
        // ordinate array holds x,y pairs, so half its length is the vertex count; 91 is 101 less
        // ten.
        JGeometry g = JGeometry.load((STRUCT)rs.getObject(1));
        // 10% of the 101 vertices removed
        assertEquals(91, g.getOrdinatesArray().length / 2);
      }
    }
  }

  private static WizardDialog wizardDialog()
  {
    // Returns the first showing WizardDialog among all the application's windows, or null while
    // none is up.
    for (Window w : Window.getWindows())
      if (w instanceof WizardDialog && w.isShowing())
        return (WizardDialog)w;
    return null;
  }

  private static void click(AbstractButton b)
  {
    // The click is queued rather than run in place, so the caller returns before it is handled and
    // must wait for its effect.
    SwingUtilities.invokeLater(b::doClick);
  }

  private static Predicate<Component> text(String text)
  {
    // Matches only a button whose text equals the string exactly, arrow included, as in "Next >".
    return c -> c instanceof AbstractButton && text.equals(((AbstractButton)c).getText());
  }

  /**
   * Depth-first search that tests a component before its children and returns the first match in
   * that order, or null. Components that are not containers end the recursion.
   */
  private static Component find(Component c, Predicate<Component> test)
  {
    if (test.test(c))
      return c;
    if (c instanceof Container)
      for (Component child : ((Container)c).getComponents())
      {
        Component found = find(child, test);
        if (found != null)
          return found;
      }
    return null;
  }

  private static void waitFor(BooleanSupplier condition) throws Exception
  {
    // Polls every 20 ms and gives up after 15 seconds with an AssertionError, so a stuck step
    // fails the test instead of hanging it.
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      Thread.sleep(20);
    }
  }
}
