/*
 * Defines a theme over a table's geometry column. It stores the base table, geometry and key
 * columns in the shared ThemeDefinition fields and sets predefined to true.
 * ThemeUtils.getStatistics accepts only this kind of definition and reads its table and geometry
 * column.
 */
package oracle.sdovis.theme;

import java.util.Hashtable;

import oracle.sdovis.style.StylingRule;

/**
 * A geometry theme on a table (a predefined theme of USER_SDO_THEMES): features are the rows
 * that match each styling rule's condition.
 */
public class PredGeomThemeDefinition extends ThemeDefinition {

  /**
   * getSRidCache hands out this instance itself, so whatever a caller puts into it is seen by
   * every user of this definition.
   */
  private final Hashtable<Integer, String> sridCache = new Hashtable<Integer, String>();

  public PredGeomThemeDefinition(String name, String dataSourceName, String baseTable,
                                 String geomColumn, String keyColumn, StylingRule[] rules, int srid) {
    super(name, dataSourceName, srid);
    this.mBaseTable = baseTable;
    this.geomColumn = geomColumn;
    this.mKeyColumn = keyColumn;
    this.stylingRules = rules;
    this.predefined = true;
  }

  public String getThemeType() {
    return "GEOM_PREDEFINED";
  }

  public String getGeomColumn() {
    return geomColumn;
  }

  /** Geometries of this theme already converted to another SRID, by key. */
  public Hashtable getSRidCache() {
    return sridCache;
  }
}
