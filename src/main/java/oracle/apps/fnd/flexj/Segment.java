/*
 * Holds one flexfield segment's definition and its current Value, and validates values through the
 * segment's ValueSet. Stored values come in through setStorage, which resolves the value set's
 * bind variables with this segment and fills the Value with the outcome of each check. Typed text
 * goes in unchecked through setInputValue. defaultValue picks a default by its type, from a
 * constant, a profile, the clock, a query or another segment of the same flexfield, and stores it
 * through setStorage. Errors go to the flexfield's error stack, or to the context's when the
 * segment has no flexfield.
 */
package oracle.apps.fnd.flexj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ErrorStack;

/**
 * A segment of a flexfield: the column it is kept in, its prompts, whether it is required,
 * shown and secured, its value set, its default, the flexfield qualifiers it carries, and its
 * current value.
 *
 * <p>Default types: C constant, P profile (the default value names it), D current date,
 * T current date and time, S SQL (the default value is a query whose first column of the first
 * row is taken), A segment (the value of the segment whose name the default value is).
 */
public class Segment
{
  private String defaultValue;
  private String defaultType;
  private TableColumn tableColumn;
  private String name;
  private boolean required;
  private boolean secured;
  private boolean displayed;
  private boolean enabled = true;
  private String abovePrompt;
  private String leftPrompt;
  private int displaySize;
  private ValueSet valueSet;
  private Flexfield flexfield;
  private AppsContext appsContext;
  private FlexfieldQualifier[] qualifiers;
  private Value value = new Value();

  /**
   * @param valueSetId the value set of the segment; 0 or less for none (values are then only
   *        limited to the column's size)
   */
  public Segment(String defaultValue, String defaultType, TableColumn tableColumn, String name,
                 boolean required, boolean secured, boolean displayed, String abovePrompt,
                 String leftPrompt, int displaySize, int valueSetId, Flexfield flexfield,
                 AppsContext appsContext, FlexfieldQualifier[] qualifiers)
    throws ValueSetException
  {
    this.defaultValue = defaultValue;
    this.defaultType = defaultType;
    this.tableColumn = tableColumn;
    this.name = name;
    this.required = required;
    this.secured = secured;
    this.displayed = displayed;
    this.abovePrompt = abovePrompt;
    this.leftPrompt = leftPrompt;
    this.displaySize = displaySize;
    this.flexfield = flexfield;
    this.appsContext = appsContext;
    // A null qualifier list becomes empty, so hasQualifier can loop without a null check.
    this.qualifiers = qualifiers == null ? new FlexfieldQualifier[0] : qualifiers;
    ErrorStack errorStack = flexfield == null ? appsContext.getErrorStack()
                                              : flexfield.getErrorStack();
    // Without a value set id, a value set limited only by length is made. The limit is the
    // column's size, or the display size when there is no column, as for the alias segment.
    if (valueSetId > 0)
      valueSet = new ValueSet(valueSetId, secured, appsContext, errorStack);
    else
      valueSet = new ValueSet(tableColumn == null ? displaySize : tableColumn.getSize(),
                              appsContext, errorStack);
    // The Value needs the value set to tell whether storage means the id or the value itself.
    value.setValueSet(valueSet);
  }

  public String getName() { return name; }
  public TableColumn getTableColumn() { return tableColumn; }
  public boolean isRequired() { return required; }
  public boolean isSecured() { return secured; }
  public boolean isDisplayed() { return displayed; }
  public String getAbovePrompt() { return abovePrompt; }
  public String getLeftPrompt() { return leftPrompt; }
  public int getDisplaySize() { return displaySize; }
  public String getDefaultValue() { return defaultValue; }
  public String getDefaultType() { return defaultType; }
  public ValueSet getValueSet() { return valueSet; }
  public Flexfield getFlexfield() { return flexfield; }
  public AppsContext getAppsContext() { return appsContext; }
  public Value getValue() { return value; }

  /** Whether stored values set on the segment are validated (setCCID). */
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public FlexfieldQualifier[] getFlexfieldQualifiers() { return qualifiers; }

  /** True when the segment carries the flexfield qualifier of that name. */
  public boolean hasQualifier(String flexfieldQualifierName)
  {
    for (int i = 0; i < qualifiers.length; i++)
      if (qualifiers[i].getName().equals(flexfieldQualifierName))
        return true;
    return false;
  }

  public void setStatementSavingEnabled(boolean enabled)
  {
    valueSet.setStatementSavingEnabled(enabled);
  }

  /**
   * Sets and validates a stored value (an id when the value set has ids).
   * @return true when the value is valid
   */
  public boolean setStorage(String storage)
  {
    return setStorage(storage, true);
  }

  /**
   * Sets and validates a stored value; with checkSecurity false a value refused only by value
   * security is still taken as valid, as for combinations already stored.
   * @return true when the value is valid
   */
  public boolean setStorage(String storage, boolean checkSecurity)
  {
    ErrorStack errorStack = flexfield == null ? appsContext.getErrorStack()
                                              : flexfield.getErrorStack();
    BindVariable[] bindVars = valueSet.getBindVariables();
    // The value set's bind variables are resolved with this segment before each check, not once at
    // construction.
    for (int i = 0; i < bindVars.length; i++)
      bindVars[i].resolve(this);
    boolean valid;
    try
    {
      if (valueSet.hasId())
        valid = valueSet.isIdValid(storage, bindVars, value, errorStack);
      else
        valid = valueSet.isValueValid(storage, bindVars, value, errorStack);
    }
    catch (ValueSetException e)
    {
      // A value set failure makes the value invalid, just as a failed check does.
      return false;
    }
    // Security is waived only when it is the sole failure known. Every other check must be FALSE,
    // so an UNKNOWN check (one not made) keeps the value invalid.
    if (!valid && !checkSecurity && value.isSecured().isTrue()
        && value.isFormatInvalid().isFalse() && value.isOutOfRange().isFalse()
        && value.isNonexistent().isFalse() && value.isNonunique().isFalse()
        && value.isDisabled().isFalse() && value.isExpired().isFalse()
        && value.isVRuled().isFalse())
      valid = true;
    return valid;
  }

  /**
   * Takes a value as entered, without validating it.
   */
  public void setInputValue(String input)
  {
    // clear resets every check to UNKNOWN, so an unvalidated input never looks as if it had
    // passed.
    value.clear();
    value.setValueSet(valueSet);
    value.setValue(input);
    value.setDisplay(input);
    // With an id value set the input also serves as the id, so getStorage returns it. Blank input
    // leaves the Value null and its storage null.
    if (valueSet.hasId())
      value.setId(input);
  }

  /**
   * Gives the segment its default value, validated; a segment without a default is emptied.
   */
  public void defaultValue()
  {
    String v = null;
    // A null type matches no case, so the segment is emptied.
    String type = defaultType == null ? "" : defaultType.toUpperCase();
    try
    {
      // D gives midnight of today and T the current time, both as text in the yyyy/MM/dd HH:mm:ss
      // form.
      if (type.equals("C"))
        v = defaultValue;
      else if (type.equals("P") && defaultValue != null)
        v = appsContext.getProfileStore().getProfile(strip(defaultValue));
      else if (type.equals("D"))
        v = new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + " 00:00:00";
      else if (type.equals("T"))
        v = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
      else if (type.equals("S") && defaultValue != null)
        v = query(defaultValue);
      else if (type.equals("A") && defaultValue != null && flexfield != null)
      {
        // The loop does not stop at a match, so if names repeat, the stored value of the last such
        // segment wins.
        for (int i = 0; i < flexfield.getSegmentCount(); i++)
          if (defaultValue.equals(flexfield.getSegment(i).getName()))
            v = flexfield.getSegment(i).getValue().getStorage();
      }
    }
    catch (SQLException e)
    {
      ErrorStack errorStack = flexfield == null ? appsContext.getErrorStack()
                                                : flexfield.getErrorStack();
      errorStack.addMessage("FND", "FLEX-DEFAULT SQL FAILED");
      errorStack.addToken("SQL", defaultValue);
      errorStack.addStackTrace(e);
    }
    // A default that fails or yields nothing empties the segment. Otherwise it is validated like a
    // stored value, and the outcome of setStorage is left in the Value rather than returned.
    if (v == null)
      setInputValue(null);
    else
      setStorage(v);
  }

  // The profile name of a :$PROFILES$.NAME default, or the default itself.
  private static String strip(String s)
  {
    String t = s.trim();
    int dot = t.lastIndexOf('.');
    // Only text that starts with :$PROFILES$ and holds a dot is cut: ":$PROFILES$.NAME" gives
    // "NAME". Anything else is returned trimmed.
    if (t.startsWith(":$PROFILES$") && dot > 0)
      t = t.substring(dot + 1);
    return t;
  }

  private String query(String sql) throws SQLException
  {
    Connection con = appsContext.getJDBCConnection(this);
    // No connection means no default, and the segment is emptied.
    if (con == null)
      return null;
    PreparedStatement stmt = con.prepareStatement(sql);
    try
    {
      ResultSet rs = stmt.executeQuery();
      // Only the first column of the first row is used; an empty result gives no default.
      String v = rs.next() ? rs.getString(1) : null;
      rs.close();
      return v;
    }
    finally
    {
      // Closing in finally frees the statement even when the query throws.
      stmt.close();
    }
  }

  public String toString()
  {
    return name;
  }
}
