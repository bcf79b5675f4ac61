// Stand-in for the Java Advanced Imaging codec library: the common part of image decoders (one page unless told otherwise).
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

import java.io.IOException;

public abstract class ImageDecoderImpl implements ImageDecoder
{
  public ImageDecoderImpl(SeekableStream input, ImageDecodeParam param)
  {
    this.input = input;
    this.param = param;
  }

  public int getNumPages() throws IOException
  {
    return 1;
  }

  public RenderedImage decodeAsRenderedImage() throws IOException
  {
    return decodeAsRenderedImage(0);
  }

  public abstract RenderedImage decodeAsRenderedImage(int page) throws IOException;

  protected SeekableStream input;
  protected ImageDecodeParam param;
}
