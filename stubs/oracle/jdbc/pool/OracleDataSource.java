// Stand-in for the database driver's data source (database stand-in on H2): builds the thin URL and connects through OracleDriver.
package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;

public class OracleDataSource {
  private String driverType = "thin";
  private String serverName = "localhost";
  private String databaseName;
  private int portNumber = 1521;
  private String user;
  private String password;

  public void setDriverType(String driverType) {
    this.driverType = driverType;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public void setDatabaseName(String databaseName) {
    this.databaseName = databaseName;
  }

  public void setPortNumber(int portNumber) {
    this.portNumber = portNumber;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getURL() {
    return "jdbc:oracle:" + driverType + ":@" + serverName + ":" + portNumber + ":" + databaseName;
  }

  public Connection getConnection() throws SQLException {
    Properties p = new Properties();
    p.setProperty("user", user);
    p.setProperty("password", password);
    return new OracleDriver().connect(getURL(), p);
  }
}
