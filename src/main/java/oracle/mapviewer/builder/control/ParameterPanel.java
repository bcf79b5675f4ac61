package oracle.mapviewer.builder.control;

import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.sdovis.style.Style;

/**
 * Base panel for parameter editing that notifies registered change listeners.
 */

public class ParameterPanel extends JPanel
{

  /**
   * Registered change listeners.
   */
  private Vector changeListeners = new Vector();

  public void setStyle(Style style)
  {
    //Do nothing.
  }

  /**
   * Calls mouseMoved with a null event, so every registered listener must accept null.
   */
  public void checkMouseMotionListeners()
  {
    MouseMotionListener[] mmotion = this.getMouseMotionListeners();
    if(mmotion != null)
    {
      for(int i=0;i<mmotion.length;i++)
      {
        mmotion[i].mouseMoved(null);
      }
    }
  }

  public boolean isModified()
  {
    return false;
  }

  public void setModified(boolean value)
  {
    //Do nothing.
  }

  /**
   * Adds a change listener.
   */
  public void addChangeListener(ChangeListener c)
  {
    // Null is ignored. A listener added twice is stored twice and notified twice.
    if(c != null) changeListeners.add(c);
  }

  /**
   * Fire change events for all listeners.
   */
  public void fireStateChanged()
  {
    ChangeEvent e = new ChangeEvent(this);
    // Listeners run from an array copy, so a listener that adds or removes listeners does not
    // change the current round.
    ChangeListener[] listeners = (ChangeListener[])
                                 changeListeners.toArray(new
      ChangeListener[changeListeners.size()]);

    if(listeners != null)
    {
      for(int i=0;i<listeners.length;i++)
      {
        listeners[i].stateChanged(e);
      }
    }
  }

  /**
   * Removes the change listeners.
   */
  public void removeChangeListeners()
  {
    changeListeners.clear();
  }

  /**
   * Retrieves the change listeners, or null if there are none.
   */
  public ChangeListener[] getChangeListeners()
  {
    // Returns null instead of an empty array, so callers must check for null.
    if(changeListeners.size() < 1) return null;
    return (ChangeListener[])changeListeners.toArray(new
      ChangeListener[changeListeners.size()]);
  }
}
