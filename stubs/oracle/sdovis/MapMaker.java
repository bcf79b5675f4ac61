// Stand-in for the map rendering engine: draws themes into an image with Java2D.
package oracle.sdovis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleText;

public class MapMaker {

  private static final Logger log = Logger.getLogger(MapMaker.class.getName());

  protected final Vector themes = new Vector();
  protected final VisContext vc = new VisContext();
  protected Color background = VisContext.DEFAULT_MAP_BACKGROUND;
  protected boolean antiAliasing;
  protected volatile boolean interrupted;
  protected Legend legend;

  /** Whether a window is degenerate (no width or height, or not a number). */
  public static boolean isSpecial(double xl, double yl, double xh, double yh) {
    return Double.isNaN(xl) || Double.isNaN(yl) || Double.isNaN(xh) || Double.isNaN(yh) ||
      xh <= xl || yh <= yl;
  }

  public VisContext getVisContext() { return vc; }
  public Vector getThemes() { return themes; }
  public void setThemes(Vector v) { themes.clear(); if (v != null) themes.addAll(v); }
  public int getNumThemes() { return themes.size(); }
  public Theme getTheme(int i) { return (Theme) themes.get(i); }

  public Theme getTheme(String name) {
    for (Object t : themes)
      if (((Theme) t).getName() != null && ((Theme) t).getName().equalsIgnoreCase(name))
        return (Theme) t;
    return null;
  }

  public void addTheme(Theme t) { themes.add(t); }
  public void addTheme(Theme t, int idx) { themes.add(idx, t); }
  public void removeTheme(int i) { themes.remove(i); }
  public void removeAllThemes() { themes.clear(); }
  public void setBackgroundColor(Color c) { background = c; }
  public void setAntiAliasing(boolean v) { antiAliasing = v; }
  public void setInterrupted(boolean v) { interrupted = v; }
  public void setLegend(Legend l) { legend = l; }

  public void setDeviceSize(double x, double y, int width, int height) {
    vc.setDeviceWindow(new Rectangle2D.Double(x, y, width, height));
  }

  public int getDeviceWidth() { return (int) vc.getDeviceWindow().getWidth(); }
  public int getDeviceHeight() { return (int) vc.getDeviceWindow().getHeight(); }
  public Rectangle2D getQueryWindow() { return vc.getQueryWindow(); }
  public SRS getSRS() { return vc.getSrs(); }

  public java.awt.geom.Point2D getCenter() {
    Rectangle2D w = vc.getQueryWindow();
    return w == null ? null : new java.awt.geom.Point2D.Double(w.getCenterX(), w.getCenterY());
  }

  /** Device (pixel) coordinates to map coordinates, as x, y pairs; false when there is no view. */
  public boolean inverse(int[] dev, double[] out) {
    if (vc.getQueryWindow() == null)
      return false;
    try {
      AffineTransform inv = transform().createInverse();
      for (int i = 0; i + 1 < dev.length; i += 2) {
        java.awt.geom.Point2D p = inv.transform(new java.awt.geom.Point2D.Double(dev[i], dev[i + 1]), null);
        out[i] = p.getX();
        out[i + 1] = p.getY();
      }
      return true;
    } catch (java.awt.geom.NoninvertibleTransformException e) {
      return false;
    }
  }

  /** Renders the map centred on the pixel, at the same size. */
  public BufferedImage pan(int x, int y) throws DataException {
    double[] c = new double[2];
    if (!inverse(new int[] { x, y }, c))
      return renderMap();
    return renderMap(c[0], c[1], vc.getQueryWindow().getHeight());
  }

  /** Renders the map centred on the pixel, its size multiplied by the factor. */
  public BufferedImage zoomOut(double factor, int x, int y) throws DataException {
    double[] c = new double[2];
    if (!inverse(new int[] { x, y }, c))
      return renderMap();
    return renderMap(c[0], c[1], vc.getQueryWindow().getHeight() * factor);
  }

  /** Renders the full extent of the themes' data. */
  public BufferedImage renderMap() throws DataException {
    prepare(null);
    double[] mbr = null;
    for (Object o : themes) {
      double[] m = ((Theme) o).getProducer() == null ? null : ((Theme) o).getProducer().getDataMBR();
      if (m == null)
        continue;
      mbr = mbr == null ? m.clone() : new double[] { Math.min(mbr[0], m[0]), Math.min(mbr[1], m[1]),
                                                     Math.max(mbr[2], m[2]), Math.max(mbr[3], m[3]) };
    }
    if (mbr == null)
      mbr = new double[] { -180, -90, 180, 90 };
    double w = Math.max(mbr[2] - mbr[0], 1e-6), h = Math.max(mbr[3] - mbr[1], 1e-6);
    vc.setQueryWindow(fit(mbr[0] + w / 2, mbr[1] + h / 2, w * 1.1, h * 1.1));
    return draw();
  }

  /** Renders the window of the given height around a center. */
  public BufferedImage renderMap(double cx, double cy, double size) throws DataException {
    vc.setQueryWindow(fit(cx, cy, 0, size));
    prepare(vc.getQueryWindow());
    return draw();
  }

  /** Renders around a center at a ratio scale (1:scale). */
  public BufferedImage renderMapWithScale(double cx, double cy, long scale) throws DataException {
    if (vc.getMasterSRID() == 0)
      prepare(null);
    // map units per pixel at that scale, in the units of the master SRID
    double upp = scale / getSRS().getRatioScale(1, new java.awt.geom.Point2D.Double(cx, cy));
    return renderMap(cx, cy, upp * getDeviceHeight());
  }

  /** A window around the center that has the device's aspect and holds w by h. */
  private Rectangle2D fit(double cx, double cy, double w, double h) {
    Rectangle2D d = vc.getDeviceWindow();
    double aspect = d.getWidth() / Math.max(d.getHeight(), 1);
    if (w / Math.max(h, 1e-12) > aspect)
      h = w / aspect;
    else
      w = h * aspect;
    return new Rectangle2D.Double(cx - w / 2, cy - h / 2, w, h);
  }

  private void prepare(Rectangle2D window) throws DataException {
    for (Object o : themes) {
      Theme t = (Theme) o;
      if (t.getProducer() != null)
        t.getProducer().prepareData(window, vc);
      // A master SRID of 0 settles on the SRID of the first theme's data.
      StyledFeatureI[] fs = t.getStyledFeatures();
      if (vc.getMasterSRID() == 0 && fs != null && fs.length > 0 && fs[0].getGeometry() != null)
        vc.setMasterSRID(fs[0].getGeometry().getSRID());
    }
  }

  private AffineTransform transform() {
    return vc.getViewportTransform().getAffineTransform();
  }

  /**
   * Only the themes' features and labels are painted in this stub, and the stored legend is never
   * drawn.
   */
  private BufferedImage draw() {
    Rectangle2D d = vc.getDeviceWindow();
    BufferedImage img = new BufferedImage(Math.max(1, (int) d.getWidth()), Math.max(1, (int) d.getHeight()),
                                          BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    if (antiAliasing)
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    if (background != null) {
      g.setColor(background);
      g.fillRect(0, 0, img.getWidth(), img.getHeight());
    }
    AffineTransform at = transform();
    at.preConcatenate(AffineTransform.getTranslateInstance(-d.getX(), -d.getY()));
    vc.setLastMapScale(vc.getCurrentScale());
    for (Object o : themes) {
      if (interrupted)
        break;
      Theme t = (Theme) o;
      // a theme shows only within its scale range, as a ratio scale (1:N) in RATIO mode
      double scale = "RATIO".equalsIgnoreCase(t.getScaleType())
          ? getSRS().getRatioScale(vc.getCurrentScale(), getCenter()) : vc.getCurrentScale();
      if (!t.withinRenderScaleLimits(scale))
        continue;
      StyleCache sc = oracle.sdovis.ds.DSManager.getStyleCache(t.getDataSourceName());
      StyledFeatureI[] fs = t.getStyledFeatures();
      for (int i = 0; fs != null && i < fs.length; i++)
        VectorRenderer.render(g, fs[i], at, sc, t.isShowLabels());
    }
    g.dispose();
    return img;
  }
}
