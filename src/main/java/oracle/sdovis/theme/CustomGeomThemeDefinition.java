/*
 * Defines a theme whose features come from the spatial data provider named by providerId, not from
 * a data source.
 */
package oracle.sdovis.theme;

import oracle.sdovis.style.StylingRule;

/**
 * A custom geometry theme: features read by a registered spatial data provider.
 */
public class CustomGeomThemeDefinition extends ThemeDefinition {

  private final String providerId;
  private final String[][] runtimeParameters;

  public CustomGeomThemeDefinition(String name, String providerId, String[][] runtimeParameters,
                                   int srid, StylingRule[] rules, String keyColumn) {
    // The data source name is null, since the provider supplies the rows.
    super(name, null, srid);
    this.providerId = providerId;
    this.runtimeParameters = runtimeParameters;
    this.stylingRules = rules;
    this.mKeyColumn = keyColumn;
  }

  public String getThemeType() {
    return "GEOM_CUSTOM";
  }

  public String getProviderId() { return providerId; }
  /**
   * Returns the array itself, so changes a caller makes to it show in this theme.
   */
  public String[][] getRuntimeParameters() { return runtimeParameters; }
}
