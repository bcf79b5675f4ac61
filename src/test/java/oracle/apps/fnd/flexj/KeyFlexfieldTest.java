/*
 * Builds a key flexfield from scratch: a combinations table XX_CODES, flexfield XX with structure
 * 101, and two segments, a Company segment on set XX_ANY and a security-enabled Color segment on
 * the independent set XX_COLORS, plus a value rule for responsibility 20. It checks that the rule
 * refuses a value, that an unknown combination is inserted and given an id, and that the
 * combination list returns that row with its segments joined.
 */
package oracle.apps.fnd.flexj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.security.AdminAppServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyFlexfieldTest
{
  @TempDir
  Path dir;

  @Test
  void securedValueIsRefusedAndANewCombinationIsInsertedAndListed() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    AdminAppServer.main(new String[] {"APPS/APPS", "ADD", "SECURE_PATH=" + dir, "DB_HOST=localhost",
                                      "DB_PORT=1521", "DB_NAME=FNDKFF"});
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDKFF",
                                                    "APPS", "APPS");
         Statement s = c.createStatement())
    {
      // The columns match the rows below: CODE_ID is the unique id column named in FND_ID_FLEXS,
      // and SEGMENT1 and SEGMENT2 are the segment columns.
      s.execute("create table XX_CODES (CODE_ID NUMBER, ENABLED_FLAG VARCHAR2(1), SUMMARY_FLAG VARCHAR2(1),"
                + " START_DATE_ACTIVE DATE, END_DATE_ACTIVE DATE, LAST_UPDATE_DATE DATE, LAST_UPDATED_BY NUMBER,"
                + " SEGMENT1 VARCHAR2(10), SEGMENT2 VARCHAR2(10))");
      s.execute("insert into FND_TABLES values (0, 1, 'XX_CODES')");
      s.execute("insert into FND_COLUMNS values (0, 1, 1, 'SEGMENT1', 'V', 10), (0, 1, 2, 'SEGMENT2', 'V', 10)");
      // Dynamic inserts are flagged Y both here and on structure 101; the test depends on them for
      // getCCID to create the new combination.
      s.execute("insert into FND_ID_FLEXS (APPLICATION_ID, ID_FLEX_CODE, TABLE_APPLICATION_ID, APPLICATION_TABLE_NAME,"
                + " UNIQUE_ID_COLUMN_NAME, DYNAMIC_INSERTS_FEASIBLE_FLAG) values (0, 'XX', 0, 'XX_CODES', 'CODE_ID', 'Y')");
      s.execute("insert into FND_ID_FLEX_STRUCTURES (APPLICATION_ID, ID_FLEX_CODE, ID_FLEX_NUM, ID_FLEX_STRUCTURE_CODE,"
                + " DYNAMIC_INSERTS_ALLOWED_FLAG) values (0, 'XX', 101, 'XX_CODES', 'Y')");
      s.execute("insert into FND_ID_FLEX_STRUCTURES_TL (APPLICATION_ID, ID_FLEX_CODE, ID_FLEX_NUM, LANGUAGE)"
                + " values (0, 'XX', 101, 'US')");
      s.execute("insert into FND_FLEX_VALUE_SETS (FLEX_VALUE_SET_ID, FLEX_VALUE_SET_NAME, VALIDATION_TYPE,"
                + " FORMAT_TYPE, MAXIMUM_SIZE, SECURITY_ENABLED_FLAG) values (1, 'XX_ANY', 'N', 'C', 10, 'N'),"
                + " (2, 'XX_COLORS', 'I', 'C', 10, 'Y')");
      s.execute("insert into FND_FLEX_VALUES (FLEX_VALUE_SET_ID, FLEX_VALUE_ID, FLEX_VALUE)"
                + " values (2, 1, 'RED'), (2, 2, 'BLUE')");
      s.execute("insert into FND_ID_FLEX_SEGMENTS (APPLICATION_ID, ID_FLEX_CODE, ID_FLEX_NUM, APPLICATION_COLUMN_NAME,"
                + " SEGMENT_NAME, SEGMENT_NUM, FLEX_VALUE_SET_ID, SECURITY_ENABLED_FLAG)"
                + " values (0, 'XX', 101, 'SEGMENT1', 'Company', 1, 1, 'N'), (0, 'XX', 101, 'SEGMENT2', 'Color', 2, 2, 'Y')");
      s.execute("insert into FND_ID_FLEX_SEGMENTS_TL (APPLICATION_ID, ID_FLEX_CODE, ID_FLEX_NUM, APPLICATION_COLUMN_NAME,"
                + " LANGUAGE) values (0, 'XX', 101, 'SEGMENT1', 'US'), (0, 'XX', 101, 'SEGMENT2', 'US')");
      // responsibility 20 may use every color but BLUE
      s.execute("insert into FND_FLEX_VALUE_RULE_USAGES values (0, 20, 2, 1, null)");
      s.execute("insert into FND_FLEX_VALUE_RULE_LINES values (1, 'I', null, null), (1, 'E', 'BLUE', 'BLUE')");
    }

    AppsContext ctx = new AppsContext(dir.resolve("FNDKFF.dbc").toString());
    // Responsibility 20 is the one the value rule is attached to; BLUE's refusal below depends on
    // it.
    ctx.getSessionManager().setUser(6, 0, 20);
    KeyFlexfield kff = new KeyFlexfield("FND", "XX", 101, ctx);
    // Segment 1 is Color, so the rule refuses BLUE and RED passes; segment 0 is Company, which
    // takes "02" though its set has no value rows.
    assertFalse(kff.getSegment(1).setStorage("BLUE"));
    assertTrue(kff.getSegment(1).setStorage("RED"));
    assertTrue(kff.getSegment(0).setStorage("02"));
    // No combination 02.RED existed before, so a positive id means one was inserted; otherwise the
    // error stack text is the failure message.
    int ccid = kff.getCCID();
    assertTrue(ccid > 0, kff.getErrorStack().getAllMessages());

    CodeCombinationLov lov = kff.getCodeCombinationLov();
    // The list's SQL runs on the context's own connection, with its bind values set as strings in
    // order starting at 1, as JDBC parameters are 1-based.
    try (PreparedStatement ps = ctx.getJDBCConnection().prepareStatement(lov.getSQL()))
    {
      for (int i = 0; i < lov.getBindValues().length; i++)
        ps.setString(i + 1, lov.getBindValues()[i]);
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next());
      assertEquals(ccid, rs.getInt("FLEX_CCID"));
      // The display joins the segment values in segment order with a period between them.
      assertEquals("02.RED", rs.getString("FLEX_CONCATENATED_DISPLAY"));
    }
  }
}
