/*
 * Wizard page holding a data panel that supplies map bounds and per-zoom-level scales, built for a
 * given data source and base map. Validation requires a positive SRID and looks it up in the data
 * source's SRS cache to learn whether it is geodetic. It then checks each bound for NaN. For
 * geodetic systems, bounds beyond longitude ±180 and latitude ±90 are clamped and written back
 * into the panel's bounds. Finally each max must exceed its min and the scales must be strictly
 * decreasing, and the first failure warns and cancels the event.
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
import oracle.mapviewer.builder.mapcache.MCDataPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.DSManager;

/*
 * Collects data extent and zoom level-scale mapping information. 
 */
public class MCPanelTwo extends JPanel implements WizardValidateListener {

  /**
   * Used during validation to find the SRS cache for this data source.
   */
  private String dataSource = null;
  private String baseMap = null;

  private MCDataPanel dataPanel = null;

  public MCPanelTwo(String dataSrc, String basemap) {
    dataSource = dataSrc;
    baseMap = basemap;
    dataPanel = new MCDataPanel(dataSrc, basemap);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());
    setSize(new Dimension(438, 167));

    add(dataPanel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(5, 5, 5, 5), 0, 0));

  }


  @Override
  public void wizardValidatePage(WizardEvent wizardEvent) {
    long srid = dataPanel.getMapBounds().getSRID();
    if (srid <= 0) {
      JOptionPane.showMessageDialog(this,
                                     MessagesBundle.getMessage("Invalid_srid_value"),
                                     MessagesBundle.getMessage("Warning_message"),
                                     JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }

    // If the cache or the SRS entry is missing, geodetic stays false and no clamping happens, so
    // out-of-range degree values pass through unchanged.
    SRSCache sc = DSManager.getSRSCache(dataSource);
    boolean geodetic = false;
    if (sc != null) {
      SRS srs = sc.get((int)srid);
      if (srs != null) {
        geodetic = srs.isGeodetic();
      }
    }
    
    double xmin = dataPanel.getMapBounds().getXmin();
    // NaN marks a non-numeric entry. The check runs before clamping, so a NaN is reported rather
    // than compared.
    if (Double.isNaN(xmin)) {
          JOptionPane.showMessageDialog(this,
              MessagesBundle.getMessage("Non_numeric_value") + " {Xmin}",
              MessagesBundle.getMessage("Warning_message"),
              JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }
    // Clamping changes both the local value used in the later ordering checks and the stored
    // bound, e.g. a geodetic xmin of -200 becomes -180 in the panel too.
    if (geodetic && xmin < -180.0) {
      xmin = -180.0;
      dataPanel.getMapBounds().setXmin(xmin);
    }
    double ymin = dataPanel.getMapBounds().getYmin();
    if (Double.isNaN(ymin)) {
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Non_numeric_value") + " {Ymin}",
           MessagesBundle.getMessage("Warning_message"),
           JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }
    if (geodetic && ymin < -90.0) {
      ymin = -90.0;
      dataPanel.getMapBounds().setYmin(ymin);
    }      
    double xmax = dataPanel.getMapBounds().getXmax();
    if (Double.isNaN(xmax)) {
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Non_numeric_value") + " {Xmax}",
           MessagesBundle.getMessage("Warning_message"),
           JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }
    if (geodetic && xmax > 180.0) {
      xmax = 180.0;
      dataPanel.getMapBounds().setXmax(xmax);
    }    
    double ymax = dataPanel.getMapBounds().getYmax();
    if (Double.isNaN(ymax)) {
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Non_numeric_value") + " {Ymax}",
           MessagesBundle.getMessage("Warning_message"),
           JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }
    if (geodetic && ymax > 90.0) {
      ymax = 90.0;
      dataPanel.getMapBounds().setYmax(ymax);
    }    
    // Compares the clamped values. For a geodetic layer, xmin -190 and xmax -185 become -180 and
    // -185, so xmax <= xmin and the page is cancelled. Equal bounds are rejected as well.
    if (xmax <= xmin) {
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Invalid_high_value") + " {Xmax}",
           MessagesBundle.getMessage("Warning_message"),
           JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }

    if (ymax <= ymin) {
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Invalid_high_value") + " {Ymax}",
           MessagesBundle.getMessage("Warning_message"),
           JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }

    Double [] scales = dataPanel.getMapScales().getScaleValues();
    // A null array means no scales were set. An empty array skips the loop below and passes.
    if (scales == null) {
      JOptionPane.showMessageDialog(this,
                                     "Scale values have not been defined",
                                     MessagesBundle.getMessage("Warning_message"),
                                     JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }
    
    double lastScale = Double.NaN;
    double scale = Double.NaN;
    for (int i = 0; i < scales.length; i++) {
      if (scales[i] == null) {
        JOptionPane.showMessageDialog(this, 
                                      "Scale at level " + i + " is not a number.",
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        ((Cancelable)wizardEvent).cancel();               
        return;        
      }
      scale = scales[i].doubleValue();
      // Each level needs a strictly smaller scale than the one before, e.g. 1e8, 5e7, 5e7 fails at
      // level 2 because equal values are rejected. Level 0 has no predecessor, which is why
      // lastScale can start as NaN.
      if (i > 0 && scale >= lastScale) {
        JOptionPane.showMessageDialog(this, 
                                      "Scale at level " + i + " must be lower than previous level.",
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        ((Cancelable)wizardEvent).cancel();               
        return;        
      }
      lastScale = scale;      
    }    
  }

  public MCDataPanel getDataPanel() {
    return dataPanel;
  }

}
