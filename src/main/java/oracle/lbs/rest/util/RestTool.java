/*
 * Sends one XML map request over HTTP and returns the reply body as text. Callers set the URL,
 * request XML, credentials, method type and debug flag, then call getProtectedResource or
 * postPublicXMLResource. Both go through send, which builds the xml_request parameter, adds basic
 * authentication when asked and reads the reply. Every failure (no URL, an HTTP error status or an
 * exception) is logged and becomes a null result, not an exception.
 */
package oracle.lbs.rest.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import java.nio.charset.StandardCharsets;

import java.util.Base64;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

/**
 * Sends an XML request to a map server over HTTP, as the xml_request parameter, and returns the
 * server's reply. A protected resource is asked with the user and password (basic
 * authentication), by GET or POST as the type says; a public one is posted without them.
 */
public class RestTool
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private boolean debug = false;
  private String user = null;
  private String password = null;
  private String xmlRequestData = null;
  private String url = null;
  /**
   * Only the value "post", in any case, selects POST for protected requests; every other value,
   * null included, selects GET.
   */
  private String type = "get";

  public RestTool()
  {
  }

  public void setDebug(boolean debug)
  {
    this.debug = debug;
  }

  public void setUser(String user)
  {
    this.user = user;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public void setXmlRequestData(String xmlRequestData)
  {
    this.xmlRequestData = xmlRequestData;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  /**
   * Sets the HTTP method of a protected request: "get" or "post".
   */
  public void setType(String type)
  {
    this.type = type;
  }

  /**
   * Asks the resource at the URL, with the user's credentials.
   * @param path a path appended to the URL, or null
   * @return the reply text, or null when the request failed
   */
  public String getProtectedResource(String path)
  {
    // The path is joined by plain concatenation with no separator added, so the URL must end with
    // a slash when the path does not start with one.
    String target = (path == null) ? url : url + path;
    return send(target, "post".equalsIgnoreCase(type), true);
  }

  /**
   * Posts the XML request to the URL without credentials.
   * @return the reply text, or null when the request failed
   */
  public String postPublicXMLResource()
  {
    // Always POST and never authenticated, whatever type and user are set.
    return send(url, true, false);
  }

  private String send(String target, boolean post, boolean authenticate)
  {
    if (target == null)
    {
      log.warning("No URL given for the request.");
      return null;
    }
    HttpURLConnection conn = null;
    try
    {
      // With no XML set the parameter string is empty, so a GET gets no query and a POST sends an
      // empty body.
      String params = (xmlRequestData == null) ? "" :
        "xml_request=" + URLEncoder.encode(xmlRequestData, "UTF-8");
      if (!post && params.length() > 0)
        target = target + (target.indexOf('?') < 0 ? "?" : "&") + params;
      if (debug)
        log.info("Request to " + target);
      conn = (HttpURLConnection) new URL(target).openConnection();
      if (authenticate && user != null)
      {
        // A null password is sent as empty, giving "user:" before Base64 encoding; with no user,
        // no header is sent.
        String credentials = user + ":" + (password == null ? "" : password);
        conn.setRequestProperty("Authorization", "Basic " +
          Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
      }
      if (post)
      {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream os = conn.getOutputStream();
        os.write(params.getBytes(StandardCharsets.UTF_8));
        os.close();
      }
      int code = conn.getResponseCode();
      // A status of 400 or above returns null without reading a body; lower statuses go on to read
      // the input stream.
      if (code >= 400)
      {
        log.warning("Request to " + target + " failed: HTTP " + code);
        return null;
      }
      InputStream is = conn.getInputStream();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      int n;
      while ((n = is.read(buf)) > 0)
        bos.write(buf, 0, n);
      is.close();
      // The body is decoded as UTF-8 whatever charset the reply declares.
      String reply = new String(bos.toByteArray(), StandardCharsets.UTF_8);
      if (debug)
        log.info("Reply: " + reply);
      return reply;
    }
    catch (Exception e)
    {
      log.warning("Request to " + target + " failed: " + e.getMessage());
      return null;
    }
    finally
    {
      if (conn != null)
        conn.disconnect();
    }
  }
}
