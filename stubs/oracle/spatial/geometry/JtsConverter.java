// Part of the spatial library stand-in: converts JGeometry to and from JTS geometries (used for WKB and simplification).
package oracle.spatial.geometry;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * toJts walks the elemInfo triplets, bounding each element's ordinates by the next element's start
 * offset; compound elements consume their sub-element triplets, and a polygon is finished when a
 * non-ring element or a new outer ring appears, with interior rings attached as holes. Open rings
 * are closed, rectangles become five corners and circles 73 points. Single-type gtypes keep only
 * the first part found, other gtypes a collection of all parts. fromJts returns null for empty
 * input and writes one triplet per element, offset from the current ordinate count. It reverses
 * rings so exterior ones run counterclockwise and interior ones clockwise, drops Z unless dim is 3
 * and some coordinate has one, and writes 0 for a missing Z.
 */
public final class JtsConverter {
  private static final GeometryFactory FACTORY = new GeometryFactory();

  private JtsConverter() {
  }

  // ------------------------------------------------------------------ to JTS

  public static Geometry toJts(JGeometry g) {
    int dim = g.dim;
    boolean hasZ = dim >= 3 && g.linfo != 3;
    if (g.elemInfo == null || g.ordinates == null) {
      if (Double.isNaN(g.x))
        return FACTORY.createGeometryCollection();
      return FACTORY.createPoint(hasZ ? new Coordinate(g.x, g.y, g.z) : new Coordinate(g.x, g.y));
    }
    List<Point> points = new ArrayList<>();
    List<LineString> lines = new ArrayList<>();
    List<Polygon> polygons = new ArrayList<>();
    List<Geometry> all = new ArrayList<>();
    int[] ei = g.elemInfo;
    double[] o = g.ordinates;
    int n = ei.length / 3;
    LinearRing shell = null;
    List<LinearRing> holes = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      int etype = ei[3 * i + 1], interp = ei[3 * i + 2];
      int start = ei[3 * i] - 1;
      int parts = (etype == 4 || etype % 1000 == 5) ? interp : 0;
      int lastElem = i + parts;
      int end = lastElem + 1 < n ? ei[3 * (lastElem + 1)] - 1 : o.length;
      if (etype % 1000 != 3 && etype % 1000 != 5 && shell != null) {
        polygons.add(poly(shell, holes, all));
        shell = null;
      }
      if (etype == 1) {
        if (interp == 0)
          continue;
        for (int k = start; k + dim <= end; k += dim) {
          Point p = FACTORY.createPoint(coord(o, k, hasZ));
          points.add(p);
          all.add(p);
        }
      } else if (etype == 2 || etype == 4) {
        LineString l = FACTORY.createLineString(coords(ei, o, i, lastElem, end, dim, hasZ));
        lines.add(l);
        all.add(l);
      } else if (etype % 1000 == 3 || etype % 1000 == 5) {
        Coordinate[] c = etype % 1000 == 3 ? ringCoords(o, start, end, interp, dim, hasZ)
            : coords(ei, o, i, lastElem, end, dim, hasZ);
        if (!c[0].equals2D(c[c.length - 1])) {
          Coordinate[] cc = new Coordinate[c.length + 1];
          System.arraycopy(c, 0, cc, 0, c.length);
          cc[c.length] = new Coordinate(c[0]);
          c = cc;
        }
        LinearRing ring = FACTORY.createLinearRing(c);
        if (etype / 1000 == 2 && shell != null) {
          holes.add(ring);
        } else {
          if (shell != null)
            polygons.add(poly(shell, holes, all));
          shell = ring;
        }
      }
      i = lastElem;
    }
    if (shell != null)
      polygons.add(poly(shell, holes, all));
    switch (g.gtype) {
    case JGeometry.GTYPE_POINT:
      return points.isEmpty() ? FACTORY.createPoint() : points.get(0);
    case JGeometry.GTYPE_CURVE:
      return lines.isEmpty() ? FACTORY.createLineString() : lines.get(0);
    case JGeometry.GTYPE_POLYGON:
      return polygons.isEmpty() ? FACTORY.createPolygon() : polygons.get(0);
    case JGeometry.GTYPE_MULTIPOINT:
      return FACTORY.createMultiPoint(points.toArray(new Point[0]));
    case JGeometry.GTYPE_MULTICURVE:
      return FACTORY.createMultiLineString(lines.toArray(new LineString[0]));
    case JGeometry.GTYPE_MULTIPOLYGON:
      return FACTORY.createMultiPolygon(polygons.toArray(new Polygon[0]));
    default:
      return FACTORY.createGeometryCollection(all.toArray(new Geometry[0]));
    }
  }

  private static Polygon poly(LinearRing shell, List<LinearRing> holes, List<Geometry> all) {
    Polygon p = FACTORY.createPolygon(shell, holes.toArray(new LinearRing[0]));
    holes.clear();
    all.add(p);
    return p;
  }

  private static Coordinate coord(double[] o, int k, boolean hasZ) {
    return hasZ ? new Coordinate(o[k], o[k + 1], o[k + 2]) : new Coordinate(o[k], o[k + 1]);
  }

  /** Coordinates of a simple element (lines or arcs) or of the parts of a compound element. */
  private static Coordinate[] coords(int[] ei, double[] o, int first, int last, int end, int dim, boolean hasZ) {
    List<Coordinate> out = new ArrayList<>();
    int from = first == last ? first : first + 1;
    for (int j = from; j <= last; j++) {
      int s = ei[3 * j] - 1;
      // parts of a compound share their end point with the next part's start
      int e = j < last ? ei[3 * (j + 1)] - 1 + dim : end;
      e = Math.min(e, o.length);
      int interp = ei[3 * j + 2];
      List<Coordinate> part = new ArrayList<>();
      if (interp == 2) {
        double[] pts = JGeometry.densifyArcs(o, s, e, dim);
        for (int k = 0; k + 1 < pts.length; k += 2)
          part.add(new Coordinate(pts[k], pts[k + 1]));
      } else {
        for (int k = s; k + dim <= e; k += dim)
          part.add(coord(o, k, hasZ));
      }
      if (!out.isEmpty() && !part.isEmpty() && out.get(out.size() - 1).equals2D(part.get(0)))
        part.remove(0);
      out.addAll(part);
    }
    return out.toArray(new Coordinate[0]);
  }

  private static Coordinate[] ringCoords(double[] o, int start, int end, int interp, int dim, boolean hasZ) {
    if (interp == 3) {
      double x1 = o[start], y1 = o[start + 1], x2 = o[start + dim], y2 = o[start + dim + 1];
      return new Coordinate[] { new Coordinate(x1, y1), new Coordinate(x2, y1), new Coordinate(x2, y2),
          new Coordinate(x1, y2), new Coordinate(x1, y1) };
    }
    if (interp == 4) {
      double[] c = JGeometry.circle(o, start, dim);
      Coordinate[] r = new Coordinate[73];
      for (int k = 0; k < 72; k++) {
        double a = 2 * Math.PI * k / 72;
        r[k] = new Coordinate(c[0] + c[2] * Math.cos(a), c[1] + c[2] * Math.sin(a));
      }
      r[72] = new Coordinate(r[0]);
      return r;
    }
    if (interp == 2) {
      double[] pts = JGeometry.densifyArcs(o, start, end, dim);
      Coordinate[] r = new Coordinate[pts.length / 2];
      for (int k = 0; k < r.length; k++)
        r[k] = new Coordinate(pts[2 * k], pts[2 * k + 1]);
      return r;
    }
    Coordinate[] r = new Coordinate[(end - start) / dim];
    for (int k = 0; k < r.length; k++)
      r[k] = coord(o, start + k * dim, hasZ);
    return r;
  }

  // ------------------------------------------------------------------ from JTS

  /** The JGeometry of a JTS geometry; dim 3 keeps Z values where the geometry has them. */
  public static JGeometry fromJts(Geometry g, int srid, int dim) {
    if (g == null || g.isEmpty())
      return null;
    if (dim != 3 || !hasZ(g))
      dim = 2;
    if (g instanceof Point) {
      Coordinate c = g.getCoordinate();
      return dim == 3 ? new JGeometry(c.x, c.y, c.getZ(), srid) : new JGeometry(c.x, c.y, srid);
    }
    List<Integer> ei = new ArrayList<>();
    List<Double> o = new ArrayList<>();
    int type;
    if (g instanceof LineString) {
      type = JGeometry.GTYPE_CURVE;
      addLine((LineString) g, ei, o, dim);
    } else if (g instanceof Polygon) {
      type = JGeometry.GTYPE_POLYGON;
      addPolygon((Polygon) g, ei, o, dim);
    } else if (g instanceof MultiPoint) {
      type = JGeometry.GTYPE_MULTIPOINT;
      ei.add(1);
      ei.add(1);
      ei.add(g.getNumGeometries());
      for (Coordinate c : g.getCoordinates())
        add(c, o, dim);
    } else if (g instanceof MultiLineString) {
      type = JGeometry.GTYPE_MULTICURVE;
      for (int i = 0; i < g.getNumGeometries(); i++)
        addLine((LineString) g.getGeometryN(i), ei, o, dim);
    } else if (g instanceof MultiPolygon) {
      type = JGeometry.GTYPE_MULTIPOLYGON;
      for (int i = 0; i < g.getNumGeometries(); i++)
        addPolygon((Polygon) g.getGeometryN(i), ei, o, dim);
    } else {
      type = JGeometry.GTYPE_COLLECTION;
      addCollection((GeometryCollection) g, ei, o, dim);
    }
    int[] e = new int[ei.size()];
    for (int i = 0; i < e.length; i++)
      e[i] = ei.get(i);
    double[] d = new double[o.size()];
    for (int i = 0; i < d.length; i++)
      d[i] = o.get(i);
    return new JGeometry(dim * 1000 + type, srid, e, d);
  }

  private static void addCollection(GeometryCollection gc, List<Integer> ei, List<Double> o, int dim) {
    for (int i = 0; i < gc.getNumGeometries(); i++) {
      Geometry g = gc.getGeometryN(i);
      if (g instanceof Point) {
        ei.add(o.size() + 1);
        ei.add(1);
        ei.add(1);
        add(g.getCoordinate(), o, dim);
      } else if (g instanceof LineString) {
        addLine((LineString) g, ei, o, dim);
      } else if (g instanceof Polygon) {
        addPolygon((Polygon) g, ei, o, dim);
      } else if (g instanceof GeometryCollection) {
        addCollection((GeometryCollection) g, ei, o, dim);
      }
    }
  }

  private static void addLine(LineString l, List<Integer> ei, List<Double> o, int dim) {
    ei.add(o.size() + 1);
    ei.add(2);
    ei.add(1);
    for (Coordinate c : l.getCoordinates())
      add(c, o, dim);
  }

  /** Exterior rings counterclockwise, interior rings clockwise. */
  private static void addPolygon(Polygon p, List<Integer> ei, List<Double> o, int dim) {
    addRing(p.getExteriorRing().getCoordinates(), 1003, true, ei, o, dim);
    for (int i = 0; i < p.getNumInteriorRing(); i++)
      addRing(p.getInteriorRingN(i).getCoordinates(), 2003, false, ei, o, dim);
  }

  private static void addRing(Coordinate[] c, int etype, boolean ccw, List<Integer> ei, List<Double> o, int dim) {
    ei.add(o.size() + 1);
    ei.add(etype);
    ei.add(1);
    boolean reverse = c.length >= 4 && Orientation.isCCW(c) != ccw;
    for (int i = 0; i < c.length; i++)
      add(c[reverse ? c.length - 1 - i : i], o, dim);
  }

  private static void add(Coordinate c, List<Double> o, int dim) {
    o.add(c.x);
    o.add(c.y);
    if (dim == 3)
      o.add(Double.isNaN(c.getZ()) ? 0 : c.getZ());
  }

  private static boolean hasZ(Geometry g) {
    for (Coordinate c : g.getCoordinates())
      if (!Double.isNaN(c.getZ()))
        return true;
    return false;
  }
}
