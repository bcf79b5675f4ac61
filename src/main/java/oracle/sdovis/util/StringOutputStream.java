/*
 * Collects bytes like ByteArrayOutputStream and decodes everything written so far with a fixed
 * charset name, which is UTF-8 when none is given.
 */
package oracle.sdovis.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * An output stream whose bytes are read back as a string.
 */
public class StringOutputStream extends ByteArrayOutputStream {

  private final String encoding;

  /** A stream read back in the encoding; null for UTF-8. */
  public StringOutputStream(String encoding) {
    this.encoding = encoding == null ? "UTF-8" : encoding;
  }

  public String getString() throws UnsupportedEncodingException {
    // An unknown charset name surfaces here as UnsupportedEncodingException, not in the
    // constructor.
    return toString(encoding);
  }
}
