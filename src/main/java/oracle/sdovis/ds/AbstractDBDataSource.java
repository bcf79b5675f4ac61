/*
 * Holds the connection settings of a database source and opens a fresh JDBC connection on each
 * call, using the driver named by the subclass. It also creates its style, theme, basemap and SRS
 * caches on first request, one of each per source, named after the source.
 */
package oracle.sdovis.ds;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.sdovis.BasemapCache;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ThemeCache;

/**
 * A data source backed by a JDBC database. Every call to getConnection opens a
 * new connection with the source's URL and account; callers close it.
 */
public abstract class AbstractDBDataSource implements DataSourceI {

  protected String name;
  protected String url;
  protected String user;
  protected String password;
  protected int maxConnections;

  /**
   * Created lazily by the synchronized getters below, so concurrent first callers get the same
   * instance.
   */
  private StyleCache styleCache;
  private ThemeCache themeCache;
  private BasemapCache basemapCache;
  private SRSCache srsCache;

  protected AbstractDBDataSource(String name, String url, String user, String password,
                                 int maxConnections) {
    this.name = name;
    this.url = url;
    this.user = user;
    this.password = password;
    this.maxConnections = maxConnections;
  }

  /** The type name reported by DSManager.getDataSourceType. */
  public abstract String getType();

  /**
   * Subclasses choose the driver class here; getConnection loads it before each connect.
   */
  protected abstract String getDriverClassName();

  public String getName() {
    return name;
  }

  public String getUser() {
    return user;
  }

  public String getURL() {
    return url;
  }

  public Connection getConnection() throws SQLException {
    try {
      // Loading the driver class lets a driver that registers itself on load be found by
      // DriverManager. A missing class becomes an SQLException carrying the
      // ClassNotFoundException.
      Class.forName(getDriverClassName());
    } catch (ClassNotFoundException e) {
      throw new SQLException("JDBC driver not found: " + getDriverClassName(), e);
    }
    // The account goes in as user and password properties rather than in the URL.
    Properties props = new Properties();
    props.setProperty("user", user);
    props.setProperty("password", password);
    return DriverManager.getConnection(url, props);
  }

  public synchronized StyleCache getStyleCache() {
    if (styleCache == null)
      styleCache = new StyleCache(name);
    return styleCache;
  }

  public synchronized ThemeCache getThemeCache() {
    if (themeCache == null)
      themeCache = new ThemeCache(name);
    return themeCache;
  }

  public synchronized BasemapCache getBasemapCache() {
    if (basemapCache == null)
      basemapCache = new BasemapCache(name);
    return basemapCache;
  }

  public synchronized SRSCache getSRSCache() {
    if (srsCache == null)
      srsCache = new SRSCache(name);
    return srsCache;
  }
}
