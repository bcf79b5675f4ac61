package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * A primitive (node 1, edge 2 or face 3) that a topology feature is made of.
 */
public class TopoPrimitiveDescriptor implements Serializable
{
  private int topoId;
  private int topoType;

  public TopoPrimitiveDescriptor(int topoId, int topoType)
  {
    this.topoId = topoId;
    this.topoType = topoType;
  }

  public int getTopoId()
  {
    return topoId;
  }

  public int getTopoType()
  {
    return topoType;
  }
}
