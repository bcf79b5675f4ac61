/*
 * Keeps named data sources in one static table keyed by the upper-cased name, so lookups ignore
 * case. The register methods build an Oracle or Java DB source and open and close one connection
 * to prove it works. Only then do they store it, replacing any source already under that name. The
 * getters look a source up by name and hand out its type or caches.
 */
package oracle.sdovis.ds;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.sdovis.SRSCache;
import oracle.sdovis.StyleCache;

/**
 * The registry of named data sources.
 */
public class DSManager {

  /**
   * Keys are upper-cased names; Hashtable rejects null, so get and remove check for it first.
   */
  private static final Hashtable<String, DataSourceI> sources = new Hashtable<String, DataSourceI>();

  private DSManager() {
  }

  /** Returns the data source registered under the name (case ignored), or null. */
  public static DataSourceI get(String name) {
    if (name == null)
      return null;
    return sources.get(name.toUpperCase());
  }

  public static void remove(String name) {
    if (name != null)
      sources.remove(name.toUpperCase());
  }

  public static String getDataSourceType(String name) {
    DataSourceI ds = get(name);
    // Only database-backed sources report a type or SRS cache; any other DataSourceI gives null
    // here and in getSRSCache.
    if (ds instanceof AbstractDBDataSource)
      return ((AbstractDBDataSource) ds).getType();
    return null;
  }

  public static StyleCache getStyleCache(String name) {
    DataSourceI ds = get(name);
    return ds == null ? null : ds.getStyleCache();
  }

  public static SRSCache getSRSCache(String name) {
    DataSourceI ds = get(name);
    if (ds instanceof AbstractDBDataSource)
      return ((AbstractDBDataSource) ds).getSRSCache();
    return null;
  }

  public static void registerOracleJdbcDS(String name, String host, String port, String sid,
                                          String user, String password, String driverType,
                                          int maxConnections) throws SQLException {
    register(new NativeOracleDataSource(name, host, port, sid, user, password, driverType,
                                        maxConnections));
  }

  public static void registerOracleJdbcDS(String name, String tnsName, String user, String password,
                                          String driverType, int maxConnections) throws SQLException {
    register(new NativeOracleDataSource(name, tnsName, user, password, driverType, maxConnections));
  }

  public static void registerOracleJdbcDS(String name, String connectString, String user,
                                          String password, int maxConnections) throws SQLException {
    // This form always uses the thin driver.
    register(new NativeOracleDataSource(name, connectString, user, password, "thin", maxConnections));
  }

  public static void registerOracleJdbcDS_CloudWallet(String name, String proxyHost, String proxyPort,
                                                      String serviceName, String user, String password,
                                                      String walletZipFile) throws SQLException {
    // Builds for example
    // jdbc:oracle:thin:@svc?https_proxy=px&https_proxy_port=80&oracle.net.wallet_location=w.zip.
    // The wallet parameter starts with & only when a proxy part has already added the ?. A source
    // made this way gets a maximum of one connection.
    String url = "jdbc:oracle:thin:@" + serviceName;
    if (proxyHost != null && proxyHost.length() > 0)
      url += "?https_proxy=" + proxyHost + "&https_proxy_port=" + proxyPort;
    if (walletZipFile != null && walletZipFile.length() > 0)
      url += (url.indexOf('?') > 0 ? "&" : "?") + "oracle.net.wallet_location=" + walletZipFile;
    register(new NativeOracleDataSource(name, url, user, password, "thin", 1));
  }

  public static void registerJavaDBDS(String name, String database, String user, String password,
                                      int mode) throws SQLException {
    register(new JavaDBDataSource(name, database, user, password, mode));
  }

  /** Registers the source once a first connection has shown that its account is valid. */
  private static void register(AbstractDBDataSource ds) throws SQLException {
    // If the test connection fails, its SQLException propagates and nothing is stored.
    Connection conn = ds.getConnection();
    conn.close();
    // put replaces any source already held under the same upper-cased name.
    sources.put(ds.getName().toUpperCase(), ds);
  }
}
