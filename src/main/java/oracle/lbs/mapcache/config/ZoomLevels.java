/*
 * Keeps zoom level definitions in a list in the order they were added. getZoomLevel finds one by
 * its level number with a linear search, and toXMLString writes them all inside a zoom_levels
 * element with summary attributes.
 */
package oracle.lbs.mapcache.config;

import java.util.ArrayList;

/**
 * The zoom levels of a map tile layer, in the order they were added.
 */
public class ZoomLevels
{
  ArrayList<ZoomLevelDefinition> levels = new ArrayList<ZoomLevelDefinition>();

  public ZoomLevels()
  {
  }

  public void addZoomLevel(ZoomLevelDefinition level)
  {
    // Duplicates are not checked; getZoomLevel returns the first one added with a given number.
    levels.add(level);
  }

  /**
   * Returns the definition with the given level number, or null.
   */
  public ZoomLevelDefinition getZoomLevel(int level)
  {
    for (ZoomLevelDefinition zld : levels)
    {
      if (zld.level == level)
        return zld;
    }
    return null;
  }

  /**
   * Returns the zoom_levels element of the tile layer definition. min_scale is the smallest scale
   * denominator (the most detailed level) and max_scale the largest.
   */
  public String toXMLString()
  {
    StringBuffer sb = new StringBuffer(256);
    sb.append("<zoom_levels levels=\"" + levels.size() + "\"");
    if (levels.size() > 0)
    {
      // The start values let the first level set both bounds; a level whose scale is still 0 makes
      // min_scale 0.
      double minScale = Double.MAX_VALUE, maxScale = 0;
      double minTile = Double.MAX_VALUE, maxTile = 0;
      for (ZoomLevelDefinition zld : levels)
      {
        // tile_width ranges are found separately from the scales, so the two ranges need not come
        // from the same levels.
        minScale = Math.min(minScale, zld.scale);
        maxScale = Math.max(maxScale, zld.scale);
        minTile = Math.min(minTile, zld.tileWidth);
        maxTile = Math.max(maxTile, zld.tileWidth);
      }
      sb.append(" min_scale=\"" + minScale + "\" max_scale=\"" + maxScale + "\"");
      sb.append(" min_tile_width=\"" + minTile + "\" max_tile_width=\"" + maxTile + "\"");
    }
    sb.append(">\n");
    for (ZoomLevelDefinition zld : levels)
      sb.append("    " + zld.toXMLString() + "\n");
    // Closed with a two-space indent and each child with four, to match where CacheInstanceConfig
    // places the opening tag.
    sb.append("  </zoom_levels>");
    return sb.toString();
  }
}
