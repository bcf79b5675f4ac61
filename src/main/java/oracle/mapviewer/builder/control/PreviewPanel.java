/*
 * Assembles a map preview: a navigation toolbar on the top row, a drawing panel inside a layered
 * pane filling the middle row, and an optional spatial panel on a third row. The drawing panel is
 * wired to the toolbar and to the toolbar's own coverage panel. Map and theme definitions, the
 * data source and the spatial panel passed in here are forwarded to the drawing panel, while base
 * map and theme names go to the coverage panel. Naming a base map or a theme also switches the
 * toolbar between its basemap and theme modes.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;

public class PreviewPanel extends JPanel
{
  private String dataSource = null;
  private MapNavigationToolBar toolPane = new MapNavigationToolBar();
  private DrawPanel drawPane = new DrawPanel(null);
  /**
   * Taken from toolPane, which therefore has to be initialised on an earlier line so that it is
   * not null here.
   */
  private MapCoveragePanel mreqPane = toolPane.getCoveragePane();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private SpatialPanel       tablePanel = null;
  private JLayeredPane layer = new JLayeredPane();
  private MapNavigationPanel mapNav = new MapNavigationPanel();
  
  public PreviewPanel(String dataSource)
  {
    this.dataSource = dataSource;
    drawPane.setDataSource(dataSource);
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void jbInit()
  {
    setSize(500,400);
    setLayout(gridBagLayout1);
    // This second size call replaces the 500 by 400 size set just above.
    this.setSize(new Dimension(518, 474));
    this.drawPane.setToolPanel(this.toolPane);
    this.drawPane.setMapRequestPanel(this.mreqPane);

    this.drawPane.setPreferredSize(new Dimension(800, 600));
    this.mreqPane.setMaximumSize(new Dimension(2000, 40));
    this.toolPane.setMinimumSize(new Dimension(340, 60));
    this.toolPane.setBorderPainted(false);
    this.mapNav.setOpaque(false);
    this.mapNav.setDrawPanel(this.drawPane);
    this.layer.setLayout(new GridBagLayout());
    // The drawing panel sits on layer 0, the bottom layer of the layered pane.
    this.layer.setLayer(this.drawPane, 0);
    this.layer.add(this.drawPane, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                                new Insets(0, 0, 0, 0), 0, 0));
    add(this.toolPane,        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                new Insets(2, 0, 2, 0), 0, 0));
    add(this.layer,        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                                                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                                new Insets(0, 0, 0, 0), 0, 0));
  }
  
  /**
   * A null panel is ignored; a previously set spatial panel is removed before the new one takes
   * row 2, so this method keeps at most one in the layout.
   */
  public void setSpatialPanel(SpatialPanel panel)
  {
    if (panel==null)
      return;
    if (tablePanel != null)
    {
      remove(this.tablePanel);
    }
    this.tablePanel = panel;
    drawPane.setSpatialPanel(panel);
    add(tablePanel,        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                                                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                                new Insets(2, 0, 2, 0), 0, 0));
  }
  
  public void setDataSource(String dataSource)
  {
    this.dataSource = dataSource;
    this.drawPane.setDataSource(dataSource);
  }
  
  public void setMapDefinition(MapDefinition map)
  {
    this.drawPane.setMapDefinition(map);
  }
  
  public void setThemeDefinition(ThemeDefinition theme)
  {
    this.drawPane.setThemeDefinition(theme);
  }
  
  /**
   * A null or blank name leaves the toolbar mode unchanged; only a non-blank name switches it to
   * basemap mode.
   */
  public void setMapRequestBaseMap(String basemap)
  {
    this.mreqPane.setBaseMapName(basemap);
    if (basemap != null && basemap.trim().length() > 0)
      this.toolPane.usedWithBasemap(true);
  }
  
  public void setMapRequestTheme(String theme)
  {
    this.mreqPane.setThemeName(theme);
    // Mirrors setMapRequestBaseMap: a non-blank theme name switches the toolbar out of basemap
    // mode.
    if (theme != null && theme.trim().length() > 0)
      this.toolPane.usedWithBasemap(false);
  }
  
  public MapNavigationToolBar getToolPanel()
  {
    return this.toolPane;
  }
  
  public DrawPanel getDrawPanel()
  {
    return drawPane;
  }
  
  public MapCoveragePanel getMapCoveragePanel()
  {
    return mreqPane;
  }
}
