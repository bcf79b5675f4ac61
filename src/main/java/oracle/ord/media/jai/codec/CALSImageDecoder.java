/*
 * Decodes a single-page CALS raster: it scans the sixteen 128-byte header records for the raster
 * type and size, then hands the rest of the stream to CCITTG4 and maps the black and white rows it
 * returns into a one-bit image.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a CALS type 1 raster: the size from the rpelcnt header record, then the Group 4 coded
 * image after the 2048-byte header, into a black and white image drawn as stored.
 */
public class CALSImageDecoder extends ImageDecoderImpl
{
  public CALSImageDecoder(SeekableStream input, ImageDecodeParam param)
  {
    super(input, param);
  }

  public RenderedImage decodeAsRenderedImage(int page) throws IOException
  {
    if (page != 0)
      throw new IOException("CALS rasters have one page");
    input.seek(0);
    byte[] header = new byte[16 * 128];
    // readFully leaves the stream at byte 2048, where the Group 4 data begins, so CCITTG4.decode
    // reads from the right place.
    input.readFully(header);
    int width = -1, height = -1;
    for (int i = 0; i < 16; i++)
    {
      String record = new String(header, i * 128, 128, StandardCharsets.ISO_8859_1).trim();
      if (record.startsWith("rtype:") && !record.substring(6).trim().equals("1"))
        throw new IOException("Only CALS type 1 rasters are supported");
      if (record.startsWith("rpelcnt:"))
      {
        // Splits width and height at a comma with optional spaces; for example, "rpelcnt:
        // 001728,002200" gives 1728 and 2200, while a missing second value or a non-number fails
        // below.
        String[] size = record.substring(8).trim().split("\\s*,\\s*");
        try
        {
          width = Integer.parseInt(size[0]);
          height = Integer.parseInt(size[1]);
        }
        catch (RuntimeException e)
        {
          throw new IOException("Bad CALS rpelcnt record: " + record);
        }
      }
    }
    // Without an rpelcnt record the size stays -1 and decoding stops here.
    if (width <= 0 || height <= 0)
      throw new IOException("CALS raster without a size");
    boolean[][] rows = CCITTG4.decode(input, width, height);
    BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
    WritableRaster raster = im.getRaster();
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
        raster.setSample(x, y, 0, rows[y][x] ? 0 : 1);
    return im;
  }
}
