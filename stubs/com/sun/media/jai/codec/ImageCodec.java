// Stand-in for the Java Advanced Imaging codec library: an image format's codec, found by name or by the stream's first bytes.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

import java.io.IOException;
import java.io.OutputStream;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ImageCodec
{
  protected ImageCodec()
  {
  }

  public abstract String getFormatName();

  public abstract Class getEncodeParamClass();

  public abstract Class getDecodeParamClass();

  public abstract boolean canEncodeImage(RenderedImage im, ImageEncodeParam param);

  protected abstract ImageEncoder createImageEncoder(OutputStream dst, ImageEncodeParam param);

  protected abstract ImageDecoder createImageDecoder(SeekableStream src, ImageDecodeParam param);

  /**
   * How many leading bytes isFormatRecognized(byte[]) needs; 0 when the codec looks at the stream
   * itself.
   */
  public int getNumHeaderBytes()
  {
    return 0;
  }

  public boolean isFormatRecognized(byte[] header)
  {
    throw new UnsupportedOperationException(getFormatName() + " reads the stream itself");
  }

  /**
   * Reads the leading bytes and asks isFormatRecognized(byte[]); the stream is left where it was.
   */
  public boolean isFormatRecognized(SeekableStream src) throws IOException
  {
    long pos = src.getFilePointer();
    byte[] header = new byte[getNumHeaderBytes()];
    try
    {
      src.readFully(header);
    }
    catch (java.io.EOFException e)
    {
      return false;
    }
    finally
    {
      src.seek(pos);
    }
    return isFormatRecognized(header);
  }

  public static synchronized void registerCodec(ImageCodec codec)
  {
    _sCodecs.put(codec.getFormatName().toLowerCase(), codec);
  }

  public static synchronized ImageCodec getCodec(String name)
  {
    return _sCodecs.get(name.toLowerCase());
  }

  public static ImageEncoder createImageEncoder(String name, OutputStream dst,
                                                ImageEncodeParam param)
  {
    ImageCodec codec = getCodec(name);
    return (codec == null) ? null : codec.createImageEncoder(dst, param);
  }

  public static ImageDecoder createImageDecoder(String name, SeekableStream src,
                                                ImageDecodeParam param)
  {
    ImageCodec codec = getCodec(name);
    return (codec == null) ? null : codec.createImageDecoder(src, param);
  }

  /**
   * The registry starts empty in this stub, so getCodec gives null for every name until
   * registerCodec is called. The JAI class registers its built-in codecs, such as TIFF and PNG,
   * when it is loaded.
   */
  private static final Map<String, ImageCodec> _sCodecs = new LinkedHashMap<>();
}
