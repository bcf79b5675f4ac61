/*
 * An immutable record of four ints: the feature's layer id and id, then the related primitive or
 * child id and its type code, all fixed at construction.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * One row of a topology's relation table: a feature (layer and id) and one of
 * the primitives or child features it is made of.
 */
public class TopologyRelation implements Serializable
{
  private int tgLayerId;
  private int tgId;
  private int topoId;
  private int topoType;

  public TopologyRelation(int tgLayerId, int tgId, int topoId, int topoType)
  {
    this.tgLayerId = tgLayerId;
    this.tgId = tgId;
    this.topoId = topoId;
    this.topoType = topoType;
  }
}
