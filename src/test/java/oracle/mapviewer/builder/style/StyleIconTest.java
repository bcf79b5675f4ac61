/*
 * Paints StyleIcon previews into images the same size as the icon and checks pixels. For an area
 * style it checks the fill at the centre, the border at the side and the background at a corner;
 * for a line style, its marker on the sample line. A wrapped text style is painted to check that
 * painting leaves the model's alignment hint unset.
 */
package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.AreaStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The style editors' preview draws an area style's fill color and plain border, and a line style's marker. */
public class StyleIconTest
{
  @Test
  public void areaStylePreviewShowsFillAndBorder()
  {
    StyleArea style = new StyleArea();
    AreaStyleModel model = (AreaStyleModel)style.getModel();
    model.setFillColor(Color.green);
    model.setBorderColor(Color.blue);
    model.setBorderWidth(2);
    // The icon and the image are both 100x60, so icon coordinates map one to one onto pixels.
    StyleIcon icon = new StyleIcon(100, 60);
    icon.setBackgroundColor(Color.white);
    icon.setStyle(style);
    BufferedImage img = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    assertEquals(Color.green.getRGB(), img.getRGB(50, 30));
    // At the same height as the centre, x=15 is expected to fall on the blue border, and (3,3) on
    // the white background outside the drawn shape.
    assertEquals(Color.blue.getRGB(), img.getRGB(15, 30));
    assertEquals(Color.white.getRGB(), img.getRGB(3, 3));
  }

  @Test
  public void lineStylePreviewShowsItsMarker()
  {
    MarkerStyleModel marker = new MarkerStyleModel();
    marker.setMarkerType(MarkerStyleModel.MARKER_CIRCLE);
    marker.setVectorFillColor(Color.red);
    StyleLine style = new StyleLine();
    style.setMarkerStyle(new StyleMarker(marker));
    StyleIcon icon = new StyleIcon(100, 60);
    icon.setStyle(style);
    BufferedImage img = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    // the sample line runs across the middle; its marker sits on it
    assertEquals(Color.red.getRGB(), img.getRGB(50, 28));
  }

  @Test
  public void wrappedTextPreviewLeavesTheStylesAlignmentUnset()
  {
    TextStyleModel model = new TextStyleModel();
    // With auto wrap on, the preview draws wrapped text, yet the assertion below requires that the
    // multiline alignment hint is not written into the model.
    model.setAutoTextWrap(true);
    StyleIcon icon = new StyleIcon(100, 60);
    icon.setStyle(new StyleText(model));
    BufferedImage img = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    assertNull(model.getLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN));
  }
}
