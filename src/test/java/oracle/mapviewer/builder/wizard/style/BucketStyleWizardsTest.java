/*
 * Runs the ranged bucket and variable marker style wizards through the same steps against a
 * stubbed data source, then checks what they store. Both tests call one helper with five
 * arguments: the data source name, a runnable that builds the wizard, the message key prefix of
 * its page titles, its third page class, and a regular expression that pulls the style name out of
 * the theme's styling rules. The helper seeds a table and walks the pages by clicking Next and
 * Back. After each click it waits for the dialog title to end with the localized title of the
 * expected page. On the values page it types a bucket label and checks that the edit survives
 * leaving and coming back. It then creates a predefined theme and finishes. Finally it reads the
 * theme's rules, extracts the style name, and checks that the stored style definition contains the
 * typed label.
 */
package oracle.mapviewer.builder.wizard.style;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelOne;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelThree;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RangedBucketWizard;
import oracle.mapviewer.builder.wizard.style.variablemarker.VMPanelThree;
import oracle.mapviewer.builder.wizard.style.variablemarker.VariableMarkerWizard;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/**
 * The ranged bucket and variable marker style jobs: each wizard, stepped to Finish with a predefined
 * theme, keeps the bucket edits made on its values page and writes a theme whose rule names the
 * stored style.
 */
public class BucketStyleWizardsTest
{
  @Test
  public void rangedBucketFinishWritesStyleAndThemeThatNamesIt() throws Exception
  {
    // Group 1 of the pattern captures the style attribute of the features element; for example,
    // <features style="X" yields X.
    finishWritesStyleAndThemeThatNamesIt("rbwiz", () -> new RangedBucketWizard("rbwiz", "rbwiz", "CITIES", null, null, null,
                                                                                "Spatial Tables", null),
                                         "Rangedbucket", RBPanelThree.class, "<features style=\"([^\"]*)\"");
  }

  @Test
  public void variableMarkerFinishWritesStyleAndThemeThatNamesIt() throws Exception
  {
    // Here the style name is read from the label element, where a column attribute comes before
    // style.
    finishWritesStyleAndThemeThatNamesIt("vmwiz", () -> new VariableMarkerWizard("vmwiz", "vmwiz", "CITIES", null, null, null,
                                                                                  "Spatial Tables"),
                                         "Variablemarker", VMPanelThree.class,
                                         "<label column=\"[^\"]*\" style=\"([^\"]*)\"");
  }

  private static void finishWritesStyleAndThemeThatNamesIt(String ds, Runnable start, String titles,
                                                           Class<?> panelThree, String rulePattern)
    throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory(ds).toString());
    DSManager.registerOracleJdbcDS(ds, "localhost", "1521", "orcl", ds, ds, "thin", 2);
    try (Connection conn = DSManager.get(ds).getConnection(); Statement st = conn.createStatement())
    {
      // Ten rows with pop 10, 20 and so on up to 100, and no geometry, supply the POP values the
      // buckets are built on.
      st.execute("create table cities (id number primary key, pop number, geom mdsys.sdo_geometry)");
      for (int i = 1; i <= 10; i++)
        st.execute("insert into cities (id, pop) values (" + i + ", " + (i * 10) + ")");
    }

    // The runnable builds the wizard on the event thread; the helper does not wait for it to
    // return.
    SwingUtilities.invokeLater(start);
    waitFor(() -> wizardDialog() != null);
    WizardDialog dialog = wizardDialog();
    // Both buttons are found once and reused on every page, so the test relies on the dialog
    // keeping the same button components.
    AbstractButton next = (AbstractButton)find(dialog, text("Next >"));
    AbstractButton back = (AbstractButton)find(dialog, text("< Back"));
    click(next);
    // Page titles come from MessagesBundle under the prefix plus _parameters or _values, so the
    // check follows the localized text rather than a fixed string.
    waitFor(() -> dialog.getTitle().endsWith(MessagesBundle.getMessage(titles + "_parameters")));
    // The first RBPanelOne in the dialog holds the column choice, and its first combo box is set
    // to POP.
    RBPanelOne one = (RBPanelOne)find(dialog, c -> c instanceof RBPanelOne);
    JComboBox column = (JComboBox)find(one, c -> c instanceof JComboBox);
    SwingUtilities.invokeAndWait(() -> column.setSelectedItem("POP"));
    click(next);
    waitFor(() -> dialog.getTitle().endsWith(MessagesBundle.getMessage(titles + "_values")));

    // a bucket label typed on the values page, then Next and Back: the edit is still there
    JTable buckets = (JTable)find(dialog, c -> c instanceof JTable && c.isShowing());
    // The cell editor is started and given text, but the edit is never stopped. The assertion
    // below therefore checks that leaving the page keeps a pending edit in the model.
    SwingUtilities.invokeAndWait(() -> {
      buckets.editCellAt(0, 0);
      ((JTextField)buckets.getEditorComponent()).setText("small");
    });
    click(next);
    waitFor(() -> dialog.getTitle().endsWith(MessagesBundle.getMessage("Predefined_theme_parameters")));
    click(back);
    waitFor(() -> dialog.getTitle().endsWith(MessagesBundle.getMessage(titles + "_values")));
    // An empty invokeAndWait returns only after the events queued before it, including the Back
    // click's page change, have run, so the model is read after them.
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("small", buckets.getModel().getValueAt(0, 0));

    click(next);
    waitFor(() -> dialog.getTitle().endsWith(MessagesBundle.getMessage("Predefined_theme_parameters")));
    // panelThree::isInstance matches each wizard's own third page class, which differs between the
    // two wizards.
    Container three = (Container)find(dialog, panelThree::isInstance);
    AbstractButton create = (AbstractButton)find(three, text(MessagesBundle.getMessage("Label_create_ptheme")));
    // The create option is clicked in place so that the enabled text field found next is the theme
    // name field.
    SwingUtilities.invokeAndWait(create::doClick);
    JTextField theme = (JTextField)find(three, c -> c instanceof JTextField && c.isEnabled());
    SwingUtilities.invokeAndWait(() -> theme.setText("CITY_POP"));
    click(next);
    waitFor(() -> dialog.getTitle().endsWith(MessagesBundle.getMessage("Summary")));
    AbstractButton finish = (AbstractButton)find(dialog, text("Finish"));
    click(finish);
    waitFor(() -> !dialog.isDisplayable());

    try (Connection conn = DSManager.get(ds).getConnection(); Statement st = conn.createStatement())
    {
      String rules;
      // CITY_POP is the name typed on the predefined theme page.
      try (ResultSet rs = st.executeQuery("select styling_rules from user_sdo_themes where name = 'CITY_POP'"))
      {
        assertTrue(rs.next());
        rules = rs.getString(1);
      }
      // Group 1 of the wizard's pattern is the style name, used below to look up the style's
      // stored definition.
      Matcher m = Pattern.compile(rulePattern).matcher(rules);
      assertTrue(m.find());
      try (ResultSet rs = st.executeQuery("select definition from user_sdo_styles where name = '" + m.group(1) + "'"))
      {
        assertTrue(rs.next());
        // The label typed on the values page must appear in the stored style, which shows the kept
        // edit reached the definition.
        assertTrue(rs.getString(1).contains("small"));
      }
    }
  }

  private static WizardDialog wizardDialog()
  {
    // Returns the first showing WizardDialog among all windows, or null before the wizard appears.
    for (Window w : Window.getWindows())
      if (w instanceof WizardDialog && w.isShowing())
        return (WizardDialog)w;
    return null;
  }

  private static void click(AbstractButton b)
  {
    // Queued on the event thread, so callers follow each click with waitFor on its effect.
    SwingUtilities.invokeLater(b::doClick);
  }

  private static Predicate<Component> text(String text)
  {
    // Matches only a button whose text equals the string exactly, including arrows such as "<
    // Back".
    return c -> c instanceof AbstractButton && text.equals(((AbstractButton)c).getText());
  }

  private static Component find(Component c, Predicate<Component> test)
  {
    // Depth-first, parent before children; returns the first match or null, and searches inside
    // containers only.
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
    // Polls every 20 ms for up to 15 seconds, then fails with an AssertionError rather than
    // blocking forever.
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      Thread.sleep(20);
    }
  }
}
