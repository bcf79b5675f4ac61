/*
 * Builds the map-cache wizard page for a tile layer made from themes. It stacks a tile-information
 * editor above a rendering-information editor. The wizard calls wizardValidatePage before leaving
 * the page. The page refuses to continue while the tile width or height is below 1. Callers then
 * read both editors through the getters.
 */
package oracle.mapviewer.builder.wizard.mapcache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.mapcache.MCThemes_PanelRenderingInfo;
import oracle.mapviewer.builder.mapcache.MCThemes_PanelTileInfo;
import oracle.mapviewer.builder.messages.MessagesBundle;

/*
 * The panel that collects tile storage and rendering information of a
 * tile layer built from themes. 
 */
public class MCThemes_PanelFour extends JPanel implements WizardValidateListener {

  private MCThemes_PanelTileInfo tileInfoPanel = new MCThemes_PanelTileInfo();
  private MCThemes_PanelRenderingInfo renderingInfoPanel = new MCThemes_PanelRenderingInfo();

  public MCThemes_PanelFour() {
    setLayout(new GridBagLayout());
    // Both editors have a vertical weight of 1.0, so extra height is split evenly between them.
    add(tileInfoPanel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(5, 5, 0, 5), 0, 0));
    add(renderingInfoPanel,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(5, 5, 5, 5), 0, 0));
  }

  /**
   * Tile width and height must be positive.
   */
  public void wizardValidatePage(WizardEvent wizardEvent) {
    // For example, a width of 0 or -256 fails this check. Any value of 1 or more passes.
    if (tileInfoPanel.getTileWidth() < 1 || tileInfoPanel.getTileHeight() < 1) {
      // After the warning, cancelling the event keeps the wizard on this page.
      JOptionPane.showMessageDialog(this,
                                    "Tile width and height must be positive.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
    }
  }

  public MCThemes_PanelTileInfo getTileInfoPanel() {
    return tileInfoPanel;
  }

  public MCThemes_PanelRenderingInfo getRenderingInfoPanel() {
    return renderingInfoPanel;
  }
}
