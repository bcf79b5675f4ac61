/*
 * Holds a face's id, its boundary edge, arrays of island edge and node ids, and an MBR geometry.
 * getMBR reuses TopologyEdge.mbr, so faces and edges turn bounds into rectangles the same way.
 */
package oracle.mapviewer.share;

import java.awt.geom.Rectangle2D;

import java.io.Serializable;

import oracle.spatial.geometry.JGeometry;

/**
 * A face of a topology: its boundary edge, island edges and nodes, and its
 * bounding rectangle geometry.
 */
public class TopologyFace implements Serializable
{
  private int faceId;
  private int boundaryEdge;
  /**
   * Both arrays are stored as passed, not copied.
   */
  private int[] islandEdges;
  private int[] islandNodes;
  private JGeometry MBRGeometry;

  public TopologyFace(int faceId)
  {
    this.faceId = faceId;
  }

  public void setBoundaryEdge(int boundaryEdge)
  {
    this.boundaryEdge = boundaryEdge;
  }

  public void setIslandEdges(int[] islandEdges)
  {
    this.islandEdges = islandEdges;
  }

  public void setIslandNodes(int[] islandNodes)
  {
    this.islandNodes = islandNodes;
  }

  public void setMBRGeometry(JGeometry MBRGeometry)
  {
    this.MBRGeometry = MBRGeometry;
  }

  /** The bounds of the face, or null when it has none. */
  public Rectangle2D getMBR()
  {
    return TopologyEdge.mbr(MBRGeometry);
  }
}
