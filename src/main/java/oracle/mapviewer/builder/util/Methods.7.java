package oracle.mapviewer.builder.util;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import oracle.mapviewer.builder.basemap.MapModel;
import oracle.mapviewer.builder.mapcache.MapCacheModel;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.EsapiUtil;

/**
 * Static helpers that read and write map cache, theme, map and style definitions and manage base
 * table triggers through JDBC. Each method gets a connection from the DSManager data source by
 * name and closes it in finally. Failures are logged or passed to flushError and come back as
 * false, null or 0 rather than as exceptions.
 */
public class Methods {

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    public static String getBaseTableTriggerSQL(String ds, String tl, String logtable, String basetable, int tlSrid, String spCol) {
        // This name must match the one checked in createBasetableTrigger, so change both together.
        // For example, ds "MVDEMO", tl "TL1" and basetable "CITIES" give "MVDEMOTL1CITIESTR".
        String trigger = ds + tl + basetable + "TR";
        trigger = trigger.toUpperCase();

        // Only the three values stored as string literals have their single quotes doubled. The
        // trigger name, basetable, logtable and spCol go in as they are, and
        // createBasetableTrigger checks them with checkSqlName first. tlSrid is an int, so it
        // needs no quoting.
        String sql = "CREATE OR REPLACE TRIGGER "
            + " " + trigger
            + "\n AFTER INSERT OR UPDATE OR DELETE ON " + basetable + "\n"
            + " REFERENCING NEW AS new OLD AS old \n FOR EACH ROW "
            + " WHEN (old." + spCol + " IS NOT NULL OR new." + spCol + " IS NOT NULL)"
            + "\n DECLARE\n"
            + "   oldGeom SDO_GEOMETRY;\n"
            + "   newGeom SDO_GEOMETRY;\n"
            + "   tileSRID  NUMBER;\n"
            + " BEGIN \n"
            + "    tileSRID := " + tlSrid + ";\n"
            + "    oldGeom  := :old." + spCol + ";\n"
            + "    IF (:old." + spCol + " IS NOT NULL) THEN\n"
            + "      IF (:old." + spCol + ".SDO_SRID != tileSRID) THEN\n"
            + "        SELECT SDO_CS.TRANSFORM(:old." + spCol + ", tileSRID)  INTO oldGeom FROM dual;\n"
            + "      END IF;\n"
            + "    END IF;\n"
            + "    newGeom:=:new." + spCol + ";\n"
            + "    IF (:new." + spCol + " IS NOT NULL) THEN\n"
            + "      IF (:new." + spCol + ".SDO_SRID!= tileSRID) THEN\n"
            + "        SELECT SDO_CS.TRANSFORM(:new." + spCol + ", tileSRID)  INTO newGeom FROM dual;\n"
            + "      END IF;\n"
            + "    END IF;\n"
            + "    INSERT INTO "
            + logtable + "(id, geomO, geomN, modified, status, datasource, tile_layer, basetable)\n"
            + "         VALUES(null, oldGeom, newGeom, sysdate, 'n', '"
            + ds.toUpperCase().replace("'", "''") + "', '" + tl.toUpperCase().replace("'", "''") + "'"
            + ", '" + basetable.toUpperCase().replace("'", "''") + "');\n"
            + " END;\n";
        return sql;
    }

    public static void dropTrigger(String dataSource, String tri) {

        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return;
        }

        Connection conn = null;
        Statement stmt = null;

        // tri is used before the try block, so it must not be null. It is upper-cased before the
        // name check and the DROP.
        tri = tri.toUpperCase();

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = (Connection) adb.getConnection();
            // The name check runs before the DROP, and a name it rejects aborts the drop.
            checkSqlName(conn, tri);
            stmt = (Statement) conn.createStatement();
            String sql = "DROP TRIGGER  " + tri;
            stmt.executeUpdate(sql);
            log.info("Trigger dropped: " + tri);
        } catch (Exception ex) {
            // Any failure is only logged, so callers cannot tell whether the trigger was dropped.
            log.warning(ex.getMessage());
            return;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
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
    }

    public static boolean createBasetableTrigger(String dataSource,
                                              String tlName,
                                              String logtable,
                                              String basetable,
                                              String spCol,
                                              int tlSrid) {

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
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = (Connection) adb.getConnection();
            stmt = (Statement) conn.createStatement();

            String sql = null;
            try {
                // Every identifier that goes into the DDL, including the trigger name built the
                // same way as in getBaseTableTriggerSQL, is checked before the SQL is built.
                checkSqlName(conn, logtable);
                checkSqlName(conn, basetable);
                checkSqlName(conn, spCol);
                checkSqlName(conn, (dataSource + tlName + basetable + "TR").toUpperCase());
                sql = getBaseTableTriggerSQL(dataSource, tlName, logtable, basetable, tlSrid, spCol);
                stmt.executeUpdate(sql);
            } catch (Exception e) {
                // If a name check fails, sql is still null and the log shows "null". The method
                // returns false in either case.
                log.warning("Failed in trigger creation: " + sql);
                return false;
            }
            // true is returned only after the CREATE OR REPLACE ran without an exception.
            log.finest("Triggers created for basetable [" + basetable + "]: " + sql);

        } catch (Exception ex) {
            flushError(null, ex);
            return false;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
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

        return true;
    }

    /**
     * The query result is discarded. Only the SQLException that DBMS_ASSERT.QUALIFIED_SQL_NAME
     * raises for a name that is not a qualified SQL name matters here.
     */
    private static void checkSqlName(Connection conn, String name) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT DBMS_ASSERT.QUALIFIED_SQL_NAME(?) FROM dual");
        try {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            rs.close();
        } finally {
            ps.close();
        }
    }

    public static boolean updateMapCache(String dataSource,
                                         String name,
                                         String description,
                                         String tilesTable,
                                         String isOnline,
                                         String isInternal,
                                         String definition,
                                         String baseMap,
                                         byte[] image) {

        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        if (name == null) {
            log.warning("Map cache name must be defined.");
            return false;
        }

        if (definition == null) {
            log.warning("XML definition must be defined.");
            return false;
        }

        if (baseMap == null) {
            log.warning("Map cache base map must be defined.");
            return false;
        }

        // This is a delete followed by an insert. The delete is committed before the insert runs,
        // so if the insert fails no row is left under this name.
        if (!deleteMapCache(dataSource, name)) {
            return false;
        }

        return insertMapCache(dataSource, name, description, tilesTable, isOnline,
                              isInternal, definition, baseMap, image);
    }

    public static boolean deleteMapCache(String dataSource, String name) {

        if (dataSource == null) {
            log.warning("Data source must be defined.");
            return false;
        }

        if (name == null) {
            log.warning("Map Cache name must be defined.");
            return false;
        }

        // The definition is read before the delete because it is needed afterwards to decide
        // whether auto-update objects must be removed. Once the row is deleted it can no longer be
        // read.
        String xmldef = getMapCacheDefinition(dataSource, name);

        Connection conn = null;
        PreparedStatement deleteStmt = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = (Connection) adb.getConnection();

            conn.getAutoCommit();
            // Auto-commit is turned off so the delete is committed only by the explicit commit
            // below.
            conn.setAutoCommit(false);

            deleteStmt =
                    conn.prepareStatement("DELETE FROM user_sdo_cached_maps WHERE" +
                                          " name = ?");
            // The name is bound as given here, while getMapCacheDefinition upper-cases it for the
            // lookup.
            deleteStmt.setString(1, name);

            deleteStmt.executeUpdate();

            // Deleting zero rows still commits and returns true.
            conn.commit();

            // Cleanup runs only after the commit and uses the definition captured before the
            // delete.
            if (Methods.isAutoUpdateEnabled(xmldef)) {
                log.warning("You may need to delete triggers and sequences manually" +
                            " if they were not created by MapBuilder due to" +
                            " different naming conventions.");
                deleteMCAUObjects(dataSource, name, xmldef);
            }

        } catch (Exception ex) {
            log.warning(ex.getMessage());
            flushError(null, ex);
            return false;
        } finally {
            if (deleteStmt != null) {
                try {
                    deleteStmt.close();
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
        return true;
    }

    /**
     * Return the XML definition of the given map cache.
     *
     * @param dataSource
     *            data source name
     * @param mapcacheName
     *            map cache name
     *
     * @return the XML definition, or null if not found
     */
    public static String getMapCacheDefinition(String dataSource,
                                               String mapcacheName) {

        // The result is null when there is no matching row, when the CLOB cannot be read, or on
        // any error.
        if (dataSource == null || mapcacheName == null) {
            return null;
        }

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        String definition = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = (Connection) adb.getConnection();

            querystr = "select * from user_sdo_cached_maps where name = ?";

            st = conn.prepareStatement(querystr);
            // The name is upper-cased, so the stored name must be in upper case to match.
            st.setString(1, mapcacheName.toUpperCase());
            rs = st.executeQuery();

            if (rs.next()) {
                Clob stylingRules = rs.getClob("DEFINITION");
                StringBuffer defStr = null;
                try {
                    // getSubString is 1-based. The cast to int limits the text to
                    // Integer.MAX_VALUE characters.
                    defStr =
                            new StringBuffer(stylingRules.getSubString(1, (int) stylingRules.length()));
                } catch (SQLException e) {
                    defStr = null;
                }
                if (defStr != null) {
                    definition = new String(defStr);
                }
            }

        } catch (Exception ex) {
            flushError(querystr, ex);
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

        return definition;
    }

    /**
     * Extract SRID from the geometry metadata views.
     */
    public static int getTableSrid(String dataSource,
                                   String tableName,
                                   String spatialColumn) {

        // 0 means unknown: null inputs, no metadata row, an error, or a NULL srid, because getInt
        // returns 0 for SQL NULL.
        if (dataSource == null || tableName == null || spatialColumn == null) {
            return 0;
        }

        int Srid = 0;

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String query = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = (Connection) adb.getConnection();

            String user = adb.getUser();
            String owner = user;
            String table = tableName;

            // The name is split at the first dot into owner and table. For example, "SCOTT.CITIES"
            // gives owner SCOTT and table CITIES. Without a dot, the owner is the data source
            // user.
            int index = tableName.indexOf(".");
            if (index > -1) {
                owner = tableName.substring(0, index);
                table = tableName.substring(index + 1, tableName.length());
            }

            // On Oracle, the lookup is narrowed by owner, table and column, all upper-cased.
            if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") >
                -1) {
                query =
                        "select srid from all_sdo_geom_metadata where table_name = :1 and column_name = :2 and owner = :3";
                st = conn.prepareStatement(query);
                st.setString(1, table.toUpperCase());
                st.setString(2, spatialColumn.toUpperCase());
                st.setString(3, owner.toUpperCase());
            } else {
                // Elsewhere, only the table name is matched, so owner and column are ignored and
                // the first row wins.
                query = "select srid from user_sdo_geom_metadata where table_name = ?";
                st = conn.prepareStatement(query);
                st.setString(1, table.toUpperCase());
            }
            rs = st.executeQuery();

            if (rs.next()) {
                Srid = rs.getInt(1);
            }

        } catch (Exception ex) {
            flushError(query, ex);
            return 0;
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

        return Srid;
    }

    /**
     * Return the theme object associated with the given name.
     * @param dataSource data source name
     * @param themeName theme name
     * @return theme object associated with the given name
     */
    public static ThemeModel getTheme(String dataSource,
                                              String themeName) {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ThemeModel theme = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = (Connection) adb.getConnection();
            querystr = "select * from user_sdo_themes where name = ?";
            st = conn.prepareStatement(querystr);
            // The theme name is bound as given, so the match is case-sensitive.
            st.setString(1, themeName);
            rs = st.executeQuery();
            if (rs.next()) {
                theme = new ThemeModel();
                theme.name = rs.getString("NAME");
                theme.description = rs.getString("DESCRIPTION");
                theme.baseTable = rs.getString("BASE_TABLE");
                theme.geometryColumn = rs.getString("GEOMETRY_COLUMN");

                // A NULL STYLING_RULES makes getClob return null. The resulting exception is not a
                // SQLException, so it reaches the outer catch.
                Clob stylingRules = rs.getClob("STYLING_RULES");
                StringBuffer defStr = null;
                try {
                    defStr = new StringBuffer(stylingRules.getSubString(1, (int) stylingRules.length()));
                } catch (SQLException e) {
                    defStr = null;
                }
                if (defStr != null) {
                    theme.stylingRules = new String(defStr);
                }
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            // theme may already be filled in when this runs. It is returned with stylingRules left
            // null rather than discarded.
            return theme;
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

        return theme;
    }

    /**
     * Duplicate a theme definition.
     * params must target dataSource,
     * target theme name (if duplicating in the same datasource),
     * and (optionally) target theme's basetable and geometry column
     */
    public static boolean duplicateTheme(String originSource,
                                         String originTheme,
                                         String targetSource,
                                         String targetTheme,
                                         String targetTable,
                                         String targetColumn) {
        if (originSource == null ||
            originTheme == null ||
            targetSource == null ||
            targetTheme == null) {
            return false;
        }

        // cannot be same theme under same datasource:
        if (originSource.equalsIgnoreCase(targetSource) &&
            originTheme.equalsIgnoreCase(targetTheme)) {
            return false;
        }

        ThemeModel model = getTheme(originSource, originTheme);
        if (model == null) {
            return false;
        }

        // use original basetable and geometry column or override
        String baseTable = model.baseTable;
        String geometryColumn = model.geometryColumn;
        // A null target table or column keeps the origin theme's value.
        if (targetTable != null) {
            baseTable = targetTable;
        }
        if (targetColumn != null) {
            geometryColumn = targetColumn;
        }

        // Description and styling rules come from the origin theme. stylingRules may be null if
        // its CLOB could not be read.
        return insertTheme(targetSource, targetTheme, model.description,
                           baseTable, geometryColumn, model.stylingRules);
    }

    public static MapModel getMap(String dataSrc, String mapName) {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        MapModel map = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
            conn = (Connection) adb.getConnection();
            querystr = "select * from user_sdo_maps where name = ?";
            st = conn.prepareStatement(querystr);
            st.setString(1, mapName);
            rs = st.executeQuery();
            if (rs.next()) {
                map = new MapModel();
                StringBuffer defStr = null;

                map.name = rs.getString("NAME");
                map.description = rs.getString("DESCRIPTION");

                Clob definition = rs.getClob("DEFINITION");
                // If the definition cannot be read, the map is still returned with definition
                // null, both here and when the outer catch runs.
                try {
                    defStr = new StringBuffer(definition.getSubString(1, (int) definition.length()));
                    map.definition = new String(defStr);
                } catch (SQLException e) {
                    defStr = null;
                }

            }
        } catch (Exception ex) {
            flushError(querystr, ex);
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

        return map;
    }

    /**
     * Duplicate a map definition.
     * params must target dataSource and target map name.
     */
    public static boolean duplicateBaseMap(String originSource,
                                           String originMap,
                                           String targetSource,
                                           String targetMap) {
        if (originSource == null ||
            originMap == null ||
            targetSource == null ||
            targetMap == null) {
            return false;
        }

        // cannot be same map under same datasource:
        if (originSource.equalsIgnoreCase(targetSource) &&
            originMap.equalsIgnoreCase(targetMap)) {
            return false;
        }

        MapModel model = getMap(originSource, originMap);
        if (model == null) {
            return false;
        }

        // model.definition may be null if the origin map's CLOB could not be read.
        return insertBaseMap(targetSource, targetMap, model.description,
                             model.definition);
    }

    public static StyleRowData getStyle(String dataSrc, String styleName)
    {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        StyleRowData style = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
            conn = (Connection) adb.getConnection();
            querystr = "select * from user_sdo_styles where name = ?";
            st = conn.prepareStatement(querystr);
            st.setString(1, styleName);
            rs = st.executeQuery();
            if (rs.next()) {
                style = new StyleRowData();
                StringBuffer defStr = null;

                // This value is overwritten at once by the stored name.
                style.name = styleName;
                style.name = rs.getString("NAME");
                style.type = rs.getString("TYPE");
                style.description = rs.getString("DESCRIPTION");

                Clob definition = rs.getClob("DEFINITION");

                Blob blobImage = rs.getBlob("IMAGE");

                try {
                    defStr = new StringBuffer(definition.getSubString(1, (int) definition.length()));
                    style.definition = new String(defStr);
                } catch (SQLException e) {
                    defStr = null;
                }
                if (blobImage == null)
                  {
                  style.image = null;
                  }
                else
                  {
                    try {
                    // An image BLOB shorter than 5 bytes is treated as no image.
                    if (blobImage.length() < 5)
                      {
                      style.image = null;
                      }
                    else
                      {
                      style.image = blobImage.getBytes(1, (int)blobImage.length());
                      }
                  } catch (SQLException e) {
                    style.image = null;
                  }
                }
                // geometry is always null for styles read here.
                style.geometry = null;
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            // Unlike getTheme and getMap, any error discards the partly filled style.
            style = null;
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

        return style;

    }


    /**
     * Duplicate a style definition.
     * params must target dataSource and target style name.
     */
    public static boolean duplicateStyle(String originSource,
                                           String originStyle,
                                           String targetSource,
                                           String targetStyle) {
        if (originSource == null ||
            originStyle == null ||
            targetSource == null ||
            targetStyle == null) {
            return false;
        }

        // cannot be same style under same datasource:
        if (originSource.equalsIgnoreCase(targetSource) &&
            originStyle.equalsIgnoreCase(targetStyle)) {
            return false;
        }

        StyleRowData model = getStyle(originSource, originStyle);
        if (model == null) {
            return false;
        }

        // The style's image bytes and type are copied as read, and image may be null.
        return Methods.insertStyle(targetSource, targetStyle, model.type,
                                   model.description, model.definition, model.image);
    }

    public static boolean duplicateMapCache(String originSource,
                                           String originMapCache,
                                           String targetSource,
                                           String targetMapCache) {
        if (originSource == null ||
            originMapCache == null ||
            targetSource == null ||
            targetMapCache == null) {
            return false;
        }

        // cannot be same map cache under same datasource:
        if (originSource.equalsIgnoreCase(targetSource) &&
            originMapCache.equalsIgnoreCase(targetMapCache)) {
            return false;
        }

        // Any read error in getMapCache yields null, so the copy is skipped and false is returned.
        MapCacheModel model = getMapCache(originSource, originMapCache);
        if (model == null) {
            return false;
        }

        // The map adapter bytes read from the origin are passed in the image position of
        // insertMapCache.
        return Methods.insertMapCache(targetSource, targetMapCache,
                                      model.description, model.tilesTable,
                                      model.isOnline, model.isInternal,
                                      model.definition, model.basemap,
                                      model.mapAdapter);
    }

    public static MapCacheModel getMapCache(String dataSrc, String mapCacheName)
    {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        MapCacheModel model = null;
        String querystr = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSrc);
            conn = (Connection) adb.getConnection();
            querystr = "select * from user_sdo_cached_maps where name = ?";
            querystr = EsapiUtil.canonicalize(querystr, true);
            st = conn.prepareStatement(querystr);
            st.setString(1, mapCacheName);
            rs = st.executeQuery();
            if (rs.next()) {
                model = new MapCacheModel();
                StringBuffer defStr = null;

                // This value is overwritten at once by the stored name.
                model.name = mapCacheName;
                model.name = rs.getString("NAME");
                model.description = rs.getString("DESCRIPTION");
                model.isOnline = rs.getString("IS_ONLINE");
                model.tilesTable = rs.getString("TILES_TABLE");
                Clob definition = rs.getClob("DEFINITION");
                model.basemap = rs.getString("BASE_MAP");
                // The BLOB handle is taken here, and its bytes are copied below while the result
                // set is still open.
                Blob blobAdpt = rs.getBlob("MAP_ADAPTER");

                try {
                    defStr = new StringBuffer(definition.getSubString(1, (int) definition.length()));
                    model.definition = new String(defStr);
                } catch (SQLException e) {
                    defStr = null;
                }
                if (blobAdpt == null)
                  {
                  model.mapAdapter = null;
                  }
                else
                  {
                    try {
                    // A map adapter BLOB shorter than 5 bytes is stored as null, the same rule as
                    // style images.
                    if (blobAdpt.length() < 5)
                      {
                      model.mapAdapter = null;
                      }
                    else
                      {
                      model.mapAdapter = blobAdpt.getBytes(1, (int)blobAdpt.length());
                      }
                  } catch (SQLException e) {
                    model.mapAdapter = null;
                  }
                }
            }

        } catch (Exception ex) {
            flushError(querystr, ex);
            // Any error yields null, even when some fields were already set.
            model = null;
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

        return model;
    }

    /**
     * The result is true only when MDSYS.geodetic_srids has a row for srid. A null data source, no
     * row, or an error all give false.
     */
    public static boolean isGeodeticSRid(String dataSource, int srid)
      {
      if (dataSource == null)
        {
        return false;
        }
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;
      String querystr = null;

      try {
          AbstractDBDataSource adb =
              (AbstractDBDataSource)DSManager.get(dataSource);
          conn = (Connection)adb.getConnection();
          querystr = "SELECT srid FROM MDSYS.geodetic_srids where srid = ?";
          st = conn.prepareStatement(querystr);
          st.setInt(1, srid);
          rs = st.executeQuery();

          if (rs.next()) {
              // Returning here still runs the finally block, so resources are closed.
              return true;
          }
      } catch (Exception ex) {
          flushError(querystr, ex);
          return false;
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

      return false;
    }
}
