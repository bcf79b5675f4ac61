package oracle.mapviewer.builder.wizard.importimage;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;

import oracle.mapviewer.builder.messages.MessagesBundle;

import org.junit.jupiter.api.Test;

/**
 * The import image job's storage page: the pyramid box decides whether the import builds
 * pyramid levels for the file.
 */
public class IIPanelFourTest
{
  @Test
  public void untickedPyramidBoxBuildsNoPyramid()
  {
    IIPanelFour panel = new IIPanelFour(null);
    panel.setImageFiles(new String[] { "/data/a.tif" });
    assertTrue(panel.isPyramidSelected(0));
    JCheckBox pyramid = (JCheckBox)find(panel, MessagesBundle.getMessage("Label_pyramid_levels"));
    pyramid.doClick();
    assertFalse(panel.isPyramidSelected(0));
    pyramid.doClick();
    assertTrue(panel.isPyramidSelected(0));
  }

  private static Component find(Component c, String text)
  {
    if (c instanceof JCheckBox && text.equals(((JCheckBox)c).getText()))
      return c;
    if (c instanceof Container)
      for (Component child : ((Container)c).getComponents())
      {
        Component found = find(child, text);
        if (found != null)
          return found;
      }
    return null;
  }
}
