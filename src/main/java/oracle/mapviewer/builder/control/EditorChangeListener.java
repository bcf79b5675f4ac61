/*
 * Reacts to an editor's change event in two steps. If the main application is a MapBuilder, it has
 * that application refresh its save icons. It then repaints the tabbed pane, if one was given.
 */
package oracle.mapviewer.builder.control;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.MapBuilder;

/**
 * Listens to the changes of an editor shown in the editors' tabbed pane, and updates the main
 * window's save actions to the editor's modified state.
 */
public class EditorChangeListener implements ChangeListener
{
  private CustomTabbedPane tabbedPane = null;

  public EditorChangeListener(CustomTabbedPane tabbedPane)
  {
    this.tabbedPane = tabbedPane;
  }

  public void stateChanged(ChangeEvent e)
  {
    if (GlobalContext.getMainApplication() instanceof MapBuilder)
      ((MapBuilder)GlobalContext.getMainApplication()).updateSaveIcons();
    if (tabbedPane != null)
      tabbedPane.repaint();
  }
}
