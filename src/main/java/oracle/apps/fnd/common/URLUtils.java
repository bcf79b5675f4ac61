/*
 * Reads the web agent profiles from the context's profile store each time a URL is built. A
 * missing context, profile store or needed profile makes the result null.
 */
package oracle.apps.fnd.common;

/**
 * Builds the URLs of the pages of the applications from the web agent profiles:
 * APPS_FRAMEWORK_AGENT for pages (<agent>/OA_HTML/<target>) and HELP_WEB_AGENT for the help
 * system (<agent>?path=<app>/<target>, <agent>/OA_HTML/help without one).
 */
public class URLUtils implements AOLCloneable
{
  private AppsContext mCtx;

  public URLUtils(AppsContext pCtx)
  {
    mCtx = pCtx;
  }

  public String getURL(String appsname, String target)
  {
    return getURL(appsname, target, false, null);
  }

  /**
   * @param helpsystem true for a page of the help system
   * @param targettype the type of the target (for help, a target other than a file is given as
   *        the help target: &target=)
   */
  public String getURL(String appsname, String target, boolean helpsystem, String targettype)
  {
    // Read even for help pages, because it is the fallback when HELP_WEB_AGENT is not set.
    String agent = profile("APPS_FRAMEWORK_AGENT");
    if (helpsystem)
    {
      String helpAgent = profile("HELP_WEB_AGENT");
      StringBuffer url = new StringBuffer();
      // The help agent is used exactly as given, and a trailing slash is not removed.
      if (helpAgent != null)
        url.append(helpAgent);
      else if (agent != null)
        url.append(strip(agent)).append("/OA_HTML/help");
      else
        return null;
      url.append(url.toString().indexOf('?') < 0 ? "?" : "&");
      // With appsname "FND" and target "ABOUT", type "HELP" gives "path=FND&target=ABOUT", while a
      // null or "FILE" type gives "path=FND/ABOUT".
      if (targettype != null && !targettype.equalsIgnoreCase("FILE"))
        url.append("path=").append(appsname).append("&target=").append(target);
      else
        url.append("path=").append(appsname).append("/").append(target);
      return url.toString();
    }
    // Only page URLs reject a null target; in the help branch a null target becomes the text
    // "null".
    if (agent == null || target == null)
      return null;
    return strip(agent) + "/OA_HTML/" + target;
  }

  private String profile(String pName)
  {
    if (mCtx == null || mCtx.getProfileStore() == null)
      return null;
    return mCtx.getProfileStore().getProfile(pName);
  }

  private static String strip(String pAgent)
  {
    return pAgent.endsWith("/") ? pAgent.substring(0, pAgent.length() - 1) : pAgent;
  }

  public Object clone(Context ctx)
  {
    if (ctx == null || ctx == mCtx || !(ctx instanceof AppsContext))
      return null;
    return new URLUtils((AppsContext) ctx);
  }
}
