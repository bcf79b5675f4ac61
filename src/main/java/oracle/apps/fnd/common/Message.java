package oracle.apps.fnd.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * A message of an application: its name, the tokens to put in its text, and the exception it
 * reports. The text comes from a resource store, with each &TOKEN replaced by its value.
 */
public class Message
{
  private static final String FF = "\u0000";

  private String mAppShortName;
  private String mName;
  private Vector mTokens = new Vector();   // String[3]: name, value, "Y"/"N" translated
  private Throwable mException;

  public Message(String pAppShortName, String pName)
  {
    mAppShortName = pAppShortName;
    mName = pName;
  }

  public String getAppShortName()
  {
    return mAppShortName;
  }

  public String getName()
  {
    return mName;
  }

  /**
   * Sets a token. A token set again keeps its place and takes the new value.
   * @param pTranslated true when the value is itself a message name to translate
   */
  public void setToken(String pToken, String pValue, boolean pTranslated)
  {
    if (pToken == null)
      return;
    String[] t = {pToken, pValue == null ? "" : pValue, pTranslated ? "Y" : "N"};
    for (int i = 0; i < mTokens.size(); i++)
    {
      if (((String[]) mTokens.elementAt(i))[0].equals(pToken))
      {
        mTokens.setElementAt(t, i);
        return;
      }
    }
    mTokens.addElement(t);
  }

  public void setToken(String pToken, String pValue)
  {
    setToken(pToken, pValue, false);
  }

  public void setException(Throwable pException)
  {
    mException = pException;
  }

  public Throwable getException()
  {
    return mException;
  }

  /**
   * The stack trace of the exception of the message, or "" when it has none.
   */
  public String getStackTrace()
  {
    if (mException == null)
      return "";
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    mException.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  /**
   * The text of the message from pStore with its tokens in place. Without a store, or for a
   * message the store does not hold, the text is the message name. Longer token names are
   * replaced first so that &NAME does not take the start of &NAME2.
   */
  public String getMessageText(ResourceStore pStore)
  {
    String text = null;
    if (pStore != null)
      text = pStore.getResourceText(mAppShortName, mName);
    if (text == null)
      text = mName;
    Vector sorted = new Vector(mTokens);
    for (int i = 0; i < sorted.size(); i++)
      for (int j = i + 1; j < sorted.size(); j++)
        if (((String[]) sorted.elementAt(j))[0].length()
            > ((String[]) sorted.elementAt(i))[0].length())
        {
          Object o = sorted.elementAt(i);
          sorted.setElementAt(sorted.elementAt(j), i);
          sorted.setElementAt(o, j);
        }
    for (int i = 0; i < sorted.size(); i++)
    {
      String[] t = (String[]) sorted.elementAt(i);
      String value = t[1];
      if ("Y".equals(t[2]) && pStore != null)
        value = pStore.getResourceText(mAppShortName, value);
      text = replace(text, "&" + t[0], value);
    }
    return text;
  }

  /**
   * The message as the database sends it: application, name, then translated flag, token name
   * and value of each token, each followed by a NUL character.
   */
  public String getEncodedText()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(mAppShortName).append(FF).append(mName).append(FF);
    for (int i = 0; i < mTokens.size(); i++)
    {
      String[] t = (String[]) mTokens.elementAt(i);
      sb.append(t[2]).append(FF).append(t[0]).append(FF).append(t[1]).append(FF);
    }
    return sb.toString();
  }

  private static String replace(String pText, String pFrom, String pTo)
  {
    if (pText == null || pFrom.length() == 0)
      return pText;
    StringBuffer sb = new StringBuffer();
    int start = 0;
    int at;
    while ((at = pText.indexOf(pFrom, start)) >= 0)
    {
      sb.append(pText, start, at).append(pTo);
      start = at + pFrom.length();
    }
    sb.append(pText.substring(start));
    return sb.toString();
  }

  public String toString()
  {
    return mAppShortName + ":" + mName;
  }
}
