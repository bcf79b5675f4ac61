/*
 * Gathers nodes, edges and faces in three lists that only grow, keeping insertion order and
 * duplicates.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes, edges and faces of a topology loaded for a window or by id.
 */
public class TopologyPrimitives implements Serializable
{
  private final List<TopologyNode> nodes = new ArrayList<TopologyNode>();
  private final List<TopologyEdge> edges = new ArrayList<TopologyEdge>();
  private final List<TopologyFace> faces = new ArrayList<TopologyFace>();

  public TopologyPrimitives()
  {
  }

  public void addNode(TopologyNode node)
  {
    nodes.add(node);
  }

  public void addEdge(TopologyEdge edge)
  {
    edges.add(edge);
  }

  public void addFace(TopologyFace face)
  {
    faces.add(face);
  }

  /**
   * Counts all three kinds together: 3 nodes, 2 edges and 1 face give 6, and a duplicate added
   * twice counts twice.
   */
  public int getNumberOfPrimitives()
  {
    return nodes.size() + edges.size() + faces.size();
  }
}
