/*
 * Checks that a ProgressDialog hidden by its task before it is shown doesn't block when
 * setVisible(true) is called afterwards.
 */
package oracle.mapviewer.builder.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class ProgressDialogTest
{
  /** Callers start the task, then show the modal dialog; a task that is already done must not leave it blocking. */
  @Test
  void aTaskThatEndsBeforeTheDialogShowsDoesNotBlockIt() throws Exception
  {
    ProgressDialog dlg = new ProgressDialog();
    Thread task = new Thread(() -> dlg.setVisible(false));
    task.start();
    task.join();
    // The task thread has already ended here. assertTimeoutPreemptively runs the modal show on
    // another thread and fails after 10 seconds if it hangs, and afterwards the dialog must not be
    // visible.
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> dlg.setVisible(true));
    assertFalse(dlg.isVisible());
    dlg.dispose();
  }
}
