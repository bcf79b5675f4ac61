/*
 * Holds an ordered list of buckets plus the scheme, the default render and label styles, and the
 * bounds of an equal-range series (NaN when unset). Buckets are either added one by one or
 * regenerated by setupEqualRangedBuckets. The scheme is a plain int that nothing here keeps in
 * line with how the buckets were made; callers set it.
 */
package oracle.mapviewer.share.stylex;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

import oracle.mapviewer.share.Field;

/**
 * The buckets of a bucket style, with the styles used for values that fall in
 * no bucket. The scheme tells how the buckets were made: listed one by one
 * (1), or as equal ranges between a lowest and a highest value (2).
 */
public class BucketSeries implements Serializable
{
  public static final int SCHEME_INDIVIDUAL = 1;
  public static final int SCHEME_EQUAL_RANGES = 2;

  private final List<Bucket> buckets = new ArrayList<Bucket>();
  private int scheme = SCHEME_INDIVIDUAL;
  private String defaultRenderStyleName;
  private String defaultLabelStyleName;
  /**
   * NaN marks "no equal range"; the bucket style writer tests for it with Double.isNaN.
   */
  private double equalRangedMinValue = Double.NaN;
  private double equalRangedMaxValue = Double.NaN;

  public BucketSeries()
  {
  }

  public int getScheme()
  {
    return scheme;
  }

  public void setScheme(int scheme)
  {
    this.scheme = scheme;
  }

  public void add(Bucket bucket)
  {
    buckets.add(bucket);
  }

  public Bucket getBucket(int i)
  {
    return buckets.get(i);
  }

  public int size()
  {
    return buckets.size();
  }

  /**
   * Replaces the buckets by n ranged buckets of equal width from min to max,
   * named "0" to "n-1". Each bucket's upper bound is the next one's lower
   * bound; the last upper bound is max itself.
   */
  public void setupEqualRangedBuckets(double min, double max, int n)
  {
    buckets.clear();
    setEqualRange(min, max);
    // With min 0, max 10 and n 4, step is 2.5 and the buckets are [0,2.5], [2.5,5], [5,7.5] and
    // [7.5,10]. An n of 0 or less makes the loop skip, leaving no buckets.
    double step = (max - min) / n;
    for (int i = 0; i < n; i++)
    {
      double low = min + i * step;
      // The last upper bound is set to max exactly, so floating-point rounding in min + n * step
      // cannot leave it short of max.
      double high = i == n - 1 ? max : min + (i + 1) * step;
      buckets.add(new RangedBucket(String.valueOf(i), new Field(low), new Field(high)));
    }
  }

  /** Records the lowest and highest value of an equal range series. */
  void setEqualRange(double min, double max)
  {
    equalRangedMinValue = min;
    equalRangedMaxValue = max;
  }

  public double getEqualRangedMinValue()
  {
    return equalRangedMinValue;
  }

  public double getEqualRangedMaxValue()
  {
    return equalRangedMaxValue;
  }

  public String getDefaultRenderStyleName()
  {
    return defaultRenderStyleName;
  }

  public void setDefaultRenderStyleName(String name)
  {
    defaultRenderStyleName = name;
  }

  public String getDefaultLabelStyleName()
  {
    return defaultLabelStyleName;
  }

  public void setDefaultLabelStyleName(String name)
  {
    defaultLabelStyleName = name;
  }
}
