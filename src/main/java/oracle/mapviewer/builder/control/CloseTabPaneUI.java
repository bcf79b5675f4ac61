/*
 * Widens each tab, draws the close mark at the tab's right edge and turns a left-button release on
 * it into a close event. The width, label layout, painting and hit area all derive from CLOSE_SIZE
 * and CLOSE_GAP, so they stay aligned, and closeEnabled switches all of them at once.
 */
package oracle.mapviewer.builder.control;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed pane look that draws a close mark on each tab; a click on the mark asks the
 * CustomTabbedPane's close listeners to close that tab.
 */
public class CloseTabPaneUI extends BasicTabbedPaneUI
{
  /**
   * When the mark is shown, each tab grows by CLOSE_SIZE + CLOSE_GAP = 14 pixels.
   */
  private static final int CLOSE_SIZE = 8;
  private static final int CLOSE_GAP = 6;

  private boolean closeEnabled = true;
  private MouseAdapter closeListener = new MouseAdapter()
  {
    public void mouseReleased(MouseEvent e)
    {
      // Only a left-button release inside a tab's close area counts; tabForCoordinate returns -1
      // away from the tabs, and a pane that is not a CustomTabbedPane gets no close event.
      if (!closeEnabled || e.getButton() != MouseEvent.BUTTON1)
        return;
      int index = tabForCoordinate(tabPane, e.getX(), e.getY());
      if (index < 0 || !getCloseRect(index).contains(e.getX(), e.getY()))
        return;
      if (tabPane instanceof CustomTabbedPane)
        ((CustomTabbedPane)tabPane).fireCloseTabEvent(e, index);
    }
  };

  public boolean isCloseEnabled()
  {
    return closeEnabled;
  }

  public void setCloseIcon(boolean b)
  {
    closeEnabled = b;
    // Tab widths depend on closeEnabled, so the pane is revalidated and repainted; before the UI
    // is installed tabPane is null and only the flag changes.
    if (tabPane != null)
    {
      tabPane.revalidate();
      tabPane.repaint();
    }
  }

  /**
   * Scrolls the tab row so that the tab at the index shows.
   */
  public void scrollToSelectedIndex(int index)
  {
    if (tabPane == null || rects == null || index < 0 || index >= rects.length)
      return;
    // Only JViewport children are used, so with no viewport among the children nothing scrolls;
    // the tab's rectangle comes from the base UI's rects array.
    for (int i = 0; i < tabPane.getComponentCount(); i++)
    {
      if (tabPane.getComponent(i) instanceof JViewport)
      {
        JViewport viewport = (JViewport)tabPane.getComponent(i);
        if (viewport.getView() instanceof JComponent)
          ((JComponent)viewport.getView()).scrollRectToVisible(rects[index]);
      }
    }
  }

  protected void installListeners()
  {
    super.installListeners();
    // Clicks on the scrolling tab row reach the tab pane itself (the row has no listener of its
    // own), where the base UI selects the tab and this listener closes it.
    tabPane.addMouseListener(closeListener);
  }

  protected void uninstallListeners()
  {
    tabPane.removeMouseListener(closeListener);
    super.uninstallListeners();
  }

  protected int calculateTabWidth(int tabPlacement, int tabIndex, java.awt.FontMetrics metrics)
  {
    int width = super.calculateTabWidth(tabPlacement, tabIndex, metrics);
    return closeEnabled ? width + CLOSE_SIZE + CLOSE_GAP : width;
  }

  protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
                          Rectangle iconRect, Rectangle textRect)
  {
    super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
    if (!closeEnabled)
      return;
    Rectangle r = rects[tabIndex];
    // Example: a tab at x 100 with width 80 and height 20 puts the mark at x 167, 6 pixels below
    // the top, spanning 8 pixels, inside the hit area from 164 to 180.
    int x = r.x + r.width - CLOSE_SIZE - CLOSE_GAP / 2 - 2;
    int y = r.y + (r.height - CLOSE_SIZE) / 2;
    // Drawing on a copy keeps the wider stroke and the color from carrying into later painting.
    Graphics2D g2 = (Graphics2D)g.create();
    g2.setColor(Color.darkGray);
    g2.setStroke(new BasicStroke(1.5f));
    g2.drawLine(x, y, x + CLOSE_SIZE, y + CLOSE_SIZE);
    g2.drawLine(x, y + CLOSE_SIZE, x + CLOSE_SIZE, y);
    g2.dispose();
  }

  protected void layoutLabel(int tabPlacement, java.awt.FontMetrics metrics, int tabIndex,
                             String title, javax.swing.Icon icon, Rectangle tabRect,
                             Rectangle iconRect, Rectangle textRect, boolean isSelected)
  {
    // The label is laid out in a copy narrowed by the mark's space, so the title and icon center
    // to the left of the mark while the tab rectangle itself stays unchanged.
    Rectangle r = new Rectangle(tabRect);
    if (closeEnabled)
      r.width -= CLOSE_SIZE + CLOSE_GAP;
    super.layoutLabel(tabPlacement, metrics, tabIndex, title, icon, r, iconRect, textRect,
                      isSelected);
  }

  /**
   * The close mark of a tab, in the tabbed pane's coordinates.
   */
  private Rectangle getCloseRect(int index)
  {
    // The hit area covers the full tab height and the rightmost CLOSE_SIZE + CLOSE_GAP + 2 = 16
    // pixels of the tab.
    Rectangle r = getTabBounds(tabPane, index);
    return new Rectangle(r.x + r.width - CLOSE_SIZE - CLOSE_GAP - 2, r.y,
                         CLOSE_SIZE + CLOSE_GAP + 2, r.height);
  }
}
