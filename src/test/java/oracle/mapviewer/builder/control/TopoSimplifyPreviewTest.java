package oracle.mapviewer.builder.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import java.nio.file.Files;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.sdovis.DBMapMaker;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StylingRule;
import oracle.spatial.geometry.JGeometry;

import org.junit.jupiter.api.Test;

/**
 * The topology "Simplify" job's Preview: the simplified edges of the view are drawn over the map
 * in the simplified edge style, and Clear takes them away.
 */
public class TopoSimplifyPreviewTest
{
  @Test
  public void previewDrawsTheSimplifiedEdges() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("tsprev").toString());
    DSManager.registerOracleJdbcDS("tsp", "localhost", "1521", "orcl", "tsp", "tsp", "thin", 2);
    BufferedImage[] shown = new BufferedImage[2];
    SwingUtilities.invokeAndWait(() -> {
      PreviewPanel preview = new PreviewPanel("tsp");
      TopologyThemeDefinition def = new TopologyThemeDefinition();
      def.setStylingRules(new StylingRule[] { new StylingRule() });
      TopoSimplifyParamPanel panel = new TopoSimplifyParamPanel("tsp", "TOPO", null, def);
      panel.setPreviewPanel(preview);

      // the view holds one edge of the topology, with a bend of 0.1 that a threshold of 1 removes
      StyledFeature edge = new StyledFeature();
      edge.setID("1");
      edge.setGeometry(JGeometry.createLinearLineString(new double[] { 0, 0, 5, 0.1, 10, 0, 10, 10 }, 2, 0));
      DBMapMaker mm = new DBMapMaker("tsp");
      mm.setDeviceSize(0, 0, 100, 100);
      mm.addTheme(new LocalTheme("TOPO", List.of(edge)));
      DrawPanel draw = preview.getDrawPanel();
      try
      {
        draw.mapImage = mm.renderMap();
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
      draw.mapMaker = mm;
      // a render still under way: the preview's own render request waits for it
      draw.new MapperThread("run");
      draw.setSize(100, 100);

      ((JTextField)GeometryTablePreviewTest.find(panel, c -> c instanceof JTextField && "0".equals(((JTextField)c).getText()))).setText("1");
      ((JButton)GeometryTablePreviewTest.find(panel, c -> c instanceof JButton && "Preview".equals(((JButton)c).getText()))).doClick();
      shown[0] = paint(draw);
      ((JButton)GeometryTablePreviewTest.find(panel, c -> c instanceof JButton && "Clear".equals(((JButton)c).getText()))).doClick();
      shown[1] = paint(draw);
    });

    assertTrue(blue(shown[0]) > 0);
    assertEquals(0, blue(shown[1]));
  }

  private static BufferedImage paint(DrawPanel draw)
  {
    BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    draw.paint(img.getGraphics());
    return img;
  }

  /** The number of pixels in the simplified edge color. */
  private static int blue(BufferedImage img)
  {
    int n = 0;
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
      {
        Color c = new Color(img.getRGB(x, y));
        if (c.getBlue() > 200 && c.getRed() < 80 && c.getGreen() < 80)
          n++;
      }
    return n;
  }
}
