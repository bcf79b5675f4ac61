/*
 * Builds a HeatMapParameterPanel on the event thread, finds its alpha spinner and steps it down
 * once, then expects getAlpha to report 254. The spinner is identified by its numeric model's
 * maximum.
 */
package oracle.mapviewer.builder.style.advanced.heatmap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The heat map's alpha spinner steps from the value the panel set. */
public class HeatMapParameterPanelTest
{
  @Test
  public void alphaStepsDownFromItsStartValue() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      HeatMapParameterPanel panel = new HeatMapParameterPanel();
      JSpinner alpha = alphaSpinner(panel);
      // One step down from the start value yields 254, which fits a start of 255 and a step of 1.
      alpha.setValue(alpha.getPreviousValue());
      assertEquals(254f, panel.getAlpha());
    });
  }

  /**
   * A spinner counts as the alpha spinner when its SpinnerNumberModel maximum equals Double 255; a
   * maximum stored as an Integer would not match. The search is depth-first and returns null when
   * nothing matches.
   */
  private static JSpinner alphaSpinner(Container c)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof JSpinner && ((JSpinner)child).getModel() instanceof SpinnerNumberModel
          && Double.valueOf(255).equals(((SpinnerNumberModel)((JSpinner)child).getModel()).getMaximum()))
        return (JSpinner)child;
      if (child instanceof Container)
      {
        JSpinner s = alphaSpinner((Container)child);
        if (s != null)
          return s;
      }
    }
    return null;
  }
}
