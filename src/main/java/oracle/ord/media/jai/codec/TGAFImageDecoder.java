/*
 * Decodes a Targa file into a BufferedImage in one pass. It reads the 18-byte little-endian
 * header, skips the image id, loads the optional color map, then reads width * height pixels in
 * file order and places each one by the descriptor's origin bits. _pixel reads one pixel of the
 * image's kind and falls back on _color, which turns 15/16, 24 or 32-bit BGR(A) data into ARGB;
 * map entries are read through _color too. Every value comes straight off the stream, so the
 * header, the map and the pixels must be read in exactly this order.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import java.io.IOException;

/**
 * Reads Targa images: color mapped, true color and gray, uncompressed or run-length encoded, of
 * 8, 15, 16, 24 or 32 bits a pixel.
 */
public class TGAFImageDecoder extends ImageDecoderImpl
{
  public TGAFImageDecoder(SeekableStream input, ImageDecodeParam param)
  {
    super(input, param);
  }

  public RenderedImage decodeAsRenderedImage(int page) throws IOException
  {
    if (page != 0)
      throw new IOException("Targa images have one page");
    // Seeking to the start lets a second call decode again from the header.
    input.seek(0);
    int idLength = input.readUnsignedByte();
    int mapType = input.readUnsignedByte();
    int type = input.readUnsignedByte();
    int mapOrigin = input.readUnsignedShortLE();
    int mapLength = input.readUnsignedShortLE();
    int mapDepth = input.readUnsignedByte();
    input.readUnsignedShortLE();        // x origin
    input.readUnsignedShortLE();        // y origin
    int width = input.readUnsignedShortLE();
    int height = input.readUnsignedShortLE();
    int depth = input.readUnsignedByte();
    int descriptor = input.readUnsignedByte();
    input.skip(idLength);

    int kind = type & 7;                // 1 mapped, 2 true color, 3 gray
    boolean rle = (type & 8) != 0;
    if (kind < 1 || kind > 3 || width == 0 || height == 0)
      throw new IOException("Unsupported Targa image type " + type);

    int[] map = null;
    // The map is read whenever one is present, even for true-color and gray images, because its
    // bytes sit between the header and the pixels and must be passed over. Entries are stored at
    // mapOrigin + i, so with origin 4, index 5 finds the second entry read.
    if (mapType == 1)
    {
      map = new int[mapOrigin + mapLength];
      for (int i = 0; i < mapLength; i++)
        map[mapOrigin + i] = _color(mapDepth);
    }
    if (kind == 1 && map == null)
      throw new IOException("Color mapped Targa image without a color map");

    // Only 32-bit true color or a 32-bit map gives ARGB; 16-bit pixels come out opaque. An 8-bit
    // gray image keeps a single byte band, while a 16-bit gray image is stored as RGB.
    boolean alpha = (kind == 2 && depth == 32) || (kind == 1 && mapDepth == 32);
    BufferedImage im = new BufferedImage(width, height,
      (kind == 3 && depth == 8) ? BufferedImage.TYPE_BYTE_GRAY
        : (alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB));
    // Bit 5 set means rows run top to bottom, and bit 4 set means pixels run right to left; with
    // neither bit set, the file's first pixel is the bottom-left one.
    boolean topDown = (descriptor & 0x20) != 0;
    boolean rightToLeft = (descriptor & 0x10) != 0;

    // count, repeat and value persist across iterations, and the loop counts pixels rather than
    // rows, so a run-length packet may span rows.
    int count = 0;                      // pixels left in the current run or raw packet
    boolean repeat = false;
    int value = 0;
    for (int i = 0; i < width * height; i++)
    {
      if (rle)
      {
        if (count == 0)
        {
          // In the packet header, the low 7 bits plus one give the pixel count and the high bit
          // marks a run. For example, 0x83 is 4 copies of the one pixel that follows, and 0x02 is
          // 3 raw pixels, each read in turn.
          int head = input.readUnsignedByte();
          count = (head & 0x7f) + 1;
          repeat = (head & 0x80) != 0;
          if (repeat)
            value = _pixel(kind, depth, map);
        }
        if (!repeat)
          value = _pixel(kind, depth, map);
        count--;
      }
      else
        value = _pixel(kind, depth, map);
      // Maps the file-order index to image coordinates. With width 4, height 3, bottom-up and left
      // to right, i = 1 is x 1 of the bottom row, y = 3 - 1 - 0 = 2.
      int x = i % width, y = i / width;
      if (rightToLeft)
        x = width - 1 - x;
      if (!topDown)
        y = height - 1 - y;
      // Only 8-bit gray images take the raster path, and their value is the bare level from
      // _pixel; every other kind gets an ARGB value.
      if (im.getType() == BufferedImage.TYPE_BYTE_GRAY)
        im.getRaster().setSample(x, y, 0, value & 0xff);
      else
        im.setRGB(x, y, value);
    }
    return im;
  }

  /**
   * One pixel as an ARGB value (or the gray level of a gray image).
   */
  private int _pixel(int kind, int depth, int[] map) throws IOException
  {
    if (kind == 1)
    {
      // A 16-bit index is read little-endian; any other depth reads a one-byte index.
      int index = (depth == 16) ? input.readUnsignedShortLE() : input.readUnsignedByte();
      if (index >= map.length)
        throw new IOException("Targa color index out of the map");
      return map[index];
    }
    if (kind == 3)
    {
      int g = input.readUnsignedByte();
      if (depth == 16)
        input.readUnsignedByte();       // attribute byte
      // An 8-bit gray level is returned bare for the byte raster. For other depths it is spread
      // into opaque ARGB, since the image is RGB then.
      return (depth == 8) ? g : (0xff000000 | (g << 16) | (g << 8) | g);
    }
    return _color(depth);
  }

  private int _color(int depth) throws IOException
  {
    switch (depth)
    {
      case 15:
      case 16:
      {
        int v = input.readUnsignedShortLE();
        // Five bits each of red, green and blue, with the top bit ignored. Scaling by 255 / 31
        // maps 31 to 255 and 16 to 131 (4080 / 31, truncated).
        int r = (v >> 10) & 0x1f, g = (v >> 5) & 0x1f, b = v & 0x1f;
        return 0xff000000 | ((r * 255 / 31) << 16) | ((g * 255 / 31) << 8) | (b * 255 / 31);
      }
      case 24:
      {
        // Targa stores color bytes blue first.
        int b = input.readUnsignedByte(), g = input.readUnsignedByte(), r = input.readUnsignedByte();
        return 0xff000000 | (r << 16) | (g << 8) | b;
      }
      case 32:
      {
        int b = input.readUnsignedByte(), g = input.readUnsignedByte(), r = input.readUnsignedByte();
        int a = input.readUnsignedByte();
        // The fourth byte is alpha, kept as stored.
        return (a << 24) | (r << 16) | (g << 8) | b;
      }
      default:
        throw new IOException("Unsupported Targa pixel depth " + depth);
    }
  }
}
