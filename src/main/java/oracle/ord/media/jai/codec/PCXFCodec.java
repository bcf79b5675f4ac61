package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.RenderedImage;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * PCX Codec
 * 
 */
public final class PCXFCodec extends ImageCodec {

  /**
   * Constructor
   */
  public PCXFCodec() {}

  /**
   * Return the format name
   */
  public String getFormatName() {
    return "pcx";
  }

  /**
   * Return the number of mandatory header bytes
   */
  public int getNumHeaderBytes() {
    // Zero header bytes makes JAI call the stream-based isFormatRecognized below rather than a
    // byte-array check.
    return 0;
  }

  /**
   * Return whether the data in the stream has the correct format
   */
  public boolean isFormatRecognized(SeekableStream stream)
    throws IOException {
    try {
      if (stream.read() != 0x0A)
        return false;

      int flag = stream.read();
      // Offset 1 must be 0, 2, 3, 4 or 5.
      if (flag != 0 && flag != 2 && flag != 3 && flag != 4 && flag != 5)
        return false;

      flag = stream.read();
      if (flag != 1)
        return false;

      // Offsets 3 through 63 are not checked; only the byte at offset 64 must be zero. A stream
      // shorter than 65 bytes reads -1 here and fails.
      stream.seek(64);
      flag = stream.read();
      if (flag == 0)
        return true;
      else
        return false;
    }
    catch (EOFException e) {
      // A stream that ends early counts as not recognized rather than as an error.
      return false;
    }
  }

  /**
   * Return the decode param class
   */
  public Class getDecodeParamClass() {
    return Object.class;
  }

  /**
   * Create the image decoder
   */
  protected ImageDecoder createImageDecoder(SeekableStream stream,
      ImageDecodeParam param) {
    return new PCXFImageDecoder(stream, param);
  }

  /**
   * Return the encode param class
   */
  public Class getEncodeParamClass() {
    return null;
  }

  /**
   *  Whether the RenderedImage can be encoded.
   */
  public boolean canEncodeImage(RenderedImage ri, ImageEncodeParam p) {
    return false;
  }

  /**
   * Create the image encoder
   */
  protected ImageEncoder createImageEncoder(OutputStream dst,
    ImageEncodeParam param) {
    return null;
  }

}
