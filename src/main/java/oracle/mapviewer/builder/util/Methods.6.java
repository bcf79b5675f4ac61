package oracle.mapviewer.builder.util;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.util.EsapiUtil;

public class Methods {
  private static final Logger log =
      LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Inserts a new style into user_sdo_styles table.
   * 
   * @param dataSource The data source where to do insertion.
   * @param name The name of the style to be inserted.
   * @param type It is STYLE or TTF for this table.
   * @param description A textual description about the style.
   * @param definition The XML definition of the style.
   * @param image The images of the style as an array of bytes.
   * @return true if insertion succeeds; false, otherwise.
   */
  public static boolean insertStyle(String dataSource, String name, String type,
                                    String description, String definition,
                                    byte[] image) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (name == null) {
      log.warning("Style name must be defined.");
      return false;
    }
    
    if (type == null) {
      log.warning("Type must be defined.");
      return false;
    }
    else if (!Util.assertStyleOrTTF(type)) {
      log.warning("Invalid style type");
      return false;
    }
    
    if (definition == null) {
      log. warning("XML definition must be defined.");
      return false;
    }
    
    Connection conn = null;
    PreparedStatement insertStmt = null;
    PreparedStatement deleteStmt = null;
    Statement stmt = null;
    ResultSet rs = null;
    
    Clob clobSVG = null;
    Blob blobImage = null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().
          indexOf("ORACLE") > -1) {
        // step 1. Insert an empty_clob() into the definition column.
        // Commit after insertion.
        conn.getAutoCommit();
        conn.setAutoCommit(false);

        insertStmt = conn.prepareStatement(
            "INSERT INTO user_sdo_styles " +
            "(name,type,description,definition,image) " +
            "VALUES(?, ?, ?, empty_clob(),empty_blob())");
        
        insertStmt.setString(1, name.toUpperCase());
        insertStmt.setString(2, type.toUpperCase());
        if (description == null)
          insertStmt.setString(3, "");
        else
          insertStmt.setString(3, description);
        insertStmt.executeUpdate();
        conn.commit();
        conn.setAutoCommit(false);

        // step 2. Select the inserted row out, write data into the definition column.
        String sel = "SELECT definition, image FROM user_sdo_styles " +
                   "WHERE name=? FOR UPDATE";
        sel = EsapiUtil.canonicalize(sel,true);
        PreparedStatement selStmt = conn.prepareStatement(sel);
        stmt = selStmt;
        selStmt.setString(1, name.toUpperCase());
        rs = selStmt.executeQuery();
      
        if (rs.next() == false) {
          System.err.println("Query: "+sel);
          System.err.println("Cannot query "+name+"! The inserted row is deleted.");
          deleteStmt = conn.prepareStatement(
              "DELETE FROM user_sdo_styles WHERE name = ?");
          deleteStmt.setString(1, name.toUpperCase());
          deleteStmt.executeUpdate();
          conn.commit();
          return false;
        }
      
        clobSVG = rs.getClob("DEFINITION");
        
        // note that we use the Util from oracle.sdovis
        oracle.sdovis.util.Util.putClobContents(clobSVG, definition);
        
        blobImage = rs.getBlob("IMAGE");
        if (image != null)
          oracle.sdovis.util.Util.putBlobContents(blobImage, image);

        conn.commit();
      } // apart from oracle datbase
      else {
        insertStmt = conn.prepareStatement(
            "INSERT INTO user_sdo_styles " +
            "(name,type,description,definition,image) " +
            "VALUES(?, ?, ?, ?, ?)");

        insertStmt.setString(1, name.toUpperCase());
        insertStmt.setString(2, type.toUpperCase());
        if (description == null)
          insertStmt.setString(3, "");
        else
          insertStmt.setString(3, description);
          
        if (definition == null) {
          insertStmt.setClob(4, (Clob)null);
        }
        else {
          ByteArrayOutputStream b = new ByteArrayOutputStream();
          BufferedWriter w = new BufferedWriter(new OutputStreamWriter(b, 
                                                                       "UTF8"));
          w.write(definition);
          w.close();
          byte[] ba = b.toByteArray();
          ByteArrayInputStream barray = new ByteArrayInputStream(ba);
          insertStmt.setAsciiStream(4, barray, ba.length);
        }
      
        if (image == null) {
          insertStmt.setBlob(5, (Blob)null);
        }
        else {
          ByteArrayInputStream barray = new ByteArrayInputStream(image);
          insertStmt.setBinaryStream(5, barray, image.length);
        }

        insertStmt.executeUpdate();
      }
    }
    catch (Exception ex) {
      flushError(null, ex);
      return false;
    }
    
    finally {
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (stmt != null)
        try {stmt.close();} catch (Exception e) {}
      if (insertStmt != null)
        try {insertStmt.close();} catch (Exception e) {}
      if (deleteStmt != null)
        try {deleteStmt.close();} catch (Exception e) {}  
      if (conn != null) 
        try {conn.close();} catch (Exception e) {}
    }       

    return true;
  }

  /**
   * Deletes a style from the user_sdo_styles table.
   * 
   * @param dataSource The data source where to delete the style.
   * @param name The name of the style to be deleted.
   * @return true if deletion succeeds; false, otherwise.
   */
  public static boolean deleteStyle(String dataSource, String name) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (name == null) {
      log.warning("Style name must be defined.");
      return false;
    }
    
    Connection conn = null;
    PreparedStatement deleteStmt = null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      
      // commit after deletion
      conn.getAutoCommit();
      conn.setAutoCommit(false);
      deleteStmt = conn.prepareStatement(
        "DELETE FROM user_sdo_styles WHERE name = ?");
      deleteStmt.setString(1, name);
      deleteStmt.executeUpdate();
      conn.commit();
    }
    catch (Exception ex) {
      flushError(null, ex);
      return false;
    }
    
    finally {
      if (deleteStmt != null)
        try {deleteStmt.close();} catch (Exception e) {}   
      if (conn != null)
        try {conn.close();} catch (Exception e) {}
    }
    
    // remove the style by name from the style cache
    DataSourceI ds = DSManager.get(dataSource);    
    StyleCache sc = ds.getStyleCache();
    sc.remove(name);
    return true;
  }
    /**
   * Updates a style into the user_sdo_styles table.
   * 
   * @param dataSource The data source where to update the style.
   * @param name The name of the style to be updated.
   * @param type It is STYLE or TTF for this table.
   * @param description A textual description about the style.
   * @param definition The XML definition of the style.
   * @param image The images of the style as an array of bytes.
   * @return true if updating succeeds; false, otherwise.
   */
  public static boolean updateStyle(String dataSource, String name, 
                                    String type, String description,
                                    String definition, byte[] image) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (name == null) {
      log.warning("Style name must be defined.");
      return false;
    }
    
    if (type == null) {
      log.warning("Type must be defined.");
      return false;
    }
    else if (!Util.assertStyleOrTTF(type)) {
      log.warning("Invalid style type");
      return false;
    }
    
    if (definition == null) {
      log. warning("XML definition must be defined.");
      return false;
    }
    
    if (!deleteStyle(dataSource, name))
      return false;
    
    return insertStyle(dataSource, name, type, description, 
                       definition, image);
  }
  
  /**
   * Insert a new map cache into user_sdo_cached_maps table.
   * 
   * @param dataSource The data source where to make the insertion.
   * @param name The name of the map cache to be inserted.
   * @param description A description about the map cache.
   * @param tilesTable The tiles table of the map cache.
   * @param isOnline Is this map an on-line map? Yes, or No.
   * @param isInternal Is this map an internal one? Yes, or No.
   * @param definition The XML definition of the map cache.
   * @param baseMap The name of the base map if the map cache is internal.
   * @param image The image of the map cache as an array of bytes.
   * @return true if insertion succeeds; false, otherwise.
   */
  public static boolean insertMapCache(String dataSource, String name, 
                                       String description,
                                       String tilesTable, String isOnline, 
                                       String isInternal, String definition, 
                                       String baseMap, byte[] image) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (name == null) {
      log.warning("Map cache name must be defined.");
      return false;
    }
    
    if (definition == null) {
      log. warning("XML definition must be defined.");
      return false;
    }
    
    if ((isInternal != null && isInternal.toUpperCase().equals("YES")) &&
        baseMap == null) {
      log. warning("Map cache base map must be defined.");
      return false;
    }
    
    Connection conn = null;
    PreparedStatement insertStmt = null;
    PreparedStatement deleteStmt = null;
    Statement stmt = null;
    ResultSet rs = null;
    
    Clob clobSVG = null;
    Blob blobImage = null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().
          indexOf("ORACLE") > -1) {
        // step 1. Insert an empty_clob() into the definition column.
        // Commit after insertion.
        conn.getAutoCommit();
        conn.setAutoCommit(false);

        insertStmt = conn.prepareStatement(
            "INSERT INTO user_sdo_cached_maps " +
            "(name,description,tiles_table," +
            "is_online,is_internal,definition,base_map,map_adapter) " +
            "VALUES(?, ?, ?, ?, ?, empty_clob(), ?, empty_blob())");
        
        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);
        insertStmt.setString(3, tilesTable);
        if (isOnline != null &&
            isOnline.equalsIgnoreCase("NO"))
          insertStmt.setString(4, "NO");
        else insertStmt.setString(4, "YES");
        if (isInternal != null &&
            isInternal.equalsIgnoreCase("NO"))
          insertStmt.setString(5, "NO");
        else insertStmt.setString(5, "YES");
        if (baseMap != null)
          insertStmt.setString(6, baseMap.toUpperCase());
        else insertStmt.setString(6, null);

        insertStmt.executeUpdate();
        conn.commit();
        conn.setAutoCommit(false);

        // step 2. Select the inserted row out, write data into the definition column.
        String sel = "SELECT definition, map_adapter FROM user_sdo_cached_maps " +
                   "WHERE name=? FOR UPDATE";
        sel = EsapiUtil.canonicalize(sel,true);
        PreparedStatement selStmt = conn.prepareStatement(sel);
        stmt = selStmt;
        selStmt.setString(1, name.toUpperCase());
        rs = selStmt.executeQuery();
      
        if (rs.next() == false) {
          System.err.println("Query: "+sel);
          System.err.println("Cannot query "+name+"! The inserted row is deleted.");
          deleteStmt = conn.prepareStatement(
              "DELETE FROM user_sdo_cached_maps WHERE name = ?");
          deleteStmt.setString(1, name.toUpperCase());
          deleteStmt.executeUpdate();
          conn.commit();
          return false;
        }
      
        clobSVG = rs.getClob("DEFINITION");
        
        // note that we use the Util from oracle.sdovis
        oracle.sdovis.util.Util.putClobContents(clobSVG, definition);
        
        blobImage = rs.getBlob("MAP_ADAPTER");
        if (image != null)
          oracle.sdovis.util.Util.putBlobContents(blobImage, image);

        conn.commit();
      } // apart from oracle datbase
      else {
        insertStmt = conn.prepareStatement(
            "INSERT INTO user_sdo_cached_maps " +
            "(name,description,tiles_table," +
            "is_online,is_internal,definition,base_map,map_adapter) " +
            "VALUES(?, ?, ?, ?, ?, ?, ?, ?)");

        insertStmt.setString(1, name.toUpperCase());
        if (description == null)
          insertStmt.setString(2, "");
        else
          insertStmt.setString(2, description);
        insertStmt.setString(3, tilesTable);
        if (isOnline != null &&
            isOnline.equalsIgnoreCase("NO"))
          insertStmt.setString(4, "NO");
        else insertStmt.setString(4, "YES");
        if (isInternal != null &&
            isInternal.equalsIgnoreCase("NO"))
          insertStmt.setString(5, "NO");
        else insertStmt.setString(5, "YES");
        if (baseMap != null)
          insertStmt.setString(7, baseMap.toUpperCase());
        else insertStmt.setString(7, null);
              
        if (definition == null) {
          insertStmt.setClob(6, (Clob)null);
        }
        else {
          ByteArrayOutputStream b = new ByteArrayOutputStream();
          BufferedWriter w = new BufferedWriter(new OutputStreamWriter(b, 
                                                                       "UTF8"));
          w.write(definition);
          w.close();
          byte[] ba = b.toByteArray();
          ByteArrayInputStream barray = new ByteArrayInputStream(ba);
          insertStmt.setAsciiStream(6, barray, ba.length);
        }
      
        if (image == null) {
          insertStmt.setBlob(8, (Blob)null);
        }
        else {
          ByteArrayInputStream barray = new ByteArrayInputStream(image);
          insertStmt.setBinaryStream(8, barray, image.length);
        }

        insertStmt.executeUpdate();
      }
    }
    catch (Exception ex) {
      flushError(null, ex);
      return false;
    }
    
    finally {
      if (rs != null)
        try {rs.close();} catch (Exception e) {}
      if (stmt != null)
        try {stmt.close();} catch (Exception e) {}
      if (insertStmt != null)
        try {insertStmt.close();} catch (Exception e) {}
      if (deleteStmt != null)
        try {deleteStmt.close();} catch (Exception e) {}   
      if (conn != null) 
        try {conn.close();} catch (Exception e) {}
    }       

    return true;
  }

  private static boolean isAutoUpdateEnabled(String xml) {
    if (xml.indexOf("<auto_update") > -1) {
      return true;
    }
    return false;
  }
  
  // remove some objects
  public static void dropMCAUTblSeqTrig(String dataSource, String tlName, 
                                        String logtable, String mbrtable, 
                                        String[] basetables) {
    String seqName = logtable+"se";
    dropSequence(dataSource, seqName);
    String triName = logtable+"tr";
    dropTrigger(dataSource, triName);
    dropTable(dataSource, logtable);
    
    seqName = mbrtable+"SE";
    dropSequence(dataSource, seqName);
    triName = mbrtable+"TR";
    dropTrigger(dataSource, triName);
    dropTable(dataSource, mbrtable);
    
    for (int i=0; i<basetables.length; i++) {
      String trigger = dataSource+tlName+basetables[i]+"TR";
      trigger = trigger.toUpperCase();
      dropTrigger(dataSource, trigger);
    }
  }
  
  // remove the auto-update objects of a map cache
  private static void deleteMCAUObjects(String dataSource, String tlName,
                                              String xml) {    
    String logtable = retrieveLogTable(xml);
    String mbrtable = retrieveMBRTable(xml);
    String[] themes = retrieveThemes(xml);
    String[] basetables = retrieveBasetables(dataSource, themes);
    basetables = removeDuplicates(basetables);
    dropMCAUTblSeqTrig(dataSource, tlName, logtable, mbrtable, basetables);
  }

  
  public static String getLogTableSQL(String logtable) {
    String sql = "CREATE TABLE "+
      " " + logtable + "\n(\n"+
      "  id         number,\n"+
      "  geomO      sdo_geometry,\n"+
      "  geomN      sdo_geometry,\n"+
      "  modified   date,\n"+
      "  status     varchar2(1),\n"+
      "  datasource varchar2(32),\n"+
      "  tile_layer varchar2(32),\n"+
      "  basetable  varchar2(32)\n)\n";
    return sql;
  }
  
  public static String getTriggerSQL(String table) {
    String tri = table+"tr";
    tri = tri.toUpperCase();
    String seq = table+"se";
    seq = seq.toUpperCase();
    
    String sql = "CREATE OR REPLACE TRIGGER "+
      " " + tri + "\n"+
      "  BEFORE INSERT ON " + table + "\n"+
      "  REFERENCING NEW AS new OLD AS old\n"+
      "  FOR EACH ROW \n"+
      "  BEGIN \n"+
      "    SELECT " + seq + ".nextval INTO :new.id FROM dual; \n"+
      "  END;\n";
    return sql;
  }
  
  public static boolean createLogTable(String dataSource, String tlName, 
                                                String logtable) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (tlName == null) {
      log.warning("Map cache name must be defined.");
      return false;
    }
    
    Connection conn = null;
    Statement stmt = null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().
          indexOf("ORACLE") > -1) {
        // create log table
        stmt = conn.createStatement(); 
        String sql = null;
        try {
          sql = getLogTableSQL(logtable);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in log table creation: "+sql);
          return false;
        }
        log.finest("Log table ["+logtable+"] created: " + sql);
        
        try {
          String seq = logtable + "SE";
          sql = getSeqSQL(seq);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in sequence creation: "+sql);
          return false;
        }
        log.finest("Sequence created for log table "+logtable+": " + sql);

        try {
          sql = getTriggerSQL(logtable);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in trigger creation: "+sql);
          return false;
        }
        log.finest("Trigger created for log table "+logtable+": " + sql);        
      }
      
      return true;
    }
    
    catch (Exception ex) {
      log.warning(ex.getMessage());
      flushError(null, ex);
      return false;
    }
    
    finally {
      if (stmt != null)
        try {stmt.close();} catch (Exception e) {}
      if (conn != null)
        try {conn.close();} catch (Exception e) {}
    }     
  }
  
  public static void dropSequence(String dataSource, String seq) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return;
    }
    
    seq = seq.toUpperCase();
    String sql = "DROP SEQUENCE " + seq;
    Connection conn = null;
    Statement stmt = null;
    
    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
           
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().
          indexOf("ORACLE") > -1) {
        stmt = conn.createStatement();
        try {
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
        }

        log.info("Sequence dropped: "+seq);
      }

    }
    
    catch (Exception ex) {
      log.warning(ex.getMessage());
      flushError(null, ex);
    }
    
    finally {
      if (stmt != null)
        try {stmt.close();} catch (Exception e) {}
      if (conn != null)
        try {conn.close();} catch (Exception e) {}
    }
    
  }
  
  public static String getMBRTableSQL(String mbrtable) {
    String sql = "CREATE TABLE "+
      " "+ mbrtable + "\n(\n" +
      "  id             number,\n"+
      "  datasource     varchar2(32),\n"+
      "  tile_layer     varchar2(32),\n"+
      "  logtable       varchar2(32),\n"+
      "  refresh_status varchar2(1),\n"+
      "  clear_status   varchar2(1),\n"+
      "  mbr_to_clear   varchar2(1),\n"+
      "  zoom_level     number,\n"+
      "  mx             number,\n"+
      "  my             number,\n"+
      "  minx           number,\n"+
      "  miny           number,\n"+
      "  maxx           number,\n"+
      "  maxy           number,\n"+
      "  insert_time    Date,\n"+
      "  update_time    Date\n)\n";
    return sql;
  }
  
  public static String getSeqSQL(String seq) {
    seq = seq.toUpperCase();
    String sql = "CREATE SEQUENCE "+
      " " + seq + "\n"+
      " START WITH 1 \n INCREMENT BY 1 \n CYCLE \n MAXVALUE 9999999999\n";
    return sql;
  }
  
  public static boolean createMBRTable(String dataSource, 
                                       String tlName, String mbrtable) {
    if (dataSource == null) {
      log.warning("Data source must be defined.");
      return false;
    }
    
    if (tlName == null) {
      log.warning("Map cache name must be defined.");
      return false;
    }
    
    Connection conn = null;
    Statement stmt = null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      
      if (conn.getMetaData().getDatabaseProductName().toUpperCase().
          indexOf("ORACLE") > -1) {
        // create MBR table
        stmt = conn.createStatement(); 
        String sql = null;
        try {
          sql = getMBRTableSQL(mbrtable);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in MBR table creation: "+sql);
          return false;
        }
        log.finest("Table "+mbrtable+" created: "+sql);
        
        try {
          String seq = mbrtable + "SE";
          sql = getSeqSQL(seq);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in sequence creation: "+sql);
          return false;
        }
        log.finest("Sequence created for "+mbrtable+": " + sql);

        try {
          sql = getTriggerSQL(mbrtable);
          stmt.executeUpdate(sql);
        }
        catch (Exception e) {
          log.warning(e.getMessage());
          log.warning("Failed in MBR table creation: " + sql);
          return false;
        }
        log.finest("Trigger created for MBR table " + mbrtable + ": " + sql);        
      }
      return true;
    }    
    catch (Exception ex) {
      flushError(null, ex);
      return false;
    }  
    finally {
      if (stmt != null)
        try {stmt.close();} catch (Exception e) {}
      if (conn != null)
        try {conn.close();} catch (Exception e) {}
    }     
  }

}
