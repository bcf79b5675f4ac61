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
}
