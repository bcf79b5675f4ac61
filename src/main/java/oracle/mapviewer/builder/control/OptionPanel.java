/*
 * Makes a bordered, selectable option tile that carries one or more parameter panels, a modified
 * flag, an active flag and a list of change listeners. When a click reaches mouseClicked, the tile
 * asks its parent OptionsPanel to select it by name and shows its first parameter panel in the
 * parent's attribute panel. setStyle passes a style to every parameter panel, and fireStateChanged
 * notifies the registered listeners.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.style.Style;

public class OptionPanel extends JPanel implements MouseListener
{
    /**
     * Returned by the overridden getName, so the parent OptionsPanel selects tiles by this value
     * rather than by the component name held in Component.
     */
    private String panelName = null;
    /**
     * Only the first entry is ever shown on click; setStyle reaches all of them.
     */
    private Vector parameterPanels = new Vector();

    private boolean modified = false;
    private boolean isActive = false;
    private Vector changeListeners = new Vector();

    public OptionPanel(String name)
    {
        super();

        this.panelName = name;

        setToolTipText(MessagesBundle.getMessage("Panel_option_tooltip"));
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    }

    public void setName(String name)
    {
        panelName = name;
    }

    public String getName()
    {
        return panelName;
    }

    /**
     * Returns null when no panel was added, and the attribute panel is then handed null on click.
     */
    public JPanel getParameterPanel()
    {
        if (parameterPanels.size() == 0)
            return null;
        return (JPanel)parameterPanels.get(0);
    }

    public void addParameterPanel(JPanel panel)
    {
        if (panel == null)
            return;
        parameterPanels.add(panel);
    }

    /**
     * Empties the list and keeps only the given panel; a null argument leaves the list untouched.
     */
    public void setOnlyParameterPanel(JPanel panel)
    {
        if (panel == null)
            return;
        parameterPanels.clear();
        parameterPanels.add(panel);
    }

    /**
     * Every stored panel is cast to ParameterPanel, so a plain JPanel added through
     * addParameterPanel makes this cast throw.
     */
    public void setStyle(Style style)
    {
        if (parameterPanels.size() == 0)
            return;
        for (int i = 0; i < parameterPanels.size(); i++)
        {
            ((ParameterPanel)parameterPanels.get(i)).setStyle(style);
        }
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean value)
    {
        modified = value;
    }

    /**
     * check all mouse motion listeners for EditorMouseMotionListener
     * and notify each of them with a null mouse-moved event.
     */
    public void checkMouseMotionListeners()
    {
        // Listeners that are EditorMouseMotionListeners get mouseMoved with a null event, so they
        // must accept null; other motion listeners are skipped.
        MouseMotionListener[] mmotion = getMouseMotionListeners();
        if (mmotion != null)
        {
            for (int i = 0; i < mmotion.length; i++)
            {
                if (mmotion[i] instanceof EditorMouseMotionListener)
                {
                    mmotion[i].mouseMoved(null);
                }
            }
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    /**
     * The parent is cast to OptionsPanel, so the tile must sit directly in one. A tile without a
     * parent ignores the click.
     */
    public void mouseClicked(MouseEvent e)
    {
        // select this OptionPanel and show its Parameters.
        OptionsPanel op = (OptionsPanel )getParent();
        if (op != null)
        {
            op.selectOptionPanel(getName());
            if (op.getAttributePanel() != null)
            {
                op.getAttributePanel().setParameterPanel(getParameterPanel());
            }
        }
    }

    /**
     * Passes the color to each direct child, so labels inside the tile match it; nested components
     * further down are not changed.
     */
    public void setBackground(Color c)
    {
        super.setBackground(c);

        Component[] comp = getComponents();
        if (comp != null)
        for (int i = 0; i < comp.length; i++)
        {
            comp[i].setBackground(c);
        }
    }

    /**
     * Sets the foreground of direct children only, leaving the tile's own foreground unchanged.
     */
    public void setComponentsForeground(Color c)
    {
        Component[] comp = getComponents();
        if (comp != null)
        for (int i = 0; i < comp.length; i++)
        {
            comp[i].setForeground(c);
        }
    }

    public boolean isActive()
    {
        return isActive;
    }

    public void setActive(boolean value)
    {
        isActive = value;
    }

    public void addChangeListener(ChangeListener c)
    {
        if (c != null)
            changeListeners.add(c);
    }

    public void fireStateChanged()
    {
        // Notifies listeners from a copied array, so a listener added during notification is not
        // called in this round.
        ChangeEvent e = new ChangeEvent(this);

        ChangeListener[] listeners = 
                    (ChangeListener[])changeListeners.toArray(
                                         new ChangeListener[changeListeners.size()]);
        if (listeners != null)
        {
            for (int i = 0; i < listeners.length; i++)
                listeners[i].stateChanged(e);
        }
    }

    public void removeChangeListeners()
    {
        changeListeners.clear();
    }

    /**
     * Returns null, not an empty array, when no listener is registered, so callers must check for
     * null.
     */
    public ChangeListener[] getChangeListeners()
    {
        if (changeListeners.size() < 1)
            return null;
        else
            return (ChangeListener[])changeListeners.toArray(
                                      new ChangeListener[changeListeners.size()]);
    }
}
