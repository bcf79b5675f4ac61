// Stand-in for the Java Advanced Imaging codec library: the common part of image encoders.
package com.sun.media.jai.codec;

import java.io.OutputStream;

public abstract class ImageEncoderImpl implements ImageEncoder
{
  public ImageEncoderImpl(OutputStream output, ImageEncodeParam param)
  {
    this.output = output;
    this.param = param;
  }

  protected OutputStream output;
  protected ImageEncodeParam param;
}
