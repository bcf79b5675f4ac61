/*
 * Lays out a navigation toolbar above a ThemeViewPanel and wires each toolbar button to that
 * panel. The mode buttons (identify, pan, zoom in, zoom out, zoom box) are toggles in one button
 * group. Clicking one stores its command string in the toolbar's action field and passes the same
 * string to the view panel's setAction. The zoom-all button is a plain button outside the group:
 * it calls renderData on the view panel directly instead of changing the mode. Callers reach the
 * view panel through getThemeViewPanel, and enableSelectionButton affects only the identify
 * toggle.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import oracle.mapviewer.builder.resource.icon.Icons;

public class ThemeRenderPanel extends JPanel
{
  /**
   * An inner-class instance tied to this panel, since its handlers call into this panel's drawPane
   * through the enclosing instance.
   */
  private NavigationToolBar toolPane = new NavigationToolBar();
  /**
   * The drawing surface that receives mode strings and zoom-all requests from the toolbar.
   */
  private ThemeViewPanel drawPane = new ThemeViewPanel();

  public ThemeRenderPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
  {
    this.setSize(500, 400);
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(518, 474));
    // Asks for an 800x600 canvas. The view row takes all extra vertical space (weighty 1.0), while
    // the toolbar row keeps weighty 0.
    drawPane.setPreferredSize(new Dimension(800, 600));
    // When the panel is too small for the preferred sizes, GridBagLayout falls back to minimum
    // sizes; this minimum keeps the toolbar at a usable height.
    toolPane.setMinimumSize(new Dimension(339, 32));
    toolPane.setBorderPainted(false);
    this.add(toolPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
    this.add(drawPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Returns the same view instance the toolbar drives, so the caller's changes and the toolbar's
   * actions apply to one panel.
   */
  public ThemeViewPanel getThemeViewPanel()
  {
    return drawPane;
  }

  /**
   * Delegates to the toolbar; only the identify toggle is affected, and the current mode is left
   * unchanged.
   */
  public void enableSelectionButton(boolean enable)
  {
    toolPane.enableSelectionButton(enable);
  }

  //------------------NAVIGATION TOOLBAR--------------------
  class NavigationToolBar extends JToolBar
  {
    /** identify action event command. */
    public static final String IDENTIFY = "identify";
    /** zoom all action event command. */
    public static final String ZOOMALL = "zoomall";
    /** zoom-in action event command. */
    public static final String ZOOMIN = "zoomin";
    /** zoom-out action event command. */
    public static final String ZOOMOUT = "zoomout";
    /** zoom box action event command. */
    public static final String ZOOMBOX = "zoombox";
    /** pan action event command. */
    public static final String PAN = "pan";
    /** identify button. */
    protected JToggleButton identify = new JToggleButton(Icons.getIcon("selectobject_qualifier.png"));
    /** zoom all button. */
    protected JButton zoomAll = new JButton(Icons.getIcon("zoomall.png"));
    /** zoom-in button. */
    protected JToggleButton zoomIn = new JToggleButton(Icons.getIcon("zoomin.gif"));
    /** zoom-out button. */
    protected JToggleButton zoomOut = new JToggleButton(Icons.getIcon("zoomout.gif"));
    /** zoom box button. */
    protected JToggleButton zoomBox = new JToggleButton(Icons.getIcon("zoombox.gif"));
    /** pan button. */
    protected JToggleButton pan = new JToggleButton(Icons.getIcon("pan.gif"));
    /** Objects collection */
    protected Object[] buttons = {identify,
                                  zoomAll,
                                  zoomIn,
                                  zoomOut,
                                  zoomBox,
                                  pan
                                  };

    /**
     * A toggle that joins the button group but is never added to the toolbar.
     */
    private JToggleButton clearButton;
    /** navigation action */
    protected String action = null;
    /** layout manager */
    protected GridBagLayout gridBagLayout1 = new GridBagLayout();
    /** button group */
    protected ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * Creates the navigation toolbar with no navigation action selected.
     */
    public NavigationToolBar()
    {
      clearButton = new JToggleButton();
      try
      {
        jbInit();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }

    /**
     * Initializes the GUI component.
     */

    protected void jbInit() throws Exception
    {
      this.setSize(new Dimension(399, 24));
      // A fresh group replaces the one made by the field initializer. zoomAll stays out of it
      // because it is a one-shot command, not a mode.
      buttonGroup = new ButtonGroup();
      buttonGroup.add(identify);
      buttonGroup.add(zoomIn);
      buttonGroup.add(zoomOut);
      buttonGroup.add(zoomBox);
      buttonGroup.add(pan);
      // Because clearButton belongs to the group, selecting it would deselect every visible mode
      // toggle.
      buttonGroup.add(clearButton);
      // Rollover makes the toolbar buttons draw their borders only while the mouse is over them.
      setRollover(true);

      identify.setToolTipText(
        "click or drag to select items.");
      // The command matches the constant the handler stores, but the handlers compare against the
      // constants rather than reading the event command.
      identify.setActionCommand(IDENTIFY);

      zoomAll.setToolTipText("zoom out to the full extent.");
      zoomAll.setActionCommand(ZOOMALL);

      zoomIn.setToolTipText( "zoom into the map when clicked.");
      zoomIn.setActionCommand(ZOOMIN);

      zoomOut.setToolTipText( "zoom out of the map when clicked.");
      zoomOut.setActionCommand(ZOOMOUT);

      zoomBox.setToolTipText( "drag a rectangle and zoom to it.");
      zoomBox.setActionCommand(ZOOMBOX);

      pan.setToolTipText( "recenter to where clicked and dragged.");
      pan.setActionCommand(PAN);

      // The visible order (identify, zoom all, pan, zoom in, zoom out, zoom box) comes from gridx,
      // not from the order of the buttons array.
      this.setLayout(gridBagLayout1);
      this.add(identify, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 10), 0, 0));
      this.add(zoomAll, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 10), 0, 0));
      this.add(pan, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
      this.add(zoomIn, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
      this.add(zoomOut, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
      this.add(zoomBox, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));

      identify.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          identify_actionPerformed(e);
        }
      });

      zoomIn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          zoomIn_actionPerformed(e);
        }
      });

      zoomOut.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          zoomOut_actionPerformed(e);
        }
      });

      zoomBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          zoomBox_actionPerformed(e);
        }
      });

      zoomAll.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            zoomAll_actionPerformed(e);
          }
        });

      pan.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            pan_actionPerformed(e);
          }
        });
    }
    /**
     * Enables/disables the selection button
     */
    public void enableSelectionButton(boolean enable)
    {
      // Disabling leaves the stored action and the mode last sent to the view panel unchanged.
      identify.setEnabled(enable);
    }
    /**
     * Gets the current navigation action.
     */
    public String getCurrentAction()
    {
      // Null until the first mode toggle is clicked; zoom all never changes it.
      return action;
    }
    /**
     * identify action performed event handler.
     */
    private void identify_actionPerformed(ActionEvent e)
    {
      // Only a change of mode updates the field and calls the view; clicking the toggle that is
      // already active does nothing. The null test lets the very first click through.
      if (action == null
          || (action != null && !action.equals(NavigationToolBar.IDENTIFY)))
      {
        action = NavigationToolBar.IDENTIFY;
        identify.setSelected(true);
        // The view panel gets the same string the field now holds, so getCurrentAction and the
        // view stay in step.
        ThemeRenderPanel.this.drawPane.setAction(action);
      }
    }
    /**
     * zoom-in action performed event handler.
     */
    private void zoomIn_actionPerformed(ActionEvent e)
    {
      // Same pattern as identify. Example: with action "pan", a click on zoom in sets action to
      // "zoomin" and calls setAction("zoomin").
      if (action == null
          || (action != null && !action.equals(NavigationToolBar.ZOOMIN)))
      {
        action = NavigationToolBar.ZOOMIN;
        zoomIn.setSelected(true);
        ThemeRenderPanel.this.drawPane.setAction(action);
      }
    }
    /**
     * zoom-out action performed event handler.
     */
    private void zoomOut_actionPerformed(ActionEvent e)
    {
      // Switches to zoom-out mode only when it is not already active.
      if (action == null
          || (action != null && !action.equals(NavigationToolBar.ZOOMOUT)))
      {
        action = NavigationToolBar.ZOOMOUT;
        zoomOut.setSelected(true);
        ThemeRenderPanel.this.drawPane.setAction(action);
      }
    }
    /**
     * pan action performed event handler.
     */
    private void pan_actionPerformed(ActionEvent e)
    {
      // Switches to pan mode only when it is not already active.
      if (action == null
          || (action != null && !action.equals(NavigationToolBar.PAN)))
      {
        action = NavigationToolBar.PAN;
        pan.setSelected(true);
        ThemeRenderPanel.this.drawPane.setAction(action);
      }
    }

    /**
     * zoombox action performed event handler.
     */
    private void zoomBox_actionPerformed(ActionEvent e)
    {
      // Switches to zoom-box mode only when it is not already active; the view panel handles the
      // rectangle drag.
      if (action == null
          || (action != null && !action.equals(NavigationToolBar.ZOOMBOX)))
      {
        action = NavigationToolBar.ZOOMBOX;
        zoomBox.setSelected(true);
        ThemeRenderPanel.this.drawPane.setAction(action);
      }
    }

    /**
     * zoom all action performed event handler.
     */
    private void zoomAll_actionPerformed(ActionEvent e)
    {
      // Leaves the current mode and the selected toggle as they are and asks the view panel to
      // render its data again.
      ThemeRenderPanel.this.drawPane.renderData();
    }
  }
  //------------------NAVIGATION TOOLBAR--------------------
}
