// Stand-in for the spatial library's dBASE reader: reads the attribute table (.dbf) of a shapefile.
package oracle.spatial.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DBFReaderJGeom {
  private RandomAccessFile file;
  private final int numRecords;
  private final int headerLength;
  private final int recordLength;
  private final String[] names;
  private final byte[] types;
  private final int[] lengths;
  private final int[] decimals;
  private final int[] fieldOffsets;
  private final Charset charset;

  /** Opens baseName.dbf (any case of the extension); a .cpg file beside it names the text encoding. */
  public DBFReaderJGeom(String baseName) throws IOException {
    File f = sibling(baseName, "dbf");
    file = new RandomAccessFile(f, "r");
    byte[] h = new byte[32];
    file.readFully(h);
    numRecords = le32(h, 4);
    headerLength = (h[8] & 0xff) | (h[9] & 0xff) << 8;
    recordLength = (h[10] & 0xff) | (h[11] & 0xff) << 8;
    int n = (headerLength - 33) / 32;
    byte[] fd = new byte[Math.max(0, headerLength - 32)];
    file.readFully(fd);
    int count = 0;
    while (count < n && fd[count * 32] != 0x0d)
      count++;
    names = new String[count];
    types = new byte[count];
    lengths = new int[count];
    decimals = new int[count];
    fieldOffsets = new int[count];
    int off = 1; // after the deletion flag
    for (int i = 0; i < count; i++) {
      int b = i * 32;
      int end = 0;
      while (end < 11 && fd[b + end] != 0)
        end++;
      names[i] = new String(fd, b, end, StandardCharsets.ISO_8859_1).trim();
      types[i] = fd[b + 11];
      lengths[i] = fd[b + 16] & 0xff;
      decimals[i] = fd[b + 17] & 0xff;
      if (types[i] == 'C')
        lengths[i] |= decimals[i] << 8; // long character fields keep the high byte there
      fieldOffsets[i] = off;
      off += lengths[i];
    }
    File cpg = sibling(baseName, "cpg");
    Charset cs = StandardCharsets.ISO_8859_1;
    if (cpg.isFile()) {
      try {
        String name = new String(Files.readAllBytes(cpg.toPath()), StandardCharsets.US_ASCII).trim();
        cs = Charset.forName(name.matches("\\d+") ? "windows-" + name : name);
      } catch (RuntimeException e) {
        // unknown encoding name: keep Latin-1
      }
    }
    charset = cs;
  }

  /** The file base.ext, or one whose extension differs only in case. */
  static File sibling(String baseName, String ext) {
    File f = new File(baseName + "." + ext);
    if (f.isFile())
      return f;
    File up = new File(baseName + "." + ext.toUpperCase());
    if (up.isFile())
      return up;
    File dir = f.getAbsoluteFile().getParentFile();
    String want = new File(baseName).getName() + "." + ext;
    String[] list = dir == null ? null : dir.list();
    if (list != null)
      for (String s : list)
        if (s.equalsIgnoreCase(want))
          return new File(dir, s);
    return f;
  }

  private static int le32(byte[] b, int o) {
    return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | (b[o + 3] & 0xff) << 24;
  }

  public int numFields() {
    return names.length;
  }

  public int numRecords() {
    return numRecords;
  }

  public String getFieldName(int field) {
    return names[field];
  }

  public byte getFieldType(int field) {
    return types[field];
  }

  public int getFieldLength(int field) {
    return lengths[field];
  }

  int getFieldDecimals(int field) {
    return decimals[field];
  }

  /** The raw bytes of record i (0-based), starting with its deletion flag. */
  byte[] getRecord(int i) throws IOException {
    byte[] r = new byte[recordLength];
    file.seek(headerLength + (long) i * recordLength);
    file.readFully(r);
    return r;
  }

  /** The text of a field in a record, trimmed; null when blank. */
  String getFieldText(byte[] record, int field) {
    String s = new String(record, fieldOffsets[field], lengths[field], charset).trim();
    return s.isEmpty() ? null : s;
  }

  /** The raw bytes of a field in a record. */
  byte[] getFieldBytes(byte[] record, int field) {
    byte[] b = new byte[lengths[field]];
    System.arraycopy(record, fieldOffsets[field], b, 0, b.length);
    return b;
  }

  public void closeDBF() throws IOException {
    if (file != null) {
      file.close();
      file = null;
    }
  }
}
