/*
 * Bundles one edited feature's geometry with its plain attribute fields; both are fixed at
 * construction and read back through two getters.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * The attributes of one edited feature: its spatial attribute (a geometry)
 * and its other, non-complex attributes.
 */
public class AttributeGroup implements Serializable
{
  private final Object spatialAttribute;
  private final Field[] nonComplexAttributes;

  public AttributeGroup(Object spatialAttribute, Field[] nonComplexAttributes)
  {
    this.spatialAttribute = spatialAttribute;
    // The array is kept by reference, so later changes the caller makes to it show through
    // getNonComplexAttributes.
    this.nonComplexAttributes = nonComplexAttributes;
  }

  public Object getSpatialAttribute()
  {
    return spatialAttribute;
  }

  public Field[] getNonComplexAttributes()
  {
    return nonComplexAttributes;
  }
}
