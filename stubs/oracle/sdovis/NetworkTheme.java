// Stand-in for the map rendering engine: a network theme.
package oracle.sdovis;

import java.awt.geom.Rectangle2D;

import oracle.sdovis.theme.NetworkThemeDefinition;

public class NetworkTheme extends Theme {

  public NetworkTheme(NetworkThemeDefinition def) {
    super(def.getName(), def.getDataSourceName(), def);
    // A full-extent render (no window) reads the network within the whole coordinate plane.
    producer = new oracle.sdovis.theme.NetworkThemeProducer(this) {
      public int prepareData(Rectangle2D queryWin, VisContext vc) throws DataException {
        return super.prepareData(queryWin != null ? queryWin : new Rectangle2D.Double(-1e10, -1e10, 2e10, 2e10), vc);
      }
    };
  }
}
