/*
 * Fills its value from the segment's flexfield, chosen by its name. The value is left unchanged
 * when there is no flexfield or when the name matches no case.
 */
package oracle.apps.fnd.flexj;

/**
 * A bind variable :$FLEX$.$NAME$ whose value the flexfield code supplies. Against a segment it
 * resolves SEGMENTn (the stored value of segment n), APPLICATION_ID, ID_FLEX_CODE,
 * ID_FLEX_NUM (of a key flexfield) and VDATE (the validation date); the others keep the value
 * set on them.
 */
public class FlexInternalBindVariable extends BindVariable
{
  FlexInternalBindVariable(String name)
  {
    super(name, PLAIN);
  }

  public void resolve(Segment segment)
  {
    Flexfield flexfield = segment == null ? null : segment.getFlexfield();
    if (flexfield == null)
      return;
    // Names are matched case-sensitively; ID_FLEX_NUM on a flexfield that is not a KeyFlexfield,
    // like any unmatched name, leaves the value unchanged.
    String name = getName();
    if (name.startsWith("SEGMENT"))
    {
      try
      {
        // The number counts from 0, so SEGMENT2 takes getSegment(2), the third segment; a number
        // out of range, or text that is not a number, leaves the value as it was.
        int n = Integer.parseInt(name.substring(7));
        if (n >= 0 && n < flexfield.getSegmentCount())
          setValue(flexfield.getSegment(n).getValue().getStorage());
      }
      catch (NumberFormatException e)
      {
      }
    }
    else if (name.equals("APPLICATION_ID"))
      setValue(String.valueOf(flexfield.getAppId()));
    else if (name.equals("ID_FLEX_CODE"))
      setValue(flexfield.getName());
    else if (name.equals("ID_FLEX_NUM") && flexfield instanceof KeyFlexfield)
      setValue(String.valueOf(((KeyFlexfield)flexfield).getStructureNumber()));
    else if (name.equals("VDATE"))
      setValue(flexfield.getValidationDateAsString());
  }
}
