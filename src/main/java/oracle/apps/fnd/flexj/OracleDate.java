/*
 * Parses text with an Oracle date mask by translating the mask into a SimpleDateFormat pattern,
 * and formats the held date back with such a mask.
 */
package oracle.apps.fnd.flexj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oracle.apps.fnd.common.AppsContext;

/**
 * A date read from text with an Oracle date mask (YYYY, RRRR, YY, MM, MON, DD, HH24, MI, SS),
 * strictly.
 */
class OracleDate
{
  private Date date;

  OracleDate(String text, String mask, String language, AppsContext ctx) throws ParseException
  {
    SimpleDateFormat f = formatter(mask);
    // Non-lenient parsing refuses out-of-range fields such as month 13 instead of rolling them
    // over into the next year.
    f.setLenient(false);
    date = f.parse(text.trim());
  }

  OracleDate(Date date)
  {
    this.date = date;
  }

  Date getDate()
  {
    return date;
  }

  String format(String mask)
  {
    return formatter(mask).format(date);
  }

  static SimpleDateFormat formatter(String mask)
  {
    String m = mask.toUpperCase();
    // Each token becomes lowercase Java letters before shorter tokens are replaced, so the YY step
    // cannot hit YYYY again. For example, "YYYY/MM/DD HH24:MI:SS" becomes "yyyy/MM/dd HH:mm:ss".
    m = m.replace("HH24", "HH").replace("RRRR", "yyyy").replace("YYYY", "yyyy")
         .replace("YY", "yy").replace("MON", "MMM").replace("DD", "dd").replace("MI", "mm")
         .replace("SS", "ss");
    return new SimpleDateFormat(m, Locale.US);
  }
}
