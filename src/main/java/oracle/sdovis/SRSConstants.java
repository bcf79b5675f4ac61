/*
 * Holds meters per inch and a process-wide display DPI, 96 by default, that SRS.getRatioScale
 * reads.
 */
package oracle.sdovis;

/**
 * Settings shared by the coordinate system code.
 */
public class SRSConstants {

  /** Meters in an inch. */
  public static final double METERS_PER_INCH = 0.0254;

  private static double dpi = 96.0;

  public static void setDPI(double v) {
    if (v > 0)
      dpi = v;
  }

  public static double getDPI() {
    return dpi;
  }
}
