/*
 * Builds the second page of the WMTS theme wizard, which places a single WmtsAdvancedPanel across
 * the whole page. Every getter and setter here hands its work to that panel, including
 * setWMTSCapabilities, through which the capabilities reach the panel. When the page is validated,
 * it requires a non-blank layer name and then a non-blank matrix set identifier, and it warns and
 * cancels on the first one that is missing.
 */
package oracle.mapviewer.builder.wizard.theme.wmts;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.lbs.wmts.v100.jaxb.Capabilities;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.wmts.WmtsAdvancedPanel;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Second panel in the WMTS Theme creation dialog.
 */
public class WMTSPanelTwo extends JPanel implements WizardValidateListener {

  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private WmtsAdvancedPanel wmtsPanel = null;
  private String dataSource = null;
  
  /**
   * The data source is passed on to the WmtsAdvancedPanel built in jbInit. Runtime errors during
   * that build are printed, not rethrown.
   */
  public WMTSPanelTwo(String dsrc) {
    super();
    dataSource = dsrc;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(338, 207));
    wmtsPanel = new WmtsAdvancedPanel(dataSource);
    // With weights of 1.0 and BOTH fill, the advanced panel grows and shrinks with the page.
    this.add(wmtsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * Layer name is checked before the matrix set identifier, and the first failure warns and
   * cancels the event. An empty list (no capabilities read) gives null, which warns too.
   */
  public void wizardValidatePage(WizardEvent event) {
    // Check layer name
    String layerName = getLayerName();
    // The value is trimmed, so a layer name made only of spaces counts as missing.
    if (layerName == null || layerName.trim().length() < 1) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_layer_name"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }
    // Check Matrix Set identifier
    String mtxsetId = getMatrixSetIdentifier();
    // This check runs only after the layer name has passed, so the user sees one warning at a
    // time.
    if (mtxsetId == null || mtxsetId.trim().length() < 1) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_matrixset_identifier"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }
  }

  public String getLayerName() {
    return wmtsPanel.getLayerName();
  }

  public void setLayerName(String layer) {
    wmtsPanel.setLayerName(layer);
  }

  public void setLayerNames(String[] layers) {
    wmtsPanel.setLayerNames(layers);
  }

  public String getMatrixSetIdentifier() {
    return wmtsPanel.getMatrixSetIdentifier();
  }

  public void setMatrixSetIdentifier(String mtxid) {
    wmtsPanel.setMatrixSetIdentifier(mtxid);
  }

  public void setMatrixSetIdentifiers(String[] msetids) {
    wmtsPanel.setMatrixSetIdentifiers(msetids);
  }

  /**
   * The top-left corner values come back as doubles straight from the advanced panel, with no
   * range check here.
   */
  public double getTopLeftCornerX() {
    return wmtsPanel.getTopLeftCornerX();
  }

  public void setTopLeftCornerX(double value) {
    wmtsPanel.setTopLeftCornerX(value);
  }

  public double getTopLeftCornerY() {
    return wmtsPanel.getTopLeftCornerY();
  }

  public void setTopLeftCornerY(double value) {
    wmtsPanel.setTopLeftCornerY(value);
  }

  public boolean isTopLeftOverwriteSelected() {
    return wmtsPanel.isTopLeftOverwriteSelected();
  }

  public void setTopLeftOverwriteSelected(boolean selected) {
    wmtsPanel.setTopLeftOverwriteSelected(selected);
  }

  public String getFormat() {
    return wmtsPanel.getFormat();
  }

  public void setFormat(String format) {
    wmtsPanel.setFormat(format);
  }

  public void setFormats(String[] formats) {
    wmtsPanel.setFormats(formats);
  }

  public String getStyle() {
    return wmtsPanel.getStyle();
  }

  public void setStyle(String style) {
    wmtsPanel.setStyle(style);
  }

  public void setStyles(String[] styles) {
    wmtsPanel.setStyles(styles);
  }

  /**
   * The first page's getWMTSCapabilities returns null after a failed fetch that the user chose to
   * proceed past, so null can be passed in here.
   */
  public void setWMTSCapabilities(Capabilities cap) {
    wmtsPanel.setWMTSCapabilities(cap);
  }  

  public String[] getDimensionsIds() {
      return wmtsPanel.getDimensionsIds();
  }

  public String[] getDimensionsValues() {
      return wmtsPanel.getDimensionsValues();
  }
    
  public void forceTableEndEditing() {
    wmtsPanel.forceTableEndEditing();
  }
}
