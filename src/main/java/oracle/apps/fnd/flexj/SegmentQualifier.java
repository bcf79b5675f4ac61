/*
 * Holds one segment qualifier's definition as read-only values: its name, the combinations column
 * for its derived value, its lookup type, its default, and a derivation rule code with two rule
 * values.
 */
package oracle.apps.fnd.flexj;

/**
 * A segment qualifier of a flexfield qualifier: the value attribute it gives segment values,
 * with the column of the combinations table that holds its derived value.
 */
public class SegmentQualifier
{
  private String name;
  private String applicationColumnName;
  private String lookupType;
  private String defaultValue;
  private String derivationRuleCode;
  private String derivationRuleValue1;
  private String derivationRuleValue2;

  /**
   * Built only within the package. Every field is set here and none has a setter, so an instance
   * never changes after construction.
   */
  SegmentQualifier(String name, String applicationColumnName, String lookupType,
                   String defaultValue, String derivationRuleCode, String derivationRuleValue1,
                   String derivationRuleValue2)
  {
    this.name = name;
    this.applicationColumnName = applicationColumnName;
    this.lookupType = lookupType;
    this.defaultValue = defaultValue;
    this.derivationRuleCode = derivationRuleCode;
    this.derivationRuleValue1 = derivationRuleValue1;
    this.derivationRuleValue2 = derivationRuleValue2;
  }

  public String getName() { return name; }
  public String getApplicationColumnName() { return applicationColumnName; }
  public String getLookupType() { return lookupType; }
  public String getDefaultValue() { return defaultValue; }
  public String getDerivationRuleCode() { return derivationRuleCode; }
  public String getDerivationRuleValue1() { return derivationRuleValue1; }
  public String getDerivationRuleValue2() { return derivationRuleValue2; }
}
