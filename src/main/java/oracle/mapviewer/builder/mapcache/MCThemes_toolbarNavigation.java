/*
 * Builds a Swing toolbar for a map view: a center/zoom panel, a previous/next panel, refresh,
 * stop, identify and pan buttons, and a menu bar holding rendering, tile storage and legend
 * options. The constructor runs jbInit once to lay out the components, group the mutually
 * exclusive choices and set their defaults. Clicks on the map-mode toggles go through private
 * handlers that record the chosen mode in the action field, which callers read through
 * getCurrentAction. Outside code attaches its own listeners by button name or per menu item. Every
 * option getter reads the selection state of its menu item, so the menu items themselves hold the
 * settings.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class MCThemes_toolbarNavigation extends JToolBar
{
  /**
   * Action commands set on the buttons, also used as the names accepted by setButtonEnabled,
   * addActionListener4Button and removeActionListener, where they match ignoring case; those three
   * methods match the identify button by the literal "id" rather than by IDENTIFY.
   */
  public static final String ZOOMIN   = "zoomin";
  public static final String ZOOMOUT  = "zoomout";
  public static final String ZOOMBOX  = "zoombox";
  public static final String ZOOMALL  = "zoomall";
  public static final String PAN      = "pan";
  public static final String IDENTIFY = "identify";
  public static final String STOP     = "stop";
  public static final String REFRESH  = "refresh";

  protected JButton refresh = new JButton(Icons.getIcon("run.png"));
  protected JButton stop = new JButton(Icons.getIcon("stop.png"));
  protected JToggleButton zoomIn = new JToggleButton(Icons.getIcon("zoomin.gif"));
  protected JToggleButton zoomOut = new JToggleButton(Icons.getIcon("zoomout.gif"));
  protected JToggleButton zoomBox = new JToggleButton(Icons.getIcon("zoombox.gif"));
  protected JButton zoomAll = new JButton(Icons.getIcon("zoomall.png"));
  protected JToggleButton id = new JToggleButton(Icons.getIcon("identify.gif"));
  protected JToggleButton pan = new JToggleButton(Icons.getIcon("pan.gif"));
  protected MCThemes_PanelCenterXYZoom centerAndLevelPanel = new MCThemes_PanelCenterXYZoom(18);
  protected MCThemes_PanelPrevNextView prevnextPanel = new MCThemes_PanelPrevNextView();
  /**
   * Only these four buttons are reached by setButtonsEnabled, clearToggleButtons and the
   * add/remove-to-all listener methods; the zoom buttons are outside it. The element type is
   * Object, so every loop over it casts.
   */
  protected Object[] buttons = { refresh, id, pan, stop };

  /**
   * Hidden member of buttonGroup that is never laid out. A ButtonGroup keeps one member selected
   * once any is, so selecting this button is what moves the selection off the visible mode toggles
   * in clearToggleButtons.
   */
  private JToggleButton clearButton = new JToggleButton();
  /**
   * Current map mode: null when none, otherwise one of ZOOMIN, ZOOMOUT, ZOOMBOX, PAN or IDENTIFY
   * as set by the toggle handlers; clearToggleButtons resets it to null.
   */
  protected String action = null;
  protected GridBagLayout gridBagLayout1 = new GridBagLayout();
  protected ButtonGroup buttonGroup = new ButtonGroup();

  protected JMenuBar menuBar = new JMenuBar();
  protected JMenu menuOption = new JMenu(MessagesBundle.getMessage("Options_menu"));
  protected JCheckBoxMenuItem enableAA = new JCheckBoxMenuItem(MessagesBundle.getMessage("Enable_aa"));
  protected JCheckBoxMenuItem showScaleBar = new JCheckBoxMenuItem(MessagesBundle.getMessage("Show_scale_bar"));
  protected JCheckBoxMenuItem showNorthArrow = new JCheckBoxMenuItem(MessagesBundle.getMessage("Show_north_arrow"));
  protected JCheckBoxMenuItem keepThemesOrder = new JCheckBoxMenuItem(MessagesBundle.getMessage("Keep_themes_order"));
  protected JCheckBoxMenuItem fastLoading = new JCheckBoxMenuItem(MessagesBundle.getMessage("Fast_geometry_loading"));
  protected JCheckBoxMenuItem upsideDownLabels = new JCheckBoxMenuItem(MessagesBundle.getMessage("Allow_upside_down_linelabels"));
  protected JMenuItem clearCachedGeom = new JMenuItem(MessagesBundle.getMessage("Clear_cached_geometries"));
  protected JMenuItem rotateGeom = new JMenuItem(MessagesBundle.getFormattedMessage("change_rotation_value", "0"));
  protected JMenuItem backgroundColor = new JMenuItem(MessagesBundle.getMessage("Background_color"));
  protected JMenuItem languageResource = new JMenuItem(MessagesBundle.getMessage("Language_resources"));
  protected JMenu tileLayerData = new JMenu(MessagesBundle.getMessage("Tile_storage_parameters"));
  protected JCheckBoxMenuItem snapToTileScale = new JCheckBoxMenuItem(MessagesBundle.getMessage("Snap_to_tile_scale"));
  protected JMenu tileResizingOption = new JMenu(MessagesBundle.getMessage("Tile_resizing_option"));
  protected JCheckBoxMenuItem unbiasedOption = new JCheckBoxMenuItem(MessagesBundle.getMessage("Unbiased"));
  protected JCheckBoxMenuItem contractBiasedOption = new JCheckBoxMenuItem(MessagesBundle.getMessage("Contract_biased"));
  protected JCheckBoxMenuItem expandBiasedOption = new JCheckBoxMenuItem(MessagesBundle.getMessage("Expand_biased"));
  protected JMenuItem concurrentThread = new JMenuItem(MessagesBundle.getMessage("Concurrent_threads"));

  // legend
  protected JMenu legendMenu = new JMenu(MessagesBundle.getMessage("Legend"));
  protected JCheckBoxMenuItem legendShow = new JCheckBoxMenuItem(MessagesBundle.getMessage("Show"));
  protected JMenu legendProfile = new JMenu(MessagesBundle.getMessage("Profile"));
  protected JCheckBoxMenuItem smallProfile = new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_small"));
  protected JCheckBoxMenuItem mediumProfile = new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_medium"));
  protected JCheckBoxMenuItem largeProfile = new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_large"));
  protected JMenu legendLocation = new JMenu(MessagesBundle.getMessage("Location"));
  protected JCheckBoxMenuItem nLocation =
    new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_north"));
  protected JCheckBoxMenuItem sLocation =
    new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_south"));
  protected JCheckBoxMenuItem wLocation =
    new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_west"));
  protected JCheckBoxMenuItem eLocation =
    new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_east"));
  protected JCheckBoxMenuItem cLocation =
    new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_center"));
  protected JCheckBoxMenuItem nwLocation =
    new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_northwest"));
  protected JCheckBoxMenuItem swLocation =
    new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_southwest"));
  protected JCheckBoxMenuItem neLocation =
    new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_northeast"));
  protected JCheckBoxMenuItem seLocation =
    new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_southeast"));

  protected ButtonGroup bgProfile = new ButtonGroup();
  protected ButtonGroup bgLocation = new ButtonGroup();
  protected ButtonGroup bgTileResizing = new ButtonGroup();
  /**
   * When false, the private toggle handlers return at once, so action keeps its old value even
   * though the click has still moved the group selection to the clicked toggle.
   */
  protected boolean enableActions = true;

  /**
   * Creates new Toolbar
   */
  public MCThemes_toolbarNavigation()
  {
    // An exception from jbInit is only printed, so the toolbar can come out partly built rather
    // than failing to construct.
    try
    {
      jbInit();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Runs once from the constructor: sizes the bar, groups the mode toggles, sets tooltips and
   * commands, lays out the components, builds the options menu with its defaults and wires each
   * button to its private handler.
   */
  protected void jbInit() throws Exception
  {
    this.setSize(new Dimension(600, 60));
    this.setPreferredSize(new Dimension(600, 60));

    // At this point id and pan end up disabled; refresh is left enabled by this call, and stop is
    // disabled separately further down.
    setButtonsEnabled(false);
    // Replaces the group made by the field initializer; this group makes the mode toggles,
    // including the hidden clearButton, mutually exclusive.
    buttonGroup = new ButtonGroup();
    buttonGroup.add(zoomIn);
    buttonGroup.add(zoomOut);
    buttonGroup.add(zoomBox);
    buttonGroup.add(pan);
    buttonGroup.add(id);
    buttonGroup.add(clearButton);


    this.setRollover(true);
    refresh.setToolTipText(MessagesBundle.getMessage("Button_refreshpreview_tooltip"));
    refresh.setActionCommand(REFRESH);
    zoomIn.setToolTipText(MessagesBundle.getMessage("Button_zoomin_tooltip"));
    zoomIn.setActionCommand(ZOOMIN);
    zoomOut.setToolTipText(MessagesBundle.getMessage("Button_zoomout_tooltip"));
    zoomOut.setActionCommand(ZOOMOUT);
    zoomBox.setToolTipText(MessagesBundle.getMessage("Button_zoombox_tooltip"));
    zoomBox.setActionCommand(ZOOMBOX);
    zoomAll.setToolTipText(MessagesBundle.getMessage("Button_zoomall_tooltip"));
    zoomAll.setActionCommand(ZOOMALL);
    pan.setToolTipText(MessagesBundle.getMessage("Button_pan_tooltip"));
    pan.setActionCommand(PAN);
    id.setToolTipText(MessagesBundle.getMessage("Button_identify_tooltip"));
    id.setActionCommand(IDENTIFY);
    stop.setToolTipText(MessagesBundle.getMessage("Button_stop_tooltip"));
    stop.setActionCommand(STOP);

    // Row 0 holds the center/zoom panel across columns 0 to 5 with weightx 1.0, so it takes any
    // extra width, followed by refresh, stop, the previous/next panel, identify and the menu bar
    // in columns 6 to 10; pan sits alone in row 1. zoomIn, zoomOut, zoomBox and zoomAll get
    // commands and listeners but are not placed here.
    this.setLayout(gridBagLayout1);
    this.add(centerAndLevelPanel,
        new GridBagConstraints(0, 0, 6, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 10), 0, 0));

    this.add(refresh, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 2),
        0, 0));
    this.add(stop, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 0),
        0, 0));
    this.add(prevnextPanel, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 0),
        0, 0));
    this.add(id, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 2, 2, 20), 0, 0));
    // The internal padding of 60 by 20 pixels widens and heightens the menu bar beyond its
    // preferred size.
    this.add(menuBar, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 2, 2, 0), 60, 20));
    this.add(pan, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 2, 5, 0), 0, 0));

    // MENU
    menuBar.add(menuOption);
    menuOption.add(backgroundColor);
    menuOption.add(rotateGeom);
    menuOption.add(clearCachedGeom);
    menuOption.add(enableAA);
    menuOption.add(fastLoading);
    menuOption.add(upsideDownLabels);
    menuOption.add(languageResource);
    
    // tile layer data
    menuOption.add(tileLayerData);
    tileLayerData.add(snapToTileScale);
    tileResizingOption.add(unbiasedOption);
    tileResizingOption.add(contractBiasedOption);
    tileResizingOption.add(expandBiasedOption);
    tileLayerData.add(tileResizingOption);
    tileLayerData.add(concurrentThread);
    // The tile storage submenu starts disabled until setTileLayerDataEnabled(true) is called.
    tileLayerData.setEnabled(false);


    // Selected before being grouped: ButtonGroup.add adopts an already selected button as the
    // group's selection when the group has none, so unbiased becomes the default.
    unbiasedOption.setSelected(true);
    bgTileResizing.add(unbiasedOption);
    bgTileResizing.add(contractBiasedOption);
    bgTileResizing.add(expandBiasedOption);

    // legend
    legendMenu.add(legendShow);
    legendMenu.add(legendProfile);
    legendMenu.add(legendLocation);

    legendProfile.add(smallProfile);
    legendProfile.add(mediumProfile);
    legendProfile.add(largeProfile);
    bgProfile.add(smallProfile);
    bgProfile.add(mediumProfile);
    bgProfile.add(largeProfile);
    // Medium is the default legend profile; because the group then always has a selection,
    // getLegendProfile's final LARGE branch is reached only when large is the one selected.
    mediumProfile.setSelected(true);

    legendLocation.add(nLocation);
    legendLocation.add(sLocation);
    legendLocation.add(wLocation);
    legendLocation.add(eLocation);
    legendLocation.add(cLocation);
    legendLocation.add(nwLocation);
    legendLocation.add(swLocation);
    legendLocation.add(neLocation);
    legendLocation.add(seLocation);
    bgLocation.add(nLocation);
    bgLocation.add(sLocation);
    bgLocation.add(wLocation);
    bgLocation.add(eLocation);
    bgLocation.add(cLocation);
    bgLocation.add(nwLocation);
    bgLocation.add(swLocation);
    bgLocation.add(neLocation);
    bgLocation.add(seLocation);
    // South-west is the default legend location, matching the fallback used by both
    // getLegendLocation and setLegendLocation.
    swLocation.setSelected(true);
    // end legend

    menuOption.add(legendMenu);
    menuOption.add(keepThemesOrder);
    menuOption.add(showNorthArrow);
    menuOption.add(showScaleBar);

    // Initial option values; the enabled states set below match the non-basemap branch of
    // usedWithBasemap.
    enableAA.setSelected(true);
    showScaleBar.setSelected(true);
    showNorthArrow.setSelected(false);
    keepThemesOrder.setSelected(false);
    fastLoading.setSelected(true);
    upsideDownLabels.setSelected(false);
    keepThemesOrder.setEnabled(false);
    fastLoading.setEnabled(true);
    upsideDownLabels.setEnabled(true);
    stop.setEnabled(false);
    // Each listener forwards to a private handler; for the mode toggles those handlers update
    // action, and they are registered before any listener added from outside.
    refresh.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        refresh_actionPerformed(e);
      }
    });
    zoomIn.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        zoomIn_actionPerformed(e);
      }
    });
    zoomOut.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        zoomOut_actionPerformed(e);
      }
    });
    zoomBox.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        zoomBox_actionPerformed(e);
      }
    });
    zoomAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        zoomAll_actionPerformed(e);
      }
    });
    pan.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pan_actionPerformed(e);
      }
    });
    id.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        id_actionPerformed(e);
      }
    });
  }

  /**
   * usedInEditing also sets the enabled state of rotateGeom, so whichever of the two runs last
   * decides it.
   */
  public void setRotationEnabled(boolean value)
  {
    rotateGeom.setEnabled(value);
  }

  public MCThemes_PanelCenterXYZoom getPanelCenterAndZoomLevel()
  {
    return this.centerAndLevelPanel;
  }

  public MCThemes_PanelPrevNextView getPanelPreviousNextCoverage()
  {
    return this.prevnextPanel;
  }

  /**
   * Returns null until a mode toggle is clicked with actions enabled, and again after
   * clearToggleButtons.
   */
  public String getCurrentAction()
  {
    return this.action;
  }

  /**
   * These accessors keep no copy: each reads or writes the checkbox selection directly, so a
   * change made by the user in the menu is seen by the next getter call.
   */
  public boolean isAAOn()
  {
    return this.enableAA.isSelected();
  }

  public void setAAOn(boolean on)
  {
    this.enableAA.setSelected(on);
  }

  public boolean showScaleBar()
  {
    return this.showScaleBar.isSelected();
  }

  public void setShowScaleBar(boolean show)
  {
    this.showScaleBar.setSelected(show);
  }

  public boolean showNorthArrow()
  {
    return this.showNorthArrow.isSelected();
  }

  public void setShowNorthArrow(boolean show)
  {
    this.showNorthArrow.setSelected(show);
  }

  public boolean keepThemesOrder()
  {
    return this.keepThemesOrder.isSelected();
  }

  public void setKeepThemesOrder(boolean keep)
  {
    this.keepThemesOrder.setSelected(keep);
  }

  public boolean fastGeometryLoading()
  {
    return this.fastLoading.isSelected();
  }

  public void setFastGeometryLoading(boolean fast)
  {
    this.fastLoading.setSelected(fast);
  }

  public boolean upsideDownLabels()
  {
    return this.upsideDownLabels.isSelected();
  }

  public void setUpsideDownLabels(boolean down)
  {
    this.upsideDownLabels.setSelected(down);
  }

  public void setSnapToTileScale(boolean on)
  {
    this.snapToTileScale.setSelected(on);
  }

  public boolean getSnapToTileScale()
  {
    return this.snapToTileScale.isSelected();
  }

  /**
   * A disabled JMenu cannot be opened, so this gates access to snap-to-scale, resizing and thread
   * settings together.
   */
  public void setTileLayerDataEnabled(boolean on)
  {
    this.tileLayerData.setEnabled(on);
  }

  /**
   * Maps a case-insensitive name onto the resizing group; null or any unknown value selects
   * unbiased. For example "EXPAND_BIASED" selects expandBiasedOption, and getTileResizingOption
   * then returns "expand_biased".
   */
  public void setTileResizingOption(String option)
  {
    if (option == null)
    {
      unbiasedOption.setSelected(true);
      return;
    }
    if (option.equalsIgnoreCase("contract_biased"))
    {
      contractBiasedOption.setSelected(true);
    } else if (option.equalsIgnoreCase("expand_biased"))
    {
      expandBiasedOption.setSelected(true);
    } else
    {
      unbiasedOption.setSelected(true);
    }
  }

  /**
   * Returns the lowercase names accepted by setTileResizingOption, so the two round-trip.
   */
  public String getTileResizingOption()
  {
    if (unbiasedOption.isSelected())
    {
      return "unbiased";
    }
    if (contractBiasedOption.isSelected())
    {
      return "contract_biased";
    }
    if (expandBiasedOption.isSelected())
    {
      return "expand_biased";
    }
    // Reached only if no resizing item is selected, which the default set in jbInit prevents while
    // the group keeps a selection.
    return "unbiased";
  }

  /**
   * Sets the enabled state of the entries in buttons that are toggles.
   */
  public void setButtonsEnabled(boolean v)
  {
    for (int i = 0; i < buttons.length; i++)
    {
      try
      {
        // The cast succeeds only for id and pan; refresh and stop are JButtons, so for them the
        // empty catch is reached and their enabled state is left as it was.
        JToggleButton btn = (JToggleButton) buttons[i];
        btn.setEnabled(v);
      } catch (Exception e)
      {
      }
    }
  }

  /**
   * Sets one button's enabled state by name, matched ignoring case; the identify button answers to
   * "id", so passing IDENTIFY, null or any other unknown name only prints a message to standard
   * error.
   */
  public void setButtonEnabled(String button, boolean v)
  {
    if (REFRESH.equalsIgnoreCase(button))
    {
      this.refresh.setEnabled(v);
    } else if (ZOOMIN.equalsIgnoreCase(button))
    {
      this.zoomIn.setEnabled(v);
    } else if (ZOOMOUT.equalsIgnoreCase(button))
    {
      this.zoomOut.setEnabled(v);
    } else if (ZOOMBOX.equalsIgnoreCase(button))
    {
      this.zoomBox.setEnabled(v);
    } else if (PAN.equalsIgnoreCase(button))
    {
      this.pan.setEnabled(v);
    } else if (ZOOMALL.equalsIgnoreCase(button))
    {
      this.zoomAll.setEnabled(v);
    } else if ("id".equalsIgnoreCase(button))
    {
      this.id.setEnabled(v);
    } else if (STOP.equalsIgnoreCase(button))
    {
      this.stop.setEnabled(v);
    } else
    {
      System.err.println("invalid button named specified.");
    }
  }

  /**
   * Deselects every mode toggle and clears action, leaving the toolbar with no current mode.
   */
  public void clearToggleButtons()
  {
    for (int i = 0; i < buttons.length; i++)
    {
      try
      {
        JToggleButton btn = (JToggleButton) buttons[i];
        btn.setSelected(false);
      } catch (Exception e)
      {
      }
    }
    // Deselecting a grouped toggle does not release the group's selection, so selecting the hidden
    // clearButton is what visibly unselects the mode toggles.
    clearButton.setSelected(true);
    action = null;
  }

  /**
   * Every entry casts to AbstractButton, so unlike setButtonsEnabled this reaches all four of
   * refresh, id, pan and stop; the zoom buttons get no listener from here.
   */
  public void addActionListenerToAllButtons(ActionListener al)
  {
    for (int i = 0; i < buttons.length; i++)
    {
      AbstractButton btn = (AbstractButton) buttons[i];
      btn.addActionListener(al);
    }
  }

  /**
   * Removes from the same four buttons that addActionListenerToAllButtons covers.
   */
  public void removeActionListenerFromAllButtons(ActionListener al)
  {
    for (int i = 0; i < buttons.length; i++)
    {
      AbstractButton btn = (AbstractButton) buttons[i];
      btn.removeActionListener(al);
    }
  }

  /**
   * Uses the same name matching as setButtonEnabled, including "id" for identify; an unknown or
   * null name attaches nothing and prints a message.
   */
  public void addActionListener4Button(String button, ActionListener al)
  {
    if (REFRESH.equalsIgnoreCase(button))
    {
      this.refresh.addActionListener(al);
    } else if (ZOOMIN.equalsIgnoreCase(button))
    {
      this.zoomIn.addActionListener(al);
    } else if (ZOOMOUT.equalsIgnoreCase(button))
    {
      this.zoomOut.addActionListener(al);
    } else if (ZOOMBOX.equalsIgnoreCase(button))
    {
      this.zoomBox.addActionListener(al);
    } else if (PAN.equalsIgnoreCase(button))
    {
      this.pan.addActionListener(al);
    } else if (ZOOMALL.equalsIgnoreCase(button))
    {
      this.zoomAll.addActionListener(al);
    } else if ("id".equalsIgnoreCase(button))
    {
      this.id.addActionListener(al);
    } else if (STOP.equalsIgnoreCase(button))
    {
      this.stop.addActionListener(al);
    } else
    {
      System.err.println("invalid button named specified.");
    }
  }

  /**
   * Counterpart of addActionListener4Button with the same name matching and the same message for
   * unknown names.
   */
  public void removeActionListener(String button, ActionListener al)
  {
    if (REFRESH.equalsIgnoreCase(button))
    {
      this.refresh.removeActionListener(al);
    } else if (ZOOMIN.equalsIgnoreCase(button))
    {
      this.zoomIn.removeActionListener(al);
    } else if (ZOOMOUT.equalsIgnoreCase(button))
    {
      this.zoomOut.removeActionListener(al);
    } else if (ZOOMBOX.equalsIgnoreCase(button))
    {
      this.zoomBox.removeActionListener(al);
    } else if (PAN.equalsIgnoreCase(button))
    {
      this.pan.removeActionListener(al);
    } else if (ZOOMALL.equalsIgnoreCase(button))
    {
      this.zoomAll.removeActionListener(al);
    } else if ("id".equalsIgnoreCase(button))
    {
      this.id.removeActionListener(al);
    } else if (STOP.equalsIgnoreCase(button))
    {
      this.stop.removeActionListener(al);
    } else
    {
      System.err.println("invalid button named specified.");
    }
  }

  /**
   * A null listener is ignored rather than passed to the menu item; the other add...Action methods
   * below follow the same rule.
   */
  public void addClearCachedGeometryAction(ActionListener al)
  {
    if (al == null)return;
    this.clearCachedGeom.addActionListener(al);
  }

  public void addRotateGeometryAction(ActionListener al)
  {
    if (al == null)return;
    this.rotateGeom.addActionListener(al);
  }

  public void addBackgroundColorAction(ActionListener al)
  {
    if (al == null)return;
    this.backgroundColor.addActionListener(al);
  }
  
  public void addLanguageResourceAction(ActionListener al)
  {
    if (al == null)return;
    this.languageResource.addActionListener(al);
  }
  public void addConcurrentThreadAction(ActionListener al)
  {
    if (al == null)return;
    this.concurrentThread.addActionListener(al);
  }

  /**
   * Enables keep-themes-order only for a basemap and enables fast loading and upside-down labels
   * only otherwise; usedInEditing also sets the latter two, so the later call decides their state.
   */
  public void usedWithBasemap(boolean isbmap)
  {
    if (isbmap)
    {
      this.keepThemesOrder.setEnabled(true);
      this.fastLoading.setEnabled(false);
      this.upsideDownLabels.setEnabled(false);
    } else
    {
      this.keepThemesOrder.setEnabled(false);
      this.fastLoading.setEnabled(true);
      this.upsideDownLabels.setEnabled(true);
    }
  }

  private void refresh_actionPerformed(ActionEvent e)
  {
  }

  // action listener to capture the event
  private void zoomIn_actionPerformed(ActionEvent e)
  {
    // With actions disabled the click still changes the group selection, but action is not
    // updated.
    if (!enableActions)return;
    // True whenever the current action differs from ZOOMIN, including when it is null; clicking
    // the already active mode changes nothing.
    if (this.action == null || this.action != null && !action.equals(ZOOMIN))
    {
      this.action = ZOOMIN;
      // Selecting through the grouped model also deselects the toggle of the previous mode.
      this.zoomIn.setSelected(true);
    }
    
  }

  private void zoomOut_actionPerformed(ActionEvent e)
  {
    if (!enableActions)return;
    if (this.action == null || this.action != null && !action.equals(ZOOMOUT))
    {
      this.action = ZOOMOUT;
      this.zoomOut.setSelected(true);
    }
    
  }

  private void pan_actionPerformed(ActionEvent e)
  {
    if (!enableActions)return;
    if (this.action == null || this.action != null && !action.equals(PAN))
    {
      this.action = PAN;
      this.pan.setSelected(true);
    }
  }

  private void id_actionPerformed(ActionEvent e)
  {
    if (!enableActions)return;
    if (this.action == null || this.action != null
        && !action.equals(IDENTIFY))
    {
      this.action = IDENTIFY;
      this.id.setSelected(true);
    }
    
  }

  private void zoomBox_actionPerformed(ActionEvent e)
  {
    if (!enableActions)return;
    if (this.action == null || this.action != null
        && !action.equals(ZOOMBOX))
    {
      this.action = ZOOMBOX;
      this.zoomBox.setSelected(true);
    }
    
  }

  private void zoomAll_actionPerformed(ActionEvent e)
  {
  }

  /**
   * The rotation item's label is rebuilt from the message pattern with the given angle; jbInit
   * starts it with "0".
   */
  public void setRotationMenuItemText(String angle)
  {
    this.rotateGeom.setText(MessagesBundle.getFormattedMessage("change_rotation_value", angle));
  }

  /**
   * The legend accessors read the legend menu items directly, like the option accessors above.
   */
  public void setShowLegend(boolean show)
  {
    legendShow.setSelected(show);
  }

  public boolean showLegend()
  {
    return legendShow.isSelected();
  }

  /**
   * Checks small, then medium, and returns LARGE otherwise; the uppercase names are those
   * setLegendProfile accepts.
   */
  public String getLegendProfile()
  {
    if (smallProfile.isSelected())
    {
      return "SMALL";
    }
    if (mediumProfile.isSelected())
    {
      return "MEDIUM";
    }
    return "LARGE";
  }

  // 0 = small, 1 = medium, 2 = large
  public int getLegendProfileCode()
  {
    // Uses the same order of checks as getLegendProfile, so 0 pairs with SMALL, 1 with MEDIUM and
    // 2 with LARGE.
    if (smallProfile.isSelected())
    {
      return 0;
    }
    if (mediumProfile.isSelected())
    {
      return 1;
    }
    return 2;

  }

  /**
   * Case-insensitive: "small" selects smallProfile and "large" selects largeProfile; null and any
   * other value, including "MEDIUM", select medium.
   */
  public void setLegendProfile(String profile)
  {
    if (profile == null)
    {
      mediumProfile.setSelected(true);
      return;
    }
    if (profile.equalsIgnoreCase("SMALL"))
    {
      smallProfile.setSelected(true);
    } else if (profile.equalsIgnoreCase("LARGE"))
    {
      largeProfile.setSelected(true);
    } else
    {
      mediumProfile.setSelected(true);
    }
  }

  /**
   * Returns the uppercase names setLegendLocation accepts, with an underscore in the diagonal
   * ones, so getter and setter round-trip.
   */
  public String getLegendLocation()
  {
    if (nLocation.isSelected())
    {
      return "NORTH";
    }
    if (sLocation.isSelected())
    {
      return "SOUTH";
    }
    if (wLocation.isSelected())
    {
      return "WEST";
    }
    if (eLocation.isSelected())
    {
      return "EAST";
    }
    if (cLocation.isSelected())
    {
      return "CENTER";
    }
    if (nwLocation.isSelected())
    {
      return "NORTH_WEST";
    }
    if (swLocation.isSelected())
    {
      return "SOUTH_WEST";
    }
    if (neLocation.isSelected())
    {
      return "NORTH_EAST";
    }
    if (seLocation.isSelected())
    {
      return "SOUTH_EAST";
    }
    // Reached only with no location selected, which the south-west default prevents while the
    // group keeps a selection.
    return "SOUTH_WEST";
  }

  /**
   * Case-insensitive match on the nine names; null or an unknown value falls back to south-west.
   * For example "north_east" selects neLocation, while "NORTHEAST" without the underscore falls
   * back to south-west.
   */
  public void setLegendLocation(String location)
  {
    if (location == null)
    {
      swLocation.setSelected(true);
      return;
    }
    if (location.equalsIgnoreCase("NORTH"))
    {
      nLocation.setSelected(true);
    } else if (location.equalsIgnoreCase("SOUTH"))
    {
      sLocation.setSelected(true);
    } else if (location.equalsIgnoreCase("WEST"))
    {
      wLocation.setSelected(true);
    } else if (location.equalsIgnoreCase("EAST"))
    {
      eLocation.setSelected(true);
    } else if (location.equalsIgnoreCase("CENTER"))
    {
      cLocation.setSelected(true);
    } else if (location.equalsIgnoreCase("NORTH_WEST"))
    {
      nwLocation.setSelected(true);
    } else if (location.equalsIgnoreCase("SOUTH_WEST"))
    {
      swLocation.setSelected(true);
    } else if (location.equalsIgnoreCase("NORTH_EAST"))
    {
      neLocation.setSelected(true);
    } else if (location.equalsIgnoreCase("SOUTH_EAST"))
    {
      seLocation.setSelected(true);
    } else
    {
      swLocation.setSelected(true);
    }
  }

  /**
   * usedInEditing also sets the legend menu's enabled state, so the last of these calls decides
   * it.
   */
  public void disableLegendMenu()
  {
    this.legendMenu.setEnabled(false);
  }

  public void enableLegendMenu()
  {
    this.legendMenu.setEnabled(true);
  }

  /**
   * Disabling the options menu blocks every item under it, including the legend and tile storage
   * submenus, without changing their own enabled flags.
   */
  public void enableOptionsMenu()
  {
    this.menuOption.setEnabled(true);
  }

  public void disableOptionsMenu()
  {
    this.menuOption.setEnabled(false);
  }

  /**
   * Sets the flag checked first by each private toggle handler.
   */
  public void enableActions(boolean enable)
  {
      this.enableActions = enable;
  }
  /**
   * Editing mode disables several options and forces keep-themes-order on; leaving it re-enables
   * those options but leaves keep-themes-order selected.
   */
  public void usedInEditing(boolean edit)
  {
    if (edit)
    {
      this.fastLoading.setEnabled(false);
      this.upsideDownLabels.setEnabled(false);
      this.clearCachedGeom.setEnabled(false);
      this.rotateGeom.setEnabled(false);
      this.legendMenu.setEnabled(false);
      // Only the selection changes here; the enabled state of keepThemesOrder stays as
      // usedWithBasemap or jbInit last set it.
      this.keepThemesOrder.setSelected(true);
    } else
    {
      // Enables fast loading and upside-down labels even if usedWithBasemap(true) had disabled
      // them, so a basemap caller must call usedWithBasemap again afterwards to restore that
      // state.
      this.fastLoading.setEnabled(true);
      this.upsideDownLabels.setEnabled(true);
      this.clearCachedGeom.setEnabled(true);
      this.rotateGeom.setEnabled(true);
      this.legendMenu.setEnabled(true);
    }
  }

}
