// Part of the database stand-in on H2: converts SDO_GEOMETRY values (oracle.sql.STRUCT) to and from JTS geometries.
package oracle.jdbc.driver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Reads an SDO_GEOMETRY STRUCT by attribute position (gtype, SRID, point, element info, ordinates)
 * into JTS, and builds new STRUCTs from JTS using MDSYS type descriptors looked up on the given
 * connection. toJts walks the element info triples, joins compound subelements, expands rectangles
 * to five-point rings and circles and arc runs to line points, then picks the result by the last
 * two gtype digits. fromJts puts a non-empty point in SDO_POINT; for anything else encode appends
 * element triples and ordinates, forcing outer rings counterclockwise and holes clockwise. Only x
 * and y are read or written, and gtype is always written as 2D, unlike Oracle Spatial, which keeps
 * three- and four-dimensional ordinates.
 */
final class SdoJts {
  static final GeometryFactory FACTORY = new GeometryFactory();
  /** Segments used for a full circle when arcs are turned into lines. */
  private static final int CIRCLE_SEGMENTS = 72;

  private SdoJts() {
  }

  static int srid(STRUCT g) {
    Object s = g.getAttributes()[1];
    return s == null ? 0 : ((Number) s).intValue();
  }

  /** The JTS form of an SDO_GEOMETRY (arcs and circles become lines, rectangles polygons); null stays null. */
  static Geometry toJts(STRUCT g) {
    if (g == null)
      return null;
    Object[] a = g.getAttributes();
    int gtype = a[0] == null ? 0 : ((Number) a[0]).intValue();
    int dim = gtype / 1000 > 1 ? gtype / 1000 : 2;
    int[] info = a[3] == null ? null : ((ARRAY) a[3]).getIntArray();
    double[] ords = a[4] == null ? null : ((ARRAY) a[4]).getDoubleArray();
    Geometry result;
    if (info == null || ords == null || info.length == 0) {
      Object[] p = a[2] == null ? null : ((STRUCT) a[2]).getAttributes();
      if (p == null || p[0] == null || p[1] == null)
        return null;
      result = FACTORY.createPoint(new Coordinate(((Number) p[0]).doubleValue(), ((Number) p[1]).doubleValue()));
    } else {
      result = elements(gtype % 100, dim, info, ords);
    }
    result.setSRID(a[1] == null ? 0 : ((Number) a[1]).intValue());
    return result;
  }

  private static Geometry elements(int type, int dim, int[] info, double[] ords) {
    List<Point> points = new ArrayList<>();
    List<LineString> lines = new ArrayList<>();
    List<Polygon> polygons = new ArrayList<>();
    LinearRing shell = null;
    List<LinearRing> holes = new ArrayList<>();
    int n = info.length / 3;
    for (int e = 0; e < n; e++) {
      int etype = info[e * 3 + 1], interp = info[e * 3 + 2];
      int start = info[e * 3] - 1;
      int sub = (etype == 4 || etype == 1005 || etype == 2005) ? interp : 0;
      int end = e + sub + 1 < n ? info[(e + sub + 1) * 3] - 1 : ords.length;
      List<Coordinate> cs;
      if (sub > 0) {
        // compound: the subelements share their end points
        cs = new ArrayList<>();
        for (int k = 1; k <= sub; k++) {
          int s0 = info[(e + k) * 3] - 1;
          int s1 = k < sub ? info[(e + k + 1) * 3] - 1 + dim : end;
          List<Coordinate> part = path(info[(e + k) * 3 + 2], dim, ords, s0, s1);
          if (!cs.isEmpty())
            part.remove(0);
          cs.addAll(part);
        }
        e += sub;
        etype = etype == 4 ? 2 : etype - 2;
      } else if (etype == 1) {
        for (int i = start; i + 1 < end; i += dim)
          points.add(FACTORY.createPoint(new Coordinate(ords[i], ords[i + 1])));
        continue;
      } else if (etype % 1000 == 3 && interp == 3) {
        double x1 = ords[start], y1 = ords[start + 1], x2 = ords[start + dim], y2 = ords[start + dim + 1];
        cs = new ArrayList<>(List.of(new Coordinate(x1, y1), new Coordinate(x2, y1), new Coordinate(x2, y2),
            new Coordinate(x1, y2), new Coordinate(x1, y1)));
      } else if (etype % 1000 == 3 && interp == 4) {
        cs = circle(new Coordinate(ords[start], ords[start + 1]), new Coordinate(ords[start + dim], ords[start + dim + 1]),
            new Coordinate(ords[start + 2 * dim], ords[start + 2 * dim + 1]));
      } else if (etype == 0) {
        continue;
      } else {
        cs = path(interp, dim, ords, start, end);
      }
      if (etype == 2) {
        lines.add(FACTORY.createLineString(cs.toArray(new Coordinate[0])));
      } else {
        if (!cs.get(0).equals2D(cs.get(cs.size() - 1)))
          cs.add(new Coordinate(cs.get(0)));
        LinearRing ring = FACTORY.createLinearRing(cs.toArray(new Coordinate[0]));
        if (etype == 2003 && shell != null) {
          holes.add(ring);
        } else {
          if (shell != null)
            polygons.add(FACTORY.createPolygon(shell, holes.toArray(new LinearRing[0])));
          shell = ring;
          holes.clear();
        }
      }
    }
    if (shell != null)
      polygons.add(FACTORY.createPolygon(shell, holes.toArray(new LinearRing[0])));
    switch (type) {
    case 1:
      return points.isEmpty() ? FACTORY.createPoint() : points.get(0);
    case 2:
      return lines.isEmpty() ? FACTORY.createLineString() : lines.get(0);
    case 3:
      return polygons.isEmpty() ? FACTORY.createPolygon() : polygons.get(0);
    case 5:
      return FACTORY.createMultiPoint(points.toArray(new Point[0]));
    case 6:
      return FACTORY.createMultiLineString(lines.toArray(new LineString[0]));
    case 7:
      return FACTORY.createMultiPolygon(polygons.toArray(new Polygon[0]));
    default:
      List<Geometry> all = new ArrayList<>(points);
      all.addAll(lines);
      all.addAll(polygons);
      return FACTORY.buildGeometry(all);
    }
  }

  /** The points of a line (interpretation 1) or of a run of arcs (interpretation 2), as lines. */
  private static List<Coordinate> path(int interp, int dim, double[] ords, int start, int end) {
    List<Coordinate> cs = new ArrayList<>();
    for (int i = start; i + 1 < end; i += dim)
      cs.add(new Coordinate(ords[i], ords[i + 1]));
    if (interp != 2 || cs.size() < 3)
      return cs;
    List<Coordinate> out = new ArrayList<>();
    out.add(cs.get(0));
    for (int i = 0; i + 2 < cs.size(); i += 2) {
      List<Coordinate> arc = arc(cs.get(i), cs.get(i + 1), cs.get(i + 2));
      out.addAll(arc.subList(1, arc.size()));
    }
    return out;
  }

  /** The arc from a through b to c, as line points. */
  private static List<Coordinate> arc(Coordinate a, Coordinate b, Coordinate c) {
    Coordinate o = center(a, b, c);
    if (o == null)
      return List.of(a, b, c);
    double r = a.distance(o);
    double t0 = Math.atan2(a.y - o.y, a.x - o.x), t1 = Math.atan2(b.y - o.y, b.x - o.x), t2 = Math.atan2(c.y - o.y, c.x - o.x);
    boolean ccw = Orientation.index(a, b, c) == Orientation.COUNTERCLOCKWISE;
    double sweep = norm(ccw ? t2 - t0 : t0 - t2);
    // Arcs become straight segments of at most 2π/72 radians (5 degrees) of sweep, with at least
    // two segments per arc. Oracle Spatial, by contrast, stores arcs and circles as true arcs, so
    // geometries read back here differ from what Oracle itself returns.
    int steps = Math.max(2, (int) Math.ceil(sweep / (2 * Math.PI / CIRCLE_SEGMENTS)));
    List<Coordinate> out = new ArrayList<>();
    for (int i = 0; i <= steps; i++) {
      double t = t0 + (ccw ? 1 : -1) * sweep * i / steps;
      out.add(i == 0 ? a : i == steps ? c : new Coordinate(o.x + r * Math.cos(t), o.y + r * Math.sin(t)));
    }
    return out;
  }

  private static double norm(double t) {
    while (t <= 0)
      t += 2 * Math.PI;
    return t;
  }

  private static List<Coordinate> circle(Coordinate a, Coordinate b, Coordinate c) {
    Coordinate o = center(a, b, c);
    double r = a.distance(o);
    List<Coordinate> out = new ArrayList<>();
    for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
      double t = 2 * Math.PI * i / CIRCLE_SEGMENTS;
      out.add(new Coordinate(o.x + r * Math.cos(t), o.y + r * Math.sin(t)));
    }
    out.add(new Coordinate(out.get(0)));
    return out;
  }

  private static Coordinate center(Coordinate a, Coordinate b, Coordinate c) {
    double d = 2 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
    if (Math.abs(d) < 1e-12)
      return null;
    double a2 = a.x * a.x + a.y * a.y, b2 = b.x * b.x + b.y * b.y, c2 = c.x * c.x + c.y * c.y;
    return new Coordinate((a2 * (b.y - c.y) + b2 * (c.y - a.y) + c2 * (a.y - b.y)) / d,
        (a2 * (c.x - b.x) + b2 * (a.x - c.x) + c2 * (b.x - a.x)) / d);
  }

  /** The SDO_GEOMETRY of a 2D JTS geometry: a point in SDO_POINT, the rest in element and ordinate arrays. */
  static STRUCT fromJts(Geometry g, int srid, Connection conn) throws SQLException {
    if (g == null)
      return null;
    StructDescriptor geom = StructDescriptor.createDescriptor("MDSYS.SDO_GEOMETRY", conn);
    BigDecimal sridValue = srid == 0 ? null : BigDecimal.valueOf(srid);
    if (g instanceof Point && !g.isEmpty()) {
      STRUCT point = new STRUCT(StructDescriptor.createDescriptor("MDSYS.SDO_POINT_TYPE", conn), conn,
          new Object[] { g.getCoordinate().x, g.getCoordinate().y, null });
      return new STRUCT(geom, conn, new Object[] { 2001, sridValue, point, null, null });
    }
    List<Integer> info = new ArrayList<>();
    List<Double> ords = new ArrayList<>();
    int type = encode(g, info, ords);
    return new STRUCT(geom, conn, new Object[] { 2000 + type, sridValue, null,
        new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_ELEM_INFO_ARRAY", conn), conn, info.toArray()),
        new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_ORDINATE_ARRAY", conn), conn, ords.toArray()) });
  }

  /** Appends the elements of g; returns its SDO type (last two digits of SDO_GTYPE). */
  private static int encode(Geometry g, List<Integer> info, List<Double> ords) {
    if (g instanceof Point) {
      add(info, ords, 1, 1, g.getCoordinates(), false, false);
      return 1;
    }
    if (g instanceof LineString) {
      add(info, ords, 2, 1, g.getCoordinates(), false, false);
      return 2;
    }
    if (g instanceof Polygon) {
      Polygon p = (Polygon) g;
      add(info, ords, 1003, 1, p.getExteriorRing().getCoordinates(), true, true);
      for (int i = 0; i < p.getNumInteriorRing(); i++)
        add(info, ords, 2003, 1, p.getInteriorRingN(i).getCoordinates(), true, false);
      return 3;
    }
    if (g instanceof org.locationtech.jts.geom.MultiPoint) {
      add(info, ords, 1, g.getNumGeometries(), g.getCoordinates(), false, false);
      return 5;
    }
    boolean lines = true, polys = true;
    for (int i = 0; i < g.getNumGeometries(); i++) {
      encode(g.getGeometryN(i), info, ords);
      lines &= g.getGeometryN(i) instanceof LineString;
      polys &= g.getGeometryN(i) instanceof Polygon;
    }
    return g instanceof org.locationtech.jts.geom.MultiLineString || (lines && g.getNumGeometries() > 0 && !polys) ? 6
        : g instanceof org.locationtech.jts.geom.MultiPolygon ? 7 : 4;
  }

  private static void add(List<Integer> info, List<Double> ords, int etype, int interp, Coordinate[] cs, boolean ring, boolean ccw) {
    info.add(ords.size() + 1);
    info.add(etype);
    info.add(interp);
    boolean reverse = ring && Orientation.isCCW(cs) != ccw;
    for (int i = 0; i < cs.length; i++) {
      Coordinate c = cs[reverse ? cs.length - 1 - i : i];
      ords.add(c.x);
      ords.add(c.y);
    }
  }
}
