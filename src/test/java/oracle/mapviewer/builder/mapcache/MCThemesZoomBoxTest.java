/*
 * Sets up a tile layer preview with one theme, four scales and four zoom levels, and gives its
 * draw panel a map already rendered at 1:50000. It then selects the zoom box tool and feeds a
 * press and a release to the panel. After the Swing work, the test waits for the panel's current
 * action to finish and checks the chosen zoom level and the center fields.
 */
package oracle.mapviewer.builder.mapcache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import java.nio.file.Files;

import java.text.NumberFormat;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.sdovis.DBMapMaker;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/**
 * The tile layer preview's zoom box: a box dragged with the zoombox tool becomes the new center,
 * at the deepest level whose scale still shows it.
 */
public class MCThemesZoomBoxTest
{
  @Test
  public void zoomBoxCentersOnTheBoxAtTheLevelThatHoldsIt() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("mczoom").toString());
    DSManager.registerOracleJdbcDS("mczoom", "localhost", "1521", "orcl", "mczoom", "mczoom", "thin", 2);
    MCThemes_PanelPreview[] preview = new MCThemes_PanelPreview[1];
    double[] expected = new double[2];
    SwingUtilities.invokeAndWait(() -> {
      preview[0] = new MCThemes_PanelPreview("mczoom");
      MCThemes_PanelAllThemes themes = new MCThemes_PanelAllThemes();
      MCThemes_MapCacheTheme theme = new MCThemes_MapCacheTheme();
      theme.setName("PARKS");
      themes.getPanelSelectedThemes().loadThemeData(new ArrayList<>(List.of(theme)));
      preview[0].setPanelAllThemes(themes);
      MCThemes_PanelBoundsAndScales bas = new MCThemes_PanelBoundsAndScales("mczoom", new String[0], new String[0]);
      // Scales run from coarsest to finest, so level 1 is 1:20000, the level the assertion below
      // expects.
      bas.getPanelScales().populateTable(new double[] { 40000, 20000, 10000, 5000 });
      preview[0].setPanelBoundsAndScales(bas);
      preview[0].getPanelTool().getPanelCenterAndZoomLevel().setNumberOfLevels(4);
      MCThemes_PanelDraw draw = preview[0].getDrawPanel();
      draw.setSize(100, 100);
      // a full-extent view at 1:50000 of the area inside the 2-pixel border
      DBMapMaker mm = new DBMapMaker("mczoom");
      mm.setDeviceSize(0, 0, 96, 96);
      try
      {
        draw.mapImage = mm.renderMapWithScale(0, 0, 50000);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
      draw.mapMaker = mm;
      // The box spans (40,40) to (60,64), so its center is (50,52). Its ground point, found
      // through the same map maker, is what the center fields should show.
      mm.inverse(new int[] { 50, 52 }, expected);
      preview[0].getPanelTool().zoomBox.doClick();
      // a 20 by 24 pixel box: 1:50000 * 24 / 96 = 1:12500, which 1:20000 holds and 1:10000 not
      draw.dispatchEvent(new MouseEvent(draw, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                                        40, 40, 1, false, MouseEvent.BUTTON1));
      draw.dispatchEvent(new MouseEvent(draw, MouseEvent.MOUSE_RELEASED, 0, 0, 60, 64, 1, false,
                                        MouseEvent.BUTTON1));
    });
    MCThemes_PanelDraw draw = preview[0].getDrawPanel();
    // Polls every 20 ms for at most 15 seconds until an action exists and is done; on timeout the
    // assertions run anyway.
    for (long end = System.currentTimeMillis() + 15000;
         (draw.currentAction == null || !draw.currentAction.isDone()) && System.currentTimeMillis() < end; )
      Thread.sleep(20);

    MCThemes_PanelCenterXYZoom center = preview[0].getPanelTool().getPanelCenterAndZoomLevel();
    // The center fields hold text, so they are parsed with the default locale's number format
    // before the 1e-3 comparison.
    NumberFormat nf = NumberFormat.getInstance();
    assertEquals(1, center.getSelectedZoomLevel());
    assertEquals(expected[0], nf.parse(center.getCenterX()).doubleValue(), 1e-3);
    assertEquals(expected[1], nf.parse(center.getCenterY()).doubleValue(), 1e-3);
  }
}
