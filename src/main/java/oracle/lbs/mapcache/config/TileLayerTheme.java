/*
 * Pairs a theme name with an optional zoom range and writes them as one theme element.
 */
package oracle.lbs.mapcache.config;

/**
 * A theme drawn in a map tile layer, with the range of zoom levels it is drawn at.
 */
public class TileLayerTheme
{
  public String name;
  public int minZoomLevel;
  public int maxZoomLevel;

  public TileLayerTheme(String name, int minZoomLevel, int maxZoomLevel)
  {
    this.name = name;
    this.minZoomLevel = minZoomLevel;
    this.maxZoomLevel = maxZoomLevel;
  }

  /**
   * Returns the theme element of the tile layer definition. A level below 0 is not set and is
   * left out.
   */
  public String toXMLString()
  {
    StringBuffer sb = new StringBuffer("<theme name=\"" + name + "\"");
    // Passing -1 for a level leaves that attribute out, so a theme ROADS with levels -1 and 12
    // gives a theme element with name ROADS and max_zoom_level 12 only.
    if (minZoomLevel >= 0)
      sb.append(" min_zoom_level=\"" + minZoomLevel + "\"");
    if (maxZoomLevel >= 0)
      sb.append(" max_zoom_level=\"" + maxZoomLevel + "\"");
    sb.append("/>");
    return sb.toString();
  }
}
