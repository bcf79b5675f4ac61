/*
 * A bucket style of class "bucket". Reading, writing and dependency reporting all come from
 * AbstractBucketStyleModel, and it starts with an empty series.
 */
package oracle.mapviewer.share.stylex;

/**
 * A bucket style: each bucket of the series names the style its features are
 * drawn with.
 */
public class BucketStyleModel extends AbstractBucketStyleModel
{
  public static final String CLASS = "bucket";

  public BucketStyleModel()
  {
  }

  protected String getStyleClass()
  {
    return CLASS;
  }
}
