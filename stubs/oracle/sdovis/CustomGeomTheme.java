// Stand-in for the map rendering engine: a custom geometry theme.
package oracle.sdovis;

import oracle.sdovis.theme.CustomGeomThemeDefinition;

public class CustomGeomTheme extends Theme {

  public CustomGeomTheme(CustomGeomThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.CustomGeomThemeProducer(this);
  }
}
