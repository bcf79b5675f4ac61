// Stand-in for the Java Advanced Imaging codec library: a seekable stream reading a file.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSeekableStream extends SeekableStream
{
  public FileSeekableStream(String name) throws IOException
  {
    _file = new RandomAccessFile(name, "r");
  }

  public long getFilePointer() throws IOException
  {
    return _file.getFilePointer();
  }

  public void seek(long pos) throws IOException
  {
    _file.seek(pos);
  }

  public int read() throws IOException
  {
    return _file.read();
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    return _file.read(b, off, len);
  }

  public void close() throws IOException
  {
    _file.close();
  }

  private final RandomAccessFile _file;
}
