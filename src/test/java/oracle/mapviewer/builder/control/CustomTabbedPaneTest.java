/*
 * Shows a two-tab pane in a real frame and clicks it with java.awt.Robot. A click in the body of
 * tab 0 must select it, and a click near the right edge of tab 1 must fire the close listener
 * once, with tab 1 reported as the tab under the pointer.
 */
package oracle.mapviewer.builder.control;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The editors' tabbed pane, clicked as a user does: a click on a tab selects it, a click on its close mark closes it. */
class CustomTabbedPaneTest
{
  @Test
  void clickingATabSelectsItAndItsCloseMarkClosesIt() throws Exception
  {
    CustomTabbedPane pane = new CustomTabbedPane();
    List<Integer> closed = new ArrayList<>();
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> {
      pane.addTab("FIRST_EDITOR", null, new JPanel(), null);
      pane.addTab("SECOND_EDITOR", null, new JPanel(), null);
      pane.setSelectedIndex(1);
      // The listener records getOverTabIndex at the moment of the close event, so the list shows
      // which tab the pane saw under the pointer.
      pane.addCloseListener((e, all) -> closed.add(pane.getOverTabIndex()));
      frame.add(pane);
      frame.setBounds(0, 0, 500, 300);
      frame.setVisible(true);
    });
    Robot robot = new Robot();
    // Waiting for the event queue to empty, plus a short delay, lets the frame be shown and laid
    // out before any tab bounds are read.
    robot.waitForIdle();
    robot.delay(300);

    click(robot, pane, 0, false);
    assertEquals(0, pane.getSelectedIndex());
    click(robot, pane, 1, true);
    assertEquals(List.of(1), closed);
    SwingUtilities.invokeAndWait(frame::dispose);
  }

  private static void click(Robot robot, CustomTabbedPane pane, int tab, boolean onCloseMark) throws Exception
  {
    Point p = new Point();
    SwingUtilities.invokeAndWait(() -> {
      Rectangle r = pane.getBoundsAt(tab);
      // A third of the width lands in the tab's title, and width minus 7 lands on the close mark
      // at the right end. For a tab at x=10 that is 90 wide, those points are x=40 and x=93, both
      // at mid height.
      p.setLocation(onCloseMark ? r.x + r.width - 7 : r.x + r.width / 3, r.y + r.height / 2);
      SwingUtilities.convertPointToScreen(p, pane);
    });
    robot.mouseMove(p.x, p.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // After the press and release, the wait lets the selection or close event be handled before
    // the caller asserts.
    robot.waitForIdle();
    robot.delay(200);
  }
}
