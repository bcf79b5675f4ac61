package oracle.sdovis.stylex;

import oracle.mapviewer.share.stylex.DotDensityStyleModel;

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
}
