/*
 * Names a child feature by its feature id and layer id, an immutable pair read back through
 * getters.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * A child feature (a feature of a lower layer) that a topology feature is made of.
 */
public class TopoChildFeatureDescriptor implements Serializable
{
  private int featureId;
  private int layerId;

  public TopoChildFeatureDescriptor(int featureId, int layerId)
  {
    this.featureId = featureId;
    this.layerId = layerId;
  }

  public int getFeatureId()
  {
    return featureId;
  }

  public int getLayerId()
  {
    return layerId;
  }
}
