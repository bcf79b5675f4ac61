/*
 * Builds and caches, for one named data source, lists of spatial table names in four categories
 * (geometry, georaster, topology and annotation text), read from the database's spatial metadata
 * views. It also keeps per-owner flags that say whose tables are already in those lists. load()
 * clears the cache, looks the data source up through DSManager and runs one query per category. It
 * puts the connecting user's tables first; other owners are either listed as OWNER.TABLE or, when
 * allUsers is false, only registered with a false flag. The loadUser*Tables methods later fill in
 * one such owner on demand and set its flag to true, while the getters, contains and add methods
 * read or extend the same shared lists.
 */
package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.Util;

/**
 * Each loading method opens its own connection from the data source and closes it before
 * returning, so no connection is held between calls.
 */
public class DBSpatialTables {

	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	public static String ANNOTATION_TABLE = "ANNOTATION";
	public static String GEOMETRY_TABLE = "GEOMETRY";
	public static String GEORASTER_TABLE = "GEORASTER";
	public static String TOPOLOGY_TABLE = "TOPOLOGY";

	/**
	 * Name looked up in DSManager; set by load or setDataSource, and each loadUser*Tables method
	 * returns null while it is null.
	 */
	String dataSource = null;
	/**
	 * Per-category table names: the connecting user's own tables come first, bare and sorted,
	 * followed by other owners' tables in the form OWNER.TABLE.
	 */
	ArrayList<String> annotableNames = new ArrayList<String>();
	ArrayList<String> geomtableNames = new ArrayList<String>();
	ArrayList<String> geortableNames = new ArrayList<String>();
	ArrayList<String> topotableNames = new ArrayList<String>();

	/**
	 * Per-category map from upper-cased owner name to whether that owner's tables are in the
	 * matching list; false marks an owner known only from a DUMMY.VALUE placeholder row.
	 */
	Hashtable<String, Boolean> annoUserLoaded = new Hashtable<String, Boolean> ();
	Hashtable<String, Boolean> geomUserLoaded = new Hashtable<String, Boolean> ();
	Hashtable<String, Boolean> georUserLoaded = new Hashtable<String, Boolean> ();
	Hashtable<String, Boolean> topoUserLoaded = new Hashtable<String, Boolean> ();

	/**
	 * Set only by load on an Oracle database; clear() leaves both flags unchanged.
	 */
	boolean isTopologyViewPresent = false;
	boolean isGeorasterViewPresent = false;

	public DBSpatialTables() {
	}

	/**
	 * Empties the four lists and four flag maps but keeps dataSource and the two view flags; load
	 * calls it first so every load starts from empty lists.
	 */
	public void clear() {
		this.annotableNames.clear();
		this.geomtableNames.clear();
		this.geortableNames.clear();
		this.topotableNames.clear();
		this.annoUserLoaded.clear();
		this.geomUserLoaded.clear();
		this.georUserLoaded.clear();
		this.topoUserLoaded.clear();
	}

	public String getDataSource() {
		return this.dataSource;
	}

	public void setDataSource(String dsrc) {
		this.dataSource = dsrc;
	}

	/**
	 * Owner keys are stored upper-cased, so the lookup upper-cases too;
	 * isAnnotationUserLoaded("scott") finds key SCOTT. Returns false for null, for an owner never
	 * seen, and for an owner seen only as a placeholder.
	 */
	public boolean isAnnotationUserLoaded(String user) {
		if (user == null)
			return false;
		Boolean b = this.annoUserLoaded.get(user.toUpperCase());
		if (b == null)
			return false;
		else
			return b;
	}

	/**
	 * Same case-insensitive lookup as isAnnotationUserLoaded, against the geometry flags.
	 */
	public boolean isGeometryUserLoaded(String user) {
		if (user == null)
			return false;
		Boolean b = this.geomUserLoaded.get(user.toUpperCase());
		if (b == null)
			return false;
		else
			return b;
	}

	/**
	 * Same lookup against the georaster flags.
	 */
	public boolean isGeoRasterUserLoaded(String user) {
		if (user == null)
			return false;
		Boolean b = this.georUserLoaded.get(user.toUpperCase());
		if (b == null)
			return false;
		else
			return b;
	}

	/**
	 * Same lookup against the topology flags.
	 */
	public boolean isTopologyUserLoaded(String user) {
		if (user == null)
			return false;
		Boolean b = this.topoUserLoaded.get(user.toUpperCase());
		if (b == null)
			return false;
		else
			return b;
	}


	/**
	 * Returns every owner key in the annotation flag map, whether loaded (true) or only discovered
	 * (false), sorted alphabetically; returns null rather than an empty array when the map is
	 * empty.
	 */
	public String[] getAnnotationUsers() {
		if (this.annoUserLoaded.size() == 0)
			return null;
		ArrayList<String> users = new ArrayList<String>();
		String user;
		for ( Enumeration e = this.annoUserLoaded.keys(); e.hasMoreElements(); ) {
			user = (String)e.nextElement();
			users.add(user);
		}
		if (users.size() == 0)
			return null;
		Collections.sort(users);
		return users.toArray(new String[users.size()]);
	}

	/**
	 * Same as getAnnotationUsers over the geometry flags.
	 */
	public String[] getGeometryUsers() {
		if (this.geomUserLoaded.size() == 0)
			return null;
		ArrayList<String> users = new ArrayList<String>();
		String user;
		for ( Enumeration e = this.geomUserLoaded.keys(); e.hasMoreElements(); ) {
			user = (String)e.nextElement();
			users.add(user);
		}
		if (users.size() == 0)
			return null;
		Collections.sort(users);
		return users.toArray(new String[users.size()]);
	}

	/**
	 * Same as getAnnotationUsers over the georaster flags.
	 */
	public String[] getGeoRasterUsers() {
		if (this.georUserLoaded.size() == 0)
			return null;
		ArrayList<String> users = new ArrayList<String>();
		String user;
		for ( Enumeration e = this.georUserLoaded.keys(); e.hasMoreElements(); ) {
			user = (String)e.nextElement();
			users.add(user);
		}
		if (users.size() == 0)
			return null;
		Collections.sort(users);
		return users.toArray(new String[users.size()]);
	}

	/**
	 * Same as getAnnotationUsers over the topology flags.
	 */
	public String[] getTopologyUsers() {
		if (this.topoUserLoaded.size() == 0)
			return null;
		ArrayList<String> users = new ArrayList<String>();
		String user;
		for ( Enumeration e = this.topoUserLoaded.keys(); e.hasMoreElements(); ) {
			user = (String)e.nextElement();
			users.add(user);
		}
		if (users.size() == 0)
			return null;
		Collections.sort(users);
		return users.toArray(new String[users.size()]);
	}


	/**
	 * Rebuilds the whole cache for datasrc and returns true on success, or false for a null name
	 * or any exception. With allUsers true, every accessible table of every owner is listed; with
	 * it false, other owners only get a false flag each, to be filled in later by the
	 * loadUser*Tables methods. The connecting user is flagged true for each category that was
	 * queried.
	 */
	public boolean load(String datasrc, boolean allUsers) {
		// Runs before the null check, so load(null) still empties the cache.
		this.clear();
		if (datasrc == null)
			return false;
		this.dataSource = datasrc;

	    Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		// Scratch list for other owners' OWNER.TABLE entries; it is cleared before each category
		// so those entries are sorted and appended after the user's own sorted tables.
		ArrayList<String> userTables = new ArrayList<String>();

		try {
		    // If the lookup does not yield an AbstractDBDataSource, the cast or the next call
		    // throws and load returns false.
		    AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(this.dataSource);
		    String user =  adb.getUser();

		    conn = adb.getConnection();
		    boolean isOracleDB = true;
	        // A product name without ORACLE (case-insensitive) takes the fallback path, which
	        // reads only user_sdo_geom_metadata and skips the other three categories.
	        if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") < 0) {
	        	isOracleDB = false;
	        }

	        String dbVersion = "";
	        // Starts true and is recomputed only for Oracle, so the non-Oracle path never depends
	        // on a version.
	        boolean is10gOrAfter = true;
	        String query = null;

	        if (isOracleDB) {
	            dbVersion = Util.getDBVersion(conn);
	            is10gOrAfter = Util.is10gOrAfter(dbVersion);
	            // Topology view presence decides both whether geometry rows also registered as
	            // topology are subtracted below and whether topology tables are loaded at all.
	            this.isTopologyViewPresent = Util.isTopologyMetadataViewPresent(conn);
			    this.isGeorasterViewPresent = Util.isGeorasterMetadataViewPresent(conn);

			    if (allUsers) {
			    	if (is10gOrAfter && this.isTopologyViewPresent) {
					    // MINUS drops any (table, column, owner) also found in the topology
					    // metadata, so such a column is left out of the geometry list.
					    query = "select distinct table_name, owner from " +
								"(select table_name, column_name, owner from all_sdo_geom_metadata " +
								" minus " +
								" select table_name, column_name, table_owner from all_sdo_topo_metadata" +
								") order by table_name";
			    	}
			    	else {
			    		query = "select distinct table_name, owner from all_sdo_geom_metadata order by table_name";
			    	}
				    log.finest("Query to load geometry metadata:\n" + query);
				    st = conn.prepareStatement(query);
				    st.setFetchSize(100);
					rs = st.executeQuery();
			    }
			    else {
			    	if (is10gOrAfter && this.isTopologyViewPresent) {
					    // The first half returns the user's own tables. The second half replaces
					    // every other owner's table name with the literal 'DUMMY.VALUE', so after
					    // the outer DISTINCT each other owner yields a single row that only
					    // registers that owner. For user SCOTT with MDSYS owning PARKS and LAKES,
					    // the rows are (ROADS, SCOTT) and (DUMMY.VALUE, MDSYS).
					    query = "select distinct table_name, owner from " +
								"((select table_name, column_name, owner from all_sdo_geom_metadata where owner = :1" +
								" minus " +
								" select table_name, column_name, table_owner from all_sdo_topo_metadata where table_owner = :2" +
								") union all " +
								"(select 'DUMMY.VALUE' table_name, column_name, owner from " +
								" (select table_name, column_name, owner from all_sdo_geom_metadata where owner <> :3" +
								" minus " +
								" select table_name, column_name, table_owner from all_sdo_topo_metadata where table_owner <> :4" +
								"))) order by table_name";
					    st = conn.prepareStatement(query);
						// All four placeholders take the same upper-cased user name, because
						// owners in the metadata views are compared in upper case.
						st.setString(1, user.toUpperCase());
						st.setString(2, user.toUpperCase());
						st.setString(3, user.toUpperCase());
						st.setString(4, user.toUpperCase());
			    	}
			    	else {
					    // Same own-tables-plus-placeholder-owner shape as above, without the
					    // topology subtraction.
					    query = "select distinct table_name, owner from all_sdo_geom_metadata  where owner = :1 " +
								" union all " +
								"select distinct 'DUMMY.VALUE', owner from all_sdo_geom_metadata  where owner <> :2 " +
								" order by table_name";
					    st = conn.prepareStatement(query);
						st.setString(1, user.toUpperCase());
						st.setString(2, user.toUpperCase());
			    	}
				    log.finest("Query to load geometry metadata:\n" + query);
				    st.setFetchSize(100);
					rs = st.executeQuery();
			    }

		   		// Each row goes to exactly one place: the user's own table as a bare name, another
		   		// owner's table as OWNER.TABLE when allUsers is true, or otherwise only a false
		   		// flag for that owner.
		   		while (rs.next()) {
		   			String tbName = rs.getString(1);
		   			// Table names ending in _LT are skipped entirely in this category.
		   			if (tbName.endsWith("_LT")) continue;
		   			String owner = rs.getString(2);
		   			if (user.equalsIgnoreCase(owner))
		   				this.geomtableNames.add(tbName);
		   			else if (allUsers)
		   				userTables.add(owner + "." + tbName);
		   			else
		   				this.geomUserLoaded.put(owner.toUpperCase(), new Boolean(false));
		   		}

		   		// Own tables are sorted first and other owners' entries are appended after them,
		   		// sorted separately; user SCOTT with rows (ROADS, SCOTT), (CITIES, SCOTT), (PARKS,
		   		// MDSYS) under allUsers gives [CITIES, ROADS, MDSYS.PARKS].
		   		if (this.geomtableNames.size() > 0) {
		   			Collections.sort(this.geomtableNames);
		   		}
		   		if (userTables.size() > 0) {
		   			Collections.sort(userTables);
		   			for (int i = 0; i < userTables.size(); i++) {
		   				this.geomtableNames.add(userTables.get(i));
		   			}
		   		}
		   		// The connecting user is flagged loaded even when it owns no geometry tables, so
		   		// loadUserGeometryTables for that user then returns null.
		   		this.geomUserLoaded.put(user.toUpperCase(), new Boolean(true));
			    // Closed here because rs and st are reassigned by the next query, and the finally
			    // block only sees the last pair.
			    rs.close();
		   		st.close();
	        }
	        else{
			    // user_sdo_geom_metadata lists only the connecting user's tables, so names are
			    // stored bare and no other owners are registered.
			    query = "select table_name from user_sdo_geom_metadata order by table_name";
			    log.finest("Query to load geometry metadata:\n" + query);
			    st = conn.prepareStatement(query);
			    st.setFetchSize(100);
				rs = st.executeQuery();
		   		while (rs.next()) {
		   			String tbName = rs.getString(1);
		   			this.geomtableNames.add(tbName);
		   		}
		   		if (this.geomtableNames.size() > 0) {
		   			Collections.sort(this.geomtableNames);
		   		}
		   		this.geomUserLoaded.put(user.toUpperCase(), new Boolean(true));
			    rs.close();
		   		st.close();
	        }


		   	// load other metadata if db is oracle
			if (!isOracleDB) return true;


			// Georaster and topology are read only for 10g or later, and each only when its
			// metadata view was detected above.
			if (is10gOrAfter) {
				userTables.clear();
				if (isGeorasterViewPresent) {
				    if (allUsers) {
				    	query = "select distinct table_name, owner from all_sdo_geor_sysdata order by table_name";
					    st = conn.prepareStatement(query);
				    }
				    else {
					    // Own georaster tables plus one DUMMY.VALUE row per other owner, as in the
					    // geometry query.
					    query = "select distinct table_name, owner from all_sdo_geor_sysdata  where owner = :1 " +
								" union all " +
								"select distinct 'DUMMY.VALUE', owner from all_sdo_geor_sysdata  where owner <> :2" +
								" order by table_name";
					    st = conn.prepareStatement(query);
						st.setString(1, user.toUpperCase());
						st.setString(2, user.toUpperCase());
				    }
				    log.finest("Query to load georaster metadata:\n" + query);
				    st.setFetchSize(100);
					rs = st.executeQuery();
			   		while (rs.next()) {
			   			String tbName = rs.getString(1);
			   			if (tbName.endsWith("_LT")) continue;
			   			String owner = rs.getString(2);
			   			if (user.equalsIgnoreCase(owner))
			   				this.geortableNames.add(tbName);
			   			else if (allUsers)
			   				userTables.add(owner + "." + tbName);
		   				else
		   					this.georUserLoaded.put(owner.toUpperCase(), new Boolean(false));
			   		}
			   		if (this.geortableNames.size() > 0) {
			   			Collections.sort(this.geortableNames);
			   		}
			   		if (userTables.size() > 0) {
			   			Collections.sort(userTables);
			   			for (int i = 0; i < userTables.size(); i++) {
			   				this.geortableNames.add(userTables.get(i));
			   			}
			   		}
			   		this.georUserLoaded.put(user.toUpperCase(), new Boolean(true));
				    rs.close();
			   		st.close();
				}

				userTables.clear();
				if (isTopologyViewPresent) {
				    if (allUsers) {
				    	// Topology metadata names the owner column table_owner rather than owner.
				    	query = "select distinct table_name, table_owner from all_sdo_topo_metadata order by table_name";
					    st = conn.prepareStatement(query);
				    }
				    else {
					    // The placeholder half joins all_tables, so another owner is registered
					    // only if one of its topology tables also appears in all_tables.
					    query = "select table_name, table_owner from (" +
					    		"select distinct table_name, table_owner from all_sdo_topo_metadata " +
					    		" where table_owner = :1 " +
								" union all " +
								"select distinct 'DUMMY.VALUE', a.table_owner" +
								" from all_sdo_topo_metadata a, all_tables b " +
								" where a.table_owner <> :2 " +
								" and a.table_owner = b.owner" +
								" and a.table_name = b.table_name" +
					    		")  order by table_name";
					    st = conn.prepareStatement(query);
						st.setString(1, user.toUpperCase());
						st.setString(2, user.toUpperCase());
				    }
				    log.finest("Query to load topology metadata:\n" + query);
				    st.setFetchSize(100);
					rs = st.executeQuery();
					String topoTable, tb_schema;
			   		while (rs.next()) {
			   			topoTable = rs.getString(1);
			   			tb_schema = rs.getString(2);
			   			if (topoTable == null) continue;
			   			// In this category, topology names ending in _LT are kept with the suffix
			   			// removed instead of being skipped; ROADS_LT becomes ROADS.
			   			if (topoTable.endsWith("_LT")) {
			   				int idx = topoTable.lastIndexOf("_LT");
			   				topoTable = topoTable.substring(0, idx);
			   			}
			   			if (user.equalsIgnoreCase(tb_schema))
			   				this.topotableNames.add(topoTable);
			   			else if (allUsers)
			   				userTables.add(tb_schema + "." + topoTable);
		   				else
		   					this.topoUserLoaded.put(tb_schema.toUpperCase(), new Boolean(false));
			   		}
			   		if (this.topotableNames.size() > 0) {
			   			Collections.sort(this.topotableNames);
			   		}
			   		if (userTables.size() > 0) {
			   			Collections.sort(userTables);
			   			for (int i = 0; i < userTables.size(); i++) {
			   				this.topotableNames.add(userTables.get(i));
			   			}
			   		}
			   		this.topoUserLoaded.put(user.toUpperCase(), new Boolean(true));
				    rs.close();
			   		st.close();
				}
			}

			if (Util.is11gOrAfter(conn) || dbVersion.indexOf("10.2.0.3") > 0 ||
				dbVersion.indexOf("10.2.0.4") > 0) {
				userTables.clear();
			    if (allUsers) {
			    	query = "select distinct table_name, owner from all_annotation_text_metadata order by table_name";
				    st = conn.prepareStatement(query);
			    }
			    else {
				    query = "select distinct table_name, owner from all_annotation_text_metadata  where owner = :1 " +
							" union all " +
							"select distinct 'DUMMY.VALUE', owner from all_annotation_text_metadata  where owner <> :2" +
							" order by table_name";
				    st = conn.prepareStatement(query);
					st.setString(1, user.toUpperCase());
					st.setString(2, user.toUpperCase());
			    }
			    log.finest("Query to load annotation text metadata:\n" + query);
			    st.setFetchSize(100);
				rs = st.executeQuery();
		   		while (rs.next()) {
		   			String tbName = rs.getString(1);
		   			if (tbName.endsWith("_LT")) continue;
		   			String owner = rs.getString(2);
		   			if (user.equalsIgnoreCase(owner))
		   				this.annotableNames.add(tbName);
		   			else if (allUsers)
		   				userTables.add(owner + "." + tbName);
	   				else
	   					this.annoUserLoaded.put(owner.toUpperCase(), new Boolean(false));
		   		}
		   		if (this.annotableNames.size() > 0) {
		   			Collections.sort(this.annotableNames);
		   		}
		   		if (userTables.size() > 0) {
		   			Collections.sort(userTables);
		   			for (int i = 0; i < userTables.size(); i++) {
		   				this.annotableNames.add(userTables.get(i));
		   			}
		   		}
		   		// rs and st from this last query are left open here and closed by the finally
		   		// block.
		   		this.annoUserLoaded.put(user.toUpperCase(), new Boolean(true));
			}
		} catch (Exception e) {
			// Any failure returns false; the lists keep whatever was added before the failure, and
			// the view flags keep the values set above.
			return false;
		} finally {
			// Closes the last result set, statement and connection, ignoring close errors, on
			// every path including the early non-Oracle return.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception e) {}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {}
			}
		}
		return true;
	}

	/**
	 * Adds one owner's annotation tables to the cache. Returns null for a missing data source, a
	 * null name, or an owner already flagged true; an owner flagged false is queried. Entries are
	 * appended as OWNER.TABLE, or bare if the owner is the connecting user, and the owner's bare
	 * names are returned sorted, or null when none are found or the query fails.
	 */
	public String[] loadUserAnnotationTables(String username) {
		if (this.dataSource == null || username == null)
			return null;
		if (this.isAnnotationUserLoaded(username))
			return null;

	    Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		ArrayList<String> userTables = new ArrayList<String>();
		ArrayList<String> tables = new ArrayList<String>();
		try {
		    AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(this.dataSource);
		    String user =  adb.getUser();

		    conn = adb.getConnection();
            String dbVersion = Util.getDBVersion(conn);
            boolean is11gOrAfter = Util.is11gOrAfter(conn);
            String query = null;

            // Same version test as in load; when it fails no query runs, yet the owner is still
            // flagged loaded and null is returned.
            if (is11gOrAfter || dbVersion.indexOf("10.2.0.3") > 0 ||
        		dbVersion.indexOf("10.2.0.4") > 0) {
		    	query = "select distinct table_name, owner from all_annotation_text_metadata " +
						" where owner = :1 " +
						" order by table_name";
			    log.finest("Query to load annotation text metadata for user ["+username.toUpperCase() +"]:\n" + query);
			    st = conn.prepareStatement(query);
				st.setString(1, username.toUpperCase());
				st.setFetchSize(100);
				rs = st.executeQuery();
				String tb_Name, tb_schema;
		   		while (rs.next()) {
		   			tb_Name = rs.getString(1);
		   			tb_schema = rs.getString(2);
		   			if (tb_Name == null) continue;
		   			if (tb_Name.endsWith("_LT")) continue;
		   			if (user.equalsIgnoreCase(tb_schema))
		   				userTables.add(tb_Name);
		   			else
		   				userTables.add(tb_schema + "." + tb_Name);
		   			// tables collects bare names for the return value, while userTables holds the
		   			// form stored in the cache; the two are sorted separately below.
		   			tables.add(tb_Name);
		   		}
        	}
		   	if (userTables.size() > 0) {
		   		Collections.sort(userTables);
		   		Collections.sort(tables);
		   		for (int i = 0; i < userTables.size(); i++) {
		   			this.annotableNames.add(userTables.get(i));
		   		}
		   	}
	   		// Set even when nothing was found, so a repeat call returns null without querying; on
	   		// an exception the flag stays unset and a later call queries again.
	   		this.annoUserLoaded.put(username.toUpperCase(), new Boolean(true));
		} catch (Exception e) {
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception e) {}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {}
			}
		}
		if (tables.size() == 0){
			return null;
		}
		else{
			return tables.toArray(new String[tables.size()]);
		}
	}

	/**
	 * Same contract as loadUserAnnotationTables, for geometry tables.
	 */
	public String[] loadUserGeometryTables(String username) {
		if (this.dataSource == null || username == null)
			return null;
		if (this.isGeometryUserLoaded(username))
			return null;

	    Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		ArrayList<String> userTables = new ArrayList<String>();
		ArrayList<String> tables = new ArrayList<String>();
		try {
		    AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(this.dataSource);
		    String user =  adb.getUser();

		    conn = adb.getConnection();
		    String query = null;
	    	// Unlike load, the topology subtraction here depends only on the version, not on
	    	// whether the topology metadata view was detected.
	    	if (Util.is10gOrAfter(conn)) {
		    	query = "select distinct table_name, owner from " +
					    "(select table_name, column_name, owner from all_sdo_geom_metadata where owner = :1" +
						" minus " +
						" select table_name, column_name, table_owner from all_sdo_topo_metadata where table_owner = :2" +
						") order by table_name";

			    log.finest("Query to load geometry metadata for user ["+username.toUpperCase() +"]:\n" + query);
			    st = conn.prepareStatement(query);
				st.setString(1, username.toUpperCase());
				st.setString(2, username.toUpperCase());
	    	}
	    	else {
	    		query = "select distinct table_name, owner from all_sdo_geom_metadata " +
	    				" where owner = :1 " +
	    				" order by table_name";
			    log.finest("Query to load geometry metadata for user ["+username.toUpperCase() +"]:\n" + query);
			    st = conn.prepareStatement(query);
				st.setString(1, username.toUpperCase());
	    	}
		    st.setFetchSize(100);
			rs = st.executeQuery();
			String tb_Name, tb_schema;
	   		while (rs.next()) {
	   			tb_Name = rs.getString(1);
	   			tb_schema = rs.getString(2);
	   			if (tb_Name == null) continue;
	   			if (tb_Name.endsWith("_LT")) continue;
	   			if (user.equalsIgnoreCase(tb_schema))
	   				userTables.add(tb_Name);
	   			else
	   				userTables.add(tb_schema + "." + tb_Name);
	   			tables.add(tb_Name);
	   		}
		   	if (userTables.size() > 0) {
		   		Collections.sort(userTables);
		   		Collections.sort(tables);
		   		for (int i = 0; i < userTables.size(); i++) {
		   			// Entries go after whatever the list already holds, and the list is not
		   			// re-sorted as a whole; [CITIES, ROADS] followed by loading MDSYS and then
		   			// ALICE gives [CITIES, ROADS, MDSYS.PARKS, ALICE.LAKES].
		   			this.geomtableNames.add(userTables.get(i));
		   		}
		   	}
	   		this.geomUserLoaded.put(username.toUpperCase(), new Boolean(true));
		} catch (Exception e) {
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception e) {}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {}
			}
		}
		if (tables.size() == 0){
			return null;
		}
		else{
			return tables.toArray(new String[tables.size()]);
		}
	}

	/**
	 * Same contract as loadUserAnnotationTables, for georaster tables; before 10g no query runs,
	 * the owner is still flagged loaded and null is returned.
	 */
	public String[] loadUserGeoRasterTables(String username) {
		if (this.dataSource == null || username == null)
			return null;
		if (this.isGeoRasterUserLoaded(username))
			return null;

	    Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		ArrayList<String> userTables = new ArrayList<String>();
		ArrayList<String> tables = new ArrayList<String>();
		try {
		    AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(this.dataSource);
		    String user =  adb.getUser();

		    conn = adb.getConnection();
		    String query = null;
	    	if (Util.is10gOrAfter(conn)) {
		    	query = "select distinct table_name, owner from all_sdo_geor_sysdata " +
						" where owner = :1 " +
						" order by table_name";
			    log.finest("Query to load georaster metadata for user ["+username.toUpperCase() +"]:\n" + query);
			    st = conn.prepareStatement(query);
				st.setString(1, username.toUpperCase());
			    st.setFetchSize(100);
				rs = st.executeQuery();
				String tb_Name, tb_schema;
		   		while (rs.next()) {
		   			tb_Name = rs.getString(1);
		   			tb_schema = rs.getString(2);
		   			if (tb_Name == null) continue;
		   			if (tb_Name.endsWith("_LT")) continue;
		   			if (user.equalsIgnoreCase(tb_schema))
		   				userTables.add(tb_Name);
		   			else
		   				userTables.add(tb_schema + "." + tb_Name);
		   			tables.add(tb_Name);
		   		}
	    	}
		   	if (userTables.size() > 0) {
		   		Collections.sort(userTables);
		   		Collections.sort(tables);
		   		for (int i = 0; i < userTables.size(); i++) {
		   			this.geortableNames.add(userTables.get(i));
		   		}
		   	}
	   		this.georUserLoaded.put(username.toUpperCase(), new Boolean(true));
		} catch (Exception e) {
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception e) {}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {}
			}
		}
		if (tables.size() == 0){
			return null;
		}
		else{
			return tables.toArray(new String[tables.size()]);
		}
	}

	/**
	 * Same contract as loadUserAnnotationTables, for topology tables, reading only tables that
	 * also appear in all_tables.
	 */
	public String[] loadUserTopologyTables(String username) {
		if (this.dataSource == null || username == null)
			return null;
		if (this.isTopologyUserLoaded(username))
			return null;

	    Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		ArrayList<String> userTables = new ArrayList<String>();
		ArrayList<String> tables = new ArrayList<String>();
		try {
		    AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(this.dataSource);
		    String user =  adb.getUser();

		    conn = adb.getConnection();
		    String query = null;
	    	if (Util.is10gOrAfter(conn)) {
		    	query = "select table_name, table_owner from " +
					    "(select distinct a.table_name, a.table_owner from all_sdo_topo_metadata a, all_tables b" +
					    " where a.table_owner = :1 " +
					    " and a.table_owner = b.owner" +
					    " and a.table_name = b.table_name" +
						") order by table_name";

			    log.finest("Query to load topology metadata for user ["+username.toUpperCase() +"]:\n" + query);
			    st = conn.prepareStatement(query);
				st.setString(1, username.toUpperCase());
			    st.setFetchSize(100);
				rs = st.executeQuery();
				String tb_Name, tb_schema;
		   		while (rs.next()) {
		   			tb_Name = rs.getString(1);
		   			tb_schema = rs.getString(2);
		   			if (tb_Name == null) continue;
		   			// A trailing _LT is stripped as in load, so ROADS_LT is both cached and
		   			// returned as ROADS.
		   			if (tb_Name.endsWith("_LT")) {
		   				int idx = tb_Name.lastIndexOf("_LT");
		   				tb_Name = tb_Name.substring(0, idx);
		   			}
		   			if (user.equalsIgnoreCase(tb_schema))
		   				userTables.add(tb_Name);
		   			else
		   				userTables.add(tb_schema + "." + tb_Name);
		   			tables.add(tb_Name);
		   		}
	    	}
		   	if (userTables.size() > 0) {
		   		Collections.sort(userTables);
		   		Collections.sort(tables);
		   		for (int i = 0; i < userTables.size(); i++) {
		   			this.topotableNames.add(userTables.get(i));
		   		}
		   	}
	   		this.topoUserLoaded.put(username.toUpperCase(), new Boolean(true));
		} catch (Exception e) {
			return null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception e) {}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {}
			}
		}
		if (tables.size() == 0){
			return null;
		}
		else{
			return tables.toArray(new String[tables.size()]);
		}
	}

	/**
	 * Appends without a duplicate check or re-sort; a null name is rejected with false.
	 */
	public boolean addAnnotationTable(String table) {
		if (table == null) return false;
		this.annotableNames.add(table);
		return true;
	}

	/**
	 * Same as addAnnotationTable, for the geometry list.
	 */
	public boolean addGeometryTable(String table) {
		if (table == null) return false;
		this.geomtableNames.add(table);
		return true;
	}

	/**
	 * Same as addAnnotationTable, for the georaster list.
	 */
	public boolean addGeoRasterTable(String table) {
		if (table == null) return false;
		this.geortableNames.add(table);
		return true;
	}

	/**
	 * Same as addAnnotationTable, for the topology list.
	 */
	public boolean addTopologyTable(String table) {
		if (table == null) return false;
		this.topotableNames.add(table);
		return true;
	}

	/**
	 * Exact, case-sensitive match on the stored form, so another owner's table must be given as
	 * OWNER.TABLE, for example MDSYS.PARKS.
	 */
	public boolean containsAnnotationTable(String table) {
		if (table == null) return false;
		return this.annotableNames.contains(table);
	}

	/**
	 * Same exact match against the geometry list.
	 */
	public boolean containsGeometryTable(String table) {
		if (table == null) return false;
		return this.geomtableNames.contains(table);
	}

	/**
	 * Same exact match against the georaster list.
	 */
	public boolean containsGeoRasterTable(String table) {
		if (table == null) return false;
		return this.geortableNames.contains(table);
	}

	/**
	 * Same exact match against the topology list.
	 */
	public boolean containsTopologyTable(String table) {
		if (table == null) return false;
		return this.topotableNames.contains(table);
	}

	/**
	 * Returns a new array in list order, own tables first, or null rather than an empty array.
	 */
	public String[] getAnnotationTables() {
		if (this.annotableNames.size() == 0) {
			return null;
		}
		else{
			return this.annotableNames.toArray(new String[this.annotableNames.size()]);
		}
	}

	/**
	 * Same as getAnnotationTables, for geometry.
	 */
	public String[] getGeometryTables() {
		if (this.geomtableNames.size() == 0) {
			return null;
		}
		else{
			return this.geomtableNames.toArray(new String[this.geomtableNames.size()]);
		}
	}

	/**
	 * Same as getAnnotationTables, for georaster.
	 */
	public String[] getGeoRasterTables() {
		if (this.geortableNames.size() == 0) {
			return null;
		}
		else{
			return this.geortableNames.toArray(new String[this.geortableNames.size()]);
		}
	}

	/**
	 * Same as getAnnotationTables, for topology.
	 */
	public String[] getTopologyTables() {
		if (this.topotableNames.size() == 0) {
			return null;
		}
		else{
			return this.topotableNames.toArray(new String[this.topotableNames.size()]);
		}
	}

	/**
	 * Concatenates the annotation, geometry, georaster and topology lists in that order without
	 * removing duplicates; returns null when all four are empty.
	 */
	public String[] getAllTables() {
		ArrayList<String> allTables = new ArrayList<String>();
		String[] atextTables = this.getAnnotationTables();
		if (atextTables != null) {
			for (int i = 0; i < atextTables.length; i++) {
				allTables.add(atextTables[i]);
			}
		}

		String[] geomTables = this.getGeometryTables();
		if (geomTables != null) {
			for (int i = 0; i < geomTables.length; i++) {
				allTables.add(geomTables[i]);
			}
		}

		String[] georTables = this.getGeoRasterTables();
		if (georTables != null) {
			for (int i = 0; i < georTables.length; i++) {
				allTables.add(georTables[i]);
			}
		}

		String[] topoTables = this.getTopologyTables();
		if (topoTables != null) {
			for (int i = 0; i < topoTables.length; i++) {
				allTables.add(topoTables[i]);
			}
		}

		if (allTables.size() == 0) {
			return null;
		}
		else{
			return allTables.toArray(new String[allTables.size()]);
		}
	}

	/**
	 * Reflects the last load on an Oracle database and stays false until such a load runs.
	 */
	public boolean isTopologyViewPresent() {
		return this.isTopologyViewPresent;
	}

	/**
	 * Reflects the last load on an Oracle database; georaster tables are loaded only when it is
	 * true.
	 */
	public boolean isGeorasterViewPresent() {
		return this.isGeorasterViewPresent;
	}

}
