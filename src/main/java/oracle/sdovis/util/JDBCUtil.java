package oracle.sdovis.util;

import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;
import oracle.jdbc.OracleResultSet;
import oracle.mapviewer.share.ArrayParameter;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.text.AnnotationText;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.WKB;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.STRUCT;
import java.awt.geom.Rectangle2D;
import oracle.jdbc.OraclePreparedStatement;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SpatialColumnExtent;
import oracle.mapviewer.share.SpatialTableMetadata;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import oracle.mapviewer.share.AttributeGroup;
import oracle.mapviewer.share.FieldArray;
import oracle.mapviewer.share.TopoChildFeatureDescriptor;
import oracle.mapviewer.share.TopoFeatureDescriptor;
import oracle.mapviewer.share.TopoPrimitiveDescriptor;
import oracle.spatial.type.SdoTglObject;
import oracle.spatial.type.SdoTglObjectArray;
import oracle.spatial.type.SdoTopoGeometry;
import oracle.spatial.type.SdoTopoObject;
import oracle.spatial.type.SdoTopoObjectArray;
import oracle.sql.CHAR;
import oracle.sql.NUMBER;
import oracle.sql.StructDescriptor;
import java.util.regex.Pattern;
import oracle.mapviewer.share.AnnotationTextMetadata;
import oracle.mapviewer.share.NetworkMetadata;
import oracle.mapviewer.share.TopologyMetadata;
import oracle.sql.ROWID;
import oracle.mapviewer.share.Sequence;
import oracle.mapviewer.share.TopologyEdge;
import oracle.mapviewer.share.TopologyFace;
import oracle.mapviewer.share.TopologyNode;
import oracle.mapviewer.share.TopologyPrimitives;
import oracle.mapviewer.share.TopologyRelation;
import oracle.mapviewer.share.DimensionInfo;
import oracle.mapviewer.share.SpatialModelMetadata;
import oracle.sql.Datum;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import oracle.mapviewer.share.statistics.DBColumnStatistics;
import oracle.mapviewer.share.statistics.DBGeomColumnStatistics;
import oracle.mapviewer.share.statistics.DBTableStatistics;
import oracle.mapviewer.share.statistics.GeometryType;

/**
 * JDBC helper methods: loading geometries, structs, CLOBs, BLOBs and arrays from
 * result sets, and creating tables and metadata rows.
 *
 * This class contains the utility functions using JDBC
 *
 * Static helpers that read spatial metadata for the connection's user from the data dictionary
 * views. Each method closes its own statements and result sets, but the caller keeps ownership of
 * the connection.
 *
 * Database helpers for sequences and for topology face, feature, primitive
 * and relation queries.
 *
 * The class <code>JDBCUtil</code> contains functions that use JDBC to support
 * spatial database features.
 */
public class JDBCUtil {

	// We use a logger to print error messages.
	private static final Logger log = 
			LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    private static Method struct_unwrap = null;
    private static Method clob_unwrap = null;
    private static Method blob_unwrap = null;
    private static Method array_unwrap = null;

  /**
   * One SQL identifier: either an unquoted name that starts with a letter and continues with
   * letters, digits, _, $ or #, or a double-quoted name of at least one character with no quote or
   * NUL inside. Unquoted spaces, semicolons and parentheses never match.
   */
  private static final String SQL_IDENTIFIER =
    "(?:\\p{L}[\\p{L}\\p{N}_$#]*|\"[^\"\\x00]+\")";

  private static final Pattern QUALIFIED_SQL_NAME =
    Pattern.compile(SQL_IDENTIFIER + "(?:\\." + SQL_IDENTIFIER + ")*" +
                    "(?:@" + SQL_IDENTIFIER + "(?:\\." + SQL_IDENTIFIER + ")*)?");

  private static final String SQL_NAME_PART =
    "(?:\\p{L}[\\p{L}\\p{N}_$#]*|\"[^\"\\x00]+\")";

  private static final Pattern SQL_NAME =
    Pattern.compile(SQL_NAME_PART + "(?:\\." + SQL_NAME_PART + ")*");

	private static final String IDENTIFIER_PART = "(?:[\\p{L}][\\p{L}\\p{N}_$#]*|\"[^\"\\u0000]+\")";

	private static final Pattern IDENTIFIER = Pattern.compile(IDENTIFIER_PART + "(?:\\." + IDENTIFIER_PART + ")*");

	
	/**
	 * Load a geometry from JDBC result set.
	 * @param rs the JDBC result set
	 * @param columnIndex the geometry column index
	 * @param useCustomPickler true to use custom pickler to load the geometry, false
	 *        to use default oracle.sql.STRUCT.
	 * @return JSDOGeometry constructed from the database geometry. An approximated geometry
	 *         is returned if the input geometry has NURBS arcs.
	 */
	public static JSDOGeometry loadGeometry(ResultSet rs, int columnIndex , boolean useCustomPickler) 
		throws Exception
	{
		JSDOGeometry geom = null;
		oracle.sql.STRUCT struct = null;

	    /*
	     * Generate JSDOGeometry from Database geometry
	     */
		if (useCustomPickler) 
		{
			// Use PickleSDOGeometry to construct JSDOGeometry from oracle database
			// geometry type
			byte[] bytes = ((OracleResultSet)rs).getBytes(columnIndex);
			if (bytes != null && bytes.length != 0) {
				geom = JSDOGeometry.loadFromDB(bytes);
			}
			else
				return null;
		}
		else 
		{
			// Use oracle.sql.STRUCT to construct JSDOGeometry from oracle database
			// geometry type
			Object o = rs.getObject(columnIndex);
			if (o == null)
				return null;

			try {
				struct = (oracle.sql.STRUCT) o;
			} catch (ClassCastException ex) {
				if (struct_unwrap == null) {
					struct_unwrap = o.getClass().getMethod("unwrap", Class.class);
					if (struct_unwrap != null) {
						log.fine("Got WLS unwrap method for STRUCT through introspect.");
					}
				}								
				if (struct_unwrap != null) {						
					struct = (oracle.sql.STRUCT) struct_unwrap.invoke(o, STRUCT.class);
				}
				else {
					throw ex;
				}
			}
			geom = JSDOGeometry.loadFromDB(struct); 
		}

		// check geometry type - if geometry is compound or polygon, we must check its
		// elements for nurbs
		boolean hasNURBSElem = false;
		if (geom != null && geom.getType() % 1000 != 1) {
			JGeometry[] elems = geom.getElements();
			if (elems != null && elems.length > 0) {
				for (int k = 0; k < elems.length; k++) {
					int[] elemInfo = elems[k].getElemInfo();
					if (elemInfo != null && elemInfo.length >= 3 &&
						elemInfo[1] == 2 && elemInfo[2] == 3) 
					{
						hasNURBSElem = true;
						break;
					}
				}
			}
		}
		
		if (!hasNURBSElem) {
			// geometry has no nurbs, return the original geometry
			return geom;
		}
		
		// geometry has nurbs, return the approximated geometry which has no nurbs elements
		return JSDOGeometry.recast(JGeometry.getNurbsApprox(geom));
	}
	
    public static oracle.sql.STRUCT getOracleSTRUCT(ResultSet rs, int columnIndex) throws Exception
    {
        Object o = rs.getObject(columnIndex);
        if (o == null) {
            return null;
        }
        oracle.sql.STRUCT struct = null;
        try {
            struct = (oracle.sql.STRUCT) o;
            return struct;
        } catch (ClassCastException ex) {
            if (struct_unwrap == null) {
                struct_unwrap = o.getClass().getMethod("unwrap",
                                                       Class.class);
                if (struct_unwrap != null) {
                    log.fine("Got WLS unwrap method for STRUCT through introspect.");
                }
            }								

            if (struct_unwrap != null) {						
                struct =
                (oracle.sql.STRUCT) struct_unwrap.invoke(o, STRUCT.class);
                return struct;
            } else {
                throw ex;
            }
        }
    }   

    public static CLOB safeCastCLOB(Clob clob) throws Exception {
        CLOB res = null;
        try {
            res = (CLOB) clob;
            return res;
        } catch (ClassCastException ex) {
            if (clob_unwrap == null) {
                clob_unwrap = clob.getClass().getMethod("unwrap", Class.class);
                if (clob_unwrap != null) {
                    log.fine("Got WLS unwrap method for CLOB through introspect.");
                }
            }								
            if (clob_unwrap != null) {						
                res = (CLOB) clob_unwrap.invoke(clob, CLOB.class);
                return res;
            }
            return null;
        }
    }

    public static BLOB safeCastBLOB(Blob blob) throws Exception {
        BLOB res = null;
        try {
            res = (BLOB) blob;
            return res;
        } catch (ClassCastException ex) {
            if (blob_unwrap == null) {
                blob_unwrap = blob.getClass().getMethod("unwrap", Class.class);
                if (blob_unwrap != null) {
                    log.fine("Got WLS unwrap method for BLOB through introspect.");
                }
            }								
            if (blob_unwrap != null) {						
                res = (BLOB) blob_unwrap.invoke(blob, BLOB.class);
                return res;
            }
            return null;
        }
    }

	public static oracle.sql.ARRAY safeCastARRAY(Object array) throws Exception {
	    oracle.sql.ARRAY res = null;
	    try {
	        res = (oracle.sql.ARRAY) array;
	        return res;
	    } catch (ClassCastException ex) {
	        if (array_unwrap == null) {
	            array_unwrap = array.getClass().getMethod("unwrap",
	                                                   Class.class);
	            if (array_unwrap != null) {
	                log.fine("Got WLS unwrap method for ARRAY through introspect.");
	            }
	        }								
	        if (array_unwrap != null) {						
	            res = (oracle.sql.ARRAY)array_unwrap.invoke(array,
	                                                        ARRAY.class);
	            return res;
	        }
	        return null;
	    }
	}
	
	public static AnnotationText loadAnnotationText(ResultSet rs, String column) 
		throws Exception
	{
		AnnotationText geom = null;
		STRUCT struct = null;

	    /*
	     * Generate annotation text from the database object
	     */
		Object o = rs.getObject(column);
		if (o == null)
			return null;

		try {
			struct = (oracle.sql.STRUCT) o;
		} catch (ClassCastException ex) {
			if (struct_unwrap == null) {
				struct_unwrap = o.getClass().getMethod("unwrap", Class.class);
				if (struct_unwrap != null) {
					log.fine("Got WLS unwrap method for STRUCT through introspect.");
				}
			}								
			if (struct_unwrap != null) {						
				struct =  (oracle.sql.STRUCT) struct_unwrap.invoke(o, STRUCT.class);
			}
			else {
				throw ex;
			}
		}
		geom = AnnotationText.load(struct);
					
		return geom;
    }

	public static oracle.sql.ARRAY createSQLArray(ArrayParameter ap, Connection conn) 
		throws SQLException
	{
		String dataSource = ap.getDataSource();
		Hashtable descTable = ArrayParameter.getDescriptorTable();
		String typeName = ap.getTypeName();
		Object value = ap.getValue();
		ArrayDescriptor desc = null;
		if (dataSource != null) {
			desc = (ArrayDescriptor) descTable.get(dataSource+ ":" + typeName);
			if (desc == null) {
				desc = ArrayDescriptor.createDescriptor(typeName, conn);
				descTable.put(dataSource+ ":" + typeName, desc);
			}			
		}
		else {
			desc = ArrayDescriptor.createDescriptor(typeName, conn);
		}
		return new oracle.sql.ARRAY(desc, conn, value);
	}
	
	/**
	 * Get geometry from JavaDB.
	 * @param rs JDBC Result Set
	 * @param columnIndex column index
	 * @return the geometry if it is successful; null otherwise.
	 */
	public static JSDOGeometry loadGeometryFromJavaDB(ResultSet rs, int columnIndex)
		throws Exception
	{
		JGeometry  geo = null;
		java.sql.Blob blobGeom = rs.getBlob(columnIndex);
		if (blobGeom != null)
		{
			WKB wkb = new WKB();
			try
			{
				byte[] geomDef = blobGeom.getBytes(1,(int)blobGeom.length());
				if (geomDef == null)
					return null;
				geo = wkb.toJGeometry(geomDef);
				if (geo == null)
					return null;
				return JSDOGeometry.recast(geo);
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Get non null column names of a table.
	 * @param conn the JDBC connection
	 * @param tableName the name of table
	 * @return the non null columns if operation is successful.
	 *         null If there is no non null column in the table.
	 * @throws if an error occurred
	 */
	public static String[] getNonNullAttributes(Connection conn, String tableName)
		throws Exception
	{
		if (conn == null)
			throw new Exception("Connection is null.");
		if (tableName == null)
			throw new Exception("Table name name is null.");

		Vector<String> columns = new Vector<String>();
        PreparedStatement st = null;
        ResultSet rs = null;
		String querystr = null;
		try
		{
			// query for column names that cannot be null
			querystr = "select * from "+ qualifiedSqlName(conn, tableName) +" where rownum < 1";

            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();

			ResultSetMetaData rsmeta = rs.getMetaData();
			int colCnt = rsmeta.getColumnCount();
			for (int i = 1; i <= colCnt; i++) 
			{
				rsmeta.getColumnTypeName (i);
				String colname = rsmeta.getColumnName(i);
				int isnull = rsmeta.isNullable(i);

				if (isnull == ResultSetMetaData.columnNoNulls) {
					columns.add(colname);
				}
			}
		} catch (Exception ex) {
			log.severe(querystr +"\n"+ ex);
			columns.clear();
			throw ex;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {}
			}

			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {}
			}
		}
		
		if(columns.size() == 0)
		{
			// all columns can be null.
			return null;
		}
		return columns.toArray(new String[columns.size()]);
	}	
	
	public static String[] getPrimaryKeyColumns(Connection conn, String table) throws Exception {
		if (conn == null)
			throw new Exception("Connection is null.");
		if (table == null)
			throw new Exception("Table name name is null.");

        ResultSet rs = null;
        ArrayList<String> pkNames = new ArrayList<String>();
        try {            
            DatabaseMetaData meta = conn.getMetaData();
            rs = meta.getPrimaryKeys(null, null, table.toUpperCase());
            while (rs.next()) {
                pkNames.add(rs.getString(4));
            }            
		} catch (Exception ex) {
			log.severe(ex.getMessage());
	        pkNames.clear();
	        throw ex;  
		} finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {}        
            }
        }
        if (pkNames.size() == 0) {
        	return null;
        }
        if (pkNames.size() > 0) {
            Collections.sort(pkNames);	        	
        }
        return pkNames.toArray(new String[pkNames.size()]);  		
	}	
	
	/**
	 * Create a table from a template table. New table contains same columns
	 * as the template table.
	 * @param conn    the database connection
	 * @param newTable the name of new table
	 * @param templateTable the name of template table
	 * @return true if successful.
	 * @throws if an error occurred
	 */
	public static boolean createTable(Connection conn, String newTable, String templateTable)
		throws Exception
	{
		if (conn == null)
			throw new Exception("Connection is null.");
		if (newTable == null)
			throw new Exception("Table name name is null.");
		if(templateTable == null)
			throw new Exception("Template table name is null.");
		
        PreparedStatement st = null;
        ResultSet rs = null;			
        String createStmt = null;				        
        try
		{
			// create an empty copy of the template table
			createStmt = "create table "+ newTable+ " as select * from " 
					+ templateTable + " where rownum < 1";

            st = conn.prepareStatement(createStmt);
            st.execute();
		} catch (Exception ex) {
			log.severe(createStmt + "\n" + ex.getMessage());
			throw ex;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {}
			}

			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {}
			}
		}			
		return true;
	}
	
	public static boolean createTable(Connection conn, String table, String[] columns,
								   String[] types, boolean[] notNull, String primaryKey)
		throws Exception
	{

		if (conn == null)
			throw new Exception("Connection is null.");
		if (table == null)
			throw new Exception("New Table name is null.");
		if (columns == null || columns.length == 0 || types == null 
				|| types.length == 0 || notNull == null || notNull.length == 0 )
		{
			throw new Exception("Column names, types, and non null parameters must be defined.");
		}
		if (!(columns.length == types.length && columns.length == notNull.length))
		{
			throw new Exception("Column names, types, and non null parameters must have same size.");
		}
        PreparedStatement st = null;
        ResultSet rs = null;			
        String createTable = null;				        
        try
		{
			createTable = "create table "+ table+ "(\n";
			for (int i = 0; i < columns.length; i++)
			{
				if (i > 0)
					createTable += ",\n";
				createTable += columns[i] + " " + types[i];
				if (notNull[i])
					createTable += " NOT NULL";
			}
			if (primaryKey != null) {
				createTable += ",\n PRIMARY KEY ("+primaryKey+")\n)";
            } else {
                createTable += "\n)";
            }
			
			createTable = EsapiUtil.canonicalize(createTable, true);
            st = conn.prepareStatement(createTable);
            st.execute();
		} catch (Exception ex) {
			log.severe(createTable+"\n"+ex.getMessage());
			throw ex;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {}
			}

			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {}
			}
		}
		
		return true;
	}
	
	/**
	 * Create topology and the necessary metadata tables.
	 * @param conn database connection
	 * @param topology topology name
	 * @param tolerance topology tolerance
	 * @param srid the coordinate reference system ID used.
	 * @return true if successful.
	 * @throws if an error occurred
	 */
	public static boolean createTopology(Connection conn, String topology, double tolerance, int srid)
		throws Exception
	{
		if (conn == null)
			throw new Exception("Connection is null.");
		if (topology == null)
			throw new Exception("Topology name is null.");
		
		CallableStatement callstmt = null;		
		PreparedStatement stmt = null;
		String callStr = null;
		boolean autoCommit = conn.getAutoCommit();
		try
		{
			conn.setAutoCommit(false);
			
			// create the topology
			callStr = "declare\n"+
					  "begin\n"+
					  "sdo_topo.create_topology(?,?,?);\n"+
					  "end;\n";
			callstmt = conn.prepareCall(callStr);
			callstmt.setString(1, topology);
			callstmt.setDouble(2, tolerance);
			callstmt.setInt(3, srid);
			callstmt.execute();
			callstmt.close();
			
			// initialize the topology metadata
			callStr = "declare\n"+
					  "begin\n"+
					  "sdo_topo.initialize_metadata(?);\n"+
					  "end;\n";
			callstmt = conn.prepareCall(callStr);
			callstmt.setString(1, topology);
			callstmt.execute();
			
			// create universe face
			String query = "insert into "+topology+"_face$ (face_id) values (-1)";
			stmt = conn.prepareStatement(query);
			stmt.executeUpdate();
			
            if(autoCommit)
            	conn.commit();
		}catch (Exception ex) {		
			if(autoCommit)
			{
	            try {
	            	conn.rollback();
	            } catch (Exception ex1) {}
			}
			log.severe(callStr+"\n"+ex.getMessage());
			throw ex;
		} finally {
			if (callstmt != null) {
				try {
					callstmt.close();
				} catch (Exception ex) {}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ex) {}
			}
			conn.setAutoCommit(autoCommit);
		}
		
		return true;
	}
	
	/**
	 * Relate the geometry table with feature table
	 * @param conn database connection
	 * @param topology topology name
	 * @param featureTable name of feature table
	 * @param topoColumn name of topology geometry column in feature table
	 * @param topoFeatureType type of topology feature
	 * @param childLayerId the layer id from the child topology
	 * @return true if successful.
	 * @throws if an error occurred
	 */
	public static boolean relateFeatureTableWithTopology(Connection conn, String topology, 
				String featureTable, String topoColumn, String topoFeatureType, int childLayerId)
		throws Exception
	{
		if (conn == null)
			throw new Exception("Connection is null.");
		if (topology == null)
			throw new Exception("Topology name is null.");	
		if (featureTable == null)
			throw new Exception("Feature table name is null.");		
		if (topoColumn == null)
			throw new Exception("Topology column name is null");
		if (topoFeatureType == null)
			throw new Exception("Topology feature type is null");
		
		CallableStatement callstmt = null;		
		String callStr = null;
		boolean autoCommit = conn.getAutoCommit();
		try
		{
			conn.setAutoCommit(false);
			
			// register the topology geometry column as a layer of the topology
			callStr = "declare\n"+
					  "begin\n"+
					  "sdo_topo.add_topo_geometry_layer(?,?,?,?";
			if (childLayerId > 0) {
				callStr += ",null,?";
			}
			callStr += ");\nend;\n";
			callstmt = conn.prepareCall(callStr);
			callstmt.setString(1, topology.toUpperCase());
			callstmt.setString(2, featureTable.toUpperCase());
			callstmt.setString(3, topoColumn.toUpperCase());
			callstmt.setString(4, topoFeatureType.toUpperCase());
			if (childLayerId > 0) {
				callstmt.setInt(5, childLayerId);
			}
			callstmt.execute();
            if(autoCommit)
            	conn.commit();
		}catch (Exception ex) {		
			log.severe(callStr+"\n"+ex.getMessage());
			throw ex;
		} finally {
			if (callstmt != null) {
				try {
					callstmt.close();
				} catch (Exception ex) {}
			}
			conn.setAutoCommit(autoCommit);
		}
		
		return true;
	}	

	public static boolean createGeometryMetadata(Connection conn, String newTable, 
			String templateTable, String templateGeomColumn) 
		throws Exception
	{
		if (conn == null)
			throw new Exception("Connection is null.");
		
		if (newTable == null)
			throw new Exception("New table name is null.");
		
		if (templateTable == null || templateGeomColumn == null) {
			log.warning("Template table, and template geometry column must be defined.");
			throw new Exception("Template table, and template geometry column must be defined.");
		}


        PreparedStatement st = null;
        ResultSet rs = null;			
        String createMeta = null;				        
        try
		{
			// copy the template column's metadata row for the new table
			createMeta = "insert into user_sdo_geom_metadata ";
			createMeta += "select ?, column_name, diminfo,srid ";
			createMeta += "from  user_sdo_geom_metadata ";
			createMeta += "where table_name = ? and  column_name = ?";
			
            st = conn.prepareStatement(createMeta);

            st.setString(1, newTable.toUpperCase());
            st.setString(2, templateTable.toUpperCase());
            st.setString(3, templateGeomColumn.toUpperCase());
            st.execute();
		} catch (Exception ex) {
			log.info("SQL: " + createMeta + "\nTemplate Table: " 
					+ templateTable.toUpperCase() + "\nTemplate Column: " 
					+ templateGeomColumn.toUpperCase());
			log.severe("Exception: " + ex.getMessage());
			throw ex;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {}
			}

			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {}
			}
		}					

		return true;
	}
	
	public static boolean createGeometryMetadata(Connection conn, String table, 
			String geomColumn, String[] dimName, double[] min, double[] max, double[] tol, long srid) 
		throws Exception
	{
		if (conn == null)
			throw new Exception("Connection is null.");
		
		if (table == null)
			throw new Exception("Table name is null.");
		if (geomColumn == null) {
			throw new Exception("Geometry column name is null.");
		}
		if (dimName == null || dimName.length == 0 || min == null || min.length == 0
			|| max == null || max.length == 0 || tol == null 
			|| tol.length == 0 )
		{
			throw new Exception("Dimension array elements must be defined.");
		}
		else if(min.length != dimName.length || min.length != max.length || 
				min.length != tol.length)
		{
			throw new Exception("Dimension array elements must be of same size.");
		}
		int dim = min.length;

        PreparedStatement st = null;
        ResultSet rs = null;			
        String createMeta = null;				        
        try
		{
			createMeta = "insert into user_sdo_geom_metadata values (\n";
			createMeta += "?,\n?,\n";
			createMeta += "MDSYS.SDO_DIM_ARRAY(\n";
			for(int i=0;i < dim; i++)
			{
				if(i>0)
					createMeta += ",\n";
				createMeta += "MDSYS.SDO_DIM_ELEMENT(?,"+min[i]+", "
								+max[i]+", "+tol[i]+")"; 
			}
			createMeta += "\n),\n" +((srid == 0)?"null":srid)+ "\n)";
			
			createMeta = EsapiUtil.canonicalize(createMeta, true);
			
            st = conn.prepareStatement(createMeta);
            st.setString(1, table.toUpperCase());
            st.setString(2, geomColumn.toUpperCase());
            for (int i = 0; i < dim; i++) {
                st.setString(3 + i, dimName[i]);
            }
            st.execute();
		} catch (Exception ex) {
			log.severe(createMeta + "\n" + ex.getMessage());
			throw ex;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ex) {}
			}

			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {}
			}
		}					

		return true;
	}
	
	public static boolean createAnnotationTextMetadata(Connection conn, String table, 
			String atextColumn, Double baseScale, String textExpression,
			String graphicAttrs) 
		throws Exception
	{
		if (conn == null)
			throw new Exception("Connection is null.");
		
		if (table == null)
			throw new Exception("Table name is null.");
		if (atextColumn == null || graphicAttrs == null) {
			throw new Exception("Annotation text column, and graphic attributes must be defined.");
		}

        PreparedStatement st = null;
        String createMeta = null;				        
        try
		{
			createMeta = "insert into user_annotation_text_metadata values(\n";
			createMeta += "?,\n?,\n";
			if (baseScale == null || Double.isNaN(baseScale) || Double.isInfinite(baseScale) || baseScale <= 0) {
				createMeta += "null,";
			} else {
				createMeta += ""+baseScale+",";
			}
			if (textExpression == null) {
				createMeta += "null,\n";
			} else {
				createMeta += "?,\n";
			}
			if (graphicAttrs == null) {
				createMeta += "null)";
			} else {
				createMeta += "?)";
			}			
			createMeta = EsapiUtil.canonicalize(createMeta, true);
			
            st = conn.prepareStatement(createMeta);
            int idx = 1;
            st.setString(idx++, table.toUpperCase());
            st.setString(idx++, atextColumn.toUpperCase());
            if (textExpression != null) {
                st.setString(idx++, textExpression);
            }
            if (graphicAttrs != null) {
                st.setString(idx++, graphicAttrs);
            }
            st.execute();
		} catch (Exception ex) {
			log.severe(createMeta + "\n" + ex.getMessage());
			throw ex;
		} finally {
			if (st != null) {
				try {
					st.close();
				} catch (Exception ex) {}
			}
		}					

		return true;
	}	

  /**
   * delete spatial metadata from user_sdo_geom_metadata
   * @param conn JDBC connection
   * @param table table name
   * @param sdoCol spatial column
   * @return true if successful
   */
  public static boolean deleteGeometryMetadata(Connection conn, 
                                               String table, 
                                               String sdoCol) throws
                                                                 Exception {  
    if (conn == null)
      throw new Exception ("Connection is null.");  
    if (table == null)
      throw new Exception ("Table name is null.");        
    if (sdoCol == null)
      throw new Exception ("Spatial column name is null.");
    
    PreparedStatement dropStmt = null;
    String delStmt = null;
    boolean autoCommit = conn.getAutoCommit();
    try {
       conn.setAutoCommit(false);
       // delete geometry metadata
       delStmt = "delete from user_sdo_geom_metadata where "+
           "table_name = :1 and column_name = :2" ;
       dropStmt = conn.prepareStatement(delStmt);
       dropStmt.setString(1, table.toUpperCase());
       dropStmt.setString(2, sdoCol.toUpperCase());
       dropStmt.executeUpdate();
       if(autoCommit)
         conn.commit();
    } catch (Exception ex) {
      log.severe(delStmt+"\n"+ex.getMessage ());  
      throw ex;
    }finally{
      if(dropStmt != null){
        try{
          dropStmt.close();
        }catch(Exception e){}
      }
      conn.setAutoCommit(autoCommit);
    }
    return true; 
  }

  
  /**
   * delete spatial metadata from user_annotation_text_metadata
   * @param conn JDBC connection
   * @param table table name
   * @param sdoCol spatial column
   * @return true if successful
   */
  public static boolean deleteAnnotationTextMetadata(Connection conn, 
                                               String table, 
                                               String sdoCol) throws
                                                                 Exception {  
    if (conn == null)
      throw new Exception ("Connection is null.");  
    if (table == null)
      throw new Exception ("Table name is null.");        
    if (sdoCol == null)
      throw new Exception ("Spatial column name is null.");
    
    PreparedStatement dropStmt = null;
    String delStmt = null;
    boolean autoCommit = conn.getAutoCommit();
    try {
       conn.setAutoCommit(false);
       // delete annotation text metadata
       delStmt = "delete from user_annotation_text_metadata where "+
           "table_name = :1 and column_name = :2" ;
       dropStmt = conn.prepareStatement(delStmt);
       dropStmt.setString(1, table.toUpperCase());
       dropStmt.setString(2, sdoCol.toUpperCase());
       dropStmt.executeUpdate();
       if(autoCommit)
         conn.commit();
    } catch (Exception ex) {
      log.severe(delStmt+"\n"+ex);  
      throw ex;
    }finally{
      if(dropStmt != null){
        try{
          dropStmt.close();
        }catch(Exception e){}
      }
      conn.setAutoCommit(autoCommit);
    }
    return true; 
  }

  
  /**
   * Create spatial index
   * @param conn JDBC connection
   * @param index index name
   * @param table table name
   * @param sdoCol spatial column
   * @return true if successful
   */
  public static boolean createSpatialIndex(Connection conn, 
                                           String index, 
                                           String table, 
                                           String sdoCol) throws
                                                                 Exception {           
    if (conn == null)
      throw new Exception ("Connection is null.");        
    if (index == null)
      throw new Exception ("Index name is null.");      
    if (table == null)
      throw new Exception ("Table name is null.");        
    if (sdoCol == null)
      throw new Exception ("Spatial column name is null.");  
              
    PreparedStatement pstmt = null;
    String createIndex = null;
    boolean autoCommit = conn.getAutoCommit();
    try {
       conn.setAutoCommit(false);
       
       /* create the spatial index */
       createIndex = "create index " + index.toUpperCase() + 
             " on " + table +
             "(" + sdoCol + 
             ") indextype is mdsys.spatial_index";
       createIndex = EsapiUtil.canonicalize (createIndex, true);
       pstmt = conn.prepareStatement(createIndex);
       pstmt.execute();
       if(autoCommit)
         conn.commit();
       
    } catch (Exception ex) {
      log.severe(createIndex+ "\n"+ex.getMessage ());  
      throw ex;
    }finally{
      if(pstmt != null){
        try{
          pstmt.close();
        }catch(Exception e){}
      }
      conn.setAutoCommit(autoCommit);
    }
    return true;     
  }

  
  /**
   * Drop table
   * @param conn JDBC connection 
   * @param table table name
   * @return true if successful, false otherwise
   */
  public static boolean dropTable(Connection conn, String table) throws
                                                           Exception {
    if (conn == null)
      throw new Exception ("Connection is null.");        

    if (table == null)
      throw new Exception ("Table name is null.");  

    PreparedStatement dropStmt = null;  
    String dropstmt = null;
    boolean autoCommit = false;
    try {
       autoCommit = conn.getAutoCommit();
       conn.setAutoCommit(false);
       dropstmt = "Drop table " + table.toUpperCase();
       dropStmt = conn.prepareStatement(dropstmt);
       dropStmt.executeUpdate();
       if(autoCommit)
         conn.commit();
    } catch (Exception ex) {
      log.severe(dropstmt+"\n"+ex.getMessage ());  
      return false;
    }finally{
      if(dropStmt != null){
        try{
          dropStmt.close();
        }catch(Exception e){}
      }
      conn.setAutoCommit(autoCommit);
    }

    return true;
  } 

    
  /**
   * Drop the spatial index
   * @param conn JDBC connection
   * @param index index name
   * @return true if successful
   */
  public static boolean dropIndex(Connection conn, String index) throws
                                                               Exception {
    if (conn == null)
      throw new Exception ("Connection is null.");      
    if (index == null)
      throw new Exception ("Index name is null.");    
 
    PreparedStatement dropStmt = null;
    String dropstmt = null;
    boolean autoCommit = conn.getAutoCommit();
    try {
       conn.setAutoCommit(false);
       dropstmt = "Drop index " + index.toUpperCase();
       dropStmt = conn.prepareStatement(dropstmt);
       dropStmt.executeUpdate();
       if(autoCommit)
         conn.commit();
    } catch (Exception ex) {
      log.severe(dropstmt+"\n"+ex.getMessage ());  
      throw ex;
    }finally{
      if(dropStmt != null){
        try{
          dropStmt.close();
        }catch(Exception e){}
      }
      conn.setAutoCommit(autoCommit);
    }

    return true;
  }

  
  
  /**
   * Get the extent for the given spatial column.
   * @param conn JDBC connection
   * @param owner table owner, or null for the connection user
   * @param table table name
   * @param spatialColumn column names
   * @param spatialType spatial type, e.g. GEOMETRY, ANNOTATION and TOPOFEATURE
   * @return the extent of the spatial column, or null if none is found
   */
  public static SpatialColumnExtent getSpatialColumnExtent(Connection conn, 
                                                           String owner,
                                                           String table,
                                                           String spatialColumn,
                                                           String spatialType) throws
                                                                          Exception {
    if (conn == null)
      throw new Exception ("Connection is null.");      
    if(table == null)
      throw new Exception ("Table name is null.");  
    if(spatialColumn == null)
      throw new Exception ("Spatial column name is null."); 
    String user = owner;
    if(user == null)
      user = conn.getMetaData ().getUserName ();
    PreparedStatement st=null;
    ResultSet rs = null;
    String query = null;
    SpatialColumnExtent sce = null;
    try{ 
        query =
            "select " +
            "s.sdo_root_mbr, s.sdo_index_geodetic, g.srid "+
            "from user_indexes i, user_sdo_index_metadata s, user_sdo_geom_metadata g "+
            "where s.sdo_index_name = i.index_name and g.table_name = i.table_name and i.table_owner = :1 and "+
            "i.table_name = :2 and g.column_name = :3 and s.sdo_column_name = :4";
        st = conn.prepareStatement(query);
        st.setString(1, user.toUpperCase());
        st.setString(2, table.toUpperCase());
        if (spatialType != null && spatialType.equalsIgnoreCase (SpatialTableMetadata.
                                                                   ANNOTATION_TYPE)) {
          st.setString(3, spatialColumn.toUpperCase()+".PRIVATEENVELOPE");
          st.setString(4,"\"" + spatialColumn.toUpperCase() + "\".\"PRIVATEENVELOPE\"");
        }else if(spatialType != null && spatialType.equalsIgnoreCase (SpatialTableMetadata.GEORASTER_TYPE)){
          st.setString(3, spatialColumn.toUpperCase()+".SPATIALEXTENT");
          st.setString(4,"\"" + spatialColumn.toUpperCase() + "\".\"SPATIALEXTENT\"");
        } else {
          st.setString(3, spatialColumn.toUpperCase());
          st.setString(4, "\"" + spatialColumn.toUpperCase() + "\"");
        }
        rs=st.executeQuery();
        // build the extent from the index root MBR
        if(rs.next()){
          JSDOGeometry geom = JDBCUtil.loadGeometry(rs,1, false);
          if(geom != null){            
            boolean geodetic = rs.getString ("sdo_index_geodetic").equalsIgnoreCase("TRUE");
            Rectangle2D mbrR = Util.geom2MBR(geom, geodetic);
            sce = new SpatialColumnExtent();
            sce.setTableName (table);
            sce.setColumnName (spatialColumn);
            sce.setExtent(new double[]{mbrR.getMinX(),mbrR.getMinY(),mbrR.getMaxX(),
                                       mbrR.getMaxY()});
            sce.setSRID (rs.getInt ("srid"));
          }
        }
    }catch(Exception ex){    
      log.severe(query+"\n"+ex.getMessage ());
      throw ex;
    }finally{
      if(rs != null){
        try{
          rs.close ();  
        }catch(Exception e){}
      }
      if(st != null){
        try{
          st.close ();  
        }catch(Exception e){}        
      }

    }  
    return sce;    
  }

    
  /**
   * Determine if there is a feature using a specified column value.
   * @param conn JDBC connection
   * @param table table name
   * @param column column name
   * @param value column value to be checked
   * @return true if there is a feature using the value, false otherwise
   */
  public static boolean tableValueExists(Connection conn, 
                                         String table,
                                         String column,
                                         String value) throws
                                                             Exception {
    if (conn == null)
      throw new Exception ("Connection is null.");      
    if(table == null)
      throw new Exception ("Table name is null.");  
    if(column == null)
      throw new Exception ("Column name is null."); 
    if(value == null)
      throw new Exception ("Value is null.");     
    PreparedStatement st=null;
    ResultSet rs = null;
    String query = null;
    boolean found = false;
    try{ 
        query =
            "select rowid from "+
            qualifiedSqlName(conn, table.toUpperCase()) + " where " +
            qualifiedSqlName(conn, column.toUpperCase()) + " = :1";
        st = conn.prepareStatement(query);
        st.setString(1, value);
        rs=st.executeQuery();
        found = rs.next();
    }catch(Exception ex){    
      log.severe(query+"\n"+ex.getMessage ());
      throw ex;
    }finally{
      if(rs != null){
        try{
          rs.close ();  
        }catch(Exception e){}
      }
      if(st != null){
        try{
          st.close ();  
        }catch(Exception e){}        
      }

    }  
    return found;    
  }

  
  /**
   * Retrieve the name of the spatial index on a table
   * @param conn JDBC connection
   * @param tableName table name, optionally prefixed with the owner
   * @param spatialColumn the name of the spatial column
   * @return the name of the spatial index
   * @throws java.lang.Exception
   */
  public static String getSpatialIndex(Connection conn, 
                                       String tableName, 
                                       String spatialColumn) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");
    if (tableName == null)
      throw new Exception("Table name is null.");
    if (spatialColumn == null)
      throw new Exception("Spatial column name is null.");
    String indexName = null;
    PreparedStatement st = null;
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
          "select index_name from all_sdo_index_info where table_name = :1 and "+
          "column_name = :2 and table_owner = :3";

      st = conn.prepareStatement(querystr);
      st.setString(1, tbName.toUpperCase());
      st.setString(2, spatialColumn.toUpperCase());
      st.setString(3, owner.toUpperCase());
      rs = st.executeQuery();
      if (rs.next())
        indexName = rs.getString(1);
    } catch (Exception ex) {
      log.severe(querystr+"\n"+ex.getMessage ());
      indexName = null;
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
    return indexName;
  }

  
  /**
   * Prepare insert statement for edit
   * @param conn JDBC connection
   * @param spatialType the spatial type
   * @param attributes the attributes for the features
   * @param spatialObject spatial object whose type is one of oracle.spatial.geometry.JGeometry,
   * oracle.spatial.georaster.JGeoRaster, oracle.sdovis.JSDOGeometry or oracle.jdbc.STRUCT
   * or null if there is no spatial object
   * @param baseTable the base table
   * @param spatialColumn the spatial column in the base table
   * @param keyColumn the key column in the base table
   * @return the prepared statement
   * @throws java.lang.Exception
   */
  public static PreparedStatement prepareEditInsertStatement(Connection conn,
                                                             String spatialType,
                                                             Field[] attributes,
                                                             Object spatialObject,
                                                             String baseTable,
                                                             String spatialColumn,
                                                             String keyColumn) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");
    if (spatialType == null)
      throw new Exception("Spatial type name is null.");
    if (baseTable == null)
      throw new Exception("Base table name is null.");
    if (spatialColumn == null)
      throw new Exception("Spatial column is null.");
    if (keyColumn == null)
      throw new Exception("Data Set key column is null.");
    if (!(spatialType.equalsIgnoreCase(SpatialTableMetadata.GEOMETRY_TYPE) ||
          spatialType.equalsIgnoreCase(SpatialTableMetadata.ANNOTATION_TYPE) ||
          spatialType.equalsIgnoreCase(SpatialTableMetadata.TOPOFEATURE_TYPE)))
      throw new Exception("Invalid spatial type.");
    String sptCol = spatialColumn, sptBinding = "?", keyValue = "?";
    Object var = null;
    var = spatialObject;
    if (var == null) {
      sptCol = null;
      sptBinding = null;
    }

    Field[] attrs = null;
    attrs = attributes;

    String sql = "insert into " + baseTable + "\n(";
    if (sptCol != null)
      sql += sptCol;
    if (attrs != null && attrs.length > 0) {
      for (int k = 0; k < attrs.length; k++) {
        if (k == 0 && sptCol == null)
          sql += attrs[k].getName();
        else
          sql += "," + attrs[k].getName();
        if (keyColumn.equalsIgnoreCase(attrs[k].getName())) {
          if (attrs[k].getValue() != null)
            keyValue = attrs[k].getValue().toString();
        }
      }
    }
    sql += ") \nvalues\n(";
    if (sptBinding != null)
      sql += sptBinding;
    if (attrs != null && attrs.length > 0) {
      for (int k = 0; k < attrs.length; k++) {
        if (k == 0 && sptBinding == null)
          sql += "?";
        else
          sql += ",?";
      }
    }
    sql += ")";      
    log.finest("Insert sql for feature: " + keyValue + "\n" + sql);
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement(sql);
      if (stmt == null)
        return null;
      int attrStartIndex = 2;
      // set spatial column
      if (var != null) {
        JDBCUtil.setBindingVariable(conn,stmt, var, 1);
      } else
        attrStartIndex = 1;
      if (attrs != null && attrs.length > 0) {
        for (int k = 0; k < attrs.length; k++)
          JDBCUtil.setBindingVariable(conn,stmt, attrs[k],
                                          k + attrStartIndex);
      }
    } catch (Exception e) {
      if(stmt != null){
        try{
          stmt.close();
        }catch(Exception exc){}
      }
      throw e;
    }
    return stmt;
  }

  /**
   * Prepare an update prepared statement for the edit feature operation
   * @param conn JDBC connection
   * @param spatialType the spatial type
   * @param attributes the attributes 
   * @param spatialObject spatial object whose type is one of oracle.spatial.geometry.JGeometry,
   * oracle.spatial.georaster.JGeoRaster, oracle.sdovis.JSDOGeometry
   * oracle.jdbc.STRUCT or null if there is no spatial object
   * @param baseTable the base table
   * @param spatialColumn the spatial column in the base table
   * @param keyColumn the key column in the base table
   * @return the prepared statement
   * @throws java.lang.Exception
   */
  public static PreparedStatement prepareEditUpdateStatement(Connection conn,
                                                             String spatialType,
                                                             Field[] attributes,
                                                             Object spatialObject,
                                                             String baseTable,
                                                             String spatialColumn,
                                                             String keyColumn) throws
                                                                             Exception {
    if (conn == null)
      throw new Exception("Connection is null.");
    if (spatialType == null)
      throw new Exception("Spatial type name is null.");
    if (baseTable == null)
      throw new Exception("Base table name is null.");
    if (spatialColumn == null)
      throw new Exception("Spatial column is null.");
    if (keyColumn == null)
      throw new Exception("Key column attribute is null.");
    if (!(spatialType.equalsIgnoreCase(SpatialTableMetadata.GEOMETRY_TYPE) ||
          spatialType.equalsIgnoreCase(SpatialTableMetadata.ANNOTATION_TYPE) ||
          spatialType.equalsIgnoreCase(SpatialTableMetadata.TOPOFEATURE_TYPE)))
      throw new Exception("Invalid spatial type.");
    if (attributes == null || attributes.length == 0)
      throw new Exception("At least key column must be part of the attribute list.");
      
    Field keyField = null;
    String keyValue = null;
    for (int i = 0; i < attributes.length; i++) {
      if (attributes[i].getName().equalsIgnoreCase(keyColumn)) {
        keyField = attributes[i];
        keyValue = keyField.getValue() == null ? null : keyField.getValue().toString();
        break;
      }
    }
    if (keyField == null || keyValue == null)
      throw new Exception("Key column is not defined or key value is null.");
      
    String sql = "update " + baseTable + " set ";
    // add column and bind variable for the spatial object
    boolean columnAdded = false;
    if (spatialObject != null) {
      sql += spatialColumn + " = ?";
      columnAdded = true;
    }
    for (int i = 0; i < attributes.length; i++) {
      // exclude the key column
      if (!attributes[i].getName().equalsIgnoreCase(keyColumn)) {
        if (!columnAdded) {
          sql += attributes[i].getName().toUpperCase() + " = ?";
        } else {
          sql += ", " + attributes[i].getName().toUpperCase() + " = ?";
        }
        columnAdded = true;
      }
    }
    sql += " where " + keyColumn + " = ?";
   
    log.finest("Update sql for feature: " + keyValue + "\n" + sql);
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement(sql);
      if (stmt == null)
        return null;
      int attrStartIndex = 1;
      if (spatialObject != null) {
        JDBCUtil.setBindingVariable(conn,stmt, spatialObject, attrStartIndex++);
      }
      for (int i = 0; i < attributes.length; i++) {
        // exclude the key column
        if (!attributes[i].getName().equalsIgnoreCase(keyColumn)) {
          JDBCUtil.setBindingVariable(conn,stmt, attributes[i], attrStartIndex++);
        }
      }
      JDBCUtil.setBindingVariable(conn,stmt, keyField, attrStartIndex++);
    } catch (Exception e) {
      if(stmt != null){
        try{
          stmt.close();
        }catch(Exception exc){}
      }
      throw e;
    }
    return stmt;
  }

  
  /**
   * Delete a set of features for the edit feature operation
   * @param conn JDBC connection
   * @param baseTable the base table
   * @param keyColumn the key column in the base table
   * @param keys the key value for features to be deleted
   * @throws java.lang.Exception
   */
  public static void deleteEditFeatures(Connection conn,
                                        String baseTable,
                                        String keyColumn,
                                        String[] keys) throws
                                                        Exception {
    if (conn == null)
      throw new Exception("Connection is null.");
    if (baseTable == null)
      throw new Exception("Base table name is null.");
    if (keyColumn == null)
      throw new Exception("Key column name is null.");
    if (keys == null || keys.length == 0){
      log.info("There no features to be deleted.");
      return;
    }
    String deleteSQL = null;
    PreparedStatement dStmt = null;
    try {
      log.finest("Deleting features...");
      // delete the old row data
      deleteSQL = "delete from " + baseTable + " where " + keyColumn + " = ?";
      log.finest(deleteSQL);
      dStmt = conn.prepareStatement(deleteSQL);
      for (int i = 0; i < keys.length; i++) {
        log.finest("Deleting feature: " + keys[i]);
        JDBCUtil.setBindingVariable(conn,dStmt, keys[i], 1);
        dStmt.addBatch();
      }
      if(dStmt != null)
        ((OraclePreparedStatement)dStmt).executeBatch();
      log.finest("Done with deleting features.");
    } catch (Exception ex) {
      throw ex;
    } finally {
      if(dStmt != null){
        try{
          dStmt.close();
        }catch(Exception e){}
      }
    }
  }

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

					int inSrid = inGeom == null ? toSrid : inGeom.getSRID();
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

  /**
   * Gets geometry table metadata for the connected user.
   * From 10g it gets from all_sdo_geom_metadata
   * and retrieves all geometry tables for the owner of the connection
   * @param conn The database connection
   * @return     The array of SpatialTableMetadata, or null if there is none
   */
  public static SpatialTableMetadata[] getGeometryTablesMetadata(Connection conn)
          throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");
    PreparedStatement st = null;
    ResultSet rs = null;

    ArrayList<SpatialTableMetadata> tableMetadata = new ArrayList<SpatialTableMetadata>();
    try {
      String user = conn.getMetaData().getUserName();
      String query = null;

      if (Util.is10gOrAfter(conn)) {
        // Three-way MINUS: geometry entries, less the topology feature columns, less the
        // annotation envelope columns. The annotation branch rebuilds its column as
        // column_name||'.PRIVATEENVELOPE' and looks up the matching srid, so its rows equal the
        // geometry rows to be removed. MINUS compares all four columns and also drops duplicate
        // rows.
        query =
          "select table_name, column_name, owner, srid " +
          "from (" +
          "  select table_name, column_name, owner, srid " +
          "from all_sdo_geom_metadata " +
          "where owner = ? " +
          "   minus " +
          "  select table_name, column_name, table_owner, srid " +
          "from all_sdo_topo_metadata " +
          "where table_owner = ? " +
          "   minus " +
          "  select table_name, column_name||'.PRIVATEENVELOPE', owner," +
          "  (" +
          "    select srid from all_sdo_geom_metadata gmd where" +
          "       gmd.table_name = atmd.table_name and" +
          "       gmd.column_name = atmd.column_name||'.PRIVATEENVELOPE' and" +
          "       gmd.owner = atmd.owner" +
          "  )" +
          " from all_annotation_text_metadata atmd where owner = ?)" +
          " order by table_name";
        log.finest("Query to load geometry metadata" +
                   " for user [" + user.toUpperCase() + "]:\n" + query);
        st = conn.prepareStatement(query);
        // The same upper-cased user is bound to all three placeholders. The dictionary views store
        // unquoted names in upper case.
        st.setString(1, user.toUpperCase());
        st.setString(2, user.toUpperCase());
        st.setString(3, user.toUpperCase());
      } else {
        query = "select table_name, column_name, owner, srid " +
          "from all_sdo_geom_metadata " +
          " where owner = ? " +
          " order by table_name";
        log.finest("Query to load geometry metadata" +
                   " for user [" + user.toUpperCase() + "]:\n" + query);
        st = conn.prepareStatement(query);
        st.setString(1, user.toUpperCase());
      }
      rs = st.executeQuery();

      while (rs.next()) {
        String tb_name = rs.getString(1);
        String tb_column = rs.getString(2);
        String tb_owner = rs.getString(3);
        // getInt returns 0 when srid is NULL, including when the scalar subquery finds no row.
        int tb_srid = rs.getInt(4);

        SpatialTableMetadata tb_meta = new SpatialTableMetadata();
        tb_meta.setType(SpatialTableMetadata.GEOMETRY_TYPE);
        tb_meta.setName(tb_name);
        tb_meta.setSpatialColumn(tb_column);
        tb_meta.setOwner(tb_owner);
        tb_meta.setSRID(tb_srid);

        tableMetadata.add(tb_meta);
      }
    } catch (Exception e) {
      tableMetadata.clear();
      throw e;
    } finally {
      // Close errors are ignored so they cannot replace the exception or result already on its way
      // out. The statement is closed after its result set.
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (st != null)
        try {st.close(); } catch (Exception e) {}
    }
    // An empty result is reported as null, not as an empty array, so callers must check for null.
    if (tableMetadata.size() == 0)
      return null;
    return tableMetadata.toArray(new SpatialTableMetadata[tableMetadata.size()]);
  }

  /**
   * Gets annotext table metadata for the connected user.
   * It gets from all_annotation_text_metadata
   * @param conn The database connection
   * @return     The array of AnnotationTextMetadata, or null if there is none
   */
  public static AnnotationTextMetadata[] getAnnotationTextMetadata(Connection conn)
          throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");
    PreparedStatement st = null;
    ResultSet rs = null;

    ArrayList<AnnotationTextMetadata> tableMetadata = new ArrayList<AnnotationTextMetadata>();
    try {
      String user = conn.getMetaData().getUserName();
      String query = null;

      // The srid comes from the geometry metadata row registered under
      // column_name.PRIVATEENVELOPE. If that row is missing, the scalar subquery yields NULL and
      // the SRID becomes 0.
      query =
      "select table_name, column_name, owner," +
      "(" +
      "  select srid from all_sdo_geom_metadata gmd where" +
      "     gmd.table_name = atmd.table_name and" +
      "     gmd.column_name = atmd.column_name||'.PRIVATEENVELOPE' and" +
      "     gmd.owner = atmd.owner" +
      ") from all_annotation_text_metadata atmd where owner = ? " +
      "order by table_name";
      log.finest("Query to load annotext metadata" +
                 " for user [" + user.toUpperCase() + "]:\n" + query);
      st = conn.prepareStatement(query);
      st.setString(1, user.toUpperCase());
      rs = st.executeQuery();

      while (rs.next()) {
        String tb_name = rs.getString(1);
        String tb_column = rs.getString(2);
        String tb_owner = rs.getString(3);
        int tb_srid = rs.getInt(4);

        AnnotationTextMetadata tb_meta = new AnnotationTextMetadata();
        tb_meta.setName(tb_name);
        tb_meta.setSpatialColumn(tb_column);
        tb_meta.setOwner(tb_owner);
        tb_meta.setSRID(tb_srid);

        tableMetadata.add(tb_meta);
      }
    } catch (Exception e) {
      tableMetadata.clear();
      throw e;
    } finally {
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (st != null)
        try {st.close(); } catch (Exception e) {}
    }
    if (tableMetadata.size() == 0)
      return null;
    return tableMetadata.toArray(new AnnotationTextMetadata[tableMetadata.size()]);
  }

  /**
   * Gets georaster table metadata for the connected user.
   * It gets from all_sdo_geor_sysdata
   * @param conn The database connection
   * @return     The array of SpatialTableMetadata, or null if there is none
   */
  public static SpatialTableMetadata[] getGeoRasterTablesMetadata(Connection conn)
          throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");
    PreparedStatement st = null;
    ResultSet rs = null;

    ArrayList<SpatialTableMetadata> tableMetadata = new ArrayList<SpatialTableMetadata>();
    try {
      String user = conn.getMetaData().getUserName();
      String query = null;

      // The srid comes from the geometry metadata row registered under column_name.SPATIALEXTENT.
      // If that row is missing, the SRID becomes 0.
      query =
      "select table_name, column_name, owner," +
      "(" +
      "  select srid from all_sdo_geom_metadata gmd where" +
      "     gmd.table_name = gtmd.table_name and" +
      "     gmd.column_name = gtmd.column_name||'.SPATIALEXTENT' and" +
      "     gmd.owner = gtmd.owner" +
      ") from all_sdo_geor_sysdata gtmd where owner = ? " +
      "order by table_name";
      log.finest("Query to load georaster metadata" +
                 " for user [" + user.toUpperCase() + "]:\n" + query);
      st = conn.prepareStatement(query);
      st.setString(1, user.toUpperCase());
      rs = st.executeQuery();

      while (rs.next()) {
        String tb_name = rs.getString(1);
        String tb_column = rs.getString(2);
        String tb_owner = rs.getString(3);
        int tb_srid = rs.getInt(4);

        SpatialTableMetadata tb_meta = new SpatialTableMetadata();
        tb_meta.setType(SpatialTableMetadata.GEORASTER_TYPE);
        tb_meta.setName(tb_name);
        tb_meta.setSpatialColumn(tb_column);
        tb_meta.setOwner(tb_owner);
        tb_meta.setSRID(tb_srid);
        tableMetadata.add(tb_meta);
      }
    } catch (Exception e) {
      tableMetadata.clear();
      throw e;
    } finally {
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (st != null)
        try {st.close(); } catch (Exception e) {}
    }
    if (tableMetadata.size() == 0)
      return null;
    return tableMetadata.toArray(new SpatialTableMetadata[tableMetadata.size()]);
  }

  /**
   * Gets topology geometry table metadata for the connected user.
   * From 10g it gets from all_sdo_geom_metadata and all_sdo_topo_metadata
   * @param conn The database connection
   * @return     The array of SpatialTableMetadata, or null if there is none
   */
  public static SpatialTableMetadata[] getTopologyTablesMetadata(Connection conn)
          throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");
    PreparedStatement st = null;
    ResultSet rs = null;

    ArrayList<SpatialTableMetadata> tableMetadata = new ArrayList<SpatialTableMetadata>();
    try {
      String user = conn.getMetaData().getUserName();
      String query = null;

      // Before 10g no query runs, so this method returns null.
      if (Util.is10gOrAfter(conn)) {
        // The join matches on table and column only. The owner is bound separately for each view.
        query =
          "select a.table_name, a.column_name, a.owner, a.srid " +
          "  from all_sdo_geom_metadata a, all_sdo_topo_metadata b " +
          "  where a.table_name = b.table_name and " +
          "       a.column_name = b.column_name and " +
          "       a.owner = ? and " +
          "       b.table_owner = ?";
        log.finest("Query to load topology metadata" +
                   " for user [" + user.toUpperCase() + "]:\n" + query);
        st = conn.prepareStatement(query);
        st.setString(1, user.toUpperCase());
        st.setString(2, user.toUpperCase());
        rs = st.executeQuery();

        while (rs.next()) {
          String tb_name = rs.getString(1);
          String tb_column = rs.getString(2);
          String tb_owner = rs.getString(3);
          int tb_srid = rs.getInt(4);

          SpatialTableMetadata tb_meta = new SpatialTableMetadata();
          tb_meta.setType(SpatialTableMetadata.TOPOFEATURE_TYPE);

          // For example, ROADS_LT yields two entries, ROADS (added first) and ROADS_LT. indexOf
          // finds the first "_LT", so PARCEL_LTD_LT shortens to PARCEL, not PARCEL_LTD.
          if (tb_name.toUpperCase().endsWith("_LT")) {
            // also add an entry named by the part of tb_name before "_LT"
            SpatialTableMetadata dup_tb_meta = new SpatialTableMetadata();
            dup_tb_meta.setType(SpatialTableMetadata.TOPOFEATURE_TYPE);
            int idx = tb_name.toUpperCase().indexOf("_LT");
            dup_tb_meta.setName(tb_name.substring(0, idx));
            dup_tb_meta.setSpatialColumn(tb_column);
            dup_tb_meta.setOwner(tb_owner);
            dup_tb_meta.setSRID(tb_srid);
            tableMetadata.add(dup_tb_meta);
          }
          tb_meta.setName(tb_name);
          tb_meta.setSpatialColumn(tb_column);
          tb_meta.setOwner(tb_owner);
          tb_meta.setSRID(tb_srid);
          tableMetadata.add(tb_meta);
        }
      }
    } catch (Exception e) {
      tableMetadata.clear();
      throw e;
    } finally {
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (st != null)
        try {st.close(); } catch (Exception e) {}
    }
    if (tableMetadata.size() == 0)
      return null;
    return tableMetadata.toArray(new SpatialTableMetadata[tableMetadata.size()]);
  }

  /**
   * Gets spatial (geometry, annotext, georaster, topology) table metadata for the
   * connected user
   * @param conn The database connection
   * @return     The array of SpatialTableMetadata for all spatial tables of
   * the connected user, or null if there is none
   */
  public static SpatialTableMetadata[] getSpatialTablesMetadata(Connection conn)
          throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");
    // The result order is geometry, then annotation text, then GeoRaster, then topology. A null
    // from any source is treated as empty, while an exception from any source ends the whole call.
    ArrayList<SpatialTableMetadata> tableMetadata = new ArrayList<SpatialTableMetadata>();

    // Geometry tables
    SpatialTableMetadata[] geomMeta = JDBCUtil.getGeometryTablesMetadata(conn);
    if (geomMeta != null && geomMeta.length > 0)
      for (int i = 0; i < geomMeta.length; i++)
        tableMetadata.add(geomMeta[i]);

    // Annotext tables
    AnnotationTextMetadata[] atMeta = JDBCUtil.getAnnotationTextMetadata(conn);
    if (atMeta != null && atMeta.length > 0)
      for (int i = 0; i < atMeta.length; i++)
        tableMetadata.add(atMeta[i]);

    // GeoRaster tables
    SpatialTableMetadata[] georMeta = JDBCUtil.getGeoRasterTablesMetadata(conn);
    if (georMeta != null && georMeta.length > 0)
      for (int i = 0; i < georMeta.length; i++)
        tableMetadata.add(georMeta[i]);

    // Topology tables
    SpatialTableMetadata[] topoMeta = JDBCUtil.getTopologyTablesMetadata(conn);
    if (topoMeta != null && topoMeta.length > 0)
      for (int i = 0; i < topoMeta.length; i++)
        tableMetadata.add(topoMeta[i]);

    if (tableMetadata.size() == 0)
      return null;
    return tableMetadata.toArray(new SpatialTableMetadata[tableMetadata.size()]);
  }

    /**
     * Returns the distinct, non-null topology names owned by the connection user, in sorted order.
     * Returns null when there are none or when the database is older than 10g.
     */
    public static String[] getTopologyNames(Connection conn)
        throws Exception
    {
        if (conn == null)
            throw new Exception("Connection is null.");
        PreparedStatement st = null;
        ResultSet rs = null;

        ArrayList<String> names = new ArrayList<String>();
        try
        {
            String user = conn.getMetaData().getUserName();
            String query = null;
            if (Util.is10gOrAfter(conn))
            {
                query = "select distinct topology from all_sdo_topo_metadata " +
                        "  where owner = ? order by topology";
                log.finest("Query to get topology names: " + query);
                st = conn.prepareStatement(query);
                st.setString(1, user.toUpperCase());
                rs = st.executeQuery();
                while (rs.next())
                {
                    String topology = rs.getString(1);
                    if (topology != null)
                        names.add(topology);
                }
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            if (rs != null)
                try
                {
                    rs.close();
                }
                catch (Exception e) {}
            if (st != null)
                try
                {
                    st.close();
                }
                catch (Exception e) {}
        }
        if (names.size() == 0)
            return null;
        return names.toArray(new String[names.size()]);
    }

  /**
   * Gets SRID of the given spatial column of the given base table.
   *
   * @param conn The database connection.
   * @param baseTable The table with spatial column.
   * @param spatialColumn The spatial column name.
   * @param spatialType the spatial type name.
   * @return SRID value if it exists; 0 otherwise.
   */
  public static long getSRID(Connection conn, String baseTable,
                             String spatialColumn, String spatialType) throws Exception {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    if (conn == null)
      throw new Exception("Connection is null.");
    if (baseTable == null)
      throw new Exception("Base table name is null.");
    if (spatialColumn == null)
      throw new Exception("Spatial column is null.");
    if (spatialType == null)
      throw new Exception("Spatial type name is null.");

    String query = "";
    String columnName = spatialColumn;

    try {
      String owner = conn.getMetaData().getUserName();
      String table = baseTable;

      // The name is split at the first dot: SCOTT.ROADS gives owner SCOTT and table ROADS, and
      // A.B.C gives owner A and table B.C. Without a dot, the owner stays the connection user.
      int index = baseTable.indexOf(".");
      if (index > -1) {
        owner = baseTable.substring(0, index);
        table = baseTable.substring(index + 1, baseTable.length());
      }

      query = "select srid from all_sdo_geom_metadata " +
              "where table_name = ? and column_name = ? and owner = ?";
      // Annotation and GeoRaster SRIDs are registered under a suffixed column. For example, LABEL
      // becomes LABEL.PRIVATEENVELOPE and RASTER becomes RASTER.SPATIALEXTENT. Any other type uses
      // the column name as given.
      if (spatialType != null &&
          spatialType.equalsIgnoreCase(SpatialTableMetadata.ANNOTATION_TYPE))
        columnName = columnName + ".PRIVATEENVELOPE";
      else if (spatialType != null &&
               spatialType.equalsIgnoreCase(SpatialTableMetadata.GEORASTER_TYPE))
        columnName = columnName + ".SPATIALEXTENT";

      stmt = conn.prepareStatement(query);
      stmt.setString(1, table.toUpperCase());
      stmt.setString(2, columnName.toUpperCase());
      stmt.setString(3, owner.toUpperCase());
      rs = stmt.executeQuery();
      // The method returns 0 both when no row exists and when srid is NULL (getLong maps NULL to
      // 0), so callers cannot tell the two cases apart.
      if (!rs.next())
        return 0;
      long srid = rs.getLong(1);
      return srid;
    } catch (Exception e) {
      // The query is still "" if the failure happened before it was built, for example in
      // getUserName.
      log.severe(query + "\n" + e.getMessage());
      throw e;
    } finally {
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (stmt != null)
        try {stmt.close(); } catch (Exception e) {}
    }
  }

  /**
   * Gets WKT for the given SRID from the cs_srs table.
   *
   * @param conn The database connection.
   * @param srid The input SRID.
   * @return WKT for the input SRID if exists; NULL otherwise.
   */
  public static String getWKT(Connection conn, long srid) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");
    PreparedStatement stmt = null;
    ResultSet rs = null;

    String query = "select wktext from cs_srs where srid = :1";
    String wkt = null;
    try {
      stmt = conn.prepareStatement(query);
      stmt.setLong(1, srid);
      rs = stmt.executeQuery();
      // Returns null when the SRID has no row. A row whose wktext is NULL also yields null.
      if (!rs.next())
        return null;
      wkt = rs.getString("wktext");
      return wkt;
    } catch (Exception e) {
      log.severe(query + "\n" + e.getMessage());
      throw e;
    } finally {
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (stmt != null)
        try {stmt.close(); } catch (Exception e) {}
    }
  }

  /**
   * Checks if the input SRID is a geodetic SRID.
   *
   * @param conn The database connection.
   * @param srid The input SRID.
   * @return true if it is a geodetic SRID; false otherwise.
   */
  public static boolean isGeodeticSRID(Connection conn, long srid) throws Exception {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    if (conn == null)
      throw new Exception("Connection is null.");

    // Geodetic is decided only by the WKT text starting with GEOGCS. An unknown SRID returns false
    // rather than raising an error.
    String query = "SELECT srid FROM MDSYS.cs_srs where srid = ? and WKTEXT like 'GEOGCS%'";
    try {
      stmt = conn.prepareStatement(query);
      stmt.setLong(1, srid);
      rs = stmt.executeQuery();
      if (!rs.next())
        return false;
      return true;
    } catch (Exception e) {
      log.severe(query + "\n" + e.getMessage());
      throw e;
    } finally {
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (stmt != null)
        try {stmt.close(); } catch (Exception e) {}
    }
  }

  /**
   * Gets attribute types information (Java type) from the given base table.
   *
   * @param conn The database connection.
   * @param baseTable The base table name, could be schema-qualified, e.g.,
   *                  MDSYS.AL_ELSUM.
   * @param spatialColumn The spatial column name; it is mapped to its spatial
   *                      type name (JGeometry, AnnotationText or SdoTopoGeometry).
   * @return A Hashtable or attribute Java type mapping for the given base table.
   * Key is attribute name, value is attribute Java type.
   */
  public static Hashtable<String, String>
  getAttributesAndJavaTypes(Connection conn, String baseTable,
                            String spatialColumn) throws Exception {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    if (conn == null)
      throw new Exception("Connection is null.");
    if (baseTable == null)
      throw new Exception("Data set base table is null.");
    // The base table name is concatenated into the SQL text below, because a table name cannot be
    // bound as a parameter. This pattern check is the only thing between the caller's string and
    // that text, so it must stay ahead of the query build.
    if (!QUALIFIED_SQL_NAME.matcher(baseTable).matches())
      throw new Exception("Data set base table name is invalid: " + baseTable);

    Hashtable<String, String> attrTypes = new Hashtable<String, String>();
    // "rownum < 1" returns no rows, so only the column metadata is read. rs.next() is never
    // needed.
    String query = "select * from " + baseTable + " where rownum < 1";
    try {
      stmt = conn.prepareStatement(query);
      rs = stmt.executeQuery();
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      for (int i = 1; i <= colCnt; i++) {
        int type = rsmeta.getColumnType(i);
        String typename = rsmeta.getColumnTypeName(i);
        String colname = rsmeta.getColumnName(i);
        // The spatial column is matched case-insensitively. If its type name is none of the three
        // listed, the column gets no entry.
        if (colname.equalsIgnoreCase(spatialColumn)) {
          // from the spatial column
          if (typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY"))
            attrTypes.put(colname, "JGeometry");
          else if (typename.equalsIgnoreCase("MDSYS.ST_ANNOTATION_TEXT"))
            attrTypes.put(colname, "AnnotationText");
          else if (typename.equalsIgnoreCase("MDSYS.SDO_TOPO_GEOMETRY"))
            attrTypes.put(colname, "SdoTopoGeometry");
        } else {
          // Complex and STRUCT columns get an entry only when they are MDSYS.SDO_LIST_TYPE. All
          // other complex columns are left out of the map.
          if (JDBCUtil.isComplexAttribute(type, null) || type == java.sql.Types.STRUCT) {
            // complex type such as SDO_LIST_TYPE
            if (typename.equalsIgnoreCase("MDSYS.SDO_LIST_TYPE"))
              attrTypes.put(colname, "FieldArray");
          } else {
            String javaType = getJavaTypeFromOracleType(type);
            // Hashtable rejects null values, so unmapped types are skipped rather than stored.
            if (javaType != null)
              attrTypes.put(colname, javaType);
          }
        }
      }
    } catch (Exception e) {
      System.out.println(e.getMessage());
      throw e;
    } finally {
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (stmt != null)
        try {stmt.close(); } catch (Exception e) {}
    }

    return attrTypes;
  }

  /**
   * Maps java.sql.Types codes to simple Java class names used as attribute types. DECIMAL and
   * NUMERIC both map to Double. Unlisted codes return null.
   */
  private static String getJavaTypeFromOracleType(int oracleType) {
    if (oracleType == java.sql.Types.TINYINT ||
        oracleType == java.sql.Types.SMALLINT)
      return "Short";
    else if (oracleType == java.sql.Types.INTEGER)
      return "Integer";
    else if (oracleType == java.sql.Types.BIGINT)
      return "Long";
    else if (oracleType == java.sql.Types.FLOAT ||
             oracleType == java.sql.Types.REAL)
      return "Float";
    else if (oracleType == java.sql.Types.DOUBLE ||
             oracleType == java.sql.Types.DECIMAL ||
             oracleType == java.sql.Types.NUMERIC)
      return "Double";
    else if (oracleType == java.sql.Types.VARCHAR ||
             oracleType == java.sql.Types.CHAR ||
             oracleType == 999 ||
             oracleType == java.sql.Types.LONGVARCHAR ||
             oracleType == java.sql.Types.NCHAR ||
             oracleType == java.sql.Types.NVARCHAR ||
             oracleType == java.sql.Types.LONGNVARCHAR)
      return "String";
    else if (oracleType == java.sql.Types.DATE)
      return "Date";
    else if (oracleType == java.sql.Types.TIME)
      return "Time";
    else if (oracleType == java.sql.Types.TIMESTAMP)
      return "Timestamp";
    else
      return null;
  }

  /**
   * Builds a zero-valued Field with the same type grouping as getJavaTypeFromOracleType, so both
   * mappings must be changed together. Strings start as "", and DATE, TIME and TIMESTAMP all use
   * setDate(0). Unlisted codes return null.
   */
  private static Field getFieldFromOracleType(int oracleType) {
    if (oracleType == java.sql.Types.TINYINT ||
        oracleType == java.sql.Types.SMALLINT)
      return new Field().setShort((short)0);
    else if (oracleType == java.sql.Types.INTEGER)
      return new Field().setInt(0);
    else if (oracleType == java.sql.Types.BIGINT)
      return new Field().setLong(0);
    else if (oracleType == java.sql.Types.FLOAT ||
             oracleType == java.sql.Types.REAL)
      return new Field().setFloat(0);
    else if (oracleType == java.sql.Types.DOUBLE ||
             oracleType == java.sql.Types.DECIMAL ||
             oracleType == java.sql.Types.NUMERIC)
      return new Field().setDouble(0);
    else if (oracleType == java.sql.Types.VARCHAR ||
             oracleType == java.sql.Types.CHAR ||
             oracleType == 999 ||
             oracleType == java.sql.Types.LONGVARCHAR ||
             oracleType == java.sql.Types.NCHAR ||
             oracleType == java.sql.Types.NVARCHAR ||
             oracleType == java.sql.Types.LONGNVARCHAR)
      return new Field("");
    else if (oracleType == java.sql.Types.DATE)
      return new Field().setDate(0);
    else if (oracleType == java.sql.Types.TIME)
      return new Field().setDate(0);
    else if (oracleType == java.sql.Types.TIMESTAMP)
      return new Field().setDate(0);
    else
      return null;
  }

  /**
   * Accepts one or more dot-separated parts. Each part is either a letter followed by letters,
   * digits, _, $ or #, or a double-quoted run with no quote or NUL inside. For example, OWNER.T1
   * and "My Table" pass, but "a b" and "x;y" throw. Every caller that splices a name into SQL text
   * checks it here first.
   *
   * Checks that a schema object name, optionally qualified by its owner,
   * consists only of plain or double-quoted SQL identifiers.
   */
  private static String checkSqlName(String name) throws Exception {
    if (!SQL_NAME.matcher(name).matches()) {
      throw new Exception("Invalid SQL name: " + name);
    }
    return name;
  }

  private static Field getFieldFromResultSet(ResultSet rs, int i) throws Exception
  {
    Field f = null;

    Object v = rs.getObject(i);

    if (v == null) return null;

    if (v instanceof String) {
      f = new Field((String) v);
    } else if (v instanceof Integer) {
      f = new Field(((Integer) v).intValue());
    } else if (v instanceof Double) {
      f = new Field(((Double) v).doubleValue());
    } else if (v instanceof Float) {
      f = new Field().setFloat(((Float) v).floatValue());
    } else if (v instanceof Long) {
      f = new Field().setLong(((Long) v).longValue());
    } else if (v instanceof Short) {
      f = new Field().setShort(((Short) v).shortValue());
    }

    if (v instanceof BigDecimal) {
      f = new Field(((BigDecimal) v).doubleValue());
    } else if (v instanceof java.sql.Date) {
      f = new Field().setDate(((java.sql.Date) v).getTime());
    } else if (v instanceof Time) {
      f = new Field().setDate(((Time) v).getTime());
    } else if (v instanceof Timestamp) {
      f = new Field().setDate(((Timestamp) v).getTime());
    } else if (v instanceof oracle.sql.ROWID) {
      f = new Field(v.toString());
    }

    return f;

  }

  /**
   * Gets the annotation text metadata from all_annotation_text_metadata view.
   * The table name and column name are required. The owner of the metadata
   * is taken from an owner prefix of the table name, or else from the user
   * name for the specified connection.
   *
   * @param conn database connection
   * @param table name of table
   * @param column name of spatial column in table
   * @return defined annotation text metadata
   * @throws Exception if no metadata is defined or database error occurs.
   */
  public static AnnotationTextMetadata getAnnotationTextMetadata(Connection conn, String table,
      String column) throws Exception {

    if (conn == null)
      throw new Exception("Connection is null.");

    if (table == null)
      throw new Exception("Table name is null.");

    if (column == null)
      throw new Exception("Column name is null.");

    String connectionUser = conn.getMetaData().getUserName();
    String atName = table;
    String atOwner = connectionUser;

    int idx = atName.indexOf(".");

    if (idx > -1) {
      atOwner = atName.substring(0, idx);
      atName = atName.substring(idx + 1, atName.length());
    }

    // include owner information
    String atquery = "select * from all_annotation_text_metadata where table_name = ? "
        + " and column_name = ? "
        + " and owner = ?";

    AnnotationTextMetadata metadata = new AnnotationTextMetadata();

    PreparedStatement atStmt = null;
    ResultSet rs = null;

    try {
      // need to specify table owner
      atStmt = conn.prepareStatement(atquery);
      atStmt.setString(1, atName.toUpperCase());
      atStmt.setString(2, column.toUpperCase());
      atStmt.setString(3, atOwner.toUpperCase());
      rs = atStmt.executeQuery();

      //	query should return only one row.
      if (!rs.next()) {
        log.warning("Unable to load Annotation metadata for Table Name " + atName
            + ", Column Name " + column
            + ", Annotation Owner " + atOwner);
        throw new Exception(
            "Unable to load Annotation metadata for Table Name " + atName + ", Column Name "
                + column + ", Annotation Owner " + atOwner);
      }

      metadata.setOwner(atOwner);
      metadata.setName(atName.toUpperCase());
      metadata.setSpatialColumn(column.toUpperCase());

      metadata.setTextExpression(rs.getString("text_expression"));
      metadata.setTextAttributes(rs.getString("text_attributes"));

      if (rs.getObject("map_base_scale") != null)
        metadata.setMapBaseScale(rs.getDouble("map_base_scale"));

    } catch (Exception ex) {
      log.severe("Annotation load metadata Exception: " + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (atStmt != null)
        try {
          atStmt.close();
        } catch (Exception e) {
        }
    }

    return metadata;
  }

  /**
   * Updates user_annotation_text_metadata table with given metadata information.
   *
   * @param conn database connection
   * @param tableName table containing spatial data
   * @param columnName column containing spatial data
   * @param mapBaseScale Map Base Scale field in metadata
   * @param expression Text Expression field in metadata
   * @param attributes Text Attributes field in metadata
   * @return TRUE if successful. Otherwise an exception is thrown.
   * @throws Exception database error during update
   */
  public static boolean updateAnnotationTextMetadata(Connection conn, String tableName,
      String columnName, double mapBaseScale
      , String expression, String attributes) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (tableName == null)
      throw new Exception("Table name is null.");

    if (columnName == null)
      throw new Exception("Column name is null.");

    if (tableName.indexOf(".") > -1)
      throw new Exception("Update of annotation text metadata for cross schema user is not allowed.");

    PreparedStatement updateStmt = null;

    String update = "update user_annotation_text_metadata set\n"
        + "map_base_scale = :1,\n"
        + "text_expression = :2,\n"
        + "text_attributes = :3\n"
        + "where \n"
        + "table_name = :4 and\n"
        + "column_name = :5";

    try {
      updateStmt = conn.prepareStatement(update);

      if (Double.isNaN(mapBaseScale) || mapBaseScale <= 0)
        updateStmt.setObject(1, null);
      else
        updateStmt.setDouble(1, mapBaseScale);

      updateStmt.setString(2, expression);
      updateStmt.setString(3, attributes);
      updateStmt.setString(4, tableName.toUpperCase());
      updateStmt.setString(5, columnName.toUpperCase());

      updateStmt.executeUpdate();

    } catch (Exception ex) {
      log.severe(update + "\n" + ex.getMessage());
      throw ex;
    } finally {
      if (updateStmt != null)
        try {
          updateStmt.close();
        } catch (Exception e) {
        }
    }

    return true;
  }

  /**
   * Gets the network metadata from user_sdo_network_metadata, or from
   * all_sdo_network_metadata when the network name has an owner prefix.
   * The network name is required.
   *
   * @param conn database connection
   * @param network network name
   * @return network metadata
   * @throws Exception if no metadata is defined or database error occurs.
   */
  public static NetworkMetadata getNetworkMetadata(Connection conn, String network)
      throws Exception {

    if (conn == null)
      throw new Exception("Connection is null.");

    if (network == null) {
      System.out.println("Network name is null.");
      throw new Exception("Network name is null.");
    }

    // the network name may be qualified as owner.network

    String netquery = "select * from user_sdo_network_metadata where network = ?";

    NetworkMetadata metadata = new NetworkMetadata();

    PreparedStatement netStmt = null;
    ResultSet rs = null;
    String tbSchema = null;

    String ntName = network;

    try {
      String connectionUser = conn.getMetaData().getUserName();
      String networkOwner = connectionUser;

      int index = network.indexOf(".");

      if (index > -1) {
        tbSchema = network.substring(0, index);
        ntName = network.substring(index + 1, network.length());

        //	use all_sdo_network_metadata
        //	need to specify owner name to query as the same network name can be queried
        //	if owned by different users.
        netquery = "select * from all_sdo_network_metadata" +
            " where network = ? and owner = ?";
      }

      netStmt = conn.prepareStatement(netquery);
      netStmt.setString(1, ntName.toUpperCase());

      if (tbSchema != null)
        netStmt.setString(2, tbSchema.toUpperCase());

      rs = netStmt.executeQuery();

      //	query should return only one row.
      if (!rs.next())
        throw new Exception("Unable to load Network " + network);

      if (index > -1)
        networkOwner = rs.getString("owner");

      metadata.setNetworkOwner(networkOwner);
      metadata.setNetworkName(rs.getString("network"));
      metadata.setNetworkId(rs.getInt("network_id"));
      metadata.setNetworkCategory(rs.getString("network_category"));
      metadata.setGeometryType(rs.getString("geometry_type"));
      metadata.setNetworkType(rs.getString("network_type"));
      metadata.setNumberOfHierarchyLevels(rs.getInt("no_of_hierarchy_levels"));
      metadata.setLRSTable(rs.getString("lrs_table_name"));

      metadata.setLRSGeometryColumn(rs.getString("lrs_geom_column"));
      metadata.setNodeTable(rs.getString("node_table_name"));
      metadata.setNodeGeometryColumn(rs.getString("node_geom_column"));
      metadata.setNodeCostColumn(rs.getString("node_cost_column"));

      metadata.setLinkTable(rs.getString("link_table_name"));
      metadata.setLinkGeometryColumn(rs.getString("link_geom_column"));
      metadata.setLinkDirection(rs.getString("link_direction"));
      metadata.setLinkCostColumn(rs.getString("link_cost_column"));

      metadata.setPathTable(rs.getString("path_table_name"));
      metadata.setPathGeometryColumn(rs.getString("path_geom_column"));
      metadata.setPathLinkTable(rs.getString("path_link_table_name"));

    } catch (Exception ex) {
      log.severe(ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (netStmt != null)
        try {
          netStmt.close();
        } catch (Exception e) {
        }
    }

    return metadata;
  }

  /**
   * Gets the list of names of network defined for current user.
   *
   * @param conn database connection
   * @return network names, or null if there are none
   * @throws Exception if a database error occurs.
   */
  public static String[] getNetworkNames(Connection conn) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    PreparedStatement st = null;
    ResultSet rs = null;
    String query;
    ArrayList<String> names = new ArrayList<String>();

    try {
      String user = conn.getMetaData().getUserName();
      query = null;

      if (Util.is10gOrAfter(conn)) {
        query = "select distinct network from all_sdo_network_metadata  "
            + " where owner = ? order by network";
        log.finest("Query to get network names: " + query);
        st = conn.prepareStatement(query);
        st.setString(1, user.toUpperCase());

        rs = st.executeQuery();

        while (rs.next()) {
          String network = rs.getString(1);
          if (network != null)
            names.add(network);
        }
      }
    } catch (Exception e) {
      throw e;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception e) {
        }
    }

    if (names.size() == 0)
      return null;

    return names.toArray(new String[names.size()]);

  }

  /**
   * Gets the topology metadata from all_sdo_topo_metadata view. The topology name is
   * required; the feature table and topology geometry column are optional.
   *
   * @param conn database connection
   * @param topology topology name
   * @param featureTable table name
   * @param topoColumn topology geometry column in table
   * @return defined topology
   * @throws Exception if no metadata is defined or database error occurs.
   */
  public static TopologyMetadata getTopologyMetadata(Connection conn, String topology,
      String featureTable, String topoColumn) throws Exception {

    if (conn == null)
      throw new Exception("Connection is null.");

    if (topology == null)
      throw new Exception("Feature Table name is null.");

    PreparedStatement topoStmt = null;
    ResultSet rs = null;

    // include owner information
    String connectionUser = conn.getMetaData().getUserName();
    String topName = topology;
    String topOwner = connectionUser;
    int index  = topName.indexOf(".");
    if (index > -1) {
      topOwner = topName.substring(0, index);
      topName = topName.substring(index + 1, topName.length());
    }

    String tbName = null;
    String tbOwner = connectionUser;
    String topoquery = null;

    if (featureTable != null && topoColumn != null) {
      tbName = featureTable;
      tbOwner = connectionUser;
      index  = tbName.indexOf(".");
      if (index > -1) {
        tbOwner = tbName.substring(0, index);
        tbName = tbName.substring(index + 1, tbName.length());
      }

      topoquery = "select * from all_sdo_topo_metadata where topology = ? "
                  + " and table_name = ? "
                  + " and column_name = ? "
                  + " and table_owner = ? "
                  + " and owner = ?";
    }
    else {
      topoquery = "select * from all_sdo_topo_metadata where topology = ? "
                  + " and owner = ?";
    }

    TopologyMetadata metadata = new TopologyMetadata();

    try {
      // for a versioned table, use its _LT table
      if (tbName != null) {
        if (!tbName.endsWith("_LT") && ORAWorkspaceJDBCUtil.isVersionedTable(conn, null, tbName))
          tbName = tbName + "_LT";
      }

      topoStmt = conn.prepareStatement(topoquery);

      if (tbName != null) {
        topoStmt.setString(1, topName.toUpperCase());
        topoStmt.setString(2, tbName.toUpperCase());
        topoStmt.setString(3, topoColumn.toUpperCase());
        topoStmt.setString(4, tbOwner.toUpperCase());
        topoStmt.setString(5, topOwner.toUpperCase());
      }
      else {
        topoStmt.setString(1, topName.toUpperCase());
        topoStmt.setString(2, topOwner.toUpperCase());
      }

      rs = topoStmt.executeQuery();

      //	query should return only one row.
      if (!rs.next()) {
        throw new Exception(
            "Unable to load Topology " + topName + ", Table Name " + featureTable + ", Column Name "
                + topoColumn);
      }

      metadata.setTopologyOwner(rs.getString("owner"));
      metadata.setTopology(rs.getString("topology"));
      metadata.setTopologyId(rs.getInt("topology_id"));
      metadata.setTolerance(rs.getDouble("tolerance"));
      metadata.setSrid(rs.getLong("srid"));
      metadata.setNodeSequence(rs.getString("node_sequence"));
      metadata.setEdgeSequence(rs.getString("edge_sequence"));
      metadata.setFaceSequence(rs.getString("face_sequence"));
      metadata.setTopoGeometrySequence(rs.getString("tg_sequence"));
      metadata.setDigitsRightOfDecimal(rs.getInt("digits_right_of_decimal"));
      if (tbName != null)
      {
        metadata.setFeatureTable(rs.getString("table_name"));
        metadata.setTopoColumn(rs.getString("column_name"));
        metadata.setTopoLayerId(rs.getInt("tg_layer_id"));
        metadata.setTopoLayerType(rs.getString("tg_layer_type"));
        metadata.setTopoLayerLevel(rs.getInt("tg_layer_level"));
        metadata.setChildLayerId(rs.getInt("child_layer_id"));
        metadata.setFeatureTableOwner(rs.getString("table_owner"));
      }

    } catch (Exception ex) {
      log.severe("Topology load metadata Exception: " + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (topoStmt != null)
        try {
          topoStmt.close();
        } catch (Exception e) {
        }
    }

    return metadata;
  }


  /**
   * Gets the metadata of all layers of a topology from all_sdo_topo_metadata view,
   * ordered by layer level. The topology name is required.
   *
   * @param conn database connection
   * @param topology topology name
   * @return metadata of the topology layers, or null if there are none
   * @throws Exception if a database error occurs.
   */
  public static TopologyMetadata[] getTopologyLayersMetadata(Connection conn, String topology)
    throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (topology == null)
      throw new Exception("Feature Table name is null.");

    PreparedStatement topoStmt = null;
    ResultSet rs = null;

    // include owner information
    String connectionUser = conn.getMetaData().getUserName();
    String topName = topology;
    String topOwner = connectionUser;
    int index  = topName.indexOf(".");
    if (index > -1) {
      topOwner = topName.substring(0, index);
      topName = topName.substring(index + 1, topName.length());
    }

    ArrayList<TopologyMetadata> metadatas = new ArrayList<TopologyMetadata>();
    String topoquery = null;
    topoquery = "select * from all_sdo_topo_metadata"
                + " where topology = ? and owner = ? order by tg_layer_level";
    try {
      topoStmt = conn.prepareStatement(topoquery);
      topoStmt.setString(1, topName.toUpperCase());
      topoStmt.setString(2, topOwner.toUpperCase());
      rs = topoStmt.executeQuery();

      while (rs.next()) {
        TopologyMetadata metadata = new TopologyMetadata();
        metadata.setTopologyOwner(rs.getString("owner"));
        metadata.setTopology(rs.getString("topology"));
        metadata.setTopologyId(rs.getInt("topology_id"));
        metadata.setTolerance(rs.getDouble("tolerance"));
        metadata.setSrid(rs.getLong("srid"));
        metadata.setNodeSequence(rs.getString("node_sequence"));
        metadata.setEdgeSequence(rs.getString("edge_sequence"));
        metadata.setFaceSequence(rs.getString("face_sequence"));
        metadata.setTopoGeometrySequence(rs.getString("tg_sequence"));
        metadata.setDigitsRightOfDecimal(rs.getInt("digits_right_of_decimal"));
        metadata.setFeatureTable(rs.getString("table_name"));
        metadata.setTopoColumn(rs.getString("column_name"));
        metadata.setTopoLayerId(rs.getInt("tg_layer_id"));
        metadata.setTopoLayerType(rs.getString("tg_layer_type"));
        metadata.setTopoLayerLevel(rs.getInt("tg_layer_level"));
        metadata.setChildLayerId(rs.getInt("child_layer_id"));
        metadata.setFeatureTableOwner(rs.getString("table_owner"));
        metadatas.add(metadata);
      }
    } catch (Exception ex) {
      log.severe("Topology load metadata Exception: " + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (topoStmt != null)
        try {
          topoStmt.close();
        } catch (Exception e) {
        }
    }

    if (metadatas.size() == 0)
      return null;

    return metadatas.toArray(new TopologyMetadata[metadatas.size()]);
  }


  /**
   * Gets the names of topologies associated with feature table and topology column.
   *
   * @param conn database connection
   * @param featureTable table name
   * @param topoColumn topology geometry column in table
   * @return names of associated topologies, or null if there are none
   * @throws Exception if a database error occurs.
   */
  public static String[] getFeatureTableTopologyNames(Connection conn, String featureTable,
      String topoColumn) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (featureTable == null)
      throw new Exception("Feature Table name is null.");

    if (topoColumn == null)
      throw new Exception("Topology column name is null.");

    PreparedStatement topoStmt = null;
    ResultSet rs = null;

    // include owner information
    String connectionUser = conn.getMetaData().getUserName();

    String tableOwner = connectionUser;
    String tbName = featureTable;

    int index  = featureTable.indexOf(".");

    if (index > -1) {
      tableOwner = featureTable.substring(0, index);
      tbName = featureTable.substring(index + 1, featureTable.length());
    }

    String topoquery = null;
    ArrayList<String> names = new ArrayList<String>();

    topoquery = "select owner, topology from all_sdo_topo_metadata"
        + " where table_name = ? "
        + " and column_name = ? "
        + " and table_owner = ?";

    try {
      topoStmt = conn.prepareStatement(topoquery);
      topoStmt.setString(1, tbName.toUpperCase());
      topoStmt.setString(2, topoColumn.toUpperCase());
      topoStmt.setString(3, tableOwner.toUpperCase());

      rs = topoStmt.executeQuery();

      while (rs.next()) {
        String owner = rs.getString("owner");
        String topology = rs.getString("topology");

        names.add(owner + "." + topology);
      }
    } catch (Exception ex) {
      log.severe("Topology names load Exception: " + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (topoStmt != null)
        try {
          topoStmt.close();
        } catch (Exception e) {
        }
    }

    if (names.size() == 0)
      return null;

    return names.toArray(new String[names.size()]);
  }

  /**
   * Gets the next value of a sequence.
   *
   * @param conn database connection
   * @param sequence name of sequence to query
   * @return next value of sequence
   * @throws Exception if database error occurs.
   */
  public static long getSequenceNextValue(Connection conn, String sequence) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (sequence == null)
      throw new Exception("Sequence name is null.");

    long id = -1;
    String sqlSeqString = "select " + checkSqlName(sequence) + ".nextval from dual";
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      stmt = conn.prepareStatement(sqlSeqString);
      rs = stmt.executeQuery();

      if (!rs.next())
        throw new Exception("unable to query sequence [" + sequence + "].");

      id = rs.getLong(1);
    } catch (Exception ex) {
      log.severe(ex.getMessage());
      throw ex;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      } catch (Exception e) {
      }
    }
    return id;
  }

  /**
   * Gets the current value of a sequence.
   *
   * @param conn database connection
   * @param sequence name of sequence to query
   * @return current value of sequence
   * @throws Exception if database error occurs.
   */
  public static long getSequenceCurrentValue(Connection conn, String sequence) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (sequence == null)
      throw new Exception("Sequence name is null.");

    long id = -1;
    String sqlSeqString = "select " + checkSqlName(sequence) + ".currval from dual";
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      stmt = conn.prepareStatement(sqlSeqString);
      rs = stmt.executeQuery();

      if (!rs.next())
        throw new Exception("unable to query sequence [" + sequence + "].");

      id = rs.getLong(1);
    } catch (Exception ex) {
      log.severe(ex.getMessage());
      throw ex;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      } catch (Exception e) {
      }
    }
    return id;
  }

  /**
   * Gets the maximum id value for node or link entities in a network.
   *
   * @param conn database connection
   * @param network name of network
   * @param netEntity network entity (node or link)
   * @throws Exception if database error occurs.
   */

  public static long getNetworkEntityMaxIdValue(Connection conn, String network, String netEntity)
      throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (network == null)
      throw new Exception("Newtork name is null.");

    if (netEntity == null)
      throw new Exception("Network entity (must be NODE or LINK) is null.");

    if (!netEntity.equalsIgnoreCase("node") && !netEntity.equalsIgnoreCase("link"))
      throw new Exception("Invalid network entity name (must be NODE or LINK).");

    String column = null;
    String table = null;

    if (netEntity.equalsIgnoreCase("node")) {
      column = "max(node_id)";
      table = network + "_node$";
    } else {
      column = "max(link_id)";
      table = network + "_link$";
    }

    String sqlString = " select " + column + " from " + checkSqlName(table);

    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      stmt = conn.prepareStatement(sqlString);
      rs = stmt.executeQuery();

      if (!rs.next())
        return 0;

      return rs.getLong(1);

    } catch (Exception ex) {
      log.severe(sqlString + "\n" + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (stmt != null)
        try {
          stmt.close();
        } catch (Exception e) {
        }
    }
  }

  
  public static boolean createSequence(Connection conn, String sequence, long startWith, int cache)
    throws Exception
  {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (sequence == null) {
      throw new Exception("Sequence name is null.");
    }
    checkSqlName(sequence);
    String sqlSeqString = null;
    // Oracle accepts a CACHE value only from 2 upward. Smaller values leave the clause out, so the
    // database default applies.
    if (cache < 2) {
      sqlSeqString = "create sequence " + sequence + " start with " + startWith;
    } else
      sqlSeqString = "create sequence " + sequence + " start with " + startWith + " cache " + cache;
    PreparedStatement stmt = null;ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(sqlSeqString);
      stmt.execute();
    } catch (Exception ex) {
      // The failing statement is logged with the error, and the exception is then rethrown
      // unchanged.
      log.severe(sqlSeqString + "\n" + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e) {}
    }
    return true;
  }

  public static boolean sequenceExists(Connection conn, String sequenceName)
    throws Exception
  {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (sequenceName == null) {
      throw new Exception("Sequence name is null.");
    }
    String sqlSeqString = 
      "select sequence_name from user_sequences where sequence_name = ?";
    PreparedStatement stmt = null;ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(sqlSeqString);
      // Unquoted names are stored in upper case in user_sequences, so the lookup uses the
      // upper-cased name.
      stmt.setString(1, sequenceName.toUpperCase());
      rs = stmt.executeQuery();
      if (!rs.next()) return false;
      return true;
    } catch (Exception ex) {
      log.severe(sqlSeqString + "\n" + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e) {}
    }
  
  }

  public static Sequence[] getSequences(Connection conn)
    throws Exception
  {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    String sqlSeqString = 
      "select * from user_sequences order by sequence_name";
    PreparedStatement stmt = null;ResultSet rs = null;
    ArrayList<Sequence> sequences = new ArrayList();
    try
    {
      stmt = conn.prepareStatement(sqlSeqString);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        Sequence seq = new oracle.mapviewer.share.Sequence();
        seq.setName(rs.getString("sequence_name"));
        // Bounds are read as double because a sequence limit can exceed the range of long.
        seq.setMinValue(rs.getDouble("min_value"));
        seq.setMaxValue(rs.getDouble("max_value"));
        seq.setIncrementBy(rs.getInt("increment_by"));
        sequences.add(seq);
      }
    }
    catch (Exception ex) {
      log.severe(sqlSeqString + "\n" + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e) {}
    }
  
    // Returns null, not an empty array, when the schema has no sequences.
    if (sequences.size() == 0) return null;
    return sequences.toArray(new Sequence[sequences.size()]);
  }

  public static Hashtable getTopoUniverseFaceInfo(Connection conn, String topology) throws Exception {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Feature Table name is null.");
    }
    checkSqlName(topology);
    PreparedStatement topoStmt = null;
    ResultSet rs = null;
    String connectionUser = conn.getMetaData().getUserName();
    String topName = topology;
    String topOwner = connectionUser;
    int index = topName.indexOf(".");
    if (index > -1) {
      topOwner = topName.substring(0, index);
      topName = topName.substring(index + 1, topName.length());
    }

    String topoquery = "select * from " + topOwner + "." + topName + "_FACE$" + " where face_id = ?";
    try
    {
      topoStmt = conn.prepareStatement(topoquery);
      // Face id -1 is the universe face. Returns null when the face table has no such row.
      topoStmt.setInt(1, -1);
      rs = topoStmt.executeQuery();
      if (!rs.next())
        return null;
  
      Hashtable output = new Hashtable();
      int id = rs.getInt("FACE_ID");
      output.put("FACE_ID", new Integer(id));
      // getLong gives 0 for SQL NULL, so the raw object is checked first. The key is left out when
      // the column is NULL.
      if (rs.getObject("BOUNDARY_EDGE_ID") != null) {
            long bedge = rs.getLong("BOUNDARY_EDGE_ID");
            output.put("BOUNDARY_EDGE_ID", new Long(bedge));
      }
      ARRAY iedgelist = (ARRAY)rs.getObject("ISLAND_EDGE_ID_LIST");
        if (iedgelist != null) {
        long[] array = iedgelist.getLongArray();
        // A list key is present only when the array is non-null and has at least one element.
        if ((array != null) && (array.length > 0)) {
            Vector values = new Vector();
            for (int i = 0; i < array.length; i++) {
             values.add(Long.valueOf(array[i]));
            }
            output.put("ISLAND_EDGE_ID_LIST", values);
        }
      }
      ARRAY inodelist = (ARRAY)rs.getObject("ISLAND_NODE_ID_LIST");
      if (inodelist != null) {
        long[] array = inodelist.getLongArray();
        if ((array != null) && (array.length > 0)) {
            Vector values = new Vector();
            for (int i = 0; i < array.length; i++) {
            values.add(Long.valueOf(array[i]));
            }
            output.put("ISLAND_NODE_ID_LIST", values);
        }
      }
      return output;
    } catch (Exception ex) {
      log.severe("Topology universe face information Exception: " + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (topoStmt != null) try { topoStmt.close(); } catch (Exception e) {}
    }
  
  }

  /**
   * Appends one descriptor per feature to features, and the feature table's simple-typed columns
   * to attributes. Both vectors are filled as a side effect; the returned metadata carries the
   * layer id and level.
   */
  public static TopologyMetadata getTopoFeatureDescriptors(Connection conn, String topology, String featureTable, String topoColumn, Rectangle2D window, Vector<TopoFeatureDescriptor> features, Vector<Field> attributes)
    throws Exception
  {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Feature Table name is null.");
    }
    if (featureTable == null) {
      throw new Exception("Feature Table name is null.");
    }
    if (topoColumn == null) {
      throw new Exception("Topology column name is null.");
    }
    if (features == null) {
      throw new Exception("Features vector is null.");
    }
    checkSqlName(topology);
    checkSqlName(featureTable);
    checkSqlName(topoColumn);
  
    TopologyMetadata metadata = getTopologyMetadata(conn, topology, featureTable, topoColumn);
  
    if (metadata == null) {
      throw new Exception("Unable to load metadata for topology [" + topology + 
        "], feature table [" + featureTable + "], topo column [" + 
        topoColumn + "].");
    }
  
    int layerLevel = metadata.getTopoLayerLevel();
    int layerId = metadata.getTopoLayerId();
  
    PreparedStatement topoStmt = null;
    ResultSet rs = null;
    String topoquery = null;
  
    String filter = "";
    if (window != null) {
      // SDO_FILTER is the index-based primary filter, so it matches on bounding boxes rather than
      // exact geometry. Type 2003 with element info (1,1003,3) is a 2-D rectangle given by its
      // lower-left and upper-right corners.
      filter = "SDO_FILTER(a." + topoColumn + 
        ", MDSYS.SDO_GEOMETRY(2003, ";
  
      // An SRID of 0 is written as SQL NULL in the geometry constructor.
      if (metadata.getSrid() == 0L)
        filter = filter + "NULL";
      else {
        filter = filter + "" + metadata.getSrid();
      }
      double xl = window.getMinX();
      double xh = window.getMaxX();
      double yl = window.getMinY();
      double yh = window.getMaxY();
      // For a window from (0,0) to (10,5), this produces SDO_ORDINATE_ARRAY(0.0,0.0,10.0,5.0).
      filter = filter + 
        ", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" + 
        xl + "," + yl + "," + xh + "," + yh + ")) ) = 'TRUE'";
    }
  
    topoquery = 
      "select a." + topoColumn + ".tg_id, b.topo_id,b.topo_type, a.*  " + 
      "from " + featureTable + " a, " + topology + "_RELATION$" + 
      " b " + "where a." + topoColumn + ".tg_layer_id=b.tg_layer_id " + 
      "and a." + topoColumn + ".tg_id=b.tg_id";
  
    if (window != null) {
      topoquery = topoquery + " and " + filter;
    }
  
    topoquery = topoquery + " order by a." + topoColumn + ".tg_id";
  
    topoquery = EsapiUtil.canonicalize(topoquery, true);
  
    log.finest("Topology query: " + topoquery);
    try
    {
      topoStmt = conn.prepareStatement(topoquery);
      rs = topoStmt.executeQuery();
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      // Columns 1 to 3 are tg_id, topo_id and topo_type from the select list, so the feature
      // table's own columns (a.*) start at index 4.
      for (int i = 4; i <= colCnt; i++) {
        String colname = rsmeta.getColumnName(i);
        int coltype = rsmeta.getColumnType(i);
        if (!(isComplexAttribute(coltype, null))) {
          Field field = getFieldFromOracleType(coltype);
          if (field != null) {
            field.setName(colname);
            attributes.add(field);
          }
        }
      }
      long currentId = -1L;
      TopoFeatureDescriptor featDescriptor = null;
  
      // The query orders rows by tg_id, so all rows for one feature are adjacent. A descriptor is
      // opened only when the id changes, and its attributes are read from that first row only.
      while (rs.next()) {
        int featId = rs.getInt(1);
        if (currentId != featId) {
          featDescriptor = new TopoFeatureDescriptor();
          featDescriptor.setFeatureId(featId);
          featDescriptor.setLayerId(layerId);
          features.add(featDescriptor);
          currentId = featId;
          for (int i = 4; i <= colCnt; i++) {
            int coltype = rsmeta.getColumnType(i);
            if (!(isComplexAttribute(coltype, null))) {
              Field f = getFieldFromResultSet(rs, i);
              if (f != null) {
                f.setName(rsmeta.getColumnName(i));
                featDescriptor.addAttribute(f);
              }
            }
          }
        }
        int topoId = rs.getInt(2);
        int topoType = rs.getInt(3);
  
        // Above layer level 0, each relation row points to a child feature in a lower layer. At
        // level 0 it points directly to a primitive.
        if (layerLevel > 0) {
          TopoChildFeatureDescriptor childFeature = new TopoChildFeatureDescriptor(topoId, topoType);
          featDescriptor.addChildFeature(childFeature);
        }
        else {
          TopoPrimitiveDescriptor primitive = new TopoPrimitiveDescriptor(topoId, topoType);
          featDescriptor.addPrimitive(primitive);
        }
  
      }
  
      return metadata;
    } catch (Exception ex) {
      log.finest("Query: " + topoquery);
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (topoStmt != null) try { topoStmt.close(); } catch (Exception e) {}
    }
  
  }

  
  public static String[] getTopologyFeatureTables(Connection conn, String topology)
    throws Exception
  {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Feature Table name is null.");
    }
    String topoquery = null;
    PreparedStatement topoStmt = null;
    ResultSet rs = null;
    ArrayList featureTables = new ArrayList();
    topoquery = 
      "select table_schema, table_name from " + 
      "user_sdo_topo_metadata where topology = ?";
  
    try {
      topoStmt = conn.prepareStatement(topoquery);
      // The topology is matched in upper case and bound as a parameter, so this method does not
      // need the name check.
      topoStmt.setString(1, topology.toUpperCase());
      rs = topoStmt.executeQuery();
  
      while (rs.next()) {
        String tableSchema = rs.getString(1);
        String tableName = rs.getString(2);
        // Each entry is returned as schema.table.
        featureTables.add(tableSchema + "." + tableName);
      }
    } catch (Exception ex) {
      log.finest("Query: " + topoquery);
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (topoStmt != null) try { topoStmt.close(); } catch (Exception e) {  }
    }
  
    // Returns null when the topology has no registered feature tables.
    if (featureTables.size() == 0) return null;
    return (String[])featureTables.toArray(new String[featureTables.size()]);
  }

  public static TopologyPrimitives getTopologyPrimitives(Connection conn, String topology, Rectangle2D mbr)
    throws Exception
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Topology name is null.");
    }
    checkSqlName(topology);
    // Faces are read first. Their combined MBR, when any face has one, replaces mbr as the area
    // for the edge query. The edge MBRs then extend it further for the node query, so the edges
    // and nodes of the found faces are also picked up.
    TopologyPrimitives primitives = new TopologyPrimitives();
    Rectangle2D totalMBR = null;
  
    String query = null;
    TopologyMetadata metadata = getTopologyMetadata(conn, topology, null, null);
    if (metadata == null) {
      throw new Exception("Unable to load metadata for topology [" + topology + "]");
    }
    int topoSRID = (int)metadata.getSrid();
    try
    {
      query = 
        "select * from " + topology + "_FACE$" + 
        getFilterExpression(mbr, topoSRID, "mbr_geometry");
      query = EsapiUtil.canonicalize(query, true);
      stmt = conn.prepareStatement(query);
      rs = stmt.executeQuery();
      while (rs.next()) {
        TopologyFace face = loadTopoFaceFromRS(rs);
        if (face != null) {
          primitives.addFace(face);
          Rectangle2D faceMBR = face.getMBR();
          if (faceMBR != null) {
            if (totalMBR == null) totalMBR = new Rectangle2D.Double();
            totalMBR.add(faceMBR);
          }
        }
      }
      // These are closed here because stmt and rs are reassigned for the next query, and the
      // finally block only closes the last pair.
      rs.close();stmt.close();
  
      if (totalMBR != null)
        query = "select * from " + topology + "_EDGE$" + 
          getFilterExpression(totalMBR, topoSRID, "geometry");
      else
        query = "select * from " + topology + "_EDGE$" + 
          getFilterExpression(mbr, topoSRID, "geometry");
      query = EsapiUtil.canonicalize(query, true);
      stmt = conn.prepareStatement(query);
      rs = stmt.executeQuery();
      while (rs.next()) {
        TopologyEdge edge = loadTopoEdgeFromRS(rs);
        if (edge != null) {
          primitives.addEdge(edge);
          Rectangle2D edgeMBR = edge.getMBR();
          if (edgeMBR != null) {
            if (totalMBR == null) totalMBR = new Rectangle2D.Double();
            totalMBR.add(edgeMBR);
          }
        }
      }
      rs.close();stmt.close();
  
      if (totalMBR != null)
        query = "select * from " + topology + "_NODE$" + 
          getFilterExpression(totalMBR, topoSRID, "geometry");
      else
        query = "select * from " + topology + "_NODE$" + 
          getFilterExpression(mbr, topoSRID, "geometry");
      query = EsapiUtil.canonicalize(query, true);
      stmt = conn.prepareStatement(query);
      rs = stmt.executeQuery();
      while (rs.next()) {
        TopologyNode node = loadTopoNodeFromRS(rs);
        if (node != null)
          primitives.addNode(node);
      }
    }
    catch (Exception e) {
      log.severe(query + "\n" + e.getMessage());
      throw e;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e)  {
      }
    }
  
    // Returns null, not an empty object, when no face, edge or node was found.
    if (primitives.getNumberOfPrimitives() > 0) return primitives;
    return null;
  }

  public static TopologyPrimitives getTopologyPrimitives(Connection conn, String topology, int[] faceIds, int[] edgeIds, int[] nodeIds)
    throws Exception
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Topology name is null.");
    }
  
    // At least one of the three id arrays must be non-empty. Each non-empty array adds its own
    // IN-list query.
    if (((faceIds == null) || (faceIds.length == 0)) && 
      ((edgeIds == null) || (edgeIds.length == 0)) && 
      ((nodeIds == null) || (nodeIds.length == 0)))
      throw new Exception("At least one primitive must be defined.");
    checkSqlName(topology);
    String query = null;
    TopologyPrimitives primitives = new TopologyPrimitives();
    try
    {
      if ((faceIds != null) && (faceIds.length > 0)) {
        String inclause = " where face_id in (";
        for (int i = 0; i < faceIds.length; i++) {
          if (i > 0) inclause = inclause + ",";
          inclause = inclause + "'" + faceIds[i] + "'";
        }
        inclause = inclause + ")";
  
        query = "select * from " + topology + "_FACE$" + inclause;
        query = EsapiUtil.canonicalize(query, true);
        stmt = conn.prepareStatement(query);
        rs = stmt.executeQuery();
        while (rs.next()) {
          TopologyFace face = loadTopoFaceFromRS(rs);
          if (face != null) {
            primitives.addFace(face);
          }
        }
        rs.close();stmt.close();
      }
  
      if ((edgeIds != null) && (edgeIds.length > 0)) {
        String inclause = " where edge_id in (";
        for (int i = 0; i < edgeIds.length; i++) {
          if (i > 0) inclause = inclause + ",";
          inclause = inclause + "'" + edgeIds[i] + "'";
        }
        inclause = inclause + ")";
  
        query = "select * from " + topology + "_EDGE$" + inclause;
        query = EsapiUtil.canonicalize(query, true);
        stmt = conn.prepareStatement(query);
        rs = stmt.executeQuery();
        while (rs.next()) {
          TopologyEdge edge = loadTopoEdgeFromRS(rs);
          if (edge != null) {
            primitives.addEdge(edge);
          }
        }
  
        rs.close();stmt.close();
      }
  
      if ((nodeIds != null) && (nodeIds.length > 0)) {
        String inclause = " where node_id in (";
        for (int i = 0; i < nodeIds.length; i++) {
          if (i > 0) inclause = inclause + ",";
          inclause = inclause + "'" + nodeIds[i] + "'";
        }
        inclause = inclause + ")";
  
        query = "select * from " + topology + "_NODE$" + inclause;
        query = EsapiUtil.canonicalize(query, true);
        stmt = conn.prepareStatement(query);
        rs = stmt.executeQuery();
        while (rs.next()) {
          TopologyNode node = loadTopoNodeFromRS(rs);
          if (node != null)
            primitives.addNode(node);
        }
      }
    }
    catch (Exception e) {
      log.severe(query + "\n" + e.getMessage());
      throw e;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e)  {
      }
    }
  
    if (primitives.getNumberOfPrimitives() > 0) return primitives;
    return null;
  }

  public static TopologyRelation[] getRelationsForTopoPrimitive(Connection conn, String topology, int primitiveId, int primitiveType)
    throws Exception
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Topology name is null.");
    }
    // Only primitive types 1, 2 and 3 are accepted. Each one selects a different query below.
    if ((primitiveType < 1) || (primitiveType > 3)) {
      throw new Exception("Invalid topology primitive type (must be 1,2, or 3)");
    }
    checkSqlName(topology);
  
    String sqlSelectLayer = " select * from " + topology;
  
    String query = null;
    ArrayList relations = new ArrayList();
    try {
      if (primitiveType == 1) {
        query = sqlSelectLayer + "_relationL where topo_type=1 and topo_id=?";
        stmt = conn.prepareStatement(query);
        stmt.setInt(1, primitiveId);
      } else if (primitiveType == 2) {
        query = sqlSelectLayer + "_relationL " + 
          "where topo_type=2 and " + 
          "(topo_id=? or topo_id=?) " + 
          "order by tg_layer_id, tg_id";
        stmt = conn.prepareStatement(query);
        stmt.setInt(1, primitiveId);
        // For type 2, the id is also matched with its sign flipped, so rows that store it as
        // negative are returned as well.
        stmt.setInt(2, -primitiveId);
      } else {
        query = sqlSelectLayer + "_relationL " + 
          "where topo_type=3 and topo_id=? " + 
          "order by tg_layer_id, tg_id";
        stmt = conn.prepareStatement(query);
        stmt.setInt(1, primitiveId);
      }
      rs = stmt.executeQuery();
      while (rs.next()) {
        TopologyRelation relation = 
          new TopologyRelation(rs.getInt("tg_layer_id"), 
          rs.getInt("tg_id"), rs.getInt("topo_id"), rs.getInt("topo_type"));
        relations.add(relation);
      }
    }
    catch (Exception e) {
      log.severe(query + "\n" + e.getMessage());
      throw e;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e)  {
      }
    }
  
    // Returns null, not an empty array, when no relation matches.
    if (relations.size() == 0) return null;
    return (TopologyRelation[])relations.toArray(new TopologyRelation[relations.size()]);
  }

  /**
   * Returns all the relations that have the specified feature as child.
   * @param conn Connection to the Spatial database.
   * @param topology The topology name.
   * @param childLayerId The child layer identifier (child layer number) of the feature.
   * @param featureId The identifier of the feature.
   * @return An array of TopologyRelation.
   * @throws Exception If the connection or topology name is null or an error occurs.
   */
  public static TopologyRelation[] getRelationsForTopoChildFeature(
               Connection conn, String topology, int childLayerId, int featureId)
                                                           throws Exception
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    String query = null;

    if(conn == null)
      throw new Exception("Connection is null.");

    if(topology == null)
      throw new Exception("Topology name is null.");
    checkSqlName(topology);

    String ischildlayerQuery = "select tg_layer_id from user_sdo_topo_metadata " +
                               "where  topology = ? and " + "child_layer_id = ?";

    String sqlSelectLayer = " select * from " + topology +
                            "_relation$ where tg_layer_id = ? and " + "topo_id = ? and topo_type = ?";

    ArrayList<TopologyRelation> relations = new ArrayList<TopologyRelation>();

    try
      {
        // first, we need to check if layer is a child layer and get the parent layer
        query = ischildlayerQuery;
        int parentLayerId = 0;
        stmt = conn.prepareStatement(query);
        stmt.setString(1, topology.toUpperCase());
        stmt.setInt(2, childLayerId);
        rs = stmt.executeQuery();

        if(rs.next())
        {
          // get the parent layer
          parentLayerId = rs.getInt(1);
        }
        else
          return null;

        rs.close();
        stmt.close();
        // now, with the parent layer, we can get the relation between the
        // child layer feature and every parent layer feature for which this child
        // feature belongs
        query = sqlSelectLayer;
        stmt = conn.prepareStatement(query);
        stmt.setInt(1, parentLayerId);
        stmt.setInt(2, childLayerId);
        stmt.setInt(3, featureId);
        rs = stmt.executeQuery();

        // for every feature, get the parent relation for which this child
        // feature belongs and create a Relation object
        while(rs.next())
        {
          TopologyRelation relation = new TopologyRelation(
                                            rs.getInt("tg_layer_id"), rs.getInt("tg_id"),
                                            rs.getInt("topo_id"), rs.getInt("topo_type"));
          relations.add(relation);
        }
      }
    catch(Exception e)
      {
        log.severe(query + "\n" + e.getMessage());
        throw e;
      }
    finally
    {
      if(rs != null)
        {
          try
            {
              rs.close();
            }
          catch(Exception e)
            {}
        }

      if(stmt != null)
        {
          try
            {
              stmt.close();
            }
          catch(Exception e)
            {}
        }
    }

    // if no relations are found return null
    if(relations.size() == 0)
      return null;

    return relations.toArray(new TopologyRelation[relations.size()]);
  }

  private static String getFilterExpression(Rectangle2D mbr, int srid, String spatialColumn)
  {
    if(mbr == null || spatialColumn == null)
      return "";

    double xl = mbr.getMinX();
    double yl = mbr.getMinY();
    double xh = mbr.getMaxX();
    double yh = mbr.getMaxY();

    String filter = " where  MDSYS.SDO_FILTER(" + spatialColumn +
                    ",\n  MDSYS.SDO_GEOMETRY(2003,";

    String params = ", 'querytype=WINDOW'";

    if(srid == 0)
      filter = filter + "NULL";
    else
      filter = filter + "" + srid;

    filter = filter
             + ", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY("
             + xl + "," + yl + "," + xh + "," + yh + "))" + params + ") = 'TRUE'";

    return filter;
  }

  private static TopologyEdge loadTopoEdgeFromRS(ResultSet rs) throws SQLException
  {
    // 1. load edge attributes
    TopologyEdge edge = new TopologyEdge(rs.getInt("edge_id"));
    edge.setOriginNode(rs.getInt("start_node_id"));
    edge.setEndNode(rs.getInt("end_node_id"));
    edge.setBoundedFaceL(rs.getInt("left_face_id"));
    edge.setBoundedFaceR(rs.getInt("right_face_id"));
    edge.setNextEdgeL(rs.getInt("next_left_edge_id"));
    edge.setPrevEdgeL(rs.getInt("prev_left_edge_id"));
    edge.setNextEdgeR(rs.getInt("next_right_edge_id"));
    edge.setPrevEdgeR(rs.getInt("prev_right_edge_id"));

    // 2. load edge SDO_GEOMETRY
    STRUCT st = (STRUCT)rs.getObject("geometry");
    if(st != null)
    {
      JGeometry geom = JGeometry.load(st);
      edge.setGeometry(geom);
    }
    return edge;
  }

  private static TopologyFace loadTopoFaceFromRS(ResultSet rs) throws SQLException
  {
    // 1. load face attributes
    TopologyFace face = new TopologyFace(rs.getInt("face_id"));
    face.setBoundaryEdge(rs.getInt("boundary_edge_id"));
    ARRAY array = (ARRAY)rs.getArray("island_edge_id_list");
    if(array != null)
      face.setIslandEdges(array.getIntArray());

    array = (ARRAY)rs.getArray("island_node_id_list");
    if(array != null)
      face.setIslandNodes(array.getIntArray());

    STRUCT st = (STRUCT)rs.getObject("mbr_geometry");
    if(st != null)
    {
      JGeometry geom = JGeometry.load(st);
      face.setMBRGeometry(geom);
    }

    return face;
  }

  private static TopologyNode loadTopoNodeFromRS(ResultSet rs) throws SQLException
  {
    TopologyNode node = new TopologyNode(rs.getInt("node_id"));
    node.setStartEdge(rs.getInt("edge_id"));
    node.setContainFace(rs.getInt("face_id"));

    STRUCT st = (STRUCT)rs.getObject("geometry");
    if(st != null)
    {
      JGeometry geom = JGeometry.load(st);
      node.setGeometry(geom);
    }
    return node;
  }

  /**
   * Gets the name of the spatial index table associated to a spatial column on a table.
   * @param conn Connection to the spatial database.
   * @param featureTable The feature table name.
   * @param tableOwner The feature table owner.
   * @param spatialColumn The spatial column.
   * @return The spatial index table name associated to a spatial column on the table,
   *         or null if any of the arguments is null, none is found or an error occurs.
   */
  public static String getIndexTableName(Connection conn, String featureTable,
                String tableOwner, String spatialColumn)
  {
    if(conn == null || featureTable == null || tableOwner == null || spatialColumn == null)
      return null;

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String query = null;

    String tableName = featureTable;
    int index = tableName.indexOf(".");
    if(index > -1)
    {
      tableName = featureTable.substring(index + 1, featureTable.length());
    }

    try
    {
      query =
               "    select sdo_index_table\n" +
               "    from all_sdo_index_info\n" +
               "    where table_owner = ?\n" +
               "    and table_name = ?\n" +
               "    and column_name = ?";
      pstmt = conn.prepareStatement(query);
      pstmt.setString(1, tableOwner.toUpperCase());
      pstmt.setString(2, tableName.toUpperCase());
      pstmt.setString(3, spatialColumn.toUpperCase());
      rs = pstmt.executeQuery();
      if(rs.next())
      {
        if(index > -1)
          return tableOwner.toUpperCase() + "." + rs.getString(1);
        else
          return rs.getString(1);
      }
    }
    catch(Exception ex)
    {
      log.severe(query + "\n" + ex.getMessage());
    }
    finally
    {
      if(rs != null)
        {
          try
            {
              rs.close();
            }
          catch(Exception e)
            {}
        }
      if (pstmt != null)
        {
          try
            {
              pstmt.close();
            }
          catch(Exception e)
            {}
        }
    }
    return null;
  }

  /**
   * Adds a new geometry column to the specified table.
   * @param conn Connection to the spatial database.
   * @param table The table to update.
   * @param geomColumn The name of the new geometry column.
   * @return True if successful.
   * @throws Exception If any of the arguments is null or an error occurs.
   */
  public static boolean createGeometryColumn(Connection conn, String table,
      String geomColumn) throws Exception
  {
    if(conn == null)
      throw new Exception("Connection is null.");

    if(table == null)
      throw new Exception("Table name is null.");

    if(geomColumn == null)
      throw new Exception("Geometry column is null.");

    PreparedStatement st = null;
    String createColumn = null;
    try
    {
      createColumn = "alter table " + table + " add (" + geomColumn + " mdsys.sdo_geometry)";
      st = conn.prepareStatement(createColumn);
      st.executeUpdate();
    }
    catch(Exception ex)
    {
      log.severe("Exception: " + ex.getMessage());
      throw ex;
    }
    finally
    {
      if(st != null)
      {
        try
        {
          st.close();
        }
        catch(Exception e)
        {}
      }
    }
    return true;
  }

  /**
   * Creates a new reprojected geometry column, with its metadata and spatial index.
   * @param conn Connection to the spatial database.
   * @param table The table to update.
   * @param origGeomColumn The source geometry column.
   * @param newGeomColumn The geometry column to be added.
   * @param newSRID The SRID to transform.
   * @return True if successful.
  */
  public static boolean reprojectGeometryColumn(Connection conn, String table, String origGeomColumn,
      String newGeomColumn, int newSRID) throws Exception
  {
    if(conn == null)
      throw new Exception("Connection is null.");

    if(table == null)
      throw new Exception("Table name is null.");

    if(origGeomColumn == null)
      throw new Exception("Source geometry column is null.");

    if(newGeomColumn == null)
      throw new Exception("New geometry column is null.");

    if(newSRID < 1)
      throw new Exception("Invalid SRID.");

    PreparedStatement st = null;
    String updateStmt = null;

    try
    {
      // create the new column
      log.info("Creating new geometry column...");
      createGeometryColumn(conn, table, newGeomColumn);

      // reproject the geometries
      updateStmt = "update " + table + " set " + newGeomColumn + " = sdo_cs.transform(" +
          origGeomColumn + "," + newSRID +")";
      st = conn.prepareStatement(updateStmt);
      log.info("Transforming geometries to SRID: " + newSRID +" ...");
      st.execute();

      // add metadata
      log.info("Creating metadata ...");
      createGeometryMetadata(conn, table, newGeomColumn, new String[]{"X","Y"},
          new double[]{0, 0}, new double[]{1, 1},
          new double[]{0.000005, 0.000005}, newSRID);

      // add spatial index
      log.info("Creating spatial index ...");
      createSpatialIndex(conn, newGeomColumn+"_idx", table, newGeomColumn);
    }
    catch(Exception ex)
    {
      log.severe("Exception: " + ex.getMessage());
      throw ex;
    }
    finally
    {
      if(st != null)
      {
        try
        {
          st.close();
        }
        catch(Exception e)
        {}
      }
    }
    return true;
  }

  /**
   * Drops an existing geometry column.
   * @param conn Connection to the database.
   * @param table The table name.
   * @param geomColumn The geometry column to be dropped.
   * @return True if successful.
   * @throws Exception If any of the arguments is null or an error occurs
   */
  public static boolean dropGeometryColumn(Connection conn,
          String table, String geomColumn) throws Exception
  {
    if(conn == null)
      throw new Exception("Connection is null.");

    if(table == null)
      throw new Exception("Table name is null.");

    if(geomColumn == null)
      throw new Exception("Geometry column is null.");

    PreparedStatement st = null;
    String updateStmt = null;

    try
    {
      // verify if column exists and is a geometry column
      log.info("Verifying if column exists and is a geometry column...");
      String[] columns = getGeometryColumns(conn, table);
      if(columns == null || columns.length == 0)
        throw new Exception("Table does not have geometry columns.");
      boolean found = false;
      for (int i = 0; i < columns.length; i++)
      {
        if(geomColumn.equalsIgnoreCase(columns[i]))
        {
          found = true;
          break;
        }
      }
      if(!found)
        throw new Exception("Geometry column [" +geomColumn+ "] does not exist.");

      // drop the spatial index
      log.info("Dropping spatial index if it exists ...");
      String index = getSpatialIndex(conn, table, geomColumn);
      if(index != null)
      {
        updateStmt = "drop index " +index;
        st = conn.prepareStatement(updateStmt);
        st.execute();
        st.close();
      }

      // drop the metadata entry, if exists
      log.info("Dropping metadata entry if it exists ...");
      SpatialTableMetadata meta = getGeometryMetadata(conn, table, geomColumn);
      if(meta != null)
      {
        updateStmt = "delete from user_sdo_geom_metadata " +
          "where  table_name = ? and column_name = ?";
        st = conn.prepareStatement(updateStmt);
        st.setString(1, table.toUpperCase());
        st.setString(2, geomColumn.toUpperCase());
        st.execute();
        st.close();
      }

      // drop the column
      log.info("Dropping geometry column ...");
      updateStmt = "alter table " + table + " drop column " + geomColumn;
      st = conn.prepareStatement(updateStmt);
      st.execute();

    }
    catch(Exception ex)
    {
      log.severe("Exception: " + ex.getMessage());
      throw ex;
    }
    finally
    {
      if(st != null)
      {
        try
        {
          st.close();
        }
        catch(Exception e)
        {}
      }
    }
    return true;
  }

  /**
   * Returns table geometry column names in a table.
   * @param conn Connection to the spatial database.
   * @param table The table name to return the geometry column names for.
   * @return A string array containing the geometry column names.
   * @throws Exception If any of the arguments is null or an error occurs.
   */
  public static String[] getGeometryColumns(Connection conn, String table) throws Exception
  {
    if(conn == null)
      throw new Exception("Connection is null.");

    if(table == null)
      throw new Exception("Table name is null.");

    ArrayList columns = new ArrayList();

    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try
    {
      if(conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1)
        {
          querystr = "select * from " + qualifiedSqlName(conn, table) + " where rownum < 1";
          st = conn.prepareStatement(querystr);
          rs = st.executeQuery();
          ResultSetMetaData rsmeta = rs.getMetaData();

          int colCnt = rsmeta.getColumnCount();

          for(int i = 1; i <= colCnt; i++)
            {
              String typename = rsmeta.getColumnTypeName(i);
              String colname = rsmeta.getColumnName(i);
              if(typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY"))
                columns.add(colname);
            }
        }
      else
        {
          querystr = "select column_name from user_sdo_geom_metadata "
                     + "where table_name = ?";
          st = conn.prepareStatement(querystr);
          st.setString(1, table);
          rs = st.executeQuery();
          while(rs.next())
            {
              String colname = rs.getString(1);
              columns.add(colname);
            }
        }
    }
    catch(Exception ex)
    {
      columns.clear();
      throw ex;
    }
    finally
    {
      if(rs != null)
        {
          try
            {
              rs.close();
            }
          catch(Exception e)
            {}
        }
      if(st != null)
        {
          try
            {
              st.close();
            }
          catch(Exception e)
            {}
        }
    }

    if(columns.size() == 0)
      return null;

    Collections.sort(columns);
    return (String[])columns.toArray(new String[columns.size()]);
  }

  /**
   * Gets spatial metadata for a table geom column.
   * @param conn Connection to the spatial database.
   * @param table The table name.
   * @param geomColumn The geom column name to return the metadata for.
   * @return The SpatialTableMetadata object for the geom column.
   * @throws Exception If any of the arguments is null or an error occurs.
   */
  public static SpatialTableMetadata getGeometryMetadata(Connection conn,
          String table, String geomColumn) throws Exception
  {
    if(conn == null)
      throw new Exception("Connection is null.");

    if(table == null)
      throw new Exception("Table name is null.");

    if(geomColumn == null)
      throw new Exception("Geometry column is null.");

    PreparedStatement st = null;
    ResultSet rs = null;
    SpatialTableMetadata tableMetadata = null;

    try
    {
      String user = conn.getMetaData().getUserName();
      String tbName = table;
      String owner = user;
      int index = table.indexOf(".");
      if(index > -1)
      {
        owner = table.substring(0, index);
        tbName = table.substring(index + 1, table.length());
      }
      String query = "select table_name, column_name, owner, srid, diminfo from "
               + "all_sdo_geom_metadata " + " where owner = ? and "
               + "table_name = ? and column_name = ?";
      st = conn.prepareStatement(query);
      st.setString(1, owner.toUpperCase());
      st.setString(2, tbName.toUpperCase());
      st.setString(3, geomColumn.toUpperCase());
      rs = st.executeQuery();
      if(rs.next())
      {
        String tb_name = rs.getString(1);
        String tb_column = rs.getString(2);
        String tb_owner = rs.getString(3);
        int tb_srid = rs.getInt(4);

        tableMetadata = new SpatialTableMetadata();
        tableMetadata.setType(SpatialTableMetadata.GEOMETRY_TYPE);
        tableMetadata.setName(tb_name);
        tableMetadata.setSpatialColumn(tb_column);
        tableMetadata.setOwner(tb_owner);
        tableMetadata.setSRID(tb_srid);

        try
        {
          ARRAY sdoDimArray = null;
          sdoDimArray = safeCastARRAY(rs.getObject(5));
          Datum[] sdoDimInfoArray = sdoDimArray.getOracleArray();
          int dimensions = sdoDimInfoArray.length;

          for(int i=0; i< dimensions; i++)
          {
            STRUCT struct = (STRUCT) sdoDimInfoArray[i];
            Datum[] dimAttrs = struct.getOracleAttributes();
            String name = dimAttrs[0].stringValue();
            double min = dimAttrs[1].doubleValue();
            double max = dimAttrs[2].doubleValue();
            double tolerance = dimAttrs[3].doubleValue();
            DimensionInfo di = new DimensionInfo(name, min, max, tolerance);
            tableMetadata.addDimensionInfo(di);
          }
        }
        catch(Exception exd)
        {
          log.warning("Cannot get dimension array.");
        }
      }
    }
    catch(Exception e)
    {
      tableMetadata = null;
      throw e;
    }
    finally
    {
      if(rs != null)
        {
          try
            {
              rs.close();
            }
          catch(Exception e)
            {}
        }
      if(st != null)
        {
          try
            {
              st.close();
            }
          catch(Exception e)
            {}
        }
    }
    return tableMetadata;
  }

  /**
   * Gets metadata for all topology models on current schema.
   * @param conn Connection to Database;
   * @return An array of SpatialModelMetadata objects
   * @throws Exception If any of the arguments is null or an error occurs.
   */
  public static SpatialModelMetadata[] getTopologyModelsMetadata(
          Connection conn) throws Exception
  {
    if(conn == null)
      throw new Exception("Connection is null.");

    PreparedStatement st = null;
    ResultSet rs = null;
    ArrayList<SpatialModelMetadata> metadata = new ArrayList<SpatialModelMetadata>();

    try
    {
      String user = conn.getMetaData().getUserName();
      String query =  null;
      if(Util.is10gOrAfter(conn))
      {
        query = "select distinct topology, srid from "
                  + "all_sdo_topo_metadata   "
                  + "where owner = ? order by topology";
        log.finest("Query to get topology metadata: " + query);

        st = conn.prepareStatement(query);
        st.setString(1, user.toUpperCase());
        rs = st.executeQuery();
        while (rs.next())
        {
          String topology = rs.getString(1);
          int srid = rs.getInt(2);

          // save the topology model's metadata
          SpatialModelMetadata model = new SpatialModelMetadata();
          model.setName(topology);
          model.setType(SpatialModelMetadata.TOPOLOGY_TYPE);
          model.setSRID(srid);
          metadata.add(model);
        }
      }
    }
    catch(Exception e)
    {
      throw e;
    }
    finally
    {
      if(rs != null)
        {
          try
            {
              rs.close();
            }
          catch(Exception e)
            {}
        }
      if(st != null)
        {
          try
            {
              st.close();
            }
          catch(Exception e)
            {}
        }
    }

    if(metadata.size() == 0)
      return null;

    return metadata.toArray(
          new SpatialModelMetadata[metadata.size()]);
  }

  /**
   * Gets metadata for all network models on current schema.
   * @param conn Connection to Database;
   * @return An array of SpatialModelMetadata objects.
   * @throws Exception If any of the arguments is null or an error occurs.
   */
  public static SpatialModelMetadata[] getNetworkModelsMetadata(
          Connection conn) throws Exception
  {
    if(conn == null)
      throw new Exception("Connection is null.");

    PreparedStatement st = null;
    ResultSet rs = null;
    ArrayList<SpatialModelMetadata> metadata = new ArrayList<SpatialModelMetadata>();
    try
    {
      String query =
              "select a.network, b.srid from \n" +
              "(\n" +
              "  select network, lrs_table_name table_name, lrs_geom_column table_column\n" +
              "  from user_sdo_network_metadata\n" +
              "  where network_category != 'LOGICAL' and lrs_table_name is not null\n" +
              "  union all\n" +
              "  select network, link_table_name table_name, link_geom_column table_column\n" +
              "  from user_sdo_network_metadata\n" +
              "  where network_category != 'LOGICAL' and lrs_table_name is null\n" +
              ") a, user_sdo_geom_metadata b\n" +
              "where a.table_name = b.table_name and a.table_column = b.column_name\n" +
              "order by network";

      log.finest("Query to get network metadata: " + query);
      st = conn.prepareStatement(query);
      rs = st.executeQuery();
      while (rs.next())
        {
          String network = rs.getString(1);
          int srid = rs.getInt(2);

          SpatialModelMetadata model = new SpatialModelMetadata();
          model.setName(network);
          model.setType(SpatialModelMetadata.NETWORK_TYPE);
          model.setSRID(srid);
          metadata.add(model);
        }
    }
    catch(Exception e)
    {
      throw e;
    }
    finally
    {
      if(rs != null)
        {
          try
            {
              rs.close();
            }
          catch(Exception e)
            {}
        }
      if(st != null)
        {
          try
            {
              st.close();
            }
          catch(Exception e)
            {}
        }
    }

    if(metadata.size() == 0)
      return null;

    return metadata.toArray(
            new SpatialModelMetadata[metadata.size()]);
  }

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
		case JGeometry.GTYPE_POINT:
			return GeometryType.Point;
		case JGeometry.GTYPE_CURVE:
			return GeometryType.LineString;
		case JGeometry.GTYPE_POLYGON:
			return GeometryType.Polygon;
		case JGeometry.GTYPE_MULTIPOINT:
			return GeometryType.MultiPoint;
		case JGeometry.GTYPE_MULTICURVE:
			return GeometryType.MultiLineString;
		case JGeometry.GTYPE_MULTIPOLYGON:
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
