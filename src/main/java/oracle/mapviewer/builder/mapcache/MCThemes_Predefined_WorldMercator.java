/*
 * Supplies constant values for a pre-defined tiling scheme that shares the SRID 3857 square extent
 * and MPU 1 of MCThemes_Predefined_GoogleMapsCompatible, but uses a DPI of 96 and its own scale
 * table.
 */
package oracle.mapviewer.builder.mapcache;

public class MCThemes_Predefined_WorldMercator implements MCThemes_Predefined
{

  @Override
  public int getSRID()
  {
    return srid;
  }

  @Override
  public double getMinX()
  {
    return minX;
  }

  @Override
  public double getMinY()
  {
    return minY;
  }

  @Override
  public double getMaxX()
  {
    return maxX;
  }

  @Override
  public double getMaxY()
  {
    return maxY;
  }

  @Override
  public double getDPI()
  {
    return dpi;
  }

  @Override
  public double getMPU()
  {
    return mpu;
  }

  @Override
  public int getNumberOfLevels()
  {
    return levels;
  }

  @Override
  public double[] getScales()
  {
    return scales;
  }

  private final int srid = 3857;
  private final double minX = -20037508;
  private final double minY = -20037508;
  private final double maxX = 20037508;
  private final double maxY = 20037508;
  private final int img_w = 256;
  private final int img_h = 256;
  private final double dpi = 96;
  private final double mpu = 1; // measure unit in meter
  private final int levels = 19;

  /**
   * Holds 19 entries, one per level, each half of the one before (2.9582935039370084E8 / 2 =
   * 1.4791467519685042E8); getScales returns this array itself, so a caller's changes stay
   * visible.
   */
  private final double[] scales =
    {
      2.9582935039370084E8, 1.4791467519685042E8, 7.395733759842521E7,
      3.6978668799212605E7, 1.8489334399606302E7, 9244667.199803151,
      4622333.599901576, 2311166.799950788, 1155583.399975394,
      577791.699987697, 288895.8499938485, 144447.92499692424,
      72223.96249846212, 36111.98124923106, 18055.99062461553,
      9027.995312307765, 4513.997656153882, 2256.998828076941, 1128.4994140384706
    };
  
}
