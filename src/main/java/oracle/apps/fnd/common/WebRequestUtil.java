/*
 * Chooses a dbc file for a request and builds a WebAppsContext from it or from the server's host
 * and port. Only a context whose session the cookie validates is handed back, and a context that
 * fails is freed. getErrors turns the context's error stack into escaped HTML lines.
 */
package oracle.apps.fnd.common;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Builds the application context of a web request: the dbc file comes from the request's "dbc"
 * parameter, else the DBC_FILE_PATH system property, else the dbc file of the server host and
 * port; the session comes from the session cookie of the request.
 */
public class WebRequestUtil
{
  /**
   * The dbc file the request names, or null when the file of the host and port is used.
   */
  public static String getDBC(HttpServletRequest request, HttpServletResponse response)
  {
    String dbc = request.getParameter("dbc");
    // An empty parameter counts as missing.
    if (dbc == null || dbc.length() == 0)
      dbc = System.getProperty("DBC_FILE_PATH");
    return dbc;
  }

  /**
   * A context whose session, from the request's session cookie, is valid; null otherwise.
   */
  public static WebAppsContext validateContext(HttpServletRequest request,
                                               HttpServletResponse response)
  {
    return createWebAppsContext(request, response);
  }

  /**
   * A context for the request with its session validated; null when the dbc file can't be
   * loaded or the session cookie is missing or not valid.
   */
  public static WebAppsContext createWebAppsContext(HttpServletRequest request,
                                                    HttpServletResponse response)
  {
    String dbc = getDBC(request, response);
    WebAppsContext ctx;
    if (dbc != null)
      ctx = new WebAppsContext(dbc);
    else
      ctx = new WebAppsContext(request.getServerName(), String.valueOf(request.getServerPort()),
                               null);
    // A context whose environment lacks DBC_FILE_PATH counts as not loaded, and null is returned
    // before any cookie is read.
    if (ctx.getEnvStore() == null || ctx.getEnvStore().getEnv("DBC_FILE_PATH") == null)
      return null;
    String cookieName = ctx.getSessionCookieName();
    String cookieValue = null;
    Cookie[] cookies = request.getCookies();
    // A request with no cookies gives null here, and the loop skips it; if the cookie name appears
    // more than once, the last value wins.
    for (int i = 0; cookies != null && i < cookies.length; i++)
    {
      if (cookies[i].getName().equals(cookieName))
        cookieValue = cookies[i].getValue();
    }
    if (cookieValue == null || !ctx.validateSession(cookieValue))
    {
      // The context is freed before null is returned, so a failed validation leaves nothing for
      // the caller to free.
      ctx.freeWebAppsContext();
      return null;
    }
    return ctx;
  }

  /**
   * The messages on the error stack of the context, as HTML lines ("" for a null context).
   */
  public static String getErrors(WebAppsContext ctx)
  {
    if (ctx == null || ctx.getErrorStack() == null)
      return "";
    StringBuffer sb = new StringBuffer();
    String[] messages = ctx.getErrorStack().getAllMessageStrings();
    for (int i = 0; i < messages.length; i++)
      sb.append(escape(messages[i])).append("<BR>\n");
    return sb.toString();
  }

  private static String escape(String s)
  {
    if (s == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      // Only <, >, & and double quote are replaced, so "a<b" becomes "a&lt;b" and other characters
      // pass through unchanged.
      if (c == '<')
        sb.append("&lt;");
      else if (c == '>')
        sb.append("&gt;");
      else if (c == '&')
        sb.append("&amp;");
      else if (c == '"')
        sb.append("&quot;");
      else
        sb.append(c);
    }
    return sb.toString();
  }
}
