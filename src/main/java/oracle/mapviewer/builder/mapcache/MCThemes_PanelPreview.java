/*
 * Builds a map preview with a navigation toolbar across the top, a drawing panel filling the space
 * below inside a layered pane, and an optional spatial table panel underneath. The toolbar
 * supplies mreqPane. The toolbar, mreqPane, the data source, the themes panel, the bounds panel
 * and the table panel are each passed on to the draw panel, so callers configure the preview here
 * and the draw panel receives the same objects. Base-map and theme names go to mreqPane and also
 * switch the toolbar's base-map mode.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import oracle.mapviewer.builder.control.SpatialPanel;

/**
 * Preview panel showing a navigation toolbar above the DrawPanel, with an
 * optional spatial table panel below.
 */
public class MCThemes_PanelPreview extends JPanel
{
    private String dataSource = null;
    private MCThemes_toolbarNavigation toolbar = new MCThemes_toolbarNavigation();
    private MCThemes_PanelDraw drawPanel = new MCThemes_PanelDraw(null);
    /**
     * Taken from the toolbar rather than created here, so it must stay declared after the toolbar
     * field: initializers run in textual order, and toolbar would otherwise still be null.
     */
    private MCThemes_PanelCenterXYZoom  mreqPane  =toolbar.getPanelCenterAndZoomLevel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private SpatialPanel tablePanel = null;

    private MCThemes_PanelAllThemes panelAllThemes = null;
    private MCThemes_PanelBoundsAndScales panelBoundsAndScales = null;
    /**
     * Holds the draw panel at layer 0 and uses a GridBagLayout with BOTH fill, so the draw panel
     * stretches to fill the pane.
     */
    private JLayeredPane layer = new JLayeredPane();
    private MCThemes_PanelNavigation mapNav = new MCThemes_PanelNavigation(1);

    public void setPanelAllThemes(MCThemes_PanelAllThemes _panelAllThemes)
    {
        this.panelAllThemes = _panelAllThemes;
        this.drawPanel.setPanelAllThemes(this.panelAllThemes);
    }
    public void setPanelBoundsAndScales(MCThemes_PanelBoundsAndScales panel)
    {
        this.panelBoundsAndScales = panel;
        this.drawPanel.setPanelBoundsAndScales(this.panelBoundsAndScales);
    }
    /**
     * The data source reaches the draw panel before jbInit wires the toolbar and mreqPane into it.
     * Any exception during layout setup is printed, and the panel is left partly built.
     */
    public MCThemes_PanelPreview(String dataSource)
    {
        this.dataSource = dataSource;
        this.drawPanel.setDataSource(dataSource);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid rows: row 0 holds the toolbar with weighty 0, so it keeps its own height. Row 1 holds
     * the layered pane with weighty 1, so it absorbs all extra height. Row 2 is left for
     * setSpatialPanel.
     */
    private void jbInit() {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(600, 500));
        this.drawPanel.setToolPanel(this.toolbar);
        this.drawPanel.setMapRequestPanel(this.mreqPane);
        this.drawPanel.setPreferredSize(new Dimension(800, 600));
        this.mreqPane.setMaximumSize(new Dimension(2000, 40));
        this.toolbar.setMinimumSize(new Dimension(340,60));
        this.toolbar.setBorderPainted(false);
        this.mapNav.setOpaque(false);
        layer.setLayout(new GridBagLayout());
        layer.setLayer(this.drawPanel, 0);
        layer.add(this.drawPanel,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.add(this.toolbar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                      ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
        this.add(layer,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                      ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    }
    /**
     * A null argument is ignored and keeps any current table panel. Otherwise the previous panel
     * is removed first, so only one component occupies row 2, and the new one is also handed to
     * the draw panel.
     */
    public void setSpatialPanel(SpatialPanel panel)
    {

        if (panel == null)
            return;
        if (this.tablePanel != null) {
            this.remove(this.tablePanel);
        }
        this.tablePanel = panel;
        this.drawPanel.setSpatialPanel(this.tablePanel);
        this.add(this.tablePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));

    }

    public void setDataSource(String dataSource)
    {
        this.dataSource = dataSource;
        this.drawPanel.setDataSource(this.dataSource);
    }

    /**
     * The name is always stored, even when it is null or blank, but the toolbar enters base-map
     * mode only for a non-blank name. setMapRequestTheme turns the mode off, so the last non-blank
     * call of the two decides it. Example: basemap "b" followed by theme "  " leaves base-map mode
     * on.
     */
    public void setMapRequestBaseMap(String basemap)
    {
        this.mreqPane.setBaseMapName(basemap);
        if(basemap != null && basemap.trim().length() > 0)
        this.toolbar.usedWithBasemap(true);
    }

    public void setMapRequestTheme(String theme)
    {
        this.mreqPane.setThemeName(theme);
        if(theme != null && theme.trim().length() > 0)
        this.toolbar.usedWithBasemap(false);
    }


    public MCThemes_toolbarNavigation getPanelTool()
    {
        return this.toolbar;
    }

    public MCThemes_PanelDraw getDrawPanel()
    {
        return this.drawPanel;
    }

    public MCThemes_PanelCenterXYZoom getMapCoveragePanel()
    {
        return this.mreqPane;
    }
}
