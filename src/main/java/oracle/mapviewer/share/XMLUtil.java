/*
 * Static text escaping for XML output; the private constructor keeps the class from being
 * instantiated.
 */
package oracle.mapviewer.share;

/**
 * Helpers for writing XML text.
 */
public class XMLUtil
{
  private XMLUtil()
  {
  }

  /**
   * Replaces the characters that XML reserves (&amp; &lt; &gt; &quot; &apos;)
   * by their entities, so the text can stand in an attribute or element.
   * A null gives null.
   */
  public static String replaceXMLEntities(String s)
  {
    if (s == null)
      return null;
    // The 16 spare characters absorb a few entity expansions before the builder has to grow; for
    // example, "a<b" becomes "a&lt;b".
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        // Every other character, control characters included, is copied unchanged.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
