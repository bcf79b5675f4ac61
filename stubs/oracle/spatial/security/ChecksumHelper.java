// Stand-in for the spatial library's password encoder: a reversible text form (an MD5 checksum, then the UTF-8 bytes, in hex) for passwords kept in settings files.
package oracle.spatial.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ChecksumHelper {
  private ChecksumHelper() {
  }

  /** The encoded form of a text: always 32 characters or more. */
  public static String encAsc(String text) {
    if (text == null)
      return null;
    byte[] b = text.getBytes(StandardCharsets.UTF_8);
    return hex(md5(b)) + hex(b);
  }

  /** The text of an encoded form; a value that is not in encoded form is returned as it is. */
  public static String decAsc(String encoded) {
    if (encoded == null || encoded.length() < 32 || encoded.length() % 2 != 0)
      return encoded;
    try {
      byte[] sum = unhex(encoded.substring(0, 32));
      byte[] b = unhex(encoded.substring(32));
      if (!MessageDigest.isEqual(sum, md5(b)))
        return encoded;
      return new String(b, StandardCharsets.UTF_8);
    } catch (NumberFormatException e) {
      return encoded;
    }
  }

  private static byte[] md5(byte[] b) {
    try {
      return MessageDigest.getInstance("MD5").digest(b);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String hex(byte[] b) {
    StringBuilder s = new StringBuilder(b.length * 2);
    for (byte x : b)
      s.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
    return s.toString();
  }

  private static byte[] unhex(String s) {
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }
}
