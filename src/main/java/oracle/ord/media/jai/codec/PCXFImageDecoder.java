/*
 * Decodes a run-length encoded PCX stream, starting from its 128-byte header, into a
 * BufferedImage. decodeAsRenderedImage parses the header and checks the bits-and-planes layout. It
 * then builds either a packed RGB image or an indexed one whose color model comes from _palette,
 * and fills it one scan line at a time. _readLine expands runs into a buffer holding every plane
 * of one line, and each pixel is gathered from that buffer. _palette may seek to the end of the
 * stream for the 256-color table and returns to where it was, so it must run, as it does here,
 * before the first _readLine.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;

import java.io.IOException;

import oracle.ord.media.img.ImgUtils;

/**
 * Reads PCX images: 1, 2, 4 or 8 bits a pixel in one plane (the 8-bit palette at the end of the
 * file, the others in the header), 1 bit in up to 4 planes (16 colors), 8 bits in 3 or 4 planes
 * (true color).
 */
public class PCXFImageDecoder extends ImageDecoderImpl
{
  public PCXFImageDecoder(SeekableStream input, ImageDecodeParam param)
  {
    super(input, param);
  }

  public RenderedImage decodeAsRenderedImage(int page) throws IOException
  {
    if (page != 0)
      throw new IOException("PCX images have one page");
    input.seek(0);
    byte[] h = new byte[128];
    input.readFully(h);
    if (h[0] != 0x0A || h[2] != 1)
      throw new IOException("Not a run-length encoded PCX image");
    int bits = h[3] & 0xff;
    // Header coordinates are inclusive little-endian shorts, so xmin 0 and xmax 639 give a width
    // of 640.
    int xmin = _short(h, 4), ymin = _short(h, 6), xmax = _short(h, 8), ymax = _short(h, 10);
    int planes = h[65] & 0xff;
    int bytesPerLine = _short(h, 66);
    int width = xmax - xmin + 1, height = ymax - ymin + 1;
    if (width <= 0 || height <= 0 || bytesPerLine <= 0)
      throw new IOException("Bad PCX size");

    boolean trueColor = bits == 8 && (planes == 3 || planes == 4);
    // Only true color, one plane of 1, 2, 4 or 8 bits, or 1 bit spread over planes is accepted;
    // anything else is refused before a pixel is read.
    if (!trueColor && !(planes == 1 && (bits == 1 || bits == 2 || bits == 4 || bits == 8))
        && !(bits == 1 && planes <= 4))
      throw new IOException("Unsupported PCX layout: " + bits + " bits in " + planes + " planes");

    BufferedImage im;
    if (trueColor)
      im = new BufferedImage(width, height, (planes == 4) ? BufferedImage.TYPE_INT_ARGB
                                                          : BufferedImage.TYPE_INT_RGB);
    else
      im = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED,
                             _palette(h, bits * planes));

    // An encoded line holds its planes one after another, each bytesPerLine long; bytes past the
    // width are padding that is read but never used.
    byte[] line = new byte[bytesPerLine * planes];
    for (int y = 0; y < height; y++)
    {
      _readLine(line);
      for (int x = 0; x < width; x++)
      {
        if (trueColor)
        {
          // Plane 0 is red, 1 green, 2 blue, and plane 3, when present, alpha; three planes give
          // opaque pixels.
          int r = line[x] & 0xff, g = line[bytesPerLine + x] & 0xff;
          int b = line[2 * bytesPerLine + x] & 0xff;
          int a = (planes == 4) ? (line[3 * bytesPerLine + x] & 0xff) : 0xff;
          im.setRGB(x, y, (a << 24) | (r << 16) | (g << 8) | b);
        }
        else
        {
          int index = 0;
          for (int p = 0; p < planes; p++)
          {
            int bit = x * bits;
            // Samples are packed most significant bit first: with bits 2 and x 5, bit is 10, so
            // byte 1 is shifted right by 8-2-2 = 4 and masked with 3. Plane p fills index bits
            // from p*bits up, so with 1 bit in 4 planes plane 3 sets index bit 3.
            int v = ((line[p * bytesPerLine + (bit >> 3)] & 0xff) >> (8 - bits - (bit & 7)))
              & ((1 << bits) - 1);
            index |= v << (p * bits);
          }
          im.getRaster().setSample(x, y, 0, index);
        }
      }
    }
    return im;
  }

  /**
   * Fills line with exactly line.length decoded bytes: a byte with both top bits set holds a count
   * in its low six bits and is followed by the value to repeat, and any other byte stands for
   * itself; a count of zero writes nothing.
   */
  private void _readLine(byte[] line) throws IOException
  {
    int i = 0;
    while (i < line.length)
    {
      int c = input.readUnsignedByte();
      int count = 1;
      if ((c & 0xc0) == 0xc0)
      {
        count = c & 0x3f;
        c = input.readUnsignedByte();
      }
      // a run may go on past the end of the line; the rest is dropped
      for (int k = 0; k < count && i < line.length; k++)
        line[i++] = (byte)c;
    }
  }

  /**
   * The palette of an image with the given bits a pixel: 256 colors after a 12 byte at the end of
   * the file, else the 16 of the header (a gray ramp when neither is there).
   */
  private IndexColorModel _palette(byte[] h, int depth) throws IOException
  {
    // With 1 bit in 4 planes depth is 4, so the model has 16 entries.
    int size = 1 << depth;
    byte[] r = new byte[size], g = new byte[size], b = new byte[size];
    if (depth == 8)
    {
      long length = ImgUtils.seekableStreamLength(input);
      long pos = input.getFilePointer();
      boolean found = false;
      // The table is the last 769 bytes, a marker then 768 RGB bytes; a stream too short to hold
      // both header and table, or without the marker, gets the gray ramp.
      if (length >= 128 + 769)
      {
        input.seek(length - 769);
        if (input.readUnsignedByte() == 12)
        {
          byte[] pal = new byte[768];
          input.readFully(pal);
          for (int i = 0; i < 256; i++)
          {
            r[i] = pal[3 * i];
            g[i] = pal[3 * i + 1];
            b[i] = pal[3 * i + 2];
          }
          found = true;
        }
        // Returns to the first scan line so _readLine starts where the header ended.
        input.seek(pos);
      }
      if (!found)
        for (int i = 0; i < 256; i++)
          r[i] = g[i] = b[i] = (byte)i;
    }
    else if (depth == 1 && _blank(h))
    {
      // A 1-bit image whose first two header colors are all zero gets black for 0 and white for 1.
      r[1] = g[1] = b[1] = (byte)0xff;
    }
    else
    {
      // The header holds 16 RGB triples from offset 16; smaller palettes take only their first
      // size entries.
      for (int i = 0; i < size && i < 16; i++)
      {
        r[i] = h[16 + 3 * i];
        g[i] = h[17 + 3 * i];
        b[i] = h[18 + 3 * i];
      }
    }
    return new IndexColorModel(depth, size, r, g, b);
  }

  /**
   * True when header bytes 16 to 21, the first two palette colors, are all zero.
   */
  private static boolean _blank(byte[] h)
  {
    for (int i = 16; i < 22; i++)
      if (h[i] != 0)
        return false;
    return true;
  }

  private static int _short(byte[] h, int off)
  {
    // Little-endian, low byte first: bytes 0x7F, 0x02 give 0x027F, 639.
    return (h[off] & 0xff) | ((h[off + 1] & 0xff) << 8);
  }
}
