/*
 * Round-trips advanced bucket styles through registered data sources and the bucket style editor.
 * It also exercises the bucket panels and the color scheme model directly on styles built in
 * memory. reopenAndSave stores a style described "from the wizard", opens it in the editor, saves
 * it marked modified but unedited, and returns the stored row. rangedStyle and collectionStyle
 * build the in-memory styles, and tableOf finds a panel's table.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.style.advanced.colorscheme.ColorSchemeTableModel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.BucketStyle;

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
    StyleRowData row = reopenAndSave("eq", "<Buckets low=\"10.0\" high=\"90.0\" nbuckets=\"3\""
                                     + " styles=\"C.BLUE,C.GREEN,C.RED\"/>");
    // The stored definition is passed as the failure message, so a mismatch shows what was
    // written.
    assertTrue(row.definition.contains("styles=\"C.BLUE,C.GREEN,C.RED\""), row.definition);
  }

  @Test
  public void rangedStyleKeepsItsDescription() throws Exception
  {
    StyleRowData row = reopenAndSave("rb", "<Buckets scheme=\"1\">"
      + "<RangedBucket seq=\"0\" render_style=\"C.BLUE\" low=\"10.0\" high=\"30.0\"/></Buckets>");
    assertEquals("from the wizard", row.description);
  }

  /** A style that fails to open in another data source leaves the open one saving to its own. */
  @Test
  public void failedLoadKeepsSavingToTheOpenStylesDataSource() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("own", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    // Unlike the area editor test, this second source is registered, but V.MISSING is never
    // inserted into it, so the second load finds no style.
    DSManager.registerOracleJdbcDS("other", "localhost", "1521", "orcl2", "mvdemo", "mvdemo", "thin", 2);
    assertTrue(Methods.insertStyle("own", "V.B", "ADVANCED", "first", "<?xml version=\"1.0\" ?>"
      + "<AdvancedStyle><BucketStyle><Buckets scheme=\"1\"><RangedBucket seq=\"0\""
      + " render_style=\"C.BLUE\" low=\"10.0\" high=\"30.0\"/></Buckets></BucketStyle></AdvancedStyle>", null));
    SwingUtilities.invokeAndWait(() -> {
      BucketStyleEditor editor = new BucketStyleEditor(null);
      editor.setStyle("own", "V.B");
      editor.setStyle("other", "V.MISSING");
      editor.setStyleDescription("second");
      editor.setModified(true);
      assertNotNull(editor.updateDB());
    });
    assertEquals("second", Methods.getStyle("own", "V.B").description);
  }

  /** A bucket panel that shows another style drops the row selected in the style before. */
  @Test
  public void collectionPanelShowsTheNextStyleWithoutTheOldSelection() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      CollectionBucketsPanel panel = new CollectionBucketsPanel();
      // Row 2 of the three-bucket style is selected, then a one-bucket style is shown. The same
      // JTable is checked afterwards, so a selection kept at row 2 would lie past its only row.
      panel.setStyle(null, collectionStyle(3));
      JTable table = tableOf(panel);
      table.setRowSelectionInterval(2, 2);
      panel.setStyle(null, collectionStyle(1));
      assertEquals(1, table.getRowCount());
      assertEquals(-1, table.getSelectedRow());
    });
  }

  @Test
  public void rangedPanelShowsTheNextStyleWithoutTheOldSelection() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      RangedBucketsPanel panel = new RangedBucketsPanel();
      panel.setStyle(null, rangedStyle(3));
      JTable table = tableOf(panel);
      table.setRowSelectionInterval(2, 2);
      panel.setStyle(null, rangedStyle(1));
      assertEquals(1, table.getRowCount());
      assertEquals(-1, table.getSelectedRow());
    });
  }

  /** A color scheme row whose low bound was blanked gives a bucket open below. */
  @Test
  public void colorSchemeRowWithBlankLowBuildsTheStyle()
  {
    ColorSchemeTableModel model = new ColorSchemeTableModel();
    // rangedStyle(2) gives buckets 0 to 10 and 10 to 20. Blanking column 1 of row 0 must leave
    // both buckets and give the first a lower bound of negative infinity.
    model.loadBucketData(rangedStyle(2));
    model.setValueAt("", 0, 1);
    BucketStyle bs = model.getBucketData();
    assertEquals(2, bs.getNumBuckets());
    assertEquals(Double.NEGATIVE_INFINITY,
                 ((RangedBucket) bs.getBucket(0)).getLowerBoundValue().getDouble(), 0.0);
  }

  /**
   * Builds n collection buckets in the style's own bucket series, bucket i labelled i and holding
   * one field vi; n = 3 gives labels 0, 1, 2.
   */
  private static BucketStyle collectionStyle(int n)
  {
    BucketStyle bs = new BucketStyle();
    BucketSeries series = ((AbstractBucketStyleModel) bs.getModel()).getBucketSeries();
    for (int i = 0; i < n; i++) {
      ArrayList members = new ArrayList();
      members.add(new Field("v" + i));
      series.add(new CollectionBucket("" + i, members));
    }
    return bs;
  }

  /**
   * Bucket i spans i*10 to i*10+10 and is labelled i: n = 3 gives 0-10, 10-20, 20-30, each
   * starting where the last ended.
   */
  private static BucketStyle rangedStyle(int n)
  {
    BucketStyle bs = new BucketStyle();
    BucketSeries series = ((AbstractBucketStyleModel) bs.getModel()).getBucketSeries();
    for (int i = 0; i < n; i++)
      series.add(new RangedBucket("" + i, new Field(i * 10.0), new Field(i * 10.0 + 10.0)));
    return bs;
  }

  /**
   * Depth-first search for the first JTable below the container, returning null when there is
   * none; the container itself is not tested.
   */
  private static JTable tableOf(Container c)
  {
    for (Component child : c.getComponents()) {
      if (child instanceof JTable)
        return (JTable) child;
      if (child instanceof Container) {
        JTable t = tableOf((Container) child);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  private StyleRowData reopenAndSave(String ds, String buckets) throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS(ds, "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    assertTrue(Methods.insertStyle(ds, "V.B", "ADVANCED", "from the wizard", "<?xml version=\"1.0\" ?>"
      + "<AdvancedStyle><BucketStyle>" + buckets + "</BucketStyle></AdvancedStyle>", null));
    SwingUtilities.invokeAndWait(() -> {
      BucketStyleEditor editor = new BucketStyleEditor(null);
      editor.setStyle(ds, "V.B");
      // Nothing is edited; the editor is only marked modified before updateDB, so the row the
      // callers inspect reflects what the editor loaded.
      editor.setModified(true);
      assertNotNull(editor.updateDB());
    });
    return Methods.getStyle(ds, "V.B");
  }
}
