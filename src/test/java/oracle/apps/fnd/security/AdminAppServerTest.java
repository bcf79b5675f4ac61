/*
 * Drives AdminAppServer's command-line entry point and checks only what it prints. The run helper
 * captures everything main writes to System.out as a string. One test covers usage, help and
 * argument errors. The other runs ADD, STATUS and DELETE in that order against one database
 * directory: the dbc file that ADD writes, and the APPL_SERVER_ID it holds, are the state that the
 * later STATUS and DELETE calls and the direct SQL checks depend on.
 */
package oracle.apps.fnd.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminAppServerTest
{
  @TempDir
  Path dir;

  /**
   * Swaps System.out for an autoflushing buffer, runs main, and restores the original stream in
   * finally, so an exception from main cannot leave later tests printing into the buffer. The
   * captured bytes are decoded with the platform default charset.
   */
  private static String run(String... args)
  {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try
    {
      AdminAppServer.main(args);
    }
    finally
    {
      System.setOut(old);
    }
    return out.toString();
  }

  @Test
  void tooFewOrUnknownArgumentsGiveUsageOrError()
  {
    // Bad input is reported in the printed text rather than thrown, since an exception from main
    // would pass straight through run and fail these assertions. A connect string without a slash
    // is rejected as invalid.
    assertTrue(run().startsWith("Usage: java oracle.apps.fnd.security.AdminAppServer"));
    assertTrue(run("-help").contains("Examples:"));
    assertTrue(run("apps/apps", "ADD", "BOGUS").contains("Invalid arguments - 'BOGUS' not recognized"));
    assertTrue(run("apps", "STATUS").contains("Invalid connect string"));
  }

  @Test
  void addWritesTheDbcFileAndRegistersTheServerThenStatusAndDeleteUseIt() throws Exception
  {
    // The directory property is set before the first connection is opened, so this test's data
    // goes to its own temporary folder.
    System.setProperty("oracle.jdbc.stub.dir", dir.resolve("db").toString());
    String sid = "FNDADM";
    // The dbc file is named after DB_NAME and written under SECURE_PATH, so FNDADM gives
    // FNDADM.dbc inside dir.
    String out = run("APPS/APPS", "ADD", "SECURE_PATH=" + dir, "DB_HOST=localhost",
                     "DB_PORT=1521", "DB_NAME=" + sid, "SERVER_DESCRIPTION=test server");
    File dbc = dir.resolve(sid + ".dbc").toFile();
    assertTrue(out.contains("ADD executed sucessfully"), out);
    assertTrue(dbc.isFile(), out);
    Properties props = new Properties();
    try (FileInputStream in = new FileInputStream(dbc))
    {
      props.load(in);
    }
    // ADD generates APPL_SERVER_ID. It is the key used to find the registered row here and to
    // confirm that the row is gone after DELETE.
    String serverId = props.getProperty("APPL_SERVER_ID");
    assertNotNull(serverId);
    assertEquals("APPS", props.getProperty("FNDNAM"));
    assertEquals("APPLSYSPUB/PUB", props.getProperty("GWYUID"));
    assertEquals("GUEST/GUEST", props.getProperty("GUEST_USER_PWD"));
    assertEquals("localhost", props.getProperty("DB_HOST"));

    // Opens a connection directly with the same host, port and SID to confirm that ADD inserted
    // the server row with its description.
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + sid,
                                                    "APPS", "APPS");
         PreparedStatement ps = c.prepareStatement(
           "select server_address, description from fnd_application_servers where server_id = ?"))
    {
      ps.setString(1, serverId);
      try (ResultSet rs = ps.executeQuery())
      {
        assertTrue(rs.next());
        assertEquals("test server", rs.getString(2));
      }
    }

    out = run("APPS/APPS", "STATUS", "DBC=" + dbc);
    assertTrue(out.contains("DATABASE_ID: " + sid), out);
    assertTrue(out.contains("APPL_SERVER_STATUS: VALID"), out);
    assertTrue(out.contains("APPL_SERVER_ID: " + serverId), out);

    // With a valid dbc but the wrong password, STATUS reports failure in its output.
    assertTrue(run("APPS/WRONG", "STATUS", "DBC=" + dbc).contains("failed"));

    // DELETE must both remove the dbc file and delete the server row; the zero count below checks
    // the row.
    out = run("APPS/APPS", "DELETE", "DBC=" + dbc);
    assertTrue(out.contains("DELETE executed sucessfully"), out);
    assertFalse(dbc.exists());
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:" + sid,
                                                    "APPS", "APPS");
         PreparedStatement ps = c.prepareStatement(
           "select count(*) from fnd_application_servers where server_id = ?"))
    {
      ps.setString(1, serverId);
      try (ResultSet rs = ps.executeQuery())
      {
        rs.next();
        assertEquals(0, rs.getInt(1));
      }
    }
  }
}
