/*
 * Checks texts from the message bundles: the main window menu labels and a formatted message with
 * its argument filled in. It also checks an error message looked up by code while the default
 * locale is English.
 */
package oracle.mapviewer.builder.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class MessagesBundleTest
{
  @Test
  void mainWindowMenusHaveTheirTexts()
  {
    assertEquals("File", MessagesBundle.getMessage("File_menu"));
    assertEquals("Edit", MessagesBundle.getMessage("Edit_menu"));
    assertEquals("View", MessagesBundle.getMessage("View_menu"));
    assertEquals("Tools", MessagesBundle.getMessage("Tools_menu"));
    assertEquals("Window", MessagesBundle.getMessage("Window_menu"));
    assertEquals("Help", MessagesBundle.getMessage("Help_menu"));
    // Only non-emptiness is checked here, so any wording of this item passes.
    assertFalse(MessagesBundle.getMessage("Newconnection_menuitem").isEmpty());
  }

  @Test
  void formattedMessagesPlaceTheirArguments()
  {
    assertEquals("A style named V.DOTS already exists.",
                 MessagesBundle.getFormattedMessage("format_Style_exists", "V.DOTS"));
  }

  @Test
  void errorMessagesDefaultToEnglish()
  {
    // The default locale is JVM-wide, so it is restored in finally to keep other tests from
    // running under English.
    Locale old = Locale.getDefault();
    Locale.setDefault(Locale.ENGLISH);
    try
    {
      assertEquals("No database connection is loaded.",
                   ErrorMessagesBundle.getMsg("MAPVIEWER-02000"));
    }
    finally
    {
      Locale.setDefault(old);
    }
  }
}
