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
import java.io.IOException;
import java.io.OutputStream;

import oracle.ord.media.img.ImgUtils;

/**
 * WBMP codec; only type 0 streams whose data length matches the declared size are recognized.
 */
public final class WBMPCodec extends ImageCodec {

  /**
   * Constructor
   */
  public WBMPCodec() {}

  /**
   * Return the format name
   */
  public String getFormatName() {
    return "wbmp";
  }

  /**
   * Return the number of mandatory header bytes
   */
  public int getNumHeaderBytes() {
    // Zero header bytes makes JAI call the stream-based isFormatRecognized below.
    return 0;
  }

  /**
   * Return whether the data in the stream has the correct format
   */
  public boolean isFormatRecognized(SeekableStream stream) 
      throws IOException {

    // Every return path below seeks back to this position so the caller's stream position is kept.
    long orgPos = stream.getFilePointer();
    stream.seek(0);

    byte[] header = new byte[2];
    stream.readFully(header);

    // only type 0 is accepted
    if (header[0] != 0 || header[1] != 0)
      { stream.seek(orgPos); return false; }
    
    // get size and check valid
    int width = WBMPImage.readMBInt(stream);
    int height = WBMPImage.readMBInt(stream);
    // A zero width or height is refused, which also stops an empty image from matching an empty
    // data block.
    if (width == 0 || height == 0)
      { stream.seek(orgPos); return false; }
    
    // make sure the size matches
    final long dataStart=stream.getFilePointer();
    final long len=ImgUtils.seekableStreamLength(stream)-dataStart;
    // Each row is padded to whole bytes. For example, width 10 and height 3 give (10+7)/8 = 2
    // bytes per row, so 6 data bytes; any trailing or missing byte fails the match.
    if (len != ( (width+7)/8) * height)
      { stream.seek(orgPos); return false; }

    stream.seek(orgPos);
    return true;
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
    // Create the decoder
    return new WBMPImageDecoder(stream, param);
  }

  /**
   * Return the encode param class
   */
  public Class getEncodeParamClass() {
    return Object.class;
  }

  /**
   *  Whether the RenderedImage can be encoded.
   */
  public boolean canEncodeImage(RenderedImage im, ImageEncodeParam param) {
    SampleModel sm = im.getSampleModel();
    int transferType = sm.getTransferType();
    // Only byte sample data is encodable; every other transfer type is refused.
    if (transferType != DataBuffer.TYPE_BYTE)
      return false;
    else
      return true;
  }

  /**
   * Create the image encoder
   */
  protected ImageEncoder createImageEncoder(OutputStream dst,
                                            ImageEncodeParam param) {

    return new WBMPImageEncoder(dst, param);
  }
}
