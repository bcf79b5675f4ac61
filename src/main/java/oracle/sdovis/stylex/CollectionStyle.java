package oracle.sdovis.stylex;

import oracle.mapviewer.share.stylex.CollectionStyleModel;

/**
 * A collection style: several styles drawn over each other.
 */
public class CollectionStyle extends AdvancedStyle {

  public CollectionStyle(CollectionStyleModel model) {
    super(model);
  }

  public CollectionStyle() {
    this(new CollectionStyleModel());
  }
}
