/*
 * Holds a node's id, the id of an edge that starts at it, the id of the face that contains it, and
 * its point geometry. All but the id are set after construction, and this class reads none of them
 * back.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

import oracle.spatial.geometry.JGeometry;

/**
 * A node of a topology: an edge starting at it, the face containing it and its
 * point geometry.
 */
public class TopologyNode implements Serializable
{
  private int nodeId;
  private int startEdge;
  private int containFace;
  private JGeometry geometry;

  public TopologyNode(int nodeId)
  {
    this.nodeId = nodeId;
  }

  public void setStartEdge(int startEdge)
  {
    this.startEdge = startEdge;
  }

  public void setContainFace(int containFace)
  {
    this.containFace = containFace;
  }

  public void setGeometry(JGeometry geometry)
  {
    this.geometry = geometry;
  }
}
