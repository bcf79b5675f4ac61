/*
 * Holds one lookup value as four strings fixed at construction, with read-only accessors.
 */
package oracle.apps.fnd.common;

/**
 * A lookup code of a lookup type, with its meaning and description.
 */
public class LookupObject
{
  private String mLookupType;
  private String mLookupCode;
  private String mMeaning;
  private String mDescription;

  public LookupObject(String pLookupType, String pLookupCode, String pMeaning,
                      String pDescription)
  {
    // No field can change after construction, and null arguments are kept as null.
    mLookupType = pLookupType;
    mLookupCode = pLookupCode;
    mMeaning = pMeaning;
    mDescription = pDescription;
  }

  public String getLookupType()
  {
    return mLookupType;
  }

  public String getLookupCode()
  {
    return mLookupCode;
  }

  public String getMeaning()
  {
    return mMeaning;
  }

  public String getDescription()
  {
    return mDescription;
  }
}
