package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * The metadata of a network: its node, link, path and path-link tables, their
 * geometry and cost columns, its kind and hierarchy.
 */
public class NetworkMetadata implements Serializable
{
  private int networkId;
  private String networkOwner;
  private String networkName;
  private String networkType;
  private String networkCategory;
  private String geometryType;
  private int numberOfHierarchyLevels;
  private String linkDirection;
  private String nodeTable;
  private String nodeGeometryColumn;
  private String nodeCostColumn;
  private String linkTable;
  private String linkGeometryColumn;
  private String linkCostColumn;
  private String pathTable;
  private String pathGeometryColumn;
  private String pathLinkTable;
  private String LRSTable;
  private String LRSGeometryColumn;

  public NetworkMetadata()
  {
  }

  public int getNetworkId()
  {
    return networkId;
  }

  public void setNetworkId(int networkId)
  {
    this.networkId = networkId;
  }

  public String getNetworkOwner()
  {
    return networkOwner;
  }

  public void setNetworkOwner(String networkOwner)
  {
    this.networkOwner = networkOwner;
  }

  public String getNetworkName()
  {
    return networkName;
  }

  public void setNetworkName(String networkName)
  {
    this.networkName = networkName;
  }

  public String getNetworkType()
  {
    return networkType;
  }

  public void setNetworkType(String networkType)
  {
    this.networkType = networkType;
  }

  public String getNetworkCategory()
  {
    return networkCategory;
  }

  public void setNetworkCategory(String networkCategory)
  {
    this.networkCategory = networkCategory;
  }

  public String getGeometryType()
  {
    return geometryType;
  }

  public void setGeometryType(String geometryType)
  {
    this.geometryType = geometryType;
  }

  public int getNumberOfHierarchyLevels()
  {
    return numberOfHierarchyLevels;
  }

  public void setNumberOfHierarchyLevels(int numberOfHierarchyLevels)
  {
    this.numberOfHierarchyLevels = numberOfHierarchyLevels;
  }

  public String getLinkDirection()
  {
    return linkDirection;
  }

  public void setLinkDirection(String linkDirection)
  {
    this.linkDirection = linkDirection;
  }

  public String getNodeTable()
  {
    return nodeTable;
  }

  public void setNodeTable(String nodeTable)
  {
    this.nodeTable = nodeTable;
  }

  public String getNodeGeometryColumn()
  {
    return nodeGeometryColumn;
  }

  public void setNodeGeometryColumn(String nodeGeometryColumn)
  {
    this.nodeGeometryColumn = nodeGeometryColumn;
  }

  public String getNodeCostColumn()
  {
    return nodeCostColumn;
  }

  public void setNodeCostColumn(String nodeCostColumn)
  {
    this.nodeCostColumn = nodeCostColumn;
  }

  public String getLinkTable()
  {
    return linkTable;
  }

  public void setLinkTable(String linkTable)
  {
    this.linkTable = linkTable;
  }

  public String getLinkGeometryColumn()
  {
    return linkGeometryColumn;
  }

  public void setLinkGeometryColumn(String linkGeometryColumn)
  {
    this.linkGeometryColumn = linkGeometryColumn;
  }

  public String getLinkCostColumn()
  {
    return linkCostColumn;
  }

  public void setLinkCostColumn(String linkCostColumn)
  {
    this.linkCostColumn = linkCostColumn;
  }

  public String getPathTable()
  {
    return pathTable;
  }

  public void setPathTable(String pathTable)
  {
    this.pathTable = pathTable;
  }

  public String getPathGeometryColumn()
  {
    return pathGeometryColumn;
  }

  public void setPathGeometryColumn(String pathGeometryColumn)
  {
    this.pathGeometryColumn = pathGeometryColumn;
  }

  public String getPathLinkTable()
  {
    return pathLinkTable;
  }

  public void setPathLinkTable(String pathLinkTable)
  {
    this.pathLinkTable = pathLinkTable;
  }

  public String getLRSTable()
  {
    return LRSTable;
  }

  public void setLRSTable(String LRSTable)
  {
    this.LRSTable = LRSTable;
  }

  public String getLRSGeometryColumn()
  {
    return LRSGeometryColumn;
  }

  public void setLRSGeometryColumn(String LRSGeometryColumn)
  {
    this.LRSGeometryColumn = LRSGeometryColumn;
  }
}
