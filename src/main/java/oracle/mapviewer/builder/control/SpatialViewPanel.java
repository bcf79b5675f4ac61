/*
 * Shows a preview map panel and a spatial view frame side by side in a horizontal split pane for
 * one data source. The constructor configures the preview's draw panel and builds the view frame
 * from the style manager and the spatial table and model lists. jbInit then hands the view frame's
 * tree the preview's draw panel. Themes and the view name are forwarded to the view frame.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.DBSpatialModels;
import oracle.mapviewer.builder.util.DBSpatialTables;
import oracle.sdovis.Theme;

public class SpatialViewPanel extends JPanel {

  private JSplitPane splitPane = null;

  private PreviewPanel previewPanel = null;

  private SpatialViewIFrame viewFrame = null;

  private String dataSource = null;

  private String userName = null;

  private StyleManager styManager = null;

  public SpatialViewPanel(String datasource, String user, StyleManager stymgr, DBSpatialTables sptables,
      DBSpatialModels spmodels) {
    super();
    dataSource = datasource;
    styManager = stymgr;
    userName = user;

    previewPanel = new PreviewPanel(datasource);

    // These draw panel settings are applied before the view frame is built and before any theme is
    // added.
    previewPanel.getDrawPanel().setMultiMetadataRendering(true);
    previewPanel.getDrawPanel().getToolPanel().setKeepThemesOrder(true);
    previewPanel.getDrawPanel().getToolPanel().setFastGeometryLoading(false);

    viewFrame = new SpatialViewIFrame(datasource, userName, styManager, sptables, spmodels);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() {
    setSize(new Dimension(800, 500));
    setLayout(new GridBagLayout());
    Dimension minimumSize = new Dimension(550, 100);
    previewPanel.setMinimumSize(minimumSize);
    previewPanel.setPreferredSize(new Dimension(600, 500));
    // The preview is the left component and the view frame the right one.
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, previewPanel, viewFrame);
    viewFrame.getSpatialViewTree().setDrawPanel(previewPanel.getDrawPanel());
    viewFrame.setMinimumSize(new Dimension(240, 100));
    viewFrame.setMaximumSize(new Dimension(240, 2000));
    viewFrame.setPreferredSize(new Dimension(240, 200));

    splitPane.setPreferredSize(new Dimension(800, 500));
    splitPane.setPreferredSize(new Dimension(800, 500));
    // Resize weight 1.0 gives all extra width to the preview, the view frame's 240-pixel minimum
    // width limits how far the divider can squeeze it, and location -1 leaves placement to the
    // split pane UI's preferred sizes.
    splitPane.setDividerSize(4);
    splitPane.setDividerLocation(-1);
    splitPane.setResizeWeight(1.0);
    viewFrame.setVisible(false);
    viewFrame.setVisible(true);

    // Weights 1.0 with BOTH make the split pane fill the panel, and ipadx adds 126 pixels to its
    // width in the grid.
    add(splitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 126, 0));
  }

  /**
   * Null themes are ignored; otherwise the theme and its visibility flag go to the view frame.
   */
  public void addTheme(Theme theme, boolean visibility) {
    if (theme == null) {
      return;
    }
    viewFrame.addTheme(theme, visibility);
  }

  public String getDataSource() {
    return dataSource;
  }

  public PreviewPanel getPreviewPanel() {
    return previewPanel;
  }

  public SpatialViewIFrame getSpatialView() {
    return viewFrame;
  }

  /**
   * The view name lives in the view frame; this getter and the setter below only forward to it.
   */
  public String getSpatialViewName() {
    return viewFrame.getSpatialViewName();
  }

  public void setSpatialViewName(String name) {
    viewFrame.setSpatialViewName(name);
  }

}
