/*
 * Supplies constant values for one pre-defined tiling scheme through the MCThemes_Predefined
 * getters: SRID 8307, an extent of -180 to 180 by -90 to 90 (360 by 180 units), DPI 90.7142857 and
 * 19 levels.
 */
package oracle.mapviewer.builder.mapcache;

public class MCThemes_Predefined_GlobalCRS84Pixel implements MCThemes_Predefined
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

  private final int srid = 8307;
  private final double minX = -180;
  private final double minY = -90;
  private final double maxX = 180;
  private final double maxY = 90;
  private final int img_w = 256;
  private final int img_h = 256;
  private final double dpi = 90.7142857;
  private final double mpu = 111319.49079327358; // measure unit in meter
  private final int levels = 19;
  /**
   * Holds exactly 19 entries, matching levels, from largest to smallest, each half of the one
   * before, e.g. 5.590822640287178E8 / 2 = 2.795411320143589E8. getScales returns this array
   * itself, so writing into it changes what later calls return.
   */
  private final double[] scales =
    {
      5.590822640287178E8, 2.795411320143589E8, 1.3977056600717944E8,
      6.988528300358972E7, 3.494264150179486E7, 1.747132075089743E7,
      8.735660375448715E6, 4.3678301877243575E6, 2.1839150938621787E6,
      1.0919575469310894E6, 545978.7734655447, 272989.38673277234,
      136494.69336638617, 68247.34668319309, 34123.67334159654,
      17061.83667079827, 8530.918335399136, 4265.459167699568, 2132.729583849784

    };
}
