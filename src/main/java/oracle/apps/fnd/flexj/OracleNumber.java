/*
 * Holds a BigDecimal read from canonical or user-formatted text and gives it back in canonical
 * form.
 */
package oracle.apps.fnd.flexj;

import java.math.BigDecimal;

/**
 * A number read from text whose decimal marker is the first of numericCharacters (the
 * canonical '.' when null) and whose group separator, the second, is ignored.
 */
class OracleNumber
{
  private BigDecimal number;

  OracleNumber(String text, String numericCharacters)
  {
    String t = text.trim();
    if (numericCharacters != null && numericCharacters.length() >= 2)
    {
      // The group separator is removed before the decimal marker becomes '.'. With ",." the text
      // "1.234,5" becomes "1234,5" and then "1234.5"; in the other order the new '.' would be
      // dropped too.
      t = Utilities.replaceString(t, numericCharacters.substring(1, 2), "");
      t = t.replace(numericCharacters.charAt(0), '.');
    }
    number = new BigDecimal(t);
  }

  BigDecimal getNumber()
  {
    return number;
  }

  /** The canonical form: '.' as decimal marker, no exponent, no trailing zeros after it. */
  String toCanonical()
  {
    BigDecimal n = number.stripTrailingZeros();
    // stripTrailingZeros turns 100 into 1E+2 (scale -2), and setting scale 0 restores "100" for
    // toPlainString.
    if (n.scale() < 0)
      n = n.setScale(0);
    return n.toPlainString();
  }
}
