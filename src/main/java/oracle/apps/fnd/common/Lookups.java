package oracle.apps.fnd.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.jdbc.driver.OracleCallableStatement;

/**
 * Lookups provide the ability to list values and their description from
 * different lookup types. The classic example is yes/no values along with their
 * meanings, yes and no. This class provides a common repository for these type
 * of values at the database level. It will also is an in memory cache so
 * repeated access to the same lookup types will be quick.
 */
public class Lookups {
	public static final String RCS_ID = "$Header: Lookups.java 115.27 2002/01/22 17:03:02 devuser ship $";

	/**
	 * Evaluated once when the class is initialized, registering RCS_ID under the package name.
	 */
	public static final boolean RCS_ID_RECORDED = VersionInfo
			.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

	private static final boolean DEBUG = false;

	/** Flag value used to define an enabled lookup type/code. */
	private static final String ENABLED = "Y";

	/** Flag value used to define a disabled lookup type/code. */
	private static final String DISABLED = "N";

	/**
	 * Application context; note that it must be support a database connection.
	 */
	private AppsContext mCtx;

	/** Error stack. */
	private ErrorStack mES;

	/** In memory cache of the different lookup types/codes being used. */
	private LookupCache mCache;

	/** Current security group id, 0 when not set in the environment. */
	private int mSGid;

	/**
	 * Construct the lookup object with the context. A database connection must
	 * be available from the AppsContext for this class to work properly.
	 * 
	 * @param ctx
	 *            Application context with a database connection available.
	 */
	public Lookups(AppsContext ctx) {
		init(ctx);
	}

	/**
	 * WebAppsContext is passed to init as an AppsContext, so both constructors set up the same
	 * state.
	 */
	public Lookups(WebAppsContext ctx) {
		init(ctx);
	}

	/**
	 * Initializes the Lookups object.
	 * 
	 * @param ctx
	 *            Application context with a database connection available.
	 */
	private void init(AppsContext ctx) {
		mCtx = ctx;
		// The error stack is read once here, while catchSQLException fetches it from the context
		// through getES on each call.
		mES = mCtx.getErrorStack();
		mCache = new LookupCache(mCtx);

		try {
			// A missing or non-numeric SECURITY_GROUP_ID, or a null env store, leaves mSGid at 0.
			mSGid = new Integer(mCtx.getEnvStore().getEnv(
					"SECURITY_GROUP_ID")).intValue();
		} catch (NullPointerException npe) {
			mSGid = 0;
		} catch (NumberFormatException nfe) {
			mSGid = 0;
		}

	}

	/**
	 * Gets the lookup type as a hashtable of LookupObject's, the key is the
	 * lookup code.
	 * 
	 * @param lookupType
	 *            Lookup type
	 */
	public Hashtable getLookupObjects(String lookupType) {
		return getLookupObjects(lookupType, 0);
	}

	/**
	 * Gets the lookup type from the view application id as a hashtable of
	 * LookupObject's, the key is the lookup code.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param view_app_id
	 *            View application id
	 */
	public Hashtable getLookupObjects(String lookupType, int view_app_id) {
		return getLookupObjects(lookupType, view_app_id, null);
	}

	/**
	 * Gets the lookup type from the view application id and language as a
	 * hashtable of LookupObject's, the key is the lookup code.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param view_app_id
	 *            View application id
	 * @param langCode
	 *            Language code, null for the default language.
	 */
	private Hashtable getLookupObjects(String lookupType, int view_app_id,
			String langCode) {

		// First, retrieve Lookup objects using the passed view_app_id
		// Try the cache

		Hashtable typeRow = (Hashtable) mCache.get(buildKey(lookupType,
				view_app_id));

		// Cached version is not available, call the load method to load
		// the requested lookup type
		if (typeRow == null) {
			// The load key carries mSGid but the reads use only type and view application id: the
			// cache holds, per type and view application id, a Hashtable keyed by Integer security
			// group id whose values map lookup code to LookupObject.
			mCache.load(buildKey(lookupType, view_app_id, mSGid), langCode);
		}

		// Try the cache for the lookup type, if still does not exists,
		// then there are no lookup codes for this type
		typeRow = (Hashtable) mCache.get(buildKey(lookupType, view_app_id));
		// A null after loading means the type has no codes for this view application id.
		if (typeRow == null) {
			return null;
		}

		// if Hashtable is not null, but there is no Hashtable for
		// the corresponding security group id, then call load one more time
		Hashtable sgRow = (Hashtable) typeRow.get(new Integer(mSGid));
		// The type row can exist yet lack the current security group, for example when it was
		// filled for another security group id. Loading again adds that group, and the return
		// below is null if the group still has no codes.
		if (sgRow == null) {
			mCache.load(buildKey(lookupType, view_app_id, mSGid), langCode);
		}

		// Return the lookup type codes for the given lookup type and view
		// application id
		return (Hashtable) typeRow.get(new Integer(mSGid));
	}

	/**
	 * Gets an array of LookupObject's.
	 * 
	 * @param lookupType
	 *            Lookup type
	 */
	public LookupObject[] getLookupObjectArray(String lookupType) {
		return getLookupObjectArray(lookupType, 0);
	}

	/**
	 * Gets an array of lookup object from the view application id.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param view_app_id
	 *            View application id
	 */
	public LookupObject[] getLookupObjectArray(String lookupType,
			int view_app_id) {
		Hashtable objsTable = getLookupObjects(lookupType, view_app_id);
		if (objsTable != null) {
			return sortByMeaning(objsTable);
		}
		return null;
	}

	/**
	 * Gets the lookup object with the lookup type and lookup code.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 */
	public LookupObject getLookupObject(String lookupType, String lookupCode) {
		return getLookupObject(lookupType, lookupCode, 0);
	}

	/**
	 * Gets the lookup object with the lookup type and lookup code and view
	 * application id.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 * @param view_app_id
	 *            View application id.
	 */
	public LookupObject getLookupObject(String lookupType, String lookupCode,
			int view_app_id) {
		Hashtable table = getLookupObjects(lookupType, view_app_id);
		if (table != null) {
			return (LookupObject) table.get(lookupCode);
		}
		return null;
	}

	/**
	 * Returns the security group FND_GLOBAL.LOOKUP_SECURITY_GROUP resolves for the type and view
	 * application id. It returns -1 when no connection is available or the query fails.
	 */
	int getLookupSecurityGroup(String lookupType, int view_app_id) {

		Connection conn = mCtx.getLocalJDBCConnection();

		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return -1;
		}

		PreparedStatement stmt = null;
		ResultSet rset = null;
		String sqlStmt;

		// -1 also stays when no row comes back.
		int sec_grp_id = -1;
		try {
			sqlStmt = "select FND_GLOBAL.LOOKUP_SECURITY_GROUP(:1,:2) from dual";

			stmt = conn.prepareStatement(sqlStmt);
			stmt.setString(1, lookupType);
			stmt.setInt(2, view_app_id);

			rset = stmt.executeQuery();

			// The query against dual yields one row; if there were several, the last would win.
			while (rset.next())
				sec_grp_id = rset.getInt(1);

		} catch (SQLException e) {
			sec_grp_id = -1;
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.lookupSecurityGroup");
			mES.addStackTrace(e);
		} finally {
			try {
				rset.close();
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {

			}
		}

		return sec_grp_id;

	}

	/**
	 * Registers a lookup code into the shared table.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 * @param meaning
	 *            Meaning of the lookup code
	 * @param description
	 *            Description of the lookup code
	 */
	public boolean registerLookupCode(String lookupType, String lookupCode,
			String meaning, String description) {
		return registerLookupCode(0, lookupType, lookupCode, meaning,
				description);
	}

	/**
	 * Registers a lookup code into the shared table with the view application
	 * id.
	 * 
	 * @param view_app_id
	 *            View application id
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 * @param meaning
	 *            Meaning of the lookup code
	 * @param description
	 *            Description of the lookup code
	 */
	public boolean registerLookupCode(int view_app_id, String lookupType,
			String lookupCode, String meaning, String description) {

		if (!verifyViewAppId(view_app_id))
			return false;

		// mSGid passes verifySecGrpId without a query.
		return registerLookupCode(view_app_id, lookupType, lookupCode, meaning,
				description, mSGid);
	}

	/**
	 * Registers a lookup code into the shared table with the view application
	 * id and security group id.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 * @param meaning
	 *            Meaning of the lookup code
	 * @param description
	 *            Description of the lookup code
	 * @param sec_grp_id
	 *            Security group id
	 */
	public boolean registerLookupCode(String lookupType, String lookupCode,
			String meaning, String description, int sec_grp_id) {

		if (!verifySecGrpId(sec_grp_id))
			return false;

		return registerLookupCode(0, lookupType, lookupCode, meaning,
				description, sec_grp_id);
	}

	/**
	 * Registers a lookup code into the shared table with the view application
	 * id and security group id.
	 * 
	 * @param view_app_id
	 *            View application id
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 * @param meaning
	 *            Meaning of the lookup code
	 * @param description
	 *            Description of the lookup code
	 * @param sec_grp_id
	 *            Security group id
	 */
	public boolean registerLookupCode(int view_app_id, String lookupType,
			String lookupCode, String meaning, String description,
			int sec_grp_id) {

		PreparedStatement stmt = null;
		boolean ok;

		Connection conn = mCtx.getLocalJDBCConnection();

		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return false;
		}

		if (!verifyViewAppId(view_app_id))
			return false;
		if (!verifySecGrpId(sec_grp_id))
			return false;

		try {
			// INSERT_ROW takes its arguments by position. The order is :1 type, :2 security group,
			// :3 view application id and :4 code, then fixed values including enabled flag 'Y' and
			// start date SYSDATE. After those come :5 meaning, :6 description and the who columns
			// from FND_GLOBAL. Adding or moving an argument shifts every later position.
			String sqlStmt = "declare rowid VARCHAR2(55);begin"
					+ " FND_LOOKUP_VALUES_PKG.INSERT_ROW ("
					+ "rowid, :1,  :2 ,:3, :4, "
					+ " null, null, null, null,null, null, 'Y', SYSDATE, null, null,"
					+ "null,null,null,null, null,null,null,null, null, null,null, :5, :6, "
					+ "SYSDATE, FND_GLOBAL.USER_ID, SYSDATE, FND_GLOBAL.USER_ID, "
					+ "FND_GLOBAL.LOGIN_ID); end;";
			stmt = conn.prepareStatement(sqlStmt);
			stmt.setString(1, lookupType);
			stmt.setInt(2, sec_grp_id);
			stmt.setInt(3, view_app_id);
			stmt.setString(4, lookupCode);
			// A null meaning is stored as the code itself, and a null description is bound as a
			// typed SQL NULL.
			if (meaning == null)
				stmt.setString(5, lookupCode);
			else
				stmt.setString(5, meaning);
			if (description == null)
				stmt.setNull(6, Types.VARCHAR);
			else
				stmt.setString(6, description);

			// Execute the sql statement; if the insert fails, try to
			// re-enable a disabled code instead
			try {
				stmt.executeUpdate();
			} catch (SQLException ue) {
				// Any insert failure, a duplicate key included, falls back to turning a disabled
				// code with the same type and code back on. That update ignores view application
				// id and security group id.
				int count = changeCodeState(lookupType, lookupCode, ENABLED,
						DISABLED);
				// No disabled code was found, so the original insert error is rethrown to the
				// outer handler and logged. When a code is re-enabled the call still returns false
				// and the cache is left alone.
				if (count == 0)
					throw ue;
				else {
					stmt.close();
					return false;
				}
			}
			stmt.close();
			ok = true;
		} catch (SQLException e) {
			ok = false;
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.registerLookupCode");
			mES.addStackTrace(e);
		} finally {
			try {
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
		}

		// The cache is patched only when this type and view application id are already cached;
		// otherwise the next read loads the code from the database. The cached object keeps
		// description as passed, and a null meaning is cached as the code, as stored.
		if (ok) {
			if (meaning == null)
				meaning = lookupCode;
			Hashtable typeRow = (Hashtable) mCache.get(buildKey(lookupType,
					view_app_id));
			if (typeRow != null) {
				Hashtable sgRow = (Hashtable) typeRow.get(new Integer(
						sec_grp_id));
				if (sgRow == null) {
					sgRow = new Hashtable();
					sgRow.put(lookupCode, new LookupObject(lookupType,
							lookupCode, meaning, description));
					typeRow.put(new Integer(sec_grp_id), sgRow);
				} else {
					sgRow.put(lookupCode, new LookupObject(lookupType,
							lookupCode, meaning, description));
				}
			}
		}

		return ok;
	}

	/**
	 * Inserts a lookup value with all its attributes into FND_LOOKUP_VALUES.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 * @param meaning
	 *            Meaning of the lookup code
	 * @param description
	 *            Description of the lookup code
	 * @param enabledFlag
	 *            Enabled flag
	 * @param startDateActive
	 *            Start date
	 * @param endDateActive
	 *            End date
	 * @param securityGroupID
	 *            Security group id
	 * @param viewApplicationID
	 *            View application id
	 * @param territoryCode
	 *            Territory code
	 * @param tag
	 *            Tag
	 * @return the row id of the inserted row, or null on failure
	 */
	public String registerLookupCode(String lookupType, String lookupCode,
			String meaning, String description, String enabledFlag,
			Date startDateActive, Date endDateActive,
			int securityGroupID, int viewApplicationID, String territoryCode,
			String tag) {
		// Returns the new row id, or null when no connection is available, an id fails
		// verification or the call fails. The cache is not touched, so a cached type does not show
		// the new code until it is reloaded.
		OracleCallableStatement stmt = null;
		AppsContext context = mCtx;
		Connection localConn = context.getLocalJDBCConnection();

		if (localConn == null)
			return null;

		if (!verifyViewAppId(viewApplicationID))
			return null;
		if (!verifySecGrpId(securityGroupID))
			return null;

		String rowID = null;

		String sql = "begin FND_LOOKUP_VALUES_PKG.INSERT_ROW("
				+ ":1,:2,:3,:4,:5,:6,null,null,null,null,null,:7,:8,:9,:10,null,null"
				+ ",null,null,null,null,null,null,null,null,null,:11,:12,SYSDATE,FND_GLOBAL.USER_ID,SYSDATE,FND_GLOBAL.USER_ID,FND_GLOBAL.LOGIN_ID); end;";

		try {
			stmt = (OracleCallableStatement) localConn.prepareCall(sql);
			// Position 1 is the row id out parameter, sized for up to 55 characters.
			stmt.registerOutParameter(1, Types.VARCHAR, 0, 55);
			stmt.setString(2, lookupType);
			stmt.setInt(3, securityGroupID);
			stmt.setInt(4, viewApplicationID);
			stmt.setString(5, lookupCode);
			stmt.setString(6, tag);
			stmt.setString(7, enabledFlag);
			stmt.setDate(8, startDateActive);
			stmt.setDate(9, endDateActive);
			stmt.setString(10, territoryCode);
			stmt.setString(11, meaning);
			stmt.setString(12, description);
			stmt.execute();
			rowID = stmt.getString(1);
		} catch (java.sql.SQLException e) {
			catchSQLException(e, "Lookups.registerLookupCode");
		} catch (Exception e) {
			// should never happen
		} finally {
			try {
				closeSQL(null, stmt);
				if (localConn != null)
					context.releaseLocalJDBCConnection(localConn);
			} catch (Exception e) {
				// should never happen
			}
		}

		return rowID;
	}

	/**
	 * Removes an entry from the shared lookup table.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 */
	public boolean deleteLookupTypeCode(String lookupType, String lookupCode) {
		return deleteLookupTypeCode(0, lookupType, lookupCode);
	}

	/**
	 * Removes an entry from the shared lookup table with the view application
	 * id.
	 * 
	 * @param view_app_id
	 *            View application id.
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 */
	public boolean deleteLookupTypeCode(int view_app_id, String lookupType,
			String lookupCode) {

		Connection conn = mCtx.getLocalJDBCConnection();

		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return false;
		}
		CallableStatement stmt = null;
		String sqlStmt;
		boolean ok = false;

		try {
			sqlStmt = "DECLARE sec_gp_id NUMBER;"
					+ " BEGIN sec_gp_id := FND_GLOBAL.LOOKUP_SECURITY_GROUP(:1,:2); :3 :=sec_gp_id;"

					+ " FND_LOOKUP_VALUES_PKG.DELETE_ROW(:4 , sec_gp_id,:5,"
					+ " :6 );  END;";

			stmt = conn.prepareCall(sqlStmt);
			// Bind order with n = 1: :1 type and :2 view application id feed
			// LOOKUP_SECURITY_GROUP, and :3 receives the resolved group as an out parameter. Then
			// :4 type, :5 view application id and :6 code go to DELETE_ROW.
			int n = 1;
			stmt.setString(n, lookupType);
			stmt.setInt(n + 1, view_app_id);
			stmt.setString(n + 3, lookupType);
			stmt.setInt(n + 4, view_app_id);
			stmt.setString(n + 5, lookupCode);
			stmt.registerOutParameter(n + 2, java.sql.Types.INTEGER);

			stmt.executeUpdate();
			stmt.close();
			ok = true;
		} catch (SQLException e) {
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.deleteLookupTypeCode");
			mES.addStackTrace(e);
		} finally {
			try {
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
		}

		// Removes the whole cached type entry for this view application id, across all security
		// groups, so the next read reloads from the database.
		if (ok)
			mCache.remove(buildKey(lookupType, view_app_id));

		return ok;
	}

	/**
	 * Removes a lookup type code from a view application id and security group
	 * id.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 * @param sec_grp_id
	 *            Security group id
	 */
	public boolean deleteLookupTypeCode(String lookupType, String lookupCode,
			int sec_grp_id) {
		return deleteLookupTypeCode(0, lookupType, lookupCode, sec_grp_id);
	}

	/**
	 * Removes a lookup type code from a view application id and security group
	 * id.
	 * 
	 * @param view_app_id
	 *            View application id
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 * @param sec_grp_id
	 *            Security group id
	 */
	public boolean deleteLookupTypeCode(int view_app_id, String lookupType,
			String lookupCode, int sec_grp_id) {

		PreparedStatement stmt = null;
		boolean ok = false;

		Connection conn = mCtx.getLocalJDBCConnection();

		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return false;
		}
		String sqlStmt = "BEGIN FND_LOOKUP_VALUES_PKG.DELETE_ROW(:1 , :2 ,:3,"
				+ " :4 ); END;";
		try {
			stmt = conn.prepareStatement(sqlStmt);
			stmt.setString(1, lookupType);
			stmt.setInt(2, sec_grp_id);
			stmt.setInt(3, view_app_id);
			stmt.setString(4, lookupCode);
			stmt.executeUpdate();
			stmt.close();

			ok = true;

		} catch (SQLException e) {
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.deleteLookupTypeCode");
			mES.addStackTrace(e);
		} finally {
			try {
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
		}

		if (ok)
			mCache.remove(buildKey(lookupType, view_app_id));

		return ok;
	}

	/**
	 * Removes all lookup type codes in the lookup type (applies the current
	 * view application id and security group id)
	 * 
	 * @param lookupType
	 *            Lookup type
	 */
	public boolean deleteLookupCode(String lookupType) {
		return deleteLookupCode(0, lookupType);
	}

	/**
	 * Removes the lookup codes of the lookup type that belong to the given
	 * security group id.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param sec_grp_id
	 *            Security group id
	 */
	public boolean deleteLookupCode(String lookupType, int sec_grp_id) {
		return deleteLookupCode(0, lookupType, sec_grp_id);
	}

	/**
	 * Removes all lookup type codes in the lookup type (applies the current
	 * view application id and security group id)
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param view_app_id
	 *            View application id
	 */
	public boolean deleteLookupCode(int view_app_id, String lookupType) {

		Connection conn = mCtx.getLocalJDBCConnection();

		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return false;
		}
		CallableStatement stmt = null;
		String sqlStmt;
		boolean ok = false;
		int deletedRowCount = -1;

		try {
			// The security group is resolved in the database from type and view application id, so
			// :2 and :3 repeat them. :5 returns SQL%ROWCOUNT.
			sqlStmt = "DECLARE n NUMBER; BEGIN delete from FND_LOOKUP_VALUES"
					+ " where LOOKUP_TYPE = :1 and SECURITY_GROUP_ID ="
					+ " FND_GLOBAL.LOOKUP_SECURITY_GROUP(:2,:3) and"
					+ " VIEW_APPLICATION_ID = :4; :5:=SQL%ROWCOUNT; END;";

			stmt = conn.prepareCall(sqlStmt);
			int n = 1;
			stmt.setString(n, lookupType);
			stmt.setString(n + 1, lookupType);
			stmt.setInt(n + 2, view_app_id);
			stmt.setInt(n + 3, view_app_id);
			stmt.registerOutParameter(n + 4, java.sql.Types.INTEGER);

			stmt.executeUpdate();
			deletedRowCount = stmt.getInt(n + 4);
			System.out.println("deleted : " + deletedRowCount + " rows");
			stmt.close();
			ok = true;
		} catch (SQLException e) {
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.deleteLookupCode");
			mES.addStackTrace(e);
		} finally {
			try {
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
		}

		// The cache is cleared only when rows were deleted, while ok is true even when none
		// matched.
		if (deletedRowCount > 0)
			mCache.remove(buildKey(lookupType, view_app_id));

		return ok;
	}

	/**
	 * Removes all the definition of the lookup type that belongs to a current
	 * view application id and security group id.
	 * 
	 * @param view_app_id
	 *            View application id
	 * @param lookupType
	 *            Lookup type
	 * @param sec_grp_id
	 *            Security group id
	 */
	public boolean deleteLookupCode(int view_app_id, String lookupType,
			int sec_grp_id) {
		Connection conn = mCtx.getLocalJDBCConnection();
		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return false;
		}
		CallableStatement stmt = null;
		String sqlStmt;
		boolean ok = false;
		int deletedRowCount = -1;
		try {
			// Here the security group is the caller's value, not the one resolved for the type. :4
			// returns the deleted row count.
			sqlStmt = "declare n number; begin delete from FND_LOOKUP_VALUES "
					+ "where LOOKUP_TYPE = :1 and "
					+ "SECURITY_GROUP_ID = :2 and "
					+ "VIEW_APPLICATION_ID = :3;" + ":4:=SQL%ROWCOUNT; end;";

			stmt = conn.prepareCall(sqlStmt);
			stmt.setString(1, lookupType);
			stmt.setInt(2, sec_grp_id);
			stmt.setInt(3, view_app_id);
			stmt.registerOutParameter(4, java.sql.Types.INTEGER);
			stmt.executeUpdate();
			deletedRowCount = stmt.getInt(4);
			stmt.close();
			ok = true;
		} catch (SQLException e) {
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.deleteLookupCode");
			mES.addStackTrace(e);
		} finally {
			try {
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
		}
		if (deletedRowCount > 0) {
			mCache.remove(buildKey(lookupType, view_app_id));
		}
		return ok;
	}

	/**
	 * Update the meaning, description of the lookup type, lookup code
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 * @param meaning
	 *            Meaning of the lookup code
	 * @param description
	 *            Description of the lookup code
	 */
	public void updateLookupValue(String lookupType, String lookupCode,
			String meaning, String description) {
		// The boolean result of the five-argument form is dropped, so a failure shows only on the
		// error stack.
		updateLookupValue(lookupType, lookupCode, meaning, description, 0);
	}

	/**
	 * Update the meaning and description of a lookup type and code where the
	 * view application id specifies which definition to actually change.
	 * (Note: lookup_type + lookup_code + viewappid + securitygroupid is a
	 * unique key which identifies the row of data there.)
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 * @param meaning
	 *            Meaning of the lookup code
	 * @param description
	 *            Description of the lookup code
	 * @param view_app_id
	 *            View application id of the lookup code to change.
	 */
	public boolean updateLookupValue(String lookupType, String lookupCode,
			String meaning, String description, int view_app_id) {
		Connection conn = mCtx.getLocalJDBCConnection();

		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return false;
		}

		PreparedStatement stmt = null;
		String sqlStmt;
		boolean ok;
		try {
			// Only rows whose LANGUAGE or SOURCE_LANG equals the session language change, and
			// SOURCE_LANG is reset to it. The security group is resolved from type and view
			// application id, so :5 and :6 repeat them.
			sqlStmt = " UPDATE FND_LOOKUP_VALUES t "
					+ " SET t.description = :1, "
					+ " t.MEANING = :2 , "
					+ " SOURCE_LANG = userenv('LANG') "
					+ " WHERE t.LOOKUP_TYPE = :3 AND "
					+ " t.LOOKUP_CODE = :4 AND "
					+ " userenv('LANG') IN (LANGUAGE, SOURCE_LANG) AND "
					+ " t.SECURITY_GROUP_ID = FND_GLOBAL.LOOKUP_SECURITY_GROUP(:5,:6) "
					+ " AND  t.VIEW_APPLICATION_ID = :7";

			stmt = conn.prepareStatement(sqlStmt);
			// A null description clears the column. A null meaning stores the code as the meaning,
			// as registration does.
			if (description == null)
				stmt.setNull(1, Types.VARCHAR);
			else
				stmt.setString(1, description);
			if (meaning == null)
				stmt.setString(2, lookupCode);
			else
				stmt.setString(2, meaning);

			stmt.setString(3, lookupType);
			stmt.setString(4, lookupCode);

			stmt.setString(5, lookupType);
			stmt.setInt(6, view_app_id);
			stmt.setInt(7, view_app_id);

			stmt.executeUpdate();
			stmt.close();
			ok = true;

		} catch (SQLException e) {
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.updateLookupValue");
			mES.addStackTrace(e);
			ok = false;
		} finally {
			try {
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
		}

		if (ok)
			mCache.remove(buildKey(lookupType, view_app_id));

		return ok;
	}

	/**
	 * Registers a new lookup type into the shared lookup table.
	 * 
	 * @param appID
	 *            Application list id
	 * @param lookupType
	 *            Lookup type
	 * @param level
	 *            Security level
	 * @param meaning
	 *            Meaning of the lookup type
	 * @param description
	 *            Description of the lookup type
	 */
	public boolean registerLookupType(int appID, String lookupType,
			String level, String meaning, String description) {
		return registerLookupType(appID, 0, lookupType, level, meaning,
				description);
	}

	/**
	 * Registers a new lookup type into the shared lookup table.
	 * 
	 * @param appID
	 *            Application list id
	 * @param view_app_id
	 *            View application id
	 * @param lookupType
	 *            Lookup type
	 * @param level
	 *            Security level
	 * @param meaning
	 *            Meaning of the lookup type
	 * @param description
	 *            Description of the lookup type
	 */
	public boolean registerLookupType(int appID, int view_app_id,
			String lookupType, String level, String meaning, String description) {
		Connection conn = mCtx.getLocalJDBCConnection();

		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return false;
		}

		if (!verifyViewAppId(view_app_id))
			return false;

		PreparedStatement stmt = null;
		String sqlStmt;
		boolean ok;

		try {

			// The security group id is taken from FND_GLOBAL
			String x_security_group_id = "FND_GLOBAL.SECURITY_GROUP_ID";
			int x_view_application_id = 0;

			sqlStmt = new StringBuffer()
					.append(" DECLARE rowid VARCHAR2(56); ")
					.append(" BEGIN ")
					.append("   FND_LOOKUP_TYPES_PKG.INSERT_ROW")
					.append("(rowid, :1 ,")
					.append(x_security_group_id)
					.append(",")
					.append(":2 ,")
					.append(":3 ,")
					// app id
					.append(":4 ,")
					.append(":5 ,")
					.append(":6 ,")
					.append("SYSDATE,")
					.append("FND_GLOBAL.USER_ID, ")
					.append("SYSDATE,")
					.append("FND_GLOBAL.USER_ID, ")
					.append("FND_GLOBAL.LOGIN_ID); ")
					.append("END;").toString();

			stmt = conn.prepareStatement(sqlStmt);
			// Binds follow INSERT_ROW's positions: :1 type, :2 view application id, :3 appID, :4
			// level, :5 meaning, :6 description.
			stmt.setString(1, lookupType);
			stmt.setInt(2, view_app_id);
			stmt.setInt(3, appID);
			stmt.setString(4, level);
			stmt.setString(5, meaning);
			stmt.setString(6, description);
			stmt.executeUpdate();
			stmt.close();
			ok = true;

		} catch (SQLException e) {
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.RegisterLookupType");
			mES.addStackTrace(e);
			ok = false;
		} finally {
			try {
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
		}

		return ok;
	}

	/**
	 * Registers a new lookup type into the shared lookup table.
	 * 
	 * @param appID
	 *            Application list id
	 * @param lookupType
	 *            Lookup type
	 * @param level
	 *            Security level
	 * @param meaning
	 *            Meaning of the lookup type
	 * @param description
	 *            Description of the lookup type
	 * @param sec_grp_id
	 *            Security group id
	 */
	public boolean registerLookupType(int appID, String lookupType,
			String level, String meaning, String description, int sec_grp_id) {
		return registerLookupType(appID, 0, lookupType, level, meaning,
				description, sec_grp_id);
	}

	/**
	 * Registers a new lookup type into the shared lookup table.
	 * 
	 * @param appID
	 *            Application list id
	 * @param view_app_id
	 *            View application id
	 * @param lookupType
	 *            Lookup type
	 * @param level
	 *            Security level
	 * @param meaning
	 *            Meaning of the lookup type
	 * @param description
	 *            Description of the lookup type
	 * @param sec_grp_id
	 *            Security group id
	 */
	public boolean registerLookupType(int appID, int view_app_id,
			String lookupType, String level, String meaning,
			String description, int sec_grp_id) {
		Connection conn = mCtx.getLocalJDBCConnection();

		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return false;
		}

		if (!verifyViewAppId(view_app_id))
			return false;

		if (!verifySecGrpId(sec_grp_id))
			return false;

		PreparedStatement stmt = null;
		String sqlStmt;
		boolean ok;

		try {

			int x_view_application_id = 0;

			sqlStmt = new StringBuffer()
					.append(" DECLARE rowid VARCHAR2(56); ")
					.append(" BEGIN ")
					.append("   FND_LOOKUP_TYPES_PKG.INSERT_ROW").append("(")
					.append("rowid, ").append(":1 ,").append(":2 ,")
					.append(":3 ,").append(":4 ,").append(":5 ,").append(":6 ,")
					.append(":7 ").append(",SYSDATE,")
					.append("FND_GLOBAL.USER_ID, ").append("SYSDATE,")
					.append("FND_GLOBAL.USER_ID, ").append("FND_GLOBAL.LOGIN_ID")
					.append("); ").append("END;").toString();

			stmt = conn.prepareStatement(sqlStmt);
			// Here the caller's security group takes position :2, shifting view application id,
			// appID, level, meaning and description to :3 through :7.
			stmt.setString(1, lookupType);
			stmt.setInt(2, sec_grp_id);
			stmt.setInt(3, view_app_id);
			stmt.setInt(4, appID);
			stmt.setString(5, level);
			stmt.setString(6, meaning);
			stmt.setString(7, description);
			stmt.executeUpdate();
			stmt.close();
			ok = true;

		} catch (SQLException e) {
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.RegisterLookupType");
			mES.addStackTrace(e);
			ok = false;
		} finally {
			try {
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
		}

		return ok;
	}

	public boolean deleteLookupType(int view_app_id, String lookupType) {

		boolean ok = false;
		int curr_grp_id = getLookupSecurityGroup(lookupType, view_app_id);

		// Deletion is allowed only when the database resolves the type to security group 0. The -1
		// returned on error is refused as well.
		if (curr_grp_id != 0) {
			mES.addMessage("FND", "DELETION_NOT_ALLOWED");
			mES.addToken("ROUTINE", "Lookups.deleteLookupType");
			return false;
		} else
			ok = doDeleteLookupType(view_app_id, lookupType, curr_grp_id);

		return ok;
	}

	/**
	 * Deletes a lookup type.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param global
	 *            Whether the lookup type is global
	 */
	public boolean deleteLookupType(String lookupType, boolean global) {
		return deleteLookupType(0, lookupType, global);
	}

	/**
	 * Deletes a lookup type.
	 * 
	 * @param view_app_id
	 *            View application id
	 * @param lookupType
	 *            Lookup type
	 * @param global
	 *            Whether the lookup type is global
	 */
	public boolean deleteLookupType(int view_app_id, String lookupType,
			boolean global) {

		boolean ok = false;
		int curr_grp_id = mSGid;

		// A global type may only be deleted while the current security group is 0, and a
		// non-global one only while it is not 0. The current group is mSGid, never a parameter.
		if (curr_grp_id == 0 && (!global)) {
			mES.addMessage("FND", "DELETION_NOT_ALLOWED");
			mES.addToken("ROUTINE", "Lookups.deleteLookupType");
			return false;
		} else if (curr_grp_id != 0 && global) {
			// cannot use this api to delete global lookups
			mES.addMessage("FND", "DELETION_NOT_ALLOWED");
			mES.addToken("ROUTINE", "Lookups.deleteLookupType");
			return false;
		} else {
			ok = doDeleteLookupType(view_app_id, lookupType, curr_grp_id);
		}

		return ok;
	}

	/**
	 * Deletes a lookup type.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param sec_grp_id
	 *            Security group id
	 */
	public boolean deleteLookupType(String lookupType, int sec_grp_id) {

		boolean ok = false;
		int curr_grp_id = mSGid;

		// Only the current security group may be named. The delete then runs with view application
		// id 0.
		if (curr_grp_id != sec_grp_id) {
			// only the current security group may be acted on
			mES.addMessage("FND", "DELETION_NOT_ALLOWED");
			mES.addToken("ROUTINE", "Lookups.deleteLookupType");
			return false;
		} else {
			ok = doDeleteLookupType(lookupType, sec_grp_id);
		}

		return ok;
	}

	private boolean doDeleteLookupType(String lookupType, int sec_grp_id) {
		return doDeleteLookupType(0, lookupType, sec_grp_id);
	}

	private boolean doDeleteLookupType(int view_app_id, String lookupType,
			int sec_grp_id) {
		Connection conn = mCtx.getLocalJDBCConnection();
		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return false;
		}
		PreparedStatement stmt = null;
		String sqlStmt;
		boolean ok;

		try {

			sqlStmt = " BEGIN " + "FND_LOOKUP_TYPES_PKG.DELETE_ROW( "
					+ " :1, " + " :2, " + " :3); END; ";

			stmt = conn.prepareStatement(sqlStmt);
			stmt.setString(1, lookupType);
			stmt.setInt(2, sec_grp_id);
			stmt.setInt(3, view_app_id);

			stmt.executeUpdate();
			stmt.close();
			ok = true;
			// The codes go through deleteLookupCode(view_app_id, lookupType). It resolves the
			// security group with FND_GLOBAL.LOOKUP_SECURITY_GROUP instead of using sec_grp_id and
			// takes its own connection. Its result does not change ok, and it clears the cache
			// entry only when it deleted rows.
			deleteLookupCode(view_app_id, lookupType);
		} catch (SQLException e) {
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.deleteLookupType");
			mES.addStackTrace(e);
			ok = false;
		} finally {
			try {
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
		}

		return ok;

	}

	/**
	 * Changes the enabled flag of a lookup code from oldState to newState and
	 * returns the number of rows updated (0 on failure).
	 */
	private int changeCodeState(String lookupType, String lookupCode,
			String newState, String oldState) {

		Connection conn = mCtx.getLocalJDBCConnection();

		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return 0;
		}

		PreparedStatement stmt = null;
		String sqlStmt;
		int i;
		try {

			// Matches on type, code and old flag only, so every view application id and security
			// group holding that code changes at once. The return is the number of rows updated.
			sqlStmt = " UPDATE FND_LOOKUP_VALUES t "
					+ " SET t.enabled_flag = :1 "
					+ " WHERE  t.LOOKUP_TYPE = :2 AND "
					+ " t.LOOKUP_CODE = :3 AND " + " t.enabled_flag = :4 ";

			stmt = conn.prepareStatement(sqlStmt);
			stmt.setString(1, newState);
			stmt.setString(2, lookupType);
			stmt.setString(3, lookupCode);
			stmt.setString(4, oldState);
			i = stmt.executeUpdate();
			stmt.close();

		} catch (SQLException e) {
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.changeCodeState");
			mES.addStackTrace(e);
			return 0;
		} finally {
			try {
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
				// A failure while closing replaces the row count with 0.
				return 0;
			}
		}

		return i;
	}

	/*
	 * For verifying view_app_id.
	 */
	private boolean verifyViewAppId(int view_app_id) {

		Connection conn = mCtx.getLocalJDBCConnection();

		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return false;
		}

		// View application id 0 is accepted without a query.
		if (view_app_id == 0) {
			try {
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
			return true;
		}

		PreparedStatement stmt = null;
		ResultSet rset = null;
		String sqlStmt;

		boolean exist;

		try {

			sqlStmt = " SELECT application_short_name "
					+ " FROM FND_APPLICATION WHERE application_id = :1";

			stmt = conn.prepareStatement(sqlStmt);
			stmt.setInt(1, view_app_id);
			rset = stmt.executeQuery();

			// The id is valid when FND_APPLICATION has at least one row for it.
			exist = rset.next();

			stmt.close();

		} catch (SQLException e) {
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.verifyViewAppId");
			mES.addStackTrace(e);
			return false;
		} finally {
			try {
				closeSQL(rset, stmt);
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
		}

		return exist;
	}

	/*
	 * For verifying sec_grp_id
	 */
	private boolean verifySecGrpId(int sec_grp_id) {

		/* the current security group needs no database check */
		if (sec_grp_id == mSGid)
			return true;

		Connection conn = mCtx.getLocalJDBCConnection();

		if (conn == null) {
			mES.addMessage("FND", "getLocalJDBCConnection return null");
			return false;
		}

		PreparedStatement stmt = null;
		ResultSet rset = null;
		String sqlStmt;

		boolean ok;

		try {

			sqlStmt = " SELECT security_group_key "
					+ " FROM FND_SECURITY_GROUPS WHERE security_group_id = :1";

			stmt = conn.prepareStatement(sqlStmt);
			stmt.setInt(1, sec_grp_id);

			rset = stmt.executeQuery();
			// Any row in FND_SECURITY_GROUPS for the id makes it valid.
			ok = rset.next();

			stmt.close();

		} catch (SQLException e) {
			mES.addMessage("FND", "SQL_PLSQL_ERROR");
			mES.addToken("ERRNO", e.getErrorCode());
			mES.addToken("REASON", e.toString());
			mES.addToken("ROUTINE", "Lookups.verifySecGpId");
			mES.addStackTrace(e);
			return false;
		} finally {
			try {
				stmt.close();
				mCtx.releaseLocalJDBCConnection(conn);
			} catch (Exception e) {
			}
		}

		return ok;
	}

	/**
	 * Gets the meaning of a lookup type and code.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 */
	public String getFNDValue(String lookupType, String lookupCode) {
		LookupObject lookupObj = getLookupObject(lookupType, lookupCode);
		if (lookupObj == null) {
			return null;
		}
		return lookupObj.getMeaning();
	}

	/**
	 * Gets the meaning of a lookup type and code too.
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param lookupCode
	 *            Lookup code
	 * @param view_app_id
	 *            View application id
	 */
	public String getFNDValue(String lookupType, String lookupCode,
			int view_app_id) {
		LookupObject lookupObj = getLookupObject(lookupType, lookupCode, view_app_id);
		if (lookupObj == null) {
			return null;
		}
		return lookupObj.getMeaning();
	}

	/**
	 * Gets a hashtable containing lookup codes and meaning for a particular
	 * lookup type.
	 * 
	 * @param lookupType
	 *            Lookup type
	 */
	public Hashtable getFNDValues(String lookupType) {
		LookupObject[] objs = getLookupObjectArray(lookupType);
		if (objs == null) {
			return null;
		}
		// The result is a Hashtable, so the meaning order of the array is not kept.
		Hashtable result = new Hashtable();
		int len = objs.length;
		for (int i = 0; i < len; i++) {
			result.put(objs[i].getLookupCode(), objs[i].getMeaning());
		}
		return result;
	}

	/**
	 * Gets the lookup codes and meaning for a lookup type from a view
	 * application id
	 * 
	 * @param lookupType
	 *            Lookup type
	 * @param view_app_id
	 *            View application id
	 */
	public Hashtable getFNDValues(String lookupType, int view_app_id) {
		Hashtable objs = getLookupObjects(lookupType, view_app_id);
		if (objs == null) {
			return null;
		}
		Hashtable result = new Hashtable();
		// Values come straight from the cached table without sorting.
		Enumeration enumeration = objs.elements();
		while (enumeration.hasMoreElements()) {
			LookupObject lookupObj = (LookupObject) enumeration.nextElement();
			result.put(lookupObj.getLookupCode(), lookupObj.getMeaning());
		}
		return result;
	}

	/**
	 * Keys come from the cache itself, so reads and loads share one format.
	 */
	private String buildKey(String lookupType, int view_app_id) {
		return mCache.buildKey(lookupType, view_app_id);
	}

	private String buildKey(String lookupType, int view_app_id, int sec_grp_id) {
		return mCache.buildKey(lookupType, view_app_id, sec_grp_id);
	}

	/*
	 * Sort the table by meaning, need to put objects in this hashtable into
	 * arrays, then sort them. Povides support methods also
	 */
	private LookupObject[] sortByMeaning(Hashtable table) {

		Enumeration objs = table.elements();

		LookupObject[] arr = new LookupObject[table.size()];

		int i = 0;
		while (objs.hasMoreElements()) {
			arr[i++] = (LookupObject) objs.nextElement();
		}

		try {
			// An empty table gives hi = -1, which returns at once. A null meaning throws inside
			// sort; the error is logged and the array comes back only partly sorted.
			sort(arr, 0, arr.length - 1);
		} catch (Exception e) {
			mES.addMessage("FND", "Lookups.sortByMeaning: " + e);
		}

		return arr;

	}

	/*
	 * In-place merge sort by meaning.
	 */
	private void sort(LookupObject[] a, int lo0, int hi0) throws Exception {
		int lo = lo0;
		int hi = hi0;

		// if this is a de-generate case
		if (lo >= hi) {
			return;
		}

		// sort both halves
		int mid = (lo + hi) / 2;
		sort(a, lo, mid);
		sort(a, mid + 1, hi);

		// merge the sorted halves in place
		int end_lo = mid;
		int start_hi = mid + 1;
		// Merge without a buffer. While the left head sorts strictly before the right head it
		// stays; otherwise the right head is moved in front of it. Merging [A, C] with [B] keeps
		// A, then moves B ahead of C to give [A, B, C].
		while (lo <= end_lo && start_hi <= hi) {
			// With equal meanings the right element goes first, so items with the same meaning do
			// not keep their earlier order. String.compareTo makes the order case-sensitive.
			if (a[lo].getMeaning().compareTo(a[start_hi].getMeaning()) < 0) {
				lo++;
				continue;
			}
			// shift the lower run up and insert the smaller element
			LookupObject T = a[start_hi];
			// Each move shifts the rest of the left run one slot right, so one merge can take time
			// proportional to the square of the run length.
			for (int k = start_hi - 1; k >= lo; k--) {
				a[k + 1] = a[k];
			}
			a[lo] = T;
			lo++;
			// The left run moved up one slot and the right run lost its head, so both bounds
			// advance.
			end_lo++;
			start_hi++;
		}
	}

	/**
	 * Always returns null.
	 */
	public LookupCache getCache() {
		return null;
	}

	public AppsContext getCtx() {
		return mCtx;
	}

	/*
	 * Loads all lookups matching given filter.
	 * 
	 * @param viewApplicationID view application id
	 * 
	 * @param filter lookup type filter, null for all
	 * 
	 * @param langCode language code
	 */
	public boolean loadMatchingLookups(int viewApplicationID, String filter,
			String langCode) {
		// Return status
		boolean returnValue = false;

		// select unique returns each lookup type once. With a null langCode, source_lang like :3
		// matches no row, so nothing loads though true is returned.
		String sql = "select unique lookup_type "
				+ "from fnd_lookup_values where view_application_id = :1 "
				+ "and lookup_type like :2 " + "and source_lang like :3";

		PreparedStatement stmt = null;
		ResultSet rs = null;

		AppsContext context = mCtx;
		Connection localConn = context.getLocalJDBCConnection(this);

		if (localConn == null)
			return false;

		// A null filter matches every lookup type.
		if (filter == null)
			filter = "%";

		try {

			stmt = localConn.prepareStatement(sql);
			stmt.setInt(1, viewApplicationID);
			stmt.setString(2, filter);
			stmt.setString(3, langCode);
			rs = stmt.executeQuery();

			int count = 0;

			// Load all lookup codes that match current view application and
			// lookup type and language
			while (rs.next()) {
				count += 1;
				String lookupType = rs.getString(1);
				// A failure for one type is logged and the loop goes on; the method still returns
				// true.
				try {
					// Only types not already cached are loaded, so a type cached in another
					// language is not reloaded in langCode.
					getLookupObjects(lookupType, viewApplicationID, langCode);
				} catch (Exception ex) {
					mES.addMessage("FND", "ERROR: getLookupObjects("
							+ lookupType + "," + viewApplicationID + ","
							+ langCode + ")");
				}
			}
			returnValue = true;

		} catch (SQLException e) {
			catchSQLException(e, "Lookups.loadMatchingLookups");
		} catch (Exception e) {
			// should never happen
		} finally {
			try {
				closeSQL(rs, stmt);
				if (localConn != null)
					context.releaseLocalJDBCConnection(localConn);
			} catch (Exception e) {
				// should never happen
			}
		}
		return returnValue;
	}

	/**
	 * Method used to catch a SQL exception.
	 * 
	 * @param e
	 *            Exception which was thrown.
	 * @param routine
	 *            Routine which caused the error.
	 */
	private void catchSQLException(SQLException e, String routine) {
		getES().addMessage("FND", "SQL_PLSQL_ERROR");
		getES().addToken("ERRNO", e.getErrorCode());
		getES().addToken("REASON", e.toString());
		getES().addToken("ROUTINE", routine);
		getES().addStackTrace(e);
	}

	/**
	 * Method used to close a result set and a statement.
	 * 
	 * @param rs
	 *            Result set.
	 * @param stmt
	 *            Statement.
	 */
	private void closeSQL(ResultSet rs, Statement stmt) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {

		}
	}

	/**
	 * Method used to return the error stack from the AppsContext.
	 */
	private ErrorStack getES() {
		return mCtx.getErrorStack();
	}

	/* Debugging methods */

	private void debug(String s) {
		System.out.println(s);
	}

}
