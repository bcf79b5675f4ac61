package oracle.sdovis.util;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.Sequence;
import oracle.mapviewer.share.TopoChildFeatureDescriptor;
import oracle.mapviewer.share.TopoFeatureDescriptor;
import oracle.mapviewer.share.TopoPrimitiveDescriptor;
import oracle.mapviewer.share.TopologyEdge;
import oracle.mapviewer.share.TopologyFace;
import oracle.mapviewer.share.TopologyMetadata;
import oracle.mapviewer.share.TopologyNode;
import oracle.mapviewer.share.TopologyPrimitives;
import oracle.mapviewer.share.TopologyRelation;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sql.ARRAY;

/**
 * Database helpers for sequences and for topology face, feature, primitive
 * and relation queries.
 */
public class JDBCUtil {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  private static final String SQL_NAME_PART =
    "(?:\\p{L}[\\p{L}\\p{N}_$#]*|\"[^\"\\x00]+\")";
  private static final Pattern SQL_NAME =
    Pattern.compile(SQL_NAME_PART + "(?:\\." + SQL_NAME_PART + ")*");

  /**
   * Accepts one or more dot-separated parts. Each part is either a letter followed by letters,
   * digits, _, $ or #, or a double-quoted run with no quote or NUL inside. For example, OWNER.T1
   * and "My Table" pass, but "a b" and "x;y" throw. Every caller that splices a name into SQL text
   * checks it here first.
   */
  private static String checkSqlName(String name) throws Exception {
    if (!SQL_NAME.matcher(name).matches()) {
      throw new Exception("Invalid SQL name: " + name);
    }
    return name;
  }
  
  public static boolean createSequence(Connection conn, String sequence, long startWith, int cache)
    throws Exception
  {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (sequence == null) {
      throw new Exception("Sequence name is null.");
    }
    checkSqlName(sequence);
    String sqlSeqString = null;
    // Oracle accepts a CACHE value only from 2 upward. Smaller values leave the clause out, so the
    // database default applies.
    if (cache < 2) {
      sqlSeqString = "create sequence " + sequence + " start with " + startWith;
    } else
      sqlSeqString = "create sequence " + sequence + " start with " + startWith + " cache " + cache;
    PreparedStatement stmt = null;ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(sqlSeqString);
      stmt.execute();
    } catch (Exception ex) {
      // The failing statement is logged with the error, and the exception is then rethrown
      // unchanged.
      log.severe(sqlSeqString + "\n" + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e) {}
    }
    return true;
  }
  public static boolean sequenceExists(Connection conn, String sequenceName)
    throws Exception
  {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (sequenceName == null) {
      throw new Exception("Sequence name is null.");
    }
    String sqlSeqString = 
      "select sequence_name from user_sequences where sequence_name = ?";
    PreparedStatement stmt = null;ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(sqlSeqString);
      // Unquoted names are stored in upper case in user_sequences, so the lookup uses the
      // upper-cased name.
      stmt.setString(1, sequenceName.toUpperCase());
      rs = stmt.executeQuery();
      if (!rs.next()) return false;
      return true;
    } catch (Exception ex) {
      log.severe(sqlSeqString + "\n" + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e) {}
    }
  
  }
  public static Sequence[] getSequences(Connection conn)
    throws Exception
  {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    String sqlSeqString = 
      "select * from user_sequences order by sequence_name";
    PreparedStatement stmt = null;ResultSet rs = null;
    ArrayList<Sequence> sequences = new ArrayList();
    try
    {
      stmt = conn.prepareStatement(sqlSeqString);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        Sequence seq = new oracle.mapviewer.share.Sequence();
        seq.setName(rs.getString("sequence_name"));
        // Bounds are read as double because a sequence limit can exceed the range of long.
        seq.setMinValue(rs.getDouble("min_value"));
        seq.setMaxValue(rs.getDouble("max_value"));
        seq.setIncrementBy(rs.getInt("increment_by"));
        sequences.add(seq);
      }
    }
    catch (Exception ex) {
      log.severe(sqlSeqString + "\n" + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e) {}
    }
  
    // Returns null, not an empty array, when the schema has no sequences.
    if (sequences.size() == 0) return null;
    return (Sequence[])sequences.toArray(new Sequence[sequences.size()]);
  }
  public static Hashtable getTopoUniverseFaceInfo(Connection conn, String topology) throws Exception {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Feature Table name is null.");
    }
    checkSqlName(topology);
    PreparedStatement topoStmt = null;
    ResultSet rs = null;
    String connectionUser = conn.getMetaData().getUserName();
    String topName = topology;
    String topOwner = connectionUser;
    int index = topName.indexOf(".");
    if (index > -1) {
      topOwner = topName.substring(0, index);
      topName = topName.substring(index + 1, topName.length());
    }

    String topoquery = "select * from " + topName + "_FACE$" + " where face_id = ?";
    try
    {
      topoStmt = conn.prepareStatement(topoquery);
      // Face id -1 is the universe face. Returns null when the face table has no such row.
      topoStmt.setInt(1, -1);
      rs = topoStmt.executeQuery();
      if (!rs.next())
        return null;
  
      Hashtable output = new Hashtable();
      int id = rs.getInt("FACE_ID");
      output.put("FACE_ID", new Integer(id));
      // getLong gives 0 for SQL NULL, so the raw object is checked first. The key is left out when
      // the column is NULL.
      if (rs.getObject("BOUNDARY_EDGE_ID") != null) {
            long bedge = rs.getLong("BOUNDARY_EDGE_ID");
            output.put("BOUNDARY_EDGE_ID", new Long(bedge));
      }
      ARRAY iedgelist = (ARRAY)rs.getObject("ISLAND_EDGE_ID_LIST");
        if (iedgelist != null) {
        long[] array = iedgelist.getLongArray();
        // A list key is present only when the array is non-null and has at least one element.
        if ((array != null) && (array.length > 0)) {
            Vector values = new Vector();
            for (int i = 0; i < array.length; i++) {
             values.add(Long.valueOf(array[i]));
            }
            output.put("ISLAND_EDGE_ID_LIST", values);
        }
      }
      ARRAY inodelist = (ARRAY)rs.getObject("ISLAND_NODE_ID_LIST");
      if (inodelist != null) {
        long[] array = inodelist.getLongArray();
        if ((array != null) && (array.length > 0)) {
            Vector values = new Vector();
            for (int i = 0; i < array.length; i++) {
            values.add(Long.valueOf(array[i]));
            }
            output.put("ISLAND_NODE_ID_LIST", values);
        }
      }
      return output;
    } catch (Exception ex) {
      log.severe("Topology universe face information Exception: " + ex.getMessage());
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (topoStmt != null) try { topoStmt.close(); } catch (Exception e) {}
    }
  
  }
  /**
   * Appends one descriptor per feature to features, and the feature table's simple-typed columns
   * to attributes. Both vectors are filled as a side effect; the returned metadata carries the
   * layer id and level.
   */
  public static TopologyMetadata getTopoFeatureDescriptors(Connection conn, String topology, String featureTable, String topoColumn, Rectangle2D window, Vector<TopoFeatureDescriptor> features, Vector<Field> attributes)
    throws Exception
  {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Feature Table name is null.");
    }
    if (featureTable == null) {
      throw new Exception("Feature Table name is null.");
    }
    if (topoColumn == null) {
      throw new Exception("Topology column name is null.");
    }
    if (features == null) {
      throw new Exception("Features vector is null.");
    }
    checkSqlName(topology);
    checkSqlName(featureTable);
    checkSqlName(topoColumn);
  
    TopologyMetadata metadata = getTopologyMetadata(conn, topology, featureTable, topoColumn);
  
    if (metadata == null) {
      throw new Exception("Unable to load metadata for topology [" + topology + 
        "], feature table [" + featureTable + "], topo column [" + 
        topoColumn + "].");
    }
  
    int layerLevel = metadata.getTopoLayerLevel();
    int layerId = metadata.getTopoLayerId();
  
    PreparedStatement topoStmt = null;
    ResultSet rs = null;
    String topoquery = null;
  
    String filter = "";
    if (window != null) {
      // SDO_FILTER is the index-based primary filter, so it matches on bounding boxes rather than
      // exact geometry. Type 2003 with element info (1,1003,3) is a 2-D rectangle given by its
      // lower-left and upper-right corners.
      filter = "SDO_FILTER(a." + topoColumn + 
        ", MDSYS.SDO_GEOMETRY(2003, ";
  
      // An SRID of 0 is written as SQL NULL in the geometry constructor.
      if (metadata.getSrid() == 0L)
        filter = filter + "NULL";
      else {
        filter = filter + "" + metadata.getSrid();
      }
      double xl = window.getMinX();
      double xh = window.getMaxX();
      double yl = window.getMinY();
      double yh = window.getMaxY();
      // For a window from (0,0) to (10,5), this produces SDO_ORDINATE_ARRAY(0.0,0.0,10.0,5.0).
      filter = filter + 
        ", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(" + 
        xl + "," + yl + "," + xh + "," + yh + ")) ) = 'TRUE'";
    }
  
    topoquery = 
      "select a." + topoColumn + ".tg_id, b.topo_id,b.topo_type, a.*  " + 
      "from " + featureTable + " a, " + topology + "_RELATION$" + 
      " b " + "where a." + topoColumn + ".tg_layer_id=b.tg_layer_id " + 
      "and a." + topoColumn + ".tg_id=b.tg_id";
  
    if (window != null) {
      topoquery = topoquery + " and " + filter;
    }
  
    topoquery = topoquery + " order by a." + topoColumn + ".tg_id";
  
    topoquery = EsapiUtil.canonicalize(topoquery, true);
  
    log.finest("Topology query: " + topoquery);
    try
    {
      topoStmt = conn.prepareStatement(topoquery);
      rs = topoStmt.executeQuery();
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      // Columns 1 to 3 are tg_id, topo_id and topo_type from the select list, so the feature
      // table's own columns (a.*) start at index 4.
      for (int i = 4; i <= colCnt; i++) {
        String colname = rsmeta.getColumnName(i);
        int coltype = rsmeta.getColumnType(i);
        if (!(isComplexAttribute(coltype, null))) {
          Field field = getFieldFromOracleType(coltype);
          if (field != null) {
            field.setName(colname);
            attributes.add(field);
          }
        }
      }
      long currentId = -1L;
      TopoFeatureDescriptor featDescriptor = null;
  
      // The query orders rows by tg_id, so all rows for one feature are adjacent. A descriptor is
      // opened only when the id changes, and its attributes are read from that first row only.
      while (rs.next()) {
        int featId = rs.getInt(1);
        if (currentId != featId) {
          featDescriptor = new TopoFeatureDescriptor();
          featDescriptor.setFeatureId(featId);
          featDescriptor.setLayerId(layerId);
          features.add(featDescriptor);
          currentId = featId;
          for (int i = 4; i <= colCnt; i++) {
            int coltype = rsmeta.getColumnType(i);
            if (!(isComplexAttribute(coltype, null))) {
              Field f = getFieldFromResultSet(rs, i);
              if (f != null) {
                f.setName(rsmeta.getColumnName(i));
                featDescriptor.addAttribute(f);
              }
            }
          }
        }
        int topoId = rs.getInt(2);
        int topoType = rs.getInt(3);
  
        // Above layer level 0, each relation row points to a child feature in a lower layer. At
        // level 0 it points directly to a primitive.
        if (layerLevel > 0) {
          TopoChildFeatureDescriptor childFeature = new TopoChildFeatureDescriptor(topoId, topoType);
          featDescriptor.addChildFeature(childFeature);
        }
        else {
          TopoPrimitiveDescriptor primitive = new TopoPrimitiveDescriptor(topoId, topoType);
          featDescriptor.addPrimitive(primitive);
        }
  
      }
  
      return metadata;
    } catch (Exception ex) {
      log.finest("Query: " + topoquery);
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (topoStmt != null) try { topoStmt.close(); } catch (Exception e) {}
    }
  
  }
  
  public static String[] getTopologyFeatureTables(Connection conn, String topology)
    throws Exception
  {
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Feature Table name is null.");
    }
    String topoquery = null;
    PreparedStatement topoStmt = null;
    ResultSet rs = null;
    ArrayList featureTables = new ArrayList();
    topoquery = 
      "select table_schema, table_name from " + 
      "user_sdo_topo_metadata where topology = ?";
  
    try {
      topoStmt = conn.prepareStatement(topoquery);
      // The topology is matched in upper case and bound as a parameter, so this method does not
      // need the name check.
      topoStmt.setString(1, topology.toUpperCase());
      rs = topoStmt.executeQuery();
  
      while (rs.next()) {
        String tableSchema = rs.getString(1);
        String tableName = rs.getString(2);
        // Each entry is returned as schema.table.
        featureTables.add(tableSchema + "." + tableName);
      }
    } catch (Exception ex) {
      log.finest("Query: " + topoquery);
      throw ex;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (topoStmt != null) try { topoStmt.close(); } catch (Exception e) {  }
    }
  
    // Returns null when the topology has no registered feature tables.
    if (featureTables.size() == 0) return null;
    return (String[])featureTables.toArray(new String[featureTables.size()]);
  }
  public static TopologyPrimitives getTopologyPrimitives(Connection conn, String topology, Rectangle2D mbr)
    throws Exception
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Topology name is null.");
    }
    checkSqlName(topology);
    // Faces are read first. Their combined MBR, when any face has one, replaces mbr as the area
    // for the edge query. The edge MBRs then extend it further for the node query, so the edges
    // and nodes of the found faces are also picked up.
    TopologyPrimitives primitives = new TopologyPrimitives();
    Rectangle2D totalMBR = null;
  
    String query = null;
    TopologyMetadata metadata = getTopologyMetadata(conn, topology, null, null);
    if (metadata == null) {
      throw new Exception("Unable to load metadata for topology [" + topology + "]");
    }
    int topoSRID = (int)metadata.getSrid();
    try
    {
      query = 
        "select * from " + topology + "_FACE$" + 
        getFilterExpression(mbr, topoSRID, "mbr_geometry");
      query = EsapiUtil.canonicalize(query, true);
      stmt = conn.prepareStatement(query);
      rs = stmt.executeQuery();
      while (rs.next()) {
        TopologyFace face = loadTopoFaceFromRS(rs);
        if (face != null) {
          primitives.addFace(face);
          Rectangle2D faceMBR = face.getMBR();
          if (faceMBR != null) {
            if (totalMBR == null) totalMBR = new Rectangle2D.Double();
            totalMBR.add(faceMBR);
          }
        }
      }
      // These are closed here because stmt and rs are reassigned for the next query, and the
      // finally block only closes the last pair.
      rs.close();stmt.close();
  
      if (totalMBR != null)
        query = "select * from " + topology + "_EDGE$" + 
          getFilterExpression(totalMBR, topoSRID, "geometry");
      else
        query = "select * from " + topology + "_EDGE$" + 
          getFilterExpression(mbr, topoSRID, "geometry");
      query = EsapiUtil.canonicalize(query, true);
      stmt = conn.prepareStatement(query);
      rs = stmt.executeQuery();
      while (rs.next()) {
        TopologyEdge edge = loadTopoEdgeFromRS(rs);
        if (edge != null) {
          primitives.addEdge(edge);
          Rectangle2D edgeMBR = edge.getMBR();
          if (edgeMBR != null) {
            if (totalMBR == null) totalMBR = new Rectangle2D.Double();
            totalMBR.add(edgeMBR);
          }
        }
      }
      rs.close();stmt.close();
  
      if (totalMBR != null)
        query = "select * from " + topology + "_NODE$" + 
          getFilterExpression(totalMBR, topoSRID, "geometry");
      else
        query = "select * from " + topology + "_NODE$" + 
          getFilterExpression(mbr, topoSRID, "geometry");
      query = EsapiUtil.canonicalize(query, true);
      stmt = conn.prepareStatement(query);
      rs = stmt.executeQuery();
      while (rs.next()) {
        TopologyNode node = loadTopoNodeFromRS(rs);
        if (node != null)
          primitives.addNode(node);
      }
    }
    catch (Exception e) {
      log.severe(query + "\n" + e.getMessage());
      throw e;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e)  {
      }
    }
  
    // Returns null, not an empty object, when no face, edge or node was found.
    if (primitives.getNumberOfPrimitives() > 0) return primitives;
    return null;
  }
  public static TopologyPrimitives getTopologyPrimitives(Connection conn, String topology, int[] faceIds, int[] edgeIds, int[] nodeIds)
    throws Exception
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Topology name is null.");
    }
  
    // At least one of the three id arrays must be non-empty. Each non-empty array adds its own
    // IN-list query.
    if (((faceIds == null) || (faceIds.length == 0)) && 
      ((edgeIds == null) || (edgeIds.length == 0)) && 
      ((nodeIds == null) || (nodeIds.length == 0)))
      throw new Exception("At least one primitive must be defined.");
    checkSqlName(topology);
    String query = null;
    TopologyPrimitives primitives = new TopologyPrimitives();
    try
    {
      if ((faceIds != null) && (faceIds.length > 0)) {
        String inclause = " where face_id in (";
        for (int i = 0; i < faceIds.length; i++) {
          if (i > 0) inclause = inclause + ",";
          inclause = inclause + "'" + faceIds[i] + "'";
        }
        inclause = inclause + ")";
  
        query = "select * from " + topology + "_FACE$" + inclause;
        query = EsapiUtil.canonicalize(query, true);
        stmt = conn.prepareStatement(query);
        rs = stmt.executeQuery();
        while (rs.next()) {
          TopologyFace face = loadTopoFaceFromRS(rs);
          if (face != null) {
            primitives.addFace(face);
          }
        }
        rs.close();stmt.close();
      }
  
      if ((edgeIds != null) && (edgeIds.length > 0)) {
        String inclause = " where edge_id in (";
        for (int i = 0; i < edgeIds.length; i++) {
          if (i > 0) inclause = inclause + ",";
          inclause = inclause + "'" + edgeIds[i] + "'";
        }
        inclause = inclause + ")";
  
        query = "select * from " + topology + "_EDGE$" + inclause;
        query = EsapiUtil.canonicalize(query, true);
        stmt = conn.prepareStatement(query);
        rs = stmt.executeQuery();
        while (rs.next()) {
          TopologyEdge edge = loadTopoEdgeFromRS(rs);
          if (edge != null) {
            primitives.addEdge(edge);
          }
        }
  
        rs.close();stmt.close();
      }
  
      if ((nodeIds != null) && (nodeIds.length > 0)) {
        String inclause = " where node_id in (";
        for (int i = 0; i < nodeIds.length; i++) {
          if (i > 0) inclause = inclause + ",";
          inclause = inclause + "'" + nodeIds[i] + "'";
        }
        inclause = inclause + ")";
  
        query = "select * from " + topology + "_NODE$" + inclause;
        query = EsapiUtil.canonicalize(query, true);
        stmt = conn.prepareStatement(query);
        rs = stmt.executeQuery();
        while (rs.next()) {
          TopologyNode node = loadTopoNodeFromRS(rs);
          if (node != null)
            primitives.addNode(node);
        }
      }
    }
    catch (Exception e) {
      log.severe(query + "\n" + e.getMessage());
      throw e;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e)  {
      }
    }
  
    if (primitives.getNumberOfPrimitives() > 0) return primitives;
    return null;
  }
  public static TopologyRelation[] getRelationsForTopoPrimitive(Connection conn, String topology, int primitiveId, int primitiveType)
    throws Exception
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    if (conn == null) {
      throw new Exception("Connection is null.");
    }
    if (topology == null) {
      throw new Exception("Topology name is null.");
    }
    // Only primitive types 1, 2 and 3 are accepted. Each one selects a different query below.
    if ((primitiveType < 1) || (primitiveType > 3)) {
      throw new Exception("Invalid topology primitive type (must be 1,2, or 3)");
    }
    checkSqlName(topology);
  
    String sqlSelectLayer = " select * from " + topology;
  
    String query = null;
    ArrayList relations = new ArrayList();
    try {
      if (primitiveType == 1) {
        query = sqlSelectLayer + "_relationL where topo_type=1 and topo_id=?";
        stmt = conn.prepareStatement(query);
        stmt.setInt(1, primitiveId);
      } else if (primitiveType == 2) {
        query = sqlSelectLayer + "_relationL " + 
          "where topo_type=2 and " + 
          "(topo_id=? or topo_id=?) " + 
          "order by tg_layer_id, tg_id";
        stmt = conn.prepareStatement(query);
        stmt.setInt(1, primitiveId);
        // For type 2, the id is also matched with its sign flipped, so rows that store it as
        // negative are returned as well.
        stmt.setInt(2, -primitiveId);
      } else {
        query = sqlSelectLayer + "_relationL " + 
          "where topo_type=3 and topo_id=? " + 
          "order by tg_layer_id, tg_id";
        stmt = conn.prepareStatement(query);
        stmt.setInt(1, primitiveId);
      }
      rs = stmt.executeQuery();
      while (rs.next()) {
        TopologyRelation relation = 
          new TopologyRelation(rs.getInt("tg_layer_id"), 
          rs.getInt("tg_id"), rs.getInt("topo_id"), rs.getInt("topo_type"));
        relations.add(relation);
      }
    }
    catch (Exception e) {
      log.severe(query + "\n" + e.getMessage());
      throw e;
    } finally {
      if (rs != null) try { rs.close(); } catch (Exception e) {}
      if (stmt != null) try { stmt.close(); } catch (Exception e)  {
      }
    }
  
    // Returns null, not an empty array, when no relation matches.
    if (relations.size() == 0) return null;
    return (TopologyRelation[])relations.toArray(new TopologyRelation[relations.size()]);
  }
  
}
