/*
 * Checks, converts and builds SQL for character values of a value set, using only the limits given
 * to the constructor. The stored and displayed forms are the same text, except that toValue
 * upper-cases and zero-pads it. pad is shared by toValue and isValueInRange so that values and
 * bounds compare at the same width. The static fail is also used by DateFormat to report a failed
 * check.
 */
package oracle.apps.fnd.flexj;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ErrorStack;

/**
 * Character values: at most maxSize characters, digits only when numbersOnly (then left-padded
 * with zeros to maxSize when zeroFill), upper case only when uppercaseOnly, and between the
 * minimum and maximum when given.
 */
class CharacterFormat implements Formattable
{
  /**
   * Zero or less turns off both the length check and the padding.
   */
  private int maxSize;
  private boolean zeroFill;
  private boolean numbersOnly;
  private boolean uppercaseOnly;
  /**
   * A null here means there is no lower bound; likewise maxValue for the upper bound.
   */
  private String minValue;
  private String maxValue;

  CharacterFormat(int maxSize, boolean zeroFill, boolean numbersOnly, boolean uppercaseOnly,
                  String minValue, String maxValue, ErrorStack errorStack, AppsContext ctx)
  {
    this.maxSize = maxSize;
    this.zeroFill = zeroFill;
    this.numbersOnly = numbersOnly;
    this.uppercaseOnly = uppercaseOnly;
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  public String getValueSQL(TableColumn column)
  {
    return column.getName() + " ";
  }

  public String getDisplaySQL(TableColumn column)
  {
    return column.getName() + " ";
  }

  public String getBetweenSQL(String value, String min, String max)
  {
    // nvl(bound, value) makes a null bound compare the value with itself, so that side always
    // holds; with min null the test becomes value between value and max.
    return "(" + value + " between nvl(" + min + ", " + value + ") and nvl(" + max + ", "
           + value + "))";
  }

  public boolean isFormatValid(String value, ErrorStack errorStack)
  {
    // Checks run in order and stop at the first failure, so only one message is added; the empty
    // string passes all three.
    if (maxSize > 0 && value.length() > maxSize)
      return fail(errorStack, "FLEX-VALUE TOO LONG", value);
    if (numbersOnly)
    {
      for (int i = 0; i < value.length(); i++)
        if (!Character.isDigit(value.charAt(i)))
          return fail(errorStack, "FLEX-INVALID NUMBER", value);
    }
    if (uppercaseOnly && !value.equals(value.toUpperCase()))
      return fail(errorStack, "FLEX-MUST BE UPPERCASE", value);
    return true;
  }

  public boolean isValueInRange(String value, ErrorStack errorStack)
  {
    // Padding makes string order match numeric order for zero-filled numbers: with maxSize 5, "9"
    // and "10" compare as "00009" < "00010", while unpadded "9" sorts after "10".
    String v = pad(value);
    if ((minValue != null && v.compareTo(pad(minValue)) < 0)
        || (maxValue != null && v.compareTo(pad(maxValue)) > 0))
    {
      errorStack.addMessage("FND", "FLEX-VALUE OUT OF RANGE");
      errorStack.addToken("VALUE", value);
      errorStack.addToken("MIN", minValue == null ? "" : minValue);
      errorStack.addToken("MAX", maxValue == null ? "" : maxValue);
      return false;
    }
    return true;
  }

  public String toDisplay(String value)
  {
    return value;
  }

  public String toValue(String display, ErrorStack errorStack)
  {
    if (display == null)
      return null;
    // Upper-casing comes before padding; digits are unaffected, so only letters change.
    String v = uppercaseOnly ? display.toUpperCase() : display;
    return pad(v);
  }

  private String pad(String v)
  {
    // Values already at or over maxSize come back unchanged; nothing is cut. Example: with maxSize
    // 5, numbersOnly and zeroFill, "42" gets three zeros and becomes "00042".
    if (!(numbersOnly && zeroFill) || v.length() >= maxSize)
      return v;
    StringBuffer sb = new StringBuffer();
    for (int i = v.length(); i < maxSize; i++)
      sb.append('0');
    return sb.append(v).toString();
  }

  static boolean fail(ErrorStack errorStack, String message, String value)
  {
    // Always returns false so a check can end with return fail(...); with no error stack the
    // result is the only report.
    if (errorStack != null)
    {
      errorStack.addMessage("FND", message);
      errorStack.addToken("VALUE", value);
    }
    return false;
  }
}
