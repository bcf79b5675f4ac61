package oracle.mapviewer.builder.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.JDBCUtil;

public class Methods {
	private static final Logger log = LogFactory
			.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	
	public static Hashtable<String, String> getNonComplexAttributesAndTypes(
			String dataSource, String tableName) {
		if ((dataSource == null) || (tableName == null)) {
			return null;
		}
		Hashtable<String, String> columns = new Hashtable<String, String>();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			querystr = "select * from " + tableName + " where rownum < 1";
			st = conn.prepareStatement(querystr);
			rs = st.executeQuery();
			ResultSetMetaData rsmeta = rs.getMetaData();
			int colCnt = rsmeta.getColumnCount();
			String dbName = oracle.sdovis.util.Util.getDBName(conn);
			for (int i = 1; i <= colCnt; i++) {
				int type = rsmeta.getColumnType(i);
				String typename = rsmeta.getColumnTypeName(i);
				String colname = rsmeta.getColumnName(i);
				int precision = rsmeta.getPrecision(i);
				if (!(JDBCUtil.isComplexAttribute(type, dbName)) && 
					(type != Types.STRUCT)) {
					if (precision != 0) {
						typename += "(" + precision + ")";
					}
					columns.put(colname, typename);
				}
			}
		} catch (Exception ex) {
			flushError(querystr, ex);
			columns.clear();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (columns.size() == 0) {
			return null;
		}
		return columns;
	}

	public static Hashtable getTableAndColumnFromGeometryMetadata(
			String dataSource) {
		if (dataSource == null) {
			return null;
		}
		Hashtable columns = new Hashtable();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			boolean isNetworkMetadataViewPresent = oracle.sdovis.util.Util
					.isNetworkMetadataViewPresent(conn);
			boolean isTopologyMetadataViewPresent = oracle.sdovis.util.Util
					.isTopologyMetadataViewPresent(conn);
			if ((!(oracle.sdovis.util.Util.is10gOrAfter(conn)))
					|| ((!(isNetworkMetadataViewPresent))
							&& (!(isTopologyMetadataViewPresent)))) {
				querystr = "select distinct table_name, column_name from user_sdo_geom_metadata order by table_name";
			} else if ((isNetworkMetadataViewPresent)
					&& (isTopologyMetadataViewPresent)) {
				querystr = "select distinct table_name, column_name from \n"
						+ "(select table_name, column_name from user_sdo_geom_metadata minus  select table_name, column_name from user_sdo_topo_metadata)\n"
						+ " where table_name not in\n"
						+ "  (select link_table_name from user_sdo_network_metadata where link_table_name is not null\n"
						+ "   union all\n"
						+ "   select node_table_name from user_sdo_network_metadata where node_table_name is not null\n"
						+ "   union all\n"
						+ "   select lrs_table_name from user_sdo_network_metadata where lrs_table_name is not null)\n"
						+ " order by table_name";
			} else if (isNetworkMetadataViewPresent) {
				querystr = "select distinct table_name, column_name from \n"
						+ "(select table_name, column_name from user_sdo_geom_metadata) where table_name not in\n"
						+ "  (select link_table_name from user_sdo_network_metadata where link_table_name is not null\n"
						+ "   union all\n"
						+ "   select node_table_name from user_sdo_network_metadata where node_table_name is not null\n"
						+ "   union all\n"
						+ "   select lrs_table_name from user_sdo_network_metadata where lrs_table_name is not null)\n"
						+ " order by table_name";
			} else {
				querystr = "select distinct table_name, column_name from \n"
						+ "(select table_name, column_name from user_sdo_geom_metadata minus  select table_name, column_name from user_sdo_topo_metadata)\n"
						+ " order by table_name";
			}

			st = conn.prepareStatement(querystr);
			rs = st.executeQuery();
			while (rs.next()) {
				String table = rs.getString(1);
				String column = rs.getString(2);
				columns.put(table.toUpperCase(), column.toUpperCase());
			}
		} catch (Exception ex) {
			flushError(querystr, ex);
			columns.clear();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (columns.size() == 0) {
			return null;
		}
		return columns;
	}

	public static boolean isVersionedTable(String dataSource, String owner,
			String table) {
		if ((dataSource == null) || (table == null)) {
			return false;
		}
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		String user = owner;

		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			if(user == null)
				user = adb.getUser();
			querystr = "select table_name from all_wm_versioned_tables where  owner = ? and table_name = ?";
			st = conn.prepareStatement(querystr);
			st.setString(1, user.toUpperCase());
			st.setString(2, table.toUpperCase());
			rs = st.executeQuery();
			if (rs.next()) {
				boolean versioned = true;
				return versioned;
			}
			return false;
		} catch (Exception ex) {
			flushError(querystr, ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		return false;
	}

	public static String[] getWorkspaceNames(String dataSource, String owner) {
		if (dataSource == null) {
			return null;
		}

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		ArrayList wspNames = new ArrayList();
		String querystr = null;
		String user = owner;

		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			if(user == null)
				user = adb.getUser();			
			querystr = "select workspace from all_workspaces where owner = ?";
			st = conn.prepareStatement(querystr);
			st.setString(1, user.toUpperCase());
			rs = st.executeQuery();
			while (rs.next()) {
				wspNames.add(rs.getString(1));
			}
		} catch (Exception ex) {
			flushError(querystr, ex);
			wspNames = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (wspNames == null) {
			return null;
		}
		if (wspNames.size() > 0) {
			Collections.sort(wspNames);
		}
		return (String[]) wspNames.toArray(new String[wspNames.size()]);
	}

	public static String[] getWorkspaceSavepoints(String dataSource,
			String owner, String workspace) {
		if ((dataSource == null) || (workspace == null)) {
			return null;
		}

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		ArrayList wspspNames = new ArrayList();
		String querystr = null;
		String user = owner;

		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			if(user == null)
				user = adb.getUser();			
			querystr = "select savepoint from all_workspaces_savepoints where owner = ? and workspace = ?";
			st = conn.prepareStatement(querystr);
			st.setString(1, user.toUpperCase());
			st.setString(2, workspace);
			rs = st.executeQuery();
			while (rs.next()) {
				wspspNames.add(rs.getString(1));
			}
		} catch (Exception ex) {
			flushError(querystr, ex);
			wspspNames = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (wspspNames == null) {
			return null;
		}
		if (wspspNames.size() > 0) {
			Collections.sort(wspspNames);
		}
		return (String[]) wspspNames.toArray(new String[wspspNames.size()]);
	}

	public static String[] getPrimaryKeyColumns(String dataSource,
			String table) {
		if ((dataSource == null) || (table == null)) {
			return null;
		}

		Connection conn = null;
		ResultSet rs = null;
		ArrayList pkNames = new ArrayList();

		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			DatabaseMetaData meta = conn.getMetaData();
			rs = meta.getPrimaryKeys(null, null, table);
			while (rs.next()) {
				pkNames.add(rs.getString(4));
			}
		} catch (Exception ex) {
			flushError(null, ex);
			pkNames.clear();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (pkNames.size() == 0) {
			return null;
		}
		if (pkNames.size() > 0) {
			Collections.sort(pkNames);
		}
		return (String[]) pkNames.toArray(new String[pkNames.size()]);
	}

	/** 
	 *  This method enables table versioning 
	 * */
	public static boolean enableVersioning(String dataSource , String table) {

		if (dataSource == null  ||  table == null) {
			log.warning("Data source and table names must be defined.");
			return false;
		}

		Connection conn = null;
		PreparedStatement pstmt = null;
		CallableStatement callstmt = null;
		// quotes are doubled so the name stays inside the PL/SQL string literal
		String callStr = "declare\n" +
		 "begin\n" + 
		 "dbms_wm.EnableVersioning('"+table.replace("'", "''")+"','VIEW_WO_OVERWRITE');\n" +
		 "end;\n";
		
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			callstmt = conn.prepareCall(callStr);
			callstmt.execute();
		} catch (Exception ex) {
			flushError(callStr, ex);
			return false;
		} finally {
			if (callstmt != null) {
				try {
					callstmt.close();
				} catch (Exception ex) {
					// to do nothing here
				}

			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
					// to do nothing here
				}
			}
		}
		return true;
	}
	
	/**
	 * This method creates a user-managed workspace with versioning mode
	 * "view_wo_overwrite".
	 * 
	 * @param dataSource
	 *            Name of the data source.
	 * @param workspace
	 *            String name of workspace.
	 */
	public static boolean createWorkspace(String dataSource, String workspace) {

		if (dataSource == null || workspace == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement pstmt = null;
		CallableStatement callstmt = null;
		// quotes are doubled so the name stays inside the PL/SQL string literal
		String callStr = "declare\n" +
        "begin\n" + 
        "dbms_wm.CreateWorkspace('"+workspace.replace("'", "''")+"','VIEW_WO_OVERWRITE');\n" +
        "end;\n";
		
		try {
		    AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			callstmt = conn.prepareCall(callStr);
			callstmt.execute();
		} catch (Exception ex) {
		    flushError(callStr, ex);
			return false;
		} finally {
			if (callstmt != null) {
				try {
					callstmt.close();
				} catch (Exception ex) {
					// to do nothing here
				}

			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
					// to do nothing here
				}
			}
		}
		return true;
	}
	
	/**
	 * This method determines whether or not a versioned table has any child
	 * workspaces modifying the table.
	 * 
	 * @param dataSource
	 *            Name of the data source.
	 * @param owner
	 *            Owner of table.
	 * @param table
	 *            Name of versioned table.
	 * @param parentWorkspace
	 *            Name of parent workspace.
	 * @return String[] array containing all child workspaces.
	 */
	public static String[] getChildWorkspaceNames(String dataSource,
			String owner, String table, String parentWorkspace) {
		if ((dataSource == null) || (table == null) || (parentWorkspace == null)) {
			return null;
		}

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		ArrayList wspNames = new ArrayList();
		String querystr = null;
		String user = owner;

		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			if(user == null)
				user = adb.getUser();			
			querystr = "select a.workspace from (select workspace from all_workspaces where owner = ? and parent_workspace = ? ) a, (select distinct(workspace), table_name from all_wm_modified_tables where workspace != ? and table_name = ? ) b where a.workspace = b.workspace";
			st = conn.prepareStatement(querystr);
			st.setString(1, user.toUpperCase());
			st.setString(2, parentWorkspace);
			st.setString(3, parentWorkspace);
			st.setString(4, user.toUpperCase() + "." + table.toUpperCase());
			rs = st.executeQuery();
			while (rs.next()) {
				wspNames.add(rs.getString(1));
			}
		} catch (Exception ex) {
			flushError(querystr, ex);
			wspNames = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		if (wspNames == null) {
			return null;
		}
		if (wspNames.size() > 0) {
			Collections.sort(wspNames);
		}
		return (String[]) wspNames.toArray(new String[wspNames.size()]);
	}
	
	
	/**
	 * This method creates an empty table as a copy of a pre-existing table. It
	 * is simply just ripped from the schema and not considered for geospatial
	 * elements.
	 * 
	 * @param dataSource
	 *            Name of the data source.
	 * @param newTable
	 *            Name of new table.
	 * @param templateTable
	 *            Name of old table.
	 */
	public static boolean createTable(String dataSource, String newTable,
			String templateTable) {

		if (dataSource == null || newTable == null || templateTable == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String createStmt = null;
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			createStmt = "create table " + newTable + " as select * from "
					+ templateTable + " where rownum < 1";
			st = conn.prepareStatement(createStmt);
			st.execute();
		} catch (Exception ex) {
			flushError(createStmt, ex);
			return false;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		return true;
	}

    /**
	 * This method creates an empty table with user defined columns, types and
	 * not null constraints.
	 * 
	 * @param dataSource
	 *            Name of the data source.
	 * @param table
	 *            Name of new table.
	 * @param columns
	 *            The set of column names for the table create statement.
	 * @param types
	 *            The set of column types for the table create statement.
	 * @param notNull
	 *            Boolean stating whether the column is not nullable.
	 * @param primaryKey
	 *            String listing which columns will be joined together to create 
	 *            composite primary key.
	 */
    public static boolean createTable(String dataSource, String table, 
        String[] columns, String[] types, boolean[] notNull, String primaryKey) {

		if (dataSource == null || table == null) {
			return false;
		}
		if (columns == null || columns.length == 0) {
			log.severe("Column names, types, and not null parameters must be defined.");
			return false;
		}
		if (types == null || types.length == 0) {
			log.severe("Column names, types, and not null parameters must be defined.");
			return false;
		}
		if (notNull == null || notNull.length == 0) {
			log.severe("Column names, types, and not null parameters must be defined.");
			return false;
		}
		if (columns.length != types.length  ||  columns.length != notNull.length) {
			log.severe("Column names, types, and not null parameters must have same size.");
			return false;
		}
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String createTable = null;
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
            createTable = "create table " + table + "(\n";
            for(int i=0; i<columns.length; i++) {
                if (i > 0) {
                    // append a comma after every column declaration but the last one
                    createTable += ",\n";
                }
                createTable += columns[i] + " " + types[i];
                if (notNull[i]) {
                    createTable += " NOT NULL";
                }
            }
            if (primaryKey != null) {
                createTable += ",\n PRIMARY KEY (" + primaryKey + ")\n)";
            } else {
                createTable += "\n)";
            }
			st = conn.prepareStatement(createTable);
			st.execute();
		} catch (Exception ex) {
			flushError(createTable, ex);
			return false;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		return true;
	}
	
	/**
	 * This method creates a geometry metadata row in
	 * user_sdo_geom_metadata, copied from the template table's metadata.
	 * 
	 * @param dataSource
	 *            Name of the data source.
	 * @param newTable
	 *            Name of new table.
	 * @param templateTable
	 *            Name of old table.
	 * @param templateGeomColumn
	 *            Name of geometry enabled column from old table .
	 */
	public static boolean createGeometryMetadata(String dataSource,
			String newTable, String templateTable, String templateGeomColumn) {

		if (dataSource == null || newTable == null || templateTable == null ||
				templateGeomColumn == null) {
			log.severe("Data source, new table, template table, and template geometry column must be defined.");
			return false;
		}

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String createMeta = null;
		try {
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
					.get(dataSource);
			conn = adb.getConnection();
			// quotes are doubled so the name stays inside the SQL string literal
			createMeta = "insert into user_sdo_geom_metadata select '"
					+ newTable.toUpperCase().replace("'", "''")
					+ "', column_name, diminfo,srid from  "
					+ "user_sdo_geom_metadata where table_name = :1 and  column_name = :2";
			st = conn.prepareStatement(createMeta);
			st.setString(1, templateTable.toUpperCase());
			st.setString(2, templateGeomColumn.toUpperCase());
			st.execute();
		} catch (Exception ex) {
			log.info("SQL: " + createMeta +
					"\nTemplate Table: " + templateTable.toUpperCase() +
					"\nTemplate Column: " + templateGeomColumn.toUpperCase());
			log.severe("Exception: " + ex.getMessage());
			return false;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		return true;
	}

}
