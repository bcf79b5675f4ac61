/*
 * Seeds the rows a descriptive flexfield needs: a table and its columns, the flexfield and its
 * translation, an independent value set with one enabled and one disabled value, and a global
 * segment on that set. It then checks that the segment accepts only the enabled value, and that
 * after a refusal the segment's value reports why. The setup runs inside the test because the
 * temporary directory is an instance field, created anew for each test method.
 */
package oracle.apps.fnd.flexj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.security.AdminAppServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DescriptiveFlexfieldTest
{
  @TempDir
  Path dir;

  @Test
  void segmentValueIsValidatedAgainstItsIndependentValueSet() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    AdminAppServer.main(new String[] {"APPS/APPS", "ADD", "SECURE_PATH=" + dir, "DB_HOST=localhost",
                                      "DB_PORT=1521", "DB_NAME=FNDDFF"});
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:FNDDFF",
                                                    "APPS", "APPS");
         Statement s = c.createStatement())
    {
      // FND_TABLES and FND_COLUMNS are filled by position, so these rows depend on the column
      // order of those tables.
      s.execute("insert into FND_TABLES values (0, 1, 'XX_ORDERS')");
      s.execute("insert into FND_COLUMNS values (0, 1, 1, 'ATTRIBUTE_CATEGORY', 'V', 30),"
                + " (0, 1, 2, 'ATTRIBUTE1', 'V', 150)");
      s.execute("insert into FND_DESCRIPTIVE_FLEXS (APPLICATION_ID, DESCRIPTIVE_FLEXFIELD_NAME,"
                + " TABLE_APPLICATION_ID, APPLICATION_TABLE_NAME, CONTEXT_COLUMN_NAME)"
                + " values (0, 'XX_DFF', 0, 'XX_ORDERS', 'ATTRIBUTE_CATEGORY')");
      s.execute("insert into FND_DESCRIPTIVE_FLEXS_TL values (0, 'XX_DFF', 'US', 'Order', 'Context', null, 'US')");
      s.execute("insert into FND_FLEX_VALUE_SETS (FLEX_VALUE_SET_ID, FLEX_VALUE_SET_NAME, VALIDATION_TYPE,"
                + " FORMAT_TYPE, MAXIMUM_SIZE) values (10, 'XX_COLORS', 'I', 'C', 10)");
      // RED is enabled and BLUE has flag N; GREEN has no row at all.
      s.execute("insert into FND_FLEX_VALUES (FLEX_VALUE_SET_ID, FLEX_VALUE_ID, FLEX_VALUE, ENABLED_FLAG)"
                + " values (10, 1, 'RED', 'Y'), (10, 2, 'BLUE', 'N')");
      s.execute("insert into FND_DESCR_FLEX_COLUMN_USAGES (APPLICATION_ID, DESCRIPTIVE_FLEXFIELD_NAME,"
                + " DESCRIPTIVE_FLEX_CONTEXT_CODE, APPLICATION_COLUMN_NAME, END_USER_COLUMN_NAME,"
                + " COLUMN_SEQ_NUM, FLEX_VALUE_SET_ID, DISPLAY_SIZE)"
                + " values (0, 'XX_DFF', 'Global Data Elements', 'ATTRIBUTE1', 'Color', 1, 10, 10)");
      s.execute("insert into FND_DESCR_FLEX_COL_USAGE_TL values (0, 'XX_DFF', 'Global Data Elements',"
                + " 'ATTRIBUTE1', 'US', 'Color', 'Color', null, 'US')");
    }

    AppsContext ctx = new AppsContext(dir.resolve("FNDDFF.dbc").toString());
    ctx.setNLSContext("AMERICAN", null, null, null, null, "AMERICA");
    DescriptiveFlexfield dff = new DescriptiveFlexfield("FND", "XX_DFF", ctx);
    // the global segment, then the context segment
    assertEquals(2, dff.getSegmentCount());
    // Index 0 is the global segment Color, tied to the XX_COLORS value set.
    Segment color = dff.getSegment(0);
    assertTrue(color.setStorage("RED"));
    // GREEN is not in the set, so it fails and is marked nonexistent; BLUE exists but is disabled,
    // so it fails with the disabled mark instead.
    assertFalse(color.setStorage("GREEN"));
    assertTrue(color.getValue().isNonexistent().isTrue());
    assertFalse(color.setStorage("BLUE"));
    assertTrue(color.getValue().isDisabled().isTrue());
  }
}
