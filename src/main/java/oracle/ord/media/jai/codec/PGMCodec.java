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
 * PGM Codec
 */
public final class PGMCodec extends ImageCodec {
  /**
   * Constructor
   */
  public PGMCodec() {}

  /**
   * Return the format name
   */
  public String getFormatName() {
    return "pgm";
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
    return Object.class;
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
   * Create the image encoder, forcing the PGM variant
   */
  protected ImageEncoder createImageEncoder(OutputStream dst,
      ImageEncodeParam param) {
    PNMEncodeParam pnmEncodeParam = null, defaultEncodeParam = null;

    if(param != null) {
      pnmEncodeParam = (PNMEncodeParam)param;
      // This changes the caller's own param object, so any variant it held is overwritten with 2;
      // a param that is not a PNMEncodeParam throws ClassCastException.
      pnmEncodeParam.setVariant(2);
    } else 
      pnmEncodeParam = new PNMEncodeParam(2);

    return new PNMImageEncoder(dst, (ImageEncodeParam)pnmEncodeParam);
  }

  /**
   * Create the image decoder
   */
  protected ImageDecoder createImageDecoder(SeekableStream in,
      ImageDecodeParam param) {
    // The decode param is ignored; the decoder always gets null.
    return new PNMImageDecoder(in, null);
  }

  /**
   * Return the number of mandatory header bytes
   */
  public int getNumHeaderBytes() {
    // Two bytes are needed, so header always has at least indexes 0 and 1 here.
    return 2;
  }

  /**
   * Return whether the data in the stream has the correct format
   */
  public boolean isFormatRecognized(byte[] header) {
    // Only "P2" and "P5" are claimed; the other P-variants are left to other codecs.
    if (header[0] == (byte)'P' && (header[1] == (byte)'2' || header[1] == (byte)'5'))
      return true;
    return false;
  }
}
