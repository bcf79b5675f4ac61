/*
 * Advanced style for bucket models, with constructors that take a bucket model directly, start
 * from an empty one, or set a given bucket series on it.
 */
package oracle.sdovis.stylex;

import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.BucketStyleModel;

/**
 * A bucket style: ranged or collection buckets of attribute values, each with a style.
 */
public class BucketStyle extends AdvancedStyle {

  public BucketStyle(BucketStyleModel model) {
    super(model);
  }

  /** A style of bucket series of another kind (color scheme, variable marker or pie chart). */
  protected BucketStyle(AbstractBucketStyleModel model) {
    super(model);
  }

  public BucketStyle() {
    this(new BucketStyleModel());
  }

  public BucketStyle(BucketSeries buckets) {
    // The bucket series is set on the empty model that this() creates.
    this();
    ((AbstractBucketStyleModel) model).setBucketSeries(buckets);
  }
}
