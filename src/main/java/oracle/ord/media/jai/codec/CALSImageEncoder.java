/*
 * Encodes any rendered image as a CALS raster: a fixed text header whose rpelcnt record carries
 * the size, then the image thresholded to black and white and coded by CCITTG4.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoderImpl;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import oracle.ord.media.img.ImgUtils;

/**
 * Writes a CALS type 1 raster: sixteen 128-byte header records (the eleven named ones, then
 * blanks), then the image in Group 4 coding. Pixels darker than mid gray are black.
 */
public class CALSImageEncoder extends ImageEncoderImpl
{
  public CALSImageEncoder(OutputStream output, ImageEncodeParam param)
  {
    super(output, param);
  }

  public void encode(RenderedImage image) throws IOException
  {
    BufferedImage im = ImgUtils.toBufferedImage(image);
    int width = im.getWidth(), height = im.getHeight();
    // rpelcnt pads each number to six digits; for example, 850 by 1100 becomes "rpelcnt:
    // 000850,001100".
    String[] records = {
      "srcdocid: NONE", "dstdocid: NONE", "txtfilid: NONE", "figid: NONE", "srcgph: NONE",
      "doccls: NONE", "rtype: 1", "rorient: 000,270",
      String.format("rpelcnt: %06d,%06d", width, height), "rdensty: 0300", "notes: NONE"
    };
    byte[] header = new byte[16 * 128];
    // Filling with spaces first makes the unused tail of each record blank, along with the five
    // records after the eleven named ones.
    java.util.Arrays.fill(header, (byte)' ');
    for (int i = 0; i < records.length; i++)
    {
      byte[] r = records[i].getBytes(StandardCharsets.ISO_8859_1);
      System.arraycopy(r, 0, header, i * 128, r.length);
    }
    boolean[][] rows = new boolean[height][width];
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
        rows[y][x] = ImgUtils.grayLevel(im, x, y) < 128;
    output.write(header);
    output.write(CCITTG4.encode(rows, width));
    output.flush();
  }
}
