/*
 * Places the parameter panel and the preview panel side by side in a horizontal split, after
 * linking the parameter panel to that same preview.
 */
package oracle.mapviewer.builder.control;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * An editor tab simplifying a topology: its parameters beside the preview of the result.
 */
public class TopoSimplifyPanel extends JPanel
{
  private PreviewPanel previewPanel = null;

  public TopoSimplifyPanel(TopoSimplifyParamPanel paramPanel, PreviewPanel previewPanel)
  {
    super(new BorderLayout());
    this.previewPanel = previewPanel;
    paramPanel.setPreviewPanel(previewPanel);
    add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, paramPanel, previewPanel),
        BorderLayout.CENTER);
  }

  public void updatepasteItemStatus()
  {
    // Forwards to the preview's coverage panel, so the preview given to the constructor must not
    // be null.
    previewPanel.getMapCoveragePanel().updatePasteItemStatus();
  }
}
