// Stand-in for the Java Advanced Imaging codec library: a seekable stream reading a byte array.
package com.sun.media.jai.codec;

public class ByteArraySeekableStream extends SeekableStream
{
  public ByteArraySeekableStream(byte[] data)
  {
    _data = data;
  }

  public long getFilePointer()
  {
    return _pos;
  }

  public void seek(long pos)
  {
    _pos = (int)Math.max(0, Math.min(pos, _data.length));
  }

  public int read()
  {
    return (_pos < _data.length) ? (_data[_pos++] & 0xff) : -1;
  }

  public int read(byte[] b, int off, int len)
  {
    if (len == 0)
      return 0;
    if (_pos >= _data.length)
      return -1;
    int n = Math.min(len, _data.length - _pos);
    System.arraycopy(_data, _pos, b, off, n);
    _pos += n;
    return n;
  }

  private final byte[] _data;
  private int _pos;
}
