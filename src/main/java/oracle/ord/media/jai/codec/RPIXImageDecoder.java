/*
 * Decodes a raw pixel stream whose fixed header gives the size, the pixel and line order, the
 * interleave and which 1-based band holds red, green, blue or gray. The whole pixel block is read
 * into memory from headerLength on. Each output pixel maps to a stored position, reversed when its
 * order is 2, and _sample finds its byte for the interleave in use.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import java.io.IOException;

/**
 * Reads a raw pixel image (see RPIXImageEncoder) in any pixel, scanline and interleave order.
 */
public class RPIXImageDecoder extends ImageDecoderImpl
{
  public RPIXImageDecoder(SeekableStream input, ImageDecodeParam param)
  {
    super(input, param);
  }

  public RenderedImage decodeAsRenderedImage(int page) throws IOException
  {
    if (page != 0)
      throw new IOException("Raw pixel images have one page");
    input.seek(0);
    if (input.readInt() != 0x52504958)
      throw new IOException("Not a raw pixel image");
    input.readInt();                    // version
    int headerLength = input.readInt();
    int width = input.readInt();
    int height = input.readInt();
    int compression = input.readUnsignedByte();
    int pixelOrder = input.readUnsignedByte();
    int lineOrder = input.readUnsignedByte();
    int interleave = input.readUnsignedByte();
    int bands = input.readUnsignedByte();
    int red = input.readUnsignedByte(), green = input.readUnsignedByte();
    int blue = input.readUnsignedByte(), gray = input.readUnsignedByte();
    if (compression != 0)
      throw new IOException("Unsupported raw pixel compression " + compression);
    if (width <= 0 || height <= 0 || bands == 0 || interleave < 1 || interleave > 3)
      throw new IOException("Bad raw pixel header");
    // Color needs all three bands named; without it gray must name a band, and any named band
    // beyond bands is refused.
    boolean color = red > 0 && green > 0 && blue > 0;
    if (!color && (gray == 0 || gray > bands) || red > bands || green > bands || blue > bands)
      throw new IOException("Bad raw pixel band mapping");

    // One byte a sample a band: 4 by 2 pixels with 3 bands take 24 bytes.
    byte[] data = new byte[width * height * bands];
    // Data starts at headerLength, so header bytes past the fields read are skipped.
    input.seek(headerLength);
    input.readFully(data);
    BufferedImage im = new BufferedImage(width, height,
      color ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_BYTE_GRAY);
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
      {
        // Order 2 mirrors: with width 4, x 0 reads stored column 3.
        int sx = (pixelOrder == 2) ? width - 1 - x : x;
        int sy = (lineOrder == 2) ? height - 1 - y : y;
        if (color)
          im.setRGB(x, y, 0xff000000 | (_sample(data, interleave, width, height, bands, sx, sy, red) << 16)
                    | (_sample(data, interleave, width, height, bands, sx, sy, green) << 8)
                    | _sample(data, interleave, width, height, bands, sx, sy, blue));
        else
          im.getRaster().setSample(x, y, 0, _sample(data, interleave, width, height, bands, sx, sy, gray));
      }
    return im;
  }

  /**
   * The sample of a 1-based band at a stored position.
   */
  private static int _sample(byte[] data, int interleave, int width, int height, int bands,
                             int x, int y, int band)
  {
    // Interleave 1 stores by pixel, 2 by line, 3 by band. With width 4, height 2, bands 3, x 1, y
    // 1 and band 2 the index is (1*4+1)*3+1 = 16, (1*3+1)*4+1 = 17 or (1*2+1)*4+1 = 13.
    int b = band - 1;
    int i;
    if (interleave == 1)
      i = (y * width + x) * bands + b;
    else if (interleave == 2)
      i = (y * bands + b) * width + x;
    else
      i = (b * height + y) * width + x;
    return data[i] & 0xff;
  }
}
