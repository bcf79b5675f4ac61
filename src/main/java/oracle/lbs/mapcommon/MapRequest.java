/*
 * Holds the settings of a map image request in fields that are set one by one; only the map
 * definition can be read back.
 */
package oracle.lbs.mapcommon;

/**
 * A request for a map image: the map to draw and how the image is produced.
 */
public class MapRequest
{
  /**
   * The default 14 is the PNG code, as listed in CacheInstanceConfig.
   */
  int imageFormat = 14;
  /**
   * Null until setMapDefinition is called; getMapDefinition returns it as stored.
   */
  MapDefinition mapDefinition = null;
  /** styles defined in the request (XML), used by its themes */
  String dynamicStyles = null;
  boolean antiAliasing = false;
  /**
   * Marks a request made for a tile rather than a whole map; it is only set here.
   */
  boolean isTileRequest = false;
  boolean bgTransparent = false;

  public MapRequest()
  {
  }

  public void setImageFormat(int imageFormat)
  {
    this.imageFormat = imageFormat;
  }

  public void setMapDefinition(MapDefinition mapDefinition)
  {
    this.mapDefinition = mapDefinition;
  }

  public MapDefinition getMapDefinition()
  {
    return mapDefinition;
  }

  public void setDynamicStyles(String dynamicStyles)
  {
    this.dynamicStyles = dynamicStyles;
  }

  public void setAntiAliasing(boolean antiAliasing)
  {
    this.antiAliasing = antiAliasing;
  }

  public void setIsTileRequest(boolean isTileRequest)
  {
    this.isTileRequest = isTileRequest;
  }

  public void setBgTransparent(boolean bgTransparent)
  {
    this.bgTransparent = bgTransparent;
  }
}
