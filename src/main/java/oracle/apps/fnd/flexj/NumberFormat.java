/*
 * Validates and converts number segment values: OracleNumber parses text in the canonical '.' form
 * for the format, size, precision and range checks, and in the user's numeric characters for
 * values typed in. The SQL builders wrap columns and bounds in fnd_number calls, so stored
 * canonical text and the user's decimal marker meet in the database. Every display conversion
 * reads the numeric characters afresh from the shared context through OANLSServices.
 */
package oracle.apps.fnd.flexj;

import java.math.BigDecimal;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.framework.OANLSServices;

/**
 * Number values: stored in canonical form ('.' decimal marker), shown with the user's numeric
 * characters; at most maxSize characters, at most precision decimals (unless the precision is
 * null), and between the minimum and maximum when given.
 */
class NumberFormat implements Formattable
{
  private int maxSize;
  private int precision;
  private boolean precisionNull;
  private String minValue;
  private String maxValue;
  private String name;
  private AppsContext ctx;

  NumberFormat(int maxSize, int precision, boolean precisionNull, String minValue,
               String maxValue, String name, ErrorStack errorStack, AppsContext ctx)
  {
    this.maxSize = maxSize;
    this.precision = precision;
    this.precisionNull = precisionNull;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.name = name;
    this.ctx = ctx;
  }

  public String getValueSQL(TableColumn column)
  {
    // Type 6 is the number type of TableColumn. Its values are turned into canonical text, so the
    // display SQL sees the same form as it does for character columns.
    if (column.getType() == 6)
      return "fnd_number.number_to_canonical(" + column.getName() + ") ";
    return column.getName() + " ";
  }

  public String getDisplaySQL(TableColumn column)
  {
    char decimal = new OANLSServices(ctx).getUserOracleNumericCharacters().charAt(0);
    // Only the decimal marker is swapped. Canonical text has no group separators, so none appear
    // in the display.
    return "replace(" + getValueSQL(column).trim() + ", '.', '" + decimal + "') ";
  }

  public String getBetweenSQL(String value, String min, String max)
  {
    String v = "fnd_number.canonical_to_number(" + value + ")";
    // nvl puts the value itself in place of a null bound, so a missing min or max lets every value
    // pass. For example, with max null, 5 between 1 and 5 holds.
    return "(" + v + " between nvl(fnd_number.canonical_to_number(" + min + "), " + v
           + ") and nvl(fnd_number.canonical_to_number(" + max + "), " + v + "))";
  }

  public boolean isFormatValid(String value, ErrorStack errorStack)
  {
    BigDecimal n;
    try
    {
      n = new OracleNumber(value, null).getNumber();
    }
    catch (NumberFormatException e)
    {
      return CharacterFormat.fail(errorStack, "FLEX-INVALID NUMBER", value);
    }
    // The limit counts the trimmed text as entered, sign and decimal point included. With maxSize
    // 4, "12.5" passes and "-12.5" fails.
    if (maxSize > 0 && value.trim().length() > maxSize)
      return CharacterFormat.fail(errorStack, "FLEX-VALUE TOO LONG", value);
    // Trailing zeros don't count as decimals. With precision 2, "1.500" strips to 1.5 (scale 1)
    // and passes, while "1.234" has scale 3 and fails.
    if (!precisionNull && n.stripTrailingZeros().scale() > precision)
      return CharacterFormat.fail(errorStack, "FLEX-TOO MANY DECIMALS", value);
    return true;
  }

  public boolean isValueInRange(String value, ErrorStack errorStack)
  {
    // The value and the bounds are parsed as canonical text, and a parse failure is not caught
    // here, so the value should already have passed isFormatValid.
    BigDecimal n = new OracleNumber(value, null).getNumber();
    if ((minValue != null && n.compareTo(new OracleNumber(minValue, null).getNumber()) < 0)
        || (maxValue != null && n.compareTo(new OracleNumber(maxValue, null).getNumber()) > 0))
    {
      errorStack.addMessage("FND", "FLEX-VALUE OUT OF RANGE");
      errorStack.addToken("VALUE", value);
      errorStack.addToken("VALUE_SET_NAME", name);
      return false;
    }
    return true;
  }

  public String toDisplay(String value)
  {
    if (value == null)
      return null;
    char decimal = new OANLSServices(ctx).getUserOracleNumericCharacters().charAt(0);
    return value.replace('.', decimal);
  }

  public String toValue(String display, ErrorStack errorStack)
  {
    if (display == null)
      return null;
    try
    {
      String chars = new OANLSServices(ctx).getUserOracleNumericCharacters();
      return new OracleNumber(display, chars).toCanonical();
    }
    catch (NumberFormatException e)
    {
      CharacterFormat.fail(errorStack, "FLEX-INVALID NUMBER", display);
      return null;
    }
  }
}
