package oracle.sdovis.util;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;
import oracle.mapviewer.share.ArrayParameter;
import oracle.mapviewer.share.AttributeGroup;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.FieldArray;
import oracle.mapviewer.share.TopoChildFeatureDescriptor;
import oracle.mapviewer.share.TopoFeatureDescriptor;
import oracle.mapviewer.share.TopoPrimitiveDescriptor;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.text.AnnotationText;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.type.SdoTglObject;
import oracle.spatial.type.SdoTglObjectArray;
import oracle.spatial.type.SdoTopoGeometry;
import oracle.spatial.type.SdoTopoObject;
import oracle.spatial.type.SdoTopoObjectArray;
import oracle.sql.CHAR;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

public class JDBCUtil {
	private static final Logger log =
			LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

	/**
	 * Applies inserts, then updates, then deletes in one transaction, transforming each geometry
	 * to the SRID of the target column first. If the caller had auto-commit off, the caller owns
	 * the transaction: nothing is committed or rolled back here, and auto-commit is restored in
	 * every case.
	 */
	public static void saveEditedData(Connection conn, String spatialType,
									  AttributeGroup[] toInsert, AttributeGroup[] toUpdate,
									  String[] toDelete, String baseTable,
									  String spatialColumn, String keyColumn) throws Exception {
		if (conn == null)
			throw new Exception("Connection is null.");

		if (baseTable == null)
			throw new Exception("Base table name is null.");

		if (spatialColumn == null)
			throw new Exception("Spatial column name is null.");

		if (keyColumn == null)
			throw new Exception("Base table name is null.");

		PreparedStatement iStmt = null, uStmt = null, dStmt = null;

		boolean autoCommit = conn.getAutoCommit();
		try {
			conn.setAutoCommit(false);

			if (toInsert != null && toInsert.length > 0) {
				// The column SRID is looked up once per batch. Each geometry is transformed only
				// when its own SRID differs.
				int toSrid = (int)getSRID(conn, baseTable, spatialColumn, "geometry");
				for (int i = 0; i < toInsert.length; i++) {
					JGeometry inGeom = (JGeometry)toInsert[i].getSpatialAttribute();
					JGeometry toGeom = inGeom;

					int inSrid = inGeom.getSRID();
					if (inSrid != toSrid)
						toGeom = Util.transform(conn,
												JSDOGeometry.recast(inGeom),inSrid,toSrid);
					iStmt =
							prepareEditInsertStatement(conn, spatialType, toInsert[i].getNonComplexAttributes(),
														toGeom, baseTable, spatialColumn, keyColumn);

					if (iStmt != null) {
						iStmt.executeUpdate();
						iStmt.close();
					}

				}
			}

			if (toUpdate != null && toUpdate.length > 0) {
				int toSrid = (int)getSRID(conn, baseTable, spatialColumn, "geometry");
				for (int i = 0; i < toUpdate.length; i++) {
					JGeometry inGeom = (JGeometry)toUpdate[i].getSpatialAttribute();
					JGeometry toGeom = inGeom;
					// An update may carry no geometry, and then only attributes are changed.
					if (inGeom != null) {
						int inSrid = inGeom.getSRID();
						if (inSrid != toSrid)
							toGeom =
									Util.transform(conn,
												   JSDOGeometry.recast(inGeom),inSrid,toSrid);
					}

					uStmt =
							prepareEditUpdateStatement(conn, spatialType, toUpdate[i].getNonComplexAttributes(),
														toGeom, baseTable, spatialColumn, keyColumn);

					if (uStmt != null) {
						uStmt.executeUpdate();
						uStmt.close();
					}
				}
			}

			if (toDelete != null && toDelete.length > 0)
				deleteEditFeatures(conn, baseTable, keyColumn, toDelete);

			// Commits only when auto-commit was originally on. Otherwise the caller decides when
			// to commit.
			if (autoCommit)
				conn.commit();
		} catch (Exception ex) {
			log.severe(ex.getMessage());
			// Rolls back only what this call made. A caller's open transaction is left untouched.
			// A failed rollback is ignored so that the original exception is the one rethrown.
			if (autoCommit) {
				try {
					log.warning("Rolling back any previous changes.");
					conn.rollback();
				} catch (Exception e) {
				}
			}
			throw ex;
		} finally {
			// Each statement is already closed after it runs. These closes only cover a failure
			// part-way through a batch.
			conn.setAutoCommit(autoCommit);

			if (iStmt != null) {
				try {
					iStmt.close();
				} catch (Exception e) {
				}
			}

			if (uStmt != null) {
				try {
					uStmt.close();
				} catch (Exception e) {
				}
			}

			if (dStmt != null) {
				try {
					dStmt.close();
				} catch (Exception e) {
				}
			}
		}
	}


	/**
	 * Binds var at position idx by its runtime type. The connection is required even for scalar
	 * types because the array, geometry and topology branches build database objects with it.
	 * Unsupported types raise IllegalArgumentException.
	 */
	public static void setBindingVariable(Connection conn,
										  PreparedStatement stmt, Object var, int idx) throws SQLException,
			IllegalArgumentException {
		if (conn == null)
			throw new IllegalArgumentException(
					"Connection object is null.");
		if (var instanceof String) {
			stmt.setString(idx, (String)var);
		} else if (var instanceof Integer) {
			stmt.setInt(idx, (Integer)var);
		} else if (var instanceof Double) {
			stmt.setDouble(idx, (Double)var);
		} else if (var instanceof Float) {
			stmt.setFloat(idx, (Float)var);
		} else if (var instanceof Long) {
			stmt.setLong(idx, (Long)var);
		} else if (var instanceof Short) {
			stmt.setShort(idx, (Short)var);
		} else if (var instanceof Byte) {
			stmt.setByte(idx, (Byte)var);
		} else if (var instanceof java.math.BigDecimal) {
			stmt.setBigDecimal(idx, (java.math.BigDecimal)var);
		} else if (var instanceof byte[]) {
			stmt.setBytes(idx, (byte[])var);
		} else if (var instanceof java.sql.Date) {
			stmt.setDate(idx, (java.sql.Date)var);
		} else if (var instanceof java.sql.Time) {
			stmt.setTime(idx, (java.sql.Time)var);
		} else if (var instanceof java.sql.Timestamp) {
			stmt.setTimestamp(idx, (java.sql.Timestamp)var);
		} else if (var instanceof ArrayParameter) {
			stmt.setArray(idx, createSQLArray((ArrayParameter)var, conn));

		} else if (var instanceof Field) {
			// An array field is expected to be a FieldArray. Its values go through as strings with
			// the field's SQL type.
			if (((Field)var).isArray()) {
				String[] values = ((oracle.mapviewer.share.FieldArray)var).toStringArray();
				ArrayParameter arp =
					new ArrayParameter(((oracle.mapviewer.share.FieldArray)var).getSQLfieldType(),
									   values);
				stmt.setObject(idx, createSQLArray(arp, conn));
			} else {
				Object fieldVar = ((Field)var).getValue();
				stmt.setString(idx, (String)fieldVar);
			}
		} else if (var instanceof JGeometry) {
			JGeometry g = (JGeometry)var;
			oracle.sql.STRUCT geom = null;
			Object[] descs = Util.createDBGeomDescriptors(conn);
			geom = oracle.spatial.geometry.JGeometry.store(g, conn, descs);
			stmt.setObject(idx, geom);
		} else if (var instanceof AnnotationText) {
			AnnotationText atext = (AnnotationText)var;
			oracle.sql.STRUCT geom = null;
			Object[] descs = AnnotationText.getDBDescriptors(conn);
			geom = atext.store(conn, descs);
			stmt.setObject(idx, geom);
		} else if (var instanceof TopoFeatureDescriptor) {
			SdoTopoGeometry topoGeom =
				createSdoTopoGeometryObject(conn, (TopoFeatureDescriptor)var);
			STRUCT tpg = (STRUCT)topoGeom.toDatum(conn);
			stmt.setObject(idx, tpg);

		} else
			throw new IllegalArgumentException("Binding data type not supported: " +
											   var.getClass().toString());
	}

	/**
	 * Builds an SDO_TOPO_GEOMETRY from primitive descriptors when there are any. Otherwise it uses
	 * child feature descriptors. It returns null when there are neither, or when an argument is
	 * null. Topology, table and column names are upper-cased before use.
	 */
	private static SdoTopoGeometry createSdoTopoGeometryObject(Connection conn,
															  TopoFeatureDescriptor tfd) throws
			SQLException {
		if (conn == null || tfd == null)
			return null;

		int tgType = tfd.getTopoFeatureType();
		TopoPrimitiveDescriptor[] tpdef = tfd.getPrimitives();

		TopoChildFeatureDescriptor[] tcfd = tfd.getChildFeatures();

		if (tpdef != null && tpdef.length > 0) {

			SdoTopoObject[] stoa;
			SdoTopoObjectArray topoObjArray = null;

			// Except for type 4, primitives are passed in the order given.
			if (tgType != 4) {
				stoa = new SdoTopoObject[tpdef.length];
				for (int i = 0; i < tpdef.length; i++) {
					stoa[i] =
							new SdoTopoObject(new oracle.sql.NUMBER(tpdef[i].getTopoId()),
											  new oracle.sql.NUMBER(tpdef[i].getTopoType()));

				}

				topoObjArray = new SdoTopoObjectArray(stoa);
			} else {
				// collection: order the primitives by topology type 1..3
				stoa = new SdoTopoObject[tpdef.length];
				// For example, primitives with types [3, 1, 2] are stored as [1, 2, 3]. Primitives
				// with a type outside 1..3 are not copied, and their slots at the end of the array
				// stay null.
				int i = 0, index = 0;
				for (int t = 1; t <= 3; t++) {
					for (i = 0; i < tpdef.length; i++) {
						if (tpdef[i].getTopoType() == t) {
							stoa[index++] =
									new SdoTopoObject(new oracle.sql.NUMBER(tpdef[i].getTopoId()),
													  new oracle.sql.NUMBER(t));
						}
					}
				}
				topoObjArray = new SdoTopoObjectArray(stoa);
			}
			SdoTopoGeometry stg = new SdoTopoGeometry(conn);
			SdoTopoGeometry[] stgOut = new SdoTopoGeometry[1];
			stgOut[0] = new SdoTopoGeometry(conn);

			SdoTopoGeometry stgResult =
				stg.sdoTopoGeometry(new oracle.sql.CHAR(tfd.getTopology().toUpperCase(),
														CHAR.DEFAULT_CHARSET),
									new oracle.sql.CHAR(tfd.getFeatureTable().toUpperCase(),
														CHAR.DEFAULT_CHARSET),
									new oracle.sql.CHAR(tfd.getTopoColumn().toUpperCase(),
														CHAR.DEFAULT_CHARSET),
									new oracle.sql.NUMBER(tgType), topoObjArray, stgOut);

			return stgResult;
		} else if (tcfd != null && tcfd.length > 0) {
			SdoTglObjectArray topoTglObjArray = null;
			SdoTglObject[] stoa = new SdoTglObject[tcfd.length];
			for (int i = 0; i < tcfd.length; i++) {
				stoa[i] = new SdoTglObject(new oracle.sql.NUMBER(tcfd[i].getLayerId()),
										   new oracle.sql.NUMBER(tcfd[i].getFeatureId()));


			}
			topoTglObjArray = new SdoTglObjectArray(stoa);

			SdoTopoGeometry stg = new SdoTopoGeometry(conn);
			SdoTopoGeometry[] stgOut = new SdoTopoGeometry[1];
			stgOut[0] = new SdoTopoGeometry(conn);

			SdoTopoGeometry stgResult =
				stg.sdoTopoGeometry(new oracle.sql.CHAR(tfd.getTopology().toUpperCase(),
														CHAR.DEFAULT_CHARSET),
									new oracle.sql.CHAR(tfd.getFeatureTable().toUpperCase(),
														CHAR.DEFAULT_CHARSET),
									new oracle.sql.CHAR(tfd.getTopoColumn().toUpperCase(),
														CHAR.DEFAULT_CHARSET),
									new oracle.sql.NUMBER(tgType), topoTglObjArray,
									stgOut);

			return stgResult;
		} else
			return null;
	}

	/**
	 * Returns the edit session names of the editor, sorted by name, or null when there are none.
	 */
	public static String[] getEditorSessionNames(Connection conn,
												 String editorName) throws Exception {
		if (conn == null)
			throw new Exception("Connection is null.");
		if (editorName == null)
			throw new Exception("Editor name is null.");

		ArrayList sessionNames = new ArrayList();

		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;

		try {

			querystr = "select name from user_sdo_edit_sessions " +
					"where editor = ? order by name";
			st = conn.prepareStatement(querystr);
			// The editor name is upper-cased before the comparison, so the lookup is
			// case-insensitive for the caller.
			st.setString(1, editorName.toUpperCase());
			rs = st.executeQuery();
			while (rs.next()) {
				sessionNames.add(rs.getString(1));
			}

		} catch (Exception ex) {
			log.severe(querystr + "\n" + ex);
			sessionNames = null;
			throw ex;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (Exception e) {
				}
			}

		}

		if (sessionNames == null || sessionNames.size() == 0)
			return null;

		return (String[])sessionNames.toArray(new String
											  [sessionNames.size()]);

	}

	/**
	 * Lists the geometry columns of a table, sorted, or null when there are none. Compound types
	 * are reported as paths. For example, an SDO_CART_TEXT column C gives C.ENVELOPE,
	 * C.LEADER_LINE and C.LOCATION.
	 */
	public static String[] getGeometryAttributes(Connection conn,
												 String tableName) throws Exception {
		if (conn == null)
			throw new Exception("Connection is null.");

		if (tableName == null)
			throw new Exception("Table name is null.");

		ArrayList columns = new ArrayList();

		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;

		try {
			// Oracle tables are inspected through query metadata. Other databases are looked up in
			// user_sdo_geom_metadata instead.
			if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1) {

				// Table names cannot be bound as parameters, so the name is first checked by
				// qualifiedSqlName before it is put into the SQL. The condition "rownum < 1"
				// returns no rows, because only the column metadata is read.
				querystr = "select * from " + qualifiedSqlName(conn, tableName) +
						" where rownum < 1";
				st = conn.prepareStatement(querystr);
				rs = st.executeQuery();
				ResultSetMetaData rsmeta = rs.getMetaData();
				int colCnt = rsmeta.getColumnCount();
				for (int i = 1; i <= colCnt; i++) {
					int type = rsmeta.getColumnType(i);
					String typename = rsmeta.getColumnTypeName(i);
					String colname = rsmeta.getColumnName(i);
					if (typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY")) {
						columns.add(colname);
					} else if (typename.equalsIgnoreCase("MDSYS.SDO_GEORASTER")) {
						columns.add(colname + ".SPATIALEXTENT");
					} else if (typename.equalsIgnoreCase("MDSYS.SDO_CART_TEXT")) {
						columns.add(colname + ".LOCATION");
						columns.add(colname + ".LEADER_LINE");
						columns.add(colname + ".ENVELOPE");
					} else if (Util.isSTGeometryType(typename)) {
						columns.add(colname);
					} else if (type == Types.STRUCT) {
						String[] cols = getSpatialAttributes(conn, typename,
															 colname, "SDO_GEOMETRY");
						if (cols != null) {
							for (int k = 0; k < cols.length; k++) {
								columns.add(cols[k]);
							}
						}
					}
				}
			} else {
				querystr =
						"select column_name from user_sdo_geom_metadata where table_name = ?";
				st = conn.prepareStatement(querystr);
				st.setString(1, tableName);
				rs = st.executeQuery();
				while (rs.next()) {
					String colname = rs.getString(1);
					columns.add(colname);
				}

			}

		} catch (Exception ex) {
			log.severe(querystr + "\n" + ex.getMessage());
			columns.clear();
			throw ex;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (Exception e) {
				}
			}

			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}

		if (columns.size() == 0)
			return null;

		Collections.sort(columns);

		return (String[])columns.toArray(new String[columns.size()]);
	}

	/**
	 * Returns column.attribute paths for the attributes of type_name whose type name matches
	 * spatial_type, or null when none match. A match is either equal or a substring. For example,
	 * "MDSYS.SDO_GEOMETRY" matches "SDO_GEOMETRY".
	 */
	public static String[] getSpatialAttributes(Connection conn,
												String type_name,
												String column_name,
												String spatial_type) throws SQLException {
		if (spatial_type == null)
			return null;

		ArrayList names = new ArrayList();
		oracle.sql.StructDescriptor desc =
				oracle.sql.StructDescriptor.createDescriptor(type_name, conn);
		ResultSetMetaData md = desc.getMetaData();
		int numAttrs = desc.getLength();

		for (int i = 0; i < numAttrs; i++) {
			String attr_name = md.getColumnName(i + 1);
			int attr_type = md.getColumnType(i + 1);
			String attr_typeName = md.getColumnTypeName(i + 1);

			if ((attr_typeName.equalsIgnoreCase(spatial_type)) ||
					attr_typeName.indexOf(spatial_type) > -1) {
				String colname = column_name + "." + attr_name;
				names.add(colname.toUpperCase());
			} else if (attr_type == Types.STRUCT &&
					spatial_type.indexOf("SDO_GEOMETRY") > -1) {
				if (attr_typeName.equalsIgnoreCase("MDSYS.SDO_GEORASTER") ||
						attr_typeName.indexOf("SDO_GEORASTER") > -1) {
					names.add(column_name + "." + attr_name + ".SPATIALEXTENT");
				} else if (attr_typeName.equalsIgnoreCase("MDSYS.ST_ANNOTATION_TEXT") ||
						   attr_typeName.indexOf("ST_ANNOTATION_TEXT") > -1) {
					names.add(column_name + "." + attr_name + ".PRIVATEENVELOPE");
				}
			}
			// Nested structs are not handled.
		}
		if (names.size() == 0)
			return null;

		return (String[])names.toArray(new String[names.size()]);
	}

	/**
	 * Lists the scalar columns of a table, sorted, or null when there are none. With checkObject
	 * set, object columns are expanded one level into upper-case "COLUMN.ATTRIBUTE" entries.
	 * Otherwise they are skipped.
	 */
	public static String[] getNonComplexAttributes(Connection conn,
												   String tableName,
												   boolean checkObject) throws Exception {
		if (conn == null)
			throw new Exception("Connection is null.");

		if (tableName == null)
			throw new Exception("Table name is null.");

		ArrayList columns = new ArrayList();

		PreparedStatement st = null;
		ResultSet rs = null;
		String querystr = null;

		try {
			DatabaseMetaData dbmeta = conn.getMetaData();
			if (dbmeta.getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1) {

				querystr = "select * from " + qualifiedSqlName(conn, tableName) +
						" where rownum < 1";
				st = conn.prepareStatement(querystr);
				rs = st.executeQuery();
				ResultSetMetaData rsmeta = rs.getMetaData();
				int colCnt = rsmeta.getColumnCount();
				String dbName = Util.getDBName(conn);
				for (int i = 1; i <= colCnt; i++) {
					int type = rsmeta.getColumnType(i);
					String typename = rsmeta.getColumnTypeName(i);
					String colname = rsmeta.getColumnName(i);
					if (isComplexAttribute(type, dbName) || type == Types.STRUCT) {
						if (type == Types.STRUCT && checkObject) {
							String[] cols =
								getNonComplexAttributes(conn, typename, colname);
							if (cols != null) {
								for (int k = 0; k < cols.length; k++) {
									columns.add(cols[k]);
								}
							}
						}
					} else
						columns.add(colname);
				}
			} else {
				// getColumns with no schema can report the same column name more than once, for
				// example when tables of that name exist in several schemas. Duplicates are
				// therefore dropped.
				rs = dbmeta.getColumns(null, null, tableName, null);
				while (rs.next()) {
					int type = rs.getInt("DATA_TYPE");
					if (!isComplexAttribute(type, dbmeta.getDatabaseProductName())) {
						String colname = rs.getString("COLUMN_NAME");
						if (!columns.contains(colname))
							columns.add(colname);
					}
				}

			}

		} catch (Exception ex) {
			log.severe(querystr + "\n" + ex.getMessage());
			columns.clear();
			throw ex;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}

			if (st != null) {
				try {
					st.close();
				} catch (Exception e) {
				}
			}
		}

		if (columns.size() == 0)
			return null;

		Collections.sort(columns);

		return (String[])columns.toArray(new String[columns.size()]);
	}

	/**
	 * Returns upper-case "column_name.ATTRIBUTE" for each scalar attribute of the object type, or
	 * null when there are none. Nested object attributes are not expanded.
	 */
	public static String[] getNonComplexAttributes(Connection conn,
												   String type_name,
												   String column_name) throws SQLException {
		ArrayList names = new ArrayList();
		oracle.sql.StructDescriptor desc =
				oracle.sql.StructDescriptor.createDescriptor(type_name, conn);
		ResultSetMetaData md = desc.getMetaData();
		int numAttrs = desc.getLength();

		String dbName = Util.getDBName(conn);
		for (int i = 0; i < numAttrs; i++) {
			String attr_name = md.getColumnName(i + 1);
			int attr_type = md.getColumnType(i + 1);
			String attr_typeName = md.getColumnTypeName(i + 1);
			if (!isComplexAttribute(attr_type, dbName) && attr_type != Types.STRUCT) {
				String colname = column_name + "." + attr_name;
				names.add(colname.toUpperCase());
			}
		}
		if (names.size() == 0)
			return null;

		return (String[])names.toArray(new String[names.size()]);
	}

	/**
	 * Asks the database to check the name with dbms_assert. Throws SQLException if the check
	 * yields no row, and returns the name as the database gives it back.
	 */
	private static String qualifiedSqlName(Connection conn, String name) throws SQLException {
		PreparedStatement ps =
			conn.prepareStatement("select sys.dbms_assert.qualified_sql_name(?) from dual");
		try {
			ps.setString(1, name);
			ResultSet r = ps.executeQuery();
			try {
				if (!r.next())
					throw new SQLException("Invalid table name: " + name);
				return r.getString(1);
			} finally {
				r.close();
			}
		} finally {
			ps.close();
		}
	}

	/**
	 * Returns false only for the listed scalar types. A null dbName is treated as Oracle. Oracle
	 * databases also accept type 999 as scalar.
	 */
	public static boolean isComplexAttribute(int type, String dbName) {

		if (dbName != null && dbName.toUpperCase().indexOf("ORACLE") <= -1) {
			if (type == Types.TINYINT || type == Types.SMALLINT || type == Types.INTEGER ||
					type == Types.BIGINT || type == Types.FLOAT ||
					type == Types.REAL || type == Types.DOUBLE || type == Types.NUMERIC ||
					type == Types.DECIMAL || type == Types.CHAR || type == Types.VARCHAR ||
					type == Types.LONGVARCHAR || type == Types.DATE || type == Types.TIME ||
					type == Types.TIMESTAMP ||
					type == Types.NCHAR || type == Types.NVARCHAR ||
					type == Types.LONGNVARCHAR) {

				return false;
			}
		} else if (type == Types.TINYINT || type == Types.SMALLINT || type == Types.INTEGER ||
				   type == Types.BIGINT || type == Types.FLOAT ||
				   type == Types.REAL || type == Types.DOUBLE || type == Types.NUMERIC ||
				   type == Types.DECIMAL || type == Types.CHAR || type == Types.VARCHAR ||
				   type == Types.LONGVARCHAR || type == Types.NUMERIC ||
				   type == 999 ||
				   type == Types.DATE || type == Types.TIME ||
				   type == Types.TIMESTAMP ||
				   type == Types.NCHAR || type == Types.NVARCHAR ||
				   type == Types.LONGNVARCHAR) {

			return false;

		}

		return true;

	}
}
