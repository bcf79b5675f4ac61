/*
 * Holds one language row with its NLS settings and installed flag. The ISO language is kept apart
 * from the constructor fields.
 */
package oracle.apps.fnd.common;

/**
 * A language of FND_LANGUAGES.
 */
public class LangInfo
{
  private String mLangCode;
  private String mNLSLanguage;
  private String mNLSTerritory;
  private String mNLSCodeset;
  private String mDescription;
  private String mInstalledFlag;
  /**
   * The constructor does not set this field; it stays null until setISOLanguage is called.
   */
  private String mISOLanguage;

  public LangInfo(String pLangCode, String pNLSLanguage, String pNLSTerritory,
                  String pNLSCodeset, String pDescription, String pInstalledFlag)
  {
    // Values are stored as given, with no check; null fields stay null.
    mLangCode = pLangCode;
    mNLSLanguage = pNLSLanguage;
    mNLSTerritory = pNLSTerritory;
    mNLSCodeset = pNLSCodeset;
    mDescription = pDescription;
    mInstalledFlag = pInstalledFlag;
  }

  public String getLangCode()
  {
    return mLangCode;
  }

  public String getNLSLanguage()
  {
    return mNLSLanguage;
  }

  public String getNLSTerritory()
  {
    return mNLSTerritory;
  }

  public String getNLSCodeset()
  {
    return mNLSCodeset;
  }

  public String getDescription()
  {
    return mDescription;
  }

  /** I for installed, B for base, D for disabled. */
  public String getInstalledFlag()
  {
    return mInstalledFlag;
  }

  public String getISOLanguage()
  {
    return mISOLanguage;
  }

  public void setISOLanguage(String pISOLanguage)
  {
    mISOLanguage = pISOLanguage;
  }
}
