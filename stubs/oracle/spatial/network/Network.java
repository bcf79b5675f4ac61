// Stand-in for the spatial network library's in-memory network: nodes (with their points) and links read from the network's tables.
package oracle.spatial.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Network {
  final String name;
  final boolean directed;
  /** Node id to its point (null when the node has no geometry). */
  final Map<Integer, double[]> nodes = new HashMap<>();
  final Map<Integer, Link> links = new HashMap<>();
  /** Node id to the links that can be taken out of it. */
  final Map<Integer, List<Link>> outgoing = new HashMap<>();

  Network(String name, boolean directed) {
    this.name = name;
    this.directed = directed;
  }

  void addLink(Link l) {
    links.put(l.id, l);
    outgoing.computeIfAbsent(l.startNode, k -> new ArrayList<>()).add(l);
    if (!directed)
      outgoing.computeIfAbsent(l.endNode, k -> new ArrayList<>()).add(l);
  }

  public int getNoOfNodes() {
    return nodes.size();
  }

  public int getNoOfLinks() {
    return links.size();
  }
}
