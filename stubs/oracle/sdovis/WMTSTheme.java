// Stand-in for the map rendering engine: a WMTS theme (no server is reached: it has no features).
package oracle.sdovis;

import oracle.sdovis.theme.WMTSThemeDefinition;

public class WMTSTheme extends Theme {

  public WMTSTheme(WMTSThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.LocalThemeDataProducer(this);
  }

  public void setSnapToTileScale(boolean v) { decorator.setSnapToTileScale(v); }
  public void setTileResizingOption(String v) { decorator.setTileResizingOption(v); }
  public void setCurrentThreads(int v) { decorator.setCurrentThreads(v); }
}
