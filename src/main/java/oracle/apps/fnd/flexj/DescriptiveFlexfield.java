/*
 * Loads a descriptive flexfield's definition from the FND metadata tables and builds its segment
 * list: the global segments first, then one context segment, then the segments of the currently
 * selected context. Each constructor calls init, which reads the flexfield-level definition into
 * fields, loads the global segments through setContext and appends the context segment, recording
 * its index in iContext. Definitions come from nested holder classes that run one untranslated
 * query and one per-language query each. Holders are kept in the shared flex cache when Utilities
 * enables caching, and each holder memoises its translated views per language code. Query failures
 * surface as DefinitionNotFoundException and are rethrown as FlexException carrying error-stack
 * messages.
 */
package oracle.apps.fnd.flexj;

import com.sun.java.util.collections.ArrayList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.apps.fnd.cache.Cache;
import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OraclePreparedStatement;

/**
 * Extends Flexfield, which owns the segment list, log, error stack and the inherited appTableName,
 * title and delimiter fields that init fills from the descriptive flexfield definition.
 */
public class DescriptiveFlexfield extends Flexfield
{
  /**
   * The static initialiser passes this header string to VersionInfo when the class loads, and
   * RCS_ID_RECORDED keeps the result so the registration is part of class initialisation.
   */
  public static final String RCS_ID = "$Header: DescriptiveFlexfield.java 115.29 2002/02/15 21:42:58 devuser noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.flexj");

  /**
   * Runs init first so the segments and context fields exist, then calls the inherited
   * defaultValues on them.
   */
  public DescriptiveFlexfield(String appShortName, String name,
                              AppsContext appsContext)
    throws FlexException
  {
    super(appShortName, name, appsContext);
    String methodName = "DescriptiveFlexfield";
    String args = "(String appShortName, String name, AppsContext appsContext)";
    log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
    log.write(this, "appShortName = " + appShortName, Log.PROCEDURE);
    log.write(this, "name = " + name, Log.PROCEDURE);

    init();
    defaultValues();

    log.write(this, methodName, "END", "normal exit", Log.PROCEDURE);
  }

  /**
   * Same steps as the first constructor, then writes the caller's context into the context
   * segment's storage. This happens after defaultValues, so the given context replaces whatever
   * value defaulting left there.
   */
  public DescriptiveFlexfield(String appShortName, String name,
                              String context, AppsContext appsContext)
    throws FlexException
  {
    super(appShortName, name, appsContext);
    String methodName = "DescriptiveFlexfield";
    String args = "(String appShortName, String name, String context, AppsContext appsContext)";
    log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
    log.write(this, "appShortName = " + appShortName, Log.PROCEDURE);
    log.write(this, "name = " + name, Log.PROCEDURE);
    log.write(this, "context = " + context, Log.PROCEDURE);

    init();
    defaultValues();
    getContextSegment().setStorage(context);

    log.write(this, methodName, "END", "normal exit", Log.PROCEDURE);
  }

  /**
   * The listener is registered before loadValues runs, because that call can fail inside a
   * listener, as its FlexListenerException handling shows. Values are loaded here rather than
   * defaulted.
   */
  public DescriptiveFlexfield(String appShortName, String name,
                              FlexListener l, AppsContext appsContext)
    throws FlexException
  {
    super(appShortName, name, appsContext);
    String methodName = "DescriptiveFlexfield";
    String args = "(String appShortName, String name, FlexListener l, AppsContext appsContext)";
    log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
    log.write(this, "appShortName = " + appShortName, Log.PROCEDURE);
    log.write(this, "name = " + name, Log.PROCEDURE);

    init();
    setFlexListener(l);
    loadValues();

    log.write(this, methodName, "END", "normal exit", Log.PROCEDURE);
  }

  /**
   * Copies the flexfield-level definition into fields, then builds the initial segment list. The
   * order of the last two calls matters. setContext runs while iContext is still -1, so it removes
   * every segment and appends the global segments from index 0. createContextSegment then appends
   * the context segment after them and records that index. If the calls were swapped, the context
   * segment would sit at index 0 and later context switches would remove the global segments.
   */
  private void init()
    throws FlexException
  {
    String methodName = "init";
    String args = "()";
    log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

    // Grab the descriptive flexfield definition.
    try
    {
      // The language code derived from the session's NLS language selects the translated title and
      // context prompt. The TWO_TASK value read from the environment store is used only as part of
      // the cache key.
      String lang = getAppsContext().getLangCode(getAppsContext().
                                      getNLSLanguage());
      String dataStripe = getAppsContext().getEnvStore().getEnv("TWO_TASK");
      Connection con = getAppsContext().getJDBCConnection(this);
      DFFDefinition def = getDFFDefinition(getAppId(), getName(),
                                           lang, dataStripe, con);

      // appTableName, title and delimiter are inherited from Flexfield; the other targets are this
      // class's context fields, which createContextSegment uses later.
      appTableName = def.getApplicationTableName();
      title = def.getTitle();
      delimiter = def.getConcatenatedSegmentDelimiter();
      contextRequired = def.isContextRequired();
      contextDisplayed = def.isContextDisplayed();
      contextPrompt = def.getContextPrompt();
      contextDefaultType = def.getContextDefaultType();
      contextDefaultValue = def.getContextDefaultValue();
      referenceFieldName = def.getReferenceFieldName();
      contextColumnName = def.getContextColumnName();
      contextColumnSize = def.getContextColumnSize();
      String colType = def.getContextColumnType();
      // decodeColumnType turns the column-type string from the definition into the int code
      // TableColumn expects. It can throw ValueSetException, whose own error stack is rethrown
      // below.
      contextColumnType = ValueSet.decodeColumnType(colType, getErrorStack());
      contextOverrideValueSetId = def.getContextOverrideValueSetId();
    }
    catch (DefinitionNotFoundException ex)
    {
      // Both definition errors add a message to the shared error stack, with the flexfield and
      // application as tokens, plus the stack trace, and then throw. The two messages use
      // different token names, so each token name must match its own message.
      ErrorStack errorStack = getErrorStack();
      errorStack.addMessage("FND", "FLEX-DESC DEF NOT FOUND");
      errorStack.addToken("DESCR_FLEX_NAME", getName());
      errorStack.addToken("APPID", getAppShortName());
      errorStack.addStackTrace(ex);
      throw new FlexException(errorStack);
    }
    catch (DefinitionNotFrozenException ex)
    {
      ErrorStack errorStack = getErrorStack();
      errorStack.addMessage("FND", "FLEX-DFF DEF NOT FROZEN");
      errorStack.addToken("APPLICATION_SHORT_NAME", getAppShortName());
      errorStack.addToken("DESCRIPTIVE_FLEXFIELD_NAME", getName());
      errorStack.addStackTrace(ex);
      throw new FlexException(errorStack);
    }
    catch (ValueSetException ex)
    {
      throw new FlexException(ex.getErrorStack());
    }

    // Set the context to its initial value, which is "Global Data Elements"
    setContext("Global Data Elements");
    // and create the context segment
    createContextSegment();

    log.write(this, methodName, "END", "normal exit", Log.PROCEDURE);
  }

  /**
   * Holds the definition's default_context_field_name value as read in init.
   */
  public String getReferenceFieldName()
  {
    return referenceFieldName;
  }

  /**
   * Delegates to Flexfield.loadValues. A failing listener is reported with the failing segment's
   * left prompt, its table column name, the flexfield identity and the text of the listener's
   * underlying exception.
   */
  public void loadValues()
    throws FlexException
  {
    String methodName = "loadValues";
    String args = "()";
    log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

    try
    {
      super.loadValues();
    }
    catch (FlexListenerException ex)
    {
      Segment segment = ex.getSegment();
      ErrorStack errorStack = getErrorStack();
      errorStack.addMessage("FND", "FLEX-DFF GET LISTENER FAILURE");
      errorStack.addToken("SEGMENT_NAME", segment.getLeftPrompt());
      errorStack.addToken("COLUMN_NAME", segment.getTableColumn().getName());
      errorStack.addToken("APPLICATION_SHORT_NAME", getAppShortName());
      errorStack.addToken("DESCRIPTIVE_FLEXFIELD_NAME", getName());
      errorStack.addToken("ERROR_MESSAGE", ex.getException().toString());
      errorStack.addStackTrace(ex);
      throw new FlexException(errorStack);
    }

    log.write(this, methodName, "END", "normal exit", Log.PROCEDURE);
  }

  /**
   * Keeps segments 0..iContext (the global segments and the context segment) and replaces
   * everything after them with the enabled segments of the given context. For example, with 3
   * global segments at 0-2 and the context segment at 3, selecting a context with 2 segments adds
   * indices 4 and 5. Switching to another context first removes 5 and then 4, working backwards so
   * the indices still to be removed do not shift. Visible within the package only.
   */
  void setContext(String context)
    throws FlexException
  {
    String methodName = "setContext";
    String args = "(String context)";
    log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
    log.write(this, "context = " + context, Log.PROCEDURE);

    // Remove all segments following iContext
    for (int i = getSegmentCount() - 1; i > iContext; i--)
      removeSegment(i);

    // A null or blank context only strips the previous context's segments and adds none.
    if (context != null && !context.trim().equals(""))
    {
      // Grab the information about each segment in turn
      try
      {
        Connection con = getAppsContext().getJDBCConnection(this);
        String lang = getAppsContext().getLangCode(getAppsContext().
                                        getNLSLanguage());
        String dataStripe = getAppsContext().getEnvStore().
                              getEnv("TWO_TASK");
        // Cached per application id, flexfield name, context code and TWO_TASK value. Rows arrive
        // in column_seq_num order, so segments are appended in that order.
        DFFSegmentDefinition def = getDFFSegmentDefinition(getAppId(), getName(),
          context, lang, dataStripe, con);

        for (int i = 0; i < def.getCount(); i++)
        {
          // Each index i reads one segment's untranslated settings and its prompts from arrays
          // aligned by position.
          boolean required = def.isRequired(i);
          boolean secured = def.isSecurityEnabled(i);
          boolean displayed = def.isDisplayed(i);
          String defaultType = def.getDefaultType(i);
          String defaultValue = def.getDefaultValue(i);
          String name = def.getEndUserColumnName(i);
          String abovePrompt = def.getAbovePrompt(i);
          String leftPrompt = def.getLeftPrompt(i);
          int displaySize = def.getDisplaySize(i);
          int valueSetId = def.getValueSetId(i);
          String columnName = def.getColumnName(i);
          int columnSize = def.getColumnSize(i);
          String colType = def.getColumnType(i);
          // Converts the column-type string to the int code TableColumn takes; a ValueSetException
          // here is rethrown with its error stack.
          int columnType = ValueSet.decodeColumnType(colType, getErrorStack());

          TableColumn column = new TableColumn(columnName, columnType,
                                               columnSize);

          Segment segment = new Segment(defaultValue, defaultType, column,
                                        name, required, secured, displayed,
                                        abovePrompt, leftPrompt, displaySize,
                                        valueSetId, this, getAppsContext(), null);
          // These segments come after iContext, so the next setContext call removes them.
          addSegment(segment);
        }
      }
      catch (DefinitionNotFoundException e)
      {
        throw new FlexException(null);
      }
      catch (ValueSetException ex)
      {
        throw new FlexException(ex.getErrorStack());
      }
    }
 
    log.write(this, methodName, "END", "normal exit", Log.PROCEDURE);
  }

  /**
   * Builds the context segment from the fields init copied out of the definition. Its table column
   * is the flexfield's context column, and its value set is the context override value set id.
   */
  private void createContextSegment()
    throws FlexException
  {
    String methodName = "createContextSegment";
    String args = "()";
    log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

    TableColumn column = new TableColumn(contextColumnName, contextColumnType,
                                         contextColumnSize);
    Segment segment = new ContextSegment(contextDefaultValue, contextDefaultType,
                                         column, contextRequired, contextDisplayed,
                                         contextPrompt, contextOverrideValueSetId,
                                         this, getAppsContext());
    // The count before adding is recorded as iContext, and getContextSegment later passes it to
    // getSegment. After init this equals the number of global segments, for example 3 when three
    // global segments exist.
    iContext = getSegmentCount();
    addSegment(segment);

    log.write(this, methodName, "END", "normal exit", Log.PROCEDURE);
  }

  /**
   * iContext is set during construction by init, so this returns the segment that
   * createContextSegment added.
   */
  public Segment getContextSegment()
  {
    return getSegment(iContext);
  }

  /**
   * Also the number of segments before the context segment, since the global segments fill indices
   * 0..iContext-1.
   */
  public int indexOfContextSegment()
  {
    return iContext;
  }

  public boolean setConcatenatedDisplay(String val)
    throws FlexException
  {
    String methodName = "setConcatenatedDisplay";
    String args = "(String val)";
    log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
    log.write(this, "val = " + val, Log.PROCEDURE);

    boolean valid = false;

    if (!valid)
      throw new IllegalStateException("This method is not currently supported.");

    log.write(this, methodName, "END", "return value = " + valid, Log.PROCEDURE);

    return valid;
  }

  public boolean setConcatenatedStorage(String val)
    throws FlexException
  {
    String methodName = "setConcatenatedStorageValue";
    String args = "(String val)";
    log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
    log.write(this, "val = " + val, Log.PROCEDURE);

    boolean valid = false;

    if (!valid)
      throw new IllegalStateException("This method is not currently supported.");

    log.write(this, methodName, "END", "return value = " + valid, Log.PROCEDURE);

    return valid;
  }

  public void setStatementSavingEnabled(boolean enabled)
  {
    String methodName = "setStatementSavingEnabled";
    String args = "(boolean enabled)";
    log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
    log.write(this, "enabled = " + enabled, Log.PROCEDURE);

    super.setStatementSavingEnabled(enabled);

    if (!enabled)
      dispose();

    log.write(this, methodName, "END", "normal exit", Log.PROCEDURE);
  }

  private void dispose()
  {
  }

  /**
   * Stays -1 until createContextSegment runs. That value makes the first setContext call, made
   * from init, remove every existing segment.
   */
  private int iContext = -1;
  /**
   * Context-segment settings copied from the definition in init and consumed only by
   * createContextSegment.
   */
  private boolean contextRequired;
  private boolean contextDisplayed;
  private String contextPrompt;
  private String contextDefaultType;
  private String contextDefaultValue;
  private String referenceFieldName;
  private String contextColumnName;
  private int contextColumnSize;
  private int contextColumnType;
  private int contextOverrideValueSetId;

  /**
   * Returns the definition view for one language. With caching on, the untranslated holder is
   * shared under a key such as "DFFValue^0^NAME^DB" for appId 0, flexfield NAME and TWO_TASK value
   * DB. The language is deliberately not in the key; each holder keeps its own per-language views.
   * With caching off, every call runs the untranslated query again.
   */
  private static final DFFDefinition getDFFDefinition(int appId, String name,
                                                      String lang,
                                                      String dataStripe,
                                                      Connection con)
    throws DefinitionNotFoundException, DefinitionNotFrozenException
  {
    DFFValue value = null;

    if (Utilities.isCachingEnabled())
    {
      Cache flexCache = Utilities.getFlexCache();
      String key = "DFFValue^" + appId + "^" + name + "^" + dataStripe;
      value = (DFFValue)flexCache.get(key);
      if (value == null)
      {
        // The DFFValue constructor runs the untranslated query and throws when the definition is
        // missing or not frozen. In that case nothing is put in the cache, so the next call
        // queries again.
        value = new DFFValue(appId, name, con);
        flexCache.put(key, value);
      }
    }
    else
      value = new DFFValue(appId, name, con);

    // The connection is passed again because the translated part may still need querying for this
    // language, even when the holder came from the cache.
    return value.getDFFDefinition(lang, con);
  }

  /**
   * A single-language view of a flexfield definition. It combines the untranslated settings with
   * the title and context prompt for one language.
   */
  private interface DFFDefinition
  {
    public boolean isFlexDefinitionFrozen();

    public String getApplicationTableName();

    public String getConcatenatedSegmentDelimiter();

    public boolean isContextRequired();

    public boolean isContextDisplayed();

    public String getContextDefaultType();

    public String getContextDefaultValue();

    public String getReferenceFieldName();

    public int getContextOverrideValueSetId();

    public String getContextColumnName();

    public String getContextColumnType();

    public int getContextColumnSize();

    public String getTitle();

    public String getContextPrompt();
  }

  /**
   * Cacheable holder for one flexfield: the untranslated row is loaded once in the constructor,
   * and translated views are added per language as requested.
   */
  private static final class DFFValue
  {
    DFFValue(int appId, String name, Connection con)
      throws DefinitionNotFoundException, DefinitionNotFrozenException
    {
      this.appId = appId;
      this.name = name;
      baseValue = new BaseValue(appId, name, con);
      // Per-language definitions keyed by language code. Hashtable methods are synchronized, which
      // matters because a cached holder is shared through the flex cache.
      defs = new Hashtable();
    }

    /**
     * On first request for a language, runs the translated query and pairs its result with the
     * shared untranslated row. Later requests for that language return the stored view without
     * touching the connection.
     */
    DFFDefinition getDFFDefinition(String lang, Connection con)
      throws DefinitionNotFoundException
    {
      DFFDefinition def = (DFFDefinition)defs.get(lang);

      if (def == null)
      {
        TLValue tlValue = new TLValue(appId, name, lang, con);
        def = new DFFDefinitionImpl(baseValue, tlValue);
        defs.put(lang, def);
      }

      return def;
    }

    /**
     * Answers every accessor from the untranslated row, except the title and context prompt, which
     * come from the translated row.
     */
    private static final class DFFDefinitionImpl
      implements DFFDefinition
    {
      DFFDefinitionImpl(BaseValue baseValue, TLValue tlValue)
      {
        this.baseValue = baseValue;
        this.tlValue = tlValue;
      }

      public boolean isFlexDefinitionFrozen()
      {
        return baseValue.isFlexDefinitionFrozen();
      }

      public String getApplicationTableName()
      {
        return baseValue.getApplicationTableName();
      }

      public String getConcatenatedSegmentDelimiter()
      {
        return baseValue.getConcatenatedSegmentDelimiter();
      }

      public boolean isContextRequired()
      {
        return baseValue.isContextRequired();
      }

      public boolean isContextDisplayed()
      {
        return baseValue.isContextDisplayed();
      }

      public String getContextDefaultType()
      {
        return baseValue.getContextDefaultType();
      }

      public String getContextDefaultValue()
      {
        return baseValue.getContextDefaultValue();
      }

      public String getReferenceFieldName()
      {
        return baseValue.getReferenceFieldName();
      }

      public int getContextOverrideValueSetId()
      {
        return baseValue.getContextOverrideValueSetId();
      }

      public String getContextColumnName()
      {
        return baseValue.getContextColumnName();
      }

      public String getContextColumnType()
      {
        return baseValue.getContextColumnType();
      }

      public int getContextColumnSize()
      {
        return baseValue.getContextColumnSize();
      }

      public String getTitle()
      {
        return tlValue.getTitle();
      }

      public String getContextPrompt()
      {
        return tlValue.getContextPrompt();
      }

      BaseValue baseValue;
      TLValue tlValue;
    }

    /**
     * Reads the flexfield's untranslated definition, including the width and type of its context
     * column. Joining through fnd_tables to fnd_columns means the context column must exist on the
     * flexfield's application table for a row to be returned.
     */
    private static final class BaseValue
    {
      BaseValue(int appId, String name, Connection con)
        throws DefinitionNotFoundException, DefinitionNotFrozenException
      {
        PreparedStatement pStmt = null;

        try
        {
          String sql = null;
          sql = "select /* $Header: DescriptiveFlexfield.java 115.29 2002/02/15 21:42:58 devuser noship $ */\n" +
                "f.freeze_flex_definition_flag, f.application_table_name,\n" +
                "f.concatenated_segment_delimiter, f.context_required_flag,\n" +
                "f.context_user_override_flag, f.default_context_value,\n" +
                "f.default_context_field_name, f.context_column_name,\n" +
                "c.column_type, c.width, f.context_override_value_set_id\n" +
                "from fnd_columns c, fnd_tables t, fnd_descriptive_flexs f\n" +
                "where c.application_id = t.application_id\n" +
                "and c.table_id = t.table_id\n" +
                "and c.column_name = f.context_column_name\n" +
                "and t.application_id = f.table_application_id\n" +
                "and t.table_name = f.application_table_name\n" +
                "and f.application_id = :APPLICATION_ID\n" +
                "and f.descriptive_flexfield_name = :DESCRIPTIVE_FLEXFIELD_NAME";

          // Bind positions follow the order of the placeholders: 1 is the application id and 2 is
          // the flexfield name.
          pStmt = con.prepareStatement(sql);
          pStmt.setInt(1, appId);
          pStmt.setString(2, name);
          OraclePreparedStatement ops = (OraclePreparedStatement)pStmt;
          // clearDefines removes earlier column definitions. defineColumnType then fixes each
          // select-list position's fetch type and maximum length, so the positions here must stay
          // in step with the select list above.
          ops.clearDefines();
          ops.defineColumnType(1, java.sql.Types.VARCHAR, 1); // freeze_flex_definition_flag
          ops.defineColumnType(2, java.sql.Types.VARCHAR, 30); // application_table_name
          ops.defineColumnType(3, java.sql.Types.VARCHAR, 1); // concatenated_segment_delimiter
          ops.defineColumnType(4, java.sql.Types.VARCHAR, 1); // context_required_flag
          ops.defineColumnType(5, java.sql.Types.VARCHAR, 1); // context_user_override_flag
          ops.defineColumnType(6, java.sql.Types.VARCHAR, 30); // default_context_value
          ops.defineColumnType(7, java.sql.Types.VARCHAR, 200); // default_context_field_name
          ops.defineColumnType(8, java.sql.Types.VARCHAR, 30); // context_column_name
          ops.defineColumnType(9, java.sql.Types.VARCHAR, 1); // column_type
          ops.defineColumnType(10, java.sql.Types.INTEGER); // width
          ops.defineColumnType(11, java.sql.Types.INTEGER); // context_override_value_set_id

          ResultSet rs = pStmt.executeQuery();
          // Only the first row is read; the application id and flexfield name select a single
          // flexfield.
          rs.next();

          // Flags count as true only when they are exactly "Y". The frozen flag is checked before
          // any other column is read, so a definition that is not frozen throws without filling
          // the remaining fields.
          flexDefinitionFrozen = rs.getString(1).equals("Y");

          if (!flexDefinitionFrozen)
            throw new DefinitionNotFrozenException();

          applicationTableName = rs.getString(2);
          concatenatedSegmentDelimiter = rs.getString(3);
          contextRequired = rs.getString(4).equals("Y");
          contextDisplayed = rs.getString(5).equals("Y");
          // Fixed rather than taken from the query; the select list has no default-type column.
          contextDefaultType = "C";
          contextDefaultValue = rs.getString(6);
          referenceFieldName = rs.getString(7);
          contextColumnName = rs.getString(8);
          contextColumnType = rs.getString(9);
          // JDBC getInt returns 0 for SQL NULL, so a missing width or override value set id
          // arrives as 0.
          contextColumnSize = rs.getInt(10);
          contextOverrideValueSetId = rs.getInt(11);

          rs.close();
        }
        catch (SQLException ex)
        {
          // Any SQL failure during preparation, binding or fetching is reported as the definition
          // not being found.
          throw new DefinitionNotFoundException(ex);
        }
        finally
        {
          // Runs whether or not the query succeeded, so the statement is released on every path.
          Utilities.closePreparedStatement(pStmt);
        }
      }

      public boolean isFlexDefinitionFrozen()
      {
        return flexDefinitionFrozen;
      }

      public String getApplicationTableName()
      {
        return applicationTableName;
      }

      public String getConcatenatedSegmentDelimiter()
      {
        return concatenatedSegmentDelimiter;
      }

      public boolean isContextRequired()
      {
        return contextRequired;
      }

      public boolean isContextDisplayed()
      {
        return contextDisplayed;
      }

      public String getContextDefaultType()
      {
        return contextDefaultType;
      }

      public String getContextDefaultValue()
      {
        return contextDefaultValue;
      }

      public String getReferenceFieldName()
      {
        return referenceFieldName;
      }

      public int getContextOverrideValueSetId()
      {
        return contextOverrideValueSetId;
      }

      public String getContextColumnName()
      {
        return contextColumnName;
      }

      public String getContextColumnType()
      {
        return contextColumnType;
      }

      public int getContextColumnSize()
      {
        return contextColumnSize;
      }

      private boolean flexDefinitionFrozen;
      private String applicationTableName;
      private String concatenatedSegmentDelimiter;
      private boolean contextRequired;
      private boolean contextDisplayed;
      private String contextDefaultType;
      private String contextDefaultValue;
      private String referenceFieldName;
      private int contextOverrideValueSetId;
      private String contextColumnName;
      private String contextColumnType;
      private int contextColumnSize;
    }

    /**
     * Reads the translated title and context prompt for one language, taking only the first
     * matching row. Bind positions are 1 application id, 2 flexfield name, 3 language.
     */
    private static final class TLValue
    {
      TLValue(int appId, String name, String lang, Connection con)
        throws DefinitionNotFoundException
      {
        PreparedStatement pStmt = null;

        try
        {
          String sql = null;
          sql = "select /* $Header: DescriptiveFlexfield.java 115.29 2002/02/15 21:42:58 devuser noship $ */\n" +
                "title, form_context_prompt\n" +
                "from fnd_descriptive_flexs_tl\n" +
                "where application_id = :APPLICATION_ID\n" +
                "and descriptive_flexfield_name = :DESCRIPTIVE_FLEXFIELD_NAME\n" +
                "and language = :LANGUAGE";
    
          pStmt = con.prepareStatement(sql);
          pStmt.setInt(1, appId);
          pStmt.setString(2, name);
          pStmt.setString(3, lang);
          OraclePreparedStatement ops = (OraclePreparedStatement)pStmt;
          ops.clearDefines();
          ops.defineColumnType(1, java.sql.Types.VARCHAR, 40); // title
          ops.defineColumnType(2, java.sql.Types.VARCHAR, 30); // form_context_prompt
    
          ResultSet rs = pStmt.executeQuery();
    
          rs.next();
          title = rs.getString(1);
          contextPrompt = rs.getString(2);
          rs.close();
        }
        catch (SQLException ex)
        {
          throw new DefinitionNotFoundException(ex);
        }
        finally 
        {
          Utilities.closePreparedStatement(pStmt);
        }
      }

      public String getTitle()
      {
        return title;
      }

      public String getContextPrompt()
      {
        return contextPrompt;
      }

      private String title;
      private String contextPrompt;
    }

    private int appId;
    private String name;
    /**
     * The untranslated row, shared by every per-language view this holder creates.
     */
    private BaseValue baseValue;
    private Hashtable defs;
  }

  /**
   * Per-segment accessors for one context in one language. Valid indices run from 0 to
   * getCount()-1 in column_seq_num order.
   */
  private interface DFFSegmentDefinition
  {
    public int getCount();

    public boolean isRequired(int i);

    public boolean isSecurityEnabled(int i);

    public boolean isDisplayed(int i);

    public String getDefaultType(int i);

    public String getDefaultValue(int i);

    public String getEndUserColumnName(int i);

    public int getDisplaySize(int i);

    public int getValueSetId(int i);

    public String getColumnName(int i);

    public String getColumnType(int i);

    public int getColumnSize(int i);

    public String getAbovePrompt(int i);

    public String getLeftPrompt(int i);
  }

  /**
   * Same caching scheme as getDFFDefinition, but keyed by context code as well: for appId 0,
   * flexfield NAME, context CTX and TWO_TASK value DB the key is "DFFSegValue^0^NAME^CTX^DB".
   * Languages are again held inside the cached holder.
   */
  private static final DFFSegmentDefinition getDFFSegmentDefinition(int appId,
                                                                    String name,
                                                                    String context,
                                                                    String lang,
                                                                    String dataStripe,
                                                                    Connection con)
    throws DefinitionNotFoundException
  {
    DFFSegmentValue value = null;

    if (Utilities.isCachingEnabled())
    {
      Cache flexCache = Utilities.getFlexCache();
      String key = "DFFSegValue^" + appId + "^" + name +
                   "^" + context + "^" + dataStripe;
      value = (DFFSegmentValue)flexCache.get(key);
      if (value == null)
      {
        value = new DFFSegmentValue(appId, name, context, con);
        flexCache.put(key, value);
      }
    }
    else
      value = new DFFSegmentValue(appId, name, context, con);

    return value.getDFFSegmentDefinition(lang, con);
  }

  /**
   * Cacheable holder for one context's segments: the untranslated rows are read once, and
   * translated prompt arrays are added per language as requested.
   */
  private static final class DFFSegmentValue
  {
    DFFSegmentValue(int appId, String name, String context, Connection con)
      throws DefinitionNotFoundException
    {
      this.appId = appId;
      this.name = name;
      this.context = context;
      // Loaded eagerly, so a failing query throws from the constructor and the holder is never
      // cached.
      baseValues = getBaseValues(appId, name, context, con);
      defs = new Hashtable();
    }

    DFFSegmentDefinition getDFFSegmentDefinition(String lang, Connection con)
      throws DefinitionNotFoundException
    {
      DFFSegmentDefinition def = (DFFSegmentDefinition)defs.get(lang);

      if (def == null)
      {
        // The translated prompts are fetched only the first time this language is asked for, then
        // stored with the shared untranslated array.
        TLValue[] tlValues = getTLValues(appId, name, context, lang, con);
        def = new DFFSegmentDefinitionImpl(baseValues, tlValues);
        defs.put(lang, def);
      }

      return def;
    }

    /**
     * Pairs the two arrays by position. Both queries filter on enabled usages and order by
     * column_seq_num, so that baseValues[i] and tlValues[i] describe the same segment.
     */
    private static final class DFFSegmentDefinitionImpl
      implements DFFSegmentDefinition
    {
      DFFSegmentDefinitionImpl(BaseValue[] baseValues, TLValue[] tlValues)
      {
        this.baseValues = baseValues;
        this.tlValues = tlValues;
      }

      /**
       * The count comes from the untranslated array, and index i is then also used on the
       * translated array.
       */
      public int getCount()
      {
        return baseValues.length;
      }

      public boolean isRequired(int i)
      {
        return baseValues[i].isRequired();
      }

      public boolean isSecurityEnabled(int i)
      {
        return baseValues[i].isSecurityEnabled();
      }

      public boolean isDisplayed(int i)
      {
        return baseValues[i].isDisplayed();
      }

      public String getDefaultType(int i)
      {
        return baseValues[i].getDefaultType();
      }

      public String getDefaultValue(int i)
      {
        return baseValues[i].getDefaultValue();
      }

      public String getEndUserColumnName(int i)
      {
        return baseValues[i].getEndUserColumnName();
      }

      public int getDisplaySize(int i)
      {
        return baseValues[i].getDisplaySize();
      }

      public int getValueSetId(int i)
      {
        return baseValues[i].getValueSetId();
      }

      public String getColumnName(int i)
      {
        return baseValues[i].getColumnName();
      }

      public String getColumnType(int i)
      {
        return baseValues[i].getColumnType();
      }

      public int getColumnSize(int i)
      {
        return baseValues[i].getColumnSize();
      }

      public String getAbovePrompt(int i)
      {
        return tlValues[i].getAbovePrompt();
      }

      public String getLeftPrompt(int i)
      {
        return tlValues[i].getLeftPrompt();
      }

      private BaseValue[] baseValues;
      private TLValue[] tlValues;
    } 

    /**
     * Returns one untranslated entry per enabled segment usage of the context, in column_seq_num
     * order. Bind positions are 1 application id, 2 flexfield name, 3 context code.
     */
    private static final BaseValue[] getBaseValues(int appId, String name,
                                                   String context, Connection con)
      throws DefinitionNotFoundException
    {
      PreparedStatement pStmt = null;
      ArrayList array = new ArrayList();

      try
      {
        String sql = null;
        // Joins each usage to its column in fnd_columns, through the flexfield's application
        // table, to obtain the column type and width. A usage whose column is not on that table
        // yields no row.
        sql = "select /* $Header: DescriptiveFlexfield.java 115.29 2002/02/15 21:42:58 devuser noship $ */\n" +
              "s.required_flag, s.security_enabled_flag, s.display_flag,\n" +
              "s.default_value, s.default_type, s.end_user_column_name,\n" +
              "s.display_size, s.flex_value_set_id, s.application_column_name,\n" +
              "c.column_type, c.width\n" +
              "from fnd_columns c, fnd_tables t, fnd_descr_flex_column_usages s, fnd_descriptive_flexs f\n" +
              "where c.application_id = t.application_id\n" +
              "and c.table_id = t.table_id\n" +
              "and c.column_name = s.application_column_name\n" +
              "and t.application_id = f.table_application_id\n" +
              "and t.table_name = f.application_table_name\n" +
              "and f.application_id = :APPLICATION_ID\n" +
              "and f.descriptive_flexfield_name = :DESCRIPTIVE_FLEXFIELD_NAME\n" +
              "and s.application_id = f.application_id\n" +
              "and s.descriptive_flexfield_name = f.descriptive_flexfield_name\n" +
              "and s.descriptive_flex_context_code = :DESCRIPTIVE_FLEX_CONTEXT_CODE\n" +
              "and s.enabled_flag = 'Y'\n" +
              "order by s.column_seq_num";

        pStmt = con.prepareStatement(sql);
        pStmt.setInt(1, appId);
        pStmt.setString(2, name);
        pStmt.setString(3, context);
        OraclePreparedStatement ops = (OraclePreparedStatement)pStmt;
        ops.clearDefines();
        ops.defineColumnType(1, java.sql.Types.VARCHAR, 1); // required_flag
        ops.defineColumnType(2, java.sql.Types.VARCHAR, 1); // security_enabled_flag
        ops.defineColumnType(3, java.sql.Types.VARCHAR, 1); // display_flag
        ops.defineColumnType(4, java.sql.Types.VARCHAR, 2000); // default_value
        ops.defineColumnType(5, java.sql.Types.VARCHAR, 1); // default_type
        ops.defineColumnType(6, java.sql.Types.VARCHAR, 30); // end_user_column_name
        ops.defineColumnType(7, java.sql.Types.INTEGER); // display_size
        ops.defineColumnType(8, java.sql.Types.INTEGER); // flex_value_set_id
        ops.defineColumnType(9, java.sql.Types.VARCHAR, 30); // application_column_name
        ops.defineColumnType(10, java.sql.Types.VARCHAR, 1); // column_type
        ops.defineColumnType(11, java.sql.Types.INTEGER); // width

        ResultSet rs = pStmt.executeQuery();

        // Builds one immutable entry per row, keeping the order of the query.
        while (rs.next())
        {
          boolean required = rs.getString(1).equals("Y");
          boolean securityEnabled = rs.getString(2).equals("Y");
          boolean displayed = rs.getString(3).equals("Y");
          String defaultValue = rs.getString(4);
          String defaultType = rs.getString(5);
          String endUserColumnName = rs.getString(6);
          // getInt returns 0 for SQL NULL, so a segment with no value set id or display size gets
          // 0.
          int displaySize = rs.getInt(7);
          int valueSetId = rs.getInt(8);
          String columnName = rs.getString(9);
          String columnType = rs.getString(10);
          int columnSize = rs.getInt(11);
          BaseValue baseValue = new BaseValue(required, securityEnabled, displayed,
                                              defaultType, defaultValue, endUserColumnName,
                                              displaySize, valueSetId, columnName,
                                              columnType, columnSize);
          array.add(baseValue);
        }

        rs.close();
      }
      catch (SQLException ex)
      {
        throw new DefinitionNotFoundException(ex);
      }
      finally
      {
    Utilities.closePreparedStatement(pStmt);
      }

      // When no rows match, the result is an empty array, so getCount returns 0 and setContext
      // adds no segments for that context.
      return (BaseValue[])array.toArray(new BaseValue[0]);
    }

    /**
     * Immutable holder for one segment's untranslated settings and its table column's name, type
     * and width.
     */
    private static final class BaseValue
    {
      BaseValue(boolean required, boolean securityEnabled, boolean displayed,
                String defaultType, String defaultValue, String endUserColumnName,
                int displaySize, int valueSetId, String columnName,
                String columnType, int columnSize)
      {
        this.required = required;
        this.securityEnabled = securityEnabled;
        this.displayed = displayed;
        this.defaultType = defaultType;
        this.defaultValue = defaultValue;
        this.endUserColumnName = endUserColumnName;
        this.displaySize = displaySize;
        this.valueSetId = valueSetId;
        this.columnName = columnName;
        this.columnType = columnType;
        this.columnSize = columnSize;
      }

      public boolean isRequired()
      {
        return required;
      }

      public boolean isSecurityEnabled()
      {
        return securityEnabled;
      }

      public boolean isDisplayed()
      {
        return displayed;
      }

      public String getDefaultType()
      {
        return defaultType;
      }

      public String getDefaultValue()
      {
        return defaultValue;
      }

      public String getEndUserColumnName()
      {
        return endUserColumnName;
      }

      public int getDisplaySize()
      {
        return displaySize;
      }

      public int getValueSetId()
      {
        return valueSetId;
      }

      public String getColumnName()
      {
        return columnName;
      }

      public String getColumnType()
      {
        return columnType;
      }

      public int getColumnSize()
      {
        return columnSize;
      }

      private boolean required;
      private boolean securityEnabled;
      private boolean displayed;
      private String defaultType;
      private String defaultValue;
      private String endUserColumnName;
      private int displaySize;
      private int valueSetId;
      private String columnName;
      private String columnType;
      private int columnSize;
    }

    /**
     * Returns the above and left prompts for each enabled segment of the context in one language.
     * It uses the same enabled filter and column_seq_num ordering as getBaseValues, so the results
     * line up by index. Bind positions are 1 application id, 2 flexfield name, 3 context code, 4
     * language.
     */
    private static final TLValue[] getTLValues(int appId, String name,
                                               String context, String lang,
                                               Connection con)
      throws DefinitionNotFoundException
    {
      ArrayList array = new ArrayList();
      PreparedStatement pStmt = null;

      try
      {
        String sql = null;
        sql = "select /* $Header: DescriptiveFlexfield.java 115.29 2002/02/15 21:42:58 devuser noship $ */\n" +
              "tl.form_above_prompt, tl.form_left_prompt\n" +
              "from fnd_descr_flex_column_usages s, fnd_descr_flex_col_usage_tl tl\n" +
              "where s.application_id = tl.application_id\n" +
              "and s.descriptive_flexfield_name = tl.descriptive_flexfield_name\n" +
              "and s.descriptive_flex_context_code = tl.descriptive_flex_context_code\n" +
              "and s.application_column_name = tl.application_column_name\n" +
              "and s.enabled_flag = 'Y'\n" + 
              "and tl.application_id = :APPLICATION_ID\n" +
              "and tl.descriptive_flexfield_name = :DESCRIPTIVE_FLEXFIELD_NAME\n" +
              "and tl.descriptive_flex_context_code = :DESCRIPTIVE_FLEX_CONTEXT_CODE\n" +
              "and tl.language = :LANGUAGE\n" +
              "order by s.column_seq_num";

        pStmt = con.prepareStatement(sql);
        pStmt.setInt(1, appId);
        pStmt.setString(2, name);
        pStmt.setString(3, context);
        pStmt.setString(4, lang);
        OraclePreparedStatement ops = (OraclePreparedStatement)pStmt;
        ops.clearDefines();
        ops.defineColumnType(1, java.sql.Types.VARCHAR, 80); // form_above_prompt
        ops.defineColumnType(2, java.sql.Types.VARCHAR, 80); // form_left_prompt

        ResultSet rs = pStmt.executeQuery();

        while (rs.next())
        {
          String abovePrompt = rs.getString(1);
          String leftPrompt = rs.getString(2);
          TLValue tlValue = new TLValue(abovePrompt, leftPrompt);
          array.add(tlValue);
        }

        rs.close();
      }
      catch (SQLException ex)
      {
        throw new DefinitionNotFoundException(ex);
      }
      finally
      {
        // Closes the statement on every path, including when the query throws.
        Utilities.closePreparedStatement(pStmt);
      }

      // The typed array keeps the row order of the query; an empty result gives an empty array.
      return (TLValue[])array.toArray(new TLValue[0]);
    }

    /**
     * Immutable holder for one segment's translated above and left prompts.
     */
    private static final class TLValue
    {
      TLValue(String abovePrompt, String leftPrompt)
      {
        this.abovePrompt = abovePrompt;
        this.leftPrompt = leftPrompt;
      }

      public String getAbovePrompt()
      {
        return abovePrompt;
      }

      public String getLeftPrompt()
      {
        return leftPrompt;
      }

      private String abovePrompt;
      private String leftPrompt;
    }

    private int appId;
    private String name;
    private String context;
    /**
     * Shared by every per-language view this holder creates; only the prompt arrays differ between
     * languages.
     */
    private BaseValue[] baseValues;
    private Hashtable defs;
  }
}
