/*
 * Base for the thematic styles whose model may hold a bucket series; each bucket names a basic
 * style. resolveStyles looks those names up in a StyleCache and keeps the found styles on the
 * buckets, and apply can draw only the buckets resolved that way, so resolveStyles has to run
 * before drawing. Subclasses reuse the bucket access and override resolveStyles and apply for
 * their own model.
 */
package oracle.sdovis.stylex;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;

import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.style.StyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyledFeatureI;
import oracle.sdovis.style.Style;

/**
 * An advanced style: a thematic style whose buckets (or slices) name the basic styles used to
 * draw each feature.
 */
public abstract class AdvancedStyle extends Style {

  protected AdvancedStyle(StyleModel model) {
    super(model);
  }

  /**
   * Models that are not bucket models have no series, which makes getNumBuckets return 0 and
   * getBucket return null.
   */
  protected BucketSeries getSeries() {
    if (model instanceof AbstractBucketStyleModel)
      return ((AbstractBucketStyleModel) model).getBucketSeries();
    return null;
  }

  public String getDefaultStyleName() {
    return model instanceof AbstractBucketStyleModel ?
      ((AbstractBucketStyleModel) model).getDefaultStyleName() : null;
  }

  /**
   * Needs a bucket model; any other model makes the cast throw ClassCastException.
   */
  public void setDefaultStyleName(String name) {
    ((AbstractBucketStyleModel) model).setDefaultStyleName(name);
  }

  public int getNumBuckets() {
    BucketSeries s = getSeries();
    return s == null ? 0 : s.size();
  }

  public Bucket getBucket(int i) {
    BucketSeries s = getSeries();
    return s == null ? null : s.getBucket(i);
  }

  /** Looks up the style that each bucket names and keeps it on the bucket. */
  public void resolveStyles(StyleCache sc, Connection conn) {
    // Without a cache nothing is resolved and the buckets keep whatever style they already hold.
    if (sc == null)
      return;
    for (int i = 0; i < getNumBuckets(); i++) {
      Bucket b = getBucket(i);
      // Buckets without a style name are skipped and keep their current render style.
      if (b != null && b.getRenderStyleName() != null)
        b.setRenderStyle(sc.get(b.getRenderStyleName()));
    }
  }

  /** Draws each bucket's resolved style in its own strip of the shape's bounds. */
  public void apply(StyledFeatureI feature, Graphics2D g, Shape shape, int gtype, Style pixelStyle) {
    // The bounds are split into equal side-by-side strips, one per bucket: a shape 90 wide with 3
    // buckets gives strips 30 wide starting at x, x + 30 and x + 60.
    int n = getNumBuckets();
    if (shape == null || n == 0)
      return;
    Rectangle2D b = shape.getBounds2D();
    double w = b.getWidth() / n;
    for (int i = 0; i < n; i++) {
      Object st = getBucket(i).getRenderStyle();
      // A bucket whose render style is still unresolved, or is not a Style, leaves its strip
      // empty.
      if (st instanceof Style)
        ((Style) st).apply(feature, g,
                           new Rectangle2D.Double(b.getX() + i * w, b.getY(), w, b.getHeight()),
                           gtype, pixelStyle);
    }
  }
}
