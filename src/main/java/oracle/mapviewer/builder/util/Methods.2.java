package oracle.mapviewer.builder.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.EsapiUtil;
import oracle.sdovis.util.JDBCUtil;

/**
 * Static helpers that query database metadata to find geometry, georaster, topology,
 * numeric, character and BLOB column names, and network table and path identifiers.
 */
public class Methods {

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * One name part is either an unquoted identifier that starts with a letter and continues with
     * letters, digits, '_', '$' or '#', or any run of non-quote characters inside double quotes.
     * Examples are CITIES and "My Table".
     */
    private static final String SQL_NAME_PART = "(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")";

    /**
     * One or more parts are joined by single dots, so SCOTT.CITIES and SCOTT."x y" match. A
     * leading or trailing dot, "a..b", spaces outside quotes and semicolons do not match.
     */
    private static final Pattern SQL_NAME =
        Pattern.compile(SQL_NAME_PART + "(?:\\." + SQL_NAME_PART + ")*");

    /**
     * Checks that the given (optionally schema-qualified or dotted) name is a
     * well-formed SQL identifier before it is placed into a statement.
     */
    private static String sqlName(String name) throws SQLException
    {
        // Surrounding whitespace is trimmed before matching, and the trimmed form is what goes
        // into the statement. A null or non-matching name throws SQLException, which each caller's
        // catch turns into a null result.
        String n = (name == null) ? null : name.trim();
        if (n == null || !SQL_NAME.matcher(n).matches())
            throw new SQLException("Invalid SQL name: " + name);
        return n;
    }

    /**
     * Returns a list of geometry columns from a table.
     */
    public static String[] getGeometryColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String colname;
        String typename;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            boolean isOracle = false;
            // Detection is a case-insensitive substring match on the product name.
            if((conn.getMetaData().getDatabaseProductName().toUpperCase()).indexOf("ORACLE") > -1)
               isOracle = true;

            if (isOracle)
            {
                int colCnt, type;
                // rownum < 1 selects no rows, so only the result set metadata is read. This query
                // is used only when the product name contains ORACLE.
                querystr = "select * from "+sqlName(tableName)+" where rownum < 1";
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                ResultSetMetaData rsmeta = rs.getMetaData();
                colCnt = rsmeta.getColumnCount();

                for (int i = 1; i <= colCnt; i++)
                {
                    type = rsmeta.getColumnType(i);
                    typename = rsmeta.getColumnTypeName(i);
                    colname = rsmeta.getColumnName(i);
                    if (typename.equalsIgnoreCase("MDSYS.SDO_GEOMETRY"))
                    {
                        columns.add(colname);
                    }
                    else if (typename.equalsIgnoreCase("MDSYS.SDO_GEORASTER")) {
                        //For a GeoRaster, we append ".SPATIALEXTENT" to the column name.
                        columns.add(colname+".SPATIALEXTENT");
                    }
                    else if (typename.equalsIgnoreCase("MDSYS.SDO_CART_TEXT"))
                    {
                        // A cart text column contributes three entries. For a column LBL they are
                        // LBL.LOCATION, LBL.LEADER_LINE and LBL.ENVELOPE.
                        columns.add(colname+".LOCATION");
                        columns.add(colname+".LEADER_LINE");
                        columns.add(colname+".ENVELOPE");
                    }
                    else if (oracle.sdovis.util.Util.isSTGeometryType(typename))
                    {
                        columns.add(colname);
                    }
                    else if (type == Types.STRUCT)
                    {
                        // Other object types are searched for SDO_GEOMETRY attributes. A null
                        // result means none were found and adds nothing.
                        String[] cols = JDBCUtil.getSpatialAttributes(conn, typename, colname, "SDO_GEOMETRY");
                        if (cols != null)
                        {
                            for (int k = 0; k < cols.length; k++)
                            {
                                columns.add(cols[k]);
                            }
                        }
                    }
                }
            }
            else
            {
                // This branch binds tableName as a value and does not run sqlName, so it matches
                // table_name exactly as passed.
                querystr = "select column_name from user_sdo_geom_metadata where table_name = ?";
                st = conn.prepareStatement(querystr);
                st.setString(1, tableName);
                rs = st.executeQuery();
                while(rs.next())
                {
                    colname = rs.getString(1);
                    columns.add(colname);
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure clears the list so that a partial scan is never returned.
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        // This runs after the connection is closed and also after a failure cleared the list, so
        // index-derived names can still be returned. They are added in upper case and are not
        // checked against names already in the list.
        String[] fidColumns = getGeometryColumnsFromIndexInfo(dataSource, tableName, columns);
        if (fidColumns != null && fidColumns.length > 0) {
            for (int i = 0; i < fidColumns.length; i++) {
                columns.add(fidColumns[i].toUpperCase());
            }
        }
        // An empty result is reported as null, never as an empty array.
        if (columns.size() == 0) return null;
        // This is natural String order and is case-sensitive, so upper-case names sort before
        // lower-case ones.
        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }

    /**
     * Returns a list of georaster columns from a table.
     */
    public static String[] getGeoRasterColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String colname;
        String typename;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            {
                int colCnt, type;
                querystr = "select * from "+sqlName(tableName)+" where rownum < 1";
                // Canonicalization is applied after validation, and the statement actually
                // prepared is the canonicalized text.
                querystr = EsapiUtil.canonicalize(querystr, true);
                st = conn.prepareStatement(querystr);
                rs = st.executeQuery();
                ResultSetMetaData rsmeta = rs.getMetaData();
                colCnt = rsmeta.getColumnCount();

                for (int i = 1; i <= colCnt; i++)
                {
                    type = rsmeta.getColumnType(i);
                    typename = rsmeta.getColumnTypeName(i);
                    colname = rsmeta.getColumnName(i);
                    // GeoRaster columns are returned by plain name here, without the
                    // .SPATIALEXTENT suffix used for geometry lookups.
                    if (typename.equalsIgnoreCase("MDSYS.SDO_GEORASTER"))
                    {
                        columns.add(colname);
                    }
                    else if (type == Types.STRUCT)
                    {
                        // Object-typed columns are searched for SDO_GEORASTER attributes. A null
                        // result adds nothing.
                        String[] cols = JDBCUtil.getSpatialAttributes(conn, typename, colname, "SDO_GEORASTER");
                        if (cols != null)
                        {
                            for (int k = 0; k < cols.length; k++)
                            {
                                columns.add(cols[k]);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        if (columns.size() == 0) return null;

        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }


    /**
     * Returns an array of topo columns for the specified table.
     */
    public static String[] getTopologyColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            int colCnt;
            querystr = "select * from "+sqlName(tableName)+" where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            colCnt = rsmeta.getColumnCount();
            for (int i = 1; i <= colCnt; i++)
            {
                rsmeta.getColumnType(i);
                String typename = rsmeta.getColumnTypeName(i);
                String colname = rsmeta.getColumnName(i);
                // Only columns whose type name is MDSYS.SDO_TOPO_GEOMETRY, ignoring case, are
                // collected.
                if (typename.equalsIgnoreCase("MDSYS.SDO_TOPO_GEOMETRY"))
                {
                    columns.add(colname);
                }
            }
        }
        catch (Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        if (columns.size() == 0) return null;

        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }


    /**
     * Returns a list of column names of the specified table. Only numeric columns are returned.
     */
    public static String[] getNumericColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            DatabaseMetaData dbmeta = conn.getMetaData();
            // The JDBC table name argument is a pattern, so '_' and '%' in tableName act as
            // wildcards. It is matched as given, with no catalog or schema filter. Same-named
            // tables in several schemas can repeat a column, which is why the contains check below
            // drops duplicates.
            rs = dbmeta.getColumns(null, null, tableName, null);
            while (rs.next())
            {
                int type = rs.getInt("DATA_TYPE");
                switch(type)
                {
                case Types.BIGINT:
                case Types.SMALLINT:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.REAL:
                    String column = rs.getString("COLUMN_NAME");
                    // contains is a linear scan. It keeps one entry per column name even when
                    // several tables match the pattern.
                    if (!columns.contains(column))
                        columns.add(column);
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        if (columns.size() == 0) return null;

        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }

    /**
     * Returns a list of column names of the specified table.
     * Columns with numeric or char datatypes are returned.
     */
    public static String[] getNumericAndCharColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            DatabaseMetaData dbmeta = conn.getMetaData();
            rs = dbmeta.getColumns(null, null, tableName, null);
            while (rs.next())
            {
                int type = rs.getInt("DATA_TYPE");
                switch(type)
                {
                case Types.BIGINT:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.REAL:
                // Character types, including the national character variants, are accepted here in
                // addition to the numeric types.
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.SMALLINT:
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.LONGNVARCHAR:
                    String column = rs.getString("COLUMN_NAME");
                    if (!columns.contains(column))
                        columns.add(column);
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        if (columns.size() == 0) return null;

        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }


    /**
     * Returns an array of names of the BLOB column for the specified table.
     */
    public static String[] getBLOBColumns(String dataSource, String tableName)
    {
        if (dataSource == null || tableName == null) return null;

        ArrayList columns = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            int colCnt;
            querystr = "select * from "+sqlName(tableName)+" where rownum < 1";
            st = conn.prepareStatement(querystr);
            rs = st.executeQuery();
            ResultSetMetaData rsmeta = rs.getMetaData();
            colCnt = rsmeta.getColumnCount();
            for (int i = 1; i <= colCnt; i++)
            {
                rsmeta.getColumnType(i);
                String typename = rsmeta.getColumnTypeName(i);
                String colname = rsmeta.getColumnName(i);
                // The type name is compared without regard to case against BLOB only.
                if (typename.equalsIgnoreCase("BLOB"))
                {
                    columns.add(colname);
                }
            }
        }
        catch (Exception ex)
        {
            flushError(querystr, ex);
            columns.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        if (columns.size() == 0) return null;

        Collections.sort(columns);
        return (String[]) columns.toArray(new String[columns.size()]);
    }

    /**
     * Returns the link table name and link geometry column of the specified network.
     */
    public static String[] getNetworkLinkTableAndColumnName(String dataSource, String networkName)
    {
        if (dataSource == null || networkName == null) return null;

        String[] names = new String[2];
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        String netName = null;
        String owner = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();

            // Before 10g this returns null without querying. The finally block still closes the
            // connection.
            if (!oracle.sdovis.util.Util.is10gOrAfter(conn)) return null;

            netName = networkName;
            owner = user;
            // The name is split at the first dot only. "A.B.C" gives owner A and network "B.C".
            // Without a dot, the data source user is the owner.
            int index = networkName.indexOf(".");
            if (index > -1)
            {
                owner = networkName.substring(0, index);
                netName = networkName.substring(index+1, networkName.length());
            }
            /**
             * use bind variables
             */
            querystr = "select link_table_name,link_geom_column from all_sdo_network_metadata " +
                        "where network = :1 and owner = :2";
            st = conn.prepareStatement(querystr);
            // The network name is bound as given, while the owner is upper-cased, so the network
            // must match the stored case.
            st.setString(1, netName);
            st.setString(2, owner.toUpperCase());
            rs = st.executeQuery();
            // Only the first metadata row is used.
            if (rs.next()) {
                names[0] = rs.getString(1);
                names[1] = rs.getString(2);
                return names;
            } else //Do not raise an exception when network metadata introspection is unsuccessful.
            {
               return null;
            }
        }
        catch (Exception ex)
        {
            // The bound values are logged only once the query text has been built.
            if(querystr != null) {
                log.info("network = '" + netName+"'");
                log.info("owner = '" + owner.toUpperCase() + "'");
            }
            flushError(querystr, ex);
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        // This is reached only after an exception, so failures also yield null.
        return null;
    }

    /**
     * Returns a list of path ids for the specified network.
     */
    public static String[] getNetworkPathIds(String dataSource, String networkName)
    {
        if (dataSource == null || networkName == null) return null;

        ArrayList ids = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String pathquery = null;
        String netName = null;
        String owner = null;
        try
        {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            String user = adb.getUser();
            conn = adb.getConnection();

            netName = networkName;
            owner = user;
            int index = networkName.indexOf(".");
            if (index > -1)
            {
                owner = networkName.substring(0, index);
                netName = networkName.substring(index+1, networkName.length());
            }

            if (!oracle.sdovis.util.Util.is10gOrAfter(conn))
            {
                return null;
            }

            // The schema prefix is added only when the owner differs from the login user, ignoring
            // case. Owner SCOTT with user MV and path table ROADS_PATH gives "SCOTT.ROADS_PATH".
            String dbSchema = "";
            if (!owner.equalsIgnoreCase(user))
            {
                dbSchema = owner+".";
            }
            /**
             * use bind variables
             */
            pathquery = "select path_table_name from all_sdo_network_metadata " +
                        "where network = :1 and owner = :2";
            st = conn.prepareStatement(pathquery);
            st.setString(1, netName);
            st.setString(2, owner.toUpperCase());
            rs = st.executeQuery();
            if (rs.next())
            {
                String pathTable = rs.getString(1);
                if (pathTable != null)
                {
                    // The combined schema and table name is validated as a whole before it is
                    // concatenated.
                    String pathids = "select path_id from "+sqlName(dbSchema+pathTable);
                    pathids = EsapiUtil.canonicalize(pathids, true);
                    PreparedStatement stpath = null;
                    ResultSet rspath = null;
                    try
                    {
                        stpath = conn.prepareStatement(pathids);
                        rspath = stpath.executeQuery();
                        while (rspath.next())
                        {
                            ids.add(rspath.getString(1));
                        }
                    }
                    catch (Exception ep)
                    {
                        // A failure reading path ids sets ids to null, and the method then returns
                        // null.
                        flushError(pathids, ep);
                        ids = null;
                    }
                    finally
                    {
                        if (rspath != null) try { rspath.close(); } catch(Exception e) {}
                        if (stpath != null) try { stpath.close(); } catch(Exception e) {}
                    }
                }
            }
        }
        catch (Exception ex)
        {
            if(pathquery != null) {
                log.info("network = '" + netName+"'");
                log.info("owner = '" + owner.toUpperCase() + "'");
            }
            flushError(pathquery, ex);
            ids.clear();
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch(Exception e){}
            if (st != null) try {st.close(); } catch(Exception e){}
            if (conn != null) try { conn.close(); } catch(Exception e) {}
        }
        // Both a null list and an empty list are reported as null.
        if (ids == null || ids.size() == 0) return null;

        Collections.sort(ids);
        return (String[]) ids.toArray(new String[ids.size()]);
    }

    /**
     * Returns style type names for the geometry kinds found in geomColumn, or null on null input,
     * on failure, or when nothing is added.
     */
    public static String[] getStyleTypesForGeometryColumn(String dataSource, String tableName, String geomColumn)
    {
        if (dataSource == null || tableName == null || geomColumn == null)
            return null;

        ArrayList filterTypes = new ArrayList();
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String querystr = null;
        try {
          AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
          conn = adb.getConnection();

          // Oracle only allows attribute access such as col.sdo_gtype through a table alias, so
          // the MV_TB alias is required. Both the column and the table name pass sqlName before
          // they are concatenated.
          querystr = "select distinct MV_TB."+sqlName(geomColumn)+".sdo_gtype gtype from " +
                      sqlName(tableName) + " MV_TB";
          st = conn.prepareStatement(querystr);
          rs = st.executeQuery();
          boolean hasPolygon = false;
          boolean hasLine = false;
          boolean hasPoint = false;
          while (rs.next()) {
            // SDO_GTYPE has the form DLTT, so the last two digits give the geometry type: 2003
            // gives 3 (polygon) and 3302 gives 2 (line). Types 1 and 5 are point and multipoint, 2
            // and 6 are line and multiline, 3 and 7 are polygon and multipolygon, and 4 is a
            // collection.
            int gtype  = rs.getInt(1) % 100;
            if (gtype == 1 || gtype == 5) {
                hasPoint = true;
            } else if (gtype == 2 || gtype == 6) {
                hasLine = true;
            } else if (gtype == 3 || gtype == 7) {
                hasPolygon = true;
            } else if (gtype == 4) {
                // A collection can hold every kind, so all three flags are set and scanning stops,
                // since no later row can change the result.
                hasPoint = true;
                hasLine = true;
                hasPolygon = true;
                break;
            }
          }
          // && binds tighter than ||. So the full list is used when no recognised type was seen
          // (an empty table, only null geometries, or other type codes) or when all three kinds
          // are present.
          if (!hasPoint && !hasLine && !hasPolygon || (hasPoint && hasLine && hasPolygon)) {
              filterTypes.add("Color");
              filterTypes.add("Area");
              filterTypes.add("Line");
              filterTypes.add("Marker");
              filterTypes.add("Advanced");
          } else if (hasPoint) {
              filterTypes.add("Marker");
              filterTypes.add("Color");
              if (hasLine)
                  filterTypes.add("Line");
              if (hasPolygon)
                  filterTypes.add("Area");
              filterTypes.add("Advanced");
          } else if (hasLine) {
              filterTypes.add("Line");
              filterTypes.add("Color");
              if (hasPolygon)
                  filterTypes.add("Area");
              filterTypes.add("Advanced");
          } else if (hasPolygon) {
              filterTypes.add("Color");
              filterTypes.add("Area");
              filterTypes.add("Advanced");
              filterTypes.add("Line");
          }
        } catch (Exception e) {
            flushError(querystr, e);
            filterTypes.clear();
        } finally {
            if (rs != null) try {
                rs.close();
            } catch (Exception e) {
            }
            if (st != null) try {
                st.close();
            } catch (Exception e) {
            }
            if (conn != null) try {
                conn.close();
            } catch (Exception e) {
            }
        }
        if (filterTypes.size() == 0) return null;
        return (String[])filterTypes.toArray(new String[filterTypes.size()]);
    }

}
