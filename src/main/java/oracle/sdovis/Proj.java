/*
 * Holds only the centre, and getOpposite and forward derive everything from it.
 */
package oracle.sdovis;

/**
 * A map projection centred on a longitude and latitude (orthographic, as seen from above the
 * centre).
 */
public class Proj {

  /** A point in degrees. */
  public static class P2 {
    public double x;
    public double y;

    public P2(double x, double y) {
      this.x = x;
      this.y = y;
    }
  }

  private final double lon0;
  private final double lat0;

  public Proj(double lon0, double lat0) {
    this.lon0 = lon0;
    this.lat0 = lat0;
  }

  /** The point opposite the centre on the globe, which the projection cannot show. */
  public P2 getOpposite() {
    // Wraps the opposite longitude into range: centre (30, 40) gives (-150, -40), and centre
    // longitude 0 gives 180.
    double lon = lon0 + 180;
    if (lon > 180)
      lon -= 360;
    return new P2(lon, -lat0);
  }

  /** Projects a longitude/latitude pair (degrees) to meters on a sphere. */
  public double[] forward(double lon, double lat) {
    double r = 6378137.0;
    double la = Math.toRadians(lat), lo = Math.toRadians(lon - lon0), la0 = Math.toRadians(lat0);
    // The centre maps to (0, 0). With centre (0, 0), the point (90, 0) maps to (6378137, 0), the
    // radius in meters, on the disc's edge.
    double x = r * Math.cos(la) * Math.sin(lo);
    double y = r * (Math.cos(la0) * Math.sin(la) - Math.sin(la0) * Math.cos(la) * Math.cos(lo));
    return new double[] { x, y };
  }
}
