/*
 * Static helpers for the codecs: measuring a seekable stream, getting pixel access to any rendered
 * image, turning colors into 0-255 gray levels, and writing 16- and 32-bit integers byte by byte
 * in either byte order.
 */
package oracle.ord.media.img;

import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import java.io.IOException;
import java.io.OutputStream;

import java.util.Hashtable;

/**
 * Helpers shared by the image codecs.
 */
public final class ImgUtils
{
  private ImgUtils()
  {
  }

  /**
   * The length of the stream, found by reading to its end; the stream is left where it was.
   */
  public static long seekableStreamLength(SeekableStream stream) throws IOException
  {
    // Counts every byte from position 0 in 8 KB reads, and a read of 0 or -1 ends the count; the
    // saved position is restored so the caller can measure the stream in the middle of reading it.
    long pos = stream.getFilePointer();
    byte[] buf = new byte[8192];
    stream.seek(0);
    long length = 0;
    int n;
    while ((n = stream.read(buf, 0, buf.length)) > 0)
      length += n;
    stream.seek(pos);
    return length;
  }

  /**
   * The image as a BufferedImage, to read its pixels as RGB values.
   */
  public static BufferedImage toBufferedImage(RenderedImage image)
  {
    if (image instanceof BufferedImage)
      return (BufferedImage)image;
    ColorModel cm = image.getColorModel();
    WritableRaster raster = cm.createCompatibleWritableRaster(image.getWidth(), image.getHeight());
    // The new raster starts at (0,0) but the image may not, so offsetting by -minX, -minY moves
    // the image's pixel at (minX, minY) to (0,0); for example, minX 10 puts column 10 at column 0.
    raster.setRect(-image.getMinX(), -image.getMinY(), image.getData());
    return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), new Hashtable<>());
  }

  /**
   * The gray level (0-255) of a pixel: the sample of an 8-bit gray image, else the luminance.
   */
  public static int grayLevel(BufferedImage image, int x, int y)
  {
    if (image.getType() == BufferedImage.TYPE_BYTE_GRAY)
      return image.getRaster().getSample(x, y, 0);
    return gray(image.getRGB(x, y));
  }

  /**
   * The luminance (0-255) of an RGB value.
   */
  public static int gray(int rgb)
  {
    int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
    // The weights sum to 1000 and the +500 rounds to the nearest value; for example, pure red
    // 0xFF0000 gives (255 * 299 + 500) / 1000 = 76.
    return (r * 299 + g * 587 + b * 114 + 500) / 1000;
  }

  public static void writeShortLE(OutputStream out, int v) throws IOException
  {
    out.write(v & 0xff);
    out.write((v >> 8) & 0xff);
  }

  public static void writeShortBE(OutputStream out, int v) throws IOException
  {
    out.write((v >> 8) & 0xff);
    out.write(v & 0xff);
  }

  public static void writeIntBE(OutputStream out, int v) throws IOException
  {
    // Writes the high half first, so 0x12345678 is written as 12 34 56 78; writeShortBE drops the
    // bits above 16.
    writeShortBE(out, v >>> 16);
    writeShortBE(out, v);
  }
}
