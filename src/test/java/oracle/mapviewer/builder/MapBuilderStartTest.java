/*
 * Runs main with only a -config path in a new temporary folder. It then checks on the event thread
 * that the main window's menu bar holds six menus whose titles match the message bundle keys in
 * order, and that the preferences file was created.
 */
package oracle.mapviewer.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.messages.MessagesBundle;

import org.junit.jupiter.api.Test;

/** Starts the builder program as a user would (no database connected) and checks its main window. */
public class MapBuilderStartTest {

  @Test
  public void mainOpensTheWindowWithItsMenus() throws Exception {
    // The file does not exist yet, so the exists check at the end can only pass if main creates
    // it.
    File config = new File(Files.createTempDirectory("mbstart").toFile(), "prefs.xml");
    MapBuilder.main(new String[] {"-config", config.getPath()});
    MapBuilder m = (MapBuilder) GlobalContext.getMainApplication();
    assertNotNull(m);
    final String[] titles = new String[6];
    // The menu titles are copied out on the event thread and compared afterwards on the test
    // thread.
    SwingUtilities.invokeAndWait(() -> {
      JMenuBar bar = m.getJMenuBar();
      assertEquals(6, bar.getMenuCount());
      for (int i = 0; i < 6; i++)
        titles[i] = bar.getMenu(i).getText();
    });
    String[] keys = {"File_menu", "Edit_menu", "View_menu", "Tools_menu", "Window_menu", "Help_menu"};
    for (int i = 0; i < keys.length; i++)
      assertEquals(MessagesBundle.getMessage(keys[i]), titles[i]);
    // the first run writes the default preferences file
    assertEquals(true, config.exists());
    SwingUtilities.invokeAndWait(m::dispose);
  }
}
