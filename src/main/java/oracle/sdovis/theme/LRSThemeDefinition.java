/*
 * Holds the definition of an LRS theme. The base table, geometry and key columns go into the
 * shared ThemeDefinition fields. The join table, the start and end measure columns and the two
 * link columns stay private to this class. The class only stores these values at construction and
 * reports LRS as its type.
 */
package oracle.sdovis.theme;

import oracle.sdovis.style.StylingRule;

/**
 * An LRS theme: segments of measured geometries picked by start and end measures of a joined
 * table.
 */
public class LRSThemeDefinition extends ThemeDefinition {

  private final String joinTable;
  private final String startMeasure;
  private final String endMeasure;
  private final String lrsTableLink;
  private final String joinTableLink;

  public LRSThemeDefinition(String name, String dataSourceName, String baseTable, String geomColumn,
                            String keyColumn, String joinTable, String startMeasure,
                            String endMeasure, String lrsTableLink, String joinTableLink, int srid,
                            StylingRule[] rules) {
    super(name, dataSourceName, srid);
    this.mBaseTable = baseTable;
    this.geomColumn = geomColumn;
    this.mKeyColumn = keyColumn;
    this.joinTable = joinTable;
    this.startMeasure = startMeasure;
    this.endMeasure = endMeasure;
    this.lrsTableLink = lrsTableLink;
    this.joinTableLink = joinTableLink;
    // The rules array is stored as given, so it may be null.
    this.stylingRules = rules;
  }

  public String getThemeType() {
    return "LRS";
  }
}
