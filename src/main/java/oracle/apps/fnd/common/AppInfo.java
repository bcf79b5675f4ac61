/*
 * Immutable value holder for one application: numeric ID, short name, name and base path, set once
 * at construction and read through getters without validation.
 */
package oracle.apps.fnd.common;

/**
 * An application registered in FND_APPLICATION.
 */
public class AppInfo
{
  private int mId;
  private String mShortName;
  private String mName;
  private String mBasePath;

  public AppInfo(int pId, String pShortName, String pName, String pBasePath)
  {
    mId = pId;
    mShortName = pShortName;
    mName = pName;
    mBasePath = pBasePath;
  }

  public int getId()
  {
    return mId;
  }

  public String getShortName()
  {
    return mShortName;
  }

  public String getName()
  {
    return mName;
  }

  public String getBasePath()
  {
    return mBasePath;
  }
}
