/*
 * Looks up engine messages by code in a resource bundle that is loaded once when the class
 * initializes. getMsg puts the code in front of the text and falls back to the bare code when the
 * bundle has no entry for it.
 */
package oracle.sdovis;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The map engine's messages (oracle/sdovis/resource/RSBundle.properties), by code.
 */
public class RSBundle {

  private static final ResourceBundle bundle = ResourceBundle.getBundle("oracle.sdovis.resource.RSBundle");

  private RSBundle() {
  }

  /** The message of the code, prefixed by the code; the code alone when it is unknown. */
  public static String getMsg(String code) {
    try {
      return code + ": " + bundle.getString(code);
    } catch (MissingResourceException e) {
      return code;
    }
  }
}
