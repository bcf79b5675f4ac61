// Stand-in for the Java Advanced Imaging codec library: writes an image to a stream in one format.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

import java.io.IOException;
import java.io.OutputStream;

public interface ImageEncoder
{
  ImageEncodeParam getParam();

  void setParam(ImageEncodeParam param);

  OutputStream getOutputStream();

  void encode(RenderedImage image) throws IOException;
}
