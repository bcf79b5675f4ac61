// Stand-in for GDAL's vector layer: collects fields and features and writes them as a 2D shapefile (.shp, .shx, .dbf and a .cpg naming UTF-8).
package org.gdal.ogr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

public class Layer {
  final File base;
  private final FeatureDefn defn = new FeatureDefn();
  private final List<Feature> features = new ArrayList<>();

  Layer(File base) {
    this.base = base;
  }

  public int CreateField(FieldDefn field) {
    defn.fields.add(field);
    return 0;
  }

  public FeatureDefn GetLayerDefn() {
    return defn;
  }

  /**
   * This stub always succeeds and only stores the feature. GDAL's shapefile layer writes the
   * feature at once and fails when its geometry does not fit the layer's shape type. Here such a
   * geometry becomes a null shape when the layer is written.
   */
  public int CreateFeature(Feature feature) {
    features.add(feature);
    return 0;
  }

  // ------------------------------------------------------------------ writing

  void write() throws IOException {
    int shapeType = 0;
    for (Feature f : features)
      if (f.geometry != null && (shapeType = shapeType(f.geometry.jts)) != 0)
        break;
    List<byte[]> records = new ArrayList<>();
    double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
    for (Feature f : features) {
      org.locationtech.jts.geom.Geometry g = f.geometry == null ? null : f.geometry.jts;
      if (g == null || g.isEmpty() || shapeType(g) != shapeType) {
        records.add(le(4).putInt(0).array());
        continue;
      }
      records.add(shape(g, shapeType));
      for (Coordinate c : g.getCoordinates()) {
        box[0] = Math.min(box[0], c.x);
        box[1] = Math.min(box[1], c.y);
        box[2] = Math.max(box[2], c.x);
        box[3] = Math.max(box[3], c.y);
      }
    }
    if (box[0] > box[2])
      box = new double[4];
    int shpLen = 100;
    for (byte[] r : records)
      shpLen += 8 + r.length;
    try (OutputStream shp = new FileOutputStream(file("shp")); OutputStream shx = new FileOutputStream(file("shx"))) {
      shp.write(header(shpLen, shapeType, box));
      shx.write(header(100 + 8 * records.size(), shapeType, box));
      int offset = 100;
      for (int i = 0; i < records.size(); i++) {
        byte[] r = records.get(i);
        ByteBuffer h = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
        h.putInt(i + 1).putInt(r.length / 2);
        shp.write(h.array());
        shp.write(r);
        ByteBuffer x = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
        x.putInt(offset / 2).putInt(r.length / 2);
        shx.write(x.array());
        offset += 8 + r.length;
      }
    }
    writeDbf();
    try (OutputStream cpg = new FileOutputStream(file("cpg"))) {
      cpg.write("UTF-8".getBytes(StandardCharsets.US_ASCII));
    }
  }

  private File file(String ext) {
    return new File(base.getPath() + "." + ext);
  }

  private static ByteBuffer le(int size) {
    return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
  }

  private static byte[] header(int length, int shapeType, double[] box) {
    ByteBuffer b = ByteBuffer.allocate(100);
    b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, length / 2);
    b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, shapeType);
    for (int i = 0; i < 4; i++)
      b.putDouble(36 + 8 * i, box[i]);
    return b.array();
  }

  /** Shapefile type of a geometry: 1 point, 3 line, 5 polygon, 8 multipoint; 0 for others. */
  private static int shapeType(org.locationtech.jts.geom.Geometry g) {
    if (g instanceof Point)
      return 1;
    if (g instanceof LineString || g instanceof MultiLineString)
      return 3;
    if (g instanceof Polygon || g instanceof MultiPolygon)
      return 5;
    if (g instanceof MultiPoint)
      return 8;
    return 0;
  }

  /**
   * Only x and y are written here, so Z values are dropped, unlike GDAL, which writes Z shape
   * types for 3D geometries.
   */
  private static byte[] shape(org.locationtech.jts.geom.Geometry g, int type) {
    if (type == 1) {
      Coordinate c = g.getCoordinate();
      return le(20).putInt(1).putDouble(c.x).putDouble(c.y).array();
    }
    org.locationtech.jts.geom.Envelope e = g.getEnvelopeInternal();
    if (type == 8) {
      Coordinate[] cs = g.getCoordinates();
      ByteBuffer b = le(40 + 16 * cs.length).putInt(8);
      b.putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY()).putInt(cs.length);
      for (Coordinate c : cs)
        b.putDouble(c.x).putDouble(c.y);
      return b.array();
    }
    List<Coordinate[]> parts = new ArrayList<>();
    for (int i = 0; i < g.getNumGeometries(); i++) {
      org.locationtech.jts.geom.Geometry p = g.getGeometryN(i);
      if (p instanceof Polygon) {
        Polygon poly = (Polygon) p;
        parts.add(oriented(poly.getExteriorRing().getCoordinates(), false));
        for (int h = 0; h < poly.getNumInteriorRing(); h++)
          parts.add(oriented(poly.getInteriorRingN(h).getCoordinates(), true));
      } else {
        parts.add(p.getCoordinates());
      }
    }
    int n = 0;
    for (Coordinate[] p : parts)
      n += p.length;
    ByteBuffer b = le(44 + 4 * parts.size() + 16 * n).putInt(type);
    b.putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY());
    b.putInt(parts.size()).putInt(n);
    int start = 0;
    for (Coordinate[] p : parts) {
      b.putInt(start);
      start += p.length;
    }
    for (Coordinate[] p : parts)
      for (Coordinate c : p)
        b.putDouble(c.x).putDouble(c.y);
    return b.array();
  }

  /** The ring clockwise (outer rings) or counterclockwise (holes), as shapefiles keep them. */
  private static Coordinate[] oriented(Coordinate[] ring, boolean ccw) {
    if (ring.length >= 4 && Orientation.isCCW(ring) != ccw) {
      Coordinate[] r = ring.clone();
      for (int i = 0, j = r.length - 1; i < j; i++, j--) {
        Coordinate t = r[i];
        r[i] = r[j];
        r[j] = t;
      }
      return r;
    }
    return ring;
  }

  private void writeDbf() throws IOException {
    int nf = defn.fields.size();
    String[] names = new String[nf];
    char[] types = new char[nf];
    int[] widths = new int[nf];
    int[] decimals = new int[nf];
    List<String> used = new ArrayList<>();
    int recLen = 1;
    for (int i = 0; i < nf; i++) {
      FieldDefn f = defn.fields.get(i);
      String n = f.name.length() > 10 ? f.name.substring(0, 10) : f.name;
      for (int k = 1; used.contains(n.toUpperCase()); k++) {
        String suffix = "_" + k;
        n = (f.name.length() > 10 - suffix.length() ? f.name.substring(0, 10 - suffix.length()) : f.name) + suffix;
      }
      used.add(n.toUpperCase());
      names[i] = n;
      if (f.type == ogr.OFTInteger) {
        types[i] = 'N';
        widths[i] = f.width <= 0 ? 10 : Math.min(f.width, 18);
      } else if (f.type == ogr.OFTReal) {
        types[i] = 'N';
        widths[i] = 24;
        decimals[i] = 15;
      } else {
        types[i] = 'C';
        widths[i] = f.width <= 0 ? 80 : Math.min(f.width, 254);
      }
      recLen += widths[i];
    }
    int headerLen = 32 + 32 * nf + 1;
    try (OutputStream out = new FileOutputStream(file("dbf"))) {
      ByteBuffer h = le(headerLen);
      LocalDate d = LocalDate.now();
      h.put((byte) 3).put((byte) (d.getYear() - 1900)).put((byte) d.getMonthValue()).put((byte) d.getDayOfMonth());
      h.putInt(features.size()).putShort((short) headerLen).putShort((short) recLen);
      h.position(32);
      for (int i = 0; i < nf; i++) {
        byte[] nb = Arrays.copyOf(names[i].getBytes(StandardCharsets.ISO_8859_1), 11);
        nb[10] = 0;
        h.put(nb).put((byte) types[i]).putInt(0).put((byte) widths[i]).put((byte) decimals[i]).put(new byte[14]);
      }
      h.put((byte) 0x0d);
      out.write(h.array());
      for (Feature f : features) {
        byte[] rec = new byte[recLen];
        Arrays.fill(rec, (byte) ' ');
        int pos = 1;
        for (int i = 0; i < nf; i++) {
          byte[] v = format(f.values[i], types[i], widths[i], decimals[i]);
          System.arraycopy(v, 0, rec, types[i] == 'C' ? pos : pos + widths[i] - v.length, v.length);
          pos += widths[i];
        }
        out.write(rec);
      }
      out.write(0x1a);
    }
  }

  /** A value's text, at most width bytes (numbers are placed right-aligned by the caller). */
  private static byte[] format(Object v, char type, int width, int decimals) {
    if (v == null)
      return new byte[0];
    String s;
    if (type == 'C') {
      byte[] b = v.toString().getBytes(StandardCharsets.UTF_8);
      if (b.length <= width)
        return b;
      // cut at a character boundary
      int end = width;
      while (end > 0 && (b[end] & 0xc0) == 0x80)
        end--;
      return Arrays.copyOf(b, end);
    }
    if (v instanceof Double)
      s = String.format(Locale.ROOT, "%." + decimals + "f", (Double) v);
    else
      s = v.toString();
    if (s.length() > width && v instanceof Double)
      s = String.format(Locale.ROOT, "%." + Math.max(0, width - 8) + "e", (Double) v);
    if (s.length() > width)
      s = s.substring(0, width);
    return s.getBytes(StandardCharsets.US_ASCII);
  }
}
