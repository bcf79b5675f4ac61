/*
 * Shared helpers of the WBMP decoder and encoder for reading and writing the header's multi-byte
 * integers.
 */
package oracle.ord.media.jai.codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The parts of a WBMP (type 0) image: a type byte, a header byte, the width and height as
 * multi-byte integers (7 bits a byte, high bit set on all but the last), then rows of bits
 * padded to whole bytes, 1 white and 0 black.
 */
final class WBMPImage
{
  private WBMPImage()
  {
  }

  static int readMBInt(InputStream in) throws IOException
  {
    int value = 0;
    int c;
    do
    {
      c = in.read();
      if (c < 0)
        throw new EOFException();
      // Checked before shifting, because a value above Integer.MAX_VALUE >> 7 would overflow once
      // shifted 7 more bits.
      if (value > (Integer.MAX_VALUE >> 7))
        throw new IOException("WBMP integer too large");
      value = (value << 7) | (c & 0x7f);
    }
    while ((c & 0x80) != 0);
    return value;
  }

  static void writeMBInt(OutputStream out, int value) throws IOException
  {
    int shift = 0;
    // Finds the highest nonzero 7-bit group, then writes the groups from the top with the
    // continuation bit set. For example, 300 gives shift 7, then bytes 0x82 and 0x2C (2 * 128 +
    // 44). Zero writes a single 0.
    while ((value >>> (shift + 7)) != 0)
      shift += 7;
    for (; shift > 0; shift -= 7)
      out.write(0x80 | ((value >>> shift) & 0x7f));
    out.write(value & 0x7f);
  }
}
