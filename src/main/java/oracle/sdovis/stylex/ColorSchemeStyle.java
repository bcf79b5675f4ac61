/*
 * Shades the buckets of a color scheme from a light tint toward the base color. apply fills one
 * strip of the shape's bounds per bucket, each with its own shade, and outlines it with the
 * model's stroke color and width.
 */
package oracle.sdovis.stylex;

import java.awt.Color;

import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.ColorSchemeStyleModel;

/**
 * A color scheme style: buckets shaded from a base color.
 */
public class ColorSchemeStyle extends BucketStyle {

  public ColorSchemeStyle(ColorSchemeStyleModel model) {
    super(model);
  }

  public ColorSchemeStyle() {
    this(new ColorSchemeStyleModel());
  }

  public ColorSchemeStyle(BucketSeries buckets, Color base, Color stroke, float strokeWidth) {
    this();
    ColorSchemeStyleModel m = (ColorSchemeStyleModel) model;
    m.setBucketSeries(buckets);
    m.setBaseColor(base);
    m.setStrokeColor(stroke);
    m.setStrokeWidth(strokeWidth);
  }

  public Color getBaseColor() {
    return ((ColorSchemeStyleModel) model).getBaseColor();
  }

  public void setBaseColor(Color c) {
    ((ColorSchemeStyleModel) model).setBaseColor(c);
  }

  public Color getStrokeColor() {
    return ((ColorSchemeStyleModel) model).getStrokeColor();
  }

  public void setStrokeColor(Color c) {
    ((ColorSchemeStyleModel) model).setStrokeColor(c);
  }

  /** Fills each bucket's strip of the shape's bounds with its shade of the base color. */
  public void apply(oracle.sdovis.StyledFeatureI feature, java.awt.Graphics2D g, java.awt.Shape shape,
                    int gtype, oracle.sdovis.style.Style pixelStyle) {
    int n = getNumBuckets();
    Color base = getBaseColor();
    // Nothing is drawn without a base color, since every shade is derived from it.
    if (shape == null || n == 0 || base == null)
      return;
    java.awt.geom.Rectangle2D b = shape.getBounds2D();
    double w = b.getWidth() / n;
    for (int i = 0; i < n; i++) {
      // from a light tint of the base color in the first bucket to the base color in the last
      double t = (i + 1.0) / n;
      // With 4 buckets and a base of (0, 0, 255), the first bucket's t is 0.25, giving red and
      // green 255 - 255 * 0.25 = 191.25, cut to 191, and blue 255; the last bucket's t is 1,
      // giving the base color itself.
      Color c = new Color((int) (255 - (255 - base.getRed()) * t),
                          (int) (255 - (255 - base.getGreen()) * t),
                          (int) (255 - (255 - base.getBlue()) * t));
      // Each strip is as wide as the bounds divided by the bucket count, and each is painted with
      // the caller's gtype.
      paint(g, new java.awt.geom.Rectangle2D.Double(b.getX() + i * w, b.getY(), w, b.getHeight()), gtype,
            c, getStrokeColor(), ((ColorSchemeStyleModel) model).getStrokeWidth());
    }
  }
}
