/*
 * Gives positioned reads over a BLOB by asking the driver for each requested range with getBytes.
 * seek only moves the position, so there is no stream to reopen.
 */
package oracle.ord.media.jai.io;

import java.io.IOException;

import java.sql.SQLException;

import oracle.ord.media.io.SeekableInputStream;
import oracle.sql.BLOB;

/**
 * Reads the bytes of a BLOB from any position.
 */
public class BlobInputStream extends SeekableInputStream
{
  public BlobInputStream(BLOB blob) throws SQLException
  {
    _blob = blob;
    _length = blob.length();
  }

  public long getFilePointer()
  {
    return _pos;
  }

  public void seek(long pos)
  {
    _pos = pos;
  }

  public long length()
  {
    return _length;
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    if (len == 0)
      return 0;
    if (_pos >= _length)
      return -1;
    // Capped at the bytes left: with 10 left and len 4096, it asks for 10.
    int n = (int)Math.min(len, _length - _pos);
    try
    {
      // BLOB positions start at 1
      byte[] data = _blob.getBytes(_pos + 1, n);
      System.arraycopy(data, 0, b, off, data.length);
      // Advances by what the driver returned, which is also the count returned to the caller.
      _pos += data.length;
      return data.length;
    }
    catch (SQLException e)
    {
      throw new IOException(e);
    }
  }

  private final BLOB _blob;
  private final long _length;
  private long _pos;
}
