/*
 * Two independent checks. A style picker limited to TTF finds a font registered for SCOTT. An area
 * editor that opens a stored style, then fails to open one from an unregistered data source, still
 * saves its edited description to the first source.
 */
package oracle.mapviewer.builder.style;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.style.area.AreaEditor;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The TTF marker panel's Select lists the user's TrueType fonts in the style picker, and a style
 * editor that fails to open another style keeps saving to the open style's data source.
 */
public class StylePickerPanelTest
{
  @TempDir
  Path dir;

  @Test
  public void pickerListsTheUsersTrueTypeFonts()
  {
    StyleManager stymgr = new StyleManager("qa_picker");
    TruetypeFont font = new TruetypeFont();
    font.setName("MAP_SYMBOLS");
    stymgr.addTTFont("SCOTT", "MAP_SYMBOLS", font);
    StylePickerPanel picker = new StylePickerPanel(stymgr, "SCOTT", new String[] { "TTF" });
    assertTrue(picker.setSelectedStyle("SCOTT", "MAP_SYMBOLS", "TTF"));
    assertEquals("MAP_SYMBOLS", picker.getSelectedStyle());
  }

  @Test
  public void failedLoadKeepsSavingToTheOpenStylesDataSource() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    DSManager.registerOracleJdbcDS("own_area", "localhost", "1521", "orcl", "mvdemo", "mvdemo", "thin", 2);
    // The stored style's description, first, is what the later save must replace.
    assertTrue(Methods.insertStyle("own_area", "A.OWN", "AREA", "first",
                                   "<svg><g class=\"area\" style=\"fill:#ff0000\"/></svg>", null));
    SwingUtilities.invokeAndWait(() -> {
      AreaEditor editor = new AreaEditor(null);
      editor.setStyle("own_area", "A.OWN");
      // no_such_source is never registered, so this load cannot succeed.
      editor.setStyle("no_such_source", "A.OTHER");
      editor.setStyleDescription("second");
      editor.setModified(true);
      assertNotNull(editor.updateDB());
    });
    // Read back from own_area, so the assertion holds only if the save went to the first style's
    // source.
    assertEquals("second", Methods.getStyle("own_area", "A.OWN").description);
  }
}
