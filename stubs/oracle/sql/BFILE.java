// Stand-in for the database driver's BFILE (database stand-in on H2): a file named by a directory alias (ALL_DIRECTORIES) and a file name, read from this machine.
package oracle.sql;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BFILE extends Datum {
  private final String dirAlias;
  private final String name;
  private transient Connection connection;
  private transient File file;

  public BFILE(Connection conn, String dirAlias, String name) {
    this.connection = conn;
    this.dirAlias = dirAlias;
    this.name = name;
  }

  public String getDirAlias() {
    return dirAlias;
  }

  public String getName() {
    return name;
  }

  public void open() throws SQLException {
    try (PreparedStatement ps = connection.prepareStatement(
        "SELECT DIRECTORY_PATH FROM PUBLIC.ALL_DIRECTORIES WHERE DIRECTORY_NAME = ?")) {
      ps.setString(1, dirAlias);
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next())
          throw new SQLException("ORA-22285: non-existent directory or file for FILEOPEN operation", "42000", 22285);
        file = new File(rs.getString(1), name);
      }
    }
    if (!file.isFile())
      throw new SQLException("ORA-22288: file or LOB operation FILEOPEN failed: " + file, "42000", 22288);
  }

  public long length() throws SQLException {
    if (file == null) {
      open();
      long len = file.length();
      file = null;
      return len;
    }
    return file.length();
  }

  public InputStream getBinaryStream() throws SQLException {
    if (file == null)
      throw new SQLException("ORA-22289: cannot perform operation on an unopened file or LOB", "42000", 22289);
    try {
      return new FileInputStream(file);
    } catch (IOException e) {
      throw new SQLException(e.getMessage(), e);
    }
  }

  public void close() {
    file = null;
  }

  public Object toJdbc() {
    return this;
  }
}
