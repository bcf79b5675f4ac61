/*
 * Converts the image to a BufferedImage, then writes a WBMP header and one bit per pixel, packed
 * eight to a byte, high bit first, with each row starting on a fresh byte.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoderImpl;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import oracle.ord.media.img.ImgUtils;

/**
 * Writes a WBMP (type 0) image: pixels darker than mid gray are black.
 */
public class WBMPImageEncoder extends ImageEncoderImpl
{
  public WBMPImageEncoder(OutputStream output, ImageEncodeParam param)
  {
    super(output, param);
  }

  public void encode(RenderedImage image) throws IOException
  {
    BufferedImage im = ImgUtils.toBufferedImage(image);
    int width = im.getWidth(), height = im.getHeight();
    OutputStream out = new BufferedOutputStream(output);
    // Type 0, then a fixed header byte with no extension headers.
    out.write(0);
    out.write(0);
    WBMPImage.writeMBInt(out, width);
    WBMPImage.writeMBInt(out, height);
    for (int y = 0; y < height; y++)
    {
      int bits = 0, nbits = 0;
      for (int x = 0; x < width; x++)
      {
        // A level from ImgUtils.grayLevel of 128 or more becomes 1, which is white.
        bits = (bits << 1) | (ImgUtils.grayLevel(im, x, y) >= 128 ? 1 : 0);
        if (++nbits == 8)
        {
          out.write(bits);
          bits = 0;
          nbits = 0;
        }
      }
      // A partial byte is shifted so its bits sit at the top: with width 10, the last two pixels
      // end up in bits 7 and 6.
      if (nbits > 0)
        out.write(bits << (8 - nbits));
    }
    out.flush();
  }
}
