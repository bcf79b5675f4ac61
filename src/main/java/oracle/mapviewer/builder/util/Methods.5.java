package oracle.mapviewer.builder.util;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.EsapiUtil;

public class Methods{
  
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Checks that a name is a plain or schema-qualified SQL object name whose
   * parts are either simple identifiers or double-quoted identifiers.
   */
  private static boolean isSqlObjectName(String name) {
    String[] parts = name.split("\\.", -1);
    for (String part : parts) {
      if (!part.matches("[A-Za-z][A-Za-z0-9_$#]*") &&
          !part.matches("\"[^\"\\u0000]+\""))
        return false;
    }
    return true;
  }
  
  
  /**
   * This method will retrieve the raster id / raster data table pairs
   * stored for the GeoRaster specified by the <code>geoRasterTable</code>
   * and <code>geoRasterColumn</code> parameters.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param geoRasterTable The table name of a GeoRaster.
   * @param geoRasterColumn The column name of a GeoRaster.
   * @return A String array containing a list of "rasterId:rdtTable" entries or a null
   *         object in the case of an error.
   */
  public static String[] getGeoRasterIdRasterTablePairs(String dataSource,
                                                 String geoRasterTable,
                                                 String geoRasterColumn) {
    if (dataSource == null ||
        geoRasterTable == null ||
        geoRasterColumn == null)
      return null;
    ArrayList<String> idrdts = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try {

      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);

      String user = adb.getUser();
      String owner = user;
      String georTable = geoRasterTable;
      int index = geoRasterTable.indexOf(".");
      if (index > -1) {
        owner = geoRasterTable.substring(0, index);
        georTable =
            geoRasterTable.substring(index + 1, geoRasterTable.length());
      }

      conn = adb.getConnection();

      // If database version prior to Oracle 10g?
      if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr =
          "select raster_id, rdt_table_name from all_sdo_geor_sysdata where owner = :1 and table_name = :2 and column_name = :3";
      st = conn.prepareStatement(querystr);
      st.setString(1, owner.toUpperCase());
      st.setString(2, georTable.toUpperCase());
      st.setString(3, geoRasterColumn.toUpperCase());
      rs = st.executeQuery();
      while (rs.next()) {
        idrdts.add(rs.getString(1) + ":"+rs.getString(2));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      idrdts = null;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }
    }

    if (idrdts == null || (idrdts != null && idrdts.size() == 0))
      return null;
    return (String[]) idrdts.toArray( 
                    new String[idrdts.size()] );
  }

  /**
   * This method will retrieve all the GeoRaster table/column combinations for 
   * a particular MapViewer data source.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @return A String array containing a list of table column entries or a null
   *         object in the case of an error.
   */
  public static String[] getGeoRasterTableColumnPairs(String dataSource) {
    if (dataSource == null)
      return null;
    ArrayList<String> tbcols = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try {

      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);

      String user = adb.getUser();
      String owner = user;

      conn = adb.getConnection();

      // If database version prior to Oracle 10g?
      if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr = "select distinct table_name, column_name from all_sdo_geor_sysdata where owner = :1";
      st = conn.prepareStatement(querystr);
      st.setString(1, owner.toUpperCase());
      rs = st.executeQuery();
      while (rs.next()) {
        tbcols.add(rs.getString(1) +":"+rs.getString(2));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      tbcols = null;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }
    }

    if (tbcols == null || (tbcols != null && tbcols.size() == 0))
      return null;
    return (String[]) tbcols.toArray( 
                    new String[tbcols.size()] );
  }

  /**
   * This method will retrieve data tables for the specified
   * GeoRaster table and column, provided that the current user
   * has access.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param geoRasterTable The table name of a GeoRaster.
   * @param geoRasterColumn The column name of a GeoRaster.
   * @return A String array containing a list of GeoRaster data tables 
   *         or a null object.
   */
  public static String[] getGeoRasterDataTables(String dataSource, 
                                                String geoRasterTable,
                                                String geoRasterColumn) {
    if (dataSource == null ||
        geoRasterTable == null ||
        geoRasterColumn == null)
      return null;
    ArrayList<String> rdts = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try {

      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);

      String user = adb.getUser();
      String owner = user;
      String georTable = geoRasterTable;
      int index = geoRasterTable.indexOf(".");
      if (index > -1) {
        owner = geoRasterTable.substring(0, index);
        georTable =
            geoRasterTable.substring(index + 1, geoRasterTable.length());
      }

      conn = adb.getConnection();

      // If database version prior to Oracle 10g?
      if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      querystr =
          "select distinct rdt_table_name from all_sdo_geor_sysdata where owner = :1 and table_name = :2 and column_name = :3";
      st = conn.prepareStatement(querystr);
      st.setString(1, owner.toUpperCase());
      st.setString(2, georTable.toUpperCase());
      st.setString(3, geoRasterColumn.toUpperCase());
      rs = st.executeQuery();
      while (rs.next()) {
        rdts.add(rs.getString(1));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      rdts = null;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }
    }
    
    if (rdts == null || (rdts != null && rdts.size() == 0))
      return null;
    return (String[]) rdts.toArray( 
                    new String[rdts.size()] );
  }
  
  /**
   * This method will retrieve distinct band block numbers for a GeoRaster
   * stored in a data table for the specified rasterid, provided that 
   * the current user has access. These represent the mask layers for  
   * an image.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param rasterDataTable The table name of a Georaster image.
   * @param rasterId The rasterId of a GeoRaster image.
   * @return A String array containing a list of GeoRaster bandblocknumbers 
   *         or a null object.
   */  
  public static String[] getGeoRasterImageMaskLayers(String dataSource,
                                                          String rasterDataTable, 
                                                          String rasterId) {

    if (dataSource == null ||
        rasterDataTable == null)
      return null;
      
    ArrayList<String> layers = new ArrayList<String>();
    
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    try {


      AbstractDBDataSource adb =
        (AbstractDBDataSource) DSManager.get(dataSource);

      conn = adb.getConnection();

      // If database version prior to Oracle 10g?
      if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
        return null;

      if (!isSqlObjectName(rasterDataTable))
        throw new IllegalArgumentException("Invalid raster data table name: " +
                                           rasterDataTable);

      querystr =
          "select distinct bandblocknumber from " + rasterDataTable + 
          " where pyramidlevel < 0 and rasterid = :1  order by bandblocknumber";

      st = conn.prepareStatement(querystr);
      st.setString(1, rasterId);
      rs = st.executeQuery();
      while (rs.next()) {
        layers.add(rs.getString(1));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      layers = null;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }
    }

    if (layers == null || (layers != null && layers.size() == 0))
      return null;
    
    return (String[]) layers.toArray( 
                    new String[layers.size()] );  
  }

  /**
   * This method will retrieve views for the database user.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param owner  A schema (or owner) of a table.
   * @return A String array representing the name of the view or a null object.
   */
  public static String[] getUserViews(String dataSource, String owner) {

    if (dataSource == null || owner == null)
      return null;

    ArrayList<String> views = new ArrayList<String>();
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr = null;
    ArrayList<String> userViews = new ArrayList<String>();
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);

      String user = adb.getUser();
      conn = adb.getConnection();
      querystr = "select view_name from all_views where owner = :1 order by view_name";
      st = conn.prepareStatement(querystr);
      st.setString(1, owner.toUpperCase());
      rs = st.executeQuery();
      while (rs.next()) {
        userViews.add(rs.getString(1));
      }
    } catch (Exception ex) {
      flushError(querystr, ex);
      userViews = null;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }
    }
    if (userViews == null)
      return null;

    if (userViews.size() < 1)
      return null;

    return (String[]) userViews.toArray( 
                    new String[userViews.size()] );
  }
  
  /**
   * This method will insert a new theme into MapViewer.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the theme
   * @param description Description of the theme
   * @param baseTable Base table of the theme
   * @param geometryColumn Spatical column of the theme
   * @param stylingRules Styling rules of the theme
   * @return boolean representing success or failure.
   */
  public static boolean insertTheme(String dataSource, String name, 
                                    String description, 
                                   String baseTable, String geometryColumn,
                                   String stylingRules) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Theme name must be defined.");
      return false;
    }

    if (baseTable == null) {
      log.warning("Base table must be defined.");
      return false;
    }

    if (geometryColumn == null) {
      log.warning("Spatial column must be defined.");
      return false;
    }

    if (stylingRules == null) {
      log.warning("Styling rules must be defined.");
      return false;
    }

    Connection conn = null;
    PreparedStatement insertStmt = null;
    PreparedStatement deleteStmt = null;
    Statement stmt = null;
    ResultSet rs = null;

    Clob clobSVG = null;
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource) DSManager.get(dataSource);

      conn = adb.getConnection();
      DatabaseMetaData metaData = conn.getMetaData() ;
      // For Oracle, insert "empty_clob()" first, then select the row
      // for update and write the CLOB contents.
      if (metaData.getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1 ){

        boolean isAutoCommit = conn.getAutoCommit() ;
        conn.setAutoCommit(false);

        insertStmt =
            conn.prepareStatement("INSERT INTO user_sdo_themes (name,description,base_table,geometry_column,styling_rules) VALUES(?, ?, ?, ?, empty_clob())");
        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);    
        insertStmt.setString(3, baseTable.toUpperCase());
        insertStmt.setString(4, geometryColumn.toUpperCase());
        insertStmt.executeUpdate();

        conn.commit();

        conn.setAutoCommit(false);
        String sel = "SELECT styling_rules FROM user_sdo_themes WHERE name = ? FOR UPDATE" ;
        sel = EsapiUtil.canonicalize(sel, true) ;
        PreparedStatement selectStmt = conn.prepareStatement(sel);
        stmt = selectStmt;
        selectStmt.setString(1, name.toUpperCase());
        
        rs = selectStmt.executeQuery();
        if (!rs.next()) {
          log.info("Query: " + sel) ;
            log.severe("Cannot query " + name
                             + "! The inserted row is deleted.");
          deleteStmt =
              conn.prepareStatement("DELETE FROM user_sdo_themes WHERE name = ?");
          deleteStmt.setString(1, name.toUpperCase());
          deleteStmt.executeUpdate();
          conn.commit();
          return false;
        }
        clobSVG = rs.getClob("STYLING_RULES");
        oracle.sdovis.util.Util.putClobContents(clobSVG, stylingRules);
        conn.commit();
      } else {
        insertStmt =
            conn.prepareStatement("INSERT INTO user_sdo_themes (name,description,base_table,geometry_column,styling_rules) VALUES(?, ?, ?, ?, ?)");
        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);      
        insertStmt.setString(3, baseTable.toUpperCase());
        insertStmt.setString(4, geometryColumn.toUpperCase());
        if (stylingRules == null) {
          clobSVG = null;
          insertStmt.setClob(5, clobSVG);
        } else {
          ByteArrayOutputStream b = new ByteArrayOutputStream();
        BufferedWriter w =
          new BufferedWriter(new OutputStreamWriter(b, "UTF8"));        
        w.write(stylingRules);
        w.close();
        byte ba[] = b.toByteArray();        
        ByteArrayInputStream barray = new ByteArrayInputStream(ba);        
        insertStmt.setAsciiStream(5, barray, ba.length);
        }
        insertStmt.executeUpdate();
      }
    } catch (Exception ex) {
      flushError(null, ex);
      return false;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }

      if (stmt != null)
        try {
          stmt.close();
        } catch (Exception ex1) {
        }
      if (insertStmt != null)
        try {
          insertStmt.close();
        } catch (Exception ex1) {
        }
      if (deleteStmt != null)
        try {
          deleteStmt.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }

    }
    return true;
  }

  /**
   * This method will delete a theme from MapViewer.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the theme to dlete
   * @return boolean representing success or failure.
   */
  public static boolean deleteTheme(String dataSource, String name) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Theme name must be defined.");
      return false;
    }

    Connection conn = null;
    PreparedStatement deleteStmt = null;
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource) DSManager.get(dataSource);

      conn = adb.getConnection();

      boolean isAutoCommit = conn.getAutoCommit() ;
      conn.setAutoCommit(false);

      deleteStmt =
          conn.prepareStatement("DELETE FROM user_sdo_themes WHERE name = ?");
      deleteStmt.setString(1, name);
      deleteStmt.executeUpdate();
      conn.commit();
    } catch (Exception ex) {
      flushError(null, ex);
      return false;
    } finally {
      if (deleteStmt != null)
        try {
          deleteStmt.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }

    }
    return true;
  }

  /**
   * This method will replace a theme in MapViewer by deleting and
   * inserting it again.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the theme
   * @param baseTable Base table of the theme
   * @param geometryColumn Spatial column of the theme
   * @param stylingRules Styling rules of the theme
   * @return boolean representing success or failure.
   */
  public static boolean updateTheme(String dataSource, String name, String description,
                                   String baseTable, String geometryColumn,
                                   String stylingRules) {

    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Theme name must be defined.");
      return false;
    }

    if (baseTable == null) {
      log.warning("Base table must be defined.");
      return false;
    }

    if (geometryColumn == null) {
      log.warning("Spatial column must be defined.");
      return false;
    }

    if (stylingRules == null) {
      System.out.println("Styling rules must be defined.");
      return false;
    }

    if (!deleteTheme(dataSource, name))
      return false;

    return insertTheme(dataSource, name, description, baseTable, geometryColumn, stylingRules);

  }
  
  /**
   * This method will insert a new base map into MapViewer.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the theme
   * @param description Description of the theme
   * @param definition XML definition of the base map
   * @return boolean representing success or failure.
   */
  public static boolean insertBaseMap(String dataSource, String name, 
                                    String description, 
                                   String definition) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Base Map name must be defined.");
      return false;
    }

    if (definition == null) {
      log.warning("XML definition must be defined.");
      return false;
    }

    Connection conn = null;
    PreparedStatement insertStmt = null;
    PreparedStatement deleteStmt = null;
    Statement stmt = null;
    ResultSet rs = null;

    Clob clobSVG = null;
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource) DSManager.get(dataSource);

      conn = adb.getConnection();
      DatabaseMetaData metaData = conn.getMetaData() ;
      // For Oracle, insert "empty_clob()" first, then select the row
      // for update and write the CLOB contents.
      if (metaData.getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1 ){

        boolean isAutoCommit = conn.getAutoCommit() ;
        conn.setAutoCommit(false);

        insertStmt =
            conn.prepareStatement("INSERT INTO user_sdo_maps (name,description,definition) VALUES(?, ?,empty_clob())");
        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);    
        insertStmt.executeUpdate();

        conn.commit();

        conn.setAutoCommit(false);
        String sel = "SELECT definition FROM user_sdo_maps WHERE name = ? FOR UPDATE" ;
        sel = EsapiUtil.canonicalize(sel, true) ;
        PreparedStatement selectStmt = conn.prepareStatement(sel);
        stmt = selectStmt;
        selectStmt.setString(1, name.toUpperCase());
        
        rs = selectStmt.executeQuery();
        if (!rs.next()) {
          System.err.println("Query: " + sel) ;
          System.err.println("Cannot query " + name
                             + "! The inserted row is deleted.");
          deleteStmt =
              conn.prepareStatement("DELETE FROM user_sdo_maps WHERE name = ?");
          deleteStmt.setString(1, name.toUpperCase());
          deleteStmt.executeUpdate();
          conn.commit();
          return false;
        }
        clobSVG = rs.getClob("DEFINITION");
        oracle.sdovis.util.Util.putClobContents(clobSVG, definition);
        conn.commit();
      } else {
        insertStmt =
            conn.prepareStatement("INSERT INTO user_sdo_maps (name,description,definition) VALUES(?, ?, ?)");
        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);      
        if (definition == null) {
          insertStmt.setClob(3, (Clob)null);
        } else {
          ByteArrayOutputStream b = new ByteArrayOutputStream();
        BufferedWriter w =
          new BufferedWriter(new OutputStreamWriter(b, "UTF8"));        
        w.write(definition);
        w.close();
        byte ba[] = b.toByteArray();        
        ByteArrayInputStream barray = new ByteArrayInputStream(ba);        
        insertStmt.setAsciiStream(3, barray, ba.length);
        }
        insertStmt.executeUpdate();
      }
    } catch (Exception ex) {
      flushError(null, ex);
      return false;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception ex1) {
        }

      if (stmt != null)
        try {
          stmt.close();
        } catch (Exception ex1) {
        }
      if (insertStmt != null)
        try {
          insertStmt.close();
        } catch (Exception ex1) {
        }
      if (deleteStmt != null)
        try {
          deleteStmt.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }

    }
    return true;
  }

  /**
   * This method will delete a base map from MapViewer.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the base map to delete
   * @return boolean representing success or failure.
   */
  public static boolean deleteBaseMap(String dataSource, String name) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Base Map name must be defined.");
      return false;
    }

    Connection conn = null;
    PreparedStatement deleteStmt = null;
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource) DSManager.get(dataSource);

      conn = adb.getConnection();

      boolean isAutoCommit = conn.getAutoCommit() ;
      conn.setAutoCommit(false);

      deleteStmt =
          conn.prepareStatement("DELETE FROM user_sdo_maps WHERE name = ?");
      deleteStmt.setString(1, name);
      deleteStmt.executeUpdate();
      conn.commit();
    } catch (Exception ex) {
      flushError(null, ex);
      return false;
    } finally {
      if (deleteStmt != null)
        try {
          deleteStmt.close();
        } catch (Exception ex1) {
        }
      if (conn != null)
        try {
          conn.close();
        } catch (Exception ex1) {
        }

    }
    return true;
  }

  /**
   * This method will replace a base map in MapViewer by deleting and
   * inserting it again.
   * 
   * @param dataSource The name of a registered Oracle MapViewer dataSource.
   * @param name Name of the base map 
   * @param description Description of the base map 
   * @param definition XML definition of the base map
   * @return boolean representing success or failure.
   */
  public static boolean updateBaseMap(String dataSource, String name, String description,                                      
                                   String definition) {

    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }

    if (name == null) {
      log.warning("Base Map name must be defined.");
      return false;
    }

    if (definition == null) {
      log.warning("XML definition must be defined.");
      return false;
    }

    if (!deleteBaseMap(dataSource, name))
      return false;

    return insertBaseMap(dataSource, name, description, definition);

  }
}
