package oracle.sdovis.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import oracle.mapviewer.share.AnnotationTextMetadata;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SpatialTableMetadata;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Static helpers that read spatial metadata for the connection's user from the data dictionary
 * views. Each method closes its own statements and result sets, but the caller keeps ownership of
 * the connection.
 */
public class JDBCUtil {
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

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
    return (SpatialTableMetadata[]) tableMetadata.toArray(new SpatialTableMetadata[tableMetadata.size()]);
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
    return (AnnotationTextMetadata[]) tableMetadata.toArray(new AnnotationTextMetadata[tableMetadata.size()]);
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
    return (SpatialTableMetadata[]) tableMetadata.toArray(new SpatialTableMetadata[tableMetadata.size()]);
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
    return (SpatialTableMetadata[]) tableMetadata.toArray(new SpatialTableMetadata[tableMetadata.size()]);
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
    return (SpatialTableMetadata[]) tableMetadata.toArray(new SpatialTableMetadata[tableMetadata.size()]);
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
        return (String[])names.toArray(new String[names.size()]);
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
}
