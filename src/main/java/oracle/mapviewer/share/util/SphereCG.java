/*
 * Holds spherical-earth geometry helpers built on a single mean earth radius.
 */
package oracle.mapviewer.share.util;

/**
 * Computational geometry on the sphere of the earth.
 */
public class SphereCG
{
  /** The mean radius of the earth in meters. */
  public static final double EARTH_RADIUS = 6371008.8;

  private SphereCG()
  {
  }

  /**
   * Converts a radius in meters around the point (x longitude, y latitude, in
   * degrees) into degrees: the angle the radius spans along the meridian.
   */
  public static double convertRadius(double x, double y, double radius)
  {
    // Divides by the earth radius to get radians, then converts to degrees; 111195 meters gives
    // about 1.0 degree.
    return Math.toDegrees(radius / EARTH_RADIUS);
  }
}
