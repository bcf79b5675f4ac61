/*
 * Builds a two-row Swing toolbar for a map view, with an Options menu of rendering, tile and
 * legend settings. The top row holds a coverage panel, refresh, stop, previous/next, identify and
 * JSON export controls, and the lower row holds zoom-all, pan and zoom tools. jbInit wires
 * everything once from the constructor and sets the default selections and disabled states. The
 * five mode toggles share one ButtonGroup, and their private handlers record the chosen mode in
 * the action field, which callers read through getCurrentAction and reset through
 * clearToggleButtons. Other code attaches its own listeners by button name or to every button, and
 * reads or writes each option through paired getters and setters.
 */
package oracle.mapviewer.builder.control;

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

public class MapNavigationToolBar extends JToolBar {
    /**
     * These strings are set as each button's action command, so a shared listener can tell buttons
     * apart by ActionEvent.getActionCommand(). They are also the names accepted,
     * case-insensitively, by setButtonEnabled, addActionListener4Button and removeActionListener,
     * and the mode values getCurrentAction can return.
     */
    public static final String ZOOMIN = "zoomin";
    public static final String ZOOMOUT = "zoomout";
    public static final String ZOOMBOX = "zoombox";
    public static final String ZOOMALL = "zoomall";
    public static final String PAN = "pan";
    public static final String IDENTIFY = "identify";
    public static final String STOP = "stop";
    public static final String REFRESH = "refresh";
    public static final String JSONEXPORT = "jsonexport";

    protected JButton refresh = new JButton(Icons.getIcon("run.png"));
    protected JButton stop = new JButton(Icons.getIcon("stop.png"));
    protected JToggleButton zoomIn =
        new JToggleButton(Icons.getIcon("zoomin.gif"));
    protected JToggleButton zoomOut =
        new JToggleButton(Icons.getIcon("zoomout.gif"));
    protected JToggleButton zoomBox =
        new JToggleButton(Icons.getIcon("zoombox.gif"));
    protected JButton zoomAll = new JButton(Icons.getIcon("zoomall.png"));
    protected JToggleButton id =
        new JToggleButton(Icons.getIcon("identify.gif"));
    protected JToggleButton pan = new JToggleButton(Icons.getIcon("pan.gif"));
    protected JButton jsonexport=new JButton(Icons.getIcon("fileUpload.png"));
    /**
     * Both panels are built here, placed on the top row by jbInit, and handed out as the same
     * instances by getCoveragePane and getPreviousNextCoveragePanel.
     */
    protected MapCoveragePanel coverPane = new MapCoveragePanel();
    protected PrevNextCoveragePanel prevnextPanel =
        new PrevNextCoveragePanel();

    /**
     * Holds all nine toolbar buttons for the bulk methods. Only these are covered: the two panels,
     * the menu items and clearButton are left out. It mixes JButton and JToggleButton entries,
     * which is why the loops over it cast per element.
     */
    protected Object[] buttons =
    {refresh, zoomIn, zoomOut, zoomBox, zoomAll, id, pan, stop,jsonexport};
    /**
     * A toggle that belongs to the mode group but is never added to the layout. Selecting it moves
     * the group's selection off every visible mode button, because a grouped toggle cannot be
     * deselected directly.
     */
    private JToggleButton clearButton = new JToggleButton();
    /**
     * The current interaction mode. It is one of ZOOMIN, ZOOMOUT, ZOOMBOX, PAN or IDENTIFY once a
     * mode handler runs, and null at start or after clearToggleButtons.
     */
    protected String action = null;
    protected GridBagLayout gridBagLayout1 = new GridBagLayout();
    protected ButtonGroup buttonGroup = new ButtonGroup();
    protected JMenuBar menuBar = new JMenuBar();
    protected JMenu menuOption = new JMenu(MessagesBundle.getMessage("Options_menu"));
    protected JCheckBoxMenuItem enableAA =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Enable_aa"));
    protected JCheckBoxMenuItem showScaleBar =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Show_scale_bar"));
    protected JCheckBoxMenuItem showNorthArrow =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Show_north_arrow"));
    protected JCheckBoxMenuItem keepThemesOrder =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Keep_themes_order"));
    protected JCheckBoxMenuItem fastLoading =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Fast_geometry_loading"));
    protected JCheckBoxMenuItem upsideDownLabels =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Allow_upside_down_linelabels"));
    protected JMenuItem clearCachedGeom =
        new JMenuItem(MessagesBundle.getMessage("Clear_cached_geometries"));
    /**
     * The label starts as the formatted message for angle "0" and is rewritten by
     * setRotationMenuItemText.
     */
    protected JMenuItem rotateGeom =
        new JMenuItem(MessagesBundle.getFormattedMessage("change_rotation_value", "0"));
    protected JMenuItem backgroundColor =
        new JMenuItem(MessagesBundle.getMessage("Background_color"));
    protected JMenuItem languageResource =
        new JMenuItem(MessagesBundle.getMessage("Language_resources"));
    
    // Tile layer settings
    protected JMenu tileLayerData = new JMenu(MessagesBundle.getMessage("Tile_storage_parameters"));
    /**
     * Never selected during setup, so snapping is off until setSnapToTileScale(true) or the user
     * checks it.
     */
    protected JCheckBoxMenuItem snapToTileScale = new JCheckBoxMenuItem(MessagesBundle.getMessage("Snap_to_tile_scale"));
    protected JMenu tileResizingOption = new JMenu(MessagesBundle.getMessage("Tile_resizing_option"));
    protected JCheckBoxMenuItem unbiasedOption = new JCheckBoxMenuItem(MessagesBundle.getMessage("Unbiased"));
    protected JCheckBoxMenuItem contractBiasedOption = new JCheckBoxMenuItem(MessagesBundle.getMessage("Contract_biased"));
    protected JCheckBoxMenuItem expandBiasedOption  = new JCheckBoxMenuItem(MessagesBundle.getMessage("Expand_biased"));

    // Multi-threads
    protected JMenuItem concurrentThread =
        new JMenuItem(MessagesBundle.getMessage("Concurrent_threads"));

    // legend
    protected JMenu legendMenu = new JMenu(MessagesBundle.getMessage("Legend"));
    protected JCheckBoxMenuItem legendShow =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Show"));
    protected JMenu legendProfile =
        new JMenu(MessagesBundle.getMessage("Profile"));
    protected JCheckBoxMenuItem smallProfile =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_small"));
    protected JCheckBoxMenuItem mediumProfile =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_medium"));
    protected JCheckBoxMenuItem largeProfile =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_large"));

    protected JMenu legendLocation =
        new JMenu(MessagesBundle.getMessage("Location"));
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

    /**
     * Each group keeps at most one item selected among the profile, location and tile-resizing
     * choices. Because jbInit preselects one item in each, the getters below normally see exactly
     * one selected.
     */
    protected ButtonGroup bgProfile = new ButtonGroup();
    protected ButtonGroup bgLocation = new ButtonGroup();
    protected ButtonGroup bgTileResizing = new ButtonGroup();
    /**
     * Gates only the five mode handlers; it does not enable or disable any button or outside
     * listener.
     */
    protected boolean enableActions = true;


    /**
     * Construction does not throw: if jbInit fails, the stack trace is printed and the toolbar
     * keeps whatever setup had completed.
     */
    public MapNavigationToolBar() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps run in this order: initial enabled states, the mode group, tooltips and commands,
     * the grid layout, the menus with their defaults, and finally the internal listeners. It is
     * meant to run once; a second call would add the components and listeners again.
     */
    protected void jbInit() throws Exception {
        setSize(new Dimension(600, 60));
        setPreferredSize(new Dimension(600, 60));
        // At start this disables only the toggle buttons, because setButtonsEnabled skips plain
        // JButtons. Refresh, zoom-all and stop keep their own states, and stop is disabled further
        // down.
        setButtonsEnabled(false);
        jsonexport.setEnabled(false);
        // The export button starts both disabled and hidden. A caller must call
        // setJsonButtonVisible(true) and setButtonEnabled(JSONEXPORT, true) to use it.
        setJsonButtonVisible(false);
        // Only the five mode toggles and the hidden clearButton join this group, so picking one
        // mode drops the previous one. Refresh, stop, zoom-all and export stay outside it.
        buttonGroup = new ButtonGroup();
        buttonGroup.add(zoomIn);
        buttonGroup.add(zoomOut);
        buttonGroup.add(zoomBox);
        buttonGroup.add(pan);
        buttonGroup.add(id);
        buttonGroup.add(clearButton);

        setRollover(true);
        refresh
            .setToolTipText(MessagesBundle.getMessage("Button_refreshpreview_tooltip"));
        refresh.setActionCommand(REFRESH);
        zoomIn.setToolTipText(MessagesBundle.getMessage("Button_zoomin_tooltip"));
        zoomIn.setActionCommand(ZOOMIN);
        zoomOut
            .setToolTipText(MessagesBundle.getMessage("Button_zoomout_tooltip"));
        zoomOut.setActionCommand(ZOOMOUT);
        zoomBox
            .setToolTipText(MessagesBundle.getMessage("Button_zoombox_tooltip"));
        zoomBox.setActionCommand(ZOOMBOX);
        zoomAll
            .setToolTipText(MessagesBundle.getMessage("Button_zoomall_tooltip"));
        zoomAll.setActionCommand(ZOOMALL);
        pan.setToolTipText(MessagesBundle.getMessage("Button_pan_tooltip"));
        pan.setActionCommand(PAN);
        id.setToolTipText(MessagesBundle.getMessage("Button_identify_tooltip"));
        id.setActionCommand(IDENTIFY);
        stop.setToolTipText(MessagesBundle.getMessage("Button_stop_tooltip"));
        stop.setActionCommand(STOP);
        jsonexport.setToolTipText(MessagesBundle.getMessage("Button_json_export_tooltip"));
        jsonexport.setActionCommand(JSONEXPORT);
        // Grid cells are column, row. Row 0 runs from column 0 to 11 and row 1 uses columns 0 to
        // 4.
        setLayout(gridBagLayout1);
        // Spans columns 0 to 5 and is the only cell with horizontal weight, so it takes all extra
        // width. This also lets the five row-1 buttons sit beneath it.
        add(coverPane,
            new GridBagConstraints(0, 0, 6, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(2, 2, 2, 10), 0, 0));
        add(refresh,
            new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 2, 2, 2), 0, 0));

        add(stop,
            new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 2, 2, 0), 0, 0));

        add(prevnextPanel,
            new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 2, 2, 0), 0, 0));

        add(id,
            new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 2, 2, 0), 0, 0));

        // The right inset of 20 leaves a gap before the Options menu bar in column 11.
        add(jsonexport,
            new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 2, 2, 20), 0, 0));
        // An internal padding of 60 by 20 pixels enlarges the menu bar cell so the Options menu
        // has room in the toolbar.
        add(menuBar,
            new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 2, 2, 0), 60, 20));

        // The second row places zoom-all, pan, zoom in, zoom out and zoom box in columns 0 to 4,
        // with a bottom inset of 5 instead of the top-row top inset.
        add(zoomAll,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 2, 5, 0), 0, 0));
        add(pan,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 2, 5, 0), 0, 0));
        add(zoomIn,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 2, 5, 0), 0, 0));
        add(zoomOut,
            new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 2, 5, 0), 0, 0));
        add(zoomBox,
            new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 2, 5, 0), 0, 0));


        menuBar.add(menuOption);

        menuOption.add(backgroundColor);
        menuOption.add(rotateGeom);
        menuOption.add(clearCachedGeom);
        menuOption.add(enableAA);
        
        menuOption.add(fastLoading);
        menuOption.add(upsideDownLabels);
        
        menuOption.add(languageResource);
        
        // The tile storage submenu groups snap-to-scale, the resizing choices and the concurrent
        // threads item. It is disabled just below, so all three stay unreachable until
        // setTileLayerDataEnabled(true).
        menuOption.add(tileLayerData);
        tileLayerData.add(snapToTileScale); 
        
        tileResizingOption.add(unbiasedOption);
        tileResizingOption.add(contractBiasedOption);
        tileResizingOption.add(expandBiasedOption);
        tileLayerData.add(tileResizingOption); 
        
        tileLayerData.add(concurrentThread);
        
        tileLayerData.setEnabled(false);
 
        // Unbiased is selected before the items join bgTileResizing, so the group starts with it
        // as its selection.
        unbiasedOption.setSelected(true);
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
        // The default legend profile is medium, so getLegendProfile returns "MEDIUM" and
        // getLegendProfileCode returns 1 until changed.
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
        // The default legend location is south-west, which is also the fallback in both
        // getLegendLocation and setLegendLocation.
        swLocation.setSelected(true);

        menuOption.add(legendMenu);
        
        menuOption.add(keepThemesOrder);
        menuOption.add(showNorthArrow);
        menuOption.add(showScaleBar);
        // Defaults: anti-aliasing, scale bar and fast loading are on, while north arrow, theme
        // order and upside-down labels are off. The legend Show item keeps its unselected default.
        enableAA.setSelected(true);
        showScaleBar.setSelected(true);
        showNorthArrow.setSelected(false);
        keepThemesOrder.setSelected(false);
        fastLoading.setSelected(true);
        upsideDownLabels.setSelected(false);
        
        // These enabled states match the usedWithBasemap(false) case, so the toolbar starts in the
        // non-basemap arrangement.
        keepThemesOrder.setEnabled(false);
        fastLoading.setEnabled(true);
        upsideDownLabels.setEnabled(true);
        stop.setEnabled(false);

        // Only refresh, the three zoom toggles, zoom-all, pan and identify get internal handlers
        // here. Stop and export react only through listeners added from outside.
        refresh.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        refresh_actionPerformed(e);
                    }
                });
        zoomIn.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        zoomIn_actionPerformed(e);
                    }
                });
        zoomOut.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        zoomOut_actionPerformed(e);
                    }
                });
        zoomBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        zoomBox_actionPerformed(e);
                    }
                });
        zoomAll.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        zoomAll_actionPerformed(e);
                    }
                });
        pan.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        pan_actionPerformed(e);
                    }
                });
        id.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        id_actionPerformed(e);
                    }
                });
    }

    /**
     * Both this method and usedInEditing set the rotate item's enabled state, so whichever runs
     * last decides it.
     */
    public void setRotationEnabled(boolean value) {
        this.rotateGeom.setEnabled(value);
    }

    public MapCoveragePanel getCoveragePane() {
        return coverPane;
    }

    public PrevNextCoveragePanel getPreviousNextCoveragePanel() {
        return prevnextPanel;
    }

    /**
     * Returns null when no mode is active, for example before any mode button is clicked or right
     * after clearToggleButtons.
     */
    public String getCurrentAction() {
        return action;
    }

    public boolean isAAOn() {
        return enableAA.isSelected();
    }

    public void setAAOn(boolean on) {
        enableAA.setSelected(on);
    }

    public boolean showScaleBar() {
        return showScaleBar.isSelected();
    }
    
    public void setShowScaleBar(boolean show) {
        showScaleBar.setSelected(show);
    }
    
    public boolean showNorthArrow() {
        return showNorthArrow.isSelected();
    }
    
    public void setShowNorthArrow(boolean show) {
        showNorthArrow.setSelected(show);
    }
    
    public boolean keepThemesOrder() {
        return keepThemesOrder.isSelected();
    }
    
    public void setKeepThemesOrder(boolean keep) {
        keepThemesOrder.setSelected(keep);
    }
    
    public boolean fastGeometryLoading() {
        return fastLoading.isSelected();
    }  
    
    public void setFastGeometryLoading(boolean fast) {
        fastLoading.setSelected(fast);
    }    
    
    public boolean upsideDownLabels() {
        return upsideDownLabels.isSelected();
    } 
    
    public void setUpsideDownLabels(boolean down) {
        upsideDownLabels.setSelected(down);
    }  
    
    public void setSnapToTileScale(boolean on) {
        this.snapToTileScale.setSelected(on);
    }  
    
    public boolean getSnapToTileScale() {
        return this.snapToTileScale.isSelected();
    }        
    
    /**
     * Enabling the submenu exposes snap-to-scale, resizing and concurrent threads together; they
     * cannot be enabled separately here.
     */
    public void setTileLayerDataEnabled(boolean on) {
        this.tileLayerData.setEnabled(on);
    }
    
    /**
     * The match ignores case, and null or any unrecognised value falls back to unbiased. For
     * example, "Expand_Biased" selects the expand item, which the group then makes the only
     * selected one.
     */
    public void setTileResizingOption(String option) {
        if (option == null )
            this.unbiasedOption.setSelected(true);
        else if (option.equalsIgnoreCase("contract_biased"))
            this.contractBiasedOption.setSelected (true);
        else if (option.equalsIgnoreCase("expand_biased"))
            this.expandBiasedOption.setSelected (true);
        else 
            this.unbiasedOption.setSelected(true);
    }
    
    /**
     * Always returns a lower-case name, even if the setter was given another case. For example,
     * after setTileResizingOption("CONTRACT_BIASED") this returns "contract_biased". If nothing is
     * selected it reports "unbiased".
     */
    public String getTileResizingOption() {
        if (this.unbiasedOption.isSelected() )
            return "unbiased";
        else if (this.contractBiasedOption.isSelected() )
            return "contract_biased";
        else if (this.expandBiasedOption.isSelected() )
            return "expand_biased";
        else 
            return "unbiased";
    }
    
    /**
     * Only the toggle buttons change state. For refresh, zoom-all, stop and export the cast to
     * JToggleButton throws, and the empty catch skips that element.
     */
    public void setButtonsEnabled(boolean v) {
        for (int i = 0; i < buttons.length; i++) {
            try {
                JToggleButton btn = ((JToggleButton)buttons[i]);
                btn.setEnabled(v);
            } catch (Exception e) {}
        }
    }

    /**
     * Names are matched case-insensitively against the constants, except the identify toggle,
     * which is addressed by "id". A null or unknown name matches no branch, so nothing changes and
     * a message goes to standard error.
     */
    public void setButtonEnabled(String button, boolean v) {
        if (REFRESH.equalsIgnoreCase(button))
            refresh.setEnabled(v);
        else if (ZOOMIN.equalsIgnoreCase(button))
            zoomIn.setEnabled(v);
        else if (ZOOMOUT.equalsIgnoreCase(button))
            zoomOut.setEnabled(v);
        else if (ZOOMBOX.equalsIgnoreCase(button))
            zoomBox.setEnabled(v);
        else if (PAN.equalsIgnoreCase(button))
            pan.setEnabled(v);
        else if (ZOOMALL.equalsIgnoreCase(button))
            zoomAll.setEnabled(v);
        else if ("id".equalsIgnoreCase(button))
            id.setEnabled(v);
        else if (STOP.equalsIgnoreCase(button))
            stop.setEnabled(v);
        else if (JSONEXPORT.equalsIgnoreCase(button))
            jsonexport.setEnabled(v);
        
        else
            System.err.println("invalid button named specified.");
    }

    /**
     * Calling setSelected(false) on the selected mode toggle has no effect inside a ButtonGroup,
     * so selecting the hidden clearButton is what actually clears the visible mode buttons. Plain
     * JButtons fail the cast and are skipped. The mode is reset to null afterwards, so the next
     * mode click is treated as a change.
     */
    public void clearToggleButtons() {
        for (int i = 0; i < buttons.length; i++) {
            try {
                JToggleButton btn = ((JToggleButton)buttons[i]);
                btn.setSelected(false);
            } catch (Exception e) {
                continue;
            }
        }
        clearButton.setSelected(true);
        action = null;
    }

    /**
     * Every entry is an AbstractButton, so all nine buttons get the listener, including stop and
     * export. The listener can tell them apart by action command. Calling this twice registers the
     * listener twice on each button.
     */
    public void addActionListenerToAllButtons(ActionListener al) {
        for (int i = 0; i < buttons.length; i++)
            ((AbstractButton)buttons[i]).addActionListener(al);
    }

    public void removeActionListenerFromAllButtons(ActionListener al) {
        for (int i = 0; i < buttons.length; i++)
            ((AbstractButton)buttons[i]).removeActionListener(al);
    }

    /**
     * Uses the same name matching as setButtonEnabled, with "id" for the identify toggle. A null
     * or unknown name registers nothing and prints to standard error.
     */
    public void addActionListener4Button(String button, ActionListener al) {
        if (REFRESH.equalsIgnoreCase(button))
            refresh.addActionListener(al);
        else if (ZOOMIN.equalsIgnoreCase(button))
            zoomIn.addActionListener(al);
        else if (ZOOMOUT.equalsIgnoreCase(button))
            zoomOut.addActionListener(al);
        else if (ZOOMBOX.equalsIgnoreCase(button))
            zoomBox.addActionListener(al);
        else if (PAN.equalsIgnoreCase(button))
            pan.addActionListener(al);
        else if (ZOOMALL.equalsIgnoreCase(button))
            zoomAll.addActionListener(al);
        else if ("id".equalsIgnoreCase(button))
            id.addActionListener(al);
        else if (STOP.equalsIgnoreCase(button))
            stop.addActionListener(al);
        else if (JSONEXPORT.equalsIgnoreCase(button))
            jsonexport.addActionListener(al);
        else
            System.err.println("invalid button named specified.");
    }

    /**
     * Removes the listener from one named button only. It mirrors addActionListener4Button,
     * including the "id" name and the standard-error message for unknown names.
     */
    public void removeActionListener(String button, ActionListener al) {
        if (REFRESH.equalsIgnoreCase(button))
            refresh.removeActionListener(al);
        else if (ZOOMIN.equalsIgnoreCase(button))
            zoomIn.removeActionListener(al);
        else if (ZOOMOUT.equalsIgnoreCase(button))
            zoomOut.removeActionListener(al);
        else if (ZOOMBOX.equalsIgnoreCase(button))
            zoomBox.removeActionListener(al);
        else if (PAN.equalsIgnoreCase(button))
            pan.removeActionListener(al);
        else if (ZOOMALL.equalsIgnoreCase(button))
            zoomAll.removeActionListener(al);
        else if ("id".equalsIgnoreCase(button))
            id.removeActionListener(al);
        else if (STOP.equalsIgnoreCase(button))
            stop.removeActionListener(al);
        else if (JSONEXPORT.equalsIgnoreCase(button))
            jsonexport.removeActionListener(al);
        else
            System.err.println("invalid button named specified.");
    }

    /**
     * A null listener is ignored. Each non-null call adds another registration, so adding the same
     * listener twice makes it fire twice per click. The other add…Action methods below follow the
     * same rule.
     */
    public void addClearCachedGeometryAction(ActionListener al) {
        if (al == null)
            return;
        clearCachedGeom.addActionListener(al);
    }

    public void addRotateGeometryAction(ActionListener al) {
        if (al == null)
            return;
        rotateGeom.addActionListener(al);
    }

    public void addBackgroundColorAction(ActionListener al) {
        if (al == null)
            return;
        backgroundColor.addActionListener(al);
    }

    public void addLanguageResourceAction(ActionListener al) {
        if (al == null)
            return;
        languageResource.addActionListener(al);
    }

    public void addConcurrentThreadAction(ActionListener al) {
        if (al == null)
            return;
        concurrentThread.addActionListener(al);
    }

    /**
     * Switches which options apply. With a basemap, theme order becomes selectable while fast
     * loading and upside-down labels are greyed out; without one it is the reverse. Selections are
     * not changed. usedInEditing also sets fast loading and upside-down labels, so the later of
     * the two calls wins.
     */
    public void usedWithBasemap(boolean isbmap) {
        if (isbmap) {
            keepThemesOrder.setEnabled(true);
            fastLoading.setEnabled(false);
            upsideDownLabels.setEnabled(false);
        } else {
            keepThemesOrder.setEnabled(false);
            fastLoading.setEnabled(true);
            upsideDownLabels.setEnabled(true);
        }
    }

    private void refresh_actionPerformed(ActionEvent e) {
    }

    /**
     * The click has already moved the group's selection to zoom in before this runs. When actions
     * are disabled the method returns early, so the button can appear selected while action keeps
     * the old mode.
     */
    private void zoomIn_actionPerformed(ActionEvent e) {
        if (!enableActions)
            return;
        // True when no mode is set or another mode is set. For example, with action "pan",
        // clicking zoom in sets action to "zoomin"; clicking zoom in again changes nothing. The
        // pan, identify, zoom out and zoom box handlers follow the same pattern.
        if ((action == null) || (action != null && (!action.equals(ZOOMIN)))) {
            action = ZOOMIN;
            zoomIn.setSelected(true);
        }
    }

    private void zoomOut_actionPerformed(ActionEvent e) {
        if (!enableActions)
            return;
        if ((action == null) || (action != null && (!action.equals(ZOOMOUT)))) {
            action = ZOOMOUT;
            zoomOut.setSelected(true);
        }
    }

    private void pan_actionPerformed(ActionEvent e) {
        if (!enableActions)
            return;
        if ((action == null) || (action != null && (!action.equals(PAN)))) {
            action = PAN;
            pan.setSelected(true);
        }
    }

    private void id_actionPerformed(ActionEvent e) {
        if (!enableActions)
            return;
        if ((action == null) ||
            (action != null && (!action.equals(IDENTIFY)))) {
            action = IDENTIFY;
            id.setSelected(true);
        }
    }

    private void zoomBox_actionPerformed(ActionEvent e) {
        if (!enableActions)
            return;
        if ((action == null) ||
            (action != null && (!action.equals(ZOOMBOX)))) {
            action = ZOOMBOX;
            zoomBox.setSelected(true);
        }
    }

    private void zoomAll_actionPerformed(ActionEvent e) {
    }
    
    /**
     * The angle is inserted into the "change_rotation_value" message as given, with no parsing or
     * range check.
     */
    public void setRotationMenuItemText(String angle) {
        rotateGeom.setText(MessagesBundle.getFormattedMessage("change_rotation_value", angle));
    }

    public void setShowLegend(boolean show) {
        legendShow.setSelected(show);
    }

    public boolean showLegend() {
        return legendShow.isSelected();
    }

    /**
     * Checks small, then medium, and reports "LARGE" for anything else, including the case where
     * no profile item is selected.
     */
    public String getLegendProfile() {
        if (smallProfile.isSelected())
            return "SMALL";
        if (mediumProfile.isSelected())
            return "MEDIUM";
        return "LARGE";
    }

    /**
     * Follows the same order as getLegendProfile: 0 for small, 1 for medium, 2 otherwise.
     */
    public int getLegendProfileCode() {
        if (smallProfile.isSelected())
            return 0;
        if (mediumProfile.isSelected())
            return 1;
        return 2;
    }

    /**
     * Case-insensitive; null or an unrecognised value such as "huge" selects medium, so
     * getLegendProfileCode then returns 1.
     */
    public void setLegendProfile(String profile) {
        if (profile == null)
            mediumProfile.setSelected(true);
        else if (profile.equalsIgnoreCase("SMALL"))
            smallProfile.setSelected(true);
        else if (profile.equalsIgnoreCase("LARGE"))
            largeProfile.setSelected(true);
        else
            mediumProfile.setSelected(true);

    }

    /**
     * Checks the nine items in menu order and returns the first selected one. If none is selected
     * it returns "SOUTH_WEST", matching the initial selection.
     */
    public String getLegendLocation() {
        if (nLocation.isSelected())
            return "NORTH";
        if (sLocation.isSelected())
            return "SOUTH";
        if (wLocation.isSelected())
            return "WEST";
        if (eLocation.isSelected())
            return "EAST";
        if (cLocation.isSelected())
            return "CENTER";
        if (nwLocation.isSelected())
            return "NORTH_WEST";
        if (swLocation.isSelected())
            return "SOUTH_WEST";
        if (neLocation.isSelected())
            return "NORTH_EAST";
        if (seLocation.isSelected())
            return "SOUTH_EAST";
        return "SOUTH_WEST";
    }

    /**
     * Accepts the same upper-case names the getter returns, ignoring case. Null or an unknown name
     * selects south-west, so set followed by get round-trips only for the nine known names.
     */
    public void setLegendLocation(String location) {
        if (location == null)
            swLocation.setSelected(true);
        else if (location.equalsIgnoreCase("NORTH"))
            nLocation.setSelected(true);
        else if (location.equalsIgnoreCase("SOUTH"))
            sLocation.setSelected(true);
        else if (location.equalsIgnoreCase("WEST"))
            wLocation.setSelected(true);
        else if (location.equalsIgnoreCase("EAST"))
            eLocation.setSelected(true);
        else if (location.equalsIgnoreCase("CENTER"))
            cLocation.setSelected(true);
        else if (location.equalsIgnoreCase("NORTH_WEST"))
            nwLocation.setSelected(true);
        else if (location.equalsIgnoreCase("SOUTH_WEST"))
            swLocation.setSelected(true);
        else if (location.equalsIgnoreCase("NORTH_EAST"))
            neLocation.setSelected(true);
        else if (location.equalsIgnoreCase("SOUTH_EAST"))
            seLocation.setSelected(true);
        else
            swLocation.setSelected(true);
    }

    /**
     * usedInEditing also enables or disables the legend menu, so the latest of these calls decides
     * its state.
     */
    public void disableLegendMenu() {
        legendMenu.setEnabled(false);
    }

    public void enableLegendMenu() {
        legendMenu.setEnabled(true);
    }

    /**
     * Enabling or disabling the Options menu blocks the whole submenu tree, but each item keeps
     * its own enabled state underneath.
     */
    public void enableOptionsMenu() {
        menuOption.setEnabled(true);
    }

    public void disableOptionsMenu() {
        menuOption.setEnabled(false);
    }

    /**
     * Affects only the internal mode handlers; outside listeners on the buttons still receive
     * every click.
     */
    public void enableActions(boolean enable) {
        enableActions = enable;
    }

    /**
     * Entering editing greys out the geometry, rotation and legend options and forces theme order
     * on. Leaving editing re-enables those items but leaves theme order selected and does not
     * change whether theme order is enabled.
     */
    public void usedInEditing(boolean edit) {
        if (edit) {
            fastLoading.setEnabled(false);
            upsideDownLabels.setEnabled(false);
            clearCachedGeom.setEnabled(false);
            rotateGeom.setEnabled(false);
            legendMenu.setEnabled(false);
            keepThemesOrder.setSelected(true);
        } else {
            fastLoading.setEnabled(true);
            upsideDownLabels.setEnabled(true);
            clearCachedGeom.setEnabled(true);
            rotateGeom.setEnabled(true);
            legendMenu.setEnabled(true);
        }
    }
    
    /**
     * Visibility is separate from the enabled state, which setButtonEnabled(JSONEXPORT, …)
     * controls.
     */
    public void setJsonButtonVisible(boolean show)
    {
    	jsonexport.setVisible(show);
    }
}
