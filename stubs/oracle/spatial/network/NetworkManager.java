// Stand-in for the spatial network library's manager: reads a network from its tables and runs shortest-path and within-cost analyses.
package oracle.spatial.network;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

public class NetworkManager {
  private NetworkManager() {
  }

  /** Reads the network named in the network metadata; with a window, only the nodes inside it and the links between them. */
  public static Network readNetwork(Connection conn, String networkName, MBR mbr, boolean forUpdate) throws SQLException {
    // This stub ignores forUpdate; in the library the flag asks for a network that can be edited
    // and written back.
    String nodeTable, nodeGeom, linkTable, linkGeom, direction, costColumn;
    try (PreparedStatement ps = conn.prepareStatement("SELECT NODE_TABLE_NAME, NODE_GEOM_COLUMN, LINK_TABLE_NAME,"
        + " LINK_GEOM_COLUMN, LINK_DIRECTION, LINK_COST_COLUMN FROM USER_SDO_NETWORK_METADATA WHERE NETWORK = ?")) {
      ps.setString(1, networkName.toUpperCase());
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next())
          throw new SQLException("Network " + networkName + " does not exist");
        nodeTable = rs.getString(1);
        nodeGeom = rs.getString(2);
        linkTable = rs.getString(3);
        linkGeom = rs.getString(4);
        direction = rs.getString(5);
        costColumn = rs.getString(6);
      }
    }
    Network net = new Network(networkName, direction == null || !direction.trim().equalsIgnoreCase("UNDIRECTED"));
    try (Statement st = conn.createStatement();
        ResultSet rs = st.executeQuery("SELECT NODE_ID" + (nodeGeom == null ? "" : ", " + nodeGeom) + " FROM " + nodeTable)) {
      while (rs.next()) {
        double[] p = null;
        if (nodeGeom != null) {
          JGeometry g = load(rs.getObject(2));
          if (g != null)
            p = g.isPoint() ? g.getPoint() : g.getOrdinatesArray();
        }
        if (mbr != null && p != null && !mbr.contains(p))
          continue;
        net.nodes.put(rs.getInt(1), p);
      }
    }
    String sql = "SELECT LINK_ID, START_NODE_ID, END_NODE_ID" + (costColumn == null ? ", NULL" : ", " + costColumn)
        + (linkGeom == null ? ", NULL" : ", " + linkGeom) + " FROM " + linkTable;
    try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
      while (rs.next()) {
        int s = rs.getInt(2), e = rs.getInt(3);
        if (!net.nodes.containsKey(s) || !net.nodes.containsKey(e))
          continue;
        JGeometry g = load(rs.getObject(5));
        double cost = rs.getDouble(4);
        if (rs.wasNull())
          cost = length(g, net.nodes.get(s), net.nodes.get(e));
        net.addLink(new Link(rs.getInt(1), s, e, cost, g));
      }
    }
    return net;
  }

  private static JGeometry load(Object o) throws SQLException {
    return o instanceof STRUCT ? JGeometry.load((STRUCT) o) : null;
  }

  private static double length(JGeometry g, double[] a, double[] b) {
    if (g != null && g.getOrdinatesArray() != null) {
      double[] o = g.getOrdinatesArray();
      int dim = g.getDimensions();
      double len = 0;
      for (int i = dim; i + 1 < o.length; i += dim)
        len += Math.hypot(o[i] - o[i - dim], o[i + 1] - o[i - dim + 1]);
      return len;
    }
    if (a != null && b != null)
      return Math.hypot(a[0] - b[0], a[1] - b[1]);
    return 1;
  }

  public static Path shortestPathDijkstra(Network net, int startNode, int endNode) {
    return search(net, startNode, endNode, 0);
  }

  /** A* with the straight-line distance scaled by the lowest cost per unit of length, so that it never overestimates. */
  public static Path shortestPathAStar(Network net, int startNode, int endNode) {
    double scale = Double.POSITIVE_INFINITY;
    for (Link l : net.links.values()) {
      double[] a = net.nodes.get(l.startNode), b = net.nodes.get(l.endNode);
      if (a == null || b == null) {
        scale = 0;
        break;
      }
      double d = Math.hypot(a[0] - b[0], a[1] - b[1]);
      if (d > 0)
        scale = Math.min(scale, l.cost / d);
    }
    if (Double.isInfinite(scale) || net.nodes.get(endNode) == null)
      scale = 0;
    return search(net, startNode, endNode, scale);
  }

  /** The cheapest paths from the start node to every node reachable within the cost. */
  public static Path[] withinCost(Network net, int startNode, double cost) {
    Map<Integer, Link> via = new HashMap<>();
    Map<Integer, Double> dist = dijkstra(net, startNode, -1, cost, 0, via);
    List<Path> paths = new ArrayList<>();
    for (Map.Entry<Integer, Double> e : dist.entrySet())
      if (e.getKey() != startNode)
        paths.add(path(net, startNode, e.getKey(), via));
    return paths.toArray(new Path[0]);
  }

  private static Path search(Network net, int startNode, int endNode, double scale) {
    if (!net.nodes.containsKey(startNode) || !net.nodes.containsKey(endNode))
      return null;
    Map<Integer, Link> via = new HashMap<>();
    Map<Integer, Double> dist = dijkstra(net, startNode, endNode, Double.POSITIVE_INFINITY, scale, via);
    Double d = dist.get(endNode);
    return d == null ? null : path(net, startNode, endNode, via);
  }

  /** Settled costs from the start; stops at the target (if any) or past maxCost; via records the link each node was reached by. */
  private static Map<Integer, Double> dijkstra(Network net, int start, int target, double maxCost, double scale,
      Map<Integer, Link> via) {
    Map<Integer, Double> best = new HashMap<>();
    Map<Integer, Double> settled = new HashMap<>();
    double[] goal = target >= 0 ? net.nodes.get(target) : null;
    PriorityQueue<double[]> queue = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
    best.put(start, 0.0);
    queue.add(new double[] { heuristic(net, start, goal, scale), start, 0 });
    while (!queue.isEmpty()) {
      double[] q = queue.poll();
      int node = (int) q[1];
      double g = q[2];
      if (settled.containsKey(node) || g > best.getOrDefault(node, Double.POSITIVE_INFINITY))
        continue;
      settled.put(node, g);
      if (node == target)
        break;
      for (Link l : net.outgoing.getOrDefault(node, List.of())) {
        int next = l.startNode == node ? l.endNode : l.startNode;
        double ng = g + l.cost;
        if (ng > maxCost || settled.containsKey(next) || ng >= best.getOrDefault(next, Double.POSITIVE_INFINITY))
          continue;
        best.put(next, ng);
        via.put(next, l);
        queue.add(new double[] { ng + heuristic(net, next, goal, scale), next, ng });
      }
    }
    return settled;
  }

  private static double heuristic(Network net, int node, double[] goal, double scale) {
    double[] p = net.nodes.get(node);
    if (scale == 0 || goal == null || p == null)
      return 0;
    return scale * Math.hypot(p[0] - goal[0], p[1] - goal[1]);
  }

  private static Path path(Network net, int start, int end, Map<Integer, Link> via) {
    LinkedList<Link> links = new LinkedList<>();
    for (int at = end; at != start;) {
      Link l = via.get(at);
      links.addFirst(l);
      at = l.startNode == at ? l.endNode : l.startNode;
    }
    return new Path(net, start, links.toArray(new Link[0]));
  }
}
