/*
 * Builds one style of each of four advanced kinds, resolves each against a StyleCache, paints it
 * in a fresh AdvancedStylePreviewPanel into an off-screen image and searches the pixels for that
 * kind's colour. The dot density and collection styles refer to cached styles only by name, so
 * their colours show up only after resolveStyles. The pie chart and heat map carry their colours
 * directly.
 */
package oracle.mapviewer.builder.style;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.StyleCache;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.stylex.AdvancedStyle;
import oracle.sdovis.stylex.CollectionStyle;
import oracle.sdovis.stylex.DotDensityStyle;
import oracle.sdovis.stylex.HeatMapStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;

import org.junit.jupiter.api.Test;

/**
 * The advanced style editors' Preview draws dot density, variable pie chart, collection and heat
 * map styles, each resolved against the style cache as the editors do, in their own colours.
 */
public class AdvancedStylePreviewPanelTest
{
  @Test
  public void previewDrawsEachKindInItsOwnColours()
  {
    StyleCache sc = new StyleCache("none");
    MarkerStyleModel marker = new MarkerStyleModel();
    marker.setMarkerType(MarkerStyleModel.MARKER_CIRCLE);
    marker.setVectorFillColor(Color.green);
    // The green marker and the red color style are cached under the names that the dot density and
    // collection styles refer to.
    sc.put("M.DOT", new StyleMarker(marker));
    sc.put("C.RED", new StyleColor(Color.red, Color.red));
    DotDensityStyle dots = new DotDensityStyle();
    ((DotDensityStyleModel)dots.getModel()).setMarkerStyleName("M.DOT");
    CollectionStyle collection = new CollectionStyle();
    ((CollectionStyleModel)collection.getModel()).addStyle("C.RED", null, null);
    BucketSeries buckets = new BucketSeries();
    buckets.add(new RangedBucket("low", new Field(0), new Field(10)));
    // A single bucket and a single blue slice; blue is the colour looked for in this style's
    // preview.
    VariablePieChartStyle pies =
      new VariablePieChartStyle(buckets, new PieSliceInfo[] { new PieSliceInfo("a", Color.blue) }, 10, 5);
    HeatMapStyle heat = new HeatMapStyle();
    ((HeatMapStyleModel)heat.getModel()).setColorStops(new Color[] { Color.white, Color.magenta });

    AdvancedStyle[] styles = { dots, collection, pies, heat };
    // colours[i] is the expected colour for styles[i]; the two arrays must stay in the same order.
    Color[] colours = { Color.green, Color.red, Color.blue, Color.magenta };
    for (int i = 0; i < styles.length; i++)
    {
      // Resolving comes before the panel gets the style, as in the editors; without it the named
      // marker and color style have no colour to draw.
      styles[i].resolveStyles(sc, null);
      AdvancedStylePreviewPanel panel = new AdvancedStylePreviewPanel();
      panel.setStyle(styles[i]);
      BufferedImage img = new BufferedImage(272, 312, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      // paint is called directly, so the panel is never shown on screen.
      panel.paint(g);
      g.dispose();
      assertTrue(shows(img, colours[i]), "colour of " + styles[i].getClass().getSimpleName());
    }
  }

  /**
   * Scans every pixel and counts a match when the summed absolute channel differences are below 8,
   * which allows for blended edge pixels. For example, against red (255,0,0) the pixel (252,2,1)
   * gives 3+2+1=6 and matches, while (250,3,2) gives 10 and does not.
   */
  private static boolean shows(BufferedImage img, Color c)
  {
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
      {
        Color p = new Color(img.getRGB(x, y));
        if (Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen())
            + Math.abs(p.getBlue() - c.getBlue()) < 8)
          return true;
      }
    return false;
  }
}
