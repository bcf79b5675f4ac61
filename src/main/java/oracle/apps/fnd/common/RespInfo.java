/*
 * Holds the ids, key and name of a responsibility, and optionally its security group and version
 * flag.
 */
package oracle.apps.fnd.common;

/**
 * A responsibility a user holds, with its security group.
 */
public class RespInfo
{
  private int mAppId;
  private int mRespId;
  private String mRespKey;
  private String mRespName;
  /**
   * Stays -1, and the key stays null, when the four-argument constructor is used.
   */
  private int mSecGpId = -1;
  private String mSecGpKey;
  /**
   * No constructor sets it; it is null until setVersion is called.
   */
  private String mVersion;

  public RespInfo(int pAppId, int pRespId, String pRespKey, String pRespName)
  {
    mAppId = pAppId;
    mRespId = pRespId;
    mRespKey = pRespKey;
    mRespName = pRespName;
  }

  public RespInfo(int pAppId, int pRespId, String pRespKey, String pRespName, int pSecGpId,
                  String pSecGpKey)
  {
    this(pAppId, pRespId, pRespKey, pRespName);
    mSecGpId = pSecGpId;
    mSecGpKey = pSecGpKey;
  }

  public int getAppId()
  {
    return mAppId;
  }

  public int getRespId()
  {
    return mRespId;
  }

  public String getRespKey()
  {
    return mRespKey;
  }

  public String getRespName()
  {
    return mRespName;
  }

  public int getSecurityGroupId()
  {
    return mSecGpId;
  }

  public String getSecurityGroupKey()
  {
    return mSecGpKey;
  }

  /** The version flag of the responsibility (4 forms, W web, ...). */
  public String getVersion()
  {
    return mVersion;
  }

  public void setVersion(String pVersion)
  {
    mVersion = pVersion;
  }
}
