/*
 * Draws a close mark inside a button border on a tab and, as a mouse listener on the tabbed pane,
 * removes its tab's component when a click lands in the area last painted. paintIcon records that
 * area in _bounds and mouseClicked tests the click point against it, so clicks before the first
 * paint never match.
 */
package oracle.mapviewer.builder.control;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

public class TabbedItemIcon extends MouseAdapter
    implements Icon
{
    private static final int INSET = 2;

    /**
     * Shared by all instances only to borrow the look-and-feel button border and to act as the
     * component passed when painting.
     */
    private static final JButton _closeButton = new JButton();

    private Icon _closeIcon;

    private JTabbedPane _parentTabbedPane;

    private JComponent _tabbedComponent;

    private Rectangle _bounds;

    public TabbedItemIcon(JTabbedPane parentTabbedPane,
            JComponent tabbedComponent)
    {
        _closeIcon = UIManager.getIcon("InternalFrame.closeIcon");
        _bounds = new Rectangle();
        _parentTabbedPane = parentTabbedPane;
        _tabbedComponent = tabbedComponent;

        parentTabbedPane.addMouseListener(this);
    }

    public int getIconHeight()
    {
        return _closeIcon.getIconHeight();
    }

    public int getIconWidth()
    {
        return _closeIcon.getIconWidth();
    }

    public void mouseClicked(MouseEvent e)
    {
        System.out.println("Mouse clicked in TabbedItemCount");
        if (_bounds.contains(e.getX(), e.getY()))
            _parentTabbedPane.remove(_tabbedComponent);
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        _bounds.width = getIconWidth();
        // The border box starts 2 pixels below y and is 2 shorter: a 16-pixel icon at y=5 gives a
        // box from 7 to 21.
        _bounds.height = getIconHeight() - 2;
        _bounds.x = x;
        _bounds.y = y + 2;

        _closeButton.getBorder().paintBorder(_closeButton, g, _bounds.x,
                _bounds.y, _bounds.width, _bounds.height);

        g.translate(x - 1, _bounds.y);
        _closeIcon.paintIcon(_closeButton, g, 0, 0);
        // Undoes the translation so later painting with the same Graphics is not shifted.
        g.translate(-(x - 1), -_bounds.y);
    }
}
