/*
 * Encodes an image as a PICT file by building the picture body in memory and then writing a zeroed
 * 512-byte header followed by that body. The body is built first because its first two bytes hold
 * its own length, which is known only at the end. Every rectangle written is the same, origin 0,0
 * and the image size, through _rect. Pixels are written row by row as 4-byte big-endian words
 * whose top byte is zero.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoderImpl;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import oracle.ord.media.img.ImgUtils;

/**
 * Writes a version 2 PICT picture holding the image as one DirectBitsRect of 32-bit pixels,
 * unpacked: the 512-byte file header, the picture size and frame, the version and header
 * opcodes, the clip region, the pixels and the end opcode.
 */
public class PICTImageEncoder extends ImageEncoderImpl
{
  public PICTImageEncoder(OutputStream output, ImageEncodeParam param)
  {
    super(output, param);
  }

  public void encode(RenderedImage image) throws IOException
  {
    BufferedImage im = ImgUtils.toBufferedImage(image);
    int width = im.getWidth(), height = im.getHeight();
    // The row length width*4 must fit the 14 bits kept under the pixmap flag, which allows up to
    // 4095 pixels a row, and coordinates are signed shorts, so height stops at 0x7fff.
    if (width * 4 > 0x3fff || height > 0x7fff)
      throw new IOException("Image too large for PICT");
    ByteArrayOutputStream pic = new ByteArrayOutputStream();
    ImgUtils.writeShortBE(pic, 0);      // picture size, set below
    _rect(pic, width, height);          // picture frame
    ImgUtils.writeShortBE(pic, 0x0011); // version 2
    ImgUtils.writeShortBE(pic, 0x02ff);
    ImgUtils.writeShortBE(pic, 0x0c00); // header: version -2, 72 dpi, source rectangle
    ImgUtils.writeShortBE(pic, 0xfffe);
    ImgUtils.writeShortBE(pic, 0);
    ImgUtils.writeIntBE(pic, 72 << 16);
    ImgUtils.writeIntBE(pic, 72 << 16);
    _rect(pic, width, height);
    ImgUtils.writeIntBE(pic, 0);
    ImgUtils.writeShortBE(pic, 0x001e); // default highlight
    ImgUtils.writeShortBE(pic, 0x0001); // clip region: the frame
    ImgUtils.writeShortBE(pic, 10);
    _rect(pic, width, height);

    ImgUtils.writeShortBE(pic, 0x009a); // DirectBitsRect
    ImgUtils.writeIntBE(pic, 0xff);     // base address (unused)
    ImgUtils.writeShortBE(pic, 0x8000 | (width * 4));
    _rect(pic, width, height);          // bounds
    ImgUtils.writeShortBE(pic, 0);      // pixmap version
    ImgUtils.writeShortBE(pic, 1);      // pack type: unpacked
    ImgUtils.writeIntBE(pic, 0);        // pack size
    ImgUtils.writeIntBE(pic, 72 << 16);
    ImgUtils.writeIntBE(pic, 72 << 16);
    ImgUtils.writeShortBE(pic, 16);     // pixel type: direct RGB
    ImgUtils.writeShortBE(pic, 32);     // bits a pixel
    ImgUtils.writeShortBE(pic, 3);      // components
    ImgUtils.writeShortBE(pic, 8);      // bits a component
    ImgUtils.writeIntBE(pic, 0);        // plane bytes
    ImgUtils.writeIntBE(pic, 0);        // color table
    ImgUtils.writeIntBE(pic, 0);        // reserved
    _rect(pic, width, height);          // source
    _rect(pic, width, height);          // destination
    ImgUtils.writeShortBE(pic, 0);      // copy mode
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
        ImgUtils.writeIntBE(pic, im.getRGB(x, y) & 0xffffff);
    ImgUtils.writeShortBE(pic, 0x00ff); // end of picture

    byte[] data = pic.toByteArray();
    // Only the low 16 bits of the length fit in the size field: a body of 70000 bytes stores 4464.
    data[0] = (byte)(data.length >> 8);
    data[1] = (byte)data.length;
    // The 512 zero bytes that come before the picture.
    output.write(new byte[512]);
    output.write(data);
    output.flush();
  }

  /**
   * Writes top, left, bottom, right as big-endian shorts, the order the decoder reads them in.
   */
  private static void _rect(OutputStream out, int width, int height) throws IOException
  {
    ImgUtils.writeShortBE(out, 0);
    ImgUtils.writeShortBE(out, 0);
    ImgUtils.writeShortBE(out, height);
    ImgUtils.writeShortBE(out, width);
  }
}
