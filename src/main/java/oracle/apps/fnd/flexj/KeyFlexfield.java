/*
 * Builds a key flexfield from database metadata and maps its segment values to and from code
 * combination IDs (CCIDs). Each constructor runs the same steps in order. First init reads the
 * flexfield definition and its qualifiers. Then setStructure reads one structure and its segments
 * and prepares the SQL that depends on them. Finally default or listener values are loaded.
 * getCCID looks up the combination row and applies an optional caller where clause, then runs
 * cross-validation and, when enabled, inserts a new combination through a server procedure;
 * setCCID reads a combination row back into the segments. Definitions are kept in the shared flex
 * cache when caching is on, under keys built from application id, code, structure and the TWO_TASK
 * environment value.
 */
package oracle.apps.fnd.flexj;

import com.sun.java.util.collections.ArrayList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.apps.fnd.cache.Cache;
import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.Message;
import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleCallableStatement;

/**
 * A key flexfield.
 */
public class KeyFlexfield extends Flexfield
{
    /** RCS identification string for this class version. */
    public static final String RCS_ID =
      "$Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $";

    /** Records the class version. */
    public static final boolean RCS_ID_RECORDED =
      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.flexj");

    /** Returned by getCCID if CCID not found. */
    public static final int CCID_NOT_FOUND = -10;

    /** Returned by getCCID if valid CCID not found and dynamic insertion is
     * turned off. */
    public static final int CCID_VALID_DINSERT_OFF = -20;

    /** Returned by getCCIDPrivate if the combination was found but is a
     * duplicate, disabled or expired. */
    private static final int CCID_NOT_VALID = -30;

    /** The ID Flex structure number of the KeyFlexfield. */
    private int structureNumber;

    /** The ID Flex structure code of the KeyFlexfield. */
    private String structureCode;

    /** The ID Flex structure number or code of the KeyFlexfield. */
    private String structureId;

    /** The data set. */
    private int dataSet;

    /** The CCID column name. */
    private String ccidColumnName;

    /** The structure column name. */
    private String contextColumnName;

    /** The error segment column name. */
    private String errorSegmentColumnName;

    /** The shorthand alias enabled flag. */
    private boolean shorthandAliasEnabled;

    /** The shorthand alias display size. */
    private int shorthandAliasDisplaySize;

    /** The shorthand alias prompt. */
    private String shorthandAliasPrompt;

    /** The shorthand alias segment, may be null. */
    private Segment shorthandAliasSegment;

    /** The prepared statement for include rules. */
    private SQLStatement includeRulesStmt;

    /** The prepared statement for exclude rules. */
    private SQLStatement excludeRulesStmt;

    /**
     * The prepared statement for the error message and error segment of a
     * cross validation rule.
     */
    private SQLStatement errorMessageStmt;

    /** The prepared statement for setCCID. */
    private SQLStatement setCCIDStmt;

    /** The where clause statement, may be null. */
    private SQLStatement whereClauseStmt;

    /** The error message for the where clause, may be null. */
    private Message whereClauseErrorMessage;

    /** The code combination LOV select clause. */
    private String codeCombinationLovSelectClause;

    /** The code combination LOV from clause. */
    private String codeCombinationLovFromClause;

    /** The code combination LOV where clause. */
    private String codeCombinationLovWhereClause;

    /** The code combination LOV like clauses, one per segment. */
    private String[] codeCombinationLovLikeClauses;

    /** The code combination LOV order by clause. */
    private String codeCombinationLovOrderByClause;

    /** The code combination LOV bind variable information. */
    private ArrayList codeCombinationLovBindVariables;

    /** The code combination LOV CCID column. */
    private CodeCombinationLov.Column ccidColumn;

    /** The code combination LOV segment columns. */
    private CodeCombinationLov.Column[] segmentColumns;

    /** The code combination LOV concatenated display column. */
    private CodeCombinationLov.Column concatenatedDisplayColumn;

    /** The dynamic insertion feasible flag. */
    private boolean dynamicInsertionFeasible;

    /** The dynamic insertion allowed flag. */
    private boolean dynamicInsertionAllowed;

    /** The dynamic insertion enabled flag. */
    private boolean dynamicInsertionEnabled;

    /** The cross validation enabled flag. */
    private boolean crossValidationEnabled;

    /** The list of VRule's. */
    private ArrayList vrules;

    /** The flexfield qualifiers. */
    private FlexfieldQualifier[] flexfieldQualifiers;

    /**
     * The list of application column names in the iteration through segment
     * qualifier mappings.
     */
    private ArrayList segFQMapApplicationColumnNames;

    /**
     * The list of flexfield qualifier names in the iteration through segment
     * qualifier mappings.
     */
    private ArrayList segFQMapFlexfieldQualifierNames;

    /**
     * Constructor.
     *
     * <p>Sets the structure ID number.
     *
     * <p>Sets the flex structure.
     *
     * <p>Gets the segment default values.
     *
     * @param appShortName  application short name of the Flexfield
     * @param code  code of the Flexfield
     * @param structureNumber  structure number of the KeyFlexfield
     * @param appsContext  context of the Flexfield
     * @exception FlexException
     */
    public KeyFlexfield(String appShortName, String code, int structureNumber,
                        AppsContext appsContext)
      throws FlexException
    {
        // Records the requested number before init and setStructure run. setStructurePrivate reads
        // this field to choose the structure query, then replaces it with the number stored in the
        // structure definition, so later code always sees the resolved number.
        super(appShortName, code, appsContext);
        this.structureNumber = structureNumber;

        final String methodName = "KeyFlexfield";
        final String args = "(String appShortName, String code, int " +
          "structureNumber, AppsContext appsContext)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
        log.write(this, new StringBuffer("appShortName = ").append(appShortName).
                  toString(), Log.PROCEDURE);
        log.write(this, new StringBuffer("code = ").append(code).toString(),
                  Log.PROCEDURE);
        log.write(this, new StringBuffer("structureNumber = ").
                  append(structureNumber).toString(), Log.PROCEDURE);

        // init must come first: setStructure builds segments that take their qualifiers from the
        // array init loads. defaultValues then works on the segment list that setStructure has
        // just built.
        init();
        setStructure(structureNumber);
        defaultValues();

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Constructor.
     *
     * <p>Sets the structure ID number.
     *
     * <p>Sets the flex structure before the flex listener.
     *
     * <p>Sets the flex listener, if one exists.
     *
     * <p>Gets the segment listener values.
     *
     * @param appShortName  application short name of the Flexfield
     * @param code  code of the Flexfield
     * @param structureNumber  structure number of the KeyFlexfield
     * @param l  an instance of a class that implements FlexListener, may be
     * null
     * @param appsContext  context of the Flexfield
     * @exception FlexException
     */
    public KeyFlexfield(String appShortName, String code, int structureNumber,
                        FlexListener l, AppsContext appsContext)
      throws FlexException
    {
        // Same steps as the number-only constructor, except that a listener is attached and
        // loadValues, not defaultValues, fills the segments. A listener failure surfaces from
        // loadValues as a FlexException with segment and structure tokens.
        super(appShortName, code, appsContext);
        this.structureNumber = structureNumber;

        final String methodName = "KeyFlexfield";
        final String args = "(String appShortName, String code, int " +
          "structureNumber, FlexListener l, AppsContext appsContext)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
        log.write(this, new StringBuffer("appShortName = ").append(appShortName).
                  toString(), Log.PROCEDURE);
        log.write(this, new StringBuffer("code = ").append(code).toString(),
                  Log.PROCEDURE);
        log.write(this, new StringBuffer("structureNumber = ").
                  append(structureNumber).toString(), Log.PROCEDURE);

        // The listener is attached only after setStructure has created the segments, so the values
        // loaded next land in a complete segment list.
        init();
        setStructure(structureNumber);
        setFlexListener(l);
        loadValues();

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Constructor.
     *
     * <p>Sets the structure code.
     *
     * <p>Sets the flex structure.
     *
     * <p>Gets the segment default values.
     *
     * @param appShortName  application short name of the Flexfield
     * @param code  code of the Flexfield
     * @param structureCode  structure code of the KeyFlexfield
     * @param appsContext  context of the Flexfield
     * @exception FlexException
     */
    public KeyFlexfield(String appShortName, String code, String structureCode,
                        AppsContext appsContext)
      throws FlexException
    {
        super(appShortName, code, appsContext);
        // Only the code is known here; structureNumber keeps Java's default of 0 until
        // setStructurePrivate copies the number out of the structure definition found by code.
        this.structureCode = structureCode;

        final String methodName = "KeyFlexfield";
        final String args = "(String appShortName, String code, String " +
          "structureCode, AppsContext appsContext)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
        log.write(this, new StringBuffer("appShortName = ").append(appShortName).
                  toString(), Log.PROCEDURE);
        log.write(this, new StringBuffer("code = ").append(code).toString(),
                  Log.PROCEDURE);
        log.write(this, new StringBuffer("structureCode = ").
                  append(structureCode).toString(), Log.PROCEDURE);

        // Same order as the number-based constructors: flexfield definition, then the structure
        // looked up by code, then the segment defaults.
        init();
        setStructure(structureCode);
        defaultValues();

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Constructor.
     *
     * <p>Sets the structure code.
     *
     * <p>Sets the flex structure before the flex listener.
     *
     * <p>Sets the flex listener, if one exists.
     *
     * <p>Gets the segment listener values.
     *
     * @param appShortName  application short name of the Flexfield
     * @param code  code of the Flexfield
     * @param structureCode  structure code of the KeyFlexfield
     * @param l  an instance of a class that implements FlexListener, may be
     * null
     * @param appsContext  context of the Flexfield
     * @exception FlexException
     */
    public KeyFlexfield(String appShortName, String code, String structureCode,
                        FlexListener l, AppsContext appsContext)
      throws FlexException
    {
        super(appShortName, code, appsContext);
        // Code-based variant of the listener constructor; structureNumber stays 0 until
        // setStructure resolves it from the definition.
        this.structureCode = structureCode;

        final String methodName = "KeyFlexfield";
        final String args = "(String appShortName, String code, String " +
          "structureCode, FlexListener l, AppsContext appsContext)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
        log.write(this, new StringBuffer("appShortName = ").append(appShortName).
                  toString(), Log.PROCEDURE);
        log.write(this, new StringBuffer("code = ").append(code).toString(),
                  Log.PROCEDURE);
        log.write(this, new StringBuffer("structureCode = ").
                  append(structureCode).toString(), Log.PROCEDURE);

        // As in the other listener constructor, the structure and its segments must exist before
        // the listener is attached and asked for values.
        init();
        setStructure(structureCode);
        setFlexListener(l);
        loadValues();

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Loads the key flexfield definition and the flexfield qualifiers.
     *
     * @exception FlexException
     */
    private void init()
      throws FlexException
    {
        final String methodName = "init";
        final String args = "()";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        // The rule list is created before any step that can throw, so every instance whose
        // constructor completes has a list for addVRule, removeVRule and getVRules.
        vrules = new ArrayList();

        String dataStripe = null;
        try
        {
            // The TWO_TASK value becomes part of every flex cache key built by the static lookups
            // below, so cached definitions are kept apart per TWO_TASK value.
            dataStripe = getAppsContext().getEnvStore().getEnv("TWO_TASK");

            Connection con = getAppsContext().getJDBCConnection(this);
            // Returns the cached definition when caching is on. The fields copied below fix the
            // combinations table, its CCID column and the optional structure column used by every
            // later SQL statement in this class.
            KFFDefinition def = getKFFDefinition(getAppId(), getName(),
                                                 dataStripe, con);
            appTableName = def.getApplicationTableName();
            ccidColumnName = def.getCCIDColumnName();
            contextColumnName = def.getStructureColumnName();
            // Feasibility is combined with the structure's allowed flag in setStructurePrivate, so
            // it must be known before any structure is set.
            dynamicInsertionFeasible = def.isDynamicInsertionFeasible();
        }
        catch (DefinitionNotFoundException ex)
        {
            // A definition that cannot be read is reported with the application short name and
            // flexfield code as tokens. The underlying exception is attached as the stack trace,
            // and the stack is thrown inside a FlexException.
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "FLEX-CANNOT RETURN MAIN KDEF");
            errorStack.addToken("ROUTINE", "KeyFlexfield.init");
            errorStack.addToken("APPID", getAppShortName());
            errorStack.addToken("CODE", getName());
            errorStack.addStackTrace(ex);
            throw new FlexException(errorStack);
        }

        // Qualifiers are loaded after the definition and before any structure, because
        // setStructurePrivate hands each new Segment the qualifiers mapped to its column.
        flexfieldQualifiers = loadFlexfieldQualifiers();

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Loads the values for all segments.
     *
     * <p>Listener failures are reported as a FlexException.
     *
     * @exception FlexException
     */
    public void loadValues()
      throws FlexException
    {
        final String methodName = "loadValues";
        final String args = "()";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        try
        {
            // The superclass fills the segments and lets a FlexListenerException escape; that
            // exception names the failing segment, which supplies the prompt and column tokens of
            // the message built below.
            super.loadValues();
        }
        catch (FlexListenerException ex)
        {
            Segment segment = ex.getSegment();

            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "FLEX-KFF GET LISTENER FAILURE");
            errorStack.addToken("SEGMENT_NAME", segment.getLeftPrompt());
            errorStack.addToken("COLUMN_NAME",
                                segment.getTableColumn().getName());
            errorStack.addToken("APPLICATION_SHORT_NAME", getAppShortName());
            errorStack.addToken("KEY_FLEXFIELD_CODE", getName());
            // structureId holds either the structure number as text or the structure code,
            // whichever the constructor was given, so the token shows what the caller asked for.
            errorStack.addToken("KEY_FLEXFIELD_STRUCTURE", structureId);
            errorStack.addToken("ERROR_MESSAGE",
                                ex.getException().toString());
            errorStack.addStackTrace(ex);
            throw new FlexException(errorStack);
        }

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Loads the flexfield qualifiers.
     *
     * @return array of flexfield qualifier objects
     * @exception FlexException
     */
    private FlexfieldQualifier[] loadFlexfieldQualifiers()
      throws FlexException
    {
        final String methodName = "loadFlexfieldQualifiers";
        final String args = "()";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        // This local list shadows the field of the same name; the caller, init, assigns the
        // returned array to the field.
        ArrayList flexfieldQualifiers = new ArrayList();

        try
        {
            Connection con = getAppsContext().getJDBCConnection(this);
            String dataStripe =
              getAppsContext().getEnvStore().getEnv("TWO_TASK");
            FlexfieldQualifierDefinition def =
              getFlexfieldQualifierDefinition(getAppId(), getName(),
                                              dataStripe, con);

            // One scratch list is reused for every flexfield qualifier: it is cleared at the start
            // of each group and converted to an array before the next group begins, so no group
            // sees another's entries.
            ArrayList segmentQualifiers = new ArrayList();

            // Definition rows are ordered by flexfield qualifier name and then segment qualifier
            // name, so each flexfield qualifier's rows are contiguous. The outer loop starts a
            // group at index i and the inner loop advances that same i to the end of the group.
            int i = 0;
            while (i < def.getCount())
            {
                String flexfieldQualifierName = def.getFlexfieldQualifierName(i);
                boolean global = def.isGlobal(i);
                boolean unique = def.isUnique(i);
                boolean required = def.isRequired(i);
                // Group flags are taken from the first row of the group; the query repeats them on
                // every row of the same flexfield qualifier.
                segmentQualifiers.clear();
                do
                {
                    String segmentQualifierName = def.getSegmentQualifierName(i);
                    // A null segment qualifier name comes from the outer join in the definition
                    // query and means the flexfield qualifier has no segment qualifiers. Such a
                    // row is skipped, so its group ends with an empty array.
                    if (segmentQualifierName != null)
                    {
                        String applicationColumnName =
                          def.getApplicationColumnName(i);
                        String lookupType = def.getLookupType(i);
                        String defaultValue = def.getDefaultValue(i);
                        String derivationRuleCode = def.getDerivationRuleCode(i);
                        String derivationRuleValue1 =
                          def.getDerivationRuleValue1(i);
                        String derivationRuleValue2 =
                          def.getDerivationRuleValue2(i);
                        SegmentQualifier segmentQualifier =
                          new SegmentQualifier(segmentQualifierName,
                                               applicationColumnName,
                                               lookupType, defaultValue,
                                               derivationRuleCode,
                                               derivationRuleValue1,
                                               derivationRuleValue2);
                        segmentQualifiers.add(segmentQualifier);
                    }
                    // Worked case: rows (A,s1), (A,s2), (B,null) give i = 0 and 1 for group A with
                    // two segment qualifiers, then i = 2 for group B with none, and the outer loop
                    // stops at i = 3.
                    i++;
                    // The end-of-rows test runs before the next name is read, so
                    // getFlexfieldQualifierName is never called one past the last row.
                    if (i == def.getCount())
                        break;
                    String nextFlexfieldQualifierName =
                      def.getFlexfieldQualifierName(i);
                    // A change of name marks the first row of the next group; i is left pointing
                    // at it so the outer loop starts the new group there.
                    if (!nextFlexfieldQualifierName.equals(flexfieldQualifierName))
                        break;
                }
                while (true);

                SegmentQualifier[] sqArray =
                  (SegmentQualifier[])segmentQualifiers.toArray(new SegmentQualifier[0]);
                FlexfieldQualifier flexfieldQualifier =
                  new FlexfieldQualifier(flexfieldQualifierName, global,
                                         unique, required, sqArray);
                flexfieldQualifiers.add(flexfieldQualifier);
            }
        }
        catch (DefinitionNotFoundException e)
        {
            // Unlike init, this failure is reported with a null error stack, so the caller gets no
            // message tokens from this step.
            throw new FlexException(null);
        }

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);

        // An empty definition gives a zero-length array; the loops in getCCIDFromDynamicInsertion,
        // addVRule and getSegmentQualifier then simply do nothing.
        return (FlexfieldQualifier[])flexfieldQualifiers.toArray(new FlexfieldQualifier[0]);
    }

    /**
     * Loads the segment qualifier mappings.
     *
     * <p>The segment qualifier mappings are used by getFlexfieldQualifiers.
     *
     * @exception FlexException
     */
    private void loadSegmentFlexfieldQualifierMappings()
      throws FlexException
    {
        final String methodName = "loadSegmentFlexfieldQualifierMappings";
        final String args = "()";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        try
        {
            // Reads which flexfield qualifiers are assigned to which segment columns in this
            // structure, so it must run after structureNumber holds the resolved number.
            Connection con = getAppsContext().getJDBCConnection(this);
            String dataStripe =
              getAppsContext().getEnvStore().getEnv("TWO_TASK");
            SegmentFQMappingDefinition def =
              getSegmentFQMappingDefinition(getAppId(), getName(),
                                            structureNumber, dataStripe, con);
            // The two lists are rebuilt on each call and kept parallel: entry i of each list comes
            // from the same definition row, and getFlexfieldQualifiers depends on that pairing.
            segFQMapApplicationColumnNames = new ArrayList();
            segFQMapFlexfieldQualifierNames = new ArrayList();
            for (int i = 0; i < def.getCount(); i++)
            {
                String applicationColumnName = def.getApplicationColumnName(i);
                String flexfieldQualifierName = def.getFlexfieldQualifierName(i);
                segFQMapApplicationColumnNames.add(applicationColumnName);
                segFQMapFlexfieldQualifierNames.add(flexfieldQualifierName);
            }
        }
        catch (DefinitionNotFoundException e)
        {
            throw new FlexException(null);
        }

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Gets the flexfield qualifiers for the specified segment.
     *
     * @param applicationColumnName  application column name of the segment
     * @return array of flexfield qualifiers, will be 0-length if none
     */
    private FlexfieldQualifier[] getFlexfieldQualifiers(String applicationColumnName)
    {
        // For each mapping row whose column matches, the flexfield qualifier with the mapped name
        // is looked up in the array built by loadFlexfieldQualifiers. A column mapped to two
        // qualifiers gets both, in mapping order; a mapped name absent from that array adds
        // nothing. The mapping lists must already be loaded, which setStructurePrivate ensures
        // before creating segments.
        ArrayList flexfieldQualifierArray = new ArrayList();
        for (int i = 0; i < segFQMapApplicationColumnNames.size(); i++)
        {
            if (applicationColumnName.equals((String)segFQMapApplicationColumnNames.get(i)))
            {
                for (int j = 0; j < flexfieldQualifiers.length; j++)
                    if (flexfieldQualifiers[j].getName().equals((String)segFQMapFlexfieldQualifierNames.get(i)))
                        flexfieldQualifierArray.add(flexfieldQualifiers[j]);
            }
        }

        return (FlexfieldQualifier[])flexfieldQualifierArray.toArray(new FlexfieldQualifier[0]);
    }

    /**
     * Returns true if the KeyFlexfield has a structure column.
     *
     * @return true if the KeyFlexfield has a structure column
     */
    private boolean hasStructureColumn()
    {
        // A null structure column means the combinations table is queried without a structure
        // condition. Every :STRUCTURE clause, its bind and the structure column in dynamic inserts
        // are then left out.
        return contextColumnName != null;
    }

    // ********************
    // *** Query Access ***
    // ********************

    /**
     * Returns the data set.
     *
     * @return the data set
     */
    public int getDataSet()
    {
        // Bound to the structure column in lookups, setCCID, the LOV and dynamic inserts. After
        // setStructurePrivate it equals the structure number unless a later setDataSet kept a
        // caller's value for one of the four special flexfields.
        return dataSet;
    }

    /**
     * Sets the data set.
     *
     * <p>The given data set is only used for the flexfields MSTK, MTLL, MICG
     * and MDSP of application 401; for all others the structure number is
     * used.
     *
     * @param dataSet  the data set
     */
    public void setDataSet(int dataSet)
    {
        final String methodName = "setDataSet";
        final String args = "(int dataSet)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
        log.write(this, new StringBuffer("dataSet = ").append(dataSet).toString(),
                  Log.PROCEDURE);

        // Because && binds tighter than ||, the test reads as application 401 together with any
        // one of the four codes. Example: application 401 with MSTK and dataSet 5 stores 5, while
        // any other flexfield given 5 stores getStructureNumber() instead, ignoring the argument.
        if (getAppId()==401 && getName().equals("MSTK") ||
            getAppId()==401 && getName().equals("MTLL") ||
            getAppId()==401 && getName().equals("MICG") ||
            getAppId()==401 && getName().equals("MDSP"))
        this.dataSet = dataSet;
        else
        this.dataSet = getStructureNumber();

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    // *****************************
    // *** KeyFlexfield Specific ***
    // *****************************

    /**
     * Returns the ID Flex structure number of the KeyFlexfield.
     *
     * @return the ID Flex structure number
     */
    public int getStructureNumber()
    {
        // Holds the constructor's number until setStructurePrivate replaces it with the number
        // from the structure definition; for code-based construction it is 0 until then.
        return structureNumber;
    }

    /**
     * Sets the flex structure by its ID structure number.
     *
     * @param structureNumber  ID structure number
     * @exception FlexException
     */
    private void setStructure(int structureNumber)
      throws FlexException
    {
        final String methodName = "setStructure";
        final String args = "(int structureNumber)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
        log.write(this, new StringBuffer("structureNumber = ").
                  append(structureNumber).toString(), Log.PROCEDURE);

        // structureId serves only as the structure token in error messages, so it keeps the
        // caller's number as text even before the structure is found.
        structureId = Integer.toString(structureNumber);
        setStructurePrivate(true);

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Returns the ID Flex structure code of the KeyFlexfield.
     *
     * @return the ID Flex structure code
     */
    public String getStructureCode()
    {
        return structureCode;
    }

    /**
     * Sets the flex structure by its ID structure code.
     *
     * @param structureCode  ID structure code
     * @exception FlexException
     */
    private void setStructure(String structureCode)
      throws FlexException
    {
        final String methodName = "setStructure";
        final String args = "(String structureCode)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
        log.write(this, new StringBuffer("structureCode = ").
                  append(structureCode).toString(), Log.PROCEDURE);

        // The caller's code is kept for error tokens; structureCode itself is assigned by the
        // constructor and later overwritten from the definition.
        structureId = structureCode;
        setStructurePrivate(false);

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Sets the flex structure for the KeyFlexfield.
     *
     * @param useStructureNumber  true if structure number is used, false if
     * structure code is used
     * @exception FlexException
     */
    private void setStructurePrivate(boolean useStructureNumber)
      throws FlexException
    {
        final String methodName = "setStructurePrivate";
        final String args = "(boolean useStructureNumber)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
        log.write(this, new StringBuffer("useStructureNumber = ").
                  append(useStructureNumber).toString(), Log.PROCEDURE);

        // Language and TWO_TASK are fetched once and reused for the structure and segment lookups;
        // the language picks the translated title, prompts and shorthand prompt.
        Connection con = getAppsContext().getJDBCConnection(this);
        String lang =
          getAppsContext().getLangCode(getAppsContext().getNLSLanguage());
        String dataStripe =
          getAppsContext().getEnvStore().getEnv("TWO_TASK");
        try
        {
            KFFStructureDefinition def = null;
            // Lookup by number and by code can return the same cached value, because
            // getKFFStructureDefinition stores each new value under both keys.
            if (useStructureNumber)
            {
                def = getKFFStructureDefinition(getAppId(), getName(),
                                                structureNumber, lang,
                                                dataStripe, con);
            }
            else
            {
                def = getKFFStructureDefinition(getAppId(), getName(),
                                                structureCode, lang,
                                                dataStripe, con);
            }
            // Both identifiers are overwritten from the definition, so from here on number and
            // code agree whichever one the constructor supplied.
            structureNumber = def.getStructureNumber();
            structureCode = def.getStructureCode();
            delimiter = def.getConcatenatedSegmentDelimiter();
            crossValidationEnabled = def.isCrossValidationEnabled();
            dynamicInsertionAllowed = def.isDynamicInsertionAllowed();
            title = def.getTitle();
            shorthandAliasEnabled = def.isShorthandAliasEnabled();
            shorthandAliasDisplaySize = def.getShorthandAliasDisplaySize();
            shorthandAliasPrompt = def.getShorthandAliasPrompt();

            // Starts enabled exactly when the flexfield is feasible and the structure allows
            // inserts. setDynamicInsertion can later switch it only within that same limit.
            dynamicInsertionEnabled =
              dynamicInsertionFeasible && dynamicInsertionAllowed;
        }
        catch (DefinitionNotFoundException ex)
        {
            // A missing structure is reported with the caller's structureId, the number or code
            // exactly as supplied, since nothing was resolved.
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "FLEX-CANNOT FIND STRUCT DEF");
            errorStack.addToken("ROUTINE",
                                "KeyFlexfield.setStructurePrivate");
            errorStack.addToken("APPL", getAppShortName());
            errorStack.addToken("CODE", getName());
            errorStack.addToken("NUM", structureId);
            errorStack.addStackTrace(ex);
            throw new FlexException(errorStack);
        }
        catch (DefinitionNotFrozenException ex)
        {
            // An unfrozen structure is rejected before any segment is built. The value holding it
            // throws while being constructed, so it is never put into the cache.
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "FLEX-KFF DEF NOT FROZEN");
            errorStack.addToken("APPLICATION_SHORT_NAME", getAppShortName());
            errorStack.addToken("KEY_FLEXFIELD_CODE", getName());
            errorStack.addToken("KEY_FLEXFIELD_STRUCTURE", structureId);
            errorStack.addStackTrace(ex);
            throw new FlexException(errorStack);
        }

        // Must precede the segment loop, because getFlexfieldQualifiers reads the mapping lists
        // for every new Segment.
        loadSegmentFlexfieldQualifierMappings();

        // Removing from the last index downwards keeps the remaining indexes valid while segments
        // are deleted, and leaves the list empty for the structure read below.
        for (int i = getSegmentCount() - 1; i >= 0; i--)
            removeSegment(i);
        try
        {
            // Segment rows arrive in segment_num order, which fixes each segment's index. The
            // include and exclude rule statements map index i to rule line columns
            // segment<i+1>_low and segment<i+1>_high.
            KFFSegmentDefinition def =
              getKFFSegmentDefinition(getAppId(), getName(), structureNumber,
                                      lang, dataStripe, con);
            for (int i = 0; i < def.getCount(); i++)
            {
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
                // The column type text from the column metadata becomes the numeric type used by
                // TableColumn. A ValueSetException from decoding or from building the Segment is
                // rethrown with its own error stack.
                int columnType =
                  ValueSet.decodeColumnType(colType, getErrorStack());
                TableColumn column =
                  new TableColumn(columnName, columnType, columnSize);
                Segment segment =
                  new Segment(defaultValue, defaultType, column, name,
                              required, secured, displayed, abovePrompt,
                              leftPrompt, displaySize, valueSetId, this,
                              getAppsContext(),
                              getFlexfieldQualifiers(columnName));
                addSegment(segment);
            }
        }
        catch (DefinitionNotFoundException e)
        {
            // A segment definition failure is reported with a null error stack, like the qualifier
            // loaders.
            throw new FlexException(null);
        }
        catch (ValueSetException ex)
        {
            throw new FlexException(ex.getErrorStack());
        }

        // The argument is the structure number itself, so after this call dataSet equals the
        // structure number for every flexfield, special or not.
        setDataSet(structureNumber);

        // The four statements embed the current segment columns, so they are prepared only after
        // the segment list is complete.
        setCCIDStmt = prepareSetCCIDStatement();

        includeRulesStmt = prepareIncludeRulesStatement();
        excludeRulesStmt = prepareExcludeRulesStatement();
        errorMessageStmt = prepareErrorMessageStatement();

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Prepares the setCCID PreparedStatement.
     *
     * @return the setCCID SQLStatement
     * @exception FlexException
     */
    private SQLStatement prepareSetCCIDStatement()
      throws FlexException
    {
        SQLStatement stmt = null;
        String sql = null;
        try
        {
            // The leading null lets every segment column be appended as ", column" without
            // treating the first one differently. Example with two segment columns and a structure
            // column: select null, col1, col2 from table where ccid = :CCID and structure =
            // :STRUCTURE.
            StringBuffer sb = new StringBuffer(500);
            sb.append("select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */ null\n");
            for (int i = 0; i < getSegmentCount(); i++)
            {
                Segment segment = getSegment(i);
                String columnName = segment.getTableColumn().getName();
                sb.append(", ").append(columnName).append("\n");
            }
            sb.append("from ").append(getAppTableName()).append("\n");
            sb.append("where ").append(ccidColumnName).append(" = :CCID\n");
            // Bind positions are CCID first and STRUCTURE second, which is the positional order
            // setCCID uses.
            if (hasStructureColumn())
                sb.append("and ").append(contextColumnName).append(" = :STRUCTURE");
            sql = sb.toString();

            Connection con = getAppsContext().getJDBCConnection(this);
            // SQLStatement parses the named bind variables out of the text; a badly formed name
            // raises BindVariableFormatException, reported with the full SQL as a token.
            stmt = new SQLStatement(sql, con);
        }
        catch (BindVariableFormatException ex)
        {
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "FLEX-CANNOT PARSE BIND VAR");
            errorStack.addToken("VARIABLE", ex.getMessage());
            errorStack.addToken("SQL", sql);
            errorStack.addStackTrace(ex);
            throw new FlexException(errorStack);
        }

        return stmt;
    }

    /**
     * Prepares the includeRules PreparedStatement.
     *
     * @return the includeRules SQLStatement
     * @exception FlexException
     */
    private SQLStatement prepareIncludeRulesStatement()
      throws FlexException
    {
        SQLStatement stmt = null;
        String sql = null;
        try
        {
            // Selects enabled rules active on the validation date, or any rule when that date is
            // null, minus the rules that have an enabled include line whose ranges contain every
            // current segment value. A returned row is therefore a rule whose include lines do not
            // cover the combination, which isCrossValidated treats as failure.
            StringBuffer sb = new StringBuffer(2000);
            sb.append("select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */ r.flex_validation_rule_name\n");
            sb.append("from fnd_flex_validation_rules r\n");
            sb.append("where r.enabled_flag = 'Y'\n");
            // The :$FLEX$ names are not bound here; isCrossValidated resolves them against segment
            // 0 and calls setBindValues before every execution, so they pick up the current values
            // and date.
            sb.append("and ((fnd_date.canonical_to_date(:$FLEX$.$VDATE$) is null)\n");
            sb.append("  or ((r.start_date_active is null or r.start_date_active <= fnd_date.canonical_to_date(:$FLEX$.$VDATE$))\n");
            sb.append("  and (r.end_date_active is null or r.end_date_active >= fnd_date.canonical_to_date(:$FLEX$.$VDATE$))))\n");
            sb.append("and r.application_id = :$FLEX$.$APPLICATION_ID$\n");
            sb.append("and r.id_flex_code = :$FLEX$.$ID_FLEX_CODE$\n");
            sb.append("and r.id_flex_num = :$FLEX$.$ID_FLEX_NUM$\n");
            sb.append("minus\n");
            sb.append("select l.flex_validation_rule_name\n");
            sb.append("from fnd_flex_include_rule_lines l\n");
            sb.append("where (1 = 1)\n");
            // Rule line columns are numbered from 1 while the bind names are numbered from 0:
            // segment index 0 produces l.segment1_low, l.segment1_high and :$FLEX$.$SEGMENT0$. The
            // range test text comes from each segment's value set, so the comparison follows that
            // value set's rules.
            for (int i = 0; i < getSegmentCount(); i++)
            {
                Segment segment = getSegment(i);
                String minColumn =
                  new StringBuffer("l.segment").append(i + 1).append("_low").toString();
                String maxColumn =
                  new StringBuffer("l.segment").append(i + 1).append("_high").toString();
                String bindVar =
                  new StringBuffer(":$FLEX$.$SEGMENT").append(i).append("$").toString();
                sb.append("and ").append(segment.getValueSet().getBetweenSQL(bindVar, minColumn, maxColumn)).
                  append("\n");
            }
            sb.append("and l.application_id = :$FLEX$.$APPLICATION_ID$\n");
            sb.append("and l.id_flex_code = :$FLEX$.$ID_FLEX_CODE$\n");
            sb.append("and l.id_flex_num = :$FLEX$.$ID_FLEX_NUM$\n");
            sb.append("and l.enabled_flag = 'Y'");
            sql = sb.toString();

            Connection con = getAppsContext().getJDBCConnection(this);
            stmt = new SQLStatement(sql, con);
        }
        catch (BindVariableFormatException ex)
        {
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "FLEX-CANNOT PARSE BIND VAR");
            errorStack.addToken("VARIABLE", ex.getMessage());
            errorStack.addToken("SQL", sql);
            errorStack.addStackTrace(ex);
            throw new FlexException(errorStack);
        }

        return stmt;
    }

    /**
     * Prepares the excludeRules PreparedStatement.
     *
     * @return the excludeRules SQLStatement
     * @exception FlexException
     */
    private SQLStatement prepareExcludeRulesStatement()
      throws FlexException
    {
        SQLStatement stmt = null;
        String sql = null;
        try
        {
            // Joins enabled rules to their enabled exclude lines and keeps a rule when one line
            // has ranges containing every current segment value. rownum = 1 limits the result to
            // one row, since a single matching rule is enough to reject the combination.
            StringBuffer sb = new StringBuffer(2000);
            sb.append("select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */ r.flex_validation_rule_name\n");
            sb.append("from fnd_flex_validation_rules r, fnd_flex_exclude_rule_lines l\n");
            sb.append("where r.enabled_flag = 'Y'\n");
            sb.append("and ((fnd_date.canonical_to_date(:$FLEX$.$VDATE$) is null)\n");
            sb.append("  or ((r.start_date_active is null or r.start_date_active <= fnd_date.canonical_to_date(:$FLEX$.$VDATE$))\n");
            sb.append("  and (r.end_date_active is null or r.end_date_active >= fnd_date.canonical_to_date(:$FLEX$.$VDATE$))))\n");
            sb.append("and r.application_id = :$FLEX$.$APPLICATION_ID$\n");
            sb.append("and r.id_flex_code = :$FLEX$.$ID_FLEX_CODE$\n");
            sb.append("and r.id_flex_num = :$FLEX$.$ID_FLEX_NUM$\n");
            sb.append("and r.flex_validation_rule_name = l.flex_validation_rule_name\n");
            // Uses the same index mapping as the include statement, so both statements stay in
            // step with the segment order fixed in setStructurePrivate.
            for (int i = 0; i < getSegmentCount(); i++)
            {
                Segment segment = getSegment(i);
                String minColumn =
                  new StringBuffer("l.segment").append(i + 1).append("_low").toString();
                String maxColumn =
                  new StringBuffer("l.segment").append(i + 1).append("_high").toString();
                String bindVar =
                  new StringBuffer(":$FLEX$.$SEGMENT").append(i).append("$").toString();
                sb.append("and ").append(segment.getValueSet().getBetweenSQL(bindVar, minColumn, maxColumn)).
                  append("\n");
            }
            sb.append("and l.application_id = :$FLEX$.$APPLICATION_ID$\n");
            sb.append("and l.id_flex_code = :$FLEX$.$ID_FLEX_CODE$\n");
            sb.append("and l.id_flex_num = :$FLEX$.$ID_FLEX_NUM$\n");
            sb.append("and l.enabled_flag = 'Y'\n");
            sb.append("and rownum = 1");
            sql = sb.toString();

            Connection con = getAppsContext().getJDBCConnection(this);
            stmt = new SQLStatement(sql, con);
        }
        catch (BindVariableFormatException ex)
        {
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "FLEX-CANNOT PARSE BIND VAR");
            errorStack.addToken("VARIABLE", ex.getMessage());
            errorStack.addToken("SQL", sql);
            errorStack.addStackTrace(ex);
            throw new FlexException(errorStack);
        }

        return stmt;
    }

    /**
     * Prepares the errorMessage PreparedStatement.
     *
     * @return the errorMessage SQLStatement
     * @exception FlexException
     */
    private SQLStatement prepareErrorMessageStatement()
      throws FlexException
    {
        SQLStatement stmt = null;
        String sql = null;
        try
        {
            // Fetches the message text and error segment column for one rule. isCrossValidated
            // binds application id, flexfield code, structure number and rule name in positions 1
            // to 4, in that order.
            sql =
              "select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n" +
              "error_message_text, error_segment_column_name\n" +
              "from fnd_flex_vdation_rules_vl\n" +
              "where application_id = :APPLICATION_ID\n" +
              "and id_flex_code = :ID_FLEX_CODE\n" +
              "and id_flex_num = :ID_FLEX_NUM\n" +
              "and flex_validation_rule_name = :RULE_NAME";

            Connection con = getAppsContext().getJDBCConnection(this);
            stmt = new SQLStatement(sql, con);
        }
        catch (BindVariableFormatException ex)
        {
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "FLEX-CANNOT PARSE BIND VAR");
            errorStack.addToken("VARIABLE", ex.getMessage());
            errorStack.addToken("SQL", sql);
            errorStack.addStackTrace(ex);
            throw new FlexException(errorStack);
        }

        return stmt;
    }

    // *******************
    // *** Code Combos ***
    // *******************

    /**
     * Returns a code combination LOV object.
     *
     * @return the code combination LOV object
     * @exception FlexException
     */
    public CodeCombinationLov getCodeCombinationLov()
      throws FlexException
    {
        final String methodName = "getCodeCombinationLov";
        final String args = "()";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        // Rebuilds every clause field from the current segments, value sets and where clause on
        // each call, so a setWhereClause made since the last call is reflected.
        prepareCodeCombinationLov();

        // The values follow the placeholder order of the clauses built in
        // prepareCodeCombinationLov. First come the delimiter and segment count of the
        // concatenated display in the select clause. Then three copies of the validation date for
        // the three :VDATE uses in the where clause, the data set for :STRUCTURE when present, and
        // last the gathered bind variables.
        ArrayList bindValues = new ArrayList();
        bindValues.add(getDelimiter());
        bindValues.add(Integer.toString(getDisplayedSegmentCount()));
        String vDateString = getValidationDateAsString();
        // A missing validation date is passed as an empty string rather than null.
        if (vDateString == null)
            vDateString = "";
        bindValues.add(vDateString);
        bindValues.add(vDateString);
        bindValues.add(vDateString);
        // Added only when the where clause contains :STRUCTURE, keeping the list aligned with the
        // SQL.
        if (hasStructureColumn())
            bindValues.add(Integer.toString(getDataSet()));
        // These are the caller's where clause variables first, then value-set variables in segment
        // order, all resolved during preparation; getValue reads the resolved values.
        for (int i = 0; i < codeCombinationLovBindVariables.size(); i++)
        {
            BindVariable bindVariable =
              (BindVariable)codeCombinationLovBindVariables.get(i);
            bindValues.add(bindVariable.getValue());
        }

        CodeCombinationLov lov =
          new CodeCombinationLov(codeCombinationLovSelectClause,
                                 codeCombinationLovFromClause,
                                 codeCombinationLovWhereClause,
                                 codeCombinationLovLikeClauses,
                                 codeCombinationLovOrderByClause,
                                 bindValues,
                                 ccidColumn,
                                 segmentColumns,
                                 concatenatedDisplayColumn);

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);

        return lov;
    }

    /**
     * Prepares the code combination LOV.
     *
     * @exception FlexException
     */
    private void prepareCodeCombinationLov()
      throws FlexException
    {
        // The CCID and concatenated-display columns are hidden, with width 0 and not displayed;
        // only segment columns take their display flag from the segment.
        String codeCombinationTableName = getAppTableName();
        String alias = "FLEX_CCID";
        String heading = "CCID";
        int width = 0;
        boolean displayed = false;
        ccidColumn = new CodeCombinationLov.Column(alias, heading, width,
                                                   displayed);
        segmentColumns = new CodeCombinationLov.Column[getSegmentCount()];
        alias = "FLEX_CONCATENATED_DISPLAY";
        heading = "Concatenated Value";
        width = 0;
        displayed = false;
        concatenatedDisplayColumn = new CodeCombinationLov.Column(alias,
                                                                  heading,
                                                                  width,
                                                                  displayed);

        // Clauses are kept in separate buffers and handed to CodeCombinationLov. The like clauses
        // and bind list are replaced here, so a second call starts fresh instead of appending to
        // the first call's results.
        StringBuffer selectClause = new StringBuffer(128);
        StringBuffer concatenatedDisplay = new StringBuffer(128);
        StringBuffer fromClause = new StringBuffer(128);
        StringBuffer whereClause = new StringBuffer(128);
        StringBuffer orderByClause = new StringBuffer(128);
        codeCombinationLovLikeClauses = new String[getSegmentCount()];
        codeCombinationLovBindVariables = new ArrayList();

        selectClause.append("/* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n");
        selectClause.append(codeCombinationTableName).append(".").append(ccidColumnName);
        selectClause.append(" ").append(ccidColumn.getAlias()).append("\n");

        // The concatenated display calls a server function with the delimiter, the segment count
        // and one argument per displayed segment. The segment arguments are appended in the loop
        // below and the call is closed after it.
        concatenatedDisplay.append("fnd_flex_server.get_concatenated_value(:SEGMENT_DELIMITER\n");
        concatenatedDisplay.append(", :SEGMENT_COUNT\n");

        fromClause.append(codeCombinationTableName).append("\n");

        // Keeps enabled combinations active on the validation date, or on trunc(SysDate) when the
        // converted date is null. A null start or end date is replaced by that same date, so it
        // never excludes a row.
        whereClause.append(codeCombinationTableName).append(".enabled_flag = 'Y'\n");
        whereClause.append("and nvl(fnd_date.canonical_to_date(:VDATE), trunc(SysDate))\n");
        whereClause.append("between nvl(").append(codeCombinationTableName);
        whereClause.append(".start_date_active, nvl(fnd_date.canonical_to_date(:VDATE), trunc(SysDate)))\n");
        whereClause.append("and nvl(").append(codeCombinationTableName);
        whereClause.append(".end_date_active, nvl(fnd_date.canonical_to_date(:VDATE), trunc(SysDate)))\n");
        if (hasStructureColumn())
        {
            whereClause.append("and ").append(codeCombinationTableName).append(".");
            whereClause.append(contextColumnName).append(" = :STRUCTURE\n");
        }
        // The caller's where clause is inlined and its bind variables resolved against segment 0,
        // then queued ahead of any value-set variables in the bind list.
        if (hasWhereClause())
        {
            whereClause.append("and ").append(whereClauseStmt.getSQL()).append("\n");
            BindVariable[] bindVariables = whereClauseStmt.getBindVariables();
            for (int i = 0; i < bindVariables.length; i++)
            {
                bindVariables[i].resolve(getSegment(0));
                codeCombinationLovBindVariables.add(bindVariables[i]);
            }
        }

        // The scratch lists are refilled for each segment. realiasedValueColumnNames keeps, for
        // each segment with an id, its value column under the new alias, so a value-set clause of
        // another segment can refer to it.
        ArrayList tableNames = new ArrayList();
        ArrayList tableAliases = new ArrayList();
        ArrayList newTableAliases = new ArrayList();
        String[] realiasedValueColumnNames = new String[getSegmentCount()];

        for (int i = 0; i < getSegmentCount(); i++)
        {
            Segment segment = getSegment(i);

            // Segment i is exposed as FLEX_DISPLAY<i>, FLEX_DISPLAY0 for the first segment; the
            // like clause and order-by entry for that segment use the same index.
            alias = new StringBuffer("FLEX_DISPLAY").append(i).toString();
            heading = segment.getAbovePrompt();
            width = 0;
            displayed = segment.isDisplayed();
            segmentColumns[i] = new CodeCombinationLov.Column(alias, heading,
                                                              width,
                                                              displayed);

            ValueSet valueSet = segment.getValueSet();

            TableColumn tableColumn;

            // With an id column, the combinations table holds the value set's id, and the text to
            // show comes from the value set's own tables joined below. Without one, the stored
            // column of the combinations table is shown directly.
            if (valueSet.hasId())
            {
                tableNames.clear();
                tableAliases.clear();
                parseTableList(valueSet.getTableName(), tableNames,
                               tableAliases);
                newTableAliases.clear();
                for (int j = 0; j < tableNames.size(); j++)
                {
                    // Each value-set table gets an alias unique to segment and position: segment
                    // 2's tables become FLEX_T2_0, FLEX_T2_1. Two segments sharing one value-set
                    // table therefore join separate copies of it.
                    String newTableAlias = new StringBuffer("FLEX_T").
                      append(i).append("_").append(j).toString();
                    newTableAliases.add(newTableAlias);
                }

                TableColumn valueColumn = valueSet.getValueColumn();
                // With alias true, a value column written without a table gets FLEX_T<i>_0 in
                // front when the value set has exactly one table.
                String columnName = realias(valueColumn.getName(), tableNames, tableAliases, newTableAliases, true);
                realiasedValueColumnNames[i] = columnName;
                tableColumn = new TableColumn(columnName, valueColumn.getType(), valueColumn.getSize());
            }
            else
            {
                TableColumn segmentTableColumn = segment.getTableColumn();
                tableColumn = new TableColumn(new StringBuffer(String.valueOf(codeCombinationTableName)).append(".").
                                              append(segmentTableColumn.getName()).toString(),
							      segmentTableColumn.getType(),
							      segmentTableColumn.getSize());
            }

            // The same display expression feeds the select list, the like clause that filters
            // segment i and, for displayed segments, the concatenated display.
            String displaySQL = valueSet.getFormatter().getDisplaySQL(tableColumn);
            selectClause.append(", ").append(displaySQL).append(segmentColumns[i].getAlias()).append("\n");
            // FLEX_QUERY_VALUE<i> shares its index with FLEX_DISPLAY<i>, so filter i always
            // applies to column i.
            codeCombinationLovLikeClauses[i] = new StringBuffer(String.valueOf(displaySQL)).append("like :FLEX_QUERY_VALUE").
              append(i).toString();

            if (segment.isDisplayed())
                concatenatedDisplay.append(", ").append(displaySQL).append("\n");

            if (valueSet.hasId())
            {
                // Each value-set table joins the from clause under its new alias: a value-set list
                // "T1 a" for segment 0 adds ", T1 FLEX_T0_0".
                for (int j = 0; j < tableNames.size(); j++)
                {
                    String tableName = (String)tableNames.get(j);
                    String newTableAlias = (String)newTableAliases.get(j);
                    fromClause.append(", ").append(tableName).append(" ").append(newTableAlias).append("\n");
                }
            }

            if (valueSet.hasId())
            {
                String idColumnName = valueSet.getIdColumn().getName();
                String columnName = realias(idColumnName, tableNames, tableAliases, newTableAliases, true);
                // The outer join is used only for an optional segment whose value set has one
                // table, so a combination with that segment empty still appears; with several
                // tables the join stays inner.
                boolean outerJoin = !segment.isRequired() && tableNames.size() == 1;
                String newTableAlias = null;
                if (outerJoin)
                {
                    newTableAlias = (String)newTableAliases.get(0);
                    columnName = addOuterJoin(columnName, newTableAlias);
                }
                // Example: combinations table C, stored column S3 and id column id on a
                // single-table value set for segment 2 give "and C.S3 = FLEX_T2_0.id", or
                // "FLEX_T2_0.id(+)" when outer-joined.
                whereClause.append("and ").append(codeCombinationTableName).append(".");
                whereClause.append(segment.getTableColumn().getName()).append(" = ");
                whereClause.append(columnName).append("\n");

                String additionalWhereClause = valueSet.getWhereClause();
                try
                {
                    ArrayList bindVariables = new ArrayList();
                    // parseBindVariables returns the clause with its variables written as
                    // positional markers and fills the list in order. The loop below relies on the
                    // j-th variable appearing as :<j+1>.
                    String valueSetWhereClause =
                      BindVariable.parseBindVariables(additionalWhereClause,
                                                      bindVariables);
                    // With alias false the clause is only realiased and never prefixed, since it
                    // is a condition rather than a single column name.
                    valueSetWhereClause = realias(valueSetWhereClause, tableNames, tableAliases, newTableAliases, false);
                    // Under an outer join, every column of the single value-set table in the extra
                    // condition also gets (+), so that condition cannot drop rows whose segment is
                    // empty.
                    if (outerJoin)
                        valueSetWhereClause = addOuterJoin(valueSetWhereClause, newTableAlias);
                    for (int j = 0; j < bindVariables.size(); j++)
                    {
                        BindVariable bindVariable = (BindVariable)bindVariables.get(j);
                        // Flex bind variables refer to other segments and become SQL column
                        // references in the text, not bound values; every other variable is bound
                        // later.
                        if (bindVariable instanceof FlexBindVariable)
                        {
                            FlexBindVariable flexBindVariable = (FlexBindVariable)bindVariable;
                            Segment bindSegment = flexBindVariable.getBindSegment(segment);
                            // Output 1 refers to the other segment's stored column in the
                            // combinations table. Example: a segment stored in S1 of table C turns
                            // :1 into C.S1.
                            if (flexBindVariable.getOutput() == 1)
                            {
                                columnName =
                                  new StringBuffer(String.valueOf(codeCombinationTableName)).append(".").
                                  append(bindSegment.getTableColumn().getName()).toString();
                                valueSetWhereClause =
                                  Utilities.replaceString(valueSetWhereClause,
                                                          new StringBuffer(":").append(j + 1).toString(),
                                                          columnName);
                            }
                            else if (flexBindVariable.getOutput() == 2)
                            {
                                // For output 2 a segment whose value set has an id uses the
                                // realiased value column recorded when that segment was processed
                                // in this loop; otherwise its stored column is used, as for output
                                // 1.
                                if (bindSegment.getValueSet().hasId())
                                {
                                    columnName =
                                      realiasedValueColumnNames[indexOfSegment(bindSegment)];
                                }
                                else
                                {
                                    columnName =
                                      new StringBuffer(String.valueOf(codeCombinationTableName)).append(".").
                                        append(bindSegment.getTableColumn().getName()).toString();
                                }
                                valueSetWhereClause =
                                  Utilities.replaceString(valueSetWhereClause,
                                                          new StringBuffer(":").append(j + 1).toString(),
                                                          columnName);
                            }
                        }
                        else
                        {
                            // Any other variable is resolved against the current segment and
                            // queued, in the order found, for getCodeCombinationLov to bind.
                            bindVariable.resolve(segment);
                            codeCombinationLovBindVariables.add(bindVariable);
                        }
                    }
                    whereClause.append("and ").append(valueSetWhereClause).append("\n");
                }
                catch (BindVariableFormatException ex)
                {
                    // A badly formed value-set clause is reported with that clause, not the whole
                    // LOV query, as the SQL token.
                    ErrorStack errorStack = getErrorStack();
                    errorStack.addMessage("FND", "FLEX-CANNOT PARSE BIND VAR");
                    errorStack.addToken("VARIABLE", ex.getMessage());
                    errorStack.addToken("SQL", additionalWhereClause);
                    errorStack.addStackTrace(ex);
                    throw new FlexException(errorStack);
                }
            }

            // Only displayed segments sort the list, in segment order, by their FLEX_DISPLAY
            // aliases; commas are added between entries only.
            if (segment.isDisplayed())
            {
                if (orderByClause.length() > 0)
                    orderByClause.append(", ");
                orderByClause.append(segmentColumns[i].getAlias()).append("\n");
            }
        }

        // Closes the function call opened before the loop, labels it FLEX_CONCATENATED_DISPLAY and
        // places it after every segment column in the select list.
        concatenatedDisplay.append(") ").append(concatenatedDisplayColumn.getAlias()).append("\n");
        selectClause.append(", ").append(concatenatedDisplay);

        codeCombinationLovSelectClause = selectClause.toString();
        codeCombinationLovFromClause = fromClause.toString();
        codeCombinationLovWhereClause = whereClause.toString();
        codeCombinationLovOrderByClause = orderByClause.toString();
    }

    /**
     * Adds the table names and table aliases to the specified lists.
     *
     * <p>The table list string should be a comma separated list of table names
     * (optionally followed by a table alias name).
     *
     * @param s  table list
     * @param tableNames  array list of table names
     * @param tableAliases  array list of table aliases
     */
    private static void parseTableList(String s, ArrayList tableNames,
                                       ArrayList tableAliases)
    {
        // A null table list leaves both lists unchanged, so no tables are joined for this value
        // set.
        if (s == null)
            return;

        // Example: "T1 a, T2" gives names [T1, T2] and aliases [a, null]. The two lists always
        // grow together, so index j matches across them.
        StringTokenizer st = new StringTokenizer(s, ",");
        while (st.hasMoreTokens())
        {
            String token = st.nextToken().trim();
            StringTokenizer st2 = new StringTokenizer(token);
            String tableName = null;
            String tableAlias = null;
            // Only a token of exactly two words is read as name plus alias; one word, or three or
            // more, is kept whole as the name with no alias.
            if (st2.countTokens() == 2)
            {
                tableName = st2.nextToken();
                tableAlias = st2.nextToken();
            }
            else
            {
                tableName = token;
                tableAlias = null;
            }
            tableNames.add(tableName);
            tableAliases.add(tableAlias);
        }
    }

    /**
     * Realiases all table names in a string to be aliases as specified.
     *
     * <p>The reworked string is returned.
     *
     * <p>If there is only one table, then any column name without a table
     * owner will be prefixed with the alias name.
     *
     * @param s  string to be realiased
     * @param tableNames  array list of table names
     * @param tableAliases  array list of table aliases
     * @param newTableAliases  array list of new table aliases
     * @param alias  true if a table alias name should be added if there is
     *               only one table
     * @return the reworked string
     */
    private static String realias(String s, ArrayList tableNames,
                                  ArrayList tableAliases,
                                  ArrayList newTableAliases, boolean alias)
    {
        // Example with names [T1, T2], aliases [a, null] and new aliases [FLEX_T0_0, FLEX_T0_1]:
        // "a.val = T2.code" becomes "FLEX_T0_0.val = FLEX_T0_1.code". Only text followed by a dot
        // is replaced, so bare table names are left alone.
        String t = s;

        for (int i = 0; i < tableNames.size(); i++)
        {
            String newTableAlias = (String)newTableAliases.get(i);

            String tableName = (String)tableNames.get(i);
            t = Utilities.replaceString(t,
                                        new StringBuffer(tableName).
                                          append(".").toString(),
                                        new StringBuffer(newTableAlias).
                                          append(".").toString(),
                                        false);

            // A table listed without an alias has only its name replaced; the old alias step is
            // skipped for it.
            String tableAlias = (String)tableAliases.get(i);
            if (tableAlias != null)
                t = Utilities.replaceString(t,
                                            new StringBuffer(tableAlias).
                                              append(".").toString(),
                                            new StringBuffer(newTableAlias).
                                              append(".").toString(),
                                            false);
        }

        // Prefixing happens only when nothing was replaced, alias is true and there is exactly one
        // table: "val" with new alias FLEX_T0_0 becomes "FLEX_T0_0.val". A column already
        // qualified changes the string above, so it is never prefixed twice.
        if (alias && t.equals(s) && tableNames.size() == 1)
        {
            String newTableAlias = (String)newTableAliases.get(0);
            t = new StringBuffer(newTableAlias).append(".").append(t).toString();
        }

        return t;
    }

    /**
     * Adds an outer join operator to all instances of table.column.
     *
     * <p>The (+) operator is added to the right of all instances of
     * "tableName.column".
     *
     * @param s  string to which (+) must be added
     * @param tableName  outer-joined table name
     * @return the reworked string
     */
    private static String addOuterJoin(String s, String tableName)
    {
        // Scans for each "tableName." and inserts (+) right after the identifier that follows.
        // Example with FLEX_T0_0: "FLEX_T0_0.id = 5 and FLEX_T0_0.flag = 1" becomes
        // "FLEX_T0_0.id(+) = 5 and FLEX_T0_0.flag(+) = 1".
        String outerJoinOperator = "(+)";
        String t = s;
        int istart = 0;

        while (true)
        {
            int i = t.indexOf(new StringBuffer(tableName).append(".").toString(), istart);
            if (i == -1)
                return t;

            // j starts just past the dot and moves over identifier characters; the operator goes
            // where the identifier ends, which may be the very end of the string.
            int j = i + tableName.length() + 1;
            while (j < t.length())
            {
                char c = t.charAt(j);
                if (!isValidCharacter(c))
                    break;
                j++;
            }
            // The string is rebuilt around position j, so earlier text and any operators already
            // inserted stay as they are.
            t = t.substring(0, j) + outerJoinOperator + t.substring(j);
            // The next search starts after the inserted operator, so one occurrence is never
            // matched twice and the loop ends when indexOf finds no further occurrence.
            istart = j + outerJoinOperator.length();
        }
    }

    /**
     * Returns true if the specified character is an alphanumeric character or
     * one of: _$#.
     *
     * @param c  the character
     */
    private static boolean isValidCharacter(char c)
    {
        // A dot is not an identifier character here, so in "T.a.b" the scan stops after "a" and
        // (+) goes there.
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }

    // ********************
    // *** Shorthand Key ***
    // ********************

    /**
     * Returns true if the shorthand alias for the KeyFlexfield is enabled.
     *
     * @return true if the shorthand alias for the KeyFlexfield is enabled.
     */
    public boolean isShorthandAliasEnabled()
    {
        return shorthandAliasEnabled;
    }

    /**
     * Gets the shorthand alias (pseudo) segment for the KeyFlexfield, and
     * returns it.
     *
     * <p>If the shorthand alias is not enabled, null is returned.
     *
     * @return the shorthand alias (pseudo) segment or null
     * @exception FlexException
     */
    public Segment getShorthandAliasSegment()
      throws FlexException
    {
        final String methodName = "getShorthandAliasSegment";
        final String args = "()";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        // The pseudo segment is created on the first request, and only if the structure enables
        // shorthand aliases; otherwise the field stays null and null is returned. The new segment
        // copies the current validation date and statement-saving setting.
        if (isShorthandAliasEnabled() && shorthandAliasSegment == null)
        {
            shorthandAliasSegment =
              new ShorthandAliasSegment("Shorthand Alias",
                                        shorthandAliasPrompt,
                                        shorthandAliasDisplaySize, this,
                                        getAppsContext());
            // The date is copied only when one was set; setValidationDate and
            // setStatementSavingEnabled keep an existing shorthand segment in step afterwards.
            if (validationDate != null)
                shorthandAliasSegment.getValueSet().setValidationDate(validationDate);
            if (isStatementSavingEnabled())
                shorthandAliasSegment.setStatementSavingEnabled(true);
        }

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);

        return shorthandAliasSegment;
    }

    /**
     * Sets a date that should be used for determining whether a code
     * combination is still active.
     *
     * <p>By default, the system date is used.
     *
     * <p>This method calls super.setValidationDate, and also sets the date on
     * the shorthand alias segment, if one exists.
     *
     * @param date  date that should used
     */
    public void setValidationDate(Date date)
    {
        final String methodName = "setValidationDate";
        final String args = "(Date date)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
        log.write(this, new StringBuffer("date = ").append(date).toString(),
                  Log.PROCEDURE);

        // The superclass stores the date. The shorthand segment's value set is updated only if
        // that segment already exists; otherwise getShorthandAliasSegment copies the date when it
        // creates one.
        super.setValidationDate(date);
        if (shorthandAliasSegment != null)
            shorthandAliasSegment.getValueSet().setValidationDate(date);

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    // *******************************
    // *** Segment Value Behaviour ***
    // *******************************

    /**
     * Returns "Y" if the concatenated value can be considered enabled, "N"
     * otherwise.  Derived values such as this are used by dynamic insertion.
     *
     * <p>All segment values must be enabled.
     *
     * @return the derived enabled flag
     */
    private String getDerivedEnabledFlag()
    {
        // Starts true and ANDs in every segment, so one segment whose value is not known to be
        // enabled makes the result "N"; with no segments the result is "Y". Dynamic insertion
        // writes this as ENABLED_FLAG.
        boolean derivedEnabledFlag = true;

        int iCount = getSegmentCount();
        for (int i = 0; i < iCount; i++)
            derivedEnabledFlag &= getSegment(i).getValue().isDisabled().isFalse();

        if (derivedEnabledFlag)
            return "Y";
        else
            return "N";
    }

    /**
     * Returns a date that can be considered a start active date for the
     * concatenated value.  Derived values such as this are used by dynamic
     * insertion.
     *
     * <p>The derived value is the latest start active date of all segments.
     *
     * @return the derived start active date
     */
    private Date getDerivedStartDate()
    {
        // Segments without a start date are ignored, and the result is null when none has one.
        // Example: start dates null, D1 and D2, with D2 after D1, give D2, the latest.
        Date derivedStartDate = null;

        int iCount = getSegmentCount();
        for (int i = 0; i < iCount; i++)
        {
            Date startDate = getSegment(i).getValue().getStartDate();
            if (startDate != null && (derivedStartDate == null || startDate.after(derivedStartDate)))
                derivedStartDate = startDate;
        }

        return derivedStartDate;
    }

    /**
     * Returns a date that can be considered an end active date for the
     * concatenated value.  Derived values such as this are used by dynamic
     * insertion.
     *
     * <p>The derived value is the earliest end active date of all segments.
     *
     * @return the derived end active date
     */
    private Date getDerivedEndDate()
    {
        // Mirror of getDerivedStartDate with before instead of after: null end dates are ignored,
        // and end dates D1 and D2 with D1 earlier give D1.
        Date derivedEndDate = null;

        int iCount = getSegmentCount();
        for (int i = 0; i < iCount; i++)
        {
            Date endDate = getSegment(i).getValue().getEndDate();
            if (endDate != null && (derivedEndDate == null || endDate.before(derivedEndDate)))
                derivedEndDate = endDate;
        }

        return derivedEndDate;
    }

    /**
     * Returns the value of the qualifier for the concatenated value.  Derived
     * values such as this are used by dynamic insertion.
     *
     * <p>The first non-null segment qualifier value is used, except that a
     * "Y" in any segment wins for the summary flag and an "N" in any segment
     * wins for other qualifiers.  If all segment values are null, the default
     * value of the segment qualifier is used, or "Y" if there is no such
     * segment qualifier.
     *
     * @param flexfieldQualifierName  the name of the flexfield qualifier of
     *                                the desired qualifier
     * @param segmentQualifierName  the name of the segment qualifier of the
     *                              desired qualifier
     * @return the derived qualifier value
     */
    private String getDerivedQualifierValue(String flexfieldQualifierName,
                                            String segmentQualifierName)
    {
        // Example for the summary flag with segment values null, "N", "Y": after segment 0 the
        // result is null, segment 1 sets "N", and segment 2's "Y" overrides it and stops the loop.
        // For another qualifier, "Y" then "N" gives "Y", then "N" and a stop.
        String derivedQualifierValue = null;

        Qualifier qualifier =
          newQualifier(flexfieldQualifierName, segmentQualifierName);
        int iCount = getSegmentCount();
        for (int i = 0; i < iCount; i++)
        {
            String qualifierValue =
              getSegment(i).getValue().getQualifierValue(qualifier);
            // nvl keeps the first non-null value seen; the checks that follow can still override
            // it and end the loop.
            derivedQualifierValue =
              Utilities.nvl(derivedQualifierValue, qualifierValue);
            // A "Y" wins only for the summary flag and an "N" wins only for other qualifiers. A
            // "N" in the summary flag or a "Y" elsewhere never ends the loop early.
            if (qualifier.isSummaryFlag())
            {
                if (Utilities.nvl(qualifierValue, "").equals("Y"))
                {
                    derivedQualifierValue = "Y";
                    break;
                }
            }
            else if (Utilities.nvl(qualifierValue, "").equals("N"))
            {
                derivedQualifierValue = "N";
                break;
            }
        }

        // If every segment returned null, the segment qualifier's default is used, or "Y" when no
        // such segment qualifier exists; a null default stays null.
        if (derivedQualifierValue == null)
        {
            SegmentQualifier segmentQualifier =
              getSegmentQualifier(flexfieldQualifierName, segmentQualifierName);
            if (segmentQualifier != null)
                derivedQualifierValue = segmentQualifier.getDefaultValue();
            else
                derivedQualifierValue = "Y";
        }

        return derivedQualifierValue;
    }

    /**
     * Returns the CCID of the code combination contained in the KeyFlexfield
     * object.
     *
     * <p>If no combination is found and the values pass cross validation,
     * dynamic insertion is attempted if it is enabled; otherwise
     * CCID_VALID_DINSERT_OFF is returned.
     *
     * <p>CCID_NOT_FOUND is returned if a required segment is null, the
     * combination is invalid, fails the where clause or cross validation, or
     * could not be inserted.
     *
     * @return the ccid, or a negative number
     * @exception FlexException
     */
    public int getCCID()
      throws FlexException
    {
        final String methodName = "getCCID";
        final String args = "()";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        // Cleared at the start, so after return the stack holds only messages from this call.
        ErrorStack errorStack = getErrorStack();
        errorStack.clear();

        // A null required segment skips every lookup and returns CCID_NOT_FOUND at once.
        int ccid = CCID_NOT_FOUND;
        if (!hasNullRequiredSegment())
        {
            // The first lookup applies the caller's where clause. A found, valid combination is
            // returned unchanged. CCID_NOT_VALID means duplicate, disabled or expired, with its
            // message already on the stack, and reaches the caller as CCID_NOT_FOUND.
            ccid = getCCIDPrivate(true);
            if (ccid != CCID_NOT_FOUND)
            {
                if (ccid == CCID_NOT_VALID)
                    ccid = CCID_NOT_FOUND;
            }
            else
            {
                // Worked case with a where clause: the first lookup finds nothing, the lookup
                // without the clause finds the row, so the combination exists but fails the
                // clause. The result is then CCID_NOT_FOUND with only the where clause message on
                // the stack. Any second result except CCID_NOT_FOUND, CCID_NOT_VALID included,
                // takes this path.
                boolean done = false;
                if (hasWhereClause())
                {
                    ccid = getCCIDPrivate(false);
                    if (ccid != CCID_NOT_FOUND)
                    {
                        ccid = CCID_NOT_FOUND;
                        errorStack.clear();
                        errorStack.addMessage(whereClauseErrorMessage);
                        done = true;
                    }
                }
                // Only a combination absent from the table reaches cross-validation. It must pass
                // before insertion is considered; a failing rule leaves ccid at CCID_NOT_FOUND
                // with the rule's message on the stack.
                if (!done && isCrossValidated())
                {
                    if (isDynamicInsertionEnabled())
                    {
                        // With a where clause, the lookup runs again after insertion because the
                        // new row may not satisfy it. A miss adds the where clause message and
                        // returns CCID_NOT_FOUND. Without a where clause the inserted CCID is
                        // returned as given.
                        ccid = getCCIDFromDynamicInsertion();
                        if (hasWhereClause() && ccid != CCID_NOT_FOUND)
                        {
                            ccid = getCCIDPrivate(true);
                            if (ccid == CCID_NOT_FOUND)
                                errorStack.addMessage(whereClauseErrorMessage);
                            else if (ccid == CCID_NOT_VALID)
                                ccid = CCID_NOT_FOUND;
                        }
                    }
                    else
                    {
                        // A combination that passes validation but may not be inserted returns
                        // CCID_VALID_DINSERT_OFF, kept apart from CCID_NOT_FOUND, with the
                        // no-dynamic-inserts message.
                        errorStack.addMessage("FND", "FLEX-NO DYNAMIC INSERTS");
                        ccid = CCID_VALID_DINSERT_OFF;
                    }
                }
            }
        }

        log.write(this, methodName, "END",
                  new StringBuffer("return value = ").append(ccid).toString(),
                  Log.PROCEDURE);

        return ccid;
    }

    /**
     * Inserts the code combination using dynamic insertion.
     *
     * <p>The insert and select statements are built here and passed to
     * fnd_flex_server.do_dynamic_insert_for_java.
     *
     * @return the ccid for the valid combination if the insert was successful, or
     * a negative number
     * @exception FlexException
     */
    private int getCCIDFromDynamicInsertion()
      throws FlexException
    {
        final String methodName = "getCCIDFromDynamicInsertion";
        final String args = "()";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        int newCCID = CCID_NOT_FOUND;

        // getCCID calls this only when insertion is enabled; any other caller reaching here gets
        // an exception at once, with a stack trace captured at this point, before any SQL is
        // built.
        if (!isDynamicInsertionEnabled())
        {
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "FLEX-NO DYNAMIC INSERTS");
            errorStack.addStackTrace(new ArithmeticException());
            throw new FlexException(errorStack);
        }

        StringBuffer sb = new StringBuffer(600);
        StringBuffer sb2 = new StringBuffer(100);

        sb.append("INSERT /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n");
        // Column order: CCID, the structure column if any, four flag and date columns, two
        // last-update columns, every segment qualifier column of every flexfield qualifier, then
        // every segment column. The VALUES list below must follow exactly this order.
        sb.append("INTO ").append(getAppTableName()).append("(\n").append(ccidColumnName).append("\n");
        if (hasStructureColumn())
            sb.append(", ").append(contextColumnName).append("\n");
        sb.append(", ENABLED_FLAG\n, SUMMARY_FLAG\n, START_DATE_ACTIVE\n, END_DATE_ACTIVE\n");
        sb.append(", LAST_UPDATE_DATE\n, LAST_UPDATED_BY\n");
        int iCount = flexfieldQualifiers.length;
        for (int i = 0; i < iCount; i++)
        {
            int jCount = flexfieldQualifiers[i].getSegmentQualifiers().length;
            for (int j = 0; j < jCount; j++)
            {
                sb.append(", ").append(flexfieldQualifiers[i].getSegmentQualifiers()[j].getApplicationColumnName()).
                  append("\n");
            }
        }
        iCount = getSegmentCount();
        for (int i = 0; i < iCount; i++)
            sb.append(", ").append(getSegment(i).getTableColumn().getName()).append("\n");

        int insertBindCount = 0; // keeps track of insert bind variable number
        sb.append(") VALUES (:CCID\n");
        if (hasStructureColumn())
        {
            insertBindCount++;
            sb.append(", :I").append(insertBindCount).append(" /* DATA_SET */\n");
            sb2.append(getDataSet()).append("\n");
        }
        insertBindCount++;
        sb.append(", :I").append(insertBindCount).append(" /* ENABLED_FLAG */\n");
        sb2.append(getDerivedEnabledFlag()).append("\n");
        insertBindCount++;
        sb.append(", :I").append(insertBindCount).append(" /* SUMMARY_FLAG */\n");
        sb2.append(getDerivedQualifierValue("", "SUMMARY_FLAG")).append("\n");
        sb.append(", :START_DATE_ACTIVE\n");
        sb.append(", :END_DATE_ACTIVE\n");
        sb.append(", SYSDATE /* LAST_UPDATE_DATE */\n");
        insertBindCount++;
        sb.append(", :I").append(insertBindCount).append(" /* LAST_UPDATED_BY */\n");
        // LAST_UPDATED_BY is the session's user id; LAST_UPDATE_DATE uses the database SYSDATE
        // directly and needs no bind line.
        sb2.append(getAppsContext().getUserId()).append("\n");
        iCount = flexfieldQualifiers.length;
        for (int i = 0; i < iCount; i++)
        {
            int jCount = flexfieldQualifiers[i].getSegmentQualifiers().length;
            for (int j = 0; j < jCount; j++)
            {
                insertBindCount++;
                sb.append(", :I").append(insertBindCount).
                  append(" /* ").append(flexfieldQualifiers[i].getSegmentQualifiers()[j].getApplicationColumnName()).
                  append(" */\n");
                // Each qualifier column receives the value derived across all segments for that
                // flexfield qualifier and segment qualifier pair, following the same nested loop
                // order as the column list.
                sb2.append(getDerivedQualifierValue(flexfieldQualifiers[i].getName(), flexfieldQualifiers[i].getSegmentQualifiers()[j].getName())).
                  append("\n");
            }
        }
        iCount = getSegmentCount();
        for (int i = 0; i < iCount; i++)
        {
            insertBindCount++;
            Segment segment = getSegment(i);
            sb.append(", :I").append(insertBindCount).append(" /* ").append(segment.getTableColumn().getName()).
              append(" */\n");
            sb2.append(Utilities.nvl(segment.getValue().getStorage(), "")).append("\n");
        }
        sb.append(")");

        String insertSql = sb.toString();
        String insertSqlBinds = sb2.toString();
        sb.setLength(0);
        sb2.setLength(0);

        // The select statement matches the data set and every segment; null segments use IS NULL
        // and take no bind, so the :S numbering skips them. With a structure column and values
        // "A", null, "C": :S1 data set, first column = :S2, second IS NULL, third = :S3.
        int selectBindCount = 0; // keeps track of select bind variable number
        sb.append("SELECT /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n");
        sb.append(ccidColumnName).append("\n");
        sb.append("FROM ").append(getAppTableName()).append("\n");
        sb.append("WHERE (1 = 1)\n");
        if (hasStructureColumn())
        {
            selectBindCount++;
            sb.append("AND ").append(contextColumnName).append(" = :S").append(selectBindCount).
              append(" /* DATA_SET */\n");
            sb2.append(getDataSet()).append("\n");
        }
        iCount = getSegmentCount();
        for (int i = 0; i < iCount; i++)
        {
            Segment segment = getSegment(i);
            if (segment.getValue().getStorage() == null)
                sb.append("AND ").append(segment.getTableColumn().getName()).append(" IS NULL\n");
            else
            {
                selectBindCount++;
                sb.append("AND ").append(segment.getTableColumn().getName()).append(" = :S").
                  append(selectBindCount).append("\n");
                sb2.append(segment.getValue().getStorage()).append("\n");
            }
        }

        String selectSql = sb.toString();
        String selectSqlBinds = sb2.toString();

        OracleCallableStatement stmt = null;
        try
        {
            // The named placeholders are bound by position 1 to 15 in the order they appear in
            // this block, so each setter index below must match its placeholder's position.
            String sql =
              "BEGIN\n" +
              "  fnd_flex_server.do_dynamic_insert_for_java\n" +
              "    (p_application_id         => :APPLICATION_ID,\n" +
              "     p_id_flex_code           => :ID_FLEX_CODE,\n" +
              "     p_id_flex_num            => :ID_FLEX_NUM,\n" +
              "     p_application_table_name => :APPLICATION_TABLE_NAME,\n" +
              "     p_segment_delimiter      => :SEGMENT_DELIMITER,\n" +
              "     p_segment_count          => :SEGMENT_COUNT,\n" +
              "     p_validation_date        => :VALIDATION_DATE,\n" +
              "     p_start_date_active      => :START_DATE,\n" +
              "     p_end_date_active        => :END_DATE,\n" +
              "     p_insert_sql             => :INSERT_SQL,\n" +
              "     p_insert_sql_binds       => :INSERT_SQL_BINDS,\n" +
              "     p_select_sql             => :SELECT_SQL,\n" +
              "     p_select_sql_binds       => :SELECT_SQL_BINDS,\n" +
              "     x_ccid                   => :CCID,\n" +
              "     x_encoded_error          => :ERROR_MESSAGE);\n" +
              "END;";

            Connection con = getAppsContext().getJDBCConnection();
            stmt = (OracleCallableStatement)con.prepareCall(sql);

            // Positions 1 to 6 carry the flexfield's identity, table name, delimiter and segment
            // count.
            stmt.setInt(1, getAppId());
            stmt.setString(2, getName());
            stmt.setInt(3, getStructureNumber());
            stmt.setString(4, getAppTableName());
            stmt.setString(5, getDelimiter());
            stmt.setInt(6, getSegmentCount());
            // Validation, start and end dates are converted for JDBC; start and end come from the
            // latest segment start date and the earliest segment end date.
            stmt.setDate(7, Utilities.toSQLDate(validationDate));
            stmt.setDate(8, Utilities.toSQLDate(getDerivedStartDate()));
            stmt.setDate(9, Utilities.toSQLDate(getDerivedEndDate()));
            stmt.setString(10, insertSql);
            stmt.setString(11, insertSqlBinds);
            stmt.setString(12, selectSql);
            stmt.setString(13, selectSqlBinds);
            // Types.INTEGER is registered for the new CCID, and Types.VARCHAR with at most 2048
            // characters for the encoded error.
            stmt.registerOutParameter(14, Types.INTEGER);
            stmt.registerOutParameter(15, Types.VARCHAR, 0, 2048);
            stmt.executeUpdate();

            // A returned CCID of -1 signals failure: the encoded error text is decoded onto the
            // error stack and CCID_NOT_FOUND is returned. Any other value is returned as the new
            // CCID.
            newCCID = stmt.getInt(14);
            if (newCCID == -1)
            {
                String encodedError = stmt.getString(15);
                ErrorStack errorStack = getErrorStack();
                errorStack.addMessage(ErrorStack.parseEncodedMessage(encodedError));
                newCCID = CCID_NOT_FOUND;
            }
        }
        catch (SQLException ex)
        {
            // Driver errors become a FlexException carrying the error code, the message and the
            // routine name.
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "SQL_PLSQL_ERROR");
            errorStack.addToken("ERRNO", ex.getErrorCode());
            errorStack.addToken("REASON", ex.toString());
            errorStack.addToken("ROUTINE", "KeyFlexfield.getCCIDFromDynamicInsertion");
            errorStack.addStackTrace(ex);
            throw new FlexException(errorStack);
        }
        finally
        {
            // The callable statement is closed whether the call succeeded or threw.
            Utilities.closePreparedStatement(stmt);
        }

        log.write(this, methodName, "END",
                  new StringBuffer("return value = ").append(newCCID).toString(),
                  Log.PROCEDURE);

        return newCCID;
    }

    /**
     * Performs an implicit query against the code combination table to return
     * the ccid of the code combination.
     *
     * @param useWhereClause  true if where clause restriction is to be used
     * @return the ccid, or a negative number
     * @exception FlexException
     */
    private int getCCIDPrivate(boolean useWhereClause)
      throws FlexException
    {
        final String methodName = "getCCIDPrivate";
        final String args = "(boolean useWhereClause)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        int ccid = CCID_NOT_FOUND;
        PreparedStatement pStmt = null;

        try
        {
            // The query is rebuilt on each call because null segments are tested with "is null"
            // rather than a bind, so the text depends on which values are present. It also returns
            // the database SysDate, used when no validation date was set.
            StringBuffer sb = new StringBuffer(500);
            sb.append("select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n");
            sb.append(ccidColumnName).append(", enabled_flag, start_date_active, end_date_active, SysDate\n");
            sb.append("from ").append(getAppTableName()).append("\n");
            sb.append("where (1 = 1)\n");
            // The where clause is added only when asked for; getCCID asks without it to tell a
            // missing combination from one that fails the clause.
            if (useWhereClause && hasWhereClause())
                sb.append("and ").append(whereClauseStmt.getSQL()).append("\n");
            // The structure condition follows the where clause, which fixes the bind order used
            // below.
            if (hasStructureColumn())
                sb.append("and ").append(contextColumnName).append(" = :STRUCTURE\n");
            for (int i = 0; i < getSegmentCount(); i++)
            {
                Segment segment = getSegment(i);
                String columnName = segment.getTableColumn().getName();
                if (segment.getValue().getStorage() == null)
                    sb.append("and ").append(columnName).append(" is null\n");
                else
                    sb.append("and ").append(columnName).append(" = :SEGMENT").append(i).append("\n");
            }
            String sql = sb.toString();

            Connection con = getAppsContext().getJDBCConnection(this);
            pStmt = con.prepareStatement(sql);

            // Binds follow the text order: where-clause variables, then the data set, then each
            // non-null segment, each taking the next position. Example with one where variable, a
            // structure column and values "A", null, "C": 1 = where value, 2 = data set, 3 = "A",
            // 4 = "C".
            int nBinds = 0;

            if (useWhereClause && hasWhereClause())
            {
                // Where-clause variables are resolved against segment 0 on each call, so they
                // reflect the current values.
                BindVariable[] bindVariables = whereClauseStmt.getBindVariables();
                Segment segment0 = getSegment(0);
                for (int i = 0; i < bindVariables.length; i++)
                {
                    bindVariables[i].resolve(segment0);
                    nBinds++;
                    pStmt.setString(nBinds, bindVariables[i].getValue());
                }
            }

            if (hasStructureColumn())
            {
                nBinds++;
                pStmt.setInt(nBinds, dataSet);
            }

            for (int i = 0; i < getSegmentCount(); i++)
            {
                Segment segment = getSegment(i);
                String val = segment.getValue().getStorage();
                if (val != null)
                {
                    nBinds++;
                    pStmt.setString(nBinds, val);
                }
            }

            ResultSet rs = pStmt.executeQuery();
            // Only the first row's columns are read; a second row makes the result CCID_NOT_VALID
            // with the duplicate message, before the enabled flag or dates are checked.
            if (rs.next())
            {
                ccid = rs.getInt(ccidColumnName);
                boolean enabled = rs.getString("enabled_flag").equals("Y");
                Date startDate = rs.getDate("start_date_active");
                Date endDate = rs.getDate("end_date_active");
                Date sysDate = rs.getDate("SysDate");
                if (rs.next())
                {
                    ErrorStack errorStack = getErrorStack();
                    errorStack.addMessage("FND", "FLEX-DUPLICATE CCID");
                    errorStack.addToken("CCID", ccid);
                    ccid = CCID_NOT_VALID;
                }
                else if (!enabled)
                {
                    ErrorStack errorStack = getErrorStack();
                    errorStack.addMessage("FND", "FLEX-COMB HAS BEEN DISABLED");
                    ccid = CCID_NOT_VALID;
                }
                else
                {
                    // The validation date defaults to the database SysDate from the same row, and
                    // a null start or end date leaves that side open. A combination whose end date
                    // is before the validation date is reported as expired.
                    Date vDate = sysDate;
                    if (validationDate != null)
                        vDate = validationDate;
                    if ((startDate != null && vDate.before(startDate)) ||
                        (endDate != null && vDate.after(endDate)))
                    {
                        ErrorStack errorStack = getErrorStack();
                        errorStack.addMessage("FND", "FLEX-COMBINATION HAS EXPIRED");
                        ccid = CCID_NOT_VALID;
                    }
                }
            }
            // With no matching row, ccid stays CCID_NOT_FOUND and no message is added; getCCID
            // decides what to do next.
            rs.close();
        }
        catch (SQLException ex)
        {
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "SQL_PLSQL_ERROR");
            errorStack.addToken("ERRNO", ex.getErrorCode());
            errorStack.addToken("REASON", ex.toString());
            errorStack.addToken("ROUTINE", "KeyFlexfield.getCCIDPrivate");
            errorStack.addStackTrace(ex);
            throw new FlexException(errorStack);
        }
        finally
        {
            Utilities.closePreparedStatement(pStmt);
        }

        log.write(this, methodName, "END",
                  new StringBuffer("return value = ").append(ccid).toString(),
                  Log.PROCEDURE);

        return ccid;
    }

    /**
     * Sets the segments of the flexfield based upon the ccid returned by
     * querying the database.
     *
     * <p>The resulting value in the segments is stored.
     *
     * <p>The flexfield must have a flexfield structure defined prior to this
     * method call.
     *
     * @param ccid  the specified code combination ID
     * @return true if all segments that were set have a valid value
     * @exception FlexException
     */
    public boolean setCCID(int ccid)
      throws FlexException
    {
        final String methodName = "setCCID";
        final String args = "(int ccid)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
        log.write(this, new StringBuffer("ccid = ").append(ccid).toString(),
                  Log.PROCEDURE);

        boolean allSegmentsValid;
        getErrorStack().clear();

        allSegmentsValid = true;
        try
        {
            // Reuses the statement prepared in setStructurePrivate; positions 1 and 2 match :CCID
            // and :STRUCTURE in its text.
            PreparedStatement pStmt = setCCIDStmt.getPreparedStatement();
            pStmt.setInt(1, ccid);
            if (hasStructureColumn())
                pStmt.setInt(2, dataSet);
            ResultSet rs = pStmt.executeQuery();
            if (rs.next())
            {
                // Values are cleared only when a row was found, so an unknown CCID leaves the
                // previous segment values in place.
                clearValues();
                for (int i = 0; i < getSegmentCount(); i++)
                {
                    Segment segment = getSegment(i);
                    // Columns are read by name, so the leading null in the select list does not
                    // shift the segment columns.
                    String val = rs.getString(segment.getTableColumn().getName());
                    // Enabled segments go through setStorage and the results are ANDed, so one
                    // invalid value makes the method return false while later segments are still
                    // set. Disabled segments take the value through setInputValue and do not
                    // affect the result.
                    if (segment.isEnabled())
                        allSegmentsValid &= segment.setStorage(val, false);
                    else
                        segment.setInputValue(val);
                }
                // A second row for the same CCID and data set throws, after the segments have
                // already been filled from the first row.
                if (rs.next())
                {
                    ErrorStack errorStack = getErrorStack();
                    errorStack.addMessage("FND", "FLEX-DUPLICATE CCID");
                    errorStack.addToken("CCID", ccid);
                    errorStack.addStackTrace(new ArithmeticException());
                    throw new FlexException(errorStack);
                }
            }
            else
            {
                // An unknown CCID returns false with a not-found message naming application,
                // flexfield and structure; the segments are not touched.
                ErrorStack errorStack = getErrorStack();
                errorStack.addMessage("FND", "FLEX-COMBINATION NOT FOUND");
                errorStack.addToken("CCID", ccid);
                errorStack.addToken("APNM", getAppShortName());
                errorStack.addToken("CODE", getName());
                errorStack.addToken("NUM", structureId);
                allSegmentsValid = false;
            }
            rs.close();
        }
        catch (SQLException ex)
        {
            ErrorStack errorStack = getErrorStack();
            errorStack.addMessage("FND", "SQL_PLSQL_ERROR");
            errorStack.addToken("ERRNO", ex.getErrorCode());
            errorStack.addToken("REASON", ex.toString());
            errorStack.addToken("ROUTINE", "KeyFlexfield.setCCID");
            errorStack.addStackTrace(ex);
            throw new FlexException(errorStack);
        }
        finally
        {
            // Without statement saving, the prepared statement is released after every call,
            // whatever the outcome.
            if (!isStatementSavingEnabled())
                setCCIDStmt.dispose();
        }

        log.write(this, methodName, "END",
                  new StringBuffer("return value = ").append(allSegmentsValid).toString(),
                  Log.PROCEDURE);

        return allSegmentsValid;
    }

    /**
     * Returns true if cross validation is enabled for the structure.
     *
     * @return true if cross validation is enabled
     */
    private boolean isCrossValidationEnabled()
    {
        return crossValidationEnabled;
    }

    /**
     * Returns true if the entire code combination is not excluded by any
     * cross-validation rule.
     *
     * <p>Include rules are checked first, then exclude rules.  If a rule
     * excludes the combination, its error message is added to the error stack
     * and the error segment column name is recorded.
     *
     * @return true if the code combination is not excluded
     * @exception FlexException
     */
    private boolean isCrossValidated()
      throws FlexException
    {
        final String methodName = "isCrossValidated";
        final String args = "()";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        // Reset at each call, so getErrorSegment reflects only the latest validation; it stays
        // null when no rule fails or the failing rule has no message row.
        errorSegmentColumnName = null;
        Segment segment0 = getSegment(0);
        boolean valid = true;

        // With cross-validation disabled for the structure, no query runs and the result is true.
        if (isCrossValidationEnabled())
        {
            try
            {
                // Handle include rules first
                PreparedStatement pStmt = includeRulesStmt.getPreparedStatement();
                // The :$FLEX$ variables are resolved against segment 0 before setBindValues copies
                // them into the statement, so the rule query sees the current segment values and
                // date.
                BindVariable[] bindVariables = includeRulesStmt.getBindVariables();
                for (int i = 0; i < bindVariables.length; i++)
                    bindVariables[i].resolve(segment0);
                includeRulesStmt.setBindValues();
                ResultSet rs = pStmt.executeQuery();
                // A returned row names a rule whose include lines do not cover the combination;
                // only the first such rule is looked up and reported.
                if (rs.next())
                {
                    String ruleName = rs.getString("flex_validation_rule_name");
                    rs.close();

                    // Determine the error message
                    pStmt = errorMessageStmt.getPreparedStatement();
                    // Positions 1 to 4 match the application, code, structure number and rule name
                    // placeholders in the message statement.
                    pStmt.setInt(1, getAppId());
                    pStmt.setString(2, getName());
                    pStmt.setInt(3, structureNumber);
                    pStmt.setString(4, ruleName);
                    rs = pStmt.executeQuery();
                    if (rs.next())
                    {
                        String message = rs.getString("error_message_text");
                        errorSegmentColumnName = rs.getString("error_segment_column_name");
                        ErrorStack errorStack = getErrorStack();
                        errorStack.addMessage("FND", "FLEX-EXCLUDED BY XVAL RULE");
                        errorStack.addToken("MESSAGE", message);
                    }
                    rs.close();
                    // The combination is rejected even when no message row exists for the rule.
                    valid = false;
                }
                rs.close();
            }
            catch (SQLException ex)
            {
                ErrorStack errorStack = getErrorStack();
                errorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                errorStack.addToken("ERRNO", ex.getErrorCode());
                errorStack.addToken("REASON", ex.toString());
                errorStack.addToken("ROUTINE", "KeyFlexfield.isCrossValidated");
                errorStack.addStackTrace(ex);
                throw new FlexException(errorStack);
            }
            finally
            {
                // Unless statement saving is on, the statements used in this step are released
                // here, whether the step succeeded or threw.
                if (!isStatementSavingEnabled())
                {
                    includeRulesStmt.dispose();
                    errorMessageStmt.dispose();
                }
            }
            // Exclude rules are checked only when the include step passed, so at most one rule
            // message is added per call.
            if (valid)
            {
                try
                {
                    // Then handle exclude rules
                    PreparedStatement pStmt = excludeRulesStmt.getPreparedStatement();
                    BindVariable[] bindVariables = excludeRulesStmt.getBindVariables();
                    for (int i = 0; i < bindVariables.length; i++)
                        bindVariables[i].resolve(segment0);
                    excludeRulesStmt.setBindValues();
                    ResultSet rs = pStmt.executeQuery();
                    // A returned row names the first rule with an exclude line whose ranges
                    // contain every segment value.
                    if (rs.next())
                    {
                        String ruleName = rs.getString("flex_validation_rule_name");
                        rs.close();

                        // Determine the error message
                        pStmt = errorMessageStmt.getPreparedStatement();
                        pStmt.setInt(1, getAppId());
                        pStmt.setString(2, getName());
                        pStmt.setInt(3, structureNumber);
                        pStmt.setString(4, ruleName);
                        rs = pStmt.executeQuery();
                        if (rs.next())
                        {
                            String message = rs.getString("error_message_text");
                            errorSegmentColumnName = rs.getString("error_segment_column_name");
                            ErrorStack errorStack = getErrorStack();
                            errorStack.addMessage("FND", "FLEX-EXCLUDED BY XVAL RULE");
                            errorStack.addToken("MESSAGE", message);
                        }
                        rs.close();
                        valid = false;
                    }
                    rs.close();
                }
                catch (SQLException ex)
                {
                    ErrorStack errorStack = getErrorStack();
                    errorStack.addMessage("FND", "SQL_PLSQL_ERROR");
                    errorStack.addToken("ERRNO", ex.getErrorCode());
                    errorStack.addToken("REASON", ex.toString());
                    errorStack.addToken("ROUTINE", "KeyFlexfield.isCrossValidated");
                    errorStack.addStackTrace(ex);
                    throw new FlexException(errorStack);
                }
                finally
                {
                    if (!isStatementSavingEnabled())
                    {
                        excludeRulesStmt.dispose();
                        errorMessageStmt.dispose();
                    }
                }
            }
        }

        log.write(this, methodName, "END",
                  new StringBuffer("return value = ").append(valid).toString(),
                  Log.PROCEDURE);

        return valid;
    }

    /**
     * Returns the error segment as set by the database if a cross validation
     * rule excludes the code combination.
     *
     * <p>The error segment can be used to determine which segment value to
     * modify.
     *
     * @return the segment, or null if there was no error segment
     */
    public Segment getErrorSegment()
    {
        // Compares each segment's column name with the column recorded by isCrossValidated and
        // returns the first match. With no recorded column, or one matching no segment, the result
        // is null.
        Segment segment = null;

        for (int i = 0; i < getSegmentCount(); i++)
        {
            if (getSegment(i).getTableColumn().getName().equals(errorSegmentColumnName))
            {
                segment = getSegment(i);
                break;
            }
        }

        return segment;
    }

    // ************************
    // *** Where Clause User ***
    // ************************

    /**
     * Returns true if a where clause has been set.
     *
     * @return true if a where clause has been set
     */
    private boolean hasWhereClause()
    {
        // The where clause is present exactly when its parsed statement exists; the error message
        // is set alongside it.
        return whereClauseStmt != null;
    }

    /**
     * Sets an application-specific where clause and a default error message if
     * an existing combination fails the test.
     *
     * <p>The where clause is a condition on the flexfield application table.
     *
     * <p>The where clause may be null
     *
     * <p>The where clause must be such that it may be enclosed in parenthesis.
     *
     * @param whereClause  the where clause
     * @exception ParseException if the where clause was illegally formatted
     */
    public void setWhereClause(String whereClause)
      throws ParseException
    {
        // The default message carries the clause text as its WHERE token.
        Message errorMessage = new Message("FND", "FLEX-WHERE CLAUSE FAILURE");
        errorMessage.setToken("WHERE", whereClause, false);
        setWhereClause(whereClause, errorMessage);
    }

    /**
     * Sets an application-specific where clause and corresponding error message
     * if an existing combination fails the test.
     *
     * <p>The where clause is a condition on the flexfield application table.
     *
     * <p>The where clause may be null
     *
     * <p>The where clause must be such that it may be enclosed in parenthesis.
     *
     * @param whereClause  the where clause
     * @param errorMessage  the corresponding message
     * @exception ParseException if the where clause was illegally formatted
     */
    public void setWhereClause(String whereClause, Message errorMessage)
      throws ParseException
    {
        // Null clears both the clause and its message, turning off every where-clause step in
        // getCCID, getCCIDPrivate and the LOV.
        if (whereClause == null)
        {
            whereClauseStmt = null;
            whereClauseErrorMessage = null;
        }
        else
        {
            try
            {
                // The clause is wrapped in parentheses so it can be joined with "and" elsewhere
                // without its own or-conditions spreading. If parsing fails, the constructor
                // throws before either field is assigned, so the previous clause and message are
                // kept.
                whereClauseStmt = new SQLStatement("("+whereClause+")");
                whereClauseErrorMessage = errorMessage;
            }
            catch (BindVariableFormatException e)
            {
                throw new ParseException(whereClause, -1);
            }
        }
    }

    // **************************
    // *** Dynamic Insertions ***
    // **************************

    /**
     * Returns true if the flexfield definition is such that we can consider
     * the possibility of implicitly inserting code combination rows into the
     * database.
     *
     * @return the dynamic insertion feasible flag
     */
    public boolean isDynamicInsertionFeasible()
    {
        // Read from the flexfield definition in init; it is one of the two flags that bound
        // dynamicInsertionEnabled.
        return dynamicInsertionFeasible;
    }

    /**
     * Returns true if the flexfield structure definition allows implicitly
     * inserting new code combination rows into the database.
     *
     * @return the dynamic insertion allowed flag
     */
    public boolean isDynamicInsertionAllowed()
    {
        // Read from the structure definition in setStructurePrivate.
        return dynamicInsertionAllowed;
    }

    /**
     * Returns true if the flexfield is enabled for dynamic insertion.
     *
     * @return the dynamic insertion enabled flag
     */
    public boolean isDynamicInsertionEnabled()
    {
        // Checked by getCCID before attempting an insert and again by getCCIDFromDynamicInsertion.
        return dynamicInsertionEnabled;
    }

    /**
     * Sets the dynamic insertion enabled flag if dynamic insertion is feasible
     * and allowed.
     *
     * @param enable  true to enable dynamic insertions if it is both feasible and
     * allowed
     */
    public void setDynamicInsertion(boolean enable)
    {
        // Calls are ignored unless both flags allow insertion: enabling cannot exceed what the
        // flexfield and structure permit, and disabling also takes effect only in that case.
        if (isDynamicInsertionFeasible() && isDynamicInsertionAllowed())
            dynamicInsertionEnabled = enable;
    }

    // *****************************
    // *** Qualifier-based Query ***
    // *****************************

    /**
     * Returns an array of segments that are qualified by the given flexfield
     * qualifier.
     *
     * @param flexfieldQualifierName  the name of a flexfield qualifier
     * @return an array of segments
     */
    public Segment[] getSegmentsQualifiedBy(String flexfieldQualifierName)
    {
        // Two passes over the segments: the first counts matches to size the array, the second
        // fills it in segment order. With no match the result is a zero-length array.
        int nSegments = 0;
        for (int i = 0; i < getSegmentCount(); i++)
        {
            if (getSegment(i).hasQualifier(flexfieldQualifierName))
                nSegments++;
        }

        Segment[] segs = new Segment[nSegments];
        int j=0;
        for (int i = 0; i < getSegmentCount(); i++)
        {
            if (getSegment(i).hasQualifier(flexfieldQualifierName))
            {
                segs[j++] = getSegment(i);
            }
        }

        return segs;
    }

    /**
     * Returns a Qualifier object given a flexfield qualifier name and a segment
     * qualifier name of the KeyFlexfield code.
     *
     * @param flexfieldQualifierName  the name of a flexfield qualifier
     * @param segmentQualifierName  the name of the segment qualifier of the
     * flexfield qualifier
     * @return the qualifier
     */
    public Qualifier newQualifier(String flexfieldQualifierName,
                                  String segmentQualifierName)
    {
        // The qualifier is tied to this flexfield's application short name and code;
        // getDerivedQualifierValue builds one per derived column.
        return new Qualifier(getAppShortName(), getName(),
                             flexfieldQualifierName, segmentQualifierName);
    }

    // ***********************
    // *** Validation Rule ***
    // ***********************

    /**
     * Adds a validation rule to the KeyFlexfield.
     *
     * <p>The validation rule must be written against the flexfield
     * itself.  If the qualifier in the rule object does not match the
     * application, key flexfield and flexfield qualifier in the flexfield, then
     * this method call is a no-op.
     *
     * <p>If the rule's qualifier uses the summary flag, then the rule is added
     * to the flexfield's list, and it is also added to the segment's value set.
     *
     * @param rule  validation rule
     * @return true if the rule was added successfully
     */
    public boolean addVRule(VRule rule)
    {
        final String methodName = "addVRule";
        final String args = "(VRule rule)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        // A summary-flag rule is accepted with no name checks. Any other rule must name this
        // flexfield's application and code and a flexfield qualifier and segment qualifier pair
        // loaded by loadFlexfieldQualifiers.
        Qualifier qualifier = rule.getQualifier();
        boolean found = false;

        if (qualifier.isSummaryFlag())
            found = true;
        else if (qualifier.getAppShortName().equals(getAppShortName()) &&
                 qualifier.getKeyFlexfieldCode().equals(getName()))
        {
            // The labeled break leaves both loops at the first matching pair.
            search:
            for (int i = 0; i < flexfieldQualifiers.length; i++)
            {
                if (qualifier.getFlexfieldQualifierName().equals(flexfieldQualifiers[i].getName()))
                {
                    SegmentQualifier[] segmentQualifiers = flexfieldQualifiers[i].getSegmentQualifiers();
                    for (int j = 0; j < segmentQualifiers.length; j++)
                    {
                        if (qualifier.getSegmentQualifierName().equals(segmentQualifiers[j].getName()))
                        {
                            found = true;
                            break search;
                        }
                    }
                }
            }
        }

        if (found)
        {
            // An accepted rule is recorded and pushed to the value set of every current segment;
            // adding the same rule twice records it twice.
            vrules.add(rule);
            for (int i = 0; i < getSegmentCount(); i++)
            {
                ValueSet valueSet = getSegment(i).getValueSet();
                valueSet.addVRule(rule);
            }
        }

        log.write(this, methodName, "END",
                  new StringBuffer("return value = ").append(found).toString(),
                  Log.PROCEDURE);

        return found;
    }

    /**
     * Removes a validation rule from the flexfield.
     *
     * <p>If the specified rule is not in the list of rules, then this method
     * call is a no-op.
     *
     * @param rule  validation rule
     * @return true if the rule was removed successfully
     */
    public boolean removeVRule(VRule rule)
    {
        final String methodName = "removeVRule";
        final String args = "(VRule rule)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        // The value sets are touched only when the rule was in the list. ArrayList.remove drops
        // one matching entry, so a rule added twice needs two calls to leave the list.
        boolean wasRemoved = vrules.remove(rule);
        if (wasRemoved)
        {
            for (int i = 0; i < getSegmentCount(); i++)
            {
                ValueSet valueSet = getSegment(i).getValueSet();
                valueSet.removeVRule(rule);
            }
        }

        log.write(this, methodName, "END",
                  new StringBuffer("return value = ").append(wasRemoved).toString(),
                  Log.PROCEDURE);

        return wasRemoved;
    }

    /**
     * Removes all validation rules from the flexfield.
     */
    public void removeAllVRules()
    {
        final String methodName = "removeAllVRules";
        final String args = "()";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);

        // Every segment's value set is told to drop all its rules, not only those added through
        // this flexfield.
        vrules.clear();
        for (int i = 0; i < getSegmentCount(); i++)
        {
            ValueSet valueSet = getSegment(i).getValueSet();
            valueSet.removeAllVRules();
        }

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Returns an array of all validation rules that qualify a flexfield.
     *
     * @return array of validation rules
     */
    public VRule[] getVRules()
    {
        // Returns a new array in insertion order; changing the array does not change the list.
        return (VRule[])vrules.toArray(new VRule[0]);
    }

    /**
     * Returns the segment qualifier of the specified flexfield qualifier and
     * segment qualifier names, or null if there is none.
     *
     * @param flexfieldQualifierName  flexfield qualifier name
     * @param segmentQualifierName  segment qualifier name
     * @return the segment qualifier
     */
    private SegmentQualifier getSegmentQualifier(String flexfieldQualifierName,
                                                 String segmentQualifierName)
    {
        // Linear search over flexfield qualifiers and then their segment qualifiers; the first
        // pair with both names equal is returned, otherwise null.
        SegmentQualifier segmentQualifier = null;

        int iCount = flexfieldQualifiers.length;
        for (int i = 0; i < iCount; i++)
        {
            if (flexfieldQualifiers[i].getName().equals(flexfieldQualifierName))
            {
                int jCount = flexfieldQualifiers[i].getSegmentQualifiers().length;
                for (int j = 0; j < jCount; j++)
                {
                    if (flexfieldQualifiers[i].getSegmentQualifiers()[j].getName().equals(segmentQualifierName))
                    {
                        segmentQualifier =
                          flexfieldQualifiers[i].getSegmentQualifiers()[j];
                        return segmentQualifier;
                    }
                }
            }
        }

        return segmentQualifier;
    }

    // ********************
    // *** Miscellaneous ***
    // ********************

    /**
     * Sets the statement saving flag.
     *
     * <p>The flag is also passed on to the shorthand alias segment, if one
     * exists.
     *
     * <p>Turning off saving disposes the prepared statements.
     *
     * @param enabled  true if statements should be saved
     */
    public void setStatementSavingEnabled(boolean enabled)
    {
        final String methodName = "setStatementSavingEnabled";
        final String args = "(boolean enabled)";
        log.write(this, methodName, "BEGIN", args, Log.PROCEDURE);
        log.write(this, new StringBuffer("enabled = ").append(enabled).toString(),
                  Log.PROCEDURE);

        // The flag reaches the superclass and any existing shorthand segment before statements are
        // released.
        super.setStatementSavingEnabled(enabled);
        if (shorthandAliasSegment != null)
            shorthandAliasSegment.setStatementSavingEnabled(enabled);

        // Turning saving off releases the statements at once; turning it on releases nothing.
        if (!enabled)
            dispose();

        log.write(this, methodName, "END", "normal exit",
                  Log.PROCEDURE);
    }

    /**
     * Disposes the allocated resources.
     */
    private void dispose()
    {
        // Releases the four statements prepared in setStructurePrivate; the where clause statement
        // is not among them.
        includeRulesStmt.dispose();
        excludeRulesStmt.dispose();
        errorMessageStmt.dispose();
        setCCIDStmt.dispose();
    }

    // *****************
    // *** KFFDef ***
    // *****************

    private static final KFFDefinition getKFFDefinition(int appId, String code,
                                                        String dataStripe,
                                                        Connection con)
      throws DefinitionNotFoundException
    {
        // With caching on, the definition is looked up under "KFFDef^appId^code^dataStripe" and
        // read and stored only on a miss. With caching off it is read on every call. A failing
        // read throws before anything is stored.
        KFFDefinition value = null;

        if (Utilities.isCachingEnabled())
        {
            Cache flexCache = Utilities.getFlexCache();
            String key = new StringBuffer("KFFDef^").append(appId).append("^").
                           append(code).append("^").append(dataStripe).toString();
            value = (KFFDefinition)flexCache.get(key);
            if (value == null)
            {
                value = new KFFDefinitionImpl(appId, code, con);
                flexCache.put(key, value);
            }
        }
        else
            value = new KFFDefinitionImpl(appId, code, con);

        return value;
    }

    /**
     * Information for main key flexfield definition.
     */
    private interface KFFDefinition
    {
         public String getApplicationTableName();

         public String getCCIDColumnName();

         public String getStructureColumnName();

         public boolean isDynamicInsertionFeasible();
    }

    /**
     * Reads one row of the flexfield definition in its constructor and exposes it read-only; the
     * same instance may be shared through the flex cache by every KeyFlexfield of that flexfield.
     */
    private static final class KFFDefinitionImpl implements KFFDefinition
    {
        /** The application table name. */
        private String appTableName;

        /** The CCID column name. */
        private String ccidColumnName;

        /** The structure column name. */
        private String structureColumnName;

        /** The dynamic insertion feasible flag. */
        private boolean dynamicInsertionFeasible;

        /**
         * Any SQLException during the query is rethrown as DefinitionNotFoundException, which init
         * turns into a FlexException with its own message.
         */
        KFFDefinitionImpl(int appId, String code, Connection con)
          throws DefinitionNotFoundException
        {
            PreparedStatement pStmt = null;

            try
            {
                String sql =
                  "select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n" +
                  "application_table_name, unique_id_column_name,\n" +
                  "set_defining_column_name, dynamic_inserts_feasible_flag\n" +
                  "from fnd_id_flexs\n" +
                  "where application_id = :APPLICATION_ID\n" +
                  "and id_flex_code = :ID_FLEX_CODE";
                pStmt = con.prepareStatement(sql);

                pStmt.setInt(1, appId);
                pStmt.setString(2, code);
                ResultSet rs = pStmt.executeQuery();
                rs.next();

                appTableName = rs.getString("application_table_name");
                ccidColumnName = rs.getString("unique_id_column_name");
                structureColumnName = rs.getString("set_defining_column_name");
                // Only the exact value "Y" counts as feasible.
                dynamicInsertionFeasible =
                  rs.getString("dynamic_inserts_feasible_flag").equals("Y");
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

        public String getApplicationTableName()
        {
            return appTableName;
        }

        public String getCCIDColumnName()
        {
            return ccidColumnName;
        }

        public String getStructureColumnName()
        {
            return structureColumnName;
        }

        public boolean isDynamicInsertionFeasible()
        {
            return dynamicInsertionFeasible;
        }
    }


    // *********************
    // *** KFFStructureDef ***
    // *********************

    private static final KFFStructureDefinition
      getKFFStructureDefinition(int appId, String code, int structureNumber,
                                String lang, String dataStripe, Connection con)
      throws DefinitionNotFoundException, DefinitionNotFrozenException
    {
        // The cached object is a KFFStructureValue, not a definition: it holds the
        // language-independent row and builds one definition per language on request.
        KFFStructureValue value = null;

        if (Utilities.isCachingEnabled())
        {
            Cache flexCache = Utilities.getFlexCache();
            String key = new StringBuffer("KFFStructValue^").append(appId).append("^").
                           append(code).append("^").append(structureNumber).append("^").append(dataStripe).toString();
            value = (KFFStructureValue)flexCache.get(key);
            if (value == null)
            {
                value = new KFFStructureValue(appId, code, structureNumber, con);
                flexCache.put(key, value);

                // Fill in both main key and alternate (code/number) key.
                String structureCode = value.getStructureCode();
                // The same value is also stored under the code key, so a later lookup by code for
                // this structure is a cache hit. Example: structure number 5 with code X is stored
                // under KFFStructValue^appId^code^5^stripe and KFFStructValue^appId^code^X^stripe.
                String key2 = new StringBuffer("KFFStructValue^").append(appId).append("^").
                                append(code).append("^").append(structureCode).append("^").append(dataStripe).toString();
                flexCache.put(key2, value);
            }
        }
        else
            value = new KFFStructureValue(appId, code, structureNumber, con);

        // The translated part is fetched per language inside the cached value, so one cache entry
        // serves every session language.
        return value.getKFFStructureDefinition(lang, con);
    }

    private static final KFFStructureDefinition
      getKFFStructureDefinition(int appId, String code, String structureCode,
                                String lang, String dataStripe, Connection con)
      throws DefinitionNotFoundException, DefinitionNotFrozenException
    {
        // Mirror of the lookup by number; the value resolves the code to a number, which then keys
        // the second cache entry.
        KFFStructureValue value = null;

        if (Utilities.isCachingEnabled())
        {
            Cache flexCache = Utilities.getFlexCache();
            String key = new StringBuffer("KFFStructValue^").append(appId).append("^").
                           append(code).append("^").append(structureCode).append("^").append(dataStripe).toString();
            value = (KFFStructureValue)flexCache.get(key);
            if (value == null)
            {
                value = new KFFStructureValue(appId, code, structureCode, con);
                flexCache.put(key, value);

                // Fill in both main key and alternate (code/number) key.
                int structureNumber = value.getStructureNumber();
                // The number read from the structure row keys the second entry, so a later lookup
                // by number also hits.
                String key2 = new StringBuffer("KFFStructValue^").append(appId).append("^").
                                append(code).append("^").append(structureNumber).append("^").append(dataStripe).toString();
                flexCache.put(key2, value);
            }
        }
        else
            value = new KFFStructureValue(appId, code, structureCode, con);

        return value.getKFFStructureDefinition(lang, con);
    }

    /**
     * Information for key flexfield structure definition.
     */
    private interface KFFStructureDefinition
    {
         public int getStructureNumber();

         public String getStructureCode();

         /**
          * Every existing BaseValue returns true here, because its init throws
          * DefinitionNotFrozenException for an unfrozen structure.
          */
         public boolean isFlexDefinitionFrozen();

         public String getConcatenatedSegmentDelimiter();

         public boolean isCrossValidationEnabled();

         public boolean isDynamicInsertionAllowed();

         public boolean isShorthandAliasEnabled();

         public int getShorthandAliasDisplaySize();

         public String getShorthandAliasPrompt();

         public String getTitle();
    }

    /**
     * Cache entry for one structure: the shared language-independent BaseValue plus a table of
     * per-language definitions filled on first use.
     */
    private static final class KFFStructureValue
    {
        private int appId;
        private String code;
        private int structureNumber;
        private BaseValue baseValue;
        /**
         * Keyed by language code; every entry shares this object's BaseValue.
         */
        private Hashtable defs;

        KFFStructureValue(int appId, String code, int structureNumber, Connection con)
          throws DefinitionNotFoundException, DefinitionNotFrozenException
        {
            this.appId = appId;
            this.code = code;
            this.structureNumber = structureNumber;
            baseValue = new BaseValue(appId, code, structureNumber, con);
            defs = new Hashtable();
        }

        KFFStructureValue(int appId, String code, String structureCode, Connection con)
          throws DefinitionNotFoundException, DefinitionNotFrozenException
        {
            this.appId = appId;
            this.code = code;
            baseValue = new BaseValue(appId, code, structureCode, con);
            // With only a code supplied, the number comes from the structure row; the translated
            // lookups then use that number.
            structureNumber = baseValue.getStructureNumber();
            defs = new Hashtable();
        }

        private int getStructureNumber()
        {
            return structureNumber;
        }

        private String getStructureCode()
        {
            return baseValue.getStructureCode();
        }

        KFFStructureDefinition getKFFStructureDefinition(String lang, Connection con)
          throws DefinitionNotFoundException
        {
            // On the first request for a language the translated row is read and paired with the
            // shared BaseValue; later requests for that language reuse the stored pair.
            KFFStructureDefinition def = (KFFStructureDefinition)defs.get(lang);
            if (def == null)
            {
                TLValue tlValue = new TLValue(appId, code, structureNumber, lang, con);
                def = new KFFStructureDefinitionImpl(baseValue, tlValue);
                defs.put(lang, def);
            }

            return def;
        }

        /**
         * Combines the language-independent fields of BaseValue with the title and shorthand
         * prompt of TLValue; every getter delegates to one of the two.
         */
        private static final class KFFStructureDefinitionImpl implements KFFStructureDefinition
        {
            BaseValue baseValue;
            TLValue tlValue;

            KFFStructureDefinitionImpl(BaseValue baseValue, TLValue tlValue)
            {
                this.baseValue = baseValue;
                this.tlValue = tlValue;
            }

            public int getStructureNumber()
            {
                return baseValue.getStructureNumber();
            }

            public String getStructureCode()
            {
                return baseValue.getStructureCode();
            }

            public boolean isFlexDefinitionFrozen()
            {
                return baseValue.isFlexDefinitionFrozen();
            }

            public String getConcatenatedSegmentDelimiter()
            {
                return baseValue.getConcatenatedSegmentDelimiter();
            }

            public boolean isCrossValidationEnabled()
            {
                return baseValue.isCrossValidationEnabled();
            }

            public boolean isDynamicInsertionAllowed()
            {
                return baseValue.isDynamicInsertionAllowed();
            }

            public boolean isShorthandAliasEnabled()
            {
                return baseValue.isShorthandAliasEnabled();
            }

            public int getShorthandAliasDisplaySize()
            {
                return baseValue.getShorthandAliasDisplaySize();
            }

            /**
             * The shorthand prompt and the title are the only translated fields of a structure.
             */
            public String getShorthandAliasPrompt()
            {
                return tlValue.getShorthandAliasPrompt();
            }

            public String getTitle()
            {
                return tlValue.getTitle();
            }
        }

        /**
         * Holds the language-independent structure row. The constructor reads it at once, so a
         * missing or unfrozen structure fails during construction.
         */
        private static final class BaseValue
        {
            private int appId;
            private String code;
            private int structureNumber;
            private String structureCode;
            private boolean flexDefinitionFrozen;
            private String delimiter;
            private boolean crossValidationEnabled;
            private boolean dynamicInsertionAllowed;
            private boolean shorthandAliasEnabled;
            private int shorthandAliasDisplaySize;

            BaseValue(int appId, String code, int structureNumber, Connection con)
              throws DefinitionNotFoundException, DefinitionNotFrozenException
            {
                this.appId = appId;
                this.code = code;
                this.structureNumber = structureNumber;
                init(true, con);
            }

            BaseValue(int appId, String code, String structureCode, Connection con)
              throws DefinitionNotFoundException, DefinitionNotFrozenException
            {
                this.appId = appId;
                this.code = code;
                this.structureCode = structureCode;
                init(false, con);
            }

            /**
             * The two queries differ only in the key column, id_flex_num or
             * id_flex_structure_code, and both keep enabled structures only. Number and code are
             * both set from the row, whichever one was supplied.
             */
            private void init(boolean useStructureNumber, Connection con)
              throws DefinitionNotFoundException, DefinitionNotFrozenException
            {
                PreparedStatement pStmt = null;

                try
                {
                    if (useStructureNumber)
                    {
                        String sql = null;
                        sql =
                          "select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n" +
                          "freeze_flex_definition_flag, id_flex_num, id_flex_structure_code,\n" +
                          "concatenated_segment_delimiter, cross_segment_validation_flag,\n" +
                          "dynamic_inserts_allowed_flag, shorthand_length,\n" +
                          "shorthand_enabled_flag\n" +
                          "from fnd_id_flex_structures\n" +
                          "where application_id = :APPLICATION_ID\n" +
                          "and id_flex_code = :ID_FLEX_CODE\n" +
                          "and id_flex_num = :ID_FLEX_NUM\n" +
                          "and enabled_flag = 'Y'";
                        pStmt = con.prepareStatement(sql);

                        pStmt.setInt(1, appId);
                        pStmt.setString(2, code);
                        pStmt.setInt(3, structureNumber);
                    }
                    else
                    {
                        String sql = null;
                        sql =
                          "select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n" +
                          "freeze_flex_definition_flag, id_flex_num, id_flex_structure_code,\n" +
                          "concatenated_segment_delimiter, cross_segment_validation_flag,\n" +
                          "dynamic_inserts_allowed_flag, shorthand_length,\n" +
                          "shorthand_enabled_flag\n" +
                          "from fnd_id_flex_structures\n" +
                          "where application_id = :APPLICATION_ID\n" +
                          "and id_flex_code = :ID_FLEX_CODE\n" +
                          "and id_flex_structure_code = :ID_FLEX_STRUCTURE_CODE\n" +
                          "and enabled_flag = 'Y'";
                        pStmt = con.prepareStatement(sql);

                        pStmt.setInt(1, appId);
                        pStmt.setString(2, code);
                        pStmt.setString(3, structureCode);
                    }
                    ResultSet rs = pStmt.executeQuery();
                    rs.next();

                    // The freeze check comes before any other field is copied. The catch below
                    // handles only SQLException, so DefinitionNotFrozenException reaches the
                    // caller unchanged.
                    flexDefinitionFrozen = rs.getString("freeze_flex_definition_flag").equals("Y");
                    if (!flexDefinitionFrozen)
                        throw new DefinitionNotFrozenException();

                    structureNumber = rs.getInt("id_flex_num");
                    structureCode = rs.getString("id_flex_structure_code");
                    delimiter = rs.getString("concatenated_segment_delimiter");
                    // Each flag is true only for the exact value "Y".
                    crossValidationEnabled = rs.getString("cross_segment_validation_flag").equals("Y");
                    dynamicInsertionAllowed = rs.getString("dynamic_inserts_allowed_flag").equals("Y");
                    shorthandAliasDisplaySize = rs.getInt("shorthand_length");
                    shorthandAliasEnabled = rs.getString("shorthand_enabled_flag").equals("Y");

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

            public int getStructureNumber()
            {
                return structureNumber;
            }

            public String getStructureCode()
            {
                return structureCode;
            }

            public boolean isFlexDefinitionFrozen()
            {
                return flexDefinitionFrozen;
            }

            public String getConcatenatedSegmentDelimiter()
            {
                return delimiter;
            }

            public boolean isCrossValidationEnabled()
            {
                return crossValidationEnabled;
            }

            public boolean isDynamicInsertionAllowed()
            {
                return dynamicInsertionAllowed;
            }

            public boolean isShorthandAliasEnabled()
            {
                return shorthandAliasEnabled;
            }

            public int getShorthandAliasDisplaySize()
            {
                return shorthandAliasDisplaySize;
            }
        }

        /**
         * Reads the translated structure name and shorthand prompt for one language; a failure
         * becomes DefinitionNotFoundException.
         */
        private static final class TLValue
        {
            private String title;
            private String shorthandAliasPrompt;

            TLValue(int appId, String code, int structureNumber, String lang, Connection con)
              throws DefinitionNotFoundException
            {
                PreparedStatement pStmt = null;

                try
                {
                    String sql = null;
                    sql =
                      "select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n" +
                      "shorthand_prompt, id_flex_structure_name\n" +
                      "from fnd_id_flex_structures_tl\n" +
                      "where application_id = :APPLICATION_ID\n" +
                      "and id_flex_code = :ID_FLEX_CODE\n" +
                      "and id_flex_num = :ID_FLEX_NUM\n" +
                      "and language = :LANGUAGE";
                    pStmt = con.prepareStatement(sql);

                    pStmt.setInt(1, appId);
                    pStmt.setString(2, code);
                    pStmt.setInt(3, structureNumber);
                    pStmt.setString(4, lang);
                    ResultSet rs = pStmt.executeQuery();
                    rs.next();

                    shorthandAliasPrompt = rs.getString("shorthand_prompt");
                    title = rs.getString("id_flex_structure_name");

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

            public String getShorthandAliasPrompt()
            {
                return shorthandAliasPrompt;
            }
        }
    }


    // **********************
    // *** KFFSegmentDef ***
    // **********************

    private static final KFFSegmentDefinition
      getKFFSegmentDefinition(int appId, String code, int structureNumber,
                              String lang, String dataStripe, Connection con)
      throws DefinitionNotFoundException
    {
        // Cached like the structure value, under "KFFSegValue^" with application, code, structure
        // number and TWO_TASK value; the per-language definition is built inside the cached
        // object.
        KFFSegmentValue value = null;

        if (Utilities.isCachingEnabled())
        {
            Cache flexCache = Utilities.getFlexCache();
            String key = new StringBuffer("KFFSegValue^").append(appId).append("^").
                           append(code).append("^").append(structureNumber).append("^").append(dataStripe).toString();
            value = (KFFSegmentValue)flexCache.get(key);
            if (value == null)
            {
                value = new KFFSegmentValue(appId, code, structureNumber, con);
                flexCache.put(key, value);
            }
        }
        else
            value = new KFFSegmentValue(appId, code, structureNumber, con);

        return value.getKFFSegmentDefinition(lang, con);
    }

    /**
     * Information for segment definition.
     */
    private interface KFFSegmentDefinition
    {
         /**
          * Index i is the segment's 0-based position in segment_num order; setStructurePrivate
          * builds segments in this same order.
          */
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
     * Cache entry for one structure's segments: language-independent rows read in the constructor,
     * plus per-language definitions built on first use.
     */
    private static final class KFFSegmentValue
    {
        private int appId;
        private String code;
        private int structureNumber;
        private BaseValue[] baseValues;
        private Hashtable defs;

        KFFSegmentValue(int appId, String code, int structureNumber, Connection con)
          throws DefinitionNotFoundException
        {
            this.appId = appId;
            this.code = code;
            this.structureNumber = structureNumber;
            baseValues = getBaseValues(appId, code, structureNumber, con);
            defs = new Hashtable();
        }

        KFFSegmentDefinition getKFFSegmentDefinition(String lang, Connection con)
          throws DefinitionNotFoundException
        {
            KFFSegmentDefinition def = (KFFSegmentDefinition)defs.get(lang);
            if (def == null)
            {
                TLValue[] tlValues = getTLValues(appId, code, structureNumber, lang, con);
                // Base and translated arrays are paired by index. Both queries keep only enabled
                // segments and order by segment_num, so index i names the same segment in each.
                def = new KFFSegmentDefinitionImpl(baseValues, tlValues);
                defs.put(lang, def);
            }

            return def;
        }

        /**
         * getCount uses the base rows; prompts are read from the translated row at the same index.
         */
        private static final class KFFSegmentDefinitionImpl implements KFFSegmentDefinition
        {
             private BaseValue[] baseValues;
             private TLValue[] tlValues;

             KFFSegmentDefinitionImpl(BaseValue[] baseValues, TLValue[] tlValues)
             {
                 this.baseValues = baseValues;
                 this.tlValues = tlValues;
             }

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
        }

        /**
         * Joins the segments to the column metadata of the flexfield's application table to get
         * each segment column's type and width, in segment_num order.
         */
        private static final BaseValue[] getBaseValues(int appId, String code, int structureNumber, Connection con)
          throws DefinitionNotFoundException
        {
            PreparedStatement pStmt = null;
            ArrayList array = new ArrayList();

            try
            {
                String sql = null;
                sql =
                  "select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n" +
                  "s.*, c.column_type, c.width\n" +
                  "from fnd_columns c, fnd_tables t, fnd_id_flex_segments s, fnd_id_flexs f\n" +
                  "where c.application_id = t.application_id\n" +
                  "and c.table_id = t.table_id\n" +
                  "and c.column_name = s.application_column_name\n" +
                  "and t.application_id = f.table_application_id\n" +
                  "and t.table_name = f.application_table_name\n" +
                  "and f.application_id = :APPLICATION_ID\n" +
                  "and f.id_flex_code = :ID_FLEX_CODE\n" +
                  "and s.application_id = f.application_id\n" +
                  "and s.id_flex_code = f.id_flex_code\n" +
                  "and s.id_flex_num = :ID_FLEX_NUM\n" +
                  "and s.enabled_flag = 'Y'\n" +
                  "order by s.segment_num";

                pStmt = con.prepareStatement(sql);

                pStmt.setInt(1, appId);
                pStmt.setString(2, code);
                pStmt.setInt(3, structureNumber);
                ResultSet rs = pStmt.executeQuery();
                while (rs.next())
                {
                    // Flags are true only for "Y"; numeric columns read as 0 when null, as JDBC
                    // getInt does.
                    boolean required = rs.getString("required_flag").equals("Y");
                    boolean securityEnabled = rs.getString("security_enabled_flag").equals("Y");
                    boolean displayed = rs.getString("display_flag").equals("Y");
                    String defaultType = rs.getString("default_type");
                    String defaultValue = rs.getString("default_value");
                    String endUserColumnName = rs.getString("segment_name");
                    int displaySize = rs.getInt("display_size");
                    int valueSetId = rs.getInt("flex_value_set_id");
                    String columnName = rs.getString("application_column_name");
                    int columnSize = rs.getInt("width");
                    String columnType = rs.getString("column_type");

                    BaseValue baseValue =
                      new BaseValue(required, securityEnabled, displayed,
                                    defaultType, defaultValue,
                                    endUserColumnName, displaySize,
                                    valueSetId, columnName, columnType,
                                    columnSize);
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

            return (BaseValue[])array.toArray(new BaseValue[0]);
        }

        /**
         * Holds one segment row; fields are set once in the constructor and only read afterwards.
         */
        private static final class BaseValue
        {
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

            BaseValue(boolean required, boolean securityEnabled,
                      boolean displayed, String defaultType,
                      String defaultValue, String endUserColumnName,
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
        }

        /**
         * Reads the above and left prompts for enabled segments in one language, ordered by
         * segment_num to line up with getBaseValues.
         */
        private static final TLValue[] getTLValues(int appId, String code, int structureNumber, String lang, Connection con)
          throws DefinitionNotFoundException
        {
            PreparedStatement pStmt = null;
            ArrayList array = new ArrayList();

            try
            {
                String sql = null;
                sql =
                  "select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n" +
                  "tl.form_above_prompt, tl.form_left_prompt\n" +
                  "from fnd_id_flex_segments s, fnd_id_flex_segments_tl tl\n" +
                  "where s.application_id = tl.application_id\n" +
                  "and s.id_flex_code = tl.id_flex_code\n" +
                  "and s.id_flex_num = tl.id_flex_num\n" +
                  "and s.application_column_name = tl.application_column_name\n" +
                  "and s.enabled_flag = 'Y'\n" +
                  "and tl.application_id = :APPLICATION_ID\n" +
                  "and tl.id_flex_code = :ID_FLEX_CODE\n" +
                  "and tl.id_flex_num = :ID_FLEX_NUM\n" +
                  "and tl.language = :LANGUAGE\n" +
                  "order by s.segment_num";
                pStmt = con.prepareStatement(sql);

                pStmt.setInt(1, appId);
                pStmt.setString(2, code);
                pStmt.setInt(3, structureNumber);
                pStmt.setString(4, lang);
                ResultSet rs = pStmt.executeQuery();
                while (rs.next())
                {
                    String abovePrompt = rs.getString("form_above_prompt");
                    String leftPrompt = rs.getString("form_left_prompt");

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
                Utilities.closePreparedStatement(pStmt);
            }

            return (TLValue[])array.toArray(new TLValue[0]);
        }

        /**
         * Holds the two translated prompts of one segment.
         */
        private static final class TLValue
        {
            private String abovePrompt;
            private String leftPrompt;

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
        }
    }


    // **********************************
    // *** FlexfieldQualifierDef ***
    // **********************************

    private static final FlexfieldQualifierDefinition
      getFlexfieldQualifierDefinition(int appId, String code,
                                      String dataStripe, Connection con)
      throws DefinitionNotFoundException
    {
        // Cached under "FQDef^appId^code^dataStripe"; qualifiers belong to the flexfield, not to a
        // structure, so the key has no structure number.
        FlexfieldQualifierDefinition value = null;

        if (Utilities.isCachingEnabled())
        {
            Cache flexCache = Utilities.getFlexCache();
            String key = new StringBuffer("FQDef^").append(appId).append("^").
                           append(code).append("^").append(dataStripe).toString();
            value = (FlexfieldQualifierDefinition)flexCache.get(key);
            if (value == null)
            {
                value = new FlexfieldQualifierDefinitionImpl(appId, code, con);
                flexCache.put(key, value);
            }
        }
        else
            value = new FlexfieldQualifierDefinitionImpl(appId, code, con);

        return value;
    }

    /**
     * Row-oriented view: index i is one joined row, and a flexfield qualifier with several segment
     * qualifiers spans several consecutive indexes.
     */
    private interface FlexfieldQualifierDefinition
    {
        public int getCount();

        public String getFlexfieldQualifierName(int i);

        public boolean isGlobal(int i);

        public boolean isUnique(int i);

        public boolean isRequired(int i);

        public String getSegmentQualifierName(int i);

        public String getApplicationColumnName(int i);

        public String getLookupType(int i);

        public String getDefaultValue(int i);

        public String getDerivationRuleCode(int i);

        public String getDerivationRuleValue1(int i);

        public String getDerivationRuleValue2(int i);
    }

    private static final class FlexfieldQualifierDefinitionImpl
      implements FlexfieldQualifierDefinition
    {
        private FlexfieldQualifierDefinitionPrivate[] defs;

        FlexfieldQualifierDefinitionImpl(int appId, String code, Connection con)
          throws DefinitionNotFoundException
        {
            PreparedStatement pStmt = null;
            ArrayList array = new ArrayList();

            try
            {
                String sql = null;
                // The (+) outer join keeps a flexfield qualifier that has no segment qualifiers,
                // as one row with null segment-qualifier fields. Ordering by the two names makes
                // each flexfield qualifier's rows contiguous, as loadFlexfieldQualifiers requires.
                sql =
                  "select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n" +
                  "sat.segment_attribute_type, sat.global_flag,\n" +
                  "sat.unique_flag, sat.required_flag,\n" +
                  "vat.value_attribute_type, vat.application_column_name,\n" +
                  "vat.lookup_type, vat.default_value, \n" +
                  "vat.derivation_rule_code, vat.derivation_rule_value1, vat.derivation_rule_value2\n" +
                  "from fnd_segment_attribute_types sat, fnd_value_attribute_types vat\n" +
                  "where sat.application_id = :APPLICATION_ID\n" +
                  "and sat.id_flex_code = :ID_FLEX_CODE\n" +
                  "and vat.application_id(+) = sat.application_id\n" +
                  "and vat.id_flex_code(+) = sat.id_flex_code\n" +
                  "and vat.segment_attribute_type(+) = sat.segment_attribute_type\n" +
                  "order by sat.segment_attribute_type, vat.value_attribute_type";

                pStmt = con.prepareStatement(sql);

                pStmt.setInt(1, appId);
                pStmt.setString(2, code);
                ResultSet rs = pStmt.executeQuery();
                while (rs.next())
                {
                    String flexfieldQualifierName = rs.getString("segment_attribute_type");
                    // The flexfield qualifier's own flags repeat on each of its rows; each is true
                    // only for "Y".
                    boolean global = rs.getString("global_flag").equals("Y");
                    boolean unique = rs.getString("unique_flag").equals("Y");
                    boolean required = rs.getString("required_flag").equals("Y");
                    String segmentQualifierName = rs.getString("value_attribute_type");
                    String applicationColumnName = rs.getString("application_column_name");
                    String lookupType = rs.getString("lookup_type");
                    String defaultValue = rs.getString("default_value");
                    String derivationRuleCode = rs.getString("derivation_rule_code");
                    String derivationRuleValue1 = rs.getString("derivation_rule_value1");
                    String derivationRuleValue2 = rs.getString("derivation_rule_value2");

                    FlexfieldQualifierDefinitionPrivate def =
                      new FlexfieldQualifierDefinitionPrivate(flexfieldQualifierName,
                                                              global, unique, required,
                                                              segmentQualifierName,
                                                              applicationColumnName,
                                                              lookupType,
                                                              defaultValue,
                                                              derivationRuleCode,
                                                              derivationRuleValue1,
                                                              derivationRuleValue2);
                    array.add(def);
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

            // The rows are kept as one array; every interface getter indexes into it.
            defs =
              (FlexfieldQualifierDefinitionPrivate[])array.toArray(new FlexfieldQualifierDefinitionPrivate[0]);
        }

        public int getCount()
        {
            return defs.length;
        }

        public String getFlexfieldQualifierName(int i)
        {
            return defs[i].getFlexfieldQualifierName();
        }

        public boolean isGlobal(int i)
        {
            return defs[i].isGlobal();
        }

        public boolean isUnique(int i)
        {
            return defs[i].isUnique();
        }

        public boolean isRequired(int i)
        {
            return defs[i].isRequired();
        }

        public String getSegmentQualifierName(int i)
        {
            return defs[i].getSegmentQualifierName();
        }

        public String getApplicationColumnName(int i)
        {
            return defs[i].getApplicationColumnName();
        }

        public String getLookupType(int i)
        {
            return defs[i].getLookupType();
        }

        public String getDefaultValue(int i)
        {
            return defs[i].getDefaultValue();
        }

        public String getDerivationRuleCode(int i)
        {
            return defs[i].getDerivationRuleCode();
        }

        public String getDerivationRuleValue1(int i)
        {
            return defs[i].getDerivationRuleValue1();
        }

        public String getDerivationRuleValue2(int i)
        {
            return defs[i].getDerivationRuleValue2();
        }

        /**
         * One joined row of the qualifier query; fields are set once in the constructor.
         */
        private static final class FlexfieldQualifierDefinitionPrivate
        {
            private String flexfieldQualifierName;
            private boolean global;
            private boolean unique;
            private boolean required;
            private String segmentQualifierName;
            private String applicationColumnName;
            private String lookupType;
            private String defaultValue;
            private String derivationRuleCode;
            private String derivationRuleValue1;
            private String derivationRuleValue2;

            FlexfieldQualifierDefinitionPrivate(String flexfieldQualifierName,
                                                boolean global, boolean unique,
                                                boolean required,
                                                String segmentQualifierName,
                                                String applicationColumnName,
                                                String lookupType,
                                                String defaultValue,
                                                String derivationRuleCode,
                                                String derivationRuleValue1,
                                                String derivationRuleValue2)
            {
                this.flexfieldQualifierName = flexfieldQualifierName;
                this.global = global;
                this.unique = unique;
                this.required = required;
                this.segmentQualifierName = segmentQualifierName;
                this.applicationColumnName = applicationColumnName;
                this.lookupType = lookupType;
                this.defaultValue = defaultValue;
                this.derivationRuleCode = derivationRuleCode;
                this.derivationRuleValue1 = derivationRuleValue1;
                this.derivationRuleValue2 = derivationRuleValue2;
            }

            public String getFlexfieldQualifierName()
            {
                return flexfieldQualifierName;
            }

            public boolean isGlobal()
            {
                return global;
            }

            public boolean isUnique()
            {
                return unique;
            }

            public boolean isRequired()
            {
                return required;
            }

            public String getSegmentQualifierName()
            {
                return segmentQualifierName;
            }

            public String getApplicationColumnName()
            {
                return applicationColumnName;
            }

            public String getLookupType()
            {
                return lookupType;
            }

            public String getDefaultValue()
            {
                return defaultValue;
            }

            public String getDerivationRuleCode()
            {
                return derivationRuleCode;
            }

            public String getDerivationRuleValue1()
            {
                return derivationRuleValue1;
            }

            public String getDerivationRuleValue2()
            {
                return derivationRuleValue2;
            }
        }
    }


    // *****************************
    // *** SegmentFQMappingDef ***
    // *****************************

    private static final SegmentFQMappingDefinition
      getSegmentFQMappingDefinition(int appId, String code,
                                    int structureNumber, String dataStripe,
                                    Connection con)
      throws DefinitionNotFoundException
    {
        // Cached per structure, since the qualifier assignments of segment columns differ between
        // structures of the same flexfield.
        SegmentFQMappingDefinition value = null;

        if (Utilities.isCachingEnabled())
        {
            Cache flexCache = Utilities.getFlexCache();
            String key = new StringBuffer("SegFQMapDef^").append(appId).append("^").
                           append(code).append("^").append(structureNumber).
                           append("^").append(dataStripe).toString();
            value = (SegmentFQMappingDefinition)flexCache.get(key);
            if (value == null)
            {
                value = new SegmentFQMappingDefinitionImpl(appId, code, structureNumber, con);
                flexCache.put(key, value);
            }
        }
        else
            value = new SegmentFQMappingDefinitionImpl(appId, code, structureNumber, con);

        return value;
    }

    /**
     * Parallel lists: index i pairs a segment column with one flexfield qualifier assigned to it.
     */
    private interface SegmentFQMappingDefinition
    {
        public int getCount();

        public String getApplicationColumnName(int i);

        public String getFlexfieldQualifierName(int i);
    }

    private static final class SegmentFQMappingDefinitionImpl
      implements SegmentFQMappingDefinition
    {
        private ArrayList applicationColumnNames;
        private ArrayList flexfieldQualifierNames;

        SegmentFQMappingDefinitionImpl(int appId, String code, int structureNumber, Connection con)
          throws DefinitionNotFoundException
        {
            PreparedStatement pStmt = null;

            try
            {
                String sql = null;
                // Only assignments whose attribute value is "Y" are kept. A column with several
                // qualifiers produces several rows, sorted by column and then qualifier.
                sql =
                  "select /* $Header: KeyFlexfield.java 115.33 2002/02/15 21:35:29 devuser noship $ */\n" +
                  "application_column_name, segment_attribute_type\n" +
                  "from fnd_segment_attribute_values\n" +
                  "where application_id = :APPLICATION_ID\n" +
                  "and id_flex_code = :ID_FLEX_CODE\n" +
                  "and id_flex_num = :ID_FLEX_NUM\n" +
                  "and attribute_value = 'Y'\n" +
                  "order by application_column_name, segment_attribute_type";

                pStmt = con.prepareStatement(sql);

                pStmt.setInt(1, appId);
                pStmt.setString(2, code);
                pStmt.setInt(3, structureNumber);
                ResultSet rs = pStmt.executeQuery();
                // The lists are created only after the query has run; if it fails, the constructor
                // throws and no object exists to be cached.
                applicationColumnNames = new ArrayList();
                flexfieldQualifierNames = new ArrayList();
                while(rs.next())
                {
                    String applicationColumnName = rs.getString("application_column_name");
                    String flexfieldQualifierName = rs.getString("segment_attribute_type");
                    applicationColumnNames.add(applicationColumnName);
                    flexfieldQualifierNames.add(flexfieldQualifierName);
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
        }

        public int getCount()
        {
            return applicationColumnNames.size();
        }

        public String getApplicationColumnName(int i)
        {
            return (String)applicationColumnNames.get(i);
        }

        public String getFlexfieldQualifierName(int i)
        {
            return (String)flexfieldQualifierNames.get(i);
        }
    }
}
