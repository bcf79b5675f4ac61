package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A subclass of <code>ImageCodec</code> that reads and writes CALS
 * documents.
 */
public final class CALSCodec extends ImageCodec
{
  // Expected prefix of each 128-byte header record, in order.
  static private final String[] cals_ide =
     {"srcdocid: ",
      "dstdocid: ",
      "txtfilid: ",
      "figid: ",
      "srcgph: ",
      "doccls: ",
      "rtype: 1",
      "rorient: ",
      "rpelcnt: ",
      "rdensty: ",
      "notes: "
     };

    /**
     * Returns the name of the format handled by this
     * <code>ImageCodec</code>.
     * For this class, the value is "cals".
     */
    public String getFormatName() {
        return "cals";
    }

    /**
     * Zero header bytes makes recognition use the stream-based isFormatRecognized instead of a
     * byte-array prefix.
     */
    public int getNumHeaderBytes() {
        return 0;
    }

    /**
     * Reads eleven consecutive 128-byte records, 1408 bytes in all, from the current stream
     * position. Each record must start with its matching prefix, and the seventh must declare
     * rtype 1. A shorter stream hits EOFException and is rejected.
     */
    public boolean isFormatRecognized(SeekableStream seekablestream)
	throws IOException {
        int len = 128;
	  byte[] buffer = new byte[len];
        try {
          for (int i = 0; i < cals_ide.length; i++) {
            seekablestream.readFully(buffer, 0, len);
            // ISO8859_1 maps each byte to exactly one char, so the prefix test compares raw bytes.
            final String str = new String(buffer, "ISO8859_1");
            if (!(str.indexOf(cals_ide[i]) == 0)) return false;
	    }
          return true;
        } catch (EOFException eoferror) {
          return false;
        }
    }

    /** Returns Object.class. */
    public Class getDecodeParamClass()
    {
        return Object.class;
    }

    /** Instantiates a <code>CALSImageDecoder</code>. */
    protected ImageDecoder createImageDecoder(SeekableStream seekablestream, ImageDecodeParam parambase)
    {
        return new CALSImageDecoder(seekablestream, parambase);
    }

    /** Returns null. */
    public Class getEncodeParamClass() {
        return null;
    }

    /** Returns true if the image to be encoded has byte data type. */
    public boolean
	canEncodeImage(RenderedImage renderedImage, ImageEncodeParam encodeParam) {
        // Only the transfer type is checked; band count and sizes are not.
        if
	  (renderedImage.getSampleModel().getTransferType() !=
	   DataBuffer.TYPE_BYTE) return false;
	return true;
    }

    /** Instantiates a <code>CALSImageEncoder</code>. */
    protected ImageEncoder createImageEncoder(OutputStream os,
					      ImageEncodeParam param)
    {
        return new CALSImageEncoder(os, param);
    }
}
