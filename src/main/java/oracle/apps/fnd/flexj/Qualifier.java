/*
 * Identifies a value attribute by application, key flexfield, flexfield qualifier and segment
 * qualifier, with an optional default. Equality and hashing treat every summary flag alike, so a
 * lookup such as Value.getQualifierValue finds one whatever flexfield it came with.
 */
package oracle.apps.fnd.flexj;

/**
 * A value attribute of a segment value: the segment qualifier of a flexfield qualifier of a key
 * flexfield, or the summary flag. Two qualifiers are equal when they name the same attribute;
 * every summary flag qualifier is the same.
 */
public class Qualifier
{
  private static final String SUMMARY_FLAG = "SUMMARY_FLAG";

  private String appShortName;
  private String keyFlexfieldCode;
  private String flexfieldQualifierName;
  private String segmentQualifierName;
  private String defaultValue;

  public Qualifier(String appShortName, String keyFlexfieldCode, String flexfieldQualifierName,
                   String segmentQualifierName)
  {
    // The public constructor gives no default value; the default takes no part in equality.
    this(appShortName, keyFlexfieldCode, flexfieldQualifierName, segmentQualifierName, null);
  }

  Qualifier(String appShortName, String keyFlexfieldCode, String flexfieldQualifierName,
            String segmentQualifierName, String defaultValue)
  {
    this.appShortName = appShortName;
    this.keyFlexfieldCode = keyFlexfieldCode;
    this.flexfieldQualifierName = flexfieldQualifierName;
    this.segmentQualifierName = segmentQualifierName;
    this.defaultValue = defaultValue;
  }

  public String getAppShortName() { return appShortName; }
  public String getKeyFlexfieldCode() { return keyFlexfieldCode; }
  public String getFlexfieldQualifierName() { return flexfieldQualifierName; }
  public String getSegmentQualifierName() { return segmentQualifierName; }
  public String getDefaultValue() { return defaultValue; }

  public boolean isSummaryFlag()
  {
    // A summary flag has no flexfield qualifier, and both null and "" count as none.
    return SUMMARY_FLAG.equals(segmentQualifierName)
           && (flexfieldQualifierName == null || flexfieldQualifierName.length() == 0);
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Qualifier))
      return false;
    Qualifier q = (Qualifier)o;
    // When either side is a summary flag the other fields are ignored, and a summary flag never
    // equals an ordinary qualifier.
    if (isSummaryFlag() || q.isSummaryFlag())
      return isSummaryFlag() && q.isSummaryFlag();
    return same(appShortName, q.appShortName) && same(keyFlexfieldCode, q.keyFlexfieldCode)
           && same(flexfieldQualifierName, q.flexfieldQualifierName)
           && same(segmentQualifierName, q.segmentQualifierName);
  }

  public int hashCode()
  {
    if (isSummaryFlag())
      return SUMMARY_FLAG.hashCode();
    // Only two of the four fields compared by equals are hashed, so equal qualifiers always hash
    // alike. String.valueOf turns a null name into "null".
    return String.valueOf(flexfieldQualifierName).hashCode() * 31
           + String.valueOf(segmentQualifierName).hashCode();
  }

  private static boolean same(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }

  public String toString()
  {
    return appShortName + "." + keyFlexfieldCode + "." + flexfieldQualifierName + "."
           + segmentQualifierName;
  }
}
