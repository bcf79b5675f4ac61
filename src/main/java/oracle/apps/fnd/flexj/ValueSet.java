/*
 * Loads a value set's definition from the database, through definition objects kept in the flex
 * cache, and chooses a Formattable for its format type. For every validation type except NONE it
 * builds three SQL statements over a validation table: one matching a value, one matching an id,
 * and one listing values for an LOV. isValueValid and isIdValid run one lookup, then set TriValue
 * flags on a Value for format, range, existence, uniqueness, enabled state, date range, VRules and
 * security. All statements share one bind-variable map, and the four internal variables VALUE,
 * LOV_PARTIAL_VALUE, VALUE_SET_ID and VDATE are refreshed by resolvePrivateBindVariables before
 * each use. Qualifier positions must line up with the newline-separated summary flag and compiled
 * attribute text in each row, since both decoding and VRule SQL read them by index.
 */
package oracle.apps.fnd.flexj;

import com.sun.java.util.collections.AbstractCollection;
import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.HashSet;
import com.sun.java.util.collections.Map;
import com.sun.java.util.collections.Set;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import oracle.apps.fnd.cache.Cache;
import oracle.apps.fnd.common.AppInfo;
import oracle.apps.fnd.common.AppsContext;
import oracle.apps.fnd.common.AppsLog;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.Message;
import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;

public class ValueSet
{
	public static final String RCS_ID = "$Header: ValueSet.java 115.30 2002/02/15 21:31:39 devuser noship $";
	/**
	 * Evaluated during class initialization, so the header string is registered with VersionInfo
	 * as soon as ValueSet is loaded; the boolean only keeps the call's result.
	 */
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion
	  (RCS_ID, "oracle.apps.fnd.flexj");


	/**
	 * Validation types, decoded by decodeValidationType from the codes N, F, I, D, X and Y in that
	 * order; isTableValidated treats every type except NONE as table validated.
	 */
	public final static int NONE = 1;
	public final static int TABLE = 2;
	public final static int INDEPENDENT = 3;
	public final static int DEPENDENT = 4;
	public final static int TRANSLATED_INDEPENDENT = 5;
	public final static int TRANSLATED_DEPENDENT = 6;

	public final static int CHAR = 1;
	public final static int NUMBER = 2;
	public final static int DATE = 3;
	public final static int TIME = 4;
	public final static int DATETIME = 5;

	/**
	 * List types; decodeListType maps X to POPLIST, Y to LONG_LIST_OF_VALUES, and N or any other
	 * code to LIST_OF_VALUES.
	 */
	public final static int POPLIST = 1;
	public final static int LIST_OF_VALUES = 2;
	public final static int LONG_LIST_OF_VALUES = 3;

	/**
	 * Security types decoded from the definition's security flag: N and unknown codes give
	 * NO_SECURITY, Y gives NON_HIERARCHICAL_SECURITY and H gives HIERARCHICAL_SECURITY. init only
	 * tests whether the result differs from NO_SECURITY.
	 */
	private final static int NO_SECURITY = 0;
	private final static int NON_HIERARCHICAL_SECURITY = 10;
	private final static int HIERARCHICAL_SECURITY = 20;

	/**
	 * Column aliases used in the generated SELECT lists. isValueValid and isIdValid read results
	 * by position, while getLOV passes DISPLAY, VALUE, ID and DESCRIPTION on to LOV as the names
	 * of its columns.
	 */
	private final static String DISPLAY = "FLEX_DISPLAY";
	private final static String VALUE = "FLEX_VALUE";
	private final static String DESCRIPTION = "FLEX_DESCRIPTION";
	private final static String ID = "FLEX_ID";
	private final static String ENABLED_FLAG = "FLEX_ENABLED_FLAG";
	private final static String START_DATE = "FLEX_START_DATE";
	private final static String END_DATE = "FLEX_END_DATE";
	private final static String SYSDATE = "FLEX_SYSDATE";
	private final static String COMPILED_VALUE_ATTRIBUTES =
	  "FLEX_COMPILED_VALUE_ATTRIBUTES";
	private final static String SUMMARY_FLAG = "FLEX_SUMMARY_FLAG";

	/**
	 * Used by isIdValid to check that an id for a date column parses; canonicalDateFormatter
	 * writes the same layout on the Java side for the VDATE bind.
	 */
	final static String CANONICAL_DATE_MASK = "YYYY/MM/DD HH24:MI:SS";
	/**
	 * Length of a date in the canonical layout: 4 for the year plus 2 each for month, day, hour,
	 * minute and second plus 5 separators gives 19. Used as the fetch size for date value and id
	 * columns.
	 */
	private final static int CANONICAL_DATE_MAX_SIZE = 19;
        /**
         * Fetch size for a date-typed description column, which getDescriptionSQL selects through
         * to_char.
         */
        private final static int DISPLAY_DATE_MAX_SIZE = 32;
	/**
	 * Sizes of the fnd_flex_values_vl columns that init uses for independent and dependent types;
	 * the flag and compiled attribute sizes set fetch widths in the validation queries.
	 */
	private final static int FLEX_VALUE_COLUMN_SIZE = 150;	
	private final static int FLEX_VALUE_MEANING_COLUMN_SIZE = 150;	
	private final static int FLEX_VALUE_DESCRIPTION_COLUMN_SIZE = 240;
	private final static int ENABLED_FLAG_MAX_SIZE = 1;
	private final static int SUMMARY_FLAG_MAX_SIZE = 1;
	private final static int COMPILED_VALUE_ATTRIBUTES_MAX_SIZE = 2000;

	final static char SYSTEM_DECIMAL_SEPARATOR = '.';
	final static char CANONICAL_DECIMAL_SEPARATOR = '.';

	private String name;
	private int valueSetId;
	/**
	 * parentValueSetName becomes part of a bind variable name, :$FLEX$."name", in the dependent
	 * WHERE and security clauses, so a bind variable with that name supplies the parent value.
	 */
	private String parentValueSetName;
	private int parentValueSetId;

	private AppsContext appsContext;
	private AppsLog log;
	/**
	 * One of the validation type constants, set by init or fixed at NONE by the size-only
	 * constructor; most branching goes through isTableValidated on this field.
	 */
	private int type;
	private int format;
	private int maxSize;
	private int precision;
	/**
	 * True when number_precision was NULL in the definition; precision then reads as 0, and
	 * NumberFormat receives both so it can tell that apart from a real zero.
	 */
	private boolean precisionNull;
	private String minValue;
	private String maxValue;
	private boolean numbersOnly;
	private boolean uppercaseOnly;
	private boolean zeroFill;
	/**
	 * True only if the caller asked for security and the definition's security type is not
	 * NO_SECURITY. It adds the security clause to the LOV query and triggers the
	 * check_value_security call during validation.
	 */
	private boolean securityEnabled;
	private int securityType;
	private int listType;

	/**
	 * Built by prepareSQLQueries for table-validated types only, and idQuery only when hasId().
	 * They stay null for NONE, which is why dispose tests valueQuery and lovQuery for null.
	 */
	private SQLStatement valueQuery;
	private SQLStatement idQuery;
	private SQLStatement lovQuery;

/* Statement saving flag */
	private boolean statementSavingEnabled;
	
/* Data members for validation table based value sets. */
	private String appTableName;
	/**
	 * Column names for the enabled flag, date range, compiled attributes and summary flag. They
	 * come from the validation table definition for TABLE and are fixed fnd_flex_values_vl names
	 * otherwise, and they are pasted straight into the generated SQL.
	 */
	private String enabledColumnName;
	private String startDateColumnName;
	private String endDateColumnName;
	private String compiledValueAttributesColumnName;
	private String summaryColumnName;
	/**
	 * Value, id and description columns with decoded type code and size; idColumn and
	 * descriptionColumn may be null, and hasId and hasDescription test exactly that.
	 */
	private TableColumn valueColumn;
	private TableColumn idColumn;
	private TableColumn descriptionColumn;
	/**
	 * Fetch sizes for the value, id and description columns, derived in init from each column's
	 * type code and size.
	 */
	private int valueMaxSize;
	private int idMaxSize;
	private int descriptionMaxSize;
	/**
	 * Parenthesized WHERE text and the ORDER BY text, or null, produced by splitWhereClause from
	 * the additional where clause.
	 */
	private String whereClause;
	private String orderByClause;
	/**
	 * additionalLovColumnData is the raw column spec from the definition; getAdditionalLovColumns
	 * turns it into additionalLovColumnSQL and additionalLovColumns.
	 */
	private String additionalLovColumnData;
	private String additionalLovColumnSQL;
	private LOV.Column[] additionalLovColumns;

/*
 *  bindVariableMap is a map which maps each bind variable to itself.
 *  It is required by SQLStatement.setBindValues (Map map) 
 *  as an input parameter,
 *  and it should contain all the bind variables needed 
 *  for all the SQL queries in this object.
 */
	private Map bindVariableMap;

/*  Bind Variables used for the validation and LOV queries (including security). */
	private BindVariable[] bindVariables;

/*  Bind Variables used internally by ValueSet. */
	private ArrayList privateBindVariables;

        /**
         * Chosen from the format type. It supplies the value, display and BETWEEN SQL expressions
         * and the format, range and display conversions.
         */
        private Formattable formatter;

        /**
         * VRules accepted by addVRule; each one is applied in isValueValid and isIdValid and
         * becomes an extra condition in getLOV.
         */
        private ArrayList vrules;

        /**
         * Index 0 is always the summary flag entry from loadQualifiers; index i lines up with line
         * i of the summary flag followed by the compiled value attributes text.
         */
        private Qualifier[] qualifiers;

	/**
	 * Midnight of the date given to setValidationDate, or null. validationDateString is its
	 * canonical text and feeds the VDATE bind; when both are null, checks use the database's
	 * trunc(SysDate).
	 */
	private Date validationDate;
	private String validationDateString;

/* Constructor for validation type NONE. */

	ValueSet(int maxSize,AppsContext appsContext,ErrorStack errorStack)
	{
		// Builds a NONE value set with no database access, no queries and no qualifiers, so
		// hasQualifier is false for every qualifier and addVRule rejects every rule. The formatter
		// is a CharacterFormat with the flags at their defaults and no minimum or maximum.
		log = (AppsLog)appsContext.getLog();
		String methodName = "ValueSet";
	        String args = "(final int maxSize, final AppsContext appsContext, final ErrorStack errorStack)";

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);

		// Empty arrays rather than null, so getBindVariables, getQualifiers and the loops over
		// vrules work without null checks.
		bindVariables = new BindVariable[0];
		qualifiers = new Qualifier[0];
		vrules = new ArrayList();

		name = "";
		type = NONE;
		format = CHAR;
		this.maxSize = maxSize;	

                formatter = new CharacterFormat
                  (maxSize,zeroFill,numbersOnly,uppercaseOnly,
                   minValue,maxValue,errorStack,appsContext);

	 	log.write (this,methodName,"END","normal exit",Log.PROCEDURE);
	}

/* Constructor through Id (primary key). */

	ValueSet(int valueSetId,boolean useSecurity,AppsContext appsContext,
	  ErrorStack errorStack)
	  throws ValueSetNotFoundException,ValueSetException
	{	
		log = (AppsLog)appsContext.getLog();
		String methodName = "ValueSet";
		String args = "(final int valueSetId, final boolean useSecurity, final AppsContext appsContext, final ErrorStack errorStack)";

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"valueSetId = " + valueSetId,Log.PROCEDURE);
	 	log.write (this,"useSecurity = " + useSecurity,Log.PROCEDURE);

		// Stored first because init reads valueSetId when useId is true; init then overwrites both
		// id and name from the definition it reads.
		this.valueSetId = valueSetId;
		this.appsContext = appsContext;

		init(true,useSecurity,errorStack);

	 	log.write (this,methodName,"END","normal exit",Log.PROCEDURE);

	}


/* Constructor through name. */

	public ValueSet(String valueSetName,boolean useSecurity,
	  AppsContext appsContext, ErrorStack errorStack)
	  throws ValueSetNotFoundException,ValueSetException
	{
		log = (AppsLog)appsContext.getLog();
		String methodName = "ValueSet";
		String args = "(final String valueSetName, final boolean useSecurity, final AppsContext appsContext, final ErrorStack errorStack)";

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"valueSetName = " + valueSetName,Log.PROCEDURE);
	 	log.write (this,"useSecurity = " + useSecurity,Log.PROCEDURE);

		// Stored for init's lookup by name; init replaces it with the name read from the database.
		this.name = valueSetName; 
		this.appsContext = appsContext;

		init(false,useSecurity,errorStack);

	 	log.write (this,methodName,"END","normal exit",Log.PROCEDURE);
	}



	/**
	 * Loads everything in a fixed order: definition and formatter, then the columns for the
	 * validation type, then the WHERE split and SQL statements, then fetch sizes, then qualifiers.
	 * Each failure adds a message to errorStack and throws ValueSetNotFoundException or
	 * ValueSetException.
	 */
	private void init(boolean useId,boolean useSecurity,ErrorStack errorStack)
	  throws ValueSetNotFoundException,ValueSetException 
	{
		String methodName = "init";
		String args = "(boolean useId, boolean useSecurity, ErrorStack errorStack)";
    
	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"useId = " + useId,Log.PROCEDURE);
	 	log.write (this,"useSecurity = " + useSecurity,Log.PROCEDURE);

		// For NONE these stay empty, because prepareSQLQueries, which replaces bindVariables, runs
		// only for table-validated types.
		bindVariables = new BindVariable[0];
		vrules = new ArrayList();

	/* Load data from FND_FLEX_VALUE_SETS into memory. */
		try
		{
			// The TWO_TASK environment value is part of every definition cache key, so definitions
			// read under different values of it are kept apart in the shared flex cache.
			String dataStripe = appsContext.getEnvStore ().getEnv ("TWO_TASK");
			Connection con = appsContext.getJDBCConnection(this);
	
	/*  Load value set definition */
                        ValueSetDefinition def = null;
                        // Lookup by id or by name; on a cache miss either path stores the
                        // definition under both keys, so a later lookup by the other key hits the
                        // cache.
                        if (useId)
			  def = getValueSetDefinition(valueSetId,dataStripe,con);
			else
			  def = getValueSetDefinition(name,dataStripe,con);

			valueSetId = def.getValueSetId();
			name = def.getValueSetName();
			numbersOnly = def.isNumbersOnly();
			uppercaseOnly = def.isUppercaseOnly();
			zeroFill = def.isZeroFill();
			listType = decodeListType(def.getListType());
			securityType = decodeSecurityType(def.getSecurityType());
			// Security is enabled only when the caller asks for it and the decoded security type
			// is not NO_SECURITY.
			securityEnabled = useSecurity && securityType != 0;
			// decodeValidationType and decodeFormatType throw ValueSetException on unknown codes,
			// and that escapes this try, which catches only DefinitionNotFoundException.
			type = decodeValidationType (def.getValidationType(),
			  errorStack);
			format = decodeFormatType (def.getFormatType(),
			  errorStack);

                        maxSize = def.getMaximumSize();
			precision = def.getPrecision();
			precisionNull = def.isPrecisionNull();
			minValue = def.getMinimumValue();
                        maxValue = def.getMaximumValue();
			parentValueSetId = def.getParentValueSetId();
			parentValueSetName = def.getParentValueSetName();

                        // Must come after maxSize, precision, precisionNull and the min and max
                        // values are set, since the formatter is built from them.
                        formatter = constructFormatter(format,errorStack);

		}
		catch (DefinitionNotFoundException ex)
		{
			// When loading by id, the numeric id goes into the VALUE_SET_NAME token, since no name
			// is known yet.
			errorStack.addMessage("FND", "FLEX-ERROR LOADING VALUE SET");
			if (useId)
				errorStack.addToken("VALUE_SET_NAME",valueSetId);
			else
				errorStack.addToken("VALUE_SET_NAME",name);	
			errorStack.addStackTrace(ex);
			throw new ValueSetNotFoundException(errorStack);
		}    

		// Stays null for NONE; each table-validated branch below sets it before splitWhereClause
		// reads it.
		String additionalWhereClause = null;

	/* For table validated value sets (validation type = TABLE). */
		if (type == TABLE)
		{
		/* Load data from FND_FLEX_VALIDATION_TABLES into memory. */
			try
			{
				// For TABLE the column layout comes from the validation table definition, cached
				// under the value set id.
				String dataStripe = appsContext.getEnvStore ().getEnv ("TWO_TASK");
				Connection con = appsContext.getJDBCConnection(this);
	
			/*  Load definition */
                                ValidationTableDefinition def = 
                                  getValidationTableDefinition(valueSetId,
                                  dataStripe,con);

			/*  Required columns */
				String name = def.getValueColumnName();
				// The value column is the only column that must be named; id and description are
				// optional.
				if (name == null)
				{
					errorStack.addMessage("FND", "FLEX-INVALID COLUMN NAME");
					errorStack.addToken("COLNAME",name);
					errorStack.addStackTrace(new ArithmeticException());
					throw new ValueSetException(errorStack);
				}
 
                                // decodeColumnType throws ValueSetException for a type code it
                                // does not know.
                                String colType = def.getValueColumnType();
                                int size = def.getValueColumnSize(); 
				valueColumn = new TableColumn
				  (name,decodeColumnType(colType,errorStack),size);
	
			/*  Optional columns */
				name = def.getIdColumnName();
				// Id and description columns are created only when named, which is what hasId and
				// hasDescription later test.
				if (name != null)
				{
                                        colType = def.getIdColumnType();
                                        size = def.getIdColumnSize();
					idColumn = new TableColumn
					  (name,decodeColumnType(colType,errorStack),size);
				}
				
				name = def.getDescriptionColumnName();
				if (name != null)
				{
                                        colType = def.getDescriptionColumnType();
                                        size = def.getDescriptionColumnSize();
					descriptionColumn = new TableColumn
					  (name,decodeColumnType(colType,errorStack),size);
				}
	
			/*  Required table name */
				appTableName = 
				  def.getApplicationTableName();
	
			/*  Optional additional WHERE clause */
				additionalWhereClause =
				  def.getAdditionalWhereClause();
	        		// An empty clause makes splitWhereClause return (1 = 1) with no ORDER BY.
	        		if (additionalWhereClause == null)
					additionalWhereClause = "";

			/*  Optional additional LOV columns */
				additionalLovColumnData = 
				  def.getAdditionalLovColumnData();

			/*  These column names may be null, so they are not
 			    required to be non-null. */
				enabledColumnName = 
				  def.getEnabledColumnName();
				startDateColumnName = 
				  def.getStartDateColumnName();
				endDateColumnName = 
				  def.getEndDateColumnName();
				compiledValueAttributesColumnName =
				  def.getCompiledValueAttributesColumnName();
				summaryColumnName = 
				  def.getSummaryColumnName();
			}
			catch (DefinitionNotFoundException ex)
			{
				errorStack.addMessage("FND","FLEX-SSV MISSING TBLVS");
				errorStack.addToken("VSNAME",getName());
				errorStack.addStackTrace(ex);
				throw new ValueSetException(errorStack);
			}
		}
                else if (type == INDEPENDENT 
                         || type == DEPENDENT
                         || type == TRANSLATED_INDEPENDENT
                         || type == TRANSLATED_DEPENDENT)
                {
                  // Independent and dependent types read from fnd_flex_values_vl with a generated
                  // clause filtering on this value set id and, for dependent types, on the parent
                  // value bound as :$FLEX$."parent name". Both order by the DISPLAY alias, which
                  // splitWhereClause moves into orderByClause.
                  if (type == INDEPENDENT || type == TRANSLATED_INDEPENDENT)
                    additionalWhereClause = "fnd_flex_values_vl.flex_value_set_id = :$FLEX$.$VALUE_SET_ID$\n" + 
                                            "order by " + DISPLAY;
                  else
                    additionalWhereClause = "fnd_flex_values_vl.flex_value_set_id = :$FLEX$.$VALUE_SET_ID$\n" + 
                                            "and fnd_flex_values_vl.parent_flex_value_low = :$FLEX$.\"" +
                                            parentValueSetName + "\"\n" +
                                            "order by " + DISPLAY;
                
                  // Non-translated types store and show flex_value; translated types show
                  // flex_value_meaning and keep flex_value as the id, so only the translated types
                  // have an id here. All use column type 9, the code decodeColumnType gives for V.
                  if (type == INDEPENDENT || type == DEPENDENT)
                  {
                    valueColumn = new TableColumn("flex_value",9,FLEX_VALUE_COLUMN_SIZE);
                  }
                  else
                  {
                    valueColumn = new TableColumn("flex_value_meaning",9,FLEX_VALUE_MEANING_COLUMN_SIZE);
                    idColumn = new TableColumn("flex_value",9,FLEX_VALUE_COLUMN_SIZE);
                  }
                  descriptionColumn = new TableColumn("description",9,FLEX_VALUE_DESCRIPTION_COLUMN_SIZE);
                  appTableName =  "fnd_flex_values_vl";
                  enabledColumnName = "enabled_flag";
                  startDateColumnName = "start_date_active";
                  endDateColumnName = "end_date_active";
                  compiledValueAttributesColumnName = "compiled_value_attributes";
                  summaryColumnName = "summary_flag";
                }

		// Every type but NONE reaches this block; NONE skips it and keeps valueQuery, idQuery and
		// lovQuery null.
		if (isTableValidated())
		{
			// Example: "x.a = 1 order by x.b" gives whereClause "(x.a = 1)" and orderByClause "
			// x.b".
			String[] clauses = splitWhereClause(additionalWhereClause);
			whereClause = clauses[0]; 
			orderByClause = clauses[1];	

		/* Load SQL queries for validation and LOV generation. */		
			prepareSQLQueries(errorStack);

                        // Value fetch size: number columns (type 6) get one more than the value
                        // set's maximum size, date columns (type 2) the 19-character canonical
                        // length, and other columns their declared size.
                        if (valueColumn.getType() == 6)
                        {
                                valueMaxSize = maxSize + 1;
                        }
                        else if (valueColumn.getType() == 2)
                        {
                                valueMaxSize = CANONICAL_DATE_MAX_SIZE; 
                        }
			else
			{
				valueMaxSize = valueColumn.getSize();
			}
			// Date ids also use the canonical length because getIdSQL converts them with
			// fnd_date.date_to_canonical; a date description is fetched as to_char text and gets
			// 32.
			if (hasId())
			{
				if (idColumn.getType() == 2)
           			{
					idMaxSize = CANONICAL_DATE_MAX_SIZE;
				}
				else
				{
					idMaxSize = idColumn.getSize();
				}
			}
			if (hasDescription())
			{
				if (descriptionColumn.getType() == 2)
       				{
					descriptionMaxSize = DISPLAY_DATE_MAX_SIZE;
				}
				else
				{
					descriptionMaxSize = descriptionColumn.getSize();
				}
			}
		}

		// Loaded for every type reached through init; the query needs valueSetId, which the
		// definition has set by now.
		qualifiers = loadQualifiers(errorStack);



	 	log.write (this,methodName,"END","normal exit",Log.PROCEDURE);
	}

        /**
         * Returns null for a format outside the five constants; on the init path decodeFormatType
         * has already rejected such codes. Only CHAR, TIME and NUMBER formatters receive maxSize,
         * and only NUMBER receives the precision.
         */
        private Formattable constructFormatter(int format,ErrorStack errorStack)
          throws ValueSetException
        {
		String methodName = "constructFormatter";
		String args = "(int format, ErrorStack errorStack)"; 

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"format = " + format,Log.PROCEDURE);


                Formattable formatter = null;

                if (format == CHAR)
                {
                  formatter = new CharacterFormat
                    (maxSize,zeroFill,numbersOnly,uppercaseOnly,
                    minValue,maxValue,errorStack,appsContext);
                }
                else if (format == DATE)
                {
                  formatter = new DateFormat
                    (minValue,maxValue,name,errorStack,appsContext);
                }        
                else if (format == DATETIME)
                {
                  formatter = new DateTimeFormat
                    (minValue,maxValue,name,errorStack,appsContext);
                }
                else if (format == TIME) 
                { 
                  formatter = new TimeFormat
                    (maxSize,minValue,maxValue,name,errorStack,appsContext);
                }
                else if (format == NUMBER)
                { 
                  formatter = new NumberFormat
                    (maxSize,precision,precisionNull,minValue,maxValue,name,errorStack,
                 appsContext);
                }
	        
		log.write (this,methodName,"END",
                            "format = " + format,Log.PROCEDURE);
           	return formatter;
        }


        Formattable getFormatter()
        {
          return formatter;
        }





	/**
	 * Builds three SQL texts from shared fragments, wraps them in SQLStatement objects on the
	 * context's connection, then collects their bind variables. Called only from init for
	 * table-validated types, after the columns, table name, whereClause and formatter are set.
	 */
	private void prepareSQLQueries(ErrorStack errorStack)
	  throws ValueSetException
	{
		String methodName = "prepareSQLQueries";
		String args = "(ErrorStack errorStack)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);

		// Each fragment is an expression, its alias and a newline, ready to drop after a comma in
		// a SELECT list.
		String valueSQL = getValueSQL() + VALUE + "\n";
		String descriptionSQL = null;
		if (hasDescription())
			descriptionSQL = getDescriptionSQL() + DESCRIPTION + "\n";
		String idSQL = null;
		if (hasId())
			idSQL = getIdSQL() + ID + "\n";
		String displaySQL = getDisplaySQL() + DISPLAY + "\n";

		String fromSQL = appTableName + "\n";
		String whereSQL = whereClause + "\n";
		// Limits LOV rows to enabled values whose date range contains the VDATE date; when VDATE
		// is null, nvl falls back to trunc(SysDate), and a null start or end date is replaced by
		// that same date so it never excludes a row.
		String filteringSQL = enabledColumnName + " = 'Y'\n" +
		                      "and nvl(fnd_date.canonical_to_date" + 
		                      "(:$FLEX$.$VDATE$), trunc(SysDate))\n" +
		                      "between nvl(" + startDateColumnName + ", " + 
		                      "nvl(fnd_date.canonical_to_date" +
		                      "(:$FLEX$.$VDATE$), trunc(SysDate)))\n" +
		                      "and nvl(" + endDateColumnName + ", " + 
		                      "nvl(fnd_date.canonical_to_date" +
		                      "(:$FLEX$.$VDATE$), trunc(SysDate)))\n";
		String securityWhereClause = null;
		if (isSecurityEnabled())
			securityWhereClause = getSecurityWhereClause();
		// The LOV filters the display expression with LIKE; getLOV sets the partial value to %, so
		// every row that passes the other filters matches.
		String displayLikeSQL = getDisplaySQL() + 
		  "like :$FLEX$.$LOV_PARTIAL_VALUE$\n";
		String valueBindSQL = getValueBindClause();
		String idBindSQL = null;
		if (hasId())
			idBindSQL = getIdBindClause();

		String sql;
		StringBuffer sb = new StringBuffer(600);

	/* Value Validation query. */

		sb.append("select /* $Header: ValueSet.java 115.30 2002/02/15 21:31:39 devuser noship $ */\n");
		// Columns 1 to 6 have a fixed order that isValueValid relies on when it defines fetch
		// types and reads by index: enabled flag, start date, end date, trunc(SysDate), summary
		// flag, compiled attributes. Id and description, when present, follow as columns 7 and 8.
		sb.append(enabledColumnName).append(" ").append(ENABLED_FLAG).append("\n");
		sb.append(", ").append(startDateColumnName).append(" ").append(START_DATE).append("\n");
		sb.append(", ").append(endDateColumnName).append(" ").append(END_DATE).append("\n");
		sb.append(", trunc(SysDate) ").append(SYSDATE).append("\n");
		sb.append(", ").append(summaryColumnName).append(" ").append(SUMMARY_FLAG).append("\n");
		sb.append(", ").append(compiledValueAttributesColumnName).append(" ").append(COMPILED_VALUE_ATTRIBUTES).append("\n");
		if (hasId())
			sb.append(", ").append(idSQL);
		if (hasDescription())
			sb.append(", ").append(descriptionSQL);
		sb.append("from ").append(fromSQL);
		sb.append("where ").append(whereSQL);
		// The row is matched only on the value column through the VALUE bind, with no enabled or
		// date filter, so isValueValid can report a disabled or expired value instead of not
		// found.
		sb.append("and ").append(valueBindSQL);
		String valueValidationSQL = sb.toString();

	/* Id Validation query. */
		String idValidationSQL = null;
		// Same first six columns, then the value expression as column 7 and the description as
		// column 8, matching the defines in isIdValid; the match uses the id column against the
		// same VALUE bind.
		if (hasId())
		{
			sb.setLength(0);
			sb.append("select /* $Header: ValueSet.java 115.30 2002/02/15 21:31:39 devuser noship $ */\n");
			sb.append(enabledColumnName).append(" ").append(ENABLED_FLAG).append("\n");
			sb.append(", ").append(startDateColumnName).append(" ").append(START_DATE).append("\n");
			sb.append(", ").append(endDateColumnName).append(" ").append(END_DATE).append("\n");
			sb.append(", trunc(SysDate) ").append(SYSDATE).append("\n");
			sb.append(", ").append(summaryColumnName).append(" ").append(SUMMARY_FLAG).append("\n");
			sb.append(", ").append(compiledValueAttributesColumnName).append(" ").append(COMPILED_VALUE_ATTRIBUTES).append("\n");
			sb.append(", ").append(valueSQL);
			if (hasDescription())
				sb.append(", ").append(descriptionSQL);
			sb.append("from ").append(fromSQL);
			sb.append("where ").append(whereSQL);
			sb.append("and ").append(idBindSQL);
			idValidationSQL = sb.toString();
		}

	/* LOV Generation query components. */

		sb.setLength(0);
		// LOV select list order: id if present, value, display, description if present, then any
		// additional columns.
		if (hasId())
			sb.append(idSQL).append("\n, ");
		sb.append(valueSQL).append("\n, ").append(displaySQL).append("\n");
		if (hasDescription())
			sb.append(", ").append(descriptionSQL).append("\n");
		// Must run before the next test, since getAdditionalLovColumns is what sets
		// additionalLovColumnSQL, leaving it null when there is no data or the parse fails.
		additionalLovColumns = getAdditionalLovColumns();
		if (additionalLovColumnSQL != null)
			sb.append(", ").append(additionalLovColumnSQL).append("\n");
		lovSelectClause = sb.toString();

		lovFromClause = fromSQL;

		sb.setLength(0);
		// LOV WHERE: the value set's own clause, the enabled and date filter, the security clause
		// when enabled, then the LIKE on the display expression.
		sb.append(whereSQL).append("and ").append(filteringSQL);
		if (isSecurityEnabled())
			sb.append("and ").append(securityWhereClause);
		sb.append("and ").append(displayLikeSQL);
		sql = sb.toString();

		try
		{
			ArrayList bindVars = new ArrayList();
			// The text returned here is kept as lovWhereClause, which getLOV extends with VRule
			// conditions.
			lovWhereClause = BindVariable.parseBindVariables(sql,bindVars);
		}
		catch(BindVariableFormatException ex)
		{
			errorStack.addMessage("FND", "FLEX-CANNOT PARSE BIND VAR");
			errorStack.addToken("VARIABLE",ex.getMessage());
			errorStack.addToken("SQL",sql);
			errorStack.addStackTrace(ex);
			throw new ValueSetException(errorStack);
			
		}

		// Without an ORDER BY in the definition's clause, the LOV sorts by the DISPLAY alias.
		if (orderByClause != null)
			lovOrderByClause = orderByClause;
		else
			lovOrderByClause = DISPLAY;

	/* LOV Generation query. */
	
		sb.setLength(0);
		sb.append("select /* $Header: ValueSet.java 115.30 2002/02/15 21:31:39 devuser noship $ */\n");
		sb.append(lovSelectClause);
		sb.append("from ").append(lovFromClause);
		sb.append("where ").append(sql);
		sb.append("order by ").append(lovOrderByClause);

		String lovSQL = sb.toString();

	/* Instantiate the SQL statements. */

		try
		{
			// The three statements share the connection the context returns for this object;
			// SQLStatement parses their bind variables and can throw BindVariableFormatException,
			// reported below with the SQL being built.
			Connection con = appsContext.getJDBCConnection(this);
		
			sql = valueValidationSQL;
			valueQuery = new SQLStatement(sql,con);
	
			if (hasId())
			{
				sql = idValidationSQL;
				idQuery = new SQLStatement(sql,con);
			}
	
			sql = lovSQL;
			lovQuery = new SQLStatement(sql,con);
		}
		catch(BindVariableFormatException ex)
		{
			errorStack.addMessage("FND", "FLEX-CANNOT PARSE BIND VAR");
			errorStack.addToken("VARIABLE",ex.getMessage());
			errorStack.addToken("SQL",sql);
			errorStack.addStackTrace(ex);
			throw new ValueSetException(errorStack);
		}

	/* Gather together VALUE, LOV_PARTIAL_VALUE, VALUE_SET_ID, and VDATE bind variables. */
		try
		{
			// Parsing this fixed text yields the four internal bind variables, which
			// resolvePrivateBindVariables fills instead of taking values from outside.
			sql = ":$FLEX$." + "$VALUE$" + " " + ":$FLEX$." + "$LOV_PARTIAL_VALUE$" +
			  " " + ":$FLEX$." + "$VALUE_SET_ID$" + " " + ":$FLEX$." + "$VDATE$";
			privateBindVariables = new ArrayList();
			BindVariable.parseBindVariables(sql,privateBindVariables);
		}
		catch(BindVariableFormatException ex)
		{
			errorStack.addMessage("FND", "FLEX-CANNOT PARSE BIND VAR");
			errorStack.addToken("VARIABLE",ex.getMessage());
			errorStack.addToken("SQL",sql);
			errorStack.addStackTrace(ex);
			throw new ValueSetException(errorStack);
		}


	/* Initialize bindVariables and bindVariableMap. */
		HashSet set = new HashSet();

		// The set removes duplicates across the three queries and leaves out the four internal
		// variables; bindVariables gets only the rest, while the map built next holds both kinds.
		addBindVariables(valueQuery.getBindVariables(),set,privateBindVariables);
	
		if (hasId())	
			addBindVariables(idQuery.getBindVariables(),set,privateBindVariables);
	
		addBindVariables(lovQuery.getBindVariables(),set,privateBindVariables);
	    
		bindVariables = (BindVariable[])((AbstractCollection)set).toArray(new BindVariable[0]);
	    
		bindVariableMap = createBindVariableMap(bindVariables,privateBindVariables);

	 	log.write (this,methodName,"END","normal exit",Log.PROCEDURE);
	}

	private String getDisplaySQL()
	{
          String sql = formatter.getDisplaySQL(valueColumn);
	  return sql;
	}

	private String getValueSQL()
	{
          String sql = formatter.getValueSQL(valueColumn);
	  return sql;
	}


	/**
	 * Number and date descriptions (types 6 and 2) go through to_char so the VARCHAR fetch gets
	 * text; other types are used as they are. The trailing space separates the expression from its
	 * alias.
	 */
	private String getDescriptionSQL()
	{
	  String sql = null;

	  if (descriptionColumn.getType() == 6)
            sql = new StringBuffer("to_char(").append(descriptionColumn.getName()).append(") ").toString();
          else if (descriptionColumn.getType() == 2)
            sql = new StringBuffer("to_char(").append(descriptionColumn.getName()).append(") ").toString();
          else
            sql = new StringBuffer(String.valueOf(descriptionColumn.getName())).append(" ").toString();
	  

	  return sql;
	}

	/**
	 * Ids come back as canonical text, numbers through fnd_number.number_to_canonical and dates
	 * through fnd_date.date_to_canonical, matching the canonical_to_* conversions getIdBindClause
	 * applies when an id is bound.
	 */
	private String getIdSQL()
	{
	  String sql = null;

	  if (idColumn.getType() == 6)
            sql = new StringBuffer("fnd_number.number_to_canonical(").append(idColumn.getName()).append(") ").toString();
          else if (idColumn.getType() == 2)
            sql = new StringBuffer("fnd_date.date_to_canonical(").append(idColumn.getName()).append(") ").toString();
          else
            sql = new StringBuffer(String.valueOf(idColumn.getName())).append(" ").toString();
	  
	  return sql;
	}

	String getBetweenSQL(String val,String minVal,String maxVal)
	{
          return formatter.getBetweenSQL(val,minVal,maxVal);
	}



	/**
	 * A value passes when no rule usage for the current responsibility fails it, and a usage fails
	 * it if an exclude line (E) covers the value or no include line (I) covers it. Ranges use the
	 * formatter's BETWEEN SQL on l.flex_value_low and l.flex_value_high, the responsibility comes
	 * from the $PROFILES$ binds, and a DEPENDENT set also matches the usage's parent value.
	 */
	private String getSecurityWhereClause()
	{
		String sql = null;

		sql = "not exists\n" +
		      "(select null\n" +
		      "from fnd_flex_value_rule_usages u\n" +
		      "where u.application_id = :$PROFILES$.$RESP_APPL_ID$\n" +
		      "and u.responsibility_id = :$PROFILES$.$RESP_ID$\n" +
		      "and u.flex_value_set_id = :$FLEX$.$VALUE_SET_ID$\n";
		if (type == DEPENDENT)
		{
			sql += "and u.parent_flex_value_low = :$FLEX$.\"" +
			       parentValueSetName + "\"\n";
		}
		sql += "and (exists\n" +
		       "(select null\n" +
		       "from fnd_flex_value_rule_lines l\n" +
		       "where " + formatter.getBetweenSQL(formatter.getValueSQL(valueColumn),
		         "l.flex_value_low","l.flex_value_high") + "\n" +
		       "and l.flex_value_rule_id = u.flex_value_rule_id\n" +
		       "and l.include_exclude_indicator = 'E')\n" +
		       "or not exists\n" +
		       "(select null\n" +
		       "from fnd_flex_value_rule_lines l\n" +
		       "where " + formatter.getBetweenSQL(formatter.getValueSQL(valueColumn),
                         "l.flex_value_low","l.flex_value_high") + "\n" +
		       "and l.flex_value_rule_id = u.flex_value_rule_id\n" +
		       "and l.include_exclude_indicator = 'I')))\n";

		return sql;
	}

	/**
	 * Compares the value column with the VALUE bind, converting the canonical text to a date (type
	 * 2) or number (type 6) so the comparison is typed. Example: a number column AMT gives "AMT =
	 * fnd_number.canonical_to_number(:$FLEX$.$VALUE$) ".
	 */
	private String getValueBindClause()
	{
		String sql = valueColumn.getName() + " = ";

		if (valueColumn.getType() == 2)
		{
			sql += "fnd_date.canonical_to_date(:$FLEX$.$VALUE$) ";
		}
		else if (valueColumn.getType() == 6)
		{
			sql += "fnd_number.canonical_to_number(:$FLEX$.$VALUE$) ";
		}
		else
		{
			sql += ":$FLEX$.$VALUE$ ";
		}

		return sql;
	}

	/**
	 * Also binds VALUE rather than a separate id variable: isIdValid passes the id to
	 * resolvePrivateBindVariables, which stores it in VALUE.
	 */
	private String getIdBindClause()
	{
		String sql = idColumn.getName() + " = ";

		if (idColumn.getType() == 2)
		{
			sql += "fnd_date.canonical_to_date(:$FLEX$.$VALUE$) ";
		}
		else if (idColumn.getType() == 6)
		{
			sql += "fnd_number.canonical_to_number(:$FLEX$.$VALUE$) ";
		}
		else
		{
			sql += ":$FLEX$.$VALUE$ ";
		}

		return sql;
	}

	/**
	 * Builds one VRule condition for the LOV WHERE. The summary flag qualifier tests the summary
	 * column directly; any other qualifier at index i extracts line i of the compiled attributes
	 * column, falls back to the qualifier's default, and tests the result with IN or NOT IN
	 * against the rule's values.
	 */
	private String getVRuleSQL(VRule rule)
	{
		String sql = null;	
		Qualifier qualifier = rule.getQualifier();

		if (qualifier.isSummaryFlag())
		{
			sql = summaryColumnName + " ";
		}
		else
		{
			int index = getIndexOfQualifier(qualifier);
			if (index == -1)
				return "";
			String defaultValue = qualifiers[index].getDefaultValue();
			// The '\n' in the Java literal puts a real newline inside the SQL string. Example with
			// index 2 and attributes "A\nB\nC": the 2nd newline of "\nA\nB\nC" is at position 3
			// and of "A\nB\nC\n" at 4, so substr takes 1 character from position 3, "B", the
			// second line, matching qualifiers[2] because qualifiers[0] is the summary flag.
			sql = "nvl(substr(" + compiledValueAttributesColumnName + ",\n" +
		              "instr('\n' || " + compiledValueAttributesColumnName + ", '\n', 1, " + index + "),\n" +
			      "instr(" + compiledValueAttributesColumnName + " || '\n', '\n', 1, " + index + ") -\n" +
		              "instr('\n' || " + compiledValueAttributesColumnName + ", '\n', 1, " + index + ")),\n" +
			      "'" + String.valueOf(defaultValue).replace("'", "''") + "') ";
		}
		// Exclude rules become NOT IN.
		if (!rule.isIncludeRule())
		{
			sql += "not ";
		}
		sql += "in (";
		String[] values = rule.getValues();
		for(int i = 0; i < values.length; i++)
		{
			/* Quotes inside a value are doubled to keep the SQL literal intact. */
			sql += "'" + String.valueOf(values[i]).replace("'", "''") + "'";
			if (i < values.length - 1)
			{
				sql += ", ";
			}
		}
		sql += ")\n";

		return sql;
	}


        /**
         * Index 0 is a fixed SUMMARY_FLAG entry with default N, and the rest follow the query's
         * order, assignment date first; decodeQualifierValues and getVRuleSQL read them by that
         * position. An application id with no AppInfo gets an empty short name.
         */
        private Qualifier[] loadQualifiers(ErrorStack errorStack)
          throws ValueSetException
        {
                String methodName = "loadQualifiers";
		String args = "(ErrorStack errorStack)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);

                ArrayList array = new ArrayList();
                Qualifier qualifier;

                /* first entry is always SUMMARY_FLAG column */
                qualifier = new Qualifier("","","","SUMMARY_FLAG","N");
                array.add(qualifier);

                try
                {
                        String dataStripe = appsContext.getEnvStore ().getEnv ("TWO_TASK");
                        Connection con = appsContext.getJDBCConnection(this);
        
                /*  Load value set qualifiers */
                        QualifierDefinition def = 
                          getQualifierDefinition(valueSetId,dataStripe,con);

                        for(int i = 0; i < def.getCount(); i++)
                        {
                                int appId = def.getApplicationId(i);
                                String code = def.getKeyFlexfieldCode(i);
                                String flexfieldQualifierName = 
                                  def.getFlexfieldQualifierName(i);
                                String segmentQualifierName =
                                  def.getSegmentQualifierName(i);
                                String defaultValue = def.getDefaultValue(i);

				AppInfo appInfo = appsContext.getAppInfo(appId);
				String appShortName = "";
				if (appInfo != null)
					appShortName = appInfo.getShortName();

                                qualifier = new Qualifier(appShortName,
                                  code,flexfieldQualifierName,segmentQualifierName,defaultValue);
                                array.add(qualifier);
                        }
                }
        	catch(DefinitionNotFoundException ex)
        	{
                	errorStack.addStackTrace(ex);
                	throw new ValueSetException(errorStack);
        	}

	 	log.write (this,methodName,"END","normal exit",Log.PROCEDURE);
                return (Qualifier[])array.toArray(new Qualifier[0]);
        }


	/**
	 * Adds each variable that is not one of the internal ones; contains and the set both rely on
	 * BindVariable equality, so one variable used by several queries appears once.
	 */
	private void addBindVariables(BindVariable[] bindVars,Set set,
	  ArrayList privateBindVars)
	{
		for(int i = 0; i < bindVars.length; i++)
		{
			BindVariable bindVar = bindVars[i];
			if (!privateBindVars.contains(bindVar))
				set.add(bindVar);
		}
	}

	/**
	 * Maps each variable to itself, as SQLStatement.setBindValues(Map) expects; the initial
	 * capacity is twice the entry count, so 3 public and 4 internal variables give 14.
	 */
	private Map createBindVariableMap(BindVariable[] bindVars,
	  ArrayList privateBindVars)
	{
		int size = 2*(bindVars.length + privateBindVars.size());
		Map map = new HashMap(size);
		for(int i = 0; i < bindVars.length; i++)
			map.put(bindVars[i],bindVars[i]);
		for(int i = 0; i < privateBindVars.size(); i++)
		{
			BindVariable bindVar = 
			  (BindVariable)privateBindVars.get(i);
			map.put(bindVar,bindVar);
		}
		return map;
	}

	/**
	 * Refreshes the four internal variables before each statement use: VALUE gets val (the id in
	 * isIdValid, null from getLOV), LOV_PARTIAL_VALUE always %, VALUE_SET_ID this set's id as
	 * text, and VDATE validationDateString, which is null when no validation date is set. Other
	 * variables are left alone.
	 */
	private void resolvePrivateBindVariables(String val)
	{
		for (int i = 0; i < privateBindVariables.size(); i++)
		{
			BindVariable bindVar = 
			  (BindVariable)privateBindVariables.get(i);
			if ((bindVar instanceof FlexInternalBindVariable) &&
			    (bindVar.getName().equals("VALUE")))
			{
				bindVar.setValue(val);
			}
			else if ((bindVar instanceof FlexInternalBindVariable) &&
			    (bindVar.getName().equals("LOV_PARTIAL_VALUE")))
			{
				bindVar.setValue("%");
			}
			else if ((bindVar instanceof FlexInternalBindVariable) &&
			    (bindVar.getName().equals("VALUE_SET_ID")))
			{
				bindVar.setValue(Integer.toString(valueSetId));
			}
			else if ((bindVar instanceof FlexInternalBindVariable) &&
			    (bindVar.getName().equals("VDATE")))
			{
				bindVar.setValue(validationDateString);
			}
		}
	}


	/**
	 * Unlike decodeListType and decodeSecurityType, an unknown code here is an error: a message
	 * naming the value set and the code goes to errorStack and ValueSetException is thrown.
	 */
	private int decodeValidationType (String s,ErrorStack errorStack)
	  throws ValueSetException
	{
		String methodName = "decodeValidationType";
		String args = "(String s, ErrorStack errorStack)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"s = " + s,Log.PROCEDURE);

		int type = NONE;
		if (s.equals ("N"))
		   type = NONE;
		else if (s.equals ("F"))
		   type = TABLE;
		else if (s.equals ("I"))
		   type = INDEPENDENT;
		else if (s.equals ("D"))
		   type = DEPENDENT;
		else if (s.equals ("X"))
		   type = TRANSLATED_INDEPENDENT;
		else if (s.equals ("Y"))
		   type = TRANSLATED_DEPENDENT;
		else
		{
			errorStack.addMessage
			  ("FND", "FLEX-VS BAD VDATION TYPE");
			errorStack.addToken("VSNAME",getName());
			errorStack.addToken("VTYPE",s);
			errorStack.addStackTrace(new ArithmeticException());
			throw new ValueSetException(errorStack);
		}

	 	log.write (this,methodName,"END",
	 	  "return value = " + type,Log.PROCEDURE);
		return type;
	}

	private int decodeFormatType(String s,ErrorStack errorStack)
	  throws ValueSetException
	{
		String methodName = "decodeFormatType";
		String args = "(String s, ErrorStack errorStack)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"s = " + s,Log.PROCEDURE);

		int type = CHAR;
		if (s.equals ("C"))
		   type = CHAR;
		else if (s.equals ("I"))
		   type = TIME;
		else if (s.equals ("N"))
		   type = NUMBER;
		else if (s.equals ("X"))
		   type = DATE;
		else if (s.equals ("Y"))
		   type = DATETIME;
		else
		{
			errorStack.addMessage
			  ("FND", "FLEX-VS BAD FORMAT");
			errorStack.addToken("VSNAME",getName());
			errorStack.addToken("FMT",s);
			errorStack.addStackTrace(new ArithmeticException());
			throw new ValueSetException(errorStack);
		}

	 	log.write (this,methodName,"END",
	 	  "return value = " + type,Log.PROCEDURE);
		return type;
	}


	/**
	 * Maps the column type codes C, D, N, U and V to 1, 2, 6, 8 and 9. Elsewhere in this class 2
	 * gets date conversions, 6 gets number conversions, and the others are handled as text.
	 */
	static int decodeColumnType (String s,ErrorStack errorStack)
	  throws ValueSetException
	{
		int type = 0;
		if (s.equals ("C"))
			type = 1;
		else if (s.equals ("D"))
			type = 2;
		else if (s.equals ("N"))
			type = 6;
		else if (s.equals ("U"))
			type = 8;
		else if (s.equals ("V"))
			type = 9;
		else
		{
			errorStack.addMessage
			  ("FND", "FLEX-UNSUPPORTED COLUMN TYPE");
			errorStack.addToken("COLUMN_TYPE", s);
			errorStack.addStackTrace(new ArithmeticException());
			throw new ValueSetException(errorStack);
		}
		return type;
	}


	/**
	 * Unknown codes fall back to LIST_OF_VALUES without an error.
	 */
	private static int decodeListType (String s)
	{
		int listType = LIST_OF_VALUES;
		if (s.equals("X"))
		{
			listType = POPLIST;
		}
		else if (s.equals("N"))
		{
			listType = LIST_OF_VALUES;
		}
		else if (s.equals("Y"))
		{
			listType = LONG_LIST_OF_VALUES;
		}
		return listType;
		}


	/**
	 * Unknown codes fall back to NO_SECURITY, which leaves security disabled.
	 */
	private static int decodeSecurityType (String s)
	{
		int type = NO_SECURITY;
		if (s.equals("N"))
		{
			type = NO_SECURITY;
		}
		else if (s.equals("Y"))
		{
			type = NON_HIERARCHICAL_SECURITY;
		}
		else if (s.equals("H"))
		{
			type = HIERARCHICAL_SECURITY;
		}
		return type;
	}




/*
 *  Splits Where Clause into a where (first element in return array),
 *  and an orderBy (2nd element in return array).
 */
	private static String[] splitWhereClause(String s)
	{
		StringBuffer sb = new StringBuffer(s);
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			if (c == '\'' || c == '"')
			{
				int iend = s.indexOf(c,i + 1);
				if (iend == -1)
					iend = s.length();
				for(int j = i + 1; j < iend; j++)
					sb.setCharAt(j,'x');
				i = iend + 1;
			}
			else if (c == '-' && i + 1 < s.length() && s.charAt(i + 1) == '-')
			{
				int iend = s.indexOf('\n',i + 2);
				if (iend == -1)
					iend = s.length();
				for(int j = i + 2; j < iend; j++)
					sb.setCharAt(j,'x');
				i = iend + 1;
			}
			else if (c == '/' && i + 1 < s.length() && s.charAt(i + 1) == '*')
			{
				int iend = s.indexOf("*/",i + 2);
				if (iend == -1)
					iend = s.length();
				for(int j = i + 2; j < iend; j++)
					sb.setCharAt(j,'x');
				i = iend + 2;
			}
			else
			{
				i++;
			}
		}
		String sx =sb.toString();
		// The last ORDER BY wins, matched in any case. Example: "where a = 'order by' ORDER BY b"
		// masks the quoted words, splits at the final ORDER BY, drops the leading where and
		// returns "( a = 'order by')" and " b".
		int iorderby = sx.toLowerCase().lastIndexOf("order by");
		String where = null;
		String orderby = null;
		if (iorderby == -1)
		{
			where = s;
		}
		else
		{
			where = s.substring(0,iorderby);
			orderby = s.substring(iorderby + 8);
		}
		where = where.trim();
		// A leading WHERE keyword in any case is dropped, and an empty clause becomes 1 = 1, so
		// the result can always follow where or and.
		if (where.length() >= 5 && where.substring(0,5).equalsIgnoreCase("where"))
			where = where.substring(5);
		if (where.length() == 0)
			where = "1 = 1";
		where = "(" + where + ")";
		return new String[] { where,orderby };
	}

	/**
	 * Parses entries of the form expression "heading" with an optional (width). Text between
	 * entries, such as a comma, stays at the start of the next expression and so carries into the
	 * SQL. Example: a.code "Code"(10), a.name "Name" gives "a.code  FLEX_ADDITIONAL_COLUMN1,
	 * a.name  FLEX_ADDITIONAL_COLUMN2" and two LOV columns with widths 10 and 0.
	 */
	private LOV.Column[] getAdditionalLovColumns()
	{
		// Reset first so missing data or a failed parse leaves prepareSQLQueries with no extra
		// SQL.
		additionalLovColumnSQL = null;

		ArrayList columns = new ArrayList();
		if (additionalLovColumnData != null)
		{
			String s = additionalLovColumnData;
			StringBuffer sb = new StringBuffer();

			boolean errorOccurred = false;
			int i = 0;
			columnParse:
			while (i < s.length())
			{
				int expressionEnd = s.indexOf('"',i);
				if (expressionEnd == -1)
				{
					errorOccurred = true;
					break columnParse;
				}
				int headingEnd = s.indexOf('"',expressionEnd + 1);
				if (headingEnd == -1)
				{
					errorOccurred = true;
					break columnParse;
				}

				String selectExpression = s.substring(i,expressionEnd);
				String heading = getMessageText
				  (s.substring(expressionEnd + 1,headingEnd));

				int afterHeading = headingEnd + 1;
				while (afterHeading < s.length() && Character.isWhitespace(s.charAt(afterHeading)))
					afterHeading++;

				// A width that is not an integer leaves 0, while a missing closing parenthesis
				// fails the whole parse.
				int width = 0;
				if (afterHeading < s.length() && s.charAt(afterHeading) == '(')
				{
					int widthEnd = s.indexOf(')',afterHeading + 1);
					if (widthEnd == -1)
					{
						errorOccurred = true;
						break columnParse;
					}
					i = widthEnd + 1;
					try
					{
						String widthString = s.substring(afterHeading + 1,widthEnd);
						width = Integer.parseInt(widthString);
					}
					catch(NumberFormatException ex)
					{}
				}
				else
				{
					i = afterHeading;
				}

				String alias = "FLEX_ADDITIONAL_COLUMN" + (columns.size() + 1);

				sb.append(selectExpression + " " + alias);
	
				LOV.Column column = new LOV.Column(alias,heading,width);
				columns.add(column);
			}

			// On any parse error every column is dropped and additionalLovColumnSQL stays null, so
			// the LOV gets no extra columns at all.
			if (errorOccurred)
			{
				columns.clear();	
			}
			else
			{
				additionalLovColumnSQL = sb.toString();
			}
		}
		return (LOV.Column[])columns.toArray(new LOV.Column[0]);
	}

	/**
	 * Resolves a heading of the form APPL=<app>;NAME=<message> to message text through the
	 * context's resource store; any other text, or a malformed reference, comes back unchanged.
	 * Example: in APPL=<FND>;NAME=<MY_HEADING> the '<' is at 5 and '>' at 9, giving app FND, then
	 * ';NAME=<' starts at 10 and the name MY_HEADING is read after position 16.
	 */
	private String getMessageText(String s)
	{
		if (!s.startsWith("APPL=<"))
			return s;
		int appStart = 5;
		int appEnd = s.indexOf('>',appStart + 1);
		if (appEnd == -1)
			return s;
		String appShortName = s.substring(appStart + 1,appEnd);

		if (!s.startsWith(";NAME=<",appEnd + 1))
			return s;
		int nameStart = appEnd + 7;
		int nameEnd = s.indexOf('>',nameStart + 1);
		if (nameEnd == -1)
			return s;
		String messageName = s.substring(nameStart + 1,nameEnd);

		Message message = new Message(appShortName,messageName);
		return message.getMessageText(appsContext.getResourceStore());
	}

	/**
	 * Returns a new Date, so callers cannot change the stored value through the result.
	 */
	public Date getValidationDate()
	{
		Date date = null;
		if (this.validationDate != null)
			date = new Date(this.validationDate.getTime());
		return date;
	}

	/**
	 * Truncates the date to midnight in the JVM's default time zone and keeps its canonical text
	 * for the VDATE bind. isValueValid and isIdValid then compare start and end dates against this
	 * day, and the LOV filters on it; null clears both fields so checks fall back to the database
	 * date.
	 */
	public void setValidationDate(Date date)
	{
		String methodName = "setValidationDate";
		String args = "(Date date)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"date = " + date,Log.PROCEDURE);
		log.write (this,"value set name = " + name,Log.PROCEDURE);

		validationDate = null;
		validationDateString = null;

		if (date != null)
		{
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			gc.set(Calendar.HOUR_OF_DAY,0);
			gc.set(Calendar.MINUTE,0);
			gc.set(Calendar.SECOND,0);
			gc.set(Calendar.MILLISECOND,0);

			this.validationDate = gc.getTime();

			validationDateString = 
			  canonicalDateFormatter.format(this.validationDate);
		}
	 	log.write (this,methodName,"END","normal exit",Log.PROCEDURE);
	}




	public String toValue(String display,ErrorStack errorStack)
	{		
		String methodName = "toValue";
		String args = "(String display, ErrorStack errorStack)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"display = " + display,Log.PROCEDURE);
		log.write (this,"value set name = " + name,Log.PROCEDURE);

                // Delegates entirely to the formatter chosen for this set's format.
                String value = formatter.toValue(display,errorStack);

	 	log.write (this,methodName,"END",
	 	  "return value = " + value,Log.PROCEDURE);
		return value;
	}


	/**
	 * Null, empty and blank input count as valid; other input is trimmed before the formatter
	 * checks it.
	 */
	public boolean isFormatValid(String val,ErrorStack errorStack)
	{
		String methodName = "isFormatValid";
		String args = "(String val, ErrorStack errorStack)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"val = " + val,Log.PROCEDURE);
		log.write (this,"value set name = " + name,Log.PROCEDURE);

		boolean valid = false;

	/* Check for null or empty string value. */
		if (val == null)
		{
			valid = true;
		}
		else
		{
			// Surrounding spaces are ignored by the format check, though callers such as
			// isValueValid keep the untrimmed text.
			val = val.trim();
			if (val.equals(""))
			{
				valid = true;
			}
			else
			{
                		valid = formatter.isFormatValid(val,errorStack);
			}
		}

	 	log.write (this,methodName,"END",
	 	  "return value = " + valid,Log.PROCEDURE);
		return valid;
	}


	/**
	 * Checks run in order: blank input sets value to null and is valid; a bad format stops every
	 * other check; an out-of-range value is flagged but still looked up. Each failed check adds to
	 * errorStack and sets its TriValue on value, and the method returns true only if none failed.
	 * SQL errors throw ValueSetException.
	 */
	public boolean isValueValid(String val,BindVariable[] bindVars,
	  Value value,ErrorStack errorStack)
	  throws ValueSetException
	{
		String methodName = "isValueValid";
		String args = "(String val, BindVariable[] bindVars, Value value, ErrorStack errorStack)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"val = " + val,Log.PROCEDURE);
		log.write (this,"value set name = " + name,Log.PROCEDURE);

		// The Value is cleared, then given this set and the raw input; later steps only add flags
		// and fields to it.
		value.clear();
		value.setValueSet(this);
		value.setValue(val);


		boolean valid = true;

	/* Check for null or empty string value. */
		if (val == null || val.trim().equals(""))
		{
			valid = true;
			value.setNull();
		}
		else
		{
		/* Validate the basic format of the value. */
			if (!isFormatValid(val,errorStack))
			{
				// A format failure skips the range, table and security checks, so those flags stay
				// unset.
				value.setFormatInvalid(TriValue.TRUE);
				valid = false;
			}
			else
			{
				value.setFormatInvalid(TriValue.FALSE);

			/* Check for value outside the Min and Max range. */
				if (!formatter.isValueInRange(val,errorStack))
				{
					// An out-of-range value still goes through the table lookup, so more than one
					// problem can be reported.
					value.setOutOfRange(TriValue.TRUE);
					valid = false;
				}
				else
				{
					value.setOutOfRange(TriValue.FALSE);
				}

				if (isTableValidated())
				{

				/* Look the value up in the validation table. */
		
					ResultSet rs = null;
					try
					{
						valueQuery.getPreparedStatement();
						// resolvePrivateBindVariables must run before
						// setBindValues(bindVariableMap), or the statement would be bound with the
						// VALUE and VDATE left from the previous call.
						resolvePrivateBindVariables(val);
						valueQuery.setBindValues(bindVariableMap);
						valueQuery.setBindValues();
						OraclePreparedStatement ops = (OraclePreparedStatement)valueQuery.getPreparedStatement();
						// Fetch defines follow the SELECT order built in prepareSQLQueries: flag,
						// three dates, summary flag, attributes, then id and description only if
						// present, with num tracking the next position.
						ops.clearDefines();
						ops.defineColumnType(1, Types.VARCHAR,1);
						ops.defineColumnType(2, Types.DATE);
						ops.defineColumnType(3, Types.DATE);
						ops.defineColumnType(4, Types.DATE);
						ops.defineColumnType(5, Types.VARCHAR,1);
						ops.defineColumnType(6, Types.VARCHAR,COMPILED_VALUE_ATTRIBUTES_MAX_SIZE);
						int num = 6;
						if (hasId())
						{
							num++;
							ops.defineColumnType(num, Types.VARCHAR,idMaxSize);
						}
						if (hasDescription())
						{       
							num++;
							ops.defineColumnType(num, Types.VARCHAR,descriptionMaxSize);
						}

						rs = ops.executeQuery();

					/* For each value, there should be either zero or one Value row. */
					/* If there are two or more rows, a duplicate values message should be returned.  */
					/* A value is invalid if the equality check performed for the WHERE clause returns */
					/* zero rows or if the equality check returns two or more rows. */

					/* Check for row with equality check performed for value. */

						if (rs.next())
						{
							value.setNonexistent(TriValue.FALSE);

							boolean disabled=!rs.getString(1).equals("Y");
							Date startDate=rs.getDate(2);
							Date endDate=rs.getDate(3);
							Date sysDate=rs.getDate(4);

							String summaryFlag = rs.getString(5);
							String cva = rs.getString(6);

							// Prefixing the summary flag puts it at index 0, in line with
							// qualifiers[0].
							String[] valueAttributes = decodeQualifierValues(summaryFlag + "\n" + cva);

							num = 6;
							String id = null;
							if (hasId())
							{
								num++;
								id = rs.getString(num);
							}
							String desc = null;
							if (hasDescription())
							{
								num++;
								desc = rs.getString(num);
							}

							// A second row means the value is not unique; only with exactly one
							// row are the remaining checks run and the result fields filled in.
							if (!rs.next())
							{
								value.setNonunique(TriValue.FALSE);

							/* Check for disabled. */
								if (disabled) 
								{
									errorStack.addMessage
									  ("FND", "FLEX-VALUE IS DISABLED");
									errorStack.addToken("VALUE",val);
									value.setDisabled(TriValue.TRUE);   
									valid = false;    
								}
								else
								{
									value.setDisabled(TriValue.FALSE);   
								}

							/* Check for expired. */
								Date vDate = sysDate;
								// With no validation date, the database's trunc(SysDate) from
								// column 4 is used; a null start or end date does not limit the
								// range. Example: start on the 10th, end on the 20th and vDate the
								// 21st marks the value expired.
								if (validationDate != null)
									vDate = validationDate;
								if ((startDate != null && vDate.before(startDate)) || 
								  (endDate != null && vDate.after(endDate)))
								{
									errorStack.addMessage
									  ("FND", "FLEX-VALUE IS EXPIRED");
									errorStack.addToken("VALUE",val);
									value.setExpired(TriValue.TRUE);
									valid = false;    
								}
								else
								{
									value.setExpired(TriValue.FALSE);
								}

							/* Set decoded qualifier values. */
							

	
								value.setQualifierValues(valueAttributes);

							/* Check any VRules that were assigned. */
								value.setVRuled(TriValue.FALSE);


								// Each rule tests the qualifier value decoded above; the first
								// failure adds that rule's message and ends the loop.
								for(int i = 0; i < vrules.size(); i++)
								{
									VRule rule = (VRule)vrules.get(i);
									Qualifier qualifier = rule.getQualifier();
									String qualifierValue = value.getQualifierValue(qualifier);
								if (!rule.isValueValid(qualifierValue))
									{
										errorStack.addMessage(rule.getErrorMessage());
										value.setVRuled(TriValue.TRUE);
										valid = false;
										break;
									}
								}

							/* Check for security being enabled and value incl/excl range of rule line. */
							   	if (isSecurityEnabled())
								{
									// The value query has no security filter, so security is
									// checked by a separate database call.
									if (isValueSecured(val,bindVars,errorStack))
									{
										value.setSecured(TriValue.TRUE);
										valid = false;
									}
									else
									{
										value.setSecured(TriValue.FALSE);
									}
								}

								// Display, id, description and dates are filled in even when the
								// disabled, expired, VRule or security check failed.
								value.setDisplay(formatter.toDisplay(val));
								if (hasId())
									value.setId(id);
								if (hasDescription())
									value.setDescription(desc);
								value.setStartDate(startDate);
								value.setEndDate(endDate);
							}
							else
							{
								value.setNonunique(TriValue.TRUE);
								errorStack.addMessage
								  ("FND", "FLEX-DUPLICATE ROWS IN VSET");
								errorStack.addToken("VALUE",val);
								errorStack.addToken("VALUE_SET_NAME",getName());
								errorStack.addToken("COLUMN_NAME",valueColumn.getName());
								errorStack.addToken("TABLE_NAME",appTableName);
								valid = false;
							}
						}
						else 
						{
							// Zero rows means the value does not exist in the table.
							value.setNonexistent(TriValue.TRUE);
							errorStack.addMessage("FND","FLEX-VALUE NOT FOUND");
							errorStack.addToken("VALUE",val);
							valid = false;
						}		
					}	
					catch(java.sql.SQLException ex)
					{
						// Any SQL error becomes ValueSetException with the error code, text and
						// routine name; the finally block still closes the result set.
						errorStack.addMessage("FND" ,"SQL_PLSQL_ERROR");
						errorStack.addToken("ERRNO",ex.getErrorCode());
						errorStack.addToken("REASON",ex.toString());
						errorStack.addToken("ROUTINE","ValueSet.isValueValid");
						errorStack.addStackTrace(ex);
						throw new ValueSetException(errorStack);
					}
					finally
					{
					/*
					 *  Close ResultSet even if statement 
					 *  is kept open for future use.
					 */
						if (rs != null)
							try { rs.close(); }
							catch(SQLException ex) {}
						// With saving disabled, the default, the statement is released after every
						// validation.
						if (!isStatementSavingEnabled())
							valueQuery.dispose();
					}
				}
				else
				{
				/*
				 *  Non-table-validated value sets 
				 *  have no table lookup.
				 */
					value.setDisplay(formatter.toDisplay(val));
					// Without a table, existence, uniqueness, enabled, date and VRule checks all
					// count as passed; only security can still fail.
					value.setNonexistent(TriValue.FALSE);
					value.setNonunique(TriValue.FALSE);
					value.setDisabled(TriValue.FALSE);
					value.setExpired(TriValue.FALSE);
					value.setVRuled(TriValue.FALSE);

			   		if (isSecurityEnabled())
					{
						if (isValueSecured(val,bindVars,errorStack))
						{
							value.setSecured(TriValue.TRUE);
							valid = false;
						}
						else
						{
							value.setSecured(TriValue.FALSE);
						}
					}
				}
			}
		}


	 	log.write (this,methodName,"END",
	 	  "return value = " + valid,Log.PROCEDURE);
		return valid;
	}




	/**
	 * Looks up a stored id and fills value with the matching value, description and flags. Unlike
	 * isValueValid, the table lookup comes first and format, range and security are checked on the
	 * value read back, with security checked only when that value's format is valid. Throws
	 * IllegalStateException when there is no id column.
	 */
	public boolean isIdValid(String id,BindVariable[] bindVars,Value value,ErrorStack errorStack)
	  throws ValueSetException
	{
		String methodName = "isIdValid";
		String args = "(String id, BindVariable[] bindVars, Value value, ErrorStack errorStack)";

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"id = " + id,Log.PROCEDURE);
		log.write (this,"value set name = " + name,Log.PROCEDURE);

		if (!hasId())
			throw new IllegalStateException
			  ("ValueSet.isIdValid(String, BindVariable[], Value, ErrorStack) invoked on a ValueSet which does not have an id");

		value.clear();
		value.setValueSet(this);
		value.setId(id);

		boolean valid = true;

	/* Check for null or empty string id. */
		if (id == null || id.trim().equals(""))
		{
			valid = true;
			value.setNull();
		}
		else
		{
			ResultSet rs = null;
			try
			{
			/*  Check that the id parses if it is a DATE or NUMBER. */
				if (idColumn.getType() == 2)
				{
					// Parsing first means an id that is not a valid canonical date or number
					// reaches the handlers below and is reported as not found before any SQL runs.
					new OracleDate(id,CANONICAL_DATE_MASK,null,appsContext);
				}
				else if (idColumn.getType() == 6)
				{
					new OracleNumber(id,null);
				}

				idQuery.getPreparedStatement();
				// The id goes into the VALUE bind, which getIdBindClause compares with the id
				// column.
				resolvePrivateBindVariables(id);
				idQuery.setBindValues(bindVariableMap);
				idQuery.setBindValues();
				OraclePreparedStatement ops = (OraclePreparedStatement)idQuery.getPreparedStatement();

				ops.clearDefines();
	
				// Column 7 is the value expression, fetched with valueMaxSize; the description, if
				// any, is column 8.
				ops.defineColumnType(1, Types.VARCHAR,1);
				ops.defineColumnType(2, Types.DATE);
				ops.defineColumnType(3, Types.DATE);
				ops.defineColumnType(4, Types.DATE);
				ops.defineColumnType(5, Types.VARCHAR,1);
				ops.defineColumnType(6, Types.VARCHAR,COMPILED_VALUE_ATTRIBUTES_MAX_SIZE);
				ops.defineColumnType(7, Types.VARCHAR,valueMaxSize);
				if (hasDescription())
					ops.defineColumnType(8, Types.VARCHAR,descriptionMaxSize);
	
				rs = ops.executeQuery();
	
			/* For each value, there should be either zero or one Value row. */
			/* If there are two or more rows, a duplicate values message should be returned. */
			/* A value is invalid if the equality check performed for the WHERE clause returns */
			/* zero rows or if the equality check returns two or more rows. */
	
			/* Check for row with equality check performed for id. */
	
				if (rs.next())
				{
					value.setNonexistent(TriValue.FALSE);

					boolean disabled=!rs.getString(1).equals("Y");
					Date startDate=rs.getDate(2);
					Date endDate=rs.getDate(3);
					Date sysDate=rs.getDate(4);

					String summaryFlag = rs.getString(5);
					String cva = rs.getString(6);

					String[] valueAttributes = decodeQualifierValues(summaryFlag + "\n" + cva);

					// The value read back here, not the id, is what the format, range, security
					// and display steps use.
					String val = rs.getString(7);
					String desc = null;
					if (hasDescription())
						desc = rs.getString(8);
	
					if (!rs.next())
					{
						value.setNonunique(TriValue.FALSE);

		 	                /* Check for disabled. */
						if (disabled) 
						{
							errorStack.addMessage
   			                                      ("FND", "FLEX-VALUE IS DISABLED");
							errorStack.addToken("VALUE",val);
							value.setDisabled(TriValue.TRUE);
							valid = false;    
						}
						else
						{
							value.setDisabled(TriValue.FALSE);
						}

					/* Check for expired. */
						Date vDate = sysDate;
						if (validationDate != null)
							vDate = validationDate;

						if ((startDate != null && vDate.before(startDate)) || 
						  (endDate != null && vDate.after(endDate)))
						{
							errorStack.addMessage
							  ("FND", "FLEX-VALUE IS EXPIRED");
							errorStack.addToken("VALUE",val);
							value.setExpired(TriValue.TRUE);
							valid = false;    
						}
						else
						{
							value.setExpired(TriValue.FALSE);
						}

					/* Set decoded qualifier values. */
	
						value.setQualifierValues(valueAttributes);

					/* Check any VRules that were assigned. */
						value.setVRuled(TriValue.FALSE);

						for(int i = 0; i < vrules.size(); i++)
						{
							VRule rule = (VRule)vrules.get(i);
							Qualifier qualifier = rule.getQualifier();
							String qualifierValue = value.getQualifierValue(qualifier);
							if (!rule.isValueValid(qualifierValue))
							{
								errorStack.addMessage(rule.getErrorMessage());
								value.setVRuled(TriValue.TRUE);
								valid = false;
								break;
							}
						}

					/* Validate the basic format of the value. */
				
						if (!isFormatValid(val,errorStack))
						{
							value.setFormatInvalid(TriValue.TRUE);
							valid = false;
						}
						else
						{
							value.setFormatInvalid(TriValue.FALSE);

			                /* Check for value outside the Min and Max range. */
							if (!formatter.isValueInRange(val,errorStack))
							{
								value.setOutOfRange(TriValue.TRUE);
								valid = false;
							}
							else
							{
								value.setOutOfRange(TriValue.FALSE);
							}

                  			/* Check for security being enabled and value incl/excl range of rule line. */
			   				if (isSecurityEnabled())
							{
								if (isValueSecured(val,bindVars,errorStack))
								{
									value.setSecured(TriValue.TRUE);
									valid = false;
								}
								else
								{
									value.setSecured(TriValue.FALSE);
								}
							}
						}

						value.setDisplay(formatter.toDisplay(val));
						value.setValue(val);
						if (hasDescription())
							value.setDescription(desc);
						value.setStartDate(startDate);
						value.setEndDate(endDate);
					}
					else
					{
						value.setNonunique(TriValue.TRUE);
						errorStack.addMessage
						  ("FND", "FLEX-DUPLICATE ROWS IN VSET");
						errorStack.addToken("VALUE",id);
						errorStack.addToken("VALUE_SET_NAME",getName());
						errorStack.addToken("COLUMN_NAME",idColumn.getName());
						errorStack.addToken("TABLE_NAME",appTableName);
						valid = false;
					}
				}
				else
				{
					value.setNonexistent(TriValue.TRUE);
					errorStack.addMessage("FND","FLEX-VALUE NOT FOUND");
					errorStack.addToken("VALUE",id);
					valid = false;
				}		
			}	
			catch (ParseException ex)
			{
				// A parse failure of the id is reported as not found, not as a format error, and
				// does not throw.
				errorStack.addMessage("FND","FLEX-VALUE NOT FOUND");
				errorStack.addToken("VALUE",id);
				valid = false;
			}
			catch (NumberFormatException ex)
			{
				errorStack.addMessage("FND","FLEX-VALUE NOT FOUND");
				errorStack.addToken("VALUE",id);
				valid = false;
			}
			catch(java.sql.SQLException ex)
			{
				errorStack.addMessage("FND" ,"SQL_PLSQL_ERROR");
				errorStack.addToken("ERRNO",ex.getErrorCode());
				errorStack.addToken("REASON",ex.toString());
				errorStack.addToken("ROUTINE","ValueSet.isIdValid");
				errorStack.addStackTrace(ex);
				throw new ValueSetException(errorStack);
			}
			finally
			{
          /*
           *  Close ResultSet even if statement 
           *  is kept open for future use.
           */
				if (rs != null)
					try { rs.close(); }
					catch(SQLException ex) {}
				if (!isStatementSavingEnabled())
					idQuery.dispose();
			}
		}

	 	log.write (this,methodName,"END",
	 	  "return value = " + valid,Log.PROCEDURE);
		return valid;
	}
	

	/**
	 * Calls fnd_flex_server.check_value_security with this set's id, the parent value, the value
	 * and the context's responsibility. Any status other than NOT-SECURED counts as secured and
	 * adds the returned message to errorStack. Throws IllegalStateException when security is off.
	 */
	private boolean isValueSecured(String val,BindVariable[] bindVars,ErrorStack errorStack)
	  throws ValueSetException
	{
		String methodName = "isValueSecured";
		String args = "(String val, BindVariable[] bindVars, ErrorStack errorStack)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"val = " + val,Log.PROCEDURE);
		log.write (this,"value set name = " + name,Log.PROCEDURE);

		if (!isSecurityEnabled())
			throw new IllegalStateException
			  ("ValueSet.isValueSecured(String, BindVariable[], ErrorStack) invoked on a value set with security disabled.");

		boolean secured = false;
	
		OracleCallableStatement stmt = null;
	
		try
		{
			// For dependent types the parent value comes from the first FlexBindVariable named
			// after the parent value set; if none matches, or the type is independent, an empty
			// string is passed.
			String parentValue = "";
			if (type == DEPENDENT || type == TRANSLATED_DEPENDENT)
			{
				for(int i = 0; i < bindVars.length; i++)
				{
					BindVariable bindVar = bindVars[i];
					if ((bindVar instanceof FlexBindVariable) &&
					  (bindVar.getName().equals(getParentValueSetName())))
					{
						parentValue = bindVar.getValue();
						break;
					}
				}
			}
	
			String sql = "BEGIN\n" +
			             "  fnd_flex_server.check_value_security\n" +
			             "    (p_security_check_mode => 'YH',\n" +
			             "     p_flex_value_set_id   => :VALUE_SET_ID,\n" +
			             "     p_parent_flex_value   => :PARENT_VALUE,\n" +
			             "     p_flex_value          => :VALUE,\n" +
			             "     p_resp_application_id => :RESP_APPLICATION_ID,\n" +
			             "     p_responsibility_id   => :RESPONSIBILITY_ID,\n" +
			             "     x_security_status     => :SECURITY_STATUS,\n" +
			             "     x_error_message       => :ERROR_MESSAGE);\n" +
			             "END;";
	
			Connection con = appsContext.getJDBCConnection();
			stmt = (OracleCallableStatement)con.prepareCall(sql);
	
			stmt.setInt(1,getValueSetId());
			stmt.setString(2,parentValue);
			stmt.setString(3,val);
			stmt.setInt(4,appsContext.getRespApplId());
			stmt.setInt(5,appsContext.getRespId());
			// Parameters 6 and 7 return the status and message, registered with maximum lengths of
			// 128 and 2048.
			stmt.registerOutParameter(6,Types.VARCHAR,0,128);
			stmt.registerOutParameter(7,Types.VARCHAR,0,2048);
	
			stmt.executeUpdate();
	
			String securityStatus = stmt.getString(6);
			if (!securityStatus.equals("NOT-SECURED"))
			{
				secured = true;
				String errorMessage = stmt.getString(7);
				errorStack.addMessage("FND", "FLEX-VALUE IS NOT ACCESSABLE");
				errorStack.addToken("ERRMSG", errorMessage);
			}
		}
		catch(java.sql.SQLException ex)
		{
			errorStack.addMessage("FND" ,"SQL_PLSQL_ERROR");
			errorStack.addToken("ERRNO",ex.getErrorCode());
			errorStack.addToken("REASON",ex.toString());
			errorStack.addToken("ROUTINE","ValueSet.isValueSecured");
			errorStack.addStackTrace(ex);
			throw new ValueSetException(errorStack);
		}
		finally
		{
			// The callable statement is closed whether or not the call succeeds.
			Utilities.closePreparedStatement(stmt);
		}
	
	 	log.write (this,methodName,"END",
	 	  "return value = " + secured,Log.PROCEDURE);
		return secured;	 
	}


	public int getValueSetId()
	{  
		return valueSetId;
	}      

	public String getName()
	{
		return name;
	}

	/**
	 * parentValueSetId is read with getInt, which gives 0 for a NULL column, so 0 means no parent.
	 */
	public boolean hasParentValueSet()
	{
		return parentValueSetId != 0;
	}

        public int getParentValueSetId()
        {
                return parentValueSetId;
        }

	public String getParentValueSetName()
	{
		return parentValueSetName;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * True for TABLE sets whose definition names an id column and for the translated types.
	 */
	public boolean hasId()
	{
		return idColumn != null;
	}

	public boolean hasDescription()
	{
		return descriptionColumn != null;
	}

	public int getFormat()
	{
		return format;
	}

	String getTableName()
	{
		return appTableName;
	}


	TableColumn getValueColumn()
	{
		return valueColumn;
	}

	TableColumn getIdColumn()
	{
		return idColumn;
	}

	String getWhereClause()
	{
		return whereClause;
	}

	public boolean isNumbersOnly()
	{
		return numbersOnly;
	}

	public boolean isZeroFill()
	{
		return zeroFill;
	}

	public boolean isUppercaseOnly()
	{
		return uppercaseOnly;
	}

	public Object getMinValue()
	{
		return minValue;
	}

	public Object getMaxValue()
	{
		return maxValue;
	}

	/**
	 * Empty for non-table types; otherwise the variables of the three queries other than the four
	 * internal ones.
	 */
	public BindVariable[] getBindVariables()
	{
		return bindVariables;
	}

	public int getListType()
	{
		return listType;
	}

	private int getSecurityType()
	{
		return securityType;
	}

	public boolean isSecurityEnabled()
	{
		return securityEnabled;
	}


	/**
	 * Same as being table validated, so NONE is the only type without an LOV.
	 */
	public boolean hasLOV()
	{
		return isTableValidated();
	}


	/**
	 * Builds an LOV from the stored clause parts rather than running lovQuery. The internal binds
	 * are reset with VALUE null and partial value %, bind values are read in lovQuery's order with
	 * null turned into empty text, and each VRule adds an and-condition to the WHERE.
	 */
	public LOV getLOV(BindVariable[] bindVars)
	{
		if (!hasLOV())
		{
			throw new IllegalStateException("ValueSet.getLOV(BindVariable[]) invoked on a ValueSet which does not have an LOV");
		}

		// No single value is being matched here; the LIKE on the partial value selects the rows.
		resolvePrivateBindVariables(null);
		lovQuery.setBindValues(bindVariableMap);
		BindVariable[] bindVariables = lovQuery.getBindVariables();
		String[] bindValues = new String[bindVariables.length];
		for(int i = 0; i < bindVariables.length; i++)
			bindValues[i] = bindVariables[i].getValue();
		for(int i = 0; i < bindVariables.length; i++)
			if (bindValues[i] == null)
				bindValues[i] = "";

		String descriptionColumnAlias = null;
		if (hasDescription())
			descriptionColumnAlias = DESCRIPTION;

		String idColumnAlias = null;
		if (hasId())
			idColumnAlias = ID;

		// The LOV stores the id when there is one, otherwise the value.
		String storageColumnAlias = VALUE;
		if (hasId())
			storageColumnAlias = idColumnAlias;

		String sql = lovWhereClause;
	
		for(int i = 0; i < vrules.size(); i++)
		{
			VRule rule = (VRule)vrules.get(i);
			sql += "and " + getVRuleSQL(rule);
		}
	
		return new LOV(lovSelectClause,lovFromClause,sql,lovOrderByClause,
		  bindValues,idColumnAlias,VALUE,DISPLAY,descriptionColumnAlias,
		  storageColumnAlias,additionalLovColumns);
	}


	private boolean isTableValidated()
	{
		boolean tableValidated = true;
		if (type != TABLE && type != INDEPENDENT && type != DEPENDENT && 
		    type != TRANSLATED_INDEPENDENT && type != TRANSLATED_DEPENDENT)
			tableValidated = false;
		return tableValidated;
	}

	public int getMaxSize()
	{
		return maxSize;
	}


	/**
	 * Returns the first index whose Qualifier equals the argument, or -1; that index is the
	 * attribute line number getVRuleSQL extracts.
	 */
	private int getIndexOfQualifier(Qualifier qualifier)
	{
		int index = -1;
		for(int i = 0; i < qualifiers.length; i++)
		{
			if (qualifiers[i].equals(qualifier))
			{
				index = i;
				break;
			}
		}
		return index;
	}

        public boolean hasQualifier(Qualifier qualifier)
        {
		boolean found = false;
		for(int i = 0; i < qualifiers.length; i++)
		{
			if (qualifiers[i].equals(qualifier))
			{
				found = true;
				break;
			}
		}
		return found;
        }

        public Qualifier[] getQualifiers()
        {
		return qualifiers;
        }

        /**
         * Accepts a rule only if its qualifier is one of this set's qualifiers, and returns false
         * otherwise.
         */
        public boolean addVRule(VRule rule)
        {
		String methodName = "addVRule";
		String args = "(VRule rule)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
		log.write (this,"value set name = " + name,Log.PROCEDURE);

		boolean valid = hasQualifier(rule.getQualifier());
		if (valid)
			vrules.add(rule);

	 	log.write (this,methodName,"END",
	 	  "return value = " + valid,Log.PROCEDURE);
		return valid;
        }

        public boolean removeVRule(VRule rule)
        {
		String methodName = "removeVRule";
		String args = "(VRule rule)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
		log.write (this,"value set name = " + name,Log.PROCEDURE);

		// Removes the first rule equal to the argument.
		boolean removed = ((AbstractCollection)vrules).remove(rule);

	 	log.write (this,methodName,"END",
	 	  "return value = " + removed,Log.PROCEDURE);
		return removed;
        }

        public void removeAllVRules()
        {
		String methodName = "removeAllVRules";
		String args = "()";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
    		log.write (this,"value set name = " + name,Log.PROCEDURE);

		vrules.clear();
	 	log.write (this,methodName,"END","normal exit",Log.PROCEDURE);
        }

        public VRule[] getVRules()
        {
		return (VRule[])vrules.toArray(new VRule[0]);
        }

	/**
	 * Splits on newlines and fills one entry per qualifier; lines beyond the qualifier count are
	 * ignored and missing ones take that qualifier's default, and StringTokenizer skips empty
	 * lines. Example: three qualifiers and "Y\nA" give Y, A and the default of qualifiers[2].
	 */
	private String[] decodeQualifierValues(String s)
	{
		String[] array = new String[qualifiers.length];
		int i = 0;
		if (s != null)
		{
			StringTokenizer st = new StringTokenizer(s,"\n");
			while(i < qualifiers.length && st.hasMoreTokens())
				array[i++] = st.nextToken();
		}
		for(; i < qualifiers.length; i++)
			array[i] = qualifiers[i].getDefaultValue();

		return array;
	}



/*
 *  When enabled, SQLStatements (PreparedStatement wrappers) 
 *  are kept open between uses; when disabled (the default), 
 *  they are disposed after each use.
 */
	public void setStatementSavingEnabled(boolean enabled)
	{
		String methodName = "setStatementSavingEnabled";
		String args = "(boolean enabled)";	

	 	log.write (this,methodName,"BEGIN",args,Log.PROCEDURE);
	 	log.write (this,"enabled = " + enabled,Log.PROCEDURE);
		log.write (this,"value set name = " + name,Log.PROCEDURE);

		// Turning saving off releases the statements at once; turning it on only sets the flag.
		if (!enabled)
		{
			/* Release all statements. */
			dispose();
		}
		statementSavingEnabled = enabled;

	 	log.write (this,methodName,"END","normal exit",Log.PROCEDURE);
	}

	public boolean isStatementSavingEnabled()
	{
		return statementSavingEnabled;
	}


	/**
	 * hasId() guards idQuery because prepareSQLQueries creates idQuery exactly when there is an id
	 * column.
	 */
	private void dispose()
	{
		if (valueQuery != null)
			valueQuery.dispose();
		if (lovQuery != null)
			lovQuery.dispose();
		if (hasId())
			idQuery.dispose();
	}


	/**
	 * Writes validationDateString in the same layout as CANONICAL_DATE_MASK; as an instance field
	 * it is shared by every call on this object.
	 */
	private SimpleDateFormat canonicalDateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


	/**
	 * LOV query parts kept by prepareSQLQueries so getLOV can add VRule conditions to the WHERE
	 * without rebuilding the rest.
	 */
	private String lovSelectClause;
	private String lovFromClause;
	private String lovWhereClause;
	private String lovOrderByClause;


	/**
	 * Read-only view of one value set definition row, kept in the flex cache when caching is on.
	 */
	private static interface ValueSetDefinition
	{
		public int getValueSetId();
		public String getValueSetName();
                public boolean isNumbersOnly();
                public boolean isUppercaseOnly();
                public boolean isZeroFill();
		public String getListType();
		public String getSecurityType();
		public String getValidationType();
		public String getFormatType();
                public int getMaximumSize();
                public int getPrecision();
                public boolean isPrecisionNull();
                public String getMinimumValue();
                public String getMaximumValue();
		public int getParentValueSetId();
		public String getParentValueSetName();
	}

	/**
	 * With caching on, a miss loads the row and stores it under both the id key and the name key,
	 * each including dataStripe; with caching off every call queries the database.
	 */
	private final static ValueSetDefinition getValueSetDefinition
	  (int valueSetId,String dataStripe,Connection con)
	  throws DefinitionNotFoundException
	{
		ValueSetDefinition value = null;
		if (Utilities.isCachingEnabled())
		{
			Cache flexCache = Utilities.getFlexCache();
			String key = "ValueSetDef^" + valueSetId + "^" + dataStripe;
			value = (ValueSetDefinition)flexCache.get(key);
			if (value == null)
			{
				value = new ValueSetDefinitionImpl(valueSetId,con);
				flexCache.put(key,value);
				String valueSetName = value.getValueSetName();
				String key2 = "ValueSetDef^" + valueSetName + "^" + dataStripe;
				flexCache.put(key2,value);
			}
		}
		else
		{
			value = new ValueSetDefinitionImpl(valueSetId,con);
		}
		return value;
	}

	/**
	 * Mirrors the id version: a miss is stored under the name key and under the id read from the
	 * row.
	 */
	private final static ValueSetDefinition getValueSetDefinition
	  (String valueSetName,String dataStripe,Connection con)
	  throws DefinitionNotFoundException
	{
		ValueSetDefinition value = null;
		if (Utilities.isCachingEnabled())
		{
			Cache flexCache = Utilities.getFlexCache();
			String key = "ValueSetDef^" + valueSetName + "^" + dataStripe;
			value = (ValueSetDefinition)flexCache.get(key);
			if (value == null)
			{
				value = new ValueSetDefinitionImpl(valueSetName,con);
				flexCache.put(key,value);
				int valueSetId = value.getValueSetId();
				String key2 = "ValueSetDef^" + valueSetId + "^" + dataStripe;
				flexCache.put(key2,value);
			}
		}
		else
		{		
			value = new ValueSetDefinitionImpl(valueSetName,con);
		}
		return value;
	}

	private final static class ValueSetDefinitionImpl
	  implements ValueSetDefinition
	{
		private int valueSetId;
		private String valueSetName;
		private boolean numbersOnly;
		private boolean uppercaseOnly;
		private boolean zeroFill;
		private String listType;
		private String securityType;
		private String validationType;
		private String formatType;
		private int maxSize;
		private int precision;
		private boolean precisionNull;
		private String minValue;
		private String maxValue;
		private int parentValueSetId;
		private String parentValueSetName;


		ValueSetDefinitionImpl(int valueSetId,Connection con)
		  throws DefinitionNotFoundException
		{
			this.valueSetId = valueSetId;
			init(true,con);
		}

		ValueSetDefinitionImpl(String valueSetName,Connection con)
		  throws DefinitionNotFoundException
		{
			this.valueSetName = valueSetName;
			init(false,con);
		}
	
		/**
		 * Reads one row joined to the parent set by an outer join, so a set with no parent gets
		 * NULL parent columns. Any SQLException becomes DefinitionNotFoundException, and the
		 * statement is closed in finally.
		 */
		private void init(boolean useId,Connection con)
		  throws DefinitionNotFoundException
		{
	                PreparedStatement pStmt = null;
	                try
	                {
				String sql = null;

				if (useId)
				{
					sql = "select /* $Header: ValueSet.java 115.30 2002/02/15 21:31:39 devuser noship $ */\n" +
			              "a.flex_value_set_id, a.flex_value_set_name,\n" + 
			              "a.alphanumeric_allowed_flag, a.uppercase_only_flag,\n" + 
			              "a.numeric_mode_enabled_flag, a.longlist_flag,\n" + 
			              "a.security_enabled_flag, a.validation_type,\n" + 
			              "a.format_type, a.maximum_size, a.number_precision,\n" + 
			              "a.minimum_value, a.maximum_value,\n" + 		     
			              "a.parent_flex_value_set_id,\n" +
			              "b.flex_value_set_name parent_flex_value_set_name\n" +
			              "from fnd_flex_value_sets a, fnd_flex_value_sets b\n" + 		     
			              "where a.parent_flex_value_set_id = b.flex_value_set_id(+)\n" +
			              "and a.flex_value_set_id = :VALUE_SET_ID";
		                        pStmt = con.prepareStatement(sql);
					pStmt.setInt(1,valueSetId);
				}
				else
				{
					sql = "select /* $Header: ValueSet.java 115.30 2002/02/15 21:31:39 devuser noship $ */\n" +
			              "a.flex_value_set_id, a.flex_value_set_name,\n" + 
			              "a.alphanumeric_allowed_flag, a.uppercase_only_flag,\n" + 
			              "a.numeric_mode_enabled_flag, a.longlist_flag,\n" + 
			              "a.security_enabled_flag, a.validation_type,\n" + 
			              "a.format_type, a.maximum_size, a.number_precision,\n" + 
			              "a.minimum_value, a.maximum_value,\n" + 		     
			              "a.parent_flex_value_set_id,\n" +
			              "b.flex_value_set_name parent_flex_value_set_name\n" +
			              "from fnd_flex_value_sets a, fnd_flex_value_sets b\n" + 		     
			              "where a.parent_flex_value_set_id = b.flex_value_set_id(+)\n" +
			              "and a.flex_value_set_name = :VALUE_SET_NAME";
		                        pStmt = con.prepareStatement(sql);
					pStmt.setString(1,valueSetName); 
				}

	                        OraclePreparedStatement ops = 
	                          (OraclePreparedStatement)pStmt;
	                        ops.clearDefines();
	                        // Fetch types are defined per column before executing, in SELECT
	                        // order.
	                        ops.defineColumnType(1, Types.INTEGER); /* flex_value_set_id */
	                        ops.defineColumnType(2, Types.VARCHAR,60); /* flex_value_set_name */
	                        ops.defineColumnType(3, Types.VARCHAR,1); /* alphanumeric_allowed_flag */
	                        ops.defineColumnType(4, Types.VARCHAR,1); /* uppercase_only_flag */
	                        ops.defineColumnType(5, Types.VARCHAR,1); /* numeric_mode_enabled_flag */
	                        ops.defineColumnType(6, Types.VARCHAR,1); /* longlist_flag */
	                        ops.defineColumnType(7, Types.VARCHAR,1); /* security_enabled_flag */
        	                ops.defineColumnType(8, Types.VARCHAR,1); /* validation_type */
	                        ops.defineColumnType(9, Types.VARCHAR,1); /* format_type */
	                        ops.defineColumnType(10, Types.INTEGER); /* maximum_size */
	                        ops.defineColumnType(11, Types.INTEGER); /* number_precision */
	                        ops.defineColumnType(12, Types.VARCHAR,150); /* minimum_value */
	                        ops.defineColumnType(13, Types.VARCHAR,150); /* maximum_value */
				ops.defineColumnType(14, Types.INTEGER); /* parent_flex_value_set_id */
				ops.defineColumnType(15, Types.VARCHAR,60); /* parent_flex_value_set_name */

					
	                        ResultSet rs = pStmt.executeQuery();
	
				rs.next();

				valueSetId = rs.getInt(1);
				valueSetName = rs.getString(2);
				// numbersOnly is the inverse of alphanumeric_allowed_flag, and zeroFill comes from
				// numeric_mode_enabled_flag.
				numbersOnly = !rs.getString(3).equals("Y");
				uppercaseOnly = rs.getString(4).equals("Y");
				zeroFill = rs.getString(5).equals("Y");
				listType = rs.getString(6);
				securityType = rs.getString(7);
				validationType = rs.getString(8);
				formatType = rs.getString(9);
				maxSize = rs.getInt(10);
				// wasNull must follow getInt(11) directly, since it reports on the last column
				// read; a NULL precision reads as 0.
				precision = rs.getInt(11);
				precisionNull = rs.wasNull();
				minValue = rs.getString(12);
				maxValue = rs.getString(13);
				// A NULL parent id reads as 0, which hasParentValueSet treats as no parent.
				parentValueSetId = rs.getInt(14);
				parentValueSetName = rs.getString(15);

				rs.close();
			}
			catch(SQLException ex)
			{
				throw new DefinitionNotFoundException(ex);
			}
			finally
			{
				Utilities.closePreparedStatement(pStmt);
			}
		}

		public int getValueSetId()
		{
			return valueSetId;
		}

		public String getValueSetName()
		{
			return valueSetName;
		}

                public boolean isNumbersOnly()
                {
                        return numbersOnly;
                }

                public boolean isUppercaseOnly()
                {
                        return uppercaseOnly; 
                }

                public boolean isZeroFill()
                {
                        return zeroFill;
                }

		public String getListType()
		{
			return listType;
		}

		public String getSecurityType()
		{
			return securityType;
		}

		public String getValidationType()
		{
			return validationType;
		}

		public String getFormatType()
		{
			return formatType;
		}

                public int getMaximumSize()
                {
                        return maxSize;
                }

                public int getPrecision()
                {
                        return precision;
                }

                public boolean isPrecisionNull()
                {
                          return precisionNull; 
                } 

                public String getMinimumValue()
                {
                        return minValue;
                }

                public String getMaximumValue()
                {
                        return maxValue;
                }

                public int getParentValueSetId()
                {
                        return parentValueSetId;
                }

		public String getParentValueSetName()
		{
			return parentValueSetName;
		}
	}


	/**
	 * Column layout of a TABLE value set: names, type codes and sizes of the value, id and
	 * description columns, the table, extra WHERE text and LOV column spec, and the column names
	 * init pastes into its SQL.
	 */
	private static interface ValidationTableDefinition
	{
		public String getValueColumnName();
                public String getValueColumnType();
                public int getValueColumnSize();
		public String getIdColumnName();
                public String getIdColumnType();
                public int getIdColumnSize();
		public String getDescriptionColumnName();
                public String getDescriptionColumnType();
                public int getDescriptionColumnSize();
		public String getApplicationTableName();
		public String getAdditionalWhereClause();
		public String getAdditionalLovColumnData();
		public String getEnabledColumnName();
		public String getStartDateColumnName();
		public String getEndDateColumnName();
		public String getCompiledValueAttributesColumnName();
		public String getSummaryColumnName();
	}

        /**
         * Cached under the value set id and dataStripe only, since init reaches it after the id is
         * known.
         */
        private final static ValidationTableDefinition getValidationTableDefinition
	  (int valueSetId,String dataStripe,Connection con)
	  throws DefinitionNotFoundException
        {
                ValidationTableDefinition value = null;
                if (Utilities.isCachingEnabled())
                {
                        Cache flexCache = Utilities.getFlexCache();
                        String key = "ValTblDef^" + valueSetId + "^" + dataStripe;
                        value = (ValidationTableDefinition)flexCache.get(key);
                        if (value == null)
                        {
                                value = new ValidationTableDefinitionImpl(valueSetId,con);
                                flexCache.put(key,value);
                        }
                }
                else
                {
                        value = new ValidationTableDefinitionImpl(valueSetId,con);
                }
                return value;
        }


	private final static class ValidationTableDefinitionImpl
	  implements ValidationTableDefinition
	{
		private String valueColumnName;
		private String valueColumnType;
		private int valueColumnSize;
		private String idColumnName;
		private String idColumnType;
		private int idColumnSize;
		private String descriptionColumnName;
		private String descriptionColumnType;
		private int descriptionColumnSize;
		private String appTableName;
		private String additionalWhereClause;
		private String additionalLovColumnData;
		private String enabledColumnName;
		private String startDateColumnName;
		private String endDateColumnName;
		private String compiledValueAttributesColumnName;
		private String summaryColumnName;


		ValidationTableDefinitionImpl(int valueSetId,Connection con)
		  throws DefinitionNotFoundException
		{
	                PreparedStatement pStmt = null;
	                try
	                {
				String sql = null;

				// The meaning_column_* fields supply the description column, and
				// additional_quickpick_columns supplies the extra LOV column spec parsed by
				// getAdditionalLovColumns.
				sql = "select /* $Header: ValueSet.java 115.30 2002/02/15 21:31:39 devuser noship $ */\n" +
				      "value_column_name, value_column_type, value_column_size,\n" +
				      "id_column_name, id_column_type, id_column_size,\n" +
				      "meaning_column_name, meaning_column_type, meaning_column_size,\n" +
				      "application_table_name, additional_where_clause,\n" +
				      "additional_quickpick_columns, enabled_column_name,\n" + 
				      "start_date_column_name, end_date_column_name,\n" +
				      "compiled_attribute_column_name, summary_column_name\n" +
				      "from fnd_flex_validation_tables\n" + 
				      "where flex_value_set_id = :VALUE_SET_ID";

		                pStmt = con.prepareStatement(sql);

					pStmt.setInt(1,valueSetId);

	                        OraclePreparedStatement ops =
	                          (OraclePreparedStatement)pStmt;
	                        ops.clearDefines();
	                        ops.defineColumnType(1, Types.VARCHAR,240); /* value_column_name */
	                        ops.defineColumnType(2, Types.VARCHAR,1); /* value_column_type */
	                        ops.defineColumnType(3, Types.INTEGER); /* value_column_size */
	                        ops.defineColumnType(4, Types.VARCHAR,240); /* id_column_name */
	                        ops.defineColumnType(5, Types.VARCHAR,1); /* id_column_type */
	                        ops.defineColumnType(6, Types.INTEGER); /* id_column_size */
	                        ops.defineColumnType(7, Types.VARCHAR,240); /* meaning_column_name */
	                        ops.defineColumnType(8, Types.VARCHAR,1); /* meaning_column_type */
	                        ops.defineColumnType(9, Types.INTEGER); /* meaning_column_size */
	                        ops.defineColumnType(10, Types.VARCHAR,240); /* application_table_name */
				// The additional WHERE clause is fetched as LONGVARCHAR rather than as a sized
				// VARCHAR.
				ops.defineColumnType(11, Types.LONGVARCHAR); /* additional_where_clause */
	                        ops.defineColumnType(12, Types.VARCHAR,240); /* additional_quickpick_columns */
	                        ops.defineColumnType(13, Types.VARCHAR,240); /* enabled_column_name */
	                        ops.defineColumnType(14, Types.VARCHAR,240); /* start_date_column_name */
	                        ops.defineColumnType(15, Types.VARCHAR,240); /* end_date_column_name */
	                        ops.defineColumnType(16, Types.VARCHAR,240); /* compiled_attribute_column_name */
	                        ops.defineColumnType(17, Types.VARCHAR,240); /* summary_column_name */
	
	                        ResultSet rs = pStmt.executeQuery();
	
				rs.next();

				valueColumnName = rs.getString(1);
				valueColumnType = rs.getString(2);
				valueColumnSize = rs.getInt(3);
				idColumnName = rs.getString(4);
				idColumnType = rs.getString(5);
				idColumnSize = rs.getInt(6);
				descriptionColumnName = rs.getString(7);
				descriptionColumnType = rs.getString(8);
				descriptionColumnSize = rs.getInt(9);
				appTableName = rs.getString(10);
	                        additionalWhereClause = rs.getString(11);
				additionalLovColumnData = rs.getString(12);
				enabledColumnName = rs.getString(13);
				startDateColumnName = rs.getString(14);
				endDateColumnName = rs.getString(15);
				compiledValueAttributesColumnName = rs.getString(16);
				summaryColumnName = rs.getString(17);

				rs.close();
			}
			catch(SQLException ex)
			{
				throw new DefinitionNotFoundException(ex);
			}
			finally
			{
				Utilities.closePreparedStatement(pStmt);
			}
		}

		public String getValueColumnName()
		{
			return valueColumnName;
		}

                public String getValueColumnType()
                {
                        return valueColumnType;
                }
 
                public int getValueColumnSize()
                {
                        return valueColumnSize;
                }

		public String getIdColumnName()
		{
			return idColumnName;
		}

                public String getIdColumnType()
                {
                        return idColumnType;
                }
 
                public int getIdColumnSize()
                {
                        return idColumnSize;
                }

		public String getDescriptionColumnName()
		{
			return descriptionColumnName;
		}

                public String getDescriptionColumnType()
                {
                        return descriptionColumnType;
                }
 
                public int getDescriptionColumnSize()
                {
                        return descriptionColumnSize;
                }

		public String getApplicationTableName()
		{
			return appTableName;
		}

		public String getAdditionalWhereClause()
		{
			return additionalWhereClause;
		}

		public String getAdditionalLovColumnData()
		{
			return additionalLovColumnData;
		}

		public String getEnabledColumnName()
		{
			return enabledColumnName;
		}

		public String getStartDateColumnName()
		{
			return startDateColumnName;
		}

		public String getEndDateColumnName()
		{
			return endDateColumnName;
		}

		public String getCompiledValueAttributesColumnName()
		{
			return compiledValueAttributesColumnName;
		}

		public String getSummaryColumnName()
		{
			return summaryColumnName;
		}
	}



	/**
	 * Indexed list of qualifier rows in query order, which loadQualifiers turns into Qualifier
	 * objects after the summary flag entry.
	 */
	private static interface QualifierDefinition
	{
		public int getCount();
		public int getApplicationId(int index);
		public String getKeyFlexfieldCode(int index);
		public String getFlexfieldQualifierName(int index);
		public String getSegmentQualifierName(int index);
		public String getDefaultValue(int index);
	}

        /**
         * Cached under the value set id and dataStripe when caching is on; otherwise queried on
         * every call.
         */
        private final static QualifierDefinition getQualifierDefinition
	  (int valueSetId,String dataStripe,Connection con)
	  throws DefinitionNotFoundException
        {
                QualifierDefinition value = null;
                if (Utilities.isCachingEnabled())
                {
                        Cache flexCache = Utilities.getFlexCache();
                        String key = "QualifierDef^" + valueSetId + "^" + dataStripe;
                        value = (QualifierDefinition)flexCache.get(key);
                        if (value == null)
                        {
                                value = new QualifierDefinitionImpl(valueSetId,con);
                                flexCache.put(key,value);
                        }
                }
                else
                {
                        value = new QualifierDefinitionImpl(valueSetId,con);
                }
                return value;
        }

	private final static class QualifierDefinitionImpl
	  implements QualifierDefinition
	{
		private QualifierDefinitionPrivate[] defs;

		QualifierDefinitionImpl(int valueSetId,Connection con)
		  throws DefinitionNotFoundException
		{
	                PreparedStatement pStmt = null;
			ArrayList array = new ArrayList();

	                try
	                {
				String sql = null;

				// Joins each qualifier assignment to its attribute type for the default value; the
				// ORDER BY fixes each qualifier's position, which decides which compiled attribute
				// line it reads.
				sql = "select /* $Header: ValueSet.java 115.30 2002/02/15 21:31:39 devuser noship $ */\n" +
				      "fvq.id_flex_application_id, fvq.id_flex_code,\n" +
				      "fvq.segment_attribute_type, fvq.value_attribute_type,\n" +
				      "vat.default_value\n" +
				      "from fnd_flex_validation_qualifiers fvq, fnd_value_attribute_types vat\n" + 
				      "where fvq.flex_value_set_id = :VALUE_SET_ID\n" +
				      "and fvq.id_flex_application_id = vat.application_id\n" +
				      "and fvq.id_flex_code = vat.id_flex_code\n" + 
				      "and fvq.segment_attribute_type = vat.segment_attribute_type\n" + 
				      "and fvq.value_attribute_type = vat.value_attribute_type\n" + 
				      "order by fvq.assignment_date, fvq.value_attribute_type, fvq.id_flex_application_id,\n" +
				      "fvq.id_flex_code, fvq.segment_attribute_type";

		                pStmt = con.prepareStatement(sql);

					pStmt.setInt(1,valueSetId);

	                        OraclePreparedStatement ops =
	                          (OraclePreparedStatement)pStmt;
	                        ops.clearDefines();
	                        ops.defineColumnType(1, Types.INTEGER); /* id_flex_application_id */
	                        ops.defineColumnType(2, Types.VARCHAR,4); /* id_flex_code */
	                        ops.defineColumnType(3, Types.VARCHAR,30); /* segment_attribute_type */
	                        ops.defineColumnType(4, Types.VARCHAR,30); /* value_attribute_type */
	                        ops.defineColumnType(5, Types.VARCHAR,30); /* default_value */
	
	                        ResultSet rs = pStmt.executeQuery();
	
				while (rs.next())
				{
					int appId = rs.getInt(1);
					String code = rs.getString(2);
					String flexfieldQualifierName = rs.getString(3);
					String segmentQualifierName = rs.getString(4);
					String defaultValue = rs.getString(5);
					QualifierDefinitionPrivate def = new QualifierDefinitionPrivate
					  (appId,code,flexfieldQualifierName,segmentQualifierName,defaultValue);
					array.add(def);
				}

				rs.close();
			}
			catch(SQLException ex)
			{
				throw new DefinitionNotFoundException(ex);
			}
			finally
			{
				Utilities.closePreparedStatement(pStmt);
			}
			// Built after the statement is closed; the array is empty when the set has no
			// qualifiers.
			this.defs = (QualifierDefinitionPrivate[])array.toArray(new QualifierDefinitionPrivate[0]);
		}

		public int getCount()
		{
			return defs.length;
		}

		public int getApplicationId(int i)
		{
			return defs[i].getApplicationId();
		}

		public String getKeyFlexfieldCode(int i)
		{
			return defs[i].getKeyFlexfieldCode();
		}

		public String getFlexfieldQualifierName(int i)
		{
			return defs[i].getFlexfieldQualifierName();
		}

		public String getSegmentQualifierName(int i)
		{
			return defs[i].getSegmentQualifierName();
		}

		public String getDefaultValue(int i)
		{
			return defs[i].getDefaultValue();
		}



		/**
		 * Holds one result row of the qualifier query.
		 */
		private final static class QualifierDefinitionPrivate
		{
			private int appId;
			private String code;
			private String flexfieldQualifierName;
			private String segmentQualifierName;
			private String defaultValue;

			QualifierDefinitionPrivate(int appId,String code,
			  String flexfieldQualifierName,String segmentQualifierName,
			  String defaultValue)
			{
				this.appId = appId;
				this.code = code;
				this.flexfieldQualifierName = flexfieldQualifierName;
				this.segmentQualifierName = segmentQualifierName;
				this.defaultValue = defaultValue;
			}

			public int getApplicationId()
			{
				return appId; 
			}

			public String getKeyFlexfieldCode()
			{
				return code; 
			}

			public String getFlexfieldQualifierName()
			{
				return flexfieldQualifierName;
			}

			public String getSegmentQualifierName()
			{
				return segmentQualifierName;
			}

			public String getDefaultValue()
			{
				return defaultValue;
			}
		}
	}

}
