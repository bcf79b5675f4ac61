package oracle.sdovis.util;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;
import oracle.mapviewer.share.DimensionInfo;
import oracle.mapviewer.share.SpatialModelMetadata;
import oracle.mapviewer.share.SpatialTableMetadata;
import oracle.mapviewer.share.TopologyEdge;
import oracle.mapviewer.share.TopologyFace;
import oracle.mapviewer.share.TopologyNode;
import oracle.mapviewer.share.TopologyRelation;
import oracle.mapviewer.share.util.LogFactory;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

/**
 * The class <code>JDBCUtil</code> contains functions that use JDBC to support
 * spatial database features.
 */
public class JDBCUtil
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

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
          querystr = "select * from " + table + " where rownum < 1";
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

    return (SpatialModelMetadata[])metadata.toArray(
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

    return (SpatialModelMetadata[])metadata.toArray(
            new SpatialModelMetadata[metadata.size()]);
  }
}
