// Stand-in for the map rendering engine: a WMTS theme (no server is reached: it has no features).
package oracle.sdovis;

import oracle.sdovis.theme.WMTSThemeDefinition;

public class WMTSTheme extends Theme {

  public WMTSTheme(WMTSThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.LocalThemeDataProducer(this);
  }
}
