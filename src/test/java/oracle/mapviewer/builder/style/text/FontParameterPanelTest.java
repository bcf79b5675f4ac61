/*
 * Checks on the event thread that FontParameterPanel, given the available TrueType font names,
 * maps a stored name in different case to the listed name, which getStyleFontText then returns.
 */
package oracle.mapviewer.builder.style.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A text style's TrueType font is selected in the list whatever the case of its stored name. */
public class FontParameterPanelTest
{
  @Test
  public void storedFontNameSelectsTheListedFont() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      FontParameterPanel panel = new FontParameterPanel();
      panel.setAvailableTTFs(new String[] { "ARIAL_UNI", "MAP_SYMBOLS" });
      panel.setStyleFontText("Map_Symbols");
      assertEquals("MAP_SYMBOLS", panel.getStyleFontText());
    });
  }
}
