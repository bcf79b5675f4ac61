/*
 * Scatters dots of a marker style inside a feature's shape, one per unit of the feature's value.
 * resolveStyles looks up the marker by name in the cache and must run first, since apply draws
 * nothing while the marker is unresolved.
 */
package oracle.sdovis.stylex;

import java.sql.Connection;

import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;

/**
 * A dot density style: dots scattered in each area, as many as its value asks.
 */
public class DotDensityStyle extends AdvancedStyle {

  public DotDensityStyle(DotDensityStyleModel model) {
    super(model);
  }

  public DotDensityStyle() {
    this(new DotDensityStyleModel());
  }

  private StyleMarker marker;

  /** Looks up the marker style the dots are drawn with. */
  public void resolveStyles(StyleCache sc, Connection conn) {
    DotDensityStyleModel m = (DotDensityStyleModel) model;
    Style s = sc == null ? null : sc.get(m.getMarkerStyleName());
    // A missing cache, an unknown name or a style that is not a marker all leave the marker null.
    marker = s instanceof StyleMarker ? (StyleMarker) s : null;
  }

  /**
   * Scatters the marker at the dot size inside the shape, one dot for each unit of the feature's
   * first attribute, its rule column's value (50 when it has none, as in a style sample), at most
   * as many as dots fill the shape's bounds. The dots are the same on every call.
   */
  public void apply(oracle.sdovis.StyledFeatureI feature, java.awt.Graphics2D g, java.awt.Shape shape,
                    int gtype, Style pixelStyle) {
    if (shape == null || marker == null)
      return;
    DotDensityStyleModel m = (DotDensityStyleModel) model;
    // A dot width of zero or less falls back to 4, and a missing height copies the width, giving
    // square dots.
    double w = m.getDoubleDotWidth() > 0 ? m.getDoubleDotWidth() : 4;
    double h = m.getDoubleDotHeight() > 0 ? m.getDoubleDotHeight() : w;
    java.awt.geom.Rectangle2D b = shape.getBounds2D();
    oracle.mapviewer.share.Field[] attrs = feature == null ? null : feature.getAttributes();
    double value = attrs == null || attrs.length == 0 ? 50 : attrs[0].getDouble();
    // The count is capped by how many dots fit in the bounds: bounds 100 by 50 with 4 by 4 dots
    // allow 312.5, cut to 312. A NaN value gives 0, and a negative one gives a negative count, so
    // no dot is drawn.
    int n = (int) Math.min(Double.isNaN(value) ? 0 : value, b.getWidth() * b.getHeight() / (w * h));
    // Seeding the generator with the count repeats the same positions for the same count on every
    // redraw.
    java.util.Random r = new java.util.Random(n);
    // Tries are limited to 20 per wanted dot, so a thin shape that few random points land in still
    // ends the loop, possibly with fewer dots.
    for (int i = 0, tries = 0; i < n && tries < 20 * n; tries++) {
      double x = b.getX() + r.nextDouble() * b.getWidth(), y = b.getY() + r.nextDouble() * b.getHeight();
      // Points inside the bounds but outside the shape are thrown away and do not count as drawn
      // dots.
      if (!shape.contains(x, y))
        continue;
      marker.apply(feature, g, new java.awt.geom.Rectangle2D.Double(x - w / 2, y - h / 2, w, h),
                   GTYPE_POLYGON, pixelStyle);
      i++;
    }
  }
}
