/*
 * Codes and decodes bilevel rows with CCITT Group 4, describing each row against the row above it
 * (the reference) by pass, vertical and horizontal modes, with run lengths in modified Huffman
 * codes. Both directions turn rows into color-change positions with _changes, walk a0 along the
 * row, and find b1 and b2 on the reference with _b1 and _next. Bits pass through BitWriter and
 * BitReader most significant bit first, and the code tables are parsed from binary strings when
 * the class loads.
 */
package oracle.ord.media.jai.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.HashMap;
import java.util.Map;

/**
 * CCITT Group 4 (T.6) two-dimensional coding of bilevel rows, as CALS raster images hold them.
 * Rows are arrays of booleans, true for black; the first reference row is all white.
 */
final class CCITTG4
{
  private CCITTG4()
  {
  }

  /**
   * Codes the rows, ending with the end-of-facsimile-block code and padding to a whole byte.
   */
  static byte[] encode(boolean[][] rows, int width)
  {
    BitWriter out = new BitWriter();
    int[] ref = _changes(new boolean[width], width);
    for (boolean[] row : rows)
    {
      int[] cur = _changes(row, width);
      // a0 starts at -1, an imaginary position before the row, with the color white.
      int a0 = -1;
      boolean black = false;
      while (a0 < width)
      {
        // a1 is the next change in the current row after a0 and a2 is the one after it; once the
        // row has no more changes, the width sentinels make both equal to width.
        int a1 = _next(cur, a0, width);
        int a2 = _next(cur, a1, width);
        int b1 = _b1(ref, a0, black, width);
        int b2 = _next(ref, b1, width);
        // Pass mode applies when the reference's b2 lies left of a1: a0 jumps to b2 and the color
        // stays the same.
        if (b2 < a1)
        {
          out.write(0x1, 4);                            // pass
          a0 = b2;
        }
        else if (Math.abs(a1 - b1) <= 3)
        {
          // Index a1 - b1 + 3 picks the code for offsets -3 to 3; for example, a1 equal to b1 uses
          // index 3.
          int[] v = _VERTICAL[a1 - b1 + 3];
          out.write(v[0], v[1]);
          a0 = a1;
          black = !black;
        }
        else
        {
          out.write(0x1, 3);                            // horizontal
          // From a0 = -1 the first run starts at 0; the two runs cover one color each, so the
          // color is unchanged after them.
          _run(out, a1 - Math.max(a0, 0), black);
          _run(out, a2 - a1, !black);
          a0 = a2;
        }
      }
      ref = cur;
    }
    // The end mark is written once, after all rows; decode stops after height rows and never reads
    // it.
    out.write(0x1, 12);
    out.write(0x1, 12);
    return out.toByteArray();
  }

  /**
   * Decodes height rows of the given width.
   */
  static boolean[][] decode(InputStream in, int width, int height) throws IOException
  {
    BitReader bits = new BitReader(in);
    boolean[][] rows = new boolean[height][width];
    int[] ref = _changes(new boolean[width], width);
    for (int y = 0; y < height; y++)
    {
      boolean[] row = rows[y];
      int a0 = -1;
      boolean black = false;
      while (a0 < width)
      {
        int b1 = _b1(ref, a0, black, width);
        int b2 = _next(ref, b1, width);
        // The mode is read before anything else is decided, and vertical modes come back as
        // offsets -3 to 3 from b1.
        int mode = _mode(bits);
        int start = Math.max(a0, 0);
        if (mode == _PASS)
        {
          _fill(row, start, b2, black);
          a0 = b2;
        }
        else if (mode == _HORIZONTAL)
        {
          int r1 = _readRun(bits, black);
          int r2 = _readRun(bits, !black);
          // Run ends are clipped at the width; for example, start 1700 plus a run of 40 in a
          // 1728-wide row ends at 1728.
          int a1 = Math.min(start + r1, width);
          int a2 = Math.min(a1 + r2, width);
          _fill(row, start, a1, black);
          _fill(row, a1, a2, !black);
          a0 = a2;
        }
        else
        {
          int a1 = b1 + mode;
          // A vertical offset that moves left of a0 or past the row end is rejected; for example,
          // b1 at 0 with offset -2 gives -2.
          if (a1 < start || a1 > width)
            throw new IOException("Bad Group 4 data in row " + y);
          _fill(row, start, a1, black);
          a0 = a1;
          black = !black;
        }
      }
      ref = _changes(row, width);
    }
    return rows;
  }

  /**
   * The positions where the color changes from the one before (white before the row), then
   * width twice.
   */
  private static int[] _changes(boolean[] row, int width)
  {
    // The array has room for a change at every pixel plus two sentinels and is trimmed to n + 1
    // entries; for example, a width-8 row that is black from 2 to 4 gives {2, 5, 8, 8}.
    int[] c = new int[width + 2];
    int n = 0;
    boolean color = false;
    for (int x = 0; x < width; x++)
      if (row[x] != color)
      {
        c[n++] = x;
        color = row[x];
      }
    c[n++] = width;
    c[n] = width;
    return java.util.Arrays.copyOf(c, n + 1);
  }

  /**
   * The first change after the position.
   */
  private static int _next(int[] changes, int pos, int width)
  {
    // Changes are in ascending order, so the first larger one is the next change; a pos at or past
    // width falls through to width.
    for (int c : changes)
      if (c > pos)
        return c;
    return width;
  }

  /**
   * The first change of the reference row after a0 to the color opposite a0's: changes at even
   * indexes turn black, at odd ones white.
   */
  private static int _b1(int[] ref, int a0, boolean black, int width)
  {
    for (int i = 0; i < ref.length; i++)
    {
      // A sentinel ends the search, so b1 is width when the reference has no fitting change.
      if (ref[i] >= width)
        return width;
      // With black false, an even index (a change to black) is taken; for example, ref {2, 5, 8,
      // 8} and a0 -1 give b1 = 2, and with black true they give 5.
      if (ref[i] > a0 && ((i & 1) == 0) != black)
        return ref[i];
    }
    return width;
  }

  private static void _fill(boolean[] row, int from, int to, boolean black)
  {
    // A from at or past to fills nothing, and positions past the row end are skipped.
    for (int x = from; x < to && x < row.length; x++)
      row[x] = black;
  }

  private static void _run(BitWriter out, int run, boolean black)
  {
    int[][] term = black ? _BLACK_TERM : _WHITE_TERM;
    // Runs of 2560 or more are reduced by the last extended make-up code, which _codes maps to
    // 1792 + 12 * 64 = 2560.
    while (run >= 2560)
    {
      out.write(_EXT_MAKEUP[_EXT_MAKEUP.length - 1][0], _EXT_MAKEUP[_EXT_MAKEUP.length - 1][1]);
      run -= 2560;
    }
    if (run >= 1792)
    {
      int[] c = _EXT_MAKEUP[(run - 1792) / 64];
      out.write(c[0], c[1]);
      run %= 64;
    }
    else if (run >= 64)
    {
      // Make-up index i stands for (i + 1) * 64; for example, a run of 200 writes index 2 (192),
      // then terminating code 8.
      int[] c = (black ? _BLACK_MAKEUP : _WHITE_MAKEUP)[run / 64 - 1];
      out.write(c[0], c[1]);
      run %= 64;
    }
    // Every run ends with a terminating code for 0 to 63, even when the remainder is 0.
    out.write(term[run][0], term[run][1]);
  }

  private static int _readRun(BitReader bits, boolean black) throws IOException
  {
    Map<Integer, Integer> codes = black ? _BLACK_CODES : _WHITE_CODES;
    int total = 0;
    while (true)
    {
      int code = 0;
      Integer run = null;
      // Adds one bit at a time until the length and the value match a code, giving up after 13
      // bits; the length is part of the key because codes with leading zeros share their values
      // with shorter codes.
      for (int len = 1; len <= 13 && run == null; len++)
      {
        code = (code << 1) | bits.bit();
        run = codes.get((len << 16) | code);
      }
      if (run == null)
        throw new IOException("Bad Group 4 run code");
      total += run;
      // Make-up codes give 64 or more and are followed by more codes, while a terminating code
      // (under 64) ends the run; for example, 192 then 8 gives 200.
      if (run < 64)
        return total;
    }
  }

  private static int _mode(BitReader bits) throws IOException
  {
    int code = 0;
    // Checks for a match after each bit, reading at most 7 bits, the length of the longest
    // vertical code string.
    for (int len = 1; len <= 7; len++)
    {
      code = (code << 1) | bits.bit();
      for (int i = 0; i < _VERTICAL.length; i++)
        if (_VERTICAL[i][1] == len && _VERTICAL[i][0] == code)
          return i - 3;
      if (len == 3 && code == 1)
        return _HORIZONTAL;
      if (len == 4 && code == 1)
        return _PASS;
    }
    throw new IOException("Bad Group 4 mode code (or an extension, not supported)");
  }

  private static Map<Integer, Integer> _codes(int[][] term, int[][] makeup)
  {
    Map<Integer, Integer> m = new HashMap<>();
    for (int i = 0; i < term.length; i++)
      m.put((term[i][1] << 16) | term[i][0], i);
    for (int i = 0; i < makeup.length; i++)
      m.put((makeup[i][1] << 16) | makeup[i][0], (i + 1) * 64);
    for (int i = 0; i < _EXT_MAKEUP.length; i++)
      m.put((_EXT_MAKEUP[i][1] << 16) | _EXT_MAKEUP[i][0], 1792 + i * 64);
    return m;
  }

  /** Codes as {bits, length}. */
  private static int[][] _parse(String codes)
  {
    String[] s = codes.trim().split("\\s+");
    int[][] r = new int[s.length][];
    for (int i = 0; i < s.length; i++)
      r[i] = new int[] { Integer.parseInt(s[i], 2), s[i].length() };
    return r;
  }

  /**
   * These mode results lie outside -3 to 3 so they cannot clash with vertical offsets.
   */
  private static final int _PASS = 100;
  private static final int _HORIZONTAL = 101;

  /** Vertical modes VL3 to VR3. */
  private static final int[][] _VERTICAL =
    _parse("0000010 000010 010 1 011 000011 0000011");

  private static final int[][] _WHITE_TERM = _parse(
    "00110101 000111 0111 1000 1011 1100 1110 1111 10011 10100 00111 01000 001000 000011 "
    + "110100 110101 101010 101011 0100111 0001100 0001000 0010111 0000011 0000100 0101000 "
    + "0101011 0010011 0100100 0011000 00000010 00000011 00011010 00011011 00010010 00010011 "
    + "00010100 00010101 00010110 00010111 00101000 00101001 00101010 00101011 00101100 "
    + "00101101 00000100 00000101 00001010 00001011 01010010 01010011 01010100 01010101 "
    + "00100100 00100101 01011000 01011001 01011010 01011011 01001010 01001011 00110010 "
    + "00110011 00110100");

  private static final int[][] _WHITE_MAKEUP = _parse(
    "11011 10010 010111 0110111 00110110 00110111 01100100 01100101 01101000 01100111 "
    + "011001100 011001101 011010010 011010011 011010100 011010101 011010110 011010111 "
    + "011011000 011011001 011011010 011011011 010011000 010011001 010011010 011000 "
    + "010011011");

  private static final int[][] _BLACK_TERM = _parse(
    "0000110111 010 11 10 011 0011 0010 00011 000101 000100 0000100 0000101 0000111 "
    + "00000100 00000111 000011000 0000010111 0000011000 0000001000 00001100111 00001101000 "
    + "00001101100 00000110111 00000101000 00000010111 00000011000 000011001010 000011001011 "
    + "000011001100 000011001101 000001101000 000001101001 000001101010 000001101011 "
    + "000011010010 000011010011 000011010100 000011010101 000011010110 000011010111 "
    + "000001101100 000001101101 000011011010 000011011011 000001010100 000001010101 "
    + "000001010110 000001010111 000001100100 000001100101 000001010010 000001010011 "
    + "000000100100 000000110111 000000111000 000000100111 000000101000 000001011000 "
    + "000001011001 000000101011 000000101100 000001011010 000001100110 000001100111");

  private static final int[][] _BLACK_MAKEUP = _parse(
    "0000001111 000011001000 000011001001 000001011011 000000110011 000000110100 "
    + "000000110101 0000001101100 0000001101101 0000001001010 0000001001011 0000001001100 "
    + "0000001001101 0000001110010 0000001110011 0000001110100 0000001110101 0000001110110 "
    + "0000001110111 0000001010010 0000001010011 0000001010100 0000001010101 0000001011010 "
    + "0000001011011 0000001100100 0000001100101");

  private static final int[][] _EXT_MAKEUP = _parse(
    "00000001000 00000001100 00000001101 000000010010 000000010011 000000010100 "
    + "000000010101 000000010110 000000010111 000000011100 000000011101 000000011110 "
    + "000000011111");

  private static final Map<Integer, Integer> _WHITE_CODES = _codes(_WHITE_TERM, _WHITE_MAKEUP);
  private static final Map<Integer, Integer> _BLACK_CODES = _codes(_BLACK_TERM, _BLACK_MAKEUP);

  /**
   * Packs bits most significant first and writes each byte once eight bits have been added.
   */
  private static class BitWriter
  {
    void write(int code, int length)
    {
      for (int i = length - 1; i >= 0; i--)
      {
        _byte = (_byte << 1) | ((code >> i) & 1);
        if (++_count == 8)
        {
          _out.write(_byte);
          _byte = 0;
          _count = 0;
        }
      }
    }

    byte[] toByteArray()
    {
      // Pads the last partial byte with zero bits.
      if (_count > 0)
        write(0, 8 - _count);
      return _out.toByteArray();
    }

    private final ByteArrayOutputStream _out = new ByteArrayOutputStream();
    private int _byte;
    private int _count;
  }

  private static class BitReader
  {
    BitReader(InputStream in)
    {
      _in = in;
    }

    int bit() throws IOException
    {
      // Reads a new byte only when all 8 bits of the last one are used; bits come out most
      // significant first, and the end of the stream throws EOFException.
      if (_count == 0)
      {
        _byte = _in.read();
        if (_byte < 0)
          throw new java.io.EOFException();
        _count = 8;
      }
      return (_byte >> --_count) & 1;
    }

    private final InputStream _in;
    private int _byte;
    private int _count;
  }
}
