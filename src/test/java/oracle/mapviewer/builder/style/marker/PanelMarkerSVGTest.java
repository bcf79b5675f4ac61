/*
 * Two panel checks without a data source. The SVG preview label is painted into an image and its
 * center pixel is sampled. The marker type panel is switched from vector to TrueType by clicking
 * its localized radio button.
 */
package oracle.mapviewer.builder.style.marker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.mapviewer.builder.messages.MessagesBundle;

import org.junit.jupiter.api.Test;

/**
 * The marker editor's SVG preview fits the loaded SVG to the preview, and a change of marker type
 * marks the editor modified.
 */
public class PanelMarkerSVGTest
{
  @Test
  public void previewScalesTheViewBoxToTheSvgSize() throws Exception
  {
    PanelMarkerSVG panel = new PanelMarkerSVG();
    // a red square filling a 10x10 view box, drawn at 100x100
    panel.setRawSVG("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\" viewBox=\"0 0 10 10\">"
                    + "<rect x=\"0\" y=\"0\" width=\"10\" height=\"10\" fill=\"red\"/></svg>");
    // Sizing and laying out the panel gives the preview label a nonzero size, which the image
    // below is made from.
    panel.setSize(390, 215);
    panel.doLayout();
    JLabel preview = null;
    for (Component c : panel.getComponents())
      if (c instanceof JLabel)
        preview = (JLabel)c;
    BufferedImage img = new BufferedImage(preview.getWidth(), preview.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    preview.paint(g);
    g.dispose();
    // The 10x10 rectangle covers the whole view box, so once the view box is fitted the preview's
    // center pixel is red.
    assertEquals(Color.red.getRGB(), img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
  }

  @Test
  public void switchingFromVectorToTrueTypeMarksTheTypeModified()
  {
    MarkerTypeOptionPanel panel = new MarkerTypeOptionPanel("Marker");
    panel.setAsVectorMarker();
    panel.setActive(true);
    // The button is matched by its message text, so the test follows the current locale's bundle.
    for (Component c : panel.getComponents())
      if (c instanceof JRadioButton && MessagesBundle.getMessage("Label_ttf_symbol").equals(((JRadioButton)c).getText()))
        ((JRadioButton)c).doClick();
    assertTrue(panel.isTTFMarkerSelected());
    assertTrue(panel.isModified());
  }
}
