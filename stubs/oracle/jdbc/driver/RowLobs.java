// Part of the database stand-in on H2: LOBs selected FOR UPDATE that write what is put into them back to their row, as the server's LOB locators do.
package oracle.jdbc.driver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

final class RowLobs {
  private RowLobs() {
  }

  /** Where a LOB's value is kept: one column of the row with the given H2 row id. */
  static final class Cell {
    private final Connection h2;
    private final String table;
    private final String column;
    private final long rowId;

    Cell(Connection h2, String schema, String table, String column, long rowId) {
      this.h2 = h2;
      this.table = "\"" + schema + "\".\"" + table + "\"";
      this.column = "\"" + column + "\"";
      this.rowId = rowId;
    }

    void store(Object value) throws SQLException {
      try (PreparedStatement ps = h2.prepareStatement("UPDATE " + table + " SET " + column + " = ? WHERE _ROWID_ = ?")) {
        // as LOBs: an empty text stays an empty LOB, not NULL
        if (value instanceof String)
          ps.setClob(1, new StringReader((String) value));
        else
          ps.setBlob(1, new java.io.ByteArrayInputStream((byte[]) value));
        ps.setLong(2, rowId);
        ps.executeUpdate();
      }
    }
  }

  static final class RowClob extends CLOB {
    private final Cell cell;
    private String text;

    RowClob(Clob clob, Cell cell) throws SQLException {
      super(clob);
      this.cell = cell;
      this.text = clob == null ? "" : clob.getSubString(1, (int) clob.length());
    }

    public long length() {
      return text.length();
    }

    public String getSubString(long pos, int length) {
      return text.substring((int) pos - 1, Math.min(text.length(), (int) pos - 1 + length));
    }

    public Reader getCharacterStream() {
      return new StringReader(text);
    }

    public int setString(long pos, String str) throws SQLException {
      StringBuilder b = new StringBuilder(text);
      while (b.length() < pos - 1)
        b.append(' ');
      b.replace((int) pos - 1, Math.min(b.length(), (int) pos - 1 + str.length()), str);
      text = b.toString();
      cell.store(text);
      return str.length();
    }

    public Writer setCharacterStream(long pos) {
      // The written text reaches the row only when the writer is closed, so flush stores nothing,
      // unlike the Oracle driver's LOB writer, whose flush sends the buffered text to the LOB.
      return new StringWriter() {
        public void close() {
          try {
            setString(pos, toString());
          } catch (SQLException e) {
            throw new IllegalStateException(e);
          }
        }
      };
    }

    public void truncate(long len) throws SQLException {
      text = text.substring(0, (int) Math.min(len, text.length()));
      cell.store(text);
    }
  }

  static final class RowBlob extends BLOB {
    private final Cell cell;
    private byte[] bytes;

    RowBlob(Blob blob, Cell cell) throws SQLException {
      super(blob);
      this.cell = cell;
      this.bytes = blob == null ? new byte[0] : blob.getBytes(1, (int) blob.length());
    }

    public long length() {
      return bytes.length;
    }

    public byte[] getBytes(long pos, int length) {
      return Arrays.copyOfRange(bytes, (int) pos - 1, Math.min(bytes.length, (int) pos - 1 + length));
    }

    public InputStream getBinaryStream() {
      return new java.io.ByteArrayInputStream(bytes);
    }

    public int setBytes(long pos, byte[] b) throws SQLException {
      byte[] out = Arrays.copyOf(bytes, Math.max(bytes.length, (int) pos - 1 + b.length));
      System.arraycopy(b, 0, out, (int) pos - 1, b.length);
      bytes = out;
      cell.store(bytes);
      return b.length;
    }

    public OutputStream setBinaryStream(long pos) {
      // As with the character writer, the bytes are stored only on close, not on flush.
      return new ByteArrayOutputStream() {
        public void close() {
          try {
            setBytes(pos, toByteArray());
          } catch (SQLException e) {
            throw new IllegalStateException(e);
          }
        }
      };
    }

    public void truncate(long len) throws SQLException {
      bytes = Arrays.copyOf(bytes, (int) Math.min(len, bytes.length));
      cell.store(bytes);
    }
  }
}
