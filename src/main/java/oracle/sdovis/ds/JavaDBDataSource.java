/*
 * Builds the URL as jdbc:derby: plus the database string, with one connection at most; the mode
 * picks Derby's client or embedded driver.
 */
package oracle.sdovis.ds;

/**
 * A data source on a Java DB (Derby) database.
 */
public class JavaDBDataSource extends AbstractDBDataSource {

  public static final int EMBEDDED_DRIVER_MODE = 0;
  public static final int CLIENT_DRIVER_MODE = 1;

  private int mode;

  public JavaDBDataSource(String name, String database, String user, String password, int mode) {
    super(name, "jdbc:derby:" + database, user, password, 1);
    this.mode = mode;
  }

  public String getType() {
    return "JAVADB";
  }

  protected String getDriverClassName() {
    // Any mode other than CLIENT_DRIVER_MODE, not only 0, selects the embedded driver.
    return mode == CLIENT_DRIVER_MODE ? "org.apache.derby.jdbc.ClientDriver" :
           "org.apache.derby.jdbc.EmbeddedDriver";
  }
}
