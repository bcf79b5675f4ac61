/*
 * Carries one column's statistics as a serializable value filled through setters. Only the column
 * name, the SQL type and the distinct count are read back.
 */
package oracle.mapviewer.share.statistics;

import java.io.Serializable;

import java.util.ArrayList;

/**
 * The statistics of a column: its type, distinct and null value counts, low and
 * high values, average length and, for few values, the values themselves.
 */
public class DBColumnStatistics implements Serializable
{
  private String tableName;
  private String columnName;
  private String sqlDataType;
  /**
   * Set apart from sqlDataType; nothing here derives one from the other.
   */
  private boolean numericColumn;
  private long numDistinctValues;
  private long numNullValues;
  /**
   * Low and high values are strings whatever the column type, so comparing them as numbers needs
   * parsing by the reader.
   */
  private String lowValue;
  private String highValue;
  private long averageColumnLength;
  /**
   * Stays null until setDistinctValues is called, and the list passed in is kept as is, not
   * copied.
   */
  private ArrayList<String> distinctValues;

  public DBColumnStatistics()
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

  public String getSqlDataType()
  {
    return sqlDataType;
  }

  public void setSqlDataType(String sqlDataType)
  {
    this.sqlDataType = sqlDataType;
  }

  public void setNumericColumn(boolean numericColumn)
  {
    this.numericColumn = numericColumn;
  }

  public long getNumDistinctValues()
  {
    return numDistinctValues;
  }

  public void setNumDistinctValues(long numDistinctValues)
  {
    // Stored as given, with no check against the null count or the size of distinctValues.
    this.numDistinctValues = numDistinctValues;
  }

  public void setNumNullValues(long numNullValues)
  {
    this.numNullValues = numNullValues;
  }

  public void setLowValue(String lowValue)
  {
    this.lowValue = lowValue;
  }

  public void setHighValue(String highValue)
  {
    this.highValue = highValue;
  }

  public void setAverageColumnLength(long averageColumnLength)
  {
    this.averageColumnLength = averageColumnLength;
  }

  public void setDistinctValues(ArrayList<String> distinctValues)
  {
    this.distinctValues = distinctValues;
  }
}
