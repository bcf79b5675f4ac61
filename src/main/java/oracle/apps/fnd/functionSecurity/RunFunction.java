/*
 * Builds encrypted links that point at jsp/fnd/RF.jsp, and resolves such links back into the URL
 * of the function to run. getRunFunctionLink and getRunFunctionURL join the function,
 * responsibility, application, security group and session IDs and extra parameters into one
 * tab-separated string, encrypt it with the APPL_SERVER_ID environment value, and pass it as the f
 * parameter. For resolving, construct an instance with the request, response and writer, then call
 * init() first: it reads f, creates the session context and connection, and runs createURL, which
 * decrypts f, looks up the records, updates the session row and builds a URL that depends on the
 * function type. getURL and getFunction return what init produced, close frees the context, and
 * failures are written to the writer as preformatted text instead of being thrown.
 */
package oracle.apps.fnd.functionSecurity;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.common.WebRequestUtil;
import oracle.apps.fnd.security.AolSecurity;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * Builds the encrypted RF.jsp links and resolves them back into the
 * URL of the function to run.
 *
 */
public class RunFunction
{
  public static final String RCS_ID = "$Header: RunFunction.java 115.27 2002/06/07 21:07:35 devuser ship $";
  /**
   * Registers RCS_ID with VersionInfo during static initialization; the returned boolean is kept
   * only so the call runs when the class loads.
   */
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.functionSecurity");


  private HttpServletRequest  m_request;
  private HttpServletResponse m_response;
  private PrintWriter         m_out;
  /**
   * Still-encrypted f request parameter; it is set by init and decrypted in createURL.
   */
  private String              m_f;
  /**
   * Set by createURL only after the responsibility, security group and function lookups all
   * succeed, so getFunction returns null if init stopped earlier.
   */
  private Function            m_function;

  private FunctionSecurity m_fs;

  private WebAppsContext m_ctx;
  /**
   * Taken from m_ctx; close only calls freeWebAppsContext and never touches this field directly.
   */
  private Connection m_conn;

  /**
   * Result of createURL; a null value makes init return false.
   */
  private String m_url;

  public RunFunction(HttpServletRequest  request,
                     HttpServletResponse response,
                     PrintWriter         out)
  {
    m_request  = request;
    m_response = response;
    m_out      = out;
  }

  /**
   * Returns true only when a forwarding URL was built. The steps must run in this order: the
   * context supplies the connection and FunctionSecurity, and createURL needs all three. Any
   * exception from createURL is swallowed, for example a truncated f that makes nextToken or
   * Long.parseLong fail; it is then reported through the null-URL message.
   */
  public boolean init()
  {
    m_f = getParameter("f");

    if (m_f == null || m_f.length() == 0)
    {
      println("Missing parameter \"f\".");
      return false;
    }

    m_ctx = createWebAppsContext();
    if (m_ctx == null)
    {
      println("Failed to authenticate session.");
      return false;
    }

    m_conn = m_ctx.getJDBCConnection();
    if (m_conn == null)
    {
      println("Failed to get JDBC connection.  Please verify DBC file.");
      return false;
    }

    m_fs = new FunctionSecurity(m_ctx);

    try
    {
      m_url = createURL();
    }
    catch (Exception e)
    {
      // SWALLOW
    }

    if (m_url == null)
    {
      println("Unable to generate forwarding URL.");
      return false;
    }

    return true;
  }

  public Function getFunction()
  {
    return m_function;
  }

  public String getURL()
  {
    return m_url;
  }

  /**
   * Can be called even when init failed early, because a null context is skipped and errors from
   * freeing it are ignored.
   */
  public void close()
  {
    try
    {
      if (m_ctx != null)
      {
        m_ctx.freeWebAppsContext();
      }
    }
    catch (Exception e)
    {
      // SWALLOW
    }
  }

  /**
   * Returns null unless function, resp and securityGroup are all non-null. Non-form functions get
   * a plain anchor that opens in the given target, which is inserted without quotes. FORM
   * functions get a zero-size iframe named formsLauncher, a launchForm script and an anchor that
   * calls it. The launch URL therefore loads inside the hidden frame and the current page stays in
   * place.
   */
  static String getRunFunctionLink(
    String          text,
    String          target,
    Function        function,
    Resp            resp,
    SecurityGroup   securityGroup,
    long            icxSessionID,
    String          otherParams,
    Connection      conn,
    WebAppsContext  ctx)
  {
    if (function != null && resp != null && securityGroup != null)
    {
      String url = getRunFunctionURL(
                     function,
                     resp,
                     securityGroup,
                     icxSessionID,
                     otherParams,
                     conn,
                     ctx);

      if (!Function.FORM.equals(function.getType()))
      {
        return new StringBuffer("<a href=\"").
                      append(url).
                      append("\" target=").
                      append(target).
                      append(">").
                      append(text).
                      append("</a>").
                      toString();
      }
      else
      {
        String iframe = "<iframe frameborder=0 name=formsLauncher height=0 width=0></iframe>\n";

        // Netscape with a major version below 6 loads the URL into the named frame through open().
        // Other browsers call location.replace on the frame, which adds no history entry.
        String script =
        "<script> \n" +
        "function launchForm (url) \n" +
        "{ \n" +
        "  if ( navigator.appName == \"Netscape\" && navigator.appVersion.charAt(0) < 6 ) \n" +
        "  { \n" +
        "    open(url, \"formsLauncher\"); \n" +
        "  } \n" +
        "  else \n" +
        "  { \n" +
        "    formsLauncher.location.replace(url); \n" +
        "  } \n" +
        "} \n" +
        "</script> \n";

        String link =
          new StringBuffer("<a href=\"javascript:launchForm('").
                append(url).
                append("')\">").
                append(text).
                append("</a>").
                toString();

        return new StringBuffer(iframe).append(script).append("<br>").append(link).toString();
      }
    }

    return null;
  }

  /**
   * The token order here must match the parse order in createURL. Example: function 100, resp 50,
   * appl 0, group 0, session 12345 and otherParams "a=1" give "100\t50\t0\t0\t12345\ta=1" before
   * encryption. A null otherParams becomes "", which leaves a trailing tab; createURL then finds
   * no sixth token and falls back to "".
   */
  static String getRunFunctionURL(Function        function,
                                  Resp            resp,
                                  SecurityGroup   securityGroup,
                                  long            icxSessionID,
                                  String          otherParams,
                                  Connection      conn,
                                  WebAppsContext  ctx)
  {
    if (function != null && resp != null && securityGroup != null)
    {
      String jspAgent = getJspAgent(ctx);
      // The DB_ID environment value is preferred, and the database is queried only when it is
      // absent.
      String dbID     = ctx.getEnvStore().getEnv("DB_ID");

      if (dbID == null)
      {
        dbID = queryDBID(conn);
      }

      if (otherParams == null)
      {
        otherParams = "";
      }

      String concat = new StringBuffer(String.valueOf(function.getFunctionID())).
                                append("\t").
                                append(resp.getRespID()).
                                append("\t").
                                append(resp.getRespApplID()).
                                append("\t").
                                append(securityGroup.getSecurityGroupID()).
                                append("\t").
                                append(icxSessionID).
                                append("\t").
                                append(otherParams).
                                toString();

      // Encrypted with the APPL_SERVER_ID environment value; createURL decrypts with the same
      // value, so the link must be resolved where that setting matches.
      String concatEncrypted = encrypt(ctx.getEnvStore().getEnv("APPL_SERVER_ID"), concat);

      // Produces <jspAgent>jsp/fnd/RF.jsp?dbc=<dbID>&f=<encrypted>. The JSP agent already ends in
      // /OA_HTML/, so the path is appended directly.
      String url = new StringBuffer(String.valueOf(jspAgent)).
                           append("jsp/fnd/RF.jsp?dbc=").
                           append(dbID).
                           append("&f=").
                           append(concatEncrypted).
                           toString();

      return url;
    }

    return null;
  }

  /**
   * Returns the agent used to call PLSQL routines.
   */
  private static String getPlsqlAgent(WebAppsContext ctx)
  {
    String plsqlAgent = ctx.getProfileStore().getProfile("APPS_WEB_AGENT");

    if (plsqlAgent == null)
    {
      return null;
    }

    if (!plsqlAgent.startsWith("http"))
    {
      plsqlAgent = new StringBuffer("http://").append(plsqlAgent).toString();
    }

    if (!plsqlAgent.endsWith("/"))
    {
      plsqlAgent = new StringBuffer(String.valueOf(plsqlAgent)).append("/").toString();
    }

    return plsqlAgent;
  }

  /**
   * Returns the agent used to call self-service framework
   * applications.
   */
  private static String getFrameworkAgent(WebAppsContext ctx)
  {
    // Uses the same normalization as the PL/SQL agent, but then keeps only the scheme and
    // host:port and appends /OA_HTML/.
    String frameworkAgent = ctx.getProfileStore().getProfile("APPS_FRAMEWORK_AGENT");

    if (frameworkAgent == null)
    {
      return null;
    }

    if (!frameworkAgent.startsWith("http"))
    {
      frameworkAgent = new StringBuffer("http://").append(frameworkAgent).toString();
    }

    if (!frameworkAgent.endsWith("/"))
    {
      frameworkAgent = new StringBuffer(String.valueOf(frameworkAgent)).append("/").toString();
    }

    int doubleSlashIndex = frameworkAgent.indexOf("//");
    int singleSlashIndex = frameworkAgent.indexOf("/", doubleSlashIndex + 2);

    String scheme_and_hostport = frameworkAgent.substring(0, singleSlashIndex);

    String contextPath = "/OA_HTML/";

    return new StringBuffer(String.valueOf(scheme_and_hostport)).
                                 append(contextPath).
                                 toString();
  }

  /**
   * Returns the agent used to call JSP applications.
   */
  private static String getJspAgent(WebAppsContext ctx)
  {
    // Derived from the servlet agent and cut to scheme and host:port the same way, so any servlet
    // path is replaced by /OA_HTML/.
    String servletAgent = getServletAgent(ctx);

    if (servletAgent == null)
    {
      return null;
    }

    int doubleSlashIndex = servletAgent.indexOf("//");
    int singleSlashIndex = servletAgent.indexOf("/", doubleSlashIndex + 2);

    String scheme_and_hostport = servletAgent.substring(0, singleSlashIndex);

    String contextPath = "/OA_HTML/";

    return new StringBuffer(String.valueOf(scheme_and_hostport)).
                                 append(contextPath).
                                 toString();
  }

  /**
   * Returns the agent used to call servlet applications.
   */
  private static String getServletAgent(WebAppsContext ctx)
  {
    // Unlike the JSP and framework agents, the path is kept, because servlet URLs append
    // webHTMLCall straight after it.
    String servletAgent = ctx.getProfileStore().getProfile("APPS_SERVLET_AGENT");

    if (servletAgent == null)
    {
      return null;
    }

    if (!servletAgent.startsWith("http"))
    {
      servletAgent = new StringBuffer("http://").append(servletAgent).toString();
    }

    if (!servletAgent.endsWith("/"))
    {
      servletAgent = new StringBuffer(String.valueOf(servletAgent)).append("/").toString();
    }

    return servletAgent;
  }

  /**
   * Lookups run in the order responsibility, security group, function; the first one that is
   * missing prints a message and returns null. SERVLET, JSP and FORM functions build their URL
   * here, and every other type is delegated to the database.
   */
  private String createURL()
  {
    String concatEncrypted = m_f;

    String dbID = m_ctx.getEnvStore().getEnv("DB_ID");

    if (dbID == null)
    {
      dbID = queryDBID(m_conn);
    }

    String concat = decrypt(m_ctx.getEnvStore().getEnv("APPL_SERVER_ID"), concatEncrypted);

    StringTokenizer st = new StringTokenizer(concat, "\t");

    // ORDER IS IMPORTANT
    long functionID = Long.parseLong(st.nextToken());
    long respID = Long.parseLong(st.nextToken());
    long respApplID = Long.parseLong(st.nextToken());
    long securityGroupID = Long.parseLong(st.nextToken());
    long sessionID = Long.parseLong(st.nextToken());

    // Only the sixth token is read. StringTokenizer skips empty tokens, so an empty otherParams
    // yields NoSuchElementException and "", and any text after a further tab is dropped.
    String otherParams = null;
    try
    {
      otherParams = st.nextToken();
    }
    catch (NoSuchElementException e)
    {
      otherParams = "";
    }

    Resp resp = m_fs.getResp(respID, respApplID);
    if (resp == null)
    {
      println(new StringBuffer("No responsibility found with RESP_ID=").
                    append(respID).
                    append(" and RESP_APPL_ID=").
                    append(respApplID).
                    append(".").
                    toString());
      return null;
    }

    SecurityGroup securityGroup = m_fs.getSecurityGroup(securityGroupID);
    if (securityGroup == null)
    {
      println(new StringBuffer("No security group found with SECURITY_GROUP_ID=").
                    append(securityGroupID).
                    append(".").
                    toString());
      return null;
    }

    Function function = m_fs.getFunction(functionID);
    if (function == null)
    {
      println(new StringBuffer("No function found with FUNCTION_ID=").
                    append(functionID).
                    append(".").
                    toString());
      return null;
    }
    m_function = function;

    String functionType = function.getType();

    if (Function.SERVLET.equals(functionType) ||
        Function.JSP.equals(functionType) ||
        Function.FORM.equals(functionType))
    {
      String functionParameters = function.getParameters();
      if (functionParameters != null)
      {
        // The function's stored parameters follow the link's parameters. With an empty otherParams
        // and stored "p=1", the result is "&p=1".
        otherParams = new StringBuffer(String.valueOf(otherParams)).
                            append("&").
                            append(functionParameters).
                            toString();
      }

      String functionName = function.getFunctionName();

      String webHTMLCall = function.getWebHTMLCall();
      if (webHTMLCall == null)
      {
        webHTMLCall = "";
      }

      // Reads ORG_ID at the level of this responsibility and application; a null result is written
      // as NULL org_id by updateSession.
      String orgID = m_ctx.getProfileStore().getSpecificProfile(
                        "ORG_ID", null,
                        String.valueOf(respApplID),
                        String.valueOf(respID));

      // Order is update the session row, then validate the session, then create the transaction;
      // each step stops with a message on failure.
      if (!updateSession(functionID, functionType, respID, respApplID, securityGroupID, orgID, sessionID))
      {
        println("Unable to update ICX_SESSIONS table.");
        return null;
      }

      // The long session ID is narrowed to int for this call, so values above 2147483647 wrap.
      if (!m_ctx.validateSession((int) sessionID, true))
      {
        println("Unable to validate session.");
        return null;
      }

      // Holds the encrypted transaction ID, language code and menu ID in that order; all three are
      // null if the database call failed.
      String [] icxParameters = getIcxParameters(functionID, functionType, respID, respApplID, securityGroupID, sessionID);
      String encryptedTransactionID = icxParameters[0];
      String languageCode = icxParameters[1];

      String menuID = icxParameters[2];
      if (menuID == null)
      {
        menuID = "";
      }
      // Example: "apps.jsp?page=X&menu=[MENU_ID]" with menu 42 becomes "OA.jsp?page=X&menu=42".
      // The apps.jsp rewrite also steers the agent choice in the JSP branch.
      webHTMLCall = replace(webHTMLCall, "[MENU_ID]", menuID);
      webHTMLCall = replace(webHTMLCall, "apps.jsp", "OA.jsp");

      if (Function.SERVLET.equals(functionType))
      {
        String servletAgent = getServletAgent(m_ctx);

        if (servletAgent == null)
        {
          println("Invalid servlet agent.");
          return null;
        }

        if (otherParams.length() > 0)
        {
          otherParams = new StringBuffer("&").append(otherParams).toString();
        }

        // Gives agent + webHTMLCall + "?dbc=", the ticket, then the parameters. "?" is always
        // added here, so the servlet call is expected to carry no query string of its own.
        String wacTicket = RunFunctionOneTimeUse.getOneTimeUseTicket(m_ctx);
        return new StringBuffer(String.valueOf(servletAgent)).
                      append(webHTMLCall).
                      append("?dbc=").
                      append(dbID).
                      append("&wac_ticket=").
                      append(wacTicket).
                      append(otherParams).
                      toString();
      }
      else if (Function.JSP.equals(functionType))
      {
        String jspAgent = null;
        String jspAgentErrorMessage = null;
        // Calls that contain OA.jsp go to the framework agent and all others to the JSP agent;
        // both end in /OA_HTML/.
        if (webHTMLCall.indexOf("OA.jsp") == -1)
        {
          jspAgent = getJspAgent(m_ctx);
          jspAgentErrorMessage = "Invalid servlet agent.";
        }
        else
        {
          jspAgent = getFrameworkAgent(m_ctx);
          jspAgentErrorMessage = "Invalid framework agent.";
        }

        if (jspAgent == null)
        {
          println(jspAgentErrorMessage);
          return null;
        }

        // Append DBC
        if (webHTMLCall.indexOf("?") == -1)
        {
          // Example: "Page.jsp" becomes "Page.jsp?dbc=<id>", while "OA.jsp?page=X" takes the else
          // branch and becomes "OA.jsp?page=X&dbc=<id>".
          webHTMLCall = new StringBuffer(String.valueOf(webHTMLCall)).append("?dbc=").append(dbID).toString();
        }
        else
        {
          webHTMLCall = new StringBuffer(String.valueOf(webHTMLCall)).append("&dbc=").append(dbID).toString();
        }

        if (otherParams.length() > 0)
        {
          otherParams = new StringBuffer("&").append(otherParams).toString();
        }

        String wacTicket = RunFunctionOneTimeUse.getOneTimeUseTicket(m_ctx);

        return new StringBuffer(String.valueOf(jspAgent)).
                      append(webHTMLCall).
                      append("&transactionid=").
                      append(encryptedTransactionID).
                      append("&language_code=").
                      append(languageCode).
                      append("&wac_ticket=").
                      append(wacTicket).
                      append(otherParams).toString();
      }
      else if (Function.FORM.equals(functionType))
      {
        // Forms launch through the PL/SQL agent's fnd_icx_launch.launch, using keys and names
        // instead of IDs, each URL-encoded. otherParams is sent whole as the single other_params
        // value, so it gets no leading "&".
        String plsqlAgent = getPlsqlAgent(m_ctx);

        if (plsqlAgent == null)
        {
          println("Invalid PL/SQL agent.");
          return null;
        }

        return new StringBuffer(String.valueOf(plsqlAgent)).
                      append("fnd_icx_launch.launch?").
                      append("resp_app=").
                      append(URLEncoder.encode(resp.getApplShortName())).
                      append("&resp_key=").
                      append(URLEncoder.encode(resp.getRespKey())).
                      append("&secgrp_key=").
                      append(URLEncoder.encode(securityGroup.getSecurityGroupKey())).
                      append("&start_func=").
                      append(URLEncoder.encode(functionName)).
                      append("&other_params=").
                      append(URLEncoder.encode(otherParams)).
                      toString();
      }
    }
    else    // ICX functions
    {
      // For all other types the database function icx_sec.createRFURL builds the URL, and null is
      // returned if that call fails.
      return getIcxRunFunctionURL(functionID, respID, respApplID, securityGroupID, sessionID);
    }

    return null;
  }

  private void println(String s)
  {
    // Every message ends with a newline and <br> and is wrapped in <pre> by print.
    print(new StringBuffer(String.valueOf(s)).
                  append("\n").
                  append("<br>").
                  toString());
  }

  private void print(String s)
  {
    m_out.println(new StringBuffer("<pre>").
                      append(s).
                      append("</pre>").
                      toString());
    // Flushes each time so that an error message reaches the client even though init returns right
    // after it.
    m_out.flush();
  }

  private String getParameter(String name)
  {
    return m_request.getParameter(name);
  }

  private WebAppsContext createWebAppsContext()
  {
    // Any exception while creating the context gives null, which init reports as an authentication
    // failure.
    WebAppsContext ctx = null;
    try
    {
      ctx = WebRequestUtil.createWebAppsContext(m_request, m_response);
    }
    catch (Exception e)
    {
      // SWALLOW
    }

    return ctx;
  }

  /**
   * Binds the application ID to position 3 and the responsibility ID to position 4, matching the
   * named parameters in the block. The VARCHAR result is read up to 2000 characters, and any
   * SQLException gives null.
   */
  private String getIcxRunFunctionURL(long functionID, long respID, long respApplID, long securityGroupID, long sessionID)
  {
    String url = null;

    String sql = "begin :1 := icx_sec.createRFURL(" +
                          "p_function_id=>:2," +
                          "p_application_id=>:3," +
                          "p_responsibility_id=>:4," +
                          "p_security_group_id=>:5," +
                          "p_session_id=>:6); " +
                 "end;";

    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement) m_conn.prepareCall(sql);

      stmt.registerOutParameter(1, Types.VARCHAR, 0, 2000);

      stmt.setLong(2, functionID);
      stmt.setLong(3, respApplID);
      stmt.setLong(4, respID);
      stmt.setLong(5, securityGroupID);
      stmt.setLong(6, sessionID);

      stmt.execute();

      url = stmt.getString(1);
    }
    catch (SQLException e)
    {
      // SWALLOW
    }
    finally
    {
      try
      {
        if (stmt != null) stmt.close();
      }
      catch (SQLException e)
      {
        // SWALLOW
      }
    }

    return url;
  }

  /**
   * Returns false only on SQLException. The executeUpdate count is ignored, so a session ID that
   * matches no row still returns true. menu_id is always set to NULL, and a non-numeric orgID
   * throws NumberFormatException, which is not caught here.
   */
  private boolean updateSession(
      long   functionID,
      String functionType,
      long   respID,
      long   respApplID,
      long   securityGroupID,
      String orgID,
      long   sessionID)
  {
    String sql = "update icx_sessions set " +
                 "responsibility_id = :1, " +
                 "responsibility_application_id = :2, " +
                 "security_group_id = :3, " +
                 "org_id = :4, " +
                 "function_id = :5, " +
                 "function_type = :6, " +
                 "menu_id = :7 " +
                 "where session_id = :8";

    OraclePreparedStatement stmt = null;
    try
    {
      stmt = (OraclePreparedStatement) m_conn.prepareCall(sql);

      stmt.defineColumnType(6, Types.VARCHAR, 30);

      stmt.setLong(1, respID);
      stmt.setLong(2, respApplID);
      stmt.setLong(3, securityGroupID);
      if (orgID == null)
      {
        stmt.setNull(4, Types.NUMERIC);
      }
      else
      {
        stmt.setLong(4, Long.parseLong(orgID));
      }
      stmt.setLong(5, functionID);
      stmt.setString(6, functionType);
      stmt.setNull(7, Types.NUMERIC);
      stmt.setLong(8, sessionID);

      stmt.executeUpdate();
    }
    catch (SQLException e)
    {
      return false;
    }
    finally
    {
      try
      {
        if (stmt != null) stmt.close();
      }
      catch (SQLException e)
      {
        // SWALLOW
      }
    }

    return true;
  }

  /**
   * The single block calls createTransaction with session, application, responsibility, security
   * group, NULL, function, type and NULL. It encrypts the result with icx_call.encrypt3, then
   * reads the package globals g_language_code and g_menu_id after that call in the same block.
   */
  private String[] getIcxParameters(
                       long functionID,
                       String functionType,
                       long respID,
                       long respApplID,
                       long securityGroupID,
                       long sessionID)
  {
    String transactionID = null;
    String languageCode = null;
    String menuID = null;

    String sql = "begin :1 := icx_call.encrypt3(" +
                 "icx_sec.createTransaction(:2,:3,:4,:5,:6,:7,:8,:9)); " +
                 ":10 := icx_sec.g_language_code; " +
                 ":11 := icx_sec.g_menu_id; " +
                 "end;";

    OracleCallableStatement stmt = null;
    try
    {
      stmt = (OracleCallableStatement) m_conn.prepareCall(sql);

      stmt.registerOutParameter(1, Types.VARCHAR, 0, 255);
      stmt.registerOutParameter(10, Types.VARCHAR, 0, 30);
      stmt.registerOutParameter(11, Types.VARCHAR, 0, 30);

      stmt.setLong(2, sessionID);
      stmt.setLong(3, respApplID);
      stmt.setLong(4, respID);
      stmt.setLong(5, securityGroupID);
      stmt.setNull(6, Types.NUMERIC);
      stmt.setLong(7, functionID);
      stmt.setString(8, functionType);
      stmt.setNull(9, Types.NUMERIC);

      stmt.execute();

      transactionID = stmt.getString(1);
      languageCode = stmt.getString(10);
      menuID = stmt.getString(11);
    }
    catch (SQLException e)
    {
      // SWALLOW
    }
    finally
    {
      try
      {
        if (stmt != null) stmt.close();
      }
      catch (SQLException e)
      {
        // SWALLOW
      }
    }

    String[] icxParameters = new String[] {transactionID, languageCode, menuID};
    return icxParameters;
  }

  /**
   * Static so that getRunFunctionURL can use it. It returns null when there is no row or when any
   * SQLException occurs.
   */
  private static String queryDBID(Connection conn)
  {
    String dbID = null;

    String sql = "select fnd_web_config.database_id from dual";
    OraclePreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
      stmt = (OraclePreparedStatement) conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.VARCHAR, 255);

      rs = stmt.executeQuery();
      if (rs.next())
      {
        dbID = rs.getString(1);
      }
    }
    catch (SQLException e)
    {
      // SWALLOW
    }
    finally
    {
      try
      {
        if (rs != null) rs.close();
        if (stmt != null) stmt.close();
      }
      catch (Exception e)
      {
        // SWALLOW
      }
    }

    return dbID;
  }

  /**
   * Calls replaceSingle until the string stops changing, so every occurrence is replaced. Example:
   * "a[X]b[X]" with "7" becomes "a7b[X]", then "a7b7", then stays unchanged and stops. A null s
   * returns null.
   */
  private static String replace(String s, String oldText, String newText)
  {
    String prev = s;

    while ((s = replaceSingle(s, oldText, newText)) != null)
    {
      if (s.equals(prev))
      {
        break;
      }
      prev = s;
    }

    return s;
  }

  /**
   * Replaces only the first occurrence; a null argument or an absent oldText returns s unchanged.
   */
  private static String replaceSingle(String s, String oldText, String newText)
  {
    if (s == null || oldText == null || newText == null)
    {
      return s;
    }

    int index1 = s.indexOf(oldText);
    if (index1 == -1)
    {
      return s;
    }

    int index2 = index1 + oldText.length();

    return new StringBuffer(String.valueOf(s.substring(0, index1))).
                  append(newText).
                  append(s.substring(index2)).
                  toString();
  }

  private static String encrypt(String key, String value)
  {
    // The length passed to AolSecurity is derived from the input length; a 20-character value
    // gives (20*2+10)*2+4 = 104.
    int length = (value.length()*2+10)*2+4;
    return new AolSecurity().encrypt(key, length, value);
  }

  private static String decrypt(String key, String value)
  {
    // Uses the same key as encrypt, so values only round-trip when the APPL_SERVER_ID environment
    // values match.
    return new AolSecurity().decrypt(key, value);
  }

  public static void main(String[] args)
  {
  }
}
