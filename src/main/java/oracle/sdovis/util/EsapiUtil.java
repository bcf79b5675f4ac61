/*
 * Repeatedly decodes a fixed set of HTML entities until the text stops changing. The set is lt,
 * gt, amp, quot, apos, and decimal and hex numeric references. canonicalize runs the loop and
 * counts the passes that changed the text. decodeOnce does one left-to-right pass with the ENTITY
 * pattern, and toText turns a numeric reference into its character.
 */
package oracle.sdovis.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input canonicalization: reduces encoded text to its plain form before it is used.
 */
public class EsapiUtil {

  /**
   * Group 1 is the body between & and ;, such as "#x41", "#65" or "lt"; named entities outside
   * this list, such as &nbsp;, are left untouched.
   */
  private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|lt|gt|amp|quot|apos);");

  private EsapiUtil() {
  }

  /**
   * Decodes HTML character entities until none are left. In strict mode, text encoded more than
   * once is refused with an IllegalArgumentException.
   */
  public static String canonicalize(String input, boolean strict) {
    if (input == null)
      return null;
    String s = input;
    int rounds = 0;
    while (true) {
      String d = decodeOnce(s);
      if (d.equals(s))
        break;
      rounds++;
      // Only passes that changed the text count, so "&amp;lt;" becomes "&lt;" in round 1 and "<"
      // in round 2, and strict mode throws at round 2; non-strict mode continues until a pass
      // changes nothing.
      if (strict && rounds > 1)
        throw new IllegalArgumentException("Multiple encoding detected in input");
      s = d;
    }
    return s;
  }

  private static String decodeOnce(String s) {
    Matcher m = ENTITY.matcher(s);
    StringBuffer out = new StringBuffer();
    while (m.find()) {
      String e = m.group(1);
      String r;
      if (e.equals("lt"))
        r = "<";
      else if (e.equals("gt"))
        r = ">";
      else if (e.equals("amp"))
        r = "&";
      else if (e.equals("quot"))
        r = "\"";
      else if (e.equals("apos"))
        r = "'";
      else if (e.startsWith("#x") || e.startsWith("#X"))
        r = toText(e.substring(2), 16, m.group(0));
      else
        r = toText(e.substring(1), 10, m.group(0));
      // quoteReplacement is needed because a decoded "$" or "\" would otherwise be read by
      // appendReplacement as a group reference or an escape.
      m.appendReplacement(out, Matcher.quoteReplacement(r));
    }
    m.appendTail(out);
    return out.toString();
  }

  private static String toText(String digits, int radix, String original) {
    try {
      // Too many digits make parseInt throw NumberFormatException, and a code point above 0x10FFFF
      // makes toChars throw; both are IllegalArgumentExceptions, so the reference is kept as
      // written.
      return new String(Character.toChars(Integer.parseInt(digits, radix)));
    } catch (IllegalArgumentException ex) {
      return original;
    }
  }
}
