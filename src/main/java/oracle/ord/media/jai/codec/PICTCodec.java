package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * PICT Codec
 * 
 */
public final class PICTCodec extends ImageCodec {

  /**
   * Constructor
   */
  public PICTCodec() {}

  /**
   * Return the format name
   */
  public String getFormatName() {
    return "pict";
  }

  /**
   * Return the number of mandatory header bytes
   */
  public int getNumHeaderBytes() {
    return 0;
  }

  /**
   * Return whether the data in the stream has the correct format
   */
  public boolean isFormatRecognized(SeekableStream stream)
    throws IOException {
    try {
      // A fixed 522 bytes are skipped before the first opcode is read.
      stream.skip(522);
      int opCode = 0;
      // Zero words are padding and are skipped; a stream of only zeros ends in EOFException and
      // returns false.
      while (opCode == 0) {
        opCode = stream.readUnsignedShort();
      }
      if (opCode == 0x1101)
        return true;
      else if (opCode == 0x0011) {
        // Opcode 0x0011 is accepted only when the next word is exactly 0x02ff.
        if (stream.readUnsignedShort() == 0x02ff) //version op
          return true;
        else
          return false;
      }
      else
        return false;
    }
    catch (EOFException e) {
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
    return new PICTImageDecoder(stream, param);
  }

  /**
   * Return the encode param class
   */
  public Class getEncodeParamClass() {
    return PICTEncodeParam.class;
  }

  /**
   *  Whether the RenderedImage can be encoded.
   */

  public boolean canEncodeImage(RenderedImage im,
      ImageEncodeParam param) {
    SampleModel sm = im.getSampleModel();
    int transferType = sm.getTransferType();
    // Only byte sample data is encodable; every other transfer type is refused.
    if (transferType != DataBuffer.TYPE_BYTE)
      return false;
    return true;
  }
  /**
   * Create the image encoder
   */
  protected ImageEncoder createImageEncoder(OutputStream dst,
      ImageEncodeParam param) {
    return new PICTImageEncoder(dst, param);
  }

}
