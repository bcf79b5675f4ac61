/*
 * Builds the alias segment as a plain Segment with fixed settings.
 */
package oracle.apps.fnd.flexj;

import oracle.apps.fnd.common.AppsContext;

/**
 * The shorthand alias (pseudo) segment of a key flexfield: a free text value of the alias
 * prompt's display size, with no column of its own.
 */
public class ShorthandAliasSegment extends Segment
{
  ShorthandAliasSegment(String name, String prompt, int displaySize, KeyFlexfield kff,
                        AppsContext appsContext)
    throws FlexException
  {
    // No default, no column and value set id 0, so Segment makes a value set limited to
    // displaySize. The prompt serves as both the above and the left prompt.
    super(null, null, null, name, false, false, true, prompt, prompt, displaySize, 0, kff,
          appsContext, null);
  }
}
