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
import java.io.OutputStream;

/**
 * RAS Codec
 */
public final class RASFCodec extends ImageCodec {

  /** Constructor */
  public RASFCodec() {}

  /** Return the format name */
  public String getFormatName() {
    return "ras";
  }

  /** Return the number of mandatory header bytes */
  public int getNumHeaderBytes() {
    return 4;
  }

  /** Return whether the data in the stream has the correct format */
  public boolean isFormatRecognized(byte[] header) {
    // All four leading bytes must match exactly; each int literal is cast to byte so values above
    // 0x7f compare correctly with the signed header bytes.
    return (header[0] == (byte)0x59 && header[1] == (byte)0xa6 && header[2] == (byte)0x6a && header[3] == (byte)0x95);
  }

  /** Return the decode param class */
  public Class getDecodeParamClass() {
    return Object.class;
  }

  /** Create the image decoder */
  protected ImageDecoder createImageDecoder(SeekableStream stream, ImageDecodeParam param) {
    return new RASFImageDecoder(stream, param);
  }

  /** Return the encode param class */
  public Class getEncodeParamClass() {
    return RASFEncodeParam.class;
  }

  /** Whether the RenderedImage can be encoded. */
  public boolean canEncodeImage(RenderedImage im, ImageEncodeParam param) {
    SampleModel sm = im.getSampleModel();
    int transferType = sm.getTransferType();

    // Only byte sample data is encodable; the encode param plays no part in the decision.
    if (transferType != DataBuffer.TYPE_BYTE)
      return false;
    else
      return true;
  }

  /** Create the image encoder */
  protected ImageEncoder createImageEncoder(OutputStream dst, ImageEncodeParam param) {
    return new RASFImageEncoder(dst, param);
  }

}
