// Stand-in for the map rendering engine: draws one feature's geometry in its style.
package oracle.sdovis;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleText;

public class VectorRenderer {

  private VectorRenderer() {
  }

  /** Draws one feature in the view of the context. */
  public static void renderStyledFeature(Graphics2D g, StyledFeature f, VisContext vc) {
    render(g, f, vc.getViewportTransform().getAffineTransform(),
           oracle.sdovis.ds.DSManager.getStyleCache(f.getDataSource()), true);
  }

  public static void render(Graphics2D g, StyledFeatureI f, AffineTransform at, StyleCache sc,
                            boolean labels) {
    JSDOGeometry geom = f.getGeometry();
    if (geom == null)
      return;
    Style style = f.getFeatureStyle();
    if (style == null && f.getFeatureStyleName() != null && sc != null)
      style = sc.get(f.getFeatureStyleName());
    Shape shape = geom.createShape(at, false);
    if (style != null && shape != null)
      style.apply(f, g, shape, geom.getType(), null);
    if (labels && f.getLabel() != null && f.getLabelStyleName() != null && sc != null && shape != null) {
      Style ls = sc.get(f.getLabelStyleName());
      if (ls instanceof StyleText) {
        Rectangle2D b = shape.getBounds2D();
        ((StyleText) ls).drawString(g, (float) b.getCenterX(), (float) b.getCenterY(), 0, f.getLabel(), null);
      }
    }
  }
}
