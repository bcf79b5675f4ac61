/*
 * Reads the user's numeric characters and currency symbol from the context's environment and
 * profiles, and formats numbers with them. NumberToString builds on
 * getUserOracleNumericCharacters, so both follow the same fallback order.
 */
package oracle.apps.fnd.framework;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import oracle.apps.fnd.common.AppsContext;

/**
 * Number formatting in the user's NLS settings: the numeric characters (decimal marker, then
 * group separator) come from NLS_NUMERIC_CHARACTERS of the context, else the
 * ICX_NUMERIC_CHARACTERS profile, else ".,"; the currency symbol from NLS_CURRENCY, else "$".
 */
public class OANLSServices
{
  private AppsContext mCtx;

  public OANLSServices(AppsContext pCtx)
  {
    mCtx = pCtx;
  }

  /**
   * The user's decimal marker and group separator, for example ".,".
   */
  public String getUserOracleNumericCharacters()
  {
    String chars = null;
    if (mCtx != null && mCtx.getEnvStore() != null)
      chars = mCtx.getEnvStore().getEnv("NLS_NUMERIC_CHARACTERS");
    // A value shorter than two characters counts as unset, because callers take both the first and
    // the second character.
    if ((chars == null || chars.length() < 2) && mCtx != null && mCtx.getProfileStore() != null)
      chars = mCtx.getProfileStore().getProfile("ICX_NUMERIC_CHARACTERS");
    if (chars == null || chars.length() < 2)
      chars = ".,";
    return chars;
  }

  /**
   * The user's currency symbol.
   */
  public String getOracleCurrencySymbol()
  {
    String symbol = null;
    if (mCtx != null && mCtx.getEnvStore() != null)
      symbol = mCtx.getEnvStore().getEnv("NLS_CURRENCY");
    // The currency symbol has no profile fallback; it comes only from the environment, else "$".
    return symbol == null ? "$" : symbol;
  }

  /**
   * pNumber formatted with a java.text.DecimalFormat pattern (',' group, '.' decimal), the
   * separators then shown as the user's numeric characters; a half rounds away from zero.
   */
  public String NumberToString(Number pNumber, String pJavaFormatMask)
  {
    if (pNumber == null)
      return null;
    String chars = getUserOracleNumericCharacters();
    // US symbols are the base, with both separators overridden. With ",." the default mask turns
    // 1234.5 into "1.234,5".
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    symbols.setDecimalSeparator(chars.charAt(0));
    symbols.setGroupingSeparator(chars.charAt(1));
    DecimalFormat format = pJavaFormatMask == null
                           ? new DecimalFormat("#,##0.##########", symbols)
                           : new DecimalFormat(pJavaFormatMask, symbols);
    // as the database's number masks: half away from zero, on the number's decimal digits
    format.setRoundingMode(RoundingMode.HALF_UP);
    // Going through toString keeps the decimal digits as printed. A Double 2.675 becomes exactly
    // 2.675 and rounds to 2.68 with two decimals, where its binary value would give 2.67.
    return format.format(new BigDecimal(pNumber.toString()));
  }
}
