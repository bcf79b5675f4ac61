/*
 * Makes the context a segment like the others, so setting it through setStorage also rebuilds the
 * descriptive flexfield's segment list. The column's size is passed on to the segment, or zero
 * when there is no column.
 */
package oracle.apps.fnd.flexj;

import oracle.apps.fnd.common.AppsContext;

/**
 * The context segment of a descriptive flexfield: its value is the context, and setting it
 * puts the segments of that context after it.
 */
public class ContextSegment extends Segment
{
  private DescriptiveFlexfield dff;

  ContextSegment(String defaultValue, String defaultType, TableColumn tableColumn,
                 boolean required, boolean displayed, String prompt, int overrideValueSetId,
                 DescriptiveFlexfield dff, AppsContext appsContext)
    throws ValueSetException
  {
    super(defaultValue, defaultType, tableColumn, "Context Value", required, false, displayed,
          prompt, prompt, tableColumn == null ? 0 : tableColumn.getSize(), overrideValueSetId,
          dff, appsContext, null);
    this.dff = dff;
  }

  /**
   * Sets the context; when valid, the segments of the new context replace those of the old one.
   */
  public boolean setStorage(String storage, boolean checkSecurity)
  {
    boolean valid = super.setStorage(storage, checkSecurity);
    if (valid)
    {
      try
      {
        // The stored value read back after validation, not the raw argument, becomes the context.
        // When setContext throws FlexException the result becomes false, but the value already set
        // by super stays.
        dff.setContext(getValue().getStorage());
      }
      catch (FlexException e)
      {
        valid = false;
      }
    }
    return valid;
  }
}
