// Stand-in for the spatial library's shapefile reader: reads a .shp file (with its .shx index when present) into JGeometry values.
package oracle.spatial.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import oracle.spatial.geometry.JGeometry;

public class ShapefileReaderJGeom {
  /** Measures at or below this are "no data" in the shapefile format. */
  static final double NO_DATA = -1.0E38;

  private final ByteBuffer shp;
  private final int shapeType;
  private final double minX, minY, maxX, maxY, minZ, maxZ, minM, maxM;
  /** Byte offsets of the record contents (after each 8-byte record header). */
  private final int[] offsets;
  /** Dimensions of the features read, worked out once by ShapefileFeatureJGeom (-1 until then). */
  int featureDims = -1;

  /** Opens baseName.shp (any case of the extension); the file is mapped, and closed at once. */
  public ShapefileReaderJGeom(String baseName) throws IOException {
    File f = DBFReaderJGeom.sibling(baseName, "shp");
    MappedByteBuffer buf;
    long size;
    try (RandomAccessFile file = new RandomAccessFile(f, "r"); FileChannel ch = file.getChannel()) {
      size = ch.size();
      buf = ch.map(FileChannel.MapMode.READ_ONLY, 0, size);
    }
    shp = buf;
    if (size < 100 || buf.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994)
      throw new IOException("Not a shapefile: " + f);
    buf.order(ByteOrder.LITTLE_ENDIAN);
    shapeType = buf.getInt(32);
    minX = buf.getDouble(36);
    minY = buf.getDouble(44);
    maxX = buf.getDouble(52);
    maxY = buf.getDouble(60);
    minZ = buf.getDouble(68);
    maxZ = buf.getDouble(76);
    minM = buf.getDouble(84);
    maxM = buf.getDouble(92);
    offsets = readOffsets(baseName, (int) size);
  }

  private int[] readOffsets(String baseName, int size) throws IOException {
    File shx = DBFReaderJGeom.sibling(baseName, "shx");
    if (shx.isFile()) {
      try (RandomAccessFile x = new RandomAccessFile(shx, "r")) {
        int n = (int) ((x.length() - 100) / 8);
        int[] r = new int[n];
        x.seek(100);
        for (int i = 0; i < n; i++) {
          r[i] = x.readInt() * 2 + 8;
          x.readInt();
        }
        return r;
      }
    }
    List<Integer> r = new ArrayList<>();
    shp.order(ByteOrder.BIG_ENDIAN);
    for (int pos = 100; pos + 8 <= size;) {
      int len = shp.getInt(pos + 4) * 2;
      r.add(pos + 8);
      pos += 8 + len;
    }
    shp.order(ByteOrder.LITTLE_ENDIAN);
    int[] a = new int[r.size()];
    for (int i = 0; i < a.length; i++)
      a[i] = r.get(i);
    return a;
  }

  public int getShpFileType() {
    return shapeType;
  }

  public double getMinX() {
    return minX;
  }

  public double getMinY() {
    return minY;
  }

  public double getMaxX() {
    return maxX;
  }

  public double getMaxY() {
    return maxY;
  }

  public double getMinZ() {
    return minZ;
  }

  public double getMaxZ() {
    return maxZ;
  }

  public double getMinMeasure() {
    return minM;
  }

  public double getMaxMeasure() {
    return maxM;
  }

  int numRecords() {
    return offsets.length;
  }

  /**
   * Dimensions of the geometries of a shape type: 2 for XY types, 3 for Z types without
   * measures and for M types, 4 for Z types with measures; 0 for the null shape type. A
   * maxMeasure of NaN means the file carries no measures.
   */
  public static int getShpDims(int shpFileType, double maxMeasure) {
    switch (shpFileType) {
    case 1:
    case 3:
    case 5:
    case 8:
      return 2;
    case 11:
    case 13:
    case 15:
    case 18:
    case 31:
      return Double.isNaN(maxMeasure) ? 3 : 4;
    case 21:
    case 23:
    case 25:
    case 28:
      return Double.isNaN(maxMeasure) ? 2 : 3;
    default:
      return 0;
    }
  }

  /** The measure range of the header as the import reads it: NaN when the file holds no measures. */
  double headerMaxMeasure() {
    return maxM <= -1.0E39 ? Double.NaN : maxM;
  }

  /** The measures of record i, or null when it has none. */
  double[] getMeasures(int i) {
    int p = offsets[i];
    int type = shp.getInt(p);
    if (type != 11 && type != 13 && type != 15 && type != 18 && type != 21 && type != 23 && type != 25 && type != 28)
      return null;
    int recEnd = p + recordLength(i);
    if (type == 11)
      return recEnd >= p + 36 ? new double[] { shp.getDouble(p + 28) } : null;
    if (type == 21)
      return new double[] { shp.getDouble(p + 20) };
    int nParts = type == 18 || type == 28 ? 0 : shp.getInt(p + 36);
    int nPoints = type == 18 || type == 28 ? shp.getInt(p + 36) : shp.getInt(p + 40);
    int pts = p + (type == 18 || type == 28 ? 40 : 44) + 4 * nParts;
    int after = pts + 16 * nPoints;
    if (type >= 11 && type <= 18)
      after += 16 + 8 * nPoints; // Z range and values
    if (after + 16 + 8 * nPoints > recEnd)
      return null;
    double[] m = new double[nPoints];
    for (int k = 0; k < nPoints; k++)
      m[k] = shp.getDouble(after + 16 + 8 * k);
    return m;
  }

  private int recordLength(int i) {
    shp.order(ByteOrder.BIG_ENDIAN);
    int len = shp.getInt(offsets[i] - 4) * 2;
    shp.order(ByteOrder.LITTLE_ENDIAN);
    return len;
  }

  /**
   * The geometry of record i (0-based), or null for a null shape. dims is the geometry's
   * dimension count from getShpDims: a measure, when kept, is the last ordinate.
   */
  JGeometry getGeometry(int i, int srid, int dims) {
    int p = offsets[i];
    int type = shp.getInt(p);
    if (type == 0)
      return null;
    boolean hasZ = type >= 11 && type <= 18;
    boolean hasM = dims == 4 || (dims == 3 && !hasZ);
    int dim = hasZ ? (hasM ? 4 : 3) : (hasM ? 3 : 2);
    int lrm = hasM ? dim : 0;
    double[] m = hasM ? getMeasures(i) : null;
    if (type == 1 || type == 11 || type == 21) {
      double x = shp.getDouble(p + 4), y = shp.getDouble(p + 12);
      if (!hasZ && !hasM)
        return new JGeometry(x, y, srid);
      double z = hasZ ? shp.getDouble(p + 20) : 0;
      if (!hasM)
        return new JGeometry(x, y, z, srid);
      double[] o = hasZ ? new double[] { x, y, z, mval(m, 0) } : new double[] { x, y, mval(m, 0) };
      return new JGeometry(dim * 1000 + lrm * 100 + JGeometry.GTYPE_POINT, srid, new int[] { 1, 1, 1 }, o);
    }
    if (type == 8 || type == 18 || type == 28) {
      int n = shp.getInt(p + 36);
      double[] o = ordinates(p + 40, n, 0, n, hasZ, m, dim);
      return new JGeometry(dim * 1000 + lrm * 100 + JGeometry.GTYPE_MULTIPOINT, srid, new int[] { 1, 1, n }, o);
    }
    if (type == 3 || type == 13 || type == 23 || type == 5 || type == 15 || type == 25) {
      int nParts = shp.getInt(p + 36);
      int nPoints = shp.getInt(p + 40);
      int[] parts = new int[nParts + 1];
      for (int k = 0; k < nParts; k++)
        parts[k] = shp.getInt(p + 44 + 4 * k);
      parts[nParts] = nPoints;
      int pts = p + 44 + 4 * nParts;
      List<double[]> rings = new ArrayList<>();
      for (int k = 0; k < nParts; k++)
        rings.add(ordinates(pts, nPoints, parts[k], parts[k + 1], hasZ, m, dim));
      boolean line = type == 3 || type == 13 || type == 23;
      return line ? lines(rings, srid, dim, lrm) : polygons(rings, srid, dim, lrm);
    }
    return null; // multipatch and unknown shapes
  }

  private static double mval(double[] m, int k) {
    return m == null || k >= m.length || m[k] <= NO_DATA ? Double.NaN : m[k];
  }

  /** The ordinates of points from..to of a point block of n points at pts (Z values and measures follow the XY block). */
  private double[] ordinates(int pts, int n, int from, int to, boolean hasZ, double[] m, int dim) {
    double[] o = new double[(to - from) * dim];
    int zs = pts + 16 * n + 16;
    for (int k = from, j = 0; k < to; k++, j += dim) {
      o[j] = shp.getDouble(pts + 16 * k);
      o[j + 1] = shp.getDouble(pts + 16 * k + 8);
      int d = 2;
      if (hasZ)
        o[j + d++] = shp.getDouble(zs + 8 * k);
      if (d < dim)
        o[j + d] = mval(m, k);
    }
    return o;
  }

  private static JGeometry lines(List<double[]> parts, int srid, int dim, int lrm) {
    int[] ei = new int[3 * parts.size()];
    int total = 0;
    for (int k = 0; k < parts.size(); k++) {
      ei[3 * k] = total + 1;
      ei[3 * k + 1] = 2;
      ei[3 * k + 2] = 1;
      total += parts.get(k).length;
    }
    int type = parts.size() == 1 ? JGeometry.GTYPE_CURVE : JGeometry.GTYPE_MULTICURVE;
    return new JGeometry(dim * 1000 + lrm * 100 + type, srid, ei, concat(parts, total));
  }

  /**
   * Shapefile rings: outer rings clockwise, holes counterclockwise. The geometry lists each outer
   * ring counterclockwise followed by its holes, clockwise, each hole after the outer ring that
   * contains it.
   */
  private static JGeometry polygons(List<double[]> rings, int srid, int dim, int lrm) {
    List<double[]> outers = new ArrayList<>();
    List<double[]> holes = new ArrayList<>();
    for (double[] r : rings) {
      if (r.length < 4 * dim)
        continue;
      if (signedArea(r, dim) <= 0)
        outers.add(r);
      else
        holes.add(r);
    }
    if (outers.isEmpty()) {
      outers = holes;
      holes = new ArrayList<>();
    }
    if (outers.isEmpty())
      return null;
    List<List<double[]>> owned = new ArrayList<>();
    for (int k = 0; k < outers.size(); k++)
      owned.add(new ArrayList<>());
    for (double[] h : holes) {
      int owner = 0;
      for (int k = 0; k < outers.size(); k++)
        if (contains(outers.get(k), dim, h[0], h[1])) {
          owner = k;
          break;
        }
      owned.get(owner).add(h);
    }
    List<double[]> parts = new ArrayList<>();
    List<Integer> info = new ArrayList<>();
    int total = 0;
    for (int k = 0; k < outers.size(); k++) {
      double[] o = outers.get(k);
      if (signedArea(o, dim) < 0)
        o = reverse(o, dim);
      info.add(total + 1);
      info.add(1003);
      info.add(1);
      parts.add(o);
      total += o.length;
      for (double[] h : owned.get(k)) {
        if (signedArea(h, dim) > 0)
          h = reverse(h, dim);
        info.add(total + 1);
        info.add(2003);
        info.add(1);
        parts.add(h);
        total += h.length;
      }
    }
    int[] ei = new int[info.size()];
    for (int k = 0; k < ei.length; k++)
      ei[k] = info.get(k);
    int type = outers.size() == 1 ? JGeometry.GTYPE_POLYGON : JGeometry.GTYPE_MULTIPOLYGON;
    return new JGeometry(dim * 1000 + lrm * 100 + type, srid, ei, concat(parts, total));
  }

  private static double[] concat(List<double[]> parts, int total) {
    double[] o = new double[total];
    int pos = 0;
    for (double[] a : parts) {
      System.arraycopy(a, 0, o, pos, a.length);
      pos += a.length;
    }
    return o;
  }

  /** Twice the signed area of a ring: positive when counterclockwise. */
  private static double signedArea(double[] r, int dim) {
    double a = 0;
    int n = r.length / dim;
    for (int k = 0; k < n; k++) {
      int j = (k + 1) % n;
      a += r[k * dim] * r[j * dim + 1] - r[j * dim] * r[k * dim + 1];
    }
    return a;
  }

  private static double[] reverse(double[] r, int dim) {
    int n = r.length / dim;
    double[] o = new double[r.length];
    for (int k = 0; k < n; k++)
      System.arraycopy(r, (n - 1 - k) * dim, o, k * dim, dim);
    return o;
  }

  private static boolean contains(double[] r, int dim, double px, double py) {
    boolean in = false;
    int n = r.length / dim;
    for (int k = 0, j = n - 1; k < n; j = k++) {
      double xi = r[k * dim], yi = r[k * dim + 1], xj = r[j * dim], yj = r[j * dim + 1];
      if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi)
        in = !in;
    }
    return in;
  }

  /** Nothing is left open: the file was closed once mapped. */
  public void closeShapefile() {
  }
}
