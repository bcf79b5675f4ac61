// Stand-in for the Java Advanced Imaging codec library: settings handed to an image encoder.
package com.sun.media.jai.codec;

public interface ImageEncodeParam extends ImageDecodeParam
{
}
