/*
 * Supplies credentials for HTTP authentication requests by matching the requesting URL against
 * registered URL prefixes. The single instance becomes the JVM-wide default authenticator on the
 * first getInstance call, which every registration goes through.
 */
package oracle.sdovis.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Hashtable;

/**
 * Answers the password requests of web services (WMS, WFS, WMTS) whose URLs were registered as
 * protected, with the user and password given for them.
 */
public class WSAuthenticator extends Authenticator {

  private static WSAuthenticator instance;

  /**
   * Maps a URL prefix to {user, password}. A null password is stored as empty, and a repeated URL
   * replaces the earlier pair.
   */
  private final Hashtable<String, String[]> urls = new Hashtable<String, String[]>();

  private WSAuthenticator() {
  }

  /** The authenticator, installed as the default one on first use. */
  public static synchronized WSAuthenticator getInstance() {
    if (instance == null) {
      instance = new WSAuthenticator();
      Authenticator.setDefault(instance);
    }
    return instance;
  }

  public void addProtectedURL(String url, String user, String password) {
    if (url != null && user != null)
      urls.put(url, new String[] { user, password == null ? "" : password });
  }

  protected PasswordAuthentication getPasswordAuthentication() {
    String req = getRequestingURL() == null ? null : getRequestingURL().toString();
    if (req == null)
      return null;
    String best = null;
    for (String u : urls.keySet())
      if (req.startsWith(u) && (best == null || u.length() > best.length()))
        best = u;
    if (best == null)
      return null;
    String[] c = urls.get(best);
    return new PasswordAuthentication(c[0], c[1].toCharArray());
  }
}
