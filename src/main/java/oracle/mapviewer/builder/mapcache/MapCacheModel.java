/*
 * Plain holder for one map cache's settings in public fields; the online and internal flags start
 * as "YES", everything else as null.
 */
package oracle.mapviewer.builder.mapcache;

public class MapCacheModel
{
  public String name = null;
  public String description = null;
  public String tilesTable = null;
  public String isOnline = "YES";
  public String isInternal = "YES";
  public String definition = null;
  public String basemap = null;
  public byte[] mapAdapter = null;
  public MCThemes_MapCacheTheme[] themes = null;
}
