/*
 * Converts any rendered image to a BufferedImage and writes it as an RPIX stream: a fixed 29-byte
 * big-endian header, then one 8-bit sample per band for each pixel, row by row. Only
 * TYPE_BYTE_GRAY images are written as one band. Every other type goes through getRGB, so alpha is
 * dropped and each pixel becomes three bytes. The caller's stream is flushed but not closed.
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
 * Writes a raw pixel image: gray images as one band, the others as red, green and blue
 * bands, interleaved by pixel, left to right and top to bottom. The layout: a header of
 * big-endian fields:
 * <pre>
 *  0  "RPIX"
 *  4  int    version (1)
 *  8  int    header length (the data starts there)
 * 12  int    width
 * 16  int    height
 * 20  byte   compression (0: none)
 * 21  byte   pixel order (1: left to right, 2: right to left)
 * 22  byte   scanline order (1: top to bottom, 2: bottom to top)
 * 23  byte   interleave (1: by pixel, 2: by line, 3: by band)
 * 24  byte   number of bands (1 to 255)
 * 25  byte   band of red, green, blue (1-based; 0 in a gray image)
 * 28  byte   band of gray (1-based; 0 in a color image)
 * </pre>
 * then 8-bit samples.
 */
public class RPIXImageEncoder extends ImageEncoderImpl
{
  public RPIXImageEncoder(OutputStream output, ImageEncodeParam param)
  {
    super(output, param);
  }

  public void encode(RenderedImage image) throws IOException
  {
    BufferedImage im = ImgUtils.toBufferedImage(image);
    int width = im.getWidth(), height = im.getHeight();
    // Only this exact type takes the one-band path; other one-band images, such as 16-bit gray, go
    // through getRGB and come out as three bands.
    boolean gray = im.getType() == BufferedImage.TYPE_BYTE_GRAY;
    OutputStream out = new BufferedOutputStream(output);
    out.write(new byte[] { 'R', 'P', 'I', 'X' });
    ImgUtils.writeIntBE(out, 1);
    ImgUtils.writeIntBE(out, HEADER_LENGTH);
    ImgUtils.writeIntBE(out, width);
    ImgUtils.writeIntBE(out, height);
    out.write(0);
    out.write(1);
    out.write(1);
    out.write(1);
    out.write(gray ? 1 : 3);
    // These four bytes fill offsets 25 to 28, so the header ends at byte 29, which is
    // HEADER_LENGTH. A gray image names band 1 as gray and no color bands; a color image names
    // bands 1, 2 and 3 as red, green and blue.
    out.write(gray ? new byte[] { 0, 0, 0, 1 } : new byte[] { 1, 2, 3, 0 });
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
      {
        if (gray)
        {
          // A TYPE_BYTE_GRAY sample is a byte, so writing it keeps the whole level.
          out.write(im.getRaster().getSample(x, y, 0));
          continue;
        }
        // getRGB gives packed ARGB; only the three color bytes are written.
        int rgb = im.getRGB(x, y);
        out.write((rgb >> 16) & 0xff);
        out.write((rgb >> 8) & 0xff);
        out.write(rgb & 0xff);
      }
    out.flush();
  }

  /**
   * Must equal the bytes written before the samples: 4 for the tag, plus 4 ints of 4 bytes, plus 5
   * single bytes, plus 4 band bytes, which is 29.
   */
  private static final int HEADER_LENGTH = 29;
}
