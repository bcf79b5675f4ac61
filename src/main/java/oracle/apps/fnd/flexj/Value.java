/*
 * Records one segment value as a ValueSet validated it: its forms, dates, attribute values and a
 * TriValue for each check. Segment.setInputValue fills it unchecked, clear makes every check
 * UNKNOWN, and setNull makes every check pass. Segment.setStorage reads the flags to decide
 * whether only security refused the value. getStorage and getQualifierValue rely on the value set
 * given through setValueSet.
 */
package oracle.apps.fnd.flexj;

import java.util.Date;

/**
 * The value of a segment as its value set validated it: the value entered, its display form, id
 * and description, its active dates and value attributes, and the outcome of each check (true,
 * false, or unknown when not made).
 */
public class Value
{
  private ValueSet valueSet;
  private String value;
  private String display;
  private String id;
  private String description;
  private Date startDate;
  private Date endDate;
  private String[] qualifierValues;
  private boolean isNull;
  private TriValue formatInvalid = TriValue.UNKNOWN;
  private TriValue outOfRange = TriValue.UNKNOWN;
  private TriValue nonexistent = TriValue.UNKNOWN;
  private TriValue nonunique = TriValue.UNKNOWN;
  private TriValue disabled = TriValue.UNKNOWN;
  private TriValue expired = TriValue.UNKNOWN;
  private TriValue vruled = TriValue.UNKNOWN;
  private TriValue secured = TriValue.UNKNOWN;

  public Value()
  {
    // Starting through clear gives a new Value the same state as one just cleared.
    clear();
  }

  /**
   * Forgets the value and the outcome of every check.
   */
  public void clear()
  {
    // The value set is kept, so a cleared Value still knows whether storage means the id.
    value = null;
    display = null;
    id = null;
    description = null;
    startDate = null;
    endDate = null;
    qualifierValues = null;
    isNull = true;
    formatInvalid = outOfRange = nonexistent = nonunique = TriValue.UNKNOWN;
    disabled = expired = vruled = secured = TriValue.UNKNOWN;
  }

  public ValueSet getValueSet() { return valueSet; }
  void setValueSet(ValueSet valueSet) { this.valueSet = valueSet; }

  public String getValue() { return value; }
  void setValue(String value)
  {
    this.value = value;
    // Blank text counts as null, so "  " has no storage.
    isNull = value == null || value.trim().length() == 0;
  }

  /** Marks the value empty: every check passes. */
  void setNull()
  {
    isNull = true;
    // Unlike clear, which makes the checks UNKNOWN, an empty value is known to pass every check.
    // The text fields are left as they are.
    formatInvalid = outOfRange = nonexistent = nonunique = TriValue.FALSE;
    disabled = expired = vruled = secured = TriValue.FALSE;
  }

  public boolean isNull() { return isNull; }

  public String getDisplay() { return display; }
  void setDisplay(String display) { this.display = display; }

  public String getId() { return id; }
  void setId(String id) { this.id = id; }

  public String getDescription() { return description; }
  void setDescription(String description) { this.description = description; }

  public Date getStartDate() { return startDate; }
  void setStartDate(Date startDate) { this.startDate = startDate; }

  public Date getEndDate() { return endDate; }
  void setEndDate(Date endDate) { this.endDate = endDate; }

  /**
   * The stored form of the value: its id when the value set has ids, else the value; null when
   * empty.
   */
  public String getStorage()
  {
    // The null flag wins: a blank value has no storage even when an id was set.
    if (isNull)
      return null;
    // Without a value set, the value itself is returned.
    if (valueSet != null && valueSet.hasId())
      return id;
    return value;
  }

  /** The values of the value attributes, in the order of the value set's qualifiers. */
  void setQualifierValues(String[] qualifierValues) { this.qualifierValues = qualifierValues; }

  /**
   * The value of a value attribute of the value, or null when the value set has no such
   * attribute or it is not known.
   */
  public String getQualifierValue(Qualifier qualifier)
  {
    if (valueSet == null || qualifierValues == null)
      return null;
    Qualifier[] qualifiers = valueSet.getQualifiers();
    // Attribute values line up with the value set's qualifiers by position, and the loop stops at
    // the shorter array. Qualifier equality lets any summary flag match.
    for (int i = 0; i < qualifiers.length && i < qualifierValues.length; i++)
    {
      if (qualifiers[i].equals(qualifier))
        return qualifierValues[i];
    }
    return null;
  }

  public TriValue isFormatInvalid() { return formatInvalid; }
  void setFormatInvalid(TriValue v) { formatInvalid = v; }
  public TriValue isOutOfRange() { return outOfRange; }
  void setOutOfRange(TriValue v) { outOfRange = v; }
  public TriValue isNonexistent() { return nonexistent; }
  void setNonexistent(TriValue v) { nonexistent = v; }
  public TriValue isNonunique() { return nonunique; }
  void setNonunique(TriValue v) { nonunique = v; }
  public TriValue isDisabled() { return disabled; }
  void setDisabled(TriValue v) { disabled = v; }
  public TriValue isExpired() { return expired; }
  void setExpired(TriValue v) { expired = v; }
  public TriValue isVRuled() { return vruled; }
  void setVRuled(TriValue v) { vruled = v; }
  public TriValue isSecured() { return secured; }
  void setSecured(TriValue v) { secured = v; }
}
