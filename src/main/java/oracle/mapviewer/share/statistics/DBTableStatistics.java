/*
 * Carries a table's name, row count, average row length and key columns as a serializable value
 * set through setters.
 */
package oracle.mapviewer.share.statistics;

import java.io.Serializable;

/**
 * The statistics of a table: rows, average row length and key columns.
 */
public class DBTableStatistics implements Serializable
{
  private String tableName;
  private long numRows;
  private long avgRowLength;
  /**
   * The key columns are one string rather than a list, so several names share it in whatever form
   * the caller passes.
   */
  private String keyColumns;

  public DBTableStatistics()
  {
  }

  public void setTableName(String tableName)
  {
    this.tableName = tableName;
  }

  public void setNumRows(long numRows)
  {
    this.numRows = numRows;
  }

  public void setAvgRowLength(long avgRowLength)
  {
    this.avgRowLength = avgRowLength;
  }

  public void setKeyColumns(String keyColumns)
  {
    this.keyColumns = keyColumns;
  }
}
