// Stand-in for the spatial library's Java geometry type: an SDO_GEOMETRY value (type, SRID, point, element info, ordinates) and its conversions.
package oracle.spatial.geometry;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

import org.locationtech.jts.simplify.DouglasPeuckerSimplifier;

public class JGeometry implements Cloneable, Serializable {

  private static final long serialVersionUID = 1L;

  public static final int GTYPE_POINT = 1;
  public static final int GTYPE_CURVE = 2;
  public static final int GTYPE_POLYGON = 3;
  public static final int GTYPE_COLLECTION = 4;
  public static final int GTYPE_MULTIPOINT = 5;
  public static final int GTYPE_MULTICURVE = 6;
  public static final int GTYPE_MULTIPOLYGON = 7;

  static final String GEOM_TYPE = "MDSYS.SDO_GEOMETRY";
  static final String POINT_TYPE = "MDSYS.SDO_POINT_TYPE";
  static final String ELEM_INFO_TYPE = "MDSYS.SDO_ELEM_INFO_ARRAY";
  static final String ORDINATE_TYPE = "MDSYS.SDO_ORDINATE_ARRAY";

  /** Geometry type without dimension and LRM digits (1..7). */
  protected int gtype;
  /** LRM (measure) dimension position, 0 if none. */
  protected int linfo;
  protected int srid;
  /** The SDO_POINT attribute; NaN where absent. */
  protected double x = Double.NaN, y = Double.NaN, z = Double.NaN;
  protected int[] elemInfo;
  protected double[] ordinates;
  protected int dim;
  /** Cached bounding box: all minimums, then all maximums. */
  protected double[] mbr;

  /** gtype is the full SDO_GTYPE (for example 2003); a bare type (below 1000) is taken as 2D. */
  protected JGeometry(int gtype, int srid) {
    setGType(gtype);
    this.srid = srid;
  }

  public JGeometry(int gtype, int srid, double x, double y, double z, int[] elemInfo, double[] ordinates) {
    this(gtype, srid);
    this.x = x;
    this.y = y;
    this.z = z;
    this.elemInfo = elemInfo;
    this.ordinates = ordinates;
  }

  public JGeometry(int gtype, int srid, int[] elemInfo, double[] ordinates) {
    this(gtype, srid, Double.NaN, Double.NaN, Double.NaN, elemInfo, ordinates);
  }

  public JGeometry(double x, double y, int srid) {
    this(2001, srid, x, y, Double.NaN, null, null);
  }

  public JGeometry(double x, double y, double z, int srid) {
    this(3001, srid, x, y, z, null, null);
  }

  /** An optimized rectangle polygon. */
  public JGeometry(double minX, double minY, double maxX, double maxY, int srid) {
    this(2003, srid, new int[] { 1, 1003, 3 }, new double[] { minX, minY, maxX, maxY });
  }

  private void setGType(int fullType) {
    if (fullType >= 1000) {
      dim = fullType / 1000;
      linfo = (fullType % 1000) / 100;
      gtype = fullType % 100;
    } else {
      dim = 2;
      linfo = 0;
      gtype = fullType % 100;
    }
  }

  public static JGeometry createPoint(double[] coord, int dim, int srid) {
    if (dim == 3)
      return new JGeometry(coord[0], coord[1], coord[2], srid);
    if (dim == 2)
      return new JGeometry(coord[0], coord[1], srid);
    return new JGeometry(dim * 1000 + 1, srid, new int[] { 1, 1, 1 }, Arrays.copyOf(coord, dim));
  }

  public static JGeometry createLinearLineString(double[] coords, int dim, int srid) {
    return new JGeometry(dim * 1000 + GTYPE_CURVE, srid, new int[] { 1, 2, 1 }, coords);
  }

  // ------------------------------------------------------------------ accessors

  public int getType() {
    return gtype;
  }

  public int getDimensions() {
    return dim;
  }

  public int getLRMDimension() {
    return linfo;
  }

  public int getSRID() {
    return srid;
  }

  public void setSRID(int srid) {
    this.srid = srid;
  }

  public int[] getElemInfo() {
    return elemInfo;
  }

  public double[] getOrdinatesArray() {
    return ordinates;
  }

  /** The SDO_POINT attribute as {x, y, z} (NaN where absent). */
  public double[] getLabelPointXYZ() {
    return new double[] { x, y, z };
  }

  public boolean isPoint() {
    return gtype == GTYPE_POINT;
  }

  /** The coordinates of a point geometry: the SDO_POINT, else its first ordinates. */
  public double[] getPoint() {
    if (!Double.isNaN(x) && !Double.isNaN(y)) {
      if (dim >= 3)
        return new double[] { x, y, z };
      return new double[] { x, y };
    }
    if (ordinates != null && ordinates.length >= dim)
      return Arrays.copyOf(ordinates, dim);
    return null;
  }

  /** The point of a point geometry as a Java point, null for other geometries. */
  public java.awt.geom.Point2D getJavaPoint() {
    if (gtype != GTYPE_POINT)
      return null;
    double[] p = getPoint();
    return p == null ? null : new java.awt.geom.Point2D.Double(p[0], p[1]);
  }

  /** Twice the signed area of the triangle (1, 2, 3): positive when counterclockwise, negative when clockwise, 0 when collinear. */
  protected static double orientation(double x1, double y1, double x2, double y2, double x3, double y3) {
    return (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
  }

  public boolean hasCircularArcs() {
    if (elemInfo == null)
      return false;
    for (int i = 0; i + 2 < elemInfo.length; i += 3) {
      int etype = elemInfo[i + 1], interp = elemInfo[i + 2];
      if ((etype == 2 || etype % 1000 == 3) && interp == 2)
        return true;
      if (etype % 1000 == 3 && interp == 4)
        return true;
    }
    return false;
  }

  /** A point or multipoint whose points carry an orientation vector (an element of etype 1, interpretation 0). */
  public boolean isOrientedMultiPoint() {
    if ((gtype != GTYPE_POINT && gtype != GTYPE_MULTIPOINT) || elemInfo == null)
      return false;
    for (int i = 0; i + 2 < elemInfo.length; i += 3)
      if (elemInfo[i + 1] == 1 && elemInfo[i + 2] == 0)
        return true;
    return false;
  }

  /** Ordinates that follow each point of an oriented multipoint (its orientation vector). */
  public int getOrientMultiPointOffset() {
    return isOrientedMultiPoint() ? dim : 0;
  }

  /** The bounding box: all minimums, then all maximums (minX, minY, maxX, maxY in 2D). */
  public double[] getMBR() {
    if (mbr != null)
      return mbr;
    double[] b = new double[2 * dim];
    for (int d = 0; d < dim; d++) {
      b[d] = Double.POSITIVE_INFINITY;
      b[dim + d] = Double.NEGATIVE_INFINITY;
    }
    boolean any = false;
    if (ordinates != null && ordinates.length >= dim && elemInfo != null) {
      for (int i = 0; i + 2 < elemInfo.length; i += 3) {
        int start = elemInfo[i] - 1;
        int end = i + 5 < elemInfo.length ? elemInfo[i + 3] - 1 : ordinates.length;
        int etype = elemInfo[i + 1], interp = elemInfo[i + 2];
        if (etype == 1 && interp == 0)
          continue; // orientation vector
        if (etype % 1000 == 3 && interp == 4 && end - start >= 3 * dim) {
          double[] c = circle(ordinates, start, dim);
          if (c != null) {
            extend(b, c[0] - c[2], c[1] - c[2], ordinates, start);
            extend(b, c[0] + c[2], c[1] + c[2], ordinates, start);
            any = true;
            continue;
          }
        }
        for (int k = start; k + dim <= end; k += dim) {
          for (int d = 0; d < dim; d++) {
            b[d] = Math.min(b[d], ordinates[k + d]);
            b[dim + d] = Math.max(b[dim + d], ordinates[k + d]);
          }
          any = true;
        }
      }
    } else if (!Double.isNaN(x) && !Double.isNaN(y)) {
      double[] p = { x, y, z };
      for (int d = 0; d < dim && d < 3; d++) {
        b[d] = p[d];
        b[dim + d] = p[d];
      }
      any = true;
    }
    if (!any)
      return null;
    mbr = b;
    return mbr;
  }

  private void extend(double[] b, double px, double py, double[] ords, int start) {
    b[0] = Math.min(b[0], px);
    b[1] = Math.min(b[1], py);
    b[dim] = Math.max(b[dim], px);
    b[dim + 1] = Math.max(b[dim + 1], py);
    for (int d = 2; d < dim; d++) {
      b[d] = Math.min(b[d], ords[start + d]);
      b[dim + d] = Math.max(b[dim + d], ords[start + d]);
    }
  }

  /** {cx, cy, r} of the circle through three points starting at ordinate off, or null if they are collinear. */
  static double[] circle(double[] o, int off, int dim) {
    double x1 = o[off], y1 = o[off + 1], x2 = o[off + dim], y2 = o[off + dim + 1];
    double x3 = o[off + 2 * dim], y3 = o[off + 2 * dim + 1];
    double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
    if (d == 0)
      return null;
    double s1 = x1 * x1 + y1 * y1, s2 = x2 * x2 + y2 * y2, s3 = x3 * x3 + y3 * y3;
    double cx = (s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d;
    double cy = (s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d;
    return new double[] { cx, cy, Math.hypot(x1 - cx, y1 - cy) };
  }

  /** Reverses each linear line element that runs right to left, so that text along it reads left to right. */
  public void reOrientCurves() {
    if (elemInfo == null || ordinates == null)
      return;
    for (int i = 0; i + 2 < elemInfo.length; i += 3) {
      if (elemInfo[i + 1] != 2 || elemInfo[i + 2] != 1)
        continue;
      int start = elemInfo[i] - 1;
      int end = i + 5 < elemInfo.length ? elemInfo[i + 3] - 1 : ordinates.length;
      int n = (end - start) / dim;
      if (n < 2 || ordinates[start] <= ordinates[start + (n - 1) * dim])
        continue;
      for (int a = 0, b = n - 1; a < b; a++, b--)
        for (int d = 0; d < dim; d++) {
          double t = ordinates[start + a * dim + d];
          ordinates[start + a * dim + d] = ordinates[start + b * dim + d];
          ordinates[start + b * dim + d] = t;
        }
    }
  }

  // ------------------------------------------------------------------ elements

  /** The geometry's elements, each as a geometry of its own (a polygon keeps its holes, a compound its parts). */
  public JGeometry[] getElements() {
    if (elemInfo == null || ordinates == null) {
      if (!Double.isNaN(x))
        return new JGeometry[] { (JGeometry) clone() };
      return null;
    }
    List<JGeometry> out = new ArrayList<>();
    int n = elemInfo.length / 3;
    int i = 0;
    while (i < n) {
      int etype = elemInfo[3 * i + 1], interp = elemInfo[3 * i + 2];
      int last = i;
      if (etype == 4 || etype % 1000 == 5)
        last = i + interp; // compound header and its parts
      if (etype % 1000 == 3 || etype % 1000 == 5) {
        // an exterior ring takes the interior rings that follow it
        if (etype / 1000 != 2) {
          int j = last + 1;
          while (j < n && elemInfo[3 * j + 1] / 1000 == 2) {
            int e = elemInfo[3 * j + 1];
            j += e == 2005 ? elemInfo[3 * j + 2] + 1 : 1;
          }
          last = j - 1;
        }
      }
      if (etype == 1 && interp == 1) {
        // a point followed by its orientation stays together
        while (last + 1 < n && elemInfo[3 * (last + 1) + 1] == 1 && elemInfo[3 * (last + 1) + 2] == 0)
          last++;
      }
      last = Math.min(last, n - 1);
      int startOrd = elemInfo[3 * i] - 1;
      int endOrd = last + 1 < n ? elemInfo[3 * (last + 1)] - 1 : ordinates.length;
      int[] ei = Arrays.copyOfRange(elemInfo, 3 * i, 3 * (last + 1));
      for (int k = 0; k < ei.length; k += 3)
        ei[k] -= startOrd;
      double[] ords = Arrays.copyOfRange(ordinates, startOrd, endOrd);
      int type;
      if (etype == 1)
        type = interp > 1 ? GTYPE_MULTIPOINT : GTYPE_POINT;
      else if (etype == 2 || etype == 4)
        type = GTYPE_CURVE;
      else
        type = GTYPE_POLYGON;
      out.add(new JGeometry(dim * 1000 + linfo * 100 + type, srid, ei, ords));
      i = last + 1;
    }
    return out.toArray(new JGeometry[0]);
  }

  /** The geometry with each NURBS curve element (etype 2, interpretation 3) replaced by a line through points on the curve. */
  public static JGeometry getNurbsApprox(JGeometry geom) {
    if (geom == null || geom.elemInfo == null || geom.ordinates == null)
      return geom;
    int dim = geom.dim;
    int[] ei = geom.elemInfo;
    List<Integer> info = new ArrayList<>();
    List<Double> ords = new ArrayList<>();
    for (int i = 0; i + 2 < ei.length; i += 3) {
      int start = ei[i] - 1;
      int end = i + 5 < ei.length ? ei[i + 3] - 1 : geom.ordinates.length;
      info.add(ords.size() + 1);
      info.add(ei[i + 1]);
      if (ei[i + 1] == 2 && ei[i + 2] == 3) {
        info.add(1);
        for (double v : nurbsPoints(geom.ordinates, start, dim))
          ords.add(v);
      } else {
        info.add(ei[i + 2]);
        for (int k = start; k < end; k++)
          ords.add(geom.ordinates[k]);
      }
    }
    int[] nei = new int[info.size()];
    for (int k = 0; k < nei.length; k++)
      nei[k] = info.get(k);
    double[] no = new double[ords.size()];
    for (int k = 0; k < no.length; k++)
      no[k] = ords.get(k);
    return new JGeometry(dim * 1000 + geom.linfo * 100 + geom.gtype, geom.srid, geom.x, geom.y, geom.z, nei, no);
  }

  /** Points on a NURBS curve stored as: degree, control point count, control points (dim ordinates and a weight each), knot count, knots. */
  private static double[] nurbsPoints(double[] o, int start, int dim) {
    int p = (int) o[start];
    int ncp = (int) o[start + 1];
    int cpOff = start + 2;
    int stride = dim + 1;
    int nk = (int) o[cpOff + ncp * stride];
    double[] knots = Arrays.copyOfRange(o, cpOff + ncp * stride + 1, cpOff + ncp * stride + 1 + nk);
    double u0 = knots[p], u1 = knots[ncp];
    int samples = Math.max(2, ncp * 8);
    double[] out = new double[samples * dim];
    for (int s = 0; s < samples; s++) {
      double u = u0 + (u1 - u0) * s / (samples - 1);
      int span = p;
      while (span < ncp - 1 && u >= knots[span + 1])
        span++;
      // de Boor on homogeneous coordinates
      double[][] d = new double[p + 1][stride];
      for (int j = 0; j <= p; j++) {
        int c = cpOff + (j + span - p) * stride;
        double w = o[c + dim];
        for (int k = 0; k < dim; k++)
          d[j][k] = o[c + k] * w;
        d[j][dim] = w;
      }
      for (int r = 1; r <= p; r++)
        for (int j = p; j >= r; j--) {
          double den = knots[j + 1 + span - r] - knots[j + span - p];
          double a = den == 0 ? 0 : (u - knots[j + span - p]) / den;
          for (int k = 0; k < stride; k++)
            d[j][k] = (1 - a) * d[j - 1][k] + a * d[j][k];
        }
      for (int k = 0; k < dim; k++)
        out[s * dim + k] = d[p][k] / d[p][dim];
    }
    return out;
  }

  // ------------------------------------------------------------------ shapes and simplification

  /** A Java2D shape of the geometry, transformed by xform (points become small squares when pointAsSquare). */
  public Shape createShape(AffineTransform xform, boolean pointAsSquare) {
    Path2D.Double path = new Path2D.Double();
    if (gtype == GTYPE_POINT && !Double.isNaN(x) && !Double.isNaN(y)) {
      addPoint(path, x, y, pointAsSquare);
    } else if (elemInfo != null && ordinates != null) {
      for (int i = 0; i + 2 < elemInfo.length; i += 3) {
        int etype = elemInfo[i + 1], interp = elemInfo[i + 2];
        int start = elemInfo[i] - 1;
        int end = i + 5 < elemInfo.length ? elemInfo[i + 3] - 1 : ordinates.length;
        if (etype == 0 || etype == 4 || etype % 1000 == 5)
          continue; // parts follow as their own triplets
        if (etype == 1) {
          if (interp == 0)
            continue;
          for (int k = start; k + 1 < end; k += dim)
            addPoint(path, ordinates[k], ordinates[k + 1], pointAsSquare);
          continue;
        }
        boolean ring = etype % 1000 == 3;
        // a compound's later parts go on from the end of the part before
        boolean continues = partOfCompound(i / 3) && elemInfo[i - 2] != 4 && elemInfo[i - 2] % 1000 != 5;
        if (ring && interp == 3) {
          double x1 = ordinates[start], y1 = ordinates[start + 1];
          double x2 = ordinates[start + dim], y2 = ordinates[start + dim + 1];
          path.moveTo(x1, y1);
          path.lineTo(x2, y1);
          path.lineTo(x2, y2);
          path.lineTo(x1, y2);
          path.closePath();
        } else if (ring && interp == 4) {
          double[] c = circle(ordinates, start, dim);
          if (c != null)
            path.append(new java.awt.geom.Ellipse2D.Double(c[0] - c[2], c[1] - c[2], 2 * c[2], 2 * c[2]), false);
        } else {
          double[] pts = interp == 2 ? densifyArcs(ordinates, start, end, dim) : slice2D(ordinates, start, end, dim);
          for (int k = 0; k + 1 < pts.length; k += 2) {
            if (k == 0 && !continues)
              path.moveTo(pts[k], pts[k + 1]);
            else
              path.lineTo(pts[k], pts[k + 1]);
          }
          if (ring && !partOfCompound(i / 3))
            path.closePath();
        }
      }
    }
    if (xform != null)
      return path.createTransformedShape(xform);
    return path;
  }

  /** Whether element triplet e (0-based) is a part of a compound element. */
  private boolean partOfCompound(int e) {
    int n = 0;
    for (int i = 0; i < e; i++) {
      int etype = elemInfo[3 * i + 1];
      if (etype == 4 || etype % 1000 == 5)
        n = elemInfo[3 * i + 2];
      else if (n > 0)
        n--;
    }
    return n > 0;
  }

  private static void addPoint(Path2D path, double px, double py, boolean square) {
    double h = square ? 0.5 : 0;
    path.moveTo(px - h, py - h);
    path.lineTo(px + h, py - h);
    path.lineTo(px + h, py + h);
    path.lineTo(px - h, py + h);
    path.closePath();
  }

  private static double[] slice2D(double[] o, int start, int end, int dim) {
    int n = (end - start) / dim;
    double[] r = new double[2 * n];
    for (int k = 0; k < n; k++) {
      r[2 * k] = o[start + k * dim];
      r[2 * k + 1] = o[start + k * dim + 1];
    }
    return r;
  }

  /** 2D points along a string of circular arcs (each three points, sharing ends). */
  static double[] densifyArcs(double[] o, int start, int end, int dim) {
    List<double[]> pts = new ArrayList<>();
    int n = (end - start) / dim;
    pts.add(new double[] { o[start], o[start + 1] });
    for (int k = 0; k + 2 < n; k += 2) {
      int off = start + k * dim;
      double[] c = circle(o, off, dim);
      double x1 = o[off], y1 = o[off + 1], x2 = o[off + dim], y2 = o[off + dim + 1];
      double x3 = o[off + 2 * dim], y3 = o[off + 2 * dim + 1];
      if (c == null) {
        pts.add(new double[] { x2, y2 });
        pts.add(new double[] { x3, y3 });
        continue;
      }
      double a1 = Math.atan2(y1 - c[1], x1 - c[0]);
      double a2 = Math.atan2(y2 - c[1], x2 - c[0]);
      double a3 = Math.atan2(y3 - c[1], x3 - c[0]);
      boolean ccw = (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1) > 0;
      double sweep = ccw ? norm(a3 - a1) : -norm(a1 - a3);
      if (Math.abs(sweep) < 1e-12 && (a2 != a1))
        sweep = ccw ? 2 * Math.PI : -2 * Math.PI;
      int steps = Math.max(4, (int) Math.ceil(Math.abs(sweep) / (Math.PI / 36)));
      for (int s = 1; s <= steps; s++) {
        double a = a1 + sweep * s / steps;
        pts.add(s == steps ? new double[] { x3, y3 } : new double[] { c[0] + c[2] * Math.cos(a), c[1] + c[2] * Math.sin(a) });
      }
    }
    double[] r = new double[pts.size() * 2];
    for (int k = 0; k < pts.size(); k++) {
      r[2 * k] = pts.get(k)[0];
      r[2 * k + 1] = pts.get(k)[1];
    }
    return r;
  }

  private static double norm(double a) {
    while (a < 0)
      a += 2 * Math.PI;
    while (a >= 2 * Math.PI)
      a -= 2 * Math.PI;
    return a;
  }

  /** The geometry simplified (Douglas-Peucker) with the given distance threshold in its own units. */
  public JGeometry simplify(double threshold) {
    org.locationtech.jts.geom.Geometry g = JtsConverter.toJts(this);
    org.locationtech.jts.geom.Geometry s = DouglasPeuckerSimplifier.simplify(g, threshold);
    return JtsConverter.fromJts(s, srid, dim);
  }

  /** The geodetic geometry simplified with a threshold in meters on the spheroid of the given semi-major axis and inverse flattening. */
  public JGeometry simplify(double threshold, double sma, double flattening) {
    // Only sma is used here: the meters become degrees of arc on a sphere of that radius, the
    // planar simplify runs, and the inverse flattening is ignored, unlike the library's method,
    // which simplifies on the spheroid.
    double degrees = threshold / (sma * Math.PI / 180.0);
    return simplify(degrees);
  }

  // ------------------------------------------------------------------ database values

  /** Descriptors of the geometry types: {SDO_GEOMETRY, SDO_POINT_TYPE, SDO_ELEM_INFO_ARRAY, SDO_ORDINATE_ARRAY}. */
  public static Object[] createDBDescriptors(Connection conn) throws SQLException {
    return new Object[] { StructDescriptor.createDescriptor(GEOM_TYPE, conn),
        StructDescriptor.createDescriptor(POINT_TYPE, conn),
        ArrayDescriptor.createDescriptor(ELEM_INFO_TYPE, conn),
        ArrayDescriptor.createDescriptor(ORDINATE_TYPE, conn) };
  }

  public static StructDescriptor getGeomDescriptor(Connection conn) throws SQLException {
    return StructDescriptor.createDescriptor(GEOM_TYPE, conn);
  }

  /** Reads a geometry from an SDO_GEOMETRY value (null for a null value or an empty geometry). */
  public static JGeometry load(STRUCT st) throws SQLException {
    if (st == null)
      return null;
    Datum[] a = st.getOracleAttributes();
    int gtype = a[0] == null ? 0 : a[0].intValue();
    int srid = a[1] == null ? 0 : a[1].intValue();
    double px = Double.NaN, py = Double.NaN, pz = Double.NaN;
    if (a[2] != null) {
      Datum[] p = ((STRUCT) a[2]).getOracleAttributes();
      if (p[0] != null)
        px = p[0].doubleValue();
      if (p[1] != null)
        py = p[1].doubleValue();
      if (p.length > 2 && p[2] != null)
        pz = p[2].doubleValue();
    }
    int[] ei = a[3] == null ? null : ((ARRAY) a[3]).getIntArray();
    double[] ords = a[4] == null ? null : ((ARRAY) a[4]).getDoubleArray();
    if (ei != null && ei.length == 0)
      ei = null;
    if (ords != null && ords.length == 0)
      ords = null;
    if ((ei == null || ords == null) && (Double.isNaN(px) || Double.isNaN(py)))
      return null;
    if (ei == null || ords == null) {
      ei = null;
      ords = null;
    }
    return new JGeometry(gtype, srid, px, py, pz, ei, ords);
  }

  /** Writes a geometry as an SDO_GEOMETRY value with descriptors from createDBDescriptors. */
  public static STRUCT store(JGeometry geom, Connection conn, Object[] descriptors) throws SQLException {
    if (geom == null)
      return null;
    StructDescriptor gd = (StructDescriptor) descriptors[0];
    StructDescriptor pd = (StructDescriptor) descriptors[1];
    ArrayDescriptor ed = (ArrayDescriptor) descriptors[2];
    ArrayDescriptor od = (ArrayDescriptor) descriptors[3];
    Object point = null;
    if (!Double.isNaN(geom.x) && !Double.isNaN(geom.y))
      point = new STRUCT(pd, conn, new Object[] { new NUMBER(geom.x), new NUMBER(geom.y),
          Double.isNaN(geom.z) ? null : new NUMBER(geom.z) });
    Object ei = geom.elemInfo == null ? null : new ARRAY(ed, conn, geom.elemInfo);
    Object ords = geom.ordinates == null ? null : new ARRAY(od, conn, geom.ordinates);
    int full = geom.dim * 1000 + geom.linfo * 100 + geom.gtype;
    return new STRUCT(gd, conn, new Object[] { new NUMBER(full), geom.srid == 0 ? null : new NUMBER(geom.srid),
        point, ei, ords });
  }

  /** Writes a geometry as an SDO_GEOMETRY value of the given type descriptor. */
  public static STRUCT store(Connection conn, JGeometry geom, StructDescriptor geomDescriptor) throws SQLException {
    Object[] d = createDBDescriptors(conn);
    d[0] = geomDescriptor;
    return store(geom, conn, d);
  }

  // ------------------------------------------------------------------ object

  public Object clone() {
    try {
      JGeometry g = (JGeometry) super.clone();
      g.elemInfo = elemInfo == null ? null : elemInfo.clone();
      g.ordinates = ordinates == null ? null : ordinates.clone();
      g.mbr = mbr == null ? null : mbr.clone();
      return g;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }

  /** The geometry written out in full, as an SDO_GEOMETRY constructor. */
  public String toStringFull() {
    StringBuilder s = new StringBuilder("MDSYS.SDO_GEOMETRY(");
    s.append(dim * 1000 + linfo * 100 + gtype).append(", ").append(srid == 0 ? "NULL" : String.valueOf(srid)).append(", ");
    if (Double.isNaN(x))
      s.append("NULL");
    else
      s.append("MDSYS.SDO_POINT_TYPE(").append(x).append(", ").append(y).append(", ")
          .append(Double.isNaN(z) ? "NULL" : String.valueOf(z)).append(')');
    s.append(", ");
    if (elemInfo == null)
      s.append("NULL");
    else
      s.append("MDSYS.SDO_ELEM_INFO_ARRAY(").append(join(elemInfo)).append(')');
    s.append(", ");
    if (ordinates == null)
      s.append("NULL");
    else
      s.append("MDSYS.SDO_ORDINATE_ARRAY(").append(join(ordinates)).append(')');
    return s.append(')').toString();
  }

  private static String join(Object array) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < java.lang.reflect.Array.getLength(array); i++)
      s.append(i == 0 ? "" : ", ").append(java.lang.reflect.Array.get(array, i));
    return s.toString();
  }

  public String toString() {
    return "JGeometry (gtype=" + (dim * 1000 + linfo * 100 + gtype) + ", srid=" + srid + ", point=(" + x + "," + y + ","
        + z + "), elemInfo=" + Arrays.toString(elemInfo) + ", ordinates=" + Arrays.toString(ordinates) + ")";
  }
}
