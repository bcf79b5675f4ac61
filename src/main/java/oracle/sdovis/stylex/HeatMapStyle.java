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
}
