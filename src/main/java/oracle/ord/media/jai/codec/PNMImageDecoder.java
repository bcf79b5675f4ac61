/*
 * Decodes a PNM stream: a 'P' and a variant digit, then width, height and, except for bitmaps,
 * maxval as text numbers, then the pixels. Plain variants read every sample as a text token
 * through _number or _bit, which skip white space and comments through _nonSpace. Raw variants
 * read bytes through _byte, which turns the end of the stream into EOFException. Samples are
 * rescaled to the image's own range as each pixel is stored.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads PBM, PGM and PPM images, plain (P1-P3) or raw (P4-P6).
 */
public class PNMImageDecoder extends ImageDecoderImpl
{
  public PNMImageDecoder(SeekableStream input, ImageDecodeParam param)
  {
    super(input, param);
  }

  public RenderedImage decodeAsRenderedImage(int page) throws IOException
  {
    if (page != 0)
      throw new IOException("PNM images have one page");
    input.seek(0);
    if (input.read() != 'P')
      throw new IOException("Not a PNM image");
    int variant = input.read() - '0';
    if (variant < 1 || variant > 6)
      throw new IOException("Unknown PNM variant P" + (char)(variant + '0'));
    boolean raw = variant > 3;
    // Plain and raw variants share kinds 1 bitmap, 2 graymap, 3 pixmap: P5 gives kind 2.
    int kind = raw ? variant - 3 : variant;
    int width = _number();
    int height = _number();
    int maxval = (kind == 1) ? 1 : _number();
    if (width <= 0 || height <= 0 || maxval <= 0 || maxval > 65535)
      throw new IOException("Bad PNM header");
    // the white space byte that ends the header was read with the last number

    BufferedImage im;
    if (kind == 1)
      im = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
    else if (kind == 2)
      im = new BufferedImage(width, height, (maxval > 255) ? BufferedImage.TYPE_USHORT_GRAY
                                                            : BufferedImage.TYPE_BYTE_GRAY);
    else
      im = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
    WritableRaster raster = im.getRaster();
    int bands = (kind == 3) ? 3 : 1;
    int outMax = (kind == 2 && maxval > 255) ? 65535 : 255;
    int[] pixel = new int[bands];
    for (int y = 0; y < height; y++)
    {
      // Raw bitmap rows start on a byte boundary, so bits left from the previous row are dropped
      // here.
      int bits = 0, nbits = 0;
      for (int x = 0; x < width; x++)
      {
        if (kind == 1)
        {
          int v;
          if (raw)
          {
            if (nbits == 0)
            {
              bits = _byte();
              nbits = 8;
            }
            // Bits come most significant first: a byte 0xA0 gives pixels 1, 0, 1, 0 and so on.
            v = (bits >> --nbits) & 1;
          }
          else
            v = _bit();
          pixel[0] = 1 - v;                    // 1 is black in PBM, 0 black in the image
        }
        else
        {
          for (int b = 0; b < bands; b++)
          {
            int v;
            if (!raw)
              v = _number();
            else if (maxval > 255)
              v = (_byte() << 8) | _byte();
            else
              v = _byte();
            // Samples scale to 0..outMax: with maxval 15, v 15 gives 255 and v 7 gives 119.
            pixel[b] = (maxval == outMax) ? v : (int)Math.round(v * (double)outMax / maxval);
          }
        }
        raster.setPixel(x, y, pixel);
      }
    }
    return im;
  }

  private int _byte() throws IOException
  {
    int c = input.read();
    if (c < 0)
      throw new EOFException();
    return c;
  }

  /**
   * The next character that is not white space, skipping comments.
   */
  private int _nonSpace() throws IOException
  {
    int c;
    while (true)
    {
      c = _byte();
      if (c == '#')
      {
        // A comment runs to the end of its line; the line break then counts as white space on the
        // next pass.
        while (c != '\n' && c != '\r')
          c = _byte();
      }
      else if (!Character.isWhitespace(c))
        return c;
    }
  }

  private int _bit() throws IOException
  {
    int c = _nonSpace();
    if (c != '0' && c != '1')
      throw new IOException("Bad PBM data");
    return c - '0';
  }

  private int _number() throws IOException
  {
    int c = _nonSpace();
    if (c < '0' || c > '9')
      throw new IOException("Bad PNM number");
    int n = 0;
    while (c >= '0' && c <= '9')
    {
      n = n * 10 + (c - '0');
      // Reading stops at the first non-digit, which is consumed with it; that is how the single
      // white-space byte after the header is gone before raw data begins.
      c = input.read();
    }
    return n;
  }
}
