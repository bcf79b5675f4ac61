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
 * TGA Codec
 */
public final class TGAFCodec extends ImageCodec {

  /** Constructor */
  public TGAFCodec() {}

  /** Return the format name */
  public String getFormatName() {
    return "tga";
  }

  /** Return the number of mandatory header bytes */
  public int getNumHeaderBytes() {
    return 0;
  }

  /** Return whether the data in the stream has the correct format */
  public boolean isFormatRecognized(SeekableStream stream) 
      throws IOException {

    byte[] check = new byte[18];

    /* Check the signature first */
    long length = ImgUtils.seekableStreamLength(stream);
    // A stream shorter than 26 bytes cannot hold the trailing signature block, so it is rejected
    // before any seek.
    if (length < 26) {
      return false;
    }
    // The 18 bytes starting 26 bytes from the end are read; for example, a 100-byte stream is read
    // from offset 74 to 91.
    stream.seek(length - 26);
    stream.readFully(check, 0, 18);
    String signature = new String(check, "ISO8859_1");

    // A matching trailer is enough on its own; the header checks below are skipped.
    if (signature.indexOf("TRUEVISION-TARGA.") == 0) {
      return true;
    }


    /* Do some checkings on the header */
    stream.seek(0);
    stream.readFully(check, 0, 18);

    // Bytes are signed, so values 128 to 255 are negative here and pass; only 2 through 127 are
    // rejected.
    if (check[1] > 1 && check[1] < 128) {  //colorMapType reserved
      return false;
    }
    // Check image type
    if (!(check[2] == 0 || check[2] == 1 || check[2] == 2 || 
        check[2] == 3 || check[2] == 9 || check[2] == 10 || check[2] == 11)) {
      return false;
    }

    // Check color map specification 
    if (check[1] == 1) { // color map exists
      // Color map length must be larger than origin
      int colormapOrigin = ((check[3] & 0xff) << 8) | (check[4] & 0xff);
      int colorMapLength = ((check[5] & 0xff) << 8) | (check[6] & 0xff);
      int colorMapEntrySize = check[7] & 0xff;
      if (colorMapLength <= colormapOrigin || colorMapEntrySize > 32)
        return false;
    }
    else { //no color map
      // Without a color map, all five color map bytes must be zero.
      if(!(check[3] == 0 && check[4] == 0 && check[5] == 0 && check[6] == 0 && check[7] == 0))
        return false;
    } 

    // Check pixel depth
    if (!(check[16] == 8 || check[16] == 16 || check[16] == 24 || check[16] == 32)) {
      return false;
    }

    // Check attributes && reserved
    if ((check[17] & 0xc0) != 0) { //reserved bit
      return false;
    }

    return true;
  }

  /** Return the decode param class */
  public Class getDecodeParamClass() {
    return Object.class;
  }

  /** Create the image decoder */
  protected ImageDecoder createImageDecoder(SeekableStream stream, ImageDecodeParam param) {
    return new TGAFImageDecoder(stream, param);
  }

  /** Return the encode param class */
  public Class getEncodeParamClass() {
    return TGAFEncodeParam.class;
  }

  /** Whether the RenderedImage can be encoded. */
  public boolean canEncodeImage(RenderedImage im, ImageEncodeParam param) {
    SampleModel sm = im.getSampleModel();
    int transferType = sm.getTransferType();

    if (transferType != DataBuffer.TYPE_BYTE)
      return false;
    else
      return true;
  }

  /** Create the image encoder */
  protected ImageEncoder createImageEncoder(OutputStream dst, ImageEncodeParam param) {
    return new TGAFImageEncoder(dst, param);
  }
}
