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
}
