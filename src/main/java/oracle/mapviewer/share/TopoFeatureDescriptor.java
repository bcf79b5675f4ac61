/*
 * Collects one topology feature's identity, its attribute fields, its primitives and its child
 * features in lists filled by add calls; the getters hand the lists out as fresh arrays.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * A topology feature: its id and layer, its attributes, and the primitives
 * (or, above layer level 0, the child features) it is made of, with the
 * feature table, topology column and feature type it is stored as.
 */
public class TopoFeatureDescriptor implements Serializable
{
  private int featureId;
  private int layerId;
  private String topology;
  private String featureTable;
  private String topoColumn;
  /**
   * Holds the code that getTopoFeatureType reports; nothing here checks it against the 1 to 4
   * range.
   */
  private int topoFeatureType;
  /**
   * The three lists are final and start empty, so the add methods never meet a null list, and a
   * duplicate add is kept.
   */
  private final List<Field> attributes = new ArrayList<Field>();
  private final List<TopoPrimitiveDescriptor> primitives = new ArrayList<TopoPrimitiveDescriptor>();
  private final List<TopoChildFeatureDescriptor> childFeatures =
    new ArrayList<TopoChildFeatureDescriptor>();

  public TopoFeatureDescriptor()
  {
  }

  public void setFeatureId(int featureId)
  {
    this.featureId = featureId;
  }

  public void setLayerId(int layerId)
  {
    this.layerId = layerId;
  }

  public String getTopology()
  {
    return topology;
  }

  public String getFeatureTable()
  {
    return featureTable;
  }

  public String getTopoColumn()
  {
    return topoColumn;
  }

  /** The topology geometry type: 1 point, 2 line, 3 polygon, 4 collection. */
  public int getTopoFeatureType()
  {
    return topoFeatureType;
  }

  public void addAttribute(Field f)
  {
    attributes.add(f);
  }

  public void addPrimitive(TopoPrimitiveDescriptor p)
  {
    primitives.add(p);
  }

  public TopoPrimitiveDescriptor[] getPrimitives()
  {
    // Builds a new array on every call, in addPrimitive order: two adds give a length-2 array and
    // none gives length 0. Writing into the array leaves the list untouched.
    return primitives.toArray(new TopoPrimitiveDescriptor[primitives.size()]);
  }

  public void addChildFeature(TopoChildFeatureDescriptor c)
  {
    childFeatures.add(c);
  }

  public TopoChildFeatureDescriptor[] getChildFeatures()
  {
    // Copies the child features out in the same way getPrimitives does.
    return childFeatures.toArray(new TopoChildFeatureDescriptor[childFeatures.size()]);
  }
}
