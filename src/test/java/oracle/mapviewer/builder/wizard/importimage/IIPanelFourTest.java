/*
 * Builds IIPanelFour without a parent and changes its check boxes, file combo and quality spinner
 * through the Swing components themselves. The panel's getters then read back the per-file
 * choices. The check boxes are looked up by their text from MessagesBundle, and the combo by its
 * first item.
 */
package oracle.mapviewer.builder.wizard.importimage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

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
    // A newly added file starts with the pyramid box ticked, and each click flips the flag stored
    // for file 0.
    assertTrue(panel.isPyramidSelected(0));
    JCheckBox pyramid = (JCheckBox)find(panel, MessagesBundle.getMessage("Label_pyramid_levels"));
    pyramid.doClick();
    assertFalse(panel.isPyramidSelected(0));
    pyramid.doClick();
    assertTrue(panel.isPyramidSelected(0));
  }

  @Test
  public void paddingChoiceIsKeptWhenSwitchingFiles()
  {
    IIPanelFour panel = new IIPanelFour(null);
    panel.setImageFiles(new String[] { "/data/a.tif", "/data/b.tif" });
    panel.setCurFile(0);
    ((JCheckBox)find(panel, MessagesBundle.getMessage("Checkbox_apply_optimal_padding"))).doClick();
    // Switching the file combo to b.tif and back to a.tif must reload a.tif's choices, which are
    // checked both in the box and in its stored storage parameters.
    JComboBox files = find(panel, JComboBox.class, "/data/a.tif");
    files.setSelectedIndex(1);
    files.setSelectedIndex(0);
    assertTrue(panel.isOptimalPaddingSelected());
    assertTrue(panel.getStorageParameters("/data/a.tif").getOptimalPaddingFlag());
  }

  @Test
  public void qualityCanBeRaisedAfterSwitchingBackToACompressedFile()
  {
    IIPanelFour panel = new IIPanelFour(null);
    panel.setImageFiles(new String[] { "/data/a.tif", "/data/b.tif" });
    panel.setCurFile(0);
    ((JCheckBox)find(panel, MessagesBundle.getMessage("Checkbox_apply_compression"))).doClick();
    JComboBox files = find(panel, JComboBox.class, "/data/a.tif");
    files.setSelectedIndex(1);
    files.setSelectedIndex(0);
    JSpinner quality = find(panel, JSpinner.class, null);
    // Compression was ticked for a.tif before switching away; after switching back, one step up on
    // the spinner must give 76.
    quality.setValue(quality.getNextValue());
    assertEquals(76, panel.getCompressionQuality());
  }

  /**
   * Depth-first search returning the first component of the given type. A non-null firstItem also
   * requires the match to be a JComboBox whose item 0 equals it, since the cast is unconditional.
   */
  private static <T extends Component> T find(Component c, Class<T> type, Object firstItem)
  {
    if (type.isInstance(c) && (firstItem == null || firstItem.equals(((JComboBox)c).getItemAt(0))))
      return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container)c).getComponents())
      {
        T found = find(child, type, firstItem);
        if (found != null)
          return found;
      }
    return null;
  }

  /**
   * Finds a check box by exact text match, so a changed bundle string makes the lookup return
   * null.
   */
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
