// Stand-in for the map rendering engine: a GeoRaster theme.
package oracle.sdovis;

import oracle.sdovis.theme.GeoRasterThemeDefinition;

public class GeoRasterTheme extends Theme {

  public GeoRasterTheme(GeoRasterThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.GeoRasterThemeProducer(this);
  }

  public GeoRasterTheme(GeoRasterThemeDefinition def, Object[] bindingParameters) {
    // The binding parameters are ignored in this stub, whereas the engine's theme binds them into
    // its query.
    this(def);
  }
}
