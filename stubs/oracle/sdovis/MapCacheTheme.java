// Stand-in for the map rendering engine: a theme of map cache tiles (no tile server is reached: it has no features).
package oracle.sdovis;

import oracle.sdovis.theme.LocalThemeDataProducer;
import oracle.sdovis.theme.MapCacheThemeDefinition;

public class MapCacheTheme extends Theme {

  private String externalMapViewerURL;
  private int srid;

  public MapCacheTheme(String name, String dataSource, String tileLayer, boolean useCache,
                       String mapViewerURL, String options) {
    // The useCache and options arguments are ignored in this stub, whereas the engine's theme uses
    // them when it fetches tiles.
    super(name, dataSource, new MapCacheThemeDefinition(name, dataSource, tileLayer, mapViewerURL));
    externalMapViewerURL = mapViewerURL;
    producer = new LocalThemeDataProducer(this);
  }

  /** Whether the tile layer is defined in the data source's cached maps. */
  public boolean cacheInstanceExists() {
    String layer = getTileLayerName();
    if (layer == null)
      return false;
    try (java.sql.Connection conn = oracle.sdovis.ds.DSUtil.getDBConnection(dataSourceName, null);
         java.sql.PreparedStatement ps = conn.prepareStatement("select count(*) from user_sdo_cached_maps where name = ?")) {
      ps.setString(1, layer.toUpperCase());
      java.sql.ResultSet rs = ps.executeQuery();
      return rs.next() && rs.getInt(1) > 0;
    } catch (java.sql.SQLException e) {
      return false;
    }
  }

  public String getExternalMapViewerURL() { return externalMapViewerURL; }
  public void setExternalMapViewerURL(String v) { externalMapViewerURL = v; }
  public String getTileLayerName() { return ((MapCacheThemeDefinition) definition).getMapSourceName(); }
  public void setTileLayerName(String v) { ((MapCacheThemeDefinition) definition).setMapSourceName(v); }
  public void setDataSource(String ds) { setDataSourceName(ds); definition.setDataSourceName(ds); }
  public int getSRID() { return srid; }
  public void setSRID(int v) { srid = v; }
}
