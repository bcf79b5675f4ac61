/*
 * Holds a ready-built query for the code combinations of a key flexfield, along with what a list
 * needs to run and show it. Nothing is computed here except getSQL, which joins the stored
 * clauses. The like clauses are kept apart so that a caller can add the ones for the segments
 * being filtered. Bind values are fixed into an array when the list is built, and that same array
 * is returned.
 */
package oracle.apps.fnd.flexj;

import com.sun.java.util.collections.ArrayList;

/**
 * The list of code combinations of a key flexfield: the parts of its query (with one like clause
 * per segment, for filtering on that segment), the values of its binds in placeholder order, and
 * its columns: the CCID, one per segment and the concatenated display.
 */
public class CodeCombinationLov
{
  /**
   * A column of the list: its alias, heading, width and whether it is shown.
   */
  public static class Column
  {
    /**
     * The alias must name a column of the select clause.
     */
    private String alias;
    private String heading;
    private int width;
    private boolean displayed;

    public Column(String alias, String heading, int width, boolean displayed)
    {
      this.alias = alias;
      this.heading = heading;
      this.width = width;
      this.displayed = displayed;
    }

    public String getAlias() { return alias; }
    public String getHeading() { return heading; }
    public int getWidth() { return width; }
    public boolean isDisplayed() { return displayed; }
  }

  private String selectClause;
  private String fromClause;
  private String whereClause;
  private String[] likeClauses;
  private String orderByClause;
  private String[] bindValues;
  private Column ccidColumn;
  private Column[] segmentColumns;
  private Column concatenatedDisplayColumn;

  CodeCombinationLov(String selectClause, String fromClause, String whereClause,
                     String[] likeClauses, String orderByClause, ArrayList bindValues,
                     Column ccidColumn, Column[] segmentColumns,
                     Column concatenatedDisplayColumn)
  {
    this.selectClause = selectClause;
    this.fromClause = fromClause;
    this.whereClause = whereClause;
    this.likeClauses = likeClauses;
    this.orderByClause = orderByClause;
    // The list is copied, so later changes to it don't reach this object; every element must be a
    // String or toArray throws ArrayStoreException.
    this.bindValues = (String[])bindValues.toArray(new String[0]);
    this.ccidColumn = ccidColumn;
    this.segmentColumns = segmentColumns;
    this.concatenatedDisplayColumn = concatenatedDisplayColumn;
  }

  /** The whole query of the list, without the like clauses. */
  public String getSQL()
  {
    // Clauses are joined with no added spacing, so each must end in white space or the keywords
    // run into the clause text.
    return "select " + selectClause + "from " + fromClause + "where " + whereClause
           + "order by " + orderByClause;
  }

  public String getSelectClause() { return selectClause; }
  public String getFromClause() { return fromClause; }
  public String getWhereClause() { return whereClause; }
  public String[] getLikeClauses() { return likeClauses; }
  public String getOrderByClause() { return orderByClause; }
  /**
   * Returns the internal array itself; changing its elements changes the binds every later caller
   * sees.
   */
  public String[] getBindValues() { return bindValues; }
  public Column getCCIDColumn() { return ccidColumn; }
  public Column[] getSegmentColumns() { return segmentColumns; }
  public Column getConcatenatedDisplayColumn() { return concatenatedDisplayColumn; }
}
