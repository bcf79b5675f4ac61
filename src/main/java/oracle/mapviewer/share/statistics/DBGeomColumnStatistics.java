/*
 * Carries a geometry column's statistics as a serializable value filled through setters, and only
 * the column name is read back. It repeats tableName, columnName, sqlDataType and numericColumn
 * from DBColumnStatistics but does not extend it.
 */
package oracle.mapviewer.share.statistics;

import java.io.Serializable;

/**
 * The statistics of a geometry column: its type, dimension, SRID, bounds (also
 * in longitude/latitude), average vertex count and spatial index.
 */
public class DBGeomColumnStatistics implements Serializable
{
  private String tableName;
  private String columnName;
  private String sqlDataType;
  private boolean numericColumn;
  /**
   * One GeometryType covers the whole column; Unknown is a set value, distinct from a field left
   * null.
   */
  private GeometryType geometryType;
  private int dimension;
  private int srid;
  /**
   * Both bounds arrays are kept as passed, with no copy and no length check.
   */
  private double[] bounds;
  private double[] boundsLongLat;
  private long avgGeometryVertexCount;
  private String indexName;
  /**
   * Set separately from indexName, so the two can disagree; neither is derived from the other.
   */
  private boolean sdoMetadataExists;

  public DBGeomColumnStatistics()
  {
  }

  public void setTableName(String tableName)
  {
    this.tableName = tableName;
  }

  public String getColumnName()
  {
    return columnName;
  }

  public void setColumnName(String columnName)
  {
    this.columnName = columnName;
  }

  public void setSqlDataType(String sqlDataType)
  {
    this.sqlDataType = sqlDataType;
  }

  public void setNumericColumn(boolean numericColumn)
  {
    this.numericColumn = numericColumn;
  }

  public void setGeometryType(GeometryType geometryType)
  {
    this.geometryType = geometryType;
  }

  public void setDimension(int dimension)
  {
    this.dimension = dimension;
  }

  public void setSrid(int srid)
  {
    this.srid = srid;
  }

  public void setBounds(double[] bounds)
  {
    this.bounds = bounds;
  }

  public void setBoundsLongLat(double[] boundsLongLat)
  {
    this.boundsLongLat = boundsLongLat;
  }

  public void setAvgGeometryVertexCount(long avgGeometryVertexCount)
  {
    this.avgGeometryVertexCount = avgGeometryVertexCount;
  }

  public void setIndexName(String indexName)
  {
    this.indexName = indexName;
  }

  public void setSdoMetadataExists(boolean sdoMetadataExists)
  {
    this.sdoMetadataExists = sdoMetadataExists;
  }
}
