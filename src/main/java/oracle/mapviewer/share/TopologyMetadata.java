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
  private long srid;
  private double tolerance;
  private int digitsRightOfDecimal;
  private String nodeSequence;
  private String edgeSequence;
  private String faceSequence;
  private String topoGeometrySequence;
  private String featureTable;
  private String featureTableOwner;
  private String topoColumn;
  private int topoLayerId;
  private int topoLayerLevel;
  private String topoLayerType;
  private int childLayerId;

  public TopologyMetadata()
  {
  }

  public String getTopology()
  {
    return topology;
  }

  public void setTopology(String topology)
  {
    this.topology = topology;
  }

  public String getTopologyOwner()
  {
    return topologyOwner;
  }

  public void setTopologyOwner(String topologyOwner)
  {
    this.topologyOwner = topologyOwner;
  }

  public int getTopologyId()
  {
    return topologyId;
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

  public double getTolerance()
  {
    return tolerance;
  }

  public void setTolerance(double tolerance)
  {
    this.tolerance = tolerance;
  }

  public int getDigitsRightOfDecimal()
  {
    return digitsRightOfDecimal;
  }

  public void setDigitsRightOfDecimal(int digitsRightOfDecimal)
  {
    this.digitsRightOfDecimal = digitsRightOfDecimal;
  }

  public String getNodeSequence()
  {
    return nodeSequence;
  }

  public void setNodeSequence(String nodeSequence)
  {
    this.nodeSequence = nodeSequence;
  }

  public String getEdgeSequence()
  {
    return edgeSequence;
  }

  public void setEdgeSequence(String edgeSequence)
  {
    this.edgeSequence = edgeSequence;
  }

  public String getFaceSequence()
  {
    return faceSequence;
  }

  public void setFaceSequence(String faceSequence)
  {
    this.faceSequence = faceSequence;
  }

  public String getTopoGeometrySequence()
  {
    return topoGeometrySequence;
  }

  public void setTopoGeometrySequence(String topoGeometrySequence)
  {
    this.topoGeometrySequence = topoGeometrySequence;
  }

  public String getFeatureTable()
  {
    return featureTable;
  }

  public void setFeatureTable(String featureTable)
  {
    this.featureTable = featureTable;
  }

  public String getFeatureTableOwner()
  {
    return featureTableOwner;
  }

  public void setFeatureTableOwner(String featureTableOwner)
  {
    this.featureTableOwner = featureTableOwner;
  }

  public String getTopoColumn()
  {
    return topoColumn;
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

  public String getTopoLayerType()
  {
    return topoLayerType;
  }

  public void setTopoLayerType(String topoLayerType)
  {
    this.topoLayerType = topoLayerType;
  }

  public int getChildLayerId()
  {
    return childLayerId;
  }

  public void setChildLayerId(int childLayerId)
  {
    this.childLayerId = childLayerId;
  }
}
