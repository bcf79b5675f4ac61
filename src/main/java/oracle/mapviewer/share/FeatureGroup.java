/*
 * Collects the features of one named group together with their source and their SRID. The name is
 * fixed at construction. The descriptor, SRID and source details are set afterwards and stay null
 * or 0 until then.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of features of one descriptor, with where they come from
 * (base table, id and spatial attributes, workspace) and their SRID.
 */
public class FeatureGroup implements Serializable
{
  private final String name;
  private FeatureDescriptor type;
  /**
   * Owned by the group and created empty; getFeatures returns this same list, so adding through it
   * has the same effect as calling addFeature.
   */
  private final List<SimpleFeatureI> features = new ArrayList<SimpleFeatureI>();
  /**
   * Stays 0 until setSrid is called.
   */
  private int srid;
  private String idAttribute;
  private String baseTable;
  private String spatialAttribute;
  private String spatialType;
  private String workspace;

  public FeatureGroup(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public FeatureDescriptor getType()
  {
    return type;
  }

  public void setType(FeatureDescriptor type)
  {
    this.type = type;
  }

  public List<SimpleFeatureI> getFeatures()
  {
    return features;
  }

  public void addFeature(SimpleFeatureI feature)
  {
    // Appends with no check for null or for a feature that is already present.
    features.add(feature);
  }

  public int getSrid()
  {
    return srid;
  }

  public void setSrid(int srid)
  {
    this.srid = srid;
  }

  public void setIdAttribute(String idAttribute)
  {
    this.idAttribute = idAttribute;
  }

  public void setBaseTable(String baseTable)
  {
    this.baseTable = baseTable;
  }

  public void setSpatialAttribute(String spatialAttribute)
  {
    this.spatialAttribute = spatialAttribute;
  }

  public void setSpatialType(String spatialType)
  {
    this.spatialType = spatialType;
  }

  public void setWorkspace(String workspace)
  {
    this.workspace = workspace;
  }
}
