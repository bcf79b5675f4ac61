package oracle.sdovis.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import oracle.mapviewer.share.SpatialColumnExtent;
import oracle.mapviewer.share.SpatialModelMetadata;
import oracle.mapviewer.share.SpatialTableMetadata;
import oracle.mapviewer.share.statistics.DBColumnStatistics;
import oracle.mapviewer.share.statistics.DBGeomColumnStatistics;
import oracle.mapviewer.share.statistics.DBTableStatistics;
import oracle.mapviewer.share.statistics.GeometryType;
import oracle.mapviewer.share.util.LogFactory;

public class JDBCUtil {
	final private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

	private static final String IDENTIFIER_PART = "(?:[\\p{L}][\\p{L}\\p{N}_$#]*|\"[^\"\\u0000]+\")";
	private static final Pattern IDENTIFIER = Pattern.compile(IDENTIFIER_PART + "(?:\\." + IDENTIFIER_PART + ")*");

	/**
	 * Returns the given (optionally dot-qualified) SQL identifier if it is a
	 * well-formed simple or double-quoted identifier.
	 */
	private static String sqlIdentifier(String name) {
		if (name == null || !IDENTIFIER.matcher(name).matches())
			throw new IllegalArgumentException("Invalid SQL identifier: " + name);
		return name;
	}

	public static SpatialModelMetadata[] getSpatialModelsMetadata(
			final Connection conn
	) throws Exception {
		if (conn == null) throw new Exception("Connection is null.");

		ArrayList<SpatialModelMetadata> modelMetadata = new ArrayList<SpatialModelMetadata>();

		// Network Models
		SpatialModelMetadata[] netMeta = getNetworkModelsMetadata(conn);
		if (netMeta != null && netMeta.length > 0) {
			for (int i=0; i<netMeta.length; i++)
				modelMetadata.add(netMeta[i]);
		}

		// Topology Models
		SpatialModelMetadata[] topoMeta = getTopologyModelsMetadata(conn);
		if (topoMeta != null && topoMeta.length > 0) {
			for (int i=0; i<topoMeta.length; i++)
				modelMetadata.add(topoMeta[i]);
		}

		if (modelMetadata.size() == 0) return null;
		return modelMetadata.toArray(new SpatialModelMetadata[modelMetadata.size()]);
	}

	/**
	 * Gets column names form the specified table.
	 * @param conn connection to the db
	 * @param tableName table name
	 * @return an arraylist of properties ("column" and "type") for each column
	 */
	public static ArrayList<Properties> getColumnNamesAndTypes(Connection conn, String tableName) throws Exception {
		PreparedStatement st= null;
		ResultSet rs = null;
		ArrayList<Properties> props = new ArrayList<Properties>();
		if (conn == null)
			throw new Exception("Connection is null.");
		if (tableName == null)
			throw new Exception("Table name is null.");
		ArrayList<String> columns = new ArrayList<String>();
		try {
			DatabaseMetaData dbmeta = conn.getMetaData();
			rs = dbmeta.getColumns(null, null, tableName.toUpperCase(), null);
			while(rs.next()) {
				String colname = rs.getString("COLUMN_NAME");
				String typename = rs.getString("TYPE_NAME");
				if (!columns.contains(colname.toUpperCase())) {
					Properties prop = new Properties();
					prop.put("column", colname);
					prop.put("type", typename);
					props.add(prop);
					columns.add(colname.toUpperCase());
				}
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null) try {rs.close();} catch(Exception ex1){}
			if (st != null) try {st.close();} catch(Exception ex1){}
		}
		return props;
	}

	/**
	 * Gets table row count.
	 * @param conn
	 * @param table
	 * @return row count
	 * @throws Exception
	 */
	public static int getTableRowCount(Connection conn, String table) throws Exception {
		PreparedStatement st= null;
		ResultSet rs = null;
		if (conn == null)
			throw new Exception("Connection is null.");
		if (table == null)
			throw new Exception("Table name is null.");
		String query = "select count(*) from " + sqlIdentifier(table);
		try {
			st = conn.prepareStatement(query);
			rs = st.executeQuery();
			if (!rs.next())
				return 0;
			return rs.getInt(1);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null) try {rs.close();} catch(Exception ex1){}
			if (st != null) try {st.close();} catch(Exception ex1){}
		}
	}

	/**
	 * Gets table statistics stored in the user_tab_statistics view
	 * together with the table's primary key columns.
	 * @param conn connection to database
	 * @param table table name
	 * @return DBTableStatistics
	 * @throws Exception
	 */
	public static DBTableStatistics getTableStatistics(Connection conn, String table) throws Exception {
		if (conn == null)
			throw new Exception("Connection is null.");
		if (table == null)
			throw new Exception("Table name is null.");
		PreparedStatement st= null;
		ResultSet rs = null;
		String query = "select num_rows, avg_row_len from user_tab_statistics where table_name = ?";
		DBTableStatistics stats = new DBTableStatistics();
		stats.setTableName(table);
		try {
			st = conn.prepareStatement(query);
			st.setString(1, table.toUpperCase());
			rs = st.executeQuery();
			if (rs.next()) {
				stats.setTableName(table.toUpperCase());
				stats.setNumRows(rs.getLong(1));
				stats.setAvgRowLength(rs.getLong(2));
			}
			String[] keys = getPrimaryKeyColumns(conn, table);
			if (keys != null && keys.length > 0) {
				String keysStr = keys[0];
				for (int i=1; i<keys.length; i++)
					keysStr = keysStr + "," + keys[i];
				stats.setKeyColumns(keysStr);
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null) try {rs.close();} catch(Exception ex1){}
			if (st != null) try {st.close();} catch(Exception ex1){}
		}
		return stats;
	}

	/**
	 * Gets simple columns' statistics from user_tab_col_statistics and user_tab_columns views.
	 * For VARCHAR2 columns with few distinct values the distinct values are also read.
	 * @param conn connection to database
	 * @param table table name
	 * @param columns names in the db
	 * @return list of column statistics
	 * @throws Exception
	 */
	public static ArrayList<DBColumnStatistics> getSimpleColumnsStatistics(Connection conn, String table, String[] columns) throws Exception {
		ArrayList<DBColumnStatistics> statistics = new ArrayList<DBColumnStatistics>();
        //get statistics for number columns
		ArrayList<DBColumnStatistics> numberProps = getColumnsStatistics(conn, table, true, columns);
		if (numberProps != null && numberProps.size() > 0) {
			for (int i=0; i<numberProps.size(); i++)
				statistics.add(numberProps.get(i));
		}

        //get statistics for non number columns
		ArrayList<DBColumnStatistics> notnumberProps = getColumnsStatistics(conn, table, false, columns);
		if (notnumberProps != null && notnumberProps.size() > 0) {
			for (int i=0; i<notnumberProps.size(); i++) {
				DBColumnStatistics cstats = notnumberProps.get(i);
				// if the column is string type and number of distinct values is less than 71
				// try to get values
				if (cstats.getNumDistinctValues() < 71 && "VARCHAR2".equalsIgnoreCase(cstats.getSqlDataType())) {
					ArrayList<String> distinctValues = getColumnDistinctValues(conn, table, cstats.getColumnName());
					if (distinctValues != null)
						cstats.setDistinctValues(distinctValues);
				}
				statistics.add(notnumberProps.get(i));
			}
		}
		return statistics;
	}


	private static ArrayList<DBColumnStatistics> getColumnsStatistics(Connection conn, String table, boolean numericColumns, String[] columns) throws Exception {
		if (conn == null)
			throw new Exception("Connection is null.");
		if (table == null)
			throw new Exception("Table name is null.");
		ArrayList<DBColumnStatistics> statistics = new ArrayList<DBColumnStatistics>();
		PreparedStatement st= null;
		ResultSet rs = null;
		String query = "select "+
				"a.column_name, a.num_distinct, ";
		if (numericColumns) {
			query += "utl_raw.cast_to_number(a.low_value), utl_raw.cast_to_number(a.high_value), ";
		} else
			query += "a.low_value, a.high_value, ";
		query += "a.num_nulls, a.avg_col_len, b.data_type from "+
				"user_tab_col_statistics a, user_tab_columns b "+
				"where ";
		if (numericColumns)
			query += "b.data_type = 'NUMBER' and ";
		else
			query += "b.data_type != 'NUMBER' and ";
		query = query +"a.column_name = b.column_name and a.table_name = b.table_name and a.table_name = ?";
		if (columns != null && columns.length > 0) {
			String colNames = "?";
			for (int i=1; i<columns.length; i++)
				colNames += ",?";
			query += " and a.column_name in (" + colNames + ")";
		}
		try {
			st = conn.prepareStatement(query);
			st.setString(1, table);
			if (columns != null) {
				for (int i=0; i<columns.length; i++)
					st.setString(i + 2, columns[i]);
			}
			rs = st.executeQuery();
			while (rs.next()) {
				DBColumnStatistics colStats = new DBColumnStatistics();
				colStats.setColumnName(rs.getString(1));
				colStats.setNumDistinctValues(rs.getLong(2));
				if (numericColumns) {
					colStats.setNumericColumn(true);
					colStats.setLowValue(rs.getString(3));
					colStats.setHighValue(rs.getString(4));
				} else {
					colStats.setNumericColumn(false);
					// low/high values are read as raw bytes and turned into strings
					byte[] val = rs.getBytes(3);
					if (val != null)
						colStats.setLowValue(new String(val));
					val = rs.getBytes(4);
					if (val != null)
						colStats.setHighValue(new String(val));
				}
				colStats.setNumNullValues(rs.getLong(5));
				colStats.setAverageColumnLength(rs.getLong(6));
				colStats.setSqlDataType(rs.getString(7));
				colStats.setTableName(table);
				statistics.add(colStats);
			}
		} catch (Exception ex) {
			log.log(Level.WARNING, "Cannot get column statistics.", ex);
			throw ex;
		} finally {
			if (rs != null) try {rs.close();} catch(Exception ex1){}
			if (st != null) try {st.close();} catch(Exception ex1){}
		}
		return statistics;
	}

	public static ArrayList<String> getColumnDistinctValues(Connection conn, String table, String column) throws Exception {
		if (conn == null)
			throw new Exception("Connection is null.");
		if (table == null)
			throw new Exception("Table name is null.");
		if (column == null)
			throw new Exception("Column name is null.");
		ResultSet rs = null;
		PreparedStatement st = null;
		ArrayList<String> values = new ArrayList<String>();
		String query = "select distinct " + sqlIdentifier(column) + " from " + sqlIdentifier(table);
		try {
			st = conn.prepareStatement(query);
			rs = st.executeQuery();
			while (rs.next()) {
				String value = rs.getString(1);
				if (value != null)
					values.add(value);
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null) try {rs.close();} catch(Exception ex1){}
			if (st != null) try {st.close();} catch(Exception ex1){}
		}
		if (values.size() == 0)
			return null;
		Collections.sort(values);

		return values;
	}



	public static List<DBGeomColumnStatistics> getGeometryColumnsStatistics(Connection conn, String table, String[] geomColumns, int sampleRows) throws Exception {
		if (conn == null)
			throw new Exception("Connection is null.");
		if (table == null)
			throw new Exception("Table name is null.");
		List<DBGeomColumnStatistics> statistics = new ArrayList<DBGeomColumnStatistics>();
		String[] colNames = null;
		if (geomColumns != null && geomColumns.length > 0)
			// geom columns which are provided
			colNames = geomColumns;
		else {
			// all geom columns in the specified table
			colNames = getGeometryColumns(conn, table);
			if (colNames == null || colNames.length == 0)
				return statistics;
		}

		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			for (int i = 0; i < colNames.length; i++) {
				String geomCol = colNames[i];
				//skip nested geometry column.
				if (geomCol.indexOf(".") > -1)
					continue;

				int dim = getGeometryColumnDimension(conn, table, geomCol);
				String query = "select avg(sdo_util.getNumVertices("+sqlIdentifier(geomCol)+")) from " + sqlIdentifier(table) + " sample(10)";
				if (sampleRows > 0)
					query = "select avg(sdo_util.getNumVertices("+sqlIdentifier(geomCol)+")) from " + sqlIdentifier(table) + " sample(" + sampleRows + ")";

				st = conn.prepareStatement(query);
				rs = st.executeQuery();
				if (rs.next()) {
					DBGeomColumnStatistics colStats = new DBGeomColumnStatistics();
					colStats.setNumericColumn(false);
					colStats.setColumnName(geomCol);
					colStats.setDimension(dim);
					colStats.setAvgGeometryVertexCount(rs.getLong(1));
					colStats.setSqlDataType("SDO_GEOMETRY");
					colStats.setTableName(table);

					// get extent
					try {
						SpatialColumnExtent scExtent = getSpatialColumnExtent(conn, null, table, geomCol, SpatialTableMetadata.GEOMETRY_TYPE);
						if (scExtent != null) {
							colStats.setBounds(scExtent.getExtent());
							//convert extent to lon/lat
							boolean isGeodeticSRID = isGeodeticSRID(conn, scExtent.getSRID());
							if (isGeodeticSRID)
								colStats.setBoundsLongLat(scExtent.getExtent());
							else {
								double[] lonlatBounds = Util.convertMBR(scExtent.getExtent(), scExtent.getSRID(), 8307, conn);
								colStats.setBoundsLongLat(lonlatBounds);
							}
						}
					} catch (Exception ex) {
						log.log(Level.WARNING, "Unable to get spatial extent for table [" + table + "] and geometry column: [" + geomCol + "]");
					}

					statistics.add(colStats);
				}
				// release this column's statement before the next one is prepared
				rs.close();
				rs = null;
				st.close();
				st = null;
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null) try {rs.close();} catch(Exception ex1){}
			if (st != null) try {st.close();} catch(Exception ex1){}
		}

		// check and get sdo_metadata
		for (DBGeomColumnStatistics geomStats : statistics) {
			boolean sdoMetaFound = false;
			int[] sridHolder = new int[1];
			sdoMetaFound = checkGeometryMetadata(conn, table, geomStats.getColumnName(), sridHolder);
			geomStats.setSdoMetadataExists(sdoMetaFound);
			if (sdoMetaFound) {
				geomStats.setSrid(sridHolder[0]);
				String indexName = getGeometryIndexName(conn, table, geomStats.getColumnName());
				geomStats.setIndexName(indexName);
			}
			GeometryType geomType = getGeometryType(conn, table, geomStats.getColumnName());
			geomStats.setGeometryType(geomType);
		}

		return statistics;
	}


	public static GeometryType getGeometryType(Connection conn, String tableName, String geomColumn) {
		if (conn == null)
			throw new IllegalArgumentException("Connection is null.");
		if (tableName == null)
			throw new IllegalArgumentException("Table name is null.");
		if (geomColumn == null)
			throw new IllegalArgumentException("Geom column name is null.");

		PreparedStatement st= null;
		ResultSet rs = null;
		String querystr = null;
		String owner = null;
		String tbName = tableName;
		GeometryType geomType = GeometryType.Unknown;
		try {
			String user = conn.getMetaData().getUserName();
			owner = user;
			int index = tableName.indexOf(".");
			if (index > -1) {
				owner = tableName.substring(0, index);
				tbName = tableName.substring(index + 1, tableName.length());
			}

			querystr =
					"select a." + sqlIdentifier(geomColumn) + ".sdo_gtype from " + sqlIdentifier(tableName)
					+ " a where rownum < 2";
			st = conn.prepareStatement(querystr);
			rs = st.executeQuery();
			int gtype = 0;
			if (rs.next()) {
				gtype = rs.getInt(1);
				geomType = sdoGType2GeometryType(gtype);
			}
		} catch (Exception ex) {
			log.log(Level.WARNING, "Unable to check geoemtry type using query: " + querystr + ".", ex);
		} finally {
			if (rs != null) try {rs.close();} catch(Exception ex1){}
			if (st != null) try {st.close();} catch(Exception ex1){}
		}

		return geomType;
	}

	public static GeometryType sdoGType2GeometryType(int gtype) {
		int g = gtype % 10;
		switch(g) {
		case 1:
			return GeometryType.Point;
		case 2:
			return GeometryType.LineString;
		case 3:
			return GeometryType.Polygon;
		case 5:
			return GeometryType.MultiPoint;
		case 6:
			return GeometryType.MultiLineString;
		case 7:
			return GeometryType.MultiPolygon;
			default:
				return GeometryType.Polygon;
		}
	}

	public static int getGeometryColumnDimension(Connection conn, String table, String geomColumn) throws Exception {
		if (conn == null)
			throw new IllegalArgumentException("Connection is null.");
		if (table == null)
			throw new IllegalArgumentException("Table name is null.");
		if (geomColumn == null)
			throw new IllegalArgumentException("Geom column name is null.");
		PreparedStatement st= null;
		ResultSet rs = null;
		String query = "select sdo_geometry.get_dims(" + sqlIdentifier(geomColumn) + ") from " + sqlIdentifier(table) + "  where rownum < ?";
		try {
			st = conn.prepareStatement(query);
			st.setInt(1, 2);
			rs = st.executeQuery();
			if (rs.next())
				return rs.getInt(1);
			else
				return 2;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null) try {rs.close();} catch(Exception ex1){}
			if (st != null) try {st.close();} catch(Exception ex1){}
		}
	}

	public static boolean checkGeometryMetadata(Connection conn, String table, String geomColumn, int[] srid) throws Exception {
		if (conn == null)
			throw new IllegalArgumentException("Connection is null.");
		if (table == null)
			throw new IllegalArgumentException("Table name is null.");
		if (geomColumn == null)
			throw new IllegalArgumentException("Geom column name is null.");
		PreparedStatement st= null;
		ResultSet rs = null;
		String query = "select srid from user_sdo_geom_metadata where table_name=? and column_name=?";
		boolean res = false;
		try {
			st = conn.prepareStatement(query);
			st.setString(1, table);
			st.setString(2, geomColumn);
			rs = st.executeQuery();
			if (rs.next()) {
				res = true;
				srid[0] = rs.getInt(1);
			} else
				res = false;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null) try {rs.close();} catch(Exception ex1){}
			if (st != null) try {st.close();} catch(Exception ex1){}
		}
		return res;
	}


	/**
	 * Gets spatial index name for specified geometry columnas.
	 * @param conn
	 * @param tableName table name
	 * @param geomColumn geom column name
	 * @return index name if exists; null otherwise
	 */
	public static String getGeometryIndexName(Connection conn, String tableName, String geomColumn) throws Exception {
		if (conn == null)
			throw new IllegalArgumentException("Connection is null.");
		if (tableName == null)
			throw new IllegalArgumentException("Table name is null.");
		if (geomColumn == null)
			throw new IllegalArgumentException("Geom column name is null.");

		String indexName = null;
		PreparedStatement st= null;
		ResultSet rs = null;
		String querystr = null;
		String owner = null;
		String tbName = tableName;
		try {
			String user = conn.getMetaData().getUserName();
			owner = user;
			int index = tableName.indexOf(".");
			if (index > -1) {
				owner = tableName.substring(0, index);
				tbName = tableName.substring(index + 1, tableName.length());
			}
			querystr =
					"select index_name from all_sdo_index_info where table_name = :1 and column_name = :2 and table_owner = :3";
			st = conn.prepareStatement(querystr);
			st.setString(1, tbName.toUpperCase());
			st.setString(2, geomColumn.toUpperCase());
			st.setString(3, owner.toUpperCase());
			rs = st.executeQuery();
			if (rs.next())
				indexName = rs.getString(1);
		} catch (Exception ex) {
			log.warning(querystr + "\n" + ex.getMessage());
			indexName = null;
			throw ex;
		} finally {
			if (rs != null) try {rs.close();} catch(Exception ex1){}
			if (st != null) try {st.close();} catch(Exception ex1){}
		}

		return indexName;
	}

	public static void generateTableStatistics(Connection conn, String table) throws Exception {
		if (conn == null)
			throw new IllegalArgumentException("Connection is null.");
		if (table == null)
			throw new IllegalArgumentException("Table name is null.");
		CallableStatement callstmt = null;
		try {
			DatabaseMetaData meta = conn.getMetaData();
			String user = meta.getUserName();
			String callStr = "declare\n" +
					"begin\n" +
					"dbms_stats.gather_table_stats(?,?);\n" +
					"end;\n";
			callstmt = conn.prepareCall(callStr);
			callstmt.setString(1, user);
			callstmt.setString(2, table);
			callstmt.execute();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (callstmt != null) try {callstmt.close();} catch(Exception ex1){}
		}
	}

	public static boolean hasTableColumnStatistics(Connection conn, String table) throws Exception {
		if (conn == null)
			throw new IllegalArgumentException("Connection is null.");
		if (table == null)
			throw new IllegalArgumentException("Table name is null.");
		PreparedStatement st= null;
		ResultSet rs = null;
		String query = "select table_name, column_name from user_tab_col_statistics where table_name = ?";
		try {
			st = conn.prepareStatement(query);
			st.setString(1, table.toUpperCase());
			rs = st.executeQuery();
			if (rs.next())
				return true;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (rs != null) try {rs.close();} catch(Exception ex1){}
			if (st != null) try {st.close();} catch(Exception ex1){}
		}
		return false;
	}
}
