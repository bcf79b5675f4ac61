/*
 * Creates an annotation text table and a metadata row for it whose scale, expression and
 * attributes are all null. It then calls Methods.updateUserAnnotationTextMetadata and reads
 * USER_ANNOTATION_TEXT_METADATA back through a fresh connection to check the three stored values.
 */
package oracle.mapviewer.builder.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/**
 * The annotation table's "Edit annotation table" job: its metadata row (map base scale, text
 * expression and attributes) is updated in USER_ANNOTATION_TEXT_METADATA.
 */
public class AnnotationTextMetadataUpdateTest
{
  @Test
  public void updateWritesScaleExpressionAndAttributes() throws Exception
  {
    // Each test sets oracle.jdbc.stub.dir to its own new directory before registering its data
    // source, so tests share no directory.
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("annometa").toString());
    DSManager.registerOracleJdbcDS("annometa", "localhost", "1521", "orcl", "anno", "anno", "thin", 2);
    try (Connection conn = DSManager.get("annometa").getConnection(); Statement st = conn.createStatement())
    {
      st.execute("create table labels (id number primary key, name varchar2(20), textobj mdsys.st_annotation_text)");
      // The row starts with nulls, so every value asserted below can only have come from the
      // update.
      st.execute("insert into user_annotation_text_metadata values ('LABELS', 'TEXTOBJ', null, null, null)");
    }

    // Table and column go in lowercase while the row is keyed 'LABELS', so the update has to reach
    // the upper-case row.
    assertTrue(Methods.updateUserAnnotationTextMetadata("annometa", "labels", "textobj", 5000, "NAME",
                                                        "<text-attributes font-size=\"12\"/>"));

    try (Connection conn = DSManager.get("annometa").getConnection(); Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("select map_base_scale, text_expression, text_attributes"
                                        + " from user_annotation_text_metadata where table_name = 'LABELS'"))
    {
      assertTrue(rs.next());
      // The 5000 scale passed as a number is read back as a double.
      assertEquals(5000, rs.getDouble(1));
      assertEquals("NAME", rs.getString(2));
      assertEquals("<text-attributes font-size=\"12\"/>", rs.getString(3));
    }
  }
}
