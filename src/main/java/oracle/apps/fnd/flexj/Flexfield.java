/*
 * Keeps a flexfield's segments in order and applies flexfield-wide settings to them. The
 * validation date and statement saving are pushed to every segment when they are set, and to each
 * new segment when it is added. Values move through the segments in loops: defaultValues,
 * clearValues and loadValues, the last taking stored values from the FlexListener. Subclasses fill
 * in the title, delimiter and table name and add the segments. Bind variables resolve through the
 * segment order, getAppId, getName and the validation date.
 */
package oracle.apps.fnd.flexj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.Log;

/**
 * The common part of key and descriptive flexfields: the flexfield of an application, its
 * segments in order, the listener that supplies their stored values, the date values are
 * validated for, and the error stack that explains failures.
 */
public abstract class Flexfield
{
  /** The log of the flexfield's context. */
  protected AppsLog log;
  /** The title of the flexfield. */
  protected String title;
  /** The delimiter of the concatenated segment values. */
  protected String delimiter;
  /** The application table the flexfield's columns are in. */
  protected String appTableName;
  /** The date values are validated for; null for the current date. */
  protected Date validationDate;

  private String appShortName;
  private String name;
  private int appId;
  private AppsContext appsContext;
  private ErrorStack errorStack;
  /**
   * Order matters: bind variables find segments by index here, and SEGMENTn counts from 0.
   */
  private Vector segments = new Vector();
  private FlexListener flexListener;
  /**
   * Remembered so that segments added later get the same setting.
   */
  private boolean statementSavingEnabled;

  /**
   * @throws FlexException when the application is not registered
   */
  protected Flexfield(String appShortName, String name, AppsContext appsContext)
    throws FlexException
  {
    this.appShortName = appShortName;
    this.name = name;
    this.appsContext = appsContext;
    // Made per flexfield, so messages from separate flexfields stay apart.
    this.errorStack = new ErrorStack(appsContext);
    Log ctxLog = appsContext.getLog();
    // Falls back to a new AppsLog when the context's log is null or of another kind, so the
    // constructor never leaves log null.
    this.log = ctxLog instanceof AppsLog ? (AppsLog)ctxLog : new AppsLog();
    // Any negative id stops construction, with the short name given as the APPLICATION token.
    this.appId = appsContext.getAppId(appShortName);
    if (appId < 0)
    {
      errorStack.addMessage("FND", "FLEX-INVALID APPLICATION");
      errorStack.addToken("APPLICATION", appShortName);
      throw new FlexException(errorStack);
    }
  }

  public AppsContext getAppsContext() { return appsContext; }
  public ErrorStack getErrorStack() { return errorStack; }
  public String getAppShortName() { return appShortName; }
  public int getAppId() { return appId; }
  public String getName() { return name; }
  public String getTitle() { return title; }
  public String getDelimiter() { return delimiter; }
  public String getAppTableName() { return appTableName; }

  public int getSegmentCount()
  {
    return segments.size();
  }

  public Segment getSegment(int i)
  {
    return (Segment)segments.elementAt(i);
  }

  public int indexOfSegment(Segment segment)
  {
    return segments.indexOf(segment);
  }

  /** The number of segments that are shown. */
  public int getDisplayedSegmentCount()
  {
    int n = 0;
    for (int i = 0; i < segments.size(); i++)
      if (getSegment(i).isDisplayed())
        n++;
    return n;
  }

  protected void addSegment(Segment segment)
  {
    segments.addElement(segment);
    // A new segment takes the current flexfield settings; when a validation date is set, the
    // segment must already have a value set.
    if (validationDate != null)
      segment.getValueSet().setValidationDate(validationDate);
    if (statementSavingEnabled)
      segment.setStatementSavingEnabled(true);
  }

  protected void removeSegment(int i)
  {
    Segment segment = getSegment(i);
    segments.removeElementAt(i);
    // Turned off on the removed segment so that it no longer keeps statements open once it is
    // outside the flexfield.
    segment.setStatementSavingEnabled(false);
  }

  public void setFlexListener(FlexListener l)
  {
    flexListener = l;
  }

  public FlexListener getFlexListener()
  {
    return flexListener;
  }

  /**
   * Gives every segment its default value.
   */
  public void defaultValues()
  {
    for (int i = 0; i < getSegmentCount(); i++)
      getSegment(i).defaultValue();
  }

  /**
   * Empties every segment.
   */
  public void clearValues()
  {
    for (int i = 0; i < getSegmentCount(); i++)
      getSegment(i).setInputValue(null);
  }

  /**
   * Sets every segment to the stored value the listener gives for it, validating it. Segments
   * the context segment of a descriptive flexfield adds on the way are loaded too.
   * @throws FlexListenerException (a FlexException) when the listener fails for a segment
   */
  public void loadValues() throws FlexException
  {
    for (int i = 0; i < getSegmentCount(); i++)
    {
      Segment segment = getSegment(i);
      String storage = null;
      // With no listener, every segment is given null storage.
      if (flexListener != null)
      {
        try
        {
          storage = flexListener.getStorage(segment);
        }
        catch (Exception e)
        {
          // Segments before this one keep the values already loaded; the rest are left untouched.
          throw new FlexListenerException(segment, e);
        }
      }
      segment.setStorage(storage);
    }
  }

  /** True when a required segment has no value. */
  public boolean hasNullRequiredSegment()
  {
    for (int i = 0; i < getSegmentCount(); i++)
    {
      Segment segment = getSegment(i);
      // Only null storage counts as missing.
      if (segment.isRequired() && segment.getValue().getStorage() == null)
        return true;
    }
    return false;
  }

  public Date getValidationDate()
  {
    // Returns a copy, so a caller that changes it can't change the flexfield's date;
    // setValidationDate copies its argument for the same reason.
    return validationDate == null ? null : new Date(validationDate.getTime());
  }

  /**
   * Sets the date values are validated for (null: the current date), on every segment too.
   */
  public void setValidationDate(Date date)
  {
    validationDate = date == null ? null : new Date(date.getTime());
    // The same copy is passed to every segment's value set, and addSegment passes it to segments
    // added later.
    for (int i = 0; i < getSegmentCount(); i++)
      getSegment(i).getValueSet().setValidationDate(validationDate);
  }

  /** The validation date in canonical form (YYYY/MM/DD HH24:MI:SS), or null. */
  public String getValidationDateAsString()
  {
    if (validationDate == null)
      return null;
    // Formatted with a new formatter on each call, in the JVM's default time zone, as a four-digit
    // year, month, day and 24-hour time, which matches the canonical mask.
    return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(validationDate);
  }

  public boolean isStatementSavingEnabled()
  {
    return statementSavingEnabled;
  }

  /**
   * Keeps the prepared statements of the flexfield and its segments open between uses when
   * enabled; closes them when disabled.
   */
  public void setStatementSavingEnabled(boolean enabled)
  {
    // Stored first so that addSegment gives later segments the same setting.
    statementSavingEnabled = enabled;
    for (int i = 0; i < getSegmentCount(); i++)
      getSegment(i).setStatementSavingEnabled(enabled);
  }
}
