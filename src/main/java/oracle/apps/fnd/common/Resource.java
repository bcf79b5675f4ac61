/*
 * Names one message, by application short name and message name, as a fixed pair.
 */
package oracle.apps.fnd.common;

/**
 * The name of a message of an application, for loading it into a resource store.
 */
public class Resource
{
  private String mAppShortName;
  private String mResourceName;

  public Resource(String pAppShortName, String pResourceName)
  {
    mAppShortName = pAppShortName;
    mResourceName = pResourceName;
  }

  public String getAppShortName()
  {
    return mAppShortName;
  }

  public String getResourceName()
  {
    return mResourceName;
  }
}
