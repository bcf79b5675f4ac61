/*
 * Wizard page that wraps one tiles-information panel filling the page. When the wizard asks it to
 * validate, it checks that panel's tile storage directory, tile width, tile height, dots-per-inch
 * and meters-per-unit entries, in that order. The first failure shows a warning dialog and cancels
 * the wizard event, so later fields are not examined until the earlier ones are fixed.
 */
package oracle.mapviewer.builder.wizard.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.mapcache.MCTilesInfoPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/*
 * The panel that collects tile-related information
 * (tile storage directory, width, height, DPI, MPU, etc.). 
 */
public class MCPanelFour extends JPanel implements WizardValidateListener {

  /**
   * Created with the page; getTilesInfoPanel hands out this same instance, so the values validated
   * here are the ones callers read.
   */
  private MCTilesInfoPanel tilesPanel = new MCTilesInfoPanel();

  public MCPanelFour() {
    try {
      // Any layout error is printed and swallowed, so the constructor still returns a page even if
      // jbInit fails.
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());
    setSize(new Dimension(438, 264));
    // A single cell with both weights at 1.0 and BOTH fill, so the inner panel grows with the page
    // inside a 5-pixel margin.
    add(tilesPanel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(5, 5, 5, 5), 0, 0));
  }


  @Override
  public void wizardValidatePage(WizardEvent wizardEvent) {
    String stg = tilesPanel.getTileStorage();
    // A null, empty or whitespace-only storage path goes straight to the else branch, so no other
    // field is checked until a directory is given.
    if (stg != null && stg.trim().length() >= 1) {
      int width = tilesPanel.getTileWidth();
      // Zero and negative widths are rejected, so 1 is the smallest accepted value, and height
      // follows the same rule below. The event is cast to Cancelable, and cancelling it vetoes the
      // page change.
      if (width < 1) {
        JOptionPane.showMessageDialog(this,
                                       "Tile width must be positive.",
                                       MessagesBundle.getMessage("Warning_message"),
                                       JOptionPane.WARNING_MESSAGE);
        ((Cancelable)wizardEvent).cancel();
        return;
      }
      int height = tilesPanel.getTileHeight();
      if (height < 1) {
        JOptionPane.showMessageDialog(this,
                                       "Tile height must be positive.",
                                       MessagesBundle.getMessage("Warning_message"),
                                       JOptionPane.WARNING_MESSAGE);
        ((Cancelable)wizardEvent).cancel();
        return;
      }
      try {
        // Only parseability is tested and the parsed number is discarded. A null string or text
        // such as "abc" makes parseDouble throw, and any exception counts as an invalid value.
        Double.parseDouble(getTilesInfoPanel().getDPI());
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this,
                                       "Invalid dots per inch value.",
                                       MessagesBundle.getMessage("Warning_message"),
                                       JOptionPane.WARNING_MESSAGE);
        ((Cancelable)wizardEvent).cancel();
        return;
      }

      try {
        // Same parse-only check for meters per unit; it is reached only after the DPI value has
        // passed.
        Double.parseDouble(getTilesInfoPanel().getMPU());
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this,
                                       "Invalid meters per unit value.",
                                       MessagesBundle.getMessage("Warning_message"),
                                       JOptionPane.WARNING_MESSAGE);
        ((Cancelable)wizardEvent).cancel();
        return;
      }
    } else {
      JOptionPane.showMessageDialog(this,
                                     "Undefined tile storage directory.",
                                     MessagesBundle.getMessage("Warning_message"),
                                     JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }

  }

    public MCTilesInfoPanel getTilesInfoPanel()
    {
        return tilesPanel;
    }

}
