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
 * RPIX Codec
 */
public final class RPIXCodec extends ImageCodec {

  /** Constructor */
  public RPIXCodec() {}

  /** Return the format name */
  public String getFormatName() {
    return "rpix";
  }

  /** Return the number of mandatory header bytes */
  public int getNumHeaderBytes() {
    return 4;
  }

  /** Return whether the data in the stream has the correct format */
  public boolean isFormatRecognized(byte[] header) {
    // All four leading bytes must match exactly, in this order.
    return (header[0] == (byte)0x52 && header[1] == (byte)0x50 && header[2] == (byte)0x49 && header[3] == (byte)0x58);
  }

  /** Return the decode param class */
  public Class getDecodeParamClass() {
    return RPIXDecodeParam.class;
  }

  /** Create the image decoder */
  protected ImageDecoder createImageDecoder(SeekableStream stream, ImageDecodeParam param) {
    return new RPIXImageDecoder(stream, param);
  }

  /** Return the encode param class */
  public Class getEncodeParamClass() {
    return RPIXEncodeParam.class;
  }

  /** Whether the RenderedImage can be encoded. */
  public boolean canEncodeImage(RenderedImage im, ImageEncodeParam param) {
    SampleModel sm = im.getSampleModel();
    int transferType = sm.getTransferType();

    // Any transfer type not listed, such as TYPE_BYTE, falls through to the param check.
    if (transferType == DataBuffer.TYPE_SHORT  ||
        transferType == DataBuffer.TYPE_INT    ||
        transferType == DataBuffer.TYPE_FLOAT  ||
        transferType == DataBuffer.TYPE_DOUBLE ||
        transferType == DataBuffer.TYPE_USHORT)
      return false; //unsupported transferType
    else if(param == null || param instanceof RPIXEncodeParam)
      return true;
    else
      return false;
  }

  /** Create the image encoder */
  protected ImageEncoder createImageEncoder(OutputStream dst, ImageEncodeParam param) {
    return new RPIXImageEncoder(dst, param);
  }

}
