package oracle.sdovis.stylex;

import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.BucketStyleModel;

/**
 * A bucket style: ranged or collection buckets of attribute values, each with a style.
 */
public class BucketStyle extends AdvancedStyle {

  public BucketStyle(BucketStyleModel model) {
    super(model);
  }

  public BucketStyle() {
    this(new BucketStyleModel());
  }

  public BucketStyle(BucketSeries buckets) {
    this();
    ((BucketStyleModel) model).setBucketSeries(buckets);
  }

  public String getDefaultStyleName() {
    return ((BucketStyleModel) model).getDefaultStyleName();
  }

  public void setDefaultStyleName(String name) {
    ((BucketStyleModel) model).setDefaultStyleName(name);
  }
}
