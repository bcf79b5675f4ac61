/*
 * Paints a heat map by filling circles with a radial gradient made from the model's color stops,
 * each stop given the model's alpha. Points of a point or multipoint geometry each get a spotlight
 * of the model's radius; any other shape gets one circle at the center of its bounds.
 */
package oracle.sdovis.stylex;

import oracle.mapviewer.share.stylex.HeatMapStyleModel;

/**
 * A heat map style: a color gradient of point density.
 */
public class HeatMapStyle extends AdvancedStyle {

  public HeatMapStyle(HeatMapStyleModel model) {
    super(model);
  }

  public HeatMapStyle() {
    this(new HeatMapStyleModel());
  }

  /**
   * Shades a spotlight of the spotlight radius around each point of the shape, from the last color
   * stop at the point to the first at the radius, at the style's opacity. Other shapes (a style
   * sample) get one spotlight filling their bounds.
   */
  public void apply(oracle.sdovis.StyledFeatureI feature, java.awt.Graphics2D g, java.awt.Shape shape,
                    int gtype, oracle.sdovis.style.Style pixelStyle) {
    HeatMapStyleModel m = (HeatMapStyleModel) model;
    java.awt.Color[] stops = m.getColorStops();
    if (shape == null || stops == null || stops.length == 0)
      return;
    java.awt.geom.Rectangle2D b = shape.getBounds2D();
    // For a shape that is not a point, the radius is half the shorter side of the bounds.
    double r = Math.min(b.getWidth(), b.getHeight()) / 2;
    // The gradient needs at least two fractions, so a single stop is used at both ends, since the
    // index below never drops under 0.
    float[] f = new float[Math.max(stops.length, 2)];
    java.awt.Color[] c = new java.awt.Color[f.length];
    for (int i = 0; i < f.length; i++) {
      java.awt.Color s = stops[Math.max(stops.length - 1 - i, 0)];
      // Fractions are spread evenly and the stops reversed: with 3 stops the fractions are 0, 0.5
      // and 1 with colors stops[2], stops[1] and stops[0], so the last stop sits at the center.
      f[i] = (float) i / (f.length - 1);
      c[i] = new java.awt.Color(s.getRed(), s.getGreen(), s.getBlue(), m.getAlpha());
    }
    java.util.List<java.awt.geom.Point2D> points = new java.util.ArrayList<java.awt.geom.Point2D>();
    if (gtype % 10 == GTYPE_POINT || gtype % 10 == GTYPE_MULTIPOINT) {
      // Point geometries use the model's spotlight radius in place of the bounds-based one.
      r = m.getSpotLightRadius();
      for (java.awt.geom.PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
        double[] p = new double[6];
        // Only the starting coordinates of each subpath are taken as point positions.
        if (it.currentSegment(p) == java.awt.geom.PathIterator.SEG_MOVETO)
          points.add(new java.awt.geom.Point2D.Double(p[0], p[1]));
      }
    } else
      points.add(new java.awt.geom.Point2D.Double(b.getCenterX(), b.getCenterY()));
    for (java.awt.geom.Point2D p : points) {
      // A radius of zero or less stops all drawing, as RadialGradientPaint rejects a radius that
      // is not positive.
      if (r <= 0)
        break;
      g.setPaint(new java.awt.RadialGradientPaint(p, (float) r, f, c));
      g.fill(new java.awt.geom.Ellipse2D.Double(p.getX() - r, p.getY() - r, 2 * r, 2 * r));
    }
  }
}
