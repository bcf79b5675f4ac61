/*
 * Draws one pie chart per bucket, side by side across the shape's bounds, the radius growing by an
 * increment each bucket. Every pie uses the model's slices, split equally and painted in the slice
 * colors with the model's stroke color.
 */
package oracle.sdovis.stylex;

import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;

/**
 * A variable pie chart style: pie charts whose radius grows with each bucket of values.
 */
public class VariablePieChartStyle extends BucketStyle {

  public VariablePieChartStyle(VariablePieChartStyleModel model) {
    super(model);
  }

  public VariablePieChartStyle() {
    this(new VariablePieChartStyleModel());
  }

  public VariablePieChartStyle(BucketSeries buckets, PieSliceInfo[] slices, int startRadius,
                               int increment) {
    this();
    VariablePieChartStyleModel m = (VariablePieChartStyleModel) model;
    m.setBucketSeries(buckets);
    m.setPieSlices(slices);
    m.setStartRadius(startRadius);
    m.setIncrement(increment);
  }

  /**
   * Draws a pie in each bucket's strip of the shape's bounds, its radius the start radius grown by
   * the increment for each bucket, with equal slices in the slices' colors.
   */
  public void apply(oracle.sdovis.StyledFeatureI feature, java.awt.Graphics2D g, java.awt.Shape shape,
                    int gtype, oracle.sdovis.style.Style pixelStyle) {
    VariablePieChartStyleModel m = (VariablePieChartStyleModel) model;
    int n = getNumBuckets(), k = m.getNumSlices();
    // Drawing needs both buckets and slices; a model lacking either draws nothing.
    if (shape == null || n == 0 || k == 0)
      return;
    java.awt.geom.Rectangle2D b = shape.getBounds2D();
    double w = b.getWidth() / n;
    for (int i = 0; i < n; i++) {
      // A start radius of 5 with an increment of 3 gives 5, 8 and 11, each capped at half the
      // smaller of the strip width and the bounds' height so pies do not spill into neighboring
      // strips.
      double r = Math.min(m.getDoubleStartRadius() + i * m.getDoubleIncrement(), Math.min(w, b.getHeight()) / 2);
      double cx = b.getX() + (i + 0.5) * w;
      // Slices are placed as in the plain pie chart: slice j spans from 90 - 360(j + 1)/k to 90 -
      // 360j/k degrees, running clockwise from twelve o'clock.
      for (int j = 0; j < k; j++)
        paint(g, new java.awt.geom.Arc2D.Double(cx - r, b.getCenterY() - r, 2 * r, 2 * r, 90 - 360.0 * (j + 1) / k,
                                                360.0 / k, java.awt.geom.Arc2D.PIE),
              GTYPE_POLYGON, m.getPieSlice(j).getColor(), m.getStrokeColor(), 1f);
    }
  }
}
