// Stand-in for the spatial network library's path: the links taken from a start node, and the line they draw.
package oracle.spatial.network;

import java.util.ArrayList;
import java.util.List;

import oracle.spatial.geometry.JGeometry;

public class Path {
  private final Network network;
  private final int startNode;
  private final Link[] links;
  private JGeometry geometry;

  Path(Network network, int startNode, Link[] links) {
    this.network = network;
    this.startNode = startNode;
    this.links = links;
  }

  public Link[] getLinkArray() {
    return links;
  }

  /** Builds the path's line from its links' geometries (or node points), in travel order; vertices within tolerance of the last one are dropped. */
  public void computeGeometry(double tolerance) {
    List<Double> ords = new ArrayList<>();
    int at = startNode;
    int srid = 0;
    for (Link l : links) {
      boolean forward = l.startNode == at;
      double[] pts = linkPoints(l);
      if (l.geometry != null)
        srid = l.geometry.getSRID();
      int n = pts.length / 2;
      for (int k = 0; k < n; k++) {
        int i = forward ? k : n - 1 - k;
        double x = pts[2 * i], y = pts[2 * i + 1];
        int size = ords.size();
        if (size >= 2 && Math.abs(ords.get(size - 2) - x) <= tolerance && Math.abs(ords.get(size - 1) - y) <= tolerance)
          continue;
        ords.add(x);
        ords.add(y);
      }
      at = forward ? l.endNode : l.startNode;
    }
    double[] o = new double[ords.size()];
    for (int k = 0; k < o.length; k++)
      o[k] = ords.get(k);
    geometry = o.length < 4 ? null : JGeometry.createLinearLineString(o, 2, srid);
  }

  private double[] linkPoints(Link l) {
    if (l.geometry != null && l.geometry.getOrdinatesArray() != null) {
      double[] src = l.geometry.getOrdinatesArray();
      int dim = l.geometry.getDimensions();
      double[] r = new double[src.length / dim * 2];
      for (int i = 0, j = 0; j + 1 < r.length; i += dim, j += 2) {
        r[j] = src[i];
        r[j + 1] = src[i + 1];
      }
      return r;
    }
    double[] a = network.nodes.get(l.startNode), b = network.nodes.get(l.endNode);
    if (a == null || b == null)
      return new double[0];
    return new double[] { a[0], a[1], b[0], b[1] };
  }

  public JGeometry getGeometry() {
    return geometry;
  }
}
