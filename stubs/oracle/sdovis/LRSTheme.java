// Stand-in for the map rendering engine: an LRS theme.
package oracle.sdovis;

import oracle.sdovis.theme.LRSThemeDefinition;

public class LRSTheme extends Theme {

  public LRSTheme(LRSThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.LRSThemeProducer(this);
  }
}
