package oracle.sdovis.util;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Logger;

import oracle.jdbc.OraclePreparedStatement;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SpatialColumnExtent;
import oracle.mapviewer.share.SpatialTableMetadata;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;

/**
 * This class contains the utility functions using JDBC
 */
public class JDBCUtil{
  
  // We use a logger to print error messages. 
  private static final Logger log = LogFactory.getLogger (LogFactory.LoggerEnum.SDOVIS);  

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
            table.toUpperCase() + " where " + column.toUpperCase() + " = :1";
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

}
