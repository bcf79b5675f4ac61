/*
 * Stores an advanced bucket style in a database reached through the TempDir, opens it in
 * BucketStyleEditor, marks it modified and saves it without edits, then reads the row back. One
 * test checks that the bucket style list survives; the other checks that the description survives.
 * Both go through reopenAndSave.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.util.Methods;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A bucket style written by its wizard, opened in the style editor and saved back unchanged,
 * keeps its bucket styles and its description.
 */
public class BucketStyleEditorTest
{
  @TempDir
  Path dir;

  @Test
  public void equalRangedStyleKeepsItsBucketStyles() throws Exception
  {
    // This is the equal-ranged form: bounds, a bucket count and one style name per bucket in a
    // comma-separated attribute.
    StyleRowData row = reopenAndSave("eq", "<Buckets low=\"10.0\" high=\"90.0\" nbuckets=\"3\""
                                     + " styles=\"C.BLUE,C.GREEN,C.RED\"/>");
    // The stored definition is the failure message, so a mismatch shows what was written.
    assertTrue(row.definition.contains("styles=\"C.BLUE,C.GREEN,C.RED\""), row.definition);
  }

  @Test
  public void rangedStyleKeepsItsDescription() throws Exception
  {
    // This is the explicit form with one RangedBucket. Only the description is checked here,
    // against the text given to insertStyle.
    StyleRowData row = reopenAndSave("rb", "<Buckets scheme=\"1\">"
      + "<RangedBucket seq=\"0\" render_style=\"C.BLUE\" low=\"10.0\" high=\"30.0\"/></Buckets>");
    assertEquals("from the wizard", row.description);
  }

  private StyleRowData reopenAndSave(String ds, String buckets) throws Exception
  {
    // Each call registers the data source named by ds, and both tests use the same db directory
    // under the TempDir.
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS(ds, "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    // The description "from the wizard" is stored with the row, and the second test expects it
    // after the save.
    assertTrue(Methods.insertStyle(ds, "V.B", "ADVANCED", "from the wizard", "<?xml version=\"1.0\" ?>"
      + "<AdvancedStyle><BucketStyle>" + buckets + "</BucketStyle></AdvancedStyle>", null));
    SwingUtilities.invokeAndWait(() -> {
      BucketStyleEditor editor = new BucketStyleEditor(null);
      editor.setStyle(ds, "V.B");
      // Forcing the modified flag makes updateDB write the style back even though nothing was
      // edited.
      editor.setModified(true);
      // A non-null result is taken as a successful save.
      assertNotNull(editor.updateDB());
    });
    // Runs after invokeAndWait returns, so the saved row is read only once the editor's save has
    // finished.
    return Methods.getStyle(ds, "V.B");
  }
}
