/*
 * Checks time values by parsing them strictly with an HH24:MI or HH24:MI:SS mask; the other checks
 * come from CharacterFormat.
 */
package oracle.apps.fnd.flexj;

import java.text.ParseException;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ErrorStack;

/**
 * Time values, stored and shown as HH24:MI:SS, or HH24:MI when the maximum size is 5.
 */
class TimeFormat extends CharacterFormat
{
  private String mask;
  private AppsContext ctx;

  TimeFormat(int maxSize, String minValue, String maxValue, String name, ErrorStack errorStack,
             AppsContext ctx)
  {
    super(maxSize, false, false, false, minValue, maxValue, errorStack, ctx);
    this.mask = maxSize == 5 ? "HH24:MI" : "HH24:MI:SS";
    this.ctx = ctx;
  }

  public boolean isFormatValid(String value, ErrorStack errorStack)
  {
    try
    {
      new OracleDate(value, mask, null, ctx);
      // The parse need not use the whole text, so the trimmed length must equal the mask length
      // less two ("HH24" is four letters for two digits). That gives 5 for "13:45" and 8 for
      // "13:45:30".
      return value.trim().length() == mask.length() - 2;
    }
    catch (ParseException e)
    {
      return fail(errorStack, "FLEX-INVALID TIME", value);
    }
  }
}
