package oracle.apps.fnd.functionSecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.apps.fnd.common.FunctionManager;
import oracle.apps.fnd.common.NativeProfileStore;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.apps.fnd.security.AdminAppServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FunctionSecurityTest
{
  @TempDir
  Path dir;

  @Test
  void functionOnTheResponsibilityMenuOrGrantedIsAllowedOthersAreNot() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    AdminAppServer.main(new String[] {"APPS/APPS", "ADD", "SECURE_PATH=" + dir, "DB_HOST=localhost",
                                      "DB_PORT=1521", "DB_NAME=FNDSEC"});
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDSEC",
                                                    "APPS", "APPS");
         Statement s = c.createStatement())
    {
      s.execute("insert into FND_USER (USER_ID, USER_NAME, START_DATE) values (5, 'TESTER', DATE '2000-01-01')");
      s.execute("insert into FND_MENUS (MENU_ID, MENU_NAME) values (100, 'XX_TOP'), (101, 'XX_SUB'),"
                + " (102, 'XX_OTHER'), (103, 'XX_GRANTED')");
      s.execute("insert into FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, SUB_MENU_ID, FUNCTION_ID, GRANT_FLAG)"
                + " values (100, 10, null, 1000, 'Y'), (100, 20, 101, null, 'Y'), (101, 10, null, 1001, 'Y'),"
                + " (100, 30, null, 1004, 'N'), (102, 10, null, 1002, 'Y'), (103, 10, null, 1003, 'Y')");
      s.execute("insert into FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, TYPE) values"
                + " (1000, 'XX_TOP_FN', 'JSP'), (1001, 'XX_SUB_FN', 'JSP'), (1002, 'XX_OTHER_FN', 'JSP'),"
                + " (1003, 'XX_GRANTED_FN', 'JSP'), (1004, 'XX_UNGRANTED_FN', 'JSP')");
      s.execute("insert into FND_RESPONSIBILITY (APPLICATION_ID, RESPONSIBILITY_ID, RESPONSIBILITY_KEY,"
                + " MENU_ID, VERSION, START_DATE) values (0, 20, 'XX_RESP', 100, 'W', DATE '2000-01-01')");
      s.execute("insert into FND_GRANTS (GRANTEE_TYPE, GRANTEE_KEY, MENU_ID, CTX_RESP_ID)"
                + " values ('USER', 'TESTER', 103, 20)");
    }

    WebAppsContext ctx = new WebAppsContext(dir.resolve("FNDSEC.dbc").toString());
    ctx.getSessionManager().setUser(5, 0, 20, 0);
    FunctionSecurity fs = new FunctionSecurity(ctx);
    Function top = fs.getFunction("XX_TOP_FN");
    assertNotNull(top);
    assertTrue(fs.testFunction(top));
    assertTrue(fs.testFunction(fs.getFunction("XX_SUB_FN")));
    assertTrue(fs.testFunction(fs.getFunction("XX_GRANTED_FN")));
    assertFalse(fs.testFunction(fs.getFunction("XX_OTHER_FN")));
    assertFalse(fs.testFunction(fs.getFunction("XX_UNGRANTED_FN")));
  }

  @Test
  void aGrantForOneOrgIsNotUsedInAnother() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    AdminAppServer.main(new String[] {"APPS/APPS", "ADD", "SECURE_PATH=" + dir, "DB_HOST=localhost",
                                      "DB_PORT=1521", "DB_NAME=FNDORG"});
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDORG",
                                                    "APPS", "APPS");
         Statement s = c.createStatement())
    {
      s.execute("insert into FND_USER (USER_ID, USER_NAME, START_DATE) values (60, 'ORGTESTER', DATE '2000-01-01')");
      s.execute("insert into FND_MENUS (MENU_ID, MENU_NAME) values (110, 'XX_RESP_MENU'), (111, 'XX_ORG_MENU')");
      s.execute("insert into FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID, GRANT_FLAG)"
                + " values (111, 10, 1010, 'Y')");
      s.execute("insert into FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, TYPE) values (1010, 'XX_ORG_FN', 'JSP')");
      s.execute("insert into FND_RESPONSIBILITY (APPLICATION_ID, RESPONSIBILITY_ID, RESPONSIBILITY_KEY,"
                + " MENU_ID, VERSION, START_DATE) values (0, 21, 'XX_ORG_RESP', 110, 'W', DATE '2000-01-01')");
      s.execute("insert into FND_GRANTS (GRANTEE_TYPE, GRANTEE_KEY, MENU_ID, CTX_ORG_ID)"
                + " values ('USER', 'ORGTESTER', 111, 204)");
    }

    for (String org : new String[] {"204", "205"})
    {
      WebAppsContext ctx = new WebAppsContext(dir.resolve("FNDORG.dbc").toString());
      ctx.getSessionManager().setUser(60, 0, 21, 0);
      ((NativeProfileStore) ctx.getProfileStore()).setProfile("ORG_ID", org);
      FunctionSecurity fs = new FunctionSecurity(ctx);
      assertEquals(org.equals("204"), fs.testFunction(fs.getFunction("XX_ORG_FN")), org);
    }
  }

  @Test
  void aMenuNameIsNotTestedAsAFunction() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    AdminAppServer.main(new String[] {"APPS/APPS", "ADD", "SECURE_PATH=" + dir, "DB_HOST=localhost",
                                      "DB_PORT=1521", "DB_NAME=FNDUSR"});
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDUSR",
                                                    "APPS", "APPS");
         Statement s = c.createStatement())
    {
      s.execute("insert into FND_MENUS (MENU_ID, MENU_NAME) values (120, 'XX_USER_MENU'), (1020, 'XX_UNUSED_MENU')");
      s.execute("insert into FND_MENUS_TL (MENU_ID, LANGUAGE, USER_MENU_NAME) values (120, 'US', 'User menu')");
      s.execute("insert into FND_MENU_ENTRIES_TL (MENU_ID, ENTRY_SEQUENCE, LANGUAGE) values (120, 10, 'US')");
      s.execute("insert into FND_MENU_ENTRIES (MENU_ID, ENTRY_SEQUENCE, FUNCTION_ID, GRANT_FLAG)"
                + " values (120, 10, 1020, 'Y')");
      s.execute("insert into FND_FORM_FUNCTIONS (FUNCTION_ID, FUNCTION_NAME, TYPE) values (1020, 'XX_USER_FN', 'JSP')");
      s.execute("insert into FND_RESPONSIBILITY (APPLICATION_ID, RESPONSIBILITY_ID, RESPONSIBILITY_KEY,"
                + " MENU_ID, VERSION, START_DATE) values (0, 22, 'XX_USER_RESP', 120, 'W', DATE '2000-01-01')");
      s.execute("insert into FND_USER_RESP_GROUPS (USER_ID, RESPONSIBILITY_ID, RESPONSIBILITY_APPLICATION_ID,"
                + " SECURITY_GROUP_ID, START_DATE) values (70, 22, 0, 0, DATE '2000-01-01')");
    }

    FunctionManager fm = new FunctionManager(new WebAppsContext(dir.resolve("FNDUSR.dbc").toString()));
    assertTrue(fm.testUser(70, "XX_USER_FN"));
    assertFalse(fm.testUser(70, "XX_UNUSED_MENU"));
  }
}
