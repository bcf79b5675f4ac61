package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageEncodeParam;

/**
 * Settings of the raw pixel encoder; it has none to set: it writes gray images with one band and
 * the others with three.
 */
public class RPIXEncodeParam implements ImageEncodeParam
{
}
