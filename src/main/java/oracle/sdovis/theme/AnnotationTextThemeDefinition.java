/*
 * Defines an annotation text theme whose text expression and default text attributes are read from
 * the database when refreshMetadata is called.
 */
package oracle.sdovis.theme;

import oracle.sdovis.style.StylingRule;

/**
 * An annotation text theme: text stored in an annotation text column.
 */
public class AnnotationTextThemeDefinition extends ThemeDefinition {

  public AnnotationTextThemeDefinition(String name, String dataSourceName, String baseTable,
                                       String textColumn, String keyColumn, StylingRule[] rules,
                                       int srid) {
    super(name, dataSourceName, srid);
    this.mBaseTable = baseTable;
    // The text column is kept in the inherited geomColumn field, and getTextColumn reads it from
    // there.
    this.geomColumn = textColumn;
    this.mKeyColumn = keyColumn;
    this.stylingRules = rules;
  }

  public String getThemeType() {
    return "ANNOTATION";
  }

  public String getTextColumn() {
    return geomColumn;
  }

  private String textExpression;
  private String textAttributes;

  /** Reads the text expression and default text attributes of the column again. */
  public void refreshMetadata() {
    // If no data source is registered under the name, both metadata values stay as they were.
    oracle.sdovis.ds.DataSourceI ds = oracle.sdovis.ds.DSManager.get(dataSourceName);
    if (ds == null)
      return;
    // The statement and the connection are closed on every path, and closing the statement also
    // closes the result set.
    try (java.sql.Connection conn = ds.getConnection();
         java.sql.PreparedStatement ps = conn.prepareStatement(
           "select text_expression, text_attributes from user_annotation_text_metadata where table_name = ? and column_name = ?")) {
      // Table and column names are matched in upper case, so a name given in lower case still
      // finds its row.
      ps.setString(1, mBaseTable.toUpperCase());
      ps.setString(2, geomColumn.toUpperCase());
      java.sql.ResultSet rs = ps.executeQuery();
      // With no row the earlier values remain; only a failed query clears both.
      if (rs.next()) {
        textExpression = rs.getString(1);
        textAttributes = rs.getString(2);
      }
    } catch (java.sql.SQLException e) {
      textExpression = null;
      textAttributes = null;
    }
  }
}
