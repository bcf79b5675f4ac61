/*
 * Registers a server with AdminAppServer, which writes FNDCTX.dbc into the temporary directory,
 * and seeds profile and message rows over a plain JDBC connection. Fresh AppsContext objects
 * opened from that dbc file then read the rows back: profile values resolved per user and
 * responsibility, and message text with its tokens filled in.
 */
package oracle.apps.fnd.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.apps.fnd.security.AdminAppServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An application context opened from the dbc file that AdminAppServer writes, against the
 * database stand-in.
 */
class AppsContextTest
{
  @TempDir
  static Path dir;

  static String dbc;

  @BeforeAll
  static void registerServer() throws Exception
  {
    // Set before the server is registered or any connection is opened, so all of them see the db
    // folder under this class's own temporary directory.
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    AdminAppServer.main(new String[] {"APPS/APPS", "ADD", "SECURE_PATH=" + dir, "DB_HOST=localhost",
                                      "DB_PORT=1521", "DB_NAME=FNDCTX"});
    dbc = dir.resolve("FNDCTX.dbc").toString();
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDCTX",
                                                    "APPS", "APPS");
         Statement s = c.createStatement())
    {
      s.execute("insert into FND_PROFILE_OPTIONS (APPLICATION_ID, PROFILE_OPTION_ID, PROFILE_OPTION_NAME,"
                + " SITE_ENABLED_FLAG, APP_ENABLED_FLAG, RESP_ENABLED_FLAG, USER_ENABLED_FLAG, START_DATE_ACTIVE)"
                + " values (0, 100, 'XX_COLOR', 'Y', 'Y', 'Y', 'Y', DATE '2000-01-01')");
      // XX_SIZE enables only the site level (its application, responsibility and user flags are
      // N), so its user-level row 'large' must be passed over.
      s.execute("insert into FND_PROFILE_OPTIONS (APPLICATION_ID, PROFILE_OPTION_ID, PROFILE_OPTION_NAME,"
                + " SITE_ENABLED_FLAG, APP_ENABLED_FLAG, RESP_ENABLED_FLAG, USER_ENABLED_FLAG, START_DATE_ACTIVE)"
                + " values (0, 101, 'XX_SIZE', 'Y', 'N', 'N', 'N', DATE '2000-01-01')");
      // Each value names the level it sits at, so an assertion shows which level won; the resp row
      // is keyed to responsibility 20 and the user row to user 5.
      s.execute("insert into FND_PROFILE_OPTION_VALUES (APPLICATION_ID, PROFILE_OPTION_ID, LEVEL_ID, LEVEL_VALUE,"
                + " LEVEL_VALUE_APPLICATION_ID, PROFILE_OPTION_VALUE) values"
                + " (0, 100, 10001, 0, null, 'site'), (0, 100, 10003, 20, 0, 'resp'),"
                + " (0, 100, 10004, 5, null, 'user'),"
                + " (0, 101, 10001, 0, null, 'small'), (0, 101, 10004, 5, null, 'large')");
      s.execute("insert into FND_NEW_MESSAGES (APPLICATION_ID, LANGUAGE_CODE, MESSAGE_NAME, MESSAGE_NUMBER,"
                + " MESSAGE_TEXT) values (0, 'US', 'XX_HELLO', 42, 'Hello &NAME, from &NAME2')");
    }
  }

  private static String profileFor(int userId, int respId, String name)
  {
    AppsContext ctx = new AppsContext(dbc);
    // Each call builds its own context, so the user and responsibility set for one lookup do not
    // carry over into the next.
    ctx.getSessionManager().setUser(userId, 0, respId);
    return ctx.getProfileStore().getProfile(name);
  }

  @Test
  void profileValueComesFromTheMostSpecificEnabledLevel()
  {
    // User 5 in responsibility 20 matches the user row; user 6 in responsibility 20 falls back to
    // the resp row; user 6 in responsibility 21 matches neither and gets the site value.
    assertEquals("user", profileFor(5, 20, "XX_COLOR"));
    assertEquals("resp", profileFor(6, 20, "XX_COLOR"));
    assertEquals("site", profileFor(6, 21, "XX_COLOR"));
    // a value at a level the option does not enable is not used
    assertEquals("small", profileFor(5, 20, "XX_SIZE"));
  }

  @Test
  void messageTextHasItsTokens()
  {
    AppsContext ctx = new AppsContext(dbc);
    ErrorStack es = ctx.getErrorStack();
    // The tokens are added after the message; the expected text shows that &NAME2 gets Earth as a
    // whole, rather than World followed by 2.
    es.addMessage("FND", "XX_HELLO");
    es.addToken("NAME", "World");
    es.addToken("NAME2", "Earth");
    assertEquals("Hello World, from Earth", es.nextMessage());
    assertEquals(42, ctx.getResourceStore().getResourceID("FND", "XX_HELLO"));
  }
}
