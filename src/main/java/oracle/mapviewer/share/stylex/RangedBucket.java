/*
 * Extends Bucket with the two Field bounds of a range; they are only stored and handed back here,
 * and the constructor and setRange each take both bounds together, either of which may be null.
 */
package oracle.mapviewer.share.stylex;

import oracle.mapviewer.share.Field;

/**
 * A bucket of the values from its lower bound (included) to its upper bound
 * (excluded). A null bound leaves that side open.
 */
public class RangedBucket extends Bucket
{
  private Field lowerBound;
  private Field upperBound;

  public RangedBucket(String name, Field lowerBound, Field upperBound)
  {
    super(name);
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
  }

  public Field getLowerBoundValue()
  {
    return lowerBound;
  }

  public Field getUpperBoundValue()
  {
    return upperBound;
  }

  public void setRange(Field lowerBound, Field upperBound)
  {
    // Both bounds are replaced at once, so a caller changing one side must pass the current value
    // of the other side back in.
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
  }
}
