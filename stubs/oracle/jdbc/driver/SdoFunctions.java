// Part of the database stand-in on H2: the object constructors, spatial operators and packages the SQL calls, as H2 aliases (see schema.sql), computed with JTS.
package oracle.jdbc.driver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

import org.h2.api.AggregateFunction;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateFilter;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;

public final class SdoFunctions {
  private static final double EARTH_RADIUS = 6378137.0;

  private SdoFunctions() {
  }

  // ---------------------------------------------------------------- constructors

  public static Object sdoGeometry(Connection c, BigDecimal gtype, BigDecimal srid, Object point, Object elemInfo,
      Object ordinates) throws SQLException {
    return new STRUCT(StructDescriptor.createDescriptor("MDSYS.SDO_GEOMETRY", c), c,
        new Object[] { gtype, srid, point, elemInfo, ordinates });
  }

  public static Object sdoPointType(Connection c, BigDecimal x, BigDecimal y, BigDecimal z) throws SQLException {
    return new STRUCT(StructDescriptor.createDescriptor("MDSYS.SDO_POINT_TYPE", c), c, new Object[] { x, y, z });
  }

  public static Object sdoElemInfoArray(Connection c, BigDecimal... values) throws SQLException {
    return new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_ELEM_INFO_ARRAY", c), c, values);
  }

  public static Object sdoOrdinateArray(Connection c, BigDecimal... values) throws SQLException {
    return new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_ORDINATE_ARRAY", c), c, values);
  }

  public static Object sdoNumberArray(Connection c, BigDecimal... values) throws SQLException {
    return new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_NUMBER_ARRAY", c), c, values);
  }

  public static Object sdoListType(Connection c, BigDecimal... values) throws SQLException {
    return new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_LIST_TYPE", c), c, values);
  }

  public static Object sdoDimElement(Connection c, String name, BigDecimal lb, BigDecimal ub, BigDecimal tolerance)
      throws SQLException {
    return new STRUCT(StructDescriptor.createDescriptor("MDSYS.SDO_DIM_ELEMENT", c), c,
        new Object[] { name, lb, ub, tolerance });
  }

  public static Object sdoDimArray(Connection c, Object... elements) throws SQLException {
    return new ARRAY(ArrayDescriptor.createDescriptor("MDSYS.SDO_DIM_ARRAY", c), c, elements);
  }

  // ---------------------------------------------------------------- attribute access (t.geom.sdo_gtype)

  private static Object attr(Object o, String name) throws SQLException {
    if (o == null)
      return null;
    STRUCT s = (STRUCT) o;
    ResultSetMetaData md = s.getDescriptor().getMetaData();
    for (int i = 1; i <= md.getColumnCount(); i++)
      if (md.getColumnName(i).equalsIgnoreCase(name))
        return s.getAttributes()[i - 1];
    throw new SQLException("ORA-00904: \"" + name + "\": invalid identifier", "42000", 904);
  }

  public static BigDecimal attrNumber(Object o, String name) throws SQLException {
    return (BigDecimal) attr(o, name);
  }

  public static String attrString(Object o, String name) throws SQLException {
    return (String) attr(o, name);
  }

  public static Object attrObject(Object o, String name) throws SQLException {
    return attr(o, name);
  }

  public static java.sql.Clob xmlClobVal(Connection c, Object xml) throws SQLException {
    xml = value(xml);
    if (xml == null)
      return null;
    java.sql.Clob clob = c.createClob();
    clob.setString(1, xml instanceof oracle.xdb.XMLType ? ((oracle.xdb.XMLType) xml).getStringVal() : xml.toString());
    return clob;
  }

  // ---------------------------------------------------------------- operators

  /** A value as H2 hands it to an aggregate or a trigger: an object column's value comes as its serialized bytes. */
  static Object value(Object v) throws SQLException {
    if (!(v instanceof byte[]))
      return v;
    try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream((byte[]) v))) {
      return in.readObject();
    } catch (java.io.IOException | ClassNotFoundException e) {
      throw new SQLException("not an object value: " + e, e);
    }
  }

  private static Geometry jts(Object g) {
    return SdoJts.toJts((STRUCT) g);
  }

  private static String bool(boolean b) {
    return b ? "TRUE" : "FALSE";
  }

  /** The value of key=value in an operator's parameter string, or null. */
  private static String param(String params, String key) {
    if (params == null)
      return null;
    for (String p : params.trim().split("\\s+")) {
      int eq = p.indexOf('=');
      if (eq > 0 && p.substring(0, eq).equalsIgnoreCase(key))
        return p.substring(eq + 1).replace("'", "");
    }
    return null;
  }

  /** SDO_FILTER: whether the bounding boxes interact. */
  public static String sdoFilter(Object g1, Object g2) {
    if (g1 == null || g2 == null)
      return "FALSE";
    return bool(jts(g1).getEnvelopeInternal().intersects(jts(g2).getEnvelopeInternal()));
  }

  public static String sdoFilter(Object g1, Object g2, String params) {
    // The parameter string is ignored, so options that Oracle's SDO_FILTER reads, such as
    // querytype or min_resolution, have no effect.
    return sdoFilter(g1, g2);
  }

  public static String sdoAnyInteract(Object g1, Object g2) {
    return g1 == null || g2 == null ? "FALSE" : bool(jts(g1).intersects(jts(g2)));
  }

  /** SDO_RELATE: whether the geometries stand in one of the relations of 'mask=A+B...'. */
  public static String sdoRelate(Object g1, Object g2, String params) throws SQLException {
    if (g1 == null || g2 == null)
      return "FALSE";
    Geometry a = jts(g1), b = jts(g2);
    // Only the mask is read from the parameters; other SDO_RELATE parameters, such as querytype,
    // are ignored.
    String mask = param(params, "mask");
    if (mask == null)
      throw new SQLException("ORA-13207: incorrect use of the [SDO_RELATE] operator: no mask", "42000", 13207);
    for (String m : mask.toUpperCase().split("\\+"))
      if (relates(a, b, m))
        return "TRUE";
    return "FALSE";
  }

  static boolean relates(Geometry a, Geometry b, String mask) throws SQLException {
    // Every mask is tested exactly by JTS with no tolerance, where Oracle Spatial compares
    // geometries within the tolerance of their layer; as a result, vertices nearer than that
    // tolerance do not count as meeting here.
    boolean boundaries = a.getBoundary().intersects(b.getBoundary());
    switch (mask) {
    case "ANYINTERACT":
      return a.intersects(b);
    case "DISJOINT":
      return a.disjoint(b);
    case "EQUAL":
      return a.equalsTopo(b);
    case "TOUCH":
      return a.touches(b);
    case "INSIDE":
      return a.within(b) && !boundaries;
    case "CONTAINS":
      return b.within(a) && !boundaries;
    case "COVEREDBY":
      return a.coveredBy(b) && boundaries && !a.equalsTopo(b);
    case "COVERS":
      return b.coveredBy(a) && boundaries && !a.equalsTopo(b);
    case "ON":
      return a.coveredBy(b.getBoundary());
    case "OVERLAPBDYDISJOINT":
      return a.relate(b, "T********") && !a.coveredBy(b) && !b.coveredBy(a) && !boundaries;
    case "OVERLAPBDYINTERSECT":
      return a.relate(b, "T********") && !a.coveredBy(b) && !b.coveredBy(a) && boundaries;
    default:
      throw new SQLException("ORA-13207: incorrect use of the [SDO_RELATE] operator: mask " + mask, "42000", 13207);
    }
  }

  public static String sdoWithinDistance(Object g1, Object g2, String params) {
    if (g1 == null || g2 == null)
      return "FALSE";
    // The distance is planar, in the geometries' coordinate units, and a unit parameter is
    // ignored; for a geodetic SRID such as 8307, Oracle measures in meters on the Earth, and that
    // is not done here.
    return bool(jts(g1).isWithinDistance(jts(g2), Double.parseDouble(param(params, "distance"))));
  }

  // ---------------------------------------------------------------- SDO_GEOM, SDO_UTIL

  /** The number of dimensions: the first digit of SDO_GTYPE (2 for an old two-digit type). */
  public static BigDecimal getDims(Object g) {
    if (g == null)
      return null;
    Object t = ((STRUCT) g).getAttributes()[0];
    int gtype = t == null ? 0 : ((Number) t).intValue();
    return BigDecimal.valueOf(gtype >= 1000 ? gtype / 1000 : 2);
  }

  /** The number of stored vertices (a point in SDO_POINT counts one). */
  public static BigDecimal getNumVertices(Object g) {
    if (g == null)
      return null;
    Object[] a = ((STRUCT) g).getAttributes();
    if (a[4] == null)
      return BigDecimal.valueOf(a[2] == null ? 0 : 1);
    return BigDecimal.valueOf(((ARRAY) a[4]).length() / getDims(g).intValue());
  }

  public static Object sdoUnion(Connection c, Object g1, Object g2, BigDecimal tolerance) throws SQLException {
    if (g1 == null || g2 == null)
      return g1 == null ? g2 : g1;
    // The tolerance argument is ignored and JTS computes the union exactly, whereas Oracle applies
    // the tolerance.
    return SdoJts.fromJts(jts(g1).union(jts(g2)), SdoJts.srid((STRUCT) g1), c);
  }

  public static Object sdoUnion(Connection c, Object g1, Object dim1, Object g2, Object dim2) throws SQLException {
    // The dimension arrays, which carry the tolerance in Oracle, are not read, so the union is
    // computed with no tolerance.
    return sdoUnion(c, g1, g2, null);
  }

  public static Object sdoDifference(Connection c, Object g1, Object g2, BigDecimal tolerance) throws SQLException {
    if (g1 == null || g2 == null)
      return g1;
    return SdoJts.fromJts(jts(g1).difference(jts(g2)), SdoJts.srid((STRUCT) g1), c);
  }

  public static Object sdoDifference(Connection c, Object g1, Object dim1, Object g2, Object dim2) throws SQLException {
    return sdoDifference(c, g1, g2, null);
  }

  /** SDO_CENTROID(geometry, tolerance or dimension array). */
  public static Object sdoCentroid(Connection c, Object g, Object toleranceOrDim) throws SQLException {
    // The second argument, a tolerance or a dimension array in Oracle, is ignored here.
    return g == null ? null : SdoJts.fromJts(jts(g).getCentroid(), SdoJts.srid((STRUCT) g), c);
  }

  public static Object sdoMbr(Connection c, Object g) throws SQLException {
    // The result is always a rectangle, even for a point or for points on one straight line, where
    // Oracle's SDO_MBR returns the point itself or a two-point line.
    return g == null ? null : rectangle(c, jts(g).getEnvelopeInternal(), SdoJts.srid((STRUCT) g));
  }

  public static Object sdoMbr(Connection c, Object g, Object dim) throws SQLException {
    return sdoMbr(c, g);
  }

  /** The root MBR of a spatial index (USER_SDO_INDEX_METADATA): the rectangle bounding the indexed column's geometries. */
  public static Object indexRootMbr(Connection c, String owner, String table, String column) throws SQLException {
    String[] path = column.split("\\.");
    String expr = "T.\"" + path[0] + "\"";
    for (int i = 1; i < path.length; i++)
      expr = "MDSYS.STUB_ATTR_OBJ(" + expr + ", '" + path[i] + "')";
    try (java.sql.Statement s = c.createStatement(); java.sql.ResultSet rs = s.executeQuery(
        "SELECT MDSYS.SDO_AGGR_MBR(" + expr + ") FROM \"" + owner + "\".\"" + table + "\" T")) {
      return rs.next() ? rs.getObject(1) : null;
    }
  }

  /** An optimized rectangle (element type 1003, interpretation 3) of the envelope. */
  static STRUCT rectangle(Connection c, Envelope e, int srid) throws SQLException {
    return (STRUCT) sdoGeometry(c, BigDecimal.valueOf(2003), srid == 0 ? null : BigDecimal.valueOf(srid), null,
        sdoElemInfoArray(c, BigDecimal.ONE, BigDecimal.valueOf(1003), BigDecimal.valueOf(3)),
        sdoOrdinateArray(c, BigDecimal.valueOf(e.getMinX()), BigDecimal.valueOf(e.getMinY()),
            BigDecimal.valueOf(e.getMaxX()), BigDecimal.valueOf(e.getMaxY())));
  }

  /**
   * SDO_MIGRATE.TO_CURRENT(geometry, dimensions): a two-dimensional polygon of straight rings comes back with its
   * rings in the current orientation and element types (exterior 1003 counterclockwise, interior 2003 clockwise);
   * any other geometry comes back as given.
   */
  public static Object toCurrent(Connection c, Object g, Object dimensions) throws SQLException {
    if (g == null)
      return null;
    Object[] a = ((STRUCT) g).getAttributes();
    int gtype = a[0] == null ? 0 : ((Number) a[0]).intValue();
    if (a[3] == null || getDims(g).intValue() != 2 || (gtype % 100 != 3 && gtype % 100 != 7))
      return g;
    int[] info = ((ARRAY) a[3]).getIntArray();
    for (int i = 0; i + 2 < info.length; i += 3)
      if (info[i + 2] != 1 || info[i + 1] % 1000 != 3)
        return g;
    return SdoJts.fromJts(jts(g), SdoJts.srid((STRUCT) g), c);
  }

  // ---------------------------------------------------------------- SDO_GEOR, SDO_GEOR_UTL, SDO_GEOR_ADMIN

  /** Raster ids handed out by INIT in this program, per raster data table (the DML trigger registers them on insert). */
  private static final java.util.Map<String, Long> RASTER_IDS = new java.util.concurrent.ConcurrentHashMap<>();

  /** SDO_GEOR.INIT(raster data table [, raster id]): an empty GeoRaster object with the next free raster id. */
  public static Object georInit(Connection c, String rdt) throws SQLException {
    String name = simpleSqlName(rdt).toUpperCase();
    long next;
    try (java.sql.PreparedStatement ps = c.prepareStatement(
        "SELECT NVL(MAX(RASTER_ID), 0) FROM ALL_SDO_GEOR_SYSDATA WHERE RDT_TABLE_NAME = ?")) {
      ps.setString(1, name);
      try (java.sql.ResultSet rs = ps.executeQuery()) {
        rs.next();
        next = rs.getLong(1) + 1;
      }
    }
    long id = RASTER_IDS.merge(name, next, (was, now) -> Math.max(was + 1, now));
    return georInit(c, name, BigDecimal.valueOf(id));
  }

  public static Object georInit(Connection c, String rdt, BigDecimal rasterId) throws SQLException {
    RASTER_IDS.merge(simpleSqlName(rdt).toUpperCase(), rasterId.longValue(), Math::max);
    return new STRUCT(StructDescriptor.createDescriptor("MDSYS.SDO_GEORASTER", c), c,
        new Object[] { null, null, rdt.toUpperCase(), rasterId, null });
  }

  /**
   * SDO_GEOR.GENERATEPYRAMID(georaster, 'rlevel=n resampling=mode'): writes the object's reduced-resolution
   * levels 1..n into its raster data table (each level half the size of the one below, from the level 0
   * image) and returns the object with its metadata's pyramid info. Without rlevel, levels go on while the
   * smaller side stays 64 cells or more.
   */
  public static STRUCT generatePyramid(Connection c, STRUCT geor, String params) throws SQLException {
    Object[] a = geor.getAttributes();
    String rdt = (String) a[2];
    long id = ((Number) a[3]).longValue();
    int rlevel = -1;
    String resampling = "NN";
    for (String p : (params == null ? "" : params).split("[\\s,]+")) {
      String[] kv = p.split("=", 2);
      if (kv.length == 2 && kv[0].equalsIgnoreCase("rlevel"))
        rlevel = Integer.parseInt(kv[1].trim());
      else if (kv.length == 2 && kv[0].equalsIgnoreCase("resampling"))
        resampling = kv[1].trim().toUpperCase();
    }
    java.awt.image.BufferedImage img;
    try (java.sql.PreparedStatement ps = c.prepareStatement("SELECT RASTERBLOCK FROM " + rdt
        + " WHERE RASTERID = ? AND PYRAMIDLEVEL = 0")) {
      ps.setLong(1, id);
      try (java.sql.ResultSet rs = ps.executeQuery()) {
        if (!rs.next())
          throw new SQLException("ORA-13464: the GeoRaster object has no raster data (raster id " + id + ")");
        img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(rs.getBytes(1)));
      }
    } catch (java.io.IOException e) {
      throw new SQLException(e.getMessage(), e);
    }
    int max = rlevel;
    if (max < 0)
      for (max = 0; Math.min(img.getWidth(), img.getHeight()) >> (max + 1) >= 64; max++)
        ;
    try (java.sql.PreparedStatement ps = c.prepareStatement("DELETE FROM " + rdt + " WHERE RASTERID = ? AND PYRAMIDLEVEL > 0")) {
      ps.setLong(1, id);
      ps.executeUpdate();
    }
    // Of Oracle's resampling modes, only NN and CUBIC get their own interpolation; every other
    // mode, AVERAGE4 or BIQUADRATIC among them, is drawn bilinear but keeps its own name in the
    // metadata's pyramid info.
    Object hint = resampling.equals("NN") ? java.awt.RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
        : resampling.equals("CUBIC") ? java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC
        : java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR;
    try (java.sql.PreparedStatement ps = c.prepareStatement("INSERT INTO " + rdt
        + " (RASTERID, PYRAMIDLEVEL, BANDBLOCKNUMBER, ROWBLOCKNUMBER, COLUMNBLOCKNUMBER, RASTERBLOCK) VALUES (?, ?, 0, 0, 0, ?)")) {
      // Each level is stored as one block holding a whole PNG image at block numbers 0, 0, 0,
      // where Oracle GeoRaster splits a level into blocks of the object's block size.
      for (int level = 1; level <= max; level++) {
        int w = Math.max(1, (img.getWidth() + (1 << level) - 1) >> level);
        int h = Math.max(1, (img.getHeight() + (1 << level) - 1) >> level);
        java.awt.image.BufferedImage r = new java.awt.image.BufferedImage(w, h,
            img.getColorModel().hasAlpha() ? java.awt.image.BufferedImage.TYPE_INT_ARGB : java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = r.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, hint);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(r, "png", png);
        ps.setLong(1, id);
        ps.setInt(2, level);
        ps.setBytes(3, png.toByteArray());
        ps.executeUpdate();
      }
    } catch (java.io.IOException e) {
      throw new SQLException(e.getMessage(), e);
    }
    Object md = a[4];
    String xml = md instanceof oracle.xdb.XMLType ? ((oracle.xdb.XMLType) md).getStringVal() : (String) md;
    try {
      org.w3c.dom.Document d = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
      org.w3c.dom.Element pyramid = (org.w3c.dom.Element) d.getElementsByTagName("pyramid").item(0);
      while (pyramid.getFirstChild() != null)
        pyramid.removeChild(pyramid.getFirstChild());
      String[][] info = { { "type", "DECREASE" }, { "resampling", resampling }, { "maxLevel", String.valueOf(max) } };
      for (String[] kv : info) {
        org.w3c.dom.Element e = d.createElement(kv[0]);
        e.setTextContent(kv[1]);
        pyramid.appendChild(e);
      }
      return new STRUCT(geor.getDescriptor(), c, new Object[] { a[0], a[1], rdt, a[3], oracle.xdb.XMLType.createXML(c, d) });
    } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException | java.io.IOException e) {
      throw new SQLException("ORA-13454: the GeoRaster metadata is not valid: " + e.getMessage(), e);
    }
  }

  /**
   * SDO_GEOR.GEOREFERENCE(georaster, srid, model location (0 CENTER, 1 UPPERLEFT of a cell), x coefficients,
   * y coefficients): returns the object with its metadata's spatial reference set to the affine mapping
   * x = x0 * column + x1 * row + x2, y = y0 * column + y1 * row + y2 of the cells to the SRID's coordinates.
   */
  public static STRUCT georeference(Connection c, STRUCT geor, Number srid, Number location, ARRAY x, ARRAY y)
      throws SQLException {
    Object[] a = geor.getAttributes();
    org.w3c.dom.Document d = georMetadata(a[4]);
    org.w3c.dom.Element sri = child(d.getDocumentElement(), "spatialReferenceInfo");
    if (sri == null)
      sri = (org.w3c.dom.Element) d.getDocumentElement().appendChild(d.createElement("spatialReferenceInfo"));
    while (sri.getFirstChild() != null)
      sri.removeChild(sri.getFirstChild());
    String[][] info = { { "isReferenced", "true" }, { "SRID", String.valueOf(srid.intValue()) },
        { "modelCoordinateLocation", location.intValue() == 0 ? "CENTER" : "UPPERLEFT" },
        { "xCoefficients", join(x.getDoubleArray()) }, { "yCoefficients", join(y.getDoubleArray()) } };
    for (String[] kv : info)
      sri.appendChild(d.createElement(kv[0])).setTextContent(kv[1]);
    return new STRUCT(geor.getDescriptor(), c, new Object[] { a[0], a[1], a[2], a[3], oracle.xdb.XMLType.createXML(c, d) });
  }

  /**
   * SDO_GEOR.GENERATESPATIALEXTENT(georaster): the polygon the raster's cells cover, in the SRID's coordinates
   * by the georeference of its metadata (in cell space, row and column, when it is not georeferenced).
   */
  public static Object generateSpatialExtent(Connection c, Object g) throws SQLException {
    STRUCT geor = (STRUCT) value(g);
    if (geor == null)
      return null;
    org.w3c.dom.Element root = georMetadata(geor.getAttributes()[4]).getDocumentElement();
    org.w3c.dom.Element info = child(root, "rasterInfo"), sri = child(root, "spatialReferenceInfo");
    double rows = 0, cols = 0;
    org.w3c.dom.NodeList dims = info.getElementsByTagName("dimensionSize");
    for (int i = 0; i < dims.getLength(); i++) {
      org.w3c.dom.Element e = (org.w3c.dom.Element) dims.item(i);
      if (e.getAttribute("type").equals("ROW"))
        rows = Double.parseDouble(text(e, "size"));
      else if (e.getAttribute("type").equals("COLUMN"))
        cols = Double.parseDouble(text(e, "size"));
    }
    org.w3c.dom.Element ult = child(info, "ULTCoordinate");
    double row0 = ult == null ? 0 : Double.parseDouble(text(ult, "row"));
    double col0 = ult == null ? 0 : Double.parseDouble(text(ult, "column"));
    if (sri == null || !"true".equals(text(sri, "isReferenced")))
      return rectangle(c, new Envelope(row0, row0 + rows - 1, col0, col0 + cols - 1), 0);
    double[] x = numbers(text(sri, "xCoefficients")), y = numbers(text(sri, "yCoefficients"));
    // the coefficients give a cell's center or its upper left corner; the extent runs along the cells' edges
    double shift = "CENTER".equals(text(sri, "modelCoordinateLocation")) ? 0.5 : 0;
    double[][] corners = { { col0, row0 }, { col0, row0 + rows }, { col0 + cols, row0 + rows }, { col0 + cols, row0 } };
    BigDecimal[] ords = new BigDecimal[10];
    double area = 0;
    for (int i = 0; i < 5; i++) {
      double u = corners[i % 4][0] - shift, v = corners[i % 4][1] - shift;
      ords[2 * i] = BigDecimal.valueOf(x[0] * u + x[1] * v + x[2]);
      ords[2 * i + 1] = BigDecimal.valueOf(y[0] * u + y[1] * v + y[2]);
      if (i > 0)
        area += ords[2 * i - 2].doubleValue() * ords[2 * i + 1].doubleValue()
            - ords[2 * i].doubleValue() * ords[2 * i - 1].doubleValue();
    }
    if (area < 0) { // the exterior ring counterclockwise: the second and fourth corners change places
      BigDecimal[] p = { ords[2], ords[3] };
      ords[2] = ords[6];
      ords[3] = ords[7];
      ords[6] = p[0];
      ords[7] = p[1];
    }
    int srid = Integer.parseInt(text(sri, "SRID"));
    return sdoGeometry(c, BigDecimal.valueOf(2003), srid == 0 ? null : BigDecimal.valueOf(srid), null,
        sdoElemInfoArray(c, BigDecimal.ONE, BigDecimal.valueOf(1003), BigDecimal.ONE), sdoOrdinateArray(c, ords));
  }

  /** UPDATE ... SET t.column.attribute = value (see SqlTranslator): the object with the attribute set. */
  public static Object setAttr(Connection c, Object o, String name, Object value) throws SQLException {
    STRUCT s = (STRUCT) value(o);
    if (s == null)
      throw new SQLException("ORA-22805: cannot set an attribute of a null object", "22000", 22805);
    ResultSetMetaData md = s.getDescriptor().getMetaData();
    Object[] a = s.getAttributes();
    for (int i = 1; i <= md.getColumnCount(); i++)
      if (md.getColumnName(i).equalsIgnoreCase(name)) {
        a[i - 1] = value(value);
        return new STRUCT(s.getDescriptor(), c, a);
      }
    throw new SQLException("ORA-00904: \"" + name + "\": invalid identifier", "42000", 904);
  }

  private static org.w3c.dom.Document georMetadata(Object md) throws SQLException {
    String xml = md instanceof oracle.xdb.XMLType ? ((oracle.xdb.XMLType) md).getStringVal() : (String) md;
    if (xml == null)
      throw new SQLException("ORA-13454: the GeoRaster object has no metadata", "42000", 13454);
    try {
      return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
    } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException | java.io.IOException e) {
      throw new SQLException("ORA-13454: the GeoRaster metadata is not valid: " + e.getMessage(), e);
    }
  }

  private static org.w3c.dom.Element child(org.w3c.dom.Element parent, String name) {
    for (org.w3c.dom.Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof org.w3c.dom.Element && n.getNodeName().equals(name))
        return (org.w3c.dom.Element) n;
    return null;
  }

  private static String text(org.w3c.dom.Element parent, String name) {
    org.w3c.dom.Element e = child(parent, name);
    return e == null ? null : e.getTextContent().trim();
  }

  private static String join(double[] v) {
    StringBuilder b = new StringBuilder();
    for (double d : v)
      b.append(b.length() == 0 ? "" : " ").append(d);
    return b.toString();
  }

  private static double[] numbers(String s) {
    String[] p = s.trim().split("\\s+");
    double[] v = new double[p.length];
    for (int i = 0; i < p.length; i++)
      v[i] = Double.parseDouble(p[i]);
    return v;
  }

  /** SDO_GEOR_UTL.CREATEDMLTRIGGER(table, column): the trigger that registers the table's GeoRaster objects. */
  public static void createDmlTrigger(Connection c, String table, String column) throws SQLException {
    String t = simpleSqlName(table).toUpperCase();
    try (java.sql.Statement s = c.createStatement()) {
      s.execute("CREATE TRIGGER IF NOT EXISTS \"GRDML_" + t + "\" AFTER INSERT, UPDATE, DELETE ON " + t
          + " FOR EACH ROW CALL 'oracle.jdbc.driver.GeorSysdataTrigger'");
    }
  }

  /** SDO_GEOR_ADMIN.ISRDTNAMEUNIQUE(name): 'TRUE' when no table and no registered GeoRaster object uses the name. */
  public static String isRdtNameUnique(Connection c, String name) throws SQLException {
    try (java.sql.PreparedStatement ps = c.prepareStatement("SELECT (SELECT COUNT(*) FROM ALL_SDO_GEOR_SYSDATA"
        + " WHERE RDT_TABLE_NAME = ?) + (SELECT COUNT(*) FROM ALL_TABLES WHERE TABLE_NAME = ?)")) {
      ps.setString(1, name.toUpperCase());
      ps.setString(2, name.toUpperCase());
      try (java.sql.ResultSet rs = ps.executeQuery()) {
        rs.next();
        return bool(rs.getInt(1) == 0);
      }
    }
  }

  // ---------------------------------------------------------------- SDO_CS

  private static boolean geographic(int srid) {
    return srid == 4326 || srid == 8307;
  }

  private static boolean mercator(int srid) {
    return srid == 3857 || srid == 3785 || srid == 900913;
  }

  /** SDO_CS.TRANSFORM between longitude/latitude (WGS 84) and the spherical Mercator of web maps. */
  public static Object transform(Connection c, Object g, BigDecimal toSrid) throws SQLException {
    if (g == null)
      return null;
    int from = SdoJts.srid((STRUCT) g), to = toSrid.intValue();
    if (from == 0)
      throw new SQLException("ORA-13199: the source geometry has no SRID", "42000", 13199);
    Geometry geom = jts(g).copy();
    CoordinateFilter f;
    if (from == to || (geographic(from) && geographic(to)) || (mercator(from) && mercator(to)))
      f = cd -> { };
    else if (geographic(from) && mercator(to))
      f = cd -> {
        cd.x = Math.toRadians(cd.x) * EARTH_RADIUS;
        cd.y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(Math.max(-85.0511287798, Math.min(85.0511287798, cd.y))) / 2))
            * EARTH_RADIUS;
      };
    else if (mercator(from) && geographic(to))
      f = cd -> {
        cd.x = Math.toDegrees(cd.x / EARTH_RADIUS);
        cd.y = Math.toDegrees(2 * Math.atan(Math.exp(cd.y / EARTH_RADIUS)) - Math.PI / 2);
      };
    else
      throw new SQLException("ORA-13199: the stand-in cannot transform from SRID " + from + " to " + to, "42000", 13199);
    geom.apply(f);
    geom.geometryChanged();
    Object[] a = ((STRUCT) g).getAttributes();
    // an optimized rectangle stays one (its two corners transformed)
    if (a[3] != null && ((ARRAY) a[3]).getIntArray().length == 3 && ((ARRAY) a[3]).getIntArray()[2] == 3)
      return rectangle(c, geom.getEnvelopeInternal(), to);
    return SdoJts.fromJts(geom, to, c);
  }

  /** SDO_CS.VIEWPORT_TRANSFORM: a window given in longitude/latitude (SRID 0) into the SRID. */
  public static Object viewportTransform(Connection c, Object g, BigDecimal toSrid) throws SQLException {
    if (g == null)
      return null;
    Object[] a = ((STRUCT) g).getAttributes();
    Object geographic = sdoGeometry(c, (BigDecimal) a[0], BigDecimal.valueOf(8307), a[2], a[3], a[4]);
    return transform(c, geographic, toSrid);
  }

  // ---------------------------------------------------------------- aggregates

  /** SDOAGGRTYPE(geometry, tolerance): the geometry handed to SDO_AGGR_UNION. */
  public static Object sdoAggrType(Object g, BigDecimal tolerance) {
    // The tolerance is dropped, so SDO_AGGR_UNION then joins the geometries exactly, with no
    // tolerance as Oracle would use.
    return g;
  }

  /** SDO_AGGR_MBR: the bounding rectangle of the geometries. */
  public static class AggrMbr implements AggregateFunction {
    private Connection conn;
    private Envelope env;
    private int srid;

    public void init(Connection conn) {
      this.conn = conn;
    }

    public int getType(int[] inputTypes) {
      return Types.JAVA_OBJECT;
    }

    public void add(Object value) throws SQLException {
      value = value(value);
      if (value == null)
        return;
      if (env == null) {
        env = new Envelope();
        srid = SdoJts.srid((STRUCT) value);
      }
      env.expandToInclude(jts(value).getEnvelopeInternal());
    }

    public Object getResult() throws SQLException {
      return env == null ? null : rectangle(conn, env, srid);
    }
  }

  /** SDO_AGGR_UNION: the union of the geometries. */
  public static class AggrUnion implements AggregateFunction {
    private Connection conn;
    private final List<Geometry> parts = new ArrayList<>();
    private int srid;

    public void init(Connection conn) {
      this.conn = conn;
    }

    public int getType(int[] inputTypes) {
      return Types.JAVA_OBJECT;
    }

    public void add(Object value) throws SQLException {
      value = value(value);
      if (value == null)
        return;
      if (parts.isEmpty())
        srid = SdoJts.srid((STRUCT) value);
      parts.add(jts(value));
    }

    public Object getResult() throws SQLException {
      return parts.isEmpty() ? null
          : SdoJts.fromJts(SdoJts.FACTORY.buildGeometry(parts).union(), srid, conn);
    }
  }

  // ---------------------------------------------------------------- DBMS_ASSERT, UTL_RAW, USERENV

  private static final String SIMPLE_NAME = "([A-Za-z][\\w$#]*|\"[^\"]+\")";

  public static String simpleSqlName(String name) throws SQLException {
    if (name == null || !name.trim().matches(SIMPLE_NAME))
      throw new SQLException("ORA-44003: invalid SQL name", "42000", 44003);
    return name.trim();
  }

  public static String qualifiedSqlName(String name) throws SQLException {
    if (name == null || !name.trim().matches(SIMPLE_NAME + "(\\s*\\.\\s*" + SIMPLE_NAME + ")*(@" + SIMPLE_NAME + ")?"))
      throw new SQLException("ORA-44004: invalid qualified SQL name", "42000", 44004);
    return name.trim();
  }

  /** The number in the database's internal NUMBER bytes (exponent byte, base-100 digits, 102 ending a negative). */
  public static BigDecimal castToNumber(byte[] raw) {
    if (raw == null || raw.length == 0)
      return null;
    int b0 = raw[0] & 0xff;
    if (b0 == 0x80)
      return BigDecimal.ZERO;
    boolean positive = (b0 & 0x80) != 0;
    int exp = positive ? (b0 & 0x7f) - 65 : ((~b0) & 0x7f) - 65;
    BigDecimal v = BigDecimal.ZERO;
    for (int i = 1; i < raw.length; i++) {
      int d = raw[i] & 0xff;
      if (!positive && d == 102)
        break;
      int digit = positive ? d - 1 : 101 - d;
      v = v.add(BigDecimal.valueOf(digit).scaleByPowerOfTen(2 * (exp - (i - 1))));
    }
    return positive ? v.stripTrailingZeros() : v.negate().stripTrailingZeros();
  }

  /** USERENV: the session's language abbreviation ('LANG') and language ('LANGUAGE'). */
  public static String userenv(Connection c, String parameter) throws SQLException {
    switch (parameter.toUpperCase()) {
    case "LANG":
      return Packages.langCode(c);
    case "LANGUAGE":
      // This is a fixed value whatever the session's language settings, where Oracle answers with
      // the session's own language, territory and character set.
      return "AMERICAN_AMERICA.UTF8";
    default:
      throw new SQLException("ORA-02003: invalid USERENV parameter", "42000", 2003);
    }
  }

  // ---------------------------------------------------------------- LOBs

  /** EMPTY_CLOB(): a LOB of length 0 (not NULL). */
  public static java.sql.Clob emptyClob(Connection c) throws SQLException {
    return c.createClob();
  }

  public static java.sql.Blob emptyBlob(Connection c) throws SQLException {
    return c.createBlob();
  }

  public static String lobSubstr(String lob) {
    return lobSubstr(lob, 32767, 1);
  }

  public static String lobSubstr(String lob, int amount) {
    return lobSubstr(lob, amount, 1);
  }

  public static String lobSubstr(String lob, int amount, int offset) {
    // Oracle's DBMS_LOB.SUBSTR gives NULL for an offset below 1 or an amount outside 1 to 32767;
    // here an offset below 1 or a negative amount throws StringIndexOutOfBoundsException, an
    // amount of 0 gives an empty text, and a larger amount is taken as given.
    if (lob == null || offset > lob.length())
      return null;
    return lob.substring(offset - 1, Math.min(lob.length(), offset - 1 + amount));
  }

  public static BigDecimal lobLength(String lob) {
    return lob == null ? null : BigDecimal.valueOf(lob.length());
  }
}
