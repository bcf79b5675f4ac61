package oracle.mapviewer.builder.messages;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class loads the appropriate Messages resource bundle and provides
 * methods to access messages defined in the bundle.
 */
public class MessagesBundle
{
  /**
   * Loaded once, when the class initializes, for the default locale at that moment; later changes
   * to the default locale have no effect here. A missing bundle throws MissingResourceException
   * and makes class initialization fail.
   */
  private static ResourceBundle messages =
      ResourceBundle.getBundle("oracle.mapviewer.builder.messages.Messages",
                               Locale.getDefault());

  private static MessageFormat formatter = null;

  /**
   * Retrieves a message with the given key from the resource bundle.
   * @param key The key for the message.
   * @return The message corresponding to the key in our resource bundle.
   */
  public static String getMessage(String key)
  {
    // An unknown key throws MissingResourceException rather than returning null.
    return messages.getString(key);
  }

  /**
   * Retrieves a formatted message with the given key from the resource bundle.
   * @param formatKey The key for the pattern to be used.
   * @param args The arguments to the formatter.
   * @return The formatted message corresponding to the key in our resource bundle.
   */
  public static String getFormattedMessage(String formatKey, Object args[])
  {
    if (formatter == null)
    {
      formatter = new MessageFormat("");
      formatter.setLocale(Locale.getDefault());
    }

    // Placeholders {0}, {1}, ... take args in order, so "Cannot open {0}" with {"a.gif"} gives
    // "Cannot open a.gif". A single quote in the pattern starts quoted text.
    return MessageFormat.format(messages.getString(formatKey), args);
  }

  /**
   * These overloads pack one to three arguments into the array in order, so arg1 fills {0}.
   */
  public static String getFormattedMessage(String formatKey, Object arg1)
  {
    Object[] args = new Object[1];
    args[0] = arg1;
    return getFormattedMessage(formatKey, args);
  }

  public static String getFormattedMessage(String formatKey, Object arg1,
                                           Object arg2)
  {
    Object[] args = new Object[2];
    args[0] = arg1;
    args[1] = arg2;
    return getFormattedMessage(formatKey, args);
  }

  public static String getFormattedMessage(String formatKey, Object arg1, Object arg2,
                                           Object arg3)
  {
    Object[] args = new Object[3];
    args[0] = arg1;
    args[1] = arg2;
    args[2] = arg3;
    return getFormattedMessage(formatKey, args);
  }
}
