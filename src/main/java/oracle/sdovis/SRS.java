/*
 * Derives from a coordinate system's well-known text whether it is geodetic, its ellipsoid, and
 * its unit with meters per unit, and uses them for map scale, date-line shifting and point
 * conversion. The constructor parses the text once with regular expressions; getRatioScale
 * combines metersPerUnit with the display DPI from SRSConstants. Static helpers project geometries
 * and convert points between longitude/latitude and web Mercator without needing an instance.
 */
package oracle.sdovis;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A spatial reference system, built from its well-known text.
 */
public class SRS {

  /** Distance units and their length in meters. */
  public static final Hashtable<String, Double> distUnitList = new Hashtable<String, Double>();

  static {
    // Keys are upper case; getDistanceConversionFactor upper-cases its argument to match them. The
    // map is public and mutable.
    distUnitList.put("M", 1.0);
    distUnitList.put("KM", 1000.0);
    distUnitList.put("CM", 0.01);
    distUnitList.put("MM", 0.001);
    distUnitList.put("MILE", 1609.344);
    distUnitList.put("NAUT_MILE", 1852.0);
    distUnitList.put("FOOT", 0.3048);
    distUnitList.put("INCH", 0.0254);
    distUnitList.put("YARD", 0.9144);
  }

  /** An ellipsoid. */
  public static class Spheroid {
    private final double semiMajorAxis;
    private final double flattening;

    public Spheroid(double semiMajorAxis, double flattening) {
      this.semiMajorAxis = semiMajorAxis;
      this.flattening = flattening;
    }

    public double getSemiMajorAxis() {
      return semiMajorAxis;
    }

    public double getFlattening() {
      return flattening;
    }
  }

  private static final double WGS84_A = 6378137.0;
  private static final double WGS84_F = 1 / 298.257223563;

  private final int srid;
  private final String wkt;
  private final boolean geodetic;
  private final String unit;
  private final double metersPerUnit;
  private final Spheroid spheroid;

  public SRS(int srid, String wkt) {
    this.srid = srid;
    this.wkt = wkt;
    String w = wkt == null ? "" : wkt.trim().toUpperCase(Locale.ROOT);
    // Text that starts with GEOGCS means longitude/latitude. With no text, the SRID ranges in
    // isGeodeticSRID decide. A PROJCS text starts with PROJCS even though it contains a GEOGCS, so
    // it counts as projected.
    this.geodetic = w.length() > 0 ? w.startsWith("GEOGCS") : isGeodeticSRID(srid);
    // Captures the semi-major axis and inverse flattening of the first SPHEROID entry. The text
    // was upper-cased above, so the keyword match ignores case.
    Matcher sm = Pattern.compile("SPHEROID\\s*\\[\\s*\"[^\"]*\"\\s*,\\s*([0-9.Ee+-]+)\\s*,\\s*([0-9.Ee+-]+)").matcher(w);
    if (sm.find()) {
      double a = Double.parseDouble(sm.group(1));
      double inv = Double.parseDouble(sm.group(2));
      // An inverse flattening of 0 denotes a sphere, so the flattening becomes 0 instead of
      // infinity.
      spheroid = new Spheroid(a, inv == 0 ? 0 : 1 / inv);
    } else
      spheroid = new Spheroid(WGS84_A, WGS84_F);
    String u = geodetic ? "DEGREE" : "M";
    // For degrees, meters per unit is the arc length of one degree on the equator: pi × 6378137 /
    // 180 ≈ 111319.49 m for WGS84.
    double mpu = geodetic ? Math.PI * spheroid.getSemiMajorAxis() / 180 : 1;
    if (!geodetic) {
      Matcher um = Pattern.compile("UNIT\\s*\\[\\s*\"([^\"]*)\"\\s*,\\s*([0-9.Ee+-]+)").matcher(w);
      // Keeps the last UNIT in the text. In a PROJCS that is the linear unit, which follows the
      // GEOGCS angular unit. For example, UNIT["METRE",1] gives M and 1. With no UNIT at all, the
      // unit stays M and the factor stays 1.
      while (um.find()) {
        u = um.group(1);
        mpu = Double.parseDouble(um.group(2));
      }
      // Any name starting with METER or METRE is normalized to M, the distUnitList key. Other
      // names stay as written, in upper case.
      if (u.startsWith("METER") || u.startsWith("METRE"))
        u = "M";
    }
    this.unit = u;
    this.metersPerUnit = mpu;
  }

  public int getSRID() {
    return srid;
  }

  public String getWKT() {
    return wkt;
  }

  public boolean isGeodetic() {
    return geodetic;
  }

  public String getUnit() {
    return unit;
  }

  public Spheroid getSpheroid() {
    return spheroid;
  }

  public static Hashtable getDistanceUnitList() {
    return distUnitList;
  }

  /** Meters in one of the named distance units, or null for an unknown unit. */
  public static Double getDistanceConversionFactor(String unit) {
    if (unit == null)
      return null;
    return distUnitList.get(unit.toUpperCase(Locale.ROOT));
  }

  /**
   * The ratio scale (1:N) of a map drawn at the given map units per device pixel around the
   * given point.
   */
  public double getRatioScale(double unitsPerPixel, Point2D center) {
    double mpu = metersPerUnit;
    // In a geodetic system a degree of longitude shrinks with latitude. At 60° the cosine is 0.5,
    // so a degree spans about 55660 m.
    if (geodetic && center != null)
      mpu *= Math.cos(Math.toRadians(center.getY()));
    // At the default 96 DPI a pixel is 0.0254 / 96 ≈ 0.000265 m. So 10 m per pixel in a
    // meter-based projected system gives a scale of about 1:37795.
    double metersPerPixel = SRSConstants.METERS_PER_INCH / SRSConstants.getDPI();
    return unitsPerPixel * mpu / metersPerPixel;
  }

  /**
   * A geodetic geometry moved by 360 degrees of longitude where that brings it into a query
   * window that reaches across the date line.
   */
  public JSDOGeometry shift(JSDOGeometry geom, Rectangle2D window) {
    if (geom == null || !geodetic || window == null)
      return geom;
    double[] mbr = geom.getMBR();
    double shift = 0;
    // mbr[0] and mbr[2] serve as the minimum and maximum x. Example: for a window from 170 to 190,
    // a geometry spanning −175 to −172 lies wholly left of the window, so it moves to 185..188.
    // The mirror case below handles windows that reach past −180.
    if (window.getMaxX() > 180 && mbr[2] < window.getMinX())
      shift = 360;
    else if (window.getMinX() < -180 && mbr[0] > window.getMaxX())
      shift = -360;
    if (shift == 0)
      return geom;
    int dim = geom.getDimensions();
    if (geom.isPoint()) {
      double[] p = geom.getPoint();
      return new JSDOGeometry(p[0] + shift, p[1], geom.getSRID());
    }
    // Works on a copy, so the input geometry is unchanged. Stepping by dim touches only the first
    // ordinate of each vertex, which is x.
    double[] ords = geom.getOrdinatesArray().clone();
    for (int i = 0; i < ords.length; i += dim)
      ords[i] += shift;
    // Rebuilds the gtype as dimensions × 1000 plus the geometry type, for example 2003 for a 2-D
    // polygon, and keeps the element info as is.
    return new JSDOGeometry(geom.getDimensions() * 1000 + geom.getType(), geom.getSRID(),
                            geom.getElemInfo(), ords);
  }

  /** A geodetic geometry projected with the given projection. */
  public static JSDOGeometry proj(JSDOGeometry geom, Proj proj, int srid) {
    if (geom == null || proj == null)
      return geom;
    int dim = geom.getDimensions();
    if (geom.isPoint()) {
      double[] p = geom.getPoint();
      double[] q = proj.forward(p[0], p[1]);
      return new JSDOGeometry(q[0], q[1], srid);
    }
    double[] ords = geom.getOrdinatesArray().clone();
    // The i + 1 < length test guards against a trailing partial vertex. Ordinates beyond the first
    // two of each vertex pass through unprojected.
    for (int i = 0; i + 1 < ords.length; i += dim) {
      double[] q = proj.forward(ords[i], ords[i + 1]);
      ords[i] = q[0];
      ords[i + 1] = q[1];
    }
    return new JSDOGeometry(geom.getDimensions() * 1000 + geom.getType(), srid,
                            geom.getElemInfo(), ords);
  }

  /** Whether an SRID without well-known text names a longitude/latitude system. */
  public static boolean isGeodeticSRID(int srid) {
    // Used only when an SRS has no text, and by transformPoint. These ranges plus the single value
    // 524288 are the only SRIDs it treats as geodetic.
    return (srid >= 8000 && srid < 8400) || (srid >= 4000 && srid < 5000) || srid == 524288;
  }

  private static boolean isWebMercator(int srid) {
    return srid == 3857 || srid == 900913 || srid == 3785 || srid == 54004;
  }

  /**
   * A point converted between longitude/latitude and the spherical Mercator of web maps, or
   * null where no such conversion applies.
   */
  public static double[] transformPoint(double x, double y, int from, int to) {
    // Two geodetic SRIDs, or two web Mercator SRIDs, return the point unchanged, with no datum
    // shift.
    if (from == to)
      return new double[] { x, y };
    if (isGeodeticSRID(from) && isGeodeticSRID(to))
      return new double[] { x, y };
    if (isGeodeticSRID(from) && isWebMercator(to)) {
      // Latitude is clamped to ±85.0511°, where y reaches about ±20037508 m, matching x at ±180°.
      // At ±90° the tangent term would make y infinite.
      double lat = Math.max(-85.0511, Math.min(85.0511, y));
      // x is the longitude in radians times the WGS84 semi-major axis; for example, 180° gives pi
      // × 6378137 ≈ 20037508.34 m.
      return new double[] { Math.toRadians(x) * WGS84_A,
                            WGS84_A * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) };
    }
    if (isWebMercator(from) && isGeodeticSRID(to))
      return new double[] { Math.toDegrees(x / WGS84_A),
                            Math.toDegrees(2 * Math.atan(Math.exp(y / WGS84_A)) - Math.PI / 2) };
    if (isWebMercator(from) && isWebMercator(to))
      return new double[] { x, y };
    // Null for every other pair, including projected SRIDs that are not in the web Mercator list.
    return null;
  }
}
