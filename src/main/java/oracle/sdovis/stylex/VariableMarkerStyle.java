/*
 * Draws a base marker once per bucket, each time larger by a fixed increment. resolveStyles
 * resolves the bucket styles through the superclass and then the base marker by name unless one
 * was already given; apply draws nothing until the base marker is known.
 */
package oracle.sdovis.stylex;

import java.sql.Connection;

import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;

/**
 * A variable marker style: a base marker drawn larger for each bucket of values.
 */
public class VariableMarkerStyle extends BucketStyle {

  public VariableMarkerStyle(VariableMarkerStyleModel model) {
    super(model);
  }

  public VariableMarkerStyle() {
    this(new VariableMarkerStyleModel());
  }

  public VariableMarkerStyle(BucketSeries buckets, StyleMarker baseMarker, int startSize, int increment) {
    this();
    // The marker passed in is kept as already resolved, and its name is also stored on the model.
    this.baseMarker = baseMarker;
    VariableMarkerStyleModel m = (VariableMarkerStyleModel) model;
    m.setBucketSeries(buckets);
    m.setBaseMarkerName(baseMarker == null ? null : baseMarker.getName());
    m.setStartSize(startSize);
    m.setIncrement(increment);
  }

  private StyleMarker baseMarker;

  /** Sets the resolved base marker; null has it looked up again by resolveStyles. */
  public void setBaseMarkerStyle(StyleMarker marker) {
    baseMarker = marker;
  }

  /** Resolves the base marker and the buckets' styles. */
  public void resolveStyles(StyleCache sc, Connection conn) {
    // Bucket styles are resolved first, through the superclass.
    super.resolveStyles(sc, conn);
    // A base marker given through the constructor or setBaseMarkerStyle is kept, and the name
    // lookup only fills a null one; a style that is not a marker leaves it null.
    if (baseMarker == null && sc != null && getBaseMarkerName() != null) {
      Style s = sc.get(getBaseMarkerName());
      if (s instanceof StyleMarker)
        baseMarker = (StyleMarker) s;
    }
  }

  public String getBaseMarkerName() {
    return ((VariableMarkerStyleModel) model).getBaseMarkerName();
  }

  public void setBaseMarkerName(String name) {
    ((VariableMarkerStyleModel) model).setBaseMarkerName(name);
  }

  /** Draws the base marker in each bucket's strip of the shape's bounds, at the bucket's size. */
  public void apply(oracle.sdovis.StyledFeatureI feature, java.awt.Graphics2D g, java.awt.Shape shape,
                    int gtype, Style pixelStyle) {
    int n = getNumBuckets();
    if (shape == null || n == 0 || baseMarker == null)
      return;
    VariableMarkerStyleModel m = (VariableMarkerStyleModel) model;
    java.awt.geom.Rectangle2D b = shape.getBounds2D();
    double w = b.getWidth() / n;
    for (int i = 0; i < n; i++) {
      // Sizes grow by the increment per bucket: a start of 8 with an increment of 4 over 3 buckets
      // gives 8, 12 and 16.
      double size = m.getDoubleStartSize() + i * m.getIncrement();
      // Each marker is centered in its bucket's strip, so in bounds 90 wide with 3 buckets the
      // centers lie at x + 15, x + 45 and x + 75.
      double cx = b.getX() + (i + 0.5) * w;
      java.awt.geom.Rectangle2D at =
        new java.awt.geom.Rectangle2D.Double(cx - size / 2, b.getCenterY() - size / 2, size, size);
      baseMarker.apply(feature, g, at, GTYPE_POLYGON, pixelStyle);
    }
  }
}
