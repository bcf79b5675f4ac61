/*
 * Carries a table and column name with their extent array and SRID. The array is stored and
 * returned as the very object passed in, with no copy, so changes a caller makes to it show in
 * this instance.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * The extent (minx, miny, maxx, maxy) of a spatial column, in its SRID.
 */
public class SpatialColumnExtent implements Serializable
{
  private String tableName;
  private String columnName;
  private double[] extent;
  private int srid;

  public SpatialColumnExtent()
  {
  }

  public void setTableName(String tableName)
  {
    this.tableName = tableName;
  }

  public void setColumnName(String columnName)
  {
    this.columnName = columnName;
  }

  public double[] getExtent()
  {
    return extent;
  }

  public void setExtent(double[] extent)
  {
    this.extent = extent;
  }

  public int getSRID()
  {
    return srid;
  }

  public void setSRID(int srid)
  {
    this.srid = srid;
  }
}
