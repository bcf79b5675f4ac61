/*
 * Collects the settings of one tile layer in public fields, each with a plain setter, and turns
 * them into an XML definition in getFullXMLString. The string is built in a fixed order: the root
 * element with the layer name and format name, then the map source, tile storage, coordinate
 * system, tile size, DPI, meters per unit, zoom levels, the optional auto-update block and finally
 * the themes. The nested CoordinateSystem, ZoomLevels and TileLayerTheme objects write their own
 * elements through toXMLString. Most settings that are null or unset are left out rather than
 * written empty; the layer name and data source are always written.
 */
package oracle.lbs.mapcache.config;

import java.awt.Color;

import java.util.ArrayList;

/**
 * The definition of one map tile layer (cache instance): where its map images come from (a base
 * map or a list of themes), how they are rendered and stored, its coordinate system and zoom
 * levels, and the automatic refresh of dirty tiles. getFullXMLString gives the definition that is
 * stored in the tile layer metadata.
 */
public class CacheInstanceConfig
{
  public String mapSourceName = null;
  public String dataSource = null;
  /**
   * getFullXMLString does not read this flag; base_map and themes are each written whenever their
   * own field is set.
   */
  public boolean useBaseMap = true;
  public String baseMap = null;
  /**
   * Null writes no themes element; the setter stores the given list object itself.
   */
  public ArrayList<TileLayerTheme> themeList = null;

  /** image format codes: 14 PNG, 7 GIF, 22 JPEG, 26 PNG8 */
  public int imageFormat = 14;
  public boolean persistentTiles = true;
  public boolean antiAliasOn = true;
  public boolean transparent = false;
  public boolean utfGridFlag = false;
  /**
   * Written as utfgrid_resolution only when utfGridFlag is true.
   */
  public short utfGridResolution = 4;
  /**
   * Null leaves bgcolor out; otherwise toHex writes it as six hex digits with the alpha dropped.
   */
  public Color bgColor = null;
  public Color outOfDataBoundsColor = null;

  /**
   * Written as root_path only when it holds non-space text, and then trimmed.
   */
  public String cacheRoot = null;
  public String xyzCache = null;
  /**
   * Tile size in pixels, 256 by 256 unless set; written as the tile_image element.
   */
  public int tileImageWidth = 256;
  public int tileImageHeight = 256;
  /**
   * DPI and meters per unit are the same kind of values that
   * ZoomLevelDefinition.computePixelsPerUnit takes to turn a scale into pixels per unit.
   */
  public double tileLayerDPI = 96;
  public double tileLayerMPU = 1;

  public CoordinateSystem coordinateSystem = null;
  public ZoomLevels zoomLevels = null;

  /**
   * There is no setter, so this stays true unless the public field is assigned;
   * getVisibilityToWMTSServer reads it.
   */
  public boolean visibleToWMTSServer = true;

  // automatic refresh of dirty tiles
  public boolean dirtyTileAutoUpdate = false;
  public String dirtyLogTable = null;
  public String dirtyMBRTable = null;
  /**
   * The three int settings and both table names reach the definition only inside the auto_update
   * block, so they have no effect while dirtyTileAutoUpdate is false.
   */
  public int dirtyTileCapForLogtable = 0;
  public int dirtyTileBatchSizeForRefresh = 0;
  public int dirtyFinestRefreshLevel = 0;

  public CacheInstanceConfig()
  {
  }

  public void setMapSourceName(String mapSourceName)
  {
    this.mapSourceName = mapSourceName;
  }

  public void setDataSource(String dataSource)
  {
    this.dataSource = dataSource;
  }

  public void setUseBaseMap(boolean useBaseMap)
  {
    this.useBaseMap = useBaseMap;
  }

  public void setBaseMap(String baseMap)
  {
    this.baseMap = baseMap;
  }

  public void setThemeList(ArrayList<TileLayerTheme> themeList)
  {
    this.themeList = themeList;
  }

  public void setImageFormat(int imageFormat)
  {
    this.imageFormat = imageFormat;
  }

  public void setPersistentTiles(boolean persistentTiles)
  {
    this.persistentTiles = persistentTiles;
  }

  public void setAntiAliasOn(boolean antiAliasOn)
  {
    this.antiAliasOn = antiAliasOn;
  }

  public void setTransparent(boolean transparent)
  {
    this.transparent = transparent;
  }

  public void setUTFGridFlag(boolean utfGridFlag)
  {
    this.utfGridFlag = utfGridFlag;
  }

  public void setUTFGridResolution(short utfGridResolution)
  {
    this.utfGridResolution = utfGridResolution;
  }

  public void setBackGroundColor(Color bgColor)
  {
    this.bgColor = bgColor;
  }

  public void setOutOfDataBoundsColor(Color outOfDataBoundsColor)
  {
    this.outOfDataBoundsColor = outOfDataBoundsColor;
  }

  public void setCacheRoot(String cacheRoot)
  {
    this.cacheRoot = cacheRoot;
  }

  public void setXYZCache(String xyzCache)
  {
    this.xyzCache = xyzCache;
  }

  public void setTileImageWidth(int tileImageWidth)
  {
    this.tileImageWidth = tileImageWidth;
  }

  public void setTileImageHeight(int tileImageHeight)
  {
    this.tileImageHeight = tileImageHeight;
  }

  public void setTileLayerDPI(double tileLayerDPI)
  {
    this.tileLayerDPI = tileLayerDPI;
  }

  public void setTileLayerMPU(double tileLayerMPU)
  {
    this.tileLayerMPU = tileLayerMPU;
  }

  public void setCoordinateSystem(CoordinateSystem coordinateSystem)
  {
    this.coordinateSystem = coordinateSystem;
  }

  public void setZoomLevels(ZoomLevels zoomLevels)
  {
    this.zoomLevels = zoomLevels;
  }

  public boolean getVisibilityToWMTSServer()
  {
    return visibleToWMTSServer;
  }

  public void setDirtyTileAutoUpdateForThisLayer(boolean value)
  {
    this.dirtyTileAutoUpdate = value;
  }

  public void setDirtyLogTable(String dirtyLogTable)
  {
    this.dirtyLogTable = dirtyLogTable;
  }

  public void setDirtyMBRTable(String dirtyMBRTable)
  {
    this.dirtyMBRTable = dirtyMBRTable;
  }

  public void setDirtyTileCapForLogtable(int cap)
  {
    this.dirtyTileCapForLogtable = cap;
  }

  public void setDirtyTileBatchSizeForRefresh(int batchSize)
  {
    this.dirtyTileBatchSizeForRefresh = batchSize;
  }

  public void setDirtyFinestRefreshLevel(int level)
  {
    this.dirtyFinestRefreshLevel = level;
  }

  /**
   * Returns the name of an image format code, as written in the image_format attribute.
   */
  static String getImageFormatName(int format)
  {
    // Any code other than 7, 22 and 26, including 14, gives PNG; for example
    // Util.getImageFormat("png_stream") returns 14, which this maps back to PNG.
    switch (format)
    {
      case 7:
        return "GIF";
      case 22:
        return "JPEG";
      case 26:
        return "PNG8";
      default:
        return "PNG";
    }
  }

  private static String toHex(Color c)
  {
    // getRGB packs alpha into the top byte; masking with 0xffffff keeps red, green and blue, and
    // %06x pads to six digits, so Color(0, 0, 255) gives #0000ff.
    return String.format("#%06x", c.getRGB() & 0xffffff);
  }

  /**
   * Returns the full XML definition of the tile layer. The themes element, when there is one, is
   * written last: readers of the definition take every name attribute after it as a theme name.
   */
  public String getFullXMLString()
  {
    // Sized for a typical definition; StringBuffer grows when more is appended.
    StringBuffer sb = new StringBuffer(2048);
    sb.append("<?xml version = '1.0' encoding = 'UTF-8'?>\n");
    // A null layer name gives name="", otherwise the name is upper-cased, so mapSourceName osm is
    // written as OSM.
    sb.append("<map_tile_layer name=\"" + (mapSourceName == null ? "" : mapSourceName.toUpperCase()) +
              "\" image_format=\"" + getImageFormatName(imageFormat) + "\">\n");

    // data_source is always written, empty when null, while base_map and the two colours appear
    // only when set.
    sb.append("  <internal_map_source data_source=\"" + (dataSource == null ? "" : dataSource) + "\"");
    if (baseMap != null)
      sb.append(" base_map=\"" + baseMap + "\"");
    if (bgColor != null)
      sb.append(" bgcolor=\"" + toHex(bgColor) + "\"");
    if (outOfDataBoundsColor != null)
      sb.append(" out_of_bounds_color=\"" + toHex(outOfDataBoundsColor) + "\"");
    // The booleans are concatenated as the text true or false.
    sb.append(" antialias=\"" + antiAliasOn + "\" transparent=\"" + transparent + "\"");
    sb.append(" utfgrid=\"" + utfGridFlag + "\"");
    if (utfGridFlag)
      sb.append(" utfgrid_resolution=\"" + utfGridResolution + "\"");
    sb.append("/>\n");

    sb.append("  <tile_storage");
    if (cacheRoot != null && cacheRoot.trim().length() > 0)
      sb.append(" root_path=\"" + cacheRoot.trim() + "\"");
    // Written as given, without trimming, whenever it is non-null.
    if (xyzCache != null)
      sb.append(" xyz_storage_scheme=\"" + xyzCache + "\"");
    sb.append(" persistent=\"" + persistentTiles + "\"/>\n");

    // Without a coordinate system or zoom levels those elements are missing, not written empty.
    if (coordinateSystem != null)
      sb.append("  " + coordinateSystem.toXMLString() + "\n");
    sb.append("  <tile_image width=\"" + tileImageWidth + "\" height=\"" + tileImageHeight + "\"/>\n");
    sb.append("  <tile_dpi value=\"" + tileLayerDPI + "\"/>\n");
    sb.append("  <tile_meters_per_unit value=\"" + tileLayerMPU + "\"/>\n");
    // ZoomLevels writes its own closing tag with the indent that matches the two spaces added
    // here.
    if (zoomLevels != null)
      sb.append("  " + zoomLevels.toXMLString() + "\n");

    if (dirtyTileAutoUpdate)
    {
      sb.append("  <auto_update finest_level=\"" + dirtyFinestRefreshLevel +
                "\" batch_size=\"" + dirtyTileBatchSizeForRefresh +
                "\" max_tiles=\"" + dirtyTileCapForLogtable + "\">\n");
      sb.append("    <logtable name=\"" + dirtyLogTable + "\"/>\n");
      sb.append("    <dirty_mbr_table name=\"" + dirtyMBRTable + "\"/>\n");
      sb.append("  </auto_update>\n");
    }

    // A null list writes no themes element, while an empty list writes an empty one.
    if (themeList != null)
    {
      sb.append("  <themes>\n");
      for (TileLayerTheme t : themeList)
        sb.append("    " + t.toXMLString() + "\n");
      sb.append("  </themes>\n");
    }
    sb.append("</map_tile_layer>");
    return sb.toString();
  }
}
