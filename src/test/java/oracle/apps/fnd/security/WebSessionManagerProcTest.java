/*
 * Exercises the static sign-on and user-creation procedures of WebSessionManagerProc through a
 * session opened with DriverManager, first seeding profile rows with plain SQL. Each test sets the
 * directory property and loads the Oracle driver class before it connects.
 */
package oracle.apps.fnd.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Applications users created and signed on through the database session's procedures, against
 * the database stand-in.
 */
class WebSessionManagerProcTest
{
  @TempDir
  Path dir;

  @Test
  void aUserSignsOnWithItsPasswordAndIsLockedOutAfterTooManyFailures() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    Class.forName("oracle.jdbc.driver.OracleDriver");
    try (Connection session = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDWSM", "APPS", "APPS");
         Statement s = session.createStatement())
    {
      // Defines SIGNON_PASSWORD_FAILURE_LIMIT as profile option 60 and gives it the value 2 at
      // level 10001 with level value 0. validateLogin compares the number of failed attempts
      // against this value.
      s.execute("insert into FND_PROFILE_OPTIONS (APPLICATION_ID, PROFILE_OPTION_ID, PROFILE_OPTION_NAME,"
                + " START_DATE_ACTIVE) values (0, 60, 'SIGNON_PASSWORD_FAILURE_LIMIT', DATE '2000-01-01')");
      s.execute("insert into FND_PROFILE_OPTION_VALUES (APPLICATION_ID, PROFILE_OPTION_ID, LEVEL_ID, LEVEL_VALUE,"
                + " PROFILE_OPTION_VALUE) values (0, 60, 10001, 0, '2')");

      // createUser answers Y when the user is created; validateLogin then answers Y for the right
      // password.
      assertEquals("Y", WebSessionManagerProc.createUser("ANN", "welcome1", new int[1]));
      assertEquals("Y", WebSessionManagerProc.validateLogin("ANN", "welcome1"));
      // Moves the last sign-on back by one day, so the two failures that follow count as coming
      // after it.
      s.execute("update FND_USER set LAST_LOGON_DATE = DATEADD(DAY, -1, SYSDATE) where USER_NAME = 'ANN'");
      assertEquals("N", WebSessionManagerProc.validateLogin("ANN", "wrong"));
      assertEquals("N", WebSessionManagerProc.validateLogin("ANN", "wrong"));
      // two failures since the last sign-on reach the limit: the user is end-dated
      assertEquals("N", WebSessionManagerProc.validateLogin("ANN", "welcome1"));
    }
  }

  @Test
  void anOracleUserWithAnExternalPasswordKeepsIt() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    Class.forName("oracle.jdbc.driver.OracleDriver");
    try (Connection session = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDWSM", "APPS", "APPS");
         Statement s = session.createStatement())
    {
      // An Oracle user created with the password EXTERNAL is expected to keep it as is.
      // convertReencryptedOraclePwd returns the word unchanged, and the ENCRYPTED_ORACLE_PASSWORD
      // column, read directly below, holds it unchanged too.
      assertEquals("Y", WebSessionManagerProc.createOracleUser("XX_EXT", "EXTERNAL", null, new int[1]));
      assertEquals("EXTERNAL", WebSessionManagerProc.convertReencryptedOraclePwd("EXTERNAL", null));
      ResultSet rs = s.executeQuery("select ENCRYPTED_ORACLE_PASSWORD from FND_ORACLE_USERID"
                                    + " where ORACLE_USERNAME = 'XX_EXT'");
      assertTrue(rs.next());
      assertEquals("EXTERNAL", rs.getString(1));
    }
  }
}
