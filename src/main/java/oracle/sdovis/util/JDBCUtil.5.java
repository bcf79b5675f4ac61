package oracle.sdovis.util;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.logging.Logger;
import oracle.mapviewer.share.AnnotationTextMetadata;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.NetworkMetadata;
import oracle.mapviewer.share.TopologyMetadata;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sql.ROWID;

public class JDBCUtil
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  private static final String SQL_NAME_PART = "(?:\\p{L}[\\p{L}\\p{N}_$#]*|\"[^\"\\u0000]+\")";

  /**
   * Checks that a schema object name, optionally qualified by its owner,
   * consists only of plain or double-quoted SQL identifiers.
   */
  private static String checkSqlName(String name) throws Exception {
    if (!name.matches(SQL_NAME_PART + "(?:\\." + SQL_NAME_PART + ")*"))
      throw new Exception("Invalid SQL name [" + name + "].");
    return name;
  }

  private static Field getFieldFromResultSet(ResultSet rs, int i) throws Exception
  {
    Field f = null;

    Object v = rs.getObject(i);

    if (v == null) return null;

    if (v instanceof String) {
      f = new Field((String) v);
    } else if (v instanceof Integer) {
      f = new Field(((Integer) v).intValue());
    } else if (v instanceof Double) {
      f = new Field(((Double) v).doubleValue());
    } else if (v instanceof Float) {
      f = new Field().setFloat(((Float) v).floatValue());
    } else if (v instanceof Long) {
      f = new Field().setLong(((Long) v).longValue());
    } else if (v instanceof Short) {
      f = new Field().setShort(((Short) v).shortValue());
    }

    if (v instanceof BigDecimal) {
      f = new Field(((BigDecimal) v).doubleValue());
    } else if (v instanceof java.sql.Date) {
      f = new Field().setDate(((java.sql.Date) v).getTime());
    } else if (v instanceof Time) {
      f = new Field().setDate(((Time) v).getTime());
    } else if (v instanceof Timestamp) {
      f = new Field().setDate(((Timestamp) v).getTime());
    } else if (v instanceof oracle.sql.ROWID) {
      f = new Field(v.toString());
    }

    return f;

  }

  /**
   * Gets the annotation text metadata from all_annotation_text_metadata view.
   * The table name and column name are required. The owner of the metadata
   * is taken from an owner prefix of the table name, or else from the user
   * name for the specified connection.
   *
   * @param conn database connection
   * @param table name of table
   * @param column name of spatial column in table
   * @return defined annotation text metadata
   * @throws Exception if no metadata is defined or database error occurs.
   */
  public static AnnotationTextMetadata getAnnotationTextMetadata(Connection conn, String table,
      String column) throws Exception {

    if (conn == null)
      throw new Exception("Connection is null.");

    if (table == null)
      throw new Exception("Table name is null.");

    if (column == null)
      throw new Exception("Column name is null.");

    String connectionUser = conn.getMetaData().getUserName();
    String atName = table;
    String atOwner = connectionUser;

    int idx = atName.indexOf(".");

    if (idx > -1) {
      atOwner = atName.substring(0, idx);
      atName = atName.substring(idx + 1, atName.length());
    }

    // include owner information
    String atquery = "select * from all_annotation_text_metadata where table_name = ? "
        + " and column_name = ? "
        + " and owner = ?";

    AnnotationTextMetadata metadata = new AnnotationTextMetadata();

    PreparedStatement atStmt = null;
    ResultSet rs = null;

    try {
      // need to specify table owner
      atStmt = conn.prepareStatement(atquery);
      atStmt.setString(1, atName.toUpperCase());
      atStmt.setString(2, column.toUpperCase());
      atStmt.setString(3, atOwner.toUpperCase());
      rs = atStmt.executeQuery();

      //	query should return only one row.
      if (!rs.next()) {
        log.warning("Unable to load Annotation metadata for Table Name " + atName
            + ", Column Name " + column
            + ", Annotation Owner " + atOwner);
        throw new Exception(
            "Unable to load Annotation metadata for Table Name " + atName + ", Column Name "
                + column + ", Annotation Owner " + atOwner);
      }

      metadata.setOwner(atOwner);
      metadata.setName(atName.toUpperCase());
      metadata.setSpatialColumn(column.toUpperCase());

      metadata.setTextExpression(rs.getString("text_expression"));
      metadata.setTextAttributes(rs.getString("text_attributes"));

      if (rs.getObject("map_base_scale") != null)
        metadata.setMapBaseScale(rs.getDouble("map_base_scale"));

    } catch (Exception ex) {
      log.severe("Annotation load metadata Exception: " + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (atStmt != null)
        try {
          atStmt.close();
        } catch (Exception e) {
        }
    }

    return metadata;
  }

  /**
   * Updates user_annotation_text_metadata table with given metadata information.
   *
   * @param conn database connection
   * @param tableName table containing spatial data
   * @param columnName column containing spatial data
   * @param mapBaseScale Map Base Scale field in metadata
   * @param expression Text Expression field in metadata
   * @param attributes Text Attributes field in metadata
   * @return TRUE if successful. Otherwise an exception is thrown.
   * @throws Exception database error during update
   */
  public static boolean updateAnnotationTextMetadata(Connection conn, String tableName,
      String columnName, double mapBaseScale
      , String expression, String attributes) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (tableName == null)
      throw new Exception("Table name is null.");

    if (columnName == null)
      throw new Exception("Column name is null.");

    if (tableName.indexOf(".") > -1)
      throw new Exception("Update of annotation text metadata for cross schema user is not allowed.");

    PreparedStatement updateStmt = null;

    String update = "update user_annotation_text_metadata set\n"
        + "map_base_scale = :1,\n"
        + "text_expression = :2,\n"
        + "text_attributes = :3\n"
        + "where \n"
        + "table_name = :4 and\n"
        + "column_name = :5";

    try {
      updateStmt = conn.prepareStatement(update);

      if (Double.isNaN(mapBaseScale) || mapBaseScale <= 0)
        updateStmt.setObject(1, null);
      else
        updateStmt.setDouble(1, mapBaseScale);

      updateStmt.setString(2, expression);
      updateStmt.setString(3, attributes);
      updateStmt.setString(4, tableName.toUpperCase());
      updateStmt.setString(5, columnName.toUpperCase());

      updateStmt.executeUpdate();

    } catch (Exception ex) {
      log.severe(update + "\n" + ex.getMessage());
      throw ex;
    } finally {
      if (updateStmt != null)
        try {
          updateStmt.close();
        } catch (Exception e) {
        }
    }

    return true;
  }

  /**
   * Gets the network metadata from user_sdo_network_metadata, or from
   * all_sdo_network_metadata when the network name has an owner prefix.
   * The network name is required.
   *
   * @param conn database connection
   * @param network network name
   * @return network metadata
   * @throws Exception if no metadata is defined or database error occurs.
   */
  public static NetworkMetadata getNetworkMetadata(Connection conn, String network)
      throws Exception {

    if (conn == null)
      throw new Exception("Connection is null.");

    if (network == null) {
      System.out.println("Network name is null.");
      throw new Exception("Network name is null.");
    }

    // the network name may be qualified as owner.network

    String netquery = "select * from user_sdo_network_metadata where network = ?";

    NetworkMetadata metadata = new NetworkMetadata();

    PreparedStatement netStmt = null;
    ResultSet rs = null;
    String tbSchema = null;

    String ntName = network;

    try {
      String connectionUser = conn.getMetaData().getUserName();
      String networkOwner = connectionUser;

      int index = network.indexOf(".");

      if (index > -1) {
        tbSchema = network.substring(0, index);
        ntName = network.substring(index + 1, network.length());

        //	use all_sdo_network_metadata
        //	need to specify owner name to query as the same network name can be queried
        //	if owned by different users.
        netquery = "select * from all_sdo_network_metadata" +
            " where network = ? and owner = ?";
      }

      netStmt = conn.prepareStatement(netquery);
      netStmt.setString(1, ntName.toUpperCase());

      if (tbSchema != null)
        netStmt.setString(2, tbSchema.toUpperCase());

      rs = netStmt.executeQuery();

      //	query should return only one row.
      if (!rs.next())
        throw new Exception("Unable to load Network " + network);

      if (index > -1)
        networkOwner = rs.getString("owner");

      metadata.setNetworkOwner(networkOwner);
      metadata.setNetworkName(rs.getString("network"));
      metadata.setNetworkId(rs.getInt("network_id"));
      metadata.setNetworkCategory(rs.getString("network_category"));
      metadata.setGeometryType(rs.getString("geometry_type"));
      metadata.setNetworkType(rs.getString("network_type"));
      metadata.setNumberOfHierarchyLevels(rs.getInt("no_of_hierarchy_levels"));
      metadata.setLRSTable(rs.getString("lrs_table_name"));

      metadata.setLRSGeometryColumn(rs.getString("lrs_geom_column"));
      metadata.setNodeTable(rs.getString("node_table_name"));
      metadata.setNodeGeometryColumn(rs.getString("node_geom_column"));
      metadata.setNodeCostColumn(rs.getString("node_cost_column"));

      metadata.setLinkTable(rs.getString("link_table_name"));
      metadata.setLinkGeometryColumn(rs.getString("link_geom_column"));
      metadata.setLinkDirection(rs.getString("link_direction"));
      metadata.setLinkCostColumn(rs.getString("link_cost_column"));

      metadata.setPathTable(rs.getString("path_table_name"));
      metadata.setPathGeometryColumn(rs.getString("path_geom_column"));
      metadata.setPathLinkTable(rs.getString("path_link_table_name"));

    } catch (Exception ex) {
      log.severe(ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (netStmt != null)
        try {
          netStmt.close();
        } catch (Exception e) {
        }
    }

    return metadata;
  }

  /**
   * Gets the list of names of network defined for current user.
   *
   * @param conn database connection
   * @return network names, or null if there are none
   * @throws Exception if a database error occurs.
   */
  public static String[] getNetworkNames(Connection conn) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    PreparedStatement st = null;
    ResultSet rs = null;
    String query;
    ArrayList<String> names = new ArrayList<String>();

    try {
      String user = conn.getMetaData().getUserName();
      query = null;

      if (Util.is10gOrAfter(conn)) {
        query = "select distinct network from all_sdo_network_metadata  "
            + " where owner = ? order by network";
        log.finest("Query to get network names: " + query);
        st = conn.prepareStatement(query);
        st.setString(1, user.toUpperCase());

        rs = st.executeQuery();

        while (rs.next()) {
          String network = rs.getString(1);
          if (network != null)
            names.add(network);
        }
      }
    } catch (Exception e) {
      throw e;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (st != null)
        try {
          st.close();
        } catch (Exception e) {
        }
    }

    if (names.size() == 0)
      return null;

    return (String[]) names.toArray(new String[names.size()]);

  }

  /**
   * Gets the topology metadata from all_sdo_topo_metadata view. The topology name is
   * required; the feature table and topology geometry column are optional.
   *
   * @param conn database connection
   * @param topology topology name
   * @param featureTable table name
   * @param topoColumn topology geometry column in table
   * @return defined topology
   * @throws Exception if no metadata is defined or database error occurs.
   */
  public static TopologyMetadata getTopologyMetadata(Connection conn, String topology,
      String featureTable, String topoColumn) throws Exception {

    if (conn == null)
      throw new Exception("Connection is null.");

    if (topology == null)
      throw new Exception("Feature Table name is null.");

    PreparedStatement topoStmt = null;
    ResultSet rs = null;

    // include owner information
    String connectionUser = conn.getMetaData().getUserName();
    String topName = topology;
    String topOwner = connectionUser;
    int index  = topName.indexOf(".");
    if (index > -1) {
      topOwner = topName.substring(0, index);
      topName = topName.substring(index + 1, topName.length());
    }

    String tbName = null;
    String tbOwner = connectionUser;
    String topoquery = null;

    if (featureTable != null && topoColumn != null) {
      tbName = featureTable;
      tbOwner = connectionUser;
      index  = tbName.indexOf(".");
      if (index > -1) {
        tbOwner = tbName.substring(0, index);
        tbName = tbName.substring(index + 1, tbName.length());
      }

      topoquery = "select * from all_sdo_topo_metadata where topology = ? "
                  + " and table_name = ? "
                  + " and column_name = ? "
                  + " and table_owner = ? "
                  + " and owner = ?";
    }
    else {
      topoquery = "select * from all_sdo_topo_metadata where topology = ? "
                  + " and owner = ?";
    }

    TopologyMetadata metadata = new TopologyMetadata();

    try {
      // for a versioned table, use its _LT table
      if (tbName != null) {
        if (!tbName.endsWith("_LT") && ORAWorkspaceJDBCUtil.isVersionedTable(conn, null, tbName))
          tbName = tbName + "_LT";
      }

      topoStmt = conn.prepareStatement(topoquery);

      if (tbName != null) {
        topoStmt.setString(1, topName.toUpperCase());
        topoStmt.setString(2, tbName.toUpperCase());
        topoStmt.setString(3, topoColumn.toUpperCase());
        topoStmt.setString(4, tbOwner.toUpperCase());
        topoStmt.setString(5, topOwner.toUpperCase());
      }
      else {
        topoStmt.setString(1, topName.toUpperCase());
        topoStmt.setString(2, topOwner.toUpperCase());
      }

      rs = topoStmt.executeQuery();

      //	query should return only one row.
      if (!rs.next()) {
        throw new Exception(
            "Unable to load Topology " + topName + ", Table Name " + featureTable + ", Column Name "
                + topoColumn);
      }

      metadata.setTopologyOwner(rs.getString("owner"));
      metadata.setTopology(rs.getString("topology"));
      metadata.setTopologyId(rs.getInt("topology_id"));
      metadata.setTolerance(rs.getDouble("tolerance"));
      metadata.setSrid(rs.getLong("srid"));
      metadata.setNodeSequence(rs.getString("node_sequence"));
      metadata.setEdgeSequence(rs.getString("edge_sequence"));
      metadata.setFaceSequence(rs.getString("face_sequence"));
      metadata.setTopoGeometrySequence(rs.getString("tg_sequence"));
      metadata.setDigitsRightOfDecimal(rs.getInt("digits_right_of_decimal"));
      if (tbName != null)
      {
        metadata.setFeatureTable(rs.getString("table_name"));
        metadata.setTopoColumn(rs.getString("column_name"));
        metadata.setTopoLayerId(rs.getInt("tg_layer_id"));
        metadata.setTopoLayerType(rs.getString("tg_layer_type"));
        metadata.setTopoLayerLevel(rs.getInt("tg_layer_level"));
        metadata.setChildLayerId(rs.getInt("child_layer_id"));
        metadata.setFeatureTableOwner(rs.getString("table_owner"));
      }

    } catch (Exception ex) {
      log.severe("Topology load metadata Exception: " + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (topoStmt != null)
        try {
          topoStmt.close();
        } catch (Exception e) {
        }
    }

    return metadata;
  }


  /**
   * Gets the metadata of all layers of a topology from all_sdo_topo_metadata view,
   * ordered by layer level. The topology name is required.
   *
   * @param conn database connection
   * @param topology topology name
   * @return metadata of the topology layers, or null if there are none
   * @throws Exception if a database error occurs.
   */
  public static TopologyMetadata[] getTopologyLayersMetadata(Connection conn, String topology)
    throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (topology == null)
      throw new Exception("Feature Table name is null.");

    PreparedStatement topoStmt = null;
    ResultSet rs = null;

    // include owner information
    String connectionUser = conn.getMetaData().getUserName();
    String topName = topology;
    String topOwner = connectionUser;
    int index  = topName.indexOf(".");
    if (index > -1) {
      topOwner = topName.substring(0, index);
      topName = topName.substring(index + 1, topName.length());
    }

    ArrayList<TopologyMetadata> metadatas = new ArrayList<TopologyMetadata>();
    String topoquery = null;
    topoquery = "select * from all_sdo_topo_metadata"
                + " where topology = ? and owner = ? order by tg_layer_level";
    try {
      topoStmt = conn.prepareStatement(topoquery);
      topoStmt.setString(1, topName.toUpperCase());
      topoStmt.setString(2, topOwner.toUpperCase());
      rs = topoStmt.executeQuery();

      while (rs.next()) {
        TopologyMetadata metadata = new TopologyMetadata();
        metadata.setTopologyOwner(rs.getString("owner"));
        metadata.setTopology(rs.getString("topology"));
        metadata.setTopologyId(rs.getInt("topology_id"));
        metadata.setTolerance(rs.getDouble("tolerance"));
        metadata.setSrid(rs.getLong("srid"));
        metadata.setNodeSequence(rs.getString("node_sequence"));
        metadata.setEdgeSequence(rs.getString("edge_sequence"));
        metadata.setFaceSequence(rs.getString("face_sequence"));
        metadata.setTopoGeometrySequence(rs.getString("tg_sequence"));
        metadata.setDigitsRightOfDecimal(rs.getInt("digits_right_of_decimal"));
        metadata.setFeatureTable(rs.getString("table_name"));
        metadata.setTopoColumn(rs.getString("column_name"));
        metadata.setTopoLayerId(rs.getInt("tg_layer_id"));
        metadata.setTopoLayerType(rs.getString("tg_layer_type"));
        metadata.setTopoLayerLevel(rs.getInt("tg_layer_level"));
        metadata.setChildLayerId(rs.getInt("child_layer_id"));
        metadata.setFeatureTableOwner(rs.getString("table_owner"));
        metadatas.add(metadata);
      }
    } catch (Exception ex) {
      log.severe("Topology load metadata Exception: " + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (topoStmt != null)
        try {
          topoStmt.close();
        } catch (Exception e) {
        }
    }

    if (metadatas.size() == 0)
      return null;

    return (TopologyMetadata[]) metadatas.toArray(new TopologyMetadata[metadatas.size()]);
  }


  /**
   * Gets the names of topologies associated with feature table and topology column.
   *
   * @param conn database connection
   * @param featureTable table name
   * @param topoColumn topology geometry column in table
   * @return names of associated topologies, or null if there are none
   * @throws Exception if a database error occurs.
   */
  public static String[] getFeatureTableTopologyNames(Connection conn, String featureTable,
      String topoColumn) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (featureTable == null)
      throw new Exception("Feature Table name is null.");

    if (topoColumn == null)
      throw new Exception("Topology column name is null.");

    PreparedStatement topoStmt = null;
    ResultSet rs = null;

    // include owner information
    String connectionUser = conn.getMetaData().getUserName();

    String tableOwner = connectionUser;
    String tbName = featureTable;

    int index  = featureTable.indexOf(".");

    if (index > -1) {
      tableOwner = featureTable.substring(0, index);
      tbName = featureTable.substring(index + 1, featureTable.length());
    }

    String topoquery = null;
    ArrayList<String> names = new ArrayList<String>();

    topoquery = "select owner, topology from all_sdo_topo_metadata"
        + " where table_name = ? "
        + " and column_name = ? "
        + " and table_owner = ?";

    try {
      topoStmt = conn.prepareStatement(topoquery);
      topoStmt.setString(1, tbName.toUpperCase());
      topoStmt.setString(2, topoColumn.toUpperCase());
      topoStmt.setString(3, tableOwner.toUpperCase());

      rs = topoStmt.executeQuery();

      while (rs.next()) {
        String owner = rs.getString("owner");
        String topology = rs.getString("topology");

        names.add(owner + "." + topology);
      }
    } catch (Exception ex) {
      log.severe("Topology names load Exception: " + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (topoStmt != null)
        try {
          topoStmt.close();
        } catch (Exception e) {
        }
    }

    if (names.size() == 0)
      return null;

    return (String[]) names.toArray(new String[names.size()]);
  }

  /**
   * Gets the next value of a sequence.
   *
   * @param conn database connection
   * @param sequence name of sequence to query
   * @return next value of sequence
   * @throws Exception if database error occurs.
   */
  public static long getSequenceNextValue(Connection conn, String sequence) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (sequence == null)
      throw new Exception("Sequence name is null.");

    long id = -1;
    String sqlSeqString = "select " + checkSqlName(sequence) + ".nextval from dual";
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      stmt = conn.prepareStatement(sqlSeqString);
      rs = stmt.executeQuery();

      if (!rs.next())
        throw new Exception("unable to query sequence [" + sequence + "].");

      id = rs.getLong(1);
    } catch (Exception ex) {
      log.severe(ex.getMessage());
      throw ex;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      } catch (Exception e) {
      }
    }
    return id;
  }

  /**
   * Gets the current value of a sequence.
   *
   * @param conn database connection
   * @param sequence name of sequence to query
   * @return current value of sequence
   * @throws Exception if database error occurs.
   */
  public static long getSequenceCurrentValue(Connection conn, String sequence) throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (sequence == null)
      throw new Exception("Sequence name is null.");

    long id = -1;
    String sqlSeqString = "select " + checkSqlName(sequence) + ".currval from dual";
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      stmt = conn.prepareStatement(sqlSeqString);
      rs = stmt.executeQuery();

      if (!rs.next())
        throw new Exception("unable to query sequence [" + sequence + "].");

      id = rs.getLong(1);
    } catch (Exception ex) {
      log.severe(ex.getMessage());
      throw ex;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      } catch (Exception e) {
      }
    }
    return id;
  }

  /**
   * Gets the maximum id value for node or link entities in a network.
   *
   * @param conn database connection
   * @param network name of network
   * @param netEntity network entity (node or link)
   * @throws Exception if database error occurs.
   */

  public static long getNetworkEntityMaxIdValue(Connection conn, String network, String netEntity)
      throws Exception {
    if (conn == null)
      throw new Exception("Connection is null.");

    if (network == null)
      throw new Exception("Newtork name is null.");

    if (netEntity == null)
      throw new Exception("Network entity (must be NODE or LINK) is null.");

    if (!netEntity.equalsIgnoreCase("node") && !netEntity.equalsIgnoreCase("link"))
      throw new Exception("Invalid network entity name (must be NODE or LINK).");

    String column = null;
    String table = null;

    if (netEntity.equalsIgnoreCase("node")) {
      column = "max(node_id)";
      table = network + "_node$";
    } else {
      column = "max(link_id)";
      table = network + "_link$";
    }

    String sqlString = " select " + column + " from " + checkSqlName(table);

    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      stmt = conn.prepareStatement(sqlString);
      rs = stmt.executeQuery();

      if (!rs.next())
        return 0;

      return rs.getLong(1);

    } catch (Exception ex) {
      log.severe(sqlString + "\n" + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (Exception e) {
        }
      if (stmt != null)
        try {
          stmt.close();
        } catch (Exception e) {
        }
    }
  }

}
