/*
 * Builds a one-row map toolbar that reuses inherited navigation controls and adds three mutually
 * exclusive territory editing modes (identify, add, remove) plus a clear command button. Init runs
 * the inherited jbInit, then empties the bar and lays out a chosen set of inherited controls
 * followed by the four edit buttons. Each mode button's own listener stores its command string in
 * the inherited action field. Outside listeners can be attached to all buttons, or to one button
 * by its command name, with unknown names forwarded to the superclass. The edit buttons start
 * disabled and must be enabled through setEditButtonsEnabled or setEditButtonEnabled.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import oracle.mapviewer.builder.resource.icon.Icons;

public class TerritoryToolBar extends MapNavigationToolBar 
{
    /**
     * The three toggles join the inherited buttonGroup in Init, so only one editing mode is
     * selected at a time; clearGeom is a plain button kept outside the group.
     */
    protected JToggleButton identGeom = new JToggleButton(Icons.getIcon("identify.gif"));
    protected JToggleButton addGeom   = new JToggleButton(Icons.getIcon("identify_add.gif"));
    protected JToggleButton removeGeom= new JToggleButton(Icons.getIcon("identify_remove.gif"));
    protected JButton clearGeom       = new JButton(Icons.getIcon("delete.gif"));

    /**
     * Command strings set on the edit buttons. The name-based methods match them
     * case-insensitively, and a mode handler stores one in action when its mode is picked.
     */
    public static final String IDENTIFYGEOM  = "identifygeometry";
    public static final String ADDGEOM       = "addgeometry";
    public static final String REMOVEGEOM    = "removegeometry";
    public static final String CLEARGEOM     = "cleargeometry";

    /**
     * Holds all four edit buttons. Loops that cast to JToggleButton fail on clearGeom and skip it,
     * which is why clearGeom is handled on its own.
     */
    protected Object[] editbuttons = { identGeom, addGeom, removeGeom, clearGeom };

    /**
     * Exceptions from Init are printed and swallowed, which can leave the toolbar partly built.
     */
    public TerritoryToolBar() 
    {
        try 
        {
            Init();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     *  Component initialization
     */
    protected void Init() throws Exception 
    {
        // The inherited jbInit runs first, and removeAll then discards whatever it placed. Only
        // the components re-added below appear, in the order set by their gridx values.
        jbInit();
        // Edit buttons start disabled until a caller enables them.
        this.setEditButtonsEnabled(false);
        this.removeAll();
        this.setSize(new Dimension(651, 24));

        // add action listeners
        identGeom.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                identGeom_actionPerformed(e);
            }
        });
        addGeom.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                addGeom_actionPerformed(e);
            }
        });
        removeGeom.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                removeGeom_actionPerformed(e);
            }
        });
        clearGeom.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                clearGeom_actionPerformed(e);
            }
        });

        // Grouping the toggles makes selecting one deselect the others.
        buttonGroup.add(identGeom);
        buttonGroup.add(addGeom);
        buttonGroup.add(removeGeom);

        // set tooltip text
        identGeom.setToolTipText("highlight territory geometry.");
        // Action commands let a shared listener added through addActionListenerToAllButtons tell
        // the buttons apart with getActionCommand.
        identGeom.setActionCommand(TerritoryToolBar.IDENTIFYGEOM);
        addGeom.setToolTipText("add geometry to selected list.");
        addGeom.setActionCommand(TerritoryToolBar.ADDGEOM);
        removeGeom.setToolTipText("remove geometry from selected list.");
        removeGeom.setActionCommand(TerritoryToolBar.REMOVEGEOM);
        clearGeom.setToolTipText("clear selected list.");
        clearGeom.setActionCommand(TerritoryToolBar.CLEARGEOM);

        this.setLayout(gridBagLayout1);
        // One row, columns 0 to 11. coverPane stretches with weightx 1.0, followed by refresh,
        // pan, zoomIn, zoomOut, zoomBox, stop, the four edit buttons and menuBar. The larger right
        // insets after coverPane, refresh, stop and clearGeom leave gaps between groups.
        this.add(coverPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 10), 0, 0));
        this.add(refresh, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 10), 0, 0));
        this.add(pan, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.add(zoomIn, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.add(zoomOut, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.add(zoomBox, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.add(stop, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 10), 0, 0));
        this.add(identGeom, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.add(addGeom,     new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.add(removeGeom, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.add(clearGeom, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 20), 0, 0));
        this.add(menuBar, new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0));
        // Rotation is switched off once the layout is built.
        this.setRotationEnabled(false);
    }

    public void setEditButtonsEnabled(boolean v) 
    {
        // The cast throws for clearGeom because it is a JButton. The empty catch skips it, and the
        // line after the loop sets it, so all four buttons end in state v.
        for (int i=0; i<editbuttons.length; i++) 
        {
            try 
            {
                JToggleButton btn = (JToggleButton)editbuttons[i];
                btn.setEnabled(v);
            }
            catch (Exception e) {}
        }
        clearGeom.setEnabled(v);
    }

    public void setEditButtonEnabled(String button, boolean v) 
    {
        // Names match case-insensitively, so "AddGeometry" enables or disables addGeom. An
        // unmatched name changes no button and only prints a message to standard error.
        if(TerritoryToolBar.IDENTIFYGEOM.equalsIgnoreCase(button)) 
        {
            identGeom.setEnabled(v);
        }
        else if(TerritoryToolBar.ADDGEOM.equalsIgnoreCase(button)) 
        {
            addGeom.setEnabled(v);
        }
        else if(TerritoryToolBar.REMOVEGEOM.equalsIgnoreCase(button)) 
        {
            removeGeom.setEnabled(v);
        }
        else if(TerritoryToolBar.CLEARGEOM.equalsIgnoreCase(button)) 
        {
            clearGeom.setEnabled(v);
        }
        else 
        {
            System.err.println("invalid edit button named specified.");
        }
    }

    public void clearEditToggleButtons() 
    {
        // Deselects the three mode toggles; clearGeom fails the cast and is skipped, as it has no
        // selected state to reset.
        for (int i=0; i<editbuttons.length; i++) 
        {
            try 
            {
                JToggleButton btn = (JToggleButton)editbuttons[i];
                btn.setSelected(false);
            }
            catch (Exception e) {}
        }
    }

    public void addActionListenerToAllButtons(ActionListener al) 
    {
        // The superclass attaches the listener to its own buttons first. The edit buttons then get
        // it through an AbstractButton cast, which all four pass.
        super.addActionListenerToAllButtons(al);
        for (int i=0; i<editbuttons.length; i++) 
        {
            AbstractButton btn = (AbstractButton)editbuttons[i];
            btn.addActionListener(al);
        }
    }

    public void removeActionListenerFromAllButtons(ActionListener al) 
    {
        // Mirrors addActionListenerToAllButtons, so a listener added there is detached from both
        // the inherited buttons and the edit buttons.
        super.removeActionListenerFromAllButtons(al);
        for (int i=0; i<editbuttons.length; i++) 
        {
            AbstractButton btn = (AbstractButton)editbuttons[i];
            btn.removeActionListener(al);
        }
    }

    /**
     * Names other than identify, add, remove and clear are passed to the superclass.
     */
    public void addActionListener4Button(String button, ActionListener al) 
    {
        if (TerritoryToolBar.IDENTIFYGEOM.equalsIgnoreCase(button)) 
        {
            identGeom.addActionListener(al);
        }
        else if (TerritoryToolBar.ADDGEOM.equalsIgnoreCase(button)) 
        {
            addGeom.addActionListener(al);
        }
        else if (TerritoryToolBar.REMOVEGEOM.equalsIgnoreCase(button)) 
        {
            removeGeom.addActionListener(al);
        }
        else if (TerritoryToolBar.CLEARGEOM.equalsIgnoreCase(button)) 
        {
            clearGeom.addActionListener(al);
        }
        else 
        {
            super.addActionListener4Button(button, al);
        }
    }

    /**
     * Uses the same name matching as addActionListener4Button: the four edit command names detach
     * the listener from their button, and any other name goes to the superclass.
     */
    public void removeActionListener(String button, ActionListener al) 
    {
        if (TerritoryToolBar.IDENTIFYGEOM.equalsIgnoreCase(button)) 
        {
            identGeom.removeActionListener(al);
        }
        else if (TerritoryToolBar.ADDGEOM.equalsIgnoreCase(button)) 
        {
            addGeom.removeActionListener(al);
        }
        else if (TerritoryToolBar.REMOVEGEOM.equalsIgnoreCase(button)) 
        {
            removeGeom.removeActionListener(al);
        }
        else if (TerritoryToolBar.CLEARGEOM.equalsIgnoreCase(button)) 
        {
            clearGeom.removeActionListener(al);
        }
        else 
        {
            super.removeActionListener(button, al);
        }
    }

    private void identGeom_actionPerformed(ActionEvent e) 
    {
        // Switches the inherited action field to identify mode and keeps the toggle selected; if
        // identify is already the mode, nothing changes. The test amounts to "action is not
        // IDENTIFYGEOM" and covers null too. For example, with action "addgeometry", a click sets
        // it to "identifygeometry".
        if (action==null || 
            (action!=null && !action.equals(TerritoryToolBar.IDENTIFYGEOM))) 
        {
            action = TerritoryToolBar.IDENTIFYGEOM;
            identGeom.setSelected(true);
        }
    }

    private void addGeom_actionPerformed(ActionEvent e) 
    {
        // Same pattern for add mode: a null action or any other mode becomes ADDGEOM.
        if (action==null || 
            (action!=null && !action.equals(TerritoryToolBar.ADDGEOM))) 
        {
            action = TerritoryToolBar.ADDGEOM;
            addGeom.setSelected(true);
        }
    }

    private void removeGeom_actionPerformed(ActionEvent e) 
    {
        // Same pattern for remove mode: a null action or any other mode becomes REMOVEGEOM.
        if (action==null || 
            (action!=null && !action.equals(TerritoryToolBar.REMOVEGEOM))) 
        {
            action = TerritoryToolBar.REMOVEGEOM;
            removeGeom.setSelected(true);
        }
    }

    private void clearGeom_actionPerformed(ActionEvent e) 
    {
        // nothing - this button is used as a command button
    }

    /**
     * The same three inherited controls are changed whether isbmap is true or false. fastLoading
     * is deselected before being disabled, so it cannot stay on while it cannot be changed.
     */
    public void usedWithBasemap(boolean isbmap) 
    {
        keepThemesOrder.setEnabled(false);
        fastLoading.setSelected(false);
        fastLoading.setEnabled(false);
        clearCachedGeom.setEnabled(false);
    }
}
