package oracle.mapviewer.builder.wizard.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.theme.georaster.GeoRasterParamPanel;
import oracle.mapviewer.builder.theme.georaster.VirtualMosaicParamPanel;

/**
 * Third screen of GeoRaster Theme Wizard
 */

public class GRTPanelThree extends JPanel implements WizardValidateListener {
  /**
   * Shown at first. vmPanel sits outside the layout until setAsVirtualMosaic(true).
   */
  private GeoRasterParamPanel jPanel2 = new GeoRasterParamPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private boolean isVirtualMosaic = false; 
  private VirtualMosaicParamPanel vmPanel = new VirtualMosaicParamPanel();

  public GRTPanelThree() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(288, 222));
    this.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * This page runs no checks and never cancels.
   */
  public void wizardValidatePage(WizardEvent event) {
  }

  /**
   * Returns value of band
   * @return
   */
  public String getBands() {
    // Reads from the raster panel even while the virtual mosaic panel is shown.
    return jPanel2.getBands();
  }

  /**
   * Sets value of band
   * @param bands
   */
  public void setBands(String bands) {
    jPanel2.setBands(bands);
  }
  
  /**
   * Returns value of polygon mask
   * @return (String)
   */
  public String getPolygonMask() {
    // The polygon mask is not kept: getters return null and setters ignore their input.
    return null;
  }
  
  /**
   * Sets value of polygon mask
   * @param mask
   */
  public void setPolygonMask(String mask) {}
  
  /**
   * Returns SRID of polygon mask
   * @return (String)
   */
  public String getPolygonMaskSRID() {
    return null;
  }
  
  /**
   * Sets value of polygon mask SRID
   * @param mask
   */
  public void setPolygonMaskSRID(String mask) {}

  /**
   * Set number of pyramid levels.
   * @param maxLevel
   */
  public void setPyramidLevels(int maxLevel) {
    jPanel2.setPyramidLevels(maxLevel);
  }

  /**
   * Returns value of pyramid level
   * @return (String)
   */
  public String getPyramidLevel() {
    return jPanel2.getPyramidLevel();
  }

  /**
   * Returns the alpha band value
   * @return Integer
   */
  public int getAlphaBand() {
    return jPanel2.getAlphaBand();
  }
  
  public boolean isNODATATransparent() {
    return  jPanel2.isNODATATransparent();
  }

  /**
   * Returns the fetch size for GeoRaster data retrieval
   * @return Integer
   */
  public int getFetchSize() {
    return jPanel2.getFetchSize();
  }
  
  /**
   * Returns the select reprojection mode.
   * @return 
   */
  public String getReprojectionMode() {
    return this.jPanel2.getReprojectionMode();
  }
  
  /**
   * 
   * @return true if filter reprojection results is selected.
   */
  public boolean getFilterReprojectionResult() {
    return this.jPanel2.isFilterReprojectionSelected();
  }
  
  /**
   * Returns the interpolation hint for render.
   * 
   * @return interpolation hint string
   */
  public String getRenderInterpolationHint() {
    return this.jPanel2.getRenderInterpolationHint();
  }
  
  public boolean isVirtualMosaicPanel() {
    return this.isVirtualMosaic;
  }
  
  public VirtualMosaicParamPanel getVirtualMosaicPanel() {
    // Null unless virtual mosaic mode is on.
    if (this.isVirtualMosaic) {
       return vmPanel;
    } else {
      return null;
    }
  }
  
  public void setAsVirtualMosaic(boolean vm) {
    // Returns early when the mode is unchanged, so the same panel is never added twice. Only one
    // of the two panels occupies cell (0,0) at a time.
    if (this.isVirtualMosaic == vm) 
      return;
    this.isVirtualMosaic = vm;
    if (!vm) {
       this.remove(vmPanel);

       this.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    } else {
       this.remove(jPanel2);
       this.add(vmPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }
  }
}
