// Stand-in for the map rendering engine: a network theme.
package oracle.sdovis;

import oracle.sdovis.theme.NetworkThemeDefinition;

public class NetworkTheme extends Theme {

  public NetworkTheme(NetworkThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    producer = new oracle.sdovis.theme.NetworkThemeProducer(this);
  }
}
