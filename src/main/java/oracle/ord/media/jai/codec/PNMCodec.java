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
 * PNM Codec
 */
public final class PNMCodec extends ImageCodec {
  /**
   * Constructor
   */
  public PNMCodec() {}

  /**
   * Return the format name
   */
  public String getFormatName() {
    return "pnm";
  }

  /**
   * Return the encode param class
   */
  public Class getEncodeParamClass() {
    return PNMEncodeParam.class;
  }

  /**
   * Return the decode param class
   */
  public Class getDecodeParamClass() {
    // No decode param class, since decoding is not offered.
    return null;
  }

  /**
   *  Whether the RenderedImage can be encoded; floating point data is rejected.
   */
  public boolean canEncodeImage(RenderedImage im, ImageEncodeParam param) {
    SampleModel sm = im.getSampleModel();
    int transferType = sm.getTransferType();
    if (transferType == DataBuffer.TYPE_DOUBLE ||
        transferType == DataBuffer.TYPE_FLOAT)
      return false;
    return true;
  }

  /**
   * Create the image encoder
   */
  protected ImageEncoder createImageEncoder(OutputStream dst,
      ImageEncodeParam param) {
    PNMEncodeParam encodeParam = null;
    if (param != null) {
      // A param that is not a PNMEncodeParam throws ClassCastException. A null param is passed
      // through as null.
      encodeParam = (PNMEncodeParam)param;
    }
    return new PNMImageEncoder(dst, encodeParam);
  }

  /**
   * Decoding is not supported by this codec
   */
  protected ImageDecoder createImageDecoder(SeekableStream stream,
      ImageDecodeParam param) {
    // Returns null, so this codec can encode but never decode.
    return null;
  }

  /**
   * Return the number of mandatory header bytes
   */
  public int getNumHeaderBytes() {
    // isFormatRecognized always returns false, so this codec never claims a stream and this count
    // only sets the header size passed in.
    return 1;
  }

  /**
   * Return whether the data in the stream has the correct format
   */
  public boolean isFormatRecognized(byte[] header) {
    return false;
  }
}
