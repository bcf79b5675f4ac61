/*
 * Encodes an image as PNM, taking the variant from PNMEncodeParam or, when that is 0 or no param
 * is given, from the image: a single-band 1-bit image becomes a raw bitmap, other images with
 * fewer than 3 bands a raw graymap, and the rest a raw pixmap. Each pixel's samples are gathered
 * and then written either as text tokens or as bytes, with raw bitmaps packed eight pixels a byte.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoderImpl;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import oracle.ord.media.img.ImgUtils;

/**
 * Writes PBM, PGM or PPM images (plain or raw), as the PNMEncodeParam says.
 */
public class PNMImageEncoder extends ImageEncoderImpl
{
  public PNMImageEncoder(OutputStream output, ImageEncodeParam param)
  {
    super(output, param);
  }

  public void encode(RenderedImage image) throws IOException
  {
    BufferedImage im = ImgUtils.toBufferedImage(image);
    int width = im.getWidth(), height = im.getHeight();
    int variant = (param == null) ? 0 : ((PNMEncodeParam)param).getVariant();
    if (variant == 0)
    {
      int bands = im.getSampleModel().getNumBands();
      if (bands == 1 && im.getColorModel().getPixelSize() == 1)
        variant = 4;
      else
        variant = (bands < 3) ? 5 : 6;
    }
    boolean raw = variant > 3;
    int kind = raw ? variant - 3 : variant;      // 1 bitmap, 2 graymap, 3 pixmap

    OutputStream out = new BufferedOutputStream(output);
    StringBuilder header = new StringBuilder("P").append(variant).append('\n')
      .append(width).append(' ').append(height).append('\n');
    // Graymaps and pixmaps always declare maxval 255, so each raw sample fits one byte.
    if (kind != 1)
      header.append("255\n");
    out.write(header.toString().getBytes(StandardCharsets.US_ASCII));

    StringBuilder line = new StringBuilder();
    for (int y = 0; y < height; y++)
    {
      int bits = 0, nbits = 0;
      for (int x = 0; x < width; x++)
      {
        int rgb = im.getRGB(x, y);
        int[] values;
        if (kind == 1)
          values = new int[] { ImgUtils.grayLevel(im, x, y) < 128 ? 1 : 0 };
        else if (kind == 2)
          values = new int[] { ImgUtils.grayLevel(im, x, y) };
        else
          values = new int[] { (rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff };
        for (int v : values)
        {
          if (!raw)
          {
            String s = Integer.toString(v);
            // Plain text is wrapped before a line would reach 70 characters, counting the token
            // but not its trailing space; lines run on across rows.
            if (line.length() + s.length() >= 70)
            {
              out.write(line.append('\n').toString().getBytes(StandardCharsets.US_ASCII));
              line.setLength(0);
            }
            line.append(s).append(' ');
          }
          else if (kind == 1)
          {
            bits = (bits << 1) | v;
            if (++nbits == 8)
            {
              out.write(bits);
              bits = 0;
              nbits = 0;
            }
          }
          else
            out.write(v);
        }
      }
      // A row ending mid-byte is written left-aligned: leftover bits 101 go out as 10100000.
      if (raw && kind == 1 && nbits > 0)
        out.write(bits << (8 - nbits));
    }
    // Writes the last, partly filled text line.
    if (line.length() > 0)
      out.write(line.append('\n').toString().getBytes(StandardCharsets.US_ASCII));
    out.flush();
  }
}
