/*
 * Defines a theme from a SQL query and the column that holds its geometries; the style and label
 * settings are optional and set afterwards.
 */
package oracle.sdovis.theme;

/**
 * A geometry theme given by a SQL query.
 */
public class DynGeomThemeDefinition extends ThemeDefinition {

  private String spatialColumn;
  /**
   * The feature style, label column and label style stay null until set, and the constructor gives
   * no styling rules.
   */
  private String featureStyleName;
  private String labelColumn;
  private String labelStyleName;

  public DynGeomThemeDefinition(String name, String dataSourceName, String query,
                                String spatialColumn, int srid) {
    super(name, dataSourceName, srid);
    // query and passThrough are inherited fields, so the accessors here read and write
    // ThemeDefinition state.
    this.query = query;
    this.spatialColumn = spatialColumn;
  }

  public String getThemeType() {
    return "GEOM_DYNAMIC";
  }

  public String getQuery() { return query; }
  public void setQuery(String v) { query = v; }
  public String getSpatialColumn() { return spatialColumn; }
  public void setSpatialColumn(String v) { spatialColumn = v; }
  public boolean isPassthrough() { return passThrough; }
  public void setPassthrough(boolean v) { passThrough = v; }
  public String getFeatureStyleName() { return featureStyleName; }
  public void setFeatureStyleName(String v) { featureStyleName = v; }
  public String getLabelColumn() { return labelColumn; }
  public void setLabelColumn(String v) { labelColumn = v; }
  public String getLabelStyleName() { return labelStyleName; }
  public void setLabelStyleName(String v) { labelStyleName = v; }
}
