// Stand-in for the database driver (database stand-in on H2): jdbc:oracle:thin URLs open one H2 database file per SID in Oracle mode.
package oracle.jdbc.driver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {
  /** The folder that holds one H2 database per SID. */
  public static final String DIR_PROPERTY = "oracle.jdbc.stub.dir";
  /** The schema file: applied when a database is created, its part after "-- PER USER" for each new user. */
  static final String SCHEMA = "oracle/jdbc/driver/schema.sql";

  // jdbc:oracle:thin:[user/password]@host:port:SID, @//host:port/SERVICE, or (oci) @ALIAS: the SID or alias names the database
  private static final Pattern URL = Pattern.compile(
      "jdbc:oracle:(?:thin|oci|oci7|oci8):(?:([^/@]+)/([^@]*))?@(?:(?://)?([^:/]+)(?::(\\d+))?[:/])?([A-Za-z0-9_.$#]+)");
  /** The server-side URL: the session's own connection. */
  private static final String INTERNAL_URL = "jdbc:oracle:kprb:";

  private static volatile Connection lastConnection;

  static {
    try {
      DriverManager.registerDriver(new OracleDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public boolean acceptsURL(String url) {
    return url != null && (URL.matcher(url).matches() || url.equals(INTERNAL_URL));
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (INTERNAL_URL.equals(url))
      return defaultConnection();
    // Only the SID (group 5) picks the database: host and port are matched but never used, where
    // the driver would contact that server. A full connect descriptor such as @(DESCRIPTION=...)
    // does not match, so connect returns null for it, though the driver accepts one.
    Matcher m = url == null ? null : URL.matcher(url);
    if (m == null || !m.matches())
      return null;
    Properties p = info == null ? new Properties() : info;
    String user = m.group(1) != null ? m.group(1) : p.getProperty("user");
    String password = m.group(1) != null ? m.group(2) : p.getProperty("password");
    if (user == null || user.isEmpty() || password == null || password.isEmpty())
      throw new SQLException("ORA-01005: null password given; logon denied", "28000", 1005);
    // the connection reports its URL without the credentials
    Connection c = open(url.replaceFirst("^(jdbc:oracle:\\w+:)[^@]*@", "$1@"), m.group(5), user.trim().toUpperCase(), password);
    lastConnection = c;
    return c;
  }

  /** The connection of the current session: the last one this driver opened. */
  public Connection defaultConnection() throws SQLException {
    Connection c = lastConnection;
    if (c == null || c.isClosed())
      throw new SQLException("ORA-17000: no default connection: no session is open", "08003", 17000);
    return c;
  }

  static File databaseFolder() {
    return new File(System.getProperty(DIR_PROPERTY,
        System.getProperty("user.home") + File.separator + ".oracle-jdbc-stub"));
  }

  /**
   * Opens the SID's H2 database as the user: H2 checks the password against its users. A database that does
   * not exist yet is created with this user as its first (admin) user, and the schema file is applied.
   */
  private static synchronized Connection open(String url, String sid, String user, String password) throws SQLException {
    File dir = databaseFolder();
    dir.mkdirs();
    String path = new File(dir, sid.toLowerCase()).getAbsolutePath();
    boolean created = !new File(path + ".mv.db").exists();
    Connection h2;
    try {
      h2 = DriverManager.getConnection("jdbc:h2:file:" + path + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE",
          user, password);
    } catch (SQLException e) {
      if (e.getErrorCode() == 28000)
        throw new SQLException("ORA-01017: invalid username/password; logon denied", "28000", 1017, e);
      throw e;
    }
    try (Statement s = h2.createStatement()) {
      if (created)
        runScript(h2, schemaPart(0));
      if (!schemaExists(h2, user)) {
        s.execute("CREATE SCHEMA \"" + user + "\"");
        s.execute("SET SCHEMA \"" + user + "\"");
        runScript(h2, schemaPart(1));
        allViews(h2);
      }
      s.execute("SET SCHEMA \"" + user + "\"");
      s.execute("SET SCHEMA_SEARCH_PATH \"" + user + "\", MDSYS, PUBLIC");
      return Wrapper.connection(h2, url);
    } catch (SQLException | RuntimeException e) {
      h2.close();
      throw e;
    }
  }

  private static boolean schemaExists(Connection h2, String user) throws SQLException {
    try (PreparedStatement ps = h2.prepareStatement("SELECT 1 FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?")) {
      ps.setString(1, user);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next();
      }
    }
  }

  /**
   * (Re)creates the ALL_x view of each per-user table USER_x: the union of every user's table, with its owner
   * (a table that has an OWNER column already names it).
   */
  private static void allViews(Connection h2) throws SQLException {
    Map<String, StringBuilder> views = new TreeMap<>();
    try (Statement s = h2.createStatement();
         ResultSet rs = s.executeQuery("SELECT T.TABLE_SCHEMA, T.TABLE_NAME, (SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS C"
             + " WHERE C.TABLE_SCHEMA = T.TABLE_SCHEMA AND C.TABLE_NAME = T.TABLE_NAME AND C.COLUMN_NAME = 'OWNER')"
             + " FROM INFORMATION_SCHEMA.TABLES T WHERE T.TABLE_TYPE = 'BASE TABLE' AND T.TABLE_NAME LIKE 'USER\\_%'"
             + " AND T.TABLE_SCHEMA NOT IN ('PUBLIC', 'MDSYS', 'INFORMATION_SCHEMA') ORDER BY 1")) {
      while (rs.next()) {
        String owner = rs.getString(1), table = rs.getString(2);
        StringBuilder v = views.computeIfAbsent("ALL_" + table.substring(5), k -> new StringBuilder());
        if (v.length() > 0)
          v.append(" UNION ALL ");
        v.append("SELECT ").append(rs.getInt(3) > 0 ? "" : "'" + owner + "' AS OWNER, ")
            .append("T.* FROM \"").append(owner).append("\".").append(table).append(" T");
      }
    }
    try (Statement s = h2.createStatement()) {
      for (Map.Entry<String, StringBuilder> e : views.entrySet())
        s.execute("CREATE OR REPLACE FORCE VIEW PUBLIC." + e.getKey() + " AS " + e.getValue());
    }
  }

  private static String schemaPart(int part) throws SQLException {
    try (InputStream in = OracleDriver.class.getClassLoader().getResourceAsStream(SCHEMA)) {
      if (in == null)
        throw new SQLException("schema file " + SCHEMA + " not found on the class path");
      String all = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      int cut = all.indexOf("\n-- PER USER");
      return part == 0 ? all.substring(0, cut) : all.substring(cut);
    } catch (IOException e) {
      throw new SQLException(e.getMessage(), e);
    }
  }

  /** Runs statements that each end with a line ending in ';' (comment lines skipped). */
  private static void runScript(Connection h2, String script) throws SQLException {
    StringBuilder stmt = new StringBuilder();
    try (Statement s = h2.createStatement()) {
      for (String line : script.split("\r?\n")) {
        String t = line.trim();
        if (t.startsWith("--") || t.isEmpty())
          continue;
        stmt.append(line).append('\n');
        if (t.endsWith(";")) {
          String sql = stmt.toString().trim();
          stmt.setLength(0);
          try {
            s.execute(sql.substring(0, sql.length() - 1));
          } catch (SQLException e) {
            throw new SQLException(e.getMessage() + " in schema file statement: " + sql, e.getSQLState(), e);
          }
        }
      }
    }
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 11;
  }

  public int getMinorVersion() {
    return 2;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
