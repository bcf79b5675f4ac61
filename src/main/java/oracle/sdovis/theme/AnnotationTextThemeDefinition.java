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
}
