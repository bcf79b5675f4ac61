package oracle.apps.fnd.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.apps.fnd.security.AdminAppServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Lookup codes registered through the lookup packages and amounts formatted by their currency,
 * against the database stand-in.
 */
class LookupsAndCurrencyTest
{
  @TempDir
  static Path dir;

  static AppsContext ctx;

  @BeforeAll
  static void registerServer()
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    AdminAppServer.main(new String[] {"APPS/APPS", "ADD", "SECURE_PATH=" + dir, "DB_HOST=localhost",
                                      "DB_PORT=1521", "DB_NAME=FNDLKP"});
    ctx = new AppsContext(dir.resolve("FNDLKP.dbc").toString());
  }

  @Test
  void onlyActiveRegisteredCodesAreLookedUp()
  {
    Lookups lookups = new Lookups(ctx);
    long day = 86400000L;
    Date yesterday = new Date(System.currentTimeMillis() - day);
    assertNotNull(lookups.registerLookupCode("XX_COLOR", "RED", "Red", null, "Y", yesterday, null, 0, 0,
                                             null, null), ctx.getErrorStack().getAllMessages());
    assertNotNull(lookups.registerLookupCode("XX_COLOR", "OLD", "Old", null, "Y", new Date(0),
                                             yesterday, 0, 0, null, null));
    assertNotNull(lookups.registerLookupCode("XX_COLOR", "OFF", "Off", null, "N", yesterday, null, 0, 0,
                                             null, null));

    assertEquals("Red", lookups.getFNDValue("XX_COLOR", "RED"));
    assertNull(lookups.getFNDValue("XX_COLOR", "OLD"));
    assertNull(lookups.getFNDValue("XX_COLOR", "OFF"));
  }

  @Test
  void messagesAndLookupsComeInTheSessionsLanguage() throws Exception
  {
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDLKP", "APPS", "APPS");
         Statement s = c.createStatement())
    {
      s.execute("insert into FND_LANGUAGES (LANGUAGE_CODE, NLS_LANGUAGE, INSTALLED_FLAG) values ('D', 'GERMAN', 'I')");
      s.execute("insert into FND_NEW_MESSAGES (APPLICATION_ID, LANGUAGE_CODE, MESSAGE_NAME, MESSAGE_TEXT)"
                + " values (0, 'US', 'XX_THANKS', 'Thank you'), (0, 'D', 'XX_THANKS', 'Danke')");
      s.execute("insert into FND_LOOKUP_VALUES (LOOKUP_TYPE, LANGUAGE, LOOKUP_CODE, MEANING)"
                + " values ('XX_YES_NO', 'US', 'Y', 'Yes'), ('XX_YES_NO', 'D', 'Y', 'Ja')");
    }
    for (String[] expected : new String[][] {{"GERMAN", "Danke", "Ja"}, {"AMERICAN", "Thank you", "Yes"}})
    {
      AppsContext c = new AppsContext(dir.resolve("FNDLKP.dbc").toString());
      c.setNLSContext(expected[0], null, null, null, null, null);
      c.getJDBCConnection();
      assertEquals(expected[1], new Message("FND", "XX_THANKS").getMessageText(c.getResourceStore()));
      assertEquals(expected[2], new Lookups(c).getFNDValue("XX_YES_NO", "Y"));
    }
  }

  @Test
  void lookupsLoadedInAnotherLanguageStayOutOfTheSessionsLanguage() throws Exception
  {
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDLKP", "APPS", "APPS");
         Statement s = c.createStatement())
    {
      s.execute("insert into FND_LOOKUP_VALUES (LOOKUP_TYPE, LANGUAGE, SOURCE_LANG, LOOKUP_CODE, MEANING,"
                + " VIEW_APPLICATION_ID) values ('XX_DAY', 'US', 'US', 'MON', 'Monday', 3),"
                + " ('XX_DAY', 'F', 'F', 'MON', 'Lundi', 3)");
    }
    Lookups lookups = new Lookups(ctx);
    assertTrue(lookups.loadMatchingLookups(3, "XX_DAY", "F"));
    assertEquals("Monday", ((LookupObject) lookups.getLookupObjects("XX_DAY", 3).get("MON")).getMeaning());
  }

  @Test
  void amountWithAGroupSeparatorIsParsed() throws Exception
  {
    assertEquals(1234.5, CurrencyHelper.getNumericValue(ctx, "1,234.50", "USD"));
  }

  @Test
  void amountGroupedWithSpacesIsParsed() throws Exception
  {
    AppsContext c = new AppsContext(dir.resolve("FNDLKP.dbc").toString());
    c.setNLSContext(null, null, null, ", ", null, null);
    assertEquals(1234.5, CurrencyHelper.getNumericValue(c, "1 234,50", "EUR"));
  }

  @Test
  void halfACentIsRoundedAwayFromZero() throws Exception
  {
    assertEquals("2.13", CurrencyHelper.getFormattedNumericValue(ctx, "EUR", 2.125));
  }

  @Test
  void amountsAreFormattedToTheirCurrencysPrecision() throws Exception
  {
    assertEquals("1234567.50", CurrencyHelper.getFormattedNumericValue(ctx, "USD", 1234567.5));
    assertEquals("1234568", CurrencyHelper.getFormattedNumericValue(ctx, "JPY", 1234567.5));
    // the Java mask has the session's decimal character whether or not thousands are grouped
    assertTrue(CurrencyHelper.getJavaFormatMask(ctx, "USD").endsWith("0.00"));
  }
}
