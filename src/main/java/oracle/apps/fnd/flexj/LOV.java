/*
 * Holds a ready-built value set query, with the aliases that tell a caller which result column
 * plays which part. Only getSQL combines anything, joining the four clauses. The array of bind
 * values is kept as given, not copied, and is returned as it is.
 */
package oracle.apps.fnd.flexj;

/**
 * The list of values of a value set: the parts of its query, the values of its binds (in the
 * order of the :1, :2 ... placeholders), and the aliases of its columns.
 */
public class LOV
{
  /**
   * A column shown in the list: its alias in the query, its heading and its width.
   */
  public static class Column
  {
    private String alias;
    private String heading;
    private int width;

    public Column(String alias, String heading, int width)
    {
      this.alias = alias;
      this.heading = heading;
      this.width = width;
    }

    public String getAlias() { return alias; }
    public String getHeading() { return heading; }
    public int getWidth() { return width; }
  }

  private String selectClause;
  private String fromClause;
  private String whereClause;
  private String orderByClause;
  private String[] bindValues;
  /**
   * Each alias must name a column of the select clause to be of use.
   */
  private String idColumnAlias;
  private String valueColumnAlias;
  private String displayColumnAlias;
  private String descriptionColumnAlias;
  private String storageColumnAlias;
  /**
   * Extra columns beyond the fixed roles, each shown with its own heading and width.
   */
  private Column[] additionalColumns;

  LOV(String selectClause, String fromClause, String whereClause, String orderByClause,
      String[] bindValues, String idColumnAlias, String valueColumnAlias,
      String displayColumnAlias, String descriptionColumnAlias, String storageColumnAlias,
      Column[] additionalColumns)
  {
    this.selectClause = selectClause;
    this.fromClause = fromClause;
    this.whereClause = whereClause;
    this.orderByClause = orderByClause;
    // Stored as given, so later changes to the caller's array show up here, and getBindValues
    // hands out this same array.
    this.bindValues = bindValues;
    this.idColumnAlias = idColumnAlias;
    this.valueColumnAlias = valueColumnAlias;
    this.displayColumnAlias = displayColumnAlias;
    this.descriptionColumnAlias = descriptionColumnAlias;
    this.storageColumnAlias = storageColumnAlias;
    this.additionalColumns = additionalColumns;
  }

  /** The whole query of the list. */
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
  public String getOrderByClause() { return orderByClause; }
  public String[] getBindValues() { return bindValues; }
  public String getIdColumnAlias() { return idColumnAlias; }
  public String getValueColumnAlias() { return valueColumnAlias; }
  public String getDisplayColumnAlias() { return displayColumnAlias; }
  public String getDescriptionColumnAlias() { return descriptionColumnAlias; }
  public String getStorageColumnAlias() { return storageColumnAlias; }
  public Column[] getAdditionalColumns() { return additionalColumns; }
}
