// Stand-in for the map rendering engine: a topology theme.
package oracle.sdovis;

import oracle.sdovis.theme.TopologyThemeDefinition;

public class TopologyTheme extends Theme {

  public TopologyTheme(TopologyThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.TopologyThemeProducer(this);
  }
}
