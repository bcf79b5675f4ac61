package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.util.EsapiUtil;

public class Methods {

	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	/**
	 * Detects whether the passed column can be used as a primary key column.
	 * 
	 * @param dataSource
	 * @param table
	 * @param column
	 * @return true if the column has as many distinct values as the table has rows
	 */
	public static boolean isColumnValidAsPrimaryKey(final String dataSource, final String table, final String column) {
		if (dataSource == null || table == null || column == null)
			return false;
		boolean valid = false;
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String query = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			query = "SELECT count(*) FROM " + table;
			query = EsapiUtil.canonicalize(query, true);
			st = conn.prepareStatement(query);
			rs = st.executeQuery();
			if (rs.next()) {
				final long size = rs.getLong(1);
				rs.close();
				st.close();
				query = "select count(*) from (select distinct " + column + " from " + table + ")";
				st = conn.prepareStatement(query);
				rs = st.executeQuery();
				if (rs.next()) {
					final long count = rs.getLong(1);
					if (size == count) {
						valid = true;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (final Exception ex) {
			flushError(query, ex);
			return false;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return valid;
	}

	/**
	 * This method inserts the style name and style into the MapViewer IN memory
	 * style cache.
	 * 
	 * @param dataSrc
	 * @param name
	 * @param style
	 */
	public static void insertStyleIntoCache(final String dataSrc, final String name, final Style style) {
		final DataSourceI ds = DSManager.get(dataSrc);
		final StyleCache sc = ds.getStyleCache();
		sc.put(name, style);
	}

	/**
	 * Gets theme buckets by user specified number of buckets and uses equal
	 * interval for the partition.
	 * 
	 * @param dataSrc
	 * @param tableName
	 * @param column
	 * @param numParts
	 * @return the bucket ranges, or null on invalid input or error
	 */
	public static String[] getBucketsByEqualIntervals(final String dataSrc, final String tableName, final String column, final int numParts) {
		if (dataSrc == null || tableName == null || column == null)
			return null;
		if (numParts < 1)
			return null;

		final String[] buckets = new String[numParts];
		String query = null;
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
			conn = adb.getConnection();
			query = "select min(" + column + ") minv, max(" + column + ") maxv from " + tableName;
			query = EsapiUtil.canonicalize(query, true);
			st = conn.prepareStatement(query);
			rs = st.executeQuery();
			if (rs.next()) {
				final double min = rs.getDouble(1);
				final double max = rs.getDouble(2);
				final double slice = (max - min) / numParts;

				for (int i = 0; i < numParts; i++) {
					final double start = min + i * slice;
					final double end = min + (i + 1) * slice;
					buckets[i] = String.valueOf(start) + " ~ " + String.valueOf(end);
				}
			}
		} catch (final Exception ex) {
			flushError(query, ex);
			return null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return buckets;
	}

	/**
	 * Gets buckets using quantiles.
	 * 
	 * @param dataSrc
	 * @param tableName
	 * @param column
	 * @param numParts
	 * @return the bucket ranges, or null on invalid input or error
	 */
	public static String[] getBucketsByQuantiles(final String dataSrc, final String tableName, final String column, final int numParts) {
		if (dataSrc == null || tableName == null || column == null)
			return null;
		if (numParts < 1)
			return null;

		final String[] buckets = new String[numParts];
		final Vector values = new Vector(10);
		String query = null;
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
			conn = adb.getConnection();
			query = "select " + column + " from " + tableName + " order by " + column;
			st = conn.prepareStatement(query);
			rs = st.executeQuery();
			while (rs.next()) {
				final Double value = new Double(rs.getDouble(1));
				values.add(value);
			}

			final int size = values.size();
			final double step = (double) size / numParts;
			int n = 0;
			int it = 0;
			while (it < size - 1) {
				final double start = ((Double) values.get(it)).doubleValue();
				n++;
				final int p = (int) (step * n + 0.5);
				it = p - 1;
				double end = 0;
				if (it < size - 1)
					end = ((Double) values.get(it)).doubleValue();
				else
					end = ((Double) values.get(size - 1)).doubleValue();
				buckets[n - 1] = String.valueOf(start) + " ~ " + String.valueOf(end);
			}
		} catch (final Exception ex) {
			flushError(query, ex);
			return null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return buckets;

	}

	/**
	 * Gets theme buckets using standard deviations.
	 * 
	 * @param dataSrc
	 * @param tableName
	 * @param column
	 * @param stdVar
	 * @return always null
	 */
	public static String[] getBucketsByStandardDeviation(final String dataSrc, final String tableName, final String column, final double stdVar) {
		if (dataSrc == null || tableName == null || column == null)
			return null;

		final Vector values = new Vector(10);
		final String query = "select " + column + " from " + tableName + " order by " + column;

		return null;
	}

	/**
	 * Checks if the table name provided exists in the schema. If
	 * it exists, true is returned; false otherwise.
	 * 
	 * @param dataSource
	 *          data source name
	 * @param tableName
	 *          table name
	 * @return true if it exists, false otherwise
	 */
	public static boolean tableExists(final String dataSource, final String tableName) {
		if (dataSource == null || tableName == null)
			return false;

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();

			final String dbName = conn.getMetaData().getDatabaseProductName();
			if (dbName.toUpperCase().indexOf("ORACLE") > -1) {
				querystr = "select table_name from tabs where table_name = :1";
				st = conn.prepareStatement(querystr);
				st.setString(1, tableName.toUpperCase());
				rs = st.executeQuery();
				if (rs.next())
					return true;
				else
					return false;
			} else {
				querystr = "select count(*) from " + tableName;
				st = conn.prepareStatement(querystr);
				rs = st.executeQuery();
				if (rs.next())
					return true;
				else
					return false;
			}
		} catch (final Exception ex) {
			flushError(querystr, ex);
			return false;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
	}

	/**
	 * Gets the spatial index information of the spatial table. If the table does
	 * not have any spatial index, it returns null; otherwise, it returns the index
	 * name.
	 * 
	 * @param dataSource
	 *          data source
	 * @param tableName
	 *          spatial table, optionally prefixed with its owner
	 * @param spatialColumn
	 *          spatial column
	 * @return index name or null
	 */
	public static String getSpatialIndex(final String dataSource, final String tableName, final String spatialColumn) {
		if (dataSource == null || tableName == null || spatialColumn == null)
			return null;
		String indexName = null;
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		String owner = null;
		String tbName = tableName;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			final String user = adb.getUser();
			owner = user;
			final int index = tableName.indexOf(".");
			if (index > -1) {
				owner = tableName.substring(0, index);
				tbName = tableName.substring(index + 1, tableName.length());
			}
			querystr = "select index_name from all_sdo_index_info where table_name = :1 and " + "column_name = :2 and table_owner = :3";
			st = conn.prepareStatement(querystr);
			st.setString(1, tbName.toUpperCase());
			st.setString(2, spatialColumn.toUpperCase());
			st.setString(3, owner.toUpperCase());
			rs = st.executeQuery();
			if (rs.next()) {
				indexName = rs.getString(1);
			}
		} catch (final Exception ex) {
			flushError(querystr, ex);
			indexName = null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return indexName;
	}

	/**
	 * Drops the spatial index.
	 * 
	 * @param dataSource
	 *          data source
	 * @param indexName
	 *          index name
	 * @return whether the index is dropped.
	 */
	public static boolean dropIndex(final String dataSource, final String indexName) {
		if (dataSource == null) {
			log.warning("Data source must be defined.");
			return false;
		}
		if (indexName == null) {
			log.warning("Index name must be defined.");
			return false;
		}

		Connection conn = null;
		PreparedStatement dropStmt = null;
		String dropstmt = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			conn.getAutoCommit();
			conn.setAutoCommit(false);
			dropstmt = "Drop index " + indexName.toUpperCase();
			dropStmt = conn.prepareStatement(dropstmt);

			dropStmt.executeUpdate();
			conn.commit();
		} catch (final Exception ex) {
			flushError(dropstmt, ex);
			return false;
		} finally {
			if (dropStmt != null)
				try {
					dropStmt.close();
				} catch (final Exception e) {
				}

			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return true;
	}

	/**
	 * Drops the table.
	 * 
	 * @param dataSource
	 *          data source where the table is located
	 * @param tableName
	 *          the table name
	 * @return true if the table is successfully dropped; false otherwise.
	 */
	public static boolean dropTable(final String dataSource, final String tableName) {
		if (dataSource == null) {
			log.warning("Data source must be defined.");
			return false;
		}
		if (tableName == null) {
			log.warning("Table name must be defined.");
			return false;
		}

		Connection conn = null;
		PreparedStatement dropStmt = null;
		String dropstmt = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			conn.getAutoCommit();
			conn.setAutoCommit(false);
			dropstmt = "Drop table " + tableName.toUpperCase();
			dropStmt = conn.prepareStatement(dropstmt);

			dropStmt.executeUpdate();
			conn.commit();
			log.info("Table [" + tableName.toUpperCase() + "] dropped.");
		} catch (final Exception ex) {
			flushError(dropstmt, ex);
			return false;
		} finally {
			if (dropStmt != null)
				try {
					dropStmt.close();
				} catch (final Exception e) {
				}

			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return true;
	}

	/**
	 * Deletes geometry metadata from the dictionary.
	 * 
	 * @param dataSource
	 *          data source
	 * @param tableName
	 *          table to remove geometry metadata for
	 * @param sptColumnName
	 *          spatial column
	 * @return true when the metadata is removed successfully
	 */
	public static boolean deleteGeometryMetadata(final String dataSource, final String tableName, final String sptColumnName) {
		if (dataSource == null) {
			log.warning("Data source must be defined.");
			return false;
		}
		if (tableName == null) {
			log.warning("Table name must be defined.");
			return false;
		}
		if (sptColumnName == null) {
			log.warning("Spatial column name must be defined.");
			return false;
		}
		Connection conn = null;
		PreparedStatement dropStmt = null;
		String delStmt = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			conn.getAutoCommit();
			conn.setAutoCommit(false);
			delStmt = "delete from user_sdo_geom_metadata where table_name = :1 and column_name = :2";
			dropStmt = conn.prepareStatement(delStmt);
			dropStmt.setString(1, tableName.toUpperCase());
			dropStmt.setString(2, sptColumnName.toUpperCase());
			dropStmt.executeUpdate();
			conn.commit();
		} catch (final Exception ex) {
			flushError(delStmt, ex);
			return false;
		} finally {
			if (dropStmt != null)
				try {
					dropStmt.close();
				} catch (final Exception e) {
				}

			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return true;
	}

	/**
	 * Deletes annotation metadata from the dictionary.
	 * 
	 * @param dataSource
	 *          data source where the table is located
	 * @param tableName
	 *          table to remove annotation metadata for
	 * @param sptColumnName
	 *          annotation column
	 * @return true is returned if the metadata is deleted successfully
	 */
	public static boolean deleteAnnotationTextMetadata(final String dataSource, final String tableName, final String sptColumnName) {
		if (dataSource == null) {
			log.warning("Data source must be defined.");
			return false;
		}
		if (tableName == null) {
			log.warning("Table name must be defined.");
			return false;
		}
		if (sptColumnName == null) {
			log.warning("Spatial column name must be defined.");
			return false;
		}
		Connection conn = null;
		PreparedStatement dropStmt = null;
		String delStmt = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			conn.getAutoCommit();
			conn.setAutoCommit(false);
			delStmt = "delete from user_annotation_text_metadata where table_name = :1 and column_name = :2";
			dropStmt = conn.prepareStatement(delStmt);
			dropStmt.setString(1, tableName.toUpperCase());
			dropStmt.setString(2, sptColumnName.toUpperCase());
			dropStmt.executeUpdate();
			conn.commit();
		} catch (final Exception ex) {
			flushError(delStmt, ex);
			return false;
		} finally {
			if (dropStmt != null)
				try {
					dropStmt.close();
				} catch (final Exception e) {
				}

			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return true;
	}

	/**
	 * Creates the spatial index on the table in the data source.
	 * 
	 * @param dataSource
	 *          data source
	 * @param indexName
	 *          index name
	 * @param tableName
	 *          spatial table name
	 * @param spatialColumn
	 *          spatial column
	 * @return true if the creation succeeds
	 */
	public static boolean createSpatialIndex(final String dataSource, final String indexName, final String tableName, final String spatialColumn) {
		if (dataSource == null || indexName == null || tableName == null || spatialColumn == null) {
			log.warning("Input parameters must not be null.");
			return false;
		}
		Connection conn = null;
		PreparedStatement pstmt = null;
		String createIndex = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			createIndex = "create index " + indexName.toUpperCase() + " on " + tableName + "(" + spatialColumn + ") indextype is mdsys.spatial_index";
			pstmt = conn.prepareStatement(createIndex);
			pstmt.execute();
		} catch (final Exception ex) {
			flushError(createIndex, ex);
			return false;
		} finally {
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (final Exception e) {
				}

			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		return true;
	}

	/**
	 * Gets the list of Oracle data type names the user defines.
	 * 
	 * @param dataSource
	 *          dataSource
	 * @return the list of user defined type names
	 */
	public static String[] getUserSQLTypeNames(final String dataSource) {
		if (dataSource == null)
			return null;
		ArrayList typeNames = new ArrayList();
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			querystr = "select type_name from user_types";
			querystr = EsapiUtil.canonicalize(querystr, true);
			st = conn.prepareStatement(querystr);
			rs = st.executeQuery();
			while (rs.next()) {
				final String tb = rs.getString(1);
				typeNames.add(tb);
			}
		} catch (final Exception ex) {
			flushError(querystr, ex);
			typeNames = null;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
		if (typeNames == null || typeNames != null && typeNames.size() == 0)
			return null;
		return (String[]) typeNames.toArray(new String[typeNames.size()]);
	}

	/**
	 * This method checks if the session has the privilege passed as the second
	 * input parameter.
	 * 
	 * @param dataSource
	 * @param priv
	 * @return true if the privilege is granted to the session
	 */
	public static boolean sessionHasPrivilege(final String dataSource, final String priv) {
		if (dataSource == null || priv == null)
			return false;
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			conn = adb.getConnection();
			final String dbName = conn.getMetaData().getDatabaseProductName();
			if (dbName.toUpperCase().indexOf("ORACLE") >= 0) {
				querystr = "select * from session_privs where privilege = :1";
				st = conn.prepareStatement(querystr);
				st.setString(1, priv.toUpperCase());
				rs = st.executeQuery();
				if (rs.next())
					return true;
				else
					return false;
			} else {
				return false;
			}
		} catch (final Exception ex) {
			flushError(querystr, ex);
			return false;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (final Exception e) {
				}
			if (st != null)
				try {
					st.close();
				} catch (final Exception e) {
				}
			if (conn != null)
				try {
					conn.close();
				} catch (final Exception e) {
				}
		}
	}

	/**
	 * Returns the data source user name.
	 * 
	 * @param dataSource
	 *          - the data source
	 * @return the user name associated with the data source
	 */
	public static String getDataSourceUser(final String dataSource) {
		if (dataSource == null)
			return null;
		try {
			final AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
			return adb.getUser();
		} catch (final Exception e) {
			return null;
		}
	}
}
