// Stand-in for the Java Advanced Imaging codec library: the common part of image decoders (one page unless told otherwise).
package com.sun.media.jai.codec;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

import java.io.IOException;

public abstract class ImageDecoderImpl implements ImageDecoder
{
  public ImageDecoderImpl(SeekableStream input, ImageDecodeParam param)
  {
    this.input = input;
    this.param = param;
  }

  public ImageDecodeParam getParam()
  {
    return param;
  }

  public void setParam(ImageDecodeParam param)
  {
    this.param = param;
  }

  public SeekableStream getInputStream()
  {
    return input;
  }

  public int getNumPages() throws IOException
  {
    return 1;
  }

  public Raster decodeAsRaster() throws IOException
  {
    return decodeAsRaster(0);
  }

  public Raster decodeAsRaster(int page) throws IOException
  {
    RenderedImage im = decodeAsRenderedImage(page);
    return im.getData();
  }

  public RenderedImage decodeAsRenderedImage() throws IOException
  {
    return decodeAsRenderedImage(0);
  }

  public abstract RenderedImage decodeAsRenderedImage(int page) throws IOException;

  protected SeekableStream input;
  protected ImageDecodeParam param;
}
