/*
 * Describes one zoom level and derives its geometry: computePixelsPerUnit turns either a scale or
 * a tile width in map units into pixels per unit, the tile size in map units and the largest mesh
 * column and row over the coordinate system's bounds. That call has to come after the tile image
 * size is set, because the tile size and mesh count both use it. It also has to come before
 * toXMLString, which otherwise writes zero tile sizes. A level that was never set stays at -1.
 */
package oracle.lbs.mapcache.config;

/**
 * One zoom level of a map tile layer: its scale, the size of a tile in map units and in pixels,
 * and the extent of the tile mesh over the layer's coordinate system.
 */
public class ZoomLevelDefinition
{
  public int level = -1;
  public String levelName = null;
  public double scale = 0;

  /** tile size in pixels */
  public int tileImageWidth = 256;
  public int tileImageHeight = 256;

  /** tile size in map units */
  public double tileWidth = 0;
  public double tileHeight = 0;

  public double pixelsPerUnit = 0;

  /** largest mesh column and row at this level (the first is 0) */
  public long maxMeshX = 0;
  public long maxMeshY = 0;

  public CoordinateSystem coordinateSystem = null;

  public ZoomLevelDefinition()
  {
  }

  public void setLevel(int level)
  {
    this.level = level;
  }

  public void setLevelName(String levelName)
  {
    this.levelName = levelName;
  }

  public void setScale(double scale)
  {
    this.scale = scale;
  }

  public void setTileImageWidth(int tileImageWidth)
  {
    this.tileImageWidth = tileImageWidth;
  }

  public void setTileImageHeight(int tileImageHeight)
  {
    this.tileImageHeight = tileImageHeight;
  }

  /**
   * Computes the pixels per map unit of this level, the tile size in map units and the mesh
   * extent over the coordinate system's bounds.
   * @param cs the tile layer's coordinate system
   * @param value the scale denominator when isScale is true, else the tile width in map units
   * @param isScale whether value is a scale
   * @param dpi screen resolution in dots per inch
   * @param mpu meters per map unit
   */
  public void computePixelsPerUnit(CoordinateSystem cs, double value, boolean isScale,
                                   double dpi, double mpu)
    throws Exception
  {
    if (cs == null)
      throw new Exception("The coordinate system is not defined.");
    // Zero or negative sizes would give infinite or negative tile sizes below, so they are
    // rejected before any field changes.
    if (value <= 0 || tileImageWidth <= 0 || tileImageHeight <= 0)
      throw new Exception("Invalid zoom level " + level + " definition.");
    if (isScale)
    {
      if (dpi <= 0 || mpu <= 0)
        throw new Exception("Invalid DPI or meters per unit.");
      // one pixel covers 0.0254/dpi meters on screen, that is scale*0.0254/dpi meters on the
      // ground
      double unitsPerPixel = value * 0.0254 / (dpi * mpu);
      // Example: scale 10000 at 96 dpi with 1 meter per unit gives 10000 * 0.0254 / 96 = 2.6458
      // units per pixel, so about 0.378 pixels per unit.
      pixelsPerUnit = 1.0 / unitsPerPixel;
      this.scale = value;
    }
    else
    {
      // Here value is the tile width in map units: a 256-pixel tile spanning 1000 units gives
      // 0.256 pixels per unit, and scale is left as it was.
      pixelsPerUnit = tileImageWidth / value;
    }
    coordinateSystem = cs;
    // With 0.378 pixels per unit, a 256-pixel tile covers about 677.3 map units.
    tileWidth = tileImageWidth / pixelsPerUnit;
    tileHeight = tileImageHeight / pixelsPerUnit;
    // The number of columns needed to cover the bounds, minus one for a zero-based index: a width
    // of 2000 over 677.3-unit tiles gives ceil(2.95) - 1 = 2. The max keeps an empty or inverted
    // extent at 0.
    maxMeshX = Math.max(0, (long) Math.ceil((cs.maxX - cs.minX) / tileWidth) - 1);
    maxMeshY = Math.max(0, (long) Math.ceil((cs.maxY - cs.minY) / tileHeight) - 1);
  }

  /**
   * Returns the zoom_level element of the tile layer definition.
   */
  public String toXMLString()
  {
    StringBuffer sb = new StringBuffer(128);
    sb.append("<zoom_level level=\"" + level + "\"");
    if (levelName != null)
      sb.append(" name=\"" + levelName + "\"");
    // scale stays 0 unless it is set or computed from a scale, so a level built from a tile width
    // writes scale 0.0.
    sb.append(" scale=\"" + scale + "\"");
    sb.append(" tile_width=\"" + tileWidth + "\" tile_height=\"" + tileHeight + "\"");
    sb.append(" tile_image_width=\"" + tileImageWidth + "\" tile_image_height=\"" +
              tileImageHeight + "\"/>");
    return sb.toString();
  }
}
