/*
 * Receives close requests from CustomTabbedPane along with the mouse event and the close-all flag.
 */
package oracle.mapviewer.builder.control;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface CloseListener extends EventListener {
  void closeOperation(MouseEvent sender, boolean closeAll);
}
