package oracle.mapviewer.builder.control;

import java.awt.event.MouseMotionListener;

/**
 * A mouse motion listener of an editor's panels; a panel calls its mouseMoved with a null event
 * to tell that the panel's content changed.
 */
public interface EditorMouseMotionListener extends MouseMotionListener
{
}
