/*
 * Converts the image to a BufferedImage and writes it as an uncompressed Targa file: an 18-byte
 * little-endian header with no id and no color map, then each row from the top, pixel by pixel.
 * The descriptor marks a top-left origin, so no row flipping is needed. The caller's stream is
 * flushed but not closed.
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
 * Writes an uncompressed Targa image, top row first: 8-bit gray for one-band images, 32-bit BGRA
 * for images with alpha, 24-bit BGR for the others.
 */
public class TGAFImageEncoder extends ImageEncoderImpl
{
  public TGAFImageEncoder(OutputStream output, ImageEncodeParam param)
  {
    super(output, param);
  }

  public void encode(RenderedImage image) throws IOException
  {
    BufferedImage im = ImgUtils.toBufferedImage(image);
    int width = im.getWidth(), height = im.getHeight();
    // Width and height are 16-bit header fields, so 65536 or more cannot be stored.
    if (width > 0xffff || height > 0xffff)
      throw new IOException("Image too large for Targa");
    // Only 8-bit TYPE_BYTE_GRAY images are written as gray; all others go through getRGB.
    boolean gray = im.getSampleModel().getNumBands() == 1 && im.getColorModel().getPixelSize() == 8
      && im.getType() == BufferedImage.TYPE_BYTE_GRAY;
    boolean alpha = !gray && im.getColorModel().hasAlpha();
    int depth = gray ? 8 : (alpha ? 32 : 24);

    OutputStream out = new BufferedOutputStream(output);
    out.write(0);                       // no image id
    out.write(0);                       // no color map
    out.write(gray ? 3 : 2);            // uncompressed gray or true color
    for (int i = 0; i < 5; i++)         // color map specification
      out.write(0);
    ImgUtils.writeShortLE(out, 0);      // x origin
    ImgUtils.writeShortLE(out, 0);      // y origin
    ImgUtils.writeShortLE(out, width);
    ImgUtils.writeShortLE(out, height);
    out.write(depth);
    // 0x20 sets the top-left origin. The low four bits give 8 alpha bits per pixel for 32-bit
    // output and 0 otherwise.
    out.write(0x20 | (alpha ? 8 : 0));  // top-left origin, alpha bits
    for (int y = 0; y < height; y++)
    {
      for (int x = 0; x < width; x++)
      {
        if (gray)
        {
          out.write(im.getRaster().getSample(x, y, 0));
          continue;
        }
        int argb = im.getRGB(x, y);
        // Targa stores blue, green, red, then alpha; getRGB gives ARGB with blue in the low byte.
        out.write(argb & 0xff);
        out.write((argb >> 8) & 0xff);
        out.write((argb >> 16) & 0xff);
        if (alpha)
          out.write((argb >>> 24) & 0xff);
      }
    }
    out.flush();
  }
}
