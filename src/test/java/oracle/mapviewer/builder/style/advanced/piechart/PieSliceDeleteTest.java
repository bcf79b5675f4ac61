/*
 * Runs the pie chart and variable pie chart parameter panels through the same handler sequence on
 * the event thread. The sequence adds three slices, calls the move-top handler, then presses
 * delete twice, and one slice must remain.
 */
package oracle.mapviewer.builder.style.advanced.piechart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Deleting the first slice of a pie chart leaves the new first slice selected, so Delete pressed
 * again removes it too.
 */
public class PieSliceDeleteTest
{
  @Test
  public void deletingTheFirstSliceTwiceRemovesTwoSlices() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      PieChartParameterPanel panel = new PieChartParameterPanel();
      // The handlers are called directly with a null event, so they must not depend on the event
      // object.
      panel.jButtonAddNewSlice_actionPerformed(null);
      panel.jButtonAddNewSlice_actionPerformed(null);
      panel.jButtonAddNewSlice_actionPerformed(null);
      panel.jButtonMoveTopSlice_actionPerformed(null);
      // The second delete removes a slice only if one is still selected after the first, so 3 − 2
      // = 1 slices left proves both deletes took effect.
      panel.jButtonDeleteSlice_actionPerformed(null);
      panel.jButtonDeleteSlice_actionPerformed(null);
      assertEquals(1, panel.getNumberOfSlices());
    });
  }

  @Test
  public void variablePieDeletingTheFirstSliceTwiceRemovesTwoSlices() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      // The same sequence as above, with the same expected count, for the variable pie panel.
      VariablePieChartParameterPanel panel = new VariablePieChartParameterPanel();
      panel.jButtonAddNewSlice_actionPerformed(null);
      panel.jButtonAddNewSlice_actionPerformed(null);
      panel.jButtonAddNewSlice_actionPerformed(null);
      panel.jButtonMoveTopSlice_actionPerformed(null);
      panel.jButtonDeleteSlice_actionPerformed(null);
      panel.jButtonDeleteSlice_actionPerformed(null);
      assertEquals(1, panel.getNumberOfSlices());
    });
  }
}
