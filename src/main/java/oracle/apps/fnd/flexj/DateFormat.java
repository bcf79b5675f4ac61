/*
 * Checks, converts and builds SQL for date values of a value set, parsing every value with
 * OracleDate. Stored values are text in ValueSet.CANONICAL_DATE_MASK. toDisplay and toValue
 * convert between that form and the display mask. The SQL methods do the same conversion on the
 * database side through the fnd_date functions. DateTimeFormat reuses all of it and only chooses a
 * longer display mask.
 */
package oracle.apps.fnd.flexj;

import java.text.ParseException;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ErrorStack;

/**
 * Date values: stored in the canonical mask YYYY/MM/DD HH24:MI:SS, shown in the display mask
 * (DD-MON-YYYY here, DD-MON-YYYY HH24:MI:SS for dates with time), and between the minimum and
 * maximum when given.
 */
class DateFormat implements Formattable
{
  /**
   * Canonical text; null means no bound. It is parsed again on every range check.
   */
  private String minValue;
  private String maxValue;
  private String name;
  private AppsContext ctx;
  private String displayMask;

  DateFormat(String minValue, String maxValue, String name, ErrorStack errorStack,
             AppsContext ctx)
  {
    this(minValue, maxValue, name, ctx, "DD-MON-YYYY");
  }

  DateFormat(String minValue, String maxValue, String name, AppsContext ctx,
             String displayMask)
  {
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.name = name;
    this.ctx = ctx;
    this.displayMask = displayMask;
  }

  public String getValueSQL(TableColumn column)
  {
    // Columns of type 2 are converted to canonical text in SQL; other columns are taken to hold
    // canonical text already and are read as they are.
    if (column.getType() == 2)
      return "fnd_date.date_to_canonical(" + column.getName() + ") ";
    return column.getName() + " ";
  }

  public String getDisplaySQL(TableColumn column)
  {
    if (column.getType() == 2)
      return "to_char(" + column.getName() + ", '" + displayMask + "') ";
    // Canonical text is turned back into a date first so that to_char can apply the display mask.
    return "to_char(fnd_date.canonical_to_date(" + column.getName() + "), '" + displayMask
           + "') ";
  }

  public String getBetweenSQL(String value, String min, String max)
  {
    // Both the value and the bounds are converted to dates so that they compare as dates rather
    // than as text; a null bound falls back to the value itself, so that side always holds.
    String v = "fnd_date.canonical_to_date(" + value + ")";
    return "(" + v + " between nvl(fnd_date.canonical_to_date(" + min + "), " + v
           + ") and nvl(fnd_date.canonical_to_date(" + max + "), " + v + "))";
  }

  public boolean isFormatValid(String value, ErrorStack errorStack)
  {
    try
    {
      // Valid means only that the text parses under the canonical mask; the object built is
      // discarded.
      new OracleDate(value, ValueSet.CANONICAL_DATE_MASK, null, ctx);
      return true;
    }
    catch (ParseException e)
    {
      return CharacterFormat.fail(errorStack, "FLEX-INVALID DATE", value);
    }
  }

  public boolean isValueInRange(String value, ErrorStack errorStack)
  {
    try
    {
      java.util.Date d = new OracleDate(value, ValueSet.CANONICAL_DATE_MASK, null, ctx).getDate();
      // before and after are strict, so a value equal to a bound is in range.
      if ((minValue != null
           && d.before(new OracleDate(minValue, ValueSet.CANONICAL_DATE_MASK, null, ctx).getDate()))
          || (maxValue != null
              && d.after(new OracleDate(maxValue, ValueSet.CANONICAL_DATE_MASK, null, ctx).getDate())))
      {
        errorStack.addMessage("FND", "FLEX-VALUE OUT OF RANGE");
        errorStack.addToken("VALUE", value);
        errorStack.addToken("VALUE_SET_NAME", name);
        return false;
      }
      return true;
    }
    catch (ParseException e)
    {
      // A bound that fails to parse also ends here, and the message names the value, not the
      // bound.
      return CharacterFormat.fail(errorStack, "FLEX-INVALID DATE", value);
    }
  }

  public String toDisplay(String value)
  {
    try
    {
      return new OracleDate(value, ValueSet.CANONICAL_DATE_MASK, null, ctx).format(displayMask);
    }
    catch (ParseException e)
    {
      // Text that does not parse is shown as it is, so display never fails.
      return value;
    }
  }

  public String toValue(String display, ErrorStack errorStack)
  {
    if (display == null)
      return null;
    try
    {
      // Parsed with the display mask and rewritten in the canonical mask; on failure the message
      // is added and null is returned, the same result as for null input.
      return new OracleDate(display, displayMask, null, ctx).format(ValueSet.CANONICAL_DATE_MASK);
    }
    catch (ParseException e)
    {
      CharacterFormat.fail(errorStack, "FLEX-INVALID DATE", display);
      return null;
    }
  }
}
