/*
 * Extends JTabbedPane and fixes it to the scroll tab layout with a CustomTabPaneUI installed in
 * the constructor. The overrides of setTabLayoutPolicy, setTabPlacement and setUI do nothing, so
 * later calls cannot replace that layout or UI. A Vector of tooltips is kept parallel to the tab
 * indexes by addTab, removeTabAt and removeAll. Close requests enter through fireCloseTabEvent,
 * which stores the tab index and passes the event and the close-all flag to every registered
 * CloseListener.
 */
package oracle.mapviewer.builder.control;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.plaf.TabbedPaneUI;

public class CustomTabbedPane extends JTabbedPane {
  /**
   * Index of the tab in the most recent close event; -1 until the first one.
   */
  private int overTabIndex = -1;
  private boolean closeAllItems = false;
  private CloseTabPaneUI paneUI;
  /**
   * Entry i is the tooltip of tab i. Only the four-argument addTab below appends an entry, so
   * other ways of adding tabs leave this list out of step.
   */
  private Vector toolTips = new Vector();
  public CustomTabbedPane() {
    super();
    // The super methods are called because this class's own overrides are no-ops.
    super.setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
    paneUI = new CustomTabPaneUI();
    super.setUI(paneUI);
  }

  public CloseTabPaneUI getPaneUI() {
    return paneUI;
  }

  public int getOverTabIndex() {
    return overTabIndex;
  }

  public boolean isCloseEnabled() {
    return paneUI.isCloseEnabled();
  }

  public void setTabLayoutPolicy(int tabLayoutPolicy) {
  }

  public void setTabPlacement(int tabPlacement) {
  }

  /**
   * Ignored, so a look-and-feel change through updateUI keeps the custom close-tab UI.
   */
  public void setUI(TabbedPaneUI ui) {
  }

  public void setCloseIcon(boolean b) {
    paneUI.setCloseIcon(b);
  }


  public synchronized void addCloseListener(CloseListener l) {
    listenerList.add(CloseListener.class, l);
  }

  public synchronized void removeCloseListener(CloseListener l) {
    listenerList.remove(CloseListener.class, l);
  }

  public void fireCloseTabEvent(MouseEvent e, int overTabIndex) {
    // Stored before the listeners run, so they can read it through getOverTabIndex.
    this.overTabIndex = overTabIndex;
    EventListener[] closeListeners = this.getListeners(CloseListener.class);
    for (int i = 0; i < closeListeners.length; i++) {
      ((CloseListener)closeListeners[i]).closeOperation(e, this.closeAllItems);
    }
  }

  public boolean getCloseAllItems() {
    return closeAllItems;
  }

  public void setCloseAllItems(boolean flag) {
    closeAllItems = flag;
  }

  public Vector getToolTips() {
    return toolTips;
  }

  public String getToolTipAt(int index) {
    if (index >= 0 && index < this.getTabCount()) {
      // Returns the stored tooltip, which is "" for a tab added with a null tip.
      return (String)toolTips.get(index);
    } else {
      return null;
    }
  }

  public void addTab(String title, Icon icon, Component component,
                     String tip) {
    // A null tip is stored as "" so every tab still gets an entry; the super call gets the
    // original tip.
    String toolTip = "";
    if (tip != null)
      toolTip = tip;
    super.addTab(title, icon, component, tip);
    toolTips.add(toolTip);
  }

  public void removeAll() {
    super.removeAll();
    toolTips.clear();
  }

  public void removeTabAt(int index) {
    // An out-of-range index is silently ignored rather than throwing, and the tooltip at the same
    // index is removed to keep the list aligned.
    if (index > -1 && index < this.getTabCount()) {
      super.removeTabAt(index);
      toolTips.removeElementAt(index);
    }
  }

  /**
   * Matching ignores case and returns the first hit, so "layers" finds a tab titled "Layers";
   * returns null if nothing matches.
   */
  public Component getComponent(String title) {
    if (this.getTabCount() < 1 || title == null) {
      return null;
    }
    for (int i = 0; i<this.getTabCount(); i++) {
      String titleAt = this.getTitleAt(i);
      if (titleAt != null) {
        if (titleAt.equalsIgnoreCase(title)) {
          return this.getComponentAt(i);
        }
      }
    }
    return null;
  }

  public boolean setSelectedComponent(String title) {
    if (this.getTabCount() < 1 || title == null) {
      return false;
    }
    for (int i = 0; i<this.getTabCount(); i++) {
      String titleAt = this.getTitleAt(i);
      if (titleAt != null) {
        if (titleAt.equalsIgnoreCase(title)) {
          Component comp = this.getComponentAt(i);
          // Calls the inherited JTabbedPane.setSelectedComponent(Component) overload, not this
          // String version.
          this.setSelectedComponent(comp);
          return true;
        }
      }
    }
    return false;
  }

  public void scrollToSelectedIndex(int index) {
    // Indexes outside the current tabs are ignored before the UI is asked to scroll.
    if (index < 0  ||  index >= this.getTabCount()) {
      return;
    }
    paneUI.scrollToSelectedIndex(index);
  }
}
