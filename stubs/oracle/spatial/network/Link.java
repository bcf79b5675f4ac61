// Stand-in for the spatial network library's link: an edge between two nodes with a cost and a geometry.
package oracle.spatial.network;

import oracle.spatial.geometry.JGeometry;

public class Link {
  final int id;
  final int startNode;
  final int endNode;
  final double cost;
  final JGeometry geometry;

  Link(int id, int startNode, int endNode, double cost, JGeometry geometry) {
    this.id = id;
    this.startNode = startNode;
    this.endNode = endNode;
    this.cost = cost;
    this.geometry = geometry;
  }

  public int getID() {
    return id;
  }
}
