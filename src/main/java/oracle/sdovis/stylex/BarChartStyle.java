package oracle.sdovis.stylex;

import oracle.mapviewer.share.stylex.BarChartStyleModel;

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
}
