// Stand-in for the map rendering engine: a WFS theme (no server is reached: it has no features).
package oracle.sdovis;

import oracle.sdovis.theme.WFSThemeDefinition;

public class WFSTheme extends Theme {

  public WFSTheme(WFSThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.LocalThemeDataProducer(this);
  }
}
