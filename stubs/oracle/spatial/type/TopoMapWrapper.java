// Stand-in for the spatial library's topology map editor: keeps the open topology map on one connection and writes edge changes to the topology's edge table; building new primitives for a feature is the database's topology engine and is not offered.
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.math.BigDecimal;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

public class TopoMapWrapper {
  private static Connection connection;
  /** The open topology map: its name and the topology it edits. */
  private static String mapName;
  private static String topology;

  private TopoMapWrapper() {
  }

  /** Opens the connection the topology map calls use. */
  public static Connection getConnection(String url, String user, String password) throws SQLException {
    try {
      Class.forName("oracle.jdbc.driver.OracleDriver");
    } catch (ClassNotFoundException e) {
      // the driver may be registered otherwise
    }
    connection = DriverManager.getConnection(url, user, password);
    connection.setAutoCommit(false);
    return connection;
  }

  public static void createTopoMap(String topologyName, String topoMap) throws SQLException {
    if (connection == null)
      throw new SQLException("No connection for topology map " + topoMap);
    topology = topologyName.toUpperCase();
    mapName = topoMap;
  }

  /** Loads the whole topology into the map. */
  public static void loadTopoMap(String topoMap, String allowUpdates) throws SQLException {
    checkMap(topoMap);
  }

  /** Loads the part of the topology inside the window into the map. */
  public static void loadTopoMap(String topoMap, NUMBER xmin, NUMBER ymin, NUMBER xmax, NUMBER ymax,
      String allowUpdates) throws SQLException {
    // The window and allowUpdates are ignored in this stub; only the map name is checked, so
    // nothing is loaded.
    checkMap(topoMap);
  }

  private static void checkMap(String topoMap) throws SQLException {
    if (mapName == null || !mapName.equalsIgnoreCase(topoMap))
      throw new SQLException("Topology map " + topoMap + " does not exist");
  }

  /**
   * Replaces an edge's coordinates. The new line must start and end at the edge's nodes (where
   * the edge's current line does); no isolated nodes or edges are moved.
   */
  public static void changeEdgeCoords(String topoMap, NUMBER edgeId, SdoGeometry geom,
      SdoNumberArray[] movedIsoNodes, SdoNumberArray[] movedIsoEdges, String allowIsoMoves)
      throws SQLException, InvalidTopoOperationException {
    // Here topoMap and allowIsoMoves are not checked or used, and the new line is written straight
    // into the edge table.
    if (topology == null)
      throw new SQLException("No topology map is open");
    STRUCT st = (STRUCT) geom.toDatum(connection);
    JGeometry g = JGeometry.load(st);
    JGeometry old = null;
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT GEOMETRY FROM " + topology + "_EDGE$ WHERE EDGE_ID = ?")) {
      ps.setBigDecimal(1, edgeId.bigDecimalValue());
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next())
          throw new InvalidTopoOperationException("Edge " + edgeId + " does not exist");
        Object o = rs.getObject(1);
        if (o instanceof STRUCT)
          old = JGeometry.load((STRUCT) o);
      }
    }
    if (g == null || g.getType() != JGeometry.GTYPE_CURVE)
      throw new InvalidTopoOperationException("Edge " + edgeId + " needs a line geometry");
    if (old != null && !sameEnds(old, g))
      throw new InvalidTopoOperationException("New coordinates of edge " + edgeId + " do not end at its nodes");
    try (PreparedStatement ps = connection.prepareStatement(
        "UPDATE " + topology + "_EDGE$ SET GEOMETRY = ? WHERE EDGE_ID = ?")) {
      ps.setObject(1, st);
      ps.setBigDecimal(2, edgeId.bigDecimalValue());
      ps.executeUpdate();
    }
    // The moved-node and moved-edge outputs are always empty arrays in this stub.
    if (movedIsoNodes != null && movedIsoNodes.length > 0)
      movedIsoNodes[0] = new SdoNumberArray(new BigDecimal[0]);
    if (movedIsoEdges != null && movedIsoEdges.length > 0)
      movedIsoEdges[0] = new SdoNumberArray(new BigDecimal[0]);
  }

  private static boolean sameEnds(JGeometry a, JGeometry b) {
    double[] p = a.getOrdinatesArray(), q = b.getOrdinatesArray();
    int da = a.getDimensions(), db = b.getDimensions();
    return p[0] == q[0] && p[1] == q[1] && p[p.length - da] == q[q.length - db]
        && p[p.length - da + 1] == q[q.length - db + 1];
  }

  /** Making a feature from a geometry builds topology primitives: the database's topology engine, not offered here. */
  public static SdoTopoGeometry createFeature(String topologyName, String table, String column, SdoGeometry geom)
      throws SQLException {
    throw new SQLException("Creating topology features from geometries needs the database's topology engine,"
        + " which the database stand-in does not offer");
  }

  /** Making a feature from child features selected by a where clause: the database's topology engine, not offered here. */
  public static SdoTopoGeometry createFeature(String topologyName, String table, String column, String whereClause)
      throws SQLException {
    throw new SQLException("Creating topology features needs the database's topology engine,"
        + " which the database stand-in does not offer");
  }

  public static void commitTopoMap() throws SQLException {
    if (connection == null)
      throw new SQLException("No topology map is open");
    connection.commit();
  }

  public static void rollbackTopoMap() throws SQLException {
    if (connection == null)
      throw new SQLException("No topology map is open");
    connection.rollback();
  }

  public static void dropTopoMap(String topoMap) throws SQLException {
    checkMap(topoMap);
    mapName = null;
    topology = null;
  }
}
