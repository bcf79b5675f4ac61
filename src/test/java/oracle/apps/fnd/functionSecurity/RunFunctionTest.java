/*
 * Checks that a run-function link built for a session resolves back to its function's URL, with
 * the database and the dbc file kept under a temporary directory. The test registers a server,
 * which writes FNDRF.dbc, and seeds one menu, function, responsibility and two site profile
 * values. It then opens a GUEST session, builds the link, and feeds the link's f token and the
 * session cookie to RunFunction through a proxy request. It asserts the resulting URL, checks that
 * its transaction id validates in a fresh context, and checks that a token encrypted with the
 * database name is refused.
 */
package oracle.apps.fnd.functionSecurity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.security.AdminAppServer;
import oracle.apps.fnd.security.AolSecurity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A run-function link of a web session resolved back into the URL of its function, against the
 * database stand-in.
 */
class RunFunctionTest
{
  /**
   * JUnit creates a new directory for each test, so every run starts with no dbc file and no
   * tables.
   */
  @TempDir
  Path dir;

  @Test
  void aLinkRunsItsFunctionInANewTransactionOfTheSession() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    // Adds the server for database FNDRF; because SECURE_PATH points at the temp directory, the
    // dbc file read below is created there as FNDRF.dbc.
    AdminAppServer.main(new String[] {"APPS/APPS", "ADD", "SECURE_PATH=" + dir, "DB_HOST=localhost",
                                      "DB_PORT=1521", "DB_NAME=FNDRF"});
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDRF", "APPS", "APPS");
         Statement s = c.createStatement())
    {
      s.execute("insert into FND_MENUS (MENU_ID, MENU_NAME) values (100, 'XX_TOP')");
      // The [MENU_ID] token in the call is filled from the responsibility's menu, so
      // page=/xx/[MENU_ID] is expected to become page=/xx/100.
      s.execute("insert into FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, TYPE, WEB_HTML_CALL)"
                + " values (1000, 'XX_FN', 'JSP', 'OA.jsp?page=/xx/[MENU_ID]')");
      s.execute("insert into FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID) values (100, 10, 1000)");
      // This is responsibility 20 of application 0, opened later by getResp(20, 0), and its menu
      // 100 holds function 1000.
      s.execute("insert into FND_RESPONSIBILITY (APPLICATION_ID, RESPONSIBILITY_ID, RESPONSIBILITY_KEY, MENU_ID,"
                + " VERSION, START_DATE) values (0, 20, 'XX_RESP', 100, 'W', DATE '2000-01-01')");
      s.execute("insert into FND_PROFILE_OPTIONS (APPLICATION_ID, PROFILE_OPTION_ID, PROFILE_OPTION_NAME,"
                + " START_DATE_ACTIVE) values (0, 50, 'APPS_SERVLET_AGENT', DATE '2000-01-01'),"
                + " (0, 51, 'APPS_FRAMEWORK_AGENT', DATE '2000-01-01')");
      // The expected URL starts with the framework agent value followed by /OA_HTML/, not with the
      // servlet agent value.
      s.execute("insert into FND_PROFILE_OPTION_VALUES (APPLICATION_ID, PROFILE_OPTION_ID, LEVEL_ID, LEVEL_VALUE,"
                + " PROFILE_OPTION_VALUE) values (0, 50, 10001, 0, 'http://web.example:8000/oa_servlets'),"
                + " (0, 51, 10001, 0, 'http://web.example:8000')");
    }
    String dbc = dir.resolve("FNDRF.dbc").toString();
    WebAppsContext ctx = new WebAppsContext(dbc);
    assertTrue(ctx.createSession("GUEST"));
    FunctionSecurity fs = new FunctionSecurity(ctx);
    String link = RunFunction.getRunFunctionURL(fs.getFunction("XX_FN"), fs.getResp(20, 0), fs.getSecurityGroup(0),
                                                ctx.getSessionIdAsInt(), null, ctx.getJDBCConnection(), ctx);
    // The token is taken as everything after "&f=", so f has to stay the link's last parameter;
    // decoding undoes the URL encoding of the link.
    String f = URLDecoder.decode(link.substring(link.indexOf("&f=") + 3), "UTF-8");
    Cookie cookie = new Cookie(ctx.getSessionCookieName(), ctx.getSessionCookieValue());
    // The proxy answers only getCookies and getParameter ("f" gives the token, any other name
    // gives the dbc path); every other method returns null, which throws NullPointerException for
    // a primitive return type.
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class},
        (proxy, m, args) -> m.getName().equals("getCookies") ? new Cookie[] {cookie}
                            : m.getName().equals("getParameter") ? ("f".equals(args[0]) ? f : dbc) : null);

    RunFunction rf = new RunFunction(request, null, new PrintWriter(new StringWriter()));
    assertTrue(rf.init());
    String url = rf.getURL();
    // The URL comes from the function's call with 100 filled in, followed by dbc=FNDRF (the dbc
    // name without .dbc) and a new transaction id; url is the failure message.
    assertTrue(url.startsWith("http://web.example:8000/OA_HTML/OA.jsp?page=/xx/100&dbc=FNDRF&transactionid="), url);
    // Keeps the transactionid value up to the next & or the end of the URL.
    String transaction = url.replaceFirst(".*transactionid=([^&]*).*", "$1");
    // A fresh context on the same dbc accepts the cookie with this transaction, so the transaction
    // was stored outside ctx.
    assertTrue(new WebAppsContext(dbc).validateSession(ctx.getSessionCookieValue(), transaction));

    // The link names its database in clear, so a token made with that name must not resolve.
    String forged = new AolSecurity().encrypt("FNDRF", "1000\t20\t0\t0\t" + ctx.getSessionIdAsInt() + "\t");
    // Holds the same ids as the real token, tab separated, with a trailing tab.
    HttpServletRequest forgedRequest = (HttpServletRequest) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class},
        (proxy, m, args) -> m.getName().equals("getCookies") ? new Cookie[] {cookie}
                            : m.getName().equals("getParameter") ? ("f".equals(args[0]) ? forged : dbc) : null);
    assertFalse(new RunFunction(forgedRequest, null, new PrintWriter(new StringWriter())).init());
  }
}
