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

/**
 * JDBC helper methods: loading geometries, structs, CLOBs, BLOBs and arrays from
 * result sets, and creating tables and metadata rows.
 */
public class JDBCUtil {

	private static final Logger log = 
			LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    private static Method struct_unwrap = null;
    private static Method clob_unwrap = null;
    private static Method blob_unwrap = null;
    private static Method array_unwrap = null;

	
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
			querystr = "select * from "+ tableName +" where rownum < 1";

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
		return (String[]) columns.toArray(new String[columns.size()]);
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
        return (String[]) pkNames.toArray(new String[pkNames.size()]);  		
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
			if (Double.isNaN(baseScale) || Double.isInfinite(baseScale) || baseScale <= 0) {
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
	
}
