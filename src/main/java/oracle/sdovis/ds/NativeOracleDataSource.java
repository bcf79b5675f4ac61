package oracle.sdovis.ds;

/**
 * A data source on an Oracle database reached through the thin JDBC driver.
 */
public class NativeOracleDataSource extends AbstractDBDataSource {

  public static final String DRIVER = "oracle.jdbc.driver.OracleDriver";

  private String host;
  private String port;
  private String sid;

  public NativeOracleDataSource(String name, String host, String port, String sid,
                                String user, String password, String driverType, int maxConnections) {
    // a sid of the form "//name" is a service name: @//host:port/name
    super(name, "jdbc:oracle:" + (driverType == null ? "thin" : driverType) + ":@" +
          (sid != null && sid.startsWith("//") ? "//" + host + ":" + port + "/" + sid.substring(2)
                                               : host + ":" + port + ":" + sid),
          user, password, maxConnections);
    this.host = host;
    this.port = port;
    this.sid = sid;
  }

  /** A data source given a full JDBC URL, or a connect descriptor or TNS name. */
  public NativeOracleDataSource(String name, String connectString, String user, String password,
                                String driverType, int maxConnections) {
    super(name, connectString.startsWith("jdbc:") ? connectString :
          "jdbc:oracle:" + (driverType == null ? "thin" : driverType) + ":@" + connectString,
          user, password, maxConnections);
    // a url of the form jdbc:oracle:thin:@host:port:sid names its parts
    String rest = url.substring(url.indexOf('@') + 1);
    String[] parts = rest.split(":");
    if (parts.length == 3) {
      host = parts[0];
      port = parts[1];
      sid = parts[2];
    } else {
      host = rest;
      port = "";
      sid = rest;
    }
  }

  public String getType() {
    return "ORACLE";
  }

  protected String getDriverClassName() {
    return DRIVER;
  }

  public String getHost() {
    return host;
  }

  public String getPort() {
    return port;
  }

  public String getSID() {
    return sid;
  }
}
