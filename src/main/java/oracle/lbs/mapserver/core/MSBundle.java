/*
 * Loads the bundle once, when the class is initialized, so a missing bundle fails then. getMsg
 * throws a MissingResourceException for an unknown key.
 */
package oracle.lbs.mapserver.core;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads the MSMessages bundle of the map server in the default locale and gives the message of an
 * error code, such as "MAPVIEWER-06052".
 */
public class MSBundle
{
  private static ResourceBundle messages =
      ResourceBundle.getBundle("oracle.lbs.mapserver.core.MSMessages", Locale.getDefault());

  public static String getMsg(String key)
  {
    return messages.getString(key);
  }
}
