/*
 * Decodes a raster stream: a 32-byte header of eight big-endian ints, an optional color map, then
 * rows of pixel data. A map typed as RGB holds equal runs of red, green and blue bytes and becomes
 * an IndexColorModel; 1-bit images without one get white for 0 and black for 1, and 8-bit ones
 * become gray. Every data byte comes through _next, which expands runs when the header type is 2,
 * keeping a pending run in _runLeft and _runValue across rows.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;

import java.io.IOException;

/**
 * Reads Sun raster images of 1, 8, 24 or 32 bits a pixel, standard, run-length encoded or RGB
 * ordered, with or without an RGB color map.
 */
public class RASFImageDecoder extends ImageDecoderImpl
{
  public RASFImageDecoder(SeekableStream input, ImageDecodeParam param)
  {
    super(input, param);
  }

  public RenderedImage decodeAsRenderedImage(int page) throws IOException
  {
    if (page != 0)
      throw new IOException("Sun raster images have one page");
    input.seek(0);
    if (input.readInt() != 0x59a66a95)
      throw new IOException("Not a Sun raster image");
    int width = input.readInt();
    int height = input.readInt();
    int depth = input.readInt();
    input.readInt();                    // data length
    int type = input.readInt();
    int mapType = input.readInt();
    int mapLength = input.readInt();
    if (width <= 0 || height <= 0)
      throw new IOException("Bad Sun raster size");
    if (type > 3)
      throw new IOException("Unsupported Sun raster type " + type);
    if (depth != 1 && depth != 8 && depth != 24 && depth != 32)
      throw new IOException("Unsupported Sun raster depth " + depth);

    // The map is read whatever its type, so the data starts right after it.
    byte[] map = new byte[mapLength];
    input.readFully(map);
    _rle = (type == 2);

    BufferedImage im;
    if (depth == 1 || depth == 8)
    {
      IndexColorModel cm;
      if (mapType == 1 && mapLength >= 3)
      {
        // A 768-byte map gives 256 entries: red from bytes 0 to 255, green 256 to 511, blue 512 to
        // 767.
        int n = mapLength / 3;
        byte[] r = new byte[n], g = new byte[n], b = new byte[n];
        System.arraycopy(map, 0, r, 0, n);
        System.arraycopy(map, n, g, 0, n);
        System.arraycopy(map, 2 * n, b, 0, n);
        cm = new IndexColorModel(depth, n, r, g, b);
      }
      else if (depth == 1)
        cm = new IndexColorModel(1, 2, new byte[] { -1, 0 }, new byte[] { -1, 0 },
                                 new byte[] { -1, 0 });
      else
        cm = null;
      im = (cm == null) ? new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY)
        : new BufferedImage(width, height, (depth == 1) ? BufferedImage.TYPE_BYTE_BINARY
                                                          : BufferedImage.TYPE_BYTE_INDEXED, cm);
    }
    else
      im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

    // Rows are padded to an even byte count: width 5 at 24 bits gives 15 bytes plus 1.
    int rowBytes = (width * depth + 7) / 8;
    byte[] row = new byte[rowBytes + (rowBytes & 1)];
    for (int y = 0; y < height; y++)
    {
      for (int i = 0; i < row.length; i++)
        row[i] = (byte)_next();
      for (int x = 0; x < width; x++)
      {
        if (depth == 1)
          im.getRaster().setSample(x, y, 0, (row[x >> 3] >> (7 - (x & 7))) & 1);
        else if (depth == 8)
          im.getRaster().setSample(x, y, 0, row[x] & 0xff);
        else
        {
          // 32-bit pixels skip the first of their 4 bytes; type 3 stores red first and other types
          // blue first.
          int o = x * depth / 8 + (depth == 32 ? 1 : 0);
          int c0 = row[o] & 0xff, c1 = row[o + 1] & 0xff, c2 = row[o + 2] & 0xff;
          int rgb = (type == 3) ? ((c0 << 16) | (c1 << 8) | c2) : ((c2 << 16) | (c1 << 8) | c0);
          im.setRGB(x, y, 0xff000000 | rgb);
        }
      }
    }
    return im;
  }

  /**
   * The next data byte, expanding runs (0x80 count value) of run-length encoded images.
   */
  private int _next() throws IOException
  {
    if (!_rle)
      return input.readUnsignedByte();
    if (_runLeft > 0)
    {
      _runLeft--;
      return _runValue;
    }
    // A 0x80 byte starts a sequence: a count of 0 means a literal 0x80, else the next byte is
    // returned now and count more times from _runLeft, so 0x80 0x02 0x41 yields 0x41 three times.
    int c = input.readUnsignedByte();
    if (c != 0x80)
      return c;
    int count = input.readUnsignedByte();
    if (count == 0)
      return 0x80;
    _runValue = input.readUnsignedByte();
    _runLeft = count;
    return _runValue;
  }

  /**
   * Set for each decode from the header type, and only then are runs expanded.
   */
  private boolean _rle;
  /**
   * What is left of a run and its value; they carry over row boundaries.
   */
  private int _runLeft;
  private int _runValue;
}
