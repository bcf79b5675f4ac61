/*
 * Opens the base map wizard on the event thread and drives it from the test thread. Buttons and
 * fields are found by walking the component tree, and the dialog title is polled to tell which
 * page is showing. Seeded rows provide one theme to pick and a map named ROADS, whose name the
 * parameters page must refuse. The pages run welcome, parameters, themes, summary and then Finish,
 * after which the stored map definition is read back over a new connection.
 */
package oracle.bali.ewt.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.basemap.PanelBaseMap;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.wizard.basemap.BaseMapWizard;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/**
 * The base map wizard, stepped through with its buttons: its pages in order, the name page's
 * veto of a name in use, and Finish writing the base map.
 */
public class WizardFlowTest
{
  @Test
  public void baseMapWizardStepsThroughPagesAndFinishes() throws Exception
  {
    // A fresh temporary directory is set before the data source is registered, so each run starts
    // with empty tables.
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("wizard").toString());
    DSManager.registerOracleJdbcDS("mvdemo", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    try (Connection conn = DSManager.get("mvdemo").getConnection(); Statement st = conn.createStatement())
    {
      st.execute("insert into user_sdo_themes (name, base_table, geometry_column, styling_rules) "
                 + "values ('PARCELS_THEME', 'PARCELS', 'GEOM', '<styling_rules/>')");
      // A map named ROADS already exists, and entering "roads " later is expected to collide with
      // it, so the name check treats case and a trailing space as the same name.
      st.execute("insert into user_sdo_maps (name, description, definition) values ('ROADS', '', '<map_definition/>')");
    }

    // The wizard is built on the event dispatch thread; waitFor then polls from the test thread
    // until its dialog is showing.
    SwingUtilities.invokeLater(() -> new BaseMapWizard("mvdemo", null));
    waitFor(() -> wizardDialog() != null);
    WizardDialog dialog = wizardDialog();
    String title = MessagesBundle.getMessage("Define_basemap") + " - ";
    assertEquals(title + MessagesBundle.getMessage("Welcome"), dialog.getTitle());
    // Buttons are found by their label text. Finish starts disabled on the welcome page.
    AbstractButton next = (AbstractButton)find(dialog, text("Next >"));
    AbstractButton finish = (AbstractButton)find(dialog, text("Finish"));
    assertFalse(finish.isEnabled());

    click(next);
    waitFor(() -> dialog.getTitle().endsWith(MessagesBundle.getMessage("Base_map_parameters")));
    // The name field is the text field whose initial text is mapname.
    JTextField name = (JTextField)find(dialog, c -> c instanceof JTextField
                                                  && "mapname".equals(((JTextField)c).getText()));
    SwingUtilities.invokeAndWait(() -> name.setText("roads "));
    click(next);                        // the name is in use: a warning, and the page stays
    // Dismisses the warning, then an empty invokeAndWait lets the queued events run before the
    // title is checked.
    closeOptionPane();
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(dialog.getTitle().endsWith(MessagesBundle.getMessage("Base_map_parameters")));

    SwingUtilities.invokeAndWait(() -> name.setText("PARKS"));
    click(next);
    waitFor(() -> dialog.getTitle().endsWith(MessagesBundle.getMessage("Base_map_themes")));
    PanelBaseMap themes = (PanelBaseMap)find(dialog, c -> c instanceof PanelBaseMap);
    JTable names = (JTable)find(themes, c -> c instanceof JTable);
    // Selecting the first row picks PARCELS_THEME, the only seeded theme, before the insert button
    // adds it. The final query relies on this choice.
    SwingUtilities.invokeAndWait(() -> names.setRowSelectionInterval(0, 0));
    AbstractButton add = (AbstractButton)find(themes, c -> c instanceof AbstractButton
      && "Insert a new Theme".equals(((AbstractButton)c).getToolTipText()));
    SwingUtilities.invokeAndWait(add::doClick);
    click(next);
    waitFor(() -> dialog.getTitle().endsWith(MessagesBundle.getMessage("Summary")));

    // By the summary page, Finish has become enabled.
    assertTrue(finish.isEnabled());
    click(finish);
    // The dialog stops being displayable once Finish has done its work, and the map row is read
    // only after that.
    waitFor(() -> !dialog.isDisplayable());
    try (Connection conn = DSManager.get("mvdemo").getConnection(); Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("select definition from user_sdo_maps where name = 'PARKS'"))
    {
      assertTrue(rs.next());
      assertTrue(rs.getString(1).contains("PARCELS_THEME"));
    }
  }

  /**
   * Returns the first showing WizardDialog among all windows, or null while none is showing.
   */
  private static WizardDialog wizardDialog()
  {
    for (Window w : Window.getWindows())
      if (w instanceof WizardDialog && w.isShowing())
        return (WizardDialog)w;
    return null;
  }

  private static void click(AbstractButton b)
  {
    // Uses invokeLater and not invokeAndWait, because a click can open a modal option pane. That
    // would block the event-thread call until the pane closed and leave the test thread stuck.
    SwingUtilities.invokeLater(b::doClick);
  }

  private static void closeOptionPane() throws Exception
  {
    waitFor(() -> optionPane() != null);
    JOptionPane pane = optionPane();
    // Setting the value of a JOptionPane closes the dialog that holds it, the same as pressing OK.
    SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
    waitFor(() -> optionPane() == null);
  }

  /**
   * Looks inside every showing JDialog for a JOptionPane, which finds the modal warning raised by
   * the wizard.
   */
  private static JOptionPane optionPane()
  {
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing())
      {
        Component c = find(w, x -> x instanceof JOptionPane);
        if (c != null)
          return (JOptionPane)c;
      }
    return null;
  }

  private static Predicate<Component> text(String text)
  {
    return c -> c instanceof AbstractButton && text.equals(((AbstractButton)c).getText());
  }

  /**
   * Searches depth-first, testing each parent before its children, and returns the first match or
   * null.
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

  /**
   * Polls every 20 ms and throws an AssertionError after 15 seconds, so a page that never appears
   * ends the test instead of hanging it.
   */
  private static void waitFor(BooleanSupplier condition) throws Exception
  {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      Thread.sleep(20);
    }
  }
}
