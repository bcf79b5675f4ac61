// Stand-in for the Java Advanced Imaging codec library: writes an image to a stream in one format.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

import java.io.IOException;

public interface ImageEncoder
{
  void encode(RenderedImage image) throws IOException;
}
