// Stand-in for the map rendering engine: the state of one map view (window, device, SRS).
package oracle.sdovis;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VisContext {

  public static final Color DEFAULT_MAP_BACKGROUND = VisConstants.DEFAULT_MAP_BACKGROUND;

  private String masterDataSourceName;
  private int masterSRID;
  private XFViewPort viewport = new XFViewPort();
  private double rotation;
  private double lastMapScale;

  public VisContext() {
  }

  public String getMasterDataSourceName() { return masterDataSourceName; }
  public void setMasterDataSourceName(String v) { masterDataSourceName = v; }
  public int getMasterSRID() { return masterSRID; }
  public void setMasterSRID(int v) { masterSRID = v; }
  public Rectangle2D getQueryWindow() { return viewport.getDataView(); }
  public void setQueryWindow(Rectangle2D v) { viewport.setDataView(v); }
  public Rectangle2D getDeviceWindow() { return viewport.getDeviceView(); }
  public void setDeviceWindow(Rectangle2D v) { viewport.setDeviceView(v); }
  public XFViewPort getViewportTransform() { return viewport; }

  /** Restores a saved viewport (null keeps the current one). */
  public void setViewportTransform(XFViewPort v) {
    if (v != null)
      viewport = v;
  }
  public double getRotation() { return rotation; }
  public void setRotation(double v) { rotation = v; }
  public double getDPI() { return SRSConstants.getDPI(); }
  public boolean isTileRequest() { return false; }
  public Proj getProjection() { return null; }

  /** The SRS of the master SRID, from the master data source. */
  public SRS getSrs() {
    SRSCache sc = oracle.sdovis.ds.DSManager.getSRSCache(masterDataSourceName);
    SRS srs = sc == null ? null : sc.get(masterSRID);
    return srs != null ? srs : new SRS(masterSRID, null);
  }

  /** Map units per device pixel of the current window. */
  public double getCurrentScale() {
    Rectangle2D q = getQueryWindow(), d = getDeviceWindow();
    if (q == null || d == null || d.getHeight() == 0)
      return 0;
    return q.getHeight() / d.getHeight();
  }

  private boolean keepThemesOrder;
  private String[] boundingThemes;
  private float boundingMargin;
  private boolean boundingPreserveRatio;
  private oracle.mapviewer.share.ScaleBar scaleBar;
  private oracle.mapviewer.share.NorthArrow northArrow;
  private String userLanguage;

  public void setKeepThemesOrder(boolean v) { keepThemesOrder = v; }

  /** The themes whose data bound the map (null: all), with a margin. */
  public void setBoundingThemes(String[] themes, float margin, boolean preserveRatio) {
    boundingThemes = themes;
    boundingMargin = margin;
    boundingPreserveRatio = preserveRatio;
  }

  public void setScaleBar(oracle.mapviewer.share.ScaleBar v) { scaleBar = v; }
  public void setNorthArrow(oracle.mapviewer.share.NorthArrow v) { northArrow = v; }
  public void setUserLanguage(String v) { userLanguage = v; }

  public double getLastMapScale() { return lastMapScale; }
  void setLastMapScale(double v) { lastMapScale = v; }

  public void processDataError(Exception e, Logger log, String msg) {
    if (log != null)
      log.log(Level.WARNING, msg != null ? msg : (e == null ? "data error" : e.getMessage()), e);
  }
}
