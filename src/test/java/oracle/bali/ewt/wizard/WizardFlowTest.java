package oracle.bali.ewt.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.builder.wizard.basemap.BMPanelOne;

import org.junit.jupiter.api.Test;

/**
 * A base map wizard put together as BaseMapWizard does it (welcome page, the name page with its
 * validating panel, summary page, dialog), stepped through with its buttons.
 */
public class WizardFlowTest
{
  @Test
  public void stepsThroughPagesValidatesAndFinishes() throws Exception
  {
    List<Integer> selected = new ArrayList<>();
    List<String> finishedWith = new ArrayList<>();
    BMPanelOne panelOne = new BMPanelOne("ds", new String[] { "ROADS" });

    Wizard wizard = new Wizard();
    WizardDialog[] dialog = new WizardDialog[1];
    SwingUtilities.invokeAndWait(() ->
    {
      wizard.addWizardListener(new WizardListener()
      {
        public void wizardSelectionChanged(WizardEvent e) { selected.add(e.getPage().getIndex()); }
        public void wizardApplyState(WizardEvent e) { }
        public void wizardFinished(WizardEvent e) { finishedWith.add(panelOne.getName()); }
        public void wizardCanceled(WizardEvent e) { finishedWith.add("canceled"); }
      });
      wizard.addPage(new WelcomeWizardPage("Creating", "Welcome"));
      WizardPage one = new WizardPage(panelOne, "Base map");
      one.addWizardValidateListener(panelOne);
      wizard.addPage(one);
      wizard.addPage(new WizardSummaryPage("", null));
      wizard.setMustFinish(true);
      dialog[0] = new WizardDialog(wizard, null);
    });
    CompletableFuture<Boolean> result = new CompletableFuture<>();
    SwingUtilities.invokeLater(() -> result.complete(dialog[0].runDialog()));

    AbstractButton next = (AbstractButton)find(wizard, text("Next >"));
    AbstractButton finish = (AbstractButton)find(wizard, text("Finish"));
    JTextField name = (JTextField)find(panelOne, c -> c instanceof JTextField
                                                  && "mapname".equals(((JTextField)c).getText()));
    waitFor(() -> dialog[0].isShowing());
    assertFalse(finish.isEnabled());

    click(next);
    SwingUtilities.invokeAndWait(() -> name.setText("roads "));
    click(next);                        // the name is in use: a warning, and the page stays
    closeOptionPane();
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(List.of(0, 1), selected);

    SwingUtilities.invokeAndWait(() -> name.setText("PARKS"));
    click(next);
    waitFor(() -> selected.size() == 3);
    assertEquals(List.of(0, 1, 2), selected);

    assertTrue(finish.isEnabled());
    click(finish);
    assertTrue(result.get(10, TimeUnit.SECONDS));
    assertEquals(List.of("PARKS"), finishedWith);
    assertFalse(dialog[0].isDisplayable());
  }

  private static void click(AbstractButton b)
  {
    SwingUtilities.invokeLater(b::doClick);
  }

  private static void closeOptionPane() throws Exception
  {
    waitFor(() -> optionPane() != null);
    JOptionPane pane = optionPane();
    SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
    waitFor(() -> optionPane() == null);
  }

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
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      Thread.sleep(20);
    }
  }
}
