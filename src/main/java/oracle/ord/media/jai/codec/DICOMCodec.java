package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.RenderedImage;
import java.io.OutputStream;

import oracle.ord.media.dicom.engine.DicomEngine;

/**
 * A subclass of <code>ImageCodec</code> that reads DICOM documents.
 */
public final class DICOMCodec extends ImageCodec
{

    /**
     * Returns the name of the format handled by this
     * <code>ImageCodec</code>.
     * For this class, the value is "dicm".
     */
    public String getFormatName() {
        return "dicm";
    }

    public int getNumHeaderBytes() {
        // 128-byte preamble plus the 4-byte "DICM" prefix.
	    return 132;
    }

    /**
     * Fewer than 132 bytes throws instead of returning false.
     */
    public boolean isFormatRecognized(byte[] ah) {
	    // Verify that 132 bytes was passed.
	    if (ah.length < getNumHeaderBytes())
	        throw new RuntimeException("< 132 bytes passed to DICOM decoder");

	    // Bytes 128-131 hold the "DICM" prefix.
	    boolean retval1 = false;
	    if ((ah[128] == (byte) 0x44) &&
	        (ah[129] == (byte) 0x49) &&
	        (ah[130] == (byte) 0x43) &&
	        (ah[131] == (byte) 0x4D))
	           retval1 = true;

		// While conformance checking is on, the DICM prefix is the only accepted signature.
		if (DicomEngine.isConformanceCheckingEnabled()) return retval1;

		if (retval1) 
			return true;

		// Without the prefix, accept data starting with a group
		// 0x0002, 0x0004, 0x0008 or 0x0028 tag.
		retval1 = false;
		// Tags are stored little-endian, so byte 0 is the low byte of the group number: 0x02 then
		// 0x00 is group 0x0002. For that group, byte 3, the high byte of the element number, must
		// also be zero.
		if (((ah[0] == (byte) 0x02) && (ah[1] == (byte) 0x00) && (ah[3] == (byte) 0x00)) ||
		((ah[0] == (byte) 0x04) && (ah[1] == (byte) 0x00)) ||
		((ah[0] == (byte) 0x08) && (ah[1] == (byte) 0x00)) ||
		((ah[0] == (byte) 0x28) && (ah[1] == (byte) 0x00))) 
			retval1 = true;
		
		if (retval1)
			return true;

		return false;
	}

    /** Returns Object.class. */
    public Class getDecodeParamClass()
    {
        return Object.class;
    }

    /** Instantiates a DICOMImageDecoder. */
    protected ImageDecoder createImageDecoder(SeekableStream seekablestream,
					      ImageDecodeParam parambase)
    {
        return new DICOMImageDecoder(seekablestream, parambase);
    }

    /**
     * Returns Object.class.
     */
    public Class getEncodeParamClass() {
        return Object.class;
    }

    /**
     * Returns false. Encoding is not supported.
     */
    public boolean
	canEncodeImage(RenderedImage ri, ImageEncodeParam param) {
        return false;
    }

    /** Encoding is not supported; always throws. */
    protected ImageEncoder createImageEncoder(OutputStream os,
					      ImageEncodeParam param)
    {
        // canEncodeImage always returns false, so callers that check it first never reach this
        // throw.
        throw new RuntimeException ("DCM codec does not support encoding");
    }
}
