/*
 * Describes one spatial column of a table by its kind, owner, table, column and SRID, plus a list
 * of per-dimension entries that only grows.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

import java.util.Vector;

/**
 * The spatial metadata of a table's spatial column: its kind (geometry,
 * georaster, annotation text or topology feature), owner, table, column,
 * SRID and dimensions.
 */
public class SpatialTableMetadata implements Serializable
{
  public static final String GEOMETRY_TYPE = "GEOMETRY";
  public static final String GEORASTER_TYPE = "GEORASTER";
  public static final String ANNOTATION_TYPE = "ANNOTATION";
  /**
   * Its value equals SpatialModelMetadata.TOPOLOGY_TYPE, so comparing the string alone cannot tell
   * which class a "TOPOLOGY" came from.
   */
  public static final String TOPOFEATURE_TYPE = "TOPOLOGY";

  private String type;
  private String owner;
  private String name;
  private String spatialColumn;
  private int srid;
  /**
   * The list is created once, and getDimensionInfo hands out this same Vector, so a caller adding
   * through it changes this object; entries keep the order of the addDimensionInfo calls.
   */
  private final Vector<DimensionInfo> dimensionInfo = new Vector<DimensionInfo>();

  public SpatialTableMetadata()
  {
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setOwner(String owner)
  {
    this.owner = owner;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setSpatialColumn(String spatialColumn)
  {
    this.spatialColumn = spatialColumn;
  }

  public void setSRID(int srid)
  {
    this.srid = srid;
  }

  public Vector<DimensionInfo> getDimensionInfo()
  {
    return dimensionInfo;
  }

  public void addDimensionInfo(DimensionInfo info)
  {
    dimensionInfo.add(info);
  }
}
