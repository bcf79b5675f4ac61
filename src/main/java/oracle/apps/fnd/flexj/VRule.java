/*
 * Holds a validation rule on a value attribute and decides whether one attribute value passes it.
 */
package oracle.apps.fnd.flexj;

import oracle.apps.fnd.common.Message;

/**
 * A validation rule on a value attribute: an include rule accepts only values whose attribute is
 * one of the values, an exclude rule refuses them. A refused value reports the error message.
 */
public class VRule
{
  private Qualifier qualifier;
  private boolean includeRule;
  private String[] values;
  private Message errorMessage;

  public VRule(Qualifier qualifier, boolean includeRule, String[] values, Message errorMessage)
  {
    this.qualifier = qualifier;
    this.includeRule = includeRule;
    // A null list becomes empty, so an include rule then refuses every value and an exclude rule
    // accepts every value.
    this.values = values == null ? new String[0] : values;
    this.errorMessage = errorMessage;
  }

  public Qualifier getQualifier() { return qualifier; }
  public boolean isIncludeRule() { return includeRule; }
  public String[] getValues() { return values; }
  public Message getErrorMessage() { return errorMessage; }

  /**
   * True when the attribute value passes the rule.
   */
  public boolean isValueValid(String qualifierValue)
  {
    boolean listed = false;
    // A null entry matches a null attribute value, and the loop stops at the first match.
    for (int i = 0; i < values.length && !listed; i++)
      listed = values[i] == null ? qualifierValue == null : values[i].equals(qualifierValue);
    return includeRule ? listed : !listed;
  }
}
