package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 * Static helpers that list spatial table names, owners and style types through a data source
 * registered with DSManager. Every method opens its own connection and closes it in finally, so
 * callers hold no database resources. Results are returned as arrays, and null is returned instead
 * of an empty array.
 */
public class Methods {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Returns the style types for one topology column, based on its TG_LAYER_TYPE. Returns null
     * when any argument is null, when the column is not in user_sdo_topo_metadata, or on any
     * error.
     */
    public static String[] getStyleTypesForTopoColumn(String dataSource, String topology, String tableName, String topoColumn) {
        if(dataSource == null || tableName == null || topology == null || topoColumn == null)
            return null;
        ArrayList filterTypes = new ArrayList();

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)oracle.sdovis.ds.DSManager.get(dataSource);
            conn = adb.getConnection();
            querystr = "select tg_layer_type from user_sdo_topo_metadata where topology = :1 and table_name = :2 and column_name = :3";
            st = conn.prepareStatement(querystr);
            st.setString(1, topology);
            st.setString(2, tableName);
            st.setString(3, topoColumn);
            rs = st.executeQuery();
            // Only the first matching row is read. Any other layer type falls through to the full
            // list of five style types.
            if(rs.next()) {
                String tgLayerType = rs.getString(1);
                // A null layer type throws here and is handled by the catch block, so the method
                // returns null.
                if(tgLayerType.equalsIgnoreCase("POINT")) {
                    filterTypes.add("Marker");
                    filterTypes.add("Color");
                    filterTypes.add("Advanced");
                } else if(tgLayerType.equalsIgnoreCase("LINE")) {
                    filterTypes.add("Line");
                    filterTypes.add("Color");
                    filterTypes.add("Advanced");
                } else if(tgLayerType.equalsIgnoreCase("POLYGON")) {
                    filterTypes.add("Color");
                    filterTypes.add("Area");
                    filterTypes.add("Advanced");
                    filterTypes.add("Line");
                } else {
                    filterTypes.add("Color");
                    filterTypes.add("Area");
                    filterTypes.add("Line");
                    filterTypes.add("Marker");
                    filterTypes.add("Advanced");
                }
            }
        } catch(Exception ex) {
            // querystr is set just before the statement is prepared. If it is still null, the
            // failure came from the data source lookup or the connection, and the bind values are
            // not logged.
            if(querystr != null) {
                log.info("topology = '" + topology + "'");
                log.info("table_name = '" + tableName + "'");
                log.info("column_name = '" + topoColumn + "'");              
            }
            flushError(querystr, ex);
            // Partial results are dropped so that a failure returns null rather than a shortened
            // list.
            filterTypes.clear();
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        
        if(filterTypes.size() == 0)
            return null;
        else
            return (String[])(String[])filterTypes.toArray(new String[filterTypes.size()]);        
    }

    /**
     * Lists geometry tables. With a null owner, the connection user's own tables come first as
     * plain names, followed by other schemas' tables as OWNER.TABLE. With an owner given, only
     * plain names for that owner are listed.
     */
    public static String[] getGeometryTableNames(String dataSource, String owner) {
        if(dataSource == null) return null;
        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();
            // The product name is matched case-insensitively. Only Oracle databases use the ALL_
            // views; other products fall back to user_sdo_geom_metadata.
            if(conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1) {
                oracle.sdovis.util.Util.getDBVersion(conn);
                if(owner == null) {
                    // On 10g or later, MINUS removes geometry columns that are registered as
                    // topology features. Those are listed by getTopologyTableNames instead.
                    if(oracle.sdovis.util.Util.is10gOrAfter(conn))
                        querystr = "select distinct table_name, owner from (select table_name, column_name, owner from all_sdo_geom_metadata "
                            + "minus  select table_name, column_name, table_owner from all_sdo_topo_metadata) order by table_name";
                    else
                        querystr = "select distinct table_name, owner from all_sdo_geom_metadata order by table_name";
                    st = conn.prepareStatement(querystr);
                    rs = st.executeQuery();
                } else {
                    if(oracle.sdovis.util.Util.is10gOrAfter(conn)) {
                        querystr = "select distinct table_name from (select table_name, column_name, owner from all_sdo_geom_metadata where owner = :1 "
                            + "minus  select table_name, column_name, table_owner from all_sdo_topo_metadata where table_owner = :2) order by table_name";
                        st = conn.prepareStatement(querystr);
                        // The owner is uppercased to match unquoted schema names as the dictionary
                        // stores them, so "scott" finds SCOTT.
                        st.setString(1, owner.toUpperCase());
                        st.setString(2, owner.toUpperCase());
                        rs = st.executeQuery();
                    } else {
                        querystr = "select distinct table_name from all_sdo_geom_metadata  where owner = :1  order by table_name";
                        st = conn.prepareStatement(querystr);
                        st.setString(1, owner.toUpperCase());
                        rs = st.executeQuery();
                    }
                }
                while(rs.next()) {
                    if(owner == null) {
                        String db_table = rs.getString(1);
                        String db_owner = rs.getString(2);
                        // The owner is compared with the data source user ignoring case. A null
                        // user throws here, and the method then returns null.
                        if(user.equalsIgnoreCase(db_owner))
                            tableNames.add(db_table);
                        else
                            userTables.add(db_owner + "." + db_table);
                    } else {
                        tableNames.add(rs.getString(1));
                    }
                }
            } else if(owner == null || owner.equalsIgnoreCase(user)) {
                // This branch is reached only on non-Oracle products, when owner is null or equal
                // to the user. Any other owner leaves the list empty, so the method returns null.
                querystr = "select table_name from user_sdo_geom_metadata";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                while(rs.next()) {
                    String db_table = rs.getString(1);
                    tableNames.add(db_table);
                }               
            }
        } catch(Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        // A null list means the catch block ran.
        if(tableNames == null) return null;
        
        if(tableNames.size() > 0) {
            Collections.sort(tableNames);
        }
        // Own tables are sorted first, then the qualified names are sorted and appended after
        // them. For example, own tables B and A and foreign X.C give [A, B, X.C].
        if(userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }                    
        // A successful query with no rows also returns null.
        if(tableNames.size() < 1) return null;
        return (String[])(String[])tableNames.toArray(new String[tableNames.size()]);  
    }
    
    /**
     * Lists topology feature tables with the same ordering and OWNER.TABLE rules as
     * getGeometryTableNames. Returns null on databases before 10g.
     */
    public static String[] getTopologyTableNames(String dataSource, String owner) {
        if(dataSource == null) return null;
        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();
            // This return inside try still runs the finally block, so the connection is closed.
            if(!oracle.sdovis.util.Util.is10gOrAfter(conn)) 
                return null;
            if(owner == null) {
                querystr = "select distinct table_name,table_owner from all_sdo_topo_metadata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_sdo_topo_metadata where table_owner = :1  order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }
            while(rs.next()) {
                if(owner == null) {
                    String topoTable = rs.getString(1);
                    String tb_schema = rs.getString(2);
                    if(topoTable != null) {
                        // A trailing "_LT" is cut off, so ROADS_LT is listed as ROADS. Because of
                        // endsWith, lastIndexOf here always finds that suffix.
                        if(topoTable.endsWith("_LT")) {
                            int idx = topoTable.lastIndexOf("_LT");
                            topoTable = topoTable.substring(0, idx);
                        }
                        if(user.equalsIgnoreCase(tb_schema))
                            tableNames.add(topoTable);
                        else
                            userTables.add(tb_schema + "." + topoTable);
                    }
                } else {
                    String topoTable = rs.getString(1);
                    if(topoTable != null) {
                        if(topoTable.endsWith("_LT")) {
                            int idx = topoTable.lastIndexOf("_LT");
                            topoTable = topoTable.substring(0, idx);
                        }
                        tableNames.add(topoTable);
                    }
                }
            }
        }catch(Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(tableNames == null) return null;
        
        if(tableNames.size() > 0) {
            Collections.sort(tableNames);
        }
        if(userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }                    
        if(tableNames.size() < 1) return null;
        return (String[])(String[])tableNames.toArray(new String[tableNames.size()]);          
    }

    /**
     * Lists GeoRaster tables from all_sdo_geor_sysdata, using the same own-then-qualified
     * ordering. Returns null before 10g.
     */
    public static String[] getGeoRasterTableNames(String dataSource, String owner) {
        if(dataSource == null) return null;
        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();
            if(!oracle.sdovis.util.Util.is10gOrAfter(conn)) 
                return null;
            if(owner == null) {
                querystr = "select distinct table_name,owner from all_sdo_geor_sysdata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_sdo_geor_sysdata where owner = :1  order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }
            while(rs.next()) {
                if(owner == null) {
                    String db_table = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if(user.equalsIgnoreCase(db_owner))
                        tableNames.add(db_table);
                    else
                        userTables.add(db_owner + "." + db_table);
                } else {
                    tableNames.add(rs.getString(1));
                }
            }
        }catch(Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(tableNames == null) return null;
        
        if(tableNames.size() > 0) {
            Collections.sort(tableNames);
        }
        if(userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }                    
        if(tableNames.size() < 1) return null;
        return (String[])(String[])tableNames.toArray(new String[tableNames.size()]);          
    }

    /**
     * Lists every table in all_tab_cols that has a column of type SDO_GEORASTER. Names are not
     * qualified by owner and are not filtered by owner. Returns null before 10g, on error, or when
     * nothing is found.
     */
    public static String[] getAllGeoRasterTableNames(String dataSource) {
        if(dataSource == null)
            return null;
        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            adb.getUser();
            conn = adb.getConnection();
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
                return null;
            // The type name is passed as a bind value, so it must match the dictionary's uppercase
            // spelling.
            querystr = "select table_name from all_tab_cols where data_type = ?";
            st = conn.prepareStatement(querystr);
            st.setString(1, "SDO_GEORASTER");
            rs = st.executeQuery();
            while (rs.next()) {
                    tableNames.add(rs.getString(1));
            }
        } catch (Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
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
        if (tableNames == null)
            return null;

        if (tableNames.size() > 0) {
            Collections.sort(tableNames);
        }
        if (tableNames.size() < 1)
            return null;
        return (String[]) (String[]) tableNames.toArray(new String[tableNames
                        .size()]);
    }
    
    /**
     * Lists annotation text tables with the same ordering rules as the other table-name methods.
     * Unsupported database versions log a warning and return null.
     */
    public static String[] getAnnotationTextTableNames(String dataSource, String owner) {
        if(dataSource == null) return null;
        ArrayList<String> tableNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> userTables = new ArrayList<String>();
        String querystr = null;
        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();
            String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
            if(!oracle.sdovis.util.Util.is11gOrAfter(conn) && dbVersion.indexOf("10.2.0.3") <= 0 && dbVersion.indexOf("10.2.0.4") <= 0) {
                log.warning("Annotation texts are not supported by database " + dbVersion);
                return null;
            }            
            if(owner == null) {
                querystr = "select distinct table_name,owner from all_annotation_text_metadata order by table_name";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
            } else {
                querystr = "select distinct table_name from all_annotation_text_metadata where owner = :1  order by table_name";
                st = conn.prepareStatement(querystr);
                st.setString(1, owner.toUpperCase());
                rs = st.executeQuery();
            }
            while(rs.next()) {
                if(owner == null) {
                    String db_table = rs.getString(1);
                    String db_owner = rs.getString(2);
                    if(user.equalsIgnoreCase(db_owner))
                        tableNames.add(db_table);
                    else
                        userTables.add(db_owner + "." + db_table);
                } else {
                    tableNames.add(rs.getString(1));
                }
            }           
        }catch(Exception ex) {
            flushError(querystr, ex);
            tableNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(tableNames == null) return null;
        
        if(tableNames.size() > 0) {
            Collections.sort(tableNames);
        }
        if(userTables.size() > 0) {
            Collections.sort(userTables);
            for(int i = 0; i < userTables.size(); i++) {
                tableNames.add(userTables.get(i));
            }
        }                    
        if(tableNames.size() < 1) return null;
        return (String[])(String[])tableNames.toArray(new String[tableNames.size()]);  
    }
    
    /**
     * Returns the sorted distinct owners of geometry tables. On 10g or later, owners whose only
     * geometry columns are topology features are left out. For non-Oracle products, the data
     * source user is the only entry.
     */
    public static String[] getGeometryTableOwners(String dataSource){
        if(dataSource == null) return null;
        ArrayList<String> ownerNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try{
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();
            if(conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1) {
                oracle.sdovis.util.Util.getDBVersion(conn);
                // This uses the same MINUS as getGeometryTableNames, so the owner list matches the
                // tables that method would return.
                if(oracle.sdovis.util.Util.is10gOrAfter(conn))
                    querystr = "select distinct owner from "
                            + "(select table_name, column_name, owner from all_sdo_geom_metadata " 
                            + " minus " 
                            + " select table_name, column_name, table_owner from all_sdo_topo_metadata) order by owner";
                else
                    querystr = "select distinct owner from all_sdo_geom_metadata order by owner";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                while(rs.next()) {
                    String owner = rs.getString(1);
                    ownerNames.add(owner);
                }
            } else {
                // Non ORACLE 
                ownerNames.add(user); // just add the user name
            }
        } catch(Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(ownerNames == null) return null;
        
        if(ownerNames.size() > 0) {
            Collections.sort(ownerNames);
        }
        if(ownerNames.size() < 1) return null;
        return (String[])(String[])ownerNames.toArray(new String[ownerNames.size()]);
    }

    /**
     * Returns the sorted distinct GeoRaster owners. Returns null before 10g, on error, or when
     * there are none.
     */
    public static String[] getGeoRasterTableOwners(String dataSource) {
        if(dataSource == null) return null;
        ArrayList<String> ownerNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try{
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            if(!oracle.sdovis.util.Util.is10gOrAfter(conn)) 
                return null;
            querystr = "select distinct owner from all_sdo_geor_sysdata order by owner";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            while(rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch(Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(ownerNames == null) return null;
        
        if(ownerNames.size() > 0) {
            Collections.sort(ownerNames);
        }
        if(ownerNames.size() < 1) return null;
        return (String[])(String[])ownerNames.toArray(new String[ownerNames.size()]);        
    }

    /**
     * Returns the sorted distinct annotation text owners. Uses the same version gate as
     * getAnnotationTextTableNames.
     */
    public static String[] getAnnotationTextTableOwners(String dataSource) {
        if(dataSource == null) return null;
        ArrayList<String> ownerNames = new ArrayList<String>();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try{
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            String dbVersion = oracle.sdovis.util.Util.getDBVersion(conn);
            // The same version test as getAnnotationTextTableNames. The two must stay in step, or
            // owners could be listed whose tables cannot be listed.
            if(!oracle.sdovis.util.Util.is11gOrAfter(conn) && dbVersion.indexOf("10.2.0.3") <= 0 && dbVersion.indexOf("10.2.0.4") <= 0) {
                log.warning("Annotation texts are not supported by database " + dbVersion);
                return null;
            }              
            querystr = "select distinct owner from all_annotation_text_metadata order by owner";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            while(rs.next()) {
                String owner = rs.getString(1);
                ownerNames.add(owner);
            }
        } catch(Exception ex) {
            flushError(querystr, ex);
            ownerNames = null;
        } finally {
            if(rs != null) { try {rs.close();} catch(Exception e) {}}
            if(st != null) {try {st.close();}catch(Exception e) {}}
            if(conn != null) {try {conn.close();} catch(Exception e) {}}
        }
        if(ownerNames == null) return null;
        
        if(ownerNames.size() > 0) {
            Collections.sort(ownerNames);
        }
        if(ownerNames.size() < 1) return null;
        return (String[])(String[])ownerNames.toArray(new String[ownerNames.size()]);        
    }
}
