package oracle.apps.fnd.common;

/**
 * Texts of the messages of the applications, by application short name and message name.
 */
public interface ResourceStore
{
  /**
   * The text of a resource, or its name when none is found.
   */
  String getResourceText(String pAppName, String pResName);

  /**
   * The number of a resource, or -1 when none is found.
   */
  int getResourceID(String pAppName, String pResName);
}
