/*
 * Collects a network's metadata as plain serializable properties filled through setters. It covers
 * identity, kind and hierarchy, and for each element kind a table with its geometry column, plus a
 * cost column for nodes and links.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * The metadata of a network: its node, link, path and path-link tables, their
 * geometry and cost columns, its kind and hierarchy.
 */
public class NetworkMetadata implements Serializable
{
  /**
   * Stays 0 until set, as does numberOfHierarchyLevels.
   */
  private int networkId;
  private String networkOwner;
  private String networkName;
  private String networkType;
  private String networkCategory;
  private String geometryType;
  private int numberOfHierarchyLevels;
  private String linkDirection;
  /**
   * Each table field pairs with the geometry column field after it, and for nodes and links also a
   * cost column; each is set on its own, so a caller sets all of them to describe one element
   * kind.
   */
  private String nodeTable;
  private String nodeGeometryColumn;
  private String nodeCostColumn;
  private String linkTable;
  private String linkGeometryColumn;
  private String linkCostColumn;
  private String pathTable;
  private String pathGeometryColumn;
  /**
   * The path-link table has no geometry column field of its own.
   */
  private String pathLinkTable;
  /**
   * The LRS table and its geometry column form a separate pair, set through the last two setters.
   */
  private String LRSTable;
  private String LRSGeometryColumn;

  public NetworkMetadata()
  {
  }

  public void setNetworkId(int networkId)
  {
    this.networkId = networkId;
  }

  public void setNetworkOwner(String networkOwner)
  {
    this.networkOwner = networkOwner;
  }

  public void setNetworkName(String networkName)
  {
    this.networkName = networkName;
  }

  public void setNetworkType(String networkType)
  {
    this.networkType = networkType;
  }

  public void setNetworkCategory(String networkCategory)
  {
    this.networkCategory = networkCategory;
  }

  public void setGeometryType(String geometryType)
  {
    this.geometryType = geometryType;
  }

  public void setNumberOfHierarchyLevels(int numberOfHierarchyLevels)
  {
    // The count is stored as given, with no check against negative values.
    this.numberOfHierarchyLevels = numberOfHierarchyLevels;
  }

  public void setLinkDirection(String linkDirection)
  {
    this.linkDirection = linkDirection;
  }

  public void setNodeTable(String nodeTable)
  {
    this.nodeTable = nodeTable;
  }

  public void setNodeGeometryColumn(String nodeGeometryColumn)
  {
    this.nodeGeometryColumn = nodeGeometryColumn;
  }

  public void setNodeCostColumn(String nodeCostColumn)
  {
    this.nodeCostColumn = nodeCostColumn;
  }

  public void setLinkTable(String linkTable)
  {
    this.linkTable = linkTable;
  }

  public void setLinkGeometryColumn(String linkGeometryColumn)
  {
    this.linkGeometryColumn = linkGeometryColumn;
  }

  public void setLinkCostColumn(String linkCostColumn)
  {
    this.linkCostColumn = linkCostColumn;
  }

  public void setPathTable(String pathTable)
  {
    this.pathTable = pathTable;
  }

  public void setPathGeometryColumn(String pathGeometryColumn)
  {
    this.pathGeometryColumn = pathGeometryColumn;
  }

  public void setPathLinkTable(String pathLinkTable)
  {
    this.pathLinkTable = pathLinkTable;
  }

  public void setLRSTable(String LRSTable)
  {
    this.LRSTable = LRSTable;
  }

  public void setLRSGeometryColumn(String LRSGeometryColumn)
  {
    this.LRSGeometryColumn = LRSGeometryColumn;
  }
}
