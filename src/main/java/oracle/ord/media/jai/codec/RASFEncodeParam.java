package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageEncodeParam;

/**
 * Settings of the RAS encoder; it has none to set, and writes every image the one way its
 * encoder describes.
 */
public class RASFEncodeParam implements ImageEncodeParam
{
}
