/*
 * Loads the bundle once, when the class is first used, for the locale current at that moment.
 */
package oracle.mapviewer.builder.messages;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads the ErrorMessages bundle of the default locale and gives the message of an error code,
 * such as "MAPVIEWER-02000".
 */
public class ErrorMessagesBundle
{
  private static ResourceBundle messages =
      ResourceBundle.getBundle("oracle.mapviewer.builder.messages.ErrorMessages",
                               Locale.getDefault());

  public static String getMsg(String key)
  {
    // An unknown key throws MissingResourceException instead of returning null.
    return messages.getString(key);
  }
}
