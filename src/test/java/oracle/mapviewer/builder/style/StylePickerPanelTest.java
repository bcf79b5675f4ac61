/*
 * Adds a TrueType font for an owner to a StyleManager, opens a StylePickerPanel limited to the TTF
 * type, and expects selecting that font by owner and name to succeed and be reported back.
 */
package oracle.mapviewer.builder.style;

import oracle.mapviewer.share.style.TruetypeFont;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The TTF marker panel's Select lists the user's TrueType fonts in the style picker. */
public class StylePickerPanelTest
{
  @Test
  public void pickerListsTheUsersTrueTypeFonts()
  {
    StyleManager stymgr = new StyleManager("qa_picker");
    TruetypeFont font = new TruetypeFont();
    font.setName("MAP_SYMBOLS");
    stymgr.addTTFont("SCOTT", "MAP_SYMBOLS", font);
    StylePickerPanel picker = new StylePickerPanel(stymgr, "SCOTT", new String[] { "TTF" });
    // The true result shows the picker found the font in its listing.
    assertTrue(picker.setSelectedStyle("SCOTT", "MAP_SYMBOLS", "TTF"));
    assertEquals("MAP_SYMBOLS", picker.getSelectedStyle());
  }
}
