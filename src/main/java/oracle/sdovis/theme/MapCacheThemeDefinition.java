/*
 * Stores the map source name and viewer URL of a map cache theme; the SRID handed to
 * ThemeDefinition is always 0, and both values can be replaced later through their setters.
 */
package oracle.sdovis.theme;

/**
 * A map cache theme: the tiles of a tile layer.
 */
public class MapCacheThemeDefinition extends ThemeDefinition {

  private String mapSourceName;
  private String mapViewerURL;

  public MapCacheThemeDefinition(String name, String dataSourceName, String mapSourceName,
                                 String mapViewerURL) {
    super(name, dataSourceName, 0);
    this.mapSourceName = mapSourceName;
    this.mapViewerURL = mapViewerURL;
  }

  public String getThemeType() {
    return "MAPCACHE";
  }

  public String getMapSourceName() { return mapSourceName; }
  public void setMapSourceName(String v) { mapSourceName = v; }
  public String getMapViewerURL() { return mapViewerURL; }
  public void setMapViewerURL(String v) { mapViewerURL = v; }
}
