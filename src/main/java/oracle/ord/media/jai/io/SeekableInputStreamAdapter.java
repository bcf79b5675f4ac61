/*
 * Wraps a codec SeekableStream so that code written against SeekableInputStream can read it.
 * Position, seek, read and close go straight to the wrapped stream.
 */
package oracle.ord.media.jai.io;

import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;

import oracle.ord.media.img.ImgUtils;
import oracle.ord.media.io.SeekableInputStream;

/**
 * A SeekableInputStream reading a codec's SeekableStream.
 */
public class SeekableInputStreamAdapter extends SeekableInputStream
{
  /**
   * The constructor is private, so this factory is the only way to make one.
   */
  public static SeekableInputStream getSeekableInputStream(SeekableStream stream)
    throws IOException
  {
    return new SeekableInputStreamAdapter(stream);
  }

  private SeekableInputStreamAdapter(SeekableStream stream) throws IOException
  {
    _stream = stream;
    // The length is computed once here with ImgUtils.seekableStreamLength and is not updated
    // later.
    _length = ImgUtils.seekableStreamLength(stream);
  }

  public long getFilePointer() throws IOException
  {
    return _stream.getFilePointer();
  }

  public void seek(long pos) throws IOException
  {
    _stream.seek(pos);
  }

  public long length()
  {
    return _length;
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    return _stream.read(b, off, len);
  }

  public void close() throws IOException
  {
    _stream.close();
  }

  private final SeekableStream _stream;
  private final long _length;
}
