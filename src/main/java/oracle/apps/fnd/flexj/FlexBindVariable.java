/*
 * Resolves its value from another segment of the same flexfield, picked by matching the variable's
 * name against the names of the segments' value sets. getBindSegment finds that segment, and
 * resolve copies one of its three value forms into the variable, chosen by output. When no segment
 * matches, the value becomes null.
 */
package oracle.apps.fnd.flexj;

/**
 * A bind variable :$FLEX$.name that takes the value of another segment of the flexfield: the
 * segment before it whose value set is named name; output ID (1) takes its stored value, VALUE
 * (2) its value, MEANING (3) its description.
 */
public class FlexBindVariable extends BindVariable
{
  public static final int ID = 1;
  public static final int VALUE = 2;
  public static final int MEANING = 3;

  private int output;

  FlexBindVariable(String name, int output)
  {
    super(name, PLAIN);
    this.output = output;
  }

  public int getOutput()
  {
    return output;
  }

  /**
   * The segment the variable refers to for segment: the nearest segment before it (or, failing
   * that, any segment) whose value set has the variable's name; null when none.
   */
  public Segment getBindSegment(Segment segment)
  {
    Flexfield flexfield = segment == null ? null : segment.getFlexfield();
    if (flexfield == null)
      return null;
    // A segment not in the flexfield gets the segment count as its index, so every match counts as
    // lying before it.
    int index = flexfield.indexOfSegment(segment);
    if (index < 0)
      index = flexfield.getSegmentCount();
    Segment found = null;
    for (int i = 0; i < flexfield.getSegmentCount(); i++)
    {
      Segment s = flexfield.getSegment(i);
      if (s != segment && s.getValueSet() != null
          && getName().equalsIgnoreCase(s.getValueSet().getName()))
      {
        // Each match before index replaces the last, which leaves the nearest one; a match after
        // index is taken only while none is found yet. For a segment at 3, matches at 1 and 4 give
        // 1, and matches only at 4 and 5 give 4.
        if (i < index || found == null)
          found = s;
      }
    }
    return found;
  }

  public void resolve(Segment segment)
  {
    Segment bind = getBindSegment(segment);
    if (bind == null)
    {
      setValue(null);
      return;
    }
    Value value = bind.getValue();
    // Any output other than VALUE or MEANING, ID included, takes the stored value.
    if (output == VALUE)
      setValue(value.getValue());
    else if (output == MEANING)
      setValue(value.getDescription());
    else
      setValue(value.getStorage());
  }

  public boolean equals(Object o)
  {
    // output is part of equality and of the hash, so ID and VALUE variables with the same name
    // stay distinct.
    return super.equals(o) && ((FlexBindVariable)o).output == output;
  }

  public int hashCode()
  {
    return super.hashCode() + output;
  }
}
