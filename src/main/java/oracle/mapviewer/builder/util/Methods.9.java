package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.EsapiUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

@SuppressWarnings("unchecked")
public class Methods
{
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Returns attribute values for any interact
     * @param dataSource
     * @param tableName
     * @param spatialColumn
     * @param x
     * @param y
     * @param tolx
     * @param toly
     * @param srid
     * @param queryConditions
     * @param attributeNames
     * @param attributeValues
     * @param geometries
     * @param topology
     * @param workspaceName
     * @return 
     */
    public static boolean getAttributesAndValuesForAnyInteract(String dataSource,
                                                               String tableName, 
                                                               String spatialColumn, 
                                                               double x, 
                                                               double y,
                                                               double tolx, 
                                                               double toly, 
                                                               int    srid,
                                                               String[] queryConditions,
                                                               ArrayList attributeNames,
                                                               Vector<ArrayList> attributeValues,
                                                               Vector<Object> geometries,
                                                               boolean topology, String workspaceName)
    {
        if(dataSource == null || tableName == null ||
           spatialColumn == null)
        {
            return false;
        }
        
        if(attributeNames == null || attributeValues == null)
        {
            return false;
        }
        
        attributeNames.clear();
        attributeValues.clear();
        
        Connection                   conn         = null;
        PreparedStatement            st           = null;
        ResultSet                    rs           = null;
        String                       query        = null;
        int loop = 1;
        if (queryConditions != null && queryConditions.length > 0)
            loop = queryConditions.length;

        try
        {
            // Connect the database
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();

          
            query = "";
            for(int i = 0; i<loop; i++)
            {
                // Query GEOMETRY
                String querystr = "select * from " + tableName + " mv_srctb where ";
                StringBuffer sb = new StringBuffer(256);
                String sptcolumn = spatialColumn;
                if(spatialColumn.toUpperCase().indexOf("MDSYS.") == -1)
                    sptcolumn = "mv_srctb." + spatialColumn;
                
                if (!topology) {
                    sb.append("MDSYS.SDO_RELATE(" + sptcolumn + ", MDSYS.SDO_GEOMETRY(2003,");
                } else {
                    sb.append("SDO_ANYINTERACT("+ sptcolumn +", MDSYS.SDO_GEOMETRY(2003,");
                }
                
                if(srid == 0)
                    sb.append("NULL");
                else
                    sb.append(srid);
                
                if (!topology) {
                    sb.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
                                                            (x-tolx) + "," + (y-toly) + "," + (x+tolx) + "," + (y+toly) +
                    "))" +
                    ", 'mask=ANYINTERACT querytype=WINDOW')" +
                    " = 'TRUE'");
                } else {
                    sb.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
                                                           (x-tolx) + "," + (y-toly) + "," + (x+tolx) + "," + (y+toly) +
                    ")))" +
                    "  = 'TRUE'");
                }
                if(queryConditions != null && queryConditions[i] != null)
                    sb.append(" and " + queryConditions[i]);
                querystr += sb.toString();
                if(i > 0)
                    query += "\nunion all\n";
                query += querystr;
            } //EndOf loop
            
            query = EsapiUtil.canonicalize(query, true);

            log.info("Identify query:\n" + query);

            if (workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) { 
                Util.gotoWorkspace(conn, workspaceName);
            }

            st = conn.prepareStatement(query);

            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            boolean first = true;
            String dbName = Util.getDBName(conn);

            while(rs.next())
            {
                ArrayList<String> attrvalues = new ArrayList<String>();
                for(int i = 1; i<=colCnt; i++)
                {
                    String typename = rsmeta.getColumnTypeName(i);
                    String colname  = rsmeta.getColumnName(i);

                     if(typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY") &&
                        colname.equalsIgnoreCase(spatialColumn))
                     {
                         STRUCT  str = JDBCUtil.getOracleSTRUCT(rs, i); 
                         JGeometry geom = JGeometry.load(str);
                         geometries.add(geom);
                     }
                     else
                     {
                         int type = rsmeta.getColumnType(i);
                         if(!JDBCUtil.isComplexAttribute(type, dbName))
                         {
                           if(first)
                               attributeNames.add(colname);
                           
                           Object obj=rs.getObject(i);

                        // Check whether the object of rs is null before using toString().
                          // Otherwise, if the value of obj is null, toString() will throw exception
                          if(obj == null)
                            attrvalues.add("");
                          else
                            attrvalues.add(obj.toString());
                         }
                     }
                }

                attributeValues.add(attrvalues);
                first = false;
            }

        }
        catch(Exception ex)
        {
            flushError(query, ex);
            attributeNames.clear();
            attributeValues.clear();
            return false;
        }
        finally
        {
            if(rs !=null)
            {
                try
                {
                    rs.close();
                }catch(Exception ex)
                {
                }
            }

            if(st !=null)
            {
                try
                {
                    st.close();
                }catch(Exception ex)
                {
                }
            }

            if(conn !=null)
            {

                if (workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) { 
                    try {
                        Util.gotoWorkspace(conn, workspaceName);
                    } catch (Exception e) {
                    }                    
                }

                try
                {
                  conn.close();
                }
                catch(Exception ex)
                {
                }
            }
        }

        return true;
    }
    
    /**
     * Returns attribute values for SDO_RELATE query with windows query window.
     * @param dataSource
     * @param sqlExpression 
     * @param spatialColumn
     * @param x
     * @param y
     * @param tolx
     * @param toly
     * @param srid
     * @param attributeNames
     * @param attributeValues
     * @param geometries
     * @param workspaceName
     * @return
    */
    public static boolean getAttributesAndValuesForAnyInteract(String dataSource,
        String sqlExpression, 
        String spatialColumn, 
        double x, 
        double y,
        double tolx, 
        double toly, 
        int    srid,
        ArrayList attributeNames,
        Vector<ArrayList> attributeValues,
        Vector<Object> geometries, String workspaceName)
    {
        if(dataSource == null || sqlExpression == null ||
          spatialColumn == null)
        {
            return false;
        }
        
        if(attributeNames == null || attributeValues == null)
        {
            return false;
        }
        
        attributeNames.clear();
        attributeValues.clear();
        
        Connection                   conn         = null;
        PreparedStatement            st           = null;
        ResultSet                    rs           = null;
        String                       query        = null;
        
        try
        {
            // Connect the database
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();

            query = "select * from (" + sqlExpression + ") where ";         
            StringBuffer sb = new StringBuffer(256);
            String sptcolumn = spatialColumn;
            sb.append("MDSYS.SDO_RELATE(" + sptcolumn + ", MDSYS.SDO_GEOMETRY(2003,");
            if(srid == 0)
                sb.append("NULL");
            else
                sb.append(srid);
            sb.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" +
                (x-tolx) + "," + (y-toly) + "," + (x+tolx) + "," + (y+toly) +
                "))" +
                ", 'mask=ANYINTERACT querytype=WINDOW')" +
                " = 'TRUE'");
            query += sb.toString();
           
            log.info("Identify query:\n" + query);

            
            if (workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) { 
                Util.gotoWorkspace(conn, workspaceName);
            }

            st = conn.prepareStatement(query);           
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();
            boolean first = true;
            
            String dbName = Util.getDBName(conn);

            while(rs.next())
            {
                ArrayList<String> attrvalues = new ArrayList<String>();
                for(int i = 1; i<=colCnt; i++)
                {
                    String typename = rsmeta.getColumnTypeName(i);
                    String colname  = rsmeta.getColumnName(i);

                    if(typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY") &&
                       colname.equalsIgnoreCase(spatialColumn))
                    {
                        STRUCT  str = JDBCUtil.getOracleSTRUCT(rs, i); 
                        JGeometry geom = JGeometry.load(str);
                        geometries.add(geom);
                    }
                    else
                    {
                        int type = rsmeta.getColumnType(i);
                        if(!JDBCUtil.isComplexAttribute(type, dbName))
                        {
                            if(first)
                                attributeNames.add(colname);
                            
                            Object obj=rs.getObject(i);

                            // Check whether the object of rs is null before using toString().
                            // Otherwise, if the value of obj is null, toString() will throw exception
                            if(obj == null)
                                attrvalues.add("");
                            else
                               attrvalues.add(obj.toString());
                          }
                      }
                }

                attributeValues.add(attrvalues);
                first = false;
            }

        }
        catch(Exception ex)
        {
            flushError(query, ex);
            attributeNames.clear();
            attributeValues.clear();
            return false;
        }
        finally
        {
            if(rs !=null)
            {
                try
                {
                    rs.close();
                }catch(Exception ex)
                {
                }
            }

            if(st !=null)
            {
                try
                {
                    st.close();
                }catch(Exception ex)
                {
                }
            }

            if(conn !=null)
            {

                if (workspaceName != null && !workspaceName.equalsIgnoreCase("LIVE")) { 
                    try {
                        Util.gotoWorkspace(conn, workspaceName);
                    } catch (Exception e) {
                    }                    
                }

                try
                {
                  conn.close();
                }
                catch(Exception ex)
                {
                }
            }
        }

        return true;
    }
    
    /*
     * Displays SQL statement and exception if available.
     * @param query
     * @param ex
     */
    private static void flushError(String query, Exception ex)
    {
        if(ex == null)
            return;
        
        if (query != null)
        {
            log.info("Query: " + query);
        }

        log.severe("Exception: " + ex.getMessage());


    }
    

    /**
     * Returns annotation text metadata for a given annotation text column. 
     * The metadata is available only in Oracle 10.2.0.3 and later
     * @param dataSource
     * @param tableName
     * @param columnName
     * @return the the first metadata item is the map base scale
     * the second item is the annotation text expression
     * the third item is the the annotation text attributes that are used to 
     * compute the text expression 
     */
    public static String[] getAnnotationTextTableMetadata(String dataSource, 
                                                          String tableName, 
                                                          String columnName)
    {
        if(dataSource == null || tableName == null ||
           columnName == null)
        {
            return null;
        }
        
        ArrayList attrtypes = new ArrayList();
        Connection                   conn         = null;
        PreparedStatement            st           = null;
        ResultSet                    rs           = null;
        String                       querystr     = null;
        String user = null;
        String owner = null;
        String tbName = tableName;
        try
        {
            // Connect the database
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            user = adb.getUser();
            conn = adb.getConnection();
            
            String dbVersion = Util.getDBVersion(conn);
            
            if (Util.is11gOrAfter(conn) || dbVersion.indexOf("10.2.0.3") > 0 || dbVersion.indexOf("10.2.0.4") > 0)
            {
              
                
                owner = user;
                int index = tableName.indexOf(".");
                if(index > -1)
                {
                  owner = tableName.substring(0,index);
                  tbName = tableName.substring(index +1 , tableName.length());
                }
                
                querystr = "select map_base_scale,text_expression,text_attributes" + 
                           " from " +
                           " all_annotation_text_metadata" +
                           " where " +
                           " owner = :1 and " +
                           "table_name = :2 and" +                           
                           " column_name = :3";
                
                
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                st.setString(2, tbName.toUpperCase());
                st.setString(3,columnName.toUpperCase());
                rs = st.executeQuery();
                if(rs.next())
                {
                  double mapScale = rs.getDouble(1);
                  String expr = rs.getString(2);
                  String attrs = rs.getString(3);
                  String[] result = new String[3];
                  result[0] = String.valueOf(mapScale);
                  result[1] = expr;
                  result[2] = attrs;
                  return result;
                }
              }
              else
              {
                log.warning("Annotation texts are not supported by database "
                  + dbVersion);
              }
            }
            catch(Exception ex)
            {
            }
            finally
            {
                if(rs !=null)
                {
                    try
                    {
                        rs.close();
                    }catch(Exception ex)
                    {
                    }
                }

                if(st !=null)
                {
                    try
                    {
                        st.close();
                    }catch(Exception ex)
                    {
                    }
                }

                if(conn !=null)
                {
                    try
                    {
                        conn.close();
                    }
                    catch(Exception ex)
                    {
                    }
                }
            }
        return null;
    }
    
           
    
    /**
     *  Returns the columns of a table which can hold annotation text data.
     * @param dataSource The name of the data source
     * @param tableName  The table name
     * @return array of annotation text columns. 
     */
    public static String[] getAnnotationTextColumns(String dataSource, 
                                                    String tableName)
    {
        if(dataSource == null || tableName == null)
        {
            return null;
        }
        
        ArrayList columns = new ArrayList();
        Connection                   conn         = null;
        PreparedStatement            st           = null;
        ResultSet                    rs           = null;
        String                       querystr     = null;
        
        try
        {
            // Connect the database
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
           
            querystr = "select * from " + tableName + " where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();

            for(int i = 1; i<=colCnt; i++)
            {
                int type = rsmeta.getColumnType(i);
                String typename = rsmeta.getColumnTypeName(i);
                String colname  = rsmeta.getColumnName(i);
              
                if(typename.equalsIgnoreCase("MDSYS.ST_ANNOTATION_TEXT"))
                  columns.add(colname);        
                else
                  if(type == java.sql.Types.STRUCT)
                  {
                    // User defined data type, check if it contains
                    // ST_ANNOTATION_TEXT attributes
                    
                    String[] cols = JDBCUtil.getSpatialAttributes(conn, typename,colname, "ST_ANNOTATION_TEXT");
          
                    if(cols != null)
                    {
                      for(int k = 0; k< cols.length; k++)
                      {
                        columns.add(cols[k]);
                      }
                    }
                                      
                  }
              
            }

        }
        catch(Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if(rs !=null)
            {
                try
                {
                    rs.close();
                }catch(Exception ex)
                {
                }
            }

            if(st !=null)
            {
                try
                {
                    st.close();
                }catch(Exception ex)
                {
                }
            }

            if(conn !=null)
            {
                try
                {
                    conn.close();
                }
                catch(Exception ex)
                {
                }
            }
        }

        if(columns.size() == 0)
            return null;
        
        
        Collections.sort(columns);
        return (String[])columns.toArray( new String[columns.size()] ); 
    }
    
    
    /**
     * Updates user annotation text metadata in the database
     * @param dataSource
     * @param tableName
     * @param columnName
     * @param mapBaseScale
     * @param expression
     * @param attributes
     * @return
     */
    public static boolean updateUserAnnotationTextMetadata(String dataSource, 
                                                           String tableName, 
                                                       String columnName,
                                                       double mapBaseScale,
                                                       String expression,
                                                       String attributes)
    {
        if(dataSource == null)
        {
          log.warning("Data source must be defined.");
          return false;
        };
        
        if(tableName == null)
        {
           log.warning("Table name must be defined.");
           return false;
        }
        
        if(columnName == null)
        {
          log.warning("Column name must be defined.");
          return false;
        }
        
        if(tableName.indexOf(".") > -1)
        {
          log.warning("Update of annotation text metadata for cross schema user is not allowed.");
          return false;
        }
        Connection                   conn           = null;
        PreparedStatement            updateStmt     = null;
        
        String update = "update user_annotation_text_metadata set\n" +
                      "map_base_scale = :1,\n" +
                      "text_expression = :2,\n" +
                      "text_attributes = :3\n" +
                      "where \n" + 
                      "table_name = :4 and\n" +
                      "column_name = :5";
        
        try
        {
            // Connect the database
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
           
            updateStmt = conn.prepareStatement(update);
            updateStmt.setDouble(1, mapBaseScale);
            updateStmt.setString(2,expression);
            updateStmt.setString(3,attributes);
            updateStmt.setString(4,tableName.toUpperCase());
            updateStmt.setString(5,columnName.toUpperCase());
            updateStmt.executeUpdate();
           
         
        }
        catch(Exception ex)
        {
            flushError(update, ex);
            return false;
        }
        finally
        {
            
            if(updateStmt !=null)
            {
                try
                {
                  updateStmt.close();
                }catch(Exception ex)
                {
                }
            }
            
            if(conn !=null)
            {
                try
                {
                    conn.close();
                }
                catch(Exception ex)
                {
                }
            }
        }

        return true;

    }
    
    
     /**
   * Get geometric column names from the index info table
   * 
   * @param dataSource
   *          The name of the data source
   * @param tableName
   *          The table name
   * @param excludedColumns
   *          The list of column names that will not be included in the returned
   *          name array
   */
  public static String[] getGeometryColumnsFromIndexInfo(String dataSource,
      String tableName, ArrayList excludedColumns)
  {
    if(dataSource == null || tableName == null)
    {
      return null;
    }
    ArrayList columns = new ArrayList();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String tabName = tableName;
    String owner = null;
    int index = tableName.indexOf(".");
    if(index > -1)
    {
      owner = tableName.substring(0, index);
      tabName = tableName.substring(index + 1, tableName.length());
    }
    
    String querystr = null;
    try
    {
      // Connect the database
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      String user = adb.getUser();
      if(owner != null)
        user = owner;
      conn = adb.getConnection();

      querystr = "select column_name from all_sdo_index_info where "
          + "sdo_index_owner = :1 and table_name = :2 and sdo_index_type = 'RTREE'";

      // Excluded column names are bound as parameters :3, :4, ...
      String addtoquery = "";
      if(excludedColumns != null && excludedColumns.size() > 0)
      {
        addtoquery = " and column_name not in (:3";
        for(int i = 1; i < excludedColumns.size(); i++)
        {
          addtoquery = addtoquery + "," + ":" + (i + 3);
        }
        addtoquery = addtoquery + ")";
      }
      querystr = querystr + addtoquery;
      
      st = conn.prepareStatement(querystr);
      st.setString(1, user.toUpperCase());
      st.setString(2, tabName.toUpperCase());
      if(excludedColumns != null)
      {
        for(int i = 0; i < excludedColumns.size(); i++)
        {
          String col = (String)excludedColumns.get(i);
          st.setString(i + 3, col.toUpperCase());
        }
      }
      rs = st.executeQuery();

      while(rs.next())
      {
        columns.add(rs.getString(1));
      }
    }
    catch(Exception ex)
    {
      columns.clear();
    }
    finally
    {
      if(rs != null)
      {
        try
        {
          rs.close();
        }
        catch(Exception ex)
        {
        }
      }

      if(st != null)
      {
        try
        {
          st.close();
        }
        catch(Exception ex)
        {
        }
      }

      if(conn != null)
      {
        try
        {
          conn.close();
        }
        catch(Exception ex)
        {
        }
      }
    }

    if(columns.size() == 0)
      return null;

    Collections.sort(columns);
    return (String[])columns.toArray(new String[columns.size()]);
  }
  
      /**
     * Returns not null column names as keys, and types as values 
     * @param dataSource
     * @param tableName
     * @return
     */
    public static Hashtable getNotNullColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null)
            return null;

        Hashtable columns = new Hashtable();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;

        try
        {
            // Connect the database
            AbstractDBDataSource adb =
                (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();

            querystr = "select * from " + tableName + " where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            int colCnt = rsmeta.getColumnCount();

            for(int i = 1; i <= colCnt; i++)
            {
                String typename = rsmeta.getColumnTypeName(i);
                String colname = rsmeta.getColumnName(i);
                int isnull = rsmeta.isNullable(i);
                if(isnull == ResultSetMetaData.columnNoNulls)
                {
                    columns.put(colname, typename);
                }
            }

        }
        catch(Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if(rs != null)
            {
                try
                {
                    rs.close();
                }
                catch(Exception ex)
                {
                }
            }

            if(st != null)
            {
                try
                {
                    st.close();
                }
                catch(Exception ex)
                {
                }
            }

            if(conn != null)
            {
                try
                {
                    conn.close();
                }
                catch(Exception ex)
                {
                }
            }
        }

        if(columns.size() == 0)
            return null;
        
        return columns;
    }

}
