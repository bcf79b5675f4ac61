/*
 * Decodes a PICT picture by walking its opcode stream from offset 512 up to the first bitmap
 * opcode. decodeAsRenderedImage reads the frame and then loops: each listed opcode's operands are
 * skipped by a fixed or stated length, the version opcode turns on _version2, and a bitmap opcode
 * hands over to _bits. _bits reads the bitmap or pixmap header and optional color table and draws
 * its rows, taken from _raw or, when packed, _unpackRow, onto a frame-sized white image. _version2
 * is shared state: it sets whether opcodes are one or two bytes and whether _even pads lengths,
 * and it is reset at the start of each decode.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import java.io.IOException;

/**
 * Reads the first bitmap of a PICT picture (version 1 or 2): a BitsRect, PackBitsRect (1 to 8
 * bits with a color table, or a 1-bit bitmap) or DirectBitsRect (16 or 32 bits), drawn on a
 * white image of the picture's frame. Drawing opcodes before it are skipped when their length
 * is known; others end the decoding with an error.
 */
public class PICTImageDecoder extends ImageDecoderImpl
{
  public PICTImageDecoder(SeekableStream input, ImageDecodeParam param)
  {
    super(input, param);
  }

  public RenderedImage decodeAsRenderedImage(int page) throws IOException
  {
    if (page != 0)
      throw new IOException("PICT pictures have one page");
    // The first 512 bytes are skipped; after them come a 2-byte size and the frame as top, left,
    // bottom, right.
    input.seek(512);
    input.readUnsignedShort();          // picture size
    int top = input.readShort(), left = input.readShort();
    int bottom = input.readShort(), right = input.readShort();
    // A frame of top 0, left 0, bottom 100, right 200 gives a 200 by 100 image.
    int width = right - left, height = bottom - top;
    if (width <= 0 || height <= 0)
      throw new IOException("Bad PICT frame");
    _version2 = false;
    while (true)
    {
      // Version 1 opcodes are one byte and version 2 opcodes two, so the flag must be set before
      // the next opcode is read.
      int op = _version2 ? input.readUnsignedShort() : input.readUnsignedByte();
      // In version 1, byte 0x11 followed by 0x02 and its 0xff switches to two-byte opcodes; any
      // other value after 0x11 leaves version 1 in force.
      if (!_version2 && op == 0x11)
      {
        int v = input.readUnsignedByte();
        if (v == 0x02)
        {
          input.readUnsignedByte();     // 0xff
          _version2 = true;
        }
        continue;
      }
      // Cases are grouped by how many operand bytes each opcode carries; an opcode not listed has
      // no known length, so decoding cannot go on past it.
      switch (op)
      {
        case 0x0000: case 0x001c: case 0x001e: case 0x0038: case 0x0039: case 0x003a:
        case 0x003b: case 0x003c:
          break;
        case 0x0011:
          input.readUnsignedShort();
          break;
        case 0x0c00:
          input.skip(24);
          break;
        case 0x0003: case 0x0005: case 0x0008: case 0x000d: case 0x0015: case 0x0016:
        case 0x00a0:
          input.skip(2);
          break;
        case 0x0004:
          input.skip(_version2 ? 2 : 1);
          break;
        case 0x0006: case 0x0007: case 0x000b: case 0x000c: case 0x000e: case 0x000f:
        case 0x0021:
          input.skip(4);
          break;
        case 0x001a: case 0x001b: case 0x001d: case 0x001f:
          input.skip(6);
          break;
        case 0x0002: case 0x0009: case 0x000a: case 0x0010: case 0x0020: case 0x002e:
          input.skip(8);
          break;
        case 0x0001:
          // The operand starts with a 2-byte length that counts itself, hence the minus 2.
          input.skip(input.readUnsignedShort() - 2);
          break;
        case 0x00a1:
          // Skips a 2-byte field, then as many data bytes as the next short gives, padded to even
          // in version 2.
          input.readUnsignedShort();
          input.skip(_even(input.readUnsignedShort()));
          break;
        case 0x0090: case 0x0091: case 0x0098: case 0x0099: case 0x009a: case 0x009b:
          return _bits(op, left, top, width, height);
        case 0x00ff:
          throw new IOException("PICT picture holds no bitmap");
        default:
          throw new IOException("Unsupported PICT opcode 0x" + Integer.toHexString(op));
      }
    }
  }

  /**
   * In version 2 data lengths are padded to even, so 5 becomes 6; in version 1 they stay as given.
   */
  private int _even(int n)
  {
    return (_version2 && (n & 1) != 0) ? n + 1 : n;
  }

  /**
   * Reads the operands of a bitmap opcode and draws them. The top bit of rowBytes marks a pixmap,
   * which has an extra header, and the low 14 bits give the stored row length. Without a pixmap
   * the defaults describe a 1-bit bitmap in which 0 is white and 1 black.
   */
  private RenderedImage _bits(int op, int left, int top, int width, int height)
    throws IOException
  {
    boolean direct = op == 0x009a || op == 0x009b;
    // Only the direct opcodes carry a 4-byte base address before the row bytes.
    if (direct)
      input.readInt();                  // base address
    int rowBytes = input.readUnsignedShort();
    boolean pixmap = (rowBytes & 0x8000) != 0;
    rowBytes &= 0x3fff;
    int bTop = input.readShort(), bLeft = input.readShort();
    int bBottom = input.readShort(), bRight = input.readShort();
    int packType = 0, pixelSize = 1, cmpCount = 1;
    int[] colors = { 0xffffffff, 0xff000000 };
    if (pixmap)
    {
      input.readUnsignedShort();        // version
      packType = input.readUnsignedShort();
      input.readInt();                  // pack size
      input.readInt();                  // resolutions
      input.readInt();
      input.readUnsignedShort();        // pixel type
      pixelSize = input.readUnsignedShort();
      cmpCount = input.readUnsignedShort();
      input.readUnsignedShort();        // component size
      input.skip(12);                   // plane bytes, table, reserved
      if (!direct)
      {
        input.readInt();                // seed
        int flags = input.readUnsignedShort();
        int n = input.readUnsignedShort() + 1;
        // The table has room for every index a pixel of up to 8 bits can hold, so indexes past the
        // stored entries read as 0 rather than out of bounds.
        colors = new int[Math.max(n, 1 << Math.min(pixelSize, 8))];
        for (int i = 0; i < n; i++)
        {
          int index = input.readUnsignedShort();
          // Channels are stored as 16 bits and only the top byte is kept, so 0xFFFF becomes 0xFF.
          int r = input.readUnsignedShort() >> 8, g = input.readUnsignedShort() >> 8;
          int b = input.readUnsignedShort() >> 8;
          // With flag bit 0x8000 set, entries go in stored order; otherwise each goes to its own
          // index, and indexes beyond the table are dropped.
          int at = ((flags & 0x8000) != 0) ? i : index;
          if (at < colors.length)
            colors[at] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
      }
    }
    input.skip(16);                     // source and destination rectangles
    input.readUnsignedShort();          // mode
    // These opcodes carry a mask region whose first 2 bytes give its whole length, so it is
    // skipped after subtracting them.
    if (op == 0x0091 || op == 0x0099 || op == 0x009b)
      input.skip(input.readUnsignedShort() - 2);       // mask region

    int bw = bRight - bLeft, bh = bBottom - bTop;
    // The image has the frame's size and starts white, so any part the bitmap does not cover stays
    // white.
    BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
        im.setRGB(x, y, 0xffffffff);
    // Rows under 8 bytes, pack type 1 and the two plain bitmap opcodes are stored unpacked;
    // everything else goes through PackBits.
    boolean packed = rowBytes >= 8 && packType != 1 && op != 0x0090 && op != 0x0091;
    for (int y = 0; y < bh; y++)
    {
      // 16-bit pixels with pack type 3 are packed in 2-byte units.
      byte[] row = packed ? _unpackRow(rowBytes, pixelSize == 16 && packType == 3) : _raw(rowBytes);
      for (int x = 0; x < bw; x++)
      {
        int rgb;
        if (pixelSize == 32)
        {
          if (packType == 4)
          {
            // Pack type 4 stores a row as component planes of bw bytes each; with 4 components the
            // first plane is passed over, so red starts at bw. Other 32-bit rows are 4 bytes a
            // pixel with the first byte passed over.
            int off = (cmpCount == 4) ? bw : 0;
            rgb = ((row[off + x] & 0xff) << 16) | ((row[off + bw + x] & 0xff) << 8)
              | (row[off + 2 * bw + x] & 0xff);
          }
          else
            rgb = ((row[4 * x + 1] & 0xff) << 16) | ((row[4 * x + 2] & 0xff) << 8)
              | (row[4 * x + 3] & 0xff);
        }
        else if (pixelSize == 16)
        {
          int v = ((row[2 * x] & 0xff) << 8) | (row[2 * x + 1] & 0xff);
          // Bits 10 to 14, 5 to 9 and 0 to 4 give red, green and blue, each scaled to 0..255: 31
          // becomes 255 and 16 becomes 131.
          rgb = (((v >> 10) & 0x1f) * 255 / 31 << 16) | (((v >> 5) & 0x1f) * 255 / 31 << 8)
            | ((v & 0x1f) * 255 / 31);
        }
        else
        {
          // Indexed pixels are packed most significant bit first: pixelSize 4 and x 3 give bit 12,
          // byte 1, shift 0.
          int bit = x * pixelSize;
          int index = ((row[bit >> 3] & 0xff) >> (8 - pixelSize - (bit & 7)))
            & ((1 << pixelSize) - 1);
          rgb = (index < colors.length) ? colors[index] : 0;
        }
        // The bitmap bounds are placed relative to the frame origin; pixels that fall outside the
        // frame are dropped.
        int px = bLeft - left + x, py = bTop - top + y;
        if (px >= 0 && py >= 0 && px < width && py < height)
          im.setRGB(px, py, 0xff000000 | rgb);
      }
    }
    return im;
  }

  private byte[] _raw(int rowBytes) throws IOException
  {
    byte[] row = new byte[rowBytes];
    input.readFully(row);
    return row;
  }

  /**
   * One PackBits row, its byte count first (two bytes when rows are longer than 250 bytes);
   * 16-bit pixels are packed by words.
   */
  private byte[] _unpackRow(int rowBytes, boolean words) throws IOException
  {
    // A control byte n of 0 to 127 copies the next n+1 units as they are, -1 to -127 repeats the
    // next unit 1-n times, and -128 is passed over; output is clipped to rowBytes and an unfilled
    // tail stays zero. For example n = -3 with one-byte units writes the next byte 4 times.
    int count = (rowBytes > 250) ? input.readUnsignedShort() : input.readUnsignedByte();
    byte[] packed = new byte[count];
    input.readFully(packed);
    byte[] row = new byte[rowBytes];
    int unit = words ? 2 : 1;
    int i = 0, o = 0;
    while (i < count && o < rowBytes)
    {
      int n = packed[i++];
      if (n >= 0)
      {
        // The copy is also limited by the packed bytes left, so a short literal run cannot read
        // past count; i still moves on by the full run, which ends the loop.
        int len = Math.min((n + 1) * unit, Math.min(count - i, rowBytes - o));
        System.arraycopy(packed, i, row, o, len);
        i += (n + 1) * unit;
        o += len;
      }
      else if (n != -128)
      {
        for (int k = 0; k < 1 - n && o < rowBytes; k++)
          for (int u = 0; u < unit && o < rowBytes; u++)
            row[o++] = packed[i + u];
        i += unit;
      }
    }
    return row;
  }

  /**
   * Whether opcodes are two bytes; set by the version opcode and read by the opcode loop, the
   * 0x0004 case and _even.
   */
  private boolean _version2;
}
