// Stand-in for the map rendering engine: a geometry theme stored in the themes table.
package oracle.sdovis;

import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeProducer;

public class PredefinedGeometryTheme extends Theme {

  public PredefinedGeometryTheme(PredGeomThemeDefinition def) {
    this(def.getName(), def, null);
  }

  public PredefinedGeometryTheme(String name, PredGeomThemeDefinition def, Object[] bindingParameters) {
    super(name, def.getDataSourceName(), def);
    producer = new PredGeomThemeProducer(this, bindingParameters);
  }
}
