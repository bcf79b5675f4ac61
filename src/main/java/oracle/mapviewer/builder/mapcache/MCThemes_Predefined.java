package oracle.mapviewer.builder.mapcache;

/**
 * In the implementations here, bounds are in the scheme's own units and getMPU gives meters per
 * unit. getScales holds getNumberOfLevels entries, with the largest denominator first.
 */
public interface MCThemes_Predefined
{

  /**
   * Gets SRID of pre-defined scheme
   *
   * @return an integer representing the pre-defined SRID
   */
  public int getSRID();

  /**
   * Gets minimum x-ordinate of the pre-defined scheme
   *
   * @return a double value
   */
  public double getMinX();

  /**
   * Gets minimum y-ordinate of the pre-defined scheme
   *
   * @return a double value
   */
  public double getMinY();

  /**
   * Gets maximum x-ordinate of the pre-defined scheme
   *
   * @return a double value
   */
  public double getMaxX();

  /**
   * Gets maximum y-ordinate of the pre-defined scheme
   *
   * @return a double value
   */
  public double getMaxY();

  /**
   * Gets DPI of the pre-defined scheme
   *
   * @return a double value
   */
  public double getDPI();

  /**
   * Gets MPU of the pre-defined scheme
   *
   * @return a double value
   */
  public double getMPU();

  /**
   * Gets total number of levels of the pre-defined scheme
   *
   * @return an integer value
   */
  public int getNumberOfLevels();

  /**
   * Gets a list of scales (denominators) of the pre-defined scheme
   *
   * @return an array of double
   */
  public double[] getScales();
}
