/*
 * Supplies constant values for a pre-defined tiling scheme with the same SRID, extent, DPI and MPU
 * as MCThemes_Predefined_GlobalCRS84Pixel, but with 21 levels of rounded scale denominators.
 */
package oracle.mapviewer.builder.mapcache;

public class MCThemes_Predefined_GlobalCRS84Scale implements MCThemes_Predefined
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
  private final int levels = 21;
  /**
   * Holds 21 entries, matching levels, in a repeating 5, 2.5, 1 pattern per power of ten from
   * 5.0E8 down to 100.0; getScales returns this array itself rather than a copy.
   */
  private final double[] scales =
    {
      5.0E8, 2.5E8, 1.0E8,
      5.0E7, 2.5E7, 1.0E7,
      5.0E6, 2500000.0, 1000000.0,
      500000.0, 250000.0, 100000.0,
      50000.0, 25000.0, 10000.0,
      5000.0, 2500.0, 1000.0, 500.0, 250.0, 100.0
    };
}
