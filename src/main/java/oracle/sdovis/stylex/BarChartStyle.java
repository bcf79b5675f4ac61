/*
 * Draws a small bar chart centered on a feature's shape, painting each bar from the model's bar
 * colors with the model's stroke color through the inherited paint method.
 */
package oracle.sdovis.stylex;

import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.mapviewer.share.stylex.BarInfo;

/**
 * A bar chart style: a chart of attribute values at each feature.
 */
public class BarChartStyle extends AdvancedStyle {

  public BarChartStyle(BarChartStyleModel model) {
    super(model);
  }

  public BarChartStyle() {
    this(new BarChartStyleModel());
  }

  /** Draws the chart at the center of the shape's bounds, a bar in each bar color, rising. */
  public void apply(oracle.sdovis.StyledFeatureI feature, java.awt.Graphics2D g, java.awt.Shape shape,
                    int gtype, oracle.sdovis.style.Style pixelStyle) {
    BarChartStyleModel m = (BarChartStyleModel) model;
    BarInfo[] bars = m.getBars();
    if (shape == null || bars == null || bars.length == 0)
      return;
    java.awt.geom.Rectangle2D b = shape.getBounds2D();
    // A size of zero or less in the model falls back to 40 by 20, and either side is cut down to
    // the shape's bounds.
    double w = Math.min(m.getDoubleWidth() > 0 ? m.getDoubleWidth() : 40, b.getWidth());
    double h = Math.min(m.getDoubleHeight() > 0 ? m.getDoubleHeight() : 20, b.getHeight());
    double x = b.getCenterX() - w / 2, bottom = b.getCenterY() + h / 2, bw = w / bars.length;
    for (int i = 0; i < bars.length; i++) {
      // Bar heights step up evenly to the full height: with 4 bars and a height of 20 they are 5,
      // 10, 15 and 20, all on the same bottom line.
      double bh = h * (i + 1) / bars.length;
      paint(g, new java.awt.geom.Rectangle2D.Double(x + i * bw, bottom - bh, bw, bh), GTYPE_POLYGON,
            bars[i].getColor(), m.getStrokeColor(), 1f);
    }
  }
}
