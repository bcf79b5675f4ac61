package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageDecodeParam;

/**
 * Settings of the raw pixel decoder; it has none to set: the header says all it needs.
 */
public class RPIXDecodeParam implements ImageDecodeParam
{
}
