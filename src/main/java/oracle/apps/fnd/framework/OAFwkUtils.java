/*
 * A plain string replacement helper for the framework.
 */
package oracle.apps.fnd.framework;

/**
 * Text helpers of the framework.
 */
public class OAFwkUtils
{
  /**
   * pText with every occurrence of pFrom replaced by pTo; null stays null.
   */
  public static String replace(String pText, String pFrom, String pTo)
  {
    // An empty pFrom would match everywhere, so the text is returned unchanged.
    if (pText == null || pFrom == null || pFrom.length() == 0)
      return pText;
    StringBuffer sb = new StringBuffer();
    int start = 0;
    int at;
    while ((at = pText.indexOf(pFrom, start)) >= 0)
    {
      // A null pTo deletes each match: replace("a-b-c", "-", null) gives "abc".
      sb.append(pText, start, at).append(pTo == null ? "" : pTo);
      start = at + pFrom.length();
    }
    return sb.append(pText.substring(start)).toString();
  }
}
