/*
 * Holds one edge's id, the ids of its nodes, its left and right faces and its neighbouring edges,
 * and its geometry, all filled by setters. getMBR turns the geometry's bounds into a rectangle
 * through mbr, which TopologyFace also calls.
 */
package oracle.mapviewer.share;

import java.awt.geom.Rectangle2D;

import java.io.Serializable;

import oracle.spatial.geometry.JGeometry;

/**
 * An edge of a topology: its nodes, the faces on its sides, the edges next to it
 * and its geometry.
 */
public class TopologyEdge implements Serializable
{
  private int edgeId;
  private int originNode;
  private int endNode;
  private int boundedFaceL;
  private int boundedFaceR;
  private int nextEdgeL;
  private int prevEdgeL;
  private int nextEdgeR;
  private int prevEdgeR;
  private JGeometry geometry;

  public TopologyEdge(int edgeId)
  {
    this.edgeId = edgeId;
  }

  public void setOriginNode(int originNode)
  {
    this.originNode = originNode;
  }

  public void setEndNode(int endNode)
  {
    this.endNode = endNode;
  }

  public void setBoundedFaceL(int boundedFaceL)
  {
    this.boundedFaceL = boundedFaceL;
  }

  public void setBoundedFaceR(int boundedFaceR)
  {
    this.boundedFaceR = boundedFaceR;
  }

  public void setNextEdgeL(int nextEdgeL)
  {
    this.nextEdgeL = nextEdgeL;
  }

  public void setPrevEdgeL(int prevEdgeL)
  {
    this.prevEdgeL = prevEdgeL;
  }

  public void setNextEdgeR(int nextEdgeR)
  {
    this.nextEdgeR = nextEdgeR;
  }

  public void setPrevEdgeR(int prevEdgeR)
  {
    this.prevEdgeR = prevEdgeR;
  }

  public void setGeometry(JGeometry geometry)
  {
    this.geometry = geometry;
  }

  /** The bounds of the geometry, or null when it has none. */
  public Rectangle2D getMBR()
  {
    return mbr(geometry);
  }

  /**
   * JGeometry.getMBR lists all minimum coordinates and then all maximums, so d is the dimension
   * count and only x and y are used. For example, {1,2,5,7} gives d=2 and a rectangle at (1,2) of
   * size 4 by 5, and the 3D {1,2,0,5,7,9} gives d=3 and the same rectangle.
   */
  static Rectangle2D mbr(JGeometry g)
  {
    if (g == null)
      return null;
    double[] m = g.getMBR();
    // A missing geometry, or a bounds array too short for two dimensions, gives null rather than
    // an exception.
    if (m == null || m.length < 4)
      return null;
    int d = m.length / 2;
    return new Rectangle2D.Double(m[0], m[1], m[d] - m[0], m[d + 1] - m[1]);
  }
}
