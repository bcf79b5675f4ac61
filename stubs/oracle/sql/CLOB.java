// Stand-in for the database driver's CLOB (database stand-in on H2): hands every call on to H2's Clob.
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public class CLOB extends Datum implements Clob {
  private final transient Clob clob;

  public CLOB(Clob clob) {
    this.clob = clob;
  }

  public Object toJdbc() {
    return this;
  }

  public long length() throws SQLException {
    return clob.length();
  }

  public String getSubString(long pos, int length) throws SQLException {
    return clob.getSubString(pos, length);
  }

  public Reader getCharacterStream() throws SQLException {
    return clob.getCharacterStream();
  }

  public Reader getCharacterStream(long pos, long length) throws SQLException {
    return clob.getCharacterStream(pos, length);
  }

  public InputStream getAsciiStream() throws SQLException {
    return clob.getAsciiStream();
  }

  public long position(String searchstr, long start) throws SQLException {
    return clob.position(searchstr, start);
  }

  public long position(Clob searchstr, long start) throws SQLException {
    return clob.position(searchstr, start);
  }

  public int setString(long pos, String str) throws SQLException {
    return clob.setString(pos, str);
  }

  public int setString(long pos, String str, int offset, int len) throws SQLException {
    return clob.setString(pos, str, offset, len);
  }

  public OutputStream setAsciiStream(long pos) throws SQLException {
    return clob.setAsciiStream(pos);
  }

  public Writer setCharacterStream(long pos) throws SQLException {
    return clob.setCharacterStream(pos);
  }

  public void truncate(long len) throws SQLException {
    clob.truncate(len);
  }

  public void free() throws SQLException {
    clob.free();
  }

  public Clob unwrapClob() {
    return clob;
  }
}
