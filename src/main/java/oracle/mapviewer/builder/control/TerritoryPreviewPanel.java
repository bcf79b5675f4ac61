/*
 * Stacks a territory tool bar over a territory draw panel in a one-column grid. It wires the draw
 * panel to the tool bar and to the tool bar's coverage panel.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.mapviewer.builder.theme.definition.ThemeDefinition;

/**
 * The map of the territory editor: the territory tool bar, with its buttons to pick the
 * geometries a territory is built from, above the map that shows the source theme.
 */
public class TerritoryPreviewPanel extends JPanel
{
  private TerritoryToolBar toolPane = new TerritoryToolBar();
  private TerritoryDrawPanel drawPane = new TerritoryDrawPanel(null);
  /**
   * Field initializers run in declaration order, so toolPane already exists when its coverage
   * panel is read here.
   */
  private MapCoveragePanel mreqPane = toolPane.getCoveragePane();

  public TerritoryPreviewPanel(String dataSource)
  {
    drawPane.setDataSource(dataSource);
    setLayout(new GridBagLayout());
    drawPane.setToolPanel(toolPane);
    drawPane.setMapRequestPanel(mreqPane);
    drawPane.setPreferredSize(new Dimension(800, 600));
    toolPane.setBorderPainted(false);
    // Row 0 has weighty 0 and fills only horizontally, so the tool bar keeps its own height; row 1
    // takes all extra width and height, growing from the 800 by 600 preferred size.
    add(toolPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(2, 0, 2, 0), 0, 0));
    add(drawPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 0, 0, 0), 0, 0));
  }

  public void setThemeDefinition(ThemeDefinition theme)
  {
    drawPane.setThemeDefinition(theme);
  }

  public TerritoryDrawPanel getDrawPanel()
  {
    return drawPane;
  }
}
