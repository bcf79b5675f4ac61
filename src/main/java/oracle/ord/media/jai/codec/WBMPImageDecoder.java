/*
 * Parses the WBMP header, using WBMPImage.readMBInt for the sizes, then reads each padded row of
 * packed bits into a TYPE_BYTE_BINARY image, whose sample 1 is white and 0 black. readFully makes
 * a truncated file fail instead of leaving rows blank.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import java.io.IOException;

/**
 * Reads a WBMP (type 0) image into a black and white image.
 */
public class WBMPImageDecoder extends ImageDecoderImpl
{
  public WBMPImageDecoder(SeekableStream input, ImageDecodeParam param)
  {
    super(input, param);
  }

  public RenderedImage decodeAsRenderedImage(int page) throws IOException
  {
    if (page != 0)
      throw new IOException("WBMP images have one page");
    input.seek(0);
    // Only type 0 is supported; any other type byte is rejected.
    if (input.readUnsignedByte() != 0)
      throw new IOException("Only WBMP type 0 is supported");
    // the fixed header byte; extension headers follow while its high bit is set
    int fix = input.readUnsignedByte();
    // Each extension header byte is read and discarded; none of its content is used.
    while ((fix & 0x80) != 0)
      fix = input.readUnsignedByte();
    int width = WBMPImage.readMBInt(input);
    int height = WBMPImage.readMBInt(input);
    if (width <= 0 || height <= 0)
      throw new IOException("Bad WBMP size");
    BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
    WritableRaster raster = im.getRaster();
    // Rows are padded to whole bytes: width 10 needs 2 bytes per row, with the last 6 bits unused.
    byte[] row = new byte[(width + 7) / 8];
    for (int y = 0; y < height; y++)
    {
      input.readFully(row);
      for (int x = 0; x < width; x++)
        raster.setSample(x, y, 0, (row[x >> 3] >> (7 - (x & 7))) & 1);
    }
    return im;
  }
}
