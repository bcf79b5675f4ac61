/*
 * Holds, for one profile option, whether it may be set at the site, application, responsibility
 * and user levels, along with the validation object for its values.
 */
package oracle.apps.fnd.common;

/**
 * The definition of a profile option: the levels it may be set at and its validation.
 */
class ProfileObject
{
  private String mName;
  private boolean mSiteEnabled;
  private boolean mAppEnabled;
  private boolean mRespEnabled;
  private boolean mUserEnabled;
  /**
   * Fixed at construction, with no setter, like the other fields.
   */
  private ProfileValidationObject mValidation;

  ProfileObject(String pName, boolean pSiteEnabled, boolean pAppEnabled, boolean pRespEnabled,
                boolean pUserEnabled, ProfileValidationObject pValidation)
  {
    mName = pName;
    mSiteEnabled = pSiteEnabled;
    mAppEnabled = pAppEnabled;
    mRespEnabled = pRespEnabled;
    mUserEnabled = pUserEnabled;
    mValidation = pValidation;
  }

  String getName()
  {
    return mName;
  }

  boolean isSiteEnabled()
  {
    return mSiteEnabled;
  }

  boolean isAppEnabled()
  {
    return mAppEnabled;
  }

  boolean isRespEnabled()
  {
    return mRespEnabled;
  }

  boolean isUserEnabled()
  {
    return mUserEnabled;
  }

  ProfileValidationObject getProfileValidationObject()
  {
    return mValidation;
  }
}
