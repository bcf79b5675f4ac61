/*
 * Holds a key flexfield qualifier as read: its name, three flags and its segment qualifiers. The
 * values are fixed at construction. getSegmentQualifiers returns the array it was given, so
 * changes to its elements are seen by every caller.
 */
package oracle.apps.fnd.flexj;

/**
 * A flexfield qualifier of a key flexfield, with its segment qualifiers.
 */
public class FlexfieldQualifier
{
  private String name;
  private boolean global;
  private boolean unique;
  private boolean required;
  private SegmentQualifier[] segmentQualifiers;

  FlexfieldQualifier(String name, boolean global, boolean unique, boolean required,
                     SegmentQualifier[] segmentQualifiers)
  {
    this.name = name;
    this.global = global;
    this.unique = unique;
    this.required = required;
    this.segmentQualifiers = segmentQualifiers;
  }

  public String getName() { return name; }
  public boolean isGlobal() { return global; }
  public boolean isUnique() { return unique; }
  public boolean isRequired() { return required; }
  public SegmentQualifier[] getSegmentQualifiers() { return segmentQualifiers; }
}
