/*
 * Holds a GeoRaster bitmap mask's location and bit mapping as plain properties, each 0 or null
 * until its setter runs.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * A bitmap mask of a GeoRaster object: the raster (table and id) it is kept
 * in, the layers it applies to, and the pixel values its 0 and 1 bits map to.
 */
public class GeoRasterBitmapMask implements Serializable
{
  /**
   * Together with rasterDataTableName, identifies the raster that stores the mask.
   */
  private int rasterId;
  private String rasterDataTableName;
  /**
   * The pixel value written where a mask bit is 0; oneMapping is the value written where a bit is
   * 1.
   */
  private int zeroMapping;
  private int oneMapping;
  private int[] layers;

  public GeoRasterBitmapMask()
  {
  }

  public int getRasterId()
  {
    return rasterId;
  }

  public void setRasterId(int rasterId)
  {
    this.rasterId = rasterId;
  }

  public String getRasterDataTableName()
  {
    return rasterDataTableName;
  }

  public void setRasterDataTableName(String name)
  {
    this.rasterDataTableName = name;
  }

  public int getZeroMapping()
  {
    return zeroMapping;
  }

  public void setZeroMapping(int zeroMapping)
  {
    this.zeroMapping = zeroMapping;
  }

  public int getOneMapping()
  {
    return oneMapping;
  }

  public void setOneMapping(int oneMapping)
  {
    this.oneMapping = oneMapping;
  }

  public int[] getLayers()
  {
    return layers;
  }

  public void setLayers(int[] layers)
  {
    // Keeps the caller's array rather than a copy, so later changes to it show in getLayers.
    this.layers = layers;
  }
}
