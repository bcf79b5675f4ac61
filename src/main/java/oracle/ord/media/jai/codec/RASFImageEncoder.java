/*
 * Encodes an image as an uncompressed raster stream, writing the 32-byte header and then each row
 * of pixels through a buffered stream that is flushed at the end but not closed.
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
 * Writes a standard (uncompressed) Sun raster image: 8-bit gray for gray images, 24-bit BGR for
 * the others; rows are padded to an even number of bytes.
 */
public class RASFImageEncoder extends ImageEncoderImpl
{
  public RASFImageEncoder(OutputStream output, ImageEncodeParam param)
  {
    super(output, param);
  }

  public void encode(RenderedImage image) throws IOException
  {
    BufferedImage im = ImgUtils.toBufferedImage(image);
    int width = im.getWidth(), height = im.getHeight();
    // Only images of byte-gray type are written at 8 bits; all others, indexed ones too, go
    // through getRGB at 24 bits.
    boolean gray = im.getType() == BufferedImage.TYPE_BYTE_GRAY;
    int depth = gray ? 8 : 24;
    int rowBytes = width * depth / 8;
    int pad = rowBytes & 1;

    OutputStream out = new BufferedOutputStream(output);
    ImgUtils.writeIntBE(out, 0x59a66a95);
    ImgUtils.writeIntBE(out, width);
    ImgUtils.writeIntBE(out, height);
    ImgUtils.writeIntBE(out, depth);
    // The length counts padded rows: width 3 at 24 bits gives 9 bytes plus 1 pad, so 10 times
    // height.
    ImgUtils.writeIntBE(out, (rowBytes + pad) * height);
    ImgUtils.writeIntBE(out, 1);        // standard type
    ImgUtils.writeIntBE(out, 0);        // no color map
    ImgUtils.writeIntBE(out, 0);
    for (int y = 0; y < height; y++)
    {
      for (int x = 0; x < width; x++)
      {
        if (gray)
        {
          out.write(im.getRaster().getSample(x, y, 0));
          continue;
        }
        int rgb = im.getRGB(x, y);
        // Bytes go out blue, green, red, the order the decoder reads for types other than 3.
        out.write(rgb & 0xff);
        out.write((rgb >> 8) & 0xff);
        out.write((rgb >> 16) & 0xff);
      }
      if (pad != 0)
        out.write(0);
    }
    out.flush();
  }
}
