/*
 * Draws a pie chart centered on a feature's shape, splitting it into equal slices, each painted in
 * its slice's color with the model's stroke color through the inherited paint method.
 */
package oracle.sdovis.stylex;

import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.mapviewer.share.stylex.PieSliceInfo;

/**
 * A pie chart style: slices of attribute values at each feature.
 */
public class PieChartStyle extends AdvancedStyle {

  public PieChartStyle(PieChartStyleModel model) {
    super(model);
  }

  public PieChartStyle() {
    this(new PieChartStyleModel());
  }

  public PieChartStyle(int radius, PieSliceInfo[] slices) {
    this();
    ((PieChartStyleModel) model).setPieRadius(radius);
    ((PieChartStyleModel) model).setPieSlices(slices);
  }

  public int getNumSlices() {
    return ((PieChartStyleModel) model).getNumSlices();
  }

  public double getDoublePieRadius() {
    return ((PieChartStyleModel) model).getPieRadius();
  }

  public String getPieRadiusUnit() {
    return ((PieChartStyleModel) model).getPieRadiusUnit();
  }

  /** Draws the pie at the center of the shape's bounds, with equal slices in the slices' colors. */
  public void apply(oracle.sdovis.StyledFeatureI feature, java.awt.Graphics2D g, java.awt.Shape shape,
                    int gtype, oracle.sdovis.style.Style pixelStyle) {
    int n = getNumSlices();
    if (shape == null || n == 0)
      return;
    java.awt.geom.Rectangle2D b = shape.getBounds2D();
    // A radius of zero or less falls back to 10, and the pie is shrunk to fit half of the shorter
    // side of the bounds.
    double r = Math.min(getDoublePieRadius() > 0 ? getDoublePieRadius() : 10,
                        Math.min(b.getWidth(), b.getHeight()) / 2);
    for (int i = 0; i < n; i++) {
      // Arc angles run counterclockwise from three o'clock, so slice i spans from 90 - 360(i +
      // 1)/n up to 90 - 360i/n degrees; with 4 slices the first covers 0 to 90, the top right
      // quarter, and later slices follow clockwise.
      java.awt.geom.Arc2D arc =
        new java.awt.geom.Arc2D.Double(b.getCenterX() - r, b.getCenterY() - r, 2 * r, 2 * r,
                                       90 - 360.0 * (i + 1) / n, 360.0 / n, java.awt.geom.Arc2D.PIE);
      paint(g, arc, GTYPE_POLYGON, ((PieChartStyleModel) model).getPieSlice(i).getColor(),
            ((PieChartStyleModel) model).getStrokeColor(), 1f);
    }
  }
}
