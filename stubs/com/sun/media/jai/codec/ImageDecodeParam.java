// Stand-in for the Java Advanced Imaging codec library: settings handed to an image decoder.
package com.sun.media.jai.codec;

import java.io.Serializable;

public interface ImageDecodeParam extends Cloneable, Serializable
{
}
