/*
 * Serves positioned reads from a BFILE through one forward-only binary stream. _pos is the logical
 * position and _streamPos is where that stream stands; read brings the two together before
 * reading.
 */
package oracle.ord.media.jai.io;

import java.io.IOException;
import java.io.InputStream;

import java.sql.SQLException;

import oracle.ord.media.io.SeekableInputStream;
import oracle.sql.BFILE;

/**
 * Reads the bytes of a BFILE (a file outside the database) from any position; seeking back opens
 * the file again.
 */
public class BfileInputStream extends SeekableInputStream
{
  public BfileInputStream(BFILE bfile) throws SQLException
  {
    _bfile = bfile;
    // The BFILE is opened here, and close closes it again.
    bfile.open();
    _length = bfile.length();
  }

  public long getFilePointer()
  {
    return _pos;
  }

  /**
   * Only records the position; the stream moves on the next read. A position at or past the end
   * makes read return -1.
   */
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
    try
    {
      // The stream only moves forward, so reading behind it reopens the BFILE's stream from byte 0
      // and skips forward again.
      if (_in == null || _streamPos > _pos)
      {
        if (_in != null)
          _in.close();
        _in = _bfile.getBinaryStream();
        _streamPos = 0;
      }
      while (_streamPos < _pos)
      {
        long s = _in.skip(_pos - _streamPos);
        // A skip that moves nothing is taken as the end of data.
        if (s <= 0)
          return -1;
        _streamPos += s;
      }
    }
    catch (SQLException e)
    {
      throw new IOException(e);
    }
    // Capped so no read goes past the length taken at construction.
    int n = _in.read(b, off, (int)Math.min(len, _length - _pos));
    if (n > 0)
    {
      _pos += n;
      _streamPos += n;
    }
    return n;
  }

  public void close() throws IOException
  {
    if (_in != null)
      _in.close();
    _bfile.close();
  }

  private final BFILE _bfile;
  private final long _length;
  private InputStream _in;
  private long _streamPos;
  private long _pos;
}
