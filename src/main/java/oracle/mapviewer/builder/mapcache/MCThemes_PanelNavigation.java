/*
 * Builds a toolbar of map navigation controls plus an Options menu bar, and exposes their state
 * through getters, setters and listener hooks for the code that drives the map preview. The
 * constructor runs jbInit, which creates the center/zoom and previous/next sub panels, groups the
 * mode toggle buttons, lays the controls out with a GridBagLayout and fills the menus with check
 * items, several of them kept mutually exclusive by ButtonGroups. The current navigation mode
 * lives in the action field, which the private click handlers set and clearToggleButtons resets to
 * null. usedWithBasemap and usedInEditing switch groups of menu items on or off, and they touch
 * some of the same items, so the order of those calls matters.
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

public class MCThemes_PanelNavigation extends JToolBar
{
  /**
   * Action command strings set on the buttons in jbInit; setButtonEnabled and the listener methods
   * match names against them case-insensitively, except that the identify button answers there
   * only to "id", not to the IDENTIFY value "identify".
   */
  public static final String ZOOMIN="zoomin";
  public static final String ZOOMOUT="zoomout";
  public static final String ZOOMBOX="zoombox";
  public static final String ZOOMALL="zoomall";
  public static final String PAN="pan";
  public static final String IDENTIFY="identify";
  public static final String STOP="stop";
  public static final String REFRESH="refresh";
  
  /**
   * Plain JButton, outside buttonGroup, so clicking it never changes the selected mode, and the
   * JToggleButton cast in setButtonsEnabled and clearToggleButtons skips it.
   */
  protected JButton refresh=new JButton(Icons.getIcon("run.png"));
  
  protected JButton stop=new JButton(Icons.getIcon("stop.png"));
  
  /**
   * Mode toggle; because it belongs to buttonGroup, selecting it deselects whichever other mode
   * toggle was on.
   */
  protected JToggleButton zoomIn=new JToggleButton(Icons.getIcon("zoomin.gif"));
  
  protected JToggleButton zoomOut=new JToggleButton(Icons.getIcon("zoomout.gif"));
  
  protected JToggleButton zoomBox=new JToggleButton(Icons.getIcon("zoombox.gif"));
  /**
   * Plain JButton like refresh and stop, so it is not part of the mode group.
   */
  protected JButton zoomAll=new JButton(Icons.getIcon("zoomall.png"));

  protected JToggleButton id=new JToggleButton(Icons.getIcon("identify.gif"));
  
  protected JToggleButton pan=new JToggleButton(Icons.getIcon("pan.gif")); 

  /**
   * Created in jbInit rather than here because the center/zoom panel needs zoomLevels, which the
   * constructor assigns only after all field initializers have run.
   */
  protected MCThemes_PanelCenterXYZoom centerXYAndZoomPanel=null;
  protected MCThemes_PanelPrevNextView prevnextPanel=null;
  /**
   * Field initializers run in declaration order, so the eight button fields above already exist
   * when this array is built; its order is the iteration order for the bulk enable, clear and
   * listener methods.
   */
  protected Object[] buttons={refresh, zoomIn, zoomOut, zoomBox, zoomAll,
                              id, pan, stop};
  /**
   * Never placed on the toolbar; it is in buttonGroup only so that selecting it deselects the
   * visible mode toggles, since a ButtonGroup ignores a request to deselect its current selection.
   */
  private JToggleButton clearButton=new JToggleButton();
  /**
   * Current navigation mode: ZOOMIN, ZOOMOUT, ZOOMBOX, PAN or IDENTIFY, or null when no mode is
   * active.
   */
  protected String action=null;

  protected GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Replaced by a new group in jbInit before any button is added to it.
   */
  protected ButtonGroup buttonGroup = new ButtonGroup();  
  
  /**
   * Menu bar added to the toolbar as an ordinary grid cell; it holds the Options menu.
   */
  protected JMenuBar menuBar=new JMenuBar();
  protected JMenu menuOption=new JMenu(MessagesBundle.getMessage("Options_menu"));
  protected JCheckBoxMenuItem enableAA=new JCheckBoxMenuItem(MessagesBundle.getMessage("Enable_aa"));
  protected JCheckBoxMenuItem showScaleBar=new JCheckBoxMenuItem(MessagesBundle.getMessage("Show_scale_bar"));
  protected JCheckBoxMenuItem showNorthArrow=new JCheckBoxMenuItem(MessagesBundle.getMessage("Show_north_arrow"));
  protected JCheckBoxMenuItem keepThemesOrder=new JCheckBoxMenuItem(MessagesBundle.getMessage("Keep_themes_order"));
  protected JCheckBoxMenuItem fastLoading=new JCheckBoxMenuItem(MessagesBundle.getMessage("Fast_geometry_loading"));
  protected JCheckBoxMenuItem upsideDownLabels=new JCheckBoxMenuItem(MessagesBundle.getMessage("Allow_upside_down_linelabels"));
  protected JMenuItem clearCachedGeom=new JMenuItem(MessagesBundle.getMessage("Clear_cached_geometries"));
  /**
   * Label carries the rotation angle formatted into a message; it starts with "0" and is rebuilt
   * by setRotationMenuItemText.
   */
  protected JMenuItem rotateGeom=new JMenuItem(MessagesBundle.getFormattedMessage("change_rotation_value", "0"));
  protected JMenuItem backgroundColor=new JMenuItem(MessagesBundle.getMessage("Background_color"));
  protected JMenuItem languageResource=new JMenuItem(MessagesBundle.getMessage("Language_resources"));
  /**
   * Submenu holding snap to tile scale, the resizing choices and concurrent threads; jbInit
   * disables it until setTileLayerDataEnabled(true) is called.
   */
  protected JMenu tileLayerData=new JMenu(MessagesBundle.getMessage("Tile_storage_parameters"));
  protected JCheckBoxMenuItem snapToTileScale=new JCheckBoxMenuItem(MessagesBundle.getMessage("Snap_to_tile_scale"));
  protected JMenu tileResizingOption=new JMenu(MessagesBundle.getMessage("Tile_resizing_option"));
  protected JCheckBoxMenuItem unbiasedOption=new JCheckBoxMenuItem(MessagesBundle.getMessage("Unbiased"));
  protected JCheckBoxMenuItem contractBiasedOption=new JCheckBoxMenuItem(MessagesBundle.getMessage("Contract_biased"));
  protected JCheckBoxMenuItem expandBiasedOption=new JCheckBoxMenuItem(MessagesBundle.getMessage("Expand_biased"));
  protected JMenuItem concurrentThread=new JMenuItem(MessagesBundle.getMessage("Concurrent_threads"));
  
  // legend menu
  protected JMenu legendMenu = new JMenu(MessagesBundle.getMessage("Legend"));
  protected JCheckBoxMenuItem legendShow = new JCheckBoxMenuItem(MessagesBundle.getMessage("Show"));
  protected JMenu legendProfile = new JMenu(MessagesBundle.getMessage("Profile"));
  protected JCheckBoxMenuItem smallProfile = new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_small"));
  protected JCheckBoxMenuItem mediumProfile = new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_medium"));
  protected JCheckBoxMenuItem largeProfile = new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_large"));
  protected JMenu legendLocation = new JMenu(MessagesBundle.getMessage("Location"));
  protected JCheckBoxMenuItem nLocation = new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_north"));
  protected JCheckBoxMenuItem sLocation = new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_south"));
  protected JCheckBoxMenuItem wLocation = new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_west"));
  protected JCheckBoxMenuItem eLocation = new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_east"));
  protected JCheckBoxMenuItem cLocation = new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_center"));
  protected JCheckBoxMenuItem nwLocation = new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_northwest"));
  protected JCheckBoxMenuItem swLocation = new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_southwest"));
  protected JCheckBoxMenuItem neLocation = new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_northeast"));
  protected JCheckBoxMenuItem seLocation = new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_southeast"));

  /**
   * These groups keep the legend profile, legend location and tile resizing check items mutually
   * exclusive; jbInit selects medium, south west and unbiased as defaults.
   */
  protected ButtonGroup bgProfile = new ButtonGroup();
  protected ButtonGroup bgLocation = new ButtonGroup();
  protected ButtonGroup bgTileResizing = new ButtonGroup();
  
  /**
   * When false, the mode click handlers return at once and leave action unchanged; set through
   * enableActions.
   */
  protected boolean enableActions = true;
  /**
   * Zoom level count from the constructor, handed on to the center/zoom panel in jbInit.
   */
  private int zoomLevels=0;
  
  public MCThemes_PanelNavigation(int zmlevels)
  {
    // Must be assigned before jbInit runs, because jbInit passes it to the center/zoom panel.
    zoomLevels = zmlevels;
    try
    {
      // Any exception is only printed, so a failure part way through leaves a toolbar holding
      // whatever was built before it.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  protected void jbInit() throws Exception
  {
    this.setSize(new Dimension(600, 60));
    this.setPreferredSize(new Dimension(600, 60));
    centerXYAndZoomPanel=new MCThemes_PanelCenterXYZoom(zoomLevels);
    prevnextPanel=new MCThemes_PanelPrevNextView();
    // Disables only the five mode toggles at start; refresh and zoomAll stay enabled, and stop is
    // disabled separately further down.
    setButtonsEnabled(false);
    
    // Fresh group of the five mode toggles plus the hidden clearButton; refresh, stop and zoomAll
    // stay outside it.
    buttonGroup=new ButtonGroup();
    buttonGroup.add(zoomIn);
    buttonGroup.add(zoomOut);
    buttonGroup.add(zoomBox);
    buttonGroup.add(pan);
    buttonGroup.add(id);
    buttonGroup.add(clearButton);
    
    this.setRollover(true);
    refresh.setToolTipText(MessagesBundle.getMessage("Button_refreshpreview_tooltip"));
    refresh.setActionCommand(this.REFRESH);
    zoomIn.setToolTipText(MessagesBundle.getMessage("Button_zoomin_tooltip"));
    zoomIn.setActionCommand(this.ZOOMIN);
    zoomOut.setToolTipText(MessagesBundle.getMessage("Button_zoomout_tooltip"));
    zoomOut.setActionCommand(this.ZOOMOUT);
    zoomBox.setToolTipText(MessagesBundle.getMessage("Button_zoombox_tooltip"));
    zoomBox.setActionCommand(this.ZOOMBOX);
    zoomAll.setToolTipText(MessagesBundle.getMessage("Button_zoomall_tooltip"));
    zoomAll.setActionCommand(this.ZOOMALL);
    pan.setToolTipText(MessagesBundle.getMessage("Button_pan_tooltip"));
    pan.setActionCommand(this.PAN);
    id.setToolTipText(MessagesBundle.getMessage("Button_identify_tooltip"));
    id.setActionCommand(this.IDENTIFY);
    stop.setToolTipText(MessagesBundle.getMessage("Button_stop_tooltip"));
    stop.setActionCommand(this.STOP);

    this.setLayout(gridBagLayout1);

    // The center/zoom panel spans columns 0 to 5 and is the only cell with horizontal weight, so
    // it absorbs all extra width while the other controls keep their preferred size in columns 6
    // to 10 of the first row.
    this.add(centerXYAndZoomPanel, new GridBagConstraints(0, 0, 6, 1, 1.0, 0.0
                                                          , GridBagConstraints.WEST
                                                          , GridBagConstraints.HORIZONTAL
                                                          , new Insets(2, 2, 2, 10)
                                                          , 0, 0));
    this.add(refresh, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST
                                             , GridBagConstraints.NONE
                                             , new Insets(5, 2, 2, 2), 0, 0));
    this.add(stop, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.WEST
                                          , GridBagConstraints.NONE
                                          , new Insets(5, 2, 2, 0), 0, 0));
    this.add(prevnextPanel, 
             new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE
                                    , new Insets(5, 2, 2, 0), 0, 0));
    this.add(id, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST
                                        , GridBagConstraints.NONE
                                        , new Insets(5, 2, 2, 20), 0, 0));
    // Internal padding of 60 by 20 pixels widens and heightens the menu bar cell beyond its
    // preferred size.
    this.add(menuBar, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST
                                             , GridBagConstraints.NONE
                                             , new Insets(5, 2, 2, 0), 60, 20));                                             
    // Pan alone sits on the second row, in column 1; the zoom toggles and zoomAll are configured
    // and grouped by this method but not placed on the toolbar by it.
    this.add(pan, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.WEST
                                         , GridBagConstraints.NONE
                                         , new Insets(0, 2, 5, 0), 0, 0));
    
    menuBar.add(menuOption);
    menuOption.add(backgroundColor);
    menuOption.add(rotateGeom);
    menuOption.add(clearCachedGeom); 
    menuOption.add(enableAA);
    menuOption.add(fastLoading);
    menuOption.add(upsideDownLabels);
    menuOption.add(languageResource);
    menuOption.add(tileLayerData);
    tileLayerData.add(snapToTileScale);
    tileResizingOption.add(unbiasedOption);
    tileResizingOption.add(contractBiasedOption);
    tileResizingOption.add(expandBiasedOption);
    tileLayerData.add(tileResizingOption);
    tileLayerData.add(concurrentThread);
    tileLayerData.setEnabled(false);  // disable it by default
    // unbiased is the default tile resizing option
    unbiasedOption.setSelected(true);
    // Selecting before adding is fine: when the first already selected item is added, the
    // ButtonGroup adopts it as its selection.
    bgTileResizing.add(unbiasedOption);
    bgTileResizing.add(contractBiasedOption);
    bgTileResizing.add(expandBiasedOption);    
    
    legendMenu.add(legendShow);
    legendMenu.add(legendProfile);
    legendMenu.add(legendLocation);
    legendProfile.add(smallProfile);
    legendProfile.add(mediumProfile);
    legendProfile.add(largeProfile);
    
    bgProfile.add(smallProfile);
    bgProfile.add(mediumProfile);
    bgProfile.add(largeProfile);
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
    // Default legend corner, matching the fallback used by getLegendLocation and
    // setLegendLocation.
    swLocation.setSelected(true);
    menuOption.add(legendMenu);
    
    menuOption.add(keepThemesOrder);
    menuOption.add(showNorthArrow);
    menuOption.add(showScaleBar);
    
    // Initial option states; each can be overwritten later through the matching setter.
    enableAA.setSelected(true);
    showScaleBar.setSelected(true);
    showNorthArrow.setSelected(false);
    keepThemesOrder.setSelected(false);
    fastLoading.setSelected(true);
    upsideDownLabels.setSelected(false);
    
    // These enabled states are the same ones usedWithBasemap(false) sets, so keeping theme order
    // is offered only after usedWithBasemap(true).
    keepThemesOrder.setEnabled(false);
    fastLoading.setEnabled(true);
    upsideDownLabels.setEnabled(true);
    
    // Stop starts disabled; a caller enables it with setButtonEnabled(STOP, true).
    this.stop.setEnabled(false);
    
    // Internal handlers go on refresh, zoomIn, zoomOut, zoomBox, zoomAll, pan and id; stop gets
    // none here, and outside code attaches its own listeners through the add methods below.
    refresh.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        refresh_actionPerformed(e);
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

    zoomAll.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        zoomAll_actionPerformed(e);
      }
    });

    pan.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pan_actionPerformed(e);
      }
    });

    id.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        id_actionPerformed(e);
      }
    });
  }

  /**
   * usedInEditing also changes this item's enabled state, so whichever of the two is called last
   * decides it.
   */
  public void setRotationEnabled(boolean value)
  {
    this.rotateGeom.setEnabled(value);
  }
  public MCThemes_PanelCenterXYZoom getXYAndZoomLevelPanel()
  {
    return centerXYAndZoomPanel;
  }

  public MCThemes_PanelPrevNextView getPreviousNextCoveragePanel()
  {
    return prevnextPanel;
  }
  
  /**
   * Returns the mode last recorded by a click handler, or null before any mode click and after
   * clearToggleButtons.
   */
  public String getCurrentAction()
  {
    return action;
  }

  public boolean isAAOn()
  {
    return enableAA.isSelected();
  }
  
  public void setAAOn(boolean on)
  {
    enableAA.setSelected(on);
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
   * Enables or disables the whole tile storage submenu, including its nested resizing choices and
   * thread item.
   */
  public void setTileLayerDataEnabled(boolean on)
  {
    this.tileLayerData.setEnabled(on);
  }
  
  /**
   * Case-insensitive: "EXPAND_BIASED" selects expandBiasedOption, while null or an unknown string
   * such as "foo" selects unbiased; since the three items share bgTileResizing, selecting one
   * deselects the others.
   */
  public void setTileResizingOption(String option)
  {
    if(option==null)
    {
      unbiasedOption.setSelected(true);
      return;
    }
    
    if(option.equalsIgnoreCase("contract_biased"))
    {
      contractBiasedOption.setSelected(true);
    }
    else if(option.equalsIgnoreCase("expand_biased"))
    {
      expandBiasedOption.setSelected(true);
    }
    else 
    {
      unbiasedOption.setSelected(true);
    }
  }
  
  /**
   * Returns the lower-case names that setTileResizingOption accepts, so values round-trip; falls
   * back to "unbiased" if no item is selected.
   */
  public String getTileResizingOption()
  {
    if(unbiasedOption.isSelected())
    {
      return "unbiased";
    }
    else if(contractBiasedOption.isSelected())
    {
      return "contract_biased";
    }
    else if(expandBiasedOption.isSelected())
    {
      return "expand_biased";
    }
    else
      return "unbiased";
  }
  /**
   * set the enabled status of the toggle buttons in the panel
   */
  public void setButtonsEnabled(boolean v)
  {
    // Only the five JToggleButton entries change; for refresh, zoomAll and stop the cast throws
    // and the empty catch moves on to the next entry.
    for(int i=0; i<buttons.length; i++)
    {
      try
      {
        JToggleButton btn=(JToggleButton)buttons[i];
        btn.setEnabled(v);
      }
      catch(Exception e)
      {
      }
    }
  }
  
  /**
   * set the enable status of the button specified
   * ex. parameter - "zoomin" for zoom in button
   */
  public void setButtonEnabled(String button, boolean v)
  {
    // Names compare case-insensitively; an unknown name, including null, only prints a message to
    // standard error and changes nothing.
    if(MCThemes_PanelNavigation.REFRESH.equalsIgnoreCase(button))
    {
      this.refresh.setEnabled(v);
    }
    else if(MCThemes_PanelNavigation.ZOOMIN.equalsIgnoreCase(button))
    {
      this.zoomIn.setEnabled(v);
    }
    else if(MCThemes_PanelNavigation.ZOOMOUT.equalsIgnoreCase(button))
    {
      this.zoomOut.setEnabled(v);
    }
    else if(MCThemes_PanelNavigation.ZOOMBOX.equalsIgnoreCase(button))
    {
      this.zoomBox.setEnabled(v);
    }
    else if(MCThemes_PanelNavigation.PAN.equalsIgnoreCase(button))
    {
      this.pan.setEnabled(v);
    }
    else if(MCThemes_PanelNavigation.ZOOMALL.equalsIgnoreCase(button))
    {
      this.zoomAll.setEnabled(v);
    }
    else if("id".equalsIgnoreCase(button))        
    {
      this.id.setEnabled(v);
    }
    else if(MCThemes_PanelNavigation.STOP.equalsIgnoreCase(button))
    {
      this.stop.setEnabled(v);
    }
    else
    {
      System.err.println("invalid button named specified.");
    }
  }

  /**
   * clear the selection of toggle buttons so no item is in selected state
   * when nobody is needed in selected
   */
  public void clearToggleButtons()
  {
    // Deselecting each toggle alone would leave the group's selected one on, because ButtonGroup
    // ignores that request; selecting the hidden clearButton afterwards is what actually clears
    // the visible toggles.
    for(int i=0; i<buttons.length; i++)
    {
      try
      {
        JToggleButton btn=(JToggleButton)buttons[i];
        btn.setSelected(false);
      }
      catch(Exception e)
      {
      }
    }
    clearButton.setSelected(true);
    // With action back to null, the next click on any mode toggle, even the one just used, records
    // its mode again.
    action=null;
  }
  
  /**
   * add an action listener to all the buttons in the panel
   */
  public void addActionListenerToAllButtons(ActionListener al)
  {
    // Unlike the loops above, the cast to AbstractButton holds for all eight entries, so the
    // listener also reaches refresh, zoomAll and stop.
    for(int i=0; i<buttons.length; i++)
    {
      AbstractButton btn=(AbstractButton)buttons[i];
      btn.addActionListener(al);
    }
  }
  
  /**
   * remove given action listener from all the buttons in the panel
   */
  public void removeActionListenerFromAllButtons(ActionListener al)
  {
    for(int i=0; i<buttons.length; i++)
    {
      AbstractButton btn=(AbstractButton)buttons[i];
      btn.removeActionListener(al);
    }
  }
  
  /**
   * add an action listener for a button named specified in the method call
   */
  public void addActionListener4Button(String button, ActionListener al)
  {
    // Same name matching as setButtonEnabled, including "id" for the identify button; unknown
    // names only print an error.
    if(MCThemes_PanelNavigation.REFRESH.equalsIgnoreCase(button))
    {
      this.refresh.addActionListener(al);
    }
    else if(MCThemes_PanelNavigation.ZOOMIN.equalsIgnoreCase(button))
    {
      this.zoomIn.addActionListener(al);
    }
    else if(MCThemes_PanelNavigation.ZOOMOUT.equalsIgnoreCase(button))
    {
      this.zoomOut.addActionListener(al);
    }
    else if(MCThemes_PanelNavigation.ZOOMBOX.equalsIgnoreCase(button))
    {
      this.zoomBox.addActionListener(al);
    }
    else if(MCThemes_PanelNavigation.PAN.equalsIgnoreCase(button))
    {
      this.pan.addActionListener(al);
    }
    else if(MCThemes_PanelNavigation.ZOOMALL.equalsIgnoreCase(button))
    {
      this.zoomAll.addActionListener(al);
    }
    else if("id".equalsIgnoreCase(button))        
    {
      this.id.addActionListener(al);
    }
    else if(MCThemes_PanelNavigation.STOP.equalsIgnoreCase(button))
    {
      this.stop.addActionListener(al);
    }
    else
    {
      System.err.println("invalid button named specified.");
    }
  }
  
  /**
   * remove an action listener for a button named specified in the method call
   */
  public void removeActionListener(String button, ActionListener al)
  {
    // Same name matching as addActionListener4Button; removing a listener that was never added
    // leaves the button unchanged.
    if(MCThemes_PanelNavigation.REFRESH.equalsIgnoreCase(button))
    {
      this.refresh.removeActionListener(al);
    }
    else if(MCThemes_PanelNavigation.ZOOMIN.equalsIgnoreCase(button))
    {
      this.zoomIn.removeActionListener(al);
    }
    else if(MCThemes_PanelNavigation.ZOOMOUT.equalsIgnoreCase(button))
    {
      this.zoomOut.removeActionListener(al);
    }
    else if(MCThemes_PanelNavigation.ZOOMBOX.equalsIgnoreCase(button))
    {
      this.zoomBox.removeActionListener(al);
    }
    else if(MCThemes_PanelNavigation.PAN.equalsIgnoreCase(button))
    {
      this.pan.removeActionListener(al);
    }
    else if(MCThemes_PanelNavigation.ZOOMALL.equalsIgnoreCase(button))
    {
      this.zoomAll.removeActionListener(al);
    }
    else if("id".equalsIgnoreCase(button))
    {
      this.id.removeActionListener(al);
    }
    else if(MCThemes_PanelNavigation.STOP.equalsIgnoreCase(button))
    {
      this.stop.removeActionListener(al);
    }    
    else
    {
      System.err.println("invalid button named specified.");
    }
  }
  
  /**
   * Each of these methods only attaches the caller's listener to one menu item, so whatever
   * clearing, rotating, coloring, language or thread work follows runs in that listener.
   */
  public void addClearCachedGeometryAction(ActionListener al)
  {
    // A null listener is ignored rather than registered.
    if(al==null)
      return;
    clearCachedGeom.addActionListener(al);
  }
  
  public void addRotateGeometryAction(ActionListener al)
  {
    if(al==null)
      return;
    rotateGeom.addActionListener(al);
  }
  
  public void addBackgroundColorAction(ActionListener al)
  {
    if(al==null)
      return;
    backgroundColor.addActionListener(al);
  }

  public void addLanguageResourceAction(ActionListener al)
  {
    if(al==null)
      return;
    languageResource.addActionListener(al);
  }

  public void addConcurrentThreadAction(ActionListener al)
  {
    if(al==null)
      return;
    concurrentThread.addActionListener(al);
  }
  /**
   * True makes keeping theme order available and greys out fast loading and upside-down labels;
   * false restores the jbInit states. Only enabled states change, never selections, and
   * usedInEditing(false) re-enables the same two items, so the call made last wins.
   */
  public void usedWithBasemap(boolean isbmap)
  {
    if(isbmap)
    {
      this.keepThemesOrder.setEnabled(true);
      this.fastLoading.setEnabled(false);
      this.upsideDownLabels.setEnabled(false);
    }
    else
    {
      this.keepThemesOrder.setEnabled(false);
      this.fastLoading.setEnabled(true);
      this.upsideDownLabels.setEnabled(true);
    }
  }
  /**
   * Has no body, so a refresh click reaches only the listeners added from outside.
   */
  private void refresh_actionPerformed(ActionEvent e)
  {

  }

  /**
   * Ignores clicks while enableActions is false; otherwise records ZOOMIN and selects the button,
   * unless ZOOMIN is already the mode, in which case nothing changes because the grouped toggle
   * stays selected.
   */
  private void zoomIn_actionPerformed(ActionEvent e)
  {
    if(!enableActions)
      return;
    // The action!=null part is implied by the first test failing, so the condition reduces to
    // action not equal to ZOOMIN.
    if(action==null||(action!=null&&!action.equals(this.ZOOMIN)))
    {
      action=this.ZOOMIN;
      zoomIn.setSelected(true);
    }
  }

  /**
   * Same pattern as zoomIn_actionPerformed, recording ZOOMOUT.
   */
  private void zoomOut_actionPerformed(ActionEvent e)
  {
    if(!enableActions)
      return;
    if(action==null||(action!=null&&!action.equals(this.ZOOMOUT)))
    {
      action=this.ZOOMOUT;
      zoomOut.setSelected(true);
    }
  }

  /**
   * Same pattern as zoomIn_actionPerformed, recording PAN.
   */
  private void pan_actionPerformed(ActionEvent e)
  {
    if(!enableActions)
      return;
    if(action==null||(action!=null&&!action.equals(this.PAN)))
    {
      action=this.PAN;
      pan.setSelected(true);
    }
  }

  /**
   * Same pattern as zoomIn_actionPerformed, recording IDENTIFY for the id button.
   */
  private void id_actionPerformed(ActionEvent e)
  {
    if(!enableActions)
      return;    
    if(action==null||(action!=null&&!action.equals(this.IDENTIFY)))
    {
      action=this.IDENTIFY;
      id.setSelected(true);
    }
  }

  /**
   * Same pattern as zoomIn_actionPerformed, recording ZOOMBOX.
   */
  private void zoomBox_actionPerformed(ActionEvent e)
  {
    if(!enableActions)
      return;    
    if(action==null||(action!=null&&!action.equals(this.ZOOMBOX)))
    {
      action=this.ZOOMBOX;
      zoomBox.setSelected(true);
    }
  }

  /**
   * Has no body, so a zoomAll click reaches only listeners added from outside; it never changes
   * action.
   */
  private void zoomAll_actionPerformed(ActionEvent e)
  {
  }
  
  /**
   * Rebuilds the label from the same message pattern used at construction, with e.g. "45" in place
   * of the initial "0".
   */
  public void setRotationMenuItemText(String angle)
  {
    rotateGeom.setText(MessagesBundle.getFormattedMessage("change_rotation_value", angle));
  }

  public void setShowLegend(boolean show)
  {
    legendShow.setSelected(show);
  }
  
  public boolean showLegend()
  {
    return legendShow.isSelected();
  }
 
  /**
   * Returns "LARGE" whenever neither small nor medium is selected, so the result is never null.
   */
  public String getLegendProfile()
  {
    if(smallProfile.isSelected())
      return "SMALL";
    if(mediumProfile.isSelected())
      return "MEDIUM";
    return "LARGE";
  }
  /**
   * Numeric form of getLegendProfile in the same order: small gives 0, medium 1, anything else 2.
   */
  public int getLegendProfileCode()
  {
    if(smallProfile.isSelected())
      return 0;
    if(mediumProfile.isSelected())
      return 1;
    return 2;
  }
  /**
   * Case-insensitive; null and unknown strings select medium, the jbInit default, and bgProfile
   * deselects the other two.
   */
  public void setLegendProfile(String profile)
  {
    if(profile==null)
    {
      mediumProfile.setSelected(true);
      return;
    }
    
    if(profile.equalsIgnoreCase("SMALL"))
    {
      smallProfile.setSelected(true);
    }
    else if(profile.equalsIgnoreCase("LARGE"))
    {
      largeProfile.setSelected(true);
    }
    else 
    {
      mediumProfile.setSelected(true);
    }
  }
  
  /**
   * Checks the items in menu order and returns the first selected; bgLocation allows only one, and
   * "SOUTH_WEST" comes back if none is selected.
   */
  public String getLegendLocation()
  {
    if(nLocation.isSelected())
      return "NORTH";
    if(sLocation.isSelected())
      return "SOUTH";
    if(wLocation.isSelected())
      return "WEST";
    if(eLocation.isSelected())
      return "EAST";
    if(cLocation.isSelected())
      return "CENTER";
    if(nwLocation.isSelected())
      return "NORTH_WEST";
    if(swLocation.isSelected())
      return "SOUTH_WEST";
    if(neLocation.isSelected())
      return "NORTH_EAST";
    if(seLocation.isSelected())
      return "SOUTH_EAST";    
    return "SOUTH_WEST";
  }
  
  /**
   * Accepts the names getLegendLocation returns, case-insensitively, so values round-trip; null
   * and unknown strings select south west, and "NORTHWEST" without the underscore counts as
   * unknown.
   */
  public void setLegendLocation(String location)
  {
    if(location==null)
    {
      swLocation.setSelected(true);
      return;
    }
    
    if(location.equalsIgnoreCase("NORTH"))
    {
      nLocation.setSelected(true);
    }
    else if(location.equalsIgnoreCase("SOUTH"))
    {
      sLocation.setSelected(true);
    }
    else if(location.equalsIgnoreCase("WEST"))
    {
      wLocation.setSelected(true);
    }
    else if(location.equalsIgnoreCase("EAST"))
    {
      eLocation.setSelected(true);
    }
    else if(location.equalsIgnoreCase("CENTER"))
    {
      cLocation.setSelected(true);
    }
    else if(location.equalsIgnoreCase("NORTH_WEST"))
    {
      nwLocation.setSelected(true);
    }
    else if(location.equalsIgnoreCase("SOUTH_WEST"))
    {
      swLocation.setSelected(true);
    }
    else if(location.equalsIgnoreCase("NORTH_EAST"))
    {
      neLocation.setSelected(true);
    }
    else if(location.equalsIgnoreCase("SOUTH_EAST"))
    {
      seLocation.setSelected(true);
    }
    else
    {
      swLocation.setSelected(true);
    }
  }

  /**
   * usedInEditing also sets the legend menu's enabled state, so a later call to it overrides this
   * one.
   */
  public void disableLegendMenu()
  {
    legendMenu.setEnabled(false);
  }
  
  public void enableLegendMenu()
  {
    legendMenu.setEnabled(true);
  }
  
  /**
   * Enabling or disabling the Options menu greys out everything reached through it, including the
   * legend and tile submenus.
   */
  public void enableOptionsMenu()
  {
    menuOption.setEnabled(true);
  }
  
  public void disableOptionsMenu()
  {
    menuOption.setEnabled(false);
  }
  /**
   * Gates only the five mode click handlers; it does not change whether any button is enabled.
   */
  public void enableActions(boolean enable)
  {
    enableActions = enable;
  }
  
  /**
   * True disables fast loading, upside-down labels, clearing cached geometries, rotation and the
   * legend menu, and selects keepThemesOrder. False re-enables those five items but leaves
   * keepThemesOrder selected, and it re-enables fast loading and upside-down labels even after
   * usedWithBasemap(true) disabled them, so call usedWithBasemap afterwards when both apply.
   */
  public void usedInEditing(boolean edit)
  {
    if(edit)
    {
      this.fastLoading.setEnabled(false);
      this.upsideDownLabels.setEnabled(false);
      this.clearCachedGeom.setEnabled(false);
      this.rotateGeom.setEnabled(false);
      this.legendMenu.setEnabled(false);
      this.keepThemesOrder.setSelected(true);
    }
    else
    {
      this.fastLoading.setEnabled(true);
      this.upsideDownLabels.setEnabled(true);
      this.clearCachedGeom.setEnabled(true);
      this.rotateGeom.setEnabled(true);
      this.legendMenu.setEnabled(true);      
    }
  }  

}
