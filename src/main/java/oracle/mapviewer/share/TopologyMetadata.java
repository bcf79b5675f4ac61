/*
 * Gathers topology-wide settings in one serializable object: name, owner, id, SRID, tolerance,
 * precision and the names of four id sequences. It also holds the settings of a single feature
 * layer: table, table owner, column, layer id, level, type and child layer. Only the SRID, layer
 * id and layer level can be read back.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * The metadata of a topology and of one of its feature layers: owner, SRID,
 * tolerance, sequences, and the layer's feature table, column, id, level and type.
 */
public class TopologyMetadata implements Serializable
{
  private String topology;
  private String topologyOwner;
  private int topologyId;
  /**
   * The SRID is a long here, while the other metadata classes keep it as an int.
   */
  private long srid;
  private double tolerance;
  private int digitsRightOfDecimal;
  private String nodeSequence;
  private String edgeSequence;
  private String faceSequence;
  private String topoGeometrySequence;
  /**
   * The fields from here on describe one feature layer, so a topology with several layers needs
   * one instance per layer.
   */
  private String featureTable;
  private String featureTableOwner;
  private String topoColumn;
  private int topoLayerId;
  private int topoLayerLevel;
  private String topoLayerType;
  /**
   * Kept as given; nothing here checks it against topoLayerLevel.
   */
  private int childLayerId;

  public TopologyMetadata()
  {
  }

  public void setTopology(String topology)
  {
    this.topology = topology;
  }

  public void setTopologyOwner(String topologyOwner)
  {
    this.topologyOwner = topologyOwner;
  }

  public void setTopologyId(int topologyId)
  {
    this.topologyId = topologyId;
  }

  public long getSrid()
  {
    return srid;
  }

  public void setSrid(long srid)
  {
    this.srid = srid;
  }

  public void setTolerance(double tolerance)
  {
    this.tolerance = tolerance;
  }

  public void setDigitsRightOfDecimal(int digitsRightOfDecimal)
  {
    this.digitsRightOfDecimal = digitsRightOfDecimal;
  }

  public void setNodeSequence(String nodeSequence)
  {
    this.nodeSequence = nodeSequence;
  }

  public void setEdgeSequence(String edgeSequence)
  {
    this.edgeSequence = edgeSequence;
  }

  public void setFaceSequence(String faceSequence)
  {
    this.faceSequence = faceSequence;
  }

  public void setTopoGeometrySequence(String topoGeometrySequence)
  {
    this.topoGeometrySequence = topoGeometrySequence;
  }

  public void setFeatureTable(String featureTable)
  {
    this.featureTable = featureTable;
  }

  public void setFeatureTableOwner(String featureTableOwner)
  {
    this.featureTableOwner = featureTableOwner;
  }

  public void setTopoColumn(String topoColumn)
  {
    this.topoColumn = topoColumn;
  }

  public int getTopoLayerId()
  {
    return topoLayerId;
  }

  public void setTopoLayerId(int topoLayerId)
  {
    this.topoLayerId = topoLayerId;
  }

  public int getTopoLayerLevel()
  {
    return topoLayerLevel;
  }

  public void setTopoLayerLevel(int topoLayerLevel)
  {
    this.topoLayerLevel = topoLayerLevel;
  }

  public void setTopoLayerType(String topoLayerType)
  {
    this.topoLayerType = topoLayerType;
  }

  public void setChildLayerId(int childLayerId)
  {
    this.childLayerId = childLayerId;
  }
}
