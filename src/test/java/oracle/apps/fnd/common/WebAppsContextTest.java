package oracle.apps.fnd.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.apps.fnd.security.AdminAppServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Web sessions of the applications (ICX_SESSIONS) created and validated through a WebAppsContext
 * opened from a dbc file, against the database stand-in.
 */
class WebAppsContextTest
{
  @TempDir
  static Path dir;

  static String dbc;

  @BeforeAll
  static void registerServer()
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    AdminAppServer.main(new String[] {"APPS/APPS", "ADD", "SECURE_PATH=" + dir, "DB_HOST=localhost",
                                      "DB_PORT=1521", "DB_NAME=FNDWEB"});
    dbc = dir.resolve("FNDWEB.dbc").toString();
  }

  private static WebAppsContext newSession()
  {
    WebAppsContext ctx = new WebAppsContext(dbc);
    assertTrue(ctx.createSession("GUEST"), ctx.getErrorStack().getAllMessages());
    return ctx;
  }

  private static void sql(String sql) throws Exception
  {
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDWEB", "APPS", "APPS");
         Statement s = c.createStatement())
    {
      s.execute(sql);
    }
  }

  @Test
  void aCreatedSessionValidatesFromItsCookieAndLoadsItsUser()
  {
    String cookie = newSession().getSessionCookieValue();

    WebAppsContext ctx = new WebAppsContext(dbc);
    assertTrue(ctx.validateSession(cookie));
    assertEquals("6", ctx.getEnvStore().getEnv("USER_ID"));
    assertEquals("VALID", ctx.checkSession(ctx.getSessionIdAsInt()));
  }

  @Test
  void anUnknownExpiredOrDisabledSessionIsRefused() throws Exception
  {
    assertFalse(new WebAppsContext(dbc).validateSession("0123456789ABCDEF"));

    WebAppsContext expired = newSession();
    int id = expired.getSessionIdAsInt();
    // idle longer than the ICX_SESSION_TIMEOUT profile (30 minutes)
    sql("update ICX_SESSIONS set LAST_CONNECT = DATEADD(MINUTE, -31, SYSDATE) where SESSION_ID = " + id);
    WebAppsContext ctx = new WebAppsContext(dbc);
    assertFalse(ctx.validateSession(expired.getSessionCookieValue()));
    assertFalse(ctx.validateSession(id, true));
    assertEquals("EXPIRED", ctx.checkSession(id));

    WebAppsContext disabled = newSession();
    String cookie = disabled.getSessionCookieValue();
    assertTrue(disabled.disableUserSession(cookie));
    assertFalse(new WebAppsContext(dbc).validateSession(cookie, false));
  }

  @Test
  void aTransactionValidatesOnlyWithItsOwnSession()
  {
    WebAppsContext first = newSession();
    WebAppsContext second = newSession();
    int transaction = first.createTransaction(first.getSessionIdAsInt());

    assertTrue(new WebAppsContext(dbc).validateSession(first.getSessionIdAsInt(), true, transaction));
    assertFalse(new WebAppsContext(dbc).validateSession(second.getSessionIdAsInt(), true, transaction));
  }

  @Test
  void showSessionPrintsTheAskedProfileValueAsText() throws Exception
  {
    sql("insert into FND_PROFILE_OPTIONS (APPLICATION_ID, PROFILE_OPTION_ID, PROFILE_OPTION_NAME, START_DATE_ACTIVE)"
        + " values (0, 90, 'XX_BANNER', DATE '2000-01-01')");
    sql("insert into FND_PROFILE_OPTION_VALUES (APPLICATION_ID, PROFILE_OPTION_ID, LEVEL_ID, LEVEL_VALUE,"
        + " PROFILE_OPTION_VALUE) values (0, 90, 10001, 0, 'Sales & <b>Service</b>')");
    Cookie cookie = new Cookie(new WebAppsContext(dbc).getSessionCookieName(), newSession().getSessionCookieValue());
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HttpServletRequest.class},
        (proxy, m, args) -> m.getName().equals("getCookies") ? new Cookie[] {cookie}
                            : m.getName().equals("getParameter") ? ("pname".equals(args[0]) ? "XX_BANNER" : dbc) : null);
    StringWriter page = new StringWriter();
    HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {HttpServletResponse.class},
        (proxy, m, args) -> m.getName().equals("getWriter") ? new PrintWriter(page, true) : null);

    new ShowSession().show(request, response);
    assertTrue(page.toString().contains("XX_BANNER = Sales &amp; &lt;b&gt;Service&lt;/b&gt;"), page.toString());
  }
}
