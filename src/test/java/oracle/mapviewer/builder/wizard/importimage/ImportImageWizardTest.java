/*
 * Drives the import image wizard end to end against registered data sources. Each test writes PNG
 * images and world files into a temporary folder and opens the wizard on its own thread. It fills
 * the pages through their content panels and reflected private fields on the Swing event thread,
 * finishes the wizard, and then queries the GeoRaster tables it wrote. Pages are stepped in index
 * order, since settings such as the SRID and pyramid level are entered while their page is
 * current. Helpers find the shown wizard, read private fields by name and search component trees.
 */
package oracle.mapviewer.builder.wizard.importimage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.GeoRasterMethods;
import oracle.sdovis.ds.DSManager;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The import image job, GeoRaster utilities path: an image with a world file becomes a GeoRaster
 * object georeferenced in the chosen SRID, its spatial extent the image's ground footprint.
 */
public class ImportImageWizardTest
{
  @TempDir
  Path dir;

  @Test
  public void importGeoreferencesImageFromWorldFile() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("img", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    // 40 columns x 20 rows of 0.5 degrees; the world file gives the center of the upper left cell
    Path image = dir.resolve("scene.png");
    ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
    // The world file lines give a pixel width of 0.5, two zero rotation terms, a pixel height of
    // -0.5, then the center of the upper left pixel. Its corner lies half a pixel out, at (-10,
    // 5). 40 x 0.5 = 20 and 20 x 0.5 = 10 put the opposite corner at (10, -5), the extent checked
    // below.
    Files.writeString(dir.resolve("scene.tfw"), "0.5\n0\n0\n-0.5\n-9.75\n4.75\n");

    // The constructor runs off the test thread while open() polls for the shown dialog. This
    // thread is joined, for up to 5 seconds, only after the dialog is disposed.
    Thread opener = new Thread(() -> new ImportImageWizard("img"));
    ImportImageWizard wiz = open(opener);
    IIPanelOne one = (IIPanelOne)wiz.iwpOne.getContent();
    IIPanelTwo two = (IIPanelTwo)wiz.iwpTwo.getContent();
    IIPanelThree three = (IIPanelThree)wiz.iwpThree.getContent();
    SwingUtilities.invokeAndWait(() -> {
      one.wizardValidatePage(null);   // a new GeoRaster table and raster data table, by default
      // The file list is filled directly through the reflected private fileNames field.
      fileNames(two).add(image.toString());
      wiz.setCurrentPageIndex(3);
      three.setSRID(8307);
      wiz.setCurrentPageIndex(4);
      wiz.setCurrentPageIndex(5);
    });
    // Finish is called on the test thread, after the page setup on the event thread has completed.
    wiz.wizardFinished(null);
    assertTrue(wiz.isSuccessful());
    SwingUtilities.invokeAndWait(() -> wiz.wDialog.dispose());
    opener.join(5000);

    try (Connection conn = DSManager.get("img").getConnection(); Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("select t.georaster.spatialextent, t.georaster.metadata from georaster_table t"))
    {
      assertTrue(rs.next());
      JGeometry extent = JGeometry.load((STRUCT)rs.getObject(1));
      assertEquals(8307, extent.getSRID());
      assertArrayEquals(new double[] { -10, -5, 10, 5 }, extent.getMBR(), 1e-9);
      assertTrue(rs.getObject(2).toString().contains("<isReferenced>true</isReferenced>"));
    }
    // the GeoRaster theme wizard it opens reads the metadata back (an XMLType member call in the SQL)
    assertTrue(oracle.mapviewer.builder.util.Methods.getGeoRasterMetadata("img", "GEORASTER_TABLE", "GEORASTER", null)
        .contains("<isReferenced>true</isReferenced>"));
  }

  @Test
  public void worldFileIsFoundInAFolderWithADotInItsName() throws Exception
  {
    // The folder name has a dot, and only the world file is written; the panel still finds
    // scene.tfw beside the named scene.png.
    Path folder = Files.createDirectory(dir.resolve("scenes.2024"));
    Files.writeString(folder.resolve("scene.tfw"), "0.5\n0\n0\n-0.5\n-9.75\n4.75\n");
    IIPanelThree three = new IIPanelThree("img");
    three.setImageFiles(new String[] { folder.resolve("scene.png").toString() });
    three.setCurFile(0);
    // 0.5 is the world file's first line and 4.75 its last, the y of the upper left pixel center.
    assertEquals(0.5, three.getXResolution(), 1e-9);
    assertEquals(4.75, three.getYValue(), 1e-9);
  }

  @Test
  public void gdalImportIntoATableWithRowsGivesTheNewRowTheNextId() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("gdal", "localhost", "1521", "gdal", "mvdemo", "mvdemo", "thin", 2);
    // An existing GeoRaster table gets one record, id 1, so the GDAL import into it must add the
    // row with id 2.
    assertTrue(GeoRasterMethods.CreateGeoRasterTable("gdal", "IMAGES", "georid", "georaster"));
    assertTrue(GeoRasterMethods.CreateRasterDataTable("gdal", "IMAGES_RDT"));
    assertEquals(1, GeoRasterMethods.CreateGeoRasterRecord("gdal", "IMAGES", "georaster", "IMAGES_RDT", "georid"), 0);
    Path image = dir.resolve("scene.png");
    ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
    // The GDAL path is given preferences holding a connection descriptor for the gdal source. The
    // previous preferences are restored in finally even if the import fails.
    MapBuilderPreferences oldPrefs = GlobalContext.getPreferences();
    MapBuilderPreferences prefs = new MapBuilderPreferences(false);
    prefs.getPrefData().getDBs().add(
      new PreferencesData.ConnectionDescriptor("gdal", "mvdemo", "mvdemo", "localhost", "gdal", 1521, null, null));
    GlobalContext.setPreferences(prefs);
    try
    {
      Thread opener = new Thread(() -> new ImportImageWizard("gdal"));
      ImportImageWizard wiz = open(opener);
      IIPanelOne one = (IIPanelOne)wiz.iwpOne.getContent();
      SwingUtilities.invokeAndWait(() -> {
        ((JComboBox<?>)field(one, "jcomboChoice")).setSelectedIndex(wiz.GDAL_PROC);
        ((JRadioButton)field(one, "oldtbButton")).doClick();
        one.wizardValidatePage(null);
        fileNames((IIPanelTwo)wiz.iwpTwo.getContent()).add(image.toString());
        wiz.setCurrentPageIndex(3);
        wiz.setCurrentPageIndex(4);
        wiz.setCurrentPageIndex(5);
      });
      wiz.wizardFinished(null);
      assertTrue(wiz.isSuccessful());
      SwingUtilities.invokeAndWait(() -> wiz.wDialog.dispose());
      opener.join(5000);
    }
    finally
    {
      GlobalContext.setPreferences(oldPrefs);
    }
    try (Connection conn = DSManager.get("gdal").getConnection(); Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("select georid, t.georaster.rasterid from images t order by georid"))
    {
      // Ordered by georid, the first row is the pre-made record and the second the imported one,
      // each with a raster id equal to its georid.
      for (int id = 1; id <= 2; id++)
      {
        assertTrue(rs.next());
        assertEquals(id, rs.getInt(1));
        assertEquals(id, rs.getInt(2));
      }
    }
  }

  @Test
  public void eachFileIsImportedWithItsOwnSridAndPyramidLevel() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("srid", "localhost", "1521", "srid", "mvdemo", "mvdemo", "thin", 2);
    Path[] images = { dir.resolve("a.png"), dir.resolve("b.png") };
    for (Path image : images)
    {
      ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
      // Each image gets a world file of the same base name, a.tfw and b.tfw, with the same
      // georeferencing.
      Files.writeString(dir.resolve(image.getFileName().toString().replace(".png", ".tfw")), "0.5\n0\n0\n-0.5\n-9.75\n4.75\n");
    }
    Thread opener = new Thread(() -> new ImportImageWizard("srid"));
    ImportImageWizard wiz = open(opener);
    IIPanelThree three = (IIPanelThree)wiz.iwpThree.getContent();
    IIPanelFour four = (IIPanelFour)wiz.iwpFour.getContent();
    SwingUtilities.invokeAndWait(() -> {
      ((IIPanelOne)wiz.iwpOne.getContent()).wizardValidatePage(null);
      fileNames((IIPanelTwo)wiz.iwpTwo.getContent()).addAll(List.of(images[0].toString(), images[1].toString()));
      wiz.setCurrentPageIndex(3);
      ((JCheckBox)field(three, "sridToallBox")).setSelected(false);
      // With sridToallBox cleared, this SRID goes to the selected first file. After comboFileList
      // moves to index 1, the next call gives the second file 3857.
      three.setSRID(8307);
      ((JComboBox<?>)field(three, "comboFileList")).setSelectedIndex(1);
      three.setSRID(3857);
      wiz.setCurrentPageIndex(4);
      // Pyramid levels are set the same way per file: 1 for the first file, 2 for the second.
      four.setMaxPyramidLevel(1);
      ((JComboBox<?>)field(four, "comboFileList")).setSelectedIndex(1);
      four.setMaxPyramidLevel(2);
      wiz.setCurrentPageIndex(5);
    });
    wiz.wizardFinished(null);
    assertTrue(wiz.isSuccessful());
    SwingUtilities.invokeAndWait(() -> wiz.wDialog.dispose());
    opener.join(5000);

    try (Connection conn = DSManager.get("srid").getConnection(); Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("select t.georaster.spatialextent from georaster_table t order by georid"))
    {
      for (int srid : new int[] { 8307, 3857 })
      {
        assertTrue(rs.next());
        assertEquals(srid, JGeometry.load((STRUCT)rs.getObject(1)).getSRID());
      }
    }
    // The highest pyramid level stored per raster, in raster id order, should be 1 then 2.
    try (Connection conn = DSManager.get("srid").getConnection(); Statement st = conn.createStatement();
         ResultSet rs = st.executeQuery("select max(pyramidlevel) from rdt_geor group by rasterid order by rasterid"))
    {
      for (int level = 1; level <= 2; level++)
      {
        assertTrue(rs.next());
        assertEquals(level, rs.getInt(1));
      }
    }
  }

  /**
   * Starts the opener and checks every 50 ms, up to 200 times or about 10 seconds, for a showing
   * WizardDialog whose component tree holds an ImportImageWizard. The test fails when none
   * appears.
   */
  private static ImportImageWizard open(Thread opener) throws InterruptedException
  {
    opener.start();
    ImportImageWizard wizard = null;
    for (int i = 0; i < 200 && wizard == null; i++)
    {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof WizardDialog && w.isShowing())
          wizard = (ImportImageWizard)find(w, ImportImageWizard.class);
    }
    assertNotNull(wizard);
    return wizard;
  }

  @SuppressWarnings("unchecked")
  private static List<String> fileNames(IIPanelTwo panel)
  {
    return (List<String>)field(panel, "fileNames");
  }

  /**
   * Reads a field declared by the object's runtime class itself, not an inherited one, opening
   * access first. A missing field or refused access becomes an IllegalStateException.
   */
  private static Object field(Object o, String name)
  {
    try
    {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Pre-order search that, unlike the one in GeometryTablePreviewTest, tests the starting
   * component itself before its children; it returns null when nothing matches.
   */
  private static Component find(Component c, Class<?> type)
  {
    if (type.isInstance(c))
      return c;
    if (c instanceof Container)
      for (Component child : ((Container)c).getComponents())
      {
        Component found = find(child, type);
        if (found != null)
          return found;
      }
    return null;
  }
}
