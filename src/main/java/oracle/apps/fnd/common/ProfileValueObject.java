/*
 * Wraps a single cached profile string so that a lookup can tell a cached null apart from nothing
 * cached.
 */
package oracle.apps.fnd.common;

/**
 * A cached profile value; the value may be null, meaning none is set at that level.
 */
class ProfileValueObject
{
  private String mValue;

  ProfileValueObject(String pValue)
  {
    mValue = pValue;
  }

  String getValue()
  {
    return mValue;
  }
}
