// Stand-in for the Java Advanced Imaging codec library: a seekable stream over a plain input stream, keeping what it read when it must seek back.
package com.sun.media.jai.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ForwardSeekableStream extends SeekableStream
{
  ForwardSeekableStream(InputStream in, boolean keep)
  {
    _in = in;
    _keep = keep ? new ByteArrayOutputStream() : null;
  }

  public boolean canSeekBackwards()
  {
    return _keep != null;
  }

  public long getFilePointer()
  {
    return _pos;
  }

  public void seek(long pos) throws IOException
  {
    if (pos < _pos && _keep == null)
      throw new IOException("cannot seek backwards");
    _pos = pos;
  }

  public int read() throws IOException
  {
    byte[] b = new byte[1];
    return (read(b, 0, 1) < 0) ? -1 : (b[0] & 0xff);
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    if (len == 0)
      return 0;
    if (_keep != null)
    {
      while (_read < _pos + len)
      {
        byte[] buf = new byte[(int)Math.max(8192, _pos + len - _read)];
        int n = _in.read(buf);
        if (n < 0)
          break;
        _keep.write(buf, 0, n);
        _read += n;
        _data = null;
      }
      if (_pos >= _read)
        return -1;
      if (_data == null)
        _data = _keep.toByteArray();
      int n = (int)Math.min(len, _read - _pos);
      System.arraycopy(_data, (int)_pos, b, off, n);
      _pos += n;
      return n;
    }
    while (_read < _pos)
    {
      long s = _in.skip(_pos - _read);
      if (s <= 0)
      {
        if (_in.read() < 0)
          return -1;
        s = 1;
      }
      _read += s;
    }
    int n = _in.read(b, off, len);
    if (n > 0)
    {
      _read += n;
      _pos += n;
    }
    return n;
  }

  public void close() throws IOException
  {
    _in.close();
  }

  private final InputStream _in;
  private final ByteArrayOutputStream _keep;
  private byte[] _data;
  private long _pos;
  private long _read;
}
