/*
 * Base for media inputs that can be read from any position: subclasses supply the position, seek,
 * length and bulk read, and the single-byte read, skip and readFully are built on those.
 */
package oracle.ord.media.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream over media data (a file, a BLOB, a BFILE) that can be read from any position.
 */
public abstract class SeekableInputStream extends InputStream
{
  public abstract long getFilePointer() throws IOException;

  public abstract void seek(long pos) throws IOException;

  /**
   * @return the number of bytes of the data
   */
  public abstract long length() throws IOException;

  public abstract int read(byte[] b, int off, int len) throws IOException;

  public int read() throws IOException
  {
    byte[] b = new byte[1];
    // Returns the byte as 0-255 so that a 0xFF byte is not confused with the -1 end marker.
    return (read(b, 0, 1) < 0) ? -1 : (b[0] & 0xff);
  }

  public long skip(long n) throws IOException
  {
    long pos = getFilePointer();
    // A negative n skips nothing and the target is capped at the length; for example, skipping 100
    // bytes from position 90 of 120 moves to 120 and returns 30.
    long to = Math.min(length(), pos + Math.max(0, n));
    seek(to);
    return to - pos;
  }

  public void readFully(byte[] b, int off, int len) throws IOException
  {
    while (len > 0)
    {
      int n = read(b, off, len);
      // Reaching the end before len bytes arrive throws EOFException; the bytes already read stay
      // in b.
      if (n < 0)
        throw new EOFException();
      off += n;
      len -= n;
    }
  }
}
