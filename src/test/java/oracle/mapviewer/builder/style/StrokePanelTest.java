/*
 * Checks that after setStrokeWidth(2.0f) the panel's width spinner offers 3.0 as its next value
 * and 1.0 as its previous one, so stepping works from the loaded width.
 */
package oracle.mapviewer.builder.style;

import java.awt.Component;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The style editors' stroke width spinner steps on from a width that a loaded style set. */
public class StrokePanelTest
{
  @Test
  public void widthSpinnerStepsFromALoadedWidth()
  {
    StrokePanel panel = new StrokePanel();
    panel.setStrokeWidth(2.0f);
    JSpinner spinner = null;
    // Only the panel's direct children are scanned, and the last JSpinner found among them is
    // used.
    for (Component c : panel.getComponents())
      if (c instanceof JSpinner)
        spinner = (JSpinner)c;
    assertEquals(3.0, ((Number)spinner.getNextValue()).doubleValue());
    assertEquals(1.0, ((Number)spinner.getPreviousValue()).doubleValue());
  }
}
