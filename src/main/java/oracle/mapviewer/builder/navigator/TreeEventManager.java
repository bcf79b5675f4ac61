/*
 * Turns AWT mouse and mouse-motion callbacks into calls of the abstract process methods, one to
 * one, passing each event on unchanged. A single instance serves as both listener kinds, so a
 * navigator's setEventManager registers it twice. getTree gives subclasses the tree passed at
 * construction.
 */
package oracle.mapviewer.builder.navigator;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTree;

/**
 * Base of the navigators' event managers. A navigator hands its mouse events to the manager set
 * with setEventManager, which forwards each one to the matching processMouse method.
 */
public abstract class TreeEventManager implements MouseListener, MouseMotionListener
{
  /**
   * Set once by the constructor; there is no setter.
   */
  private JTree tree = null;

  public TreeEventManager(JTree tree)
  {
    this.tree = tree;
  }

  public JTree getTree()
  {
    return tree;
  }

  public abstract void processMousePressed(MouseEvent e);

  public abstract void processMouseReleased(MouseEvent e);

  public abstract void processMouseClicked(MouseEvent e);

  public abstract void processMouseEntered(MouseEvent e);

  public abstract void processMouseExited(MouseEvent e);

  public abstract void processMouseMoved(MouseEvent e);

  public abstract void processMouseDragged(MouseEvent e);

  public void mousePressed(MouseEvent e)
  {
    processMousePressed(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    processMouseReleased(e);
  }

  public void mouseClicked(MouseEvent e)
  {
    processMouseClicked(e);
  }

  public void mouseEntered(MouseEvent e)
  {
    processMouseEntered(e);
  }

  public void mouseExited(MouseEvent e)
  {
    processMouseExited(e);
  }

  public void mouseMoved(MouseEvent e)
  {
    processMouseMoved(e);
  }

  public void mouseDragged(MouseEvent e)
  {
    processMouseDragged(e);
  }
}
