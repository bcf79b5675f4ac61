/*
 * Wraps the render-attributes editor as one page of the map-cache wizard. The page always lets the
 * wizard go on, and the caller reads the values through getRenderPanel.
 */
package oracle.mapviewer.builder.wizard.mapcache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.mapcache.MCRenderAttributesPanel;

/*
 * The panel that collects the additional rendering parameters of the tiles
 * (background, transparency, antialiasing, UTF grid). 
 */
public class MCPanelFive extends JPanel implements WizardValidateListener {

  /**
   * Callers read the values from this instance, so it must be the one added to the page.
   */
  private MCRenderAttributesPanel renderPanel = new MCRenderAttributesPanel();

  public MCPanelFive() {
    setLayout(new GridBagLayout());
    // Both weights are 1.0 with BOTH fill, so the editor grows with the page.
    add(renderPanel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(5, 5, 5, 5), 0, 0));
  }

  /**
   * Every rendering parameter has a usable default, so the page is always accepted.
   */
  public void wizardValidatePage(WizardEvent wizardEvent) {
  }

  public MCRenderAttributesPanel getRenderPanel() {
    return renderPanel;
  }
}
