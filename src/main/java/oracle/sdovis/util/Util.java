/*
 * Static helpers grouped by area: string and file parsing, LOB writing, and database facts read
 * through a connection or a DSManager data source name. Others cover Workspace Manager switching,
 * coordinate system lookups, 2D geometry math on JGeometry ordinate arrays, SRID conversion
 * through SRS.transformPoint, and plain HTTP reads. Helpers that take a data source name open and
 * close their own connection and turn SQL errors into 0 or null. Helpers that take a Connection
 * leave it open for the caller.
 */
package oracle.sdovis.util;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.mapviewer.share.Field;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.SRS;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.spatial.geometry.JGeometry;

/**
 * Helpers shared by the map engine and the builder.
 */
public class Util {

  private Util() {
  }

  // ---------------------------------------------------------------- strings and files

  /** Splits a string at each delimiter character, trimming the pieces and skipping empty ones. */
  public static ArrayList splitBy(String s, String delim) {
    // Returns a raw ArrayList of trimmed, non-empty strings; null gives an empty list, and "a, ,b"
    // split by "," gives [a, b].
    ArrayList<String> list = new ArrayList<String>();
    if (s == null)
      return list;
    StringTokenizer st = new StringTokenizer(s, delim);
    while (st.hasMoreTokens()) {
      String t = st.nextToken().trim();
      if (t.length() > 0)
        list.add(t);
    }
    return list;
  }

  /** Parses a list of numbers separated by commas or blanks. */
  public static double[] convert(String s) {
    if (s == null)
      return null;
    // Commas and whitespace both separate values, and runs of them count as one, so "1, 2  3"
    // gives {1, 2, 3}; a non-numeric token throws NumberFormatException.
    StringTokenizer st = new StringTokenizer(s, ", \t\n\r");
    double[] v = new double[st.countTokens()];
    for (int i = 0; i < v.length; i++)
      v[i] = Double.parseDouble(st.nextToken());
    return v;
  }

  public static byte[] readFile(String fileName) throws IOException {
    return Files.readAllBytes(new File(fileName).toPath());
  }

  public static boolean isSTGeometryType(String typeName) {
    if (typeName == null)
      return false;
    // Compares the upper-cased name after the last dot, so "MDSYS.ST_POINT" and "st_polygon"
    // match, but ST_ANNOTATION_TEXT does not.
    String t = typeName.toUpperCase(Locale.ROOT);
    int dot = t.lastIndexOf('.');
    if (dot >= 0)
      t = t.substring(dot + 1);
    return t.startsWith("ST_") && !t.equals("ST_ANNOTATION_TEXT");
  }

  /** Only single SELECT (or WITH) statements may be run as a theme query. */
  public static boolean isQueryAllowed(String query) {
    if (query == null)
      return false;
    String q = query.trim();
    // One trailing semicolon is tolerated, and any other semicolon rejects the query, so "select
    // 1; select 2" fails.
    if (q.endsWith(";"))
      q = q.substring(0, q.length() - 1);
    if (q.indexOf(';') >= 0)
      return false;
    String u = q.toUpperCase(Locale.ROOT);
    // The trimmed text must begin with SELECT, WITH or an opening parenthesis, so text that starts
    // with a comment is refused.
    return u.startsWith("SELECT") || u.startsWith("WITH") || u.startsWith("(");
  }

  public static Field getField(String name, Field[] fields) {
    if (fields == null || name == null)
      return null;
    // Case-insensitive name match; null entries are skipped, and the first match wins.
    for (Field f : fields)
      if (f != null && name.equalsIgnoreCase(f.getName()))
        return f;
    return null;
  }

  // ---------------------------------------------------------------- LOBs

  public static void putClobContents(Clob clob, String text) throws SQLException, IOException {
    // Truncating first makes the write replace the whole content rather than overwrite its start;
    // null text leaves the CLOB empty.
    clob.truncate(0);
    Writer w = clob.setCharacterStream(1);
    w.write(text == null ? "" : text);
    w.close();
  }

  public static void putBlobContents(Blob blob, byte[] data) throws SQLException, IOException {
    // Truncated for the same reason; null data leaves the BLOB empty.
    blob.truncate(0);
    OutputStream os = blob.setBinaryStream(1);
    if (data != null)
      os.write(data);
    os.close();
  }

  // ---------------------------------------------------------------- database

  /** The database product name, or null when it can't be read. */
  public static String getDBName(Connection conn) {
    try {
      return conn.getMetaData().getDatabaseProductName();
    } catch (SQLException e) {
      return null;
    }
  }

  /** The database product version, or null when it can't be read. */
  public static String getDBVersion(Connection conn) {
    try {
      return conn.getMetaData().getDatabaseProductVersion();
    } catch (SQLException e) {
      return null;
    }
  }

  public static boolean is10gOrAfter(Connection conn) {
    // Uses the driver's major version; 0 on a metadata error makes these checks false.
    return majorVersion(conn) >= 10;
  }

  public static boolean is11gOrAfter(Connection conn) {
    return majorVersion(conn) >= 11;
  }

  /** dbVersion: the version string of getDBVersion. */
  public static boolean is10gOrAfter(String dbVersion) {
    // Parses the version text instead of asking the driver.
    return releaseVersion(dbVersion) >= 10;
  }

  public static boolean is10gOrLater(String dataSource) {
    // Opens and closes a connection of the named data source for each call; an unknown name gives
    // false.
    return majorVersion(dataSource) >= 10;
  }

  /** dbVersion: the version string of getDBVersion. */
  public static boolean is11gOrAfter(String dbVersion) {
    return releaseVersion(dbVersion) >= 11;
  }

  /** The release number that follows a space in a version string, such as 11 in "... Release 11.2.0.1.0". */
  private static int releaseVersion(String dbVersion) {
    if (dbVersion == null)
      return 0;
    // Takes the first digits that follow a space and end at a dot; in "Database 19c Release
    // 19.0.0.0.0", "19c" has no dot after it, so the result is 19. No match gives 0.
    Matcher m = Pattern.compile(" (\\d+)\\.").matcher(dbVersion);
    return m.find() ? Integer.parseInt(m.group(1)) : 0;
  }

  private static int majorVersion(Connection conn) {
    try {
      return conn.getMetaData().getDatabaseMajorVersion();
    } catch (SQLException e) {
      return 0;
    }
  }

  private static int majorVersion(String dataSource) {
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null)
      return 0;
    Connection conn = null;
    try {
      conn = ds.getConnection();
      return majorVersion(conn);
    } catch (SQLException e) {
      return 0;
    } finally {
      close(conn);
    }
  }

  /**
   * Close errors are swallowed so that cleanup in finally never masks a result.
   */
  private static void close(Connection conn) {
    if (conn != null)
      try {
        conn.close();
      } catch (SQLException e) {
      }
  }

  private static boolean viewPresent(Connection conn, String view) {
    Statement st = null;
    try {
      st = conn.createStatement();
      // "where 1 = 0" returns no rows, so only whether the view can be queried matters; any SQL
      // error gives false.
      st.executeQuery("select count(*) from " + view + " where 1 = 0").close();
      return true;
    } catch (SQLException e) {
      return false;
    } finally {
      if (st != null)
        try {
          st.close();
        } catch (SQLException e) {
        }
    }
  }

  public static boolean isGeorasterMetadataViewPresent(Connection conn) {
    return viewPresent(conn, "ALL_SDO_GEOR_SYSDATA");
  }

  public static boolean isNetworkMetadataViewPresent(Connection conn) {
    return viewPresent(conn, "ALL_SDO_NETWORK_METADATA");
  }

  public static boolean isTopologyMetadataViewPresent(Connection conn) {
    return viewPresent(conn, "ALL_SDO_TOPO_METADATA");
  }

  public static void gotoWorkspace(Connection conn, String workspace) throws SQLException {
    // The workspace switch applies to the session of this connection.
    CallableStatement cs = conn.prepareCall("{call DBMS_WM.GotoWorkspace(?)}");
    try {
      cs.setString(1, workspace);
      cs.execute();
    } finally {
      cs.close();
    }
  }

  public static void gotoWorkspaceSavedPoint(Connection conn, String workspace, String savepoint)
    throws SQLException {
    CallableStatement cs = conn.prepareCall("{call DBMS_WM.GotoSavepoint(?)}");
    try {
      // Switches to the workspace first, then goes to the savepoint; the savepoint call is
      // prepared beforehand but runs only after the switch.
      gotoWorkspace(conn, workspace);
      cs.setString(1, savepoint);
      cs.execute();
    } finally {
      cs.close();
    }
  }

  public static void gotoWorkspaceDate(Connection conn, String workspace, String date, String format,
                                       String nlsParam, boolean tsWithTimeZone) throws SQLException {
    gotoWorkspace(conn, workspace);
    // Builds "to_date(?, ?)" or "to_timestamp_tz(?, ?)", with a third ? for the NLS parameter when
    // given; tsWithTimeZone plus nlsParam gives "to_timestamp_tz(?, ?, ?)", bound as date, format
    // and NLS parameter.
    String dateExpr = tsWithTimeZone ? "to_timestamp_tz(?, ?" : "to_date(?, ?";
    dateExpr += nlsParam == null ? ")" : ", ?)";
    CallableStatement cs = conn.prepareCall("{call DBMS_WM.GotoDate(" + dateExpr + ")}");
    try {
      cs.setString(1, date);
      cs.setString(2, format);
      if (nlsParam != null)
        cs.setString(3, nlsParam);
      cs.execute();
    } finally {
      cs.close();
    }
  }

  public static boolean existsOracleSRID(String dataSource, int srid) {
    return getWKText(dataSource, srid) != null;
  }

  /** The Oracle SRID that the coordinate system table maps an EPSG code to, or 0. */
  public static int EPSGsrid_To_Oraclesrid(String dataSource, int epsg) {
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null)
      return 0;
    Connection conn = null;
    try {
      conn = ds.getConnection();
      // Matches rows whose authority code equals epsg and whose authority name starts with EPSG in
      // any case; when several rows match, the first one returned wins.
      PreparedStatement ps =
        conn.prepareStatement("select srid from mdsys.cs_srs where auth_srid = ? and upper(auth_name) like 'EPSG%'");
      ps.setInt(1, epsg);
      ResultSet rs = ps.executeQuery();
      int srid = rs.next() ? rs.getInt(1) : 0;
      rs.close();
      ps.close();
      return srid;
    } catch (SQLException e) {
      return 0;
    } finally {
      close(conn);
    }
  }

  /** The well-known text of an SRID from the coordinate system table, or null. */
  public static String getWKText(String dataSource, int srid) {
    DataSourceI ds = DSManager.get(dataSource);
    if (ds == null)
      return null;
    Connection conn = null;
    try {
      conn = ds.getConnection();
      PreparedStatement ps = conn.prepareStatement("select wktext from mdsys.cs_srs where srid = ?");
      ps.setInt(1, srid);
      ResultSet rs = ps.executeQuery();
      String wkt = rs.next() ? rs.getString(1) : null;
      rs.close();
      ps.close();
      return wkt;
    } catch (SQLException e) {
      return null;
    } finally {
      close(conn);
    }
  }

  /** Meters per unit of a projected coordinate system: the factor of its last UNIT clause. */
  public static String getMPUFromWKTest(String wkt) {
    if (wkt == null)
      return null;
    // Keeps the number of the last UNIT clause; for PROJCS[... GEOGCS[...
    // UNIT["Degree",0.0174532925199433]], ... UNIT["Meter",1.0]] it returns "1.0".
    Matcher m = Pattern.compile("UNIT\\s*\\[\\s*\"[^\"]*\"\\s*,\\s*([0-9.Ee+-]+)").matcher(wkt);
    String last = null;
    while (m.find())
      last = m.group(1);
    // Geographic (GEOGCS) text and text without any UNIT clause both give null.
    if (last == null || wkt.trim().toUpperCase(Locale.ROOT).startsWith("GEOGCS"))
      return null;
    return last;
  }

  public static Object[] createDBGeomDescriptors(Connection conn) throws SQLException {
    return JGeometry.createDBDescriptors(conn);
  }

  // ---------------------------------------------------------------- geometry

  public static boolean isGeodetic(int srid) {
    return SRS.isGeodeticSRID(srid);
  }

  public static boolean isFullExtent(double minX, double minY, double maxX, double maxY) {
    // True only when the box covers at least the full range of -180..180 longitude and -90..90
    // latitude.
    return minX <= -180 && minY <= -90 && maxX >= 180 && maxY >= 90;
  }

  /** The point at fraction pos (0..1) of the length of a 2D line. */
  public static Point2D getLinePoint(double[] coords, double pos) {
    double[] seg = getLineSegment(coords, pos);
    if (seg == null)
      return null;
    return new Point2D.Double(seg[4], seg[5]);
  }

  /**
   * The segment of a 2D line that holds the point at fraction pos of its length:
   * x1, y1, x2, y2 and the point itself.
   */
  public static double[] getLineSegment(double[] coords, double pos) {
    if (coords == null || coords.length < 4)
      return null;
    double total = 0;
    // Coordinates are x,y pairs; total is the summed Euclidean length of all segments.
    for (int i = 2; i < coords.length - 1; i += 2)
      total += Math.hypot(coords[i] - coords[i - 2], coords[i + 1] - coords[i - 1]);
    // pos is clamped to 0..1 before scaling.
    double target = total * Math.max(0, Math.min(1, pos));
    double run = 0;
    for (int i = 2; i < coords.length - 1; i += 2) {
      double len = Math.hypot(coords[i] - coords[i - 2], coords[i + 1] - coords[i - 1]);
      // Stops at the first segment that reaches the target, or at the last segment in any case, so
      // rounding cannot run past the end. With coords 0,0, 10,0, 10,10 and pos 0.75, the target is
      // 15, the first segment ends at 10, and the second gives f = 0.5, which is the point (10,
      // 5).
      if (run + len >= target || i + 2 >= coords.length - 1) {
        // A zero-length segment yields its start point.
        double f = len == 0 ? 0 : (target - run) / len;
        double x = coords[i - 2] + f * (coords[i] - coords[i - 2]);
        double y = coords[i - 1] + f * (coords[i + 1] - coords[i - 1]);
        return new double[] { coords[i - 2], coords[i - 1], coords[i], coords[i + 1], x, y };
      }
      run += len;
    }
    return null;
  }

  /** The bounding box of the rectangle rotated by angle degrees about its centre. */
  public static double[] rotateMBR(double xl, double yl, double xh, double yh, double angle) {
    if (angle == 0)
      return new double[] { xl, yl, xh, yh };
    // The four corners are rotated about the box centre, and their extremes form the result.
    double cx = (xl + xh) / 2, cy = (yl + yh) / 2;
    double a = Math.toRadians(angle), c = Math.cos(a), s = Math.sin(a);
    double[] xs = { xl, xh, xh, xl }, ys = { yl, yl, yh, yh };
    // The extreme starting values make the first corner replace all four bounds.
    double[] r = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
    for (int i = 0; i < 4; i++) {
      // Positive angles rotate counter-clockwise in a y-up system, so a corner offset of (1, 0) at
      // 90 degrees moves to (0, 1).
      double x = cx + (xs[i] - cx) * c - (ys[i] - cy) * s;
      double y = cy + (xs[i] - cx) * s + (ys[i] - cy) * c;
      r[0] = Math.min(r[0], x);
      r[1] = Math.min(r[1], y);
      r[2] = Math.max(r[2], x);
      r[3] = Math.max(r[3], y);
    }
    return r;
  }

  /** The geometry rotated by angle degrees about (cx, cy). */
  public static JGeometry rotateGeometry(JGeometry geom, double cx, double cy, double angle) {
    if (geom == null || angle == 0)
      return geom;
    double a = Math.toRadians(angle), c = Math.cos(a), s = Math.sin(a);
    // Vertices are dim ordinates apart, and only the first two of each are rotated; any further
    // ordinates are copied unchanged.
    int dim = geom.getDimensions();
    if (geom.isPoint()) {
      double[] p = geom.getPoint();
      return new JGeometry(cx + (p[0] - cx) * c - (p[1] - cy) * s,
                           cy + (p[0] - cx) * s + (p[1] - cy) * c, geom.getSRID());
    }
    // Cloned so that the input geometry's array is left unchanged.
    double[] ords = geom.getOrdinatesArray().clone();
    for (int i = 0; i + 1 < ords.length; i += dim) {
      double x = ords[i], y = ords[i + 1];
      ords[i] = cx + (x - cx) * c - (y - cy) * s;
      ords[i + 1] = cy + (x - cx) * s + (y - cy) * c;
    }
    // The element info is reused because the ordinate layout is the same, and the gtype is rebuilt
    // from the geometry's dimensions, LRS position and type.
    return new JGeometry(gtype(geom), geom.getSRID(), geom.getElemInfo(), ords);
  }

  /** The geometry with only its X and Y ordinates. */
  public static JGeometry to2DGeom(JGeometry geom) {
    if (geom == null || geom.getDimensions() <= 2)
      return geom;
    int dim = geom.getDimensions();
    if (geom.isPoint()) {
      double[] p = geom.getPoint();
      return new JGeometry(p[0], p[1], geom.getSRID());
    }
    double[] ords = geom.getOrdinatesArray();
    // Each vertex keeps only its first two ordinates, so a 3D line with 9 ordinates becomes 6.
    double[] o2 = new double[ords.length / dim * 2];
    for (int i = 0, j = 0; i + 1 < ords.length; i += dim, j += 2) {
      o2[j] = ords[i];
      o2[j + 1] = ords[i + 1];
    }
    int[] ei = geom.getElemInfo().clone();
    // Element info comes in triples of offset, etype and interpretation, and only the 1-based
    // offsets change. For example, offset 7 in 3D (the third vertex) becomes (7-1)/3*2+1 = 5.
    for (int k = 0; k < ei.length; k += 3)
      ei[k] = (ei[k] - 1) / dim * 2 + 1;
    // 2000 plus the type gives a 2D gtype with no LRS dimension.
    return new JGeometry(2000 + geom.getType(), geom.getSRID(), ei, o2);
  }

  private static int gtype(JGeometry geom) {
    // Composes the gtype from dimensions, LRS dimension and type; for example, 3 dimensions, no
    // LRS and polygon type 3 give 3003.
    return geom.getDimensions() * 1000 + geom.getLRMDimension() * 100 + geom.getType();
  }

  /**
   * The bounding rectangle of a geometry; a geodetic one that spans more than half the globe in
   * longitude is taken to cross the date line and covers all longitudes.
   */
  public static Rectangle2D geom2MBR(JSDOGeometry geom, boolean geodetic) {
    double[] m = geom.getMBR();
    // getMBR holds all minimums, then all maximums, so with d dimensions max x is at index d; for
    // a 3D {x1, y1, z1, x2, y2, z2}, maxx is at 3.
    int d = m.length / 2;
    double minx = m[0], miny = m[1], maxx = m[d], maxy = m[d + 1];
    // For example, minx -170 and maxx 170 span 340 degrees, so the result widens to -180..180.
    if (geodetic && maxx - minx > 180) {
      minx = -180;
      maxx = 180;
    }
    return new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
  }

  /** The MBR (minx, miny, maxx, maxy) converted from one SRID to another. */
  public static double[] convertMBR(double[] mbr, int fromSrid, int toSrid, Connection conn) {
    if (mbr == null)
      return null;
    // A same or non-positive SRID means no conversion, and a copy of the input is returned.
    if (fromSrid == toSrid || fromSrid <= 0 || toSrid <= 0)
      return mbr.clone();
    // Only the two corners are transformed, then re-sorted into min and max, since the transform
    // may swap their order; a null from either corner gives null.
    double[] p1 = SRS.transformPoint(mbr[0], mbr[1], fromSrid, toSrid);
    double[] p2 = SRS.transformPoint(mbr[2], mbr[3], fromSrid, toSrid);
    if (p1 == null || p2 == null)
      return null;
    return new double[] { Math.min(p1[0], p2[0]), Math.min(p1[1], p2[1]),
                          Math.max(p1[0], p2[0]), Math.max(p1[1], p2[1]) };
  }

  /** The geometry converted to the given SRID. */
  public static JGeometry processSRIDConversion(String dataSource, JGeometry geom, int srid)
    throws SQLException {
    // Returned unchanged when the SRIDs already match or either one is 0 or negative.
    if (geom == null || geom.getSRID() == srid || geom.getSRID() <= 0 || srid <= 0)
      return geom;
    return convert(geom, geom.getSRID(), srid);
  }

  /** The geometry converted from one SRID to another. */
  public static JGeometry transform(Connection conn, JSDOGeometry geom, int fromSrid, int toSrid)
    throws SQLException {
    // Uses the given SRIDs rather than the one stored in the geometry.
    if (geom == null || fromSrid == toSrid)
      return geom;
    return convert(geom, fromSrid, toSrid);
  }

  /**
   * Each vertex's x and y go through SRS.transformPoint, and other ordinates are copied unchanged;
   * a vertex that cannot be transformed aborts the whole conversion with SQLException.
   */
  private static JGeometry convert(JGeometry geom, int from, int srid) throws SQLException {
    if (geom.isPoint()) {
      double[] p = geom.getPoint();
      double[] t = SRS.transformPoint(p[0], p[1], from, srid);
      if (t == null)
        throw new SQLException("Unsupported SRID conversion " + from + " -> " + srid);
      return new JGeometry(t[0], t[1], srid);
    }
    int dim = geom.getDimensions();
    double[] ords = geom.getOrdinatesArray().clone();
    for (int i = 0; i + 1 < ords.length; i += dim) {
      double[] t = SRS.transformPoint(ords[i], ords[i + 1], from, srid);
      if (t == null)
        throw new SQLException("Unsupported SRID conversion " + from + " -> " + srid);
      ords[i] = t[0];
      ords[i + 1] = t[1];
    }
    // The element info is reused because the number of vertices and their layout stay the same.
    return new JGeometry(gtype(geom), srid, geom.getElemInfo(), ords);
  }

  // ---------------------------------------------------------------- http

  public static String issueHttpGetRequest(String url) throws IOException {
    return new String(readBinaryFromURL(url, null), StandardCharsets.UTF_8);
  }

  public static byte[] readBinaryFromURL(String url, String jsessionId) throws IOException {
    // The Cookie header carries the session id, so the server treats the request as part of that
    // session.
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    if (jsessionId != null)
      c.setRequestProperty("Cookie", "JSESSIONID=" + jsessionId);
    // getInputStream throws IOException when the server answers with an error status.
    InputStream in = c.getInputStream();
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      int n;
      // Reads until end of stream and holds the whole body in memory.
      while ((n = in.read(buf)) > 0)
        out.write(buf, 0, n);
      return out.toByteArray();
    } finally {
      // The stream is closed and the connection released even when reading fails.
      in.close();
      c.disconnect();
    }
  }

  /**
   * Signs in to a protected service with basic authentication and returns its session id; null
   * when the service gives none or can't be reached.
   */
  public static String getJSessionID(String url, String user, String password) {
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
      if (user != null) {
        // Encodes "user:password" in UTF-8 and then base64, as Basic authentication requires; with
        // no user, no Authorization header is sent.
        String token = Base64.getEncoder().encodeToString(
          (user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
        c.setRequestProperty("Authorization", "Basic " + token);
      }
      // Sends the request; the status is ignored, since only the cookies in the headers are used.
      c.getResponseCode();
      List<String> cookies = c.getHeaderFields().get("Set-Cookie");
      c.disconnect();
      if (cookies != null)
        for (String ck : cookies)
          for (String part : ck.split(";")) {
            part = part.trim();
            if (part.startsWith("JSESSIONID="))
              return part.substring("JSESSIONID=".length());
          }
    } catch (IOException e) {
      return null;
    }
    return null;
  }
}
