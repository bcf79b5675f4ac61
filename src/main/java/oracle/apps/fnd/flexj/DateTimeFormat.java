/*
 * Reuses every check, conversion and SQL of DateFormat; only the display mask changes, to include
 * the time in 24-hour form.
 */
package oracle.apps.fnd.flexj;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ErrorStack;

/**
 * Date and time values, shown as DD-MON-YYYY HH24:MI:SS.
 */
class DateTimeFormat extends DateFormat
{
  DateTimeFormat(String minValue, String maxValue, String name, ErrorStack errorStack,
                 AppsContext ctx)
  {
    super(minValue, maxValue, name, ctx, "DD-MON-YYYY HH24:MI:SS");
  }
}
