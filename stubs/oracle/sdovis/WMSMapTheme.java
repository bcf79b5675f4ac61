// Stand-in for the map rendering engine: a WMS theme (no server is reached: it has no features).
package oracle.sdovis;

import oracle.sdovis.theme.WMSMapThemeDefinition;

public class WMSMapTheme extends Theme {

  public WMSMapTheme(WMSMapThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.LocalThemeDataProducer(this);
  }
}
