// Stand-in for the Java Advanced Imaging codec library (not served by Maven Central): an input stream that can seek, with big- and little-endian reads.
package com.sun.media.jai.codec;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * In this stub, mark, reset and markSupported come from InputStream, so markSupported() is false
 * and reset() throws. The JAI class instead marks by remembering the file pointer and seeks back
 * to it on reset. Of the little-endian reads, this stub has only readUnsignedShortLE.
 */
public abstract class SeekableStream extends InputStream implements DataInput
{
  public abstract long getFilePointer() throws IOException;

  public abstract void seek(long pos) throws IOException;

  public abstract int read(byte[] b, int off, int len) throws IOException;

  public long skip(long n) throws IOException
  {
    if (n <= 0)
      return 0;
    long pos = getFilePointer();
    seek(pos + n);
    return getFilePointer() - pos;
  }

  public void readFully(byte[] b) throws IOException
  {
    readFully(b, 0, b.length);
  }

  public void readFully(byte[] b, int off, int len) throws IOException
  {
    while (len > 0)
    {
      int n = read(b, off, len);
      if (n < 0)
        throw new EOFException();
      off += n;
      len -= n;
    }
  }

  public int skipBytes(int n) throws IOException
  {
    return (int)skip(n);
  }

  public boolean readBoolean() throws IOException
  {
    return _byte() != 0;
  }

  public byte readByte() throws IOException
  {
    return (byte)_byte();
  }

  public int readUnsignedByte() throws IOException
  {
    return _byte();
  }

  public short readShort() throws IOException
  {
    return (short)readUnsignedShort();
  }

  public int readUnsignedShort() throws IOException
  {
    int a = _byte();
    return (a << 8) | _byte();
  }

  public int readUnsignedShortLE() throws IOException
  {
    int a = _byte();
    return a | (_byte() << 8);
  }

  public char readChar() throws IOException
  {
    return (char)readUnsignedShort();
  }

  public int readInt() throws IOException
  {
    return (readUnsignedShort() << 16) | readUnsignedShort();
  }

  public long readLong() throws IOException
  {
    return ((long)readInt() << 32) | (readInt() & 0xffffffffL);
  }

  public float readFloat() throws IOException
  {
    return Float.intBitsToFloat(readInt());
  }

  public double readDouble() throws IOException
  {
    return Double.longBitsToDouble(readLong());
  }

  public String readLine() throws IOException
  {
    StringBuilder sb = new StringBuilder();
    int c;
    while ((c = read()) >= 0 && c != '\n')
    {
      if (c == '\r')
      {
        long pos = getFilePointer();
        if (read() != '\n')
          seek(pos);
        break;
      }
      sb.append((char)c);
    }
    return (c < 0 && sb.length() == 0) ? null : sb.toString();
  }

  public String readUTF() throws IOException
  {
    return DataInputStream.readUTF(this);
  }

  private int _byte() throws IOException
  {
    int c = read();
    if (c < 0)
      throw new EOFException();
    return c;
  }
}
